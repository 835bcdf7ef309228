/*
 * The Cube stand-in's groups (CubeMaster's group actions): create-group, delete-group, add-member,
 * remove-member, add-master, remove-master, set-grp-dn, query-groups and get-group. The requester
 * gets "<action>-ack"; the other members get the action itself with the same data. Messages and
 * conferences to a group reach its members through members().
 */
package standin.cube;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.cellcloud.talk.dialect.ActionDialect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Groups {

    /** One group as the SDK's GroupServiceImpl.parseGroup reads it. */
    static final class Group {
        final String name;
        String displayName;
        final String founder;
        final long created;
        boolean open;
        final Set<String> masters = new LinkedHashSet<>();
        final Set<String> members = new LinkedHashSet<>();

        Group(String name, String founder) {
            this.name = name;
            this.founder = founder;
            this.created = System.currentTimeMillis();
        }

        JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("name", this.name);
            json.put("displayName", this.displayName);
            json.put("founder", this.founder);
            json.put("created", this.created);
            json.put("open", this.open);
            json.put("masters", new JSONArray(this.masters));
            json.put("members", new JSONArray(this.members));
            return json;
        }
    }

    private final CubeServer server;
    private final Map<String, Group> groups = new LinkedHashMap<>();

    Groups(CubeServer server) {
        this.server = server;
    }

    /** The members of the group, empty when there is no such group. */
    synchronized List<String> members(String name) {
        Group group = this.groups.get(name);
        return (null == group) ? new ArrayList<String>() : new ArrayList<>(group.members);
    }

    synchronized boolean exists(String name) {
        return this.groups.containsKey(name);
    }

    /**
     * Serves one group action; false when the action is not a group action.
     */
    boolean action(CubeServer.Client client, String action, ActionDialect dialect) throws JSONException {
        JSONObject param = CubeServer.param(dialect);
        JSONObject body = param.optJSONObject("group");
        if (null == body) {
            body = new JSONObject();
        }
        switch (action) {
            case "create-group":
                this.create(client, body);
                return true;
            case "delete-group":
            case "add-member":
            case "remove-member":
            case "add-master":
            case "remove-master":
            case "set-grp-dn":
                this.change(client, action, body);
                return true;
            case "query-groups":
                this.query(client, param.optString("name", client.name));
                return true;
            case "get-group":
                this.get(client, param.optString("group", null));
                return true;
            default:
                return false;
        }
    }

    private void create(CubeServer.Client client, JSONObject body) throws JSONException {
        String name = body.optString("customId", null);
        Group group;
        synchronized (this) {
            if (null == name || name.isEmpty()) {
                name = "g" + this.server.nextSerial();
            }
            if (this.groups.containsKey(name)) {
                client.send(CubeServer.MASTER, CubeServer.answer("create-group-ack", 409, "Group exists: " + name, null));
                return;
            }
            group = new Group(name, client.name);
            group.displayName = body.optString("displayName", name);
            group.open = body.optBoolean("open", false);
            group.members.add(client.name);
            group.masters.add(client.name);
            addAll(group.members, body.optJSONArray("members"));
            addAll(group.masters, body.optJSONArray("masters"));
            this.groups.put(name, group);
        }
        JSONObject data = this.data(group);
        client.send(CubeServer.MASTER, CubeServer.answer("create-group-ack", 200, "Ok", data));
        this.tell(group.members, client, "create-group", data);
    }

    private void change(CubeServer.Client client, String action, JSONObject body) throws JSONException {
        String name = body.optString("name", null);
        JSONObject data;
        List<String> told;
        synchronized (this) {
            Group group = (null == name) ? null : this.groups.get(name);
            if (null == group) {
                client.send(CubeServer.MASTER, CubeServer.answer(action + "-ack", 404, "No group " + name, null));
                return;
            }
            if (!"add-member".equals(action) && !"remove-member".equals(action) && !group.masters.contains(client.name)) {
                client.send(CubeServer.MASTER, CubeServer.answer(action + "-ack", 403, "Not a master of " + name, null));
                return;
            }
            told = new ArrayList<>(group.members);
            data = new JSONObject();
            switch (action) {
                case "delete-group":
                    this.groups.remove(name);
                    break;
                case "add-member": {
                    Set<String> added = new LinkedHashSet<>();
                    addAll(added, body.optJSONArray("members"));
                    added.removeAll(group.members);
                    group.members.addAll(added);
                    data.put("addedMembers", new JSONArray(added));
                    told.addAll(added);
                    break;
                }
                case "remove-member": {
                    Set<String> removed = new LinkedHashSet<>();
                    addAll(removed, body.optJSONArray("members"));
                    removed.retainAll(group.members);
                    group.members.removeAll(removed);
                    group.masters.removeAll(removed);
                    data.put("removedMembers", new JSONArray(removed));
                    break;
                }
                case "add-master": {
                    Set<String> added = new LinkedHashSet<>();
                    addAll(added, body.optJSONArray("masters"));
                    if (body.has("master")) {
                        added.add(body.getString("master"));
                    }
                    added.retainAll(group.members);
                    group.masters.addAll(added);
                    if (!added.isEmpty()) {
                        data.put("addedMaster", added.iterator().next());
                    }
                    break;
                }
                case "remove-master": {
                    String master = body.optString("master", null);
                    if (null != master && group.masters.remove(master)) {
                        data.put("removedMaster", master);
                    }
                    break;
                }
                default:
                    group.displayName = body.optString("displayName", group.displayName);
                    break;
            }
            JSONObject full = this.data(group);
            for (String key : new String[]{"group", "members"}) {
                data.put(key, full.get(key));
            }
        }
        client.send(CubeServer.MASTER, CubeServer.answer(action + "-ack", 200, "Ok", data));
        this.tell(told, client, action, data);
    }

    private void query(CubeServer.Client client, String member) throws JSONException {
        JSONArray list = new JSONArray();
        synchronized (this) {
            for (Group group : this.groups.values()) {
                if (group.members.contains(member)) {
                    list.put(group.toJSON());
                }
            }
        }
        JSONObject groups = new JSONObject();
        groups.put("size", list.length());
        groups.put("list", list);
        ActionDialect ack = CubeServer.answer("query-groups-ack", 200, "Ok", null);
        ack.appendParam("groups", groups);
        client.send(CubeServer.MASTER, ack);
    }

    private void get(CubeServer.Client client, String name) throws JSONException {
        JSONObject data;
        synchronized (this) {
            Group group = (null == name) ? null : this.groups.get(name);
            data = (null == group) ? null : group.toJSON();
        }
        if (null == data) {
            client.send(CubeServer.MASTER, CubeServer.answer("get-group-ack", 404, "No group " + name, null));
        } else {
            client.send(CubeServer.MASTER, CubeServer.answer("get-group-ack", 200, "Ok", data));
        }
    }

    private JSONObject data(Group group) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("group", group.toJSON());
        data.put("members", new JSONArray(group.members));
        return data;
    }

    /** Sends the action to the members' connections, leaving out the requesting connection. */
    private void tell(Iterable<String> members, CubeServer.Client from, String action, JSONObject data) throws JSONException {
        for (String member : new LinkedHashSet<>(toList(members))) {
            for (CubeServer.Client c : this.server.connectionsOf(member)) {
                if (c != from) {
                    c.send(CubeServer.MASTER, CubeServer.answer(action, 200, "Ok", data));
                }
            }
        }
    }

    private static List<String> toList(Iterable<String> items) {
        List<String> list = new ArrayList<>();
        for (String item : items) {
            list.add(item);
        }
        return list;
    }

    private static void addAll(Set<String> into, JSONArray array) throws JSONException {
        if (null == array) {
            return;
        }
        for (int i = 0; i < array.length(); ++i) {
            String id = array.getString(i).trim();
            if (!id.isEmpty()) {
                into.add(id);
            }
        }
    }
}
