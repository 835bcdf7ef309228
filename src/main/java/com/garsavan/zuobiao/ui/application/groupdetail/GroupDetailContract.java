/*
 * Defines the two sides of the group detail screen. View receives loaded group data, outcomes of
 * quitting, dissolving and validate updates, the pin state and tip messages. Presenter takes a
 * group id, or the group's cube string as session id, for each operation.
 */
package com.garsavan.zuobiao.ui.application.groupdetail;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.data.model.viewmodel.GroupViewModel;

public interface GroupDetailContract {

    interface View extends BaseView {

        void refreshListView(GroupViewModel groupViewModel);

        void quitGroupSucceed(long groupId);

        void deleteGroupSucceed(long groupId);

        void showTips(String tips);

        void updateGroupValidateSuccess(boolean isValidate);

        void updateGroupValidateFail(boolean isValidate);

        void queryIsTopSucceed(boolean isTop);
    }

    abstract class Presenter extends BasePresenter<View> {
        public Presenter(Context context, View view) {
            super(context, view);
        }

        //通过groupId获取对应的群
        public abstract void queryGroupDetail(long groupId);

        //退群
        public abstract void quitGroup(long groupId);

        //解散群
        public abstract void deleteGroup(long groupId);

        /**
         * The activity passes confirmation as 1 or 0, with isValidate set to the opposite of the
         * switch's checked state.
         */
        public abstract void updateGroupValidate(long groupId, int confirmation, boolean isValidate);

        /**
         * The activity passes the group's cube string as sessionId and expects the answer through
         * queryIsTopSucceed.
         */
        public abstract void queryIsTop(String sessionId);

        public abstract void updateIsTop(String sessionId, boolean isTop);

    }
}
