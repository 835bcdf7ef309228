/*
 * Serves group files to the UI by combining server calls from ApiFactory with the local group file
 * DAO. GroupFileMapper converts between response, database and view models. Several server reads
 * are written to the database before they are emitted, and the paged list query then refreshes
 * download URLs in batches and reads the result back from the database. Methods return RxJava 1
 * Observables, so no request or database work starts until a caller subscribes. One shared
 * instance is reached through getInstance.
 */
package com.garsavan.zuobiao.ui.chat.group.file.data.repository;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func1;

import com.garsavan.zuobiao.data.api.ApiFactory;
import com.garsavan.zuobiao.data.db.DatabaseFactory;
import com.garsavan.zuobiao.ui.chat.group.file.data.model.db.GroupFileDBModel;
import com.garsavan.zuobiao.ui.chat.group.file.data.model.db.GroupFileTotalDBModel;
import com.garsavan.zuobiao.ui.chat.group.file.data.model.mapper.GroupFileMapper;
import com.garsavan.zuobiao.ui.chat.group.file.data.model.reponse.GroupFileData;
import com.garsavan.zuobiao.ui.chat.group.file.data.model.reponse.GroupFileListData;
import com.garsavan.zuobiao.ui.chat.group.file.data.model.reponse.GroupFileTotalData;
import com.garsavan.zuobiao.ui.chat.group.file.data.model.viewmodel.GroupFileListViewModel;
import com.garsavan.zuobiao.ui.chat.group.file.data.model.viewmodel.GroupFileViewModel;
import com.garsavan.zuobiao.utils.EmptyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 群聊文件仓库
 */

public class GroupFileRepository {

    /**
     * Created once in the private constructor and used by every server call of the single
     * repository instance.
     */
    private ApiFactory mApiFactory;

    /**
     * Holder class: INSTANCE is built only when getInstance first touches this class, and JVM
     * class initialization runs that only once.
     */
    private static class GroupFileHolder{
        private static final GroupFileRepository INSTANCE = new GroupFileRepository();
    }

    public static GroupFileRepository getInstance(){
        return GroupFileHolder.INSTANCE;
    }

    /**
     * Private so that getInstance is the only way to obtain the repository.
     */
    private GroupFileRepository() {
        mApiFactory = new ApiFactory();
    }

    //更新群组文件名称
    public Observable<GroupFileViewModel> updateGroupFileName(long groupId, String fileId, String newName){
        // Rename happens on the server only; nothing here writes the result to the database. The
        // method emits null when the response or its file is missing.
        return mApiFactory.updateGroupFileName(groupId, fileId, newName)
                .map(new Func1<GroupFileData, GroupFileViewModel>() {
                    @Override
                    public GroupFileViewModel call(GroupFileData data) {
                        return (data != null && data.file != null) ? GroupFileMapper.convertToViewModel(data.file) : null;
                    }
                });
    }

    //删除群组文件
    public Observable<Boolean> deleteGroupFile(long groupId, final List<String> fileIds){
        // The server delete runs first, and the DAO removes the same ids locally only after it
        // emits; the response body is ignored. A server error ends the chain before any local
        // delete.
        return mApiFactory.deleteGroupFile(groupId, fileIds)
                .flatMap(new Func1<GroupFileListData, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(GroupFileListData data) {
                        return DatabaseFactory.getGroupFileDao().deleteGroupFile(fileIds);
                    }
                });
    }

    //数据库是否含有该群组文件
    public Observable<Boolean> containsGroupFile(String fileId){
        return DatabaseFactory.getGroupFileDao().containsGroupFile(fileId);
    }

    //创建群组文件
    public Observable<GroupFileViewModel> createGroupFile(final GroupFileViewModel model){
        // Registers an uploaded file with the server, passing null for one argument. It then
        // stores the returned record locally and emits it.
        return mApiFactory.createGroupFile(model.groupId, model.fileKey, model.fileName, model.fileSize, null, model.md5, model.sn)
                .map(new Func1<GroupFileData, GroupFileViewModel>() {
                    @Override
                    public GroupFileViewModel call(GroupFileData data) {
                        return (data != null && data.file != null) ? GroupFileMapper.convertToViewModel(data.file) : null;
                    }
                })
                .flatMap(new Func1<GroupFileViewModel, Observable<GroupFileViewModel>>() {
                    @Override
                    public Observable<GroupFileViewModel> call(final GroupFileViewModel groupFileViewModel) {
                        // A null from the map step means the server sent no file; that case
                        // becomes an error instead of an emitted null.
                        if (groupFileViewModel != null) {
                            // keep the local path of the uploaded file
                            groupFileViewModel.path = model.path;
                            // The emitted model is the server copy plus the caller's path, written
                            // to the database first; the DAO's Boolean is discarded.
                            return DatabaseFactory.getGroupFileDao().insertOrUpdate(GroupFileMapper.convertToDBModel(groupFileViewModel))
                                    .map(new Func1<Boolean, GroupFileViewModel>() {
                                        @Override
                                        public GroupFileViewModel call(Boolean aBoolean) {
                                            return groupFileViewModel;
                                        }
                                    });
                        }
                        return Observable.error(new IllegalStateException("create group file returned no file"));
                    }
                });
    }

    //移动群组文件
    public Observable<GroupFileViewModel> moveGroupFile(long groupId, String fileId, String destFileId){
        // Move happens on the server only; it emits null when the response or its file is missing
        // and stores nothing locally.
        return mApiFactory.moveGroupFile(groupId, fileId, destFileId)
                .map(new Func1<GroupFileData, GroupFileViewModel>() {
                    @Override
                    public GroupFileViewModel call(GroupFileData data) {
                        return (data != null && data.file != null) ? GroupFileMapper.convertToViewModel(data.file) : null;
                    }
                });
    }

    //群组文件列表
    public Observable<GroupFileListViewModel> queryGroupFileList(final long groupId, String lastId, final int count){
        // Ids of the fetched page: filled by the second step and read by the third, so the steps
        // must keep this order.
        final List<String> fileIds = new ArrayList<>();
        // Three chained steps: store the server page locally, refresh download URLs for its ids,
        // then read those rows back from the database. The URL update and the final read rely on
        // the rows written in the first step.
        return mApiFactory.queryGroupFileList(groupId, lastId, count)
                .flatMap(new Func1<GroupFileListData, Observable<GroupFileListData>>() {
                    @Override
                    public Observable<GroupFileListData> call(final GroupFileListData groupFileListData) {
                        // A null or empty page skips the database write and passes through
                        // unchanged.
                        return (groupFileListData != null && EmptyUtil.isNotEmpty(groupFileListData.files)) ?
                                DatabaseFactory.getGroupFileDao().insertOrUpdate(GroupFileMapper.convertToDBModelList(groupFileListData))
                                        .flatMap(new Func1<Boolean, Observable<GroupFileListData>>() {
                                            @Override
                                            public Observable<GroupFileListData> call(Boolean aBoolean) {
                                                return Observable.just(groupFileListData);
                                            }
                                        }) : Observable.just(groupFileListData);
                    }
                })
                .flatMap(new Func1<GroupFileListData, Observable<GroupFileListData>>() {
                    @Override
                    public Observable<GroupFileListData> call(final GroupFileListData groupFileListData) {
                        // With no files, fileIds stays empty, the URL refresh is skipped, and the
                        // final read runs with an empty id list.
                        if (groupFileListData != null && EmptyUtil.isNotEmpty(groupFileListData.files)) {
                            for (GroupFileData.GroupFile file : groupFileListData.files) {
                                fileIds.add(file.fileId);
                            }
                            // Batches of 20 ids per request: a page of 45 ids becomes requests for
                            // 20, 20 and 5. The refreshed list is discarded, because only its
                            // database update matters here.
                            return queryGroupFileUrlList(groupId, fileIds, 20)
                                    .flatMap(new Func1<List<GroupFileViewModel>, Observable<GroupFileListData>>() {
                                        @Override
                                        public Observable<GroupFileListData> call(List<GroupFileViewModel> groupFileViewModels) {
                                            return Observable.just(groupFileListData);
                                        }
                                    });
                        } else {
                            return Observable.just(groupFileListData);
                        }
                    }
                })
                .flatMap(new Func1<GroupFileListData, Observable<GroupFileListViewModel>>() {
                    @Override
                    public Observable<GroupFileListViewModel> call(GroupFileListData groupFile) {
                        // The result is read from the database after the URL step has completed,
                        // not taken from the response. Only files is set, so total, nextId and
                        // lastId keep their defaults, and a null database result leaves files
                        // null.
                        return DatabaseFactory.getGroupFileDao().queryGroupFileList(fileIds)
                                .map(new Func1<List<GroupFileDBModel>, GroupFileListViewModel>() {
                                    @Override
                                    public GroupFileListViewModel call(List<GroupFileDBModel> list) {
                                        GroupFileListViewModel model = new GroupFileListViewModel();
                                        if (list != null) {
                                            model.files = GroupFileMapper.convertToViewModelList(list);
                                        }
                                        return model;
                                    }
                                });
                    }
                });
    }

    /**
     * 查询群组本地文件列表
     */
    public Observable<List<GroupFileViewModel>> queryLocalFile(long groupId) {
        // Reads every stored file of the group; a null result becomes an empty list, so callers
        // never receive null.
        return DatabaseFactory.getGroupFileDao().queryGroupFileList(groupId)
                .doOnNext(new Action1<List<GroupFileDBModel>>() {
                    @Override
                    public void call(List<GroupFileDBModel> fileDBModels) {
                    }
                })
                .map(new Func1<List<GroupFileDBModel>, List<GroupFileViewModel>>() {
                    @Override
                    public List<GroupFileViewModel> call(List<GroupFileDBModel> fileDBModels) {
                        if (fileDBModels != null) {
                            return GroupFileMapper.convertToViewModelList(fileDBModels);
                        }
                        return new ArrayList<>();
                    }
                });
    }

    //本地查询群组文件信息
    public Observable<List<GroupFileViewModel>> queryLocalFile(List<String> fileIds){
        // Looks up stored rows by id; a null result maps to an empty list.
        return DatabaseFactory.getGroupFileDao().queryGroupFileList(fileIds)
                .map(new Func1<List<GroupFileDBModel>, List<GroupFileViewModel>>() {
                    @Override
                    public List<GroupFileViewModel> call(List<GroupFileDBModel> groupFileDBModels) {
                        return groupFileDBModels != null ? GroupFileMapper.convertToViewModelList(groupFileDBModels) : new ArrayList<GroupFileViewModel>();
                    }
                });
    }

    /**
     * 更新本地文件
     *
     * @param list
     * @return
     */
    public Observable<Boolean> updateLocalFile(List<GroupFileViewModel> list) {
        // Null or empty input emits false without touching the database.
        if (list != null && !list.isEmpty()) {
            return DatabaseFactory.getGroupFileDao().insertOrUpdate(GroupFileMapper.convertToDBModelList(list));
        } else {
            return Observable.just(false);
        }
    }

    //查询数据库里需要更新下载直连地址的文件
    public Observable<List<String>> queryNeedUpdateUrl(long updateTime){
        return DatabaseFactory.getGroupFileDao().queryNeedUpdateUrl(updateTime);
    }

    //群组文件ids获取文件列表
    public Observable<GroupFileListViewModel> queryGroupFileListByIds(final long groupId, List<String> fileIds){
        // Fetches files by id, stores them locally when any came back, then builds a list model
        // carrying files, total and nextId.
        return mApiFactory.queryGroupFileListByIds(groupId, fileIds)
                .flatMap(new Func1<GroupFileListData, Observable<GroupFileListData>>() {
                    @Override
                    public Observable<GroupFileListData> call(final GroupFileListData groupFileListData) {
                        return (groupFileListData != null && EmptyUtil.isNotEmpty(groupFileListData.files)) ?
                                DatabaseFactory.getGroupFileDao().insertOrUpdate(GroupFileMapper.convertToDBModelList(groupFileListData))
                                        .flatMap(new Func1<Boolean, Observable<GroupFileListData>>() {
                                            @Override
                                            public Observable<GroupFileListData> call(Boolean aBoolean) {
                                                return Observable.just(groupFileListData);
                                            }
                                        }) : Observable.just(groupFileListData);
                    }
                })
                .map(new Func1<GroupFileListData, GroupFileListViewModel>() {
                    @Override
                    public GroupFileListViewModel call(GroupFileListData data) {
                        // Stays null when the response or its files is null. A non-null but empty
                        // files list still yields a model holding an empty list.
                        GroupFileListViewModel model = null;
                        if (data != null && data.files != null) {
                            model = new GroupFileListViewModel();
                            model.files = GroupFileMapper.convertToViewModelList(data);
                            model.total = data.total;
                            model.nextId = data.nextId;
                        }
                        return model;
                    }
                });
    }

    //获取文件详情
    public Observable<GroupFileViewModel> queryGroupFileListById(long id, String fileId){
        // Detail for a single file from the server, emitted as a view model or null; nothing is
        // stored locally.
        return mApiFactory.queryGroupFileListById(id, fileId)
                .map(new Func1<GroupFileData, GroupFileViewModel>() {
                    @Override
                    public GroupFileViewModel call(GroupFileData data) {
                        return (data != null && data.file != null) ? GroupFileMapper.convertToViewModel(data.file) : null;
                    }
                });
    }

    /**
     * 更新群组文件下载直连地址
     *
     * @param groupId
     * @param fileIds
     * @param limit   每次分页条数
     * @return
     */
    public Observable<List<GroupFileViewModel>> queryGroupFileUrlList(long groupId, List<String> fileIds, int limit) {
        // Requests URLs page by page through pageQueryFileUrlList and gathers every page into one
        // list. It writes those URLs to the database when the list is non-empty, then emits the
        // list.
        return pageQueryFileUrlList(groupId, fileIds, limit)
                .collect(new Func0<List<GroupFileViewModel>>() {
                    @Override
                    public List<GroupFileViewModel> call() {
                        return new ArrayList<>();
                    }
                }, new Action2<List<GroupFileViewModel>, GroupFileListData>() {
                    @Override
                    public void call(List<GroupFileViewModel> list, GroupFileListData data) {
                        list.addAll(GroupFileMapper.convertToViewModelList(data));
                    }
                })
                .flatMap(new Func1<List<GroupFileViewModel>, Observable<List<GroupFileViewModel>>>() {
                    @Override
                    public Observable<List<GroupFileViewModel>> call(final List<GroupFileViewModel> fileViewModels) {
                        // An empty result skips the DAO and emits the empty list as it is.
                        if (EmptyUtil.isNotEmpty(fileViewModels)) {
                            return DatabaseFactory.getGroupFileDao()
                                    .updateGroupFileUrl(GroupFileMapper.convertToDBModelList(fileViewModels))
                                    .flatMap(new Func1<Boolean, Observable<List<GroupFileViewModel>>>() {
                                        @Override
                                        public Observable<List<GroupFileViewModel>> call(Boolean aBoolean) {
                                            return Observable.just(fileViewModels);
                                        }
                                    });
                        } else {
                            return Observable.just(fileViewModels);
                        }
                    }
                });
    }

    /**
     * 分页查询，避免查询超过最大参数个数
     *
     * @param groupId
     * @param fileIds
     * @param limit   每次分页条数
     * @return
     */
    public Observable<GroupFileListData> pageQueryFileUrlList(final long groupId, final List<String> fileIds, final int limit) {
        // Splits fileIds into the first limit ids and a residue; the residue is handled by a
        // recursive call chained after this page. limit is expected to be positive so that the
        // residue shrinks on each call.
        List<String> subFileIds = new ArrayList<>();
        final List<String> finalResidueFileIds = new ArrayList<>();
        final List<String> finalSubFileIds;
        if (fileIds != null) {
            // With 45 ids and limit 20, this call sends ids 0 to 19 and keeps 25. The next call
            // sends 20 of those and keeps 5, and the third sends 5, keeps none and ends the chain.
            if (fileIds.size() > limit) {
                subFileIds.addAll(fileIds.subList(0, limit));
                finalResidueFileIds.addAll(fileIds.subList(limit, fileIds.size()));
            } else {
                // Fits in one request: the caller's own list is sent and the residue stays empty,
                // so there is no recursion.
                subFileIds = fileIds;
            }
            finalSubFileIds = subFileIds;
            return mApiFactory.queryGroupFileUrlList(groupId, subFileIds)
                    .filter(new Func1<GroupFileListData, Boolean>() {
                        @Override
                        public Boolean call(GroupFileListData data) {
                            return data != null;
                        }
                    })
                    .concatMap(new Func1<GroupFileListData, Observable<? extends GroupFileListData>>() {
                        @Override
                        public Observable<? extends GroupFileListData> call(GroupFileListData data) {
                            // A response without files contributes no item, but the remaining
                            // pages are still requested.
                            Observable<GroupFileListData> page = data.files != null ? Observable.just(data) : Observable.<GroupFileListData>empty();
                            return !finalResidueFileIds.isEmpty() && finalSubFileIds.size() != fileIds.size() ?
                                    page.concatWith(
                                            pageQueryFileUrlList(groupId, finalResidueFileIds, limit))
                                    : page;
                        }
                    });
        }
        return null;
    }

    //获取服务器群组文件列表
    public Observable<List<GroupFileViewModel>> queryGroupFileTimeStampList(long groupId){
        // Server list of the group's files, sorted by updateTime from largest to smallest; emits
        // null when the response or its files is null, and stores nothing.
        return mApiFactory.queryGroupFileTimeStampList(groupId)
                .map(new Func1<GroupFileListData, List<GroupFileViewModel>>() {
                    @Override
                    public List<GroupFileViewModel> call(GroupFileListData data) {
                        List<GroupFileViewModel> list = null;
                        if (data != null && data.files != null) {
                            list = GroupFileMapper.convertToViewModelList(data);
                            Collections.sort(list, new Comparator<GroupFileViewModel>() {
                                @Override
                                public int compare(GroupFileViewModel o1, GroupFileViewModel o2) {
                                    // Arguments are reversed for descending order: updateTime
                                    // values 100, 300, 200 sort to 300, 200, 100.
                                    return Long.compare(o2.updateTime, o1.updateTime);
                                }
                            });
                        }
                        return list;
                    }
                });
    }

    /**
     * 获取群文件情况
     *
     * @groupId 组id
     */
    public Observable<GroupFileTotalDBModel> queryGroupFileTotal(final long groupId,boolean isServer){
        // isServer picks the source: true fetches from the server and stores the summary before
        // emitting it; false reads the stored summary only.
        if(isServer){
            return mApiFactory.queryGroupFileTotal(groupId)
                    .flatMap(new Func1<GroupFileTotalData, Observable<GroupFileTotalDBModel>>() {
                        @Override
                        public Observable<GroupFileTotalDBModel> call(GroupFileTotalData data) {
                            if(data != null && data.total != null){
                                // The model emitted is the one just stored, sent on after
                                // insertGroupFileTotal emits; that Boolean is ignored.
                                final GroupFileTotalDBModel totalDBModel = GroupFileMapper.convertToDBModel(data);
                                return DatabaseFactory.getGroupFileDao().insertGroupFileTotal(totalDBModel).flatMap(new Func1<Boolean, Observable<GroupFileTotalDBModel>>() {
                                    @Override
                                    public Observable<GroupFileTotalDBModel> call(Boolean aBoolean) {
                                        return Observable.just(totalDBModel);
                                    }
                                });
                            }
                            return null;
                        }
                    });
        }else{
            return DatabaseFactory.getGroupFileDao().queryGroupFileTotal(groupId);
        }
    }

    /**
     * 是否是最新
     */
    public Observable<Boolean> queryGroupFileIsNewest(final long groupId, boolean isServer){
        // Loads the summary from the server or the database according to isServer, then the newest
        // timestamp among the group's local files.
        return queryGroupFileTotal(groupId, isServer).flatMap(new Func1<GroupFileTotalDBModel, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(final GroupFileTotalDBModel groupFileTotalDBModel) {
                return DatabaseFactory.getGroupFileDao().queryGroupFileMaxTimestamp(groupId).map(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long aLong) {
                        // True only when the summary's maxUpdateTime is later than the local
                        // maximum and fileCount is positive. For example, 500 against 400 with 3
                        // files gives true, while 500 against 500 gives false.
                        return (groupFileTotalDBModel.realmGet$maxUpdateTime() > aLong) && (groupFileTotalDBModel.realmGet$fileCount() > 0);
                    }
                });
            }
        });
    }

    // 队列 正在上传中的列表
    public Observable<List<GroupFileViewModel>> queryUploadingList(long groupId) {
        // Unlike queryLocalFile, an empty or null result emits null rather than an empty list.
        return DatabaseFactory.getGroupFileDao().queryUploadFileList(groupId)
                .map(new Func1<List<GroupFileDBModel>, List<GroupFileViewModel>>() {
                    @Override
                    public List<GroupFileViewModel> call(List<GroupFileDBModel> groupFileDBModels) {
                        return EmptyUtil.isNotEmpty(groupFileDBModels) ? GroupFileMapper.convertToViewModelList(groupFileDBModels) : null;
                    }
                });
    }

    // 查询群组数据库文件 通过groupId fileKey
    public Observable<List<GroupFileViewModel> > queryGroupFileByKey(long groupId, String fileKey) {
        // Follows the same null-on-empty rule; several rows can share one key, so a list is
        // emitted.
        return DatabaseFactory.getGroupFileDao().queryGroupFileByKey(groupId,fileKey)
                .map(new Func1<List<GroupFileDBModel>, List<GroupFileViewModel> >() {
                    @Override
                    public List<GroupFileViewModel> call(List<GroupFileDBModel> list) {
                        return EmptyUtil.isNotEmpty(list) ? GroupFileMapper.convertToViewModelList(list) : null;
                    }
                });
    }

    //删除上传文件
    public Observable<Boolean> deleteUploadFile(long groupId) {
        return DatabaseFactory.getGroupFileDao().deleteUploadFile(groupId);
    }
}
