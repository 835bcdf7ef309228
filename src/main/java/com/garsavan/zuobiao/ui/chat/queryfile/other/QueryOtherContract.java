/*
 * Contract between the other-files screen and its presenter. The presenter queries a chat's file
 * messages and deletes selected ones, and reports back through the view with the sectioned list on
 * success or error, a tip message, or a delete-done signal.
 */
package com.garsavan.zuobiao.ui.chat.queryfile.other;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.data.model.viewmodel.QueryFileSectionViewModel;
import com.garsavan.zuobiao.data.model.viewmodel.QueryFileViewModel;

import java.util.List;

/**
 * 其他文件查询
 */
public interface QueryOtherContract {

    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context, View view) {
            super(context, view);
        }

        public abstract void queryMessageOhter(String chatId, int sessionType);

        public abstract void deleteFileMessage(List<QueryFileViewModel> list);

    }

    interface View extends BaseView {

        void querySuccess(List<QueryFileSectionViewModel> list);

        void queryError(List<QueryFileSectionViewModel> list);

        void showTips(String msg);

        void deleteSuccess();

    }
}
