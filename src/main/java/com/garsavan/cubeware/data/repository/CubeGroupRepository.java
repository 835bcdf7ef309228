/*
 * Caches groups from the remote provider in the local group DAO and serves them local-first.
 * queryGroup and queryGroupList each pair a DAO query with a provider query whose emitted values
 * are saved as a side effect. A forced refresh returns the remote observable alone; otherwise
 * local is concatenated before remote and the first acceptable value is taken.
 */
package com.garsavan.cubeware.data.repository;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.data.db.CubeDatabaseFactory;
import com.garsavan.cubeware.data.model.CubeGroup;
import com.garsavan.cubeware.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CubeGroupRepository {
    private static final String TAG = CubeGroupRepository.class.getSimpleName();

    private static volatile CubeGroupRepository mInstance;

    /**
     * Lazily created singleton using double-checked locking on the volatile field.
     */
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

    public Observable<CubeGroup> addOrUpdateGroup(CubeGroup group) {
        return CubeDatabaseFactory.getCubeGroupDao().insertOrUpdate(group);
    }

    public Observable<List<CubeGroup>> addOrUpdateGroup(List<CubeGroup> cubeGroupList) {
        return CubeDatabaseFactory.getCubeGroupDao().insertOrUpdate(cubeGroupList);
    }

    public Observable<Boolean> deleteAndAddGroupList(List<CubeGroup> groupList) {
        return CubeDatabaseFactory.getCubeGroupDao().deleteAndInsert(CubeGroup.class, groupList);
    }

    public Observable<CubeGroup> queryGroup(final String groupCube, boolean isForceRefresh) {
        LogUtil.i(TAG, "tracer queryGroup==> cubeId=" + groupCube + " isForceRefresh=" + isForceRefresh);
        Observable<CubeGroup> local = CubeDatabaseFactory.getCubeGroupDao().queryGroup(groupCube);
        Observable<CubeGroup> remote = CubeUI.getInstance().getCubeDataProvider().getGroup(groupCube)
                .doOnNext(new Action1<CubeGroup>() {
                    @Override
                    public void call(CubeGroup cubeGroup) {
                        if (cubeGroup != null) {
                            // Only a non-null group is saved, and the value is passed on either
                            // way.
                            addOrUpdateGroup(cubeGroup)
                                    .subscribe();
                        }
                    }
                });
        if (!isForceRefresh) {
            // Local is tried first; the remote fetch runs only if local completes with no non-null
            // group, and first signals NoSuchElementException when neither source gives one.
            return Observable.concat(local, remote)
                    .first(new Func1<CubeGroup, Boolean>() {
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

    public Observable<List<CubeGroup>> queryGroupList(boolean isForceRefresh) {
        Observable<List<CubeGroup>> local = CubeDatabaseFactory.getCubeGroupDao().queryGroupList();
        Observable<List<CubeGroup>> remote = CubeUI.getInstance().getCubeDataProvider().getGroupList()
                .doOnNext(new Action1<List<CubeGroup>>() {
                    @Override
                    public void call(final List<CubeGroup> cubeGroupList) {
                        // A null or empty remote list saves nothing but is still passed
                        // downstream.
                        if (cubeGroupList == null || cubeGroupList.isEmpty()) {
                            return;
                        }
                        // Each group is saved in its own insertOrUpdate subscription rather than
                        // as one batch, and the results are ignored.
                        for (int i = 0; i < cubeGroupList.size(); i++) {
                            addOrUpdateGroup(cubeGroupList.get(i))
                                    .subscribe();
                        }
                    }
                });
        if (!isForceRefresh) {
            // Unlike the member list, an empty local list is rejected here, so the remote list is
            // fetched; if both lists are empty or null, the default empty ArrayList is emitted
            // instead of an error.
            return Observable.concat(local, remote)
                    .firstOrDefault(new ArrayList<CubeGroup>(), new Func1<List<CubeGroup>, Boolean>() {
                        @Override
                        public Boolean call(List<CubeGroup> cubeGroupList) {
                            return cubeGroupList != null && !cubeGroupList.isEmpty();
                        }
                    });
        } else {
            // A forced refresh returns the provider's list directly, still saving it through
            // doOnNext.
            return remote;
        }
    }

    public Observable deleteGroupList(List<String> groupCubeList) {
        return CubeDatabaseFactory.getCubeGroupDao().deleteGroups(groupCubeList);
    }
}
