/*
 * Runs a local HTTP server as the licence server and drives startup and login against it. Before
 * each test the server starts on a free port. It records the method and body of requests to its
 * single path and always answers with a state code of 403. After each test the engine singleton is
 * shut down and the server stopped. The test polls the main looper until the account listener
 * reports a failure or ten seconds pass.
 */
package cube.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import net.cellcloud.talk.TalkService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cube.service.CubeConfig;
import cube.service.CubeEngine;
import cube.service.CubeError;
import cube.service.Session;
import cube.service.account.AccountListener;
import cube.service.account.AccountState;

/**
 * The licence gate: with no licence file, startup works but login asks the licence server, and a
 * refusal ends the login before any talk connection is made.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceGateTest {

    private HttpServer licenceServer;
    /**
     * Holds the last request seen. It is written on the server's handler thread and read by the
     * test thread, and AtomicReference makes that handoff visible.
     */
    private final AtomicReference<String> licenceRequest = new AtomicReference<>();

    @Before
    public void startLicenceServer() throws IOException {
        // Port 0 lets the system choose a free port. getAddress() reads it back when the licence
        // URL is built.
        licenceServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        licenceServer.createContext("/auth/license/get", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                licenceRequest.set(exchange.getRequestMethod() + " " + readAll(exchange.getRequestBody()));
                byte[] body = "{\"state\":{\"code\":403,\"desc\":\"refused\"}}".getBytes("UTF-8");
                // The HTTP status is 200. The refusal lives only in the JSON body's state code,
                // which the test expects to come back as error code 403.
                exchange.sendResponseHeaders(200, body.length);
                OutputStream os = exchange.getResponseBody();
                os.write(body);
                os.close();
            }
        });
        licenceServer.start();
    }

    @After
    public void stop() {
        // The engine shuts down before the server stops. stop(0) closes the server without waiting
        // for open exchanges.
        CubeEngine.getInstance().shutdown();
        licenceServer.stop(0);
    }

    private static String readAll(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        // Stops on the first read that returns 0 or fewer bytes; -1 marks the end of the request
        // body.
        while ((n = is.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void startupWithoutLicenceEndsInRefusedLogin() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CubeConfig config = new CubeConfig();
        config.setAppId("app-1");
        config.setAppKey("key-1");
        config.setLicenseServer("http://127.0.0.1:" + licenceServer.getAddress().getPort() + "/auth/license/get");
        CubeEngine engine = CubeEngine.getInstance();
        engine.setCubeConfig(config);

        // Startup succeeds with no licence file, and the licence stays unloaded afterwards.
        assertTrue(engine.startup(context));
        assertFalse(LicenseManager.getInstance().isLoaded());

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

        // Login finishes asynchronously. The loop idles the main looper every 20 ms so posted
        // callbacks can run, and stops once failure is set or 10000 ms have passed.
        long deadline = System.currentTimeMillis() + 10000;
        while (failure.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertNotNull("login was not refused", failure.get());
        assertEquals(403, failure.get().code);
        assertEquals(AccountState.LoginFailed, engine.getSession().getAccountState());
        String request = licenceRequest.get();
        assertNotNull(request);
        // The request must be a POST whose body carries the login token. The request text doubles
        // as the assertion message, so a failure shows what was sent.
        assertTrue(request, request.startsWith("POST ") && request.contains("token=token-1"));
        // No call to the CubeMaster cellet was made, showing the refusal ended the login before
        // any talk connection.
        assertFalse(TalkService.getInstance().isCalled("CubeMaster"));
    }
}
