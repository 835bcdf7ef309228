/*
 * Static converters between three shapes of a group file: server response items
 * (GroupFileData.GroupFile, GroupFileListData, GroupFileTotalData), Realm rows (GroupFileDBModel,
 * GroupFileTotalDBModel) and GroupFileViewModel. Server data flows one way, into either a row or a
 * view model. Rows and view models convert back and forth with the same field set, so local
 * transfer state carries across. Each converter builds a new object and shares no state. A null
 * input, or a null inner total or files, raises IllegalArgumentException rather than returning
 * null.
 */
package com.garsavan.zuobiao.ui.chat.group.file.data.model.mapper;

import com.garsavan.zuobiao.ui.chat.group.file.data.model.db.GroupFileDBModel;
import com.garsavan.zuobiao.ui.chat.group.file.data.model.db.GroupFileTotalDBModel;
import com.garsavan.zuobiao.ui.chat.group.file.data.model.reponse.GroupFileData;
import com.garsavan.zuobiao.ui.chat.group.file.data.model.reponse.GroupFileListData;
import com.garsavan.zuobiao.ui.chat.group.file.data.model.reponse.GroupFileTotalData;
import com.garsavan.zuobiao.ui.chat.group.file.data.model.viewmodel.GroupFileViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 映射实体类
 */

public class GroupFileMapper {

    /**
     * Copies only server fields. mimeType, path, postfixNum, fromCube, groupCube, fromId and
     * progress keep their defaults (null or 0), and every status flag stays false, so a row built
     * here carries no local transfer state. The result is created with new, so it is an unmanaged
     * object until copied into a Realm.
     */
    public static GroupFileDBModel convertToDBModel(GroupFileData.GroupFile groupFile) {
        if (groupFile == null) {
            throw new IllegalArgumentException("GroupFileData can not be null");
        }
        GroupFileDBModel groupFileDBModel = new GroupFileDBModel();
        groupFileDBModel.fileId = groupFile.fileId;
        // The server names the checksum fileMd5, and it is stored as md5.
        groupFileDBModel.md5 = groupFile.fileMd5;
        groupFileDBModel.fileKey = groupFile.fileKey;
        groupFileDBModel.fileName = groupFile.fileName;
        groupFileDBModel.url = groupFile.url;
        groupFileDBModel.thumbUrl = groupFile.thumbUrl;
        groupFileDBModel.groupId = groupFile.groupId;
        // A missing uploader does not throw. A file with uploader == null maps to uploaderId = 0
        // and uploader = null, so 0 is the only sign that no uploader was sent.
        groupFileDBModel.uploaderId = (groupFile.uploader == null ? 0 : groupFile.uploader.id);
        groupFileDBModel.uploader = (groupFile.uploader == null ? null : groupFile.uploader.name);
        groupFileDBModel.module = groupFile.module;
        groupFileDBModel.parentId = groupFile.parentId;
        groupFileDBModel.permission = groupFile.permission;
        groupFileDBModel.downCount = groupFile.downCount;
        groupFileDBModel.fileSize = groupFile.fileSize;
        groupFileDBModel.sn = groupFile.sn;
        groupFileDBModel.expires = groupFile.expires;
        groupFileDBModel.createTime = groupFile.createTime;
        groupFileDBModel.updateTime = groupFile.updateTime;
        return groupFileDBModel;
    }

    /**
     * Uses the same field choice as the server-to-row converter, so the view model also starts
     * with no mime type, local path, postfixNum, progress or transfer flags.
     */
    public static GroupFileViewModel convertToViewModel(GroupFileData.GroupFile groupFile) {
        if (groupFile == null) {
            throw new IllegalArgumentException("GroupFileData can not be null");
        }
        GroupFileViewModel groupFileViewModel = new GroupFileViewModel();
        groupFileViewModel.fileId = groupFile.fileId;
        groupFileViewModel.md5 = groupFile.fileMd5;
        groupFileViewModel.fileKey = groupFile.fileKey;
        groupFileViewModel.fileName = groupFile.fileName;
        groupFileViewModel.url = groupFile.url;
        groupFileViewModel.thumbUrl = groupFile.thumbUrl;
        groupFileViewModel.groupId = groupFile.groupId;
        groupFileViewModel.uploaderId = (groupFile.uploader == null ? 0 : groupFile.uploader.id);
        groupFileViewModel.uploader = (groupFile.uploader == null ? null : groupFile.uploader.name);
        groupFileViewModel.module = groupFile.module;
        groupFileViewModel.parentId = groupFile.parentId;
        groupFileViewModel.permission = groupFile.permission;
        groupFileViewModel.downCount = groupFile.downCount;
        groupFileViewModel.fileSize = groupFile.fileSize;
        groupFileViewModel.sn = groupFile.sn;
        groupFileViewModel.expires = groupFile.expires;
        groupFileViewModel.createTime = groupFile.createTime;
        groupFileViewModel.updateTime = groupFile.updateTime;
        return groupFileViewModel;
    }

    /**
     * Copies every field the row holds, from the view model into a new unmanaged row. This matches
     * convertToViewModel(GroupFileDBModel) field for field, so a row-to-view-model-to-row round
     * trip keeps all row fields.
     */
    public static GroupFileDBModel convertToDBModel(GroupFileViewModel groupFileViewModel) {
        if (groupFileViewModel == null) {
            throw new IllegalArgumentException("GroupFileViewModel can not be null");
        }
        GroupFileDBModel groupFileDBModel = new GroupFileDBModel();
        groupFileDBModel.fileId = groupFileViewModel.fileId;
        groupFileDBModel.fileKey = groupFileViewModel.fileKey;
        groupFileDBModel.fileName = groupFileViewModel.fileName;
        groupFileDBModel.mimeType = groupFileViewModel.mimeType;
        groupFileDBModel.path = groupFileViewModel.path;
        groupFileDBModel.url = groupFileViewModel.url;
        groupFileDBModel.groupId = groupFileViewModel.groupId;
        groupFileDBModel.uploaderId = groupFileViewModel.uploaderId;
        groupFileDBModel.uploader = groupFileViewModel.uploader;
        groupFileDBModel.module = groupFileViewModel.module;
        groupFileDBModel.parentId = groupFileViewModel.parentId;
        groupFileDBModel.permission = groupFileViewModel.permission;
        groupFileDBModel.downCount = groupFileViewModel.downCount;
        groupFileDBModel.postfixNum = groupFileViewModel.postfixNum;
        groupFileDBModel.thumbUrl = groupFileViewModel.thumbUrl;
        groupFileDBModel.fileSize = groupFileViewModel.fileSize;
        groupFileDBModel.expires = groupFileViewModel.expires;
        groupFileDBModel.createTime = groupFileViewModel.createTime;
        groupFileDBModel.updateTime = groupFileViewModel.updateTime;

        // These local fields are never filled from server data. Without these lines, a row saved
        // from a view model would drop its progress and transfer status.
        groupFileDBModel.md5 = groupFileViewModel.md5;
        groupFileDBModel.sn = groupFileViewModel.sn;
        groupFileDBModel.fromCube = groupFileViewModel.fromCube;
        groupFileDBModel.groupCube = groupFileViewModel.groupCube;
        groupFileDBModel.fromId = groupFileViewModel.fromId;
        groupFileDBModel.progress = groupFileViewModel.progress;
        groupFileDBModel.isUploadFile = groupFileViewModel.isUploadFile;
        groupFileDBModel.isPushing = groupFileViewModel.isPushing;
        groupFileDBModel.isDownloading = groupFileViewModel.isDownloading;
        groupFileDBModel.isFailed = groupFileViewModel.isFailed;
        groupFileDBModel.isPaused = groupFileViewModel.isPaused;

        return groupFileDBModel;
    }

    /**
     * The inverse of the converter above, over the same field list. A field added to
     * GroupFileDBModel must be added to both methods, or it will be lost on the way through.
     */
    public static GroupFileViewModel convertToViewModel(GroupFileDBModel groupFileDBModel) {
        if (groupFileDBModel == null) {
            throw new IllegalArgumentException("GroupFileDBModel can not be null");
        }
        GroupFileViewModel groupFileViewModel = new GroupFileViewModel();
        groupFileViewModel.fileId = groupFileDBModel.fileId;
        groupFileViewModel.fileKey = groupFileDBModel.fileKey;
        groupFileViewModel.fileName = groupFileDBModel.fileName;
        groupFileViewModel.mimeType = groupFileDBModel.mimeType;
        groupFileViewModel.path = groupFileDBModel.path;
        groupFileViewModel.url = groupFileDBModel.url;
        groupFileViewModel.groupId = groupFileDBModel.groupId;
        groupFileViewModel.uploaderId = groupFileDBModel.uploaderId;
        groupFileViewModel.uploader = groupFileDBModel.uploader;
        groupFileViewModel.module = groupFileDBModel.module;
        groupFileViewModel.parentId = groupFileDBModel.parentId;
        groupFileViewModel.permission = groupFileDBModel.permission;
        groupFileViewModel.downCount = groupFileDBModel.downCount;
        groupFileViewModel.postfixNum = groupFileDBModel.postfixNum;
        groupFileViewModel.thumbUrl = groupFileDBModel.thumbUrl;
        groupFileViewModel.fileSize = groupFileDBModel.fileSize;
        groupFileViewModel.expires = groupFileDBModel.expires;
        groupFileViewModel.createTime = groupFileDBModel.createTime;
        groupFileViewModel.updateTime = groupFileDBModel.updateTime;

        groupFileViewModel.md5 = groupFileDBModel.md5;
        groupFileViewModel.sn = groupFileDBModel.sn;
        groupFileViewModel.fromCube = groupFileDBModel.fromCube;
        groupFileViewModel.groupCube = groupFileDBModel.groupCube;
        groupFileViewModel.fromId = groupFileDBModel.fromId;
        groupFileViewModel.progress = groupFileDBModel.progress;
        groupFileViewModel.isUploadFile = groupFileDBModel.isUploadFile;
        groupFileViewModel.isPushing = groupFileDBModel.isPushing;
        groupFileViewModel.isDownloading = groupFileDBModel.isDownloading;
        groupFileViewModel.isFailed = groupFileDBModel.isFailed;
        groupFileViewModel.isPaused = groupFileDBModel.isPaused;

        return groupFileViewModel;
    }

    /**
     * A null response and a response whose total is null both raise the same exception. Fields are
     * read from total, never from the outer object.
     */
    public static GroupFileTotalDBModel convertToDBModel(GroupFileTotalData groupFileTotalData) {
        if (groupFileTotalData == null || groupFileTotalData.total == null) {
            throw new IllegalArgumentException("groupFileTotalData can not be null");
        }
        GroupFileTotalDBModel groupFileTotalDBModel = new GroupFileTotalDBModel();
        groupFileTotalDBModel.id = groupFileTotalData.total.id;
        groupFileTotalDBModel.groupId = groupFileTotalData.total.groupId;
        groupFileTotalDBModel.spaceSize = groupFileTotalData.total.spaceSize;
        groupFileTotalDBModel.useSpace = groupFileTotalData.total.useSpace;
        groupFileTotalDBModel.maxUpdateTime = groupFileTotalData.total.maxUpdateTime;
        groupFileTotalDBModel.fileCount = groupFileTotalData.total.fileCount;
        return groupFileTotalDBModel;
    }

    /**
     * An empty files list yields an empty result. A null element inside files makes
     * convertToDBModel throw, so no partial list is returned.
     */
    public static List<GroupFileDBModel> convertToDBModelList(GroupFileListData groupFileListData) {
        if (groupFileListData == null || groupFileListData.files == null) {
            throw new IllegalArgumentException("GroupFileListData can not be null");
        }
        List<GroupFileDBModel> groupFileDBModels = new ArrayList<>();
        // The result keeps the order of files, one row per element.
        for (GroupFileData.GroupFile groupFile : groupFileListData.files) {
            groupFileDBModels.add(GroupFileMapper.convertToDBModel(groupFile));
        }
        return groupFileDBModels;
    }

    /**
     * Same flow as the row version, but each element goes through the server-to-view-model
     * converter, so the view models start with no local state.
     */
    public static List<GroupFileViewModel> convertToViewModelList(GroupFileListData groupFileListData) {
        if (groupFileListData == null || groupFileListData.files == null) {
            throw new IllegalArgumentException("GroupFileListData can not be null");
        }
        List<GroupFileViewModel> groupFileViewModels = new ArrayList<>();
        for (GroupFileData.GroupFile groupFile : groupFileListData.files) {
            groupFileViewModels.add(GroupFileMapper.convertToViewModel(groupFile));
        }
        return groupFileViewModels;
    }

    /**
     * A null list throws, and an empty list yields an empty list. Each row is converted in order,
     * with local transfer fields kept, and a null row aborts the whole call.
     */
    public static List<GroupFileViewModel> convertToViewModelList(List<GroupFileDBModel> groupFileDBModels) {
        if (groupFileDBModels == null) {
            throw new IllegalArgumentException("groupFileDBModels can not be null");
        }
        List<GroupFileViewModel> groupFileViewModels = new ArrayList<>();
        for (GroupFileDBModel groupFile : groupFileDBModels) {
            groupFileViewModels.add(GroupFileMapper.convertToViewModel(groupFile));
        }
        return groupFileViewModels;
    }

    /**
     * Turns view models back into new unmanaged rows in order. A null element makes
     * convertToDBModel(GroupFileViewModel) throw, which aborts the conversion.
     */
    public static List<GroupFileDBModel> convertToDBModelList(List<GroupFileViewModel> groupFileViewModelList) {
        if (groupFileViewModelList == null) {
            throw new IllegalArgumentException("groupFileViewModelList can not be null");
        }
        List<GroupFileDBModel> groupFileDBModels = new ArrayList<>();
        for (GroupFileViewModel groupFileViewModel : groupFileViewModelList) {
            groupFileDBModels.add(GroupFileMapper.convertToDBModel(groupFileViewModel));
        }
        return groupFileDBModels;
    }
}
