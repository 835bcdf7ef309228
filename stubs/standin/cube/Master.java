/*
 * The Cube stand-in's CubeMaster cellet: login and logout, device queries, location, sleep and
 * wakeup, and (through Groups) the group actions. "login-ack" goes only to the connection that
 * sent "login"; the account's other connections get a "login" (or "logout") device notice. The
 * ICE list handed out at login is the system property cube.ice (a JSON array, default empty):
 * this stand-in relays no media.
 */
package standin.cube;

import java.util.List;
import java.util.UUID;

import net.cellcloud.talk.dialect.ActionDialect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Master implements CubeServer.Cellet {

    private final CubeServer server;
    private final Groups groups;

    Master(CubeServer server, Groups groups) {
        this.server = server;
        this.groups = groups;
    }

    @Override
    public void action(CubeServer.Client client, String action, ActionDialect dialect) throws JSONException {
        if (this.groups.action(client, action, dialect)) {
            return;
        }
        JSONObject param = CubeServer.param(dialect);
        switch (action) {
            case "login":
                this.login(client, param);
                break;
            case "logout":
                this.logout(client);
                break;
            case "query-device":
                this.queryDevices(client, param.optString("name", null));
                break;
            case "query-device-by-id":
                this.queryDevice(client, param.optString("deviceId", null));
                break;
            case "location":
            case "sleep":
            case "wakeup": {
                JSONObject data = new JSONObject();
                data.put("name", client.name);
                client.send(CubeServer.MASTER, CubeServer.answer(action + "-ack", 200, "Ok", data));
                break;
            }
            case "chb-ack":
                break;
            default:
                client.send(CubeServer.MASTER, CubeServer.answer(action + "-ack", 404, "Unknown action " + action, null));
                break;
        }
    }

    private void login(CubeServer.Client client, JSONObject param) throws JSONException {
        String name = param.optString("name", "").trim();
        if (name.isEmpty()) {
            client.send(CubeServer.MASTER, CubeServer.answer("login-ack", 400, "No account name", null));
            return;
        }
        if (client.isLoggedIn() && !name.equals(client.name)) {
            this.logout(client);
        }
        client.displayName = param.optString("displayName", name);
        JSONObject device = param.optJSONObject("device");
        client.device = (null != device) ? device : new JSONObject();
        client.token = UUID.randomUUID().toString();
        client.name = name;

        JSONObject data = new JSONObject();
        data.put("version", param.optString("version", ""));
        data.put("token", client.token);
        data.put("timestamp", System.currentTimeMillis());
        data.put("device", this.devices(name, client));
        data.put("ICEServers", System.getProperty("cube.ice", "[]"));
        client.send(CubeServer.MASTER, CubeServer.answer("login-ack", 200, "Ok", data));

        this.notice(client, "login");
    }

    private void logout(CubeServer.Client client) throws JSONException {
        String name = client.name;
        JSONObject data = new JSONObject();
        data.put("name", name);
        client.send(CubeServer.MASTER, CubeServer.answer("logout-ack", 200, "Ok", data));
        this.notice(client, "logout");
        this.server.signaling.lost(client);
        client.name = null;
        client.token = null;
    }

    /** The connection was lost: the account's other devices hear it went offline. */
    void lost(CubeServer.Client client) {
        try {
            this.notice(client, "logout");
        } catch (JSONException e) {
            // Nothing to tell
        }
    }

    /** Tells the account's other connections that this device came or went. */
    private void notice(CubeServer.Client client, String action) throws JSONException {
        for (CubeServer.Client other : this.server.connectionsOf(client.name)) {
            if (other != client) {
                JSONObject data = new JSONObject();
                data.put("device", this.devices(client.name, client));
                other.send(CubeServer.MASTER, CubeServer.answer(action, 200, "Ok", data));
            }
        }
    }

    /** {name, fromDevice, onlineDevices[]}: the account's devices online now. */
    private JSONObject devices(String name, CubeServer.Client from) throws JSONException {
        JSONObject device = new JSONObject();
        device.put("name", name);
        if (null != from) {
            device.put("fromDevice", from.device());
        }
        JSONArray online = new JSONArray();
        for (CubeServer.Client c : this.server.connectionsOf(name)) {
            online.put(c.device());
        }
        device.put("onlineDevices", online);
        return device;
    }

    private void queryDevices(CubeServer.Client client, String name) throws JSONException {
        if (null == name) {
            client.send(CubeServer.MASTER, CubeServer.answer("query-device-ack", 400, "No name", null));
            return;
        }
        JSONObject data = new JSONObject();
        data.put("device", this.devices(name, null));
        client.send(CubeServer.MASTER, CubeServer.answer("query-device-ack", 200, "Ok", data));
    }

    private void queryDevice(CubeServer.Client client, String deviceId) throws JSONException {
        if (null != deviceId) {
            for (CubeServer.Client c : this.allLoggedIn()) {
                if (deviceId.equals(c.device().optString("deviceId", null))) {
                    JSONObject data = new JSONObject();
                    JSONObject device = new JSONObject(c.device().toString());
                    device.put("cubeId", c.name);
                    data.put("device", device);
                    client.send(CubeServer.MASTER, CubeServer.answer("query-device-by-id-ack", 200, "Ok", data));
                    return;
                }
            }
        }
        client.send(CubeServer.MASTER, CubeServer.answer("query-device-by-id-ack", 404, "No device " + deviceId, null));
    }

    private List<CubeServer.Client> allLoggedIn() {
        return this.server.loggedIn();
    }
}
