/*
 * Drives the write-mail screen: it loads a stored mail for editing, lists accounts and contacts
 * for the recipient picker, saves drafts, downloads attachments and sends mail. A send first
 * builds the message and stores a copy in the local outbox flagged X_SEND_IN_PROGRESS, then hands
 * it to the mail API. On success it removes the outbox copy, flags or deletes the original mail
 * and refreshes lists. On failure it rewrites the flag to X_SEND_FAILED and stores the copy again.
 * Results reach the screen through mView callbacks, and other screens learn of changes through
 * RxBus events whose names are built from an account email and a folder name. The mAccount field
 * is set by sendMailMessage and read later by its callbacks, saveToOutBoxMessage and
 * saveMessageStatus.
 */
package com.garsavan.zuobiao.mail.ui.writemail;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Emitter;
import rx.Observable;

import com.fsck.k9.mail.internet.MimeMessage;
import com.fsck.k9.mail.Flag;
import com.fsck.k9.mail.Message;
import com.fsck.k9.mail.MessagingException;
import com.google.gson.reflect.TypeToken;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.db.DatabaseFactory;
import com.garsavan.zuobiao.mail.data.api.MailApiFactory;
import com.garsavan.zuobiao.mail.data.api.MailSubscriber;
import com.garsavan.zuobiao.mail.data.model.db.MailAttachmentDBModel;
import com.garsavan.zuobiao.mail.data.model.db.MailMessageDBModel;
import com.garsavan.zuobiao.mail.data.model.db.MailRecentlyContactDBModel;
import com.garsavan.zuobiao.mail.data.model.mapper.MailAddressMapper;
import com.garsavan.zuobiao.mail.data.model.mapper.MailAttachmentMapper;
import com.garsavan.zuobiao.mail.data.model.mapper.MailMessageMapper;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAddressViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAttachmentViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailMessageViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.WriteMailModel;
import com.garsavan.zuobiao.mail.data.repository.MailAccountRepository;
import com.garsavan.zuobiao.mail.data.repository.MailMessageRepository;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.mail.service.Account;
import com.garsavan.zuobiao.mail.service.MailListener;
import com.garsavan.zuobiao.mail.service.MailService;
import com.garsavan.zuobiao.mail.utils.MailUtil;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.ContactUserViewModel;
import com.garsavan.zuobiao.ui.contactsv2.sync.SyncContactDataTask;
import com.garsavan.zuobiao.utils.EmptyUtil;
import com.garsavan.zuobiao.utils.GsonUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Presenter for the write-mail screen. Some requests are handed to the base class through
 * addSubscribe; others are subscribed directly and not passed to it.
 */
public class WriteMailPresenter extends WriteMailContact.Presenter {

    /**
     * Account used by the most recent send. It is set at the start of sendMailMessage and read
     * afterwards by that send's callbacks and by saveToOutBoxMessage and saveMessageStatus, so
     * those helpers see whichever account the latest send chose.
     */
    private Account mAccount;

    public WriteMailPresenter(Context context, WriteMailContact.View view) {
        super(context, view);
    }

    /**
     * Loads one stored mail by mailId for the current MailManager account, with the io_main
     * scheduler pair, and shows a loading state until a result or an error arrives.
     */
    @Override
    public void queryMailMessageByMailId(String mailId) {
        if(mView != null)mView.showLoading();
        // This is always the current account, not an account picked in the screen.
        Account account = MailManager.getInstance().getAccount();
        MailMessageRepository.getInstance()
                .queryMailMessageByMailId(account, mailId)
                .compose(RxSchedulers.<MailMessageViewModel>io_main())
                .subscribe(new MailSubscriber<MailMessageViewModel>() {
                    @Override
                    protected void _onNext(MailMessageViewModel mailMessageViewModel) {
                        Log.i("mailtrace","queryMailMessageByMailId:" + mailMessageViewModel);
                        if(mView != null) {
                            mView.hideLoading();
                            mView.queryMailMessageSucceed(mailMessageViewModel);
                        }
                    }

                    // On error the view only hides its loading state; it gets no failure callback.
                    @Override
                    protected void _onError(int code, String message) {
                        Log.i("mailtrace","queryMailMessageByMailId:" + code +" :" +message);
                        if(mView != null)mView.hideLoading();
                        LogUtil.e("获取本地邮件详情失败");
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                });
    }

    /**
     * Reads the default account from local storage. Only the observer side is moved to the main
     * thread here, and the view gets queryAccountSuccess or queryAccountFailed.
     */
    @Override
    public void queryDefaultMailAccount() {
        super.addSubscribe(MailAccountRepository.getInstance().queryDefaultMailAccountFromLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MailSubscriber<MailAccountViewModel>() {
                    @Override
                    protected void _onNext(MailAccountViewModel mailAccountViewModel) {
                        if(mView != null) {
                            mView.queryAccountSuccess(mailAccountViewModel);
                        }
                    }

                    @Override
                    protected void _onError(int code, String message) {
                        if(mView != null) {
                            mView.queryAccountFailed();
                        }
                        LogUtil.e("检测本地账号失败code："+code+" message:"+message);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    /**
     * Sends a composed mail in a fixed order: pick the account, build the message, turn it into a
     * local outbox record flagged as sending, save that record, drop the old outbox record when
     * resending from the outbox, then send. mWriteOption.WriteType chooses which follow-up runs
     * once the send succeeds. messageViewModel is the original mail and may be null for a new one.
     */
    @Override
    public void sendMailMessage(WriteMailModel mWriteOption, MailAccountViewModel mailAccountViewModel, final MailMessageViewModel messageViewModel, String senderName, List<MailAddressViewModel> toViewModels, List<MailAddressViewModel> ccViewModels,
                                  List<MailAddressViewModel> bccViewModels, String subject, String body) {
        LogUtil.e("开始发送邮件···");

        // Copied into a final local so the send callback can compare it after this method has
        // returned.
        final int writeType = mWriteOption.WriteType;

        // The current account is kept unless its email differs from the account picked in the
        // screen. For example, with current a@h and picked b@k, the Account for b@k is fetched and
        // the mail goes out as b@k.
        mAccount = MailManager.getInstance().getAccount();
        if(!TextUtils.equals(mAccount.getEmail(),mailAccountViewModel.account)){
            mAccount = MailManager.getInstance().getAccount(mailAccountViewModel);
        }

        Message sendMessage = null;
        // The sender address pairs the chosen account's email with the display name typed by the
        // user.
        com.fsck.k9.mail.Address sender = new com.fsck.k9.mail.Address(mAccount.getEmail(), senderName);
        List<com.fsck.k9.mail.Address> toAddresss = MailAddressMapper.convertToApiModelList(toViewModels);
        List<com.fsck.k9.mail.Address> ccAddresss = MailAddressMapper.convertToApiModelList(ccViewModels);
        List<com.fsck.k9.mail.Address> bccAddresss = MailAddressMapper.convertToApiModelList(bccViewModels);

        // The same builder is used by saveToDraftsBox, so a draft and a sent mail have the same
        // structure.
        sendMessage = MailApiFactory.buildMessage(messageViewModel, mAccount, sender,
                toAddresss, ccAddresss, bccAddresss, subject, body);

        //MessageId为空时补一个随机值
        if (sendMessage != null && sendMessage.getUid() == null) {
            sendMessage.setUid(MailUtil.generateRandomNum());
        }

        // The local record comes from the built message but gets a fresh mailId from the account
        // email, a message id and a random number. Each send therefore creates its own outbox
        // record, even when the same draft is sent twice.
        MailMessageDBModel mailMessageDBModel = MailMessageMapper.convertToDBModel(mAccount,sendMessage);
        mailMessageDBModel.realmSet$mailId(MailUtil.getMailId(mAccount.getEmail(),MailUtil.getMailMessageId(mAccount.getEmail()),MailUtil.generateRandomNum()));
        // Placing it in the outbox folder is what makes it appear in the outbox list while the
        // send runs.
        mailMessageDBModel.realmSet$folderName(MailUtil.getOutBoxName());

        //带上原邮件的附件
        if(messageViewModel != null && EmptyUtil.isNotEmpty(messageViewModel.attachmentViewModels)) {
            mailMessageDBModel.realmSet$attachmentDBModels(MailAttachmentMapper.convertViewModelToDBModelList(messageViewModel.attachmentViewModels));
            for (MailAttachmentDBModel attachmentDBModel : mailMessageDBModel.realmGet$attachmentDBModels()) {
                // An attachment without an id gets its display name as the id, with the file
                // length appended when the local file exists. For example, report.pdf at an
                // existing path with 2048 bytes gets report.pdf2048; with no file or an empty path
                // it stays report.pdf.
                if (attachmentDBModel.realmGet$attachmentId() == null) {
                    attachmentDBModel.realmSet$attachmentId(attachmentDBModel.realmGet$displayName());
                    if (!TextUtils.isEmpty(attachmentDBModel.realmGet$path())) {
                        File file = new File(attachmentDBModel.realmGet$path());
                        if(file.exists()) {
                            attachmentDBModel.realmSet$attachmentId(attachmentDBModel.realmGet$attachmentId() + file.length());
                        }
                    }
                }
            }
        }
        // messageFlags is stored as a JSON set of Flag names. X_SEND_IN_PROGRESS is added to
        // whatever the mapper put there, starting from a new set when the field is null or parses
        // to null.
        if (mailMessageDBModel.realmGet$messageFlags() == null) {
            Set<Flag> set = new HashSet<>();
            set.add(Flag.X_SEND_IN_PROGRESS);
            mailMessageDBModel.realmSet$messageFlags(GsonUtil.toJson(set));
        } else {
            // The TypeToken keeps the generic type Set<Flag>, so Gson turns the stored names back
            // into Flag values rather than plain strings.
            Type type = new TypeToken<Set<Flag>>() {
            }.getType();
            Set<Flag> flags = (Set<Flag>) GsonUtil.fromJson(mailMessageDBModel.realmGet$messageFlags(), type);
            if (flags != null) {
                flags.add(Flag.X_SEND_IN_PROGRESS);
            } else {
                flags = new HashSet<>();
                flags.add(Flag.X_SEND_IN_PROGRESS);
            }
            mailMessageDBModel.realmSet$messageFlags(GsonUtil.toJson(flags));
        }
        //消息加入发件箱
        saveToOutBoxMessage(mailMessageDBModel,true);

        //从本地数据库删除原邮件
        if(messageViewModel!=null && writeType == WriteMailModel.WRITE_TYPE_OUTBOX && messageViewModel.mailId != null){
            // Applies only to a resend from the outbox. The new copy was saved under a fresh
            // mailId, so without this delete the outbox would hold both the old record and the new
            // one.
            DatabaseFactory.getMailMessageDao().deleteMailMessages(Collections.singletonList(messageViewModel.mailId)).subscribe();
        }

        // Final copy of the built message so the IMAP branch of the callback can save it to the
        // sent folder.
        final Message sent = sendMessage;
        // The send reports a Boolean. Only true counts as success; a false result and an error
        // both take the failure path that marks the outbox record as failed.
        MailApiFactory.sendMailMessage(mAccount,sendMessage)
                .compose(RxSchedulers.<Boolean>io_main())
                .subscribe(new MailSubscriber<Boolean>() {
                    @Override
                    protected void _onNext(Boolean aBoolean) {
                        if(aBoolean){
                            LogUtil.e("发送邮件成功");

                            // Follow-ups apply only when there is an original mail. Reply and
                            // reply-all mark it ANSWERED and forward marks it FORWARDED, in
                            // mWriteOption.mCurrentFolder; a draft is deleted from the drafts
                            // folder. Other write types, such as a new mail or an outbox resend,
                            // have no follow-up here.
                            if(messageViewModel != null) {
                                if (writeType == WriteMailModel.WRITE_TYPE_REPLY) {
                                    saveMessageStatus(mWriteOption.mCurrentFolder, messageViewModel, Flag.ANSWERED);
                                } else if (writeType == WriteMailModel.WRITE_TYPE_REPLY_ALL) {
                                    saveMessageStatus(mWriteOption.mCurrentFolder, messageViewModel, Flag.ANSWERED);
                                } else if (writeType == WriteMailModel.WRITE_TYPE_FORWARD) {
                                    saveMessageStatus(mWriteOption.mCurrentFolder, messageViewModel, Flag.FORWARDED);
                                } else if (writeType == WriteMailModel.WRITE_TYPE_DRAFT) {
                                    deleteDrafts(mAccount,messageViewModel);
                                }
                            }

                            // The event name is built from the account email and the sent folder
                            // name, so only that account's sent list is asked to refresh, with
                            // payload false.
                            final String event = MailUtil.getEventName("event_refresh_mail_base_box_list",mAccount.getEmail(),MailManager.getInstance().getSendBox().folderName);
                            // Under IMAP the refresh waits until the copy is saved; if saving
                            // fails only a log line is written and no refresh is posted.
                            if (MailManager.getInstance().isIMAP()) {
                                // SMTP keeps no copy: the sent mail is put into the sent folder before that list is refreshed
                                MailApiFactory.saveMailToFolder(mAccount, MailManager.getInstance().getSendBox().folderName, sent)
                                        .subscribeOn(rx.schedulers.Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<Message>>() {
                                            @Override
                                            public void call(List<Message> saved) {
                                                RxBus.getInstance().post(event, false);
                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable e) {
                                                LogUtil.e("保存到已发送失败："+ e.getMessage());
                                            }
                                        });
                            } else {
                                // Without IMAP the refresh is posted at once, since nothing is
                                // saved to a server folder first.
                                RxBus.getInstance().post(event,false);
                            }

                            RxBus.getInstance().post("mail_send_error_be_invisiable");

                            // The outbox record is deleted and its mailId dropped from
                            // MailManager's sending mails, so the outbox no longer lists it as
                            // being sent.
                            deleteToOutBoxMessage(mailMessageDBModel.realmGet$mailId());
                            MailManager.getInstance().removeSendingMail(mailMessageDBModel.realmGet$mailId());

                            // Only the To recipients are checked; Cc and Bcc addresses are not
                            // added as recent contacts.
                            addContact(toViewModels);//添加联系人
                        }else {
                            LogUtil.e("发送邮件失败");
                            RxBus.getInstance().post("event_send_error");
                            //标记为发送失败
                            if(mailMessageDBModel.realmGet$messageFlags() != null && mailMessageDBModel.realmGet$messageFlags().contains(Flag.X_SEND_IN_PROGRESS.name())) {
                                mailMessageDBModel.realmSet$messageFlags(mailMessageDBModel.realmGet$messageFlags().replace(Flag.X_SEND_IN_PROGRESS.name(), Flag.X_SEND_FAILED.name()));
                            }
                            saveToOutBoxMessage(mailMessageDBModel,false);
                        }
                    }

                    @Override
                    protected void _onError(int code, String message) {
                        // An error is handled like a false result: a send-error event is posted,
                        // the record is marked failed and it is stored again in the outbox.
                        RxBus.getInstance().post("event_send_error");
                        //标记为发送失败
                        if(mailMessageDBModel.realmGet$messageFlags() != null && mailMessageDBModel.realmGet$messageFlags().contains(Flag.X_SEND_IN_PROGRESS.name())) {
                            mailMessageDBModel.realmSet$messageFlags(mailMessageDBModel.realmGet$messageFlags().replace(Flag.X_SEND_IN_PROGRESS.name(), Flag.X_SEND_FAILED.name()));
                        }
                        saveToOutBoxMessage(mailMessageDBModel,false);
                        LogUtil.e("发送邮件失败 code:"+code+" message:"+message);
                    }

                    @Override
                    protected void _onCompleted() {
                        LogUtil.e("发送邮件_onCompleted");
                    }
                });
    }

    /**
     * 添加联系人
     * @param toViewModels
     */
    private void addContact(List<MailAddressViewModel> toViewModels){
        // Loads all mail contacts, then checks each recipient against them. A recipient whose
        // address is in no contact's emails is stored as a recent contact, using the text before
        // the first @ as its name, the full address and the current time.
        super.addSubscribe(SyncContactDataTask.getInstance().getMailContactsByKey()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MailSubscriber<List<ContactUserViewModel>>() {
                    @Override
                    protected void _onNext(List<ContactUserViewModel> contactUserViewModels) {
                        List<String> emailList = new ArrayList<>();
                        List<String> accountList = new ArrayList<>();
                        List<Long> nowTimeList = new ArrayList<>();

                        for (int i = 0; i<toViewModels.size(); i++){
                            boolean isHaveEmail = false;
                            for (ContactUserViewModel model : contactUserViewModels){
                                // Once a contact matches, isHaveEmail stays true for the rest of
                                // the inner loop, which keeps scanning all contacts. So a
                                // recipient found in any one contact counts as known.
                                isHaveEmail = model.contact.realmGet$emails().contains(toViewModels.get(i).mailAccount) ? true : isHaveEmail;
                            }
                            if (!isHaveEmail){
                                emailList.add(toViewModels.get(i).mailAccount.split("@")[0]);
                                accountList.add(toViewModels.get(i).mailAccount);
                                nowTimeList.add(System.currentTimeMillis());
                            }
                        }
                        // The three lists always grow together, so the call is skipped only when
                        // every recipient was already a contact.
                        if (emailList.size() != 0 && accountList.size() != 0 && nowTimeList.size() != 0) {
                            SyncContactDataTask.getInstance().addRecentlyContact(emailList, accountList, nowTimeList).subscribe();
                        }
                    }

                    @Override
                    protected void _onError(int code, String message) {
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    /**
     * Builds the message the same way as a send and saves it into the drafts folder. messageUid,
     * writeType and mailId are not read here.
     */
    @Override
    public void saveToDraftsBox(MailMessageViewModel messageViewModel, String senderName, List<MailAddressViewModel> toViewModels, List<MailAddressViewModel> ccViewModels,
                                  List<MailAddressViewModel> bccViewModels, String subject, String body, long messageUid, int writeType, String mailId){
        // Uses the current MailManager account rather than a picked one, builds the message like a
        // send and has the repository save it into the drafts folder together with the original
        // model and the body.
        if(mView != null)mView.showLoading();
        Account account = MailManager.getInstance().getAccount();
        MimeMessage sendMessage = null;
        com.fsck.k9.mail.Address sender = new com.fsck.k9.mail.Address(account.getEmail(), senderName);
        List<com.fsck.k9.mail.Address> toAddresss = MailAddressMapper.convertToApiModelList(toViewModels);
        List<com.fsck.k9.mail.Address> ccAddresss = MailAddressMapper.convertToApiModelList(ccViewModels);
        List<com.fsck.k9.mail.Address> bccAddresss = MailAddressMapper.convertToApiModelList(bccViewModels);

        sendMessage = MailApiFactory.buildMessage(messageViewModel, account, sender,
                toAddresss, ccAddresss, bccAddresss, subject, body);

        super.addSubscribe(MailMessageRepository.getInstance().saveMailToFolder(account,messageViewModel, MailManager.getInstance().getDraftsBox().folderName, sendMessage, body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MailSubscriber<Boolean>() {
            @Override
            protected void _onNext(Boolean aBoolean) {
                // Success is reported only for a true result. For a false result the loading state
                // is still cleared in _onCompleted.
                if(aBoolean && mView != null){
                    mView.hideLoading();
                    mView.saveToDraftsBoxSucceed();
                    LogUtil.i("保存草稿成功");
                }
            }

            @Override
            protected void _onError(int code, String message) {
                if(mView != null){
                    mView.hideLoading();
                    mView.showMessage("存草稿失败");
                    LogUtil.e("保存草稿失败 code:"+code+" message:"+message);
                }
            }

            @Override
            protected void _onCompleted() {
                if(mView != null)mView.hideLoading();

            }
        }));
    }

    /**
     * Removes the original draft from the drafts folder, by its mailId and its server uid as text,
     * after its content was sent. It then posts a refresh for that account's drafts list, with
     * payload false.
     */
    private void deleteDrafts(final Account account, final MailMessageViewModel messageViewModel) {
        MailMessageRepository.getInstance().deleteMailMessages(account, MailManager.getInstance().getDraftsBox().folderName, Collections.singletonList(messageViewModel.mailId), Collections.singletonList(String.valueOf(messageViewModel.uid)), true)
                .compose(RxSchedulers.<Boolean>io_main())
                .subscribe(new MailSubscriber<Boolean>() {
                    @Override
                    protected void _onNext(Boolean aBoolean) {
                        String event = MailUtil.getEventName("event_refresh_mail_base_box_list",account.getEmail(),MailManager.getInstance().getDraftsBox().folderName);
                        RxBus.getInstance().post(event,false);
                    }

                    @Override
                    protected void _onError(int code, String message) {
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                });
    }

    /**
     * Writes the record to the local store. After the write, isSending true adds its mailId to
     * MailManager's sending mails and false removes it. It then refreshes mAccount's outbox list,
     * posts the outbox folder event with isSending as payload and tells the view. It reads
     * mAccount, so it relies on sendMailMessage having chosen the account first.
     */
    private void saveToOutBoxMessage(final MailMessageDBModel mailMessageDBModel, final boolean isSending){
        LogUtil.e("执行保存邮件："+ mailMessageDBModel.realmGet$mailId());
        DatabaseFactory.getMailMessageDao().insertOrUpdate(mailMessageDBModel)
                .compose(RxSchedulers.<Boolean>io_main())
                .subscribe(new MailSubscriber<Boolean>() {
                    @Override
                    protected void _onNext(Boolean aBoolean) {
                        LogUtil.e("保存到发件箱成功："+ aBoolean);
                        // The sending mark follows isSending whatever Boolean the store returns.
                        if(isSending){
                            MailManager.getInstance().addSendingMail(mailMessageDBModel.realmGet$mailId());
                        }else {
                            MailManager.getInstance().removeSendingMail(mailMessageDBModel.realmGet$mailId());
                        }
                        String event = MailUtil.getEventName("event_refresh_mail_base_box_list", mAccount.getEmail(),MailUtil.getOutBoxName());
                        RxBus.getInstance().post(event,true);
                        RxBus.getInstance().post("event_refresh_mail_folder_outbox",isSending);
                        if(mView != null)mView.saveOutBoxSucceed();
                    }

                    @Override
                    protected void _onError(int code, String message) {
                        LogUtil.e("保存到发件箱失败 code:"+code+" message:"+message);
                    }

                    @Override
                    protected void _onCompleted() {
                        LogUtil.e("保存到发件箱_onCompleted");
                    }
                });
    }

    /**
     * Sets one flag on the original mail in the given folder through the repository, then posts a
     * refresh for mAccount's list of that folder.
     */
    private void saveMessageStatus(final String folderName, final MailMessageViewModel messageViewModel, Flag flags) {
        // Without a mail or a flag there is nothing to mark, so it returns before any request.
        if(messageViewModel == null || flags == null)return;
        LogUtil.e("执行保存邮件标记状态："+flags.name() + messageViewModel.messageFlags);
        // Which id is passed depends on the protocol: IMAP gets the numeric uid as text, other
        // protocols get popUid.
        String uid = MailManager.getInstance().isIMAP() ? String.valueOf(messageViewModel.uid) : messageViewModel.popUid;
        MailMessageRepository.getInstance().setMessagesFlags(mAccount,folderName, Collections.singletonList(messageViewModel.mailId),Collections.singletonList(uid), flags,true)
                .compose(RxSchedulers.<Boolean>io_main())
                .subscribe(new MailSubscriber<Boolean>() {
                    @Override
                    protected void _onNext(Boolean aBoolean) {
                        LogUtil.e("保存邮件标记状态成功："+aBoolean);
                        String event = MailUtil.getEventName("event_refresh_mail_base_box_list", mAccount.getEmail(), folderName);
                        RxBus.getInstance().post(event,true);
                    }

                    @Override
                    protected void _onError(int code, String message) {
                        LogUtil.e("保存邮件标记状态失败 code:"+code+" message:"+message);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                });
    }

    /**
     * Deletes the local outbox record by mailId, then refreshes the outbox list and the outbox
     * folder. The event name uses the current MailManager account, not mAccount.
     */
    private void deleteToOutBoxMessage(final String mailId){
        LogUtil.e("执行删除邮件："+mailId);
        DatabaseFactory.getMailMessageDao().deleteMailMessageByMailId(mailId)
                .compose(RxSchedulers.<Boolean>io_main())
                .subscribe(new MailSubscriber<Boolean>() {
                    @Override
                    protected void _onNext(Boolean aBoolean) {

                        String event = MailUtil.getEventName("event_refresh_mail_base_box_list",MailManager.getInstance().getAccount().getEmail(),MailUtil.getOutBoxName());
                        RxBus.getInstance().post(event,true);
                        RxBus.getInstance().post("event_refresh_mail_folder_outbox",true);//To 跟新发件箱
                        LogUtil.e("删除邮件成功："+ aBoolean);
                    }

                    @Override
                    protected void _onError(int code, String message) {
                        LogUtil.e("删除邮件成功  code:"+code+" message:"+message);
                    }

                    @Override
                    protected void _onCompleted() {
                        LogUtil.e("删除邮件_onCompleted："+"");
                    }
                });
    }

    /**
     * Searches mail contacts by key and passes the result to quetyRecentlyContacts, which merges
     * in recent contacts before the view is called. key and type are handed unchanged to the view
     * callback.
     */
    @Override
    public void quetyConditionContacts(final String key,final int type){
        super.addSubscribe(SyncContactDataTask
                .getInstance()
                .getMailContactsByKey(key)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MailSubscriber<List<SyncContactDataTask.MailContactModel>>() {
                    @Override
                    protected void _onNext(List<SyncContactDataTask.MailContactModel> list) {
                        quetyRecentlyContacts(list,key,type);
                    }

                    @Override
                    protected void _onError(int code, String message) {
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    /**
     * 查询最近联系人
     */
    private void quetyRecentlyContacts(final List<SyncContactDataTask.MailContactModel> models,final String key,final int type){
        // Merges recent contacts into the search result. A recent entry whose email equals a found
        // contact's email is deleted from the recent store, because the contact list already holds
        // it. Other entries whose email contains key are added as new models. For example, with
        // contacts [a@h], recent [a@h, ab@k] and key ab, a@h is deleted and ab@k is added.
        super.addSubscribe(SyncContactDataTask.getInstance().getRecentlyContactListFromLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MailSubscriber<List<MailRecentlyContactDBModel>>() {
                    @Override
                    protected void _onNext(List<MailRecentlyContactDBModel> mailRecentlyContactDBModels) {
                        // With no recent contacts, the search result goes to the view as it is.
                        if (mailRecentlyContactDBModels == null || mailRecentlyContactDBModels.size() == 0){
                            mView.onQueryConditionContacts(models,key,type);
                        }else {
                            List<SyncContactDataTask.MailContactModel> personList = new ArrayList<>();
                            personList.addAll(models);
                            for (int i=0;i<mailRecentlyContactDBModels.size();i++) {
                                boolean isHaveEmail = false;
                                for (SyncContactDataTask.MailContactModel model : models) {
                                    // The match is an exact string comparison, so addresses that
                                    // differ only in case count as different.
                                    isHaveEmail = mailRecentlyContactDBModels.get(i).realmGet$email().equals(model.email) ? true : isHaveEmail;
                                }
                                if (isHaveEmail){
                                    SyncContactDataTask.getInstance()
                                            .deleteRecentlyContact(mailRecentlyContactDBModels.get(i).realmGet$email())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe();
                                }else if (mailRecentlyContactDBModels.get(i).realmGet$email().contains(key)){
                                    SyncContactDataTask.MailContactModel presonsModel = new SyncContactDataTask.MailContactModel();
                                    presonsModel.email = mailRecentlyContactDBModels.get(i).realmGet$email();
                                    presonsModel.emails = new ArrayList<>();
                                    presonsModel.emails.add(mailRecentlyContactDBModels.get(i).realmGet$email());
                                    presonsModel.name = mailRecentlyContactDBModels.get(i).realmGet$nickName();
                                    personList.add(presonsModel);
                                }
                            }
                            mView.onQueryConditionContacts(personList,key,type);
                        }
                    }

                    @Override
                    protected void _onError(int code, String message) {
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    /**
     * Downloads the attachments of a server message in folderName into saveDir on an io thread and
     * reports to listener on the main thread. This request is not handed to addSubscribe. The
     * final copies let the anonymous emitter read the arguments.
     */
    public void downloadAttachment(String messageServerId, String folderName, String saveDir, List<MailAttachmentViewModel> attachmentViewModels, final MailListener<List<MailAttachmentViewModel>> listener,boolean isContentShow) {
        final String uid = messageServerId;
        final String folderName1 = folderName;
        final String saveDir1 = saveDir;
        final List<MailAttachmentViewModel> attachmentViewModels1 = attachmentViewModels;

        Observable.create(new Action1<Emitter<List<MailAttachmentViewModel>>>() {
            @Override
            public void call(Emitter<List<MailAttachmentViewModel>> subscriber) {
                try {
                    // The MailService call may throw MessagingException or IOException; both
                    // become onError, which reaches listener.onFailed.
                    subscriber.onNext(MailService.getInstance().downloadMessageAttachment(uid, folderName1, saveDir1, attachmentViewModels1,isContentShow));
                } catch (MessagingException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MailSubscriber<List<MailAttachmentViewModel>>() {
                    @Override
                    protected void _onNext(List<MailAttachmentViewModel> attachmentViewModels) {
                        listener.onSucceed(attachmentViewModels);
                    }

                    @Override
                    protected void _onError(int code, String message) {
                        // Failure carries no detail: the listener always gets null.
                        listener.onFailed(null);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                });
    }

    /**
     * Loads every locally stored account for the account picker. On error the view gets no
     * callback.
     */
    @Override
    public void quetyAccountList(){
        super.addSubscribe(MailAccountRepository.getInstance().queryMailAccountsFromLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MailSubscriber<List<MailAccountViewModel>>() {
                    @Override
                    protected void _onNext(List<MailAccountViewModel> mailAccountViewModels) {
                        if(mView != null) {
                            mView.onQueryAccountList(mailAccountViewModels);
                        }
                    }

                    @Override
                    protected void _onError(int code, String message) {
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    /**
     * Writes an edited recipient list back into the local record of mailId under the current
     * account. The models are stored as JSON: type 0 replaces toList, type 1 replaces ccList, and
     * any other type saves the record unchanged.
     */
    public void updateLocalData(final List<MailAddressViewModel> models, final int type, String mailId){
        final String s = GsonUtil.toJson(models);
        Account account = MailManager.getInstance().getAccount();
        super.addSubscribe(MailMessageRepository.getInstance()
                .queryMailByMailId(account,mailId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MailSubscriber<MailMessageDBModel>() {
                    @Override
                    protected void _onNext(MailMessageDBModel mailMessageDBModel) {
                        if (type == 0){
                            mailMessageDBModel.realmSet$toList(s);
                        }else if (type == 1){
                            mailMessageDBModel.realmSet$ccList(s);
                        }
                        // The updated record is written through the repository; the result of that
                        // write is not observed.
                        MailMessageRepository.getInstance()
                                .insertOrUpdate(mailMessageDBModel)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe();
                    }

                    @Override
                    protected void _onError(int code, String message) {

                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }
}
