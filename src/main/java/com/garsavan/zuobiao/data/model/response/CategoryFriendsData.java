/*
 * A paged list of the users in one category, with page counters, the category's id and name, and
 * an update time.
 */
package com.garsavan.zuobiao.data.model.response;

import java.util.List;

/**
 * Unlike the other top-level responses here, it does not extend BaseData, so it is not
 * Serializable.
 */
public class CategoryFriendsData {

    public int totalPage;
    public int nextUserId;
    public int count;
    public int currentPage;
    public String categoryName;
    public int categoryId;
    /**
     * updateTimestamp is an int here, while other responses use a long for the same name.
     */
    public int updateTimestamp;
    public List<UserData.User> users;

    @Override
    public String toString() {
        return "CategoryFriendsData{" +
                "totalPage=" + totalPage +
                ", nextUserId=" + nextUserId +
                ", count=" + count +
                ", currentPage=" + currentPage +
                ", categoryName='" + categoryName + '\'' +
                ", categoryId=" + categoryId +
                ", updateTimestamp=" + updateTimestamp +
                ", users=" + users +
                '}';
    }


}
