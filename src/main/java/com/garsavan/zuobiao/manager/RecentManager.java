/*
 * Builds the preview text for the verify-message system session from the latest unread friend or
 * group application. init listens for a refresh event, and refreshVerifyMessage first checks that
 * the verify session exists; both paths lead to queryVerifyMessage, which fetches the unread
 * applications. onQueryNoReadAllicationsSucceed chooses a sentence by branching on groupId,
 * applicationType, applicationState and verifyState, comparing ids with the stored logged-in user.
 * It then updates the session with that text, the application timestamp and the unread count.
 * LoginManager starts this chain after a successful login.
 */
package com.garsavan.zuobiao.manager;

import android.text.TextUtils;

import rx.functions.Action1;
import rx.Subscriber;

import com.garsavan.cubeware.data.model.CubeRecentSession;
import com.garsavan.cubeware.data.repository.CubeRecentSessionRepository;
import com.garsavan.cubeware.manager.RecentSessionManager;
import com.garsavan.cubeware.manager.SystemMessageManage;
import com.garsavan.cubeware.rx.CubeSubscriber;
import com.garsavan.cubeware.rx.RxManager;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.zuobiao.data.model.mapper.FriendApplicationMapper;
import com.garsavan.zuobiao.data.model.response.ApplicationData;
import com.garsavan.zuobiao.data.model.response.ApplicationNotReadData;
import com.garsavan.zuobiao.data.model.viewmodel.ApplicationViewModel;
import com.garsavan.zuobiao.data.repository.UserRepository;
import com.garsavan.zuobiao.utils.SpUtil;

public class RecentManager {
    private static final String TAG = RecentManager.class.getSimpleName();
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static RecentManager sInstance = new RecentManager();

    /**
     * One mapper is reused for every conversion.
     */
    private FriendApplicationMapper mFriendApplicationMapper = new FriendApplicationMapper();

    public static RecentManager getInstance() {
        return sInstance;
    }

    /**
     * Each call creates a new RxManager and subscribes again to the refresh event.
     */
    public void init() {
        //收到刷新系统消息的事件时重新查询验证消息
        new RxManager().on("event_refresh_system_message", new Action1<Object>() {
            @Override
            public void call(Object o) {
                LogUtil.i(TAG, "receive EVENT_REFRESH_SYSTEM_MESSAGE");
                queryVerifyMessage();
            }
        });
    }

    /**
     * 刷新验证消息
     */
    public void refreshVerifyMessage() {
        LogUtil.i(TAG, "refreshVerifyMessage");
        //验证消息的会话查询
        CubeRecentSessionRepository.getInstance().queryRecentSession(SystemMessageManage.SystemSession.VERIFY.getSessionId())
                .subscribe(new CubeSubscriber<CubeRecentSession>() {
                    @Override
                    protected void _onNext(CubeRecentSession cubeRecentSession) {
                        //会话存在才去查询
                        if (cubeRecentSession != null && cubeRecentSession.getSessionId().equals(SystemMessageManage.SystemSession.VERIFY.getSessionId())) {
                            queryVerifyMessage();
                        }
                    }

                    @Override
                    protected void _onError(String error) {

                    }
                });
    }

    /**
     * 查询消息
     */
    public void queryVerifyMessage() {
        LogUtil.i(TAG, "queryVerifyMessage");
        //网络请求
        UserRepository.getInstance().getNotReadApplications()
                .compose(RxSchedulers.<ApplicationNotReadData>io_main())
                .subscribe(new Subscriber<ApplicationNotReadData>() {
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ApplicationNotReadData applicationNotReadData) {
                        LogUtil.i("applicationNotReadData-->" + applicationNotReadData);

                        //获取的最新一条申请的数据
                        if (applicationNotReadData != null && applicationNotReadData.tenant != null) {
                            onQueryNoReadAllicationsSucceed(applicationNotReadData);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Expects tenant to be non-null, which queryVerifyMessage checks before calling.
     */
    public void onQueryNoReadAllicationsSucceed(ApplicationNotReadData applicationNotReadData) {
        //最新申请
        ApplicationData.Application latest = applicationNotReadData.latest;
        LogUtil.i(TAG, "application=" + latest);
        //未读消息的个数
        int number = applicationNotReadData.tenant.noDealNum;

        //转转model
        ApplicationViewModel applicationViewModel = mFriendApplicationMapper.covertFrom(latest);
        StringBuilder applicationContent = new StringBuilder();
        //群
        if (applicationViewModel.groupId != 0) {
            ApplicationViewModel.GroupInfo groupInfo;
            if (applicationViewModel.groupInfo == null) {
                // When the application carries no group info, an empty GroupInfo is used so the
                // groupName reads below do not need their own null checks.
                groupInfo = new ApplicationViewModel().new GroupInfo();
            } else {
                groupInfo = applicationViewModel.groupInfo;
            }
            switch (applicationViewModel.applicationType) {
                //申请
                case 0:
                    // True when the current user is the one who applied. States 2 and 3 then
                    // report acceptance or refusal together with the handler's name.
                    boolean isMe = applicationViewModel.userId == SpUtil.getUser().realmGet$userId();
                    if (isMe) {
                        switch (applicationViewModel.applicationState) {
                            case 2:
                                applicationContent.append(groupInfo.groupName).append(" 同意了你的加群请求 ");
                                applicationContent.append(applicationViewModel.dealPeopleName + "同意了该请求");
                                break;
                            case 3:
                                applicationContent.append(groupInfo.groupName).append(" 拒绝了你的加群请求 ");
                                applicationContent.append(applicationViewModel.dealPeopleName + "拒绝了该请求");
                                break;
                            default:
                                applicationContent.append("你请求加入群 " + groupInfo.groupName);
                                break;
                        }
                    } else {
                        // Picks the first non-empty of userName and invitationName, falling back
                        // to the cube id.
                        String sourceName = TextUtils.isEmpty(applicationViewModel.userName) ?
                                TextUtils.isEmpty(applicationViewModel.invitationName) ? applicationViewModel.cube : applicationViewModel.invitationName
                                : applicationViewModel.userName;
                        // Trimmed to five characters, so "abcdefg" becomes "abcd…".
                        applicationContent.append(shortString(sourceName, 5));
                        applicationContent.append("申请加入群 " + groupInfo.groupName);
                        if (!StringUtil.isEmpty(applicationViewModel.invitationName)) {
                            applicationContent.append(" 来自群成员 " + shortString(applicationViewModel.invitationName, 5) + " 的邀请");
                        }
                    }
                    break;
                //邀请
                case 1:
                    // True when the current user sent the invitation. Its state text is then
                    // followed by the administrator's verify result.
                    boolean isInvitationMe = applicationViewModel.invitationId == SpUtil.getUser().realmGet$userId();
                    if (isInvitationMe) {
                        switch (applicationViewModel.applicationState) {
                            case 2:
                                applicationContent.append(applicationViewModel.userName);
                                applicationContent.append("同意加入群 " + groupInfo.groupName);
                                break;
                            case 3:
                                applicationContent.append(applicationViewModel.userName);
                                applicationContent.append("拒绝加入群 " + groupInfo.groupName);
                                break;
                            default:
                                applicationContent.append("你邀请 " + shortString(applicationViewModel.userName, 5) + "加入群 " + groupInfo.groupName);
                                break;
                        }
                        // A verifyState of 0, or any value not listed, adds nothing after the
                        // state text.
                        switch (applicationViewModel.verifyState) {
                            case 1:
                                applicationContent.append("等待管理员验证");
                                break;
                            case 2:
                                String managerName = StringUtil.isEmpty(applicationViewModel.managerName) ? "管理员" : applicationViewModel.managerName;
                                applicationContent.append(managerName + "同意该请求");
                                break;
                            case 3:
                                String managerRefuseName = StringUtil.isEmpty(applicationViewModel.managerName) ? "管理员" : applicationViewModel.managerName;
                                applicationContent.append(managerRefuseName + "拒绝该请求");
                                break;
                        }
                    } else {
                        // For invitations sent to the current user, states 0 and 1 both show the
                        // pending invitation.
                        switch (applicationViewModel.verifyState) {
                            case 0:
                            case 1:
                                applicationContent.append(applicationViewModel.userName);
                                applicationContent.append("邀请你加入群 " + groupInfo.groupName);
                                break;
                            case 2:
                                applicationContent.append(groupInfo.groupName);
                                applicationContent.append(applicationViewModel.dealPeopleName + "同意了该请求");
                                break;
                            case 3:
                                applicationContent.append(groupInfo.groupName);
                                applicationContent.append(applicationViewModel.dealPeopleName + "拒绝了该请求");
                                break;
                        }
                    }
                    break;
                //解散
                case 2:
                    applicationContent.append(groupInfo.groupName);
                    // Shows "你" when the current user dissolved the group, and otherwise the
                    // user's name.
                    String userName = applicationViewModel.userId == SpUtil.getUser().realmGet$userId() ? "你" : applicationViewModel.userName;
                    applicationContent.append("已被 " + userName + " 解散");
                    break;
                //t出群
                case 3:
                    applicationContent.append(groupInfo.groupName);
                    applicationContent.append("已将你移除群");
                    applicationContent.append(applicationViewModel.userName + " 移除了你");
                    break;
                default:
                    break;
            }
        } else {
            // True when the receiver is someone else, meaning the current user sent the friend
            // request.
            boolean isSendMe = applicationViewModel.acceptUserId != SpUtil.getUser().realmGet$userId();
            if (isSendMe) {
                applicationContent.append("你请求添加 " + shortString(applicationViewModel.userName, 5) + " 为好友");
            } else {
                applicationContent.append(shortString(applicationViewModel.userName, 5) + "请求添加你为好友");
            }
        }

        String content = applicationContent.toString();
        // Empty text falls back to "系统消息". For example, a group application of type 4 reaches the
        // default case and appends nothing.
        String refreshContent = !TextUtils.isEmpty(content) ? content : "系统消息";

        //更新内容
        RecentSessionManager.getInstance().updateSystemVerifyRecentSession(RecentSessionManager.getInstance().buildVerifyMessageSession(refreshContent, applicationViewModel.applicationTimestamp, number));
    }

    /**
     * Keeps the first len - 1 characters and adds an ellipsis, so the result is len characters
     * long. Names of len characters or fewer come back unchanged; with len 5, "abcdef" becomes
     * "abcd…".
     */
    private String shortString(String name, int len) {
        if (name.length() > len) {
            return name.substring(0, (len - 1)) + "…";
        } else {
            return name;
        }
    }

    /**
     * Called from LoginManager.handleLoginData after the Cube login and the syncs have started.
     */
    public void onLoginSucceed() {
        refreshVerifyMessage();
    }

}
