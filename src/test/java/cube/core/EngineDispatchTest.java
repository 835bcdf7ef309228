/*
 * Checks two fan-out paths with in-process listeners. The first adds a throwing talk listener and
 * a recording one to the connection assistant singleton, and asserts the recording one still
 * receives the dialogue. The second starts the engine singleton, discards what startup reported,
 * shuts it down and expects only the stop callback. Both tests remove their listeners in finally
 * blocks, because the singletons stay alive across tests in the same process.
 */
package cube.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import net.cellcloud.talk.Primitive;
import net.cellcloud.talk.TalkListener;
import net.cellcloud.talk.TalkServiceFailure;
import net.cellcloud.talk.dialect.ActionDialect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import cube.service.CubeConfig;
import cube.service.CubeEngine;
import cube.service.CubeEngineListener;
import cube.service.CubeError;
import cube.service.CubeState;

/**
 * The SDK's two dispatchers: the connection assistant hands each talk dialogue to every service,
 * and the engine tells its listeners when it has stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineDispatchTest {

    @Test
    public void aDialogueReachesTheServicesAfterOneThatFails() {
        final List<String> heard = new ArrayList<>();
        // Added before the recording listener, so a dispatch that stopped at the first exception
        // could leave the recorder unreached.
        TalkListener failing = new Listener() {
            @Override
            public void dialogue(String identifier, Primitive primitive) {
                throw new IllegalStateException("broken service");
            }
        };
        TalkListener hearing = new Listener() {
            @Override
            public void dialogue(String identifier, Primitive primitive) {
                // Records the action name of the ActionDialect carried by the primitive. "ping" is
                // the only entry expected.
                heard.add(((ActionDialect) primitive.getDialect()).getAction());
            }
        };
        ConnectionAssistant.getInstance().addTalkListener(failing);
        ConnectionAssistant.getInstance().addTalkListener(hearing);
        try {
            // The failing listener's exception must not escape this call. If it did, the finally
            // block still removes both listeners and the test errors.
            ConnectionAssistant.getInstance().dialogue("TestCellet", new Primitive("tag", new ActionDialect("ping")));
        } finally {
            ConnectionAssistant.getInstance().removeTalkListener(failing);
            ConnectionAssistant.getInstance().removeTalkListener(hearing);
        }
        // Exactly one entry shows the dialogue reached the recording listener once, despite the
        // throw before it.
        assertEquals(1, heard.size());
        assertEquals("ping", heard.get(0));
    }

    @Test
    public void engineListenersHearTheEngineStop() {
        Context context = RuntimeEnvironment.getApplication();
        CubeConfig config = new CubeConfig();
        config.setAppId("test-app");
        config.setAppKey("test-key");
        config.setResourceDir(context.getFilesDir().getAbsolutePath());
        final List<String> heard = new ArrayList<>();
        CubeEngineListener listener = new CubeEngineListener() {
            @Override
            public void onStarted() {
                heard.add("started");
            }

            @Override
            public void onStateChange(CubeState state) {
            }

            @Override
            public void onStopped() {
                heard.add("stopped");
            }

            @Override
            public void onFailed(CubeError error) {
                heard.add("failed");
            }
        };
        CubeEngine engine = CubeEngine.getInstance();
        engine.setCubeConfig(config);
        engine.addCubeEngineListener(listener);
        try {
            // Started here, or still running from an earlier test of this process.
            engine.startup(context);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // Clearing after the first idle drops any started, failed or state callbacks from
            // startup. Only what shutdown triggers is compared.
            heard.clear();
            engine.shutdown();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        } finally {
            engine.removeCubeEngineListener(listener);
        }
        // Comparing the list's string form checks both the single entry and that no "started" or
        // "failed" arrived after the clear.
        assertEquals("[stopped]", heard.toString());
    }

    /**
     * Gives empty bodies to the TalkListener callbacks these tests ignore. That leaves only
     * dialogue for the anonymous listeners to implement.
     */
    private abstract static class Listener implements TalkListener {
        @Override public void contacted(String identifier, String tag) { }
        @Override public void quitted(String identifier, String tag) { }
        @Override public void failed(String tag, TalkServiceFailure failure) { }
        @Override public void talked(String identifier, Primitive primitive) { }
    }
}
