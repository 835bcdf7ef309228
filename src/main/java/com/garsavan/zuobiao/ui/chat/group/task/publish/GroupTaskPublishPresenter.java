/*
 * Carries out task publishing and group loading for the publish screen. publishTask shows the
 * loading dialog and sends the task to the repository. For each member in the server's reply, it
 * looks up the user and records the user's cube number with that member's completion state. Once
 * every lookup finishes, it stores the task, reports success and posts a group-task card message.
 * queryGroupDetail and refreshGroupDetail differ only in their source, a synced query or local
 * storage, and both deliver the group to refreshListView through subscriptionGroupDetail.
 */
package com.garsavan.zuobiao.ui.chat.group.task.publish;

import android.content.Context;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;

import com.garsavan.cubeware.manager.MessageManager;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.SpUtil;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.model.viewmodel.GroupViewModel;
import com.garsavan.zuobiao.data.repository.UserRepository;
import com.garsavan.zuobiao.manager.GroupManager;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.GroupTaskData;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.GroupTaskDataModel;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.db.GroupTaskDBModel;
import com.garsavan.zuobiao.ui.chat.group.task.data.repository.GroupTaskMapper;
import com.garsavan.zuobiao.ui.chat.group.task.data.repository.GroupTaskRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupTaskPublishPresenter extends GroupTaskPublishContract.Presenter {
    public GroupTaskPublishPresenter(Context context, GroupTaskPublishContract.View view) {
        super(context, view);
    }

    @Override
    public void publishTask(final String groupCube,String title, long startTime, long endTime, long groupId, List<Long> memberIds,String des) {
        // The outer subscriber hides the dialog on error or completion, without waiting for the
        // store chain below.
        mView.showLoading();
        super.addSubscribe(GroupTaskRepository.getInstance()
                .publishGroupTask(title, startTime, endTime, groupId, memberIds,des)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<GroupTaskData>(mContext) {
                    @Override
                    protected void _onNext(final GroupTaskData groupTaskData) {
                        // A null reply stores nothing; completion still hides the dialog.
                        if(groupTaskData!=null){
                            // Members with their cube number as the id, a new list for each publish.
                            final ArrayList<GroupTaskDataModel.GroupMember> members = new ArrayList<>();
                            // The server's reply lists members by their user ids, each with a
                            // completion flag.
                            List<GroupTaskDataModel.GroupMember> tempMembers = groupTaskData.task.taskMemberIds;
                            List<Observable<User>> lookups = new ArrayList<>();
                            for (final GroupTaskDataModel.GroupMember groupMember : tempMembers) {
                                //按成员ID查询用户，以其cube号作为成员ID
                                lookups.add(UserRepository.getInstance().queryUserById(groupMember.userId, false)
                                        .compose(RxSchedulers.<User>io_main())
                                        .doOnNext(new Action1<User>() {
                                            @Override
                                            public void call(User user) {
                                                GroupTaskDataModel.GroupMember groupMember1 = new GroupTaskDataModel.GroupMember();
                                                // The cube number is parsed as an int, so a value
                                                // that is not numeric throws inside doOnNext and
                                                // reaches the merged chain's onError.
                                                groupMember1.userId = Integer.parseInt(user.realmGet$cube());
                                                groupMember1.complete = groupMember.complete;
                                                members.add(groupMember1);
                                            }
                                        }));
                            }
                            LogUtil.e("groupMembers.size=="+members.size());
                            GroupTaskMapper mapper = new GroupTaskMapper();
                            // Stored with the server's member ids, as the task editor stores them; the store
                            // and the card (its personStatus keyed by the cube-based ids) wait for every lookup.
                            final GroupTaskDBModel stored = mapper.convertToDBModel(groupTaskData);
                            groupTaskData.task.taskMemberIds = members;
                            // merge runs the lookups together and toList emits once, after all of
                            // them complete, so the members list is fully filled before the task
                            // is stored; the users list itself is not read.
                            Observable.merge(lookups).toList().flatMap(new Func1<List<User>, Observable<Boolean>>() {
                                @Override
                                public Observable<Boolean> call(List<User> users) {
                                    return GroupTaskRepository.getInstance().insertOrUpdate(stored);
                                }
                            }).subscribe(new Subscriber<Boolean>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // Any failure in a lookup, a parse or the store shows the
                                        // error and hides the dialog.
                                        mView.showTips(e.toString());
                                        mView.hideLoading();
                                    }

                                    @Override
                                    public void onNext(Boolean aBoolean) {
                                        // If the store reports false, neither success nor a card
                                        // follows.
                                        if(aBoolean){
                                            mView.publishSuccess();


                                            // Each member's cube id maps to 1; duplicate ids
                                            // collapse into one key, so members with cubes 1001
                                            // and 1002 give {"1001":1,"1002":1}.
                                            Map<String,Integer> map = new HashMap<>();
                                            GroupTaskDataModel task = groupTaskData.task;
                                            List<GroupTaskDataModel.GroupMember> taskMemberIds = task.taskMemberIds;
                                            for (GroupTaskDataModel.GroupMember taskMemberId : taskMemberIds) {
                                                map.put(String.valueOf(taskMemberId.userId),1);
                                            }
                                            JSONObject jsonObject = new JSONObject();
                                            try {
                                                for (Map.Entry<String, Integer> entry : map.entrySet()) {
                                                    jsonObject.put(entry.getKey(),entry.getValue());
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // The card parameters mark this as a group-task chat
                                            // card for this task id, with the per-member status
                                            // map and a group status of "1".
                                            Map<String, Object> params = new HashMap<String, Object>();
                                            params.put("type","chat");
                                            params.put("operate","groupTask");
                                            params.put("taskId",task.taskId);
                                            params.put("personStatus",jsonObject);
                                            params.put("groupStatus","1");

                                            // The logged-in user's cube id is sent as the card's
                                            // sender.
                                            String mySelfCube = SpUtil.getCubeUser().getCubeId();
                                            // An end time of 0 gives the card an empty date text;
                                            // otherwise the deadline is formatted with its month,
                                            // time and weekday.
                                            MessageManager.getInstance().buildGroupTaskCardMessage(task.taskName,
                                                    task.endTime==0? "":DateUtil.getMonthTimeWeekInfo(new Date(task.endTime)),
                                                    "", groupCube, mySelfCube, "", "群任务", params);
                                        }
                                    }
                                });
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.showTips(message);
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onCompleted() {

                        // Completion of the publish request itself closes the loading dialog.
                        mView.hideLoading();
                    }
                }));
    }

    @Override
    public void queryGroupDetail(final String groupCube) {
        // Queries the group and syncs it, then delivers the result on the main thread.
        Observable<GroupViewModel> observable = GroupManager.getInstance().queryGroupAndSync(groupCube)
                .compose(RxSchedulers.io_main());
        subscriptionGroupDetail(observable);
    }

    @Override
    public void refreshGroupDetail(String groupCube) {
        // Reads the group from local storage only.
        Observable<GroupViewModel> observable = GroupManager.getInstance().queryGroupFromLocal(groupCube)
                .compose(RxSchedulers.io_main());
        subscriptionGroupDetail(observable);
    }

    /**
     * Subscriptions are registered with addSubscribe; errors only show a tip, since no loading
     * dialog is shown for group queries.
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
}
