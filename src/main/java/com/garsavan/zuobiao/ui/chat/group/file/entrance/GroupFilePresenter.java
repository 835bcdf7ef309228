/*
 * Presents a group's file list to a view through RxJava chains over the group-file repository and
 * DAO, delivering each result, or a failure message, to the view. Every public method builds one
 * chain, hands its subscription to the base presenter through addSubscribe, and calls back into
 * mView only while it is non-null. The previous-page query is the involved path: it reads the
 * local file table first, and when the device is online and a local-only read was not asked for,
 * it reconciles local rows with the server's timestamp list by deleting, refreshing and fetching
 * entries, then re-reads the local table for display. Next-page, create, delete, upload-list,
 * keyword search and local update are single calls whose result is forwarded to a matching view
 * callback.
 */
package com.garsavan.zuobiao.ui.chat.group.file.entrance;

import android.content.Context;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.Observable;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.db.DatabaseFactory;
import com.garsavan.zuobiao.ui.chat.group.file.data.model.viewmodel.GroupFileListViewModel;
import com.garsavan.zuobiao.ui.chat.group.file.data.model.viewmodel.GroupFileViewModel;
import com.garsavan.zuobiao.ui.chat.group.file.data.repository.GroupFileRepository;
import com.garsavan.zuobiao.utils.EmptyUtil;
import com.garsavan.zuobiao.utils.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupFilePresenter extends GroupFileContract.Presenter {

    /**
     * Passes the context and view straight to the base presenter; this class declares no fields,
     * so it keeps no state of its own between calls.
     */
    public GroupFilePresenter(Context context, GroupFileContract.View view) {
        super(context, view);
    }

    /**
     * Loads the list shown when paging back. With justQueryLocal true it only wraps the current
     * local rows; otherwise it syncs with the server when the network is up and falls back to the
     * local rows when it is not.
     */
    @Override
    public void queryPreviousPage(final long groupId, final int count, final boolean justQueryLocal) {
        // The loading indicator is shown only for a possible sync, and _onNext hides it under the
        // same condition, so local-only reads never toggle it on success.
        if (mView != null && !justQueryLocal) {
            mView.showLoading();
        }
        // The local table is read first on every path, but when a sync runs these rows are not
        // used, because the sync reads the local table again after changing it.
        super.addSubscribe(GroupFileRepository.getInstance().queryLocalFile(groupId)
                .flatMap(new Func1<List<GroupFileViewModel>, Observable<GroupFileListViewModel>>() {
                    @Override
                    public Observable<GroupFileListViewModel> call(List<GroupFileViewModel> files) {
                        Observable<GroupFileListViewModel> groupFileListViewModelObservable = null;
                        // Network is checked here as well as inside syncGroupFileList because that
                        // method returns null instead of an observable when offline; offline or
                        // local-only requests skip the server and reuse the rows just read.
                        if(NetworkUtil.isNetAvailable(mContext) && !justQueryLocal){
                            groupFileListViewModelObservable = syncGroupFileList(groupId, count);
                        }else{
                            // On this path only files is set; total and lastId keep whatever the
                            // view model starts with.
                            GroupFileListViewModel groupFileListViewModel = new GroupFileListViewModel();
                            groupFileListViewModel.files = files;
                            groupFileListViewModelObservable = Observable.just(groupFileListViewModel);
                        }
                        return groupFileListViewModelObservable;
                    }
                })
                .compose(RxSchedulers.<GroupFileListViewModel>io_main())
                .subscribe(new ApiSubscriber<GroupFileListViewModel>(mContext) {
                    @Override
                    protected void _onNext(GroupFileListViewModel groupFileListViewModel) {
                        if (mView != null) {
                            mView.queryPreviousPageSuccess(groupFileListViewModel);
                            if(!justQueryLocal){
                                mView.hideLoading();
                            }
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        // Loading is hidden on error even for local-only reads, where it was never
                        // shown.
                        if (mView != null) {
                            mView.hideLoading();
                            mView.operationFailed("查询上一页群文件失败", message);
                        }
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    /**
     * Builds the reconcile-with-server chain for one group, limiting downloads by count; it
     * returns null when the network is unavailable. One GroupFileListViewModel is created per call
     * and shared by the steps below: the zip step sets total and lastId from the server list and
     * the last step sets files, so the emitted object carries all three.
     */
    private synchronized Observable<GroupFileListViewModel> syncGroupFileList(final long groupId, final int count){
        Observable<GroupFileListViewModel> groupFileListViewModel = null;
        if (!NetworkUtil.isNetAvailable(mContext)) {
            groupFileListViewModel = null;
        }else {
            final GroupFileListViewModel listViewModel = new GroupFileListViewModel();

            // Pairs the local rows (first argument) with the server's timestamp list (second) and
            // sorts files into delete, update and download lists.
            groupFileListViewModel = Observable.zip(GroupFileRepository.getInstance().queryLocalFile(groupId), GroupFileRepository.getInstance().queryGroupFileTimeStampList(groupId),
                    new Func2<List<GroupFileViewModel>, List<GroupFileViewModel>, Map<String, List<GroupFileViewModel>>>() {

                        @Override
                        public Map<String, List<GroupFileViewModel>> call(List<GroupFileViewModel> groupFileViewModels, List<GroupFileViewModel> extraFileViewModels) {
                            List<GroupFileViewModel> needDownloadList = new ArrayList();//需要下载的文件
                            final List<GroupFileViewModel> needUpdateList = new ArrayList();//需要更新的文件
                            final List<GroupFileViewModel> needToDeleteList = new ArrayList();
                            // Despite its name this map is keyed by the fileId of the server
                            // entries, so a lookup answers whether a local file still exists on
                            // the server.
                            final Map<String, GroupFileViewModel> localFileMap = new HashMap<>();

                            // Every server entry starts as a download candidate; entries that
                            // already exist locally are removed in the loop below.
                            needDownloadList.addAll(extraFileViewModels);
                            if (EmptyUtil.isNotEmpty(extraFileViewModels)) {
                                for (GroupFileViewModel extraFileViewModel : extraFileViewModels) {
                                    localFileMap.put(extraFileViewModel.fileId, extraFileViewModel);
                                }
                                // total and lastId describe the server list, not the local table:
                                // three server entries ending with id f9 give total 3 and lastId
                                // f9, while an empty or null list gives 0 and "0".
                                listViewModel.total = extraFileViewModels.size();
                                listViewModel.lastId = extraFileViewModels.get(extraFileViewModels.size() - 1).fileId;
                            }else{
                                listViewModel.total = 0;
                                listViewModel.lastId = "0";
                            }

                            if (EmptyUtil.isNotEmpty(groupFileViewModels)) {
                                for (GroupFileViewModel groupFileViewModel : groupFileViewModels) {
                                    // A local file that is also on the server is not downloaded
                                    // again and is queued for update only when its updateTime
                                    // differs from the server's; a local file missing from the
                                    // server is queued for deletion.
                                    if (localFileMap.containsKey(groupFileViewModel.fileId)) {
                                        GroupFileViewModel localGroupFileViewModel = localFileMap.get(groupFileViewModel.fileId);

                                        // The object removed is the very instance that was added
                                        // to needDownloadList, taken from localFileMap, so the
                                        // removal finds it.
                                        needDownloadList.remove(localGroupFileViewModel);
                                        if (groupFileViewModel.updateTime != localGroupFileViewModel.updateTime) {
                                            needUpdateList.add(groupFileViewModel);
                                        }

                                    } else {
                                        needToDeleteList.add(groupFileViewModel);
                                    }

                                }
                            }

                            // 只保留比本地最新文件更新的待下载文件
                            if (EmptyUtil.isNotEmpty(groupFileViewModels) && groupFileViewModels.size() >= count) {
                                // When the local table already holds at least count files, only
                                // server files newer than the newest local file are kept, with
                                // index 0 taken as the newest on both lists. Example: local newest
                                // updateTime 100 and download times 130, 120, 100, 90 stop the
                                // loop at i = 2 and keep 130 and 120; if the first download time
                                // is 100 or less the list is cleared; if every entry is newer all
                                // are kept.
                                if (!needDownloadList.isEmpty()) {
                                    if (needDownloadList.get(0).updateTime > groupFileViewModels.get(0).updateTime) {
                                        final int size = needDownloadList.size();
                                        for (int i = 0; i < size; i++) {
                                            // Entry 0 is already known to be newer here, so the
                                            // first match comes at i of 1 or more and subList(0,
                                            // i) keeps exactly the newer prefix.
                                            if (groupFileViewModels.get(0).updateTime >= needDownloadList.get(i).updateTime) {
                                                if (i != 0 && size >= i) {
                                                    // subList gives a view of the original list;
                                                    // afterwards it is only read, to collect fileIds.
                                                    needDownloadList = needDownloadList.subList(0, i);
                                                } else {
                                                    needDownloadList.clear();
                                                }
                                                break;
                                            }
                                        }
                                    }else{
                                        needDownloadList.clear();
                                    }
                                }
                            } else {
                                // With fewer than count local files the download list is capped at
                                // one page: 35 missing server files and count 20 leave the first
                                // 20 in list order.
                                if (!needDownloadList.isEmpty() && needDownloadList.size() >= count) {
                                    needDownloadList = needDownloadList.subList(0, count);
                                }
                            }

                            // The three lists reach the next step under the fixed keys delete,
                            // update and download, which the flatMap below reads back by the same
                            // strings.
                            final Map<String, List<GroupFileViewModel>> map = new HashMap<>();
                            map.put("delete", needToDeleteList);
                            map.put("update", needUpdateList);
                            map.put("download", needDownloadList);
                            return map;
                        }
                    })
                    .flatMap(new Func1<Map<String, List<GroupFileViewModel>>, Observable<GroupFileListViewModel>>() {

                        // Runs the actions one after another: delete local rows, fetch changed
                        // entries, fetch missing entries, refresh file URLs, then re-read the
                        // local table. Values emitted by the middle steps are only passed along;
                        // the final step ignores them and builds its result from the local table.
                        @Override
                        public Observable<GroupFileListViewModel> call(final Map<String, List<GroupFileViewModel>> resultMap) {
                            final List<GroupFileViewModel> needToDeleteList = resultMap.get("delete");
                            Observable<Boolean> booleanObservable;
                            if (EmptyUtil.isNotEmpty(needToDeleteList)) {
                                List<String> deleteFileIds = new ArrayList<>();
                                for (GroupFileViewModel groupFileViewModel : needToDeleteList) {
                                    deleteFileIds.add(groupFileViewModel.fileId);
                                }
                                // Deletion goes straight to the DAO by fileId; when nothing needs
                                // deleting, just(true) keeps the chain running so the later steps
                                // still execute.
                                booleanObservable = DatabaseFactory.getGroupFileDao().deleteGroupFile(deleteFileIds);
                            } else {
                                booleanObservable = Observable.just(true);
                            }

                            return booleanObservable.flatMap(new Func1<Boolean, Observable<GroupFileListViewModel>>() {
                                @Override
                                public Observable<GroupFileListViewModel> call(Boolean aBoolean) {
                                    final List<GroupFileViewModel> needUpdateList = resultMap.get("update");
                                    Observable<GroupFileListViewModel> groupFileObservable;
                                    if (EmptyUtil.isNotEmpty(needUpdateList)) {
                                        List<String> updateFileIds = new ArrayList<>();
                                        for (GroupFileViewModel groupFileViewModel : needUpdateList) {
                                            updateFileIds.add(groupFileViewModel.fileId);
                                        }
                                        // Changed files are fetched by id for this group; with
                                        // none changed, the shared listViewModel is passed on as
                                        // is.
                                        groupFileObservable = GroupFileRepository.getInstance().queryGroupFileListByIds(groupId, updateFileIds);
                                    } else {
                                        groupFileObservable = Observable.just(listViewModel);
                                    }

                                    return groupFileObservable;
                                }
                            }).flatMap(new Func1<GroupFileListViewModel, Observable<GroupFileListViewModel>>() {
                                @Override
                                public Observable<GroupFileListViewModel> call(GroupFileListViewModel groupFileListViewModel) {
                                    List<GroupFileViewModel> needDownloadList = resultMap.get("download");
                                    Observable<GroupFileListViewModel> groupFileObservable;
                                    if (EmptyUtil.isNotEmpty(needDownloadList)) {
                                        List<String> downloadFileIds = new ArrayList<>();
                                        for (GroupFileViewModel groupFileViewModel : needDownloadList) {
                                            downloadFileIds.add(groupFileViewModel.fileId);
                                        }
                                        // Missing files are fetched the same way as changed ones;
                                        // the view model this emits only travels on, since the
                                        // last step reads the local table again.
                                        groupFileObservable = GroupFileRepository.getInstance().queryGroupFileListByIds(groupId, downloadFileIds);
                                    } else {
                                        groupFileObservable = Observable.just(groupFileListViewModel);
                                    }

                                    return groupFileObservable;
                                }
                            }).flatMap(new Func1<GroupFileListViewModel, Observable<GroupFileListViewModel>>() {
                                @Override
                                public Observable<GroupFileListViewModel> call(final GroupFileListViewModel groupFileListViewModel) {
                                    // queryNeedUpdateUrl yields fileIds whose URLs need
                                    // refreshing; when there are any, queryGroupFileUrlList is
                                    // called with them and a count of 20, and its returned list is
                                    // dropped in favour of the incoming view model.
                                    return GroupFileRepository.getInstance().queryNeedUpdateUrl(groupId).flatMap(new Func1<List<String>, Observable<GroupFileListViewModel>>() {
                                        @Override
                                        public Observable<GroupFileListViewModel> call(List<String> fileIds) {
                                            Observable<GroupFileListViewModel> groupFileListViewModelObservable;
                                            if (EmptyUtil.isNotEmpty(fileIds)) {
                                                groupFileListViewModelObservable = GroupFileRepository.getInstance().queryGroupFileUrlList(groupId, fileIds, 20)
                                                        .flatMap(new Func1<List<GroupFileViewModel>, Observable<GroupFileListViewModel>>() {
                                                            @Override
                                                            public Observable<GroupFileListViewModel> call(List<GroupFileViewModel> groupFileViewModels) {
                                                                return Observable.just(groupFileListViewModel);
                                                            }
                                                        });
                                            } else {
                                                groupFileListViewModelObservable = Observable.just(groupFileListViewModel);
                                            }

                                            return groupFileListViewModelObservable;
                                        }
                                    });
                                }
                            }).flatMap(new Func1<GroupFileListViewModel, Observable<GroupFileListViewModel>>() {
                                @Override
                                public Observable<GroupFileListViewModel> call(GroupFileListViewModel result) {
                                    // The displayed files come from a fresh read of the local
                                    // table after the deletes and fetches above, and the
                                    // have_new_group_file flag for this group is cleared only on
                                    // this success path.
                                    return GroupFileRepository.getInstance().queryLocalFile(groupId)
                                            .map(new Func1<List<GroupFileViewModel>, GroupFileListViewModel>() {
                                                @Override
                                                public GroupFileListViewModel call(List<GroupFileViewModel> localFiles) {
                                                    SpUtil.setBoolean("have_new_group_file" + groupId, false);
                                                    listViewModel.files = localFiles;
                                                    return listViewModel;
                                                }
                                            });
                                }
                            }).observeOn(AndroidSchedulers.mainThread())
                                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends GroupFileListViewModel>>() {
                                        // Because observeOn(mainThread) sits before this handler,
                                        // the view's failure callback runs on the main thread. The
                                        // error is reported, then the chain recovers with the
                                        // local rows, so the outer subscriber gets a normal result
                                        // instead of _onError; total and lastId keep whatever was
                                        // set before the failure, and the new-file flag is left
                                        // untouched.
                                        @Override
                                        public Observable<? extends GroupFileListViewModel> call(Throwable throwable) {
                                            if (mView != null) {
                                                mView.operationFailed("查询上一页群文件失败", throwable.getMessage());
                                            }
                                            return GroupFileRepository.getInstance().queryLocalFile(groupId)
                                                    .map(new Func1<List<GroupFileViewModel>, GroupFileListViewModel>() {
                                                        @Override
                                                        public GroupFileListViewModel call(List<GroupFileViewModel> localFiles) {
                                                            listViewModel.files = localFiles;
                                                            return listViewModel;
                                                        }
                                                    });
                                        }
                                    });
                        }
                    });
        }

        // Null is returned only on the offline branch above.
        return groupFileListViewModel;
    }

    @Override
    public void queryNextPage(final long groupId, final String startFileId, final int count) {
        // Fetches up to count entries starting at startFileId. On failure the error is reported
        // here and the stream ends empty, so the view gets no queryNextPageSuccess call and the
        // subscriber's _onError is not reached for errors from this source.
        super.addSubscribe(GroupFileRepository.getInstance().queryGroupFileList(groupId, startFileId, count)
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends GroupFileListViewModel>>() {
                    @Override
                    public Observable<? extends GroupFileListViewModel> call(Throwable throwable) {
                        if (mView != null) {
                            mView.operationFailed("查询下一页群文件失败", throwable.getMessage());
                        }
                        return Observable.<GroupFileListViewModel>empty();
                    }
                })
                .compose(RxSchedulers.<GroupFileListViewModel>io_main())
                .subscribe(new ApiSubscriber<GroupFileListViewModel>(mContext) {
                    @Override
                    protected void _onNext(GroupFileListViewModel groupFileListViewModel) {
                        if (mView != null) {
                            mView.queryNextPageSuccess(groupFileListViewModel);
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        if (mView != null) {
                            mView.operationFailed("查询下一页群文件失败", message);
                        }
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    @Override
    public void createGroupFile(final GroupFileViewModel groupFileViewModel) {
        // The view receives the view model emitted by the repository, not the argument; inside
        // _onNext the parameter of the same name shadows the argument.
        super.addSubscribe(GroupFileRepository.getInstance().createGroupFile(groupFileViewModel).compose(RxSchedulers.<GroupFileViewModel>io_main())
                .subscribe(new ApiSubscriber<GroupFileViewModel>(mContext) {
                    @Override
                    protected void _onNext(GroupFileViewModel groupFileViewModel) {
                        if (mView != null) {
                            mView.createGroupFileSuccess(groupFileViewModel);
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        if (mView != null) {
                            mView.operationFailed("创建群文件失败", message);
                        }
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    @Override
    public void deleteGroupFile(long groupId, List<String> fileIds) {
        // Deletes the given files of a group through the repository; success uses the same
        // deleteGroupFileSuccess callback as deleteLocalFile, so the view cannot tell which of the
        // two deletes finished.
        super.addSubscribe(GroupFileRepository.getInstance().deleteGroupFile(groupId, fileIds).compose(RxSchedulers.<Boolean>io_main())
                .subscribe(new ApiSubscriber<Boolean>(mContext) {
                    @Override
                    protected void _onNext(Boolean aBoolean) {
                        if (mView != null) {
                            mView.deleteGroupFileSuccess();
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        if (mView != null) {
                            mView.operationFailed("删除本地和远程群文件失败", message);
                        }
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    @Override
    public void deleteLocalFile(List<String> fileIds) {
        // Deletes rows through the DAO alone, with no group id and no repository call; the emitted
        // Boolean is not checked before success is reported.
        super.addSubscribe(DatabaseFactory.getGroupFileDao().deleteLocalFile(fileIds).compose(RxSchedulers.<Boolean>io_main())
                .subscribe(new ApiSubscriber<Boolean>(mContext) {
                    @Override
                    protected void _onNext(Boolean aBoolean) {
                        if (mView != null) {
                            mView.deleteGroupFileSuccess();
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        if (mView != null) {
                            mView.operationFailed("删除本地群文件失败", message);
                        }
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    @Override
    public void queryUploadList(long groupId) {
        // Reads the group's in-progress uploads and hands the list to the view unchanged.
        super.addSubscribe(GroupFileRepository.getInstance().queryUploadingList(groupId).compose(RxSchedulers.<List<GroupFileViewModel>>io_main())
                .subscribe(new ApiSubscriber<List<GroupFileViewModel>>(mContext) {
                    @Override
                    protected void _onNext(List<GroupFileViewModel> uploadingList) {
                        if (mView != null) {
                            mView.queryUploadListSuccess(uploadingList);
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        if (mView != null) {
                            mView.operationFailed("查询上传中群文件失败", message);
                        }
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    @Override
    public void queryGroupFileByKey(long groupId, final String key) {
        // The key is echoed to the view with the results, letting it match each result to the
        // query that produced it.
        super.addSubscribe(GroupFileRepository.getInstance().queryGroupFileByKey(groupId, key)
                .compose(RxSchedulers.<List<GroupFileViewModel>>io_main())
                .subscribe(new ApiSubscriber<List<GroupFileViewModel>>(mContext) {
                    @Override
                    protected void _onNext(List<GroupFileViewModel> groupFileViewModels) {
                        if (mView != null) {
                            mView.queryGroupFileByKeySuccess(groupFileViewModels, key);
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        if (mView != null) {
                            mView.operationFailed("关键字查询群文件失败", message);
                        }
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    @Override
    public void updateLocalFile(List<GroupFileViewModel> groupFileViewModels) {
        // Writes the given view models through the repository; any emission counts as success,
        // whatever Boolean it carries.
        super.addSubscribe(GroupFileRepository.getInstance().updateLocalFile(groupFileViewModels)
                .compose(RxSchedulers.<Boolean>io_main())
                .subscribe(new ApiSubscriber<Boolean>(mContext) {
                    @Override
                    protected void _onNext(Boolean aBoolean) {
                        if (mView != null) {
                            mView.updateLocalFileSuccess();
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        if (mView != null) {
                            mView.operationFailed("更新本地群文件失败", message);
                        }
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    @Override
    public void deleteUploadFile(long groupId) {
        // Removes the group's in-progress upload entries; as with the other Boolean calls, any
        // emitted value is reported through deleteUploadFileSuccess.
        super.addSubscribe(GroupFileRepository.getInstance().deleteUploadFile(groupId)
                .compose(RxSchedulers.<Boolean>io_main())
                .subscribe(new ApiSubscriber<Boolean>(mContext) {
                    @Override
                    protected void _onNext(Boolean aBoolean) {
                        if (mView != null) {
                            mView.deleteUploadFileSuccess();
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        if (mView != null) {
                            mView.operationFailed("删除上传中的文件失败", message);
                        }
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }


}
