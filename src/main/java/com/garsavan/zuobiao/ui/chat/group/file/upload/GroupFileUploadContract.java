package com.garsavan.zuobiao.ui.chat.group.file.upload;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.ui.chat.group.file.data.model.viewmodel.GroupFileViewModel;

import java.util.List;

/**
 * Defines the MVP pair for the upload list. The View receives the list, delete success, and
 * failures with a title and description. The Presenter loads the list by group id and deletes an
 * entry by id.
 */
public interface GroupFileUploadContract {
    interface View extends BaseView{
        /**
         * 查询上传中的文件列表
         */
        void queryUploadListSuccess(List<GroupFileViewModel> viewModelList);

        /**
         * 删除文件
         */
        void deleteUploadFileSuccess();

        /**
         * 操作失败
         */
        void operationFailed(String title, String description);
    }

    /**
     * Context and view go straight to BasePresenter, which supplies mContext and mView to
     * subclasses.
     */
    abstract class Presenter extends BasePresenter<View>{

        public Presenter(Context context, View view) {
            super(context, view);
        }

        /**
         * 查询上传中的文件列表
         */
        public abstract void queryUploadList(long groupId);

        /**
         * 删除上传中的文件
         */
        public abstract void deleteUploadFile(long uploadId);
    }
}
