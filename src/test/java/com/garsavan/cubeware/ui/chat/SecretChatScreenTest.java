package com.garsavan.cubeware.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.data.repository.CubeMessageRepository;
import com.garsavan.cubeware.data.repository.CubeRecentSessionRepository;
import com.garsavan.cubeware.ui.chat.activity.anonymous.AnonymousChatActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.ChatScreens;
import standin.StandInApp;
import standin.cube.AppCube;
import standin.cube.ChatSession;
import standin.rest.Store;

/**
 * H1: the secret (anonymous) chat as the app opens it, from the recent tab's secret row and the
 * secret sessions, once bob has written to alice anonymously; the app's engine on the Cube
 * stand-in: alice's typed answer reaches bob's device as an anonymous message and is kept in the
 * secret session, not in an ordinary one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class SecretChatScreenTest {

    @Test
    public void typedTextGoesOutAnonymousAndStaysInTheSecretSession() throws Exception {
        Store.User alice = ChatScreens.user("Alice");
        Store.User bob = ChatScreens.user("Bob");
        com.garsavan.zuobiao.ui.main.HomeActivity home = ChatScreens.logIn(alice, bob);
        try (AppCube cube = new AppCube(alice.cube, bob.cube, null)) {
            cube.othersPush(new JSONObject().put("type", "text").put("content", "psst").put("anonymous", true), null);
            AnonymousChatActivity screen = ChatScreens.secretChat(home);
            ChatScreens.message(screen, 1, 0);
            ((EditText) screen.findViewById(R.id.message_et)).setText("only for you");
            screen.findViewById(R.id.send_btn).performClick();

            JSONArray pulled = cube.othersPull();
            JSONObject answer = pulled.getJSONObject(pulled.length() - 1);
            assertEquals("only for you", answer.getString("content"));
            assertTrue(answer.getBoolean("anonymous"));
            assertTrue("not kept as secret", ChatSession.await(() -> {
                List<CubeMessage> secret = CubeMessageRepository.getInstance().queryMessage(bob.cube, CubeSessionType.P2P.getType(), true).toBlocking().single();
                return secret.size() == 2 && secret.get(0).isAnonymous() && secret.get(1).isAnonymous();
            }));
            assertNotNull(CubeRecentSessionRepository.getInstance().querySecret(bob.cube).toBlocking().single());
            assertNull(CubeRecentSessionRepository.getInstance().queryRecentSession(bob.cube).toBlocking().single());
        }
    }
}
