/*
 * Defines the two sides of the chat media screen. The presenter loads a chat's messages and
 * deletes a selection, and the view gets results back as lists of section rows, as a toast text,
 * or as a delete notice.
 */
package com.garsavan.zuobiao.ui.chat.queryfile.pv;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.data.model.viewmodel.QueryFileSectionViewModel;
import com.garsavan.zuobiao.data.model.viewmodel.QueryFileViewModel;

import java.util.List;

public interface QueryPVContract {
    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context, View mView) {
            super(context, mView);
        }

        public abstract void queryPVMessage(String chatId, int sessionType);

        public abstract void deletePVMessage(List<QueryFileViewModel> list);
    }

    interface View extends BaseView {

        void querySuccess(List<QueryFileSectionViewModel> fileViewModelList);

        /**
         * This callback also takes a list, so the view can still show whatever rows the presenter
         * holds when loading fails or finds nothing.
         */
        void queryError(List<QueryFileSectionViewModel> fileList);

        void showTips(String tip);

        void deleteSuccess();
    }
}
