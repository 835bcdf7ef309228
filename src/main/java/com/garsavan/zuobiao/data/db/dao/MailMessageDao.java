/*
 * Reads and writes locally stored mail messages, and one attachment record, in the Realm database,
 * with each public method wrapping its work in an RxJava Observable that runs once subscribed.
 * Each method builds an OnSubscribeRealm whose createRealm takes a Realm from the DatabaseHelper
 * singleton and whose get runs the query or write transaction on it. All methods except
 * insertOrUpdateMail move that work to the IO scheduler. Message reads return detached copies made
 * with copyFromRealm, and most list reads yield null rather than an empty list when nothing
 * matches. Message flags are stored as a JSON string of a Flag set, so flag queries match
 * substrings and flag updates parse, edit and re-serialize that string.
 */
package com.garsavan.zuobiao.data.db.dao;

import rx.Observable;
import rx.schedulers.Schedulers;

import com.fsck.k9.mail.Flag;
import com.google.gson.reflect.TypeToken;
import com.garsavan.cubeware.rx.OnSubscribeRealm;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.db.BaseDao;
import com.garsavan.zuobiao.data.db.DatabaseHelper;
import com.garsavan.zuobiao.mail.data.model.db.MailAttachmentDBModel;
import com.garsavan.zuobiao.mail.data.model.db.MailMessageDBModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailFolderViewModel;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.mail.service.Account;
import com.garsavan.zuobiao.mail.utils.MailUtil;
import com.garsavan.zuobiao.utils.EmptyUtil;
import com.garsavan.zuobiao.utils.GsonUtil;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Extends BaseDao typed to MailMessageDBModel; every query here names model fields by string, so
 * renaming a field in MailMessageDBModel requires the matching strings here to change too.
 */
public class MailMessageDao extends BaseDao<MailMessageDBModel> {


    /**
     * Loads a page of messages in one account folder with uid strictly above nextUid, capped at
     * limit. A positive nextUid sorts ascending, so the page holds the uids just above it: nextUid
     * 100 and limit 2 over uids 101, 105, 130 gives 101 and 105. A nextUid of 0 or less sorts
     * descending, so the page holds the highest uids: over the same rows, 130 and 105.
     */
    public Observable<List<MailMessageDBModel>> previousPageMailMessageList(final String mailAccount, final String folderName, final long nextUid, final int limit) {
        Observable<List<MailMessageDBModel>> observable = Observable.create(new OnSubscribeRealm<List<MailMessageDBModel>>() {
            @Override
            protected Realm createRealm() {
                // Each subscription asks DatabaseHelper for a Realm, and get below receives that
                // instance.
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<MailMessageDBModel> get(Realm realm) {
                RealmResults<MailMessageDBModel> models = realm.where(MailMessageDBModel.class)
                        .equalTo("mailAccount", mailAccount)
                        .equalTo("folderName", folderName)
                        .greaterThan("uid", nextUid)
                        .findAllSorted("uid", nextUid > 0 ? Sort.ASCENDING : Sort.DESCENDING);
                // Stays null when nothing matches, so subscribers must handle a null list rather
                // than an empty one.
                List<MailMessageDBModel> mailMessageDBModels = null;
                if (models != null && !models.isEmpty()) {
                    // Only the first limit rows of the sorted results are detached, so a large
                    // folder is not copied whole just to be trimmed.
                    if (models.size() > limit) {
                        mailMessageDBModels = realm.copyFromRealm(models.subList(0, limit));
                    } else {
                        mailMessageDBModels = realm.copyFromRealm(models);
                    }
                }
                return mailMessageDBModels;
            }
        });
        // The query runs on the IO scheduler when subscribed, not on the calling thread.
        return observable.subscribeOn(Schedulers.io());
    }

    /**
     * Loads the next older page: uids strictly below nextUid, highest first, at most limit rows.
     * For example, nextUid 100 and limit 2 over uids 40, 90, 99 gives 99 and 90. An empty match
     * gives null.
     */
    public Observable<List<MailMessageDBModel>> nextPageMailMessageList(final String mailAccount, final String folderName, final long nextUid, final int limit) {
        Observable<List<MailMessageDBModel>> observable = Observable.create(new OnSubscribeRealm<List<MailMessageDBModel>>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<MailMessageDBModel> get(Realm realm) {
                RealmResults<MailMessageDBModel> models = realm.where(MailMessageDBModel.class)
                        .equalTo("mailAccount", mailAccount)
                        .equalTo("folderName", folderName)
                        .lessThan("uid", nextUid)
                        .findAllSorted("uid", Sort.DESCENDING);
                List<MailMessageDBModel> mailMessageDBModels = null;
                if (models != null && !models.isEmpty()) {
                    if (models.size() > limit) {
                        mailMessageDBModels = realm.copyFromRealm(models.subList(0, limit));
                    } else {
                        mailMessageDBModels = realm.copyFromRealm(models);
                    }
                }
                return mailMessageDBModels;
            }
        });
        return observable.subscribeOn(Schedulers.io());
    }

    /**
     * Finds the row with the highest uid in the folder, taken as the most recent message, and
     * emits null if the folder has no stored rows.
     */
    public Observable<MailMessageDBModel> queryRecentlyMailMessage(final String mailAccount, final String folderName) {
        Observable<MailMessageDBModel> observable = Observable.create(new OnSubscribeRealm<MailMessageDBModel>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected MailMessageDBModel get(Realm realm) {
                RealmResults<MailMessageDBModel> models = realm.where(MailMessageDBModel.class)
                        .equalTo("mailAccount", mailAccount)
                        .equalTo("folderName", folderName)
                        .findAllSorted("uid", Sort.DESCENDING);
                MailMessageDBModel mailMessageDBModel = null;
                if (models != null && !models.isEmpty()) {
                    // Only the first row is copied, so the rest of the folder stays in Realm.
                    mailMessageDBModel = realm.copyFromRealm(models.get(0));
                }
                return mailMessageDBModel;
            }
        });
        return observable.subscribeOn(Schedulers.io());
    }

    /**
     * Counts unread rows, those with isRead false, across every folder of the account. The sort
     * has no effect on the count, and an empty result gives 0.
     */
    public Observable<Integer> queryUnreadMailCount(final String mailAccount) {
        Observable<Integer> observable = Observable.create(new OnSubscribeRealm<Integer>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Integer get(Realm realm) {
                RealmResults<MailMessageDBModel> models = realm.where(MailMessageDBModel.class)
                        .equalTo("mailAccount", mailAccount)
                        .equalTo("isRead", false)
                        .findAllSorted("uid", Sort.DESCENDING);
                int count = 0;
                if (models != null && !models.isEmpty()) {
                    count = models.size();
                }
                return count;
            }
        });
        return observable.subscribeOn(Schedulers.io());
    }

    /**
     * Same count as above, narrowed to a single folder of the account.
     */
    public Observable<Integer> queryUnreadMailCount(final String mailAccount, final String folderName) {
        Observable<Integer> observable = Observable.create(new OnSubscribeRealm<Integer>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Integer get(Realm realm) {
                RealmResults<MailMessageDBModel> models = realm.where(MailMessageDBModel.class)
                        .equalTo("mailAccount", mailAccount)
                        .equalTo("folderName", folderName)
                        .equalTo("isRead", false)
                        .findAllSorted("uid", Sort.DESCENDING);
                int count = 0;
                if (models != null && !models.isEmpty()) {
                    count = models.size();
                }
                return count;
            }
        });
        return observable.subscribeOn(Schedulers.io());
    }

    /**
     * Lists unread messages of one folder, newest sentTime first, or null when there are none.
     */
    public Observable<List<MailMessageDBModel>> queryUnreadMail(final String mailAccount, final String folderName) {
        Observable<List<MailMessageDBModel>> observable = Observable.create(new OnSubscribeRealm<List<MailMessageDBModel>>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<MailMessageDBModel> get(Realm realm) {
                RealmResults<MailMessageDBModel> models = realm.where(MailMessageDBModel.class)
                        .equalTo("mailAccount", mailAccount)
                        .equalTo("folderName", folderName)
                        .equalTo("isRead", false)
                        .findAllSorted("sentTime", Sort.DESCENDING);
                List<MailMessageDBModel> mailMessageDBModels = null;
                if (models != null && !models.isEmpty()) {
                    mailMessageDBModels = realm.copyFromRealm(models);
                }
                return mailMessageDBModels;
            }
        });
        return observable.subscribeOn(Schedulers.io());
    }

    /**
     * Lists unread messages of the account in every folder except the one MailManager reports as
     * the send box, newest sentTime first.
     */
    public Observable<List<MailMessageDBModel>> queryHomeUnreadMail(final String mailAccount) {
        Observable<List<MailMessageDBModel>> observable = Observable.create(new OnSubscribeRealm<List<MailMessageDBModel>>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<MailMessageDBModel> get(Realm realm) {
                // The send box name is read from MailManager each time this query runs, not when
                // the Observable is built.
                RealmResults<MailMessageDBModel> models = realm.where(MailMessageDBModel.class)
                        .equalTo("mailAccount", mailAccount)
                        .notEqualTo("folderName", MailManager.getInstance().getSendBox().folderName)
                        .equalTo("isRead", false)
                        .findAllSorted("sentTime", Sort.DESCENDING);
                List<MailMessageDBModel> mailMessageDBModels = null;
                if (models != null && !models.isEmpty()) {
                    mailMessageDBModels = realm.copyFromRealm(models);
                }
                return mailMessageDBModels;
            }
        });
        return observable.subscribeOn(Schedulers.io());
    }

    /**
     * Lists one folder sorted descending by sortKey, falling back to uid when sortKey is empty.
     * With isIncludeDeleted false, rows whose messageFlags text contains the DELETED flag name are
     * left out. Returns null when nothing matches.
     */
    public Observable<List<MailMessageDBModel>> queryFolderMessages(final String mailAccount, final String folderName, final String sortKey, final boolean isIncludeDeleted) {
        Observable<List<MailMessageDBModel>> observable = Observable.create(new OnSubscribeRealm<List<MailMessageDBModel>>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<MailMessageDBModel> get(Realm realm) {
                // sortKey must name a sortable MailMessageDBModel field; Realm rejects an unknown
                // field name when the query runs.
                String sortParams = EmptyUtil.isEmpty(sortKey) ? "uid" : sortKey;
                RealmResults<MailMessageDBModel> models;
                if (isIncludeDeleted) {
                    models = realm.where(MailMessageDBModel.class)
                            .equalTo("mailAccount", mailAccount)
                            .equalTo("folderName", folderName)
                            .findAllSorted(sortParams, Sort.DESCENDING);
                } else {
                    // skip messages whose flags contain DELETED
                    models = realm.where(MailMessageDBModel.class)
                            .equalTo("mailAccount", mailAccount)
                            .equalTo("folderName", folderName)
                            .beginGroup()
                            .not()
                            .contains("messageFlags", Flag.DELETED.name())
                            .endGroup()
                            .findAllSorted(sortParams, Sort.DESCENDING);
                }
                List<MailMessageDBModel> mailMessageDBModels = null;
                if (models != null && !models.isEmpty()) {
                    mailMessageDBModels = realm.copyFromRealm(models);
                }
                return mailMessageDBModels;
            }
        });
        return observable.subscribeOn(Schedulers.io());
    }

    /**
     * Lists unread messages of every account and folder, highest uid first, or null when there are
     * none.
     */
    public Observable<List<MailMessageDBModel>> queryAllUnreadMail() {
        Observable<List<MailMessageDBModel>> observable = Observable.create(new OnSubscribeRealm<List<MailMessageDBModel>>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<MailMessageDBModel> get(Realm realm) {
                RealmResults<MailMessageDBModel> models = realm.where(MailMessageDBModel.class)
                        .equalTo("isRead", false)
                        .findAllSorted("uid", Sort.DESCENDING);
                List<MailMessageDBModel> mailMessageDBModels = null;
                if (models != null && !models.isEmpty()) {
                    mailMessageDBModels = realm.copyFromRealm(models);
                }
                return mailMessageDBModels;
            }
        });
        return observable.subscribeOn(Schedulers.io());
    }


    /**
     * Starred view: messages of the account whose messageFlags text contains FLAGGED, outside the
     * delete and spam folders MailManager reports, newest first. Adding or removing Flag.FLAGGED
     * through updateMailMessagesFlag is what changes this result.
     */
    public Observable<List<MailMessageDBModel>> queryFlaggedMail(final String mailAccount) {
        Observable<List<MailMessageDBModel>> observable = Observable.create(new OnSubscribeRealm<List<MailMessageDBModel>>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<MailMessageDBModel> get(Realm realm) {
                RealmResults<MailMessageDBModel> models = realm.where(MailMessageDBModel.class)
                        .equalTo("mailAccount", mailAccount)
                        .notEqualTo("folderName", MailManager.getInstance().getDeleteBox().folderName)
                        .notEqualTo("folderName", MailManager.getInstance().getSpamBox().folderName)
                        .contains("messageFlags", Flag.FLAGGED.name())
                        .findAllSorted("sentTime", Sort.DESCENDING);
                List<MailMessageDBModel> mailMessageDBModels = null;
                if (models != null && !models.isEmpty()) {
                    mailMessageDBModels = realm.copyFromRealm(models);
                }
                return mailMessageDBModels;
            }
        });
        return observable.subscribeOn(Schedulers.io());
    }


    /**
     * Lists every stored message of the account across all folders, newest sentTime first, or null
     * when the account has none.
     */
    public Observable<List<MailMessageDBModel>> queryMailMessages(final String mailAccount) {
        Observable<List<MailMessageDBModel>> observable = Observable.create(new OnSubscribeRealm<List<MailMessageDBModel>>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<MailMessageDBModel> get(Realm realm) {
                RealmResults<MailMessageDBModel> models = realm.where(MailMessageDBModel.class)
                        .equalTo("mailAccount", mailAccount)
                        .findAllSorted("sentTime", Sort.DESCENDING);
                List<MailMessageDBModel> mailMessageDBModels = null;
                if (models != null && !models.isEmpty()) {
                    mailMessageDBModels = realm.copyFromRealm(models);
                }
                return mailMessageDBModels;
            }
        });
        return observable.subscribeOn(Schedulers.io());
    }

    /**
     * Case-insensitive search for key in sender or subject, newest first. The search is limited to
     * one folder when folderName is non-empty and covers the whole account otherwise; the result
     * is null when nothing matches.
     */
    public Observable<List<MailMessageDBModel>> queryConditionMailMessage(final String mailAccount, final String folderName, final String key) {
        Observable<List<MailMessageDBModel>> observable = Observable.create(new OnSubscribeRealm<List<MailMessageDBModel>>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<MailMessageDBModel> get(Realm realm) {
                RealmResults<MailMessageDBModel> models;
                // A null or empty folderName selects the account-wide branch below.
                if (folderName != null && folderName.length() > 0) {
                    // The account and folder conditions are repeated after or() so that the
                    // subject alternative is restricted to the same account and folder as the
                    // sender alternative.
                    models = realm.where(MailMessageDBModel.class)
                            .equalTo("mailAccount", mailAccount)
                            .equalTo("folderName", folderName)
                            .contains("sender", key, Case.INSENSITIVE)
                            .or()
                            .equalTo("mailAccount", mailAccount)
                            .equalTo("folderName", folderName)
                            .contains("subject", key, Case.INSENSITIVE)
                            .findAllSorted("sentTime", Sort.DESCENDING);
                } else {
                    // Same two alternatives without the folder filter, each still restricted to
                    // the account.
                    models = realm.where(MailMessageDBModel.class)
                            .equalTo("mailAccount", mailAccount)
                            .contains("sender", key, Case.INSENSITIVE)
                            .or()
                            .equalTo("mailAccount", mailAccount)
                            .contains("subject", key, Case.INSENSITIVE)
                            .findAllSorted("sentTime", Sort.DESCENDING);
                }
                List<MailMessageDBModel> mailMessageDBModels = null;
                if (models != null && !models.isEmpty()) {
                    mailMessageDBModels = realm.copyFromRealm(models);
                }
                return mailMessageDBModels;
            }
        });
        return observable.subscribeOn(Schedulers.io());
    }

    /**
     * Looks up a message by messageId and emits a detached copy, or null. If several rows share
     * the messageId, findFirst returns only one of them.
     */
    public Observable<MailMessageDBModel> queryMailMessage(final String messageId) {
        Observable<MailMessageDBModel> observable = Observable.create(new OnSubscribeRealm<MailMessageDBModel>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected MailMessageDBModel get(Realm realm) {
                MailMessageDBModel model = realm.where(MailMessageDBModel.class).equalTo("messageId", messageId).findFirst();
                if (model != null) {
                    model = realm.copyFromRealm(model);
                }
                return model;
            }
        });
        return observable.subscribeOn(Schedulers.io());
    }

    /**
     * Same lookup keyed by mailId, the id that the write methods below use to address rows.
     */
    public Observable<MailMessageDBModel> queryMailMessageByMailId(final String mailId) {
        Observable<MailMessageDBModel> observable = Observable.create(new OnSubscribeRealm<MailMessageDBModel>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected MailMessageDBModel get(Realm realm) {
                MailMessageDBModel model = realm.where(MailMessageDBModel.class).equalTo("mailId", mailId).findFirst();
                if (model != null) {
                    model = realm.copyFromRealm(model);
                }
                return model;
            }
        });
        return observable.subscribeOn(Schedulers.io());
    }


    /**
     * Returns the messages after the one shown: rows of the same view with sentTime strictly older
     * than sentTime, newest first. Returns a null Observable, not an empty one, when MailManager
     * has no account or folder is null, so callers must check before subscribing.
     */
    public Observable<List<MailMessageDBModel>> queryNextMailMessages(final MailFolderViewModel folder, final long sentTime) {
        // The account is read once, when this method is called, and the query that runs later uses
        // that captured value.
        Account account = MailManager.getInstance().getAccount();
        if (account == null || folder == null)
            return null;

        Observable<List<MailMessageDBModel>> observable = Observable.create(new OnSubscribeRealm<List<MailMessageDBModel>>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<MailMessageDBModel> get(Realm realm) {
                RealmResults<MailMessageDBModel> models;
                // A default star folder gathers FLAGGED messages from every folder of the account
                // except delete and spam, the same rule queryFlaggedMail uses, further limited by
                // sentTime.
                if (folder.defaultFolder && MailUtil.isStar(folder.folderName)) {
                    models = realm.where(MailMessageDBModel.class)
                            .equalTo("mailAccount", account.getEmail())
                            .notEqualTo("folderName", MailManager.getInstance().getDeleteBox().folderName)
                            .notEqualTo("folderName", MailManager.getInstance().getSpamBox().folderName)
                            .contains("messageFlags", Flag.FLAGGED.name())
                            .lessThan("sentTime", sentTime)
                            .findAllSorted("sentTime", Sort.DESCENDING);
                } else if (folder.defaultFolder && MailUtil.isOutbox(folder.folderName)) {
                    // The outbox branch and the plain folder branch below both filter on account,
                    // folder name and sentTime.
                    models = realm.where(MailMessageDBModel.class)
                            .equalTo("mailAccount", account.getEmail())
                            .equalTo("folderName", folder.folderName)
                            .lessThan("sentTime", sentTime)
                            .findAllSorted("sentTime", Sort.DESCENDING);
                } else {
                    models = realm.where(MailMessageDBModel.class)
                            .equalTo("folderName", folder.folderName)
                            .equalTo("mailAccount", account.getEmail())
                            .lessThan("sentTime", sentTime)
                            .findAllSorted("sentTime", Sort.DESCENDING);
                }
                // Unlike the uid paging methods above, an empty match here yields an empty list
                // rather than null.
                List<MailMessageDBModel> mailMessageDBModels = null;
                if (models != null) {
                    mailMessageDBModels = realm.copyFromRealm(models);
                    // The whole result is copied first and then cut. With 20 or more rows only the
                    // first 19 are kept, so 25 older messages give the 19 newest of them.
                    if (mailMessageDBModels.size() >= 20) {
                        mailMessageDBModels = mailMessageDBModels.subList(0, 19);
                    } else {
                        // Results shorter than 20 rows are logged in full and returned as is.
                        LogUtil.i("下一封 mailMessageDBModels1-->" + mailMessageDBModels);
                    }
                }
                return mailMessageDBModels;
            }
        });
        return observable.subscribeOn(Schedulers.io());
    }


    /**
     * Returns previous messages: rows of the same view with sentTime strictly newer than sentTime.
     * It uses the same three branches and the same null Observable rule as queryNextMailMessages.
     */
    public Observable<List<MailMessageDBModel>> queryPastMailMessages(final MailFolderViewModel folder, final long sentTime) {
        Account account = MailManager.getInstance().getAccount();
        if (account == null || folder == null)
            return null;

        Observable<List<MailMessageDBModel>> observable = Observable.create(new OnSubscribeRealm<List<MailMessageDBModel>>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<MailMessageDBModel> get(Realm realm) {
                RealmResults<MailMessageDBModel> models;
                if (folder.defaultFolder && MailUtil.isStar(folder.folderName)) {
                    models = realm.where(MailMessageDBModel.class)
                            .equalTo("mailAccount", account.getEmail())
                            .notEqualTo("folderName", MailManager.getInstance().getDeleteBox().folderName)
                            .notEqualTo("folderName", MailManager.getInstance().getSpamBox().folderName)
                            .contains("messageFlags", Flag.FLAGGED.name())
                            .greaterThan("sentTime", sentTime)
                            .findAllSorted("sentTime", Sort.DESCENDING);
                } else if (folder.defaultFolder && MailUtil.isOutbox(folder.folderName)) {
                    models = realm.where(MailMessageDBModel.class)
                            .equalTo("mailAccount", account.getEmail())
                            .equalTo("folderName", folder.folderName)
                            .greaterThan("sentTime", sentTime)
                            .findAllSorted("sentTime", Sort.DESCENDING);
                } else {
                    models = realm.where(MailMessageDBModel.class)
                            .equalTo("folderName", folder.folderName)
                            .equalTo("mailAccount", account.getEmail())
                            .greaterThan("sentTime", sentTime)
                            .findAllSorted("sentTime", Sort.DESCENDING);
                }
                List<MailMessageDBModel> mailMessageDBModels = null;
                if (models != null) {
                    // Here the rows are cut before they are copied. Because the sort is still
                    // newest first, sentTime 100 with messages at 101 to 130 keeps 130 down to
                    // 112, not the ones nearest 100.
                    if (models.size() >= 20) {
                        mailMessageDBModels = realm.copyFromRealm(models.subList(0, 19));
                    } else {
                        LogUtil.i("上一封 mailMessageDBModels1-->" + realm.copyFromRealm(models));
                        mailMessageDBModels = realm.copyFromRealm(models);
                    }
                }
                return mailMessageDBModels;
            }
        });
        return observable.subscribeOn(Schedulers.io());
    }


    /**
     * Records where an attachment was saved and its size. The row is addressed by attachmentId in
     * MailAttachmentDBModel, not by a message, and the Observable emits false when no attachment
     * has that id.
     */
    public Observable<Boolean> updateToMailMessage(final String attachmentId, final String filePath, final long length) {
        Observable<Boolean> observable = Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                MailAttachmentDBModel model = realm.where(MailAttachmentDBModel.class).equalTo("attachmentId", attachmentId).findFirst();
                if (model != null) {
                    // The found row is managed by Realm, so its setters must run inside the write
                    // transaction; calling them before beginTransaction would throw.
                    realm.beginTransaction();
                    model.setPath(filePath);
                    model.setAttachmentSize(length);
                    realm.copyToRealmOrUpdate(model);
                    realm.commitTransaction();
                    return true;
                }
                return false;
            }
        });
        return observable.subscribeOn(Schedulers.io());
    }

    /**
     * Deletes every stored message of the account in one transaction. findAll returns a result
     * even when nothing matches, so this emits true whether or not any rows were deleted.
     */
    public Observable<Boolean> deleteMailMessageList(final String mailAccount) {
        Observable<Boolean> observable = Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                RealmResults<MailMessageDBModel> mailMessageIdDBModels = realm.where(MailMessageDBModel.class).equalTo("mailAccount", mailAccount).findAll();
                if (mailMessageIdDBModels != null) {
                    realm.beginTransaction();
                    mailMessageIdDBModels.deleteAllFromRealm();
                    realm.commitTransaction();
                    return true;
                }
                return false;
            }
        });
        return observable.subscribeOn(Schedulers.io());
    }

    /**
     * Deletes the single message with this mailId and emits false when no row has it.
     */
    public Observable<Boolean> deleteMailMessageByMailId(final String mailId) {
        Observable<Boolean> observable = Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                LogUtil.i("deleteMailMessageByMailId11-->" + mailId);
                MailMessageDBModel mailMessageIdDBModels = realm.where(MailMessageDBModel.class).equalTo("mailId", mailId).findFirst();
                if (mailMessageIdDBModels != null) {
                    LogUtil.i("deleteMailMessageByMailId-->" + mailId);
                    realm.beginTransaction();
                    mailMessageIdDBModels.deleteFromRealm();
                    realm.commitTransaction();
                    return true;
                }
                return false;
            }
        });
        return observable.subscribeOn(Schedulers.io());
    }

    /**
     * Deletes all messages whose mailId is in the list, in one transaction. A null or empty list
     * returns a null Observable instead of running a query.
     */
    public Observable<Boolean> deleteMailMessages(final List<String> mailIds) {
        if (mailIds == null || mailIds.isEmpty())
            return null;

        Observable<Boolean> observable = Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                // The list is turned into an array because Realm's in() takes the values as an
                // array.
                RealmResults<MailMessageDBModel> mailMessageIdDBModels = realm.where(MailMessageDBModel.class)
                        .in("mailId", mailIds.toArray(new String[mailIds.size()]))
                        .findAll();
                if (mailMessageIdDBModels != null) {
                    realm.beginTransaction();
                    mailMessageIdDBModels.deleteAllFromRealm();
                    realm.commitTransaction();
                    return true;
                }
                return false;
            }
        });
        return observable.subscribeOn(Schedulers.io());
    }


    /**
     * Moves messages chosen by mailId to newFolderName in one transaction. When given, uidMap maps
     * each old uid to its new uid, both as strings. For example, an entry "12" to "57" gives that
     * row uid 57 and a mailId rebuilt by MailUtil.getMailId from the account, the messageId and
     * "57".
     */
    public Observable<Boolean> moveMessages(final String mailAccount, final String newFolderName, final List<String> mailIds, final Map uidMap) {
        // Null or empty mailIds give a null Observable.
        if (mailIds == null || mailIds.isEmpty())
            return null;

        Observable<Boolean> observable = Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                RealmResults<MailMessageDBModel> mailMessageIdDBModels = realm.where(MailMessageDBModel.class)
                        .in("mailId", mailIds.toArray(new String[mailIds.size()]))
                        .findAll();
                if (mailMessageIdDBModels != null) {
                    realm.beginTransaction();
                    if (uidMap != null) {
                        // uids change on move, so the mail ids are rebuilt on detached copies that replace the stored rows
                        List<MailMessageDBModel> models = realm.copyFromRealm(mailMessageIdDBModels);
                        for (MailMessageDBModel model : models) {
                            // Rows whose uid is not a key of uidMap are reinserted unchanged,
                            // keeping their old folder and uid.
                            if (uidMap.containsKey(String.valueOf(model.getUid()))) {
                                String value = (String) uidMap.get(String.valueOf(model.getUid()));
                                model.setMailId(MailUtil.getMailId(mailAccount, model.getMessageId(), value));
                                // A value that is not a decimal number makes Long.parseLong throw
                                // NumberFormatException.
                                model.setUid(Long.parseLong(value));
                                model.setFolderName(newFolderName);
                            }
                        }

                        // The original rows are removed before the copies are inserted, so rows
                        // whose mailId changed do not also remain under their old mailId.
                        mailMessageIdDBModels.deleteAllFromRealm();
                        realm.insertOrUpdate(models);
                    } else {
                        // Without uidMap the managed rows are edited in place, and their uid and
                        // mailId stay as they were.
                        for (MailMessageDBModel model : mailMessageIdDBModels) {
                            model.setFolderName(newFolderName);
                        }

                        realm.insertOrUpdate(mailMessageIdDBModels);
                    }

                    realm.commitTransaction();
                    return true;
                }
                return false;
            }
        });
        return observable.subscribeOn(Schedulers.io());
    }

    /**
     * Deletes all messages of one folder whose mailAccount starts with the given value, and emits
     * false when there were none.
     */
    public Observable<Boolean> deleteAllMailMessages(final String mailAccount, final String folderName) {
        Observable<Boolean> observable = Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                RealmResults<MailMessageDBModel> mailMessageIdDBModels = realm.where(MailMessageDBModel.class)
                        .beginsWith("mailAccount", mailAccount)
                        .equalTo("folderName", folderName)
                        .findAll();
                if (mailMessageIdDBModels != null && !mailMessageIdDBModels.isEmpty()) {
                    realm.beginTransaction();
                    mailMessageIdDBModels.deleteAllFromRealm();
                    realm.commitTransaction();
                    return true;
                }
                return false;
            }
        });
        return observable.subscribeOn(Schedulers.io());
    }

    /**
     * Relabels every message in oldFolderName as newFolderName for accounts matched by the same
     * prefix rule as above. It emits true even when no row matched.
     */
    public Observable<Boolean> updateMessagesFolder(final String mailAccount, final String oldFolderName, final String newFolderName) {
        Observable<Boolean> observable = Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                RealmResults<MailMessageDBModel> mailMessageIdDBModels = realm.where(MailMessageDBModel.class)
                        .beginsWith("mailAccount", mailAccount)
                        .equalTo("folderName", oldFolderName)
                        .findAll();

                if (mailMessageIdDBModels != null && !mailMessageIdDBModels.isEmpty()) {
                    realm.beginTransaction();
                    // The rows are managed, so setting the folder inside the transaction already
                    // changes them; insertOrUpdate then writes the same rows again.
                    for (MailMessageDBModel model : mailMessageIdDBModels) {
                        model.setFolderName(newFolderName);
                    }
                    realm.insertOrUpdate(mailMessageIdDBModels);
                    realm.commitTransaction();
                }
                return true;
            }
        });
        return observable.subscribeOn(Schedulers.io());
    }

    /**
     * Replaces the HTML body of the message with this mailId and emits false when no such message
     * is stored.
     */
    public Observable<Boolean> updateHtmlContentByMailId(final String mailId, final String htmlContent) {
        Observable<Boolean> observable = Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                MailMessageDBModel mailMessageDBModel = realm.where(MailMessageDBModel.class)
                        .equalTo("mailId", mailId)
                        .findFirst();

                if (mailMessageDBModel != null) {
                    realm.beginTransaction();
                    mailMessageDBModel.setHtmlContent(htmlContent);
                    realm.copyToRealmOrUpdate(mailMessageDBModel);
                    realm.commitTransaction();
                    return true;
                }
                return false;
            }
        });
        return observable.subscribeOn(Schedulers.io());
    }

    /**
     * Marks one message read or unread by adding or removing SEEN in its JSON flag set and setting
     * isRead to match. The unread queries above filter on isRead, so both values must change
     * together.
     */
    public Observable<Boolean> updateMailMessageSeen(final String mailId, final boolean isSeen) {
        Observable<Boolean> observable = Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                MailMessageDBModel storedModel = realm.where(MailMessageDBModel.class)
                        .equalTo("mailId", mailId)
                        .findFirst();
                // Works on a detached copy; copyToRealmOrUpdate below writes it back over the
                // stored row.
                MailMessageDBModel model = storedModel != null ? realm.copyFromRealm(storedModel) : null;

                if (model != null) {
                    realm.beginTransaction();
                    // messageFlags holds a Gson JSON array of Flag names and is parsed into a Set,
                    // so adding SEEN when it is already present, or removing it when it is absent,
                    // leaves the set unchanged.
                    Set<Flag> flagSet = GsonUtil.fromJson(model.getMessageFlags(), new TypeToken<Set<Flag>>() {
                    }.getType());
                    if (isSeen) {
                        flagSet.add(Flag.SEEN);
                    } else {
                        flagSet.remove(Flag.SEEN);
                    }
                    model.setMessageFlags(GsonUtil.toJson(flagSet));
                    model.setRead(isSeen);
                    realm.copyToRealmOrUpdate(model);
                    realm.commitTransaction();
                    return true;
                }
                return false;
            }
        });
        return observable.subscribeOn(Schedulers.io());
    }

    /**
     * Sets or clears one flag on each message whose mailId is listed, all in one transaction.
     * Setting or clearing Flag.SEEN also updates isRead so the unread counts agree with the flags,
     * and FLAGGED changes what queryFlaggedMail returns.
     */
    public Observable<Boolean> updateMailMessagesFlag(final List<String> mailIds, final Flag flag, final boolean isFlag) {
        Observable<Boolean> observable = Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                // The matched rows are copied out first, so the edits below change detached
                // objects until insertOrUpdate writes them back.
                List<MailMessageDBModel> mailMessageDBModels = realm.copyFromRealm(realm.where(MailMessageDBModel.class)
                        .in("mailId", mailIds.toArray(new String[mailIds.size()]))
                        .findAll());

                if (mailMessageDBModels != null) {
                    realm.beginTransaction();

                    for (MailMessageDBModel model : mailMessageDBModels) {
                        Set<Flag> flagSet = GsonUtil.fromJson(model.getMessageFlags(), new TypeToken<Set<Flag>>() {
                        }.getType());
                        if (isFlag) {
                            flagSet.add(flag);
                        } else {
                            flagSet.remove(flag);
                        }
                        model.setMessageFlags(GsonUtil.toJson(flagSet));
                        if (flag.name().equals(Flag.SEEN.name())) {
                            model.setRead(isFlag);
                        }
                    }
                    realm.insertOrUpdate(mailMessageDBModels);
                    realm.commitTransaction();
                    return true;
                }
                return false;
            }
        });
        return observable.subscribeOn(Schedulers.io());
    }


    /**
     * Saves the body and attachments of one message. For a mailId already stored, the stored copy
     * keeps its other fields and takes only text, HTML, attachments and attachment size from
     * newModel; for a new mailId, newModel is stored whole. This Observable is not moved to the IO
     * scheduler, so it runs on whichever thread subscribes.
     */
    public Observable<Boolean> insertOrUpdateMail(final MailMessageDBModel newModel) {
        Observable<Boolean> observable = Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                MailMessageDBModel oldModel = realm.where(MailMessageDBModel.class)
                        .equalTo("mailId", newModel.getMailId())
                        .findFirst();

                MailMessageDBModel model;
                if (oldModel == null) {
                    model = newModel;
                } else {
                    // A detached copy is edited, so none of the setters below runs on a managed
                    // row outside a transaction.
                    model = realm.copyFromRealm(oldModel);
                }
                model.setTextContent(newModel.getTextContent());
                model.setHtmlContent(newModel.getHtmlContent());
                model.setAttachmentDBModels(newModel.getAttachmentDBModels());
                model.setAttachmentSize(newModel.getAttachmentSize());

                realm.beginTransaction();
                realm.copyToRealmOrUpdate(model);
                realm.commitTransaction();

                return true;
            }
        });
        return observable;
    }


    /**
     * Saves a batch of messages in one transaction. For each mailId already stored, the incoming
     * model takes the stored text, HTML, attachments and attachment size, so refreshing the other
     * fields keeps content already saved. This is the reverse of insertOrUpdateMail, where the
     * incoming model supplies those four fields.
     */
    public Observable<Boolean> insertOrUpdateMailList(final List<MailMessageDBModel> models) {
        Observable<Boolean> observable = Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                // An empty list emits true without opening a transaction.
                if (models.isEmpty()) {
                    return true;
                }
                // Keys the incoming models by mailId to build the in() query. Duplicate mailIds
                // collapse to one key, but every model in the list is still inserted below.
                Map<String, MailMessageDBModel> modelMap = new HashMap<>(models.size());
                for (MailMessageDBModel message : models) {
                    modelMap.put(message.getMailId(), message);
                }
                RealmResults<MailMessageDBModel> oldModels = realm.where(MailMessageDBModel.class)
                        .in("mailId", modelMap.keySet().toArray(new String[models.size()]))
                        .findAll();
                // keep the locally stored bodies and attachments of messages already saved
                if (EmptyUtil.isNotEmpty(oldModels)) {
                    // The stored rows are indexed by mailId, so each incoming model finds its
                    // stored counterpart with a single lookup.
                    Map<String, MailMessageDBModel> oldModelMap = new HashMap<>();
                    for (MailMessageDBModel message : oldModels) {
                        oldModelMap.put(message.getMailId(), message);
                    }
                    for (MailMessageDBModel model : models) {
                        MailMessageDBModel oldModel = oldModelMap.get(model.getMailId());
                        if (oldModel != null) {
                            model.setAttachmentDBModels(oldModel.getAttachmentDBModels());
                            model.setHtmlContent(oldModel.getHtmlContent());
                            model.setTextContent(oldModel.getTextContent());
                            model.setAttachmentSize(oldModel.getAttachmentSize());
                        }
                    }
                }
                realm.beginTransaction();
                // The incoming models, now carrying the stored content wherever a stored row
                // existed, are written over the stored rows.
                realm.insertOrUpdate(models);
                realm.commitTransaction();

                return true;
            }
        });
        return observable.subscribeOn(Schedulers.io());
    }

}
