/*
 * Writes users, groups and group members into local storage through their repositories, and after
 * a single user or group write it notifies the UI over RxBus on the Android main thread. Each
 * method builds the repository's Observable and subscribes at once, so the call returns before the
 * write finishes and the caller gets neither a result nor an error. The batch methods, the group
 * delete and the single group-member method post no events. One lazily created instance is shared
 * by all callers.
 */
package com.garsavan.cubeware.data;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import com.garsavan.cubeware.data.model.CubeGroup;
import com.garsavan.cubeware.data.model.CubeGroupMember;
import com.garsavan.cubeware.data.model.CubeUser;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.data.repository.CubeGroupMemberRepository;
import com.garsavan.cubeware.data.repository.CubeGroupRepository;
import com.garsavan.cubeware.data.repository.CubeUserRepository;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.utils.LogUtil;

import java.util.List;

public class SyncCubeDataManager {
    private static final String TAG = SyncCubeDataManager.class.getSimpleName();
    /**
     * Marked volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile SyncCubeDataManager mInstance = null;

    private SyncCubeDataManager() {
    }

    /**
     * The unlocked null check avoids taking the class lock once the instance exists. The second
     * check, inside the lock, stops two threads that both saw null from each building an instance.
     */
    public static SyncCubeDataManager getInstance() {
        if (mInstance == null) {
            synchronized (SyncCubeDataManager.class) {
                if (mInstance == null) {
                    mInstance = new SyncCubeDataManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 同步用户数据
     */
    public void syncCubeUser(CubeUser cubeUser) {
        LogUtil.i(TAG, "syncCubeUser");
        // observeOn delivers the emitted user on the main thread, so RxBus listeners that update
        // views run there. The repository decides which thread the write itself runs on.
        CubeUserRepository.getInstance().addOrUpdateUser(cubeUser)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CubeUser>() {
                    @Override
                    public void call(CubeUser cubeUser) {
                        // A null emission posts nothing.
                        if (cubeUser != null) {
                            // Two events follow. The first carries this user's cubeId so that only
                            // that recent-session row refreshes, and the second carries the P2P
                            // session type.
                            RxBus.getInstance().post("event_refresh_recent_session_single", cubeUser.getCubeId());
                            //聊天框标题刷新
                            RxBus.getInstance().post("event_refresh_chat_title", CubeSessionType.P2P);
                        }
                    }
                });
    }

    /**
     * 批量插入cube用户
     */
    public void syncCubeUserList(List<CubeUser> cubeUserList) {
        // Subscribes with no callbacks, so the emitted list is ignored and no refresh event
        // follows a batch write.
        CubeUserRepository.getInstance().addOrUpdateUser(cubeUserList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * 同步群组数据
     */
    public void syncCubeGroup(CubeGroup cubeGroup) {
        LogUtil.i(TAG, "syncCubeGroup");
        CubeGroupRepository.getInstance().addOrUpdateGroup(cubeGroup)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CubeGroup>() {
                    @Override
                    public void call(CubeGroup cubeGroup) {
                        if (cubeGroup != null) {
                            // Same flow as the user path, but with the group's cubeId and the
                            // Group session type.
                            RxBus.getInstance().post("event_refresh_recent_session_single", cubeGroup.getCubeId());
                            //聊天框标题刷新
                            RxBus.getInstance().post("event_refresh_chat_title", CubeSessionType.Group);
                        }
                    }
                });
    }

    /**
     * 批量插入同步群组数据
     */
    public void syncCubeGroupList(List<CubeGroup> cubeGroupList) {
        // There is no observeOn here, unlike the user batch; with no callback, the thread the
        // result arrives on makes no difference.
        CubeGroupRepository.getInstance().addOrUpdateGroup(cubeGroupList)
                .subscribe();
    }

    /**
     * 批量删除群组
     */
    public void deleteCubeGroupList(List<String> groupIdList) {
        // The result is ignored; nothing is posted to the UI after groups are deleted.
        CubeGroupRepository.getInstance().deleteGroupList(groupIdList)
                .subscribe();
    }

    /**
     * 同步群成员数据
     */
    public void syncCubeGroupMember(CubeGroupMember cubeGroupMember) {
        LogUtil.i(TAG, "syncCubeGroupMember");
        // The callback is empty, so the stored member is the only effect; no refresh event is
        // posted for members.
        CubeGroupMemberRepository.getInstance().addOrUpdateGroupMember(cubeGroupMember)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CubeGroupMember>() {
                    @Override
                    public void call(CubeGroupMember cubeGroupMember) {

                    }
                });
    }

    /**
     * 批量同步群成员数据
     */
    public void syncCubeGroupMemberList(List<CubeGroupMember> cubeGroupMemberList) {
        CubeGroupMemberRepository.getInstance().addOrUpdateGroupMember(cubeGroupMemberList)
                .subscribe();
    }
}
