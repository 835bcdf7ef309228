/*
 * Loads the sticker types from the local database through CubeEmojiRepository and caches them in
 * one process-wide instance. refreshStickerType() replaces the cache on each successful load and
 * passes a copy to the optional listener; getStickerTypes() returns another copy, so callers never
 * hold the cached list itself. init() is a refresh with no listener.
 */
package com.garsavan.cubeware.ui.chat.panel.input.emoticon.manager;

import android.content.Context;

import com.garsavan.cubeware.data.model.CubeEmojiStructure;
import com.garsavan.cubeware.data.repository.CubeEmojiRepository;
import com.garsavan.cubeware.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 贴图分类：本地已下载的贴图包（含收藏），供输入面板的贴图栏使用
 */
public class StickerManager {
    private static final String TAG = StickerManager.class.getSimpleName();

    /**
     * 贴图分类重新读取完成
     */
    public interface StickerRefreshListener {
        void onStickerTypeRefreshed(List<CubeEmojiStructure> stickerTypes);
    }

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance, so
     * no thread sees a half-made one.
     */
    private static volatile StickerManager mInstance;

    private final Context mContext;
    /**
     * Guarded by its own monitor in both the load callback and getStickerTypes, because the load
     * may finish on another thread.
     */
    private final List<CubeEmojiStructure> mStickerTypes = new ArrayList<>();

    public static StickerManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (StickerManager.class) {
                if (mInstance == null) {
                    // Keeps the application context, so the singleton does not hold the Activity
                    // that first asked for it.
                    mInstance = new StickerManager(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    private StickerManager(Context context) {
        mContext = context;
    }

    public void init() {
        // Only fills the cache; nobody is called back.
        refreshStickerType(null);
    }

    /**
     * 从本地数据库重新读取贴图分类
     *
     * @param listener 读取完成的回调，可为 null
     */
    public void refreshStickerType(final StickerRefreshListener listener) {
        CubeEmojiRepository.getInstance().getCubeEmojiStructureLocal()
                .subscribe(new Action1<List<CubeEmojiStructure>>() {
                    @Override
                    public void call(List<CubeEmojiStructure> structures) {
                        List<CubeEmojiStructure> types;
                        // Replace and copy happen under one lock, so a reader sees either the old
                        // or the new list, never a half-filled one; a null result leaves the cache
                        // empty.
                        synchronized (mStickerTypes) {
                            mStickerTypes.clear();
                            if (structures != null) {
                                mStickerTypes.addAll(structures);
                            }
                            types = new ArrayList<>(mStickerTypes);
                        }
                        // The listener gets its own copy and is called only on success; on an
                        // error only the log line runs and the listener is never called.
                        if (listener != null) {
                            listener.onStickerTypeRefreshed(types);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, "refreshStickerType: " + throwable.getMessage());
                    }
                });
    }

    /**
     * 当前的贴图分类
     */
    public List<CubeEmojiStructure> getStickerTypes() {
        synchronized (mStickerTypes) {
            // Returns a copy, which is empty until the first load has finished.
            return new ArrayList<>(mStickerTypes);
        }
    }
}
