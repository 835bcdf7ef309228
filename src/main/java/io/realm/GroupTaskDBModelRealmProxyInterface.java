/*
 * Declares paired read and write accessors for a task record stored in Realm, one getter and one
 * setter per property with matching types. Implementing classes decide where each value lives, so
 * callers read and write through these methods rather than through fields.
 */
package io.realm;

public interface GroupTaskDBModelRealmProxyInterface {

    public String realmGet$taskId();
    public void realmSet$taskId(String value);
    public String realmGet$taskName();
    public void realmSet$taskName(String value);
    public long realmGet$groupId();
    public void realmSet$groupId(long value);
    public long realmGet$masterId();
    public void realmSet$masterId(long value);
    public String realmGet$desc();
    public void realmSet$desc(String value);
    public long realmGet$startTime();
    public void realmSet$startTime(long value);
    public long realmGet$endTime();
    public void realmSet$endTime(long value);
    /**
     * isStar is an int, not a boolean, so callers must agree on what each number means.
     */
    public int realmGet$isStar();
    public void realmSet$isStar(int value);
    public long realmGet$createTime();
    public void realmSet$createTime(long value);
    public long realmGet$updateTime();
    public void realmSet$updateTime(long value);
    public int realmGet$permission();
    public void realmSet$permission(int value);
    /**
     * Member ids are held in a single String rather than a list, so any split into separate ids
     * happens outside this interface.
     */
    public String realmGet$taskMemberIds();
    public void realmSet$taskMemberIds(String value);
}
