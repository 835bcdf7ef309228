/*
 * Persists one mail account as a Realm row keyed by accountId. The row holds login credentials,
 * per-protocol server settings kept as JSON strings, the sender's identity, and default and
 * selection flags. Every column has a realmGet$/realmSet$ pair from the Realm proxy interface.
 * Realm's proxy subclass overrides those pairs to read and write the stored row, while on a plain
 * unmanaged instance they touch the public fields. The few public getters and setters at the end
 * route through those pairs, so callers see the same values whether or not the object is managed.
 */
package com.garsavan.zuobiao.mail.data.model.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.MailAccountDBModelRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

/**
 * 邮箱账号模型
 */

public class MailAccountDBModel extends RealmObject implements Serializable, MailAccountDBModelRealmProxyInterface {
    /**
     * Primary key, so two accounts cannot share one accountId. A plain insert of a duplicate
     * fails, while an update-style insert overwrites the existing row.
     */
    @PrimaryKey
    public long accountId;
    //邮箱账号
    public String account;
    //邮箱密码
    public String password;
    //邮箱类型
    public String type;
    //imap 服务器配置信息
    public String imapJson;
    //pop3 服务器配置信息
    public String pop3Json;
    //smtp 服务器配置信息
    public String smtpJson;
    //发件人姓名
    public String senderName;
    //签名
    public String signature;
    public boolean isDefault;//是否为默认邮箱
    public boolean isChecked;//是否被选中
    /**
     * Both timestamps are plain longs set by callers, and nothing in this class fills them in.
     */
    public long createTime;
    public long updateTime;

    /**
     * Status code whose values this class gives no meaning to; toString prints it as a raw number.
     */
    public int status;

    /**
     * Realm builds managed instances through a proxy subclass, and only then is the instanceof
     * check true so the object context is injected. An instance made with new is unmanaged, and
     * its fields stay ordinary Java state until it is copied into a Realm.
     */
    public MailAccountDBModel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Proxy-interface accessor: on an unmanaged object it returns the field, while a managed proxy
     * overrides it to read the stored column.
     */
    @Override
    public long realmGet$accountId() {
        return accountId;
    }

    @Override
    public void realmSet$accountId(long accountId) {
        this.accountId = accountId;
    }

    @Override
    public String realmGet$account() {
        return account;
    }

    @Override
    public void realmSet$account(String account) {
        this.account = account;
    }

    @Override
    public String realmGet$password() {
        return password;
    }

    @Override
    public void realmSet$password(String password) {
        this.password = password;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public String realmGet$imapJson() {
        return imapJson;
    }

    @Override
    public void realmSet$imapJson(String imapJson) {
        this.imapJson = imapJson;
    }

    @Override
    public String realmGet$pop3Json() {
        return pop3Json;
    }

    @Override
    public void realmSet$pop3Json(String pop3Json) {
        this.pop3Json = pop3Json;
    }

    @Override
    public String realmGet$smtpJson() {
        return smtpJson;
    }

    @Override
    public void realmSet$smtpJson(String smtpJson) {
        this.smtpJson = smtpJson;
    }

    @Override
    public String realmGet$senderName() {
        return senderName;
    }

    @Override
    public void realmSet$senderName(String senderName) {
        this.senderName = senderName;
    }

    @Override
    public String realmGet$signature() {
        return signature;
    }

    @Override
    public void realmSet$signature(String signature) {
        this.signature = signature;
    }

    @Override
    public long realmGet$createTime() {
        return createTime;
    }

    @Override
    public void realmSet$createTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public long realmGet$updateTime() {
        return updateTime;
    }

    @Override
    public void realmSet$updateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public boolean realmGet$isDefault() {
        return isDefault;
    }

    @Override
    public void realmSet$isDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    @Override
    public void realmSet$status(int status) {
        this.status = status;
    }

    @Override
    public boolean realmGet$isChecked() {
        return isChecked;
    }

    /**
     * The parameter is named checked, not isChecked, so the field is assigned without this.
     */
    @Override
    public void realmSet$isChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Builds a debug string through the accessors, so a managed proxy reports its stored values.
     * The password text is never printed: a null password shows as null and any other value shows
     * as ***. For example, a password of abc yields password='***'.
     */
    @Override
    public String toString() {
        return "MailAccountDBModel{" +
                "accountId=" + realmGet$accountId() +
                ", account='" + realmGet$account() + '\'' +
                ", password='" + (realmGet$password() == null ? null : "***") + '\'' +
                ", imapJson='" + realmGet$imapJson() + '\'' +
                ", pop3Json='" + realmGet$pop3Json() + '\'' +
                ", smtpJson='" + realmGet$smtpJson() + '\'' +
                ", status=" + realmGet$status() +
                ", senderName='" + realmGet$senderName() + '\'' +
                ", signature='" + realmGet$signature() + '\'' +
                ", createTime=" + realmGet$createTime() +
                ", updateTime=" + realmGet$updateTime() +
                ", isDefault=" + realmGet$isDefault() +
                ", isChecked=" + realmGet$isChecked() +
                '}';
    }

    /**
     * These wrappers go through realmGet$/realmSet$, so on a managed proxy their reads and writes
     * reach the stored row rather than the bare fields.
     */
    public long getAccountId() {
        return realmGet$accountId();
    }

    public void setChecked(boolean checked) {
        realmSet$isChecked(checked);
    }

    public void setDefault(boolean isDefault) {
        realmSet$isDefault(isDefault);
    }
}
