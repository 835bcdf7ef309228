package cube.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import cube.core.ConnectionAssistant;
import cube.core.ServerStateListener;
import cube.service.CubeConfig;
import cube.service.CubeEngine;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * What the SDK's connection assistant rests on in the talk client: one call reaches every cellet
 * and each reports contacted with the server's tag; a blocking wait sees the master cellet called;
 * a lost connection reports each cellet quitted; a server that is not there makes the call fail.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkConnectionTest {

    private static final String[] CELLETS = new String[]{
            "CubeSignaling", "CubeMessaging", "CubeMaster", "CubeInstruction", "CubeRDServer", "CubeWhiteboard"
    };

    private final Set<String> contacted = ConcurrentHashMap.newKeySet();
    private final Set<String> quitted = ConcurrentHashMap.newKeySet();
    private final ServerStateListener listener = new ServerStateListener() {
        @Override
        public void onContacted(String serverIdentifier, String tag) {
            if (TestTalkServer.TAG.equals(tag)) {
                contacted.add(serverIdentifier);
            }
        }

        @Override
        public void onQuitted(List<String> serverIdentifiers, String tag) {
            quitted.addAll(serverIdentifiers);
        }
    };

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
        ConnectionAssistant.getInstance().addContactListener(this.listener);
        this.server = new TestTalkServer();
    }

    @After
    public void tearDown() throws Exception {
        ConnectionAssistant.getInstance().removeContactListener(this.listener);
        ConnectionAssistant.getInstance().hangUpServers(CELLETS);
        this.server.close();
    }

    @Test
    public void oneCallReachesEveryCelletAndALostConnectionQuitsThem() throws Exception {
        assertTrue(ConnectionAssistant.getInstance().callServer(CELLETS, this.server.address()));
        assertTrue(ConnectionAssistant.getInstance().isMasterCalled(10000));
        waitFor(this.contacted, CELLETS.length);
        assertEquals(CELLETS.length, this.contacted.size());
        assertTrue(ConnectionAssistant.getInstance().isServerReady());

        this.server.close();

        waitFor(this.quitted, CELLETS.length);
        assertEquals(Arrays.asList(CELLETS).size(), this.quitted.size());
        assertFalse(ConnectionAssistant.getInstance().isServerReady());
    }

    @Test
    public void aCallToNoServerFails() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        assertFalse(ConnectionAssistant.getInstance().callServer(CELLETS, new InetSocketAddress("127.0.0.1", port)));
        assertFalse(ConnectionAssistant.getInstance().isMasterCalled(200));
    }

    private static void waitFor(Set<String> set, int size) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (set.size() < size && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
