/*
 * Runs the main screen: a bottom tab bar, a side drawer and a fragment container, switching
 * between ModuleEntry modules registered through addViewEntry. A tab's holder index either selects
 * the entry at that position in mViewEntries through selectViewEntry, or, for -1, opens a popup of
 * shortcuts. selectViewEntry notifies the old and new entries, puts the new entry's default
 * fragment in the container and its view in the drawer frame. Network callbacks and an
 * account-count event update fields that decide the no-network banner and where "write mail"
 * leads. A first-login check, run on tab bar layout, shows a stepped highlight guide.
 */
package com.garsavan.zuobiao;

import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import android.widget.Toast;

import com.garsavan.cubeware.receiver.NetworkStateReceiver;
import com.garsavan.cubeware.rx.RxManager;
import com.garsavan.cubeware.rx.RxPermissionUtil;
import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.mail.data.model.viewmodel.WriteMailModel;
import com.garsavan.zuobiao.mail.ui.entry.MailEntry;
import com.garsavan.zuobiao.mail.ui.settings.addaccount.AddMailAccountActivity;
import com.garsavan.zuobiao.mail.ui.writemail.WriteMailActivity;
import com.garsavan.zuobiao.mail.utils.MailUtil;
import com.garsavan.zuobiao.schedule.ui.create.CreateScheduleActivity;
import com.garsavan.zuobiao.ui.addfriend.AddFriendActivity;
import com.garsavan.zuobiao.ui.home.homep2pcall.HomeP2pCallActivity;
import com.garsavan.zuobiao.ui.scan.ScanFinishedListener;
import com.garsavan.zuobiao.ui.zxing.MipcaActivityCapture;
import com.garsavan.zuobiao.ui.zxing.ScanOption;
import com.garsavan.zuobiao.utils.SpUtil;
import com.garsavan.zuobiao.widget.tabbar.NavigateTabBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.position.OnTopPosCallback;
import zhy.com.highlight.shape.RectLightShape;

public class MainActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener, NetworkStateReceiver.NetworkStateChangedListener, IEntryHoster {
    private static final String TAG = MainActivity.class.getSimpleName();
    private DrawerLayout mDrawerLayout;
    private FragmentManager mFragmentManager;

    private ViewPager mViewpagerFirst;
    private FrameLayout mFrameLayout;
    private List<View> mViews;
    private List<ImageView> mDots;
    private NavigateTabBar tabBar;
    private MyPagerAdapter myPagerAdapter;
    private int oldPosition;
    private DrawerLayout mIsDrawerLayout;
    private LinearLayout write_mails;
    private LinearLayout add_schedule;
    private LinearLayout add_friend;
    private LinearLayout call_friend;
    private FrameLayout mContainer;
    private LinearLayout Onesweep_ll;
    private HighLight mHightLight;

    private PopupWindow popupWindow;
    private View contentView;
    private LayoutInflater mInflater;
    private int tabIndex;

    /**
     * Keeps the bundle passed to onCreate; initTabBar hands it to the tab bar's restore call.
     */
    protected Bundle mSavedInstanceState;

    /**
     * Modules in registration order; the tab listener indexes into this list and selectViewEntry
     * looks an entry up here to select its tab.
     */
    private List<ModuleEntry> mViewEntries = new ArrayList<>();
    /**
     * Null until the first selectViewEntry; showFragment, replaceDrawView and the tab listener
     * dereference it, so an entry must be selected before they run.
     */
    protected ModuleEntry mDisplayEntry;
    private RelativeLayout mNo_Work_Tip_rl;
    /**
     * Starts true, so the banner stays hidden until the receiver reports a lost connection.
     */
    private boolean isNetWork = true;
    /**
     * Fragment last put into main_container; showFragment compares against it to skip a replace
     * when the same fragment is requested again.
     */
    private Fragment mCurrenFragment;
    private RxManager mRxManager;
    private boolean isDarkMode = true;
    private boolean isHasExecute = false;
    /**
     * Set only from the "event_account_size" event; while it is 0 the write-mail shortcut opens
     * the add-account screen instead of the editor.
     */
    private int mAccountSize = 0;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main_temp;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mSavedInstanceState = savedInstanceState;
    }
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        mRxManager = new RxManager();
        mFragmentManager = getSupportFragmentManager();
        mFrameLayout = (FrameLayout) findViewById(R.id.letf_fragment);
        mIsDrawerLayout = (DrawerLayout) findViewById(R.id.side_drawerLayout);
        mContainer = (FrameLayout) findViewById(R.id.main_container);
        mNo_Work_Tip_rl = (RelativeLayout) findViewById(R.id.no_network_tip_rl);
        //监听view树的变化当有小的变化回调onGlobalLayout()
        mContainer.getViewTreeObserver().addOnGlobalLayoutListener(this);
        //注册网络监听
        NetworkStateReceiver.getInstance().addNetworkStateChangedListener(this);
        // The tab listener uses popupWindow, created by PopWindow_show after this; that works
        // because the listener only runs on a later tap.
        initDrawer();
        initTabBar();
        PopWindow_show();
        // This listener is never removed, so checkInfo runs on every layout pass of the tab bar;
        // checkInfo clears the stored key, so the guide can appear only once per stored key.
        tabBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkInfo();
            }
        });
    }

    /**
     * 展示下一个新手引导view
     */
    private void showNextKnownTipView() {
        // Builds a three-step guide over the more button, the message button and the tab bar's
        // third child (the middle button added third in initTabBar); autoRemove(false) with
        // enableNext keeps it on screen until clickNext steps through or removes it.
        mHightLight = new HighLight(this)
                .maskColor(0x6F000000)
                .autoRemove(false)
                .intercept(true)
                .enableNext()
                .anchor(mIsDrawerLayout)
                .addHighLight(R.id.main_more, R.layout.novice_guide_1, new zhy.com.highlight.position.OnBottomPosCallback(), new RectLightShape())
                .addHighLight(R.id.main_message, R.layout.novice_guide_2, new zhy.com.highlight.position.OnBottomPosCallback(), new RectLightShape())
                .addHighLight(tabBar.getChildAt(2), R.layout.novice_guide_3, new OnTopPosCallback(80) {
                    @Override
                    public void posOffset(float offsetPer, float offsetValue, RectF rectF, HighLight.MarginInfo marginInfo) {
                        marginInfo.rightMargin = 8;
                        super.posOffset(offsetPer, offsetValue, rectF, marginInfo);
                    }
                }, new RectLightShape());
        mHightLight.show();
    }

    /**
     * Steps the guide forward while steps remain, otherwise removes it; mHightLight is only
     * assigned in showNextKnownTipView, so that must have run first.
     */
    public void clickNext(View view) {
        if (mHightLight.isShowing() && mHightLight.isNext()) {
            mHightLight.next();
        } else {
            mHightLight.remove();
        }
    }

    /**
     * Shows the guide only when "user_key" is non-empty and equals "user_account", then always
     * clears "user_key". Example: both "a" gives the guide, and the key becomes "", so the next
     * layout pass fails the isEmpty check and skips it.
     */
    private void checkInfo() {
        String user_key = SpUtil.getString("user_key", "");
        String account = SpUtil.getString("user_account", "");
        //判断是否是第一次登录，如果是显示新手引导界面
        if (!TextUtils.isEmpty(user_key) && user_key.equals(account)) {
            showNextKnownTipView();
        }
        SpUtil.setString("user_key", "");
    }

    /**
     * 主页面弹窗中各入口的点击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every click routed here closes the popup first, whichever entry was tapped.
        popupWindow.dismiss();
        switch (v.getId()) {
            case R.id.mail_send_error_rl:
                //邮件发送失败
                if(mViewEntries == null || mViewEntries.isEmpty()){
                    return;
                }
                for(ModuleEntry mViewEntry : mViewEntries){
                    if(mViewEntry instanceof MailEntry){
                        selectViewEntry(mViewEntry);
                        MailEntry mailEntry = (MailEntry)mViewEntry;
                        //直接跳转到发件箱
                        mailEntry.skipToFolder(MailUtil.getOutBoxName());
                        break;
                    }
                }
                break;
            case R.id.write_mails_ll:
                //写邮件
                if(mAccountSize>0){
                    WriteMailActivity.start(mContext, new WriteMailModel());
                }else{
                    AddMailAccountActivity.start(this);
                }
                break;
            case R.id.add_schedule_ll:
                //添加日程
                Calendar calendar = Calendar.getInstance();
                String year1 = calendar.get(Calendar.YEAR) + "";
                String month = calendar.get(Calendar.MONTH) + 1 + "";
                String day = calendar.get(Calendar.DAY_OF_MONTH) + "";
                String startHour = DateUtil.getCurrentHour();
                String startMin = DateUtil.getCurrentMinute();
                String dateStartTime = year1 + "-" + month + "-" + day + " " + startHour + ":" + startMin;
                Date date = DateUtil.stringToDate(dateStartTime, "yyyy-MM-dd HH:mm");
                CreateScheduleActivity.start(this,date.getTime());
                break;
            case R.id.add_friend_ll:
                //添加好友
                AddFriendActivity.start(this);
                break;
            case R.id.call_phone:
                //打电话
                HomeP2pCallActivity.start(mContext);
                break;
            case R.id.Onesweep_ll:
                // The scanner opens only when the camera permission result is true; a denial shows
                // a toast and stays on this screen.
                RxPermissionUtil.requestCameraPermission(this)
                        .subscribe(new rx.functions.Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                if (aBoolean) {
                                    //设置扫描框的样式（默认扫描框）
                                    ScanOption scanOption = new ScanOption();
                                    scanOption.lineDrawable = R.drawable.ic_scan_line;
                                    MipcaActivityCapture.start(MainActivity.this, new ScanFinishedListener(MainActivity.this), scanOption);
                                } else {
                                    ToastUtil.showToast(MainActivity.this, Toast.LENGTH_SHORT, getString(R.string.request_camera_permission));
                                }
                            }
                        });
                break;
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Tapping the no-network banner opens the system settings screen.
        mNo_Work_Tip_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
            }
        });
        // Only Integer payloads update the account count; other payload types leave the last value
        // in place.
        mRxManager.on("event_account_size", new rx.functions.Action1<Object>() {
            @Override
            public void call(Object o) {

                if(o !=null && o instanceof Integer){
                    mAccountSize = (Integer)o;
                }
            }
        });
    }

    @Override
    public void onNetworkStateChanged(boolean netWorkState) {
        isNetWork = netWorkState;
        if (netWorkState || mDisplayEntry instanceof MailEntry) {
            mNo_Work_Tip_rl.setVisibility(View.GONE);
        } else {
            mNo_Work_Tip_rl.setVisibility(View.VISIBLE);
        }
    }

    private void initDrawer() {
        // Same layout id as mIsDrawerLayout in initView, so both fields refer to the same drawer.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.side_drawerLayout);
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // A clickable drawer view consumes touches, so taps on empty drawer space do not
                // reach the content under it.
                drawerView.setClickable(true);
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }
        });
    }

    private void initTabBar() {
        tabBar = (NavigateTabBar) findViewById(R.id.main_tabbar);
        tabBar.setTabSelectListener(new NavigateTabBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(NavigateTabBar.ViewHolder holder) {
                // -1 marks the middle button; other values index mViewEntries. A switch only
                // happens when the displayed entry's current fragment is visible.
                tabIndex = holder.tabIndex;
                if (tabIndex != -1) {
                    //判断当前对应的fragment是否显示
                    if (mDisplayEntry.getCurrentFragment().isVisible()) {
                        selectViewEntry(mViewEntries.get(tabIndex));
                    }
                } else {
                    popupWindow.showAtLocation(tabBar, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });
        tabBar.onRestoreInstanceState(mSavedInstanceState);
        // The last arguments number the module tabs 0 to 3 and give the middle button -1, matching
        // the -1 check in the select listener.
        tabBar.addTab(new NavigateTabBar.TabParam(R.drawable.shouye_icon_wxz, R.drawable.shouye_icon_xz, "首页", 0));
        tabBar.addTab(new NavigateTabBar.TabParam(R.drawable.youjian_icon_wxz, R.drawable.youjian_icon_xz, "邮件", 1));
        tabBar.addTab(new NavigateTabBar.TabParam(R.drawable.gengduo_icon, R.drawable.gengduo_icon, "", -1));
        tabBar.addTab(new NavigateTabBar.TabParam(R.drawable.rili_icon_wxz, R.drawable.rili_icon_xz, "日历", 2));
        tabBar.addTab(new NavigateTabBar.TabParam(R.drawable.lixiren_icon_wxz, R.drawable.lixiren_icon_xz, "联系人", 3));

    }

    //在底部导航条的位置显示小红点
    @Override
    public void setTabRedPoint(int index) {
        tabBar.setReaPoint(index);
    }

    //去掉小红点信息
    @Override
    public void cancelRedPoint(int index) {
        tabBar.cancelRedPoint(index);
    }

    //在底部导航条的位置显示红色提示信息
    @Override
    public void setTabRedNum(int index, int number) {
        tabBar.setRedNum(index, number);
    }

    //去掉小红点提示信息
    @Override
    public void cancelTabRedNum(int index) {
        tabBar.cancelRedNumt(index);
    }

    //按返回键的时候对popwindon的处理
    @Override
    public void onBackPressed() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }
    /**
     * 展示某个界面
     */
    @Override
    public void selectEntryFragment(int position) {
        // Stores the position as the entry's default, so selecting the entry again returns to it;
        // ignored when no entry is shown or it has no fragments.
        if (mDisplayEntry != null && mDisplayEntry.getFragmentCount() > 0) {
            mDisplayEntry.setDefaultPosition(position);
            showFragment(position);
        }
    }

    /**
     * 打开或者关闭左侧菜单
     */
    @Override
    public void setDrawState(boolean open) {
        if (open) {
            mDrawerLayout.openDrawer(Gravity.START);
        } else {
            mDrawerLayout.closeDrawers();
        }
    }

    /**
     * 是否设置可以打开左侧菜单
     */
    @Override
    public void setDrawerLockMode(boolean clickable) {
        if (clickable) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {

            // LOCKED_CLOSED keeps the drawer shut and blocks the swipe that would open it.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * 关闭左侧菜单
     */
    @Override
    public void setCloseDrawer() {
        mDrawerLayout.closeDrawers();
    }

    /**
     * 设置tabbar显示隐藏
     */
    @Override
    public void setGoneTabbar(boolean isGone) {
        if (isGone) {
            tabBar.setVisibility(View.GONE);
        } else {
            tabBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each entry is created as soon as it is added; the order of arguments fixes the list
     * positions that tab indices map to.
     */
    protected void addViewEntry(ModuleEntry... entries) {
        for (ModuleEntry viewEntry : entries) {
            mViewEntries.add(viewEntry);
            //初始化相应的entry和fragment
            viewEntry.onCreate();
            LogUtil.i(TAG, "init entry and Fragment");
        }

        updateMainTabs();
    }

    protected void selectViewEntry(ModuleEntry viewEntry) {
        // Reselecting the displayed entry is a no-op. The old entry is told it is unselected
        // before the field changes, and the new one is told after its default fragment is shown.
        if (mDisplayEntry != viewEntry) {
            //判断当前选择的如果是邮件界面就不展示无网络的红色提示条
            if (viewEntry instanceof MailEntry) {
                mNo_Work_Tip_rl.setVisibility(View.GONE);
            } else {
                if (isNetWork) {
                    mNo_Work_Tip_rl.setVisibility(View.GONE);
                } else {
                    mNo_Work_Tip_rl.setVisibility(View.VISIBLE);
                }
            }
            clearViewPagerCache();
            if (mDisplayEntry != null) {
                mDisplayEntry.onEntryUnSelected();
            }
            mDisplayEntry = viewEntry;
            //展示当前选择的fragment界面
            showFragment(mDisplayEntry.getDefaultPosition());
            mDisplayEntry.onEntrySelected();
            //设置当前左侧抽屉里面的东西
            replaceDrawView();

            // An entry not in mViewEntries gives -1, and then the tab bar selection is left
            // unchanged.
            int index = mViewEntries.indexOf(viewEntry);
            if (index != -1)
                tabBar.select(index);
        }
    }

    //设置当前左侧抽屉里面的东西
    private void replaceDrawView() {
        // All views are removed before adding, so the same drawer view can be added again on a
        // later call; Android refuses to add a view that still has a parent.
        View oldView = mDisplayEntry.getLeftDrawView();
        mFrameLayout.removeAllViews();
        mFrameLayout.addView(oldView);
    }

    //更新主页面的tabbar，目前为空实现
    private void updateMainTabs() {

    }

    //清空viewpager的缓存，目前为空实现
    private void clearViewPagerCache() {

    }


    //展示某个fragment
    protected void showFragment(int position) {
        // commitAllowingStateLoss lets the replace commit even after state has been saved, at the
        // cost of it not being restored. The field and onFragmentShown are updated even when the
        // fragment was unchanged and no replace happened.
        replaceDrawView();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        Fragment targetFragment = mDisplayEntry.getFragment(position);
        if (targetFragment != mCurrenFragment) {
            transaction.replace(R.id.main_container, targetFragment).commitAllowingStateLoss();
        }
        mCurrenFragment = targetFragment;
        mDisplayEntry.onFragmentShown(position, mCurrenFragment);
    }

    //布局变化时回调，此处不做处理
    @Override
    public void onGlobalLayout() {
    }

    //底部更多按钮的popwindon
    private void PopWindow_show() {
        // Builds the full-width "more" popup once; its two inflated pages hold the shortcuts, all
        // wired to this activity's onClick.
        contentView = LayoutInflater.from(this).inflate(R.layout.popwindon, null);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置触摸获取焦点
        popupWindow.setFocusable(true);
        //设置popwindon背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置外部点击是否消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        mViewpagerFirst = (ViewPager) contentView.findViewById(R.id.viewpager_first);
        mInflater = getLayoutInflater();
        mViews = new ArrayList<>();
        View view1 = mInflater.inflate(R.layout.viewpager_item_one, null);
        View view2 = mInflater.inflate(R.layout.viewpager_item_two, null);
        mViews.add(view1);
        mViews.add(view2);
        // The first page holds four shortcuts and the second holds the scan shortcut.
        write_mails = (LinearLayout) view1.findViewById(R.id.write_mails_ll);
        add_schedule = (LinearLayout) view1.findViewById(R.id.add_schedule_ll);
        add_friend = (LinearLayout) view1.findViewById(R.id.add_friend_ll);
        call_friend = (LinearLayout) view1.findViewById(R.id.call_phone);
        Onesweep_ll = (LinearLayout) view2.findViewById(R.id.Onesweep_ll);
        write_mails.setOnClickListener(MainActivity.this);
        add_schedule.setOnClickListener(MainActivity.this);
        add_friend.setOnClickListener(MainActivity.this);
        call_friend.setOnClickListener(MainActivity.this);
        Onesweep_ll.setOnClickListener(MainActivity.this);
        mDots = new ArrayList<>();
        ImageView dot1 = (ImageView) contentView.findViewById(R.id.imageview_dot1);
        ImageView dot2 = (ImageView) contentView.findViewById(R.id.imageview_dot2);
        mDots.add(dot1);
        mDots.add(dot2);
        mDots.get(0).setImageResource(R.drawable.dot_normal);
        myPagerAdapter = new MyPagerAdapter(mViews);
        mViewpagerFirst.setCurrentItem(0);
        mViewpagerFirst.setAdapter(myPagerAdapter);
        //当viewpage页面滑动的时候改变底下小圆点的状态
        mViewpagerFirst.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected page's dot gets dot_normal and every other dot gets dot_focused,
                // which is why dot 0 starts as dot_normal.
                for (int i = 0; i < mDots.size(); i++) {
                    if (i == position)
                        mDots.get(i).setImageResource(R.drawable.dot_normal);
                    else
                        mDots.get(i).setImageResource(R.drawable.dot_focused);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A finger lifted above the pager's top edge closes the popup; example: pager top 120 px,
        // release at y 50 closes it, release at y 200 keeps it. Returning true consumes all
        // touches on the content view.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = contentView.findViewById(R.id.viewpager_first).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRxManager != null) {
            mRxManager.clear();
            mRxManager = null;
        }
        for(ModuleEntry mViewEntry : mViewEntries){
            mViewEntry.onDestroy();
        }
        NetworkStateReceiver.getInstance().removeNetworkStateChangedListener(this);
    }
}
