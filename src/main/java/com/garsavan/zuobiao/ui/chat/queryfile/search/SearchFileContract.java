/*
 * Links the search screen and its presenter: the presenter runs searchMessageOhter and reports the
 * rows through the view's SearchSuccess.
 */
package com.garsavan.zuobiao.ui.chat.queryfile.search;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.data.model.viewmodel.QueryFileViewModel;

import java.util.List;

public interface SearchFileContract {
    interface View extends BaseView {
        /**
         * Called on the main thread. The list may be empty, or null when building the rows failed.
         */
        void SearchSuccess(List<QueryFileViewModel> files);
    }

    abstract class Presenter extends BasePresenter<View> {
        public Presenter(Context context, View baseView) {
            super(context, baseView);
        }

        public abstract void searchMessageOhter(String content, String chatId, int type);

    }
}
