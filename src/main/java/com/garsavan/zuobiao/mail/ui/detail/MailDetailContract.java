/*
 * Defines the presenter operations of the mail detail screen and the view callbacks that report
 * their outcomes. The Presenter is bound to a Context and a View through BasePresenter. The View
 * receives results as success callbacks, with String-message failure callbacks for each change,
 * plus loading show and hide.
 */
package com.garsavan.zuobiao.mail.ui.detail;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailFolderViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailMessageViewModel;

import java.util.List;

public interface MailDetailContract {

    /**
     * Concrete presenters implement these operations and report back through the View passed to
     * the constructor.
     */
    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context, View view) {
            super(context, view);
        }

        public abstract void queryMailMessageByMailId(String mailId);

        /**
         * Takes folderName before mailId, the reverse of setMailSeen's order.
         */
        public abstract void setMailFlag(String folderName, String mailId, String uid, boolean isFlag);

        /**
         * Unlike the other calls, this one takes the uid as a number instead of a string.
         */
        public abstract void setMailSeen(String mailId, String folderName, long uid, boolean isSeen);

        /**
         * isDeleteForever selects permanent deletion as opposed to an ordinary delete.
         */
        public abstract void deleteMail(String folderName, String mailId, String uid, boolean isDeleteForever);

        public abstract void moveMailMessages(String fromFolderName, String toFolderName, String mailId, String uid);

        /**
         * Both take the unread-only flag and the sentTime of the mail to page from. Results arrive
         * through queryNextMailSuccess and queryPastMailSuccess.
         */
        public abstract void queryNextMails(boolean isCutRead, MailFolderViewModel folder, long sentTime);

        public abstract void queryPastMails(boolean isCutRead, MailFolderViewModel folder, long sentTime);
    }

    /**
     * Each failure callback takes a message String; the flag and seen successes report the new
     * boolean state.
     */
    interface View extends BaseView{

        void queryMailMessageSucceed(MailMessageViewModel mailMessageViewModel);

        void setMailFlagSuccess(boolean flag);

        void setMailFlagFailed(String msg);

        void setMailSeenSuccess(boolean seen);

        void setMailSeenFailed(String msg);

        void deleteMailSuccess();

        void deleteMailFailed(String msg);

        void moveMailMessagesSuccess();

        void moveMailMessagesFailed(String msg);

        void saveAttachmentSuccess();

        void saveAttachmentFailed(String msg);

        void queryNextMailSuccess(List<MailMessageViewModel> mailMessageViewModelList);

        void queryPastMailSuccess(List<MailMessageViewModel> mailMessageViewModelList);

        void showLoading();

        void hideLoading();
    }
}
