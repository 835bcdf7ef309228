/*
 * Stand-in for the K-9 mail library (com.fsck.k9.mail), which no registry serves:
 * makes the body of a part from the data a server sends.
 */
package com.fsck.k9.mail;

import java.io.IOException;
import java.io.InputStream;

public interface BodyFactory {
    Body createBody(String contentTransferEncoding, String contentType, InputStream inputStream) throws IOException;
}
