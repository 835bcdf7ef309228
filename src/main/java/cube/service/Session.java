/*
 * Holds the current user's mutable session state: account state, video and call flags, call
 * direction, display name and call start and end times. Most members are plain getters and
 * setters. A few reads come from elsewhere: conference data from the ConferenceSession singleton,
 * the remote desktop from the engine's remote desktop service, and latency from ResponderService
 * keyed by this session's cube id. setDisplayName also persists the name to CubePrefs.
 */
package cube.service;

import cube.core.ConferenceSession;
import cube.core.CubePrefs;
import cube.core.RemoteDesktopServiceImpl;
import cube.core.ResponderService;
import cube.service.account.AccountState;
import cube.service.call.CallDirection;
import cube.service.call.CallPeer;
import cube.service.conference.Conference;
import cube.service.remotedesktop.RemoteDesktop;

public class Session {

    /**
     * Stores the user's cube id; getCubeId and setCubeId read and write this field.
     */
    protected String name;

    /**
     * Starts as None until setAccountState is called.
     */
    protected AccountState accountState = AccountState.None;

    protected boolean initiated;

    protected boolean videoEnabled;

    protected CallDirection callDirection;

    protected boolean calling;

    protected String displayName;

    protected long latency = -1;

    /**
     * Created together with the session and never reassigned in this class, so getCallPeer never
     * returns null.
     */
    private CallPeer callPeer = new CallPeer();

    protected long startCallTime;

    protected long endCallTime;

    // 空构造。
    public Session() {
    }

    /**
     * 获取电话来电或去电时的对端 CallPeer 实例。
     */
    public CallPeer getCallPeer() {
        return this.callPeer;
    }

    /**
     * 获取当前用户标识。
     */
    public String getCubeId() {
        return this.name;
    }

    /**
     * 获取账号状态。
     */
    public AccountState getAccountState() {
        return this.accountState;
    }

    /**
     * 是否启用视频。
     */
    public boolean getVideoEnabled() {
        return this.videoEnabled;
    }

    /**
     * 获取通话方向。
     */
    public CallDirection getCallDirection() {
        return this.callDirection;
    }

    /**
     * 当前是否正在通话中。
     */
    public boolean isCalling() {
        return this.calling;
    }

    /**
     * 获取显示名称。
     *
     * @return 返回显示名称。
     */
    public String getDisplayName() {
        return this.displayName;
    }

    /**
     * 获取会议。
     *
     * @return 返回会议的实例。
     */
    public Conference getConference() {
        return ConferenceSession.getInstance().getConference();
    }

    /**
     * 获取远程桌面。
     *
     * @return 返回远程桌面的实例。
     */
    public RemoteDesktop getRemoteDesktop() {
        final CubeEngine engine = CubeEngine.getInstance();
        // Casts to RemoteDesktopServiceImpl, so the engine's remote desktop service must be that
        // implementation or this call throws ClassCastException.
        return ((RemoteDesktopServiceImpl)engine.getRemoteDesktopService()).getRemoteDesktop();
    }

    public boolean isConference() {
        // Asks ConferenceSession whether it is in a call instead of using the calling flag stored
        // here.
        return ConferenceSession.getInstance().isInCall();
    }

    /**
     * 返回通话时长。单位：毫秒。
     *
     * @return 返回通话时长。单位：毫秒。
     */
    public long getCallTime() {
        // Returns 0 unless the end time is after the start time. For example, start 1000 and end
        // 4500 give 3500, while a call whose end time is still 0 gives 0.
        return (this.endCallTime > this.startCallTime) ? (this.endCallTime - this.startCallTime) : 0;
    }

    /**
     * 设置用户名。
     *
     * @param name 用户名。
     */
    public void setCubeId(String name) {
        this.name = name;
    }

    /**
     * 设定账号状态。
     */
    public void setAccountState(AccountState state) {
        this.accountState = state;
    }

    public void setInitiated(boolean status) {
        this.initiated = status;
    }

    public void setVideoEnabled(boolean enabled) {
        this.videoEnabled = enabled;
    }

    public void setCallDirection(CallDirection direction) {
        this.callDirection = direction;
    }

    public void updateCalling(boolean calling) {
        this.calling = calling;
    }

    public void setDisplayName(String name) {
        // Keeps the name in memory and also writes it to CubePrefs, so it persists beyond this
        // Session object.
        this.displayName = name;
        // 将名称写入到配置
        CubePrefs.setNickname(name);
    }

    public long getLatency() {
        // Looks up the delay through ResponderService using the current cube id, so the answer
        // depends on setCubeId having been called first.
        return ResponderService.getInstance().getDelay(this.getCubeId());
    }


    public void setStartCallTime(long time) {
        this.startCallTime = time;
    }

    public void setEndCallTime(long time) {
        this.endCallTime = time;
    }
}
