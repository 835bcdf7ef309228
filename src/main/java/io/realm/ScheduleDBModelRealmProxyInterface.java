/*
 * Eight getter and setter pairs, one per stored field: two String fields, one int and five longs,
 * with each setter taking the same type its getter returns.
 */
package io.realm;

/**
 * Accessors of the fields of ScheduleDBModel, each a realmGet$/realmSet$ pair named after the field.
 */
public interface ScheduleDBModelRealmProxyInterface {
    public String realmGet$content();
    public void realmSet$content(String value);
    public long realmGet$createTimestamp();
    public void realmSet$createTimestamp(long value);
    public long realmGet$endTimestamp();
    public void realmSet$endTimestamp(long value);
    /**
     * The remind type is held as one String; this interface gives it no further structure.
     */
    public String realmGet$remindTypeJSon();
    public void realmSet$remindTypeJSon(String value);
    /**
     * The id is a long, like the four timestamps, and status is the only int here.
     */
    public long realmGet$scheId();
    public void realmSet$scheId(long value);
    public long realmGet$startTimestamp();
    public void realmSet$startTimestamp(long value);
    public int realmGet$status();
    public void realmSet$status(int value);
    public long realmGet$updateTimestamp();
    public void realmSet$updateTimestamp(long value);
}
