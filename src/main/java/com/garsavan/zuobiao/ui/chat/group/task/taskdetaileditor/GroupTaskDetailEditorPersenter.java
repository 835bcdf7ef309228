/*
 * Sends an edit of a group task to the server and, when it succeeds, rebuilds the task's member
 * list from one user lookup per member. Once every lookup has finished, it writes the converted
 * response to local storage, tells the view, and posts a task card message to the group. A second
 * method loads chosen group members for the view. Both hand their subscriptions to addSubscribe.
 * Both run the request on the io scheduler and deliver results on the main thread through
 * RxSchedulers.io_main.
 */
package com.garsavan.zuobiao.ui.chat.group.task.taskdetaileditor;

import android.content.Context;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;

import com.garsavan.cubeware.manager.MessageManager;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.cubeware.utils.SpUtil;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.GroupMember;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.model.mapper.GroupMemberMapper;
import com.garsavan.zuobiao.data.model.response.GroupMemberData;
import com.garsavan.zuobiao.data.repository.GroupRepository;
import com.garsavan.zuobiao.data.repository.UserRepository;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.GroupTaskData;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.GroupTaskDataModel;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.db.GroupTaskDBModel;
import com.garsavan.zuobiao.ui.chat.group.task.data.repository.GroupTaskMapper;
import com.garsavan.zuobiao.ui.chat.group.task.data.repository.GroupTaskRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupTaskDetailEditorPersenter extends GroupTaskDetailEditorContract.Presenter {
    private GroupTaskDataModel mGroupTaskDataModel;
    /**
     * This list is reused on every successful edit. It is cleared, then filled by the user lookups
     * in the order they finish, then set as the returned task's member list. Its entries therefore
     * carry each looked-up user's cube as their id.
     */
    private ArrayList<GroupTaskDataModel.GroupMember> groupMembers = new ArrayList<>();
    public GroupTaskDetailEditorPersenter(Context context, GroupTaskDetailEditorContract.View view) {
        super(context, view);

    }

    /**
     * 修改群任务
     *
     * @param taskId
     * @param taskName
     * @param endTime
     * @param groupId
     * @param remark
     * @param memberIds
     * @param delMemberIds
     */
    @Override
    public void updateTask(final String groupCube, String taskId, String taskName, long endTime, long groupId, String remark, List<Long> memberIds, List<Long> delMemberIds) {
        // Loading stays up until the edit request completes or fails. The subscriber of the local
        // write hides it again when that write ends or fails.
        mView.showLoading();
        super.addSubscribe(GroupTaskRepository.getInstance().changeGroupTask(taskId, taskName, endTime, groupId, remark, memberIds, delMemberIds)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<GroupTaskData>(mContext) {
                    @Override
                    protected void _onNext(GroupTaskData groupTaskData) {
                        if (groupTaskData != null) {
                            final GroupTaskDataModel task = groupTaskData.task;
                            // The same list object is reused across calls, so clearing here drops
                            // entries left from an earlier edit on this presenter.
                            groupMembers.clear();
                            List<Observable<User>> lookups = new ArrayList<>();
                            for (final GroupTaskDataModel.GroupMember groupMember : task.taskMemberIds) {
                                // There is one lookup per task member. With no members, merge
                                // completes at once and toList yields an empty list. The local
                                // write below still runs in that case.
                                lookups.add(UserRepository.getInstance().queryUserById(groupMember.userId,false).
                                        compose(RxSchedulers.<User>io_main()).
                                        doOnNext(new Action1<User>() {
                                            @Override
                                            public void call(User user) {
                                                GroupTaskDataModel.GroupMember groupMembers1=new GroupTaskDataModel.GroupMember();
                                                // The entry's id is the user's cube parsed as a
                                                // decimal int, not the id it was looked up by. A
                                                // cube that isn't a decimal int makes parseInt
                                                // throw. That error reaches onError below, so the
                                                // tip shows, nothing is written and no card is sent.
                                                groupMembers1.userId=Integer.parseInt(user.realmGet$cube());
                                                // The completion flag is copied from the server's
                                                // entry through the final loop variable.
                                                groupMembers1.complete=groupMember.complete;
                                                groupMembers.add(groupMembers1);
                                            }
                                        }));

                            }
                            GroupTaskMapper mapper = new GroupTaskMapper();
                            // Stored with the server's member ids, as the task list's sync stores
                            // them: the task's details read them back after the edit.
                            final GroupTaskDBModel stored = mapper.convertToDBModel(groupTaskData);
                            // This assigns the shared list by reference; the lookups fill it
                            // before the local write and the card below.
                            task.taskMemberIds=groupMembers;

                            // The whole response is converted and upserted locally once every
                            // lookup is in. The Boolean in onNext tells whether the write took effect.
                            Observable.merge(lookups).toList().flatMap(new Func1<List<User>, Observable<Boolean>>() {
                                @Override
                                public Observable<Boolean> call(List<User> users) {
                                    // The looked-up users are not read here. toList only makes the
                                    // write wait until every lookup has emitted and completed.
                                    return GroupTaskRepository.getInstance().insertOrUpdate(stored);
                                }
                            })
                                    .subscribe(new Subscriber<Boolean>() {
                                        @Override
                                        public void onCompleted() {
                                            mView.hideLoading();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // Merge stops at the first failing lookup, so a lookup
                                            // error or a write error ends here. The view gets
                                            // e.toString() and no updateSuccess.
                                            mView.showTips(e.toString());
                                            mView.hideLoading();
                                        }

                                        @Override
                                        public void onNext(Boolean aBoolean) {
                                            // Only a write that took effect notifies the view and
                                            // posts the card. A false result leaves the view with
                                            // just the hideLoading from onCompleted.
                                            if (aBoolean) {
                                                mView.updateSuccess(groupTaskData);

                                                // This is the same task object whose member list was
                                                // replaced above, so the card reads the looked-up
                                                // members, not the server's originals.
                                                GroupTaskDataModel taskModel = groupTaskData.task;

                                                //更新群任务卡片消息
                                                Map<String, Integer> personInfo = new HashMap<>();
                                                for (GroupTaskDataModel.GroupMember groupMember : taskModel.taskMemberIds) {
                                                    // Only unfinished members go in, each with value 1.
                                                    // For example, member 1001 with complete 0 and
                                                    // member 1002 with complete 1 give personStatus
                                                    // {"1001":1}. A repeated id overwrites the same key.
                                                    if (groupMember.complete == 0) {
                                                        personInfo.put(String.valueOf(groupMember.userId), 1);
                                                    }
                                                }
                                                JSONObject jsonObject = new JSONObject();
                                                // Keys come from String.valueOf and values are
                                                // Integers, so put has no null key or non-finite
                                                // number to reject here. The catch only prints the
                                                // trace.
                                                try {
                                                    Iterator<Map.Entry<String, Integer>> iterator = personInfo.entrySet().iterator();
                                                    while (iterator.hasNext()) {
                                                        Map.Entry<String, Integer> next = iterator.next();
                                                        jsonObject.put(next.getKey(), next.getValue());
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // The card payload has fixed type, operate and
                                                // groupStatus strings, plus the task id and the
                                                // per-member status object built above.
                                                Map<String,Object> map = new HashMap<>();
                                                map.put("type","chat");
                                                map.put("operate","groupTask");
                                                map.put("taskId",taskModel.taskId);
                                                map.put("personStatus",jsonObject);
                                                map.put("groupStatus","3");
                                                String senderCube = SpUtil.getCubeUser().getCubeId();
                                                // An endTime of 0 gives an empty time text; any
                                                // other value is formatted as a Date by
                                                // DateUtil.getMonthTimeWeekInfo. The card goes to
                                                // groupCube, the method's first argument, with the
                                                // cube id of the user held by SpUtil as sender.
                                                MessageManager.getInstance().buildGroupTaskCardMessage(taskModel.taskName, taskModel.endTime == 0 ? "" : DateUtil.getMonthTimeWeekInfo(new Date(taskModel.endTime)), "", groupCube, senderCube, "", "群任务",map);
                                            }

                                        }
                                    });
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        if (mView != null) {
                            mView.showTips(message);
                            mView.hideLoading();
                        }
                    }

                    @Override
                    protected void _onCompleted() {
                        // This runs once the edit response has been handled, which can be before
                        // the lookups and the local write finish.
                        if (mView != null) {
                            mView.hideLoading();
                        }
                    }
                }));
    }

    /**
     * Fetches the given member ids of a group, converts them with GroupMemberMapper to the
     * response member type and passes them to querySuccessGroup. Errors only show a tip, and this
     * query neither shows nor hides loading.
     */
    @Override
    public void queryGroupMembers(long groupId, List<Long> memberIds) {
        addSubscribe(GroupRepository.getInstance().queryGroupMemberListByIds(groupId,memberIds).compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<List<GroupMember>>(mContext) {

                    @Override
                    protected void _onNext(List<GroupMember> groupMembers) {
                        GroupMemberMapper mapper = new GroupMemberMapper();
                        List<GroupMemberData.GroupMember> groupMemberList = mapper.convertFromToList(groupMembers);
                        mView.querySuccessGroup(groupMemberList);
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
