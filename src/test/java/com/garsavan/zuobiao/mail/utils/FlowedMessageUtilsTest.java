package com.garsavan.zuobiao.mail.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Decoding of format=flowed mail text (RFC 3676) before it is shown or turned into HTML. */
public class FlowedMessageUtilsTest {

    @Test
    public void softBreaksAreJoinedAndHardBreaksKept() {
        assertEquals("Hello world\r\n\r\nBye",
                FlowedMessageUtils.deflow("Hello \r\nworld\r\n\r\nBye", false));
        // DelSp=yes: the space before the soft break belongs to the encoding
        assertEquals("Helloworld", FlowedMessageUtils.deflow("Hello \r\nworld", true));
        // space-stuffing is removed
        assertEquals(" From me", FlowedMessageUtils.deflow("  From me", false));
    }

    @Test
    public void quotedLinesJoinOnlyAtTheSameDepthAndTheSignatureSeparatorStays() {
        assertEquals("> quoted text\r\n>> deeper\r\nreply",
                FlowedMessageUtils.deflow("> quoted \n> text\n>> deeper\nreply", false));
        assertEquals("text\r\n-- \r\nsig", FlowedMessageUtils.deflow("text\r\n-- \r\nsig", false));
    }
}
