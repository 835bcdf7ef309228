/*
 * Runs as a started Android service that registers itself with the CubeUI singleton to handle
 * friend, group and QR-code callbacks. Most friend and group callbacks skip work when the acting
 * user's id equals the locally stored token. For friend applications, the comparison is against
 * the stored user's cube id instead. Otherwise they schedule a refresh through the SyncDataTask or
 * SyncContactDataTask singletons, keyed by a prefix plus the affected uuid; some also delete local
 * group data or post RxBus events for screens to react to. The QR callback checks the scanned
 * text's host and routes it to a user screen, a group lookup, a web page, the system browser or a
 * toast, and group file callbacks are forwarded to GroupFileManager.
 */
package com.garsavan.zuobiao.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.common.listener.FriendOperationListener;
import com.garsavan.cubeware.common.listener.GroupOperationListener;
import com.garsavan.cubeware.common.listener.IdentifyQRCodeListener;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.zuobiao.data.api.ApiManager;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.Group;
import com.garsavan.zuobiao.data.repository.GroupRepository;
import com.garsavan.zuobiao.data.sync.SyncDataTask;
import com.garsavan.zuobiao.manager.GroupManager;
import com.garsavan.zuobiao.ui.WebViewActivity;
import com.garsavan.zuobiao.ui.chat.group.file.manager.GroupFileManager;
import com.garsavan.zuobiao.ui.chat.group.scan.ScannedGroupActivity;
import com.garsavan.zuobiao.ui.contactsv2.detail.register.ContactRegisterDetailActivity;
import com.garsavan.zuobiao.ui.contactsv2.sync.SyncContactDataTask;
import com.garsavan.zuobiao.utils.EncryptUtil;
import com.garsavan.zuobiao.utils.SpUtil;

import org.json.JSONArray;

/**
 * 服务
 */
public class AppService extends Service implements FriendOperationListener, GroupOperationListener, IdentifyQRCodeListener {

    /**
     * Starts the service without binding. Android runs onCreate only once per running instance, so
     * repeated calls do not register the listeners again.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AppService.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(intent);
    }

    /**
     * Returning null means the service cannot be bound; it is used only as a started service.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Until these three registrations run, no custom friend, group or QR callbacks reach this
        // class, so the service must be started before those messages matter.
        CubeUI.getInstance().setGroupOperationListener(this);
        CubeUI.getInstance().setFriendOperationListener(this);
        CubeUI.getInstance().setIdentifyQRCodeListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Adds nothing to the base class, so restart behaviour after the process is killed is the
        // platform default for Service.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //------------------------------自定义用户接口监听 --------------------------------------------------------------------------

    //添加好友申请
    @Override
    public void apply(String uuid) {
        LogUtil.i("收到自定义消息 ===》 好友申请 ===> 是否需要处理：" + !uuid.equals(SpUtil.getUser().realmGet$cube()));
        // Here the incoming uuid is compared with the stored user's cube id, not the token. When
        // they differ, list screens are told to reload through the event_refresh_application_list
        // event.
        if (!uuid.equals(SpUtil.getUser().realmGet$cube())) {
            RxBus.getInstance().post("event_refresh_application_list", true);
        }
    }

    @Override
    public void refuse() {
        LogUtil.i("收到自定义消息 ===》 拒绝好友申请");

        // There is no sender check here, so every refusal triggers the list refresh.
        RxBus.getInstance().post("event_refresh_application_list", true);
    }

    //同意添加好友
    @Override
    public void agree(String friendUuid, String userUuid) {
        LogUtil.i("收到自定义消息 ===》 同意添加好友 ===> 是否需要处理：" + !userUuid.equals(SpUtil.getToken()));
        // Skipped when userUuid equals the stored token. Otherwise two syncs run: one re-fetches
        // the friend's detail under the key user_detail_<friendUuid>, the other the whole contact
        // list.
        if (!userUuid.equals(SpUtil.getToken())) {
            //要同步的Api
            String taskApi = "user_detail_" + friendUuid;
            SyncDataTask.getInstance().start(taskApi, friendUuid, true);

            //要同步的Api
            SyncContactDataTask.getInstance().start(true);
        }
    }

    //删除好友
    @Override
    public void delete(String friendUuid, String userUuid) {
        LogUtil.i("收到自定义消息 ===》 删除好友 ===> 是否需要处理：" + !userUuid.equals(SpUtil.getToken()));
        // Performs the same two syncs as agree, so the removed friend's detail and the contact
        // list are refreshed from the server rather than edited locally.
        if (!userUuid.equals(SpUtil.getToken())) {
            //要同步的Api
            String taskApi = "user_detail_" + friendUuid;
            SyncDataTask.getInstance().start(taskApi, friendUuid, true);

            //要同步的Api
            SyncContactDataTask.getInstance().start(true);
        }
    }

    //更新用户资料
    @Override
    public void update(String userUuid) {
        LogUtil.i("收到自定义消息 ===》 更新用户资料cube：" + userUuid);

        //要同步的Api
        String taskApi = "user_detail_" + userUuid;
        // Has no self check, so it runs for every update, including the current user's own. For
        // example, userUuid "u1" gives the key "user_detail_u1".
        SyncDataTask.getInstance().start(taskApi, userUuid, true);
    }

    //----------------------------- 自定义群组接口监听 ----------------------------------------------------------------------------

    //解散群组
    @Override
    public void dismiss(String teamUuid, String userUuid) {
        LogUtil.i("收到自定义消息 ===》 解散群组 ===> 是否需要处理：" + !userUuid.equals(SpUtil.getToken()));
        if (!userUuid.equals(SpUtil.getToken())) {
            // The local group is deleted before the two events are posted, so subscribers that
            // reload from the database no longer see it.
            GroupManager.getInstance().deleteGroupFromDB(teamUuid);
            //发送事件
            LogUtil.i("groupCube -- > " + teamUuid);
            RxBus.getInstance().post("event_refresh_group_dissolve", true);
            RxBus.getInstance().post("event_dissolve_group", true);
        }
    }

    //添加群成员
    @Override
    public void addMember(String teamUuid, JSONArray users, String userUuid) {
        LogUtil.i("收到自定义消息 ===》 添加群组成员 ===> 是否需要处理：" + !userUuid.equals(SpUtil.getToken()));

        // The users array is not read; instead the whole group detail is re-synced under
        // group_detail_<teamUuid>, and then the add-member event is posted.
        if (!userUuid.equals(SpUtil.getToken())) {
            //要同步的Api
            String taskApi = "group_detail_" + teamUuid;
            SyncDataTask.getInstance().start(taskApi, teamUuid, true);

            RxBus.getInstance().post("event_add_member_to_group", true);
        }
    }

    //删除群成员
    @Override
    public void delMember(String teamUuid, JSONArray jsonArray, boolean isSelfRemove, String operation) {
        LogUtil.i("收到自定义消息 ===》 删除群组成员 ===> 是否需要处理：" + !operation.equals(SpUtil.getToken()));
        //被移出群
        if (!operation.equals(SpUtil.getToken())) {
            // isSelfRemove chooses between two paths. If true, the group is dropped locally, and
            // the event carries teamUuid so listeners know which group. If false, another member
            // was removed and only the group detail is re-synced. The jsonArray is not read in
            // either case.
            if (isSelfRemove) {
                RxBus.getInstance().post("event_remove_by_group", teamUuid);
                GroupManager.getInstance().deleteGroupFromDB(teamUuid);
            } else {
                //要同步的Api
                String taskApi = "group_detail_" + teamUuid;
                SyncDataTask.getInstance().start(taskApi, teamUuid, true);
            }
        }
    }

    //成员退出群组
    @Override
    public void memberQuit(String teamUuid, String userUuid, String userName, boolean isSelfDismiss) {
        LogUtil.i("收到自定义消息 ===》 群组成员退出群组 ===> 是否需要处理：" + !userName.equals(SpUtil.getToken()));
        // The flag in the log line does not gate anything; branching depends only on
        // isSelfDismiss. When true, the two-argument start re-syncs the whole group list; when
        // false, only this group's detail is re-synced.
        if (isSelfDismiss) {
            //要同步的Api
            SyncDataTask.getInstance().start("group_list", true);
        } else {
            //要同步的Api
            String taskApi = "group_detail_" + teamUuid;
            SyncDataTask.getInstance().start(taskApi, teamUuid, true);
        }
    }

    //修改群名称
    @Override
    public void updateGroupName(String teamUuid, String teamName, String userUuid) {
        LogUtil.i("收到自定义消息 ===》 修改群组名称 ===> 是否需要处理：" + !userUuid.equals(SpUtil.getToken()));
        // teamName is not applied here; the new name arrives with the re-synced group detail.
        if (!userUuid.equals(SpUtil.getToken())) {
            //要同步的Api
            String taskApi = "group_detail_" + teamUuid;
            SyncDataTask.getInstance().start(taskApi, teamUuid, true);
        }
    }

    //修改群公告
    @Override
    public void updateGroupNotice(String teamUuid, String notice, String userUuid) {
        LogUtil.i("收到自定义消息 ===》 修改群组公告 ===> 是否需要处理：" + !userUuid.equals(SpUtil.getToken()));
        // As with the name, the notice value is not stored directly; the detail sync brings it in.
        if (!userUuid.equals(SpUtil.getToken())) {
            //要同步的Api
            String taskApi = "group_detail_" + teamUuid;
            SyncDataTask.getInstance().start(taskApi, teamUuid, true);
        }
    }

    //修改群头像
    @Override
    public void updateGroupFace(String teamUuid, String face, String userUuid) {
        LogUtil.i("收到自定义消息 ===》 修改群组头像 ===> 是否需要处理：" + !userUuid.equals(SpUtil.getToken()));
        // The face value is ignored in favour of the synced detail.
        if (!userUuid.equals(SpUtil.getToken())) {
            //要同步的Api
            String taskApi = "group_detail_" + teamUuid;
            SyncDataTask.getInstance().start(taskApi, teamUuid, true);
        }
    }

    //修改群成员昵称
    @Override
    public void updateMemberRemark(String teamUuid, String memberUuid, String remark, String userUuid) {
        LogUtil.i("收到自定义消息 ===》 修改群组成员昵称 ===> 是否需要处理：" + !userUuid.equals(SpUtil.getToken()));
        if (!userUuid.equals(SpUtil.getToken())) {
            //要同步的Api
            String taskApi = "group_member_list_" + teamUuid;
            // Member nicknames belong to the member list, so this uses the group_member_list_ key
            // rather than group_detail_.
            SyncDataTask.getInstance().start(taskApi, teamUuid, true);
        }

    }

    //申请加群(同意)
    @Override
    public void applyOrAgreeToGroup(String groupUuid, String inviterUuid, String applyUuid, String userUuid) {
        LogUtil.i("收到自定义消息 ===》被邀请者同意入群或者申请入群");
        //要同步的Api
        String taskApi = "group_member_list_" + groupUuid;
        // Has no self check. This and the two invitation callbacks below all re-sync the member
        // list of groupUuid, whoever acted.
        SyncDataTask.getInstance().start(taskApi, groupUuid, true);
    }

    //邀请者邀请入群
    @Override
    public void inviteToGroup(String groupUuid, String inviterUuid, String invitedUuid, String userUuid) {
        LogUtil.i("收到自定义消息 ===》邀请入群");

        //要同步的Api
        String taskApi = "group_member_list_" + groupUuid;
        // The inviter and invitee ids are only received; the member-list sync is the whole effect.
        SyncDataTask.getInstance().start(taskApi, groupUuid, true);
    }

    //被邀请者拒绝入群
    @Override
    public void refuseInviteToGroup(String groupUuid, String inviterUuid, String invitedUuid, String userUuid) {
        LogUtil.i("收到自定义消息 ===》被邀请者拒绝入群");

        //要同步的Api
        String taskApi = "group_member_list_" + groupUuid;
        // A refusal changes the pending member list too, so it triggers the same sync as an
        // invitation.
        SyncDataTask.getInstance().start(taskApi, groupUuid, true);
    }

    //标记为完成或取消
    @Override
    public void compledeGroupTask(String teamUuid, long groupId) {
        // Only logs; no sync or event follows.
        LogUtil.i("收到自定义消息 ===》标记完成或取消");
    }

    //转移群主
    @Override
    public void transferGroupMaster(String teamUuid, String originalUuid, String currentUuid) {
        LogUtil.i("收到自定义消息 ===》 转移群主 ===> 是否需要处理：" + !currentUuid.equals(SpUtil.getToken()));
        // Compares currentUuid, the new owner, with the token, so the sync is skipped when the new
        // owner matches the stored token.
        if (!currentUuid.equals(SpUtil.getToken())) {
            //要同步的Api
            String taskApi = "group_detail_" + teamUuid;
            SyncDataTask.getInstance().start(taskApi, teamUuid, true);
        }
    }

    //添加管理员
    @Override
    public void addGroupManager(String teamUuid, String userId, String optUserId) {
        LogUtil.i("收到自定义消息 ===》 添加管理员 ===> 是否需要处理：" + !optUserId.equals(SpUtil.getToken()));
        //要同步的Api
        String taskApi = "group_detail_" + teamUuid;
        // The sync runs even when optUserId equals the token; the comparison only appears in the
        // log.
        SyncDataTask.getInstance().start(taskApi, teamUuid, true);
    }

    //取消管理员
    @Override
    public void delGroupManager(String teamUuid, String userId, String optUserId) {
        LogUtil.i("收到自定义消息 ===》 取消管理员 ===> 是否需要处理：" + !optUserId.equals(SpUtil.getToken()));
        //要同步的Api
        String taskApi = "group_detail_" + teamUuid;
        // Like addGroupManager, this always re-syncs the group detail.
        SyncDataTask.getInstance().start(taskApi, teamUuid, true);
    }

    //新建群组
    @Override
    public void newGroup(String teamUuid, String creatorUuid) {
        LogUtil.i("收到自定义消息 ===》 创建群组 ===> 是否需要处理：" + !creatorUuid.equals(SpUtil.getToken()));
        // The creator's own device skips the sync; other members fetch the new group's detail.
        if (!creatorUuid.equals(SpUtil.getToken())) {
            //要同步的Api
            String taskApi = "group_detail_" + teamUuid;
            SyncDataTask.getInstance().start(taskApi, teamUuid, true);
        }
    }

    //-------------------------------- CubeAPP 回调接口--------------------------------------
    @Override
    public void identifySucceed(Activity activity, String content) {
        LogUtil.i("识别的二维码内容：" + content);
        // the app's server as the setting api_server names it (it replaces the app's hosts) makes codes too
        String server = PreferenceManager.getDefaultSharedPreferences(this).getString(ApiManager.API_SERVER, null);

        // Trusted content is matched by substring in a fixed order. "qr/user" is tested before
        // "qr/group", so text containing both opens the user screen. Trusted text matching none of
        // the three cases is only shown in a toast.
        if (isTrustedHost(content, server)) {
            if (content.contains("qr/user")) {//扫描用户二维码
                ContactRegisterDetailActivity.start(activity, content, ContactRegisterDetailActivity.QR_Contact);
                activity.finish();
            } else if (content.contains("qr/group")) {//扫描群组二维码
                // The lookup runs on an io thread and delivers on the main thread through io_main.
                // The scanning activity stays open until the result arrives.
                GroupRepository.getInstance().getGroupByUrl(
                        content)
                        .compose(RxSchedulers.<Group>io_main())
                        .subscribe(new ApiSubscriber<Group>(activity) {
                            @Override
                            protected void _onNext(Group group) {
                                // Guards against the activity having finished while the request
                                // was in flight. A dissolved group only produces a toast and
                                // leaves the activity open.
                                if (activity != null && !activity.isFinishing()) {
                                    if (group.realmGet$delGroup() == 1) {//解散群 1：解散
                                        ToastUtil.showToast(activity, "该群已被解散");
                                    } else {
                                        // If the current user's id is found by
                                        // Group.isContainsById, the group chat opens directly.
                                        // Otherwise ScannedGroupActivity receives the raw scanned
                                        // text.
                                        if (Group.isContainsById(group, SpUtil.getUser().realmGet$userId())) {
                                            CubeUI.getInstance().startGroupChat(activity, group.realmGet$cube(), group.realmGet$groupName(), -1L);
                                            activity.finish();
                                        } else {
                                            ScannedGroupActivity.start(activity, content);
                                            activity.finish();
                                        }
                                    }

                                }
                            }

                            @Override
                            protected void _onError(String message) {
                                // On failure only a toast is shown, and the scanning activity is
                                // not finished.
                                ToastUtil.showToast(activity, "查询群组信息失败，识别的二维码内容为:" + content);
                            }

                            @Override
                            protected void _onCompleted() {
                            }
                        });
            } else if (content.contains("https://lucky.qr-host-b.example")) {//抽奖活动
                // The page URL carries the current token, the user id passed through
                // EncryptUtil.encrypt, and from=android.
                WebViewActivity.start(activity, "幸运大奖", "https://lucky.qr-host-b.example?token=" + SpUtil.getToken()
                        + "&key=" + EncryptUtil.encrypt(String.valueOf(SpUtil.getUserId()), "AUTH_KEY_PLACEHOLDER")
                        + "&from=android");
                activity.finish();
            } else {
                ToastUtil.showToast(activity, Toast.LENGTH_SHORT, "扫到的内容为:" + content);
                activity.finish();
            }
        } else if (content.startsWith("http://") || content.startsWith("https://")) {
            // Any other http or https link goes to whichever app handles ACTION_VIEW for that URI.
            Uri uri = Uri.parse(content);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // started from the application context, so a new task is required
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplication().startActivity(intent);
            activity.finish();
        } else {
            // Text without an http or https scheme is only displayed, here using the application
            // context for the toast.
            ToastUtil.showToast(getApplication(), Toast.LENGTH_SHORT, "扫到的内容为:" + content);
            activity.finish();
        }

    }

    /**
     * Lowercases the parsed host and accepts it in three cases. It may equal the configured
     * server's host, ignoring case. It may be one of two fixed domains, or a subdomain of one by a
     * dot-prefixed suffix check, so a host ending in the domain name without a dot before it
     * fails. Or it may be a dotted address with a fixed prefix and a final part of one to three
     * digits. Content with no parsable host, such as plain text, returns false. A server setting
     * saved without a scheme also yields a null host, so only the fixed list applies.
     */
    private static boolean isTrustedHost(String content, String server) {
        String host = Uri.parse(content).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase();
        String serverHost = server != null ? Uri.parse(server).getHost() : null;
        return (serverHost != null && host.equalsIgnoreCase(serverHost))
                || host.equals("qr-host-a.example") || host.endsWith(".qr-host-a.example")
                || host.equals("qr-host-b.example") || host.endsWith(".qr-host-b.example")
                || host.matches("203\\.0\\.113\\.\\d{1,3}");
    }

    //------------------------------------群组文件自定义消息服务器 ---------------------------

    @Override
    public void groupFileAdd(long groupId, String fileUuid, boolean isDir, String parentDirUuid, String filePath, long createUserId) {
        //根据文件文件夹是否同步刷新界面
        GroupFileManager.getInstance().groupFileAddMessage(groupId, fileUuid, isDir, parentDirUuid, filePath, createUserId);
    }

    @Override
    public void groupFileDelete(long groupId, String fileUuid, String parentDirUuid, String filePath, long deleteUserId) {
        // Both filePath and parentDirUuid must be non-null, since toCharArray is called on each
        // before the manager receives them as char arrays.
        char[] chars = filePath.toCharArray();
        char[] chars1 = parentDirUuid.toCharArray();
        //根据文件文件夹是否同步刷新界面
        GroupFileManager.getInstance().groupFileDeleteMessage(groupId, fileUuid, chars, chars1, deleteUserId);
    }
}
