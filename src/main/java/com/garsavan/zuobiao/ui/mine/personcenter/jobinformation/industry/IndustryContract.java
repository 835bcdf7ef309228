/*
 * Defines the industry screen's two sides. The view receives updateSuccess or updateError, and the
 * presenter exposes updateUserIndustry, built on BasePresenter with a context and the view.
 */
package com.garsavan.zuobiao.ui.mine.personcenter.jobinformation.industry;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;

public interface IndustryContract {

    interface View extends BaseView{

        void updateSuccess();
        void updateError(String error);
    }


    abstract class Presenter extends BasePresenter<View>{
        public Presenter(Context mContext, View mView) {
            super(mContext, mView);
        }


        public abstract void updateUserIndustry(String industry,int type);
    }
}
