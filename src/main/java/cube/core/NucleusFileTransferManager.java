/*
 * Transfers file messages as chunk dialects over the cellcloud talk service, addressed to the
 * CubeMessaging identifier. Uploads are queued and drained by one worker that splits each file
 * into 2048-byte chunks, throttling while more than 8192 chunks still await a progress callback;
 * onProgress counts these down and reports upload progress to listeners at most every 2 seconds
 * per message. Downloads only register the message under its file name. Incoming chunks arrive
 * through dialogue, and receiveChunk matches each against that map, writes it into a directory
 * chosen by message type, and reports progress or completion. registerListener has to be called
 * for dialogue to receive incoming chunks.
 */
package cube.core;

import android.os.SystemClock;

import cube.service.CubeEngine;
import cube.service.CubeError;
import cube.service.CubeErrorCode;
import cube.service.message.FileMessage;
import cube.service.message.FileMessageStatus;
import cube.service.message.ImageMessage;
import cube.service.message.MessageListener;
import cube.service.message.MessageStatus;
import cube.service.message.MessageType;
import cube.service.message.VideoClipMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import net.cellcloud.talk.Primitive;
import net.cellcloud.talk.TalkListener;
import net.cellcloud.talk.TalkService;
import net.cellcloud.talk.TalkServiceFailure;
import net.cellcloud.talk.dialect.ChunkDialect;
import net.cellcloud.talk.dialect.ChunkListener;
import net.cellcloud.talk.dialect.Dialect;

public class NucleusFileTransferManager implements FileSender, TalkListener, ChunkListener {
    private static final String TAG = "FileNucleusTransferManager";

    /**
     * Created eagerly when the class loads, so the null checks in getInstance only matter if this
     * field is ever cleared.
     */
    private static NucleusFileTransferManager instance = new NucleusFileTransferManager();

    /**
     * Set by sendFile or cancelFile and by the workers, and cleared when a worker empties its
     * queue, so the next call schedules a new worker.
     */
    private boolean uploadRunning = false;
    private boolean downloadRunning = false;

    private MessageQueue uploadQueue;
    private MessageQueue downloadQueue;
    /**
     * Maps a file name to the message currently sending or awaiting that file; a second message
     * with the same name replaces the first one.
     */
    private HashMap<String, FileMessage> messagesByFileName;
    /**
     * Time in milliseconds when listeners last got an upload progress callback, keyed by message
     * serial number; removed when that upload completes.
     */
    private HashMap<Long,Long> progressTimes;

    /**
     * Upper bound on chunks sent but not yet counted down by onProgress; at 2048 bytes each, that
     * is up to 16 MiB in flight.
     */
    private final int maxPendingChunks = 8192;

    /**
     * Incremented once per sent chunk in sendChunks and decremented in onProgress, never below
     * zero.
     */
    private volatile int pendingChunks = 0;
    /**
     * Time of the last chunk handed to the talk service, used by the timeout check in sendChunks.
     */
    private long lastActivityTime = 0;

    protected NucleusFileTransferManager() {
        this.uploadQueue = new MessageQueue();
        this.downloadQueue = new MessageQueue();
        this.messagesByFileName = new HashMap<>();
        this.progressTimes = new HashMap<>();
    }

    public static NucleusFileTransferManager getInstance() {
        if (null == instance) {
            synchronized (NucleusFileTransferManager.class) {
                if (null == instance) {
                    instance = new NucleusFileTransferManager();
                }
            }
        }
        return instance;
    }

    /**
     * Registers this manager as a listener of the talk service.
     */
    public void registerListener() {
        // Checked first so that repeated calls do not register this object twice.
        if (!TalkService.getInstance().hasListener(this)) {
            TalkService.getInstance().addListener(this);
        }
    }

    @Override
    public boolean sendFile(FileMessage fileMessage) {
        this.uploadQueue.enqueue(fileMessage);
        if (!this.uploadRunning) {
            synchronized (this) {
                if (!this.uploadRunning) {
                    this.uploadRunning = true;
                    startUploadThread();
                }
            }
        }
        return true;
    }

    @Override
    public boolean cancelFile(FileMessage fileMessage) {
        // Registered at once: the file's chunks can arrive before the download worker runs.
        this.messagesByFileName.put(fileMessage.getFileName(), fileMessage);
        this.downloadQueue.enqueue(fileMessage);
        if (!this.downloadRunning) {
            synchronized (this) {
                if (!this.downloadRunning) {
                    this.downloadRunning = true;
                    startDownloadThread();
                }
            }
        }
        return true;
    }

    private void startUploadThread() {
        TaskScheduler.execute(new UploadWorker());
    }

    private void startDownloadThread() {
        TaskScheduler.execute(new DownloadWorker());
    }

    /**
     * Sends the file of the message in chunks of 2048 bytes through the talk service.
     *
     * @param fileMessage the message whose file is sent
     * @return true if the whole file was read and sent
     */
    public boolean sendChunks(FileMessage fileMessage) {
        boolean result = false;
        FileInputStream fis = null;
        File file = fileMessage.getFile();
        String fromId = fileMessage.getSender().getCubeId();
        String toId = fileMessage.getReceiver().getCubeId();
        long totalLength = file.length();
        // The chunk count is the ceiling of length/2048 with a minimum of 1: a 5000-byte file
        // gives floor 2, plus 1 for the 904-byte remainder, so 3 chunks; an empty file still
        // counts 1.
        int chunkNum = (totalLength <= 2048) ? 1 : (int) Math.floor(totalLength / 2048);
        if (totalLength > 2048 && totalLength % 2048 != 0)
            ++chunkNum;
        String fileName = file.getName();
        // The sign is the sender's Cube id, a comma, then the receiver's Cube id.
        String sign = fromId + "," + toId;
        try {
            fis = new FileInputStream(file);
            byte[] bytes = new byte[2048];
            int numRead = 0;
            int currentChunk = 0;
            // Each read fills up to 2048 bytes of the reused buffer; numRead tells the dialect how
            // many are valid, and the loop ends when read returns -1 at end of file.
            while ((numRead = fis.read(bytes)) > 0) {

                // Chunk indices run from 0 to chunkNum-1 in file order, and progress callbacks
                // come back to this object's onProgress.
                ChunkDialect chunkDialect = new ChunkDialect(sign, fileName, totalLength, currentChunk, chunkNum, bytes, numRead);
                chunkDialect.setSpeed(ConnectionAssistant.CHUNK_SPEED);
                chunkDialect.setListener(this);
                currentChunk++;
                TalkService.getInstance().talk("CubeMessaging", chunkDialect);
                // Updated per chunk, so the timeout below measures the time since the last send,
                // not since the file started.
                lastActivityTime = System.currentTimeMillis();
                pendingChunks++;
                // wait while too many sent chunks are still unacknowledged
                while (pendingChunks > maxPendingChunks) {
                    SystemClock.sleep(1000);
                    long now = System.currentTimeMillis();
                    // Once no chunk has been sent for longer than fileSendTimeout, listeners are
                    // told the message failed; the check repeats each second while the backlog
                    // stays above the limit.
                    if (now - lastActivityTime > CubeMessageService.fileSendTimeout) {
                        notifyTimeout(fileMessage);
                    }
                }
            }
            // Reached only when every read succeeded; an IO exception leaves the result false and
            // the stream is still closed.
            result = true;
        } catch (FileNotFoundException e) {
            Logger2.logException(e);
        } catch (IOException e) {
            Logger2.logException(e);
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                    fis = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;

    }

    /**
     * Writes one received chunk to the message's file and reports progress; the chunk's sign is
     * the lookup key into messagesByFileName, and a chunk without a matching message is ignored.
     */
    public void receiveChunk(ChunkDialect chunkDialect) {
        String fileName = chunkDialect.getSign();
        FileMessage fileMessage = this.messagesByFileName.get(fileName);
        Logger2.log(TAG,"receiveChunk:= fileName = :"+fileName+" = "+ fileMessage);
        if (fileMessage != null) {
            File file = fileMessage.getFile();
            // A target path is built only when the message has no existing file; the name must be
            // a single plain path component, so the file lands directly in the chosen directory.
            if (file == null || !file.exists()) {
                if (!isPlainFileName(fileName)) {
                    Logger2.log(TAG, "receiveChunk: invalid file name " + fileName);
                    return;
                }
                // Voice clips, images (thumbnail or full), files and video clips (thumbnail or
                // full) each get their own directory, and any other type goes to the file
                // directory.
                if (fileMessage.getType() == MessageType.VoiceClip) {
                    file = new File(CubePrefs.getVoiceDir(), fileName);
                }
                else if (fileMessage.getType() == MessageType.Image) {
                    if (((ImageMessage) fileMessage).isThumb()) {
                        file = new File(CubePrefs.getThumbDir(), fileName);
                    } else {
                        file = new File(CubePrefs.getImageDir(), fileName);
                    }
                }
                else if (fileMessage.getType() == MessageType.File) {
                    file = new File(CubePrefs.getFileDir(), fileName);
                }
                else if (fileMessage.getType() == MessageType.VideoClip) {

                    if (((VideoClipMessage) fileMessage).isThumb()) {
                        file = new File(CubePrefs.getThumbDir(), fileName);
                    } else {
                        file = new File(CubePrefs.getVideoDir(), fileName);
                    }
                }
                else {
                    file = new File(CubePrefs.getFileDir(), fileName);
                }
            }

            final File thiFile = file;
            final long totalLength = chunkDialect.getTotalLength();
            int currentChunk = chunkDialect.getChunkIndex();
            // Assumes every chunk before the last is a full 2048 bytes: for a 5000-byte file,
            // chunk index 1 of 3 gives 4096 and the last chunk gives 5000.
            long bytesReceived = (currentChunk + 1 == chunkDialect.getChunkNum()) ?
                    totalLength : (currentChunk + 1) *  2048;

            FileOutputStream fos = null;
            try {
                // Opened without append, so each chunk replaces the file's previous contents with
                // that chunk's bytes.
                fos = new FileOutputStream(thiFile);
                byte[] bytes = new byte[2048];
                int numReceived = 0;
                while ((numReceived = chunkDialect.read(bytes)) > 0) {
                    fos.write(bytes, 0, numReceived);
                }
                fos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (null != fos) {
                    try {
                        fos.close();
                        fos = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Image and video clip thumbnails get only their thumb file set; full images and clips
            // keep their file unchanged, and every other type gets the written file.
            if (MessageType.Image == fileMessage.getType()) {
                if (((ImageMessage) fileMessage).isThumb()) {
                    ((ImageMessage) fileMessage).setThumbFile(thiFile);
                }
            }
            else if (MessageType.VideoClip == fileMessage.getType()) {
                if (((VideoClipMessage) fileMessage).isThumb()) {
                    ((VideoClipMessage) fileMessage).setThumbFile(thiFile);
                }
            }
            else {
                fileMessage.setFile(thiFile);
            }

            // Records progress even if the write above failed, since exceptions are only printed.
            fileMessage.setProcessed(bytesReceived);

            final FileMessage downloadingMessage = fileMessage;
            final long current = bytesReceived;
            final List<MessageListener> listeners = ((CubeMessageService)CubeEngine.getInstance().getMessageService()).getListeners();
            // On the last chunk the message is marked succeeded and saved before listeners are
            // notified.
            if (bytesReceived == totalLength) {
                downloadingMessage.setFileStatus(FileMessageStatus.Succeed);
                downloadingMessage.setStatus(MessageStatus.Succeed);
                CubeEngine.getInstance().getMessageService().saveMessage(fileMessage);
            }
            if (listeners != null && listeners.size() > 0) {
                // Callback
                UiDispatcher.dispatch(new Runnable() {
                    @Override
                    public void run() {
                        // Listeners get onDownloading for intermediate chunks and
                        // onDownloadCompleted for the last, both on the UI thread.
                        if (current < totalLength) {
                            for (int ii = 0; ii < listeners.size(); ++ii) {
                                MessageListener listener = listeners.get(ii);
                                listener.onDownloading(downloadingMessage, current, totalLength);
                            }
                        }
                        else if (current == totalLength) {
                            downloadingMessage.setStatus(MessageStatus.Succeed);
                            for (int ii = 0; ii < listeners.size(); ++ii) {
                                MessageListener listener = listeners.get(ii);
                                listener.onDownloadCompleted(downloadingMessage);
                            }
                        }

                    }
                });
            }
        }
    }


    /**
     * A name passes only if it is non-empty, not "." or "..", and equals its own last path
     * component, so any separator fails: "a/b" has the name "b" and is rejected.
     */
    private static boolean isPlainFileName(String name) {
        return name != null && !name.isEmpty() && !".".equals(name) && !"..".equals(name)
                && new File(name).getName().equals(name);
    }

    /**
     * Sends queued messages one after another on a single scheduled task, registering each by file
     * name first so onProgress can find it.
     */
    class UploadWorker implements Runnable {
        protected UploadWorker() {}

        @Override
        public void run() {
            uploadRunning = true;
            while (!uploadQueue.isEmpty()) {
                FileMessage fileMessage = (FileMessage) uploadQueue.dequeue();
                messagesByFileName.put(fileMessage.getFileName(), fileMessage);
                // Returns only after every chunk of the file has been handed off, so uploads never
                // overlap; its result is not used.
                sendChunks(fileMessage);
                Logger2.log(TAG,"===>uploadWorker"+fileMessage.getFileName());
            }
            uploadRunning = false;
        }
    }

    /**
     * Only registers each queued message by file name; the file data itself arrives later through
     * dialogue and receiveChunk.
     */
    class DownloadWorker implements Runnable {
        protected DownloadWorker() {}

        @Override
        public void run() {
            downloadRunning = true;
            while (!downloadQueue.isEmpty()) {
                FileMessage fileMessage = (FileMessage) downloadQueue.dequeue();
                messagesByFileName.put(fileMessage.getFileName(), fileMessage);
                Logger2.log(TAG,"===>downloadWorker"+fileMessage.getFileName());
            }
            downloadRunning = false;
        }
    }

    @Override
    public synchronized void onProgress(String tag, ChunkDialect chunkDialect) {
        // Each progress callback frees one slot for the throttle loop in sendChunks.
        if (pendingChunks > 0)
            pendingChunks--;
        String fileName = chunkDialect.getFileName();
        FileMessage fileMessage = this.messagesByFileName.get(fileName);
        if (fileMessage != null) {
            synchronized (progressTimes) {
                final long totalLength = chunkDialect.getTotalLength();
                int currentChunk = chunkDialect.getChunkIndex();
                // Same estimate as in receiveChunk: full 2048-byte chunks up to the last, which
                // reports the total length.
                long bytesSent = (currentChunk + 1 == chunkDialect.getChunkNum()) ?
                        totalLength : (currentChunk + 1) * 2048;
                // A missing time counts as 0, so the first progress callback for a message is
                // always reported.
                long lastProgressTime = (progressTimes.get(fileMessage.getSerialNumber()) == null) ?
                        0 : progressTimes.get(fileMessage.getSerialNumber());
                final long current = bytesSent;
                final FileMessage uploadingMessage = fileMessage;
                final List<MessageListener> listeners = ((CubeMessageService)CubeEngine.getInstance().getMessageService()).getListeners();
                // Reports only when listeners exist and either more than 2 seconds have passed
                // since this message's last report or this is the final chunk, so completion is
                // never throttled away.
                if ((listeners != null && listeners.size() > 0) &&
                        (System.currentTimeMillis() - lastProgressTime > 2000 || bytesSent == totalLength)) {
                    progressTimes.put(fileMessage.getSerialNumber(), System.currentTimeMillis());
                    // Callback
                    UiDispatcher.dispatch(new Runnable() {
                        @Override
                        public void run() {
                            if (current < totalLength) {
                                for (int ii = 0; ii < listeners.size(); ++ii) {
                                    MessageListener listener = listeners.get(ii);
                                    listener.onUploading(uploadingMessage, current, totalLength);
                                }
                            }
                            else if (current == totalLength) {
                                // Dropping the time lets a later upload with the same serial
                                // number report its first progress at once.
                                progressTimes.remove(uploadingMessage.getSerialNumber());
                                uploadingMessage.setFileStatus(FileMessageStatus.Succeed);
                                for (int ii = 0; ii < listeners.size(); ++ii) {
                                    MessageListener listener = listeners.get(ii);
                                    listener.onUploadCompleted(uploadingMessage);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Chunk completion and failure callbacks are ignored; pending counts and listeners are driven
     * by onProgress alone.
     */
    @Override
    public void onCompleted(String tag, ChunkDialect chunkDialect) {
    }

    @Override
    public void onFailed(String tag, ChunkDialect chunkDialect) {
    }


    @Override
    public void contacted(String identifier, String tag) {
    }

    @Override
    public void talked(String identifier, Primitive primitive) {
    }

    @Override
    public void dialogue(String identifier, Primitive primitive) {
        // Only chunk dialects arriving from CubeMessaging are treated as incoming file data; every
        // other primitive is ignored.
        if (identifier.equals("CubeMessaging") && primitive.isDialectal()) {
            Dialect dialect = primitive.getDialect();
            if (dialect instanceof ChunkDialect) {
                receiveChunk((ChunkDialect) dialect);
            }
        }
    }

    @Override
    public void quitted(String identifier, String tag) {
    }

    @Override
    public void failed(String identifier, TalkServiceFailure talkServiceFailure) {
    }

    /**
     * Removes the message from the service's uploading set and reports onMessageFailed with
     * MessageTimeout on the UI thread; when no listeners are registered nothing is done, not even
     * the removal.
     */
    public void notifyTimeout(FileMessage fileMessage) {
        final List<MessageListener> listeners = ((CubeMessageService)CubeEngine.getInstance().getMessageService()).getListeners();
        if(null != listeners && listeners.size() > 0) {
            ((CubeMessageService) CubeEngine.getInstance().getMessageService()).removeUploadingMessage(fileMessage.getSerialNumber());
            UiDispatcher.dispatch(new Runnable() {
                @Override
                public void run() {
                    fileMessage.setFileStatus(FileMessageStatus.Failed);
                    for (int ii = 0; ii < listeners.size(); ++ii) {
                        MessageListener listener = listeners.get(ii);
                        listener.onMessageFailed(fileMessage, new CubeError(CubeErrorCode.MessageTimeout.getCode(), "MessageTimeout"));
                    }
                }
            });
        }
    }


}
