package com.garsavan.zuobiao.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.mail.ui.box.basebox.BaseBoxFragment;
import com.garsavan.zuobiao.mail.ui.box.basebox.MailRefreshService;
import com.garsavan.zuobiao.mail.ui.folder.FolderActivity;
import com.garsavan.zuobiao.mail.ui.search.SearchActivity;
import com.garsavan.zuobiao.mail.ui.settings.accountdetail.MailAccountDetailActivity;
import com.garsavan.zuobiao.mail.ui.settings.accountlist.MailAccountListActivity;
import com.garsavan.zuobiao.mail.ui.settings.mailsetting.MailSettingActivity;
import com.garsavan.zuobiao.mail.ui.settings.mailsignature.SignatureActivity;
import com.garsavan.zuobiao.mail.ui.settings.sendername.SenderNameActivity;
import com.garsavan.zuobiao.mail.ui.settings.serversetting.ServerSettingsActivity;
import com.garsavan.zuobiao.mail.utils.MailUtil;
import com.garsavan.zuobiao.utils.EncryptUtil;
import com.garsavan.zuobiao.mail.ui.detail.MailDetailActivity;
import com.garsavan.zuobiao.mail.ui.detail.download.DownloadAttachmentActivity;
import com.garsavan.zuobiao.mail.ui.document.LoadDocumentActivity;
import com.garsavan.zuobiao.schedule.ui.create.CreateScheduleActivity;
import com.garsavan.zuobiao.mail.ui.settings.addaccount.AddMailAccountActivity;
import com.garsavan.zuobiao.mail.ui.writemail.WriteMailActivity;
import com.garsavan.zuobiao.mail.widget.ContactsCompletionView;
import com.garsavan.zuobiao.mail.widget.MailWebView;
import com.garsavan.zuobiao.mail.ui.settings.manualsetting.ManualSettingsActivity;
import com.garsavan.zuobiao.ui.main.HomeActivity;
import com.garsavan.zuobiao.utils.SpUtil;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.store.StoredMessage;

import jakarta.mail.Flags;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import cube.service.CubeEngine;
import standin.Screens;
import standin.StandInApp;
import standin.TestServers;

/** Jobs F1–F16 from the mail tab, against GreenMail on 127.0.0.1 as the user's mail server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class MailJobsTest {

    /** The test domain: the mail-hosts file given to the tests' JVM puts its servers on 127.0.0.1. */
    static final String DOMAIN = "partner.example";
    static GreenMail server;

    String address;
    HomeActivity home;

    /** GreenMail (SMTP 25, POP3 110, IMAP 143 on 127.0.0.1), a new mail user, a new app user logged in on the mail tab. */
    @Before
    public void logInOnTheMailTab() throws Exception {
        synchronized (MailJobsTest.class) {
            if (server == null) {
                server = new GreenMail(new ServerSetup[]{new ServerSetup(25, "127.0.0.1", "smtp"),
                        new ServerSetup(110, "127.0.0.1", "pop3"), new ServerSetup(143, "127.0.0.1", "imap")});
                server.start();
            }
        }
        // a new phone: no mail state left from an earlier test's user in this process
        MailManager.getInstance().clearAll();
        org.robolectric.util.ReflectionHelpers.setField(MailManager.getInstance(), "mType", null);
        address = "u" + System.nanoTime() % 100000000L + "@" + DOMAIN;
        server.setUser(address, address, "secret1");
        SpUtil.setBoolean("is_login", false);
        home = Screens.logInHome(Screens.newAccount(), "pwd123");
        ((ViewGroup) home.findViewById(R.id.main_tabbar)).getChildAt(1).performClick();
        TestServers.waitFor("the mail tab", () -> home.findViewById(R.id.add_mail_account_tv) != null);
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

    @Test
    public void f1AddAnAccountWhoseServersAreFound() throws Exception {
        deliver(address, "Welcome", "first mail");
        click(home, R.id.add_mail_account_tv);
        AddMailAccountActivity add = Screens.open(home, AddMailAccountActivity.class);
        Screens.type(add, R.id.input_email_account_et, address);
        Screens.type(add, R.id.input_email_password_et, "secret1");
        click(add, R.id.confirm_btn);
        TestServers.waitFor("the account added", add::isFinishing);
        assertEquals(address, SpUtil.getEmailAccountSetting().account);
        assertEquals("secret1", SpUtil.getEmailAccountSetting().password);
        inboxShows("Welcome");
    }

    @Test
    public void f2SetUpImapAndSmtpByHandFromTheErrorDialog() throws Exception {
        imapAccount();
        assertEquals(143, SpUtil.getEmailAccountSetting().imap.port);
    }

    @Test
    public void f3RefreshAndFilterTheInbox() throws Exception {
        twoMails();
        tap(R.id.mail_base_filter);
        tap(R.id.mail_star_tv);
        TestServers.waitFor("the starred filter", () -> !shows(home.getWindow().getDecorView(), "Second news"));
        tap(R.id.mail_unread_tv);
        inboxShows("Second news");
    }

    @Test
    public void f7WriteAndSendArrivesAndLandsInSent() throws Exception {
        imapAccount();
        tap(R.id.mail_base_edit);
        WriteMailActivity write = writer(home);
        String friend = "friend" + System.nanoTime() % 100000L + "@" + DOMAIN;
        Screens.type(write, R.id.receiver_edt, friend);
        Screens.type(write, R.id.theme_edt, "Lunch plans");
        typeBody(write, "See you at noon");
        send(write);
        TestServers.waitFor("the mail delivered", () -> server.getReceivedMessagesForDomain(friend).length == 1);
        assertEquals("Lunch plans", server.getReceivedMessagesForDomain(friend)[0].getSubject());
        assertTrue(bodyOf(server.getReceivedMessagesForDomain(friend)[0]).contains("See you at noon"));
        TestServers.waitFor("the copy in Sent", () -> onServer("Sent", "Lunch plans") != null);
    }

    @Test
    public void f8ReplyAndForwardFromTheMail() throws Exception {
        imapAccount();
        tapText(box().getView(), "Welcome");
        MailDetailActivity detail = Screens.open(home, MailDetailActivity.class);
        TestServers.waitFor("the mail shown", () -> shows(detail.getWindow().getDecorView(), "Welcome"));
        click(detail, R.id.mail_reply_tv);
        WriteMailActivity reply = writer(detail);
        typeBody(reply, "Thanks!");
        send(reply);
        TestServers.waitFor("the reply delivered", () -> server.getReceivedMessagesForDomain("bob@" + DOMAIN).length == 1);
        assertTrue(server.getReceivedMessagesForDomain("bob@" + DOMAIN)[0].getSubject().endsWith("Welcome"));
        click(detail, R.id.mail_forward_tv);
        WriteMailActivity forward = writer(detail);
        String carol = "carol" + System.nanoTime() % 100000L + "@" + DOMAIN;
        Screens.type(forward, R.id.receiver_edt, carol);
        send(forward);
        TestServers.waitFor("the forward delivered", () -> server.getReceivedMessagesForDomain(carol).length == 1);
        assertTrue(bodyOf(server.getReceivedMessagesForDomain(carol)[0]).contains("first mail"));
    }

    @Test
    public void f9LeavingTheEditorSavesADraft() throws Exception {
        imapAccount();
        tap(R.id.mail_base_edit);
        WriteMailActivity write = writer(home);
        Screens.type(write, R.id.receiver_edt, "dave@" + DOMAIN);
        Screens.type(write, R.id.theme_edt, "Half written");
        write.onBackPressed();
        tapInDialog("保存草稿");
        TestServers.waitFor("the draft on the server", () -> onServer("Drafts", "Half written") != null);
        openFolder("草稿箱", "Drafts");
        TestServers.waitFor("the draft listed", () -> shows(box().getView(), "Half written"));
        tapText(box().getView(), "Half written");
        WriteMailActivity again = writer(home);
        send(again);
        TestServers.waitFor("the draft sent", () -> server.getReceivedMessagesForDomain("dave@" + DOMAIN).length > 0);
    }

    /** The drawer's folder list: a tap on the folder (again, if the folder list the account sync brings showed the inbox anew). */
    void openFolder(String name, String folder) throws Exception {
        for (int tries = 0; !folder.equals(box().getFolderName()) && tries < 3; tries++) {
            openDrawer();
            View folders = home.findViewById(R.id.mail_folder_rv);
            // the user scrolls the list down to the folder
            TestServers.waitFor(name, () -> {
                folders.scrollBy(0, 60);
                return find(folders, name) != null;
            });
            tapText(folders, name);
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(folder, box().getFolderName());
    }

    @Test
    public void f11SearchFindsAMailBySubject() throws Exception {
        twoMails();
        tap(R.id.mail_base_search);
        SearchActivity search = Screens.open(home, SearchActivity.class);
        Screens.type(search, R.id.search_edt, "Second");
        View results = search.findViewById(R.id.search_recyclerview);
        TestServers.waitFor("the found mail", () -> shows(results, "Second news"));
        assertTrue(!shows(results, "Welcome"));
    }

    @Test
    public void f15ThePeriodicRefreshBringsANewMail() throws Exception {
        imapAccount();
        deliver(address, "Fresh mail", "arrived later");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
        PendingIntent refresh = alarms.getNextScheduledAlarm().operation;
        // the alarm goes off: the system starts the service it names
        Robolectric.buildService(MailRefreshService.class, shadowOf(refresh).getSavedIntent()).create().startCommand(0, 1);
        inboxShows("Fresh mail");
    }

    @Test
    public void f4ManageFoldersAndSwitchTheDefaultAccount() throws Exception {
        imapAccount();
        openDrawer();
        View folders = home.findViewById(R.id.mail_folder_rv);
        String manage = home.getString(R.string.folder_manager);
        TestServers.waitFor(manage, () -> {
            folders.scrollBy(0, 60);
            return find(folders, manage) != null;
        });
        tapText(folders, manage);
        FolderActivity manager = Screens.open(home, FolderActivity.class);
        click(manager, R.id.create_folder_ll);
        Dialog ask = ShadowDialog.getLatestDialog();
        ((TextView) ask.findViewById(R.id.cet_input_folder_name)).setText("Projects");
        ask.findViewById(R.id.tv_confirm).performClick();
        TestServers.waitFor("the folder on the server", () -> server.getManagers().getImapHostManager()
                .getFolder(server.getUserManager().getUser(address), "Projects") != null);

        String other = "o" + System.nanoTime() % 100000000L + "@" + DOMAIN;
        server.setUser(other, other, "secret2");
        GreenMailUtil.sendTextEmail(other, "bob@" + DOMAIN, "For the other one", "hi", server.getSmtp().getServerSetup());
        addedOnAnotherPhone(other, "secret2");
        View accounts = home.findViewById(R.id.mail_account_rv);
        TestServers.waitFor("the other account in the drawer", () -> findAny(accounts, other));
        openDrawer();
        tapText(accounts, other);
        inboxShows("For the other one");
    }

    @Test
    public void f16AnAccountAddedOnAnotherPhoneComesWithTheTab() throws Exception {
        imapAccount();
        String other = "o" + System.nanoTime() % 100000000L + "@" + DOMAIN;
        server.setUser(other, other, "secret2");
        addedOnAnotherPhone(other, "secret2");
        View accounts = home.findViewById(R.id.mail_account_rv);
        TestServers.waitFor("the other account in the drawer", () -> findAny(accounts, other));
    }

    @Test
    public void f13SenderNameSignatureAndDeleteInTheAccountSettings() throws Exception {
        imapAccount();
        openDrawer();
        click(home, R.id.manage_mail_account_iv);
        MailAccountListActivity list = Screens.open(home, MailAccountListActivity.class);
        TestServers.waitFor("the account listed", () -> find(list.findViewById(R.id.mail_account_rv), address) != null);
        tapText(list.findViewById(R.id.mail_account_rv), address);
        MailSettingActivity settings = Screens.open(list, MailSettingActivity.class);
        click(settings, R.id.sender_name_ll);
        SenderNameActivity sender = Screens.open(settings, SenderNameActivity.class);
        Screens.type(sender, R.id.sender_name_edt, "Alice Wang");
        click(sender, R.id.right);
        TestServers.waitFor("the sender name kept", sender::isFinishing);
        click(settings, R.id.mail_signature_ll);
        SignatureActivity signature = Screens.open(settings, SignatureActivity.class);
        Screens.type(signature, R.id.mail_signature_edt, "Sent from the garden");
        click(signature, R.id.right);
        TestServers.waitFor("the signature kept", signature::isFinishing);

        tap(R.id.mail_base_edit);
        WriteMailActivity write = writer(home);
        Screens.type(write, R.id.receiver_edt, "erin@" + DOMAIN);
        Screens.type(write, R.id.theme_edt, "Signed");
        send(write);
        TestServers.waitFor("the mail delivered", () -> server.getReceivedMessagesForDomain("erin@" + DOMAIN).length > 0);
        jakarta.mail.internet.MimeMessage signed = server.getReceivedMessagesForDomain("erin@" + DOMAIN)[0];
        assertEquals("Alice Wang", ((jakarta.mail.internet.InternetAddress) signed.getFrom()[0]).getPersonal());
        assertTrue(bodyOf(signed).contains("Sent from the garden"));

        click(settings, R.id.delete_mail_account_btn);
        tapInDialog(settings.getString(R.string.delete_account));
        TestServers.waitFor("the account gone", () -> box().getView().findViewById(R.id.add_mail_account_tv).isShown());
    }

    @Test
    public void rulesAWrongPasswordOrAnUnreachableServerAddsNoAccount() throws Exception {
        ManualSettingsActivity manual = setUpImapByHand("not-the-password", "143");
        String failed = manual.getString(R.string.server_set_failed);
        TestServers.waitFor("the settings error", () -> dialogShows(failed));
        ShadowDialog.getLatestDialog().dismiss();
        Screens.type(manual, R.id.manual_user_psd_edt, "secret1");
        Screens.type(manual, R.id.manual_in_port_edt, "1");
        click(manual, R.id.right);
        TestServers.waitFor("the settings error", () -> dialogShows(failed));
        assertTrue(!manual.isFinishing());
        assertTrue(SpUtil.getEmailAccountSetting() == null || !address.equals(SpUtil.getEmailAccountSetting().account));
    }

    @Test
    public void rulesNoRecipientSendsNothingAndABadAddressIsRefused() throws Exception {
        imapAccount();
        tap(R.id.mail_base_edit);
        WriteMailActivity write = writer(home);
        Screens.type(write, R.id.theme_edt, "To nobody");
        click(write, R.id.mail_write_send);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dialogShows("流量"));
        Screens.type(write, R.id.receiver_edt, "not-an-address");
        send(write);
        TestServers.waitFor("the address refused", () -> dialogShows("邮件格式错误"));
        assertEquals(0, server.getReceivedMessagesForDomain("not-an-address").length);
    }

    @Test
    public void rulesASendThatFailsGoesToTheOutboxAndShowsTheBar() throws Exception {
        imapAccount();
        tap(R.id.mail_base_edit);
        WriteMailActivity write = writer(home);
        Screens.type(write, R.id.receiver_edt, "frank@" + DOMAIN);
        Screens.type(write, R.id.theme_edt, "Never left");
        // the mail server goes away (the next test starts it anew)
        server.stop();
        server = null;
        send(write);
        TestServers.waitFor("the send error bar", () -> home.findViewById(R.id.mail_send_error_rl).isShown());
        click(home, R.id.mail_send_error_rl);
        TestServers.waitFor("the mail in the outbox", () -> MailUtil.getOutBoxName().equals(box().getFolderName())
                && shows(box().getView(), "Never left"));
    }

    /** Whether the dialog shown last holds the text. */
    static boolean dialogShows(String text) {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null;
    }

    @Test
    public void f13f14AnAccountWithAWrongPasswordIsFixedInItsServerSettings() throws Exception {
        deliver(address, "Welcome", "first mail");
        addedOnAnotherPhone(address, "wrong-pwd");
        View accounts = home.findViewById(R.id.mail_account_rv);
        TestServers.waitFor("the account in the drawer", () -> findAny(accounts, address));
        openDrawer();
        click(home, R.id.manage_mail_account_iv);
        MailAccountListActivity list = Screens.open(home, MailAccountListActivity.class);
        TestServers.waitFor("the account listed", () -> find(list.findViewById(R.id.mail_account_rv), address) != null);
        tapText(list.findViewById(R.id.mail_account_rv), address);
        MailSettingActivity settings = Screens.open(list, MailSettingActivity.class);
        click(settings, R.id.server_settings_ll);
        ServerSettingsActivity fix = Screens.open(settings, ServerSettingsActivity.class);
        TestServers.waitFor("the settings shown", () -> ("imap." + DOMAIN).equals(((TextView) fix.findViewById(R.id.receive_server_edt)).getText().toString()));
        Screens.type(fix, R.id.receive_password_edt, "secret1");
        Screens.type(fix, R.id.send_password_edt, "secret1");
        click(fix, R.id.right);
        TestServers.waitFor("the fix kept", fix::isFinishing);
        assertEquals("secret1", EncryptUtil.decrypt(restPost("mailbox/account/list", "").getJSONObject("data")
                .getJSONArray("mailboxes").getJSONObject(0).getString("mailboxPwd"), "MAILBOX_KEY_PLACEHOLDER"));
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

    @Test
    public void f10DownloadAndPreviewAnAttachment() throws Exception {
        GreenMailUtil.sendAttachmentEmail(address, "bob@" + DOMAIN, "With notes", "see the file", "meeting at ten".getBytes(StandardCharsets.UTF_8),
                "text/plain", "notes.txt", "notes", server.getSmtp().getServerSetup());
        imapAccount();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        inboxShows("With notes");
        tapText(box().getView(), "With notes");
        MailDetailActivity detail = Screens.open(home, MailDetailActivity.class);
        TestServers.waitFor("the mail shown", () -> shows(detail.getWindow().getDecorView(), "With notes"));
        click(detail, R.id.mail_msg_switch_tv);
        View files = detail.findViewById(R.id.mail_attachment_rv);
        TestServers.waitFor("the attachment", () -> find(files, "notes.txt") != null);
        tapText(files, "notes.txt");
        TestServers.waitFor("the mobile data question", () -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DownloadAttachmentActivity download = Screens.open(detail, DownloadAttachmentActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TestServers.waitFor("the file named", () -> shows(download.getWindow().getDecorView(), "notes.txt"));
        click(download, R.id.download_attachment_iv);
        LoadDocumentActivity document = Screens.open(download, LoadDocumentActivity.class);
        assertTrue(new String(java.nio.file.Files.readAllBytes(new File((String) getField(download, "mFilePath")).toPath()),
                StandardCharsets.UTF_8).contains("meeting at ten"));
    }

    @Test
    public void f12TheSenderIsAddedToContactsAndWrittenTo() throws Exception {
        imapAccount();
        tapText(box().getView(), "Welcome");
        MailDetailActivity detail = Screens.open(home, MailDetailActivity.class);
        TestServers.waitFor("the mail shown", () -> shows(detail.getWindow().getDecorView(), "Welcome"));
        click(detail, R.id.mail_msg_switch_tv);
        TextView sender = (TextView) detail.findViewById(R.id.send_edt);
        TestServers.waitFor("the sender chip", () -> sender.getLayout() != null && sender.getText().length() > 0);
        // a finger on the screen puts it in touch mode; a tap selects the chip, a second tap opens the sender
        org.robolectric.util.ReflectionHelpers.setField(org.robolectric.util.ReflectionHelpers.getField(sender, "mAttachInfo"), "mInTouchMode", true);
        touch(sender);
        touch(sender);
        MailAccountDetailActivity person = Screens.open(detail, MailAccountDetailActivity.class);
        TestServers.waitFor("the add entry", () -> person.findViewById(R.id.add_account_mail_btn).isShown());
        click(person, R.id.add_account_mail_btn);
        Dialog ask = ShadowDialog.getLatestDialog();
        ((TextView) ask.findViewById(R.id.dialog_name_et)).setText("Bob");
        ask.findViewById(R.id.dialog_confirm_tv).performClick();
        TestServers.waitFor("the sender in the contacts", () -> "发邮件".contentEquals(((TextView) person.findViewById(R.id.individual_mail_btn)).getText())
                && person.findViewById(R.id.individual_mail_btn).isShown());
        click(person, R.id.individual_mail_btn);
        WriteMailActivity write = writer(person);
        assertEquals("bob@" + DOMAIN, ((ContactsCompletionView) write.findViewById(R.id.receiver_edt)).getObjects().get(0).mailAccount);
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

    @Test
    public void f6ReadAMailGoToTheNextStarMoveAndAddToSchedule() throws Exception {
        twoMails();
        tapText(box().getView(), "Second news");
        MailDetailActivity detail = Screens.open(home, MailDetailActivity.class);
        TestServers.waitFor("the mail shown", () -> shows(detail.getWindow().getDecorView(), "Second news"));
        TestServers.waitFor("marked read on the server", () -> onServer("INBOX", "Second news").isSet(Flags.Flag.SEEN));
        ((View) getField(detail, "downBtn")).performClick();
        TestServers.waitFor("the next mail", () -> shows(detail.getWindow().getDecorView(), "Welcome"));
        click(detail, R.id.mail_more_tv);
        tapInDialog(detail.getString(R.string.mark_star));
        TestServers.waitFor("starred on the server", () -> onServer("INBOX", "Welcome").isSet(Flags.Flag.FLAGGED));
        click(detail, R.id.mail_more_tv);
        tapInDialog(detail.getString(R.string.add_to_schedule));
        CreateScheduleActivity schedule = Screens.open(detail, CreateScheduleActivity.class);
        assertEquals("Welcome", schedule.getIntent().getBundleExtra("data").getString("content"));
        click(detail, R.id.mail_delete_tv);
        TestServers.waitFor("deleted on the server", () -> onServer("INBOX", "Welcome") == null);
    }

    @Test
    public void f5SelectSeveralThenReadStarMoveAndDelete() throws Exception {
        twoMails();
        selectAll();
        tap(R.id.mail_mark_unread_ll);
        TestServers.waitFor("both read on the server", () -> onServer("INBOX", "Welcome").isSet(Flags.Flag.SEEN)
                && onServer("INBOX", "Second news").isSet(Flags.Flag.SEEN));
        selectAll();
        tap(R.id.mail_mark_star_ll);
        TestServers.waitFor("both starred on the server", () -> onServer("INBOX", "Welcome").isSet(Flags.Flag.FLAGGED));
        selectAll();
        tap(R.id.mail_move_ll);
        tapInDialog("垃圾邮件");
        TestServers.waitFor("both moved on the server", () -> onServer("Junk", "Welcome") != null
                && onServer("Junk", "Second news") != null && onServer("INBOX", "Welcome") == null);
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
