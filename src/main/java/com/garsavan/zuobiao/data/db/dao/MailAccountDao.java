/*
 * Reads and writes stored mail accounts in Realm. Each public method wraps one query or write in
 * an Observable built from an OnSubscribeRealm: createRealm takes the Realm from the
 * DatabaseHelper singleton, and get computes the value to emit. subscribeOn moves that work onto
 * the RxJava io scheduler, and nothing runs until a caller subscribes. Reads emit detached copies
 * made with copyFromRealm, or null when nothing matches. Writes run inside one begin/commit
 * transaction and emit false when there is nothing to act on, except deleteOrUpdateAccount, which
 * always emits true.
 */
package com.garsavan.zuobiao.data.db.dao;

import rx.Observable;
import rx.schedulers.Schedulers;

import com.garsavan.cubeware.rx.OnSubscribeRealm;
import com.garsavan.zuobiao.data.db.BaseDao;
import com.garsavan.zuobiao.data.db.DatabaseHelper;
import com.garsavan.zuobiao.mail.data.model.db.MailAccountDBModel;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class MailAccountDao extends BaseDao<MailAccountDBModel> {

    /**
     * Emits an unmanaged copy of the account whose accountId equals the argument, or null when no
     * row matches, so subscribers must handle a null item.
     */
    public Observable<MailAccountDBModel> queryMailAccount(final long accountId) {
        return Observable.create(new OnSubscribeRealm<MailAccountDBModel>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected MailAccountDBModel get(Realm realm) {
                MailAccountDBModel mailAccountDBModel = realm.where(MailAccountDBModel.class).equalTo("accountId",accountId).findFirst();
                if (mailAccountDBModel != null) {
                    // copyFromRealm detaches the object from the Realm, so callers can keep and
                    // read it on other threads without holding the Realm open.
                    return realm.copyFromRealm(mailAccountDBModel);
                }
                return null;
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<List<MailAccountDBModel>> queryMailAccountList() {

        return Observable.create(new OnSubscribeRealm<List<MailAccountDBModel>>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<MailAccountDBModel> get(Realm realm) {
                // Newest accounts come first because the results are sorted by createTime in
                // descending order.
                RealmResults<MailAccountDBModel> mailAccountDBModels = realm.where(MailAccountDBModel.class).findAllSorted("createTime", Sort.DESCENDING);

                // An empty table yields null rather than an empty list, so callers must null-check
                // before iterating.
                if (mailAccountDBModels != null && !mailAccountDBModels.isEmpty()) {
                    return realm.copyFromRealm(mailAccountDBModels);
                }
                return null;
            }

        }).subscribeOn(Schedulers.io());

    }

    /**
     * 查询默认本地邮箱账号
     */
    public Observable<MailAccountDBModel> queryDefaultMailAccount() {
        return Observable.create(new OnSubscribeRealm<MailAccountDBModel>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected MailAccountDBModel get(Realm realm) {
                // If more than one row has isDefault set, only the first one the query returns is
                // emitted.
                MailAccountDBModel mailAccountDBModel = realm.where(MailAccountDBModel.class).
                        equalTo("isDefault", true).
                        findFirst();
                if (mailAccountDBModel != null) {
                    return realm.copyFromRealm(mailAccountDBModel);
                }
                return null;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Marks the account with the given accountId as default and clears the flag on every other
     * account. For stored ids 1, 2 and 3 with accountId 2, only account 2 ends up true. An id that
     * matches no account clears every flag and still emits true.
     */
    public Observable<Boolean> updateDefaultMailAccount(final long accountId) {
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                RealmResults<MailAccountDBModel> all = realm.where(MailAccountDBModel.class).findAll();
                // With no stored accounts it emits false and never opens a transaction.
                if (all != null && !all.isEmpty()) {
                    realm.beginTransaction();
                    for (int i = 0; i < all.size(); i++) {
                        // Each row is compared by accountId, so the loop writes true or false into
                        // every row in a single pass and needs no separate clearing step.
                        boolean isDefault = all.get(i).getAccountId() == accountId ? true : false;
                        all.get(i).setDefault(isDefault);
                    }
                    // The rows are already managed and were edited inside the open transaction, so
                    // the setters alone change the stored values before the commit.
                    realm.insertOrUpdate(all);
                    realm.commitTransaction();
                    return true;
                }
                return false;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Stores the checked state on the one account matching accountId. It emits false without
     * writing anything when that account does not exist.
     */
    public Observable<Boolean> updateMailAccountChecked(final long accountId, final boolean isChecked) {
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                MailAccountDBModel mailAccountDBModel = realm.where(MailAccountDBModel.class).
                        equalTo("accountId", accountId).
                        findFirst();
                if (mailAccountDBModel != null) {
                    realm.beginTransaction();
                    mailAccountDBModel.setChecked(isChecked);
                    realm.insertOrUpdate(mailAccountDBModel);
                    realm.commitTransaction();
                    return true;
                }
                return false;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Removes the first account row with the given accountId and emits true, or emits false when
     * no row matches.
     */
    public Observable<Boolean> deleteMailAccount(final long accountId) {
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {

                MailAccountDBModel mailAccountDBModel = realm.where(MailAccountDBModel.class).
                        equalTo("accountId", accountId)
                        .findFirst();
                if (mailAccountDBModel != null) {
                    realm.beginTransaction();
                    mailAccountDBModel.deleteFromRealm();
                    realm.commitTransaction();
                    return true;
                }
                return false;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 删除本地有而传入列表中没有的账号，再写入传入列表中其余的账号
     */
    public Observable<Boolean> deleteOrUpdateAccount(final List<MailAccountDBModel> mailAccountDBModelList) {
        // Makes the stored accounts mirror the passed list. For stored ids {1,2,3} and a list with
        // {2,3,4}, account 1 is deleted and 2, 3 and 4 are inserted or updated, all in one
        // transaction.
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                RealmResults<MailAccountDBModel> allResults = realm.where(MailAccountDBModel.class).findAll();

                // Works on a copy so the caller's list is not modified by the removeAll further
                // down.
                List<MailAccountDBModel> accountList = new ArrayList<>(mailAccountDBModelList);

                List<MailAccountDBModel> deleteAccountList = new ArrayList<>();
                for (MailAccountDBModel allMailAccount : allResults) {
                    boolean b = false;
                    // Matching is by accountId only, with a nested scan that costs stored count
                    // times list size.
                    for (MailAccountDBModel serverMailAccount : mailAccountDBModelList) {
                        if (allMailAccount.getAccountId() == serverMailAccount.getAccountId()) {
                            b = true;
                            break;
                        }
                    }
                    if (!b) {
                        deleteAccountList.add(allMailAccount);
                    }
                }
                // The deletes and the write share one transaction, so the sync is committed
                // together at the end.
                realm.beginTransaction();
                if (!deleteAccountList.isEmpty()) {
                    for (MailAccountDBModel mailAccountDBModel : deleteAccountList) {
                        mailAccountDBModel.deleteFromRealm();
                    }
                    // removeAll relies on the model's equals to drop entries that match the
                    // deleted rows before the write.
                    accountList.removeAll(deleteAccountList);
                }
                if (!accountList.isEmpty()) {
                    realm.insertOrUpdate(accountList);
                }
                realm.commitTransaction();
                return true;
            }
        }).subscribeOn(Schedulers.io());

    }


}
