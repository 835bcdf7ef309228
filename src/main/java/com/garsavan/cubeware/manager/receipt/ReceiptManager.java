package com.garsavan.cubeware.manager.receipt;

import android.text.TextUtils;

import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.data.repository.CubeMessageRepository;
import com.garsavan.cubeware.manager.RecentSessionManager;
import com.garsavan.cubeware.manager.UnReadMessageManager;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.SpUtil;

import java.util.List;

import cube.service.DeviceInfo;
import cube.service.message.MessageEntity;
import rx.functions.Action1;

/**
 * 消息回执：会话在其他设备上读过后本地设为已读；密聊消息被对方读过后记为已回执
 */
public class ReceiptManager {
    private static final String TAG = ReceiptManager.class.getSimpleName();

    private static volatile ReceiptManager mInstance;

    public static ReceiptManager getInstance() {
        if (mInstance == null) {
            synchronized (ReceiptManager.class) {
                if (mInstance == null) {
                    mInstance = new ReceiptManager();
                }
            }
        }
        return mInstance;
    }

    private ReceiptManager() {
    }

    /**
     * 一个会话的消息全部回执（自己在其他设备上读了这个会话）：本地会话设为已读
     */
    public void onReceiptedAll(MessageEntity message, DeviceInfo from) {
        if (message == null || message.getSender() == null || message.getReceiver() == null) {
            return;
        }
        final String sessionId;
        int sessionType;
        if (message.isGroupMessage()) {
            sessionId = message.getGroupId();
            sessionType = CubeSessionType.Group.getType();
        } else {
            String myCubeId = SpUtil.getCubeUser() == null ? null : SpUtil.getCubeUser().getCubeId();
            sessionId = TextUtils.equals(myCubeId, message.getSender().getCubeId())
                    ? message.getReceiver().getCubeId() : message.getSender().getCubeId();
            sessionType = CubeSessionType.P2P.getType();
        }
        UnReadMessageManager.getInstance().setSessionReadStatus(sessionId, sessionType, message.isAnonymous())
                .subscribe(new Action1<List<CubeMessage>>() {
                    @Override
                    public void call(List<CubeMessage> cubeMessages) {
                        RecentSessionManager.getInstance().updateRecentSession(sessionId);
                    }
                }, logError("onReceiptedAll"));
    }

    /**
     * 密聊消息被回执：记为已回执（阅后即焚开始计时）
     */
    public void onReceipted(List<MessageEntity> messages, DeviceInfo from) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        CubeMessageRepository.getInstance().updateIsReceipted(messages, true)
                .subscribe(new Action1<List<CubeMessage>>() {
                    @Override
                    public void call(List<CubeMessage> cubeMessages) {
                        UnReadMessageManager.getInstance().refresh(false);
                    }
                }, logError("onReceipted"));
    }

    private static Action1<Throwable> logError(final String where) {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.e(TAG, where + ": " + throwable.getMessage());
            }
        };
    }
}
