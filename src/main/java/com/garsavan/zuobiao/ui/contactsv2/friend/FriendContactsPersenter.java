/*
 * Loads the user's friends from the local contact store and enriches them with device and
 * work-condition data. queryContacts keeps only friends, stores them in mContactList and sends
 * plain view models to querySuccess. refreshDeviceAndCondition must follow it, because it builds
 * its requests from mContactList. It fetches both sources together, maps them into new models,
 * falls back to plain models if a request fails, and sends the result to refreshSuccess.
 */
package com.garsavan.zuobiao.ui.contactsv2.friend;

import android.content.Context;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.Observable;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.Contact;
import com.garsavan.zuobiao.data.model.mapper.ContactV2Mapper;
import com.garsavan.zuobiao.data.model.response.WorkConditions;
import com.garsavan.zuobiao.data.repository.ContactRepository;
import com.garsavan.zuobiao.data.repository.UserRepository;
import com.garsavan.zuobiao.ui.contactsv2.data.model.DeviceModel;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.ContactUserViewModel;
import com.garsavan.zuobiao.ui.contactsv2.sync.SyncContactDataTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FriendContactsPersenter extends FriendContactsContract.Persenter {

    /**
     * Friends from the latest non-empty query, and the source for refreshDeviceAndCondition's
     * requests.
     */
    private List<Contact> mContactList = new ArrayList<>();

    public FriendContactsPersenter(Context context, FriendContactsContract.View view) {
        super(context, view);
    }

    @Override
    public void queryContacts() {
        mView.showLoading();
        super.addSubscribe(ContactRepository.getInstance().getContactListFromLocal()
                .compose(RxSchedulers.<List<Contact>>io_main())
                .subscribe(new ApiSubscriber<List<Contact>>(mContext) {
                    @Override
                    protected void _onNext(List<Contact> contacts) {
                        // A null or empty local result sends an empty list to the view and returns
                        // early.
                        if (contacts == null || contacts.isEmpty()) {
                            List<ContactUserViewModel> userViewModels = new ArrayList<>();
                            mView.querySuccess(userViewModels);
                            return;
                        }
                        // 重新查询时丢弃上次的好友列表
                        mContactList.clear();
                        List<ContactUserViewModel> userViewModels = new ArrayList<>();
                        // Non-friends are skipped. Each friend is kept in mContactList and wrapped
                        // in a view model that has only its contact set.
                        for (Contact contact : contacts) {
                            //从本地取好友
                            if (contact.realmGet$isFriend()) {
                                mContactList.add(contact);
                                ContactUserViewModel contactUserViewModel = new ContactUserViewModel();
                                contactUserViewModel.contact = contact;
                                userViewModels.add(contactUserViewModel);
                            }
                        }
                        // mContactList is filled before this call because the activity's
                        // querySuccess immediately calls refreshDeviceAndCondition, which reads
                        // it.
                        mView.querySuccess(userViewModels);
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onError(String msg) {
                        mView.showTips(msg);
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                }));
    }

    @Override
    public void refreshDeviceAndCondition() {
        // Nothing is fetched when the last query found no friends.
        if (mContactList == null || mContactList.isEmpty()) {
            return;
        }

        JSONArray userIds = new JSONArray();
        for (Contact contact : mContactList) {
            // Contacts without a user are left out of the id list but stay in contactList, so the
            // mapper still gets every friend. Ids are sent as strings, so user id 42 becomes "42".
            if (contact.realmGet$user() != null) {
                userIds.put(String.valueOf(contact.realmGet$user().realmGet$userId()));
            }
        }

        // A copy, so a later queryContacts that clears mContactList does not change the list the
        // pending requests map.
        final List<Contact> contactList = new ArrayList<>(mContactList);
        // zip emits one mapped list only after both the device request and the work-conditions
        // request have emitted.
        super.addSubscribe(Observable.zip(SyncContactDataTask.getInstance().getUserDeviceVo(userIds), UserRepository.getInstance().getWorkConditions(userIds), new Func2<DeviceModel, WorkConditions, List<ContactUserViewModel>>() {
            @Override
            public List<ContactUserViewModel> call(DeviceModel deviceModel, WorkConditions conditions) {
                return new ContactV2Mapper().buildContactUserViewModel(contactList, conditions.conditions, deviceModel.users);
            }
        }).onErrorReturn(new Func1<Throwable, List<ContactUserViewModel>>() {
            @Override
            public List<ContactUserViewModel> call(Throwable throwable) {
                // If either request fails, each friend is wrapped with only its contact set, as in
                // queryContacts, so the view still gets the full list.
                List<ContactUserViewModel> contactUserViewModels = new ArrayList<>();
                for (Contact contact : contactList) {
                    ContactUserViewModel contactUserViewModel = new ContactUserViewModel();
                    contactUserViewModel.contact = contact;
                    contactUserViewModels.add(contactUserViewModel);
                }
                return contactUserViewModels;
            }
        }).compose(RxSchedulers.<List<ContactUserViewModel>>io_main()).subscribe(new Action1<List<ContactUserViewModel>>() {
            @Override
            public void call(List<ContactUserViewModel> userViewModelList) {
                // Skips delivery if the view reference has been cleared before the result arrives.
                if (mView != null) {
                    mView.refreshSuccess(userViewModelList);
                }
            }
        }));
    }
}
