/*
 * Robolectric tests that log a fresh account in, drive the main screen it opens and check what the
 * app does against the servers TestServers reaches: tab switching, the "+" menu's entries, the
 * drawer's screens and weather, network and headset broadcasts, messages and calls pushed through
 * AppCube, update offers and a session ended elsewhere. Each test gets a new account in newAccount
 * and calls home() before touching mHome. Tests that need server data seed it first through give,
 * offerNewVersion or friendOfTheAccount, since the screen reads that data as it opens. Services
 * started through startedService and files written through give or offerNewVersion are recorded in
 * mServices and mGiven, and endCubeLogin destroys and deletes them after each test.
 */
package com.garsavan.zuobiao.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.garsavan.cubeware.common.broadcast.HeadsetReceiver;
import com.garsavan.cubeware.data.db.CubeDatabaseFactory;
import com.garsavan.cubeware.manager.CallManager;
import com.garsavan.cubeware.service.CoreService;
import com.garsavan.cubeware.ui.call.P2PCallActivity;
import com.garsavan.cubeware.utils.FileUtil;
import com.garsavan.cubeware.utils.MD5Util;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.db.DatabaseFactory;
import com.garsavan.zuobiao.data.model.Contact;
import com.garsavan.zuobiao.data.repository.ContactRepository;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.mail.ui.settings.addaccount.AddMailAccountActivity;
import com.garsavan.zuobiao.mail.ui.writemail.WriteMailActivity;
import com.garsavan.zuobiao.mail.widget.MailWebView;
import com.garsavan.zuobiao.schedule.ui.create.CreateScheduleActivity;
import com.garsavan.zuobiao.service.AppService;
import com.garsavan.zuobiao.ui.addfriend.AddFriendActivity;
import com.garsavan.zuobiao.ui.contactsv2.detail.register.ContactRegisterDetailActivity;
import com.garsavan.zuobiao.ui.home.homep2pcall.HomeP2pCallActivity;
import com.garsavan.zuobiao.ui.mine.feedback.FeedBackActivity;
import com.garsavan.zuobiao.ui.mine.personalcenter.Personal_CenterActivity;
import com.garsavan.zuobiao.ui.mine.personcenter.UserQRCodeActivity;
import com.garsavan.zuobiao.ui.mine.setting.AboutZuoBiaoActivity;
import com.garsavan.zuobiao.ui.mine.setting.mysetting.MySettingActivity;
import com.garsavan.zuobiao.ui.zxing.MipcaActivityCapture;
import com.garsavan.zuobiao.widget.tabbar.NavigateTabBar;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.time.Duration;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.imageio.ImageIO;

import cube.service.CubeEngine;
import standin.Screens;
import standin.StandInApp;
import standin.TestServers;
import standin.cube.AppCube;
import standin.cube.CubeServer;
import standin.rest.Store;

/**
 * Jobs B1–B7, M1, O1, O2, O3 (from the main screen), O5, O8 and Q1: the main screen a login
 * opens, against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class HomeJobsTest {

    /**
     * The password of every user these tests create, always sent to the server as its MD5, for the
     * account, its friends and the founder of a group alike.
     */
    static final String PWD = "homepwd1";
    /**
     * Set only by home(); helpers that read it, such as tapTab and turnLocationOnAndComeBack, need
     * home() to have run first.
     */
    HomeActivity mHome;
    /**
     * A fresh account per test from Screens.newAccount, so server users and data of one test do
     * not collide with another's.
     */
    String mAccount;
    /**
     * Controllers built by startedService, kept so endCubeLogin can destroy each service after the
     * test.
     */
    private final List<ServiceController<?>> mServices = new ArrayList<>();
    /**
     * Files written by give and the download target from offerNewVersion, deleted after each test
     * so the next test's data folder and files folder start without them.
     */
    private final List<File> mGiven = new ArrayList<>();

    @Before
    public void newAccount() {
        // Runs before each test, so the account exists before any helper looks it up or creates
        // its server user.
        mAccount = Screens.newAccount();
    }

    @After
    public void endCubeLogin() {
        // The engine is a process-wide singleton; logging out only when it started ends this
        // test's login before the next test's, and skips tests that never started it.
        if (CubeEngine.getInstance().isStarted()) {
            CubeEngine.getInstance().getAccountService().logout();
        }
        // Services are destroyed and files deleted independently of each other; the results of
        // delete are not checked.
        for (ServiceController<?> service : mServices) {
            service.destroy();
        }
        for (File file : mGiven) {
            file.delete();
        }
    }

    /** Logs in from the login screen: the main screen it opens. */
    HomeActivity home() throws Exception {
        // Kept in mHome as well as returned, because the tab, drawer and location helpers read the
        // field.
        mHome = Screens.logInHome(mAccount, PWD);
        return mHome;
    }

    /** Gives the REST stand-in a file of its data folder (update.json, weather.json) for this test. */
    void give(String name, byte[] bytes) throws Exception {
        // The name may hold a folder, as in "release/zuobiao_v1.2.0.apk", so the parent folders
        // are made first.
        File file = new File(TestServers.rest().getDataFolder(), name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        // Recorded so endCubeLogin removes it; a later test sees the file only if it writes it
        // again.
        mGiven.add(file);
    }

    /**
     * The REST stand-in offers version 1.2.0 (the app is 1.0.0), a file whose MD5 update.json gives,
     * signed as the installed app is: the package manager reads that from the file the app downloads.
     */
    File offerNewVersion(String md5) throws Exception {
        // The downloaded body is this short text; the package manager shadow below supplies the
        // package info for the file instead of parsing it.
        byte[] apk = "zuobiao 1.2.0".getBytes(StandardCharsets.UTF_8);
        give("release/zuobiao_v1.2.0.apk", apk);
        // With md5 null the fileMD5 field is the MD5 of the same text written as the apk, so a
        // check of the downloaded file against it matches; a caller passing another value gets an
        // offer whose MD5 differs from the served file.
        give("update.json", ("{\"version\":\"1.2.0\",\"fastMinVersion\":\"0.1\",\"mustMaxVersion\":\"0.5\",\"changelog\":[\"faster\"],"
                + "\"fileMD5\":\"" + (md5 != null ? md5 : MD5Util.getStringMD5("zuobiao 1.2.0")) + "\",\"fullInstall\":\""
                + TestServers.rest().getBaseUrl() + "release/zuobiao_v1.2.0.apk\"}").getBytes(StandardCharsets.UTF_8));
        Context app = RuntimeEnvironment.getApplication();
        // the app's own folder, where no other app can swap the file before the installer reads it
        File target = new File(app.getFilesDir(), "zuobiao_v1.2.0.apk");
        mGiven.add(target);
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[] {new Signature("0a0b0c")};
        // Registering archive info for the target's path makes getPackageArchiveInfo on the
        // downloaded file report the app's own package name and this signature.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(target.getPath(), archive);
        // The installed package is given the same signature array, so comparing the archive's
        // signatures with the installed ones finds them equal.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = archive.signatures;
        // Makes canRequestPackageInstalls report true for the app.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        return target;
    }

    /** The new-version dialog the screen shows: the version it offers; "confirm" starts the download. */
    static void confirmTheNewVersion() throws Exception {
        // The wait ends only on a dialog that is showing and holds version_tv, so an earlier
        // dialog without that view does not satisfy it.
        TestServers.waitFor("the new-version dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.version_tv) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1.2.0", ((TextView) dialog.findViewById(R.id.version_tv)).getText().toString());
        // Clicking confirm starts the download that installerOpens then waits on.
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    /** The installer the screen asks to open the downloaded file. */
    static void installerOpens(Activity screen, File apk) throws Exception {
        TestServers.waitFor("the installer", () -> {
            // the main screen installs half a second after the download
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity takes the intent off the queue it returns, so each poll looks
            // at a newer start.
            Intent next = shadowOf(screen).getNextStartedActivity();
            // All three must match: ACTION_VIEW, the Uri FileUtil.getFileUri gives for this file,
            // and the package-archive MIME type.
            return next != null && Intent.ACTION_VIEW.equals(next.getAction()) && FileUtil.getFileUri(screen, apk).equals(next.getData())
                    && "application/vnd.android.package-archive".equals(next.getType());
        });
        // The file at the target path must hold the exact bytes the server served, which shows the
        // download wrote there.
        assertEquals("zuobiao 1.2.0", new String(java.nio.file.Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    /** A form POST to the REST stand-in, as another client sends it: the reply. */
    static JSONObject post(String path, String form) throws Exception {
        // A plain HttpURLConnection goes around the app's own client, as a second device would.
        HttpURLConnection connection = (HttpURLConnection) new URL(TestServers.rest().getBaseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // The "\\A" delimiter makes the whole body one token; an empty body yields no token, and
        // the reply becomes an empty JSONObject.
        Scanner reply = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
        return new JSONObject(reply.hasNext() ? reply.next() : "{}");
    }

    /** A registered user with that name, and the account of this test as their friend (asked and accepted on the server). */
    Store.User friendOfTheAccount(String name) throws Exception {
        Store store = TestServers.rest().getStore();
        // The friend's password hash is made from PWD like the account's, so TestServers.login
        // below can sign in as either.
        Store.User friend = store.newUser(Screens.newAccount(), null, MD5Util.getStringMD5(PWD));
        friend.displayName = name;
        friend.nicknameModified = true;
        // The account's server user may not exist yet when this runs before home(), so it is
        // created with the same password if missing.
        Store.User me = store.userByAccount(mAccount) != null ? store.userByAccount(mAccount) : store.newUser(mAccount, null, MD5Util.getStringMD5(PWD));
        me.nicknameModified = true;
        // The friend, logged in, applies to the account's user id.
        post("v2/application/new", "token=" + TestServers.login(friend.mobile, MD5Util.getStringMD5(PWD)) + "&userId=" + me.userId);
        String token = TestServers.login(mAccount, MD5Util.getStringMD5(PWD));
        // The first entry of the account's application history is taken as the request just made.
        long application = post("v2/application/history", "token=" + token).getJSONObject("data").getJSONArray("applications").getJSONObject(0).getLong("id");
        // The account answers that request with action=2; b5 then waits for the friend among the
        // phone's local contacts after login.
        post("v2/application/deal", "token=" + token + "&applicationId=" + application + "&action=2");
        return friend;
    }

    /** Another device logs in to the account and logs the others out: the phone's session ends on the server. */
    static void anotherDeviceLogsOthersOut(String account) throws Exception {
        // A fresh login token makes the call, so the phone's own session is among the others it
        // ends.
        post("auth/remotely/logout", "token=" + TestServers.login(account, MD5Util.getStringMD5(PWD)));
    }

    /**
     * The service the app asked the system to start, created and started as the system would (the
     * engine, a process-wide singleton, asked for CoreService in the first test of this process).
     */
    <T extends Service> T startedService(Class<T> service) {
        // The fallback intent just names the class, for when the app has not asked for that
        // service.
        Intent started = new Intent(RuntimeEnvironment.getApplication(), service);
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            // The loop keeps the last matching intent, so the extras of the app's latest start
            // reach the created service.
            if (service.getName().equals(intent.getComponent().getClassName())) {
                started = intent;
            }
        }
        // create, then onStartCommand with flags 0 and start id 1, the calls the system makes for
        // a first start.
        ServiceController<T> controller = Robolectric.buildService(service, started).create().startCommand(0, 1);
        // Registered so endCubeLogin destroys it even when the test fails afterwards.
        mServices.add(controller);
        return controller.get();
    }

    /** Where the Baidu location stand-in puts the phone. */
    static void locatedIn(String province, String city, String district) {
        // commit writes synchronously, so the four values are in the preferences as soon as this
        // returns.
        RuntimeEnvironment.getApplication().getSharedPreferences(LocationClient.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("country", "中国").putString("province", province).putString("city", city)
                .putString("district", district).commit();
    }

    /** The user turns location on in the system settings the drawer opened, and comes back. */
    void turnLocationOnAndComeBack() throws Exception {
        // Tapping the no-location text in the drawer must start the system location settings for a
        // result, checked below.
        mHome.findViewById(R.id.no_location_tv).performClick();
        Intent settings = shadowOf(mHome).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // Permissions and the network provider change before the result arrives, as if the user
        // had enabled location in settings.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) mHome.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Delivering RESULT_OK for the same intent runs the screen's result handling for that
        // request.
        shadowOf(mHome).receiveResult(settings, Activity.RESULT_OK, null);
    }

    /** The network goes away or comes back, as the system broadcasts it. */
    static void network(boolean on) throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Off means no active network info at all; on means a connected Wi-Fi network.
        shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // The ConnectivityManager shadow changes first, so receivers of the broadcast read the new
        // state.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestServers.waitFor("the broadcast", () -> true);
    }

    /** Taps the tab at its place in the bar (0 messages, 1 mail, 2 "+", 3 calendar, 4 contacts). */
    void tapTab(int place) throws Exception {
        ((ViewGroup) mHome.findViewById(R.id.main_tabbar)).getChildAt(place).performClick();
        TestServers.waitFor("the tab", () -> true);
    }

    /** Taps "+" in the tab bar, then the entry of the menu it pops up. */
    void tapPlusMenu(int entry) throws Exception {
        // Place 2 is the "+" in the bar; tapping it pops the menu window read below.
        tapTab(2);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        ((android.support.v4.view.ViewPager) menu.findViewById(R.id.viewpager_first)).setCurrentItem(entry == R.id.Onesweep_ll ? 1 : 0);
        // Waits until the page has the entry view, since clicking a view not yet found would fail
        // on null.
        TestServers.waitFor("the menu page", () -> menu.findViewById(entry) != null);
        menu.findViewById(entry).performClick();
    }

    /** The camera's frames (NV21: the luminance plane, then the chroma) while it looks at the picture. */
    static byte[] cameraFrame(BufferedImage picture) {
        // For a 4 by 2 picture the frame has 4 * 2 * 3 / 2 = 12 bytes: the first 8 are luminance,
        // the last 4 the chroma plane, which stays zero.
        int width = picture.getWidth();
        int height = picture.getHeight();
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = picture.getRGB(x, y);
                // Luminance is the plain mean of red, green and blue: white 0xFFFFFF gives (255 +
                // 255 + 255) / 3 = 255, stored as the byte -1; grey 0x808080 gives 128.
                frame[y * width + x] = (byte) ((((rgb >> 16) & 0xff) + ((rgb >> 8) & 0xff) + (rgb & 0xff)) / 3);
            }
        }
        return frame;
    }

    /** The QR code picture the REST stand-in draws for a user or a group ("user/12", "group/34"). */
    static BufferedImage qrPicture(String what) throws Exception {
        // ImageIO decodes whatever image the server returns at "qr/image/" plus the given path.
        return ImageIO.read(new URL(TestServers.rest().getBaseUrl() + "qr/image/" + what));
    }

    @Test
    public void b1TheFourTabsSwitchAndShowTheirEntries() throws Exception {
        home();
        // Expected fragment names by bar place; the empty strings skip the name check for places 1
        // and 2, and place 2 is never tapped.
        String[] shown = {"RecentFragment", "", "", "ScheduleMainFragment", "MainContactsFragment"};
        // The order switches forward and back, so each tab is reached from more than one other
        // tab.
        for (int place : new int[] {1, 3, 4, 0, 4, 1, 3, 0}) {
            tapTab(place);
            Fragment fragment = mHome.mCurrentEntry.getCurrentFragment();
            assertTrue(fragment.getClass().getSimpleName(), fragment.isVisible());
            // The bar's selected index skips "+": place 3 is index 2 and place 4 is index 3, while
            // places 0 and 1 keep their number.
            assertEquals(place > 2 ? place - 1 : place, ((NavigateTabBar) mHome.findViewById(R.id.main_tabbar)).getSelectedIndex());
            if (!shown[place].isEmpty()) {
                assertEquals(shown[place], fragment.getClass().getSimpleName());
            }
        }
    }

    @Test
    public void b2WriteAMailAddsTheAccountFirstThenSendsFromIt() throws Exception {
        // the user's mail server: GreenMail on 127.0.0.1 for @partner.example (see MailTestBase)
        GreenMail server = new GreenMail(new ServerSetup[]{new ServerSetup(25, "127.0.0.1", "smtp"),
                new ServerSetup(110, "127.0.0.1", "pop3"), new ServerSetup(143, "127.0.0.1", "imap")});
        // SMTP, POP3 and IMAP on loopback ports 25, 110 and 143; finally stops the server even
        // when an assertion fails.
        server.start();
        try {
            String address = "h" + System.nanoTime() % 100000000L + "@partner.example";
            // The address serves as both GreenMail login and mailbox, with the password the form
            // types below.
            server.setUser(address, address, "secret1");
            home();
            tapPlusMenu(R.id.write_mails_ll);
            // Without a mail account, the write-mail entry leads to the add-account screen first.
            AddMailAccountActivity add = Screens.open(mHome, AddMailAccountActivity.class);
            Screens.type(add, R.id.input_email_account_et, address);
            Screens.type(add, R.id.input_email_password_et, "secret1");
            add.findViewById(R.id.confirm_btn).performClick();
            // The add screen finishes once the account is accepted.
            TestServers.waitFor("the account added", add::isFinishing);

            // With the account added, the same entry now opens the editor.
            tapPlusMenu(R.id.write_mails_ll);
            WriteMailActivity write = Screens.open(mHome, WriteMailActivity.class);
            MailWebView content = write.findViewById(R.id.content_edt);
            // The editor counts as ready only when its web view reports non-empty HTML.
            TestServers.waitFor("the editor", () -> content.getHtml() != null && !content.getHtml().isEmpty());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the editor takes taps a second after it opens
            Screens.type(write, R.id.receiver_edt, "ann@partner.example");
            Screens.type(write, R.id.theme_edt, "From the plus menu");
            write.findViewById(R.id.mail_write_send).performClick();
            // sending over mobile data, the network the test phone has, is confirmed
            TestServers.waitFor("the mobile data question", () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();

            // Exactly one message for the recipient means the mail was sent once.
            TestServers.waitFor("the mail delivered", () -> server.getReceivedMessagesForDomain("ann@partner.example").length == 1);
            jakarta.mail.internet.MimeMessage sent = server.getReceivedMessagesForDomain("ann@partner.example")[0];
            assertEquals("From the plus menu", sent.getSubject());
            // The sender must be the account just added.
            assertEquals(address, ((jakarta.mail.internet.InternetAddress) sent.getFrom()[0]).getAddress());
        } finally {
            server.stop();
            // MailManager is a process-wide instance; clearing it keeps this account out of later
            // tests.
            MailManager.getInstance().clearAll();
        }
    }

    @Test
    public void b3NewScheduleOpensTheScheduleScreen() throws Exception {
        home();
        tapPlusMenu(R.id.add_schedule_ll);
        // The started screen's decor view being shown means it actually came up.
        assertTrue(Screens.open(mHome, CreateScheduleActivity.class).getWindow().getDecorView().isShown());
    }

    @Test
    public void b4AddFriendOpensItsScreen() throws Exception {
        home();
        tapPlusMenu(R.id.add_friend_ll);
        assertTrue(Screens.open(mHome, AddFriendActivity.class).getWindow().getDecorView().isShown());
    }

    @Test
    public void b5CallAContactOpensTheCallScreen() throws Exception {
        // The friendship is made on the server before login, so the login's contact sync can bring
        // the friend in.
        Store.User friend = friendOfTheAccount("Callee Friend");
        home();
        // Audio permission is granted before the call is placed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the login synchronises the contacts into the phone's store
        TestServers.waitFor("the contacts", () -> {
            // toBlocking().first() waits for the store's first list; null is treated as an empty
            // list.
            List<Contact> contacts = ContactRepository.getInstance().getContactListFromLocal().toBlocking().first();
            for (Contact contact : contacts != null ? contacts : new ArrayList<Contact>()) {
                // Only a contact marked as friend ends the wait.
                if (contact.realmGet$isFriend()) {
                    return true;
                }
            }
            return false;
        });

        tapPlusMenu(R.id.call_phone);
        HomeP2pCallActivity contacts = Screens.open(mHome, HomeP2pCallActivity.class);
        RecyclerView list = (RecyclerView) contacts.findViewById(R.id.contacts_rv);
        TestServers.waitFor("the friend", () -> {
            // the list lays its rows out on the next frame
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.getChildCount() > 0;
        });
        // The first row is the one clicked; the assertion below checks it called the friend.
        list.getChildAt(0).performClick();

        P2PCallActivity call = Screens.open(contacts, P2PCallActivity.class);
        // The call screen's call_id must be the friend's cube name.
        assertEquals(friend.cube, call.getIntent().getBundleExtra("call_data").getString("call_id"));
    }

    @Test
    public void b6m1ScanningAUsersCodeOpensTheirDetail() throws Exception {
        // A second registered user whose code is scanned; no friendship is made.
        Store.User other = TestServers.rest().getStore().newUser(Screens.newAccount(), null, MD5Util.getStringMD5("x"));
        home();
        // Robolectric does not run the services the app asks for, so AppService is created and
        // started here.
        startedService(AppService.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        tapPlusMenu(R.id.Onesweep_ll);
        MipcaActivityCapture scanner = Screens.open(mHome, MipcaActivityCapture.class);
        BufferedImage code = qrPicture("user/" + other.userId);
        // The frame carries the picture's luminance at its own width and height; onPreviewFrame
        // must return true for it.
        assertTrue(scanner.onPreviewFrame(cameraFrame(code), code.getWidth(), code.getHeight()));

        ContactRegisterDetailActivity detail = Screens.open(scanner, ContactRegisterDetailActivity.class);
        // The scanner finishes once it hands off to the detail screen.
        assertTrue(scanner.isFinishing());
        // The detail screen gets the user URL under "qr/user/", not the "qr/image/" path the
        // picture came from.
        assertEquals(TestServers.rest().getBaseUrl() + "qr/user/" + other.userId, detail.getIntent().getBundleExtra("data").getString("userUrl"));
    }

    @Test
    public void b7TheDrawersScreensOpenWithTheUsersDataAndItShowsTheWeather() throws Exception {
        // The key joins province, city and district with slashes, matching the values locatedIn
        // sets below.
        give("weather.json", ("{\"广东省/广州市/天河区\":{\"area\":\"天河区\",\"today\":{\"weather\":\"晴\",\"rtTemp\":\"26\","
                + "\"icon\":0,\"airQuality\":\"优\",\"airIndex\":30}}}").getBytes(StandardCharsets.UTF_8));
        locatedIn("广东省", "广州市", "天河区");
        // The server profile is set before login: display name, the nickname flag, and groupVerify
        // 1, which the invite switch checked below reflects.
        Store.User me = TestServers.rest().getStore().newUser(mAccount, null, MD5Util.getStringMD5(PWD));
        me.displayName = "Lin Wei";
        me.nicknameModified = true;
        me.groupVerify = 1;
        home();
        // Opens the drawer whose header holds name_tv.
        mHome.findViewById(R.id.toolbar_more).performClick();
        assertEquals("Lin Wei", ((TextView) mHome.findViewById(R.id.name_tv)).getText().toString());

        mHome.findViewById(R.id.head_iv).performClick();
        Personal_CenterActivity profile = Screens.open(mHome, Personal_CenterActivity.class);
        // Both fields are waited on together; the phone text must equal the account.
        TestServers.waitFor("the profile", () -> "Lin Wei".contentEquals(((TextView) profile.findViewById(R.id.dispaly_name_tv)).getText())
                && mAccount.contentEquals(((TextView) profile.findViewById(R.id.phone_tv)).getText()));
        mHome.findViewById(R.id.quick_Mark_iv).performClick();
        UserQRCodeActivity qr = Screens.open(mHome, UserQRCodeActivity.class);
        assertEquals("Lin Wei", ((TextView) qr.findViewById(R.id.username_tv)).getText().toString());
        assertTrue(Screens.find(qr.getWindow().getDecorView(), qr.getString(R.string.my_qr_code)) != null);
        mHome.findViewById(R.id.feedback_ll).performClick();
        assertTrue(Screens.open(mHome, FeedBackActivity.class).getWindow().getDecorView().isShown());
        mHome.findViewById(R.id.setting_ll).performClick();
        MySettingActivity settings = Screens.open(mHome, MySettingActivity.class);
        // Checked, matching groupVerify 1 set on the server before login.
        assertTrue(((android.widget.Checkable) settings.findViewById(R.id.invite_me_to_group_sbtn)).isChecked());

        // Location is turned on only now, so the weather below follows the return from settings.
        turnLocationOnAndComeBack();

        TextView weather = (TextView) mHome.findViewById(R.id.weather_tv);
        // The text is the weather, two spaces, then rtTemp with ℃: "晴" and "26" give "晴  26℃".
        TestServers.waitFor("the weather", () -> weather.getText().toString().equals("晴  26℃"));
        assertEquals(View.VISIBLE, mHome.findViewById(R.id.weather_ll).getVisibility());
    }

    @Test
    public void o8TheNoNetworkBarComesAndGoesAndTheDrawerAsksAgainWhenTheNetworkReturns() throws Exception {
        // This file holds only today's weather and temperature, with no area or forecasts.
        give("weather.json", "{\"广东省/广州市/天河区\":{\"today\":{\"weather\":\"多云\",\"rtTemp\":\"21\"}}}".getBytes(StandardCharsets.UTF_8));
        home();
        // Started by hand, as AppService is in the scanning test.
        startedService(CoreService.class);
        View bar = mHome.findViewById(R.id.no_network_tip_ll);

        // The bar must show as soon as the network is gone.
        network(false);
        assertEquals(View.VISIBLE, bar.getVisibility());

        // Location is set while offline, so the weather request follows the network's return.
        locatedIn("广东省", "广州市", "天河区");
        network(true);
        assertEquals(View.GONE, bar.getVisibility());
        TextView weather = (TextView) mHome.findViewById(R.id.weather_tv);
        TestServers.waitFor("the weather", () -> weather.getText().toString().equals("多云  21℃"));
    }

    @Test
    public void b7TheWeatherShowsWhenTheServerForecastsFewerThanFourDays() throws Exception {
        // Only two forecast days, fewer than four; today's line must still show.
        give("weather.json", ("{\"广东省/广州市/天河区\":{\"today\":{\"weather\":\"小雨\",\"rtTemp\":\"18\"},\"forecasts\":["
                + "{\"date\":\"05\",\"maxTemp\":20,\"minTemp\":15,\"weather\":\"阴\"},{\"date\":\"06\",\"maxTemp\":22,\"minTemp\":16,\"weather\":\"晴\"}]}}")
                .getBytes(StandardCharsets.UTF_8));
        home();
        startedService(CoreService.class);
        // The same off-then-on sequence as the no-network test, so the network's return sets off
        // the request.
        network(false);
        locatedIn("广东省", "广州市", "天河区");
        network(true);
        TextView weather = (TextView) mHome.findViewById(R.id.weather_tv);
        TestServers.waitFor("the weather", () -> weather.getText().toString().equals("小雨  18℃"));
    }

    @Test
    public void o8AHeadsetTurnsTheSpeakerOffAndUnpluggingItInACallTurnsItBackOn() throws Exception {
        // the receiver is the process's; the application of an earlier test held its registration
        HeadsetReceiver.getInstance().unregisterReceiver(RuntimeEnvironment.getApplication());
        home();
        AudioManager audio = (AudioManager) mHome.getSystemService(Context.AUDIO_SERVICE);
        // The speaker is on first, so turning it off on plug-in can be seen.
        audio.setSpeakerphoneOn(true);

        // state 1 is a headset plugged in.
        mHome.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        TestServers.waitFor("the earpiece", () -> !audio.isSpeakerphoneOn());

        // CallManager is a singleton; the calling flag is reset in finally so later tests do not
        // see a call.
        CallManager.getInstance().setCalling(true);
        try {
            // state 0, unplugged, while a call is marked as running.
            mHome.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
            TestServers.waitFor("the speaker", audio::isSpeakerphoneOn);
        } finally {
            CallManager.getInstance().setCalling(false);
        }
    }

    @Test
    public void o1CoreServiceStoresMessagesOpensTheCallScreenAndSyncsTheGroupsOnReconnect() throws Exception {
        // The founder exists on the server before login.
        Store.User founder = TestServers.rest().getStore().newUser(Screens.newAccount(), null, MD5Util.getStringMD5(PWD));
        home();
        Store.User me = TestServers.rest().getStore().userByAccount(mAccount);
        // The founder creates a group with the account as member after login, so the group reaches
        // the phone only through a later sync.
        long groupId = TestServers.call(TestServers.login(founder.mobile, founder.pwd), "group/create", "members", me.userId)
                .getJSONObject("group").getLong("groupId");

        // the engine App started logs in on the Cube stand-in, with CoreService running: this device online again is a reconnect
        try (AppCube cube = new AppCube(me.cube, founder.cube, null)) {
            TestServers.waitFor("the group synced", () -> DatabaseFactory.getGroupDao().queryGroupById(groupId).toBlocking().first() != null);

            // sn is the send time in milliseconds and is used again to find the stored message.
            long now = System.currentTimeMillis();
            long sn = now;
            // A text push from the founder to the account, with an empty group field.
            cube.othersSend(CubeServer.MESSAGING, "push", new JSONObject().put("type", "text").put("sn", sn).put("content", "hello")
                    .put("from", new JSONObject().put("name", founder.cube)).put("to", new JSONObject().put("name", me.cube))
                    .put("group", "").put("time", new JSONObject().put("send", now).put("timestamp", now)));
            TestServers.waitFor("the message stored", () -> {
                // the app stores received messages in batches, a moment after they come
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                // The message is looked up by sn in the Cube message store.
                return CubeDatabaseFactory.getCubeMessageDao().queryMessageBySN(sn).toBlocking().first() != null;
            });

            // An invite to the account with a minimal SDP body "v=0".
            cube.othersSend(CubeServer.SIGNALING, "invite", new JSONObject().put("callee", me.cube).put("sdp", "v=0\r\n"));
            // No test screen starts the call screen, so no parent is passed.
            P2PCallActivity call = Screens.open(null, P2PCallActivity.class);
            assertEquals(founder.cube, call.getIntent().getBundleExtra("call_data").getString("call_id"));
            // Finished inside the try, before AppCube is closed.
            call.finish();
        }
    }

    @Test
    public void q1TheMainScreenOffersTheNewVersionWithTheDrawersDotDownloadsChecksAndInstallsIt() throws Exception {
        // Passing null makes update.json's MD5 match the served file.
        File apk = offerNewVersion(null);
        home();
        // the screen asks the server for the latest version as it opens; the dot shows with the answer
        TestServers.waitFor("the drawer's dot", () -> mHome.findViewById(R.id.red_iv).getVisibility() == View.VISIBLE);

        // Confirming from the main screen's dialog starts the download.
        confirmTheNewVersion();

        installerOpens(mHome, apk);
    }

    @Test
    public void q1AboutOffersTheNewVersionDownloadsChecksAndInstallsIt() throws Exception {
        File apk = offerNewVersion(null);
        home();
        mHome.findViewById(R.id.setting_ll).performClick();
        MySettingActivity settings = Screens.open(mHome, MySettingActivity.class);
        settings.findViewById(R.id.ll_about_shixin).performClick();
        AboutZuoBiaoActivity about = Screens.open(settings, AboutZuoBiaoActivity.class);
        // Waits until the version number shows before tapping, so the screen has its version.
        TestServers.waitFor("the version", () -> about.findViewById(R.id.version_tv_num).isShown());
        about.findViewById(R.id.version_ll).performClick();

        confirmTheNewVersion();

        installerOpens(about, apk);
    }

    @Test
    public void q1WithNothingNewerOnOfferTheMainScreenShowsNoErrorToast() throws Exception {
        home();
        // the update check the screen started as it opened has its answer
        java.util.Set<rx.Subscription> checks = org.robolectric.util.ReflectionHelpers.getField(org.robolectric.util.ReflectionHelpers.getField(
                org.robolectric.util.ReflectionHelpers.getField(mHome, "mPresenter"), "mCompositeSubscription"), "subscriptions");
        // The wait ends once every subscription is unsubscribed; allMatch on an empty set is true,
        // so it also ends when none is held.
        TestServers.waitFor("the update check's answer", () -> checks.stream().allMatch(rx.Subscription::isUnsubscribed));
        // No toast at all, and the drawer's dot stays hidden.
        assertEquals(0, org.robolectric.shadows.ShadowToast.shownToastCount());
        assertEquals(View.GONE, mHome.findViewById(R.id.red_iv).getVisibility());
    }

    @Test
    public void o3ASessionEndedOnTheServerShowsTheDialogOnTheMainScreenThenTheLoginScreen() throws Exception {
        // Location is set before login, so the return from settings can ask for the weather at
        // once.
        locatedIn("广东省", "广州市", "天河区");
        home();
        // Ends the phone's session on the server while the screen stays open, before the app's
        // next request.
        anotherDeviceLogsOthersOut(mAccount);

        // back from the location settings, the drawer asks for the weather where the phone is
        turnLocationOnAndComeBack();

        // Screens checks the dialog and the login screen it leads to.
        Screens.expiredSessionDialogLeadsToLogin();
    }
}
