package standin.cube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import net.cellcloud.talk.TalkService;
import net.cellcloud.talk.dialect.ActionDialect;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import cube.core.ConnectionAssistant;
import cube.service.CubeConfig;
import cube.service.CubeEngine;
import cube.service.CubeError;
import cube.service.Session;
import cube.service.account.AccountListener;
import cube.service.account.AccountState;

/**
 * The licence stays in force with the stand-in server: even with the talk connection to it
 * already made, the SDK's own login asks the stand-in's licence endpoint, is refused, and never
 * reaches CubeMaster, so the account is not online there.
 */
@RunWith(RobolectricTestRunner.class)
public class CubeServerLicenceTest {

    private static final String[] CELLETS = {CubeServer.MASTER, CubeServer.MESSAGING, CubeServer.SIGNALING};

    private CubeServer server;

    @After
    public void tearDown() {
        // Ends the refused login's timers, so no later test inherits them.
        CubeEngine.getInstance().getAccountService().logout();
        ConnectionAssistant.getInstance().hangUpServers(CELLETS);
        this.server.stop();
    }

    @Test
    public void sdkLoginIsRefusedByTheLicenceEndpointAndNeverReachesTheServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        this.server = new CubeServer().start(0, 0);
        CubeConfig config = new CubeConfig();
        config.setAppId("test-app");
        config.setAppKey("test-key");
        config.setLicenseServer(this.server.getHttpBase() + "/auth/license/get");
        CubeEngine engine = CubeEngine.getInstance();
        engine.setCubeConfig(config);
        // An earlier test in this process may have started the engine already; the licence server
        // is read from the config at login.
        engine.startup(context);

        ConnectionAssistant.getInstance().callServer(CELLETS, this.server.getTalkAddress());
        for (String cellet : CELLETS) {
            assertTrue(cellet, TalkService.getInstance().isCalled(cellet, 10000));
        }

        final AtomicReference<CubeError> failure = new AtomicReference<>();
        engine.getAccountService().addAccountListener(new AccountListener() {
            @Override
            public void onLogin(Session session) {
            }

            @Override
            public void onLogout(Session session) {
            }

            @Override
            public void onAccountFailed(CubeError error) {
                failure.set(error);
            }
        });
        engine.getAccountService().login("alice", "123456", "token-1", "Alice");
        long end = System.currentTimeMillis() + 10000;
        while (null == failure.get() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertNotNull("login was not refused", failure.get());
        assertEquals(403, failure.get().code);
        assertEquals(AccountState.LoginFailed, engine.getSession().getAccountState());

        try (TalkPeer bob = new TalkPeer(this.server.getTalkAddress(), CubeServer.MASTER)) {
            assertNotNull(bob.login("bob", "dev-b"));
            bob.send(CubeServer.MASTER, "query-device", new JSONObject().put("name", "alice"));
            ActionDialect devices = bob.next(CubeServer.MASTER, "query-device-ack", 5000);
            assertEquals(0, TalkPeer.data(devices).getJSONObject("device").getJSONArray("onlineDevices").length());
        }
    }
}
