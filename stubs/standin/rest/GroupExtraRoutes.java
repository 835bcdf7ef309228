/*
 * Part of the REST stand-in (see RestServer): what a group keeps besides its members. Tasks
 * (published by a member for some members, each member completing it; starred per user), files
 * (registered after their upload to the chat server, renamed, moved, deleted, listed, their
 * download address the key they were registered with; deleted by their uploader, the owner or a manager) and each member's business card in the group.
 */
package standin.rest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import static standin.rest.AuthRoutes.BAD_REQUEST;
import static standin.rest.AuthRoutes.FORBIDDEN;
import static standin.rest.AuthRoutes.NOT_FOUND;
import static standin.rest.AuthRoutes.fail;
import static standin.rest.AuthRoutes.ok;
import static standin.rest.RestServer.map;
import static standin.rest.ScheduleRoutes.ids;

class GroupExtraRoutes {

    static class Task {
        long taskId;
        long groupId;
        long masterId;
        String taskName;
        String desc;
        long startTime;
        long endTime;
        long createTime;
        long updateTime;
        final Map<Long, Integer> members = new TreeMap<>();
        final Set<Long> starredBy = new TreeSet<>();
    }

    static class GroupFile {
        long fileId;
        long groupId;
        long uploaderId;
        String key;
        String fileName;
        String parentId;
        String fileMd5;
        long fileSize;
        long sn;
        long createTime;
        long updateTime;
        int downCount;
    }

    /** The space each group has for its files. */
    static final long GROUP_SPACE = 1L << 30;

    private final RestServer server;
    private final Store store;
    private final AuthRoutes auth;
    private final GroupRoutes groups;
    private final Map<Long, Task> tasks = new TreeMap<>();
    private final Map<Long, GroupFile> files = new TreeMap<>();
    private final Map<String, Map<String, Object>> cards = new LinkedHashMap<>();

    GroupExtraRoutes(RestServer server, Store store, AuthRoutes auth, GroupRoutes groups) {
        this.server = server;
        this.store = store;
        this.auth = auth;
        this.groups = groups;
    }

    void register() {
        server.route("/group/task/new", auth.authed(this::publish));
        server.route("/group/task/change", auth.authed(this::change));
        server.route("/group/task/add_member", auth.authed((r, u) -> members(r, u, true)));
        server.route("/group/task/del_member", auth.authed((r, u) -> members(r, u, false)));
        server.route("/group/task/member_complete", auth.authed((r, u) -> {
            Task t = task(u, r);
            if (t == null || !t.members.containsKey(u.userId)) {
                return fail(NOT_FOUND);
            }
            t.members.put(u.userId, t.members.get(u.userId) == 1 ? 0 : 1);
            touch(t);
            GroupRoutes.Group g = groups.groups.get(t.groupId);
            server.notice(g.members.keySet(), "compledeGroupTask", "sessionId", g.cube, "taskId", t.taskId);
            return ok(map("task", json(t, u)));
        }));
        server.route("/group/task/star", auth.authed((r, u) -> {
            Task t = task(u, r);
            if (t == null) {
                return fail(NOT_FOUND);
            }
            if (!t.starredBy.remove(u.userId)) {
                t.starredBy.add(u.userId);
            }
            touch(t);
            return ok(map("task", json(t, u)));
        }));
        server.route("/group/task/delete", auth.authed((r, u) -> {
            Task t = task(u, r);
            if (t == null) {
                return fail(NOT_FOUND);
            }
            if (!canManage(t, u)) {
                return fail(FORBIDDEN);
            }
            tasks.remove(t.taskId);
            return ok(map("task", json(t, u)));
        }));
        server.route("/group/task/by_id", auth.authed((r, u) -> {
            Task t = task(u, r);
            return t == null ? fail(NOT_FOUND) : ok(map("task", json(t, u)));
        }));
        server.route("/group/task/list", auth.authed(this::taskList));
        server.route("/group/task/batch_by_id", auth.authed((r, u) -> {
            List<Object> list = new ArrayList<>();
            for (String id : ids(r.param("taskIds"))) {
                Task t = tasks.get(AuthRoutes.parseId(id));
                if (t != null && groups.member(u, String.valueOf(t.groupId)) != null) {
                    list.add(json(t, u));
                }
            }
            return ok(map("nextTaskId", "0", "total", list.size(), "count", list.size(), "tasks", list));
        }));
        server.route("/group/task/timestamp/list", auth.authed((r, u) -> {
            if (groups.member(u, r.param("groupId")) == null) {
                return fail(NOT_FOUND);
            }
            List<Object> list = new ArrayList<>();
            for (Task t : tasks.values()) {
                if (t.groupId == AuthRoutes.parseId(r.param("groupId"))) {
                    list.add(map("taskId", String.valueOf(t.taskId), "updateTime", t.updateTime));
                }
            }
            return ok(map("tasks", list));
        }));

        server.route("/group/file/new", auth.authed(this::newFile));
        server.route("/group/file/change_name", auth.authed((r, u) -> {
            GroupFile f = file(u, r.param("groupId"), r.param("fileId"));
            if (f == null) {
                return fail(NOT_FOUND);
            }
            f.fileName = r.param("fileName");
            f.updateTime = now();
            return ok(map("file", json(f, u)));
        }));
        server.route("/group/folder/move", auth.authed((r, u) -> {
            GroupFile f = file(u, r.param("groupId"), r.param("fileId"));
            if (f == null) {
                return fail(NOT_FOUND);
            }
            f.parentId = r.param("parentId");
            f.updateTime = now();
            return ok(map("file", json(f, u)));
        }));
        server.route("/group/file/by_id", auth.authed((r, u) -> {
            GroupFile f = file(u, r.param("groupId"), r.param("fileId"));
            return f == null ? fail(NOT_FOUND) : ok(map("file", json(f, u)));
        }));
        server.route("/group/file/batch_by_id", auth.authed((r, u) -> fileList(r, u, false)));
        server.route("/group/file/down_url", auth.authed((r, u) -> fileList(r, u, true)));
        server.route("/group/file/delete", auth.authed(this::deleteFiles));
        server.route("/group/file/list", auth.authed(this::listFiles));
        server.route("/group/file/timestamp/list", auth.authed((r, u) -> {
            if (groups.member(u, r.param("groupId")) == null) {
                return fail(NOT_FOUND);
            }
            List<Object> list = new ArrayList<>();
            for (GroupFile f : groupFiles(AuthRoutes.parseId(r.param("groupId")))) {
                list.add(map("fileId", String.valueOf(f.fileId), "updateTime", f.updateTime));
            }
            return ok(map("total", list.size(), "nextId", "0", "files", list));
        }));
        server.route("/group/file/total", auth.authed((r, u) -> {
            if (groups.member(u, r.param("groupId")) == null) {
                return fail(NOT_FOUND);
            }
            long used = 0;
            long changed = 0;
            List<GroupFile> list = groupFiles(AuthRoutes.parseId(r.param("groupId")));
            for (GroupFile f : list) {
                used += f.fileSize;
                changed = Math.max(changed, f.updateTime);
            }
            return ok(map("total", map("id", r.param("groupId"), "groupId", AuthRoutes.parseId(r.param("groupId")),
                    "spaceSize", GROUP_SPACE, "useSpace", used, "fileCount", list.size(), "maxUpdateTime", changed)));
        }));

        server.route("/group/card/update", auth.authed((r, u) -> {
            if (groups.member(u, r.param("groupId")) == null) {
                return fail(NOT_FOUND);
            }
            long userId = r.param("userId") == null ? u.userId : AuthRoutes.parseId(r.param("userId"));
            if (userId != u.userId) {
                return fail(FORBIDDEN);
            }
            Map<String, Object> card = card(r.param("groupId"), userId);
            for (String field : new String[]{"name", "mobile", "email", "company", "job", "address"}) {
                if (r.param(field) != null) {
                    card.put(field, r.param(field));
                }
            }
            return ok(map("card", card));
        }));
        server.route("/group/card/by_id", auth.authed((r, u) -> groups.member(u, r.param("groupId")) == null
                ? fail(NOT_FOUND) : ok(map("card", card(r.param("groupId"), AuthRoutes.parseId(r.param("userId")))))));
        server.route("/group/card/batch_by_id", auth.authed((r, u) -> {
            if (groups.member(u, r.param("groupId")) == null) {
                return fail(NOT_FOUND);
            }
            List<String> users = ids(r.param("userIds"));
            return users.isEmpty() ? fail(BAD_REQUEST) : ok(map("card", card(r.param("groupId"), AuthRoutes.parseId(users.get(0)))));
        }));
    }

    // ---- tasks ----

    private Object publish(RestServer.Request r, Store.User user) {
        GroupRoutes.Group g = groups.member(user, r.param("groupId"));
        if (g == null) {
            return fail(NOT_FOUND);
        }
        if (r.param("taskName") == null || r.param("taskName").isEmpty()) {
            return fail(BAD_REQUEST);
        }
        Task t = new Task();
        t.taskId = store.nextId();
        t.groupId = g.groupId;
        t.masterId = user.userId;
        t.taskName = r.param("taskName");
        t.desc = r.param("desc");
        t.startTime = r.param("startTime") == null ? now() : Long.parseLong(r.param("startTime"));
        t.endTime = r.param("endTime") == null ? 0 : Long.parseLong(r.param("endTime"));
        t.createTime = now();
        for (String id : ids(r.param("memberIds"))) {
            if (g.members.containsKey(AuthRoutes.parseId(id))) {
                t.members.put(AuthRoutes.parseId(id), 0);
            }
        }
        tasks.put(t.taskId, t);
        touch(t);
        return ok(map("task", json(t, user)));
    }

    private Object change(RestServer.Request r, Store.User user) {
        Task t = task(user, r);
        if (t == null) {
            return fail(NOT_FOUND);
        }
        if (!canManage(t, user)) {
            return fail(FORBIDDEN);
        }
        if (r.param("taskName") != null) {
            t.taskName = r.param("taskName");
        }
        if (r.param("desc") != null) {
            t.desc = r.param("desc");
        }
        if (r.param("endTime") != null) {
            t.endTime = Long.parseLong(r.param("endTime"));
        }
        for (String id : ids(r.param("addMemberIds"))) {
            t.members.putIfAbsent(AuthRoutes.parseId(id), 0);
        }
        for (String id : ids(r.param("delMemberIds"))) {
            t.members.remove(AuthRoutes.parseId(id));
        }
        touch(t);
        return ok(map("task", json(t, user)));
    }

    private Object members(RestServer.Request r, Store.User user, boolean add) {
        Task t = task(user, r);
        if (t == null) {
            return fail(NOT_FOUND);
        }
        if (!canManage(t, user)) {
            return fail(FORBIDDEN);
        }
        for (String id : ids(r.param("memberIds"))) {
            if (add) {
                t.members.putIfAbsent(AuthRoutes.parseId(id), 0);
            } else {
                t.members.remove(AuthRoutes.parseId(id));
            }
        }
        touch(t);
        return ok(map("task", json(t, user)));
    }

    /** Newest first; nextTaskId "0" starts at the newest, count at most. */
    private Object taskList(RestServer.Request r, Store.User user) {
        GroupRoutes.Group g = groups.member(user, r.param("groupId"));
        if (g == null) {
            return fail(NOT_FOUND);
        }
        long before = r.param("nextTaskId") == null || "0".equals(r.param("nextTaskId")) ? Long.MAX_VALUE
                : Long.parseLong(r.param("nextTaskId"));
        int count = r.param("count") == null ? Integer.MAX_VALUE : Integer.parseInt(r.param("count"));
        List<Task> all = new ArrayList<>();
        for (Task t : tasks.values()) {
            if (t.groupId == g.groupId) {
                all.add(0, t);
            }
        }
        List<Object> list = new ArrayList<>();
        String next = "0";
        for (Task t : all) {
            if (t.taskId >= before) {
                continue;
            }
            if (list.size() == count) {
                next = String.valueOf(t.taskId + 1);
                break;
            }
            list.add(json(t, user));
        }
        return ok(map("nextTaskId", next, "total", all.size(), "count", list.size(), "tasks", list));
    }

    private Task task(Store.User user, RestServer.Request r) {
        Task t = r.param("taskId") == null ? null : tasks.get(AuthRoutes.parseId(r.param("taskId")));
        return t != null && groups.member(user, String.valueOf(t.groupId)) != null ? t : null;
    }

    /** The publisher, the group's owner and its managers. */
    private boolean canManage(Task t, Store.User user) {
        GroupRoutes.Group g = groups.groups.get(t.groupId);
        return t.masterId == user.userId || (g != null && GroupRoutes.role(g, user.userId) != 0);
    }

    private Map<String, Object> json(Task t, Store.User viewer) {
        List<Object> members = new ArrayList<>();
        for (Map.Entry<Long, Integer> m : t.members.entrySet()) {
            members.add(map("userId", m.getKey(), "complete", m.getValue()));
        }
        return map("taskId", String.valueOf(t.taskId), "groupId", t.groupId, "masterId", t.masterId,
                "taskName", t.taskName, "desc", t.desc, "startTime", t.startTime, "endTime", t.endTime,
                "createTime", t.createTime, "updateTime", t.updateTime,
                "isStar", t.starredBy.contains(viewer.userId) ? 1 : 0, "permission", canManage(t, viewer) ? 1 : 0,
                "taskMemberIds", members);
    }

    private static void touch(Task t) {
        t.updateTime = now();
    }

    // ---- files ----

    /** Registers a file already uploaded to the chat server under key. */
    private Object newFile(RestServer.Request r, Store.User user) {
        GroupRoutes.Group g = groups.member(user, r.param("groupId"));
        if (g == null) {
            return fail(NOT_FOUND);
        }
        if (r.param("key") == null || r.param("fileName") == null) {
            return fail(BAD_REQUEST);
        }
        GroupFile f = new GroupFile();
        f.fileId = store.nextId();
        f.groupId = g.groupId;
        f.uploaderId = user.userId;
        f.key = r.param("key");
        f.fileName = r.param("fileName");
        f.fileSize = r.param("fileSize") == null ? 0 : Long.parseLong(r.param("fileSize"));
        f.parentId = r.param("parentId");
        f.fileMd5 = r.param("fileMd5");
        f.sn = r.param("sn") == null ? 0 : Long.parseLong(r.param("sn"));
        f.createTime = now();
        f.updateTime = f.createTime;
        files.put(f.fileId, f);
        server.notice(g.members.keySet(), "groupFileAdd", "groupId", g.groupId, "userId", user.cube, "isRecall", false,
                "fileId", f.fileId);
        return ok(map("file", json(f, user)));
    }

    private Object fileList(RestServer.Request r, Store.User user, boolean countDownload) {
        if (groups.member(user, r.param("groupId")) == null) {
            return fail(NOT_FOUND);
        }
        List<Object> list = new ArrayList<>();
        for (String id : ids(r.param("fileIds"))) {
            GroupFile f = file(user, r.param("groupId"), id);
            if (f != null) {
                Map<String, Object> json = json(f, user);
                if (countDownload) {
                    f.downCount++;
                    // the chat server's file key is the address it serves the file at (see standin.cube.Messaging)
                    json.put("url", f.key);
                }
                list.add(json);
            }
        }
        return ok(map("total", list.size(), "nextId", "0", "files", list));
    }

    /** The uploader, the owner and the managers may delete. */
    private Object deleteFiles(RestServer.Request r, Store.User user) {
        GroupRoutes.Group g = groups.member(user, r.param("groupId"));
        if (g == null) {
            return fail(NOT_FOUND);
        }
        List<Object> deleted = new ArrayList<>();
        for (String id : ids(r.param("fileIds"))) {
            GroupFile f = file(user, r.param("groupId"), id);
            if (f == null) {
                continue;
            }
            if (f.uploaderId != user.userId && GroupRoutes.role(g, user.userId) == 0) {
                return fail(FORBIDDEN);
            }
            deleted.add(json(f, user));
        }
        for (String id : ids(r.param("fileIds"))) {
            GroupFile f = files.remove(AuthRoutes.parseId(id));
            if (f != null) {
                server.notice(g.members.keySet(), "groupFileDelete", "groupId", g.groupId, "userId", user.cube,
                        "documentId", f.fileId, "documentName", f.fileName, "documentSize", f.fileSize);
            }
        }
        return ok(map("total", deleted.size(), "nextId", "0", "files", deleted));
    }

    /** Newest first; nextId "0" starts at the newest, count at most. */
    private Object listFiles(RestServer.Request r, Store.User user) {
        if (groups.member(user, r.param("groupId")) == null) {
            return fail(NOT_FOUND);
        }
        long before = r.param("nextId") == null || "0".equals(r.param("nextId")) ? Long.MAX_VALUE : Long.parseLong(r.param("nextId"));
        int count = r.param("count") == null ? Integer.MAX_VALUE : Integer.parseInt(r.param("count"));
        List<GroupFile> all = groupFiles(AuthRoutes.parseId(r.param("groupId")));
        List<Object> list = new ArrayList<>();
        String next = "0";
        for (int i = all.size() - 1; i >= 0; i--) {
            GroupFile f = all.get(i);
            if (f.fileId >= before) {
                continue;
            }
            if (list.size() == count) {
                next = String.valueOf(f.fileId + 1);
                break;
            }
            list.add(json(f, user));
        }
        return ok(map("total", all.size(), "nextId", next, "files", list));
    }

    private List<GroupFile> groupFiles(long groupId) {
        List<GroupFile> list = new ArrayList<>();
        for (GroupFile f : files.values()) {
            if (f.groupId == groupId) {
                list.add(f);
            }
        }
        return list;
    }

    private GroupFile file(Store.User user, String groupId, String fileId) {
        GroupFile f = fileId == null ? null : files.get(AuthRoutes.parseId(fileId));
        return f != null && groupId != null && f.groupId == AuthRoutes.parseId(groupId)
                && groups.member(user, groupId) != null ? f : null;
    }

    /** permission 0x10: the viewer may delete the file (its uploader, the owner, a manager). */
    private Map<String, Object> json(GroupFile f, Store.User viewer) {
        Store.User uploader = store.users.get(f.uploaderId);
        boolean deletes = f.uploaderId == viewer.userId || GroupRoutes.role(groups.groups.get(f.groupId), viewer.userId) != 0;
        return map("fileId", String.valueOf(f.fileId), "fileMd5", f.fileMd5, "fileKey", f.key, "fileName", f.fileName,
                "parentId", f.parentId, "groupId", f.groupId, "module", 0, "permission", deletes ? 0x10 : 0, "downCount", f.downCount,
                "fileSize", f.fileSize, "sn", f.sn, "createTime", f.createTime, "updateTime", f.updateTime,
                "uploader", map("id", f.uploaderId, "name", uploader == null ? null : uploader.displayName));
    }

    // ---- cards ----

    private Map<String, Object> card(String groupId, long userId) {
        String id = userId + "_" + groupId;
        Map<String, Object> card = cards.get(id);
        if (card == null) {
            Store.User user = store.users.get(userId);
            card = map("groupCardId", id + "_" + userId, "cardId", userId, "groupId", AuthRoutes.parseId(groupId),
                    "userId", userId, "name", user == null ? null : user.displayName,
                    "mobile", user == null ? null : user.mobile, "email", user == null ? null : user.email,
                    "company", user == null ? null : user.company, "job", user == null ? null : user.job);
            cards.put(id, card);
        }
        return card;
    }

    private static long now() {
        return System.currentTimeMillis();
    }
}
