package standin.cube;

import android.app.Application;
import android.os.Looper;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.data.db.CubeDatabaseFactory;
import com.garsavan.cubeware.data.db.CubeDatabaseHelper;
import com.garsavan.cubeware.data.model.CubeGroup;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.CubeRecentSecretSession;
import com.garsavan.cubeware.data.model.CubeRecentSession;
import com.garsavan.cubeware.data.model.CubeUser;
import com.garsavan.cubeware.manager.RecentSessionDataCenter;
import com.garsavan.cubeware.manager.RecentSessionManager;
import com.garsavan.cubeware.manager.UnReadMessageManager;
import com.garsavan.cubeware.service.CoreService;
import com.garsavan.cubeware.utils.SpUtil;

import net.cellcloud.talk.TalkService;
import net.cellcloud.talk.dialect.ActionDialect;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import cube.core.ConnectionAssistant;
import cube.core.CubePrefs;
import cube.core.SignalingAgent;
import cube.impl.rtc.RTCService;
import cube.service.CubeEngine;
import cube.service.account.AccountState;
import io.realm.Realm;

/**
 * A test's chat set-up on the stand-in Cube server: CubeUI initialised and started as the app
 * does (CoreService created and started), the SDK connected and logged in as "alice" with the
 * test's own login dialect (the licence refuses every key), and "bob" as a second device.
 */
public final class ChatSession implements AutoCloseable {

    public static final long WAIT = 10000;
    public static final String MASTER = CubeServer.MASTER;
    public static final String MESSAGING = CubeServer.MESSAGING;
    public static final String SIGNALING = CubeServer.SIGNALING;
    private static final String[] CELLETS = {CubeServer.MASTER, CubeServer.MESSAGING, CubeServer.SIGNALING, CubeServer.RD};

    public final CubeServer server;
    /** The chat screens' data provider: alice, bob, and the group "g100" (Team) of alice and bob. */
    public final ContactsProvider contacts = new ContactsProvider().add(new CubeUser("alice", "", "Alice", "")).add(new CubeUser("bob", "", "Bob", ""))
            .add(new CubeGroup("g100", "", "Team", 0, true), "alice", "bob");
    private static int httpPort;
    private final TalkPeer bob;
    private long lastSn;
    private final ServiceController<CoreService> core;

    public ChatSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Realm.init(app);
        this.server = new CubeServer().start(0, httpPort());
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putString(CubeUI.CUBE_SERVER, this.server.getHttpBase()).commit();
        CubeUI.getInstance().init(app, "test-app", "test-key", this.server.getHttpBase(),
                app.getFilesDir().getAbsolutePath(), this.contacts);
        if (!CubeUI.getInstance().startupCube(app)) {
            throw new AssertionError("engine did not start");
        }
        this.core = Robolectric.buildService(CoreService.class).create().startCommand(0, 1);
        CubePrefs.clearLogin();
        CubeUser alice = new CubeUser("alice", "", "Alice", "");
        SpUtil.setCubeUser(alice);
        RecentSessionManager.getInstance().setCubeId("alice");
        RecentSessionDataCenter.getInstance().setCubeId("alice");
        CubeDatabaseHelper.getInstance().reset();
        CubeDatabaseFactory.getCubeMessageDao().deleteAll(CubeMessage.class).toBlocking().single();
        CubeDatabaseFactory.getCubeRecentSessionDao().deleteAll(CubeRecentSession.class).toBlocking().single();
        CubeDatabaseFactory.getCubeRecentSecretSessionDao().deleteAll(CubeRecentSecretSession.class).toBlocking().single();
        UnReadMessageManager.getInstance().clear();
        CubeEngine.getInstance().getSession().setCubeId("alice");
        CubeEngine.getInstance().getSession().setDisplayName("Alice");

        ConnectionAssistant.getInstance().callServer(CELLETS, this.server.getTalkAddress());
        for (String cellet : CELLETS) {
            if (!TalkService.getInstance().isCalled(cellet, WAIT)) {
                throw new AssertionError(cellet + " not called");
            }
        }
        ActionDialect login = new ActionDialect("login");
        login.appendParam("param", new JSONObject().put("name", "alice").put("password", "123456")
                .put("displayName", "Alice").put("device", new JSONObject().put("deviceId", CubeEngine.getInstance().getDeviceInfo(app).getDeviceId()).put("platform", "Android")));
        TalkService.getInstance().talk(CubeServer.MASTER, login);
        long end = System.currentTimeMillis() + WAIT;
        while (CubeEngine.getInstance().getSession().getAccountState() != AccountState.LoginSucceed
                && System.currentTimeMillis() < end) {
            idle();
        }
        if (CubeEngine.getInstance().getSession().getAccountState() != AccountState.LoginSucceed) {
            throw new AssertionError("alice did not log in");
        }
        this.bob = new TalkPeer(this.server.getTalkAddress(), CELLETS);
        if (null == this.bob.login("bob", "dev-b")) {
            throw new AssertionError("bob did not log in");
        }
        // The replies that follow alice's login (devices online, the reconnect's conference query)
        // land before the test starts, or a late one would overwrite what the test set up.
        long settle = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < settle) {
            idle();
        }
    }

    /** The HTTP port of every stand-in server of the test run: the SDK fixes its upload address once its class loads. */
    static synchronized int httpPort() throws java.io.IOException {
        if (0 == httpPort) {
            try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
                httpPort = free.getLocalPort();
            }
        }
        return httpPort;
    }

    /** Sends an action from bob's device. */
    public void bobSends(String cellet, String action, JSONObject param) throws Exception {
        this.bob.send(cellet, action, param);
    }

    /** The data of the next action of that name bob's device receives; the main looper runs meanwhile. */
    public JSONObject bobReceives(String cellet, String action) throws Exception {
        long end = System.currentTimeMillis() + WAIT;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            ActionDialect dialect = this.bob.next(cellet, action, 20);
            if (null != dialect) {
                return null == dialect.getParamAsJSON("data") ? new JSONObject() : dialect.getParamAsJSON("data");
            }
        }
        throw new AssertionError("bob's device received no " + action);
    }

    /** A message bob pushes to alice; returns its serial number. */
    public long bobPushes(String type, JSONObject extra) throws Exception {
        // Each message its own serial number, two within a millisecond too.
        long now = this.lastSn = Math.max(System.currentTimeMillis(), this.lastSn + 1);
        JSONObject json = new JSONObject().put("type", type).put("sn", now)
                .put("from", new JSONObject().put("name", "bob")).put("to", new JSONObject().put("name", "alice"))
                .put("group", "").put("time", new JSONObject().put("send", now).put("timestamp", now));
        java.util.Iterator<String> keys = extra.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            json.put(key, extra.get(key));
        }
        this.bob.send(CubeServer.MESSAGING, "push", json);
        return now;
    }

    /** Uploads the file of a message bob pushed (bob to alice), as bob's device does over HTTP. */
    public void bobUploads(String name, byte[] bytes) throws Exception {
        String boundary = "b0undary";
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"tracker\"\r\n\r\nbob,alice\r\n").getBytes("UTF-8"));
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        body.write(bytes);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(this.server.getHttpBase() + "/message/upload/").openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        java.io.OutputStream out = conn.getOutputStream();
        out.write(body.toByteArray());
        out.close();
        if (conn.getResponseCode() != 200) {
            throw new AssertionError("upload refused: " + conn.getResponseCode());
        }
        conn.getInputStream().close();
    }

    /** Runs the main looper until the condition holds or the wait ends. */
    public static boolean await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + WAIT;
        while (System.currentTimeMillis() < end) {
            idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper, its delayed tasks of the next 50 ms too (the message cache batches). */
    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void close() throws Exception {
        // Calls and conferences a test left open (their media legs never start here) end with it.
        CubeEngine.getInstance().getSession().updateCalling(false);
        cube.core.ConferenceSession.getInstance().reset();
        com.garsavan.cubeware.manager.CallManager.getInstance().setCalling(false);
        com.garsavan.cubeware.manager.CallManager.getInstance().setInvited(false);
        CubeEngine.getInstance().getAccountService().logout();
        this.core.destroy();
        RTCService.getInstance().close();
        SignalingAgent.getInstance().getCubeWorker().reset();
        ConnectionAssistant.getInstance().hangUpServers(CELLETS);
        this.bob.close();
        this.server.stop();
    }
}
