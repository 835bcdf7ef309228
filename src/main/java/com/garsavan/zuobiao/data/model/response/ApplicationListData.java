/*
 * Wraps a list of ApplicationData.Application entries, and toString prints that list through its
 * own toString.
 */
package com.garsavan.zuobiao.data.model.response;

import java.util.List;

/**
 * 获取申请列表
 */
public class ApplicationListData extends BaseData {

    public List<ApplicationData.Application> applications;

    @Override
    public String toString() {
        return "ApplicationListData{" +
                "applications=" + applications +
                '}';
    }

}
