/*
 * Robolectric tests for rules on the main screen: which screen a scanned code opens, and how an
 * update download is refused when its checksum does not match or there is no network. All account
 * setup, the home screen and most helpers come from a HomeJobsTest instance driven through its
 * before and after methods. Scanned content goes through AppService.identifySucceed on a freshly
 * built scanner, and each test then checks the intent that was started and that the scanner
 * finishes. Update tests offer a version, confirm it, then check the toast, the downloaded file
 * and that no ACTION_VIEW intent was started from home.
 */
package com.garsavan.zuobiao.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.garsavan.cubeware.ui.chat.activity.group.GroupChatActivity;
import com.garsavan.cubeware.utils.MD5Util;
import com.garsavan.zuobiao.service.AppService;
import com.garsavan.zuobiao.ui.WebViewActivity;
import com.garsavan.zuobiao.ui.chat.group.scan.ScannedGroupActivity;
import com.garsavan.zuobiao.ui.login.qrcode.OtherPlatLoginActivity;
import com.garsavan.zuobiao.ui.scan.ScanFinishedListener;
import com.garsavan.zuobiao.ui.zxing.MipcaActivityCapture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.Screens;
import standin.StandInApp;
import standin.TestServers;
import standin.rest.Store;

/**
 * The rules the main screen's jobs rest on: what each kind of scanned code opens (M1; a desktop's
 * login code opens its confirmation), an update
 * whose file does not match its MD5, and the update without a network (Q1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class HomeRulesTest {

    /**
     * Helper whose mAccount and mHome fields are filled by newAccount and home(), so those calls
     * must come before anything that reads them.
     */
    private final HomeJobsTest mJobs = new HomeJobsTest();

    @Before
    public void newAccount() {
        // Every test starts from an account that no earlier test has used.
        mJobs.newAccount();
    }

    @After
    public void endCubeLogin() {
        // Ends the Cube login that home() may have started, so the next test starts with no engine
        // running.
        mJobs.endCubeLogin();
    }

    /** The scanner, open over the main screen, reads the code: the screen it opens in its place. */
    private MipcaActivityCapture scanned(String content) throws Exception {
        // The service must be running before identifySucceed is called on it, and each scan gets
        // its own scanner activity built through setup().
        AppService service = mJobs.startedService(AppService.class);
        MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        // The scanner is passed in as the activity to start from, so callers read the started
        // intent from it and check that it finishes.
        service.identifySucceed(scanner, content);
        return scanner;
    }

    /** A group on the REST stand-in, made by another user with the given members: its id. */
    private static long groupOf(Store.User founder, long... members) throws Exception {
        // Joins member ids with commas and no leading comma: members 5 and 9 give "5,9".
        StringBuilder ids = new StringBuilder();
        for (long member : members) {
            ids.append(ids.length() == 0 ? "" : ",").append(member);
        }
        // Logs the founder in with the MD5 of the shared password, posts group/create with that
        // token, and reads data.group.groupId from the reply.
        return HomeJobsTest.post("group/create", "token=" + TestServers.login(founder.mobile, MD5Util.getStringMD5(HomeJobsTest.PWD))
                + "&members=" + ids).getJSONObject("data").getJSONObject("group").getLong("groupId");
    }

    private static Store.User someone() throws Exception {
        // Registers a new account with no nickname set and the shared password's MD5.
        return TestServers.rest().getStore().newUser(Screens.newAccount(), null, MD5Util.getStringMD5(HomeJobsTest.PWD));
    }

    @Test
    public void m1AGroupsCodeOpensItsChatForAMemberAndTheGroupScreenForOthers() throws Exception {
        Store.User founder = someone();
        // The test's own account is registered on the server here so that it can be made a member
        // of a group.
        Store.User me = TestServers.rest().getStore().newUser(mJobs.mAccount, null, MD5Util.getStringMD5(HomeJobsTest.PWD));
        me.nicknameModified = true;
        // The first group includes this user and the second one does not, which covers both
        // branches of the group-code rule.
        long mine = groupOf(founder, me.userId);
        long theirs = groupOf(founder, someone().userId);
        mJobs.home();
        String server = TestServers.rest().getBaseUrl();

        MipcaActivityCapture scanner = scanned(server + "qr/group/" + mine);
        Intent chat = Screens.awaitStarted(scanner, GroupChatActivity.class);
        // For a member the chat id is "g" followed by the group id: group 42 gives "g42".
        assertEquals("g" + mine, chat.getStringExtra("chat_id"));
        assertTrue(scanner.isFinishing());

        scanner = scanned(server + "qr/group/" + theirs);
        // For a non-member, the full scanned URL reaches ScannedGroupActivity as its groupUrl
        // extra.
        assertEquals(server + "qr/group/" + theirs, Screens.open(scanner, ScannedGroupActivity.class).getIntent().getStringExtra("groupUrl"));
    }

    @Test
    public void m1OtherCodesOpenTheWebScreenTheBrowserOrSayWhatTheySay() throws Exception {
        mJobs.home();

        // A URL on this host opens the in-app web screen.
        MipcaActivityCapture scanner = scanned("https://lucky.qr-host-b.example/draw");
        Screens.open(scanner, WebViewActivity.class);

        scanner = scanned("https://example.org/page");
        // Any other https URL is handed to the system as an ACTION_VIEW intent, read from the
        // application's queue of started activities rather than the scanner's.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://example.org/page"), browser.getData());
        assertTrue(scanner.isFinishing());

        scanner = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        // The desktop login code goes straight to ScanFinishedListener with the home screen. Its
        // qrKey query value arrives as the qr_key extra.
        new ScanFinishedListener(mJobs.mHome).onScanFinished(scanner, TestServers.rest().getBaseUrl() + "qr/login?plat=pc&qrKey=k1");
        assertEquals("k1", Screens.awaitStarted(scanner, OtherPlatLoginActivity.class).getStringExtra("qr_key"));

        // Text that is not a URL is shown back in a toast, and the scanner then closes.
        scanner = scanned("just some words");
        TestServers.waitFor("the toast", () -> toast().contains("just some words"));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void q1AFileWhoseMd5DoesNotMatchIsNotInstalled() throws Exception {
        // The offered version declares a digest that the downloaded file does not have. The
        // returned file is where the download lands.
        File apk = mJobs.offerNewVersion("0123456789abcdef0123456789abcdef");
        mJobs.home();

        HomeJobsTest.confirmTheNewVersion();

        TestServers.waitFor("the failure", () -> {
            // Advances the main looper in 100 ms steps so that the download's posted callbacks run
            // between checks.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return "下载新版本失败".equals(toast());
        });
        // The mismatched file stays on disk, but it is still not handed to an installer.
        assertTrue(apk.isFile());
        assertNoInstaller();
    }

    @Test
    public void q1WithoutANetworkNothingIsDownloaded() throws Exception {
        File apk = mJobs.offerNewVersion(null);
        mJobs.home();
        // The network is turned off after home() and before the confirmation, so only the download
        // step sees it.
        HomeJobsTest.network(false);

        HomeJobsTest.confirmTheNewVersion();

        assertEquals("当前网络不可用", toast());
        // With no network the download never creates the file.
        assertFalse(apk.exists());
        assertNoInstaller();
    }

    /** What the latest toast says (the app's toasts show their own text view). */
    private static String toast() {
        // Returns an empty string before any toast. The view is cast to TextView because the app's
        // toasts carry their own text view.
        return ShadowToast.getLatestToast() == null ? "" : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private void assertNoInstaller() {
        // Drains every activity started from home and fails on the first ACTION_VIEW, which is the
        // intent treated here as an installer launch.
        for (Intent next; (next = shadowOf(mJobs.mHome).getNextStartedActivity()) != null; ) {
            assertFalse(next.toString(), Intent.ACTION_VIEW.equals(next.getAction()));
        }
    }
}
