package standin.cube;

import android.app.Application;

import com.garsavan.cubeware.service.CoreService;

import net.cellcloud.talk.TalkService;
import net.cellcloud.talk.dialect.ActionDialect;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import cube.core.ConnectionAssistant;
import cube.core.CubePrefs;
import cube.service.CubeEngine;
import cube.service.account.AccountState;

/**
 * The job tests' chats on the shared Cube stand-in (TestServers.cube()): the running app's own
 * engine (App started it with its data provider; its licence is refused) connected and logged in
 * as the app's user with the test's login dialect, and another user's device (which owns the
 * group, when there is one), and other users' devices a test logs in.
 */
public final class AppCube implements AutoCloseable {

    private static final String[] CELLETS = {CubeServer.MASTER, CubeServer.MESSAGING, CubeServer.SIGNALING, CubeServer.RD};

    public final CubeServer server;
    private final TalkPeer peer;
    private final ServiceController<CoreService> core;
    private final String other;
    private final String cube;
    /** The devices of third users, by user. */
    private final java.util.Map<String, TalkPeer> devices = new java.util.HashMap<>();

    /** Logs the app in as `me`, `other` on a device of its own; `other` creates the group `cube` of `members` (none with null). */
    public AppCube(String me, String other, String cube, String... members) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        this.server = standin.TestServers.cube();
        // the core service App started (CubeUI.startupCube), created as the system would
        this.core = Robolectric.buildService(CoreService.class).create().startCommand(0, 1);
        // the app's own login (its licence is refused) ends first, so its failure can't come after this one
        CubeEngine.getInstance().getAccountService().logout();
        CubePrefs.clearLogin();
        CubeEngine.getInstance().getSession().setCubeId(me);
        ConnectionAssistant.getInstance().callServer(CELLETS, this.server.getTalkAddress());
        for (String cellet : CELLETS) {
            if (!TalkService.getInstance().isCalled(cellet, ChatSession.WAIT)) {
                throw new AssertionError(cellet + " not called");
            }
        }
        ActionDialect login = new ActionDialect("login");
        login.appendParam("param", new JSONObject().put("name", me).put("password", "123456").put("displayName", me)
                .put("device", new JSONObject().put("deviceId", CubeEngine.getInstance().getDeviceInfo(app).getDeviceId()).put("platform", "Android")));
        TalkService.getInstance().talk(CubeServer.MASTER, login);
        if (!ChatSession.await(() -> CubeEngine.getInstance().getSession().getAccountState() == AccountState.LoginSucceed)) {
            throw new AssertionError(me + " did not log in");
        }
        this.other = other;
        this.cube = cube;
        this.peer = new TalkPeer(this.server.getTalkAddress(), CELLETS);
        if (null == this.peer.login(other, "dev-" + other)) {
            throw new AssertionError(other + " did not log in");
        }
        if (null == cube) {
            return;
        }
        this.peer.send(CubeServer.MASTER, "create-group", new JSONObject().put("group", new JSONObject()
                .put("customId", cube).put("displayName", cube).put("members", new JSONArray(members))));
        if (null == this.peer.next(CubeServer.MASTER, "create-group-ack", ChatSession.WAIT)) {
            throw new AssertionError("group " + cube + " not created");
        }
    }

    /**
     * The messages the other member's device pulls after the next notify (the main looper runs
     * meanwhile); the app server's notices (custom, header type "notify"), which a device neither
     * stores nor shows, are left out, and pulled past.
     */
    public JSONArray othersPull() throws Exception {
        JSONArray shown = new JSONArray();
        while (shown.length() == 0) {
            this.receive(CubeServer.MESSAGING, "notify");
            this.peer.send(CubeServer.MESSAGING, "pull", new JSONObject());
            JSONArray pulled = this.receive(CubeServer.MESSAGING, "pull-ack").getJSONArray("messages");
            for (int i = 0; i < pulled.length(); i++) {
                JSONObject header = pulled.getJSONObject(i).optJSONObject("header");
                if (null == header || !"notify".equals(header.optString("type"))) {
                    shown.put(pulled.getJSONObject(i));
                }
            }
        }
        return shown;
    }

    /** Sends an action from the other user's device. */
    public void othersSend(String cellet, String action, JSONObject data) throws Exception {
        this.peer.send(cellet, action, data);
    }

    /** The data of the next action of that name the other user's device receives (the main looper runs meanwhile). */
    public JSONObject othersReceive(String cellet, String action) throws Exception {
        return this.receive(cellet, action);
    }

    /**
     * A message the other user's device pushes, as its app sends it: to this one, or to the group
     * its "group" names; with bytes, the file it then uploads. The message as its push-ack gives it (key, sn).
     */
    public JSONObject othersPush(JSONObject message, byte[] bytes) throws Exception {
        String to = message.optString("group").isEmpty() ? CubeEngine.getInstance().getSession().getCubeId() : message.getString("group");
        this.peer.send(CubeServer.MESSAGING, "push", message.put("sn", this.server.nextSerial())
                .put("from", new JSONObject().put("name", this.other)).put("to", new JSONObject().put("name", to)));
        JSONObject sent = this.receive(CubeServer.MESSAGING, "push-ack");
        if (null == bytes) {
            return sent;
        }
        String boundary = "b0undary";
        HttpURLConnection upload = (HttpURLConnection) new URL(this.server.getHttpBase() + "/message/upload/").openConnection();
        upload.setDoOutput(true);
        upload.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = upload.getOutputStream();
        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"tracker\"\r\n\r\n" + this.other + "," + to
                + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                + message.getJSONObject("file").getString("name") + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        if (upload.getResponseCode() != 200) {
            throw new AssertionError("upload: " + upload.getResponseCode());
        }
        return sent;
    }

    private JSONObject receive(String cellet, String action) throws Exception {
        return receive(this.peer, this.other, cellet, action);
    }

    /** The data of the next action of that name the user's device receives (the main looper runs meanwhile). */
    private static JSONObject receive(TalkPeer device, String user, String cellet, String action) throws Exception {
        final ActionDialect[] got = new ActionDialect[1];
        if (!ChatSession.await(() -> (got[0] = device.next(cellet, action, 20)) != null)) {
            throw new AssertionError(user + "'s device received no " + action);
        }
        return null == got[0].getParamAsJSON("data") ? new JSONObject() : got[0].getParamAsJSON("data");
    }

    @Override
    public void close() throws Exception {
        CubeEngine.getInstance().getAccountService().logout();
        this.core.destroy();
        ConnectionAssistant.getInstance().hangUpServers(CELLETS);
        this.peer.close();
        for (TalkPeer device : this.devices.values()) {
            device.close();
        }
    }

    /** Logs a third user in on a device of its own (a member or friend besides the other one); closed with this. */
    public void logInDevice(String user) throws Exception {
        TalkPeer device = new TalkPeer(this.server.getTalkAddress(), CELLETS);
        this.devices.put(user, device);
        if (null == device.login(user, "dev-" + user)) {
            throw new AssertionError(user + " did not log in");
        }
    }

    /** The data of the next action of that name the third user's device receives (the main looper runs meanwhile). */
    public JSONObject deviceReceives(String user, String cellet, String action) throws Exception {
        return receive(this.devices.get(user), user, cellet, action);
    }
}
