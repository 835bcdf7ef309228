/*
 * Supplies the schedule module as a single-fragment entry: one ScheduleMainFragment held through a
 * soft reference and rebuilt whenever that reference has been cleared, plus a drawer view inflated
 * once in the constructor. Selecting this entry locks the host's drawer closed and deselecting
 * unlocks it.
 */
package com.garsavan.zuobiao;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.garsavan.cubeware.rx.RxManager;
import com.garsavan.zuobiao.schedule.ui.main.ScheduleMainFragment;

import java.lang.ref.SoftReference;

public class ScheduleEntry extends ModuleEntry {
    private static final String TAG = ScheduleEntry.class.getSimpleName();
    private Context mContext;
    private View scheduleLeftView;
    private IEntryHoster mHoster;
    /**
     * Starts empty, so the first lookup builds the fragment; the garbage collector may clear it
     * under memory pressure, and then the next lookup returns a new instance that showFragment
     * sees as different and puts in with a replace.
     */
    private SoftReference<ScheduleMainFragment> mScheduleMainFragment = new SoftReference<>(null);
private RxManager rxManager=new RxManager();
    public ScheduleEntry(Context context, IEntryHoster hoster) {
        mContext = context;
        mHoster = hoster;
        scheduleLeftView = View.inflate(mContext, R.layout.schedule_left_layout, null);
    }

    @Override
    public int getTabIcon() {
        return R.drawable.ic_add_mail;
    }

    @Override
    public Fragment getFragment(int pos) {
        Log.i(TAG, "ScheduleEntry  getFragment");
        // pos is ignored because the count is 1; this and getCurrentFragment share the same
        // reference, so both return the same instance while it survives.
        ScheduleMainFragment fragment = mScheduleMainFragment.get();
        if (fragment == null) {
            fragment = new ScheduleMainFragment();
            mScheduleMainFragment = new SoftReference<ScheduleMainFragment>(fragment);
        }
        return fragment;
    }

    @Override
    public int getFragmentCount() {
        return 1;
    }

    //左滑界面的显示情况
    @Override
    public View getLeftDrawView() {
        return scheduleLeftView;
    }

    //当主页切换到当前模块的view会被调用
    @Override
    public void onEntrySelected() {
        // false makes the host use LOCK_MODE_LOCKED_CLOSED, so the drawer cannot be swiped open
        // while this module is shown.
        mHoster.setDrawerLockMode(false);
    }

    //当切换到除当前模块的其他的view的时候会被调用
    @Override
    public void onEntryUnSelected() {
        // Unlocks the drawer again when another module takes over.
        mHoster.setDrawerLockMode(true);
    }

    //获取当前显示的fragment
    @Override
    public Fragment getCurrentFragment() {
        Log.i(TAG, "ScheduleEntry  getCurrentFragment");
        ScheduleMainFragment fragment = mScheduleMainFragment.get();
        if (fragment == null) {
            fragment = new ScheduleMainFragment();
            mScheduleMainFragment = new SoftReference<ScheduleMainFragment>(fragment);
        }
        return fragment;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        rxManager.clear();

    }

    @Override
    public void onFragmentShown(int pos, Fragment fragment) {

    }

    @Override
    public CharSequence getFragmentTitle(int position) {
        return "";
    }

}
