/*
 * Supplies one schedule tab to its host: a tab icon, an empty title, a left drawer view inflated
 * once in the constructor, and a single ScheduleMainFragment. The fragment is held through a
 * SoftReference, so getFragment and getCurrentFragment return the same instance while it is
 * reachable and build a new one if memory pressure cleared it. Selecting the tab passes false to
 * the host's drawer lock and unselecting passes true, and onDestroy clears and drops the Rx
 * manager.
 */
package com.garsavan.zuobiao.schedule.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.schedule.ui.main.ScheduleMainFragment;
import com.garsavan.zuobiao.ui.main.BaseEntry;
import com.garsavan.zuobiao.ui.main.IEntryHost;

import java.lang.ref.SoftReference;

public class ScheduleEntry extends BaseEntry {
    private static final String TAG = ScheduleEntry.class.getSimpleName();

    /**
     * Starts empty, so the first fragment request creates the fragment, and a cleared reference is
     * replaced the same way later.
     */
    private SoftReference<ScheduleMainFragment> mScheduleMainFragment = new SoftReference<>(null);
    private Context mContext;
    private IEntryHost mHoster;
    private View scheduleLeftView;

    public ScheduleEntry(Context context, IEntryHost hoster) {
        mContext = context;
        // The Rx manager comes from the base class; onDestroy releases it.
        mRxManager = getRxManager();
        mHoster = hoster;
        scheduleLeftView = View.inflate(context, R.layout.schedule_left_layout, null);
    }

    @Override
    public int getTabIcon() {
        return R.drawable.ic_add_mail;
    }

    @Override
    public int getFragmentCount() {
        return 1;
    }

    @Override
    public CharSequence getFragmentTitle(int position) {
        return "";
    }

    @Override
    public View getLeftDrawView() {
        return scheduleLeftView;
    }

    @Override
    public Fragment getFragment(int position) {
        LogUtil.i(TAG,"ScheduleEntry  getFragment");
        // Same lazy lookup as getCurrentFragment; both read and replace this one reference, so
        // they hand back the same instance.
        ScheduleMainFragment fragment = mScheduleMainFragment.get();
        if (fragment == null) {
            fragment = new ScheduleMainFragment();
            mScheduleMainFragment = new SoftReference<>(fragment);
        }
        return fragment;
    }

    @Override
    public void onEntrySelected() {
        mHoster.setDrawerLockMode(false);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onEntryUnSelected() {
        mHoster.setDrawerLockMode(true);
    }

    @Override
    public void onFragmentShown(int position,Fragment fragment) {
    }

    @Override
    public Fragment getCurrentFragment() {
        Log.i(TAG,"ScheduleEntry  getCurrentFragment");
        ScheduleMainFragment fragment = mScheduleMainFragment.get();
        if (fragment == null) {
            fragment = new ScheduleMainFragment();
            mScheduleMainFragment = new SoftReference<>(fragment);
        }
        return fragment;
    }

    @Override
    public void onDestroy() {
        //注销RxBus
        if (mRxManager != null) {
            mRxManager.clear();
            // Nulling after clear makes a second onDestroy skip the block.
            mRxManager = null;
        }
    }
}
