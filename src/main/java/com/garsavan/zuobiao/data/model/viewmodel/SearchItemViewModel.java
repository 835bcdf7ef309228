/*
 * One row of search results, with rows of every kind sharing this flat class. The int type tells
 * the kind of row, hint holds optional extra text, and fields that a row does not use stay at
 * their defaults. A row may also carry a list of SearchSingleChatItem entries when several
 * messages in one conversation match.
 */
package com.garsavan.zuobiao.data.model.viewmodel;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchItemViewModel extends BaseViewModel {

    public String key;
    public String cube;//代表会话key
    public String face;
    public long contactId;
    public String title;
    public boolean isFriend;
    public boolean isGroup;
    public long timestamp;
    public int type;
    public String content;
    public String senderCube;//发消息的人
    public String phone;
    public boolean isRegister;
    public String hint;
    public String name;
    public long messageSn;
    public boolean isImageMessage;
    public String filePath;
    public long fileSize;
    
    public boolean isShowRightArrow;

    /**
     * The constructors set only type and hint. Every other field keeps its Java default, so
     * booleans are false, numbers are 0 and references are null.
     */
    public SearchItemViewModel(int type, String hint) {
        this.type = type;
        this.hint = hint;
    }

    public SearchItemViewModel(int type) {
        this.type = type;
    }

    public SearchItemViewModel() {
    }


    /**
     * Starts as null, not as an empty list, so check for null before iterating.
     */
    public ArrayList<SearchSingleChatItem> messages;

    /**
     * Non-static inner class, so it needs an enclosing SearchItemViewModel instance to be created.
     */
    public class SearchSingleChatItem implements Serializable{
        public String content;
        public long messageSn;
        public long timeStamp;
        public boolean isGroup;
        public String cube;
        public String senderCube;
        public boolean isFriend;
        public boolean isRegister;

        @Override
        public String toString() {
            return "SearchSingleChatItem{" +
                    "content='" + content + '\'' +
                    ", messageSn=" + messageSn +
                    ", timeStamp=" + timeStamp +
                    ", isGroup=" + isGroup +
                    ", cube='" + cube + '\'' +
                    ", senderCube='" + senderCube + '\'' +
                    ", isFriend=" + isFriend +
                    ", isRegister=" + isRegister +
                    '}';
        }
    }



    @Override
    public String toString() {
        // The type field is printed under the label apiKey, so search logs for that label when
        // tracing a row's type.
        return "SearchItemViewModel{" +
                "apiKey=" + type +
                ", face='" + face + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", key='" + key + '\'' +
                ", cube='" + cube + '\'' +
                ", isGroup=" + isGroup +
                ", hint='" + hint + '\'' +
                ", isFriend=" + isFriend +
                ", isRegister=" + isRegister +
                ", name='" + name + '\'' +
                ", messageSn=" + messageSn +
                ", isShowRightArrow=" + isShowRightArrow +
                ", messages=" + messages +
                ", senderCube='" + senderCube + '\'' +
                ", timestamp=" + timestamp +
                ", filePath='" + filePath + '\'' +
                '}';
    }
}
