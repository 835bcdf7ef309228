package com.garsavan.zuobiao.schedule.data.sync;

/**
 * description: appApi的key
 */
public class SyncScheduleDataApiKey {

    /**
     * 日程消息
     */
    public static final String SCHEDULE_MESSAGE = "schedule_message";
}
