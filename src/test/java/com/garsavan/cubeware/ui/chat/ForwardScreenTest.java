/*
 * Drives the forward flow end to end through real views: Alice logs in with Bob and Carol as
 * friends, opens her chat with Carol and sends a text, then long-presses it and picks the first
 * menu entry. On the forward screen she taps Bob on the friends tab and confirms. The test then
 * checks that Bob's side pulled the text with Alice as sender. Everything after the chat opens
 * runs inside the AppCube block.
 */
package com.garsavan.cubeware.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.ui.chat.activity.forward.ForwardActivity;
import com.garsavan.cubeware.ui.chat.activity.p2p.P2PChatActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.ChatScreens;
import standin.Screens;
import standin.StandInApp;
import standin.cube.AppCube;
import standin.rest.Store;

/**
 * D9: a message of my chat with Carol, long-pressed and forwarded: on the forward screen the
 * friends tab's row of Bob is tapped, done asks for confirmation, and Bob's device receives the
 * message from me.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class ForwardScreenTest {

    @Test
    public void aMessageIsForwardedToTheFriendTappedOnTheForwardScreen() throws Exception {
        Store.User me = ChatScreens.user("Alice");
        Store.User bob = ChatScreens.user("Bob");
        Store.User carol = ChatScreens.user("Carol");
        P2PChatActivity chat = ChatScreens.chatWith(ChatScreens.logIn(me, bob, carol), carol);
        // AppCube is built from my and Bob's cube names so Bob's received messages can be pulled
        // at the end; try-with-resources closes it even when an assertion fails.
        try (AppCube cube = new AppCube(me.cube, bob.cube, null)) {
            Screens.type(chat, R.id.message_et, "minutes attached");
            chat.findViewById(R.id.send_btn).performClick();
            RecyclerView list = chat.findViewById(R.id.message_rv);
            // Each poll measures and lays out the list at 480 by 1600 so the RecyclerView binds a
            // row for the new message; find only sees views that exist.
            ChatScreens.await("the message", () -> {
                list.measure(0, 0);
                list.layout(0, 0, 480, 1600);
                return Screens.find(list, "minutes attached") != null;
            });
            View bubble = Screens.find(list, "minutes attached");
            // The match is the text view itself; climbing parents reaches the first ancestor that
            // takes long clicks, the bubble whose long press opens the menu.
            while (!bubble.isLongClickable()) {
                bubble = (View) bubble.getParent();
            }
            bubble.performLongClick();
            // The long press shows an AlertDialog whose first item must be the forward string
            // before item 0 is clicked.
            ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            assertEquals(chat.getString(R.string.forward), menu.getAdapter().getItem(0));
            menu.performItemClick(null, 0, 0);

            ForwardActivity forward = Screens.open(chat, ForwardActivity.class);
            ((TabLayout) forward.findViewById(R.id.forward_tab_layout)).getTabAt(1).select(); // friends
            // Tab index 1 is the friends tab, so the contacts list shows Bob's row, and its
            // friend_root_layout is what gets tapped.
            ChatScreens.tapRow(forward, R.id.contacts_rv, "Bob", R.id.friend_root_layout);
            // The right toolbar button acts as done and opens a confirm dialog whose content names
            // the chosen friend.
            forward.findViewById(R.id.right).performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertEquals("Bob", ((TextView) confirm.findViewById(R.id.content_tv)).getText().toString());
            confirm.findViewById(R.id.positive_tv).performClick();

            // The last pulled entry is the forwarded message; its sender must be my cube name, not
            // Carol's, and the forward screen must be finishing after the confirm.
            JSONArray pulled = cube.othersPull();
            assertEquals("minutes attached", pulled.getJSONObject(pulled.length() - 1).getString("content"));
            assertEquals(me.cube, pulled.getJSONObject(pulled.length() - 1).getJSONObject("from").getString("name"));
            assertTrue(forward.isFinishing());
        }
    }
}
