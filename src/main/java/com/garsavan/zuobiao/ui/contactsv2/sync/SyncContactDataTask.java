/*
 * Runs contact synchronization on one background HandlerThread and answers lookups over the
 * locally stored contact list. start wraps a flag in a SyncContactDataModel and posts it to
 * SyncDataHandler. On the sync thread, the handler passes that model to the shared
 * SyncContactDataWorker, but only while the "is_login" preference is true. init, reset and release
 * call the same worker directly. The other public methods either forward to ContactRepository or
 * MailRecentlyContactRepository, or map the repository's local Contact list into MailContactModel
 * or PhoneContactModel results by substring or exact matching, keeping a contact only if at least
 * one address or number matched.
 */
package com.garsavan.zuobiao.ui.contactsv2.sync;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import rx.Observable;
import rx.functions.Func1;

import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.model.Contact;
import com.garsavan.zuobiao.data.model.RealmStringV2;
import com.garsavan.zuobiao.data.model.response.BaseData;
import com.garsavan.zuobiao.data.repository.ContactRepository;
import com.garsavan.zuobiao.mail.data.model.db.MailRecentlyContactDBModel;
import com.garsavan.zuobiao.mail.data.repository.MailRecentlyContactRepository;
import com.garsavan.zuobiao.ui.contactsv2.data.model.AddContactModel;
import com.garsavan.zuobiao.ui.contactsv2.data.model.ContactUserDataModel;
import com.garsavan.zuobiao.ui.contactsv2.data.model.DeleteModel;
import com.garsavan.zuobiao.ui.contactsv2.data.model.DeviceModel;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.ContactUserViewModel;
import com.garsavan.zuobiao.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Process-wide singleton: the thread, looper and worker made in the constructor live as long as
 * the instance, so every caller shares one sync queue and one worker.
 */
public class SyncContactDataTask {
    private static final String TAG = SyncContactDataTask.class.getSimpleName();

    /**
     * Volatile so that the unlocked first check in getInstance never sees a reference to a partly
     * constructed instance.
     */
    private static volatile SyncContactDataTask mInstance = null;
    private volatile Looper mSyncDataLooper;
    private volatile SyncDataHandler mSyncDataHandler;
    /**
     * The same worker object is handed to the handler, so lifecycle calls made here and sync runs
     * made on the background thread act on one shared worker.
     */
    private final SyncContactDataWorker syncContactDataWorker;

    private SyncContactDataTask() {
        // Background priority gives the sync thread lower scheduling weight than the main thread.
        HandlerThread thread = new HandlerThread("SyncContactDataThread", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        // getLooper blocks until the new thread has prepared its looper, so the handler built
        // below is always bound to a live message loop.
        mSyncDataLooper = thread.getLooper();
        syncContactDataWorker = new SyncContactDataWorker();
        mSyncDataHandler = new SyncDataHandler(mSyncDataLooper, syncContactDataWorker);
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building an instance and starting
     * a second sync thread.
     */
    public static SyncContactDataTask getInstance() {
        if (mInstance == null) {
            synchronized (SyncContactDataTask.class) {
                if (mInstance == null) {
                    mInstance = new SyncContactDataTask();
                }
            }
        }
        return mInstance;
    }

    public void init(String userId) {
        // Runs on the caller's thread, not through the handler queue, so it takes effect at once
        // rather than in order with sync requests already queued.
        syncContactDataWorker.init(userId);
    }

    public void release() {
        syncContactDataWorker.release();
    }

    /**
     * Queues a sync request instead of running it; requests run one at a time on the sync thread
     * in the order start was called. isRunBack is only carried inside the model, and the worker
     * decides what it means.
     */
    public void start(boolean isRunBack) {
        // obtainMessage takes a Message from the shared pool with its target already set to this
        // handler.
        Message message = mSyncDataHandler.obtainMessage();
        message.obj = new SyncContactDataModel(isRunBack);
        mSyncDataHandler.sendMessage(message);
    }

    /**
     * Quitting the looper discards queued requests and ends the thread; since mInstance is not
     * cleared, a later start posts to a stopped queue, sendMessage returns false and no sync runs.
     */
    public void quit() {
        mSyncDataLooper.quit();
    }

    public void reset() {
        // Like init, this goes straight to the worker on the calling thread.
        syncContactDataWorker.reset();
    }

    public Observable<AddContactModel> addContact(String displayName, String email, String mobile, String remarkName) {
        // This and the following pass-through methods return the repository's Observable as is,
        // without adding schedulers or mapping.
        return ContactRepository.getInstance().addContact(displayName, email, mobile, remarkName);
    }

    public Observable<DeleteModel> deleteContact(long toUserId) {
        return ContactRepository.getInstance().deleteContactV2(toUserId);
    }

    public Observable<ContactUserDataModel> contactsUpdate(long toUserId, String remarkName, List<String> emails,
                                                           List<String> mobiles, String remark) {
        return ContactRepository.getInstance().contactsUpdate(toUserId, remarkName, emails, mobiles, remark);
    }

    public Observable<BaseData> invitationContact(String mail, String msg) {
        return ContactRepository.getInstance().invitationContact(mail, msg);
    }

    public Observable<DeviceModel> getUserDeviceVo(JSONArray array) {
        return ContactRepository.getInstance().getUserDeviceVo(array);
    }

    public Observable<ContactUserDataModel> getUserById(long userId) {
        return ContactRepository.getInstance().getUserById(userId);
    }

    /**
     * The three lists go to the recent-contact repository unchanged; nothing here checks that
     * their lengths agree.
     */
    public Observable<Boolean> addRecentlyContact(List<String> emails, List<String> names, List<Long> tokenIds) {
        return MailRecentlyContactRepository.getInstance().addRecentlyContactListToLocal(emails, names, tokenIds);
    }

    public Observable<List<MailRecentlyContactDBModel>> getRecentlyContactListFromLocal() {
        return MailRecentlyContactRepository.getInstance().getRecentlyContactListFromLocal();
    }

    public Observable<Boolean> deleteRecentlyContact(String email) {
        return MailRecentlyContactRepository.getInstance().deleteRecentlyContact(email);
    }

    /**
     * Turns each stored contact that has at least one email into a ContactUserViewModel that holds
     * the whole Contact, keeping the repository's order.
     */
    public Observable<List<ContactUserViewModel>> getMailContactsByKey() {
        return ContactRepository.getInstance()
                .getContactListFromLocal()
                .map(new Func1<List<Contact>, List<ContactUserViewModel>>() {
                    @Override
                    public List<ContactUserViewModel> call(List<Contact> contacts) {
                        List<ContactUserViewModel> contactUserViewModels = new ArrayList<>();
                        // A null or empty emission maps to an empty list rather than an error.
                        if (contacts != null && !contacts.isEmpty()) {
                            for (Contact data : contacts) {
                                // For a contact linked to a user, the primary address is read from
                                // that user's contact record instead of the contact's own email
                                // field.
                                if (data.realmGet$user() != null) {
                                    if (TextUtils.isEmpty(data.realmGet$user().realmGet$contact().realmGet$email())
                                            && (data.realmGet$emails() == null || data.realmGet$emails().isEmpty())) {
                                        continue;
                                    }
                                    ContactUserViewModel contactUserViewModel = new ContactUserViewModel();
                                    contactUserViewModel.contact = data;
                                    contactUserViewModels.add(contactUserViewModel);
                                } else {
                                    if (TextUtils.isEmpty(data.realmGet$email()) && (data.realmGet$emails() == null || data.realmGet$emails().isEmpty())) {
                                        continue;
                                    }
                                    ContactUserViewModel contactUserViewModel2 = new ContactUserViewModel();
                                    contactUserViewModel2.contact = data;
                                    // Logs every kept unlinked contact with its address list and
                                    // name at info level.
                                    LogUtil.i(TAG, "model emails=" + contactUserViewModel2.contact.realmGet$emails() + "name=" + data.realmGet$name() + "contact=" + data);
                                    contactUserViewModels.add(contactUserViewModel2);
                                }
                            }
                        }
                        return contactUserViewModels;
                    }
                });
    }

    /**
     * Case-insensitive substring search over names and addresses, returning one MailContactModel
     * per contact that has at least one address in its result.
     */
    public Observable<List<MailContactModel>> getMailContactsByKey(final String key) {

        if (TextUtils.isEmpty(key)) {
            // Observable.empty completes without emitting, so subscribers get no onNext at all,
            // unlike the empty list a non-empty key with no matches produces.
            return Observable.empty();
        } else {
            try {
                final String lowwerKey = key.toLowerCase();
                Observable<List<MailContactModel>> observable =
                        ContactRepository.getInstance()
                                .getContactListFromLocal()
                                .map(new Func1<List<Contact>, List<MailContactModel>>() {
                                    @Override
                                    public List<MailContactModel> call(List<Contact> contacts) {
                                        List<MailContactModel> contactUserViewModels = new ArrayList<>();
                                        if (contacts != null && !contacts.isEmpty()) {
                                            for (Contact data : contacts) {
                                                MailContactModel contactViewModel = new MailContactModel();
                                                // The list is created before any branch so the size
                                                // check at the end works even when no branch adds
                                                // anything.
                                                contactViewModel.emails = new ArrayList<>();
                                                if (data.realmGet$user() != null) {
                                                    if (!TextUtils.isEmpty(data.realmGet$user().realmGet$contact().realmGet$email())) {
                                                        if (data.realmGet$user().realmGet$contact().realmGet$email().toLowerCase().contains(lowwerKey)
                                                                || (!TextUtils.isEmpty(data.realmGet$name()) && data.realmGet$name().toLowerCase().contains(lowwerKey))
                                                                || (!TextUtils.isEmpty(data.realmGet$user().realmGet$displayName()) && data.realmGet$user().realmGet$displayName().toLowerCase().contains(lowwerKey))) {
                                                            contactViewModel.emails.add(data.realmGet$user().realmGet$contact().realmGet$email());
                                                        }
                                                    }
                                                    // contactId, name and avatar are filled for every
                                                    // linked contact even without a match; the model is
                                                    // dropped later unless some address was added.
                                                    contactViewModel.contactId = data.realmGet$contactId();
                                                    // The user's remark, when non-empty, takes
                                                    // precedence over the display name.
                                                    if (TextUtils.isEmpty(data.realmGet$user().realmGet$remark())) {
                                                        contactViewModel.name = data.realmGet$user().realmGet$displayName();
                                                    } else {
                                                        contactViewModel.name = data.realmGet$user().realmGet$remark();
                                                    }
                                                    contactViewModel.avator = data.realmGet$user().realmGet$face();
                                                }
                                                // The contact's own addresses are examined for
                                                // linked and unlinked contacts alike, so a linked
                                                // contact can collect addresses from both sources
                                                // and the same address can appear twice.
                                                if (!TextUtils.isEmpty(data.realmGet$email()) || (data.realmGet$emails() != null && !data.realmGet$emails().isEmpty())) {
                                                    List<String> emails = new ArrayList<>();
                                                    // List entries come first and the primary address is
                                                    // appended last, skipping empty strings; emails
                                                    // ["a@x", ""] with primary "b@y" give ["a@x",
                                                    // "b@y"].
                                                    for (RealmStringV2 s : data.realmGet$emails()) {
                                                        if (!TextUtils.isEmpty(s.realmGet$realmString())) {
                                                            emails.add(s.realmGet$realmString());
                                                        }
                                                    }
                                                    if (!TextUtils.isEmpty(data.realmGet$email())) {
                                                        emails.add(data.realmGet$email());
                                                    }
                                                    // A name match adds every own address: name "Annie"
                                                    // and key "ann" with own addresses ["a@x", "b@y"]
                                                    // adds both, whatever they contain.
                                                    if (!TextUtils.isEmpty(data.realmGet$name()) && data.realmGet$name().toLowerCase().contains(lowwerKey)) {
                                                        if (!TextUtils.isEmpty(data.realmGet$name())) {
                                                            contactViewModel.name = data.realmGet$name();
                                                        }
                                                        if (!TextUtils.isEmpty(data.realmGet$avatar())) {
                                                            contactViewModel.avator = data.realmGet$avatar();
                                                        }
                                                        contactViewModel.contactId = data.realmGet$contactId();
                                                        contactViewModel.emails.addAll(emails);
                                                    } else if (!emails.isEmpty()) {
                                                        for (String email : emails) {
                                                            if (email != null && email.toLowerCase().contains(lowwerKey)) {
                                                                // The contact's own name and avatar replace the
                                                                // linked user's values only when they are non-empty,
                                                                // so otherwise the remark or display name set above
                                                                // stays.
                                                                if (!TextUtils.isEmpty(data.realmGet$name())) {
                                                                    contactViewModel.name = data.realmGet$name();
                                                                }
                                                                if (!TextUtils.isEmpty(data.realmGet$avatar())) {
                                                                    contactViewModel.avator = data.realmGet$avatar();
                                                                }
                                                                contactViewModel.emails.add(email);
                                                            }
                                                        }
                                                    }
                                                }
                                                // Contacts that contributed no address are left out,
                                                // which is what makes this a filter rather than a
                                                // full listing.
                                                if (contactViewModel.emails.size() != 0) {
                                                    contactUserViewModels.add(contactViewModel);
                                                }
                                            }
                                            // Logged only when the input list was non-empty.
                                            LogUtil.i(TAG, "getMailContactsByKey result=" + contactUserViewModels);
                                        }
                                        return contactUserViewModels;
                                    }
                                });
                return observable;
            } catch (Exception e) {
                LogUtil.i(TAG, "jdoe getMailContactsByKey key=" + key);
                return Observable.empty();
            }
        }
    }

    public Observable<List<MailContactModel>> getMailContactByEmail(final String email) {
        if (TextUtils.isEmpty(email)) {
            return Observable.empty();
        } else {
            return ContactRepository.getInstance()
                    .getContactListFromLocal()
                    .map(new Func1<List<Contact>, List<MailContactModel>>() {
                        @Override
                        public List<MailContactModel> call(List<Contact> contacts) {
                            List<MailContactModel> contactUserViewModels = new ArrayList<>();
                            if (contacts != null && !contacts.isEmpty()) {
                                for (Contact data : contacts) {
                                    MailContactModel contactViewModel = new MailContactModel();
                                    contactViewModel.emails = new ArrayList<>();
                                    if (data.realmGet$user() != null) {
                                        // When the linked user's primary address equals the query,
                                        // that branch alone fills the model and the contact's own
                                        // addresses are not examined.
                                        if (!TextUtils.isEmpty(data.realmGet$user().realmGet$contact().realmGet$email())
                                                && data.realmGet$user().realmGet$contact().realmGet$email().equals(email)) {
                                            if (TextUtils.isEmpty(data.realmGet$user().realmGet$remark())) {
                                                contactViewModel.name = data.realmGet$user().realmGet$displayName();
                                            } else {
                                                contactViewModel.name = data.realmGet$user().realmGet$remark();
                                            }
                                            contactViewModel.emails.add(data.realmGet$user().realmGet$contact().realmGet$email());
                                            contactViewModel.avator = data.realmGet$user().realmGet$face();
                                            contactViewModel.contactId = data.realmGet$contactId();
                                        } else if (!TextUtils.isEmpty(data.realmGet$email()) || (data.realmGet$emails() != null && !data.realmGet$emails().isEmpty())) {
                                            List<String> emails = new ArrayList<>();
                                            for (RealmStringV2 s : data.realmGet$emails()) {
                                                if (!TextUtils.isEmpty(s.realmGet$realmString())) {
                                                    emails.add(s.realmGet$realmString());
                                                }
                                            }
                                            if (!TextUtils.isEmpty(data.realmGet$email())) {
                                                emails.add(data.realmGet$email());
                                            }
                                            if (!emails.isEmpty()) {
                                                // Every equal entry is added, so an address stored
                                                // both in the list and as the primary address
                                                // appears twice in emails.
                                                for (String s : emails) {
                                                    if (s != null && s.equals(email)) {
                                                        if (!TextUtils.isEmpty(data.realmGet$user().realmGet$remark())) {
                                                            contactViewModel.name = data.realmGet$user().realmGet$remark();
                                                        } else {
                                                            contactViewModel.name = data.realmGet$user().realmGet$displayName();
                                                        }
                                                        contactViewModel.avator = data.realmGet$user().realmGet$face();
                                                        contactViewModel.contactId = data.realmGet$contactId();
                                                        contactViewModel.emails.add(s);
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // Unlinked contact: the name comes from the contact only
                                        // when non-empty, and avator is never set, so it stays
                                        // null in this case.
                                        if (!TextUtils.isEmpty(data.realmGet$email()) || (data.realmGet$emails() != null && !data.realmGet$emails().isEmpty())) {
                                            List<String> emails = new ArrayList<>();
                                            for (RealmStringV2 s : data.realmGet$emails()) {
                                                if (!TextUtils.isEmpty(s.realmGet$realmString())) {
                                                    emails.add(s.realmGet$realmString());
                                                }
                                            }
                                            if (!TextUtils.isEmpty(data.realmGet$email())) {
                                                emails.add(data.realmGet$email());
                                            }
                                            if (!emails.isEmpty()) {
                                                for (String s : emails) {
                                                    if (!TextUtils.isEmpty(s) && s.equals(email)) {
                                                        // no linked user here, so take the contact's own data
                                                        if (!TextUtils.isEmpty(data.realmGet$name())) {
                                                            contactViewModel.name = data.realmGet$name();
                                                        }
                                                        contactViewModel.contactId = data.realmGet$contactId();
                                                        contactViewModel.emails.add(s);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Only contacts with at least one equal address reach the
                                    // result, so a typical result has one entry or none.
                                    if (contactViewModel.emails.size() != 0) {
                                        contactUserViewModels.add(contactViewModel);
                                    }
                                }
                            }
                            return contactUserViewModels;
                        }
                    });
        }
    }

    /**
     * Same matching as getMailContactByEmail but over mobile numbers and phone fields; equality is
     * exact, so "+1 555" and "1555" do not match and no normalization happens.
     */
    public Observable<List<PhoneContactModel>> getPhoneContactByPhone(final String phone) {
        if (TextUtils.isEmpty(phone)) {
            return Observable.empty();
        } else {
            return ContactRepository.getInstance()
                    .getContactListFromLocal()
                    .map(new Func1<List<Contact>, List<PhoneContactModel>>() {
                        @Override
                        public List<PhoneContactModel> call(List<Contact> contacts) {
                            List<PhoneContactModel> phoneContactModels = new ArrayList<>();
                            if (contacts != null && !contacts.isEmpty()) {
                                for (Contact data : contacts) {
                                    PhoneContactModel phoneContactModel = new PhoneContactModel();
                                    phoneContactModel.phones = new ArrayList<>();
                                    if (data.realmGet$user() != null) {
                                        // The linked user's mobile is compared first; on a match,
                                        // name is the remark or else the display name.
                                        if (!TextUtils.isEmpty(data.realmGet$user().realmGet$contact().realmGet$mobile())
                                                && data.realmGet$user().realmGet$contact().realmGet$mobile().equals(phone)) {
                                            if (TextUtils.isEmpty(data.realmGet$user().realmGet$remark())) {
                                                phoneContactModel.name = data.realmGet$user().realmGet$displayName();
                                            } else {
                                                phoneContactModel.name = data.realmGet$user().realmGet$remark();
                                            }
                                            phoneContactModel.phones.add(data.realmGet$user().realmGet$contact().realmGet$mobile());
                                            phoneContactModel.contactId = data.realmGet$contactId();
                                        } else if (!TextUtils.isEmpty(data.realmGet$phone()) || (data.realmGet$phones() != null && !data.realmGet$phones().isEmpty())) {
                                            List<String> phones = new ArrayList<>();
                                            for (RealmStringV2 s : data.realmGet$phones()) {
                                                if (!TextUtils.isEmpty(s.realmGet$realmString())) {
                                                    phones.add(s.realmGet$realmString());
                                                }
                                            }
                                            if (!TextUtils.isEmpty(data.realmGet$phone())) {
                                                phones.add(data.realmGet$phone());
                                            }
                                            if (!phones.isEmpty()) {
                                                for (String string : phones) {
                                                    // In this branch, name comes from the linked user
                                                    // (remark before display name), and contactId is
                                                    // taken from the contact.
                                                    if (!TextUtils.isEmpty(string) && string.equals(phone)) {
                                                        if (!TextUtils.isEmpty(data.realmGet$user().realmGet$remark())) {
                                                            phoneContactModel.name = data.realmGet$user().realmGet$remark();
                                                        } else {
                                                            phoneContactModel.name = data.realmGet$user().realmGet$displayName();
                                                        }
                                                        phoneContactModel.contactId = data.realmGet$contactId();
                                                        phoneContactModel.phones.add(string);
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // Unlinked contact: the same collection of list entries
                                        // plus the primary phone, skipping empty strings.
                                        if (!TextUtils.isEmpty(data.realmGet$phone()) || (data.realmGet$phones() != null && !data.realmGet$phones().isEmpty())) {
                                            List<String> phones = new ArrayList<>();
                                            for (RealmStringV2 s : data.realmGet$phones()) {
                                                if (!TextUtils.isEmpty(s.realmGet$realmString())) {
                                                    phones.add(s.realmGet$realmString());
                                                }
                                            }

                                            if (!TextUtils.isEmpty(data.realmGet$phone())) {
                                                phones.add(data.realmGet$phone());
                                            }
                                            if (!phones.isEmpty()) {
                                                for (String s : phones) {
                                                    // An equal number sets contactId and adds the
                                                    // number; name is taken from the contact only when
                                                    // non-empty and otherwise stays null.
                                                    if (s != null && s.equals(phone)) {
                                                        if (!TextUtils.isEmpty(data.realmGet$name())) {
                                                            phoneContactModel.name = data.realmGet$name();
                                                        }
                                                        phoneContactModel.contactId = data.realmGet$contactId();
                                                        phoneContactModel.phones.add(s);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // Contacts without an equal number are dropped.
                                    if (phoneContactModel.phones.size() != 0) {
                                        phoneContactModels.add(phoneContactModel);
                                    }
                                }
                            }
                            return phoneContactModels;

                        }
                    });
        }
    }

    /**
     * Bound to the sync looper, so handleMessage and therefore every worker syncData call run on
     * the background thread, never on the caller's.
     */
    private final class SyncDataHandler extends Handler {
        private SyncContactDataWorker mSyncDataWorker;

        public SyncDataHandler(Looper looper, SyncContactDataWorker syncDataWorker) {
            super(looper);
            mSyncDataWorker = syncDataWorker;
        }

        @Override
        public void handleMessage(Message msg) {
            // The preference defaults to true, so sync runs when "is_login" was never written;
            // when it is false, the request is dropped, not kept for later.
            if (SpUtil.getBoolean("is_login", true)) {
                // start is the only place in this class that posts to this handler, and it always
                // sets obj to a SyncContactDataModel.
                SyncContactDataModel syncContactDataModel = (SyncContactDataModel) msg.obj;
                mSyncDataWorker.syncData(syncContactDataModel);
            }
        }
    }

    /**
     * Result of the email lookups: emails holds the matched addresses in match order, and name,
     * avator and contactId keep their defaults of null, null and 0 in branches that do not assign
     * them.
     */
    public static class MailContactModel {
        public String name;
        public List<String> emails;
        public String avator;
        public long contactId;
        public String email;

        @Override
        public String toString() {
            return "MailContactModel{" +
                    "name='" + name + '\'' +
                    ", emails=" + emails +
                    ", avator='" + avator + '\'' +
                    ", contactId=" + contactId +
                    ", email='" + email + '\'' +
                    '}';
        }

    }

    /**
     * Result of the phone lookup: phones holds the equal numbers, and this model has no avatar
     * field.
     */
    public static class PhoneContactModel {
        public String name;
        public List<String> phones;
        public long contactId;
    }
}
