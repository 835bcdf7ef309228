/*
 * Submits feedback text through the UserRepository singleton and reports the outcome to the view.
 */
package com.garsavan.zuobiao.ui.mine.feedback;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.BaseData;
import com.garsavan.zuobiao.data.repository.UserRepository;

public class FeedBackPresenter extends FeedBackContract.Presenter {

    public FeedBackPresenter(Context context, FeedBackContract.View view) {
        super(context, view);
    }

    @Override
    public void feedBack(String content) {
        // The subscription is handed to addSubscribe of the base presenter.
        super.addSubscribe(UserRepository.getInstance().feedBack(content)
                .compose(RxSchedulers.<BaseData>io_main())
                .subscribe(new ApiSubscriber<BaseData>(mContext) {
                    @Override
                    protected void _onNext(BaseData baseData) {
                        // Any emitted BaseData counts as success; its fields are not read.
                        mView.feedBackSuccess();
                    }

                    @Override
                    protected void _onError(String message) {
                        // Failures reach the view only as ApiSubscriber's message string.
                        mView.showTips(message);
                    }

                    // Nothing to do here, because success is handled in _onNext.
                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }
}
