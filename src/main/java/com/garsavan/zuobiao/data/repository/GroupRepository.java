/*
 * Loads and changes groups, group members and group notices, moving data between three places: the
 * remote API through ApiFactory, the local database through the DAOs from DatabaseFactory, and the
 * cube SDK through SyncCubeDataManager. Most read methods either try the local DAO stream first
 * and fall back to the API through concat plus first, or go straight to the API when
 * isForceRefresh is set. Remote results are converted by the two mappers, and several read paths
 * write them back to the database in a separate subscription that then posts a group event through
 * AppEventManager. Write methods call the API and, on success, ask SyncDataTask to resync data
 * under a name such as "group_detail_" plus the group id. Member lists are fetched page by page
 * through a recursive helper that follows each page's nextUserId.
 */
package com.garsavan.zuobiao.data.repository;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func1;

import com.garsavan.cubeware.data.SyncCubeDataManager;
import com.garsavan.cubeware.data.model.CubeGroup;
import com.garsavan.cubeware.data.model.CubeGroupMember;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.api.ApiFactory;
import com.garsavan.zuobiao.data.db.DatabaseFactory;
import com.garsavan.zuobiao.data.model.Group;
import com.garsavan.zuobiao.data.model.GroupMember;
import com.garsavan.zuobiao.data.model.GroupNotice;
import com.garsavan.zuobiao.data.model.RealmLong;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.model.mapper.GroupMapper;
import com.garsavan.zuobiao.data.model.mapper.GroupMemberMapper;
import com.garsavan.zuobiao.data.model.response.ApplicationListData;
import com.garsavan.zuobiao.data.model.response.BaseData;
import com.garsavan.zuobiao.data.model.response.GroupData;
import com.garsavan.zuobiao.data.model.response.GroupListData;
import com.garsavan.zuobiao.data.model.response.GroupMemberData;
import com.garsavan.zuobiao.data.model.response.GroupMemberListData;
import com.garsavan.zuobiao.data.model.response.GroupNoticeData;
import com.garsavan.zuobiao.data.model.viewmodel.GroupNotificationViewModel;
import com.garsavan.zuobiao.data.sync.SyncDataTask;
import com.garsavan.zuobiao.manager.AppEventManager;
import com.garsavan.zuobiao.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * group group_member相关的数据仓库
 */
public class GroupRepository {
    /**
     * Log tag, used by the member-list paging methods.
     */
    private static final String TAG = GroupRepository.class.getSimpleName();

    /**
     * Volatile so that a thread which sees a non-null reference from the unlocked check also sees
     * the fully constructed instance and its three fields.
     */
    private volatile static GroupRepository mInstance;
    /**
     * The API client and the two mappers are created once in the constructor and shared by every
     * call on the singleton; no method reassigns them.
     */
    private ApiFactory mApiFactory;
    private GroupMapper mGroupMapper;
    private GroupMemberMapper mGroupMemberMapper;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private GroupRepository() {
        mApiFactory = new ApiFactory();
        mGroupMapper = new GroupMapper();
        mGroupMemberMapper = new GroupMemberMapper();
    }

    public static GroupRepository getInstance() {
        // Double-checked locking: the first check skips the lock once the instance exists. The
        // second check, inside the lock, stops two threads that both saw null from each creating
        // an instance.
        if (mInstance == null) {
            synchronized (GroupRepository.class) {
                if (mInstance == null) {
                    mInstance = new GroupRepository();
                }
            }
        }
        return mInstance;
    }

    /**
     * group
     */

    //创建群
    public Observable<Group> createGroup(List<Long> memberIds) {
        // The member ids are wrapped in a JSONArray because that is the form the API call takes;
        // the same conversion is repeated in every method that receives an id list.
        JSONArray jsonArray = new JSONArray(memberIds);
        return mApiFactory.createGroup(jsonArray)
                .map(new Func1<GroupData, GroupData.Group>() {
                    @Override
                    public GroupData.Group call(GroupData groupData) {
                        // Unwraps the response envelope; the next step drops the emission if the
                        // envelope carried no group, so the mapper is never handed null here.
                        return groupData.group;
                    }
                })
                .filter(new Func1<GroupData.Group, Boolean>() {
                    @Override
                    public Boolean call(GroupData.Group groupInfo) {
                        return groupInfo != null;
                    }
                })
                .map(new Func1<GroupData.Group, Group>() {
                    @Override
                    public Group call(GroupData.Group groupInfo) {
                        return mGroupMapper.convertFrom(groupInfo);
                    }
                })
                .doOnNext(new Action1<Group>() {
                    @Override
                    public void call(Group group) {
                        // No observeOn is applied to this insert, so the group event is posted on
                        // whichever thread the insert emits its result.
                        DatabaseFactory.getGroupDao()
                                .insertOrUpdate(group)
                                .subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean aBoolean) {
                                        //事件通知群信息更新
                                        AppEventManager.getInstance().postGroupEvent();
                                    }
                                });

                    }
                });
    }

    //群解散
    public Observable<BaseData> deleteGroup(long groupId) {
        // Passes straight through to the API; no local data is deleted and no sync is started
        // here.
        return mApiFactory.deleteGroup(groupId);
    }

    //群-退出
    public Observable<BaseData> quitGroup(long groupId) {
        // Like deleteGroup, this leaves local data and sync untouched; callers get the raw
        // BaseData response.
        return mApiFactory.quitGroup(groupId);
    }

    //转让群主
    public Observable<GroupData> transferGroup(final long groupId, final long memberId) {
        // On a successful transfer the response itself is not stored. A forced resync of the group
        // detail is requested instead, so local data is refreshed from the server.
        return mApiFactory.transferGroup(groupId, memberId)
                .doOnNext(new Action1<GroupData>() {
                    @Override
                    public void call(GroupData GroupData) {
                        //标记更新群详情
                        String uniqueName = "group_detail_" + groupId;
                        // The sync name follows the "group_detail_" + groupId scheme shared with
                        // the other mutation methods. Mutation paths pass true as the last
                        // argument, while the read-and-sync paths pass false.
                        SyncDataTask.getInstance().start(uniqueName, groupId, true);
                    }
                });
    }

    /**
     * 从群id查询群
     *
     * @param isForceRefresh 是否强制从远程异步查询
     */
    public Observable<Group> queryGroupById(final long groupId, boolean isForceRefresh) {
        // The user is read once, when the method is called, so the membership check below compares
        // against whoever was stored at that moment, not at emission time.
        final User user = SpUtil.getUser();
        // The local stream is only built here; nothing runs until the combined Observable is
        // subscribed.
        Observable<Group> localDataStream = DatabaseFactory.getGroupDao().queryGroupById(groupId);
        // Remote path: unwrap the envelope, map to the model, and save it locally only when the
        // current user is a member of the group.
        Observable<Group> remoteDataStream = mApiFactory.queryGroupById(groupId)
                .map(new Func1<GroupData, GroupData.Group>() {
                    @Override
                    public GroupData.Group call(GroupData groupData) {
                        return groupData.group;
                    }
                })
                .map(new Func1<GroupData.Group, Group>() {
                    @Override
                    public Group call(GroupData.Group groupInfo) {
                        return mGroupMapper.convertFrom(groupInfo);
                    }
                })
                .doOnNext(new Action1<Group>() {
                    @Override
                    public void call(Group group) {
                        if (group != null) {
                            //只要是群成员才保存
                            boolean isGroupMember = false;
                            // Linear scan over the stored member ids. For example, members [3, 8,
                            // 12] with userId 8 sets the flag on the second entry and stops.
                            for (RealmLong realmLong : group.realmGet$members()) {
                                if (realmLong.realmGet$realmLong() == user.realmGet$userId()) {
                                    isGroupMember = true;
                                    break;
                                }
                            }
                            if (isGroupMember) {
                                // The save result is observed on the Android main thread, so the
                                // group event is posted on the UI thread.
                                DatabaseFactory.getGroupDao()
                                        .insertOrUpdate(group)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<Boolean>() {
                                            @Override
                                            public void call(Boolean aBoolean) {
                                                //事件通知群信息更新
                                                AppEventManager.getInstance().postGroupEvent();
                                            }
                                        });
                            }
                        }
                    }
                });
        // Cache-first mode: concat subscribes to the remote stream only after the local stream
        // completes. The first step stops at the first non-null group, so a local hit means no
        // network request and no save.
        if (!isForceRefresh) {
            return Observable.concat(localDataStream, remoteDataStream)
                    .first(new Func1<Group, Boolean>() {
                        @Override
                        public Boolean call(Group group) {
                            return group != null;
                        }
                    });
        } else {
            // Forced mode skips the database read entirely but still saves the result locally when
            // the user is a member.
            return remoteDataStream;
        }
    }

    /**
     * 从群cube查询群
     *
     * @param isForceRefresh 是否强制从远程异步查询
     */
    public Observable<Group> queryGroupByCube(final String cube, boolean isForceRefresh) {
        // Same flow as queryGroupById(long, boolean), keyed by the group cube instead of the
        // numeric id, for both the DAO query and the API call.
        final User user = SpUtil.getUser();
        Observable<Group> localDataStream = DatabaseFactory.getGroupDao().queryGroupByCube(cube);
        Observable<Group> remoteDataStream = mApiFactory.queryGroupByCube(cube)
                .map(new Func1<GroupData, GroupData.Group>() {
                    @Override
                    public GroupData.Group call(GroupData groupData) {
                        return groupData.group;
                    }
                })
                .map(new Func1<GroupData.Group, Group>() {
                    @Override
                    public Group call(GroupData.Group groupInfo) {
                        return mGroupMapper.convertFrom(groupInfo);
                    }
                })
                .doOnNext(new Action1<Group>() {
                    @Override
                    public void call(Group group) {
                        // Null groups from the mapper pass through to the caller unchanged but are
                        // never saved.
                        if (group != null) {
                            //只要是群成员才保存
                            boolean isGroupMember = false;
                            for (RealmLong realmLong : group.realmGet$members()) {
                                if (realmLong.realmGet$realmLong() == user.realmGet$userId()) {
                                    isGroupMember = true;
                                    break;
                                }
                            }
                            // The membership rule matches the id-based lookup: a group the current
                            // user is not in is returned but not stored.
                            if (isGroupMember) {
                                DatabaseFactory.getGroupDao()
                                        .insertOrUpdate(group)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<Boolean>() {
                                            @Override
                                            public void call(Boolean aBoolean) {
                                                //事件通知群信息更新
                                                AppEventManager.getInstance().postGroupEvent();
                                            }
                                        });
                            }
                        }
                    }
                });
        // With a local hit the remote request is never made. If neither side produces a group, the
        // stream errors rather than completing empty.
        if (!isForceRefresh) {
            return Observable.concat(localDataStream, remoteDataStream)
                    .first(new Func1<Group, Boolean>() {
                        @Override
                        public Boolean call(Group group) {
                            return group != null;
                        }
                    });
        } else {
            return remoteDataStream;
        }
    }

    //从本地数据库获取groupId
    public Observable<Long> queryGroupByCubeFromLocal(String cube) {
        // Resolves a cube to its numeric group id using only the database. The stream completes
        // without emitting when the cube has no local row.
        return DatabaseFactory.getGroupDao().queryGroupByCube(cube)
                .filter(new Func1<Group, Boolean>() {
                    @Override
                    public Boolean call(Group group) {
                        return group != null;
                    }
                })
                .map(new Func1<Group, Long>() {
                    @Override
                    public Long call(Group group) {
                        return group.realmGet$groupId();
                    }
                });
    }

    /**
     * 从群groupId查询群信息，先本地后远程
     */
    public Observable<Group> queryGroupById(final long groupId) {
        // Same cache-first lookup as the two-argument overload, but the remote branch neither
        // saves the result nor posts an event. A group found only on the server is therefore
        // returned without being stored.
        Observable<Group> localDataStream = DatabaseFactory.getGroupDao().queryGroupById(groupId);
        Observable<Group> remoteDataStream = mApiFactory.queryGroupById(groupId)
                .map(new Func1<GroupData, GroupData.Group>() {
                    @Override
                    public GroupData.Group call(GroupData groupData) {
                        return groupData.group;
                    }
                })
                .map(new Func1<GroupData.Group, Group>() {
                    @Override
                    public Group call(GroupData.Group groupInfo) {
                        return mGroupMapper.convertFrom(groupInfo);
                    }
                });
        // A local non-null group wins; otherwise the API result is used. If both are null the
        // first step raises an error.
        return Observable.concat(localDataStream, remoteDataStream)
                .first(new Func1<Group, Boolean>() {
                    @Override
                    public Boolean call(Group group) {
                        return group != null;
                    }
                });
    }

    //从本地数据库得到群信息，并立即标记单个群同步
    public Observable<Group> queryGroupAndSync(final String cube) {
        // Returns whatever the database holds now and, for each emitted group, also asks
        // SyncDataTask to refresh that group in the background, so callers can show local data at
        // once.
        return DatabaseFactory.getGroupDao()
                .queryGroupByCube(cube)
                .doOnNext(new Action1<Group>() {
                    @Override
                    public void call(Group group) {
                        //标记某个群信息同步
                        String uniqueName = "group_detail_" + cube;
                        SyncDataTask.getInstance().start(uniqueName, cube, false);
                    }
                });
    }

    //从本地数据库得到群信息
    public Observable<Group> queryGroupFromLocal(final String cube) {
        // Database read only: no network request, no sync request and no event.
        return DatabaseFactory.getGroupDao()
                .queryGroupByCube(cube);
    }

    //远程同步群信息
    public Observable<Group> queryGroupFromRemote(String cube) {
        // Remote refresh by cube that, unlike queryGroupByCube, saves every non-null group without
        // checking whether the current user is a member.
        return mApiFactory.queryGroupByCube(cube)
                .map(new Func1<GroupData, GroupData.Group>() {
                    @Override
                    public GroupData.Group call(GroupData groupData) {
                        return groupData.group;
                    }
                })
                .map(new Func1<GroupData.Group, Group>() {
                    @Override
                    public Group call(GroupData.Group groupInfo) {
                        return mGroupMapper.convertFrom(groupInfo);
                    }
                })
                .doOnNext(new Action1<Group>() {
                    @Override
                    public void call(Group group) {
                        if (group != null) {
                            // The insert runs in its own subscription; its completion is observed
                            // on the main thread, where the group event is posted for listeners to
                            // reload.
                            DatabaseFactory.getGroupDao().insertOrUpdate(group).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    //事件通知刷新群信息
                                    AppEventManager.getInstance().postGroupEvent();
                                }
                            });
                        }
                    }
                });
    }

    //获取群列表，立即标记同步群列表
    public Observable<List<Group>> queryGroupListAndSync() {
        // Emits the locally stored group list and, on each emission, requests a background sync of
        // the whole list.
        return DatabaseFactory.getGroupDao()
                .queryGroupList()
                .doOnNext(new Action1<List<Group>>() {
                    @Override
                    public void call(List<Group> groupList) {
                        // A single fixed name is used for the list sync, so repeated calls all
                        // refer to the same task name.
                        String uniqueName = "group_list";
                        SyncDataTask.getInstance().start(uniqueName, false);
                    }
                });
    }

    //获取群列表
    public Observable<List<Group>> queryGroupListFromLocal() {
        // Plain database read of all stored groups with no sync side effect.
        return DatabaseFactory.getGroupDao().queryGroupList();
    }

    //远程获取群列表，并保存到数据库
    public Observable<List<Group>> queryGroupListFromRemote() {
        // Fetches the full group list and replaces the local group table with it, then mirrors the
        // list into the cube SDK and posts a group event.
        return mApiFactory.queryGroupList()
                .map(new Func1<GroupListData, List<Group>>() {
                    @Override
                    public List<Group> call(GroupListData groupListData) {
                        // The mapper turns the whole response into a list of models in one call.
                        return mGroupMapper.convertFrom(groupListData);
                    }
                })
                .doOnNext(new Action1<List<Group>>() {
                    @Override
                    public void call(final List<Group> groupList) {
                        // The replace only runs for a non-null, non-empty list. An empty server
                        // list leaves all local groups in place, and the empty list is still
                        // emitted to the caller.
                        if (groupList != null && !groupList.isEmpty()) {
                            //更新本地群数据,先删除所有群
                            DatabaseFactory.getGroupDao()
                                    .deleteAll(Group.class)
                                    .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                                        // Delete and insert are chained through flatMap, so the
                                        // inserts start only after deleteAll has emitted. Rows for
                                        // groups missing from the new list are removed rather than
                                        // left behind.
                                        @Override
                                        public Observable<Boolean> call(Boolean aBoolean) {
                                            // Saves the new list in one batch call on the DAO.
                                            return DatabaseFactory.getGroupDao()
                                                    .insertOrUpdate(groupList);
                                        }
                                    })
                                    .doOnNext(new Action1<Boolean>() {
                                        // Runs after the insert emits, so the cube SDK copy is
                                        // built from the same list that was just written.
                                        @Override
                                        public void call(Boolean aBoolean) {
                                            //保存最新的群列表到cube sdk中
                                            List<CubeGroup> cubeGroupList = new ArrayList<>();
                                            for (Group group : groupList) {
                                                // The membership flag is computed for each group
                                                // against the current user's id. SpUtil.getUser() is
                                                // called again for every group in the loop.
                                                boolean isGroupMember = Group.isContainsById(group, SpUtil.getUser().realmGet$userId());
                                                // Only cube, face, name, the delGroup value and the
                                                // membership flag are handed to the SDK; other group
                                                // fields are not copied.
                                                CubeGroup cubeGroup = new CubeGroup(
                                                        group.realmGet$cube(),
                                                        group.realmGet$face(),
                                                        group.realmGet$groupName(),
                                                        group.realmGet$delGroup(),
                                                        isGroupMember);
                                                cubeGroupList.add(cubeGroup);
                                            }
                                            // The SDK receives the whole list in one call, in the
                                            // same order as the server response.
                                            SyncCubeDataManager.getInstance().syncCubeGroupList(cubeGroupList);
                                        }
                                    })
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Boolean>() {
                                        // The event is posted on the main thread once the delete,
                                        // insert and SDK sync have all emitted.
                                        @Override
                                        public void call(Boolean aBoolean) {
                                            //通知群内容更新
                                            AppEventManager.getInstance().postGroupEvent();
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            // Errors in the replace chain are printed rather than
                                            // passed on, so the caller's stream still emits the
                                            // list even if saving fails.
                                            throwable.printStackTrace();
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * group_member
     */

    //获取群成员信息
    public GroupMember queryGroupMemberSync(String groupCube, String memberCube) {
        // Synchronous lookup on the calling thread; returns whatever the DAO returns for the group
        // and member cube pair, with no remote fallback.
        return DatabaseFactory.getGroupMemberDao().queryGroupMemberByCubeSync(groupCube, memberCube);
    }

    //获取群成员信息
    public Observable<GroupMember> queryGroupMember(final String groupCube, final String memberCube, boolean isForceRefresh) {
        // Cache-first member lookup keyed by group cube and member cube; the numeric overload
        // below follows the same steps.
        Observable<GroupMember> localDataStream = DatabaseFactory.getGroupMemberDao().queryGroupMemberByCube(groupCube, memberCube);
        Observable<GroupMember> remoteDataStream = mApiFactory.queryGroupMember(groupCube, memberCube)
                .map(new Func1<GroupMemberData, GroupMember>() {
                    @Override
                    public GroupMember call(GroupMemberData groupMemberData) {
                        // Stays null when the response is null, so the save step is skipped and a
                        // null member is emitted.
                        GroupMember model = null;
                        if (groupMemberData != null) {
                            GroupMemberData.GroupMember groupMemberInfo = groupMemberData.member;
                            // The nested member record is given the envelope's groupId and
                            // groupCube before mapping, so the saved model can be found by group
                            // later.
                            groupMemberInfo.groupId = groupMemberData.groupId;
                            groupMemberInfo.groupCube = groupMemberData.groupCube;
                            // The mapped model is what gets stored and emitted; the raw response
                            // is dropped here.
                            model = mGroupMemberMapper.convertFrom(groupMemberInfo);
                        }
                        return model;
                    }
                })
                .doOnNext(new Action1<GroupMember>() {
                    @Override
                    public void call(final GroupMember groupMember) {
                        // Only a non-null member is written; nulls pass through to the caller
                        // untouched.
                        if (groupMember != null) {
                            // Saving happens in its own subscription. After the insert emits, the
                            // same member is pushed to the cube SDK, and then the event is posted
                            // on the main thread.
                            DatabaseFactory.getGroupMemberDao().insertOrUpdate(groupMember).doOnNext(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    //保存最新的群成员信息到cube中
                                    CubeGroupMember cubeGroupMember = new CubeGroupMember(
                                            groupMember.realmGet$memberCube(),
                                            groupMember.realmGet$groupCube(),
                                            groupMember.realmGet$memberRemark(),
                                            groupMember.realmGet$smallFace());
                                    // The SDK copy carries only the member cube, group cube,
                                    // remark and small face.
                                    SyncCubeDataManager.getInstance().syncCubeGroupMember(cubeGroupMember);
                                }
                            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                                // The main-thread event lets screens that show members reload
                                // after the save.
                                @Override
                                public void call(Boolean aBoolean) {
                                    //通知群内容更新
                                    AppEventManager.getInstance().postGroupEvent();
                                }
                            });

                        }
                    }
                });
        // A local member stops the chain before the network request. If both streams yield nothing
        // non-null, first raises an error.
        if (!isForceRefresh) {
            return Observable.concat(localDataStream, remoteDataStream)
                    .first(new Func1<GroupMember, Boolean>() {
                        @Override
                        public Boolean call(GroupMember model) {
                            return model != null;
                        }
                    });
        } else {
            // Forced mode still saves and mirrors the fetched member but skips the database read.
            return remoteDataStream;
        }
    }

    //获取群成员信息
    public Observable<GroupMember> queryGroupMember(final long groupId, final long memberId, boolean isForceRefresh) {
        // Same flow as the cube-keyed overload, with numeric group and member ids for both the DAO
        // query and the API.
        Observable<GroupMember> localDataStream = DatabaseFactory.getGroupMemberDao().queryGroupMemberById(groupId, memberId);
        Observable<GroupMember> remoteDataStream = mApiFactory.queryGroupMember(groupId, memberId)
                .map(new Func1<GroupMemberData, GroupMember>() {
                    @Override
                    public GroupMember call(GroupMemberData groupMemberData) {
                        GroupMember model = null;
                        // The envelope's groupId and groupCube are written into the nested member,
                        // as in the cube-keyed overload.
                        if (groupMemberData != null) {
                            GroupMemberData.GroupMember groupMemberInfo = groupMemberData.member;
                            groupMemberInfo.groupId = groupMemberData.groupId;
                            groupMemberInfo.groupCube = groupMemberData.groupCube;
                            model = mGroupMemberMapper.convertFrom(groupMemberInfo);
                        }
                        return model;
                    }
                })
                .doOnNext(new Action1<GroupMember>() {
                    @Override
                    public void call(final GroupMember groupMember) {
                        if (groupMember != null) {
                            // Insert, then SDK sync of this one member, then a main-thread group
                            // event, all outside the caller's stream.
                            DatabaseFactory.getGroupMemberDao().insertOrUpdate(groupMember).doOnNext(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    //保存最新的群成员信息到cube中
                                    CubeGroupMember cubeGroupMember = new CubeGroupMember(
                                            groupMember.realmGet$memberCube(),
                                            groupMember.realmGet$groupCube(),
                                            groupMember.realmGet$memberRemark(),
                                            groupMember.realmGet$smallFace());
                                    SyncCubeDataManager.getInstance().syncCubeGroupMember(cubeGroupMember);
                                }
                            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    //通知群内容更新
                                    AppEventManager.getInstance().postGroupEvent();
                                }
                            });
                        }
                    }
                });
        // Cache-first unless forced; an empty result on both sides ends in an error from first.
        if (!isForceRefresh) {
            return Observable.concat(localDataStream, remoteDataStream)
                    .first(new Func1<GroupMember, Boolean>() {
                        @Override
                        public Boolean call(GroupMember model) {
                            return model != null;
                        }
                    });
        } else {
            return remoteDataStream;
        }
    }

    //远程获取群成员列表
    public Observable<List<GroupMember>> queryGroupMemberListByIds(final long groupId, List<Long> memberIds) {
        // Fetches only the listed members from the server, with no local read, and saves them.
        JSONArray jsonArray = new JSONArray(memberIds);
        return mApiFactory.queryGroupMemberListByIds(groupId, jsonArray)
                .filter(new Func1<GroupMemberListData, Boolean>() {
                    @Override
                    public Boolean call(GroupMemberListData groupMemberListData) {
                        // Drops responses with no member list, so the stream completes without
                        // emitting instead of handing null to the mapper.
                        return groupMemberListData != null && groupMemberListData.members != null;
                    }
                })
                .map(new Func1<GroupMemberListData, List<GroupMember>>() {
                    @Override
                    public List<GroupMember> call(GroupMemberListData groupMemberListData) {
                        // Every member in this response is given the response's groupId and
                        // groupCube, so all of them are stored against the same group.
                        List<GroupMemberData.GroupMember> groupMemberInfoList = groupMemberListData.members;
                        for (GroupMemberData.GroupMember groupMember : groupMemberInfoList) {
                            groupMember.groupId = groupMemberListData.groupId;
                            groupMember.groupCube = groupMemberListData.groupCube;
                        }
                        // The list mapper converts the whole stamped list in one call.
                        return mGroupMemberMapper.convertFrom(groupMemberInfoList);
                    }
                })
                .doOnNext(new Action1<List<GroupMember>>() {
                    @Override
                    public void call(final List<GroupMember> groupMembers) {
                        // An empty result is emitted to the caller but leaves the database and SDK
                        // untouched.
                        if (groupMembers != null && !groupMembers.isEmpty()) {
                            // The batch insert is followed by one SDK list sync built from the
                            // same members, then a main-thread group event.
                            DatabaseFactory.getGroupMemberDao()
                                    .insertOrUpdate(groupMembers)
                                    .doOnNext(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean aBoolean) {
                                            //保存最新的群成员信息到cube中
                                            List<CubeGroupMember> cubeGroupMemberList = new ArrayList<CubeGroupMember>();
                                            // One CubeGroupMember per saved member, with the same
                                            // four fields as the single-member path.
                                            for (GroupMember groupMember : groupMembers) {
                                                CubeGroupMember cubeGroupMember = new CubeGroupMember(
                                                        groupMember.realmGet$memberCube(),
                                                        groupMember.realmGet$groupCube(),
                                                        groupMember.realmGet$memberRemark(),
                                                        groupMember.realmGet$smallFace());
                                                cubeGroupMemberList.add(cubeGroupMember);
                                            }
                                            SyncCubeDataManager.getInstance().syncCubeGroupMemberList(cubeGroupMemberList);
                                        }
                                    })
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean aBoolean) {
                                            //通知群内容更新
                                            AppEventManager.getInstance().postGroupEvent();
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            // Save or sync errors are only printed; the caller
                                            // still receives the member list.
                                            throwable.printStackTrace();
                                        }
                                    });
                        }
                    }
                });
    }

    //立即标记同步群成员数据
    public Observable<List<GroupMember>> queryGroupMemberListAndSync(final long groupId) {
        // Emits the locally stored members of the group and asks SyncDataTask to refresh that
        // group's member list on each emission.
        return DatabaseFactory.getGroupMemberDao()
                .queryGroupMemberList(groupId)
                .doOnNext(new Action1<List<GroupMember>>() {
                    @Override
                    public void call(List<GroupMember> groupMembers) {
                        //标记某个群列表信息同步
                        String uniqueName = "group_member_list_" + groupId;
                        // Read paths pass false here, while updateGroupMemberAlias requests the
                        // same name with true after a change.
                        SyncDataTask.getInstance().start(uniqueName, groupId, false);
                    }
                });
    }

    //从本地数据库获取群成员列表
    public Observable<List<GroupMember>> queryGroupMemberListFromLocal(final long groupId) {
        // Database read only: no sync request and no event.
        return DatabaseFactory.getGroupMemberDao()
                .queryGroupMemberList(groupId);
    }

    //从远程分页获取全部群成员列表，并保存到数据库
    public Observable<List<GroupMember>> queryGroupMemberListFromRemote(final long groupId) {
        // Walks every page of the member list, merges them into one list, stores it and mirrors it
        // to the cube SDK.
        LogUtil.i(TAG, "queryGroupMemberListFromRemote==> groupId=" + groupId);
        // Paging starts at offset 0; the helper follows each page's nextUserId until it is 0.
        return getGroupMemberListForPage(groupId, 0l)
                .collect(new Func0<List<GroupMemberData.GroupMember>>() {
                    @Override
                    public List<GroupMemberData.GroupMember> call() {
                        // A fresh accumulator for each subscription, so repeated subscriptions do
                        // not share members.
                        return new ArrayList<>();
                    }
                }, new Action2<List<GroupMemberData.GroupMember>, GroupMemberListData>() {
                    @Override
                    public void call(List<GroupMemberData.GroupMember> groupMemberInfos, GroupMemberListData groupMemberListData) {
                        // Adds this page's members to the running list. If a page's members field
                        // were null, addAll would throw and the error step below would turn that
                        // into null.
                        groupMemberInfos.addAll(groupMemberListData.members);
                        //填充groupId
                        for (GroupMemberData.GroupMember groupMemberInfo : groupMemberInfos) {
                            // This loop walks the whole accumulated list, not just the new page,
                            // so each page rewrites groupId and groupCube on every earlier entry
                            // too. After the last page, all entries carry that page's values.
                            groupMemberInfo.groupId = groupMemberListData.groupId;
                            //填充群cube
                            groupMemberInfo.groupCube = groupMemberListData.groupCube;
                        }
                    }
                })
                .onErrorReturn(new Func1<Throwable, List<GroupMemberData.GroupMember>>() {
                    // Any failure in the paging turns into a single null emission instead of an
                    // error, so subscribers never see this stream fail because of the network.
                    @Override
                    public List<GroupMemberData.GroupMember> call(Throwable throwable) {
                        // This null flows on as the list, makes the mapping step return null, and
                        // the save step skip.
                        return null;
                    }
                })
                .map(new Func1<List<GroupMemberData.GroupMember>, List<GroupMember>>() {
                    @Override
                    public List<GroupMember> call(List<GroupMemberData.GroupMember> groupMemberInfoList) {
                        // An empty or null list maps to null rather than an empty list, so callers
                        // must treat null as no members.
                        List<GroupMember> groupMembers = null;
                        if (groupMemberInfoList != null && !groupMemberInfoList.isEmpty()) {
                            groupMembers = mGroupMemberMapper.convertFrom(groupMemberInfoList);
                        }
                        return groupMembers;
                    }
                })
                .doOnNext(new Action1<List<GroupMember>>() {
                    @Override
                    public void call(final List<GroupMember> groupMembers) {
                        if (groupMembers != null && !groupMembers.isEmpty()) {
                            // Writes the full merged list in one batch, then mirrors it to the SDK
                            // and posts a main-thread event, in a separate subscription.
                            DatabaseFactory.getGroupMemberDao()
                                    .insertOrUpdate(groupMembers)
                                    .doOnNext(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean aBoolean) {
                                            //保存最新的群成员信息到cube中
                                            List<CubeGroupMember> cubeGroupMemberList = new ArrayList<CubeGroupMember>();
                                            for (GroupMember groupMember : groupMembers) {
                                                CubeGroupMember cubeGroupMember = new CubeGroupMember(
                                                        groupMember.realmGet$memberCube(),
                                                        groupMember.realmGet$groupCube(),
                                                        groupMember.realmGet$memberRemark(),
                                                        groupMember.realmGet$smallFace());
                                                cubeGroupMemberList.add(cubeGroupMember);
                                            }
                                            SyncCubeDataManager.getInstance().syncCubeGroupMemberList(cubeGroupMemberList);
                                        }
                                    })
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean aBoolean) {
                                            //通知群内容更新
                                            AppEventManager.getInstance().postGroupEvent();
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            throwable.printStackTrace();
                                        }
                                    });
                        }
                    }
                });
    }

    //获取群成员列表
    public Observable<List<GroupMember>> queryGroupMemberList(final long groupId, boolean isForceRefresh) {
        // Cache-first variant of the paged fetch; it has no error-to-null step, so paging failures
        // reach the subscriber as errors.
        LogUtil.i(TAG, "kestrel queryGroupMemberList==> groupId=" + groupId + " isForceRefresh="+isForceRefresh);
        // Local list for the group, tried first unless isForceRefresh is set.
        Observable<List<GroupMember>> localDataStream = DatabaseFactory.getGroupMemberDao().queryGroupMemberList(groupId);
        // Remote branch: page through all members from offset 0 and collect them into one list.
        Observable<List<GroupMember>> remoteDataStream = getGroupMemberListForPage(groupId, 0l)
                .collect(new Func0<List<GroupMemberData.GroupMember>>() {
                    @Override
                    public List<GroupMemberData.GroupMember> call() {
                        return new ArrayList<>();
                    }
                }, new Action2<List<GroupMemberData.GroupMember>, GroupMemberListData>() {
                    @Override
                    public void call(List<GroupMemberData.GroupMember> groupMemberInfos, GroupMemberListData groupMemberListData) {
                        // Each page's members are appended in arrival order, and the stamping loop
                        // below rewrites every entry collected so far.
                        groupMemberInfos.addAll(groupMemberListData.members);
                        //填充groupId
                        for (GroupMemberData.GroupMember groupMemberInfo : groupMemberInfos) {
                            groupMemberInfo.groupId = groupMemberListData.groupId;
                            //填充群cube
                            groupMemberInfo.groupCube = groupMemberListData.groupCube;
                        }
                    }
                })
                .map(new Func1<List<GroupMemberData.GroupMember>, List<GroupMember>>() {
                    @Override
                    public List<GroupMember> call(List<GroupMemberData.GroupMember> groupMemberInfoList) {
                        List<GroupMember> groupMembers = null;
                        // An empty remote result becomes null, which the first step below does not
                        // accept.
                        if (groupMemberInfoList != null && !groupMemberInfoList.isEmpty()) {
                            groupMembers = mGroupMemberMapper.convertFrom(groupMemberInfoList);
                        }
                        return groupMembers;
                    }
                })
                .doOnNext(new Action1<List<GroupMember>>() {
                    @Override
                    public void call(final List<GroupMember> groupMembers) {
                        // Same store, SDK sync and event chain as queryGroupMemberListFromRemote;
                        // nothing is written for a null or empty result.
                        if (groupMembers != null && !groupMembers.isEmpty()) {
                            DatabaseFactory.getGroupMemberDao()
                                    .insertOrUpdate(groupMembers)
                                    .doOnNext(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean aBoolean) {
                                            //保存最新的群成员信息到cube中
                                            List<CubeGroupMember> cubeGroupMemberList = new ArrayList<CubeGroupMember>();
                                            for (GroupMember groupMember : groupMembers) {
                                                CubeGroupMember cubeGroupMember = new CubeGroupMember(
                                                        groupMember.realmGet$memberCube(),
                                                        groupMember.realmGet$groupCube(),
                                                        groupMember.realmGet$memberRemark(),
                                                        groupMember.realmGet$smallFace());
                                                cubeGroupMemberList.add(cubeGroupMember);
                                            }
                                            SyncCubeDataManager.getInstance().syncCubeGroupMemberList(cubeGroupMemberList);
                                        }
                                    })
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean aBoolean) {
                                            //通知群内容更新
                                            AppEventManager.getInstance().postGroupEvent();
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            throwable.printStackTrace();
                                        }
                                    });
                        }
                    }
                });
        if (!isForceRefresh) {
            // The predicate only rejects null, so an empty but non-null local list counts as a hit
            // and the server is not asked. Only a null local result leads to the paged fetch.
            return Observable.concat(localDataStream, remoteDataStream)
                    .first(new Func1<List<GroupMember>, Boolean>() {
                        @Override
                        public Boolean call(List<GroupMember> groupMemberInfoList) {
                            // If the local list is null and the remote branch maps to null, first
                            // raises an error instead of emitting.
                            return groupMemberInfoList != null;
                        }
                    });
        } else {
            // Forced mode returns the paged fetch directly, still saving non-empty results.
            return remoteDataStream;
        }
    }

    //递归获取列表数据，直至最后一页
    private Observable<GroupMemberListData> getGroupMemberListForPage(long groupId, long offset) {
        // Recursive pager: each call requests one page at the given offset and, when the server
        // reports more, appends the stream for the next page.
        LogUtil.i(TAG, "getGroupMemberListForPage ==> groupId=" + groupId + " nextUserId=" + offset);
        // The offset is the cursor returned as nextUserId by the previous page; 0 requests the
        // first page.
        return mApiFactory.queryGroupMemberList(groupId, offset)
                .filter(new Func1<GroupMemberListData, Boolean>() {
                    @Override
                    public Boolean call(GroupMemberListData groupMemberListData) {
                        // A null page is dropped, and since nothing is emitted for it the
                        // recursion also stops there.
                        return groupMemberListData != null;
                    }
                })
                .concatMap(new Func1<GroupMemberListData, Observable<? extends GroupMemberListData>>() {
                    @Override
                    public Observable<? extends GroupMemberListData> call(GroupMemberListData groupMemberListData) {
                        // nextUserId 0 marks the last page. For example, offset 0 returns a page
                        // with nextUserId 57; the helper emits it and then requests offset 57;
                        // that page returns nextUserId 0, so it is emitted alone and the chain
                        // completes with two pages in order.
                        return groupMemberListData.nextUserId == 0 ?
                                Observable.just(groupMemberListData) :
                                Observable.just(groupMemberListData).concatWith(getGroupMemberListForPage(groupId, groupMemberListData.nextUserId));
                    }
                });
    }

    //删除群成员
    public Observable<BaseData> deleteGroupMember(final long groupId, long memberId) {
        // After the server confirms removal, a forced group detail sync refreshes local data; the
        // local member row is not removed here.
        return mApiFactory.deleteGroupMember(groupId, memberId)
                .doOnNext(new Action1<BaseData>() {
                    @Override
                    public void call(BaseData BaseData) {
                        //标记更新群详情
                        String uniqueName = "group_detail_" + groupId;
                        // The same "group_detail_" + groupId name and true flag are used by every
                        // group-changing method in this class except updateGroupMemberAlias.
                        SyncDataTask.getInstance().start(uniqueName, groupId, true);
                    }
                });
    }

    //删除群成员
    public Observable<BaseData> deleteGroupMemberList(final long groupId, List<Long> memberIds) {
        // Batch removal: the ids go to the API as a JSONArray, and a single forced detail sync is
        // requested after success.
        JSONArray jsonArray = new JSONArray(memberIds);
        return mApiFactory.deleteGroupMemberList(groupId, jsonArray)
                .doOnNext(new Action1<BaseData>() {
                    @Override
                    public void call(BaseData BaseData) {
                        //标记更新群详情
                        String uniqueName = "group_detail_" + groupId;
                        SyncDataTask.getInstance().start(uniqueName, groupId, true);
                    }
                });
    }

    //添加群成员
    public Observable<ApplicationListData> addGroupMemberList(final long groupId, List<Long> memberIds) {
        // Adding members returns an ApplicationListData rather than a group. A forced detail sync
        // is still requested once the call succeeds.
        JSONArray jsonArray = new JSONArray(memberIds);
        return mApiFactory.addGroupMemberList(groupId, jsonArray)
                .doOnNext(new Action1<ApplicationListData>() {
                    @Override
                    public void call(ApplicationListData applicationListData) {
                        //标记更新群详情
                        String uniqueName = "group_detail_" + groupId;
                        SyncDataTask.getInstance().start(uniqueName, groupId, true);
                    }
                });
    }

    //添加群管理员
    public Observable<GroupData> addGroupManager(final long groupId, List<Long> managerIds) {
        // The manager ids are sent as a JSONArray and the server's GroupData response is returned
        // to the caller.
        JSONArray jsonArray = new JSONArray(managerIds);
        return mApiFactory.addGroupManager(groupId, jsonArray)
                .doOnNext(new Action1<GroupData>() {
                    @Override
                    public void call(GroupData groupData) {
                    }
                });
    }

    //删除群管理员
    public Observable<GroupData> deleteGroupManager(final long groupId, List<Long> managerIds) {
        // Same request shape as addGroupManager; the updated GroupData response is returned to the
        // caller.
        JSONArray jsonArray = new JSONArray(managerIds);
        return mApiFactory.deleteGroupManager(groupId, jsonArray)
                .doOnNext(new Action1<GroupData>() {
                    @Override
                    public void call(GroupData groupData) {
                    }
                });
    }

    //修改群名称
    public Observable<GroupData.Group> updateGroupName(final long groupId, String groupName) {
        // Returns the server's group record, not a database model. Local data catches up through
        // the forced detail sync requested after success.
        return mApiFactory.updateGroupName(groupId, groupName)
                .map(new Func1<GroupData, GroupData.Group>() {
                    @Override
                    public GroupData.Group call(GroupData GroupData) {
                        return GroupData.group;
                    }
                })
                .doOnNext(new Action1<GroupData.Group>() {
                    @Override
                    public void call(GroupData.Group groupInfo) {
                        //标记更新群详情
                        String uniqueName = "group_detail_" + groupId;
                        // The sync is started for each emitted record after the rename succeeds.
                        SyncDataTask.getInstance().start(uniqueName, groupId, true);
                    }
                });
    }

    //修改群验证方式
    public Observable<GroupData.Group> updateGroupValidate(final long groupId, int validate) {
        // The validate value is passed through unchanged to the API; the result is unwrapped and a
        // forced detail sync follows.
        return mApiFactory.updateGroupValidate(groupId, validate)
                .map(new Func1<GroupData, GroupData.Group>() {
                    @Override
                    public GroupData.Group call(GroupData groupData) {
                        return groupData.group;
                    }
                })
                .doOnNext(new Action1<GroupData.Group>() {
                    @Override
                    public void call(GroupData.Group groupInfo) {
                        //标记更新群详情
                        String uniqueName = "group_detail_" + groupId;
                        SyncDataTask.getInstance().start(uniqueName, groupId, true);
                    }
                });
    }

    //修改群成员备注
    public Observable<GroupData.Group> updateGroupMemberAlias(final long groupId, long memberId, String alias) {
        // The alias changes a member's data, so the member-list sync name is used here instead of
        // the group detail name.
        return mApiFactory.updateGroupMemberAlias(groupId, memberId, alias)
                .map(new Func1<GroupData, GroupData.Group>() {
                    @Override
                    public GroupData.Group call(GroupData groupData) {
                        return groupData.group;
                    }
                })
                .doOnNext(new Action1<GroupData.Group>() {
                    @Override
                    public void call(GroupData.Group groupInfo) {
                        //标记群成员列表更新
                        String uniqueName = "group_member_list_" + groupId;
                        // Forced sync of the group's member list, so the saved members pick up the
                        // new alias.
                        SyncDataTask.getInstance().start(uniqueName, groupId, true);
                    }
                });
    }

    //修改群头像
    public Observable<GroupData.Group> updateGroupHead(final long groupId, String filePath) {
        // The file path goes straight to the API; the unwrapped group is returned and a forced
        // detail sync follows.
        return mApiFactory.updateGroupHead(groupId, filePath)
                .map(new Func1<GroupData, GroupData.Group>() {
                    @Override
                    public GroupData.Group call(GroupData groupData) {
                        return groupData.group;
                    }
                })
                .doOnNext(new Action1<GroupData.Group>() {
                    @Override
                    public void call(GroupData.Group groupInfo) {
                        //标记更新群详情
                        String uniqueName = "group_detail_" + groupId;
                        SyncDataTask.getInstance().start(uniqueName, groupId, true);
                    }
                });
    }

    //更新群公告
    public Observable<GroupNotice> updateGroupNotice(final long groupId, String content) {
        // Updates the notice on the server and returns a new GroupNotice built from the response,
        // not one read back from the database.
        return mApiFactory.updateGroupNotice(groupId, content)
                .filter(new Func1<GroupNoticeData, Boolean>() {
                    @Override
                    public Boolean call(GroupNoticeData groupNoticeData) {
                        // A response without a notice is dropped, so the stream completes empty
                        // and no sync is requested.
                        return groupNoticeData != null && groupNoticeData.notice != null;
                    }
                })
                .map(new Func1<GroupNoticeData, GroupNotice>() {
                    @Override
                    public GroupNotice call(GroupNoticeData groupNoticeData) {
                        // Four response fields (content, updater id and the two timestamps) are
                        // copied into the model; other notice fields are not set.
                        GroupNotice groupNotice = new GroupNotice();
                        groupNotice.realmSet$content(groupNoticeData.notice.content);
                        groupNotice.realmSet$updateUserId(groupNoticeData.notice.updateUserId);
                        groupNotice.realmSet$createTimestamp(groupNoticeData.notice.createTimestamp);
                        groupNotice.realmSet$updateTimestamp(groupNoticeData.notice.updateTimestamp);
                        return groupNotice;
                    }
                })
                .doOnNext(new Action1<GroupNotice>() {
                    @Override
                    public void call(GroupNotice groupNotice) {
                        //标记更新群详情
                        String uniqueName = "group_detail_" + groupId;
                        // Local data, including the notice kept on the stored group, is refreshed
                        // by the forced detail sync rather than by saving this object.
                        SyncDataTask.getInstance().start(uniqueName, groupId, true);
                    }
                });
    }

    //获取群公告
    public Observable<GroupNotice> queryGroupNotice(final long groupId, boolean isForceRefresh) {
        // The local notice comes from the stored group; a missing group maps to null so that the
        // first step below can skip it.
        final Observable<GroupNotice> localDataStream = DatabaseFactory
                .getGroupDao()
                .queryGroupById(groupId)
                .map(new Func1<Group, GroupNotice>() {
                    @Override
                    public GroupNotice call(Group group) {
                        // A stored group with no notice also yields null and falls through to the
                        // remote request.
                        return group == null ? null : group.realmGet$notice();
                    }
                });
        // The remote notice is returned but never written to the database.
        Observable<GroupNotice> remoteDataStream = mApiFactory.queryGroupNotice(groupId)
                .filter(new Func1<GroupNoticeData, Boolean>() {
                    @Override
                    public Boolean call(GroupNoticeData groupNoticeData) {
                        // Responses without a notice are dropped, so the remote stream may
                        // complete without emitting.
                        return groupNoticeData != null && groupNoticeData.notice != null;
                    }
                })
                .map(new Func1<GroupNoticeData, GroupNotice>() {
                    @Override
                    public GroupNotice call(GroupNoticeData groupNoticeData) {
                        // Built the same way as in updateGroupNotice, from the same four fields.
                        GroupNotice groupNotice = new GroupNotice();
                        groupNotice.realmSet$content(groupNoticeData.notice.content);
                        groupNotice.realmSet$updateUserId(groupNoticeData.notice.updateUserId);
                        groupNotice.realmSet$createTimestamp(groupNoticeData.notice.createTimestamp);
                        groupNotice.realmSet$updateTimestamp(groupNoticeData.notice.updateTimestamp);
                        return groupNotice;
                    }
                });
        if (!isForceRefresh) {
            // Unlike the group lookups, firstOrDefault emits null when neither stream yields a
            // notice, so callers get null instead of an error.
            return Observable.concat(localDataStream, remoteDataStream)
                    .firstOrDefault(null, new Func1<GroupNotice, Boolean>() {
                        @Override
                        public Boolean call(GroupNotice groupNotice) {
                            // Only non-null notices end the search; a null local value moves on to
                            // the remote stream.
                            return groupNotice != null;
                        }
                    });
        } else {
            // Forced mode can complete without emitting if the server has no notice, since no
            // default applies on this path.
            return remoteDataStream;
        }
    }

    //群url相关
    //通过群分享url获取群
    public Observable<Group> getGroupByUrl(String url) {
        // Resolves a share URL to a group through the API only; the group is mapped but not saved
        // and no event is posted.
        return mApiFactory.getGroupByUrl(url)
                .map(new Func1<GroupData, Group>() {
                    @Override
                    public Group call(GroupData groupData) {
                        // The envelope is passed to the mapper without a null check on its group
                        // field.
                        return mGroupMapper.convertFrom(groupData.group);
                    }
                });
    }

    //添加好友
    public Observable<BaseData> sendApplicationFriend(long groupId, String message) {
        // Only groupId and message come from the caller; the other three arguments are fixed
        // constants for a request made from a group.
        return mApiFactory.sendApplicationFriend(0l, "", groupId, 0l, message);
    }

    //分享群二维码
    public Observable<BaseData> shareGroupQrCode(long groupId, JSONArray groupCubes, JSONArray userCubes) {
        // Both cube lists are forwarded as given, already in JSONArray form.
        return mApiFactory.shareGroupQrCode(groupId, groupCubes, userCubes);
    }

    //群提示音相关
    public Observable<GroupNotificationViewModel> updateGroupNotification(String groupCube, int notification) {
        // Sends the new notification setting and returns a small view model built from the
        // server's reply; nothing is stored locally.
        return mApiFactory.updateGroupNotification(groupCube,notification)
                .map(new Func1<GroupData, GroupNotificationViewModel>() {
                    @Override
                    public GroupNotificationViewModel call(GroupData groupData) {
                        GroupNotificationViewModel groupNotificationViewModel = new GroupNotificationViewModel();
                        // The group id is read from the response, not from the groupCube argument.
                        groupNotificationViewModel.groupId = groupData.group.groupId;
                        // The mute flag comes from the group's selfConfig in the response, so the
                        // view model reflects what the server actually saved.
                        groupNotificationViewModel.muteNotifications = groupData.group.selfConfig.muteNotifications;
                        return groupNotificationViewModel;
                    }
                });
    }
}
