/*
 * Declares the accessor pairs Realm uses for the attachment model. A model class that implements
 * it has every persisted field read and written through these realmGet$/realmSet$ methods, so a
 * managed object works on its database row instead of a plain Java field. Each field has exactly
 * one getter and one setter of the same type.
 */
package io.realm;

public interface MailAttachmentDBModelRealmProxyInterface {
    public String realmGet$attachmentId();
    public void realmSet$attachmentId(String value);
    public String realmGet$commentId();
    public void realmSet$commentId(String value);
    public String realmGet$mimeType();
    public void realmSet$mimeType(String value);
    public String realmGet$serverExtra();
    public void realmSet$serverExtra(String value);
    public String realmGet$contentType();
    public void realmSet$contentType(String value);
    public String realmGet$contentTransferEncoding();
    public void realmSet$contentTransferEncoding(String value);
    public String realmGet$contentDisposition();
    public void realmSet$contentDisposition(String value);
    public String realmGet$contentId();
    public void realmSet$contentId(String value);
    public boolean realmGet$contentAvailable();
    public void realmSet$contentAvailable(boolean value);
    /**
     * The size is a 64-bit long, so values past 2,147,483,647 still fit.
     */
    public long realmGet$attachmentSize();
    public void realmSet$attachmentSize(long value);
    public String realmGet$displayName();
    public void realmSet$displayName(String value);
    public boolean realmGet$inlineAttachment();
    public void realmSet$inlineAttachment(boolean value);
    public String realmGet$path();
    public void realmSet$path(String value);
}
