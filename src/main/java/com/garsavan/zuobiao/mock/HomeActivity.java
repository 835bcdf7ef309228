/*
 * The main tabbed screen, a MainActivity that creates and registers four view entries (home, mail,
 * schedule, contact) and shows one of them. The tab index travels in a nested "data" bundle built
 * by start(); getArguments stores it in mSelectTab, and selectViewEntryByIndex must run after it,
 * both in onCreate and in onNewIntent. The back key first cancels multi-select in the mail box
 * fragments and otherwise sends the user to the launcher rather than calling super.onBackPressed.
 * The CubeUI login listener is set on each resume and cleared on destroy.
 */
package com.garsavan.zuobiao.mock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.zuobiao.ContactEntry;
import com.garsavan.zuobiao.HomeEntry;
import com.garsavan.zuobiao.MainActivity;
import com.garsavan.zuobiao.ScheduleEntry;
import com.garsavan.zuobiao.base.BaseFragment;
import com.garsavan.zuobiao.mail.ui.box.basebox.BaseBoxFragment;
import com.garsavan.zuobiao.mail.ui.box.starbox.StarBoxFragment;
import com.garsavan.zuobiao.mail.ui.entry.MailEntry;
import com.garsavan.zuobiao.service.AppService;
import com.garsavan.zuobiao.ui.home.HomeFragment;

public class HomeActivity extends MainActivity {
    private static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * Key of the tab index inside the "data" bundle; getArguments reads it back with the same key.
     */
    private static final String SELECT_TAB = "select_tab";

    /**
     * Request code whose result makes the home fragment check location permission again.
     */
    private static final int REQUEST_CODE_LOCATION_SOURCE_SETTINGS = 1000;

    private HomeEntry homeEntry;
    private ScheduleEntry scheduleEntry;
    private ContactEntry contactEntry;
    private MailEntry mailEntry;

    /**
     * Tab index read by selectViewEntryByIndex: 0 home, 1 mail, 2 schedule, 3 contact; any other
     * value leaves the displayed entry as it is.
     */
    private int mSelectTab;

    public static void start(Context context) {
        start(context, 0);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP clears activities that sit above an existing HomeActivity in the
     * task, so the home screen comes back on top.
     */
    public static void start(Context context, int selectTab) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bundle bundle = new Bundle();
        bundle.putInt(SELECT_TAB, selectTab);
        // The index goes into a nested bundle under "data", the only extra getArguments looks up.
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        AppService.start(this);

        homeEntry = new HomeEntry(this, this);
        scheduleEntry = new ScheduleEntry(this, this);
        contactEntry = new ContactEntry(this, this);
        mailEntry = new MailEntry(this, this);

        // Registered in the same order as the indices that selectViewEntryByIndex maps: home 0,
        // mail 1, schedule 2, contact 3.
        addViewEntry(homeEntry, mailEntry, scheduleEntry, contactEntry);

        // The launch intent decides the selected entry; without its bundle the home entry is selected.
        getArguments(getIntent());
        selectViewEntryByIndex();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.i(TAG, "onNewIntent");
        super.onNewIntent(intent);
        // A new intent without the bundle resets the tab to home (0), so the previous selection is
        // not kept.
        getArguments(intent);
        selectViewEntryByIndex();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtil.i("cloudz", TAG + "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtil.i("cloudz", TAG + "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.e("cloudz", TAG + "onDestroy");
        // Pairs with the registration in onResume, so CubeUI keeps no listener once this activity
        // is destroyed.
        CubeUI.getInstance().setLoginListener(null);
        // Frees image memory held through GlideUtil.
        GlideUtil.clearMemory(this);
    }

    @Override
    public void finish() {
        LogUtil.e("cloudz", TAG + "finish");
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_LOCATION_SOURCE_SETTINGS) {
            // Fragment 0 of the home entry must be a HomeFragment; any other type makes this cast
            // throw ClassCastException.
            HomeFragment homeFragment = (HomeFragment) homeEntry.getFragment(0);
            homeFragment.checkLocationPermission();
        }
    }

    @Override
    protected void onResume() {
        // Registered again on every resume, because onDestroy sets the listener back to null.
        CubeUI.getInstance().setLoginListener(this);
        super.onResume();
    }

    /**
     * 改变当前显示的菜单
     */
    private void selectViewEntryByIndex() {
        switch (mSelectTab) {
            case 0://主界面
                selectViewEntry(homeEntry);
                break;
            case 1://邮件
                selectViewEntry(mailEntry);
                break;
            case 2://日程
                selectViewEntry(scheduleEntry);
                break;
            case 3://通讯录
                selectViewEntry(contactEntry);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the mail entry directly; mSelectTab is not changed, so a later selectViewEntryByIndex
     * may switch away again.
     */
    public void setCurrent(){
        selectViewEntry(mailEntry);
    }

    private void getArguments(Intent intent) {
        Bundle bundleExtra = intent.getBundleExtra("data");
        if (bundleExtra != null) {
            // getInt returns 0 when the key is missing, which also selects home.
            mSelectTab = bundleExtra.getInt(SELECT_TAB);
            LogUtil.i(TAG, "getArguments select tab=" + mSelectTab);
            // Only negative values are clamped to 0; values above 3 are kept, and the switch then
            // leaves the current entry selected.
            if (mSelectTab < 0) {
                mSelectTab = 0;
            }
        } else {
            mSelectTab = 0;
        }
    }

    @Override
    public void onBackPressed() {
        // mDisplayEntry is the entry currently shown. StarBoxFragment is tested before
        // BaseBoxFragment, and its multi-select flag is isLongClick rather than isLongPress; if
        // the mail fragment is neither type, the key press does nothing.
        if(mDisplayEntry == mailEntry){
            // 多选状态下返回键先取消多选
            BaseFragment currentFragment = mailEntry.getCurrentFragment();
            if(currentFragment instanceof StarBoxFragment){
                StarBoxFragment fragment = (StarBoxFragment) currentFragment;
                if(fragment.isLongClick()){
                    fragment.setCancelMulti();
                }else {
                    replaceDefaultBackPressed();
                }
            }else if(currentFragment instanceof BaseBoxFragment){
                BaseBoxFragment fragment = (BaseBoxFragment) currentFragment;
                if(fragment.isLongPress()){
                    fragment.setCancelMulti();
                }else {
                    replaceDefaultBackPressed();
                }
            }
        }else {
            replaceDefaultBackPressed();
        }
    }

    private void replaceDefaultBackPressed(){
        // Opens the launcher in a new task instead of finishing, so this activity stays in the
        // background with its state.
        Intent home = new Intent(Intent.ACTION_MAIN, null);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(home);
    }
}
