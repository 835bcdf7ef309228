/*
 * Wraps a list of MailFolderViewModel so that the whole list travels as one Serializable object.
 */
package com.garsavan.zuobiao.mail.data.model.viewmodel;

import java.io.Serializable;
import java.util.List;

/**
 * 邮件文件夹列表领域模型
 */
public class MailFolderViewModelList implements Serializable {

    public List<MailFolderViewModel> mailFolderViewModelList;

    @Override
    public String toString() {
        // Prints the list through each folder's toString; a null list prints as null.
        return "MailFolderViewModelList{" +
                "mailFolderViewModelList=" + mailFolderViewModelList +
                '}';
    }
}
