/*
 * Singleton that configures, starts and logs in to the Cube engine, and holds the chat page
 * customizations and the UI listeners. init must run first: it stores the application context,
 * builds the engine config (which reads the server setting from default shared preferences through
 * that context), and prepares SpUtil, the sticker and expression modules and the X5 web core.
 * startupCube then starts the engine and, only if that succeeds, initializes the session,
 * data-center and unread managers and starts CoreService. loginCube stores the user, resets the
 * database, seeds the collect-sticker entry and then asks the account service to log in. The
 * listener lists are plain, unsynchronized collections that the getters hand out directly.
 */
package com.garsavan.cubeware;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import rx.functions.Action1;

import com.garsavan.cubeware.common.broadcast.HeadsetReceiver;
import com.garsavan.cubeware.common.custom.DefaultAnonymousChatCustomization;
import com.garsavan.cubeware.common.custom.DefaultGroupChatCustomization;
import com.garsavan.cubeware.common.custom.DefaultNonRegistrationChatCustomization;
import com.garsavan.cubeware.common.custom.DefaultP2PChatCustomization;
import com.garsavan.cubeware.common.listener.FriendOperationListener;
import com.garsavan.cubeware.common.listener.GroupOperationListener;
import com.garsavan.cubeware.common.listener.IdentifyQRCodeListener;
import com.garsavan.cubeware.common.listener.LoginListener;
import com.garsavan.cubeware.common.listener.StateListener;
import com.garsavan.cubeware.data.db.CubeDatabaseHelper;
import com.garsavan.cubeware.data.model.CubeEmojiStructure;
import com.garsavan.cubeware.data.model.CubeUser;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.data.provider.CubeDataProvider;
import com.garsavan.cubeware.data.provider.CubeExpressionDataProvider;
import com.garsavan.cubeware.data.repository.CubeEmojiRepository;
import com.garsavan.cubeware.manager.CallManager;
import com.garsavan.cubeware.manager.FileDownLoadManager;
import com.garsavan.cubeware.manager.FileSendManager;
import com.garsavan.cubeware.manager.MessageManager;
import com.garsavan.cubeware.manager.RecentSessionDataCenter;
import com.garsavan.cubeware.manager.RecentSessionManager;
import com.garsavan.cubeware.manager.SystemMessageManage;
import com.garsavan.cubeware.manager.UnReadMessageManager;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.service.CoreService;
import com.garsavan.cubeware.service.listener.CubeEngineWorkerListener;
import com.garsavan.cubeware.service.listener.IMessageSyncListener;
import com.garsavan.cubeware.ui.chat.ChatCustomization;
import com.garsavan.cubeware.ui.chat.ChatEventListener;
import com.garsavan.cubeware.ui.chat.WriteEventListener;
import com.garsavan.cubeware.ui.chat.activity.anonymous.AnonymousChatActivity;
import com.garsavan.cubeware.ui.chat.activity.group.GroupChatActivity;
import com.garsavan.cubeware.ui.chat.activity.noregistration.NonRegistrationChatActivity;
import com.garsavan.cubeware.ui.chat.activity.p2p.P2PChatActivity;
import com.garsavan.cubeware.ui.chat.panel.input.emoticon.manager.StickerManager;
import com.garsavan.cubeware.ui.recent.listener.UnreadMessageCountListener;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.SpUtil;
import com.garsavan.expression.ExpressionUI;
import com.garsavan.expression.net.ApiSubscriber;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;

import cube.service.CubeConfig;
import cube.service.CubeEngine;
import cube.service.CubeState;
import cube.service.account.AccountState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CubeUI {
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a reference to a partly constructed instance.
     */
    private volatile static CubeUI mInstance = null; //单例引用
    private Context mApplicationContext;
    private String mAppResourcePath;
    private CubeDataProvider mCubeDataProvider; //用户提供的consumer

    private ChatCustomization mP2PChatCustomization;
    private ChatCustomization mGroupChatCustomization;
    private ChatCustomization mNonRegistrationChatCustomization;//未登录聊天

    private List<ChatEventListener> sChatEventListeners;
    /**
     * Weak references let a registered listener be garbage-collected without being removed; a
     * collected entry stays in the list with get() returning null.
     */
    private List<WeakReference<UnreadMessageCountListener>> mUnreadMessageCountListeners = new ArrayList<>();
    private LoginListener sLoginListener;
    private FriendOperationListener sFriendOperationListener;
    private GroupOperationListener sGroupOperationListener;
    private CubeEngineWorkerListener mCubeEngineWorkerListener;//引擎工作listener事件
    private IdentifyQRCodeListener mIdentifyQRCodeListener;//扫一扫listener

    //贴图标签StickerManager
    private StickerManager mStickerManager;

    private ArrayList<IMessageSyncListener> messageSyncListeners = new ArrayList<>();
    private List<WriteEventListener> mWriteEventListeners;
    private List<StateListener> mStateListeners;

    private CubeUI() {
        sChatEventListeners = new ArrayList<>();
        mStateListeners = new ArrayList<>();
        mWriteEventListeners = new ArrayList<>();
    }

    /** The setting (default shared preferences) with the Cube server's address, e.g. "http://127.0.0.1:8001/". */
    public static final String CUBE_SERVER = "cube_server";

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * stops two threads that both passed the first check from each building an instance.
     */
    public static CubeUI getInstance() {
        if (mInstance == null) {
            synchronized (CubeUI.class) {
                if (mInstance == null) {
                    mInstance = new CubeUI();
                }
            }
        }
        return mInstance;
    }

    /**
     * Call before startupCube and loginCube. The order here matters: the context must be stored
     * before initCubeConfig, which reads shared preferences through mApplicationContext. SpUtil
     * must also be ready before loginCube calls SpUtil.setCubeUser.
     */
    public void init(Context context, String appId, String appKey, String licenseServer, String resourceDir, CubeDataProvider consumer) {
        mApplicationContext = context;
        mAppResourcePath = resourceDir;
        mCubeDataProvider = consumer;

        initCubeConfig(appId, appKey, resourceDir, licenseServer);

        SpUtil.init(context);

        //初始化默认聊天页面
        initDefaultChatCustomization();
        //贴图标签StickerManager初始化
        mStickerManager = StickerManager.getInstance(context);
        // mStickerManager is set only here, and the createCubeEmoji callback later uses it, so
        // loginCube depends on init having run.
        mStickerManager.init();

        ExpressionUI.getInstance().init(context, new CubeExpressionDataProvider());

        // The X5 callbacks only log; their outcome does not change anything else that init does.
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5内核初始化完成的回调，为true表示x5内核加载成功
                LogUtil.d("tencent-x5", "arg0 = " + arg0);
            }
        });


    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    /**
     * 初始化云聊配置
     *
     * @param resourceDir 资源文件路径
     */
    public void initCubeConfig(String appID, String appKey, String resourceDir, String serverIP) {
        // The codec and the 640x480 video size are fixed here; only the app id, key, license
        // server and resource directory come from the caller.
        CubeConfig config = new CubeConfig();
        config.setVideoCodec("VP8");
        config.setResourceDir(resourceDir);
        config.setVideoWidth(640);
        config.setVideoHeight(480);

        config.setAppId(appID);
        config.setAppKey(appKey);
        config.setLicenseServer(serverIP);
        // The Cube server's host and HTTP port come from the setting CUBE_SERVER (as the REST
        // server from api_server); unset, the SDK keeps its defaults.
        Uri server = Uri.parse(PreferenceManager.getDefaultSharedPreferences(mApplicationContext).getString(CUBE_SERVER, ""));
        if (null != server.getHost()) {
            config.setServerHost(server.getHost());
            config.setServerHttpPort(server.getPort() > 0 ? server.getPort() : config.getServerHttpPort());
        }

        config.setDebug(LogUtil.isDebug);

        CubeEngine.getInstance().setCubeConfig(config);
    }

    /**
     * 开启云聊sdk
     */
    public boolean startupCube(Context context) {
        // Returns true only when the engine starts. Only in that case are the managers
        // initialized, using mApplicationContext from init, and CoreService started with the
        // context passed in.
        boolean startSuccess = false;
        if (CubeEngine.getInstance().startup(context)) {
            RecentSessionManager.getInstance().init(mApplicationContext);
            RecentSessionDataCenter.getInstance().init(mApplicationContext);//初始化数据中心
            UnReadMessageManager.getInstance().init(mApplicationContext);
            //开启云聊服务
            CoreService.start(context);

            startSuccess = true;
        }
        return startSuccess;
    }

    public boolean isStarted() {
        if (CubeEngine.getInstance().isStarted()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * isStarted is checked first so the session's account state is read only on a started engine;
     * true for LoginSucceed or LoginProgress, false otherwise.
     */
    public boolean isLoginSucceedOrLoginProgress() {
        if (CubeEngine.getInstance().isStarted()) {
            if (CubeEngine.getInstance().getSession().getAccountState() == AccountState.LoginSucceed
                    || CubeEngine.getInstance().getSession().getAccountState() == AccountState.LoginProgress) {
                return true;
            }
        }
        return false;
    }

    /**
     * 登录云聊
     *
     * @param cubeUser 用户
     * @param licenseToken 授权token
     */
    public boolean loginCube(CubeUser cubeUser, String licenseToken) {
        // result becomes true only when the account service login call is actually issued. It
        // stays false for a null user or id, an empty id, or an engine already logging in or
        // logged in.
        boolean result = false;

        //初始化耳机相关
        HeadsetReceiver.getInstance().registerReceiver(mApplicationContext);

        // The headset receiver above is registered before this check, so it is registered even for
        // a rejected user; logoutCube unregisters it. A rejected user is logged and reported
        // through MobclickAgent.
        if (cubeUser == null || cubeUser.getCubeId() == null) {
            LogUtil.i("loginCube: cubeUser null!");
            MobclickAgent.reportError(getInstance().getApplicationContext(),
                    "loginCube: cubeUser null!" + cubeUser);
        } else {
            // Storing the user, setting the cube id on the session manager and data center,
            // resetting the database and seeding the collect sticker all run even when the engine
            // is already logged in; only the login call below is skipped then.
            SpUtil.setCubeUser(cubeUser);

            RecentSessionManager.getInstance().setCubeId(cubeUser.getCubeId());
            RecentSessionDataCenter.getInstance().setCubeId(cubeUser.getCubeId());
            //重置数据库
            CubeDatabaseHelper.getInstance().reset();

        /*-- 创建自定义表情 start --*/
            createCubeEmojiCollect(cubeUser.getCubeId());
        /*-- 创建自定义表情 end --*/

            if (AccountState.LoginProgress != CubeEngine.getInstance().getSession().getAccountState()
                    && AccountState.LoginSucceed != CubeEngine.getInstance().getSession().getAccountState()) {
                // An empty id passes the null check above but stops here, after the steps above
                // have already run with it.
                if (!TextUtils.isEmpty(cubeUser.getCubeId())) {
                    result = true;
                    LogUtil.i("登录引擎：[userCube=" + cubeUser.getCubeId() + "，name=" + cubeUser.getUserName() + "]");

                    // The method returns without waiting for the login outcome, so true only means
                    // the request was made; onLoginFailed is the separate entry point that
                    // forwards a failure to the data center.
                    CubeEngine.getInstance().getAccountService().login(cubeUser.getCubeId(), "123456", licenseToken, cubeUser.getUserName());

                }
            }
        }

        return result;
    }

    /**
     * 登录失败时通知数据中心
     */
    public void onLoginFailed(){
        RecentSessionDataCenter.getInstance().onLoginFailed();
    }

    /**
     * 退出登录
     */
    public void logoutCube() {
        // Message manager and data center log out first, then the headset receiver is unregistered
        // and the engine account logs out, and only then are unread counts cleared and file
        // transfer caches released.
        MessageManager.getInstance().logout();

        RecentSessionDataCenter.getInstance().logout();

        //退出登录时，注销登录耳机，相关数据初始化
        HeadsetReceiver.getInstance().unregisterReceiver(mApplicationContext);

        CubeEngine.getInstance().getAccountService().logout();

        UnReadMessageManager.getInstance().clear();

        //退出登录后释放fileDownLoadManager缓存数据
        FileDownLoadManager.getInstance().release();
        //退出登录后释放fileSendManager缓存数据
        FileSendManager.getInstance().release();
    }


    public void clearAllMessage(){
        MessageManager.getInstance().deleteAllMessages();
    }


    /**
     * 是否正在通话中
     */
    public boolean isCalling(){
        LogUtil.i("是否正在通话中："+ CubeEngine.getInstance().getSession().isCalling());
        return CubeEngine.getInstance().getSession().isCalling();
    }

    public boolean isConference(){
        LogUtil.i("是否正在多人音视频："+CubeEngine.getInstance().getSession().isConference());
        return CubeEngine.getInstance().getSession().isConference();
    }

    /**
     * 初始化默认聊天页面
     */
    private void initDefaultChatCustomization() {
        // Only null slots are filled, so customizations set through the setters before init are
        // kept.
        if (mP2PChatCustomization == null) {
            mP2PChatCustomization = new DefaultP2PChatCustomization();
        }

        if (mGroupChatCustomization == null) {
            mGroupChatCustomization = new DefaultGroupChatCustomization();
        }

        if (mNonRegistrationChatCustomization == null) {
            mNonRegistrationChatCustomization = new DefaultNonRegistrationChatCustomization();
        }
    }

    public void startP2PChat(Context context, String otherCubeId, String name, long ts) {
        startChatting(context, otherCubeId, name, CubeSessionType.P2P, mP2PChatCustomization, ts);
    }

    public void startSecretChat(Context context, String otherCubeId, String name, long ts) {
        // A fresh anonymous customization is built on each call and never stored, so no setter
        // affects secret chats.
        ChatCustomization secretChatCustomization = new DefaultAnonymousChatCustomization();
        startChatting(context, otherCubeId, name, CubeSessionType.Secret, secretChatCustomization, ts);
    }

    public void startGroupChat(Context context, String otherCubeId, String name, long ts) {
        startChatting(context, otherCubeId, name, CubeSessionType.Group, mGroupChatCustomization, ts);
    }

    /**
     * 未登录聊天
     */
    public void startNonRegistrationChat(Context context, String otherCubeId, String name, long ts){
        // Uses the P2P session type, so startChatting tells this apart from a logged-in P2P chat
        // only through the customization's typ field.
        startChatting(context, otherCubeId, name, CubeSessionType.P2P, mNonRegistrationChatCustomization, ts);
    }

    /**
     * 启动会话
     *
     * @param otherCubeId 对方ID
     * @param name 对方名称
     * @param sessionType 会话类型
     * @param ts 时间戳
     */
    public void startChatting(Context context, String otherCubeId, String name, CubeSessionType sessionType, ChatCustomization customization, long ts) {
        // Session types other than P2P, Group and Secret start no activity. The customization is
        // dereferenced only in the P2P branch, so it must be non-null there.
        if (sessionType == CubeSessionType.P2P) {
            if( customization.typ == ChatCustomization.ChatStatusType.NonRegistration){
                NonRegistrationChatActivity.start(context, otherCubeId, name, customization, ts);//未登录聊天
            } else {
                P2PChatActivity.start(context, otherCubeId, name, customization, ts);//已登录聊天
            }
        } else if (sessionType == CubeSessionType.Group) {
            GroupChatActivity.start(context, otherCubeId, name, customization, ts);
        } else if (sessionType == CubeSessionType.Secret) {
            AnonymousChatActivity.start(context, otherCubeId, name, customization, ts);
        }
    }


    /**
     * 获取CubeDataProvider
     */
    public CubeDataProvider getCubeDataProvider() {
        return mCubeDataProvider;
    }

    /**
     * 添加消息监听
     */
    public void addMessageSyncListener(IMessageSyncListener actionResultService) {
        // Duplicates, judged by equals, are ignored.
        if (!messageSyncListeners.contains(actionResultService)) {
            messageSyncListeners.add(actionResultService);
        }
    }

    /**
     * 解绑消息监听
     */
    public void removeMessageSyncListener(IMessageSyncListener actionResultService) {
        messageSyncListeners.remove(actionResultService);
    }

    /**
     * Returns the live list, so changes a caller makes to it change the registrations.
     */
    public ArrayList<IMessageSyncListener> getMessageSyncListeners() {
        return messageSyncListeners;
    }

    /**
     * 添加未读消息数监听，弱引用
     */
    public void addUnreadMessageCountListener(UnreadMessageCountListener listener) {
        // Looks for an entry whose referent is the same object; null entries are skipped. A null
        // listener matches the first cleared entry and so is not added.
        for (WeakReference<UnreadMessageCountListener> unreadListener : mUnreadMessageCountListeners) {
            if (unreadListener == null) {
                continue;
            }

            if (unreadListener.get() == listener) {
                return;
            }
        }

        mUnreadMessageCountListeners.add(new WeakReference<>(listener));
    }

    /**
     * 解绑未读消息数监听，弱引用
     */
    public void removeUnreadMessageCountListener(UnreadMessageCountListener listener) {
        // Removes the first entry holding this listener. Returning right after remove ends the
        // for-each before the iterator advances again, which avoids a
        // ConcurrentModificationException.
        for (WeakReference<UnreadMessageCountListener> unreadListener : mUnreadMessageCountListeners) {
            if (unreadListener == null) {
                continue;
            }

            if (unreadListener.get() == listener) {
                mUnreadMessageCountListeners.remove(unreadListener);
                return;
            }
        }
    }

    /**
     * 获取未读消息数监听，弱引用
     */
    public List<WeakReference<UnreadMessageCountListener>> getUnreadMessageCountListener() {
        // Returns the live list; entries may hold collected referents, so callers must handle
        // get() returning null.
        return mUnreadMessageCountListeners;
    }

    /**
     * 设置P2P聊天页面的个性配置
     */
    public <T extends ChatCustomization> void setP2PChatCustomization(T customization) {
        // Any ChatCustomization subtype is accepted. startP2PChat reads the field on each call, so
        // a replacement applies to the next chat opened.
        mP2PChatCustomization = customization;
    }

    /**
     * 获取P2P聊天页面的个性配置
     */
    public ChatCustomization getP2PChatCustomization() {
        return mP2PChatCustomization;
    }

    /**
     * 设置群聊天页面的个性配置
     */
    public <T extends ChatCustomization> void setGroupChatCustomization(T customization) {
        mGroupChatCustomization = customization;
    }

    /**
     * 获取群聊天页面的个性配置
     */
    public ChatCustomization getGroupChatCustomization() {
        return mGroupChatCustomization;
    }

    /** 设置未登录聊天页面的个性配置 */
    public <T extends ChatCustomization> void setNonRegistrationChatCustomization(T customization){
        mNonRegistrationChatCustomization = customization;
    }

    /** 获取未登录聊天页面的个性配置 */
    public ChatCustomization getNonRegistrationChatCustomization(){
        return mNonRegistrationChatCustomization;
    }

    /**
     * 获取ChatEventListener
     */
    public List<ChatEventListener> getChatEventListeners() {
        return sChatEventListeners;
    }

    /**
     * 添加会话界面事件监听
     */
    public void addChatEventListener(ChatEventListener listener) {
        // Null is ignored, and so is a listener already present by equals.
        if (listener != null && !sChatEventListeners.contains(listener)) {
            sChatEventListeners.add(listener);
        }
    }

    /**
     * 移除会话界面事件监听
     */
    public void removeChatEventListener(ChatEventListener listener) {
        if (listener != null && sChatEventListeners.contains(listener)) {
            sChatEventListeners.remove(listener);
        }
    }

    /**
     * 获取登录监听
     */
    public LoginListener getLoginListener() {
        return sLoginListener;
    }

    /**
     * 设置登录监听
     */
    public void setLoginListener(LoginListener loginListener) {
        sLoginListener = loginListener;
    }

    /**
     * 取消登录监听
     */
    public void cancelLoginListener(LoginListener loginListener) {
        // Clears the listener only if the one passed is the one currently set, so a caller holding
        // an older listener cannot drop a newer one set since.
        if (loginListener != null && sLoginListener == loginListener) {
            sLoginListener = null;
        }
    }

    /**
     * 添加事件监听
     */
    public void addStateListener(StateListener stateLoginListener) {
        // A listener already present by equals is not added again.
        if (mStateListeners != null && !mStateListeners.contains(stateLoginListener)) {
            mStateListeners.add(stateLoginListener);
        }
    }

    /**
     * 移除事件监听
     */
    public void removeStateListener(StateListener stateLoginListener) {
        if (mStateListeners != null) {
            mStateListeners.remove(stateLoginListener);
        }
    }

    /**
     * 获取事件监听
     */
    public List<StateListener> getStateListeners() {
        return mStateListeners;
    }


    public FriendOperationListener getFriendOperationListener() {
        return sFriendOperationListener;
    }

    /**
     * 设置好友操作监听
     */
    public void setFriendOperationListener(FriendOperationListener friendOperationListener) {
        sFriendOperationListener = friendOperationListener;
    }

    public GroupOperationListener getGroupOperationListener() {
        return sGroupOperationListener;
    }

    /**
     * 设置群操作监听
     */
    public void setGroupOperationListener(GroupOperationListener groupOperationListener) {
        sGroupOperationListener = groupOperationListener;
    }


    /**
     * 设置引擎事件监听
     */
    public void setCubeEngineWorkerListener(CubeEngineWorkerListener listener) {
        mCubeEngineWorkerListener = listener;
    }

    /**
     * 获取引擎事件监听
     */
    public CubeEngineWorkerListener getCubeEngineWorkerListener() {
        return mCubeEngineWorkerListener;
    }

    /**
     * 释放引用
     */
    public void removeCubeEngineWorkerListener() {
        mCubeEngineWorkerListener = null;
    }

    /**
     * 设置扫一扫的监听
     */
    public void setIdentifyQRCodeListener(IdentifyQRCodeListener listener) {
        mIdentifyQRCodeListener = listener;
    }

    /**
     * 获取扫一扫监听
     */
    public IdentifyQRCodeListener getIdentifyQRCodeListener() {
        return mIdentifyQRCodeListener;
    }

    /**
     * 获取引擎工作状态
     */
    public CubeState getCubeWorkerState() {
        return CubeEngine.getInstance().getCubeEngineState();
    }

    public String getAppResourcePath() {
        return mAppResourcePath;
    }

    /**
     * 查询所有的会议
     */
    public void queryAllConference() {
        CallManager.getInstance().queryAllConference();
    }


    /*更新自己的昵称*/
    public void updateDisplayName(String displayName){
        CubeEngine.getInstance().getSession().setDisplayName(displayName);
    }

    /*获取当前位置*/
    public String getLocation(){
        return CubeEngine.getInstance().getLocation();
    }

    /** 是否是群cube */
    public boolean isGroupCube(String otherCubeId){
        // Case-sensitive substring test on the whole id: "g1001" gives true, "1001" gives false,
        // "G1001" gives false, and any id containing "c" anywhere gives true.
        if(otherCubeId.contains("g") || otherCubeId.contains("c") ){
            return true;
        }else{
            return false;
        }
    }

    public boolean isCisco = false;

    public void removeWriteEventListener(WriteEventListener writeEventListener) {
        // Null is ignored; removal matches by equals.
        if (writeEventListener != null && mWriteEventListeners.contains(writeEventListener)) {
            mWriteEventListeners.remove(writeEventListener);
        }
    }

    public void addWriteEventListener(WriteEventListener writeEvent) {
        if (writeEvent != null && !mWriteEventListeners.contains(writeEvent)) {
            mWriteEventListeners.add(writeEvent);
        }
    }

    public List<WriteEventListener> getWriteEventListeners() {
        return mWriteEventListeners;
    }

    /**
     * 是否为系统自动消息
     */
    public boolean isSystemMessage(String otherId) {
        return SystemMessageManage.getInstance().isSystemSessionId(otherId);
    }

    /*-- 创建自定义表情 start --*/
    private void createCubeEmojiCollect(final String cubeId) {
        // Reads the locally stored sticker structures through RxSchedulers.io_main() and decides
        // in the subscriber callback, so loginCube does not wait for it. Errors are swallowed, and
        // in that case no collect entry is created.
        CubeEmojiRepository.getInstance()
                .getCubeEmojiStructureLocal()
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<List<CubeEmojiStructure>>(mApplicationContext) {
                    @Override
                    protected void _onNext(List<CubeEmojiStructure> structures) {
                        // The loop does not break early. Trace: categories [0, 2] give true and
                        // nothing is created, while a null or empty list gives false and
                        // createCubeEmoji runs.
                        boolean isEmojiCollect = false;
                        if (structures != null && structures.size() > 0) {
                            for (CubeEmojiStructure emojiStructure : structures) {
                                if (emojiStructure.getCategory() == 2){
                                    isEmojiCollect = true;
                                }
                            }
                        }
                        if (!isEmojiCollect) {
                            createCubeEmoji(cubeId);
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                    }
                    @Override
                    protected void _onCompleted() {
                    }
                });


    }

    private void createCubeEmoji(String cubeId) {

        try {
            // The target path is <filesDir>/sticker/<cubeId>/collect/ic_emoji_collect_setting.png,
            // so each user gets a separate directory.
            File cubeDir = new File(mApplicationContext.getFilesDir() + "/sticker/" + cubeId);
            if (!cubeDir.exists()) {
                cubeDir.mkdirs();
            }

            // ---------- 收藏贴图文件 Start
            File collectDir = new File(cubeDir.getPath() + "/collect");
            if (!collectDir.exists()) {
                collectDir.mkdirs();
            }

            String savePath = collectDir.getPath() + "/ic_emoji_collect_setting.png";

            // try-with-resources closes both streams even when the copy fails. FileOutputStream
            // replaces any file already at savePath.
            try (InputStream inputStream = mApplicationContext.getAssets().open("emoji/ic_emoji_collect_setting.png");
                 FileOutputStream fileOutputStream = new FileOutputStream(savePath)) {
                byte[] buff = new byte[1024];
                int len = 0;
                // read returns -1 at end of stream, and only len bytes are written because the
                // last chunk can be partial; a 2500-byte asset is written as 1024, 1024 and 452
                // bytes.
                while ((len = inputStream.read(buff)) != -1) {
                    fileOutputStream.write(buff, 0, len);
                }
            }

            // Runs only after the copy succeeded, since any IOException jumps to the catch and
            // skips it. On success the sticker types are refreshed through mStickerManager, which
            // init set.
            CubeEmojiRepository.getInstance().saveCollectStructure(collectDir.getPath(), savePath)
                    .compose(RxSchedulers.io_main())
                    .subscribe(new Action1<CubeEmojiStructure>() {
                        @Override
                        public void call(CubeEmojiStructure emojiStructure) {
                            mStickerManager.refreshStickerType(null);
                        }
                    });

        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    /*-- 创建自定义表情 end --*/
}
