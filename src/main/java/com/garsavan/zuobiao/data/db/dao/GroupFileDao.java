/*
 * Reads and writes group file records and group file totals in Realm, each method wrapping its
 * work in a lazy Observable that does nothing until subscribed and then runs on the RxJava io
 * scheduler. Every Observable here gives OnSubscribeRealm the same two callbacks: createRealm
 * obtains a Realm from DatabaseHelper, and get runs the query or write on it. Reads emit detached
 * copies from copyFromRealm, so results stay usable after the Realm is closed, and the model-list
 * reads emit null rather than an empty list when nothing matches. Writes run between
 * beginTransaction and commitTransaction. Uploads are stored in the same table with isUploadFile
 * set: the groupId queries on GroupFileDBModel leave them out, except queryUploadFileList, which
 * returns only them.
 */
package com.garsavan.zuobiao.data.db.dao;

import android.text.TextUtils;

import rx.Observable;
import rx.schedulers.Schedulers;

import com.garsavan.cubeware.rx.OnSubscribeRealm;
import com.garsavan.zuobiao.data.db.BaseDao;
import com.garsavan.zuobiao.data.db.DatabaseHelper;
import com.garsavan.zuobiao.ui.chat.group.file.data.model.db.GroupFileDBModel;
import com.garsavan.zuobiao.ui.chat.group.file.data.model.db.GroupFileTotalDBModel;
import com.garsavan.zuobiao.utils.AppUtil;
import com.garsavan.zuobiao.utils.EmptyUtil;
import com.garsavan.zuobiao.utils.FileUtils;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Declares no fields of its own, and each call opens its own Realm through DatabaseHelper, so
 * calls do not depend on one another's order.
 */
public class GroupFileDao extends BaseDao<GroupFileDBModel> {

    /**
     * 批量查询群文件(通过fileId)
     */
    public Observable<List<GroupFileDBModel>> queryGroupFileList(final List<String> fileIds) {
        return Observable.create(new OnSubscribeRealm<List<GroupFileDBModel>>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<GroupFileDBModel> get(Realm realm) {
                // The array is sized to the list, so toArray fills it and returns it. No groupId
                // or isUploadFile filter is applied, so rows from any group, and upload rows, can
                // match.
                String[] names = new String[fileIds.size()];

                RealmResults<GroupFileDBModel> fileList = realm.where(GroupFileDBModel.class)
                        .in("fileId", fileIds.toArray(names))
                        .findAllSorted("updateTime", Sort.DESCENDING);
                if (fileList != null && !fileList.isEmpty()) {
                    return realm.copyFromRealm(fileList);
                }
                return null;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Lists the group's files newest first, leaving out rows flagged as uploads.
     */
    public Observable<List<GroupFileDBModel>> queryGroupFileList(final long groupId) {
        return Observable.create(new OnSubscribeRealm<List<GroupFileDBModel>>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<GroupFileDBModel> get(Realm realm) {
                RealmResults<GroupFileDBModel> fileList = realm.where(GroupFileDBModel.class)
                        .equalTo("groupId", groupId)
                        .notEqualTo("isUploadFile", true)
                        .findAllSorted("updateTime", Sort.DESCENDING);
                if (fileList != null && !fileList.isEmpty()) {
                    return realm.copyFromRealm(fileList);
                }
                return null;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Counterpart of queryGroupFileList(long): it keeps only the group's rows flagged
     * isUploadFile, newest first. The two queries never return the same row.
     */
    public Observable<List<GroupFileDBModel>> queryUploadFileList(final long groupId) {
        return Observable.create(new OnSubscribeRealm<List<GroupFileDBModel>>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<GroupFileDBModel> get(Realm realm) {
                RealmResults<GroupFileDBModel> fileList = realm.where(GroupFileDBModel.class)
                        .equalTo("groupId", groupId)
                        .equalTo("isUploadFile", true)
                        .findAllSorted("updateTime", Sort.DESCENDING);
                if (fileList != null && !fileList.isEmpty()) {
                    return realm.copyFromRealm(fileList);
                }
                return null;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Emits a detached copy of the first totals row for the group, or null when none is stored.
     */
    public Observable<GroupFileTotalDBModel> queryGroupFileTotal(final long groupId) {
        return Observable.create(new OnSubscribeRealm<GroupFileTotalDBModel>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected GroupFileTotalDBModel get(Realm realm) {
                GroupFileTotalDBModel fileTotal = realm.where(GroupFileTotalDBModel.class)
                        .equalTo("groupId", groupId)
                        .findFirst();

                if (fileTotal != null) {
                    fileTotal = realm.copyFromRealm(fileTotal);
                }
                return fileTotal;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Emits the largest updateTime among the group's non-upload files; for example, rows updated
     * at 1000 and 2500 give 2500. With no such rows it emits 0, and the empty check keeps max()
     * from being unboxed on an empty result.
     */
    public Observable<Long> queryGroupFileMaxTimestamp(final long groupId) {
        return Observable.create(new OnSubscribeRealm<Long>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Long get(Realm realm) {
                RealmResults<GroupFileDBModel> fileList = realm.where(GroupFileDBModel.class)
                        .equalTo("groupId", groupId)
                        .notEqualTo("isUploadFile", true)
                        .findAll();

                if (fileList != null && !fileList.isEmpty()) {
                    return fileList.max("updateTime").longValue();
                }
                return 0L;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Emits the highest postfixNum among all rows with exactly this fileName, in any group and
     * including uploads; for example, rows with 0, 1 and 3 give 3. An unused name also gives 0, so
     * a caller cannot tell it apart from a name stored only with postfix 0.
     */
    public Observable<Integer> queryGroupFileMaxPostfix(final String fileName) {
        return Observable.create(new OnSubscribeRealm<Integer>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Integer get(Realm realm) {
                RealmResults<GroupFileDBModel> fileList = realm.where(GroupFileDBModel.class)
                        .equalTo("fileName", fileName)
                        .findAll();
                if (fileList != null && !fileList.isEmpty()) {
                    return fileList.max("postfixNum").intValue();
                }

                return 0;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * insertOrUpdate leaves the passed model unmanaged, so the caller keeps an ordinary object
     * after the commit. The method emits true once the transaction is committed.
     */
    public Observable<Boolean> insertGroupFileTotal(final GroupFileTotalDBModel totalDBModel) {
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                realm.beginTransaction();
                realm.insertOrUpdate(totalDBModel);
                realm.commitTransaction();
                return true;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Collects the fileIds of the group's non-upload files whose link must be fetched again. It
     * emits an empty list, not null, when there are none.
     */
    public Observable<List<String>> queryNeedUpdateUrl(final long groupId) {
        return Observable.create(new OnSubscribeRealm<List<String>>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<String> get(Realm realm) {
                List<String> fileIds = new ArrayList<>();
                RealmResults<GroupFileDBModel> fileList = realm.where(GroupFileDBModel.class)
                        .equalTo("groupId", groupId)
                        .notEqualTo("isUploadFile", true)
                        .findAll();
                if (fileList != null && !fileList.isEmpty()) {
                    // One timestamp is taken before the loop so every row is compared against the
                    // same moment. Since expires is compared with System.currentTimeMillis, it is
                    // read as epoch milliseconds.
                    long currentTime = System.currentTimeMillis();
                    // URL 为空或已过期的文件需要重新获取
                    for (GroupFileDBModel fileDBModel : fileList) {
                        // With currentTime 5000: a url whose expires is 4000 is listed, a url
                        // whose expires is 6000 is skipped, and an empty or null url is listed
                        // whatever its expires value.
                        if (!TextUtils.isEmpty(fileDBModel.realmGet$url())) {
                            if (fileDBModel.realmGet$expires() < currentTime) {
                                fileIds.add(fileDBModel.realmGet$fileId());
                            }
                        } else {
                            fileIds.add(fileDBModel.realmGet$fileId());
                        }
                    }
                }
                return fileIds;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * For a null list the method returns null instead of an Observable, so callers must check the
     * return before subscribing.
     */
    public Observable<Boolean> updateGroupFileUrl(final List<GroupFileDBModel> files) {
        if (files == null) {
            return null;
        }
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                // Indexes the incoming models by fileId; if two share an id, the later one in the
                // list wins.
                Map<String, GroupFileDBModel> fileIdList = new HashMap<>();
                for (GroupFileDBModel fileDBModel : files) {
                    fileIdList.put(fileDBModel.realmGet$fileId(), fileDBModel);
                }

                String[] names = new String[fileIdList.keySet().size()];

                // Only ids already stored are updated; an incoming model with no stored row is
                // ignored, not inserted.
                RealmResults<GroupFileDBModel> fileDBModels = realm.where(GroupFileDBModel.class)
                        .in("fileId", fileIdList.keySet().toArray(names))
                        .findAll();
                if (fileDBModels != null) {
                    realm.beginTransaction();
                    for (GroupFileDBModel groupFileDBModel : fileDBModels) {
                        // The lookup always finds a model, because every row here was selected by
                        // a key of this map. Only fileName, fileSize, expires, url and thumbUrl
                        // are copied, so path, postfixNum and the other stored fields keep their
                        // values.
                        GroupFileDBModel fileDBModel = fileIdList.get(groupFileDBModel.realmGet$fileId());
                        groupFileDBModel.realmSet$fileName(fileDBModel.realmGet$fileName());
                        groupFileDBModel.realmSet$fileSize(fileDBModel.realmGet$fileSize());
                        groupFileDBModel.realmSet$expires(fileDBModel.realmGet$expires());
                        groupFileDBModel.realmSet$url(fileDBModel.realmGet$url());
                        groupFileDBModel.realmSet$thumbUrl(fileDBModel.realmGet$thumbUrl());
                    }
                    realm.insertOrUpdate(fileDBModels);
                    realm.commitTransaction();
                    return true;
                }
                return false;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Emits true if any row has this fileId, whatever its group and whether or not it is an
     * upload.
     */
    public Observable<Boolean> containsGroupFile(final String fileId) {
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                RealmResults<GroupFileDBModel> fileList = realm.where(GroupFileDBModel.class)
                        .equalTo("fileId", fileId)
                        .findAll();
                if (fileList != null && !fileList.isEmpty()) {
                    return true;
                }
                return false;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Removes every row whose fileId is in the list in one transaction; files on disk are
     * untouched. It emits true whenever the query yields a result set, including an empty one, so
     * true does not prove anything was deleted.
     */
    public Observable<Boolean> deleteGroupFile(final List<String> fileIds) {
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                String[] names = new String[fileIds.size()];

                RealmResults<GroupFileDBModel> fileList = realm.where(GroupFileDBModel.class)
                        .in("fileId", fileIds.toArray(names))
                        .findAll();
                if (fileList != null) {
                    realm.beginTransaction();
                    fileList.deleteAllFromRealm();
                    realm.commitTransaction();
                    return true;
                }
                return false;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Unlike deleteGroupFile, this keeps the rows and only drops their local copies, clearing path
     * and resetting postfixNum for each matched row.
     */
    public Observable<Boolean> deleteLocalFile(final List<String> fileIds) {
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                String[] names = new String[fileIds.size()];

                RealmResults<GroupFileDBModel> fileList = realm.where(GroupFileDBModel.class)
                        .in("fileId", fileIds.toArray(names))
                        .findAll();
                if (fileList != null) {
                    realm.beginTransaction();
                    for (GroupFileDBModel groupFileDBModel : fileList) {
                        // Only files under AppUtil.ABSOLUTE_PATH_APP_FILE are removed from disk. A
                        // path elsewhere is still cleared from the row, but the file itself stays
                        // in place.
                        if (EmptyUtil.isNotEmpty(groupFileDBModel.realmGet$path()) && groupFileDBModel.realmGet$path().startsWith(AppUtil.ABSOLUTE_PATH_APP_FILE)) {
                            FileUtils.deleteFile(groupFileDBModel.realmGet$path());
                        }
                        groupFileDBModel.realmSet$path(null);
                        // Resetting postfixNum to 0 lowers what queryGroupFileMaxPostfix returns
                        // for this file name.
                        groupFileDBModel.realmSet$postfixNum(0);
                    }
                    realm.insertOrUpdate(fileList);
                    realm.commitTransaction();
                    return true;
                }
                return false;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Deletes the first row whose sn matches and emits false when no row has that sn.
     */
    public Observable<Boolean> deleteUploadFile(final long sn) {
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                GroupFileDBModel fileDBModel = realm.where(GroupFileDBModel.class)
                        .equalTo("sn", sn)
                        .findFirst();
                if (fileDBModel != null) {
                    realm.beginTransaction();
                    fileDBModel.deleteFromRealm();
                    realm.commitTransaction();
                    return true;
                }
                return false;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Searches the group's non-upload files whose fileName or uploader contains key, ignoring
     * case, newest first. For example, key "rep" matches a fileName "Report.pdf" or an uploader
     * value containing "REP".
     */
    public Observable<List<GroupFileDBModel>> queryGroupFileByKey(final long groupId, final String key) {
        return Observable.create(new OnSubscribeRealm<List<GroupFileDBModel>>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            // Each side of or() repeats the groupId and upload conditions so both alternatives
            // stay limited to this group's non-upload rows; only the key filter differs between
            // them.
            @Override
            protected List<GroupFileDBModel> get(Realm realm) {
                // 文件名或上传者包含关键字
                RealmResults<GroupFileDBModel> fileList = realm.where(GroupFileDBModel.class)
                        .equalTo("groupId", groupId)
                        .notEqualTo("isUploadFile", true)
                        .contains("fileName", key, Case.INSENSITIVE)
                        .or()
                        .equalTo("groupId", groupId)
                        .notEqualTo("isUploadFile", true)
                        .contains("uploader", key, Case.INSENSITIVE)
                        .findAllSorted("updateTime", Sort.DESCENDING);
                if (fileList != null && !fileList.isEmpty()) {
                    return realm.copyFromRealm(fileList);
                }
                return null;
            }
        }).subscribeOn(Schedulers.io());
    }
}
