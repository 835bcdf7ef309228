/*
 * Batches incoming MessageEntity objects. read adds each one to a shared list, and the first
 * message of a batch posts a flush to the main looper. flush hands a copy of the list to the
 * single listener and empties the list. All list, flag and listener access is under the instance
 * lock, but the listener runs outside it, so it may call read again without deadlocking.
 * onSaveInstanceState and onDestroy force an early flush.
 */
package com.garsavan.cubeware.common.messagecache;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;

import cube.service.message.MessageEntity;

/**
 * 收到的消息先放进缓存，短时间内到达的一批一起交给监听（存库、刷新会话只做一次）
 */
public class MessageHandler {

    /**
     * 一批消息的等待时间
     */
    private static final long BATCH_DELAY = 300;

    /**
     * 一批消息的接收者（CoreService 设置）
     */
    public interface MessageDataListener {
        void onReceiveMessages(LinkedList<MessageEntity> data);
    }

    private static volatile MessageHandler mInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final LinkedList<MessageEntity> mCache = new LinkedList<>();
    private MessageDataListener mListener;
    private boolean mScheduled;

    private final Runnable mFlushTask = new Runnable() {
        @Override
        public void run() {
            flush();
        }
    };

    public static MessageHandler getInstance() {
        if (mInstance == null) {
            synchronized (MessageHandler.class) {
                if (mInstance == null) {
                    mInstance = new MessageHandler();
                }
            }
        }
        return mInstance;
    }

    private MessageHandler() {
    }

    public synchronized void setListener(MessageDataListener listener) {
        mListener = listener;
    }

    /**
     * 放入一条消息（同一sn的旧消息被替换），稍后成批交出
     */
    public synchronized void read(MessageEntity message) {
        if (message == null) {
            return;
        }
        // Removing first moves a message equal to this one to the end instead of keeping two
        // copies; equality is whatever MessageEntity.equals decides.
        mCache.remove(message);
        mCache.add(message);
        // The delay is fixed from the first message of a batch and is not restarted per message.
        // For example, messages at 0, 100 and 250 ms go out together at 300 ms, and one at 320 ms
        // starts a new batch due at 620 ms.
        if (!mScheduled) {
            mScheduled = true;
            mHandler.postDelayed(mFlushTask, BATCH_DELAY);
        }
    }

    /**
     * 立刻交出缓存中的消息
     */
    public void flush() {
        // Runs on the caller's thread when called directly, and on the main thread when posted.
        LinkedList<MessageEntity> data;
        MessageDataListener listener;
        synchronized (this) {
            mScheduled = false;
            // Cancels the posted task when flush is called directly, so it does not run again
            // later on an empty list.
            mHandler.removeCallbacks(mFlushTask);
            if (mCache.isEmpty()) {
                return;
            }
            data = new LinkedList<>(mCache);
            mCache.clear();
            listener = mListener;
        }
        // With no listener set the batch is dropped, because the cache was already cleared.
        if (listener != null) {
            listener.onReceiveMessages(data);
        }
    }

    /**
     * 内存紧张时先把缓存的消息交出去
     */
    public void onSaveInstanceState() {
        flush();
    }

    public void onDestroy() {
        flush();
        synchronized (this) {
            mListener = null;
        }
    }
}
