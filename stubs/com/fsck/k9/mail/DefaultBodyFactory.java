/*
 * Stand-in for the K-9 mail library (com.fsck.k9.mail), which no registry serves:
 * keeps a fetched part's data in memory, still encoded; subclasses may watch the copy.
 */
package com.fsck.k9.mail;

import com.fsck.k9.mail.internet.BinaryMemoryBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

public class DefaultBodyFactory implements BodyFactory {

    @Override
    public Body createBody(String contentTransferEncoding, String contentType, InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyData(inputStream, out);
        return new BinaryMemoryBody(out.toByteArray(), contentTransferEncoding);
    }

    protected void copyData(InputStream inputStream, OutputStream data) throws IOException {
        IOUtils.copy(inputStream, data);
    }
}
