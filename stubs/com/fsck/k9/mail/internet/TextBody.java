/*
 * Stand-in for the K-9 mail library (com.fsck.k9.mail), which no registry serves:
 * a text body held as a string and written UTF-8 in its transfer encoding.
 */
package com.fsck.k9.mail.internet;

import com.fsck.k9.mail.Body;
import com.fsck.k9.mail.MessagingException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TextBody implements Body {
    private final String mText;
    private String mEncoding = "quoted-printable";

    public TextBody(String text) {
        mText = text == null ? "" : text;
    }

    public String getRawText() {
        return mText;
    }

    /** The decoded text as UTF-8 bytes. */
    @Override
    public InputStream getInputStream() {
        return new ByteArrayInputStream(mText.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void setEncoding(String encoding) {
        // This stub stores any encoding name and leaves the check to writeTo, while K-9's TextBody
        // accepts only quoted-printable or 8bit and throws IllegalArgumentException for any other.
        mEncoding = encoding;
    }

    public String getEncoding() {
        return mEncoding;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException, MessagingException {
        byte[] bytes = mText.getBytes(StandardCharsets.UTF_8);
        if (mEncoding == null || "8bit".equalsIgnoreCase(mEncoding) || "7bit".equalsIgnoreCase(mEncoding)
                || "binary".equalsIgnoreCase(mEncoding)) {
            out.write(bytes);
            return;
        }
        try {
            OutputStream encoded = javax.mail.internet.MimeUtility.encode(new NonClosing(out), mEncoding);
            encoded.write(bytes);
            encoded.close();
        } catch (javax.mail.MessagingException e) {
            throw new MessagingException("Unknown transfer encoding " + mEncoding, e);
        }
    }

    static class NonClosing extends java.io.FilterOutputStream {
        NonClosing(OutputStream out) {
            super(out);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
        }

        @Override
        public void close() throws IOException {
            out.flush();
        }
    }
}
