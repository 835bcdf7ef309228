/*
 * Runs sync requests one at a time on a single background HandlerThread owned by a lazily built
 * singleton. Each start overload wraps its arguments in a SyncDataModel and posts it as a Message;
 * the handler passes each one to a SyncDataWorker on that thread, in the order posted. After quit
 * stops the looper, later requests are no longer handled. startSyncWorkCondition separately asks
 * UpdateUserManager for the stored user's work conditions, subscribing with empty callbacks.
 */
package com.garsavan.zuobiao.data.sync;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import rx.Subscriber;

import com.garsavan.zuobiao.data.model.response.WorkConditions;
import com.garsavan.zuobiao.manager.UpdateUserManager;
import com.garsavan.zuobiao.utils.SpUtil;

import java.util.ArrayList;

/**
 * 执行同步数据的任务类
 */
public class SyncDataTask {
    private volatile SyncDataHandler mSyncDataHandler;
    private volatile Looper mSyncDataLooper;

    /**
     * Volatile so that the double-checked getInstance never gives another thread a partly built
     * instance.
     */
    private static volatile SyncDataTask mInstance = null;

    private SyncDataTask() {
        // The thread must be started before getLooper, which blocks until its looper exists;
        // binding the handler to that looper makes handleMessage run off the caller's thread.
        HandlerThread handlerThread = new HandlerThread("SyncAppDataThread", 10);
        handlerThread.start();

        this.mSyncDataLooper = handlerThread.getLooper();
        this.mSyncDataHandler = new SyncDataHandler(this.mSyncDataLooper, new SyncDataWorker());
    }

    public static SyncDataTask getInstance() {
        if (mInstance == null) {
            synchronized (SyncDataTask.class) {
                if (mInstance == null) {
                    mInstance = new SyncDataTask();
                }
            }
        }

        return mInstance;
    }

    public void startSyncWorkCondition(){
        ArrayList<Long> ids = new ArrayList<>();
        // The request list holds just one id, that of the user kept by SpUtil.
        ids.add(SpUtil.getUser().realmGet$userId());

        UpdateUserManager.getInstance().getWorkConditions(true,ids).subscribe(new Subscriber<WorkConditions>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(WorkConditions workConditions) {

            }
        });
    }

    //传入key的启动方式
    public void start(String apiKey, boolean isForceSync) {
        // obtainMessage takes a pooled Message already targeted at this handler.
        Message message = mSyncDataHandler.obtainMessage();
        message.obj = new SyncDataModel(apiKey, isForceSync);
        mSyncDataHandler.sendMessage(message);
    }

    //传入key和Id的启动方式
    public void start(String apiKey, long id, boolean isForceSync) {
        Message message = mSyncDataHandler.obtainMessage();
        message.obj = new SyncDataModel(apiKey, id, isForceSync);
        mSyncDataHandler.sendMessage(message);
    }

    //传入key和cube的启动方式
    public void start(String apiKey, String cube, boolean isForceSync) {
        Message message = mSyncDataHandler.obtainMessage();
        message.obj = new SyncDataModel(apiKey, cube, isForceSync);
        mSyncDataHandler.sendMessage(message);
    }

    public void quit() {
        mSyncDataLooper.quit();
    }

    private final class SyncDataHandler extends Handler {
        private SyncDataWorker mSyncAppDataWorker;

        public SyncDataHandler(Looper looper, SyncDataWorker syncDataWorker) {
            super(looper);
            mSyncAppDataWorker = syncDataWorker;
        }

        @Override
        public void handleMessage(Message msg) {
            // Only the start overloads post to this handler, so obj is always a SyncDataModel.
            SyncDataModel dataModel = (SyncDataModel) msg.obj;
            mSyncAppDataWorker.syncData(dataModel);
        }
    }
}
