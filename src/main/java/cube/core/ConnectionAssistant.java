/*
 * Keeps the client connected to the server cellets listed in serverIdentifiers, using the host and
 * port taken from a LicenseManager. It starts and stops the Nucleus and its talk service, and
 * schedules connection attempts through scheduleConnection, which keeps at most one ConnectTask
 * pending at a time. Each call the talk service accepts also arms a CallTimeoutTask, which
 * reschedules if no contact arrives within twice the connect timeout. Talk callbacks feed back
 * into this loop: contact from CubeMaster resets the retry state, a failure naming CubeMaster
 * reschedules with a delay of two seconds per try so far, and a CubeMaster quit clears the account
 * state. start must succeed first, and the user must be logged in, because the scheduling paths
 * check started and the login before doing anything.
 */
package cube.core;

import android.content.Context;
import android.text.TextUtils;

import cube.service.CubeEngine;
import cube.service.CubeError;
import cube.service.CubeState;
import cube.service.Session;
import cube.service.account.AccountState;
import cube.service.call.CallAction;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;

import net.cellcloud.core.Nucleus;
import net.cellcloud.core.NucleusConfig;
import net.cellcloud.talk.Primitive;
import net.cellcloud.talk.TalkCapacity;
import net.cellcloud.talk.TalkListener;
import net.cellcloud.talk.TalkService;
import net.cellcloud.talk.TalkServiceFailure;
import net.cellcloud.talk.dialect.ActionDialect;
import net.cellcloud.talk.dialect.ActionDialectFactory;
import net.cellcloud.talk.dialect.ChunkDialectFactory;
import net.cellcloud.talk.dialect.DialectEnumerator;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConnectionAssistant extends BaseComponent
        implements NetworkListener, TalkListener {

    private static final String TAG = "NucleusAssistant";
    private static final int SECOND_MS = 1000;
    /**
     * Cellet identifiers that ConnectTask calls together and hangUpCall hangs up together.
     * CubeMaster is the one whose contact and failure drive the retry logic.
     */
    private static String[] serverIdentifiers = new String[]{
            "CubeSignaling",
            "CubeMessaging",
            "CubeMaster",
            "CubeInstruction",
            "CubeRDServer",
            "CubeWhiteboard"
    };

    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile ConnectionAssistant instance = null;
    /**
     * Static list of contact listeners. getInstance empties it when it first creates the instance.
     */
    private static List<ServerStateListener> serverListeners = new ArrayList<ServerStateListener>();

    /**
     * Receives every dialogue forwarded by dialogue(). addTalkListener skips null and duplicates.
     */
    private List<TalkListener> talkListeners;

    /**
     * Per-list chunk quota applied at start and restored when a call ends or fails.
     */
    public static int CHUNK_QUOTA = 256;

    /**
     * Smaller quota applied while a call is connected.
     */
    public static int CONNECTED_CHUNK_QUOTA = 56;
    public static int CHUNK_SPEED = 128;
    public static int LIST_SIZE = 32;

    /**
     * Milliseconds. Used as the connect timeout for each call and as the window for
     * isMasterCalled. Twice this value (6000 ms by default) is both the delay before
     * CallTimeoutTask fires and the age after which a pending ConnectTask counts as stale.
     */
    private long connectTimeout = 3000;

    /**
     * The single pending ConnectTask. While it is non-null, scheduleConnection will not queue
     * another unless the last call is stale. Only cancelSchedule sets it back to null.
     */
    private ConnectTask serverCallTask;

    /**
     * Armed after a call is accepted. Cleared by cancelTimeout, or by the task itself when it
     * fires.
     */
    private CallTimeoutTask timeoutTask;

    private boolean started;

    private String serverHost;
    private int serverPort;

    /**
     * Number of ConnectTask attempts since the last reset. Retries stop once it reaches maxTries
     * (20). Each retry waits tryCount * 2 seconds.
     */
    private int tryCount;
    private int maxTries;

    private long scheduleTime;
    private long connectStartTime;
    /**
     * Set just before each call. scheduleConnection measures the staleness of a pending task from
     * this time.
     */
    private long lastCallTime;

    private LicenseManager serverConfig;

    private ConnectionAssistant() {

        this.started = false;

        this.serverHost = null;
        this.serverPort = 0;

        this.serverCallTask = null;
        this.timeoutTask = null;

        this.tryCount = 0;
        this.maxTries = 20;
        this.scheduleTime = 0;
        this.connectStartTime = 0;
        this.lastCallTime = 0;

        this.talkListeners = new ArrayList<TalkListener>();

        this.serverConfig = null;
    }

    /**
     * Double-checked locking creates the single instance once, even when several threads call this
     * method together.
     */
    public static ConnectionAssistant getInstance() {
        if (instance == null) {
            synchronized (ConnectionAssistant.class) {
                if (instance == null) {
                    Logger2.debug(TAG, "NucleusAssistant:new");
                    serverListeners.clear();
                    instance = new ConnectionAssistant();
                }
            }
        }

        return instance;
    }

    public void addTalkListener(TalkListener listener) {
        if (null != listener && !this.talkListeners.contains(listener)) {
            this.talkListeners.add(listener);
        }
    }

    public void removeTalkListener(TalkListener listener) {
        if (null != listener) {
            this.talkListeners.remove(listener);
        }
    }

    /**
     * Creates the Nucleus with a default config if none exists, then starts it. The daemon starts
     * only when the Nucleus is not already ready. This object is registered as a talk listener
     * only once. Next it sets the chunk quota, opens the pull-ack queue and joins the network
     * listeners. started becomes true only after every step succeeds; failures are logged, not
     * thrown.
     */
    public synchronized void start(Context cc) {
        try {
            Logger2.debug(TAG, "start cc:" + cc);
            if (null == Nucleus.getInstance()) {
                NucleusConfig config = new NucleusConfig();
                Nucleus.createInstance(config);
            }

            // The cc argument is only logged. Startup uses the engine's context, and a null engine
            // context counts as a failed startup.
            if (CubeEngine.getInstance().getContext() != null && Nucleus.getInstance().startup(CubeEngine.getInstance().getContext())) {
                Logger2.debug(TAG, "start cc:2");
                if (!Nucleus.getInstance().isReady()) {
                    TalkService.getInstance().startDaemon();
                }

                if (!TalkService.getInstance().hasListener(this)) {
                    TalkService.getInstance().addListener(this);
                }

                this.setChunkQuota(CHUNK_QUOTA);
                openAckQueue();

                ConnectionChangeReceiver.getInstance().addListener(this);

                this.started = true;
            } else {
                Logger2.warn(TAG, "Startup nucleus failed.");
            }
        } catch (Exception e) {
            Logger2.warn(TAG, "start cc: e:" + e.getMessage());
        }
    }

    /**
     * Order matters: stop tears down the service and the Nucleus, start rebuilds them, and only
     * then can connectServer schedule a call.
     */
    private void restart() {
        Logger2.debug(TAG, "restart cc ......");

        this.stop();

        Logger2.debug(TAG, "stop:" + CubeEngine.getInstance().getContext());

        this.start(CubeEngine.getInstance().getContext());

        this.connectServer();
    }

    /**
     * Hangs up the current calls and clears the retry state, so the next connectServer reaches the
     * new host and port. It does not reconnect by itself.
     */
    public void applyConfig(LicenseManager config) {
        this.serverConfig = config;
        this.serverHost = config.getCubeServer().getHost();
        this.serverPort = config.getCubeServer().getTcpPort();

        hangUpCall();
        resetConnection();
    }

    /**
     * Schedules an immediate, unforced attempt. An already pending task is kept unless it has gone
     * stale.
     */
    public void connectServer() {
        if (isNetworkAvailable()) {
            Logger2.debug(TAG, "connectServer");
            this.connectStartTime = System.currentTimeMillis();
            this.scheduleConnection(0, false);
        } else {
            Logger2.warn(TAG, "can not connectServer, network is not available");
        }
    }

    /**
     * Clears the try count and cancels both the pending connect task and the timeout. It does not
     * hang up the calls.
     */
    public void resetConnection() {
        this.tryCount = 0;

        cancelTimeout();

        this.cancelSchedule();
    }

    public boolean isStarted() {
        return this.started;
    }

    /**
     * started is cleared first so the scheduling paths stop acting. The Nucleus is destroyed so
     * that the next start creates a fresh one. The network listener is removed in finally, even if
     * shutdown throws. Scheduled tasks are not cancelled here.
     */
    public synchronized void stop() {
        try {
            this.started = false;
            this.connectStartTime = 0;

            if (null != TalkService.getInstance()) {
                TalkService.getInstance().removeListener(this);
                TalkService.getInstance().shutdown();
            }

            Logger2.debug(TAG, "stop2:");
            if (null != Nucleus.getInstance()) {
                Nucleus.getInstance().shutdown();
                Nucleus.destroyInstance();
            }

            Logger2.debug(TAG, "stop3:");
        } catch (Exception e) {
            Logger2.warn(TAG, "stop:" + e.getMessage());
        } finally {
            Logger2.warn(TAG, "stop4:");

            ConnectionChangeReceiver.getInstance().removeListener(this);
        }

        Logger2.debug(TAG, "stop5:");
    }

    /**
     * The sleep notice goes to CubeMaster before the talk service sleeps, while the link can still
     * carry it.
     */
    public void sleep() {
        if (this.started && TalkService.getInstance() != null) {
            sendSleep();
            TalkService.getInstance().sleep();
        }
    }

    /**
     * Wakes the talk service before sending the wakeup notice. Then checkConnection either
     * reconnects or starts an auto-login.
     */
    public void wakeup() {
        Logger2.debug(TAG, "cc wakeup:" + started);
        if (this.started && TalkService.getInstance() != null) {
            Logger2.debug(TAG, "cc wakeup");
            TalkService.getInstance().wakeup();
            this.sendWakeup();
            this.checkConnection(connectTimeout);
        }
    }

    /**
     * The name comes from the session's cube id, falling back to the first stored credential. The
     * notice is sent only when CubeMaster is called and the name is non-empty. Returns the talk
     * result, or false when nothing was sent. A JSONException is only logged, and the action is
     * still sent.
     */
    public boolean sendSleep() {
        boolean ret = false;

        String name = CubeEngine.getInstance().getSession().getCubeId();

        if (null == name) {
            name = CubePrefs.getCredentials()[0];
        }

        if (TalkService.getInstance().isCalled("CubeMaster")
                && name != null && !"".equals(name)) {
            JSONObject param = new JSONObject();
            try {
                param.put("name", name);
            } catch (JSONException e) {
                Logger2.warn(TAG, "sleep:" + e.getMessage());
            }

            ActionDialect action = new ActionDialect();
            action.setAction("sleep");
            action.appendParam("param", param);
            ret = TalkService.getInstance().talk("CubeMaster", action);
        }

        return ret;
    }

    /**
     * Same rules as sendSleep, with the wakeup action.
     */
    public boolean sendWakeup() {
        boolean ret = false;
        String name = CubeEngine.getInstance().getSession().getCubeId();

        if (null == name) {
            name = CubePrefs.getCredentials()[0];
        }

        if (TalkService.getInstance().isCalled("CubeMaster")
                && name != null && !"".equals(name)) {
            JSONObject param = new JSONObject();
            try {
                param.put("name", name);
            } catch (JSONException e) {
                Logger2.warn(TAG, "wakeup:" + e.getMessage());
            }

            ActionDialect action = new ActionDialect();
            action.setAction("wakeup");
            action.appendParam("param", param);
            Logger2.debug(TAG, "goWakeup");
            ret = TalkService.getInstance().talk("CubeMaster", action);
        }

        return ret;
    }

    /**
     * Looks up the factory registered as ChunkDialect and sets its per-list quota.
     */
    public void setChunkQuota(int size) {
        ChunkDialectFactory factory = (ChunkDialectFactory) DialectEnumerator.getInstance()
                .getFactory("ChunkDialect");
        factory.setQuotaPerList(size);
    }

    /**
     * Passes the size in megabytes straight to the chunk factory's memory cap.
     */
    public void setChunkCacheSize(int sizeMB) {
        ChunkDialectFactory factory = (ChunkDialectFactory) DialectEnumerator.getInstance()
                .getFactory("ChunkDialect");
        factory.setMaxCacheMemorySize(sizeMB);
    }

    /**
     * Asks the action dialect factory to open its ordered queue for pull-ack actions.
     */
    public void openAckQueue() {
        ActionDialectFactory dialogueFactory = (ActionDialectFactory) DialectEnumerator.getInstance()
                .getFactory("ActionDialect");
        dialogueFactory.openOrderedQueue("pull-ack");
    }

    @Override
    public void dialogue(String celletIdentifier, Primitive primitive) {
        Logger2.debug(TAG, "dialogue:" + celletIdentifier);
        // Forwards each dialogue to every talk listener, in the order they were registered.
        for (int i = 0; i < this.talkListeners.size(); ++i) {
            try {
                this.talkListeners.get(i).dialogue(celletIdentifier, primitive);
            } catch (RuntimeException e) {
                // One service's fault does not keep the dialogue from the services after it.
                Logger2.logException(e);
            }
        }
    }

    /**
     * Reconnection is triggered only when the failure names CubeMaster. If the identifier is
     * empty, the Nucleus tag is reset. Both tasks are cancelled first, so the pending task cannot
     * block the new schedule. The delay is tryCount * 2000 ms: 0 retries at once, and after 3
     * tries it is 6000 ms. Nothing is scheduled while the network is unavailable.
     */
    @Override
    public void failed(String identifier, TalkServiceFailure failure) {
        Logger2.warn(TAG, "Talk service: call failed tag:" + identifier +
                " code:" + failure.getCode().getCode() + " failure:" + failure.getSourceDescription()
                + " list:" + Arrays.asList(failure.getSourceCelletIdentifierList()).toString());

        if (failure.getSourceCelletIdentifierList().contains("CubeMaster")) {
            if (TextUtils.isEmpty(identifier) && Nucleus.getInstance() != null) {
                Nucleus.getInstance().resetTag();
            }

            this.cancelTimeout();

            this.cancelSchedule();

            if (this.isNetworkAvailable()) {
                this.scheduleConnection(this.tryCount * 2 * SECOND_MS, false);
            }
        }
    }

    /**
     * Every cellet contact is passed to the server listeners. Only contact from CubeMaster counts
     * as connected: it resets the tries and cancels both tasks, so no retry or timeout fires
     * afterwards.
     */
    @Override
    public void contacted(String celletIdentifier, String tag) {
        Logger2.debug(TAG, "cc contacted server :" + celletIdentifier + " tag:" + tag);
        if (serverListeners.size() > 0) {
            for (int i = 0; i < serverListeners.size(); i++) {
                serverListeners.get(i).onContacted(celletIdentifier, tag);
            }
        }

        if ("CubeMaster".equals(celletIdentifier)) {
            this.tryCount = 0;
            this.connectStartTime = 0;

            this.cancelSchedule();
            this.cancelTimeout();
        }
    }

    @Override
    public void quitted(String celletIdentifier, String tag) {
        Logger2.debug(TAG, "cc quitted server identifier:" + celletIdentifier + " tag:" + tag);
        if (serverListeners.size() > 0) {
            // Listeners take a list, so the single identifier is wrapped in a one-element list.
            List<String> signalingIdentifiers = new ArrayList<String>();
            signalingIdentifiers.add(celletIdentifier);
            for (int i = 0; i < serverListeners.size(); i++) {
                serverListeners.get(i).onQuitted(signalingIdentifiers, tag);
            }
        }

        if ("CubeMaster".equals(celletIdentifier)) {
            CubeEngine.getInstance().getSession().setAccountState(AccountState.None);
        }
    }

    @Override
    public void talked(String identifier, Primitive primitive) {
        if ("CubeMaster".equals(identifier)) {
            Logger2.debug(TAG, "talked :" + primitive.toString());
        }
    }

    /**
     * Hangs up the given cellets first so that the call starts fresh, then makes a blocking call
     * with connectTimeout. This path is separate from the retry tasks and the try count.
     */
    public boolean callServer(String[] identifierList, InetSocketAddress addr) {
        TalkService.getInstance().hangUp(identifierList);
        TalkCapacity capacity = new TalkCapacity(true, 1, this.connectTimeout);
        capacity.setBlocking(true);
        return TalkService.getInstance().call(identifierList, addr, capacity);
    }

    public void hangUpServers(String[] identifierList) {
        TalkService.getInstance().hangUp(identifierList);
    }

    /**
     * Acts only when started and logged in, and resets the tries in both branches. When
     * prevNetwork is true, the state goes to START and a connection is scheduled. Otherwise both
     * tasks are cancelled, the calls are hung up and the state goes to PAUSE.
     */
    @Override
    public void onConnectionChange(boolean prevNetwork) {
        Logger2.debug(TAG, "onConnectionChange:" + prevNetwork + " isStarted:" + started);

        if (this.started && CubePrefs.isLoggedIn()) {
            this.tryCount = 0;

            if (prevNetwork) {
                ((CubeEngineImpl) CubeEngine.getInstance()).setState(CubeState.START);

                this.connectServer();
            } else {
                Logger2.warn(TAG, "onConnectionChange:" + prevNetwork + " isStarted:" + started);
                resetConnection();
                hangUpCall();

                ((CubeEngineImpl) CubeEngine.getInstance()).setState(CubeState.PAUSE);
            }
        }
    }

    /**
     * The state argument is not read. The check runs only while the network is connected.
     */
    @Override
    public void onAutoConnect(int state) {
        if (CubeEngine.getInstance().getContext() != null && NetworkUtils.isNetworkConnected(CubeEngine.getInstance().getContext())) {
            Logger2.debug(TAG, "auto");
            checkConnection(this.connectTimeout);
        }
    }

    /**
     * Does nothing unless started and logged in. A forced call cancels any pending task first.
     * Otherwise a pending task blocks a new one unless the last call is more than 2 *
     * connectTimeout old. Example: lastCallTime 7000 ms ago is more than 6000, so the task is
     * cancelled and this method recurses, and the recursion schedules because serverCallTask is
     * now null.
     */
    private void scheduleConnection(int delay, boolean isForce) {
        Logger2.debug(TAG, "createConnectionSchedule:isStarted:" + started + " spaceTime:" + delay + " force:" + isForce
                + " user:" + CubePrefs.isLoggedIn() + " serverCallTask:" + serverCallTask
        );
        if (this.started && CubePrefs.isLoggedIn()) {
            if (isForce) {
                this.cancelSchedule();
            }

            synchronized (this) {
                Logger2.debug(TAG, "createConnectionSchedule2:serverCallTask" + serverCallTask);
                if (null == serverCallTask) {
                    serverCallTask = new ConnectTask();
                    this.scheduleTime = System.currentTimeMillis();
                    Logger2.debug(TAG, "cc createConnectionSchedule 1");
                    TaskScheduler.schedule(serverCallTask, delay);
                } else {
                    if (System.currentTimeMillis() - this.lastCallTime > this.connectTimeout * 2) {
                        Logger2.debug(TAG, "fixed some time serverCallTask not release Bug");
                        cancelSchedule();
                        this.scheduleConnection(delay, isForce);
                    }
                }
            }
        }
    }

    /**
     * Checked again under the lock, so concurrent callers cancel the task only once.
     */
    private void cancelSchedule() {
        Logger2.debug(TAG, "createConnectionSchedule:isStarted:" + started + " serverCallTask:" + this.serverCallTask);
        if (null != this.serverCallTask) {
            synchronized (this) {
                if (null != this.serverCallTask) {
                    TaskScheduler.cancel(this.serverCallTask);
                    this.serverCallTask = null;
                }
            }
        }
    }

    /**
     * Acts only when started, because after stop the services may no longer exist. Resetting the
     * Nucleus tag goes with hanging up every cellet.
     */
    private void hangUpCall() {
        Logger2.debug(TAG, "start --> hangUpCall");
        if (this.started) {
            TalkService.getInstance().hangUp(serverIdentifiers);
            Nucleus.getInstance().resetTag();
        }

        Logger2.debug(TAG, "end --> hangUpCall");
    }

    /**
     * True only when signaling, messaging and master are called. The other cellets are not
     * required.
     */
    public boolean isServerReady() {
        return Nucleus.getInstance() != null
                && TalkService.getInstance() != null
                && TalkService.getInstance().isCalled("CubeSignaling")
                && TalkService.getInstance().isCalled("CubeMessaging")
                && TalkService.getInstance().isCalled("CubeMaster");
    }

    public boolean isMasterCalled(long timeout) {
        return Nucleus.getInstance() != null
                && TalkService.getInstance() != null
                && TalkService.getInstance().isCalled("CubeMaster", timeout);
    }

    /**
     * Runs the check on TaskScheduler rather than the caller's thread. If CubeMaster is not called
     * within interval, it reconnects. If CubeMaster is called but the account is neither logged in
     * nor logging in, it starts an auto-login.
     */
    private void checkConnection(final long interval) {
        if (this.started && CubePrefs.isLoggedIn()) {
            TaskScheduler.execute(new Runnable() {
                @Override
                public void run() {
                    if (!isMasterCalled(interval)) {
                        Logger2.debug(TAG, "checkConnection:" + interval);
                        connectServer();
                    } else {

                        if (CubeEngine.getInstance().getSession().getAccountState() != AccountState.LoginSucceed
                                && CubeEngine.getInstance().getSession().getAccountState() != AccountState.LoginProgress) {
                            ((AccountManager) CubeEngine.getInstance().getAccountService()).autoLogin();
                        }
                    }
                }
            });
        }
    }

    /**
     * Writes to the static list shared through the singleton, skipping null and duplicates.
     */
    public void addContactListener(ServerStateListener listener) {
        if (listener != null && !serverListeners.contains(listener)) {
            serverListeners.add(listener);
        }
    }

    public void removeContactListener(ServerStateListener listener) {
        if (listener != null) {
            serverListeners.remove(listener);
        }
    }

    /**
     * Lowers the quota to CONNECTED_CHUNK_QUOTA while a call is up. onCallEnded and onCallFailed
     * restore CHUNK_QUOTA.
     */
    @Override
    public void onCallConnected(Session session) {
        setChunkQuota(CONNECTED_CHUNK_QUOTA);
    }

    @Override
    public void onCallEnded(Session session, CallAction action) {
        setChunkQuota(CHUNK_QUOTA);
    }

    @Override
    public void onCallFailed(Session session, CubeError error) {
        setChunkQuota(CHUNK_QUOTA);
    }

    /**
     * Synchronized because CallTimeoutTask clears the same field under this lock.
     */
    private synchronized void cancelTimeout() {
        if (null != this.timeoutTask) {
            TaskScheduler.cancel(this.timeoutTask);
            this.timeoutTask = null;
        }
    }

    /**
     * Returns false when the engine has no context.
     */
    public boolean isNetworkAvailable() {
        return (CubeEngine.getInstance().getContext() != null && NetworkUtils.isNetworkAvailable(CubeEngine.getInstance().getContext()));
    }

    // Calls the servers, retrying with a growing delay until maxTries is reached.
    class ConnectTask extends TimerTask {

        @Override
        public void run() {
            // Each run counts one try. Runs with no host, no port or too many tries fall through
            // to the give-up path below.
            if (ConnectionAssistant.this.tryCount < ConnectionAssistant.this.maxTries) {
                ConnectionAssistant.this.tryCount += 1;

                if (null != ConnectionAssistant.this.serverHost && ConnectionAssistant.this.serverPort > 0) {
                    if (null != CubeEngine.getInstance().getContext() && NetworkUtils.isNetworkConnected(CubeEngine.getInstance().getContext())) {
                        try {
                            Logger2.debug(TAG, "try connect server " + serverHost
                                    + " port:" + serverPort + " ="
                                    + tryCount);
                            // Hangs up every cellet so that the call below starts them all anew.
                            hangUpCall();
                            InetSocketAddress address = new InetSocketAddress(serverHost, serverPort);
                            TalkCapacity talkCapacity = new TalkCapacity(true);
                            talkCapacity.setBlocking(true);
                            talkCapacity.setConnectTimeout(ConnectionAssistant.this.connectTimeout);
                            // Recorded before the call, so staleness is measured from this
                            // attempt.
                            ConnectionAssistant.this.lastCallTime = System.currentTimeMillis();
                            Logger2.debug(TAG, "start to call");
                            // On an accepted call, the timeout is armed once (2 * connectTimeout,
                            // 6000 ms by default). The method then returns with serverCallTask
                            // still set, so no other task is queued until contact, failure or
                            // timeout.
                            if (TalkService.getInstance().call(serverIdentifiers, address, talkCapacity)) {
                                Logger2.debug(TAG, "call cc true");
                                if (ConnectionAssistant.this.timeoutTask == null) {
                                    ConnectionAssistant.this.timeoutTask = new CallTimeoutTask();
                                    TaskScheduler.schedule(ConnectionAssistant.this.timeoutTask, ConnectionAssistant.this.connectTimeout * 2);
                                }
                                return;
                            }

                            Logger2.debug(TAG, "call cc failed");
                        } catch (Exception e) {
                            Logger2.debug("NucleusAssistantTalkService call identifiers failed!" + Arrays.asList(serverIdentifiers).toString(), e);
                            // Clears serverCallTask so that the forced reschedule below can create
                            // a new task.
                            cancelSchedule();
                        }
                    }

                    if (isNetworkAvailable()) {
                        // Forced retry with a delay of tryCount * 2000 ms, for example 2000 ms
                        // after the first failed try.
                        scheduleConnection(tryCount * 2 * SECOND_MS, true);
                        return;
                    }
                }
            }

            // Reached when the tries are used up, the host or port is unset, or the network is
            // unavailable. It stops scheduling and pauses the engine.
            Logger2.info(TAG, "tryTimes out:" + ConnectionAssistant.this.tryCount);
            cancelSchedule();
            ((CubeEngineImpl) CubeEngine.getInstance()).setState(CubeState.PAUSE);
        }
    }

    /**
     * Fires when an accepted call gets no contact in time. It clears timeoutTask only if the field
     * still points to this task, so a newer timeout is kept. It then forces a retry with the
     * current delay, or cancels the schedule if there is no network.
     */
    class CallTimeoutTask implements Runnable {

        @Override
        public void run() {
            Logger2.debug(TAG, "call cc timeout");

            synchronized (ConnectionAssistant.this) {
                if (ConnectionAssistant.this.timeoutTask == this) {
                    ConnectionAssistant.this.timeoutTask = null;
                }
            }

            if (isNetworkAvailable()) {
                scheduleConnection(tryCount * 2 * SECOND_MS, true);
            } else {
                cancelSchedule();
            }
        }
    }
}
