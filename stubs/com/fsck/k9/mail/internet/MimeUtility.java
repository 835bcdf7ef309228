/*
 * Stand-in for the K-9 mail library (com.fsck.k9.mail), which no registry serves:
 * MIME helpers: header unfolding and decoding, header parameters, body decoding, types by file
 * extension (the decoding goes to JavaMail, the type table to Android's MimeTypeMap).
 */
package com.fsck.k9.mail.internet;

import android.webkit.MimeTypeMap;

import com.fsck.k9.mail.Body;
import com.fsck.k9.mail.BodyPart;
import com.fsck.k9.mail.MessagingException;
import com.fsck.k9.mail.Part;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.mail.internet.ParameterList;
import javax.mail.internet.ParseException;

public class MimeUtility {
    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    public static final String HEADER_CONTENT_DISPOSITION = "Content-Disposition";
    public static final String HEADER_CONTENT_TRANSFER_ENCODING = "Content-Transfer-Encoding";
    public static final String HEADER_CONTENT_ID = "Content-ID";
    private static final String DEFAULT_TYPE = "application/octet-stream";

    public static String unfold(String s) {
        return s == null ? null : s.replaceAll("\\r?\\n(?=[ \\t])", "");
    }

    /** Unfolds a header value and decodes its RFC 2047 encoded words. */
    public static String unfoldAndDecode(String s) {
        String unfolded = unfold(s);
        if (unfolded == null) {
            return null;
        }
        try {
            return javax.mail.internet.MimeUtility.decodeText(unfolded);
        } catch (UnsupportedEncodingException e) {
            return unfolded;
        }
    }

    /** The parameter name of a header value such as 'text/plain; charset=utf-8'; a null name gives the value before the first ';'. */
    public static String getHeaderParameter(String header, String name) {
        if (header == null) {
            return null;
        }
        String unfolded = unfold(header);
        int semicolon = unfolded.indexOf(';');
        if (name == null) {
            return (semicolon < 0 ? unfolded : unfolded.substring(0, semicolon)).trim().toLowerCase(Locale.US);
        }
        return getHeaderParameters(unfolded).get(name.toLowerCase(Locale.US));
    }

    /** All parameters of a header value, by lower-case name. */
    public static Map<String, String> getHeaderParameters(String header) {
        Map<String, String> result = new HashMap<>();
        if (header == null) {
            return result;
        }
        String unfolded = unfold(header);
        int semicolon = unfolded.indexOf(';');
        if (semicolon < 0) {
            return result;
        }
        try {
            ParameterList list = new ParameterList(unfolded.substring(semicolon));
            for (Enumeration<String> names = list.getNames(); names.hasMoreElements(); ) {
                String n = names.nextElement();
                result.put(n.toLowerCase(Locale.US), list.get(n));
            }
        } catch (ParseException e) {
            // a malformed list: the parameters read so far are none
        }
        return result;
    }

    /** The decoded data of a body; null when there is no body. */
    public static InputStream decodeBody(Body body) throws MessagingException {
        if (body == null) {
            return null;
        }
        InputStream in = body.getInputStream();
        if (body instanceof RawDataBody) {
            String encoding = ((RawDataBody) body).getEncoding();
            if (encoding != null && !encoding.equalsIgnoreCase("7bit") && !encoding.equalsIgnoreCase("8bit")
                    && !encoding.equalsIgnoreCase("binary")) {
                try {
                    return javax.mail.internet.MimeUtility.decode(in, encoding.trim().toLowerCase(Locale.US));
                } catch (javax.mail.MessagingException e) {
                    throw new MessagingException("Unknown transfer encoding " + encoding, e);
                }
            }
        }
        return in;
    }

    /** The first part, depth first, whose MIME type is mimeType; null when there is none. */
    public static Part findFirstPartByMimeType(Part part, String mimeType) {
        if (JavaMailConverter.isMultipart(part)) {
            for (BodyPart child : JavaMailConverter.children(part)) {
                Part found = findFirstPartByMimeType(child, mimeType);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
        return part.isMimeType(mimeType) ? part : null;
    }

    public static String getMimeTypeByExtension(String filename) {
        if (filename != null && filename.lastIndexOf('.') >= 0) {
            String extension = filename.substring(filename.lastIndexOf('.') + 1).toLowerCase(Locale.US);
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (type != null) {
                return type;
            }
        }
        return DEFAULT_TYPE;
    }

    public static String getExtensionByMimeType(String mimeType) {
        return mimeType == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType.toLowerCase(Locale.US));
    }

    /** The transfer encoding to send data of this type in. */
    public static String getEncodingforType(String type) {
        if (type != null && (type.toLowerCase(Locale.US).startsWith("multipart/") || type.toLowerCase(Locale.US).startsWith("message/"))) {
            return "7bit";
        }
        return "base64";
    }

    static String stripContentId(String contentId) {
        if (contentId == null) {
            return null;
        }
        return unfold(contentId).trim().replaceAll("^<|>$", "");
    }
}
