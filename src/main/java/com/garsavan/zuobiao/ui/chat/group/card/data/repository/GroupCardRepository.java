/*
 * Singleton that fetches group cards from the API and keeps a local Realm copy. Network reads turn
 * the response into a view model, save it to the database and emit it. Local reads query the
 * database and convert the stored entity back. queryGroupCardInfo chooses between the network and
 * local paths with its flag. The network paths replace a missing card with an empty view model,
 * while the local path emits null.
 */
package com.garsavan.zuobiao.ui.chat.group.card.data.repository;

import rx.Observable;
import rx.functions.Func1;

import com.garsavan.zuobiao.data.api.ApiFactory;
import com.garsavan.zuobiao.data.db.DatabaseFactory;
import com.garsavan.zuobiao.data.model.mapper.GroupMapper;
import com.garsavan.zuobiao.ui.chat.group.card.data.model.GroupCardData;
import com.garsavan.zuobiao.ui.chat.group.card.data.model.viewmodel.GroupCardDBModel;
import com.garsavan.zuobiao.ui.chat.group.card.data.model.viewmodel.GroupCardViewModel;

import java.util.List;

/**
 * 群名片
 */

public class GroupCardRepository {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private volatile static GroupCardRepository mInstance = null;
    private ApiFactory mApiFactory = new ApiFactory();
    private GroupMapper mGroupMapper = new GroupMapper();

    private GroupCardRepository() {
    }

    public static GroupCardRepository getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads from each creating one.
        if (mInstance == null) {
            synchronized (GroupCardRepository.class) {
                if (mInstance == null) {
                    mInstance = new GroupCardRepository();
                }
            }
        }
        return mInstance;
    }

    /**
     * 查询批量群名片信息
     */
    public Observable<GroupCardData> getGroupCardInfo(Long groupId, List<Long> userIds) {
        // Returns the raw response with no conversion or local save.
        return mApiFactory.getGroupCardInfo(groupId, userIds);
    }

    /**
     * 获取单个群名片信息
     */
    public Observable<GroupCardViewModel> getGroupCardInfoSole(Long userId, Long groupId) {
        // The mapper can itself return null on a failed conversion. That case is handled by the
        // flatMap below.
        return mApiFactory.getGroupCardInfoSole(userId, groupId)
                .map(new Func1<GroupCardData, GroupCardViewModel>() {
                    @Override
                    public GroupCardViewModel call(GroupCardData groupCard) {
                        if (groupCard != null) {
                            return new GroupCardMapper().convertToViewModel(groupCard);
                        }
                        return null;
                    }
                })
                .flatMap(new Func1<GroupCardViewModel, Observable<GroupCardViewModel>>() {
                    @Override
                    public Observable<GroupCardViewModel> call(GroupCardViewModel groupCard) {
                        if (groupCard != null) {
                            //保存到本地数据库
                            if (groupCard.cardId != 0) {
                                GroupCardDBModel groupCardDBModel = new GroupCardMapper()
                                        .convertToDBViewModel(groupCard);
                                // The save is started here but its result is ignored, and the card
                                // is emitted without waiting for it to finish.
                                insertOrUpdate(groupCardDBModel).subscribe();
                            }

                        } else {
                            // A null result becomes an empty model, so subscribers always get a
                            // value. Its cardId stays 0.
                            groupCard = new GroupCardViewModel();
                        }
                        return Observable.just(groupCard);
                    }
                });
    }

    /**
     * 保存或者修改群名片
     */
    public Observable<Boolean> insertOrUpdate(GroupCardDBModel groupCardDBModel) {
        // Delegates to the group card DAO, which uses the composite primary key.
        return DatabaseFactory.getGroupCardDao().insertOrUpdate(groupCardDBModel);
    }

    /**
     * 查询群名片信息
     */
    public Observable<GroupCardViewModel> queryGroupCardInfo(long userId, long groupId, boolean isUpdate) {
        // True fetches from the network and refreshes the cache. False reads only the local copy.
        if (isUpdate) {
            //网络获取
            return getGroupCardInfoSole(Long.valueOf(userId), Long.valueOf(groupId));
        } else {
            //本地获取
            return queryGroupCardFromLocal(userId, groupId);
        }
    }

    /**
     * 本地查询群名片
     */
    public Observable<GroupCardViewModel> queryGroupCardFromLocal(long userId, long groupId) {
        return DatabaseFactory.getGroupCardDao().queryGroupCardUserId(userId, groupId)
                .map(new Func1<GroupCardDBModel, GroupCardViewModel>() {
                    @Override
                    public GroupCardViewModel call(GroupCardDBModel groupCard) {
                        // A missing row or a row with cardId 0 yields null, unlike the network
                        // path, which yields an empty model.
                        if (groupCard != null && groupCard.realmGet$cardId() != 0) {
                            return new GroupCardMapper().convertToViewModel(groupCard);
                        }
                        return null;
                    }
                });
    }

    /**
     * 修改群名片
     */
    public Observable<GroupCardViewModel> updateGroupCard(GroupCardViewModel cardViewModel) {
        // Sends the edited card and maps the server's reply to a view model. The flatMap then
        // saves it locally and replaces a null result with an empty model.
        return mApiFactory.updateGroupCard(cardViewModel)
                .map(new Func1<GroupCardData, GroupCardViewModel>() {
                    @Override
                    public GroupCardViewModel call(GroupCardData groupCard) {
                        if (groupCard != null) {
                            GroupCardMapper mapper = new GroupCardMapper();
                            // The Observable returned by insertOrUpdate is not subscribed here.
                            // The save that is subscribed happens in the flatMap below.
                            insertOrUpdate(mapper.convertToDBModel(groupCard));

                            //返回群名片viewmodel
                            return mapper.convertToViewModel(groupCard);
                        }
                        return null;
                    }
                }).flatMap(new Func1<GroupCardViewModel, Observable<GroupCardViewModel>>() {
                    @Override
                    public Observable<GroupCardViewModel> call(GroupCardViewModel groupCard) {
                        if (groupCard != null) {
                            //保存到本地数据库
                            GroupCardDBModel groupCardDBModel = new GroupCardMapper()
                                    .convertToDBViewModel(groupCard);
                            // Saves the key copied from the mapped view model. That key was built
                            // from the server's reply in convertToViewModel.
                            insertOrUpdate(groupCardDBModel).subscribe();
                        } else {
                            // An empty model stands in for a missing reply, as in
                            // getGroupCardInfoSole.
                            groupCard = new GroupCardViewModel();
                        }
                        return Observable.just(groupCard);
                    }
                });
    }


}
