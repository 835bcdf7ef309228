/*
 * Reads and deletes Category rows in Realm. Each method wraps its work in an OnSubscribeRealm
 * whose createRealm takes the Realm from DatabaseHelper and whose get does the query, and
 * subscribeOn runs it on the io scheduler. Nothing runs until the returned Observable is
 * subscribed. Reads hand back copyFromRealm copies rather than managed objects, so results can be
 * used apart from the Realm that produced them.
 */
package com.garsavan.zuobiao.data.db.dao;

import rx.Observable;
import rx.schedulers.Schedulers;

import com.garsavan.cubeware.rx.OnSubscribeRealm;
import com.garsavan.zuobiao.data.db.BaseDao;
import com.garsavan.zuobiao.data.db.DatabaseHelper;
import com.garsavan.zuobiao.data.model.Category;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

public class CategoryDao extends BaseDao<Category> {

    public Observable<List<Category>> queryCategoryList(){
        return Observable.create(new OnSubscribeRealm<List<Category>>(){

            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<Category> get(Realm realm) {
                // Rows are sorted descending on isDefaultCategory, so rows with the higher value
                // of that field come first. No order among ties is set here.
                RealmResults<Category> categorys = realm.where(Category.class)
                        .findAllSorted("isDefaultCategory", Sort.DESCENDING);
                // An empty table yields null rather than an empty list, so subscribers must handle
                // null.
                if (categorys != null && !categorys.isEmpty()){
                    return realm.copyFromRealm(categorys);
                }
                return null;

            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<Category> queryCategoryById(final long categoryId){
        return Observable.create(new OnSubscribeRealm<Category>(){

            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Category get(Realm realm) {
                Category category = realm.where(Category.class)
                        .equalTo("categoryId",categoryId)
                        .findFirst();
                if (category != null){
                    return realm.copyFromRealm(category);
                }
                return null;

            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<Boolean> deleteById(final long categoryId){
        return Observable.create(new OnSubscribeRealm<Boolean>(){

            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                Category category = realm.where(Category.class)
                        .equalTo("categoryId",categoryId)
                        .findFirst();
                if (category != null){
                    // Realm only allows deleteFromRealm inside a write transaction, so the
                    // begin/commit pair wraps this one delete. An unknown id emits false and
                    // writes nothing.
                    realm.beginTransaction();
                    category.deleteFromRealm();
                    realm.commitTransaction();
                    return true;
                }
                return false;

            }
        }).subscribeOn(Schedulers.io());
    }
}
