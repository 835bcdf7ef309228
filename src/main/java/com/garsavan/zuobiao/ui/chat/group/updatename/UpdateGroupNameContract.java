/*
 * Pairs the group-name screen with its presenter. The presenter receives a context and a View and
 * drives the four View callbacks, while the screen calls updateGroupName to start the request.
 */
package com.garsavan.zuobiao.ui.chat.group.updatename;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;

public interface UpdateGroupNameContract {
    interface View extends BaseView {

        void showLoading();

        void hideLoading();

        void updateSucceed();

        void showTips(String tip);
    }

    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context, View mView) {
            super(context, mView);
        }

        public abstract void updateGroupName(long groupId,String groupName);
    }
}
