/*
 * Converts contact data between server response models (ContactModel, ContactUserDataModel), Realm
 * entities (Contact, User) and the view models of the contacts screens. The list builder joins
 * each Contact with work-status and device records by matching user id. The convertFrom overloads
 * fill a newly constructed Contact, and optionally a linked User, through the realmSet$ accessors.
 * The build…DetailViewModel methods flatten a Contact, a User or a ContactUserDataModel into one
 * ContactDetailViewModel. Every method returns null for null input, and all but the list builder
 * catch any exception, log it and return the fields filled before the failure.
 */
package com.garsavan.zuobiao.data.model.mapper;

import android.text.TextUtils;

import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.model.Contact;
import com.garsavan.zuobiao.data.model.RealmStringV2;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.model.UserContact;
import com.garsavan.zuobiao.data.model.UserIndustry;
import com.garsavan.zuobiao.data.model.response.WorkCondition;
import com.garsavan.zuobiao.ui.contactsv2.data.model.ContactModel;
import com.garsavan.zuobiao.ui.contactsv2.data.model.ContactUserDataModel;
import com.garsavan.zuobiao.ui.contactsv2.data.model.DeviceModel;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.ContactDetailViewModel;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.ContactUserViewModel;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人mapper
 */
public class ContactV2Mapper {

    /**
     * Wraps each contact in a ContactUserViewModel. If the contact has a linked User, it also
     * copies the status of the first WorkCondition and the device fields of the first UserDevice
     * whose userId matches. Contacts without a User keep default condition and device values. The
     * output has the same size and order as the input. Each contact scans both lists, so the cost
     * grows as contacts × (conditions + devices).
     */
    public List<ContactUserViewModel> buildContactUserViewModel(List<Contact> contacts, List<WorkCondition>
            workConditions, List<DeviceModel.UserDevice> userDeviceList) {
        // A null list gives null rather than an empty list, so callers must check for it.
        if (contacts == null) {
            return null;
        }

        List<ContactUserViewModel> contactUserViewModels = new ArrayList<>();
        for (Contact contact : contacts) {
            ContactUserViewModel model = new ContactUserViewModel();
            model.contact = contact;

            // Only registered contacts (those with a linked User) are matched. For example, a
            // contact whose user id is 7 takes its status from the first WorkCondition with userId
            // 7 and ignores the others.
            if (contact.realmGet$user() != null) {
                for (WorkCondition workCondition : workConditions) {
                    if (contact.realmGet$user().realmGet$userId() == workCondition.userId) {
                        model.condition = workCondition.status;
                        // The break keeps the first match when the same user id appears more than
                        // once.
                        break;
                    }
                }

                for (DeviceModel.UserDevice userDevice : userDeviceList) {
                    if (contact.realmGet$user().realmGet$userId() == userDevice.userId) {
                        model.deviceType = userDevice.deviceType;
                        model.network = userDevice.network;
                        model.online = userDevice.online;
                        break;
                    }
                }
            }

            contactUserViewModels.add(model);
        }

        return contactUserViewModels;
    }

    /**
     * Copies the scalar fields one to one, except that the server's remarkMessage goes into the
     * Contact's remark field. The phone and email lists are created only when the source list is
     * non-empty. If an exception is thrown partway, the partly filled Contact is still returned
     * rather than null.
     */
    public Contact convertFrom(ContactModel data) {
        if (data == null) {
            LogUtil.e("contact can't be null");
            return null;
        }

        Contact contact = new Contact();
        try {
            contact.realmSet$name(data.name);
            contact.realmSet$contactId(data.contactId);
            // buildContactDetailViewModel(Contact) reads this value back as remarkMessage for
            // unregistered contacts.
            contact.realmSet$remark(data.remarkMessage);
            contact.realmSet$job(data.job);
            contact.realmSet$company(data.company);
            contact.realmSet$role(data.role);
            contact.realmSet$updateTimestamp(data.updateTimestamp);
            contact.realmSet$createTimestamp(data.createTimestamp);
            contact.realmSet$isFriend(data.isFriend);
            if (data.remarkContacts != null) {
                if (data.remarkContacts.phones != null && data.remarkContacts.phones.size() > 0) {
                    contact.realmSet$phones(new RealmList<RealmStringV2>());
                    for (String phone : data.remarkContacts.phones) {
                        // Empty entries are dropped, so ["a", ""] stores one phone, and ["", ""]
                        // leaves an empty list rather than null.
                        if (!TextUtils.isEmpty(phone)) {
                            contact.realmGet$phones().add(new RealmStringV2(phone));
                        }
                    }
                }
                if (data.remarkContacts.emails != null && data.remarkContacts.emails.size() > 0) {
                    contact.realmSet$emails(new RealmList<RealmStringV2>());
                    for (String email : data.remarkContacts.emails) {
                        // Emails are filtered the same way as phones: only non-empty strings are
                        // kept.
                        if (!TextUtils.isEmpty(email)) {
                            LogUtil.i("111111111", email);
                            contact.realmGet$emails().add(new RealmStringV2(email));

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("ContactListData.Contact转化为Contact异常");
        }
        return contact;
    }

    /**
     * Chooses its branch by whether a User is linked. Registered contacts take their profile
     * fields from the User, plus contact-level fields such as name, isFriend and the remark lists.
     * Unregistered contacts fill only the fields stored on the Contact itself, so userId, faces
     * and area keep their defaults.
     */
    public ContactDetailViewModel buildContactDetailViewModel(Contact contact) {
        if (contact == null) {
            LogUtil.e("contact can't be null");
            return null;
        }

        ContactDetailViewModel contactDetailViewModel = new ContactDetailViewModel();
        try {
            if (contact.realmGet$user() != null) {//已注册
                //通讯录联系人数据部分
                contactDetailViewModel.contactId = contact.realmGet$contactId();
                //用户数据部分
                contactDetailViewModel.userId = contact.realmGet$user().realmGet$userId();
                contactDetailViewModel.cubeId = contact.realmGet$user().realmGet$cube();
                contactDetailViewModel.birthday = contact.realmGet$user().realmGet$birthday();
                contactDetailViewModel.largeFace = contact.realmGet$user().realmGet$largeFace();
                contactDetailViewModel.smallFace = contact.realmGet$user().realmGet$smallFace();
                // TextUtils.isEmpty treats both null and "" as empty, so the area strings always
                // come out as a String, never null.
                contactDetailViewModel.province = TextUtils.isEmpty(contact.realmGet$user().realmGet$area().realmGet$province()) ? "" : contact.realmGet$user().realmGet$area().realmGet$province();
                contactDetailViewModel.city = TextUtils.isEmpty(contact.realmGet$user().realmGet$area().realmGet$city()) ? "" : contact.realmGet$user().realmGet$area().realmGet$city();
                contactDetailViewModel.county = TextUtils.isEmpty(contact.realmGet$user().realmGet$area().realmGet$county()) ? "" : contact.realmGet$user().realmGet$area().realmGet$county();
                //名字显示，联系人名字不为空，则显示联系人名字，否则显示用户remark
                String remark = TextUtils.isEmpty(contact.realmGet$name()) ?
                        (TextUtils.isEmpty(contact.realmGet$user().realmGet$remark()) ? "" : contact.realmGet$user().realmGet$remark())
                        : contact.realmGet$name();
                // The remark prefers the contact name, then the user's remark, then "". For
                // example, contact name "" with user remark "X" gives "X".
                contactDetailViewModel.remark = remark;
                // "" is used only when the User has no UserContact; otherwise the stored mobile is
                // used even if it is null.
                contactDetailViewModel.phone = contact.realmGet$user().realmGet$contact() == null ? "" : contact.realmGet$user().realmGet$contact().realmGet$mobile();
                contactDetailViewModel.email = contact.realmGet$user().realmGet$contact() == null ? "" : contact.realmGet$user().realmGet$contact().realmGet$email();
                contactDetailViewModel.remarkMessage = contact.realmGet$user().realmGet$remarkMessage() == null ? "" : contact.realmGet$user().realmGet$remarkMessage();
                contactDetailViewModel.face = contact.realmGet$user().realmGet$face();
                contactDetailViewModel.qrUrl = contact.realmGet$user().realmGet$qrUrl();
                // The nickname prefers the user's displayName and falls back to the contact name,
                // which may itself be null.
                String nickName = TextUtils.isEmpty(contact.realmGet$user().realmGet$displayName()) ? contact.realmGet$name() : contact.realmGet$user().realmGet$displayName();
                contactDetailViewModel.nickName = nickName;
                contactDetailViewModel.job = TextUtils.isEmpty(contact.realmGet$user().realmGet$job()) ? "" : contact.realmGet$user().realmGet$job();
                contactDetailViewModel.company = contact.realmGet$user().realmGet$company();
                contactDetailViewModel.sex = contact.realmGet$user().realmGet$sex();
                // isFriend and isRegistered are read from the Contact, not from the User.
                contactDetailViewModel.isFriend = contact.realmGet$isFriend();
                contactDetailViewModel.isRegistered = contact.realmGet$isRegistered();
                contactDetailViewModel.industry = contact.realmGet$user().realmGet$industry();

                //通讯录联系人数据部分
                if (contact.realmGet$emails() != null && contact.realmGet$emails().size() > 0) {
                    List<String> emails = new ArrayList<>();
                    for (RealmStringV2 email : contact.realmGet$emails()) {
                        emails.add(email.realmGet$realmString());
                    }
                    contactDetailViewModel.emails = emails;
                }

                if (contact.realmGet$phones() != null && contact.realmGet$phones().size() > 0) {
                    List<String> phones = new ArrayList<>();
                    for (RealmStringV2 phone : contact.realmGet$phones()) {
                        phones.add(phone.realmGet$realmString());
                    }
                    contactDetailViewModel.phones = phones;
                }

            } else {
                // Unregistered contacts have no User, so only the name, job, company, remark and
                // remark lists stored on the Contact are available.
                contactDetailViewModel.nickName = contact.realmGet$name();

                contactDetailViewModel.job = contact.realmGet$job();
                contactDetailViewModel.company = contact.realmGet$company();
                // The literal text "null" is treated like an empty remark: "null" gives "", ""
                // gives "", and "hi" gives "hi".
                contactDetailViewModel.remarkMessage = !TextUtils.isEmpty(contact.realmGet$remark()) ? (!contact.realmGet$remark().equals("null") ? contact.realmGet$remark() : "") : "";

                if (contact.realmGet$emails() != null) {
                    List<String> emails = new ArrayList<>();
                    // The list is attached before it is filled. Because the model holds this same
                    // list object, the entries added below appear in the model.
                    contactDetailViewModel.emails = emails;
                    for (RealmStringV2 email : contact.realmGet$emails()) {
                        emails.add(email.realmGet$realmString());
                    }
                }
                if (contact.realmGet$phones() != null) {
                    List<String> phones = new ArrayList<>();
                    contactDetailViewModel.phones = phones;
                    for (RealmStringV2 phone : contact.realmGet$phones()) {
                        phones.add(phone.realmGet$realmString());
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("ContactListData.Contact转化为ContactDetailViewModel异常");
        }

        return contactDetailViewModel;
    }

    /**
     * Builds the detail view for a User that has no Contact row. contactId, the email and phone
     * lists, and isRegistered are never set here. The area fields are checked only against null,
     * so an empty string stays "" and is not replaced.
     */
    public ContactDetailViewModel buildContactDetailViewModel(User user) {
        if (user == null) {
            LogUtil.e("User user can't be null");
            return null;
        }

        ContactDetailViewModel contactDetailViewModel = new ContactDetailViewModel();
        try {
            //用户数据部分
            contactDetailViewModel.userId = user.realmGet$userId();
            contactDetailViewModel.cubeId = user.realmGet$cube();
            contactDetailViewModel.birthday = user.realmGet$birthday();
            contactDetailViewModel.largeFace = user.realmGet$largeFace();
            contactDetailViewModel.smallFace = user.realmGet$smallFace();
            contactDetailViewModel.province = user.realmGet$area().realmGet$province() == null ? "" : user.realmGet$area().realmGet$province();
            contactDetailViewModel.city = user.realmGet$area().realmGet$city() == null ? "" : user.realmGet$area().realmGet$city();
            contactDetailViewModel.county = user.realmGet$area().realmGet$county() == null ? "" : user.realmGet$area().realmGet$county();
            String remark = user.realmGet$remark() == null ? "" : user.realmGet$remark();
            contactDetailViewModel.remark = remark;
            contactDetailViewModel.phone = user.realmGet$contact() == null ? "" : user.realmGet$contact().realmGet$mobile();
            contactDetailViewModel.email = user.realmGet$contact() == null ? "" : user.realmGet$contact().realmGet$email();
            contactDetailViewModel.remarkMessage = user.realmGet$remarkMessage() == null ? "" : user.realmGet$remarkMessage();
            contactDetailViewModel.face = user.realmGet$face();
            contactDetailViewModel.qrUrl = user.realmGet$qrUrl();
            // The nickname prefers displayName and falls back to the user's remark. For example,
            // displayName "" with remark "X" gives "X".
            String nickName = TextUtils.isEmpty(user.realmGet$displayName()) ? user.realmGet$remark() : user.realmGet$displayName();
            contactDetailViewModel.nickName = nickName;
            contactDetailViewModel.job = TextUtils.isEmpty(user.realmGet$job()) ? "" : user.realmGet$job();
            contactDetailViewModel.company = user.realmGet$company();
            contactDetailViewModel.sex = user.realmGet$sex();
            contactDetailViewModel.isFriend = user.realmGet$isFriend();
            contactDetailViewModel.industry = user.realmGet$industry();
            // email and phone are assigned again here, so these last assignments decide the values
            // the returned model carries.
            contactDetailViewModel.email = user.realmGet$contact().realmGet$email();
            contactDetailViewModel.phone = user.realmGet$contact().realmGet$mobile();

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("User转化为ContactDetailViewModel异常");
        }

        return contactDetailViewModel;
    }

    /**
     * Builds a Contact from the contact part and, when present, a new User from the user part,
     * linked through realmSet$user. Either part may be null; if both are null, a Contact with
     * default fields is returned.
     */
    public Contact convertFrom(ContactUserDataModel data) {
        if (data == null) {
            LogUtil.e("contactUserDataModel can't be null");
            return null;
        }

        Contact contact = new Contact();
        try {
            if (data.contact != null) {
                contact.realmSet$name(data.contact.name);
                contact.realmSet$contactId(data.contact.contactId);
                contact.realmSet$remark(data.contact.remarkMessage);
                contact.realmSet$job(data.contact.job);
                contact.realmSet$company(data.contact.company);
                contact.realmSet$role(data.contact.role);
                contact.realmSet$updateTimestamp(data.contact.updateTimestamp);
                contact.realmSet$createTimestamp(data.contact.createTimestamp);
                contact.realmSet$isFriend(data.contact.isFriend);
                if (data.contact.remarkContacts != null) {
                    if (data.contact.remarkContacts.phones != null && data.contact.remarkContacts.phones.size() > 0) {
                        contact.realmSet$phones(new RealmList<RealmStringV2>());
                        for (String phone : data.contact.remarkContacts.phones) {
                            if (!TextUtils.isEmpty(phone)) {
                                contact.realmGet$phones().add(new RealmStringV2(phone));
                            }
                        }
                    }
                    if (data.contact.remarkContacts.emails != null && data.contact.remarkContacts.emails.size() > 0) {
                        contact.realmSet$emails(new RealmList<RealmStringV2>());
                        for (String email : data.contact.remarkContacts.emails) {
                            if (!TextUtils.isEmpty(email)) {
                                LogUtil.i("111111111", email);
                                contact.realmGet$emails().add(new RealmStringV2(email));

                            }
                        }
                    }
                }
            }
            if (data.user != null) {
                User user = new User();
                //用户数据部分
                user.realmSet$userId(data.user.userId);
                user.realmSet$job(data.user.job);
                user.realmSet$sex(data.user.sex);
                user.realmSet$cube(data.user.cube);
                user.realmSet$area(data.user.area);
                user.realmSet$role(data.user.role);
                user.realmSet$face(data.user.face);
                user.realmSet$qrUrl(data.user.qrUrl);
                user.realmSet$status(data.user.status);
                user.realmSet$company(data.user.company);
                user.realmSet$birthday(data.user.birthday);
                user.realmSet$smallFace(data.user.smallFace);
                user.realmSet$largeFace(data.user.largeFace);
                user.realmSet$displayName(data.user.displayName);
                user.realmSet$groupVerify(data.user.groupVerify);
                // Industry and contact details are rebuilt as new UserIndustry and UserContact
                // objects from the source's code/name and email/mobile fields.
                if (data.user.industry != null) {
                    user.realmSet$industry(new UserIndustry());
                    user.realmGet$industry().realmSet$code(data.user.industry.code);
                    user.realmGet$industry().realmSet$name(data.user.industry.name);
                }
                if (data.user.contact != null) {
                    user.realmSet$contact(new UserContact());
                    user.realmGet$contact().realmSet$email(data.user.contact.email);
                    user.realmGet$contact().realmSet$mobile(data.user.contact.mobile);
                }
                // The User takes isFriend, remark and remarkMessage from the contact part. Here
                // remark is the contact name, which buildContactDetailViewModel(User) then shows
                // as the remark and uses as the nickname fallback.
                if (data.contact != null) {
                    user.realmSet$isFriend(data.contact.isFriend);
                    user.realmSet$remark(data.contact.name);
                    user.realmSet$remarkMessage(data.contact.remarkMessage);
                }

                // Linking the User makes buildContactDetailViewModel(Contact) take its registered
                // branch for this Contact.
                contact.realmSet$user(user);
            }


        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("Contact can't be null");
        }
        return contact;
    }

    /**
     * Maps the response directly to a ContactDetailViewModel, without building a Contact first.
     * The user part is applied first, and the contact part second. Because of that order, the
     * contact's nickName, job and company replace the values taken from the user.
     */
    public ContactDetailViewModel buildContactUserViewModel(ContactUserDataModel data) {
        if (data == null) {
            LogUtil.e("contact can't be null");
            return null;
        }

        ContactDetailViewModel contactDetailViewModel = new ContactDetailViewModel();
        try {
            //用户数据部分
            if (data.user != null) {
                contactDetailViewModel.userId = data.user.userId;
                contactDetailViewModel.cubeId = data.user.cube;
                contactDetailViewModel.birthday = data.user.birthday;
                contactDetailViewModel.largeFace = data.user.largeFace;
                contactDetailViewModel.smallFace = data.user.smallFace;
                contactDetailViewModel.province = data.user.area.realmGet$province() == null ? "" : data.user.area.realmGet$province();
                contactDetailViewModel.city = data.user.area.realmGet$city() == null ? "" : data.user.area.realmGet$city();
                contactDetailViewModel.county = data.user.area.realmGet$county() == null ? "" : data.user.area.realmGet$county();
                contactDetailViewModel.phone = data.user.contact == null ? "" : data.user.contact.mobile;
                contactDetailViewModel.email = data.user.contact == null ? "" : data.user.contact.email;
                contactDetailViewModel.face = data.user.face;
                contactDetailViewModel.qrUrl = data.user.qrUrl;
                // This nickname is provisional; the contact block below replaces it whenever a
                // contact part exists.
                contactDetailViewModel.nickName = data.user.displayName;
                contactDetailViewModel.job = TextUtils.isEmpty(data.user.job) ? "" : data.user.job;
                contactDetailViewModel.company = data.user.company;
                contactDetailViewModel.sex = data.user.sex;
                // isRegistered is set only inside this block, so it is true exactly when a user
                // part is present and otherwise keeps its default.
                contactDetailViewModel.isRegistered = data.user != null;
                // The industry is copied into a new UserIndustry from its name and code.
                contactDetailViewModel.industry = new UserIndustry();
                contactDetailViewModel.industry.realmSet$name(data.user.industry.name);
                contactDetailViewModel.industry.realmSet$code(data.user.industry.code);
            }
            //通讯录联系人数据部分
            if (data.contact != null) {
                contactDetailViewModel.contactId = data.contact.contactId;
                // An empty contact name falls back to the user's displayName. For example, name ""
                // with displayName "D" gives "D"; with no user part, the empty name is kept.
                contactDetailViewModel.nickName = TextUtils.isEmpty(data.contact.name)
                        ? (data.user != null ? data.user.displayName : data.contact.name) : data.contact.name;
                // The contact's job and company overwrite those from the user part, whatever their
                // values.
                contactDetailViewModel.job = data.contact.job;
                // The remark is the contact name, or "" when that name is null.
                contactDetailViewModel.remark = data.contact.name == null ? "" : data.contact.name;
                contactDetailViewModel.company = data.contact.company;
                contactDetailViewModel.isFriend = data.contact.isFriend;
                contactDetailViewModel.remarkMessage = data.contact.remarkMessage == null ? "" : data.contact.remarkMessage;

                // The strings are copied into a new list that is attached only when non-empty, so
                // an empty source leaves the field at its default.
                List<String> emails = new ArrayList<>();
                for (String email : data.contact.remarkContacts.emails) {
                    emails.add(email);
                }
                if (!emails.isEmpty()) {
                    contactDetailViewModel.emails = emails;
                }

                List<String> phones = new ArrayList<>();
                for (String phone : data.contact.remarkContacts.phones) {
                    phones.add(phone);
                }
                if (!phones.isEmpty()) {
                    contactDetailViewModel.phones = phones;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("ContactListData.Contact转化为ContactDetailViewModel异常");
        }

        return contactDetailViewModel;
    }
}
