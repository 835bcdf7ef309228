/*
 * Declares ten read and write pairs, sorted by field name, for one stored record: cardId, groupId
 * and userId are long, and the other seven fields are String. An implementer has to supply both
 * the getter and the setter of every pair.
 */
package io.realm;

/**
 * Accessors of the fields of GroupCardDBModel, each a realmGet$/realmSet$ pair named after the field.
 */
public interface GroupCardDBModelRealmProxyInterface {
    public String realmGet$address();
    public void realmSet$address(String value);
    /**
     * cardId is a long number, separate from the String-valued groupCardId further down.
     */
    public long realmGet$cardId();
    public void realmSet$cardId(long value);
    public String realmGet$company();
    public void realmSet$company(String value);
    public String realmGet$email();
    public void realmSet$email(String value);
    public String realmGet$groupCardId();
    public void realmSet$groupCardId(String value);
    public long realmGet$groupId();
    public void realmSet$groupId(long value);
    public String realmGet$job();
    public void realmSet$job(String value);
    public String realmGet$mobile();
    public void realmSet$mobile(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public long realmGet$userId();
    public void realmSet$userId(long value);
}
