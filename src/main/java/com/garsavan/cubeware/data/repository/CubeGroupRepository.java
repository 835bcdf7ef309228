package com.garsavan.cubeware.data.repository;

import c.c.b_2;
import c.c.g;
import c.e_2;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.data.db.CubeDatabaseFactory;
import com.garsavan.cubeware.data.model.CubeGroup;
import com.garsavan.cubeware.utils.LogUtil;

import java.util.List;

/**
 * Group access backed by the local database and the remote CubeDataProvider. Remote results are
 * saved back.
 */
public class CubeGroupRepository {
    private static final String TAG = CubeGroupRepository.class.getSimpleName();

    private static volatile CubeGroupRepository mInstance;

    public static CubeGroupRepository getInstance() {
        if (mInstance == null) {
            synchronized (CubeGroupRepository.class) {
                if (mInstance == null) {
                    mInstance = new CubeGroupRepository();
                }
            }
        }
        return mInstance;
    }

    public e_2<CubeGroup> addOrUpdateGroup(CubeGroup group) {
        return CubeDatabaseFactory.getCubeGroupDao().insertOrUpdate(group);
    }

    public e_2<List<CubeGroup>> addOrUpdateGroup(List<CubeGroup> cubeGroupList) {
        return CubeDatabaseFactory.getCubeGroupDao().insertOrUpdate(cubeGroupList);
    }

    public e_2<Boolean> deleteAndAddGroupList(List<CubeGroup> groupList) {
        return CubeDatabaseFactory.getCubeGroupDao().deleteAndInsert(CubeGroup.class, groupList);
    }

    public e_2<CubeGroup> queryGroup(final String groupCube, boolean isForceRefresh) {
        LogUtil.i(TAG, "tracer queryGroup==> cubeId=" + groupCube + " isForceRefresh=" + isForceRefresh);
        e_2<CubeGroup> local = CubeDatabaseFactory.getCubeGroupDao().queryGroup(groupCube);
        e_2<CubeGroup> remote = CubeUI.getInstance().getCubeDataProvider().getGroup(groupCube)
                .b(new b_2<CubeGroup>() {
                    @Override
                    public void call(CubeGroup cubeGroup) {
                        if (cubeGroup != null) {
                            addOrUpdateGroup(cubeGroup)
                                    .g();
                        }
                    }
                });
        // The filter accepts only non-null groups. isForceRefresh returns the remote chain alone.
        if (!isForceRefresh) {
            return e_2.a(local, remote)
                    .h(new g<CubeGroup, Boolean>() {
                        @Override
                        public Boolean call(CubeGroup cubeGroup) {
                            if (cubeGroup != null) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
        } else {
            return remote;
        }
    }

    public e_2<List<CubeGroup>> queryGroupList(boolean isForceRefresh) {
        e_2<List<CubeGroup>> local = CubeDatabaseFactory.getCubeGroupDao().queryGroupList();
        e_2<List<CubeGroup>> remote = CubeUI.getInstance().getCubeDataProvider().getGroupList()
                .b(new b_2<List<CubeGroup>>() {
                    @Override
                    public void call(final List<CubeGroup> cubeGroupList) {
                        if (cubeGroupList == null || cubeGroupList.isEmpty()) {
                            return;
                        }
                        // Groups are upserted one by one, so stored groups missing from the remote
                        // list stay. queryGroupMemberList deletes first instead.
                        for (int i = 0; i < cubeGroupList.size(); i++) {
                            addOrUpdateGroup(cubeGroupList.get(i))
                                    .g();
                        }
                    }
                });
        if (!isForceRefresh) {
            return e_2.a(local, remote)
                    .h(new g<List<CubeGroup>, Boolean>() {
                        @Override
                        public Boolean call(List<CubeGroup> cubeGroupList) {
                            // An empty list is rejected here as well as null.
                            return cubeGroupList != null && !cubeGroupList.isEmpty();
                        }
                    });
        } else {
            return remote;
        }
    }

    public e_2 deleteGroupList(List<String> groupCubeList) {
        return CubeDatabaseFactory.getCubeGroupDao().deleteGroups(groupCubeList);
    }
}
