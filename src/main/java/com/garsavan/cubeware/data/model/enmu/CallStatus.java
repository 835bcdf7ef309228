/*
 * Lists call states; NO_CALL is the session-row default, and CallManager.getCallStatus picks only
 * the group and desktop values.
 */
package com.garsavan.cubeware.data.model.enmu;

/**
 * 通话状态：一对一语音/视频的呼出、来电、通话中，群通话的来电、加入、通话中，屏幕分享的邀请、加入、观看中
 */
public enum CallStatus {

    NO_CALL,
    AUDIO_OUTGOING,
    AUDIO_INCOMING,
    AUDIO_CALLING,
    VIDEO_OUTGOING,
    VIDEO_INCOMING,
    VIDEO_CALLING,
    GROUP_CALL_INCOMING,
    GROUP_CALL_JOIN,
    GROUP_AUDIO_CALLING,
    GROUP_VIDEO_CALLING,
    REMOTE_DESKTOP_INCOMING,
    REMOTE_DESKTOP_JOIN,
    REMOTE_DESKTOP_CALLING
}
