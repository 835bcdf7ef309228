/*
 * Loads contacts from local storage through ContactRepository on a background scheduler and keeps
 * only friends. Each friend is wrapped in a ContactUserViewModel, and the list is handed to the
 * view on the main thread.
 */
package com.garsavan.zuobiao.ui.home.homep2pcall;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.Contact;
import com.garsavan.zuobiao.data.repository.ContactRepository;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.ContactUserViewModel;

import java.util.ArrayList;
import java.util.List;

public class HomeP2pCallPersenter extends HomeP2pCallContract.Persenter {

    public HomeP2pCallPersenter(Context context, HomeP2pCallContract.View view) {
        super(context, view);
    }

    @Override
    public void queryContacts() {
        // Loading is shown before subscribing and hidden on completion or error. On error, the
        // message reaches showTips before the loading is hidden.
        mView.showLoading();
        super.addSubscribe(
                ContactRepository
                        .getInstance()
                        .getContactListFromLocal()
                        .compose(RxSchedulers.<List<Contact>>io_main())
                        .subscribe(new ApiSubscriber<List<Contact>>(mContext) {
                            @Override
                            protected void _onNext(List<Contact> contacts) {
                                List<ContactUserViewModel> userViewModels = new ArrayList<>();
                                // A null or empty result still produces an empty list, so the view
                                // always receives a non-null list. Contacts whose isFriend is
                                // false are dropped; for example, three contacts with one
                                // non-friend yield two view models, in their original order.
                                if (null != contacts && !contacts.isEmpty()) {
                                    //遍历条件，把符合条件的实列化
                                    for (Contact contact : contacts) {
                                        if (contact.realmGet$isFriend()) {
                                            ContactUserViewModel userViewModel = new ContactUserViewModel();
                                            userViewModel.contact = contact;
                                            userViewModels.add(userViewModel);
                                        }
                                    }
                                }
                                mView.querySuccess(userViewModels);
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
                        })

        );
        }
}
