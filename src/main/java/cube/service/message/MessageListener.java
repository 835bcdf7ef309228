package cube.service.message;

import cube.service.CubeError;
import cube.service.DeviceInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 用于监听消息发送与接收过程的监听器。
 */
public interface MessageListener {

    /**
     * Marks the start of a message sync. It pairs with onMessageSyncEnd.
     */
    public void onMessageSyncBegin();

    public void onMessageSyncEnd();

    /**
     * Delivers synced messages as lists grouped under string keys. The entries may be any
     * MessageEntity subclass, such as ReplyMessage.
     */
    public void onMessagesSyncing(HashMap<String, List<MessageEntity>> messageMap);
    /**
     * 处理消息发送成功。
     *
     * @param message 发送成功的消息。
     */
    public void onSent(MessageEntity message);

    /**
     * 接收到新的消息。
     * <p>
     * <em>调用 {@link MessageService#receiptMessages(List)} 以发送回执。</em>
     *
     * @param message 新接收到的消息。
     */
    public void onReceived(MessageEntity message);

    /**
     * 消息被对方回执。
     */
    public void onReceipted(List<MessageEntity> messageList, DeviceInfo receiptDevice);

    /**
     * 所有消息均被对方回执。
     */
    public void onReceiptedAll(MessageEntity messageEntity, DeviceInfo receiptDevice);
    /**
     * 消息被撤回。
     */
    public void onRecalled(MessageEntity message);

    /**
     * 处理消息发送取消。
     *
     * @param message 取消发送的消息。
     */
    public void onMessageCanceled(MessageEntity message);

    /**
     * 消息处理被暂停。
     */
    public void onPaused(MessageEntity message);

    /**
     * 消息处理被恢复。
     */
    public void onResumed(MessageEntity message);

    /**
     * 消息转发完成。
     *
     * @param succeedList 转发成功的消息列表。
     * @param failedList  转发失败的消息列表。
     */
    public void onForwarded(List<MessageEntity> succeedList, List<MessageEntity> failedList);

    /**
     * 处理消息发生错误。
     *
     * @param message 消息实例。
     * @param error   错误码。
     */
    public void onMessageFailed(MessageEntity message, CubeError error);

    /**
     * 文件类消息的上传过程回调。
     */
    public void onUploading(MessageEntity message, long total, long complete);

    /**
     * 下载过程回调。
     */
    public void onDownloading(MessageEntity message, long total, long complete);

    /**
     * 上传完成。
     */
    public void onUploadCompleted(MessageEntity message);

    /**
     * 下载完成。
     */
    public void onDownloadCompleted(MessageEntity message);

}
