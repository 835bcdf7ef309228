/*
 * Loads the category and friend lists through the CategoryManager singleton and delivers them to
 * the view. Each load picks one of three Observable sources: remote when showLoading is true, sync
 * when it is false, and local for the refresh methods. Every source is composed with
 * RxSchedulers.io_main() and subscribed with the same kind of subscriber: values go to the view's
 * success callback, an error hides loading and shows its message, and completion hides loading.
 * Each subscription is handed to BasePresenter through addSubscribe.
 */
package com.garsavan.zuobiao.ui.contacts.friend;

import android.content.Context;

import rx.Observable;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.viewmodel.CategoryViewModel;
import com.garsavan.zuobiao.data.model.viewmodel.FriendLastMessageViewModel;
import com.garsavan.zuobiao.manager.CategoryManager;

import java.util.List;

public class FriendListPresenter extends FriendListContract.Presenter {

    public FriendListPresenter(Context context, FriendListContract.View view) {
        super(context, view);
    }

    @Override
    public void getCategoryList(boolean showLoading) {
        // The flag only chooses the source; it does not call showLoading on the view. Example: a
        // swipe passes true and reads queryCategoryListFromRemote.
        subscribeCategoryList(showLoading?
                CategoryManager.getInstance().queryCategoryListFromRemote().compose(RxSchedulers.<List<CategoryViewModel>>io_main()):
                CategoryManager.getInstance().queryCategoryListAndSync().compose(RxSchedulers.<List<CategoryViewModel>>io_main()));
    }

    @Override
    public void refreshCategoryList() {
        // Refresh reads only local data, so it reflects whatever other screens have already
        // stored.
        subscribeCategoryList(CategoryManager.getInstance().queryCategoryListFromLocal().compose(RxSchedulers.<List<CategoryViewModel>>io_main()));
    }

    private void subscribeCategoryList(Observable<List<CategoryViewModel>> observable){
        super.addSubscribe(observable.subscribe(new ApiSubscriber<List<CategoryViewModel>>(mContext) {
            @Override
            protected void _onNext(List<CategoryViewModel> categoryViewModels) {
                LogUtil.i("categoryListViewModels-->"+categoryViewModels);
                mView.getCategoryListSucceed(categoryViewModels);
            }

            @Override
            protected void _onError(String message) {
                // An Rx stream that fails does not also complete, so loading is hidden here as
                // well as in _onCompleted.
                mView.hideLoading();
                mView.showMessage(message);
            }

            @Override
            protected void _onCompleted() {
                mView.hideLoading();
            }
        }));
    }

    @Override
    public void getFriendList(boolean showLoading) {

        // Same source choice as for categories: true reads remote, false reads with sync.
        subscribeFriendList(showLoading?
                CategoryManager.getInstance().queryFriendListFromRemote().compose(RxSchedulers.<List<FriendLastMessageViewModel>>io_main()):
                CategoryManager.getInstance().queryFriendListAndSync().compose(RxSchedulers.<List<FriendLastMessageViewModel>>io_main()));
    }

    @Override
    public void refreshFriendList() {

        subscribeFriendList(CategoryManager.getInstance().queryFriendListFromLocal().compose(RxSchedulers.<List<FriendLastMessageViewModel>>io_main()));
    }

    private void subscribeFriendList(Observable<List<FriendLastMessageViewModel>> observable){

        super.addSubscribe(observable.subscribe(new ApiSubscriber<List<FriendLastMessageViewModel>>(mContext) {
            @Override
            protected void _onNext(List<FriendLastMessageViewModel> friendLaseMessageViewModels) {
                LogUtil.i("friendLaseMessageViewModels-->"+friendLaseMessageViewModels);
                // A null list is passed through unchanged; the view turns it into an empty list.
                mView.getFriendListSucceed(friendLaseMessageViewModels);
            }

            @Override
            protected void _onError(String message) {
                mView.hideLoading();
                mView.showMessage(message);
                LogUtil.e("message-->"+message);
            }

            @Override
            protected void _onCompleted() {
                mView.hideLoading();
            }
        }));
    }
}
