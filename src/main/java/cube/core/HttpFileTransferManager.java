/*
 * Queues file messages for HTTP upload and download, and runs each queue on a worker submitted to
 * TaskScheduler. The worker dequeues messages and hands each one to its own scheduled transfer
 * task until the queue is empty. sendFile feeds the upload queue and cancelFile feeds the download
 * queue; the first call that finds no worker running starts one, guarded by a double check on a
 * volatile flag. Serial numbers held in the cancelled, paused and finished maps let other code
 * mark messages, and a message already marked cancelled when it is dequeued is failed and reported
 * to listeners instead of transferred. Call-connected and call-ended events switch the concurrency
 * limit between one and six.
 */
package cube.core;

import cube.service.CubeCallback;
import cube.service.CubeEngine;
import cube.service.CubeError;
import cube.service.Session;
import cube.service.call.CallAction;
import cube.service.message.FileMessage;
import cube.service.message.FileMessageStatus;
import cube.service.message.ImageMessage;
import cube.service.message.MessageEntity;
import cube.service.message.MessageListener;
import cube.service.message.VideoClipMessage;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Used as a process-wide singleton through getInstance, and also receives call events through the
 * BaseComponent overrides at the end.
 */
public class HttpFileTransferManager extends BaseComponent implements FileSender {
    private static final String TAG = "FileHttpTransferManager";
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully constructed object
     * to other threads.
     */
    private volatile static HttpFileTransferManager instance;
    private static final String EMPTY = "";
    /**
     * Default number of transfers each worker lets run at once; setSlowMode and restoreLimits
     * switch the static limits between 1 and this value, for every instance at once.
     */
    private static int DEFAULT_LIMIT = 6;
    private static int uploadLimit = DEFAULT_LIMIT;
    private static int downloadLimit = DEFAULT_LIMIT;

    /**
     * Set before a worker is scheduled and again by the worker itself, and cleared when the worker
     * sees its queue empty, so the next enqueue starts a new worker.
     */
    private volatile boolean uploadRunning = false;
    private volatile boolean downloadRunning = false;
    /**
     * Number of scheduled transfer tasks whose upload or download call has not yet returned; the
     * worker increments it after scheduling, and each task decrements it when done.
     */
    private volatile int uploadCount = 0;
    private volatile int downloadCount = 0;

    /**
     * Keyed by message serial number; ConcurrentHashMap lets UI and worker threads mark and query
     * these without extra locking.
     */
    private ConcurrentHashMap<Long, MessageEntity> cancelled = new ConcurrentHashMap<Long, MessageEntity>();
    private ConcurrentHashMap<Long, MessageEntity> finished = new ConcurrentHashMap<Long, MessageEntity>();
    private ConcurrentHashMap<Long, MessageEntity> paused = new ConcurrentHashMap<Long, MessageEntity>();

    private MessageQueue uploadQueue;
    private MessageQueue downloadQueue;
    /**
     * Messages that have been dequeued but whose transfer task has not returned; these are plain
     * HashMaps, so every access in this class locks on the map itself.
     */
    volatile HashMap<Long, MessageEntity> downloadingMap = new HashMap<Long, MessageEntity>();
    volatile HashMap<Long, MessageEntity> uploadingMap = new HashMap<Long, MessageEntity>();

    protected HttpFileTransferManager() {
        uploadQueue = new MessageQueue();
        downloadQueue = new MessageQueue();
    }

    /**
     * Double-checked locking: the unlocked null check skips the lock once created, and the second
     * check inside the class lock stops two threads that both saw null from making two instances.
     */
    public static HttpFileTransferManager getInstance() {
        if (instance == null) {
            synchronized (HttpFileTransferManager.class) {
                if (instance == null) {
                    instance = new HttpFileTransferManager();
                }
            }
        }
        return instance;
    }

    public boolean isCancelled(long msgSerialNumber) {
        return cancelled.containsKey(msgSerialNumber);
    }

    public boolean isFinished(long msgSerialNumber) {
        return finished.containsKey(msgSerialNumber);
    }

    public boolean isPaused(long msgSerialNumber) {
        return paused.containsKey(msgSerialNumber);
    }

    /**
     * True while a running upload task holds the message or it still waits in the upload queue;
     * the map lookup is locked because tasks remove entries from other threads.
     */
    public boolean isUploading(MessageEntity messageEntity) {
        synchronized (uploadingMap) {
            if (uploadingMap.get(messageEntity.getSerialNumber()) != null) {
                return true;
            }
        }
        return uploadQueue.contains(messageEntity);
    }

    public boolean isDownloading(MessageEntity messageEntity) {
        synchronized (downloadingMap) {
            if (downloadingMap.get(messageEntity.getSerialNumber()) != null) {
                // The map holds one entry per serial number, so when an image's thumbnail is
                // downloading and the full image is asked about, this returns false without
                // consulting the queue.
                return isThumb(messageEntity) == isThumb(downloadingMap.get(messageEntity.getSerialNumber()));
            }
        }
        return downloadQueue.contains(messageEntity);
    }

    /***
     * Whether the entity is the thumbnail of an image or video clip message.
     * @param messageEntity
     * @return true for a thumbnail, false otherwise
     */
    private boolean isThumb(MessageEntity messageEntity) {
        boolean result = false;
        // Types other than image and video clip messages always count as not a thumbnail.
        if ((messageEntity instanceof ImageMessage) || (messageEntity instanceof VideoClipMessage)) {
            if (messageEntity instanceof ImageMessage) {
                ImageMessage imageMessage = (ImageMessage) messageEntity;
                result = imageMessage.isThumb();
            }
            else if (messageEntity instanceof VideoClipMessage) {
                VideoClipMessage videoClipMessage = (VideoClipMessage) messageEntity;
                result = videoClipMessage.isThumb();
            }
        }
        return result;
    }


    /**
     * Only records the serial number; the workers consult this map when they dequeue a message,
     * and isCancelled exposes it to other code.
     */
    public void cancel(MessageEntity messageEntity) {
        if (messageEntity != null) {
            Logger2.log(TAG,"cancel:" + messageEntity.getSerialNumber());
            cancelled.put(messageEntity.getSerialNumber(), messageEntity);
        }
    }

    /**
     * Undoes cancel, so a message queued again later is transferred instead of being reported as
     * cancelled.
     */
    public void remove(MessageEntity messageEntity) {
        if(null != messageEntity) {
            Logger2.log(TAG,"remove:" + messageEntity.getSerialNumber());
            cancelled.remove(messageEntity.getSerialNumber());
        }
    }

    public void resume(MessageEntity messageEntity) {
        if (messageEntity != null) {
            paused.remove(messageEntity.getSerialNumber());
        }
    }

    /**
     * Finished and paused marks are only stored and queried in this class; nothing here reads them
     * to decide a transfer.
     */
    public void markFinished(MessageEntity messageEntity) {
        if (messageEntity != null) {
            finished.put(messageEntity.getSerialNumber(), messageEntity);
        }
    }
    
    public void pause(MessageEntity messageEntity) {
        if (messageEntity != null) {
            paused.put(messageEntity.getSerialNumber(),messageEntity);
        }
    }

    /**
     * Removing a serial number that was never marked does nothing.
     */
    public void unmarkFinished(MessageEntity messageEntity) {
        if (messageEntity != null) {
            finished.remove(messageEntity.getSerialNumber());
        }
    }

    @Override
    public boolean sendFile(FileMessage fileMessage) {
        // The message is queued before the running flag is checked, so a worker started by this
        // call finds it; the method always returns true.
        uploadQueue.enqueue(fileMessage);
        if (!uploadRunning) {
            synchronized (this) {
                if (!uploadRunning) {
                    uploadRunning = true;
                    startUploadTask();
                }
            }
        }
        return true;
    }


    @Override
    public boolean cancelFile(FileMessage fileMessage) {
        // Queues the message for download and starts a download worker if none is running, using
        // the same start pattern as sendFile; always returns true.
        downloadQueue.enqueue(fileMessage);
        if(!downloadRunning) {
            synchronized (this) {
                if (!downloadRunning) {
                    downloadRunning = true;
                    startDownloadTask();
                }
            }
        }
        return true;
    }


    private void startUploadTask() {
        Logger2.log(TAG,"startUploadTask");
        TaskScheduler.execute(new UploadWorker());
    }

    private void startDownloadTask() {
        TaskScheduler.execute(new DownloadWorker());
    }

    /**
     * Clears only the cancelled and finished marks; paused entries, both queues and the
     * in-progress maps are left as they are.
     */
    public void clear() {
        if (cancelled != null) {
            cancelled.clear();
        }

        if (finished != null) {
            finished.clear();
        }
    }

    /**
     * Drains the upload queue while keeping at most uploadLimit upload tasks running; when the
     * limit is reached the loop keeps checking until a task decrements uploadCount.
     */
    class UploadWorker implements Runnable {
        protected UploadWorker() {}

        @Override
        public void run() {
            uploadRunning = true;
            while (!uploadQueue.isEmpty()) {
                synchronized (this) {
                    if (uploadCount < uploadLimit) {
                        Logger2.log(TAG,"u count:" + uploadCount);
                        // The cast holds because sendFile is the only place that enqueues into
                        // uploadQueue and it takes a FileMessage.
                        final FileMessage message = (FileMessage) uploadQueue.dequeue();
                        synchronized (uploadingMap) {
                            // Registered before the cancel check, so isUploading reports the
                            // message while it is being dispatched.
                            addToMap(uploadingMap, message);
                        }
                        Logger2.log(TAG,"upload msg sn" +message.getSerialNumber());
                        // cancelled before the upload started
                        if (isCancelled(message.getSerialNumber())) {
                            // A message cancelled before its upload began is set to Failed, and
                            // each listener gets onMessageCanceled on the UI thread.
                            message.setFileStatus(FileMessageStatus.Failed);
                            final List<MessageListener> fListeners = ((CubeMessageService) CubeEngine.getInstance().getMessageService()).getListeners();
                            if (fListeners != null && fListeners.size() > 0) {
                                // Callback
                                UiDispatcher.dispatch(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int ii = 0; ii < fListeners.size(); ++ii) {
                                            MessageListener fListener = fListeners.get(ii);
                                            fListener.onMessageCanceled(message);
                                        }
                                    }
                                });
                            }
                        }
                        else {
                            // Each upload runs as its own scheduled task so the worker can keep
                            // dequeuing; the task frees its slot only after uploadFileMessage
                            // returns.
                            TaskScheduler.execute(new Runnable() {
                                @Override
                                public void run() {
                                    message.setFileStatus(FileMessageStatus.Uploading);
                                    ResumableFileUploader.getInstance().uploadFileMessage((MessageEntity) message);
                                    synchronized (uploadingMap) {
                                        removeFromMap(uploadingMap, message);
                                    }
                                    uploadCount--;
                                }
                            });
                            // Counted after scheduling: with the limit at 6, a seventh queued
                            // message waits until one of the six running tasks finishes.
                            ++uploadCount;
                        }
                    }
                }
            }
            // Cleared once the queue is empty, so the next sendFile schedules a fresh worker.
            uploadRunning = false;
        }
    }

    /**
     * Same scheme as UploadWorker for the download queue, bounded by downloadLimit, with each
     * message handed to HttpFileTransfer.downloadFileMessage together with the singleton.
     */
    class DownloadWorker implements Runnable {
        protected DownloadWorker() {}

        @Override
        public void run() {
            downloadRunning = true;
            while (!downloadQueue.isEmpty()) {
                synchronized (this) {
                    if (downloadCount < downloadLimit) {
                        Logger2.log(TAG,"d count:" + downloadCount);
                        final FileMessage message = (FileMessage) downloadQueue.dequeue();
                        synchronized (downloadingMap) {
                            addToMap(downloadingMap, message);
                        }
                        if (isCancelled(message.getSerialNumber())) {
                            message.setFileStatus(FileMessageStatus.Failed);
                            final List<MessageListener> fListeners = ((CubeMessageService) CubeEngine.getInstance().getMessageService()).getListeners();
                            if (fListeners != null && fListeners.size() > 0) {
                                // Callback
                                UiDispatcher.dispatch(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int ii = 0; ii < fListeners.size(); ++ii) {
                                            MessageListener fListener = fListeners.get(ii);
                                            fListener.onMessageCanceled(message);
                                        }
                                    }
                                });
                            }
                        }
                        else {
                            TaskScheduler.execute(new Runnable() {
                                @Override
                                public void run() {
                                    message.setFileStatus(FileMessageStatus.Downloading);
                                    HttpFileTransfer.downloadFileMessage(message,instance);
                                    synchronized (downloadingMap) {
                                        removeFromMap(downloadingMap, message);
                                    }
                                    downloadCount--;
                                }
                            });
                            ++downloadCount;
                        }
                    }
                }
            }
            downloadRunning = false;
        }
    }

    /**
     * Pauses the message's upload through ResumableFileUploader; the paused map above is not
     * touched.
     */
    public void updateMessage(MessageEntity msgEntity) {
        ResumableFileUploader.getInstance().pauseUpload(msgEntity);
    }

    /**
     * Uploads through ResumableFileUploader directly, bypassing the upload queue, its worker and
     * its concurrency limit.
     */
    public void sendMessage(MessageEntity msgEntity) {
        ResumableFileUploader.getInstance().uploadFileMessage(msgEntity);
    }

    /**
     * Returns without using its arguments or calling the callback.
     */
    public void queryFileSerial(String hashCode, String hashMark,  CubeCallback<Long> cubeCallback) {

    }

    /**
     * Always returns 0 whatever the path or mark.
     */
    public long getFileSize(String path, String hashMark) {
        return 0;
    }

    /**
     * Null messages are ignored; callers hold the map's lock around this call.
     */
    private void addToMap(HashMap<Long, MessageEntity> map, FileMessage message) {
        if(null != message) {
            map.put(message.getSerialNumber(), message);
        }
    }

    private void removeFromMap(HashMap<Long, MessageEntity> map, FileMessage message) {
        if(null != message) {
            map.remove(message.getSerialNumber());
        }
    }

    /**
     * Static, so both workers use the new limit at their next check; tasks already running keep
     * going, and a new one starts only once the count drops below 1.
     */
    public static void setSlowMode() {
        uploadLimit = 1;
        downloadLimit = 1;
    }

    public static void restoreLimits() {
        uploadLimit = DEFAULT_LIMIT;
        downloadLimit = DEFAULT_LIMIT;
    }

    @Override
    public void onCallConnected(Session session) {
        super.onCallConnected(session);
        // During a call transfers run one at a time; onCallEnded and onCallFailed put both limits
        // back to the default of 6.
        setSlowMode();
        Logger2.log(TAG,"onCallConnected");
    }

    @Override
    public void onCallEnded(Session session, CallAction action) {
        super.onCallEnded(session, action);
        restoreLimits();
        Logger2.log(TAG,"onCallEnded");
    }

    @Override
    public void onCallFailed(Session session, CubeError error) {
        super.onCallFailed(session, error);
        restoreLimits();
        Logger2.log(TAG,"onCallFailed");
    }
}
