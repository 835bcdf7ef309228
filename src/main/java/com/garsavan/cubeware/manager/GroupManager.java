/*
 * Turns group-member records and user records into view models for display, returning rx
 * Observables that callers subscribe to. Every query path ends in buildGroupMemberViewModel, which
 * merges one member record and one user record by fixed precedence rules. A single member comes
 * from zipping a repository query with a database user lookup. A whole group comes from the
 * repository's member list, with one user lookup per member. One shared instance is reached
 * through getInstance, and the class has no instance fields.
 */
package com.garsavan.cubeware.manager;

import android.text.TextUtils;

import rx.functions.Func1;
import rx.functions.Func2;
import rx.Observable;

import com.garsavan.cubeware.data.db.CubeDatabaseFactory;
import com.garsavan.cubeware.data.model.CubeGroupMember;
import com.garsavan.cubeware.data.model.CubeGroupMemberViewModel;
import com.garsavan.cubeware.data.model.CubeUser;
import com.garsavan.cubeware.data.repository.CubeGroupMemberRepository;
import com.garsavan.cubeware.data.repository.CubeUserRepository;
import com.garsavan.cubeware.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组管理类
 */
public class GroupManager {
    private static final String TAG = GroupManager.class.getSimpleName();

    /**
     * volatile keeps the double-checked locking correct: without it, another thread could see a
     * non-null reference to an instance that is not fully built yet.
     */
    private static volatile GroupManager sInstance = null;

    public static GroupManager getInstance() {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two threads that both saw null from creating two instances.
        if (sInstance == null) {
            synchronized (GroupManager.class) {
                if (sInstance == null) {
                    sInstance = new GroupManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 创建一个CubeGroupMemberViewModel对象
     */
    public CubeGroupMemberViewModel buildGroupMemberViewModel(CubeGroupMember groupMember, CubeUser cubeUser,
                                                              String memberCube, String groupCube) {
        // Name precedence is a non-empty member remark first, then the user's remark name, then
        // the user's name. For example, remark "" with a null user remark name yields the user's
        // name. The user's face also overrides the member's small face.
        CubeGroupMemberViewModel groupMemberViewModel = new CubeGroupMemberViewModel();
        String userName = null;
        if (groupMember != null) {
            groupMemberViewModel.setCubeId(groupMember.getCubeId());
            groupMemberViewModel.setGroupCubeId(groupMember.getGroupCubeId());
            groupMemberViewModel.setRemark(groupMember.getRemark());
            groupMemberViewModel.setUserFace(groupMember.getSmallFace());
            if (!TextUtils.isEmpty(groupMember.getRemark())) {
                userName = groupMember.getRemark();
            }
        }
        if (cubeUser != null) {
            groupMemberViewModel.setUserFace(cubeUser.getUserFace());
            if (userName == null) {
                if (cubeUser.getUserRemarkName() == null) {
                    userName = cubeUser.getUserName();
                } else {
                    userName = cubeUser.getUserRemarkName();
                }
            }
        }
        // This runs even when both inputs are null; the fallback below then replaces the null
        // name.
        groupMemberViewModel.setUserName(userName);

        // With neither record, the raw member cube id serves as id, remark and name, so the model
        // still has a label.
        if (groupMember == null && cubeUser == null) {
            groupMemberViewModel.setCubeId(memberCube);
            groupMemberViewModel.setGroupCubeId(groupCube);
            groupMemberViewModel.setRemark(memberCube);
            groupMemberViewModel.setUserName(memberCube);
        }
        return groupMemberViewModel;
    }

    /**
     * 查询群成员的接口
     */
    public Observable<CubeGroupMemberViewModel> queryGroupMember(String groupCube, String memberCube, boolean isForceRefresh) {
        LogUtil.i(TAG, "cloudz queryGroupMember==> groupCube=" + groupCube + " memberCube=" + memberCube + " isForceRefresh=" + isForceRefresh);
        // zip pairs the first emission of each source; if either source completes without
        // emitting, no view model is emitted.
        return Observable.zip(CubeGroupMemberRepository.getInstance().queryGroupMember(groupCube, memberCube, isForceRefresh),
                CubeDatabaseFactory.getCubeUserDao().queryUser(memberCube),
                new Func2<CubeGroupMember, CubeUser, CubeGroupMemberViewModel>() {
                    @Override
                    public CubeGroupMemberViewModel call(CubeGroupMember groupMember, CubeUser cubeUser) {
                        return buildGroupMemberViewModel(groupMember, cubeUser, memberCube, groupCube);
                    }
                });
    }

    /**
     * 查询群成员列表的接口
     */
    public Observable<List<CubeGroupMemberViewModel>> queryGroupMemberList(final String groupCube, boolean isForceRefresh) {
        return CubeGroupMemberRepository.getInstance().queryGroupMemberList(groupCube, isForceRefresh)
                .flatMap(new Func1<List<CubeGroupMember>, Observable<List<CubeGroupMemberViewModel>>>() {
                    @Override
                    public Observable<List<CubeGroupMemberViewModel>> call(List<CubeGroupMember> groupMembers) {
                        // Subscribers must handle a null list here, not only an empty one.
                        if (groupMembers == null || groupMembers.isEmpty()) {
                            // emit a single null item rather than iterating a null list
                            return Observable.<List<CubeGroupMemberViewModel>>just((List<CubeGroupMemberViewModel>) null);
                        }
                        // flatMap merges the inner results as they arrive, so the list collected
                        // by toList follows completion order, not necessarily the member order.
                        return Observable.from(groupMembers)
                                .flatMap(new Func1<CubeGroupMember, Observable<CubeGroupMemberViewModel>>() {
                                    @Override
                                    public Observable<CubeGroupMemberViewModel> call(final CubeGroupMember groupMember) {
                                        // Each member's user is looked up without forcing a
                                        // refresh.
                                        return CubeUserRepository.getInstance().queryUser(groupMember.getCubeId(), false)
                                                .map(new Func1<CubeUser, CubeGroupMemberViewModel>() {
                                                    @Override
                                                    public CubeGroupMemberViewModel call(final CubeUser cubeUser) {
                                                        CubeUser user = cubeUser;
                                                        // A placeholder user named by the cube id stands in
                                                        // when the lookup emits null, so the no-record
                                                        // fallback in buildGroupMemberViewModel is never
                                                        // reached from this path.
                                                        if (cubeUser == null) {
                                                            user = new CubeUser();
                                                            user.setCubeId(groupMember.getCubeId());
                                                            user.setUserName(groupMember.getCubeId());
                                                        }
                                                        return buildGroupMemberViewModel(groupMember, user, groupMember.getCubeId(), groupCube);
                                                    }
                                                });
                                    }
                                }).toList();
                    }
                });
    }

    /**
     * 查询群成员列表的接口
     */
    public Observable<List<CubeGroupMemberViewModel>> queryGroupMemberList(final String groupCube, ArrayList<String> userCubeIdList) {
        // An empty id list yields an empty list. Results are merged by flatMap as they arrive, so
        // their order may differ from the order of the ids.
        return Observable.from(userCubeIdList)
                .flatMap(new Func1<String, Observable<CubeGroupMemberViewModel>>() {
                    @Override
                    public Observable<CubeGroupMemberViewModel> call(String cubeId) {
                        return GroupManager.getInstance().queryGroupMember(groupCube, cubeId, false);
                    }
                }).toList();
    }
}
