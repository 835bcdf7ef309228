/*
 * Drives the toolbar and item taps of the recent-sessions list, and shows a tip when another
 * platform is signed in. The constructor registers the fragment as the engine worker listener.
 * onViewCreated creates the presenter, registers for message-sync callbacks, builds the toolbar
 * and spinner, asks for the online platform list and subscribes to the platform login and logout
 * events. Engine state callbacks rewrite the title and show or hide the spinner. A session tap
 * goes to system messages or a group chat, or runs a user lookup whose result picks a friend chat,
 * a stranger chat, or a presenter round trip that ends in the invite dialogs below.
 */
package com.garsavan.zuobiao.ui.recent;

import android.widget.Toast;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rx.functions.Action1;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.data.model.CubeRecentSessionViewModel;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.manager.RecentSessionManager;
import com.garsavan.cubeware.rx.RxManager;
import com.garsavan.cubeware.rx.RxPermissionUtil;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.service.listener.CubeEngineWorkerListener;
import com.garsavan.cubeware.service.listener.IMessageSyncListener;
import com.garsavan.cubeware.ui.recent.fragment.RecentSessionFragment;
import com.garsavan.cubeware.utils.DeviceUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ScreenUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.zuobiao.App;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.model.response.InvitationData;
import com.garsavan.zuobiao.data.repository.UserRepository;
import com.garsavan.zuobiao.data.sync.SyncDataTask;
import com.garsavan.zuobiao.ui.addfriend.AddFriendActivity;
import com.garsavan.zuobiao.ui.application.ApplicationActivity;
import com.garsavan.zuobiao.ui.chat.group.create.CreateGroupActivity;
import com.garsavan.zuobiao.ui.chat.p2p.NotFriendChatCustomization;
import com.garsavan.zuobiao.ui.chat.p2p.P2PChatCustomization;
import com.garsavan.zuobiao.ui.login.qrcode.OtherPlatLoginActivity;
import com.garsavan.zuobiao.ui.main.MainActivity;
import com.garsavan.zuobiao.ui.scan.ScanFinishedListener;
import com.garsavan.zuobiao.ui.search.SearchActivity;
import com.garsavan.zuobiao.ui.zxing.MipcaActivityCapture;
import com.garsavan.zuobiao.ui.zxing.ScanOption;
import com.garsavan.zuobiao.utils.AppUtil;

import cube.service.CubeError;
import cube.service.CubeState;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the list screen, the engine state listener and the view half of RecentContact, so the
 * presenter calls back into it with contact ids, online platforms and which dialog or chat to
 * open.
 */
public class RecentFragment extends RecentSessionFragment implements View.OnClickListener, CubeEngineWorkerListener, IMessageSyncListener, RecentContact.View {
    private static final String TAG = RecentFragment.class.getSimpleName();

    private RelativeLayout mToobarLayout;
    private ImageView mTabMoreIv;
    private ImageView mTabrichscanIv;
    private ImageView mTabSrcIv;
    private TextView mTitleTv;
    private ProgressBar mProgressBar;
    private PopupWindow popupWindow;
    private RecentPresenter mPresenter;

    /**
     * Set by getContactIdSuccess and read by the invite buttons of both dialogs, so it holds the
     * id of the most recently resolved contact and stays 0 until the first success.
     */
    private long mContactId;
    /**
     * Only holds mRxManager for the length of super.onDestroy in the branch where the activity is
     * staying.
     */
    private RxManager rxManagerTemp;
    /**
     * Nothing in this class assigns it. It is only passed by the logout handler, where
     * handleOtherPlatLoginTis ignores the platform because isLogin is false.
     */
    private String mPlat = "";
    /**
     * Replaced by each login event or online-list result. gotoOtherPlatLoginPage opens the page
     * for element 0.
     */
    private List<String> mPlats = new ArrayList<>();

    public static RecentFragment newInstance() {
        return new RecentFragment();
    }

    public RecentFragment() {
        super();
        // Registered at construction, before any view exists, which is why onStateChange and
        // onFailed return early while mTitleTv is still null.
        CubeUI.getInstance().setCubeEngineWorkerListener(this);
    }

    @Override
    protected boolean isAddCustomToolbar() {
        return true;
    }

    @Override
    protected View getCustomToolbar() {
        // Inflated with no parent. The base class places it, because isAddCustomToolbar returns
        // true.
        return View.inflate(App.getContext(), R.layout.tool_bar_layout, null);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // Created here rather than in the constructor because it needs the host activity. The
        // staying branch of onDestroy sets it to null again.
        mPresenter = new RecentPresenter(getActivity(), this);
        CubeUI.getInstance().addMessageSyncListener(this);

        //初始化顶部工具栏
        mTabMoreIv = (ImageView) rootView.findViewById(R.id.toolbar_more);
        mTabSrcIv = (ImageView) rootView.findViewById(R.id.toolbar_add);
        mTabrichscanIv = (ImageView) rootView.findViewById(R.id.toolbar_search);
        mToobarLayout = (RelativeLayout) rootView.findViewById(R.id.tool_bar_layout);
        mTitleTv = (TextView) rootView.findViewById(R.id.title_tv);
        // The three toolbar icons all route to onClick below, which tells them apart by view id.
        mTabMoreIv.setOnClickListener(this);
        mTabrichscanIv.setOnClickListener(this);
        mTabSrcIv.setOnClickListener(this);

        mProgressBar = new ProgressBar(getContext());
        //设置进度条为不确定模式。
        mProgressBar.setIndeterminate(true);
        //设置progressbar的样式
        mProgressBar.setIndeterminateDrawable(getActivity().getResources().getDrawable(R.drawable.cube_progress_small));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // These two assignments replace the WRAP_CONTENT and MATCH_PARENT sizes given to the
        // constructor, so the spinner is a fixed 40 by 40 pixels, while the margin is converted
        // from dp.
        layoutParams.width = 40;
        layoutParams.height = 40;
        layoutParams.rightMargin = DeviceUtil.dp2px(getActivity(), 8f);
        // Places the spinner just left of the title and centred vertically inside the toolbar's
        // RelativeLayout.
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.title_tv);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mProgressBar.setLayoutParams(layoutParams);
        mToobarLayout.addView(mProgressBar);
        // Starts hidden. onStateChange shows it only for START and BUSY.
        mProgressBar.setVisibility(View.GONE);

        //获取当前是否有其他平台是否在线
        mPresenter.getOnlineList();

        //监听其他平台登录事件
        mRxManager.on("event_other_plat_log_in", new Action1<Object>() {
            @Override
            public void call(Object msg) {
                // Payloads that are not a List are ignored. The cast does not check the element
                // type.
                if (msg != null && msg instanceof List) {
                    mPlats = (List<String>) msg;
                    LogUtil.i("收到事件  OTHER_PLAT_LOG_IN-->plat:" + mPlats);
                    // Shows the tip for the first platform only; an empty list hides the tip.
                    handleOtherPlatLoginTis(mPlats.size()>0, mPlats.size()>0?mPlats.get(0):"");
                }
            }
        });

        //监听其他平台登出事件
        mRxManager.on("event_other_plat_log_out", new Action1<Object>() {
            @Override
            public void call(Object msg) {
                LogUtil.i("收到事件  OTHER_PLAT_LOG_OUT-->plat：" + msg);
                // Hides the tip whatever the payload, without clearing mPlats.
                handleOtherPlatLoginTis(false, mPlat);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first, and this switch only acts on the three toolbar ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.toolbar_more:
                ((MainActivity)getActivity()).openDrawer();
                break;
            case R.id.toolbar_add:
                showMorePopWindow();
                break;
            case R.id.toolbar_search:
                SearchActivity.start(getContext());
                break;
        }
    }

    //显示加号的弹出框
    private void showMorePopWindow() {
        // A tap while the popup is already showing builds nothing new. Otherwise a fresh popup and
        // listeners are built on every open.
        if (popupWindow == null || !popupWindow.isShowing()) {

            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.main_plus_popupwindow, null);
            TextView createGroupTv = (TextView) contentView.findViewById(R.id.create_group_tv);
            TextView addFriendTv = (TextView) contentView.findViewById(R.id.add_friend_tv);
            TextView scanTv = (TextView) contentView.findViewById(R.id.scan_tv);

            //创建PopupWindow实例
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.TitleMorePopAnimationStyle);
            // A transparent background drawable is what lets outside touches and back dismiss a
            // PopupWindow on older platform versions.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            //设置PopupWindow显示在屏幕中的位置，模拟下拉列表
            ScreenUtil.setBackgroundAlpha(getActivity(), 0.9f);
            // measure(0, 0) measures with UNSPECIFIED specs, so the content's natural width is
            // known before the popup has been laid out.
            popupWindow.getContentView().measure(0, 0);
            int popupWidthPx = popupWindow.getContentView().getMeasuredWidth();
            // Puts the popup's right edge 14 dp from the screen's right edge when the toolbar
            // starts at the left edge. Example: a 1080 px display, a 400 px popup and 14 dp = 42
            // px gives an x offset of 638.
            int xOffsetPx = ScreenUtil.getDisplayWidth() - popupWidthPx - ScreenUtil.dip2px(14);
            // The negative offset lifts the popup 12 dp so it overlaps the bottom of the toolbar
            // instead of hanging below it.
            int yOffsetPx = -ScreenUtil.dip2px(12);
            popupWindow.showAsDropDown(mToobarLayout, xOffsetPx, yOffsetPx);
            //恢复屏幕变暗的背景
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    ScreenUtil.setBackgroundAlpha(getActivity(), 1f);
                }
            });

            addFriendTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each item dismisses first, so the dismiss listener restores the background
                    // alpha before the next screen opens.
                    popupWindow.dismiss();
                    Intent addFriendIntent = new Intent(getActivity(), AddFriendActivity.class);
                    startActivity(addFriendIntent);
                }
            });

            createGroupTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    CreateGroupActivity.start(getActivity(), null);
                    getActivity().overridePendingTransition(R.anim.activity_open, 0);
                }
            });

            scanTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    // The scanner only starts once the camera permission result is true. A denial
                    // shows a short toast instead.
                    RxPermissionUtil.requestCameraPermission(getActivity())
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    if (aBoolean) {
                                        ScanOption scanOption = new ScanOption();
                                        // The ScanOption only overrides the scan line drawable.
                                        // The ScanFinishedListener, bound to this activity,
                                        // receives the scan result.
                                        scanOption.lineDrawable = R.drawable.ic_scan_line;
                                        ScanFinishedListener listener = new ScanFinishedListener(getActivity());
                                        MipcaActivityCapture.start(getActivity(), listener, scanOption);
                                    } else {
                                        ToastUtil.showToast(getActivity(), Toast.LENGTH_SHORT, CubeUI.getInstance().getApplicationContext().getString(R.string.request_camera_permission));
                                    }
                                }
                            });
                }
            });
        }
    }

    @Override
    public void onResume() {
        LogUtil.i("引擎工作状态：" + CubeUI.getInstance().getCubeWorkerState());
        // Replays the engine's current state so the title and spinner match it when the fragment
        // comes back to the foreground.
        onStateChange(CubeUI.getInstance().getCubeWorkerState());
        super.onResume();
    }

    @Override
    public void onMessageSyncEnd() {

    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onStateChange(CubeState cubeState) {
        // Engine callbacks can arrive before onViewCreated because registration happens in the
        // constructor.
        if (mTitleTv == null) {
            return;
        }
        // START shows the spinner and "connecting", PAUSE hides it and shows "no connection", and
        // BUSY shows it with "receiving". Every other state hides it and restores the plain
        // message title.
        if (cubeState == CubeState.START) {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            mTitleTv.setText(CubeUI.getInstance().getApplicationContext().getString(R.string.connecting));
        } else if (cubeState == CubeState.PAUSE) {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
            mTitleTv.setText(CubeUI.getInstance().getApplicationContext().getString(R.string.no_connection));
        } else if (cubeState == CubeState.BUSY) {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            mTitleTv.setText(CubeUI.getInstance().getApplicationContext().getString(R.string.receiving));
        } else {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
            mTitleTv.setText(CubeUI.getInstance().getApplicationContext().getString(R.string.message));
        }
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onFailed(CubeError cubeError) {
        // A failure is displayed the same way as PAUSE: spinner hidden and the "no connection"
        // title.
        if (mTitleTv == null) {
            return;
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        mTitleTv.setText(CubeUI.getInstance().getApplicationContext().getString(R.string.no_connection));
    }

    @Override
    public void _onItemClick(View v, int position, CubeRecentSessionViewModel recent) {
        // The session id doubles as the user or group id passed to every chat and lookup below.
        final String cube = recent.getSessionId();
        final String displayName = recent.getDisplayName();
        // System sessions open their own screen, and the unread count is reset to 0 right away,
        // without waiting for that screen.
        if (CubeUI.getInstance().isSystemMessage(cube)) {
            //跳转至系统消息界面
            ApplicationActivity.start(getActivity(), cube);
            //清空会话的未读消息
            RecentSessionManager.getInstance().setRecentSessionUnRead(cube, 0);
        } else {
            //获取会话类型
            CubeSessionType sessionType = recent.getSessionType();
            //如果是群聊
            if (sessionType == CubeSessionType.Group) {
                //打开群聊
                CubeUI.getInstance().startGroupChat(getActivity(), cube, displayName, -1);
                //拉取群成员信息
                SyncDataTask.getInstance().start("group_member_list_" + cube, cube, false);
            } else {
                //查询用户信息如果是好友直接打开会话跳转至会话界面
                UserRepository.getInstance().queryUserByCube(cube, false)
                        .compose(RxSchedulers.<User>io_main())
                        .subscribe(new Action1<User>() {
                            @Override
                            public void call(User user) {
                                // When the query returns a null user, nothing opens and no message
                                // is shown.
                                if (user != null) {
                                    if (user.realmGet$isFriend()) {
                                        //标记当前不是陌生人会话
                                        CubeUI.getInstance().setP2PChatCustomization(new P2PChatCustomization());
                                        CubeUI.getInstance().startP2PChat(getActivity(), cube, displayName, -1);
                                    } else if (user.realmGet$role() == 2) {
                                        if (mPresenter != null) {
                                            mPresenter.getContactIdByCubeId(cube);
                                        }
                                    } else {
                                        //标记当前是陌生人会话
                                        CubeUI.getInstance().setP2PChatCustomization(new NotFriendChatCustomization());
                                        CubeUI.getInstance().startP2PChat(getActivity(), cube, displayName, -1);
                                    }

                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                LogUtil.e("根据cube号查询用户信息失败cube：" + cube);
                                throwable.printStackTrace();
                                // Query errors are logged and then shown to the user as a toast.
                                showMessage("非注册用户已过期或该用户已被清空");
                            }
                        });
            }
        }
    }

    @Override
    public void gotoOtherPlatLoginPage() {
        // Always opens the page for the first platform in the most recent list.
        OtherPlatLoginActivity.start(getActivity(),mPlats.get(0));
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.showToast(getActivity(), Toast.LENGTH_SHORT, msg);
    }

    @Override
    public void getContactIdSuccess(long contactId) {
        this.mContactId = contactId;
        LogUtil.i("mContactId-->" + mContactId);
        // The id is stored first because the dialog buttons shown later send their invite for
        // mContactId, not for a parameter.
        mPresenter.getContactStatus(contactId);
    }

    @Override
    public void expiredIfSendMessage() {
        // In this dialog the positive button invites mContactId and the negative button only
        // closes it, so no chat opens from here.
        View dialogView = getLayoutInflater(null).inflate(R.layout.dialog_common, null);
        //创建AlertDialog对象并且显示
        final AlertDialog expiredIfSendDialog = new AlertDialog.Builder(getContext()).create();
        expiredIfSendDialog.setView(dialogView);
        // Tapping outside closes the dialog like the negative button, without sending an invite.
        expiredIfSendDialog.setCanceledOnTouchOutside(true);

        TextView negativeTv = (TextView) dialogView.findViewById(R.id.negative_tv);
        TextView positiveTv = (TextView) dialogView.findViewById(R.id.positive_tv);
        TextView contentTv = (TextView) dialogView.findViewById(R.id.content_tv);
        contentTv.setText(CubeUI.getInstance().getApplicationContext().getString(R.string.unregister_chat_send_message_tip1));
        negativeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expiredIfSendDialog.dismiss();
            }
        });
        positiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.inviteContact(mContactId);
                expiredIfSendDialog.dismiss();
            }
        });
        expiredIfSendDialog.show();
    }

    @Override
    public void unexpiredIfSendMessage(final String cube, final String displayName) {
        // Same dialog layout as expiredIfSendMessage, but here the negative button still opens the
        // non-registered chat for the given session. The positive button invites instead.
        View dialogView = getLayoutInflater(null).inflate(R.layout.dialog_common, null);

        //创建AlertDialog对象并且显示
        final AlertDialog unexpiredIfSendDialog = new AlertDialog.Builder(getContext()).create();
        unexpiredIfSendDialog.setView(dialogView);
        unexpiredIfSendDialog.setCanceledOnTouchOutside(true);

        TextView negativeTv = (TextView) dialogView.findViewById(R.id.negative_tv);
        TextView positiveTv = (TextView) dialogView.findViewById(R.id.positive_tv);
        TextView contentTv = (TextView) dialogView.findViewById(R.id.content_tv);
        contentTv.setText(CubeUI.getInstance().getApplicationContext().getString(R.string.unregister_chat_send_message_tip2));
        negativeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unexpiredIfSendDialog.dismiss();
                startChat(cube, displayName);
            }
        });

        positiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.inviteContact(mContactId);
                unexpiredIfSendDialog.dismiss();
            }
        });
        unexpiredIfSendDialog.show();
    }

    @Override
    public void unexpiredCantSendMessage(InvitationData.Invitee invitee) {
        //打开非注册用户会话
        CubeUI.getInstance().startNonRegistrationChat(getActivity(), invitee.cube, invitee.displayName, -1);
    }

    @Override
    public void startChat(String cube, String displayName) {
        //打开非注册用户会话
        CubeUI.getInstance().startNonRegistrationChat(getActivity(), cube, displayName, -1);
    }

    /**
     * 获取在线列表成功
     */
    @Override
    public void getOnlineListSuccess(List<String> plats) {
        // The list is kept so gotoOtherPlatLoginPage can later open the page for its first entry.
        mPlats = plats;
        // Same rule as the login event: first platform, or the tip hidden when the server reports none.
        handleOtherPlatLoginTis(mPlats.size()>0, mPlats.size()>0?mPlats.get(0):"");
    }

    /**
     * Builds the tip text from AppUtil.getPlat and a fixed suffix. The icon starts as the Windows
     * one and only changes for "Mac" or "Web". Example: if getPlat returns "Web", the web icon is
     * used. An unlisted name keeps the Windows icon.
     */
    private void handleOtherPlatLoginTis(boolean isLogin, String plat) {
        if (isLogin) {
            String plat_tip = AppUtil.getPlat(plat) + "端 已登录";
            int plat_icon = R.drawable.ic_little_windows;
            switch (AppUtil.getPlat(plat)) {
                case "Windows":
                    plat_icon = R.drawable.ic_little_windows;
                    break;
                case "Mac":
                    plat_icon = R.drawable.ic_little_mac;
                    break;
                case "Web":
                    plat_icon = R.drawable.ic_little_web;
                    break;
            }
            setOtherPlatTipAndIcon(plat_tip, plat_icon);
            setOtherPlatVisibility(true);
        } else {
            // Hiding only touches visibility, so the previous text and icon stay in place until
            // the next login.
            setOtherPlatVisibility(false);
        }
    }

    @Override
    public void onDestroy() {
        // isDestroyed only exists from API 17, so older versions test only isFinishing. This
        // branch covers a fragment destroyed while its activity stays alive.
        if (!getActivity().isFinishing() && (Build.VERSION.SDK_INT < 17 || !getActivity().isDestroyed())) {
            LogUtil.i(TAG, "onDestroy but activity is not finishing ");
            //暂存mRxManager，父类onDestroy之后恢复
            rxManagerTemp = mRxManager;
            mPresenter = null;
            mRxManager = null;
            super.onDestroy();
            mRxManager = rxManagerTemp;
        } else {
            LogUtil.i(TAG, "activity is finishing");
            // When the activity is finishing or destroyed, the fragment unregisters from message
            // sync and the engine before the base class tears down.
            CubeUI.getInstance().removeMessageSyncListener(this);
            CubeUI.getInstance().removeCubeEngineWorkerListener();
            super.onDestroy();
        }
    }
}
