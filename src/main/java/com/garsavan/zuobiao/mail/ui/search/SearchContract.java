/*
 * Declares the search screen's contract: the view callbacks for search results, folder lists and
 * failures, and a BasePresenter subclass with the two queries a presenter must implement.
 */
package com.garsavan.zuobiao.mail.ui.search;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailFolderViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailMessageViewModel;

import java.util.List;

public interface SearchContract {

    interface View extends BaseView {
        void operationFailed(String description);

        /**
         * key comes back with the results so the view filters against the text that produced them.
         */
        void queryConditionEmailSucceed(List<MailMessageViewModel> mailMessageViewModels, String key);

        void queryMailFolderListSucceed(List<MailFolderViewModel> models);
    }

    public abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context appContext, View view) {
            super(appContext, view);
        }

        /**
         * A null folderName means search every folder, which is how SearchActivity asks for the
         * all-folders scope.
         */
        public abstract void queryConditionEmail(String account, String folderName, String condition);

        public abstract void queryMailFolderList(String account, boolean isMore);
    }
}
