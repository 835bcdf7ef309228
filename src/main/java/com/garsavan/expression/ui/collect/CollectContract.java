/*
 * Pairs the collected-sticker presenter with its view. The presenter's query, delete and move
 * calls each take a cubeId and answer through the view: the query with the list of collected
 * stickers, delete and move with a success flag.
 */
package com.garsavan.expression.ui.collect;

import android.content.Context;

import com.garsavan.expression.data.model.EmojiCollectData;
import com.garsavan.expression.ui.base.ExpressionBasePresenter;
import com.garsavan.expression.ui.base.ExpressionBaseView;

import java.util.List;

public interface CollectContract {

    abstract class Presenter extends ExpressionBasePresenter<CollectContract.View> {

        public Presenter(Context context, View view) {
            super(context, view);
        }

        public abstract void queryEmojiCollectLocal(String cubeId);

        public abstract void deleteEmojiCollectByKey(String cubeId, String... filePath);

        public abstract void moveEmojiCollectByKey(String cubeId, List<Long> moveTimes, List<String> movePaths);
    }

    interface View extends ExpressionBaseView {

        void queryEmojiCollectSuccess(List<EmojiCollectData> datas);

        void moveEmojiCollectSuccess(boolean success);

        void deleteEmojiCollectSuccess(boolean success);
    }
}
