/*
 * Pairs the mobile screen's view callbacks, updateMobileSuccess and updateMobileError, with a
 * presenter whose updateUserMobile starts the update. The presenter base keeps the context and the
 * view.
 */
package com.garsavan.zuobiao.ui.mine.personcenter.mobile;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;

public interface UpdateMobileContract {

    interface View extends BaseView{

        void updateMobileSuccess();
        void updateMobileError(String error);
    }

    abstract class Presenter extends BasePresenter<View>{
        public Presenter(Context mContext, View mView) {
            super(mContext, mView);
        }


        public abstract void updateUserMobile(String mobile);
    }
}
