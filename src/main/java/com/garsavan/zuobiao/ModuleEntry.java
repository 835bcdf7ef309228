/*
 * Defines what a module gives the main screen: fragments addressed by position, a drawer view, a
 * tab icon and callbacks for creation, selection, deselection and destruction. mDefaultPos is the
 * position the host shows when the module is selected; it starts at 0 and the host overwrites it
 * via setDefaultPosition.
 */
package com.garsavan.zuobiao;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 *模块切换,主要是与tabbar的切换相关
 */

public abstract class ModuleEntry {
    //每个fragment的位置，默认的为0
    public int mDefaultPos = 0;

    //tabbar的图标
    public abstract int getTabIcon();

    //获取其中的一个fragment
    public abstract Fragment getFragment(int pos);

    //返回这个模块含有多少个fragment
    public abstract int getFragmentCount();

    //获取当前显示的fragment
    public abstract Fragment getCurrentFragment();

    //其中一个fragment显示后会被调用
    public abstract void onFragmentShown(int pos, Fragment fragment);

    //获取其中某个fragment的名字
    public CharSequence getFragmentTitle(int position) {
        return "";
    }

    //获取默认的一个fragment
    public int getDefaultPosition() {
        return mDefaultPos;
    }

    //设置默认的一个fragment
    public void setDefaultPosition(int pos) {
        mDefaultPos = pos;
    }

    //当切换到当前模块的view会被调用
    public abstract void onEntrySelected();

    //当切换到除当前模块的其他的view的时候会被调用
    public abstract void onEntryUnSelected();

    //左滑界面的显示情况
    public abstract View getLeftDrawView();

    //初始化模块
    public abstract void onCreate();
    //当界面退出的时候会被调用用来释放相应的内存
    public abstract void onDestroy();

}
