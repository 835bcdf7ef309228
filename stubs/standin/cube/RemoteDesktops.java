/*
 * The Cube stand-in's CubeRDServer cellet: shared screens. create makes a desktop owned by the
 * requester (optionally bound to a group), share opens it to the group's members ("share"),
 * apply and leave add and remove a viewer (the sharer hears "apply" / "leave"), revoke-share
 * closes it for everyone, query-desktop reads it. Answers carry "remotedesktop" as the SDK's
 * parseRemoteDesktop reads it; the host is 127.0.0.1 and no UDP frame relay runs (ports 0).
 */
package standin.cube;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.cellcloud.talk.dialect.ActionDialect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteDesktops implements CubeServer.Cellet {

    static final class Desktop {
        final String desktopId;
        final String name;
        final String sharer;
        final String bindGroup;
        boolean shared;
        final Set<String> appliers = new LinkedHashSet<>();

        Desktop(String desktopId, String name, String sharer, String bindGroup) {
            this.desktopId = desktopId;
            this.name = name;
            this.sharer = sharer;
            this.bindGroup = bindGroup;
        }

        JSONObject toJSON(Groups groups) throws JSONException {
            JSONObject json = new JSONObject();
            json.put("desktopId", this.desktopId);
            json.put("name", this.name);
            json.put("host", "127.0.0.1");
            json.put("sharePort", 0);
            json.put("receivePort", 0);
            json.put("sharer", this.sharer);
            JSONArray invites = new JSONArray();
            if (null != this.bindGroup) {
                for (String member : groups.members(this.bindGroup)) {
                    if (!member.equals(this.sharer)) {
                        invites.put(member);
                    }
                }
            }
            json.put("invites", invites);
            json.put("appliers", new JSONArray(this.appliers));
            if (null != this.bindGroup) {
                json.put("bindGroup", this.bindGroup);
            }
            json.put("shared", this.shared);
            return json;
        }
    }

    private final CubeServer server;
    private final Map<String, Desktop> desktops = new LinkedHashMap<>();

    RemoteDesktops(CubeServer server) {
        this.server = server;
    }

    @Override
    public void action(CubeServer.Client client, String action, ActionDialect dialect) throws JSONException {
        JSONObject param = CubeServer.param(dialect);
        String bindGroup = param.optString("bindGroup", null);
        Desktop desktop;
        synchronized (this) {
            if ("create".equals(action)) {
                String id = "rd" + this.server.nextSerial();
                desktop = new Desktop(id, param.optString("name", id), client.name, bindGroup);
                this.desktops.put(id, desktop);
            } else {
                desktop = this.find(param.optString("desktopId", null), bindGroup);
            }
        }
        if (null == desktop) {
            client.send(CubeServer.RD, CubeServer.answer(action + "-ack", 404, "No desktop", null));
            return;
        }
        String told = null;
        synchronized (this) {
            switch (action) {
                case "create":
                case "query-desktop":
                    break;
                case "share":
                case "revoke-share":
                    if (!client.name.equals(desktop.sharer)) {
                        client.send(CubeServer.RD, CubeServer.answer(action + "-ack", 403, "Not the sharer", null));
                        return;
                    }
                    desktop.shared = "share".equals(action);
                    told = action;
                    break;
                case "apply":
                    if (!desktop.shared) {
                        client.send(CubeServer.RD, CubeServer.answer(action + "-ack", 404, "Not shared", null));
                        return;
                    }
                    desktop.appliers.add(client.name);
                    told = action;
                    break;
                case "leave":
                    desktop.appliers.remove(client.name);
                    told = action;
                    break;
                default:
                    client.send(CubeServer.RD, CubeServer.answer(action + "-ack", 404, "Unknown action " + action, null));
                    return;
            }
        }
        JSONObject data = new JSONObject();
        data.put("remotedesktop", desktop.toJSON(this.server.groups));
        data.put("from", client.name);
        client.send(CubeServer.RD, CubeServer.answer(action + "-ack", 200, "Ok", data));
        if (null == told) {
            return;
        }
        Set<String> audience = new LinkedHashSet<>();
        if ("apply".equals(told) || "leave".equals(told)) {
            audience.add(desktop.sharer);
        } else {
            if (null != desktop.bindGroup) {
                audience.addAll(this.server.groups.members(desktop.bindGroup));
            }
            audience.addAll(desktop.appliers);
            if ("revoke-share".equals(told)) {
                synchronized (this) {
                    desktop.appliers.clear();
                    this.desktops.remove(desktop.desktopId);
                }
            }
        }
        audience.remove(client.name);
        for (String account : audience) {
            this.server.sendTo(account, CubeServer.RD, CubeServer.answer(told, 200, "Ok", data));
        }
    }

    private Desktop find(String desktopId, String bindGroup) {
        if (null != desktopId) {
            return this.desktops.get(desktopId);
        }
        if (null != bindGroup) {
            for (Desktop desktop : this.desktops.values()) {
                if (bindGroup.equals(desktop.bindGroup)) {
                    return desktop;
                }
            }
        }
        return null;
    }
}
