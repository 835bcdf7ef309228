/*
 * UI-facing list of group files built by the repository. Depending on the query, only files may be
 * filled, leaving total, nextId and lastId at their defaults.
 */
package com.garsavan.zuobiao.ui.chat.group.file.data.model.viewmodel;

import java.io.Serializable;
import java.util.List;

/**
 * 群组文件列表
 */

public class GroupFileListViewModel implements Serializable{
    public int total;
    public String nextId;
    public String lastId;
    public List<GroupFileViewModel> files;

    @Override
    public String toString() {
        return "GroupFileListViewModel{" +
                "total=" + total +
                ", nextId='" + nextId + '\'' +
                ", lastId='" + lastId + '\'' +
                ", files=" + files +
                '}';
    }
}
