/*
 * Loads mail contacts and turns them into ContactDetailViewModel lists for the view. queryContacts
 * reads the contacts, converts each one with buildContactDetailViewModel, and then either delivers
 * them directly or, when reEmail is true, passes them to queryRecentlyContacts. That step deletes
 * stored recent addresses that already belong to a contact and appends the remaining ones as extra
 * entries. searchContacts follows the same shape for a keyword, merges recent addresses in
 * searchRecentlyContacts, and answers through searchSelectSuccess. The only shared state is
 * writeEmail, which each queryContacts call writes and its result callback reads.
 */
package com.garsavan.zuobiao.ui.contactsv2.mail;

import android.content.Context;
import android.text.TextUtils;

import rx.android.schedulers.AndroidSchedulers;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.RealmStringV2;
import com.garsavan.zuobiao.mail.data.api.MailSubscriber;
import com.garsavan.zuobiao.mail.data.model.db.MailRecentlyContactDBModel;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.ContactDetailViewModel;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.ContactUserViewModel;
import com.garsavan.zuobiao.ui.contactsv2.sync.SyncContactDataTask;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * description：邮件联系人
 */
public class EmailContactsPersenter extends EmailContactsContract.Persenter {

    /**
     * Set on every queryContacts call and read when the result arrives, not captured per call. If
     * a second call comes before the first result, the second call's value decides the path for
     * both results.
     */
    private boolean writeEmail;

    public EmailContactsPersenter(Context context, EmailContactsContract.View view) {
        super(context, view);
    }

    @Override
    public void queryContacts(boolean reEmail) {
        writeEmail = reEmail;
        // This subscription's _onError or _onCompleted closes the dialog opened here; the
        // recent-contact step neither opens nor closes it.
        mView.showLoading();
        super.addSubscribe(SyncContactDataTask.getInstance().getMailContactsByKey()
                .compose(RxSchedulers.<List<ContactUserViewModel>>io_main())
                .subscribe(new ApiSubscriber<List<ContactUserViewModel>>(mContext) {
                    @Override
                    protected void _onNext(List<ContactUserViewModel> mailContactModels) {
                        // When true, recent addresses are merged in before delivery. When false,
                        // the view gets the converted contacts unchanged, one entry per contact.
                        if (writeEmail) {
                            queryRecentlyContacts(buildContactDetailViewModel(mailContactModels));
                        } else {
                            mView.querySelectSuccess(buildContactDetailViewModel(mailContactModels));
                        }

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

    /**
     * 从最近联系人里面去重一遍
     *
     * @param contacts
     */
    private void queryRecentlyContacts(List<ContactDetailViewModel> contacts) {
        // _onError and _onCompleted do nothing here, so if the recent-contact read fails, the view
        // receives nothing from this step.
        super.addSubscribe(SyncContactDataTask.getInstance().getRecentlyContactListFromLocal().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MailSubscriber<List<MailRecentlyContactDBModel>>() {
                    @Override
                    protected void _onNext(List<MailRecentlyContactDBModel> mails) {
                        // With no recent addresses, the contacts are split into one entry per
                        // address. With recent addresses, the list keeps one entry per contact and
                        // the recent ones are appended after it.
                        if (mails == null || mails.size() == 0) {
                            mView.querySelectSuccess(splitContactDetailViewModel(contacts));
                        } else {
                            List<ContactDetailViewModel> viewModels = new ArrayList<>();
                            // The original contacts come first; only recent addresses that match
                            // none of them are added after them.
                            viewModels.addAll(contacts);
                            for (int i = 0; i < mails.size(); i++) {
                                // isReal becomes true when the recent address equals any string in
                                // a contact's emails list or that contact's email. The scan keeps
                                // going after a match.
                                boolean isReal = false;
                                for (ContactDetailViewModel viewModel : contacts) {
                                    if (viewModel.emails != null && viewModel.emails.size() != 0) {
                                        for (String s : viewModel.emails) {
                                            if (s.equals(mails.get(i).realmGet$email())) {
                                                isReal = true;
                                            }
                                        }
                                    }
                                    // Reads email on every contact; a contact without email
                                    // matches nothing here.
                                    if (viewModel.email != null && viewModel.email.equals(mails.get(i).realmGet$email())) {
                                        //有重复的
                                        isReal = true;
                                    }
                                }
                                // Example: contacts [{email a, emails [a, b]}] and recents [b, c].
                                // b matches the emails list, so its stored record is deleted; c
                                // matches nothing and is appended, giving two entries. The delete
                                // is subscribed without handlers, and the list is delivered
                                // without waiting for it.
                                if (isReal) {
                                    //有重复的
                                    SyncContactDataTask.getInstance().deleteRecentlyContact(mails.get(i).realmGet$email())
                                            .observeOn(AndroidSchedulers.mainThread()).subscribe();
                                } else {
                                    ContactDetailViewModel recentlyModel = new ContactDetailViewModel();
                                    // userId is filled with the record's recentlySendTime as it
                                    // stands, and contactId is not assigned for these entries.
                                    recentlyModel.userId = mails.get(i).realmGet$recentlySendTime();
                                    recentlyModel.nickName = mails.get(i).realmGet$nickName();
                                    recentlyModel.email = mails.get(i).realmGet$email();
                                    recentlyModel.emails = new ArrayList<>();
                                    // Example: a recent address r gives the new entry email r and
                                    // emails [r].
                                    recentlyModel.emails.add(mails.get(i).realmGet$email());
                                    viewModels.add(recentlyModel);
                                }
                            }
                            mView.querySelectSuccess(viewModels);
                        }
                    }

                    @Override
                    protected void _onError(int code, String message) {

                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));

    }

    /**
     * 拆分所有联系人对象为单个邮箱
     *
     * @param contactViewModels
     * @return
     */
    private List<ContactDetailViewModel> splitContactDetailViewModel(List<ContactDetailViewModel> contactViewModels) {
        // Always returns a new list; null or empty input gives an empty one.
        List<ContactDetailViewModel> contactDetailViewModels = new ArrayList<>();
        if (contactViewModels == null || contactViewModels.size() == 0) {
            return contactDetailViewModels;
        }
        for (ContactDetailViewModel contactViewModel : contactViewModels) {
            // A contact with no emails list is kept as the same object when its email is
            // non-empty, and dropped otherwise.
            if (contactViewModel.emails == null || contactViewModel.emails.size() == 0) {
                if (!TextUtils.isEmpty(contactViewModel.email)) {
                    contactDetailViewModels.add(contactViewModel);
                }
                continue;
            }
            // Each address becomes its own copy of the contact, with email set to that address and
            // emails holding only it. phones refers to the source's list object rather than a
            // copy. Example: emails [a, b] gives two entries, with emails [a] and [b].
            for (String email : contactViewModel.emails) {
                ContactDetailViewModel viewModel = new ContactDetailViewModel();
                viewModel.cubeId = contactViewModel.cubeId;
                viewModel.face = contactViewModel.face;
                viewModel.largeFace = contactViewModel.largeFace;
                viewModel.smallFace = contactViewModel.smallFace;
                viewModel.nickName = contactViewModel.nickName;
                viewModel.remark = contactViewModel.remark;
                viewModel.province = contactViewModel.province;
                viewModel.city = contactViewModel.city;
                viewModel.county = contactViewModel.county;
                viewModel.job = contactViewModel.job;
                viewModel.company = contactViewModel.company;
                viewModel.remarkMessage = contactViewModel.remarkMessage;
                viewModel.qrUrl = contactViewModel.qrUrl;
                viewModel.contactId = contactViewModel.contactId;
                viewModel.userId = contactViewModel.userId;
                viewModel.birthday = contactViewModel.birthday;
                viewModel.sex = contactViewModel.sex;
                viewModel.isFriend = contactViewModel.isFriend;
                viewModel.isRegistered = contactViewModel.isRegistered;
                viewModel.industry = contactViewModel.industry;
                viewModel.email = email;
                viewModel.phone = contactViewModel.phone;
                viewModel.phones = contactViewModel.phones;
                viewModel.phone = contactViewModel.phone;
                viewModel.emails = new ArrayList<>();
                viewModel.emails.add(email);
                contactDetailViewModels.add(viewModel);
            }

        }
        return contactDetailViewModels;
    }

    /**
     * 转换列表
     *
     * @param contactUserViewModels
     * @return
     */
    private List<ContactDetailViewModel> buildContactDetailViewModel(List<ContactUserViewModel> contactUserViewModels) {
        List<ContactDetailViewModel> detailViewModels = new ArrayList<>();
        for (ContactUserViewModel contactUserViewModel : contactUserViewModels) {
            // A contact is skipped only when its email is null, its emails list is null or empty,
            // and it has either no linked user or a user whose contact email is empty.
            if (contactUserViewModel.contact.realmGet$email() == null && (contactUserViewModel.contact.realmGet$emails() == null || contactUserViewModel.contact.realmGet$emails().isEmpty())
                    && (contactUserViewModel.contact.realmGet$user() == null || TextUtils.isEmpty(contactUserViewModel.contact.realmGet$user().realmGet$contact().realmGet$email()))) {
                continue;
            }
            ContactDetailViewModel viewModel = new ContactDetailViewModel();
            String userName;
            String userEmail = "";
            String userFace;
            // A linked user takes priority over the contact record for name, email, userId and
            // face. For the name, the user's remark wins over its display name when the remark is
            // non-empty.
            if (contactUserViewModel.contact.realmGet$user() != null) {
                userName = TextUtils.isEmpty(contactUserViewModel.contact.realmGet$user().realmGet$remark()) ? contactUserViewModel.contact.realmGet$user().realmGet$displayName()
                        : contactUserViewModel.contact.realmGet$user().realmGet$remark();
                userEmail = contactUserViewModel.contact.realmGet$user().realmGet$contact().realmGet$email();
                viewModel.userId = contactUserViewModel.contact.realmGet$user().realmGet$userId();
                userFace = contactUserViewModel.contact.realmGet$user().realmGet$face();
            } else {
                // Without a linked user, the contact's name is used, or its remark when the name
                // is empty. userEmail keeps its initial value when the contact's email is null.
                userName = TextUtils.isEmpty(contactUserViewModel.contact.realmGet$name()) ? contactUserViewModel.contact.realmGet$remark() : contactUserViewModel.contact.realmGet$name();
                if (contactUserViewModel.contact.realmGet$email() != null) {
                    userEmail = contactUserViewModel.contact.realmGet$email();
                }
                viewModel.userId = contactUserViewModel.contact.realmGet$userId();
                userFace = contactUserViewModel.contact.realmGet$avatar();
            }

            // emails is created only when the record has entries, and empty strings are left out,
            // so it can end up null or as an empty list.
            if (!(contactUserViewModel.contact.realmGet$emails() == null || contactUserViewModel.contact.realmGet$emails().size() == 0)) {
                viewModel.emails = new ArrayList<>();
                for (RealmStringV2 realmStringV2 : contactUserViewModel.contact.realmGet$emails()) {
                    if (!TextUtils.isEmpty(realmStringV2.realmGet$realmString())) {
                        viewModel.emails.add(realmStringV2.realmGet$realmString());
                    }
                }
            }

            viewModel.nickName = userName;
            // Example: no user, contact email null, and emails holding an empty string and x.
            // emails becomes [x], userEmail is empty, so email is x. A non-empty userEmail is kept
            // even when emails holds other addresses.
            if (TextUtils.isEmpty(userEmail) && viewModel.emails != null && viewModel.emails.size() > 0) {
                viewModel.email = viewModel.emails.get(0);
            } else {
                viewModel.email = userEmail;
            }
            viewModel.face = userFace;
            viewModel.contactId = contactUserViewModel.contact.realmGet$contactId();
            viewModel.isFriend = contactUserViewModel.contact.realmGet$isFriend();
            detailViewModels.add(viewModel);
        }
        return detailViewModels;
    }

    @Override
    public void searchContacts(final String keyWord) {
        // Unlike queryContacts, no loading dialog is shown here. Each entry gets only name,
        // emails, face and contactId, and email is not assigned.
        super.addSubscribe(SyncContactDataTask.getInstance().getMailContactsByKey(keyWord)
                .compose(RxSchedulers.<List<SyncContactDataTask.MailContactModel>>io_main())
                .subscribe(new ApiSubscriber<List<SyncContactDataTask.MailContactModel>>(mContext) {
                    @Override
                    protected void _onNext(List<SyncContactDataTask.MailContactModel> contactModels) {
                        List<ContactDetailViewModel> viewModels = new ArrayList<ContactDetailViewModel>();
                        for (SyncContactDataTask.MailContactModel mailContactModel : contactModels) {
                            ContactDetailViewModel viewModel = new ContactDetailViewModel();
                            viewModel.nickName = mailContactModel.name;
                            viewModel.emails = mailContactModel.emails;
                            viewModel.face = mailContactModel.avator;
                            viewModel.contactId = mailContactModel.contactId;
                            viewModels.add(viewModel);
                        }
                        searchRecentlyContacts(viewModels, keyWord);
                    }

                    @Override
                    protected void _onError(String message) {
                        // On error the view gets only the tip; searchSelectSuccess is not called.
                        mView.showTips(message);

                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    /**
     * 从最近联系人里面去重一遍
     *
     * @param contacts
     */
    private void searchRecentlyContacts(List<ContactDetailViewModel> contacts, String keyWord) {
        // Uses the same merge as queryRecentlyContacts, except that with no recent addresses the
        // contacts are delivered without splitting.
        super.addSubscribe(SyncContactDataTask.getInstance().getRecentlyContactListFromLocal().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MailSubscriber<List<MailRecentlyContactDBModel>>() {

                    @Override
                    protected void _onNext(List<MailRecentlyContactDBModel> mails) {
                        if (mails == null || mails.size() == 0) {
                            mView.searchSelectSuccess(contacts);
                        } else {
                            List<ContactDetailViewModel> viewModels = new ArrayList<>();
                            viewModels.addAll(contacts);
                            for (int i = 0; i < mails.size(); i++) {
                                boolean isReal = false;
                                for (ContactDetailViewModel viewModel : contacts) {
                                    // A contact's email is compared only when its emails list is
                                    // null or empty; otherwise only the list is searched. Search
                                    // entries get no email, so they can match only through emails.
                                    if (viewModel.emails == null || viewModel.emails.size() == 0) {
                                        if (viewModel.email != null && viewModel.email.equals(mails.get(i).realmGet$email())) {
                                            //有重复的
                                            isReal = true;
                                        }
                                    } else {
                                        for (String s : viewModel.emails) {
                                            if (s.equals(mails.get(i).realmGet$email())) {
                                                isReal = true;
                                            }
                                        }
                                    }
                                }
                                // A matching recent address is deleted from local storage without
                                // waiting. A non-matching one is appended with nickName and a
                                // one-address emails list, and with no userId.
                                if (isReal) {
                                    //有重复的
                                    SyncContactDataTask.getInstance().deleteRecentlyContact(mails.get(i).realmGet$email())
                                            .observeOn(AndroidSchedulers.mainThread()).subscribe();
                                } else {
                                    ContactDetailViewModel recentlyModel = new ContactDetailViewModel();
                                    recentlyModel.nickName = mails.get(i).realmGet$nickName();
                                    recentlyModel.email = mails.get(i).realmGet$email();
                                    recentlyModel.emails = new ArrayList<>();
                                    recentlyModel.emails.add(mails.get(i).realmGet$email());
                                    viewModels.add(recentlyModel);
                                }
                            }
                            mView.searchSelectSuccess(viewModels);
                        }
                    }

                    @Override
                    protected void _onError(int code, String message) {

                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));

    }
}
