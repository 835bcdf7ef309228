/*
 * Drives the group task detail screen by running repository requests and pushing their results to
 * the View. Each public method subscribes to a repository Observable composed through
 * RxSchedulers.io_main and registers that subscription with addSubscribe. Results, errors and
 * completion each map to View callbacks. Starring, deleting and completing are two-step chains: a
 * server call returns task data, a second repository call acts on it, and the View hears of
 * success only when that second step returns true. Deleting also posts a group task card message
 * to the group, with the groupMembers field carrying member data between the steps of that chain.
 */
package com.garsavan.zuobiao.ui.chat.group.task.taskdetail;

import android.content.Context;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;

import com.garsavan.cubeware.manager.MessageManager;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.cubeware.utils.SpUtil;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.Contact;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.model.mapper.ContactV2Mapper;
import com.garsavan.zuobiao.data.model.viewmodel.GroupViewModel;
import com.garsavan.zuobiao.data.repository.ContactRepository;
import com.garsavan.zuobiao.data.repository.UserRepository;
import com.garsavan.zuobiao.manager.GroupManager;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.GroupTaskData;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.GroupTaskDataModel;
import com.garsavan.zuobiao.ui.chat.group.task.data.repository.GroupTaskRepository;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.ContactDetailViewModel;
import com.garsavan.zuobiao.utils.GsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * function: 群任务详情
 */

public class GroupTaskDetailsPresenter extends GroupTaskDetailsContract.Presenter {

    /**
     * Member list rebuilt with cube ids for the deleted-task card. delSuccess clears it and fills it
     * anew for each delete.
     */
    private ArrayList<GroupTaskDataModel.GroupMember> groupMembers = new ArrayList<>();

    /**
     * Passes the context and view to BasePresenter; every method below uses them as mContext and
     * mView.
     */
    public GroupTaskDetailsPresenter(Context mContext, GroupTaskDetailsContract.View mView) {
        super(mContext, mView);
    }

    @Override
    public void qureyGroupTaskDetails(long groupId, String taskId) {
        mView.showLoading();
        addSubscribe(GroupTaskRepository.getInstance()
                .queryGroupTaskInfo(groupId, taskId)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<GroupTaskDataModel>(mContext) {
                    @Override
                    protected void _onNext(GroupTaskDataModel groupTaskData) {
                        // On success hideLoading runs both here and on completion, so the View
                        // must tolerate repeated calls.
                        mView.hideLoading();
                        mView.querySuccsess(groupTaskData);

                    }

                    @Override
                    protected void _onError(String msg) {
                        mView.hideLoading();
                        mView.showTips(msg);

                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                }));
    }

    @Override
    public void queryDetailContacts(long userId) {
        mView.showLoading();
        addSubscribe(ContactRepository.getInstance()
                .getContactById(userId)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<Contact>(mContext) {

                    @Override
                    protected void _onNext(Contact contact) {
                        // Loading is left showing here and is hidden only by completion or by an
                        // error.
                        ContactDetailViewModel contactDetailViewModel = new ContactV2Mapper().buildContactDetailViewModel(contact);
                        mView.querySuccess(contactDetailViewModel);

                    }

                    @Override
                    protected void _onError(String msg) {
                        // Only this error path checks for a detached view; the next and completion
                        // paths call mView directly.
                        if(mView != null){
                            mView.hideLoading();
                            mView.showTips(msg);
                        }

                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                }));
    }

    @Override
    public void starTask(final String taskId, long chatGroupId) {
        mView.showLoading();
        addSubscribe(GroupTaskRepository.getInstance()
                .startGroupTask(taskId, chatGroupId)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<GroupTaskData>(mContext) {
                    @Override
                    protected void _onNext(final GroupTaskData groupTaskData) {
                        // A null result ends the chain with no View callback, and loading is then
                        // hidden by this subscriber's completion.
                        if (groupTaskData != null) {
                            // The isStar value returned by the server is passed to statGroupTask
                            // with the task id. The same value reaches starSuccess only when that
                            // call returns true; for example, isStar 1 saved gives starSuccess(1).
                            GroupTaskRepository.getInstance().statGroupTask(taskId, groupTaskData.task.isStar)
                                    .compose(RxSchedulers.io_main())
                                    .subscribe(new ApiSubscriber<Boolean>(mContext) {
                                        @Override
                                        protected void _onNext(Boolean bool) {
                                            if (bool) {
                                                mView.starSuccess(groupTaskData.task.isStar);
                                            }
                                        }

                                        @Override
                                        protected void _onError(String msg) {
                                            mView.showTips(msg);
                                            mView.hideLoading();
                                        }

                                        @Override
                                        protected void _onCompleted() {
                                            mView.hideLoading();
                                        }
                                    });
                        }
                    }

                    @Override
                    protected void _onError(String msg) {
                        mView.showTips(msg);
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onCompleted() {
                        // This completion can run while the inner statGroupTask call is still
                        // pending, so loading may be hidden before starSuccess arrives.
                        mView.hideLoading();
                    }
                }));
    }

    @Override
    public void delSuccess(final String groupCube, final String taskId, final long groupId) {
        // groupCube is used only as the target of the card message, while taskId and groupId go to
        // the server delete and back to the View.
        mView.showLoading();
        addSubscribe(GroupTaskRepository.getInstance()
                .deleteGroupTask(taskId, groupId)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<GroupTaskData>(mContext) {
                    // The server delete succeeded. Each task member's id is looked up as a user so
                    // that the card can carry the member's cube id instead; the local record is
                    // removed once every lookup is in, and the card message is built only if that
                    // local delete returns true.
                    @Override
                    protected void _onNext(final GroupTaskData baseData) {
                        // Cleared first so that members from an earlier delete do not carry into
                        // this card.
                        groupMembers.clear();
                        List<Observable<User>> lookups = new ArrayList<>();
                        // If the task has no members, merge completes at once, toList emits an
                        // empty list, and the local delete still runs.
                        for (final GroupTaskDataModel.GroupMember member : baseData.task.taskMemberIds) {
                            lookups.add(UserRepository.getInstance().queryUserById(member.userId, false)
                                    .compose(RxSchedulers.<User>io_main())
                                    .doOnNext(new Action1<User>() {
                                        @Override
                                        public void call(User user) {
                                            GroupTaskDataModel.GroupMember groupMember = new GroupTaskDataModel.GroupMember();
                                            // The cube id string must parse as an int. A
                                            // non-numeric value throws inside doOnNext, which
                                            // RxJava turns into an error that reaches the inner
                                            // subscriber's _onError and skips the local delete.
                                            groupMember.userId = Integer.parseInt(user.realmGet$cube());
                                            groupMember.complete = member.complete;
                                            // merge lets the lookups finish in any order, so
                                            // groupMembers follows arrival order, not the order of
                                            // taskMemberIds.
                                            groupMembers.add(groupMember);
                                        }
                                    }));
                        }
                        // toList waits for every lookup to finish. The collected users are not
                        // read; what matters is that groupMembers is complete before the local
                        // delete starts.
                        Observable.merge(lookups).toList().flatMap(new Func1<List<User>, Observable<Boolean>>() {
                            @Override
                            public Observable<Boolean> call(List<User> users) {
                                return GroupTaskRepository.getInstance().deleteGroupTaskFromLocal(taskId);
                            }
                        })
                                .compose(RxSchedulers.io_main())
                                .subscribe(new ApiSubscriber<Boolean>(mContext) {

                                    @Override
                                    protected void _onNext(Boolean bool) {
                                        if (bool) {
                                            final GroupTaskDataModel dataModel = baseData.task;
                                            // From here the member ids are cube ids, and dataModel
                                            // and taskDataModel below are the same object, so both
                                            // carry the rebuilt list.
                                            dataModel.taskMemberIds = groupMembers;

                                            // The View is told of the delete before the card
                                            // message is sent. A false local delete skips both and
                                            // ends with only completion hiding loading.
                                            mView.delSuccess(taskId, groupId);
                                            mView.hideLoading();

                                            //构建群任务卡片消息
                                            Map<String, Object> statuMap = new HashMap<>();
                                            Map<String, Object> groupTaskMap = new HashMap<>();
                                            GroupTaskDataModel taskDataModel = baseData.task;
                                            // Only unfinished members go into personStatus, keyed
                                            // by cube id string; for example, members 1001 with
                                            // complete 0 and 1002 with complete 1 give {"1001":0}.
                                            for (GroupTaskDataModel.GroupMember task : taskDataModel.taskMemberIds) {
                                                if (task.complete == 0) {
                                                    statuMap.put(String.valueOf(task.userId), task.complete);
                                                }
                                            }
                                            JSONObject jsonObject = new JSONObject();
                                            try {
                                                for (Map.Entry<String, Object> entry : statuMap.entrySet()) {
                                                    jsonObject.put(entry.getKey(), entry.getValue());
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            // These keys form the card payload; on this delete
                                            // path groupStatus is always the string "2".
                                            groupTaskMap.put("type", "chat");
                                            groupTaskMap.put("operate", "groupTask");
                                            groupTaskMap.put("taskId", taskDataModel.taskId);
                                            groupTaskMap.put("personStatus", jsonObject);
                                            groupTaskMap.put("groupStatus", "2");

                                            // The sender is the locally stored cube user, and an
                                            // endTime of 0 is sent as an empty string instead of a
                                            // formatted date.
                                            String cubeUserId = SpUtil.getCubeUser().getCubeId();
                                            MessageManager.getInstance().buildGroupTaskCardMessage
                                                    (taskDataModel.taskName,
                                                            taskDataModel.endTime == 0 ? "" : DateUtil.getMonthTimeWeekInfo(new Date(taskDataModel.endTime)),
                                                            "", groupCube, cubeUserId, "", "群任务",
                                                            groupTaskMap);


                                        }
                                    }

                                    @Override
                                    protected void _onError(String msg) {
                                        // Reached when a member lookup or the local delete fails,
                                        // so no card is built.
                                        mView.showTips(msg);
                                        mView.hideLoading();
                                    }

                                    @Override
                                    protected void _onCompleted() {
                                        mView.hideLoading();
                                    }
                                });
                    }

                    @Override
                    protected void _onError(String msg) {
                        // A failed server delete shows the message and skips the member lookups,
                        // the local delete and the card.
                        mView.showTips(msg);
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                }));

    }

    @Override
    public void memberCompleteGroupTaskSuccess(final String taskId, long groupId) {
        mView.showLoading();
        addSubscribe(GroupTaskRepository.getInstance()
                .memberCompleteGroupTask(taskId, groupId)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<GroupTaskData>(mContext) {
                    @Override
                    protected void _onNext(final GroupTaskData groupTaskData) {
                        // The server returns the updated member list. It is serialized to JSON
                        // with GsonUtil and handed to updateGroupMemberStatus for this task.
                        if (mView != null && groupTaskData != null) {
                            GroupTaskRepository.getInstance().updateGroupMemberStatus(taskId, GsonUtil.toJson(groupTaskData.task.taskMemberIds))
                                    .compose(RxSchedulers.io_main())
                                    .subscribe(new ApiSubscriber<Boolean>(mContext) {
                                        @Override
                                        protected void _onNext(Boolean bool) {
                                            if (bool) {
                                                // The View gets the server's task model only when
                                                // the status update returns true. Errors from that
                                                // update are dropped without a tip.
                                                mView.memberCompleteGroupTaskSuccess(groupTaskData.task);
                                            }
                                        }

                                        @Override
                                        protected void _onError(String msg) {
                                        }

                                        @Override
                                        protected void _onCompleted() {
                                        }
                                    });
                        }
                    }

                    @Override
                    protected void _onError(String msg) {
                        if (mView != null) {
                            mView.showTips(msg);
                            mView.hideLoading();
                        }
                    }

                    @Override
                    protected void _onCompleted() {
                        if (mView != null)
                            mView.hideLoading();
                    }
                }));
    }

    /**
     * 查询群组
     */
    @Override
    public void queryGroupDetail(String groupId) {
        // Both group detail methods share subscriptionGroupDetail and differ only in their source:
        // queryGroupAndSync here, queryGroupFromLocal below.
        Observable<GroupViewModel> observable = GroupManager.getInstance().queryGroupAndSync(groupId)
                .compose(RxSchedulers.io_main());
        subscriptionGroupDetail(observable);
    }

    /**
     * 从本地刷新群详情
     */
    @Override
    public void refreshGroupDetail(String groupId) {
        Observable<GroupViewModel> observable = GroupManager.getInstance().queryGroupFromLocal(groupId)
                .compose(RxSchedulers.io_main());
        subscriptionGroupDetail(observable);
    }

    /**
     * Shows no loading indicator. Each emitted GroupViewModel refreshes the list, an error shows a
     * tip, and completion does nothing.
     */
    private void subscriptionGroupDetail(Observable<GroupViewModel> observable) {
        addSubscribe(observable.subscribe(new ApiSubscriber<GroupViewModel>(mContext) {
            @Override
            protected void _onNext(GroupViewModel groupViewModel) {
                mView.refreshListView(groupViewModel);
            }

            @Override
            protected void _onError(String msg) {
                mView.showTips(msg);
            }

            @Override
            protected void _onCompleted() {

            }
        }));
    }
}
