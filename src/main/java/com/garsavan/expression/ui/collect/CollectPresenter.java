/*
 * Runs the cube data provider's query, delete and move calls for the collect screen and forwards
 * each emitted result to the attached view. Each call subscribes once with an ApiSubscriber, and a
 * result reaches the view only when mView is non-null. Errors never reach the view: query and move
 * drop them, and delete logs the message.
 */
package com.garsavan.expression.ui.collect;

import android.content.Context;
import android.util.Log;

import com.garsavan.expression.ExpressionUI;
import com.garsavan.expression.data.model.EmojiCollectData;
import com.garsavan.expression.net.ApiSubscriber;
import com.garsavan.expression.net.RxSchedulers;

import java.util.List;

public class CollectPresenter extends CollectContract.Presenter {

    public CollectPresenter(Context context, CollectContract.View baseView) {
        super(context, baseView);
    }

    @Override
    public void queryEmojiCollectLocal(String cubeId) {
        ExpressionUI.getInstance()
                .getCubeDataProvider()
                .queryEmojiCollectAll(cubeId)
                .compose(RxSchedulers.<List<EmojiCollectData>>io_main())
                .subscribe(new ApiSubscriber<List<EmojiCollectData>>(mContext) {
                    @Override
                    protected void _onNext(List<EmojiCollectData> emojiCollectDatas) {
                        // When no view is attached, mView is null and the result is discarded.
                        if (mView != null) {
                            mView.queryEmojiCollectSuccess(emojiCollectDatas);
                        }
                    }

                    @Override
                    protected void _onError(String s) {

                    }

                    @Override
                    protected void _onCompleted() {

                    }
                });
    }

    @Override
    public void deleteEmojiCollectByKey(String cubeId, String... filePath) {
        ExpressionUI.getInstance()
                .getCubeDataProvider()
                .deleteEmojiCollectByKey(cubeId, filePath)
                .compose(RxSchedulers.<Boolean>io_main())
                .subscribe(new ApiSubscriber<Boolean>(mContext) {
                    @Override
                    protected void _onNext(Boolean isSuccess) {
                        if (mView != null) {
                            mView.deleteEmojiCollectSuccess(isSuccess);
                        }
                    }

                    @Override
                    protected void _onError(String s) {
                        // The error is logged at info level and nothing else happens.
                        Log.i("myMessage, ", "message - > " + s);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                });
    }

    @Override
    public void moveEmojiCollectByKey(String cubeId, List<Long> moveTimes, List<String> movePaths) {
        ExpressionUI.getInstance()
                .getCubeDataProvider()
                .moveEmojiCollectByKey(cubeId, moveTimes, movePaths)
                .compose(RxSchedulers.<Boolean>io_main())
                .subscribe(new ApiSubscriber<Boolean>(mContext) {
                    @Override
                    protected void _onNext(Boolean isSuccess) {
                        if (mView != null) {
                            mView.moveEmojiCollectSuccess(isSuccess);
                        }
                    }

                    @Override
                    protected void _onError(String s) {
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                });
    }
}
