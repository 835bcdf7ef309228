/*
 * Keeps local database tables for friend categories, groups, group members, users and mobile
 * contacts in step with the server, and mirrors what it writes into SyncCubeDataManager. syncData
 * reads flags from a SyncDataModel and either starts each chosen sync at once or first asks
 * isNeedSyncData whether the ApiLog row for the model's apiKey is more than a minute old. List
 * syncs compare a stored hash with a server sign, then diff per-item timestamps into ids to delete
 * and ids to fetch, deleting before fetching. Detail syncs compare one record's update timestamp
 * instead. After a successful write, saveApiLog stores the hash and time so later runs can skip
 * work.
 */
package com.garsavan.zuobiao.data.sync;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.android.schedulers.AndroidSchedulers;

import com.garsavan.cubeware.data.SyncCubeDataManager;
import com.garsavan.cubeware.data.model.CubeGroup;
import com.garsavan.cubeware.data.model.CubeGroupMember;
import com.garsavan.cubeware.data.model.CubeUser;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.CollectionUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.zuobiao.data.api.ApiFactory;
import com.garsavan.zuobiao.data.db.DatabaseFactory;
import com.garsavan.zuobiao.data.model.ApiLog;
import com.garsavan.zuobiao.data.model.Category;
import com.garsavan.zuobiao.data.model.Contact;
import com.garsavan.zuobiao.data.model.Group;
import com.garsavan.zuobiao.data.model.GroupMember;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.model.mapper.CategoryMapper;
import com.garsavan.zuobiao.data.model.mapper.ContactMapper;
import com.garsavan.zuobiao.data.model.mapper.GroupMapper;
import com.garsavan.zuobiao.data.model.mapper.GroupMemberMapper;
import com.garsavan.zuobiao.data.model.mapper.UserMapper;
import com.garsavan.zuobiao.data.model.response.ApiHashCodeData;
import com.garsavan.zuobiao.data.model.response.CategoryListData;
import com.garsavan.zuobiao.data.model.response.ContactListData;
import com.garsavan.zuobiao.data.model.response.ContactUpdateTimeData;
import com.garsavan.zuobiao.data.model.response.GroupData;
import com.garsavan.zuobiao.data.model.response.GroupListData2;
import com.garsavan.zuobiao.data.model.response.GroupMemberData;
import com.garsavan.zuobiao.data.model.response.GroupMemberListData;
import com.garsavan.zuobiao.data.model.response.GroupUpdateTimeData;
import com.garsavan.zuobiao.data.model.response.UserData;
import com.garsavan.zuobiao.data.model.response.UserUpdateTimeData;
import com.garsavan.zuobiao.utils.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Sync progress lives in ApiLog rows and the data tables, not in fields. Separate sync calls
 * therefore coordinate only through those rows. Each stage of a sync is started from the previous
 * stage's onNext, so a stage that emits nothing quietly ends that sync.
 */
public class SyncDataWorker {
    private static final String TAG = SyncDataWorker.class.getSimpleName();
    /**
     * Minimum age, in milliseconds, of an ApiLog row before a non-forced sync runs again: 60 *
     * 1000 = 60000, one minute. A row written 30000 ms ago makes isNeedSyncData emit false; one
     * written 90000 ms ago makes it emit true.
     */
    private static final long SPACE_TIMESTAMP = 60 * 1000;

    /**
     * One client serves every server call in this class. Each call returns an Observable, and the
     * sync methods chain filters, maps and database writes onto it.
     */
    private ApiFactory mApiFactory = new ApiFactory();

    /**
     * Reused by the batched group list fetch and by both group detail lookups to turn server group
     * payloads into Group rows.
     */
    private final GroupMapper mGroupMapper = new GroupMapper();
    /**
     * Used by syncGroupMemberListById; the cube-keyed member sync builds its own GroupMemberMapper
     * per response instead.
     */
    private final GroupMemberMapper mGroupMemberMapper = new GroupMemberMapper();
    /**
     * Used by both user detail syncs to convert the server user into a User row before the
     * timestamp comparison.
     */
    private final UserMapper mUserMapper = new UserMapper();

    /**
     * 开始同步数据
     */
    public void syncData(SyncDataModel syncDataModel) {
        // Each of the eight flags below is checked on its own, so one model can start several
        // syncs at once. With isForceSync set a sync starts immediately. Otherwise each one is
        // gated by its own isNeedSyncData query, and every query uses the same
        // syncDataModel.apiKey. This method returns at once: the work happens when the subscribed
        // Observables emit, and nothing here waits for the syncs or orders them.
        LogUtil.i("同步数据的Model：" + syncDataModel);
        if (syncDataModel.isSyncFriendCategoryList()) {
            if (syncDataModel.isForceSync) {
                syncFriendCategoryList();
            } else {
                // Not forced, so the friend category sync runs only if the ApiLog row for apiKey
                // is missing or older than SPACE_TIMESTAMP. If queryApiLog never emits, the sync
                // is simply not started.
                isNeedSyncData(syncDataModel.apiKey).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isNeedSyncData) {
                        LogUtil.i("是否需要同步数据：" + isNeedSyncData);
                        if (isNeedSyncData) syncFriendCategoryList();
                    }
                });
            }
        }

        // Same gate for the group list sync. That sync diffs group timestamps and fetches the
        // changed groups in batches.
        if (syncDataModel.isSyncGroupList()) {
            if (syncDataModel.isForceSync) {
                syncGroupList();
            } else {
                isNeedSyncData(syncDataModel.apiKey).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isNeedSyncData) {
                        LogUtil.i("是否需要同步数据：" + isNeedSyncData);
                        if (isNeedSyncData) syncGroupList();
                    }
                });
            }
        }

        // Uses syncDataModel.id as the group id. The anonymous Action1 can read the parameter
        // because it is never reassigned and so is effectively final.
        if (syncDataModel.isSyncGroupMemberListById()) {
            if (syncDataModel.isForceSync) {
                syncGroupMemberListById(syncDataModel.id);
            } else {
                isNeedSyncData(syncDataModel.apiKey).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isNeedSyncData) {
                        LogUtil.i("是否需要同步数据：" + isNeedSyncData);
                        if (isNeedSyncData) syncGroupMemberListById(syncDataModel.id);
                    }
                });
            }
        }

        // Uses syncDataModel.cube as the group cube. That path first needs the group to be stored
        // locally, or nothing is synced.
        if (syncDataModel.isSyncGroupMemberListByCube()) {
            if (syncDataModel.isForceSync) {
                syncGroupMemberListByCube(syncDataModel.cube);
            } else {
                isNeedSyncData(syncDataModel.apiKey).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isNeedSyncData) {
                        LogUtil.i("是否需要同步数据：" + isNeedSyncData);
                        if (isNeedSyncData) syncGroupMemberListByCube(syncDataModel.cube);
                    }
                });
            }
        }

        // User detail keyed on syncDataModel.id. It runs a single-record timestamp comparison
        // rather than a hash check.
        if (syncDataModel.isSyncUserDetailById()) {
            if (syncDataModel.isForceSync) {
                syncUserDetailById(syncDataModel.id);
            } else {
                isNeedSyncData(syncDataModel.apiKey).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isNeedSyncData) {
                        LogUtil.i("是否需要同步数据：" + isNeedSyncData);
                        if (isNeedSyncData) syncUserDetailById(syncDataModel.id);
                    }
                });
            }
        }

        // User detail keyed on syncDataModel.cube, with the same comparison as the id variant.
        if (syncDataModel.isSyncUserDetailByCube()) {
            if (syncDataModel.isForceSync) {
                syncUserDetailByCube(syncDataModel.cube);
            } else {
                isNeedSyncData(syncDataModel.apiKey).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isNeedSyncData) {
                        LogUtil.i("是否需要同步数据：" + isNeedSyncData);
                        if (isNeedSyncData) syncUserDetailByCube(syncDataModel.cube);
                    }
                });
            }
        }

        // Group detail by id. After a successful write and read-back, it also starts the member
        // list sync for that group.
        if (syncDataModel.isSyncGroupDetailById()) {
            if (syncDataModel.isForceSync) {
                syncGroupDetailById(syncDataModel.id);
            } else {
                isNeedSyncData(syncDataModel.apiKey).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isNeedSyncData) {
                        LogUtil.i("是否需要同步数据：" + isNeedSyncData);
                        if (isNeedSyncData) syncGroupDetailById(syncDataModel.id);
                    }
                });
            }
        }

        // Group detail by cube. Like the id variant, it follows a successful write with
        // syncGroupMemberListById, using the id read back from the database.
        if (syncDataModel.isSyncGroupDetailByCube()) {
            if (syncDataModel.isForceSync) {
                syncGroupDetailByCube(syncDataModel.cube);
            } else {
                isNeedSyncData(syncDataModel.apiKey).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isNeedSyncData) {
                        LogUtil.i("是否需要同步数据：" + isNeedSyncData);
                        if (isNeedSyncData) syncGroupDetailByCube(syncDataModel.cube);
                    }
                });
            }
        }
    }

    /**
     * 根据上次响应的时间判断该数据是否需要同步
     */
    private Observable<Boolean> isNeedSyncData(String apiKey) {
        // Maps the stored ApiLog to a decision. No row means no recorded sync, so the result is
        // true. With a row, the result is true only when more than SPACE_TIMESTAMP ms have passed
        // since lastResponseTimestamp. The test is strictly greater, so an age of exactly 60000 ms
        // still gives false.
        return DatabaseFactory.getApiLogDao()
                .queryApiLog(apiKey)
                .map(new Func1<ApiLog, Boolean>() {
                    @Override
                    public Boolean call(ApiLog apiLog) {
                        if (apiLog != null) {
                            return System.currentTimeMillis() - apiLog.realmGet$lastResponseTimestamp() > SPACE_TIMESTAMP;
                        } else {
                            return true;
                        }
                    }
                });
    }

    /**
     * 保存同步时间记录
     */
    private void saveApiLog(String apiKey, String serverReturnHashCode) {
        // Stamps the record with the current time, which isNeedSyncData later measures against. It
        // also stores serverReturnHashCode so the next hash comparison can match it. Callers do
        // not wait for the write, so a check issued right after this call may still read the
        // earlier row.
        ApiLog apiLog = new ApiLog(apiKey, serverReturnHashCode, 0, System.currentTimeMillis());
        // The write is subscribed on the scheduler from RxSchedulers.getRecentsessionLooper(). Its
        // Boolean only feeds a log line; nothing else depends on it.
        DatabaseFactory.getApiLogDao()
                .insertOrUpdate(apiLog)
                .subscribeOn(RxSchedulers.getInstance().getRecentsessionLooper())
                .subscribe(new SyncDataSubscriber<Boolean>() {
                    @Override
                    protected void _onNext(Boolean aBoolean) {
                        LogUtil.i("ApiLog保存成功：" + aBoolean);
                    }
                });
    }

    /**
     * 获取本地数据的散列码和服务器散列码进行对比
     *
     * @param type 1：好友分组列表，3：群列表，4：手机通讯录列表
     */
    private Observable<String> compareHashCode(String apiKey, int type) {
        // A missing row and a missing hash both become an empty string. A first-ever sync
        // therefore compares an empty local value against the server sign and never passes null
        // into equals.
        Observable<String> local = DatabaseFactory.getApiLogDao().queryApiLog(apiKey).map(new Func1<ApiLog, String>() {
            @Override
            public String call(ApiLog apiLog) {
                if (apiLog == null) {
                    return "";
                } else if (apiLog.realmGet$hashCode() == null) {
                    return "";
                }
                return apiLog.realmGet$hashCode();
            }
        });
        // The server sign is normalised the same way, so a null response or null sign cannot reach
        // the comparison below as null.
        Observable<String> server = mApiFactory.getApiHashCode(type).map(new Func1<ApiHashCodeData, String>() {
            @Override
            public String call(ApiHashCodeData apiHashCodeData) {
                if (apiHashCodeData == null) {
                    return "";
                } else if (apiHashCodeData.sign == null) {
                    return "";
                }
                return apiHashCodeData.sign;
            }
        });

        // zip pairs the local value with the server value and emits once both have arrived. If
        // either source emits nothing, nothing is emitted and the caller's sync never starts.
        // Example: local "abc" and server "abd" emit "abd". The caller stores that value through
        // saveApiLog after a successful write, so the next run matches.
        return Observable.zip(local, server, new Func2<String, String, String>() {
            @Override
            public String call(String localHashCode, String serverHashCode) {
                //本地的hashCode
                LogUtil.i("本地的HashCode：" + localHashCode);
                //服务器的hashCode
                LogUtil.i("服务器的HashCode：" + serverHashCode);
                // A match returns null as the marker for already-current data. The differing case
                // passes the server value on unchanged.
                if (localHashCode.equals(serverHashCode)) {
                    LogUtil.i("散列码相同 ===》 同步完成");
                    //本地散列码和服务器散列码一样，表示数据已经是最新的
                    return null;
                } else {
                    return serverHashCode;
                }
            }
        }).filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return !StringUtil.isEmpty(s);
            }
        });
    }

    /**
     * 比较群组成员列表的散列码
     */
    private Observable<String> compareGroupMemberListHashCode(String apiKey, long groupId) {
        // Same local-versus-server comparison as compareHashCode. The local hash is read under the
        // caller's per-group apiKey, and the server sign comes from a member-specific endpoint
        // keyed on groupId.
        Observable<String> local = DatabaseFactory.getApiLogDao().queryApiLog(apiKey).map(new Func1<ApiLog, String>() {
            @Override
            public String call(ApiLog apiLog) {
                if (apiLog == null) {
                    return "";
                } else if (apiLog.realmGet$hashCode() == null) {
                    return "";
                }
                return apiLog.realmGet$hashCode();
            }
        });
        // A null response or a null sign becomes an empty string here, as in the list variant.
        Observable<String> server = mApiFactory.getApiHashCodeForGroupMember(groupId).map(new Func1<ApiHashCodeData, String>() {
            @Override
            public String call(ApiHashCodeData apiHashCodeData) {
                if (apiHashCodeData == null) {
                    return "";
                } else if (apiHashCodeData.sign == null) {
                    return "";
                }
                return apiHashCodeData.sign;
            }
        });

        // Emits the server sign only when it differs from the stored one. A group whose stored
        // hash still matches gets no member diff, deletion or fetch.
        return Observable.zip(local, server, new Func2<String, String, String>() {
            @Override
            public String call(String localHashCode, String serverHashCode) {
                //本地的hashCode
                LogUtil.i("本地的HashCode：" + localHashCode);
                //服务器的hashCode
                LogUtil.i("服务器的HashCode：" + serverHashCode);
                if (localHashCode.equals(serverHashCode)) {
                    LogUtil.i("散列码相同 ===》 同步完成");
                    //本地散列码和服务器散列码一样，表示数据已经是最新的
                    return null;
                } else {
                    return serverHashCode;
                }
            }
        }).filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return !StringUtil.isEmpty(s);
            }
        });
    }

    /**
     * 同步好友分组列表
     */
    private void syncFriendCategoryList() {
        // Friend categories are replaced as a whole rather than diffed. When the hash differs, the
        // whole list is fetched, mapped and written with deleteAndInsert. Only a true result
        // triggers the refresh event and the new hash record. If the write reports false, the old
        // hash stays, so the next comparison sees a mismatch and the sync runs again.
        LogUtil.i("同步好友分组列表 ===》 开始");
        // Type 1 selects the friend category sign. resultHashCode is final so the nested
        // subscriber can store it after the write.
        compareHashCode("friend_category_list", 1).subscribe(new SyncDataSubscriber<String>() {
            @Override
            protected void _onNext(final String resultHashCode) {
                LogUtil.i("同步好友分组列表 ===》 比较后的散列码：" + resultHashCode);

                //比较成功就开始同步这个好友分组列表
                mApiFactory.getCategoryList()
                        .filter(new Func1<CategoryListData, Boolean>() {
                            @Override
                            public Boolean call(CategoryListData categoryListData) {
                                // A null response or a null categorys list stops the chain.
                                // Nothing is written and the hash is not saved.
                                return categoryListData != null && categoryListData.categorys != null;
                            }
                        })
                        .map(new Func1<CategoryListData, List<Category>>() {
                            @Override
                            public List<Category> call(CategoryListData categoryListData) {
                                // A new CategoryMapper is built per response, and the mapped list
                                // goes whole to deleteAndInsert.
                                return new CategoryMapper().convertFrom(categoryListData.categorys);
                            }
                        })
                        .flatMap(new Func1<List<Category>, Observable<Boolean>>() {
                            @Override
                            public Observable<Boolean> call(List<Category> categorys) {
                                // deleteAndInsert receives the Category class along with the new
                                // rows. Its Boolean decides below whether the event is posted and
                                // the hash saved.
                                return DatabaseFactory.getCategoryDao().deleteAndInsert(Category.class, categorys);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SyncDataSubscriber<Boolean>() {
                            @Override
                            protected void _onNext(Boolean aBoolean) {
                                LogUtil.i("同步好友分组列表 ===》 成功：" + aBoolean);
                                if (aBoolean) {
                                    // The event is posted before saveApiLog runs, and saveApiLog
                                    // does not block. Listeners may therefore reload before the
                                    // new hash record is stored.
                                    RxBus.getInstance().post("event_refresh_friend_category_list", true);
                                    saveApiLog("friend_category_list", resultHashCode);
                                }
                            }
                        });
            }
        });
    }

    /**
     * 同步群列表
     */
    private void syncGroupList() {
        // The group list sync runs in stages, each started from the previous stage's onNext. First
        // a hash check with type 3, then a timestamp diff between stored groups and the server
        // list. Groups gone from the server are deleted next, and new or changed groups are then
        // fetched and written in batches. Deletion completes before any fetch begins, and the hash
        // is stored only after every batch reports success.
        LogUtil.i(TAG, "cloudz 同步群组列表 ===》 开始");
        compareHashCode("group_list", 3).subscribe(new SyncDataSubscriber<String>() {
            @Override
            protected void _onNext(final String resultHashCode) {
                LogUtil.i(TAG, "cloudz 同步群组列表 ===》 比较后的散列码：" + resultHashCode);
                Observable.zip(
                        //获取数据库里的群时间戳列表
                        DatabaseFactory.getGroupDao().queryGroupList().map(new Func1<List<Group>, List<GroupUpdateTimeData.GroupUpdateTime>>() {
                            @Override
                            public List<GroupUpdateTimeData.GroupUpdateTime> call(List<Group> groupList) {
                                List<GroupUpdateTimeData.GroupUpdateTime> updateTimeList = new ArrayList<>();
                                if (groupList != null && !groupList.isEmpty()) {
                                    for (Group group : groupList) {
                                        GroupUpdateTimeData.GroupUpdateTime updateTime = new GroupUpdateTimeData().new GroupUpdateTime();
                                        updateTime.groupId = group.realmGet$groupId();
                                        updateTime.updateTimestamp = group.realmGet$updateTimestamp();
                                        updateTimeList.add(updateTime);
                                    }
                                }
                                return updateTimeList;
                            }
                        }),
                        //从服务器获取群时间戳列表数据
                        mApiFactory.getGroupUpdateTimestampList().map(new Func1<GroupUpdateTimeData, List<GroupUpdateTimeData.GroupUpdateTime>>() {
                            @Override
                            public List<GroupUpdateTimeData.GroupUpdateTime> call(GroupUpdateTimeData data) {
                                if (data == null) return null;
                                return data.list;
                            }
                        }),
                        //然后比较两个列表的时间戳之间的差异
                        new Func2<List<GroupUpdateTimeData.GroupUpdateTime>, List<GroupUpdateTimeData.GroupUpdateTime>, Map<String, List<Long>>>() {
                            @Override
                            public Map<String, List<Long>> call(List<GroupUpdateTimeData.GroupUpdateTime> localUpdateTimeList, List<GroupUpdateTimeData.GroupUpdateTime> serverUpdateTimeList) {
                                // localUpdateTimeList is never null, because the local map above
                                // always returns a list, possibly empty.
                                // A null server list is treated as empty. Every local group then
                                // lands in deleteById and nothing is updated.
                                if (serverUpdateTimeList == null) serverUpdateTimeList = new ArrayList<>();

                                LogUtil.i(TAG, "cloudz 同步群组列表 ===》 本地返回的时间戳：updateTimeList1 size="
                                        + localUpdateTimeList.size());
                                LogUtil.i(TAG, "cloudz 同步群组列表 ===》 服务器回的时间戳：updateTimeList2 size="
                                        + serverUpdateTimeList.size());

                                // The subscriber below reads back the keys "update" and
                                // "deleteById". Both lists are always put into the map, possibly
                                // empty.
                                Map<String, List<Long>> resultListMap = new HashMap<>();

                                // The copy starts by assuming every server group must be fetched,
                                // and entries with equal timestamps are removed as the loops run.
                                // Example: local {1:100, 2:200, 3:300} and server {1:100, 2:250,
                                // 4:400}. Group 1 is removed from the copy, group 2 stays because
                                // its timestamp differs, and group 3 is not on the server. The
                                // result is update [2, 4] and deleteById [3].
                                List<GroupUpdateTimeData.GroupUpdateTime> updateList = new ArrayList<>(serverUpdateTimeList);
                                List<Long> deleteByIdList = new ArrayList<>();
                                List<Long> updateIds = new ArrayList<>();

                                // The nested scan makes local count times server count
                                // comparisons. For each local group, isContains records whether
                                // the server still lists that group id.
                                if (localUpdateTimeList != null && !localUpdateTimeList.isEmpty()) {
                                    for (GroupUpdateTimeData.GroupUpdateTime localUpdateTime : localUpdateTimeList) {
                                        boolean isContains = false;
                                        for (GroupUpdateTimeData.GroupUpdateTime serverUpdateTime : serverUpdateTimeList) {
                                            if (localUpdateTime.groupId == (serverUpdateTime.groupId)) {
                                                isContains = true;
                                                //比较时间戳，同一个group的updateTimestamp相同，说明不需要重复请求
                                                if (localUpdateTime.updateTimestamp == serverUpdateTime.updateTimestamp) {
                                                    // List.remove(Object) drops the first element equal
                                                    // to serverUpdateTime. The copy holds the same entries as
                                                    // serverUpdateTimeList, so this takes that server entry
                                                    // out of the fetch set.
                                                    updateList.remove(serverUpdateTime);
                                                }
                                            }
                                        }

                                        // A local group the server no longer lists is queued for
                                        // deletion. It cannot also land in update, because update
                                        // ids come only from the server list.
                                        if (!isContains) {
                                            deleteByIdList.add(localUpdateTime.groupId);
                                        }
                                    }
                                }

                                // What remains in the copy is either new on the server or has a
                                // different timestamp. Only the ids are kept; the timestamps are
                                // dropped.
                                if (!updateList.isEmpty()) {
                                    for (GroupUpdateTimeData.GroupUpdateTime time : updateList) {
                                        updateIds.add(time.groupId);
                                    }
                                }

                                resultListMap.put("update", updateIds);
                                resultListMap.put("deleteById", deleteByIdList);
                                return resultListMap;
                            }
                        }
                ).subscribe(new SyncDataSubscriber<Map<String, List<Long>>>() {
                    @Override
                    protected void _onNext(final Map<String, List<Long>> resultListMap) {
                        // Deletion runs first, and the update stage is nested in its onNext. If
                        // deleteGroupListReturnGroupCubes emits nothing, the changed groups are
                        // never fetched and the hash is not saved.
                        final List<Long> deleteIds = resultListMap.get("deleteById");
                        LogUtil.i(TAG, "cloudz 同步群组列表 ===》 需要删除的数据：" + deleteIds);

                        // The DAO returns the cubes of the removed groups, and those same groups
                        // are then removed on the Cube side.
                        DatabaseFactory.getGroupDao().deleteGroupListReturnGroupCubes(deleteIds)
                                .doOnNext(new Action1<ArrayList<String>>() {
                                    @Override
                                    public void call(ArrayList<String> groupCubes) {
                                        // The Cube call is skipped when the returned list is null
                                        // or empty.
                                        if (groupCubes != null && groupCubes.size() > 0) {
                                            SyncCubeDataManager.getInstance().deleteCubeGroupList(groupCubes);
                                        }
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new SyncDataSubscriber<ArrayList<String>>() {
                                    @Override
                                    protected void _onNext(ArrayList<String> strings) {
                                        // The update ids come from the captured map, not from this
                                        // onNext's argument. That argument holds the deleted cubes
                                        // and is not used here.
                                        final List<Long> updateIds = resultListMap.get("update");
                                        LogUtil.i(TAG, "cloudz 同步群组列表 ===》 需要更新的数据：updateIds size=" + updateIds.size());
                                        if (!updateIds.isEmpty()) {
                                            // Splits the ids with a size argument of 20, so each
                                            // request carries a bounded id array. The success
                                            // check later counts the results against the number of
                                            // sublists.
                                            final List<List<Long>> splitUpdateIds = CollectionUtil.getSubList(updateIds, 20);
                                            LogUtil.i(TAG, "cloudz 同步群组列表 ===》 需要更新的数据：splitUpdateIds size" + splitUpdateIds.size()
                                                    + " updateIds size=" + updateIds.size());

                                            //每20个一组分批获取群信息
                                            Observable.from(splitUpdateIds)
                                                    .flatMap(new Func1<List<Long>, Observable<Boolean>>() {
                                                        @Override
                                                        public Observable<Boolean> call(List<Long> updateIds) {
                                                            // Each batch is sent as a JSONArray of ids. A null
                                                            // response or a null groups list is filtered out, so
                                                            // that batch contributes no result to toList.
                                                            return mApiFactory.queryGroupListByIdList(new JSONArray(updateIds))
                                                                    .filter(new Func1<GroupListData2, Boolean>() {
                                                                        @Override
                                                                        public Boolean call(GroupListData2 data) {
                                                                            return data != null && data.groups != null;
                                                                        }
                                                                    })
                                                                    .map(new Func1<GroupListData2, List<Group>>() {
                                                                        @Override
                                                                        public List<Group> call(GroupListData2 data) {
                                                                            // The shared mGroupMapper converts the server groups
                                                                            // into Group rows.
                                                                            return mGroupMapper.convertFrom(data.groups);
                                                                        }
                                                                    })
                                                                    .flatMap(new Func1<List<Group>, Observable<List<Group>>>() {
                                                                        @Override
                                                                        public Observable<List<Group>> call(final List<Group> groups) {
                                                                            // Writes the batch and then maps the write result
                                                                            // back to the batch itself, so the next stage can
                                                                            // walk the groups. The Boolean from this write is
                                                                            // discarded.
                                                                            return DatabaseFactory.getGroupDao()
                                                                                    .insertOrUpdate(groups)
                                                                                    .map(new Func1<Boolean, List<Group>>() {
                                                                                        @Override
                                                                                        public List<Group> call(Boolean aBoolean) {
                                                                                            return groups;
                                                                                        }
                                                                                    });
                                                                        }
                                                                    })
                                                                    //开始同步群成员
                                                                    .doOnNext(new Action1<List<Group>>() {
                                                                        @Override
                                                                        public void call(List<Group> groups) {
                                                                            // Starts a member sync for each written group.
                                                                            // syncGroupMemberListByCube looks the group up
                                                                            // locally by cube, and the write just before this
                                                                            // step makes that lookup succeed. These member syncs
                                                                            // run on their own and do not affect this batch's
                                                                            // result.
                                                                            for (Group group : groups) {
                                                                                LogUtil.i(TAG, "cloudz 同步列表已成功 同步群成员 cube=" + group.realmGet$cube());
                                                                                syncGroupMemberListByCube(group.realmGet$cube());
                                                                            }
                                                                        }
                                                                    })
                                                                    .flatMap(new Func1<List<Group>, Observable<Boolean>>() {
                                                                        @Override
                                                                        public Observable<Boolean> call(final List<Group> groups) {
                                                                            // The batch is written a second time. This write's
                                                                            // Boolean is the batch result, and the Cube-side
                                                                            // group list is updated through syncCubeGroupList
                                                                            // once it emits.
                                                                            return DatabaseFactory.getGroupDao()
                                                                                    .insertOrUpdate(groups)
                                                                                    .doOnNext(new Action1<Boolean>() {
                                                                                        @Override
                                                                                        public void call(Boolean aBoolean) {
                                                                                            syncCubeGroupList(groups);
                                                                                        }
                                                                                    });
                                                                        }
                                                                    });
                                                        }
                                                    }).subscribeOn(RxSchedulers.getInstance().getContactScheduler())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .doOnNext(new Action1<Boolean>() {
                                                        @Override
                                                        public void call(Boolean aBoolean) {
                                                            // Results arrive on the main thread because of
                                                            // observeOn above. The batch requests themselves are
                                                            // subscribed on the contact scheduler from
                                                            // RxSchedulers.
                                                            LogUtil.i(TAG, " updateIds != null cloudz 同步群组列表成功 ===》 成功：" + aBoolean);
                                                            // This runs once per batch that reports true, so the
                                                            // refresh event can repeat within one sync.
                                                            if (aBoolean) {
                                                                RxBus.getInstance().post("event_refresh_group_list", true);
                                                            }
                                                        }
                                                    })
                                                    .toList()
                                                    .subscribe(new SyncDataSubscriber<List<Boolean>>() {
                                                        @Override
                                                        protected void _onNext(List<Boolean> results) {
                                                            // The hash is saved only when every batch was written.
                                                            if (results.size() == splitUpdateIds.size() && !results.contains(false)) {
                                                                // Example with three sublists: results [true, true],
                                                                // where one batch was filtered out, fail the size
                                                                // check. Results [true, false, true] fail the
                                                                // contains check. Either way the stored hash stays
                                                                // old, so the next run sees a mismatch and diffs
                                                                // again.
                                                                saveApiLog("group_list", resultHashCode);
                                                            }
                                                        }
                                                    });
                                        } else {
                                            // With nothing to fetch, the sync counts as done at
                                            // once. The refresh event and hash record follow the
                                            // deletion stage without checking what it returned.
                                            LogUtil.i(TAG, "cloudz 同步群组列表成功 ===》 成功：");
                                            RxBus.getInstance().post("event_refresh_group_list", true);
                                            saveApiLog("group_list", resultHashCode);
                                        }
                                    }
                                });
                    }
                });
            }
        });
    }

    /**
     * 同步手机通讯录列表
     */
    private void syncMobileContactList() {
        // Follows the same staged shape as the group list sync, but for contacts, with hash type 4
        // and contactId as the key. It diffs timestamps, deletes contacts missing from the server,
        // then fetches changed ones in sublists built with the same size argument.
        LogUtil.i(TAG, "同步手机通讯录列表 ===》 开始");
        compareHashCode("mobile_contact_list", 4).subscribe(new SyncDataSubscriber<String>() {
            @Override
            protected void _onNext(final String resultHashCode) {
                LogUtil.i(TAG, "同步手机通讯录列表 ===》 比较后的散列码：" + resultHashCode);
                Observable.zip(
                        //查询本地通讯录时间戳列表
                        DatabaseFactory.getContactDao().queryContactList().map(new Func1<List<Contact>, List<ContactUpdateTimeData.ContactUpdateTime>>() {
                            @Override
                            public List<ContactUpdateTimeData.ContactUpdateTime> call(List<Contact> contactList) {
                                List<ContactUpdateTimeData.ContactUpdateTime> updateTimeList = new ArrayList<>();
                                if (contactList != null && !contactList.isEmpty()) {
                                    for (Contact contact : contactList) {
                                        ContactUpdateTimeData.ContactUpdateTime updateTime = new ContactUpdateTimeData().new ContactUpdateTime();
                                        updateTime.contactId = contact.realmGet$contactId();
                                        updateTime.updateTimestamp = contact.realmGet$updateTimestamp();
                                        updateTimeList.add(updateTime);
                                    }
                                }
                                return updateTimeList;
                            }
                        }),
                        //查询服务器通讯录时间戳列表
                        mApiFactory.getContactUpdateTimestampList().map(new Func1<ContactUpdateTimeData, List<ContactUpdateTimeData.ContactUpdateTime>>() {
                            @Override
                            public List<ContactUpdateTimeData.ContactUpdateTime> call(ContactUpdateTimeData contactUpdateTimeData) {
                                if (contactUpdateTimeData == null) {
                                    return null;
                                }
                                return contactUpdateTimeData.list;
                            }
                        }),
                        //开始比较两个列表之间的差异
                        new Func2<List<ContactUpdateTimeData.ContactUpdateTime>, List<ContactUpdateTimeData.ContactUpdateTime>, Map<String, List<Long>>>() {
                            @Override
                            public Map<String, List<Long>> call(List<ContactUpdateTimeData.ContactUpdateTime> localUpdateTimeList, List<ContactUpdateTimeData.ContactUpdateTime> serverUpdateTimeList) {
                                //本地数据库的时间戳列表
                                LogUtil.i(TAG, "同步手机通讯录列表 ===》 本地返回的时间戳：" + localUpdateTimeList);
                                //服务器的时间戳列表
                                LogUtil.i(TAG, "同步手机通讯录列表 ===》 服务器回的时间戳：" + serverUpdateTimeList);

                                Map<String, List<Long>> resultListMap = new HashMap<>();

                                if (serverUpdateTimeList == null) serverUpdateTimeList = new ArrayList<>();

                                // Worked case: local {10:5, 11:7} and server {10:5, 12:9}. Contact
                                // 10 is removed from the copy, leaving updateList [12], and
                                // contact 11 goes to deleteById.
                                List<ContactUpdateTimeData.ContactUpdateTime> updateList = new ArrayList<>(serverUpdateTimeList);

                                //需要更新的列表集合
                                List<Long> updateIds = new ArrayList<>();
                                //需要删除的列表集合
                                List<Long> deleteByIdList = new ArrayList<>();

                                //开始筛选需要更新或者删除的数据
                                if (localUpdateTimeList != null && !localUpdateTimeList.isEmpty()) {
                                    for (ContactUpdateTimeData.ContactUpdateTime localUpdateTime : localUpdateTimeList) {
                                        boolean isContains = false;
                                        for (ContactUpdateTimeData.ContactUpdateTime serverUpdateTime : serverUpdateTimeList) {
                                            if (localUpdateTime.contactId == (serverUpdateTime.contactId)) {
                                                isContains = true;
                                                //比较时间戳，同一个contact的updateTimestamp相同，说明不需要重复请求
                                                if (localUpdateTime.updateTimestamp == serverUpdateTime.updateTimestamp) {
                                                    // Removes by element from the copy while the loop
                                                    // walks the original server list. Removing from the
                                                    // list being iterated would break the iteration.
                                                    updateList.remove(serverUpdateTime);
                                                }
                                            }
                                        }

                                        if (!isContains) {
                                            deleteByIdList.add(localUpdateTime.contactId);
                                        }
                                    }
                                }

                                //剩下的即为需要更新的数据
                                if (!updateList.isEmpty()) {
                                    for (ContactUpdateTimeData.ContactUpdateTime time : updateList) {
                                        updateIds.add(time.contactId);
                                    }
                                }

                                //需要更新的列表集合
                                resultListMap.put("update", updateIds);
                                //需要删除的列表集合
                                resultListMap.put("deleteById", deleteByIdList);
                                return resultListMap;
                            }
                        }
                ).subscribe(new SyncDataSubscriber<Map<String, List<Long>>>() {
                    @Override
                    protected void _onNext(final Map<String, List<Long>> resultListMap) {
                        // Contact deletion runs first, and the update stage is nested in its
                        // onNext, so fetching waits for the delete to emit.
                        final List<Long> deleteIds = resultListMap.get("deleteById");
                        LogUtil.i(TAG, "同步手机通讯录列表 ===》 需要删除的数据：" + deleteIds);

                        // deleteContactList receives the computed list, possibly empty. Its
                        // Boolean decides the outcome of the no-update branch below.
                        DatabaseFactory.getContactDao().deleteContactList(deleteIds)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new SyncDataSubscriber<Boolean>() {
                                    @Override
                                    protected void _onNext(Boolean aBoolean) {
                                        final List<Long> updateIds = resultListMap.get("update");
                                        LogUtil.i(TAG, "同步手机通讯录列表 ===》 需要更新的数据：" + updateIds);
                                        if (updateIds != null && !updateIds.isEmpty()) {
                                            //根据需要更新的通讯录Id列表，重新获取通讯录列表数据
                                            final List<List<Long>> splitUpdateIds = CollectionUtil.getSubList(updateIds, 20);
                                            // Each sublist becomes one request. flatMap merges the
                                            // batch results in the order they finish, not in
                                            // sublist order.
                                            Observable.from(splitUpdateIds)
                                                    .flatMap(new Func1<List<Long>, Observable<Boolean>>() {
                                                        @Override
                                                        public Observable<Boolean> call(List<Long> splitIds) {
                                                            return mApiFactory.getContactListByIdList(new JSONArray(splitIds))
                                                                    .filter(new Func1<ContactListData, Boolean>() {
                                                                        @Override
                                                                        public Boolean call(ContactListData contactListData) {
                                                                            // A null response or a null contacts list drops that
                                                                            // batch, which leaves results shorter than
                                                                            // splitUpdateIds.
                                                                            return contactListData != null && contactListData.contacts != null;
                                                                        }
                                                                    })
                                                                    .map(new Func1<ContactListData, List<Contact>>() {
                                                                        @Override
                                                                        public List<Contact> call(ContactListData contactListData) {
                                                                            // A new ContactMapper converts each batch's server
                                                                            // contacts into rows for insertOrUpdate.
                                                                            return new ContactMapper().convertFrom(contactListData.contacts);
                                                                        }
                                                                    })
                                                                    .flatMap(new Func1<List<Contact>, Observable<Boolean>>() {
                                                                        @Override
                                                                        public Observable<Boolean> call(final List<Contact> contacts) {
                                                                            //保存需要更新的通讯录列表到数据库
                                                                            return DatabaseFactory.getContactDao()
                                                                                    .insertOrUpdate(contacts);
                                                                        }
                                                                    });
                                                        }
                                                    }).observeOn(AndroidSchedulers.mainThread())
                                                    .doOnNext(new Action1<Boolean>() {
                                                        @Override
                                                        public void call(Boolean isUpdateSuccess) {
                                                            LogUtil.i("同步手机通讯录列表成功 ===》 成功：" + isUpdateSuccess);
                                                            // This runs once per batch that reports true, so the
                                                            // event can repeat within one sync.
                                                            if (isUpdateSuccess) {
                                                                RxBus.getInstance().post("event_refresh_mobile_contact_list", true);
                                                            }
                                                        }
                                                    })
                                                    .toList()
                                                    .subscribe(new SyncDataSubscriber<List<Boolean>>() {
                                                        @Override
                                                        protected void _onNext(List<Boolean> results) {
                                                            // The hash is saved only when every batch was written.
                                                            if (results.size() == splitUpdateIds.size() && !results.contains(false)) {
                                                                // With two sublists, the record is saved only when
                                                                // results holds exactly two true values.
                                                                saveApiLog("mobile_contact_list", resultHashCode);
                                                            }
                                                        }
                                                    });
                                        } else {
                                            // Unlike the group list path, this branch checks the
                                            // deletion result. If deleteContactList emits false,
                                            // neither the event nor the hash record is written, so
                                            // the next run repeats the diff.
                                            LogUtil.i(TAG, "同步手机通讯录表成功 ===》 成功：" + aBoolean);
                                            if (aBoolean) {
                                                RxBus.getInstance().post("event_refresh_mobile_contact_list", true);
                                                saveApiLog("mobile_contact_list", resultHashCode);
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
     * 同步用户详情：查询用户ID
     */
    private void syncUserDetailById(final long userId) {
        // Compares one user by update timestamp instead of a hash. The stored user and the server
        // user are fetched together, and the server copy is written only when there is no local
        // copy or the timestamps differ. Example: stored 1000 and server 1000 emit nothing. A
        // server timestamp of 1200 is written, mirrored to Cube and announced.
        LogUtil.i(TAG, "同步用户详情 ===》 开始userId：" + userId);
        // The ApiLog key is built per user id, so each user has a separate last-sync record.
        final String apiKey = "user_detail_" + userId;

        Observable.zip(
                //查询本地数据库的用户信息
                DatabaseFactory.getUserDao().queryUserById(userId),
                //查询服务器的用户信息
                mApiFactory.queryUserById(userId).map(new Func1<UserData.User, User>() {
                    @Override
                    public User call(UserData.User user) {
                        return user != null ? mUserMapper.covertFrom(user) : null;
                    }
                }),
                //开始比较用户信息
                new Func2<User, User, User>() {
                    @Override
                    public User call(User localUser, User serverUser) {
                        LogUtil.i(TAG, "同步用户详情 ===》 本地用户信息：" + localUser);
                        LogUtil.i(TAG, "同步用户详情 ===》 服务器用户信息：" + serverUser);

                        // No server user means nothing is written, even when a local copy exists;
                        // the local row is left as it is.
                        if (serverUser == null) return null;

                        if (localUser != null) {
                            // Equal timestamps mean the stored copy is current. Any difference,
                            // older or newer, makes the server copy win.
                            if (localUser.realmGet$updateTimestamp() == serverUser.realmGet$updateTimestamp()) {
                                LogUtil.i(TAG, "时间戳相同 ===》 -----" + localUser.realmGet$updateTimestamp());
                                LogUtil.i(TAG, "时间戳相同 ===》 -----" + serverUser.realmGet$updateTimestamp());
                                LogUtil.i(TAG, "时间戳相同 ===》 " + "同步完成");
                                //都不需要更新
                                return null;
                            }
                        }
                        return serverUser;
                    }
                }
        ).filter(new Func1<User, Boolean>() {
            @Override
            public Boolean call(User user) {
                // Drops the null markers from the comparison, so only users that need a write
                // continue.
                return user != null;
            }
        }).subscribeOn(RxSchedulers.getInstance().getRecentsessionLooper())
                .subscribe(new SyncDataSubscriber<User>() {
                    @Override
                    protected void _onNext(final User resultUser) {
                        LogUtil.i(TAG, "同步用户详情 ===》 比较后的用户信息：" + resultUser);

                        // When the synced user is the signed-in user, the copy kept by SpUtil is
                        // replaced as well, so readers of SpUtil see the new fields. This
                        // dereferences SpUtil.getUser(), so a signed-in user must be stored.
                        if (resultUser.realmGet$userId() == SpUtil.getUser().realmGet$userId()) {
                            SpUtil.setUser(resultUser);
                            LogUtil.i(TAG, "11111111111111111：" + resultUser.toString());
                        }

                        //更新到数据库
                        DatabaseFactory.getUserDao().insertOrUpdate(resultUser)
                                .doOnNext(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean aBoolean) {
                                        // The Cube-side user is refreshed once the write emits,
                                        // whatever its Boolean, because doOnNext runs for every
                                        // emitted value.
                                        syncCubeUser(resultUser);
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new SyncDataSubscriber<Boolean>() {
                                    @Override
                                    protected void _onNext(Boolean aBoolean) {
                                        LogUtil.i("同步用户详情 ===》 成功：" + aBoolean);
                                        // Refreshes both the user detail and the friend category
                                        // lists. The ApiLog row gets the current time with an
                                        // empty hash, because this path compares timestamps, not
                                        // hashes.
                                        if (aBoolean) {
                                            RxBus.getInstance().post("event_refresh_user_detail", true);
                                            RxBus.getInstance().post("event_refresh_friend_category_list", true);
                                            saveApiLog(apiKey, "");
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * 同步用户详情：查询用户cube
     */
    private void syncUserDetailByCube(final String userCube) {
        // The cube-keyed twin of syncUserDetailById. It runs the same comparison and write, but
        // reads the stored user with queryUserByCube and builds the ApiLog key from the cube
        // string. Its subscription runs on the contact scheduler, where the id variant uses
        // getRecentsessionLooper.
        LogUtil.i(TAG, "同步用户详情 ===》 开始userCube：" + userCube);
        final String apiKey = "user_detail_" + userCube;

        Observable.zip(

                //查询本地数据库的用户信息
                DatabaseFactory.getUserDao().queryUserByCube(userCube),

                //查询服务器的用户信息
                mApiFactory.queryUserByCube(userCube).map(new Func1<UserData.User, User>() {
                    @Override
                    public User call(UserData.User user) {
                        return user != null ? mUserMapper.covertFrom(user) : null;
                    }
                }),

                //开始比较用户信息
                new Func2<User, User, User>() {
                    @Override
                    public User call(User localUser, User serverUser) {
                        LogUtil.i(TAG, "同步用户详情 ===》 本地用户信息：" + localUser);
                        LogUtil.i(TAG, "同步用户详情 ===》 服务器用户信息：" + serverUser);

                        // As in the id variant, a missing server user ends the sync and leaves any
                        // local copy untouched.
                        if (serverUser == null) return null;

                        if (localUser != null) {
                            if (localUser.realmGet$updateTimestamp() == serverUser.realmGet$updateTimestamp()) {
                                LogUtil.i(TAG, "时间戳相同 ===》 -----" + localUser.realmGet$updateTimestamp());
                                LogUtil.i(TAG, "时间戳相同 ===》 -----" + serverUser.realmGet$updateTimestamp());
                                LogUtil.i(TAG, "时间戳相同 ===》 " + "同步完成");
                                //都不需要更新
                                return null;
                            }
                        }

                        return serverUser;
                    }
                }

        ).filter(new Func1<User, Boolean>() {
            @Override
            public Boolean call(User user) {
                return user != null;
            }
        }).subscribeOn(RxSchedulers.getInstance().getContactScheduler())
                .subscribe(new SyncDataSubscriber<User>() {
                    @Override
                    protected void _onNext(final User resultUser) {
                        LogUtil.i(TAG, "同步用户详情 ===》 比较后的用户信息：" + resultUser + "SpUtil.getUser().userId=" + SpUtil.getUser());

                        // Applies the same signed-in user check as the id variant, comparing
                        // userId values before the SpUtil copy is replaced.
                        if (resultUser.realmGet$userId() == SpUtil.getUser().realmGet$userId()) {
                            LogUtil.i(TAG, "syncUserDetailByCube ===》 比较后的用户信息：" + resultUser + Thread.currentThread().getName());
                            SpUtil.setUser(resultUser);
                        }

                        //更新到数据库
                        DatabaseFactory.getUserDao().insertOrUpdate(resultUser)
                                .doOnNext(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean aBoolean) {
                                        // Mirrors the written user to Cube, as the id variant
                                        // does, regardless of the write's Boolean.
                                        syncCubeUser(resultUser);
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new SyncDataSubscriber<Boolean>() {
                                    @Override
                                    protected void _onNext(Boolean aBoolean) {
                                        LogUtil.i(TAG, "同步用户详情 ===》 成功：" + aBoolean);
                                        // Follows up exactly as the id variant does: two refresh
                                        // events and a timestamp-only ApiLog row under the
                                        // cube-based key.
                                        if (aBoolean) {
                                            RxBus.getInstance().post("event_refresh_user_detail", true);
                                            RxBus.getInstance().post("event_refresh_friend_category_list", true);
                                            saveApiLog(apiKey, "");
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * 同步群详情：查询群Id
     */
    private void syncGroupDetailById(final long groupId) {
        // Compares one group by update timestamp and writes the server copy when it is new or
        // differs. It then mirrors the group to Cube and reads it back from the database. Only a
        // non-null read-back posts the refresh events, records the sync time and starts the member
        // list sync. The read-back, not the write's Boolean, gates that follow-up work.
        LogUtil.i("同步群组详情 ===》 开始groupId：" + groupId);
        final String apiKey = "group_detail_" + groupId;

        Observable.zip(
                //查询本地数据库的群信息
                DatabaseFactory.getGroupDao().queryGroupById(groupId),
                //查询服务器的群信息
                mApiFactory.queryGroupById(groupId).map(new Func1<GroupData, Group>() {
                    @Override
                    public Group call(GroupData groupData) {
                        // Needs both the response and its group payload. Otherwise the comparison
                        // sees null and stops.
                        return groupData != null && groupData.group != null ? mGroupMapper.convertFrom(groupData.group) : null;
                    }
                }),
                //开始比较群信息
                new Func2<Group, Group, Group>() {
                    @Override
                    public Group call(Group localGroup, Group serverGroup) {
                        LogUtil.i("同步群组详情 ===》 本地群组信息：" + localGroup);
                        LogUtil.i("同步群组详情 ===》 服务器群组信息：" + serverGroup);

                        // A null server group ends the sync without touching the local row.
                        if (serverGroup == null) return null;

                        if (localGroup != null) {
                            // Example: stored 500 and server 500 stop here. A server timestamp of
                            // 600 or 400 continues to the write.
                            if (localGroup.realmGet$updateTimestamp() == serverGroup.realmGet$updateTimestamp()) {
                                LogUtil.i("时间戳相同 ===》 " + "同步完成");
                                return null;
                            }
                        }
                        return serverGroup;
                    }
                }
        ).filter(new Func1<Group, Boolean>() {
            @Override
            public Boolean call(Group group) {
                return group != null;
            }
        }).subscribe(new SyncDataSubscriber<Group>() {
            @Override
            protected void _onNext(final Group resultGroup) {
                LogUtil.i("同步群组详情 ===》 比较后的群组信息：" + resultGroup);

                //更新到数据库
                DatabaseFactory.getGroupDao().insertOrUpdate(resultGroup)
                        .doOnNext(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                // syncCubeGroup reads the signed-in user's id from SpUtil to build
                                // the Cube group.
                                syncCubeGroup(resultGroup);
                            }
                        })
                        .flatMap(new Func1<Boolean, Observable<Group>>() {
                            @Override
                            public Observable<Group> call(Boolean aBoolean) {
                                // Reads the group back by id after the write, ignoring the write's
                                // Boolean. A null read stops the follow-up work below.
                                return DatabaseFactory.getGroupDao().queryGroupById(groupId);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SyncDataSubscriber<Group>() {
                            @Override
                            protected void _onNext(Group group) {
                                LogUtil.i("同步群组详情 ===》 成功：" + group);
                                if (group != null) {
                                    RxBus.getInstance().post("event_refresh_group_detail", true);
                                    RxBus.getInstance().post("event_refresh_group_list", true);
                                    // The member sync after this line starts only once the record
                                    // is saved, and it uses the id from the read-back group.
                                    saveApiLog(apiKey, "");
                                    //开始同步群成员
                                    syncGroupMemberListById(group.realmGet$groupId());
                                }
                            }
                        });
            }
        });
    }

    /**
     * 同步群详情：查询cube
     */
    private void syncGroupDetailByCube(String groupCube) {
        // The cube-keyed twin of syncGroupDetailById. The stored group is read by cube before and
        // after the write, but the member sync that follows is keyed on the group's id, not its
        // cube.
        LogUtil.i(TAG, "cloudz 同步群组详情 ===》 开始groupCube：" + groupCube);
        final String apiKey = "group_detail_" + groupCube;

        Observable.zip(
                //查询本地数据库的群信息
                DatabaseFactory.getGroupDao().queryGroupByCube(groupCube),
                //查询服务器的群信息
                mApiFactory.queryGroupByCube(groupCube).map(new Func1<GroupData, Group>() {
                    @Override
                    public Group call(GroupData groupData) {
                        return groupData != null && groupData.group != null ? mGroupMapper.convertFrom(groupData.group) : null;
                    }
                }),
                //开始比较群信息
                new Func2<Group, Group, Group>() {
                    @Override
                    public Group call(Group localGroup, Group serverGroup) {
                        LogUtil.i(TAG, "cloudz 同步群组详情 ===》 本地群组信息：" + localGroup);
                        LogUtil.i(TAG, "cloudz 同步群组详情 ===》 服务器群组信息：" + serverGroup);

                        if (serverGroup == null) return null;

                        if (localGroup != null) {
                            if (localGroup.realmGet$updateTimestamp() == serverGroup.realmGet$updateTimestamp()) {
                                LogUtil.i(TAG, "cloudz 时间戳相同 ===》 " + "同步完成");
                                return null;
                            }
                        }

                        return serverGroup;
                    }
                }
        ).filter(new Func1<Group, Boolean>() {
            @Override
            public Boolean call(Group group) {
                return group != null;
            }
        }).subscribe(new SyncDataSubscriber<Group>() {
            @Override
            protected void _onNext(final Group resultGroup) {
                LogUtil.i(TAG, "cloudz 同步群组详情 ===》 比较后的群组信息：" + resultGroup);
                //更新到数据库
                DatabaseFactory.getGroupDao().insertOrUpdate(resultGroup)
                        .doOnNext(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                syncCubeGroup(resultGroup);
                            }
                        })
                        .flatMap(new Func1<Boolean, Observable<Group>>() {
                            @Override
                            public Observable<Group> call(Boolean aBoolean) {
                                // Reads the enclosing groupCube parameter, which Java allows
                                // because the parameter is never reassigned.
                                return DatabaseFactory.getGroupDao().queryGroupByCube(groupCube);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SyncDataSubscriber<Group>() {
                            @Override
                            protected void _onNext(Group group) {
                                LogUtil.i("同步群组详情 ===》 成功：" + group);
                                if (group != null) {
                                    RxBus.getInstance().post("event_refresh_group_detail", true);
                                    RxBus.getInstance().post("event_refresh_group_list", true);
                                    // Records the sync time under the cube-based key, then hands
                                    // over to the id-based member sync, whose hash record is kept
                                    // under the id.
                                    saveApiLog(apiKey, "");
                                    //开始同步群成员
                                    syncGroupMemberListById(group.realmGet$groupId());
                                }
                            }
                        });
            }
        });
    }

    /**
     * 同步群成员列表：查询群Id
     */
    private void syncGroupMemberListById(final long groupId) {
        // Syncs one group's member list with both checks: a per-group hash from
        // compareGroupMemberListHashCode, then a per-member timestamp diff keyed on userId.
        // Members missing from the server are deleted for this group. Changed or new members are
        // fetched in a single request without sublists, then written and mirrored to Cube. The
        // hash is saved after a successful write.
        LogUtil.i("TAG", "同步群组成员列表 ===》 开始groupId：" + groupId);
        // The same per-group key goes to the hash comparison and to saveApiLog, so a saved hash is
        // found by the next comparison.
        final String apiKey = "group_member_list_" + groupId;
        //比较散列码
        compareGroupMemberListHashCode(apiKey, groupId).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(new SyncDataSubscriber<String>() {
            @Override
            protected void _onNext(final String resultHashCode) {
                // Runs after the hash comparison, which is subscribed on Schedulers.io().
                // resultHashCode is kept for saveApiLog at the end of the chain.
                LogUtil.i("TAG", "同步群组成员列表 ===》 比较后的散列码：" + resultHashCode);

                Observable.zip(
                        //查询本地数据库的成员信息
                        DatabaseFactory.getGroupMemberDao().queryGroupMemberList(groupId).map(new Func1<List<GroupMember>, List<UserUpdateTimeData.UserUpdateTime>>() {
                            @Override
                            public List<UserUpdateTimeData.UserUpdateTime> call(List<GroupMember> groupMemberList) {
                                // Each stored member becomes a UserUpdateTime whose userId is
                                // taken from memberId, so local and server entries compare on the
                                // same id.
                                List<UserUpdateTimeData.UserUpdateTime> updateTimeList = new ArrayList<>();
                                if (groupMemberList != null && !groupMemberList.isEmpty()) {
                                    for (GroupMember groupMember : groupMemberList) {
                                        UserUpdateTimeData.UserUpdateTime updateTime = new UserUpdateTimeData().new UserUpdateTime();
                                        updateTime.userId = groupMember.realmGet$memberId();
                                        updateTime.updateTimestamp = groupMember.realmGet$updateTimestamp();
                                        updateTimeList.add(updateTime);
                                    }
                                }
                                return updateTimeList;
                            }
                        }),
                        //查询服务器的成员时间戳列表
                        mApiFactory.getGroupMemberUpdateTimestampList(groupId).map(new Func1<UserUpdateTimeData, List<UserUpdateTimeData.UserUpdateTime>>() {
                            @Override
                            public List<UserUpdateTimeData.UserUpdateTime> call(UserUpdateTimeData data) {
                                // Maps a null response to null. The diff treats that as an empty
                                // list, which then deletes every stored member of the group.
                                if (data == null) {
                                    return null;
                                }
                                return data.list;
                            }
                        }),
                        //开始比较取出时间戳不一样的数据
                        new Func2<List<UserUpdateTimeData.UserUpdateTime>, List<UserUpdateTimeData.UserUpdateTime>, Map<String, List<Long>>>() {
                            @Override
                            public Map<String, List<Long>> call(List<UserUpdateTimeData.UserUpdateTime> localUpdateTimeList, List<UserUpdateTimeData.UserUpdateTime> serverUpdateTimeList) {

                                //本地数据库的时间戳列表
                                LogUtil.i("TAG", "同步群组成员列表 ===》 本地返回的时间戳：" + localUpdateTimeList);
                                //服务器的时间戳列表
                                LogUtil.i("TAG", "同步群组成员列表 ===》 服务器回的时间戳：" + serverUpdateTimeList);

                                Map<String, List<Long>> resultListMap = new HashMap<>();

                                if (serverUpdateTimeList == null) serverUpdateTimeList = new ArrayList<>();

                                // Example: stored members {7:1, 8:2} and server {7:1, 9:3} give
                                // update [9] and delete [8]. Member 7 matches on both id and
                                // timestamp, so it is skipped.
                                List<UserUpdateTimeData.UserUpdateTime> updateList = new ArrayList<>(serverUpdateTimeList);
                                List<Long> reqUpdateIds = new ArrayList<>();
                                List<Long> deleteIds = new ArrayList<>();

                                if (localUpdateTimeList != null && !localUpdateTimeList.isEmpty()) {
                                    for (UserUpdateTimeData.UserUpdateTime localUpdateTime : localUpdateTimeList) {
                                        boolean isContains = false;
                                        for (UserUpdateTimeData.UserUpdateTime serverUpdateTime : serverUpdateTimeList) {
                                            if (localUpdateTime.userId == (serverUpdateTime.userId)) {
                                                isContains = true;
                                                //比较时间戳，同一个userId的updateTimestamp相同，说明不需要重复请求
                                                if (localUpdateTime.updateTimestamp == serverUpdateTime.updateTimestamp) {
                                                    updateList.remove(serverUpdateTime);
                                                }
                                            }
                                        }

                                        // A stored member the server no longer lists is queued for
                                        // deletion within this group.
                                        if (!isContains) {
                                            deleteIds.add(localUpdateTime.userId);
                                        }
                                    }
                                }

                                if (!updateList.isEmpty()) {
                                    for (UserUpdateTimeData.UserUpdateTime time : updateList) {
                                        reqUpdateIds.add(time.userId);
                                    }
                                }

                                resultListMap.put("update", reqUpdateIds);
                                resultListMap.put("deleteById", deleteIds);
                                return resultListMap;
                            }
                        }
                ).subscribe(new SyncDataSubscriber<Map<String, List<Long>>>() {
                    @Override
                    protected void _onNext(final Map<String, List<Long>> resultListMap) {
                        // Deletion comes first and the fetch is nested in its onNext, the same
                        // ordering the list syncs use.
                        final List<Long> deleteIds = resultListMap.get("deleteById");
                        LogUtil.i("TAG", "同步群组成员列表 ===》 需要删除的数据：" + deleteIds);

                        DatabaseFactory.getGroupMemberDao().deleteGroupMemberList(groupId, deleteIds)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new SyncDataSubscriber<Boolean>() {
                                    @Override
                                    protected void _onNext(Boolean aBoolean) {
                                        final List<Long> updateIds = resultListMap.get("update");
                                        LogUtil.i("TAG", "同步群组成员列表 ===》 需要更新的数据：" + updateIds);
                                        // All changed ids go in one request, unlike the group and
                                        // contact lists, which split their ids into sublists.
                                        if (updateIds != null && !updateIds.isEmpty()) {
                                            mApiFactory.queryGroupMemberListByIds(groupId, new JSONArray(updateIds))
                                                    .filter(new Func1<GroupMemberListData, Boolean>() {
                                                        @Override
                                                        public Boolean call(GroupMemberListData data) {
                                                            return data != null && data.members != null;
                                                        }
                                                    })
                                                    .map(new Func1<GroupMemberListData, List<GroupMember>>() {
                                                        @Override
                                                        public List<GroupMember> call(GroupMemberListData data) {
                                                            // The member payloads come without their group, so
                                                            // each one is stamped with the response's groupId
                                                            // and groupCube before mapping. The new list holds
                                                            // the same member objects, so the stamping also
                                                            // changes the objects in data.members.
                                                            List<GroupMemberData.GroupMember> groupMemberList = new ArrayList<>();
                                                            groupMemberList.addAll(data.members);
                                                            for (GroupMemberData.GroupMember member : groupMemberList) {
                                                                member.groupId = data.groupId;
                                                                member.groupCube = data.groupCube;
                                                            }

                                                            // Uses the shared mGroupMemberMapper; the cube
                                                            // variant below builds a fresh mapper instead.
                                                            return mGroupMemberMapper.convertFrom(groupMemberList);
                                                        }
                                                    })
                                                    .flatMap(new Func1<List<GroupMember>, Observable<Boolean>>() {
                                                        @Override
                                                        public Observable<Boolean> call(final List<GroupMember> groupMemberList) {
                                                            return DatabaseFactory.getGroupMemberDao()
                                                                    .insertOrUpdate(groupMemberList)
                                                                    .doOnNext(new Action1<Boolean>() {
                                                                        @Override
                                                                        public void call(Boolean aBoolean) {
                                                                            // Cube-side members are refreshed once the write
                                                                            // emits, whatever its Boolean.
                                                                            syncCubeGroupMemberList(groupMemberList);
                                                                        }
                                                                    });
                                                        }
                                                    })
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new SyncDataSubscriber<Boolean>() {
                                                        @Override
                                                        protected void _onNext(Boolean isUpdateSuccess) {
                                                            LogUtil.i("TAG", "同步群组成员列表 ===》 成功：" + isUpdateSuccess);
                                                            // A true write posts the member and detail refresh
                                                            // events and stores the new hash. A false write
                                                            // leaves the old hash, so the next comparison still
                                                            // differs and the sync repeats.
                                                            if (isUpdateSuccess) {
                                                                RxBus.getInstance().post("event_refresh_group_member_list", true);
                                                                RxBus.getInstance().post("event_refresh_group_detail", true);
                                                                saveApiLog(apiKey, resultHashCode);
                                                            }
                                                        }
                                                    });
                                        } else {
                                            LogUtil.i("同步群组成员列表 ===》 成功：" + aBoolean);
                                            // With nothing to fetch, the deletion result alone
                                            // decides whether the events are posted and the hash
                                            // saved.
                                            if (aBoolean) {
                                                RxBus.getInstance().post("event_refresh_group_member_list", true);
                                                RxBus.getInstance().post("event_refresh_group_detail", true);
                                                saveApiLog(apiKey, resultHashCode);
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
     * 同步群成员列表：查询cube
     */
    private void syncGroupMemberListByCube(String groupCube) {
        // The cube-keyed entry to the member sync. It first needs the group in the local table to
        // learn its id, then repeats the id variant's hash check, diff, delete and fetch with that
        // id. If the group is not stored locally, the filter ends the chain and nothing is synced.
        // This variant gives its hash comparison no explicit scheduler.
        LogUtil.i(TAG, "cloudz 同步群组成员列表 ===》 开始groupCube：" + groupCube);
        // The hash record is keyed on the cube, so it is separate from the record
        // syncGroupMemberListById keeps for the same group under its id.
        final String apiKey = "group_member_list_" + groupCube;

        DatabaseFactory.getGroupDao().queryGroupByCube(groupCube)
                .filter(new Func1<Group, Boolean>() {
                    @Override
                    public Boolean call(Group group) {
                        // A null lookup ends the sync, and the server is never asked about a cube
                        // with no stored group.
                        return group != null;
                    }
                })
                .subscribe(new SyncDataSubscriber<Group>() {
                    @Override
                    protected void _onNext(final Group group) {

                        //比较散列码
                        compareGroupMemberListHashCode(apiKey, group.realmGet$groupId()).subscribe(new SyncDataSubscriber<String>() {
                            @Override
                            protected void _onNext(final String resultHashCode) {
                                // Every later step uses group.realmGet$groupId() from the stored
                                // row captured by this callback.
                                LogUtil.i(TAG, "cloudz 同步群组成员列表 ===》 比较后的散列码：" + resultHashCode);

                                Observable.zip(
                                        //查询本地数据库的成员信息
                                        DatabaseFactory.getGroupMemberDao().queryGroupMemberList(group.realmGet$groupId()).map(new Func1<List<GroupMember>, List<UserUpdateTimeData.UserUpdateTime>>() {
                                            @Override
                                            public List<UserUpdateTimeData.UserUpdateTime> call(List<GroupMember> groupMemberList) {
                                                // Applies the same reduction as the id variant:
                                                // memberId becomes userId, paired with the stored
                                                // timestamp.
                                                List<UserUpdateTimeData.UserUpdateTime> updateTimeList = new ArrayList<>();
                                                if (groupMemberList != null && !groupMemberList.isEmpty()) {
                                                    for (GroupMember groupMember : groupMemberList) {
                                                        UserUpdateTimeData.UserUpdateTime updateTime = new UserUpdateTimeData().new UserUpdateTime();
                                                        updateTime.userId = groupMember.realmGet$memberId();
                                                        updateTime.updateTimestamp = groupMember.realmGet$updateTimestamp();
                                                        updateTimeList.add(updateTime);
                                                    }
                                                }
                                                return updateTimeList;
                                            }
                                        }),
                                        //查询服务器的成员时间戳列表
                                        mApiFactory.getGroupMemberUpdateTimestampList(group.realmGet$groupId()).map(new Func1<UserUpdateTimeData, List<UserUpdateTimeData.UserUpdateTime>>() {
                                            @Override
                                            public List<UserUpdateTimeData.UserUpdateTime> call(UserUpdateTimeData data) {
                                                if (data == null) {
                                                    return null;
                                                }
                                                return data.list;
                                            }
                                        }),
                                        //开始比较取出时间戳不一样的数据
                                        new Func2<List<UserUpdateTimeData.UserUpdateTime>, List<UserUpdateTimeData.UserUpdateTime>, Map<String, List<Long>>>() {
                                            @Override
                                            public Map<String, List<Long>> call(List<UserUpdateTimeData.UserUpdateTime> localUpdateTimeList, List<UserUpdateTimeData.UserUpdateTime> serverUpdateTimeList) {

                                                //本地数据库的时间戳列表
                                                LogUtil.i(TAG, "同步群组成员列表 ===》 本地返回的时间戳：" + localUpdateTimeList);
                                                //服务器的时间戳列表
                                                LogUtil.i(TAG, "同步群组成员列表 ===》 服务器回的时间戳：" + serverUpdateTimeList);

                                                Map<String, List<Long>> resultListMap = new HashMap<>();

                                                // A null server list becomes empty, so every stored
                                                // member of the group is then queued for deletion.
                                                if (serverUpdateTimeList == null) serverUpdateTimeList = new ArrayList<>();

                                                // Runs the same diff as the id variant. Server
                                                // entries with equal timestamps leave the copy, and
                                                // local entries absent from the server are deleted.
                                                List<UserUpdateTimeData.UserUpdateTime> updateList = new ArrayList<>(serverUpdateTimeList);
                                                List<Long> updateIds = new ArrayList<>();
                                                List<Long> deleteIds = new ArrayList<>();

                                                if (localUpdateTimeList != null && !localUpdateTimeList.isEmpty()) {
                                                    for (UserUpdateTimeData.UserUpdateTime localUpdateTime : localUpdateTimeList) {
                                                        boolean isContains = false;
                                                        for (UserUpdateTimeData.UserUpdateTime serverUpdateTime : serverUpdateTimeList) {
                                                            if (localUpdateTime.userId == (serverUpdateTime.userId)) {
                                                                isContains = true;
                                                                //比较时间戳，同一个userId的updateTimestamp相同，说明不需要重复请求
                                                                if (localUpdateTime.updateTimestamp == serverUpdateTime.updateTimestamp) {
                                                                    updateList.remove(serverUpdateTime);
                                                                }
                                                            }
                                                        }

                                                        if (!isContains) {
                                                            deleteIds.add(localUpdateTime.userId);
                                                        }
                                                    }
                                                }

                                                if (!updateList.isEmpty()) {
                                                    for (UserUpdateTimeData.UserUpdateTime time : updateList) {
                                                        updateIds.add(time.userId);
                                                    }
                                                }

                                                resultListMap.put("update", updateIds);
                                                resultListMap.put("deleteById", deleteIds);
                                                return resultListMap;
                                            }
                                        }
                                ).subscribe(new SyncDataSubscriber<Map<String, List<Long>>>() {
                                    @Override
                                    protected void _onNext(final Map<String, List<Long>> resultListMap) {
                                        final List<Long> deleteIds = resultListMap.get("deleteById");
                                        LogUtil.i("TAG,同步群组成员列表 ===》 需要删除的数据：" + deleteIds);

                                        // Deletes within the stored group's id, then fetches the
                                        // remaining update ids in one request.
                                        DatabaseFactory.getGroupMemberDao().deleteGroupMemberList(group.realmGet$groupId(), deleteIds)
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new SyncDataSubscriber<Boolean>() {
                                                    @Override
                                                    protected void _onNext(Boolean aBoolean) {
                                                        final List<Long> updateIds = resultListMap.get("update");
                                                        LogUtil.i(TAG, "同步群组成员列表 ===》 需要更新的数据：" + updateIds);
                                                        if (updateIds != null && !updateIds.isEmpty()) {
                                                            mApiFactory.queryGroupMemberListByIds(group.realmGet$groupId(), new JSONArray(updateIds))
                                                                    .filter(new Func1<GroupMemberListData, Boolean>() {
                                                                        @Override
                                                                        public Boolean call(GroupMemberListData data) {
                                                                            return data != null && data.members != null;
                                                                        }
                                                                    })
                                                                    .map(new Func1<GroupMemberListData, List<GroupMember>>() {
                                                                        @Override
                                                                        public List<GroupMember> call(GroupMemberListData data) {
                                                                            // Stamps each member with the group id and cube from
                                                                            // the response before mapping, as the id variant
                                                                            // does.
                                                                            List<GroupMemberData.GroupMember> groupMemberList = new ArrayList<>();
                                                                            groupMemberList.addAll(data.members);
                                                                            for (GroupMemberData.GroupMember member : groupMemberList) {
                                                                                member.groupId = data.groupId;
                                                                                member.groupCube = data.groupCube;
                                                                            }
                                                                            // A fresh GroupMemberMapper is built for each
                                                                            // response here.
                                                                            return new GroupMemberMapper().convertFrom(groupMemberList);
                                                                        }
                                                                    })
                                                                    .flatMap(new Func1<List<GroupMember>, Observable<Boolean>>() {
                                                                        @Override
                                                                        public Observable<Boolean> call(final List<GroupMember> groupMemberList) {
                                                                            return DatabaseFactory.getGroupMemberDao()
                                                                                    .insertOrUpdate(groupMemberList)
                                                                                    .doOnNext(new Action1<Boolean>() {
                                                                                        @Override
                                                                                        public void call(Boolean aBoolean) {
                                                                                            // Cube-side members follow the write, as in the id
                                                                                            // variant.
                                                                                            syncCubeGroupMemberList(groupMemberList);
                                                                                        }
                                                                                    });
                                                                        }
                                                                    })
                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribe(new SyncDataSubscriber<Boolean>() {
                                                                        @Override
                                                                        protected void _onNext(Boolean isUpdateSuccess) {
                                                                            LogUtil.i("TAG,同步群组成员列表 ===》 成功：" + isUpdateSuccess);
                                                                            // A true write stores the cube-keyed hash record and
                                                                            // posts the member and detail refreshes.
                                                                            if (isUpdateSuccess) {
                                                                                RxBus.getInstance().post("event_refresh_group_member_list", true);
                                                                                RxBus.getInstance().post("event_refresh_group_detail", true);
                                                                                saveApiLog(apiKey, resultHashCode);
                                                                            }
                                                                        }
                                                                    });
                                                        } else {
                                                            LogUtil.i("TAG,同步群组成员列表 ===》 成功：" + aBoolean);
                                                            // With no updates, the deletion result alone decides
                                                            // whether the hash is saved.
                                                            if (aBoolean) {
                                                                RxBus.getInstance().post("event_refresh_group_member_list", true);
                                                                RxBus.getInstance().post("event_refresh_group_detail", true);
                                                                saveApiLog(apiKey, resultHashCode);
                                                            }
                                                        }
                                                    }
                                                });
                                    }
                                });
                            }
                        });
                    }
                });
    }

    /**
     * 私信同步联系人信息
     */
    private void syncCubeUser(User user) {
        // Builds the Cube user from cube, face and displayName, with a show name that prefers the
        // remark. Example: remark R and display name D give show name R; with no remark the show
        // name is D. A null user is ignored.
        if (user != null) {
            String showName = StringUtil.isEmpty(user.realmGet$remark()) ? user.realmGet$displayName() : user.realmGet$remark();
            CubeUser cubeUser = new CubeUser(user.realmGet$cube(), user.realmGet$face(), user.realmGet$displayName(), showName);
            SyncCubeDataManager.getInstance().syncCubeUser(cubeUser);
        }
    }

    /**
     * 私信同步联系人信息
     */
    private void syncCubeUserList(List<User> userList) {
        // Applies the same per-user conversion as syncCubeUser, but gathers the results so
        // SyncCubeDataManager gets a single batch call. Null or empty input makes no call.
        if (userList != null && !userList.isEmpty()) {
            List<CubeUser> cubeUserList = new ArrayList<>();
            for (User user : userList) {
                String showName = StringUtil.isEmpty(user.realmGet$remark()) ? user.realmGet$displayName() : user.realmGet$remark();
                CubeUser cubeUser = new CubeUser(user.realmGet$cube(), user.realmGet$face(), user.realmGet$displayName(), showName);
                cubeUserList.add(cubeUser);
            }
            SyncCubeDataManager.getInstance().syncCubeUserList(cubeUserList);
        }
    }

    /**
     * 私信同步群组信息
     */
    private void syncCubeGroup(Group group) {
        // The last argument comes from Group.isContainsById with the signed-in user's id from
        // SpUtil, so a signed-in user must be stored. The group's delGroup value is passed through
        // as read.
        if (group != null) {
            CubeGroup cubeGroup = new CubeGroup(group.realmGet$cube(), group.realmGet$face(), group.realmGet$groupName(), group.realmGet$delGroup(), Group.isContainsById(group, SpUtil.getUser().realmGet$userId()));
            SyncCubeDataManager.getInstance().syncCubeGroup(cubeGroup);
        }
    }

    /**
     * 私信同步群组信息
     */
    private void syncCubeGroupList(List<Group> groupList) {
        // The batch form of syncCubeGroup: one CubeGroup per group, each built with the same
        // signed-in user id, then a single syncCubeGroupList call. Null or empty input makes no
        // call.
        if (groupList != null && !groupList.isEmpty()) {
            List<CubeGroup> cubeGroupList = new ArrayList<>();
            for (Group group : groupList) {
                CubeGroup cubeGroup = new CubeGroup(group.realmGet$cube(), group.realmGet$face(), group.realmGet$groupName(), group.realmGet$delGroup(), Group.isContainsById(group, SpUtil.getUser().realmGet$userId()));
                cubeGroupList.add(cubeGroup);
            }
            SyncCubeDataManager.getInstance().syncCubeGroupList(cubeGroupList);
        }
    }

    /**
     * 私信同步群成员
     */
    public void syncCubeGroupMember(GroupMember groupMember) {
        // Builds one CubeGroupMember from the member's cube, group cube, remark and small face.
        // This is the only public Cube helper here, so outside callers can mirror a single member.
        if (groupMember != null) {
            CubeGroupMember cubeGroupMember = new CubeGroupMember(groupMember.realmGet$memberCube(), groupMember.realmGet$groupCube(), groupMember.realmGet$memberRemark(), groupMember.realmGet$smallFace());
            SyncCubeDataManager.getInstance().syncCubeGroupMember(cubeGroupMember);
        }
    }

    /**
     * 私信同步群成员列表
     */
    private void syncCubeGroupMemberList(List<GroupMember> groupMemberList) {
        // The batch form of syncCubeGroupMember, used by both member syncs after each write. Null
        // or empty input makes no call.
        if (groupMemberList != null && !groupMemberList.isEmpty()) {
            List<CubeGroupMember> cubeGroupMemberList = new ArrayList<>();
            for (GroupMember groupMember : groupMemberList) {
                CubeGroupMember cubeGroupMember = new CubeGroupMember(groupMember.realmGet$memberCube(), groupMember.realmGet$groupCube(), groupMember.realmGet$memberRemark(), groupMember.realmGet$smallFace());
                cubeGroupMemberList.add(cubeGroupMember);
            }
            SyncCubeDataManager.getInstance().syncCubeGroupMemberList(cubeGroupMemberList);
        }
    }
}
