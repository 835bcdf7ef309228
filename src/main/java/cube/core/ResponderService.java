/*
 * Measures delay and packet loss between this client and a remote responder over two channels. On
 * the talk channel, a timer that starts when the responder is contacted sends a "time" probe each
 * minute. Its ack is stamped on arrival, stored under the local cube id and echoed as "respond".
 * The respond-ack then triggers a "query-respond" for the call peer, and the query ack gives
 * listeners uplink and downlink delays. In non-conference sessions a datagram connector also runs
 * rounds of UDP probes each minute, and listeners get loss rate and min/max delay. All state lives
 * in one lazily created singleton shared by the timer threads and the talk and session callbacks.
 */
package cube.core;

import android.text.TextUtils;

import cube.service.CubeEngine;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import net.cellcloud.common.DatagramConnector;
import net.cellcloud.common.Message;
import net.cellcloud.common.MessageHandler;
import net.cellcloud.common.Session;
import net.cellcloud.talk.Primitive;
import net.cellcloud.talk.TalkListener;
import net.cellcloud.talk.TalkService;
import net.cellcloud.talk.TalkServiceFailure;
import net.cellcloud.talk.dialect.ActionDialect;
import net.cellcloud.talk.dialect.Dialect;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求者服务。
 *
 * 与 Responder Service 进行时序互动，对延迟和丢包率测量。
 */
public class ResponderService implements MessageHandler, TalkListener {

    /**
     * Action names exchanged with the responder over the talk channel; each request action has a
     * matching "-ack" reply that dialogue dispatches on.
     */
    protected static final String timeAction = "time";
    protected static final String timeAckAction = "time-ack";
    protected static final String respondAction = "respond";
    protected static final String respondAckAction = "respond-ack";
    protected static final String queryRespondAction = "query-respond";
    protected static final String queryRespondAckAction = "query-respond-ack";

    private static final String TAG = "ResponderService";

    private static final long initialMinDelay = 0;
    private static final long initialMaxDelay = 0;
    private static final long initialPacketLoss = 0;

    /**
     * 时间戳请求间隔。
     */
    private static final long timeProbePeriod = 60 * 1000L;

    /**
     * 探测调度间隔。
     */
    private static final long schedulePeriod = 60 * 1000L;

    /**
     * 采样周期。
     */
    private static final long sampleInterval = 1000L;

    /**
     * 采样次数
     */
    private static final int sampleCount = 57;

    /**
     * 丢包率分母
     */
    private static final float packetTotal = 20.0f;

    /**
     * 对端标识。
     */
    public static String CUBE_RESPONDER_NAME = "CubeResponder";

    public static float lossThreshold = 0.05f;

    public static float lossRateDefault = 0.10f;

    public static long timeoutMillis = 200L;

    public static long pingTimeoutMillis = 2000L;

    /**
     * Volatile so the double-checked creation in getInstance never publishes a half-built
     * instance.
     */
    private static volatile ResponderService instance = null;

    /**
     * Latest four-part timestamp record per cube id: the local id for uplink, the call peer's id
     * for downlink; getDelay reads it.
     */
    private Map<String, JSONObject> timestamps;
    /**
     * UDP probe replies of the current round keyed by their "seq", filled by messageReceived and
     * read and cleared by notifyStatistics; a repeated seq overwrites, so the size counts distinct
     * packets.
     */
    private Map<Integer, JSONObject> receivedPackets;

    /**
     * 数据报连接器
     */
    private DatagramConnector connector = null;

    /**
     * 记录 Sequence 数量。
     */
    private int sequence = 1;

    /**
     * 记录 Tick 的数量。
     */
    private int tick = 1;

    /**
     * 允许的最大 Tick 数量。
     */
    private int total = 20;

    /**
     * 包索引（这个索引记录第几个测量包）。
     */
    private int packetIndex = 1;

    /**
     * 最小延迟。
     */
    private long minDelay = -1L;

    /**
     * 最大延迟。
     */
    private long maxDelay = -1L;

    /**
     * 数据丢包率。
     */
    private float packetLossRate = 0.0f;

    /**
     * 对端标识。
     */
    private String peerCubeId = null;

    /**
     * 监听器列表。
     */
    private List<ProgressCallback> listeners;

    /**
     * 主定时器。
     */
    private Timer timeTimer = null;

    /**
     * 调度定时器锁。
     */
    private Object scheduleLock = new Object();

    /**
     * 调度定时器。
     */
    private Timer scheduleTimer = null;

    /**
     * 采样定时器锁。
     */
    private Object sampleLock = new Object();

    /**
     * 采样定时器。
     */
    private Timer sampleTimer = null;

    /**
     * Private so that getInstance is the only way to obtain the service.
     */
    private ResponderService() {
        receivedPackets = new ConcurrentHashMap<Integer, JSONObject>();
        listeners = new ArrayList<ProgressCallback>();
        timestamps = new HashMap<String, JSONObject>();
    }

    /**
     * Double-checked locking: the unsynchronized check keeps later calls lock-free, and the second
     * check inside the lock stops two racing first callers from each creating an instance.
     */
    public static ResponderService getInstance() {
        if (null == ResponderService.instance) {
            synchronized (ResponderService.class) {
                if (null == ResponderService.instance) {
                    Logger2.info(TAG, "ResponderService:new");
                    ResponderService.instance = new ResponderService();
                }
            }
        }

        return ResponderService.instance;
    }

    /**
     * 添加丢包率统计监听器。
     */
    public void addListener(ProgressCallback listener) {
        // Null and already-registered listeners are ignored, so a listener is never notified twice
        // per event.
        if (listener != null && !this.listeners.contains(listener)) {
            Logger2.info(TAG, "addListener");
            this.listeners.add(listener);
        }
    }

    /**
     * 移除丢包率统计监听器。
     */
    public void removeListener(ProgressCallback listener) {
        if (listener != null) {
            Logger2.info(TAG, "removeListener");
            this.listeners.remove(listener);
        }
    }

    /**
     * 开始服务。
     */
    public boolean start(String responderHost) {
        // Uses 4004 as the default responder talk port.
        return this.start(responderHost, 4004);
    }

    /**
     * 开始服务。
     */
    public boolean start(String responderHost, int responderPort) {
        Logger2.info(TAG, "start:" + responderHost);
        // An empty or null host returns false before any listener is registered or connection
        // opened.
        if (TextUtils.isEmpty(responderHost)) {
            return false;
        }

        boolean ret = false;
        // Registers for talk callbacks before calling the server, so the contacted callback that
        // starts the time probe timer is not missed.
        ConnectionAssistant.getInstance().addTalkListener(this);

        InetSocketAddress remote = new InetSocketAddress(responderHost, responderPort);
        // Conference sessions open the UDP connector to port 4040 on the same host; the probe
        // rounds then begin once the datagram session opens.
        boolean conf = CubeEngine.getInstance().getSession().isConference();
        if (conf) {
            this.connect(responderHost, 4040);
        }

        // The result reports only whether the talk call was issued; the datagram connect result is
        // not part of it.
        ret = ConnectionAssistant.getInstance().callServer(
                new String[] { CUBE_RESPONDER_NAME }, remote);

        return ret;
    }

    /**
     * 停止服务。
     */
    public void stop() {
        // Hangs up only if a call to the responder is active.
        if (TalkService.getInstance().isCalled(CUBE_RESPONDER_NAME)) {
            ConnectionAssistant.getInstance().hangUpServers(
                    new String[] { CUBE_RESPONDER_NAME });
        }

        // After the listener is removed, a later contacted callback can no longer restart the time
        // timer.
        ConnectionAssistant.getInstance().removeTalkListener(this);

        this.stopTimeTimer();

        // disconnect also resets statistics and stops the schedule and sample timers, so no
        // further probe rounds run after stop.
        this.disconnect();

        // Listeners are dropped, so callers must add them again after a restart.
        this.listeners.clear();
        this.peerCubeId = null;
    }

    /**
     * 发送探测包。
     */
    private boolean sendTimeProbe() {
        // Returns false and sends nothing while no call to the responder is active; the periodic
        // TimeTask then simply skips that minute.
        if (TalkService.getInstance().isCalled(CUBE_RESPONDER_NAME)) {
            ActionDialect dialect = new ActionDialect();
            dialect.setAction(ResponderService.timeAction);

            JSONObject param = new JSONObject();
            try {
                // Only the send time is stamped here; the responder's ack fills in the rest and
                // processTimeAck adds "arrive".
                param.put("originate", System.currentTimeMillis());
            } catch (JSONException e) {
                Logger2.error(TAG, e.getMessage());
            }

            dialect.appendParam("param", param);

            TalkService.getInstance().talk(CUBE_RESPONDER_NAME, dialect);

            return true;
        }

        return false;
    }

    /**
     * 发送下行的探测包
     */
    private void sendQueryRespond(String cubeId) {
        // Peer downlink is queried only outside conference sessions.
        boolean conf = CubeEngine.getInstance().getSession().isConference();
        if (conf) {
            return;
        }

        // The peer id is read from the session's current call peer and kept in peerCubeId, which
        // processQueryRespondAck later uses for the downlink delay.
        peerCubeId = CubeEngine.getInstance().getSession().getCallPeer().getCubeId();
        if (null == peerCubeId) {
            return;
        }

        ActionDialect dialect = new ActionDialect();
        JSONObject param = new JSONObject();
        try {
            param.put("name", peerCubeId);
        } catch (JSONException e) {
            Logger2.error(TAG, e.getMessage());
        }
        dialect.setAction(ResponderService.queryRespondAction);
        dialect.appendParam("param", param);
        TalkService.getInstance().talk(CUBE_RESPONDER_NAME, dialect);
    }

    @Override
    public void dialogue(String identifier, Primitive primitive) {
        // Only dialogues from the responder are handled; other cellets share this listener
        // registration.
        if (!identifier.equals(CUBE_RESPONDER_NAME)) {
            return;
        }

        if (primitive.isDialectal()) {
            Dialect dialect = primitive.getDialect();
            if (dialect instanceof ActionDialect) {
                ActionDialect action = (ActionDialect) dialect;
                String actionName = action.getAction();
                // Unknown action names and non-action dialects are ignored.
                if (actionName.equals(ResponderService.timeAckAction)) {
                    this.processTimeAck(action);
                }
                else if (actionName.equals(ResponderService.respondAckAction)) {
                    this.processRespondAck(action);
                }
                else if (actionName.equals(ResponderService.queryRespondAckAction)) {
                    this.processQueryRespondAck(action);
                }
            }
        }
    }

    @Override
    public void contacted(String identifier, String tag) {
        Logger2.info(TAG, "contacted:" + identifier);
        if (identifier.equals(CUBE_RESPONDER_NAME)) {
            // Starts probing at once and then every 60 seconds; a repeat contact does not create a
            // second timer.
            this.startTimeTimer(0, timeProbePeriod);
        }
    }

    @Override
    public void quitted(String identifier, String tag) {
        if (identifier.equals(CUBE_RESPONDER_NAME)) {
            this.stopTimeTimer();
        }
    }

    @Override
    public void talked(String identifier, Primitive primitive) {

    }

    @Override
    public void failed(String identifier, TalkServiceFailure failure) {
        // Failures from other cellets return early, leaving the time timer running.
        if (failure.getSourceCelletIdentifierList().contains(CUBE_RESPONDER_NAME)) {
            Logger2.error(TAG, "responder failed:" + failure.getCode().getCode() + ": " + failure.getDescription());
        }
        else {
            return;
        }

        // 停止定时器
        this.stopTimeTimer();
    }

    /**
     * Handles the responder's reply to a time probe: a state code of 200 is required, and a
     * missing state or code leaves code at -1 so nothing is sent.
     */
    protected void processTimeAck(ActionDialect action) {
        try {
            int code = -1;
            JSONObject state = action.getParamAsJSON("state");
            if (state != null && state.has("code")) {
                code = state.getInt("code");
            }

            // The reply is dropped while the session has no local cube id, as there is no key to
            // store it under.
            if (code == 200) {
                String cubeId = CubeEngine.getInstance().getSession().getCubeId();
                if (null == cubeId) {
                    return;
                }

                // The "data" object returned by the responder is stamped with local "arrive" time,
                // making the record that computeDelay needs.
                JSONObject timestamp = action.getParamAsJSON("data");
                timestamp.put("arrive", System.currentTimeMillis());
                // Stored under the local id, this record is what getDelay uses as the uplink delay
                // in processQueryRespondAck.
                timestamps.put(cubeId, timestamp);

                JSONObject param = new JSONObject();
                param.put("timestamp", timestamp);
                param.put("name", cubeId);

                ActionDialect actionDialect = new ActionDialect();
                actionDialect.setAction(ResponderService.respondAction);
                actionDialect.appendParam("param", param);

                Logger2.info(TAG, "respond:" + timestamp.toString());

                TalkService.getInstance().talk(CUBE_RESPONDER_NAME, actionDialect);
            }
        } catch (JSONException e) {
            Logger2.error(TAG, e.getMessage());
        }
    }

    /**
     * On a 200 reply, asks the responder for the call peer's timestamps; any other code is logged
     * and the chain stops.
     */
    protected void processRespondAck(ActionDialect action) {
        try {
            int code = -1;
            JSONObject state = action.getParamAsJSON("state");
            if (state != null && state.has("code")) {
                code = state.getInt("code");
            }

            // The argument is not used by sendQueryRespond, which takes the target from the
            // session's call peer.
            if (code == 200) {
                this.sendQueryRespond(null);
            } else {
                Logger2.error(TAG, "processRespondAck error :" + code);
                return;
            }
        } catch (JSONException e) {
            Logger2.error(TAG, e.getMessage());
        }
    }

    /**
     * Last step of the talk chain: stores the peer's timestamp record and reports delays to
     * listeners.
     */
    protected void processQueryRespondAck(ActionDialect action) {
        try {
            int code = -1;
            JSONObject state = action.getParamAsJSON("state");
            if (state != null && state.has("code")) {
                code = state.getInt("code");
            }

            if (code == 200) {
                JSONObject data = action.getParamAsJSON("data");
                String cubeId = data.getString("name");
                JSONObject timestamp = data.getJSONObject("timestamp");
                // A record returned for any name is stored under that name, so it can also replace
                // the local uplink record.
                if (null != cubeId && null != timestamp) {
                    timestamps.put(cubeId, timestamp);

                }

                // Uplink delay comes from the local id's record; downlink stays -1 when no peer id
                // was recorded, for example in conference sessions.
                if (this.listeners.size() > 0) {
                    long uplinkDelay = this.getDelay(
                            CubeEngine.getInstance().getSession().getCubeId());
                    long downlinkDelay = -1L;
                    if (peerCubeId != null) {
                        downlinkDelay = this.getDelay(peerCubeId);
                    }
                    for (int i = 0; i < this.listeners.size(); ++i) {
                        this.listeners.get(i).onProgress(uplinkDelay, downlinkDelay);
                    }
                }
            } else {
                Logger2.error(TAG, "processQueryRespondAck error :" + code);
                return;
            }
        } catch (JSONException e) {
            Logger2.error(TAG, e.getMessage());
        }
    }

    /**
     * Returns -1 when no record exists for the id or it lacks a required field.
     */
    public long getDelay(String cubeId) {
        JSONObject timestamp = timestamps.get(cubeId);
        return computeDelay(timestamp);
    }

    /**
     * Round-trip time minus the responder's processing time: with originate 1000, receive 1030,
     * transmit 1040 and arrive 1100, the delay is (1100-1000)-(1040-1030)=90 ms.
     */
    private long computeDelay(JSONObject timestamp) {
        long delay = -1;
        long originateTimestamp = -1;
        long receiveTimestamp = -1;
        long referenceTimestamp = -1;
        long transmitTimestamp = -1;
        long arriveTimestamp = -1;
        try {
            if (null != timestamp) {
                if (timestamp.has("originate")) {
                    originateTimestamp = timestamp.getLong("originate");
                }

                if (timestamp.has("receive")) {
                    receiveTimestamp = timestamp.getLong("receive");
                }

                if (timestamp.has("reference")) {
                    referenceTimestamp = timestamp.getLong("reference");
                }

                if (timestamp.has("transmit")) {
                    transmitTimestamp = timestamp.getLong("transmit");
                }

                if (timestamp.has("arrive")) {
                    arriveTimestamp = timestamp.getLong("arrive");
                }

                // Any missing field among originate, receive, transmit or arrive leaves the result
                // at -1.
                if (originateTimestamp != -1 && receiveTimestamp != -1 && transmitTimestamp != -1 && arriveTimestamp != -1) {
                    // 往返时间减去服务器处理时间
                    long codeDelay = arriveTimestamp - originateTimestamp;
                    long serverDelay = transmitTimestamp - receiveTimestamp;
                    delay = codeDelay - serverDelay;
                }
            }
        } catch (JSONException e) {
            Logger2.error(TAG, e.getMessage());
        }

        return delay;
    }

    /**
     * 开启定时发送的定时器。
     */
    private void startTimeTimer(long delay, long period) {
        // Double-checked under this instance's lock so concurrent contacted callbacks schedule
        // only one TimeTask.
        if (null == this.timeTimer) {
            synchronized (this) {
                if (null == this.timeTimer) {
                    this.timeTimer = new Timer();
                    this.timeTimer.schedule(new TimeTask(), delay, period);
                }
            }
        }
    }

    /**
     * 停止定时发送的定时器。
     */
    private void stopTimeTimer() {
        // After cancel the field is cleared so startTimeTimer can create a fresh Timer; a
        // cancelled Timer cannot schedule again.
        if (null != this.timeTimer) {
            this.timeTimer.cancel();
            this.timeTimer.purge();
            this.timeTimer = null;
        }
    }

    /**
     * 建立 DatagramSocket 连接。
     */
    private boolean connect(String remoteHost, int remotePort) {
        // Closing any previous connector first keeps at most one datagram session, and also resets
        // the probe statistics.
        this.disconnect();

        connector = new DatagramConnector();
        // Routes this connector's session events and received packets to this object's
        // MessageHandler methods.
        connector.setHandler(this);
        return connector.connect(new InetSocketAddress(remoteHost, remotePort));
    }

    /**
     * 关闭 DatagramSocket 连接。
     */
    private void disconnect() {
        if (null != connector) {
            connector.disconnect();
        }
        // Reset runs even without a connector, so statistics and the schedule and sample timers
        // are always cleared.
        this.reset();
    }

    /**
     * 发送探测数据包。
     */
    private void sendProbe() {
        // Without a connector the tick still advances, so the round completes with no packets
        // received.
        if (null != connector) {
            try {
                JSONObject packet = new JSONObject();
                packet.put("name", CubeEngine.getInstance().getSession().getCubeId());
                // "packet" is the round index and "seq" the number within the round (1 to 20),
                // which the responder echoes back as the key for receivedPackets.
                packet.put("packet", packetIndex);
                packet.put("seq", sequence);
                packet.put("total", total);

                JSONObject timestamp = new JSONObject();
                timestamp.put("originate", System.currentTimeMillis());
                packet.put("timestamp", timestamp);

                Message message = new Message(packet.toString().getBytes());
                this.connector.write(message);

                // The sequence advances only after a successful write; a JSON error sends nothing
                // and reuses the number on the next tick.
                ++sequence;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public long getMinDelay() {
        return minDelay;
    }

    public long getMaxDelay() {
        return maxDelay;
    }

    public float getPacketLossRate() {
        return packetLossRate;
    }

    /**
     * Closes a probe round: loss rate is (20 - distinct replies) / 20, so 18 replies give 0.1 and
     * none give 1.0.
     */
    private void notifyStatistics() {
        // 丢包率
        this.packetLossRate = (packetTotal - receivedPackets.size()) / packetTotal;

        // 最大和最小延迟
        Iterator<Map.Entry<Integer, JSONObject>> iter = this.receivedPackets.entrySet().iterator();
        // With no replies both delays stay -1; the first reply sets the minimum, and a reply
        // missing timestamp fields contributes a delay of -1.
        this.minDelay = this.maxDelay = -1;
        try {
            while (iter.hasNext()) {
                Map.Entry<Integer, JSONObject> entry = iter.next();
                JSONObject packet = entry.getValue();

                JSONObject timestamp = packet.getJSONObject("timestamp");
                long delay = this.computeDelay(timestamp);
                // 最小延迟
                if (this.minDelay == -1) {
                    this.minDelay = delay;
                }

                if (delay > this.maxDelay) {
                    this.maxDelay = delay;
                }

                if (delay < this.minDelay) {
                    this.minDelay = delay;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Listeners get min delay, max delay and loss rate once per round, on the sample timer
        // thread.
        if (this.listeners.size() > 0) {
            for (int i = 0; i < this.listeners.size(); ++i) {
                this.listeners.get(i)
                        .onProgressWithRate(this.minDelay, this.maxDelay, this.packetLossRate);
            }
        }

        // The next round's packets carry a new round index; resetProbe clears the per-round
        // counters but keeps the figures returned by the getters.
        ++this.packetIndex;
        this.resetProbe();

        Logger2.info(TAG, "toString:" + this.toString());
    }

    /**
     * Per-round reset: counters and replies are cleared and the sample timer stopped, while the
     * schedule timer keeps running so the next minute starts a new round.
     */
    private void resetProbe() {
        this.sequence = 1;
        this.tick = 1;
        this.receivedPackets.clear();
        this.stopSampleTimer();
    }

    /**
     * Full reset: also clears min/max delay and loss rate and stops the schedule timer, so no more
     * rounds run until the session opens again.
     */
    private void reset() {
        this.sequence = 1;
        this.tick = 1;

        this.minDelay = -1L;
        this.maxDelay = -1L;
        this.packetLossRate = 0.0f;

        this.receivedPackets.clear();

        this.stopScheduleTimer();
        this.stopSampleTimer();
    }

    @Override
    public void sessionCreated(Session session) {

    }

    @Override
    public void sessionDestroyed(Session session) {
        // Losing the datagram session clears all statistics and stops both probe timers.
        this.reset();
    }

    /**
     * An opened datagram session starts a probe round immediately, then one every 60 seconds.
     */
    @Override
    public void sessionOpened(Session session) {
        // 开始定时器
        this.startScheduleTimer(0, schedulePeriod);
    }

    @Override
    public void sessionClosed(Session session) {

    }

    @Override
    public void messageReceived(Session session, Message message) {
        if (null != message) {
            try {
                // Payloads without both "seq" and "timestamp" are skipped, as are ones that do not
                // parse as JSON.
                JSONObject packet = new JSONObject(new String(message.get()));
                if (packet.has("seq") && packet.has("timestamp")) {
                    int seq = packet.getInt("seq");

                    JSONObject timestamp = packet.getJSONObject("timestamp");
                    // The responder's returned timestamp gets the local arrival time, so
                    // computeDelay can use it in notifyStatistics.
                    timestamp.put("arrive", System.currentTimeMillis());
                    packet.put("timestamp", timestamp);

                    // Keyed by seq, so a repeated reply replaces the earlier one and does not
                    // lower the loss rate.
                    receivedPackets.put(seq, packet);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void messageSent(Session session, Message message) {

    }

    @Override
    public void errorOccurred(int errorCode, Session session, Message message) {
        Logger2.error(TAG, "errorOccurred:" + errorCode
                + " session:" + session.toString() + " Message:" + message.toString());
    }

    /**
     * Double-checked under scheduleLock; once running, further calls do nothing until
     * stopScheduleTimer clears the field.
     */
    private void startScheduleTimer(long delay, long period) {
        if (null == this.scheduleTimer) {
            synchronized (this.scheduleLock) {
                if (null == this.scheduleTimer) {
                    this.scheduleTimer = new Timer();
                    this.scheduleTimer.schedule(new ScheduleTask(), delay, period);
                }
            }
        }
    }

    /**
     * The field is cleared under the lock, so a later startScheduleTimer creates a fresh Timer.
     */
    private void stopScheduleTimer() {
        if (null != this.scheduleTimer) {
            synchronized (this.scheduleLock) {
                if (null != this.scheduleTimer) {
                    this.scheduleTimer.cancel();
                    this.scheduleTimer.purge();
                }

                this.scheduleTimer = null;
            }
        }
    }

    /**
     * If a round is still sampling when ScheduleTask fires, the existing sample timer is kept and
     * the call does nothing.
     */
    private void startSampleTimer(long delay, long period) {
        if (null == this.sampleTimer) {
            synchronized (this.sampleLock) {
                if (null == this.sampleTimer) {
                    this.sampleTimer = new Timer();
                    this.sampleTimer.schedule(new SampleTask(), delay, period);
                }
            }
        }
    }

    /**
     * Called both by resetProbe and after notifyStatistics; the null check makes the second call a
     * no-op.
     */
    private void stopSampleTimer() {
        if (null != this.sampleTimer) {
            synchronized (this.sampleLock) {
                if (null != this.sampleTimer) {
                    this.sampleTimer.cancel();
                    this.sampleTimer.purge();
                }

                this.sampleTimer = null;
            }
        }
    }

    @Override
    public String toString() {
        return "ResponderService{" +
                ", minDelay=" + minDelay +
                ", maxDelay=" + maxDelay +
                ", packetLossRate=" + packetLossRate +
                '}';
    }

    /**
     * Sends one talk-channel time probe each time the time timer fires.
     */
    class TimeTask extends TimerTask {

        private TimeTask() {
        }

        @Override
        public void run() {
            sendTimeProbe();
        }
    }

    /**
     * Runs each minute on the schedule timer to begin a probe round ticking once per second.
     */
    class ScheduleTask extends TimerTask {

        private ScheduleTask() {
        }

        @Override
        public void run() {
            startSampleTimer(0, sampleInterval);
        }
    }

    /**
     * One tick per second within a round: ticks 1 to 20 each send a probe, ticks 21 to 57 only
     * wait for late replies, and tick 58 (about 57 seconds after the first) computes the
     * statistics and ends the round.
     */
    class SampleTask extends TimerTask {

        private SampleTask() {
        }

        @Override
        public void run() {
            // tick is compared with the float 20.0, so values up to and including 20 send.
            if (tick <= packetTotal) {
                // 发送
                sendProbe();
            }
            else if (tick > sampleCount) {
                // 统计并通知
                notifyStatistics();

                // 停止定时器
                stopSampleTimer();
                return;
            }

            // Skipped on the reporting tick, because resetProbe has already set tick back to 1 for
            // the next round.
            ++tick;
        }
    }
}
