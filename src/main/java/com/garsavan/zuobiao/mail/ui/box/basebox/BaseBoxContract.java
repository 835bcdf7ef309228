/*
 * Pairs the view callbacks of a mailbox screen with the abstract presenter that serves them. The
 * presenter side declares the default-account lookup, folder, outbox and starred queries, paging,
 * and batch mark, delete and move operations. The view side declares the loading state, a success
 * callback for each of these, and one failure callback that carries a code and a message.
 * Presenter is tied to View through BasePresenter, which receives the context and the view at
 * construction.
 */
package com.garsavan.zuobiao.mail.ui.box.basebox;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailMessageViewModel;

import java.util.List;
import java.util.Map;

public interface BaseBoxContract {


    /**
     * Callbacks the presenter drives; each success method pairs with one Presenter operation, such
     * as markUnreadSucceed with markUnread.
     */
    interface View extends BaseView {

        void showLoading();

        void hideLoading();

        /**
         * 获取默认账号信息成功
         */
        void queryDefaultMailAccountSucceed(MailAccountViewModel defaultMailAccount);

        /**
         * 查询文件夹下邮件成功
         *
         * @param messages 查询结果
         */
        void queryMessagesSucceed(List<MailMessageViewModel> messages);

        /**
         * 下一页数据
         *
         * @param messages
         */
        void onNextPage(List<MailMessageViewModel> messages);

        /**
         * 上一页数据
         *
         * @param messages
         */
        void onPreviousPage(List<MailMessageViewModel> messages);

        /**
         * 获取邮件失败
         *
         * @param errorCode
         * @param errorMsg
         */
        void onMailMessageFailed(String errorCode, String errorMsg);

        /**
         * 批量修改邮件未读状态成功
         *
         * @param isMarkUnread 是否标记为未读
         */
        void markUnreadSucceed(boolean isMarkUnread);

        /**
         * 标星无标星
         *
         * @param isMarkRed 是否标红
         */
        void markStarSucceed(boolean isMarkRed);

        /**
         * 删除邮件成功
         */
        void deleteMailSucceed();

        /**
         * 移动邮件成功
         */
        void moveMailSucceed();
    }

    public abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context, View view) {
            super(context, view);
        }

        public abstract void queryDefaultMailAccount();

        public abstract void queryMessages(String accountId, String folderName, int limit, boolean justQueryLocal);

        /**
         * Besides limit, nextPage takes lastMailId, so the caller must pass the id of the last
         * mail it already holds.
         */
        public abstract void nextPage(String accountId, String folderName, String lastMailId, int limit);

        public abstract void queryOutBoxMessages(String accountId);

        public abstract void queryStarMessages(String accountId);

        /**
         * Batch operations take the selected messages grouped under String keys in a map, and the
         * boolean chooses the direction, such as unread versus read.
         */
        public abstract void markUnread(Map<String, List<MailMessageViewModel>> selectMessage, boolean isMarkUnread);

        public abstract void markStar(Map<String, List<MailMessageViewModel>> selectMessage, boolean isMarkRed);

        public abstract void deleteMail(Map<String, List<MailMessageViewModel>> selectMessage, boolean isCompleteDelete, boolean justDeleteLocal);

        public abstract void moveMail(Map<String, List<MailMessageViewModel>> selectMessage, String targetFolderId);
    }
}
