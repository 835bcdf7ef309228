package com.garsavan.expression.data.provider;

import android.content.Context;

import c.e_2;

import com.garsavan.expression.data.model.EmojiCollectData;

import java.util.List;

/**
 * Local store contract. Each method returns its result wrapped in e_2 rather than as a plain
 * value.
 */
public abstract class ExpresstionDataProvider {

    public abstract e_2<Boolean> checkLocalFiles(String uid, String url);

    public abstract e_2<Boolean> insertToLocal(String serverUId);

    public abstract e_2<Boolean> insertToLocal(Context context, String serverUId, String url, String key);

    public abstract e_2<Boolean> deleteExpressionByKey(String key);

    /**
     * The varargs signature also accepts zero keys.
     */
    public abstract e_2<Boolean> deleteEmojiCollectByKey(String uid, String... key);

    public abstract e_2<List<EmojiCollectData>> queryEmojiCollectAll(String uid);

    public abstract e_2<Boolean> moveEmojiCollectByKey(String uid, List<Long> fromIndex, List<String> toIndex);

}
