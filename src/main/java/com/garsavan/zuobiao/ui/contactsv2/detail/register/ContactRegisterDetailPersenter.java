/*
 * Drives the contact detail screen. Each request shows the view's loading dialog, subscribes to a
 * repository or sync task through the io_main transformer, and hands the subscription to
 * addSubscribe. It then reports results back through the view. Loaded contacts and user data are
 * turned into a ContactDetailViewModel by ContactV2Mapper before querySuccess. Errors go to
 * showTips and close the dialog, and completion closes it as well. getUserByUrl may chain into
 * getUserById, and a flag decides which of the two requests closes the dialog.
 */
package com.garsavan.zuobiao.ui.contactsv2.detail.register;

import android.content.Context;

import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.Contact;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.model.mapper.ContactV2Mapper;
import com.garsavan.zuobiao.data.repository.ContactRepository;
import com.garsavan.zuobiao.data.repository.UserRepository;
import com.garsavan.zuobiao.ui.contactsv2.data.model.ContactModel;
import com.garsavan.zuobiao.ui.contactsv2.data.model.ContactUserDataModel;
import com.garsavan.zuobiao.ui.contactsv2.data.model.DeleteModel;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.ContactDetailViewModel;
import com.garsavan.zuobiao.ui.contactsv2.sync.SyncContactDataTask;
import com.garsavan.zuobiao.utils.SpUtil;

/**
 * 详情Persenter
 */
public class ContactRegisterDetailPersenter extends ContactRegisterDetailContract.Persenter {

    public ContactRegisterDetailPersenter(Context context, ContactRegisterDetailContract.View view) {
        super(context, view);
    }

    @Override
    public void queryDetailContacts(long contactId) {
        mView.showLoading();
        super.addSubscribe(ContactRepository.getInstance().getContactById(contactId)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<Contact>(mContext) {
                    @Override
                    protected void _onNext(Contact contact) {
                        ContactV2Mapper contactV2Mapper = new ContactV2Mapper();
                        ContactDetailViewModel contactUserViewModel = contactV2Mapper.buildContactDetailViewModel(contact);

                        // Broadcasts the contact's current name and id on the remark_friend_name
                        // bus tag for any subscriber to that tag; the id is narrowed to int to fit
                        // ContactModel.
                        ContactModel contactModel = new ContactModel();
                        contactModel.name = contact.realmGet$name();
                        contactModel.contactId = (int) contact.realmGet$contactId();
                        RxBus.getInstance().post("remark_friend_name", contactModel);
                        // The dialog stays up here; the terminal callback below dismisses it.
                        mView.querySuccess(contactUserViewModel);
                    }

                    @Override
                    protected void _onError(String error) {
                        mView.showTips(error);
                        mView.hideLoading();
                    }

                    // Whichever terminal callback arrives, error or completion, closes the dialog.
                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                }));
    }

    @Override
    public void deleteContact(long contactId) {
        mView.showLoading();

        super.addSubscribe(SyncContactDataTask.getInstance().deleteContact(contactId)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<DeleteModel>(mContext) {
                    @Override
                    protected void _onNext(DeleteModel delContact) {
                        // A null result skips the callback and leaves the dialog for _onCompleted
                        // to close.
                        if (null != delContact) {
                            // Reports the id carried by the DeleteModel returned from the sync
                            // task, not the argument passed in.
                            mView.deleteSuccess(delContact.contactId);
                            mView.hideLoading();
                        }
                    }

                    @Override
                    protected void _onError(String error) {
                        mView.showTips(error);
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                }));
    }

    @Override
    public void queryNotFriend(long contactId) {
        mView.showLoading();

        // Looks the id up through the sync task rather than the contact repository. The resulting
        // ContactUserDataModel is mapped with buildContactUserViewModel instead of
        // buildContactDetailViewModel.
        super.addSubscribe(SyncContactDataTask.getInstance().getUserById(contactId)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<ContactUserDataModel>(mContext) {
                    @Override
                    protected void _onNext(ContactUserDataModel contactUserDataModel) {
                        ContactV2Mapper contactV2Mapper = new ContactV2Mapper();
                        ContactDetailViewModel contactUserViewModel = contactV2Mapper.buildContactUserViewModel(contactUserDataModel);
                        mView.querySuccess(contactUserViewModel);
                    }

                    @Override
                    protected void _onError(String error) {
                        mView.showTips(error);
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                }));
    }

    @Override
    public void getUserByUrl(String code) {
        mView.showLoading();
        super.addSubscribe(UserRepository.getInstance().getUserByUrl(code)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<User>(mContext) {
                    // Set once _onNext chains into getUserById, which from then on owns the
                    // loading dialog.
                    private boolean loadingPassedOn;

                    @Override
                    protected void _onNext(User user) {
                        // Hidden before getUserById starts its own request, so the dialog that
                        // request shows stays visible until it finishes.
                        mView.hideLoading();
                        // Compares against the signed-in user held by SpUtil. A match calls
                        // startCenter and loads no detail.
                        if (user.realmGet$userId() == SpUtil.getUser().realmGet$userId()) {
                            mView.startCenter();
                        } else {
                            // Set before the chained call so that _onCompleted, which follows this
                            // _onNext, knows not to dismiss the dialog getUserById is about to
                            // show.
                            loadingPassedOn = true;
                            getUserById(user.realmGet$userId());
                        }
                    }

                    @Override
                    protected void _onError(String error) {
                        mView.showTips(error);
                        mView.hideLoading();
                        LogUtil.e("获取用户信息失败-->" + error);
                    }

                    @Override
                    protected void _onCompleted() {
                        // Example: a code for another user runs hideLoading, then getUserById
                        // shows the dialog again. Without this check, the completion here would
                        // close it while the second request is still running.
                        if (!loadingPassedOn) {
                            mView.hideLoading();
                        }
                    }
                }));
    }

    @Override
    public void getUserById(long userId) {
        mView.showLoading();
        // Passes the user id to getContactById and maps the result like queryDetailContacts, but
        // makes no remark_friend_name bus post.
        super.addSubscribe(ContactRepository.getInstance().getContactById(userId)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<Contact>(mContext) {
                    @Override
                    protected void _onNext(Contact contact) {
                        ContactV2Mapper contactV2Mapper = new ContactV2Mapper();
                        ContactDetailViewModel contactUserViewModel = contactV2Mapper.buildContactDetailViewModel(contact);
                        mView.querySuccess(contactUserViewModel);
                    }

                    @Override
                    protected void _onError(String error) {
                        mView.showTips(error);
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                }));
    }
}
