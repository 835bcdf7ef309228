/*
 * A serializable request describing a contact data sync: an apiKey that names its type, a
 * startTime and endTime window, and a force flag. isSyncContactMessage checks whether the apiKey
 * marks a contact-change sync.
 */
package com.garsavan.zuobiao.ui.contactsv2.sync;

import java.io.Serializable;

/**
 * 同步好友数据的接口model
 */

public class SyncContactDataModel implements Serializable{

    public String apiKey;
    public long startTime;
    public long endTime;
    public boolean isForceSync = false;//是否强制同步

    /**
     * Only isForceSync is set here. apiKey stays null and both times stay 0 until assigned.
     */
    public SyncContactDataModel(boolean isForceSync){
        this.isForceSync = isForceSync;
    }

    @Override
    public String toString() {
        return "SyncContactDataModel{" +
                "apiKey='" + apiKey + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", isForceSync=" + isForceSync +
                '}';
    }

    /**
     * 通过判断类型，判断是否为同步联系人变化
     */
    public boolean isSyncContactMessage(){
        // The call is made on the constant, so a null apiKey gives false instead of throwing.
        if(SyncContactDataApiKey.CONTACT_MESSAGE.equals(apiKey)){
            return true;
        }else{
            return false;
        }
    }
}
