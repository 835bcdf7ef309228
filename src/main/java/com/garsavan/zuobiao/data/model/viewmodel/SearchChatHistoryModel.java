/*
 * Holds the results of one chat history search keyword, split into a one-to-one list and a group
 * chat list. Each entry pairs a conversation's name, avatar and total match count with one
 * ChatDetailModel message: sender avatar, nickname, content, send time and message serial number.
 */
package com.garsavan.zuobiao.data.model.viewmodel;

import com.garsavan.zuobiao.data.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class SearchChatHistoryModel extends BaseViewModel {
    public String keySearchText;
    /**
     * Both lists start as empty ArrayLists rather than null, so results can be added straight
     * away.
     */
    public List<SingleChatModel> singleChatModelList= new ArrayList<>();
    public List<GroupChatModel> groupChatModelList = new ArrayList<>();

    public static class SingleChatModel implements BaseModel{
        public ChatDetailModel model;
        public String userName;
        public String userHead;
        public int totalNumber;
    }

    public static class GroupChatModel implements BaseModel{
        public ChatDetailModel model;
        public String groupName;
        public String groupHead;
        public int totalNumber;
    }

    public static class ChatDetailModel implements BaseModel{
        public String head;
        public String nickName;
        public String content;
        public long sentTime;
        public long messageSn;
    }
}
