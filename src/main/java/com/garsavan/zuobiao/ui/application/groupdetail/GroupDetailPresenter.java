/*
 * Drives the group detail screen: each method starts one asynchronous request through a group,
 * repository or recent-session singleton, hands the subscription to addSubscribe, and reports the
 * outcome back to the view through mView callbacks. Every chain is composed with
 * RxSchedulers.io_main() before subscribing, so the view callbacks run after that scheduler
 * transform. Quitting and deleting also remove the group from the local database once the server
 * replies. Changing the pinned state broadcasts a refresh event on RxBus instead of calling the
 * view on success.
 */
package com.garsavan.zuobiao.ui.application.groupdetail;

import android.content.Context;

import rx.Subscriber;
import rx.functions.Action1;

import com.garsavan.cubeware.data.model.CubeRecentSession;
import com.garsavan.cubeware.manager.RecentSessionManager;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.BaseData;
import com.garsavan.zuobiao.data.model.response.GroupData;
import com.garsavan.zuobiao.data.model.viewmodel.GroupViewModel;
import com.garsavan.zuobiao.data.repository.GroupRepository;
import com.garsavan.zuobiao.manager.GroupManager;

public class GroupDetailPresenter extends GroupDetailContract.Presenter {
    private static final String TAG = GroupDetailPresenter.class.getSimpleName();

    /**
     * The base class stores the context and view; every subscriber below reads mContext and mView
     * from it.
     */
    public GroupDetailPresenter(Context mContext, GroupDetailContract.View mView) {
        super(mContext, mView);
    }

    @Override
    public void queryGroupDetail(long groupId) {
        // This request is passed to addSubscribe, like the quit and delete requests below.
        super.addSubscribe(GroupManager.getInstance().queryGroupById(groupId)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<GroupViewModel>(mContext) {
                    // The whole group arrives as one GroupViewModel, so rendering happens here and
                    // _onCompleted has nothing left to do.
                    @Override
                    protected void _onNext(GroupViewModel data) {
                        mView.refreshListView(data);
                    }

                    @Override
                    protected void _onError(String message) {
                        // ApiSubscriber hands over only a message string, so the view cannot tell
                        // error kinds apart.
                        mView.showTips(message);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    @Override
    public void quitGroup(final long groupId) {
        // doOnNext sits before compose(RxSchedulers.io_main()), so the local delete is part of the
        // upstream chain and finishes before the result reaches the subscriber.
        super.addSubscribe(
                GroupRepository.getInstance().quitGroup(groupId)
                        .doOnNext(new Action1<BaseData>() {
                            @Override
                            public void call(BaseData baseData) {
                                // Runs only when the quit request emits a result; an error skips
                                // it, so the local row is kept whenever the server call fails.
                                GroupManager.getInstance().deleteGroupFromDB(groupId);
                            }
                        })
                        .compose(RxSchedulers.io_main())
                        .subscribe(new ApiSubscriber<BaseData>(mContext) {
                            @Override
                            protected void _onNext(BaseData data) {
                                // The id comes from the final parameter captured by the closure,
                                // not from the response body.
                                mView.quitGroupSucceed(groupId);
                            }

                            @Override
                            protected void _onError(String message) {
                                mView.showTips(message);
                            }

                            @Override
                            protected void _onCompleted() {
                            }
                        })
        );
    }

    @Override
    public void deleteGroup(final long groupId) {
        // Same chain as quitGroup but calls the delete endpoint; both paths end by calling
        // deleteGroupFromDB for the same id.
        super.addSubscribe(
                GroupRepository.getInstance().deleteGroup(groupId)
                        .doOnNext(new Action1<BaseData>() {
                            @Override
                            public void call(BaseData baseData) {
                                GroupManager.getInstance().deleteGroupFromDB(groupId);
                            }
                        })
                        .compose(RxSchedulers.io_main())
                        .subscribe(new ApiSubscriber<BaseData>(mContext) {
                            @Override
                            protected void _onNext(BaseData data) {
                                // Logs the response through its string form before telling the
                                // view.
                                LogUtil.i("解散群组成功："+data);
                                mView.deleteGroupSucceed(groupId);
                            }

                            @Override
                            protected void _onError(String message) {
                                mView.showTips(message);
                            }

                            @Override
                            protected void _onCompleted() {
                            }
                        })
        );
    }

    @Override
    public void updateGroupValidate(long groupId, int confirmation, final boolean isChecked) {
        // Only confirmation is sent to the server; the isChecked parameter is used only on the
        // failure path.
        super.addSubscribe(GroupRepository.getInstance().updateGroupValidate(groupId, confirmation)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<GroupData.Group>(mContext) {
                    @Override
                    protected void _onNext(GroupData.Group data) {
                        // This local isChecked hides the parameter, so the state shown comes from
                        // the server's reply: confirmation 1 gives true, and confirmation 0 gives
                        // false.
                        boolean isChecked = data.confirmation != 0;
                        mView.updateGroupValidateSuccess(isChecked);
                    }

                    @Override
                    protected void _onError(String message) {
                        // Here the name refers to the final parameter again, so the view is told
                        // which requested state failed before the message is shown and logged.
                        mView.updateGroupValidateFail(isChecked);
                        mView.showTips(message);
                        LogUtil.e("更新入群验证失败：" + message);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    @Override
    public void queryIsTop(String userId) {
        super.addSubscribe(
                RecentSessionManager.getInstance().queryIsTop(userId)
                        .compose(RxSchedulers.io_main())
                        .subscribe(new Subscriber<Boolean>() {
                            @Override
                            public void onNext(Boolean isTop) {
                                mView.queryIsTopSucceed(isTop);
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                mView.showTips(e.getMessage());
                            }

                            @Override
                            public void onCompleted() {

                            }
                        })
        );
    }

    @Override
    public void updateIsTop(String chatId, final boolean setTop) {
        LogUtil.i(TAG, "updateIsTop==> chatId=" + chatId + "isTop=" + setTop);
        super.addSubscribe(
                RecentSessionManager.getInstance().updateIsTop(chatId, setTop)
                        .compose(RxSchedulers.io_main())
                        .subscribe(new Action1<CubeRecentSession>() {
                            @Override
                            public void call(CubeRecentSession cubeRecentSession) {
                                // Only a non-null session triggers the broadcast; the view gets no
                                // success callback, and the recent session list learns of the
                                // change through this event alone.
                                if (cubeRecentSession != null) {
                                    RxBus.getInstance().post("event_refresh_recent_session_list", 2);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Errors reach the view as the Throwable's message, after the
                                // stack trace is printed.
                                throwable.printStackTrace();
                                mView.showTips(throwable.getMessage());
                            }
                        })
        );
    }
}
