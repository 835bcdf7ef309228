/*
 * Part of the REST stand-in (see RestServer): the people around a user. Address-book contacts
 * (v2: a name with phones and e-mail addresses, linked to the registered user they belong to),
 * friend and group applications with their answers, friends in categories, work conditions,
 * devices and per-chat mute settings.
 * Applications: type 0 asks to join a group, type 1 invites into one; friend applications carry
 * no group. state 1 waits, 2 accepted, 3 refused (the action of /v2/application/deal).
 * An invitation (userId the inviter, acceptUserId the invitee) waits for the invitee; where the
 * group needs verification his yes becomes a join request for the owner, whose answer is the
 * invitation's verifyState.
 * A contact not registered yet is chatted with through the cube "c" + contactId (/user/info/by_cube
 * gives it role 2); an invitation to it lasts a day (status 211, else 210).
 */
package standin.rest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static standin.rest.AuthRoutes.BAD_REQUEST;
import static standin.rest.AuthRoutes.EXISTS;
import static standin.rest.AuthRoutes.FORBIDDEN;
import static standin.rest.AuthRoutes.NOT_FOUND;
import static standin.rest.AuthRoutes.fail;
import static standin.rest.AuthRoutes.ok;
import static standin.rest.RestServer.map;
import static standin.rest.ScheduleRoutes.ids;

class SocialRoutes {

    /** An invitation's status: none or out of date (a new one may be sent), or sent within the day. */
    static final int NOT_INVITED = 210;
    static final int INVITED = 211;
    static final String CONTACT_CUBE = "c";
    static final int WAITING = 1;
    static final int ACCEPTED = 2;
    static final int REFUSED = 3;

    static class Contact {
        long contactId;
        long ownerId;
        long userId;
        String name;
        List<String> phones = new ArrayList<>();
        List<String> emails = new ArrayList<>();
        String remarkMessage;
        boolean isFriend;
        long categoryId;
        long createTimestamp;
        long updateTimestamp;
    }

    static class Category {
        long categoryId;
        long ownerId;
        String name;
        boolean isDefault;
    }

    static class Application {
        long id;
        int type;
        int state = WAITING;
        int verifyState;
        long userId;
        long acceptUserId;
        long groupId;
        long categoryId;
        long inviteId;
        long dealId;
        /** Of a join request made by agreeing to an invitation: that invitation (0 for others). */
        long invitation;
        String remark;
        String addition;
        long timestamp;
        long dealTimestamp;
        boolean read;
    }

    private final RestServer server;
    private final Store store;
    private final AuthRoutes auth;
    private final GroupRoutes groups;
    private final Gson gson = new Gson();
    private final Map<Long, Contact> contacts = new TreeMap<>();
    private final Map<Long, Category> categories = new LinkedHashMap<>();
    private final Map<Long, Application> applications = new TreeMap<>();
    private final Map<Long, Map<String, Object>> conditions = new LinkedHashMap<>();
    private final Map<String, Integer> chatMutes = new LinkedHashMap<>();
    private final Map<Long, Long> invitations = new LinkedHashMap<>();

    SocialRoutes(RestServer server, Store store, AuthRoutes auth, GroupRoutes groups) {
        this.server = server;
        this.store = store;
        this.auth = auth;
        this.groups = groups;
    }

    void register() {
        server.route("/v2/contacts/list", auth.authed(this::contactList));
        server.route("/v2/contacts/new", auth.authed(this::addContact));
        server.route("/v2/contacts/report", auth.authed(this::importContacts));
        server.route("/v2/contacts/update", auth.authed(this::updateContact));
        server.route("/v2/contacts/delete", auth.authed((r, u) -> {
            Contact c = own(u, r.param("contactId"));
            if (c == null) {
                return fail(NOT_FOUND);
            }
            contacts.remove(c.contactId);
            return ok(map("contactId", c.contactId));
        }));
        server.route("/v2/contacts/get/by_id", auth.authed((r, u) -> {
            Contact c = own(u, r.param("id"));
            // a user's id (a chat's avatar, a group member) names my contact of that friend
            c = c == null ? friendOf(u, AuthRoutes.parseId(r.param("id"))) : c;
            // not one of mine: a registered user by id (a profile a search opens)
            Store.User user = c == null ? store.users.get(AuthRoutes.parseId(r.param("id"))) : null;
            return c != null ? ok(contactJson(c)) : user == null ? fail(NOT_FOUND) : ok(map("user", AuthRoutes.userJson(user)));
        }));
        server.route("/v2/contacts/get/batch_by_id", auth.authed((r, u) -> {
            List<Object> list = new ArrayList<>();
            for (String id : ids(r.param("ids"))) {
                Contact c = own(u, id);
                if (c != null) {
                    list.add(contactJson(c));
                }
            }
            return ok(map("list", list));
        }));
        server.route("/v2/contacts/timestamp/all", auth.authed((r, u) -> {
            List<Object> list = new ArrayList<>();
            for (Contact c : mine(u)) {
                list.add(map("contactId", c.contactId, "updateTimestamp", c.updateTimestamp));
            }
            return ok(map("list", list));
        }));
        server.route("/v2/user/sign", auth.authed((r, u) -> ok(map("sign", map("sign", sign(u),
                "type", r.param("type") == null ? 1 : Integer.parseInt(r.param("type")), "masterId", u.userId)))));
        server.route("/user/sign", auth.authed((r, u) -> ok(map("sign", sign(u)))));
        server.route("/v2/contacts/invitation", auth.authed((r, u) -> r.param("email") == null ? fail(BAD_REQUEST) : ok(null)));

        server.route("/contacts/batch/info", auth.authed(this::v1List));
        server.route("/contacts/batch_by_id", auth.authed((r, u) -> {
            List<Object> list = new ArrayList<>();
            for (String id : ids(r.param("contactIds"))) {
                Contact c = own(u, id);
                if (c != null) {
                    list.add(v1Json(c));
                }
            }
            return ok(map("contacts", list, "totalCount", list.size()));
        }));
        server.route("/contacts/timestamp/all", auth.authed((r, u) -> {
            long since = r.param("updateTimestamp") == null ? 0 : Long.parseLong(r.param("updateTimestamp"));
            List<Object> list = new ArrayList<>();
            for (Contact c : mine(u)) {
                if (c.updateTimestamp >= since) {
                    list.add(map("contactId", c.contactId, "updateTimestamp", c.updateTimestamp));
                }
            }
            return ok(map("list", list));
        }));
        server.route("/contacts/delete", auth.authed((r, u) -> {
            Contact c = own(u, r.param("contactId"));
            if (c == null) {
                return fail(NOT_FOUND);
            }
            contacts.remove(c.contactId);
            return ok(v1Json(c));
        }));
        server.route("/contacts/remark", auth.authed((r, u) -> {
            Contact c = own(u, r.param("contactId"));
            if (c == null) {
                return fail(NOT_FOUND);
            }
            c.name = r.param("remark");
            touch(c);
            return ok(null);
        }));
        server.route("/user/info/by_cube", auth.authed(this::userByCube));
        server.route("/contacts/invitation", auth.authed((r, u) -> invitation(u, r.param("contactId"), true)));
        server.route("/contacts/invitation/status", auth.authed((r, u) -> invitation(u, r.param("contactId"), false)));

        server.route("/v2/application/new", auth.authed(this::apply));
        server.route("/application/group_add_members", auth.authed(this::invite));
        server.route("/v2/application/history", auth.authed((r, u) -> {
            List<Object> list = new ArrayList<>();
            for (Application a : applications.values()) {
                if (concerns(a, u)) {
                    a.read = a.read || a.acceptUserId == u.userId;
                    list.add(applicationJson(a, u));
                }
            }
            return ok(map("applications", list));
        }));
        server.route("/v2/application/deal", auth.authed(this::deal));
        server.route("/v2/application/delete", auth.authed((r, u) -> {
            Application a = applications.get(AuthRoutes.parseId(r.param("applicationId")));
            if (a == null || !concerns(a, u)) {
                return fail(NOT_FOUND);
            }
            applications.remove(a.id);
            return ok(null);
        }));
        server.route("/application/clear", auth.authed((r, u) -> {
            applications.values().removeIf(a -> concerns(a, u));
            return ok(null);
        }));
        server.route("/application/number/no_read", auth.authed((r, u) -> {
            int count = 0;
            Application latest = null;
            for (Application a : applications.values()) {
                if (a.state == WAITING && deciderOf(a) == u.userId) {
                    count++;
                    latest = a;
                }
            }
            return ok(map("tenant", map("noDealNum", count), "latest", latest == null ? null : applicationJson(latest, u)));
        }));

        server.route("/category/list", auth.authed((r, u) -> {
            List<Object> list = new ArrayList<>();
            for (Category c : categoriesOf(u)) {
                list.add(categoryJson(c, u, 0, Integer.MAX_VALUE));
            }
            return ok(map("categorys", list));
        }));
        server.route("/category/create", auth.authed((r, u) -> {
            if (r.param("categoryName") == null || r.param("categoryName").isEmpty()) {
                return fail(BAD_REQUEST);
            }
            Category c = newCategory(u, r.param("categoryName"), false);
            return ok(map("category", categoryJson(c, u, 0, Integer.MAX_VALUE)));
        }));
        server.route("/category/rename", auth.authed((r, u) -> {
            Category c = ownCategory(u, r.param("categoryId"));
            if (c == null) {
                return fail(NOT_FOUND);
            }
            c.name = r.param("categoryName");
            return ok(map("category", categoryJson(c, u, 0, Integer.MAX_VALUE)));
        }));
        server.route("/category/delete", auth.authed(this::deleteCategory));
        server.route("/category/move", auth.authed((r, u) -> {
            Contact friend = friendOf(u, AuthRoutes.parseId(r.param("userId")));
            Category target = ownCategory(u, r.param("targetCategoryId"));
            if (friend == null || target == null) {
                return fail(NOT_FOUND);
            }
            friend.categoryId = target.categoryId;
            touch(friend);
            return ok(null);
        }));
        server.route("/category/friends", auth.authed((r, u) -> {
            Category c = ownCategory(u, r.param("categoryId"));
            if (c == null) {
                return fail(NOT_FOUND);
            }
            long after = r.param("nextUserId") == null ? 0 : Long.parseLong(r.param("nextUserId"));
            int count = r.param("count") == null ? Integer.MAX_VALUE : Integer.parseInt(r.param("count"));
            return ok(categoryJson(c, u, after, count));
        }));
        server.route("/friend/list", auth.authed(this::friendList));
        server.route("/friend/delete", auth.authed((r, u) -> {
            long other = AuthRoutes.parseId(r.param("userId"));
            Contact mine = friendOf(u, other);
            if (mine == null) {
                return fail(NOT_FOUND);
            }
            unfriend(mine);
            Contact theirs = friendOf(store.users.get(other), u.userId);
            if (theirs != null) {
                unfriend(theirs);
            }
            server.notice(u, "delete", "userId", store.users.get(other).cube, "sessionId", u.cube);
            server.notice(store.users.get(other), "delete", "userId", u.cube, "sessionId", u.cube);
            return ok(map("user", AuthRoutes.userJson(store.users.get(other))));
        }));
        server.route("/friend/remark", auth.authed((r, u) -> {
            Contact friend = friendOf(u, AuthRoutes.parseId(r.param("userId")));
            if (friend == null) {
                return fail(NOT_FOUND);
            }
            if (r.param("remark") != null) {
                friend.name = r.param("remark");
            }
            if (r.param("remarkMessage") != null) {
                friend.remarkMessage = r.param("remarkMessage");
            }
            touch(friend);
            return ok(map("user", userJson(friend)));
        }));
        server.route("/friend/timestamp/all", auth.authed((r, u) -> {
            List<Object> list = new ArrayList<>();
            for (Contact c : mine(u)) {
                if (c.isFriend) {
                    list.add(map("userId", c.userId, "updateTimestamp", c.updateTimestamp));
                }
            }
            return ok(map("list", list));
        }));

        server.route("/user/condition/update", auth.authed((r, u) -> {
            Map<String, Object> condition = map("userId", u.userId, "updateTime", System.currentTimeMillis(),
                    "status", Integer.parseInt(r.param("condition")));
            conditions.put(u.userId, condition);
            return ok(map("condition", condition));
        }));
        server.route("/user/condition/batch_by_id", auth.authed((r, u) -> {
            List<Object> list = new ArrayList<>();
            for (String id : ids(r.param("userIds"))) {
                Map<String, Object> condition = conditions.get(AuthRoutes.parseId(id));
                if (condition != null) {
                    list.add(condition);
                }
            }
            return ok(map("conditions", list));
        }));
        server.route("/user/device/batch_by_id", auth.authed((r, u) -> {
            List<Object> list = new ArrayList<>();
            for (String id : ids(r.param("userIds"))) {
                Store.User user = store.users.get(AuthRoutes.parseId(id));
                if (user != null) {
                    boolean online = false;
                    for (Store.Session s : store.sessions.values()) {
                        online |= s.userId == user.userId;
                    }
                    list.add(map("userId", user.userId, "deviceType", 1, "network", 1, "cube", user.cube, "online", online));
                }
            }
            return ok(map("users", list));
        }));
        server.route("/user/notification/get", auth.authed((r, u) -> ok(map("setting", chatMute(u, r.param("cubeId"))))));
        server.route("/user/notification/update", auth.authed((r, u) -> {
            chatMutes.put(u.userId + "/" + r.param("cubeId"), Integer.parseInt(r.param("flag")));
            return ok(map("setting", chatMute(u, r.param("cubeId"))));
        }));
        server.route("/user/qr/share", auth.authed((r, u) -> {
            Store.User shared = store.users.get(AuthRoutes.parseId(r.param("userId")));
            if (shared == null) {
                return fail(NOT_FOUND);
            }
            // the user's QR card reaches each chosen chat from the one who shares it
            String card = gson.toJson(map("name", shared.displayName == null ? "" : shared.displayName, "face", shared.face == null ? "" : shared.face, "typ", "user_share_qr"));
            for (String to : ids(r.param("toUserCubes"))) {
                server.custom(u, "to", to, "user_share_qr", card);
            }
            for (String group : ids(r.param("toGroupCubes"))) {
                server.custom(u, "group", group, "user_share_qr", card);
            }
            return ok(null);
        }));
    }

    // ---- contacts ----

    private Object contactList(RestServer.Request r, Store.User user) {
        long after = r.param("nextContactId") == null ? 0 : Long.parseLong(r.param("nextContactId"));
        int count = r.param("count") == null ? Integer.MAX_VALUE : Integer.parseInt(r.param("count"));
        List<Contact> all = mine(user);
        List<Object> list = new ArrayList<>();
        long next = 0;
        long changed = 0;
        for (Contact c : all) {
            changed = Math.max(changed, c.updateTimestamp);
            if (c.contactId <= after || next != 0) {
                continue;
            }
            if (list.size() == count) {
                next = c.contactId - 1;
                continue;
            }
            list.add(contactJson(c));
        }
        return ok(map("count", list.size(), "total", all.size(), "nextContactId", next, "updateTimestamp", changed, "list", list));
    }

    private Object addContact(RestServer.Request r, Store.User user) {
        if (r.param("name") == null || (r.param("phone") == null && r.param("email") == null)) {
            return fail(BAD_REQUEST);
        }
        Contact c = newContact(user, r.param("name"), r.param("phone"), r.param("email"));
        c.remarkMessage = r.param("remarkMessage");
        return ok(map("contact", map("contactId", c.contactId, "createTimestamp", c.createTimestamp,
                "updateTimestamp", c.updateTimestamp, "name", c.name, "remarkMessage", c.remarkMessage,
                "remarkContacts", map("phone", c.phones, "emails", c.emails))));
    }

    /** contacts: a JSON array of {name, phones, emails, remarkMessage}. */
    private Object importContacts(RestServer.Request r, Store.User user) {
        List<Map<String, Object>> list = gson.fromJson(r.param("contacts"), new TypeToken<List<Map<String, Object>>>() { }.getType());
        if (list == null) {
            return fail(BAD_REQUEST);
        }
        for (Map<String, Object> item : list) {
            Contact c = newContact(user, (String) item.get("name"), null, null);
            c.phones = strings(item.get("phones"));
            c.emails = strings(item.get("emails"));
            c.remarkMessage = (String) item.get("remarkMessage");
            link(c);
        }
        return ok(null);
    }

    private Object updateContact(RestServer.Request r, Store.User user) {
        Contact c = own(user, r.param("contactId"));
        if (c == null) {
            return fail(NOT_FOUND);
        }
        // the app sends both fields and "" for the one it does not edit: an empty one keeps what is stored
        if (r.param("name") != null && !r.param("name").isEmpty()) {
            c.name = r.param("name");
        }
        if (r.param("phones") != null) {
            c.phones = ids(r.param("phones"));
        }
        if (r.param("emails") != null) {
            c.emails = ids(r.param("emails"));
        }
        if (r.param("remarkMessage") != null && !r.param("remarkMessage").isEmpty()) {
            c.remarkMessage = r.param("remarkMessage");
        }
        if (c.userId == 0) {
            link(c);
        }
        touch(c);
        return ok(contactJson(c));
    }

    private Contact newContact(Store.User owner, String name, String phone, String email) {
        Contact c = new Contact();
        c.contactId = store.nextId();
        c.ownerId = owner.userId;
        c.name = name;
        if (phone != null) {
            c.phones.add(phone);
        }
        if (email != null) {
            c.emails.add(email);
        }
        c.createTimestamp = System.currentTimeMillis();
        c.updateTimestamp = c.createTimestamp;
        contacts.put(c.contactId, c);
        link(c);
        return c;
    }

    /** Links a contact to the registered user one of its phones or addresses belongs to. */
    private void link(Contact c) {
        List<String> accounts = new ArrayList<>(c.phones);
        accounts.addAll(c.emails);
        for (String account : accounts) {
            Store.User user = store.userByAccount(account);
            if (user != null && user.userId != c.ownerId) {
                c.userId = user.userId;
                return;
            }
        }
    }

    /** v1: a page of contacts after nextContactId, count at most. */
    private Object v1List(RestServer.Request r, Store.User user) {
        long after = r.param("nextContactId") == null ? 0 : Long.parseLong(r.param("nextContactId"));
        int count = r.param("count") == null ? Integer.MAX_VALUE : Integer.parseInt(r.param("count"));
        List<Contact> all = mine(user);
        List<Object> list = new ArrayList<>();
        long next = 0;
        for (Contact c : all) {
            if (c.contactId <= after || next != 0) {
                continue;
            }
            if (list.size() == count) {
                next = c.contactId - 1;
                continue;
            }
            list.add(v1Json(c));
        }
        return ok(map("nextContactId", next, "totalCount", all.size(), "contacts", list));
    }

    /** An invitation to a contact who is not registered yet; it lasts a day. */
    private Object invitation(Store.User user, String contactId, boolean send) {
        Contact c = own(user, contactId);
        if (c == null) {
            return fail(NOT_FOUND);
        }
        if (send) {
            invitations.put(c.contactId, System.currentTimeMillis());
        }
        Long sent = invitations.get(c.contactId);
        long ttl = sent == null ? 0 : Math.max(0, sent + 24 * 3600 * 1000L - System.currentTimeMillis()) / 1000;
        Store.User registered = store.users.get(c.userId);
        // 210: none sent or expired, 211: one within its day, any other: the contact has registered
        return ok(map("invitation", map("status", registered != null ? 200 : ttl > 0 ? INVITED : NOT_INVITED, "ttl", ttl),
                "invitee", registered == null ? map("contactId", c.contactId, "cube", CONTACT_CUBE + c.contactId, "displayName", c.name)
                        : AuthRoutes.userJson(registered)));
    }

    /**
     * A user as the asking user sees them (isFriend), or a contact of theirs not registered yet,
     * reached by chat through the cube "c" + contactId (role 2).
     */
    private Object userByCube(RestServer.Request r, Store.User user) {
        String cube = r.param("cube");
        Store.User found = cube == null ? null : store.userByCube(cube);
        if (found != null) {
            Map<String, Object> json = AuthRoutes.userJson(found);
            json.put("isFriend", friendOf(user, found.userId) != null);
            return ok(json);
        }
        Contact c = cube != null && cube.startsWith(CONTACT_CUBE) ? own(user, cube.substring(CONTACT_CUBE.length())) : null;
        return c == null || store.users.get(c.userId) != null ? fail(NOT_FOUND)
                : ok(map("cube", cube, "displayName", c.name, "role", 2, "contactId", c.contactId));
    }

    private Map<String, Object> v1Json(Contact c) {
        Store.User user = store.users.get(c.userId);
        return map("contactId", c.contactId, "name", c.name, "remark", c.remarkMessage,
                "phone", c.phones.isEmpty() ? null : c.phones.get(0), "email", c.emails.isEmpty() ? null : c.emails.get(0),
                "isFriend", c.isFriend, "isRegistered", user != null, "userId", c.userId,
                "avatar", user == null ? null : user.face, "updateTimestamp", c.updateTimestamp);
    }

    // ---- applications ----

    /** userId: a friend request to that user; groupId: a request to join that group. */
    private Object apply(RestServer.Request r, Store.User user) {
        Application a = new Application();
        a.id = store.nextId();
        a.userId = user.userId;
        a.remark = r.param("remark");
        a.addition = r.param("message");
        a.categoryId = r.param("categoryId") == null ? 0 : AuthRoutes.parseId(r.param("categoryId"));
        a.timestamp = System.currentTimeMillis();
        if (r.param("groupId") != null) {
            GroupRoutes.Group g = groups.groups.get(AuthRoutes.parseId(r.param("groupId")));
            if (g == null) {
                return fail(NOT_FOUND);
            }
            if (g.members.containsKey(user.userId)) {
                return fail(EXISTS);
            }
            a.type = 0;
            a.groupId = g.groupId;
            a.acceptUserId = g.masterId;
            if (g.confirmation == 0) {
                admit(g, user, user);
                a.state = ACCEPTED;
                a.dealTimestamp = a.timestamp;
            } else {
                server.notice(store.users.get(g.masterId), "applyOrAgreeToGroup", "auditor", store.users.get(g.masterId).cube,
                        "userId", user.cube, "sessionId", g.cube, "reason", a.addition);
            }
        } else {
            Store.User target = store.users.get(AuthRoutes.parseId(r.param("userId")));
            if (target == null || target.userId == user.userId) {
                return fail(NOT_FOUND);
            }
            if (friendOf(user, target.userId) != null) {
                return fail(EXISTS);
            }
            a.acceptUserId = target.userId;
            server.notice(target, "apply", "sessionId", user.cube);
        }
        applications.put(a.id, a);
        return ok(null);
    }

    /** Each invitee is asked first (see deal). */
    private Object invite(RestServer.Request r, Store.User user) {
        GroupRoutes.Group g = groups.member(user, r.param("groupId"));
        if (g == null) {
            return fail(NOT_FOUND);
        }
        List<Object> list = new ArrayList<>();
        for (String id : ids(r.param("memberIds"))) {
            Store.User invitee = store.users.get(AuthRoutes.parseId(id));
            if (invitee == null || g.members.containsKey(invitee.userId)) {
                continue;
            }
            Application a = new Application();
            a.id = store.nextId();
            a.type = 1;
            a.groupId = g.groupId;
            a.userId = user.userId;
            a.acceptUserId = invitee.userId;
            a.inviteId = user.userId;
            a.timestamp = System.currentTimeMillis();
            server.notice(invitee, "inviteToGroup", "sessionId", g.cube, "inviter", user.cube, "userId", invitee.cube);
            applications.put(a.id, a);
            list.add(applicationJson(a, user));
        }
        return ok(map("applications", list));
    }

    private Object deal(RestServer.Request r, Store.User user) {
        Application a = applications.get(AuthRoutes.parseId(r.param("applicationId")));
        int action = r.param("action") == null ? 0 : Integer.parseInt(r.param("action"));
        if (a == null) {
            return fail(NOT_FOUND);
        }
        if (action != ACCEPTED && action != REFUSED) {
            return fail(BAD_REQUEST);
        }
        if (a.state != WAITING) {
            return fail(EXISTS);
        }
        if (deciderOf(a) != user.userId && !(a.type == 0 && a.groupId != 0 && GroupRoutes.role(groups.groups.get(a.groupId), user.userId) != 0)) {
            return fail(FORBIDDEN);
        }
        a.state = action;
        a.dealId = user.userId;
        a.dealTimestamp = System.currentTimeMillis();
        GroupRoutes.Group g = groups.groups.get(a.groupId);
        if (a.type == 1) {
            return answerInvitation(a, g, user);
        }
        Application invitation = applications.get(a.invitation);
        if (invitation != null) {
            invitation.verifyState = action;
            invitation.dealId = user.userId;
            invitation.dealTimestamp = a.dealTimestamp;
        }
        Store.User asking = store.users.get(a.userId);
        if (action == ACCEPTED) {
            if (a.groupId != 0) {
                if (g != null && !g.members.containsKey(a.userId)) {
                    admit(g, asking, user);
                }
            } else {
                befriend(store.users.get(a.userId), user, a.categoryId, a.remark);
                befriend(user, store.users.get(a.userId), 0, null);
                server.notice(asking, "agree", "userId", user.cube, "sessionId", user.cube);
                server.notice(user, "agree", "userId", asking.cube, "sessionId", user.cube);
            }
        } else if (g != null) {
            server.notice(asking, "refuseInviteToGroup", "sessionId", g.cube, "inviter", a.inviteId == 0 ? null : store.users.get(a.inviteId).cube, "userId", asking.cube);
        } else if (a.groupId == 0) {
            server.notice(asking, "refuse");
        }
        return ok(null);
    }

    /**
     * The invitee's answer. Where the inviter is the owner or a manager, or the group does not
     * confirm, his yes admits him; else it asks the owner with a join request naming the inviter.
     */
    private Object answerInvitation(Application a, GroupRoutes.Group g, Store.User invitee) {
        Store.User inviter = store.users.get(a.inviteId);
        if (a.state == REFUSED) {
            server.notice(inviter, "refuseInviteToGroup", "sessionId", g.cube, "inviter", inviter.cube, "userId", invitee.cube);
            return ok(null);
        }
        if (g.members.containsKey(invitee.userId)) {
            return ok(null);
        }
        if (GroupRoutes.role(g, inviter.userId) != 0 || g.confirmation == 0) {
            admit(g, invitee, inviter);
        } else {
            a.verifyState = WAITING;
            Application request = new Application();
            request.id = store.nextId();
            request.groupId = g.groupId;
            request.userId = invitee.userId;
            request.acceptUserId = g.masterId;
            request.inviteId = inviter.userId;
            request.invitation = a.id;
            request.timestamp = a.dealTimestamp;
            applications.put(request.id, request);
            Store.User owner = store.users.get(g.masterId);
            server.notice(owner, "applyOrAgreeToGroup", "auditor", owner.cube, "userId", invitee.cube, "sessionId", g.cube);
        }
        server.notice(inviter, "applyOrAgreeToGroup", "userId", invitee.cube, "sessionId", g.cube);
        return ok(null);
    }

    /** Adds the user to the group and tells its members, him too, who let him in. */
    private void admit(GroupRoutes.Group g, Store.User user, Store.User operator) {
        groups.addMember(g, user.userId);
        server.notice(g.members.keySet(), "addMember", "sessionId", g.cube, "mVsersJson", "[\"" + user.cube + "\"]", "operator", operator.cube);
    }

    /** Who answers: the asked user (an invitee too), or the owner of the group. */
    private long deciderOf(Application a) {
        if (a.groupId != 0 && a.type != 1) {
            GroupRoutes.Group g = groups.groups.get(a.groupId);
            return g == null ? 0 : g.masterId;
        }
        return a.acceptUserId;
    }

    /** A join request made by agreeing to an invitation concerns the owner alone. */
    private boolean concerns(Application a, Store.User user) {
        return a.invitation != 0 ? deciderOf(a) == user.userId : a.userId == user.userId || a.acceptUserId == user.userId || a.inviteId == user.userId
                || deciderOf(a) == user.userId;
    }

    private void befriend(Store.User owner, Store.User friend, long categoryId, String remark) {
        Contact c = null;
        for (Contact existing : mine(owner)) {
            if (existing.userId == friend.userId) {
                c = existing;
            }
        }
        if (c == null) {
            c = newContact(owner, remark != null && !remark.isEmpty() ? remark : friend.displayName, friend.mobile, friend.email);
            c.userId = friend.userId;
        }
        c.isFriend = true;
        Category category = categoryId == 0 ? null : ownCategory(owner, String.valueOf(categoryId));
        c.categoryId = category != null ? category.categoryId : defaultCategory(owner).categoryId;
        touch(c);
    }

    private void unfriend(Contact c) {
        c.isFriend = false;
        c.categoryId = 0;
        touch(c);
    }

    // ---- friends and categories ----

    private Object friendList(RestServer.Request r, Store.User user) {
        long after = r.param("nextUserId") == null ? 0 : Long.parseLong(r.param("nextUserId"));
        int count = r.param("count") == null ? Integer.MAX_VALUE : Integer.parseInt(r.param("count"));
        List<Contact> friends = new ArrayList<>();
        for (Contact c : mine(user)) {
            if (c.isFriend) {
                friends.add(c);
            }
        }
        friends.sort((a, b) -> Long.compare(a.userId, b.userId));
        List<Object> list = new ArrayList<>();
        long next = 0;
        long changed = 0;
        for (Contact c : friends) {
            changed = Math.max(changed, c.updateTimestamp);
            if (c.userId <= after || next != 0) {
                continue;
            }
            if (list.size() == count) {
                next = c.userId - 1;
                continue;
            }
            list.add(userJson(c));
        }
        return ok(map("updateTimestamp", changed, "count", list.size(), "totalCount", friends.size(),
                "nextUserId", next, "users", list));
    }

    private Object deleteCategory(RestServer.Request r, Store.User user) {
        Category c = ownCategory(user, r.param("categoryId"));
        if (c == null) {
            return fail(NOT_FOUND);
        }
        if (c.isDefault) {
            return fail(FORBIDDEN);
        }
        Category fallback = defaultCategory(user);
        for (Contact friend : mine(user)) {
            if (friend.categoryId == c.categoryId) {
                friend.categoryId = fallback.categoryId;
                touch(friend);
            }
        }
        categories.remove(c.categoryId);
        return ok(map("category", categoryJson(c, user, 0, 0)));
    }

    private List<Category> categoriesOf(Store.User user) {
        defaultCategory(user);
        List<Category> list = new ArrayList<>();
        for (Category c : categories.values()) {
            if (c.ownerId == user.userId) {
                list.add(c);
            }
        }
        return list;
    }

    private Category defaultCategory(Store.User user) {
        for (Category c : categories.values()) {
            if (c.ownerId == user.userId && c.isDefault) {
                return c;
            }
        }
        return newCategory(user, "我的好友", true);
    }

    private Category newCategory(Store.User user, String name, boolean isDefault) {
        Category c = new Category();
        c.categoryId = store.nextId();
        c.ownerId = user.userId;
        c.name = name;
        c.isDefault = isDefault;
        categories.put(c.categoryId, c);
        return c;
    }

    private Category ownCategory(Store.User user, String id) {
        defaultCategory(user);
        Category c = id == null ? null : categories.get(AuthRoutes.parseId(id));
        return c != null && c.ownerId == user.userId ? c : null;
    }

    private Map<String, Object> categoryJson(Category c, Store.User user, long after, int count) {
        List<Object> users = new ArrayList<>();
        int total = 0;
        long next = 0;
        for (Contact friend : mine(user)) {
            if (!friend.isFriend || friend.categoryId != c.categoryId) {
                continue;
            }
            total++;
            if (friend.userId <= after || next != 0) {
                continue;
            }
            if (users.size() == count) {
                next = friend.userId - 1;
                continue;
            }
            users.add(userJson(friend));
        }
        return map("categoryId", c.categoryId, "categoryName", c.name, "friendCount", total,
                "isDefaultCategory", c.isDefault, "totalCount", total, "count", users.size(), "nextUserId", next,
                "users", users);
    }

    // ---- helpers ----

    /** Changes whenever one of the user's contacts or a linked user changes. */
    private String sign(Store.User user) {
        StringBuilder text = new StringBuilder();
        for (Contact c : mine(user)) {
            Store.User linked = store.users.get(c.userId);
            text.append(c.contactId).append(':').append(c.updateTimestamp).append(':')
                    .append(linked == null ? 0 : linked.updateTimestamp).append(';');
        }
        return Integer.toHexString(text.toString().hashCode());
    }

    private List<Contact> mine(Store.User user) {
        List<Contact> list = new ArrayList<>();
        for (Contact c : contacts.values()) {
            if (c.ownerId == user.userId) {
                list.add(c);
            }
        }
        return list;
    }

    /** Those who have the user as their friend. */
    List<Long> friendsOf(Store.User user) {
        List<Long> list = new ArrayList<>();
        for (Contact c : contacts.values()) {
            if (c.isFriend && c.userId == user.userId) {
                list.add(c.ownerId);
            }
        }
        return list;
    }

    private Contact own(Store.User user, String id) {
        Contact c = id == null ? null : contacts.get(AuthRoutes.parseId(id));
        return c != null && c.ownerId == user.userId ? c : null;
    }

    private Contact friendOf(Store.User user, long friendId) {
        for (Contact c : mine(user)) {
            if (c.isFriend && c.userId == friendId) {
                return c;
            }
        }
        return null;
    }

    private Map<String, Object> chatMute(Store.User user, String cubeId) {
        Integer flag = chatMutes.get(user.userId + "/" + cubeId);
        return map("cubeId", AuthRoutes.parseId(cubeId), "masterId", user.userId, "flag", flag == null ? 0 : flag);
    }

    private Map<String, Object> contactJson(Contact c) {
        Store.User user = c.userId == 0 ? null : store.users.get(c.userId);
        return map("contact", map("name", c.name, "remarkMessage", c.remarkMessage, "role", user == null ? 0 : 1,
                "contactId", c.contactId, "updateTimestamp", c.updateTimestamp, "createTimestamp", c.createTimestamp,
                "isFriend", c.isFriend, "remarkContacts", map("emails", c.emails, "phones", c.phones)),
                "user", user == null ? null : AuthRoutes.userJson(user));
    }

    /** A friend as UserData.User: the registered user with this contact's remark and category. */
    private Map<String, Object> userJson(Contact c) {
        Map<String, Object> json = AuthRoutes.userJson(store.users.get(c.userId));
        Category category = categories.get(c.categoryId);
        json.put("remark", c.name);
        json.put("remarkMessage", c.remarkMessage);
        json.put("isFriend", c.isFriend);
        json.put("categoryId", c.categoryId);
        json.put("categoryName", category == null ? null : category.name);
        json.put("contactId", c.contactId);
        return json;
    }

    /**
     * A friend request or an invitation shows the viewer the other side: its applicant (or inviter),
     * or to the applicant the user asked (to the inviter the invitee).
     */
    private Map<String, Object> applicationJson(Application a, Store.User viewer) {
        Store.User other = store.users.get((a.groupId == 0 || a.type == 1) && a.userId == viewer.userId ? a.acceptUserId : a.userId);
        Store.User inviter = store.users.get(a.inviteId);
        Store.User dealer = store.users.get(a.dealId);
        GroupRoutes.Group g = groups.groups.get(a.groupId);
        return map("id", a.id, "type", a.type, "state", a.state, "verifyState", a.verifyState,
                "userId", a.userId, "userName", other == null ? null : other.displayName,
                "cube", other == null ? null : other.cube, "face", other == null ? null : other.face,
                "acceptUserId", a.acceptUserId, "inviteId", a.inviteId,
                "inviteName", inviter == null ? null : inviter.displayName, "remark", a.remark, "addition", a.addition,
                "categoryId", a.categoryId, "groupId", a.groupId,
                "groupInfo", g == null ? null : map("groupName", g.groupName, "groupId", g.groupId, "groupFace", g.face),
                "dealId", a.dealId, "dealName", dealer == null ? null : dealer.displayName,
                "managerName", dealer == null ? null : dealer.displayName,
                "timestamp", a.timestamp, "dealTimestamp", a.dealTimestamp);
    }

    @SuppressWarnings("unchecked")
    private static List<String> strings(Object value) {
        List<String> list = new ArrayList<>();
        if (value instanceof List) {
            for (Object item : (List<Object>) value) {
                list.add(String.valueOf(item));
            }
        }
        return list;
    }

    private static void touch(Contact c) {
        c.updateTimestamp = System.currentTimeMillis();
    }
}
