/*
 * The boxed Integer fields stay null when absent, so unboxing them can throw, while the long
 * timestamps default to 0.
 */
package com.garsavan.zuobiao.data.model.response;

public class NotificationData extends BaseData {

    public Integer cubeId;
    public Integer masterId;
    public Integer flag;
    public long createTime;
    public long updateTime;
}
