package cube.service;

/**
 * 错误码。{@link #convert(int)} 把数字码换回常量，未列出的码为 {@link #Unknown}。
 */
public enum CubeErrorCode {

    /** 未知错误。 */
    Unknown(0),

    /** 邀请已被接受。 */
    InviteAccept(202),

    /** 未授权。 */
    Unauthorized(401),

    /** 对象不存在。 */
    NotFound(404),

    /** 请求超时，对方未应答。 */
    RequestTimeout(408),

    /** 对方忙。 */
    BusyHere(486),

    /** 请求已被终止。 */
    RequestTerminated(487),

    /** 对方拒绝打扰。 */
    DoNotDisturb(600),

    /** 消息内容错误。 */
    ContentError(701),

    /** 没有接收者。 */
    NoReceiver(702),

    /** 超出限制。 */
    OutOfLimit(703),

    /** 空消息。 */
    NullMessage(704),

    /** 消息发送超时。 */
    MessageTimeout(705),

    /** 消息不存在。 */
    MessageNotExist(706),

    /** 撤回消息失败。 */
    RecallError(707),

    /** 文件消息已存在。 */
    FileMessageExist(708),

    /** 上传失败。 */
    UploadFailed(709),

    /** 文件上传错误。 */
    FileUploadError(710),

    /** 文件数据格式错误。 */
    FileDataFormatError(711),

    /** 文件消息下载失败。 */
    FileMessageDownloadFailed(712),

    /** 文件消息下载超时。 */
    FileMessageDownloadTimeout(713),

    /** 服务器上不存在该文件。 */
    FileNotExistOnServer(714),

    /** 处理失败。 */
    ProcessFailed(715),

    /** 连接失败。 */
    ConnectionFailed(801),

    /** 网络不可用。 */
    NetworkNotReachable(809),

    /** 传输错误。 */
    TransportError(810),

    /** 无效帐号。 */
    InvalidAccount(901),

    /** 登录超时。 */
    RegisterTimeout(902),

    /** 未登录。 */
    UnRegister(903),

    /** 授权已过期。 */
    LicenseOutDate(904),

    /** 授权服务器错误。 */
    LicenseServerError(905),

    /** 授权更新失败。 */
    LicenseUpdateError(906),

    /** 正在通话中。 */
    AlreadyInCalling(1000),

    /** 呼叫超时。 */
    CallTimeout(1001),

    /** 应答超时。 */
    AnswerTimeout(1002),

    /** 挂断超时。 */
    TerminateTimeout(1003),

    /** ICE 连接失败。 */
    ICEConnectionFailed(1004),

    /** RTC 初始化失败。 */
    RTCInitializeFailed(1005),

    /** 创建 SDP 失败。 */
    CreateSessionDescriptionFailed(1006),

    /** 设置 SDP 失败。 */
    SetSessionDescriptionFailed(1007),

    /** 工作器状态异常。 */
    WorkerStateException(1008),

    /** 服务器上没有该消息的记录。 */
    NoPullMessage(1113),

    /** 会议已存在。 */
    ConferenceExist(1200),

    /** 会议不存在。 */
    ConferenceNotExist(1201),

    /** 会议配置错误。 */
    ConferenceConfigError(1202),

    /** 会议被他人拒绝。 */
    ConferenceRejectByOther(1203),

    /** 已从其他设备加入会议。 */
    ConferenceJoinFromOther(1204),

    /** 被移出会议。 */
    ConferenceKick(1205),

    /** 申请会议失败。 */
    ApplyConferenceFailed(1206),

    /** 申请加入会议失败。 */
    ApplyJoinConferenceFailed(1208),

    /** 超过最大人数。 */
    OverMaxNumber(1207),

    /** 远程桌面不存在。 */
    RemoteDeskTopNotExist(1300);

    /** 错误码。 */
    public final int code;

    CubeErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * 根据错误码查找常量。
     *
     * @param code 错误码。
     * @return 返回对应常量，未知的码返回 Unknown。
     */
    public static CubeErrorCode convert(int code) {
        for (CubeErrorCode errorCode : values()) {
            if (errorCode.code == code) {
                return errorCode;
            }
        }
        return Unknown;
    }
}
