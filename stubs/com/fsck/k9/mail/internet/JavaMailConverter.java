/*
 * Stand-in for the K-9 mail library (com.fsck.k9.mail), which no registry serves:
 * moves messages between this library's part tree and JavaMail's: parsing, the IMAP-style part
 * numbers kept as server extra, and the JavaMail form of a message to send or append.
 */
package com.fsck.k9.mail.internet;

import com.fsck.k9.mail.BodyPart;
import com.fsck.k9.mail.Message;
import com.fsck.k9.mail.MessagingException;
import com.fsck.k9.mail.Multipart;
import com.fsck.k9.mail.Part;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.mail.Header;
import javax.mail.Session;

import org.apache.commons.io.IOUtils;

/**
 * Parses messages with JavaMail and copies the result into this library's MimeMessage, rebuilding
 * JavaMail's part tree as MimeMultipart and MimeBodyPart objects. Leaf bodies stay
 * transfer-encoded as BinaryMemoryBody, with the encoding taken from the Content-Transfer-Encoding
 * header and lower-cased. Each part is tagged with its IMAP-style number as server extra ("2.1"; a
 * message that is not multipart gets "1"), and findPart walks those numbers to reach the same part
 * again. A Content-Disposition with no size parameter gains the part's size. toJavaMail goes the
 * other way by writing the message out and reparsing the bytes.
 */
public final class JavaMailConverter {
    private static final Session SESSION = Session.getInstance(new Properties());

    private JavaMailConverter() {
    }

    static void parseInto(MimeMessage target, InputStream in) throws MessagingException {
        try {
            javax.mail.internet.MimeMessage source = new javax.mail.internet.MimeMessage(SESSION, in);
            copyInto(source, target);
        } catch (javax.mail.MessagingException e) {
            throw new MessagingException("Can't parse message: " + e.getMessage(), e);
        }
    }

    /** Puts the headers and the whole body of source into target (its old headers go). */
    public static void copyInto(javax.mail.internet.MimeMessage source, MimeMessage target) throws MessagingException {
        try {
            target.clearHeaders();
            copyHeaders(source, target);
            copyBody(source, target, "");
        } catch (javax.mail.MessagingException | IOException e) {
            throw new MessagingException("Can't read message: " + e.getMessage(), e);
        }
    }

    /** Copies only the headers of source into target (its old headers go). */
    public static void copyHeadersInto(javax.mail.Part source, MimeMessage target) throws MessagingException {
        try {
            target.clearHeaders();
            copyHeaders(source, target);
        } catch (javax.mail.MessagingException e) {
            throw new MessagingException("Can't read headers: " + e.getMessage(), e);
        }
    }

    private static void copyHeaders(javax.mail.Part source, Part target) throws javax.mail.MessagingException {
        Enumeration<?> headers = source.getAllHeaders();
        while (headers.hasMoreElements()) {
            Header header = (Header) headers.nextElement();
            target.addHeader(header.getName(), header.getValue());
        }
    }

    private static void copyBody(javax.mail.Part source, Part target, String path)
            throws javax.mail.MessagingException, IOException, MessagingException {
        if (source.isMimeType("multipart/*")) {
            javax.mail.Multipart multipart = (javax.mail.Multipart) source.getContent();
            String boundary = MimeUtility.getHeaderParameter(target.getContentType(), "boundary");
            MimeMultipart body = new MimeMultipart(target.getMimeType(), boundary == null ? "" : boundary);
            for (int i = 0; i < multipart.getCount(); i++) {
                javax.mail.BodyPart child = multipart.getBodyPart(i);
                MimeBodyPart part = new MimeBodyPart();
                String childPath = path.isEmpty() ? String.valueOf(i + 1) : path + "." + (i + 1);
                copyHeaders(child, part);
                // as K-9 does from the server's body structure: a disposition without a size gets the part's size
                String[] disposition = part.getHeader(MimeUtility.HEADER_CONTENT_DISPOSITION);
                if (disposition.length > 0 && MimeUtility.getHeaderParameter(disposition[0], "size") == null && child.getSize() >= 0) {
                    part.setHeader(MimeUtility.HEADER_CONTENT_DISPOSITION, disposition[0] + ";\r\n size=" + child.getSize());
                }
                part.setServerExtra(childPath);
                copyBody(child, part, childPath);
                body.addBodyPart(part);
            }
            target.setBody(body);
        } else {
            if (path.isEmpty()) {
                target.setServerExtra("1");
            }
            InputStream raw = rawStreamOf(source);
            try {
                target.setBody(new BinaryMemoryBody(IOUtils.toByteArray(raw), encodingOf(target)));
            } finally {
                raw.close();
            }
        }
    }

    public static String encodingOf(Part part) {
        String[] encoding = part.getHeader(MimeUtility.HEADER_CONTENT_TRANSFER_ENCODING);
        return encoding.length == 0 ? null : MimeUtility.unfold(encoding[0]).trim().toLowerCase(java.util.Locale.US);
    }

    /** The part of source with the given IMAP-style number ("1", "2.1"). */
    public static javax.mail.Part findPart(javax.mail.Part source, String path) throws MessagingException {
        try {
            javax.mail.Part current = source;
            for (String index : path.split("\\.")) {
                int n = Integer.parseInt(index);
                if (current.isMimeType("multipart/*")) {
                    current = ((javax.mail.Multipart) current.getContent()).getBodyPart(n - 1);
                } else if (n != 1) {
                    throw new MessagingException("No part " + path);
                }
            }
            return current;
        } catch (javax.mail.MessagingException | IOException | RuntimeException e) {
            throw new MessagingException("No part " + path + ": " + e.getMessage(), e);
        }
    }

    /** Reads the still-encoded data of a part. */
    public static InputStream rawStream(javax.mail.Part part) throws MessagingException {
        try {
            return rawStreamOf(part);
        } catch (javax.mail.MessagingException e) {
            throw new MessagingException("Can't read part: " + e.getMessage(), e);
        }
    }

    /** The JavaMail form of a message, read back from its written bytes. */
    public static javax.mail.internet.MimeMessage toJavaMail(Message message, Session session) throws MessagingException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            message.writeTo(out);
            return new javax.mail.internet.MimeMessage(session, new ByteArrayInputStream(out.toByteArray()));
        } catch (IOException | javax.mail.MessagingException e) {
            throw new MessagingException("Can't write message: " + e.getMessage(), e);
        }
    }

    private static InputStream rawStreamOf(javax.mail.Part part) throws javax.mail.MessagingException {
        if (part instanceof javax.mail.internet.MimeBodyPart) {
            return ((javax.mail.internet.MimeBodyPart) part).getRawInputStream();
        }
        if (part instanceof javax.mail.internet.MimeMessage) {
            return ((javax.mail.internet.MimeMessage) part).getRawInputStream();
        }
        try {
            return part.getInputStream();
        } catch (IOException e) {
            throw new javax.mail.MessagingException("Can't read part", e);
        }
    }

    static boolean isMultipart(Part part) {
        return part.getBody() instanceof Multipart;
    }

    static Iterable<BodyPart> children(Part part) {
        return ((Multipart) part.getBody()).getBodyParts();
    }
}
