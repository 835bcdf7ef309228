/*
 * Contract of the settings screen: neither its presenter nor its view adds members, so the screen
 * has only the base fields and onError.
 */
package com.garsavan.expression.ui.setting;

import android.content.Context;

import com.garsavan.expression.ui.base.ExpressionBasePresenter;
import com.garsavan.expression.ui.base.ExpressionBaseView;

public interface SettingContract {

    abstract class Presenter extends ExpressionBasePresenter<SettingContract.View> {

        public Presenter(Context context, View view) {
            super(context, view);
        }
    }

    interface View extends ExpressionBaseView {
    }
}
