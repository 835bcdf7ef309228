/*
 * Part of the REST stand-in (see RestServer): the mail accounts each user keeps on the app
 * server (the mail itself goes to the account's own mail servers). Add, list, update, choose the
 * default, delete, and the time of the last change that the app's sync compares.
 */
package standin.rest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.rest.AuthRoutes.BAD_REQUEST;
import static standin.rest.AuthRoutes.EXISTS;
import static standin.rest.AuthRoutes.NOT_FOUND;
import static standin.rest.AuthRoutes.fail;
import static standin.rest.AuthRoutes.ok;
import static standin.rest.RestServer.map;

class MailboxRoutes {

    static class Mailbox {
        long mailboxId;
        long userId;
        String mailboxName;
        String mailboxPwd;
        String senderName;
        String signature;
        String imap;
        String pop3;
        String smtp;
        long createTime;
        long updateTime;
        boolean isDefault;
    }

    private final RestServer server;
    private final Store store;
    private final AuthRoutes auth;
    private final Map<Long, Mailbox> mailboxes = new LinkedHashMap<>();
    private final Map<Long, Long> changed = new LinkedHashMap<>();

    MailboxRoutes(RestServer server, Store store, AuthRoutes auth) {
        this.server = server;
        this.store = store;
        this.auth = auth;
    }

    void register() {
        server.route("/mailbox/account/new", auth.authed(this::add));
        server.route("/mailbox/account/list", auth.authed((r, u) -> {
            List<Object> list = new ArrayList<>();
            for (Mailbox m : mailboxes.values()) {
                if (m.userId == u.userId) {
                    list.add(json(m));
                }
            }
            return ok(map("mailboxes", list));
        }));
        server.route("/mailbox/account/update", auth.authed(this::update));
        server.route("/mailbox/account/default", auth.authed((r, u) -> {
            Mailbox m = own(u, r.param("mailboxId"));
            if (m == null) {
                return fail(NOT_FOUND);
            }
            for (Mailbox other : mailboxes.values()) {
                if (other.userId == u.userId) {
                    other.isDefault = other == m;
                }
            }
            touch(m);
            return ok(map("mailbox", json(m)));
        }));
        server.route("/mailbox/account/del", auth.authed(this::delete));
        server.route("/mailbox/timestamp", auth.authed((r, u) ->
                ok(map("timestamp", changed.containsKey(u.userId) ? changed.get(u.userId) : 0L))));
    }

    /** The first account of a user becomes the default. */
    private Object add(RestServer.Request r, Store.User user) {
        String name = r.param("mailboxName");
        if (name == null || r.param("mailboxPwd") == null) {
            return fail(BAD_REQUEST);
        }
        boolean first = true;
        for (Mailbox m : mailboxes.values()) {
            if (m.userId == user.userId) {
                first = false;
                if (name.equalsIgnoreCase(m.mailboxName)) {
                    return fail(EXISTS);
                }
            }
        }
        Mailbox m = new Mailbox();
        m.mailboxId = store.nextId();
        m.userId = user.userId;
        m.mailboxName = name;
        m.mailboxPwd = r.param("mailboxPwd");
        m.imap = r.param("imap");
        m.pop3 = r.param("pop3");
        m.smtp = r.param("smtp");
        m.isDefault = first;
        m.createTime = System.currentTimeMillis();
        mailboxes.put(m.mailboxId, m);
        touch(m);
        return ok(map("mailbox", json(m)));
    }

    private Object update(RestServer.Request r, Store.User user) {
        Mailbox m = own(user, r.param("mailboxId"));
        if (m == null) {
            return fail(NOT_FOUND);
        }
        Map<String, String> p = r.params;
        if (p.containsKey("mailboxPwd")) {
            m.mailboxPwd = p.get("mailboxPwd");
        }
        if (p.containsKey("pop3")) {
            m.pop3 = p.get("pop3");
        }
        if (p.containsKey("imap")) {
            m.imap = p.get("imap");
        }
        if (p.containsKey("smtp")) {
            m.smtp = p.get("smtp");
        }
        if (p.containsKey("senderName")) {
            m.senderName = p.get("senderName");
        }
        if (p.containsKey("signature")) {
            m.signature = p.get("signature");
        }
        touch(m);
        return ok(map("mailbox", json(m)));
    }

    /** Deleting the default hands the role to the user's oldest remaining account. */
    private Object delete(RestServer.Request r, Store.User user) {
        Mailbox m = own(user, r.param("mailboxId"));
        if (m == null) {
            return fail(NOT_FOUND);
        }
        mailboxes.remove(m.mailboxId);
        if (m.isDefault) {
            for (Mailbox other : mailboxes.values()) {
                if (other.userId == user.userId) {
                    other.isDefault = true;
                    break;
                }
            }
        }
        changed.put(user.userId, System.currentTimeMillis());
        return ok(map("mailbox", json(m)));
    }

    private Mailbox own(Store.User user, String id) {
        Mailbox m = id == null ? null : mailboxes.get(AuthRoutes.parseId(id));
        return m != null && m.userId == user.userId ? m : null;
    }

    private void touch(Mailbox m) {
        m.updateTime = System.currentTimeMillis();
        changed.put(m.userId, m.updateTime);
    }

    private static Map<String, Object> json(Mailbox m) {
        return map("mailboxId", m.mailboxId, "mailboxName", m.mailboxName, "mailboxPwd", m.mailboxPwd,
                "senderName", m.senderName, "signature", m.signature, "imap", m.imap, "pop3", m.pop3,
                "smtp", m.smtp, "status", 0, "createTime", m.createTime, "updateTime", m.updateTime,
                "isDefault", m.isDefault, "type", m.imap != null ? "imap" : "pop3");
    }
}
