/*
 * Defines the contract between the folder screen and its presenter. The presenter takes query,
 * create, delete and update requests. The view gets a success callback for each, a failure message
 * and loading toggles.
 */
package com.garsavan.zuobiao.mail.ui.folder;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailFolderViewModel;

import java.util.List;

public interface FolderContract {

    interface View extends BaseView {
        void showLoading();

        void hideLoading();

        /**
         * The list may include default folders; the view filters them itself.
         */
        void queryMailFolderListSucceed(List<MailFolderViewModel> folders);

        void createMailFolderSucceed(MailFolderViewModel folderModel);

        /**
         * The position is the adapter row the view removes; it is read before removal to clean up
         * the name list.
         */
        void deleteMailFolderSucceed(int position);

        /**
         * Only a position is passed back, so the view must keep the edited model and new name from
         * the request itself.
         */
        void updateMailFolderSucceed(int position);

        void operationFailed(String msg);
    }

    /**
     * Implementations receive the Context and the View through BasePresenter's constructor.
     */
    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context, View view) {
            super(context, view);
        }

        /**
         * 查询文件夹列表
         *
         * @param account
         * @param isRemote
         */
        public abstract void queryMailFolderList(String account, boolean isRemote);

        /**
         * 创建文件夹
         *
         * @param folderName
         */
        public abstract void createMailFolder(String folderName);

        /**
         * 删除文件夹
         *
         * @param folderName
         */
        public abstract void deleteMailFolder(String folderName, int position);

        /**
         * 更新文件夹
         *
         * @param oldName
         * @param newName
         */
        public abstract void updateMailFolder(String oldName, String newName, int position);
    }
}
