/*
 * Declares the view and presenter pair for the chat file list: the presenter loads the file
 * messages of one chat and deletes selected ones, and reports back through the view callbacks.
 */
package com.garsavan.zuobiao.ui.chat.queryfile.file;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.data.model.viewmodel.QueryFileSectionViewModel;
import com.garsavan.zuobiao.data.model.viewmodel.QueryFileViewModel;

import java.util.List;

public interface QueryFileContract {
    interface View extends BaseView{
        void querySuccess(List<QueryFileSectionViewModel> list);
        /**
         * Receives the list to show when loading fails or finds no files; the presenter passes an
         * empty list in both cases.
         */
        void queryError(List<QueryFileSectionViewModel> list);
        void deleteSuccess();
        void showTips(String message);
    }

    abstract class Presenter extends BasePresenter<View>{
        public Presenter(Context context,View view) {
            super(context, view);
        }
        public abstract void queryMessageFile(String chatId,int sessionType);
        public abstract void deleteFileMessage(List<QueryFileViewModel> deleteList);
    }
}
