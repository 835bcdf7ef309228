/*
 * Loads one contact, turns its stored phone and email strings into row models for the view, and
 * sends edits and deletes back through the sync task. Each operation calls showLoading first, runs
 * its Rx chain through the io_main transformer, and calls hideLoading in every terminal callback.
 * A query flattens the contact into one list held by the presenter, with phones first and then
 * emails. An update reads such a list back into plain phone and email string lists. Successful
 * updates and deletes are also posted on the RxBus under string keys.
 */
package com.garsavan.zuobiao.ui.contactsv2.detail.stranger.information;

import android.content.Context;
import android.text.TextUtils;

import rx.functions.Func1;
import rx.Observable;

import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.db.DatabaseFactory;
import com.garsavan.zuobiao.data.model.Contact;
import com.garsavan.zuobiao.data.model.RealmStringV2;
import com.garsavan.zuobiao.data.repository.ContactRepository;
import com.garsavan.zuobiao.ui.contactsv2.data.model.ContactUserDataModel;
import com.garsavan.zuobiao.ui.contactsv2.data.model.DeleteModel;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.InformationViewModel;
import com.garsavan.zuobiao.ui.contactsv2.sync.SyncContactDataTask;

import java.util.ArrayList;
import java.util.List;

public class StrangerInformationPersenter extends StrangerInformationContract.Persenter {

    /**
     * Result list reused across queries. It is cleared and refilled in place each time, and this
     * same instance is handed to the view, so a later query changes the list the view already
     * holds.
     */
    ArrayList<InformationViewModel> informationViewModels = new ArrayList<>();

    public StrangerInformationPersenter(Context mContext, StrangerInformationContract.View mView) {
        super(mContext, mView);
    }

    @Override
    public void queryContacts(long contactId) {
        mView.showLoading();
        // hideLoading is called on error and on completion as well as after data, so the loading
        // state ends even if no contact is emitted.
        super.addSubscribe(ContactRepository.getInstance().getContactById(contactId)
                .compose(RxSchedulers.<Contact>io_main())
                .subscribe(new ApiSubscriber<Contact>(mContext) {
                    @Override
                    protected void _onNext(Contact contact) {
                        // Emails are built before phones, but the merge below puts phones first,
                        // so the view receives every phone row ahead of every email row.
                        ArrayList<InformationViewModel> emails = bulidInformationEmaiViewModel(contact);
                        ArrayList<InformationViewModel> phones = bulidInformationPhoneViewModel(contact);
                        bulidInformationViewModel(phones, emails);
                        mView.hideLoading();
                        mView.querySuccess(informationViewModels);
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
     * Refills the shared list instead of replacing it. For 2 phones and 1 email the result is
     * [phone, phone, email].
     */
    private void bulidInformationViewModel(ArrayList<InformationViewModel>phones,ArrayList<InformationViewModel>emails){

        informationViewModels.clear();
        informationViewModels.addAll(phones);
        informationViewModels.addAll(emails);
    }

    /**
     * Maps each non-empty stored phone to a type 2 row that carries the value in number. A null or
     * empty phone list gives an empty result.
     */
    private ArrayList<InformationViewModel> bulidInformationPhoneViewModel(Contact contact) {

        ArrayList<InformationViewModel> informationViewModels = new ArrayList<>();

        if (contact.phones != null && contact.phones.size() > 0) {
            // If the first stored entry is the literal text "null", the whole list is treated as
            // having no phones and nothing is added, even if later entries hold numbers.
            if (contact.phones.get(0).realmString.equals("null")){

            }
            else {
                for (RealmStringV2 realmString : contact.phones) {
                    // Empty entries are skipped, so ["123", "", "456"] yields two rows.
                    if (TextUtils.isEmpty(realmString.realmString)) {

                    } else {
                        InformationViewModel informationViewModel = new InformationViewModel();
                        informationViewModel.type = 2;
                        informationViewModel.number = realmString.realmString;
                        informationViewModels.add(informationViewModel);
                    }
                }
            }
        }

        return informationViewModels;
    }

    /**
     * Same mapping as for phones, but the rows are type 1 and the value goes into email, while
     * number is left unset.
     */
    private ArrayList<InformationViewModel> bulidInformationEmaiViewModel(Contact contact) {

        ArrayList<InformationViewModel> informationViewModels = new ArrayList<>();

        if (contact.emails != null && contact.emails.size() > 0) {

            // The same literal "null" rule as for phones: when it matches the first entry, no
            // email rows are built at all.
            if (contact.emails.get(0).realmString.equals("null")){

            }
            else {
                for (RealmStringV2 realmString : contact.emails) {

                    if (TextUtils.isEmpty(realmString.realmString)) {

                    } else {
                        InformationViewModel informationViewModel = new InformationViewModel();
                        informationViewModel.type = 1;
                        informationViewModel.email = realmString.realmString;
                        informationViewModels.add(informationViewModel);
                    }
                }
            }

        }
        return informationViewModels;
    }

    /**
     * Splits the edited rows by field, not by type. Any row with a non-empty number adds to
     * phones, and any row with a non-empty email adds to emails. Blank rows left over from "add"
     * taps are therefore dropped.
     */
    @Override
    public void updateContacts(long contactId, List<InformationViewModel> list, String name, String remak) {

        mView.showLoading();

        List<String> phones = new ArrayList<>();
        List<String> emais = new ArrayList<>();
        for (InformationViewModel informationViewModel : list) {
            if (TextUtils.isEmpty(informationViewModel.number)) {

            } else {
                phones.add(informationViewModel.number);
            }

            if (TextUtils.isEmpty(informationViewModel.email)) {
            } else {
                emais.add(informationViewModel.email);
            }
        }

        // On success a full sync is started and the update is announced on the RxBus before the
        // view is told. On error the view only shows the message.
        SyncContactDataTask.getInstance()
                .contactsUpdate(contactId, name, phones, emais, remak)
                .compose(RxSchedulers.<ContactUserDataModel>io_main())
                .subscribe(new ApiSubscriber<ContactUserDataModel>(mContext) {
                    @Override
                    protected void _onNext(ContactUserDataModel contactUserDataModel) {
                        SyncContactDataTask.getInstance().start(true);
                        RxBus.getInstance().post("on_contact_update_successed_v2", true);
                        mView.updateContact();
                        mView.hideLoading();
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
                });


    }

    @Override
    public void deleteContact(final long contactId) {
        mView.showLoading();
        LogUtil.e("deleteContact");
        // The local record is removed only after the server call emits a non-null result. A null
        // result is filtered out, so the chain completes without onNext, and the view gets
        // hideLoading but no deleteSuccess.
        super.addSubscribe(SyncContactDataTask.getInstance().deleteContact(contactId)
                // keep only non-null server results
                .filter(new Func1<DeleteModel, Boolean>() {
                    @Override
                    public Boolean call(DeleteModel deleteModel) {
                        return deleteModel != null;
                    }
                })
                .flatMap(new Func1<DeleteModel, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(DeleteModel deleteModel) {
                        // Deletes by the captured contactId and ignores the content of the server
                        // model.
                        return DatabaseFactory.getContactDao().delete(contactId);
                    }
                })
                .compose(RxSchedulers.<Boolean>io_main())
                .subscribe(new ApiSubscriber<Boolean>(mContext) {
                    @Override
                    protected void _onNext(Boolean deleteModel) {
                        // The bus event carries the deleted id, and the view is told about the
                        // same id.
                        RxBus.getInstance().post("delete_contact_v2", contactId);
                        mView.deleteSuccess(contactId);
                        mView.hideLoading();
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
}
