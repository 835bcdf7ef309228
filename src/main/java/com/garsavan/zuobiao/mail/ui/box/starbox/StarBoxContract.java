/*
 * Contract between the starred-mail screen and its presenter. The presenter queries starred
 * messages and the folder list, and applies mark-unread, delete and unstar. The view gets a
 * matching success callback for each, or onMailMessageFailed with a message, and shows or hides
 * loading around the work.
 */
package com.garsavan.zuobiao.mail.ui.box.starbox;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailFolderViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailMessageViewModel;

import java.util.List;
import java.util.Map;

/**
 * 星标邮件契约类
 */
public interface StarBoxContract {

    interface View extends BaseView {

        void showLoading();

        void hideLoading();

        /**
         * 查询星标邮件成功
         */
        void queryMessagesSucceed(List<MailMessageViewModel> messages);

        /**
         * 查询邮箱文件夹成功
         */
        void queryMailFolderListSucceed(List<MailFolderViewModel> folders);

        /**
         * 操作失败
         */
        void onMailMessageFailed(String message);

        /**
         * 标记未读成功
         */
        void markUnreadSucceed();

        /**
         * 删除邮件成功
         */
        void deleteMailSucceed();

        /**
         * 取消星标成功
         */
        void cancelMarkStarSucceed();
    }

    /**
     * 邮件按所在文件夹分组传入（文件夹名 -> 该文件夹中选中的邮件）
     */
    abstract class Presenter extends BasePresenter<View> {
        /**
         * Passes context and view to BasePresenter, so implementations use them as mContext and
         * mView and can register subscriptions that unSubscribe clears.
         */
        public Presenter(Context context, View view) {
            super(context, view);
        }

        /**
         * The result arrives through queryMessagesSucceed or onMailMessageFailed.
         */
        public abstract void queryMessages(String folderId);

        /**
         * The result arrives through queryMailFolderListSucceed; what checkFolder changes is left
         * to the implementation.
         */
        public abstract void queryMailFolderList(String accountName, boolean checkFolder);

        public abstract void markUnread(Map<String, List<MailMessageViewModel>> map);

        public abstract void deleteMail(Map<String, List<MailMessageViewModel>> map);

        public abstract void cancelMarkStar(Map<String, List<MailMessageViewModel>> map);
    }
}
