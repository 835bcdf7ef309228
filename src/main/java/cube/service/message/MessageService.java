package cube.service.message;

import cube.service.CubeCallback;

import java.util.List;
import java.util.Map;

/**
 * 消息服务提供类，主要用于控制发送队列以及消息状态监听。
 */
public interface MessageService {

    /**
     * 解析数据返回消息实例。
     * @param inCome 接收到的消息数据。
     * @return 返回解析的消息实例。
     */
    public MessageEntity parseMessage(String inCome);

    /**
     * 发送消息回执。
     *
     * @param messageSNList 指定消息序列号列表。
     * @return 返回真假。
     */
    public boolean receiptMessages(List<Long> messageSNList);

    /**
     * 注册消息事件监听接口。
     *
     * @param listener 指定监听器。
     */
    public void addMessageListener(MessageListener listener);

    /**
     * 注销消息事件监听接口。
     * @param listener 指定监听器。
     */
    public void removeMessageListener(MessageListener listener);

    /**
     * 保存指定的消息。
     *
     * @param message 待保存的消息实例。
     * @return 返回真假。
     */
    public boolean saveMessage(MessageEntity message);

    /**
     * 将该消息加入发送队列。
     *
     * @param message 待发送的消息实例。
     */
    public boolean sendMessage(MessageEntity message);

    /**
     * 重发消息。
     *
     * @param messageSNList 消息序列号。
     * @return 返回真假。
     */
    public boolean reSendMessage(long messageSNList);

    /**
     * 撤回消息。
     *
     * @param messageSNList 消息序列号。
     * @return 返回真假。
     */
    public boolean recallMessage(long messageSNList);

    /**
     * 转发消息。
     *
     * @param receivers     接收者联系人 ID 列表。
     * @param messageSNList 待转发的消息序列号列表。
     */
    public boolean forwardMessage(List<String> receivers, List<Long> messageSNList);

    /**
     * 转发消息。
     *
     * @param receivers     接收者联系人 ID 列表。
     * @param messageSNList 待转发的消息序列号。
     * @param to            转发指定消息接收人
     */
    public boolean forwardMessage(List<String> receivers, long messageSNList, Map<String, Object> to);

    /**
     * 转发消息。
     *
     * @param receivers     接收者联系人 ID 列表。
     * @param messageSNList 待转发的消息序列号。
     */
    public boolean forwardMessage(List<String> receivers, long messageSNList);

    /**
     * 查询本地消息
     *
     * @param sns 消息序列号列表。
     */
    public boolean queryMessage(List<Long> sns, CubeCallback<List<MessageEntity>> callback);

    /**
     * 查询本地消息
     *
     * @param sn 消息序列号。
     */
    public boolean queryMessage(long sn, CubeCallback<MessageEntity> callback);

    /**
     * 删除指定的消息在本地数据库的记录。
     *
     * @param messageSNList 消息序列号。
     * @return 返回真假。
     */
    public boolean deleteMessage(long messageSNList);

    /**
     * 根据CubeId删除群聊或者会话的中所有消息。
     *
     * @param cubeId 群聊或者会话的CubeId。
     */
    public boolean deleteLocalMessageByCubeId(String cubeId);

    /**
     * 获取当前需要被上传的文件消息列表。
     *
     * @return 返回文件消息列表。
     */
    public List<FileMessage> getPendingFileMessages();

    /**
     * 暂停处理队列中的阻塞任务。
     *
     * @param messageSNList 消息序列号。
     * @return 如果找到并且暂停了该消息，则返回真值。
     */
    public boolean pauseMessage(long messageSNList);

    /**
     * 恢复处理队列中的阻塞任务。
     *
     * @param messageSNList 消息序列号。
     * @return 如果找到并且恢复了该消息，则返回真值。
     */
    public boolean resumeMessage(long messageSNList);

    /**
     * 从队列中取消任务。
     *
     * @param messageSNList 消息序列号。
     * @return 发送取消后返回真值，否则返回假值。
     */
    public boolean cancelMessage(long messageSNList);

    /**
     * 同步消息
     *
     */
    public void syncMessages();

    /**
     * 远程拉取消息记录
     * @param cubeId 联系人或群组的cubeId
     * @param timestamp 开始的时间
     * @param count 条数
     * @param listener 监听器
     * @return true：成功；false：失败
     */
    public boolean queryHistory(String cubeId, long timestamp ,int count, MessageHistoryListener listener);

    /**
     * 本地拉取消息记录
     * @param cubeId 联系人或群组的cubeId
     * @param timestamp 开始的时间
     * @param count 条数
     * @param listener 监听器
     * @return true：成功；false：失败
     */
    public boolean queryLocalHistory(String cubeId, long timestamp ,int count, MessageHistoryListener listener);

    /**
     * 本地查询消息记录
     */
    public List<String> queryLocalHistory(String cubeId, long beginTimestamp, long endTimestamp, CubeCallback<List<String>> callback);

    /**
     * 确认消息接收
     * @param sn 消息序列号。
     * @return true：成功；false：失败
     */
    public boolean acceptMessage(long sn);

    /**
     * 确认消息接收
     * @param sn 消息序列号。
     * @param operate 消息操作。
     * @return true：成功；false：失败
     */
    public boolean acceptMessage(long sn, MessageOperate operate);

    /**
     * 确认消息接收
     * @param operates 消息操作。
     * @return true：成功；false：失败
     */
    public boolean acceptMessage(Map<Long,MessageOperate> operates);

    /**
     * 拒绝操作
     * @param sn 消息序列号。
     * @return true：成功；false：失败
     */
    public boolean rejectMessage(long sn);

    /**
     * 回复消息
     * @param sn 被回复消息的序列号
     * @param reply 回复消息的实例
     * @return true: 发送成功；false: 发送失败
     */
    public boolean replyMessage(long sn, MessageEntity reply);

    /**
     * Receipts messages by time rather than by serial number list. The argument is a long
     * timestamp in the same form as the message timestamps.
     */
    public boolean receiptAllMessages(long receiptTimestamp);
}
