/*
 * Converts mail account records between three shapes: the server response entry
 * (MailAccountData.MailAccount), the Realm database model and the view model used by screens.
 * Server data can go to the database or straight to a view, and stored rows can go to views. The
 * list methods only loop over the single-item converters, and no state is shared between calls.
 * The database path keeps the protocol settings as raw JSON strings and the password as received.
 * Both view paths decrypt the password with EncryptUtil and parse each non-empty JSON string into
 * a MailServerModel with GsonUtil.
 */
package com.garsavan.zuobiao.mail.data.model.mapper;

import android.text.TextUtils;

import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.zuobiao.mail.data.model.MailServerModel;
import com.garsavan.zuobiao.mail.data.model.MailServerType;
import com.garsavan.zuobiao.mail.data.model.db.MailAccountDBModel;
import com.garsavan.zuobiao.mail.data.model.reponse.MailAccountData;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;
import com.garsavan.zuobiao.utils.EncryptUtil;
import com.garsavan.zuobiao.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮箱账户实体类转换
 */

public class MailAccountMapper {

    //api ==> db
    public MailAccountDBModel convertToDBModel(MailAccountData.MailAccount mailAccount) {
        // A null account is rejected with IllegalArgumentException, the same rule every method in
        // this class follows for its argument.
        if (mailAccount == null) {
            throw new IllegalArgumentException("mailAccount can not be null");
        }
        MailAccountDBModel mailAccountDBModel = new MailAccountDBModel();
        mailAccountDBModel.realmSet$accountId(mailAccount.mailboxId);
        mailAccountDBModel.realmSet$account(mailAccount.mailboxName);
        // The password is stored exactly as the server sent it; decryption happens only when a
        // view model is built from the row.
        mailAccountDBModel.realmSet$password(mailAccount.mailboxPwd);
        // Server settings stay as unparsed JSON strings in the row; the database-to-view converter
        // parses them later.
        mailAccountDBModel.realmSet$imapJson(mailAccount.imap);
        mailAccountDBModel.realmSet$pop3Json(mailAccount.pop3);
        mailAccountDBModel.realmSet$smtpJson(mailAccount.smtp);
        mailAccountDBModel.realmSet$status(mailAccount.status);
        mailAccountDBModel.realmSet$senderName(mailAccount.senderName);
        mailAccountDBModel.realmSet$signature(mailAccount.signature);
        mailAccountDBModel.realmSet$createTime(mailAccount.createTime);
        mailAccountDBModel.realmSet$updateTime(mailAccount.updateTime);
        mailAccountDBModel.realmSet$isDefault(mailAccount.isDefault);
        // A freshly saved account is always unchecked, whatever isDefault says; the
        // database-to-view path then reports this stored false until something else changes it.
        mailAccountDBModel.realmSet$isChecked(false);
        // The protocol is inferred rather than copied from the server's type field: IMAP if the
        // imap JSON is non-empty, otherwise POP if pop3 is non-empty, otherwise null. For example,
        // an empty imap with a filled pop3 yields "POP". The stored string is the enum's name(),
        // so valueOf can read it back later.
        String type = (!TextUtils.isEmpty(mailAccount.imap)) ? MailServerType.IMAP.name() : ((!TextUtils.isEmpty(mailAccount.pop3)) ? MailServerType.POP.name() : null);
        mailAccountDBModel.realmSet$type(type);
        return mailAccountDBModel;
    }

    //api  ==>  view
    public MailAccountViewModel convertToViewModel(MailAccountData.MailAccount mailAccount) {
        if (mailAccount == null) {
            throw new IllegalArgumentException("mailAccount can not be null");
        }
        MailAccountViewModel mailAccountViewModel = new MailAccountViewModel();
        mailAccountViewModel.accountId = mailAccount.mailboxId;
        mailAccountViewModel.account = mailAccount.mailboxName;
        // Decrypts the password with EncryptUtil and the fixed key argument, so the view holds the
        // decrypted value while the database keeps the value as received.
        mailAccountViewModel.password = EncryptUtil.decrypt(mailAccount.mailboxPwd, "MAILBOX_KEY_PLACEHOLDER");
        // Each protocol block is parsed only when its JSON is non-empty. An account without POP3
        // settings, for example, leaves pop3 null instead of handing GsonUtil an empty string.
        if (!StringUtil.isEmpty(mailAccount.imap)) {
            mailAccountViewModel.imap = GsonUtil.fromJson(mailAccount.imap, MailServerModel.class);
        }
        if (!StringUtil.isEmpty(mailAccount.pop3)) {
            mailAccountViewModel.pop3 = GsonUtil.fromJson(mailAccount.pop3, MailServerModel.class);
        }
        if (!StringUtil.isEmpty(mailAccount.smtp)) {
            mailAccountViewModel.smtp = GsonUtil.fromJson(mailAccount.smtp, MailServerModel.class);
        }
        mailAccountViewModel.status = mailAccount.status;
        mailAccountViewModel.senderName = mailAccount.senderName;
        mailAccountViewModel.signature = mailAccount.signature;
        mailAccountViewModel.createTime = mailAccount.createTime;
        mailAccountViewModel.updateTime = mailAccount.updateTime;
        mailAccountViewModel.isDefault = mailAccount.isDefault;
        // On this path the default account is the one shown as checked; the database path uses the
        // stored isChecked flag instead.
        mailAccountViewModel.isChecked = mailAccount.isDefault;
        // The server's type string must match a MailServerType constant name exactly, because
        // Enum.valueOf throws IllegalArgumentException otherwise. An empty or null type leaves the
        // view type null.
        if(!TextUtils.isEmpty(mailAccount.type)) {
            MailServerType type = MailServerType.valueOf(mailAccount.type);
            mailAccountViewModel.type = type;
        }
        return mailAccountViewModel;
    }

    //db  ==>  view
    public MailAccountViewModel convertToViewModel(MailAccountDBModel mailAccountDBModel) {
        if (mailAccountDBModel == null) {
            throw new IllegalArgumentException("mailAccountDBModel can not be null");
        }
        MailAccountViewModel mailAccountViewModel = new MailAccountViewModel();
        mailAccountViewModel.accountId = mailAccountDBModel.realmGet$accountId();
        mailAccountViewModel.account = mailAccountDBModel.realmGet$account();
        // Same decryption as the server-to-view path, applied to the value convertToDBModel stored
        // unchanged.
        mailAccountViewModel.password = EncryptUtil.decrypt(mailAccountDBModel.realmGet$password(), "MAILBOX_KEY_PLACEHOLDER");
        if (!StringUtil.isEmpty(mailAccountDBModel.realmGet$imapJson())) {
            mailAccountViewModel.imap = GsonUtil.fromJson(mailAccountDBModel.realmGet$imapJson(), MailServerModel.class);
        }
        if (!StringUtil.isEmpty(mailAccountDBModel.realmGet$pop3Json())) {
            mailAccountViewModel.pop3 = GsonUtil.fromJson(mailAccountDBModel.realmGet$pop3Json(), MailServerModel.class);
        }
        if (!StringUtil.isEmpty(mailAccountDBModel.realmGet$smtpJson())) {
            mailAccountViewModel.smtp = GsonUtil.fromJson(mailAccountDBModel.realmGet$smtpJson(), MailServerModel.class);
        }
        mailAccountViewModel.status = mailAccountDBModel.realmGet$status();
        mailAccountViewModel.senderName = mailAccountDBModel.realmGet$senderName();
        mailAccountViewModel.signature = mailAccountDBModel.realmGet$signature();
        mailAccountViewModel.createTime = mailAccountDBModel.realmGet$createTime();
        mailAccountViewModel.updateTime = mailAccountDBModel.realmGet$updateTime();
        mailAccountViewModel.isDefault = mailAccountDBModel.realmGet$isDefault();
        // Checked state comes from the row, which convertToDBModel always initialises to false.
        mailAccountViewModel.isChecked = mailAccountDBModel.realmGet$isChecked();
        // The stored type was written with MailServerType.name(), so valueOf restores the same
        // constant; rows whose type was left null keep a null view type.
        if(!TextUtils.isEmpty(mailAccountDBModel.realmGet$type())) {
            MailServerType type = MailServerType.valueOf(mailAccountDBModel.realmGet$type());
            mailAccountViewModel.type = type;
        }
        return mailAccountViewModel;
    }

    //api  ==>  db
    public List<MailAccountDBModel> convertToDBModelList(List<MailAccountData.MailAccount> mailAccountList) {
        if (mailAccountList == null) {
            throw new IllegalArgumentException("mailAccountList can not be null");
        }
        List<MailAccountDBModel> mailAccountDBModelList = new ArrayList<>();
        // Elements are converted in input order. A null element makes convertToDBModel throw,
        // which aborts the whole list.
        for (MailAccountData.MailAccount mailAccount : mailAccountList) {
            mailAccountDBModelList.add(convertToDBModel(mailAccount));
        }
        return mailAccountDBModelList;
    }

    //api  ==>  view
    public List<MailAccountViewModel> convertToViewModelList1(List<MailAccountData.MailAccount> mailAccountList) {
        if (mailAccountList == null) {
            throw new IllegalArgumentException("mailAccountList can not be null");
        }
        List<MailAccountViewModel> mailAccountViewModelList = new ArrayList<>();
        // An empty input list gives an empty list, never null. A null element throws from the
        // single-item converter.
        for (MailAccountData.MailAccount mailAccount : mailAccountList) {
            mailAccountViewModelList.add(convertToViewModel(mailAccount));
        }
        return mailAccountViewModelList;
    }

    //db  ==>  view
    public List<MailAccountViewModel> convertToViewModelList2(List<MailAccountDBModel> mailAccountDBModelList) {
        if (mailAccountDBModelList == null) {
            throw new IllegalArgumentException("mailAccountDBModelList can not be null");
        }
        List<MailAccountViewModel> mailAccountViewModelList = new ArrayList<>();
        // Same order-preserving loop for stored rows; a null row throws and no partial list is
        // returned.
        for (MailAccountDBModel mailAccountDBModel : mailAccountDBModelList) {
            mailAccountViewModelList.add(convertToViewModel(mailAccountDBModel));
        }
        return mailAccountViewModelList;
    }
}
