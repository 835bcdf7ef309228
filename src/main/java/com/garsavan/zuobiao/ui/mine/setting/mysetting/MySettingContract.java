/*
 * Declares the settings screen's contract: a presenter that can change the group-invite setting on
 * the server, and a view that can show a message and undo the switch change when that fails.
 */
package com.garsavan.zuobiao.ui.mine.setting.mysetting;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;

/**
 * 设置
 */

public interface MySettingContract {

    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context, View view) {
            super(context,view);
        }
        
        /**
         * The activity passes 1 for on and 0 for off.
         */
        public abstract void modifyInviteGroupSwitch(int switchStatus);
    }

    interface View extends BaseView {

        public void showMessage(String msg);
        
        void modifyInviteGroupFail();
    }
}
