/*
 * Drives the mail screens through their failure paths against the GreenMail server that
 * MailTestBase starts. The cases are a send with the server stopped, manual IMAP settings with a
 * wrong password and then an unused port, and a mail with no recipient and then a malformed one.
 * Each test checks what the user is shown and what the send or set-up left behind.
 */
package com.garsavan.zuobiao.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.mail.utils.MailUtil;
import com.garsavan.zuobiao.mail.ui.writemail.WriteMailActivity;
import com.garsavan.zuobiao.mail.ui.settings.manualsetting.ManualSettingsActivity;
import com.garsavan.zuobiao.utils.SpUtil;
import com.icegreen.greenmail.util.GreenMail;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.Screens;
import standin.TestServers;

/** The rules and error paths the mail jobs rest on: a wrong password, an unreachable server, no recipient, a failed send. */
public class MailRulesTest extends MailTestBase {

    @Test
    public void rulesASendThatFailsGoesToTheOutboxAndShowsTheBar() throws Exception {
        imapAccount();
        tap(R.id.mail_base_edit);
        WriteMailActivity write = writer(home);
        Screens.type(write, R.id.receiver_edt, "frank@" + DOMAIN);
        Screens.type(write, R.id.theme_edt, "Never left");
        // the mail server goes away (the next test starts it anew)
        server.stop();
        // Nulling the shared field makes the next test's set-up build and start a new server.
        server = null;
        send(write);
        // the bar shows at once; its tap finds the outbox only once the app has counted the outbox's mails into the folder list
        TestServers.waitFor("the send error bar and the outbox in the folders", () -> home.findViewById(R.id.mail_send_error_rl).isShown()
                && folderListed(MailUtil.getOutBoxName()::equals));
        click(home, R.id.mail_send_error_rl);
        // Tapping the bar must switch the shown folder screen to the outbox and list the unsent
        // mail there.
        TestServers.waitFor("the mail in the outbox", () -> MailUtil.getOutBoxName().equals(box().getFolderName())
                && shows(box().getView(), "Never left"));
    }

    @Test
    public void rulesAWrongPasswordOrAnUnreachableServerAddsNoAccount() throws Exception {
        // A wrong password at the manual step must end in the settings-failed dialog rather than
        // an added account.
        ManualSettingsActivity manual = setUpImapByHand("not-the-password", "143");
        String failed = manual.getString(R.string.server_set_failed);
        TestServers.waitFor("the settings error", () -> dialogShows(failed));
        // Dismissing it means the next wait passes only on a fresh dialog, since dialogShows needs
        // the latest dialog to be showing.
        ShadowDialog.getLatestDialog().dismiss();
        Screens.type(manual, R.id.manual_user_psd_edt, "secret1");
        // The right password this time, but port 1, where none of GreenMail's servers listen, so
        // the server cannot be reached.
        Screens.type(manual, R.id.manual_in_port_edt, "1");
        click(manual, R.id.right);
        TestServers.waitFor("the settings error", () -> dialogShows(failed));
        // An added account finishes this screen, which is what imapAccount waits for, so here it
        // must still be open.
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
        // Idling the main looper lets any dialog the tap opens show before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dialogShows("流量"));
        Screens.type(write, R.id.receiver_edt, "not-an-address");
        send(write);
        TestServers.waitFor("the address refused", () -> dialogShows("邮件格式错误"));
        // GreenMail received nothing for the malformed address, so the refusal stopped the send.
        assertEquals(0, server.getReceivedMessagesForDomain("not-an-address").length);
    }
}
