/*
 * Checks EqualsUtil's comparison by serialized JSON: a stored JSON string against a live set, and
 * two objects or lists against each other. Equality therefore follows field values and element
 * order, not identity.
 */
package com.garsavan.zuobiao.mail.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garsavan.zuobiao.mail.data.model.MailServerModel;
import com.garsavan.zuobiao.utils.GsonUtil;

import org.junit.Test;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/** The JSON comparison the mail and schedule syncs and the account reuse in MailManager rest on. */
public class EqualsUtilTest {

    @Test
    public void storedFlagJsonIsComparedWithTheServerSetAsJson() {
        // A LinkedHashSet keeps insertion order, so GsonUtil writes the same JSON array each time
        // and the stored string can match the live set.
        Set<String> flags = new LinkedHashSet<>(Arrays.asList("SEEN", "FLAGGED"));
        String stored = GsonUtil.toJson(flags);

        assertFalse(EqualsUtil.toJsonNotEquals(stored, flags));
        flags.add("FORWARDED");
        assertTrue(EqualsUtil.toJsonNotEquals(stored, flags));
        // nothing stored yet: any server set is a change
        assertTrue(EqualsUtil.toJsonNotEquals(null, flags));
    }

    @Test
    public void objectsAreEqualWhenTheirFieldsAreAndListsOnlyInTheSameOrder() {
        assertTrue(EqualsUtil.toJsonEquals(new MailServerModel("imap.example.com", 993, true),
                new MailServerModel("imap.example.com", 993, true)));
        assertTrue(EqualsUtil.toJsonNotEquals(new MailServerModel("imap.example.com", 993, true),
                new MailServerModel("imap.example.com", 143, false)));
        assertTrue(EqualsUtil.toJsonEquals(null, null));
        // The same elements in another order serialize to different JSON arrays, so these lists
        // count as unequal.
        assertFalse(EqualsUtil.toJsonEquals(Arrays.asList(1L, 2L), Arrays.asList(2L, 1L)));
    }
}
