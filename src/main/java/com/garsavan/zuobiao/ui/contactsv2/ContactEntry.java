/*
 * Supplies the contacts tab to an entry host: its icon, a single fragment page, a left drawer view
 * and drawer-lock changes as the tab is selected or left. getFragment and getCurrentFragment share
 * one softly held MainContactsFragment. Both return the same instance until the garbage collector
 * clears it, and the next call then builds a new one. The drawer view is inflated once in the
 * constructor and reused.
 */
package com.garsavan.zuobiao.ui.contactsv2;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.ui.contactsv2.main.MainContactsFragment;
import com.garsavan.zuobiao.ui.main.BaseEntry;
import com.garsavan.zuobiao.ui.main.IEntryHost;

import java.lang.ref.SoftReference;

public class ContactEntry extends BaseEntry {
    private static final String TAG = ContactEntry.class.getSimpleName();

    /**
     * Starts empty so that the first request creates the fragment; the soft reference lets memory
     * pressure reclaim it.
     */
    private SoftReference<MainContactsFragment> mContactsFragment = new SoftReference<>(null);
    private Context mContext;
    private IEntryHost mHoster;
    private final View mailLeftView;

    public ContactEntry(Context context, IEntryHost host) {
        mContext = context;
        mHoster = host;
        // Inflated without a parent view, so nothing is attached here.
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

    /**
     * The position is ignored because getFragmentCount reports a single page.
     */
    @Override
    public Fragment getFragment(int position) {
        LogUtil.i(TAG, "ContactEntry  getFragment");
        MainContactsFragment fragment = mContactsFragment.get();
        if (fragment == null) {
            fragment = new MainContactsFragment();
            mContactsFragment = new SoftReference<MainContactsFragment>(fragment);
        }
        return fragment;
    }

    @Override
    public CharSequence getFragmentTitle(int position) {
        return "";
    }

    @Override
    public void onFragmentShown(int position, Fragment fragment) {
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
    public void onEntrySelected() {
        mHoster.setDrawerLockMode(false);
    }

    @Override
    public void onEntryUnSelected() {
        mHoster.setDrawerLockMode(true);
    }

    @Override
    public Fragment getCurrentFragment() {
        Log.i(TAG, "ContactEntry  getCurrentFragment");
        MainContactsFragment fragment = mContactsFragment.get();
        if (fragment == null) {
            fragment = new MainContactsFragment();
            mContactsFragment = new SoftReference<MainContactsFragment>(fragment);
        }
        return fragment;
    }
}
