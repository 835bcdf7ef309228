/*
 * Pairs the card-edit screen with its presenter: View lists the callbacks the presenter uses to
 * show progress and report results, and Presenter adds a single updateCard request on top of
 * BasePresenter.
 */
package com.garsavan.zuobiao.ui.chat.group.card.edit;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.ui.chat.group.card.data.model.viewmodel.GroupCardViewModel;

public interface GroupCardEditContract {
    interface View extends BaseView{
        void showLoading();

        void hideLoading();

        void updateSuccess();

        void showTips(String msg);

    }

    abstract class Presenter extends BasePresenter<View>{

        public Presenter(Context context, View view) {
            super(context, view);
        }

        /**
         * Package-private, so only classes in this package, such as the activity, can call it.
         */
        abstract void updateCard(GroupCardViewModel data);


    }
}
