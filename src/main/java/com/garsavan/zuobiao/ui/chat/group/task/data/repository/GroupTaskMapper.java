/*
 * Converts group tasks between four shapes: the network response GroupTaskData (fields under
 * .task), the working GroupTaskDataModel, the database GroupTaskDBModel and the list row
 * GroupTaskMainViewModel. The database model keeps the member list as one JSON string written by
 * GsonUtil and parsed back with Gson and a TypeToken. Every single-item converter returns null
 * both for null input and for any exception thrown while copying, logging it instead of
 * rethrowing. The list converters reject a null list with IllegalArgumentException and drop items
 * without a taskId. The main-view converter also filters tasks by the isAll/isMaster mode against
 * the logged-in user from SpUtil.
 */
package com.garsavan.zuobiao.ui.chat.group.task.data.repository;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.GroupTaskData;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.GroupTaskDataModel;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.db.GroupTaskDBModel;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.viewmodel.GroupTaskMainViewModel;
import com.garsavan.zuobiao.utils.GsonUtil;
import com.garsavan.zuobiao.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupTaskMapper {
    private static final boolean isMaster = false;
    private static final int unfinished = 0;
    /**
     * Member completion value counted as done; any other value of GroupMember.complete, including
     * the unfinished value 0, is not counted.
     */
    private static final int complete = 1;

    /**
     * Copies each field of groupTaskData.task into a new GroupTaskDataModel; taskMemberIds is
     * assigned by reference, so the response and the result share one member list.
     */
    public GroupTaskDataModel convertToViewModel(GroupTaskData groupTaskData) {
        if (groupTaskData == null) {
            LogUtil.e("GroupTaskDataModel can't be null");
            return null;
        }

        GroupTaskDataModel groupTaskDataModel = null;

        // A null groupTaskData.task throws NullPointerException on the first read, which the catch
        // below turns into a null result.
        try {
            groupTaskDataModel = new GroupTaskDataModel();
            groupTaskDataModel.createTime = groupTaskData.task.createTime;
            groupTaskDataModel.updateTime = groupTaskData.task.updateTime;
            groupTaskDataModel.startTime = groupTaskData.task.startTime;
            groupTaskDataModel.endTime = groupTaskData.task.endTime;
            groupTaskDataModel.groupId = groupTaskData.task.groupId;
            groupTaskDataModel.masterId = groupTaskData.task.masterId;
            groupTaskDataModel.isStar = groupTaskData.task.isStar;
            groupTaskDataModel.permission = groupTaskData.task.permission;
            groupTaskDataModel.taskId = groupTaskData.task.taskId;
            groupTaskDataModel.desc = groupTaskData.task.desc;
            groupTaskDataModel.taskName = groupTaskData.task.taskName;
            groupTaskDataModel.taskMemberIds = groupTaskData.task.taskMemberIds;
        } catch (Exception e) {
            LogUtil.e("GroupTaskDataModel出错");
            e.printStackTrace();
            groupTaskDataModel = null;
        }

        return groupTaskDataModel;
    }

    /**
     * Same copy as convertToDBModel's sibling convertToViewModel, but into a database model, with
     * the member list turned into a JSON string.
     */
    public GroupTaskDBModel convertToDBModel(GroupTaskData groupTaskData) {
        if (groupTaskData == null) {
            LogUtil.e("GroupTaskDataModel can't be null");
            return null;
        }

        GroupTaskDBModel groupTaskDBModel = null;

        try {
            groupTaskDBModel = new GroupTaskDBModel();
            groupTaskDBModel.realmSet$createTime(groupTaskData.task.createTime);
            groupTaskDBModel.realmSet$updateTime(groupTaskData.task.updateTime);
            groupTaskDBModel.realmSet$startTime(groupTaskData.task.startTime);
            groupTaskDBModel.realmSet$endTime(groupTaskData.task.endTime);
            groupTaskDBModel.realmSet$groupId(groupTaskData.task.groupId);
            groupTaskDBModel.realmSet$masterId(groupTaskData.task.masterId);
            groupTaskDBModel.realmSet$isStar(groupTaskData.task.isStar);
            groupTaskDBModel.realmSet$permission(groupTaskData.task.permission);
            groupTaskDBModel.realmSet$taskId(groupTaskData.task.taskId);
            groupTaskDBModel.realmSet$desc(groupTaskData.task.desc);
            groupTaskDBModel.realmSet$taskName(groupTaskData.task.taskName);
            // The database model stores members as one JSON string; convertViewModel parses it
            // back into a list.
            groupTaskDBModel.realmSet$taskMemberIds(GsonUtil.toJson(groupTaskData.task.taskMemberIds));
        } catch (Exception e) {
            LogUtil.e("GroupTaskDBModel出错");
            e.printStackTrace();
            groupTaskDBModel = null;
        }

        return groupTaskDBModel;
    }

    /**
     * Reverse of convertDBModel: copies scalar fields back and rebuilds the member list from its
     * stored JSON; malformed JSON throws, which the catch turns into a null result.
     */
    public GroupTaskDataModel convertViewModel(GroupTaskDBModel groupTaskDBModel) {
        if (groupTaskDBModel == null) {
            LogUtil.e("GroupTaskDataModel can't be null");
            return null;
        }

        GroupTaskDataModel groupTaskDataModel = null;

        try {
            groupTaskDataModel = new GroupTaskDataModel();
            groupTaskDataModel.createTime = groupTaskDBModel.realmGet$createTime();
            groupTaskDataModel.updateTime = groupTaskDBModel.realmGet$updateTime();
            groupTaskDataModel.startTime = groupTaskDBModel.realmGet$startTime();
            groupTaskDataModel.endTime = groupTaskDBModel.realmGet$endTime();
            groupTaskDataModel.groupId = groupTaskDBModel.realmGet$groupId();
            groupTaskDataModel.masterId = groupTaskDBModel.realmGet$masterId();
            groupTaskDataModel.isStar = groupTaskDBModel.realmGet$isStar();
            groupTaskDataModel.permission = groupTaskDBModel.realmGet$permission();
            groupTaskDataModel.taskId = groupTaskDBModel.realmGet$taskId();
            groupTaskDataModel.desc = groupTaskDBModel.realmGet$desc();
            groupTaskDataModel.taskName = groupTaskDBModel.realmGet$taskName();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // GroupMember objects instead of generic maps.
            groupTaskDataModel.taskMemberIds = new Gson().fromJson(groupTaskDBModel.realmGet$taskMemberIds(), new TypeToken<List<GroupTaskDataModel.GroupMember>>() {
            }.getType());
        } catch (Exception e) {
            LogUtil.e("GroupTaskDataModel出错");
            e.printStackTrace();
            groupTaskDataModel = null;
        }

        return groupTaskDataModel;
    }

    /**
     * Mirrors convertToDBModel but reads a GroupTaskDataModel; convertTaskDataToTaskDBList calls
     * it for each item.
     */
    public GroupTaskDBModel convertDBModel(GroupTaskDataModel groupTaskDataModel) {
        if (groupTaskDataModel == null) {
            LogUtil.e("GroupTaskDataModel can't be null");
            return null;
        }

        GroupTaskDBModel groupTaskDBModel = null;

        try {
            groupTaskDBModel = new GroupTaskDBModel();
            groupTaskDBModel.realmSet$createTime(groupTaskDataModel.createTime);
            groupTaskDBModel.realmSet$updateTime(groupTaskDataModel.updateTime);
            groupTaskDBModel.realmSet$startTime(groupTaskDataModel.startTime);
            groupTaskDBModel.realmSet$endTime(groupTaskDataModel.endTime);
            groupTaskDBModel.realmSet$groupId(groupTaskDataModel.groupId);
            groupTaskDBModel.realmSet$masterId(groupTaskDataModel.masterId);
            groupTaskDBModel.realmSet$isStar(groupTaskDataModel.isStar);
            groupTaskDBModel.realmSet$permission(groupTaskDataModel.permission);
            groupTaskDBModel.realmSet$taskId(groupTaskDataModel.taskId);
            groupTaskDBModel.realmSet$desc(groupTaskDataModel.desc);
            groupTaskDBModel.realmSet$taskName(groupTaskDataModel.taskName);
            groupTaskDBModel.realmSet$taskMemberIds(GsonUtil.toJson(groupTaskDataModel.taskMemberIds));
        } catch (Exception e) {
            LogUtil.e("GroupTaskDBModel出错");
            e.printStackTrace();
            groupTaskDBModel = null;
        }

        return groupTaskDBModel;
    }

    /**
     * Builds a list row in one of three modes: isAll fills every task; otherwise isMaster fills
     * only tasks whose masterId is the logged-in user, and the remaining mode fills only tasks
     * where that user is a member but not the master. When the mode rejects a task the method
     * still returns a non-null row whose taskId stays null, which
     * convertTaskDataModelsToViewModelLsit filters out. The isMaster parameter hides the static
     * field of the same name.
     */
    public GroupTaskMainViewModel convertGroupTaskMainViewModel(GroupTaskDataModel groupTaskDataModel,boolean isAll,boolean isMaster){
        if (groupTaskDataModel == null) {
            LogUtil.e("GroupTaskDataModel can't be null");
            return null;
        }

        GroupTaskMainViewModel viewModel = null;

        try {
            viewModel = new GroupTaskMainViewModel();
            if (isAll){
                viewModel.taskId = groupTaskDataModel.taskId;
                viewModel.title = groupTaskDataModel.taskName;
                viewModel.time = groupTaskDataModel.endTime;
                viewModel.isStar = groupTaskDataModel.isStar;
                // A null taskMemberIds throws here and the catch returns null for the whole row.
                viewModel.number = groupTaskDataModel.taskMemberIds.size();
                viewModel.createTime = groupTaskDataModel.createTime;

                int count = 0;
                for (GroupTaskDataModel.GroupMember member:groupTaskDataModel.taskMemberIds){
                    // Adds one only when complete equals 1; members with statuses 1, 0, 1 give
                    // count 2 against number 3.
                    count = member.complete == complete ? ++count : count;
                }
                viewModel.count = count;

            }else {
                if (isMaster){
                    // On a mismatch nothing is set, so taskId stays null and the row is later
                    // dropped.
                    if (SpUtil.getUser().realmGet$userId() == groupTaskDataModel.masterId){
                        viewModel.taskId = groupTaskDataModel.taskId;
                        viewModel.title = groupTaskDataModel.taskName;
                        viewModel.time = groupTaskDataModel.endTime;
                        viewModel.isStar = groupTaskDataModel.isStar;
                        viewModel.number = groupTaskDataModel.taskMemberIds.size();
                        viewModel.createTime = groupTaskDataModel.createTime;

                        int count = 0;
                        for (GroupTaskDataModel.GroupMember member:groupTaskDataModel.taskMemberIds){
                            count = member.complete == complete ? ++count : count;
                        }
                        viewModel.count = count;
                    }
                }else {
                    // The user id is read once before the scan; a user who is both member and
                    // master gets no row in this mode.
                    long userId = SpUtil.getUser().realmGet$userId();
                    // If the user appears more than once in the list, the same values are written
                    // again, so the row is unchanged.
                    for (GroupTaskDataModel.GroupMember member : groupTaskDataModel.taskMemberIds){
                        if (member.userId == userId){
                            if (member.userId != groupTaskDataModel.masterId){
                                viewModel.taskId = groupTaskDataModel.taskId;
                                viewModel.title = groupTaskDataModel.taskName;
                                viewModel.time = groupTaskDataModel.endTime;
                                viewModel.isStar = groupTaskDataModel.isStar;
                                viewModel.number = groupTaskDataModel.taskMemberIds.size();
                                viewModel.createTime = groupTaskDataModel.createTime;

                                int count = 0;
                                for (GroupTaskDataModel.GroupMember itemMember : groupTaskDataModel.taskMemberIds){
                                    count = itemMember.complete == complete ? ++count : count;
                                }
                                viewModel.count = count;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("GroupTaskMainViewModel出错");
            e.printStackTrace();
            viewModel = null;
        }

        return viewModel;
    }

    /**
     * Converts each data model through convertDBModel and keeps only results with a non-null
     * taskId; an empty input gives an empty list.
     */
    public List<GroupTaskDBModel> convertTaskDataToTaskDBList(List<GroupTaskDataModel> groupTaskDataModels){
        if (groupTaskDataModels == null) {
            throw new IllegalArgumentException("groupTaskDataModels can not be null");
        }
        List<GroupTaskDBModel> returnList = new ArrayList<>();

        for (GroupTaskDataModel model:groupTaskDataModels){
            GroupTaskDBModel groupTaskDBModel = convertDBModel(model);
            // Skips records without a task id so none lacking its key is passed on.
            if (groupTaskDBModel.realmGet$taskId() != null){
                returnList.add(groupTaskDBModel);
            }
        }

        return returnList;
    }

    /**
     * Converts each database model through convertViewModel and keeps only results with a non-null
     * taskId; an empty input gives an empty list.
     */
    public List<GroupTaskDataModel> convertTaskDBModelToViewModelLsit(List<GroupTaskDBModel> groupTaskDBModels){
        if (groupTaskDBModels == null) {
            throw new IllegalArgumentException("groupTaskDBModel can not be null");
        }
        List<GroupTaskDataModel> returnList = new ArrayList<>();

        for (GroupTaskDBModel model:groupTaskDBModels){
            GroupTaskDataModel groupTaskDataModel = convertViewModel(model);
            if (groupTaskDataModel.taskId != null){
                returnList.add(groupTaskDataModel);
            }
        }

        return returnList;
    }

    /**
     * Applies convertGroupTaskMainViewModel with the same isAll/isMaster mode to each task and
     * keeps only the rows that mode accepted.
     */
    public List<GroupTaskMainViewModel> convertTaskDataModelsToViewModelLsit(List<GroupTaskDataModel> groupTaskDataModels,boolean isAll,boolean isMaster){
        if (groupTaskDataModels == null) {
            throw new IllegalArgumentException("groupTaskDataModels can not be null");
        }

        List<GroupTaskMainViewModel> returnList = new ArrayList<>();

        for (GroupTaskDataModel model:groupTaskDataModels){
            GroupTaskMainViewModel viewModel = convertGroupTaskMainViewModel(model,isAll,isMaster);
            // A null row means conversion failed, a null taskId means the mode rejected the task,
            // and the literal text "null" is rejected as an id as well.
            if (viewModel != null && viewModel.taskId != null && !viewModel.taskId.equals("null")){
                returnList.add(viewModel);
            }
        }
        return returnList;
    }
}
