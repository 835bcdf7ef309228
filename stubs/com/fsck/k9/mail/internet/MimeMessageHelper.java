/*
 * Stand-in for the K-9 mail library (com.fsck.k9.mail), which no registry serves:
 * sets a body on a part together with the headers that kind of body needs.
 */
package com.fsck.k9.mail.internet;

import com.fsck.k9.mail.Body;
import com.fsck.k9.mail.MessagingException;
import com.fsck.k9.mail.Multipart;
import com.fsck.k9.mail.Part;

public class MimeMessageHelper {
    private MimeMessageHelper() {
    }

    public static void setBody(Part part, Body body) throws MessagingException {
        // Unlike K-9's own helper, this stub sets no MIME-Version header on a message and does not
        // make this part the multipart's parent.
        part.setBody(body);
        if (body instanceof Multipart) {
            Multipart multipart = (Multipart) body;
            part.setHeader(MimeUtility.HEADER_CONTENT_TYPE,
                    multipart.getMimeType() + "; boundary=\"" + multipart.getBoundary() + "\"");
            part.setHeader(MimeUtility.HEADER_CONTENT_TRANSFER_ENCODING, "7bit");
        } else if (body instanceof TextBody) {
            if (part.getHeader(MimeUtility.HEADER_CONTENT_TYPE).length == 0) {
                part.setHeader(MimeUtility.HEADER_CONTENT_TYPE, "text/plain; charset=utf-8");
            }
            part.setHeader(MimeUtility.HEADER_CONTENT_TRANSFER_ENCODING, ((TextBody) body).getEncoding());
        } else if (body instanceof RawDataBody) {
            String encoding = ((RawDataBody) body).getEncoding();
            if (encoding != null && part.getHeader(MimeUtility.HEADER_CONTENT_TRANSFER_ENCODING).length == 0) {
                part.setHeader(MimeUtility.HEADER_CONTENT_TRANSFER_ENCODING, encoding);
            }
        }
    }
}
