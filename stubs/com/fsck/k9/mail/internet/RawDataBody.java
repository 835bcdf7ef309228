/*
 * Stand-in for the K-9 mail library (com.fsck.k9.mail), which no registry serves:
 * a body whose data is kept in its transfer encoding, which it tells.
 */
package com.fsck.k9.mail.internet;

import com.fsck.k9.mail.Body;

public interface RawDataBody extends Body {
    String getEncoding();
}
