/*
 * Runs the client side of a shared remote desktop. Requests such as create, share, revoke-share,
 * apply, leave and query-desktop go out as ActionDialects to "CubeRDServer" through TalkService,
 * and the server's replies come back through dialogue(), which hands each action to a handler that
 * parses the "remotedesktop" JSON and notifies listeners on the UI thread. A successful apply-ack
 * stores the desktop and opens a ReliableConnector to its host and receive port. When that
 * connection opens, an ApplyPacket is sent and a reader task starts: it takes batches of received
 * packets from a PacketWindow, regroups them into whole frames per label and index, and passes the
 * resulting FrameBlocks to the RemoteView. start() must run before any of this, because it creates
 * the executors, assembler maps and view, and the volatile running flag set by connectService and
 * cleared by disconnectService keeps the reader loop alive.
 */
package cube.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cube.impl.remotedesktop.remoteview.RemoteView;
import cube.service.CubeCallback;
import cube.service.CubeEngine;
import cube.service.CubeError;
import cube.service.CubeErrorCode;
import cube.service.remotedesktop.RemoteDesktop;
import cube.service.remotedesktop.RemoteDesktopListener;
import cube.service.remotedesktop.RemoteDesktopService;
import cube.service.remotedesktop.connector.ConnectorService;
import cube.service.remotedesktop.connector.listener.ConnectionListener;
import cube.service.remotedesktop.connector.listener.ConnectorPacketListener;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import net.cellcloud.common.Session;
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
 * Remote Desktop 服务。
 *
 */
public class RemoteDesktopServiceImpl implements ResultCallback, RemoteDesktopService, ConnectionListener, ConnectorPacketListener, TalkListener {

    private static final String TAG = "RemoteDesktopService";

    private Context context = null;
    private LicenseManager session;
    /**
     * Per-key assemblers for full frames, keyed by label plus index, created in start() and filled
     * only by the reader task in startReading.
     */
    private ConcurrentHashMap<String, FrameAssembler<FramePacket>> frameAssemblers;
    /**
     * Same as frameAssemblers but for differential frames; a separate map keeps the two packet
     * kinds from sharing an assembler even when their keys match.
     */
    private ConcurrentHashMap<String, FrameAssembler<DifferentialFramePacket>> differentialAssemblers;
    /**
     * One-thread scheduler created in start(), handed to each PacketWindow and shut down in
     * stop().
     */
    private ScheduledExecutorService scheduler;
    /**
     * Buffer between the connector's receive callback and the reader task; a new one is built for
     * each opened connection in startReading.
     */
    private PacketWindow packetBuffer;
    /**
     * Cached pool that runs the blocking connect, the leave send and the long-lived reader loop,
     * so a running reader does not hold up a later task; it is rebuilt on demand once shut down.
     */
    private ExecutorService executor;

    /**
     * Replaced by a new ReliableConnector on every connectService call.
     */
    private ReliableConnector connector = null;

    /**
     * Desktop last set by apply-ack, a revoke notice or leave-ack; onConnectionOpened uses it to
     * choose success or failure, and disconnectService takes the id for its LeavePacket from it.
     */
    private RemoteDesktop remoteDesktop;
    private String lastDesktopId;

    private RemoteView remoteView = null;

    private ConnectState connectState = ConnectState.NotStartedConnected;
    /**
     * Plain ArrayList: add and remove run on the caller's thread, while the posted Runnables walk
     * it by index on the UI thread.
     */
    private List<RemoteDesktopListener> listeners = new ArrayList<>();

    private ConcurrentHashMap<String, String> pendingBindings = new ConcurrentHashMap<>();

    /**
     * Volatile because connectService sets it on the caller's thread, the disconnect task clears
     * it on a pool thread, and the reader thread reads it on each pass.
     */
    private volatile boolean running;
    /**
     * Keyed by the desktopId given to query(), or by the bindGroup when the id is empty;
     * onQueryAck looks the callback up with the same key taken from the reply, and a later query
     * with the same key replaces the earlier callback.
     */
    private ConcurrentHashMap<String, CubeCallback<RemoteDesktop>> queryCallbacks = new ConcurrentHashMap<>();

    /**
     * Only stores the context; the maps, executors and view are created later in start().
     */
    public RemoteDesktopServiceImpl(Context context) {
        this.context = context;
        Logger2.info(TAG, "RemoteDesktopService:new");
    }

    /**
     * Registers for TalkService dialogue so the server's replies reach dialogue(), then builds the
     * state the connection and reader use; packets or apply replies handled before this call would
     * find null maps and executors.
     */
    public void start() {
        ConnectionAssistant.getInstance().addTalkListener(this);
        frameAssemblers = new ConcurrentHashMap<>();
        differentialAssemblers = new ConcurrentHashMap<>();
        scheduler = Executors.newScheduledThreadPool(1);
        executor = Executors.newCachedThreadPool();
        remoteView = new RemoteView(context);
        // This object is the view's ResultCallback, so onSuccess and onFailure below are reached
        // through the view.
        remoteView.setRemoteViewListener(this);
    }

    public void stop() {
        // stop() unregisters from ConnectionAssistant and shuts down the executors. The view and
        // any open connector stay as they are.
        ConnectionAssistant.getInstance().removeTalkListener(this);
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    /**
     * 设置 Session
     */
    public void setSession(LicenseManager session) {
        this.session = session;
    }

    /**
     * 添加 Remote Desktop 监听器。
     */
    @Override
    public void addRemoteDesktopListener(RemoteDesktopListener listener) {
        // Null is ignored and the contains check keeps each listener in the list once, so no
        // listener is notified twice per event.
        if (null != listener && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * 删除 Remote Desktop 监听器。
     */
    @Override
    public void removeRemoteDesktopListener(RemoteDesktopListener listener) {
        if (null != listener) {
            this.listeners.remove(listener);
        }
    }

    /**
     * 创建 Remote Desktop 。
     */
    @Override
    public void create(String name, String bindGroup) {
        // Only non-null arguments are put into the param object; if a put throws, the error is
        // logged and the request is still sent with whatever was already added.
        ActionDialect dialect = new ActionDialect();
        dialect.setAction("create");
        JSONObject object = new JSONObject();
        try {
            if (null != name) {
                object.put("name", name);
            }

            if (null != bindGroup) {
                object.put("bindGroup", bindGroup);
            }
        } catch (JSONException e) {
            Logger2.error(TAG, "" + e.getMessage());
        }
        dialect.appendParam("param", object);
        // Sent without waiting; dialogue() has no case for a create reply, so no listener hears
        // about the result.
        TalkService.getInstance().talk("CubeRDServer", dialect);
    }

    /**
     * 共享 Remote Desktop。
     */
    @Override
    public void share(String desktopId, String bindGroup) {
        // The server's answer arrives as "share-ack" and is handled by onShareAck.
        ActionDialect dialect = new ActionDialect();
        dialect.setAction("share");
        JSONObject object = new JSONObject();
        try {
            if (null != desktopId) {
                object.put("desktopId", desktopId);
            }

            if (null != bindGroup) {
                object.put("bindGroup", bindGroup);
            }
        } catch (JSONException e) {
            Logger2.error(TAG, "" + e.getMessage());
        }
        dialect.appendParam("param", object);
        TalkService.getInstance().talk("CubeRDServer", dialect);
    }

    /**
     * 撤销 Remote Desktop。
     */
    @Override
    public void revoke(String desktopId) {
        // Unlike share, the id is put without a null check; after the request is sent,
        // disconnectService queues a LeavePacket on the stream connection, if any, and clears
        // running.
        ActionDialect dialect = new ActionDialect();
        dialect.setAction("revoke-share");
        JSONObject object = new JSONObject();
        try {
            object.put("desktopId", desktopId);
        } catch (JSONException e) {
            Logger2.error(TAG, "" + e.getMessage());
        }
        dialect.appendParam("param", object);
        TalkService.getInstance().talk("CubeRDServer", dialect);

        disconnectService();
    }

    /**
     * 申请加入某个共享桌面。
     */
    @Override
    public void apply(String desktopId, String bindGroup) {
        // The answer comes back as "apply-ack"; only a successful one with a host and receive port
        // starts the stream connection in onApplyAck.
        ActionDialect dialect = new ActionDialect();
        dialect.setAction("apply");
        JSONObject object = new JSONObject();
        try {
            if (null != desktopId) {
                object.put("desktopId", desktopId);
            }

            if (null != bindGroup) {
                object.put("bindGroup", bindGroup);
            }
        } catch (JSONException e) {
            Logger2.error(TAG, "" + e.getMessage());
        }
        dialect.appendParam("param", object);
        TalkService.getInstance().talk("CubeRDServer", dialect);
    }

    /**
     * 离开共享。
     */
    @Override
    public void leave(String desktopId) {
        // Also tears down the stream side through disconnectService right after the request is
        // sent, without waiting for leave-ack.
        ActionDialect dialect = new ActionDialect();
        dialect.setAction("leave");
        JSONObject object = new JSONObject();
        try {
            // For a null or empty id, the id of the engine session's current desktop is used; if
            // the session has none either, the param goes out empty.
            if (!TextUtils.isEmpty(desktopId)) {
                object.put("desktopId", desktopId);
            } else if (null != CubeEngine.getInstance().getSession().getRemoteDesktop()) {
                Logger2.error("desktopId" + CubeEngine.getInstance().getSession().getRemoteDesktop().getDesktopId());
                object.put("desktopId", CubeEngine.getInstance().getSession().getRemoteDesktop().getDesktopId());
            }
        } catch (JSONException e) {
            Logger2.error(TAG, "" + e.getMessage());
        }
        dialect.appendParam("param", object);
        TalkService.getInstance().talk("CubeRDServer", dialect);

        disconnectService();
    }

    /**
     * 查询 Remote Desktop
     */
    @Override
    public void query(String desktopId, String bindGroup, CubeCallback<RemoteDesktop> callback) {
        // The callback is registered before sending, so a fast reply finds it; if both desktopId
        // and bindGroup are empty, nothing is registered and the callback is never called.
        ActionDialect dialect = new ActionDialect();
        dialect.setAction("query-desktop");

        JSONObject param = new JSONObject();
        try {
            if (!TextUtils.isEmpty(desktopId)) {
                param.put("desktopId", desktopId);
                this.queryCallbacks.put(desktopId, callback);
            } else {
                if (!TextUtils.isEmpty(bindGroup)) {
                    param.put("bindGroup", bindGroup);
                    this.queryCallbacks.put(bindGroup, callback);
                }
            }
        } catch (JSONException e) {
            Logger2.error(TAG, "" + e.getMessage());
        }
        dialect.appendParam("param", param);
        TalkService.getInstance().talk("CubeRDServer", dialect);
    }

    @Override
    public View getRemoteView() {
        // Detaches the view from any current parent so the caller can add it to a new container,
        // since Android does not let a view with a parent be added again; before start() this
        // returns null.
        if (null != remoteView) {
            ViewGroup parent = (ViewGroup) remoteView.getParent();
            if (null != parent) {
                parent.removeView(remoteView);
            }
        }
        return remoteView;
    }

    @Override
    public View getLocalView() {
        // Returns a new empty View on every call, built from the engine's context.
        return new View(CubeEngine.getInstance().getContext());
    }

    /*********************************** ConnectorPacketListener Methods *********************************/
    @Override
    public void onPacketSent(ConnectorService connector, QueuedPacket packet) {
    }

    @Override
    public void onPacketReceived(ConnectorService connector, QueuedPacket packet) {
        // Only enqueues; ordering and batching are left to the PacketWindow, from which the reader
        // task takes whole batches through awaitReady.
        packetBuffer.enqueue(packet);
    }

    @Override
    public void onPacketFailed(ConnectorService connector, QueuedPacket packet) {
        Logger2.error(TAG, "onPacketFailed:" + connector.toString() + " dataPacket:" + packet.toString());
    }

    /*********************************** ConnectionListener Methods *********************************/
    @Override
    public void onConnectionOpened(Session session) {
        // remoteDesktop is set by onApplyAck before connectService runs, so on the normal apply
        // path this branch is taken.
        if (remoteDesktop != null) {
            // The buffer and reader are set up before the ApplyPacket goes out, so the packets
            // that answer it already have a PacketWindow to land in.
            startReading(session);
            // Announces on the stream connection which desktop this client joins.
            QueuedPacket packet = Packet.encode(new ApplyPacket(remoteDesktop.getDesktopId()));
            try {
                connector.send(packet);
            } catch (IOException e) {
                Logger2.error(TAG, "onConnectionOpened:" + e.getMessage());
            }

            // Listeners hear onRemoteDesktopApplied even when the send above threw, since that
            // IOException is only logged.
            if (listeners.size() > 0) {
                UiDispatcher.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < listeners.size(); ++i) {
                            listeners.get(i).onRemoteDesktopApplied(remoteDesktop);
                        }
                    }
                });
            }
        } else {
            // No stored desktop means the connection cannot be tied to a desktop, so every
            // listener gets a RemoteDeskTopNotExist error.
            if (listeners.size() > 0) {
                UiDispatcher.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < listeners.size(); ++i) {
                            listeners.get(i).onRemoteDesktopFailed(new CubeError(CubeErrorCode.RemoteDeskTopNotExist.getCode(), "RemoteDeskTopNotExist"));
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onConnectionClosed(Session session) {
        Logger2.error(TAG, "onConnectionClosed:" + session);
        // shutdown lets tasks already submitted, including a running reader loop, finish, but it
        // rejects new ones. connectService and disconnectService create a fresh executor when
        // they find it shut down.
        if (executor != null) {
            executor.shutdown();
        }
    }

    /**
     * Connection failures and estimates are ignored; listeners are not told.
     */
    @Override
    public void onConnectionFailed(int reason, Session session) {
    }

    @Override
    public void onConnectionEstimated(Session session, int estimated) {
    }

    /*********************************** Private Methods *********************************/


    private void connectService(final String host, final int port) {
        // Each call builds a new connector and registers this object for both its packet and its
        // connection callbacks.
        Logger2.info(TAG, "connectService--->host:" + host + "  port:" + port);
        connector = new ReliableConnector(100);
        connector.setPacketListener(this);
        connector.setConnectionListener(this);
        // stop() or onConnectionClosed may have shut the pool down; a new one is made so a
        // reconnect still has threads.
        if (executor.isShutdown()) {
            executor = Executors.newCachedThreadPool();
        }
        // connect runs on the pool, off the dialogue callback thread that reaches this method.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                InetSocketAddress address = new InetSocketAddress(host, port);
                connector.connect(address);
            }
        });
        // Set at once, before the connection opens, so the reader loop started later in
        // onConnectionOpened finds it true.
        running = true;
    }

    private void disconnectService() {
        Logger2.info(TAG, "disconnectService");
        // Same rebuild as in connectService, so a leave can still be sent after the pool was shut
        // down.
        if (executor.isShutdown()) {
            executor = Executors.newCachedThreadPool();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (connector != null) {
                        // The id comes from remoteDesktop, which onLeaveAck and onRevoke update
                        // before this runs.
                        QueuedPacket packet = Packet.encode(new LeavePacket(remoteDesktop.getDesktopId()));
                        connector.send(packet);
                    }
                } catch (IOException e) {
                    Logger2.error(TAG, "disconnectService:" + e.getMessage());
                } finally {
                    // Cleared in finally, so the reader loop stops after its current batch even
                    // when the leave send fails.
                    running = false;
                }
            }
        });

    }

    /**
     * Code 200 means success; any other code becomes a CubeError built from the state's code and
     * "desc". A missing "state", "code" or "desc" throws JSONException, which is only logged, so
     * no listener is told.
     */
    private void onShareAck(ActionDialect dialect) {
        Logger2.info(TAG, "processShareAck--->:" + dialect.getParamNames().toString());
        try {
            JSONObject state = dialect.getParamAsJSON("state");
            JSONObject data = dialect.getParamAsJSON("data");
            int code = state.getInt("code");
            if (code == 200) {
                Logger2.info(TAG, "processShareAck--->1:" + data.toString());
                // A missing "remotedesktop" gives an empty object, and parseRemoteDesktop then
                // returns a desktop whose fields are all null or 0, not null, so the null check
                // below only catches parse errors.
                JSONObject json = data.has("remotedesktop") ? data.getJSONObject("remotedesktop") : new JSONObject();
                RemoteDesktop desktop = parseRemoteDesktop(json);
                if (null != desktop) {
                    notifyShared(desktop);
                }
            } else {
                final CubeError error = new CubeError(code, state.getString("desc"));
                if (listeners.size() > 0) {
                    UiDispatcher.post(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < listeners.size(); ++i) {
                                listeners.get(i).onRemoteDesktopFailed(error);
                            }
                        }
                    });
                }
            }
        } catch (JSONException e) {
            Logger2.error(TAG, "processShareAck--->" + e.getMessage());
        }
    }

    /**
     * Another user's share notice: listeners are told only when the desktop parses and a "from"
     * field is present.
     */
    private void onShare(ActionDialect dialect) {
        Logger2.info(TAG, "processShare--->:" + dialect.getParamNames().toString());
        try {
            JSONObject data = dialect.getParamAsJSON("data");
            Logger2.info(TAG, "processShare--->1:" + data.toString());
            JSONObject json1 = data.has("remotedesktop") ? data.getJSONObject("remotedesktop") : new JSONObject();
            RemoteDesktop desktop = parseRemoteDesktop(json1);


            String from = data.has("from") ? data.getString("from") : null;

            if (null != desktop && null != from) {
                notifyShared(desktop);
            }
        } catch (JSONException e) {
            Logger2.error(TAG, "processShare--->" + e.getMessage());
        }
    }

    /**
     * Tells every listener, on the UI thread, that the desktop is shared: the sharer's own
     * share-ack and another user's share notice alike.
     */
    private void notifyShared(final RemoteDesktop desktop) {
        if (listeners.size() > 0) {
            UiDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < listeners.size(); ++i) {
                        listeners.get(i).onRemoteDesktopShared(desktop);
                    }
                }
            });
        }
    }

    /**
     * Reports the outcome of this client's own revoke; remoteDesktop and the connection are left
     * alone, since revoke() already called disconnectService.
     */
    private void onRevokeAck(ActionDialect dialect) {
        Logger2.info(TAG, "processRevokeAck--->:" + dialect.getParamNames().toString());
        try {
            JSONObject state = dialect.getParamAsJSON("state");
            JSONObject data = dialect.getParamAsJSON("data");
            int code = state.getInt("code");
            if (code == 200) {
                Logger2.info(TAG, "processRevokeeAck--->1:" + data.toString());
                JSONObject json1 = data.has("remotedesktop") ? data.getJSONObject("remotedesktop") : new JSONObject();
                final RemoteDesktop desktop = parseRemoteDesktop(json1);
                if (null != desktop && listeners.size() > 0) {
                    UiDispatcher.post(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < listeners.size(); ++i) {
                                listeners.get(i).onRemoteDesktopRevoked(desktop);
                            }
                        }
                    });
                }
            } else {
                final CubeError error = new CubeError(code, state.getString("desc"));
                if (listeners.size() > 0) {
                    UiDispatcher.post(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < listeners.size(); ++i) {
                                listeners.get(i).onRemoteDesktopFailed(error);
                            }
                        }
                    });
                }
            }
        } catch (JSONException e) {
            Logger2.error(TAG, "processShareAck--->" + e.getMessage());
        }
    }

    /**
     * Another sharer revoked; the parsed desktop replaces remoteDesktop, so a later
     * disconnectService sends its LeavePacket with this id.
     */
    private void onRevoke(ActionDialect dialect) {
        Logger2.info(TAG, "processRevoke--->:" + dialect.getParamNames().toString());
        try {
            JSONObject data = dialect.getParamAsJSON("data");
            Logger2.info(TAG, "processRevoke--->1:" + data.toString());
            JSONObject json1 = data.has("remotedesktop") ? data.getJSONObject("remotedesktop") : new JSONObject();
            final RemoteDesktop desktop = parseRemoteDesktop(json1);


            if (null != desktop) {
                remoteDesktop = desktop;
                if (listeners.size() > 0) {
                    UiDispatcher.post(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < listeners.size(); ++i) {
                                listeners.get(i).onRemoteDesktopRevoked(desktop);
                            }
                        }
                    });
                }
            }
        } catch (JSONException e) {
            Logger2.error(TAG, "processRevoke--->" + e.getMessage());
        }
    }

    /**
     * Only a code-200 reply with a host and a positive receive port starts the stream connection;
     * for example a receivePort of 0, or a missing one that parses to 0, logs "no data" and tells
     * no listener.
     */
    private void onApplyAck(ActionDialect dialect) {
        Logger2.info(TAG, "applyAck--->:" + dialect.getParamNames().toString());
        try {
            JSONObject state = dialect.getParamAsJSON("state");
            JSONObject data = dialect.getParamAsJSON("data");
            int code = state.getInt("code");
            if (code == 200) {
                Logger2.info(TAG, "applyAck--->1:" + data.toString());
                JSONObject json = data.has("remotedesktop") ? data.getJSONObject("remotedesktop") : new JSONObject();
                final RemoteDesktop desktop = parseRemoteDesktop(json);
                if (null != desktop && desktop.getHost() != null && desktop.getReceivePort() > 0) {
                    // Stored before connecting so onConnectionOpened, which may run on another
                    // thread as soon as the connection opens, already sees it.
                    remoteDesktop = desktop;
                    connectService(desktop.getHost(), desktop.getReceivePort());
                } else {
                    Logger2.info(TAG, "no data");
                }
            } else {
                final CubeError error = new CubeError(code, state.getString("desc"));
                if (listeners.size() > 0) {
                    UiDispatcher.post(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < listeners.size(); ++i) {
                                listeners.get(i).onRemoteDesktopFailed(error);
                            }
                        }
                    });
                }
            }
        } catch (JSONException e) {
            Logger2.error(TAG, "applyAck--->" + e.getMessage());
        }
    }

    /**
     * Another user's apply notice; the desktop is parsed but nothing is stored and no listener is
     * notified.
     */
    private void onApply(ActionDialect dialect) {
        Logger2.info(TAG, "apply--->:" + dialect.getParamNames().toString());
        try {
            JSONObject data = dialect.getParamAsJSON("data");
            Logger2.info(TAG, "applyAck--->1:" + data.toString());
            JSONObject json = data.has("remotedesktop") ? data.getJSONObject("remotedesktop") : new JSONObject();
            parseRemoteDesktop(json);
        } catch (JSONException e) {
            Logger2.error(TAG, "applyAck--->" + e.getMessage());
        }
    }

    /**
     * On success remoteDesktop is updated before disconnectService runs, so the LeavePacket
     * carries the id from this ack, and listeners then hear onRemoteDesktopLeaved.
     */
    private void onLeaveAck(ActionDialect dialect) {
        Logger2.info(TAG, "leaveAck--->:" + dialect.getParamNames().toString());
        try {
            JSONObject state = dialect.getParamAsJSON("state");
            JSONObject data = dialect.getParamAsJSON("data");
            int code = state.getInt("code");
            if (code == 200) {
                JSONObject json = data.has("remotedesktop") ? data.getJSONObject("remotedesktop") : new JSONObject();
                final RemoteDesktop desktop = parseRemoteDesktop(json);
                if (null != desktop) {
                    remoteDesktop = desktop;
                    disconnectService();

                    if (listeners.size() > 0) {
                        UiDispatcher.post(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < listeners.size(); ++i) {
                                    listeners.get(i).onRemoteDesktopLeaved(desktop);
                                }
                            }
                        });
                    }
                }
            } else {
                final CubeError error = new CubeError(code, state.getString("desc"));
                if (listeners.size() > 0) {
                    UiDispatcher.post(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < listeners.size(); ++i) {
                                listeners.get(i).onRemoteDesktopFailed(error);
                            }
                        }
                    });
                }
            }
        } catch (JSONException e) {
            Logger2.error(TAG, "leaveAck--->" + e.getMessage());
        }
    }

    /**
     * Another participant left; only listeners are told, and this client's connection and stored
     * desktop stay as they are.
     */
    private void onLeave(ActionDialect dialect) {
        Logger2.info(TAG, "leave--->:" + dialect.getParamNames().toString());
        try {
            JSONObject data = dialect.getParamAsJSON("data");
            JSONObject json = data.has("remotedesktop") ? data.getJSONObject("remotedesktop") : new JSONObject();
            final RemoteDesktop desktop = parseRemoteDesktop(json);
            if (null != desktop) {
                if (listeners.size() > 0) {
                    UiDispatcher.post(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < listeners.size(); ++i) {
                                listeners.get(i).onRemoteDesktopLeaved(desktop);
                            }
                        }
                    });
                }
            }
        } catch (JSONException e) {
            Logger2.error(TAG, "leave--->" + e.getMessage());
        }
    }

    /**
     * Matches the reply to its callback with the same key choice query() used: desktopId if
     * present, else bindGroup.
     */
    private void onQueryAck(ActionDialect dialect) {
        Logger2.info(TAG, "query-ack--->:" + dialect.getParamNames().toString());
        try {
            JSONObject state = dialect.getParamAsJSON("state");
            JSONObject data = dialect.getParamAsJSON("data");
            Logger2.info(TAG, "query-ack  data--->:" + data.toString());
            int code = state.getInt("code");
            String lock = null;

            if (data.has("desktopId")) {
                lock = data.getString("desktopId");
            } else if (data.has("bindGroup")) {
                lock = data.getString("bindGroup");
            }

            if (code == 200) {
                JSONObject json = data.has("remotedesktop") ? data.getJSONObject("remotedesktop") : new JSONObject();
                final RemoteDesktop desktop = parseRemoteDesktop(json);

                // With no usable key or no registered callback the reply is dropped; the callback
                // is read again from the map on the UI thread and is not removed from it.
                if (!TextUtils.isEmpty(lock) && queryCallbacks.containsKey(lock)) {
                    final String finalLock = lock;
                    UiDispatcher.post(new Runnable() {
                        @Override
                        public void run() {
                            queryCallbacks.get(finalLock).onSucceed(desktop);
                        }
                    });
                }

            } else {
                final CubeError error = new CubeError(code, state.getString("desc"));
                if (!TextUtils.isEmpty(lock) && queryCallbacks.containsKey(lock)) {
                    final String finalLock = lock;
                    UiDispatcher.post(new Runnable() {
                        @Override
                        public void run() {
                            queryCallbacks.get(finalLock).onFailed(error);
                        }
                    });
                }
            }
        } catch (JSONException e) {
            Logger2.error(TAG, "queryAck--->" + e.getMessage());
        }
    }

    /**
     * Each missing key defaults to null, 0 or an empty list, so {"desktopId":"d1"} yields a
     * desktop with id d1, no host, ports 0 and no invites or appliers. Null is returned only for
     * null input or when a value can't be read as the requested type, which throws JSONException.
     */
    private RemoteDesktop parseRemoteDesktop(JSONObject data) {
        RemoteDesktop desktop = null;
        if (null != data) {
            try {
                String desktopId = data.has("desktopId") ? data.getString("desktopId") : null;
                String name = data.has("name") ? data.getString("name") : null;
                String ip = data.has("host") ? data.getString("host") : null;
                int sharePort = data.has("sharePort") ? data.getInt("sharePort") : 0;
                int receivePort = data.has("receivePort") ? data.getInt("receivePort") : 0;
                String sharer = data.has("sharer") ? data.getString("sharer") : null;

                JSONArray ja = data.has("invites") ? data.getJSONArray("invites") : new JSONArray();
                List<String> invites = new ArrayList<>();
                for (int i = 0; i < ja.length(); ++i) {
                    invites.add(ja.getString(i));
                }

                ja = data.has("appliers") ? data.getJSONArray("appliers") : new JSONArray();
                List<String> appliers = new ArrayList<>();
                for (int i = 0; i < ja.length(); ++i) {
                    appliers.add(ja.getString(i));
                }

                String bindGroup = data.has("bindGroup") ? data.getString("bindGroup") : null;

                desktop = new RemoteDesktop(desktopId, name, ip, sharePort, receivePort, sharer, invites, appliers, bindGroup);
            } catch (JSONException e) {
                Logger2.error(TAG, "" + e.getMessage());
            }
        }

        return desktop;
    }

    public RemoteDesktop getRemoteDesktop() {
        return remoteDesktop;
    }

    /**
     * One PacketWindow per session, sharing the service's scheduler; a single reader task then
     * drains it for as long as running stays true.
     */
    private void startReading(Session session) {
        packetBuffer = new PacketWindow(session.getId(), 3000, scheduler,session);

        executor.execute(new Runnable() {
            final Object lock = new Object();

            @Override
            public void run() {
                Logger2.info(TAG, "Read start");
                try {
                    // running is checked only between batches, so clearing it stops the loop after
                    // the current awaitReady returns.
                    while (running) {
                        synchronized (lock) {
                            // Blocks until the window hands over a batch; a null batch ends the
                            // reader, and an interrupt from shutdownNow in stop() ends it through
                            // the InterruptedException catch below.
                            Queue<QueuedPacket> packets = packetBuffer.awaitReady();
                            if (null == packets) {
                                Logger2.error(TAG, "buffer read null");
                                return;
                            }
                            for (QueuedPacket queuedPacket : packets) {

                                Packet packet = Packet.decode(queuedPacket);
                                // A packet that fails to decode is skipped without stopping the
                                // rest of the batch.
                                if (null == packet) {
                                    Logger2.info(TAG, "FramePacket:====:" + "unpack error ");
                                    continue;
                                }

                                if (packet.getType() == Packet.PacketType.FramePacket) {
                                    FramePacket framePacket = (FramePacket) packet;
                                    // Packets of one frame share a key made of label and index;
                                    // for example label "screen" with index 3 gives the key
                                    // "screen3".
                                    String lk = framePacket.getLabel() + framePacket.getIndex();
                                    FrameAssembler<FramePacket> assembler = frameAssemblers.get(lk);
                                    // The first packet for a key creates its assembler; later
                                    // packets for that key reuse it.
                                    if (null == assembler) {
                                        assembler = new FrameAssembler<FramePacket>();
                                        frameAssemblers.put(lk, assembler);
                                    }

                                    assembler.add(framePacket);

                                    // null until every packet of some frame has arrived
                                    Byte ready = assembler.readyLevel();
                                    if (ready != null) {
                                        // Elapsed time since the assembler's start time for this
                                        // level; used only in the log line below.
                                        long time = System.currentTimeMillis() - assembler.getStartTime(ready);
                                        LinkedList<FramePacket> ps = assembler.getPackets(ready);
                                        Logger2.info(TAG, "FramePacket:====:" + ps.get(0).getLabel() + ", seq: " + ps.get(0).getIndex() + ", total: " + ps.get(0).getFlags() + ", elapsed: " + time + " ms");

                                        // The packets of the ready frame are joined into one byte
                                        // array and wrapped in a FrameBlock under the first
                                        // packet's label.
                                        byte[] data = FramePacket.mergeFramePackets(ps);
                                        if (null != data) {
                                            FrameBlock frameBlock = new FrameBlock(ps.get(0).getLabel(), data);
                                            if (remoteView != null) {
                                                remoteView.onData(frameBlock);
                                            }
                                        } else {
                                            // A frame that fails to merge is skipped, and the
                                            // reader goes on with the next frames.
                                            Logger2.error(TAG, "FramePacket merge failed");
                                        }

                                        // The assembler is cleared only after its frame has been
                                        // handled. It stays in frameAssemblers and is
                                        // reused for the next frame with the same key.
                                        assembler.clear();
                                    }
                                } else if (packet.getType() == Packet.PacketType.DifferentialFramePacket) {
                                    DifferentialFramePacket differentialFramePacket = (DifferentialFramePacket) packet;
                                    // Same keying as for full frames, but in
                                    // differentialAssemblers.
                                    String lk = differentialFramePacket.getLabel() + differentialFramePacket.getIndex();
                                    FrameAssembler<DifferentialFramePacket> assembler = differentialAssemblers.get(lk);
                                    if (null == assembler) {
                                        assembler = new FrameAssembler<DifferentialFramePacket>();
                                        differentialAssemblers.put(lk, assembler);
                                    }
                                    assembler.add(differentialFramePacket);

                                    Byte ready = assembler.readyLevel();
                                    if (ready != null) {
                                        long time = System.currentTimeMillis() - assembler.getStartTime(ready);
                                        LinkedList<DifferentialFramePacket> ps = assembler.getPackets(ready);
                                        Logger2.info(TAG, "DifferentialFramePacket:====:" + ps.get(0).getLabel() + ", seq: " + ps.get(0).getIndex() + ", total: " + ps.get(0).getFlags() + ", elapsed: " + time + " ms");

                                        // A differential group can yield several FrameBlocks, each
                                        // passed to the view in list order.
                                        List<FrameBlock> data = DifferentialFramePacket.mergeDiffFrames(ps);
                                        for (FrameBlock frameBlock : data) {
                                            if (remoteView != null) {
                                                remoteView.onData(frameBlock);
                                            }
                                        }
                                        // Cleared after handling, the same as for full frames, so
                                        // the next group with this key starts empty.
                                        assembler.clear();
                                    }
                                }


                            }
                        }
                    }
                } catch (InterruptedException e) {
                    Logger2.error(TAG, "" + e.getMessage());
                }

            }
        });

    }

    @Override
    public void dialogue(String identifier, Primitive primitive) {
        // Only ActionDialect replies from "CubeRDServer" are handled, and actions without a case
        // below are ignored; each handler posts its listener calls to the UI thread rather than
        // calling them on this callback thread.
        if (identifier.equals("CubeRDServer") && primitive.isDialectal()) {
            Dialect dialect = primitive.getDialect();
            if (dialect instanceof ActionDialect) {
                ActionDialect actionDialect = (ActionDialect) dialect;
                String action = actionDialect.getAction();
                Logger2.info(TAG, "action: " + action);
                switch (action) {
                    case "share-ack":
                        onShareAck(actionDialect);
                        break;
                    case "share":
                        onShare(actionDialect);
                        break;
                    case "revoke-share-ack":
                        onRevokeAck(actionDialect);
                        break;
                    case "revoke-share":
                        onRevoke(actionDialect);
                        break;
                    case "apply-ack":
                        onApplyAck(actionDialect);
                        break;
                    case "apply":
                        onApply(actionDialect);
                        break;
                    case "leave-ack":
                        onLeaveAck(actionDialect);
                        break;
                    case "leave":
                        onLeave(actionDialect);
                        break;
                    case "query-desktop-ack":
                        onQueryAck(actionDialect);
                        break;
                }
            }
        }
    }

    /**
     * The other TalkListener events are not used by this service.
     */
    @Override
    public void talked(String identifier, Primitive primitive) {

    }

    @Override
    public void contacted(String identifier, String address) {

    }

    @Override
    public void quitted(String identifier, String address) {

    }

    @Override
    public void failed(String identifier, TalkServiceFailure failure) {

    }


    /**
     * The view's success result, reached through ResultCallback, is reported to every listener as
     * onRemoteDesktopLoading on the UI thread.
     */
    @Override
    public void onSuccess() {
        if (listeners.size() > 0) {
            UiDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < listeners.size(); ++i) {
                        listeners.get(i).onRemoteDesktopLoading();
                    }
                }
            });
        }
    }

    /**
     * The view's failure result is reported to listeners as onRemoteDesktopPlay, not as an error.
     */
    @Override
    public void onFailure() {
        if (listeners.size() > 0) {
            UiDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < listeners.size(); ++i) {
                        listeners.get(i).onRemoteDesktopPlay();
                    }
                }
            });
        }
    }
}
