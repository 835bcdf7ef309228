/*
 * Abstract contract for the user, group and contact data that the surrounding app supplies. The
 * repositories in this document reach it through CubeUI's provider and use its group and member
 * observables as their remote source, saving what those observables emit into the local database.
 * Observable methods deliver results asynchronously, while the Sync methods return their values
 * directly.
 */
package com.garsavan.cubeware.data.provider;

import android.content.Context;

import rx.Observable;

import com.garsavan.cubeware.data.model.CubeGroup;
import com.garsavan.cubeware.data.model.CubeGroupMember;
import com.garsavan.cubeware.data.model.CubeUser;
import com.garsavan.cubeware.data.model.CubeWorkCondition;

import cube.service.message.FileMessage;

import java.util.List;

public abstract class CubeDataProvider {

    //通用日程
    public abstract void addToSchedule(Context context, long startTime, String title);

    //创建群文件
    public abstract void createGroupFile(Context context, String userCube, String groupCube, FileMessage fileMessage);

    //写邮件
    public abstract void starWriteMail(Context context, String cubeId);

    public abstract Observable<Boolean> queryIsMaster(String groupCube);

    public abstract Observable<List<CubeWorkCondition>> getUserConditions(List<String> cubeIds);

    //获取用户id
    public abstract long getUserId();

    public abstract Observable<CubeGroup> getGroup(String cubeId);

    public abstract Observable<List<CubeGroup>> getGroupList();

    public abstract Observable<CubeUser> getUser(String cubeId);

    /**
     * queryGroupMember calls getCubeId on every member this emits, so it should emit members
     * rather than null.
     */
    public abstract Observable<CubeGroupMember> getGroupMember(String groupCube, String memberCube);

    /**
     * A non-empty list emitted here replaces all stored members of that group.
     */
    public abstract Observable<List<CubeGroupMember>> getGroupMemberList(String groupCube);

    /**
     * The Sync variants return the value directly instead of wrapping it in Observable.
     */
    public abstract CubeGroupMember getGroupMemberSync(String groupCube, String memberCube);

    public abstract Observable<List<CubeUser>> getContactList();

    public abstract CubeUser getCubeUserSync(String cubeId);

    //获取app_token
    public abstract String getAppToken();
}
