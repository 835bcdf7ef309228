/*
 * Runs SIP signaling through a SIP core class loaded by reflection, and tracks its start,
 * credentials and call state. start and restart prepare TLS certificates. createCore then builds
 * the core on TCP port 5060, or on 5061 with TLS when both certificate paths are known, and marks
 * the worker registered once startCore returns 0. register stores credentials and either registers
 * at once or defers the call in pendingRegister until createCore has started the core.
 * SipSignalingListener, built with this worker, is handed to the core; onLoginStateChanged and
 * onSignalingError raise events, and onConnectionChange recreates or restarts the core after
 * network changes.
 */
package cube.core;

import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.TextUtils;

import cube.impl.signaling.SignalingWorker;
import cube.impl.signaling.sip.CubeSipCore;
import cube.impl.signaling.sip.SipRegistrationListener;
import cube.service.CubeEngine;
import cube.service.CubeError;
import cube.service.CubeErrorCode;
import cube.service.account.AccountState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

/**
 * 支持直接通过 SIP Stack 进行信令交互的 Worker 。
 */
public final class SipWorker implements SignalingWorker {

    private final static String LOG_TAG = "SIPWorker";

    /**
     * The asset archive is copied under this name into the files directory; it must unpack to
     * cert/ssl.key and cert/ssl.crt for TLS to be chosen.
     */
    private static String CERT_ZIP_NAME = "cert.zip";
    private static String CERT_ASSET_PATH = "cert";
    private static String CERT_DIR_NAME = "cert";
    private static String KEY_FILE_NAME = "ssl.key";
    private static String CERT_FILE_NAME = "ssl.crt";

    /**
     * Pause between destroying an old core and creating a new one during restart.
     */
    private final static int RESTART_DELAY_MS = 2000;

    /**
     * Set by start and restart, cleared by stop; onConnectionChange does nothing while it is
     * false.
     */
    private boolean started = false;

    private String serverHost = null;
    private int serverPort = 0;

    private String userName = null;
    private String password = null;

    private CubeSipCore sipCore = null;
    private SipSignalingListener sipEvents = null;
    /**
     * Set when startCore returns 0, not on login success; isWorking reports it and sendInvite,
     * sendAnswer and sendTerminate require it.
     */
    private boolean registered = false;

    /**
     * Volatile so writes from other threads are seen; while true, register, unregister and
     * sendInvite refuse, and sendTerminate, stop and a transport error clear it.
     */
    protected volatile boolean calling = false;

    protected SignalingListener signalingListener = null;

    /**
     * Local address from the last createCore; onConnectionChange compares it with the current one
     * to decide on a restart.
     */
    private String localIp = null;

    private SipRegistrationListener registrationListener = null;

    /**
     * Deferred registration run by createCore once the core starts; it reads userName and password
     * when it runs, so the latest credentials are used.
     */
    private Runnable pendingRegister = null;
    private Object lock = new Object();

    private Context context = null;


    public SipWorker(String address, int port) {
        this.serverHost = address;
        this.serverPort = port;

        this.sipEvents = new SipSignalingListener(this);
    }

    /**
     * 设置信令监听器。
     *
     * @param listener 信令事件监听器。
     */
    public void setSignalingListener(SignalingListener listener) {
        this.signalingListener = listener;
    }

    /**
     * 移除信令监听器。
     */
    public void removeSignalingListener(SignalingListener listener) {
        // Clears whichever listener is set; the argument is not compared.
        this.signalingListener = null;
    }

    /**
     * 判断服务器地址或用户名是否发生变化。
     */
    public boolean isDifferentAccount(String address, String name) {
        boolean result = true;

        // With an address only the host is compared, e.g. the same host with a new name gives
        // false; without one the name is compared, so name must not be null then.
        if (null != address) {
            result = !address.equals(this.serverHost);
        } else {
            result = !name.equals(this.userName);
        }

        return result;
    }

    /**
     * 重启 SipWorker 。
     */
    public void restart(String address, int port) {
        // Certificates are prepared only while a path is still missing, so createCore can pick
        // TLS.
        if (TextUtils.isEmpty(EngineConfig.getCrtFilePath()) || TextUtils.isEmpty(EngineConfig.getKeyFilePath())) {
            this.prepareCertificates(CubeEngine.getInstance().getContext());
        }

        this.registered = false;

        this.started = true;
        // A null address or a port of 0 or less keeps the current value; after stop the host is
        // null, so restart then needs an explicit address.
        this.serverHost = (null == address) ? this.serverHost : address;
        this.serverPort = (port <= 0) ? this.serverPort : port;

        // Without a host or a positive port the worker stays marked started but no core is built.
        if (null == this.serverHost || this.serverPort <= 0) {
            return;
        }

        // 重启 SIP 内核
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor, so stopping, destroying and the two-second sleep do not
                // block the caller; the old core is released before createCore makes a new one.
                if (null != sipCore) {
                    LogUtil.info(LOG_TAG, "restart sip");
                    sipCore.stopCore();
                    sipCore.destroy();
                    sipCore = null;

                    // Sleep a few seconds to re-initialize the SIP core
                    SystemClock.sleep(RESTART_DELAY_MS);
                }

                createCore();
            }
        });
    }

    /**
     * 判断当前 Worker 是否工作中？
     */
    @Override
    public boolean isWorking() {
        return this.registered;
    }

    @Override
    public boolean isCalling() {
        return this.calling;
    }

    /**
     * 启动 Worker 。
     */
    @Override
    public boolean start(Context context) {
        this.context = context;

        // Always returns true, also when already started or when no core is built because the
        // network is down.
        if (this.started) {
            return true;
        }

        this.started = true;
        this.context = context;

        // Prepare certificates
        this.prepareCertificates(this.context);

        // Create the SIP core if the network is reachable
        if (NetworkUtils.isNetworkAvailable(this.context)) {
            // Without network no core is made here; onConnectionChange can create it later once a
            // change is reported and credentials are set.
            this.createCore();
        } else {
            LogUtil.warn("Network not reachable, SIP signaling can not connect");
        }

        return true;
    }

    /**
     * 停止 Worker 。
     */
    @Override
    public void stop() {
        LogUtil.info(LOG_TAG, "sipworker stop isStarted=" + this.started);
        if (!this.started) {
            return;
        }

        this.started = false;

        if (null != sipCore) {
            sipCore.stopCore();
            sipCore.destroy();
        }
        // Server, credentials and flags are cleared so a later start or restart begins afresh;
        // serverPort -1 fails every positive-port check.
        sipCore = null;
        serverHost = null;
        serverPort = -1;
        registered = false;
        calling = false;
        userName = null;
        password = null;

        if (null != signalingListener) {
            signalingListener.onStopped(this);
        }
    }

    /**
     * 注册用户。
     *
     * @param code     用户名
     * @param password 用户名凭证
     * @return 如果未在通话中且参数有效返回 {@code true} 。
     */
    public boolean register(String code, String password) {
        // Refused during a call or with a null argument; otherwise credentials are stored and true
        // is returned even when registration is only deferred.
        if (this.calling || null == code || null == password) {
            return false;
        }

        this.userName = code;
        this.password = password;

        // With a started core registration is sent now; otherwise one deferred task is created,
        // and repeated calls only change the credentials it will read.
        if (this.registered) {
            sipCore.register(code, password);
        } else {
            if (null == this.pendingRegister) {
                this.pendingRegister = new Runnable() {
                    @Override
                    public void run() {
                        pendingRegister = null;
                        sipCore.register(userName, SipWorker.this.password);
                    }
                };
            }
        }

        return true;
    }

    /**
     * 取消注册和反注册用户句柄。即取消用户身份。
     */
    public boolean unregister() {
        if (this.calling) {
            return false;
        }

        // The core is told only when started, but stored credentials are cleared regardless, so
        // onConnectionChange no longer acts afterwards.
        if (this.registered) {
            this.sipCore.unregister();
        }

        this.userName = null;
        this.password = null;

        return true;
    }

    /**
     * 初始化 INVITE 信令。即发起通话请求。
     *
     * @param address 对方地址
     * @param offer   与发起的 INVITE 相对应的数据
     * @return 如果信令发送成功则返回 {@code true} ，否则返回 {@code false} 。
     */
    @Override
    public boolean sendInvite(String address, String offer) {
        // This method does not set calling; it refuses while calling is true, without a core, or
        // before the core has started.
        if (this.calling || null == this.sipCore || !this.registered) {
            return false;
        }

        sipCore.sendInvite(address, offer);

        return true;
    }

    /**
     * 发送 Answer 信令。该动作只在 INVITE 的被叫端发出，如通话请求的被接收方。
     *
     * @param session 通话 SID
     * @param answer  Answer 数据
     * @return 如果信令发送成功则返回 {@code true} ，否则返回 {@code false} 。
     */
    @Override
    public boolean sendAnswer(String session, String answer) {
        if (null == this.sipCore || !this.registered) {
            return false;
        }

        // The session argument is not passed on; the core receives only the answer data.
        this.sipCore.sendAnswer(answer);

        return true;
    }

    /**
     * 发送 Terminate 信令，即终止通话。
     *
     * @param session 通话 SID
     * @return 如果信令发送成功则返回 {@code true} ，否则返回 {@code false} 。
     */
    @Override
    public boolean sendTerminate(String session) {
        if (null == this.sipCore || !this.registered) {
            return false;
        }

        this.sipCore.sendTerminate();

        // Clearing calling here lets sendInvite and register proceed again.
        this.calling = false;

        return true;
    }

    @Override
    public boolean sendCandidate(String session, JSONObject jsonCandidate) {
        // Candidates are not sent over SIP here, so this always reports failure.
        return false;
    }

    @Override
    public boolean sendMediaConsult(String consultId, MediaServiceImpl.MediaConsultType confirmCallback) {
        return false;
    }

    /**
     * 创建内核。
     */
    private void createCore() {
        this.localIp = NetworkUtils.getLocalIpAddress(true);

        LogUtil.debug(LOG_TAG, "Gets local IP address ==>:" + this.localIp);

        try {
            String crtFilePath = EngineConfig.getCrtFilePath();
            String keyFilePath = EngineConfig.getKeyFilePath();

            String type = "tcp";

            // TLS is chosen only when both certificate paths are non-empty, as prepareCertificates
            // sets them.
            if (!TextUtils.isEmpty(crtFilePath) && !TextUtils.isEmpty(keyFilePath)) {
                type = "tls";
            }

            // Loaded by name, so a missing class is caught and logged and leaves registered false.
            sipCore = (CubeSipCore) Class.forName("cube.sip.CubeSipCoreImpl").newInstance();

            if ("tls".equals(type)) {
                // The port is overwritten by transport, e.g. restart with port 6000 still ends up
                // on 5061 for TLS or 5060 for TCP, and the same number is passed as the local
                // port.
                this.serverPort = 5061;
                sipCore.init(this.sipEvents, this.serverHost, this.serverPort, this.localIp, this.serverPort,
                        type, crtFilePath, keyFilePath);
            } else {
                this.serverPort = 5060;
                sipCore.init(this.sipEvents, this.serverHost, this.serverPort, this.localIp, this.serverPort,
                        type);
            }
        } catch (InstantiationException e) {
            LogUtil.error(e);
            this.registered = false;
        } catch (IllegalAccessException e) {
            LogUtil.error(e);
            this.registered = false;
        } catch (ClassNotFoundException e) {
            LogUtil.error(e);
            this.registered = false;
        }

        // No core, or a startCore result other than 0, leaves the worker unregistered.
        if (null == sipCore || sipCore.startCore() != 0) {
            this.registered = false;
        } else {
            this.registered = true;
        }

        // The outer check skips the lock in the common case; the re-check inside guards against
        // pendingRegister being cleared meanwhile, which the task itself does when it runs.
        if (this.registered && null != this.pendingRegister) {
            synchronized (this.lock) {
                if (null != this.pendingRegister) {
                    TaskExecutor.execute(this.pendingRegister);
                }
            }
        }
    }

    /**
     * 收到登录事件回调。
     */
    protected void onLoginStateChanged(AccountState state, String name) {
        if (null == this.registrationListener) {
            return;
        }

        // LoginProgress and LoginSucceed map directly; every other state is reported as
        // Unauthorized.
        if (AccountState.LoginProgress == state) {
            this.registrationListener.onSipRegistrationProcess();
        } else if (AccountState.LoginSucceed == state) {
            this.registrationListener.onSipRegistrationSucceed();
        } else {
            this.registrationListener.onSipRegistrationFailed(CubeErrorCode.Unauthorized);

            // The worker is stopped only when no token is configured; with a token it keeps
            // running.
            if (TextUtils.isEmpty(EngineConfig.getToken())) {
                // 身份鉴权失败，立即停止 Worker
                this.stop();
            }
        }
    }

    /**
     * 发生错误回调方法。
     */
    protected void onSignalingError(String serial, int code) {
        CubeErrorCode errorCode = CubeErrorCode.convert(code);

        // 设置特殊状态
        if (CubeErrorCode.TransportError == errorCode) {
            // A transport error clears both flags, so the senders refuse until the core starts
            // again.
            this.registered = false;
            this.calling = false;
        }

        // Codes that convert to null are dropped without notifying the listener.
        if (null != errorCode && null != this.signalingListener) {
            this.signalingListener.onSignalingFailed(this, serial, new CubeError(code, "sip call fail"));
        }
    }

    /**
     * 信令已经准备就绪的状态。
     */
    protected void onReady() {
    }

    @Override
    public void onAutoConnect(int status) {

    }

    @Override
    public void onConnectionChange(boolean networkChanged) {
        if (!this.started || !networkChanged) {
            return;
        }

        // Needs stored credentials and a server, so nothing happens before register or after
        // unregister or stop.
        if (null != this.userName && null != this.password &&
                null != this.serverHost && this.serverPort > 0) {
            boolean needRestart = false;

            String addr = NetworkUtils.getLocalIpAddress(true);

            // A changed, previously known local IP restarts the whole core; with no core one is
            // created; otherwise the core is started again and marked registered only if startCore
            // returns 0.
            if (null != this.localIp && !this.localIp.equals(addr)) {
                // 本地 IP 地址发生变化，重启内核
                needRestart = true;
            } else if (null == this.sipCore){
                this.createCore();
            } else {
                // 重新启动内核
                if (this.sipCore.startCore() == 0 ) {
                    // 直接标记为工作中
                    this.registered = true;
                }
            }

            if (needRestart) {
                this.restart(this.serverHost, this.serverPort);
            }
        }
    }

    public void setRegistrationListener(SipRegistrationListener sipRegistrationListener) {
        this.registrationListener = sipRegistrationListener;
    }

    /**
     * Always false for this worker.
     */
    public boolean isReady() {
        return false;
    }

    private boolean isLargeScreen(Context context) {
        // Masks the size bits; LARGE or XLARGE gives true, a normal-size screen false.
        int screenSize = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Synchronized so concurrent callers do not write and unzip the same archive at once.
     */
    private synchronized void prepareCertificates(Context context) {

        // 加载证书
        String localDirStr = context.getFilesDir().getAbsolutePath();

        // Returns early once EngineConfig reports certificates loaded; otherwise files extracted
        // on an earlier run are reused before any asset is copied.
        if (EngineConfig.isCertificateLoaded()) {
            return;
        }

        File keyFile = new File(localDirStr + File.separator + CERT_DIR_NAME + File.separator + KEY_FILE_NAME);
        File crtFile = new File(localDirStr + File.separator + CERT_DIR_NAME + File.separator + CERT_FILE_NAME);
        if (crtFile.exists() && keyFile.exists()) {
            EngineConfig.setCrtFilePath(crtFile.getAbsolutePath());
            EngineConfig.setKeyFilePath(keyFile.getAbsolutePath());
            return;
        }

        File zipFile = new File(localDirStr + File.separator + CERT_ZIP_NAME);
        if (zipFile.exists()) {
            zipFile.delete();
        }

        try {
            // 创建压缩包文件
            zipFile.createNewFile();
            // 拷贝证书文件
            if (!copyAssetToFile(context, zipFile)) {
                // Without the asset the certificate paths stay unset and createCore falls back to
                // TCP.
                LogUtil.debug(LOG_TAG, "no cert data effect sip use tls");
                return;
            }
            // 解压缩
            ZipUtils.unzip(zipFile, localDirStr);
            // 设置证书路径
            if (crtFile.exists() && keyFile.exists()) {
                // Paths are set only if the archive produced both files.
                EngineConfig.setCrtFilePath(crtFile.getAbsolutePath());
                EngineConfig.setKeyFilePath(keyFile.getAbsolutePath());
            }
            // 删除压缩包文件
            zipFile.delete();
        } catch (Exception e) {
            // Any failure is only logged, leaving the paths unset.
            LogUtil.debug(LOG_TAG, "e.printStackTrace():" + e.getMessage() + e.toString());
        }
    }

    private boolean copyAssetToFile(Context context, File file) throws IOException {
        boolean isCopy = false;
        String certPath = FileMessageUtil.getAssetPath(context, CERT_ASSET_PATH);
        // A null asset path means no certificate is bundled, so nothing is copied.
        if (certPath == null) return false;
        byte[] buf = new byte[2048];
        // A leading header as long as the "CUBE" marker, four bytes, is skipped before the rest is
        // copied as the archive.
        InputStream is = context.getAssets().open(certPath);
        OutputStream os = new FileOutputStream(file);
        // 跳过文件头
        is.read(new byte["CUBE".getBytes().length], 0, "CUBE".getBytes().length);
        int len;
        // Copies in 2048-byte chunks until read returns 0 or -1.
        while ((len = is.read(buf)) > 0) {
            os.write(buf, 0, len);
        }
        os.flush();
        os.close();
        is.close();
        isCopy = true;
        return isCopy;
    }
}
