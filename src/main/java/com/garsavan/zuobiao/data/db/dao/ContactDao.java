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

    /**
     * Emits all contacts, or null instead of an empty list when there are none.
     */
    public Observable<List<Contact>> queryContactList(){
        return Observable.create(new OnSubscribeRealm<List<Contact>>(){

            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<Contact> get(Realm realm) {
                RealmResults<Contact> contacts = realm.a(Contact.class)
                        .e();
                if (contacts != null && !contacts.isEmpty()){
                    return realm.a(contacts);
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
                Contact contact = realm.a(Contact.class)
                        .a("contactId",contactId)
                        .f();
                if (contact != null){
                    return realm.e(contact);
                }
                return null;

            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Emits false and touches nothing when no contact has this id. Otherwise the name is set and
     * the contact is passed to realm.d between realm.b() and realm.c(). newName is stored as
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
                Contact contact = realm.a(Contact.class)
                        .a("contactId",contactId)
                        .f();
                if (contact == null){
                    return false;
                }
                realm.b();
                contact.realmSet$name(newName);
                realm.d(contact);
                realm.c();
                return true;

            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * synchronized covers only building the Observable. The lookup and removal in get run later,
     * at subscription, outside this lock.
     */
    public synchronized Observable<Boolean> delete(final long contactId){
        return Observable.create(new OnSubscribeRealm<Boolean>(){

            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                Contact contact = realm.a(Contact.class)
                        .a("contactId",contactId)
                        .f();
                if (contact != null){
                    realm.b();
                    contact.deleteFromRealm();
                    realm.c();
                    return true;
                }
                return false;

            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * A null or empty id list never reaches the database; the result is an Observable built from
     * false. False is also emitted when none of the ids match. True is emitted when at least one
     * matches, even if others are absent.
     */
    public Observable<Boolean> deleteContactList(final List<Long> contactIds) {
        return(contactIds != null && !contactIds.isEmpty())
                ? Observable.create(new OnSubscribeRealm<Boolean>() {

            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                // new Long[0] lets toArray size the array itself, e.g. three ids give a Long[3].
                Long[] contactIdsArr=contactIds.toArray(new Long[0]);
                RealmResults<Contact> contacts = realm.a(Contact.class)
                        .a("contactId",contactIdsArr)
                        .e();
                if (contacts != null && !contacts.isEmpty()) {
                    realm.b();
                    contacts.b();
                    realm.c();
                    return true;
                }
                return false;
            }
        }).subscribeOn(Schedulers.io())
                : Observable.just(false);

    }

    /**
     * Matches name ignoring case, so a key of "ali" treats "ALI" and "Ali" alike. It emits null
     * when nothing matches.
     */
    public Observable<List<Contact>> queryContactByNameLike(final String key){
        return Observable.create(new OnSubscribeRealm<List<Contact>>(){

            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<Contact> get(Realm realm) {
                RealmResults<Contact> contacts = realm.a(Contact.class)
                        .c("name",key, Case.INSENSITIVE)
                        .e();
                if (contacts != null && !contacts.isEmpty()){
                    return realm.a(contacts);
                }
                return null;

            }
        }).subscribeOn(Schedulers.io());
    }

}
