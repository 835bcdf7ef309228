/*
 * Converts application records from the server response into ApplicationViewModel objects, either
 * one at a time or for a whole list. Each record is copied field by field, with some renames (id
 * becomes applicationId, state becomes applicationState, type becomes applicationType, remark
 * becomes applicationRemark). A record that throws during copying becomes null.
 */
package com.garsavan.zuobiao.data.model.mapper;

import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.model.response.ApplicationData;
import com.garsavan.zuobiao.data.model.viewmodel.ApplicationViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 转化好友申请
 */

public class FriendApplicationMapper {

    /**
     * Group details are copied only when groupInfo is present. GroupInfo is an inner class, so its
     * enclosing instance is a separate, newly created ApplicationViewModel, not model.
     */
    public ApplicationViewModel covertFrom(ApplicationData.Application data) {
        if (data == null) {
            LogUtil.e("ApplicationData.Application can't be null");
            return null;
        }

        ApplicationViewModel model = null;
        try {
            model = new ApplicationViewModel();
            model.acceptUserId = data.acceptUserId;
            model.addition = data.addition;
            model.applicationId = data.id;
            model.applicationState = data.state;
            model.applicationTimestamp = data.timestamp;
            model.categoryId = data.categoryId;
            model.cube = data.cube;
            model.dealTimestamp = data.dealTimestamp;
            model.face = data.face;
            model.largeFace = data.largeFace;
            model.smallFace = data.smallFace;
            model.userId = data.userId;
            model.userName = data.userName;
            model.applicationType = data.type;
            model.invitationId = data.inviteId;
            model.invitationName = data.inviteName;
            model.applicationRemark = data.remark;

            model.managerId = data.managerId;
            model.managerName = data.managerName;
            if (data.groupInfo != null) {
                model.groupInfo = new ApplicationViewModel().new GroupInfo();
                model.groupInfo.groupName = data.groupInfo.groupName;
                model.groupInfo.groupId = data.groupInfo.groupId;
                model.groupInfo.groupFace = data.groupInfo.groupFace;
            }

            model.groupId = data.groupId;
            model.dealPeopleName = data.dealName;
            model.dealPeopleId = data.dealId;
            model.verifyState = data.verifyState;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception gives null rather than a partly filled model.
            model = null;
        }

        return model;
    }

    /**
     * Keeps the input's order and size. Null elements, and elements whose copy fails, become null
     * entries rather than being skipped.
     */
    public List<ApplicationViewModel> covertFrom(List<ApplicationData.Application> datas) {
        if (datas == null) {
            LogUtil.e("friendApplicationDatas can't be null");
            return null;
        }

        List<ApplicationViewModel> models = new ArrayList<>();
        for (ApplicationData.Application data : datas) {
            models.add(covertFrom(data));
        }
        return models;
    }
}
