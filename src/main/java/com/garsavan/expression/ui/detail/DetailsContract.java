/*
 * Pairs the package details presenter with its view. getEmojiDetails answers through
 * onQueryEmojiDetails with the package data. queryExpressionUrl, which also takes a token, answers
 * through expressionPackageUrl with the download data and a package name.
 */
package com.garsavan.expression.ui.detail;

import android.content.Context;

import com.garsavan.expression.data.model.EmojiDetailsData;
import com.garsavan.expression.data.model.ExpressionUrlData;
import com.garsavan.expression.ui.base.ExpressionBasePresenter;
import com.garsavan.expression.ui.base.ExpressionBaseView;

public interface DetailsContract {

    abstract class Presenter extends ExpressionBasePresenter<DetailsContract.View> {

        public Presenter(Context context, View view) {
            super(context, view);
        }

        public abstract void getEmojiDetails(String packageId);

        public abstract void queryExpressionUrl(String token, String packageId, String packageName);
    }

    interface View extends ExpressionBaseView {

        void onQueryEmojiDetails(EmojiDetailsData.DataBean data);

        void expressionPackageUrl(ExpressionUrlData.Data data, String packageName);
    }
}
