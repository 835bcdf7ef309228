/*
 * Stand-in for the K-9 mail library (com.fsck.k9.mail), which no registry serves:
 * writes the bytes given to it base64 encoded, in 76-character lines.
 */
package com.fsck.k9.mail.filter;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64OutputStream extends FilterOutputStream {

    public Base64OutputStream(OutputStream out) {
        super(wrap(out));
    }

    private static OutputStream wrap(OutputStream out) {
        try {
            return javax.mail.internet.MimeUtility.encode(out, "base64");
        } catch (javax.mail.MessagingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    /** Writes the last, padded group; the stream under it stays open. */
    @Override
    public void close() throws IOException {
        out.flush();
    }
}
