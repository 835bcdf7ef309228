/*
 * Runs mail searches and local folder-list reads for the search screen and delivers both on the
 * main thread to SearchContract.View. Search answers are reported together with their key, and
 * folder lists are sorted before delivery. Neither query shows or hides a loading indicator.
 */
package com.garsavan.zuobiao.mail.ui.search;

import android.content.Context;

import rx.android.schedulers.AndroidSchedulers;

import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.mail.data.api.MailSubscriber;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailFolderViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailMessageViewModel;
import com.garsavan.zuobiao.mail.data.repository.MailFolderRepository;
import com.garsavan.zuobiao.mail.data.repository.MailMessageRepository;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchPresenter extends SearchContract.Presenter {

    public SearchPresenter(Context context, SearchContract.View view) {
        super(context, view);
    }

    @Override
    public void queryConditionEmail(String mailAccount, String folderName, final String key) {
        addSubscribe(MailMessageRepository.getInstance().queryConditionMailMessage(mailAccount, folderName, key)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MailSubscriber<List<MailMessageViewModel>>() {
                    @Override
                    protected void _onNext(List<MailMessageViewModel> mailMessageViewModels) {
                        mView.queryConditionEmailSucceed(mailMessageViewModels, key);
                    }

                    // Errors are reported to the view; completion makes no view call.
                    @Override
                    protected void _onError(int code, String message) {
                        if (mView != null) {
                            mView.operationFailed(message);
                        }
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    @Override
    public void queryMailFolderList(String account, boolean isMore) {
        // Always reads the local store; isMore does not change the query.
        addSubscribe(MailFolderRepository.getInstance().queryMailFolderListFromLocal(account)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MailSubscriber<List<MailFolderViewModel>>() {

                    @Override
                    protected void _onNext(List<MailFolderViewModel> viewModels) {
                        LogUtil.i("邮箱文件夹列表：" + viewModels);

                        // A null or empty list produces no view callback.
                        if (viewModels != null && !viewModels.isEmpty()) {
                            if (mView != null) {
                                // Sorts the emitted list in place in descending folderFlags order,
                                // so flags 1, 4, 2 come out as 4, 2, 1.
                                Collections.sort(viewModels, new Comparator<MailFolderViewModel>() {
                                    @Override
                                    public int compare(MailFolderViewModel o1, MailFolderViewModel o2) {
                                        return o2.folderFlags - o1.folderFlags;
                                    }
                                });
                                mView.queryMailFolderListSucceed(viewModels);
                            }
                        }
                    }

                    @Override
                    protected void _onError(int code, String message) {
                        if (mView != null) {
                            // Failures reach the view as a message and are also logged.
                            mView.operationFailed(message);
                            LogUtil.e("查询邮箱文件夹失败");
                        }
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }
}
