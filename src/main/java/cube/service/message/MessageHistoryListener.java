package cube.service.message;

import java.util.List;

/**
 * 查询历史消息的回调。
 */
public interface MessageHistoryListener {

    /**
     * @param cubeId    会话对象。
     * @param timestamp 查询的起始时间。
     * @param count     查询的条数。
     * @param messages  查到的消息。
     */
    void onHistory(String cubeId, long timestamp, int count, List<MessageEntity> messages);
}
