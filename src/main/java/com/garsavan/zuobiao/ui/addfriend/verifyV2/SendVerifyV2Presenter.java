/*
 * Implements the contract's three operations on the SyncContactDataTask singleton, subscribing to
 * each stream with an ApiSubscriber and registering it through addSubscribe. addContact wraps the
 * request in the view's loading dialog and, once a contact comes back, starts a contact sync
 * before handing the result to the view. The two queries fetch contacts for an email or phone,
 * keep only stored values equal to the query, and report whether any name was found. Their errors
 * only reach showMessage, and they show no loading dialog.
 */
package com.garsavan.zuobiao.ui.addfriend.verifyV2;

import android.content.Context;
import android.text.TextUtils;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.ui.contactsv2.data.model.AddContactModel;
import com.garsavan.zuobiao.ui.contactsv2.sync.SyncContactDataTask;

import java.util.ArrayList;
import java.util.List;

public class SendVerifyV2Presenter extends SendVerifyV2Contract.Presenter {

    public SendVerifyV2Presenter(Context context, SendVerifyV2Contract.View view) {
        super(context, view);
    }

    @Override
    public void addContact(String name, String email,  String mobile, String mark) {
        // Loading is shown before subscribing and hidden on error or completion, so each path
        // dismisses it.
        mView.showLoading();
        super.addSubscribe(SyncContactDataTask.getInstance().addContact(name,email,mobile,mark)
                .compose(RxSchedulers.<AddContactModel>io_main())
                .subscribe(new ApiSubscriber<AddContactModel>(mContext) {

                    @Override
                    protected void _onNext(AddContactModel addContactModel) {
                        // Starts a contact sync so the new contact reaches local data, then tells
                        // the view, which opens the detail page and finishes.
                        SyncContactDataTask.getInstance().start(true);
                        mView.addSuccess(addContactModel);
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.showMessage(message);
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }

                }));
    }

    @Override
    public void queryEmailAccount(String email) {
        super.addSubscribe(SyncContactDataTask.getInstance().getMailContactByEmail(email)
                .compose(RxSchedulers.<List<SyncContactDataTask.MailContactModel>>io_main())
                .subscribe(new ApiSubscriber<List<SyncContactDataTask.MailContactModel>>(mContext) {

                    @Override
                    protected void _onNext(List<SyncContactDataTask.MailContactModel> searchUserModels) {
                        // An empty or null result reports "not found" with a null list, which the
                        // view never joins.
                        if (searchUserModels == null || searchUserModels.size() == 0) {
                            mView.isEmailExists(false,null);
                        } else {
                            List<String> names=new ArrayList<>();
                            for(SyncContactDataTask.MailContactModel model:searchUserModels){
                                /**邮件*/
                                if(model.emails!=null&&!model.emails.isEmpty()){
                                    for (String s :model.emails){
                                        if (s.equals(email)) {
                                            names.add(model.name);
                                        }
                                    }
                                }
                                // The single email field is also compared; on a match the address
                                // itself, not the name, is added.
                                if(!TextUtils.isEmpty(model.email)){
                                    if(model.email.equals(email)) {
                                        names.add(model.email);
                                    }
                                }
                            }
                            // Matching uses String.equals, so it is exact and case-sensitive; the
                            // server list can be non-empty yet yield no names, which reports
                            // false.
                            mView.isEmailExists(!names.isEmpty(),names);

                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        // Only reported as a message; the warning icon keeps its last state.
                        mView.showMessage(message);
                    }

                    @Override
                    protected void _onCompleted() {

                    }

                }));
    }

    @Override
    public void queryPhoneAccount(String phone) {
        super.addSubscribe(SyncContactDataTask.getInstance().getPhoneContactByPhone(phone)
                .compose(RxSchedulers.<List<SyncContactDataTask.PhoneContactModel>>io_main())
                .subscribe(new ApiSubscriber<List<SyncContactDataTask.PhoneContactModel>>(mContext) {

                    @Override
                    protected void _onNext(List<SyncContactDataTask.PhoneContactModel> searchUserModels) {
                        if (searchUserModels == null || searchUserModels.size() == 0) {
                            mView.isPhoneExists(false,null);
                        } else {
                            List<String> names=new ArrayList<>();
                            // Only the phones list is checked, with exact string equality against
                            // the trimmed input.
                            for(SyncContactDataTask.PhoneContactModel model:searchUserModels){
                                if(model.phones!=null&&!model.phones.isEmpty()){
                                    for (String s :model.phones){
                                        if (s.equals(phone)) {
                                            names.add(model.name);
                                        }
                                    }
                                }
                            }
                            // Reports found only when at least one phone matched, e.g. a query for
                            // "138" against a contact holding "13800000000" adds nothing.
                            mView.isPhoneExists(names.isEmpty()?false:true,names);
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.showMessage(message);
                    }

                    @Override
                    protected void _onCompleted() {

                    }

                }));
    }
}
