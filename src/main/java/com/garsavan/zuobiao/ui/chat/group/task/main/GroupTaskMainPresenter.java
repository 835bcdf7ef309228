/*
 * Implements the group task presenter. Each method runs a GroupTaskRepository or GroupManager
 * observable through RxSchedulers.io_main, registers the subscription with addSubscribe and
 * reports to the view. Task list queries come in remote and local pairs for three lists, which
 * differ only in the two boolean flags given to GroupTaskMapper; setSort then orders the models
 * newest first before querySuccess. syncGroupTask also stores the remote tasks locally before
 * showing them, and starTask updates the star state remotely, then locally. Both group detail
 * queries share subscriptionGroupDetail.
 */
package com.garsavan.zuobiao.ui.chat.group.task.main;

import android.content.Context;

import rx.Observable;
import rx.Subscriber;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.viewmodel.GroupViewModel;
import com.garsavan.zuobiao.manager.GroupManager;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.GroupTaskData;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.GroupTaskDataModel;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.GroupTaskListData;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.GroupTaskTimestamp;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.viewmodel.GroupTaskMainViewModel;
import com.garsavan.zuobiao.ui.chat.group.task.data.repository.GroupTaskMapper;
import com.garsavan.zuobiao.ui.chat.group.task.data.repository.GroupTaskRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds no fields of its own; mView and mContext come from BasePresenter.
 */
public class GroupTaskMainPresenter extends GroupTaskMainContract.Presenter {
    public GroupTaskMainPresenter(Context context, GroupTaskMainContract.View view) {
        super(context, view);
    }

    @Override
    public void queryTaskIds(long groupId) {
        mView.showLoading();
        super.addSubscribe(GroupTaskRepository.getInstance().queryTimestamp(groupId)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<GroupTaskTimestamp>(mContext) {
                    @Override
                    protected void _onNext(GroupTaskTimestamp t) {
                        List<String> tasks = new ArrayList<>();
                        // Expects the response's tasks list to be present; an empty list gives an
                        // empty id list.
                        for (GroupTaskTimestamp.Timestamp timestamp : t.tasks) {
                            tasks.add(timestamp.taskId);
                        }
                        mView.queryTimestampSuccess(tasks);
                    }

                    @Override
                    protected void _onError(String errMsg) {
                        if (mView != null) {
                            mView.showTips(errMsg);
                            mView.hideLoading();
                        }
                    }

                    @Override
                    protected void _onCompleted() {
                    }
                }));

    }

    @Override
    public void syncGroupTask(long groupId, String groupCube) {
        mView.showLoading();
        super.addSubscribe(GroupTaskRepository.getInstance().queryGroupTaskListFromRemote(groupId, groupCube)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<GroupTaskListData>(mContext) {
                    @Override
                    protected void _onNext(GroupTaskListData data) {
                        // A missing or empty response shows an empty list and leaves the local
                        // store untouched; loading then ends in _onCompleted.
                        if (data == null || data.tasks.isEmpty()) {
                            mView.querySuccess(new ArrayList<>());
                            return;
                        }
                        GroupTaskMapper mapper = new GroupTaskMapper();
                        // Called through GroupTaskMainPresenter.this because, inside the anonymous
                        // subscriber, super would refer to ApiSubscriber rather than to this
                        // presenter.
                        GroupTaskMainPresenter.this.addSubscribe(GroupTaskRepository.getInstance().insertOrUpdate(mapper.convertTaskDataToTaskDBList(data.tasks))
                                .compose(RxSchedulers.io_main())
                                .subscribe(new Subscriber<Boolean>() {
                                    @Override
                                    public void onCompleted() {
                                        mView.hideLoading();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // Storage failures show the exception's text, while the
                                        // network path shows the message that ApiSubscriber
                                        // prepares.
                                        mView.showTips(e.toString());
                                        mView.hideLoading();
                                    }

                                    @Override
                                    public void onNext(Boolean isSuccess) {
                                        // A false write result shows nothing new; loading still
                                        // ends in onCompleted.
                                        if (isSuccess) {
                                            // Maps the remote tasks already in memory instead of
                                            // rereading the rows just written.
                                            List<GroupTaskMainViewModel> list = mapper.convertTaskDataModelsToViewModelLsit(data.tasks, true, true);
                                            setSort(list);
                                            mView.querySuccess(list);
                                        }
                                    }
                                }));
                    }

                    @Override
                    protected void _onError(String errMsg) {
                        mView.showTips(errMsg);
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                }));
    }


    @Override
    public void queryTaskListFromLocal(long groupId) {
        mView.showLoading();
        super.addSubscribe(GroupTaskRepository.getInstance().queryGroupTaskListFromLocal(groupId)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<List<GroupTaskDataModel>>(mContext) {
                    @Override
                    protected void _onNext(List<GroupTaskDataModel> list) {
                        if (list != null && !list.isEmpty()) {
                            GroupTaskMapper mapper = new GroupTaskMapper();
                            List<GroupTaskMainViewModel> taskList = mapper.convertTaskDataModelsToViewModelLsit(list, true, true);
                            setSort(taskList);
                            mView.querySuccess(taskList);
                            mView.hideLoading();
                        } else {
                            mView.hideLoading();
                            mView.querySuccess(new ArrayList<>());
                        }
                    }

                    @Override
                    protected void _onError(String errMsg) {
                        mView.showTips(errMsg);
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                }));
    }

    @Override
    public void queryTaskPublishFromRemote(long groupId, String groupCube) {
        super.addSubscribe(GroupTaskRepository.getInstance().queryGroupTaskListFromRemote(groupId, groupCube)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<GroupTaskListData>(mContext) {

                    @Override
                    protected void _onNext(GroupTaskListData data) {
                        // A missing or empty response clears the list and ends loading.
                        if (data == null || data.tasks.isEmpty()) {
                            mView.querySuccess(new ArrayList<>());
                            mView.hideLoading();
                            return;
                        }
                        GroupTaskMapper mapper = new GroupTaskMapper();
                        List<GroupTaskMainViewModel> dataList = mapper.convertTaskDataModelsToViewModelLsit(data.tasks, false, true);
                        setSort(dataList);
                        mView.querySuccess(dataList);
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onError(String errMsg) {
                        mView.showTips(errMsg);
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                }));
    }

    @Override
    public void queryTaskPublishFromLocal(long groupId) {
        mView.showLoading();
        super.addSubscribe(GroupTaskRepository.getInstance().queryGroupTaskListFromLocal(groupId)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<List<GroupTaskDataModel>>(mContext) {
                    @Override
                    protected void _onNext(List<GroupTaskDataModel> list) {
                        if (list != null && !list.isEmpty()) {
                            GroupTaskMapper mapper = new GroupTaskMapper();
                            List<GroupTaskMainViewModel> taskList = mapper.convertTaskDataModelsToViewModelLsit(list, false, true);
                            setSort(taskList);
                            mView.querySuccess(taskList);
                            mView.hideLoading();
                        } else {
                            mView.hideLoading();
                            mView.querySuccess(new ArrayList<>());
                        }
                    }

                    @Override
                    protected void _onError(String errMsg) {
                        mView.showTips(errMsg);
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                }));
    }

    @Override
    public void queryTaskJoinFromRemote(long groupId, String groupCube) {
        mView.showLoading();
        super.addSubscribe(GroupTaskRepository.getInstance().queryGroupTaskListFromRemote(groupId, groupCube)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<GroupTaskListData>(mContext) {
                    @Override
                    protected void _onNext(GroupTaskListData data) {
                        if (data == null || data.tasks.isEmpty()) {
                            mView.hideLoading();
                            mView.querySuccess(new ArrayList<>());
                            return;
                        }
                        GroupTaskMapper mapper = new GroupTaskMapper();
                        List<GroupTaskMainViewModel> dataList = mapper.convertTaskDataModelsToViewModelLsit(data.tasks, false, false);
                        setSort(dataList);
                        mView.querySuccess(dataList);
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onError(String errMsg) {
                        mView.showTips(errMsg);
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                }));
    }

    @Override
    public void queryTaskJoinFromLocal(long groupId) {
        mView.showLoading();
        super.addSubscribe(GroupTaskRepository.getInstance().queryGroupTaskListFromLocal(groupId)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<List<GroupTaskDataModel>>(mContext) {
                    @Override
                    protected void _onNext(List<GroupTaskDataModel> list) {
                        if (list != null && !list.isEmpty()) {
                            GroupTaskMapper mapper = new GroupTaskMapper();
                            List<GroupTaskMainViewModel> taskList = mapper.convertTaskDataModelsToViewModelLsit(list, false, false);
                            setSort(taskList);
                            mView.querySuccess(taskList);
                            mView.hideLoading();
                        } else {
                            mView.hideLoading();
                            mView.querySuccess(new ArrayList<>());
                        }
                    }

                    @Override
                    protected void _onError(String errMsg) {
                        mView.showTips(errMsg);
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                }));
    }

    @Override
    public void starTask(String taskId, long groupId) {
        mView.showLoading();
        super.addSubscribe(GroupTaskRepository.getInstance().startGroupTask(taskId, groupId)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<GroupTaskData>(mContext) {
                    @Override
                    protected void _onNext(GroupTaskData data) {
                        // A null response skips the local update and every view callback; loading
                        // still ends in the outer _onCompleted.
                        if (data == null) {
                            return;
                        }
                        GroupTaskRepository.getInstance().statGroupTask(taskId, data.task.isStar)
                                .compose(RxSchedulers.io_main())
                                .subscribe(new ApiSubscriber<Boolean>(mContext) {
                                    @Override
                                    protected void _onNext(Boolean isSuccess) {
                                        // A false local result leaves the view's star state as it
                                        // was.
                                        if (isSuccess) {
                                            mView.starSuccess(data.task.isStar);
                                        }
                                    }

                                    @Override
                                    protected void _onError(String errMsg) {
                                        mView.showTips(errMsg);
                                        mView.hideLoading();
                                    }

                                    @Override
                                    protected void _onCompleted() {
                                        mView.hideLoading();
                                    }
                                });
                    }

                    @Override
                    protected void _onError(String errMsg) {
                        mView.showTips(errMsg);
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                }));
    }

    /**
     * 排序
     * @param list
     */
    private void setSort(List<GroupTaskMainViewModel> list) {
        // Sorts in place, newest creation time first: times 100, 300, 200 become 300, 200, 100.
        // Equal times compare as 0, and Collections.sort is stable, so those entries keep the
        // mapper's order.
        Collections.sort(list, new Comparator<GroupTaskMainViewModel>() {
            @Override
            public int compare(GroupTaskMainViewModel lhs, GroupTaskMainViewModel rhs) {
                if (lhs == null || rhs == null) {
                    return -2;
                }
                if (lhs.getCreatTime() > rhs.getCreatTime()) {
                    return -1;
                } else if (lhs.getCreatTime() < rhs.getCreatTime()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }

    @Override
    public void queryGroupDetail(String groupCube) {
        Observable<GroupViewModel> observable = GroupManager.getInstance()
                .queryGroupAndSync(groupCube).compose(RxSchedulers.io_main());
        subscriptionGroupDetail(observable);
    }

    @Override
    public void refreshGroupDetail(String groupCube) {
        Observable<GroupViewModel> observable = GroupManager.getInstance()
                .queryGroupFromLocal(groupCube).compose(RxSchedulers.io_main());
        subscriptionGroupDetail(observable);
    }

    private void subscriptionGroupDetail(Observable<GroupViewModel> observable) {
        // Errors only show a tip and leave the loading state alone, since neither group detail
        // query calls showLoading.
        super.addSubscribe(observable.subscribe(new ApiSubscriber<GroupViewModel>(mContext) {
            @Override
            protected void _onNext(GroupViewModel groupViewModel) {
                mView.refreshListView(groupViewModel);
            }

            @Override
            protected void _onError(String errMsg) {
                mView.showTips(errMsg);
            }

            @Override
            protected void _onCompleted() {

            }
        }));

    }
}
