/*
 * Keeps a single process-wide record of the current conference: its id, its Conference object and
 * a ConferenceState. Guarded transition methods move the state through NONE, APPLYing, JOINING,
 * CALLING, CALLED and QUITTING and return whether they took effect. Each successful transition
 * also copies the calling flag, video flag and peer id into the CubeEngine session, and
 * clearConference or reset returns everything to NONE. The state-changing methods are synchronized
 * on the singleton, so each check and its update happen together.
 */
package cube.core;

import android.text.TextUtils;

import cube.service.CubeEngine;
import cube.service.call.CallDirection;
import cube.service.conference.Conference;
import cube.service.conference.ConferenceType;

public class ConferenceSession {
    private final static String INSTANCE_TAG = "fldyConferenceSession";

    private static ConferenceSession instance = new ConferenceSession();
    private ConferenceState state = ConferenceState.NONE;
    private String conferenceId;
    private Conference conference;

    public static ConferenceSession getInstance() {
        return instance;
    }

    public synchronized ConferenceState getState() {
        return state;
    }

    /**
     * Succeeds only from NONE and returns false from any other state, so a second apply while one
     * is pending is refused.
     */
    public synchronized boolean tryStartApplying() {
        if (state == ConferenceState.NONE) {
            setState(ConferenceState.APPLYing);
            return true;
        }
        return false;
    }

    /**
     * Does not look at state: it succeeds whenever no id is held and the new id is non-null, and
     * then jumps straight to JOINING.
     */
    public synchronized boolean startOutgoing(String conferenceId, boolean videoEnabled) {
        if (this.conferenceId == null && conferenceId != null) {
            this.conferenceId = conferenceId;
            this.state = ConferenceState.JOINING;
            CubeEngine.getInstance().getSession().updateCalling(true);
            CubeEngine.getInstance().getSession().setInitiated(true);

            CubeEngine.getInstance().getSession().setCallDirection(CallDirection.Outgoing);

            CubeEngine.getInstance().getSession().setVideoEnabled(videoEnabled);
            CubeEngine.getInstance().getSession().getCallPeer().setCubeId(conferenceId);
            return true;
        }
        return false;
    }

    /**
     * The && order matters: updateConference stores the conference before isVideoConference reads
     * it, and a conference with a different id leaves the state at JOINING.
     */
    public synchronized boolean confirmCalling(Conference conference) {
        if (state == ConferenceState.JOINING && updateConference(conference)) {
            state = ConferenceState.CALLING;
            CubeEngine.getInstance().getSession().updateCalling(true);
            CubeEngine.getInstance().getSession().setVideoEnabled(isVideoConference());
            CubeEngine.getInstance().getSession().getCallPeer().setCubeId(conference.getConferenceId());
            return true;
        }
        return false;
    }

    public synchronized boolean confirmCalled(Conference conference) {
        if (state == ConferenceState.CALLING && updateConference(conference)) {
            state = ConferenceState.CALLED;
            CubeEngine.getInstance().getSession().updateCalling(true);
            CubeEngine.getInstance().getSession().setVideoEnabled(isVideoConference());
            CubeEngine.getInstance().getSession().getCallPeer().setCubeId(conference.getConferenceId());
            return true;
        }
        return false;
    }

    /**
     * 标记正常退出
     */
    public synchronized boolean markQuitting() {
        // Returns true only on the change into QUITTING, so every call after the first reports
        // false.
        if (state != ConferenceState.QUITTING) {
            state = ConferenceState.QUITTING;
            return true;
        }
        return false;
    }

    /**
     * Accepted when no id is held yet or the ids match; for example, while holding "c1", a
     * conference with id "c2" is refused and the stored one is kept. The held id itself is never
     * changed here.
     */
    public synchronized boolean updateConference(Conference conference) {
        if (conference == null) {
            LogUtil.d(INSTANCE_TAG, "you are trying update Conference,but conference you passed is null");
            return false;
        } else if (conferenceId == null || conferenceId.equals(conference.getConferenceId())) {
            LogUtil.d(INSTANCE_TAG, "update Conference in con session con=" + conference.getConferenceId());
            this.conference = conference;
            return true;
        } else {
            return false;
        }
    }

    public synchronized void setState(ConferenceState state) {
        if (this.state != state) {
            LogUtil.d(INSTANCE_TAG, "update state in con session state=" + state);
            this.state = state;
        }
    }

    /**
     * Only VideoCall, VideoConference and VideoCiscoConference count as video; ShareScreen, any
     * other type and a missing conference give false.
     */
    public synchronized boolean isVideoConference() {
        if (conference != null) {
            ConferenceType type = conference.getConferenceType();
            return type == ConferenceType.VideoCall || type == ConferenceType.VideoConference
                    || type == ConferenceType.VideoCiscoConference;
        } else {
            return false;
        }
    }

    public synchronized Conference getConference() {
        return conference;
    }

    /**
     * A null id does nothing. Otherwise it clears when the id matches the held one or when none is
     * held, so clearing "c2" while holding "c1" is a no-op.
     */
    public synchronized void clearConference(String conferenceId) {
        LogUtil.d(INSTANCE_TAG, "conferenceId=" + conferenceId + " currentConId=" + this.conferenceId);
        if (conferenceId != null && (conferenceId.equals(this.conferenceId) || this.conferenceId == null)) {
            this.conferenceId = null;
            this.conference = null;
            this.state = ConferenceState.NONE;
            //清除[[呼叫信息]]
            CubeEngine.getInstance().getSession().updateCalling(false);
            CubeEngine.getInstance().getSession().getCallPeer().setCubeId(null);
            CubeEngine.getInstance().getSession().setInitiated(true);
            CubeEngine.getInstance().getSession().setVideoEnabled(false);
        }
    }

    public String getConferenceId() {
        return conferenceId;
    }

    /**
     * Has the same effect as a matching clearConference, but is unconditional, whatever id is
     * held.
     */
    public synchronized void reset() {
        this.conferenceId = null;
        this.conference = null;
        this.state = ConferenceState.NONE;
        //清除[[呼叫信息]]
        CubeEngine.getInstance().getSession().updateCalling(false);
        CubeEngine.getInstance().getSession().getCallPeer().setCubeId(null);
        CubeEngine.getInstance().getSession().setInitiated(true);
        CubeEngine.getInstance().getSession().setVideoEnabled(false);
    }

    /**
     * This has a side effect: with no conference id, outside APPLYing, it forces state to NONE
     * and drops the conference. Any state except NONE and QUITTING counts as in call, including
     * APPLYing.
     */
    public synchronized boolean isInCall() {
        boolean inCall = false;
        if (TextUtils.isEmpty(conferenceId) && state != ConferenceState.APPLYing) {
            state = ConferenceState.NONE;
            conference = null;
        } else if (state != ConferenceState.NONE && state != ConferenceState.QUITTING) {
            inCall = true;
        }
        return inCall;
    }

    /**
     * Relies on isInCall and therefore shares its side effect; for example, while holding "c1" in
     * CALLING, "c1" gives true and "c2" gives false.
     */
    public boolean isCurrentConference(String conferenceId) {
        return (this.conferenceId != null && conferenceId != null && isInCall() && conferenceId.equals(this.conferenceId));
    }

    /**
     * Leaves every state except APPLYing untouched, so it cannot cancel a call that is already
     * joining.
     */
    public synchronized void cancelApplying() {
        if (state == ConferenceState.APPLYing) {
            state = ConferenceState.NONE;
        }
    }
}
