/*
 * Ties the company/position screen to its presenter: the view receives success or error callbacks,
 * and the presenter offers one update call per field.
 */
package com.garsavan.zuobiao.ui.mine.personcenter.jobinformation.companyposition;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;

public interface CompanyPositionContract {

    interface View extends BaseView {
        void updateSuccess();

        void updateError(String msg);
    }

    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context, View view) {
            super(context, view);
        }

        public abstract void updateUserCompany(String newInformation);

        public abstract void updateUserPosition(String newInformation);

    }
}
