/*
 * Wraps the callback-based MailService operations, plus two Account server checks, as RxJava 1
 * Observables, and adds one synchronous builder for outgoing MIME messages. Every Observable
 * method throws IllegalArgumentException at call time for a null account. Otherwise it creates an
 * Emitter whose body starts the operation and turns the MailListener callback into onNext and
 * onCompleted. subscribeOn(Schedulers.io()) puts that body on the io scheduler when subscribed, so
 * nothing reaches the server until subscription. On failure a method does one of three things,
 * depending on the method: calls onError, emits a fallback value (false, null or the input
 * message), or completes with no item.
 */
package com.garsavan.zuobiao.mail.data.api;

import android.text.TextUtils;
import android.util.Log;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Emitter;
import rx.Observable;
import rx.schedulers.Schedulers;

import com.fsck.k9.mail.internet.MimeBodyPart;
import com.fsck.k9.mail.internet.MimeMessage;
import com.fsck.k9.mail.internet.MimeMessageHelper;
import com.fsck.k9.mail.Flag;
import com.fsck.k9.mail.Folder;
import com.fsck.k9.mail.Message;
import com.fsck.k9.mail.MessagingException;
import com.fsck.k9.mail.Multipart;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.mail.data.model.db.MailFolderDBModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAttachmentViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailMessageViewModel;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.mail.service.Account;
import com.garsavan.zuobiao.mail.service.FileBody;
import com.garsavan.zuobiao.mail.service.MailListener;
import com.garsavan.zuobiao.mail.service.MailService;
import com.garsavan.zuobiao.mail.utils.MailUtil;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MailApiFactory {
    /**
     * Class.toString prefixes the name with "class ", so log lines carry "class
     * com.garsavan.zuobiao.mail.data.api.MailApiFactory" rather than the simple class name.
     */
    private static final String TAG = MailApiFactory.class.toString();

    /**
     * 检查IMAP邮件服务器信息
     *
     * @param account
     * @return
     */
    public static Observable<Boolean> checkIMAPMailServer(final Account account) {
        // The null check runs when the method is called, not on subscription, so a null account
        // throws straight to the caller and never reaches a subscriber's onError; the other
        // methods below use the same pattern.
        if (account == null) {
            throw new IllegalArgumentException("Account can not be null");
        }

        // BUFFER mode keeps the single emitted value queued until the subscriber requests it, and
        // subscribeOn moves the checkIncoming call onto the io scheduler.
        return Observable.create(new Action1<Emitter<Boolean>>() {
            @Override
            public void call(Emitter<Boolean> e) {
                try {
                    account.checkIncoming();
                    LogUtil.i("检查IMAP邮件服务器信息成功");
                    e.onNext(true);
                    e.onCompleted();
                } catch (Exception exception) {
                    LogUtil.e("检查IMAP邮件服务器信息出错：" + exception.getMessage());
                    // Any exception from checkIncoming, runtime ones included, becomes
                    // onNext(false), so this stream never errors; the cause is kept only in the
                    // log.
                    e.onNext(false);
                    e.onCompleted();
                }
            }
        }, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * 检查SMTP邮件服务器信息
     *
     * @param account
     * @return
     */
    public static Observable<Boolean> checkSMTPMailServer(final Account account) {
        if (account == null) {
            throw new IllegalArgumentException("SMTPSession can not be null");
        }

        return Observable.create(new Action1<Emitter<Boolean>>() {
            @Override
            public void call(Emitter<Boolean> e) {
                try {
                    // Same shape as the IMAP check but against the outgoing side: a failed check
                    // is reported as false, not through onError.
                    account.checkOutgoing();
                    LogUtil.i("检查SMTP邮件服务器信息成功");
                    e.onNext(true);
                    e.onCompleted();
                } catch (Exception e1) {
                    LogUtil.e("检查SMTP邮件服务器信息出错：" + e1.getMessage());
                    e.onNext(false);
                    e.onCompleted();
                }
            }
        }, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }

    public static Observable<List<? extends Folder>> getMailFolderList(final Account account) {
        if (account == null) {
            throw new IllegalArgumentException("Account can not be null");
        }

        return Observable.create(new Action1<Emitter<List<? extends Folder>>>() {
            @Override
            public void call(Emitter<List<? extends Folder>> subscriber) {
                // Emits the folder list exactly as queryRemoteFolders reports it; unlike
                // fetchMailFolderList, a failed query arrives at the subscriber as onError.
                MailService.getInstance().queryRemoteFolders(account, new MailListener<List<? extends Folder>>() {
                    @Override
                    public void onSucceed(List<? extends Folder> folders) {
                        subscriber.onNext(folders);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailed(Exception e) {
                        subscriber.onError(e);
                        subscriber.onCompleted();
                    }
                });
            }
        }, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }


    public static Observable<List<MailFolderDBModel>> fetchMailFolderList(final Account account) {
        if (account == null) {
            throw new IllegalArgumentException("Account can not be null");
        }

        return Observable.create(new Action1<Emitter<List<? extends Folder>>>() {
            @Override
            public void call(Emitter<List<? extends Folder>> subscriber) {
                // Runs the same remote folder query as getMailFolderList, but the raw list is
                // converted below instead of being emitted directly.
                MailService.getInstance().queryRemoteFolders(account, new MailListener<List<? extends Folder>>() {
                    @Override
                    public void onSucceed(List<? extends Folder> folders) {
                        subscriber.onNext(folders);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailed(Exception e) {
                        // A failed query is not surfaced as an error: null is emitted, and
                        // concatMap hands that null on to divideDefaultFolder as the folder list.
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }
                });
            }
        }, Emitter.BackpressureMode.BUFFER).concatMap(new Func1<List<? extends Folder>, Observable<? extends List<MailFolderDBModel>>>() {
            @Override
            public Observable<? extends List<MailFolderDBModel>> call(List<? extends Folder> folders) {
                // concatMap with a single just() acts as a one-to-one map here: each folder list
                // from the query becomes one List<MailFolderDBModel> built by divideDefaultFolder
                // from the account and that list.
                return Observable.<List<MailFolderDBModel>>just(MailUtil.divideDefaultFolder(account, folders));
            }
        }).subscribeOn(Schedulers.io());
    }

    public static Observable<List<? extends Message>> fetchMailMessageList(final Account account, final String folderName, final List<Message> uids) {
        if (account == null) {
            throw new IllegalArgumentException("Account can not be null");
        }

        //检查失败时忽略异常，继续获取邮件列表
        try {
            // This check runs synchronously on the thread that calls fetchMailMessageList, when
            // the method is called and not at subscription, so it is not moved to the io scheduler
            // by subscribeOn.
            account.checkIncoming();
        } catch (Exception e) {

        }

        return Observable.create(new Action1<Emitter<List<? extends Message>>>() {
            @Override
            public void call(Emitter<List<? extends Message>> subscriber) {
                // uids holds Message objects, not uid strings; String.valueOf prints "null" for a
                // null list, so the log line is written even when no uids are given.
                LogUtil.i(TAG, "listRemoteMessages===>:" + account.getEmail() + " = " + folderName + " = " + String.valueOf(uids));
                MailService.getInstance().listRemoteMessages(account, folderName, uids, new MailListener<List<? extends Message>>() {
                    @Override
                    public void onSucceed(List<? extends Message> messages) {
                        subscriber.onNext(messages);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailed(Exception e) {
                        subscriber.onError(e);
                        subscriber.onCompleted();
                    }
                });
            }
        }, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }


    /**
     * 发送邮件
     *
     * @param account
     * @param message
     * @return
     */
    public static Observable<Boolean> sendMailMessage(final Account account, final Message message) {
        if (account == null) {
            throw new IllegalArgumentException("SMTPSession can not be null");
        }

        return Observable.create(new Action1<Emitter<Boolean>>() {
            @Override
            public void call(Emitter<Boolean> subscriber) {
                try {
                    // The send result is reduced to a Boolean: the listener's success gives true,
                    // while onFailed and any exception thrown synchronously by sendMessage both
                    // give false, so this Observable never calls onError and the sent Message
                    // handed to onSucceed is dropped.
                    MailService.getInstance().sendMessage(account, message, new MailListener<Message>() {
                        @Override
                        public void onSucceed(Message message) {
                            subscriber.onNext(true);
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onFailed(Exception e) {
                            subscriber.onNext(false);
                            subscriber.onCompleted();
                        }
                    });
                } catch (Exception e) {
                    LogUtil.i(TAG, "===>:" + e.getMessage());
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                }

            }
        }, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }


    /**
     * 追加保存邮件消息
     *
     * @param account
     * @param folderName
     * @param message
     * @return
     */
    public static Observable<List<Message>> saveMailToFolder(final Account account, final String folderName, final Message message) {
        if (account == null) {
            throw new IllegalArgumentException("Account can not be null");
        }

        return Observable.create(new Action1<Emitter<List<Message>>>() {
            @Override
            public void call(Emitter<List<Message>> subscriber) {
                try {
                    // On success the list comes from appendMessages. On failure, through onFailed
                    // or a thrown exception, the input message is emitted alone in a singleton
                    // list, so a failed save still yields a one-element list containing the
                    // caller's own message.
                    MailService.getInstance().appendMessages(account, folderName, message, new MailListener<List<Message>>() {
                        @Override
                        public void onSucceed(List<Message> messages) {
                            subscriber.onNext(messages);
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onFailed(Exception e) {
                            // Collections.singletonList is immutable, so a subscriber must not add
                            // to or remove from the list it receives on this failure path.
                            subscriber.onNext(Collections.singletonList(message));
                            subscriber.onCompleted();
                        }
                    });
                } catch (Exception e) {
                    LogUtil.i(TAG, "===>:" + e.getMessage());
                    subscriber.onNext(Collections.singletonList(message));
                    subscriber.onCompleted();
                }

            }
        }, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }


    /**
     * 移动邮件消息到文件夹
     *
     * @param account
     * @param oldFolderName
     * @param targetFolderName
     * @param messageUids
     * @return
     */
    public static Observable<Map> moveMailToFolder(final Account account, final String oldFolderName, final String targetFolderName, final List<String> messageUids) {
        if (account == null) {
            throw new IllegalArgumentException("Account can not be null");
        }

        return Observable.create(new Action1<Emitter<Map>>() {
            @Override
            public void call(Emitter<Map> subscriber) {
                try {
                    // Success emits the Map from moveMessages. A failure, whether through onFailed
                    // or a thrown exception, completes the stream with no item and no error, so
                    // the subscriber sees only onCompleted.
                    MailService.getInstance().moveMessages(account, oldFolderName, targetFolderName, messageUids, new MailListener<Map>() {
                        @Override
                        public void onSucceed(Map map) {

                            subscriber.onNext(map);
                            subscriber.onCompleted();

                        }

                        @Override
                        public void onFailed(Exception e) {

                            subscriber.onCompleted();
                        }
                    });
                } catch (Exception e) {
                    LogUtil.i(TAG, "===>:" + e.getMessage());
                    subscriber.onCompleted();
                }
            }
        }, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * 设置已读
     *
     * @param account
     * @param messageUid
     * @param isSeen
     * @return
     */
    public static Observable<Boolean> setMailSeen(final Account account, final String folderName, final long messageUid, final boolean isSeen) {
        if (account == null) {
            throw new IllegalArgumentException("Account can not be null");
        }

        return Observable.create(new Action1<Emitter<Boolean>>() {
            @Override
            public void call(Emitter<Boolean> subscriber) {
                // The long uid is turned into its decimal string, e.g. 4521L becomes "4521",
                // because setMessageSeen takes a String uid. The Boolean passed to onSucceed is
                // ignored, so any success emits true.
                MailService.getInstance().setMessageSeen(account, folderName, String.valueOf(messageUid), isSeen, new MailListener<Boolean>() {
                    @Override
                    public void onSucceed(Boolean isSuccess) {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailed(Exception e) {
                        subscriber.onError(e);
                        subscriber.onCompleted();
                    }
                });
            }
        }, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }


    /**
     * 批量设置已读，星标,删除
     *
     * @param account
     * @param messageUids
     * @param flag
     * @param isSet
     * @return
     */
    public static Observable<Boolean> setMessagesFlags(final Account account, final String folderName, final List<String> messageUids, final Flag flag, final boolean isSet) {
        if (account == null) {
            throw new IllegalArgumentException("Account can not be null");
        }

        return Observable.create(new Action1<Emitter<Boolean>>() {
            @Override
            public void call(Emitter<Boolean> subscriber) {
                // flag and isSet are forwarded as given for every uid in the list in one call; as
                // with setMailSeen, success emits true whatever Boolean the service returns, and
                // failure goes to onError.
                MailService.getInstance().setMessagesFlags(account, folderName, messageUids, flag, isSet, new MailListener<Boolean>() {
                    @Override
                    public void onSucceed(Boolean b) {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailed(Exception e) {
                        subscriber.onError(e);
                        subscriber.onCompleted();
                    }
                });
            }
        }, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }


    /**
     * 获得消息数量
     *
     * @param account
     * @return
     */
    public static Observable<Long> getMessageCount(final Account account, final String folderName) {
        if (account == null) {
            throw new IllegalArgumentException("Account can not be null");
        }

        return Observable.create(new Action1<Emitter<Long>>() {
            @Override
            public void call(Emitter<Long> subscriber) {
                // The Long from the service is emitted unchanged; a failure goes to onError
                // instead of a fallback count.
                MailService.getInstance().getMessageCount(account, folderName, new MailListener<Long>() {
                    @Override
                    public void onSucceed(Long count) {

                        subscriber.onNext(count);
                        subscriber.onCompleted();

                    }

                    @Override
                    public void onFailed(Exception e) {

                        subscriber.onError(e);
                        subscriber.onCompleted();

                    }
                });
            }
        }, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * 获得消息UID列表
     *
     * @param account
     * @param asc
     * @return
     */
    public static Observable<List<Message>> getMessageUidList(final Account account, final String folderName, final boolean asc) {
        if (account == null) {
            throw new IllegalArgumentException("Account can not be null");
        }

        return Observable.create(new Action1<Emitter<List<Message>>>() {
            @Override
            public void call(Emitter<List<Message>> subscriber) {
                // getMessagesUid supplies the list, which is then sorted or reversed in place and
                // emitted as the same List object, so the reordering changes the list the service
                // handed over.
                MailService.getInstance().getMessagesUid(account, folderName, new MailListener<List<Message>>() {
                    @Override
                    public void onSucceed(List<Message> messages) {
                        // IMAP results are sorted by getUid() parsed as a long. Other protocols keep
                        // the order the list was delivered in, and reverse it only when asc is
                        // false.
                        if (MailManager.getInstance().isIMAP()) {
                            // The protocol branch asks the MailManager singleton rather than the
                            // account argument passed to this method.
                            if (asc) {
                                Collections.sort(messages, new Comparator<Message>() {
                                    @Override
                                    public int compare(Message lhs, Message rhs) {

                                        // If either uid fails to parse as a long, the exception is
                                        // logged and -1 is returned, which places lhs before rhs
                                        // for that pair.
                                        int index = -1;
                                        try {
                                            // Comparing numerically matters. For getUid() values "10"
                                            // and "3" this gives a positive result, so "3" sorts before "10",
                                            // while a string comparison would put "10" first.
                                            index = Long.compare(Long.parseLong(lhs.getUid()), Long.parseLong(rhs.getUid()));
                                        } catch (Exception e) {
                                            LogUtil.e(TAG, "getMessageUidList:" + e.getMessage());
                                        }
                                        return index;
                                    }
                                });
                            } else {
                                Collections.sort(messages, new Comparator<Message>() {
                                    @Override
                                    public int compare(Message lhs, Message rhs) {
                                        // Here a parse failure returns 1, which places lhs after
                                        // rhs for that pair.
                                        int index = 1;
                                        try {
                                            // Swapping the operands reverses the order. For "10"
                                            // and "3" this gives a negative result, so "10" comes first.
                                            index = Long.compare(Long.parseLong(rhs.getUid()), Long.parseLong(lhs.getUid()));
                                        } catch (Exception e) {
                                            LogUtil.e(TAG, "getMessageUidList:" + e.getMessage());
                                        }
                                        return index;
                                    }
                                });
                            }
                        } else {
                            if (!asc) {
                                //反序
                                Collections.reverse(messages);
                            }
                        }


                        subscriber.onNext(messages);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailed(Exception e) {
                        LogUtil.e(TAG, "getMessageUidList:onFailed:" + e.toString());
                        subscriber.onError(e);
                        subscriber.onCompleted();
                    }
                });
            }
        }, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }


    /**
     * 获得消息标星列表
     *
     * @param account
     * @param asc
     * @return
     */
    public static Observable<List<Message>> getFlaggedMessages(final Account account, final boolean asc) {
        if (account == null) {
            throw new IllegalArgumentException("Account can not be null");
        }

        return Observable.create(new Action1<Emitter<List<Message>>>() {
            @Override
            public void call(Emitter<List<Message>> subscriber) {
                // No folder name is passed: the flagged messages come from getFlaggedMessages for
                // the whole account.
                MailService.getInstance().getFlaggedMessages(account, new MailListener<List<Message>>() {
                    @Override
                    public void onSucceed(List<Message> messages) {
                        // Flagged messages are always sorted by getUid() as a long, whatever the
                        // protocol, unlike getMessageUidList. asc only chooses which operand comes
                        // first.
                        Collections.sort(messages, new Comparator<Message>() {
                            @Override
                            public int compare(Message lhs, Message rhs) {

                                // Every uid must parse as a long: there is no try here as in
                                // getMessageUidList, so a NumberFormatException from
                                // Long.parseLong propagates out of Collections.sort inside
                                // onSucceed.
                                if (asc) {
                                    return Long.compare(Long.parseLong(lhs.getUid()), Long.parseLong(rhs.getUid()));
                                } else {

                                    return Long.compare(Long.parseLong(rhs.getUid()), Long.parseLong(lhs.getUid()));
                                }
                            }
                        });

                        subscriber.onNext(messages);
                        subscriber.onCompleted();

                    }

                    @Override
                    public void onFailed(Exception e) {

                        subscriber.onError(e);
                        subscriber.onCompleted();
                    }
                });
            }
        }, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }


    /**
     * 获得未读消息数量
     *
     * @param account
     * @param folderName
     * @return
     */
    public static Observable<Long> getUnreadMessageCount(final Account account, final String folderName) {
        if (account == null) {
            throw new IllegalArgumentException("Account can not be null");
        }

        return Observable.create(new Action1<Emitter<Long>>() {
            @Override
            public void call(Emitter<Long> subscriber) {
                // Same pass-through as getMessageCount, but through getUnreadMessageCount for the
                // named folder; failure goes to onError.
                MailService.getInstance().getUnreadMessageCount(account, folderName, new MailListener<Long>() {
                    @Override
                    public void onSucceed(Long count) {

                        subscriber.onNext(count);
                        subscriber.onCompleted();

                    }

                    @Override
                    public void onFailed(Exception e) {

                        subscriber.onError(e);
                        subscriber.onCompleted();
                    }
                });
            }
        }, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * 删除邮件消息
     *
     * @param account
     * @param folderName
     * @param uids
     * @param isImmediately
     * @return
     */
    public static Observable<Map> deleteMailMessages(final Account account, final String folderName, final List<String> uids, final boolean isImmediately) {
        if (account == null) {
            throw new IllegalArgumentException("Account can not be null");
        }

        return Observable.create(new Action1<Emitter<Map>>() {
            @Override
            public void call(Emitter<Map> subscriber) {
                // uids and isImmediately are forwarded unchanged; the Map from the service is
                // emitted as is, and unlike moveMailToFolder a failure reaches the subscriber as
                // onError.
                MailService.getInstance().deleteMessages(account, folderName, uids, isImmediately, new MailListener<Map>() {
                    @Override
                    public void onSucceed(Map map) {
                        subscriber.onNext(map);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailed(Exception e) {
                        subscriber.onError(e);
                        subscriber.onCompleted();
                    }
                });
            }
        }, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }


    /**
     * 创建邮件信息
     *
     * @param model
     * @param account
     * @param address
     * @param toList
     * @param ccList
     * @param bccList
     * @param title
     * @param content
     * @return
     */
    public static MimeMessage buildMessage(MailMessageViewModel model,
                                 Account account,
                                 com.fsck.k9.mail.Address address,
                                 List<com.fsck.k9.mail.Address> toList,
                                 List<com.fsck.k9.mail.Address> ccList,
                                 List<com.fsck.k9.mail.Address> bccList,
                                 String title,
                                 String content) {
        // Returns null instead of throwing when a MessagingException occurs anywhere in assembly,
        // so callers must check for null. toList, ccList and bccList must be non-null, because
        // size() is called on each and only MessagingException is caught.
        MimeMessage message = null;
        try {
            message = new MimeMessage();

            message.setFrom(address);
            message.setSentDate(new Date(), true);

            // An empty list leaves that recipient header unset instead of writing an empty header.
            if (toList.size() > 0) {
                message.setRecipients(Message.RecipientType.TO, toList.toArray(new com.fsck.k9.mail.Address[toList.size()]));
            }
            if (ccList.size() > 0) {
                message.setRecipients(Message.RecipientType.CC, ccList.toArray(new com.fsck.k9.mail.Address[ccList.size()]));
            }
            if (bccList.size() > 0) {
                message.setRecipients(Message.RecipientType.BCC, bccList.toArray(new com.fsck.k9.mail.Address[bccList.size()]));
            }

            message.setSubject(title);

            // The multipart receives the attachment parts first and the HTML text part last, so in
            // the built message the attachments come before the body.
            Multipart mp = com.fsck.k9.mail.internet.MimeMultipart.newInstance();
            //添加附件内容
            if (model != null && model.attachmentViewModels != null) {
                for (MailAttachmentViewModel viewModel : model.attachmentViewModels) {
                    String filePath = viewModel.path;
                    // Entries with an empty path, or whose file does not exist on disk, are
                    // skipped with no error, so the message can carry fewer attachments than the
                    // model lists.
                    if (TextUtils.isEmpty(filePath)) {
                        continue;
                    }
                    File attachFile = new File(filePath);
                    if (!attachFile.exists()) {
                        continue;
                    }

                    //获取文件类型
                    String type = com.fsck.k9.mail.internet.MimeUtility.getMimeTypeByExtension(filePath);
                    Log.i("fldy", "type:" + type);
                    FileBody fileDataSource = new FileBody(attachFile, com.fsck.k9.mail.internet.MimeUtility.getEncodingforType(type));
                    MimeBodyPart bp = new MimeBodyPart(fileDataSource);
                    // encodeEncodedWord is applied to every name here, so even a plain ASCII file
                    // name is written into the Content-Type name parameter as an encoded word.
                    bp.addHeader("Content-Type", String.format("%s;\r\n name=\"%s\"", type, org.apache.james.mime4j.codec.EncoderUtil.encodeEncodedWord(attachFile.getName(), org.apache.james.mime4j.codec.EncoderUtil.Usage.WORD_ENTITY, 7)));
                    // Locale.US keeps %d in ASCII digits. Example: report.pdf of 2048 bytes gives
                    // attachment;\r\n filename="report.pdf";\r\n size=2048. A name with
                    // non-ASCII characters or a double quote is passed through the encoder.
                    String fileName = attachFile.getName();
                    // A double quote forces full encoding because a raw quote would end the quoted
                    // filename parameter early; other names are encoded only when
                    // encodeIfNecessary finds characters that need it.
                    String dispositionName = fileName.contains("\"") ? org.apache.james.mime4j.codec.EncoderUtil.encodeEncodedWord(fileName, org.apache.james.mime4j.codec.EncoderUtil.Usage.WORD_ENTITY, 7)
                            : org.apache.james.mime4j.codec.EncoderUtil.encodeIfNecessary(fileName, org.apache.james.mime4j.codec.EncoderUtil.Usage.WORD_ENTITY, 7);
                    bp.addHeader("Content-Disposition", String.format(Locale.US, "attachment;\r\n filename=\"%s\";\r\n size=%d", dispositionName, attachFile.length()));
                    // setHeader replaces any earlier Content-ID on the part with the view model's
                    // contentId as given, which is the id an HTML body can refer to with a cid:
                    // reference.
                    bp.setHeader("Content-ID", viewModel.contentId);
                    mp.addBodyPart(bp);
                }
            }

            //添加内容
            com.fsck.k9.mail.internet.TextBody textPart = new com.fsck.k9.mail.internet.TextBody(content);
            MimeBodyPart bp = new MimeBodyPart(textPart);
            mp.addBodyPart(bp);

            // The text part is always labelled as HTML in UTF-8, so content is expected to be
            // HTML; a plain-text string is sent under that type as well.
            bp.setHeader("Content-Type", "text/html; charset=utf-8");
            // Attaching the multipart as the message body is the last step; if anything earlier
            // throws MessagingException, the catch below replaces the whole message with null.
            MimeMessageHelper.setBody(message, mp);
        } catch (MessagingException e) {
            LogUtil.e(TAG, "buildMessage error:"+e.getMessage());
            message = null;
        }
        return message;
    }

    /**
     * 创建文件夹
     *
     * @param account
     * @param folderName
     * @return
     */
    public static Observable<Boolean> createMailFolder(final Account account, final String folderName) {
        if (account == null) {
            throw new IllegalArgumentException("Account can not be null");
        }

        return Observable.create(new Action1<Emitter<Boolean>>() {
            @Override
            public void call(Emitter<Boolean> subscriber) {
                // Any success emits true, whatever Boolean syncCreateFolder returns; failure goes
                // to onError.
                MailService.getInstance().syncCreateFolder(account, folderName, new MailListener<Boolean>() {
                    @Override
                    public void onSucceed(Boolean result) {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailed(Exception e) {
                        subscriber.onError(e);
                        subscriber.onCompleted();
                    }
                });
            }
        }, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * 删除文件夹
     *
     * @param account
     * @param folderName
     * @return
     */
    public static Observable<Boolean> deleteMailFolder(final Account account, final String folderName) {
        if (account == null) {
            throw new IllegalArgumentException("Account can not be null");
        }

        return Observable.create(new Action1<Emitter<Boolean>>() {
            @Override
            public void call(Emitter<Boolean> subscriber) {
                // Mirrors createMailFolder: success always emits true and failure goes to onError.
                MailService.getInstance().deleteFolder(account, folderName, new MailListener<Boolean>() {
                    @Override
                    public void onSucceed(Boolean result) {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailed(Exception e) {
                        subscriber.onError(e);
                        subscriber.onCompleted();
                    }
                });
            }
        }, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }


    /**
     * 更新文件夹(修改文件夹名称)
     *
     * @param account
     * @param oldFolderName
     * @param newFolderName
     * @return
     */
    public static Observable<Boolean> updateMailFolder(final Account account, final String oldFolderName, final String newFolderName) {
        if (account == null) {
            throw new IllegalArgumentException("Account can not be null");
        }

        return Observable.create(new Action1<Emitter<Boolean>>() {
            @Override
            public void call(Emitter<Boolean> subscriber) {
                // Renames oldFolderName to newFolderName through updateFolder; success always
                // emits true and failure goes to onError.
                MailService.getInstance().updateFolder(account, oldFolderName, newFolderName, new MailListener<Boolean>() {
                    @Override
                    public void onSucceed(Boolean result) {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailed(Exception e) {
                        subscriber.onError(e);
                        subscriber.onCompleted();
                    }
                });
            }
        }, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }
}
