/*
 * Server response for a list of group files; queryGroupFileListByIds copies files, total and
 * nextId into a GroupFileListViewModel.
 */
package com.garsavan.zuobiao.ui.chat.group.file.data.model.reponse;

import com.garsavan.zuobiao.data.model.response.BaseData;

import java.util.List;

/**
 * 群组文件列表
 */

public class GroupFileListData extends BaseData {
    public int total;
    public String nextId;
    public List<GroupFileData.GroupFile> files;

    @Override
    public String toString() {
        return "GroupFileListData{" +
                "nextId=" + nextId +
                ", files=" + files +
                '}';
    }
}
