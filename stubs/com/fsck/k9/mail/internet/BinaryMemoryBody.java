/*
 * Stand-in for the K-9 mail library (com.fsck.k9.mail), which no registry serves:
 * a body held in memory in its transfer encoding, as fetched from a server.
 */
package com.fsck.k9.mail.internet;

import com.fsck.k9.mail.MessagingException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BinaryMemoryBody implements RawDataBody {
    private final byte[] mData;
    private final String mEncoding;

    public BinaryMemoryBody(byte[] data, String encoding) {
        mData = data;
        mEncoding = encoding;
    }

    @Override
    public InputStream getInputStream() {
        return new ByteArrayInputStream(mData);
    }

    @Override
    public void setEncoding(String encoding) throws MessagingException {
        if (mEncoding == null ? encoding != null : !mEncoding.equalsIgnoreCase(encoding)) {
            throw new MessagingException("Can't change the encoding of fetched data");
        }
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(mData);
    }

    @Override
    public String getEncoding() {
        return mEncoding;
    }

    public long getSize() {
        return mData.length;
    }
}
