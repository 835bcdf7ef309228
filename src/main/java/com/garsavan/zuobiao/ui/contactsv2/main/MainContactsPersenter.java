/*
 * Loads the locally stored contacts, keeps them in mContactList and gives the view one plain view
 * model per contact. A later refresh sends the user ids of those contacts to two remote calls and
 * merges the replies into richer view models. queryUserContacts has to run first, because
 * refreshDeviceAndCondition reads mContactList and returns at once while it is empty. Both
 * pipelines are registered through addSubscribe and pass through the io_main transformer before
 * they reach the view. If the refresh fails, the view still gets the bare contacts instead of an
 * error.
 */
package com.garsavan.zuobiao.ui.contactsv2.main;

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

/**
 * 通讯录展示主界面
 */

public class MainContactsPersenter extends MainContactsContract.Persenter {

    /**
     * Shared by both methods. Each query replaces this list rather than changing it in place, and
     * sets it to an empty list when the local store returns null or nothing.
     */
    private List<Contact> mContactList = new ArrayList<>();

    public MainContactsPersenter(Context context, MainContactsContract.View view) {
        super(context, view);
    }

    /**
     * 查询通讯录好友
     */
    @Override
    public void queryUserContacts() {
        if(mView != null){
            mView.showLoading();
        }
        super.addSubscribe(ContactRepository.getInstance().getContactListFromLocal()
                .compose(RxSchedulers.<List<Contact>>io_main())
                .subscribe(new ApiSubscriber<List<Contact>>(mContext) {
                    @Override
                    protected void _onNext(List<Contact> contacts) {
                        // A null or empty result also resets mContactList, so a later refresh
                        // returns early instead of using stale contacts.
                        if(contacts == null || contacts.isEmpty()){
                            List<ContactUserViewModel> viewModels = new ArrayList<>();
                            mContactList = new ArrayList<>();
                            mView.querySuccess(viewModels);
                            mView.hideLoading();
                            return;
                        }

                        // Kept so that the refresh can collect ids from the same contacts and
                        // rebuild models for them.
                        mContactList = contacts;

                        // These models carry only the contact, so deviceType and condition stay at
                        // their defaults until refreshDeviceAndCondition fills them.
                        List<ContactUserViewModel> viewModels = new ArrayList<>();
                        for (Contact contact : contacts){
                            ContactUserViewModel model = new ContactUserViewModel();
                            model.contact = contact;
                            viewModels.add(model);
                        }

                        mView.querySuccess(viewModels);
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onError(String message) {
                        // On error mContactList keeps whatever the previous query stored.
                        mView.showTips(message);
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onCompleted() {
                        // hideLoading also runs here, so it can run twice after a successful
                        // _onNext.
                        mView.hideLoading();
                    }
                }));
    }

    /**
     * 刷新工作状态和设备类型
     */
    @Override
    public void refreshDeviceAndCondition() {
        // With no contacts there are no ids to send and no models to rebuild.
        if(mContactList == null || mContactList.isEmpty()){
            return;
        }

        // Ids are sent as strings, and contacts without a linked user are skipped, so the array
        // can be shorter than the list: for example, three contacts with one lacking a user give
        // two ids.
        JSONArray jsonArray = new JSONArray();
        for (int i=0 ;i<mContactList.size(); i++){
            Contact contact = mContactList.get(i);
            if(contact.realmGet$user() != null) {
                jsonArray.put(String.valueOf(contact.realmGet$user().realmGet$userId()));
            }
        }

        // zip emits only after both calls have produced a result, pairing the device reply with
        // the work conditions reply.
        super.addSubscribe(Observable.zip(SyncContactDataTask.getInstance().getUserDeviceVo(jsonArray),
                UserRepository.getInstance().getWorkConditions(jsonArray),
                new Func2<DeviceModel, WorkConditions, List<ContactUserViewModel>>() {
                    @Override
                    public List<ContactUserViewModel> call(DeviceModel deviceModel, WorkConditions workConditions) {
                        ContactV2Mapper mapper = new ContactV2Mapper();
                        // The full mContactList is passed, not only the contacts whose ids were
                        // sent, together with the conditions and device user lists.
                        return mapper.buildContactUserViewModel(mContactList, workConditions.conditions, deviceModel.users);
                    }
                })
                .onErrorReturn(new Func1<Throwable, List<ContactUserViewModel>>() {
                    @Override
                    public List<ContactUserViewModel> call(Throwable throwable) {
                        // The fallback builds the same bare models as queryUserContacts, so the
                        // list is still shown without device or work status.
                        List<ContactUserViewModel> viewModels = new ArrayList<>();
                        //如果发生异常，直接把联系人添加进去
                        for (Contact contact : mContactList) {
                            ContactUserViewModel model = new ContactUserViewModel();
                            model.contact = contact;
                            viewModels.add(model);
                        }
                        return viewModels;
                    }
                })
                .compose(RxSchedulers.<List<ContactUserViewModel>>io_main())
                .subscribe(new Action1<List<ContactUserViewModel>>() {
                    @Override
                    public void call(List<ContactUserViewModel> contactUserViewModels) {
                        // The view may be gone by the time the result arrives.
                        if(mView != null){
                            mView.refreshSuccess(contactUserViewModels);
                        }
                    }
                }));
    }
}
