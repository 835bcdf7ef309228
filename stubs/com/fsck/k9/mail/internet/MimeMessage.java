/*
 * Stand-in for the K-9 mail library (com.fsck.k9.mail), which no registry serves:
 * a MIME message: envelope fields read from and written to its headers, parsing and writing of
 * the whole message (parsing goes to JavaMail).
 */
package com.fsck.k9.mail.internet;

import com.fsck.k9.mail.Address;
import com.fsck.k9.mail.Body;
import com.fsck.k9.mail.Message;
import com.fsck.k9.mail.MessagingException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import javax.mail.internet.MailDateFormat;

public class MimeMessage extends Message {
    private final MimeHeader mHeader = new MimeHeader();
    private Body mBody;
    private String mServerExtra;
    protected long mSize;

    public MimeMessage() {
    }

    /** Replaces this message's headers and body by the message read from in. */
    public void parse(InputStream in) throws MessagingException {
        JavaMailConverter.parseInto(this, in);
    }

    void clearHeaders() {
        mHeader.clear();
    }

    @Override
    public String getSubject() {
        return MimeUtility.unfoldAndDecode(mHeader.getFirstHeader("Subject"));
    }

    @Override
    public void setSubject(String subject) {
        try {
            mHeader.setHeader("Subject", subject == null ? null
                    : javax.mail.internet.MimeUtility.fold(9, javax.mail.internet.MimeUtility.encodeText(subject, "UTF-8", null)));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Date getSentDate() {
        String date = mHeader.getFirstHeader("Date");
        if (date == null) {
            return null;
        }
        try {
            return new MailDateFormat().parse(MimeUtility.unfold(date));
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    public void setSentDate(Date sentDate, boolean hideTimeZone) {
        MailDateFormat format = new MailDateFormat();
        if (hideTimeZone) {
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        mHeader.setHeader("Date", format.format(sentDate));
    }

    @Override
    public Address[] getRecipients(RecipientType type) {
        return Address.parse(MimeUtility.unfold(mHeader.getFirstHeader(headerName(type))));
    }

    @Override
    public void setRecipients(RecipientType type, Address[] addresses) {
        String name = headerName(type);
        if (addresses == null || addresses.length == 0) {
            mHeader.removeHeader(name);
        } else {
            mHeader.setHeader(name, Address.toEncodedString(addresses));
        }
    }

    private static String headerName(RecipientType type) {
        switch (type) {
            case TO:
                return "To";
            case CC:
                return "CC";
            default:
                return "BCC";
        }
    }

    @Override
    public Address[] getFrom() {
        return Address.parse(MimeUtility.unfold(mHeader.getFirstHeader("From")));
    }

    @Override
    public void setFrom(Address from) {
        mHeader.setHeader("From", from == null ? null : from.toEncodedString());
    }

    @Override
    public Address[] getSender() {
        return Address.parse(MimeUtility.unfold(mHeader.getFirstHeader("Sender")));
    }

    @Override
    public Address[] getReplyTo() {
        return Address.parse(MimeUtility.unfold(mHeader.getFirstHeader("Reply-To")));
    }

    @Override
    public String getMessageId() {
        String id = mHeader.getFirstHeader("Message-ID");
        return id == null ? null : MimeUtility.unfold(id).trim();
    }

    @Override
    public String[] getReferences() {
        String references = mHeader.getFirstHeader("References");
        if (references == null || references.trim().isEmpty()) {
            return new String[0];
        }
        return MimeUtility.unfold(references).trim().split("\\s+");
    }

    @Override
    public long getSize() {
        return mSize;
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

    /** Writes the whole message; a built message gets its MIME-Version and Message-ID here. */
    @Override
    public void writeTo(OutputStream out) throws IOException, MessagingException {
        // K-9's writeTo writes the headers as they stand, but this one first adds any missing
        // MIME-Version and Message-ID to the message itself.
        if (mHeader.getFirstHeader("MIME-Version") == null) {
            mHeader.addHeader("MIME-Version", "1.0");
        }
        if (mHeader.getFirstHeader("Message-ID") == null) {
            Address[] from = getFrom();
            String domain = from.length > 0 && from[0].getAddress().contains("@")
                    ? from[0].getAddress().substring(from[0].getAddress().indexOf('@') + 1) : "localhost";
            mHeader.addHeader("Message-ID", "<" + UUID.randomUUID() + "@" + domain + ">");
        }
        mHeader.writeTo(out);
        out.write('\r');
        out.write('\n');
        if (mBody != null) {
            mBody.writeTo(out);
        }
    }
}
