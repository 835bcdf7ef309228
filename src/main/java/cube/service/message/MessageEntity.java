/*
 * Models one chat message as an abstract entity: who sends it, who or which group receives it, its
 * serial number, several timestamps, state flags, and the devices that pulled or receipted it.
 * Headers are kept in the inherited attribute map. Setting a receiver whose id starts with "g" or
 * "c" also sets the group id, and that group id later replaces the "to" field in toJSON. toJSON
 * gives the main JSON form, toString adds local delivery state on top of it, and toReplySourceJSON
 * gives a reduced form for embedding in a reply. Direction is worked out on first request by
 * comparing the sender with the logged-in account.
 */
package cube.service.message;

import android.text.TextUtils;

import cube.core.CubePrefs;
import cube.core.FileMessageUtil;
import cube.core.Logger2;
import cube.core.ServerClock;
import cube.service.CubeEngine;
import cube.service.DeviceInfo;
import cube.service.group.Group;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述单个消息实体的模型。
 */
public abstract class MessageEntity extends Entity {

    private static final long serialVersionUID = -8332259669515428299L;

    /** 消息类型。 */
    private MessageType type;

    /** 发送者。 */
    private Sender sender;

    /** 接收者，可以是联系人，也可以是群组。 */
    private Receiver receiver;

    /** 发送时间。 */
    private long sendTimestamp = 0;

    /** 接收时间。 */
    private long receiveTimestamp = 0;

    /** 撤回时间。 */
    private long recallTimestamp = 0;

    /** 回执时间。 */
    private long receiptTimestamp = 0;

    /** 更新时间。 */
    private long updateTimestamp = 0;

    /** 消息时间戳，默认等于发送时间，允许自定义。 */
    private long timestamp = 0;

    /** 消息状态。 */
    private MessageStatus status;

    /** 群组 ID，接收者为群组时设置。 */
    private String groupId = null;

    /** 序列号，用以唯一标识消息，未指定时自动生成。 */
    private long serialNumber;

    /** 是否已经撤回。 */
    private boolean recalled = false;

    /** 消息是否回执。 */
    private boolean receipted = false;

    /** 消息是否收取。 */
    private boolean received = false;

    /**
     * Unlike the other flags, this one is read and written only through isFired and setFired, and
     * neither toJSON nor toString writes it.
     */
    private boolean fired = false;

    /** 阅后即焚。 */
    private boolean secret = false;

    /** 是否为匿名消息。 */
    private boolean anonymous = false;

    /** 无痕模式。 */
    private boolean traceless = false;

    /** 标记此消息是否有效。 */
    private boolean valid = true;

    /** 已接收本消息的设备信息。 */
    private List<DeviceInfo> receivedDevices = new ArrayList<DeviceInfo>();

    /** 已回执本消息的设备信息。 */
    private List<DeviceInfo> receiptedDevices = new ArrayList<DeviceInfo>();

    /** 从哪个设备发出的消息。 */
    private DeviceInfo fromDevice = new DeviceInfo();

    /** 消息方向。 */
    private MessageDirection direction = MessageDirection.None;

    /** 消息同步策略。 */
    private SyncType syncType = SyncType.ALL;


    /**
     * May become null through setOnlyReceivers; the getter, addOnlyReceiver and both JSON writers
     * each handle null, and "tos" is written only when the list has entries.
     */
    private List<String> onlyReceivers = new ArrayList<>();

    /**
     * 指定群消息中的哪些成员可以收到消息。
     */
    public void setOnlyReceivers(List<String> onlyReceivers) {
        this.onlyReceivers = onlyReceivers;
    }

    /**
     * When the field is null this hands back a fresh empty list that is not stored, so items added
     * to it are lost; use addOnlyReceiver to add members.
     */
    public List<String> getOnlyReceivers() {
        return onlyReceivers != null ? onlyReceivers : new ArrayList<>();
    }

    /**
     * Creates the list first when it is null, so the add always takes effect; duplicate ids are
     * not filtered.
     */
    public void addOnlyReceiver(String receiver) {
        if(this.onlyReceivers != null) {
            this.onlyReceivers.add(receiver);
        }
        else {
            this.onlyReceivers = new ArrayList<>();
            this.onlyReceivers.add(receiver);
        }
    }

    /** 群组对象。 */
    private Group group;

    /**
     * 创建一个消息。
     *
     * @param type 指定消息类型。
     */
    public MessageEntity(MessageType type, long serialNumber) {
        this.type = type;
        // Send time and message timestamp start from the same server-clock reading; setTimestamp
        // can later move only the latter.
        this.sendTimestamp = ServerClock.now();
        this.timestamp = this.sendTimestamp;
        this.serialNumber = serialNumber;

        // A serial number of zero or below counts as unset and is replaced by a generated one; for
        // example, the ReplyMessage constructors that pass 0 always get a generated number.
        if (this.serialNumber <= 0) {
            this.serialNumber = FileMessageUtil.generateSerialNumber();
        }
    }

    /**
     * 创建一个消息。
     *
     * @param type     指定消息类型。
     * @param receiver 指定对象。
     * @param sender   发送者。
     */
    public MessageEntity(MessageType type, Receiver receiver, Sender sender, long serialNumber) {
        this.type = type;
        this.receiver = receiver;
        this.sender = sender;
        this.sendTimestamp = ServerClock.now();
        this.timestamp = this.sendTimestamp;
        this.serialNumber = serialNumber;

        if (this.serialNumber <= 0) {
            this.serialNumber = FileMessageUtil.generateSerialNumber();
        }

        // Runs after the receiver is stored, so a receiver id such as "g100" marks this as a group
        // message from the start.
        this.initGroundId(receiver);
    }

    /**
     * 设置一个消息头。
     *
     * @param key   指定消息头名。
     * @param value 指定消息头值。
     */
    public void setHeader(String key, Object value) {
        // Headers and attributes share one map, so a header set here is also visible through
        // getAttributes and is serialized under "header" by toJSON unless its key is "_body_".
        this.addAttribute(key, value);
    }

    /**
     * 获取消息头的值。
     *
     * @param header 指定头名。
     * @return 返回该消息的消息头的值。
     */
    public String getHeader(String header) {
        return this.getAttributeAsString(header);
    }

    /**
     * 判断消息中是否具有指定消息头。
     *
     * @param header 指定头名。
     * @return 返回判断结果。
     */
    public boolean hasHeader(String header) {
        // A null or empty name returns false without a map lookup.
        return TextUtils.isEmpty(header) ? false : this.getAttributes().containsKey(header);
    }

    /**
     * 获取所有头。
     *
     * @return 返回当前消息所有头对象。
     */
    public Map<String, Object> getHeaders() {
        return (Map<String, Object>) this.attributes.clone();
    }

    /**
     * 获取消息类型。
     *
     * @return 返回消息类型。
     */
    public MessageType getType() {
        return this.type;
    }

    /**
     * 获取消息状态。
     *
     * @return 返回消息状态。
     */
    public MessageStatus getStatus() {
        return this.status;
    }

    /**
     * 设置发送者。
     *
     * @param sender 指定发送者。
     */
    public void setSender(Sender sender) {
        this.sender = sender;
    }

    /**
     * 设置发送者。
     *
     * @param sender 指定发送者。
     */
    public void setSender(String sender) {
        // There is no null check here, unlike setReceiver(String).
        this.sender = new Sender(sender);
    }

    /**
     * 设置接收者。
     *
     * @param receiver 指定接收者。
     */
    public void setReceiver(Receiver receiver) {
        this.receiver = receiver;
        // Re-derives the group id from the new receiver; it can only set groupId, so a receiver
        // without the prefix leaves any earlier group id in place.
        this.initGroundId(receiver);
    }

    /**
     * 设置接收者。
     *
     * @param receiver 指定接收者。
     */
    public void setReceiver(String receiver) {
        // A null id is ignored and leaves the current receiver and group id as they are.
        if (null != receiver)
            this.setReceiver(new Receiver(receiver));
    }

    /**
     * 设置消息状态。
     *
     * @param status 指定消息状态。
     */
    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    /**
     * 获取发送者。
     *
     * @return 返回发送者。
     */
    public Sender getSender() {
        return this.sender;
    }

    /**
     * 获取接收者。
     *
     * @return 返回接收者。
     */
    public Receiver getReceiver() {
        return this.receiver;
    }

    /**
     * 获取发送时间。
     *
     * @return 返回发送时间。
     */
    public long getSendTimestamp() {
        return this.sendTimestamp;
    }

    /**
     * 获取消息时间戳。
     *
     * @return 返回消息时间戳。
     */
    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * 获取撤回时间
     */
    public long getRecallTimestamp() {
        return recallTimestamp;
    }

    /**
     * 设置撤回时间
     */
    public void setRecallTimestamp(long recallTimestamp) {
        this.recallTimestamp = recallTimestamp;
    }

    /**
     * 获取回执时间
     */
    public long getReceiptTimestamp() {
        return receiptTimestamp;
    }

    /**
     * 设置回执时间
     */
    public void setReceiptTimestamp(long receiptTimestamp) {
        this.receiptTimestamp = receiptTimestamp;
    }

    /**
     * 设置消息时间戳。
     *
     * @param timestamp 指定消息时间戳。
     */
    public void setTimestamp(long timestamp) {
        // Changes only the message timestamp; sendTimestamp keeps its construction value unless
        // setSendTimestamp is called.
        this.timestamp = timestamp;
    }

    /**
     * 获取接收时间。
     *
     * @return 返回接收时间。
     */
    public long getReceiveTimestamp() {
        return this.receiveTimestamp;
    }

    /**
     * 获取更新时间
     */
    public long getUpdateTimestamp() {
        return updateTimestamp;
    }

    /**
     * 设置更新时间
     */
    public void setUpdateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    /**
     * 判断消息是否已经撤回。
     *
     * @return 返回“是”或“否”。
     */
    public boolean isRecalled() {
        return this.recalled;
    }

    /**
     * 设置撤回标志。
     *
     * @param recalled 指定是否为撤回消息。
     */
    public void setRecalled(boolean recalled) {
        this.recalled = recalled;
    }

    /**
     * 判断当前消息是否有效。
     *
     * @return 返回当前消息是否有效。
     */
    public boolean isValid() {
        return this.valid;
    }

    /**
     * 设置消息是否有效。
     *
     * @param valid 指定是否有效。
     */
    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * 判断消息是否已经回执。
     *
     * @return 返回回执结果
     */
    public boolean isReceipted() {
        return this.receipted;
    }

    /**
     * 设置回执标志。
     *
     * @param receipted 指定消息是否已回执。
     */
    public void setReceipted(boolean receipted) {
        this.receipted = receipted;
    }

    /**
     * 判断消息是否已经接收。
     */
    public boolean isReceived() {
        return this.received;
    }

    /**
     * 标记消息已经接收。
     */
    public void setReceived(boolean received) {
        this.received = received;
    }

    public boolean isFired() {
        return fired;
    }

    public void setFired(boolean fired) {
        this.fired = fired;
    }

    /**
     * 判断是否是无痕消息。
     */
    public boolean isTraceless() {
        return traceless;
    }

    /**
     * 标记为无痕消息。
     */
    public void setTraceless(boolean traceless) {
        this.traceless = traceless;
    }

    /**
     * 判断是否是阅后即焚消息。
     */
    public boolean isSecret() {
        return secret;
    }

    /**
     * 标记为阅后即焚消息。
     *
     * @param secret 指定是否即焚消息。
     */
    public void setSecret(boolean secret) {
        this.secret = secret;
    }

    /**
     * 该消息是否为匿名消息。
     */
    public boolean isAnonymous() {
        return anonymous;
    }

    /**
     * 设置消息匿名。
     */
    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    /**
     * 获取消息同步策略。
     */
    public SyncType getSyncType() {
        return this.syncType;
    }

    /**
     * 设置消息同步策略。
     */
    public void setSyncType(SyncType type) {
        this.syncType = type;
    }

    /**
     * 判断是否是群消息。
     */
    public boolean isGroupMessage() {
        // Group status depends only on groupId being non-empty, not on the group object set
        // through setGroup.
        return (this.groupId != null && !"".equals(this.groupId));
    }

    /**
     * 设置消息发送时间戳。
     *
     * @param timestamp 指定时间戳。
     */
    public void setSendTimestamp(long timestamp) {
        this.sendTimestamp = timestamp;
    }

    /**
     * 设置消息接收时间戳。
     *
     * @param timestamp 指定时间戳。
     */
    public void setReceiveTimestamp(long timestamp) {
        this.receiveTimestamp = timestamp;
    }

    /**
     * 设置群组 ID。
     *
     * @param groupId 指定群组 ID。
     */
    public void setGroupId(String groupId) {
        // Null is ignored, so this setter cannot clear an existing group id; setGroup below treats
        // null the same way.
        if (null != groupId) {
            this.groupId = groupId;
        }
    }

    /**
     * 获取群组实例。
     *
     * @return 返回群组描述实例。
     */
    public Group getGroup() {
        return this.group;
    }

    /**
     * 设置群组实例。
     *
     * @param group 指定群组对象。
     */
    public void setGroup(Group group) {
        if (null != group) {
            this.group = group;
        }
    }

    /**
     * 获取群组 ID。
     *
     * @return 返回群组 ID。
     */
    public String getGroupId() {
        return this.groupId;
    }

    /**
     * 获取序列号。
     *
     * @return 返回序列号。
     */
    public long getSerialNumber() {
        return this.serialNumber;
    }

    /**
     * 强制重置消息的序列号。
     *
     * @param sn 指定序列号。
     */
    public void resetSerialNumber(long sn) {
        // Skips the zero-or-below check of the constructors, so any value, including zero, is
        // stored as given.
        this.serialNumber = sn;
    }

    /**
     * 以 JSON 格式描述消息的正文内容。
     *
     * @return 返回消息正文的 JSON 描述。
     */
    public JSONObject toContentJSON() {
        // The base form carries only the type code; ReplyMessage uses this method for its reply
        // part.
        JSONObject json = new JSONObject();

        try {
            json.put("type", this.type.type);
        } catch (JSONException e) {
            Logger2.logError(e);
        }

        return json;
    }

    /**
     * 描述成一个源消息，该消息作为回复消息的一部分。
     *
     * @return 返回 JSON 格式的描述。
     */
    public JSONObject toReplySourceJSON() {
        // Same addressing, serial number and time block as toJSON, but without the secret,
        // traceless, anonymous, sync and header fields. Here "to" is always the receiver itself,
        // never rewritten with the group id; ReplyMessage embeds this form as "source".
        JSONObject json = new JSONObject();

        try {
            json.put("type", this.type.type);
            // A null sender or receiver becomes an empty object rather than being left out.
            json.put("from", (null == this.sender) ? new JSONObject() : this.sender.toJSON());
            json.put("to", (null == this.receiver) ? new JSONObject() : this.receiver.toJSON());
            if(null != this.onlyReceivers) {
                if(!this.onlyReceivers.isEmpty()) {
                    JSONArray to = new JSONArray();
                    for(int i = 0; i < this.onlyReceivers.size(); ++i) {
                        to.put(this.onlyReceivers.get(i));
                    }
                    json.put("tos", to);
                }
            }
            // A missing group id is written as an empty string rather than omitted.
            json.put("group", (null != this.groupId) ? this.groupId : "");
            json.put("sn", this.serialNumber);

            JSONObject timeJson = new JSONObject();
            timeJson.put("send", this.sendTimestamp);
            // A receive time of zero or below is written as -1; for example, a message still
            // holding receiveTimestamp 0 gets "receive": -1.
            timeJson.put("receive", (this.receiveTimestamp > 0) ? this.receiveTimestamp : -1);
            timeJson.put("timestamp", this.timestamp);
            timeJson.put("update", this.updateTimestamp);
            json.put("time", timeJson);
        } catch (JSONException e) {
            Logger2.logError(e);
        }

        return json;
    }

    /**
     * 描述成 JSON 对象。
     *
     * @return 返回 JSON 描述。
     */
    @Override
    public JSONObject toJSON() {
        // On JSONException the error is logged and the object built so far is returned, so callers
        // may get a partial result.
        JSONObject json = new JSONObject();

        try {
            // 消息类型
            json.put("type", this.type.type);
            // 发送方
            json.put("from", (null == this.sender) ? new JSONObject() : this.sender.toJSON());
            // 接收方
            json.put("to", (null == this.receiver) ? new JSONObject() : this.receiver.toJSON());
            // 只有指定接收方
            if (null != this.onlyReceivers) {
                if (!this.onlyReceivers.isEmpty()) {
                    JSONArray to = new JSONArray();
                    for (int i = 0; i < this.onlyReceivers.size(); ++i) {
                        to.put(this.onlyReceivers.get(i));
                    }
                    json.put("tos", to);
                }
            }
            //群标志
            json.put("group", (null != this.groupId) ? this.groupId : "");
            // 序列号
            json.put("sn", this.serialNumber);
            // 阅后即焚标志
            json.put("secret", this.secret);
            // 群组对象ID作为接受方
            if (null != this.groupId) {
                // When groupId is set, this replaces the "to" written above with a copy of the
                // receiver whose cube id is the group id. this.receiver itself keeps its own id,
                // and a new receiver is used when it is null.
                Receiver tmp = (null != this.receiver) ? this.receiver.getClone() : new Receiver(this.groupId);
                tmp.setCubeId(this.groupId);
                json.put("to", tmp.toJSON());
            }
            json.put("traceless", this.traceless);
            json.put("anonymous", this.anonymous);

            JSONObject timeJson = new JSONObject();
            timeJson.put("send", this.sendTimestamp);
            timeJson.put("receive", (this.receiveTimestamp > 0) ? this.receiveTimestamp : -1);
            timeJson.put("timestamp", this.timestamp);
            timeJson.put("update", this.updateTimestamp);
            json.put("time", timeJson);
            // The sync strategy is written by its type code; it starts as ALL.
            json.put("sync", this.syncType.type);

            JSONObject headerJson = new JSONObject();
            for (Map.Entry<String, Object> entry : this.getAttributes().entrySet()) {
                String key = entry.getKey();
                // The "_body_" attribute is kept out of the header object; every other attribute
                // is copied as is.
                if (key.equals("_body_")) {
                    // 忽略此部分内容
                    continue;
                }

                if (entry.getValue() instanceof String) {
                    headerJson.put(key, (String) entry.getValue());
                } else {
                    headerJson.put(key, entry.getValue());
                }
            }
            json.put("header", headerJson);
        } catch (JSONException e) {
            Logger2.logError(e);
        }

        return json;
    }

    /**
     * 描述成 JSON 字符串。在 {@link #toJSON()} 的基础上附加消息状态信息。
     *
     * @return 返回 JSON 描述。
     */
    @Override
    public String toString() {
        // Starts from toJSON, which may be a subclass override, and adds local state fields.
        // "status" is written only when set, because the constructors leave it null.
        JSONObject json = this.toJSON();
        try {
            // 消息状态
            if (null != this.status) {
                json.put("status", this.status.status);
            }
            // 接收标志
            json.put("pulled", this.received);

            // 获取 time
            JSONObject time = json.getJSONObject("time");

            // The recall time goes at top level rather than inside "time", and is written as -1
            // when zero or below.
            json.put("recall", this.recallTimestamp > 0 ? this.recallTimestamp : -1);
            json.put("time", time);

            // 撤回标志
            json.put("recalled", this.recalled);
            // 有效标志
            json.put("valid", this.valid);
            //回执标志
            json.put("receipted", this.receipted);
            //方向
            json.put("direction", this.getDirection());

            // Device lists are written only when non-empty, each entry with name, version and
            // platform; the sending device below also carries its deviceId.
            if (this.receivedDevices.size() > 0) {
                JSONArray devices = new JSONArray();

                for (int i = 0; i < this.receivedDevices.size(); ++i) {
                    JSONObject o = new JSONObject();
                    o.put("name", this.receivedDevices.get(i).getName());
                    o.put("version", this.receivedDevices.get(i).getVersion());
                    o.put("platform", this.receivedDevices.get(i).getPlatform());
                    devices.put(o);
                }

                json.put("pulledDevices", devices);
            }

            if (this.receiptedDevices.size() > 0) {
                JSONArray devices = new JSONArray();

                for (int i = 0; i < this.receiptedDevices.size(); ++i) {
                    JSONObject o = new JSONObject();
                    o.put("name", this.receiptedDevices.get(i).getName());
                    o.put("version", this.receiptedDevices.get(i).getVersion());
                    o.put("platform", this.receiptedDevices.get(i).getPlatform());
                    devices.put(o);
                }

                json.put("receiptedDevices", devices);
            }

            // The sending device is written only when its name is set.
            if (this.fromDevice != null && this.fromDevice.getName() != null) {
                JSONObject o = new JSONObject();
                o.put("name", this.fromDevice.getName());
                o.put("version", this.fromDevice.getVersion());
                o.put("platform", this.fromDevice.getPlatform());
                o.put("deviceId", this.fromDevice.getDeviceId());
                json.put("device", o);
            }
        } catch (JSONException e) {
            Logger2.logError(e);
        }

        return json.toString();
    }

    /**
     * 消息是否由本设备发出。
     *
     * @return 返回是否由本设备发出。
     */
    public boolean isDeviceSendMessage() {
        // 判断发送者和接收者是否为同一帐号
        String from = (null != this.sender) ? this.sender.getCubeId() : null;
        String to = (null != this.receiver) ? this.receiver.getCubeId() : null;
        // Between different accounts, the result is whether the sender is the logged-in account,
        // falling back to the first stored credential when the session has no id. When sender and
        // receiver are the same account, e.g. "u1" to "u1", device ids decide instead: local "d1"
        // and fromDevice "d1" give true, and an empty local id gives false.
        if (null != from && !from.equals(to)) {
            // 发送者和接收者不是同一个用户
            String self = CubeEngine.getInstance().getSession().getCubeId();
            if (null == self) {
                self = CubePrefs.getCredentials()[0];
            }

            return from.equals(self);
        } else if (null != from && from.equals(to)) {
            // 发送者和接收者是同一用户
            String localDeviceId = CubePrefs.getDeviceId();
            // 判断发送设备和本地是否是同一设备
            return ("".equals(localDeviceId)) ? false :
                    localDeviceId.equals((this.fromDevice != null) ? this.fromDevice.getDeviceId() : null);
        }

        // Reached only when the sender or its id is null, which counts as sent from this device.
        return true;
    }

    /**
     * Like isDeviceSendMessage but without the device check: a message to the same account, or one
     * with no sender id, always counts as sent. getDirection relies on this.
     */
    public boolean isSendMessage() {
        String from = (null != this.sender) ? this.sender.getCubeId() : null;
        String to = (null != this.receiver) ? this.receiver.getCubeId() : null;
        if (null != from && !from.equals(to)) {
            // 发送者和接收者不是同一个用户
            String self = CubeEngine.getInstance().getSession().getCubeId();
            if (null == self) {
                self = CubePrefs.getCredentials()[0];
            }

            return from.equals(self);
        } else {
            return true;
        }
    }

    /**
     * 比较消息是否相等。
     *
     * @param o 待比较的对象。
     * @return 返回是否相等。
     */
    @Override
    public boolean equals(Object o) {
        // Two messages are equal when both serial number and send time match; type, sender and
        // content are not compared.
        if (null != o && o instanceof MessageEntity) {
            MessageEntity msg = (MessageEntity) o;
            return (msg.getSerialNumber() == this.serialNumber
                    && msg.getSendTimestamp() == this.getSendTimestamp());
        }

        return false;
    }

    /**
     * 初始化群组 ID。
     *
     * @param receiver 指定接收者。
     */
    private void initGroundId(Receiver receiver) {
        // Only a non-null id starting with "g" or "c" sets groupId; for example, "g100" sets it to
        // "g100", while "u100" leaves it unchanged.
        if (null != receiver && null != receiver.getCubeId()) {
            if (receiver.getCubeId().startsWith("g") ||
                    receiver.getCubeId().startsWith("c")) {
                this.groupId = receiver.getCubeId();
            }
        }
    }

    /**
     * 获取已经收取该消息的设备信息。
     *
     * @return 返回设备信息列表。
     */
    @Deprecated
    public List<DeviceInfo> ReceivedDevices() {
        // Returns the list field itself, so changes made through it show up in toString's
        // "pulledDevices".
        return this.receivedDevices;
    }

    /**
     * 设置已经收取消息的设备列表。
     */
    @Deprecated
    public void setReceivedDevices(List<DeviceInfo> devices) {
        this.receivedDevices = devices;
    }

    /**
     * 获取已经回执该消息的设备信息。
     *
     * @return 返回设备信息列表。
     */
    public List<DeviceInfo> getReceiptedDevices() {
        return this.receiptedDevices;
    }

    /**
     * 设置已经回执消息的设备列表。
     */
    public void setReceiptedDevices(List<DeviceInfo> devices) {
        this.receiptedDevices = devices;
    }

    /**
     * 添加已经回执消息的设备
     *
     * @param device 设备信息
     */
    public void addReceiptedDevice(DeviceInfo device) {
        if (this.receiptedDevices != null && !"".equals(this.receiptedDevices)) {
            this.receiptedDevices.add(device);
        }
    }

    /**
     * 获取消息是从哪个设备发出
     * @return 设备信息
     */
    public DeviceInfo getFromDevice() {
        return fromDevice;
    }

    /**
     * 设置消息从哪个设备发出
     * @param fromDevice 设备信息
     */
    public void setFromDevice(DeviceInfo fromDevice) {
        this.fromDevice = fromDevice;
    }

    /**
     * 获取消息方向
     */
    public MessageDirection getDirection() {
        // Computed from isSendMessage only while still None, then cached. Later changes to sender
        // or receiver do not alter it unless setDirection(None) is called first; for example, a
        // message from the logged-in user to another account is fixed as Sent on first call.
        if(direction == MessageDirection.None){
            direction = isSendMessage() ? MessageDirection.Sent : MessageDirection.Received;
        }
        return direction;
    }

    /**
     * 设置消息方向
     */
    public void setDirection(MessageDirection direction) {
        this.direction = direction;
    }
}
