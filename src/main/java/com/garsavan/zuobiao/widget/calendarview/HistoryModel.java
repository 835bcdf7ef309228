/*
 * Mutable holder for one cell's display and navigation data. Setters store values as given with no
 * checks, and unset fields keep Java defaults: 0, null and false.
 */
package com.garsavan.zuobiao.widget.calendarview;

/**
 * 按日期查找聊天记录的日历中的一格。
 * type：1 年月标题，2 有记录的日期，3 没有记录的日期，4 今天，5 空白格
 */
public class HistoryModel {
    /**
     * Any int is stored without checking against the listed codes.
     */
    private int type;
    private String text;
    /**
     * 所在年月，如 "2018年06月"，和 text（日）拼成日期
     */
    private String yearMonth;
    /**
     * Both select and todayHaveRecord start false until they are set.
     */
    private boolean select;
    private boolean todayHaveRecord;
    private String chatId;
    private String chatName;
    /**
     * 这一天第一条消息的序号，打开聊天时定位到它
     */
    private long messageSn;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getYearMonth() {
        return yearMonth;
    }

    public void setYearMonth(String yearMonth) {
        this.yearMonth = yearMonth;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isTodayHaveRecord() {
        return todayHaveRecord;
    }

    public void setTodayHaveRecord(boolean todayHaveRecord) {
        this.todayHaveRecord = todayHaveRecord;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public long getMessageSn() {
        return messageSn;
    }

    public void setMessageSn(long messageSn) {
        this.messageSn = messageSn;
    }
}
