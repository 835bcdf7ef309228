/*
 * Realm store of recently used mail contacts. Contacts are written from three position-aligned
 * lists of names, addresses and send times, read back newest first, and deleted one at a time by
 * address. Each method returns an Observable whose work uses the DatabaseHelper Realm on the io
 * scheduler.
 */
package com.garsavan.zuobiao.data.db.dao;

import rx.Observable;
import rx.schedulers.Schedulers;

import com.garsavan.cubeware.rx.OnSubscribeRealm;
import com.garsavan.zuobiao.data.db.BaseDao;
import com.garsavan.zuobiao.data.db.DatabaseHelper;
import com.garsavan.zuobiao.mail.data.model.db.MailRecentlyContactDBModel;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class MailRecentlyContactDao extends BaseDao<MailRecentlyContactDBModel> {

    /**
     * Builds one record per index from the three parallel lists: index i pairs nameList[i] with
     * emailList[i] and timeList[i]. The loop runs nameList.size() times, so the other two lists
     * must be at least that long or get throws IndexOutOfBoundsException.
     */
    public Observable<Boolean> addRecentlyContactList(final List<String> nameList, final List<String> emailList, final List<Long> timeList) {
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                List<MailRecentlyContactDBModel> list = new ArrayList<>();
                for (int i = 0; i < nameList.size(); i++) {
                    MailRecentlyContactDBModel mailRecentlyContactDBModel = new MailRecentlyContactDBModel();
                    mailRecentlyContactDBModel.setNickName(nameList.get(i));
                    mailRecentlyContactDBModel.setEmail(emailList.get(i));
                    mailRecentlyContactDBModel.setRecentlySendTime(timeList.get(i));
                    list.add(mailRecentlyContactDBModel);
                }
                // Every record is written in one transaction, and the method emits true once the
                // commit completes. An empty nameList still commits an empty transaction.
                realm.beginTransaction();
                realm.insertOrUpdate(list);
                realm.commitTransaction();
                return true;
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<List<MailRecentlyContactDBModel>> queryRecentlyContactList() {
        return Observable.create(new OnSubscribeRealm<List<MailRecentlyContactDBModel>>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<MailRecentlyContactDBModel> get(Realm realm) {
                // Sorted by recentlySendTime in descending order, so the most recently used
                // contact comes first. An empty store emits null.
                RealmResults<MailRecentlyContactDBModel> geRecentlyContactDBModels = realm.where(MailRecentlyContactDBModel.class)
                        .findAllSorted("recentlySendTime", Sort.DESCENDING);
                if (geRecentlyContactDBModels != null && !geRecentlyContactDBModels.isEmpty()) {
                    return realm.copyFromRealm(geRecentlyContactDBModels);
                }
                return null;
            }

        }).subscribeOn(Schedulers.io());
    }

    public Observable<Boolean> deleteMailRecentlyContact(final String email) {
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                // Deletes only the first record whose email equals the argument exactly, and emits
                // false when there is none.
                MailRecentlyContactDBModel mailRecentlyContactDBModel = realm.where(MailRecentlyContactDBModel.class)
                        .equalTo("email", email)
                        .findFirst();
                if (mailRecentlyContactDBModel != null) {
                    realm.beginTransaction();
                    mailRecentlyContactDBModel.deleteFromRealm();
                    realm.commitTransaction();
                    return true;
                }
                return false;
            }
        }).subscribeOn(Schedulers.io());
    }
}
