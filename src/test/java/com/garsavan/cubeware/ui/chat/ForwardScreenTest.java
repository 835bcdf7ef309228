package com.garsavan.cubeware.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeForwardViewModel;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.data.repository.CubeMessageRepository;
import com.garsavan.cubeware.ui.chat.activity.forward.ForwardActivity;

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
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.concurrent.Callable;

import standin.cube.ChatSession;

/**
 * D9: the forward screen as ForwardActivity.start opens it for one stored message, logged in on
 * the stand-in Cube server: with a contact chosen, done asks for confirmation and the message is
 * forwarded to that contact through the SDK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ForwardScreenTest {

    private ChatSession chat;
    private ActivityController<ForwardActivity> controller;

    @Before
    public void setUp() throws Exception {
        this.chat = new ChatSession();
    }

    @After
    public void tearDown() throws Exception {
        if (null != this.controller) {
            this.controller.pause().stop().destroy();
        }
        this.chat.close();
    }

    @Test
    public void storedMessageIsForwardedToTheChosenContact() throws Exception {
        final long sn = this.chat.bobPushes("text", new JSONObject().put("content", "minutes attached"));
        assertTrue(ChatSession.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return null != CubeMessageRepository.getInstance().queryMessageBySN(sn).toBlocking().singleOrDefault(null);
            }
        }));
        // bob's device has had the message (it was its own push); only the forward is new.
        this.chat.bobSends(ChatSession.MESSAGING, "pull", new JSONObject());
        this.chat.bobReceives(ChatSession.MESSAGING, "pull-ack");

        Bundle data = new Bundle();
        data.putLong("message_sn", sn);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForwardActivity.class).putExtra("data", data);
        this.controller = Robolectric.buildActivity(ForwardActivity.class, intent).setup();
        ForwardActivity screen = this.controller.get();

        // What a tap on a contact in the list does.
        CubeForwardViewModel peer = new CubeForwardViewModel();
        peer.cubeId = "bob";
        peer.name = "Bob";
        peer.sessionType = CubeSessionType.P2P;
        LinkedHashMap<String, CubeForwardViewModel> chosen = new LinkedHashMap<>();
        chosen.put("bob", peer);
        screen.setSelectedCubeMap(chosen);

        screen.findViewById(R.id.right).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Bob", ((TextView) confirm.findViewById(R.id.content_tv)).getText().toString());
        confirm.findViewById(R.id.positive_tv).performClick();

        this.chat.bobReceives(ChatSession.MESSAGING, "notify");
        this.chat.bobSends(ChatSession.MESSAGING, "pull", new JSONObject());
        JSONArray pulled = this.chat.bobReceives(ChatSession.MESSAGING, "pull-ack").getJSONArray("messages");
        assertEquals("minutes attached", pulled.getJSONObject(pulled.length() - 1).getString("content"));
        assertEquals("alice", pulled.getJSONObject(pulled.length() - 1).getJSONObject("from").getString("name"));
        assertTrue(screen.isFinishing());
    }
}
