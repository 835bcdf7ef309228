/*
 * Converts mail attachments between the mail service's Attachment object, the Realm database model
 * and the view model. Attachments taken from a message can be saved to the database or shown
 * directly. Saved rows can be shown, and view models can be written back as rows. The single-item
 * converters copy mostly the same metadata: only the Attachment-to-view path carries the MIME
 * part, and contentAvailable moves only between database and view models. List methods return a
 * RealmList for database results and an ArrayList for views.
 */
package com.garsavan.zuobiao.mail.data.model.mapper;

import com.garsavan.zuobiao.mail.data.model.db.MailAttachmentDBModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAttachmentViewModel;
import com.garsavan.zuobiao.mail.service.Attachment;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮件中附件转换
 */

public class MailAttachmentMapper {

    //附件对象转库对象
   public static MailAttachmentDBModel convertToDBModel (Attachment attachment) {
       if(attachment ==  null) {
           throw new IllegalArgumentException("Attachment can not be null");
       }
       MailAttachmentDBModel mailAttachmentDBModel = new MailAttachmentDBModel();
       // Copies identity, type and location fields from the service object. contentAvailable is
       // not written on this path, so the new row keeps the model's initial value.
       mailAttachmentDBModel.realmSet$attachmentId(attachment.id);
       mailAttachmentDBModel.realmSet$contentId(attachment.contentId);
       mailAttachmentDBModel.realmSet$mimeType(attachment.mimeType);
       mailAttachmentDBModel.realmSet$displayName(attachment.displayName);
       mailAttachmentDBModel.realmSet$attachmentSize(attachment.size);
       mailAttachmentDBModel.realmSet$inlineAttachment(attachment.inlineAttachment);
       mailAttachmentDBModel.realmSet$serverExtra(attachment.serverExtra);
       mailAttachmentDBModel.realmSet$contentDisposition(attachment.contentDisposition);
       mailAttachmentDBModel.realmSet$contentTransferEncoding(attachment.contentTransferEncoding);
       mailAttachmentDBModel.realmSet$contentType(attachment.contentType);
       mailAttachmentDBModel.realmSet$path(attachment.path);
       return mailAttachmentDBModel;
   }

    //附件对象转view
    public static MailAttachmentViewModel convert2ViewModel (Attachment attachment) {
        if(attachment ==  null) {
            throw new IllegalArgumentException("attachment can not be null");
        }

        MailAttachmentViewModel viewModel = new MailAttachmentViewModel();
        // part is copied only here. Views built from database rows have no part reference, only
        // fields such as path and attachmentId.
        viewModel.part = attachment.part;
        viewModel.attachmentId = attachment.id;
        viewModel.mimeType = attachment.mimeType;
        viewModel.displayName = attachment.displayName;
        viewModel.attachmentSize = attachment.size;
        viewModel.inlineAttachment = attachment.inlineAttachment;
        viewModel.serverExtra = attachment.serverExtra;
        viewModel.contentDisposition = attachment.contentDisposition;
        viewModel.contentTransferEncoding = attachment.contentTransferEncoding;
        viewModel.contentType = attachment.contentType;
        viewModel.path = attachment.path;
        viewModel.contentId = attachment.contentId;

        return viewModel;
    }

    //附件数组对象转库对象数组
    public static RealmList<MailAttachmentDBModel> convertToDBModelList (List<Attachment> attachments) {
        if(attachments ==  null) {
            throw new IllegalArgumentException("mailFolderDBModelList can not be null");
        }
        // An empty input gives an empty RealmList that is not attached to a Realm; a null element
        // throws from convertToDBModel.
        RealmList<MailAttachmentDBModel> mailAttachmentDBModelList = new RealmList<>();
        for(Attachment attachment : attachments){
            mailAttachmentDBModelList.add(convertToDBModel(attachment));
        }

        return mailAttachmentDBModelList;
    }

    //库对象转view
    public static MailAttachmentViewModel convertToViewModel (MailAttachmentDBModel mailAttachmentDBModel) {
        if(mailAttachmentDBModel == null) {
            throw new IllegalArgumentException("mailFolderDBModel can not be null");
        }
        MailAttachmentViewModel mailAttachmentViewModel = new MailAttachmentViewModel();
        mailAttachmentViewModel.attachmentId = mailAttachmentDBModel.realmGet$attachmentId();
        mailAttachmentViewModel.mimeType = mailAttachmentDBModel.realmGet$mimeType();
        mailAttachmentViewModel.displayName = mailAttachmentDBModel.realmGet$displayName();
        mailAttachmentViewModel.path = mailAttachmentDBModel.realmGet$path();
        mailAttachmentViewModel.attachmentSize = mailAttachmentDBModel.realmGet$attachmentSize();
        mailAttachmentViewModel.inlineAttachment = mailAttachmentDBModel.realmGet$inlineAttachment();
        // contentAvailable reaches a view only from a stored row, since the Attachment-based
        // converter never sets it.
        mailAttachmentViewModel.contentAvailable = mailAttachmentDBModel.realmGet$contentAvailable();
        mailAttachmentViewModel.serverExtra = mailAttachmentDBModel.realmGet$serverExtra();
        mailAttachmentViewModel.contentDisposition = mailAttachmentDBModel.realmGet$contentDisposition();
        mailAttachmentViewModel.contentTransferEncoding = mailAttachmentDBModel.realmGet$contentTransferEncoding();
        mailAttachmentViewModel.contentType = mailAttachmentDBModel.realmGet$contentType();
        mailAttachmentViewModel.contentId = mailAttachmentDBModel.realmGet$contentId();
        return mailAttachmentViewModel;
    }

    //库对象数组 ===> viewModel数组
    public static List<MailAttachmentViewModel> convertToViewModelList (RealmList<MailAttachmentDBModel> mailAttachmentDBModelList){
        if(mailAttachmentDBModelList ==  null) {
            throw new IllegalArgumentException("mailFolderDBModelList can not be null");
        }
        List<MailAttachmentViewModel> list = new ArrayList<>();
        // Rows are converted in stored order into a plain ArrayList, so the result does not change
        // when the RealmList does.
        for(MailAttachmentDBModel mailAttachmentDBModel : mailAttachmentDBModelList) {
            list.add(convertToViewModel(mailAttachmentDBModel));
        }
        return list;
    }

    //view转换为库
    public static MailAttachmentDBModel convertToDBModel (MailAttachmentViewModel mailAttachmentViewModel) {
        if(mailAttachmentViewModel == null) {
            throw new IllegalArgumentException("MailAttachmentViewModel can not be null");
        }
        // Overload of convertToDBModel(Attachment), chosen by the argument's declared type. Unlike
        // that overload, this one also writes contentAvailable, so a view-to-database round trip
        // keeps it.
        MailAttachmentDBModel mailAttachmentDBModel = new MailAttachmentDBModel();
        mailAttachmentDBModel.realmSet$attachmentId(mailAttachmentViewModel.attachmentId);
        mailAttachmentDBModel.realmSet$mimeType(mailAttachmentViewModel.mimeType);
        mailAttachmentDBModel.realmSet$displayName(mailAttachmentViewModel.displayName);
        mailAttachmentDBModel.realmSet$path(mailAttachmentViewModel.path);
        mailAttachmentDBModel.realmSet$attachmentSize(mailAttachmentViewModel.attachmentSize);
        mailAttachmentDBModel.realmSet$inlineAttachment(mailAttachmentViewModel.inlineAttachment);
        mailAttachmentDBModel.realmSet$contentAvailable(mailAttachmentViewModel.contentAvailable);
        mailAttachmentDBModel.realmSet$serverExtra(mailAttachmentViewModel.serverExtra);
        mailAttachmentDBModel.realmSet$contentDisposition(mailAttachmentViewModel.contentDisposition);
        mailAttachmentDBModel.realmSet$contentTransferEncoding(mailAttachmentViewModel.contentTransferEncoding);
        mailAttachmentDBModel.realmSet$contentType(mailAttachmentViewModel.contentType);
        mailAttachmentDBModel.realmSet$contentId(mailAttachmentViewModel.contentId);
        return mailAttachmentDBModel;
    }

    //viewModel的列表 ===> db的列表
    public static RealmList<MailAttachmentDBModel> convertViewModelToDBModelList (List<MailAttachmentViewModel> mailAttachmentViewModelList) {
        if(mailAttachmentViewModelList ==  null) {
            throw new IllegalArgumentException("List<MailAttachmentViewModel> can not be null");
        }
        // Each view model becomes a new row in list order; a null element throws and no list is
        // returned.
        RealmList<MailAttachmentDBModel> mailAttachmentDBModelList = new RealmList<>();
        for(MailAttachmentViewModel mailAttachmentViewModel : mailAttachmentViewModelList) {
            mailAttachmentDBModelList.add(convertToDBModel(mailAttachmentViewModel));
        }
        return mailAttachmentDBModelList;
    }
}
