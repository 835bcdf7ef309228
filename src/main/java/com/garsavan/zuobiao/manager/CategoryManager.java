/*
 * Turns friend-category and friend records from UserRepository into view models for the contact
 * screens, returned as RxJava Observables. Each query method wraps a repository Observable and
 * maps the emitted list through buildCategoryListViewModelList or buildMessageRecentViewModel. The
 * remote category query first sorts default categories to the front. Friend view models read their
 * work condition from UpdateUserManager, and the local friend query also starts a work-condition
 * request there for all listed users. The class is a lazily created singleton and keeps no state
 * besides that instance.
 */
package com.garsavan.zuobiao.manager;

import android.text.TextUtils;

import rx.functions.Func1;
import rx.Observable;

import com.garsavan.zuobiao.data.model.Category;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.model.viewmodel.CategoryViewModel;
import com.garsavan.zuobiao.data.model.viewmodel.FriendLastMessageViewModel;
import com.garsavan.zuobiao.data.repository.UserRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 分组管理类，主导处理好友分组的相关业务
 */
public class CategoryManager {
    /**
     * Declared volatile so that a thread passing the unlocked check in getInstance sees a fully
     * constructed instance.
     */
    private static volatile CategoryManager mInstance = null;

    private CategoryManager() {

    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static CategoryManager getInstance() {
        if (mInstance == null) {
            synchronized (CategoryManager.class) {
                if (mInstance == null) {
                    mInstance = new CategoryManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 封装对应的好友分组ViewModel
     */
    public CategoryViewModel buildCategoryListViewModel(Category category) {
        CategoryViewModel contactCategory = new CategoryViewModel();
        // Reads through the Realm accessors, so category must be non-null or this throws
        // NullPointerException.
        contactCategory.categoryId = category.realmGet$categoryId();
        contactCategory.categoryName = category.realmGet$categoryName();
        contactCategory.friendCount = category.realmGet$friendCount();
        return contactCategory;
    }

    /**
     * 封装对应的好友分组ViewModel列表
     *
     * @param categoryList 好友分组列表
     */
    public List<CategoryViewModel> buildCategoryListViewModelList(List<Category> categoryList) {
        List<CategoryViewModel> contactCategoryList = new ArrayList<>();
        // A null input yields an empty list rather than null, so every category query maps to a
        // non-null list whose order matches the input order.
        if (categoryList != null) {
            for (Category category : categoryList) {
                CategoryViewModel contactCategory = buildCategoryListViewModel(category);
                contactCategoryList.add(contactCategory);
            }
        }
        return contactCategoryList;
    }

    /**
     * 构建消息最近联系人的ViewModel
     */
    public FriendLastMessageViewModel buildMessageRecentViewModel(User user) {
        FriendLastMessageViewModel recentMessage = new FriendLastMessageViewModel();
        recentMessage.userId = user.realmGet$userId();
        // A set remark wins over the display name: remark "Boss" shows "Boss", while a null or ""
        // remark falls back to displayName.
        recentMessage.displayName = TextUtils.isEmpty(user.realmGet$remark()) ? user.realmGet$displayName() : user.realmGet$remark();
        recentMessage.face = user.realmGet$face();
        recentMessage.categoryId = user.realmGet$categoryId();
        // The condition is read per user at build time, so it reflects whatever UpdateUserManager
        // holds at that moment.
        recentMessage.condition = UpdateUserManager.getInstance().getWorkCondition(user.realmGet$userId());
        return recentMessage;
    }

    /**
     * 查询好友分组列表并进行数据同步
     */
    public Observable<List<CategoryViewModel>> queryCategoryListAndSync() {
        // Each list the repository emits becomes one view-model list; how many times it emits is
        // decided by UserRepository.
        return UserRepository.getInstance().queryCategoryListAndSync()
                .map(new Func1<List<Category>, List<CategoryViewModel>>() {
                    @Override
                    public List<CategoryViewModel> call(List<Category> categoryList) {
                        return buildCategoryListViewModelList(categoryList);
                    }
                });
    }

    /**
     * 查询本地的好友分组列表
     */
    public Observable<List<CategoryViewModel>> queryCategoryListFromLocal() {
        return UserRepository.getInstance().queryCategoryListFromLocal()
                .map(new Func1<List<Category>, List<CategoryViewModel>>() {
                    @Override
                    public List<CategoryViewModel> call(List<Category> categoryList) {
                        return buildCategoryListViewModelList(categoryList);
                    }
                });
    }

    /**
     * 查询服务器的好友分组列表，默认分组排在前面
     */
    public Observable<List<CategoryViewModel>> queryCategoryListFromRemote() {
        return UserRepository.getInstance().queryCategoryListFromRemote()
                .flatMap(new Func1<List<Category>, Observable<List<Category>>>() {
                    @Override
                    public Observable<List<Category>> call(List<Category> categoryList) {
                        // Sorts the repository's list in place, ranking only by the default flag.
                        // Collections.sort is stable, so server order is kept within each group;
                        // for example [A, D, B] with D default becomes [D, A, B].
                        Collections.sort(categoryList, new Comparator<Category>() {
                            @Override
                            public int compare(Category o1, Category o2) {
                                boolean d1 = o1.realmGet$isDefaultCategory();
                                boolean d2 = o2.realmGet$isDefaultCategory();
                                // Equal flags give 0 and leave the pair in place; a default o1
                                // gives -1, which puts it first.
                                return d1 == d2 ? 0 : (d1 ? -1 : 1);
                            }
                        });
                        // 整个列表作为单个数据发射
                        return Observable.<List<Category>>just(categoryList);
                    }
                })
                .map(new Func1<List<Category>, List<CategoryViewModel>>() {
                    @Override
                    public List<CategoryViewModel> call(List<Category> categoryList) {
                        return buildCategoryListViewModelList(categoryList);
                    }
                });
    }

    /**
     * 查询好友列表并进行数据同步
     */
    public Observable<List<FriendLastMessageViewModel>> queryFriendListAndSync() {
        return UserRepository.getInstance().queryFriendListAndSync()
                .flatMap(new Func1<List<User>, Observable<List<FriendLastMessageViewModel>>>() {
                    @Override
                    public Observable<List<FriendLastMessageViewModel>> call(List<User> userList) {
                        // A non-empty list is mapped user by user in order, and toList gathers the
                        // results into one emitted list. A null or empty list emits a single null
                        // instead of an empty list, so subscribers must handle null.
                        if (userList != null && !userList.isEmpty()) {
                            return Observable.from(userList).map(new Func1<User, FriendLastMessageViewModel>() {
                                @Override
                                public FriendLastMessageViewModel call(User user) {
                                    return buildMessageRecentViewModel(user);
                                }
                            }).toList();
                        }
                        return Observable.<List<FriendLastMessageViewModel>>just((List<FriendLastMessageViewModel>) null);
                    }
                });
    }

    /**
     * 查询本地的好友列表
     */
    public Observable<List<FriendLastMessageViewModel>> queryFriendListFromLocal() {
        return UserRepository.getInstance().queryFriendListFromLocal()
                .map(new Func1<List<User>, List<User>>() {
                    @Override
                    public List<User> call(List<User> userList) {
                        // Returning null here hands an empty result to the next flatMap, which
                        // turns it into a single null emission.
                        if (userList == null || userList.size() == 0) {
                            return null;
                        }
                        // Collects every user id so that UpdateUserManager can be asked for all of
                        // their work conditions in one call.
                        ArrayList<Long> userIdList = new ArrayList<Long>();
                        for (User user : userList) {
                            userIdList.add(user.realmGet$userId());
                        }
                        // The returned Observable is subscribed with no handlers, so its result is
                        // not used by this chain. The user list passes through unchanged.
                        UpdateUserManager.getInstance().getWorkConditions(false, userIdList).subscribe();
                        return userList;
                    }
                })
                .flatMap(new Func1<List<User>, Observable<List<FriendLastMessageViewModel>>>() {
                    @Override
                    public Observable<List<FriendLastMessageViewModel>> call(List<User> userList) {
                        // Same mapping as in queryFriendListAndSync: ordered view models for a
                        // non-empty list, and a single null otherwise.
                        if (userList != null && !userList.isEmpty()) {
                            return Observable.from(userList).map(new Func1<User, FriendLastMessageViewModel>() {
                                @Override
                                public FriendLastMessageViewModel call(User user) {
                                    return buildMessageRecentViewModel(user);
                                }
                            }).toList();
                        }
                        return Observable.<List<FriendLastMessageViewModel>>just((List<FriendLastMessageViewModel>) null);
                    }
                });
    }

    /**
     * 查询服务器的好友列表
     */
    public Observable<List<FriendLastMessageViewModel>> queryFriendListFromRemote() {
        return UserRepository.getInstance().queryFriendListFromRemote()
                .flatMap(new Func1<List<User>, Observable<List<FriendLastMessageViewModel>>>() {
                    @Override
                    public Observable<List<FriendLastMessageViewModel>> call(List<User> userList) {
                        // Remote users go through the same mapping; a null or empty server result
                        // becomes a single null emission.
                        if (userList != null && !userList.isEmpty()) {
                            return Observable.from(userList).map(new Func1<User, FriendLastMessageViewModel>() {
                                @Override
                                public FriendLastMessageViewModel call(User user) {
                                    return buildMessageRecentViewModel(user);
                                }
                            }).toList();
                        }
                        return Observable.<List<FriendLastMessageViewModel>>just((List<FriendLastMessageViewModel>) null);
                    }
                });
    }
}
