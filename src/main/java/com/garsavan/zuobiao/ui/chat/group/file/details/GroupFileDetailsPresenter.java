/*
 * Runs the group-file details screen's one operation: it asks the GroupFileRepository singleton to
 * update local records for a list of file view models, does the work on an IO thread and delivers
 * the result on the main thread, then notifies the view. The subscription is passed to the base
 * presenter's addSubscribe.
 */
package com.garsavan.zuobiao.ui.chat.group.file.details;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.ui.chat.group.file.data.model.viewmodel.GroupFileViewModel;
import com.garsavan.zuobiao.ui.chat.group.file.data.repository.GroupFileRepository;

import java.util.List;

/**
 * 群文件详情
 */

public class GroupFileDetailsPresenter extends GroupFileDetailsContract.Presenter {


    public GroupFileDetailsPresenter(Context context, GroupFileDetailsContract.View view) {
        super(context, view);
    }

    /**
     * 更新本地文件
     */
    @Override
    public void updateLocalFile(List<GroupFileViewModel> modelList) {
        super.addSubscribe(GroupFileRepository.getInstance().updateLocalFile(modelList)
                .compose(RxSchedulers.<Boolean>io_main())
                .subscribe(new ApiSubscriber<Boolean>(mContext) {
                    @Override
                    protected void _onNext(Boolean flag) {
                        // The view may be gone by the time the result reaches the main thread, so
                        // it is checked first; the Boolean result itself is not read.
                        if (mView != null) {
                            mView.updateLocalFileSuccess();
                        }
                    }

                    @Override
                    protected void _onError(String message) {

                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));

    }
}
