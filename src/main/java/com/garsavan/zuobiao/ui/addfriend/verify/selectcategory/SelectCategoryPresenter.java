/*
 * Runs the repository calls for the category screen through RxSchedulers.io_main and reports
 * results back to the view. getCategoryList reads categories from local storage and hands a
 * non-null list to fillAdapter. createCategory and modifyCategoryOfUser show the loading dialog,
 * register their subscription with addSubscribe, and report success or an error message to the
 * view.
 */
package com.garsavan.zuobiao.ui.addfriend.verify.selectcategory;

import android.content.Context;

import rx.functions.Action1;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.Category;
import com.garsavan.zuobiao.data.repository.UserRepository;

import java.util.List;

public class SelectCategoryPresenter extends SelectCategoryContract.Presenter {

    public SelectCategoryPresenter(Context context, SelectCategoryContract.View mView) {
        super(context, mView);
    }

    @Override
    public void getCategoryList() {
        // This subscription is not passed to addSubscribe, unlike the two calls below. Errors only
        // print a stack trace, so the view keeps its current list.
        UserRepository.getInstance().queryCategoryListFromLocal()
                .compose(RxSchedulers.io_main())
                .subscribe(new Action1<List<Category>>() {
                    @Override
                    public void call(List<Category> categories) {
                        // A null result leaves the current rows in place.
                        if (categories != null){
                            mView.fillAdapter(categories);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void createCategory(String name) {
        // Loading is hidden on both success and error, before the view is notified.
        mView.showLoading();
        super.addSubscribe(UserRepository.getInstance().createCategory(name)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<Boolean>(mContext) {
                    @Override
                    protected void _onNext(Boolean aBoolean) {
                        mView.hideLoading();
                        mView.createCategorySuccess();
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.hideLoading();
                        mView.showMessage(message);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    @Override
    public void modifyCategoryOfUser(long userId, long oldCategoryId, long newCategoryId, String newName) {

        mView.showLoading();
        // The old and new ids and the new name go straight to UserRepository.modifyCategory.
        super.addSubscribe(UserRepository.getInstance().modifyCategory(userId, oldCategoryId, newCategoryId, newName)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<Boolean>(mContext) {
                    @Override
                    protected void _onNext(Boolean aBoolean) {
                        // The view sets its result and finishes here. The loading dialog is hidden
                        // in _onCompleted rather than in this method.
                        mView.modifyCategorySuccess();
                    }

                    @Override
                    protected void _onError(String message) {
                        // On failure, the loading dialog is hidden, the message is shown, and the
                        // screen stays open so the user can try again.
                        mView.hideLoading();
                        mView.showMessage(message);
                        LogUtil.e("修改用户分组失败-->" + message);
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                }));
    }
}
