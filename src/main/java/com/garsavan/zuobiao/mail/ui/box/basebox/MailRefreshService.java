/*
 * IntentService that, on its refresh action, starts an inbox sync for every stored mail account on
 * its worker thread; it can also be bound, and the binder returns the service instance itself.
 */
package com.garsavan.zuobiao.mail.ui.box.basebox;

import android.app.IntentService;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;
import com.garsavan.zuobiao.mail.data.sync.SyncMailDataTask;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.utils.EmptyUtil;

import java.util.List;

public class MailRefreshService extends IntentService {
    public static final String ACTION = "com.garsavan.zuobiao.mail.ui.box.basebox.action.refresh";
    private final IBinder mBinder = new MyBinder();

    public MailRefreshService() {
        super("auto_refresh");
    }

    @Nullable
    @Override
    public IBinder onBind(@Nullable Intent intent) {
        return mBinder;
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION.equals(action)) {
                // Each account is resolved by MailManager and handed to SyncMailDataTask with
                // folder INBOX, 10 and true; null intents and other actions do nothing.
                List<MailAccountViewModel> accounts = MailManager.getInstance().getMailAccountList();
                if (EmptyUtil.isNotEmpty(accounts)) {
                    for (MailAccountViewModel account : accounts) {
                        SyncMailDataTask.getInstance().start("mail_message_list", MailManager.getInstance().getAccount(account),
                                "INBOX", 10, true);
                    }
                }
            }
        }
    }

    public class MyBinder extends Binder {
        public MailRefreshService getService() {
            return MailRefreshService.this;
        }
    }
}
