/*
 * Carries out the single-chat details requests. Each method starts an Rx call on a repository or
 * manager singleton, composes it with RxSchedulers.io_main(), hands the subscription to
 * addSubscribe and reports to mView. User-detail and notification results go to the view, and
 * their errors surface through showTips. The pinned-state calls work differently. Their errors are
 * only printed, and a successful pin change refreshes the recent-session list through RxBus
 * instead of calling back into the view.
 */
package com.garsavan.zuobiao.ui.chat.p2p;

import android.content.Context;

import rx.functions.Action1;
import rx.Subscriber;

import com.garsavan.cubeware.data.model.CubeRecentSession;
import com.garsavan.cubeware.manager.RecentSessionManager;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.model.viewmodel.P2PNotificationViewModel;
import com.garsavan.zuobiao.data.repository.NotificationRepository;
import com.garsavan.zuobiao.data.repository.UserRepository;

public class P2PChatDetailPresenter extends P2PChatDetailContract.Presenter {
    private static final String TAG = P2PChatDetailPresenter.class.getSimpleName();

    public P2PChatDetailPresenter(Context context, P2PChatDetailContract.View view) {
        super(context, view);
    }

    @Override
    public void queryUserDetail(String chatId) {
        // The chat id is used as the Cube id for the lookup. A null user is passed to the view as
        // is, and queryUserDetailSucceed ignores it.
        super.addSubscribe(UserRepository.getInstance().queryUserByCube(chatId, false)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<User>(mContext) {
                    @Override
                    protected void _onNext(User user) {
                        mView.queryUserDetailSucceed(user);
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.showTips(message);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    @Override
    public void queryIsTop(String chatId) {
        // Errors here are printed only, so the pinned switch keeps the state it already had.
        super.addSubscribe(RecentSessionManager.getInstance().queryIsTop(chatId)
                .compose(RxSchedulers.io_main())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean isTop) {
                        mView.queryIsTopSucceed(isTop);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }

    @Override
    public void updateIsTop(String chatId, boolean isTop) {
        LogUtil.i(TAG, "updateIsTop==> chatId=" + chatId + "isTop=" + isTop);
        // Nothing is sent back to the view on success, because the switch already shows the user's
        // choice.
        super.addSubscribe(RecentSessionManager.getInstance().updateIsTop(chatId, isTop)
                .compose(RxSchedulers.io_main())
                .subscribe(new Action1<CubeRecentSession>() {
                    @Override
                    public void call(CubeRecentSession recentSession) {
                        // The recent-session list is refreshed only when the update returns a
                        // session; a null result posts nothing.
                        if (recentSession != null) {
                            //刷新最近会话列表
                            RxBus.getInstance().post("event_refresh_recent_session_list", 2);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // A failure leaves the switch as toggled, with no message shown to the
                        // user.
                        e.printStackTrace();
                    }
                }));
    }

    @Override
    public void getP2PNotification(String chatId) {
        // The result sets the do-not-disturb switch in the view.
        super.addSubscribe(NotificationRepository.getInstance().getNotification(chatId)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<P2PNotificationViewModel>(mContext) {
                    @Override
                    protected void _onNext(P2PNotificationViewModel viewModel) {
                        // The view both caches the returned flag and sets the switch from it.
                        mView.getNotification(viewModel);
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.showTips(message);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));

    }

    @Override
    public void updateP2PNotification(String chatId, int flag) {
        // flag is forwarded unchanged; the view has already turned the switch state into 1 or 0.
        super.addSubscribe(NotificationRepository.getInstance().updateP2PNotification(chatId, flag)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<P2PNotificationViewModel>(mContext) {
                    @Override
                    protected void _onNext(P2PNotificationViewModel viewModel) {
                        // A null result is skipped, so the cached setting and the switch stay as
                        // the user left them.
                        if (viewModel != null) {
                            mView.updateNofitication(viewModel);
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        // The message is shown as a short toast by the view.
                        mView.showTips(message);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }
}
