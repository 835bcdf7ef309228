/*
 * The Cube stand-in's CubeRDServer cellet: shared screens. create makes a desktop owned by the
 * requester (optionally bound to a group), share opens it to the group's members ("share"),
 * apply and leave add and remove a viewer (the sharer hears "apply" / "leave"), revoke-share
 * closes it for everyone, query-desktop reads it. Answers carry "remotedesktop" as the SDK's
 * parseRemoteDesktop reads it. Each desktop has a UDP relay on 127.0.0.1: what the sharer sends to
 * its share port goes to every viewer that has sent to its receive port, and what viewers send
 * (keys, cursor) goes to the sharer; the datagrams pass unchanged.
 */
package standin.cube;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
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
        final DatagramSocket share;
        final DatagramSocket receive;
        private volatile SocketAddress sharerAddress;
        private final Set<SocketAddress> viewers = java.util.Collections.synchronizedSet(new LinkedHashSet<SocketAddress>());

        Desktop(String desktopId, String name, String sharer, String bindGroup) throws IOException {
            this.desktopId = desktopId;
            this.name = name;
            this.sharer = sharer;
            this.bindGroup = bindGroup;
            InetAddress local = InetAddress.getByName("127.0.0.1");
            this.share = new DatagramSocket(new InetSocketAddress(local, 0));
            this.receive = new DatagramSocket(new InetSocketAddress(local, 0));
            this.relay(this.share, true);
            this.relay(this.receive, false);
        }

        /** Forwards each datagram: from the sharer to the viewers, from a viewer to the sharer. */
        private void relay(final DatagramSocket socket, final boolean fromSharer) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] buffer = new byte[65536];
                    while (!socket.isClosed()) {
                        try {
                            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                            socket.receive(packet);
                            if (fromSharer) {
                                sharerAddress = packet.getSocketAddress();
                                for (SocketAddress viewer : viewers.toArray(new SocketAddress[0])) {
                                    receive.send(new DatagramPacket(packet.getData(), packet.getLength(), viewer));
                                }
                            } else {
                                viewers.add(packet.getSocketAddress());
                                SocketAddress to = sharerAddress;
                                if (null != to) {
                                    share.send(new DatagramPacket(packet.getData(), packet.getLength(), to));
                                }
                            }
                        } catch (IOException e) {
                            // Closed, or one datagram lost
                        }
                    }
                }
            }, "CubeServer#Desktop");
            thread.setDaemon(true);
            thread.start();
        }

        void close() {
            this.share.close();
            this.receive.close();
        }

        JSONObject toJSON(Groups groups) throws JSONException {
            JSONObject json = new JSONObject();
            json.put("desktopId", this.desktopId);
            json.put("name", this.name);
            json.put("host", "127.0.0.1");
            json.put("sharePort", this.share.getLocalPort());
            json.put("receivePort", this.receive.getLocalPort());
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
                try {
                    desktop = new Desktop(id, param.optString("name", id), client.name, bindGroup);
                } catch (IOException e) {
                    client.send(CubeServer.RD, CubeServer.answer("create-ack", 500, "No relay: " + e.getMessage(), null));
                    return;
                }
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
                    desktop.close();
                }
            }
        }
        audience.remove(client.name);
        for (String account : audience) {
            this.server.sendTo(account, CubeServer.RD, CubeServer.answer(told, 200, "Ok", data));
        }
    }

    /** Closes every desktop's relay. */
    synchronized void stop() {
        for (Desktop desktop : this.desktops.values()) {
            desktop.close();
        }
        this.desktops.clear();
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
