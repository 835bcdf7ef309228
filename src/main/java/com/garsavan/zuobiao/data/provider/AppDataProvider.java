/*
 * Supplies the chat framework with users, contacts, groups, group members and work statuses. It
 * reads the app's Realm-backed user and group repositories and converts each record into the
 * framework's Cube model types. Most lookups return Observables that map repository results, while
 * the Sync variants read the repositories directly on the calling thread. List lookups concatenate
 * a local query with a remote one and keep the first non-empty list. It also opens app screens for
 * the framework: writing mail or prompting to bind a mail account, creating a schedule entry, and
 * storing an uploaded chat file as a group file.
 */
package com.garsavan.zuobiao.data.provider;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;

import com.garsavan.cubeware.data.model.CubeGroup;
import com.garsavan.cubeware.data.model.CubeGroupMember;
import com.garsavan.cubeware.data.model.CubeUser;
import com.garsavan.cubeware.data.model.CubeWorkCondition;
import com.garsavan.cubeware.data.provider.CubeDataProvider;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.Group;
import com.garsavan.zuobiao.data.model.GroupMember;
import com.garsavan.zuobiao.data.model.RealmLong;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.model.response.WorkCondition;
import com.garsavan.zuobiao.data.model.response.WorkConditions;
import com.garsavan.zuobiao.data.repository.GroupRepository;
import com.garsavan.zuobiao.data.repository.UserRepository;
import com.garsavan.zuobiao.mail.data.api.MailSubscriber;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAddressViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.WriteMailModel;
import com.garsavan.zuobiao.mail.data.repository.MailAccountRepository;
import com.garsavan.zuobiao.mail.ui.settings.addaccount.AddMailAccountActivity;
import com.garsavan.zuobiao.mail.ui.writemail.WriteMailActivity;
import com.garsavan.zuobiao.manager.UpdateUserManager;
import com.garsavan.zuobiao.schedule.ui.create.CreateScheduleActivity;
import com.garsavan.zuobiao.ui.chat.group.file.data.model.viewmodel.GroupFileViewModel;
import com.garsavan.zuobiao.ui.chat.group.file.data.repository.GroupFileRepository;
import com.garsavan.zuobiao.utils.SpUtil;

import cube.service.message.FileMessage;

import io.realm.RealmList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppDataProvider extends CubeDataProvider {
    private static final String TAG = AppDataProvider.class.getSimpleName();

    /**
     * Maps a user id to that friend's local record. getUserConditions fills it when friends load
     * and reads it back when work conditions arrive, so that each condition can be turned into a
     * cube id. Entries are only added or overwritten here, never removed, so it keeps every friend
     * seen across calls.
     */
    private HashMap<Long, User> mUserCacheMap = new HashMap<>();

    /**
     * Looks the user up by cube with the repository's second flag set to false and maps the result
     * to a CubeUser. A null user is passed on as a null item rather than as an error.
     */
    @Override
    public Observable<CubeUser> getUser(String userCube) {
        LogUtil.i(TAG, "getUser==>cubeId" + userCube);
        return UserRepository.getInstance().queryUserByCube(userCube, false)
                .map(new Func1<User, CubeUser>() {
                    @Override
                    public CubeUser call(User user) {
                        if (user == null) {
                            return null;
                        }
                        String displayName = user.realmGet$displayName();
                        String remark = user.realmGet$remark();
                        // An empty remark falls back to the display name. For example, a user with
                        // display name "A" and no remark gives a CubeUser whose name and remark
                        // are both "A". The same fallback is repeated in getContactList and
                        // getCubeUserSync.
                        if (StringUtil.isEmpty(remark)) {
                            remark = displayName;
                        }
                        return new CubeUser(user.realmGet$cube(), user.realmGet$face(), displayName, remark);
                    }
                });
    }

    /**
     * concat subscribes to the remote friend query only after the local one completes.
     * firstOrDefault stops at the first list that passes the predicate, so a non-empty local list
     * means the remote query is never subscribed. If both lists are empty, the default empty list
     * is emitted.
     */
    @Override
    public Observable<List<CubeUser>> getContactList() {
        //合并本地和云端的好友列表，过滤掉空结果
        return Observable.concat(UserRepository.getInstance().queryFriendListFromLocal(),
                UserRepository.getInstance().queryFriendListFromRemote()).firstOrDefault(new ArrayList<User>(), new Func1<List<User>, Boolean>() {
            // Rejects null or empty friend lists; when none is left, an empty list is emitted.
            @Override
            public Boolean call(List<User> users) {
                return users != null && !users.isEmpty();
            }
        }).map(new Func1<List<User>, List<CubeUser>>() {
            @Override
            public List<CubeUser> call(List<User> users) {
                List<CubeUser> cubeUserList = new ArrayList<>();
                // This guard matters when the default empty list comes through, and the result is
                // then an empty CubeUser list rather than null.
                if (users != null && !users.isEmpty()) {
                    for (User user : users) {
                        String displayName = user.realmGet$displayName();
                        String remark = user.realmGet$remark();
                        if (StringUtil.isEmpty(remark)) {
                            remark = displayName;
                        }
                        CubeUser cubeUser = new CubeUser(user.realmGet$cube(), user.realmGet$face(), displayName, remark);
                        cubeUserList.add(cubeUser);
                    }
                }
                return cubeUserList;
            }
        });
    }

    /**
     * Resolves the group by cube and maps it to a CubeGroup. A null group is passed on as a null
     * item.
     */
    @Override
    public Observable<CubeGroup> getGroup(String groupCube) {
        LogUtil.i(TAG, "cloudz getGroup cubeId=" + groupCube);
        return GroupRepository.getInstance().queryGroupByCube(groupCube, false)
                .map(new Func1<Group, CubeGroup>() {
                    @Override
                    public CubeGroup call(Group group) {
                        if (group == null) {
                            return null;
                        }
                        // The last argument says whether the signed-in user's id, read from
                        // SpUtil, is found in this group. It is worked out again on each emission,
                        // so it follows whichever user is stored at that moment.
                        CubeGroup cubeGroup = new CubeGroup(group.realmGet$cube(), group.realmGet$face(), group.realmGet$groupName(),
                                group.realmGet$delGroup(), com.garsavan.zuobiao.data.model.Group.isContainsById(group,SpUtil.getUser().realmGet$userId()));
                        return cubeGroup;
                    }
                });
    }

    /**
     * Uses the same local-then-remote pattern as getContactList. A non-empty local group list
     * wins, and an empty result on both sides yields an empty CubeGroup list.
     */
    @Override
    public Observable<List<CubeGroup>> getGroupList() {
        return Observable.concat(GroupRepository.getInstance().queryGroupListFromLocal(),
                GroupRepository.getInstance().queryGroupListFromRemote()).firstOrDefault(new ArrayList<Group>(), new Func1<List<Group>, Boolean>() {
            @Override
            public Boolean call(List<Group> groups) {
                return groups!=null && !groups.isEmpty();
            }
        }).map(new Func1<List<Group>, List<CubeGroup>>() {
            @Override
            public List<CubeGroup> call(List<Group> groups) {
                List<CubeGroup> cubeGroupList = new ArrayList<>();
                if (groups != null && !groups.isEmpty()) {
                    for (Group group : groups) {
                        CubeGroup cubeGroup = new CubeGroup(group.realmGet$cube(), group.realmGet$face(), group.realmGet$groupName(),
                                group.realmGet$delGroup(), com.garsavan.zuobiao.data.model.Group.isContainsById(group,SpUtil.getUser().realmGet$userId()));
                        cubeGroupList.add(cubeGroup);
                    }
                }
                return cubeGroupList;
            }
        });
    }

    /**
     * Queries the member record first. If that query errors, onErrorResumeNext switches to a user
     * lookup by the same cube, so callers get a member built from user data instead of the error.
     * A null member or user is passed on as null.
     */
    @Override
    public Observable<CubeGroupMember> getGroupMember(String groupCube, String memberCube) {
        return GroupRepository.getInstance().queryGroupMember(groupCube, memberCube, false)
                .map(new Func1<GroupMember, CubeGroupMember>() {
                    @Override
                    public CubeGroupMember call(GroupMember member) {
                        // The group cube comes from the argument, not from the record, so the
                        // returned member always carries the group that was asked for.
                        return member != null ? new CubeGroupMember(member.realmGet$memberCube(), groupCube, member.realmGet$memberRemark(), member.realmGet$smallFace()) : null;
                    }
                }).onErrorResumeNext(new Func1<Throwable, Observable<? extends CubeGroupMember>>() {
                    @Override
                    public Observable<? extends CubeGroupMember> call(Throwable throwable) {
                        LogUtil.e("查询群组成员出错：groupCube=" + groupCube + "，memberCube=" + memberCube + "，忽略错误，查询用户信息");
                        return UserRepository.getInstance().queryUserByCube(memberCube, false)
                                .map(new Func1<User, CubeGroupMember>() {
                                    @Override
                                    public CubeGroupMember call(User user) {
                                        if (user == null) {
                                            return null;
                                        }
                                        // In the fallback path the member's remark is the user's
                                        // remark, or the display name when the remark is empty.
                                        // The face is the user's small face, matching the member
                                        // path.
                                        String remark = user.realmGet$remark();
                                        if (StringUtil.isEmpty(remark)) {
                                            remark = user.realmGet$displayName();
                                        }
                                        return new CubeGroupMember(user.realmGet$cube(), groupCube, remark, user.realmGet$smallFace());
                                    }
                                });
                    }
                });
    }

    /**
     * Reads the member on the calling thread. It returns null when none is stored and has no
     * fallback to user data, unlike the Observable version.
     */
    @Override
    public CubeGroupMember getGroupMemberSync(String groupCube, String memberCube) {
        GroupMember groupMember = GroupRepository.getInstance().queryGroupMemberSync(groupCube, memberCube);
        if (groupMember != null) {
            return new CubeGroupMember(groupMember.realmGet$memberCube(), groupCube, groupMember.realmGet$memberRemark(), groupMember.realmGet$smallFace());
        }
        return null;
    }

    /**
     * Synchronous counterpart of getUser. It builds the same CubeUser with the same remark
     * fallback and returns null when no user is stored for the cube.
     */
    @Override
    public CubeUser getCubeUserSync(String cube) {
        User user = UserRepository.getInstance().getUserByCube(cube);
        CubeUser cubeUser = null;
        if (user != null) {
            String displayName = user.realmGet$displayName();
            String remark = user.realmGet$remark();
            if (StringUtil.isEmpty(remark)) {
                remark = displayName;
            }
            cubeUser = new CubeUser(user.realmGet$cube(), user.realmGet$face(), displayName, remark);
        }
        return cubeUser;
    }

    @Override
    public Observable<List<CubeGroupMember>> getGroupMemberList(String groupCube) {
        LogUtil.i(TAG, "cloudz getGroupMemberList==> groupCube=" + groupCube);
        // Resolves the group first because members are queried by the numeric group id, not by the
        // cube.
        return GroupRepository.getInstance().queryGroupByCube(groupCube, false).flatMap(new Func1<Group, Observable<List<CubeGroupMember>>>() {
            @Override
            public Observable<List<CubeGroupMember>> call(Group group) {
                if (group == null) {
                    return null;
                }
                return GroupRepository.getInstance().queryGroupMemberList(group.realmGet$groupId(), false)
                        .map(new Func1<List<GroupMember>, List<CubeGroupMember>>() {
                            @Override
                            public List<CubeGroupMember> call(List<GroupMember> groupMembers) {
                                // A null or empty member list maps to null, not to an empty list,
                                // so callers must check for null. Each member is tagged with the
                                // requested groupCube.
                                if (groupMembers != null && !groupMembers.isEmpty()) {
                                    List<CubeGroupMember> cubeGroupMemberList = new ArrayList<>();
                                    for (GroupMember groupMember : groupMembers) {
                                        CubeGroupMember cubeGroupMember = new CubeGroupMember(groupMember.realmGet$memberCube(), groupCube, groupMember.realmGet$memberRemark(), groupMember.realmGet$smallFace());
                                        cubeGroupMemberList.add(cubeGroupMember);
                                    }
                                    return cubeGroupMemberList;
                                }else {
                                    return null;
                                }
                            }
                        });
            }
        });
    }

    /**
     * Runs as one chain. Local friends are cached by id, their ids are sent to UpdateUserManager,
     * and the returned conditions are mapped back to cubes through the cache. The cubeIds argument
     * is not read; the ids always come from the local friend list.
     */
    @Override
    public Observable<List<CubeWorkCondition>> getUserConditions(List<String> cubeIds) {
        return UserRepository.getInstance().queryFriendListFromLocal().map(new Func1<List<User>, List<Long>>() {
            @Override
            public List<Long> call(List<User> users) {
                ArrayList<Long> ids = new ArrayList<>();
                if (users != null) {
                    for (User user : users) {
                        // Caching each friend here is what lets the final stage turn a condition's
                        // userId back into a cube id.
                        mUserCacheMap.put(user.realmGet$userId(), user);
                        ids.add(user.realmGet$userId());
                    }
                }
                return ids;
            }
        }).flatMap(new Func1<List<Long>, Observable<WorkConditions>>() {
            @Override
            public Observable<WorkConditions> call(List<Long> ids) {
                // The whole id list goes out in one call, and the first argument is passed as
                // false.
                return UpdateUserManager.getInstance().getWorkConditions(false, ids);
            }
        }).map(new Func1<WorkConditions, List<CubeWorkCondition>>() {
            @Override
            public List<CubeWorkCondition> call(WorkConditions conditions) {
                ArrayList<CubeWorkCondition> list = new ArrayList<>();
                if (conditions != null && conditions.conditions != null) {
                    for (WorkCondition condition : conditions.conditions) {
                        // A condition whose userId has no cached friend is dropped. For example,
                        // three conditions where one userId was never cached yield a list of two.
                        User user = mUserCacheMap.get(condition.userId);
                        if (user != null) {
                            CubeWorkCondition workCondition = new CubeWorkCondition();
                            workCondition.status = condition.status;
                            workCondition.updateTime = condition.updateTime;
                            workCondition.cube = user.realmGet$cube();
                            list.add(workCondition);
                        }
                    }
                }
                return list;
            }
        });
    }

    /**
     * Hands the framework the token kept in SpUtil.
     */
    @Override
    public String getAppToken() {
        return SpUtil.getToken();
    }

    /**
     * Returns true when the signed-in user is the group's master or appears in its manager list. A
     * missing user, a missing group, or a non-master with no managers gives false. For example,
     * user id 7 with masterId 3 and managers [5, 7] returns true on the second manager.
     */
    @Override
    public Observable<Boolean> queryIsMaster(String groupCube) {
        return GroupRepository.getInstance().queryGroupFromLocal(groupCube).map(new Func1<Group, Boolean>() {
            @Override
            public Boolean call(Group group) {
                User user = SpUtil.getUser();
                if (user != null && group != null) {
                    if (group.realmGet$masterId() == user.realmGet$userId()) {
                        return true;
                    }
                    RealmList<RealmLong> managers = group.realmGet$managers();
                    if (managers != null && managers.size() != 0) {
                        for (RealmLong managerId : managers) {
                            if (managerId.realmGet$realmLong() == user.realmGet$userId()) {
                                return true;
                            }
                        }
                        return false;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Loads the mail accounts on the io scheduler and handles them on the main thread. With at
     * least one account it opens the compose screen with the given address as the only receiver;
     * with none it shows the bind-account prompt. The context must be an Activity because it is
     * cast to set the opening animation.
     */
    @Override
    public void starWriteMail(final Context context, final String email) {
        MailAccountRepository.getInstance().queryMailAccountsFromLocal()
                .compose(RxSchedulers.<List<MailAccountViewModel>>io_main())
                .subscribe(new MailSubscriber<List<MailAccountViewModel>>() {
                    @Override
                    protected void _onNext(List<MailAccountViewModel> mailAccounts) {
                        if (mailAccounts.size() > 0) {
                            WriteMailModel model = new WriteMailModel();
                            model.mOldReceivers = new ArrayList<>();
                            MailAddressViewModel addressViewModel = new MailAddressViewModel();
                            // The address serves as both account and display name, so the receiver
                            // chip shows the raw address.
                            addressViewModel.mailAccount = email;
                            addressViewModel.displayName = email;
                            model.mOldReceivers.add(addressViewModel);
                            // overridePendingTransition runs right after the start call, so the
                            // new screen enters with activity_open and has no exit animation.
                            model.WriteType = WriteMailModel.WRITE_TYPE_WRITE;
                            WriteMailActivity.start(context, model);
                            ((Activity) context).overridePendingTransition(R.anim.activity_open, 0);
                        } else if (mailAccounts.size() == 0) {
                            showWriteMailErrorWindow(context);
                        }
                    }

                    @Override
                    protected void _onError(int code, String msg) {

                    }

                    @Override
                    protected void _onCompleted() {

                    }
                });
    }

    /**
     * 展示尚未绑定邮箱帐号的提示窗口
     */
    private void showWriteMailErrorWindow(final Context context) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        // The dialog cannot be cancelled, so it can only be left through one of its two buttons.
        // The positive button dismisses it before opening the add-account screen.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setMessage("你还没有绑定邮箱帐号");
        dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.setPositiveButton("添加", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AddMailAccountActivity.start(context);
            }
        });
        dialogBuilder.show();
    }

    /**
     * The context is cast to Activity, so callers must pass one. The message id and topic are
     * forwarded as they are, and the trailing true is the screen's last start argument.
     */
    @Override
    public void addToSchedule(Context context, long massageId, String topic) {
        //跳转到创建日程界面
        CreateScheduleActivity.start((Activity) context, massageId, topic, true);
    }

    @Override
    public long getUserId() {
        return 0;
    }

    /**
     * Looks up the group's numeric id from its cube in local data. It then builds a group file
     * record from the file on disk plus the message's serial number, md5 and key, and stores it
     * through GroupFileRepository. The store call's results and errors get empty handlers here.
     */
    @Override
    public void createGroupFile(Context context, String groupCube, String filePath,FileMessage fileMessage) {
        GroupRepository.getInstance().queryGroupByCubeFromLocal(groupCube)
                .compose(RxSchedulers.<Long>io_main())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long groupId) {
                        File file = new File(filePath);
                        GroupFileViewModel model = new GroupFileViewModel();
                        model.sn = fileMessage.getSerialNumber();
                        // fileId is the serial number written as text, so sn 42 gives fileId "42".
                        model.fileId = String.valueOf(model.sn);
                        model.md5 = fileMessage.getMd5();
                        model.fileKey = fileMessage.getKey();
                        // Name and size come from the local path. File.length returns 0 for a
                        // missing file, so the file should still be at filePath when this runs.
                        model.fileName = file.getName();
                        model.fileSize = file.length();
                        model.path = filePath;
                        model.groupId = groupId;
                        // createTime and updateTime share one clock reading, so a new record
                        // starts with both times equal.
                        model.createTime = System.currentTimeMillis();
                        model.updateTime = model.createTime;
                        model.isUploadFile = true;
                        GroupFileRepository.getInstance().createGroupFile(model)
                                .compose(RxSchedulers.<GroupFileViewModel>io_main())
                                .subscribe(new ApiSubscriber<GroupFileViewModel>(context) {
                                    @Override
                                    protected void _onNext(GroupFileViewModel fileModel) {

                                    }

                                    @Override
                                    protected void _onError(String message) {

                                    }

                                    @Override
                                    protected void _onCompleted() {

                                    }
                                });
                    }
                });
    }
}
