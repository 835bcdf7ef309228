/*
 * Declares the MVP pair for the group-file list screen. The View receives loading state, failures,
 * and the results of paged queries, key searches, file creation and deletion, upload-list queries
 * and local-file updates. The Presenter is bound to a context and that View through BasePresenter
 * and declares the matching operations, plus deleteLocalFile, which has no result callback here.
 * Paging is in two steps: queryPreviousPage starts from a group and type, and queryNextPage
 * continues from a previous string.
 */
package com.garsavan.zuobiao.ui.chat.group.file.entrance;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.ui.chat.group.file.data.model.viewmodel.GroupFileListViewModel;
import com.garsavan.zuobiao.ui.chat.group.file.data.model.viewmodel.GroupFileViewModel;

import java.util.List;

/**
 * 群文件合约
 */

public interface GroupFileContract {

    interface View extends BaseView {

        void showLoading();
        void hideLoading();
        /**
         * Failures arrive as an error code string together with a message.
         */
        void operationFailed(String errorCode, String message);

        void queryPreviousPageSuccess(GroupFileListViewModel listViewModel);
        void queryNextPageSuccess(GroupFileListViewModel listViewModel);
        void queryGroupFileByKeySuccess(List<GroupFileViewModel> result, String key);

        //创建群文件成功
        void createGroupFileSuccess(GroupFileViewModel file);
        void deleteGroupFileSuccess();

        //查询群文件传输列表(上传列表)
        void queryUploadListSuccess(List<GroupFileViewModel> modelList);

        void deleteUploadFileSuccess();

        void updateLocalFileSuccess();
    }

    abstract class Presenter extends BasePresenter<View> {


        public Presenter(Context context, View view) {
            super(context, view);
        }

        public abstract void queryPreviousPage(long groupId, int type, boolean forceLoader);
        public abstract void queryNextPage(long groupId, String previous, int type);
        public abstract void queryGroupFileByKey(long groupId, String key);
        public abstract void createGroupFile(GroupFileViewModel file);
        public abstract void deleteGroupFile(long groupId, List<String> fileIdList);

        //查询群文件传输列表(上传任务列表)
        public abstract void queryUploadList(long groupId);
        public abstract void deleteUploadFile(long taskId);
        public abstract void updateLocalFile(List<GroupFileViewModel> modelList);
        public abstract void deleteLocalFile(List<String> fileName);
    }
}
