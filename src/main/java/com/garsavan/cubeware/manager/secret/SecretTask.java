package com.garsavan.cubeware.manager.secret;

import android.os.Handler;
import android.os.Looper;

import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.repository.CubeMessageRepository;
import com.garsavan.cubeware.manager.MessageManager;
import com.garsavan.cubeware.manager.UnReadMessageManager;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.utils.LogUtil;

import rx.functions.Action1;

/**
 * 阅后即焚：创建后开始计时，time 秒后删除本地的这条密聊消息并通知界面刷新
 */
public class SecretTask implements Runnable {
    private static final String TAG = SecretTask.class.getSimpleName();

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private final CubeMessage mMessage;

    /**
     * @param time    秒
     * @param message 已读的密聊消息
     */
    public SecretTask(int time, CubeMessage message) {
        mMessage = message;
        sHandler.postDelayed(this, Math.max(0, time) * 1000L);
    }

    @Override
    public void run() {
        final long sn = mMessage.getMessageSN();
        CubeMessageRepository.getInstance().deleteMessageBySN(sn)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean deleted) {
                        String sessionId = MessageManager.getSessionId(mMessage);
                        RxBus.getInstance().post("event_refresh_recent_secret_session_single", sessionId);
                        RxBus.getInstance().post("event_refresh_recent_session_single", "secret_chat");
                        UnReadMessageManager.getInstance().refresh(false);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, "delete secret message " + sn + ": " + throwable.getMessage());
                    }
                });
    }
}
