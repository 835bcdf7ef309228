/*
 * Abstract tab entry that hands its host the fragments, titles, tab icon and optional drawer
 * button for one tab, and receives callbacks for creation, selection, leaving and fragment
 * display. Each entry owns an RxManager that the constructor creates and onDestroy clears;
 * getRxManager creates it lazily, so a call after onDestroy yields a new one.
 */
package com.garsavan.zuobiao.ui.main;

import android.support.v4.app.Fragment;
import android.view.View;

import com.garsavan.cubeware.rx.RxManager;

public abstract class BaseEntry {
    //默认加载的位置
    private int mDefaultPos;
    protected RxManager mRxManager;

    protected BaseEntry() {
        // getRxManager is overridable, so a subclass override runs here before that subclass's own
        // fields are initialised.
        mRxManager = getRxManager();
    }

    /**
     * 创建时会调用
     */
    public abstract void onCreate();

    /**
     * 切换时会调用
     */
    public abstract void onEntrySelected();

    /**
     * 切换离开时会调用
     */
    public abstract void onEntryUnSelected();

    public abstract int getFragmentCount();

    /**
     * 获取child
     *
     * @param pos
     * @return
     */
    public abstract Fragment getFragment(int pos);

    /**
     * 返回title
     *
     * @param pos
     * @return
     */
    public CharSequence getFragmentTitle(int pos) {
        // Empty by default; entries with titled tabs override this per position.
        return "";

    }

    /**
     * 如果左侧需要弹出菜单，则需要提供此button用来监听事件
     * 不需要弹出则返回null
     *
     * @return 可为null
     */
    public abstract View getLeftDrawView();

    /**
     * 为TabLayout的tab设置一个图标
     *
     * @return 返回0是不设图标
     */
    public int getTabIcon() {
        return 0;
    }

    public int getDefaultPosition() {
        return mDefaultPos;
    }

    public void setDefaultPosition(int defaultPosition) {
        mDefaultPos = defaultPosition;
    }

    /**
     * 当fragment显示的时间点，需要做一些默认的操作
     *
     * @param pos
     * @param fragment
     */
    public abstract void onFragmentShown(int pos, Fragment fragment);

    public void onDestroy() {
        // The null check makes a second onDestroy do nothing.
        if (mRxManager != null) {
            mRxManager.clear();
            // Clearing the field lets a later getRxManager call build a fresh manager.
            mRxManager = null;
        }
    }

    protected RxManager getRxManager() {
        if (mRxManager == null) {
            mRxManager = new RxManager();
        }
        return mRxManager;
    }

    /**
     * 获取此entry中当前正在展示的Fragment
     *
     * @return
     */
    public abstract Fragment getCurrentFragment();
}
