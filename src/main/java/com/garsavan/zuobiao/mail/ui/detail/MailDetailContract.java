package com.garsavan.zuobiao.mail.ui.detail;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailFolderViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailMessageViewModel;

import java.util.List;

/**
 * Contract between the mail detail screen and its presenter. Presenter results come back through
 * the View callbacks.
 */
public interface MailDetailContract {

    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context, View view) {
            super(context, view);
        }

        public abstract void queryMailMessageByMailId(String messageUid);

        public abstract void setMailFlag(String account, String folderName, String messageUid, boolean flag);

        /**
         * Unlike the other calls, this one identifies the mail by a numeric id instead of the uid
         * string.
         */
        public abstract void setMailSeen(String account, String folderName, long messageId, boolean seen);

        public abstract void deleteMail(String account, String folderName, String messageUid, boolean fromServer);

        public abstract void moveMailMessages(String account, String folderName, String toFolderName, String mailId);

        /**
         * Both take the current network state and the id of the mail to page from. Results arrive
         * through queryNextMailSuccess and queryPastMailSuccess.
         */
        public abstract void queryNextMails(boolean isNetworkAvailable, MailFolderViewModel folder, long id);

        public abstract void queryPastMails(boolean isNetworkAvailable, MailFolderViewModel folder, long id);
    }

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
