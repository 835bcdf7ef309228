package com.garsavan.zuobiao.mail.ui.detail.download;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.b.a.a.c.j;
import com.b.a.a.o;
import com.b.a.a.q;
import com.b.a.a.r;
import com.b.a.a.s;
import com.b.a.a.v;
import com.b.a.a.x;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.mail.service.Account;
import com.garsavan.zuobiao.mail.service.ProgressBodyFactory;

/**
 * Intents are handled one at a time on the IntentService worker thread. Each needs messageId and
 * folderName extras, plus the part headers read by buildPart().
 */
public class DownloadAttachmentService extends IntentService {
    public DownloadAttachmentService(){
        super("download_attachment");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            String messageId = bundle.getString("messageId");
            String folderName = bundle.getString("folderName");

            v part = buildPart(bundle);
            if (part != null) {
                fetchPart(messageId, folderName, part);
            }
        }
    }

    /**
     * Fetches the part with empty listeners, so progress is ignored and nothing is written to disk
     * here. An s thrown by any step is only logged.
     */
    private void fetchPart(String messageId, String folderName,v part) {
        Account account = MailManager.getInstance().getAccount();
        try {
            x remoteStore = account.getRemoteStore();
            o<? extends q> folder = remoteStore.a(folderName);
            folder.a(1);
            q remoteMessage = folder.a(messageId);

            //采用自定义工厂方法，监听进度
            ProgressBodyFactory progressBodyFactory = new ProgressBodyFactory(new ProgressBodyFactory.ProgressListener() {
                @Override
                public void updateProgress(int progress) {
                }
            });

            folder.a(remoteMessage, part, new r<q>() {
                @Override
                public void messageStarted(String uid, int number, int ofTotal) {

                }

                @Override
                public void messageFinished(q message, int number, int ofTotal) {

                }

                public void messagesFinished(int total) {

                }
            },progressBodyFactory);
        } catch (s e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Rebuilds the part from extras. A missing Content-Type falls back to text/plain and a missing
     * transfer encoding to BASE64; Content-Disposition is set as given. Returns null if building
     * throws, and then onHandleIntent does nothing.
     */
    private v buildPart(Bundle bundle) {
        j part = null;
        try {
            part = new j();
            String serverExtra = bundle.getString("serverExtra");
            String contentType = bundle.getString("contentType");
            String contentDisposition = bundle.getString("contentDisposition");
            String contentTransferEncoding = bundle.getString("contentTransferEncoding");

            ((j) part).a(serverExtra);
            ((j) part).b("Content-Type", contentType == null ? "text/plain" : contentType);
            ((j) part).b("Content-Disposition", contentDisposition);
            ((j) part).b("Content-Transfer-Encoding", contentTransferEncoding == null ? "BASE64" : contentTransferEncoding);
        } catch (s e) {
            ThrowableExtension.printStackTrace(e);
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
