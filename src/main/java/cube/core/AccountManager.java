/*
 * Runs the account login and logout cycle against the "CubeMaster" talk service and tracks which
 * devices of the account are online. login stores the token and calls loginInternal, which arms a
 * 16 s timeout and then does one of four things: fails at once, starts a license check, connects
 * to the server while leaving a retry Runnable behind, or sends a "login" action. Server replies
 * reach dialogue, which routes each action name to a process method; processLoginAck cancels the
 * timer, saves session data, notifies listeners and schedules a delayed sync. onContacted and
 * onSucceed run the pending retry Runnables, or fall back to autoLogin when there are none. Most
 * listener notifications are posted to the UI thread through UiDispatcher.
 */
package cube.core;

import android.content.Context;
import android.text.TextUtils;

import cube.service.CubeCallback;
import cube.service.CubeEngine;
import cube.service.CubeError;
import cube.service.CubeErrorCode;
import cube.service.CubeState;
import cube.service.DeviceInfo;
import cube.service.Version;
import cube.service.account.AccountListener;
import cube.service.account.AccountService;
import cube.service.account.AccountState;
import cube.service.account.DeviceListener;

import java.util.ArrayList;
import java.util.List;

import net.cellcloud.talk.Primitive;
import net.cellcloud.talk.TalkListener;
import net.cellcloud.talk.TalkService;
import net.cellcloud.talk.TalkServiceFailure;
import net.cellcloud.talk.dialect.ActionDialect;
import net.cellcloud.talk.dialect.Dialect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance plays four roles: it receives talk dialogues, server connect and quit events, and
 * license results, and it serves the public account API. None of these events arrive until
 * registerListeners has been called.
 */
public class AccountManager implements OperationCallback
        , ServerStateListener
        , AccountService
        , TalkListener {

    private static final String serviceTag = "AccountService";

    /**
     * cubeId, password and displayName hold the credentials of the current or last attempt. The
     * retry Runnables read them back through AccountManager.this at run time rather than capturing
     * them, so a retry always uses the newest values. clearSession nulls cubeId and password but
     * leaves displayName.
     */
    private String cubeId = null;
    private String password = null;
    private String displayName = null;
    /**
     * Set only after a query-device talk succeeds. processQueryOnlineDeviceAck uses it as the
     * owner name when the reply's device object has no "name".
     */
    private String queryCubeId = null;
    private LicenseManager license = null;
    private Context context = null;
    private String token = null;
    /**
     * True when the login came from autoLogin or after licenseTask has run. processLoginAck then
     * skips onLogin callbacks, but device callbacks still fire. It is volatile because the
     * UI-thread runnable reads it while other threads write it.
     */
    private volatile boolean alwaysOnline = false;
    /**
     * Upper bound for a whole attempt, including any license fetch or reconnect; when it passes,
     * LoginTimeoutTask reports RegisterTimeout.
     */
    private long loginTimeoutMs = 16000L;
    /**
     * Floor for the delay before a pushed license is applied: a smaller "wait" from the server is
     * raised to this value.
     */
    private static long licenseTimeoutMs = 6000L;
    /**
     * Non-null means a retry is pending. The field is set once per attempt, cleared when the task
     * runs or when the timeout fires, and while set it stops loginInternal from starting a second
     * connectServer or checkLicenseUpdate.
     */
    private volatile Runnable reLoginTask = null;
    private volatile Runnable licenseRetryTask = null;
    /**
     * Each query kind holds one pending callback. A new query replaces the stored one, and the
     * reply or failure handler nulls it after one delivery.
     */
    private CubeCallback<List<DeviceInfo>> queryDevicesCallback = null;
    private CubeCallback<DeviceInfo> queryDeviceCallback = null;

    private ArrayList<DeviceListener> deviceListeners = new ArrayList<DeviceListener>();
    private ArrayList<AccountListener> accountListeners = new ArrayList<AccountListener>();

    /**
     * Latest presence snapshot. processLogin swaps in a new list, while processLoginAck and
     * processLogout clear and refill the existing list, which is the same object listeners were
     * handed earlier.
     */
    private DeviceInfo fromDevice = null;
    private List<DeviceInfo> onlineDevices = new ArrayList<DeviceInfo>();
    private LicenseObserver licenseObserver = null;

    /**
     * Non-null means a login attempt is in flight. loginInternal returns at once while it is set,
     * and cancelLoginTimer is the only place that clears it.
     */
    private LoginTimeoutTask loginTimer = null;
    /**
     * Holds the pending delayed license update from processLicense; while it is set, further
     * license pushes are ignored.
     */
    private Runnable licenseTask = null;

    /**
     * A successful login ack schedules syncTask this many ms later; while the task is pending,
     * later acks do not add a second one.
     */
    private static long syncDelayMs = 1000L;
    private Runnable syncTask = null;

    /**
     * The context is kept for network checks, cache cleaning, starting the connection assistant
     * and building device info.
     */
    public AccountManager(Context ctx) {
        this.context = ctx;
        Logger2.info(serviceTag, "AccountService:new");
    }


    public void setLicense(LicenseManager l) {
        this.license = l;
    }

    /**
     * Call once before login so that replies reach dialogue, license results reach onSucceed or
     * onFailed, and connect events reach onContacted. unregisterListeners removes the same three
     * registrations.
     */
    public void registerListeners() {
        ConnectionAssistant.getInstance().addTalkListener(this);
        LicenseManager.getInstance().addListener(this);
        ConnectionAssistant.getInstance().addContactListener(this);
    }

    public void unregisterListeners() {
        ConnectionAssistant.getInstance().removeTalkListener(this);
        LicenseManager.getInstance().removeListener(this);
        ConnectionAssistant.getInstance().removeContactListener(this);
    }

    @Override
    public void addAccountListener(AccountListener l) {
        // Null and duplicate listeners are ignored, so each listener is notified at most once per
        // event.
        if (null != l && !this.accountListeners.contains(l)) {
            this.accountListeners.add(l);
        }
    }

    @Override
    public void removeAccountListener(AccountListener l) {
        if (null != l) {
            this.accountListeners.remove(l);
        }
    }

    @Override
    public void addDeviceListener(DeviceListener l) {
        // Same rule as for account listeners: nulls and duplicates are dropped.
        if (null != l && !this.deviceListeners.contains(l)) {
            this.deviceListeners.add(l);
        }
    }

    @Override
    public void removeDeviceListener(DeviceListener l) {
        if (null != l) {
            this.deviceListeners.remove(l);
        }
    }

    /**
     * 设置许可证更新监听器。
     */
    public void setLicenseObserver(LicenseObserver l) {
        // There is one observer slot; onSucceed uses it when a license load succeeds, and setting
        // null turns notification off.
        this.licenseObserver = l;
    }

    @Override
    public void register(String name, String password, String displayName, String contact) {
        // Only logs an error; no account is created and no listener is called.
        Logger2.error(serviceTag, "go to sdk-portal.example get user account");
    }

    @Override
    public void login(String cubeId, String password, String cubeToken, String displayName) {

        // A non-empty token is kept and written to prefs. An empty or null one still overwrites
        // the prefs value, and the login action later sends a "token" field only when the prefs
        // value is non-empty.
        if (!TextUtils.isEmpty(cubeToken)) {
            this.token = cubeToken;
            CubePrefs.setLicenseToken(cubeToken);
        } else {
            this.token = null;
            CubePrefs.setLicenseToken(cubeToken);
            Logger2.error(serviceTag, "cubeToken is null，go sdk-portal.example get the cubeToken for test");
        }

        // Calls made while the session already shows LoginProgress are dropped; loginInternal also
        // has its own loginTimer guard.
        if (CubeEngine.getInstance().getSession().getAccountState() != AccountState.LoginProgress) {
            this.loginInternal(cubeId, password, displayName, false);
        }
    }

    /**
     * The boolean becomes alwaysOnline. The checks run in this order: timer guard, empty
     * credentials, network, license needs update, license expired, server not ready, then send.
     * Failure branches cancel the timer; waiting branches leave it armed so the timeout still
     * bounds the attempt. Being synchronized keeps concurrent retries from arming two timers.
     */
    private synchronized void loginInternal(final String cubeId, final String password, final String displayName, boolean login) {
        Logger2.info(serviceTag, "account login1:" + cubeId);

        // While an attempt is in flight, any second call is dropped. The retry Runnables cancel
        // the timer before re-entering so their own call gets past this check.
        if (null != loginTimer) {
            return;
        }
        // 设置为开始状态
        ((CubeEngineImpl) CubeEngine.getInstance()).setState(CubeState.START);

        // The timer is armed before any validation, so every early failure path below has to
        // cancel it again or a stale RegisterTimeout would follow.
        this.loginTimer = new LoginTimeoutTask();
        TaskScheduler.postDelayed(this.loginTimer, loginTimeoutMs);
        Logger2.info(serviceTag, "account login:" + cubeId);

        // Null or empty id or password fails at once with InvalidAccount; nothing is stored and no
        // network work starts.
        if (null == cubeId || cubeId.length() == 0 || null == password || password.length() == 0) {
            // 通知回调
            UiDispatcher.runOnUi(new Runnable() {
                @Override
                public void run() {
                    CubeEngine.getInstance().getSession().setAccountState(AccountState.LoginFailed);
                    for (int i = 0; i < accountListeners.size(); ++i) {
                        accountListeners.get(i).onAccountFailed(new CubeError(CubeErrorCode.InvalidAccount.getCode(), "InvalidAccount null"));
                    }
                }
            });

            // 释放计时器
            this.cancelLoginTimer();

            return;
        }

        this.alwaysOnline = login;
        this.cubeId = cubeId;
        this.password = password;
        // An empty display name falls back to the id: for example, ("u100", "pw", "") stores
        // displayName "u100".
        this.displayName = (null == displayName || displayName.length() == 0) ? cubeId : displayName;
        CubeEngine.getInstance().getSession().setCubeId(cubeId);
        CubeEngine.getInstance().getSession().setDisplayName(this.displayName);

        // 保存当前用户信息
        CubePrefs.saveLogin(cubeId, this.password, this.displayName);

        // 判断是否 db 名发生改变
        if (CubePrefs.isDbNameChanged(cubeId)) {
            // When the stored db name differs from cubeId, the new name is recorded and the cache
            // is wiped before anything else runs under the new account.
            CubePrefs.setDbName(cubeId);
            CacheCleaner.clean(this.context);
        }

        // With no network the attempt fails with NetworkNotReachable after the credentials have
        // already been saved, so autoLogin can reuse them later.
        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            // 网络不可达
            UiDispatcher.runOnUi(new Runnable() {
                @Override
                public void run() {
                    CubeEngine.getInstance().getSession().setAccountState(AccountState.LoginFailed);
                    for (int i = 0; i < accountListeners.size(); ++i) {
                        accountListeners.get(i).onAccountFailed(new CubeError(CubeErrorCode.NetworkNotReachable.getCode(), "NetworkNotReachable"));
                    }
                }
            });

            // 释放计时器
            this.cancelLoginTimer();
        } else {
            // 设置为登录中
            CubeEngine.getInstance().getSession().setAccountState(AccountState.LoginProgress);

            // 判断是否需要拉取 License
            if (LicenseManager.getInstance().needsUpdate()) {
                // Only the first attempt creates the retry and starts the license check. onSucceed
                // later posts licenseRetryTask to run loginInternal again, while onFailed or the
                // timeout clears it.
                if (null == this.licenseRetryTask) {
                    // 创建重试逻辑
                    this.licenseRetryTask = new Runnable() {
                        @Override
                        public void run() {
                            // The Runnable cancels the timer and clears itself before re-entering.
                            // Without this, the loginTimer guard would drop the retry and a later
                            // license success would post a stale task.
                            cancelLoginTimer();

                            licenseRetryTask = null;

                            // 重新执行登录
                            loginInternal(AccountManager.this.cubeId
                                    , AccountManager.this.password
                                    , AccountManager.this.displayName, false);
                        }
                    };

                    // 开始检测许可证
                    LicenseManager.getInstance().checkLicenseUpdate(CubePrefs.getLicenseToken());
                }
            } else if (LicenseManager.getInstance().isLoaded() && LicenseManager.getInstance().isCertificateExpired()) {
                // License 超过有效期
                Logger2.info(serviceTag, "LicenseOutDate");
                // A license that is loaded but expired ends the attempt with LicenseOutDate; no
                // connection is tried.
                UiDispatcher.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        CubeEngine.getInstance().getSession().setAccountState(AccountState.LoginFailed);
                        for (int i = 0; i < accountListeners.size(); ++i) {
                            accountListeners.get(i).onAccountFailed(new CubeError(CubeErrorCode.LicenseOutDate.getCode(), "LicenseOutDate"));
                        }
                    }
                });

                // 释放计时器
                this.cancelLoginTimer();

            } else if (!ConnectionAssistant.getInstance().isServerReady()) {
                // 连接到 Cube 服务器
                if (null == this.reLoginTask) {
                    // onContacted posts this task once CubeMaster connects, which replays the
                    // login with the stored credentials.
                    this.reLoginTask = new Runnable() {
                        @Override
                        public void run() {
                            cancelLoginTimer();
                            reLoginTask = null;
                            loginInternal(AccountManager.this.cubeId
                                    , AccountManager.this.password
                                    , AccountManager.this.displayName, false);
                        }
                    };

                    // The assistant is started on first use, and then connectServer is asked for
                    // the CubeMaster link the retry waits on.
                    if (!ConnectionAssistant.getInstance().isStarted()) {
                        ConnectionAssistant.getInstance().start(this.context);
                    }

                    ConnectionAssistant.getInstance().connectServer();
                }
            } else {
                // The login action is sent only while CubeMaster is called. A JSONException is
                // logged and whatever fields were already put are still sent.
                if (TalkService.getInstance().isCalled("CubeMaster")) {
                    // 构造指令
                    ActionDialect action = new ActionDialect();
                    action.setAction("login");
                    JSONObject param = new JSONObject();
                    try {
                        param.put("name", this.cubeId);
                        if (!TextUtils.isEmpty(CubePrefs.getLicenseToken())) {
                            param.put("token", CubePrefs.getLicenseToken());
                        }
                        param.put("password", this.password);
                        param.put("displayName", this.displayName);
                        param.put("version", Version.getDescription());
                        param.put("nettype", NetworkUtils.getNetworkInfo(this.context).type);
                        param.put("device", CubeEngine.getInstance().getDeviceInfo(this.context).toJSON());

                    } catch (JSONException e) {
                        Logger2.info(serviceTag, "register:" + e.getMessage());
                    }
                    action.appendParam("param", param);

                    // On a successful send the method returns with the timer still armed;
                    // processLoginAck cancels it when the ack arrives.
                    boolean ret = TalkService.getInstance().talk("CubeMaster", action);
                    if (ret) {
                        Logger2.info(serviceTag, "login:" + ret);
                        return;
                    }
                }

                // When the send fails or CubeMaster is not called, a reconnect is requested. No
                // reLoginTask is set here, so the eventual onContacted goes through autoLogin
                // instead.
                ConnectionAssistant.getInstance().connectServer();
                Logger2.info(serviceTag, "login talk fail.");
            }

        }
    }

    @Override
    public void logout() {
        // The active call or conference is ended first, so it does not outlive the session.
        endActiveCall();

        if (TalkService.getInstance().isCalled("CubeMaster")) {
            // After clearSession, or in a fresh process, cubeId is null, so the name comes from
            // the first element of the stored credentials.
            if (null == this.cubeId) {
                String[] credentials = CubePrefs.getCredentials();
                this.cubeId = credentials[0];
            }

            // 构造指令
            ActionDialect action = new ActionDialect();
            action.setAction("logout");
            JSONObject param = new JSONObject();
            try {
                param.put("name", this.cubeId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            action.appendParam("param", param);

            TalkService.getInstance().talk("CubeMaster", action);
        }

        // State goes to None and the engine to PAUSE before clearSession, so listeners called
        // afterwards see a logged-out session.
        CubeEngine.getInstance().getSession().setAccountState(AccountState.None);
        // 切换状态
        ((CubeEngineImpl) CubeEngine.getInstance()).setState(CubeState.PAUSE);

        // clearSession resets the connection and cancels all scheduled tasks after the logout
        // action has been handed to talk.
        this.clearSession();

        UiDispatcher.runOnUi(new Runnable() {
            @Override
            public void run() {
                // Listeners are notified on the UI thread after all cleanup has been done.
                for (int i = 0; i < accountListeners.size(); ++i) {
                    accountListeners.get(i).onLogout(CubeEngine.getInstance().getSession());
                }
            }
        });
    }

    /**
     * 清除会话信息。
     */
    private void clearSession() {
        // Clears the credentials and the stored login, resets the license update timestamp to 0,
        // clears the license server, cancels the login timer, resets the network connection and
        // cancels every task queued on TaskScheduler. The reLoginTask, licenseRetryTask,
        // licenseTask and syncTask fields are not cleared here.
        this.cubeId = null;
        this.password = null;
        // 清空登录信息
        CubePrefs.clearLogin();
        // 重置 License 更新时间戳
        CubePrefs.setLicenseUpdateTime(0L);
        // 清空 License 服务器地址
        CubePrefs.clearLicenseServer();
        // 释放计时器
        this.cancelLoginTimer();
        // 重置网络连接
        ConnectionAssistant.getInstance().resetConnection();
        // 取消计划
        TaskScheduler.cancelAll();
    }

    /**
     * 上报位置信息。
     */
    private void reportLocation(final String ip) {

        Logger2.info(serviceTag, "ip:" + ip);
        // Nothing is reported unless CubeMaster is called; the lookup and send run off the calling
        // thread on TaskScheduler.
        if (TalkService.getInstance().isCalled("CubeMaster")) {

            TaskScheduler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 读取本地缓存的位置信息
                        IpInfo location = new IpInfo(CubePrefs.getLocation());
                        // A fresh lookup happens when checkAndSaveIp reports a change or the
                        // cached location is not valid; otherwise the cached value is sent without
                        // any HTTP call.
                        boolean diff = CubePrefs.checkAndSaveIp(ip);
                        if (diff || !location.isValid()) {

                            location = new IpInfo(fetchIpInfo(ip));
                            Logger2.info(serviceTag, "location2:" + location.toJson());
                            // A valid lookup replaces the cache; an invalid one falls back to
                            // whatever was cached before.
                            if (location.isValid()) {
                                CubePrefs.setLocation(location.toJson().toString());
                            } else {
                                location = new IpInfo(CubePrefs.getLocation());
                            }

                        }

                        if (location != null) {
                            // The action carries the cubeId field as read when the task runs, not
                            // when reportLocation was called.
                            ActionDialect action = new ActionDialect();
                            action.setAction("location");

                            JSONObject param = new JSONObject();
                            param.put("name", cubeId);
                            param.put("location", location.toJson());
                            action.appendParam("param", param);

                            // 发送位置信息
                            TalkService.getInstance().talk("CubeMaster", action);
                        }
                    } catch (JSONException e) {
                        Logger2.info(serviceTag, "L:" + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * 拉取 IP 信息。
     */
    private String fetchIpInfo(String ip) {
        try {

            // Builds the lookup URL from the stored server host plus the raw ip. A null response
            // or any exception yields "{}", so IpInfo always receives parseable JSON.
            String url = "http://" + CubePrefs.getServerHost() + "/service/getIpInfo2.php?ip=" + ip;

            HttpRequest request = new HttpRequest(url);
            HttpResponse response = HttpHelper.get(request);
            if (null == response) {
                return "{}";
            }

            return response.getBody();
        } catch (Exception e) {
            Logger2.info(serviceTag, "location error：" + e.toString());
        }

        return "{}";
    }

    /**
     * 查询在线状态
     */
    @Override
    public void queryOnlineDevice(String cubeId, CubeCallback<List<DeviceInfo>> callback) {
        // With CubeMaster not called, or a null id, the method returns silently and the callback
        // is never invoked.
        if (TalkService.getInstance().isCalled("CubeMaster")) {

            if (null == cubeId) {
                return;
            }

            // The callback is stored before sending and replaces any pending one, so only the
            // newest query is answered.
            this.queryDevicesCallback = callback;
            Logger2.info(serviceTag, "queryOnlineDevice==>cubeId:" + cubeId);
            ActionDialect action = new ActionDialect();
            JSONObject param = new JSONObject();
            try {
                param.put("name", cubeId);
                param.put("token", "QUERY_TOKEN_PLACEHOLDER");
            } catch (JSONException e) {
                Logger2.error(serviceTag, "queryOnlineDevice:" + e.getMessage());
            }
            action.setAction("query-device");
            action.appendParam("param", param);
            boolean ret = TalkService.getInstance().talk("CubeMaster", action);

            // A failed send is reported on the UI thread as NetworkNotReachable, and the slot is
            // cleared so the reply handler cannot fire it twice.
            if (!ret) {
                UiDispatcher.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (null != queryDevicesCallback) {
                            queryDevicesCallback.onFailed(new CubeError(CubeErrorCode.NetworkNotReachable.getCode(), "NetworkNotReachable"));
                            queryDevicesCallback = null;
                        }
                    }
                });
            } else {
                // Recorded only on a successful send, as the fallback owner name for the reply.
                this.queryCubeId = cubeId;
            }

        }
    }

    @Override
    public void queryOnlineDeviceById(String deviceId, CubeCallback<DeviceInfo> callback) {
        // Same rules as queryOnlineDevice: no connection or a null id returns silently, and the
        // callback slot is single and overwritten.
        if (TalkService.getInstance().isCalled("CubeMaster")) {
            if (null == deviceId) {
                return;
            }

            this.queryDeviceCallback = callback;
            Logger2.info(serviceTag, "queryOnlineDeviceById==>deviceId:" + deviceId);
            ActionDialect action = new ActionDialect();
            JSONObject param = new JSONObject();
            try {
                param.put("deviceId", deviceId);
                param.put("token", "QUERY_TOKEN_PLACEHOLDER");
            } catch (JSONException e) {
                Logger2.error(serviceTag, "queryOnlineDeviceById:" + e.getMessage());
            }
            action.setAction("query-device-by-id");
            action.appendParam("param", param);
            boolean ret = TalkService.getInstance().talk("CubeMaster", action);
            // On a failed send the callback gets NetworkNotReachable on the UI thread and its slot
            // is cleared.
            if (!ret) {
                UiDispatcher.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (null != queryDeviceCallback) {
                            queryDeviceCallback.onFailed(new CubeError(CubeErrorCode.NetworkNotReachable.getCode(), "NetworkNotReachable"));
                            queryDeviceCallback = null;
                        }
                    }
                });
            }
        }
    }

    /**
     * 作为监听器的实现。
     */
    @Override
    public void dialogue(String identifier, Primitive primitive) {
        // Only CubeMaster dialogues are handled. sleep-ack and wakeup-ack sit in a separate chain
        // from the other names, but each action name matches at most one branch overall.
        if (identifier.equals("CubeMaster")) {
            Logger2.info(serviceTag, "Account:");
            if (primitive.isDialectal()) {
                Dialect dialect = primitive.getDialect();
                if (dialect instanceof ActionDialect) {
                    ActionDialect action = (ActionDialect) dialect;
                    String a = action.getAction();
                    Logger2.info(serviceTag, "Account:" + a);

                    if (a.equals("sleep-ack")) {
                        this.processSleepAck(action);
                    } else if (a.equals("wakeup-ack")) {
                        this.processWakeupAck(action);
                    }

                    if (a.equals("login")) {
                        this.processLogin(action);
                    } else if (a.equals("login-ack")) {
                        this.processLoginAck(action);
                    } else if (a.equals("logout")) {
                        this.processLogout(action);
                    } else if (a.equals("logout-ack")) {
                        this.processLogoutAck(action);
                    } else if (a.equals("location-ack")) {
                        this.processLocationAck(action);
                    } else if (a.equals("query-device-ack")) {
                        this.processQueryOnlineDeviceAck(action);
                    } else if (a.equals("query-device-by-id-ack")) {
                        this.processQueryOnlineDeviceByIdAck(action);
                    } else if (a.equals("license")) {
                        this.processLicense(action);
                    } else if (a.equals("chb")) {
                        this.processChb(action);
                    }
                }
            }
        }
    }

    /**
     * The Talk connection callbacks do nothing here; server reachability is handled through
     * onContacted and onQuitted instead.
     */
    @Override
    public void contacted(String identifier, String tag) {
    }

    @Override
    public void quitted(String identifier, String tag) {
    }

    @Override
    public void failed(String identifier, TalkServiceFailure failure) {
    }

    @Override
    public void talked(String identifier, Primitive primitive) {
    }

    /**
     * 解析 sleep-ack 指令
     */
    private void processSleepAck(ActionDialect action) {
        try {
            // The sleep state is only logged, with no effect on session or listeners.
            JSONObject state = action.getParamAsJSON("state");
            Logger2.info(serviceTag, "processSleepAck:" + state.toString());
        } catch (JSONException e) {
            Logger2.error(serviceTag, "processSleepAck:" + e.getMessage());
        }
    }

    /**
     * 解析 wakeup-ack 指令
     */
    private void processWakeupAck(ActionDialect action) {
        try {
            // The wakeup state is only logged, with no effect on session or listeners.
            JSONObject state = action.getParamAsJSON("state");
            Logger2.info(serviceTag, "processWakeupAck:" + state.toString());
        } catch (JSONException e) {
            Logger2.error(serviceTag, "processWakeupAck:" + e.getMessage());
        }
    }

    /**
     * 解析 login 指令。
     */
    private void processLogin(ActionDialect action) {
        try {
            // A "login" push updates presence only when data.device has both fromDevice and
            // onlineDevices. Every DeviceInfo is stamped with device.name, or with the session
            // cubeId when the name is missing.
            JSONObject data = action.getParamAsJSON("data");
            if (null != data) {
                Logger2.info(serviceTag, "data" + data);
                JSONObject device = null;

                if (data.has("device")) {
                    device = data.getJSONObject("device");
                }

                if (null != device) {
                    if (device.has("fromDevice") && device.has("onlineDevices")) {
                        String name;
                        if (device.has("name")) {
                            name = device.getString("name");
                        } else {
                            name = CubeEngine.getInstance().getSession().getCubeId();
                        }
                        this.fromDevice = new DeviceInfo(device.getJSONObject("fromDevice"));
                        if (this.fromDevice != null) {
                            this.fromDevice.setCubeId(name);
                        }
                        // A fresh list is created, so a list already given to listeners is not
                        // changed under them.
                        this.onlineDevices = new ArrayList<DeviceInfo>();
                        JSONArray devices = device.getJSONArray("onlineDevices");
                        for (int i = 0; i < devices.length(); i++) {
                            DeviceInfo ddd = new DeviceInfo(devices.getJSONObject(i));
                            ddd.setCubeId(name);
                            this.onlineDevices.add(ddd);
                        }

                        // The runnable reads fromDevice and onlineDevices when it runs on the UI
                        // thread, so a later update that lands first is what listeners see.
                        UiDispatcher.runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                if (deviceListeners.size() > 0) {
                                    for (int i = 0; i < deviceListeners.size(); i++) {
                                        deviceListeners.get(i).onDeviceOnline(fromDevice, onlineDevices);
                                    }
                                }
                            }
                        });
                    }
                }
                Logger2.info(serviceTag, "processLogin device:" + device);
            }
        } catch (JSONException e) {
            Logger2.error(serviceTag, "processLogin:" + e.getMessage());
        }
    }

    /**
     * 解析 login-ack 指令。
     */
    private void processLoginAck(ActionDialect action) {
        try {
            // The timer is cancelled before parsing, so once any ack arrives the timeout cannot
            // fire, whatever the outcome.
            this.cancelLoginTimer();

            JSONObject state = action.getParamAsJSON("state");
            String note = state.has("desc") ? state.getString("desc") : "";
            // A state holding a "data" key yields code 0 and takes the failure branch. Otherwise
            // "code" must exist; a missing code throws into the catch below, which only logs.
            int stateCode = state.has("data") ? 0 : state.getInt("code");

            JSONObject data = action.getParamAsJSON("data");

            // Success needs code 200 and a data param. For example, state {"code":200} with data
            // present goes on; {"code":403,"desc":"d"} reports CubeError(403, "d").
            if (stateCode == 200 && null != data) {
                // 登录成功
                String version = data.getString("version");
                String token = data.getString("token");
                long timestamp = data.getLong("timestamp");

                JSONObject device = data.getJSONObject("device");
                CubeEngine.getInstance().getSession().setAccountState(AccountState.LoginSucceed);
                String name = "";
                if (device != null && device.has("fromDevice") && device.has("onlineDevices")) {
                    // The shared list is cleared and refilled in place, and fromDevice is
                    // replaced, only when both presence keys are present.
                    this.onlineDevices.clear();

                    if (device.has("name")) {
                        name = device.getString("name");
                    } else {
                        name = CubeEngine.getInstance().getSession().getCubeId();
                    }
                    this.fromDevice = new DeviceInfo(device.getJSONObject("fromDevice"));
                    if (this.fromDevice != null) {
                        this.fromDevice.setCubeId(name);
                    }

                    JSONArray devices = device.getJSONArray("onlineDevices");
                    for (int i = 0; i < devices.length(); i++) {
                        DeviceInfo ddd = new DeviceInfo(devices.getJSONObject(i));
                        ddd.setCubeId(name);
                        this.onlineDevices.add(ddd);
                    }
                }

                // tag, ICEServers and FSServer are optional; each is stored only when present.
                if (data.has("tag")) {
                    Logger2.info(serviceTag, "fldy:" + data.getString("tag"));
                    CubePrefs.setTag(data.getString("tag"));
                }

                // 提取 ICE 信息
                String ice = data.has("ICEServers") ? data.getString("ICEServers") : null;
                if (null != ice) {
                    CubePrefs.setIceServers(ice);
                }

                // 设置 Token
                CubePrefs.setToken(token);
                // 更新上次登录时间
                CubePrefs.setLastLoginTimestamp(timestamp);

                // 保存当前用户信息
                CubePrefs.saveLogin(this.cubeId, this.password, this.displayName);

                ((CubeEngineImpl) CubeEngine.getInstance()).setState(CubeState.READY);

                // 向监听器通知
                UiDispatcher.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // onLogin is skipped when alwaysOnline is set, which happens for
                        // auto-logins and post-license re-logins. Device listeners hear
                        // onDeviceOnline only when fromDevice is set and the list is non-empty.
                        if (accountListeners.size() > 0 && !alwaysOnline) {
                            for (int i = 0; i < accountListeners.size(); ++i) {
                                accountListeners.get(i).onLogin(CubeEngine.getInstance().getSession());
                            }
                        }

                        Logger2.info(serviceTag, "loginDevice:" + fromDevice + " deviceListeners:" + deviceListeners.size() + " onlineDevices:" + onlineDevices.size());
                        if (null != fromDevice && onlineDevices.size() > 0) {
                            if (deviceListeners.size() > 0) {
                                for (int i = 0; i < deviceListeners.size(); i++) {
                                    deviceListeners.get(i).onDeviceOnline(fromDevice, onlineDevices);
                                }
                            }
                        }
                    }
                });

                // When the ack carries the client's ip, a location report runs asynchronously.
                if (data.has("ip")) {
                    String ip = data.getString("ip");
                    reportLocation(ip);
                }

                // FSServer is a JSON string. Prefix defaults to "6666" and TlsPort to 5061 when
                // absent, and Host is required before anything is stored or registered.
                if (data.has("FSServer")) {
                    String server = data.getString("FSServer");

                    JSONObject fs = new JSONObject(data.getString("FSServer"));
                    String ipServer = null;
                    String prefix = "6666";

                    if (fs.has("Host")) {
                        ipServer = fs.getString("Host");
                    }

                    if (fs.has("Prefix")) {
                        prefix = fs.getString("Prefix");
                    }
                    Logger2.info(serviceTag, "login:FS:" + ipServer + " prefix:" + prefix);
                    int port = 5061;
                    if (fs.has("TlsPort")) {
                        port = fs.getInt("TlsPort");
                    }
                    if (!TextUtils.isEmpty(ipServer)) {
                        final String host = ipServer;
                        final int port2 = port;
                        // Runs on TaskScheduler: the SIP worker is restarted on host and port only
                        // when isDifferentAccount says so, then registers cubeId as read at run
                        // time.
                        TaskScheduler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (SignalingAgent.getInstance().getSipWorker().isDifferentAccount(host, cubeId)) {
                                    SignalingAgent.getInstance().getSipWorker().restart(host, port2);
                                }
                                SignalingAgent.getInstance().getSipWorker().register(cubeId, "SIP_PASSWORD_PLACEHOLDER");
                            }
                        });
                        CubePrefs.setPrefix(prefix);
                        CubePrefs.setFsServer(server);
                    } else {
                        Logger2.error(serviceTag, "sip===>:" + fs);
                    }
                } else {
                    // An ack without FSServer clears both stored values, so a previous account's
                    // server is not kept.
                    CubePrefs.setPrefix(null);
                    CubePrefs.setFsServer(null);
                }
                // Calls, failed messages and sync are handled one second after each successful
                // ack, not inline.
                this.scheduleSync();

                Logger2.info(serviceTag, "stateCode:" + stateCode + " = " + version + " device:" + device);

            } else {
                // 清空 User 信息
                CubePrefs.clearLogin();
                // On failure the stored login and session identity are wiped, so autoLogin will
                // not retry these credentials.
                CubeEngine.getInstance().getSession().setCubeId(null);
                CubeEngine.getInstance().getSession().setDisplayName(null);
                CubeEngine.getInstance().getSession().setAccountState(AccountState.LoginFailed);

                // The CubeError carries the server's code and desc; desc defaults to "" when
                // absent.
                final CubeError error = new CubeError(stateCode, note);
                //切换主线程通知
                UiDispatcher.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        CubeEngine.getInstance().getSession().setAccountState(AccountState.LoginFailed);
                        for (int i = 0; i < accountListeners.size(); ++i) {
                            accountListeners.get(i).onAccountFailed(error);
                        }
                    }
                });

                ((CubeEngineImpl) CubeEngine.getInstance()).setState(CubeState.PAUSE);

                Logger2.error(serviceTag, "login failed, code: " + stateCode + "desc: " + state);
            }
        } catch (JSONException e) {
            Logger2.error(serviceTag, "processLoginAck:" + e.getMessage());
        }
    }

    /**
     * 解析 logout 指令。
     */
    private void processLogout(ActionDialect action) {
        // A "logout" push mirrors processLogin with onDeviceOffline. Here getJSONObject("device")
        // is required, so data without a device throws into the catch.
        try {
            JSONObject data = action.getParamAsJSON("data");
            if (null != data) {
                Logger2.info(serviceTag, data.toString());
                JSONObject device = data.getJSONObject("device");
                String name = "";
                if (null != device && device.has("fromDevice") && device.has("onlineDevices")) {
                    if (device.has("name")) {
                        name = device.getString("name");
                    } else {
                        name = CubeEngine.getInstance().getSession().getCubeId();
                    }
                    // The shared list is cleared and refilled; the logged-out device goes into a
                    // local variable, not fromDevice.
                    this.onlineDevices.clear();
                    final DeviceInfo device1 = new DeviceInfo(device.getJSONObject("fromDevice"));
                    if (device1 != null) {
                        device1.setCubeId(name);
                    }
                    JSONArray devices = device.getJSONArray("onlineDevices");
                    for (int i = 0; i < devices.length(); i++) {
                        DeviceInfo ddd = new DeviceInfo(devices.getJSONObject(i));
                        ddd.setCubeId(name);
                        this.onlineDevices.add(ddd);
                    }
                    UiDispatcher.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            // Listeners hear onDeviceOffline only while at least one device stays
                            // online.
                            if (null != device1 && onlineDevices.size() > 0) {
                                if (deviceListeners.size() > 0) {
                                    for (int i = 0; i < deviceListeners.size(); i++) {
                                        deviceListeners.get(i).onDeviceOffline(device1, onlineDevices);
                                    }
                                }
                            }
                        }
                    });
                }
                Logger2.info(serviceTag, "processLogout device:" + device);
            }
        } catch (
                JSONException e
                )

        {
            Logger2.error(serviceTag, "processLogout:" + e.getMessage());
        }

    }

    /**
     * 解析 logout-ack 指令。
     */
    private void processLogoutAck(ActionDialect action) {
        try {
            JSONObject state = action.getParamAsJSON("state");
            Logger2.info(serviceTag, "processLogoutAck:" + state.toString());
        } catch (JSONException e) {
            Logger2.error(serviceTag, "processLogoutAck:" + e.getMessage());
        }

    }

    /**
     * 解析 location-ack 指令。
     */
    private void processLocationAck(ActionDialect action) {
        try {
            JSONObject state = action.getParamAsJSON("state");
            Logger2.info(serviceTag, "processLocationAck:" + state.toString());

        } catch (JSONException e) {
            Logger2.error(serviceTag, "processLocationAck:" + e.getMessage());
        }

    }

    /**
     * 解析 query-device-ack 指令。
     */
    private void processQueryOnlineDeviceAck(ActionDialect action) {
        try {
            JSONObject state = action.getParamAsJSON("state");
            // A null state or one without "code" yields 0, which takes the failure branch.
            int stateCode = state != null && state.has("code") ? state.getInt("code") : 0;
            JSONObject data = action.getParamAsJSON("data");
            if (stateCode == 200) {
                Logger2.info(serviceTag, data.toString());
                if (null != data) {
                    JSONObject device = data.getJSONObject("device");
                    // The owner name comes from the reply, or from queryCubeId when the device has
                    // no "name".
                    String name = device.has("name") ? device.getString("name") : queryCubeId;
                    if (device != null && device.has("onlineDevices")) {
                        JSONArray devices = device.getJSONArray("onlineDevices");
                        if (devices != null) {
                            final List<DeviceInfo> devics = new ArrayList<DeviceInfo>();
                            for (int i = 0; i < devices.length(); i++) {
                                final DeviceInfo ddd = new DeviceInfo(devices.getJSONObject(i));
                                ddd.setCubeId(name);
                                devics.add(ddd);
                            }
                            if (null != queryDevicesCallback) {
                                UiDispatcher.runOnUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The callback is checked again on the UI thread because a
                                        // newer query or failure may have replaced or cleared the
                                        // slot in between.
                                        if (null != queryDevicesCallback) {
                                            queryDevicesCallback.onSucceed(devics);
                                            queryDevicesCallback = null;
                                        }
                                    }
                                });
                            }
                        }
                    }
                }

            } else {
                UiDispatcher.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (null != queryDevicesCallback) {
                            // A non-200 reply reports code 0 and clears the slot; the log line
                            // then needs state to be non-null.
                            queryDevicesCallback.onFailed(new CubeError(0, "QueryOnlineDevice error"));
                            queryDevicesCallback = null;
                        }
                    }
                });
                Logger2.info(serviceTag, "processQueryOnlineDeviceAck:" + state.toString() + " " + action.getParamNames().toString());
            }

        } catch (JSONException e) {
            Logger2.error(serviceTag, "processQueryOnlineDeviceAck:" + e.getMessage());
        }
    }

    /**
     * 解析 query-device-by-id-ack 指令。
     */
    private void processQueryOnlineDeviceByIdAck(ActionDialect action) {
        try {
            JSONObject state = action.getParamAsJSON("state");
            int stateCode = state != null && state.has("code") ? state.getInt("code") : 0;
            JSONObject data = action.getParamAsJSON("data");
            // Same status rule as the list query: only 200 succeeds, and a missing code counts as
            // 0.
            if (stateCode == 200) {
                Logger2.info(serviceTag, data.toString());
                if (null != data) {
                    JSONObject device = data.getJSONObject("device");
                    // The whole device object becomes one DeviceInfo, with no owner name stamped
                    // on it.
                    final DeviceInfo d = new DeviceInfo(device);
                    UiDispatcher.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            if (null != queryDeviceCallback) {
                                queryDeviceCallback.onSucceed(d);
                                queryDeviceCallback = null;
                            }
                        }
                    });
                }
            } else {
                // Failure reports code 0 on the UI thread and clears the slot.
                UiDispatcher.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (null != queryDeviceCallback) {
                            queryDeviceCallback.onFailed(new CubeError(0, "processQueryOnlineDeviceByIdAck error"));
                            queryDeviceCallback = null;
                        }
                    }
                });
                Logger2.info(serviceTag, "processQueryOnlineDeviceByIdAck:" + state.toString() + " " + action.getParamNames().toString());
            }

        } catch (JSONException e) {
            Logger2.error(serviceTag, "processQueryOnlineDeviceByIdAck:" + e.getMessage());
        }
    }

    /**
     * 解析 license 指令。
     */
    private void processLicense(ActionDialect action) {
        Logger2.info(serviceTag, "processLicense distribution:" + action.getParamNames());
        // Pushes without a data param are only logged. A "server" value replaces the stored
        // license server at once, even when an update is already pending.
        if (action.existParam("data")) {
            try {
                JSONObject data = action.getParamAsJSON("data");
                if (data.has("server")) {
                    Logger2.info(serviceTag, "updateServer" + data.getString("server"));
                    CubePrefs.setLicenseServer(data.getString("server"));
                }

                // wait stays 0 when absent, and license stays null when absent, which makes the
                // task fetch by token instead.
                long wait = 0;
                String license = null;
                if (data.has("wait")) {
                    Logger2.info(serviceTag, "processLicense wait:" + action.getParamNames());
                    wait = data.getLong("wait");
                }
                if (data.has("license")) {
                    license = data.getString("license");
                }

                // While a task is pending, later pushes are ignored, license text included; the
                // active call is ended right away, not when the task runs.
                if (null == this.licenseTask) {
                    // 挂断当前通话
                    endActiveCall();

                    final String licenseText = license;
                    this.licenseTask = new Runnable() {
                        @Override
                        public void run() {
                            // The task clears its slot and sets alwaysOnline, so the re-login that
                            // follows a license success does not raise onLogin.
                            licenseTask = null;
                            alwaysOnline = true;
                            if (null != licenseText) {
                                Logger2.info(serviceTag, "processLicense update:" + licenseText);
                                LicenseManager.getInstance().updateLicense(licenseText);
                            } else {
                                LicenseManager.getInstance().checkLicenseUpdate(CubePrefs.getLicenseToken());
                            }
                        }
                    };

                    // The delay is max(wait, 6000) ms: wait 2000 gives 6000, and wait 10000 gives
                    // 10000.
                    TaskScheduler.postDelayed(this.licenseTask, (wait < licenseTimeoutMs) ? licenseTimeoutMs : wait);
                }

            } catch (JSONException e) {
                Logger2.error(serviceTag, "" + e.getMessage());
            }
        }
    }

    /**
     * 解析 chb 指令
     */
    private void processChb(ActionDialect action) {
        Logger2.info(serviceTag, "processCHB:" + action.getParamNames());
        // Heartbeat reply: chb-ack with code 200 is sent while connected, and a failed send asks
        // for a reconnect.
        if (TalkService.getInstance().isCalled("CubeMaster")) {
            ActionDialect ack = new ActionDialect();
            ack.setAction("chb-ack");
            JSONObject json = new JSONObject();
            try {
                json.put("code", 200);
                json.put("desc", "im online");
            } catch (JSONException e) {
                Logger2.info(serviceTag, "chb:" + e.getMessage());
            }
            ack.appendParam("state", json);
            boolean ret = TalkService.getInstance().talk("CubeMaster", ack);
            if (!ret) {
                ConnectionAssistant.getInstance().connectServer();
            }
        }
    }

    /**
     * 作为 ServerStateListener 接口的实现。
     */
    @Override
    public void onContacted(String server, String serverTag) {
        // When CubeMaster connects, a pending reLoginTask replays the interrupted attempt;
        // otherwise autoLogin decides whether to log in.
        if (null != server && server.equals("CubeMaster")) {
            Logger2.info(serviceTag, "onNucleusConnected:" + server + " tag:" + serverTag);

            if (null != this.reLoginTask) {
                TaskScheduler.post(this.reLoginTask);
            } else {
                this.autoLogin();
            }
        }
    }

    @Override
    public void onQuitted(List<String> servers, String code) {
        if (null != servers && servers.contains("CubeMaster")) {
            Logger2.info(serviceTag, "onNucleusDisConnected:");
            // A CubeMaster disconnect only sets the state to None; the timer, retries and
            // credentials are left in place.
            CubeEngine.getInstance().getSession().setAccountState(AccountState.None);
        }
    }

    /**
     * 作为 OperationCallback 接口的实现。
     */
    @Override
    public void onSucceed(LicenseManager license) {
        // The observer is told first, then the pending licenseRetryTask is posted, or autoLogin
        // runs when no attempt was waiting.
        Logger2.info(serviceTag, "onLicenseUpdated:");
        if (null != this.licenseObserver && null != license) {
            this.licenseObserver.onLicenseUpdated(license);
        }

        if (null != this.licenseRetryTask) {
            TaskScheduler.post(this.licenseRetryTask);
        } else {
            this.autoLogin();
        }
    }

    @Override
    public void onFailed(final CubeError error) {
        // The retry is dropped and LoginFailed is set, and listeners are called on the calling
        // thread, not through UiDispatcher. loginTimer is not cancelled here, so the timeout task
        // still runs later.
        this.licenseRetryTask = null;
        Logger2.error(serviceTag, "onLicenseFailed:" + error.code + " " + error.desc);

        // 通知回调
        CubeEngine.getInstance().getSession().setAccountState(AccountState.LoginFailed);
        for (int i = 0; i < this.accountListeners.size(); ++i) {
            this.accountListeners.get(i).onAccountFailed(error);
        }

    }

    /**
     * 释放登录计时器。
     */
    private void cancelLoginTimer() {
        // Idempotent: calling it with no timer does nothing, and afterwards loginInternal may
        // start a new attempt.
        if (null != this.loginTimer) {
            Logger2.info(serviceTag, "releaseLoginTimer");
            TaskScheduler.cancel(this.loginTimer);
            this.loginTimer = null;
        }
    }

    /**
     * 自动执行登录指令。
     */
    public void autoLogin() {
        Logger2.info(serviceTag, "autoLogin:" + CubeEngine.getInstance().getCubeConfig().isAlwaysOnline());
        // Runs only when the config enables always-online and prefs record a login. In-memory
        // credentials win, else stored credentials [id, password, name] are used, and the call is
        // skipped when a login is in progress or either value is empty.
        if (CubeEngine.getInstance().getCubeConfig().isAlwaysOnline() && CubePrefs.isLoggedIn()) {
            Logger2.info(serviceTag, "autoLogin==>NetworkStatus:" + NetworkUtils.isNetworkAvailable(this.context));
            String cubeId = "";
            String password = "";
            String displayName = "";
            if (!TextUtils.isEmpty(this.cubeId) && !TextUtils.isEmpty(this.password)) {
                cubeId = this.cubeId;
                password = this.password;
                displayName = this.displayName;
            } else {
                String[] credentials = CubePrefs.getCredentials();
                cubeId = credentials[0];
                password = credentials[1];
                displayName = credentials[2];
            }
            if (CubeEngine.getInstance().getSession().getAccountState() == AccountState.LoginProgress) {
                Logger2.info(serviceTag, "account login1:" + "LoginProgress");
            } else {
                if (!TextUtils.isEmpty(cubeId) && !TextUtils.isEmpty(password))
                    this.loginInternal(cubeId, password, displayName, true);
            }
        }
    }

    /**
     * 重新连接正在通话的呼叫会话。
     */
    private void reinviteCalls() {
        // try-reinvite and try-reinvite-conference are sent separately, each only while
        // CubeSignaling is called.
        if (TalkService.getInstance().isCalled("CubeSignaling")) {
            Logger2.info(serviceTag, "check call");

            ActionDialect action = new ActionDialect();
            action.setAction("try-reinvite");
            TalkService.getInstance().talk("CubeSignaling", action);
        }

        if (TalkService.getInstance().isCalled("CubeSignaling")) {
            Logger2.info(serviceTag, "check conference");

            ActionDialect action = new ActionDialect();
            action.setAction("try-reinvite-conference");
            TalkService.getInstance().talk("CubeSignaling", action);
        }
    }

    private void scheduleSync() {
        // At most one sync is queued. When it runs it does its work only if the engine is started,
        // a login is stored and both CubeMaster and CubeSignaling are called: reinvite, resend
        // failed messages, fetch offline ones, then sync if configured.
        if (null == this.syncTask) {
            syncTask = new Runnable() {
                @Override
                public void run() {
                    syncTask = null;

                    if (CubeEngine.getInstance().isStarted() && CubePrefs.isLoggedIn()
                            && TalkService.getInstance().isCalled("CubeMaster")
                            && TalkService.getInstance().isCalled("CubeSignaling")) {

                        reinviteCalls();

                        // 重发发送失败的消息
                        ((CubeMessageService) CubeEngine.getInstance().getMessageService()).resendFailedMessages();

                        // 收回离线消息
                        ((CubeMessageService) CubeEngine.getInstance().getMessageService()).receiptOfflineMessages();

                        // 自动同步数据
                        Logger2.info(serviceTag, "isAutoSyncMsg:" + CubeEngine.getInstance().getCubeConfig().isAutoSyncMsg());
                        if (CubeEngine.getInstance().getCubeConfig().isAutoSyncMsg()) {
                            CubeEngine.getInstance().getMessageService().syncMessages();
                        }
                    }
                }
            };
            TaskScheduler.postDelayed(this.syncTask, syncDelayMs);
        }

    }

    /**
     * 结束当前通话。
     */
    private void endActiveCall() {
        Logger2.info(serviceTag, "beforeLogoutDo...");
        // 取消所有的通话
        if (CubeEngine.getInstance().getSession() != null && CubeEngine.getInstance().getSession().isCalling()) {
            if (CubeEngine.getInstance().getSession().isConference()) {
                // 退出会议
                CubeEngine.getInstance().getConferenceService().quit(ConferenceSession.getInstance().getConferenceId());
            } else {
                // 挂断通话
                CubeEngine.getInstance().getCallService().terminateCall();
            }

            CubeEngine.getInstance().getSession().updateCalling(false);
        }
    }

    /**
     * 登录定时器。
     */
    class LoginTimeoutTask implements Runnable {

        /**
         * Only AccountManager creates it, once per attempt in loginInternal.
         */
        private LoginTimeoutTask() {
        }

        @Override
        public void run() {
            // Both retry fields are cleared, so a late connect or license success falls back to
            // autoLogin. The state becomes LoginFailed, listeners get RegisterTimeout on the UI
            // thread if any exist, and the engine returns to START.
            Logger2.error(serviceTag, "Login timeout");
            reLoginTask = null;
            licenseRetryTask = null;
            cancelLoginTimer();

            CubeEngine.getInstance().getSession().setAccountState(AccountState.LoginFailed);

            if (accountListeners.size() > 0) {
                //切换主线程通知
                UiDispatcher.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        Logger2.error(serviceTag, "onLoginFailed:" + CubeErrorCode.RegisterTimeout);
                        for (int i = 0; i < accountListeners.size(); ++i) {
                            accountListeners.get(i).onAccountFailed(new CubeError(CubeErrorCode.RegisterTimeout.getCode(), "RegisterTimeout"));
                        }
                    }
                });

            }

            // 重置引擎状态
            ((CubeEngineImpl) CubeEngine.getInstance()).setState(CubeState.START);
        }
    }
}
