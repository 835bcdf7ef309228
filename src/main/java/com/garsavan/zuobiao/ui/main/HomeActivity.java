/*
 * Home screen that registers four entries (recent, mail, schedule, contacts) with its MainActivity
 * base and selects one from the int "select_tab" carried in a "data" bundle of the intent.
 * onCreate and onNewIntent both pass their intent to getArguments and then call
 * selectViewEntryByIndex, so relaunching with start(context, tab) can switch tabs. On the mail
 * entry, Back first leaves multi-select and then filter mode. Otherwise it sends the user to the
 * launcher home screen instead of finishing this activity.
 */
package com.garsavan.zuobiao.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.zuobiao.mail.ui.box.basebox.BaseBoxFragment;
import com.garsavan.zuobiao.mail.ui.entry.MailEntry;
import com.garsavan.zuobiao.schedule.ui.ScheduleEntry;
import com.garsavan.zuobiao.service.AppService;
import com.garsavan.zuobiao.statistics.ReportManager;
import com.garsavan.zuobiao.ui.contactsv2.ContactEntry;
import com.garsavan.zuobiao.ui.recent.RecentEntry;

/**
 * 主页面
 */
public class HomeActivity extends MainActivity {
    private static final String TAG = HomeActivity.class.getSimpleName();

    /**
     * Key of the tab index inside the bundle stored under the extra "data".
     */
    private static final String SELECT_TAB = "select_tab";

    private RecentEntry recentEntry;

    private ScheduleEntry scheduleEntry;

    private ContactEntry contactEntry;

    private MailEntry mailEntry;

    /**
     * Only getArguments writes this value, from onCreate and onNewIntent. Both select with the
     * value read from their intent, which is 0 (the recent tab) when none is given.
     */
    private int mSelectTab; //用于在fragment加载完毕后，主动选择fragment

    private static final int REQUEST_CODE_LOCATION_SOURCE_SETTINGS = 1000;

    /**
     * No bundle is attached, so getArguments falls back to tab 0, the recent entry.
     */
    public static void startHomeActivity(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        context.startActivity(intent);
    }

    public static void start(Context context) {
        HomeActivity.start(context, IEntryHost.RECENT_TAB_INDEX);
    }

    public static void start(Context context, int selectTab) {
        Intent intent = new Intent(context, HomeActivity.class);
        // CLEAR_TOP removes any activities stacked above an existing HomeActivity in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putInt(SELECT_TAB, selectTab);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("===", "===");
        LogUtil.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        AppService.start(this);
        recentEntry = new RecentEntry(this, this);
        scheduleEntry = new ScheduleEntry(this, this);
        contactEntry = new ContactEntry(this, this);
        mailEntry = new MailEntry(this, this);

        // The order recent, mail, schedule, contact matches the IEntryHost index constants 0 to 3.
        addViewEntry(recentEntry, mailEntry, scheduleEntry, contactEntry);
        // getArguments must run first because selectViewEntryByIndex reads the mSelectTab it sets.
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
        // Request code 1000 marks a return from the location settings screen.
        if (requestCode == REQUEST_CODE_LOCATION_SOURCE_SETTINGS) {
            //定位设置界面返回后重新检查定位权限
            recentEntry.checkLocationPermission();
        }
    }

    @Override
    protected void onResume() {
        CubeUI.getInstance().setLoginListener(this);
        super.onResume();
    }

    private void selectViewEntryByIndex() {
        // Negative values were already clamped to 0 by getArguments; values above 3 reach default
        // and change nothing. For example, tab 2 selects the schedule entry and also reports an
        // event.
        switch (mSelectTab) {
            case IEntryHost.RECENT_TAB_INDEX:
                selectEntry(recentEntry);
                break;
            case IEntryHost.MAIL_TAB_INDEX:
                selectEntry(mailEntry);
                break;
            case IEntryHost.SCHEDULE_TAB_INDEX:
                selectEntry(scheduleEntry);
                ReportManager.getInstance().reportEvent(this, "A_C_CONTACT_ADD");
                break;
            case IEntryHost.CONTACT_TAB_INDEX:
                selectEntry(contactEntry);
                break;
            default:
                break;
        }
    }

    public void goMailEntry() {
        selectEntry(mailEntry);
    }

    private void getArguments(Intent intent) {
        Bundle bundle = intent.getBundleExtra("data");
        if (bundle != null) {
            // Bundle.getInt yields 0 when the key is absent, so a bundle without "select_tab"
            // opens the recent tab.
            mSelectTab = bundle.getInt(SELECT_TAB);
            LogUtil.i(TAG, "getArguments select tab=" + mSelectTab);
            // For example, -1 becomes 0, the recent entry.
            if (mSelectTab < 0) {
                mSelectTab = 0;
            }
        } else {
            mSelectTab = 0;
        }
    }

    @Override
    public void onBackPressed() {
        // Reference comparison: this branch runs only while the mail entry is the one shown.
        if (mCurrentEntry == mailEntry) {
            BaseBoxFragment fragment = mailEntry.getCurrentFragment();
            // Checked in order: a long-press multi-select is cancelled first, then an active
            // filter is cleared, and only then does Back leave the app.
            if (fragment.isLongPress()){
                fragment.setCancelMulti();
            } else if (fragment.isFilter()){
                fragment.setFilter();
            } else {
                replaceDefaultBackPressed();
            }
        } else {
            replaceDefaultBackPressed();
        }
    }

    private void replaceDefaultBackPressed() {
        // Starting the launcher's home intent in a new task puts the app in the background instead
        // of finishing it, so this activity and its entries stay alive.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);

    }
}
