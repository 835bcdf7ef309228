/*
 * Display-only group member record, not stored by Realm, that extends the pinyin index bean. isMy
 * compares the member's cubeId with the current user held by SpUtil. getTarget gives the name the
 * index works from: the remark if there is one, otherwise the user name.
 */
package com.garsavan.cubeware.data.model;

import com.garsavan.cubeware.utils.SpUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.widgets.indexbar.bean.BaseIndexPinyinBean;

import java.io.Serializable;

/**
 * Description：群组成员视图实体，仅用于展示
 */
public class CubeGroupMemberViewModel extends BaseIndexPinyinBean implements Serializable {
    //成员cubeId
    private String cubeId;

    //成员头像
    private String userFace;

    //群cubeId
    private String groupCubeId;

    //备注名
    private String remark;

    //成员名
    private String userName;

    private boolean isMy;

    // 是否加入
    public boolean joined;

    public String getCubeId() {
        return cubeId;
    }

    public void setCubeId(String cubeId) {
        this.cubeId = cubeId;
    }

    public String getUserFace() {
        return userFace;
    }

    public void setUserFace(String userFace) {
        this.userFace = userFace;
    }

    public String getGroupCubeId() {
        return groupCubeId;
    }

    public void setGroupCubeId(String groupCubeId) {
        this.groupCubeId = groupCubeId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * A null or empty cubeId returns false before equals is called. Otherwise the result depends
     * on the user that SpUtil.getCubeUser returns at call time.
     */
    public boolean isMy() {
        return !StringUtil.isEmpty(cubeId) && cubeId.equals(SpUtil.getCubeUser().getCubeId());
    }

    @Override
    public String getTarget() {
        // An empty remark falls back to the user name. With remark "" and userName "Li" the result
        // is "Li", while a remark of "Boss" wins over any user name.
        return StringUtil.isEmpty(remark) ? userName : remark;
    }

    @Override
    public String toString() {
        return "CubeGroupMemberViewModel{" +
                "cubeId='" + cubeId + '\'' +
                ", userFace='" + userFace + '\'' +
                ", groupCubeId='" + groupCubeId + '\'' +
                ", remark='" + remark + '\'' +
                ", userName='" + userName + '\'' +
                ", joined='" + joined + '\'' +
                '}';
    }

}
