/*
 * Keeps the signed-in user's mail state in a lazily created singleton: the active Account built
 * from server settings, a per-address cache of Accounts, the folder list with five special folders
 * picked out of it, per-message sync flags and the ids of mails being sent. initMailServer and
 * initMailFolder fill memory and also persist their input through SpUtil. When the in-memory
 * fields are empty, getAccount, getFolders and the folder getters fall back to that stored data.
 * buildDefMailServerModel and buildAllMailServers derive candidate server settings from an address
 * without touching any state, and clearAll resets memory and both stored keys.
 */
package com.garsavan.zuobiao.mail.manager;

import android.text.TextUtils;

import com.fsck.k9.mail.TransportUris;
import com.fsck.k9.mail.AuthType;
import com.fsck.k9.mail.store.RemoteStore;
import com.fsck.k9.mail.ConnectionSecurity;
import com.fsck.k9.mail.ServerSettings;
import com.garsavan.zuobiao.App;
import com.garsavan.zuobiao.mail.data.model.MailServerModel;
import com.garsavan.zuobiao.mail.data.model.MailServerType;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailFolderViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailFolderViewModelList;
import com.garsavan.zuobiao.mail.service.Account;
import com.garsavan.zuobiao.mail.utils.EqualsUtil;
import com.garsavan.zuobiao.mail.utils.MailUtil;
import com.garsavan.zuobiao.utils.InputUtil;
import com.garsavan.zuobiao.utils.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邮箱全局配置管理类
 */
public class MailManager {

    /**
     * The JVM initializes MailHolder, and so creates INSTANCE, on the first getInstance call, once
     * and thread-safely under class-initialization rules.
     */
    private static class MailHolder {
        private static final MailManager INSTANCE = new MailManager();
    }

    //邮箱账户配置
    private Account mAccount;
    /**
     * Server type of the active config; only POP makes isIMAP return false, so a null type counts
     * as IMAP.
     */
    private MailServerType mType;
    /**
     * Keyed by email address; initMailServer replaces an entry when the password or server
     * settings change, while getAccount(config) only reads it and never adds.
     */
    private Map<String, Account> accountMap = new HashMap<>();
    //邮件同步配置
    private Map<String, Boolean> syncMap = new HashMap<>();
    //发送中的邮件列表
    private List<String> mSendingMail;
    private long mLastMailRefresh;  //邮件刷新时间

    //所有账户集合
    private List<MailAccountViewModel> mailAccounts = new ArrayList<>();
    //所有文件夹集合
    private List<MailFolderViewModel> mAllFolders = new ArrayList<>();
    //内置文件夹
    private MailFolderViewModel mInBox;
    private MailFolderViewModel mDraftsBox;
    private MailFolderViewModel mDeleteBox;
    private MailFolderViewModel mSendBox;
    private MailFolderViewModel mSpamBox;

    private MailManager() {
    }

    public static MailManager getInstance() {
        return MailHolder.INSTANCE;
    }

    /**
     * Reuses the cached Account only if the password and all three server models match; otherwise
     * it builds a new one and overwrites the cache entry. When newAccount yields null (no usable
     * IMAP or POP3 host and port), mAccount becomes null, the previous active account is dropped,
     * and false is returned without touching mType or storage.
     */
    public boolean initMailServer(MailAccountViewModel config) {
        if (config == null || App.getContext() == null) {
            throw new IllegalArgumentException("MailManager --> initialize mail server error");
        }

        //账号已存在
        if (accountMap.containsKey(config.account)) {
            Account account = accountMap.get(config.account);
            // toJsonNotEquals is negated, so each server clause holds when the two models
            // serialize to the same JSON.
            if (account.getPassword().equals(config.password) && !EqualsUtil.toJsonNotEquals(account.imap, config.imap) && !EqualsUtil.toJsonNotEquals(account.pop3, config.pop3) && !EqualsUtil.toJsonNotEquals(account.smtp, config.smtp)) {
                mAccount = account;
            } else {
                mAccount = newAccount(config.account, config.password, config.imap, config.pop3, config.smtp);
                accountMap.put(config.account, mAccount);
            }
        }
        //账号不存在
        else {
            mAccount = newAccount(config.account, config.password, config.imap, config.pop3, config.smtp);
            accountMap.put(config.account, mAccount);
        }

        if (mAccount == null) {
            return false;
        } else {
            mType = config.type;
            SpUtil.setEmailAccountSetting(config);
            return true;
        }
    }

    /**
     * IMAP wins over POP3: the incoming server is IMAP when imap has a non-empty host and a
     * positive port, else POP3 under the same test. With neither, null is returned before smtp is
     * read. Both use PLAIN auth with the address as user name.
     */
    public Account newAccount(String email, String pass, MailServerModel imap, MailServerModel pop3, MailServerModel smtp) {
        Account account = new Account(App.getContext());

        ServerSettings incoming;
        if (imap != null && !TextUtils.isEmpty(imap.host) && imap.port > 0) {
            incoming = new ServerSettings(ServerSettings.Type.IMAP,
                    imap.host,
                    imap.port,
                    imap.ssl ? ConnectionSecurity.SSL_TLS_REQUIRED : ConnectionSecurity.NONE,
                    AuthType.PLAIN,
                    email,
                    pass, null);
        } else if (pop3 != null && !TextUtils.isEmpty(pop3.host) && pop3.port > 0) {
            incoming = new ServerSettings(ServerSettings.Type.POP3,
                    pop3.host,
                    pop3.port,
                    pop3.ssl ? ConnectionSecurity.SSL_TLS_REQUIRED : ConnectionSecurity.NONE,
                    AuthType.PLAIN,
                    email,
                    pass, null);
        } else {
            return null;
        }

        // smtp is dereferenced without a check, so it must be non-null once an incoming server
        // exists. ssl=true gives SSL/TLS except on port 587, which gives STARTTLS; ssl=false gives
        // none. E.g. ssl true with port 465 gives SSL_TLS_REQUIRED, and with port 587 gives
        // STARTTLS_REQUIRED.
        ConnectionSecurity securityPort = ConnectionSecurity.SSL_TLS_REQUIRED; //默认加密
        if (smtp.ssl) { //加密
            if (smtp.port == 587) { //Outlook 默认587端口
                securityPort = ConnectionSecurity.STARTTLS_REQUIRED;
            }
        } else {
            securityPort = ConnectionSecurity.NONE;
        }

        ServerSettings outgoing = new ServerSettings(ServerSettings.Type.SMTP,
                smtp.host,
                smtp.port,
                securityPort,
                AuthType.PLAIN,
                email,
                pass, null);

        // The settings become URI strings, the form the Account stores; the raw models are kept as
        // well so initMailServer can compare them later.
        String storeUri = RemoteStore.createStoreUri(incoming);
        String transportUri = TransportUris.createTransportUri(outgoing);
        account.setStoreUri(storeUri);
        account.setTransportUri(transportUri);
        account.setEmail(email);
        account.setPassword(pass);
        account.imap = imap;
        account.pop3 = pop3;
        account.smtp = smtp;
        return account;
    }

    /**
     * 设置当前登录用户的文件夹
     */
    public boolean initMailFolder(List<MailFolderViewModel> folders) {
        // A null or empty list is rejected by exception, so the true return only signals success.
        if (folders == null || folders.isEmpty()) {
            throw new IllegalArgumentException("MailManager --> initialize mail folder error");
        }

        // Resetting the five special slots first means none survives from a previous list when the
        // new list lacks it.
        mInBox = null;
        mDraftsBox = null;
        mDeleteBox = null;
        mSendBox = null;
        mSpamBox = null;
        // Kept by reference, not copied; clearAll later calls clear() on this same list object.
        mAllFolders = folders;
        setMailFolder(folders);

        // Wrapped before SpUtil stores it; getFolders and the folder getters read it back from
        // there.
        MailFolderViewModelList folderViewModelList = new MailFolderViewModelList();
        folderViewModelList.mailFolderViewModelList = folders;
        SpUtil.setEmailFolderSetting(folderViewModelList);
        return true;
    }

    /**
     * Only folders flagged defaultFolder are considered. Each is tested against the MailUtil name
     * checks in the order inbox, drafts, sent, delete, junk and fills the first slot that matches.
     * A later match overwrites an earlier one, and slots with no match keep their current value.
     */
    private void setMailFolder(List<MailFolderViewModel> folders) {
        for (MailFolderViewModel folder : folders) {
            if (!folder.defaultFolder) {
                continue;
            }
            if (MailUtil.isInbox(folder.folderName)) { //收件箱
                mInBox = folder;
            } else if (MailUtil.isDrafts(folder.folderName)) { //草稿箱
                mDraftsBox = folder;
            } else if (MailUtil.isSent(folder.folderName)) //发件箱
            {
                mSendBox = folder;
            } else if (MailUtil.isDelete(folder.folderName)) { //删除
                mDeleteBox = folder;
            } else if (MailUtil.isJunk(folder.folderName)) { //垃圾箱
                mSpamBox = folder;
            }
        }
    }

    /**
     * 保存当前登录用户邮箱账号设置-简要信息
     */
    public void initMailAccounts(List<MailAccountViewModel> mailAccounts) {
        // Stored by reference; getMailAccount copes with a null list by going straight to the
        // stored setting.
        this.mailAccounts = mailAccounts;
    }

    public List<MailAccountViewModel> getMailAccountList() {
        return mailAccounts;
    }

    /**
     * Searches the in-memory list by exact address. On no match, or a null list, it returns the
     * single stored account setting, which may belong to another address or be null.
     */
    public MailAccountViewModel getMailAccount(String account) {
        if (mailAccounts != null) {
            for (MailAccountViewModel accountViewModel : mailAccounts) {
                if (accountViewModel.account.equals(account)) {
                    return accountViewModel;
                }
            }
        }
        return SpUtil.getEmailAccountSetting();
    }

    /*获取当前邮箱账号配置*/
    public Account getAccount() {
        // With no active account, the stored setting is reused only if it has an address, a
        // password and a positive accountId; otherwise null is returned. initMailServer then
        // writes the same setting back to storage.
        if (mAccount == null) {
            MailAccountViewModel accountSetting = SpUtil.getEmailAccountSetting();
            if (accountSetting != null && !TextUtils.isEmpty(accountSetting.account) && !TextUtils.isEmpty(accountSetting.password) && accountSetting.accountId > 0) {
                initMailServer(accountSetting);
            }
        }
        return mAccount;
    }

    public boolean isIMAP() {
        // POP.equals(mType) tolerates a null mType, which yields true.
        return !MailServerType.POP.equals(mType);
    }

    /**
     * 根据邮件messageId，判断当前邮件是否正在同步中
     */
    public boolean isMessageSyncing(String id) {
        // Unknown ids read as not syncing. Entries are removed only by clearAll, so setting false
        // is how a sync is marked finished.
        if (syncMap.containsKey(id)) {
            return syncMap.get(id);
        }
        return false;
    }

    /**
     * 设置邮件的同步状态
     */
    public void setMessageSyncing(String id, boolean isSync) {
        syncMap.put(id, isSync);
    }

    /**
     * The list is created on first use, and duplicates are skipped so each id appears at most
     * once.
     */
    public void addSendingMail(String messageId) {
        if (mSendingMail != null) {
            if (!mSendingMail.contains(messageId)) {
                mSendingMail.add(messageId);
            }
        } else {
            mSendingMail = new ArrayList<>();
            mSendingMail.add(messageId);
        }
    }

    /**
     * Does nothing when the list was never created or lacks the id; remove(Object) drops the equal
     * string.
     */
    public void removeSendingMail(String messageId) {
        if (mSendingMail != null) {
            if (mSendingMail.contains(messageId)) {
                mSendingMail.remove(messageId);
            }
        }
    }

    /**
     * Returns the live list rather than a copy, so changes made by callers alter the set of
     * sending ids.
     */
    public List<String> getSendingMailList() {
        if (mSendingMail == null) {
            mSendingMail = new ArrayList<>();
        }
        return mSendingMail;
    }

    public void setLastRefresh(long refresh) {
        this.mLastMailRefresh = refresh;
    }

    public long getLastRefresh() {
        return mLastMailRefresh;
    }

    /**
     * Unlike initMailServer, a cache miss builds an Account without caching it, and a hit is
     * returned without comparing the password or servers.
     */
    public Account getAccount(MailAccountViewModel config) {
        if (!accountMap.containsKey(config.account)) {
            return newAccount(config.account, config.password, config.imap, config.pop3, config.smtp);
        } else {
            return accountMap.get(config.account);
        }
    }

    public List<MailFolderViewModel> getFolders() {
        // Stored folders are loaded only when memory is empty. If nothing was stored, the empty
        // (or null) in-memory list is returned as is.
        if (mAllFolders == null || mAllFolders.isEmpty()) {
            MailFolderViewModelList list = SpUtil.getEmailFolderSetting();
            if (list != null && list.mailFolderViewModelList != null) {
                mAllFolders = list.mailFolderViewModelList;
            }
        }
        return mAllFolders;
    }

    public MailFolderViewModel getInBox() {
        // Only the inbox getter has a built-in default: with no stored list it creates an INBOX
        // folder. If a stored list exists but has no default inbox folder, null is returned. Each
        // getter rescans the whole stored list, so one call can fill the other special slots too.
        if (mInBox == null) {
            MailFolderViewModelList listSetting = SpUtil.getEmailFolderSetting();
            if (listSetting != null) {
                setMailFolder(listSetting.mailFolderViewModelList);
            } else {
                mInBox = new MailFolderViewModel();
                mInBox.defaultFolder = true;
                mInBox.folderName = "INBOX";
                mInBox.displayName = "收件箱";
            }
        }
        return mInBox;
    }

    public MailFolderViewModel getDraftsBox() {
        // No fallback here: null when nothing was stored or the stored list holds no matching
        // default folder; the same holds for the delete, sent and spam getters.
        if (mDraftsBox == null) {
            MailFolderViewModelList listSetting = SpUtil.getEmailFolderSetting();
            if (listSetting != null) {
                setMailFolder(listSetting.mailFolderViewModelList);
            }
        }
        return mDraftsBox;
    }

    public MailFolderViewModel getDeleteBox() {
        if (mDeleteBox == null) {
            MailFolderViewModelList listSetting = SpUtil.getEmailFolderSetting();
            if (listSetting != null) {
                setMailFolder(listSetting.mailFolderViewModelList);
            }
        }
        return mDeleteBox;
    }

    public MailFolderViewModel getSendBox() {
        if (mSendBox == null) {
            MailFolderViewModelList listSetting = SpUtil.getEmailFolderSetting();
            if (listSetting != null) {
                setMailFolder(listSetting.mailFolderViewModelList);
            }
        }
        return mSendBox;
    }

    public MailFolderViewModel getSpamBox() {
        if (mSpamBox == null) {
            MailFolderViewModelList listSetting = SpUtil.getEmailFolderSetting();
            if (listSetting != null) {
                setMailFolder(listSetting.mailFolderViewModelList);
            }
        }
        return mSpamBox;
    }

    /**
     * For a well-formed address it builds one default server: IMAP on 993 with SSL, POP3 on 995
     * with SSL, and SMTP on 465 with SSL, except that a few listed hosts get 25 without SSL. One
     * specific IMAP host is swapped for a fixed alternative. It returns null for an invalid
     * address or an unhandled type.
     */
    public MailServerModel buildDefMailServerModel(String account, MailServerType type) {
        if (InputUtil.isEmailLegal(account)) {
            String defSelfHost = MailUtil.getHost(account, type);
            if (type == MailServerType.IMAP) {
                return new MailServerModel("imap.partner.example".equals(defSelfHost) ? "imap.mxhichina.com" : defSelfHost, 993, true);
            } else if (type == MailServerType.POP) {
                return new MailServerModel(defSelfHost, 995, true);
            } else if (type == MailServerType.SMTP) {
                if (defSelfHost.equals("smtp.maker.example") || defSelfHost.equals("smtp.partner.example") || defSelfHost.endsWith("126.com") || defSelfHost.endsWith("163.com")) {
                    return new MailServerModel(defSelfHost, 25, false);
                } else {
                    return new MailServerModel(defSelfHost, 465, true);
                }
            }
        }
        return null;
    }

    /**
     * Gives three candidates per protocol: the host MailUtil derives from the address, then two
     * fixed fallback hosts, all sharing one port and SSL choice. An invalid address gives an empty
     * map, not null.
     */
    public Map<MailServerType, List<MailServerModel>> buildAllMailServers(String account) {
        Map<MailServerType, List<MailServerModel>> allServers = new HashMap<>();
        if (!InputUtil.isEmailLegal(account)) {
            return allServers;
        }

        List<MailServerModel> imapServers = new ArrayList<>();
        String inHost = MailUtil.getHost(account, MailServerType.IMAP);
        imapServers.add(new MailServerModel(inHost, 993, true));
        imapServers.add(new MailServerModel("imap.mxhichina.com", 993, true));
        imapServers.add(new MailServerModel("imap.exmail.qq.com", 993, true));
        allServers.put(MailServerType.IMAP, imapServers);

        // Suffix checks run on the whole address; the listed domains turn POP3 SSL off, which
        // changes the port from 995 to 110.
        boolean inSsl = true;
        if (account.endsWith("partner.example") || account.endsWith("wo.cn")) {
            inSsl = false;
        }
        int inPort = inSsl ? 995 : 110;
        List<MailServerModel> popServers = new ArrayList<>();
        String popHost = MailUtil.getHost(account, MailServerType.POP);
        popServers.add(new MailServerModel(popHost, inPort, inSsl));
        popServers.add(new MailServerModel("pop3.mxhichina.com", inPort, inSsl));
        popServers.add(new MailServerModel("pop.exmail.qq.com", inPort, inSsl));
        allServers.put(MailServerType.POP, popServers);

        // Listed suffixes get SMTP on 25 without SSL, others 465 with SSL. An address ending in
        // outlook.com then gets port 587 while outSsl stays true, which newAccount turns into
        // STARTTLS.
        boolean outSsl = true;
        if (account.endsWith("maker.example") || account.endsWith("partner.example") || account.endsWith("126.com") || account.endsWith("163.com") || account.endsWith("wo.cn")) {
            outSsl = false;
        }
        int outPort = outSsl ? 465 : 25;
        if (account.endsWith("outlook.com")) {
            outPort = 587;
        }
        List<MailServerModel> smtpServers = new ArrayList<>();
        String smtpHost = MailUtil.getHost(account, MailServerType.SMTP);
        smtpServers.add(new MailServerModel(smtpHost, outPort, outSsl));
        smtpServers.add(new MailServerModel("smtp.mxhichina.com", outPort, outSsl));
        smtpServers.add(new MailServerModel("smtp.exmail.qq.com", outPort, outSsl));
        allServers.put(MailServerType.SMTP, smtpServers);
        return allServers;
    }

    /**
     * 清空数据
     */
    public void clearAll() {
        //邮箱账户配置
        mAccount = null;
        // clear() empties the same list objects that were passed to initMailAccounts and
        // initMailFolder.
        mailAccounts.clear();
        accountMap.clear();
        mAllFolders.clear();

        syncMap.clear();
        //内置文件夹
        mInBox = null;
        mDraftsBox = null;
        mDeleteBox = null;
        mSendBox = null;
        mSpamBox = null;
        //清空sp数据之前，先清空内存中的引用
        SpUtil.clear("mail_account");
        // With both stored keys removed, getAccount and the folder getters have nothing to restore
        // from; mType, the sending list and the refresh time are not reset.
        SpUtil.clear("mail_folder_list");
    }

}
