/*
 * Holds one tab's icon resource id, label resource id and fragment, set once in the constructor
 * and read through getters; TabLayout attaches each item to its tab view as tag and initial data.
 */
package com.garsavan.cubeware.widgets.tabview;

import android.support.v4.app.Fragment;

public class TabItem {

    private int mIconResId;
    private int mLabelResId;
    private Fragment mFragment;

    public TabItem(int iconResId, int labelResId, Fragment fragment) {
        mIconResId = iconResId;
        mLabelResId = labelResId;
        mFragment = fragment;
    }

    public int getIconResId() {
        return mIconResId;
    }

    public int getLabelResId() {
        return mLabelResId;
    }

    public Fragment getFragment() {
        return mFragment;
    }
}
