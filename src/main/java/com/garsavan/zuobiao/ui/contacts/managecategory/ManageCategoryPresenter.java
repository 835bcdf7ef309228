/*
 * Runs category operations through UserRepository and delivers their results to the view. Each
 * subscription is registered with the base presenter through addSubscribe. Create, delete and
 * rename report success to the view, which then calls getCategoryList. That call fetches the list
 * and passes it to fillAdapter. Errors are shown through showError and logged.
 */
package com.garsavan.zuobiao.ui.contacts.managecategory;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.Category;
import com.garsavan.zuobiao.data.repository.UserRepository;

import java.util.List;

/**
 * 管理分组
 */

public class ManageCategoryPresenter extends ManageCategoryContract.Presenter {

    public ManageCategoryPresenter(Context context, ManageCategoryContract.View view) {
        super(context, view);
    }

    @Override
    public void create(String categoryName) {
        mView.showLoading();
        // io_main is applied to every call, so the repository work runs off the main thread and
        // the subscriber callbacks that touch the view run on it.
        super.addSubscribe(UserRepository.getInstance().createCategory(categoryName)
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
                        mView.showError(message);
                        LogUtil.e("创建分组失败-->" + message);
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                }));
    }

    @Override
    public void delete(long categoryId) {
        mView.showLoading();
        super.addSubscribe(UserRepository.getInstance().deleteCategory(categoryId)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<Boolean>(mContext) {
                    @Override
                    protected void _onNext(Boolean aBoolean) {
                        // In this method, hideLoading comes from _onCompleted and _onError rather
                        // than from _onNext.
                        mView.deleteCategorySuccess();
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.hideLoading();
                        mView.showError(message);
                        LogUtil.e("删除分组失败-->" + message);
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                }));
    }

    @Override
    public void rename(final long categoryId, final String newName) {
        mView.showLoading();
        super.addSubscribe(UserRepository.getInstance().renameCategory(categoryId, newName)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<Boolean>(mContext) {
                    @Override
                    protected void _onNext(Boolean aBoolean) {
                        mView.hideLoading();
                        mView.renameCategorySuccess(categoryId, newName);
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.hideLoading();
                        mView.showError(message);
                        LogUtil.e("重命名分组失败-->" + message);
                    }

                    @Override
                    protected void _onCompleted() {
                    }
                }));
    }

    @Override
    public void getCategoryList() {
        // Shows no loading state first, but still calls hideLoading on each outcome.
        super.addSubscribe(UserRepository.getInstance().queryCategoryListFromLocal()
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<List<Category>>(mContext) {
                    @Override
                    protected void _onNext(List<Category> categoryList) {
                        LogUtil.i("getCategoryList 获取的分组列表-->" + categoryList);
                        // A null list leaves the view's current data unchanged. An empty list is
                        // still passed on.
                        if (categoryList != null) {
                            mView.fillAdapter(categoryList);
                        }
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.hideLoading();
                        mView.showError(message);
                        LogUtil.e("获取分组列表失败-->" + message);
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                }));
    }
}
