/*
 * Shows another user's profile and the actions the current user can take on it. The activity can
 * be opened by startFromApplications, startFromContacts or startByUrl, each of which packs intent
 * extras. initData reads those extras through getArg and asks FriendDetailPresenter for the user
 * by id, by cube or by URL. The presenter answers through the FriendDetailContract.View callbacks:
 * getUserSuccess fills the views and decides which rows and buttons are shown, and the delete,
 * agree and refuse callbacks update the screen and post refresh events. Edits made in child
 * screens come back through onActivityResult, which patches both the cached User and the labels.
 */
package com.garsavan.zuobiao.ui.zxing;

import android.widget.Toast;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import rx.functions.Action1;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.data.model.enmu.CallStatus;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.manager.MessageManager;
import com.garsavan.cubeware.rx.RxPermissionUtil;
import com.garsavan.cubeware.ui.call.P2PCallActivity;
import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ScreenUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.bottomPopupDialog.BottomPopupDialog;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.ui.addfriend.verify.SendVerifyActivity;
import com.garsavan.zuobiao.ui.addfriend.verify.selectcategory.SelectCategoryActivity;
import com.garsavan.zuobiao.ui.chat.p2p.NotFriendChatCustomization;
import com.garsavan.zuobiao.ui.chat.p2p.P2PChatCustomization;
import com.garsavan.zuobiao.ui.contacts.frienddetail.FriendDetailActivity;
import com.garsavan.zuobiao.ui.contacts.frienddetail.FriendDetailContract;
import com.garsavan.zuobiao.ui.contacts.frienddetail.FriendDetailPresenter;
import com.garsavan.zuobiao.ui.contacts.frienddetail.face.ShowFaceActivity;
import com.garsavan.zuobiao.ui.contacts.frienddetail.remark.SetRemarkActivity;
import com.garsavan.zuobiao.ui.mine.personcenter.UserQRCodeActivity;
import com.garsavan.zuobiao.ui.mine.personcenter.jobinformation.JobInformationActivity;
import com.garsavan.zuobiao.ui.report.ReportActivity;
import com.garsavan.zuobiao.ui.scan.ScanFinishedListener;
import com.garsavan.zuobiao.utils.SpUtil;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Toolbar taps arrive in onTitleItemClick. View taps arrive in onClick, because initListener
 * registers this activity on each clickable view. The presenter is built by createPresenter and
 * used as mPresenter.
 */
public class ScanFriendDetailActivity extends BaseActivity<FriendDetailPresenter> implements ICubeToolbar.OnTitleItemClickListener, FriendDetailContract.View {
    private ImageView mAvatarIv;
    private TextView mUsernameTv;
    private TextView mNickNameTv;
    private TextView mSexTv;
    private TextView mAgeTv;
    private LinearLayout mHeadLayout;
    private LinearLayout mSetRemakeNameLayout;
    private LinearLayout mRemarkOrAdditionLayout;
    private TextView mRemarkOrAdditionTv;
    private TextView mRemarkOrAdditionContentTv;
    private TextView mMobileTv;
    private TextView mBirthTv;
    private TextView mEmailTv;
    private TextView mAreaTv;
    private LinearLayout mCategoryLayout;
    private TextView mCategoryTv;
    private LinearLayout mJobInformationLayout;
    private LinearLayout mBottemLayout;
    private LinearLayout mSendMessageLayout;
    private LinearLayout mCallLayout;
    private LinearLayout mAddFriendLayout;
    private LinearLayout mDealApplicationLayout;
    private TextView mAgreeTv;
    private TextView mRefuseTv;

    /**
     * Created in initLoadingView during initView, so it exists before the presenter can call
     * showLoading or hideLoading.
     */
    private CustomLoadingDialog mLoadingDialog = null;

    /**
     * Stays null until getUserSuccess runs. Most click handlers check it and show a "try again
     * later" toast instead of acting.
     */
    private User mUser;
    /**
     * Holds 0 when the user_id extra is absent, and initData treats only values above 0 as a real
     * id to look up.
     */
    private Long mUserId;
    private String mUserCube;
    //是否是通过申请列表进入
    private boolean mIsFromApplications = false;
    //申请信息
    private String mAdditionMessage;
    //申请状态
    private int mApplicationStatus;
    //是否是申请发起人
    private boolean mIsSender;
    //验证id
    private long mApplicationId;
    /**
     * Is nonzero only when the activity was opened through startFromContacts. A nonzero value
     * hides the report entry, routes delete to deleteContact, and shows the toolbar's right menu
     * for your own profile and for non-friends.
     */
    private long mContactId;
    /**
     * Used as the lookup key only when there is neither a positive user id nor a user cube.
     */
    private String mUserUrl;

    public static void start_(Context context, long userId, String userCube) {
        Intent intent = new Intent(context, FriendDetailActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_cube", userCube);
        context.startActivity(intent);
    }

    /**
     * 通过申请列表进来
     */
    public static void startFromApplications(Context context, String addition, int applicationStatus, boolean isSender, long applicationId, long userId, String userCube) {
        // Sets the is_start_from_applications flag, so getUserSuccess shows the verification
        // message and branches on the application status and sender flag.
        Intent intent = new Intent(context, ScanFriendDetailActivity.class);
        intent.putExtra("is_start_from_applications", true);
        intent.putExtra("addition", addition);
        intent.putExtra("application_status", applicationStatus);
        intent.putExtra("is_sender", isSender);
        intent.putExtra("application_id", applicationId);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_cube", userCube);
        context.startActivity(intent);
    }

    /**
     * 通过手机联系人进来
     */
    public static void startFromContacts(Context context, long userId, long contactId) {
        // No cube or URL is set here, so initData looks the user up by id. The contact id switches
        // the more menu to contact deletion.
        Intent intent = new Intent(context, ScanFriendDetailActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("contact_id", contactId);
        context.startActivity(intent);
    }

    /**
     * 通过网址进来
     */
    public static void startByUrl(Context context, String userUrl) {
        // Only the URL is set, so mUserId falls back to 0 and initData reaches the URL lookup
        // branch.
        Intent intent = new Intent(context, ScanFriendDetailActivity.class);
        intent.putExtra("user_url", userUrl);
        context.startActivity(intent);
    }

    /**
     * Copies every launch extra into fields. Missing values fall back to 0, null, false, or status
     * 1 for the application status.
     */
    private void getArg() {
        mUserId = getIntent().getLongExtra("user_id", 0);
        mUserCube = getIntent().getStringExtra("user_cube");
        mIsFromApplications = getIntent().getBooleanExtra("is_start_from_applications", false);
        mAdditionMessage = getIntent().getStringExtra("addition");
        // A missing status defaults to 1, which is the pending branch in getUserSuccess. That
        // switch is only used when is_start_from_applications is true.
        mApplicationStatus = getIntent().getIntExtra("application_status", 1);
        mIsSender = getIntent().getBooleanExtra("is_sender", false);
        mApplicationId = getIntent().getLongExtra("application_id", 0);
        mContactId = getIntent().getLongExtra("contact_id", 0);
        mUserUrl = getIntent().getStringExtra("user_url");
        LogUtil.i("userId-->" + mUserId);
        LogUtil.i("userCube-->" + mUserCube);
    }

    @Override
    protected FriendDetailPresenter createPresenter() {
        // The presenter gets this activity as its View, so every result comes back through the
        // callbacks below.
        return new FriendDetailPresenter(mContext, this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_friend_detail;
    }

    @Override
    protected void initToolBar() {
        // The right "more" icon is set up but kept hidden. getUserSuccess turns it on only for the
        // relationships that allow deleting or reporting.
        ToolBarOptions toolBarOptions = new ToolBarOptions();
        toolBarOptions.setTitle(getString(R.string.data_detail));
        toolBarOptions.setRightVisible(false);
        toolBarOptions.setRightIcon(R.drawable.selector_more_btn);
        toolBarOptions.setBackVisible(true);
        toolBarOptions.setBackIcon(R.drawable.selector_title_back);
        toolBarOptions.setBackText(getResources().getString(R.string.back_text));
        toolBarOptions.setBackTextColor(R.color.selector_back_text);
        super.setToolBar(toolBarOptions);
        // Routes toolbar taps on the back and right items to onTitleItemClick.
        getToolBar().setOnTitleItemClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        // The loading dialog is built before the views are looked up, so it is ready before any
        // request starts.
        initLoadingView();

        mAvatarIv = (ImageView) findViewById(R.id.avatar_iv);
        mUsernameTv = (TextView) findViewById(R.id.username_tv);
        mNickNameTv = (TextView) findViewById(R.id.nickname_tv);
        mSetRemakeNameLayout = (LinearLayout) findViewById(R.id.remark_name_layout);
        mSexTv = (TextView) findViewById(R.id.sex_tv);
        mAgeTv = (TextView) findViewById(R.id.age_tv);
        mHeadLayout = (LinearLayout) findViewById(R.id.head_qrcode_ll);
        mRemarkOrAdditionLayout = (LinearLayout) findViewById(R.id.remark_or_addition_layout);
        mRemarkOrAdditionTv = (TextView) findViewById(R.id.remark_or_addition_tv);
        mRemarkOrAdditionContentTv = (TextView) findViewById(R.id.remark_or_addition_tv1);
        mMobileTv = (TextView) findViewById(R.id.mobile_tv);
        mBirthTv = (TextView) findViewById(R.id.birth_tv);
        mEmailTv = (TextView) findViewById(R.id.email_tv);
        mAreaTv = (TextView) findViewById(R.id.area_tv);
        mCategoryLayout = (LinearLayout) findViewById(R.id.organize_layout);
        mCategoryTv = (TextView) findViewById(R.id.organize_tv);
        mJobInformationLayout = (LinearLayout) findViewById(R.id.job_information_layout);
        mBottemLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        mSendMessageLayout = (LinearLayout) findViewById(R.id.send_message_layout);
        mCallLayout = (LinearLayout) findViewById(R.id.voic_rlayout);
        mAddFriendLayout = (LinearLayout) findViewById(R.id.add_friend_layout);
        mDealApplicationLayout = (LinearLayout) findViewById(R.id.deal_friend_application_layout);
        mAgreeTv = (TextView) findViewById(R.id.agree_tv);
        mRefuseTv = (TextView) findViewById(R.id.refuse_tv);
    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initData() {
        super.initData();
        // getArg must run first, because the lookup below depends on the fields it fills.
        getArg();
        // Lookup priority is id, then cube, then URL. A URL is ignored whenever a positive id or a
        // non-empty cube is present, and if none is present no request is made.
        if (mUserId > 0) {
            mPresenter.getUserById(mUserId);
        } else if (!TextUtils.isEmpty(mUserCube)) {
            mPresenter.getUserByCube(mUserCube);

        } else if (!TextUtils.isEmpty(mUserUrl)) {
            mPresenter.getUserByUrl(mUserUrl);

        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        mAvatarIv.setOnClickListener(this);
        mHeadLayout.setOnClickListener(this);
        mCategoryLayout.setOnClickListener(this);
        mAddFriendLayout.setOnClickListener(this);
        mSendMessageLayout.setOnClickListener(this);
        mCallLayout.setOnClickListener(this);
        mAgreeTv.setOnClickListener(this);
        mRefuseTv.setOnClickListener(this);
        mRemarkOrAdditionLayout.setOnClickListener(this);
        mJobInformationLayout.setOnClickListener(this);
        mSetRemakeNameLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id. Each action needs mUser except refusing an
        // application, which needs only mApplicationId.
        switch (v.getId()) {
            case R.id.avatar_iv://头像
                if (mUser != null) {
                    // Opens the large face image of the loaded user.
                    ShowFaceActivity.start(this, mUser.realmGet$largeFace());
                } else {
                    ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.try_again_later));
                }
                break;
            case R.id.head_qrcode_ll://二维码
                if (mUser != null) {
                    // Opens the QR code screen with the user's id, face, QR URL and display name.
                    // It does nothing silently while the user is still loading.
                    UserQRCodeActivity.start(mContext, mUser.realmGet$userId(), mUser.realmGet$face(), mUser.realmGet$qrUrl(), mUser.realmGet$displayName());
                }
                break;
            case R.id.remark_name_layout://设置备注和标签
                if (mUser != null) {
                    String remark;
                    if (mUser.realmGet$remark() == null || TextUtils.isEmpty(mUser.realmGet$remark())) {
                        remark = mUser.realmGet$displayName();
                    } else {
                        remark = mUser.realmGet$remark();
                    }

                    // Opens the remark editor with the current remark message and the
                    // SET_REMARK_NAME_REQUEST_CODE request code. onActivityResult then applies the
                    // returned "remark" to the name labels.
                    SetRemarkActivity.start(this, mUser.realmGet$userId(), SetRemarkActivity.SET_REMARK_NAME_REQUEST_CODE, mUser.realmGet$remarkMessage(), "");
                }
                break;
            case R.id.remark_or_addition_layout://修改备注
                // In application mode this row shows the verification message, so tapping it does
                // not open the editor.
                if (!mIsFromApplications) {
                    if (mUser != null) {
                        SetRemarkActivity.start(this, mUser.realmGet$userId(), SetRemarkActivity.SET_REMARK_NAME_REQUEST_CODE, mUser.realmGet$remarkMessage(), "");
                    }
                }
                break;
            case R.id.organize_layout://修改分组
                if (mUser != null) {
                    // The chosen category comes back with
                    // SelectCategoryActivity.RESULT_CODE_SELECT_CATEGORY as the result code, and
                    // onActivityResult handles it.
                    SelectCategoryActivity.start(this, mUser.realmGet$categoryId(), mUser.realmGet$userId());
                } else {
                    ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.try_again_later));
                }

                break;

            case R.id.job_information_layout://工作信息
                if (mUser != null) {
                    // A null industry is passed on as an empty string, so the job screen never
                    // receives a null industry name.
                    JobInformationActivity.start(this, 305, mUser.realmGet$industry() == null ? "" : mUser.realmGet$industry().realmGet$name(), mUser.realmGet$company(), mUser.realmGet$job());
                } else {
                    ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.try_again_later));
                }

                break;

            case R.id.add_friend_layout://添加到通讯录
                if (mUser != null) {
                    // Starts the verification request screen for this user. Before the user has
                    // loaded, it shows an add-failed toast instead.
                    SendVerifyActivity.start(this, mUser.realmGet$userId());
                } else {
                    ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.add_friend_fail));
                }
                break;
            case R.id.send_message_layout://发消息
                if (mUser != null) {
                    // The chat customization must be set before startP2PChat, so the chat opens in
                    // friend or non-friend mode to match isFriend.
                    if (mUser.realmGet$isFriend()) {
                        CubeUI.getInstance().setP2PChatCustomization(new P2PChatCustomization());
                    } else {
                        CubeUI.getInstance().setP2PChatCustomization(new NotFriendChatCustomization());
                    }
                    // The chat title is the remark when it is non-empty, and the display name
                    // otherwise.
                    CubeUI.getInstance().startP2PChat(mContext, mUser.realmGet$cube(), TextUtils.isEmpty(mUser.realmGet$remark())
                            ?mUser.realmGet$displayName():mUser.realmGet$remark(),-1);
                    // The detail screen closes once the chat has been started.
                    finish();
                } else {
                    ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.try_again_later));
                }
                break;
            case R.id.voic_rlayout://打电话
                if (mUser != null) {
                    // Only one call can run at a time. While CubeUI reports an active call, a
                    // toast is shown instead of starting an outgoing audio call.
                    if (CubeUI.getInstance().isCalling()) {
                        ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.calling_please_try_again_later));
                    } else {
                        P2PCallActivity.start(this, mUser.realmGet$cube(), CallStatus.AUDIO_OUTGOING);
                    }
                } else {
                    ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.try_again_later));
                }
                break;
            case R.id.agree_tv://同意好友申请
                if (mUser != null) {
                    // finish() runs right after the request is issued and does not wait for
                    // agreeAddFriendSuccess.
                    mPresenter.agreeFriendApplication(mApplicationId, mUser.realmGet$cube());
                    finish();
                } else {
                    ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.try_again_later));
                }

                break;
            case R.id.refuse_tv://拒绝好友申请
                // Refusing uses only the application id, so it works even before the user has
                // loaded.
                mPresenter.refuseFriendApplication(mApplicationId);
                finish();
                break;
        }
    }

    @Override
    public void onTitleItemClick(View view) {
        // The back item opens the QR scanner, after asking for camera permission, instead of just
        // closing the screen.
        switch (view.getId()) {
            case R.id.back:
                // The subscriber gets true only when camera permission is granted. Otherwise a
                // toast asks for the permission.
                RxPermissionUtil.requestCameraPermission(this).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            ScanOption scanOption = new ScanOption();
                            // The scanner draws this drawable as its scan line, and
                            // ScanFinishedListener receives the scan result.
                            scanOption.lineDrawable = R.drawable.ic_scan_line;
                            MipcaActivityCapture.start(ScanFriendDetailActivity.this, new ScanFinishedListener(mContext), scanOption);
                        } else {
                            ToastUtil.showToast(ScanFriendDetailActivity.this, Toast.LENGTH_SHORT, ScanFriendDetailActivity.this.getString(R.string.request_camera_permission));
                        }
                    }
                });
                break;
            case R.id.right:
                // The right item is visible only when getUserSuccess or agreeAddFriendSuccess has
                // enabled it.
                showMorePopWindow();
                break;
        }
    }


    /**
     * 展示更多下拉框
     */
    private void showMorePopWindow() {
        // The view is inflated with no parent, so its size comes from the measure call below, not
        // from layout params.
        View view = LayoutInflater.from(this).inflate(R.layout.mine_more_popupwindow, null);
        TextView deleteTv = (TextView) view.findViewById(R.id.delete_tv);
        TextView reportTv = (TextView) view.findViewById(R.id.report_tv);
        // Reporting is hidden for phone contacts and offered for everyone else.
        if (mContactId != 0) {
            reportTv.setVisibility(View.GONE);
        } else {
            reportTv.setVisibility(View.VISIBLE);
        }

        // The last argument makes the popup focusable, so it takes key and touch focus while it is
        // open.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.TitleMorePopAnimationStyle);
        // A transparent background drawable lets outside touches dismiss the popup on some
        // platform releases without changing how it looks.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Dims the activity to 0.9 alpha while the popup is open. The dismiss listener restores
        // 1.0.
        ScreenUtil.setBackgroundAlpha(this, 0.9f);

        //测量view计算出view的宽、高
        popupWindow.getContentView().measure(0, 0);
        // measure(0, 0) passes MeasureSpec value 0, which is UNSPECIFIED, so the content reports
        // its natural width even though the popup has not been laid out yet.
        int popWidth = popupWindow.getContentView().getMeasuredWidth();
        int window_width = ScreenUtil.getDisplayWidth();
        LogUtil.i("popWidth:" + popWidth + " windowWidth:" + window_width + "ScreenUtil.dip2px(16)" + ScreenUtil.dip2px(16) + "-->");
        // Right-aligns the popup with a 16dp margin. For example, with a 1080px display, a 300px
        // popup and dip2px(16) returning 48, x = 1080 − 300 − 48 = 732.
        int x = window_width - popWidth - ScreenUtil.dip2px(16);
        // Anchors the popup below the toolbar and moves it 4px further left, so 732 becomes an
        // offset of 728.
        popupWindow.showAsDropDown((View) getToolBar(), x - 4, 0);
        deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete does nothing until the user has loaded.
                if (mUser == null) {
                    return;
                }

                popupWindow.dismiss();
                // A contact-backed profile deletes the phone contact directly. Otherwise a
                // confirmation sheet for removing the friend is shown.
                if (mContactId != 0) {
                    mPresenter.deleteContact(mContactId);
                    popupWindow.dismiss();
                } else {
                    showDeleteFriend();
                }
            }
        });
        // Runs on every kind of dismissal, including an outside touch, so the dim is always
        // undone.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ScreenUtil.setBackgroundAlpha(ScanFriendDetailActivity.this, 1.0f);
            }
        });

        reportTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Falls back to the launch id when the user has not loaded yet.
                ReportActivity.start(ScanFriendDetailActivity.this, mUser != null ? mUser.realmGet$userId() : mUserId, 0, 5);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 删除好友
     */
    private void showDeleteFriend() {
        // The sheet has one entry, so position 0 is the only choice handled below. The cancel
        // button closes the sheet without acting.
        List<String> controlData = new ArrayList<>();
        controlData.add(mContext.getString(R.string.delete_contact));
        final BottomPopupDialog bottomPopupDialog = new BottomPopupDialog(mContext, controlData);
        bottomPopupDialog.setTitleText(getString(R.string.delete_title));
        bottomPopupDialog.showCancelBtn(true);
        // Entry 0 is drawn in red to mark it as destructive.
        bottomPopupDialog.setRedPosition(0);
        bottomPopupDialog.show();
        bottomPopupDialog.setCancelable(true);
        bottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                switch (position) {
                    case 0://删除
                        // Asks the presenter to remove the friend. deleteFriendSuccess later
                        // refreshes the category list and closes the screen.
                        mPresenter.delete(mUser.realmGet$userId());
                        // Clears the local P2P message history for this user's cube as well,
                        // without waiting for the server result.
                        MessageManager.getInstance().deleteMessagesBySessionId(mUser.realmGet$cube(), CubeSessionType.P2P, false);
                        bottomPopupDialog.dismiss();
                        break;
                }
            }
        });
        bottomPopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The dismiss listener closes the dialog itself, since the item handler dismisses
                // it only after a delete.
                dialogInterface.dismiss();
            }
        });
    }

    @Override
    public void showLoading() {
        // The isShowing check stops a second show call from stacking on an open dialog when
        // several requests overlap.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            // dismiss() keeps the dialog instance, so later showLoading calls can reuse it.
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void getUserSuccess(User user) {
        // Caches the user for every later click handler, result handler and success callback.
        mUser = user;
        //根据分组id获取分组名
        mPresenter.getCategoryNameByCategoryId(mUser.realmGet$categoryId());

        if (mUser != null) {
            // A non-empty remark becomes the main name, and the display name moves to the
            // secondary nickname label. Without a remark the nickname label is hidden.
            if (!TextUtils.isEmpty(mUser.realmGet$remark())) {
                mUsernameTv.setText(mUser.realmGet$remark());
                mNickNameTv.setText(getString(R.string.nickname_x, mUser.realmGet$displayName()));
                mNickNameTv.setVisibility(View.VISIBLE);
            } else {
                mUsernameTv.setText(mUser.realmGet$displayName());
                mNickNameTv.setVisibility(View.GONE);
            }

            GlideUtil.loadCircleImage(mUser.realmGet$face(), mContext, mAvatarIv, R.drawable.default_head_user);
            // A sex value of 1 shows male, and any other value shows female.
            mSexTv.setText(mUser.realmGet$sex() == 1 ? getString(R.string.male) : getString(R.string.female));
            if (mUser.realmGet$contact() != null) {
                // Null or empty mobile and email values show the "none" string. Without a contact
                // object both labels keep their layout text.
                mMobileTv.setText(mUser.realmGet$contact().realmGet$mobile() == null || mUser.realmGet$contact().realmGet$mobile().equals("") ? getString(R.string.none) : mUser.realmGet$contact().realmGet$mobile());
                mEmailTv.setText(mUser.realmGet$contact().realmGet$email() == null || mUser.realmGet$contact().realmGet$email().equals("") ? getString(R.string.none) : mUser.realmGet$contact().realmGet$email());
            }
            // An empty category name leaves the label unchanged. getCategoryNameSuccess may fill
            // it later from the category id.
            if (!TextUtils.isEmpty(mUser.realmGet$categoryName())) {
                mCategoryTv.setText(mUser.realmGet$categoryName());
            }
            //年龄
            if (mUser.realmGet$birthday() == 0) {
                // A birthday of 0 counts as unset.
                mAgeTv.setText(getString(R.string.none));
            } else {
                //当前年与出生年相减
                int year = DateUtil.getCurrentYear() - DateUtil.getYear(new Date(mUser.realmGet$birthday()));
                // The age is the year difference, minus one if this year's birthday has not come
                // yet. For example, if the birth year is 34 years ago, the birth month equals the
                // current month and today is day 10 against birth day 15, the label shows 33.
                if (DateUtil.getCurrentMonth() < DateUtil.getMonth(new Date(mUser.realmGet$birthday()))) {
                    mAgeTv.setText(--year + getString(R.string.years));
                } else if (DateUtil.getCurrentMonth() == DateUtil.getMonth(new Date(mUser.realmGet$birthday()))) {
                    if (DateUtil.getCurrentDay() < DateUtil.getDayOfMonth(new Date(mUser.realmGet$birthday()))) {
                        mAgeTv.setText(--year + getString(R.string.years));
                    } else {
                        mAgeTv.setText(year + getString(R.string.years));
                    }
                } else {
                    mAgeTv.setText(year + getString(R.string.years));
                }
            }

            if (mUser.realmGet$area() == null) {
                mAreaTv.setText(getString(R.string.none));
            } else {
                String city = mUser.realmGet$area().realmGet$city();
                // Builds "province city", leaving out the space and city when the city is null.
                String address = mUser.realmGet$area().realmGet$province() + (city == null ? "" : " " + city);
                //超出部分进行截取
                if (address != null && address.length() > 16) {
                    // Anything longer than 16 characters keeps its first 16 characters and gets an
                    // ellipsis. A 20-character area is shown as 17 characters.
                    address = address.substring(0, 16) + "…";
                }
                // A null or empty province shows "none" even when a city exists.
                mAreaTv.setText(mUser.realmGet$area().realmGet$province() == null || mUser.realmGet$area().realmGet$province().equals("") ? getString(R.string.none) : address);
            }
            // The birthday is formatted only when it is nonzero. Otherwise "none" is shown,
            // matching the age label.
            mBirthTv.setText(mUser.realmGet$birthday() == 0 ? getString(R.string.none) : DateUtil.dateToString(mUser.realmGet$birthday()));
            // Your own profile hides remark, category, action and application rows. The more menu
            // is shown only when the profile came from a phone contact.
            if (mUser.realmGet$userId() == SpUtil.getUser().realmGet$userId()) {
                mSetRemakeNameLayout.setVisibility(View.GONE);
                mBottemLayout.setVisibility(View.GONE);
                mDealApplicationLayout.setVisibility(View.GONE);
                mRemarkOrAdditionLayout.setVisibility(View.GONE);
                mCategoryLayout.setVisibility(View.GONE);
                if (mContactId == 0) {
                    getToolBar().setRightVisible(false);
                } else {
                    getToolBar().setRightVisible(true);
                }
            } else {
                // Application mode repurposes the remark row to show the request's verification
                // message, without the edit arrow drawable.
                if (mIsFromApplications) {
                    mRemarkOrAdditionTv.setText(R.string.verify_info);
                    mRemarkOrAdditionTv.setCompoundDrawables(null, null, null, null);
                    // An empty verification message is replaced by a literal placeholder string.
                    mRemarkOrAdditionContentTv.setText(StringUtil.isEmpty(mAdditionMessage) ? "无" : mAdditionMessage);
                    // Status 1 depends on whether the current user sent the request. Statuses 2, 3
                    // and 4 share one layout. Any other status leaves the visibility from the
                    // layout file unchanged.
                    switch (mApplicationStatus) {
                        case 1://申请中
                            // The sender of a still-pending request who is not yet a friend sees
                            // no actions at all. Once they are friends, they get the full friend
                            // layout.
                            if (mIsSender) {
                                if (mUser != null && !mUser.realmGet$isFriend()) {
                                    mSetRemakeNameLayout.setVisibility(View.GONE);
                                    mBottemLayout.setVisibility(View.GONE);
                                    mDealApplicationLayout.setVisibility(View.GONE);
                                    mCategoryLayout.setVisibility(View.GONE);
                                    getToolBar().setRightVisible(false);

                                } else {
                                    mSetRemakeNameLayout.setVisibility(View.VISIBLE);
                                    mBottemLayout.setVisibility(View.VISIBLE);
                                    mCallLayout.setVisibility(View.VISIBLE);
                                    mSendMessageLayout.setVisibility(View.VISIBLE);
                                    mAddFriendLayout.setVisibility(View.GONE);
                                    mDealApplicationLayout.setVisibility(View.GONE);
                                    mCategoryLayout.setVisibility(View.VISIBLE);
                                    getToolBar().setRightVisible(true);
                                }

                            } else {

                                // The receiver of a pending request who is not yet a friend sees
                                // the agree and refuse buttons in place of the bottom actions.
                                if (mUser != null && !mUser.realmGet$isFriend()) {
                                    mSetRemakeNameLayout.setVisibility(View.GONE);
                                    mBottemLayout.setVisibility(View.GONE);
                                    mCategoryLayout.setVisibility(View.GONE);
                                    mDealApplicationLayout.setVisibility(View.VISIBLE);
                                    getToolBar().setRightVisible(false);

                                } else {
                                    mSetRemakeNameLayout.setVisibility(View.VISIBLE);
                                    mBottemLayout.setVisibility(View.VISIBLE);
                                    mCallLayout.setVisibility(View.VISIBLE);
                                    mSendMessageLayout.setVisibility(View.VISIBLE);
                                    mCategoryLayout.setVisibility(View.VISIBLE);
                                    mAddFriendLayout.setVisibility(View.GONE);
                                    mDealApplicationLayout.setVisibility(View.GONE);
                                    getToolBar().setRightVisible(true);
                                }

                            }
                            break;
                        case 2:
                        case 3:
                        case 4:
                            // For the shared statuses, a non-friend can add the user again or
                            // message them, but not call. A friend gets the full layout.
                            if (mUser != null && !mUser.realmGet$isFriend()) {
                                mSetRemakeNameLayout.setVisibility(View.GONE);
                                mBottemLayout.setVisibility(View.VISIBLE);
                                mAddFriendLayout.setVisibility(View.VISIBLE);
                                mSendMessageLayout.setVisibility(View.VISIBLE);
                                mCallLayout.setVisibility(View.GONE);
                                mDealApplicationLayout.setVisibility(View.GONE);
                                mCategoryLayout.setVisibility(View.GONE);
                                getToolBar().setRightVisible(false);

                            } else {
                                mSetRemakeNameLayout.setVisibility(View.VISIBLE);
                                mAddFriendLayout.setVisibility(View.GONE);
                                mBottemLayout.setVisibility(View.VISIBLE);
                                mCallLayout.setVisibility(View.VISIBLE);
                                mSendMessageLayout.setVisibility(View.VISIBLE);
                                mDealApplicationLayout.setVisibility(View.GONE);
                                mCategoryLayout.setVisibility(View.VISIBLE);
                                getToolBar().setRightVisible(true);

                            }

                            break;
                    }
                } else {

                    // Outside application mode the row shows the user's remark message under the
                    // describe label, or the placeholder when it is empty.
                    mRemarkOrAdditionTv.setText(getString(R.string.describe));
                    mRemarkOrAdditionContentTv.setText(StringUtil.isEmpty(mUser.realmGet$remarkMessage()) ? "无" : mUser.realmGet$remarkMessage());
                    // A non-friend sees add and message but no call, and the remark row is hidden.
                    if (mUser != null && !mUser.realmGet$isFriend()) {
                        mSetRemakeNameLayout.setVisibility(View.GONE);
                        mBottemLayout.setVisibility(View.VISIBLE);
                        mAddFriendLayout.setVisibility(View.VISIBLE);
                        mCallLayout.setVisibility(View.GONE);
                        mSendMessageLayout.setVisibility(View.VISIBLE);
                        mDealApplicationLayout.setVisibility(View.GONE);
                        mCategoryLayout.setVisibility(View.GONE);
                        mRemarkOrAdditionLayout.setVisibility(View.GONE);
                        // For a non-friend, the more menu appears only for phone contacts, so that
                        // contact deletion is possible.
                        if (mContactId == 0) {
                            getToolBar().setRightVisible(false);
                        } else {
                            getToolBar().setRightVisible(true);
                        }

                    } else {
                        // The friend layout shows every action and the more menu, which offers
                        // deleting the friend.
                        mSetRemakeNameLayout.setVisibility(View.VISIBLE);
                        mBottemLayout.setVisibility(View.VISIBLE);
                        mAddFriendLayout.setVisibility(View.GONE);
                        mCallLayout.setVisibility(View.VISIBLE);
                        mSendMessageLayout.setVisibility(View.VISIBLE);
                        mDealApplicationLayout.setVisibility(View.GONE);
                        mCategoryLayout.setVisibility(View.VISIBLE);
                        mRemarkOrAdditionLayout.setVisibility(View.VISIBLE);
                        getToolBar().setRightVisible(true);

                    }
                }
            }
        }
    }

    @Override
    public void deleteFriendSuccess() {
        // Marks the cached user as no longer a friend, then asks listeners of the category-list
        // event to reload before the screen closes.
        mUser.realmSet$isFriend(false);
        mRxManager.post("event_refresh_friend_category_list", true);
        ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.delete_success));
        finish();
    }

    @Override
    public void deleteContactSuccess() {
        // Tells the phone-contact list to reload, since this entry was removed from it.
        mRxManager.post("event_refresh_mobile_contact_list", true);
        ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.delete_success));
        finish();
    }

    @Override
    public void agreeAddFriendSuccess() {
        // Switches the visible controls to the friend layout in place, then asks both the
        // application list and the friend category list to refresh.
        mUser.realmSet$isFriend(true);
        mAddFriendLayout.setVisibility(View.GONE);
        mDealApplicationLayout.setVisibility(View.GONE);
        mBottemLayout.setVisibility(View.VISIBLE);
        mCallLayout.setVisibility(View.VISIBLE);
        mSendMessageLayout.setVisibility(View.VISIBLE);
        getToolBar().setRightVisible(true);
        mRxManager.post("event_refresh_application_list", true);
        mRxManager.post("event_refresh_friend_category_list", true);
    }

    @Override
    public void refuseAddFriendSuccess() {
        // The agree and refuse row stays visible but disabled, with the refuse label changed, so
        // the refusal is shown on screen. The bottom actions are hidden.
        mDealApplicationLayout.setVisibility(View.VISIBLE);
        mRefuseTv.setText(R.string.refused);
        mRefuseTv.setEnabled(false);
        mAgreeTv.setEnabled(false);
        mBottemLayout.setVisibility(View.GONE);
        mRxManager.post("event_refresh_application_list", true);
    }

    @Override
    public void showMessage(String msg) {
        // Shows whatever message the presenter reports, for example a failure text.
        ToastUtil.showToast(mContext, msg);
    }

    @Override
    public void getCategoryNameSuccess(String category) {
        LogUtil.i("CategoryName-->" + category);
        // Replaces the category label after the presenter resolves the name for the user's
        // category id.
        mCategoryTv.setText(category);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK results carry their text in the "remark" extra. The branch depends on which
        // request produced them.
        if (resultCode == Activity.RESULT_OK) {
            String remark = data.getStringExtra("remark");
            switch (requestCode) {
                case SetRemarkActivity.SET_REMARK_NAME_REQUEST_CODE:
                    // Updates the cached user, then applies the same remark or display-name rule
                    // that getUserSuccess uses.
                    mUser.realmSet$remark(remark);
                    if (!TextUtils.isEmpty(remark)) {
                        mUsernameTv.setText(remark);
                        mNickNameTv.setVisibility(View.VISIBLE);
                        mNickNameTv.setText(getString(R.string.nickname_x, mUser.realmGet$displayName()));
                    } else {
                        mUsernameTv.setText(mUser.realmGet$displayName());
                        mNickNameTv.setVisibility(View.GONE);
                    }
                    break;
                case 305:
                    mUser.realmSet$remarkMessage(remark);
                    mRemarkOrAdditionContentTv.setText(remark);
                    break;
            }
        }

        // The category screen answers with its own result code instead of RESULT_OK, so it is
        // checked separately. Both the label and the cached user get the new id and name, and a
        // missing id extra becomes −1.
        if (resultCode == SelectCategoryActivity.RESULT_CODE_SELECT_CATEGORY) {
            long categoryId = data.getLongExtra("category_id", -1);
            String category = data.getStringExtra("category_name");
            mCategoryTv.setText(category);
            mUser.realmSet$categoryId(categoryId);
            mUser.realmSet$categoryName(category);
        }
    }
}
