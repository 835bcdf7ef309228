/*
 * Realm accessor pairs for the mail message model, covering addresses, content, timestamps,
 * identifiers and flags. A model class that implements it routes each field through its
 * realmGet$/realmSet$ pair, so a managed object works on its database row. Attachments are the one
 * field held as links to other objects. The folder is recorded only as a name and a flag value,
 * not as a link to the folder model.
 */
package io.realm;

import com.garsavan.zuobiao.mail.data.model.db.MailAttachmentDBModel;

public interface MailMessageDBModelRealmProxyInterface {
    public String realmGet$mailId();
    public void realmSet$mailId(String value);
    public String realmGet$sender();
    public void realmSet$sender(String value);
    public String realmGet$toList();
    public void realmSet$toList(String value);
    public String realmGet$ccList();
    public void realmSet$ccList(String value);
    public String realmGet$bccList();
    public void realmSet$bccList(String value);
    public String realmGet$replyToList();
    public void realmSet$replyToList(String value);
    public String realmGet$references();
    public void realmSet$references(String value);
    public String realmGet$subject();
    public void realmSet$subject(String value);
    public String realmGet$htmlContent();
    public void realmSet$htmlContent(String value);
    public String realmGet$textContent();
    public void realmSet$textContent(String value);
    /**
     * A RealmList of MailAttachmentDBModel is a to-many link: on a managed message the list holds
     * references to attachment objects stored as their own rows.
     */
    public RealmList<MailAttachmentDBModel> realmGet$attachmentDBModels();
    public void realmSet$attachmentDBModels(RealmList<MailAttachmentDBModel> value);
    public boolean realmGet$isRead();
    public void realmSet$isRead(boolean value);
    /**
     * Every time field below is a long, and the interface fixes no unit or epoch, so those come
     * from the code that sets them.
     */
    public long realmGet$receivedTime();
    public void realmSet$receivedTime(long value);
    public long realmGet$sentTime();
    public void realmSet$sentTime(long value);
    public long realmGet$replyTime();
    public void realmSet$replyTime(long value);
    public long realmGet$forwardedTime();
    public void realmSet$forwardedTime(long value);
    public long realmGet$deletedTime();
    public void realmSet$deletedTime(long value);
    public long realmGet$readTime();
    public void realmSet$readTime(long value);
    public String realmGet$messageId();
    public void realmSet$messageId(String value);
    public String realmGet$mailAccount();
    public void realmSet$mailAccount(String value);
    public int realmGet$folderFlags();
    public void realmSet$folderFlags(int value);
    public String realmGet$folderName();
    public void realmSet$folderName(String value);
    /**
     * Of these identifiers, popUid is kept as text, while sequenceNumber, uid and modSeqValue are
     * 64-bit longs.
     */
    public long realmGet$sequenceNumber();
    public void realmSet$sequenceNumber(long value);
    public long realmGet$uid();
    public void realmSet$uid(long value);
    public String realmGet$popUid();
    public void realmSet$popUid(String value);
    public long realmGet$modSeqValue();
    public void realmSet$modSeqValue(long value);
    public byte realmGet$rfc822Data();
    public void realmSet$rfc822Data(byte value);
    public int realmGet$attachmentSize();
    public void realmSet$attachmentSize(int value);
    public String realmGet$messageFlags();
    public void realmSet$messageFlags(String value);
}
