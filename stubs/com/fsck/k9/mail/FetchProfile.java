/*
 * Stand-in for the K-9 mail library (com.fsck.k9.mail), which no registry serves:
 * which pieces of a message a fetch brings.
 */
package com.fsck.k9.mail;

import java.util.ArrayList;

public class FetchProfile extends ArrayList<FetchProfile.Item> {

    public enum Item {
        /** the message's flags */
        FLAGS,
        /** the headers, size and arrival date */
        ENVELOPE,
        /** the part tree */
        STRUCTURE,
        /** the whole message up to the account's download limit */
        BODY_SANE,
        /** the whole message */
        BODY
    }
}
