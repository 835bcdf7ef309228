/*
 * The Cube stand-in's CubeMessaging cellet and message store. push stores the message the client
 * sent (its own sn), answers push-ack with it and sends "notify" to the receivers' connections
 * (a group's members for a group message); a receiver's pull takes its waiting messages as
 * pull-ack. A file message reaches its receivers once its file is uploaded (HttpRoutes), with the
 * file's URL on this server; a file whose MD5 the server already holds is answered with 708
 * (file exists) and delivered at once. The file comes by HTTP or, with the SDK's other transport,
 * as ChunkDialect chunks on this cellet (sign "sender,receiver"), gathered here until the last one.
 * The push-ack gives the sender the file's key: the address its file is downloaded from once
 * uploaded (/message/file/f<sn>, HttpRoutes).
 * The app server's notices (notice) reach an account's devices the same way.
 * receipt, receipt-all, receipt-offline, recall, history,
 * forward, accept, search-msg and delete work on the stored messages; update-top pins a contact
 * (the HTTP top list reads the pins).
 */
package standin.cube;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.cellcloud.talk.dialect.ActionDialect;
import net.cellcloud.talk.dialect.ChunkDialect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Messaging implements CubeServer.Cellet {

    /** The SDK's code for "the server already has this file". */
    static final int FILE_EXISTS = 708;

    /** One stored message. */
    static final class Stored {
        final long sn;
        final JSONObject json;
        final String sender;
        final String group;
        final List<String> receivers;
        final Set<String> receipted = new LinkedHashSet<>();
        long receiptTimestamp = 0;
        boolean delivered = false;
        final Set<String> deletedBy = new LinkedHashSet<>();

        Stored(long sn, JSONObject json, String sender, String group, List<String> receivers) {
            this.sn = sn;
            this.json = json;
            this.sender = sender;
            this.group = group;
            this.receivers = receivers;
        }

        boolean isFile() {
            return this.json.has("file");
        }

        long timestamp() {
            JSONObject time = this.json.optJSONObject("time");
            return (null == time) ? 0 : time.optLong("timestamp", 0);
        }

        /** The conversation as seen by the account: the group, or the other end. */
        String conversationOf(String account) {
            if (null != this.group) {
                return this.group;
            }
            return account.equals(this.sender) ? (this.receivers.isEmpty() ? account : this.receivers.get(0)) : this.sender;
        }

        boolean involves(String account) {
            return account.equals(this.sender) || this.receivers.contains(account);
        }
    }

    private final CubeServer server;
    private final Groups groups;
    private final LinkedHashMap<Long, Stored> messages = new LinkedHashMap<>();
    /** Per account, the sns waiting to be pulled. */
    private final Map<String, LinkedHashSet<Long>> inboxes = new HashMap<>();
    /** Per account, its pinned contacts and when they were pinned, newest last. */
    private final Map<String, LinkedHashMap<String, Long>> tops = new HashMap<>();
    /** Files arriving in chunks, by sender, sign, name and size. */
    private final Map<String, byte[][]> chunks = new HashMap<>();

    Messaging(CubeServer server, Groups groups) {
        this.server = server;
        this.groups = groups;
    }

    @Override
    public void action(CubeServer.Client client, String action, ActionDialect dialect) throws JSONException {
        JSONObject param = CubeServer.param(dialect);
        switch (action) {
            case "push":
                this.push(client, param);
                break;
            case "pull":
                this.pull(client);
                break;
            case "receipt":
                this.receipt(client, param.optJSONArray("sns"));
                break;
            case "receipt-all":
                this.receiptAll(client, param.optLong("sn", 0));
                break;
            case "receipt-offline":
                this.receiptOffline(client, param.optJSONArray("sns"));
                break;
            case "recall":
                this.recall(client, param.optLong("sn", 0));
                break;
            case "history":
                this.history(client, param);
                break;
            case "forward":
                this.forward(client, param);
                break;
            case "accept":
                this.accept(client, param.optLong("sn", 0));
                break;
            case "reject": {
                JSONObject data = new JSONObject();
                data.put("sn", param.optLong("sn", 0));
                client.send(CubeServer.MESSAGING, CubeServer.answer("reject-ack", 200, "Ok", data));
                break;
            }
            case "search-msg":
                this.search(client, param.optLong("sn", 0));
                break;
            case "delete":
                this.delete(client, param.optLong("sn", 0));
                break;
            case "update-top":
                this.updateTop(client, param);
                break;
            default:
                client.send(CubeServer.MESSAGING, CubeServer.answer(action + "-ack", 404, "Unknown action " + action, null));
                break;
        }
    }

    /**
     * One chunk of a file from a logged-in client; the last missing chunk completes the upload.
     */
    void chunk(CubeServer.Client client, ChunkDialect chunk) throws JSONException {
        String key = client.name + "\n" + chunk.getSign() + "\n" + chunk.getFileName() + "\n" + chunk.getTotalLength();
        byte[] whole = null;
        synchronized (this) {
            byte[][] parts = this.chunks.get(key);
            if (null == parts || parts.length != chunk.getChunkNum()) {
                parts = new byte[Math.max(1, chunk.getChunkNum())][];
                this.chunks.put(key, parts);
            }
            int index = chunk.getChunkIndex();
            if (index < 0 || index >= parts.length) {
                return;
            }
            parts[index] = chunk.getData();
            int size = 0;
            for (byte[] part : parts) {
                if (null == part) {
                    return;
                }
                size += part.length;
            }
            this.chunks.remove(key);
            whole = new byte[size];
            int at = 0;
            for (byte[] part : parts) {
                System.arraycopy(part, 0, whole, at, part.length);
                at += part.length;
            }
        }
        this.server.http.uploaded(client.name, chunk.getFileName(), whole);
    }

    /** The stored message with the given sn, as the SDK reads it, or null. */
    public synchronized JSONObject find(long sn) throws JSONException {
        Stored stored = this.messages.get(sn);
        return (null == stored) ? null : new JSONObject(stored.json.toString());
    }

    private void push(CubeServer.Client client, JSONObject message) throws JSONException {
        long sn = message.optLong("sn", 0);
        if (sn == 0) {
            client.send(CubeServer.MESSAGING, CubeServer.answer("push-ack", 400, "No sn", null));
            return;
        }
        String group = message.optString("group", "");
        List<String> receivers = new ArrayList<>();
        if (!group.isEmpty()) {
            if (!this.groups.exists(group) || !this.groups.members(group).contains(client.name)) {
                client.send(CubeServer.MESSAGING, CubeServer.answer("push-ack", 404, "No group " + group, message));
                return;
            }
            receivers.addAll(this.groups.members(group));
            JSONArray tos = message.optJSONArray("tos");
            if (null != tos && tos.length() > 0) {
                List<String> only = new ArrayList<>();
                for (int i = 0; i < tos.length(); ++i) {
                    only.add(tos.getString(i));
                }
                receivers.retainAll(only);
            }
            receivers.remove(client.name);
        } else {
            JSONObject to = message.optJSONObject("to");
            String receiver = (null == to) ? null : to.optString("name", null);
            if (null == receiver || receiver.isEmpty()) {
                client.send(CubeServer.MESSAGING, CubeServer.answer("push-ack", 404, "No receiver", message));
                return;
            }
            receivers.add(receiver);
        }

        JSONObject json = new JSONObject(message.toString());
        JSONObject from = json.optJSONObject("from");
        if (null == from) {
            from = new JSONObject();
        }
        from.put("name", client.name);
        json.put("from", from);
        long now = System.currentTimeMillis();
        JSONObject time = json.optJSONObject("time");
        if (null == time) {
            time = new JSONObject();
        }
        time.put("timestamp", now);
        if (time.optLong("send", 0) <= 0) {
            time.put("send", now);
        }
        json.put("time", time);
        json.put("device", client.device());
        json.remove("status");
        json.remove("direction");
        JSONObject file = json.optJSONObject("file");
        if (null != file) {
            file.remove("filePath");
            file.remove("thumbPath");
            file.remove("fileStatus");
            file.remove("processed");
            if (!file.has("key")) {
                file.put("key", this.server.getHttpBase() + "/message/file/f" + sn);
            }
        }

        Stored stored;
        int code = 200;
        synchronized (this) {
            if (this.messages.containsKey(sn)) {
                stored = this.messages.get(sn);
            } else {
                stored = new Stored(sn, json, client.name, group.isEmpty() ? null : group, receivers);
                this.messages.put(sn, stored);
            }
            if (stored.isFile() && !stored.delivered) {
                String url = this.server.http.urlOfMd5(file.optString("md5", null));
                if (null != url) {
                    stored.json.getJSONObject("file").put("url", url);
                    code = FILE_EXISTS;
                }
            }
        }
        client.send(CubeServer.MESSAGING, CubeServer.answer("push-ack", code, code == 200 ? "Ok" : "File exists", this.copy(stored)));
        if (!stored.isFile() || code == FILE_EXISTS) {
            this.deliver(stored, client);
        }
    }

    /**
     * The upload of the message's file is complete: its URL is set and it reaches the receivers.
     */
    void fileUploaded(long sn, String url, String md5) throws JSONException {
        Stored stored;
        synchronized (this) {
            stored = this.messages.get(sn);
            if (null == stored || stored.delivered) {
                return;
            }
            JSONObject file = stored.json.getJSONObject("file");
            file.put("url", url);
            if (null != md5) {
                file.put("md5", md5);
            }
        }
        this.deliver(stored, null);
    }

    /**
     * A custom message the app server sends for the account `from` (a QR card it shares) to the
     * account `to`, or to the other members of the group `group`: the header and body as given,
     * delivered as a pushed message. Its sn; 0 for a group that does not exist.
     */
    long custom(String from, String to, String group, JSONObject header, String body) throws JSONException {
        List<String> receivers = new ArrayList<>();
        if (null != group) {
            if (!this.groups.exists(group)) {
                return 0;
            }
            receivers.addAll(this.groups.members(group));
            receivers.remove(from);
        } else {
            receivers.add(to);
        }
        long sn = this.server.nextSerial();
        long now = System.currentTimeMillis();
        JSONObject json = new JSONObject().put("type", "custom").put("sn", sn).put("group", null == group ? "" : group)
                .put("from", new JSONObject().put("name", from)).put("to", new JSONObject().put("name", null == group ? to : group))
                .put("header", header).put("body", body).put("time", new JSONObject().put("send", now).put("timestamp", now));
        Stored stored = new Stored(sn, json, from, group, receivers);
        synchronized (this) {
            this.messages.put(sn, stored);
        }
        this.deliver(stored, null);
        return sn;
    }

    /** The newest file message from the sender with that file name whose file has not arrived. */
    synchronized Stored waitingFile(String sender, String fileName) {
        List<Stored> list = new ArrayList<>(this.messages.values());
        Collections.reverse(list);
        for (Stored stored : list) {
            if (stored.isFile() && !stored.delivered && stored.sender.equals(sender)
                    && fileName.equals(stored.json.optJSONObject("file").optString("name"))) {
                return stored;
            }
        }
        return null;
    }

    /** The address of the file a file message got, or null. */
    synchronized String fileUrl(long sn) {
        Stored stored = this.messages.get(sn);
        JSONObject file = null == stored ? null : stored.json.optJSONObject("file");
        return null == file ? null : file.optString("url", null);
    }

    synchronized Stored get(long sn) {
        return this.messages.get(sn);
    }

    /**
     * The app server's notice to an account: a custom message with the header type "notify" (the
     * header's other entries as given) from "server", delivered as any message to the account's
     * logged-in devices; nothing, and 0, when none is logged in. Its sn.
     */
    long notice(String to, JSONObject header) throws JSONException {
        return this.server.isOnline(to) ? this.custom("server", to, null, header.put("type", "notify"), null) : 0;
    }

    /** Queues the message for its receivers, then notifies their connections. */
    private void deliver(Stored stored, CubeServer.Client origin) throws JSONException {
        synchronized (this) {
            if (stored.delivered) {
                return;
            }
            stored.delivered = true;
            for (String receiver : stored.receivers) {
                this.inbox(receiver).add(stored.sn);
            }
        }
        JSONObject data = new JSONObject();
        data.put("sn", stored.sn);
        for (String receiver : stored.receivers) {
            this.server.sendTo(receiver, CubeServer.MESSAGING, CubeServer.answer("notify", 200, "Ok", data));
        }
    }

    private LinkedHashSet<Long> inbox(String account) {
        LinkedHashSet<Long> inbox = this.inboxes.get(account);
        if (null == inbox) {
            inbox = new LinkedHashSet<>();
            this.inboxes.put(account, inbox);
        }
        return inbox;
    }

    private void pull(CubeServer.Client client) throws JSONException {
        JSONArray array = new JSONArray();
        synchronized (this) {
            LinkedHashSet<Long> inbox = this.inbox(client.name);
            for (Long sn : inbox) {
                Stored stored = this.messages.get(sn);
                if (null != stored) {
                    JSONObject json = this.copy(stored);
                    json.put("pulled", true);
                    json.getJSONObject("time").put("receive", System.currentTimeMillis());
                    array.put(json);
                }
            }
            inbox.clear();
        }
        JSONObject data = new JSONObject();
        data.put("messages", array);
        data.put("remaining", 0);
        client.send(CubeServer.MESSAGING, CubeServer.answer("pull-ack", 200, "Ok", data));
    }

    /** The receiver read the messages: it gets receipt-ack, each sender a "receipt". */
    private void receipt(CubeServer.Client client, JSONArray sns) throws JSONException {
        long now = System.currentTimeMillis();
        JSONArray done = new JSONArray();
        Map<String, JSONArray> bySender = new LinkedHashMap<>();
        synchronized (this) {
            for (int i = 0; null != sns && i < sns.length(); ++i) {
                Stored stored = this.messages.get(sns.getLong(i));
                if (null != stored && stored.receivers.contains(client.name)) {
                    stored.receipted.add(client.name);
                    stored.receiptTimestamp = now;
                    stored.json.put("receipted", true);
                    done.put(stored.sn);
                    JSONArray list = bySender.get(stored.sender);
                    if (null == list) {
                        list = new JSONArray();
                        bySender.put(stored.sender, list);
                    }
                    list.put(stored.sn);
                }
            }
        }
        client.send(CubeServer.MESSAGING, CubeServer.answer("receipt-ack", 200, "Ok", this.receiptData(done, now, client)));
        for (Map.Entry<String, JSONArray> entry : bySender.entrySet()) {
            this.server.sendTo(entry.getKey(), CubeServer.MESSAGING,
                    CubeServer.answer("receipt", 200, "Ok", this.receiptData(entry.getValue(), now, client)));
        }
    }

    private JSONObject receiptData(JSONArray sns, long timestamp, CubeServer.Client by) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("sns", sns);
        data.put("receiptTimestamp", timestamp);
        data.put("device", by.device());
        data.put("name", by.name);
        return data;
    }

    /** Every message of the conversation up to sn is read. */
    private void receiptAll(CubeServer.Client client, long sn) throws JSONException {
        Stored last;
        long now = System.currentTimeMillis();
        Set<String> others = new LinkedHashSet<>();
        synchronized (this) {
            last = this.messages.get(sn);
            if (null == last || !last.involves(client.name)) {
                client.send(CubeServer.MESSAGING, CubeServer.answer("receipt-all-ack", 404, "No message " + sn, null));
                return;
            }
            String conversation = last.conversationOf(client.name);
            for (Stored stored : this.messages.values()) {
                if (stored.timestamp() <= last.timestamp() && stored.receivers.contains(client.name)
                        && conversation.equals(stored.conversationOf(client.name))) {
                    stored.receipted.add(client.name);
                    stored.receiptTimestamp = now;
                    stored.json.put("receipted", true);
                    others.add(stored.sender);
                }
            }
        }
        JSONObject data = new JSONObject();
        data.put("sn", sn);
        data.put("receiptTimestamp", now);
        data.put("device", client.device());
        data.put("name", client.name);
        client.send(CubeServer.MESSAGING, CubeServer.answer("receipt-all-ack", 200, "Ok", data));
        others.remove(client.name);
        for (String other : others) {
            this.server.sendTo(other, CubeServer.MESSAGING, CubeServer.answer("receipt-all", 200, "Ok", data));
        }
    }

    /** The sender asks which of its messages were read while it was away. */
    private void receiptOffline(CubeServer.Client client, JSONArray sns) throws JSONException {
        JSONArray receipts = new JSONArray();
        synchronized (this) {
            for (int i = 0; null != sns && i < sns.length(); ++i) {
                Stored stored = this.messages.get(sns.getLong(i));
                if (null != stored && client.name.equals(stored.sender) && !stored.receipted.isEmpty()) {
                    JSONObject receipt = new JSONObject();
                    receipt.put("sns", new JSONArray().put(stored.sn));
                    receipt.put("receiptTimestamp", stored.receiptTimestamp);
                    receipts.put(receipt);
                }
            }
        }
        JSONObject data = new JSONObject();
        data.put("receipts", receipts);
        client.send(CubeServer.MESSAGING, CubeServer.answer("receipt-offline-ack", 200, "Ok", data));
    }

    /** Only the sender recalls; the receivers and the sender's other devices get "recall". */
    private void recall(CubeServer.Client client, long sn) throws JSONException {
        JSONObject json;
        Stored stored;
        synchronized (this) {
            stored = this.messages.get(sn);
            if (null == stored) {
                client.send(CubeServer.MESSAGING, CubeServer.answer("recall-ack", 404, "No message " + sn, null));
                return;
            }
            if (!client.name.equals(stored.sender)) {
                client.send(CubeServer.MESSAGING, CubeServer.answer("recall-ack", 403, "Not the sender", null));
                return;
            }
            stored.json.put("recall", System.currentTimeMillis());
            json = this.copy(stored);
        }
        client.send(CubeServer.MESSAGING, CubeServer.answer("recall-ack", 200, "Ok", json));
        for (String receiver : stored.receivers) {
            this.server.sendTo(receiver, CubeServer.MESSAGING, CubeServer.answer("recall", 200, "Ok", json));
        }
        for (CubeServer.Client other : this.server.connectionsOf(client.name)) {
            if (other != client) {
                other.send(CubeServer.MESSAGING, CubeServer.answer("recall", 200, "Ok", json));
            }
        }
    }

    /** Up to max messages of the conversation older than timestamp (0: the newest), oldest first. */
    private void history(CubeServer.Client client, JSONObject param) throws JSONException {
        String conversation = param.optString("conversation", client.name);
        long timestamp = param.optLong("timestamp", 0);
        int max = Math.max(1, param.optInt("max", 20));
        List<JSONObject> found = new ArrayList<>();
        synchronized (this) {
            List<Stored> list = new ArrayList<>(this.messages.values());
            Collections.reverse(list);
            for (Stored stored : list) {
                if (found.size() >= max) {
                    break;
                }
                if (stored.delivered && stored.involves(client.name) && !stored.deletedBy.contains(client.name)
                        && conversation.equals(stored.conversationOf(client.name))
                        && (timestamp <= 0 || stored.timestamp() < timestamp)) {
                    found.add(this.copy(stored));
                }
            }
        }
        Collections.reverse(found);
        JSONObject data = new JSONObject();
        data.put("conversation", conversation);
        data.put("timestamp", timestamp);
        data.put("max", max);
        data.put("messages", new JSONArray(found));
        client.send(CubeServer.MESSAGING, CubeServer.answer("history-ack", 200, "Ok", data));
    }

    /** Copies of the messages, with new sns, from the requester to each receiver. */
    private void forward(CubeServer.Client client, JSONObject param) throws JSONException {
        JSONArray sns = param.optJSONArray("sns");
        JSONArray receivers = param.optJSONArray("receivers");
        if (null == sns || sns.length() == 0 || null == receivers || receivers.length() == 0) {
            client.send(CubeServer.MESSAGING, CubeServer.answer("forward-ack", 400, "No messages or receivers", null));
            return;
        }
        JSONObject source = null;
        JSONArray copies = new JSONArray();
        List<Stored> made = new ArrayList<>();
        long now = System.currentTimeMillis();
        synchronized (this) {
            for (int i = 0; i < sns.length(); ++i) {
                Stored original = this.messages.get(sns.getLong(i));
                if (null == original || !original.involves(client.name)) {
                    continue;
                }
                if (null == source) {
                    source = this.copy(original);
                }
                for (int j = 0; j < receivers.length(); ++j) {
                    String receiver = receivers.getString(j);
                    JSONObject json = this.copy(original);
                    long sn = this.server.nextSerial();
                    json.put("sn", sn);
                    json.put("from", new JSONObject().put("name", client.name).put("displayName", client.displayName));
                    json.put("to", new JSONObject().put("name", receiver));
                    json.put("group", "");
                    json.remove("recall");
                    json.remove("receipted");
                    json.put("device", client.device());
                    JSONObject time = new JSONObject();
                    time.put("send", param.optLong("sendTimestamp", now));
                    time.put("timestamp", now);
                    json.put("time", time);
                    if (param.has("header")) {
                        json.put("header", param.getJSONObject("header"));
                    }
                    List<String> to = new ArrayList<>();
                    boolean group = this.groups.exists(receiver);
                    if (group) {
                        json.put("group", receiver);
                        to.addAll(this.groups.members(receiver));
                        to.remove(client.name);
                    } else {
                        to.add(receiver);
                    }
                    Stored copy = new Stored(sn, json, client.name, group ? receiver : null, to);
                    this.messages.put(sn, copy);
                    made.add(copy);
                    copies.put(new JSONObject(json.toString()));
                }
            }
        }
        if (null == source) {
            client.send(CubeServer.MESSAGING, CubeServer.answer("forward-ack", 404, "No such messages", null));
            return;
        }
        JSONObject data = new JSONObject();
        data.put("source", source);
        data.put("messages", copies);
        client.send(CubeServer.MESSAGING, CubeServer.answer("forward-ack", 200, "Ok", data));
        for (Stored copy : made) {
            this.deliver(copy, client);
        }
    }

    /** A receiver asks for a file message's download address. */
    private void accept(CubeServer.Client client, long sn) throws JSONException {
        JSONObject json = null;
        synchronized (this) {
            Stored stored = this.messages.get(sn);
            if (null != stored && stored.involves(client.name) && stored.isFile()) {
                json = this.copy(stored);
            }
        }
        ActionDialect ack;
        if (null == json || !json.getJSONObject("file").has("url")) {
            ack = CubeServer.answer("accept-ack", 404, "No file for " + sn, null);
        } else {
            JSONObject file = json.getJSONObject("file");
            if (!file.has("thumb")) {
                file.put("thumb", file.getString("url"));
            }
            ack = CubeServer.answer("accept-ack", 200, "Ok", null);
            ack.appendParam("message", json);
        }
        client.send(CubeServer.MESSAGING, ack);
    }

    private void search(CubeServer.Client client, long sn) throws JSONException {
        JSONObject json = null;
        synchronized (this) {
            Stored stored = this.messages.get(sn);
            if (null != stored && stored.involves(client.name) && !stored.deletedBy.contains(client.name)) {
                json = this.copy(stored);
            }
        }
        if (null == json) {
            client.send(CubeServer.MESSAGING, CubeServer.answer("search-msg-ack", 404, "No message " + sn, null));
        } else {
            client.send(CubeServer.MESSAGING, CubeServer.answer("search-msg-ack", 200, "Ok", json));
        }
    }

    /** The message leaves the requester's history and inbox; the others keep it. */
    private void delete(CubeServer.Client client, long sn) throws JSONException {
        boolean found;
        synchronized (this) {
            Stored stored = this.messages.get(sn);
            found = null != stored && stored.involves(client.name);
            if (found) {
                stored.deletedBy.add(client.name);
                this.inbox(client.name).remove(sn);
            }
        }
        JSONObject data = new JSONObject();
        data.put("sn", sn);
        client.send(CubeServer.MESSAGING, CubeServer.answer("delete-ack", found ? 200 : 404, found ? "Ok" : "No message " + sn, data));
    }

    /** Messages the account took part in since the time, oldest first (the HTTP sync). */
    synchronized List<JSONObject> since(String account, long since) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (Stored stored : this.messages.values()) {
            if (stored.delivered && stored.involves(account) && !stored.deletedBy.contains(account) && stored.timestamp() > since) {
                list.add(this.copy(stored));
            }
        }
        return list;
    }

    /** Pins (top 1) or unpins a contact; the account's other connections hear "update-top". */
    private void updateTop(CubeServer.Client client, JSONObject param) throws JSONException {
        String name = param.optString("name", "");
        if (name.isEmpty()) {
            client.send(CubeServer.MESSAGING, CubeServer.answer("update-top-ack", 400, "No name", null));
            return;
        }
        int top = param.optInt("top", 0) != 0 ? 1 : 0;
        long now = System.currentTimeMillis();
        synchronized (this) {
            LinkedHashMap<String, Long> pins = this.tops.get(client.name);
            if (null == pins) {
                pins = new LinkedHashMap<>();
                this.tops.put(client.name, pins);
            }
            pins.remove(name);
            if (top == 1) {
                pins.put(name, now);
            }
        }
        JSONObject data = new JSONObject();
        data.put("name", name);
        data.put("top", top);
        data.put("topTimestamp", now);
        client.send(CubeServer.MESSAGING, CubeServer.answer("update-top-ack", 200, "Ok", data));
        for (CubeServer.Client other : this.server.connectionsOf(client.name)) {
            if (other != client) {
                ActionDialect push = new ActionDialect("update-top");
                push.appendParam("data", data);
                other.send(CubeServer.MESSAGING, push);
            }
        }
    }

    /** The account's pinned contacts, the newest pin first. */
    synchronized List<JSONObject> tops(String account) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        LinkedHashMap<String, Long> pins = this.tops.get(account);
        if (null != pins) {
            for (Map.Entry<String, Long> pin : pins.entrySet()) {
                list.add(0, new JSONObject().put("name", pin.getKey()).put("top", 1).put("topTimestamp", pin.getValue()));
            }
        }
        return list;
    }

    private JSONObject copy(Stored stored) throws JSONException {
        return new JSONObject(stored.json.toString());
    }
}
