/*
 * Holds one conference as a group attachment: its number, id, host, founder, timing, type,
 * per-member SIP credentials, presenter list and members keyed by cube id. It is built either
 * directly from a number, host and founder, or parsed from a JSON object, and is then read through
 * getters, several of which return fresh copies. Inner Member objects are created only while
 * parsing JSON. Each one reads the enclosing conference's presenter list and may raise its online
 * count, so presenters have to be loaded before members.
 */
package cube.service.conference;

import cube.core.Logger2;
import cube.service.group.GroupAttachment;
import cube.service.media.VideoSize;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Conference extends GroupAttachment {

    private static final long serialVersionUID = -2018587700985310880L;
    /**
     * Used as the attachment type by the JSON constructor. Because it is a non-final static,
     * changing it affects every instance built afterwards.
     */
    public static String key = "conference";
    private String bindGroupId;
    private String number;
    private String conferenceId;
    private long created;
    private int expired;
    private String host;
    //记录在线
    private int online;
    private String founder;
    /**
     * SIP number and password per cube id, filled only from the JSON "sipNumber" and "sipPassword"
     * objects. A conference made by the direct constructor therefore returns null for every
     * lookup.
     */
    private ConcurrentHashMap<String, String> sipNumberMap;
    private ConcurrentHashMap<String, String> sipPasswordMap;
    /**
     * Presenter cube ids. The direct constructor adds the founder first, and isPresenter locks on
     * this list while searching it.
     */
    private ArrayList<String> presenters;
    private VideoSize videoSize;
    /**
     * Members keyed by the JSON member key, which is also each Member's cubeId.
     */
    private ConcurrentHashMap<String, Member> members;
    private boolean isMux;
    private int maxMember;
    /**
     * Reported member count: the JSON "memberSize" value when it is present, otherwise the number
     * of parsed members.
     */
    private int memberSize;
    private ConferenceType conferenceType = ConferenceType.UnKnown;

    /**
     * Calls toString on the number, host and founder, so a null in any of them throws
     * NullPointerException. The founder becomes the first presenter, while the id, type, SIP maps
     * and members stay at their defaults.
     */
    public Conference(String conferenceNumber, String host, String founder, long created, int expired) {
        super();
        this.online = 0;
        this.sipNumberMap = new ConcurrentHashMap<>();
        this.sipPasswordMap = new ConcurrentHashMap<>();
        this.presenters = new ArrayList<>(2);
        this.members = new ConcurrentHashMap<>();
        this.number = conferenceNumber.toString();
        this.host = host.toString();
        this.founder = founder.toString();
        this.created = created;
        this.expired = expired;
        this.presenters.add(founder);
    }

    public Conference(JSONObject json) {
        super();
        setType(key);
        this.sipNumberMap = new ConcurrentHashMap<>();
        this.sipPasswordMap = new ConcurrentHashMap<>();
        this.presenters = new ArrayList<>(2);
        this.members = new ConcurrentHashMap<>();
        this.online = 0;
        // A null object leaves every field at its default: null strings, zero numbers, false isMux
        // and type UnKnown from the field initializer.
        if (json != null) {
            // Parsing stops at the first exception, which is logged together with the whole JSON.
            // Fields read before that point keep their values, and the rest keep their defaults.
            try {
                bindGroupId = json.has("bindGroup") ? json.getString("bindGroup") : null;
                conferenceId = json.has("conferenceId") ? json.getString("conferenceId") : null;
                number = json.has("number") ? json.getString("number") : null;
                host = json.has("host") ? json.getString("host") : null;
                founder = json.has("founder") ? json.getString("founder") : null;
                created = json.has("created") ? json.getLong("created") : 0L;
                expired = json.has("expired") ? json.getInt("expired") : 0;
                isMux = json.has("isMux") ? json.getBoolean("isMux") : false;
                maxMember = json.has("maxMember") ? json.getInt("maxMember") : 0;
                // A missing or unrecognised "type" resolves to UnKnown. The fallback passes
                // UnKnown.toString(), which is "unknown", and ConferenceType.parse maps that back
                // to UnKnown.
                conferenceType = ConferenceType.parse(json.has("type") ? json.getString("type") : ConferenceType.UnKnown.toString());
                // Without "memberSize" this falls back to members.size(), which is set again once
                // members are parsed below.
                memberSize = json.has("memberSize") ? json.getInt("memberSize") : this.members == null ? 0 : this.members.size();
                // Presenters are read before members because each Member constructor checks this
                // list to set its isPresenter flag.
                JSONArray presenters = json.has("presenters") ? json.getJSONArray("presenters") : new JSONArray();
                for (int i = 0; i < presenters.length(); i++) {
                    this.presenters.add(presenters.getString(i));
                }
                // Each key is stored as a cube id mapped to its string value.
                if (json.has("sipNumber")) {
                    JSONObject _sipNumber = json.getJSONObject("sipNumber");
                    Iterator _sipNumberIterator = _sipNumber.keys();
                    String name = null;
                    while (_sipNumberIterator.hasNext()) {
                        Object next = _sipNumberIterator.next();
                        if (next != null) {
                            name = next.toString();
                            sipNumberMap.put(name, _sipNumber.getString(name));
                        }
                    }
                }
                if (json.has("sipPassword")) {
                    JSONObject _sipPassword = json.getJSONObject("sipPassword");
                    Iterator _sipPasswordIterator = _sipPassword.keys();
                    String name = null;
                    while (_sipPasswordIterator.hasNext()) {
                        Object next = _sipPasswordIterator.next();
                        if (next != null) {
                            name = next.toString();
                            sipPasswordMap.put(name, _sipPassword.getString(name));
                        }
                    }
                }
                // Builds one Member per key, and each member whose "joined" is true adds one to
                // online. With three members of which two joined, online ends at 2.
                if (json.has("member")) {
                    JSONObject _mem = json.getJSONObject("member");
                    Iterator _memIterator = _mem.keys();
                    String mem = null;
                    while (_memIterator.hasNext()) {
                        // The key is cast to String, and that string becomes both the map key and
                        // the member's cubeId.
                        mem = (String) _memIterator.next();
                        if (mem != null) {
                            String name = mem.toString();
                            JSONObject member = _mem.getJSONObject(name);
                            Member _m = new Member(mem, member);
                            this.members.put(name.toString(), _m);
                        }
                    }
                }
                // Without "memberSize", the count is taken from the parsed members. In the
                // three-member example above it becomes 3.
                if (!json.has("memberSize")) {
                    memberSize = this.members.size();
                }

            } catch (Exception e) {
                Logger2.error("json=" + json, e);
            }
        }
    }

    /**
     * 获取会议号
     *
     * @return
     */
    public String getNumber() {
        return number;
    }

    /**
     * 获取会议ID
     *
     * @return
     */
    public String getConferenceId() {
        return conferenceId;
    }

    public int getExpired() {
        return this.expired;
    }

    public long getCreated() {
        return this.created;
    }

    public String getHost() {
        return this.host;
    }

    /**
     * 返回正在会议中的人员数量
     *
     * @return
     */
    public int getOnline() {
        return this.online;
    }

    /**
     * 获取会议创建者
     *
     * @return
     */
    public String getFounder() {
        return this.founder;
    }

    /**
     * 获取会议账号
     *
     * @param cubeId
     * @return
     */
    public String getSipNumber(String cubeId) {
        return sipNumberMap.get(cubeId);
    }

    /**
     * 获取会议密码
     *
     * @param cubeId
     * @return
     */
    public String getSipPassword(String cubeId) {
        return sipPasswordMap.get(cubeId);
    }

    public boolean isMux() {
        return this.isMux;
    }

    public int getMaxMember() {
        return maxMember;
    }

    public String getBindGroupId() {
        return bindGroupId;
    }

    public int getMemberSize() {
        return memberSize;
    }

    /**
     * Returns a new list of the number values, so changing the list leaves the map untouched; the
     * order follows the map's iteration.
     */
    public List<String> getSipNumbers() {
        return sipNumberMap != null ? new ArrayList<String>(sipNumberMap.values()) : new ArrayList<String>();
    }

    public Member getMember(String cubeId) {
        return members != null ? members.get(cubeId) : null;
    }

    /**
     * Builds a new list on each call, but the Member objects inside it are the same instances held
     * in the map.
     */
    public ArrayList<Member> getAllMember() {
        return members != null ? new ArrayList<Member>(members.values()) : new ArrayList<Member>();
    }

    /**
     * 是否有呈现权限
     */
    public boolean isPresenter(String cubeId) {
        boolean flag = false;
        // Locks the presenter list while searching it; the match uses equals on the cube id
        // string.
        synchronized (this.presenters) {
            flag = this.presenters.contains(cubeId);
        }
        return flag;
    }

    public VideoSize getVideoSize() {
        return this.videoSize;
    }

    public void setConferenceType(ConferenceType conferenceType) {
        this.conferenceType = conferenceType;
    }

    public ConferenceType getConferenceType() {
        return conferenceType;
    }

    /**
     * A non-static inner class, so every Member belongs to one Conference, whose presenters it
     * reads and whose online count it updates.
     */
    public class Member implements Serializable {

        private static final long serialVersionUID = 6242675775720578184L;

        /**
         * Cube号码
         */
        public String cubeId = null;

        /**
         * 是否入会成功
         */
        public boolean joined = false;

        public boolean call = false;

        /**
         * 是否具有呈现权限
         */
        public boolean isPresenter = false;

        /**
         * 是否是发言者
         */
        public boolean isSpeaker = false;

        /**
         * 是否允许发言
         */
        public boolean canSpeak = true;

        /**
         * 是否允许听
         */
        public boolean canHear = true;

        /**
         * 是否允许看
         */
        public boolean canWatch = true;

        /**
         * 是否被踢出了会议
         */
        public boolean kicked = false;

        public boolean talking = false;

        /**
         * 加入会议的时间
         */
        public long joinTime = 0L;

        public long quitTime = 0L;

        public String deviceId = null;

        public boolean videoEnabled = false;

        /**
         * 会议画面索引
         */
        public int index = -1;

        public long inviteTime = 0L;

        /**
         * Leaves every field at its declared default.
         */
        protected Member() {

        }

        /**
         * Each field falls back to its declared default when its key is absent, and the "hasFloor"
         * key feeds isSpeaker.
         */
        public Member(String cubeId, JSONObject json) {
            try {
                this.cubeId = cubeId;
                // Relies on presenters already holding this conference's presenter ids.
                this.isPresenter = presenters.contains(cubeId);
                this.joined = json.has("joined") ? json.getBoolean("joined") : false;
                this.call = json.has("call") ? json.getBoolean("call") : false;
                this.isSpeaker = json.has("hasFloor") ? json.getBoolean("hasFloor") : false;
                this.canSpeak = json.has("canSpeak") ? json.getBoolean("canSpeak") : true;
                this.canHear = json.has("canHear") ? json.getBoolean("canHear") : true;
                this.canWatch = json.has("canWatch") ? json.getBoolean("canWatch") : true;
                this.kicked = json.has("kicked") ? json.getBoolean("kicked") : false;
                this.talking = json.has("talking") ? json.getBoolean("talking") : false;
                this.joinTime = json.has("joinTime") ? json.getLong("joinTime") : 0L;
                this.quitTime = json.has("quitTime") ? json.getLong("quitTime") : 0L;
                this.videoEnabled = json.has("videoEnabled") ? json.getBoolean("videoEnabled") : false;
                this.index = json.has("index") ? json.getInt("index") : -1;
                this.inviteTime = json.has("inviteTime") ? json.getLong("inviteTime") : 0L;
                this.deviceId = json.has("deviceId") ? json.getString("deviceId") : null;
                // Counts toward the enclosing conference's online total only when joined parsed as
                // true.
                if (this.joined) {
                    Conference.this.online++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Lists every field except talking.
         */
        @Override
        public String toString() {
            return "Member{" +
                    "cubeId='" + cubeId + '\'' +
                    ", joined=" + joined +
                    ", call=" + call +
                    ", isPresenter=" + isPresenter +
                    ", isSpeaker=" + isSpeaker +
                    ", canSpeak=" + canSpeak +
                    ", canHear=" + canHear +
                    ", canWatch=" + canWatch +
                    ", kicked=" + kicked +
                    ", joinTime=" + joinTime +
                    ", quitTime=" + quitTime +
                    ", deviceId='" + deviceId + '\'' +
                    ", videoEnabled=" + videoEnabled +
                    ", index=" + index +
                    ", inviteTime=" + inviteTime +
                    '}';
        }
    }
}
