/*
 * Declares getter and setter pairs for a mail account record in Realm. The pairs cover
 * credentials, sender details, flags, timestamps and three server settings kept as Strings, and
 * implementers supply the storage behind each pair.
 */
package io.realm;

public interface MailAccountDBModelRealmProxyInterface {

    public String realmGet$account();
    public void realmSet$account(String value);
    public String realmGet$password();
    public void realmSet$password(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$senderName();
    public void realmSet$senderName(String value);
    /**
     * isChecked and isDefault are independent booleans, so nothing here stops several accounts
     * from being marked default at once.
     */
    public boolean realmGet$isChecked();
    public void realmSet$isChecked(boolean value);
    /**
     * The pop3, imap and smtp settings are each one String, so any parsing into structured values
     * is left to callers.
     */
    public String realmGet$pop3Json();
    public void realmSet$pop3Json(String value);
    public String realmGet$imapJson();
    public void realmSet$imapJson(String value);
    public String realmGet$smtpJson();
    public void realmSet$smtpJson(String value);
    public String realmGet$signature();
    public void realmSet$signature(String value);
    public boolean realmGet$isDefault();
    public void realmSet$isDefault(boolean value);
    /**
     * status is a plain int with no declared range, so each value's meaning rests on the code that
     * sets it.
     */
    public int realmGet$status();
    public void realmSet$status(int value);
    public long realmGet$accountId();
    public void realmSet$accountId(long value);
    public long realmGet$createTime();
    public void realmSet$createTime(long value);
    public long realmGet$updateTime();
    public void realmSet$updateTime(long value);
}
