/*
 * Keeps process-wide call state in one lazily created singleton: volatile flags for calling and
 * invited, the conference the user is in, and a map from bound group id to that group's running
 * conference. upDateConference and removeConference change the map and post on RxBus under one
 * event key. The payload is a Conference when a group gains or replaces one, and the group id
 * string when a group loses it. Once removed, a conference id stays in the closed set, and
 * upDateConference ignores any later report of that id. queryConference and queryAllConference
 * refill the map from the engine's conference service in asynchronous callbacks.
 */
package com.garsavan.cubeware.manager;

import android.text.TextUtils;

import com.garsavan.cubeware.data.model.enmu.CallStatus;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.SpUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import cube.service.CubeCallback;
import cube.service.CubeEngine;
import cube.service.CubeError;
import cube.service.conference.Conference;
import cube.service.conference.ConferenceType;

/**
 * 通话状态：是否正在通话、是否被邀请、当前会议，以及各群正在进行的会议（按绑定的群id）
 */
public class CallManager {
    private static final String TAG = CallManager.class.getSimpleName();

    /**
     * 群里进行中的会议变化时发出：载荷为会议，或会议结束时的群id
     */
    private static final String EVENT_GROUP_CALL = "event_unread_group_call";

    /**
     * 查询群会议的回调
     */
    public interface ConferenceCallback {
        /**
         * 群里有进行中的会议
         */
        void onSucceed(Conference conference);

        /**
         * 群里没有进行中的会议
         */
        void onExistent();
    }

    /**
     * volatile so the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private static volatile CallManager mInstance;

    /**
     * Keyed by bind group id, so each group holds at most one conference and a newer put replaces
     * the older one; it is concurrent because engine callbacks write to it.
     */
    private final Map<String, Conference> mConferenceMap = new ConcurrentHashMap<>();
    /**
     * A plain HashSet guarded by this; every read and write happens inside a synchronized method
     * or block.
     */
    private final Set<String> mClosedConferenceIds = new HashSet<>();
    private volatile boolean mIsCalling;
    private volatile boolean mIsInvited;
    private volatile Conference mCurrentConference;

    /**
     * First check without a lock for speed, second check inside the lock so two racing threads
     * still create only one instance.
     */
    public static CallManager getInstance() {
        if (mInstance == null) {
            synchronized (CallManager.class) {
                if (mInstance == null) {
                    mInstance = new CallManager();
                }
            }
        }
        return mInstance;
    }

    private CallManager() {
    }

    public boolean isCalling() {
        return mIsCalling;
    }

    public void setCalling(boolean calling) {
        mIsCalling = calling;
    }

    /**
     * 通话结束：清除通话中的标记
     */
    public void restCalling() {
        mIsCalling = false;
    }

    public boolean isInvited() {
        return mIsInvited;
    }

    public void setInvited(boolean invited) {
        mIsInvited = invited;
    }

    public Conference getCurrentConference() {
        return mCurrentConference;
    }

    public void setCurrentConference(Conference conference) {
        mCurrentConference = conference;
    }

    /**
     * Compares by conference id rather than by reference, so two Conference objects for the same
     * id match; a null on either side gives false.
     */
    public boolean isCurrentConference(Conference conference) {
        Conference current = mCurrentConference;
        return current != null && conference != null
                && TextUtils.equals(current.getConferenceId(), conference.getConferenceId());
    }

    /**
     * 群里进行中的会议
     */
    public Conference getConference(String groupId) {
        // The null guard is needed because ConcurrentHashMap throws NullPointerException on a null
        // key.
        return groupId == null ? null : mConferenceMap.get(groupId);
    }

    /**
     * 群里进行中的会议的id，没有时为 null
     */
    public String getConferenceId(String groupId) {
        Conference conference = getConference(groupId);
        return conference == null ? null : conference.getConferenceId();
    }

    /**
     * Synchronized on this, the same lock removeConference holds while it adds ids.
     */
    public synchronized boolean isClosedConference(String conferenceId) {
        return conferenceId != null && mClosedConferenceIds.contains(conferenceId);
    }

    /**
     * 记下群里的会议（已关闭的不再记），并通知会话列表
     */
    public void upDateConference(Conference conference) {
        // A conference without a bind group id has no map key, so it is neither stored nor posted.
        if (conference == null || TextUtils.isEmpty(conference.getBindGroupId())) {
            return;
        }
        // A conference closed earlier is dropped even if a late engine report still lists it.
        if (isClosedConference(conference.getConferenceId())) {
            return;
        }
        mConferenceMap.put(conference.getBindGroupId(), conference);
        // The payload is the Conference object itself, which lets listeners tell a gained
        // conference apart from a removal, whose payload is a group id string.
        RxBus.getInstance().post(EVENT_GROUP_CALL, conference);
    }

    /**
     * 会议关闭：从列表删除并记为已关闭
     */
    public void removeConference(Conference conference) {
        if (conference == null) {
            return;
        }
        // The id is marked closed before the map changes, so a concurrent upDateConference for the
        // same id is already rejected.
        synchronized (this) {
            if (conference.getConferenceId() != null) {
                mClosedConferenceIds.add(conference.getConferenceId());
            }
        }
        String groupId = conference.getBindGroupId();
        if (groupId != null) {
            Conference stored = mConferenceMap.get(groupId);
            // The group entry is removed only when it is empty or holds this same conference; for
            // example, closing conference A while the group already maps to B leaves B in place
            // and posts nothing.
            if (stored == null || TextUtils.equals(stored.getConferenceId(), conference.getConferenceId())) {
                mConferenceMap.remove(groupId);
                // Posts the group id string, and also when no entry existed, so listeners can
                // clear the group's call mark.
                RxBus.getInstance().post(EVENT_GROUP_CALL, groupId);
            }
        }
    }

    /**
     * 会话列表上显示的群通话状态：自己在会议中为通话中，否则为可加入
     */
    public CallStatus getCallStatus(Conference conference) {
        if (conference == null) {
            return CallStatus.NO_CALL;
        }
        // The user counts as joined only when present as a member whose call flag is set; without
        // a logged-in user the result stays false.
        boolean joined = false;
        if (SpUtil.getCubeUser() != null) {
            Conference.Member member = conference.getMember(SpUtil.getCubeUser().getCubeId());
            joined = member != null && member.call;
        }
        ConferenceType type = conference.getConferenceType();
        // For example, a ShareScreen conference whose member entry has call false gives
        // REMOTE_DESKTOP_JOIN.
        if (type == ConferenceType.VoiceDeskTop || type == ConferenceType.ShareScreen) {
            return joined ? CallStatus.REMOTE_DESKTOP_CALLING : CallStatus.REMOTE_DESKTOP_JOIN;
        }
        if (!joined) {
            return CallStatus.GROUP_CALL_JOIN;
        }
        // A joined VideoConference gives GROUP_VIDEO_CALLING; any other joined non-desktop type,
        // such as VoiceCall, gives GROUP_AUDIO_CALLING.
        return type == ConferenceType.VideoCall || type == ConferenceType.VideoConference
                ? CallStatus.GROUP_VIDEO_CALLING : CallStatus.GROUP_AUDIO_CALLING;
    }

    /**
     * 查询群里进行中的会议：先看已记下的，没有再问引擎
     */
    public void queryConference(final String groupId, final ConferenceCallback callback) {
        // A cached hit answers synchronously on the caller's thread; otherwise the answer comes
        // later from the engine callback.
        Conference conference = getConference(groupId);
        if (conference != null) {
            callback.onSucceed(conference);
            return;
        }
        CubeEngine.getInstance().getConferenceService().queryAllConference(groupId, conferenceTypes(), new CubeCallback<List<Conference>>() {
            @Override
            public void onSucceed(List<Conference> conferences) {
                // Each conference that is not closed is stored through upDateConference, and the
                // last such item in the list is the one reported.
                Conference found = null;
                if (conferences != null) {
                    for (Conference item : conferences) {
                        if (item != null && !isClosedConference(item.getConferenceId())) {
                            upDateConference(item);
                            found = item;
                        }
                    }
                }
                if (found != null) {
                    callback.onSucceed(found);
                } else {
                    // An empty or null list, or one holding only closed conferences, ends in
                    // onExistent.
                    callback.onExistent();
                }
            }

            @Override
            public void onFailed(CubeError error) {
                LogUtil.e(TAG, "queryConference: " + error);
                // A failure is reported the same way as finding no conference, so callers cannot
                // tell the two apart.
                callback.onExistent();
            }
        });
    }

    /**
     * 重新查询自己所在群的所有会议（重连、被拉进群后）
     */
    public void queryAllConference() {
        CubeEngine.getInstance().getConferenceService().queryAllConference(CubeEngine.getInstance().getSession().getCubeId(), conferenceTypes(), new CubeCallback<List<Conference>>() {
            @Override
            public void onSucceed(List<Conference> conferences) {
                // Groups present before the refresh are kept aside so the ones now missing can be
                // posted as removed.
                Set<String> staleGroupIds = new HashSet<>(mConferenceMap.keySet());
                // The map is cleared before refilling, so a conference missing from the reply
                // disappears from the cache; closed ids are still skipped by upDateConference.
                mConferenceMap.clear();
                if (conferences != null) {
                    for (Conference conference : conferences) {
                        upDateConference(conference);
                    }
                }
                // Each group that had a conference before and has none now gets its id posted, the
                // same signal removeConference sends.
                for (String groupId : staleGroupIds) {
                    if (!mConferenceMap.containsKey(groupId)) {
                        RxBus.getInstance().post(EVENT_GROUP_CALL, groupId);
                    }
                }
            }

            @Override
            public void onFailed(CubeError error) {
                // On failure the map stays as it was and nothing is posted.
                LogUtil.e(TAG, "queryAllConference: " + error);
            }
        });
    }

    /**
     * Builds a new list on each call with VoiceCall, VideoCall and VoiceDeskTop, so no other
     * conference type is requested from the engine.
     */
    private static List<ConferenceType> conferenceTypes() {
        List<ConferenceType> types = new ArrayList<>();
        types.add(ConferenceType.VoiceCall);
        types.add(ConferenceType.VideoCall);
        types.add(ConferenceType.VoiceDeskTop);
        return types;
    }
}
