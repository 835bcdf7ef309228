/*
 * The Cube stand-in's conferences (group calls), served on CubeSignaling: apply-conference makes a
 * conference founded by the requester with the listed members invited ("invite-conference" to
 * them), invite-conference and reject-conference add and decline invitations, apply-join-conference
 * and "conference" with cmd join/quit/kick change who has joined (every other member's connections
 * get "conference" with the memberActions), close-conference ends it, as does the quit that leaves
 * no member joined (its members, and those who refused it, get "close-conference"), query-conference and
 * query-all-conference (a member's or a group's, answered under the name asked for) read them.
 * Each member gets a SIP number and password for the media leg to the conference's host; no SIP
 * bridge runs here (no media is made), so once a member joins the server tells it and the others
 * that the member's call is connected (memberActions "call"), as the real server does once the
 * member's media reaches its bridge.
 */
package standin.cube;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import net.cellcloud.talk.dialect.ActionDialect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Conferences {

    static final class Conference {
        final String id;
        final String number;
        final String founder;
        final long created = System.currentTimeMillis();
        final JSONObject settings;
        final String bindGroup;
        /** Members in order of invitation, with their state. */
        final Map<String, JSONObject> members = new LinkedHashMap<>();
        /** Who refused the invitation: they are told when it closes. */
        final Set<String> refused = new LinkedHashSet<>();

        Conference(String id, String number, String founder, JSONObject settings, String bindGroup) {
            this.id = id;
            this.number = number;
            this.founder = founder;
            this.settings = settings;
            this.bindGroup = bindGroup;
        }

        JSONObject member(String name) throws JSONException {
            JSONObject member = this.members.get(name);
            if (null == member) {
                member = new JSONObject();
                member.put("index", this.members.size());
                member.put("inviteTime", System.currentTimeMillis());
                member.put("joined", false);
                this.members.put(name, member);
            }
            return member;
        }

        JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject(this.settings.toString());
            json.put("conferenceId", this.id);
            json.put("number", this.number);
            json.put("host", "127.0.0.1");
            json.put("founder", this.founder);
            json.put("created", this.created);
            if (null != this.bindGroup) {
                json.put("bindGroup", this.bindGroup);
            }
            JSONObject members = new JSONObject();
            JSONObject sipNumbers = new JSONObject();
            JSONObject sipPasswords = new JSONObject();
            for (Map.Entry<String, JSONObject> entry : this.members.entrySet()) {
                members.put(entry.getKey(), entry.getValue());
                sipNumbers.put(entry.getKey(), this.number + entry.getValue().getInt("index"));
                sipPasswords.put(entry.getKey(), this.id + "-" + entry.getValue().getInt("index"));
            }
            json.put("sipNumber", sipNumbers);
            json.put("sipPassword", sipPasswords);
            json.put("member", members);
            json.put("memberSize", this.members.size());
            json.put("presenters", new JSONArray().put(this.founder));
            return json;
        }
    }

    /** How long after a join the member's media leg would connect. */
    private static final long CONNECT_DELAY_MS = 300;
    private static final Timer CONNECTOR = new Timer("conference-connect", true);

    private final CubeServer server;
    private final Groups groups;
    private final Map<String, Conference> conferences = new LinkedHashMap<>();

    Conferences(CubeServer server, Groups groups) {
        this.server = server;
        this.groups = groups;
    }

    /** The names that have joined the conference now. */
    public synchronized List<String> joined(String conferenceId) throws JSONException {
        List<String> list = new ArrayList<>();
        Conference conference = this.conferences.get(conferenceId);
        if (null != conference) {
            for (Map.Entry<String, JSONObject> entry : conference.members.entrySet()) {
                if (entry.getValue().getBoolean("joined")) {
                    list.add(entry.getKey());
                }
            }
        }
        return list;
    }

    /**
     * Serves one conference action; false when the action is not a conference action.
     */
    boolean action(CubeServer.Client client, String action, ActionDialect dialect) throws JSONException {
        JSONObject param = CubeServer.param(dialect);
        switch (action) {
            case "apply-conference":
                this.apply(client, param);
                return true;
            case "invite-conference":
                this.invite(client, param);
                return true;
            case "reject-conference":
                this.reject(client, param.optString("conferenceId", null));
                return true;
            case "apply-join-conference":
                this.join(client, "apply-join-conference-ack", param.optString("conferenceId", null), param.optBoolean("video", false));
                return true;
            case "conference":
                this.control(client, param);
                return true;
            case "close-conference":
                this.close(client, param.optString("conferenceId", null));
                return true;
            case "query-conference":
                this.query(client, param.optString("conferenceId", null));
                return true;
            case "query-all-conference":
                this.queryAll(client, param.optString("name", client.name), param.optJSONArray("types"));
                return true;
            default:
                return false;
        }
    }

    private void apply(CubeServer.Client client, JSONObject param) throws JSONException {
        JSONObject settings = param.optJSONObject("conference");
        if (null == settings) {
            settings = new JSONObject();
        }
        String bindGroup = param.optString("bindGroup", null);
        Set<String> invited = new LinkedHashSet<>();
        JSONArray cubeIds = param.optJSONArray("cubeIds");
        for (int i = 0; null != cubeIds && i < cubeIds.length(); ++i) {
            invited.add(cubeIds.getString(i));
        }
        invited.remove(client.name);
        int max = settings.optInt("maxMember", 0);
        if (max > 0 && invited.size() + 1 > max) {
            client.send(CubeServer.SIGNALING, CubeServer.answer("apply-conference-ack", 400, "Too many members", new JSONObject()));
            return;
        }
        Conference conference;
        JSONObject json;
        synchronized (this) {
            long serial = this.server.nextSerial();
            String number = settings.optString("number", "");
            if (number.isEmpty()) {
                number = String.valueOf(serial % 1000000);
            }
            conference = new Conference("c" + serial, number, client.name, settings, bindGroup);
            conference.member(client.name);
            for (String name : invited) {
                conference.member(name);
            }
            this.conferences.put(conference.id, conference);
            json = conference.toJSON();
        }
        client.send(CubeServer.SIGNALING, CubeServer.answer("apply-conference-ack", 200, "Ok", new JSONObject().put("conference", json)));
        this.tellInvited(client, invited, json);
    }

    private void tellInvited(CubeServer.Client from, Set<String> invited, JSONObject json) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("from", from.name);
        data.put("conference", json);
        for (String name : invited) {
            this.server.sendTo(name, CubeServer.SIGNALING, CubeServer.answer("invite-conference", 200, "Ok", data));
        }
    }

    private void invite(CubeServer.Client client, JSONObject param) throws JSONException {
        JSONArray invitedJson = param.optJSONArray("invited");
        Set<String> invited = new LinkedHashSet<>();
        JSONArray success = new JSONArray();
        JSONArray failure = new JSONArray();
        JSONObject json;
        synchronized (this) {
            Conference conference = this.find(client, param.optString("conferenceId", null));
            if (null == conference) {
                client.send(CubeServer.SIGNALING, CubeServer.answer("invite-conference-ack", 404, "No conference", new JSONObject()));
                return;
            }
            for (int i = 0; null != invitedJson && i < invitedJson.length(); ++i) {
                String name = invitedJson.getString(i);
                if (this.server.isOnline(name) && !conference.members.containsKey(name)) {
                    conference.member(name);
                    invited.add(name);
                    success.put(name);
                } else {
                    failure.put(name);
                }
            }
            json = conference.toJSON();
        }
        JSONObject data = new JSONObject();
        data.put("conference", json);
        data.put("success", success);
        data.put("failure", failure);
        client.send(CubeServer.SIGNALING, CubeServer.answer("invite-conference-ack", 200, "Ok", data));
        this.tellInvited(client, invited, json);
    }

    private void reject(CubeServer.Client client, String conferenceId) throws JSONException {
        JSONObject json;
        Set<String> others;
        synchronized (this) {
            Conference conference = this.find(client, conferenceId);
            if (null == conference) {
                client.send(CubeServer.SIGNALING, CubeServer.answer("reject-conference-ack", 404, "No conference", new JSONObject()));
                return;
            }
            conference.members.remove(client.name);
            conference.refused.add(client.name);
            json = conference.toJSON();
            others = new LinkedHashSet<>(conference.members.keySet());
        }
        JSONObject data = new JSONObject();
        data.put("conference", json);
        data.put("from", client.name);
        client.send(CubeServer.SIGNALING, CubeServer.answer("reject-conference-ack", 200, "Ok", data));
        for (String name : others) {
            this.server.sendTo(name, CubeServer.SIGNALING, CubeServer.answer("reject-conference", 200, "Ok", data));
        }
    }

    /** The member joins: it gets the ack, the other members a "conference" with its action. */
    private void join(CubeServer.Client client, String ack, String conferenceId, boolean video) throws JSONException {
        this.memberAction(client, ack, conferenceId, "join", video);
    }

    private void control(CubeServer.Client client, JSONObject param) throws JSONException {
        String cmd = param.optString("cmd", "");
        String conferenceId = param.optString("conferenceId", null);
        if ("join".equals(cmd) || "quit".equals(cmd)) {
            this.memberAction(client, "conference-ack", conferenceId, cmd, param.optBoolean("video", false));
        } else {
            JSONObject data = new JSONObject();
            data.put("conferenceId", conferenceId);
            client.send(CubeServer.SIGNALING, CubeServer.answer("conference-ack", 501, "Not served by the stand-in: " + cmd, data));
        }
    }

    private void memberAction(final CubeServer.Client client, String ack, final String conferenceId, String cmd, boolean video) throws JSONException {
        JSONObject json;
        Set<String> others;
        Set<String> refused;
        boolean ended = false;
        synchronized (this) {
            Conference conference = this.find(client, conferenceId);
            if (null == conference) {
                client.send(CubeServer.SIGNALING, CubeServer.answer(ack, 404, "No conference " + conferenceId,
                        new JSONObject().put("conferenceId", conferenceId)));
                return;
            }
            JSONObject member = conference.member(client.name);
            long now = System.currentTimeMillis();
            if ("join".equals(cmd)) {
                member.put("joined", true);
                member.put("call", true);
                member.put("videoEnabled", video);
                member.put("joinTime", now);
                member.put("deviceId", client.device().optString("deviceId", ""));
            } else {
                member.put("joined", false);
                member.put("call", false);
                member.put("quitTime", now);
                ended = true;
                for (JSONObject other : conference.members.values()) {
                    ended &= !other.getBoolean("joined");
                }
                if (ended) {
                    this.conferences.remove(conference.id);
                }
            }
            json = conference.toJSON();
            others = new LinkedHashSet<>(conference.members.keySet());
            others.remove(client.name);
            refused = conference.refused;
        }
        JSONObject action = new JSONObject();
        action.put("name", client.name);
        action.put("deviceId", client.device().optString("deviceId", ""));
        action.put("cmd", new JSONArray().put(cmd));
        JSONObject data = new JSONObject();
        data.put("conferenceId", conferenceId);
        data.put("conference", json);
        data.put("memberActions", new JSONArray().put(action));
        client.send(CubeServer.SIGNALING, CubeServer.answer(ack, 200, "Ok", data));
        for (String name : others) {
            this.server.sendTo(name, CubeServer.SIGNALING, CubeServer.answer("conference", 200, "Ok", data));
        }
        if (ended) {
            // the last one in the call left: the conference is over for all its members and those who refused it
            others.add(client.name);
            others.addAll(refused);
            JSONObject closed = new JSONObject().put("conference", json).put("conferenceId", conferenceId);
            for (String name : others) {
                this.server.sendTo(name, CubeServer.SIGNALING, CubeServer.answer("close-conference", 200, "Ok", closed));
            }
        }
        if ("join".equals(cmd)) {
            JSONObject call = new JSONObject(data.toString());
            call.getJSONArray("memberActions").getJSONObject(0).put("cmd", new JSONArray().put("call"));
            CONNECTOR.schedule(new TimerTask() {
                @Override
                public void run() {
                    connected(client, conferenceId, call, others);
                }
            }, CONNECT_DELAY_MS);
        }
    }

    /** The joined member's call is connected, as its media leg would be by now (none is made here). */
    private void connected(CubeServer.Client client, String conferenceId, JSONObject call, Set<String> others) {
        try {
            synchronized (this) {
                Conference conference = this.conferences.get(conferenceId);
                if (null == conference || !conference.members.containsKey(client.name)
                        || !conference.members.get(client.name).getBoolean("joined")) {
                    return;
                }
            }
            client.send(CubeServer.SIGNALING, CubeServer.answer("conference-ack", 200, "Ok", call));
            for (String name : others) {
                this.server.sendTo(name, CubeServer.SIGNALING, CubeServer.answer("conference", 200, "Ok", call));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void close(CubeServer.Client client, String conferenceId) throws JSONException {
        JSONObject json;
        Set<String> others;
        synchronized (this) {
            Conference conference = this.find(client, conferenceId);
            if (null == conference || !client.name.equals(conference.founder)) {
                client.send(CubeServer.SIGNALING, CubeServer.answer("close-conference-ack",
                        null == conference ? 404 : 403, null == conference ? "No conference" : "Not the founder", new JSONObject()));
                return;
            }
            this.conferences.remove(conference.id);
            json = conference.toJSON();
            others = new LinkedHashSet<>(conference.members.keySet());
            others.addAll(conference.refused);
            others.remove(client.name);
        }
        JSONObject data = new JSONObject().put("conference", json).put("conferenceId", conferenceId);
        client.send(CubeServer.SIGNALING, CubeServer.answer("close-conference-ack", 200, "Ok", data));
        for (String name : others) {
            this.server.sendTo(name, CubeServer.SIGNALING, CubeServer.answer("close-conference", 200, "Ok", data));
        }
    }

    private void query(CubeServer.Client client, String conferenceId) throws JSONException {
        JSONObject json = null;
        synchronized (this) {
            Conference conference = this.find(client, conferenceId);
            if (null != conference) {
                json = conference.toJSON();
            }
        }
        JSONObject data = new JSONObject().put("conferenceId", conferenceId);
        if (null == json) {
            client.send(CubeServer.SIGNALING, CubeServer.answer("query-conference-ack", 404, "No conference", data));
        } else {
            client.send(CubeServer.SIGNALING, CubeServer.answer("query-conference-ack", 200, "Ok", data.put("conference", json)));
        }
    }

    /** The conferences of a member or of a group (those bound to it), of the types asked for; answered under the name asked for. */
    private void queryAll(CubeServer.Client client, String name, JSONArray types) throws JSONException {
        JSONArray list = new JSONArray();
        synchronized (this) {
            for (Conference conference : this.conferences.values()) {
                if ((conference.members.containsKey(name) || name.equals(conference.bindGroup))
                        && (null == types || types.toString().contains("\"" + conference.settings.optString("type") + "\""))) {
                    list.put(conference.toJSON());
                }
            }
        }
        JSONObject data = new JSONObject();
        data.put("count", list.length());
        data.put("index", 0);
        data.put("conferences", list);
        data.put("from", name);
        client.send(CubeServer.SIGNALING, CubeServer.answer("query-all-conference-ack", 200, "Ok", data));
    }

    /** The conference by id, when the client is one of its members (or it is open through its group). */
    private Conference find(CubeServer.Client client, String conferenceId) throws JSONException {
        Conference conference = (null == conferenceId) ? null : this.conferences.get(conferenceId);
        if (null == conference) {
            return null;
        }
        if (conference.members.containsKey(client.name)) {
            return conference;
        }
        if (null != conference.bindGroup && this.groups.members(conference.bindGroup).contains(client.name)) {
            conference.member(client.name);
            return conference;
        }
        return null;
    }
}
