/*
 * Holds the single engine handle that apps use to reach every feature service. The static field is
 * filled with a CubeEngineImpl when this class is initialized, and getInstance hands out that same
 * object on every call. The abstract methods cover the engine lifecycle (startup with a Context,
 * shutdown, and the deprecated pause and resume), configuration from a CubeConfig object or from
 * an assets file with a password, listener registration, state and session queries, and one getter
 * per feature service. All of that behaviour lives in the subclass; this class only fixes the
 * contract and the shared instance.
 */
package cube.service;

import android.content.Context;

import cube.core.CubeEngineImpl;
import cube.service.account.AccountService;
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

/**
 * 引擎句柄。通过该句柄获取各种功能的服务接口实例。
 */
public abstract class CubeEngine {

    /**
     * Built eagerly while the class initializes, so there is no lazy creation path and no null
     * check in getInstance. This also means the concrete subclass is constructed as part of
     * loading this abstract base.
     */
    private static final CubeEngine instance = new CubeEngineImpl();

    /**
     * Protected so that outside this package only subclasses can construct an engine; together
     * with the static field, callers are steered to getInstance.
     */
    protected CubeEngine() {}

    /**
     * 获取引擎实例。
     *
     * @return 返回引擎实例。
     */
    public static final CubeEngine getInstance() {
        // Needs no locking, because Java class initialization is thread-safe and the field is
        // final once assigned.
        return instance;
    }

    /**
     * 获取应用环境的 Context 对象。
     */
    public abstract Context getContext();

    public abstract boolean isStarted();

    /**
     * 添加引擎事件监听器。
     */
    public abstract void addCubeEngineListener(CubeEngineListener listener);

    /**
     * 移除引擎事件监听器。
     */
    public abstract void removeCubeEngineListener(CubeEngineListener listener);

    /**
     * 设置引擎参数配置。
     */
    public abstract void setCubeConfig(CubeConfig prefs);

    /**
     * 设置引擎参数配置。
     */
    public abstract void setCubeConfig(String assetsFileName, String password);

    /**
     * 获取引擎参数配置信息。
     */
    public abstract CubeConfig getCubeConfig();

    /**
     * 获取当前引擎状态。
     */
    public abstract CubeState getCubeEngineState();

    /**
     * 查询引擎当前所在的地区代码。
     */
    public abstract String getLocation();

    /**
     * 启动引擎。
     *
     * @param context
     * @return 返回 {@code true} 表示引擎启动成功。否则引擎启动失败。
     */
    public abstract boolean startup(Context context);

    /**
     * 停止引擎。
     */
    public abstract void shutdown();

    /**
     * 挂起引擎所有任务。
     */
    @Deprecated
    public abstract void pause();

    /**
     * 恢复挂起任务。
     */
    @Deprecated
    public abstract void resume();

    /**
     * 设定是否开启日志输出。
     */
    public abstract void setDebug(boolean enabled);

    /**
     * 获取会话。
     */
    public abstract Session getSession();

    /**
     * 获取账号服务接口句柄。
     */
    public abstract AccountService getAccountService();

    /**
     * 获取联系人服务接口句柄。
     */
    public abstract ContactService getContactService();

    /**
     * 获取消息服务接口句柄。
     */
    public abstract MessageService getMessageService();

    /**
     * 获取通话服务接口句柄。
     */
    public abstract CallService getCallService();

    /**
     * 获取音视频媒体服务接口句柄。
     */
    public abstract MediaService getMediaService();

    /**
     * 获取白板服务接口句柄。
     */
    public abstract WhiteboardService getWhiteboardService();

    /**
     * 获取文件服务接口句柄。
     */
    public abstract FileManagerService getFileManagerService();

    /**
     * 获取群组服务接口句柄。
     */
    public abstract GroupService getGroupService();

    /**
     * 获取会议服务接口句柄。
     */
    public abstract ConferenceService getConferenceService();

    /**
     * 获取远程桌面服务接口句柄。
     */
    public abstract RemoteDesktopService getRemoteDesktopService();

    /**
     * 获取直播服务接口句柄。
     */
    public abstract LiveChannelService getLiveChannelService();

    /**
     * 获取通用指令服务句柄。
     */
    public abstract InstructionService getInstructionService();

    /**
     * 获取设备信息。
     */
    public abstract DeviceInfo getDeviceInfo();

    /**
     * 获取指定环境下的设备信息。
     */
    public abstract DeviceInfo getDeviceInfo(Context context);
}
