package com.garsavan.zuobiao.ui.chat.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garsavan.cubeware.ui.chat.activity.group.GroupChatActivity;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.db.DatabaseFactory;
import com.garsavan.zuobiao.ui.chat.group.create.CreateGroupActivity;
import com.garsavan.zuobiao.ui.main.HomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import cube.service.CubeEngine;
import standin.Screens;
import standin.StandInApp;
import standin.TestServers;
import standin.rest.Store;

/**
 * I1-I14: the group jobs from where they start in the running app (the main screen after login),
 * against the REST stand-in and the Cube stand-in, with bob and carol (alice's friends) as the
 * other members; their side is read back from the stand-ins as their own clients would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class GroupJobsTest {

    private Store.User alice;
    private Store.User bob;
    private Store.User carol;
    private String bobToken;
    private HomeActivity home;

    @Before
    public void logIn() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.err;
        Store store = TestServers.rest().getStore();
        alice = newUser();
        bob = newUser();
        carol = newUser();
        bobToken = TestServers.login(bob.mobile, bob.pwd);
        String aliceToken = TestServers.login(alice.mobile, alice.pwd);
        for (Store.User friend : new Store.User[]{bob, carol}) {
            call(TestServers.login(friend.mobile, friend.pwd), "v2/application/new", "userId", alice.userId);
        }
        JSONArray applications = call(aliceToken, "v2/application/history").getJSONArray("applications");
        for (int i = 0; i < applications.length(); i++) {
            call(aliceToken, "v2/application/deal", "applicationId", applications.getJSONObject(i).get("id"), "action", 2);
        }
        home = Screens.logInHome(alice.mobile, "pwd");
        // the contacts the app syncs after login
        TestServers.waitFor("friends", () -> {
            java.util.List<?> contacts = DatabaseFactory.getContactDao().queryContactList().toBlocking().first();
            return contacts != null && contacts.size() == 2;
        });
    }

    @After
    public void endCubeLogin() {
        if (CubeEngine.getInstance().isStarted()) {
            CubeEngine.getInstance().getAccountService().logout();
        }
    }

    private static Store.User newUser() throws Exception {
        String account = Screens.newAccount();
        Store.User user = TestServers.rest().getStore().newUser(account, null, com.garsavan.cubeware.utils.MD5Util.getStringMD5("pwd"));
        user.nicknameModified = true;
        user.displayName = "u" + account.substring(7);
        return user;
    }

    /** A form POST to the REST stand-in with a token, as another member's client sends it: its data. */
    static JSONObject call(String token, String path, Object... params) throws Exception {
        StringBuilder form = new StringBuilder("token=").append(token);
        for (int i = 0; i < params.length; i += 2) {
            form.append('&').append(params[i]).append('=').append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(TestServers.rest().getBaseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) {
            out.write(b);
        }
        JSONObject reply = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        assertEquals(reply.toString(), 200, reply.getInt("code"));
        return reply.optJSONObject("data") == null ? new JSONObject() : reply.getJSONObject("data");
    }

    /** Taps the row of a list that shows the text (its view of that id, or the row). */
    static void tapRow(Activity screen, int listId, String text, int viewId) throws Exception {
        RecyclerView list = screen.findViewById(listId);
        TestServers.waitFor("row " + text, () -> row(list, text) != null);
        View row = row(list, text);
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
    }

    private static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** I1: "+" > create group: two friends picked, confirm; the group's chat opens, bob is a member. */
    @Test
    public void createGroupFromContactsOpensItsChat() throws Exception {
        CreateGroupActivity.start(home, null);
        CreateGroupActivity create = Screens.open(home, CreateGroupActivity.class);
        tapRow(create, R.id.friend_rv, bob.displayName, R.id.user_layout);
        tapRow(create, R.id.friend_rv, carol.displayName, R.id.user_layout);
        create.findViewById(R.id.right).performClick();
        GroupChatActivity chat = Screens.open(create, GroupChatActivity.class);
        String cube = chat.getIntent().getStringExtra("chat_id");
        JSONObject group = call(bobToken, "group/list").getJSONArray("joinGroup").getJSONObject(0);
        assertEquals(cube, group.getString("cube"));
    }
}
