/*
 * Robolectric tests of the global search: each test opens it from the recent list's toolbar, taps
 * a category label, types a key, and then lays the screen out until the expected text shows before
 * tapping it. The tap, find and shown helpers walk the view tree by exact text, and shown also
 * advances the main looper, because the search screens search a moment after the typing stops.
 * logIn creates this account and a friend, makes them friends, has the friend create a group with
 * this account, and logs in; the bob and group fields are only set from then on. The users,
 * requests and received messages come from the recent-list test's helpers.
 */
package com.garsavan.zuobiao.ui.search;

import static com.garsavan.zuobiao.ui.recent.RecentJobsTest.ask;
import static com.garsavan.zuobiao.ui.recent.RecentJobsTest.befriend;
import static com.garsavan.zuobiao.ui.recent.RecentJobsTest.received;
import static com.garsavan.zuobiao.ui.recent.RecentJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garsavan.cubeware.data.db.CubeDatabaseFactory;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.ui.chat.activity.forward.ForwardActivity;
import com.garsavan.cubeware.ui.chat.activity.group.GroupChatActivity;
import com.garsavan.cubeware.ui.chat.activity.p2p.P2PChatActivity;
import com.garsavan.cubeware.ui.recent.activity.RecentSecretSessionActivity;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.db.DatabaseFactory;
import com.garsavan.zuobiao.data.model.Contact;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.model.viewmodel.SearchItemViewModel;
import com.garsavan.zuobiao.data.repository.ContactRepository;
import com.garsavan.zuobiao.data.repository.UserRepository;
import com.garsavan.zuobiao.data.sync.SyncDataTask;
import com.garsavan.zuobiao.ui.application.ApplicationActivity;
import com.garsavan.zuobiao.ui.main.HomeActivity;
import com.garsavan.zuobiao.ui.search.file.ShowFileActivity;
import com.garsavan.zuobiao.ui.search.image.ShowImageActivity;
import com.garsavan.zuobiao.ui.search.search.RealSearchActivity;
import com.garsavan.zuobiao.ui.search.search.RealSearchAdapter;
import com.garsavan.zuobiao.ui.search.seemore.SeeMoreActivity;
import com.garsavan.zuobiao.ui.search.seemore.ShowPerChatRecordActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import cube.service.CubeEngine;
import standin.Screens;
import standin.StandInApp;
import standin.TestServers;
import standin.cube.AppCube;
import standin.cube.CubeServer;
import standin.rest.Store;

/**
 * Jobs K1-K4: the global search, opened from the recent list's toolbar, over the friends, groups,
 * chats and files the device holds, and over the server's lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class SearchJobsTest {

    private final String account = Screens.newAccount();
    private final String friend = Screens.newAccount();
    private HomeActivity home;
    private Store.User bob;
    /**
     * This is the cube id of the group that logIn has the friend create. The k2 test expects it as
     * the chat_id of the group chat it opens.
     */
    private String group;

    @After
    public void endCubeLogin() {
        // AppCube's close ends the engine with the core service it started
        if (CubeEngine.getInstance().isStarted()) {
            CubeEngine.getInstance().getAccountService().logout();
        }
    }

    /** The view (or its nearest clickable parent) that shows the text, tapped. */
    static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("nothing shows " + text, view);
        // The climb stops at the first view that has a click listener. If no view up to the root
        // has one, the root itself is clicked.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static View find(View root, String text) {
        // EditText is skipped so that the typed key cannot match its own input field. The match is
        // on the exact whole text, not on a substring.
        if (root instanceof TextView && !(root instanceof EditText) && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lays the screen out until it shows the text (the screens search a moment after the typing stops). */
    static View shown(Activity screen, String text) throws Exception {
        View root = screen.getWindow().getDecorView();
        TestServers.waitFor(text, () -> {
            // Each poll advances the main looper by 100 ms of virtual time. This lets a delayed
            // search run before the screen is measured and searched again.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 4000);
            return find(root, text) != null;
        });
        return root;
    }

    /** A friend BOB, with whom I am in a group; logged in on the main screen. */
    private void logIn() throws Exception {
        logIn("BOB");
    }

    /** A friend of that name, with whom I am in a group; logged in on the main screen. */
    private void logIn(String friendsName) throws Exception {
        user(account, "Me");
        // The name passed in becomes the friend's nickname. k2 uses "Lucy Wen" so that a Latin key
        // can match both the friend's name and the group name built from it.
        bob = user(friend, friendsName);
        befriend(friend, account);
        // The friend creates the group and adds this account as its member. The group's cube id is
        // kept for the k2 check.
        group = ask(friend, "group/create", "members=" + TestServers.rest().getStore().userByAccount(account).userId).getJSONObject("group").getString("cube");
        home = Screens.logInHome(account, "secret1");
    }

    /** The device knows BOB (the login's contacts sync, then the chat looked him up) and our group (the group list synced). */
    private void deviceHoldsFriendAndGroup() throws Exception {
        // the sync stores him with his contact name as remark, the lookup as the server names him:
        // the lookup comes after the sync, as a chat opened later would, and is stored before the search
        TestServers.waitFor("the contacts sync", () -> {
            List<Contact> contacts = ContactRepository.getInstance().getContactListFromLocal().toBlocking().first();
            // A null list from the local store is treated as empty, so the wait keeps polling
            // instead of failing.
            for (Contact contact : contacts != null ? contacts : new ArrayList<Contact>()) {
                if (contact.realmGet$user() != null && bob.cube.equals(contact.realmGet$user().realmGet$cube())) {
                    return true;
                }
            }
            return false;
        });
        // The lookup result is kept only so that its remark can be compared with what the database
        // stores.
        User looked = UserRepository.getInstance().queryUserByCube(bob.cube, true).toBlocking().first();
        // The group list is synced here on purpose; the wait below passes only once the group and
        // the friend can be found by name.
        SyncDataTask.getInstance().start("group_list", true);
        // Objects.equals also matches when both remarks are null. The wait ends once the stored
        // user has the same remark as the lookup, which shows the lookup's write has landed.
        TestServers.waitFor("the group list", () -> DatabaseFactory.getGroupDao().queryGroupsByNameLike("BOB").toBlocking().first() != null
                && DatabaseFactory.getUserDao().queryFriendsByNameLike("BOB").toBlocking().first() != null
                && Objects.equals(looked.realmGet$remark(), DatabaseFactory.getUserDao().queryUserByCube(bob.cube).toBlocking().first().realmGet$remark()));
    }

    /** Runs the screen until its list holds the next answer (another list, with rows or none). */
    private static void nextAnswer(RealSearchAdapter rows) throws Exception {
        List<SearchItemViewModel> shown = rows.models;
        TestServers.waitFor("the next answer", () -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The comparison is by reference: any new list object counts as the next answer, even
            // if it holds the same rows or no rows.
            return rows.models != shown;
        });
    }

    /** From the recent list's toolbar: the search screen of a category (its label tapped), the key typed. */
    private RealSearchActivity search(String category, String key) throws Exception {
        home.findViewById(R.id.toolbar_search).performClick();
        SearchActivity entry = Screens.open(home, SearchActivity.class);
        tap(entry.getWindow().getDecorView(), category);
        RealSearchActivity search = Screens.open(entry, RealSearchActivity.class);
        Screens.type(search, R.id.search_edt, key);
        return search;
    }

    private CubeMessage file(String name) throws Exception {
        // The file's content is its own name, written to the app's files directory.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), name.getBytes());
        // The message is stored first with no path. The path is set afterwards, and the message is
        // saved again; the helper returns the saved copy.
        CubeMessage message = received(bob.cube, null, false, "", name);
        message.setFilePath(file.getPath());
        return CubeDatabaseFactory.getCubeMessageDao().insertOrUpdate(message).toBlocking().single();
    }

    @Test
    public void k1FindsFriendGroupChatAndFileAndOpensTheFriendsChat() throws Exception {
        logIn();
        deviceHoldsFriendAndGroup();
        received(bob.cube, null, false, "ask BOB", null);
        file("BOB-plan.txt");
        RealSearchActivity search = search(home.getString(R.string.zres_btn_search), "BOB");
        View results = shown(search, "BOB-plan.txt");
        // The group row is found by the group name built from its two members' names.
        assertNotNull(find(results, "BOB、Me"));
        assertNotNull(find(results, "ask BOB"));
        tap(results, "BOB");
        P2PChatActivity chat = Screens.open(search, P2PChatActivity.class);
        assertEquals(bob.cube, chat.getIntent().getStringExtra("chat_id"));
    }

    @Test
    public void k1KeywordsFindTheVerificationMessagesAndSecretChatsButNothingElseFindsNothing() throws Exception {
        logIn();
        RealSearchActivity search = search(home.getString(R.string.zres_btn_search), "验证");
        tap(shown(search, "验证消息"), "验证消息");
        assertNotNull(Screens.open(search, ApplicationActivity.class));
        Screens.type(search, R.id.search_edt, "密聊");
        tap(shown(search, "密聊"), "密聊");
        assertNotNull(Screens.open(search, RecentSecretSessionActivity.class));

        Screens.type(search, R.id.search_edt, "XYZ");
        // A key that matches nothing must bring up the empty view. The polling advances the looper
        // so that the delayed search can run.
        TestServers.waitFor("the empty view", () -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return search.findViewById(R.id.empty_rl).getVisibility() == View.VISIBLE;
        });
        Screens.type(search, R.id.search_edt, "");
        // Clearing the key hides the empty view; this is checked right after typing, without
        // waiting.
        assertEquals(View.GONE, search.findViewById(R.id.empty_rl).getVisibility());
    }

    @Test
    public void k1k3AChineseAndALowerCaseKeyFindTheMessagesAFriendSent() throws Exception {
        logIn();
        String me = TestServers.rest().getStore().userByAccount(account).cube;
        try (AppCube cube = new AppCube(me, bob.cube, null)) {
            // BOB's device sends the texts; each is there once the app holds it
            long sn = System.currentTimeMillis();
            for (String text : new String[]{"唐明的计划", "明天的计划", "lower-case plan from Tang"}) {
                // Starting from the current time and adding one for each text gives each message
                // its own serial number. The wait below looks the message up by that number.
                long sent = ++sn;
                cube.othersSend(CubeServer.MESSAGING, "push", new JSONObject().put("type", "text").put("sn", sent).put("content", text)
                        .put("from", new JSONObject().put("name", bob.cube)).put("to", new JSONObject().put("name", me))
                        .put("group", "").put("time", new JSONObject().put("send", sent).put("timestamp", sent)));
                // the app takes in what arrives in batches a moment apart
                TestServers.waitFor(text, () -> {
                    Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    return CubeDatabaseFactory.getCubeMessageDao().queryMessageBySN(sent).toBlocking().first() != null;
                });
            }
            RealSearchActivity search = search(home.getString(R.string.chat_record), "计划");
            // Only two of the three texts contain the key, so the chat's summary row counts 2.
            tap(shown(search, "2条与\"计划\"相关记录"), "2条与\"计划\"相关记录");
            ShowPerChatRecordActivity records = Screens.open(search, ShowPerChatRecordActivity.class);
            assertNotNull(find(shown(records, "唐明的计划"), "明天的计划"));
            Screens.type(search, R.id.search_edt, "plan");
            shown(search, "lower-case plan from Tang");
        }
    }

    @Test
    public void k2TheNetworkSearchFindsAFriendAndGroupByTheirLatinName() throws Exception {
        logIn("Lucy Wen");
        RealSearchActivity search = search(home.getString(R.string.contacts), "Lucy");
        RealSearchAdapter rows = (RealSearchAdapter) ((RecyclerView) search.findViewById(R.id.search_rv)).getAdapter();
        // the device's own answer comes first, then the footer's search on the server answers
        nextAnswer(rows);
        tap(shown(search, "Lucy"), "Lucy");
        nextAnswer(rows);
        View results = shown(search, "Lucy Wen、Me");
        assertNotNull(find(results, "Lucy Wen"));
        tap(results, "Lucy Wen、Me");
        assertEquals(group, Screens.open(search, GroupChatActivity.class).getIntent().getStringExtra("chat_id"));
    }

    @Test
    public void k3SeeMoreChatsAndOneChatsRecords() throws Exception {
        logIn();
        for (int i = 0; i < 5; i++) {
            // Five other peers each get one message that contains the key. Together with BOB's
            // chat, six chats match, and the test expects a "see more" row.
            received(user(Screens.newAccount(), "Peer" + i).cube, null, false, "BOB said hi", null);
        }
        received(bob.cube, null, false, "call BOB", null);
        received(bob.cube, null, false, "BOB again", null);
        RealSearchActivity search = search(home.getString(R.string.chat_record), "BOB");
        tap(shown(search, "查看更多聊天记录"), "查看更多聊天记录");
        SeeMoreActivity more = Screens.open(search, SeeMoreActivity.class);
        tap(shown(more, "2条与\"BOB\"相关记录"), "2条与\"BOB\"相关记录");
        ShowPerChatRecordActivity records = Screens.open(more, ShowPerChatRecordActivity.class);
        tap(shown(records, "call BOB"), "call BOB");
        assertEquals(bob.cube, Screens.open(records, P2PChatActivity.class).getIntent().getStringExtra("chat_id"));
    }

    @Test
    public void k4AFoundFileAndPictureOpenAndAreForwarded() throws Exception {
        logIn();
        CubeMessage text = file("plan.txt");
        CubeMessage picture = file("plan.png");
        // The placeholder text that file() wrote is replaced by a real 320 by 240 PNG image, which
        // the wait further down checks by size.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture.getFilePath())) {
            android.graphics.Bitmap.createBitmap(320, 240, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        RealSearchActivity search = search(home.getString(R.string.file), "plan");
        tap(shown(search, "plan.txt"), "plan.txt");
        ShowFileActivity shownFile = Screens.open(search, ShowFileActivity.class);
        // The open button becomes enabled once the screen has found the file on the device. The
        // button is only clicked after that.
        TestServers.waitFor("the file", () -> shownFile.findViewById(R.id.open_or_download_btn).isEnabled());
        assertEquals(View.VISIBLE, shownFile.findViewById(R.id.dec_tv).getVisibility());
        shownFile.findViewById(R.id.open_or_download_btn).performClick();
        android.content.Intent viewer = Shadows.shadowOf(shownFile).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("text/plain", viewer.getType());
        // Forwarding must open the forward screen with the serial number of the text file's
        // message.
        assertEquals(text.getMessageSN(), forward(shownFile, "发给好友"));

        tap(shown(search, "plan.png"), "plan.png");
        ShowImageActivity shownPicture = Screens.open(search, ShowImageActivity.class);
        android.widget.ImageView pic = shownPicture.findViewById(R.id.pic_photo_view);
        // the picture itself, not the 96x96 placeholder
        TestServers.waitFor("the picture", () -> pic.getDrawable() != null && pic.getDrawable().getIntrinsicWidth() == 320
                && pic.getDrawable().getIntrinsicHeight() == 240);
        assertEquals(picture.getMessageSN(), forward(shownPicture, shownPicture.getString(R.string.send_to_friend)));
    }

    /** The screen's "more" button, then the item of its menu: the message the forward screen opens with. */
    private static long forward(Activity screen, String item) throws Exception {
        screen.findViewById(R.id.right).performClick();
        // The menu is a dialog, so its item is found by text in the latest dialog's window.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
        return Screens.open(screen, ForwardActivity.class).getIntent().getBundleExtra("data").getLong("message_sn");
    }
}
