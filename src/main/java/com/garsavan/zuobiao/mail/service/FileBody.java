/*
 * Supplies a mail body whose bytes come from a file on disk, with the transfer encoding fixed when
 * the object is built. writeTo opens the file through getInputStream, wraps the output in a base64
 * or quoted-printable encoder when the encoding names one, copies the file through it and then
 * closes the file stream.
 */
package com.garsavan.zuobiao.mail.service;

import android.util.Log;

import com.fsck.k9.mail.filter.Base64OutputStream;
import com.fsck.k9.mail.internet.RawDataBody;
import com.fsck.k9.mail.MessagingException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.james.mime4j.util.MimeUtil;

public class FileBody implements RawDataBody {
    private final File file;
    private final String encoding;

    public FileBody(File file, String encoding) {
        Log.i("fldy", "file:" + file.getAbsolutePath() + " = " + encoding);
        this.file = file;
        this.encoding = encoding;
    }

    @Override
    public InputStream getInputStream() throws MessagingException {
        // A missing file is reported as an error, so writeTo does not produce an empty body.
        try {
            // A new stream is opened on every call, and the caller must close it.
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            throw new MessagingException("Attachment file not found: " + file.getAbsolutePath(), e);
        }
    }

    @Override
    public void setEncoding(String encoding) throws MessagingException {
        // The encoding cannot be changed after construction; every call throws.
        throw new RuntimeException("not supported");
    }

    @Override
    public void writeTo(OutputStream out) throws IOException, MessagingException {
        // only the encoding wrapper is closed here, never the caller's stream
        boolean wrapped = true;
        Log.i("fldy", "writeTo file:" + file.getAbsolutePath() + " = " + encoding);
        InputStream in = getInputStream();
        try {
            // Any other encoding, such as 7bit or 8bit, copies the file bytes unchanged.
            if (MimeUtil.isBase64Encoding(encoding)) {
                out = new Base64OutputStream(out);
            } else if (MimeUtil.isQuotedPrintableEncoded(encoding)) {
                out = new org.apache.james.mime4j.codec.QuotedPrintableOutputStream(out, false);
            } else {
                wrapped = false;
            }
            try {
                org.apache.commons.io.IOUtils.copy(in, out);
            } finally {
                if (wrapped) {
                    // Closing the encoder lets it write out its final buffered bytes.
                    out.close();
                }
            }

        } finally {
            in.close();
        }

    }

    public long getSize() {
        // File.length() gives 0 when the file does not exist, so a missing file reports size 0
        // here rather than an error.
        return file.length();
    }

    @Override
    public String getEncoding() {
        return encoding;
    }
}
