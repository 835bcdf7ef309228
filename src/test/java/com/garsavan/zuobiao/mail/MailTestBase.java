package com.garsavan.zuobiao.mail;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailFolderViewModel;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.mail.ui.box.basebox.BaseBoxFragment;
import com.garsavan.zuobiao.mail.utils.MailUtil;
import com.garsavan.zuobiao.utils.EncryptUtil;
import com.garsavan.zuobiao.mail.ui.settings.addaccount.AddMailAccountActivity;
import com.garsavan.zuobiao.mail.ui.writemail.WriteMailActivity;
import com.garsavan.zuobiao.mail.widget.MailWebView;
import com.garsavan.zuobiao.mail.ui.settings.manualsetting.ManualSettingsActivity;
import com.garsavan.zuobiao.ui.main.HomeActivity;
import com.garsavan.zuobiao.utils.SpUtil;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.store.StoredMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import cube.service.CubeEngine;
import standin.Screens;
import standin.StandInApp;
import standin.TestServers;

/**
 * The mail tests' shared set-up: GreenMail on 127.0.0.1 as the user's mail server, a new app user
 * logged in on the mail tab, and a user's taps and typing on the mail screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public abstract class MailTestBase {


    /** The test domain: the mail-hosts file given to the tests' JVM puts its servers on 127.0.0.1. */
    static final String DOMAIN = "partner.example";
    static GreenMail server;

    String address;
    HomeActivity home;

    /** GreenMail (SMTP 25, POP3 110, IMAP 143 on 127.0.0.1), a new mail user, a new app user logged in on the mail tab. */
    @Before
    public void logInOnTheMailTab() throws Exception {
        synchronized (MailTestBase.class) {
            if (server == null) {
                server = new GreenMail(new ServerSetup[]{new ServerSetup(25, "127.0.0.1", "smtp"),
                        new ServerSetup(110, "127.0.0.1", "pop3"), new ServerSetup(143, "127.0.0.1", "imap")});
                server.start();
            }
        }
        // a new phone: no mail state left from an earlier test's user in this process
        dropEarlierScreensMailEvents();
        MailManager.getInstance().clearAll();
        org.robolectric.util.ReflectionHelpers.setField(MailManager.getInstance(), "mType", null);
        address = "u" + System.nanoTime() % 100000000L + "@" + DOMAIN;
        server.setUser(address, address, "secret1");
        SpUtil.setBoolean("is_login", false);
        home = Screens.logInHome(Screens.newAccount(), "pwd123");
        ((ViewGroup) home.findViewById(R.id.main_tabbar)).getChildAt(1).performClick();
        TestServers.waitFor("the mail tab", () -> home.findViewById(R.id.add_mail_account_tv) != null);
    }

    /**
     * A new process has no screens: the main screens earlier tests left open (not destroyed) still
     * hold their mail entry's and folder screens' subscriptions on the app's static RxBus, and each
     * would reload the accounts, reset MailManager and create folders on the server for this test's
     * account. Only screens listen to the mail events, and this test's screens are not open yet.
     */
    static void dropEarlierScreensMailEvents() throws ReflectiveOperationException {
        java.lang.reflect.Field subjects = com.garsavan.cubeware.rx.RxBus.class.getDeclaredField("mSubjects");
        subjects.setAccessible(true);
        ((java.util.Map<?, ?>) subjects.get(com.garsavan.cubeware.rx.RxBus.getInstance())).keySet()
                .removeIf(tag -> String.valueOf(tag).contains("mail") || String.valueOf(tag).contains("account_list"));
    }

    @After
    public void endCubeLogin() {
        // the main screen goes, and with it its mail entry's event subscriptions
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(home);
        // logged out on this phone: the app's preferences outlive a test in this process
        SpUtil.clear("user_info");
        SpUtil.setBoolean("is_login", false);
        CubeEngine.getInstance().getAccountService().logout();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Sends a plain mail through GreenMail's SMTP, as another sender would. */
    static void deliver(String to, String subject, String body) {
        GreenMailUtil.sendTextEmail(to, "bob@" + DOMAIN, subject, body, server.getSmtp().getServerSetup());
    }

    /** Whether a shown TextView under the view holds the text. */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** F2's path: the address with a wrong password, the error dialog's manual settings, the right password, IMAP 143 and SMTP 25 without SSL. */
    ManualSettingsActivity setUpImapByHand(String password, String imapPort) throws Exception {
        click(home, R.id.add_mail_account_tv);
        AddMailAccountActivity add = Screens.open(home, AddMailAccountActivity.class);
        Screens.type(add, R.id.input_email_account_et, address);
        Screens.type(add, R.id.input_email_password_et, "wrong-pwd");
        click(add, R.id.confirm_btn);
        TestServers.waitFor("the error dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_setting) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_setting).performClick();
        ManualSettingsActivity manual = Screens.open(add, ManualSettingsActivity.class);
        Screens.type(manual, R.id.manual_user_psd_edt, password);
        click(manual, R.id.manual_in_ssl_sbtn);
        Screens.type(manual, R.id.manual_in_service_edt, "imap." + DOMAIN);
        Screens.type(manual, R.id.manual_in_port_edt, imapPort);
        Screens.type(manual, R.id.manual_out_service_edt, "smtp." + DOMAIN);
        Screens.type(manual, R.id.manual_out_port_edt, "25");
        click(manual, R.id.right);
        return manual;
    }

    /** The set-up most jobs share: the IMAP account set up by hand, the inbox showing a first mail. */
    void imapAccount() throws Exception {
        deliver(address, "Welcome", "first mail");
        ManualSettingsActivity manual = setUpImapByHand("secret1", "143");
        TestServers.waitFor("the account added", manual::isFinishing);
        inboxShows("Welcome");
        // the app makes the Sent folder the new account lacks; a mail sent before it is listed keeps no copy
        TestServers.waitFor("the Sent folder", () -> folderListed(MailUtil::isSent));
    }

    /** Whether the drawer's folder list (read from its data: the closed drawer draws no rows) holds such a folder. */
    boolean folderListed(java.util.function.Predicate<String> name) {
        RecyclerView folders = home.findViewById(R.id.mail_folder_rv);
        return ((BaseQuickAdapter<?, ?>) folders.getAdapter()).getData().stream()
                .anyMatch(folder -> name.test(((MailFolderViewModel) folder).folderName));
    }

    /** The mail tab's folder screen now shown. */
    BaseBoxFragment box() {
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseBoxFragment && f.isVisible()) {
                return (BaseBoxFragment) f;
            }
        }
        throw new AssertionError("no mail folder shown");
    }

    /** A tap on a view of the folder screen now shown. */
    void tap(int id) {
        box().getView().findViewById(id).performClick();
    }

    /** The editor a tap opened, once it shows the account's signature. */
    static WriteMailActivity writer(Activity from) throws Exception {
        WriteMailActivity write = Screens.open(from, WriteMailActivity.class);
        MailWebView content = write.findViewById(R.id.content_edt);
        TestServers.waitFor("the editor", () -> content.getHtml() != null && !content.getHtml().isEmpty());
        // the editor takes taps a second after it opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return write;
    }

    /** Types at the top of the editor's body. */
    static void typeBody(WriteMailActivity write, String text) {
        MailWebView content = write.findViewById(R.id.content_edt);
        content.setHtml(text + content.getHtml());
    }

    /** Taps send and confirms sending over mobile data, the network the test phone has. */
    static void send(WriteMailActivity write) throws Exception {
        click(write, R.id.mail_write_send);
        TestServers.waitFor("the mobile data question", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
    }

    /** The view showing the text under root. */
    static View find(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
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

    /** A tap on the label (or the row holding it) that shows the text, in the screen or a dialog over it. */
    static void tapText(View root, String text) {
        View view = find(root, text);
        while (view != null && !view.hasOnClickListeners()) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                list.performItemClick(view, list.getPositionForView(view), 0);
                return;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("nothing to tap shows " + text);
        }
        view.performClick();
    }

    /** A tap on an entry of the dialog shown last. */
    static void tapInDialog(String text) throws Exception {
        TestServers.waitFor(text, () -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** The user's mail with the subject in a folder of the GreenMail mailbox, or null. */
    StoredMessage onServer(String folder, String subject) throws Exception {
        MailFolder box = server.getManagers().getImapHostManager().getFolder(server.getUserManager().getUser(address), folder);
        if (box != null) {
            for (StoredMessage message : box.getMessages()) {
                if (subject.equals(message.getMimeMessage().getSubject())) {
                    return message;
                }
            }
        }
        return null;
    }

    void inboxShows(String subject) throws Exception {
        TestServers.waitFor("the inbox showing " + subject, () -> shows(home.getWindow().getDecorView(), subject));
    }

    /**
     * The drawer's folder list: one tap on the folder, which stays shown when the account sync the tap starts brings the
     * folder list anew (with the mail server stopped, the sync brings none).
     */
    void openFolder(String name, String folder) throws Exception {
        openDrawer();
        RecyclerView folders = home.findViewById(R.id.mail_folder_rv);
        // the user scrolls the list down to the folder
        TestServers.waitFor(name, () -> {
            folders.scrollBy(0, 60);
            return find(folders, name) != null;
        });
        Object listed = ((BaseQuickAdapter<?, ?>) folders.getAdapter()).getData();
        tapText(folders, name);
        TestServers.waitFor("the folder list the sync brings", () -> (server == null || ((BaseQuickAdapter<?, ?>) folders.getAdapter()).getData() != listed)
                && !MailManager.getInstance().isMessageSyncing("mail_account_list"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(folder, box().getFolderName());
    }

    /** Whether the dialog shown last holds the text. */
    static boolean dialogShows(String text) {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null;
    }

    void openDrawer() {
        tap(R.id.mail_base_more);
        // the drawer slides open frame by frame, which Robolectric does not draw: it ends open
        ((DrawerLayout) home.findViewById(R.id.side_drawerLayout)).openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The user's other phone adds a mail account (IMAP 143, SMTP 25) to the REST stand-in; the mail tab is tapped anew. */
    void addedOnAnotherPhone(String mail, String password) throws Exception {
        String imap = "{\"host\":\"imap." + DOMAIN + "\",\"port\":143,\"ssl\":false}";
        String smtp = "{\"host\":\"smtp." + DOMAIN + "\",\"port\":25,\"ssl\":false}";
        restPost("mailbox/account/new", "mailboxName=" + mail + "&mailboxPwd=" + URLEncoder.encode(EncryptUtil.encrypt(password, "MAILBOX_KEY_PLACEHOLDER"), "UTF-8")
                + "&imap=" + URLEncoder.encode(imap, "UTF-8") + "&smtp=" + URLEncoder.encode(smtp, "UTF-8"));
        ((ViewGroup) home.findViewById(R.id.main_tabbar)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) home.findViewById(R.id.main_tabbar)).getChildAt(1).performClick();
    }

    /** Whether a TextView under the view holds the text, shown or not (the closed drawer). */
    static boolean findAny(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (findAny(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The decoded text of a mail's parts. */
    static String bodyOf(jakarta.mail.Part part) throws Exception {
        Object content = part.getContent();
        if (content instanceof jakarta.mail.Multipart) {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < ((jakarta.mail.Multipart) content).getCount(); i++) {
                text.append(bodyOf(((jakarta.mail.Multipart) content).getBodyPart(i)));
            }
            return text.toString();
        }
        return String.valueOf(content);
    }

    /** What the user's other phone asks the REST stand-in, with this user's token. */
    static JSONObject restPost(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(TestServers.rest().getBaseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write((form + "&token=" + SpUtil.getToken()).getBytes(StandardCharsets.UTF_8));
        assertEquals(200, connection.getResponseCode());
        java.util.Scanner reply = new java.util.Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
        return new JSONObject(reply.next());
    }

    /** A finger's tap near the start of a text field. */
    static void touch(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 4, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 4, view.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** F3's set-up and a second, newer mail in the inbox. */
    void twoMails() throws Exception {
        imapAccount();
        deliver(address, "Second news", "another mail");
        box().onRefresh();
        inboxShows("Second news");
    }

    /** A long press on a mail of the list, then select all. */
    void selectAll() throws Exception {
        TestServers.waitFor("the list out of multi-select", () -> !box().isLongPress());
        View row = find(box().getView(), "Second news");
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        tap(R.id.mail_select_all);
    }

    static Object getField(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
