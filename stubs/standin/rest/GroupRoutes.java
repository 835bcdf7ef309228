/*
 * Part of the REST stand-in (see RestServer): groups. A group has an owner (memberRole 1),
 * managers (2) and members (0), a notice, per-member aliases and mute settings, and a switch that
 * makes joining need the owner's consent (confirmation). A member's name in the group
 * (memberRemark) is the alias, else the display name. Its Cube id ("g" and its number) names
 * it on the chat server. The owner can rename, transfer, dissolve; owner and managers add and
 * remove members.
 */
package standin.rest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static standin.rest.AuthRoutes.BAD_REQUEST;
import static standin.rest.AuthRoutes.FORBIDDEN;
import static standin.rest.AuthRoutes.NOT_FOUND;
import static standin.rest.AuthRoutes.fail;
import static standin.rest.AuthRoutes.ok;
import static standin.rest.RestServer.map;
import static standin.rest.ScheduleRoutes.ids;

class GroupRoutes {

    static class Member {
        long userId;
        String alias;
        long joinTime;
        long updateTimestamp;
        int mute;
    }

    static class Group {
        long groupId;
        String cube;
        long founderId;
        long masterId;
        String groupName;
        String face;
        String notice;
        long noticeTimestamp;
        long noticeUserId;
        int confirmation;
        long createTimestamp;
        long updateTimestamp;
        final List<Long> managers = new ArrayList<>();
        final Map<Long, Member> members = new TreeMap<>();
    }

    private final RestServer server;
    private final Store store;
    private final AuthRoutes auth;
    final Map<Long, Group> groups = new LinkedHashMap<>();

    GroupRoutes(RestServer server, Store store, AuthRoutes auth) {
        this.server = server;
        this.store = store;
        this.auth = auth;
    }

    void register() {
        server.route("/group/create", auth.authed(this::create));
        server.route("/group/get", auth.authed((r, u) -> {
            Group g = r.param("groupId") != null ? groups.get(AuthRoutes.parseId(r.param("groupId"))) : byCube(r.param("cube"));
            return g == null ? fail(NOT_FOUND) : ok(map("group", json(g, u)));
        }));
        server.route("/group/list", auth.authed(this::list));
        server.route("/group/info/by_ids", auth.authed((r, u) -> {
            List<Object> list = new ArrayList<>();
            for (String id : ids(r.param("groupIds"))) {
                Group g = groups.get(AuthRoutes.parseId(id));
                if (g != null) {
                    list.add(json(g, u));
                }
            }
            return ok(map("groups", list));
        }));
        server.route("/group/members/sign", auth.authed((r, u) -> {
            Group g = existing(r.param("groupId"));
            return g == null ? fail(NOT_FOUND) : ok(map("sign", sign(g)));
        }));
        server.route("/group/member/list", auth.authed(this::memberList));
        server.route("/group/member/batch_by_id", auth.authed((r, u) -> {
            Group g = existing(r.param("groupId"));
            if (g == null) {
                return fail(NOT_FOUND);
            }
            List<Object> list = new ArrayList<>();
            for (String id : ids(r.param("memberIds"))) {
                Member m = g.members.get(AuthRoutes.parseId(id));
                if (m != null) {
                    list.add(memberJson(g, m));
                }
            }
            return ok(map("groupId", g.groupId, "groupCube", g.cube, "members", list, "count", list.size(),
                    "total", g.members.size(), "nextUserId", 0));
        }));
        server.route("/group/member/by_id", auth.authed((r, u) ->
                oneMember(groups.get(AuthRoutes.parseId(r.param("groupId"))), AuthRoutes.parseId(r.param("memberId")))));
        server.route("/group/member/by_cube", auth.authed((r, u) -> {
            Store.User m = store.userByCube(r.param("memberCube"));
            return oneMember(byCube(r.param("groupCube")), m == null ? -1 : m.userId);
        }));
        server.route("/group/info/update", auth.authed(this::updateInfo));
        server.route("/group/manager/new", auth.authed((r, u) -> managers(r, u, true)));
        server.route("/group/manager/delete", auth.authed((r, u) -> managers(r, u, false)));
        server.route("/group/alias/update", auth.authed((r, u) -> {
            Group g = member(u, r.param("groupId"));
            long target = r.param("userId") == null ? u.userId : AuthRoutes.parseId(r.param("userId"));
            Member m = g == null ? null : g.members.get(target);
            if (m == null) {
                return fail(NOT_FOUND);
            }
            if (target != u.userId && role(g, u.userId) == 0) {
                return fail(FORBIDDEN);
            }
            m.alias = r.param("alias");
            m.updateTimestamp = now();
            touch(g);
            server.notice(g.members.keySet(), "updateMemberRemark", "sessionId", g.cube, "remark", m.alias, "operator", u.cube);
            return ok(map("group", json(g, u)));
        }));
        server.route("/group/members/timestamp", auth.authed((r, u) -> {
            Group g = existing(r.param("groupId"));
            if (g == null) {
                return fail(NOT_FOUND);
            }
            List<Object> list = new ArrayList<>();
            for (Member m : g.members.values()) {
                list.add(map("userId", m.userId, "updateTimestamp", m.updateTimestamp));
            }
            return ok(map("list", list));
        }));
        server.route("/group/transfer", auth.authed((r, u) -> {
            Group g = member(u, r.param("groupId"));
            long to = AuthRoutes.parseId(r.param("userId"));
            if (g == null || !g.members.containsKey(to)) {
                return fail(NOT_FOUND);
            }
            if (g.masterId != u.userId) {
                return fail(FORBIDDEN);
            }
            g.masterId = to;
            g.managers.remove(to);
            touch(g);
            server.notice(g.members.keySet(), "transferGroupMaster", "sessionId", g.cube, "oldMasterId", u.cube, "newMasterId", store.users.get(to).cube);
            return ok(map("group", json(g, u)));
        }));
        server.route("/group/delete", auth.authed((r, u) -> {
            Group g = member(u, r.param("groupId"));
            if (g == null) {
                return fail(NOT_FOUND);
            }
            if (g.masterId != u.userId) {
                return fail(FORBIDDEN);
            }
            groups.remove(g.groupId);
            server.notice(g.members.keySet(), "dismiss", "sessionId", g.cube, "inviter", u.cube);
            return ok(null);
        }));
        server.route("/group/quit", auth.authed((r, u) -> {
            Group g = member(u, r.param("groupId"));
            if (g == null) {
                return fail(NOT_FOUND);
            }
            if (g.masterId == u.userId) {
                return fail(FORBIDDEN);
            }
            g.members.remove(u.userId);
            g.managers.remove(u.userId);
            touch(g);
            server.notice(g.members.keySet(), "memberQuit", "sessionId", g.cube, "operator", u.cube, "userId", u.cube, "isSelfDismiss", false);
            server.notice(u, "memberQuit", "sessionId", g.cube, "operator", u.cube, "userId", u.cube, "isSelfDismiss", true);
            return ok(null);
        }));
        server.route("/group/members/delete", auth.authed((r, u) -> removeMembers(r, u, ids(r.param("memberIds")))));
        server.route("/group/member/delete", auth.authed((r, u) -> {
            List<String> one = new ArrayList<>();
            one.add(r.param("memberId"));
            return removeMembers(r, u, one);
        }));
        server.route("/group/mute_notifications/update", auth.authed((r, u) -> {
            Group g = member(u, r.param("groupId"));
            if (g == null) {
                return fail(NOT_FOUND);
            }
            Member m = g.members.get(u.userId);
            m.mute = Integer.parseInt(r.param("muteNotifications"));
            m.updateTimestamp = now();
            return ok(map("group", json(g, u)));
        }));
        server.route("/group/timestamp/all", auth.authed((r, u) -> {
            List<Object> list = new ArrayList<>();
            for (Group g : groups.values()) {
                if (g.members.containsKey(u.userId)) {
                    list.add(map("groupId", g.groupId, "updateTimestamp", g.updateTimestamp));
                }
            }
            return ok(map("list", list));
        }));
        server.route("/group/notice", auth.authed((r, u) -> {
            Group g = member(u, r.param("groupId"));
            return g == null ? fail(NOT_FOUND) : ok(map("notice", noticeJson(g)));
        }));
        server.route("/group/notice/update", auth.authed((r, u) -> {
            Group g = member(u, r.param("groupId"));
            if (g == null) {
                return fail(NOT_FOUND);
            }
            if (role(g, u.userId) == 0) {
                return fail(FORBIDDEN);
            }
            g.notice = r.param("content");
            g.noticeUserId = u.userId;
            g.noticeTimestamp = now();
            touch(g);
            server.notice(g.members.keySet(), "updateGroupNotice", "sessionId", g.cube, "newNotice", g.notice, "operator", u.cube);
            return ok(map("notice", noticeJson(g)));
        }));
        server.route("/group/qr/share", auth.authed((r, u) -> member(u, r.param("groupId")) == null ? fail(NOT_FOUND) : ok(null)));
    }

    /** members: the other users' ids; the caller becomes the owner. Named after its first members. */
    private Object create(RestServer.Request r, Store.User user) {
        List<String> ids = ids(r.param("members"));
        if (ids.isEmpty()) {
            return fail(BAD_REQUEST);
        }
        Group g = new Group();
        g.groupId = store.nextId();
        g.cube = "g" + g.groupId;
        g.founderId = user.userId;
        g.masterId = user.userId;
        g.createTimestamp = now();
        addMember(g, user.userId);
        StringBuilder name = new StringBuilder(user.displayName);
        for (String id : ids) {
            Store.User member = store.users.get(AuthRoutes.parseId(id));
            if (member != null && !g.members.containsKey(member.userId)) {
                addMember(g, member.userId);
                if (g.members.size() <= 3) {
                    name.append("、").append(member.displayName);
                }
            }
        }
        g.groupName = name.toString();
        groups.put(g.groupId, g);
        touch(g);
        server.notice(g.members.keySet(), "newGroup", "sessionId", g.cube, "name", g.groupName);
        return ok(map("group", json(g, user)));
    }

    private Object list(RestServer.Request r, Store.User user) {
        long since = r.param("timestamp") == null ? 0 : Long.parseLong(r.param("timestamp"));
        List<Object> created = new ArrayList<>();
        List<Object> joined = new ArrayList<>();
        List<Object> managed = new ArrayList<>();
        for (Group g : groups.values()) {
            if (!g.members.containsKey(user.userId) || g.updateTimestamp < since) {
                continue;
            }
            if (g.masterId == user.userId) {
                created.add(json(g, user));
            } else if (g.managers.contains(user.userId)) {
                managed.add(json(g, user));
            } else {
                joined.add(json(g, user));
            }
        }
        return ok(map("createGroup", created, "joinGroup", joined, "managerGroup", managed));
    }

    /** Pages by user id: members after nextUserId, fifty at most. */
    private Object memberList(RestServer.Request r, Store.User user) {
        Group g = existing(r.param("groupId"));
        if (g == null) {
            return fail(NOT_FOUND);
        }
        long after = r.param("nextUserId") == null ? 0 : Long.parseLong(r.param("nextUserId"));
        List<Object> list = new ArrayList<>();
        long next = 0;
        for (Member m : g.members.values()) {
            if (m.userId <= after) {
                continue;
            }
            if (list.size() == 50) {
                next = m.userId - 1;
                break;
            }
            list.add(memberJson(g, m));
        }
        return ok(map("groupId", g.groupId, "groupCube", g.cube, "members", list, "count", list.size(),
                "total", g.members.size(), "nextUserId", next));
    }

    private Object oneMember(Group g, long userId) {
        Member m = g == null ? null : g.members.get(userId);
        return m == null ? fail(NOT_FOUND) : ok(map("groupId", g.groupId, "groupCube", g.cube, "member", memberJson(g, m)));
    }

    private Object updateInfo(RestServer.Request r, Store.User user) {
        Group g = member(user, r.param("groupId"));
        if (g == null) {
            return fail(NOT_FOUND);
        }
        if (role(g, user.userId) == 0) {
            return fail(FORBIDDEN);
        }
        if (r.param("groupName") != null) {
            g.groupName = r.param("groupName");
            server.notice(g.members.keySet(), "updateGroupName", "sessionId", g.cube, "newName", g.groupName, "operator", user.cube);
        }
        if (r.param("confirm") != null) {
            g.confirmation = Integer.parseInt(r.param("confirm"));
        }
        touch(g);
        return ok(map("group", json(g, user)));
    }

    private Object managers(RestServer.Request r, Store.User user, boolean add) {
        Group g = member(user, r.param("groupId"));
        if (g == null) {
            return fail(NOT_FOUND);
        }
        if (g.masterId != user.userId) {
            return fail(FORBIDDEN);
        }
        for (String id : ids(r.param("managerIds"))) {
            long userId = AuthRoutes.parseId(id);
            if (add && g.members.containsKey(userId) && userId != g.masterId && !g.managers.contains(userId)) {
                g.managers.add(userId);
                server.notice(g.members.keySet(), "addGroupManager", "sessionId", g.cube, "addUserId", store.users.get(userId).cube, "operator", user.cube);
            } else if (!add && g.managers.remove(userId)) {
                server.notice(g.members.keySet(), "delGroupManager", "sessionId", g.cube, "cancelUserId", store.users.get(userId).cube, "operator", user.cube);
            }
        }
        touch(g);
        return ok(map("group", json(g, user)));
    }

    /** The owner removes anyone but himself; a manager removes plain members. */
    private Object removeMembers(RestServer.Request r, Store.User user, List<String> ids) {
        Group g = member(user, r.param("groupId"));
        if (g == null) {
            return fail(NOT_FOUND);
        }
        int myRole = role(g, user.userId);
        for (String id : ids) {
            long userId = AuthRoutes.parseId(id);
            int theirRole = role(g, userId);
            if (userId == g.masterId || myRole == 0 || (myRole == 2 && theirRole != 0)) {
                return fail(FORBIDDEN);
            }
        }
        List<Long> removed = new ArrayList<>();
        for (String id : ids) {
            g.members.remove(AuthRoutes.parseId(id));
            g.managers.remove(Long.valueOf(AuthRoutes.parseId(id)));
            removed.add(AuthRoutes.parseId(id));
        }
        touch(g);
        server.notice(g.members.keySet(), "delMember", "sessionId", g.cube, "mVsersJson", server.cubes(removed), "isSelfRemove", false, "operator", user.cube);
        server.notice(removed, "delMember", "sessionId", g.cube, "mVsersJson", server.cubes(removed), "isSelfRemove", true, "operator", user.cube);
        return ok(null);
    }

    /** Adds a member; used by the join flows too. */
    void addMember(Group g, long userId) {
        Member m = new Member();
        m.userId = userId;
        m.joinTime = now();
        m.updateTimestamp = m.joinTime;
        g.members.put(userId, m);
        touch(g);
    }

    /** 1 owner, 2 manager, 0 member (or not in the group). */
    static int role(Group g, long userId) {
        return g.masterId == userId ? 1 : g.managers.contains(userId) ? 2 : 0;
    }

    Group member(Store.User user, String groupId) {
        Group g = groupId == null ? null : groups.get(AuthRoutes.parseId(groupId));
        return g != null && g.members.containsKey(user.userId) ? g : null;
    }

    /** Any existing group: its members are shown to a user about to join it (a scanned code) too. */
    Group existing(String groupId) {
        return groupId == null ? null : groups.get(AuthRoutes.parseId(groupId));
    }

    Group byCube(String cube) {
        for (Group g : groups.values()) {
            if (g.cube.equals(cube)) {
                return g;
            }
        }
        return null;
    }

    private static String sign(Group g) {
        StringBuilder text = new StringBuilder();
        for (Member m : g.members.values()) {
            text.append(m.userId).append(':').append(m.updateTimestamp).append(';');
        }
        return Integer.toHexString(text.toString().hashCode());
    }

    Map<String, Object> json(Group g, Store.User viewer) {
        List<Object> digests = new ArrayList<>();
        for (Member m : g.members.values()) {
            digests.add(map("memberId", m.userId, "memberRemark", m.alias, "updateTimestamp", m.updateTimestamp));
        }
        Member self = g.members.get(viewer.userId);
        return map("groupId", g.groupId, "cube", g.cube, "founderId", g.founderId, "masterId", g.masterId,
                "groupName", g.groupName, "face", g.face, "largeFace", g.face, "smallFace", g.face,
                "notice", noticeJson(g),
                "selfConfig", self == null ? null : map("groupId", g.groupId, "userId", viewer.userId,
                        "configId", g.groupId + "-" + viewer.userId, "muteNotifications", self.mute,
                        "updateTime", self.updateTimestamp),
                "totalCount", g.members.size(), "createTimestamp", g.createTimestamp,
                "updateTimestamp", g.updateTimestamp, "managers", g.managers, "members", digests,
                "confirmation", g.confirmation, "delGroup", 0);
    }

    private static Map<String, Object> noticeJson(Group g) {
        return g.notice == null ? null : map("content", g.notice, "createTimestamp", g.noticeTimestamp,
                "updateUserId", g.noticeUserId, "updateTimestamp", g.noticeTimestamp);
    }

    private Map<String, Object> memberJson(Group g, Member m) {
        Store.User u = store.users.get(m.userId);
        Map<String, Object> json = AuthRoutes.userJson(u);
        json.put("groupId", g.groupId);
        json.put("groupCube", g.cube);
        json.put("memberRemark", m.alias != null ? m.alias : u.displayName);
        json.put("memberRole", role(g, m.userId));
        json.put("joinTime", m.joinTime);
        return json;
    }

    private static void touch(Group g) {
        g.updateTimestamp = now();
    }

    private static long now() {
        return System.currentTimeMillis();
    }
}
