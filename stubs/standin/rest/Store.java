/*
 * Part of the REST stand-in (see RestServer): the app server's state, in memory. Users, their
 * sessions (tokens) and the verification codes the server has sent, as a phone or a mailbox would
 * receive them.
 */
package standin.rest;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class Store {

    /** A registered account. */
    public static class User {
        public long userId;
        public String cube;
        public String zbId;
        public String displayName;
        public String pwd;
        public String mobile;
        public String email;
        public boolean activated = true;
        public boolean nicknameModified;
        public int sex;
        public long birthday;
        public String area;
        public String industry;
        public String company;
        public String job;
        public int groupVerify;
        public String face;
        public long updateTimestamp;
        public String condition;
        public final Map<String, Object> notification = new LinkedHashMap<>();
    }

    /** A login of one device. */
    public static class Session {
        public String token;
        public long userId;
        public String plat;
        public String platVersion;
        public String vendor;
        public String appVersion;
        public long loginTimestamp;
    }

    private final AtomicLong ids = new AtomicLong(10000);
    private final SecureRandom random = new SecureRandom();
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Session> sessions = new LinkedHashMap<>();
    private static final long CODE_INTERVAL_MS = 60 * 1000;
    private final Map<String, String> codes = new LinkedHashMap<>();
    private final Map<String, Long> codeTimes = new LinkedHashMap<>();
    final Map<String, Long> activations = new LinkedHashMap<>();
    final List<String> feedback = new ArrayList<>();

    public synchronized long nextId() {
        return ids.incrementAndGet();
    }

    public synchronized String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    /**
     * Sends a six-digit code to a mobile number or a mail address; the last one sent counts.
     * Null, and nothing sent, when the last code went to the account less than a minute ago.
     */
    public synchronized String sendCode(String account) {
        Long last = codeTimes.get(account);
        if (last != null && System.currentTimeMillis() - last < CODE_INTERVAL_MS) {
            return null;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(account, code);
        codeTimes.put(account, System.currentTimeMillis());
        return code;
    }

    /** The code last sent to this account, as its owner would read it. */
    public synchronized String codeSentTo(String account) {
        return codes.get(account);
    }

    /** True once for the right code; a used code is gone. */
    public synchronized boolean useCode(String account, String code) {
        if (code != null && code.equals(codes.get(account))) {
            codes.remove(account);
            return true;
        }
        return false;
    }

    public synchronized User userByAccount(String account) {
        for (User user : users.values()) {
            if (account != null && (account.equals(user.mobile) || account.equals(user.email) || account.equals(user.zbId))) {
                return user;
            }
        }
        return null;
    }

    public synchronized User userByCube(String cube) {
        for (User user : users.values()) {
            if (user.cube.equals(cube)) {
                return user;
            }
        }
        return null;
    }

    public synchronized User newUser(String mobile, String email, String pwd) {
        User user = new User();
        user.userId = nextId();
        user.cube = String.valueOf(user.userId);
        user.zbId = "zb" + user.userId;
        user.displayName = mobile != null ? mobile : email;
        user.mobile = mobile;
        user.email = email;
        user.pwd = pwd;
        user.updateTimestamp = System.currentTimeMillis();
        users.put(user.userId, user);
        return user;
    }

    /** The user a token belongs to, or null when the token is unknown or logged out. */
    public synchronized User userOf(String token) {
        Session session = token == null ? null : sessions.get(token);
        return session == null ? null : users.get(session.userId);
    }
}
