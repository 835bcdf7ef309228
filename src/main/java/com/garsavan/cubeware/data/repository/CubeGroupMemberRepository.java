/*
 * Reads and caches group members by merging the local database with the remote provider obtained
 * from CubeUI. Each query builds a local observable from the group-member DAO and a remote one
 * whose results are written back to the DAO as a side effect. Unless a refresh is forced, the
 * local source is tried first and the remote one is subscribed only when local yields nothing
 * usable. A forced refresh returns the remote observable alone.
 */
package com.garsavan.cubeware.data.repository;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Emitter;
import rx.Observable;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.data.db.CubeDatabaseFactory;
import com.garsavan.cubeware.data.model.CubeGroupMember;
import com.garsavan.cubeware.utils.LogUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CubeGroupMemberRepository {
    private static final String TAG = CubeGroupMemberRepository.class.getSimpleName();

    private static volatile CubeGroupMemberRepository mInstance;

    /**
     * Lazily created singleton using double-checked locking on the volatile field.
     */
    public static CubeGroupMemberRepository getInstance() {
        if (mInstance == null) {
            synchronized (CubeGroupMemberRepository.class) {
                if (mInstance == null) {
                    mInstance = new CubeGroupMemberRepository();
                }
            }
        }
        return mInstance;
    }

    //保存某个请求的用户信息
    private Map<String, List<String>> mRequestUserInfoMap = new ConcurrentHashMap<String, List<String>>();

    /**
     * The single-member and list overloads both delegate to the DAO's insertOrUpdate and emit what
     * it emits.
     */
    public Observable<CubeGroupMember> addOrUpdateGroupMember(CubeGroupMember member) {
        return CubeDatabaseFactory.getCubeGroupMemberDao().insertOrUpdate(member);
    }

    public Observable<List<CubeGroupMember>> addOrUpdateGroupMember(List<CubeGroupMember> memberList) {
        return CubeDatabaseFactory.getCubeGroupMemberDao().insertOrUpdate(memberList);
    }

    public Observable<Boolean> deleteGroupMember(String groupCube, String memberCube) {
        return CubeDatabaseFactory.getCubeGroupMemberDao().deleteGroupMember(groupCube, memberCube);
    }

    /**
     * Removes every stored member of the group; queryGroupMemberList uses it to clear the group
     * before saving a fresh list.
     */
    public Observable<Boolean> deleteGroupMemberList(String groupCube) {
        return CubeDatabaseFactory.getCubeGroupMemberDao().deleteGroupMemberList(groupCube);
    }

    /**
     * When isForceRefresh is false the cached member is preferred, while true always goes to the
     * remote provider.
     */
    public Observable<CubeGroupMember> queryGroupMember(final String groupCube, final String memberCube, boolean isForceRefresh) {
        LogUtil.i(TAG, "tracer queryGroupMember==> groupCube" + groupCube + " memberCube=" + memberCube);
        // The DAO takes memberCube before groupCube, the reverse of this method's parameter order.
        Observable<CubeGroupMember> local = CubeDatabaseFactory.getCubeGroupMemberDao().queryGroupMember(memberCube, groupCube);
        Observable<CubeGroupMember> remote = CubeUI.getInstance().getCubeDataProvider().getGroupMember(groupCube, memberCube)
                .doOnNext(new Action1<CubeGroupMember>() {
                    @Override
                    public void call(CubeGroupMember cubeGroupMember) {
                        // A fetched member is saved in a separate subscription whose result is
                        // ignored, and the member is passed on either way.
                        if (cubeGroupMember != null) {
                            addOrUpdateGroupMember(cubeGroupMember)
                                    .subscribe();
                        }
                    }
                })
                .flatMap(new Func1<CubeGroupMember, Observable<CubeGroupMember>>() {
                    @Override
                    public Observable<CubeGroupMember> call(CubeGroupMember cubeGroupMember) {
                        // Only a remote member whose cubeId equals memberCube is passed on as is;
                        // any other goes to Observable.empty().
                        if (cubeGroupMember.getCubeId().equals(memberCube)) {
                            return Observable.just(cubeGroupMember);
                        } else {
                            return Observable.empty();
                        }
                    }
                });
        if (!isForceRefresh) {
            // concat subscribes to remote only after local completes without a non-null member;
            // first then emits the first non-null value, or signals NoSuchElementException if
            // neither source gives one.
            return Observable.concat(local, remote)
                    .first(new Func1<CubeGroupMember, Boolean>() {
                        @Override
                        public Boolean call(CubeGroupMember cubeGroupMember) {
                            if (cubeGroupMember != null) {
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

    private void hasCallback(List<CubeGroupMember> memberlist, String key, final Emitter<CubeGroupMember> subscriber) {
        boolean hasCallback = mRequestUserInfoMap.get(key).size() > 0 ? true : false;
        if (hasCallback) {
            for (String dataCube : mRequestUserInfoMap.get(key)) {
                for (CubeGroupMember member : memberlist) {
                    if (member.getCubeId().equals(dataCube)) {
                        subscriber.onNext(member);
                    }
                    subscriber.onCompleted();
                }
            }
        }
        mRequestUserInfoMap.remove(key);
    }

    public Observable<List<CubeGroupMember>> queryGroupMemberList(final String groupCube, boolean isForceRefresh) {
        final Observable<List<CubeGroupMember>> local = CubeDatabaseFactory.getCubeGroupMemberDao().queryGroupMemberList(groupCube);
        Observable<List<CubeGroupMember>> remote = CubeUI.getInstance().getCubeDataProvider().getGroupMemberList(groupCube)
                .doOnNext(new Action1<List<CubeGroupMember>>() {
                    @Override
                    public void call(final List<CubeGroupMember> cubeGroupMembers) {
                        // Old rows are deleted before the new list is inserted, so members missing
                        // from the remote list do not survive; an empty or null remote list leaves
                        // the stored members untouched.
                        if (cubeGroupMembers != null && !cubeGroupMembers.isEmpty()) {
                            deleteGroupMemberList(groupCube)
                                    .flatMap(new Func1<Boolean, Observable<List<CubeGroupMember>>>() {
                                        @Override
                                        public Observable<List<CubeGroupMember>> call(Boolean aBoolean) {
                                            // Runs only after the delete emits, so the insert
                                            // always follows the removal.
                                            return addOrUpdateGroupMember(cubeGroupMembers);
                                        }
                                    })
                                    .subscribe();
                        }
                    }
                });
        if (!isForceRefresh) {
            // Any non-null list passes this test, so if the local query emits an empty list, that
            // list is returned and the remote list is never fetched.
            return Observable.concat(local, remote)
                    .first(new Func1<List<CubeGroupMember>, Boolean>() {
                        @Override
                        public Boolean call(List<CubeGroupMember> cubeGroupMembers) {
                            if (cubeGroupMembers != null) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
        } else {
            // A forced refresh skips the local query but still saves what the remote source emits.
            return remote;
        }
    }
}
