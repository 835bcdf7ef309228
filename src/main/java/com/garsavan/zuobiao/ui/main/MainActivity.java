/*
 * The main screen hosts a list of entries, each owning a set of fragments and a left drawer view,
 * and switches between them from a bottom tab bar whose middle button opens a quick-action popup
 * instead. selectEntry and showFragment keep mCurrentEntry, mCurrentFragment and the drawer
 * container in step, so an entry's fragment is added once and then only shown or hidden. Mail
 * events arriving through mRxManager drive an account-error dialog and a send-error bar. On start
 * the presenter fetches update info; getAppVersionSuccess decides whether to prompt, and an
 * accepted prompt downloads the APK into the app's files folder. The installer is launched only
 * after an MD5 and signer check, with a settings round trip through onActivityResult on Android 8
 * and later.
 */
package com.garsavan.zuobiao.ui.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import rx.functions.Action1;

import com.garsavan.cubeware.rx.RxPermissionUtil;
import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.cubeware.utils.FileUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.MD5Util;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.zuobiao.MyPagerAdapter;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.data.model.response.AppUpdateData;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.WriteMailModel;
import com.garsavan.zuobiao.mail.data.sync.SyncMailDataTask;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.mail.ui.entry.MailEntry;
import com.garsavan.zuobiao.mail.ui.settings.addaccount.AddMailAccountActivity;
import com.garsavan.zuobiao.mail.ui.settings.serversetting.ServerSettingsActivity;
import com.garsavan.zuobiao.mail.ui.writemail.WriteMailActivity;
import com.garsavan.zuobiao.mail.utils.MailUtil;
import com.garsavan.zuobiao.schedule.ui.create.CreateScheduleActivity;
import com.garsavan.zuobiao.statistics.ReportManager;
import com.garsavan.zuobiao.ui.addfriend.AddFriendActivity;
import com.garsavan.zuobiao.ui.home.homep2pcall.HomeP2pCallActivity;
import com.garsavan.zuobiao.ui.scan.ScanFinishedListener;
import com.garsavan.zuobiao.ui.zxing.MipcaActivityCapture;
import com.garsavan.zuobiao.ui.zxing.ScanOption;
import com.garsavan.zuobiao.utils.AppUtil;
import com.garsavan.zuobiao.utils.DownloadUtil;
import com.garsavan.zuobiao.utils.EmptyUtil;
import com.garsavan.zuobiao.utils.SpUtil;
import com.garsavan.zuobiao.widget.tabbar.NavigateTabBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.position.OnTopPosCallback;

public class MainActivity extends BaseActivity<MainPresenter> implements IEntryHost, MainContact.View {
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Holds only the current entry's left drawer view; replaceDrawView empties it and adds the new
     * one on every entry or fragment switch.
     */
    private FrameLayout mFrameLayout;
    private FragmentManager mFragmentManager;
    /**
     * Fragment currently shown in main_container; showFragment hides it when a different fragment
     * takes its place, so it must always be the one last made visible.
     */
    private Fragment mCurrentFragment;
    private NavigateTabBar tabBar;
    private DrawerLayout mDrawerLayout;
    /**
     * Kept in tab-index order, because the tab listener looks entries up with
     * mEntryList.get(tabIndex); tab index 0 must be the first entry added, 1 the second, and so
     * on.
     */
    private List<BaseEntry> mEntryList = new ArrayList<>();
    private RelativeLayout mnoWorkTipRl;
    /**
     * Null until the first selectEntry call; the tab listener, showFragment and replaceDrawView
     * dereference it without a check, while selectFragment returns early on null.
     */
    protected BaseEntry mCurrentEntry;
    public RelativeLayout mMailSendErrorRl;
    private ImageView mMailSendErrorIv;
    /**
     * Kept so initData can pass it to tabBar.onRestoreInstanceState; null on a fresh start.
     */
    protected Bundle mSavedInstanceState;
    private PopupWindow popupWindow;
    private View contentView;
    private AlertDialog mVersionDailog;
    /**
     * Set by getAppVersionSuccess, even to null; the download, install and settings-return steps
     * read version, fullInstall and fileMD5 from it later.
     */
    private AppUpdateData.UpdateData.Update mUpdate;
    /**
     * Tab index of the last tab tapped: 0 to 3 for the entries, -1 for the middle popup button;
     * the account-error handler shows its dialog only while it equals 1.
     */
    private int tabIndex;
    private List<ImageView> mDots;
    /**
     * True while the account-error dialog is open, so repeated verify-error events do not stack
     * dialogs; either dialog button sets it back to false.
     */
    private boolean isShowDialog;
    private MailAccountViewModel mMailAccountViewModel;
    private HighLight mHighLight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored rather than used here; initData hands it to the tab bar to restore its state.
        mSavedInstanceState = savedInstanceState;
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_main_temp;
    }


    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenter(this, this);
    }

    @Override
    public void initView() {
        mFragmentManager = getSupportFragmentManager();
        mFrameLayout = (FrameLayout) findViewById(R.id.letf_fragment);
        mnoWorkTipRl = (RelativeLayout) findViewById(R.id.no_network_tip_rl);
        mMailSendErrorRl = (RelativeLayout) findViewById(R.id.mail_send_error_rl);
        mMailSendErrorIv = (ImageView) findViewById(R.id.mail_send_error_cancel_iv);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.side_drawerLayout);
        tabBar = (NavigateTabBar) findViewById(R.id.main_tabbar);
        // The popup is built during view setup because onClick calls popupWindow.dismiss()
        // unconditionally and the tab listener shows it, so it must exist before any click
        // arrives.
        popWindowShow();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Registers the event-bus subscriptions before any click listeners, so send-error and
        // verify-error events are handled from this point on.
        onEventMainThread();
        mMailSendErrorRl.setOnClickListener(this);
        mMailSendErrorIv.setOnClickListener(this);

        // This listener stays registered, so noviceGuide runs on every layout pass; noviceGuide
        // clears its flag before showing, so only the first qualifying pass builds the guide.
        tabBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                noviceGuide();
            }
        });
        mnoWorkTipRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the no-network bar opens the system Settings screen so the user can turn
                // on a connection.
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });

        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Making the opened drawer clickable lets it consume taps on its empty areas
                // instead of passing them to the content beneath.
                drawerView.setClickable(true);
                if (mCurrentEntry instanceof MailEntry) {
                    ReportManager.getInstance().reportEvent(MainActivity.this, "A_C_MORE_EMAIL");
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });


        tabBar.setTabSelectListener(new NavigateTabBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(NavigateTabBar.ViewHolder holder) {
                // Tab indices are the values given in initData's TabParam, not child positions:
                // the middle child carries -1.
                tabIndex = holder.tabIndex;
                switch (tabIndex) {
                    case -1:
                        ReportManager.getInstance().reportEvent(mContext, "A_C_MENU");
                        popupWindow.showAtLocation(tabBar,
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        break;
                    case 0:
                        ReportManager.getInstance().reportEvent(mContext, "A_P_HOME");
                        break;
                    case 1:
                        ReportManager.getInstance().reportEvent(mContext, "A_P_EMAIL");
                        break;
                    case 2:
                        ReportManager.getInstance().reportEvent(mContext, "A_P_CALENDAR");
                        break;
                    case 3:
                        ReportManager.getInstance().reportEvent(mContext, "A_P_CONTACT");
                        break;
                }
                // The -1 tab only shows the popup and never switches entries; for other tabs the
                // switch happens only while the current entry's fragment is visible, and
                // mCurrentEntry must already be set here.
                if (tabIndex != -1 && mCurrentEntry.getCurrentFragment().isVisible()) {
                    selectEntry(mEntryList.get(tabIndex));
                }
            }
        });

    }


    private void onEventMainThread() {
        // Subscriptions are keyed by event name; each Action1 runs whenever that name is posted
        // through mRxManager.
        mRxManager.on("event_account_verify_error", new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o != null && o instanceof MailAccountViewModel) {
                    // The error dialog is shown only while the mail tab (index 1) is the last tab
                    // chosen; on other tabs the event is dropped and the account model is not
                    // stored.
                    if (tabIndex == 1) {
                        mMailAccountViewModel = (MailAccountViewModel) o;
                        showMailAccountErrorDialog(mMailAccountViewModel);
                    }
                }
            }
        });

        mRxManager.on("event_send_error", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Shows the send-error bar; tapping it opens the mail outbox and tapping its close
                // icon hides it, both in onClick.
                mMailSendErrorRl.setVisibility(View.VISIBLE);
            }
        });

        mRxManager.on("mail_send_error_be_invisiable", new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (mMailSendErrorRl.getVisibility() == View.VISIBLE) {
                    mMailSendErrorRl.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    protected void initData() {
        super.initData();
        // Restores tab bar state before the tabs are added below.
        tabBar.onRestoreInstanceState(mSavedInstanceState);

        // Five tabs are added in child order, carrying tab indices 0, 1, -1, 2, 3; the middle
        // child with index -1 is the popup button and is also the child the novice guide
        // highlights.
        tabBar.addTab(new NavigateTabBar.TabParam(R.drawable.befor_message_icon, R.drawable.down_message_icon, "消息", 0));
        tabBar.addTab(new NavigateTabBar.TabParam(R.drawable.youjian_icon_wxz, R.drawable.youjian_icon_xz, "邮件", 1));
        tabBar.addTab(new NavigateTabBar.TabParam(R.drawable.gengduo_icon,R.drawable.gengduo_icon, "", -1));
        tabBar.addTab(new NavigateTabBar.TabParam(R.drawable.rili_icon_wxz, R.drawable.rili_icon_xz, "日历", 2));
        tabBar.addTab(new NavigateTabBar.TabParam(R.drawable.lixiren_icon_wxz, R.drawable.lixiren_icon_xz, "联系人", 3));


        // Starts the update check; the presenter reports back through getAppVersionSuccess.
        mPresenter.getNewVersion();

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    private void noviceGuide() {

        // The guide is shown only when a non-empty user_key equals user_account; an empty key, or
        // a key for another account, skips it.
        String userKey = SpUtil.getString("user_key", "");
        String userAccount = SpUtil.getString("user_account", "");

        // 新手引导，仅显示一次
        if (!TextUtils.isEmpty(userKey) && userKey.equals(userAccount)) {
            // Clearing user_key before building the guide makes later layout passes and later
            // launches skip it, so it appears once.
            SpUtil.setString("user_key", "");
            mHighLight = new HighLight(this);
            // The mask covers everything outside the highlights; autoRemove(false) with
            // intercept(true) keeps the guide up until clickNext advances or removes it, and
            // enableNext lets it step through the two highlights in the order they are added.
            mHighLight.maskColor(0x6F000000)//高亮布局和对文字描述布局之外的背景色
                    .autoRemove(false)
                    .intercept(true)
                    .enableNext()
                    .anchor(mDrawerLayout)

                    .addHighLight(R.id.main_more, R.layout.novice_guide_1,
                            new zhy.com.highlight.position.OnBottomPosCallback(), new zhy.com.highlight.shape.RectLightShape())
                    .addHighLight(tabBar.getChildAt(2), R.layout.novice_guide_3,
                            new OnTopPosCallback(80) {
                                @Override
                                public void posOffset(float dstwidth, float dstHeight, RectF rectF, HighLight.MarginInfo marginInfo) {
                                    // Sets an 8 px right margin before the parent positioning
                                    // runs, so the parent's top placement with offset 80 uses it.
                                    marginInfo.rightMargin = 8;
                                    super.posOffset(dstwidth, dstHeight, rectF, marginInfo);
                                }
                            }, new zhy.com.highlight.shape.RectLightShape());
            mHighLight.show();

        }

    }

    public void clickNext(View view) {
        // Steps to the next highlight while the guide is showing and has one; otherwise removes
        // the guide. mHighLight must have been created by noviceGuide first.
        if (mHighLight.isShowing() && mHighLight.isNext()) {
            mHighLight.next();
        } else {
            mHighLight.remove();
        }
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        // Every click handled here closes the quick-action popup first, including taps on the
        // send-error bar, where dismissing an already hidden popup has no visible effect.
        popupWindow.dismiss();
        switch (v.getId()) {
            case R.id.write_mails_ll:
                //先验证是否已添加邮箱账号
                if (MailManager.getInstance().getAccount() == null || MailManager.getInstance().getAccount().getEmail() == null) {
                    AddMailAccountActivity.start(this);
                    overridePendingTransition(R.anim.activity_open, 0);
                } else {
                    //点击写邮件
                    WriteMailActivity.start(mContext, new WriteMailModel());
                    overridePendingTransition(R.anim.activity_open, 0);
                }
                break;
            case R.id.add_schedule_ll:
                //点击添加日程
                Calendar instance = Calendar.getInstance();
                // The date part comes from Calendar, whose MONTH is zero-based, hence the +1
                // (MONTH 2 gives "3"); hour and minute come from DateUtil, and the string is
                // parsed back with "yyyy-MM-dd HH:mm" to give the schedule's start time in
                // milliseconds.
                CreateScheduleActivity.start(this, DateUtil.stringToDate(instance.get(Calendar.YEAR) + "-" + (instance.get(Calendar.MONTH) + 1) + "-" + instance.get(Calendar.DAY_OF_MONTH) + " " + DateUtil.getCurrentHour() + ":" + DateUtil.getCurrentMinute(), "yyyy-MM-dd HH:mm").getTime());
                overridePendingTransition(R.anim.activity_open, 0);
                break;
            case R.id.add_friend_ll:
                AddFriendActivity.start(this);
                break;
            case R.id.call_phone:
                HomeP2pCallActivity.start(mContext);
                break;
            case R.id.Onesweep_ll:
                // The scanner opens only when the camera permission result is true; a denial shows
                // a toast and nothing else.
                RxPermissionUtil.requestCameraPermission(this).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            ScanOption option = new ScanOption();
                            option.lineDrawable = R.drawable.ic_scan_line;

                            MipcaActivityCapture.start(MainActivity.this, new ScanFinishedListener(MainActivity.this), option);
                        } else {
                            ToastUtil.showToast(MainActivity.this, Toast.LENGTH_SHORT, getString(R.string.request_camera_permission));
                        }
                    }
                });
                break;
            case R.id.mail_send_error_cancel_iv:
                mMailSendErrorRl.setVisibility(View.GONE);
                break;
            case R.id.mail_send_error_rl:
                // Finds the first MailEntry in the list, selects it, then jumps it to the outbox
                // folder; if no mail entry exists, only the bar is hidden.
                if (mEntryList != null && !mEntryList.isEmpty()) {
                    for (BaseEntry entry : mEntryList) {
                        if (entry instanceof MailEntry) {
                            selectEntry(entry);
                            ((MailEntry) entry).skipToFolder(MailUtil.getOutBoxName());
                            break;
                        }
                    }
                }
                mMailSendErrorRl.setVisibility(View.GONE);
                overridePendingTransition(R.anim.activity_open, 0);
                break;
        }
    }

    private void showMailAccountErrorDialog(final MailAccountViewModel mailAccountViewModel) {
        // Returns without building anything while a dialog is already open, so a second
        // verify-error event does not stack a second dialog.
        if (!isShowDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            // Not cancelable, so only the two buttons close it, and both reset isShowDialog.
            builder.setCancelable(false);
            builder.setMessage(mailAccountViewModel.account + "验证失败，请检查账号或密码是否正确");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isShowDialog = false;
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("手动设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isShowDialog = false;
                    dialog.dismiss();
                    ServerSettingsActivity.start(mContext, mailAccountViewModel.account, mailAccountViewModel.accountId);
                }
            });
            isShowDialog = true;
            builder.show();
        }
    }

    @Override
    public void onNetworkStateChanged(boolean isConnected) {
    }

    @Override
    public void setTabRedPoint(int position) {
        // These four methods forward badge changes for a tab position straight to the tab bar.
        tabBar.setReaPoint(position);
    }

    @Override
    public void cancelRedPoint(int position) {
        tabBar.cancelRedPoint(position);
    }

    @Override
    public void setTabRedNum(int position, int num) {
        tabBar.setRedNum(position, num);
    }

    @Override
    public void cancelTabRedNum(int position) {
        tabBar.cancelRedNumt(position);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the quick-action popup; only when no popup is showing does it go to
        // the default back handling.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void selectFragment(int index) {
        // Does nothing when no entry is selected or the entry has no fragments.
        if (mCurrentEntry == null) return;
        int fragmentSize = mCurrentEntry.getFragmentCount();
        if (fragmentSize > 0) {
            // Storing the index as the entry's default makes selectEntry return to this fragment
            // the next time the entry is selected.
            mCurrentEntry.setDefaultPosition(index);
            showFragment(index);
        }
    }

    /**
     * 设置侧滑开关
     */
    @Override
    public void setDrawerLockMode(boolean enabled) {
        // false locks the drawer closed, so it cannot be opened by a swipe.
        if (enabled) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Override
    public void openDrawer() {
        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    public void closeDrawer() {
        mDrawerLayout.closeDrawers();
    }

    @Override
    public void setTabBarVisibility(boolean isVisibility) {
        if (isVisibility) {
            tabBar.setVisibility(View.VISIBLE);
        } else {
            tabBar.setVisibility(View.GONE);
        }
    }

    protected void addViewEntry(BaseEntry... entryArray) {
        LogUtil.i(TAG, "init entry and Fragment");
        // Entries are appended in call order and each gets onCreate right away; that order must
        // match the tab indices used by the tab listener.
        for (BaseEntry entry : entryArray) {
            mEntryList.add(entry);
            entry.onCreate();
        }
    }

    /**
     * 显示相应的Entry，并将相应的Entry的默认Fragment显示
     */
    protected void selectEntry(BaseEntry entry) {
        // Reselecting the current entry does nothing, so its fragment, drawer view and mail sync
        // are not redone.
        if (mCurrentEntry != entry) {
            if (mCurrentEntry != null) {
                mCurrentEntry.onEntryUnSelected();
            }
            mCurrentEntry = entry;

            // mCurrentEntry must be updated before this call, because showFragment reads the
            // current entry to find the fragment and its drawer view.
            showFragment(entry.getDefaultPosition());

            entry.onEntrySelected();
            replaceDrawView();

            // Marks the entry's list position on the tab bar; an entry not in the list leaves the
            // tab bar unchanged.
            int position = mEntryList.indexOf(entry);
            if (position != -1) {
                tabBar.select(position);
            }

            // Selecting a mail entry starts a "mail_account_list" sync and reports the event each
            // time the mail entry becomes current.
            if (entry instanceof MailEntry) {
                SyncMailDataTask.getInstance().start("mail_account_list", true);
                ReportManager.getInstance().reportEvent(MainActivity.this, "A_C_EMAIL_MENU");
            }
        }
    }

    private void replaceDrawView() {
        // Depends on mCurrentEntry being non-null; the returned view replaces whatever the drawer
        // container held.
        View leftDrawView = mCurrentEntry.getLeftDrawView();
        mFrameLayout.removeAllViews();
        mFrameLayout.addView(leftDrawView);
    }


    /**
     * 将当前Entry的相应fragment显示
     */
    protected void showFragment(int position) {
        replaceDrawView();
        // Showing the fragment that is already current skips the transaction but still updates the
        // drawer view and calls onFragmentShown.
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment fragment = mCurrentEntry.getFragment(position);
        if (fragment != mCurrentFragment) {
            // A fragment is added to main_container only the first time; later switches just hide
            // and show, so each fragment keeps its state between switches.
            if (!fragment.isAdded()) {
                ft.add(R.id.main_container, fragment);
            }
            if (mCurrentFragment != null)
                ft.hide(mCurrentFragment);
            // commitAllowingStateLoss lets this commit run even after the activity state has been
            // saved, where a plain commit would throw.
            ft.show(fragment).commitAllowingStateLoss();
        }
        // Assigned even when unchanged, then the entry is told which position and fragment are now
        // visible.
        mCurrentFragment = fragment;
        mCurrentEntry.onFragmentShown(position, mCurrentFragment);
    }


    private void popWindowShow() {
        contentView = LayoutInflater.from(this).inflate(
                R.layout.popwindon, null);
        // The popup spans the full width and wraps its content height; focusable lets it receive
        // the back key and touches.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // Giving the popup a background together with outside-touchable lets a touch outside its
        // window close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        ViewPager viewPager = (ViewPager) contentView.findViewById(R.id.viewpager_first);

        LayoutInflater inflater = getLayoutInflater();
        List<View> viewList = new ArrayList<>();// 将要分页显示的View装入列表中
        View viewOne = inflater.inflate(R.layout.viewpager_item_one, null);
        View viewTwo = inflater.inflate(R.layout.viewpager_item_two, null);


        viewList.add(viewOne);
        viewList.add(viewTwo);

        // All four action rows live on the first page and the scan row on the second; each routes
        // its clicks to this activity's onClick.
        final LinearLayout writeMailsLl = (LinearLayout) viewOne.findViewById(R.id.write_mails_ll);
        LinearLayout addScheduleLl = (LinearLayout) viewOne.findViewById(R.id.add_schedule_ll);
        LinearLayout addFriendLl = (LinearLayout) viewOne.findViewById(R.id.add_friend_ll);
        LinearLayout callPhoneLl = (LinearLayout) viewOne.findViewById(R.id.call_phone);
        LinearLayout Onesweep = (LinearLayout) viewTwo.findViewById(R.id.Onesweep_ll);


        writeMailsLl.setOnClickListener(this);
        addScheduleLl.setOnClickListener(this);
        addFriendLl.setOnClickListener(this);
        callPhoneLl.setOnClickListener(this);
        Onesweep.setOnClickListener(this);

        // 页面指示器
        mDots = new ArrayList<>();
        // The indicator list has two dots matching the two pages; only the first gets a drawable
        // here, the second keeps its layout image until the page changes.
        ImageView point1 = (ImageView) contentView.findViewById(R.id.imageview_dot1);
        ImageView point2 = (ImageView) contentView.findViewById(R.id.imageview_dot2);
        mDots.add(point1);
        mDots.add(point2);
        // 设置第一个指示器为选中状态
        mDots.get(0).setImageResource(R.drawable.dot_normal);
        // 设置ViewPager的适配器
        MyPagerAdapter adapter = new MyPagerAdapter(viewList);
        // 默认选中第一页
        viewPager.setCurrentItem(0);
        // The adapter pages through viewList, so page 0 is viewOne and page 1 is viewTwo.
        viewPager.setAdapter(adapter);
        // 为ViewPager添加监听器
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Gives dot_normal to the dot matching the selected page and dot_focused to every
                // other dot; e.g. selecting page 1 sets dot 0 to dot_focused and dot 1 to
                // dot_normal.
                for (int i = 0; i < mDots.size(); i++) {
                    if (i == position) {
                        // 将当前页对应的指示器设置为选中状态
                        mDots.get(i).setImageResource(R.drawable.dot_normal);
                    } else {
                        mDots.get(i).setImageResource(R.drawable.dot_focused);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The ViewPager's top edge, in the content view's coordinates, marks where the
                // popup's pages begin.
                int topLocation = contentView.findViewById(R.id.viewpager_first).getTop();
                // Only a finger lift above that edge dismisses; e.g. with the pager's top at 120
                // px, an ACTION_UP at y = 80 closes the popup while one at y = 200 leaves it open.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int eventY = (int) event.getY();
                    if (eventY < topLocation) {
                        popupWindow.dismiss();
                    }
                }
                // Returning true consumes every touch that reaches the content view itself.
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each entry added through addViewEntry gets its onDestroy after the activity's own
        // teardown.
        for (BaseEntry entry : mEntryList) {
            entry.onDestroy();
        }
    }

    @Override
    public void getAppVersionSuccess(AppUpdateData.UpdateData.Update update) {
        // Cached before the null check, so a null reply clears any earlier update info.
        mUpdate = update;//缓存update

        if (update == null) {
            return;
        }

        String updateVersion = update.version;
        String appVersion = AppUtil.getVersionName(mContext);
        String fastMinVersion = update.fastMinVersion;
        String mustMaxVersion = update.mustMaxVersion;

        //更新的版本号 正确性判断下
        try {
            // Prompts only if the update is newer, the app version is not in ignoreVersions, the
            // app version is above fastMinVersion, and compareVersion does not throw.
            if (!TextUtils.isEmpty(updateVersion)
                    && !TextUtils.isEmpty(appVersion)) {
                // A positive compareVersion(a, b) is taken as a above b. Example: app 2.1.0,
                // update 2.3.0, fastMinVersion 2.0.0, mustMaxVersion 2.2.0: the update is newer,
                // 2.1.0 is above 2.0.0, so it prompts, and 2.2.0 above 2.1.0 makes the prompt
                // forced.
                int code = AppUtil.compareVersion(updateVersion, appVersion);
                if (code > 0) {
                    // 本app版本在忽略列表中则不提示；高于fastMinVersion才提示
                    // 最大强制版本大于本app版本时强制升级
                    boolean ifIgnore = false;
                    List<String> ignoreVersions = update.ignoreVersions;
                    if (EmptyUtil.isNotEmpty(ignoreVersions)) {
                        // An exact string match with the app's version name; a null or empty list
                        // never ignores.
                        ifIgnore = ignoreVersions.contains(appVersion) ? true : false;
                    }
                    // A strict comparison: an app version equal to fastMinVersion gets no prompt.
                    int fastresult = AppUtil.compareVersion(appVersion, fastMinVersion);
                    boolean ifFastUp = fastresult > 0 ? true : false;

                    if (!ifIgnore && ifFastUp) {
                        // Forced when mustMaxVersion is above the app version; with mustMaxVersion
                        // equal to the app version the prompt stays optional.
                        int forceResult = AppUtil.compareVersion(mustMaxVersion, appVersion);
                        boolean ifForceUp = forceResult > 0 ? true : false;
                        versionPopShow(ifForceUp);
                    }
                }
            }
        } catch (NumberFormatException e) {
            // A NumberFormatException from the comparisons is only printed, and no prompt is
            // shown.
            e.printStackTrace();
        }

    }

    @Override
    public void showTips(String tip) {
        ToastUtil.showToast(mContext, tip);
    }

    private void versionPopShow(boolean ifForceUp) {
        View contentVersionUpView = getLayoutInflater().inflate(R.layout.versionupdating_pop, null);

        TextView versionTv = (TextView) contentVersionUpView.findViewById(R.id.version_tv);
        TextView versionContent = (TextView) contentVersionUpView.findViewById(R.id.version_content);
        TextView tvComfig = (TextView) contentVersionUpView.findViewById(R.id.tv_confirm);
        TextView tvCacel = (TextView) contentVersionUpView.findViewById(R.id.tv_cancel);

        // Created without cancel restrictions; a forced update tightens them below before the
        // dialog is shown.
        mVersionDailog = new AlertDialog.Builder(this).create();
        mVersionDailog.setView(contentVersionUpView);
        mVersionDailog.setCanceledOnTouchOutside(true);

        //强制升级
        if (ifForceUp) {
            // A forced prompt has no cancel button and ignores outside touches and the back key,
            // so only the confirm button closes it.
            tvCacel.setVisibility(View.GONE);
            mVersionDailog.setCanceledOnTouchOutside(false);
            mVersionDailog.setCancelable(false);
        }

        // The text views are filled after show(); they belong to contentVersionUpView, which the
        // dialog already holds.
        mVersionDailog.show();
        if (mUpdate != null) {
            if (!TextUtils.isEmpty(mUpdate.version))
                versionTv.setText(mUpdate.version);
            if (!EmptyUtil.isEmpty(mUpdate.changelog)) {
                StringBuilder sb = new StringBuilder();
                // Each changelog line is followed by a newline, including the last; e.g. ["Fix A",
                // "Add B"] gives "Fix A\nAdd B\n".
                for (int i = 0; i < mUpdate.changelog.size(); i++) {
                    String content = mUpdate.changelog.get(i);
                    sb.append(content).append("\n");
                }
                versionContent.setText(sb.toString());
            }
        }

        tvComfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVersionDailog.dismiss();
                // Confirm always closes the dialog, even a forced one; the download starts only if
                // the network is available, otherwise a toast is shown.
                if (NetworkUtil.isNetAvailable(mContext)) {
                    loadNewVersionProgress();
                } else {
                    ToastUtil.showToast(mContext, "当前网络不可用");
                }
            }
        });
        tvCacel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVersionDailog.dismiss();
            }
        });
    }

    private void loadNewVersionProgress() {
        // The APK name is built from the update's version string.
        String apkName = "zuobiao_v" + mUpdate.version + ".apk";
        // getName keeps only the last path segment, so a version containing a path separator
        // yields a different name and the download is refused with a toast.
        if (!new File(apkName).getName().equals(apkName)) {
            ToastUtil.showToast(mContext, "下载新版本失败");
            return;
        }
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载更新...");
        // The range is 0 to 100, matching the percent values passed to onDownloading.
        progressDialog.setMax(100);
        progressDialog.show();

        // 下载文件
        String url = mUpdate.fullInstall;

        //下载 拼接
        // the app's own folder, where no other app can swap the file between the check and the install
        String downloadDirPath = getFilesDir().getAbsolutePath();
        // Same name as apkName above and as the one onActivityResult rebuilds, so all three refer
        // to the same file in getFilesDir().
        String fileName = "zuobiao_v" + mUpdate.version + ".apk";
        String storeFileMd5 = mUpdate.fileMD5;
        downFile(url, downloadDirPath, fileName, storeFileMd5, progressDialog);

    }

    private void downFile(String url, String downloadDirPath, String fileName, String storeFileMd5,
                          final ProgressDialog progressDialog) {
        //已存在，并且MD5也一致，直接跳过
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // When external storage reports mounted and this file already exists with an MD5 equal
            // to the expected one, the download is skipped and installation goes ahead at once.
            File dir = new File(downloadDirPath, fileName);
            if (dir.exists()) {
                // A file whose MD5 differs is not used here; the download below runs with the same
                // directory and name.
                if (MD5Util.getStreamMD5(dir.getPath()).equals(storeFileMd5)) {
                    progressDialog.setProgress(100);
                    progressDialog.dismiss();
                    installApkSupport(dir);
                    return;
                }
            }
        }

        // DownloadUtil reports progress and the result through these callbacks.
        DownloadUtil.getInstance().download(url, downloadDirPath, fileName, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onStartDownload() {

            }

            @Override
            public void onDownloading(String downloadUrl, int progress) {
                // Progress values go straight to the dialog, whose maximum is 100.
                progressDialog.setProgress(progress);
            }

            @Override
            public void onDownloadSuccess(final File file) {
                progressDialog.dismiss();
                // The install step is posted through the drawer container with a 500 ms delay
                // after the progress dialog closes.
                mFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        installApkSupport(file);
                    }
                }, 500);

            }

            @Override
            public void onDownloadFailed(Exception e) {
                // A failure closes the progress dialog and shows a toast on the UI thread; nothing
                // else is retried.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        ToastUtil.showToast(mContext, "下载新版本失败");
                    }
                });
            }
        });
    }

    private void installApk(final File file) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or missing file is dropped silently, without a toast.
                if (file != null && file.exists()) {
                    String fileMd5 = MD5Util.getStreamMD5(file.getPath());
                    // The installer is launched only when the file's MD5 matches the expected
                    // fileMD5 and hasSameSigner passes; a null fileMD5 or any mismatch shows the
                    // failure toast instead.
                    if (mUpdate.fileMD5 != null && mUpdate.fileMD5.equals(fileMd5)
                            && hasSameSigner(file)) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // NEW_TASK is set because the package installer runs as a separate
                        // activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // the installer reads the app's own file through the file provider (before 7.0 by its path)
                        file.setReadable(true, false);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(FileUtil.getFileUri(mContext, file), "application/vnd.android.package-archive");
                        // The result of this request code 0 is not handled in onActivityResult.
                        startActivityForResult(intent, 0);
                    } else {
                        ToastUtil.showToast(mContext, "下载新版本失败");
                    }
                }
            }
        });
    }

    private boolean hasSameSigner(File file) {
        try {
            PackageManager pm = getPackageManager();
            // Reads the package name and signatures of the downloaded archive without installing
            // it; an unreadable archive yields null and fails the check.
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || !getPackageName().equals(archiveInfo.packageName)
                    || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null) {
                return false;
            }
            // Both signature arrays become sets, so order and duplicates do not matter; the check
            // passes only when the archive and the installed app have the same signatures.
            return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void installApkSupport(final File file) {
        // From Android 8 (API 26) an app may install packages only after the user allows unknown
        // sources for it, which canRequestPackageInstalls reports.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //android 8的权限升级
            boolean haveInstallPermission = getPackageManager().canRequestPackageInstalls();
            // Logs whether permission is already granted; without it the user is sent to settings
            // and the install resumes in onActivityResult.
            LogUtil.d("haveInstallPermission: " + haveInstallPermission);
            // The dialog cannot be cancelled; "cancel" simply drops the install, and the file
            // stays in place.
            if (!haveInstallPermission) {
                //request Install Apk permission
                AlertDialog dailog = new AlertDialog.Builder(mContext)
                        .setMessage("安装应用需要打开未知来源权限，请去设置中开启权限")
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //此方法需要API >= 26才能使用
                                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + mContext.getPackageName()));
                                // Request code 10086 ties the settings return to the re-install
                                // branch in onActivityResult.
                                startActivityForResult(intent, 10086);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                dailog.show();
                LogUtil.d("haveInstallPermission: dialog show");
            } else {
                // 开启安装应用的Activity
                installApk(file);
            }
        } else {
            // 开启安装应用的Activity
            installApk(file);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only 10086 is handled; any other request code is ignored.
        switch (requestCode) {
            case 10086:
                //打开 未知来源权限后 再次 安装
                String downloadDirPath = getFilesDir().getAbsolutePath();
                // Rebuilds the same path that loadNewVersionProgress used, which needs mUpdate to
                // still hold the update that started this flow.
                String fileName = "zuobiao_v" + mUpdate.version + ".apk";
                File dir = new File(downloadDirPath, fileName);
                // If the file is there, installApkSupport runs again, checking the permission once
                // more; still without it, the settings dialog appears again.
                if (dir.exists()) {
                    installApkSupport(dir);
                }
                break;
        }
    }

}
