/*
 * Tracks group file uploads and downloads, relays their progress to UI listeners, and writes the
 * resulting file records to the local group file store. uploadFile and downloadFile start the
 * transfers. Each engine or DownloadUtil callback goes through a private fan-out method, which
 * looks up the listeners registered under the file's serial number and calls every one. Rows use
 * the View overloads so that their listener is kept only while the row is attached. The single
 * shared instance holds both listener maps and the list of URLs being downloaded until clearAll
 * empties them.
 */
package com.garsavan.zuobiao.ui.chat.group.file.manager;

import android.content.Context;
import android.view.View;

import rx.functions.Action1;
import rx.Subscriber;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.manager.MessageManager;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.service.CoreService;
import com.garsavan.cubeware.service.listener.FileMessageUploadListener;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.db.DatabaseFactory;
import com.garsavan.zuobiao.ui.chat.group.file.data.model.viewmodel.GroupFileViewModel;
import com.garsavan.zuobiao.ui.chat.group.file.data.repository.GroupFileRepository;
import com.garsavan.zuobiao.utils.AppUtil;
import com.garsavan.zuobiao.utils.DownloadUtil;
import com.garsavan.zuobiao.utils.EmptyUtil;
import com.garsavan.zuobiao.utils.FileUtils;
import com.garsavan.zuobiao.utils.SpUtil;

import cube.service.CubeError;
import cube.service.CubeState;
import cube.service.message.FileMessage;
import cube.service.message.MessageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GroupFileManager {
    private static final String TAG = GroupFileManager.class.getSimpleName();

    /**
     * The outer key is the file's serial number (sn) and the inner key is a caller-chosen tag. The
     * inner maps are concurrent, so dispatch loops can iterate while entries change; the outer
     * HashMap is not synchronized.
     */
    private Map<Long, Map<String, FileMessageUploadListener>> uploadListenerMap;
    /**
     * Has the same layout as uploadListenerMap, holding download listeners keyed by the item's sn.
     */
    private Map<Long, Map<String, DownloadUtil.OnDownloadListener>> downloadListenerMap;
    private List<String> downloadingList;//正在下载的文件的url
    private GroupFileManager() {
        uploadListenerMap = new HashMap<>();
        downloadListenerMap = new HashMap<>();
        downloadingList = new ArrayList<>();
    }

    /**
     * The holder class loads on the first call, so the instance is built lazily, and JVM class
     * initialization ensures only one is ever created.
     */
    public static GroupFileManager getInstance(){
        return ManagerHolder.INSTANCE;
    }

    private static class ManagerHolder{
        private static final GroupFileManager INSTANCE = new GroupFileManager();
    }

    /**
     * Reuses the inner map for this id or creates one. A second listener with the same tag
     * replaces the first, so each tag holds at most one listener per id.
     */
    public void addUploadListener(long id, String tag, FileMessageUploadListener listener){
        Map<String, FileMessageUploadListener> listenerMap = uploadListenerMap.get(id);
        if(listenerMap == null){
            listenerMap = new ConcurrentHashMap<>();
        }
        listenerMap.put(tag, listener);
        // Putting the map back does nothing when it already existed; it is what stores a newly
        // created map.
        uploadListenerMap.put(id, listenerMap);
    }

    /**
     * Removes only this tag's entry; the inner map stays in uploadListenerMap even when it becomes
     * empty. An unknown id or tag does nothing.
     */
    public void removeUploadListener(long id, String tag){
        Map<String, FileMessageUploadListener> listenerMap = uploadListenerMap.get(id);
        if(EmptyUtil.isNotEmpty(listenerMap)){
            if(listenerMap.containsKey(tag)){
                listenerMap.remove(tag);
            }
        }
    }

    /** Registers a row's upload listener, kept only while the row is attached to the window. */
    public void addUploadListener(View row, final long id, final String tag, final FileMessageUploadListener listener){
        listenWhileAttached(row, new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Re-adding on each attach restores the entry that the last detach removed; if the
                // entry is still there, the same tag simply overwrites it.
                addUploadListener(id, tag, listener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                removeUploadListener(id, tag);
            }
        });
    }

    /** Registers a row's download listener, kept only while the row is attached to the window. */
    public void addDownloadListener(View row, final long id, final String tag, final DownloadUtil.OnDownloadListener listener){
        listenWhileAttached(row, new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                addDownloadListener(id, tag, listener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                removeDownloadListener(id, tag);
            }
        });
    }

    /**
     * Registers now, and again each time the row is attached; removes while it is detached. A row
     * bound again first drops what its earlier binding registered, so a recycled row holds one.
     */
    private static void listenWhileAttached(View row, View.OnAttachStateChangeListener listener){
        // The previous attach listener is kept in the row's R.id.group_file_row_listener tag slot,
        // which lets a rebind find it.
        View.OnAttachStateChangeListener earlier = (View.OnAttachStateChangeListener) row.getTag(R.id.group_file_row_listener);
        if(earlier != null){
            row.removeOnAttachStateChangeListener(earlier);
            // Calling the old detach callback removes the old id/tag entry, so a recycled row
            // stops getting events for the file it showed before.
            earlier.onViewDetachedFromWindow(row);
        }
        row.setTag(R.id.group_file_row_listener, listener);
        row.addOnAttachStateChangeListener(listener);
        // Registers at once even if the row is not yet attached; the later attach only overwrites
        // the same tag, so nothing is doubled.
        listener.onViewAttachedToWindow(row);
    }

    /**
     * Runs on whatever thread the engine calls back on. Iterating a ConcurrentHashMap does not
     * throw if a listener removes itself during the loop.
     */
    private void onUploading(long id, FileMessage fileMessage, long current, long count){
        Map<String, FileMessageUploadListener> listenerMap = uploadListenerMap.get(id);
        if(EmptyUtil.isNotEmpty(listenerMap)){
            for (Map.Entry<String, FileMessageUploadListener> m : listenerMap.entrySet()) {
                FileMessageUploadListener value = m.getValue();
                value.onUploading(fileMessage, current, count);
            }
        }
    }

    private void onUploadCompleted(long id, FileMessage fileMessage){
        Map<String, FileMessageUploadListener> listenerMap = uploadListenerMap.get(id);
        if(EmptyUtil.isNotEmpty(listenerMap)){
            for (Map.Entry<String, FileMessageUploadListener> m : listenerMap.entrySet()) {
                FileMessageUploadListener value = m.getValue();
                value.onUploadCompleted(fileMessage);
            }
        }
    }

    private void onUploadFailed(long id, FileMessage fileMessage, CubeError error){
        Map<String, FileMessageUploadListener> listenerMap = uploadListenerMap.get(id);
        if(EmptyUtil.isNotEmpty(listenerMap)){
            for (Map.Entry<String, FileMessageUploadListener> m : listenerMap.entrySet()) {
                FileMessageUploadListener value = m.getValue();
                value.onUploadFailed(fileMessage, error);
            }
        }
    }

    public void addDownloadListener(long id, String tag, DownloadUtil.OnDownloadListener listener){
        Map<String, DownloadUtil.OnDownloadListener> listenerMap = downloadListenerMap.get(id);
        if(listenerMap == null){
            listenerMap = new ConcurrentHashMap<>();
        }
        listenerMap.put(tag, listener);
        downloadListenerMap.put(id, listenerMap);
    }

    public void removeDownloadListener(long id, String tag){
        Map<String, DownloadUtil.OnDownloadListener> listenerMap = downloadListenerMap.get(id);
        if(EmptyUtil.isNotEmpty(listenerMap)){
            if(listenerMap.containsKey(tag)){
                listenerMap.remove(tag);
            }
        }
    }

    /**
     * Every download fan-out uses the item's sn as the id, so rows registered under any other
     * value receive nothing.
     */
    private void onStartDownload(long id){
        Map<String, DownloadUtil.OnDownloadListener> listenerMap = downloadListenerMap.get(id);
        if(EmptyUtil.isNotEmpty(listenerMap)){
            for (Map.Entry<String, DownloadUtil.OnDownloadListener> m : listenerMap.entrySet()) {
                DownloadUtil.OnDownloadListener value = m.getValue();
                value.onStartDownload();
            }
        }
    }

    private void onDownloading(long id, String key, int progress){
        Map<String, DownloadUtil.OnDownloadListener> listenerMap = downloadListenerMap.get(id);
        if(EmptyUtil.isNotEmpty(listenerMap)){
            for (Map.Entry<String, DownloadUtil.OnDownloadListener> m : listenerMap.entrySet()) {
                DownloadUtil.OnDownloadListener value = m.getValue();
                value.onDownloading(key, progress);
            }
        }
    }

    private void onDownloadSuccess(long id, File file){
        Map<String, DownloadUtil.OnDownloadListener> listenerMap = downloadListenerMap.get(id);
        if(EmptyUtil.isNotEmpty(listenerMap)){
            for (Map.Entry<String, DownloadUtil.OnDownloadListener> m : listenerMap.entrySet()) {
                DownloadUtil.OnDownloadListener value = m.getValue();
                value.onDownloadSuccess(file);
            }
        }
    }

    private void onDownloadFailed(long id, Exception e){
        Map<String, DownloadUtil.OnDownloadListener> listenerMap = downloadListenerMap.get(id);
        if(EmptyUtil.isNotEmpty(listenerMap)){
            for (Map.Entry<String, DownloadUtil.OnDownloadListener> m : listenerMap.entrySet()) {
                DownloadUtil.OnDownloadListener value = m.getValue();
                value.onDownloadFailed(e);
            }
        }
    }

    /**
     * Keeps each URL only once, so a repeated start for the same URL adds no duplicate entry.
     */
    private void addDownload(String url){
        if(!downloadingList.contains(url)){
            downloadingList.add(url);
        }
    }

    /**
     * An unknown URL is ignored.
     */
    private void removeDownload(String url){
        if(downloadingList.contains(url)){
            downloadingList.remove(url);
        }
    }

    /**
     * Returns the live list, not a copy, so callers see later additions and removals and can also
     * change it directly.
     */
    public List<String> getDownloadingList(){
        return downloadingList;
    }

    /**
     * True only between onStartDownload and the success or failure of a download started by
     * downloadFile.
     */
    public boolean isDownloading(String url){
        return downloadingList.contains(url);
    }

    /**
     * Inserts the postfix before the last dot. "report.pdf" with postfixNum 2 gives
     * "report(2).pdf", "README" with 1 gives "README(1)", and 0 leaves the name unchanged.
     */
    private String getFilePostFixName(GroupFileViewModel model) {
        String fileName = model.fileName;

        if (model.postfixNum != 0) {
            int inStartNum = fileName.lastIndexOf(".");
            if (inStartNum != -1) {
                fileName = fileName.substring(0, inStartNum) + "(" + model.postfixNum + ")" + fileName.substring(inStartNum);
            } else {
                fileName = fileName + "(" + model.postfixNum + ")";
            }
        }

        return fileName;
    }

    /**
     * Follows the same rule as the model overload but works on a bare name; downloadFile passes
     * the name already stripped of any directory part.
     */
    private String getFilePostFixName(String fileName, int postfixNum) {
        if (postfixNum != 0) {
            int inStartNum = fileName.lastIndexOf(".");
            if (inStartNum != -1) {
                fileName = fileName.substring(0, inStartNum) + "(" + postfixNum + ")" + fileName.substring(inStartNum);
            } else {
                fileName = fileName + "(" + postfixNum + ")";
            }
        }

        return fileName;
    }

    /**
     * 文件下载
     */
    public void downloadFile(final GroupFileViewModel item) {
        //根据数据库查询获取同名文件的最大后缀值
        DatabaseFactory.getGroupFileDao().queryGroupFileMaxPostfix(item.fileName).compose(RxSchedulers.<Integer>io_main()).subscribe(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed query only logs: no download starts and no registered listener is told.
                LogUtil.e("==downloadFile===onError====="+e.getMessage());
            }

            // postfixNum is the largest postfix stored for this file name. io_main delivers it on
            // the main thread.
            @Override
            public void onNext(Integer postfixNum) {
                String localName = new File(item.fileName).getName();
                String downFileName = AppUtil.ABSOLUTE_PATH_APP_FILE + File.separator + localName;

                // A suffix is added only when a file with the plain name already exists in the app
                // folder and is not this item's own saved copy. Example: "a.txt" exists and the
                // stored maximum is 1, so postfixNum becomes 2 and the download goes to
                // "a(2).txt.download".
                if (FileUtils.isFileExists(downFileName) && !downFileName.equals(item.path)) {
                    item.postfixNum = postfixNum + 1;
                } else {
                    item.postfixNum = 0;
                }

                // Writing under a .download name keeps a partial file from taking the final name;
                // the suffix is stripped only after success.
                final String fileName = getFilePostFixName(localName, item.postfixNum) + ".download";

                DownloadUtil.getInstance().download(item.url, AppUtil.ABSOLUTE_PATH_APP_FILE, fileName, new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File file) {
                        String successName = fileName.replace(".download", "");
                        // If the rename fails, file still points at the .download file, and that
                        // path is what gets saved.
                        if (FileUtils.rename(file, successName)) {
                            file = FileUtils.getFileByPath(AppUtil.ABSOLUTE_PATH_APP_FILE + File.separator + successName);
                        }
                        if (file != null) {
                            item.path = file.getPath();
                        }
                        updateLocalFile(Collections.singletonList(item));

                        // The URL is cleared before listeners hear of success, so isDownloading
                        // already returns false inside their callbacks.
                        GroupFileManager.getInstance().removeDownload(item.url);
                        GroupFileManager.getInstance().onDownloadSuccess(item.sn, file);
                    }

                    @Override
                    public void onStartDownload() {
                        // The URL counts as downloading only once DownloadUtil reports the start,
                        // not as soon as downloadFile is called.
                        GroupFileManager.getInstance().addDownload(item.url);
                        GroupFileManager.getInstance().onStartDownload(item.sn);
                    }

                    @Override
                    public void onDownloading(String key, int progress) {
                        GroupFileManager.getInstance().onDownloading(item.sn, key, progress);
                    }

                    @Override
                    public void onDownloadFailed(Exception e) {
                        LogUtil.e("====onDownloadFailed===="+e.getMessage());
                        // Clearing the URL on failure lets isDownloading report false, so the file
                        // can be requested again.
                        GroupFileManager.getInstance().removeDownload(item.url);
                        GroupFileManager.getInstance().onDownloadFailed(item.sn, e);
                    }
                });
            }
        });


    }

    /**
     * 上传文件
     */
    public void uploadFile(Context context, long groupId, String groupCube, ArrayList<String> fileList) {
        // Nothing is sent or stored when the list is empty.
        if (EmptyUtil.isNotEmpty(fileList)) {
            List<GroupFileViewModel> groupFileList = new ArrayList<>();
            for (String path : fileList) {
                // Each path is sent at once as a group file message; the cast below requires that
                // sendFileMessage returns a FileMessage for a file path.
                MessageEntity entity = MessageManager.getInstance().sendFileMessage(context, CubeSessionType.Group, groupCube, path);

                FileMessage fileMessage = (FileMessage) entity;
                final File file = new File(path);

                GroupFileViewModel groupFileVM = new GroupFileViewModel();
                groupFileVM.sn = fileMessage.getSerialNumber();
                // The message serial number serves as both sn and fileId, so the stored record and
                // the listener maps share one key.
                groupFileVM.fileId = String.valueOf(groupFileVM.sn);
                groupFileVM.md5 = fileMessage.getMd5();
                groupFileVM.fileName = file.getName();
                groupFileVM.fileSize = file.length();
                groupFileVM.path = path;
                groupFileVM.groupId = groupId;
                groupFileVM.createTime = System.currentTimeMillis();
                groupFileVM.updateTime = groupFileVM.createTime;
                groupFileVM.isUploadFile = true;


                // This is the same object as groupFileVM, so later changes made in this loop, such
                // as isFailed, are visible to the callbacks.
                final GroupFileViewModel finalGroupFile = groupFileVM;
                // Each file gets its own engine listener keyed by sn. It forwards events to the
                // row listeners and is removed on completion or failure.
                CoreService.getInstance().addFileMessageUploadListener(groupFileVM.sn,new FileMessageUploadListener() {
                    @Override
                    public void onUploading(FileMessage fileMessage, long count, long total) {
                        GroupFileManager.getInstance().onUploading(finalGroupFile.sn, fileMessage, count, total);
                    }

                    @Override
                    public void onUploadCompleted(FileMessage fileMessage) {
                        CoreService.getInstance().removeFileMessageUploadListener(finalGroupFile.sn);
                        // On success, the pending upload record is deleted and a group file record
                        // carrying the server key is created in its place.
                        deleteUploadFile(finalGroupFile.sn);
                        finalGroupFile.fileKey = fileMessage.getKey();
                        createGroupFile(finalGroupFile);
                        GroupFileManager.getInstance().onUploadCompleted(finalGroupFile.sn, fileMessage);
                    }

                    @Override
                    public void onUploadFailed(FileMessage fileMessage, CubeError error) {
                        CoreService.getInstance().removeFileMessageUploadListener(finalGroupFile.sn);
                        // On failure, the record is kept, marked failed, and saved with whatever
                        // key the message has.
                        finalGroupFile.isFailed = true;
                        finalGroupFile.fileKey = fileMessage.getKey();
                        updateLocalFile(Collections.singletonList(finalGroupFile));
                        GroupFileManager.getInstance().onUploadFailed(finalGroupFile.sn, fileMessage, error);
                    }
                });

                //引擎处于START状态时，直接将该文件标记为发送失败并通知发送错误
                if(CubeUI.getInstance().getCubeWorkerState().name().equals(CubeState.START.name())){
                    // isFailed is set before the batch save below, so the stored record is already
                    // marked failed.
                    groupFileVM.isFailed = true;
                    CoreService.getInstance().fileMessageSendError(entity);
                }

                groupFileList.add(groupFileVM);
            }

            // All new records are written in one batch after every message in the list has been
            // sent.
            updateLocalFile(groupFileList);
        }
    }

    private void updateLocalFile(List<GroupFileViewModel> groupFileList) {
        // On success, posts a list refresh with payload true and an upload-count event; errors are
        // only logged.
        GroupFileRepository.getInstance().updateLocalFile(groupFileList).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                RxBus.getInstance().post("event_refresh_group_file_list", true);
                RxBus.getInstance().post("event_upload_file_number", true);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.e(TAG + "===updateLocalFile===" + throwable.getMessage());
            }
        });
    }

    private void createGroupFile(GroupFileViewModel finalGroupFile) {
        // Posts a list refresh with payload false once the new group file record is stored.
        GroupFileRepository.getInstance().createGroupFile(finalGroupFile).subscribe(new Action1<GroupFileViewModel>() {
            @Override
            public void call(GroupFileViewModel groupFileViewModel) {
                RxBus.getInstance().post("event_refresh_group_file_list", false);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.e(TAG + "===createGroupFile===" + throwable.getMessage());
            }
        });
    }


    private void deleteUploadFile(long sn) {
        // Posts only the upload-count event after the pending upload record is removed.
        GroupFileRepository.getInstance().deleteUploadFile(sn).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                RxBus.getInstance().post("event_upload_file_number", true);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.e(TAG + "===deleteUploadFile===" + throwable.getMessage());
            }
        });
    }

    /**
     * 添加群文件
     */
    public void groupFileAddMessage(long sn, final String groupCube, boolean isGroup, String sender, final String fileKey, long time) {
        // Looks the file up by fileKey. If it is not stored yet, sets a per-group flag keyed by
        // "have_new_group_file" plus groupCube and asks the list to refresh; a file that is
        // already stored changes nothing.
        GroupFileRepository.getInstance().containsGroupFile(fileKey).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                //如果当前数据库不存在新增的群文件信息，那么为该群打上有新文件的标记
                if (!aBoolean){
                    SpUtil.setBoolean("have_new_group_file" + groupCube,true);
                    //刷新群文件列表
                    RxBus.getInstance().post("event_refresh_group_file_list", false);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.e(TAG + "===groupFileAddMessage===" + throwable.getMessage());
            }
        });

    }

    /**
     * 删除群文件
     */
    public void groupFileDeleteMessage(long sn, String groupCube, char[] uniqueID, char[] fileKey, long time) {
        // Only a list refresh is posted; no local record is removed here.
        RxBus.getInstance().post("event_refresh_group_file_list", false);
    }

    /**
     * Drops every listener and the downloading list. Rows registered through the View overloads
     * add themselves back on their next attach, and transfers still running keep calling the
     * fan-out methods, which then find no listeners.
     */
    public void clearAll() {
        uploadListenerMap.clear();
        downloadListenerMap.clear();
        downloadingList.clear();
    }


}
