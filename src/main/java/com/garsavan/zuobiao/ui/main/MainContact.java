/*
 * Contract pairing the main view, which shows tips and receives update details, with an abstract
 * presenter whose getNewVersion must fetch the app's latest version.
 */
package com.garsavan.zuobiao.ui.main;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.data.model.response.AppUpdateData;

public interface MainContact {
    public interface View extends BaseView {
        void showTips(String msg);

        void getAppVersionSuccess(AppUpdateData.UpdateData.Update updateInfo);
    }

    public abstract class Presenter extends BasePresenter<View> {
        public Presenter(Context context, View view) {
            super(context, view);
        }

        public abstract void getNewVersion();
    }
}
