/*
 * Holds engine settings as one mutable object whose fields start at their declared defaults.
 * Setters store values as given, with no checks and no synchronization. Only eleven fields have
 * setters. Transport protocol, SIP, the audio settings, frame rate, max bitrate, H264, hardware
 * decoding and the four behaviour flags have getters only, so they always keep their declared
 * defaults.
 */
package cube.service;

/**
 * 引擎配置。由应用在启动引擎前设置，{@link CubeEngine#setCubeConfig(CubeConfig)} 应用到引擎。
 */
public class CubeConfig {

    /** 应用 ID。 */
    private String appId = null;

    /** 应用 Key。 */
    private String appKey = null;

    /** 授权服务器地址，为空时使用 CubePrefs 中保存的地址。 */
    private String licenseServer = null;

    /**
     * 本机可达的服务端点主机名。所有原来写死的服务地址都以它为准，默认指向本机。
     */
    private String serverHost = "127.0.0.1";

    /** 该主机上 Cube 服务器的 HTTP 端口（文件上传、进度、置顶列表）。 */
    private int serverHttpPort = 8001;

    /** 资源目录。 */
    private String resourceDir = null;

    /** 传输协议，与 CubePrefs 的默认值一致。 */
    private int transportProtocol = 1;

    /** 是否支持 SIP。 */
    private boolean supportSip = false;

    /** 音频编码。 */
    private String audioCodec = "opus";

    /** 音频最低码率（kbps），0 表示由 RTC 决定。 */
    private int audioMinBitrate = 0;

    /** 视频编码。 */
    private String videoCodec = "VP8";

    /** 视频宽度。 */
    private int videoWidth = 0;

    /** 视频高度。 */
    private int videoHeight = 0;

    /** 视频帧率，0 表示由 RTC 决定。 */
    private int videoFps = 0;

    /** 视频最大码率（kbps），0 表示由 RTC 决定。 */
    private int videoMaxBitrate = 0;

    /** 摄像头 ID，默认前置。 */
    private int cameraId = 1;

    /** 是否支持 H264。 */
    private boolean supportH264 = false;

    /** 是否使用硬件编解码。 */
    private boolean hardwareDecoding = true;

    /** 调试模式。 */
    private boolean debug = false;

    /** 已登录过的帐号在引擎恢复时自动重新登录。 */
    private boolean alwaysOnline = true;

    /** 登录成功后自动同步消息。 */
    private boolean autoSyncMsg = true;

    /** 登录成功后自动重发失败的消息。 */
    private boolean autoSendFailedMsg = true;

    /** 已加载授权时仍定期向授权服务器更新授权。 */
    private boolean updateLicense = false;

    public CubeConfig() {
    }

    public String getAppId() {
        return this.appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getLicenseServer() {
        return this.licenseServer;
    }

    /**
     * Null is accepted and is also the default.
     */
    public void setLicenseServer(String licenseServer) {
        this.licenseServer = licenseServer;
    }

    public String getServerHost() {
        return this.serverHost;
    }

    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    public int getServerHttpPort() {
        return this.serverHttpPort;
    }

    /**
     * There is no range check, so 0, a negative number or a value above 65535 is kept as given.
     */
    public void setServerHttpPort(int serverHttpPort) {
        this.serverHttpPort = serverHttpPort;
    }

    public String getResourceDir() {
        return this.resourceDir;
    }

    /**
     * No path check is made, and null, the default, stays allowed.
     */
    public void setResourceDir(String resourceDir) {
        this.resourceDir = resourceDir;
    }

    /**
     * Nothing in this class writes the field, so this returns its declared value of 1.
     */
    public int getTransportProtocol() {
        return this.transportProtocol;
    }

    public boolean isSupportSip() {
        return this.supportSip;
    }

    public String getAudioCodec() {
        return this.audioCodec;
    }

    public int getAudioMinBitrate() {
        return this.audioMinBitrate;
    }

    public String getVideoCodec() {
        return this.videoCodec;
    }

    public void setVideoCodec(String videoCodec) {
        this.videoCodec = videoCodec;
    }

    public int getVideoWidth() {
        return this.videoWidth;
    }

    /**
     * Width and height both default to 0 and are set separately. Nothing checks that they are
     * positive or that both are set.
     */
    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return this.videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getVideoFps() {
        return this.videoFps;
    }

    public int getVideoMaxBitrate() {
        return this.videoMaxBitrate;
    }

    public int getCameraId() {
        return this.cameraId;
    }

    /**
     * Stores any int unchecked, replacing the default of 1.
     */
    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public boolean isSupportH264() {
        return this.supportH264;
    }

    public boolean isHardwareDecoding() {
        return this.hardwareDecoding;
    }

    public boolean isDebug() {
        return this.debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isAlwaysOnline() {
        return this.alwaysOnline;
    }

    public boolean isAutoSyncMsg() {
        return this.autoSyncMsg;
    }

    public boolean isAutoSendFailedMsg() {
        return this.autoSendFailedMsg;
    }

    /**
     * Like the other getter-only flags, this returns its declared default, false.
     */
    public boolean isUpdateLicense() {
        return this.updateLicense;
    }

}
