/*
 * Keeps the signed-in user's profile and the users' work statuses in step with the server. Each
 * update method calls the matching UserRepository request and, in a doOnNext hook, copies the
 * returned fields onto the User held by SpUtil, saves it back, and persists it through the user
 * DAO; some steps also post an RxBus event or sync a CubeUser. Work statuses are cached per user
 * id in a map that getWorkConditions and updateWorkCondition fill and getWorkCondition reads.
 * Those side effects run only as items pass through the returned Observable, so a caller must
 * subscribe for any local state to change.
 */
package com.garsavan.zuobiao.manager;

import rx.functions.Action1;
import rx.Observable;
import rx.Subscriber;

import com.garsavan.cubeware.data.SyncCubeDataManager;
import com.garsavan.cubeware.data.model.CubeUser;
import com.garsavan.cubeware.manager.UserDataManager;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.zuobiao.data.db.DatabaseFactory;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.model.UserArea;
import com.garsavan.zuobiao.data.model.response.SingleWorkCondition;
import com.garsavan.zuobiao.data.model.response.UserData;
import com.garsavan.zuobiao.data.model.response.WorkCondition;
import com.garsavan.zuobiao.data.model.response.WorkConditions;
import com.garsavan.zuobiao.data.repository.UserRepository;
import com.garsavan.zuobiao.utils.SpUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * 描述：用户信息处理
 */
public class UpdateUserManager {

    /**
     * Latest known work condition per user id. Both the bulk fetch and the single update write
     * here, and a later put for the same id replaces the earlier one.
     */
    private HashMap<Long, WorkCondition> mConditionCacheMap;
    /**
     * Compared with the current time in isNeedGetNewCondititions; the constructor sets it to 0.
     */
    private long mTimeStampForGetWorkConditions; // 保存获取工作状态列表的时间戳
    /**
     * Last bulk response from getWorkConditions, replayed by its cached branch.
     */
    private WorkConditions workConditions; // 工作状态

    private static volatile UpdateUserManager mInstance = null;
    /**
     * 5 × 60 × 1000 = 300000 ms.
     */
    public static final long UPDATE_LIMIT = 5 * 60 * 1000; // 五分钟

    /**
     * Lazy singleton with double-checked locking; mInstance is volatile so that a thread reading
     * it outside the lock sees a fully built instance.
     */
    public static UpdateUserManager getInstance() {
        if (mInstance == null) {
            synchronized (UpdateUserManager.class) {
                if (mInstance == null) {
                    mInstance = new UpdateUserManager();
                }
            }
        }
        return mInstance;
    }

    private UpdateUserManager() {
        mConditionCacheMap = new HashMap<>();
        mTimeStampForGetWorkConditions = 0;
    }


    /**
     * 修改用户头像
     *
     * @param face
     */
    public Observable<UserData> updateHead(String face) {
        // The doOnNext callback runs on each emitted response before it reaches the subscriber. A
        // null response leaves local state unchanged.
        return UserRepository.getInstance()
                .updateHead(face)
                .doOnNext(new Action1<UserData>() {
                    @Override
                    public void call(UserData userData) {
                        if (userData != null) {
                            // Read, change, write back: SpUtil holds the copy other code reads, so
                            // the new face URLs must be set on it before setUser.
                            User user = SpUtil.getUser();
                            user.realmSet$face(userData.user.face);
                            user.realmSet$smallFace(userData.user.smallFace);
                            user.realmSet$largeFace(userData.user.largeFace);
                            SpUtil.setUser(user);

                            // Listeners on "update_home_header" receive the new face URL.
                            RxBus.getInstance().post("update_home_header", userData.user.face);
                            // subscribe() with no arguments starts the DAO write without waiting
                            // for its result, so the save runs alongside the next step.
                            DatabaseFactory.getUserDao().insertOrUpdate(user).subscribe();

                            // The CubeUser is built from the already-updated User, so it carries
                            // the new face together with the unchanged cube id, display name and
                            // remark.
                            CubeUser cubeUser = new CubeUser(user.realmGet$cube(), user.realmGet$face(), user.realmGet$displayName(), user.realmGet$remark());
                            SyncCubeDataManager.getInstance().syncCubeUser(cubeUser);
                        }
                    }
                });
    }

    /**
     * 修改昵称
     *
     * @param nickName
     */
    public Observable<UserData> updateNickName(String nickName) {
        // Same flow as updateHead, but only the display name is copied. It is announced on
        // "update_home_name" and synced to Cube.
        return UserRepository.getInstance()
                .updateNickName(nickName)
                .doOnNext(new Action1<UserData>() {
                    @Override
                    public void call(UserData userData) {
                        if (userData != null) {
                            User user = SpUtil.getUser();
                            user.realmSet$displayName(userData.user.displayName);
                            SpUtil.setUser(user);

                            RxBus.getInstance().post("update_home_name", userData.user.displayName);
                            DatabaseFactory.getUserDao().insertOrUpdate(user).subscribe();

                            CubeUser cubeUser = new CubeUser(user.realmGet$cube(), user.realmGet$face(), user.realmGet$displayName(), user.realmGet$remark());
                            SyncCubeDataManager.getInstance().syncCubeUser(cubeUser);
                        }
                    }
                });
    }

    /**
     * 修改用户行业
     *
     * @param industry
     * @param code   行业id
     */
    public Observable<UserData> updateIndustry(String industry, int code) {
        // Both industry name and code come from the server response, not from the arguments. The
        // stored user's industry object is changed in place. No RxBus event or Cube sync follows.
        return UserRepository.getInstance()
                .updateIndustry(industry, code)
                .doOnNext(new Action1<UserData>() {
                    @Override
                    public void call(UserData userData) {
                        if (userData != null) {
                            User user = SpUtil.getUser();
                            user.realmGet$industry().realmSet$name(userData.user.industry.name);
                            user.realmGet$industry().realmSet$code(userData.user.industry.code);
                            SpUtil.setUser(user);

                            DatabaseFactory.getUserDao().insertOrUpdate(user).subscribe();
                        }
                    }
                });
    }

    /**
     * 修改员工单位
     *
     * @param company
     */
    public Observable<UserData> updateCompany(String company) {
        // Copies only the server-returned company onto the stored user, then saves it to SpUtil
        // and the DAO.
        return UserRepository.getInstance()
                .updateCompany(company)
                .doOnNext(new Action1<UserData>() {
                    @Override
                    public void call(UserData userData) {
                        if (userData != null) {
                            User user = SpUtil.getUser();
                            user.realmSet$company(userData.user.company);
                            SpUtil.setUser(user);

                            DatabaseFactory.getUserDao().insertOrUpdate(user).subscribe();
                        }
                    }
                });
    }


    /**
     * 修改员工职位
     *
     * @param position
     */
    public Observable<UserData> updatePosition(String position) {
        // The server's job value replaces the stored user's job field.
        return UserRepository.getInstance()
                .updatePosition(position)
                .doOnNext(new Action1<UserData>() {
                    @Override
                    public void call(UserData userData) {
                        if (userData != null) {
                            User user = SpUtil.getUser();
                            user.realmSet$job(userData.user.job);
                            SpUtil.setUser(user);

                            DatabaseFactory.getUserDao().insertOrUpdate(user).subscribe();
                        }
                    }
                });
    }

    /**
     * 修改用户邮箱
     *
     * @param email
     */
    public Observable<UserData> updateEmail(String email) {
        // The email is set on the stored user's existing contact object rather than on a new one.
        return UserRepository.getInstance()
                .updateEmail(email)
                .doOnNext(new Action1<UserData>() {
                    @Override
                    public void call(UserData userData) {
                        if (userData != null) {
                            User user = SpUtil.getUser();
                            user.realmGet$contact().realmSet$email(userData.user.contact.email);
                            SpUtil.setUser(user);

                            DatabaseFactory.getUserDao().insertOrUpdate(user).subscribe();
                        }
                    }
                });
    }

    /**
     * 修改用户手机号码
     *
     * @param mobile
     */
    public Observable<UserData> updateMobile(String mobile) {
        // Like updateEmail, this writes into the existing contact object, but only the mobile
        // field.
        return UserRepository.getInstance()
                .updateMobile(mobile)
                .doOnNext(new Action1<UserData>() {
                    @Override
                    public void call(UserData userData) {
                        if (userData != null) {
                            User user = SpUtil.getUser();
                            user.realmGet$contact().realmSet$mobile(userData.user.contact.mobile);
                            SpUtil.setUser(user);

                            DatabaseFactory.getUserDao().insertOrUpdate(user).subscribe();
                        }
                    }
                });
    }

    /**
     * 修改用户性别
     *
     * @param gender
     */
    public Observable<UserData> updateGender(int gender) {
        // The stored sex field takes the server's value, which may differ from the gender that was
        // sent.
        return UserRepository.getInstance()
                .updateGender(gender)
                .doOnNext(new Action1<UserData>() {
                    @Override
                    public void call(UserData userData) {
                        if (userData != null) {
                            User user = SpUtil.getUser();
                            user.realmSet$sex(userData.user.sex);
                            SpUtil.setUser(user);

                            DatabaseFactory.getUserDao().insertOrUpdate(user).subscribe();
                        }
                    }
                });
    }

    /**
     * 修改用户生日
     *
     * @param birthday
     */
    public Observable<UserData> updateBirthday(long birthday) {
        // The birthday saved locally is the one the server returns.
        return UserRepository.getInstance()
                .updateBirthday(birthday)
                .doOnNext(new Action1<UserData>() {
                    @Override
                    public void call(UserData userData) {
                        if (userData != null) {
                            User user = SpUtil.getUser();
                            user.realmSet$birthday(userData.user.birthday);
                            SpUtil.setUser(user);

                            DatabaseFactory.getUserDao().insertOrUpdate(user).subscribe();
                        }
                    }
                });
    }

    /**
     * 修改用户地区
     *
     * @param area
     */
    public Observable<UserData> updateUserArea(UserArea area) {
        // Province, city and county are each copied from the response onto the stored user's
        // existing area object.
        return UserRepository.getInstance()
                .updateArea(area)
                .doOnNext(new Action1<UserData>() {
                    @Override
                    public void call(UserData userData) {
                        if (userData != null) {
                            User user = SpUtil.getUser();
                            user.realmGet$area().realmSet$province(userData.user.area.province);
                            user.realmGet$area().realmSet$city(userData.user.area.city);
                            user.realmGet$area().realmSet$county(userData.user.area.county);
                            SpUtil.setUser(user);

                            DatabaseFactory.getUserDao().insertOrUpdate(user).subscribe();
                        }
                    }
                });
    }


    /**
     * 修改用户群认证
     *
     * @param groupVerify
     */
    public Observable<UserData> updateUserGroupVerify(int groupVerify) {
        // Only the groupVerify value from the response is written back to the stored user.
        return UserRepository.getInstance()
                .updateGroupVerify(groupVerify)
                .doOnNext(new Action1<UserData>() {
                    @Override
                    public void call(UserData userData) {
                        if (userData != null) {
                            User user = SpUtil.getUser();
                            user.realmSet$groupVerify(userData.user.groupVerify);
                            SpUtil.setUser(user);

                            DatabaseFactory.getUserDao().insertOrUpdate(user).subscribe();
                        }
                    }
                });
    }

    /**
     * 获取所有用户的工作状态
     *
     * @param userIdList
     */
    public Observable<WorkConditions> getWorkConditions(boolean isNew, List<Long> userIdList) {
        // A null id list gives Observable.empty(), which completes without emitting, so
        // subscribers get no WorkConditions at all.
        Observable<WorkConditions> observable = null;
        if (userIdList == null) {
            observable = Observable.empty();
        } else {
            JSONArray array = new JSONArray();
            for (Long userId : userIdList) {
                array.put(userId);
            }
            // The signed-in user's own id is always appended, so a request for [7, 9] sends [7, 9,
            // own id].
            array.put(SpUtil.getUser().realmGet$userId());

            // isNew forces a network request; otherwise one is made only when
            // isNeedGetNewCondititions reports the cached response as stale or empty.
            if (isNeedGetNewCondititions() || isNew) {
                observable = UserRepository.getInstance()
                        .getWorkConditions(array)
                        .doOnNext(new Action1<WorkConditions>() {
                            @Override
                            public void call(WorkConditions workConditions) {
                                // Stores the whole response for the cached branch, then indexes
                                // each condition by userId. A response with a null conditions list
                                // is kept but adds nothing to the map.
                                UpdateUserManager.this.workConditions = workConditions;
                                List<WorkCondition> workConditionList = UpdateUserManager.this.workConditions.conditions;
                                if (workConditionList != null) {
                                    for (WorkCondition workCondition : workConditionList) {
                                        mConditionCacheMap.put(workCondition.userId, workCondition);
                                    }
                                }
                            }
                        });
            } else {
                // Emits the last stored response once and completes. It reads the field at
                // subscription time and ignores which ids were asked for this time.
                observable = Observable.create(new Observable.OnSubscribe<WorkConditions>() {
                    @Override
                    public void call(Subscriber<? super WorkConditions> subscriber) {
                        subscriber.onNext(workConditions);
                        subscriber.onCompleted();
                    }
                });
            }
        }
        return observable;
    }

    /**
     * 设置用户工作状态
     */
    public Observable<SingleWorkCondition> updateWorkCondition(int condition) {
        // A negative condition returns an empty Observable and sends no request.
        if (condition < 0) return Observable.empty();

        return UserRepository.getInstance()
                .updateCondition(condition)
                .doOnNext(new Action1<SingleWorkCondition>() {
                    @Override
                    public void call(SingleWorkCondition singleWorkCondition) {
                        // The server's returned condition updates the per-user map, so
                        // getWorkCondition reflects it at once. Listeners on
                        // "on_workcondition_updated" get the same object.
                        mConditionCacheMap.put(singleWorkCondition.condition.userId, singleWorkCondition.condition);

                        RxBus.getInstance().post("on_workcondition_updated", singleWorkCondition.condition);
                    }
                });
    }

    // 判断是否需要重新获取工作状态列表（条件：间隔超过五分钟，或缓存数据为空）
    private boolean isNeedGetNewCondititions() {
        // Milliseconds since the stored timestamp. More than UPDATE_LIMIT (300000) counts as
        // stale.
        long duration = System.currentTimeMillis() - mTimeStampForGetWorkConditions;
        // Besides staleness, a missing response, a null conditions list or an empty one each force
        // a refetch.
        if (duration > UPDATE_LIMIT || workConditions == null || (workConditions != null && workConditions.conditions == null) || (workConditions != null && workConditions.conditions != null && workConditions.conditions.size() == 0)) {
            return true;
        }
        return false;
    }

    /**
     * 获取用户的工作状态
     *
     * @param userId
     * @return
     */
    public int getWorkCondition(long userId) {
        // Answers only from the map; it never starts a request, so a user absent from every fetch
        // or update so far gets UNKNOWN's condition value.
        if (mConditionCacheMap.containsKey(userId)) {
            return mConditionCacheMap.get(userId).status;
        }
        return UserDataManager.WorkCondition.UNKNOWN.condition;
    }
}
