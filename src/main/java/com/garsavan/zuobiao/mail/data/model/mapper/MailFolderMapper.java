/*
 * Converts mail folders between the Realm database model and the view model, and builds new folder
 * rows from an account name, a folder name and a display name. The list method maps stored rows
 * one by one through the single-row converter. No method keeps state between calls.
 */
package com.garsavan.zuobiao.mail.data.model.mapper;

import com.garsavan.zuobiao.mail.data.model.db.MailFolderDBModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailFolderViewModel;
import com.garsavan.zuobiao.mail.utils.MailUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮件文件夹
 */

public class MailFolderMapper {

    public static MailFolderViewModel convertToViewModel(MailFolderDBModel mailFolderDBModel) {
        if (mailFolderDBModel == null) {
            throw new IllegalArgumentException("mailFolderDBModel can not be null");
        }
        MailFolderViewModel mailFolderViewModel = new MailFolderViewModel();
        mailFolderViewModel.folderId = mailFolderDBModel.realmGet$folderId();
        mailFolderViewModel.mailAccount = mailFolderDBModel.realmGet$mailAccount();
        mailFolderViewModel.folderName = mailFolderDBModel.realmGet$folderName();
        mailFolderViewModel.displayName = mailFolderDBModel.realmGet$displayName();
        // folderFlags is read from the row, but convertToDBModel never sets it, so rows built
        // there keep the model's initial flags.
        mailFolderViewModel.folderFlags = mailFolderDBModel.realmGet$folderFlags();
        mailFolderViewModel.defaultFolder = mailFolderDBModel.realmGet$defaultFolder();

        return mailFolderViewModel;
    }

    public static MailFolderDBModel convertToDBModel(String mailAccount, String folderName, String displayName, boolean defaultFolder) {
        // Only folderName is checked. A null mailAccount or displayName is passed on unchanged,
        // including into the id derivation.
        if (folderName == null) {
            throw new IllegalArgumentException("folderName can not be null");
        }

        MailFolderDBModel dbModel = new MailFolderDBModel();
        // The row key comes from MailUtil.getFolderId over both the account and the folder name,
        // so it depends on the account as well as on the folder.
        dbModel.realmSet$folderId(MailUtil.getFolderId(mailAccount, folderName));
        dbModel.realmSet$mailAccount(mailAccount);
        dbModel.realmSet$folderName(folderName);
        dbModel.realmSet$displayName(displayName);
        dbModel.realmSet$defaultFolder(defaultFolder);
        return dbModel;
    }


    public static List<MailFolderViewModel> convertToViewModelList(List<MailFolderDBModel> mailFolderDBModelList) {
        if (mailFolderDBModelList == null) {
            throw new IllegalArgumentException("mailFolderDBModelList can not be null");
        }

        // An empty input gives an empty list; a null element throws from convertToViewModel.
        List<MailFolderViewModel> mailFolderViewModelList = new ArrayList<>();
        for (MailFolderDBModel mailFolderDBModel : mailFolderDBModelList) {
            mailFolderViewModelList.add(convertToViewModel(mailFolderDBModel));
        }

        return mailFolderViewModelList;
    }

}
