/*
 * Presenter for the stranger contact detail screen. It loads one contact by id, maps it to a
 * ContactDetailViewModel and hands it to the view. It also reports how many mail accounts are
 * stored locally and sends an invitation for an account. Each request is an Rx stream passed to
 * the base presenter's addSubscribe, and each result reaches the view through that subscriber's
 * _onNext, _onError or _onCompleted callback.
 */
package com.garsavan.zuobiao.ui.contactsv2.detail.stranger;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.Contact;
import com.garsavan.zuobiao.data.model.mapper.ContactV2Mapper;
import com.garsavan.zuobiao.data.model.response.BaseData;
import com.garsavan.zuobiao.data.repository.ContactRepository;
import com.garsavan.zuobiao.mail.data.api.MailSubscriber;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;
import com.garsavan.zuobiao.mail.data.repository.MailAccountRepository;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.ContactDetailViewModel;
import com.garsavan.zuobiao.ui.contactsv2.sync.SyncContactDataTask;

import java.util.List;

public class ContactStrangerDetailPersenter extends ContactStrangerDetailContract.Persenter {

    public ContactStrangerDetailPersenter(Context context, ContactStrangerDetailContract.View view) {
        super(context, view);
    }

    @Override
    public void queryDetailContacts(long userId) {
        // The loading indicator is shown before the request and hidden in both _onError and
        // _onCompleted, so it closes whether the lookup fails or finishes.
        mView.showLoading();
        super.addSubscribe(ContactRepository.getInstance().getContactById(userId)
                .compose(RxSchedulers.<Contact>io_main())
                .subscribe(new ApiSubscriber<Contact>(mContext) {
                    @Override
                    protected void _onNext(Contact contact) {
                        // Each emitted contact is mapped here, so the view receives a ready-built
                        // ContactDetailViewModel rather than the raw Contact.
                        ContactDetailViewModel contactDetailViewModel = new ContactV2Mapper().buildContactDetailViewModel(contact);
                        mView.querySuccess(contactDetailViewModel);
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.showTips(message);
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                }));
    }

    @Override
    public void queryMailAccountList() {
        // Only the size of the local account list reaches the view, for example 2 when two
        // accounts are stored. Errors and completion are ignored, so on failure the view gets no
        // callback at all.
        super.addSubscribe(MailAccountRepository.getInstance().queryMailAccountsFromLocal()
                        .compose(RxSchedulers.<List<MailAccountViewModel>>io_main())
                        .subscribe(new MailSubscriber<List<MailAccountViewModel>>() {
                            @Override
                            protected void _onNext(List<MailAccountViewModel> mailAccountViewModels) {
                                // This is the only callback in this class that checks the view for
                                // null before using it.
                                if(mView != null) {
                                    mView.queryMailAccountListSucceed(mailAccountViewModels.size());
                                }
                            }

                            @Override
                            protected void _onError(int errorCode, String errorMsg) {}

                            @Override
                            protected void _onCompleted() {}
                        })
        );
    }

    @Override
    public void invitationContact(String account) {
        // The second argument to invitationContact is always an empty string here. No loading
        // indicator is shown for this request; success calls invitationSucceed and failure passes
        // the message to showMessage.
        super.addSubscribe(SyncContactDataTask.getInstance().invitationContact(account, "")
                        .compose(RxSchedulers.<BaseData>io_main())
                        .subscribe(new ApiSubscriber<BaseData>(mContext) {
                            @Override
                            protected void _onNext(BaseData baseData) {
                                mView.invitationSucceed();
                            }

                            @Override
                            protected void _onError(String message) {
                                mView.showMessage(message);
                            }

                            @Override
                            protected void _onCompleted() {

                            }
                        })
        );
    }
}
