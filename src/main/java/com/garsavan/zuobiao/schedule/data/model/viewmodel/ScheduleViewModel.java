/*
 * Serializable view model for one schedule, built from database rows or API responses. Its natural
 * order is used for sorting. toString leaves out isMock and today. The getters give compareTo and
 * any other callers field access.
 */
package com.garsavan.zuobiao.schedule.data.model.viewmodel;

import java.io.Serializable;
import java.util.List;

public class ScheduleViewModel implements Serializable, Comparable<ScheduleViewModel> {
    public long scheId;
    public String content;
    public long startTimestamp;
    public long endTimestamp;
    public long createTimestamp;
    public long updateTimestamp;
    public List<Integer> remindType;
    public int status;
    public boolean isMock;
    public int today;

    @Override
    public String toString() {
        return "ScheduleViewModel{" +
                "scheId=" + scheId +
                ", content='" + content + '\'' +
                ", startTimestamp=" + startTimestamp +
                ", endTimestamp=" + endTimestamp +
                ", createTimestamp=" + createTimestamp +
                ", updateTimestamp=" + updateTimestamp +
                ", remindType=" + remindType +
                ", status=" + status +
                '}';
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public int compareTo(ScheduleViewModel model) {
        // Lower status sorts first, and within one status a later start sorts first. Example:
        // statuses 0 and 1 give -1, so status 0 leads. With equal status, starts 200 and 100 give
        // -1, so the 200 entry leads.
        int result = this.getStatus() - model.getStatus();
        if (result == 0) {
            if (this.startTimestamp > model.getStartTimestamp()) {
                result = -1;
            } else if (this.startTimestamp < model.getStartTimestamp()) {
                result = 1;
            }
        }
        return result;
    }
}
