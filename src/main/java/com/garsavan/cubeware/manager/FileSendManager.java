/*
 * When the service starts, this class collects the file messages that the Cube message service
 * still lists as pending. It reports each one to CoreService as a send error so the UI can offer a
 * resend. mPendingMessages remembers what has already been reported, so a repeated init skips
 * those messages until release clears the list at logout. Both methods lock the instance.
 */
package com.garsavan.cubeware.manager;

import com.garsavan.cubeware.service.CoreService;
import com.garsavan.cubeware.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import cube.service.CubeEngine;
import cube.service.message.FileMessage;

/**
 * 文件消息的发送：服务启动时，上次没有传完的文件消息记为发送失败（界面可重发）
 */
public class FileSendManager {
    private static final String TAG = FileSendManager.class.getSimpleName();

    private static volatile FileSendManager mInstance;

    /**
     * Guarded by the instance lock. A message is recorded even when CoreService is not running at
     * that moment, so each pending message goes through init at most once until release.
     */
    private final List<FileMessage> mPendingMessages = new ArrayList<>();

    public static FileSendManager getInstance() {
        if (mInstance == null) {
            synchronized (FileSendManager.class) {
                if (mInstance == null) {
                    mInstance = new FileSendManager();
                }
            }
        }
        return mInstance;
    }

    private FileSendManager() {
    }

    public synchronized void init() {
        List<FileMessage> pending = CubeEngine.getInstance().getMessageService().getPendingFileMessages();
        if (pending == null || pending.isEmpty()) {
            return;
        }
        LogUtil.i(TAG, "pending file messages: " + pending.size());
        for (FileMessage message : pending) {
            // The duplicate check relies on FileMessage.equals and does one linear scan per
            // message.
            if (mPendingMessages.contains(message)) {
                continue;
            }
            mPendingMessages.add(message);
            if (CoreService.getInstance() != null) {
                CoreService.getInstance().fileMessageSendError(message);
            }
        }
    }

    /**
     * 退出登录：清空记录
     */
    public synchronized void release() {
        mPendingMessages.clear();
    }
}
