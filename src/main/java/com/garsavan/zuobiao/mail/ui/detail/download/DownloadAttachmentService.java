/*
 * Runs as an IntentService that fetches one attachment part from the remote mail store in the
 * background, with intents handled one at a time on its worker thread. onHandleIntent reads the
 * message id, folder name and part headers from the extras, buildPart rebuilds a MimeBodyPart from
 * them, and fetchPart opens the folder read-only and fetches that part. An intent without extras,
 * or whose part cannot be built, does nothing.
 */
package com.garsavan.zuobiao.mail.ui.detail.download;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.fsck.k9.mail.internet.MimeBodyPart;
import com.fsck.k9.mail.Folder;
import com.fsck.k9.mail.Message;
import com.fsck.k9.mail.MessageRetrievalListener;
import com.fsck.k9.mail.MessagingException;
import com.fsck.k9.mail.Part;
import com.fsck.k9.mail.Store;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.mail.service.Account;
import com.garsavan.zuobiao.mail.service.ProgressBodyFactory;

public class DownloadAttachmentService extends IntentService {
    public DownloadAttachmentService(){
        super("download_attachment");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            // A missing key yields null, which is passed on unchanged to the remote lookup.
            String messageId = bundle.getString("messageId");
            String folderName = bundle.getString("folderName");

            // A null part means a header could not be set, and the intent is dropped.
            Part part = buildPart(bundle);
            if (part != null) {
                fetchPart(messageId, folderName, part);
            }
        }
    }

    /**
     * Fetches the part with empty listeners, so progress is ignored and nothing is written to disk
     * here. A MessagingException thrown by any step is only logged.
     */
    private void fetchPart(String messageId, String folderName,Part part) {
        Account account = MailManager.getInstance().getAccount();
        // Stays null when getRemoteStore or getFolder throws, so the finally skips closing.
        Folder<? extends Message> folder = null;
        try {
            Store remoteStore = account.getRemoteStore();
            folder = remoteStore.getFolder(folderName);
            folder.open(Folder.OPEN_MODE_RO);
            Message remoteMessage = folder.getMessage(messageId);

            //采用自定义工厂方法，监听进度
            ProgressBodyFactory progressBodyFactory = new ProgressBodyFactory(new ProgressBodyFactory.ProgressListener() {
                @Override
                public void updateProgress(int progress) {
                }
            });

            folder.fetchPart(remoteMessage, part, new MessageRetrievalListener<Message>() {
                @Override
                public void messageStarted(String uid, int number, int ofTotal) {

                }

                @Override
                public void messageFinished(Message message, int number, int ofTotal) {

                }

                public void messagesFinished(int total) {

                }
            },progressBodyFactory);
        } catch (MessagingException e) {
            e.printStackTrace();
        } finally {
            if (folder != null) {
                folder.close();
            }
        }
    }

    /**
     * Missing Content-Type falls back to text/plain and missing Content-Transfer-Encoding to
     * BASE64; Content-Disposition is set as given, even if null. Any MessagingException makes the
     * result null.
     */
    private Part buildPart(Bundle bundle) {
        MimeBodyPart part = null;
        try {
            part = new MimeBodyPart();
            String serverExtra = bundle.getString("serverExtra");
            String contentType = bundle.getString("contentType");
            String contentDisposition = bundle.getString("contentDisposition");
            String contentTransferEncoding = bundle.getString("contentTransferEncoding");

            part.setServerExtra(serverExtra);
            part.setHeader("Content-Type", contentType == null ? "text/plain" : contentType);
            part.setHeader("Content-Disposition", contentDisposition);
            part.setHeader("Content-Transfer-Encoding", contentTransferEncoding == null ? "BASE64" : contentTransferEncoding);
        } catch (MessagingException e) {
            e.printStackTrace();
            part = null;
        }

        return part;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i("wgk", "intent_service onDestroy");
    }
}
