/*
 * Sends a work-status change through UpdateUserManager, running the request on an IO thread and
 * delivering results on the main thread.
 */
package com.garsavan.zuobiao.ui.mine.workcondition;

import android.content.Context;
import android.util.Log;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.SingleWorkCondition;
import com.garsavan.zuobiao.manager.UpdateUserManager;

/**
 * @Description:工作状态
 */
public class WorkConditionPresenter extends WorkConditionContract.Presenter {

    public WorkConditionPresenter(Context context, WorkConditionContract.View view) {
        super(context, view);
    }

    @Override
    public void updateWorkCondition(int work_work) {
        // The subscription is handed to addSubscribe on the base presenter. A successful
        // SingleWorkCondition reply and the completion are both ignored, so only an error reaches
        // the view.
        super.addSubscribe(UpdateUserManager.getInstance().updateWorkCondition(work_work)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<SingleWorkCondition>(mContext) {
                    @Override
                    protected void _onNext(SingleWorkCondition data) {
                    }
                    @Override
                    protected void _onError(String message) {
                        // The error message is only logged; the view shows its own fixed failure
                        // text.
                        mView.onUpdateWorkConditionError();
                        Log.d("London-------->", message);
                    }

                    @Override
                    protected void _onCompleted() {

                    }

                })
        );
    }
}
