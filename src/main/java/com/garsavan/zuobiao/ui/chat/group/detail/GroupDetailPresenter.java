/*
 * Drives the group detail screen. Each action subscribes to an observable from GroupManager,
 * GroupRepository, RecentSessionManager or GroupFileRepository, applies the io_main transformer,
 * registers the subscription with the base presenter and forwards the result to the view. Both
 * detail queries share one subscriber, so server-synced and local-only reads update the view the
 * same way. Quitting and dissolving a group first delete it from the local database, then post
 * event_remove_by_group with the chat id on RxBus, then notify the view.
 */
package com.garsavan.zuobiao.ui.chat.group.detail;

import android.content.Context;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

import com.garsavan.cubeware.data.model.CubeRecentSession;
import com.garsavan.cubeware.manager.RecentSessionManager;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.zuobiao.App;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.BaseData;
import com.garsavan.zuobiao.data.model.response.GroupData;
import com.garsavan.zuobiao.data.model.viewmodel.GroupNotificationViewModel;
import com.garsavan.zuobiao.data.model.viewmodel.GroupViewModel;
import com.garsavan.zuobiao.data.repository.GroupRepository;
import com.garsavan.zuobiao.manager.GroupManager;
import com.garsavan.zuobiao.ui.chat.group.file.data.repository.GroupFileRepository;

public class GroupDetailPresenter extends GroupDetailContract.Presenter {

    /**
     * Log tag, used only by updateIsTop.
     */
    private static final String TAG = GroupDetailPresenter.class.getSimpleName();

    public GroupDetailPresenter(Context context, GroupDetailContract.View view) {
        super(context, view);
    }

    @Override
    public void queryGroupDetail(String chatId) {
        // As the contract describes, this read serves local data and then syncs from the server.
        // Every view model it emits is passed to refreshListView.
        Observable<GroupViewModel> observable = GroupManager.getInstance().queryGroupAndSync(chatId)
                .compose(RxSchedulers.<GroupViewModel>io_main());
        subscriptionGroupDetail(observable);
    }

    @Override
    public void refreshGroupDetail(String chatId) {
        // Database-only read, used to refresh the screen without a server request.
        Observable<GroupViewModel> observable = GroupManager.getInstance().queryGroupFromLocal(chatId)
                .compose(RxSchedulers.<GroupViewModel>io_main());
        subscriptionGroupDetail(observable);
    }

    /**
     * Shared subscriber for both detail reads. Each emission refreshes the view, errors show as
     * tips, and completion does nothing.
     */
    private void subscriptionGroupDetail(Observable<GroupViewModel> observable) {
        super.addSubscribe(observable.subscribe(new ApiSubscriber<GroupViewModel>(mContext) {
            @Override
            protected void _onNext(GroupViewModel groupViewModel) {
                mView.refreshListView(groupViewModel);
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
    public void quitGroup(final String chatId, final long groupId) {
        super.addSubscribe(GroupRepository.getInstance().quitGroup(groupId)
                .doOnNext(new Action1<BaseData>() {
                    @Override
                    public void call(BaseData baseData) {
                        //从本地删除群组
                        GroupManager.getInstance().deleteGroupFromDB(groupId);
                    }
                }).compose(RxSchedulers.<BaseData>io_main())
                .subscribe(new ApiSubscriber<BaseData>(mContext) {
                    @Override
                    protected void _onNext(BaseData baseData) {
                        // Other RxBus subscribers receive the chat id of the group that was left.
                        RxBus.getInstance().post("event_remove_by_group", chatId);
                        mView.quitGroupSucceed(groupId);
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
    public void deleteGroup(final String chatId, final long groupId) {
        // Same flow as quitGroup: a local delete on success, then the RxBus removal event, then
        // deleteGroupSucceed.
        super.addSubscribe(GroupRepository.getInstance().deleteGroup(groupId)
                .doOnNext(new Action1<BaseData>() {
                    @Override
                    public void call(BaseData baseData) {
                        //从本地删除群组
                        GroupManager.getInstance().deleteGroupFromDB(groupId);
                    }
                }).compose(RxSchedulers.<BaseData>io_main())
                .subscribe(new ApiSubscriber<BaseData>(mContext) {
                    @Override
                    protected void _onNext(BaseData baseData) {
                        LogUtil.i("解散群组成功：" + baseData);
                        RxBus.getInstance().post("event_remove_by_group", chatId);
                        mView.deleteGroupSucceed(groupId);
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
    public void updateGroupValidate(long groupId, int operation, final boolean isChecked) {
        super.addSubscribe(GroupRepository.getInstance().updateGroupValidate(groupId, operation)
                .compose(RxSchedulers.<GroupData.Group>io_main())
                .subscribe(new ApiSubscriber<GroupData.Group>(mContext) {
                    @Override
                    protected void _onNext(GroupData.Group group) {
                        //confirmation=0不需要验证，confirmation=1需要验证
                        boolean isCheck = group.confirmation != 0;
                        // The switch state comes from the server's confirmation value, not from
                        // the request. A value of 0 gives false, and 1 or any other nonzero value
                        // gives true.
                        mView.updateGroupValidateSuccess(isCheck);
                    }

                    @Override
                    protected void _onError(String message) {
                        // On failure, the view gets back the isChecked value that was requested,
                        // along with the error as a tip.
                        mView.updateGroupValidateFail(isChecked);
                        mView.showTips(message);
                        LogUtil.e("更新入群验证失败：" + message);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    /**
     * Uses a plain Subscriber rather than ApiSubscriber, so failures are only printed and the view
     * gets no callback.
     */
    @Override
    public void queryIsTop(String chatId) {
        //查询该会话是否置顶
        super.addSubscribe(RecentSessionManager.getInstance().queryIsTop(chatId)
                .compose(RxSchedulers.<Boolean>io_main())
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
        //变更置顶状态
        super.addSubscribe(RecentSessionManager.getInstance().updateIsTop(chatId, isTop)
                .compose(RxSchedulers.<CubeRecentSession>io_main())
                .subscribe(new Action1<CubeRecentSession>() {
                    @Override
                    public void call(CubeRecentSession cubeRecentSession) {
                        // The recent session list refresh event is posted only when a session
                        // comes back. A null result triggers nothing here.
                        if (cubeRecentSession != null) {
                            //刷新会话列表
                            RxBus.getInstance().post("event_refresh_recent_session_list", 2);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    @Override
    public void updateGroupNotification(String chatId, int setting) {
        // Completion is ignored. Errors are shown as tips, and a successful update reaches the view.
        super.addSubscribe(GroupRepository.getInstance().updateGroupNotification(chatId, setting)
                .compose(RxSchedulers.<GroupNotificationViewModel>io_main())
                .subscribe(new ApiSubscriber<GroupNotificationViewModel>(mContext) {
                    @Override
                    protected void _onNext(GroupNotificationViewModel groupNotificationViewModel) {
                        mView.updateGroupNotificationSucceed(groupNotificationViewModel);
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
    public void queryGroupFileIsNewest(long groupId) {
        // Network availability is sampled once, at call time, and passed to the repository along
        // with the group id.
        super.addSubscribe(GroupFileRepository.getInstance().queryGroupFileIsNewest(groupId, NetworkUtil.isNetAvailable(App.getContext()))
                .compose(RxSchedulers.<Boolean>io_main())
                .subscribe(new ApiSubscriber<Boolean>(mContext) {
                    @Override
                    protected void _onNext(Boolean isNewest) {
                        // This is the only callback in the presenter that checks mView for null
                        // before using it.
                        if (mView != null) mView.groupFileTips(isNewest);
                    }

                    // Errors are only logged, and the view gets no tip.
                    @Override
                    protected void _onError(String message) {
                        LogUtil.e("==queryGroupFileIsNewest===_onError====" + message);
                    }

                    @Override
                    protected void _onCompleted() {
                        LogUtil.e("==queryGroupFileIsNewest===_onCompleted====");
                    }
                }));
    }

}
