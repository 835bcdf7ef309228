/*
 * Drives the screen shown after scanning a group code, loading a group by URL, loading that
 * group's member list and sending a join request. Each public method builds one repository or
 * manager request and applies the io_main scheduler transformer. It then subscribes an
 * ApiSubscriber whose callbacks drive the view, and registers the subscription with the base
 * presenter through addSubscribe. The view receives loading, result and tip calls; mContext and
 * mView are both inherited.
 */
package com.garsavan.zuobiao.ui.chat.group.scan;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.Group;
import com.garsavan.zuobiao.data.model.response.BaseData;
import com.garsavan.zuobiao.data.model.viewmodel.GroupMemberViewModel;
import com.garsavan.zuobiao.data.repository.GroupRepository;
import com.garsavan.zuobiao.manager.GroupManager;

import java.util.List;

import rx.Subscription;

public class ScannedGroupPresenter extends ScannedGroupContract.Presenter {

    public ScannedGroupPresenter(Context context, ScannedGroupContract.View view) {
        super(context, view);
    }

    @Override
    public void queryGroupMemberList(long chatId, long loginUserId) {
        // Only chatId shapes the request; each list the manager emits reaches _onNext, so a cached
        // list followed by a synced one would refresh the view twice.
        Subscription subscription = GroupManager.getInstance().queryGroupMemberListAndSync(chatId)
                .compose(RxSchedulers.<List<GroupMemberViewModel>>io_main())
                .subscribe(new ApiSubscriber<List<GroupMemberViewModel>>(mContext) {
                    @Override
                    protected void _onNext(List<GroupMemberViewModel> groupMemberList) {
                        mView.refreshListView(groupMemberList);
                    }

                    @Override
                    protected void _onError(String message) {
                        // No showLoading is called in this method, so hiding here and on
                        // completion only clears an indicator another caller may have shown.
                        mView.hideLoading();
                        mView.showTips(message);
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                });
        // Registering with the base presenter keeps the subscription tied to the presenter rather
        // than leaking past it.
        addSubscribe(subscription);
    }

    @Override
    public void getGroupByUrl(String url) {
        // The indicator shown here is cleared in both _onError and _onCompleted, so every terminal
        // path hides it.
        mView.showLoading();
        Subscription subscription = GroupRepository.getInstance().getGroupByUrl(url)
                .compose(RxSchedulers.<Group>io_main())
                .subscribe(new ApiSubscriber<Group>(mContext) {
                    @Override
                    protected void _onNext(Group group) {
                        // Loading stays visible after the group arrives until _onCompleted fires.
                        mView.getGroupSuccess(group);
                    }

                    @Override
                    protected void _onError(String message) {
                        LogUtil.e("通过url获取群组信息失败-->" + message);
                        mView.showTips(message);
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                });
        addSubscribe(subscription);
    }

    /**
     * 申请加入群组
     * @param groupId 群组id
     */
    @Override
    public void joinGroup(long groupId) {
        mView.showLoading();
        // The application goes out with an empty message, unlike GroupVerifyPresenter, which
        // forwards the text the user typed.
        Subscription subscription = GroupRepository.getInstance().sendApplicationFriend(groupId, "")
                .compose(RxSchedulers.<BaseData>io_main())
                .subscribe(new ApiSubscriber<BaseData>(mContext) {
                    @Override
                    protected void _onNext(BaseData baseData) {
                        mView.sendApplySuccess();
                        // On success hideLoading runs here and again in _onCompleted, so the
                        // view's hideLoading must tolerate being called twice.
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onError(String message) {
                        LogUtil.e("申请加入群组失败-->" + message);
                        mView.showTips(message);
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                });
        addSubscribe(subscription);
    }

}
