/*
 * Boots the engine against a local test server, calls only the messaging cellet, then has the
 * server push a 5000-byte random file as three chunk frames and polls the file directory until the
 * whole file is there and the message holds it. setUp must finish the call before the test sends
 * anything, because send writes to the stream the server opens only once it accepts a connection.
 * tearDown hangs up first, then closes the server, and shuts the engine down last.
 */
package cube.rtc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import cube.core.ConnectionAssistant;
import cube.core.CubePrefs;
import cube.core.NucleusFileTransferManager;
import cube.service.CubeConfig;
import cube.service.CubeEngine;
import cube.service.message.FileMessage;
import cube.service.message.MessageStatus;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Random;

import net.cellcloud.talk.Frame;
import net.cellcloud.talk.TalkService;
import net.cellcloud.talk.dialect.ChunkDialect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * A file pushed by the server as chunks on "CubeMessaging" is written whole by the SDK's file
 * transfer manager: each chunk it receives reads back the file from its start up to itself.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkChunkReceiveTest {

    private static final String MESSAGING = "CubeMessaging";

    private TestTalkServer server;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CubeConfig config = new CubeConfig();
        config.setAppId("test-app");
        config.setAppKey("test-key");
        config.setResourceDir(context.getFilesDir().getAbsolutePath());
        CubeEngine.getInstance().setCubeConfig(config);
        CubeEngine.getInstance().startup(context);

        this.server = new TestTalkServer();
        ConnectionAssistant.getInstance().callServer(new String[]{MESSAGING}, this.server.address());
        // Waits up to 10000 ms for the messaging cellet to count as called, so the chunks below go
        // out over a live connection.
        assertTrue(TalkService.getInstance().isCalled(MESSAGING, 10000));
    }

    @After
    public void tearDown() throws Exception {
        ConnectionAssistant.getInstance().hangUpServers(new String[]{MESSAGING});
        this.server.close();
        CubeEngine.getInstance().shutdown();
    }

    @Test
    public void chunksOfAFileAreWrittenWhole() throws Exception {
        byte[] content = new byte[5000];
        // A fixed seed gives the same 5000 bytes on every run, so a failure reproduces exactly.
        new Random(7).nextBytes(content);

        FileMessage message = new FileMessage(System.currentTimeMillis());
        message.presetInfo("notes.bin", content.length, 0, "md5", "key");
        message.setSender("10001");
        message.setReceiver("10002");
        message.setStatus(MessageStatus.Receiving);
        // Registers the message as awaiting its file.
        NucleusFileTransferManager.getInstance().cancelFile(message);

        // Chunks of 2048 bytes at offsets 0, 2048 and 4096 give lengths 2048, 2048 and 904, which
        // add up to the whole 5000 bytes; a larger content would need a larger num.
        int num = 3;
        for (int i = 0; i < num; ++i) {
            int from = i * 2048;
            int len = Math.min(2048, content.length - from);
            byte[] part = new byte[len];
            System.arraycopy(content, from, part, 0, len);
            // Each chunk names the same file and carries its index out of num and the whole
            // length, and the chunks are sent in order on the messaging cellet.
            this.server.send(Frame.dialect(TestTalkServer.TAG, MESSAGING,
                    new ChunkDialect("notes.bin", "notes.bin", content.length, i, num, part, len)));
        }

        File file = new File(CubePrefs.getFileDir(), "notes.bin");
        long end = System.currentTimeMillis() + 10000;
        // Loops until the file has the full length and the message has been given its file, or
        // until 10 seconds pass. Idling the main looper lets tasks posted there run. On timeout
        // the loop just ends, and the comparison below reports the failure.
        while ((!file.exists() || file.length() != content.length || null == message.getFile())
                && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // Reads back whatever length the file has, so a file that is too short or too long fails
        // assertArrayEquals on length.
        byte[] written = new byte[(int) file.length()];
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.readFully(written);
        }
        assertArrayEquals(content, written);
    }
}
