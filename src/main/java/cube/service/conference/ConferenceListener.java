package cube.service.conference;

import cube.service.CubeError;

import java.util.List;

/**
 * Conference event callbacks. Only onConferenceFailed identifies the conference by number instead
 * of passing a Conference. onConferenceUpdated passes MemberActions, each naming a member, its
 * device and the ControlActions applied.
 */
public interface ConferenceListener {

    /**
     * 申请会议
     *
     * @param conference：会议
     */
    void onConferenceApplied(Conference conference);

    /**
     * 邀请人会议
     *
     * @param conference：会议
     * @param cubeId：邀请人
     */
    void onConferenceInvite(Conference conference, String cubeId);

    /**
     * 邀请人会议响应
     *
     * @param conference：会议
     * @param acceptedCubeIds：接收邀请人
     * @param rejectedCubeIds：拒绝邀请人
     */
    void onConferenceInviteResponded(Conference conference, List<String> acceptedCubeIds, List<String> rejectedCubeIds);

    /**
     * 拒绝会议
     *
     * @param conference：会议
     * @param cubeId：拒绝人
     */
    void onConferenceReject(Conference conference, String cubeId);

    /**
     * 加入会议
     *
     * @param conference：会议
     * @param cubeId：加入人
     */
    void onConferenceJoined(Conference conference, String cubeId);

    /**
     * 退出会议
     *
     * @param conference：会议
     * @param cubeId：退出人
     */
    void onConferenceQuited(Conference conference, String cubeId);

    /**
     * 更新会议
     *
     * @param conference：会议
     * @param mas：会议成员动作
     */
    void onConferenceUpdated(Conference conference, List<MemberAction> mas);

    /**
     * 关闭会议
     *
     * @param conference：会议
     */
    void onConferenceClosed(Conference conference);

    /**
     * 会议失败
     *
     * @param conferenceNumber：会议号
     * @param error：错误
     */
    void onConferenceFailed(String conferenceNumber, CubeError error);

    /**
     * 建立会议呼叫
     *
     * @param conference：会议
     */
    void onConferenceCallConnected(Conference conference);

    /**
     * 断开会议呼叫
     *
     * @param conference：会议
     * @param error：错误
     */
    void onConferenceCallDisConnected(Conference conference, CubeError error);
}
