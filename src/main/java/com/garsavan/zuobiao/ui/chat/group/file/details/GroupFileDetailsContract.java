/*
 * Defines the view and presenter pair for the group-file details screens: the abstract presenter
 * takes a list of GroupFileViewModel to update locally, and the view exposes
 * updateLocalFileSuccess as its callback.
 */
package com.garsavan.zuobiao.ui.chat.group.file.details;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.ui.chat.group.file.data.model.viewmodel.GroupFileViewModel;

import java.util.List;

public interface GroupFileDetailsContract {

    interface View extends BaseView {

        void updateLocalFileSuccess();

    }

    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context, View mvpView) {
            super(context, mvpView);
        }

        /**
         * Takes a whole list of file models, not just one, even though each details screen shows a
         * single file.
         */
        public abstract void updateLocalFile(List<GroupFileViewModel> list);

    }
}
