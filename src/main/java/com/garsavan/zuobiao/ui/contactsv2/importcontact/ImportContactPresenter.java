/*
 * Implements the import presenter over ContactRepository. Device contacts come synchronously from
 * PhoneContactsUtil. Stored contacts come from one of two repository calls, chosen by the flag,
 * and both go through the same subscriber, which wraps each Contact in a ContactViewModel for the
 * view. Importing shows the loading dialog and, on success, starts the sync task and tells the
 * view it succeeded; error and completion both hide the dialog.
 */
package com.garsavan.zuobiao.ui.contactsv2.importcontact;

import android.content.Context;

import rx.Observable;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.Contact;
import com.garsavan.zuobiao.data.model.viewmodel.ContactViewModel;
import com.garsavan.zuobiao.data.model.viewmodel.PhoneContactViewModel;
import com.garsavan.zuobiao.data.repository.ContactRepository;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.ContactImportViewModel;
import com.garsavan.zuobiao.ui.contactsv2.sync.SyncContactDataTask;
import com.garsavan.zuobiao.utils.PhoneContactsUtil;

import java.util.ArrayList;
import java.util.List;

class ImportContactPresenter extends ImportContactContract.Presenter {

    public ImportContactPresenter(Context context, ImportContactContract.View view) {
        super(context, view);
    }

    @Override
    public List<PhoneContactViewModel> getPhoneContacts(Context context) {
        // Runs on the calling thread; the activity calls it from the permission callback.
        return PhoneContactsUtil.loadPhoneContacts(context);
    }

    /**
     * 获取通讯联系人列表
     */
    @Override
    public void getContactList(boolean showLoading) {
        Observable<List<Contact>> observable;
        // True reads the stored imported contacts, and false queries the list and syncs it. Both
        // are composed with io_main before the shared subscription.
        if (showLoading){
            observable = ContactRepository.getInstance().getImportedContacts(true).compose(RxSchedulers.<List<Contact>>io_main());
        }else {
            observable = ContactRepository.getInstance().queryContactListAndSync().compose(RxSchedulers.<List<Contact>>io_main());
        }

        subscribeContactList(observable);
    }

    @Override
    public void importContacts(String phones) {
        // The dialog is shown before the request and hidden by _onError or _onCompleted.
        mView.showLoading();
        addSubscribe(ContactRepository.getInstance().importContacts(phones)
                .compose(RxSchedulers.<ContactImportViewModel>io_main())
                .subscribe(new ApiSubscriber<ContactImportViewModel>(mContext) {

                    @Override
                    protected void _onNext(ContactImportViewModel contactImportViewModel) {
                        //启动通讯录同步任务
                        SyncContactDataTask.getInstance().start(true);
                        mView.importSuccess();
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.showMessage(message);
                        mView.hideLoading();
                        LogUtil.e("导入联系人失败-->" + message);
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                }));
    }

    private void subscribeContactList(Observable<List<Contact>> observable) {
        addSubscribe(observable.subscribe(new ApiSubscriber<List<Contact>>(mContext) {
            @Override
            protected void _onNext(List<Contact> contacts) {
                // The view always receives a list, which is empty when the repository returns null
                // or nothing.
                List<ContactViewModel> data = new ArrayList<>();
                if (contacts != null && !contacts.isEmpty()) {
                    for (Contact contact : contacts) {
                        ContactViewModel model = new ContactViewModel();
                        model.contact = contact;
                        data.add(model);
                    }
                }
                mView.getImportedContactSuccess(data);
            }

            @Override
            protected void _onError(String message) {
                // Errors are only logged here, so the view keeps its previous imported numbers.
                mView.hideLoading();
                LogUtil.e("获取通讯录列表异常-->" + message);
            }

            @Override
            protected void _onCompleted() {
                mView.hideLoading();
            }
        }));
    }
}
