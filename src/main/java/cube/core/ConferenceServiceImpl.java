/*
 * Implements the conference service over the "CubeSignaling" talk channel. Outgoing requests are
 * ActionDialect messages that carry one JSON "param" object. Incoming replies reach dialogue(),
 * which picks a process* handler by action name; the handlers parse JSON, update
 * ConferenceSession, drive ConferenceCallManager for media, and post listener callbacks through
 * UiDispatcher. A join runs in a fixed order: tryJoinConference arms a timeout and marks the
 * session outgoing, then a JOIN command is sent. A JOIN ack leads to prepareCallConference and the
 * media call; onConferenceJoined then sends CALL, and the CALL ack confirms the connection and
 * starts the heartbeat loop. TaskScheduler timers bound the apply, join, quit and reconnect waits,
 * and start() must run before any server reply can reach this object.
 */
package cube.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cube.impl.rtc.RTCService;
import cube.service.CubeCallback;
import cube.service.CubeEngine;
import cube.service.CubeError;
import cube.service.CubeErrorCode;
import cube.service.account.AccountState;
import cube.service.conference.Conference;
import cube.service.conference.ConferenceConfig;
import cube.service.conference.ConferenceListener;
import cube.service.conference.ConferenceService;
import cube.service.conference.ConferenceType;
import cube.service.conference.ControlAction;
import cube.service.conference.MemberAction;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.cellcloud.talk.Primitive;
import net.cellcloud.talk.TalkListener;
import net.cellcloud.talk.TalkService;
import net.cellcloud.talk.TalkServiceFailure;
import net.cellcloud.talk.dialect.ActionDialect;
import net.cellcloud.talk.dialect.Dialect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议服务实现。
 */
public class ConferenceServiceImpl extends CallListenerAdapter implements ConferenceCallListener,
        ConferenceService, TalkListener
{
    /**
     * Log tag passed to every Logger2 call in this class, so all conference log lines can be
     * filtered together.
     */
    private final static String TAG = "ConferenceService";

    // 加入会议超时时长：30 秒
    private final static long JOIN_TIMEOUT_MS = 30 * 1000L;
    // 结束会议超时时长：8秒
    private final static long TERMINATE_TIMEOUT_MS = 8 * 1000L;
    //申请会议超时时长
    private final static long APPLY_TIMEOUT_MS = 16 * 1000L;

    /**
     * Sent as the "token" field of the apply, invite, reject and close requests built below. It is
     * static and not final, so every instance shares one value.
     */
    private static String TOKEN = "YOUR_SIGNALING_TOKEN";

    // 会议控制器，用于控制会议状态
    private final ConferenceCallManager callManager;

    /**
     * Static monitor shared by tryJoinConference and prepareCallConference. Those methods also
     * hold this object's monitor, so a join check and a call preparation never overlap, even
     * across instances.
     */
    private static final byte[] lock = new byte[0];

    /**
     * Registered listeners. addConferenceListener keeps nulls and duplicates out, and shutdown
     * empties the list. Every callback reaches these listeners from a runnable posted with
     * UiDispatcher, never directly from the signaling thread.
     */
    private List<ConferenceListener> listeners = new ArrayList<ConferenceListener>();

    /**
     * Prefix for the camera-capture URLs built by getCapturedCameraImages. The default uses the
     * CubePrefs server host on port 8080; updateBaseUrl replaces it with the address from the
     * license.
     */
    private String baseUrl = "http://" + CubePrefs.getServerHost() + ":8080/cubewhiteboard/shared/";

    /**
     * 加入会议定时器
     */
    private CallTimeoutTask joinTimeoutTask = null;
    /**
     * 结束会议定时器
     */
    private TerminateCallTimeoutTask terminateTask = null;
    /**
     * 重新连接定时器
     */
    private ReConnectTimeoutTask reconnectTask = null;
    /**
     * 申请处理定时器
     */
    private ApplyTimeoutTask applyTask = null;

    /**
     * Pending single-conference queries, keyed by conferenceId. Several queries for one id add to
     * the same list, and processQueryConferenceAck answers all of them with one reply and then
     * drops the key.
     */
    private ConcurrentHashMap<String, CopyOnWriteArrayList<CubeCallback>> queryCallbacks;

    /**
     * Pending query-all callbacks, keyed by cubeId with one callback per key. A newer query for
     * the same cubeId replaces the older one. The entry stays until the last page of a paged reply
     * arrives.
     */
    private ConcurrentHashMap<String, CubeCallback<List<Conference>>> queryAllCallbacks;

    {
        // Instance initializer. It runs before the constructor body, so both maps exist before any
        // query method or reply handler can touch them.
        queryCallbacks = new ConcurrentHashMap<>();
        queryAllCallbacks = new ConcurrentHashMap<String, CubeCallback<List<Conference>>>();
    }

    /**
     * True while a heartbeat loop is scheduled or running. startHeartbeat sets it before
     * scheduling so that a second call cannot start a second loop; the loop clears it when it
     * exits.
     */
    private boolean heartbeatRunning = false;
    /**
     * Time in milliseconds of the last heartbeat check that led to a send or a stop. Because it
     * starts at 0, the first pass of a new loop always acts at once.
     */
    private long lastHeartbeatTime = 0L;

    /**
     * Minimum gap between heartbeats. A send happens only when more than 3000 ms have passed.
     * Example: last send at 10,000 ms, now 13,000 ms gives a gap of 3000, so no send; at 13,001 ms
     * a heartbeat goes out.
     */
    private long heartbeatInterval = 3000L;

    /**
     * Only builds and wires the media call manager. Signaling replies are not received until
     * start() registers this object as a talk listener.
     */
    public ConferenceServiceImpl(Context context)
    {
        // The call manager reports call events back to this object through the ConferenceCallListener
        // callbacks, such as onConferenceJoined and onConferenceLeft.
        callManager = new ConferenceCallManager(context);
        callManager.setCallback(this);
        callManager.register();
        Logger2.info(TAG, "ConferenceService:new");
    }

    public void updateBaseUrl(LicenseManager licenseManager)
    {
        // Replaces the default capture address with the license's HTTP capture value. It affects
        // only URLs built after this call.
        baseUrl = licenseManager.getConference().getHttpCapture();
    }

    // 启动会议服务。
    public void start()
    {
        // Registering as a TalkListener is what routes CubeSignaling traffic into dialogue(),
        // talked() and quitted(). Without it, no ack handler in this class ever runs.
        ConnectionAssistant.getInstance().addTalkListener(this);
        SignalingAgent.getInstance().addSipListener(RTCService.getInstance());
    }

    // 停止会议服务。
    public void shutdown()
    {
        // Undoes start(), then also drops all listeners, unregisters the call manager and resets
        // the shared session. Runnables already posted find an empty listener list and notify
        // nobody.
        ConnectionAssistant.getInstance().removeTalkListener(this);
        listeners.clear();
        callManager.unregister();
        ConferenceSession.getInstance().reset();
        SignalingAgent.getInstance().removeSipListener(RTCService.getInstance());
    }

    // 添加监听器。

    @Override
    public void addConferenceListener(ConferenceListener listener)
    {
        // The contains check keeps the same listener from being added twice, so each event reaches
        // it once. A null listener is ignored.
        if (null != listener && !this.listeners.contains(listener))
            this.listeners.add(listener);
    }

    // 删除监听器。

    @Override
    public void removeConferenceListener(ConferenceListener listener)
    {
        // Removing a null listener or one that was never added changes nothing.
        if (null != listener)
            this.listeners.remove(listener);
    }

    // 申请会议。

    @Override
    public boolean applyConference(ConferenceConfig config)
    {
        // Passes every config field through, including number, which the other overloads always
        // send as null.
        return sendApplyConference(config.groupId, config.cubeIds, config.conferenceType,
                config.maxMember, config.isMux, config.expired, config.force, config.number);
    }

    /**
     * Group overload. It applies for a voice conference with an empty invitee list and passes
     * maxMember 0, which turns off the size check. The empty list is not null, so the request
     * still carries the caller's own cubeId as the only member. The auto flag is sent as isMux.
     */
    @Override
    public boolean applyConference(String groupID, boolean auto, long expired)
    {
        return sendApplyConference(groupID, new ArrayList<String>(), ConferenceType.VoiceConference, 0, auto,
                expired, false, null);
    }

    // 申请会议，无会议ID
    @Override
    public boolean applyConference(List<String> cubeIds, boolean auto, long expired)
    {
        // No group is bound, because a null groupId leaves out "bindGroup". The given ids are the
        // invitees; the caller is added in front of them when the list is built.
        return sendApplyConference(null, cubeIds, ConferenceType.VoiceConference, 0, auto, expired, false, null);
    }

    // 申请群组会议。

    @Override
    public boolean applyConference(String groupId, List<String> cubeIds, ConferenceType type, int
            maxMember, boolean isMux, long expired, boolean force)
    {
        // Same as the config overload except that no conference number is sent.
        return sendApplyConference(groupId, cubeIds, type, maxMember, isMux, expired, force,null);
    }

    /**
     * 申请会议
     *
     * @param cubeIds    受邀人员Id，除本人外。
     * @param expired    过期时间
     * @param groupId    会议绑定的组ID
     * @param maxMember  最大会议人数
     */
    public boolean sendApplyConference(String groupId, List<String> cubeIds, ConferenceType type, int
            maxMember, boolean isMux, long expired, boolean force, String number)
    {
        boolean result = false;
        // tryStartApplying acts as a single-flight guard. While another apply is in progress it
        // returns false, and this call returns false without sending anything. Every later
        // rejection branch calls cancelApplying so the guard does not stay taken.
        if (!ConferenceSession.getInstance().tryStartApplying())
        {
            Logger2.error(TAG, "is applying");
        }
        else if (cubeIds != null && maxMember != 0 && cubeIds.size() > maxMember)
        {
            // Only the invitees are counted, not the caller, and maxMember 0 turns the check off.
            // Example: maxMember 3 with three ids passes and sends four entries (self plus three);
            // with four ids the apply is refused here.
            Logger2.error(TAG, "is maxMember");
            ConferenceSession.getInstance().cancelApplying();
        }
        else if (TalkService.getInstance().isCalled("CubeSignaling"))
        {
            // A request is sent only when no apply timer is pending. The timer field is cleared by
            // processApplyConferenceAck or by ApplyTimeoutTask.
            if (applyTask == null)
            {
                applyTask = new ApplyTimeoutTask();
                // The timer is armed before sending, so even if talk fails, ApplyTimeoutTask runs
                // after 16 * 1000 = 16,000 ms. It releases the applying guard and reports
                // ApplyConferenceFailed.
                TaskScheduler.schedule(applyTask, APPLY_TIMEOUT_MS);

                // 发送会议申请
                JSONObject conference = new JSONObject();
                JSONObject param = new JSONObject();
                try
                {
                    // Conference settings are nested under "conference". The type is sent as its
                    // string form from getType.
                    conference.put("expired", expired);
                    conference.put("type", type.getType());
                    conference.put("isMux", isMux);
                    conference.put("maxMember", maxMember);
                    // "number" is left out when it is null or empty, which is always the case for
                    // the overloads that pass null.
                    if (!TextUtils.isEmpty(number)) {
                        conference.put("number",number);
                    }

                    param.put("conference", conference);
                    // "bindGroup" is sent only for a non-empty group id, so the list-only overload
                    // produces a conference bound to no group.
                    if (!TextUtils.isEmpty(groupId))
                    {
                        param.put("bindGroup", groupId);
                    }
                    param.put("token", TOKEN);
                    param.put("force", force);
                    JSONArray cubes = new JSONArray();
                    // When cubeIds is non-null, the caller's own cubeId goes first, followed by
                    // every invitee that is not null or blank after trimming. Example: ["a", " ",
                    // null, "b"] becomes [self, "a", "b"]. A null list sends an empty array.
                    if (cubeIds != null)
                    {
                        cubes.put(CubeEngine.getInstance().getSession().getCubeId());
                        for (int i = 0; i < cubeIds.size(); i++)
                        {
                            if (cubeIds.get(i) != null && !"".equals(cubeIds.get(i).trim()))
                            {
                                cubes.put(cubeIds.get(i));
                            }
                        }
                    }
                    param.put("cubeIds", cubes);
                } catch (JSONException e)
                {
                    // A JSON failure is only printed; the request is still sent with whatever
                    // fields were set before it.
                    e.printStackTrace();
                }

                ActionDialect ad = new ActionDialect();
                ad.setAction("apply-conference");
                ad.appendParam("param", param);

                // true means the dialect was handed to the talk service. Whether the conference
                // was created arrives later in apply-conference-ack.
                result = TalkService.getInstance().talk("CubeSignaling", ad);
            }
        }
        else
        {
            // Reached when the signaling channel is not connected. The guard is released so that a
            // later apply can proceed.
            Logger2.error(TAG, "cc not call");
            ConferenceSession.getInstance().cancelApplying();
        }
        return result;
    }


    /**
     * 邀请参会人员参加会议
     */
    @Override
    public boolean inviteConference(final String conferenceId, final List<String> cubeIds)
    {

        boolean result = false;
        // An empty invite list or a disconnected channel returns false before anything is built.
        if (cubeIds == null || cubeIds.isEmpty()) return false;
        if (!TalkService.getInstance().isCalled("CubeSignaling")) return false;

        Logger2.info(TAG, "inviteConference==>" + conferenceId + "cubeIds=" + cubeIds);
        ActionDialect ad = new ActionDialect();
        ad.setAction("invite-conference");

        JSONArray invites = new JSONArray();
        JSONObject object = new JSONObject();
        try
        {
            object.put("conferenceId", conferenceId);
            object.put("token", TOKEN);
            for (int i = 0; i < cubeIds.size(); i++)
            {
                // Entries that are null or empty are skipped. TextUtils.isEmpty does not trim, so
                // a whitespace-only id is still sent here, unlike in the apply request.
                if (!TextUtils.isEmpty(cubeIds.get(i)))
                {
                    invites.put(cubeIds.get(i));
                }
            }
            // If every id was filtered out, "invited" is left out and the request carries only
            // conferenceId and token.
            if (invites.length() > 0)
            {
                object.put("invited", invites);
            }
        } catch (Exception exception)
        {
            exception.printStackTrace();
        }

        ad.appendParam("param", object);

        // The answer comes back as invite-conference-ack and is handled by
        // processInviteConferenceAck.
        result = TalkService.getInstance().talk("CubeSignaling", ad);

        return result;
    }

    /**
     * 拒绝加入会议
     */
    @Override
    public boolean rejectConference(String conferenceId)
    {
        boolean result = false;

        // An empty id returns false and sends nothing.
        if (TextUtils.isEmpty(conferenceId))
        {
            Logger2.info(TAG, "rejectConference==> conferenceId is null");
        }
        else
        {
            // When the channel is down and the session holds no conference id, the rejection is
            // carried out locally by hanging up the media call. The method still returns false
            // because nothing was sent.
            if (!TalkService.getInstance().isCalled("CubeSignaling"))
            {
                if (TextUtils.isEmpty(ConferenceSession.getInstance().getConferenceId()))
                {
                    if (callManager != null)
                    {
                        callManager.hangUp();
                    }
                }
            }
            else
            {
                Logger2.info(TAG, "rejectConference==>" + conferenceId);
                ActionDialect ad = new ActionDialect();
                ad.setAction("reject-conference");
                JSONObject param = new JSONObject();
                try
                {
                    param.put("token", TOKEN);
                    param.put("conferenceId", conferenceId);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                ad.appendParam("param", param);
                // The server confirms with reject-conference-ack, which processRejectConferenceAck
                // turns into onConferenceReject.
                result = TalkService.getInstance().talk("CubeSignaling", ad);
            }
        }

        return result;
    }

    /**
     * 申请加入会议
     *
     * @param conferenceId
     * @param videoEnabled
     */
    @Override
    public boolean applyJoin(String conferenceId, boolean videoEnabled)
    {
        boolean result = false;
        if (TextUtils.isEmpty(conferenceId))
        {
            Logger2.info(TAG, "applyJoin==>conferenceId is null");
        }
        else
        {
            // tryJoinConference arms the 30 s join timer and marks the session as joining. If it
            // refuses (not logged in, already calling, server not ready, join pending), the method
            // returns false before any request is built.
            boolean b = tryJoinConference(conferenceId, videoEnabled, null);
            if (!b) return false;

            // If the channel is down at this point, the join timer armed above stays pending, and
            // CallTimeoutTask later reports CallTimeout.
            if (TalkService.getInstance().isCalled("CubeSignaling"))
            {
                Logger2.info(TAG, "applyJoin==>" + conferenceId + " videoEnabled" + videoEnabled);
                ActionDialect ad = new ActionDialect();
                ad.setAction("apply-join-conference");
                JSONObject param = new JSONObject();
                try
                {
                    param.put("token", "YOUR_SIGNALING_TOKEN");
                    param.put("conferenceId", conferenceId);
                    param.put("video", videoEnabled);
                    param.put("name", CubeEngine.getInstance().getSession().getCubeId());
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // result reports that a request was built; the value returned by talk is not used.
                result = true;
                ad.appendParam("param", param);
                // The reply apply-join-conference-ack goes to processApplyJoinConferenceAck, which
                // starts the media call on success.
                TalkService.getInstance().talk("CubeSignaling", ad);

            }
        }
        return result;
    }

    // 关闭会议。

    @Override
    public boolean closeConference(String conferenceId)
    {
        boolean result = false;
        // Sends only while connected. The ack is handled by processCloseConferenceAck, which quits
        // the local call and notifies onConferenceClosed.
        if (TalkService.getInstance().isCalled("CubeSignaling"))
        {
            ActionDialect ad = new ActionDialect();
            ad.setAction("close-conference");
            JSONObject param = new JSONObject();
            try
            {
                param.put("token", TOKEN);
                param.put("conferenceId", conferenceId);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            ad.appendParam("param", param);
            Logger2.info(TAG, "closeConference:" + conferenceId);
            result = TalkService.getInstance().talk("CubeSignaling", ad);
        }

        return result;
    }

    // 查询指定会议。

    @Override
    public boolean queryConference(String conferenceId, CubeCallback<Conference> callback)
    {
        boolean result = false;
        Logger2.info(TAG, "queryConference ==> conferenceId=" + conferenceId + "callback=" + callback);
        // The callback is stored before sending so a fast reply finds it. Repeated queries for one
        // id queue up and are all answered by the next matching ack.
        if (null == queryCallbacks.get(conferenceId))
        {
            queryCallbacks.put(conferenceId, new CopyOnWriteArrayList<CubeCallback>());
        }

        queryCallbacks.get(conferenceId).add(callback);

        // A callback is registered even when the channel is down. In that case resume() is asked
        // to bring the engine back, false is returned, and the callback fires only if a matching
        // ack arrives later.
        if (TalkService.getInstance().isCalled("CubeSignaling"))
        {
            ActionDialect ad = new ActionDialect();
            ad.setAction("query-conference");
            JSONObject param = new JSONObject();
            try
            {
                param.put("token", "YOUR_SIGNALING_TOKEN");
                param.put("conferenceId", conferenceId);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            ad.appendParam("param", param);
            result = TalkService.getInstance().talk("CubeSignaling", ad);
        }
        else
        {
            CubeEngine.getInstance().resume();
        }

        return result;
    }

    /**
     * Unlike queryConference, the callback is stored only when the channel is connected. It is
     * keyed by cubeId and replaces any earlier callback for that id. types must not be null,
     * because the loop iterates it directly.
     */
    @Override
    public boolean queryAllConference(String cubeId, List<ConferenceType> types,
            CubeCallback<List<Conference>> callback)
    {
        boolean result = false;
        if (TalkService.getInstance().isCalled("CubeSignaling"))
        {
            Logger2.info(TAG, "queryAllConference==> cubeId=" + cubeId + "  types=" + types +
                    "  listener=" + callback);
            queryAllCallbacks.put(cubeId, callback);
            ActionDialect ad = new ActionDialect();
            ad.setAction("query-all-conference");
            JSONObject param = new JSONObject();
            JSONArray jsonTypes = new JSONArray();
            try
            {
                for (ConferenceType type :
                        types)
                {
                    jsonTypes.put(type.getType());
                }
                param.put("token", "YOUR_SIGNALING_TOKEN");
                // The cubeId is sent as "name"; processQueryAllConferenceAck finds the callback by
                // the reply's "from" value, which falls back to the own cubeId when absent.
                param.put("name", cubeId);
                param.put("types", jsonTypes);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            ad.appendParam("param", param);
            result = TalkService.getInstance().talk("CubeSignaling", ad);
        }
        else
        {
            CubeEngine.getInstance().resume();
        }

        return result;
    }

    /**
     * Sends a parameterless try-reinvite-conference action when connected. Nothing in this class
     * handles a reply to it.
     */
    public boolean reinviteConference()
    {
        boolean result = false;
        if (TalkService.getInstance().isCalled("CubeSignaling"))
        {
            ActionDialect ad = new ActionDialect();
            ad.setAction("try-reinvite-conference");
            result = TalkService.getInstance().talk("CubeSignaling", ad);
        }

        return result;
    }

    //发送加入会议指令
    public boolean sendJoinAction(String conferenceId, boolean videoEnabled)
    {
        boolean result = false;
        Logger2.info(TAG, "sendJoinAction==> conferenceId=" + conferenceId);

        if (TalkService.getInstance().isCalled("CubeSignaling"))
        {
            // The task tag is the current time in milliseconds as text, so two commands sent
            // within the same millisecond carry the same tag.
            String task = String.valueOf(System.currentTimeMillis());
            JSONObject param = new JSONObject();
            try
            {
                // A "conference" action with cmd JOIN. When the server's conference-ack lists JOIN
                // for this member, processConferenceAck calls notifyConferenceJoined, which starts
                // the media call.
                param.put("cmd", ControlAction.JOIN.getAction());
                param.put("task", task);
                param.put("conferenceId", conferenceId);
                param.put("member", CubeEngine.getInstance().getSession().getCubeId());
                param.put("video", videoEnabled);
            } catch (Exception exception)
            {

            }

            ActionDialect ad = new ActionDialect();
            ad.setAction("conference");
            ad.appendParam("param", param);

            result = TalkService.getInstance().talk("CubeSignaling", ad);
        }

        return result;
    }

    /**
     * The returned value is only tryJoinConference's decision. A failed send of the JOIN command
     * is not reflected; such a join ends through the 30 s join timeout instead.
     */
    @Override
    public boolean join(String conferenceId, boolean videoEnabled)
    {
        boolean b = tryJoinConference(conferenceId, videoEnabled, null);

        if (b)
        {
            sendJoinAction(conferenceId, videoEnabled);
        }

        return b;
    }

    // 退出一个会议。

    @Override
    public boolean quit(String conferenceId)
    {
        Logger2.info(TAG, "quit conference" + conferenceId);

        // Acts only while the session is in a call and no 8 s quit timer is pending. Otherwise it
        // does nothing but still returns true, so repeated quits inside that window are ignored.
        if (terminateTask == null && ConferenceSession.getInstance().isInCall())
        {
            Logger2.info(TAG, "real quit conference" + conferenceId);
            terminateTask = new TerminateCallTimeoutTask();
            // The timer is cleared early when a conference-ack or conference message lists QUIT
            // for this member. If no such message arrives, it fires after 8 * 1000 = 8,000 ms,
            // only logs, and clears itself so a later quit can act.
            TaskScheduler.schedule(terminateTask, TERMINATE_TIMEOUT_MS);

            // The conference is captured before the reset below, because listeners still need it
            // after the session is cleared.
            final Conference conference = ConferenceSession.getInstance().getConference();
            // Order matters: the server is told first, then media is hung up, then the session is
            // cleared. The resulting isInCall() false keeps later duplicate QUIT messages from
            // repeating this path.
            sendQuitAction(conferenceId);
            callManager.hangUp();

            ConferenceSession.getInstance().reset();

            UiDispatcher.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (listeners != null && listeners.size() > 0)
                    {
                        for (ConferenceListener listener : listeners)
                        {
                            // The quitting member is reported as the local user's own cubeId.
                            listener.onConferenceQuited(conference, CubeEngine.getInstance()
                                    .getSession().getCubeId());
                        }
                    }
                }
            });
        }


        return true;
    }

    @Override
    public View getLocalView()
    {
        // Both view getters delegate to the call manager, so they depend on whatever call it
        // currently holds.
        return callManager.getLocalView();
    }

    @Override
    public View getRemoteView()
    {
        return callManager.getRemoteView();
    }

    /**
     * Checks run in a fixed order and the first failure wins. Example: a user who is not logged in
     * and is also already calling gets UnRegister, not AlreadyInCalling. Apart from the empty-id
     * case, every refusal also sends QUIT so the server drops this member.
     */
    private synchronized boolean tryJoinConference(final String conId, boolean videoEnabled,
            Conference conference)
    {
        synchronized (lock)
        {
            boolean result = false;
            Logger2.info(TAG, "try join conference " + "conId=" + conId + " videoEnabled =" +
                    videoEnabled);
            if (TextUtils.isEmpty(conId))
            {
                Logger2.info(TAG, "try join conference conId is null");
                // With an empty id the failure is reported under that empty id. No quit is sent,
                // because there is no conference to leave.
                fireJoinConferenceFailed(conId, new CubeError(CubeErrorCode.ConferenceConfigError
                        .getCode(), "ConferenceConfigError"));
            }
            else if (CubeEngine.getInstance().getSession().getAccountState() != AccountState
                    .LoginSucceed)
            {
                fireJoinConferenceFailed(conId, new CubeError(CubeErrorCode.UnRegister.getCode(),
                        "UnRegister"));
                sendQuitAction(conId);
            }
            else if (SignalingAgent.getInstance().isCalling())
            {
                Logger2.info(TAG, "working:" + SignalingAgent.getInstance().isWorking() + " call:"
                        + SignalingAgent.getInstance().isCalling() + " RegistrationState:" +
                        CubeEngine.getInstance().getSession().getAccountState());
                fireJoinConferenceFailed(conId, new CubeError(CubeErrorCode.AlreadyInCalling
                        .getCode(), "AlreadyInCalling"));
                sendQuitAction(conId);
            }
            else if (!ConnectionAssistant.getInstance().isServerReady())
            {
                fireJoinConferenceFailed(conId, new CubeError(CubeErrorCode.NetworkNotReachable
                        .getCode(), "NetworkNotReachable"));
                sendQuitAction(conId);
            }
            else if (joinTimeoutTask != null)
            {
                // A pending join timer means a join is already in progress. The method returns
                // false without notifying listeners.
                Logger2.info(TAG, "joinTimeoutTask not null");
            }
            else
            {
                Logger2.info(TAG, "joinConference");
                joinTimeoutTask = new CallTimeoutTask();
                // The join must complete within 30 * 1000 = 30,000 ms. The timer is cancelled by
                // onConferenceJoined, processCallConnected or fireJoinConferenceFailed; otherwise
                // CallTimeoutTask hangs up.
                TaskScheduler.schedule(joinTimeoutTask, JOIN_TIMEOUT_MS);
                SignalingAgent.getInstance().setMode(1);
                // Records the target conference and video choice in the session before any request
                // is sent, so the ack handlers and the call manager can read them.
                ConferenceSession.getInstance().startOutgoing(conId, videoEnabled);
                result = true;
            }
            return result;
        }
    }


    private synchronized boolean prepareCallConference(String conId, boolean videoEnabled,
            Conference conference)
    {
        synchronized (lock)
        {
            boolean result = false;

            Logger2.info(TAG, "prepareCallConference==> conference:" + conId + "videoEnabled=" +
                    videoEnabled);
            String cubeId = CubeEngine.getInstance().getSession().getCubeId();
            // The media call needs a conference id plus a SIP number and password for this cubeId.
            // If any is missing, the join fails with ConferenceNotExist and both media and session
            // are cleared.
            if (conference == null || TextUtils.isEmpty(conference.getConferenceId()) || TextUtils
                    .isEmpty(conference.getSipNumber(cubeId)) || TextUtils
                    .isEmpty(conference.getSipPassword(cubeId)))
            {
                fireJoinConferenceFailed(conId, new CubeError(CubeErrorCode
                        .ConferenceNotExist.getCode(), "ConferenceNotExist"));
                callManager.hangUp();
                ConferenceSession.getInstance().reset();
            }
            else
            {
                // confirmCalling moves the session to calling for this conference. On false, only
                // the log records it as already in a call; no listener is notified and false is
                // returned.
                boolean b = ConferenceSession.getInstance().confirmCalling(conference);
                if (!b)
                {
                    Logger2.info(TAG, "already in call ==> conference:" + conId + "videoEnabled=" +
                            videoEnabled);
                }
                else
                {
                    // Media is started before the kick check. So a member marked kicked does get
                    // callConference, and the failure reported next may then hang it up through
                    // fireJoinConferenceFailed.
                    callManager.callConference(conference, videoEnabled);
                    Conference.Member selfMember = conference.getMember(cubeId);
                    if (selfMember != null && selfMember.kicked)
                    {
                        fireJoinConferenceFailed(conId, new CubeError(CubeErrorCode.ConferenceKick
                                .getCode(), "conference kick"));
                    }
                    else
                    {
                        result = true;
                    }

                }
            }
            return result;
        }
    }

    /**
     * Clears only the join and quit timers. The apply and reconnect timers have their own cancel
     * methods and are left running.
     */
    private void cancelTasks()
    {
        cancelJoinTimeoutTask();
        cancelTerminateTask();
    }

    /**
     * 终止Call超时Task。
     */
    private class TerminateCallTimeoutTask implements Runnable
    {
        /**
         * Only logs and clears the field, so the next quit() is no longer blocked by the
         * pending-timer check.
         */
        @Override
        public void run()
        {
            Logger2.error(TAG, "Terminate Call timeout");
            cancelTerminateTask();
        }
    }

    /**
     * 呼叫超时Task。
     */
    private class CallTimeoutTask implements Runnable
    {
        @Override
        public void run()
        {
            // The timer is cleared first, so the failure path below does not try to cancel it
            // again. The call peer's cubeId is used as the conference id, matching the fallback
            // the ack handlers use when a reply carries none.
            Logger2.error(TAG, "Call timeout");
            cancelJoinTimeoutTask();
            fireJoinConferenceFailed(CubeEngine.getInstance().getSession().getCallPeer().getCubeId
                    (), new CubeError(CubeErrorCode.CallTimeout.getCode(), "CallTimeout"));
            callManager.hangUp();
            ConferenceSession.getInstance().reset();
        }
    }

    /**
     * 心跳定时器。
     */
    private class HeartbeatTask implements Runnable
    {
        @Override
        public void run()
        {
            // Set again here, because the task may also be scheduled without startHeartbeat having
            // set it.
            heartbeatRunning = true;
            // 开启心跳Task
            while (heartbeatRunning)
            {
                long now = System.currentTimeMillis();
                // Calling state is read on every pass. When not calling, the branch below is taken
                // at once, whatever the interval, so the loop stops as soon as the call ends.
                boolean calling = CubeEngine.getInstance().getSession().isCalling();
                // 判断是否已经发送新心跳
                if (now - lastHeartbeatTime > heartbeatInterval || !calling)
                {
                    // The time is recorded before sending, so the next send waits a full interval
                    // even if this one is slow.
                    lastHeartbeatTime = now;
                    if (calling)
                    {
                        // 通信服务不可用时停止，通知调用者
                        if (!sendHeartbeat())
                        {
                            // A failed send (for example, a disconnected channel) reports the
                            // failure with its isCalling argument set to true, which makes
                            // notifyHeartbeatResult raise onConferenceFailed, and then ends the
                            // loop.
                            notifyHeartbeatResult(true, false);
                            break;
                        }

                        Logger2.info(TAG, "会议心跳中···");
                    }
                    else
                    {
                        // 当前不处于通话状态，跳出当前循环停止心跳
                        notifyHeartbeatResult(false, false);
                        // No call is active, so the loop ends. notifyHeartbeatResult with
                        // isCalling false only logs.
                        break;
                    }
                }
                else
                {
                    // Between sends the loop keeps cycling without sleeping, and it leaves as soon
                    // as the flag is found cleared.
                    if (!heartbeatRunning)
                    {
                        break;
                    }
                }
            }
            // Cleared on every exit path, so a later startHeartbeat can schedule a fresh loop.
            heartbeatRunning = false;
        }
    }

    /**
     * 等待重连Task
     */
    private class ReConnectTimeoutTask implements Runnable
    {

        @Override
        public void run()
        {
            // Fires 15 s after the signaling session quit unless talked() cancels it first. It
            // reports NetworkNotReachable only if a conference call is still active, and the
            // failure path then hangs up.
            Logger2.error(TAG, "ReConnectTimeoutTask ");
            cancelReconnectTask();
            if (ConferenceSession.getInstance().isInCall())
            {
                fireJoinConferenceFailed(ConferenceSession.getInstance().getConferenceId(), new
                        CubeError(CubeErrorCode.NetworkNotReachable.getCode(), "net work net reach"));
            }
        }
    }

    /**
     * 申请处理Task
     */
    private class ApplyTimeoutTask implements Runnable
    {
        @Override
        public void run()
        {
            // Clears the timer field and releases the applying guard, so a new apply can be sent.
            // The failure uses the session's conference id, which may be empty because no
            // conference exists yet.
            Logger2.error(TAG, "ApplyTimeoutTask ");
            cancelApplyTask();
            ConferenceSession.getInstance().cancelApplying();
            fireJoinConferenceFailed(ConferenceSession.getInstance().getConferenceId(),
                    new CubeError(CubeErrorCode.ApplyConferenceFailed.getCode(),
                            "apply conference failed"));
        }
    }

    private void cancelReconnectTask()
    {
        // Each cancel method is a no-op when no timer is pending. Clearing the field is what lets
        // the matching start path arm a new timer.
        if (null != reconnectTask)
        {
            TaskScheduler.cancel(reconnectTask);
            reconnectTask = null;
        }
    }

    private void cancelApplyTask()
    {
        if (null != applyTask)
        {
            TaskScheduler.cancel(applyTask);
            applyTask = null;
        }
    }

    private synchronized void cancelTerminateTask()
    {
        if (terminateTask != null)
        {
            TaskScheduler.cancel(terminateTask);
            terminateTask = null;
        }
    }

    private synchronized void cancelJoinTimeoutTask()
    {
        if (joinTimeoutTask != null)
        {
            TaskScheduler.cancel(joinTimeoutTask);
            joinTimeoutTask = null;
        }
    }

    // 退出会议。
    public boolean sendQuitAction(String conferenceId)
    {
        // Unlike the join and call senders, this does not check the connection first; the result
        // of talk is returned as is. Reaching the server clears the quit timer once it answers
        // with QUIT for this member.
        Logger2.info(TAG, "sendQuitAction==>" + conferenceId);
        boolean result = false;
        String task = String.valueOf(System.currentTimeMillis());
        JSONObject param = new JSONObject();

        try
        {
            param.put("cmd", ControlAction.QUIT.getAction());
            param.put("task", task);
            param.put("conferenceId", conferenceId);
            param.put("member", CubeEngine.getInstance().getSession().getCubeId());
        } catch (Exception exception)
        {

        }

        ActionDialect ad = new ActionDialect();
        ad.setAction("conference");
        ad.appendParam("param", param);
        Logger2.info(TAG, "sendQuitAction==>" + param.toString());

        result = TalkService.getInstance().talk("CubeSignaling", ad);
        return result;
    }

    /**
     * Every member-control method sends the same shape: a "conference" action whose param holds
     * cmd, a millisecond task tag, conferenceId and the target member, plus one flag for the
     * command. None checks the connection first. The server's reply arrives as conference-ack or
     * conference and ends in onConferenceUpdated.
     */
    @Override
    public boolean addPresenter(String conferenceId, String memberId)
    {

        boolean result = false;
        String task = String.valueOf(System.currentTimeMillis());
        JSONObject param = new JSONObject();

        try
        {
            param.put("cmd", ControlAction.PRESENTER.getAction());
            param.put("task", task);
            param.put("conferenceId", conferenceId);
            param.put("member", memberId);
            param.put("presenter", true);
        } catch (Exception exception)
        {

        }

        ActionDialect ad = new ActionDialect();
        ad.setAction("conference");
        ad.appendParam("param", param);

        result = TalkService.getInstance().talk("CubeSignaling", ad);

        return result;
    }

    @Override
    public boolean removePresenter(String conferenceId, String memberId)
    {

        // Same PRESENTER command as addPresenter, with the flag false to take the role away.
        boolean result = false;
        String task = String.valueOf(System.currentTimeMillis());
        JSONObject param = new JSONObject();

        try
        {
            param.put("cmd", ControlAction.PRESENTER.getAction());
            param.put("task", task);
            param.put("conferenceId", conferenceId);
            param.put("member", memberId);
            param.put("presenter", false);
        } catch (Exception exception)
        {

        }

        ActionDialect ad = new ActionDialect();
        ad.setAction("conference");
        ad.appendParam("param", param);

        result = TalkService.getInstance().talk("CubeSignaling", ad);
        return result;
    }

    @Override
    public boolean changeSpeaker(String conferenceId, String memberId)
    {

        // A SPEAKER command has no flag; naming the member is the whole request.
        boolean result = false;
        String task = String.valueOf(System.currentTimeMillis());
        JSONObject param = new JSONObject();

        try
        {
            param.put("cmd", ControlAction.SPEAKER.getAction());
            param.put("task", task);
            param.put("conferenceId", conferenceId);
            param.put("member", memberId);
        } catch (Exception exception)
        {

        }

        ActionDialect ad = new ActionDialect();
        ad.setAction("conference");
        ad.appendParam("param", param);

        result = TalkService.getInstance().talk("CubeSignaling", ad);
        return result;
    }

    @Override
    public boolean setMemberDeaf(String conferenceId, String memberId, boolean set)
    {

        boolean result = false;
        String task = String.valueOf(System.currentTimeMillis());
        JSONObject param = new JSONObject();
        try
        {
            // Deafening is the HEAR command with "deaf" carrying the set value.
            param.put("cmd", ControlAction.HEAR.getAction());
            param.put("task", task);
            param.put("conferenceId", conferenceId);
            param.put("member", memberId);
            param.put("deaf", set);
        } catch (Exception exception)
        {

        }

        ActionDialect ad = new ActionDialect();
        ad.setAction("conference");
        ad.appendParam("param", param);

        result = TalkService.getInstance().talk("CubeSignaling", ad);
        return result;
    }

    @Override
    public boolean setMemberMute(String conferenceId, String memberId, boolean set)
    {

        boolean result = false;
        String task = String.valueOf(System.currentTimeMillis());
        JSONObject param = new JSONObject();

        try
        {
            // Muting uses the MUTE command, with "mute" carrying the set value as given.
            param.put("cmd", ControlAction.MUTE.getAction());
            param.put("task", task);
            param.put("conferenceId", conferenceId);
            param.put("member", memberId);
            param.put("mute", set);
        } catch (Exception exception)
        {

        }

        ActionDialect ad = new ActionDialect();
        ad.setAction("conference");
        ad.appendParam("param", param);

        result = TalkService.getInstance().talk("CubeSignaling", ad);
        return result;
    }

    @Override
    public boolean setMemberWatch(String conferenceId, String memberId, boolean set)
    {

        boolean result = false;
        String task = String.valueOf(System.currentTimeMillis());
        JSONObject param = new JSONObject();

        try
        {
            param.put("cmd", ControlAction.VMUTE.getAction());
            param.put("task", task);
            param.put("conferenceId", conferenceId);
            param.put("member", memberId);
            // The flag is inverted: set means the member may be watched, so set = true sends vmute
            // false and set = false sends vmute true.
            param.put("vmute", !set);
        } catch (Exception exception)
        {

        }

        ActionDialect ad = new ActionDialect();
        ad.setAction("conference");
        ad.appendParam("param", param);

        result = TalkService.getInstance().talk("CubeSignaling", ad);

        return result;
    }

    @Override
    public boolean kickMember(String conferenceId, String memberId)
    {

        boolean result = false;
        String task = String.valueOf(System.currentTimeMillis());
        JSONObject param = new JSONObject();

        try
        {
            // The kicked member learns of it through a conference message whose member actions
            // include KICK. processConference then makes that client quit.
            param.put("cmd", ControlAction.KICK.getAction());
            param.put("task", task);
            param.put("conferenceId", conferenceId);
            param.put("member", memberId);
        } catch (Exception exception)
        {

        }

        ActionDialect ad = new ActionDialect();
        ad.setAction("conference");
        ad.appendParam("param", param);

        result = TalkService.getInstance().talk("CubeSignaling", ad);
        return result;
    }

    @Override
    public String getCapturedCameraImages(String peerId, String groupId, boolean large)
    {
        // Only peerId is checked for null, and it is not used in the URL. The query carries
        // groupId as name, the large flag as small, and the current time in ms, so every call
        // returns a distinct URL.
        String url = null;
        if (peerId != null)
            url = baseUrl + "?name=" + groupId + "&small=" + large + "&timestamp=" + System.currentTimeMillis();
        return url;
    }

    @Override
    public void contacted(String identifier, String contact)
    {
    }

    @Override
    public void dialogue(String identifier, Primitive primitive)
    {
        // Only dialectal ActionDialect messages on CubeSignaling are handled; others fall through
        // silently. The join-conference and join-conference-ack actions are matched on purpose and
        // do nothing, and any action not listed is ignored.
        if (identifier.equals("CubeSignaling"))
        {
            if (primitive.isDialectal())
            {
                Dialect dialect = primitive.getDialect();
                if (dialect instanceof ActionDialect)
                {
                    ActionDialect ad = (ActionDialect) dialect;

                    String action = ad.getAction();
                    Logger2.info(TAG, "" + action);

                    if (action.equals("apply-conference"))
                    {
                        processApplyConference(ad);
                    }
                    else if (action.equals("apply-conference-ack"))
                    {
                        processApplyConferenceAck(ad);
                    }
                    else if (action.equals("close-conference-ack"))
                    {
                        processCloseConferenceAck(ad);
                    }
                    else if (action.equals("close-conference"))
                    {
                        processCloseConference(ad);
                    }
                    else if (action.equals("invite-conference"))
                    {
                        processInviteConference(ad);
                    }
                    else if (action.equals("invite-conference-ack"))
                    {
                        processInviteConferenceAck(ad);
                    }
                    else if (action.equals("reject-conference"))
                    {
                        processRejectConference(ad);
                    }
                    else if (action.equals("reject-conference-ack"))
                    {
                        processRejectConferenceAck(ad);
                    }
                    else if (action.equals("join-conference"))
                    {

                    }
                    else if (action.equals("join-conference-ack"))
                    {

                    }
                    else if (action.equals("conference"))
                    {
                        processConference(ad);
                    }
                    else if (action.equals("conference-ack"))
                    {
                        processConferenceAck(ad);
                    }
                    else if (action.equals("query-conference-ack"))
                    {
                        processQueryConferenceAck(ad);
                    }
                    else if (action.equals("apply-join-conference-ack"))
                    {
                        processApplyJoinConferenceAck(ad);
                    }
                    else if (action.equals("query-all-conference-ack"))
                    {
                        processQueryAllConferenceAck(ad);
                    }

                }
            }
        }
    }


    private void processApplyJoinConferenceAck(ActionDialect ad)
    {
        // Default conference id for failure reports: the call peer's cubeId, or null without a
        // peer. It is replaced by data's conferenceId when the reply has one.
        String conferenceId = CubeEngine.getInstance().getSession().getCallPeer() == null ? null :
                CubeEngine.getInstance().getSession().getCallPeer().getCubeId();

        try
        {
            JSONObject state = ad.getParamAsJSON("state");
            // A missing state or code throws JSONException. The catch below then reports
            // ApplyJoinConferenceFailed under the default id.
            int code = state.getInt("code");
            String desc = state.has("desc") ? state.getString("desc") : "";
            JSONObject data = ad.getParamAsJSON("data");
            Logger2.info(TAG, "processApplyJoinConferenceAck ==>code:" + code + "data=" + data);
            if (data.has("conferenceId"))
            {
                conferenceId = data.getString("conferenceId");
            }
            // On success, the received conference is first merged into the session if it is the
            // current one. The media call is then started only when this user appears among its
            // members; otherwise the join fails with ConferenceConfigError.
            if (code == 200)
            {
                if (data != null)
                {
                    JSONObject conferenceJson = data.getJSONObject("conference");
                    Logger2.info(TAG, "processApplyJoinConferenceAck:" + conferenceJson.toString());
                    final Conference conference = new Conference(conferenceJson);
                    updateLocalConference(conference);
                    Conference.Member selfMember = conference.getMember(CubeEngine.getInstance()
                            .getSession().getCubeId());
                    if (selfMember != null)
                    {
                        prepareCallConference(conference.getConferenceId(), CubeEngine
                                .getInstance().getSession().getVideoEnabled(), conference);
                    }
                    else
                    {
                        fireJoinConferenceFailed(conferenceId, new CubeError(CubeErrorCode
                                .ConferenceConfigError
                                .getCode(), "conference config error"));
                    }
                }
            }
            else if (code == CubeErrorCode.OverMaxNumber.getCode())
            {
                Logger2.info(TAG, "processApplyJoinConferenceAck overMaxNumber");
                fireJoinConferenceFailed(conferenceId, new CubeError(CubeErrorCode.OverMaxNumber
                        .getCode(), "overMaxNumber"));
            }
            else if (code == CubeErrorCode.ConferenceJoinFromOther.getCode())
            {
                // The server says this account joined from another device.
                // processJoinFromOtherCode decides whether this device may still start media.
                processJoinFromOtherCode(data);
            }
            else if (code == CubeErrorCode.AlreadyInCalling.getCode())
            {
                // The id comes from data when present, or else from the call peer.
                fireJoinConferenceFailed(data.has("conferenceId") ? data.getString("conferenceId")
                                : CubeEngine
                                .getInstance().getSession().getCallPeer().getCubeId(),
                        new CubeError(CubeErrorCode.AlreadyInCalling.getCode(), "already in calling"));
            }
            else
            {
                // Any other code is passed to listeners as is, together with the server's desc, or
                // an empty string when there is none.
                fireJoinConferenceFailed(conferenceId, new CubeError(code, desc));
            }
        } catch (JSONException e)
        {
            fireJoinConferenceFailed(conferenceId, new CubeError(CubeErrorCode
                    .ApplyJoinConferenceFailed
                    .getCode(), "conference config error"));
            Logger2.error(TAG, e.getMessage());
        }
    }


    /**
     * Confirms this user's own rejection. On code 200 with data, listeners get onConferenceReject
     * with the server's "from" value. Other codes are only logged.
     */
    private void processRejectConferenceAck(ActionDialect ad)
    {
        Logger2.info(TAG, "processRejectConferenceAck");
        try
        {
            JSONObject state = ad.getParamAsJSON("state");
            int code = state.getInt("code");
            Logger2.info(TAG, "code:" + code + " state:" + state.toString());
            if (code == 200)
            {
                JSONObject data = null;
                if (ad.existParam("data"))
                {
                    data = ad.getParamAsJSON("data");
                }
                if (data != null)
                {
                    Logger2.info(TAG, "processRejectConferenceAck==> data:" + data);
                    JSONObject confJSON = data.getJSONObject("conference");
                    final String from = data.getString("from");
                    final Conference conference = new Conference(confJSON);
                    UiDispatcher.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (listeners != null && listeners.size() > 0)
                            {
                                for (ConferenceListener listener : listeners)
                                {
                                    listener.onConferenceReject(conference, from);
                                }
                            }
                        }
                    });

                }
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Another participant rejected an invitation. It is handled exactly like the ack: on code 200
     * with data, listeners get onConferenceReject with the rejecting user as from. Session and
     * media are not touched.
     */
    private void processRejectConference(ActionDialect ad)
    {
        Logger2.info(TAG, "processRejectConference");
        try
        {
            JSONObject state = ad.getParamAsJSON("state");
            int code = state.getInt("code");
            Logger2.info(TAG, "code:" + code + " state:" + state.toString());
            if (code == 200)
            {
                JSONObject data = null;
                if (ad.existParam("data"))
                {
                    data = ad.getParamAsJSON("data");
                }
                if (data != null)
                {
                    JSONObject confJSON = data.getJSONObject("conference");
                    final String from = data.getString("from");
                    final Conference conference = new Conference(confJSON);
                    UiDispatcher.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (listeners != null && listeners.size() > 0)
                            {
                                for (ConferenceListener listener : listeners)
                                {
                                    listener.onConferenceReject(conference, from);
                                }

                            }
                        }
                    });
                }
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * An invitation from another user. It only notifies listeners with the conference and the
     * inviter; nothing is joined until the app calls join or applyJoin. A missing from or
     * conference throws, and the error is only logged.
     */
    private void processInviteConference(final ActionDialect ad)
    {
        // 处理新会议的邀请
        try
        {
            JSONObject data = ad.getParamAsJSON("data");
            if (data != null)
            {
                Logger2.info(TAG, "processInviteConference ==>data:" + data);
                final String from = data.getString("from");
                JSONObject conferenceJson = data.getJSONObject("conference");
                if (conferenceJson != null)
                {
                    final Conference conference = new Conference(conferenceJson);
                    // The runnable is posted only when listeners exist at this moment; listeners
                    // added before it runs are still notified.
                    if (listeners.size() > 0)
                    {
                        UiDispatcher.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                for (int i = 0; i < listeners.size(); i++)
                                {
                                    listeners.get(i).onConferenceInvite(conference, from);
                                }
                            }
                        });
                    }
                }

            }
        } catch (JSONException e)
        {
            Logger2.error(TAG, e.getMessage());
        }
    }

    /**
     * Answer to inviteConference. On 200 the success and failure id lists are read as plain
     * strings, the session is refreshed, and listeners get onConferenceInviteResponded. On
     * OverMaxNumber the failure path runs. Any other code is ignored.
     */
    private void processInviteConferenceAck(ActionDialect ad)
    {
        try
        {
            JSONObject state = ad.getParamAsJSON("state");
            int code = state.getInt("code");
            Logger2.info(TAG, "code:" + code + " state:" + state.toString());
            final JSONObject data = ad.getParamAsJSON("data");
            if (data != null)
            {
                Logger2.info(TAG, "processInviteConferenceAck==> data" + data);
                JSONObject confJSON = data.has("conference") ? data.getJSONObject("conference") :
                        null;
                final Conference conference = new Conference(confJSON);
                if (code == 200)
                {
                    JSONArray successJSON = data.has("success") ? data.getJSONArray("success") :
                            null;
                    JSONArray failureJSON = data.has("failure") ? data.getJSONArray("failure") :
                            null;

                    // The parser returns each element's string form unchanged. An absent "success"
                    // or "failure" key is passed to JsonUtils as null.
                    final ArrayList<String> successList = JsonUtils.parseJsonArray(successJSON, new
                            JsonUtils.Parser<String>()
                    {
                        @Override
                        public String parse(String json) throws JSONException
                        {
                            return json;
                        }
                    });
                    final ArrayList<String> failureList = JsonUtils.parseJsonArray(failureJSON, new
                            JsonUtils.Parser<String>()
                    {
                        @Override
                        public String parse(String json) throws JSONException
                        {
                            return json;
                        }
                    });

                    updateLocalConference(conference);
                    UiDispatcher.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (listeners != null && listeners.size() > 0)
                            {
                                for (ConferenceListener listener : listeners)
                                {
                                    listener.onConferenceInviteResponded(conference, successList,
                                            failureList);
                                }
                            }
                        }
                    });
                }
                else if (code == CubeErrorCode.OverMaxNumber.getCode())
                {
                    Logger2.info(TAG, "processInviteConferenceAck: OverMaxNumber");
                    // The id comes from the reply, or else from the current session.
                    // fireJoinConferenceFailed hangs up only if that id is the current conference
                    // or no call is active.
                    fireJoinConferenceFailed(data.has("conferenceId") ? data.getString
                            ("conferenceId") : ConferenceSession.getInstance().getConferenceId(),
                            new CubeError(CubeErrorCode.OverMaxNumber
                                    .getCode(), "overMaxNumber"));
                }
            }
        } catch (JSONException e)
        {
            Logger2.error(TAG, e.getMessage());
        }
    }

    /**
     * Both failed and contacted are empty; loss of the channel is handled in quitted instead.
     */
    @Override
    public void failed(String identifier, TalkServiceFailure failure)
    {

    }

    @Override
    public void talked(String identifier, Primitive primitive)
    {
        // Traffic has arrived, so a reconnect wait started by quitted is abandoned before it can
        // report NetworkNotReachable.
        cancelReconnectTask();
    }

    @Override
    public void quitted(String identifier, String tag)
    {
        Logger2.info(TAG, "Identifier=" + identifier + " isConference" + ConferenceSession
                .getInstance().isInCall());
        // Only the loss of the CubeSignaling session during an active conference matters. With a
        // network available there is a 15 * 1000 = 15,000 ms grace period for the channel to
        // return; without one, failure is reported at once.
        if (identifier.equals("CubeSignaling") && ConferenceSession.getInstance()
                .isInCall())
        {
            if (NetworkUtils.isNetworkAvailable(CubeEngine.getInstance().getContext()))
            {
                // Assigns a new timer without cancelling one that may already be pending.
                reconnectTask = new ReConnectTimeoutTask();
                TaskScheduler.schedule(reconnectTask, 15 * 1000L);
            }
            else
            {
                fireJoinConferenceFailed(ConferenceSession.getInstance().getConferenceId(), new
                        CubeError(CubeErrorCode.NetworkNotReachable.getCode(), "net work net " +
                        "reach"));
            }
        }
    }

    /**
     * Server-pushed conference changes. Only member actions aimed at this user's cubeId trigger
     * local behavior. Afterwards the session is refreshed and listeners receive the full action
     * list, including other members. A message without memberActions changes nothing and fires no
     * update.
     */
    public synchronized void processConference(ActionDialect ad)
    {
        //处理conference信令
        try
        {
            JSONObject data = ad.existParam("data") ? ad.getParamAsJSON("data") : null;
            JSONObject state = ad.existParam("state") ? ad.getParamAsJSON("state") : null;
            Logger2.info(TAG, "processConference==> data:" + data);
            if (data == null)
            {
                Logger2.info(TAG, "processConference==>state=" + state);
            }
            else
            {
                JSONObject confJSON = data.has("conference") ? data.getJSONObject("conference") :
                        null;
                if (confJSON == null)
                {
                    Logger2.info(TAG, "processConference null");
                }
                else
                {
                    JSONArray actionsJSON = data.has("memberActions") ? data.getJSONArray
                            ("memberActions") : null;
                    final Conference conference = new Conference(confJSON);
                    if (actionsJSON != null && actionsJSON.length() != 0)
                    {
                        final ArrayList<MemberAction> actionList = parseMemberActions(actionsJSON);
                        if (actionList != null && actionList.size() != 0)
                        {
                            for (final MemberAction action : actionList)
                            {
                                if (!TextUtils.isEmpty(action.cubeId) && action.cubeId.equals
                                        (CubeEngine
                                                .getInstance().getSession().getCubeId()) &&
                                        action.actions != null && action.actions.size() != 0)
                                {
                                    // A kick counts only for types whose type string contains
                                    // "conference". For a conference other than the current one,
                                    // only QUIT is sent; for the current one, quit() also hangs up
                                    // and notifies.
                                    if (action.actions.contains(ControlAction.KICK) && conference
                                            .getConferenceType().getType().contains("conference"))
                                    {
                                        Logger2.info(TAG, "action:kick");
                                        if (!ConferenceSession.getInstance().isCurrentConference
                                                (conference.getConferenceId()))
                                        {
                                            sendQuitAction(conference.getConferenceId());
                                        }
                                        else
                                        {
                                            quit(conference.getConferenceId());
                                        }
                                    }
                                    if (action.actions.contains(ControlAction.QUIT))
                                    {
                                        Logger2.info(TAG, "action:quit ack 2");
                                        // The quit timer is cancelled first because quit() does
                                        // nothing while that timer is pending. Cancelling it lets
                                        // the quit call below act.
                                        cancelTerminateTask();
                                        if (!ConferenceSession.getInstance().isInCall() || ConferenceSession
                                                .getInstance().isCurrentConference(conference
                                                        .getConferenceId()))
                                        {
                                            quit(conference.getConferenceId());
                                        }
                                        else
                                        {
                                            sendQuitAction(conference.getConferenceId());
                                        }
                                    }
                                    //判断该member是否该设备发起的，如果不是该设备发送的需要通知return
                                    String deviceId = CubeEngine.getInstance().getContext() == null
                                            ? null : CubeEngine.getInstance().getDeviceInfo
                                            (CubeEngine.getInstance().getContext()).getDeviceId();
                                    // This branch runs only when both device ids are known and
                                    // differ, meaning the action came from this user's other
                                    // device. With no context the local deviceId is null and the
                                    // branch is skipped.
                                    if (!TextUtils.isEmpty(action.deviceId) && !TextUtils.isEmpty
                                            (deviceId) && !action.deviceId.equals(deviceId))
                                    {
                                        final boolean isRejectMode = action.actions.contains
                                                (ControlAction.REJECT);
                                        final boolean isJoinMode = action.actions.contains
                                                (ControlAction.JOIN);
                                        //如果在该设备发起的会议中则需要结束会议

                                        if (action.actions.contains(ControlAction.QUIT))
                                        {
                                            // A QUIT from the other device ends the call on this
                                            // device only if this device is in that same
                                            // conference.
                                            if (ConferenceSession.getInstance()
                                                    .isCurrentConference(
                                                    conference.getConferenceId()) && ConferenceSession
                                                    .getInstance()
                                                    .isInCall())
                                            {
                                                quit(conference.getConferenceId());
                                            }
                                        }

                                        UiDispatcher.post(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                if (listeners.size() > 0)
                                                {
                                                    for (int i = 0; i < listeners.size(); i++)
                                                    {
                                                        // JOIN and REJECT are checked separately, so an
                                                        // action holding both gives each listener two
                                                        // failures: ConferenceJoinFromOther, then
                                                        // ConferenceRejectByOther.
                                                        if (isJoinMode)
                                                        {
                                                            Logger2.info(TAG, "processConference" +
                                                                    " onConferenceFailed " +
                                                                    "ConferenceJoinFromOther");
                                                            listeners.get(i).onConferenceFailed
                                                                    (conference
                                                                            .getConferenceId(),
                                                                            new CubeError
                                                                                    (CubeErrorCode
                                                                                            .ConferenceJoinFromOther
                                                                                            .getCode(),
                                                                                            "join " +
                                                                                                    "from other"));
                                                        }
                                                        if (isRejectMode)
                                                        {
                                                            Logger2.info(TAG, "processConference" +
                                                                    " onConferenceFailed " +
                                                                    "ConferenceRejectByOther");
                                                            listeners.get(i).onConferenceFailed
                                                                    (conference
                                                                            .getConferenceId(),
                                                                            new CubeError
                                                                                    (CubeErrorCode
                                                                                            .ConferenceRejectByOther
                                                                                            .getCode(),
                                                                                            "join" +
                                                                                                    " from other"));
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                            // Runs once after all actions, so the session and listeners see the
                            // conference as the server sent it, even when a quit above has just
                            // reset the session.
                            updateLocalConference(conference);
                            fireConferenceUpdated(conference, actionList);
                        }
                    }
                }
            }
        } catch (JSONException e)
        {
            Logger2.error(TAG, "===>:" + e.getMessage());
        } catch (Exception e)
        {
            Logger2.error(TAG, "===>:" + e.getMessage());
        }

    }

    /**
     * Replies to this client's own conference commands. On code 200, each action for this user
     * moves the join forward: JOIN starts media, CALL marks the call connected, KICK leaves, and
     * QUIT ends the quit wait. A missing state throws, and the broad catch only logs it.
     */
    public void processConferenceAck(ActionDialect ad)
    {
        //处理会议conferenceack的信令
        try
        {
            JSONObject state = ad.getParamAsJSON("state");
            int code = state.getInt("code");
            JSONObject data = ad.getParamAsJSON("data");
            Logger2.info(TAG, "processConferenceAck==>" + data + "state=" + state);
            if (data == null)
            {
                Logger2.info(TAG, "processConferenceAck==>data  is null");
            }
            else
            {
                if (code == 200)
                {
                    JSONObject confJSON = data.has("conference") ? data.getJSONObject
                            ("conference") : null;
                    Conference conference = new Conference(confJSON);
                    JSONArray actionsJSON = data.has("memberActions") ? data.getJSONArray
                            ("memberActions") : null;
                    // Here the session is refreshed before the actions run, so
                    // notifyConferenceJoined and processCallConnected read the server's latest
                    // conference.
                    updateLocalConference(conference);
                    if (actionsJSON != null && actionsJSON.length() != 0)
                    {
                        final ArrayList<MemberAction> actionList = parseMemberActions(actionsJSON);
                        if (actionList != null && actionList.size() != 0)
                        {
                            for (final MemberAction action : actionList)
                            {
                                if (!TextUtils.isEmpty(action.cubeId) && action.cubeId.equals
                                        (CubeEngine
                                                .getInstance().getSession().getCubeId()) &&
                                        action.actions != null)
                                {
                                    if (action.actions.contains(ControlAction.JOIN))
                                    {
                                        Logger2.info(TAG, "---加入会议成功---" + conference);
                                        notifyConferenceJoined(conference);
                                        // startHeartbeat is called for both JOIN and CALL; the
                                        // second call finds the flag set and does nothing.
                                        startHeartbeat();
                                    }
                                    if (action.actions.contains(ControlAction.CALL))
                                    {
                                        Logger2.info(TAG, "---会议音视频连接成功---" + conference);
                                        processCallConnected(conference);
                                        startHeartbeat();

                                    }
                                    if (action.actions.contains(ControlAction.KICK)
                                            && conference.getConferenceType().getType().contains
                                            ("conference"))
                                    {
                                        // 如果查询到自身遭到KICK，则退出会议界面
                                        Logger2.info(TAG, "action:kick ack");
                                        // quit() handles the session when it belongs to this
                                        // conference. When the session is in a different
                                        // conference, only the server is told, so the unrelated
                                        // call survives.
                                        if (!ConferenceSession.getInstance().isInCall() ||
                                                ConferenceSession
                                                        .getInstance().isCurrentConference
                                                        (conference.getConferenceId()))
                                        {
                                            quit(conference.getConferenceId());
                                        }
                                        else
                                        {
                                            sendQuitAction(conference.getConferenceId());
                                        }
                                    }
                                    if (action.actions.contains(ControlAction.QUIT))
                                    {
                                        Logger2.info(TAG, "action:quit ack");
                                        // The server acknowledged the quit, so the 8 s wait ends
                                        // early.
                                        cancelTerminateTask();
                                    }
                                }
                            }
                            fireConferenceUpdated(conference, actionList);
                        }
                    }
                }
                else if (code == CubeErrorCode.ConferenceJoinFromOther.getCode())
                {
                    processJoinFromOtherCode(data);
                }
                else if (code == CubeErrorCode.AlreadyInCalling.getCode())
                {
                    fireJoinConferenceFailed(data.has("conferenceId") ? data.getString("conferenceId")
                                    : CubeEngine
                                    .getInstance().getSession().getCallPeer().getCubeId(),
                            new CubeError(CubeErrorCode.AlreadyInCalling.getCode(), "already in calling"));
                }
                else
                {
                    // Falls back to the call peer's cubeId when the reply names no conference, as
                    // the join code paths do.
                    fireJoinConferenceFailed(data.has("conferenceId") ? data.getString("conferenceId")
                                    : CubeEngine
                                    .getInstance().getSession().getCallPeer().getCubeId(),
                            new CubeError(code, "process conference error"));
                    Logger2.warn(TAG, "processConferenceAck error :" + state.toString() + "\n data: "
                            + (data != null ? data.toString() : null));
                }
            }
        } catch (Exception e)
        {
            Logger2.info(TAG, e.getMessage());
        }
    }

    /**
     * Listeners are told first, on the UI thread. Meanwhile prepareCallConference runs on the
     * calling thread and starts the media call. Its own success later arrives through
     * onConferenceJoined.
     */
    private void notifyConferenceJoined(final Conference conference)
    {
        UiDispatcher.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listeners != null && listeners.size() > 0)
                {
                    for (ConferenceListener listener : listeners)
                    {
                        listener.onConferenceJoined(conference, CubeEngine.getInstance()
                                .getSession().getCubeId());
                    }
                }
            }
        });
        prepareCallConference(conference.getConferenceId(), CubeEngine
                .getInstance().getSession().getVideoEnabled(), conference);
    }

    /**
     * The flag is checked once without the lock to skip locking in the common case, then again
     * under it. Because the flag is set before scheduling, two callers cannot both schedule a
     * loop.
     */
    private void startHeartbeat()
    {
        // 开始心跳
        if (!heartbeatRunning)
        {
            // Checked again under this monitor so that two callers who both saw false do not both
            // schedule. heartbeatRunning is set here, before the task is scheduled.
            synchronized (this)
            {
                if (!heartbeatRunning)
                {
                    heartbeatRunning = true;
                    TaskScheduler.schedule(new HeartbeatTask());
                }
            }
        }
    }

    /**
     * 通知心跳结果
     *
     * @param sendSuccess 是否成功
     * @param isCalling   是否在呼叫中
     */
    private void notifyHeartbeatResult(final boolean isCalling, final boolean sendSuccess)
    {
        // Network state and conference are read now, before posting, so the report reflects the
        // moment of failure. The first argument is isCalling and the second sendSuccess.
        final boolean isNetworkAvailable = ConnectionAssistant.getInstance().isNetworkAvailable();
        final Conference conference = CubeEngine.getInstance().getSession().getConference();
        if (!listeners.isEmpty())
        {
            UiDispatcher.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (!listeners.isEmpty())
                    {
                        // Failure is reported only for an active call with a known conference. A
                        // dead network gives NetworkNotReachable; otherwise error code 0 marks a
                        // failed heartbeat send.
                        if (conference != null && isCalling)
                        {
                            if (!isNetworkAvailable)
                            {
                                fireJoinConferenceFailed(conference.getConferenceId(), new
                                        CubeError(CubeErrorCode.NetworkNotReachable.code, "网络不可用"));
                            }
                            else
                            {
                                fireJoinConferenceFailed(conference.getConferenceId(), new
                                        CubeError(0, "发送会议心跳失败"));
                            }
                        }
                        else
                        {
                            Logger2.info(TAG, "会议conference：" + conference + " isCalling:" + isCalling);
                        }
                    }
                }
            });
        }
        Logger2.info(TAG, "会议心跳结束---isNetworkAvailable:" + isNetworkAvailable + "---isSendSuccess:" +
                sendSuccess + "---isCalling:" + isCalling);
    }

    /**
     * 发送心跳
     */
    public boolean sendHeartbeat()
    {
        // Returns false when the channel is down, and that ends the heartbeat loop and reports
        // failure.
        Logger2.info(TAG, "sendHeartConferenceAction==>");
        boolean result = false;
        if (TalkService.getInstance().isCalled("CubeSignaling"))
        {
            ActionDialect ad = new ActionDialect();
            ad.setAction("heart-conference");
            result = TalkService.getInstance().talk("CubeSignaling", ad);
        }

        return result;
    }

    private void processApplyConference(ActionDialect ad)
    {

    }

    /**
     * 处理申请会议答复
     */
    private void processApplyConferenceAck(ActionDialect ad)
    {
        // The timer is cancelled and the guard released before the reply is parsed, so an apply
        // can proceed even if parsing fails. If the timer already fired, it released the guard
        // itself.
        try
        {
            if (applyTask != null)
            {
                TaskScheduler.cancel(applyTask);
                applyTask = null;
                ConferenceSession.getInstance().cancelApplying();
            }

            JSONObject state = ad.getParamAsJSON("state");
            int code = state.getInt("code");
            String desc = state.has("desc") ? state.getString("desc") : null;
            JSONObject data = ad.getParamAsJSON("data");
            Logger2.info(TAG, "code:" + code + " state:" + state.toString() + "data=" + data);
            // A reply without data fails with ApplyConferenceFailed and no conference id.
            if (data == null)
            {
                fireJoinConferenceFailed((String) null, new CubeError(CubeErrorCode
                        .ApplyConferenceFailed
                        .getCode(), "apply conference error"));
            }
            else
            {
                Logger2.info(TAG, "processApplyConferenceAck:data:" + data.toString());
                JSONObject conferenceJson = data.has("conference") ? data.getJSONObject
                        ("conference") : null;
                final Conference conference = new Conference(conferenceJson);
                // Success only announces the new conference through onConferenceApplied. The
                // applicant is not joined, and the session is left unchanged.
                if (code == 200)
                {
                    UiDispatcher.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (listeners.size() > 0)
                            {
                                for (int i = 0; i < listeners.size(); i++)
                                {
                                    listeners.get(i).onConferenceApplied(conference);
                                }
                            }
                        }
                    });
                }
                else
                {
                    // On failure the error is reported with the server's code and desc. If a call
                    // is active, QUIT is sent for it, and then the session is reset.
                    fireJoinConferenceFailed(conference.getConferenceId(), new CubeError(code, desc));
                    if (ConferenceSession.getInstance().isInCall())
                    {
                        sendQuitAction(ConferenceSession.getInstance().getConferenceId());
                    }
                    ConferenceSession.getInstance().reset();
                }
            }

        } catch (JSONException e)
        {
            Logger2.error(TAG, e.getMessage());
        }
    }

    /**
     * Close pushed by the server. Missing data or conference fall back to empty JSON objects. The
     * local call ends only if it is this conference. Listeners are notified for every close,
     * whether or not this user was in it.
     */
    private void processCloseConference(ActionDialect ad)
    {
        try
        {
            JSONObject data = ad.existParam("data") ? ad.getParamAsJSON("data") : new
                    JSONObject();
            Logger2.info(TAG, "processCloseConference==> data=" + data);
            JSONObject confJSON = data.has("conference") ? data.getJSONObject("conference") : new
                    JSONObject();
            final Conference conference = new Conference(confJSON);
            if (CubeEngine.getInstance().getSession().isConference() && CubeEngine.getInstance()
                    .getSession().getConference() != null)
            {
                if (ConferenceSession.getInstance().isCurrentConference(conference.getConferenceId()))
                {
                    quit(conference.getConferenceId());
                }
            }

            if (listeners.size() > 0)
            {

                UiDispatcher.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        for (int i = 0; i < listeners.size(); i++)
                        {
                            listeners.get(i).onConferenceClosed(conference);
                        }
                    }
                });
            }
        } catch (JSONException e)
        {
            Logger2.error(TAG, e.getMessage());
        }
    }

    /**
     * Confirms a close this user requested. On 200, quit() runs whenever the session holds a
     * conference, without comparing ids, and listeners get onConferenceClosed. Other codes are
     * only logged.
     */
    private void processCloseConferenceAck(ActionDialect ad)
    {
        try
        {
            JSONObject state = ad.getParamAsJSON("state");
            int code = state.getInt("code");
            Logger2.info(TAG, "processCloseConferenceAck==> state=" + state);
            if (code == 200)
            {
                JSONObject data = ad.existParam("data") ? ad.getParamAsJSON("data") : new
                        JSONObject();
                Logger2.info(TAG, "processCloseConferenceAck==> data=" + data);
                JSONObject confJSON = data.has("conference") ? data.getJSONObject("conference") :
                        new JSONObject();
                final Conference conference = new Conference(confJSON);
                if (CubeEngine.getInstance().getSession().isConference() && CubeEngine
                        .getInstance().getSession().getConference() != null)
                {
                    quit(conference.getConferenceId());
                }

                if (listeners.size() > 0)
                {
                    UiDispatcher.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            for (int i = 0; i < listeners.size(); i++)
                            {
                                listeners.get(i).onConferenceClosed(conference);
                            }
                        }
                    });
                }
            }
            else
            {
                Logger2.warn(TAG, "processCloseConferenceAck error");
            }

        } catch (JSONException e)
        {
            Logger2.error(TAG, e.getMessage());
        }
    }

    /**
     * Answers queryConference. Callbacks are looked up by the reply's conferenceId. On the UI
     * thread they all receive the conference, which is null when the reply has none, and then the
     * id's list is dropped. Non-200 replies leave the callbacks waiting.
     */
    public void processQueryConferenceAck(ActionDialect ad)
    {
        try
        {
            JSONObject state = ad.getParamAsJSON("state");
            int code = state.getInt("code");
            Logger2.info(TAG, "state:" + state + "  getParamNames" + ad.getParamNames().toString());
            if (code == 200)
            {
                JSONObject data = ad.getParamAsJSON("data");
                if (data != null)
                {
                    Logger2.info(TAG, "processQueryConferenceAck:" + data.toString());
                    final Conference conference = data.has("conference") ? new Conference(data
                            .getJSONObject("conference")) : null;

                    String tempConferenceId = null;
                    if (data.has("conferenceId"))
                    {
                        tempConferenceId = data.getString("conferenceId");
                    }

                    if (queryCallbacks != null && queryCallbacks.get(tempConferenceId) != null)
                    {
                        final CopyOnWriteArrayList<CubeCallback> callbacks = queryCallbacks.get
                                (tempConferenceId);
                        if (callbacks != null && callbacks.size() > 0)
                        {
                            final String id = tempConferenceId;
                            UiDispatcher.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    for (CubeCallback callback : callbacks)
                                        callback.onSucceed(conference);
                                    queryCallbacks.remove(id);
                                }
                            });
                        }
                    }
                }
            }
        } catch (JSONException e)
        {
            Logger2.error(TAG, e.getMessage());
        }
    }

    /**
     * Query-all replies may come in pages. Each page goes to the callback with only that page's
     * conferences. The callback is removed when index equals count, and both default to 0, so a
     * reply without paging removes it at once. Example: count 3 keeps the callback for index 1 and
     * 2 and removes it at 3.
     */
    private void processQueryAllConferenceAck(ActionDialect ad)
    {
        try
        {
            JSONObject state = ad.getParamAsJSON("state");
            int code = state.getInt("code");
            Logger2.info(TAG, "processQueryAllConferenceAck ==>state:" + state);
            if (code == 200)
            {
                JSONObject data = ad.getParamAsJSON("data");
                if (data != null)
                {
                    Logger2.info(TAG, "processQueryAllConferenceAck:" + data.toString());
                    int count = data.has("count") ? data.getInt("count") : 0;
                    int index = data.has("index") ? data.getInt("index") : 0;
                    JSONArray confsJSON = data.has("conferences") ? data.getJSONArray
                            ("conferences") : null;
                    String tempFrom = data.has("from") ? data.getString("from") : CubeEngine
                            .getInstance().getSession().getCubeId();

                    final String from = tempFrom;

                    ArrayList<Conference> tempList = new ArrayList<>();
                    final ArrayList<Conference> conferenceList = confsJSON != null ? JsonUtils
                            .parseJsonArray(confsJSON,
                                    new JsonUtils.Parser<Conference>()
                                    {

                                        @Override
                                        public Conference parse(String json) throws JSONException
                                        {
                                            return parseConference(json);
                                        }

                                        public Conference parseConference(String json) throws
                                                JSONException
                                        {
                                            return new Conference(new JSONObject(json));
                                        }
                                    }) : tempList;
                    CubeCallback<List<Conference>> callback;
                    if (count == index)
                    {
                        callback = queryAllCallbacks.remove(from);
                    }
                    else
                    {
                        callback = queryAllCallbacks.get(from);
                    }
                    if (queryAllCallbacks != null && callback != null)
                    {
                        final CubeCallback<List<Conference>> listCubeCallback = callback;
                        UiDispatcher.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                listCubeCallback.onSucceed(conferenceList);
                            }
                        });

                    }
                }
            }

        } catch (JSONException e)
        {
            Logger2.error(TAG, e.getMessage());
        }
    }


    /**
     * The account joined from another device. If this user is listed in the conference but not yet
     * connected to media (call false), this device goes on to start the call; otherwise the join
     * fails with ConferenceJoinFromOther. A missing conference throws, and the callers catch it.
     */
    private void processJoinFromOtherCode(JSONObject data) throws JSONException
    {
        JSONObject confJSON = data.getJSONObject("conference");
        Conference conference = new Conference(confJSON);
        Conference.Member selfMember = conference.getMember(CubeEngine.getInstance().getSession()
                .getCubeId());
        if (selfMember != null && !selfMember.call)
        {
            Logger2.info(TAG, "processJoinFromOtherCode==> member=" + selfMember);
            prepareCallConference(conference.getConferenceId(), CubeEngine
                    .getInstance().getSession().getVideoEnabled(), conference);
        }
        else
        {
            Logger2.info(TAG, "processApplyJoinConferenceAck ConferenceJoinFromOther");
            fireJoinConferenceFailed(conference.getConferenceId(), new CubeError(CubeErrorCode
                    .ConferenceJoinFromOther
                    .getCode(), "ConferenceJoinFromOther"));
        }
    }

    /**
     * Call-manager callback once media has joined. If the session refuses the conference, the join
     * fails and media is torn down. Otherwise the join and quit timers stop, and CALL is sent so
     * the server can confirm through a CALL ack.
     */
    @Override
    public void onConferenceJoined(Conference conference)
    {
        boolean ok = ConferenceSession.getInstance().confirmCalled(conference);
        if (!ok)
        {
            if (conference != null)
            {
                fireJoinConferenceFailed(conference.getConferenceId(), new CubeError
                        (CubeErrorCode.ConferenceConfigError.getCode(), ""));
            }
            callManager.hangUp();
            ConferenceSession.getInstance().reset();

        }
        else
        {
            cancelTasks();
            sendCallAction(conference.getConferenceId());
        }
    }

    /**
     * Sends the CALL command only while connected. A conference-ack listing CALL for this member
     * leads to processCallConnected.
     */
    public boolean sendCallAction(String conferenceId)
    {
        boolean result = false;
        if (TalkService.getInstance().isCalled("CubeSignaling"))
        {
            String task = String.valueOf(System.currentTimeMillis());
            JSONObject param = new JSONObject();
            try
            {
                param.put("cmd", ControlAction.CALL.getAction());
                param.put("task", task);
                param.put("conferenceId", conferenceId);
                param.put("member", CubeEngine.getInstance().getSession().getCubeId());
            } catch (Exception exception)
            {

            }
            ActionDialect ad = new ActionDialect();
            ad.setAction("conference");
            ad.appendParam("param", param);
            Logger2.info(TAG, "------sendCallAction------" + param);

            result = TalkService.getInstance().talk("CubeSignaling", ad);
        }

        return result;
    }

    /**
     * Works on the session's conference, not the one in the ack. It marks this member as in call
     * and hands that object to listeners. Without a session conference or cubeId it fails with
     * ConferenceConfigError under the ack's id.
     */
    private void processCallConnected(final Conference conference)
    {
        final Conference tempCon = CubeEngine.getInstance().getSession().getConference();
        String cubeId = CubeEngine.getInstance().getSession().getCubeId();
        if (tempCon != null && !TextUtils.isEmpty(cubeId))
        {
            // The server's word that the call is connected ends the join's wait.
            cancelJoinTimeoutTask();
            Conference.Member member = tempCon.getMember(cubeId);
            if (member != null)
                member.call = true;
            UiDispatcher.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (listeners != null && listeners.size() > 0)
                    {
                        for (ConferenceListener listener : listeners)
                        {
                            listener.onConferenceCallConnected(tempCon);
                        }
                    }
                }
            });
        }
        else
        {
            fireJoinConferenceFailed(conference.getConferenceId(), new CubeError(CubeErrorCode
                    .ConferenceConfigError.getCode(), ""));
        }
    }

    /**
     * Call-manager callback for lost media. Timers and session are cleared, and listeners get
     * onConferenceCallDisConnected with ConnectionFailed; no QUIT is sent to the server here.
     */
    @Override
    public void onConferenceLeft(final Conference conference)
    {
        cancelTasks();
        ConferenceSession.getInstance().reset();
        UiDispatcher.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listeners != null && listeners.size() > 0)
                {
                    for (ConferenceListener listener : listeners)
                    {
                        listener.onConferenceCallDisConnected(conference, new CubeError(CubeErrorCode
                                .ConnectionFailed
                                .getCode(),
                                "conference disconnected"));
                    }
                }
            }
        });
    }

    /**
     * Posts onConferenceInvite to each listener, with the local cubeId as the second argument.
     */
    @Override
    public void onConferenceEnded(final Conference conference)
    {
        UiDispatcher.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listeners != null && listeners.size() > 0)
                {
                    for (ConferenceListener listener : listeners)
                    {
                        listener.onConferenceInvite(conference, CubeEngine.getInstance().getSession
                                ().getCubeId());
                    }
                }
            }
        });
    }

    /**
     * Call-manager failure is routed into the common failure path; conference must not be null.
     */
    @Override
    public void onConferenceFailed(final Conference conference, CubeError error)
    {
        fireJoinConferenceFailed(conference.getConferenceId(), error);
    }

    /**
     * The common failure path. Listeners always hear of the failure. Media and session are cleared
     * only when the failure concerns the current conference or no call is active. Example: in a
     * call for A, a failure for B notifies listeners but keeps A's media, though A's join and quit
     * timers are still cancelled.
     */
    private void fireJoinConferenceFailed(final String conferenceId, final CubeError cubeError)
    {
        Logger2.info(TAG, "fireJoinConferenceFailed cubeError=" + cubeError + "conferenceId=" +
                conferenceId);
        UiDispatcher.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listeners != null && listeners.size() > 0)
                {
                    for (ConferenceListener listener : listeners)
                    {
                        listener.onConferenceFailed(conferenceId, cubeError);
                    }
                }
            }
        });
        if (ConferenceSession.getInstance().isCurrentConference(conferenceId) || !ConferenceSession
                .getInstance().isInCall())
        {
            callManager.hangUp();
            ConferenceSession.getInstance().reset();
        }
        cancelTasks();
    }

    /**
     * members is the raw list of parsed MemberAction entries, passed to listeners unchanged.
     */
    private void fireConferenceUpdated(final Conference conference, final ArrayList members)
    {
        UiDispatcher.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listeners.size() > 0)
                {
                    for (int i = 0; i < listeners.size(); i++)
                    {
                        listeners.get(i).onConferenceUpdated(conference, members);
                    }
                }
            }
        });
    }

    /**
     * The update is merged only into the conference the session already holds, and only when the
     * ids match. Replies about other conferences therefore never replace the active one.
     */
    private void updateLocalConference(Conference updatedConference)
    {
        if (updatedConference != null)
        {
            Conference conferenceSession = ConferenceSession.getInstance().getConference();

            if (conferenceSession != null && conferenceSession.getConferenceId().equals
                    (updatedConference.getConferenceId()))
            {
                ConferenceSession.getInstance().updateConference(updatedConference);
            }
        }
    }


    /**
     * Each element's JSON text becomes one MemberAction, and an empty element becomes a null
     * entry. name maps to cubeId, reason.code defaults to -1, and each cmd string becomes a
     * ControlAction, with empty strings becoming UNKNOWN. Without cmd, actions is not assigned
     * here.
     */
    private ArrayList<MemberAction> parseMemberActions(JSONArray ackArray)
    {
        return JsonUtils.parseJsonArray(ackArray, new JsonUtils.Parser<MemberAction>()
        {
            @Override
            public MemberAction parse(String json) throws JSONException
            {
                return parseMemberAction(json);
            }

            public MemberAction parseMemberAction(String json) throws JSONException
            {
                MemberAction ack = null;
                if (!TextUtils.isEmpty(json))
                {
                    ack = new MemberAction();
                    JSONObject ackJSON = new JSONObject(json);
                    final String cubeId = ackJSON.has("name") ? ackJSON.getString("name") : null;
                    final String deviceId = ackJSON.has("deviceId") ? ackJSON.getString
                            ("deviceId") : null;
                    JSONObject reasonJSON = ackJSON.has("reason") ? ackJSON.getJSONObject
                            ("reason") : null;
                    if (reasonJSON != null)
                    {
                        MemberAction.Reason reason = new MemberAction.Reason();
                        reason.code = reasonJSON.has("code") ? reasonJSON.getInt("code") : -1;
                        reason.desc = reasonJSON.has("desc") ? reasonJSON.getString("desc") : null;
                        ack.reason = reason;
                    }

                    JSONArray actionArr = ackJSON.has("cmd") ? ackJSON.getJSONArray("cmd") : null;
                    if (actionArr != null)
                    {
                        ack.actions = JsonUtils.parseJsonArray(actionArr, new JsonUtils.Parser<ControlAction>()
                        {
                            @Override
                            public ControlAction parse(String json) throws JSONException
                            {
                                return parseControlAction(json);
                            }

                            public ControlAction parseControlAction(String json) throws JSONException
                            {
                                return !TextUtils.isEmpty(json) ? ControlAction.parse(json) :
                                        ControlAction.UNKNOWN;
                            }
                        });
                    }

                    ack.cubeId = cubeId;
                    ack.deviceId = deviceId;
                }

                return ack;
            }
        });
    }
}
