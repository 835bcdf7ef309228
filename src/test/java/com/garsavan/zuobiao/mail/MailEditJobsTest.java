/*
 * Drives the compose, reply, forward, draft and attachment screens through Robolectric. Each test
 * opens the account with the base class's imapAccount. It then taps views by id or by text and
 * follows each activity a step starts with Screens.open, polling with TestServers.waitFor until
 * the server or the screen shows the result. Outcomes are checked on the GreenMail side: messages
 * received per recipient address, and folders such as Sent and Drafts through onServer. The
 * attachment tests put their mail on the server before imapAccount runs, so the mail is there when
 * the inbox is first listed.
 */
package com.garsavan.zuobiao.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.mail.ui.detail.MailDetailActivity;
import com.garsavan.zuobiao.mail.ui.detail.download.DownloadAttachmentActivity;
import com.garsavan.zuobiao.mail.ui.document.LoadDocumentActivity;
import com.garsavan.zuobiao.mail.ui.writemail.WriteMailActivity;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import standin.Screens;
import standin.TestServers;

/** Jobs F7–F10: writing, sending, replying, drafts and attachments, against GreenMail. */
public class MailEditJobsTest extends MailTestBase {

    @Test
    public void f7WriteAndSendArrivesAndLandsInSent() throws Exception {
        imapAccount();
        tap(R.id.mail_base_edit);
        WriteMailActivity write = writer(home);
        // System.nanoTime() % 100000 adds a number from 0 to 99999, giving a recipient unlikely to
        // hold earlier mail, so a count of exactly 1 refers to this send.
        String friend = "friend" + System.nanoTime() % 100000L + "@" + DOMAIN;
        Screens.type(write, R.id.receiver_edt, friend);
        Screens.type(write, R.id.theme_edt, "Lunch plans");
        typeBody(write, "See you at noon");
        send(write);
        // Sending runs in the background, so delivery is polled rather than checked right after
        // send.
        TestServers.waitFor("the mail delivered", () -> server.getReceivedMessagesForDomain(friend).length == 1);
        assertEquals("Lunch plans", server.getReceivedMessagesForDomain(friend)[0].getSubject());
        assertTrue(bodyOf(server.getReceivedMessagesForDomain(friend)[0]).contains("See you at noon"));
        // The copy in the Sent folder is polled on its own, since its arrival is not tied to the
        // delivery checked above.
        TestServers.waitFor("the copy in Sent", () -> onServer("Sent", "Lunch plans") != null);
    }

    @Test
    public void f8ReplyAndForwardFromTheMail() throws Exception {
        imapAccount();
        // Relies on the inbox holding a mail titled Welcome from bob, whose body the forward check
        // below expects to contain "first mail".
        tapText(box().getView(), "Welcome");
        MailDetailActivity detail = Screens.open(home, MailDetailActivity.class);
        TestServers.waitFor("the mail shown", () -> shows(detail.getWindow().getDecorView(), "Welcome"));
        click(detail, R.id.mail_reply_tv);
        WriteMailActivity reply = writer(detail);
        typeBody(reply, "Thanks!");
        send(reply);
        // No receiver is typed for the reply, so it reaching bob's address shows the reply is
        // addressed to the original sender.
        TestServers.waitFor("the reply delivered", () -> server.getReceivedMessagesForDomain("bob@" + DOMAIN).length == 1);
        // endsWith allows for a prefix added in front of the original subject.
        assertTrue(server.getReceivedMessagesForDomain("bob@" + DOMAIN)[0].getSubject().endsWith("Welcome"));
        // The detail screen stays open after the reply is sent, so the forward starts from the
        // same screen.
        click(detail, R.id.mail_forward_tv);
        WriteMailActivity forward = writer(detail);
        String carol = "carol" + System.nanoTime() % 100000L + "@" + DOMAIN;
        Screens.type(forward, R.id.receiver_edt, carol);
        send(forward);
        TestServers.waitFor("the forward delivered", () -> server.getReceivedMessagesForDomain(carol).length == 1);
        // The forwarded body must carry the original mail's text.
        assertTrue(bodyOf(server.getReceivedMessagesForDomain(carol)[0]).contains("first mail"));
    }

    @Test
    public void f8AForwardedMailReachesTheRecipientWithItsAttachment() throws Exception {
        // GreenMail sends bob's mail to the account, with notes.txt as a text/plain attachment
        // holding "meeting at ten".
        GreenMailUtil.sendAttachmentEmail(address, "bob@" + DOMAIN, "With notes", "see the file", "meeting at ten".getBytes(StandardCharsets.UTF_8),
                "text/plain", "notes.txt", "notes", server.getSmtp().getServerSetup());
        imapAccount();
        inboxShows("With notes");
        tapText(box().getView(), "With notes");
        MailDetailActivity detail = Screens.open(home, MailDetailActivity.class);
        TestServers.waitFor("the mail shown", () -> shows(detail.getWindow().getDecorView(), "With notes"));
        click(detail, R.id.mail_forward_tv);
        WriteMailActivity forward = writer(detail);
        // The forward editor fills its attachment list in the background; waiting for the
        // notes.txt row ensures the attachment is in place before sending.
        TestServers.waitFor("the attachment row", () -> find(forward.findViewById(R.id.mail_attachment_rv), "notes.txt") != null);
        String carol = "carol" + System.nanoTime() % 100000L + "@" + DOMAIN;
        Screens.type(forward, R.id.receiver_edt, carol);
        send(forward);
        TestServers.waitFor("the forward delivered", () -> server.getReceivedMessagesForDomain(carol).length == 1);
        // The received forward is multipart; the loop keeps the part whose file name is notes.txt,
        // and its content must match the text sent.
        jakarta.mail.Multipart parts = (jakarta.mail.Multipart) server.getReceivedMessagesForDomain(carol)[0].getContent();
        jakarta.mail.BodyPart file = null;
        for (int i = 0; i < parts.getCount(); i++) {
            if ("notes.txt".equals(parts.getBodyPart(i).getFileName())) {
                file = parts.getBodyPart(i);
            }
        }
        assertNotNull("notes.txt attached", file);
        assertEquals("meeting at ten", bodyOf(file));
    }

    @Test
    public void f9LeavingTheEditorSavesADraft() throws Exception {
        imapAccount();
        tap(R.id.mail_base_edit);
        WriteMailActivity write = writer(home);
        Screens.type(write, R.id.receiver_edt, "dave@" + DOMAIN);
        Screens.type(write, R.id.theme_edt, "Half written");
        // Backing out of a half-written mail raises a dialog, and tapInDialog picks the option
        // labelled 保存草稿.
        write.onBackPressed();
        tapInDialog("保存草稿");
        TestServers.waitFor("the draft on the server", () -> onServer("Drafts", "Half written") != null);
        // The first argument is the label shown in the folder list, and the second is the server
        // folder onServer checked above.
        openFolder("草稿箱", "Drafts");
        TestServers.waitFor("the draft listed", () -> shows(box().getView(), "Half written"));
        tapText(box().getView(), "Half written");
        // Tapping the draft reopens the editor with its receiver kept, since the mail is sent
        // without retyping it.
        WriteMailActivity again = writer(home);
        send(again);
        // dave's address is fixed rather than made unique, so the check asks for at least one mail
        // instead of exactly one.
        TestServers.waitFor("the draft sent", () -> server.getReceivedMessagesForDomain("dave@" + DOMAIN).length > 0);
    }

    @Test
    public void f10DownloadAndPreviewAnAttachment() throws Exception {
        GreenMailUtil.sendAttachmentEmail(address, "bob@" + DOMAIN, "With notes", "see the file", "meeting at ten".getBytes(StandardCharsets.UTF_8),
                "text/plain", "notes.txt", "notes", server.getSmtp().getServerSetup());
        imapAccount();
        // Storage permissions are granted up front so the download can write its file without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        inboxShows("With notes");
        tapText(box().getView(), "With notes");
        MailDetailActivity detail = Screens.open(home, MailDetailActivity.class);
        TestServers.waitFor("the mail shown", () -> shows(detail.getWindow().getDecorView(), "With notes"));
        // The view with id mail_msg_switch_tv is tapped before the attachment list is looked up
        // and polled.
        click(detail, R.id.mail_msg_switch_tv);
        View files = detail.findViewById(R.id.mail_attachment_rv);
        TestServers.waitFor("the attachment", () -> find(files, "notes.txt") != null);
        tapText(files, "notes.txt");
        // Tapping an attachment first asks about mobile data; its positive button lets the
        // download go ahead.
        TestServers.waitFor("the mobile data question", () -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DownloadAttachmentActivity download = Screens.open(detail, DownloadAttachmentActivity.class);
        // Advancing the main looper by 300 ms runs the delayed work the download screen posts
        // before it shows the file name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TestServers.waitFor("the file named", () -> shows(download.getWindow().getDecorView(), "notes.txt"));
        click(download, R.id.download_attachment_iv);
        LoadDocumentActivity document = Screens.open(download, LoadDocumentActivity.class);
        // The downloaded path is read from the field mFilePath, and the file on disk must hold the
        // attachment's text.
        assertTrue(new String(java.nio.file.Files.readAllBytes(new File((String) getField(download, "mFilePath")).toPath()),
                StandardCharsets.UTF_8).contains("meeting at ten"));
    }

    @Test
    public void f10AnAttachmentWithoutANameIsShownAndDownloadedUnderAName() throws Exception {
        // The mail is built by hand: its application/pdf part has a Content-Type but no file name
        // and no Content-Disposition, so any name shown has to come from the app.
        server.getUserManager().getUserByEmail(address).deliver(GreenMailUtil.newMimeMessage("From: bob@" + DOMAIN + "\r\nTo: " + address
                + "\r\nSubject: Scanned\r\nMIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=b\r\n\r\n--b\r\nContent-Type: text/plain\r\n\r\n"
                + "the scan\r\n--b\r\nContent-Type: application/pdf\r\nContent-Transfer-Encoding: base64\r\n\r\nc2Nhbm5lZCBwYWdl\r\n--b--\r\n"));
        imapAccount();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        inboxShows("Scanned");
        tapText(box().getView(), "Scanned");
        MailDetailActivity detail = Screens.open(home, MailDetailActivity.class);
        TestServers.waitFor("the mail shown", () -> shows(detail.getWindow().getDecorView(), "Scanned"));
        click(detail, R.id.mail_msg_switch_tv);
        View files = detail.findViewById(R.id.mail_attachment_rv);
        // The nameless part is listed as noname.pdf, a name built around the pdf content type.
        TestServers.waitFor("the attachment", () -> find(files, "noname.pdf") != null);
        tapText(files, "noname.pdf");
        TestServers.waitFor("the mobile data question", () -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DownloadAttachmentActivity download = Screens.open(detail, DownloadAttachmentActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        click(download, R.id.download_attachment_iv);
        Screens.open(download, LoadDocumentActivity.class);
        // The saved file must hold the part's decoded bytes, not its base64 text.
        assertTrue(new String(java.nio.file.Files.readAllBytes(new File((String) getField(download, "mFilePath")).toPath()),
                StandardCharsets.UTF_8).contains("scanned page"));
    }
}
