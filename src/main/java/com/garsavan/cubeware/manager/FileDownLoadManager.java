/*
 * Tracks file-message downloads by message serial number, so the UI can show which downloads are
 * running or failed and the same message is not requested twice. acceptMessageThumb puts a number
 * into the downloading set and asks the Cube message service for the file. The completion and
 * failure callbacks then take it out again, and a failure puts it into the failed set. Both sets
 * use Collections.synchronizedSet, so a single add, remove or contains call can run from any
 * thread, and release empties them at logout.
 */
package com.garsavan.cubeware.manager;

import android.content.Context;

import com.garsavan.cubeware.utils.LogUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import cube.service.CubeEngine;
import cube.service.message.MessageOperate;

/**
 * 文件消息的下载：记下正在下载和下载失败的消息，避免同一消息重复下载
 */
public class FileDownLoadManager {
    private static final String TAG = FileDownLoadManager.class.getSimpleName();

    /**
     * volatile lets the double-checked getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile FileDownLoadManager mInstance;

    /**
     * After any public method returns, a number is in at most one of the two sets, because each
     * add to one set comes with a remove from the other.
     */
    private final Set<Long> mDownloading = Collections.synchronizedSet(new HashSet<Long>());
    private final Set<Long> mFailed = Collections.synchronizedSet(new HashSet<Long>());
    private Context mContext;

    public static FileDownLoadManager getInstance() {
        if (mInstance == null) {
            synchronized (FileDownLoadManager.class) {
                if (mInstance == null) {
                    mInstance = new FileDownLoadManager();
                }
            }
        }
        return mInstance;
    }

    private FileDownLoadManager() {
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public boolean isDownloading(long sn) {
        return mDownloading.contains(sn);
    }

    public boolean isDownloadFailed(long sn) {
        return mFailed.contains(sn);
    }

    /**
     * 下载消息的缩略图（或按 operate 指定的部分）
     */
    public void acceptMessageThumb(long sn, MessageOperate operate) {
        // A download that is already running is not started again, and a failed one is cleared
        // here so that a retry shows as downloading.
        if (mDownloading.contains(sn)) {
            return;
        }
        mFailed.remove(sn);
        mDownloading.add(sn);
        boolean accepted = CubeEngine.getInstance().getMessageService().acceptMessage(sn, operate);
        // A false result counts as an immediate failure and runs the same onDownloadFailed path as
        // a reported failure.
        if (!accepted) {
            LogUtil.e(TAG, "acceptMessageThumb failed sn=" + sn);
            onDownloadFailed(sn);
        }
    }

    /**
     * 下载完成
     */
    public void onDownloadCompleted(long sn) {
        mDownloading.remove(sn);
        mFailed.remove(sn);
    }

    /**
     * 下载失败
     */
    public void onDownloadFailed(long sn) {
        mDownloading.remove(sn);
        mFailed.add(sn);
    }

    /**
     * 退出登录：清空记录
     */
    public void release() {
        mDownloading.clear();
        mFailed.clear();
    }
}
