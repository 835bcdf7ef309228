package io.realm;

/**
 * Accessor contract for the three model fields, implemented by MailRecentlyContactDBModelRealmProxy.
 */
public interface MailRecentlyContactDBModelRealmProxyInterface {
    public String realmGet$email();
    public void realmSet$email(String value);
    public String realmGet$nickName();
    public void realmSet$nickName(String value);
    public long realmGet$recentlySendTime();
    public void realmSet$recentlySendTime(long value);
}
