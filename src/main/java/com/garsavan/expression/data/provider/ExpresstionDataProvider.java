/*
 * Declares local store operations for downloaded packages and collected emoji, most of them scoped
 * by a user id; subclasses supply the storage itself.
 */
package com.garsavan.expression.data.provider;

import android.content.Context;

import rx.Observable;

import com.garsavan.expression.data.model.EmojiCollectData;

import java.util.List;

/**
 * Local store contract. Each method returns its result wrapped in an Observable rather than as a plain
 * value.
 */
public abstract class ExpresstionDataProvider {

    public abstract Observable<Boolean> checkLocalFiles(String uid, String url);

    public abstract Observable<Boolean> insertToLocal(String serverUId);

    public abstract Observable<Boolean> insertToLocal(Context context, String serverUId, String url, String key);

    public abstract Observable<Boolean> deleteExpressionByKey(String key);

    /**
     * Keys are varargs, so one call can pass any number of collected entries for the same uid,
     * including none.
     */
    public abstract Observable<Boolean> deleteEmojiCollectByKey(String uid, String... key);

    public abstract Observable<List<EmojiCollectData>> queryEmojiCollectAll(String uid);

    public abstract Observable<Boolean> moveEmojiCollectByKey(String uid, List<Long> updateTimes, List<String> keys);

}
