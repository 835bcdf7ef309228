/*
 * Sends, receives and tracks chat messages over the "CubeMessaging" talk channel. Outgoing
 * entities are checked, stamped with the local sender, saved as Sending and queued; QueueDrainTask
 * pushes each one and records it in uploadingMessages, where RetryTask polls file-upload progress
 * over HTTP and fails sends that outlive sendTimeout. Server replies enter through dialogue(),
 * which routes each action to a handler that parses JSON with toMessageEntity, merges it with the
 * stored row through mergeEntity, saves it and posts listener callbacks through UiDispatcher. Read
 * receipts are kept in CubePrefs until the server acknowledges them. start() must run before
 * sending, because it creates fileTransfer and registers the talk listener.
 */
package cube.core;

import android.content.Context;
import android.text.TextUtils;

import cube.db.data.Message;
import cube.service.CubeCallback;
import cube.service.CubeEngine;
import cube.service.CubeError;
import cube.service.CubeErrorCode;
import cube.service.CubeState;
import cube.service.DeviceInfo;
import cube.service.group.Group;
import cube.service.message.CardMessage;
import cube.service.message.CustomMessage;
import cube.service.message.FileMessage;
import cube.service.message.FileMessageStatus;
import cube.service.message.HistoryMessage;
import cube.service.message.ImageMessage;
import cube.service.message.LocationMessage;
import cube.service.message.MessageDirection;
import cube.service.message.MessageEntity;
import cube.service.message.MessageHistoryListener;
import cube.service.message.MessageListener;
import cube.service.message.MessageOperate;
import cube.service.message.MessageService;
import cube.service.message.MessageStatus;
import cube.service.message.MessageType;
import cube.service.message.Receiver;
import cube.service.message.ReplyMessage;
import cube.service.message.RichContentMessage;
import cube.service.message.Sender;
import cube.service.message.TextMessage;
import cube.service.message.UnKnownMessage;
import cube.service.message.VideoClipMessage;
import cube.service.message.VoiceClipMessage;
import cube.service.message.WhiteboardClipMessage;
import cube.service.message.WhiteboardFrameMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.cellcloud.talk.Primitive;
import net.cellcloud.talk.TalkListener;
import net.cellcloud.talk.TalkService;
import net.cellcloud.talk.TalkServiceFailure;
import net.cellcloud.talk.dialect.ActionDialect;
import net.cellcloud.talk.dialect.Dialect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息服务组件。
 *
 */
public class CubeMessageService implements MessageService, TalkListener {

    private static final String TAG = "MessageService";
    /**
     * Window in milliseconds shared by every instance because it is static; start() rewrites it to
     * 180000 when auto-resend of failed messages is enabled and to 0 otherwise.
     * checkUploadingMessages, handleUploadResponse and resendFailedMessages all measure message
     * age against it.
     */
    public static long sendTimeout = 180 * 1000;
    /**
     * Copy of sendTimeout taken at class load; start() keeps the two equal. Only
     * handleUploadResponse reads it, for uploads whose processed byte count is still zero.
     */
    public static long fileSendTimeout = sendTimeout;

    /**
     * Set by applyConfig; its server host and HTTP port replace those from CubePrefs in
     * fileProgressUrl.
     */
    private LicenseManager engineConfig;

    // 上下文
    private Context context;
    /**
     * Built from the context in the constructor and replaceable through setDatabase; every lookup
     * by serial number in this class goes through it.
     */
    private Database database;

    /**
     * True between start() and stop(); isStarted() reports it.
     */
    private boolean started = false;
    /**
     * Set to true when a notify triggers a pull, and set back to false by the acknowledgment
     * handlers.
     */
    private boolean pulling = false;

    // 异步发送队列
    private boolean queueRunning = false;
    /**
     * Entities waiting to be pushed. enqueueSend adds to it and QueueDrainTask empties it;
     * queueRunning, checked twice around a lock on this service, lets only one drain task be
     * started at a time.
     */
    private MessageQueue sendQueue = new MessageQueue();

    // 用户操作状态监视集合
    private ConcurrentHashMap<Long, MessageOperate> pendingOperates = new ConcurrentHashMap<>();
    // 用户消息发送失败队列
    private ConcurrentHashMap<Long, MessageEntity> failedMessages = new ConcurrentHashMap<>();

    // 消息监听器集合
    private List<MessageListener> listeners = new ArrayList<>();
    /**
     * One-shot listener: queryHistory stores it and processHistoryAck calls it and then clears it,
     * so a second queryHistory issued before the first reply replaces the first listener.
     */
    private MessageHistoryListener historyListener = null;
    /**
     * Receives RecordState values from setState, which calls it only when the state actually
     * changes.
     */
    private Callback stateListener = null;

    /**
     * Created in start() and set to null in stop(); sendFile and cancelFile are called on it, so
     * file sending and accepting need the service started.
     */
    private FileSender fileTransfer = null;
    /**
     * Single slot for the callback of a remote single-message lookup; each queryMessage(sn,
     * callback) that misses the local database overwrites it, and processSearchAck clears it after
     * use.
     */
    private CubeCallback queryCallback = null;

    /**
     * Serializes the read-modify-write of the receipt list persisted in CubePrefs between
     * sendReceipts and notifyOnReceipted, so additions and removals are not lost.
     */
    private Object receiptLock = new Object();
    /**
     * Wall-clock time of the last send or recall; the push and recall acknowledgment handlers only
     * log the elapsed time since it.
     */
    private long lastActionTime = 0L;

    /**
     * Starts as NORMAL so that the first setState(START) in start() differs and reaches the state
     * listener.
     */
    RecordState state = RecordState.NORMAL;
    long lastReceiptSn = -1;

    /**
     * Receipt timestamps from receipt-all notices whose serial number was not yet in the database;
     * processPullAck consumes an entry when that message arrives, marking it receipted.
     */
    Map<Long, Long> pendingReceiptTimes = new HashMap<>();

    /**
     * Base address for upload progress queries, first built from CubePrefs; applyConfig rebuilds
     * it from the license's server.
     */
    private String fileProgressUrl = "http://" + CubePrefs.getServerHost() + ":" + CubePrefs.getServerHttpPort() + "/message/file/broken/progress/";

    /**
     * Messages still awaiting confirmation, keyed by serial number. trackUploading adds them and
     * starts RetryTask, which keeps running while this map is non-empty; reSendMessage refuses
     * serial numbers that are still in it.
     */
    private ConcurrentHashMap<Long, MessageEntity> uploadingMessages = new ConcurrentHashMap<>();
    /**
     * Wall-clock time at which each upload last showed progress; handleUploadResponse measures
     * stalls from it.
     */
    private ConcurrentHashMap<Long, Long> uploadTimestamps = new ConcurrentHashMap<>();

    /**
     * Time RetryTask last ran checkUploadingMessages; together with retryInterval it spaces checks
     * more than 2000 ms apart.
     */
    private long lastRetryCheck = 0L;
    /**
     * Guards against starting a second RetryTask; RetryTask clears it when uploadingMessages
     * becomes empty.
     */
    private boolean retrying = false;
    private long retryInterval = 2 * 1000L;
    /**
     * Count of failed progress queries per serial number; the first failure stores 1, and the
     * failure after the count reaches 3 (the fourth) may mark the message failed.
     */
    private HashMap<Long, Integer> uploadRetryCounts = new HashMap<>();

    /**
     * 构造函数
     */
    public CubeMessageService(Context context) {
        this.context = context;
        // The database is created here so lookups work before start() is called; setDatabase can
        // swap it afterwards.
        Database.DatabaseConfig config = new Database.DatabaseConfig();
        config.setContext(this.context);
        this.database = DatabaseFactory.create(config);
        Logger2.i(TAG, "MessageService:new");
    }

    public void setDatabase(Database db) {
        database = db;
    }

    public void applyConfig(LicenseManager config) {
        engineConfig = config;
        // Rebuilt from the license so progress polling reaches the same server the license names
        // rather than the one stored in preferences.
        fileProgressUrl = "http://" + engineConfig.getCubeServer().getHost() + ":"
                + engineConfig.getCubeServer().getHttpPort() + "/message/file/broken/progress/";
        // The resumable uploader and the sync manager take the same license so all HTTP traffic
        // targets one server.
        ResumableFileUploader.getInstance().updateBaseUrls(config);
        MessageSyncManager.updateLicense(config);
    }

    /**
     * 启动服务。
     */
    public void start() {
        // An existing file sender is kept, so calling start() again does not replace one that may
        // hold transfer state.
        if (null == fileTransfer) {
            fileTransfer = new FileSenderProxy();
        }
        // Registering as a talk listener is what routes channel replies into dialogue(), quitted()
        // and failed().
        ConnectionAssistant.getInstance().addTalkListener(this);

        started = true;
        setState(RecordState.START);
        // With auto-resend off both timeouts become 0, so checkUploadingMessages fails a non-file
        // message on its first check; for example, a message sent at time T and checked at T+2000
        // has age 2000 > 0 and is reported as MessageTimeout.
        if (CubeEngine.getInstance().getCubeConfig().isAutoSendFailedMsg()) {
            sendTimeout = 180 * 1000L;
            fileSendTimeout = sendTimeout;
        } else {
            sendTimeout = 0;
            fileSendTimeout = 0;
        }
        Logger2.i(TAG, "time:" + sendTimeout + " = " + fileSendTimeout);
    }

    /**
     * 停止服务。
     */
    public void stop() {
        // Unregistering first stops further channel replies from reaching handlers while the
        // collections below are being cleared.
        ConnectionAssistant.getInstance().removeTalkListener(this);

        if (null != fileTransfer) {
            fileTransfer = null;
        }

        // Runnables already posted to the UI read listeners when they run, so after this clear
        // they notify nobody.
        listeners.clear();
        sendQueue.clear();
        pendingOperates.clear();
        failedMessages.clear();

        uploadingMessages.clear();
        uploadTimestamps.clear();

        // Clears the transfer manager's state for all messages, not only those tracked by this
        // service.
        HttpFileTransferManager.getInstance().clear();

        pulling = false;
        started = false;

        // Reaches the state listener only if the state was not already STOP.
        setState(RecordState.STOP);
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * 添加消息监听器。
     *
     * @param listener 监听器实例。
     */
    @Override
    public void addMessageListener(MessageListener listener) {
        // Null and duplicate listeners are ignored, so each registered listener receives each
        // callback once.
        if (null != listener && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 移除消息监听器。
     *
     * @param listener 监听器实例。
     */
    @Override
    public void removeMessageListener(MessageListener listener) {
        if (null != listener) {
            listeners.remove(listener);
        }
    }


    public void setStateListener(Callback listener) {
        this.stateListener = listener;
    }

    /**
     * 重新发送本地已保存的消息。
     */
    @Override
    public boolean reSendMessage(long sn) {
        boolean ret = false;
        // A serial number of zero or below returns false without any listener notification.
        if (sn > 0) {
            // A serial number still in uploadingMessages is being sent, so it is not pushed a
            // second time and false is returned.
            if (!uploadingMessages.containsKey(sn)) {
                Message message = database.findById(Message.class, sn);
                Logger2.i(TAG, "reSendMessage:" + sn);
                if (message != null && message.getMessageEntity() != null) {
                    MessageEntity messageEntity = message.getMessageEntity();
                    // Restamping with server time restarts the age that checkUploadingMessages and
                    // resendFailedMessages compare against sendTimeout, so an old message is not
                    // failed at once after a resend.
                    messageEntity.setSendTimestamp(ServerClock.now());
                    ret = sendMessage(messageEntity);
                } else {
                    // Unlike the other failure paths this notifies synchronously on the calling
                    // thread, passing a null entity when no database row exists.
                    removeUploadingMessage(sn);
                    if (listeners.size() > 0) {
                        for (int i = 0; i < listeners.size(); i++) {
                            listeners.get(i).onMessageFailed(message != null ? message.getMessageEntity() : null, new CubeError(CubeErrorCode.MessageNotExist.getCode(), "MessageNotExist"));
                        }
                    }
                }
            } else {
                Logger2.i(TAG, "already send :" + sn);
            }
        }
        return ret;
    }

    @Override
    public boolean sendMessage(MessageEntity entity) {

        // Null is rejected with an exception rather than a false return.
        if (entity == null) {
            throw new NullPointerException("message is null");
        }
        lastActionTime = System.currentTimeMillis();
        // The sender is filled before validation, so even a message that then fails for lack of a
        // receiver carries the local identity.
        fillSender(entity);
        boolean ret = false;

        // A missing receiver marks the message Failed without saving it and reports NoReceiver on
        // the UI thread.
        if (entity.getReceiver() == null) {
            entity.setStatus(MessageStatus.Failed);
            removeUploadingMessage(entity.getSerialNumber());
            notifyMessageFailed(entity, CubeErrorCode.NoReceiver.getCode(), "NoReceiver");
            return false;
        } else {
            // File messages need an existing local file; otherwise the error text ends in "false"
            // when the file object exists but not on disk, or "null" when there is no file object.
            if (entity instanceof FileMessage) {
                final FileMessage fileMessage = (FileMessage) entity;
                if (fileMessage.getFile() == null || !fileMessage.getFile().exists()) {
                    ((FileMessage) entity).setFileStatus(FileMessageStatus.Failed);
                    removeUploadingMessage(entity.getSerialNumber());
                    if (listeners.size() > 0) {
                        UiDispatcher.post(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < listeners.size(); i++) {
                                    listeners.get(i).onMessageFailed(entity, new CubeError(CubeErrorCode.ContentError.getCode(), "ContentError" + (fileMessage.getFile() != null ? fileMessage.getFile().exists() : null)));
                                }
                            }
                        });
                    }
                    return false;
                } else {
                    // Files that ImageFileUtils reports as oversized or missing are rejected with
                    // OutOfLimit before anything is saved or queued.
                    if (ImageFileUtils.isOversizedOrMissing(fileMessage.getFile())) {
                        ((FileMessage) entity).setFileStatus(FileMessageStatus.Failed);
                        removeUploadingMessage(entity.getSerialNumber());
                        if (listeners.size() > 0) {
                            UiDispatcher.post(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < listeners.size(); i++) {
                                        listeners.get(i).onMessageFailed(entity, new CubeError(CubeErrorCode.OutOfLimit.getCode(), "OutOfLimit"));
                                    }
                                }
                            });
                        }
                        return false;
                    }
                }
                ((FileMessage) entity).setFileStatus(FileMessageStatus.Uploading);
            }
            // Saving with status Sending and direction Sent is what lets resendFailedMessages find
            // this row again if the push is never confirmed.
            entity.setStatus(MessageStatus.Sending);
            entity.setDirection(MessageDirection.Sent);

            // 保存消息
            this.saveMessage(entity);

            // 发送消息
            // 如果当前没有连接网络，则尝试恢复连接
            if (!TalkService.getInstance().isCalled("CubeMessaging")) {
                // The message is still queued after asking for a reconnect, so it is pushed
                // whether or not the connection has been restored by then.
                Logger2.i(TAG, "recover engine connect to server");
                this.reconnect();
            }

            // enqueueSend always returns true, so a message that passes the checks above is
            // reported as sent even though delivery is only confirmed later by push-ack.
            ret = this.enqueueSend(entity);
        }
        return ret;
    }

    /**
     * One runnable delivers the same error to every listener; nothing is posted when no listener
     * is registered at call time.
     */
    private void notifyMessageFailed(final MessageEntity entity, final int code, final String description) {
        if (!listeners.isEmpty()) {
            UiDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onMessageFailed(entity, new CubeError(code, description));
                    }
                }
            });
        }
    }

    private void fillSender(MessageEntity entity) {
        String cubeId = null;
        String displayName = null;

        // Session values take priority; the stored credentials array supplies index 0 for the id
        // and index 2 for the display name when the session lacks them.
        if (CubeEngine.getInstance().getSession().getCubeId() != null) {
            cubeId = CubeEngine.getInstance().getSession().getCubeId();
        } else {
            cubeId = CubePrefs.getCredentials()[0];
        }
        if (CubeEngine.getInstance().getSession().getDisplayName() != null) {
            displayName = CubeEngine.getInstance().getSession().getDisplayName();
        } else {
            displayName = CubePrefs.getCredentials()[2];
        }

        // A sender that is missing or has an empty id is always replaced with the local identity.
        if (entity.getSender() == null || TextUtils.isEmpty(entity.getSender().getCubeId())) {
            // 标识发送人
            entity.setSender(new Sender(cubeId, displayName));
        }

        // Non-anonymous messages are always overwritten with the local identity, so only anonymous
        // messages can keep a caller-supplied sender, and only when it has a non-empty id.
        if (!entity.isAnonymous()) {
            entity.setSender(new Sender(cubeId, displayName));
        }
    }

    /**
     * 转发消息。
     *
     * @param receivers 接收方列表。接收方 CubeId 的列表。
     * @param sn        消息实体的序列号。
     */
    @Override
    public boolean forwardMessage(List<String> receivers, long sn) {
        // Wraps the single serial number in a list and stamps the forward with the current server
        // time.
        List<Long> snList = new ArrayList<>();
        snList.add(sn);
        return sendForward(receivers, snList, null, ServerClock.now());
    }

    /**
     * 转发消息。
     *
     * @param receivers 接收方列表。接收方 CubeId 的列表。
     * @param sns       消息实体的序列号列表。
     */
    @Override
    public boolean forwardMessage(List<String> receivers, List<Long> sns) {
        return sendForward(receivers, sns, null, ServerClock.now());
    }

    /**
     * 转发消息。
     *
     * @param receivers 接收方列表。接收方 CubeId 的列表。
     * @param sn        消息实体的序列号。
     * @param header    消息头，仅从第一层解析。
     */
    @Override
    public boolean forwardMessage(List<String> receivers, long sn, Map<String, Object> header) {
        // Only the first level of the map is copied into JSON; if put throws, the exception is
        // logged and the entries added so far are still forwarded.
        JSONObject headerObj = null;
        if (header != null && !header.isEmpty()) {
            headerObj = new JSONObject();
            try {
                Iterator<Map.Entry<String, Object>> iter = header.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, Object> ent = iter.next();
                    if (ent.getValue() instanceof String) {
                        headerObj.put(ent.getKey(), (String) ent.getValue());
                    } else {
                        headerObj.put(ent.getKey(), ent.getValue());
                    }
                }
            } catch (Exception e) {
                Logger2.i(e);
            }
        }
        return sendForward(receivers, Collections.singletonList(sn), headerObj, ServerClock.now());
    }

    /**
     * 转发消息。
     *
     * @param receivers 接收方列表。接收方 CubeId 的列表。
     * @param sns       消息实体的序列列表。
     * @param header    消息头。
     */
    private boolean sendForward(List<String> receivers, List<Long> sns, JSONObject header, long ts) {
        // A null receiver list returns false without contacting the server; the sns list itself
        // must not be null.
        if (null != receivers) {
            try {
                ActionDialect dialect = new ActionDialect();
                dialect.setAction("forward");
                JSONObject param = new JSONObject();
                JSONArray tos = new JSONArray();
                // Only the first ten receivers are sent; for twelve receivers, entries 10 and 11
                // are dropped without notice.
                final int RECEIVER_NUM_LIMIT = 10;
                int receiverSize = receivers.size() <= RECEIVER_NUM_LIMIT ? receivers.size() : RECEIVER_NUM_LIMIT;
                for (int i = 0; i < receiverSize; ++i) {
                    tos.put(receivers.get(i));
                }
                JSONArray array = new JSONArray();
                for (int i = 0; i < sns.size(); ++i) {
                    array.put(sns.get(i));
                }
                param.put("sns", array);
                param.put("receivers", tos);
                param.put("sendTimestamp", ts);
                if (null != header) {
                    param.put("header", header);
                }
                dialect.appendParam("param", param);
                // True means only that the request was handed to the channel; the forwarded copies
                // arrive later in forward-ack, which processForwardAck handles.
                boolean ok = TalkService.getInstance().talk("CubeMessaging", dialect);
                if (!ok) {
                    this.reconnect();
                } else {

                    return true;
                }
            } catch (Exception e) {
                Logger2.e(TAG, e.getMessage());
            }
        }
        return false;
    }

    @Override
    public boolean recallMessage(long sn) {
        try {
            lastActionTime = System.currentTimeMillis();
            Message msg = this.database.findById(Message.class, sn);
            ActionDialect dialect = new ActionDialect();
            dialect.setAction("recall");

            JSONObject param = new JSONObject();
            Logger2.i(TAG, "recallMessage:" + sn);
            // Only the serial number is sent; the result comes back as recall-ack and is applied
            // by processRecallAck through notifyOnRecalled.
            param.put("sn", sn);

            dialect.appendParam("param", param);

            boolean ok = TalkService.getInstance().talk("CubeMessaging", dialect);
            if (!ok) {
                this.reconnect();
                return false;
            } else {

                return true;
            }
        } catch (Exception e) {
            Logger2.e(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * 操作消息。
     *
     * @param sn 消息实体的序列号。
     */
    @Override
    public boolean acceptMessage(long sn) {
        // Accepts with no pending operation, so processAcceptAck will not set a thumbnail flag for
        // this message.
        return acceptMessage(sn, null);
    }

    @Override
    public boolean acceptMessage(Map<Long, MessageOperate> operates) {
        // Each entry is accepted separately and individual results are ignored, so true means only
        // that the map was non-null.
        if (null != operates) {
            Iterator<Map.Entry<Long, MessageOperate>> iter = operates.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Long, MessageOperate> e = iter.next();
                acceptMessage(e.getKey(), e.getValue());
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 操作消息。
     *
     * @param sn      消息实体的序列号。
     * @param operate 操作结果。
     */
    @Override
    public boolean acceptMessage(long sn, MessageOperate operate) {
        Logger2.i(TAG, "acceptMessage:" + sn);
        boolean ret = false;
        // An invalid serial number is reported to listeners with a null entity before any lookup.
        if (sn <= 0) {
            notifyMessageFailed(null, CubeErrorCode.NullMessage.getCode(), "sn 不合法，sn:" + sn);
            return false;
        }

        // When the message is stored locally and already carries enough data, the download is
        // started locally without asking the server.
        Message msg = this.database.findById(Message.class, sn);
        if (msg != null && msg.getMessageEntity() != null) {
            MessageEntity message = msg.getMessageEntity();
            // Clearing the finished mark (which pauseMessage sets for received files) lets the
            // transfer start again.
            if (HttpFileTransferManager.getInstance().isFinished(sn)) {
                HttpFileTransferManager.getInstance().unmarkFinished(message);
            }

            // A cancelled transfer is dropped from the manager so a new one can begin.
            if (HttpFileTransferManager.getInstance().isCancelled(sn)) {
                HttpFileTransferManager.getInstance().remove(message);
            }

            // A thumbnail request applies only when the operation matches the message type:
            // VideoThumbnail for video clips, ImageThumbnail for images.
            if ((operate == MessageOperate.VideoThumbnail && message instanceof VideoClipMessage) ||
                    (operate == MessageOperate.ImageThumbnail && message instanceof ImageMessage)) {
                // The entity's string form is searched for the text "thumb"; when present, the
                // thumb flag is set and the download runs locally.
                if (message.toString().contains("thumb")) {
                    Logger2.i(TAG, "acceptMessage local go:thumb =>" + msg.toString());
                    if (message instanceof ImageMessage) {
                        ((ImageMessage) message).setThumb(true);
                    } else if (message instanceof VideoClipMessage) {
                        ((VideoClipMessage) message).setThumb(true);
                    }
                    // A transfer already in progress is left alone and counted as success.
                    if (HttpFileTransferManager.getInstance().isDownloading(message)) {
                        return true;
                    }
                    ((FileMessage) message).setFileStatus(FileMessageStatus.Downloading);
                    fileTransfer.cancelFile((FileMessage) message);
                    return true;
                }
            }
            // Any file message whose string form contains "url" is downloaded locally through the
            // same steps, without a server accept.
            if (message.toString().contains("url")) {
                if (HttpFileTransferManager.getInstance().isDownloading(message)) {
                    return true;
                }
                ((FileMessage) message).setFileStatus(FileMessageStatus.Downloading);
                fileTransfer.cancelFile((FileMessage) message);
                Logger2.i(TAG, "acceptMessage local go:url =>" + msg.toString());
                return true;
            }
        }
        // Otherwise the server is asked to accept the message; its answer, handled by
        // processAcceptAck, supplies the file URLs.
        ActionDialect dialect = new ActionDialect();
        dialect.setAction("accept");
        JSONObject param = new JSONObject();
        try {
            param.put("sn", sn);
            param.put("version", 1);
        } catch (JSONException e) {
            Logger2.e(TAG, "accept:" + e.getMessage());
        }

        dialect.appendParam("param", param);

        boolean ok = TalkService.getInstance().talk("CubeMessaging", dialect);
        if (!ok) {
            this.reconnect();
        } else {
            Logger2.i(TAG, "acceptMessage:go server");
            ret = ok;
            // The operation is remembered only after the request is handed over, so
            // processAcceptAck can set the thumbnail flag when the reply arrives.
            if (operate != null) {
                pendingOperates.put(sn, operate);
            }
        }
        return ret;
    }

    /**
     * 拒绝接受消息。
     *
     * @param sn 消息实体的序列号。
     */
    @Override
    public boolean rejectMessage(long sn) {
        // Always returns true without contacting the server or changing the stored message.
        return true;
    }

    /**
     * 暂停消息的文件传输。
     * 如果消息不含文件，则返回 false
     *
     * @param sn 消息实体的序列号。
     */
    @Override
    public boolean pauseMessage(long sn) {
        Message msg = this.database.findById(Message.class, sn);
        MessageEntity message = null;
        if (msg != null) {
            message = msg.getMessageEntity();
        }
        boolean ret = false;
        // Missing rows and non-file messages return false; received files are marked finished in
        // the transfer manager, sent files are passed to its updateMessage.
        if (null != message) {
            if (message instanceof FileMessage) {
                if (message.getDirection() == MessageDirection.Received) {
                    HttpFileTransferManager.getInstance().markFinished(message);
                } else {
                    HttpFileTransferManager.getInstance().updateMessage(message);
                }
                ret = true;
            }
        }
        return ret;
    }

    /**
     * 恢复消息的文件传输。
     * 如果消息不含文件，则返回 false
     *
     * @param sn 消息实体的序列号。
     */
    @Override
    public boolean resumeMessage(long sn) {
        Logger2.i(TAG, "resumeMessage===>:" + sn);
        Message msg = this.database.findById(Message.class, sn);
        MessageEntity message = null;
        if (msg != null) {
            message = msg.getMessageEntity();
        }
        boolean ret = false;
        if (null != message) {
            if (message instanceof FileMessage) {
                // The transfer manager is told to pause before resuming. For received files,
                // acceptMessage then clears the finished mark that pauseMessage set; sent files
                // are resubmitted on a background task.
                HttpFileTransferManager.getInstance().pause(message);
                if (message.getDirection() == MessageDirection.Received) {
                    ret = this.acceptMessage(sn);
                } else {
                    final MessageEntity resumed = message;
                    TaskScheduler.execute(new Runnable() {
                        @Override
                        public void run() {
                            HttpFileTransferManager.getInstance().sendMessage(resumed);
                        }
                    });
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * 取消正在进行的文件传输。
     *
     * @param sn 消息实体的序列号。
     */
    @Override
    public boolean cancelMessage(long sn) {
        // Only file messages are cancelled; the stored row itself is not changed here.
        Message msg = this.database.findById(Message.class, sn);
        MessageEntity message = null;
        if (msg != null) {
            message = msg.getMessageEntity();
        }
        boolean ret = false;
        if (null != message) {
            if (message instanceof FileMessage) {
                HttpFileTransferManager.getInstance().cancel(message);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * 删除消息。
     *
     * @param sn 消息实体的序列号。
     */
    @Override
    public boolean deleteMessage(long sn) {
        // Deletion through the public API never tells the server.
        if (sn > 0) {
            return deleteMessageLocally(sn, false);
        }
        return false;
    }

    /**
     * Removes the local file of a file message and updates the local record. The server is told
     * only when notifyServer is true.
     */
    public boolean deleteMessageLocally(long sn, boolean notifyServer) {
        if (sn <= 0) {
            return false;
        }

        Message msg = this.database.findById(Message.class, sn);
        MessageEntity message = null;
        if (msg != null) {
            message = msg.getMessageEntity();
        }
        // The transfer is cancelled and the local file removed before the row is deleted, so no
        // transfer keeps writing to a file whose record is gone.
        if (null != message && message instanceof FileMessage) {
            HttpFileTransferManager.getInstance().cancel(message);
            FileMessage fileMessage = (FileMessage) message;
            if (fileMessage.getFile() != null) {
                fileMessage.getFile().delete();
            }
        }
        // The row is deleted for every message type, and true is returned even when no row
        // existed.
        database.deleteWhere(new Where(Message.class).where("sn", "=", sn));
        JSONObject param = new JSONObject();
        try {
            param.put("sn", sn);
        } catch (JSONException e) {
            Logger2.e(TAG, "delete:" + e.getMessage());
        }
        // Only when notifyServer is true is a delete action sent; the reply is only logged by
        // processDeleteAck.
        if (notifyServer) {
            ActionDialect dialect = new ActionDialect();
            dialect.setAction("delete");
            dialect.appendParam("param", param);
            boolean ok = TalkService.getInstance().talk("CubeMessaging", dialect);
            if (!ok) {
                this.reconnect();
                return false;
            } else {
                Logger2.i(TAG, "deleteMessage:go");
                return true;
            }
        }
        return true;
    }

    /**
     * 回复消息。
     * 根据指定 Sn 的消息，将消息实体封装到回复消息中，以构造并发送新的消息。请根据实际结构确定是否调用该方法。
     *
     * @param sn    被回复消息的序列号。
     * @param reply 用于回复的消息实体。
     */
    @Override
    public boolean replyMessage(long sn, MessageEntity reply) {
        Message msg = this.database.findById(Message.class, sn);
        MessageEntity message = null;
        if (msg != null) {
            message = msg.getMessageEntity();
        }
        boolean ret = false;
        // Both the stored row and the reply must exist; otherwise nothing is sent and false is
        // returned.
        if (null != msg && null != reply) {
            MessageEntity source = message;
            // A reply to a reply is flattened: the inner reply becomes the quoted source and takes
            // the outer message's sender, receiver, times and serial number, so only one level of
            // quoting is kept.
            if (MessageType.Reply.equals(message.getType())) {
                source = ((ReplyMessage) message).getReply();
                source.setSender(message.getSender());
                source.setReceiver(message.getReceiver());
                source.setTimestamp(message.getTimestamp());
                source.setSendTimestamp(message.getSendTimestamp());
                source.resetSerialNumber(message.getSerialNumber());
            }
            // The new reply takes its receiver, sender and serial number from the reply entity and
            // then goes through sendMessage, so all of its checks apply.
            ReplyMessage rm = new ReplyMessage(source, reply, reply.getReceiver(),
                    reply.getSender(), reply.getSerialNumber());
            ret = this.sendMessage(rm);
        } else {
            Logger2.i(TAG, "reply message not exist");
        }
        return ret;
    }

    @Override
    public boolean deleteLocalMessageByCubeId(String cubeId) {
        // Deletes rows whose receiver or group equals the id; rows where that id is only the
        // sender stay. The server is not told.
        if (cubeId != null) {
            Row row = Row.create();
            row.where("receiver", "=", cubeId)
                    .or("groupId", "=", cubeId);
            this.database.deleteWhere(row.from(Message.class));
            return true;
        }
        return false;
    }

    @Override
    public boolean queryMessage(long sn, final CubeCallback<MessageEntity> callback) {
        // A local hit answers synchronously; otherwise the server is asked and the answer arrives
        // later through processSearchAck.
        Message msg = this.database.findById(Message.class, sn);
        if (msg != null) {
            if (callback != null) {
                callback.onSucceed(msg.getMessageEntity());
            }
            return true;
        } else {
            // Only one remote lookup callback is held, so two overlapping misses leave just the
            // later callback to be answered.
            this.queryCallback = callback;
            ActionDialect dialect = new ActionDialect();
            dialect.setAction("search-msg");

            JSONObject param = new JSONObject();
            try {
                param.put("sn", sn);
            } catch (JSONException e) {
                Logger2.e(TAG, "accept:" + e.getMessage());
            }

            dialect.appendParam("param", param);

            boolean ok = TalkService.getInstance().talk("CubeMessaging", dialect);
            if (!ok) {
                this.reconnect();
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 查询消息。
     *
     * @param sns      消息实体的序列号。
     * @param callback 查询结果回调。
     */
    @Override
    public boolean queryMessage(List<Long> sns, CubeCallback<List<MessageEntity>> callback) {
        // Looks only in the local database; serial numbers not found are logged and never fetched
        // from the server.
        List<MessageEntity> cachedList = new ArrayList<>();
        List<Long> unfindedList = new ArrayList<>();
        for (int i = 0; i < sns.size(); i++) {
            long sn = sns.get(i);
            Message msg = this.database.findById(Message.class, sn);
            MessageEntity messageEntity = null;
            if (msg != null) {
                messageEntity = msg.getMessageEntity();
                cachedList.add(messageEntity);
            } else {
                Logger2.i(TAG, "fail:" + sn);
                unfindedList.add(sns.get(i));
            }
        }

        // Partial hits count as success: with three serial numbers of which one is stored,
        // onSucceed receives a one-element list; with none stored, onFailed is called with code 0.
        // The method always returns true.
        if (callback != null && cachedList.size() > 0) {
            callback.onSucceed(cachedList);
        } else if (callback != null) {
            callback.onFailed(new CubeError(0, " null "));
        }
        return true;
    }

    @Override
    public boolean receiptMessages(List<Long> sns) {
        return sendReceipts(sns, true);
    }

    public boolean sendReceipts(List<Long> sns, boolean updateReceipt) {
        // A null or empty list returns false without contacting the server.
        if (null != sns && sns.size() > 0) {
            ActionDialect dialect = new ActionDialect();
            dialect.setAction("receipt");
            JSONObject param = new JSONObject();
            JSONArray array = new JSONArray();

            try {
                for (int i = 0; i < sns.size(); i++) {
                    array.put(sns.get(i));
                }
                // Under receiptLock, receipts still unacknowledged from earlier calls are merged
                // in, and the union is stored again.
                synchronized (receiptLock) {
                    if (sns.size() > 0) {
                        List<Long> oldList = CubePrefs.loadReceipts();
                        Logger2.i(TAG, "old:" + Arrays.asList(oldList).toString());
                        if (oldList.size() > 0) {
                            for (int j = 0; j < oldList.size(); j++) {
                                // Stored serial numbers are appended to the caller's list, and to
                                // the outgoing array only when updateReceipt is true. For example,
                                // sns [5] with stored [3, 5] becomes [5, 3], and [5, 3] is sent.
                                if (!sns.contains(oldList.get(j))) {
                                    sns.add(oldList.get(j));
                                    if (updateReceipt)
                                        array.put(oldList.get(j));
                                }
                            }
                        }
                        Logger2.i(TAG, "save:" + Arrays.asList(sns).toString());
                        // The full union stays persisted until notifyOnReceipted removes the
                        // acknowledged serial numbers, which is what lets retryFailedReceipts
                        // replay them.
                        CubePrefs.saveReceipts(sns);
                    }
                }
                param.put("sns", array);
            } catch (JSONException e) {
                Logger2.e(TAG, "receipt:" + e.getMessage());
            }

            dialect.appendParam("param", param);

            boolean ok = TalkService.getInstance().talk("CubeMessaging", dialect);
            if (!ok) {
                this.reconnect();
                return false;
            }
        } else {
            Logger2.i(TAG, "no message to receipt");
            return false;
        }
        return true;
    }

    @Override
    public boolean receiptAllMessages(long sn) {
        // Requires the reference message to be stored locally; otherwise nothing is sent and false
        // is returned.
        Message msg = this.database.findById(Message.class, sn);
        MessageEntity message = null;
        if (msg != null) {
            message = msg.getMessageEntity();
        }
        if (null != message) {
            ActionDialect dialect = new ActionDialect();
            dialect.setAction("receipt-all");
            JSONObject param = new JSONObject();
            try {
                Logger2.e(TAG, "receiptAllMessages:" + sn);
                param.put("sn", sn);
            } catch (JSONException e) {
                Logger2.e(TAG, "receipt:" + e.getMessage());
            }
            dialect.appendParam("param", param);

            // The conversation key is the peer's id (the receiver for sent messages, the sender
            // otherwise), prefixed with the group id for group messages; group "g1" with peer "u2"
            // gives "g1u2".
            String cubechat = message.isSendMessage() ? message.getReceiver().getCubeId() : (message.getSender().getCubeId());
            String sendAllKey = message.isGroupMessage() ? (message.getGroupId() + cubechat) : cubechat;
            HashMap<String, Long> map = CubePrefs.loadReceiptAll();
            // The key is stored before talking, so a failed send leaves it for
            // retryFailedReceipts; a later call for the same conversation replaces the stored
            // serial number.
            map.put(sendAllKey, sn);
            CubePrefs.saveReceiptAll(map);
            boolean ok = TalkService.getInstance().talk("CubeMessaging", dialect);
            if (!ok) {
                reconnect();
                return false;
            }
            return true;
        } else {
            Logger2.i(TAG, "can't find sn:" + sn);
        }
        return false;
    }

    /**
     * 回复离线消息回执
     */
    public void receiptOfflineMessages() {
        // Fire-and-forget: the send result is ignored and the server's reply is handled by
        // processReceiptOfflineAck.
        ActionDialect dialect = new ActionDialect();
        dialect.setAction("receipt-offline");
        if (this.database != null) {
            Logger2.i(TAG, "receiptOfflineMessages");
            // Selects up to 1000 Sent messages not yet receipted whose timestamp is within a fixed
            // window before the current server time, ordered by timestamp.
            List<Message> messageList = this.database.queryBuilder(Message.class)
                    .where("receipted", "=", false)
                    .and("direction", "=", "Sent")
                    .and("timestamp", ">", ServerClock.now() - 1407432704L)
                    .limit(1000)
                    .orderBy("timestamp")
                    .list();
            if (messageList != null && messageList.size() > 0) {
                JSONArray array = new JSONArray();
                for (Message message : messageList) {
                    array.put(message.getSn());
                }
                JSONObject param = new JSONObject();
                try {
                    Logger2.d(TAG, "receiptOfflineMessages:" + array.toString());
                    param.put("sns", array);
                } catch (JSONException e) {
                    Logger2.e(TAG, "receipt offline:" + e.getMessage());
                }

                dialect.appendParam("param", param);
                TalkService.getInstance().talk("CubeMessaging", dialect);
            } else {
                Logger2.i(TAG, "no offline receipt message");
            }
        } else {
            Logger2.i(TAG, "db not init");
        }
    }

    /**
     * 查询历史消息。
     *
     * @param conversation 会话名称。
     * @param timestamp    指定查询的时刻。
     * @param count        指定查询的数目。
     * @param listener     指定查询结果的监听器。
     */
    @Override
    public boolean queryHistory(String conversation, long timestamp, int count, MessageHistoryListener listener) {
        boolean ret = true;
        // Only runs while the channel is called; otherwise a reconnect is requested and false is
        // returned.
        if (TalkService.getInstance().isCalled("CubeMessaging")) {
            // The count is clamped to 1..20, so 0 becomes 1 and 50 becomes 20.
            if (count <= 0) {
                count = 1;
            }
            if (count > 20) {
                count = 20;
            }
            // A null conversation defaults to the session's own id.
            if (null == conversation) {
                conversation = CubeEngine.getInstance().getSession().getCubeId();
            }

            // The listener is replaced here and answered once by processHistoryAck.
            this.historyListener = listener;

            ActionDialect dialect = new ActionDialect();
            dialect.setAction("history");

            JSONObject param = new JSONObject();
            try {
                param.put("conversation", conversation);
                param.put("timestamp", timestamp);
                param.put("max", count);
            } catch (JSONException e) {
                Logger2.i(TAG, e.getMessage());
            }

            dialect.appendParam("param", param);
            // The talk result is ignored, so true is returned even if the request never left.
            TalkService.getInstance().talk("CubeMessaging", dialect);
        } else {
            this.reconnect();
            Logger2.i(TAG, "queryHistory Fail");
            ret = false;
        }
        return ret;
    }

    /**
     * 查询本地历史消息
     */
    @Override
    public boolean queryLocalHistory(String cubeId, long timestamp, int count, MessageHistoryListener listener) {
        // The count is clamped to 1..20 before the null check, and the listener receives this
        // clamped count rather than the number of rows found.
        if (count <= 0) {
            count = 1;
        }
        if (count > 20) {
            count = 20;
        }
        if (null == cubeId) {
            return false;
        }
        // Conditions are combined in the order the builder chain gives them; results are limited
        // to count rows and ordered by sendTimestamp. The listener is called synchronously.
        List<Message> messages = database.queryBuilder(Message.class)
                .where("sendTimestamp", ">", timestamp)
                .and("sender", "=", cubeId)
                .or("receiver", "=", cubeId)
                .or("groupId", "=", cubeId)
                .limit(count)
                .orderBy("sendTimestamp").list();

        List<MessageEntity> messageEntities = new ArrayList<>();
        if (messages != null && messages.size() > 0) {
            for (Message message : messages) {
                MessageEntity messageEntity = message.getMessageEntity();
                messageEntities.add(messageEntity);
            }
        }
        if (listener != null) {
            listener.onHistory(cubeId, timestamp, count, messageEntities);
        }
        return true;
    }

    /**
     * 在本地数据库查询Pull下来消息ID列表
     * start  开始时间
     */
    @Override
    public List<String> queryLocalHistory(String cubeId, long start, long end, CubeCallback<List<String>> callback) {
        // A start of zero or below returns an empty list without calling the callback; any
        // exception in the query is swallowed and also skips the callback.
        List<String> snList = new ArrayList<>();
        if (start > 0) {
            try {
                // Serial numbers are collected as strings, in timestamp order, from rows whose
                // timestamp is within [start, end] together with the id conditions.
                List<Message> messages = database.queryBuilder(Message.class)
                        .where("timestamp", ">=", start)
                        .and("timestamp", "<=", end)
                        .and("sender", "=", cubeId)
                        .or("receiver", "=", cubeId)
                        .or("groupId", "=", cubeId)
                        .orderBy("timestamp")
                        .list();
                if (messages != null && messages.size() > 0) {
                    for (Message message : messages) {
                        MessageEntity messageEntity = message.getMessageEntity();
                        snList.add(String.valueOf(messageEntity.getSerialNumber()));
                    }
                }
                if (callback != null) {
                    callback.onSucceed(snList);
                }
            } catch (Exception e) {

            }
        }
        return snList;
    }

    @Override
    public List<FileMessage> getPendingFileMessages() {
        // Always returns a new empty list.
        return new ArrayList<>();
    }

    @Override
    public void dialogue(String identifier, Primitive primitive) {
        // Only ActionDialect primitives from the messaging channel are handled; anything else, and
        // any action not listed below, is ignored.
        if (identifier.equals("CubeMessaging")) {
            if (primitive.isDialectal()) {
                Dialect dialect = primitive.getDialect();
                if (dialect instanceof ActionDialect) {
                    ActionDialect ad = (ActionDialect) dialect;
                    String action = ad.getAction();
                    Logger2.i(TAG, "===>ack:" + action);
                    switch (action) {
                        case "push-ack":
                            processPushAck(ad);
                            break;
                        case "pull-ack":
                            processPullAck(ad);
                            break;
                        case "notify":
                            processNotify(ad);
                            break;
                        case "accept-ack":
                            processAcceptAck(ad);
                            break;
                        case "reject-ack":
                            processRejectAck(ad);
                            break;
                        case "recall":
                            processRecall(ad);
                            break;
                        case "receipt":
                            processReceipt(ad);
                            break;
                        case "receipt-ack":
                            processReceiptAck(ad);
                            break;
                        case "receipt-all":
                            processReceiptAll(ad);
                            break;
                        case "receipt-all-ack":
                            processReceiptAllAck(ad);
                            break;
                        case "receipt-offline-ack":
                            processReceiptOfflineAck(ad);
                            break;
                        case "recall-ack":
                            processRecallAck(ad);
                            break;
                        case "forward-ack":
                            processForwardAck(ad);
                            break;
                        case "history-ack":
                            processHistoryAck(ad);
                            break;
                        case "search-msg-ack":
                            processSearchAck(ad);
                            break;
                        case "delete-ack":
                            processDeleteAck(ad);
                            break;
                        // query-ack is accepted but has no effect.
                        case "query-ack":
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void contacted(String identifier, String tag) {

    }

    @Override
    public void quitted(String identifier, String tag) {
        // Losing the channel returns the state to START; the state listener hears it only if the
        // state was different.
        if (identifier.equals("CubeMessaging")) {
            setState(RecordState.START);
        }
    }

    @Override
    public void failed(String identifier, TalkServiceFailure failure) {
        // The failure is acted on only if the messaging channel is among its sources.
        if (failure.getSourceCelletIdentifierList().contains("CubeMessaging")) {
            Logger2.e(TAG, "message failed:" + failure.getCode().getCode() + ": " + failure.getDescription());

            setState(RecordState.START);
        }
    }

    @Override
    public void talked(String identifier, Primitive primitive) {

    }

    private void processPullAck(ActionDialect dialect) {

        // Any pull reply ends the pull that processNotify started.
        pulling = false;

        try {
            JSONObject jres = dialect.getParamAsJSON("data");
            if (jres != null && jres.has("messages")) {
                Logger2.i(TAG, "==>processPullAck:" + jres.toString());
                int remaining = 0;
                // The remaining count is only logged; no follow-up pull is issued here.
                if (jres.has("remaining")) {
                    remaining = jres.getInt("remaining");
                }

                JSONArray array = jres.getJSONArray("messages");
                int size = array.length();

                for (int i = 0; i < size; ++i) {
                    // Server data is parsed with withLocalPaths false, so any local paths it
                    // carries are ignored and attachLocalFile searches for the file instead.
                    final MessageEntity message = toMessageEntity(array.getJSONObject(i), false);
                    if (message != null) {
                        attachLocalFile(message);
                        // A file message whose local file exists gets file status Succeed and
                        // keeps its parsed message status; all other messages get message status
                        // Succeed.
                        if (FileMessageUtil.isFileMessage(message)) {
                            FileMessage fileMessage = (FileMessage) message;
                            File file = fileMessage.getFile();
                            if (file != null) {
                                if (file.exists()) {
                                    fileMessage.setFileStatus(FileMessageStatus.Succeed);
                                } else {
                                    message.setStatus(MessageStatus.Succeed);
                                }
                            } else {
                                message.setStatus(MessageStatus.Succeed);
                            }
                        } else {
                            message.setStatus(MessageStatus.Succeed);
                        }
                        // Direction is recomputed from the parsed sender, because a pull can
                        // return messages this account sent from another device.
                        message.setDirection(message.isSendMessage() ? MessageDirection.Sent : MessageDirection.Received);
                        // A receipt-all that arrived before this message was stored is applied now
                        // and then discarded.
                        if (pendingReceiptTimes.containsKey(message.getSerialNumber())) {
                            message.setReceipted(true);
                            message.setRecallTimestamp(message.getSendTimestamp());
                            pendingReceiptTimes.remove(message.getSerialNumber());
                        }
                        // Saved before callbacks are posted, so a listener that reads the database
                        // sees the stored row.
                        saveMessage(message);
                        // Messages sent by this account raise onSent; all others raise onReceived.
                        if (message.getDirection() == MessageDirection.Sent) {
                            if (listeners.size() > 0) {
                                UiDispatcher.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int i = 0; i < listeners.size(); i++) {
                                            listeners.get(i).onSent(message);
                                        }
                                    }
                                });
                            }
                        } else {
                            if (listeners.size() > 0) {
                                UiDispatcher.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int i = 0; i < listeners.size(); i++) {
                                            listeners.get(i).onReceived(message);
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        Logger2.e(TAG, "ConvertMessageEntity Message Null");
                    }
                }
                Logger2.i(TAG, "p remaining:" + remaining);
                Logger2.i(TAG, "pull remaining:"
                        + remaining + " len:" + size + " message listener:" + listeners.size());
            } else {
                Logger2.e(TAG, "No Message");
            }
        } catch (JSONException e) {
            Logger2.e(TAG, e.getMessage());
        }
    }

    private void processHistoryAck(ActionDialect dialect) {
        List<MessageEntity> messageEntities = new ArrayList<>();
        try {
            JSONObject jres = dialect.getParamAsJSON("data");
            if (jres.has("messages")) {
                JSONArray array = jres.getJSONArray("messages");
                String conversation = jres.getString("conversation");
                long timestamp = jres.getLong("timestamp");
                // Conversation, timestamp and max are taken from the server's reply and passed to
                // the listener unchanged.
                int count = jres.getInt("max");

                int size = array.length();
                for (int i = 0; i < size; ++i) {
                    MessageEntity message = toMessageEntity(array.getJSONObject(i), false);
                    attachLocalFile(message);
                    message.setStatus(MessageStatus.Succeed);
                    this.saveMessage(message);
                    messageEntities.add(message);
                }
                // The listener is called once and cleared; later history replies are saved but
                // notify nobody.
                if (null != this.historyListener) {
                    this.historyListener.onHistory(conversation, timestamp, count, messageEntities);
                    this.historyListener = null;
                }
            } else {
                Logger2.e(TAG, "No Message");
            }
        } catch (JSONException e) {
            Logger2.i(TAG, e.getMessage());
        }
    }

    private void processSearchAck(ActionDialect dialect) {
        try {
            JSONObject jstate = dialect.getParamAsJSON("state");
            int code = -1;
            if (jstate.has("code")) {
                code = jstate.getInt("code");
            }
            // A state without a code counts as -1 and is reported as a failure with the server's
            // desc text.
            if (code == 200) {
                JSONObject jres = dialect.getParamAsJSON("data");
                MessageEntity message = toMessageEntity(jres, false);
                attachLocalFile(message);
                message.setStatus(MessageStatus.Succeed);
                this.saveMessage(message);

                if (queryCallback != null) {
                    queryCallback.onSucceed(message);
                    queryCallback = null;
                }
            } else {
                // The callback is cleared after success or failure, so each lookup is answered
                // once.
                if (queryCallback != null) {
                    queryCallback.onFailed(new CubeError(code, "" + jstate.getString("desc")));
                    queryCallback = null;
                }
            }
        } catch (JSONException e) {
            Logger2.i(TAG, e.getMessage());
        }
    }

    private void processDeleteAck(ActionDialect dialect) {
        try {
            // The delete reply is only logged; local deletion already happened in
            // deleteMessageLocally.
            JSONObject jstate = dialect.getParamAsJSON("state");
            Logger2.i(TAG, "processDeleteAck:" + jstate.toString());
        } catch (JSONException e) {
            Logger2.e(TAG, e.getMessage());
        }
    }

    private void processRecall(ActionDialect dialect) {
        // A recall initiated by another party arrives as its own action; its data is applied
        // exactly like a recall-ack.
        pulling = false;

        try {
            JSONObject jres = dialect.getParamAsJSON("data");
            this.notifyOnRecalled(jres);
        } catch (JSONException e) {
            Logger2.e(TAG, e.getMessage());
        }
    }

    private void processRecallAck(ActionDialect dialect) {
        pulling = false;

        try {
            long use = System.currentTimeMillis() - lastActionTime;
            Logger2.i(TAG + "test", "recall use time:" + use);
            JSONObject jstate = dialect.getParamAsJSON("state");
            int code = jstate.getInt("code");
            if (code == 200) {

                JSONObject jres = dialect.getParamAsJSON("data");
                // The recalled message may come wrapped under "message" or as the data object
                // itself.
                this.notifyOnRecalled((jres.has("message")) ?
                        jres.getJSONObject("message") : jres);
            } else {
                Logger2.e(TAG, "processRecallAck:" + code);
            }
        } catch (JSONException e) {
            Logger2.e(TAG, e.getMessage());
        }
    }

    private void processReceiptOfflineAck(ActionDialect dialect) {
        pulling = false;

        try {
            JSONObject jstate = dialect.getParamAsJSON("state");
            int code = jstate.getInt("code");
            if (code == 200) {
                JSONObject jres = dialect.getParamAsJSON("data");
                // Each receipt object is applied separately, so listeners can receive several
                // onReceipted calls for one reply.
                if (jres.has("receipts")) {
                    JSONArray jrepeipts = jres.getJSONArray("receipts");
                    int len = jrepeipts.length();
                    for (int i = 0; i < len; i++) {
                        this.notifyOnReceipted(jrepeipts.getJSONObject(i));
                    }
                }
            } else {
                Logger2.e(TAG, "processReceiptOfflineAck:" + code + " state:" + jstate.toString());
            }
        } catch (JSONException e) {
            Logger2.e(TAG, e.getMessage());
        }
    }

    /**
     * Receipts pushed by the server and receipt acknowledgments share notifyOnReceipted, so the
     * pending list in CubePrefs is trimmed either way.
     */
    private void processReceipt(ActionDialect dialect) {
        pulling = false;

        try {
            JSONObject jres = dialect.getParamAsJSON("data");
            this.notifyOnReceipted(jres);
        } catch (JSONException e) {
            Logger2.e(TAG, e.getMessage());
        }
    }

    private void processReceiptAck(ActionDialect dialect) {
        pulling = false;

        try {
            JSONObject jstate = dialect.getParamAsJSON("state");
            int code = jstate.getInt("code");
            if (code == 200) {
                JSONObject jres = dialect.getParamAsJSON("data");
                this.notifyOnReceipted(jres);
            } else {
                Logger2.e(TAG, "processReceiptAck:" + code + " state:" + jstate.toString());
            }
        } catch (JSONException e) {
            Logger2.e(TAG, e.getMessage());
        }
    }

    /**
     * A receipt-all pushed by the server and one acknowledged by it are applied through the same
     * notifyOnReceiptedAll.
     */
    private void processReceiptAll(ActionDialect dialect) {
        pulling = false;

        try {
            JSONObject jres = dialect.getParamAsJSON("data");
            this.notifyOnReceiptedAll(jres);
        } catch (JSONException e) {
            Logger2.e(TAG, e.getMessage());
        }
    }

    private void processReceiptAllAck(ActionDialect dialect) {
        pulling = false;

        try {
            JSONObject jstate = dialect.getParamAsJSON("state");
            int code = jstate.getInt("code");
            if (code == 200) {
                JSONObject jres = dialect.getParamAsJSON("data");
                this.notifyOnReceiptedAll(jres);
            } else {
                Logger2.e(TAG, "processReceiptAllAck:" + code + " state:" + jstate.toString());
            }
        } catch (JSONException e) {
            Logger2.e(TAG, e.getMessage());
        }
    }

    /**
     * Only code 200 is applied; other codes are only logged and no listener is told.
     */
    private void processForwardAck(ActionDialect dialect) {
        pulling = false;
        try {
            JSONObject jstate = dialect.getParamAsJSON("state");
            int code = jstate.getInt("code");
            if (code == 200) {
                JSONObject jres = dialect.getParamAsJSON("data");

                Logger2.i(TAG, "processForwardAck===>" + jres);
                this.notifyOnForwardedMessage(jres);
            } else {
                Logger2.e(TAG, "processFrowardAck:" + code);
            }
        } catch (JSONException e) {
            Logger2.e(TAG, e.getMessage());
        }
    }

    private void processNotify(ActionDialect dialect) {
        // A notify from the server triggers a pull stamped with the current server time;
        // processPullAck clears pulling when the reply arrives.
        pulling = true;

        // 拉取消息
        ActionDialect dialect2 = new ActionDialect();
        dialect2.setAction("pull");
        dialect2.appendParam("time", ServerClock.now());

        TalkService.getInstance().talk("CubeMessaging", dialect2);
    }

    private void processAcceptAck(ActionDialect dialect) {
        Logger2.i(TAG, "processAcceptAck:");
        try {
            JSONObject jmessage = dialect.getParamAsJSON("message");
            JSONObject jstate = dialect.getParamAsJSON("state");
            final int code = jstate.has("code") ? jstate.getInt("code") : 0;
            final String desc = jstate.has("desc") ? jstate.getString("desc") : "accept ok ?";
            Logger2.i(TAG, "processAcceptAck:" + code + " = " + desc);
            if (code == 200) {
                // The message must carry a time object; without one this call throws and the
                // JSONException ends handling.
                jmessage.getJSONObject("time");
                final MessageEntity message = toMessageEntity(jmessage, false);
                // Only file messages are updated; a successful accept of any other type has no
                // visible effect.
                if (FileMessageUtil.isFileMessage(message.getType())) {
                    FileMessage fileMessage = (FileMessage) message;
                    if (fileMessage != null) {

                        JSONObject jfile = jmessage.getJSONObject("file");
                        String url = null;
                        if (jfile.has("url")) {
                            url = jfile.getString("url");
                        }
                        // For images and videos the thumbnail URL is copied, and a pending
                        // operation for this serial number switches the message to thumbnail mode.
                        if (fileMessage.getType() == MessageType.Image) {
                            String thumb = jfile.getString("thumb");
                            ((ImageMessage) fileMessage).setThumbUrl(thumb);
                            if (pendingOperates.containsKey(fileMessage.getSerialNumber())) {
                                ((ImageMessage) fileMessage).setThumb(true);
                            }
                        }
                        if (fileMessage.getType() == MessageType.VideoClip) {
                            String thumb = jfile.getString("thumb");
                            ((VideoClipMessage) fileMessage).setThumbUrl(thumb);
                            if (pendingOperates.containsKey(fileMessage.getSerialNumber())) {
                                ((VideoClipMessage) fileMessage).setThumb(true);
                            }
                        }
                        // The download URL is stored and the message saved as Downloading before
                        // it is handed to fileTransfer.cancelFile, the same call acceptMessage
                        // makes on its local path; the pending operation is then dropped.
                        fileMessage.setUrl(url);
                        fileMessage.setFileStatus(FileMessageStatus.Downloading);
                        saveMessage(fileMessage);
                        fileTransfer.cancelFile((FileMessage) message);
                        pendingOperates.remove(fileMessage.getSerialNumber());
                    }
                }
            } else {
                // Failures reach listeners with a null entity, so the failed serial number is not
                // reported.
                Logger2.i(TAG, "processAcceptAck:" + code + " desc:" + desc);
                UiDispatcher.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < listeners.size(); i++) {
                            listeners.get(i).onMessageFailed(null, new CubeError(code, desc));
                        }
                    }
                });
            }
        } catch (JSONException e) {
            Logger2.e(TAG, e.getMessage());
        }
    }

    private void processRejectAck(ActionDialect dialect) {

    }

    private void processPushAck(ActionDialect dialect) {

        // Any push reply ends a pending pull state.
        pulling = false;

        try {
            JSONObject state = dialect.getParamAsJSON("state");
            int code = state.has("code") ? state.getInt("code") : 0;
            // Code 200 starts the file upload for file messages through notifyOnSendMessage with
            // send true.
            if (code == 200) {
                long use = System.currentTimeMillis() - lastActionTime;
                Logger2.i(TAG + "test", "send use time:" + use);
                this.notifyOnSendMessage(dialect.getParamAsJSON("data"), true);
            } else if (code == CubeErrorCode.FileMessageExist.getCode()) {
                long use = System.currentTimeMillis() - lastActionTime;
                Logger2.i(TAG + "test", "send use time:" + use);
                JSONObject data = dialect.getParamAsJSON("data");
                Logger2.i(TAG, "file already on server :" + data.toString());
                this.notifyOnSendMessage(data, false);
            } else if (code == CubeErrorCode.Unauthorized.getCode()) {
                if (dialect.existParam("data")) {
                    JSONObject data = dialect.getParamAsJSON("data");
                    if (data != null) {
                        long sn = data.has("sn") ? data.getLong("sn") : 0;
                        MessageEntity message = uploadingMessages.get(sn);
                        if (sn > 0) {
                            if (null != message) {
                                failedMessages.put(sn, message);
                            }
                        }
                    }
                }
                this.reconnect();
            } else {
                // Other codes mark the merged message Failed, stop tracking it and report the
                // server's code and description.
                Logger2.e(TAG, "processPushAck" + code + " " + state.toString());

                JSONObject jdata = null;
                if (dialect.existParam("MessageAction.DATA")) {
                    jdata = dialect.getParamAsJSON("data");
                }
                final String desc = state.has("desc") ? state.getString("desc") : "error";

                if (null != jdata) {
                    final MessageEntity message = toMessageEntity(jdata, false);
                    Message m = database.findById(Message.class, message.getSerialNumber());
                    MessageEntity existEntity = m.getMessageEntity();
                    final MessageEntity msg = this.mergeEntity(existEntity, message);
                    msg.setStatus(MessageStatus.Failed);
                    // Removing it from uploadingMessages stops RetryTask from timing out a message
                    // already reported failed.
                    removeUploadingMessage(msg.getSerialNumber());
                    this.saveMessage(msg);
                    if (listeners.size() > 0) {
                        final int finalCode = code;
                        UiDispatcher.post(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < listeners.size(); i++) {
                                    listeners.get(i).onMessageFailed(msg, new CubeError(finalCode, "" + desc));
                                }
                            }
                        });
                    }
                }
            }
        } catch (JSONException e) {
            Logger2.e(TAG, e.getMessage());
        }
    }

    public void notifyOnSendMessage(JSONObject json, boolean send) {
        Logger2.i(TAG, "notifyOnSendMessage - > " + json);
        // The stored row for the serial number is required; the reply is merged with it so fields
        // kept only locally, such as text content, file paths and thumbnails, survive.
        final MessageEntity message = this.toMessageEntity(json, false);
        //find sn
        Message _m = database.findById(Message.class, message.getSerialNumber());
        MessageEntity existEntity = _m.getMessageEntity();
        final MessageEntity msg = this.mergeEntity(existEntity, message);
        if (msg != null) {
            // Non-file messages are complete as soon as the server confirms them; file messages
            // stay tracked until the upload finishes.
            if (!FileMessageUtil.isFileMessage(msg)) {
                msg.setStatus(MessageStatus.Succeed);
                failedMessages.remove(msg.getSerialNumber());
                removeUploadingMessage(msg.getSerialNumber());
            }
            this.attachLocalFile(msg);
            this.saveMessage(msg);

            // Listeners always receive onSent first; file messages may then receive
            // onUploadCompleted.
            if (listeners.size() > 0) {
                UiDispatcher.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < listeners.size(); i++) {
                            listeners.get(i).onSent(msg);
                        }
                    }
                });
            }
            if (FileMessageUtil.isFileMessage(msg)) {
                // The file sender uploads the file, and checkUploadingMessages polls the server
                // for progress while it stays in uploadingMessages.
                if (send) {
                    ((FileMessage) msg).setFileStatus(FileMessageStatus.Uploading);
                    uploadingMessages.put(msg.getSerialNumber(), msg);
                    // 发送文件
                    fileTransfer.sendFile((FileMessage) msg);
                } else {
                    // The server already holds the file, so the processed count, name and local
                    // file are copied from the tracked entity and the upload is completed without
                    // transfer.
                    if (uploadingMessages.containsKey(msg.getSerialNumber())) {
                        FileMessage fileMessage = (FileMessage) uploadingMessages.remove(msg.getSerialNumber());
                        ((FileMessage) msg).setProcessed(fileMessage.getFileSize());
                        ((FileMessage) msg).setFileName(fileMessage.getFileName());
                        ((FileMessage) msg).setFile(fileMessage.getFile());
                    }
                    ((FileMessage) msg).setFileStatus(FileMessageStatus.Succeed);
                    msg.setStatus(MessageStatus.Succeed);
                    this.saveMessage(msg);
                    if (listeners.size() > 0) {
                        UiDispatcher.post(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < listeners.size(); i++) {
                                    listeners.get(i).onUploadCompleted((FileMessage) msg);
                                }
                            }
                        });
                    }
                }
            }
        } else {
            Logger2.e(TAG, "notifyOnSentMessage null");
        }
    }


    protected void notifyOnForwardedMessage(JSONObject json) {
        try {
            Logger2.i("notifyOnForwardedMessage:" + json);
            // The reply holds a "messages" array of forwarded copies and the "source" message they
            // came from.
            JSONArray array = json.getJSONArray("messages");
            final List<MessageEntity> forwardedMessages = new ArrayList<>();

            MessageEntity source = toMessageEntity(json.getJSONObject("source"), false);

            File sourceThumb = null;

            // For images and videos the stored source's local thumbnail is looked up once, so
            // every forwarded copy can reuse it.
            if (source != null && (source instanceof ImageMessage || source instanceof VideoClipMessage)) {
                Message m = this.database.findById(Message.class, source.getSerialNumber());
                if (m != null && m.getMessageEntity() != null) {
                    MessageEntity em = m.getMessageEntity();
                    if (em instanceof ImageMessage) {
                        sourceThumb = ((ImageMessage) em).getThumbFile();
                    }
                    if (em instanceof VideoClipMessage) {
                        sourceThumb = ((VideoClipMessage) em).getThumbFile();
                    }
                }
            }

            int size = array.length();
            for (int i = 0; i < size; ++i) {
                // Each copy is merged with the parsed source, so fields kept from the source fill
                // the copy when their types match.
                final MessageEntity message = mergeEntity(source, toMessageEntity(array.getJSONObject(i), false));

                this.attachLocalFile(message);
                if (sourceThumb != null && sourceThumb.exists()) {
                    if (message instanceof ImageMessage || message instanceof VideoClipMessage) {
                        if (message instanceof ImageMessage) {
                            ((ImageMessage) message).setThumbFile(sourceThumb);
                        }
                        if (message instanceof VideoClipMessage) {
                            ((VideoClipMessage) message).setThumbFile(sourceThumb);
                        }
                    }
                }
                // File messages get file status Succeed; all other messages get message status
                // Succeed.
                if (message instanceof FileMessage) {
                    ((FileMessage) message).setFileStatus(FileMessageStatus.Succeed);
                } else {
                    message.setStatus(MessageStatus.Succeed);
                }

                this.saveMessage(message);

                forwardedMessages.add(message);
            }

            // Always empty here, so onForwarded reports every copy as forwarded.
            final List<MessageEntity> notForwardedMessages = new ArrayList<>();

            if (null != this.listeners && this.listeners.size() > 0) {
                UiDispatcher.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < listeners.size(); ++i) {
                            MessageListener listener = listeners.get(i);
                            listener.onForwarded(forwardedMessages, notForwardedMessages);
                        }
                    }
                });
            }
        } catch (JSONException e) {
            Logger2.e(TAG, e.getMessage());
        }
    }

    protected void notifyOnRecalled(JSONObject json) {
        // The stored copy may be missing; mergeEntity then returns the parsed entity unchanged.
        final MessageEntity message = toMessageEntity(json, false);
        Message m = database.findById(Message.class, message.getSerialNumber());
        MessageEntity existEntity = null;
        if (m != null) {
            existEntity = m.getMessageEntity();
        }
        final MessageEntity msg = this.mergeEntity(existEntity, message);
        if (msg != null) {
            attachLocalFile(msg);
            try {
                // The recall time comes from the top-level "recall" field, defaulting to 0, and
                // the message is marked recalled either way.
                final long recall = json.has("recall") ? json.getLong("recall") : 0L;
                msg.setRecallTimestamp(recall);
                msg.setRecalled(true);
            } catch (JSONException e) {
                Logger2.e(TAG, e.getMessage());
            }
            msg.setStatus(MessageStatus.Succeed);
            this.saveMessage(msg);

            if (null != this.listeners && this.listeners.size() > 0) {
                UiDispatcher.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < listeners.size(); ++i) {
                            MessageListener listener = listeners.get(i);
                            listener.onRecalled(msg);
                        }
                    }
                });
            }
        } else {
            if (null != this.listeners && this.listeners.size() > 0) {
                removeUploadingMessage(msg.getSerialNumber());
                UiDispatcher.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < listeners.size(); ++i) {
                            MessageListener listener = listeners.get(i);
                            listener.onMessageFailed(msg, new CubeError(CubeErrorCode.RecallError.getCode(), "RecallError"));
                        }
                    }
                });
            }
            Logger2.e(TAG, "notifyOnRecalledMessage :" + msg);
        }
    }

    protected synchronized void notifyOnReceipted(JSONObject json) {
        Logger2.i(TAG, "notifyOnReceiptedMessage:" + json);
        List<Long> sns = new ArrayList<>();
        List<MessageEntity> receiptedMessages = new ArrayList<>();
        try {
            // A missing receipt timestamp is stored as -1.
            long receiptTimestamp = (json != null && json.has("receiptTimestamp")) ? json.getLong("receiptTimestamp") : -1;
            DeviceInfo device = null;
            // Without device information an empty DeviceInfo is recorded as the receipting device.
            if (json.has("device")) {
                device = new DeviceInfo(json.getJSONObject("device"));
            } else {
                device = new DeviceInfo();
            }
            if (json.has("sns")) {
                JSONArray snArray = json.getJSONArray("sns");
                for (int i = 0; i < snArray.length(); i++) {
                    sns.add(snArray.getLong(i));
                }
            }
            // Acknowledged serial numbers are removed from the persisted pending list; stored [3,
            // 5, 7] with acknowledged [5] becomes [3, 7].
            synchronized (receiptLock) {
                if (sns.size() > 0) {
                    List<Long> oldList = CubePrefs.loadReceipts();
                    if (oldList.size() > 0) {
                        for (int i = 0; i < sns.size(); i++) {
                            if (oldList.contains(sns.get(i))) {
                                oldList.remove(sns.get(i));
                            }
                        }
                        CubePrefs.saveReceipts(oldList);
                    }
                    Logger2.i(TAG, "last save:" + Arrays.asList(oldList).toString());
                }
            }
            // Only messages found in the database are updated; unknown serial numbers are skipped
            // without deferral.
            if (sns.size() > 0) {
                for (int i = 0; i < sns.size(); i++) {
                    Message msg = this.database.findById(Message.class, sns.get(i));
                    MessageEntity message = null;
                    if (msg != null) {
                        message = msg.getMessageEntity();
                    }
                    if (null != message) {
                        attachLocalFile(message);
                        message.setReceiptTimestamp(receiptTimestamp);
                        message.setReceipted(true);
                        message.addReceiptedDevice(device);
                        message.setStatus(MessageStatus.Succeed);
                        this.saveMessage(message);
                        receiptedMessages.add(message);
                    }
                }
            }
            // All updated messages are delivered in one onReceipted call per listener.
            if (receiptedMessages.size() > 0) {
                if (null != this.listeners && this.listeners.size() > 0) {
                    final DeviceInfo finalDevice = device;
                    UiDispatcher.post(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < listeners.size(); ++i) {
                                MessageListener listener = listeners.get(i);
                                listener.onReceipted(receiptedMessages, finalDevice);
                            }
                        }
                    });
                }
            } else {
                Logger2.e(TAG, "NoReceiptedMessage :");
            }
        } catch (JSONException e) {
            Logger2.e(TAG, "" + e.getMessage());
        }

    }

    protected synchronized void notifyOnReceiptedAll(JSONObject json) {
        Logger2.i(TAG, "notifyOnReceiptedAllMessage:" + JsonUtils.jsonObjectToString(json));

        try {
            // A missing receipt timestamp is stored as -1.
            long receiptTimestamp = json != null && json.has("receiptTimestamp") ? json.getLong("receiptTimestamp") : -1;
            DeviceInfo device = null;
            if (json.has("device")) {
                device = new DeviceInfo(json.getJSONObject("device"));
            } else {
                device = new DeviceInfo();
            }
            if (json.has("sn")) {
                long sn = json.getLong("sn");
                Logger2.i(TAG, "notifyOnReceiptedAllMessage:" + sn);
                Message m = this.database.findById(Message.class, sn);
                MessageEntity messageEntity = null;
                if (m != null) {
                    messageEntity = m.getMessageEntity();
                }
                if (messageEntity != null) {
                    // Builds the same conversation key as receiptAllMessages, so removing it stops
                    // retryFailedReceipts from resending this receipt-all.
                    String cubechat = messageEntity.isSendMessage() ? messageEntity.getReceiver().getCubeId() : (messageEntity.getSender().getCubeId());
                    String sendAllKey = messageEntity.isGroupMessage() ? (messageEntity.getGroupId() + cubechat) : cubechat;
                    HashMap<String, Long> map = CubePrefs.loadReceiptAll();
                    map.remove(sendAllKey);
                    CubePrefs.saveReceiptAll(map);

                    // The timestamp is set on the reference entity passed to listeners; that
                    // entity is not saved here.
                    messageEntity.setReceiptTimestamp(receiptTimestamp);
                    List<MessageEntity> receiptedMessages = new ArrayList<>();
                    List<Message> mList = null;
                    // Matches unreceipted, non-anonymous, succeeded messages up to the reference
                    // timestamp by a text match on the stored JSON; in a group it covers the whole
                    // group, otherwise only the reference message's sender.
                    if (messageEntity.isGroupMessage()) {
                        mList = database.queryBuilder(Message.class)
                                .where("json", "like", "%\"receipted\":false%")
                                .and("timestamp", "<=", messageEntity.getTimestamp())
                                .and("anonymous", "=", false)
                                .and("status", "=", MessageStatus.Succeed.status)
                                .and("groupId", "=", messageEntity.getGroupId()).list();
                    } else {
                        mList = database.queryBuilder(Message.class)
                                .where("json", "like", "%\"receipted\":false%")
                                .and("timestamp", "<=", messageEntity.getTimestamp())
                                .and("anonymous", "=", false)
                                .and("status", "=", MessageStatus.Succeed.status)
                                .and("sender", "=", messageEntity.getSender().getCubeId()).list();
                    }
                    if (mList != null) {
                        for (int i = 0; i < mList.size(); ++i) {
                            MessageEntity m1 = mList.get(i) != null ? mList.get(i).getMessageEntity() : null;
                            if (m1 != null) {
                                attachLocalFile(m1);
                                m1.setReceiptTimestamp(receiptTimestamp);
                                m1.setReceipted(true);
                                m1.addReceiptedDevice(device);
                                m1.setStatus(MessageStatus.Succeed);
                                this.saveMessage(m1);
                                receiptedMessages.add(m1);
                            }
                        }
                    }
                    // Listeners receive only the reference message, not the list of messages
                    // updated above.
                    if (listeners.size() > 0) {
                        final MessageEntity finalMessageEntity = messageEntity;
                        final DeviceInfo finalDevice = device;
                        UiDispatcher.post(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < listeners.size(); i++) {
                                    listeners.get(i).onReceiptedAll(finalMessageEntity, finalDevice);
                                }
                            }
                        });
                        Logger2.i(TAG, "notifyOnReceiptedAllMessage:onReceiptedAll" + messageEntity);
                    }
                } else {
                    // An unknown serial number is deferred in pendingReceiptTimes until
                    // processPullAck stores that message.
                    pendingReceiptTimes.put(sn, receiptTimestamp);
                    Logger2.i(TAG, "not found sn:" + sn);
                }
            }
        } catch (JSONException e) {
            Logger2.i(TAG, "" + e.getMessage());
        }
    }

    public MessageEntity attachLocalFile(MessageEntity message) {
        if (FileMessageUtil.isFileMessage(message)) {
            FileMessage fileMessage = (FileMessage) message;

            // The search runs only when the entity has no file or its file is gone.
            if (fileMessage.getFile() == null || !fileMessage.getFile().exists()) {
                File file = ImageFileUtils.findMessageFile(fileMessage.getType(),
                        fileMessage.getFileName());
                // A found file is attached only if its length equals the recorded size; a record
                // of 2048 bytes ignores a 2000-byte file.
                if (file != null && file.exists() && file.length() == fileMessage.getFileSize()) {
                    // 找到文件，设置到消息记录中
                    ((FileMessage) message).setFile(file);
                }
            }
        }
        return message;
    }

    /**
     * A null entity yields null rather than an empty push.
     */
    protected ActionDialect buildPushDialect(final MessageEntity message) {
        ActionDialect ad = null;
        if (null != message) {
            ad = new ActionDialect();
            ad.setAction("push");
            ad.appendParam("param", message.toJSON());
        }
        return ad;
    }

    @Override
    public MessageEntity parseMessage(String json) {
        // Uses withLocalPaths true, so file and thumbnail paths stored in the JSON are honoured;
        // null input or malformed JSON returns null.
        if (json != null) {
            try {
                MessageEntity message = this.toMessageEntity(new JSONObject(json));
                if (message != null) {
                    attachLocalFile(message);
                }
                return message;
            } catch (JSONException e) {
                Logger2.i(TAG, "parseMessage error:" + e.getMessage() + " parseMessage:" + json);
            }
        }
        return null;
    }

    public synchronized MessageEntity toMessageEntity(JSONObject json) {
        return toMessageEntity(json, true);
    }

    /**
     * Synchronized on the service instance, the same monitor enqueueSend and trackUploading lock.
     * withLocalPaths decides whether filePath and thumbPath from the JSON are used.
     */
    private synchronized MessageEntity toMessageEntity(JSONObject json, boolean withLocalPaths) {
        MessageEntity data = null;
        try {
            // A missing serial number becomes 0, which saveMessage refuses to store.
            long sn = json.has("sn") ? json.getLong("sn") : 0;
            // Without a type an UnKnownMessage is built with no serial number and no common
            // fields.
            if (json.has("type")) {
                MessageType type = MessageType.parse(json.getString("type"));
                if (type == MessageType.Text) {
                    // A text message without content gets a fixed placeholder text.
                    String content = json.has("content") ?
                            json.getString("content") : "不支持的消息类型，请在其他终端查看！";
                    data = new TextMessage(sn);
                    ((TextMessage) data).setContent(content);
                    data = this.fillCommonFields(data, json);
                } else if (type == MessageType.Custom) {
                    // 自定义消息
                    data = new CustomMessage(sn);
                    if (json.has("body")) {
                        ((CustomMessage) data).setBody(json.getString("body"));
                    }
                    int expires = json.has("expires") ? json.getInt("expires") : 0;
                    ((CustomMessage) data).setExpires(expires);
                    data = this.fillCommonFields(data, json);

                } else if (type == MessageType.Card) {
                    // 卡片消息
                    String title = json.has("title") ? json.getString("title") : null;
                    String desc = json.has("content") ? json.getString("content") : null;
                    String icon = json.has("icon") ? json.getString("icon") : null;

                    // A cardContents list wins; the single cardContent is used only when the list
                    // produced nothing.
                    JSONObject cardContent = json.has("cardContent") ? json.getJSONObject("cardContent") : null;
                    JSONArray cardContents = json.has("cardContents") ? json.getJSONArray("cardContents") : null;

                    List<CardMessage.CardContent> contentList = new ArrayList<>();
                    if (cardContents != null) {
                        for (int i = 0; i < cardContents.length(); ++i) {
                            JSONObject cardJson = cardContents.getJSONObject(i);
                            CardMessage.CardContent cc = this.parseCardContent(cardJson);
                            if (cc != null) {
                                contentList.add(cc);
                            }
                        }
                    }

                    if (cardContent != null) {
                        CardMessage.CardContent cc = this.parseCardContent(cardContent);
                        if (contentList.size() == 0) {
                            contentList.add(cc);
                        }
                    }

                    data = new CardMessage(sn);
                    ((CardMessage) data).setCardContents(contentList);
                    ((CardMessage) data).setTitle(title);
                    ((CardMessage) data).setContent(desc);
                    ((CardMessage) data).setIcon(icon);
                    data = this.fillCommonFields(data, json);
                } else if (FileMessageUtil.isFileMessage(type)) {
                    String url = null;
                    String filePath = null;
                    // Starts as a plain FileMessage and is replaced by the subtype matching the
                    // type; other file types keep the plain class.
                    FileMessage fileMessage = new FileMessage(sn);
                    FileMessageStatus fileStatus = FileMessageStatus.None;

                    if (json.has("file")) {
                        JSONObject file = json.getJSONObject("file");
                        fileStatus = FileMessageStatus.parse(file.has("fileStatus")
                                ? file.getInt("fileStatus") : 0);
                        long processed = file.has("processed") ? file.getLong("processed") : 0;
                        String name = file.has("name") ? file.getString("name") : null;
                        long fileSize = file.has("size") ? file.getLong("size") : 0;
                        long fileLastModified = file.has("modified") ? file.getLong("modified") : 0;
                        String md5 = file.has("md5") ? file.getString("md5") : null;
                        String key = file.has("key") ? file.getString("key") : null;
                        // Local paths are read only when withLocalPaths is true; server-side
                        // parsing passes false, so paths sent by the server are ignored.
                        filePath = withLocalPaths && file.has("filePath") ? file.getString("filePath") : null;
                        String thumbPath = withLocalPaths && file.has("thumbPath") ? file.getString("thumbPath") : null;

                        if (file.has("url")) {
                            url = file.getString("url");
                        }

                        // Images take dimensions, metadata and thumbnail URL; a thumbnail path is
                        // attached only if that file exists.
                        if (type == MessageType.Image) {
                            String thumb = file.has("thumb") ? file.getString("thumb") : null;
                            fileMessage = new ImageMessage(sn);
                            ((ImageMessage) fileMessage).setWidth(file.has("width") ? file.getInt("width") : 0);
                            ((ImageMessage) fileMessage).setHeight(file.has("height") ? file.getInt("height") : 0);
                            ((ImageMessage) fileMessage).presetInfo(name, fileSize, fileLastModified, md5, key);
                            ((ImageMessage) fileMessage).setThumbUrl(thumb);
                            if (thumbPath != null) {
                                File thumbFile = new File(thumbPath);
                                if (thumbFile.exists()) {
                                    ((ImageMessage) fileMessage).setThumbFile(thumbFile);
                                }
                            }
                        } else if (type == MessageType.VoiceClip) {
                            fileMessage = new VoiceClipMessage(sn);
                            ((VoiceClipMessage) fileMessage).setDuration(file.has("duration") ? file.getInt("duration") : 0);
                            ((VoiceClipMessage) fileMessage).presetInfo(name, fileSize, fileLastModified, md5, key);
                        } else if (type == MessageType.VideoClip) {
                            String thumb = file.has("thumb") ? file.getString("thumb") : null;
                            fileMessage = new VideoClipMessage(sn);
                            ((VideoClipMessage) fileMessage).setDuration(file.has("duration") ? file.getInt("duration") : 0);
                            ((VideoClipMessage) fileMessage).setWidth(file.has("width") ? file.getInt("width") : 0);
                            ((VideoClipMessage) fileMessage).setHeight(file.has("height") ? file.getInt("height") : 0);
                            ((VideoClipMessage) fileMessage).presetInfo(name, fileSize, fileLastModified, md5, key);
                            ((VideoClipMessage) fileMessage).setThumbUrl(thumb);
                            if (thumbPath != null) {
                                File thumbFile = new File(thumbPath);
                                if (thumbFile.exists()) {
                                    ((VideoClipMessage) fileMessage).setThumbFile(thumbFile);
                                }
                            }
                        } else if (type == MessageType.Whiteboard) {
                            fileMessage = new WhiteboardFrameMessage(sn);
                            fileMessage.presetInfo(name, fileSize, fileLastModified, md5, key);
                        } else if (type == MessageType.WhiteboardClip) {
                            fileMessage = new WhiteboardClipMessage(sn);
                            fileMessage.presetInfo(name, fileSize, fileLastModified, md5, key);
                        } else {
                            // File types without a dedicated subtype keep the generic FileMessage
                            // with the metadata preset.
                            fileMessage.presetInfo(name, fileSize, fileLastModified, md5, key);
                        }
                    } else {
                        // Without a file object only the subtype is created; no metadata is set
                        // and the URL stays null.
                        if (type == MessageType.Image) {
                            fileMessage = new ImageMessage(sn);
                        } else if (type == MessageType.VoiceClip) {
                            fileMessage = new VoiceClipMessage(sn);
                        } else if (type == MessageType.VideoClip) {
                            fileMessage = new VideoClipMessage(sn);
                        } else if (type == MessageType.Whiteboard) {
                            fileMessage = new WhiteboardFrameMessage(sn);
                        } else if (type == MessageType.WhiteboardClip) {
                            fileMessage = new WhiteboardClipMessage(sn);
                        }
                    }
                    fileMessage.setUrl(url);

                    // A local file is attached only if it exists on disk.
                    if (filePath != null) {
                        File file = new File(filePath);
                        if (file.exists()) {
                            fileMessage.setFile(file);
                        }
                    }

                    data = this.fillCommonFields(fileMessage, json);
                } else if (type == MessageType.Reply) {
                    // Source and reply are parsed recursively with the same flag; a missing part
                    // is parsed from an empty object and so becomes an UnKnownMessage.
                    JSONObject sj = json.has("source") ? json.getJSONObject("source") : new JSONObject();
                    JSONObject rj = json.has("reply") ? json.getJSONObject("reply") : new JSONObject();

                    MessageEntity source = toMessageEntity(sj, withLocalPaths);
                    MessageEntity reply = toMessageEntity(rj, withLocalPaths);

                    data = new ReplyMessage(sn);
                    ((ReplyMessage) data).setReply(reply);
                    ((ReplyMessage) data).setSource(source);
                    data = this.fillCommonFields(data, json);
                } else if (type == MessageType.RichContent) {
                    // Each content item is parsed recursively; an item that fails to parse is
                    // added as null.
                    JSONArray array = json.has("contents") ? json.getJSONArray("contents") : new JSONArray();

                    List<MessageEntity> contents = new ArrayList<>();
                    int pos = 0;
                    int size = array.length();
                    while (pos < size) {
                        MessageEntity me = toMessageEntity(array.getJSONObject(pos), withLocalPaths);
                        contents.add(me);

                        ++pos;
                    }

                    data = new RichContentMessage(contents, sn);
                    data = this.fillCommonFields(data, json);
                } else if (type == MessageType.Location) {
                    // 位置消息
                    double lat = json.has("lat") ? json.getDouble("lat") : 0;
                    double lng = json.has("lng") ? json.getDouble("lng") : 0;
                    String address = json.has("address") ? json.getString("address") : null;

                    data = new LocationMessage(sn);
                    ((LocationMessage) data).setLat(lat);
                    ((LocationMessage) data).setLng(lng);
                    ((LocationMessage) data).setAddress(address);
                    data = this.fillCommonFields(data, json);
                } else if (type == MessageType.History) {
                    // 历史消息包
                    JSONArray histories = json.has("histories") ? json.getJSONArray("histories") : new JSONArray();
                    List<MessageEntity> messages = new ArrayList<>();
                    int size = histories.length();
                    for (int i = 0; i < size; ++i) {
                        MessageEntity m = toMessageEntity(histories.getJSONObject(i), withLocalPaths);
                        messages.add(m);
                    }
                    data = new HistoryMessage(messages, sn);
                    data = this.fillCommonFields(data, json);
                } else {
                    // Unknown types still keep the serial number and common fields, so they can be
                    // saved.
                    data = new UnKnownMessage(sn);
                    data = this.fillCommonFields(data, json);
                }
            } else {
                data = new UnKnownMessage();
            }
        } catch (JSONException e) {
            // Any JSON error discards the whole message and returns null.
            Logger2.e(TAG, e.getMessage() + "data=" + json);
            data = null;
        }
        return data;
    }

    private MessageEntity fillCommonFields(MessageEntity message, JSONObject data) throws JSONException {

        // Missing from or to objects yield a Sender or Receiver with null id and display name.
        JSONObject fromJson = data.has("from") ?
                data.getJSONObject("from") : new JSONObject();
        JSONObject toJson = data.has("to") ?
                data.getJSONObject("to") : new JSONObject();
        // The explicit receiver list is optional and stays empty when absent.
        JSONArray tosJson = data.has("tos") ? data.getJSONArray("tos") : null;
        List<String> onlyReceivers = new ArrayList<>();
        if (tosJson != null) {
            for (int i = 0; i < tosJson.length(); i++) {
                onlyReceivers.add(tosJson.getString(i));
            }
        }


        JSONObject tj = data.has("time") ? data.getJSONObject("time") : new JSONObject();
        JSONObject headerJson = data.has("header") ? data.getJSONObject("header") : null;
        // Without a header an empty iterator is used, so the loop below sets no headers.
        Iterator<String> itr = headerJson != null ? headerJson.keys() : new HashMap<String, String>().keySet().iterator();

        String fromCubeId = fromJson.has("name") ? fromJson.getString("name") : null;
        String fromDisplayName = fromJson.has("displayName") ? fromJson.getString("displayName") : null;

        String toCubeId = toJson.has("name") ? toJson.getString("name") : null;
        String toDisplayName = toJson.has("displayName") ? toJson.getString("displayName") : null;

        Sender sender = new Sender(fromCubeId, fromDisplayName);
        Receiver receiver = new Receiver(toCubeId, toDisplayName);

        Group groupInfo = null;
        String groupId = data.has("group") ? data.getString("group") : null;
        // The group may be a plain id or an embedded object; a value beginning with "{" and ending
        // with "}" is parsed as a group and its id is used.
        if (groupId != null && groupId.startsWith("{") && groupId.endsWith("}")) {
            groupInfo = GroupServiceImpl.parseGroup(data.getJSONObject("group"));
            groupId = groupInfo.getGroupId();
        }
        long send = tj.has("send") ? tj.getLong("send") : 0;
        long receive = tj.has("receive") ? tj.getLong("receive") : 0;
        long timestamp = tj.has("timestamp") ? tj.getLong("timestamp") : 0;
        long recall = data.has("recall") ? data.getLong("recall") : 0;
        long update = data.has("update") ? data.getLong("update") : 0;
        // Messages count as valid unless the JSON says otherwise.
        boolean valid = data.has("valid") ? data.getBoolean("valid") : true;
        boolean pulled = data.has("pulled") ? data.getBoolean("pulled") : false;
        boolean secret = data.has("secret") ? data.getBoolean("secret") : false;
        boolean traceless = data.has("traceless") ? data.getBoolean("traceless") : false;
        boolean anonymous = data.has("anonymous") ? data.getBoolean("anonymous") : false;
        boolean receipted = data.has("receipted") ? data.getBoolean("receipted") : false;
        MessageDirection direction = MessageDirection.None;
        // The direction text must exactly match a MessageDirection constant name; any other text
        // makes valueOf throw IllegalArgumentException, which the JSONException handlers do not
        // catch.
        direction = data.has("direction") ?
                MessageDirection.valueOf(data.getString("direction")) : direction;
        // A missing status is parsed from 0.
        MessageStatus status = MessageStatus.parse(data.has("status") ? data.getInt("status") : 0);
        // The received-device list always starts empty here; devices are added later by the
        // receipt handlers.
        ArrayList<DeviceInfo> receiptedDevices = new ArrayList<>();

        DeviceInfo fromDevice = new DeviceInfo();
        if (data.has("device")) {
            JSONObject deviceInfo = data.getJSONObject("device");
            String deviceName = deviceInfo.has("name") ? deviceInfo.getString("name") : null;
            String deviceVersion = deviceInfo.has("version") ? deviceInfo.getString("version") : null;
            String devicePlat = deviceInfo.has("platform") ? deviceInfo.getString("platform") : null;
            String deviceId = deviceInfo.has("deviceId") ? deviceInfo.getString("deviceId") : null;

            fromDevice.setName(deviceName);
            fromDevice.setVersion(deviceVersion);
            fromDevice.setPlatform(devicePlat);
            fromDevice.setDeviceId(deviceId);
        }

        message.setReceiver(receiver);
        message.setSender(sender);
        message.setOnlyReceivers(onlyReceivers);
        // Header values are read as strings.
        while (itr.hasNext()) {
            String compositor = itr.next().toString();
            message.setHeader(compositor, headerJson.getString(compositor));
        }
        // An empty or missing group id leaves the group fields unset.
        if (groupId != null && !"".equals(groupId)) {
            message.setGroupId(groupId);
            message.setGroup(groupInfo);
        }

        message.setSendTimestamp(send);
        message.setReceiveTimestamp(receive);
        message.setUpdateTimestamp(update);
        message.setRecallTimestamp(recall);
        // Any positive recall time marks the message recalled.
        if (recall > 0) {
            message.setRecalled(true);
        }
        message.setTimestamp(timestamp);
        message.setReceived(pulled);
        message.setValid(valid);
        message.setTraceless(traceless);
        message.setSecret(secret);
        message.setAnonymous(anonymous);
        message.setReceivedDevices(receiptedDevices);
        message.setStatus(status);
        message.setFromDevice(fromDevice);
        message.setReceipted(receipted);
        message.setDirection(direction);

        return message;
    }

    /**
     * Null input returns null; missing fields are passed to CardContent as null.
     */
    private CardMessage.CardContent parseCardContent(JSONObject json) {
        if (null != json) {
            try {
                String name = json.has("name") ? json.getString("name") : null;
                String desc = json.has("desc") ? json.getString("desc") : null;
                String icon = json.has("icon") ? json.getString("icon") : null;
                String url = json.has("url") ? json.getString("url") : null;
                return new CardMessage.CardContent(name, desc, icon, url);
            } catch (JSONException e) {
                Logger2.e(TAG, e.getMessage() + "card data=" + json);
            }
        }
        return null;
    }

    /**
     * The incoming message is the result, and the stored source fills in fields only when both are
     * non-null and share a type; with a null source the incoming message (which may be null) is
     * returned as is.
     */
    private MessageEntity mergeEntity(MessageEntity source, MessageEntity message) {
        MessageEntity result = message;
        if (source != null && message != null && source.getType() == message.getType()) {
            MessageType type = source.getType();
            // Text content always comes from the stored copy.
            if (type == MessageType.Text) {
                ((TextMessage) result).setContent(((TextMessage) source).getContent());
            } else if (type == MessageType.Custom) {
                // 自定义消息
                try {
                    // Custom headers, body and expiry come from the stored copy's JSON; on a JSON
                    // error the stored copy is returned instead, carrying the incoming serial
                    // number and timestamp.
                    JSONObject json = source.toJSON();

                    JSONObject headerJson = json.has("header") ?
                            json.getJSONObject("header") : null;
                    Iterator<String> itr = headerJson != null ? headerJson.keys() : new HashMap<String, String>().keySet().iterator();
                    while (itr.hasNext()) {
                        String compositor = itr.next().toString();
                        ((CustomMessage) result).setHeader(compositor, headerJson.getString(compositor));
                    }

                    if (json.has("body")) {
                        ((CustomMessage) result).setBody(json.getString("body"));
                    }
                    int expires = json.has("expires") ? json.getInt("expires") : 0;
                    ((CustomMessage) result).setExpires(expires);
                } catch (JSONException e) {
                    Logger2.e(TAG, e.getMessage() + "");
                    source.resetSerialNumber(message.getSerialNumber());
                    source.setTimestamp(message.getTimestamp());
                    result = source;
                }
            } else if (FileMessageUtil.isFileMessage(type)) {
                // File metadata comes from the stored copy, but a key present on the incoming
                // message is kept over the stored one.
                if (!TextUtils.isEmpty(((FileMessage) result).getKey())) {
                    ((FileMessage) result).presetInfo(((FileMessage) source).getFileName(),
                            ((FileMessage) source).getFileSize(),
                            ((FileMessage) source).getFileLastModified(),
                            ((FileMessage) source).getMd5(),
                            ((FileMessage) result).getKey());
                } else {
                    ((FileMessage) result).presetInfo(((FileMessage) source).getFileName(),
                            ((FileMessage) source).getFileSize(),
                            ((FileMessage) source).getFileLastModified(),
                            ((FileMessage) source).getMd5(),
                            ((FileMessage) source).getKey());
                }
                // The local file and thumbnails are copied only when they exist on disk.
                if (((FileMessage) source).getFile() != null && ((FileMessage) source).getFile().exists()) {
                    ((FileMessage) result).setFile(((FileMessage) source).getFile());
                }

                if (result instanceof ImageMessage) {
                    if (((ImageMessage) source).getThumbFile() != null && ((ImageMessage) source).getThumbFile().exists()) {
                        ((ImageMessage) result).setThumbFile(((ImageMessage) source).getThumbFile());
                    }

                    // Dimensions are copied only when both are positive.
                    int width = ((ImageMessage) source).getWidth();
                    int height = ((ImageMessage) source).getHeight();
                    if (width > 0 && height > 0) {
                        ((ImageMessage) result).setWidth(width);
                        ((ImageMessage) result).setHeight(height);
                    }
                    // Thumbnail and download URLs from the stored copy only fill gaps and never
                    // overwrite server values.
                    if (((ImageMessage) result).getThumbUrl() == null) {
                        ((ImageMessage) result).setThumbUrl(((ImageMessage) source).getThumbUrl());
                    }
                }

                if (result instanceof VideoClipMessage) {
                    if (((VideoClipMessage) source).getThumbFile() != null && ((VideoClipMessage) source).getThumbFile().exists()) {
                        ((VideoClipMessage) result).setThumbFile(((VideoClipMessage) source).getThumbFile());
                    }

                    int width = ((VideoClipMessage) source).getWidth();
                    int height = ((VideoClipMessage) source).getHeight();
                    if (width > 0 && height > 0) {
                        ((VideoClipMessage) result).setWidth(width);
                        ((VideoClipMessage) result).setHeight(height);
                    }
                    if (((VideoClipMessage) result).getThumbUrl() == null) {
                        ((VideoClipMessage) result).setThumbUrl(((VideoClipMessage) source).getThumbUrl());
                    }
                }

                if (((FileMessage) result).getUrl() == null) {
                    ((FileMessage) result).setUrl(((FileMessage) source).getUrl());
                }
            } else if (type == MessageType.Card) {
                ((CardMessage) result).setTitle(((CardMessage) source).getTitle());
                ((CardMessage) result).setContent(((CardMessage) source).getContent());
                ((CardMessage) result).setIcon(((CardMessage) source).getIcon());
                ((CardMessage) result).setCardContent(((CardMessage) source).getCardContent());
            } else {
                // For all other types the stored copy replaces the incoming message entirely.
                result = source;
            }
        } else if (source != null && message == null) {
            // A stored copy with no incoming message is returned as is.
            result = source;
        }

        return result;
    }

    private boolean isMissingUrl(FileMessage fileMessage) {
        boolean ret = true;
        // For images and videos the thumb flag decides which URL must be present; an image in
        // thumbnail mode with an empty thumbnail URL counts as missing even if its full URL is
        // set.
        if (fileMessage.getType() == MessageType.Image) {
            ImageMessage image = (ImageMessage) fileMessage;
            ret = image.isThumb() ? TextUtils.isEmpty(image.getThumbUrl()) : TextUtils.isEmpty(image.getUrl());
        } else if (fileMessage.getType() == MessageType.VideoClip) {
            VideoClipMessage clip = (VideoClipMessage) fileMessage;
            ret = clip.isThumb() ? TextUtils.isEmpty(clip.getThumbUrl()) : TextUtils.isEmpty(clip.getUrl());
        } else {
            ret = TextUtils.isEmpty(fileMessage.getUrl());
        }
        return ret;
    }


    /**
     * Returns the live list; checkUploadingMessages reaches it through the engine to announce
     * cancellations.
     */
    public List<MessageListener> getListeners() {
        return this.listeners;
    }

    /**
     * Listeners hear only transitions; setting START while already in START produces no callback.
     */
    private void setState(RecordState state) {
        if (this.state != state) {
            this.state = state;
            if (stateListener != null) {
                stateListener.onComplete(this.state);
            }
        }
    }

    /**
     * 批量保存消息
     */
    public boolean saveMessages(List<MessageEntity> messages) {
        // Each entity is stored with its current status; exceptions are logged and true is still
        // returned.
        try {
            List<Message> deleteMsgs = new ArrayList<>();
            for (MessageEntity entity : messages) {
                Message message = new Message(entity, entity.getStatus().status);
                deleteMsgs.add(message);
            }
            this.database.saveObject(deleteMsgs);
        } catch (Exception e) {
            Logger2.e("保存消息异常：" + e.getMessage());
        }
        return true;
    }

    /**
     * 保存消息
     */
    @Override
    public boolean saveMessage(MessageEntity message) {
        // Entities with a serial number of zero or below, such as parsed JSON without "sn", are
        // not stored and false is returned.
        if (message != null && message.getSerialNumber() > 0) {
            database.saveObject(new Message(message, message.getStatus().status));
            return true;
        } else {
            return false;
        }
    }

    /**
     * 异步发送消息，直接将消息放入发送队列。
     */
    public boolean enqueueSend(MessageEntity message) {
        // The entity is queued first, so a drain task already running can pick it up; a new task
        // starts only when queueRunning is false both before and inside the lock.
        sendQueue.enqueue(message);

        if (!queueRunning) {
            synchronized (this) {
                if (!queueRunning) {
                    queueRunning = true;
                    TaskScheduler.execute(new QueueDrainTask());
                }
            }
        }

        return true;
    }

    public void completeUpload(final FileMessage fileMessage) {
        // Removing the entry stops RetryTask polling progress for this upload.
        removeUploadingMessage(fileMessage.getSerialNumber());
        fileMessage.setProcessed(fileMessage.getFileSize());
        fileMessage.setFileName(fileMessage.getFileName());
        fileMessage.setFile(fileMessage.getFile());
        fileMessage.setFileStatus(FileMessageStatus.Succeed);
        fileMessage.setStatus(MessageStatus.Succeed);
        // The message is saved as Succeed before it is removed from failedMessages and before
        // listeners hear onUploadCompleted.
        this.saveMessage(fileMessage);
        failedMessages.remove(fileMessage.getSerialNumber());
        if (listeners.size() > 0) {
            UiDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onUploadCompleted(fileMessage);
                    }
                }
            });
        }
    }

    private boolean sendToServer(MessageEntity message) {
        Logger2.i(TAG, "message:" + message.toJSON().toString());
        ActionDialect ad = buildPushDialect(message);
        CubeState state = CubeEngine.getInstance().getCubeEngineState();
        // The talk result is only logged; the message is tracked either way, so an unconfirmed
        // push ends as a timeout or a resend rather than an immediate failure.
        boolean ok = TalkService.getInstance().talk("CubeMessaging", ad);
        if (!ok) {
            Logger2.i(TAG, "sendMessage:no connect to server talk fail" + state);
        } else {
            Logger2.i(TAG, "talk true");
        }

        // Recording the entity in both maps lets resendFailedMessages replay it and lets RetryTask
        // fail it after sendTimeout if no push-ack arrives.
        failedMessages.put(message.getSerialNumber(), message);
        trackUploading(message.getSerialNumber(), message);

        Logger2.i(TAG, "sendMessage:success");
        return true;
    }


    public void resendFailedMessages() {
        Logger2.i(TAG, "autoSendFailedMessage==>");
        // Messages are resent only when auto-resend is configured; receipts are retried
        // regardless.
        if (CubeEngine.getInstance().getCubeConfig().isAutoSendFailedMsg()) {
            if (this.database != null) {
                String blueCubeId = null;

                if (CubeEngine.getInstance().getSession().getCubeId() != null) {
                    blueCubeId = CubeEngine.getInstance().getSession().getCubeId();
                } else {
                    blueCubeId = CubePrefs.getCredentials()[0];
                }

                // Selects this user's rows still in Sending whose send time lies within
                // sendTimeout of server now; with now at 1000000 and sendTimeout 180000, rows sent
                // after 820000 qualify.
                List<Message> messages = this.database.queryBuilder(Message.class)
                        .where("status", "=", MessageStatus.Sending.status)
                        .and("sender", "=", blueCubeId)
                        .and("sendTimestamp", ">", ServerClock.now() - sendTimeout)
                        .list();
                // The in-memory failure set is rebuilt from the database, dropping entries that
                // are not stored as Sending.
                failedMessages.clear();
                if (messages != null && messages.size() > 0) {
                    for (Message message : messages) {
                        MessageEntity m = message.getMessageEntity();
                        if (m != null) {
                            failedMessages.put(m.getSerialNumber(), m);
                        }
                    }
                }
            }
            // Each entry is queued and removed; sendToServer adds it back when it is pushed again.
            if (failedMessages.size() > 0) {
                Logger2.i(TAG, "autoSendFailedMessage:");
                Iterator<Map.Entry<Long, MessageEntity>> i = failedMessages.entrySet().iterator();
                while (i.hasNext()) {
                    enqueueSend(i.next().getValue());
                    i.remove();
                }
            }
        }
        retryFailedReceipts();
    }

    private void retryFailedReceipts() {
        List<Long> list = CubePrefs.loadReceipts();
        Logger2.i(TAG, "auto:autoReceiptFailed:" + Arrays.asList(list).toString());
        // The list comes from CubePrefs itself, so the merge in sendReceipts adds nothing and
        // updateReceipt false changes nothing here.
        if (!list.isEmpty()) {
            sendReceipts(list, false);
        }
        HashMap<String, Long> map = CubePrefs.loadReceiptAll();
        Logger2.i(TAG, "auto:autoReceiptFailed2:" + Arrays.asList(map).toString());
        // Each stored receipt-all is sent again through receiptAllMessages, which rewrites its
        // entry in CubePrefs.
        if (!map.isEmpty()) {
            List<Long> sn = new ArrayList<>(map.values());
            Iterator<Long> iterator = sn.iterator();
            while (iterator.hasNext()) {
                receiptAllMessages(iterator.next());
            }
        }
    }

    /**
     * Once the map becomes empty, RetryTask leaves its loop.
     */
    public void removeUploadingMessage(long rl) {
        uploadingMessages.remove(rl);
    }

    public void trackUploading(long rl, MessageEntity message) {
        uploadingMessages.put(rl, message);

        // Only one RetryTask runs; lastRetryCheck is reset to now so its first check comes after
        // retryInterval has passed.
        if (!retrying) {
            synchronized (this) {
                if (!retrying) {
                    retrying = true;
                    lastRetryCheck = System.currentTimeMillis();
                    TaskScheduler.execute(new RetryTask());
                }
            }
        }
    }

    /**
     * Runs on the RetryTask thread; entries are removed through the iterator, which the
     * ConcurrentHashMap view allows while other threads add entries.
     */
    private void checkUploadingMessages() {
        Iterator<Map.Entry<Long, MessageEntity>> iter
                = uploadingMessages.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Long, MessageEntity> e = iter.next();
            final MessageEntity message = e.getValue();

            if (message != null) {
                if (message instanceof FileMessage) {
                    final FileMessage fileMessage = (FileMessage) message;
                    Logger2.i(TAG, "isCancel: " + HttpFileTransferManager.getInstance().isCancelled(message.getSerialNumber()));
                    // A transfer cancelled in the manager ends tracking and raises
                    // onMessageCanceled instead of a failure.
                    if (HttpFileTransferManager.getInstance().isCancelled(message.getSerialNumber())) {
                        ((FileMessage) message).setFileStatus(FileMessageStatus.Failed);
                        final List<MessageListener> cancelListeners = ((CubeMessageService) CubeEngine.getInstance().getMessageService()).getListeners();
                        iter.remove();
                        if (cancelListeners != null && cancelListeners.size() > 0) {
                            UiDispatcher.post(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < cancelListeners.size(); i++) {
                                        MessageListener listener = cancelListeners.get(i);
                                        listener.onMessageCanceled(message);
                                    }
                                }
                            });
                        }
                    } else {
                        // Synchronous progress query with a 2000 ms timeout and one retry; the key
                        // is sent only when non-empty.
                        HttpRequest request = new HttpRequest(fileProgressUrl, HttpRequest.METHOD_GET);
                        request.setRetryCount(1);
                        request.setCacheEnabled(false);
                        request.addParam("sn", String.valueOf(message.getSerialNumber()));
                        request.addParam("md5", ((FileMessage) message).getMd5());
                        String key = ((FileMessage) message).getKey();
                        if (!TextUtils.isEmpty(key)) {
                            request.addParam("key", key);
                        }
                        request.addParam("cube", CubeEngine.getInstance().getSession().getCubeId());
                        request.addParam("fileName", ((FileMessage) message).getFileName());
                        request.setTimeout(2000);
                        HttpResponse response = HttpHelper.get(request);
                        // Only a 200 response is interpreted; handleUploadResponse may remove the
                        // entry through the same iterator.
                        if (response != null && response.getStatusCode() == 200) {
                            Logger2.i(TAG, "uploadMessage:response:" + ((FileMessage) message).getFileName());
                            handleUploadResponse(response.getBody(), fileMessage, iter);
                        } else {
                            if (response == null) {
                                Logger2.i(TAG, "uploadMessage:response:null");
                                // A null response counts a failure: 1, 2, 3, and on the next one
                                // with the count at 3 the file is marked Failed, untracked and
                                // reported as MessageTimeout.
                                if (uploadRetryCounts.containsKey(message.getSerialNumber())) {
                                    int count = uploadRetryCounts.get(message.getSerialNumber());
                                    if (count < 3) {
                                        uploadRetryCounts.put(message.getSerialNumber(), count + 1);
                                    } else {
                                        ((FileMessage) message).setFileStatus(FileMessageStatus.Failed);
                                        saveMessage(message);
                                        iter.remove();
                                        Logger2.i(TAG, "onMessageFailed==> message=" + message);
                                        UiDispatcher.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                for (int i = 0; i < listeners.size(); i++) {
                                                    listeners.get(i).onMessageFailed(message, new CubeError(CubeErrorCode.MessageTimeout.getCode(), "MessageTimeout"));
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    uploadRetryCounts.put(message.getSerialNumber(), 1);
                                }
                            } else {
                                // Other HTTP status codes are only logged and do not count toward
                                // the limit.
                                Logger2.i(TAG, "response_code:" + response.getStatusCode());
                            }
                        }
                    }
                } else {
                    // Non-file messages fail once older than sendTimeout since their send time;
                    // notifyOnSendMessage removes them earlier when the server confirms.
                    if ((ServerClock.now() - message.getSendTimestamp()) > sendTimeout) {
                        message.setStatus(MessageStatus.Failed);
                        this.saveMessage(message);
                        iter.remove();
                        failedMessages.remove(message.getSerialNumber());
                        removeUploadingMessage(message.getSerialNumber());
                        UiDispatcher.post(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < listeners.size(); i++) {
                                    listeners.get(i).onMessageFailed(message, new CubeError(CubeErrorCode.MessageTimeout.getCode(), "MessageTimeout"));
                                }
                            }
                        });
                    }
                }
            } else {
                Logger2.e(TAG, "processMessage message null");
            }
        }
    }

    /**
     * Reads the progress reply; any non-200 code other than NotFound counts toward the failure
     * limit, while NotFound leaves the entry to be polled again.
     */
    private void handleUploadResponse(String body, final FileMessage fileMessage, Iterator<Map.Entry<Long, MessageEntity>> iter) {
        JSONObject result = null;
        try {
            Logger2.i(TAG, "json:" + body);
            result = new JSONObject(body);
            JSONObject state = result.has("state") ? result.getJSONObject("state") : null;
            // A missing state or code counts as -1.
            int code = state != null && state.has("code") ? state.getInt("code") : -1;
            if (code == 200) {
                JSONObject data = result.has("data") ? result.getJSONObject("data") : null;
                // Without both total and current nothing changes and the entry is polled again.
                if (data != null && data.has("total") && data.has("current")) {
                    long total = data.getLong("total");
                    long processed = data.getLong("current");
                    JSONObject message = data.has("message") ? data.getJSONObject("message") : null;
                    if (fileMessage != null) {
                        Logger2.i(TAG, "processed = " + processed);
                        if (processed < total) {
                            // No progress since the last poll: the processed count is unchanged
                            // and either nonzero or already timed; a first poll reporting 0 with
                            // no timestamp goes to the else branch, which starts the stall clock.
                            if (processed == fileMessage.getProcessed() && (processed != 0 || uploadTimestamps.containsKey(fileMessage.getSerialNumber()))) {
                                long timestamp = uploadTimestamps.containsKey(fileMessage.getSerialNumber()) ? uploadTimestamps.get(fileMessage.getSerialNumber()) : -1;
                                long diff = System.currentTimeMillis() - timestamp;
                                // A missing timestamp is treated as -1 and never times out;
                                // otherwise a stall longer than sendTimeout fails the upload, for
                                // example 200000 ms without progress against 180000.
                                if (timestamp > 0 && diff > sendTimeout) {
                                    // 如果文件尚未上传一个分片，判断是否超时
                                    if (fileMessage.getProcessed() != 0 || (fileMessage.getProcessed() <= 0 && diff > fileSendTimeout)) {
                                        // The failed upload is untracked, saved, cancelled in the
                                        // transfer manager and reported as MessageTimeout.
                                        fileMessage.setFileStatus(FileMessageStatus.Failed);
                                        iter.remove();
                                        uploadTimestamps.remove(fileMessage.getSerialNumber());
                                        this.saveMessage(fileMessage);
                                        cancelMessage(fileMessage.getSerialNumber());
                                        removeUploadingMessage(fileMessage.getSerialNumber());
                                        Logger2.i(TAG, "send filemessage failed");
                                        UiDispatcher.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                for (int i = 0; i < listeners.size(); i++) {
                                                    listeners.get(i).onMessageFailed(fileMessage, new CubeError(CubeErrorCode.MessageTimeout.getCode(), "MessageTimeout"));
                                                }
                                            }
                                        });
                                    }
                                }
                            } else {
                                // Progress advanced: the new count and time are recorded and
                                // listeners get onUploading with processed and total size.
                                fileMessage.setProcessed(processed);
                                fileMessage.setFileStatus(FileMessageStatus.Uploading);
                                uploadingMessages.put(fileMessage.getSerialNumber(), fileMessage);
                                uploadTimestamps.put(fileMessage.getSerialNumber(), System.currentTimeMillis());
                                UiDispatcher.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int i = 0; i < listeners.size(); i++) {
                                            listeners.get(i).onUploading(fileMessage, fileMessage.getProcessed(), fileMessage.getFileSize());
                                        }
                                    }
                                });
                            }
                        } else if (total == processed) {
                            // The server's message object, when present, replaces the local one,
                            // keeping the local file name and file.
                            final FileMessage newMessage = (FileMessage) (message == null ? fileMessage : toMessageEntity(message, false));
                            iter.remove();
                            newMessage.setProcessed(total);
                            newMessage.setFileName(fileMessage.getFileName());
                            newMessage.setFile(fileMessage.getFile());
                            newMessage.setFileStatus(FileMessageStatus.Succeed);
                            newMessage.setStatus(MessageStatus.Succeed);
                            // Without an MD5 from the server, mergeEntity copies the local file
                            // metadata into newMessage in place; its return value is not needed.
                            if (TextUtils.isEmpty(newMessage.getMd5())) {
                                this.mergeEntity(fileMessage, newMessage);
                            }

                            failedMessages.remove(fileMessage.getSerialNumber());
                            Logger2.i(TAG, "uploadMessage:success:" + total + " name:" + newMessage.getFileName());
                            this.saveMessage(newMessage);
                            UiDispatcher.post(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < listeners.size(); i++) {
                                        listeners.get(i).onUploadCompleted(newMessage);
                                    }
                                }
                            });
                        }
                    }
                }
            } else if (code != CubeErrorCode.NotFound.code) {
                // Counts failed replies in uploadRetryCounts the same way checkUploadingMessages
                // counts null responses.
                Logger2.i(TAG, "uploadMessage:response:null+code" + code);
                if (uploadRetryCounts.containsKey(fileMessage.getSerialNumber())) {
                    int count = uploadRetryCounts.get(fileMessage.getSerialNumber());
                    if (count < 3) {
                        uploadRetryCounts.put(fileMessage.getSerialNumber(), count + 1);
                    } else {
                        // After the limit, the upload fails only once it is also older than
                        // sendTimeout since sending; until then polling continues.
                        if (ServerClock.now() - fileMessage.getSendTimestamp() > sendTimeout) {
                            fileMessage.setFileStatus(FileMessageStatus.Failed);
                            saveMessage(fileMessage);
                            iter.remove();
                            UiDispatcher.post(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < listeners.size(); i++) {
                                        listeners.get(i).onMessageFailed(fileMessage, new CubeError(CubeErrorCode.MessageTimeout.getCode(), "MessageTimeout"));
                                    }
                                }
                            });
                        }
                    }
                } else {
                    uploadRetryCounts.put(fileMessage.getSerialNumber(), 1);
                }
            }

        } catch (JSONException e) {
            Logger2.i(TAG, "e.printStackTrace():" + e.getMessage());
        }
    }

    /**
     * Polls upload progress and send timeouts on a background thread for as long as messages are
     * tracked.
     */
    class RetryTask implements Runnable {

        private RetryTask() {
        }

        @Override
        public void run() {
            retrying = true;
            // Loops continuously, running a check only when more than retryInterval has passed
            // since the last one, and exits when nothing is tracked.
            while (true) {
                if (uploadingMessages.size() <= 0) {
                    break;
                }

                long cur = System.currentTimeMillis();
                if ((cur - lastRetryCheck) > retryInterval) {
                    lastRetryCheck = cur;
                    checkUploadingMessages();
                }
            }
            // Clearing the flag lets the next trackUploading start a new task.
            retrying = false;
        }
    }


    /**
     * Pushes queued messages to the server on a background thread until the queue is empty.
     */
    class QueueDrainTask implements Runnable {

        protected QueueDrainTask() {
        }

        @Override
        public void run() {
            queueRunning = true;
            // Each dequeued message goes to sendToServer, which always records it for tracking.
            while (!sendQueue.isEmpty()) {

                MessageEntity message = sendQueue.dequeue();

                sendToServer(message);
            }
            // A message queued after the emptiness check but before this line waits until the next
            // enqueueSend starts a new drain.
            queueRunning = false;
        }
    }

    /**
     * A reconnect is requested only while the engine is started, so calls made after the engine
     * stops do nothing.
     */
    private void reconnect() {
        if (CubeEngine.getInstance().isStarted()) {
            Logger2.i(TAG, "恢复连接");
            ConnectionAssistant.getInstance().connectServer();
        }
    }

    @Override
    public void syncMessages() {
        // Message synchronization runs on a background task; this method returns at once.
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                Logger2.i(TAG, "syncMessages11");
                MessageSyncManager.syncMessages();
            }
        });
    }
}
