/*
 * Realm access for mail folders, where each folder is keyed by its mailAccount together with a
 * folderName, folderId or folderFlags value. Queries return detached copies; edits and deletes
 * each run in their own transaction. The sync method removes stale folders of one account and
 * writes the incoming ones. All Observables take their Realm from the DatabaseHelper singleton and
 * run on the io scheduler when subscribed.
 */
package com.garsavan.zuobiao.data.db.dao;

import rx.Observable;
import rx.schedulers.Schedulers;

import com.garsavan.cubeware.rx.OnSubscribeRealm;
import com.garsavan.zuobiao.data.db.BaseDao;
import com.garsavan.zuobiao.data.db.DatabaseHelper;
import com.garsavan.zuobiao.mail.data.model.db.MailFolderDBModel;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class MailFolderDao extends BaseDao<MailFolderDBModel> {

    /**
     * Emits unmanaged copies of all folders stored for the given mailAccount, or null when it has
     * none.
     */
    public Observable<List<MailFolderDBModel>> queryMailFolderList(final String mailAccount) {
        return Observable.create(new OnSubscribeRealm<List<MailFolderDBModel>>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<MailFolderDBModel> get(Realm realm) {
                RealmResults<MailFolderDBModel> mailFolderDBModels = realm.where(MailFolderDBModel.class)
                        .equalTo("mailAccount", mailAccount)
                        .findAll();
                if (mailFolderDBModels != null && !mailFolderDBModels.isEmpty()) {
                    return realm.copyFromRealm(mailFolderDBModels);
                }
                return null;
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<Boolean> deleteMailFolderList(final String mailAccount) {
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                RealmResults<MailFolderDBModel> mailFolderDBModels = realm.where(MailFolderDBModel.class).
                        equalTo("mailAccount", mailAccount)
                        .findAll();
                // Unlike the address delete, an account with no folders emits false and opens no
                // transaction.
                if (mailFolderDBModels != null && !mailFolderDBModels.isEmpty()) {
                    realm.beginTransaction();
                    mailFolderDBModels.deleteAllFromRealm();
                    realm.commitTransaction();
                    return true;
                }
                return false;
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<Boolean> deleteMailFolder(final String mailAccount, final String folderName) {
        // A null argument makes the method return null instead of an Observable, so callers must
        // check the return value before subscribing.
        if (mailAccount == null || folderName == null) {
            return null;
        }
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                // Finds a folder by its account and exact folderName. Only the first match is
                // deleted if duplicates exist.
                MailFolderDBModel mailFolderDBModel = realm.where(MailFolderDBModel.class).
                        equalTo("mailAccount", mailAccount)
                        .equalTo("folderName", folderName)
                        .findFirst();
                if (mailFolderDBModel != null) {
                    realm.beginTransaction();
                    mailFolderDBModel.deleteFromRealm();
                    realm.commitTransaction();
                    return true;
                }
                return false;
            }
        }).subscribeOn(Schedulers.io());
    }


    /**
     * 更新文件夹名称
     */
    public Observable<Boolean> updateMailFolder(final String mailAccount, final String oldFolderName,
                                         final String newFolderName) {
        // Returns null instead of an Observable when any argument is null, before any Realm work
        // is set up.
        if (mailAccount == null || oldFolderName == null || newFolderName == null) {
            return null;
        }

        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                MailFolderDBModel mailFolderDBModel = realm.where(MailFolderDBModel.class).
                        equalTo("mailAccount", mailAccount)
                        .equalTo("folderName", oldFolderName)
                        .findFirst();
                if (mailFolderDBModel != null) {
                    realm.beginTransaction();
                    // Both folderName and displayName take the new name, so any display name that
                    // differed from the folder name is overwritten.
                    mailFolderDBModel.setFolderName(newFolderName);
                    mailFolderDBModel.setDisplayName(newFolderName);
                    realm.insertOrUpdate(mailFolderDBModel);
                    realm.commitTransaction();
                    return true;
                }
                return false;
            }
        }).subscribeOn(Schedulers.io());

    }

    /**
     * Finds the first folder of the account whose folderFlags equals the given int exactly, and
     * emits an unmanaged copy of it or null.
     */
    public Observable<MailFolderDBModel> queryMailFolder(final String mailAccount, final int folderFlags) {
        return Observable.create(new OnSubscribeRealm<MailFolderDBModel>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected MailFolderDBModel get(Realm realm) {
                MailFolderDBModel mailFolderDBModel = realm.where(MailFolderDBModel.class)
                        .equalTo("mailAccount", mailAccount)
                        .equalTo("folderFlags", folderFlags)
                        .findFirst();
                if (mailFolderDBModel != null) {
                    return realm.copyFromRealm(mailFolderDBModel);
                }
                return null;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Looks up a folder by folderId alone, across all accounts.
     */
    public Observable<MailFolderDBModel> queryMailFolder(final String folderId) {
        return Observable.create(new OnSubscribeRealm<MailFolderDBModel>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected MailFolderDBModel get(Realm realm) {
                MailFolderDBModel mailFolderDBModel = realm.where(MailFolderDBModel.class)
                        .equalTo("folderId", folderId)
                        .findFirst();
                if (mailFolderDBModel != null) {
                    return realm.copyFromRealm(mailFolderDBModel);
                }
                return null;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 删除该邮箱账号下本地有而传入列表中没有的文件夹，再写入传入列表中其余的文件夹
     */
    public Observable<Boolean> deleteOrUpdateFolder(final List<MailFolderDBModel> mailFolderDBModels, final String mailAccount) {
        // Sync is scoped to one mailAccount: only that account's stored folders are candidates for
        // deletion. For stored ids {a,b} and incoming {b,c}, folder a is deleted and b and c are
        // written.
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                RealmResults<MailFolderDBModel> allResult = realm.where(MailFolderDBModel.class)
                        .equalTo("mailAccount", mailAccount)
                        .findAll();

                // Copies the incoming list so the removeAll below does not change the caller's
                // list.
                List<MailFolderDBModel> folderList = new ArrayList<>(mailFolderDBModels);

                List<MailFolderDBModel> deleteFolderList = new ArrayList<>();
                for (MailFolderDBModel allFolder : allResult) {
                    boolean b = false;
                    for (MailFolderDBModel serverFolder : mailFolderDBModels) {
                        // Matching is on folderId with String.equals called on the incoming
                        // folder, so each incoming folder must have a non-null folderId.
                        if (serverFolder.getFolderId().equals(allFolder.getFolderId())) {
                            b = true;
                            break;
                        }
                    }
                    if (!b) {
                        deleteFolderList.add(allFolder);
                    }
                }

                // The deletes and the write share one transaction, and the method emits true
                // whether or not anything changed.
                realm.beginTransaction();
                if (!deleteFolderList.isEmpty()) {
                    for (MailFolderDBModel mailFolderDBModel : deleteFolderList) {
                        mailFolderDBModel.deleteFromRealm();
                    }
                    folderList.removeAll(deleteFolderList);
                }
                if (!folderList.isEmpty()) {
                    realm.insertOrUpdate(folderList);
                }
                realm.commitTransaction();
                return true;
            }
        }).subscribeOn(Schedulers.io());
    }

}
