/*
 * Queues mail sync requests onto one background HandlerThread, where a worker runs them one at a
 * time in arrival order. Callers use the singleton's three start overloads for account, folder and
 * message syncs. Each overload skips queueing while the manager reports a sync already running
 * under a key built from its arguments. Otherwise it wraps the request in a model and sends it as
 * a message.
 */
package com.garsavan.zuobiao.mail.data.sync;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.mail.service.Account;
import com.garsavan.zuobiao.mail.utils.MailUtil;

public class SyncMailDataTask {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile SyncMailDataTask mInstance = null;

    private volatile Looper mSyncDataLooper;
    private volatile SyncDataHandler mSyncDataHandler;
    private SyncMailDataTask() {
        // A single thread means queued requests never run at the same time; getLooper blocks until
        // that thread's looper is ready.
        HandlerThread syncDataThread = new HandlerThread("SyncMailDataThread", Process.THREAD_PRIORITY_FOREGROUND);
        syncDataThread.start();

        mSyncDataLooper = syncDataThread.getLooper();
        mSyncDataHandler = new SyncDataHandler(mSyncDataLooper, new SyncMailDataWorker());
    }

    public static SyncMailDataTask getInstance() {
        if (mInstance == null) {
            synchronized (SyncMailDataTask.class) {
                if (mInstance == null) {
                    mInstance = new SyncMailDataTask();
                }
            }
        }
        return mInstance;
    }

    /**
     * Runs on the sync thread and expects every message to carry a SyncMailDataModel in obj.
     */
    private final class SyncDataHandler extends Handler {
        private SyncMailDataWorker mSyncDataWorker;

        public SyncDataHandler(Looper looper, SyncMailDataWorker syncDataWorker) {
            super(looper);
            mSyncDataWorker = syncDataWorker;
        }

        @Override
        public void handleMessage(Message msg) {
            SyncMailDataModel model = (SyncMailDataModel) msg.obj;
            mSyncDataWorker.syncData(model);
        }
    }

    public void start(String apiKey, boolean isForceSync) {
        // Only apiKey identifies this request in the busy check.
        if (MailManager.getInstance().isMessageSyncing(apiKey)) {
            LogUtil.e("=======同步账号ing=======");
            return;
        }

        Message msg = mSyncDataHandler.obtainMessage();
        msg.obj = new SyncMailDataModel(apiKey, isForceSync);
        mSyncDataHandler.sendMessage(msg);
    }

    public void start(String apiKey, Account account, boolean isForceSync) {
        if (account == null) {
            return;
        }

        // The busy key joins apiKey and the account's string form with an underscore.
        if (MailManager.getInstance().isMessageSyncing(apiKey + "_" + account)) {
            LogUtil.e("=======同步文件夹ing=======");
            return;
        }

        Message msg = mSyncDataHandler.obtainMessage();
        msg.obj = new SyncMailDataModel(apiKey, account, isForceSync);
        mSyncDataHandler.sendMessage(msg);
    }

    public void start(String apiKey, Account account, String folderName, int syncLimit, boolean isForceSync) {
        if (account == null || folderName == null) {
            return;
        }

        // Message syncs are tracked per folder id, built from the account email and folder name,
        // so apiKey and syncLimit do not affect this check.
        if (MailManager.getInstance().isMessageSyncing(MailUtil.getFolderId(account.getEmail(), folderName))) {
            LogUtil.e("=======同步邮件ing=======");
            return;
        }

        Message msg = mSyncDataHandler.obtainMessage();
        msg.obj = new SyncMailDataModel(apiKey, account, folderName, syncLimit, isForceSync);
        mSyncDataHandler.sendMessage(msg);
    }

    /**
     * After quit, later start calls still post messages, but the looper no longer dispatches them,
     * and the singleton is never recreated.
     */
    public void quit() {
        mSyncDataLooper.quit();
    }
}
