package com.garsavan.cubeware.ui.recent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeRecentSession;
import com.garsavan.cubeware.data.repository.CubeRecentSessionRepository;
import com.garsavan.cubeware.ui.chat.activity.p2p.P2PChatActivity;
import com.garsavan.cubeware.utils.MD5Util;
import com.garsavan.zuobiao.ui.main.HomeActivity;
import com.garsavan.zuobiao.ui.recent.RecentFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
 * C1: the recent list of the main screen's first tab and the tab's unread badge, logged in from the
 * login screen with the app's engine on the Cube stand-in: the messages of a friend's and a group's
 * conversation count as unread on their rows and the badge; a chat opened from its row is read, and
 * stays read while a message of it arrives, so its row's count and the badge drop; the rows of a
 * stranger and of a contact not registered yet show their names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class RecentSessionScreenTest {

    private static Store.User user(String name) throws Exception {
        Store.User user = TestServers.rest().getStore().newUser(Screens.newAccount(), null, MD5Util.getStringMD5("pwd"));
        user.nicknameModified = true;
        user.displayName = name;
        return user;
    }

    private static long sent;

    /** A text from the other user's device, to me or (with a group) to the group; each one sent a moment after the one before. */
    private static JSONObject text(String to, String group, String content) throws Exception {
        long now = System.nanoTime();
        sent = Math.max(sent + 1, System.currentTimeMillis());
        return new JSONObject().put("type", "text").put("sn", now).put("content", content)
                .put("to", new JSONObject().put("name", to)).put("group", null == group ? "" : group)
                .put("time", new JSONObject().put("send", sent).put("timestamp", sent));
    }

    private static int unread(String sessionId) {
        CubeRecentSession session = CubeRecentSessionRepository.getInstance().queryRecentSession(sessionId).toBlocking().first();
        return null == session ? -1 : session.getUnRead();
    }

    /** The number the messages tab's badge shows, "" when it shows none. */
    private static String badge(HomeActivity home) {
        ViewGroup tab = (ViewGroup) ((ViewGroup) home.findViewById(com.garsavan.zuobiao.R.id.main_tabbar)).getChildAt(0);
        TextView number = (TextView) tab.getChildAt(2);
        return number.getVisibility() == View.VISIBLE ? number.getText().toString() : "";
    }

    /** Runs the main looper (the received messages' cache flushes after a moment) until the condition holds. */
    private static void await(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        assertTrue("timed out waiting for " + what, ChatSession.await(condition));
    }

    @Test
    public void c1AChatReadFromItsRowDropsTheRowsCountAndTheTabsBadge() throws Exception {
        Store.User alice = user("Alice");
        Store.User bob = user("Bob");
        Store.User carol = user("Carol");
        TestServers.befriend(alice, bob);
        String group = TestServers.call(TestServers.login(bob.mobile, bob.pwd), "group/create", "members", alice.userId + "," + carol.userId)
                .getJSONObject("group").getString("cube");
        HomeActivity home = Screens.logInHome(alice.mobile, "pwd");
        RecentFragment recent = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            recent = fragment instanceof RecentFragment ? (RecentFragment) fragment : recent;
        }
        RecentFragment list = recent;
        try (AppCube cube = new AppCube(alice.cube, bob.cube, group, alice.cube, bob.cube, carol.cube)) {
            cube.othersSend(CubeServer.MESSAGING, "push", text(alice.cube, null, "lunch?"));
            // the server stamps each message as it comes: the next one goes once this one is stored, so its stamp is later
            await("the first stored", () -> unread(bob.cube) == 1);
            cube.othersSend(CubeServer.MESSAGING, "push", text(alice.cube, null, "at noon"));
            cube.othersSend(CubeServer.MESSAGING, "push", text(group, group, "all here?"));
            await("three unread, bob's row at his last", () -> "3".equals(badge(home)) && unread(bob.cube) == 2 && unread(group) == 1
                    && list.mAdapter.findItemData(bob.cube) != null && "at noon".equals(list.mAdapter.findItemData(bob.cube).getContent()));

            RecyclerView rows = list.mMessageRecyclerView;
            rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 480, 2000);
            View row = rows.getLayoutManager().findViewByPosition(list.mAdapter.getHeaderViewCount()
                    + list.mAdapter.getDataList().indexOf(list.mAdapter.findItemData(bob.cube)));
            assertEquals("Bob", ((TextView) row.findViewById(R.id.recent_name_tv)).getText().toString());
            assertEquals("at noon", ((TextView) row.findViewById(R.id.recent_content_tv)).getText().toString());
            row.performClick();
            P2PChatActivity chat = Screens.open(home, P2PChatActivity.class);
            await("bob's chat read", () -> "1".equals(badge(home)) && unread(bob.cube) == 0);

            // a message of the chat shown is read as it arrives
            cube.othersSend(CubeServer.MESSAGING, "push", text(alice.cube, null, "see you"));
            await("the new message read", () -> "see you".equals(list.mAdapter.findItemData(bob.cube).getContent())
                    && unread(bob.cube) == 0 && "1".equals(badge(home)));
            chat.onBackPressed();
            assertTrue(chat.isFinishing());
            assertEquals("1", badge(home));
            assertEquals(0, unread(bob.cube));
            assertEquals(1, unread(group));
        }
    }

    @Test
    public void c1TheRowsOfAStrangerAndOfAContactNotRegisteredYetShowTheirNames() throws Exception {
        Store.User alice = user("Alice");
        Store.User dora = user("Dora");
        String wang = "c" + TestServers.call(TestServers.login(alice.mobile, alice.pwd), "v2/contacts/new", "name", "Wang Unreg", "phone", "13900000009")
                .getJSONObject("contact").get("contactId");
        HomeActivity home = Screens.logInHome(alice.mobile, "pwd");
        RecentFragment recent = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            recent = fragment instanceof RecentFragment ? (RecentFragment) fragment : recent;
        }
        RecyclerView rows = recent.mMessageRecyclerView;
        // a stranger writes, then the cube a contact not registered yet is chatted with; no chat is opened
        for (String[] sender : new String[][] {{dora.cube, "Dora"}, {wang, "Wang Unreg"}}) {
            try (AppCube cube = new AppCube(alice.cube, sender[0], null)) {
                cube.othersSend(CubeServer.MESSAGING, "push", text(alice.cube, null, "hello"));
                await(sender[1] + "'s row", () -> ChatScreens.row(rows, sender[1]) != null);
            }
        }
    }
}
