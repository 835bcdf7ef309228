/*
 * Runs the two upload-list operations against GroupFileRepository. Each builds the repository
 * observable, applies RxSchedulers.io_main(), and subscribes with an ApiSubscriber. The
 * subscription is registered through addSubscribe. Results and errors are sent to mView only when
 * it is non-null. Errors become operationFailed with a fixed title for the operation plus the
 * subscriber's message.
 */
package com.garsavan.zuobiao.ui.chat.group.file.upload;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.ui.chat.group.file.data.model.viewmodel.GroupFileViewModel;
import com.garsavan.zuobiao.ui.chat.group.file.data.repository.GroupFileRepository;

import java.util.List;

public class GroupFileUploadPresenter extends GroupFileUploadContract.Presenter{

    public GroupFileUploadPresenter(Context context, GroupFileUploadContract.View view) {
        super(context, view);
    }

    @Override
    public void queryUploadList(long groupId) {
        super.addSubscribe(GroupFileRepository.getInstance().queryUploadingList(groupId)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<List<GroupFileViewModel>>(mContext) {
                    @Override
                    protected void _onNext(List<GroupFileViewModel> viewModelList) {
                        // A null mView means the result is dropped.
                        if (mView != null){
                            mView.queryUploadListSuccess(viewModelList);
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        if (mView != null){
                            // The title means that querying the upload file list failed.
                            mView.operationFailed("查询上传文件列表失败", message);
                        }
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    @Override
    public void deleteUploadFile(long uploadId) {
        super.addSubscribe(GroupFileRepository.getInstance().deleteUploadFile(uploadId)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<Boolean>(mContext) {
                    @Override
                    protected void _onNext(Boolean isSuccess) {
                        // The Boolean is not inspected, so any emitted value is reported as a
                        // successful delete.
                        if (mView != null){
                            mView.deleteUploadFileSuccess();
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        if (mView != null){
                            // The title means that deleting the upload file failed.
                            mView.operationFailed("删除上传文件失败", message);
                        }
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }
}
