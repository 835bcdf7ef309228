/*
 * Lists several WorkCondition entries, the multi-item counterpart of SingleWorkCondition.
 */
package com.garsavan.zuobiao.data.model.response;

import java.util.List;

public class WorkConditions extends BaseData{
    /**
     * {
     * "conditions": []
     * }
     */


    public List<WorkCondition> conditions;
}
