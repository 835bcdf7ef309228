/*
 * Holds one URL string returned for sharing a schedule.
 */
package com.garsavan.zuobiao.data.model.response;

public class ShareScheduleURLData extends BaseData{

    public String url;
}
