/*
 * Loads one contact's phone numbers and email addresses into a single row list for the view, and
 * sends an edited row list back as an update. queryContacts fetches the contact through
 * ContactRepository and turns each non-empty phone into a type 2 row and each non-empty email into
 * a type 1 row. It then refills the shared informationViewModels field, phones first, and hands
 * that field to the view. updateContacts goes the other way: it gathers the non-empty number and
 * email fields from the rows it receives and submits them through SyncContactDataTask. On success
 * it restarts the sync, posts the result on RxBus and tells the view.
 */
package com.garsavan.zuobiao.ui.contactsv2.detail.register.information;

import android.content.Context;
import android.text.TextUtils;

import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.Contact;
import com.garsavan.zuobiao.data.model.RealmStringV2;
import com.garsavan.zuobiao.data.repository.ContactRepository;
import com.garsavan.zuobiao.ui.contactsv2.data.model.ContactUserDataModel;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.InformationViewModel;
import com.garsavan.zuobiao.ui.contactsv2.sync.SyncContactDataTask;

import java.util.ArrayList;
import java.util.List;

public class InformationPersenter extends InformationContract.Persenter{

    /**
     * Result list handed to the view on success. Each successful query refills it, phones
     * first, then emails.
     */
    ArrayList<InformationViewModel> informationViewModels = new ArrayList<>();

    /**
     * Context and view go to the base presenter, which exposes them as mContext and mView for the
     * callbacks below.
     */
    public InformationPersenter(Context context, InformationContract.View view) {
        super(context,view);
    }

    /**
     * 查询当前通讯录用户的信息
     */
    @Override
    public void queryContacts(long contact_Id) {
        // Each of the three callbacks below hides the loading indicator, so success, error or
        // completion all clear it.
        mView.showLoading();
        // 1. 获取通讯录用户信息
        super.addSubscribe(ContactRepository.getInstance()
                .getContactById(contact_Id)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<Contact>(mContext) {
                    // Runs after the io_main transformer. It builds both row lists, merges them
                    // into the field and passes the field itself, not a copy, to querySuccess.
                    @Override
                    protected void _onNext(Contact contact) {
                        // 2. 组装邮件与电话数据
                        ArrayList<InformationViewModel> informationEmaiViewModels = bulidInformationEmaiViewModel(contact);
                        ArrayList<InformationViewModel> informationPhoneViewModels = bulidInformationPhoneViewModel(contact);

                        bulidInformationViewModel(informationEmaiViewModels, informationPhoneViewModels);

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
     * 根据参数1与参数2，构建到同一个数据结构
     */
    private void bulidInformationViewModel(ArrayList<InformationViewModel> informationEmaiViewModels, ArrayList<InformationViewModel> informationPhoneViewModels) {
        // Clearing first makes a repeated query replace the earlier rows instead of appending to
        // them. Phones go before emails, which matches the adapter inserting a new phone at the
        // index equal to the phone count.
        informationViewModels.clear();
        informationViewModels.addAll(informationPhoneViewModels);
        informationViewModels.addAll(informationEmaiViewModels);
    }

    /**
     * 构建用户数字信息数据模型V2
     */
    private ArrayList<InformationViewModel> bulidInformationPhoneViewModel(Contact contact) {


        // A local list that shadows the field of the same name; only this method's result fills
        // it.
        ArrayList<InformationViewModel> informationViewModels = new ArrayList<>();

        //2. 组装数字
        if (contact.realmGet$phones() != null && contact.realmGet$phones().size() > 0) {
            for (RealmStringV2 phone : contact.realmGet$phones()) {
                if (TextUtils.isEmpty(phone.realmGet$realmString())) {
                    continue;
                }
                InformationViewModel informationViewModel = new InformationViewModel();
                informationViewModel.type = 2;
                informationViewModel.number = phone.realmGet$realmString();
                informationViewModels.add(informationViewModel);
            }
        }

        return informationViewModels;

    }

    /**
     * 构建用户邮件信息数据模型V2
     */
    private ArrayList<InformationViewModel> bulidInformationEmaiViewModel(Contact contact) {

        ArrayList<InformationViewModel> informationViewModels = new ArrayList<>();

        // 1. 组装邮件
        if (contact.realmGet$emails() != null && contact.realmGet$emails().size() > 0) {
            for (RealmStringV2 email : contact.realmGet$emails()) {
                if (TextUtils.isEmpty(email.realmGet$realmString())) {
                    continue;
                }
                InformationViewModel informationViewModel = new InformationViewModel();
                informationViewModel.type = 1;
                informationViewModel.email = email.realmGet$realmString();
                informationViewModels.add(informationViewModel);
            }

        }

        return informationViewModels;
    }

    /**
     * 更新用户信息
     */
    @Override
    public void updateContacts(long contact_Id, List<InformationViewModel> informationViewModels) {
        mView.showLoading();

        // Rows are split by field, not by type: a non-empty number goes to phones and a non-empty
        // email goes to emails. Blank rows added by the adapter have both fields set to "", so
        // they contribute nothing.
        List<String> phones = new ArrayList<>();
        List<String> emails = new ArrayList<>();
        for (InformationViewModel informationViewModel : informationViewModels) {
            if(!TextUtils.isEmpty(informationViewModel.number)){
                phones.add(informationViewModel.number);
            }
            if(!TextUtils.isEmpty(informationViewModel.email)){
                emails.add(informationViewModel.email);
            }
        }

        // contactsUpdate receives the contact id, the phone and email lists and two empty strings.
        // The result is observed through the same io_main transformer as the query.
        SyncContactDataTask
                .getInstance()
                .contactsUpdate(
                        contact_Id,
                        "",
                        phones,
                        emails,
                        "")
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<ContactUserDataModel>(mContext) {
                    @Override
                    protected void _onNext(ContactUserDataModel contact) {
                        // On success a sync pass is started with true, and the returned model is
                        // broadcast on RxBus under "information_update" for other subscribers. The
                        // view is then told the update finished.
                        SyncContactDataTask.getInstance().start(true);
                        RxBus.getInstance().post("information_update", contact);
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

}
