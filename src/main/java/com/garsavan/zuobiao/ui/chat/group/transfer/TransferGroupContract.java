/*
 * Declares the presenter operations and view callbacks through which TransferGroupActivity and
 * TransferGroupPresenter talk to each other.
 */
package com.garsavan.zuobiao.ui.chat.group.transfer;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.data.model.viewmodel.GroupMemberViewModel;

import java.util.List;

public interface TransferGroupContract {

    /**
     * Base for the transfer presenter; its constructor binds it to a View through BasePresenter.
     */
    public abstract static class Presenter extends BasePresenter<TransferGroupContract.View> {

        public Presenter(Context context, TransferGroupContract.View view) {
            super(context, view);
        }

        /**
         * autoSync selects which data source supplies the member list.
         */
        public abstract void queryGroupMemberList(long groupId, boolean autoSync);

        public abstract void transferGroup(long groupId, long toMemberId);

    }

    public interface View extends BaseView{

        /**
         * showLoading/hideLoading drive the list refresh spinner, while
         * showLoadingDialog/hideLoadingDialog cover the transfer request.
         */
        void showLoading();

        void hideLoading();

        void showLoadingDialog();

        void hideLoadingDialog();

        void refreshListView(List<GroupMemberViewModel> groupMemberList);

        void transferSucceed();

        void showTips(String error);

    }

}
