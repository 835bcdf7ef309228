/*
 * Stand-in for the K-9 mail library (com.fsck.k9.mail), which no registry serves:
 * a part of a multipart: headers and a body.
 */
package com.fsck.k9.mail.internet;

import com.fsck.k9.mail.Body;
import com.fsck.k9.mail.BodyPart;
import com.fsck.k9.mail.MessagingException;

import java.io.IOException;
import java.io.OutputStream;

public class MimeBodyPart extends BodyPart {
    private final MimeHeader mHeader = new MimeHeader();
    private Body mBody;
    private String mServerExtra;

    public MimeBodyPart() throws MessagingException {
    }

    /** A part holding body, with the headers its kind of body needs. */
    public MimeBodyPart(Body body) throws MessagingException {
        MimeMessageHelper.setBody(this, body);
    }

    @Override
    public void addHeader(String name, String value) {
        mHeader.addHeader(name, value);
    }

    @Override
    public void setHeader(String name, String value) {
        mHeader.setHeader(name, value);
    }

    @Override
    public String[] getHeader(String name) {
        return mHeader.getHeader(name);
    }

    @Override
    public void removeHeader(String name) {
        mHeader.removeHeader(name);
    }

    @Override
    public Body getBody() {
        return mBody;
    }

    @Override
    public void setBody(Body body) {
        mBody = body;
    }

    @Override
    public String getContentType() {
        String type = mHeader.getFirstHeader(MimeUtility.HEADER_CONTENT_TYPE);
        return type == null ? "text/plain" : MimeUtility.unfold(type);
    }

    @Override
    public String getDisposition() {
        String disposition = mHeader.getFirstHeader(MimeUtility.HEADER_CONTENT_DISPOSITION);
        return disposition == null ? null : MimeUtility.unfold(disposition);
    }

    @Override
    public String getContentId() {
        return MimeUtility.stripContentId(mHeader.getFirstHeader(MimeUtility.HEADER_CONTENT_ID));
    }

    @Override
    public String getMimeType() {
        return MimeUtility.getHeaderParameter(getContentType(), null);
    }

    @Override
    public boolean isMimeType(String mimeType) {
        return getMimeType().equalsIgnoreCase(mimeType);
    }

    @Override
    public String getServerExtra() {
        return mServerExtra;
    }

    @Override
    public void setServerExtra(String serverExtra) {
        mServerExtra = serverExtra;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException, MessagingException {
        mHeader.writeTo(out);
        out.write('\r');
        out.write('\n');
        if (mBody != null) {
            mBody.writeTo(out);
        }
    }
}
