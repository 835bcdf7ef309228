package cube.service.message;

/**
 * 消息同步策略。
 */
public enum SyncType {
    /** 同步到所有设备。 */
    ALL("all");

    /** 写入 JSON "sync" 键的字符串。 */
    public String type;

    SyncType(String type) {
        this.type = type;
    }
}
