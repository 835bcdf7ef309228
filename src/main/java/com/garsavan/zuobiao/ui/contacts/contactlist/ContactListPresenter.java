/*
 * Loads contacts from ContactRepository and hands them to the View wrapped as ContactViewModel
 * items. getContactList chooses between the imported-contacts and the query-and-sync observable,
 * and getContactListFromLocal reads the local store. Each path goes through subscribeContactList,
 * so results, errors and completion are handled the same way.
 */
package com.garsavan.zuobiao.ui.contacts.contactlist;

import android.content.Context;

import rx.Observable;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.Contact;
import com.garsavan.zuobiao.data.model.viewmodel.ContactViewModel;
import com.garsavan.zuobiao.data.repository.ContactRepository;

import java.util.ArrayList;
import java.util.List;

public class ContactListPresenter extends ContactListContract.Presenter {

    public ContactListPresenter(Context context, ContactListContract.View view) {
        super(context, view);
    }


    @Override
    public void getContactList(boolean isImport) {
        Observable<List<Contact>> observable;
        // The fragment passes true from pull-to-refresh and false for its first load.
        if (isImport) {
            observable = ContactRepository.getInstance()
                    .getImportedContacts(true)
                    .compose(RxSchedulers.<List<Contact>>io_main());
        } else {
            //默认拉取远程数据
            observable = ContactRepository.getInstance()
                    .queryContactListAndSync()
                    .compose(RxSchedulers.<List<Contact>>io_main());
        }
        subscribeContactList(observable);
    }

    @Override
    public void getContactListFromLocal() {
        Observable<List<Contact>> observable = ContactRepository.getInstance()
                .getContactListFromLocal()
                .compose(RxSchedulers.<List<Contact>>io_main());
        subscribeContactList(observable);
    }

    private void subscribeContactList(Observable<List<Contact>> observable) {
        super.addSubscribe(observable.subscribe(new ApiSubscriber<List<Contact>>(mContext) {
            @Override
            protected void _onNext(List<Contact> contacts) {
                // A null or empty result still produces an empty list for fillAdapter, so the View
                // is refreshed with zero items. Two contacts yield two view models in the same
                // order.
                List<ContactViewModel> contactEntityList = new ArrayList<>();
                if (contacts != null && !contacts.isEmpty()) {
                    for (Contact contact : contacts) {
                        ContactViewModel contactEntity = new ContactViewModel();
                        contactEntity.contact = contact;
                        contactEntityList.add(contactEntity);
                    }
                }
                mView.fillAdapter(contactEntityList);
            }

            @Override
            protected void _onError(String msg) {
                // Errors stop the refresh spinner and show the message. fillAdapter is not called,
                // so the current list stays.
                mView.hideLoading();
                mView.showMessage(msg);
                LogUtil.e("获取通讯录列表异常-->"+msg);
            }

            @Override
            protected void _onCompleted() {
                LogUtil.i("获取通讯录列表_onCompleted-->");
                // Completion stops the spinner, since the success path calls fillAdapter but never
                // hideLoading.
                mView.hideLoading();
            }
        }));

    }
}
