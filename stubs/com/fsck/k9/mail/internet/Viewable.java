/*
 * Stand-in for the K-9 mail library (com.fsck.k9.mail), which no registry serves:
 * the pieces of a message shown to the reader: text, HTML, alternatives, attached messages.
 */
package com.fsck.k9.mail.internet;

import com.fsck.k9.mail.Message;
import com.fsck.k9.mail.Part;

import java.util.List;

public interface Viewable {

    abstract class Textual implements Viewable {
        private final Part mPart;

        public Textual(Part part) {
            mPart = part;
        }

        public Part getPart() {
            return mPart;
        }
    }

    class Text extends Textual {
        public Text(Part part) {
            super(part);
        }
    }

    class Flowed extends Textual {
        private final boolean mDelSp;

        public Flowed(Part part, boolean delSp) {
            super(part);
            mDelSp = delSp;
        }

        public boolean isDelSp() {
            return mDelSp;
        }
    }

    class Html extends Textual {
        public Html(Part part) {
            super(part);
        }
    }

    class MessageHeader implements Viewable {
        private final Part mContainerPart;
        private final Message mMessage;

        public MessageHeader(Part containerPart, Message message) {
            mContainerPart = containerPart;
            mMessage = message;
        }

        public Part getContainerPart() {
            return mContainerPart;
        }

        public Message getMessage() {
            return mMessage;
        }
    }

    class Alternative implements Viewable {
        private final List<Viewable> mText;
        private final List<Viewable> mHtml;

        public Alternative(List<Viewable> text, List<Viewable> html) {
            mText = text;
            mHtml = html;
        }

        public List<Viewable> getText() {
            return mText;
        }

        public List<Viewable> getHtml() {
            return mHtml;
        }
    }
}
