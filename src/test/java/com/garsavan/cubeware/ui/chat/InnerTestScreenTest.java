package com.garsavan.cubeware.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.ui.chat.activity.innertest.InnerTestActivity;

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

import java.util.TreeSet;
import java.util.concurrent.Callable;

import standin.cube.ChatSession;

/**
 * J7: the engine's message stress test (InnerTestActivity as the about screen's hidden taps open
 * it), logged in on the stand-in Cube server: the numbered test messages reach the peer and the
 * screen reports the average send time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InnerTestScreenTest {

    private ChatSession chat;
    private ActivityController<InnerTestActivity> controller;

    @Before
    public void setUp() throws Exception {
        this.chat = new ChatSession();
        Bundle data = new Bundle();
        data.putString(InnerTestActivity.CUBE_NUM, "alice");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InnerTestActivity.class).putExtra(InnerTestActivity.DATA, data);
        this.controller = Robolectric.buildActivity(InnerTestActivity.class, intent).setup();
    }

    @After
    public void tearDown() throws Exception {
        this.controller.pause().stop().destroy();
        this.chat.close();
    }

    @Test
    public void numberedTestMessagesReachThePeer() throws Exception {
        final InnerTestActivity screen = this.controller.get();
        ((EditText) screen.findViewById(R.id.edit_text_cube)).setText("bob");
        ((EditText) screen.findViewById(R.id.edit_text_msg_num)).setText("3");
        screen.findViewById(R.id.bt_send).performClick();

        // Done when the screen shows the average (the sender also repeats a begin mark for about
        // a second, waiting for a peer that answers, which bob does not).
        assertTrue(ChatSession.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !((TextView) screen.findViewById(R.id.send_use_time)).getText().toString().endsWith("：0ms");
            }
        }));

        this.chat.bobSends(ChatSession.MESSAGING, "pull", new JSONObject());
        JSONArray pulled = this.chat.bobReceives(ChatSession.MESSAGING, "pull-ack").getJSONArray("messages");
        TreeSet<Integer> indexes = new TreeSet<>();
        for (int i = 0; i < pulled.length(); i++) {
            JSONObject content = new JSONObject(pulled.getJSONObject(i).getString("content"));
            assertEquals(InnerTestActivity.TEST_MESSAGE_MARK, content.getString("testmark"));
            if (content.has("index")) {
                indexes.add(content.getInt("index"));
                assertEquals(3, content.getInt("sum"));
            }
        }
        assertEquals("[1, 2, 3]", indexes.toString());
    }
}
