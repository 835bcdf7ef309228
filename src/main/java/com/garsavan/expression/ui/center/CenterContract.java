/*
 * Defines the presenter operations the center screen calls and the view callbacks that carry their
 * results back. ExpressionBasePresenter binds the presenter to this View type.
 */
package com.garsavan.expression.ui.center;

import android.content.Context;

import com.garsavan.expression.data.model.ExpressionListData;
import com.garsavan.expression.data.model.ExpressionUrlData;
import com.garsavan.expression.ui.base.ExpressionBasePresenter;
import com.garsavan.expression.ui.base.ExpressionBaseView;

public interface CenterContract {

    abstract class Presenter extends ExpressionBasePresenter<CenterContract.View> {

        public Presenter(Context context, View mView) {
            super(context, mView);
        }

        public abstract void queryExpressionListData(String token);

        /**
         * position and packageName are handed back unchanged to expressionPackageUrl.
         */
        public abstract void queryExpressionUrl(String token, int position, String packageId, String packageName);

        public abstract void insertToLocal(String path);
    }

    interface View extends ExpressionBaseView {

        void expressionPackage(ExpressionListData.Data data);

        void expressionPackageUrl(ExpressionUrlData.Data data, int position, String packageName);

        /**
         * Called once a local insert reports a result.
         */
        void insertToLocalSuccess();
    }
}
