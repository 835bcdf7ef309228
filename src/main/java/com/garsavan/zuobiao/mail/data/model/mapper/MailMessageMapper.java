/*
 * Converts mail messages between three forms: the mail library's Message, the database model
 * written through its realmSet$ accessors, and MailMessageViewModel. The Message path reads the
 * headers, turns addresses, references and flags into strings through MailUtil and GsonUtil, asks
 * the MailMessageParser singleton for the body text and attachments, and reads the MailManager
 * singleton to choose which uid field to fill. The database and view model conversions copy field
 * by field in both directions, and they convert attachments through MailAttachmentMapper only when
 * there are any. Each list method loops over its single-item method and rejects a null list with
 * IllegalArgumentException.
 */
package com.garsavan.zuobiao.mail.data.model.mapper;

import android.text.TextUtils;

import com.fsck.k9.mail.Address;
import com.fsck.k9.mail.Flag;
import com.fsck.k9.mail.Folder;
import com.fsck.k9.mail.Message;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.mail.data.model.ContentAndAttachmentModel;
import com.garsavan.zuobiao.mail.data.model.db.MailAttachmentDBModel;
import com.garsavan.zuobiao.mail.data.model.db.MailMessageDBModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailMessageViewModel;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.mail.service.Account;
import com.garsavan.zuobiao.mail.service.MailMessageParser;
import com.garsavan.zuobiao.mail.utils.MailUtil;
import com.garsavan.zuobiao.utils.GsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 邮件消息映射类
 */
public class MailMessageMapper {

    /**
     * 邮件领域模型转数据库模型
     */
    public static List<MailMessageDBModel> convertToDBModelList(Account account, List<? extends Message> mailMessageList) {
        // Only the list itself is checked here. A null account or a null element fails with
        // NullPointerException inside convertToDBModel, and that stops the whole conversion.
        if (mailMessageList == null) {
            throw new IllegalArgumentException("mailMessageList can not be null");
        }

        // The result has one database model per message, in input order. An empty input list gives
        // an empty result.
        List<MailMessageDBModel> mailMessageViewDBModels = new ArrayList<>();
        for (Message mailMessage : mailMessageList) {
            mailMessageViewDBModels.add(convertToDBModel(account, mailMessage));
        }

        return mailMessageViewDBModels;
    }

    /**
     * 邮件领域模型转数据库模型
     */
    public static MailMessageDBModel convertToDBModel(Account account, Message mailMessage) {
        // Both arguments must be non-null. getFrom and getSender must return arrays rather than
        // null, because their lengths are read below without a check.
        String accountEmailAddress = account.getEmail();//邮箱地址
        String messageId = mailMessage.getMessageId();//邮件ID，唯一标识码[重要]
        String uid = mailMessage.getUid();//邮件的uid[重要]
        String subject = mailMessage.getSubject();//邮件的主题
        Address[] fromAddress = mailMessage.getFrom();
        Address[] senderAddress = mailMessage.getSender();
        Date sentDate = mailMessage.getSentDate();//发送时间
        Date receivedDate = mailMessage.getReceivedDate();//接收时间
        Folder folder = mailMessage.getFolder();//邮件所属文件夹

        LogUtil.i("mail message uid() --> " + uid);

        MailMessageDBModel mailMessageDBModel = new MailMessageDBModel();
        // The key combines the account address, message id and uid read above, by way of
        // MailUtil.getMailId.
        mailMessageDBModel.realmSet$mailId(MailUtil.getMailId(accountEmailAddress, messageId, uid));
        // The sender falls back in order: the first From address, else the first Sender address,
        // else null. For example, an empty From with a Sender of [a, b] stores a, and only the
        // first address is kept when From lists several.
        mailMessageDBModel.realmSet$sender(MailUtil.getMailAddressJson(fromAddress.length > 0 ? fromAddress[0] : (senderAddress.length > 0 ? senderAddress[0] : null)));
        // Each recipient kind is stored as its own string. Arrays.asList needs a non-null array
        // here, and an empty array gives an empty list.
        mailMessageDBModel.realmSet$toList(MailUtil.getMailAddressListJson(Arrays.asList(mailMessage.getRecipients(Message.RecipientType.TO))));
        mailMessageDBModel.realmSet$ccList(MailUtil.getMailAddressListJson(Arrays.asList(mailMessage.getRecipients(Message.RecipientType.CC))));
        mailMessageDBModel.realmSet$bccList(MailUtil.getMailAddressListJson(Arrays.asList(mailMessage.getRecipients(Message.RecipientType.BCC))));
        mailMessageDBModel.realmSet$replyToList(MailUtil.getMailAddressListJson(Arrays.asList(mailMessage.getReplyTo())));
        // The prefix test is case-sensitive, so a subject starting with =?utf-8? is kept as it is.
        mailMessageDBModel.realmSet$subject(TextUtils.isEmpty(subject) ?
                "" : (subject.startsWith("=?UTF-8?") ? "" : subject));//如果邮件主题为空或者以 =?UTF-8? 开头则显示为空字符串
        mailMessageDBModel.realmSet$messageId(messageId);
        // The sent time falls back to the received time, then to the clock. When neither date is
        // set, the two times come from separate System.currentTimeMillis calls and can differ
        // slightly.
        mailMessageDBModel.realmSet$sentTime(sentDate != null ?
                sentDate.getTime() : (receivedDate != null ? receivedDate.getTime() : System.currentTimeMillis()));
        mailMessageDBModel.realmSet$receivedTime(receivedDate != null ?
                receivedDate.getTime() : System.currentTimeMillis());
        // getReferences must return an array. It is wrapped in a list and stored as the string
        // that MailUtil.referencesToJson returns.
        mailMessageDBModel.realmSet$references(MailUtil.referencesToJson(Arrays.asList(mailMessage.getReferences())));
        mailMessageDBModel.realmSet$mailAccount(accountEmailAddress);
        // Only one uid field is filled. For IMAP the uid text is parsed as a long, so a
        // non-numeric uid throws NumberFormatException; otherwise the text goes to popUid and uid
        // keeps its default of 0.
        if (MailManager.getInstance().isIMAP()) {
            mailMessageDBModel.realmSet$uid(Long.valueOf(uid));
        } else {
            mailMessageDBModel.realmSet$popUid(uid);
        }
        // A message with no folder gets a null folder name.
        mailMessageDBModel.realmSet$folderName(folder != null ? folder.getName() : null);
        mailMessageDBModel.realmSet$isRead(mailMessage.isSet(Flag.SEEN));//被读取标记 [重要]
        // The whole flag collection is serialized with GsonUtil, so isRead repeats just the SEEN
        // part of it.
        mailMessageDBModel.realmSet$messageFlags(GsonUtil.toJson(mailMessage.getFlags()));
        /**
         * 获取邮件的内容和附件
         */
        ContentAndAttachmentModel contentAndAttachmentModel = MailMessageParser.getInstance().getContentAndAttachments(mailMessage);
        // HTML is stored exactly as the parser returns it, possibly null, while the plain text
        // below is normalized so that null or empty becomes an empty string.
        mailMessageDBModel.realmSet$htmlContent(contentAndAttachmentModel.getExtractedText().html);
        String text = contentAndAttachmentModel.getExtractedText().text;
        mailMessageDBModel.realmSet$textContent(TextUtils.isEmpty(text) ? "" : text);
        // The loop below reads the converted attachment list back from the model to count inline
        // parts, so this list must be set before it.
        mailMessageDBModel.realmSet$attachmentDBModels(MailAttachmentMapper.convertToDBModelList(contentAndAttachmentModel.getAttachments()));
        //获取真实的附件数量（不含内联附件）
        int trueInlineAttachmentSize = 0;
        // Counts attachments whose inlineAttachment flag is set.
        for (MailAttachmentDBModel mailAttachmentDBModel : mailMessageDBModel.realmGet$attachmentDBModels()) {
            if (mailAttachmentDBModel.realmGet$inlineAttachment()) {
                trueInlineAttachmentSize++;
            }
        }
        // The stored count leaves out inline attachments: 5 attachments with 2 inline gives 3. The
        // inline count never exceeds the list size, so the difference is at least zero.
        int trueAttachmentSize = mailMessageDBModel.realmGet$attachmentDBModels().size() - trueInlineAttachmentSize;
        mailMessageDBModel.realmSet$attachmentSize(trueAttachmentSize < 0 ? mailMessageDBModel.realmGet$attachmentDBModels().size() : trueAttachmentSize);

        return mailMessageDBModel;
    }

    /**
     * 邮件数据库模型转领域模型
     */
    public static MailMessageViewModel convertToViewModel(MailMessageDBModel mailMessageDBModel) {
        // A null model is rejected up front instead of failing on the first getter.
        if (mailMessageDBModel == null) {
            throw new IllegalArgumentException("mailMessage can not be null");
        }

        MailMessageViewModel mailMessageViewModel = new MailMessageViewModel();
        // Each field is copied straight across. level is not set here, so it stays 0 on the new
        // view model.
        mailMessageViewModel.mailId = mailMessageDBModel.realmGet$mailId();
        mailMessageViewModel.messageId = mailMessageDBModel.realmGet$messageId();
        mailMessageViewModel.mailAccount = mailMessageDBModel.realmGet$mailAccount();
        mailMessageViewModel.uid = mailMessageDBModel.realmGet$uid();
        mailMessageViewModel.popUid = mailMessageDBModel.realmGet$popUid();
        mailMessageViewModel.sequenceNumber = mailMessageDBModel.realmGet$sequenceNumber();
        mailMessageViewModel.modSeqValue = mailMessageDBModel.realmGet$modSeqValue();
        mailMessageViewModel.sender = mailMessageDBModel.realmGet$sender();
        mailMessageViewModel.toList = mailMessageDBModel.realmGet$toList();
        mailMessageViewModel.ccList = mailMessageDBModel.realmGet$ccList();
        mailMessageViewModel.bccList = mailMessageDBModel.realmGet$bccList();
        mailMessageViewModel.replyToList = mailMessageDBModel.realmGet$replyToList();
        mailMessageViewModel.subject = mailMessageDBModel.realmGet$subject();
        mailMessageViewModel.htmlContent = mailMessageDBModel.realmGet$htmlContent();
        mailMessageViewModel.textContent = mailMessageDBModel.realmGet$textContent();
        mailMessageViewModel.readTime = mailMessageDBModel.realmGet$readTime();
        mailMessageViewModel.replyTime = mailMessageDBModel.realmGet$replyTime();
        mailMessageViewModel.forwardedTime = mailMessageDBModel.realmGet$forwardedTime();
        mailMessageViewModel.sentTime = mailMessageDBModel.realmGet$sentTime();
        mailMessageViewModel.receivedTime = mailMessageDBModel.realmGet$receivedTime();
        mailMessageViewModel.deletedTime = mailMessageDBModel.realmGet$deletedTime();
        mailMessageViewModel.folderName = mailMessageDBModel.realmGet$folderName();
        mailMessageViewModel.folderFlags = mailMessageDBModel.realmGet$folderFlags();
        mailMessageViewModel.messageFlags = mailMessageDBModel.realmGet$messageFlags();
        mailMessageViewModel.references = mailMessageDBModel.realmGet$references();
        mailMessageViewModel.rfc822Data = mailMessageDBModel.realmGet$rfc822Data();
        mailMessageViewModel.attachmentSize = mailMessageDBModel.realmGet$attachmentSize();
        mailMessageViewModel.isRead = mailMessageDBModel.realmGet$isRead();

        // Attachment view models are built only for a non-empty list. Otherwise
        // attachmentViewModels stays null, so callers must handle null rather than an empty list.
        if (mailMessageDBModel.realmGet$attachmentDBModels() != null && mailMessageDBModel.realmGet$attachmentDBModels().size() > 0) {
            mailMessageViewModel.attachmentViewModels = MailAttachmentMapper.convertToViewModelList(mailMessageDBModel.realmGet$attachmentDBModels());
        }
        return mailMessageViewModel;
    }

    /**
     * 邮件数据库模型转领域模型列表
     */
    public static List<MailMessageViewModel> convertToViewModelList(List<MailMessageDBModel> mailMessageDBModelList) {
        // A null list is rejected here. A null element is rejected by convertToViewModel, which
        // stops the loop.
        if (mailMessageDBModelList == null) {
            throw new IllegalArgumentException("mailMessageList can not be null");
        }

        List<MailMessageViewModel> mailViewModelList = new ArrayList<>();
        for (MailMessageDBModel mailMessageDBModel : mailMessageDBModelList) {
            mailViewModelList.add(convertToViewModel(mailMessageDBModel));
        }

        return mailViewModelList;
    }

    /**
     * 邮件领域模型转数据库模型
     */
    public static List<MailMessageDBModel> convertToDBModelList(List<MailMessageViewModel> mailViewModelList) {
        // A null list is rejected here. A null element is rejected by convertToDBModel, which
        // stops the loop.
        if (mailViewModelList == null) {
            throw new IllegalArgumentException("mailViewModelList can not be null");
        }

        List<MailMessageDBModel> mailMessageDBModelList = new ArrayList<>();
        for (MailMessageViewModel mailMessageViewModel : mailViewModelList) {
            mailMessageDBModelList.add(convertToDBModel(mailMessageViewModel));
        }

        return mailMessageDBModelList;
    }

    //将领域模型转换为数据库模型
    public static MailMessageDBModel convertToDBModel(MailMessageViewModel mailMessageViewModel) {
        // Mirrors convertToViewModel: each field is copied back. The view model's level has no
        // counterpart here and is dropped.
        if (mailMessageViewModel == null) {
            throw new IllegalArgumentException("MailMessageViewModel can not be null");
        }

        MailMessageDBModel mailMessageDBModel = new MailMessageDBModel();
        mailMessageDBModel.realmSet$mailId(mailMessageViewModel.mailId);
        mailMessageDBModel.realmSet$messageId(mailMessageViewModel.messageId);
        mailMessageDBModel.realmSet$mailAccount(mailMessageViewModel.mailAccount);
        mailMessageDBModel.realmSet$uid(mailMessageViewModel.uid);
        mailMessageDBModel.realmSet$popUid(mailMessageViewModel.popUid);
        mailMessageDBModel.realmSet$sequenceNumber(mailMessageViewModel.sequenceNumber);
        mailMessageDBModel.realmSet$modSeqValue(mailMessageViewModel.modSeqValue);
        mailMessageDBModel.realmSet$sender(mailMessageViewModel.sender);
        mailMessageDBModel.realmSet$toList(mailMessageViewModel.toList);
        mailMessageDBModel.realmSet$ccList(mailMessageViewModel.ccList);
        mailMessageDBModel.realmSet$bccList(mailMessageViewModel.bccList);
        mailMessageDBModel.realmSet$replyToList(mailMessageViewModel.replyToList);
        mailMessageDBModel.realmSet$subject(mailMessageViewModel.subject);
        mailMessageDBModel.realmSet$htmlContent(mailMessageViewModel.htmlContent);
        mailMessageDBModel.realmSet$textContent(mailMessageViewModel.textContent);
        mailMessageDBModel.realmSet$readTime(mailMessageViewModel.readTime);
        mailMessageDBModel.realmSet$replyTime(mailMessageViewModel.replyTime);
        mailMessageDBModel.realmSet$forwardedTime(mailMessageViewModel.forwardedTime);
        mailMessageDBModel.realmSet$sentTime(mailMessageViewModel.sentTime);
        mailMessageDBModel.realmSet$receivedTime(mailMessageViewModel.receivedTime);
        mailMessageDBModel.realmSet$deletedTime(mailMessageViewModel.deletedTime);
        mailMessageDBModel.realmSet$folderName(mailMessageViewModel.folderName);
        mailMessageDBModel.realmSet$folderFlags(mailMessageViewModel.folderFlags);
        mailMessageDBModel.realmSet$messageFlags(mailMessageViewModel.messageFlags);
        mailMessageDBModel.realmSet$references(mailMessageViewModel.references);
        mailMessageDBModel.realmSet$rfc822Data(mailMessageViewModel.rfc822Data);
        mailMessageDBModel.realmSet$attachmentSize(mailMessageViewModel.attachmentSize);
        mailMessageDBModel.realmSet$isRead(mailMessageViewModel.isRead);

        // Attachments are converted only when present. With none, the database model's attachment
        // list is left as its constructor set it.
        if (mailMessageViewModel.attachmentViewModels != null && mailMessageViewModel.attachmentViewModels.size() > 0) {
            mailMessageDBModel.realmSet$attachmentDBModels(MailAttachmentMapper.convertViewModelToDBModelList(mailMessageViewModel.attachmentViewModels));
        }

        return mailMessageDBModel;
    }
}
