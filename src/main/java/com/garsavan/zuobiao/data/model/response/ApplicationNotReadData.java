/*
 * Carries a Tenant holding noDealNum and the latest Application. toString prints tenant and
 * Object's identity text but not latest, and Tenant itself does not extend BaseData.
 */
package com.garsavan.zuobiao.data.model.response;

/**
 * 判断是否有申请条数
 */
public class ApplicationNotReadData extends BaseData {

    public Tenant tenant;
    public ApplicationData.Application latest;

    @Override
    public String toString() {
        return "ApplicationNotReadData{" +
                "tenant=" + tenant +
                "} " + super.toString();
    }

    public class Tenant {

        public int noDealNum;

        @Override
        public String toString() {
            return "Tenant{" +
                    "noDealNum=" + noDealNum +
                    '}';
        }
    }
}
