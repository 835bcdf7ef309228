/*
 * Hands schedule sync requests to a single background HandlerThread owned by a lazily created
 * singleton. start wraps its arguments in a SyncScheduleDataModel and posts it as a Message, and
 * the thread's handler passes each one, in posting order, to one shared SyncScheduleDataWorker.
 */
package com.garsavan.zuobiao.schedule.data.sync;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.garsavan.zuobiao.utils.SpUtil;

/**
 * description:同步主数据的多线程Task
 */
public class SyncScheduleDataTask {
    private static volatile SyncScheduleDataTask mInstance = null;

    private volatile SyncDataHandler mSyncDataHandler;
    private volatile Looper mSyncDataLooper;

    private SyncScheduleDataTask() {
        HandlerThread handlerThread = new HandlerThread("SyncScheduleDataThread", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        mSyncDataLooper = handlerThread.getLooper();
        mSyncDataHandler = new SyncDataHandler(mSyncDataLooper, new SyncScheduleDataWorker());
    }

    public static SyncScheduleDataTask getInstance() {
        // The volatile field and the second null check under the class lock mean that racing first
        // callers build only one instance, and so only one background thread.
        if (mInstance == null) {
            synchronized (SyncScheduleDataTask.class) {
                if (mInstance == null) {
                    mInstance = new SyncScheduleDataTask();
                }
            }
        }
        return mInstance;
    }

    public void start(String apiKey, long startTime, long endTime, boolean isForceSync) {
        // Nothing is posted unless the stored "is_login" flag, read with true as its fallback, is
        // true.
        if (SpUtil.getBoolean("is_login", true)) {
            Message msg = mSyncDataHandler.obtainMessage();
            msg.obj = new SyncScheduleDataModel(apiKey, startTime, endTime, isForceSync);
            mSyncDataHandler.sendMessage(msg);
        }
    }

    public void quit() {
        // Messages still queued are dropped, and because the singleton keeps this instance,
        // requests posted afterwards are not handled.
        mSyncDataLooper.quit();
    }

    private final class SyncDataHandler extends Handler {
        private SyncScheduleDataWorker mSyncDataWorker;

        public SyncDataHandler(Looper looper, SyncScheduleDataWorker worker) {
            super(looper);
            mSyncDataWorker = worker;
        }

        @Override
        public void handleMessage(Message msg) {
            Object object = msg.obj;
            if (object == null) return;

            SyncScheduleDataModel syncDataModel = (SyncScheduleDataModel) object;
            mSyncDataWorker.syncData(syncDataModel);
        }
    }
}
