/*
 * Part of the REST stand-in (see RestServer): each user's schedules. Create, update, delete,
 * mark done, the lists by time span, day and key that the calendar and its sync read, and
 * sharing: a share link names the schedule by an opaque id, and forwarding it counts a share of
 * that schedule (the app calls it for each share it sends; nothing is copied). A schedule created
 * without a reminder gets remind type 0, "no reminder", the first entry every reader looks up.
 */
package standin.rest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static standin.rest.AuthRoutes.BAD_REQUEST;
import static standin.rest.AuthRoutes.NOT_FOUND;
import static standin.rest.AuthRoutes.fail;
import static standin.rest.AuthRoutes.ok;
import static standin.rest.RestServer.map;

class ScheduleRoutes {

    static class Schedule {
        long scheId;
        long userId;
        String content;
        long startTimestamp;
        long endTimestamp;
        long createTimestamp;
        long updateTimestamp;
        List<Integer> remindType = new ArrayList<>();
        int status;
        String enc;
        int forwards;
    }

    private final RestServer server;
    private final Store store;
    private final AuthRoutes auth;
    private final Map<Long, Schedule> schedules = new TreeMap<>();
    private final Map<String, Long> shared = new LinkedHashMap<>();

    ScheduleRoutes(RestServer server, Store store, AuthRoutes auth) {
        this.server = server;
        this.store = store;
        this.auth = auth;
    }

    void register() {
        server.route("/schedule/new", auth.authed(this::create));
        server.route("/schedule/update", auth.authed(this::update));
        server.route("/schedule/delete", auth.authed((r, u) -> {
            Schedule s = own(u, r.param("scheId"));
            if (s == null) {
                return fail(NOT_FOUND);
            }
            schedules.remove(s.scheId);
            return ok(map("schedule", json(s)));
        }));
        server.route("/schedule/info/by_id", auth.authed(this::byId));
        server.route("/schedule/status/mark", auth.authed((r, u) -> {
            Schedule s = own(u, r.param("scheId"));
            if (s == null) {
                return fail(NOT_FOUND);
            }
            s.status = r.param("status") == null ? 1 : Integer.parseInt(r.param("status"));
            s.updateTimestamp = now();
            return ok(map("schedule", json(s)));
        }));
        server.route("/schedule/timestamp/list", auth.authed(this::idList));
        server.route("/schedule/timestamp/day", auth.authed((r, u) -> ok(map("list", perDay(u, r, false)))));
        server.route("/schedule/count/day", auth.authed((r, u) -> ok(map("list", perDay(u, r, true)))));
        server.route("/schedule/info/list", auth.authed(this::listByTime));
        server.route("/schedule/info/batch_by_id", auth.authed((r, u) -> {
            List<Object> list = new ArrayList<>();
            for (String id : ids(r.param("scheIds"))) {
                Schedule s = own(u, id);
                if (s != null) {
                    list.add(json(s));
                }
            }
            return ok(map("count", list.size(), "total", list.size(), "schedules", list));
        }));
        server.route("/schedule/search", auth.authed(this::search));
        server.route("/schedule/url/get", auth.authed((r, u) -> {
            Schedule s = own(u, r.param("scheId"));
            if (s == null) {
                return fail(NOT_FOUND);
            }
            if (s.enc == null) {
                s.enc = store.newToken();
                shared.put(s.enc, s.scheId);
            }
            return ok(map("url", server.getBaseUrl() + "schedule/info/" + s.enc));
        }));
        server.route("/schedule/forward", auth.authed(this::forward));
    }

    private Object create(RestServer.Request r, Store.User user) {
        if (r.param("content") == null || r.param("startTime") == null) {
            return fail(BAD_REQUEST);
        }
        Schedule s = new Schedule();
        s.scheId = store.nextId();
        s.userId = user.userId;
        s.createTimestamp = now();
        apply(s, r);
        if (s.remindType.isEmpty()) {
            s.remindType.add(0);
        }
        schedules.put(s.scheId, s);
        return ok(map("schedule", json(s)));
    }

    private Object update(RestServer.Request r, Store.User user) {
        Schedule s = own(user, r.param("scheId"));
        if (s == null) {
            return fail(NOT_FOUND);
        }
        apply(s, r);
        return ok(map("schedule", json(s)));
    }

    private void apply(Schedule s, RestServer.Request r) {
        if (r.param("content") != null) {
            s.content = r.param("content");
        }
        if (r.param("startTime") != null) {
            s.startTimestamp = Long.parseLong(r.param("startTime"));
        }
        if (r.param("endTime") != null) {
            s.endTimestamp = Long.parseLong(r.param("endTime"));
        }
        if (r.param("remindType") != null) {
            s.remindType = new ArrayList<>();
            for (String type : ids(r.param("remindType"))) {
                s.remindType.add(Integer.parseInt(type));
            }
        }
        s.updateTimestamp = now();
    }

    /** By the owner's scheId, or by the opaque id of a share link. */
    private Object byId(RestServer.Request r, Store.User user) {
        Schedule s = own(user, r.param("scheId"));
        if (s == null && r.param("scheIdEnc") != null) {
            Long id = shared.get(r.param("scheIdEnc"));
            s = id == null ? null : schedules.get(id);
        }
        return s == null ? fail(NOT_FOUND) : ok(map("schedule", json(s)));
    }

    private Object forward(RestServer.Request r, Store.User user) {
        Long id = shared.get(r.param("scheIdEnc"));
        Schedule source = id == null ? null : schedules.get(id);
        if (source == null) {
            return fail(NOT_FOUND);
        }
        source.forwards++;
        return ok(null);
    }

    private Object idList(RestServer.Request r, Store.User user) {
        long start = Long.parseLong(r.param("startTime"));
        long end = Long.parseLong(r.param("endTime"));
        List<Object> list = new ArrayList<>();
        for (Schedule s : inSpan(user, start, end)) {
            list.add(map("scheId", s.scheId, "updateTimestamp", s.updateTimestamp));
        }
        return ok(map("total", list.size(), "startTimestamp", start, "endTimestamp", end, "list", list));
    }

    /** One entry a day (yyyy-MM-dd of the start): how many, or the latest change. */
    private List<Object> perDay(Store.User user, RestServer.Request r, boolean count) {
        Map<String, long[]> days = new TreeMap<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        for (Schedule s : inSpan(user, Long.parseLong(r.param("startTime")), Long.parseLong(r.param("endTime")))) {
            long[] day = days.get(format.format(new Date(s.startTimestamp)));
            if (day == null) {
                day = new long[2];
                days.put(format.format(new Date(s.startTimestamp)), day);
            }
            day[0]++;
            day[1] = Math.max(day[1], s.updateTimestamp);
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, long[]> day : days.entrySet()) {
            list.add(count ? map("day", day.getKey(), "count", day.getValue()[0])
                    : map("day", day.getKey(), "updateTimestamp", day.getValue()[1]));
        }
        return list;
    }

    /** Pages by scheId: those after nextScheId, changed at or after updateTimestamp, count at most. */
    private Object listByTime(RestServer.Request r, Store.User user) {
        List<Schedule> span = inSpan(user, Long.parseLong(r.param("startTime")), Long.parseLong(r.param("endTime")));
        long after = r.param("nextScheId") == null ? 0 : Long.parseLong(r.param("nextScheId"));
        long changed = r.param("updateTimestamp") == null ? 0 : Long.parseLong(r.param("updateTimestamp"));
        return page(span, after, changed, r.param("count"));
    }

    private Object search(RestServer.Request r, Store.User user) {
        List<Schedule> found = new ArrayList<>();
        String key = r.param("key");
        for (Schedule s : schedules.values()) {
            if (s.userId == user.userId && key != null && s.content != null && s.content.contains(key)) {
                found.add(s);
            }
        }
        long after = r.param("nextScheId") == null ? 0 : Long.parseLong(r.param("nextScheId"));
        return page(found, after, 0, r.param("count"));
    }

    private Object page(List<Schedule> all, long after, long changed, String count) {
        int max = count == null ? Integer.MAX_VALUE : Integer.parseInt(count);
        List<Object> page = new ArrayList<>();
        long next = 0;
        for (Schedule s : all) {
            if (s.scheId <= after || s.updateTimestamp < changed) {
                continue;
            }
            if (page.size() == max) {
                next = s.scheId - 1;
                break;
            }
            page.add(json(s));
        }
        return ok(map("count", page.size(), "total", all.size(), "nextScheId", next, "schedules", page));
    }

    private List<Schedule> inSpan(Store.User user, long start, long end) {
        List<Schedule> list = new ArrayList<>();
        for (Schedule s : schedules.values()) {
            long stop = s.endTimestamp > 0 ? s.endTimestamp : s.startTimestamp;
            if (s.userId == user.userId && s.startTimestamp <= end && stop >= start) {
                list.add(s);
            }
        }
        return list;
    }

    private Schedule own(Store.User user, String id) {
        Schedule s = id == null ? null : schedules.get(AuthRoutes.parseId(id));
        return s != null && s.userId == user.userId ? s : null;
    }

    private static Map<String, Object> json(Schedule s) {
        return map("scheId", s.scheId, "content", s.content, "startTimestamp", s.startTimestamp,
                "endTimestamp", s.endTimestamp, "createTimestamp", s.createTimestamp,
                "updateTimestamp", s.updateTimestamp, "remindType", s.remindType, "status", s.status);
    }

    /** "1,2", "[1,2]" or "[\"1\",\"2\"]": the ids in order. */
    static List<String> ids(String text) {
        List<String> ids = new ArrayList<>();
        if (text != null) {
            for (String id : text.replaceAll("[\\[\\]\"\\s]", "").split(",")) {
                if (!id.isEmpty()) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    private static long now() {
        return System.currentTimeMillis();
    }
}
