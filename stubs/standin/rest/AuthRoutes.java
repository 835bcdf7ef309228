/*
 * Part of the REST stand-in (see RestServer): the app server's accounts. Registration by mobile
 * (with the code it sends) or by e-mail (with the activation link it sends), login by password or
 * by token, token refresh, logout, passwords, bindings, the user's own profile and lookups of
 * other users. Replies are ResultData: {"code": 200, "data": {...}}; 401 means the token is not
 * (or no longer) valid, 429 that a code was asked for again within a minute, 412 that an unbinding
 * would leave no way to log in, other codes say what was refused.
 */
package standin.rest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.rest.RestServer.map;

class AuthRoutes {

    static final int OK = 200;
    static final int BAD_REQUEST = 400;
    static final int TOKEN_INVALID = 401;
    static final int FORBIDDEN = 403;
    static final int NOT_FOUND = 404;
    static final int EXISTS = 409;
    static final int ONLY_LOGIN_WAY = 412;
    static final int SENT_OFTEN = 429;

    private static final int TOKEN_SECONDS = 7 * 24 * 3600;

    private final RestServer server;
    private final Store store;
    /** The server whose address a user's QR code link names (the static user replies have none of their own). */
    private static RestServer qrServer;

    AuthRoutes(RestServer server, Store store) {
        this.server = server;
        this.store = store;
        qrServer = server;
    }

    static Map<String, Object> ok(Object data) {
        return map("code", OK, "data", data == null ? map() : data);
    }

    static Map<String, Object> fail(int code) {
        return map("code", code, "data", map());
    }

    /** A route that needs a valid token. */
    interface UserRoute {
        Object handle(RestServer.Request request, Store.User user) throws Exception;
    }

    RestServer.Route authed(final UserRoute route) {
        return request -> {
            synchronized (store) {
                Store.User user = store.userOf(request.param("token"));
                return user == null ? fail(TOKEN_INVALID) : route.handle(request, user);
            }
        };
    }

    RestServer.Route open(final RestServer.Route route) {
        return request -> {
            synchronized (store) {
                return route.handle(request);
            }
        };
    }

    void register() {
        server.route("/auth/reset/check_account", open(this::checkAccount));
        server.route("/auth/register/verification", open(r -> sendCodeToNew(r.param("mobile"))));
        server.route("/auth/register/mobile", open(this::registerMobile));
        server.route("/auth/register/email", open(this::registerEmail));
        server.route("/auth/register/email/activation_link", open(this::activationLink));
        server.route("/auth/register/email/activate", open(this::activate));
        server.route("/auth/login", open(this::login));
        server.route("/auth/login/token", open(this::loginByToken));
        server.route("/auth/token/refresh", authed(this::refresh));
        server.route("/auth/logout", authed((r, u) -> {
            server.notice(u, "loginOut", "otherPlat", store.sessions.remove(r.param("token")).plat);
            return ok(null);
        }));
        server.route("/auth/remotely/logout", authed(this::remotelyLogout));
        server.route("/auth/reset/send_mobile", open(r -> sendCodeToKnown(r.param("mobile"))));
        server.route("/auth/reset/send_email", open(r -> sendCodeToKnown(r.param("email"))));
        server.route("/auth/reset/mobile", open(this::resetByMobile));
        server.route("/auth/check_pwd", authed((r, u) -> u.pwd.equals(r.param("pwd")) ? ok(null) : fail(BAD_REQUEST)));
        server.route("/auth/update_pwd", authed(this::updatePwd));
        // to the new number, or to the user's own bound number before a change or an unbinding
        server.route("/auth/binding/verification", authed((r, u) -> u.mobile != null && u.mobile.equals(r.param("mobile"))
                ? sendCodeToKnown(u.mobile) : sendCodeToNew(r.param("mobile"))));
        server.route("/auth/binding/mobile/check", authed((r, u) ->
                store.useCode(u.mobile, r.param("code")) ? ok(null) : fail(BAD_REQUEST)));
        server.route("/auth/binding/mobile", authed(this::bindMobile));
        server.route("/auth/unbinding/mobile", authed(this::unbindMobile));
        server.route("/auth/binding/email", authed(this::bindEmail));
        server.route("/auth/fix_binding/email", authed((r, u) -> sendCodeToKnown(u.email)));
        server.route("/auth/unbinding/email", authed(this::unbindEmail));
        server.route("/user/dn/check", authed((r, u) ->
                ok(map("userId", u.userId, "modified", u.nicknameModified, "timestamp", u.updateTimestamp))));
        server.route("/user/info/update", authed(this::updateInfo));
        server.route("/user/summary/by_email", open(r -> summary(store.userByAccount(r.param("email")))));
        server.route("/user/summary/by_mobile", open(r -> summary(store.userByAccount(r.param("mobile")))));
        server.route("/user/info/by_id", authed((r, u) -> userOrMissing(store.users.get(parseId(r.param("id"))))));
        // /user/info/by_cube is SocialRoutes': it tells friends and contacts not registered yet
        server.route("/user/info/batch_by_id", authed((r, u) -> ok(map("users", usersByIds(r.param("ids"), false)))));
        server.route("/user/info/batch_by_cube", authed((r, u) -> ok(map("users", usersByIds(r.param("cubes"), true)))));
        server.route("/user/search/by_key", authed(this::search));
        server.route("/user/online/list", authed(this::onlineList));
        server.route("/system/notification/get", authed((r, u) -> ok(map("notification", notification(u)))));
        server.route("/system/notification/update", authed((r, u) -> {
            // one switch a call (its name and true/false), or the do-not-disturb interval
            for (String key : new String[]{"isNewMessageAlert", "isNotDisturb", "isShowFull", "isSound", "isVibrate"}) {
                if (r.param(key) != null) {
                    notification(u).put(key, Boolean.parseBoolean(r.param(key)));
                }
            }
            if (r.param("notDisturbInterval") != null) {
                notification(u).put("notDisturbInterval", r.param("notDisturbInterval"));
            }
            return ok(null);
        }));
        server.route("/feedback/new_feedback", authed((r, u) -> {
            store.feedback.add(u.userId + ": " + r.param("content"));
            return ok(null);
        }));
    }

    /** type 1: a mobile number, type 2: an e-mail address. */
    private Object checkAccount(RestServer.Request r) {
        Store.User user = store.userByAccount(r.param("key"));
        boolean exists = user != null && ("1".equals(r.param("type")) ? r.param("key").equals(user.mobile)
                : r.param("key").equals(user.email));
        return ok(map("isExist", exists));
    }

    private Object sendCodeToNew(String account) {
        if (account == null || account.isEmpty()) {
            return fail(BAD_REQUEST);
        }
        if (store.userByAccount(account) != null) {
            return fail(EXISTS);
        }
        return store.sendCode(account) == null ? fail(SENT_OFTEN) : ok(null);
    }

    private Object sendCodeToKnown(String account) {
        if (account == null || store.userByAccount(account) == null) {
            return fail(NOT_FOUND);
        }
        return store.sendCode(account) == null ? fail(SENT_OFTEN) : ok(null);
    }

    private Object registerMobile(RestServer.Request r) {
        String mobile = r.param("mobile");
        if (store.userByAccount(mobile) != null) {
            return fail(EXISTS);
        }
        if (!store.useCode(mobile, r.param("code"))) {
            return fail(BAD_REQUEST);
        }
        store.newUser(mobile, null, r.param("pwd"));
        return ok(null);
    }

    /** The account waits for its activation link, which goes to the address as a code. */
    private Object registerEmail(RestServer.Request r) {
        String email = r.param("email");
        if (email == null || store.userByAccount(email) != null) {
            return fail(EXISTS);
        }
        Store.User user = store.newUser(null, email, r.param("pwd"));
        user.activated = false;
        String index = store.newToken();
        store.activations.put(index, user.userId);
        store.sendCode(email);
        return ok(map("activationIndex", index));
    }

    private Object activationLink(RestServer.Request r) {
        Long userId = store.activations.get(r.param("activationId"));
        if (userId == null) {
            return fail(NOT_FOUND);
        }
        if (store.sendCode(store.users.get(userId).email) == null) {
            return fail(SENT_OFTEN);
        }
        return ok(map("activationIndex", r.param("activationId")));
    }

    /** What the link in the activation mail opens: activationId and the code that mail carried. */
    private Object activate(RestServer.Request r) {
        Long userId = store.activations.get(r.param("activationId"));
        Store.User user = userId == null ? null : store.users.get(userId);
        if (user == null || !store.useCode(user.email, r.param("code"))) {
            return fail(BAD_REQUEST);
        }
        user.activated = true;
        store.activations.remove(r.param("activationId"));
        return ok(null);
    }

    private Object login(RestServer.Request r) {
        Store.User user = store.userByAccount(r.param("userName"));
        if (user == null || !user.pwd.equals(r.param("pwd"))) {
            return fail(BAD_REQUEST);
        }
        if (!user.activated) {
            return fail(FORBIDDEN);
        }
        Store.Session session = new Store.Session();
        session.token = store.newToken();
        session.userId = user.userId;
        session.plat = r.param("plat");
        session.platVersion = r.param("platVersion");
        session.vendor = r.param("vendor");
        session.appVersion = r.param("appVersion");
        session.loginTimestamp = System.currentTimeMillis();
        store.sessions.put(session.token, session);
        server.notice(user, "loginIn", "otherPlat", session.plat, "timestamp", session.loginTimestamp);
        return ok(loginData(session, user));
    }

    private Object loginByToken(RestServer.Request r) {
        Store.Session session = store.sessions.get(r.param("token"));
        if (session == null) {
            return fail(TOKEN_INVALID);
        }
        session.appVersion = r.param("appVersion");
        return ok(loginData(session, store.users.get(session.userId)));
    }

    private Map<String, Object> loginData(Store.Session session, Store.User user) {
        return map("expires", TOKEN_SECONDS, "token", session.token, "user", userJson(user),
                "license", map("expires", String.valueOf(session.loginTimestamp / 1000 + TOKEN_SECONDS),
                        "appid", "", "version", "", "token", store.newToken()));
    }

    private Object refresh(RestServer.Request r, Store.User user) {
        Store.Session session = store.sessions.get(r.param("token"));
        return ok(map("session", map("appVersion", session.appVersion, "plat", session.plat,
                "timestamp", System.currentTimeMillis())));
    }

    /** Logs out the user's other sessions on the given platform. */
    private Object remotelyLogout(RestServer.Request r, Store.User user) {
        List<String> gone = new ArrayList<>();
        for (Store.Session session : store.sessions.values()) {
            if (session.userId == user.userId && !session.token.equals(r.param("token"))
                    && (r.param("plat") == null || r.param("plat").equals(session.plat))) {
                gone.add(session.token);
            }
        }
        for (String token : gone) {
            server.notice(user, "loginOut", "otherPlat", store.sessions.remove(token).plat);
        }
        return ok(null);
    }

    private Object resetByMobile(RestServer.Request r) {
        Store.User user = store.userByAccount(r.param("mobile"));
        if (user == null) {
            return fail(NOT_FOUND);
        }
        if (r.param("pwd") == null || !r.param("pwd").equals(r.param("pwdConfirm"))
                || !store.useCode(r.param("mobile"), r.param("verifyCode"))) {
            return fail(BAD_REQUEST);
        }
        user.pwd = r.param("pwd");
        return ok(null);
    }

    private Object updatePwd(RestServer.Request r, Store.User user) {
        if (r.param("pwd") == null || !r.param("pwd").equals(r.param("pwdConfirm"))) {
            return fail(BAD_REQUEST);
        }
        user.pwd = r.param("pwd");
        server.notice(user, "updateUserPwd");
        // the changed password ends the user's sessions: every device logs in again
        store.sessions.values().removeIf(session -> session.userId == user.userId);
        return ok(null);
    }

    private Object bindMobile(RestServer.Request r, Store.User user) {
        String mobile = r.param("mobile");
        if (store.userByAccount(mobile) != null) {
            return fail(EXISTS);
        }
        if (!store.useCode(mobile, r.param("code"))) {
            return fail(BAD_REQUEST);
        }
        user.mobile = mobile;
        touch(user);
        return ok(null);
    }

    private Object unbindMobile(RestServer.Request r, Store.User user) {
        if (user.mobile == null || !store.useCode(user.mobile, r.param("code"))) {
            return fail(BAD_REQUEST);
        }
        if (user.email == null) {
            return fail(ONLY_LOGIN_WAY);
        }
        user.mobile = null;
        touch(user);
        return ok(null);
    }

    private Object bindEmail(RestServer.Request r, Store.User user) {
        String email = r.param("email");
        if (email == null || store.userByAccount(email) != null) {
            return fail(EXISTS);
        }
        user.email = email;
        touch(user);
        return ok(null);
    }

    private Object unbindEmail(RestServer.Request r, Store.User user) {
        if (user.email == null || user.mobile == null) {
            return fail(user.email == null ? FORBIDDEN : ONLY_LOGIN_WAY);
        }
        user.email = null;
        touch(user);
        return ok(map("user", userJson(user), "unbindingIndex", store.newToken()));
    }

    /** One field a call: nickname, sex, birthday, area, industry, company, job, email, phone, groupVerify. */
    private Object updateInfo(RestServer.Request r, Store.User user) {
        Map<String, String> p = r.params;
        if (p.containsKey("nickname")) {
            user.displayName = p.get("nickname");
            user.nicknameModified = true;
        }
        if (p.containsKey("sex")) {
            user.sex = Integer.parseInt(p.get("sex"));
        }
        if (p.containsKey("birthday")) {
            user.birthday = Long.parseLong(p.get("birthday"));
        }
        if (p.containsKey("area")) {
            user.area = p.get("area");
        }
        if (p.containsKey("industry")) {
            user.industry = p.get("industry");
        }
        if (p.containsKey("company")) {
            user.company = p.get("company");
        }
        if (p.containsKey("job")) {
            user.job = p.get("job");
        }
        if (p.containsKey("groupVerify")) {
            user.groupVerify = Integer.parseInt(p.get("groupVerify"));
        }
        if (p.containsKey("email")) {
            user.email = p.get("email");
        }
        if (p.containsKey("phone")) {
            user.mobile = p.get("phone");
        }
        touch(user);
        server.noticeFriends(user, "update", "userId", user.cube);
        return ok(map("user", userJson(user)));
    }

    private Object summary(Store.User user) {
        if (user == null) {
            return fail(NOT_FOUND);
        }
        return ok(map("userId", user.userId, "displayName", user.displayName, "face", user.face,
                "largeFace", user.face, "smallFace", user.face));
    }

    private Object userOrMissing(Store.User user) {
        return user == null ? fail(NOT_FOUND) : ok(userJson(user));
    }

    private List<Object> usersByIds(String ids, boolean byCube) {
        List<Object> users = new ArrayList<>();
        if (ids != null) {
            for (String id : ids.split(",")) {
                Store.User user = byCube ? store.userByCube(id.trim()) : store.users.get(parseId(id));
                if (user != null) {
                    users.add(userJson(user));
                }
            }
        }
        return users;
    }

    private Object search(RestServer.Request r, Store.User me) {
        String key = r.param("key");
        List<Object> users = new ArrayList<>();
        for (Store.User user : store.users.values()) {
            if (key != null && !key.isEmpty() && user.activated && (key.equals(user.mobile) || key.equals(user.email)
                    || key.equals(user.zbId) || (user.displayName != null && user.displayName.contains(key)))) {
                users.add(userJson(user));
            }
        }
        return ok(map("users", users));
    }

    private Object onlineList(RestServer.Request r, Store.User user) {
        List<Object> list = new ArrayList<>();
        for (Store.Session session : store.sessions.values()) {
            if (session.userId == user.userId) {
                list.add(map("masterId", user.userId, "plat", session.plat, "platVersion", session.platVersion,
                        "vendorInfo", session.vendor, "loginTimestamp", session.loginTimestamp, "online", true,
                        "token", session.token));
            }
        }
        return ok(map("list", list));
    }

    private static Map<String, Object> notification(Store.User user) {
        if (user.notification.isEmpty()) {
            user.notification.put("isNewMessageAlert", true);
            user.notification.put("isNotDisturb", false);
            user.notification.put("isShowFull", true);
            user.notification.put("isSound", true);
            user.notification.put("isVibrate", true);
            user.notification.put("notDisturbInterval", "");
        }
        return user.notification;
    }

    static Map<String, Object> userJson(Store.User user) {
        return map("userId", user.userId, "displayName", user.displayName, "zbId", user.zbId, "cube", user.cube,
                "role", 1, "birthday", user.birthday, "sex", user.sex, "status", 0, "face", user.face,
                "largeFace", user.face, "smallFace", user.face,
                "contact", map("mobile", user.mobile, "email", user.email),
                "binding", map("mobile", user.mobile, "email", user.email),
                "groupVerify", user.groupVerify, "company", user.company, "job", user.job,
                "area", object(user.area, map("province", "", "city", "", "county", "")),
                "industry", object(user.industry, map("code", 0, "name", "")),
                "updateTimestamp", user.updateTimestamp, "qrUrl", qrServer.getBaseUrl() + "qr/image/user/" + user.userId);
    }

    /** A field the client sent as JSON text, given back as the object it holds (else the empty one). */
    private static Object object(String json, Map<String, Object> empty) {
        return json == null ? empty : new com.google.gson.Gson().fromJson(json, Map.class);
    }

    private static void touch(Store.User user) {
        user.updateTimestamp = System.currentTimeMillis();
    }

    static long parseId(String id) {
        try {
            return Long.parseLong(id.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
