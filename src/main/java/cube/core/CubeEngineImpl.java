/*
 * Drives the engine lifecycle. Startup loads preferences, logging and the license, builds every
 * service module, starts the connection and signaling agents and initializes RTC. Shutdown
 * releases those pieces again. Session, config, state, listeners, the license manager and the
 * services live in static fields, so they are shared by all instances and kept across startup
 * cycles. Service getters build a missing module on demand, but throw until startup has finished.
 * When a license manager is loaded or set, refreshAll pushes it into each live module. Database,
 * connection and record callbacks become state changes, which are posted to listeners through
 * UiDispatcher.
 */
package cube.core;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import cube.impl.rtc.RTCService;
import cube.service.CubeConfig;
import cube.service.CubeEngine;
import cube.service.CubeEngineListener;
import cube.service.CubeError;
import cube.service.CubeState;
import cube.service.DeviceInfo;
import cube.service.Session;
import cube.service.Version;
import cube.service.account.AccountService;
import cube.service.account.AccountState;
import cube.service.call.CallService;
import cube.service.conference.ConferenceService;
import cube.service.contact.ContactService;
import cube.service.file.FileManagerService;
import cube.service.group.GroupService;
import cube.service.instruction.InstructionService;
import cube.service.live.LiveChannelService;
import cube.service.media.MediaService;
import cube.service.message.MessageService;
import cube.service.remotedesktop.RemoteDesktopService;
import cube.service.whiteboard.WhiteboardService;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine passes itself as a callback to the modules it creates. AccountManager gets it as
 * license observer, CubeMessageService as state listener and DatabaseFactory as database callback.
 * ConnectionAssistant and SignalingAgent get it as listener, so those modules report back through
 * the override methods below.
 */
public final class CubeEngineImpl extends CubeEngine
        implements LicenseObserver, Callback, ValueListener, ServerStateListener , DatabaseCallback {

    private final static String logTag = "EngineRoot";

    /**
     * Replaced by every constructor call and by every startup, so a Session fetched before startup
     * is not the one used after it.
     */
    private static volatile Session session = null;
    /**
     * Application context taken in startup. It stays null until then, which makes hasPermission
     * return false and getDeviceInfo() return null when nothing is cached.
     */
    private static Context appContext = null;
    /**
     * Starts as a default CubeConfig, so applyConfig and startup have a non-null config even when
     * setCubeConfig is never called. Being static, a config set through one instance is seen by
     * all.
     */
    private static CubeConfig config = new CubeConfig();

    /**
     * License manager handed to every module by refreshAll. It stays null until startup finds a
     * loaded license or setCoreManager is called.
     */
    private static LicenseManager coreManager = null;

    /**
     * Starts at STOP. It changes through changeState, except in shutdown, which writes STOP
     * directly and so posts no onStateChange.
     */
    private static CubeState state = CubeState.STOP;

    /**
     * Read by runnables posted to UiDispatcher and written from the caller's thread.
     * addCubeEngineListener keeps it free of duplicates.
     */
    private static List<CubeEngineListener> listeners = new ArrayList<>();

    /**
     * Each module field is null until its init method runs, and null again after its release
     * method. Getters, refresh methods and onReady all treat null as "module absent".
     */
    private static CallService callService = null;
    private static GroupService groupService = null;
    private static MediaService mediaService = null;
    private static MessageService messageService = null;
    private static ConferenceService conferenceService = null;
    private static WhiteboardService whiteboardService = null;
    private static FileManagerService fileManagerService = null;
    private static LiveChannelService liveChannelService = null;
    private static InstructionService instructionService = null;
    private static AccountService accountService = null;
    private static RemoteDesktopService remoteDesktopService = null;
    private static ContactService contactService = null;

    /**
     * starting is true only while startup is running, and started is true from a successful
     * startup until shutdown. Together they make a repeated startup return false instead of
     * rebuilding modules.
     */
    private boolean started = false;
    private boolean starting = false;
    private volatile boolean active = false;

    /**
     * Held only by the activity callbacks around wakeup and sleep of ConnectionAssistant. It is a
     * different monitor from the one that startup, shutdown and the init, release and refresh
     * methods synchronize on.
     */
    private final Object lock = new Object();

    // 电源管理器
    @SuppressWarnings("unused")
    private PowerManager powerManager = null;

    /**
     * Filled by the first getDeviceInfo call of either overload and never cleared, including by
     * shutdown.
     */
    private DeviceInfo deviceInfo = null;

    /**
     * Every instance replaces the shared static session with a new one.
     */
    public CubeEngineImpl() {
        session = new Session();
    }

    /**
     * Null listeners and listeners already registered are ignored, so each listener is notified at
     * most once per event.
     */
    @Override
    public void addCubeEngineListener(final CubeEngineListener listener) {
        if (null != listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Null is ignored, and removing a listener that was never added changes nothing.
     */
    @Override
    public void removeCubeEngineListener(CubeEngineListener listener) {
        if (null != listener) {
            listeners.remove(listener);
        }
    }

    /**
     * Returns true only when this call performed the start. It returns false when the engine is
     * already started, or when any step throws. On a throw, starting is reset so a later call can
     * retry, and listeners get onFailed with code 0 and the exception message. A retry rebuilds
     * modules cleanly, because initModules releases any that exist first.
     */
    @Override
    public synchronized boolean startup(Context context) {
        if (!this.starting && !this.started) {
            this.starting = true;
            try {
                session = new Session();
                appContext = context.getApplicationContext();

                // Preferences must be initialized before applyConfig, which writes nothing while
                // CubePrefs is not ready.
                CubePrefs.init(context);

                this.applyConfig();

                // Debug logging is on if either the config or the stored preference asks for it.
                // Logs are written to the preference log directory.
                if (this.config.isDebug() || CubePrefs.isDebug()) {
                    String path = CubePrefs.getLogDir();
                    Logger2.open();
                    Logger2.init(appContext, path);
                    Logger2.setTag("CubeEngine");
                    Logger2.setDebug(true);
                } else {
                    Logger2.close();
                    Logger2.setDebug(false);
                }

                Logger2.info(logTag, "CubeEngine#Startup Version:" + Version.getDescription() + "WB:" + Version.WB_V + " CC:"
                        + net.cellcloud.Version.getNumbers());

                FileMessageUtil.init("CubeEngine");

                // The license is loaded before the modules are built. refreshAll runs only after
                // initModules, so every module already exists to receive the loaded license.
                LicenseManager.getInstance().loadLicense(appContext, this.config);
                // 初始化连接改变的广播
                ConnectionChangeReceiver.getInstance().register(appContext);

                // 初始化模块
                this.initModules();

                // With no loaded license, the modules run with a null license manager until
                // setCoreManager delivers one.
                if (LicenseManager.getInstance().isLoaded()) {
                    Logger2.info(logTag, "updateLicense===>:");
                    coreManager = LicenseManager.getInstance();
                    this.refreshAll();
                }

                // Set before onStarted is posted and before START is set, so service getters
                // called from those callbacks pass ensureStarted.
                this.started = true;
                this.starting = false;

                Logger2.info(logTag, "CubeEngine Started");

                // Listeners run on the dispatcher, not inline. onStarted is posted before the
                // onStateChange(START) that changeState posts just after.
                UiDispatcher.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < listeners.size(); ++i) {
                            listeners.get(i).onStarted();
                        }
                    }
                });

                // Lifecycle callbacks are registered last, after the modules and the START state
                // exist, so the first counted activity start already finds ConnectionAssistant
                // created.
                this.changeState(CubeState.START);
                // 注册生命周期回调
                registerLifecycleCallbacks();
            } catch (final Exception e) {
                this.starting = false;

                Logger2.error(logTag,"CubeEngine Started Failed" + e.getMessage());
                UiDispatcher.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < listeners.size(); ++i) {
                            listeners.get(i).onFailed(new CubeError(0, "" + e.getMessage()));
                        }
                    }
                });

                // 没有启动
                return false;
            }

            return true;
        } else {
            // A repeated call posts nothing to listeners; it only logs and returns false.
            Logger2.info(logTag, "already startup");
            // 已启动
            return false;
        }
    }

    /**
     * The connection receiver and lifecycle callbacks are removed before modules are released, so
     * background or activity events cannot reach services that are being torn down. UiDispatcher
     * shutdown drops the callbacks still waiting, so onStopped is posted after it.
     */
    @Override
    public synchronized void shutdown() {
        Logger2.info(logTag, "CubeEngine#Shutdown");

        ConnectionChangeReceiver.getInstance().unregister(appContext);
        unregisterLifecycleCallbacks();
        this.releaseModules();

        this.active = false;
        this.started = false;
        this.starting = false;
        // Written directly rather than through changeState, so no onStateChange(STOP) is posted;
        // listeners learn of the stop from onStopped.
        this.state = CubeState.STOP;

        TaskScheduler.shutdown();
        // 关闭 UI 分发
        UiDispatcher.shutdown();

        // 通知监听器
        UiDispatcher.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < listeners.size(); ++i) {
                    listeners.get(i).onStopped();
                }
            }
        });
    }

    /**
     * Only logs while started. The actual sleep and wakeup of the connection agent is driven by
     * the activity lifecycle callbacks, not by pause or resume.
     */
    @Override
    public void pause() {
        if (this.started) {
            Logger2.info(logTag, "pause()");
        }
    }

    @Override
    public void resume() {
        if (this.started) {
            Logger2.info(logTag, "resume()");
        }
    }

    @Override
    public boolean isStarted() {
        return this.started;
    }

    /**
     * Stored only once startup has initialized CubePrefs; before that the call is dropped. Startup
     * reads this preference, so it decides debug logging at the next startup.
     */
    @Override
    public void setDebug(boolean debug) {
        if (CubePrefs.isReady()) {
            CubePrefs.setDebug(debug);
        }
    }

    /**
     * Builds a new config holding only the app id and key, which discards earlier settings such as
     * server host, codecs or camera. Then it delegates to the other overload. If either value is
     * null or empty, the call is ignored.
     */
    @Override
    public void setCubeConfig(String appId, String appKey) {
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            this.config = new CubeConfig();
            this.config.setAppId(appId);
            this.config.setAppKey(appKey);
            this.setCubeConfig(this.config);
        }
    }

    /**
     * Hands the config to LicenseManager and writes it to preferences. While CubePrefs is not
     * ready the preference copy is skipped, and startup applies the config again.
     */
    @Override
    public void setCubeConfig(CubeConfig config) {
        if (null != config) {
            this.config = config;
            LicenseManager.getInstance().setConfig(config);
            this.applyConfig();
        }
    }

    @Override
    public CubeConfig getCubeConfig() {
        return this.config;
    }

    @Override
    public Session getSession() {
        return session;
    }

    @Override
    public CubeState getCubeEngineState() {
        return this.state;
    }

    /**
     * Goes through changeState, so an unchanged state or a READY without login is dropped. The log
     * still shows the requested state.
     */
    public void setState(CubeState state) {
        this.changeState(state);
        Logger2.info("EngineRoot","setCubeEngineState:" + state);
    }

    /**
     * 应用配置信息。
     */
    private void applyConfig() {
        if (null != this.config && CubePrefs.isReady()) {
            CubePrefs.setTransportProtocol(this.config.getTransportProtocol());
            CubePrefs.setSupportSip(this.config.isSupportSip());
            CubePrefs.setServerHost(this.config.getServerHost());
            CubePrefs.setServerHttpPort(this.config.getServerHttpPort());

            if (null != this.config.getResourceDir()) {
                if (!CubePrefs.setResourcePath(this.config.getResourceDir())) {
                    Logger2.info(logTag, "资源目录设置失败");
                }
            }

            if (null != this.config.getAudioCodec()) {
                CubePrefs.setAudioCodec(this.config.getAudioCodec());
            }
            if (null != this.config.getVideoCodec()) {
                CubePrefs.setVideoCodec(this.config.getVideoCodec());
            }
            if (null != this.config.getLicenseServer()) {
                CubePrefs.setLicenseServer(this.config.getLicenseServer());
            }
            if (this.config.getCameraId() >= 0) {
                CubePrefs.setVideoId(this.config.getCameraId());
            }
        }
    }

    /**
     * 初始化模块。
     */
    private void initModules() {
        this.releaseModules();
        // 先初始化下 Database 工厂
        DatabaseFactory.addCallback(this);

        this.startBackgroundServices();
        this.initAccountService();
        this.initMessageService();
        this.initGroupService();
        this.initWhiteboardService();
        this.initMediaService();
        this.initCallService();
        this.initConferenceService();
        this.initFileManagerService();
        this.initLiveChannelService();
        this.initInstructionService();
        this.initRemoteDesktopService();
        this.initContactService();

        this.initRtc();
    }

    /**
     * 释放各模块。
     */
    private void releaseModules() {
        DatabaseFactory.removeCallback(this);

        // 停止 ConnectionAssistant
        if (ConnectionAssistant.getInstance().isStarted()) {
            ConnectionAssistant.getInstance().stop();
        }

        this.releaseAccountService();
        this.releaseCallService();
        this.releaseContactService();
        this.releaseGroupService();
        this.releaseMediaService();
        this.releaseMessageService();
        this.releaseConferenceService();
        this.releaseFileManagerService();
        this.releaseWhiteboardService();
        this.releaseLiveChannelService();
        this.releaseInstructionService();
        this.releaseRemoteDesktopService();

        this.stopBackgroundServices();

        this.closeRtc();
    }

    /**
     * Each getter builds its module on first use once startup has finished. With a null module
     * before startup or after shutdown, ensureStarted throws a RuntimeException. A module already
     * built is returned without that check. A module built here is not given the license until the
     * next refreshAll or setCoreManager.
     */
    @Override
    public AccountService getAccountService() {
        if(null == accountService){
            this.ensureStarted();
            this.initAccountService();
        }
        return accountService;
    }

    @Override
    public CallService getCallService() {
        if(null == callService){
            this.ensureStarted();
            this.initCallService();
        }
        return callService;
    }

    @Override
    public MessageService getMessageService() {
        if(null == messageService){
            this.ensureStarted();
            this.initMessageService();
        }
        return messageService;
    }

    @Override
    public GroupService getGroupService() {
        if(null == groupService){
            this.ensureStarted();
            this.initGroupService();
        }
        return groupService;
    }

    @Override
    public ConferenceService getConferenceService() {
        if(null == conferenceService){
            this.ensureStarted();
            this.initConferenceService();
        }
        return conferenceService;
    }

    @Override
    public MediaService getMediaService() {
        if(null == mediaService){
            this.ensureStarted();
            this.initMediaService();
        }
        return mediaService;
    }

    @Override
    public WhiteboardService getWhiteboardService() {
        if(null == whiteboardService){
            this.ensureStarted();
            this.initWhiteboardService();
        }
        return whiteboardService;
    }

    @Override
    public LiveChannelService getLiveChannelService() {
        if(null == liveChannelService){
            this.ensureStarted();
            this.initLiveChannelService();
        }
        return liveChannelService;
    }

    @Override
    public InstructionService getInstructionService() {
        if(null == instructionService){
            this.ensureStarted();
            this.initInstructionService();
        }
        return instructionService;
    }

    @Override
    public RemoteDesktopService getRemoteDesktopService() {
        if(null == remoteDesktopService){
            this.ensureStarted();
            this.initRemoteDesktopService();
        }
        return remoteDesktopService;
    }

    @Override
    public FileManagerService getFileManagerService() {
        if(null == fileManagerService){
            this.ensureStarted();
            this.initFileManagerService();
        }
        return fileManagerService;
    }

    @Override
    public ContactService getContactService() {
        if(null == contactService){
            this.ensureStarted();
            this.initContactService();
        }
        return this.contactService;
    }

    /**
     * started is false both before the first startup and after shutdown, so both cases throw.
     */
    private void ensureStarted() {
        if (!this.started) {
            throw new RuntimeException("CubeEngine is not startup");
        }
    }

    /**
     * Returns null before startup when nothing is cached. The cube id comes from the session, or
     * else from the first stored credential.
     */
    @Override
    public DeviceInfo getDeviceInfo() {
        if (this.deviceInfo == null && getContext() != null) {
            this.deviceInfo = FileMessageUtil.getDeviceInfo(getContext());
            this.deviceInfo.setCubeId(session.getCubeId() != null ? session.getCubeId() :
                    CubePrefs.getCredentials()[0]);
        }
        return this.deviceInfo;
    }

    /**
     * Uses the caller's context, so it works before startup. Whichever overload runs first fills
     * the shared cache, and the other then returns it unchanged.
     */
    @Override
    public DeviceInfo getDeviceInfo(Context context) {
        if (this.deviceInfo == null) {
            this.deviceInfo = FileMessageUtil.getDeviceInfo(context);
            this.deviceInfo.setCubeId(session.getCubeId() != null ? session.getCubeId() :
                    CubePrefs.getCredentials()[0]);
        }
        return this.deviceInfo;
    }

    /**
     * Tests FLAG_DEBUGGABLE on the application info; any exception while reading it yields false.
     */
    private static boolean isAppDebuggable(Context context) {
        boolean debuggable = false;
        try
        {
            ApplicationInfo appInfo = context.getApplicationInfo();
            debuggable = (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        catch (Exception e) {
        }
        return debuggable;
    }

    @Override
    public Context getContext() {
        return appContext;
    }

    @Override
    public String getLocation() {
        return CubePrefs.getLocation();
    }

    /**
     * Each agent is started only when it is not running. The engine adds itself as listener only
     * in that same branch, so repeated calls add no duplicate listeners.
     */
    private synchronized void startBackgroundServices() {
        if (!ConnectionAssistant.getInstance().isStarted()) {
            ConnectionAssistant.getInstance().start(appContext);
            ConnectionAssistant.getInstance().addContactListener(this);
        }

        if (!SignalingAgent.getInstance().isStarted()) {
            SignalingAgent.getInstance().start(appContext);
            SignalingAgent.getInstance().addAgentListener(this);
        }
    }

    /**
     * Like every init method here, a no-op while its module exists, so calls from initModules and
     * from the getters never build two. These methods share the engine monitor with startup and
     * shutdown.
     */
    private synchronized void initAccountService() {
        if (null == this.accountService) {
            this.accountService = new AccountManager(appContext);
            ((AccountManager) this.accountService).registerListeners();
            ((AccountManager) this.accountService).setLicenseObserver(this);
        }
    }

    /**
     * Runs on every initModules with no existence check, unlike the module inits.
     */
    private synchronized void initRtc() {
        RTCService.getInstance().init(appContext.getApplicationContext());
    }

    /**
     * The file transfer manager listener is registered once for each message service created,
     * right after the service starts.
     */
    private synchronized void initMessageService() {
        if (null == this.messageService) {
            this.messageService = new CubeMessageService(appContext);
            ((CubeMessageService) this.messageService).start();
            ((CubeMessageService) this.messageService).setStateListener(this);

            NucleusFileTransferManager.getInstance().registerListener();
        }
    }

    private synchronized void initGroupService() {
        if (null == this.groupService) {
            this.groupService = new GroupServiceImpl(appContext,null);
            ((GroupServiceImpl) this.groupService).register();
        }
    }

    private synchronized void initMediaService() {
        if (null == this.mediaService) {
            this.mediaService = new MediaServiceImpl(appContext);
            ((MediaServiceImpl) this.mediaService).register();
        }
    }

    /**
     * Adds the HTTP file transfer manager and the connection assistant as call listeners;
     * releaseCallService removes the same two.
     */
    private synchronized void initCallService() {
        if (null == this.callService) {
            this.callService = new CallSessionManager(appContext);
            ((CallSessionManager) this.callService).register();
            this.callService.addCallListener(HttpFileTransferManager.getInstance());
            this.callService.addCallListener(ConnectionAssistant.getInstance());
        }
    }

    /**
     * Starts the signaling agent with the same guard as startBackgroundServices, so a conference
     * service built lazily still has a running agent without starting it twice.
     */
    private synchronized void initConferenceService() {
        if (!SignalingAgent.getInstance().isStarted()) {
            SignalingAgent.getInstance().start(appContext);
            SignalingAgent.getInstance().addAgentListener(this);
        }

        if (null == this.conferenceService) {
            this.conferenceService = new ConferenceServiceImpl(appContext);
            ((ConferenceServiceImpl) this.conferenceService).start();
        }
    }

    private synchronized void initContactService() {
        if(null == this.contactService) {
            this.contactService = new ContactServiceImpl(appContext);
            ((ContactServiceImpl) this.contactService).register();
        }
    }

    private synchronized void initWhiteboardService() {
        if(null == this.whiteboardService) {
            this.whiteboardService = new WhiteboardServiceImpl(appContext);
            ((WhiteboardServiceImpl) this.whiteboardService).register();
        }
    }

    /**
     * The cube id is loaded right after the file manager is created.
     */
    private synchronized void initFileManagerService() {
        if (null == fileManagerService) {
            fileManagerService = new FileManager(appContext,null);
            ((FileManager)fileManagerService).loadCubeId();
        }
    }

    private synchronized void initLiveChannelService() {
        if (null == this.liveChannelService) {
            this.liveChannelService = new LiveChannelServiceImpl(appContext);
            ((LiveChannelServiceImpl) this.liveChannelService).start();
        }
    }

    private synchronized void initInstructionService() {
        if (null == this.instructionService) {
            this.instructionService = new InstructionServiceImpl(appContext,null);
            ((InstructionServiceImpl) this.instructionService).start();
        }
    }

    private synchronized void initRemoteDesktopService() {
        if (null == this.remoteDesktopService) {
            this.remoteDesktopService = new RemoteDesktopServiceImpl(appContext);
            ((RemoteDesktopServiceImpl) this.remoteDesktopService).start();
        }
    }

    /**
     * Each refresh method passes whatever coreManager holds into one live module, and skips the
     * module if it has not been built.
     */
    private synchronized void refreshAccountService() {
        if (null != accountService) {
            ((AccountManager) accountService).setLicense(coreManager);
        }
    }

    /**
     * The HTTP file transfer server address is updated only when a message service exists.
     */
    private synchronized void refreshMessageService() {
        if (null != messageService) {

            HttpFileTransfer.updateServerAddress(coreManager);
            ((CubeMessageService) messageService).applyConfig(coreManager);

        }
    }

    private synchronized void refreshGroupService() {
        if (null != this.groupService) {
            ((GroupServiceImpl)this.groupService).setDelegate(coreManager);
        }
    }

    private synchronized void refreshMediaService() {
        if (null != mediaService) {
            ((MediaServiceImpl) mediaService).setMediaCallback(coreManager);
        }
    }

    private synchronized void refreshCallService() {
        if (null != callService) {
            ((CallSessionManager) callService).setIceProvider(coreManager);
        }
    }

    private synchronized void refreshConferenceService() {
        if (null != conferenceService) {
            ((ConferenceServiceImpl) conferenceService).updateBaseUrl(coreManager);
        }
    }

    private synchronized void refreshWhiteboardService() {
        if (null != this.whiteboardService) {
            ((WhiteboardServiceImpl)this.whiteboardService).setConfig(coreManager);
        }
    }

    private synchronized void refreshFileManagerService() {
        if (null != fileManagerService) {
            ((FileManager)fileManagerService).setConfig(coreManager);
        }
    }

    private synchronized void refreshLiveChannelService() {
        if (null != liveChannelService) {
            ((LiveChannelServiceImpl) liveChannelService).setSession(coreManager);
        }
    }

    private synchronized void refreshInstructionService() {
        if (null != this.instructionService) {
            ((InstructionServiceImpl)this.instructionService).setSession(coreManager);
        }
    }

    private synchronized void refreshRemoteDesktopService() {
        if (null != remoteDesktopService) {
            ((RemoteDesktopServiceImpl)this.remoteDesktopService).setSession(coreManager);
        }
    }

    private synchronized void refreshContactService() {
        if (null != this.contactService) {
            ((ContactServiceImpl)this.contactService).updateServer(coreManager);
        }
    }

    /**
     * The engine removes itself as signaling listener before the agent stops, pairing with the add
     * made when the agent was started.
     */
    private synchronized void stopBackgroundServices() {
        if (ConnectionAssistant.getInstance().isStarted()) {
            ConnectionAssistant.getInstance().stop();
        }

        if (SignalingAgent.getInstance().isStarted()) {
            SignalingAgent.getInstance().removeAgentListener(this);
            SignalingAgent.getInstance().stop();
        }
    }

    /**
     * Each release method stops or unregisters its module, detaches the engine where it was
     * registered, and nulls the field so the next init or getter builds a fresh module.
     */
    private synchronized void releaseAccountService() {
        if (null != accountService) {
            ((AccountManager) accountService).unregisterListeners();
            ((AccountManager) accountService).setLicenseObserver(null);
            accountService = null;
        }
    }

    private synchronized void releaseMessageService() {
        if (null != messageService) {
            ((CubeMessageService) messageService).stop();
            ((CubeMessageService) messageService).setStateListener(null);
            messageService = null;
        }
    }

    private synchronized void releaseGroupService() {
        if (null != groupService) {
            ((GroupServiceImpl) groupService).unregister();

            groupService = null;
        }
    }

    private synchronized void releaseMediaService() {
        if (null != this.mediaService) {
            ((MediaServiceImpl) mediaService).unregister();

            mediaService = null;
        }
    }

    /**
     * Removes the same two call listeners that initCallService added.
     */
    private synchronized void releaseCallService() {
        if (null != callService) {
            ((CallSessionManager) callService).unregister();
            this.callService.removeCallListener(HttpFileTransferManager.getInstance());
            this.callService.removeCallListener(ConnectionAssistant.getInstance());

            callService = null;
        }
    }

    private synchronized void releaseContactService() {
        if(null != this.contactService) {
            ((ContactServiceImpl) this.contactService).unregister();
            this.contactService = null;
        }
    }

    private synchronized void releaseConferenceService() {
        if (null != conferenceService) {
            ((ConferenceServiceImpl) conferenceService).shutdown();

            conferenceService = null;
        }
    }

    private synchronized void releaseWhiteboardService() {
        if(null != this.whiteboardService) {
            ((WhiteboardServiceImpl) this.whiteboardService).unregister();
            this.whiteboardService = null;
        }
    }

    private synchronized void releaseFileManagerService() {
        if (null != fileManagerService) {
            ((FileManager)fileManagerService).reset();
            fileManagerService = null;
        }
    }

    private synchronized void releaseLiveChannelService() {
        if (null != liveChannelService) {
            ((LiveChannelServiceImpl) liveChannelService).release();

            liveChannelService = null;
        }
    }

    private synchronized void releaseInstructionService() {
        if (null != instructionService) {
            ((InstructionServiceImpl) instructionService).stop();

            instructionService = null;
        }
    }

    private synchronized void releaseRemoteDesktopService() {
        if (null != remoteDesktopService) {
            ((RemoteDesktopServiceImpl) remoteDesktopService).stop();

            remoteDesktopService = null;
        }
    }

    /**
     * Closes RTC on the UI thread: at once when called there, as startup and shutdown are, so the
     * close is neither dropped by shutdown's UiDispatcher.shutdown nor left to land on a call
     * opened after the next startup; posted otherwise.
     */
    private synchronized void closeRtc() {
        UiDispatcher.runOnUi(new Runnable() {
            @Override
            public void run() {
                RTCService.getInstance().close();
            }
        });
    }

    /**
     * 刷新所有模块
     */
    public void refreshAll(){
        ConnectionAssistant.getInstance().applyConfig(coreManager);
        this.refreshMessageService();
        this.refreshAccountService();
        this.refreshGroupService();
        this.refreshMediaService();
        this.refreshCallService();
        this.refreshConferenceService();
        this.refreshWhiteboardService();
        this.refreshFileManagerService();
        this.refreshLiveChannelService();
        this.refreshInstructionService();
        this.refreshRemoteDesktopService();
        this.refreshContactService();
    }

    /**
     * Only the message, whiteboard and file manager modules receive the database. A module built
     * after this call does not get it from here.
     */
    @Override
    public void onReady(Database database) {
        if (null != messageService) {
            ((CubeMessageService) messageService).setDatabase(database);
        }
        if (null != this.whiteboardService) {
            ((WhiteboardServiceImpl) this.whiteboardService).setDatabase(database);
        }
        if (null != fileManagerService) {
            ((FileManager) fileManagerService).setDatabase(database);
        }
    }

    /**
     * Writes the static field, so the license is shared by all instances, then pushes it into
     * every live module.
     */
    @Override
    public void setCoreManager(LicenseManager coreManager) {
        this.coreManager = coreManager;
        this.refreshAll();
    }

    /**
     * PULLING maps to BUSY and READY maps to READY; any other record state leaves the engine state
     * unchanged. READY is dropped by changeState unless the account has logged in.
     */
    @Override
    public void onComplete(RecordState newState) {
        if (newState == RecordState.PULLING) {
            this.changeState(CubeState.BUSY);
            Logger2.info(logTag,"onStateChange1:" + newState);
        } else if (newState == RecordState.READY) {
            this.changeState(CubeState.READY);
        }
    }

    @Override
    public void onContacted(String name, String tag) {
        Logger2.info(logTag, "onNucleusConnected:" + name + " tag:" + tag);
    }

    /**
     * Reacts only when the quitted list contains "CubeMaster". The account state is reset to None
     * first, so a later READY is ignored until login succeeds again. The engine then goes to START
     * when the network is available, or PAUSE when it is not.
     */
    @Override
    public void onQuitted(List<String> nuclei, String tag) {
        if (nuclei.contains("CubeMaster")) {
            Logger2.info(logTag, "onNucleusConnected:CubeMaster tag:" + tag);
            CubeEngine.getInstance().getSession().setAccountState(AccountState.None);
            if (NetworkUtils.isNetworkAvailable(appContext)) {
                this.changeState(CubeState.START);
            } else {
                this.changeState(CubeState.PAUSE);
            }
        }
    }

    /**
     * No-op when the state is unchanged. READY is dropped with no notification unless the
     * session's account state is LoginSucceed, so the engine keeps its previous state. The posted
     * runnable reports newState, the state set by this call.
     */
    public void changeState(final CubeState newState) {
        // Example: state BUSY, account None, newState READY; the call returns with state still
        // BUSY and no callback. The same call after LoginSucceed sets READY and posts
        // onStateChange(READY).
        if(this.state != newState) {
            Logger2.info(logTag, "changeState:" + newState + " = " + CubeEngine.getInstance().getSession().getAccountState());
            if (newState == CubeState.READY &&
                    !(CubeEngine.getInstance().getSession().getAccountState() == AccountState.LoginSucceed)) {
                return;
            }

            this.state = newState;
            UiDispatcher.post(new Runnable() {
                @Override
                public void run() {

                    for (int i = 0; i < listeners.size(); ++i) {
                        listeners.get(i).onStateChange(newState);
                    }
                }
            });
        }
    }

    /**
     * Value 2 turns asynchronous candidates on and leaves ICE enabled. Value 1 turns them off and
     * disables ICE. Any other value leaves the RTC settings as they are.
     */
    @Override
    public void onValueChanged(int newValue) {
        if (newValue == 2) {
            RTCService.getInstance().setAsyncCandidate(true);
            RTCService.getInstance().setIceDisabled(false);
        } else if (newValue == 1) {
            RTCService.getInstance().setAsyncCandidate(false);
            RTCService.getInstance().setIceDisabled(true);
        }
    }

    /**
     * Returns false before startup, because there is no context to check against. On API 23 and
     * above the answer comes from ContextCompat's runtime grant check.
     */
    public boolean hasPermission(String permission){
        if(null == appContext){
            return false;
        }
        // Android 6.0以下默认所有最新权限
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(appContext,
                    permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts started activities. Going from 0 to 1 wakes the connection assistant, and going from
     * 1 to 0 puts it to sleep, both only while started. Example: A starts (count 1, wakeup), B
     * starts (2), A stops (1), B stops (0, sleep).
     */
    Application.ActivityLifecycleCallbacks lifecycleCallbacks = new  Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityCount++;
            if (activityCount - 1 == 0 && started) {
                // Wakeup and sleep both hold lock, so a start and a stop on different threads
                // cannot interleave their notifications.
                synchronized (lock) {
                    Logger2.info(logTag, "CubeEngine#Resume NetworkStatus:" + NetworkUtils.isNetworkAvailable(appContext));
                    // 内部状态广播
                    ConnectionChangeReceiver.getInstance().notifyState(3);
                    // 启动监听
                    ConnectionAssistant.getInstance().wakeup();
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityCount--;
            if (activityCount == 0 && started) {
                synchronized (lock) {
                    Logger2.info(logTag, "CubeEngine#Pause");
                    // 内部状态广播
                    ConnectionChangeReceiver.getInstance().notifyState(7);
                    // 停止监听
                    ConnectionAssistant.getInstance().sleep();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * Picks the Application with the same context-type branches as registerLifecycleCallbacks, so
     * the callbacks are removed from the object they were added to.
     */
    private void unregisterLifecycleCallbacks() {
        if (null != lifecycleCallbacks && null != appContext) {
            if (appContext instanceof Activity) {
                ((Activity) appContext).getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            } else if(appContext instanceof Service) {
                ((Service) appContext).getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            } else {
                ((Application) appContext).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        }
    }

    /**
     * Changed only by the lifecycle callbacks; neither startup nor shutdown resets it.
     */
    private int activityCount = 0;
    /**
     * Called only at the end of a successful startup, after appContext has been set from
     * getApplicationContext.
     */
    private void registerLifecycleCallbacks() {
        if (null != lifecycleCallbacks) {
            if (appContext instanceof Activity) {
                ((Activity) appContext).getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
            } else if(appContext instanceof Service) {
                ((Service) appContext).getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
            } else {
                ((Application) appContext).registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        }
    }
}
