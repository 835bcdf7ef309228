/*
 * Checks that FileBody writes a file's bytes in the transfer encoding it was given. Base64 and
 * quoted-printable output must decode back to the file, and 8bit must pass the bytes through
 * unchanged. A file that is gone must throw MessagingException with nothing written.
 */
package com.garsavan.zuobiao.mail.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A file attached to an outgoing mail is written in the transfer encoding it was made with, and
 * the message's own stream stays open for the parts after it.
 */
@RunWith(RobolectricTestRunner.class)
public class FileBodyTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Records a close call instead of acting on it, so the test can see whether writeTo closed the
     * stream it was handed.
     */
    private static class TrackingStream extends ByteArrayOutputStream {
        boolean closed;

        @Override
        public void close() {
            closed = true;
        }
    }

    @Test
    public void base64AttachmentDecodesToTheFileAndLeavesTheMessageStreamOpen() throws Exception {
        byte[] data = new byte[1000];
        // A fixed seed gives the same 1000 bytes on every run.
        new Random(7).nextBytes(data);
        File file = tmp.newFile("photo.jpg");
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(data);
        fos.close();

        TrackingStream out = new TrackingStream();
        new FileBody(file, "base64").writeTo(out);

        // The MIME decoder ignores line breaks, so the check holds whether or not the output is
        // wrapped into lines.
        assertArrayEquals(data, Base64.getMimeDecoder().decode(out.toByteArray()));
        assertFalse(out.closed);
    }

    @Test
    public void quotedPrintableAndPlainEncodingsAndAMissingFile() throws Exception {
        File file = tmp.newFile("note.txt");
        FileOutputStream fos = new FileOutputStream(file);
        fos.write("caf\u00e9=1".getBytes(StandardCharsets.UTF_8));
        fos.close();

        ByteArrayOutputStream qp = new ByteArrayOutputStream();
        new FileBody(file, "quoted-printable").writeTo(qp);
        // UTF-8 stores é as bytes C3 A9, written as =C3=A9, and the literal '=' must itself be
        // escaped, as =3D.
        assertEquals("caf=C3=A9=3D1", qp.toString("US-ASCII"));

        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        new FileBody(file, "8bit").writeTo(plain);
        assertEquals("caf\u00e9=1", plain.toString("UTF-8"));

        ByteArrayOutputStream missing = new ByteArrayOutputStream();
        try {
            new FileBody(new File(tmp.getRoot(), "gone.bin"), "base64").writeTo(missing);
            fail("a missing file must not be written as an empty attachment");
        } catch (com.fsck.k9.mail.MessagingException expected) {
            // The failure must come before any byte reaches the stream.
            assertEquals(0, missing.size());
        }
    }
}
