/*
 * Runs the application-list requests through UserRepository and ApiFactory, composes each stream
 * with RxSchedulers.io_main, and reports outcomes to the ApplicationContract.View. Each public
 * request shows loading first and hides it again on success, error and completion. Successful
 * deletes and accepts restart SyncContactDataTask so contact data is refreshed. When accepting a
 * group application fails, queryGroupIsExists looks the group up to tell a dissolved group apart
 * from other failures.
 */
package com.garsavan.zuobiao.ui.application;

import android.content.Context;

import rx.functions.Func1;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.api.ApiFactory;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.BaseData;
import com.garsavan.zuobiao.data.model.response.GroupData;
import com.garsavan.zuobiao.data.model.viewmodel.ApplicationViewModel;
import com.garsavan.zuobiao.data.repository.UserRepository;
import com.garsavan.zuobiao.ui.contactsv2.sync.SyncContactDataTask;

import java.util.List;

public class ApplicationPresenter extends ApplicationContract.Presenter {
    /**
     * Used only by queryGroupIsExists for the group lookup.
     */
    private ApiFactory mApiFactory = new ApiFactory();

    public ApplicationPresenter(Context context, ApplicationContract.View view) {
        super(context, view);
    }

    @Override
    public void getFriendApplications() {
        mView.showLoading();
        super.addSubscribe(UserRepository.getInstance().getFriendApplications()
                .compose(RxSchedulers.<List<ApplicationViewModel>>io_main())
                .subscribe(new ApiSubscriber<List<ApplicationViewModel>>(mContext) {
                    @Override
                    protected void _onNext(List<ApplicationViewModel> data) {
                        // The whole list arrives as one List in _onNext and is handed straight to
                        // the view.
                        mView.fillAdapter(data);
                        LogUtil.i("获取好友申请列表-->applications" + data);
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onError(String message) {
                        LogUtil.e("获取好友申请列表失败-->" + message);
                        mView.showMessage(message);
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onCompleted() {
                        LogUtil.i("获取好友申请列表-->_onCompleted");
                        mView.hideLoading();
                    }
                }));
    }

    @Override
    public void ClearFriendApplications() {
        mView.showLoading();
        super.addSubscribe(UserRepository.getInstance().clearFriendApplications()
                .compose(RxSchedulers.<BaseData>io_main())
                .subscribe(new ApiSubscriber<BaseData>(mContext) {
                    @Override
                    protected void _onNext(BaseData baseData) {
                        // Null tells the view the list is now empty after the server cleared it.
                        mView.fillAdapter(null);
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onError(String error) {
                        mView.showMessage(error);
                        LogUtil.i("清空验证列表失败-->" + error);
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                }));
    }

    @Override
    public void deleteFriendApplications(long acceptId) {
        mView.showLoading();
        super.addSubscribe(UserRepository.getInstance().deleteFriendApplications(acceptId)
                .compose(RxSchedulers.<BaseData>io_main())
                .subscribe(new ApiSubscriber<BaseData>(mContext) {
                    @Override
                    protected void _onNext(BaseData baseData) {
                        if (mView != null) {
                            mView.deleteSuccess();
                            mView.hideLoading();
                            // Restarting the contact sync makes local contact data follow the
                            // deletion.
                            SyncContactDataTask.getInstance().start(true);
                        }
                    }

                    @Override
                    protected void _onError(String error) {
                        if (mView != null) {
                            mView.showMessage(error);
                            mView.hideLoading();
                        }
                        LogUtil.e("删除好友申请失败-->" + error);
                    }

                    @Override
                    protected void _onCompleted() {
                        if (mView != null) {
                            mView.hideLoading();
                        }
                    }
                }));
    }

    @Override
    public void agreeFriendApplications(long acceptId, String cube, long groupId) {
        LogUtil.i("cube id -- > " + groupId);
        // A non-zero groupId marks a group application, matching the adapter's groupId test. The
        // flag is final so the anonymous subscriber can read it.
        final boolean groupCube = groupId != 0;
        mView.showLoading();
        // 2 is the applicationState the adapter renders as agreed.
        UserRepository.getInstance().dealFriendApplications(acceptId, 2, cube)
                .compose(RxSchedulers.<BaseData>io_main())
                .subscribe(new ApiSubscriber<BaseData>(mContext) {
                    @Override
                    protected void _onNext(BaseData data) {
                        if (mView != null) {
                            mView.agreeAddFriendSuccess();
                            LogUtil.i("同意添加好友成功 friendApplicationData-->" + data);
                            mView.hideLoading();
                            // Accepting can add a friend or group, so contact data is synced
                            // again.
                            SyncContactDataTask.getInstance().start(true);
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        // The group path does not hide loading here; queryGroupIsExists hides it
                        // in both its result and error callbacks.
                        if (groupCube) {//此时不是加的好友，而加的群
                            queryGroupIsExists(groupId, message);
                        } else {
                            LogUtil.e("同意好友申请失败-->");
                            if (mView != null) {
                                mView.showMessage(message);
                                mView.hideLoading();
                            }
                        }
                    }

                    @Override
                    protected void _onCompleted() {
                        if (mView != null) {
                            mView.hideLoading();
                        }
                    }
                });
    }

    /**
     * Fetches the group by id and reduces the response to its delGroup flag. The flag then decides
     * between the dissolved-group callback and the original accept error message.
     */
    private void queryGroupIsExists(long groupId, final String message) {//根据群id获取群信息
        mApiFactory.queryGroupById(groupId)
                .map(new Func1<GroupData, GroupData.Group>() {
                    @Override
                    public GroupData.Group call(GroupData groupData) {
                        return groupData.group;
                    }
                })
                .map(new Func1<GroupData.Group, Integer>() {
                    @Override
                    public Integer call(GroupData.Group group) {
                        return group.delGroup;
                    }
                })
                .compose(RxSchedulers.<Integer>io_main())
                .subscribe(new ApiSubscriber<Integer>(mContext) {
                    @Override
                    protected void _onNext(Integer data) {
                        // delGroup 1 means the group was dissolved, so the view gets its dedicated
                        // callback instead of the raw accept error.
                        if (data == 1) {//群已解散
                            if (mView != null) {
                                mView.queryGroupIsExistError("此群已解散");
                                mView.hideLoading();
                            }
                        } else {
                            if (mView != null) {
                                mView.showMessage(message);
                                mView.hideLoading();
                            }
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        // The lookup itself failed, so its own error message is shown instead of
                        // the accept failure's.
                        if (mView != null) {
                            mView.showMessage(message);
                            mView.hideLoading();
                        }
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                });
    }


}
