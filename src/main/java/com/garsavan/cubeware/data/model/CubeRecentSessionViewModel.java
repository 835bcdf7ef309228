/*
 * Holds one row of the recent-session list as plain mutable fields with no persistence. It holds
 * the session id, a typed CubeSessionType, the display name, the face, the timestamp, the content
 * text, a pinned flag and a call marker. Unlike the stored session rows, the session type here is
 * the enum rather than an int code. The call marker starts at NO_CALL and changes only when
 * setCallType is called.
 */
package com.garsavan.cubeware.data.model;

import com.garsavan.cubeware.data.model.enmu.CallStatus;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;

/**
 * 最近会话列表的一项
 */
public class CubeRecentSessionViewModel {

    private String sessionId;
    /**
     * Enum form of the session type; it stays null until set, because nothing here converts from
     * the stored int.
     */
    private CubeSessionType sessionType;
    /**
     * Nothing here fills this from CubeUser, so it stays null until setDisplayName is called.
     */
    private String displayName;
    private String face;
    private long timestamp;
    private String content;
    private boolean top;
    /**
     * Starts as NO_CALL, so a row with no reported conference shows no call mark without any
     * setter call.
     */
    private CallStatus callType = CallStatus.NO_CALL;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public CubeSessionType getSessionType() {
        return sessionType;
    }

    public void setSessionType(CubeSessionType sessionType) {
        this.sessionType = sessionType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * 最后一条消息的摘要
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    /**
     * 群会话里正在进行的通话（列表上显示通话标记）
     */
    public CallStatus getCallType() {
        return callType;
    }

    public void setCallType(CallStatus callType) {
        this.callType = callType;
    }
}
