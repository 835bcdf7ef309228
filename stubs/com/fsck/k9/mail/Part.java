/*
 * Stand-in for the K-9 mail library (com.fsck.k9.mail), which no registry serves:
 * a MIME entity: headers and a body.
 */
package com.fsck.k9.mail;

import java.io.IOException;
import java.io.OutputStream;

public interface Part {
    void addHeader(String name, String value);

    void setHeader(String name, String value);

    String[] getHeader(String name);

    void removeHeader(String name);

    Body getBody();

    void setBody(Body body);

    String getContentType();

    String getDisposition();

    String getContentId();

    String getMimeType();

    boolean isMimeType(String mimeType);

    String getServerExtra();

    void setServerExtra(String serverExtra);

    void writeTo(OutputStream out) throws IOException, MessagingException;
}
