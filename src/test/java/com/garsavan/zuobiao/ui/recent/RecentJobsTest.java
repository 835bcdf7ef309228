package com.garsavan.zuobiao.ui.recent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.data.db.CubeDatabaseFactory;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.manager.RecentSessionManager;
import com.garsavan.cubeware.ui.chat.activity.anonymous.AnonymousChatActivity;
import com.garsavan.cubeware.ui.chat.activity.group.GroupChatActivity;
import com.garsavan.cubeware.ui.chat.activity.noregistration.NonRegistrationChatActivity;
import com.garsavan.cubeware.ui.chat.activity.p2p.P2PChatActivity;
import com.garsavan.cubeware.ui.recent.activity.RecentSecretSessionActivity;
import com.garsavan.cubeware.utils.MD5Util;
import com.garsavan.cubeware.widgets.NotifyImageView;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.ui.addfriend.AddFriendActivity;
import com.garsavan.zuobiao.ui.chat.p2p.NotFriendChatCustomization;
import com.garsavan.zuobiao.ui.chat.p2p.P2PChatCustomization;
import com.garsavan.zuobiao.ui.chat.group.create.CreateGroupActivity;
import com.garsavan.zuobiao.ui.login.qrcode.OtherPlatLoginActivity;
import com.garsavan.zuobiao.ui.main.HomeActivity;
import com.garsavan.zuobiao.ui.search.SearchActivity;
import com.garsavan.zuobiao.ui.zxing.MipcaActivityCapture;
import com.garsavan.zuobiao.utils.SpUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import cube.service.CubeEngine;
import cube.service.message.MessageDirection;
import standin.ChatScreens;
import standin.Screens;
import standin.StandInApp;
import standin.TestServers;
import standin.rest.Store;

/**
 * Jobs C2, C3, C5, C6 (C4 in ServerNoticesJobsTest): the recent-sessions list of the main
 * screen's first tab, logged in from the login screen against the REST stand-in; the rows are
 * the chats the device holds. The helpers for users, their requests and the messages the device
 * holds serve the search tests too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class RecentJobsTest {

    /**
     * JUnit 4 builds a new instance for each test method, so each test gets a fresh account from
     * Screens.newAccount.
     */
    private final String account = Screens.newAccount();
    /**
     * Both home and recent stay null until logIn runs; the last c6 test points recent at another
     * screen's fragment, so laidOut then measures that list.
     */
    private HomeActivity home;
    private RecentFragment recent;

    @After
    public void endCubeLogin() {
        CubeEngine.getInstance().getAccountService().logout();
    }

    /** A user on the REST stand-in with a nickname (password secret1). */
    public static Store.User user(String account, String name) throws Exception {
        // The second argument is passed as null. The password is stored as the MD5 of "secret1",
        // the same hash that login, ask and logInOn send.
        Store.User user = TestServers.rest().getStore().newUser(account, null, MD5Util.getStringMD5("secret1"));
        // The fields are set on the record the store returned, so no request to the server is
        // needed to give the user a nickname.
        user.nicknameModified = true;
        user.displayName = name;
        return user;
    }

    /** What a client of the given account asks the REST stand-in (a form POST): the reply's data. */
    public static JSONObject ask(String account, String path, String form) throws Exception {
        // Each call logs in again and puts the new token in front of the form. For example, ask(a,
        // "group/create", "members=7") posts the body "token=<token>&members=7".
        String token = TestServers.login(account, MD5Util.getStringMD5("secret1"));
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(TestServers.rest().getBaseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(("token=" + token + "&" + form).getBytes("UTF-8"));
        // A Scanner with the "\A" delimiter returns the whole reply body as one token.
        // optJSONObject gives null when the reply has no object under "data".
        JSONObject reply = new JSONObject(new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        return reply.optJSONObject("data");
    }

    /** A message of the given peer (or group) the device holds, and its row in the recent list. */
    public static CubeMessage received(String peer, String group, boolean secret, String text, String fileName) throws Exception {
        CubeMessage m = new CubeMessage();
        // System.nanoTime keeps the serial numbers of messages made within one run apart; the c3
        // test later finds a message by this number.
        m.setMessageSN(System.nanoTime());
        // A null fileName gives a text message; any other value gives a file message.
        m.setMessageType(fileName == null ? "text" : "file");
        m.setSenderId(peer);
        // A group message is addressed to the group. A one-to-one message is addressed to the
        // logged-in user's own id.
        m.setReceiverId(group != null ? group : SpUtil.getUser().realmGet$cube());
        m.setGroupId(group);
        m.setAnonymous(secret);
        m.setContent(text);
        m.setFileName(fileName);
        m.setTimestamp(System.currentTimeMillis());
        m.setMessageDirection(MessageDirection.Received.ordinal());
        // The helper blocks until the database write finishes, and only then updates the recent
        // sessions, so that the row refers to a stored message.
        CubeDatabaseFactory.getCubeMessageDao().insertOrUpdate(m).toBlocking().single();
        RecentSessionManager.getInstance().updateRecentSessions(Collections.singletonList(m));
        return m;
    }

    private void logIn() throws Exception {
        home = Screens.logInHome(account, "secret1");
        // If no fragment is a RecentFragment, recent stays null and later calls that use it fail.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecentFragment) {
                recent = (RecentFragment) f;
            }
        }
    }

    /** Lays the list out and taps the row of the session. */
    private void tapRow(final String sessionId) throws Exception {
        // The row appears asynchronously, so the helper polls the adapter until the session has
        // data.
        TestServers.waitFor("the row of " + sessionId, () -> recent.mAdapter.findItemData(sessionId) != null);
        RecyclerView list = laidOut();
        // Header views come before the data rows in the RecyclerView. With one header, data index
        // 0 is at layout position 1.
        int position = recent.mAdapter.getDataList().indexOf(recent.mAdapter.findItemData(sessionId));
        // findViewByPosition only returns views that have been laid out. That is why the
        // 4000-pixel-tall layout comes first: a row outside it would be null here.
        list.getLayoutManager().findViewByPosition(position + recent.mAdapter.getHeaderViewCount()).performClick();
    }

    private RecyclerView laidOut() {
        RecyclerView list = recent.mMessageRecyclerView;
        // Exact specs of 480 by 4000 pixels give the list room to bind every row the tests create.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private View plusMenu(int item) {
        recent.getView().findViewById(R.id.toolbar_add).performClick();
        // The plus menu opens as a PopupWindow, so the item is looked up in the popup the
        // application shadow saw last, not in the fragment's view.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(item);
    }

    /** Two users of the stand-in become friends: one asks, the other accepts. */
    public static void befriend(String asking, String accepting) throws Exception {
        ask(asking, "v2/application/new", "userId=" + TestServers.rest().getStore().userByAccount(accepting).userId);
        // Only the last application in the accepting user's history is answered, so the friend
        // request made just above must be the one at the end of that list.
        org.json.JSONArray applications = ask(accepting, "v2/application/history", "").getJSONArray("applications");
        // The reply's id field is sent back as applicationId, together with action=2, as the
        // accepting user.
        ask(accepting, "v2/application/deal", "applicationId=" + applications.getJSONObject(applications.length() - 1).getLong("id") + "&action=2");
    }

    @Test
    public void c2AFriendsRowOpensTheChat() throws Exception {
        user(account, "Me");
        String friend = Screens.newAccount();
        Store.User bob = user(friend, "Bob");
        befriend(friend, account);
        logIn();
        received(bob.cube, null, false, "hi", null);
        tapRow(bob.cube);
        P2PChatActivity chat = Screens.open(home, P2PChatActivity.class);
        assertEquals(bob.cube, chat.getIntent().getStringExtra("chat_id"));
        assertEquals(P2PChatCustomization.class, CubeUI.getInstance().getP2PChatCustomization().getClass());
    }

    @Test
    public void c2AGroupsRowOpensTheGroupChatAndAStrangersTheChatAsNotFriend() throws Exception {
        user(account, "Me");
        String other = Screens.newAccount();
        Store.User carol = user(other, "Carol");
        // The other user creates the group with this account as its member. The group's cube id is
        // both the recent row's session id and the expected chat_id.
        String group = ask(other, "group/create", "members=" + TestServers.rest().getStore().userByAccount(account).userId)
                .getJSONObject("group").getString("cube");
        logIn();
        received(carol.cube, group, false, "all here?", null);
        tapRow(group);
        assertEquals(group, Screens.open(home, GroupChatActivity.class).getIntent().getStringExtra("chat_id"));

        // Carol has not been befriended, so her one-to-one row belongs to a stranger. The
        // customization checked below must be the not-friend one.
        received(carol.cube, null, false, "hello stranger", null);
        tapRow(carol.cube);
        assertEquals(carol.cube, Screens.open(home, P2PChatActivity.class).getIntent().getStringExtra("chat_id"));
        assertEquals(NotFriendChatCustomization.class, CubeUI.getInstance().getP2PChatCustomization().getClass());
    }

    /** The dialog the list shows, once it shows: its content, and one of its two buttons tapped. */
    private String answerDialog(int button) throws Exception {
        // The dialog is shown asynchronously, so the helper waits until the latest dialog exists
        // and is showing before it reads the content_tv text.
        TestServers.waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        String content = ((TextView) dialog.findViewById(R.id.content_tv)).getText().toString();
        dialog.findViewById(button).performClick();
        return content;
    }

    @Test
    public void c2AContactNotRegisteredYetIsInvitedAndThenChattedWith() throws Exception {
        user(account, "Me");
        logIn();
        String dan = "c" + ask(account, "v2/contacts/new", "name=Dan&phone=13700000001").getJSONObject("contact").getLong("contactId");
        received(dan, null, false, "hi from Dan", null);

        // never invited: messages would go by SMS; inviting opens the chat
        tapRow(dan);
        assertEquals(home.getString(R.string.unregister_chat_send_message_tip1), answerDialog(R.id.positive_tv));
        assertEquals(dan, Screens.open(home, NonRegistrationChatActivity.class).getIntent().getStringExtra("chat_id"));

        // invited within the day: asked to invite again, declining opens the chat
        ShadowDialog.reset();
        tapRow(dan);
        assertEquals(home.getString(R.string.unregister_chat_send_message_tip2), answerDialog(R.id.negative_tv));
        assertEquals(dan, Screens.open(home, NonRegistrationChatActivity.class).getIntent().getStringExtra("chat_id"));
    }

    @Test
    public void c3TheSecretRowOpensTheSecretSessionsWhoseRowOpensItsChat() throws Exception {
        logIn();
        received("4242", null, true, "psst", null);
        long burnt = received("4343", null, true, "this one burns after reading", null).getMessageSN();
        // the secret sessions screen reads them when it opens
        TestServers.waitFor("both secret sessions stored", () -> CubeDatabaseFactory.getCubeRecentSecretSessionDao().queryAll().toBlocking().first().size() == 2);
        tapRow(RecentSessionManager.SECRET_SESSION_ID);
        RecentSecretSessionActivity secrets = Screens.open(home, RecentSecretSessionActivity.class);
        RecyclerView list = (RecyclerView) secrets.findViewById(com.garsavan.cubeware.R.id.secret_session_rv);
        // The badge is the third child of the first tab in the main tab bar. It counts the unread
        // secret messages: two before the delete, one after it.
        TextView badge = (TextView) ((ViewGroup) ((ViewGroup) home.findViewById(R.id.main_tabbar)).getChildAt(0)).getChildAt(2);
        TestServers.waitFor("the secret sessions", () -> list.getAdapter().getItemCount() == 2 && "2".equals(badge.getText().toString()));
        // a chat deleted from its long press takes its message off the device and its unread off the secret row and the badge
        ChatScreens.row(list, "4343").performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait checks four results of the delete together: the list row is gone, the badge
        // shows 1, the message with that serial number is off the device, and the secret row's
        // unread count is 1.
        TestServers.waitFor("the chat deleted", () -> list.getAdapter().getItemCount() == 1 && "1".equals(badge.getText().toString())
                && CubeDatabaseFactory.getCubeMessageDao().queryMessageBySN(burnt).toBlocking().first() == null
                && CubeDatabaseFactory.getCubeRecentSessionDao().queryBySessionId(RecentSessionManager.SECRET_SESSION_ID).toBlocking().first().getUnRead() == 1);
        ChatScreens.row(list, "4242").performClick();
        assertEquals("4242", Screens.open(secrets, AnonymousChatActivity.class).getIntent().getStringExtra("chat_id"));
    }

    @Test
    public void c5ToolbarOpensSearchCreateGroupAddFriendAndScan() throws Exception {
        logIn();
        recent.getView().findViewById(R.id.toolbar_search).performClick();
        assertNotNull(Screens.open(home, SearchActivity.class));
        plusMenu(R.id.create_group_tv).performClick();
        assertNotNull(Screens.open(home, CreateGroupActivity.class));
        plusMenu(R.id.add_friend_tv).performClick();
        assertNotNull(Screens.open(home, AddFriendActivity.class));
        // scanning asks for the camera: refused, it says so; allowed, the scanner opens
        plusMenu(R.id.scan_tv).performClick();
        // The permission result is delivered by hand to the fragment tagged
        // "cube_permission_fragment", using its request code and a denial. Nothing in Robolectric
        // answers the camera request by itself.
        home.getFragmentManager().findFragmentByTag("cube_permission_fragment").onRequestPermissionsResult(0x5e,
                new String[]{Manifest.permission.CAMERA}, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        TestServers.waitFor("the refusal", () -> ShadowToast.getLatestToast() != null
                && home.getString(R.string.request_camera_permission).equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()));
        // Once the camera permission is granted, the second tap on scan opens the scanner
        // directly, with no permission round.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        plusMenu(R.id.scan_tv).performClick();
        assertNotNull(Screens.open(home, MipcaActivityCapture.class));
    }

    /** The same account logs in on another platform, straight on the REST stand-in. */
    private void logInOn(String plat) throws Exception {
        java.net.HttpURLConnection other = (java.net.HttpURLConnection) new java.net.URL(TestServers.rest().getBaseUrl() + "auth/login").openConnection();
        other.setRequestMethod("POST");
        other.setDoOutput(true);
        other.getOutputStream().write(("userName=" + account + "&pwd=" + MD5Util.getStringMD5("secret1") + "&plat=" + plat).getBytes("UTF-8"));
        assertEquals(200, other.getResponseCode());
    }

    @Test
    public void c6AComputerOnlineShowsTheBarThatOpensItsPlatform() throws Exception {
        user(account, "Me");
        logInOn("windows");
        logIn();
        // The bar is part of the list's layout, so the list is laid out before the bar is looked
        // up. Its visibility changes once the online-platforms answer arrives.
        View bar = laidOut().findViewById(com.garsavan.cubeware.R.id.other_plat_login_tip_ll);
        TestServers.waitFor("the bar", () -> bar.getVisibility() == View.VISIBLE);
        assertEquals("Windows端 已登录", ((TextView) laidOut().findViewById(com.garsavan.cubeware.R.id.other_plat_login_tip_tv)).getText().toString());
        bar.performClick();
        assertEquals("windows", Screens.open(home, OtherPlatLoginActivity.class).getIntent().getStringExtra("plat"));

        // the other tabs' toolbars open the same list in a screen of its own, whose first icon searches
        RecentActivity other = Robolectric.buildActivity(RecentActivity.class).setup().get();
        // The fragment is found by its tag "recent_frag". Pointing recent at it makes laidOut
        // measure this screen's list instead of the home screen's.
        recent = (RecentFragment) other.getSupportFragmentManager().findFragmentByTag("recent_frag");
        View otherBar = laidOut().findViewById(com.garsavan.cubeware.R.id.other_plat_login_tip_ll);
        TestServers.waitFor("the bar", () -> otherBar.getVisibility() == View.VISIBLE);
        // The icon is found by type, as the first NotifyImageView in a depth-first walk of the
        // window, and not by id.
        firstIcon(other.getWindow().getDecorView()).performClick();
        assertNotNull(Screens.open(other, SearchActivity.class));
    }

    @Test
    public void c6AnotherPhoneOnlineShowsNoBar() throws Exception {
        user(account, "Me");
        logInOn("android");
        logIn();
        // the online list the screen asked for as it opened has its answer
        java.util.Set<rx.Subscription> asked = org.robolectric.util.ReflectionHelpers.getField(org.robolectric.util.ReflectionHelpers.getField(
                org.robolectric.util.ReflectionHelpers.getField(recent, "mPresenter"), "mCompositeSubscription"), "subscriptions");
        // allMatch is true on an empty set, so the wait also passes at once if no subscription is
        // held.
        TestServers.waitFor("the online list's answer", () -> asked.stream().allMatch(rx.Subscription::isUnsubscribed));
        assertEquals(View.GONE, laidOut().findViewById(com.garsavan.cubeware.R.id.other_plat_login_tip_ll).getVisibility());
    }

    /**
     * The walk is depth-first in child order and returns the first NotifyImageView found, or null
     * when the tree has none.
     */
    private static View firstIcon(View root) {
        if (root instanceof NotifyImageView) {
            return root;
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            View icon = firstIcon(((android.view.ViewGroup) root).getChildAt(i));
            if (icon != null) {
                return icon;
            }
        }
        return null;
    }
}
