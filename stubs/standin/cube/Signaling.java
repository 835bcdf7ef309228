/*
 * The Cube stand-in's CubeSignaling cellet: relays one-to-one calls between logged-in accounts.
 * invite reaches every connection of the callee ("invite" with caller, callerData, ICEServers,
 * sdp) and the caller gets invite-ack (callee, calleeData), or 404 when the callee is offline and
 * 486 when either end is in another call; answer goes to the caller's connection and ties the call
 * to the answering connection (the callee's other connections get "cancel" with reason 900);
 * candidate, consult, bye and cancel go to the other end of the call. The SDP and candidates pass
 * unchanged. Conference actions are not served (501).
 */
package standin.cube;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cellcloud.talk.dialect.ActionDialect;

import org.json.JSONException;
import org.json.JSONObject;

public class Signaling implements CubeServer.Cellet {

    /** One call between two accounts; the callee's connection is known once it answers. */
    static final class Call {
        final String caller;
        final String callee;
        final CubeServer.Client callerClient;
        CubeServer.Client calleeClient;
        boolean answered;

        Call(String caller, CubeServer.Client callerClient, String callee) {
            this.caller = caller;
            this.callerClient = callerClient;
            this.callee = callee;
        }
    }

    private final CubeServer server;
    private final Groups groups;
    /** The call each account is in. */
    private final Map<String, Call> calls = new HashMap<>();

    Signaling(CubeServer server, Groups groups) {
        this.server = server;
        this.groups = groups;
    }

    /** Whether the account is in a call now, and answered. */
    public synchronized boolean isConnected(String account) {
        Call call = this.calls.get(account);
        return null != call && call.answered;
    }

    public synchronized boolean isInCall(String account) {
        return this.calls.containsKey(account);
    }

    @Override
    public void action(CubeServer.Client client, String action, ActionDialect dialect) throws JSONException {
        JSONObject param = CubeServer.param(dialect);
        switch (action) {
            case "invite":
                this.invite(client, param);
                break;
            case "answer":
                this.answer(client, param);
                break;
            case "candidate":
                this.relay(client, "candidate", param.optString("peer", null), "candidate", param.opt("candidate"));
                break;
            case "consult":
                this.relay(client, "consult", param.optString("peer", null), "payload", param.opt("payload"));
                break;
            case "bye":
            case "cancel":
                this.end(client, action, param.optString("call", null));
                break;
            case "try-reinvite":
            case "Signaling-heartbeat": {
                JSONObject data = new JSONObject();
                data.put("name", client.name);
                data.put("calling", this.isInCall(client.name));
                client.send(CubeServer.SIGNALING, CubeServer.answer(action + "-ack", 200, "Ok", data));
                break;
            }
            default:
                client.send(CubeServer.SIGNALING, CubeServer.answer(action + "-ack", 501, "Not served by the stand-in: " + action, null));
                break;
        }
    }

    private void invite(CubeServer.Client client, JSONObject param) throws JSONException {
        String callee = param.optString("callee", null);
        int code = 200;
        String desc = "Ok";
        Call call = null;
        synchronized (this) {
            if (null == callee || !this.server.isOnline(callee)) {
                code = 404;
                desc = "Callee offline";
            } else if (callee.equals(client.name)) {
                code = 400;
                desc = "Calling oneself";
            } else if (this.calls.containsKey(client.name) || this.calls.containsKey(callee)) {
                code = 486;
                desc = "Busy here";
            } else {
                call = new Call(client.name, client, callee);
                this.calls.put(client.name, call);
                this.calls.put(callee, call);
            }
        }
        JSONObject ack = new JSONObject();
        ack.put("callee", callee);
        if (code != 200) {
            ack.put("reason", CubeServer.state(code, desc));
            client.send(CubeServer.SIGNALING, CubeServer.answer("invite-ack", code, desc, ack));
            return;
        }
        List<CubeServer.Client> targets = this.server.connectionsOf(callee);
        ack.put("calleeData", new JSONObject().put("displayName", targets.get(0).displayName).toString());
        JSONObject data = new JSONObject();
        data.put("caller", client.name);
        data.put("callerData", new JSONObject().put("displayName", client.displayName).toString());
        data.put("ICEServers", param.optString("ICEServers", "[]"));
        data.put("sdp", param.optString("sdp", ""));
        client.send(CubeServer.SIGNALING, CubeServer.answer("invite-ack", 200, "Ok", ack));
        for (CubeServer.Client target : targets) {
            target.send(CubeServer.SIGNALING, CubeServer.answer("invite", 200, "Ok", data));
        }
    }

    private void answer(CubeServer.Client client, JSONObject param) throws JSONException {
        String caller = param.optString("caller", null);
        Call call;
        synchronized (this) {
            call = this.calls.get(client.name);
            if (null == call || !call.callee.equals(client.name) || !call.caller.equals(caller) || call.answered) {
                call = null;
            } else {
                call.answered = true;
                call.calleeClient = client;
            }
        }
        if (null == call) {
            client.send(CubeServer.SIGNALING, CubeServer.answer("answer-ack", 404, "No call from " + caller, null));
            return;
        }
        JSONObject ack = new JSONObject();
        ack.put("caller", caller);
        client.send(CubeServer.SIGNALING, CubeServer.answer("answer-ack", 200, "Ok", ack));
        JSONObject data = new JSONObject();
        data.put("callee", client.name);
        data.put("sdp", param.optString("sdp", ""));
        call.callerClient.send(CubeServer.SIGNALING, CubeServer.answer("answer", 200, "Ok", data));
        for (CubeServer.Client other : this.server.connectionsOf(client.name)) {
            if (other != client) {
                ActionDialect cancel = CubeServer.answer("cancel", 200, "Ok", new JSONObject().put("call", caller));
                cancel.appendParam("reason", CubeServer.state(900, "Answered by another device"));
                other.send(CubeServer.SIGNALING, cancel);
            }
        }
    }

    /** The connections at the other end of the client's call with peer. */
    private List<CubeServer.Client> otherEnd(CubeServer.Client client, String peer) {
        List<CubeServer.Client> list = new ArrayList<>();
        synchronized (this) {
            Call call = this.calls.get(client.name);
            if (null == call || null == peer) {
                return list;
            }
            if (client.name.equals(call.caller) && peer.equals(call.callee)) {
                if (null != call.calleeClient) {
                    list.add(call.calleeClient);
                } else {
                    list.addAll(this.server.connectionsOf(call.callee));
                }
            } else if (client.name.equals(call.callee) && peer.equals(call.caller)) {
                list.add(call.callerClient);
            }
        }
        return list;
    }

    private void relay(CubeServer.Client client, String action, String peer, String key, Object value) throws JSONException {
        List<CubeServer.Client> targets = this.otherEnd(client, peer);
        JSONObject ack = new JSONObject();
        ack.put("peer", peer);
        if (targets.isEmpty() || null == value) {
            client.send(CubeServer.SIGNALING, CubeServer.answer(action + "-ack", 404, "No call with " + peer, ack));
            return;
        }
        JSONObject data = new JSONObject();
        data.put("peer", client.name);
        data.put(key, value);
        for (CubeServer.Client target : targets) {
            target.send(CubeServer.SIGNALING, CubeServer.answer(action, 200, "Ok", data));
        }
        client.send(CubeServer.SIGNALING, CubeServer.answer(action + "-ack", 200, "Ok", ack));
    }

    /** bye or cancel: the other end hears it and the call is over. */
    private void end(CubeServer.Client client, String action, String peer) throws JSONException {
        List<CubeServer.Client> targets = this.otherEnd(client, peer);
        synchronized (this) {
            Call call = this.calls.get(client.name);
            if (null != call && !targets.isEmpty()) {
                this.calls.remove(call.caller);
                this.calls.remove(call.callee);
            }
        }
        JSONObject ack = new JSONObject();
        ack.put("call", peer);
        if (targets.isEmpty()) {
            client.send(CubeServer.SIGNALING, CubeServer.answer(action + "-ack", 404, "No call with " + peer, ack));
            return;
        }
        JSONObject data = new JSONObject();
        data.put("call", client.name);
        for (CubeServer.Client target : targets) {
            target.send(CubeServer.SIGNALING, CubeServer.answer(action, 200, "Ok", data));
        }
        client.send(CubeServer.SIGNALING, CubeServer.answer(action + "-ack", 200, "Ok", ack));
    }

    /** The connection left or logged out: the other end of its call hears "bye". */
    void lost(CubeServer.Client client) {
        Call call;
        synchronized (this) {
            call = (null == client.name) ? null : this.calls.get(client.name);
            if (null == call || (call.callerClient != client && call.calleeClient != client
                    && !(call.callee.equals(client.name) && null == call.calleeClient))) {
                return;
            }
            this.calls.remove(call.caller);
            this.calls.remove(call.callee);
        }
        try {
            String other = client.name.equals(call.caller) ? call.callee : call.caller;
            JSONObject data = new JSONObject();
            data.put("call", client.name);
            this.server.sendTo(other, CubeServer.SIGNALING, CubeServer.answer("bye", 200, "Ok", data));
        } catch (JSONException e) {
            // Nothing to tell
        }
    }
}
