package com.garsavan.zuobiao.ui.search;

import static com.garsavan.zuobiao.ui.recent.RecentJobsTest.befriend;
import static com.garsavan.zuobiao.ui.recent.RecentJobsTest.received;
import static com.garsavan.zuobiao.ui.recent.RecentJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsavan.cubeware.ui.chat.activity.forward.ForwardActivity;
import com.garsavan.cubeware.ui.chat.activity.p2p.P2PChatActivity;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.ui.main.HomeActivity;
import com.garsavan.zuobiao.ui.search.file.ShowFileActivity;
import com.garsavan.zuobiao.ui.search.search.RealSearchActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cube.service.CubeEngine;
import standin.Screens;
import standin.StandInApp;
import standin.TestServers;
import standin.rest.Store;

/** Jobs K1-K4: the global search, opened from the recent list's toolbar, over what the device holds and the server knows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class SearchJobsTest {

    private final String account = Screens.newAccount();
    private HomeActivity home;
    private Store.User bob;

    @After
    public void endCubeLogin() {
        CubeEngine.getInstance().getAccountService().logout();
    }

    /** The view (or its nearest clickable parent) that shows the text, tapped. */
    static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("nothing shows " + text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static View find(View root, String text) {
        if (root instanceof TextView && !(root instanceof android.widget.EditText) && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays the screen out and waits until it shows the text. */
    static View shown(Activity screen, String text) throws Exception {
        View root = screen.getWindow().getDecorView();
        TestServers.waitFor(text, () -> {
            // the screens search a moment after the typing stops
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 4000);
            return find(root, text) != null;
        });
        return root;
    }

    /** Logged in with a friend Bob: the search screen for everything, the key typed. */
    private RealSearchActivity search(String key) throws Exception {
        user(account, "Me");
        String friend = Screens.newAccount();
        bob = user(friend, "Bob");
        befriend(friend, account);
        home = Screens.logInHome(account, "secret1");
        home.findViewById(R.id.toolbar_search).performClick();
        SearchActivity entry = Screens.open(home, SearchActivity.class);
        tap(entry.getWindow().getDecorView(), entry.getString(R.string.zres_btn_search));
        RealSearchActivity search = Screens.open(entry, RealSearchActivity.class);
        Screens.type(search, R.id.search_edt, key);
        return search;
    }

    @Test
    public void k1FindsAFriendAndOpensTheChat() throws Exception {
        RealSearchActivity search = search("Bob");
        com.garsavan.zuobiao.data.sync.SyncDataTask.getInstance().start("friend_list", true);
        com.garsavan.zuobiao.data.sync.SyncDataTask.getInstance().start("group_list", true);
        try { TestServers.waitFor("friends", () -> com.garsavan.zuobiao.data.db.DatabaseFactory.getUserDao().queryFriendsByNameLike("Bob").toBlocking().first() != null); } catch (Throwable t) { System.out.println("DBG no friends"); }
        System.out.println("DBG bob " + com.garsavan.zuobiao.data.db.DatabaseFactory.getUserDao().queryUserByCube(bob.cube).toBlocking().first());
        System.out.println("DBG contacts " + com.garsavan.zuobiao.data.db.DatabaseFactory.getContactDao().queryContactByNameLike("Bob").toBlocking().first());
        System.out.println("DBG groups " + com.garsavan.zuobiao.data.db.DatabaseFactory.getGroupDao().queryGroupsByNameLike("Bob").toBlocking().first());
        System.out.println("DBG friends " + com.garsavan.zuobiao.data.db.DatabaseFactory.getUserDao().queryFriendsByNameLike("Bob").toBlocking().first());
        try { System.out.println("DBG all " + com.garsavan.zuobiao.manager.SearchManager.getInstance().searchAllType(search, "Bob").toBlocking().first()); } catch (Throwable t) { t.printStackTrace(System.out); }
        tap(shown(search, "Bob"), "Bob");
        assertEquals(bob.cube, Screens.open(search, P2PChatActivity.class).getIntent().getStringExtra("chat_id"));
    }

    @Test
    public void k4AFoundFileOpensAndIsForwarded() throws Exception {
        java.io.File file = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "plan.txt");
        java.nio.file.Files.write(file.toPath(), "plan".getBytes());
        RealSearchActivity search = search("plan");
        CubeMessage message = received(bob.cube, null, false, "", "plan.txt");
        message.setFilePath(file.getPath());
        com.garsavan.cubeware.data.db.CubeDatabaseFactory.getCubeMessageDao().insertOrUpdate(message).toBlocking().single();
        Screens.type(search, R.id.search_edt, "plan");
        tap(shown(search, "plan.txt"), "plan.txt");
        ShowFileActivity shown = Screens.open(search, ShowFileActivity.class);
        shown.findViewById(R.id.right).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发给好友");
        assertEquals(message.getMessageSN(), Screens.open(shown, ForwardActivity.class).getIntent().getBundleExtra("data").getLong("message_sn"));
    }
}
