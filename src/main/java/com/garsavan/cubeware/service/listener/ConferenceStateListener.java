package com.garsavan.cubeware.service.listener;

import cube.service.CubeError;
import cube.service.conference.Conference;
import cube.service.conference.MemberAction;

import java.util.List;

/**
 * 多人音视频监听
 */

public interface ConferenceStateListener {

    /**
     * 会议发起回调
     */
    void onConferenceApplied(Conference conference);

    /**
     * 创建会议失败的回调
     */
    void onConferenceFailed(String id, CubeError cubeError);

    /**
     * 会议被关闭的回调
     */
    void onConferenceClosed(Conference conference);

    /**
     * 收到会议邀请的回调
     */
    void onConferenceInvite(Conference conference, String fromContact);

    /**
     * 多人邀请成员回调
     *
     * @param conference
     * @param inviteFroms
     * @param inviteTos
     */
    void onConferenceInviteResponded(Conference conference, List<String> inviteFroms, List<String> inviteTos);

    /**
     * 参与会议事件的回调
     */
    void onConferenceJoined(Conference conference, String fromContact);

    /**
     * 移除会议事件回调
     */
    void onConferenceQuited(Conference conference, String fromContact);

    /**
     * 成员列表变更事件
     */
    void onConferenceUpdated(Conference conference, List<MemberAction> members);

    /**
     * 会议拒绝回调
     */
    void onConferenceReject(Conference conference, String toContact);

    /**
     * 双方可以接受到音视频会议通话连通的事件
     */
    void onConferenceCallConnected(Conference conference);

    /**
     * 多人通话连接断开
     */
    void onConferenceCallDisConnected(Conference conference, CubeError cubeError);

}
