/*
 * Builds group, member and notice view models by chaining GroupRepository and UserRepository
 * Observables, and deletes groups from the local database. The group queries drop null groups,
 * load each group's member list and pick the current user's entry from it as "myself". The member
 * queries look up each member's User to add a face, and the notice query finds its publisher
 * through queryGroupMember. Both deleteGroupFromDB overloads find the group, delete it and its
 * members, then post AppEventManager's group refresh events on the main thread. The role flags
 * hold only for the current user's own member record.
 */
package com.garsavan.zuobiao.manager;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;

import com.garsavan.zuobiao.data.db.DatabaseFactory;
import com.garsavan.zuobiao.data.model.Group;
import com.garsavan.zuobiao.data.model.GroupMember;
import com.garsavan.zuobiao.data.model.GroupNotice;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.model.viewmodel.GroupMemberViewModel;
import com.garsavan.zuobiao.data.model.viewmodel.GroupNoticeViewModel;
import com.garsavan.zuobiao.data.model.viewmodel.GroupViewModel;
import com.garsavan.zuobiao.data.repository.GroupRepository;
import com.garsavan.zuobiao.data.repository.UserRepository;
import com.garsavan.zuobiao.utils.SpUtil;

import java.util.List;

/**
 * 群业务管理类，提供群信息、群成员和群公告的查询及本地删除。
 */
public class GroupManager {
    /**
     * Declared volatile so the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile GroupManager mInstance = null;

    private GroupManager() {

    }

    /**
     * The outer null check avoids locking after creation, and the inner check keeps creation to
     * one instance when threads race.
     */
    public static GroupManager getInstance() {
        if (mInstance == null) {
            synchronized (GroupManager.class) {
                if (mInstance == null) {
                    mInstance = new GroupManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 将群实体转换为群的ViewModel实体
     */
    public GroupViewModel buildGroupViewModel(Group group, GroupMember myself) {
        // Stores the given entities themselves; myself is null when the current user is not found
        // in the member list.
        GroupViewModel groupViewModel = new GroupViewModel();
        groupViewModel.group = group;
        groupViewModel.myself = myself;
        return groupViewModel;
    }


    /**
     * 将群成员实体转换为群成员的ViewModel实体
     */
    public GroupMemberViewModel buildGroupMemberViewModel(GroupMember member, User user) {
        // Either argument may be null. A missing member leaves the id, role and time fields at the
        // view model's initial values, and a missing user leaves memberFace unset.
        GroupMemberViewModel memberViewModel = new GroupMemberViewModel();

        if (member != null) {
            memberViewModel.memberId = member.realmGet$memberId();
            memberViewModel.memberCube = member.realmGet$memberCube();
            memberViewModel.groupId = member.realmGet$groupId();
            memberViewModel.groupCube = member.realmGet$groupCube();
            memberViewModel.memberRemark = member.realmGet$memberRemark();
            memberViewModel.memberRole = member.realmGet$memberRole();
            memberViewModel.joinGroupTime = member.realmGet$joinGroupTime();
            memberViewModel.updateTimestamp = member.realmGet$updateTimestamp();
            // Both flags compare the record with the logged-in user, so they can be true only on
            // the current user's own record. Another member with role 1 or 2 still gets false for
            // both.
            memberViewModel.isMaster = isMaster(member);
            memberViewModel.isManager = isManager(member);
        }

        if (user != null) {
            // Only the face is taken from the User; names and remarks come from the member record.
            memberViewModel.memberFace = user.realmGet$face();
        }

        return memberViewModel;
    }

    /**
     * 将群公告实体转换为群公告的ViewModel实体
     */
    public GroupNoticeViewModel buildGroupNoticeViewModel(GroupMemberViewModel publisher, GroupNotice groupNotice) {
        // Null arguments are simply not assigned, so the matching fields keep their initial
        // values.
        GroupNoticeViewModel groupNoticeViewModel = new GroupNoticeViewModel();
        if (publisher != null) {
            groupNoticeViewModel.publisher = publisher;
        }

        if (groupNotice != null) {
            groupNoticeViewModel.groupNotice = groupNotice;
        }

        return groupNoticeViewModel;
    }

    /**
     * 根据群的Cube查询群信息及群成员列表信息并进行数据同步
     */
    public Observable<GroupViewModel> queryGroupAndSync(final String groupCube) {
        // The null filter means nothing is emitted for a missing group, rather than a view model
        // with a null group.
        return GroupRepository.getInstance().queryGroupAndSync(groupCube)
                .filter(new Func1<Group, Boolean>() {
                    @Override
                    public Boolean call(Group group) {
                        return group != null;
                    }
                })
                .flatMap(new Func1<Group, Observable<GroupViewModel>>() {
                    @Override
                    public Observable<GroupViewModel> call(final Group group) {
                        // For each group emitted, the member list is loaded with false as the
                        // second argument; the map then picks the current user's record from it.
                        return GroupRepository.getInstance().queryGroupMemberList(group.realmGet$groupId(), false)
                                .map(new Func1<List<GroupMember>, GroupViewModel>() {
                                    @Override
                                    public GroupViewModel call(List<GroupMember> groupMemberList) {
                                        // myself is null when the list is empty or the current
                                        // user is not a member; buildGroupViewModel still builds
                                        // the model.
                                        GroupMember myself = getMyselfForGroup(groupMemberList);
                                        return buildGroupViewModel(group, myself);
                                    }
                                });
                    }
                });
    }

    /**
     * 根据群的Cube查询本地的群信息及群成员列表信息
     */
    public Observable<GroupViewModel> queryGroupFromLocal(String groupCube) {
        // Same chain as queryGroupAndSync, starting from the locally stored group only.
        return GroupRepository.getInstance().queryGroupFromLocal(groupCube)
                .filter(new Func1<Group, Boolean>() {
                    @Override
                    public Boolean call(Group group) {
                        return group != null;
                    }
                })
                .flatMap(new Func1<Group, Observable<GroupViewModel>>() {
                    @Override
                    public Observable<GroupViewModel> call(final Group group) {
                        return GroupRepository.getInstance().queryGroupMemberList(group.realmGet$groupId(), false)
                                .map(new Func1<List<GroupMember>, GroupViewModel>() {
                                    @Override
                                    public GroupViewModel call(List<GroupMember> groupMemberList) {
                                        GroupMember myself = getMyselfForGroup(groupMemberList);
                                        return buildGroupViewModel(group, myself);
                                    }
                                });
                    }
                });
    }

    /**
     * 根据群的Id查询群信息及群成员列表信息
     */
    public Observable<GroupViewModel> queryGroupById(long groupId) {
        // Same chain again, differing only in that the group is looked up by id rather than by
        // cube.
        return GroupRepository.getInstance().queryGroupById(groupId)
                .filter(new Func1<Group, Boolean>() {
                    @Override
                    public Boolean call(Group group) {
                        return group != null;
                    }
                })
                .flatMap(new Func1<Group, Observable<GroupViewModel>>() {
                    @Override
                    public Observable<GroupViewModel> call(final Group group) {
                        return GroupRepository.getInstance().queryGroupMemberList(group.realmGet$groupId(), false)
                                .map(new Func1<List<GroupMember>, GroupViewModel>() {
                                    @Override
                                    public GroupViewModel call(List<GroupMember> groupMemberList) {
                                        GroupMember myself = getMyselfForGroup(groupMemberList);
                                        return buildGroupViewModel(group, myself);
                                    }
                                });
                    }
                });
    }

    /**
     * 根据群的Id和用户Id来查询群成员信息
     */
    public Observable<GroupMemberViewModel> queryGroupMember(final long groupId, long memberId, boolean needSync) {
        // A null member is filtered out, so nothing is emitted for it. needSync is passed to the
        // repository, while the user lookup below always passes false.
        return GroupRepository.getInstance().queryGroupMember(groupId, memberId, needSync)
                .filter(new Func1<GroupMember, Boolean>() {
                    @Override
                    public Boolean call(GroupMember groupMember) {
                        return groupMember != null;
                    }
                })
                .flatMap(new Func1<GroupMember, Observable<GroupMemberViewModel>>() {
                    @Override
                    public Observable<GroupMemberViewModel> call(final GroupMember groupMember) {
                        // The member's User supplies the face. If it emits null,
                        // buildGroupMemberViewModel leaves memberFace unset.
                        return UserRepository.getInstance().queryUserById(groupMember.realmGet$memberId(), false)
                                .map(new Func1<User, GroupMemberViewModel>() {
                                    @Override
                                    public GroupMemberViewModel call(User user) {
                                        return buildGroupMemberViewModel(groupMember, user);
                                    }
                                });
                    }
                });
    }

    /**
     * 根据群的Id查询群公告信息
     */
    public Observable<GroupNoticeViewModel> queryGroupNotice(final long groupId, boolean needSync) {
        // A null notice is filtered out, so no view model is emitted for a group without one.
        return GroupRepository.getInstance().queryGroupNotice(groupId, needSync)
                .filter(new Func1<GroupNotice, Boolean>() {
                    @Override
                    public Boolean call(GroupNotice groupNotice) {
                        return groupNotice != null;
                    }
                })
                .flatMap(new Func1<GroupNotice, Observable<GroupNoticeViewModel>>() {
                    @Override
                    public Observable<GroupNoticeViewModel> call(final GroupNotice groupNotice) {
                        // The publisher is the member whose id equals the notice's updateUserId.
                        // defaultIfEmpty(null) covers a member that queryGroupMember filtered out,
                        // and onErrorResumeNext turns a failed lookup into null. Either way the
                        // notice is still emitted, with no publisher, instead of being dropped or
                        // failing.
                        return queryGroupMember(groupId, groupNotice.realmGet$updateUserId(), false)
                                .defaultIfEmpty(null)
                                .onErrorResumeNext(Observable.<GroupMemberViewModel>just(null))
                                .map(new Func1<GroupMemberViewModel, GroupNoticeViewModel>() {
                                    @Override
                                    public GroupNoticeViewModel call(GroupMemberViewModel publisher) {
                                        return buildGroupNoticeViewModel(publisher, groupNotice);
                                    }
                                });
                    }
                });
    }

    /**
     * 根据群的ID查询群成员列表，并进行数据同步。
     */
    public Observable<List<GroupMemberViewModel>> queryGroupMemberListAndSync(long groupId) {
        // Null or empty member lists are filtered out, so subscribers receive nothing rather than
        // an empty list.
        return GroupRepository.getInstance().queryGroupMemberListAndSync(groupId)
                .filter(new Func1<List<GroupMember>, Boolean>() {
                    @Override
                    public Boolean call(List<GroupMember> groupMemberList) {
                        return groupMemberList != null && !groupMemberList.isEmpty();
                    }
                })
                .flatMap(new Func1<List<GroupMember>, Observable<List<GroupMemberViewModel>>>() {
                    @Override
                    public Observable<List<GroupMemberViewModel>> call(List<GroupMember> groupMemberList) {
                        // The inner flatMap merges one user lookup per member. Each lookup must
                        // complete before toList emits the single list, and the list follows the
                        // order in which lookups emit, which matches member order only when they
                        // emit in sequence.
                        return Observable.from(groupMemberList)
                                .flatMap(new Func1<GroupMember, Observable<GroupMemberViewModel>>() {
                                    @Override
                                    public Observable<GroupMemberViewModel> call(final GroupMember groupMember) {
                                        return UserRepository.getInstance().queryUserById(groupMember.realmGet$memberId(), false)
                                                .map(new Func1<User, GroupMemberViewModel>() {
                                                    @Override
                                                    public GroupMemberViewModel call(User user) {
                                                        return buildGroupMemberViewModel(groupMember, user);
                                                    }
                                                });
                                    }
                                })
                                .toList();
                    }
                });
    }

    /**
     * 根据群的ID查询本地的群成员列表
     */
    public Observable<List<GroupMemberViewModel>> queryGroupMemberListFromLocal(long groupId) {
        // Same member-to-view-model chain as queryGroupMemberListAndSync, fed by the local member
        // list.
        return GroupRepository.getInstance().queryGroupMemberListFromLocal(groupId)
                .filter(new Func1<List<GroupMember>, Boolean>() {
                    @Override
                    public Boolean call(List<GroupMember> groupMemberList) {
                        return groupMemberList != null && !groupMemberList.isEmpty();
                    }
                })
                .flatMap(new Func1<List<GroupMember>, Observable<List<GroupMemberViewModel>>>() {
                    @Override
                    public Observable<List<GroupMemberViewModel>> call(List<GroupMember> groupMemberList) {
                        return Observable.from(groupMemberList)
                                .flatMap(new Func1<GroupMember, Observable<GroupMemberViewModel>>() {
                                    @Override
                                    public Observable<GroupMemberViewModel> call(final GroupMember groupMember) {
                                        return UserRepository.getInstance().queryUserById(groupMember.realmGet$memberId(), false)
                                                .map(new Func1<User, GroupMemberViewModel>() {
                                                    @Override
                                                    public GroupMemberViewModel call(User user) {
                                                        return buildGroupMemberViewModel(groupMember, user);
                                                    }
                                                });
                                    }
                                })
                                .toList();
                    }
                });
    }

    /**
     * 根据群的ID查询服务器的群成员列表
     */
    public Observable<List<GroupMemberViewModel>> queryGroupMemberListFromRemote(long groupId) {
        // Same chain again, fed by the member list fetched from the server.
        return GroupRepository.getInstance().queryGroupMemberListFromRemote(groupId)
                .filter(new Func1<List<GroupMember>, Boolean>() {
                    @Override
                    public Boolean call(List<GroupMember> groupMemberList) {
                        return groupMemberList != null && !groupMemberList.isEmpty();
                    }
                })
                .flatMap(new Func1<List<GroupMember>, Observable<List<GroupMemberViewModel>>>() {
                    @Override
                    public Observable<List<GroupMemberViewModel>> call(List<GroupMember> groupMemberList) {
                        return Observable.from(groupMemberList)
                                .flatMap(new Func1<GroupMember, Observable<GroupMemberViewModel>>() {
                                    @Override
                                    public Observable<GroupMemberViewModel> call(final GroupMember groupMember) {
                                        return UserRepository.getInstance().queryUserById(groupMember.realmGet$memberId(), false)
                                                .map(new Func1<User, GroupMemberViewModel>() {
                                                    @Override
                                                    public GroupMemberViewModel call(User user) {
                                                        return buildGroupMemberViewModel(groupMember, user);
                                                    }
                                                });
                                    }
                                })
                                .toList();
                    }
                });
    }

    /**
     * 根据群的Id从本地数据库中删除群组及其群成员列表。
     */
    public void deleteGroupFromDB(long groupId) {
        // Reads the group from the local DAO first; if it is null the filter stops the chain and
        // nothing is deleted or posted.
        DatabaseFactory.getGroupDao().queryGroupById(groupId)
                .filter(new Func1<Group, Boolean>() {
                    @Override
                    public Boolean call(Group group) {
                        return group != null;
                    }
                })
                .subscribe(new Action1<Group>() {
                    @Override
                    public void call(final Group group) {
                        // The group is deleted by its stored id. When that emits, doOnNext
                        // subscribes to the member-list deletion, whose result is not used; the
                        // chain goes on once that subscribe call returns.
                        DatabaseFactory.getGroupDao().deleteGroup(group.realmGet$groupId())
                                .doOnNext(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean aBoolean) {
                                        DatabaseFactory.getGroupMemberDao().deleteGroupMemberList(group.realmGet$groupId()).subscribe();
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean aBoolean) {
                                        AppEventManager.getInstance().postGroupEvent();

                                    }
                                });
                    }
                });
    }

    /**
     * 根据群的Cube从本地数据库中删除群组及其群成员列表。
     */
    public void deleteGroupFromDB(String groupCube) {
        // Same steps as the id overload, except the group is found by its cube.
        DatabaseFactory.getGroupDao().queryGroupByCube(groupCube)
                .filter(new Func1<Group, Boolean>() {
                    @Override
                    public Boolean call(Group group) {
                        // A missing group stops the chain here, so nothing is deleted for an
                        // unknown cube.
                        if (group != null) {
                            return true;
                        }
                        return false;
                    }
                })
                .subscribe(new Action1<Group>() {
                    @Override
                    public void call(final Group group) {
                        // Deletion still uses the group's id, because the members are keyed by id
                        // too.
                        DatabaseFactory.getGroupDao().deleteGroup(group.realmGet$groupId())
                                .doOnNext(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean result) {
                                        DatabaseFactory.getGroupMemberDao().deleteGroupMemberList(group.realmGet$groupId()).subscribe();
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean result) {
                                        AppEventManager.getInstance().postGroupEvent();
                                    }
                                });
                    }
                });
    }

    /**
     * 从群成员列表中查找自身的群成员信息
     */
    private GroupMember getMyselfForGroup(List<GroupMember> groupMemberList) {
        // A null or empty list means the current user cannot be found, so null is returned.
        if (groupMemberList == null || groupMemberList.isEmpty()) {
            return null;
        }

        for (GroupMember groupMember : groupMemberList) {
            // Reads SpUtil.getUser() on each pass and returns the first member whose id matches;
            // later duplicates are ignored.
            if (groupMember.realmGet$memberId() == SpUtil.getUser().realmGet$userId()) {
                return groupMember;
            }
        }
        return null;
    }

    /**
     * 自身是否是群主（角色 1）
     */
    private boolean isMaster(GroupMember groupMember) {
        // The role is checked only on the current user's own record, so a master record that
        // belongs to someone else returns false.
        if (groupMember != null
                && groupMember.realmGet$memberId() == SpUtil.getUser().realmGet$userId()
                && groupMember.realmGet$memberRole() == 1) {
            return true;
        }
        return false;
    }

    /**
     * 自身是否是管理员（角色 2）
     */
    private boolean isManager(GroupMember groupMember) {
        // Same rule as isMaster, applied to role 2.
        if (groupMember != null
                && groupMember.realmGet$memberId() == SpUtil.getUser().realmGet$userId()
                && groupMember.realmGet$memberRole() == 2) {
            return true;
        }
        return false;
    }
}
