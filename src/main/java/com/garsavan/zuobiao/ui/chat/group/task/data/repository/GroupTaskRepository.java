/*
 * Singleton facade that pairs the local task store from DatabaseFactory.getGroupTaskDao() with the
 * remote ApiFactory, returning an RxJava 1 Observable for each operation. Most methods forward
 * their arguments unchanged. The local queries and queryTaskDetails map raw results through a
 * fresh GroupTaskMapper into GroupTaskDataModel. queryGroupTaskInfo chains the server and local
 * detail streams and drops nulls. Nothing here writes remote results into the database; that
 * happens only through the insertOrUpdate methods.
 */
package com.garsavan.zuobiao.ui.chat.group.task.data.repository;

import rx.Observable;
import rx.functions.Func1;

import com.garsavan.zuobiao.data.api.ApiFactory;
import com.garsavan.zuobiao.data.db.DatabaseFactory;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.GroupTaskData;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.GroupTaskDataModel;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.GroupTaskListData;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.GroupTaskTimestamp;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.db.GroupTaskDBModel;

import java.util.List;

public class GroupTaskRepository {
    /**
     * One ApiFactory per repository; since the repository is a singleton, all callers share it.
     */
    private ApiFactory mApiFactory = new ApiFactory();
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile GroupTaskRepository mInstance;

    private GroupTaskRepository() {
    }

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both passed the outer check from each creating one.
     */
    public static GroupTaskRepository getInstance() {
        if (mInstance == null) {
            synchronized (GroupTaskRepository.class) {
                if (mInstance == null) {
                    mInstance = new GroupTaskRepository();
                }
            }
        }
        return mInstance;
    }

    //插入、修改任务
    public Observable<Boolean> insertOrUpdate(GroupTaskDBModel model) {
        return DatabaseFactory.getGroupTaskDao().insertOrUpdate(model);
    }

    public Observable<Boolean> insertOrUpdate(List<GroupTaskDBModel> model) {
        return DatabaseFactory.getGroupTaskDao().insertOrUpdate(model);
    }

    //任务置顶
    public Observable<Boolean> statGroupTask(String taskId, int isStat) {
        return DatabaseFactory.getGroupTaskDao().starGroupTask(taskId, isStat);
    }

    //删除本地的任务
    public Observable<Boolean> deleteGroupTaskFromLocal(String taskId) {
        // Removes only the local copy; the server-side removal is deleteGroupTask.
        return DatabaseFactory.getGroupTaskDao().deleteSchedule(taskId);
    }

    //获取本地指定的任务
    public Observable<GroupTaskDataModel> queryGroupTaskFromLocal(String taskId) {
        // A null database record maps to null, which RxJava 1 allows to be emitted and which
        // queryGroupTaskInfo filters out.
        return DatabaseFactory.getGroupTaskDao().queryGroupTask(taskId).map(new Func1<GroupTaskDBModel, GroupTaskDataModel>() {
            @Override
            public GroupTaskDataModel call(GroupTaskDBModel groupTaskDBModel) {
                if (groupTaskDBModel == null) {
                    return null;
                } else {
                    GroupTaskMapper groupTaskMapper = new GroupTaskMapper();
                    return groupTaskMapper.convertViewModel(groupTaskDBModel);
                }
            }
        });
    }

    //获取本地所有任务列表数据
    public Observable<List<GroupTaskDataModel>> queryGroupTaskListFromLocal(long groupId) {
        // A null or empty local list maps to null, not an empty list, so subscribers must check
        // for null; a non-empty list can still come back empty if no row has a taskId.
        return DatabaseFactory.getGroupTaskDao().queryAllGroupTaskList(groupId).map(new Func1<List<GroupTaskDBModel>, List<GroupTaskDataModel>>() {
            @Override
            public List<GroupTaskDataModel> call(List<GroupTaskDBModel> groupTaskDBModels) {
                if (groupTaskDBModels == null || groupTaskDBModels.isEmpty()) {
                    return null;
                } else {
                    GroupTaskMapper groupTaskMapper = new GroupTaskMapper();
                    return groupTaskMapper.convertTaskDBModelToViewModelLsit(groupTaskDBModels);
                }
            }
        });
    }

    //获取服务器所有任务列表数据
    public Observable<GroupTaskListData> queryGroupTaskListFromRemote(long groupId,String timestamp){
        // The timestamp string is forwarded unchanged; queryTimestamp fetches the server's current
        // value.
        return mApiFactory.queryGroupTaskAll(groupId,timestamp);
    }

    //获取服务器指定的任务列表数据
    public Observable<GroupTaskListData> queryGroupTaskById(long groupId, List<String> taskIds) {
        return mApiFactory.queryGroupTaskById(groupId, taskIds);
    }

    //发布任务
    public Observable<GroupTaskData> publishGroupTask(String taskName, long startTime, long endTime, long groupId,
                                                          List<Long> taskMemberIds,String desc) {
        return mApiFactory.publishGroupTask(taskName,startTime,endTime,groupId,taskMemberIds,desc);
    }

    //修改任务
    public Observable<GroupTaskData> changeGroupTask(String taskId, String taskName,
                                                     long endTime, long groupId,
                                                     String desc,
                                                     List<Long> addMember,
                                                     List<Long> deleteMembers) {
        return mApiFactory.changeGroupTask(taskId,taskName,endTime,groupId,desc,addMember,deleteMembers);
    }

    //任务添加成员
    public Observable<GroupTaskData> addMemberGroupTask(String taskId, long groupId, List<Long> memberIds) {
        return mApiFactory.addMemberGroupTask(taskId,groupId,memberIds);
    }

    //任务删除成员
    public Observable<GroupTaskData> delMemberGroupTask(String taskId, long groupId, List<Long> memberIds) {
        return mApiFactory.delMemberGroupTask(taskId,groupId,memberIds);
    }

    //成员完成任务
    public Observable<GroupTaskData> memberCompleteGroupTask(String taskId, long userId) {
        return mApiFactory.memberCompleteGroupTask(taskId,userId);
    }

    //更新本地数据库中的群成员信息
    public Observable<Boolean> updateGroupMemberStatus(String taskId, String memberStr) {
        return DatabaseFactory.getGroupTaskDao().updateGroupMemberStatus(taskId,memberStr);
    }

    //群主开始任务
    public Observable<GroupTaskData> startGroupTask(String taskId, long groupId) {
        return mApiFactory.startGroupTask(taskId,groupId);
    }

    //删除任务
    public Observable<GroupTaskData> deleteGroupTask(String taskId, long groupId) {
        return mApiFactory.deleteGroupTask(taskId,groupId);
    }



    //获取服务器任务列表时间戳
    public Observable<GroupTaskTimestamp> queryTimestamp(long groupId){
        return mApiFactory.queryTimestamp(groupId);
    }




    /**
     * concat subscribes to the local stream only after the server stream completes, so subscribers
     * see the server copy first and then the local one; a server error ends the sequence without
     * any local emission. groupId is unboxed for queryTaskDetails, so a null Long throws
     * NullPointerException before any Observable is returned.
     */
    public Observable<GroupTaskDataModel> queryGroupTaskInfo(Long groupId, String taskId) {
        Observable<GroupTaskDataModel> local = queryGroupTaskFromLocal(taskId);
        Observable<GroupTaskDataModel> server = queryTaskDetails(groupId,taskId);
        return Observable
                //依次发射服务器与本地的数据，先服务器后本地，过滤掉空数据
                .concat(server, local)
                .filter(new Func1<GroupTaskDataModel, Boolean>() {
                    @Override
                    public Boolean call(GroupTaskDataModel groupTaskDataModel) {
                        // Drops nulls from either source, such as a missing local record or a
                        // failed server mapping.
                        return groupTaskDataModel != null;
                    }
                });
    }


    /**
     * Maps the server response through convertToViewModel, which yields null on a null response or
     * a failed copy; queryGroupTaskInfo filters these out.
     */
    public Observable<GroupTaskDataModel> queryTaskDetails(long groupId, String taskId) {
        return mApiFactory.queryGroupTask(groupId,taskId).map(new Func1<GroupTaskData, GroupTaskDataModel>() {
            @Override
            public GroupTaskDataModel call(GroupTaskData groupTaskData) {
                if (groupTaskData == null) {
                    return null;
                } else {
                    GroupTaskMapper groupTaskMapper = new GroupTaskMapper();
                    return groupTaskMapper.convertToViewModel(groupTaskData);
                }
            }
        });
    }
}
