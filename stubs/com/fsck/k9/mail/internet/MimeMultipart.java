/*
 * Stand-in for the K-9 mail library (com.fsck.k9.mail), which no registry serves:
 * a multipart body with its boundary.
 */
package com.fsck.k9.mail.internet;

import com.fsck.k9.mail.BodyPart;
import com.fsck.k9.mail.Multipart;
import com.fsck.k9.mail.MessagingException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MimeMultipart extends Multipart {
    private String mMimeType;
    private final String mBoundary;

    public MimeMultipart(String mimeType, String boundary) {
        mMimeType = mimeType;
        mBoundary = boundary;
    }

    /** A new multipart/mixed with a fresh boundary. */
    public static MimeMultipart newInstance() {
        return new MimeMultipart("multipart/mixed", "----=_Part_" + UUID.randomUUID().toString().replace("-", ""));
    }

    public void setSubType(String subType) {
        mMimeType = "multipart/" + subType;
    }

    @Override
    public String getMimeType() {
        return mMimeType;
    }

    @Override
    public String getBoundary() {
        return mBoundary;
    }

    @Override
    public InputStream getInputStream() throws MessagingException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            writeTo(out);
        } catch (IOException e) {
            throw new MessagingException("Can't write multipart", e);
        }
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public void setEncoding(String encoding) throws MessagingException {
        if (!"7bit".equalsIgnoreCase(encoding) && !"8bit".equalsIgnoreCase(encoding)) {
            throw new MessagingException("Incompatible content-transfer-encoding for a multipart: " + encoding);
        }
    }

    @Override
    public void writeTo(OutputStream out) throws IOException, MessagingException {
        // K-9's MimeMultipart also writes a preamble before the first boundary and an epilogue
        // after the last; this stub holds neither.
        for (BodyPart part : getBodyParts()) {
            out.write(("--" + mBoundary + "\r\n").getBytes(StandardCharsets.US_ASCII));
            part.writeTo(out);
            out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
        }
        out.write(("--" + mBoundary + "--\r\n").getBytes(StandardCharsets.US_ASCII));
    }
}
