/*
 * Drives the app through its own screens under Robolectric to check how server notices show up.
 * Each test logs `me` in through the login screen. `zhao` then acts only through TestServers REST
 * calls made under his own token. The test waits with TestServers.waitFor until the result appears
 * on whichever screen is open. logIn also creates AppService and opens an AppCube session, which
 * endCubeLogin closes after the test. Lists are measured and laid out at a fixed 480 by 4000
 * pixels before Screens.find searches them, because a RecyclerView that was never laid out has no
 * row views to search.
 */
package com.garsavan.zuobiao.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsavan.cubeware.data.repository.CubeRecentSessionRepository;
import com.garsavan.cubeware.manager.SystemMessageManage;
import com.garsavan.cubeware.ui.chat.activity.group.GroupChatActivity;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.ui.application.ApplicationActivity;
import com.garsavan.zuobiao.ui.contactsv2.main.MainContactsFragment;
import com.garsavan.zuobiao.ui.contactsv2.group.GroupContactsActivity;
import com.garsavan.zuobiao.ui.login.qrcode.OtherPlatLoginActivity;
import com.garsavan.zuobiao.ui.main.HomeActivity;
import com.garsavan.zuobiao.ui.recent.RecentFragment;
import com.garsavan.zuobiao.ui.zxing.MipcaActivityCapture;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.ChatScreens;
import standin.Screens;
import standin.StandInApp;
import standin.TestServers;
import standin.cube.AppCube;
import standin.rest.Store;

/**
 * The server's notices as they happen (O2, O3, I14, E14, C4/O5, A8): the user logged in on the
 * login screen, the app's engine on the Cube stand-in, Zhao acting through the REST stand-in; each
 * result lands on the screen that is open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class ServerNoticesJobsTest {

    /**
     * The user whose screens are checked; each test gets a newly created account from twoUsers.
     */
    private Store.User me;
    /**
     * The other party, who never touches the app's screens; every action of his is a server call
     * under his token.
     */
    private Store.User zhao;
    /**
     * Set by logIn, or directly by the a8 test; recent() and the tab bar lookups read it, so it
     * must be set before they run.
     */
    private HomeActivity home;
    /**
     * Stays null unless logIn ran; the a8 test logs in without logIn, so endCubeLogin must check
     * for null before closing.
     */
    private AppCube cube;

    /**
     * Runs before each test, so no test shares accounts with another.
     */
    @Before
    public void twoUsers() throws Exception {
        me = ChatScreens.user("Me Myself");
        zhao = ChatScreens.user("Zhao");
    }

    /**
     * Runs after each test, even a failed one, so a cube session opened by logIn does not carry
     * into the next test.
     */
    @After
    public void endCubeLogin() throws Exception {
        if (cube != null) {
            cube.close();
        }
    }

    /** Logs in on the login screen; the service the main screen starts, as the system creates it; the engine on the Cube stand-in. */
    private void logIn() throws Exception {
        home = Screens.logInHome(me.mobile, "pwd");
        // create() followed by startCommand(0, 1) runs the service's onCreate, then onStartCommand
        // with no flags and start id 1, the way the system would when the main screen starts it.
        Robolectric.buildService(AppService.class).create().startCommand(0, 1);
        // The third argument is null here, where the group tests pass a group's chat id.
        cube = new AppCube(me.cube, zhao.cube, null);
    }

    private String zhaosToken() throws Exception {
        // Logs in again on each call, so each caller gets a token of its own for acting as zhao.
        return TestServers.login(zhao.mobile, zhao.pwd);
    }

    /**
     * The fragment is created by HomeActivity, so it is found by scanning the attached fragments;
     * when none is a RecentFragment the result is null.
     */
    private RecentFragment recent() {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecentFragment) {
                return (RecentFragment) f;
            }
        }
        return null;
    }

    /** The list laid out as on a phone's screen. */
    private static <T extends View> T laidOut(T list) {
        // Exact measure specs force a layout pass over the whole 480 by 4000 area. Without it the
        // list has no laid-out rows for Screens.find or findViewByPosition.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    @Test
    public void e14o2AFriendsAcceptanceBringsThemIntoTheOpenContactsTab() throws Exception {
        // These calls run before login, so the phone contact and me's pending friend application
        // to zhao are already on the server when the app first syncs.
        String mine = TestServers.login(me.mobile, me.pwd);
        TestServers.call(mine, "v2/contacts/new", "name", "Sun Phone", "phone", "13900000001");
        TestServers.call(mine, "v2/application/new", "userId", zhao.userId);
        logIn();
        ((ViewGroup) home.findViewById(R.id.main_tabbar)).getChildAt(4).performClick();
        // A one-element array lets the lambda below keep the fragment it finds, since a lambda can
        // only capture effectively final locals.
        final MainContactsFragment[] tab = new MainContactsFragment[1];
        TestServers.waitFor("the contacts tab, synced", () -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                // Keeps the previous value when a fragment is not a MainContactsFragment, so the
                // last match found wins.
                tab[0] = f instanceof MainContactsFragment ? (MainContactsFragment) f : tab[0];
            }
            // The wait covers both the tab's view existing and the synced contact being shown, so
            // the later wait for zhao starts on a list that already holds data.
            return tab[0] != null && tab[0].getView() != null
                    && Screens.find(laidOut(tab[0].getView().findViewById(R.id.contacts_rv)), "Sun Phone") != null;
        });

        String token = zhaosToken();
        // Index 0 of zhao's application history is taken to be me's request, the only one created
        // in this test.
        JSONArray applications = TestServers.call(token, "v2/application/history").getJSONArray("applications");
        // Action 2 is the code these tests send to accept an application.
        TestServers.call(token, "v2/application/deal", "applicationId", applications.getJSONObject(0).get("id"), "action", 2);

        // The test itself sends only the accept call; the contact row must arrive through the
        // notice the app receives, since the test never refreshes the tab.
        TestServers.waitFor("Zhao in the tab", () -> Screens.find(laidOut(tab[0].getView().findViewById(R.id.contacts_rv)), "Zhao") != null);
    }

    @Test
    public void i14ARenameShowsInTheOpenGroupChatAndListAndADissolvedGroupLeavesTheList() throws Exception {
        String token = zhaosToken();
        // zhao creates the group with me as the one other member before me logs in, so the group
        // exists when the app syncs.
        JSONObject group = TestServers.call(token, "group/create", "members", "[" + me.userId + "]").getJSONObject("group");
        logIn();
        GroupContactsActivity.start(home);
        GroupContactsActivity groups = Screens.open(home, GroupContactsActivity.class);
        RecyclerView list = groups.findViewById(R.id.group_list_rv);
        // The wait lays the list out on each check; the lookup on the next line then searches that
        // same layout.
        TestServers.waitFor("the group's row", () -> Screens.find(laidOut(list), group.getString("groupName")) != null);
        View row = Screens.find(list, group.getString("groupName"));
        // Climbs from the view holding the text up to the list's direct child, so the click lands
        // on the whole row.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.performClick();
        GroupChatActivity chat = Screens.open(groups, GroupChatActivity.class);

        // The rename comes from zhao's side; both the open chat and the group list under it must
        // pick it up.
        TestServers.call(token, "group/info/update", "groupId", group.get("groupId"), "groupName", "Zhao's renamed");
        TestServers.waitFor("the new name in the chat", () -> Screens.find(chat.getWindow().getDecorView(), "Zhao's renamed") != null);
        TestServers.waitFor("the new name in the list", () -> Screens.find(laidOut(list), "Zhao's renamed") != null);

        TestServers.call(token, "group/delete", "groupId", group.get("groupId"));
        // Both parts must hold at once: deleting the group finishes the open chat and also removes
        // its row from the list.
        TestServers.waitFor("the group gone", () -> chat.isFinishing() && Screens.find(laidOut(list), "Zhao's renamed") == null);
    }

    @Test
    public void o3AnotherDevicesLoginShowsTheDialogThenTheLoginScreen() throws Exception {
        logIn();
        // A second login to the same account with an empty token; its token then asks for a remote
        // logout, which the first device must see as an expired session.
        String token = TestServers.call("", "auth/login", "userName", me.mobile, "pwd", me.pwd, "plat", "android").getString("token");
        TestServers.call(token, "auth/remotely/logout");

        Screens.expiredSessionDialogLeadsToLogin();
    }

    @Test
    public void c4o5AFriendRequestBringsUpTheVerificationRowWithItsBadgeWhichOpeningClears() throws Exception {
        logIn();
        RecentFragment recent = recent();
        View tab = ((ViewGroup) home.findViewById(R.id.main_tabbar)).getChildAt(0);
        // Before zhao asks, there is no item for the VERIFY system session.
        assertNull(recent.mAdapter.findItemData(SystemMessageManage.SystemSession.VERIFY.getSessionId()));

        // Only the server call is made here; the row and its badge must come from the notice the
        // app receives.
        TestServers.call(zhaosToken(), "v2/application/new", "userId", me.userId);

        TestServers.waitFor("the verification row", () -> Screens.find(laidOut(recent.mMessageRecyclerView), "Zhao请求添加你为好友") != null);
        // Searches the first tab button for a view with the text "1" and also requires it to be
        // visible, so a hidden view with that text does not pass.
        TestServers.waitFor("its badge", () -> Screens.find(tab, "1") != null && Screens.find(tab, "1").getVisibility() == View.VISIBLE);

        // the row opens the applications, and the count is cleared
        String verify = SystemMessageManage.SystemSession.VERIFY.getSessionId();
        // Adapter positions count the header views first, so the data index plus
        // getHeaderViewCount gives the position to click. For example, with one header, data index
        // 0 is position 1.
        int position = recent.mAdapter.getDataList().indexOf(recent.mAdapter.findItemData(verify)) + recent.mAdapter.getHeaderViewCount();
        // Laying out first gives findViewByPosition a row to return; on a list without layout it
        // returns null.
        laidOut(recent.mMessageRecyclerView).getLayoutManager().findViewByPosition(position).performClick();
        Screens.open(home, ApplicationActivity.class);
        // Reads the unread count from the session repository, blocking until its first result, and
        // waits for it to reach 0.
        TestServers.waitFor("the count cleared", () -> CubeRecentSessionRepository.getInstance().queryRecentSession(verify).toBlocking().first().getUnRead() == 0);
    }

    @Test
    public void a8APcLoginConfirmedFromAScannedCodeShowsTheTipAtOnce() throws Exception {
        // Logs in without logIn, so neither AppService nor an AppCube is started in this test.
        home = Screens.logInHome(me.mobile, "pwd");
        RecentFragment recent = recent();
        // Asks for a new QR login with no token, as the computer would; qrKey names that login in
        // the later state queries.
        JSONObject pc = TestServers.call("", "auth/login/qr/new");
        String qrKey = pc.getString("qrKey");
        // The tip bar is looked up inside the laid-out recent list and kept, so the wait at the
        // end watches that same view.
        View bar = laidOut(recent.mMessageRecyclerView).findViewById(com.garsavan.cubeware.R.id.other_plat_login_tip_ll);
        // The tip has to start hidden, so that its later visibility is caused by the confirmation.
        assertFalse(bar.getVisibility() == View.VISIBLE);

        // the recent tab's "+" > scan, and the picture of the code the computer shows
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        recent.getView().findViewById(R.id.toolbar_add).performClick();
        // The "+" button opens a popup window; its scan entry is found in the latest popup's
        // content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.scan_tv).performClick();
        MipcaActivityCapture scanner = Screens.open(home, MipcaActivityCapture.class);
        // Chooses a picture from the album instead of the camera; the picker's answer is supplied
        // below.
        scanner.findViewById(R.id.app_scan_album_tv).performClick();
        File picture = new File(scanner.getCacheDir(), "login.png");
        // Downloads the code image the server made for this login into the scanner's cache
        // directory.
        try (InputStream code = new URL(pc.getString("qrUrl")).openStream()) {
            Files.copy(code, picture.toPath());
        }
        // Answers the pending album request with RESULT_OK and the file's URI, as the system
        // picker would.
        shadowOf(scanner).receiveResult(shadowOf(scanner).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        OtherPlatLoginActivity confirm = Screens.open(scanner, OtherPlatLoginActivity.class);
        // Confirms only after the server reports the code as scanned, so the tap on confirm
        // follows the scan.
        TestServers.waitFor("the scan", () -> "scanned".equals(TestServers.call("", "auth/login/qr/state", "qrKey", qrKey).getString("state")));

        confirm.findViewById(R.id.confirm_login_btn).performClick();

        TestServers.waitFor("the tip", () -> bar.getVisibility() == View.VISIBLE);
        assertEquals("pc端 已登录", ((TextView) laidOut(recent.mMessageRecyclerView).findViewById(com.garsavan.cubeware.R.id.other_plat_login_tip_tv)).getText().toString());
        JSONObject state = TestServers.call("", "auth/login/qr/state", "qrKey", qrKey);
        assertEquals("confirmed", state.getString("state"));
        // The token handed out by the confirmed login must belong to me, looked up in the server's
        // store.
        assertEquals(me.userId, TestServers.rest().getStore().userOf(state.getString("token")).userId);
    }
}
