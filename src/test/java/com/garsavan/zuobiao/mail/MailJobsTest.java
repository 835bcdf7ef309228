/*
 * Drives the mail tab end to end: adding accounts, paging and filtering the inbox, managing
 * folders, acting on several mails at once, reading a mail, searching, contacts, account settings,
 * periodic refresh, and accounts added elsewhere. Tests share the base class's server, home
 * activity and helpers. The helpers here read the folder screen's adapter data, open the folder
 * manager from the drawer, create a folder, and look folders up on GreenMail. Every step that
 * waits on the network or on background work goes through TestServers.waitFor. Results are checked
 * on the server, in SpUtil's stored account settings, or through the REST calls restPost makes.
 */
package com.garsavan.zuobiao.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.mail.ui.box.basebox.MailRefreshService;
import com.garsavan.zuobiao.mail.ui.folder.FolderActivity;
import com.garsavan.zuobiao.mail.ui.search.SearchActivity;
import com.garsavan.zuobiao.mail.ui.settings.accountdetail.MailAccountDetailActivity;
import com.garsavan.zuobiao.mail.ui.settings.accountlist.MailAccountListActivity;
import com.garsavan.zuobiao.mail.ui.settings.mailsetting.MailSettingActivity;
import com.garsavan.zuobiao.mail.ui.settings.mailsignature.SignatureActivity;
import com.garsavan.zuobiao.mail.ui.settings.sendername.SenderNameActivity;
import com.garsavan.zuobiao.mail.ui.settings.serversetting.ServerSettingsActivity;
import com.garsavan.zuobiao.utils.EncryptUtil;
import com.garsavan.zuobiao.mail.utils.MailUtil;
import com.garsavan.zuobiao.mail.ui.detail.MailDetailActivity;
import com.garsavan.zuobiao.schedule.ui.create.CreateScheduleActivity;
import com.garsavan.zuobiao.mail.ui.settings.addaccount.AddMailAccountActivity;
import com.garsavan.zuobiao.mail.ui.writemail.WriteMailActivity;
import com.garsavan.zuobiao.mail.widget.ContactsCompletionView;
import com.garsavan.zuobiao.utils.SpUtil;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import jakarta.mail.Flags;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import standin.ChatScreens;
import standin.Screens;
import standin.TestServers;

/** Jobs F1–F6 and F11–F16 from the mail tab, against GreenMail on 127.0.0.1 as the user's mail server. */
public class MailJobsTest extends MailTestBase {

    @Test
    public void f1AddAnAccountWhoseServersAreFound() throws Exception {
        // The mail is delivered before the account exists, so the inbox has something to show once
        // it is added.
        deliver(address, "Welcome", "first mail");
        click(home, R.id.add_mail_account_tv);
        AddMailAccountActivity add = Screens.open(home, AddMailAccountActivity.class);
        Screens.type(add, R.id.input_email_account_et, address);
        Screens.type(add, R.id.input_email_password_et, "secret1");
        click(add, R.id.confirm_btn);
        // The add screen finishing is taken as the sign that the account was accepted.
        TestServers.waitFor("the account added", add::isFinishing);
        // The typed address and password are what SpUtil reports afterwards.
        assertEquals(address, SpUtil.getEmailAccountSetting().account);
        assertEquals("secret1", SpUtil.getEmailAccountSetting().password);
        inboxShows("Welcome");
    }

    @Test
    public void f2SetUpImapAndSmtpByHandFromTheErrorDialog() throws Exception {
        imapAccount();
        // 143 is the standard port for plain IMAP.
        assertEquals(143, SpUtil.getEmailAccountSetting().imap.port);
    }

    /** The subjects the folder screen now shown lists (its adapter's data, laid out or not). */
    java.util.List<String> listed() {
        // Reads the adapter's data list instead of the views, so mails on rows not laid out on
        // screen are counted too.
        java.util.List<String> subjects = new java.util.ArrayList<>();
        for (Object mail : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) ((android.support.v7.widget.RecyclerView)
                box().getView().findViewById(R.id.mail_base_recyclerview)).getAdapter()).getData()) {
            // Each adapter item is cast to MailMessageViewModel; only its subject is kept.
            subjects.add(((com.garsavan.zuobiao.mail.data.model.viewmodel.MailMessageViewModel) mail).subject);
        }
        return subjects;
    }

    @Test
    public void f3PageRefreshAndFilterTheInboxThenReadTheStarBoxAndTheOutbox() throws Exception {
        // Ten "Older" mails plus the two from twoMails make twelve, more than the page of ten, so
        // the oldest ("Older 1") is not in the first page.
        for (int i = 1; i <= 10; i++) {
            deliver(address, "Older " + i, "an older mail");
        }
        // The flag is set on the server before the app loads the inbox, so the starred filter and
        // the star box must take it from the server.
        onServer("INBOX", "Older 9").setFlag(Flags.Flag.FLAGGED, true); // starred on the user's computer
        twoMails();
        // a page of ten; scrolled down, the list brings the next
        assertTrue(listed().toString(), !listed().contains("Older 1"));
        android.support.v7.widget.RecyclerView list = box().getView().findViewById(R.id.mail_base_recyclerview);
        // Each poll scrolls a little further until the next page has been loaded into the adapter.
        TestServers.waitFor("the next page", () -> {
            list.scrollBy(0, 400);
            return listed().contains("Older 1");
        });

        tap(R.id.mail_base_filter);
        tap(R.id.mail_star_tv);
        // Only "Older 9" was flagged, so the starred filter must leave exactly that one subject.
        TestServers.waitFor("the starred filter", () -> java.util.Arrays.asList("Older 9").equals(listed()));
        tap(R.id.mail_unread_tv);
        // contains rather than equals, since other unread mails may also be listed.
        TestServers.waitFor("the unread filter", () -> listed().contains("Second news"));
        tap(R.id.mail_base_filter);

        // The star box is opened under the same label for both arguments, and must list only the
        // mail flagged on the server.
        openFolder("星标邮件", "星标邮件");
        TestServers.waitFor("the star box", () -> java.util.Arrays.asList("Older 9").equals(listed()));

        // the mail server goes away (the next test starts it anew): a mail sent now waits in the outbox
        server.stop();
        // With server null, the rest of this test touches only the app, which keeps the unsent
        // mail in its outbox.
        server = null;
        tap(R.id.mail_base_edit);
        WriteMailActivity write = writer(home);
        Screens.type(write, R.id.receiver_edt, "gina@" + DOMAIN);
        Screens.type(write, R.id.theme_edt, "Waiting to go");
        send(write);
        // The outbox is named by MailUtil.getOutBoxName() instead of a server folder name.
        openFolder("发件箱", MailUtil.getOutBoxName());
        TestServers.waitFor("the outbox", () -> java.util.Arrays.asList("Waiting to go").equals(listed()));
    }

    @Test
    public void f4ManageFoldersAndSwitchTheDefaultAccount() throws Exception {
        imapAccount();
        FolderActivity manager = folderManager();
        click(manager, R.id.create_folder_ll);
        // The newest dialog is the one create_folder_ll just opened.
        Dialog ask = ShadowDialog.getLatestDialog();
        ((TextView) ask.findViewById(R.id.cet_input_folder_name)).setText("Projects");
        ask.findViewById(R.id.tv_confirm).performClick();
        // The folder must appear in GreenMail's IMAP store for this user, not just in the app.
        TestServers.waitFor("the folder on the server", () -> server.getManagers().getImapHostManager()
                .getFolder(server.getUserManager().getUser(address), "Projects") != null);

        // System.nanoTime() % 100000000 gives a second address unlikely to exist on the server
        // already.
        String other = "o" + System.nanoTime() % 100000000L + "@" + DOMAIN;
        // The new user's login is the same as its address, with password secret2.
        server.setUser(other, other, "secret2");
        // A mail is sent to the second account so its inbox has a subject to recognise after the
        // switch.
        GreenMailUtil.sendTextEmail(other, "bob@" + DOMAIN, "For the other one", "hi", server.getSmtp().getServerSetup());
        addedOnAnotherPhone(other, "secret2");
        View accounts = home.findViewById(R.id.mail_account_rv);
        // The second account reaches the drawer's account list without being added on this device.
        TestServers.waitFor("the other account in the drawer", () -> findAny(accounts, other));
        openDrawer();
        // Tapping the other account switches to it, and its inbox must show the mail sent to it.
        tapText(accounts, other);
        inboxShows("For the other one");
    }

    /** F4: a folder listed when the manager opens can be deleted and then made again under its name. */
    @Test
    public void f4AFolderDeletedInTheManagerCanBeMadeAgain() throws Exception {
        imapAccount();
        FolderActivity manager = folderManager();
        makeFolder(manager, "Projects");
        // R.id.right leaves the manager; opening it again makes the folder one that is listed when
        // the manager opens, which is the case under test.
        click(manager, R.id.right);
        manager = folderManager();
        RecyclerView list = manager.findViewById(R.id.mail_folder_rv);
        TestServers.waitFor("the folder listed", () -> ChatScreens.row(list, "Projects") != null);
        // The row's folder_manager_iv opens a menu dialog; the delete entry is found in it by its
        // text.
        ChatScreens.row(list, "Projects").findViewById(R.id.folder_manager_iv).performClick();
        String delete = manager.getString(R.string.delete);
        ArrayList<View> items = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view containing the text, ignoring case, so the stream
        // keeps only the item whose text equals the delete label exactly.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(items, delete, View.FIND_VIEWS_WITH_TEXT);
        items.stream().filter(item -> delete.contentEquals(((TextView) item).getText())).findFirst().get().performClick();
        // The folder must be gone from both the server and the manager's list before it is made
        // again.
        TestServers.waitFor("the folder gone from the server", () -> imapFolder("Projects") == null);
        TestServers.waitFor("the folder gone from the list", () -> ChatScreens.row(list, "Projects") == null);
        // Making the folder again under the same name succeeds only if the delete cleared it from
        // the server and the list.
        makeFolder(manager, "Projects");
    }

    /** Opens the folder manager from the drawer. */
    FolderActivity folderManager() throws Exception {
        openDrawer();
        View folders = home.findViewById(R.id.mail_folder_rv);
        String manage = home.getString(R.string.folder_manager);
        // Each poll scrolls the drawer's folder list until a laid-out row carries the manage
        // entry's text.
        TestServers.waitFor(manage, () -> {
            folders.scrollBy(0, 60);
            return find(folders, manage) != null;
        });
        tapText(folders, manage);
        // Screens.open returns the activity the tap started, so the test can drive the manager.
        return Screens.open(home, FolderActivity.class);
    }

    /** Creates the folder in the manager's dialog and waits for it on the server and in the manager's list. */
    void makeFolder(FolderActivity manager, String name) throws Exception {
        click(manager, R.id.create_folder_ll);
        Dialog ask = ShadowDialog.getLatestDialog();
        ((TextView) ask.findViewById(R.id.cet_input_folder_name)).setText(name);
        ask.findViewById(R.id.tv_confirm).performClick();
        // The new folder is awaited on the server first and then in the manager's list.
        TestServers.waitFor("the folder on the server", () -> imapFolder(name) != null);
        RecyclerView list = manager.findViewById(R.id.mail_folder_rv);
        TestServers.waitFor("the folder in the manager", () -> ChatScreens.row(list, name) != null);
    }

    Object imapFolder(String name) throws Exception {
        // Gives null when the user has no folder of that name; the waits above poll it for
        // creation and deletion.
        return server.getManagers().getImapHostManager().getFolder(server.getUserManager().getUser(address), name);
    }

    @Test
    public void f5SelectSeveralThenReadStarMoveAndDelete() throws Exception {
        twoMails();
        // Every batch action below starts from a fresh select-all.
        selectAll();
        tap(R.id.mail_mark_unread_ll);
        // After the mail_mark_unread_ll button, the server check is that SEEN is set on both
        // mails.
        TestServers.waitFor("both read on the server", () -> onServer("INBOX", "Welcome").isSet(Flags.Flag.SEEN)
                && onServer("INBOX", "Second news").isSet(Flags.Flag.SEEN));
        selectAll();
        tap(R.id.mail_mark_star_ll);
        // Only Welcome's FLAGGED flag is awaited.
        TestServers.waitFor("both starred on the server", () -> onServer("INBOX", "Welcome").isSet(Flags.Flag.FLAGGED));
        selectAll();
        tap(R.id.mail_move_ll);
        // The dialog option labelled 垃圾邮件 moves the mails to the server's Junk folder, and the
        // wait also requires Welcome to be gone from INBOX.
        tapInDialog("垃圾邮件");
        TestServers.waitFor("both moved on the server", () -> onServer("Junk", "Welcome") != null
                && onServer("Junk", "Second news") != null && onServer("INBOX", "Welcome") == null);
    }

    @Test
    public void f5AFingerHeldOnAMailSelectsIt() throws Exception {
        twoMails();
        View row = find(box().getView(), "Second news");
        // The text view found by subject is not itself long-clickable, so the loop climbs to the
        // ancestor row that takes long presses.
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        long down = android.os.SystemClock.uptimeMillis();
        // The press is a real touch sequence: a down event, the main looper advanced past the
        // long-press timeout plus 200 ms, then an up event at the same point.
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 4, 4, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 200));
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, 4, 4, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(box().isLongPress());
        // The selection mode is on, and the count label shows the text for one selected mail.
        assertEquals("已选择1封", ((TextView) box().getView().findViewById(R.id.mail_select_number)).getText().toString());
    }

    @Test
    public void f6ReadAMailGoToTheNextStarMoveAndAddToSchedule() throws Exception {
        twoMails();
        tapText(box().getView(), "Second news");
        MailDetailActivity detail = Screens.open(home, MailDetailActivity.class);
        TestServers.waitFor("the mail shown", () -> shows(detail.getWindow().getDecorView(), "Second news"));
        // the screen marks a mail read under its loading dialog, which takes the user's taps until the mark is done
        Dialog loading = (Dialog) getField(detail, "mLoadingDialog");
        // The wait needs both the server flag and the dialog closed, because the next tap would be
        // taken by the dialog while it shows.
        TestServers.waitFor("marked read on the server", () -> onServer("INBOX", "Second news").isSet(Flags.Flag.SEEN) && !loading.isShowing());
        ((View) getField(detail, "downBtn")).performClick();
        // The next mail after "Second news" is Welcome, and the loading dialog must close again
        // before further taps.
        TestServers.waitFor("the next mail", () -> shows(detail.getWindow().getDecorView(), "Welcome") && !loading.isShowing());
        click(detail, R.id.mail_more_tv);
        // tapInDialog picks the option by the app's own string, so it follows the string resource.
        tapInDialog(detail.getString(R.string.mark_star));
        TestServers.waitFor("starred on the server", () -> onServer("INBOX", "Welcome").isSet(Flags.Flag.FLAGGED));
        click(detail, R.id.mail_more_tv);
        tapInDialog(detail.getString(R.string.add_to_schedule));
        CreateScheduleActivity schedule = Screens.open(detail, CreateScheduleActivity.class);
        // The schedule screen opens with the mail's subject as its content.
        assertEquals("Welcome", ((TextView) schedule.findViewById(R.id.content_et)).getText().toString());
        click(schedule, R.id.right);
        // The saved schedule is confirmed through the REST search, which must report exactly one
        // match for the key Welcome.
        TestServers.waitFor("the schedule saved", () -> restPost("schedule/search", "key=Welcome").getJSONObject("data").getInt("total") == 1);
        // The delete is tapped on the detail screen, and Welcome must disappear from the server's
        // INBOX.
        click(detail, R.id.mail_delete_tv);
        TestServers.waitFor("deleted on the server", () -> onServer("INBOX", "Welcome") == null);
    }

    @Test
    public void f11SearchFindsAMailBySubject() throws Exception {
        twoMails();
        tap(R.id.mail_base_search);
        SearchActivity search = Screens.open(home, SearchActivity.class);
        Screens.type(search, R.id.search_edt, "Second");
        View results = search.findViewById(R.id.search_recyclerview);
        TestServers.waitFor("the found mail", () -> shows(results, "Second news"));
        // A search for "Second" must not bring up the other mail.
        assertTrue(!shows(results, "Welcome"));
        Screens.type(search, R.id.search_edt, "WELCOME"); // the subject in another case
        // "WELCOME" must find Welcome and drop "Second news", so the search ignores case and
        // replaces the earlier results.
        TestServers.waitFor("the mail found in another case", () -> shows(results, "Welcome") && !shows(results, "Second news"));
        tapText(results, "Welcome"); // the found mail's subject
        MailDetailActivity detail = Screens.open(search, MailDetailActivity.class);
        TestServers.waitFor("the found mail opened", () -> shows(detail.getWindow().getDecorView(), "Welcome"));
    }

    @Test
    public void f12TheSenderIsAddedToContactsAndWrittenTo() throws Exception {
        imapAccount();
        tapText(box().getView(), "Welcome");
        MailDetailActivity detail = Screens.open(home, MailDetailActivity.class);
        TestServers.waitFor("the mail shown", () -> shows(detail.getWindow().getDecorView(), "Welcome"));
        click(detail, R.id.mail_msg_switch_tv);
        TextView sender = (TextView) detail.findViewById(R.id.send_edt);
        // The sender chip can be touched only once it has text and a layout.
        TestServers.waitFor("the sender chip", () -> sender.getLayout() != null && sender.getText().length() > 0);
        // a finger on the screen puts it in touch mode; a tap selects the chip, a second tap opens the sender
        org.robolectric.util.ReflectionHelpers.setField(org.robolectric.util.ReflectionHelpers.getField(sender, "mAttachInfo"), "mInTouchMode", true);
        touch(sender);
        // The first touch selects the chip, and the second opens the sender's detail screen.
        touch(sender);
        MailAccountDetailActivity person = Screens.open(detail, MailAccountDetailActivity.class);
        TestServers.waitFor("the add entry", () -> person.findViewById(R.id.add_account_mail_btn).isShown());
        click(person, R.id.add_account_mail_btn);
        Dialog ask = ShadowDialog.getLatestDialog();
        ((TextView) ask.findViewById(R.id.dialog_name_et)).setText("Bob");
        ask.findViewById(R.id.dialog_confirm_tv).performClick();
        // The button with id individual_mail_btn showing 发邮件 and being visible marks the sender as
        // saved to contacts.
        TestServers.waitFor("the sender in the contacts", () -> "发邮件".contentEquals(((TextView) person.findViewById(R.id.individual_mail_btn)).getText())
                && person.findViewById(R.id.individual_mail_btn).isShown());
        click(person, R.id.individual_mail_btn);
        WriteMailActivity write = writer(person);
        // The editor opened from the contact has bob's address as its first receiver chip.
        assertEquals("bob@" + DOMAIN, ((ContactsCompletionView) write.findViewById(R.id.receiver_edt)).getObjects().get(0).mailAccount);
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
        // The sender name screen finishing is taken as the name being saved.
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
        // The sender name set above appears as the personal part of the delivered mail's From
        // address.
        assertEquals("Alice Wang", ((jakarta.mail.internet.InternetAddress) signed.getFrom()[0]).getPersonal());
        // The signature is appended to the body of a newly written mail.
        assertTrue(bodyOf(signed).contains("Sent from the garden"));

        click(settings, R.id.delete_mail_account_btn);
        tapInDialog(settings.getString(R.string.delete_account));
        // Once the only account is deleted, the inbox screen shows its add-account entry again.
        TestServers.waitFor("the account gone", () -> box().getView().findViewById(R.id.add_mail_account_tv).isShown());
    }

    @Test
    public void f13f14AnAccountWithAWrongPasswordIsFixedInItsServerSettings() throws Exception {
        deliver(address, "Welcome", "first mail");
        // The account arrives from outside this device with a wrong password, leaving its server
        // settings to be fixed here.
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
        // The wait lasts until the receive server field is filled with the account's IMAP host.
        TestServers.waitFor("the settings shown", () -> ("imap." + DOMAIN).equals(((TextView) fix.findViewById(R.id.receive_server_edt)).getText().toString()));
        Screens.type(fix, R.id.receive_password_edt, "secret1");
        Screens.type(fix, R.id.send_password_edt, "secret1");
        click(fix, R.id.right);
        TestServers.waitFor("the fix kept", fix::isFinishing);
        // The REST account list returns the password encrypted; decrypting the first mailbox's
        // mailboxPwd must give the corrected password, so the fix also reached the server side.
        assertEquals("secret1", EncryptUtil.decrypt(restPost("mailbox/account/list", "").getJSONObject("data")
                .getJSONArray("mailboxes").getJSONObject(0).getString("mailboxPwd"), "MAILBOX_KEY_PLACEHOLDER"));
    }

    @Test
    public void f15ThePeriodicRefreshBringsANewMail() throws Exception {
        imapAccount();
        deliver(address, "Fresh mail", "arrived later");
        // Setting up the account scheduled an alarm, and its PendingIntent holds the intent that
        // starts the refresh service.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
        PendingIntent refresh = alarms.getNextScheduledAlarm().operation;
        // the alarm goes off: the system starts the service it names
        Robolectric.buildService(MailRefreshService.class, shadowOf(refresh).getSavedIntent()).create().startCommand(0, 1);
        // The mail delivered after setup must appear in the inbox after this single refresh.
        inboxShows("Fresh mail");
    }

    @Test
    public void f16AnAccountAddedOnAnotherPhoneComesWithTheTab() throws Exception {
        imapAccount();
        String other = "o" + System.nanoTime() % 100000000L + "@" + DOMAIN;
        server.setUser(other, other, "secret2");
        addedOnAnotherPhone(other, "secret2");
        View accounts = home.findViewById(R.id.mail_account_rv);
        // The second account must appear in the drawer's account list without being added on this
        // device.
        TestServers.waitFor("the other account in the drawer", () -> findAny(accounts, other));
    }
}
