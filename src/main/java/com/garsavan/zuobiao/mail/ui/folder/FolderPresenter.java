/*
 * Drives the mail-folder screen by turning the view's list, create, delete and rename requests
 * into repository Observables whose results are delivered on the main thread and reported back
 * through the view. Each operation follows the same order: show loading, subscribe through
 * addSubscribe, then hide loading on either completion or error, so a request that ends either way
 * clears the indicator. Every view call is guarded by a null check on mView, and create, delete
 * and rename act on the account MailManager holds at the moment of the call.
 */
package com.garsavan.zuobiao.mail.ui.folder;

import android.content.Context;

import rx.android.schedulers.AndroidSchedulers;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.mail.data.api.MailSubscriber;
import com.garsavan.zuobiao.mail.data.model.mapper.MailFolderMapper;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailFolderViewModel;
import com.garsavan.zuobiao.mail.data.repository.MailFolderRepository;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.mail.service.Account;

import java.util.List;

public class FolderPresenter extends FolderContract.Presenter {

    public FolderPresenter(Context context, FolderContract.View view) {
        super(context, view);
    }

    /**
     * A null or empty list produces no view callback, so the view keeps the folders it already
     * shows and only the loading indicator is cleared when the stream completes.
     */
    @Override
    public void queryMailFolderList(String account, boolean force) {
        if (mView != null) {
            mView.showLoading();
        }
        // A remote request takes the repository's server path; otherwise only the local store is read.
        addSubscribe((force ? MailFolderRepository.getInstance().queryMailFolderList(account, true)
                : MailFolderRepository.getInstance().queryMailFolderListFromLocal(account))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MailSubscriber<List<MailFolderViewModel>>() {

                    @Override
                    protected void _onNext(List<MailFolderViewModel> viewModels) {
                        LogUtil.i("邮箱文件夹列表：" + viewModels);
                        if (viewModels != null && !viewModels.isEmpty()) {
                            if (mView != null) {
                                mView.queryMailFolderListSucceed(viewModels);
                            }
                        }
                    }

                    @Override
                    protected void _onError(int code, String message) {
                        // On error the loading indicator is hidden and the failure is logged, but
                        // no message reaches the view; the other three operations also call
                        // operationFailed.
                        if (mView != null) {
                            mView.hideLoading();
                            LogUtil.e("查询邮箱文件夹失败");
                        }
                    }

                    @Override
                    protected void _onCompleted() {
                        if (mView != null) {
                            mView.hideLoading();
                        }
                    }
                }));
    }

    @Override
    public void createMailFolder(String folderName) {
        if (mView != null) {
            mView.showLoading();
        }
        // The account is read once and reused inside _onNext to build the new folder's model, so
        // both steps use the same account.
        Account account = MailManager.getInstance().getAccount();
        //创建邮箱文件夹
        addSubscribe(MailFolderRepository.createMailFolder(account, folderName)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MailSubscriber<Boolean>() {

                    @Override
                    protected void _onNext(Boolean aBoolean) {
                        // Only a true result adds an entry, and the new folder's view model is
                        // built locally through the mapper from the account email and the folder
                        // name, passed as both name arguments, without reloading the list from the
                        // repository.
                        if (aBoolean && mView != null) {
                            MailFolderViewModel mailFolderViewModel = MailFolderMapper.convertToViewModel(
                                    MailFolderMapper.convertToDBModel(account.getEmail(), folderName, folderName, false));
                            mView.createMailFolderSucceed(mailFolderViewModel);
                        }
                    }

                    @Override
                    protected void _onError(int code, String message) {
                        if (mView != null) {
                            mView.operationFailed(message);
                            mView.hideLoading();
                            LogUtil.e("创建邮箱文件夹失败");
                        }
                    }

                    @Override
                    protected void _onCompleted() {
                        if (mView != null) {
                            mView.hideLoading();
                        }
                    }
                }));

    }

    @Override
    public void deleteMailFolder(String folderName, final int position) {
        if (mView != null) {
            mView.showLoading();
        }
        addSubscribe(MailFolderRepository.deleteMailFolder(MailManager.getInstance().getAccount(), folderName)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MailSubscriber<Boolean>() {

                    @Override
                    protected void _onNext(Boolean aBoolean) {
                        // Any emitted value is reported as success here, whereas createMailFolder
                        // requires true before it reports.
                        if (mView != null) {
                            mView.deleteMailFolderSucceed(position);
                        }
                    }

                    @Override
                    protected void _onError(int code, String message) {
                        if (mView != null) {
                            mView.operationFailed(message);
                            mView.hideLoading();
                            LogUtil.e("删除邮箱文件夹失败");
                        }

                    }

                    @Override
                    protected void _onCompleted() {
                        if (mView != null) {
                            mView.hideLoading();
                        }
                    }
                }));
    }

    @Override
    public void updateMailFolder(final String oldName, String newName, final int position) {
        if (mView != null) {
            mView.showLoading();
        }
        // Threading comes from the shared RxSchedulers.io_main transformer here, where the other
        // operations in this class only add observeOn to the main thread.
        addSubscribe(MailFolderRepository.updateMailFolder(MailManager.getInstance().getAccount(), oldName, newName)
                .compose(RxSchedulers.<Boolean>io_main())
                .subscribe(new MailSubscriber<Boolean>() {
                    @Override
                    protected void _onNext(Boolean aBoolean) {
                        if (mView != null) {
                            // As in deleteMailFolder, any emitted value counts as success and only
                            // the captured position is handed back.
                            mView.updateMailFolderSucceed(position);
                        }
                    }

                    @Override
                    protected void _onError(int code, String message) {
                        if (mView != null) {
                            mView.operationFailed(message);
                            mView.hideLoading();
                            LogUtil.e("重命名邮箱文件夹失败");
                        }
                    }

                    @Override
                    protected void _onCompleted() {
                        if (mView != null) {
                            mView.hideLoading();
                        }
                    }
                }));
    }
}
