/*
 * Stand-in for the K-9 mail library (com.fsck.k9.mail), which no registry serves:
 * finds a message's text parts, viewables and attachments, and reads a text part's text.
 */
package com.fsck.k9.mail.internet;

import com.fsck.k9.mail.BodyPart;
import com.fsck.k9.mail.Message;
import com.fsck.k9.mail.MessagingException;
import com.fsck.k9.mail.Part;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import java.util.Set;

import org.apache.commons.io.IOUtils;

/**
 * Sorts this library's part tree into viewables and attachments. A leaf is viewable when it is
 * text/plain or text/html and not an attachment. Plain text with format=flowed becomes Flowed, and
 * a multipart/alternative becomes one Alternative holding text and HTML branches. Other leaves go
 * to the attachment list when one is given. collectTextParts flattens the viewables into text
 * parts, keeping message order. getTextFromPart decodes a text body in its charset, using US-ASCII
 * when none is named and UTF-8 when the name is unusable. It returns null when there is no text
 * body or reading fails.
 */
public class MessageExtractor {
    private MessageExtractor() {
    }

    /** The text of a text part in its charset; null when the part has no body yet or is not text. */
    public static String getTextFromPart(Part part) {
        try {
            if (part == null || part.getBody() == null || !part.getMimeType().startsWith("text/")) {
                return null;
            }
            String charset = MimeUtility.getHeaderParameter(part.getContentType(), "charset");
            Charset cs;
            try {
                cs = Charset.forName(charset == null ? "US-ASCII" : javax.mail.internet.MimeUtility.javaCharset(charset));
            } catch (RuntimeException e) {
                cs = Charset.forName("UTF-8");
            }
            InputStream in = MimeUtility.decodeBody(part.getBody());
            try {
                return new String(IOUtils.toByteArray(in), cs);
            } finally {
                in.close();
            }
        } catch (MessagingException | IOException e) {
            return null;
        }
    }

    /** The text/plain and text/html parts that are not attachments, in message order. */
    public static Set<Part> collectTextParts(Message message) throws MessagingException {
        Set<Part> parts = new LinkedHashSet<>();
        List<Viewable> viewables = new ArrayList<>();
        findViewablesAndAttachments(message, viewables, null);
        addTextParts(viewables, parts);
        return parts;
    }

    private static void addTextParts(List<Viewable> viewables, Set<Part> parts) {
        for (Viewable viewable : viewables) {
            if (viewable instanceof Viewable.Textual) {
                parts.add(((Viewable.Textual) viewable).getPart());
            } else if (viewable instanceof Viewable.Alternative) {
                addTextParts(((Viewable.Alternative) viewable).getText(), parts);
                addTextParts(((Viewable.Alternative) viewable).getHtml(), parts);
            }
        }
    }

    /** Sorts the leaves of part into what is shown (outputViewableParts) and attachments (when that list is given). */
    public static void findViewablesAndAttachments(Part part, List<Viewable> outputViewableParts, List<Part> outputNonViewableParts)
            throws MessagingException {
        if (JavaMailConverter.isMultipart(part)) {
            if (part.isMimeType("multipart/alternative")) {
                List<Viewable> text = new ArrayList<>();
                List<Viewable> html = new ArrayList<>();
                for (BodyPart child : JavaMailConverter.children(part)) {
                    if (child.isMimeType("text/html")) {
                        findViewablesAndAttachments(child, html, outputNonViewableParts);
                    } else if (child.isMimeType("text/plain")) {
                        findViewablesAndAttachments(child, text, outputNonViewableParts);
                    } else {
                        List<Viewable> nested = new ArrayList<>();
                        findViewablesAndAttachments(child, nested, outputNonViewableParts);
                        (containsHtml(nested) ? html : text).addAll(nested);
                    }
                }
                outputViewableParts.add(new Viewable.Alternative(text, html));
            } else {
                for (BodyPart child : JavaMailConverter.children(part)) {
                    findViewablesAndAttachments(child, outputViewableParts, outputNonViewableParts);
                }
            }
            return;
        }
        Viewable viewable = isAttachment(part) ? null : textViewable(part);
        if (viewable != null) {
            outputViewableParts.add(viewable);
        } else if (outputNonViewableParts != null) {
            outputNonViewableParts.add(part);
        }
    }

    private static boolean containsHtml(List<Viewable> viewables) {
        for (Viewable viewable : viewables) {
            if (viewable instanceof Viewable.Html) {
                return true;
            }
            if (viewable instanceof Viewable.Alternative && !((Viewable.Alternative) viewable).getHtml().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static Viewable textViewable(Part part) {
        if (part.isMimeType("text/html")) {
            return new Viewable.Html(part);
        }
        if (part.isMimeType("text/plain")) {
            String contentType = part.getContentType();
            if ("flowed".equalsIgnoreCase(MimeUtility.getHeaderParameter(contentType, "format"))) {
                return new Viewable.Flowed(part, "yes".equalsIgnoreCase(MimeUtility.getHeaderParameter(contentType, "delsp")));
            }
            return new Viewable.Text(part);
        }
        return null;
    }

    private static boolean isAttachment(Part part) {
        String disposition = part.getDisposition();
        if (disposition != null && "attachment".equals(MimeUtility.getHeaderParameter(disposition, null))) {
            return true;
        }
        return disposition != null && MimeUtility.getHeaderParameter(disposition, "filename") != null
                || MimeUtility.getHeaderParameter(part.getContentType(), "name") != null;
    }

}
