/*
 * Reads, renames and deletes Contact rows in Realm. Every method returns an Observable built from
 * an OnSubscribeRealm whose createRealm takes the Realm from DatabaseHelper and whose get runs the
 * query, subscribed on the io scheduler. Lookups go by contactId or by a case-insensitive name
 * match. Reads emit copyFromRealm copies, with null standing for no result. Writes open and commit
 * their own transaction inside get and emit true only when at least one row was changed.
 */
package com.garsavan.zuobiao.data.db.dao;

import rx.Observable;
import rx.schedulers.Schedulers;

import com.garsavan.cubeware.rx.OnSubscribeRealm;
import com.garsavan.zuobiao.data.db.BaseDao;
import com.garsavan.zuobiao.data.db.DatabaseHelper;
import com.garsavan.zuobiao.data.model.Contact;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

public class ContactDao extends BaseDao<Contact> {

    public Observable<List<Contact>> queryContactList(){
        return Observable.create(new OnSubscribeRealm<List<Contact>>(){

            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<Contact> get(Realm realm) {
                // Returns all contacts, in no order set by this query.
                RealmResults<Contact> contacts = realm.where(Contact.class)
                        .findAll();
                // No contacts yields null rather than an empty list.
                if (contacts != null && !contacts.isEmpty()){
                    return realm.copyFromRealm(contacts);
                }
                return null;

            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<Contact> queryContactById(final long contactId){
        return Observable.create(new OnSubscribeRealm<Contact>(){

            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Contact get(Realm realm) {
                // findFirst gives null when the id is unknown, and only a hit is copied out of the
                // Realm.
                Contact contact = realm.where(Contact.class)
                        .equalTo("contactId",contactId)
                        .findFirst();
                if (contact != null){
                    return realm.copyFromRealm(contact);
                }
                return null;

            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Emits false and touches nothing when no contact has this id. Otherwise the name is set and
     * the contact is passed to realm.insertOrUpdate between realm.beginTransaction() and realm.commitTransaction(). newName is stored as
     * given, null or empty included.
     */
    public Observable<Boolean> renameContact(final long contactId, final String newName){
        return Observable.create(new OnSubscribeRealm<Boolean>(){

            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                Contact contact = realm.where(Contact.class)
                        .equalTo("contactId",contactId)
                        .findFirst();
                if (contact == null){
                    return false;
                }
                // The name is set on the managed row inside the transaction, since Realm rejects
                // field writes on managed objects outside one.
                realm.beginTransaction();
                contact.realmSet$name(newName);
                realm.insertOrUpdate(contact);
                realm.commitTransaction();
                return true;

            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * synchronized only guards the building of the Observable on this DAO instance. The lookup and
     * delete in get run later, on subscription, outside that lock.
     */
    public synchronized Observable<Boolean> delete(final long contactId){
        return Observable.create(new OnSubscribeRealm<Boolean>(){

            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                Contact contact = realm.where(Contact.class)
                        .equalTo("contactId",contactId)
                        .findFirst();
                if (contact != null){
                    // The delete happens inside a write transaction. An unknown id emits false and
                    // writes nothing.
                    realm.beginTransaction();
                    contact.deleteFromRealm();
                    realm.commitTransaction();
                    return true;
                }
                return false;

            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<Boolean> deleteContactList(final List<Long> contactIds) {
        // A null or empty id list short-circuits to Observable.just(false) without opening a Realm
        // or scheduling work on io.
        return(contactIds != null && !contactIds.isEmpty())
                ? Observable.create(new OnSubscribeRealm<Boolean>() {

            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                // Realm's in query takes an array, so the ids are copied out of the list. For
                // example, ids [4, 9, 9] match the rows 4 and 9 once each, and ids with no row are
                // skipped.
                Long[] contactIdsArr=contactIds.toArray(new Long[0]);
                RealmResults<Contact> contacts = realm.where(Contact.class)
                        .in("contactId",contactIdsArr)
                        .findAll();
                // true means at least one listed contact existed, and all matching rows were
                // removed in one transaction.
                if (contacts != null && !contacts.isEmpty()) {
                    realm.beginTransaction();
                    contacts.deleteAllFromRealm();
                    realm.commitTransaction();
                    return true;
                }
                return false;
            }
        }).subscribeOn(Schedulers.io())
                : Observable.just(false);

    }

    public Observable<List<Contact>> queryContactByNameLike(final String key){
        return Observable.create(new OnSubscribeRealm<List<Contact>>(){

            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<Contact> get(Realm realm) {
                // contains with Case.INSENSITIVE matches the key anywhere in the name, so "li"
                // finds both "Alice" and "LINDA".
                RealmResults<Contact> contacts = realm.where(Contact.class)
                        .contains("name",key, Case.INSENSITIVE)
                        .findAll();
                // No match gives null, not an empty list.
                if (contacts != null && !contacts.isEmpty()){
                    return realm.copyFromRealm(contacts);
                }
                return null;

            }
        }).subscribeOn(Schedulers.io());
    }

}
