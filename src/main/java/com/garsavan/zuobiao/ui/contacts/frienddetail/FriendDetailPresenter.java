/*
 * Carries out the friend detail operations by calling UserRepository or ContactRepository, passing
 * each observable through RxSchedulers.io_main and registering the subscription with addSubscribe.
 * Most operations show the loading indicator first. Through an ApiSubscriber they then hand the
 * result to a matching View callback or send the error text to showMessage, hiding the indicator
 * on success, error and completion. getCategoryNameByCategoryId differs: it uses plain Action1
 * callbacks, shows no indicator and only logs failures. getUserByUrl chains into getUserById, so
 * one URL lookup issues two requests.
 */
package com.garsavan.zuobiao.ui.contacts.frienddetail;

import android.content.Context;

import rx.functions.Action1;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.Category;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.model.response.BaseData;
import com.garsavan.zuobiao.data.repository.ContactRepository;
import com.garsavan.zuobiao.data.repository.UserRepository;

public class FriendDetailPresenter extends FriendDetailContract.Presenter {

    public FriendDetailPresenter(Context context, FriendDetailContract.View mView) {
        super(context, mView);
    }

    @Override
    public void getUserById(long userId) {
        // Shown before subscribing so the indicator covers the whole request; all three callbacks
        // hide it, so it clears however the stream ends.
        mView.showLoading();
        super.addSubscribe(
                UserRepository.getInstance().queryUserById(userId,false)
                        .compose(RxSchedulers.<User>io_main())
                        .subscribe(new ApiSubscriber<User>(mContext) {
                            @Override
                            protected void _onNext(User user) {
                                LogUtil.i("getUserById user-->" + user);
                                // The user is delivered before hideLoading, so the view fills its
                                // fields while the indicator is still up.
                                mView.getUserSuccess(user);
                                mView.hideLoading();
                            }

                            @Override
                            protected void _onError(String message) {
                                mView.showMessage(message);
                                mView.hideLoading();
                                LogUtil.e("获取用户信息失败-->" + message);
                            }

                            @Override
                            protected void _onCompleted() {
                                mView.hideLoading();
                            }
                        }));
    }

    @Override
    public void getUserByCube(String cube) {
        // Same flow as getUserById but keyed by the cube string; both end in getUserSuccess, so
        // the view cannot tell which lookup produced the user.
        mView.showLoading();
        super.addSubscribe(UserRepository.getInstance().queryUserByCube(cube,false)
                .compose(RxSchedulers.<User>io_main())
                .subscribe(new ApiSubscriber<User>(mContext) {
                    @Override
                    protected void _onNext(User user) {
                        mView.getUserSuccess(user);
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.showMessage(message);
                        mView.hideLoading();
                        LogUtil.e("获取用户信息失败-->" + message);
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }

                }));
    }

    @Override
    public void getUserByUrl(String url) {
        mView.showLoading();
        super.addSubscribe(UserRepository.getInstance().getUserByUrl(url)
                .compose(RxSchedulers.<User>io_main())
                .subscribe(new ApiSubscriber<User>(mContext) {
                    // Set once a result arrives and the second request has started; it tells
                    // _onCompleted not to hide the indicator that getUserById has just shown
                    // again.
                    private boolean nestedLoad;

                    @Override
                    protected void _onNext(User user) {
                        // The URL lookup only supplies an id; getUserById then loads the full
                        // user, calls showLoading again and reports through getUserSuccess, e.g. a
                        // URL resolving to id 42 triggers getUserById(42).
                        mView.hideLoading();
                        nestedLoad = true;
                        getUserById(user.realmGet$userId());
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.showMessage(message);
                        mView.hideLoading();
                        LogUtil.e("获取用户信息失败-->" + message);
                    }

                    @Override
                    protected void _onCompleted() {
                        // onCompleted follows onNext, and by then getUserById has shown the
                        // indicator for its own request, so hiding it here would clear it while
                        // that request runs. With no result the flag stays false and the indicator
                        // is hidden as usual.
                        if (!nestedLoad) {
                            mView.hideLoading();
                        }
                    }

                }));
    }

    @Override
    public void delete(long userId) {
        // Any emitted Boolean, true or false, is reported as deleteFriendSuccess; only an error
        // reaches showMessage.
        mView.showLoading();
        super.addSubscribe(UserRepository.getInstance().deleteFriend(userId)
                .compose(RxSchedulers.<Boolean>io_main())
                .subscribe(new ApiSubscriber<Boolean>(mContext) {
                    @Override
                    protected void _onNext(Boolean result) {
                        mView.deleteFriendSuccess();
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.showMessage(message);
                        mView.hideLoading();
                        LogUtil.e("删除用户失败-->" + message);
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }

                }));
    }

    @Override
    public void deleteContact(long contactId) {
        // Goes through ContactRepository instead of UserRepository and reports through
        // deleteContactSuccess, separately from the friend deletion in delete.
        mView.showLoading();
        super.addSubscribe(ContactRepository.getInstance().deleteContact(contactId)
                .compose(RxSchedulers.<Boolean>io_main())
                .subscribe(new ApiSubscriber<Boolean>(mContext) {
                    @Override
                    protected void _onNext(Boolean aBoolean) {
                        mView.deleteContactSuccess();
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.showMessage(message);
                        LogUtil.e("删除联系人失败-->" + message);
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                }));
    }

    @Override
    public void getCategoryNameByCategoryId(long categoryId) {
        // Unlike the other operations, this shows no indicator and gives the view no callback on
        // failure; an error is only logged.
        super.addSubscribe(UserRepository.getInstance().getCategoryByCategoryId(categoryId)
                .compose(RxSchedulers.<Category>io_main())
                .subscribe(new Action1<Category>() {
                    @Override
                    public void call(Category category) {
                        mView.getCategoryNameSuccess(category.realmGet$categoryName());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e("数据库获取分组失败-->");
                    }
                }));
    }

    @Override
    public void agreeFriendApplication(long friendId, String message) {
        mView.showLoading();
        // Agree and refuse share dealFriendApplications and differ only in the code passed (2
        // here, 3 in refuseFriendApplication) and in whether a message is sent.
        super.addSubscribe(UserRepository.getInstance().dealFriendApplications(friendId, 2, message)
                .compose(RxSchedulers.<BaseData>io_main())
                .subscribe(new ApiSubscriber<BaseData>(mContext) {
                    @Override
                    protected void _onNext(BaseData baseData) {
                        mView.agreeAddFriendSuccess();
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onError(String message) {
                        // This message parameter shadows the method's message argument, so the
                        // error text, not the application message, is shown and logged.
                        mView.showMessage(message);
                        LogUtil.e(message);
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                }));
    }

    @Override
    public void refuseFriendApplication(long friendId) {
        mView.showLoading();
        // Sends code 3 with a null message; success is reported as refuseAddFriendSuccess.
        super.addSubscribe(UserRepository.getInstance().dealFriendApplications(friendId, 3, null)
                .compose(RxSchedulers.<BaseData>io_main())
                .subscribe(new ApiSubscriber<BaseData>(mContext) {
                    @Override
                    protected void _onNext(BaseData baseData) {
                        mView.refuseAddFriendSuccess();
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.showMessage(message);
                        mView.hideLoading();
                        LogUtil.e("拒绝好友申请失败-->" + message);
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                }));
    }
}
