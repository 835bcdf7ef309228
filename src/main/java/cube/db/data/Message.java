/*
 * Maps one chat message to a row of the "message" table, with one field per column. The
 * constructor copies a MessageEntity's values into those fields and keeps the whole entity as its
 * string form in json, next to a status the caller passes in. getMessageEntity goes the other way
 * and rebuilds an entity from that string through the engine's message service. The other columns
 * copy single values out of the entity, so rows can be queried without parsing json.
 */
package cube.db.data;

import cube.core.DbColumn;
import cube.core.DbTable;
import cube.service.CubeEngine;
import cube.service.message.MessageEntity;

@DbTable("message")
public class Message {

    /**
     * The primary key is not auto-incremented, so each row must get its sn before it is stored;
     * the entity constructor takes it from the message serial number.
     */
    @DbColumn(value = "sn", primaryKey = true, autoIncrement = false)
    private long sn;

    @DbColumn("type")
    private String type;

    @DbColumn("sender")
    private String sender;

    @DbColumn("receiver")
    private String receiver;

    @DbColumn("groupId")
    private String groupId;

    @DbColumn("sendTimestamp")
    private long sendTimestamp;

    /**
     * Holds the entity's full string form, which is what getMessageEntity parses. It is not
     * rebuilt when the separate column setters change values, so the two can drift apart if only
     * the columns are updated.
     */
    @DbColumn("json")
    private String json;

    @DbColumn("status")
    private int status;

    @DbColumn("timestamp")
    private long timestamp;

    @DbColumn("receipted")
    private boolean receipted;

    @DbColumn("anonymous")
    private boolean anonymous;

    @DbColumn("recalled")
    private boolean recalled;

    @DbColumn("direction")
    private String direction;

    public Message() {

    }

    /**
     * Every entity getter is dereferenced here (type, sender, receiver, direction), so those must
     * not be null. Status is not taken from the entity; the caller supplies it.
     */
    public Message(MessageEntity messageEntity, int status) {
        this.sn = messageEntity.getSerialNumber();
        this.type = messageEntity.getType().type;
        this.sender = messageEntity.getSender().getCubeId();
        this.receiver = messageEntity.getReceiver().getCubeId();
        this.groupId = messageEntity.getGroupId();
        this.sendTimestamp = messageEntity.getSendTimestamp();
        this.json = messageEntity.toString();
        this.status = status;
        this.timestamp = messageEntity.getTimestamp();
        this.receipted = messageEntity.isReceipted();
        this.anonymous = messageEntity.isAnonymous();
        this.recalled = messageEntity.isRecalled();
        // The direction is stored as the enum constant's name, so renaming that constant changes
        // the values written to this column.
        this.direction = messageEntity.getDirection().name().toString();
    }

    /**
     * 消息查询索引
     */
    public long getSn() {
        return sn;
    }

    public void setSn(long sn) {
        this.sn = sn;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public long getSendTimestamp() {
        return sendTimestamp;
    }

    public void setSendTimestamp(long sendTimestamp) {
        this.sendTimestamp = sendTimestamp;
    }

    /**
     * 存储消息JSON数据
     */
    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isReceipted() {
        return receipted;
    }

    public void setReceipted(boolean receipted) {
        this.receipted = receipted;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public boolean isRecalled() {
        return recalled;
    }

    public void setRecalled(boolean recalled) {
        this.recalled = recalled;
    }


    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    /**
     * @see #getSendTimestamp()
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * 从Json中解析
     */
    public MessageEntity getMessageEntity() {
        // Parses on each call and needs CubeEngine to be set up with a message service; the result
        // comes only from json, not from the other column fields.
        return CubeEngine.getInstance().getMessageService().parseMessage(this.json);
    }


    @Override
    public String toString() {
        // Lists only the key, the addressing fields, sendTimestamp and json. Status, timestamp and
        // the flag columns are left out.
        return "Message{" +
                "sn=" + sn +
                ", type='" + type + '\'' +
                ", sender='" + sender + '\'' +
                ", receiver='" + receiver + '\'' +
                ", groupId='" + groupId + '\'' +
                ", sendTimestamp=" + sendTimestamp +
                ", json='" + json + '\'' +
                '}';
    }
}
