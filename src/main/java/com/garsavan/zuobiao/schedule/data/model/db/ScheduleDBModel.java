/*
 * Realm-persisted schedule entry keyed by scheId. Reminder types are held as a JSON string in
 * remindTypeJSon, which ScheduleMapper writes and parses with Gson. The realmGet$/realmSet$
 * methods implement the Realm proxy interface over the public fields.
 */
package com.garsavan.zuobiao.schedule.data.model.db;

import io.realm.RealmObject;
import io.realm.ScheduleDBModelRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * 数据库日程管理实体
 */

public class ScheduleDBModel extends RealmObject implements ScheduleDBModelRealmProxyInterface , Serializable{

    /**
     * Primary key: two rows with the same scheId cannot both be stored.
     */
    @PrimaryKey
    public long scheId; //日程id
    public String content; //日程内容
    public long startTimestamp;
    public long endTimestamp;
    public long createTimestamp;
    public long updateTimestamp;
    /**
     * Gson JSON of the reminder type list; it holds "null" when that list was null at conversion.
     */
    public String remindTypeJSon;
    public int status;

    /**
     * When the instance is a Realm proxy subclass, its object context is injected at construction;
     * a plain instance skips this.
     */
    public ScheduleDBModel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String toString() {
        // Reads through the realmGet$ accessors, so a proxy prints its managed values;
        // remindTypeJSon is labelled remindType.
        return "ScheduleDBModel{" +
                "scheId=" + realmGet$scheId() +
                ", content='" + realmGet$content() + '\'' +
                ", startTimestamp=" + realmGet$startTimestamp() +
                ", endTimestamp=" + realmGet$endTimestamp() +
                ", createTimestamp=" + realmGet$createTimestamp() +
                ", updateTimestamp=" + realmGet$updateTimestamp() +
                ", remindType='" + realmGet$remindTypeJSon() + '\'' +
                ", status=" + realmGet$status() +
                '}';
    }

    @Override
    public String realmGet$content() {
        return content;
    }

    @Override
    public long realmGet$createTimestamp() {
        return createTimestamp;
    }

    @Override
    public long realmGet$endTimestamp() {
        return endTimestamp;
    }

    @Override
    public String realmGet$remindTypeJSon() {
        return remindTypeJSon;
    }

    @Override
    public long realmGet$scheId() {
        return scheId;
    }

    @Override
    public long realmGet$startTimestamp() {
        return startTimestamp;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    @Override
    public long realmGet$updateTimestamp() {
        return updateTimestamp;
    }

    @Override
    public void realmSet$content(String content) {
        this.content = content;
    }

    @Override
    public void realmSet$createTimestamp(long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    @Override
    public void realmSet$endTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    @Override
    public void realmSet$remindTypeJSon(String remindTypeJSon) {
        this.remindTypeJSon = remindTypeJSon;
    }

    @Override
    public void realmSet$scheId(long scheId) {
        this.scheId = scheId;
    }

    @Override
    public void realmSet$startTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    @Override
    public void realmSet$status(int status) {
        this.status = status;
    }

    @Override
    public void realmSet$updateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }
}
