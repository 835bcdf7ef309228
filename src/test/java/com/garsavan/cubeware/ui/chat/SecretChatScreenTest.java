package com.garsavan.cubeware.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.common.custom.DefaultAnonymousChatCustomization;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.data.repository.CubeMessageRepository;
import com.garsavan.cubeware.data.repository.CubeRecentSessionRepository;
import com.garsavan.cubeware.manager.RecentSessionManager;
import com.garsavan.cubeware.ui.chat.activity.anonymous.AnonymousChatActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;

import standin.cube.ChatSession;

/**
 * H1: the secret (anonymous) chat screen as CubeUI.startSecretChat opens it, logged in on the
 * stand-in Cube server: a typed text goes to the peer as an anonymous message and is kept in the
 * secret-chat session, not in the ordinary one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecretChatScreenTest {

    private ChatSession chat;
    private ActivityController<AnonymousChatActivity> controller;

    @Before
    public void setUp() throws Exception {
        this.chat = new ChatSession();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnonymousChatActivity.class);
        intent.putExtra("chat_id", "bob");
        intent.putExtra("chat_name", "Bob");
        intent.putExtra("chat_customization", new DefaultAnonymousChatCustomization());
        intent.putExtra("chat_message", 0L);
        this.controller = Robolectric.buildActivity(AnonymousChatActivity.class, intent).setup();
    }

    @After
    public void tearDown() throws Exception {
        this.controller.pause().stop().destroy();
        this.chat.close();
    }

    @Test
    public void typedTextGoesOutAnonymousAndStaysInTheSecretSession() throws Exception {
        AnonymousChatActivity screen = this.controller.get();
        ((EditText) screen.findViewById(R.id.message_et)).setText("only for you");
        screen.findViewById(R.id.send_btn).performClick();

        this.chat.bobReceives(ChatSession.MESSAGING, "notify");
        this.chat.bobSends(ChatSession.MESSAGING, "pull", new JSONObject());
        JSONArray pulled = this.chat.bobReceives(ChatSession.MESSAGING, "pull-ack").getJSONArray("messages");
        assertEquals(1, pulled.length());
        assertEquals("only for you", pulled.getJSONObject(0).getString("content"));
        assertTrue(pulled.getJSONObject(0).getBoolean("anonymous"));

        assertTrue(ChatSession.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<CubeMessage> secret = CubeMessageRepository.getInstance().queryMessage("bob", CubeSessionType.P2P.getType(), true).toBlocking().single();
                return secret.size() == 1 && secret.get(0).isAnonymous()
                        && CubeRecentSessionRepository.getInstance().queryRecentSession(RecentSessionManager.SECRET_SESSION_ID).toBlocking().single() != null;
            }
        }));
        assertNotNull(CubeRecentSessionRepository.getInstance().querySecret("bob").toBlocking().single());
        assertEquals(null, CubeRecentSessionRepository.getInstance().queryRecentSession("bob").toBlocking().single());
    }
}
