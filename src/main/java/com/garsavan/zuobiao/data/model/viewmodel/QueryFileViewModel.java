/*
 * Describes one file message found by a chat file search: display and sender names, local path,
 * remote url, thumbnail, size, time, duration, message serial number, file type, group id, a
 * status int and the CubeMessage it came from, all reached through getters and setters. It also
 * adds and removes file-download listeners on the CoreService singleton, keyed by a long that the
 * caller passes in. An item counts as a group message only when its groupId string is non-empty.
 * Every instance reports view type 0.
 */
package com.garsavan.zuobiao.data.model.viewmodel;

import android.text.TextUtils;

import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.service.CoreService;
import com.garsavan.cubeware.widgets.recyclerview.entity.MultiItemEntity;
import com.garsavan.zuobiao.ui.chat.queryfile.adapter.QueryPVAdapter;
import com.garsavan.zuobiao.ui.chat.queryfile.adapter.SearchMessageFileAdapter;
import com.garsavan.zuobiao.ui.chat.queryfile.listener.FileMessageReceiveDownload;

import java.io.Serializable;

public class QueryFileViewModel extends BaseViewModel implements MultiItemEntity,Serializable {

    private String displayName;
    private String fromName;
    private String filePath;
    private String urlPath;
    private String thumbPath;
    private long fileSize;
    private long time;
    private long duration;
    private long messageSn;
    private String fileType;
    /**
     * Stored as a String. isGroupMessage treats both null and "" as no group.
     */
    private String groupId;
    /**
     * The capitalised name is kept as is. Reach it only through getFileMessageStatus and
     * setFileMessageStatus.
     */
    private int FileMessageStatus;

    /**
     * Held alongside the copied fields, which are set separately, so changes to it do not update
     * them.
     */
    private CubeMessage cubeMessage;


    @Override
    public int getItemType() {
        return 0;
    }

    public CubeMessage getCubeMessage() {
        return cubeMessage;
    }

    public void setCubeMessage(CubeMessage cubeMessage) {
        this.cubeMessage = cubeMessage;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getMessageSn() {
        return messageSn;
    }

    public void setMessageSn(long messageSn) {
        this.messageSn = messageSn;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }


    public int getFileMessageStatus() {
        return FileMessageStatus;
    }

    public void setFileMessageStatus(int fileMessageStatus) {
        FileMessageStatus = fileMessageStatus;
    }

    public boolean isGroupMessage() {
        // TextUtils.isEmpty is true for null and for a zero-length string. So groupId null or ""
        // gives false, while a groupId of " " still gives true.
        if (TextUtils.isEmpty(getGroupId())){
            return false;
        }else {
            return true;
        }
    }

    /**
     * 添加单聊文件下载状态监听
     *
     * @param time                     消息会话ID
     * @param fileMessageReceiveListen 监听
     */
    public void addPVMessageDownloadListener(long time, QueryPVAdapter.FileMessageListener fileMessageReceiveListen) {
        // The three add methods differ only in the listener type they accept, and each forwards to
        // the same CoreService call. Each does nothing when getInstance returns null, and then no
        // listener is registered and no error is raised.
        if (CoreService.getInstance() != null) {
            CoreService.getInstance().addFileMessageDownloadListener(time, fileMessageReceiveListen);
        }
    }

    /**
     * 添加文件下载状态监听
     *
     * @param time                     消息会话ID
     * @param fileMessageReceiveListen 监听
     */
    public void addFileMessageDownloadListener(long time, FileMessageReceiveDownload fileMessageReceiveListen) {
        // Same key rules as the other add methods. Pair every add with a
        // removeFileMessageDownloadListener call that uses the same time value.
        if (CoreService.getInstance() != null) {
            CoreService.getInstance().addFileMessageDownloadListener(time, fileMessageReceiveListen);
        }
    }

    /**
     * 添加搜索的相关文件下载状态监听
     *
     */
    public void addSearchMessageDownloadListener(long time, SearchMessageFileAdapter.FileMessageListener fileMessageReceiveListen) {
        if (CoreService.getInstance() != null) {
            CoreService.getInstance().addFileMessageDownloadListener(time, fileMessageReceiveListen);
        }
    }



    /**
     * 移除文件下载状态监听
     *
     * @param time 消息会话ID
     */
    public void removeFileMessageDownloadListener(long time) {
       // Removal goes by the time key alone, so pass the value used when adding. It is skipped
       // when getInstance returns null.
       if (CoreService.getInstance() != null) {
            CoreService.getInstance().removeFileMessageDownloadListener(time);
        }
    }
}
