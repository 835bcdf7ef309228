package com.garsavan.cubeware.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.enmu.CallStatus;
import com.garsavan.cubeware.manager.MessageManager;
import com.garsavan.cubeware.ui.WebActivity;
import com.garsavan.cubeware.ui.call.P2PCallActivity;
import com.garsavan.cubeware.data.model.CubeMessageViewModel;
import com.garsavan.cubeware.ui.chat.activity.p2p.P2PChatActivity;
import com.garsavan.cubeware.ui.chat.adaptre.ChatMessageAdapter;
import com.garsavan.cubeware.utils.SpUtil;
import com.garsavan.expression.net.ApiManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import standin.TestServers;
import standin.cube.ChatSession;

/**
 * D10: message cards in the open one-to-one chat, logged in on the stand-in Cube server: a shared
 * schedule goes to the peer as a card that shows its title and opens its page; a call the peer
 * hung up before it was answered leaves a call card, recorded as not connected, that calls back. N5: a sticker the peer sends
 * is shown from the address the sticker server gives for its key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageCardsTest {

    private static final String BOB_SDP = "v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
            + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\nc=IN IP4 0.0.0.0\r\na=mid:audio\r\na=sendrecv\r\n"
            + "a=rtcp-mux\r\na=rtpmap:111 opus/48000/2\r\n";

    private ChatSession chat;
    private ActivityController<P2PChatActivity> controller;
    private P2PChatActivity screen;

    @Before
    public void setUp() throws Exception {
        this.chat = new ChatSession();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), P2PChatActivity.class);
        intent.putExtra("chat_id", "bob");
        intent.putExtra("chat_name", "Bob");
        intent.putExtra("chat_customization", CubeUI.getInstance().getP2PChatCustomization());
        intent.putExtra("chat_message", 0L);
        this.controller = Robolectric.buildActivity(P2PChatActivity.class, intent).setup();
        this.screen = this.controller.get();
    }

    @After
    public void tearDown() throws Exception {
        this.controller.pause().stop().destroy();
        this.chat.close();
    }

    /** The content of the only message card in the list, once it is there. */
    private View onlyCard() throws Exception {
        final RecyclerView list = (RecyclerView) this.screen.findViewById(R.id.message_rv);
        assertTrue("no card in the chat", ChatSession.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1;
            }
        }));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        ViewGroup content = (ViewGroup) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.message_content_fl);
        return content.getChildAt(0);
    }

    private static Intent nextStarted(final Class<?> screen) throws Exception {
        final Intent[] started = new Intent[1];
        assertTrue("no " + screen.getSimpleName() + " opened", ChatSession.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next;
                while (null == started[0] && (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    if (screen.getName().equals(next.getComponent().getClassName())) {
                        started[0] = next;
                    }
                }
                return null != started[0];
            }
        }));
        return started[0];
    }

    @Test
    public void sharedScheduleIsACardThatOpensItsPage() throws Exception {
        MessageManager.getInstance().sendCardMessage("Team meeting", "Tomorrow 10:00", "", "bob", "alice",
                "http://127.0.0.1/schedule/1", "Schedule", "Room 2");
        this.chat.bobReceives(ChatSession.MESSAGING, "notify");
        this.chat.bobSends(ChatSession.MESSAGING, "pull", new JSONObject());
        JSONArray pulled = this.chat.bobReceives(ChatSession.MESSAGING, "pull-ack").getJSONArray("messages");
        assertEquals("card", pulled.getJSONObject(0).getString("type"));

        View card = onlyCard();
        assertEquals("Team meeting", ((TextView) card.findViewById(R.id.chat_message_item_text_body)).getText().toString());
        assertEquals("Tomorrow 10:00", ((TextView) card.findViewById(R.id.card_content)).getText().toString());
        card.performClick();
        assertEquals("http://127.0.0.1/schedule/1", nextStarted(WebActivity.class).getBundleExtra("data").getString("url"));
    }

    @Test
    public void stickerFromThePeerIsShownFromItsAddressOnTheStickerServer() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences(ApiManager.PREFS, Context.MODE_PRIVATE).edit()
                .putString(ApiManager.PREF_BASE_URL, TestServers.rest().getBaseUrl()).commit();
        TestServers.addStickerPackage(3001, "Owls", "owl-1");
        SpUtil.setToken("token-1");
        this.chat.bobPushes("text", new JSONObject().put("content", "[cube_emoji:owl-1]"));

        onlyCard();
        final RecyclerView list = (RecyclerView) this.screen.findViewById(R.id.message_rv);
        final CubeMessageViewModel shown = ((ChatMessageAdapter) list.getAdapter()).getData().get(0);
        final String address = TestServers.rest().getBaseUrl() + "emoji/file/3001/1.gif";
        assertTrue("the sticker's address was not looked up", ChatSession.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return address.equals(shown.mMessage.getFilePath());
            }
        }));
    }

    @Test
    public void unansweredCallLeavesACardThatCallsBack() throws Exception {
        this.chat.bobSends(ChatSession.SIGNALING, "invite", new JSONObject().put("callee", "alice").put("sdp", BOB_SDP).put("ICEServers", "[]"));
        this.chat.bobReceives(ChatSession.SIGNALING, "invite-ack");
        nextStarted(P2PCallActivity.class);
        this.chat.bobSends(ChatSession.SIGNALING, "bye", new JSONObject().put("call", "alice"));

        View card = onlyCard();
        assertEquals("未接通", ((TextView) card.findViewById(R.id.chat_message_item_text_body)).getText().toString());
        card.performClick();
        Intent callBack = nextStarted(P2PCallActivity.class);
        assertEquals("bob", callBack.getBundleExtra("call_data").getString("call_id"));
        assertEquals(CallStatus.AUDIO_OUTGOING, callBack.getBundleExtra("call_data").getSerializable("call_state"));
    }
}
