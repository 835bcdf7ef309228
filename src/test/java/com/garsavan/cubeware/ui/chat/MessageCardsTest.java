/*
 * Checks three kinds of message cards in Alice's chat with Bob. Before each test a fresh Alice and
 * Bob are created and Alice is logged in with Bob as a friend. An AppCube joins their two cube
 * names, and it is closed after every test. Each test acts from Bob's side through that cube, by
 * pushing a message or sending call signals. It then opens the chat from the recent tab, reads the
 * message row, and checks its views and what tapping it opens.
 */
package com.garsavan.cubeware.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeMessageViewModel;
import com.garsavan.cubeware.data.model.enmu.CallStatus;
import com.garsavan.cubeware.ui.WebActivity;
import com.garsavan.cubeware.ui.call.P2PCallActivity;
import com.garsavan.cubeware.ui.chat.activity.p2p.P2PChatActivity;
import com.garsavan.cubeware.ui.chat.adaptre.ChatMessageAdapter;
import com.garsavan.expression.net.ApiManager;
import com.garsavan.zuobiao.ui.main.HomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.ChatScreens;
import standin.Screens;
import standin.StandInApp;
import standin.TestServers;
import standin.cube.AppCube;
import standin.cube.ChatSession;
import standin.cube.CubeServer;
import standin.rest.Store;

/**
 * D10, N5: cards in alice's one-to-one chat with her friend bob, opened from its row in the recent
 * tab, the app's engine on the Cube stand-in: a schedule bob shares is a card that shows its title
 * and opens its page; a call bob hung up before it was answered leaves a "not connected" card that
 * calls him back; a sticker bob sends is shown from the address the sticker server gives for its key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class MessageCardsTest {

    /**
     * A minimal SDP session with one Opus audio stream, sent as Bob's offer in the invite; its
     * lines end in CRLF as SDP requires.
     */
    private static final String BOB_SDP = "v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
            + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\nc=IN IP4 0.0.0.0\r\na=mid:audio\r\na=sendrecv\r\n"
            + "a=rtcp-mux\r\na=rtpmap:111 opus/48000/2\r\n";

    /**
     * These fields are rebuilt by logIn before every test, so no user, screen or cube carries over
     * between tests.
     */
    private Store.User alice;
    private Store.User bob;
    private HomeActivity home;
    private AppCube cube;

    @Before
    public void logIn() throws Exception {
        alice = ChatScreens.user("Alice");
        bob = ChatScreens.user("Bob");
        home = ChatScreens.logIn(alice, bob);
        cube = new AppCube(alice.cube, bob.cube, null);
    }

    @After
    public void logOut() throws Exception {
        // Runs even when a test fails, so every cube built in logIn is closed.
        cube.close();
    }

    @Test
    public void sharedScheduleIsACardThatOpensItsPage() throws Exception {
        // The page lives under the REST server's base address; the same string is later compared
        // with the URL the WebView loaded.
        String page = TestServers.rest().getBaseUrl() + "schedule/info/1";
        // Title and content fill the card's two text views; the single cardContents entry's url is
        // what a tap on the card opens.
        cube.othersPush(new JSONObject().put("type", "card").put("title", "Team meeting").put("content", "Tomorrow 10:00").put("icon", "")
                .put("cardContents", new JSONArray().put(new JSONObject().put("name", "Schedule").put("desc", "").put("icon", "").put("url", page))), null);

        P2PChatActivity chat = ChatScreens.fromRecent(home, bob.cube, P2PChatActivity.class);
        View card = ChatScreens.message(chat, 1, 0);
        assertEquals("Team meeting", ((TextView) card.findViewById(R.id.chat_message_item_text_body)).getText().toString());
        assertEquals("Tomorrow 10:00", ((TextView) card.findViewById(R.id.card_content)).getText().toString());
        card.performClick();
        WebActivity web = Screens.open(chat, WebActivity.class);
        // WebActivity places its WebView as the first child of forum_context; the Robolectric
        // shadow records the last URL loaded without any network.
        WebView shown = (WebView) ((ViewGroup) web.findViewById(R.id.forum_context)).getChildAt(0);
        assertEquals(page, shadowOf(shown).getLastLoadedUrl());
    }

    @Test
    public void stickerFromThePeerIsShownFromItsAddressOnTheStickerServer() throws Exception {
        // commit writes synchronously, so the sticker base URL points at the REST server before
        // the chat opens and looks the key up.
        RuntimeEnvironment.getApplication().getSharedPreferences(ApiManager.PREFS, Context.MODE_PRIVATE).edit()
                .putString(ApiManager.PREF_BASE_URL, TestServers.rest().getBaseUrl()).commit();
        // Registers package 3001 named Owls holding key owl-1, which the text message below names
        // in its emoji tag; the expected address includes that package id.
        TestServers.addStickerPackage(3001, "Owls", "owl-1");
        cube.othersPush(new JSONObject().put("type", "text").put("content", "[cube_emoji:owl-1]"), null);

        P2PChatActivity chat = ChatScreens.fromRecent(home, bob.cube, P2PChatActivity.class);
        ChatScreens.message(chat, 1, 0);
        RecyclerView list = chat.findViewById(R.id.message_rv);
        // The file path is filled in only after the lookup returns, so the test polls with
        // ChatSession.await instead of asserting at once.
        CubeMessageViewModel shown = ((ChatMessageAdapter) list.getAdapter()).getData().get(0);
        String address = TestServers.rest().getBaseUrl() + "emoji/file/3001/1.gif";
        assertTrue("the sticker's address was not looked up", ChatSession.await(() -> address.equals(shown.mMessage.getFilePath())));
    }

    @Test
    public void unansweredCallLeavesACardThatCallsBack() throws Exception {
        // The audio permission is granted through the shadow so the incoming call screen does not
        // stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Bob's invite reaches Alice, and waiting for her invite-ack ensures the ringing screen
        // has been started before it is looked up.
        cube.othersSend(CubeServer.SIGNALING, "invite", new JSONObject().put("callee", alice.cube).put("sdp", BOB_SDP).put("ICEServers", "[]"));
        cube.othersReceive(CubeServer.SIGNALING, "invite-ack");
        P2PCallActivity ringing = Screens.open(null, P2PCallActivity.class);
        // The bye arrives before Alice answers, so the call ends unanswered and leaves the
        // not-connected card in the chat.
        cube.othersSend(CubeServer.SIGNALING, "bye", new JSONObject().put("call", alice.cube));
        TestServers.waitFor("the call screen closed", ringing::isFinishing);

        P2PChatActivity chat = ChatScreens.fromRecent(home, bob.cube, P2PChatActivity.class);
        View card = ChatScreens.message(chat, 1, 0);
        assertEquals("未接通", ((TextView) card.findViewById(R.id.chat_message_item_text_body)).getText().toString());
        card.performClick();
        P2PCallActivity callBack = Screens.open(chat, P2PCallActivity.class);
        // The tap starts an outgoing audio call, read from the call_state entry of the call_data
        // bundle.
        assertEquals(CallStatus.AUDIO_OUTGOING, callBack.getIntent().getBundleExtra("call_data").getSerializable("call_state"));
        assertEquals(alice.cube, cube.othersReceive(CubeServer.SIGNALING, "invite").getString("caller"));
        // Hanging up from Bob's side lets the call-back screen finish, so no call stays open when
        // logOut closes the cube.
        cube.othersSend(CubeServer.SIGNALING, "bye", new JSONObject().put("call", alice.cube));
        TestServers.waitFor("the call ended", callBack::isFinishing);
    }
}
