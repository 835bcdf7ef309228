/*
 * Supplies the contacts module to a tabbed host: one contacts fragment, a left drawer view
 * inflated once in the constructor, and drawer locking tied to tab selection. The fragment is held
 * only through a soft reference. Both getFragment and getCurrentFragment recreate it whenever
 * memory pressure has cleared that reference, so either call may return a new instance.
 */
package com.garsavan.zuobiao;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.garsavan.zuobiao.ui.contactsv2.main.MainContactsFragment;

import java.lang.ref.SoftReference;

/**
 * 联系人入口
 */

public class ContactEntry extends ModuleEntry {

    private final View mailLeftView;

    private Context mContext;
    private IEntryHoster mHoster;
    private static final String TAG = ContactEntry.class.getSimpleName();
    /**
     * Starts empty, so the first fragment request always creates the fragment.
     */
    private SoftReference<MainContactsFragment> mContactsFragment = new SoftReference<>(null);

    public ContactEntry(Context context, IEntryHoster hoster) {

        mContext = context;
        mHoster = hoster;
        mailLeftView = View.inflate(mContext, R.layout.contact_left_layout, null);

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getTabIcon() {

        return R.drawable.ic_add_mail;
    }

    @Override
    public Fragment getFragment(int position) {
        Log.i(TAG, "ContactEntry  getFragment");
        MainContactsFragment fragment = mContactsFragment.get();
        if (fragment == null){
            fragment = new MainContactsFragment();
            // Replaces the cleared reference; the new fragment stays alive only while some other
            // object holds it strongly.
            mContactsFragment = new SoftReference<>(fragment);
        }
        return fragment;
    }

    @Override
    public int getFragmentCount() {
        return 1;
    }

    @Override
    public View getLeftDrawView() {
        return mailLeftView;
    }

    @Override
    public void onFragmentShown(int position, Fragment fragment) {
    }

    @Override
    public void onEntrySelected() {
        // Selecting this tab unlocks the drawer and unselecting locks it again, since the hoster's
        // flag means unlock.
        mHoster.setDrawerLockMode(false);
    }

    @Override
    public void onEntryUnSelected() {
        mHoster.setDrawerLockMode(true);
    }

    @Override
    public CharSequence getFragmentTitle(int position) {
        return "";
    }

    @Override
    public Fragment getCurrentFragment() {
        Log.i(TAG, "ContactEntry  getCurrentFragment");
        MainContactsFragment fragment = mContactsFragment.get();
        if (fragment == null){
            fragment = new MainContactsFragment();
            mContactsFragment = new SoftReference<>(fragment);
        }
        return fragment;
    }


}
