package com.garsavan.zuobiao.data.repository;

import c.c.b_2;
import c.c.c_2;
import c.c.f;
import c.c.g;
import c.e_2;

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
     * Volatile so the double-checked lock never exposes a partly built instance.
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
    public e_2<List<Contact>> getImportedContacts(boolean forceRemote) {
        e_2<List<Contact>> localImportedContacts = DatabaseFactory.getContactDao().queryContactList();

        // Paging always starts at contact id 0. Each page's contacts are mapped and appended to
        // one list that starts empty.
        e_2 contactsByPartly = getContactsPartly(0)
                .a(new f<List<Contact>>() {
                    @Override
                    public List<Contact> call() {
                        return new ArrayList<Contact>();
                    }
                }, new c_2<List<Contact>, ContactListData>() {//合并分段获取的联系人列表
                    @Override
                    public void call(List<Contact> list, ContactListData contactListData) {
                        list.addAll(mContactMapper.convertFrom(contactListData.contacts));
                    }
                }).b(new b_2<List<Contact>>() {//保存并更新数据
                    @Override
                    public void call(List<Contact> importedContacts) {
                        // The merged server list, not a single page, is what gets passed to
                        // deleteAndInsert.
                        DatabaseFactory.getContactDao().deleteAndInsert(Contact.class, importedContacts).g();
                    }
                });

        if (!forceRemote) {
            //优先使用本地非空数据，否则使用服务器数据
            return e_2.a(localImportedContacts, contactsByPartly)
                    .h(new g<List<Contact>, Boolean>() {
                        @Override
                        public Boolean call(List<Contact> contacts) {
                            return contacts != null && !contacts.isEmpty();
                        }
                    });
        }

        // With forceRemote set, the local query built above is never returned.
        return contactsByPartly;
    }

    //获取本地手机联系人列表
    public e_2<List<Contact>> getContactListFromLocal() {
        return DatabaseFactory.getContactDao().queryContactList();
    }

    //获取本地手机联系人列表和同步手机联系人列表
    public e_2<List<Contact>> queryContactListAndSync() {
        return DatabaseFactory.getContactDao().queryContactList()
                .b(new b_2<List<Contact>>() {
                    @Override
                    public void call(List<Contact> contacts) {
                        // Passes false as the second argument, whereas importContacts passes true
                        // after its upload succeeds.
                        SyncDataTask.getInstance().start("mobile_contact_list", false);
                    }
                });
    }

    //分段获取手机联系人列表
    private e_2<ContactListData> getContactsPartly(final long minContactId) {
        // Requests pages of 200 starting at minContactId. A nextContactId of 0 ends the recursion,
        // and any other value starts the next request from it. If the first reply carries 612 and
        // the second 0, two requests are made: from 0, then from 612.
        return mApiFactory.getImportedContacts(minContactId, 200)
                .a(new g<ContactListData, e_2<ContactListData>>() {//分段获取数据
                    @Override
                    public e_2<ContactListData> call(ContactListData importedContacts) {
                        e_2<ContactListData> contactsByPartly = e_2.a(importedContacts);
                        // The last page is returned alone. Any earlier page is combined with the
                        // result of the recursive call for the next id.
                        return importedContacts.nextContactId == 0 ? contactsByPartly : contactsByPartly.c(getContactsPartly(importedContacts.nextContactId));
                    }
                });
    }

    //同步手机联系人列表
    public e_2<ContactImportViewModel> importContacts(String contactInfo) {
        return mApiFactory.importContacts(contactInfo).b(new b_2<BaseData>() {
            @Override
            public void call(BaseData baseData) {
                SyncDataTask.getInstance().start("mobile_contact_list", true);
            }
        });
    }

    //删除联系人
    public e_2<Boolean> deleteContact(final long memberId) {
        // The local delete sits inside the callback on the server reply, so it runs only once that
        // reply arrives.
        return mApiFactory.deleteContact(memberId).d(new g<BaseData, e_2<Boolean>>() {
            @Override
            public e_2<Boolean> call(BaseData baseData) {
                return DatabaseFactory.getContactDao().delete(memberId);
            }
        });
    }

    //新增联系人
    public e_2<AddContactModel> addContact(String name, String nickName, String mobile, String email) {
        return mApiFactory.addContact(name, nickName, mobile, email);
    }

    //设置联系人备注名
    public e_2<Boolean> remarkContact(final long memberId, final String cnName) {
        // The local rename sits inside the callback on the server reply, so it runs only once that
        // reply arrives.
        return mApiFactory.remarkContact(memberId, cnName).d(new g<BaseData, e_2<Boolean>>() {
            @Override
            public e_2<Boolean> call(BaseData baseData) {
                return DatabaseFactory.getContactDao().renameContact(memberId, cnName);
            }
        });
    }

    //获取联系人关系状态
    public e_2<InvitationData> getContactStatus(long userId) {
        return mApiFactory.getContactStatus(userId);
    }

    //邀请联系人
    public e_2<InvitationData> inviteContact(long userId){
        return mApiFactory.inviteContact(userId);
    }

    /**
     * Unlike getImportedContacts, the server result is passed before the local one. Any non-null
     * contact is accepted, even one with empty fields.
     */
    public e_2<Contact> getContactById(final long memberId){
        e_2<Contact> localContact = DatabaseFactory.getContactDao().queryContactById(memberId);

        e_2<Contact> userById = mApiFactory.getUserById(memberId).e(new g<ContactUserDataModel, Contact>() {
            @Override
            public Contact call(ContactUserDataModel contactUserDataModel) {
                ContactV2Mapper contactV2Mapper = new ContactV2Mapper();
                return contactV2Mapper.convertFrom(contactUserDataModel);
            }
        });

        return e_2.a(userById,localContact).h(new g<Contact, Boolean>() {
            @Override
            public Boolean call(Contact contact) {
                return contact != null;
            }
        });
    }

    //删除联系人
    public e_2<DeleteModel> deleteContactV2(long userId) {
        return mApiFactory.deleteContactV2(userId);
    }

    /**
     * 更新联系人信息
     */
    public e_2<ContactUserDataModel> contactsUpdate(long cubeId, String cubeName, List<String> devices, List<String> deviceTypes, String remark) {
        return mApiFactory.contactsUpdate(cubeId, cubeName, devices, deviceTypes, remark);
    }

    /**
     * 邀请联系人
     */
    public e_2<BaseData> invitationContact(String memberKey, String memberName) {
        return mApiFactory.invitationContact(memberKey, memberName);
    }

    /**
     * 查询用户设备信息
     */
    public e_2<DeviceModel> getUserDeviceVo(JSONArray membersJson) {
        return mApiFactory.getUserDeviceVo(membersJson);
    }

    /**
     * 根据用户Id查询用户信息
     */
    public e_2<ContactUserDataModel> getUserById(long memberId) {
        return mApiFactory.getUserById(memberId);
    }
}
