/*
 * Describes one contact category for an expandable list: its id, name, friend count, friend
 * entries and whether it is shown open.
 */
package com.garsavan.zuobiao.data.model.viewmodel;

import java.util.List;

public class CategoryViewModel extends BaseViewModel {

    public long categoryId;

    public String categoryName;

    /**
     * Stored on its own and not worked out from the list's size here, so callers must keep the two
     * in step.
     */
    public int friendCount;

    public List<FriendLastMessageViewModel> friendLaseMessageViewModels;

    /**
     * 当前的分类状态（打开还是关闭）
     */
    public boolean isOpen;

    @Override
    public String toString() {
        return "CategoryViewModel{" +
                "categoryId=" + categoryId +
                ", categoryName='" + categoryName + '\'' +
                ", friendCount=" + friendCount +
                ", friendLaseMessageViewModels=" + friendLaseMessageViewModels +
                ", isOpen=" + isOpen +
                '}';
    }
}
