/*
 * Keeps the local contact and user tables in step with the server for one cube id, choosing
 * between a paged full reload and an incremental update. syncData picks the path: a full reload
 * when no init time is stored or the stored one is at least a day old, and otherwise an
 * incremental pass. That pass compares a remote hash sign with the saved one, then compares
 * per-contact update timestamps to find contacts to delete and contacts to refetch. Saved data
 * goes through the DAOs, while the hash sign, last update timestamp and init time are kept per
 * cube id in SpUtil. init must supply a cube id before syncData does anything, and fields such as
 * tempHashSign are shared between chained Rx callbacks that run on different schedulers.
 */
package com.garsavan.zuobiao.ui.contactsv2.sync;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

import com.garsavan.cubeware.data.SyncCubeDataManager;
import com.garsavan.cubeware.data.model.CubeUser;
import com.garsavan.cubeware.manager.UserDataManager;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.SpUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.zuobiao.data.api.ApiFactory;
import com.garsavan.zuobiao.data.db.DatabaseFactory;
import com.garsavan.zuobiao.data.model.Contact;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.model.mapper.ContactV2Mapper;
import com.garsavan.zuobiao.data.model.mapper.UserMapper;
import com.garsavan.zuobiao.data.model.response.ContactListModelV2;
import com.garsavan.zuobiao.data.model.response.ContactUpdateTPData;
import com.garsavan.zuobiao.data.model.response.SignModel;
import com.garsavan.zuobiao.data.sync.SyncDataSubscriber;
import com.garsavan.zuobiao.ui.contactsv2.data.ContactsListInfo;
import com.garsavan.zuobiao.ui.contactsv2.data.model.ContactUserDataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 同步联系人数据的数据处理器
 */
public class SyncContactDataWorker {
    private static final String TAG = SyncContactDataWorker.class.getSimpleName();
    /**
     * 60 * 1000 * 60 * 24 = 86,400,000 ms; a stored init time younger than this allows the
     * incremental path, and an older one forces a full reload.
     */
    private final long PERIOD_TIME = 60 * 1000 * 60 * 24;//一天的时间戳
    /**
     * 60,000 ms; a sync that is not forced is refused when it comes within this time of the last
     * accepted one.
     */
    private static final long SPACE_TIMESTAMP = 60 * 1000;//同步间隔的时间戳
    /**
     * Kept in memory only and starts at 0, so the first sync that is not forced passes the
     * throttle.
     */
    private long mLastSyncTimeStamp = 0;//最后一次同步数据的时间戳
    private final static String CONTACT_LAST_UPDATE_TIMESTAMP = "contact_last_update_timestamp";
    private final static String CONTACT_LAST_UPDATE_HASH_SIGN = "contact_last_update_hash_sign";
    /**
     * Under this key the code stores the time in ms of the last completed full reload, not a flag.
     */
    private final static String CONTACT_IS_INITED = "contact_is_inited";
    /**
     * Null until init and again after release; while null, syncData and loadLocalMark return at
     * once.
     */
    private String cubeId;
    private long mLastInitTimeStamp;//初始化联系人的本地时间戳
    private long mLastUpdateTimeStamp;//最后一次更新联系人的时间戳
    /**
     * Starts as an empty string, so the equals call in the hash sign filter never runs on null.
     */
    private String mLastHashSign = "";//最后的散列值
    private ApiFactory mApiFactory = new ApiFactory();
    private final ContactV2Mapper mContactMapper;
    private final UserMapper mUserMapper;
    /**
     * Highest contact updateTimestamp in the list last passed to saveContactToDB; it is read in
     * that method's zip callback once both inserts succeed.
     */
    private long tempLastUpdateTimeStamp;
    /**
     * Sign from the latest getHashSign call; it becomes mLastHashSign only after the following
     * save succeeds or the diff finds nothing to change.
     */
    private String tempHashSign;

    /**
     * cubeId is still null here, so the loadLocalMark call returns at once and the marks are only
     * read when init runs.
     */
    public SyncContactDataWorker() {
        mContactMapper = new ContactV2Mapper();
        mUserMapper = new UserMapper();

        loadLocalMark();
    }

    /**
     * The hash sign and last update timestamp are loaded only when the stored init time is less
     * than a day old. For example, an init 10 hours ago loads them, while one 30 hours ago leaves
     * the fields as they are.
     */
    private void loadLocalMark() {
        if (cubeId == null) {
            return;
        }
        this.mLastInitTimeStamp = SpUtil.getMyLong(cubeId, CONTACT_IS_INITED, 0l);
        if (mLastInitTimeStamp != 0) {
            if (System.currentTimeMillis() - mLastInitTimeStamp < PERIOD_TIME) {
                mLastHashSign = SpUtil.getMyString(cubeId, CONTACT_LAST_UPDATE_HASH_SIGN, "");
                mLastUpdateTimeStamp = SpUtil.getMyLong(cubeId, CONTACT_LAST_UPDATE_TIMESTAMP, 0l);
            }
        }
    }

    /**
     * 同步数据
     */
    public void syncData(SyncContactDataModel syncModel) {
        LogUtil.i(TAG, "cloudz 同步联系人数据的Model：" + syncModel);
        // With no cube id, neither the contact sync nor the work-condition request below runs.
        if (cubeId == null) {
            return;
        }
        // A forced sync skips isNeedSyncData because of short-circuit evaluation, so it does not
        // move mLastSyncTimeStamp.
        if (syncModel.isForceSync || isNeedSyncData()) {
            if (mLastInitTimeStamp != 0) {
                // The saved sign and timestamp are read again just before the incremental pass, so
                // the comparison uses the values last written to SpUtil.
                if (System.currentTimeMillis() - mLastInitTimeStamp < PERIOD_TIME) {
                    mLastHashSign = SpUtil.getMyString(cubeId, CONTACT_LAST_UPDATE_HASH_SIGN, "");
                    mLastUpdateTimeStamp = SpUtil.getMyLong(cubeId, CONTACT_LAST_UPDATE_TIMESTAMP, 0l);
                    updateContactsFromRemote();
                } else {
                    // The last full reload is a day old or older, so the incremental diff is
                    // skipped.
                    reloadContactsFromRemote();
                }
            } else {
                // No full reload was ever stored for this cube id, so one is started.
                reloadContactsFromRemote();
            }
        }

        //同步当前用户的工作状态信息
        ArrayList<String> cubeIdList = new ArrayList<>();
        // The current user's work conditions are requested whether or not the contact sync ran;
        // the result is subscribed on io and discarded.
        cubeIdList.add(cubeId);
        UserDataManager.getInstance()
                .getWorkConditions(cubeIdList)
                .subscribeOn(Schedulers.io())
                .subscribe();
    }


    /**
     * Works in three nested stages: check whether the remote hash sign changed, compare local and
     * remote update timestamps per contact, then delete vanished contacts and refetch changed
     * ones. Each stage starts inside the previous stage's callback.
     */
    private void updateContactsFromRemote() {
        LogUtil.i(TAG, "cloudz 同步联系人列表 ===》 开始");
        mApiFactory.getHashSign(1)
                .subscribeOn(Schedulers.io())
                .filter(new Func1<SignModel, Boolean>() {
                    @Override
                    public Boolean call(SignModel sign) {
                        // A null response or an unchanged sign stops the incremental sync with no
                        // further calls, but tempHashSign is recorded whenever a response arrives.
                        if (sign == null) {
                            return false;
                        } else {
                            tempHashSign = sign.sign.sign;
                            LogUtil.i(TAG, "cloudz getHashSign mLastHashSign=" + mLastHashSign);
                            // For example, a saved empty sign against any non-empty fetched sign
                            // counts as changed, and the sync goes on.
                            return !mLastHashSign.equals(sign.sign.sign);
                        }
                    }
                })
                .subscribe(new SyncDataSubscriber<SignModel>() {
                    @Override
                    protected void _onNext(SignModel signModel) {
                        LogUtil.i("同步联系人列表 ===》 比较后的散列码：" + signModel);
                        // Turns every stored Contact into an (id, updateTimestamp) pair; a null or
                        // empty query result gives an empty list rather than null, so the zip
                        // below still fires.
                        Observable<ContactUpdateTPData> local = DatabaseFactory.getContactDao().queryContactList().map(new Func1<List<Contact>, ContactUpdateTPData>() {
                            @Override
                            public ContactUpdateTPData call(List<Contact> list) {
                                ContactUpdateTPData tpData = new ContactUpdateTPData();
                                tpData.list = new ArrayList<>();
                                if (list != null && !list.isEmpty()) {
                                    for (Contact contact : list) {
                                        ContactUpdateTPData.ContactUpdateTimeStamp timeStamp = new ContactUpdateTPData.ContactUpdateTimeStamp();
                                        timeStamp.contactId = contact.realmGet$contactId();
                                        timeStamp.updateTimestamp = contact.realmGet$updateTimestamp();
                                        tpData.list.add(timeStamp);
                                    }
                                }
                                return tpData;
                            }
                        });
                        Observable<ContactUpdateTPData> remote = mApiFactory.getAllContactUpdateTimeStamp();
                        // zip pairs the local result with the remote result; an error from either
                        // source ends the combined stream with that error.
                        Observable.zip(local, remote, new Func2<ContactUpdateTPData, ContactUpdateTPData, Map<String, List<Long>>>() {
                            @Override
                            public Map<String, List<Long>> call(ContactUpdateTPData localData, ContactUpdateTPData remoteData) {
                                LogUtil.i("同步联系人列表 ===》 本地返回的时间戳：" + localData);
                                LogUtil.i("同步联系人列表 ===》 服务器回的时间戳：" + remoteData);
                                // Returning null makes the subscriber below return early without
                                // deleting or updating anything.
                                if (localData == null || remoteData == null) {
                                    return null;
                                }

                                Map<String, List<Long>> map = new HashMap<>();
                                List<Long> listUpdate = new ArrayList<>();
                                // A copy is used so matched entries can be removed from it while
                                // the original remote list is being iterated.
                                List<ContactUpdateTPData.ContactUpdateTimeStamp> copyRemoteData = new ArrayList<>();
                                copyRemoteData.addAll(remoteData.list);
                                //过滤服务器返回的数据，如果contactId一致，且更新时间也一致，则不进行更新
                                List<Long> listDeleteTemp = new ArrayList<>();
                                if(!localData.list.isEmpty()){
                                    // Nested scan over local times remote entries. Example: local
                                    // {1@100, 2@200, 3@300} and remote {1@100, 2@250, 4@400}. Id 1
                                    // matches in time and is dropped from the copy, 2 differs and
                                    // stays, 3 is missing remotely and goes to delete, and 4
                                    // stays. Result: update [2, 4], deleteById [3].
                                    for (ContactUpdateTPData.ContactUpdateTimeStamp local : localData.list) {
                                        boolean isContain = false;
                                        for (ContactUpdateTPData.ContactUpdateTimeStamp remote : remoteData.list) {
                                            if(local.contactId == remote.contactId){
                                                isContain = true;
                                                if(local.updateTimestamp == remote.updateTimestamp){
                                                    // Only an exact timestamp match removes the entry,
                                                    // so a remote time that is older or newer still
                                                    // causes a refetch.
                                                    copyRemoteData.remove(remote);
                                                }
                                            }
                                        }
                                        if(!isContain){
                                            listDeleteTemp.add(local.contactId);
                                        }
                                    }
                                }

                                //将服务器返回的数据更新到本地
                                if(!copyRemoteData.isEmpty()){
                                    for (ContactUpdateTPData.ContactUpdateTimeStamp timeStamp: copyRemoteData){
                                        listUpdate.add(timeStamp.contactId);
                                    }
                                }

                                // These two keys must match the map.get lookups in the subscriber
                                // below.
                                map.put("update", listUpdate);
                                map.put("deleteById", listDeleteTemp);
                                //如果需要更新的数据为空，并且需要将好友列表移除的数据为空，则在当前进行hashSign存储
                                if (listUpdate.size() == 0 && listDeleteTemp.size() == 0) {
                                    if (!TextUtils.isEmpty(tempHashSign)) {
                                        mLastHashSign = tempHashSign;
                                        SpUtil.setMyString(cubeId, CONTACT_LAST_UPDATE_HASH_SIGN, mLastHashSign);
                                    }
                                }
                                return map;
                            }
                        }).subscribe(new SyncDataSubscriber<Map<String, List<Long>>>() {
                            @Override
                            protected void _onNext(Map<String, List<Long>> map) {
                                // A null map comes from a missing local or remote result and ends
                                // this sync.
                                if (map == null || map.size() == 0) {
                                    return;
                                }
                                final List<Long> listDelete = map.get("deleteById");
                                LogUtil.i("同步联系人列表 ===》 需要删除的数据：" + listDelete);
                                // Deletion always runs first, even with an empty list, and the
                                // update step starts only after the contact delete emits. The user
                                // delete for the same ids is subscribed without waiting for it.
                                DatabaseFactory.getContactDao().deleteContactList(listDelete)
                                        .doOnNext(new Action1<Boolean>() {
                                            @Override
                                            public void call(Boolean aBoolean) {
                                                DatabaseFactory.getUserDao().deleteUserList(listDelete)
                                                        .subscribe();
                                            }
                                        })
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new SyncDataSubscriber<Boolean>() {
                                            @Override
                                            protected void _onNext(Boolean b) {
                                                List<Long> listUpdate = map.get("update");
                                                LogUtil.i("同步联系人列表 ===》 需要更新的数据：" + listUpdate);
                                                if (listUpdate != null && !listUpdate.isEmpty()) {
                                                    // With 31 or more changed ids a full paged reload is
                                                    // used; 30 or fewer are fetched in a single
                                                    // getContactsById call.
                                                    if (listUpdate.size() > 30) {//需要更新的联系人超过30个，采用全量更新
                                                        LogUtil.i(TAG, "cloudz 需要更新的contact 大于30条");
                                                        // The full reload picks up the tempHashSign recorded
                                                        // by the filter above.
                                                        reloadContactsFromRemote();
                                                    } else {
                                                        mApiFactory.getContactsById(listUpdate).
                                                                filter(new Func1<ContactListModelV2, Boolean>() {
                                                                    @Override
                                                                    public Boolean call(ContactListModelV2 model) {
                                                                        // Responses without a list are dropped, so nothing
                                                                        // after this sees a null list.
                                                                        return model != null && model.list != null;
                                                                    }
                                                                })
                                                                .doOnNext(new Action1<ContactListModelV2>() {
                                                                    @Override
                                                                    public void call(ContactListModelV2 list) {
                                                                        List<ContactUserDataModel> listData = list.list;
                                                                        ArrayList<User> userList = new ArrayList<User>();
                                                                        // Entries without a user are skipped. After each
                                                                        // added user, syncCubeUserList receives the whole
                                                                        // list built so far.
                                                                        for (ContactUserDataModel model : listData) {
                                                                            if (model.user == null) {
                                                                                continue;
                                                                            }
                                                                            User user = mUserMapper.covertFrom(model.user, model.contact);
                                                                            userList.add(user);
                                                                            syncCubeUserList(userList);
                                                                        }
                                                                    }
                                                                })
                                                                .flatMap(new Func1<ContactListModelV2, Observable<Boolean>>() {
                                                                    @Override
                                                                    public Observable<Boolean> call(ContactListModelV2 list) {
                                                                        // saveContactToDB returns an empty observable for an
                                                                        // empty list, and then onNext never runs and no
                                                                        // event is posted.
                                                                        return list == null ? Observable.empty() : saveContactToDB(list.list);
                                                                    }
                                                                })
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(new Subscriber<Boolean>() {
                                                                    @Override
                                                                    public void onCompleted() {
                                                                    }

                                                                    @Override
                                                                    public void onError(Throwable throwable) {
                                                                    }

                                                                    @Override
                                                                    public void onNext(Boolean aBoolean) {
                                                                        if (aBoolean) {
                                                                            RxBus.getInstance().post("on_contact_update_successed_v2", true);
                                                                        }
                                                                    }
                                                                });
                                                    }
                                                } else {
                                                    // With no ids to update, success follows the result
                                                    // of the contact deletion.
                                                    LogUtil.i("同步好友列表 ===》 成功：" + b);
                                                    if (b) {
                                                        RxBus.getInstance().post("on_contact_update_successed_v2", true);
                                                    }
                                                }
                                            }
                                        });
                            }
                        });
                    }
                });
    }

    /**
     * A user with an empty remark gets its display name as remark; for example remark "" and
     * display name "Li" give remark "Li".
     */
    private void syncCubeUserList(final List<User> userList) {
        LogUtil.i(TAG, "cloudz syncCubeUserList==> userlist");
        if (userList == null || userList.isEmpty()) {
            return;
        }


        List<CubeUser> cubeUserList = new ArrayList<CubeUser>();
        for (User user : userList) {
            String remark = "";
            if (StringUtil.isEmpty(user.realmGet$remark())) {
                remark = user.realmGet$displayName();
            } else {
                remark = user.realmGet$remark();
            }
            cubeUserList.add(new CubeUser(user.realmGet$cube(), user.realmGet$face(), user.realmGet$displayName(), remark));
        }
        //同步cube数据通知
        SyncCubeDataManager.getInstance().syncCubeUserList(cubeUserList);
    }

    /**
     * Fetches every page from the start, saves each one, and stores the init time and hash sign
     * after the last page.
     */
    private void reloadContactsFromRemote() {
        LogUtil.i(TAG, "cloudz reloadContactsFromRemote==>");
        // The pending sign is taken and the field cleared, so saveContactToDB does not store it
        // page by page; it is stored only after all pages are saved, and only if every page
        // succeeded.
        final String reloadHashSign = tempHashSign;
        tempHashSign = null;
        recursionFetchContact(30, 0)
                .reduce(new Func2<Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean first, Boolean second) {
                        return first && second;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // The init time is stored only once every page has been saved and reported
                        // back. That time later decides between incremental and full sync.
                        mLastInitTimeStamp = System.currentTimeMillis();
                        SpUtil.setMyLong(cubeId, CONTACT_IS_INITED, mLastInitTimeStamp);
                        // The init time is stored even when some page failed, but the sign is
                        // stored only when all pages succeeded.
                        if (aBoolean && !TextUtils.isEmpty(reloadHashSign)) {
                            mLastHashSign = reloadHashSign;
                            SpUtil.setMyString(cubeId, CONTACT_LAST_UPDATE_HASH_SIGN, mLastHashSign);
                        }
                        // The update event is posted whatever the combined result was.
                        RxBus.getInstance().post("on_contact_update_successed_v2", true);
                    }
                });
    }

    //递归获取联系人列表信息
    private Observable<Boolean> recursionFetchContact(final int count, final long nextId) {
        LogUtil.i(TAG, "cloudz recursionFetchContact count=" + count + " nextId=" + nextId);
        // Each call fetches one page after nextId. A nextContactId of 0 marks the last page. Every
        // following page is fetched after this page's save, so all save results and errors reach
        // the returned observable.
        return mApiFactory.getContactsList(count, nextId)
                .flatMap(new Func1<ContactsListInfo, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(ContactsListInfo list) {
                        long nextId = list.nextContactId;
                        if (nextId != 0) {
                            // Example with count 30: a page returning nextContactId 57 is saved,
                            // then the page after 57 is requested, and a page returning 0 ends the
                            // chain.
                            return saveContactToDB(list.list).concatWith(recursionFetchContact(count, nextId));
                        }
                        return saveContactToDB(list.list);
                    }
                });
    }

    /**
     * Accepts a sync and stamps the time only when more than 60,000 ms have passed since the last
     * accepted one. Example: last at t, a call at t+30 s returns false and keeps the stamp, and a
     * call at t+61 s returns true.
     */
    private boolean isNeedSyncData() {
        boolean isNeedSyncData = (System.currentTimeMillis() - mLastSyncTimeStamp) > SPACE_TIMESTAMP;
        if (isNeedSyncData) {
            mLastSyncTimeStamp = System.currentTimeMillis();
        }
        return isNeedSyncData;
    }

    @NonNull
    private Observable<Boolean> saveContactToDB(List<ContactUserDataModel> list) {
        LogUtil.i(TAG, "cloudz saveContactToDB");
        Observable<Boolean> observable;
        if (list == null || list.size() == 0) {
            observable = Observable.empty();
        } else {
            final ArrayList<Contact> dbList = new ArrayList<>();
            final ArrayList<User> userList = new ArrayList<>();
            // Tracks the highest contact updateTimestamp in this batch, for example 100, 250 and
            // 180 give 250; models without a contact are skipped entirely.
            long tempTimeStamp = 0;
            for (ContactUserDataModel model : list) {
                if (model.contact == null) {
                    continue;
                }
                if (model.contact.updateTimestamp > tempTimeStamp) {
                    tempTimeStamp = model.contact.updateTimestamp;
                }
                Contact contact = mContactMapper.convertFrom(model.contact);
                if (model.user != null) {
                    User user = mUserMapper.covertFrom(model.user, model.contact);
                    contact.realmSet$user(user);
                    if (user != null) {
                        userList.add(user);
                    }
                }
                if (contact != null) {
                    dbList.add(contact);
                }
            }
            // Written to the shared field before the inserts start, so the zip callback reads this
            // batch's value.
            tempLastUpdateTimeStamp = tempTimeStamp;

            //将同步好的联系人列表放置到本地数据库
            observable = Observable.zip(DatabaseFactory.getUserDao().insertOrUpdate(userList), DatabaseFactory.getContactDao().insertOrUpdate(dbList), new Func2<Boolean, Boolean, Boolean>() {
                @Override
                public Boolean call(Boolean aBoolean, Boolean aBoolean2) {
                    LogUtil.i(TAG, "cloudz插入需要更新的user=" + aBoolean);
                    LogUtil.i(TAG, "cloudz插入需要更新的contact=" + aBoolean2);
                    if (aBoolean && aBoolean2) {
                        // A 0 means no contact in the batch had a positive timestamp, so the
                        // stored timestamp is kept.
                        if (tempLastUpdateTimeStamp != 0) {
                            mLastUpdateTimeStamp = tempLastUpdateTimeStamp;
                            SpUtil.setMyLong(cubeId, CONTACT_LAST_UPDATE_TIMESTAMP, mLastUpdateTimeStamp);
                        }

                        if (!TextUtils.isEmpty(tempHashSign)) {
                            mLastHashSign = tempHashSign;
                            SpUtil.setMyString(cubeId, CONTACT_LAST_UPDATE_HASH_SIGN, mLastHashSign);
                        }
                    }
                    return aBoolean && aBoolean2;
                }
            });
        }
        return observable;
    }

    /**
     * Later syncData calls do nothing until init runs again; the in-memory marks stay as they are.
     */
    public void release() {
        cubeId = null;
    }

    /**
     * Sets the cube id and loads its stored marks; syncData does nothing until this has run.
     */
    public void init(String cubeId) {
        this.cubeId = cubeId;
        loadLocalMark();
    }

    /**
     * Clears only the stored hash sign, for the cube id that SpUtil.getCubeUser returns rather
     * than this.cubeId. The incremental path in syncData reads the sign from SpUtil again, so the
     * cleared value is picked up there.
     */
    public void reset() {
        SpUtil.clearMyString(SpUtil.getCubeUser().getCubeId(), CONTACT_LAST_UPDATE_HASH_SIGN);
    }
}
