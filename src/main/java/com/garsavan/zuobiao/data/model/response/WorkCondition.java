/*
 * Holds one user's work status and its update time, matching the sample JSON.
 */
package com.garsavan.zuobiao.data.model.response;

public class WorkCondition extends BaseData{

    /**
     * {
     * "userId": 1,
     * "status": 1,
     * "updateTime": 1556870637939
     * }
     */

    public long userId;
    public long updateTime;
    public int status;
}
