/*
 * Realm access for stored mail contact addresses: listing all of them, searching by keyword, and
 * deleting those that belong to one mail account. Each method returns an Observable whose
 * OnSubscribeRealm gets its Realm from the DatabaseHelper singleton and does its work on the io
 * scheduler. Queries emit detached copies or null when nothing matches.
 */
package com.garsavan.zuobiao.data.db.dao;

import rx.Observable;
import rx.schedulers.Schedulers;

import com.garsavan.cubeware.rx.OnSubscribeRealm;
import com.garsavan.zuobiao.data.db.BaseDao;
import com.garsavan.zuobiao.data.db.DatabaseHelper;
import com.garsavan.zuobiao.mail.data.model.db.MailAddressDBModel;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

public class MailAddressDao extends BaseDao<MailAddressDBModel> {

    /**
     * Emits every stored address as unmanaged copies, in unspecified order, or null when there are
     * none.
     */
    public Observable<List<MailAddressDBModel>> queryMailAddressList() {
        return Observable.create(new OnSubscribeRealm<List<MailAddressDBModel>>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<MailAddressDBModel> get(Realm realm) {
                RealmResults<MailAddressDBModel> mailAddressDBModels = realm.where(MailAddressDBModel.class)
                        .findAll();
                if (mailAddressDBModels != null && !mailAddressDBModels.isEmpty()) {
                    return realm.copyFromRealm(mailAddressDBModels);
                }
                return null;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 按关键字匹配邮箱账号或显示名称查询联系人
     */
    public Observable<List<MailAddressDBModel>> queryMailAddressList(final String key) {
        return Observable.create(new OnSubscribeRealm<List<MailAddressDBModel>>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<MailAddressDBModel> get(Realm realm) {
                // A row matches when either its mailAccount or its displayName contains key as a
                // substring. Realm's contains needs a non-null key here.
                RealmResults<MailAddressDBModel> mailAddressDBModels = realm.where(MailAddressDBModel.class)
                        .contains("mailAccount", key)
                        .or()
                        .contains("displayName", key)
                        .findAll();
                if (mailAddressDBModels != null && !mailAddressDBModels.isEmpty()) {
                    return realm.copyFromRealm(mailAddressDBModels);
                }
                return null;
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<Boolean> deleteMailAddressList(final String mailAccount) {
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                // Selects every address row whose mailAccount equals the argument, which can be
                // several rows.
                RealmResults<MailAddressDBModel> mailAddressDBModels = realm.where(MailAddressDBModel.class).
                        equalTo("mailAccount", mailAccount)
                        .findAll();
                // Realm's findAll returns an empty result rather than null, so even with no
                // matching rows this opens and commits a transaction and emits true.
                if (mailAddressDBModels != null) {
                    realm.beginTransaction();
                    mailAddressDBModels.deleteAllFromRealm();
                    realm.commitTransaction();
                    return true;
                }
                return false;
            }
        }).subscribeOn(Schedulers.io());
    }
}
