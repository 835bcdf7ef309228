/*
 * Fetches the GroupCardDBModel row for one group and user pair from Realm as an Observable. The
 * query runs in an OnSubscribeRealm subclass that takes its Realm from DatabaseHelper and is
 * subscribed on the io scheduler.
 */
package com.garsavan.zuobiao.data.db.dao;

import rx.Observable;
import rx.schedulers.Schedulers;

import com.garsavan.cubeware.rx.OnSubscribeRealm;
import com.garsavan.zuobiao.data.db.BaseDao;
import com.garsavan.zuobiao.data.db.DatabaseHelper;
import com.garsavan.zuobiao.ui.chat.group.card.data.model.viewmodel.GroupCardDBModel;

import io.realm.Realm;

public class GroupCardDao extends BaseDao<GroupCardDBModel > {

    public Observable<GroupCardDBModel> queryGroupCardUserId(final long groupId, final long userId){
        return Observable.create(new OnSubscribeRealm<GroupCardDBModel>(){

            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected GroupCardDBModel get(Realm realm) {
                // The two equalTo conditions are joined with AND, so a row must match both groupId
                // and userId. The first such row is copied out, or null is returned.
                GroupCardDBModel groupCardDBModel = realm.where(GroupCardDBModel.class)
                        .equalTo("groupId", groupId)
                        .equalTo("userId", userId)
                        .findFirst();
                if (groupCardDBModel != null) {
                    return realm.copyFromRealm(groupCardDBModel);
                }
                return null;
            }
        }).subscribeOn(Schedulers.io());
    }

}
