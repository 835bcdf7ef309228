package com.garsavan.cubeware.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garsavan.cubeware.data.model.CubeRecentSession;
import com.garsavan.cubeware.data.model.CubeRecentSessionViewModel;
import com.garsavan.cubeware.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.functions.Action1;

/**
 * 最近会话的数据中心：缓存会话列表的 model，会话变化时在主线程通知界面
 */
public class RecentSessionDataCenter {
    private static final String TAG = RecentSessionDataCenter.class.getSimpleName();

    /**
     * 会话数据的监听（RecentSessionFragment）
     */
    public interface IRecentSessionDataHandlerListener {
        /**
         * 一个会话新增或变化
         */
        void onHandlerCompleted(String sessionId, CubeRecentSessionViewModel viewModel);

        /**
         * 整个列表刷新
         */
        void onHandlerCompleted(List<CubeRecentSessionViewModel> viewModels);

        /**
         * 一个会话被删除
         */
        void onRecentSessionRemoved(String sessionId, CubeRecentSessionViewModel viewModel);
    }

    private static volatile RecentSessionDataCenter mInstance;

    private final List<IRecentSessionDataHandlerListener> mListeners = new CopyOnWriteArrayList<>();
    private final List<CubeRecentSessionViewModel> mCache = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private String mCubeId;

    public static RecentSessionDataCenter getInstance() {
        if (mInstance == null) {
            synchronized (RecentSessionDataCenter.class) {
                if (mInstance == null) {
                    mInstance = new RecentSessionDataCenter();
                }
            }
        }
        return mInstance;
    }

    private RecentSessionDataCenter() {
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setCubeId(String cubeId) {
        mCubeId = cubeId;
    }

    public void addIRecentSessionDataHandlerListener(IRecentSessionDataHandlerListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeIRecentSessionDataHandlerListener(IRecentSessionDataHandlerListener listener) {
        mListeners.remove(listener);
    }

    /**
     * 缓存的会话列表（置顶在前，新的在前）
     */
    public synchronized List<CubeRecentSessionViewModel> getCacheRecentSessionViewModel() {
        return new ArrayList<>(mCache);
    }

    /**
     * 从数据库重新读取所有会话，结果通过 onHandlerCompleted(List) 给出
     *
     * @param type 查询的来源（界面传 1），只用于日志
     */
    public void queryAll(int type) {
        LogUtil.i(TAG, "queryAll type=" + type);
        RecentSessionManager.getInstance().queryAll()
                .subscribe(new Action1<List<CubeRecentSessionViewModel>>() {
                    @Override
                    public void call(List<CubeRecentSessionViewModel> models) {
                        synchronized (RecentSessionDataCenter.this) {
                            mCache.clear();
                            mCache.addAll(models);
                        }
                        notifyList(getCacheRecentSessionViewModel());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, "queryAll: " + throwable.getMessage());
                    }
                });
    }

    /**
     * 会话已写入数据库：更新缓存并通知
     */
    public void onRecentSessionChanged(CubeRecentSession session) {
        if (session == null) {
            return;
        }
        final CubeRecentSessionViewModel model = RecentSessionManager.getInstance().buildViewModel(session);
        synchronized (this) {
            int index = indexOf(model.getSessionId());
            if (index >= 0) {
                mCache.set(index, model);
            } else {
                mCache.add(model);
            }
            Collections.sort(mCache, ORDER);
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IRecentSessionDataHandlerListener listener : mListeners) {
                    listener.onHandlerCompleted(model.getSessionId(), model);
                }
            }
        });
    }

    /**
     * 会话已从数据库删除
     */
    public void onRecentSessionRemoved(final String sessionId) {
        final CubeRecentSessionViewModel model;
        synchronized (this) {
            int index = indexOf(sessionId);
            if (index < 0) {
                return;
            }
            model = mCache.remove(index);
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IRecentSessionDataHandlerListener listener : mListeners) {
                    listener.onRecentSessionRemoved(sessionId, model);
                }
            }
        });
    }

    public void onLoginFailed() {
        LogUtil.i(TAG, "onLoginFailed, keep cache of " + mCubeId);
    }

    public void logout() {
        synchronized (this) {
            mCache.clear();
        }
        mCubeId = null;
        notifyList(new ArrayList<CubeRecentSessionViewModel>());
    }

    private void notifyList(final List<CubeRecentSessionViewModel> models) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IRecentSessionDataHandlerListener listener : mListeners) {
                    listener.onHandlerCompleted(models);
                }
            }
        });
    }

    private int indexOf(String sessionId) {
        for (int i = 0; i < mCache.size(); i++) {
            if (mCache.get(i).getSessionId().equals(sessionId)) {
                return i;
            }
        }
        return -1;
    }

    private static final Comparator<CubeRecentSessionViewModel> ORDER = new Comparator<CubeRecentSessionViewModel>() {
        @Override
        public int compare(CubeRecentSessionViewModel a, CubeRecentSessionViewModel b) {
            if (a.isTop() != b.isTop()) {
                return a.isTop() ? -1 : 1;
            }
            return Long.compare(b.getTimestamp(), a.getTimestamp());
        }
    };
}
