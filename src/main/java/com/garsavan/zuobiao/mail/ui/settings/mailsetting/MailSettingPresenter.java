/*
 * Runs the account settings screen's two repository calls and reports back through the view.
 * deleteMailAccount shows loading, deletes by account id and routes the Boolean outcome to success
 * or failure. queryDefaultMailAccount loads the local default account, which the view requests
 * after a successful deletion. Both subscriptions are registered through addSubscribe.
 */
package com.garsavan.zuobiao.mail.ui.settings.mailsetting;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;
import com.garsavan.zuobiao.mail.data.repository.MailAccountRepository;

public class MailSettingPresenter extends MailSettingContract.Presenter {

    public MailSettingPresenter(Context context, MailSettingContract.View view) {
        super(context, view);
    }

    /**
     * Loading is hidden on error and on completion. On success the view chains into
     * queryDefaultMailAccount from _onNext, before the completion here hides the loading dialog.
     */
    @Override
    public void deleteMailAccount(long accountId, String account) {
        if (mView != null) {
            mView.showLoading();
        }
        super.addSubscribe(MailAccountRepository.getInstance().deleteAccount(accountId)
                .compose(RxSchedulers.<Boolean>io_main())
                .subscribe(new ApiSubscriber<Boolean>(mContext) {
                    @Override
                    protected void _onNext(Boolean aBoolean) {
                        // A false result reports a failed deletion to the view; loading is
                        // hidden on completion.
                        if (aBoolean) {
                            if (mView != null) {
                                mView.deleteMailAccountSucceed();
                            }
                        } else if (mView != null) {
                            mView.deleteMailAccountFailed("账号删除失败");
                        }
                    }

                    @Override
                    protected void _onError(String error) {
                        if (mView != null) {
                            mView.hideLoading();
                            mView.deleteMailAccountFailed(error);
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
    public void queryDefaultMailAccount() {
        // No loading is shown for this query. On success the view posts a refresh and finishes,
        // and on failure it shows the error as a toast.
        super.addSubscribe(MailAccountRepository.getInstance().queryDefaultMailAccountFromLocal()
                .compose(RxSchedulers.<MailAccountViewModel>io_main())
                .subscribe(new ApiSubscriber<MailAccountViewModel>(mContext) {
                    @Override
                    protected void _onNext(MailAccountViewModel model) {
                        mView.queryDefaultMailAccountSucceed(model);
                    }

                    @Override
                    protected void _onError(String error) {
                        if (mView != null) {
                            mView.queryDefaultMailAccountFailed(error);
                        }
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }
}
