/*
 * Backs the friend-request screen with three independent requests: loading categories to pick a
 * default, resolving a user from a cube string, and sending the request itself. A successful
 * result is handed to the view, except that a successful send is only logged. A failure is logged
 * and its message shown through the view.
 */
package com.garsavan.zuobiao.ui.addfriend.verify;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.model.response.BaseData;
import com.garsavan.zuobiao.data.model.viewmodel.CategoryViewModel;
import com.garsavan.zuobiao.data.repository.UserRepository;
import com.garsavan.zuobiao.manager.CategoryManager;

import java.util.List;

public class SendVerifyPresenter extends SendVerifyContract.Presenter {

    public SendVerifyPresenter(Context context, SendVerifyContract.View mView) {
        super(context, mView);
    }

    @Override
    public void getCategoryList() {
        addSubscribe(CategoryManager.getInstance().queryCategoryListAndSync()
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<List<CategoryViewModel>>(mContext) {
                    @Override
                    protected void _onNext(List<CategoryViewModel> categoryViewModels) {
                        // The first category returned becomes the default; a null or empty list
                        // leaves the view unchanged.
                        if (categoryViewModels != null && !categoryViewModels.isEmpty()){
                            mView.setCategory(categoryViewModels.get(0));
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        LogUtil.i("获取分组列表失败-->");
                        // The category label keeps whatever it showed before the failed load.
                        mView.showMessage(message);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    @Override
    public void sendVerify(long userId, String reamrk, long categoryId, String message) {
        addSubscribe(UserRepository.getInstance().sendApplicationFriend(userId,reamrk,categoryId,message)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<BaseData>(mContext) {
                    @Override
                    protected void _onNext(BaseData baseData) {
                        // Only logged, because the activity has already closed and shown its own
                        // confirmation by the time this runs.
                        LogUtil.i("发送好友申请验证-->");
                    }

                    @Override
                    protected void _onError(String message) {
                        LogUtil.e("发送好友申请验证失败-->"+message);
                        // The error text is shown as received, even though the sending screen may
                        // already be finishing.
                        mView.showMessage(message);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    @Override
    public void getUserByCube(String cube) {
        // True only when both the connected check and the available check pass; the repository
        // receives this flag along with the cube string.
        boolean netAvaiable = NetworkUtil.isNetworkConnected(mContext) && NetworkUtil.isNetAvailable(mContext);
        addSubscribe(UserRepository.getInstance().queryUserByCube(cube, netAvaiable)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<User>(mContext) {
                    @Override
                    protected void _onNext(User user) {
                        // The view takes only the user's id from this object.
                        mView.setUserId(user);
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.showMessage(message);
                        LogUtil.e("获取用户信息失败-->"+message);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }
}
