package com.garsavan.cubeware.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.CubeRecentSession;
import com.garsavan.cubeware.data.repository.CubeMessageRepository;
import com.garsavan.cubeware.data.repository.CubeRecentSessionRepository;
import com.garsavan.cubeware.ui.recent.listener.UnreadMessageCountListener;
import com.garsavan.cubeware.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 未读消息数：所有最近会话的未读数之和，变化时通知 CubeUI 中注册的监听
 */
public class UnReadMessageManager {
    private static final String TAG = UnReadMessageManager.class.getSimpleName();

    private static volatile UnReadMessageManager mInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private volatile int mUnReadCount;

    public static UnReadMessageManager getInstance() {
        if (mInstance == null) {
            synchronized (UnReadMessageManager.class) {
                if (mInstance == null) {
                    mInstance = new UnReadMessageManager();
                }
            }
        }
        return mInstance;
    }

    private UnReadMessageManager() {
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        refresh(false);
    }

    /**
     * 最近一次算出的未读总数
     */
    public int getUnReadCount() {
        return mUnReadCount;
    }

    /**
     * 退出登录：未读数归零
     */
    public void clear() {
        mUnReadCount = 0;
        notifyListeners(0, false);
    }

    /**
     * 把一个会话的消息设为已读，随后重算会话和未读数
     */
    public Observable<List<CubeMessage>> setSessionReadStatus(final String sessionId, int sessionType, boolean isSecret) {
        return CubeMessageRepository.getInstance().updateMessageIsRead(sessionId, sessionType, isSecret)
                .doOnNext(new Action1<List<CubeMessage>>() {
                    @Override
                    public void call(List<CubeMessage> cubeMessages) {
                        refresh(false);
                    }
                });
    }

    /**
     * 所有会话的未读数之和
     */
    public Observable<Integer> queryUnReadCount() {
        return CubeRecentSessionRepository.getInstance().queryAll()
                .map(new Func1<List<CubeRecentSession>, Integer>() {
                    @Override
                    public Integer call(List<CubeRecentSession> sessions) {
                        int count = 0;
                        if (sessions != null) {
                            for (CubeRecentSession session : sessions) {
                                count += Math.max(0, session.getUnRead());
                            }
                        }
                        return count;
                    }
                });
    }

    /**
     * 重算未读总数并通知监听
     *
     * @param showNotification 是否因新消息引起
     */
    public void refresh(final boolean showNotification) {
        queryUnReadCount().subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer count) {
                mUnReadCount = count;
                notifyListeners(count, showNotification);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.e(TAG, "refresh: " + throwable.getMessage());
            }
        });
    }

    private void notifyListeners(final int count, final boolean showNotification) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<WeakReference<UnreadMessageCountListener>> references = CubeUI.getInstance().getUnreadMessageCountListener();
                if (references == null) {
                    return;
                }
                for (WeakReference<UnreadMessageCountListener> reference : new ArrayList<>(references)) {
                    UnreadMessageCountListener listener = reference == null ? null : reference.get();
                    if (listener != null) {
                        listener.setUnreadMessageCount(count, showNotification);
                    }
                }
            }
        });
    }
}
