/*
 * Realm accessor pairs for the folder model: each persisted field has one realmGet$ getter and one
 * realmSet$ setter, through which a managed object reads and writes its row.
 */
package io.realm;

public interface MailFolderDBModelRealmProxyInterface {
    public String realmGet$folderId();
    public void realmSet$folderId(String value);
    public String realmGet$folderName();
    public void realmSet$folderName(String value);
    public String realmGet$displayName();
    public void realmSet$displayName(String value);
    public int realmGet$folderFlags();
    public void realmSet$folderFlags(int value);
    public boolean realmGet$defaultFolder();
    public void realmSet$defaultFolder(boolean value);
    public String realmGet$mailAccount();
    public void realmSet$mailAccount(String value);
}
