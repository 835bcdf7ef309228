/*
 * Carries one sync request from SyncScheduleDataTask to the worker: an api key that names the data
 * set and its timestamp record, a start and end time range, and a flag that bypasses the interval
 * check.
 */
package com.garsavan.zuobiao.schedule.data.sync;

import java.io.Serializable;

/**
 * description: 同步主数据的任务model
 */
public class SyncScheduleDataModel implements Serializable {
    public String apiKey;       //api接口的Key，用来保存接口的同步时间戳
    public long startTime;      //开始时间
    public long endTime;        //结束时间
    public boolean isForceSync = false;

    public SyncScheduleDataModel(String apiKey, long startTime, long endTime, boolean isForceSync) {
        this.apiKey = apiKey;
        this.startTime = startTime;
        this.endTime = endTime;
        this.isForceSync = isForceSync;
    }

    @Override
    public String toString() {
        return "SyncScheduleDataModel{" +
                "apiKey='" + apiKey + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", isForceSync=" + isForceSync +
                '}';
    }

    /**
     * 是否需要同步日程消息
     */
    public boolean isSyncScheduleMessage() {
        // apiKey must be non-null here, and the comparison is exact and case-sensitive, so only
        // "schedule_message" yields true.
        return apiKey.equals(SyncScheduleDataApiKey.SCHEDULE_MESSAGE);
    }
}
