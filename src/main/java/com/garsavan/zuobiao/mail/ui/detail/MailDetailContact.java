/*
 * Declares the contract between the mail detail screen and its presenter: the presenter runs flag,
 * seen, delete, move and lookup operations, and the view receives one callback per outcome, plus
 * loading show and hide.
 */
package com.garsavan.zuobiao.mail.ui.detail;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailFolderViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailMessageViewModel;

import java.util.List;

public interface MailDetailContact {

    /**
     * Lists the callbacks the presenter invokes. Delete, move and flag have paired success and
     * failure methods, while seen status and the past and next lookups have only a success method.
     */
    interface View extends BaseView {
        void queryMailMessageSucceed(MailMessageViewModel mailMessageViewModel);

        void operationFailed(String errorMsg);

        void setMailFlagSuccess(boolean isMarked);

        void setMailFlagFailed(String errorMsg);

        void setMailSeenSuccess(boolean isReaded);

        void deleteMailSuccess();

        void deleteMailFailed(String errorMsg);

        void moveMailMessagesSuccess();

        void moveMailMessagesFailed(String errorMsg);

        void queryPastMailSuccess(List<MailMessageViewModel> viewModleList);

        void queryNextMailSuccess(List<MailMessageViewModel> viewModleList);

        void showLoading();

        void hideLoading();
    }

    /**
     * Binds the presenter to this View type through BasePresenter; concrete presenters supply the
     * operations below.
     */
    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context, View view) {
            super(context, view);
        }

        public abstract void setMailFlag(String accountName, String mailId, String subject, boolean markAsRead);

        /**
         * Unlike setMailFlag, which identifies the message by mailId and subject, this also takes
         * the numeric uid.
         */
        public abstract void setMailSeen(String accountName, String mailId, long uid, boolean isReadStatus);

        /**
         * 删除邮件
         */
        public abstract void deleteMail(String accountName, String folderId, String mailId, boolean alsoDeleteFromWeb);

        /**
         * 移动邮件到指定文件夹
         */
        public abstract void moveMailMessages(String accountName, String sourceFolderId, String destinationFolderId, String mailId);

        /**
         * 查询邮件内容
         */
        public abstract void queryMailMessageByMailId(String mailId);

        /**
         * 查询指定uid的过去邮件列表
         *
         * @param folderId 文件夹
         * @param uid      uid
         */
        public abstract void queryPastMails(MailFolderViewModel folderId, long uid);

        /**
         * 查询下一封邮件
         *
         * @param folderId 文件夹
         * @param uid      uid
         */
        public abstract void queryNextMails(MailFolderViewModel folderId, long uid);
    }
}
