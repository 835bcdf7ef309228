/*
 * Loads the outbox messages for one account from the local mail database and hands them to the
 * outbox view. queryOutBoxMessages shows loading, then reads the account's outbox folder through
 * the mail message DAO and converts the rows to view models. It delivers the list or an error text
 * back to the view, and every path ends with hideLoading.
 */
package com.garsavan.zuobiao.mail.ui.box.outbox;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.db.DatabaseFactory;
import com.garsavan.zuobiao.mail.data.api.MailSubscriber;
import com.garsavan.zuobiao.mail.data.model.db.MailMessageDBModel;
import com.garsavan.zuobiao.mail.data.model.mapper.MailMessageMapper;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailMessageViewModel;
import com.garsavan.zuobiao.mail.utils.MailUtil;

import rx.functions.Func1;

import java.util.List;

public class OutBoxPresenter extends OutBoxContract.Presenter {

    public OutBoxPresenter(Context context, OutBoxContract.View view) {
        super(context, view);
    }

    @Override
    public void queryOutBoxMessages(final String mailAccount) {
        // mView may be null once the view is gone, so every call into it is guarded.
        if (mView != null) {
            mView.showLoading();
        }
        // The folder name comes from MailUtil.getOutBoxName. The mapped query is composed with
        // RxSchedulers.io_main and subscribed, and the resulting subscription is passed to
        // addSubscribe.
        super.addSubscribe(DatabaseFactory.getMailMessageDao().queryFolderMessages(mailAccount, MailUtil.getOutBoxName(), null, false)
                .map(new Func1<List<MailMessageDBModel>, List<MailMessageViewModel>>() {
                    @Override
                    public List<MailMessageViewModel> call(List<MailMessageDBModel> models) {
                        // An empty or null row list becomes null instead of an empty list, so zero
                        // rows give the view null; one or more rows are converted by
                        // MailMessageMapper.
                        if (models != null && models.size() > 0) {
                            return MailMessageMapper.convertToViewModelList(models);
                        } else {
                            return null;
                        }
                    }
                })
                .compose(RxSchedulers.<List<MailMessageViewModel>>io_main())
                .subscribe(new MailSubscriber<List<MailMessageViewModel>>() {
                    @Override
                    protected void _onNext(List<MailMessageViewModel> mailMessageViewModels) {
                        // On success the list is shown and loading is hidden, and _onCompleted
                        // then hides loading a second time.
                        if (mView != null) {
                            mView.queryOutBoxMessagesSucceed(mailMessageViewModels);
                            mView.hideLoading();
                        }
                    }

                    @Override
                    protected void _onError(int code, String message) {
                        // Only the message text reaches the view; the code argument is not used
                        // here.
                        if (mView != null) {
                            mView.optionFailed(message);
                            mView.hideLoading();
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
