/*
 * Combines the local contact database with remote contact APIs into Rx streams. Imported contacts
 * are fetched from the server in pages of 200 that recurse on nextContactId, merged into one list
 * and written back to the database. Callers get cached rows first unless they force a remote load.
 * Delete and remark calls change the local row only after the server call emits. Import and
 * local-list queries also start the mobile_contact_list sync task, and the remaining methods
 * forward straight to ApiFactory.
 */
package com.garsavan.zuobiao.data.repository;

import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.Observable;

import com.garsavan.zuobiao.data.api.ApiFactory;
import com.garsavan.zuobiao.data.db.DatabaseFactory;
import com.garsavan.zuobiao.data.model.Contact;
import com.garsavan.zuobiao.data.model.mapper.ContactMapper;
import com.garsavan.zuobiao.data.model.mapper.ContactV2Mapper;
import com.garsavan.zuobiao.data.model.response.BaseData;
import com.garsavan.zuobiao.data.model.response.ContactListData;
import com.garsavan.zuobiao.data.model.response.InvitationData;
import com.garsavan.zuobiao.data.sync.SyncDataTask;
import com.garsavan.zuobiao.ui.contactsv2.data.model.AddContactModel;
import com.garsavan.zuobiao.ui.contactsv2.data.model.ContactUserDataModel;
import com.garsavan.zuobiao.ui.contactsv2.data.model.DeleteModel;
import com.garsavan.zuobiao.ui.contactsv2.data.model.DeviceModel;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.ContactImportViewModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ContactRepository {
    /**
     * volatile, together with the double check in getInstance, makes the instance built by the
     * constructor fully visible to threads that skip the lock.
     */
    private static volatile ContactRepository mInstance = null;
    private ApiFactory mApiFactory;
    private ContactMapper mContactMapper;

    private ContactRepository() {
        mApiFactory = new ApiFactory();
        mContactMapper = new ContactMapper();
    }

    public static ContactRepository getInstance() {
        if (mInstance == null) {
            synchronized (ContactRepository.class) {
                if (mInstance == null) {
                    mInstance = new ContactRepository();
                }
            }
        }
        return mInstance;
    }

    //获取已导入的手机联系人列表，forceRemote为true时只从服务器获取
    public Observable<List<Contact>> getImportedContacts(boolean forceRemote) {
        Observable<List<Contact>> localImportedContacts = DatabaseFactory.getContactDao().queryContactList();

        // Cold stream: nothing is fetched until it is subscribed, so in the non-forced path the
        // server is only called when concat reaches it.
        Observable contactsByPartly = getContactsPartly(0)
                .collect(new Func0<List<Contact>>() {
                    @Override
                    public List<Contact> call() {
                        return new ArrayList<Contact>();
                    }
                }, new Action2<List<Contact>, ContactListData>() {//合并分段获取的联系人列表
                    @Override
                    public void call(List<Contact> list, ContactListData contactListData) {
                        list.addAll(mContactMapper.convertFrom(contactListData.contacts));
                    }
                }).doOnNext(new Action1<List<Contact>>() {//保存并更新数据
                    @Override
                    public void call(List<Contact> importedContacts) {
                        // The database write is started by its own subscribe call, so its outcome
                        // is not part of the returned stream.
                        DatabaseFactory.getContactDao().deleteAndInsert(Contact.class, importedContacts).subscribe();
                    }
                });

        if (!forceRemote) {
            //优先使用本地非空数据，否则使用服务器数据
            return Observable.concat(localImportedContacts, contactsByPartly)
                    .firstOrDefault(new ArrayList<Contact>(), new Func1<List<Contact>, Boolean>() {
                        @Override
                        public Boolean call(List<Contact> contacts) {
                            return contacts != null && !contacts.isEmpty();
                        }
                    });
        }

        return contactsByPartly;
    }

    //获取本地手机联系人列表
    public Observable<List<Contact>> getContactListFromLocal() {
        return DatabaseFactory.getContactDao().queryContactList();
    }

    //获取本地手机联系人列表和同步手机联系人列表
    public Observable<List<Contact>> queryContactListAndSync() {
        return DatabaseFactory.getContactDao().queryContactList()
                .doOnNext(new Action1<List<Contact>>() {
                    @Override
                    public void call(List<Contact> contacts) {
                        // Runs on every emission of the local query, so each delivered list starts
                        // the sync task with false.
                        SyncDataTask.getInstance().start("mobile_contact_list", false);
                    }
                });
    }

    //分段获取手机联系人列表
    private Observable<ContactListData> getContactsPartly(final long minContactId) {
        return mApiFactory.getImportedContacts(minContactId, 200)
                .concatMap(new Func1<ContactListData, Observable<ContactListData>>() {//分段获取数据
                    @Override
                    public Observable<ContactListData> call(ContactListData importedContacts) {
                        Observable<ContactListData> contactsByPartly = Observable.just(importedContacts);
                        // A nextContactId of 0 ends the recursion. Otherwise the page is emitted
                        // first and the next page is requested only afterwards through concatWith.
                        // For example, a page with nextContactId 350 is followed by a request from
                        // 350, and a later page with 0 completes the stream.
                        return importedContacts.nextContactId == 0 ? contactsByPartly : contactsByPartly.concatWith(getContactsPartly(importedContacts.nextContactId));
                    }
                });
    }

    //同步手机联系人列表
    public Observable<ContactImportViewModel> importContacts(String contactInfo) {
        return mApiFactory.importContacts(contactInfo).doOnNext(new Action1<BaseData>() {
            @Override
            public void call(BaseData baseData) {
                // Starts the sync task with true only when the import call emits; an error from
                // the server skips it.
                SyncDataTask.getInstance().start("mobile_contact_list", true);
            }
        });
    }

    //删除联系人
    public Observable<Boolean> deleteContact(final long memberId) {
        return mApiFactory.deleteContact(memberId).flatMap(new Func1<BaseData, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(BaseData baseData) {
                // The local row is removed only after the server call emits, so a failed remote
                // delete leaves the database unchanged.
                return DatabaseFactory.getContactDao().delete(memberId);
            }
        });
    }

    //新增联系人
    public Observable<AddContactModel> addContact(String name, String email, String mobile, String message) {
        return mApiFactory.addContact(name, email, mobile, message);
    }

    //设置联系人备注名
    public Observable<Boolean> remarkContact(final long memberId, final String remark) {
        return mApiFactory.remarkContact(memberId, remark).flatMap(new Func1<BaseData, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(BaseData baseData) {
                // As with delete, the local rename happens only after the server call emits.
                return DatabaseFactory.getContactDao().renameContact(memberId, remark);
            }
        });
    }

    //获取联系人关系状态
    public Observable<InvitationData> getContactStatus(long userId) {
        return mApiFactory.getContactStatus(userId);
    }

    //邀请联系人
    public Observable<InvitationData> inviteContact(long userId){
        return mApiFactory.inviteContact(userId);
    }

    public Observable<Contact> getContactById(final long memberId){
        Observable<Contact> localContact = DatabaseFactory.getContactDao().queryContactById(memberId);

        Observable<Contact> userById = mApiFactory.getUserById(memberId).map(new Func1<ContactUserDataModel, Contact>() {
            @Override
            public Contact call(ContactUserDataModel contactUserDataModel) {
                ContactV2Mapper contactV2Mapper = new ContactV2Mapper();
                return contactV2Mapper.convertFrom(contactUserDataModel);
            }
        });

        // Server data is tried first, and the local row is read only if the server stream
        // completes without a non-null contact. A server error ends the stream with that error
        // instead of falling back to the database. If neither source yields a contact, first
        // signals NoSuchElementException.
        return Observable.concat(userById,localContact).first(new Func1<Contact, Boolean>() {
            @Override
            public Boolean call(Contact contact) {
                return contact != null;
            }
        });
    }

    //删除联系人
    public Observable<DeleteModel> deleteContactV2(long userId) {
        return mApiFactory.deleteContactV2(userId);
    }

    /**
     * 更新联系人信息
     */
    public Observable<ContactUserDataModel> contactsUpdate(long contactId, String name, List<String> phones, List<String> emails, String message) {
        return mApiFactory.contactsUpdate(contactId, name, phones, emails, message);
    }

    /**
     * 邀请联系人
     */
    public Observable<BaseData> invitationContact(String email, String message) {
        return mApiFactory.invitationContact(email, message);
    }

    /**
     * 查询用户设备信息
     */
    public Observable<DeviceModel> getUserDeviceVo(JSONArray userIds) {
        return mApiFactory.getUserDeviceVo(userIds);
    }

    /**
     * 根据用户Id查询用户信息
     */
    public Observable<ContactUserDataModel> getUserById(long memberId) {
        return mApiFactory.getUserById(memberId);
    }
}
