/*
 * Network-side model of one group task with its times, group, owner, star flag, permission, text
 * and per-member completion entries. It and its nested member type both implement Serializable, so
 * a whole task, member list included, can pass through Java serialization.
 */
package com.garsavan.zuobiao.ui.chat.group.task.data.model;

import com.garsavan.zuobiao.data.model.response.BaseData;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupTaskDataModel extends BaseData implements Serializable {
    public long createTime;
    public long updateTime;
    public long startTime;
    public long endTime;
    public long groupId;
    public long masterId;
    public int isStar;      //是否关注
    public int permission;
    public String desc;
    public String taskId;
    public String taskName;
    /**
     * Members are a typed list here, whereas GroupTaskDBModel stores them as one String, so moving
     * between the two needs a conversion.
     */
    public ArrayList<GroupMember> taskMemberIds;


    /**
     * Each entry pairs an int userId with an int completion flag.
     */
    public static class GroupMember implements Serializable {
        public int userId;          //用户id
        public int complete;        //是否完成
    }
}
