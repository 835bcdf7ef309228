/*
 * Wraps exactly one WorkCondition, the single-item counterpart of WorkConditions.
 */
package com.garsavan.zuobiao.data.model.response;

public class SingleWorkCondition extends BaseData{
    public WorkCondition condition;
}
