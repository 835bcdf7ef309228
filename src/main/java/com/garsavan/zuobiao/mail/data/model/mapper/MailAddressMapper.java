/*
 * Converts recipient addresses among the compose screen's view model, the mail library's Address
 * type and the Realm database model. View entries become Address objects for sending, or database
 * rows. Address objects from the library become database rows collected in a RealmList. In both
 * database conversions the mail address string doubles as the row id. Each list method loops over
 * its single-item counterpart, and only the view-to-database list converter catches failures.
 */
package com.garsavan.zuobiao.mail.data.model.mapper;

import android.text.TextUtils;

import com.fsck.k9.mail.Address;
import com.garsavan.zuobiao.mail.data.model.db.MailAddressDBModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAddressViewModel;
import com.garsavan.zuobiao.mail.utils.CustomLogUtil;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮件收件人输入框  邮箱地址转换
 */

public class MailAddressMapper {

    //view
    public static Address convertToApiModel(MailAddressViewModel mailAddressViewModel) {
        if (mailAddressViewModel == null) {
            throw new IllegalArgumentException("mailAddressViewModel can not be null");
        }
        // A null or empty mail account is replaced by an empty string, so the Address constructor
        // never receives null for the address; the display name is passed through unchanged.
        return new Address(TextUtils.isEmpty(mailAddressViewModel.mailAccount) ? "" : mailAddressViewModel.mailAccount, mailAddressViewModel.displayName);
    }

    //view
    public static List<Address> convertToApiModelList(List<MailAddressViewModel> mailAddressViewModels) {
        if (mailAddressViewModels == null) {
            throw new IllegalArgumentException("mailAddressViewModels can not be null");
        }
        List<Address> mailAddressApiModels = new ArrayList<>();
        // An empty input gives an empty list; a null element throws from convertToApiModel.
        if (!mailAddressViewModels.isEmpty()) {
            for (MailAddressViewModel mailAddressViewModel : mailAddressViewModels) {
                mailAddressApiModels.add(convertToApiModel(mailAddressViewModel));
            }
        }
        return mailAddressApiModels;
    }


    //db
    public static MailAddressDBModel convertViewToDBModel(MailAddressViewModel mailAddressViewModel) {
        if (mailAddressViewModel == null) {
            throw new IllegalArgumentException("mailAddressViewModel can not be null");
        }
        MailAddressDBModel mailAddress = new MailAddressDBModel();
        // The address itself becomes addressId, so two recipients with the same address map to the
        // same id.
        mailAddress.realmSet$addressId(mailAddressViewModel.mailAccount);
        mailAddress.realmSet$mailAccount(mailAddressViewModel.mailAccount);
        mailAddress.realmSet$displayName(mailAddressViewModel.displayName);
        return mailAddress;
    }

    //db
    public static List<MailAddressDBModel> convertViewToDBModelList(List<MailAddressViewModel> mailAddressViewModels) {
        if (mailAddressViewModels == null) {
            throw new IllegalArgumentException("mailAddressViewModels can not be null");
        }
        List<MailAddressDBModel> mailAddressDbModels = null;
        // Any exception in the loop, such as the IllegalArgumentException from a null element, is
        // logged and turns the result into null. Callers therefore get either a complete list or
        // null, never a partial list.
        try {
            mailAddressDbModels = new ArrayList<>();
            if (!mailAddressViewModels.isEmpty()) {
                for (MailAddressViewModel mailAddressViewModel : mailAddressViewModels) {
                    mailAddressDbModels.add(convertViewToDBModel(mailAddressViewModel));
                }
            }
        } catch (Exception e) {
            CustomLogUtil.e("==convertViewToDBModelList===异常=====",e);
            mailAddressDbModels = null;
        }

        return mailAddressDbModels;
    }

    //api ==> db
    public static MailAddressDBModel convertToDBModel(Address apiMailAddress) {
        if (apiMailAddress == null) {
            throw new IllegalArgumentException("mailAddressViewModel can not be null");
        }
        MailAddressDBModel mailAddress = new MailAddressDBModel();
        // getAddress() feeds both addressId and mailAccount, the same id rule as the
        // view-to-database path; getPersonal() becomes the display name.
        mailAddress.realmSet$addressId(apiMailAddress.getAddress());
        mailAddress.realmSet$displayName(apiMailAddress.getPersonal());
        mailAddress.realmSet$mailAccount(apiMailAddress.getAddress());
        return mailAddress;
    }

    //api ==> db
    public static RealmList<MailAddressDBModel> convertToDBModelList(List<Address> mailAddressViewModels) {
        if (mailAddressViewModels == null) {
            throw new IllegalArgumentException("mailAddressViewModels can not be null");
        }
        // A RealmList made with the no-arg constructor is not attached to any Realm, so the rows
        // here are plain objects until the caller saves them.
        RealmList<MailAddressDBModel> mailAddressList = new RealmList<>();
        if (!mailAddressViewModels.isEmpty()) {
            for (Address apiModel : mailAddressViewModels) {
                mailAddressList.add(convertToDBModel(apiModel));
            }
        }
        return mailAddressList;
    }
}
