package com.garsavan.cubeware.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.R;
import com.garsavan.cubeware.common.listener.FriendOperationListener;
import com.garsavan.cubeware.common.listener.GroupOperationListener;
import com.garsavan.cubeware.common.listener.LoginListener;
import com.garsavan.cubeware.common.listener.StateListener;
import com.garsavan.cubeware.common.messagecache.MessageHandler;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.enmu.CallStatus;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.manager.CallManager;
import com.garsavan.cubeware.manager.FileDownLoadManager;
import com.garsavan.cubeware.manager.FileSendManager;
import com.garsavan.cubeware.manager.MessageManager;
import com.garsavan.cubeware.manager.receipt.ReceiptManager;
import com.garsavan.cubeware.receiver.NetworkStateReceiver;
import com.garsavan.cubeware.rx.CubeSubscriber;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.service.listener.CallStateListener;
import com.garsavan.cubeware.service.listener.ConferenceStateListener;
import com.garsavan.cubeware.service.listener.FileMessageDownloadListener;
import com.garsavan.cubeware.service.listener.FileMessageUploadListener;
import com.garsavan.cubeware.service.listener.IMessageSyncListener;
import com.garsavan.cubeware.ui.call.P2PCallActivity;
import com.garsavan.cubeware.ui.call.group.GroupCallActivity;
import com.garsavan.cubeware.ui.preview.RecalledListener;
import com.garsavan.cubeware.ui.screen.activity.ShareScreenActivity;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.RingtoneUtil;
import com.garsavan.cubeware.utils.SpUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import cube.service.CubeEngine;
import cube.service.CubeEngineListener;
import cube.service.CubeError;
import cube.service.CubeErrorCode;
import cube.service.CubeState;
import cube.service.DeviceInfo;
import cube.service.Session;
import cube.service.account.AccountListener;
import cube.service.account.DeviceListener;
import cube.service.call.CallAction;
import cube.service.call.CallDirection;
import cube.service.call.CallListener;
import cube.service.conference.Conference;
import cube.service.conference.ConferenceListener;
import cube.service.conference.ConferenceType;
import cube.service.conference.MemberAction;
import cube.service.group.Group;
import cube.service.group.GroupListener;
import cube.service.message.CustomMessage;
import cube.service.message.FileMessage;
import cube.service.message.FileMessageStatus;
import cube.service.message.MessageEntity;
import cube.service.message.MessageListener;
import cube.service.message.MessageType;
import cube.service.remotedesktop.RemoteDesktop;
import cube.service.remotedesktop.RemoteDesktopListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.cellcloud.Version;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 常驻服务
 * <p>
 * 监听引擎、设备连接、消息收发、语音通话、会议及屏幕分享的状态变化
 */

public class CoreService extends Service implements CubeEngineListener
        , AccountListener
        , DeviceListener
        , CallListener
        , ConferenceListener
        , GroupListener
        , MessageListener
        , RemoteDesktopListener {
    /**
     * Used both as the log tag and as the notification channel's id and name on Android O and
     * later.
     */
    private static final String TAG = CoreService.class.getSimpleName();
    //唤醒服务
    private static final int FORE_SERVICE_ID = 1;
    /**
     * Set in onCreate and handed out by getInstance; it is null until the service has been created
     * at least once.
     */
    private static CoreService mInstance;

    /**
     * Screens register these through addConferenceStateListener; each conference callback below
     * forwards to every non-null entry in insertion order, so a listener added twice is called
     * twice.
     */
    private List<ConferenceStateListener> mConferenceStateListenerList = new ArrayList<>();
    private List<CallStateListener> mCallStateListenerList = new ArrayList<>();
    private List<RemoteDesktopListener> mRemoteDesktopListeners = new ArrayList<>();
    private List<RecalledListener> mRecalledListener = new ArrayList<>();
    /**
     * Keyed by message serial number. Upload progress, completion and failure callbacks look the
     * listener up by the message's getSerialNumber(), so a listener only hears about the one
     * message it was registered for.
     */
    private Map<Long, FileMessageUploadListener> mFileMessageUploadListenerMap = new HashMap<>();
    /**
     * Keyed by message serial number like the upload map; consulted by onDownloading and, after
     * the local update has emitted, by onDownloadCompleted.
     */
    private Map<Long, FileMessageDownloadListener> mFileMessageDownloadListenerMap = new HashMap<>();
    /**
     * A second upload map keyed by serial number that is read only in onUploadCompleted, before
     * mFileMessageUploadListenerMap; a serial number registered in both maps gets two completion
     * calls.
     */
    private Map<Long, FileMessageUploadListener> mFileUploadListenerMap = new HashMap<>();


    //当前设备的信息(用于判断消息是否来源于当前设备)
    private DeviceInfo mDeviceInfo;

    /**
     * Call timing state: -1 initially and while onCallConnected notifies listeners, the connect
     * time in epoch milliseconds once connected, and 0 after a call has ended or failed.
     * onCallEnded and onCallFailed turn a positive value into an elapsed duration.
     */
    private long mCallTime = -1;

    public CoreService() {
    }

    /**
     * Returns the instance stored by onCreate, so callers get null if the service has never been
     * created.
     */
    public static CoreService getInstance() {
        return mInstance;
    }

    /**
     * Starts the service only when isServiceRunning finds no running CoreService for this package;
     * calling it repeatedly while the service runs does nothing.
     */
    public static void checkServiceIsHealthy(Context context) {
        if (isServiceRunning(context)) {
            return;
        }
        CoreService.start(context);
    }

    /**
     * Scans the ActivityManager's running-service list and matches on both package name and fully
     * qualified class name, so a same-named service in another package does not count as this one.
     */
    private static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for as many entries as the system will return, so the scan does
        // not miss this service because of a small limit.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.service.getPackageName().equals(context.getPackageName())) {
                if (CoreService.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 以前台服务方式启动
     */
    public static void start(Context context) {
        // Explicit intent naming CoreService, so onStartCommand runs each time start is called,
        // even if the service already exists.
        Intent intent = new Intent(context, CoreService.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // ContextCompat picks startForegroundService on Android O and later and plain startService
        // below it; on O and later the service must then call startForeground promptly, which
        // onCreate does.
        ContextCompat.startForegroundService(context, intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients reach the service through the static getInstance
        // instead.
        return null;
    }

    @Override
    public void onCreate() {
        // Foreground promotion comes before anything else in onCreate because
        // ContextCompat.startForegroundService was used to start the service.
        LogUtil.i("CoreService ===》 created");
        super.onCreate();
        /**必须在5秒内调用 startForeground()*/
        startForeground(2, buildForegroundNotification(this));

        // Published only after the service is in the foreground, so getInstance returns a service
        // that is already running as a foreground service.
        mInstance = this;
        // Registered here and unregistered in onDestroy, so the receiver's lifetime matches the
        // service's.
        NetworkStateReceiver.getInstance().register(this);
    }

    /**
     * Builds the notification that keeps the service in the foreground: on O and later it creates
     * a minimum-importance channel named TAG and a notification on that channel with the launcher
     * icon, and below O it returns an empty Notification.
     */
    static Notification buildForegroundNotification(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel has to exist before a notification can be posted on it on O and later,
            // so it is created on every call here instead of once elsewhere.
            manager.createNotificationChannel(new NotificationChannel(TAG, TAG, NotificationManager.IMPORTANCE_MIN));
            return new Notification.Builder(context, TAG).setSmallIcon(R.drawable.ic_launcher).build();
        }
        return new Notification();
    }

    /**
     * Runs on every onStartCommand. It starts the engine if needed, registers this service for all
     * eight engine callback interfaces, initialises the file download and upload managers, and
     * routes batches from MessageHandler into MessageManager's local store.
     */
    private void initListener() {
        //启动SDK服务
        if (!CubeEngine.getInstance().isStarted()) {
            // The engine must be running before its account, call, message and other services can
            // take listeners, so startup comes before the add calls below.
            CubeEngine.getInstance().startup(getApplicationContext());
            // Reports a synthetic code-0 error whenever the engine had to be started here, which
            // records how often the service found the engine stopped.
            reportError(new CubeError(0, "no start engine!"));
        }
        // Registers with the engine and each of its sub-services, so every callback implemented by
        // this class reaches this single instance.
        CubeEngine.getInstance().addCubeEngineListener(this);
        CubeEngine.getInstance().getAccountService().addAccountListener(this);
        CubeEngine.getInstance().getCallService().addCallListener(this);
        CubeEngine.getInstance().getMessageService().addMessageListener(this);
        CubeEngine.getInstance().getAccountService().addDeviceListener(this);
        CubeEngine.getInstance().getConferenceService().addConferenceListener(this);
        CubeEngine.getInstance().getRemoteDesktopService().addRemoteDesktopListener(this);
        CubeEngine.getInstance().getGroupService().addGroupListener(this);

        //初始化文件下载
        FileDownLoadManager.getInstance().init(getApplicationContext());
        //初始化文件上传
        FileSendManager.getInstance().init();
        //设置MessageHandler的数据监听
        MessageHandler.getInstance().setListener(new MessageHandler.MessageDataListener() {
            // MessageHandler passes on the messages that onSent and onReceived hand it through
            // read; this listener writes each batch into local storage. A null batch is logged and
            // still passed to addMessagesToLocal.
            @Override
            public void onReceiveMessages(LinkedList<MessageEntity> data) {
                LogUtil.d(TAG, "onReceiveMessages" + (data == null ? "data is null" : data.size()));
                MessageManager.getInstance().addMessagesToLocal(data);
            }
        });
    }

    /**
     * On API 23 and below the service goes foreground again with FORE_SERVICE_ID and an empty
     * notification; on 18 to 23 it also starts InnerService. After that, listeners are initialised
     * on every start command.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i("CoreService ===》 onStartCommand");
        // Covers API levels up to 23 only; O and later already went foreground in onCreate with
        // the channel-based notification.
        if (Build.VERSION.SDK_INT <= 23) {
            startForeground(FORE_SERVICE_ID, new Notification());
            //Android4.3及以上会出现通知栏小图标，借助InnerService隐藏它
            if (Build.VERSION.SDK_INT >= 18) {
                startService(new Intent(getApplication(), InnerService.class));
            }
        }
        // Runs on every start, including restarts by the system, so engine startup and listener
        // registration are repeated each time.
        initListener();
        // START_STICKY asks the system to recreate the service after killing it, which runs
        // onCreate and onStartCommand again.
        return START_STICKY;
    }

    /**
     * Has MessageHandler save its state whenever the system reports memory pressure, at any trim
     * level, before the default handling runs.
     */
    @Override
    public void onTrimMemory(int level) {
        MessageHandler.getInstance().onSaveInstanceState();
        super.onTrimMemory(level);
    }

    /**
     * Tears down in this order: removes the account, call, message, device and group listeners if
     * the engine is still running, shuts the engine down, unregisters the network receiver, and
     * destroys MessageHandler.
     */
    @Override
    public void onDestroy() {
        LogUtil.i("CoreService ===》 destroyed");
        super.onDestroy();

        //引擎监听
        if (CubeEngine.getInstance().isStarted()) {
            // Removal is skipped when the engine is no longer started; shutdown is still called
            // below in either case.
            CubeEngine.getInstance().getAccountService().removeAccountListener(this);
            CubeEngine.getInstance().getCallService().removeCallListener(this);
            CubeEngine.getInstance().getMessageService().removeMessageListener(this);
            CubeEngine.getInstance().getAccountService().removeDeviceListener(this);
            CubeEngine.getInstance().getGroupService().removeGroupListener(this);
        }

        CubeEngine.getInstance().shutdown();
        NetworkStateReceiver.getInstance().unregister(this);
        MessageHandler.getInstance().onDestroy();
    }

    /**
     * The engine lifecycle callbacks (started, state change, stopped, failed) are passed to
     * CubeUI's worker listener when one is set, and dropped otherwise.
     */
    @Override
    public void onStarted() {
        LogUtil.i("CoreService ===> onStarted");
        if (CubeUI.getInstance().getCubeEngineWorkerListener() != null) {
            CubeUI.getInstance().getCubeEngineWorkerListener().onStarted();
        }
    }

    @Override
    public void onStateChange(CubeState state) {
        LogUtil.i("CoreService ===> onStateChange");
        if (CubeUI.getInstance().getCubeEngineWorkerListener() != null) {
            CubeUI.getInstance().getCubeEngineWorkerListener().onStateChange(state);
        }
    }

    @Override
    public void onStopped() {
        LogUtil.i("CoreService ===> onStopped");
        if (CubeUI.getInstance().getCubeEngineWorkerListener() != null) {
            CubeUI.getInstance().getCubeEngineWorkerListener().onStopped();
        }
    }

    /**
     * Engine failures go to the worker listener and are also reported with the error code and
     * description.
     */
    @Override
    public void onFailed(CubeError error) {
        LogUtil.i("CoreService ===> onFailed");
        if (CubeUI.getInstance().getCubeEngineWorkerListener() != null) {
            CubeUI.getInstance().getCubeEngineWorkerListener().onFailed(error);
        }
        reportError(error);
    }

    @Override
    public void onLogin(Session session) {
        LogUtil.i("引擎登录成功:" + CubeUI.getInstance().getLocation());
        // Caches this device's info at login so isFromMyDevice can compare message origins without
        // asking the engine each time.
        mDeviceInfo = CubeEngine.getInstance().getDeviceInfo(this);
    }

    @Override
    public void onLogout(Session session) {
        LogUtil.i("引擎退出成功");
    }

    /**
     * Account failures use the same worker-listener onFailed path as engine failures, so the UI
     * cannot tell them apart from engine errors.
     */
    @Override
    public void onAccountFailed(CubeError error) {
        LogUtil.i("引擎登录失败");
        if (CubeUI.getInstance().getCubeEngineWorkerListener() != null) {
            CubeUI.getInstance().getCubeEngineWorkerListener().onFailed(error);
        }
        reportError(error);
    }

    /**
     * When the device that came online has the same id as this device, the event is treated as a
     * reconnection: conferences are queried again, invalid messages are deleted, and each
     * StateListener's onReconnected is called.
     */
    @Override
    public void onDeviceOnline(DeviceInfo self, List<DeviceInfo> devices) {
        LogUtil.i("CoreService ===> onDeviceOnline :" + self.toString());
        //上线的是当前设备，视为断线重连
        if (CubeEngine.getInstance().getDeviceInfo(getApplicationContext()).getDeviceId().equals(self.getDeviceId())) {
            // Reloads the conference list first, because conferences may have changed while the
            // device was offline.
            CallManager.getInstance().queryAllConference();
            MessageManager.getInstance().deleteInvalidMessage();
            List<StateListener> stateListeners = CubeUI.getInstance().getStateListeners();
            if (stateListeners != null && stateListeners.size() > 0) {
                for (StateListener stateListener : stateListeners) {
                    stateListener.onReConnected();
                }
            }
        } else {
            String name = self.getName();
            String lastSyncTime = String.valueOf(System.currentTimeMillis());
        }
    }

    @Override
    public void onDeviceOffline(DeviceInfo self, List<DeviceInfo> devices) {
        LogUtil.i("CoreService ===> onDeviceOffline");
    }

    /**
     * Handles a call only when CallManager is not already in a call; otherwise the event is
     * ignored entirely, with no screen and no ringtone. The calling flag set here is cleared by
     * restCalling in onCallEnded or onCallFailed.
     */
    @Override
    public void onNewCall(CallDirection direction, Session session) {
        if (!CallManager.getInstance().isCalling()) {
            CallManager.getInstance().setCalling(true);
            LogUtil.i("CoreService ===> onNewCall callDirection=" + direction + session.getVideoEnabled());
            String peerCubeId = session.getCallPeer().getCubeId();
            // Incoming calls play the ringing tone and open P2PCallActivity with the peer's cube
            // id. Outgoing calls only play the outgoing tone, because the caller's screen is
            // opened elsewhere.
            if (direction == CallDirection.Incoming) {
                CallStatus callStatus;
                // The session's video flag selects the screen mode: for example, a video-enabled
                // incoming call gives VIDEO_INCOMING, and an audio-only one gives AUDIO_INCOMING.
                if (session.getVideoEnabled()) {
                    callStatus = CallStatus.VIDEO_INCOMING;
                } else {
                    callStatus = CallStatus.AUDIO_INCOMING;
                }
                //播放来电铃声
                RingtoneUtil.play(R.raw.ringing, this);
                //打开通话界面
                P2PCallActivity.start(this, peerCubeId, callStatus);
            } else if (direction == CallDirection.Outgoing) {
                //播放去电彩铃
                RingtoneUtil.play(R.raw.outgoing, this);
            }
        }
    }

    /**
     * Delegated to MessageManager together with the operating device, session id and the implement
     * flag.
     */
    @Override
    public void onAnotherCall(String operateDevice, String sessionId, boolean implement) {
        LogUtil.i("CoreService ===> onAnotherCall");
        MessageManager.getInstance().onAnotherCall(operateDevice, sessionId, implement);
    }

    /**
     * onInProgress and onCallRinging simply pass the session to every non-null registered
     * CallStateListener, and return early when none are registered.
     */
    @Override
    public void onInProgress(Session session) {
        LogUtil.i("CoreService ===> onInProgress");
        if (mCallStateListenerList == null || mCallStateListenerList.isEmpty()) {
            return;
        }
        for (CallStateListener listener : mCallStateListenerList) {
            if (listener != null) {
                listener.onInProgress(session);
            }
        }
    }

    @Override
    public void onCallRinging(Session session) {
        LogUtil.i("CoreService ===> onCallRinging");
        if (mCallStateListenerList == null || mCallStateListenerList.isEmpty()) {
            return;
        }
        for (CallStateListener listener : mCallStateListenerList) {
            if (listener != null) {
                listener.onCallRinging(session);
            }
        }
    }

    /**
     * Stops the ringtone, notifies call listeners, then starts the duration clock and asks the
     * recent-session list to refresh for the peer's cube id.
     */
    @Override
    public void onCallConnected(Session session) {
        // Keeps mCallTime at -1 while listeners run, so nothing treats the call as timed until the
        // connect timestamp is stored afterwards.
        mCallTime = -1;
        LogUtil.i("CoreService ===> onCallConnected");
        RingtoneUtil.release();
        if (mCallStateListenerList != null && !mCallStateListenerList.isEmpty()) {
            for (CallStateListener listener : mCallStateListenerList) {
                if (listener != null) {
                    listener.onCallConnected(session);
                }
            }
        }
        // The timestamp is taken after the listeners return, so time spent in their callbacks is
        // not counted in the call duration.
        mCallTime = System.currentTimeMillis();
        //通话接通，在通话列表界面更新UI
        RxBus.getInstance().post("event_refresh_recent_session_single", session.getCallPeer().getCubeId());
    }

    @Override
    public void onCallEnded(Session session, CallAction action) {
        // Clears the calling flag first, so a new call arriving while listeners are notified is no
        // longer blocked by onNewCall's guard.
        CallManager.getInstance().restCalling();
        LogUtil.i("CoreService ===> onCallEnded");
        RingtoneUtil.release();
        if (mCallStateListenerList != null && !mCallStateListenerList.isEmpty()) {
            for (CallStateListener listener : mCallStateListenerList) {
                if (listener != null) {
                    listener.onCallEnded(session, action);
                }
            }
        }
        // Holds the connect time set in onCallConnected until here, then becomes the elapsed
        // milliseconds. For example, connected at 1,000,000 and ended at 1,060,000 gives 60,000,
        // which is passed to onCallEnd; a call that never connected passes 0. It is set to 0 afterwards.
        mCallTime = mCallTime > 0 ? System.currentTimeMillis() - mCallTime : 0;
        //发送一条结束的通话记录
        MessageManager.getInstance().onCallEnd(this, session, action, mCallTime);
        mCallTime = 0;
    }

    @Override
    public void onCallFailed(Session session, CubeError error) {
        // Clears the calling flag and stops the ringtone, then records the failure, notifies
        // listeners, plays a closing tone, reports the error, and resets the duration to 0.
        CallManager.getInstance().restCalling();
        LogUtil.i("CoreService ===> onCallFailed:" + error.code);
        RingtoneUtil.release();

        //通话失败，插入一条未接通的记录
        //对方忙或者拒绝接听
        if (error.code == CubeErrorCode.RequestTerminated.code || error.code == CubeErrorCode.DoNotDisturb.code) {
            // The callee rejected the call or has do-not-disturb on. A positive connect time
            // becomes an elapsed duration, and otherwise 0 is passed; for example, connected at
            // 1,000,000 and failed at 1,030,000 gives 30,000.
            mCallTime = mCallTime > 0 ? System.currentTimeMillis() - mCallTime : 0;
            MessageManager.getInstance().onCallFailed(this, session, mCallTime, error);
        } else if (error.code == CubeErrorCode.RequestTimeout.code) {//超时未接听
            // A timeout with no answer is recorded through onCallEnd with CallAction.NUKNOW, using
            // the same elapsed-time rule as the branch above.
            mCallTime = mCallTime > 0 ? System.currentTimeMillis() - mCallTime : 0;
            MessageManager.getInstance().onCallEnd(this, session, CallAction.NUKNOW, mCallTime, error);
        } else {//以上情况之外的失败，如网络不可达
            // Any other failure code passes mCallTime unchanged to onCallFailed, so the value is
            // whatever it held at that moment: -1, 0 or a connect timestamp.
            MessageManager.getInstance().onCallFailed(this, session, mCallTime, error);
        }
        // Listeners receive the error code converted to a CubeErrorCode value, not the raw
        // CubeError.
        if (mCallStateListenerList != null && !mCallStateListenerList.isEmpty()) {
            for (CallStateListener listener : mCallStateListenerList) {
                if (listener != null) {
                    listener.onCallFailed(session, CubeErrorCode.convert(error.code));
                }
            }
        }
        // A network-unreachable failure plays its own tone, and every other failure plays the
        // hang-up tone once.
        if (CubeErrorCode.convert(error.code) == CubeErrorCode.NetworkNotReachable) {
            RingtoneUtil.playOnce(R.raw.network_not_reachable, this);
        } else {
            RingtoneUtil.playOnce(R.raw.hungup, this);
        }
        reportError(error);
        // Reset so the next call starts from a clean duration state.
        mCallTime = 0;
    }

    /**
     * Handles a message reported as sent by this account. Invalid messages are only logged.
     */
    @Override
    public void onSent(MessageEntity message) {
        LogUtil.i("CoreService 发送的消息: " + message.toString());
        if (MessageManager.getInstance().isValidMessage(message)) {
            // A message sent from this device already has a local copy, so it is only updated. One
            // sent from another device is fed through MessageHandler.read, the same path used for
            // received messages, so it gets stored as new.
            if (isFromMyDevice(message)) {
                MessageManager.getInstance().updateMessageInLocal(message).subscribe();
            } else {
                MessageHandler.getInstance().read(message);
            }
        }
    }

    /**
     * Compares the message's sending device id with this device's id, loading this device's info
     * from the engine if login has not cached it yet.
     */
    private boolean isFromMyDevice(MessageEntity message) {
        DeviceInfo deviceInfo = message.getFromDevice();
        if (mDeviceInfo == null) {
            mDeviceInfo = CubeEngine.getInstance().getDeviceInfo(this);
        }
        // Returns false when either device id is empty. For example, ids "a1" and "a1" give true,
        // and "a1" and "b2" give false.
        if (deviceInfo != null && mDeviceInfo != null) {
            return !TextUtils.isEmpty(deviceInfo.getDeviceId())
                    && !TextUtils.isEmpty(mDeviceInfo.getDeviceId())
                    && TextUtils.equals(deviceInfo.getDeviceId(), mDeviceInfo.getDeviceId());
        }
        // When either DeviceInfo is missing, the message counts as from this device, so onSent
        // updates it locally instead of importing it again.
        return true;
    }

    /**
     * Valid messages go to MessageHandler for storage. Among invalid ones, only custom messages
     * with the header type set to notify are acted on (as server notices); everything else is
     * dropped.
     */
    @Override
    public void onReceived(MessageEntity message) {
        LogUtil.i("CoreService 接收的消息: " + message.toString());
        if (MessageManager.getInstance().isValidMessage(message)) {
            MessageHandler.getInstance().read(message);
        } else if (message != null && message.getType() == MessageType.Custom && "notify".equals(message.getHeader("type"))) {
            onNotice(message);
        }
    }

    /**
     * The server's notices (custom messages with the header type "notify", neither stored nor
     * shown): the header "operate" names the method called, the other headers its parameters.
     * CubeUI's FriendOperationListener: apply (sessionId), agree (userId, sessionId), update (userId),
     * delete (userId, sessionId), refuse.
     * Its GroupOperationListener (sessionId is the group's cube, mVsersJson a JSON array of cubes):
     * newGroup (sessionId, name), inviteToGroup and refuseInviteToGroup (sessionId, inviter, userId,
     * reason), dismiss (sessionId, inviter), memberQuit (sessionId, operator, userId, isSelfDismiss),
     * applyOrAgreeToGroup (sessionId, auditor, userId, reason), addMember (sessionId, mVsersJson,
     * operator), delMember (sessionId, mVsersJson, isSelfRemove, operator), transferGroupMaster
     * (sessionId, oldMasterId, newMasterId), addGroupManager (sessionId, addUserId, operator),
     * delGroupManager (sessionId, cancelUserId, operator), updateGroupName (sessionId, newName,
     * operator), updateGroupFace (sessionId, newFace, operator), updateMemberRemark (sessionId,
     * remark, newFace, operator), updateGroupNotice (sessionId, newNotice, operator),
     * compledeGroupTask (sessionId, taskId), groupFileAdd (groupId, isRecall, userId, fileId; the
     * message's serial number and time), groupFileDelete (groupId, userId, documentId, documentName,
     * documentSize).
     * Its LoginListener (the open screen): loginIn (otherPlat, timestamp, token), loginOut
     * (otherPlat), updateUserPwd.
     * A friend request (apply), a group application or an invitee's yes (applyOrAgreeToGroup), an
     * invitation (inviteToGroup) or its refusal (refuseInviteToGroup) also has the verification
     * messages queried again. Other operates (this service's own download) are left.
     */
    private void onNotice(MessageEntity m) {
        // String.valueOf turns a missing header into the text "null", which matches no case below;
        // switching on a null String would throw NullPointerException instead.
        String operate = String.valueOf(m.getHeader("operate"));
        // These four operates also change the verification-message list, so the refresh event is
        // posted before any listener runs, whether or not a listener is registered.
        if ("apply".equals(operate) || "applyOrAgreeToGroup".equals(operate) || "inviteToGroup".equals(operate)
                || "refuseInviteToGroup".equals(operate)) {
            RxBus.getInstance().post("event_refresh_system_message", true);
        }
        // All three listeners come from CubeUI and any of them may be null. Each switch below runs
        // only for a non-null listener, so a notice whose listener is missing is silently skipped.
        FriendOperationListener friend = CubeUI.getInstance().getFriendOperationListener();
        GroupOperationListener group = CubeUI.getInstance().getGroupOperationListener();
        LoginListener login = CubeUI.getInstance().getLoginListener();
        // Parsing happens while the arguments are built, so a malformed header stops the dispatch
        // before the listener method is called. The catch below then logs the operate and the
        // exception text.
        try {
            if (friend != null) {
                // Operates that match no case fall through all three switches unhandled, including
                // the download notice that onDownloadCompleted sends.
                switch (operate) {
                    case "apply":
                        friend.apply(m.getHeader("sessionId"));
                        break;
                    case "agree":
                        friend.agree(m.getHeader("userId"), m.getHeader("sessionId"));
                        break;
                    case "update":
                        friend.update(m.getHeader("userId"));
                        break;
                    case "delete":
                        friend.delete(m.getHeader("userId"), m.getHeader("sessionId"));
                        break;
                    case "refuse":
                        friend.refuse();
                        break;
                }
            }
            if (group != null) {
                // Read once for every group notice; groupFileAdd and groupFileDelete use the
                // groupId header instead.
                String sessionId = m.getHeader("sessionId");
                switch (operate) {
                    case "newGroup":
                        group.newGroup(sessionId, m.getHeader("name"));
                        break;
                    case "inviteToGroup":
                        group.inviteToGroup(sessionId, m.getHeader("inviter"), m.getHeader("userId"), m.getHeader("reason"));
                        break;
                    case "refuseInviteToGroup":
                        group.refuseInviteToGroup(sessionId, m.getHeader("inviter"), m.getHeader("userId"), m.getHeader("reason"));
                        break;
                    case "dismiss":
                        group.dismiss(sessionId, m.getHeader("inviter"));
                        break;
                    case "memberQuit":
                        group.memberQuit(sessionId, m.getHeader("operator"), m.getHeader("userId"), Boolean.parseBoolean(m.getHeader("isSelfDismiss")));
                        break;
                    case "applyOrAgreeToGroup":
                        group.applyOrAgreeToGroup(sessionId, m.getHeader("auditor"), m.getHeader("userId"), m.getHeader("reason"));
                        break;
                    case "addMember":
                        // new JSONArray throws JSONException when mVsersJson is missing or is not
                        // a JSON array, and that exception ends the dispatch in the catch below.
                        group.addMember(sessionId, new JSONArray(m.getHeader("mVsersJson")), m.getHeader("operator"));
                        break;
                    case "delMember":
                        group.delMember(sessionId, new JSONArray(m.getHeader("mVsersJson")), Boolean.parseBoolean(m.getHeader("isSelfRemove")), m.getHeader("operator"));
                        break;
                    case "transferGroupMaster":
                        group.transferGroupMaster(sessionId, m.getHeader("oldMasterId"), m.getHeader("newMasterId"));
                        break;
                    case "addGroupManager":
                        group.addGroupManager(sessionId, m.getHeader("addUserId"), m.getHeader("operator"));
                        break;
                    case "delGroupManager":
                        group.delGroupManager(sessionId, m.getHeader("cancelUserId"), m.getHeader("operator"));
                        break;
                    case "updateGroupName":
                        group.updateGroupName(sessionId, m.getHeader("newName"), m.getHeader("operator"));
                        break;
                    case "updateGroupFace":
                        group.updateGroupFace(sessionId, m.getHeader("newFace"), m.getHeader("operator"));
                        break;
                    case "updateMemberRemark":
                        group.updateMemberRemark(sessionId, m.getHeader("remark"), m.getHeader("newFace"), m.getHeader("operator"));
                        break;
                    case "updateGroupNotice":
                        group.updateGroupNotice(sessionId, m.getHeader("newNotice"), m.getHeader("operator"));
                        break;
                    case "compledeGroupTask":
                        // Long.parseLong throws NumberFormatException on a missing or non-numeric
                        // taskId. Boolean.parseBoolean, used for the flag headers, returns false
                        // for a missing value instead of throwing.
                        group.compledeGroupTask(sessionId, Long.parseLong(m.getHeader("taskId")));
                        break;
                    case "groupFileAdd":
                        // Passes the notice message's own serial number and timestamp along with
                        // its headers, and keeps groupId as a string.
                        group.groupFileAdd(m.getSerialNumber(), m.getHeader("groupId"), Boolean.parseBoolean(m.getHeader("isRecall")),
                                m.getHeader("userId"), m.getHeader("fileId"), m.getTimestamp());
                        break;
                    case "groupFileDelete":
                        // Unlike groupFileAdd, groupId and documentSize are parsed as longs here,
                        // so a non-numeric value in either one aborts this notice.
                        group.groupFileDelete(Long.parseLong(m.getHeader("groupId")), m.getHeader("userId"),
                                m.getHeader("documentId"), m.getHeader("documentName"), Long.parseLong(m.getHeader("documentSize")));
                        break;
                }
            }
            if (login != null) {
                switch (operate) {
                    case "loginIn":
                        // The timestamp header must parse as a long, or the login notice is
                        // dropped and only logged.
                        login.loginIn(m.getHeader("otherPlat"), Long.parseLong(m.getHeader("timestamp")), m.getHeader("token"));
                        break;
                    case "loginOut":
                        login.loginOut(m.getHeader("otherPlat"));
                        break;
                    case "updateUserPwd":
                        login.updateUserPwd();
                        break;
                }
            }
        } catch (JSONException | NumberFormatException e) {
            // Catches both parse failures; other runtime exceptions thrown by a listener are not
            // caught here.
            LogUtil.e(TAG, "notice " + operate + ": " + e.getMessage());
        }
    }

    /**
     * Every progress tick rewrites the message in local storage asynchronously (update errors are
     * only logged), then forwards total and current bytes to the upload listener registered under
     * the message's serial number.
     */
    @Override
    public void onUploading(MessageEntity message, long total, long current) {
        LogUtil.i("CoreService ===> onUploading");
        // A null message is rejected with IllegalArgumentException before anything else runs.
        if (message == null) {
            throw new IllegalArgumentException("MessageEntity can't be null");
        }
        // The subscriber does nothing with the updated CubeMessage; it exists only so update
        // failures are logged.
        MessageManager.getInstance().updateMessageInLocal(message)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.io_main())
                .subscribe(new CubeSubscriber<CubeMessage>() {
                    @Override
                    protected void _onNext(CubeMessage cubeMessage) {
                    }

                    @Override
                    protected void _onError(String message) {
                        LogUtil.i("CoreService ===> onUploading" + "======" + "updateMessageInLocal" + "====" + "_onError===" + message);
                    }
                });

        if (mFileMessageUploadListenerMap == null || mFileMessageUploadListenerMap.isEmpty() || !mFileMessageUploadListenerMap.containsKey(message.getSerialNumber())) {
            return;
        }
        FileMessageUploadListener fileMessageUploadListener = mFileMessageUploadListenerMap.get(message.getSerialNumber());
        if (fileMessageUploadListener != null) {
            // The message is cast to FileMessage, so a listener must be registered only under the
            // serial number of a file message.
            fileMessageUploadListener.onUploading((FileMessage) message, total, current);
        }
    }

    /**
     * Stores the final upload state, then notifies the listener in mFileUploadListenerMap and the
     * listener in mFileMessageUploadListenerMap, in that order. Neither one is removed here;
     * callers unregister through the remove methods.
     */
    @Override
    public void onUploadCompleted(MessageEntity message) {
        LogUtil.i("CoreService ===> onUploadCompleted");
        if (message == null) {
            throw new IllegalArgumentException("MessageEntity can't be null");
        }
        MessageManager.getInstance().updateMessageInLocal(message)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.io_main())
                .subscribe(new CubeSubscriber<CubeMessage>() {
                    @Override
                    protected void _onNext(CubeMessage cubeMessage) {
                    }

                    @Override
                    protected void _onError(String message) {
                        LogUtil.i("CoreService ===> onUploadCompleted" + "======" + "updateMessageInLocal" + "====" + "_onError===" + message);
                    }
                });

        if (mFileUploadListenerMap != null && !mFileUploadListenerMap.isEmpty() && mFileUploadListenerMap.containsKey(message.getSerialNumber())) {
            FileMessageUploadListener fileMessageUploadListener = mFileUploadListenerMap.get(message.getSerialNumber());
            if (fileMessageUploadListener != null) {
                fileMessageUploadListener.onUploadCompleted((FileMessage) message);
            }
        }

        // Returning early here only skips the second map, because the first map was already
        // handled above.
        if (mFileMessageUploadListenerMap == null || mFileMessageUploadListenerMap.isEmpty() || !mFileMessageUploadListenerMap.containsKey(message.getSerialNumber())) {
            return;
        }
        FileMessageUploadListener fileMessageUploadListener = mFileMessageUploadListenerMap.get(message.getSerialNumber());
        if (fileMessageUploadListener != null) {
            fileMessageUploadListener.onUploadCompleted((FileMessage) message);
        }
    }

    /**
     * Stores progress locally on each tick and forwards it to the download listener for the
     * message's serial number; the log line records only the total size.
     */
    @Override
    public void onDownloading(MessageEntity message, long total, long current) {
        LogUtil.i("CoreService ===> onDownloading");
        if (message == null) {
            throw new IllegalArgumentException("MessageEntity can't be null");
        }
        LogUtil.i("CoreService 文件消息下载进度: " + total);

        // Started without waiting, so the listener may hear about progress before the local write
        // finishes.
        MessageManager.getInstance().updateMessageInLocal(message)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.io_main())
                .subscribe();


        if (mFileMessageDownloadListenerMap == null || mFileMessageDownloadListenerMap.isEmpty() || !mFileMessageDownloadListenerMap.containsKey(message.getSerialNumber())) {
            return;
        }
        FileMessageDownloadListener fileMessageDownloadListener = mFileMessageDownloadListenerMap.get(message.getSerialNumber());
        if (fileMessageDownloadListener != null) {
            fileMessageDownloadListener.onDownloading((FileMessage) message, total, current);
        }
    }

    /**
     * For a one-to-one file message received from someone else, sends the sender a download notice
     * first. The message is then stored, and the download listener is told of completion only
     * after the store emits.
     */
    @Override
    public void onDownloadCompleted(MessageEntity message) {
        // A null message is rejected with IllegalArgumentException, as in the other transfer
        // callbacks.
        if (message == null) {
            throw new IllegalArgumentException("MessageEntity can't be null");
        }
        LogUtil.i("CoreService 文件消息下载完成: " + message.toString());
        //单聊文件下载完成，通知发送方
        if (message.getType().equals(MessageType.File) && !message.isGroupMessage() &&
                !message.getSender().getCubeId().equals(SpUtil.getCubeUser().getCubeId())) {
            // The cast is safe because the condition above already requires MessageType.File.
            FileMessage fileMessage = (FileMessage) message;
            // Builds a P2P custom message from the current user to the sender with an empty body;
            // the receiving side reads it through the headers set below.
            CustomMessage customMessage = MessageManager.getInstance()
                    .buildCustomMessage(CubeSessionType.P2P, SpUtil.getCubeUser().getCubeId(),
                            message.getSender().getCubeId(), "");
            // Carries type notify like server notices, so on the receiving side onReceived routes
            // it to onNotice instead of storage. The sn, file name, size and MD5 headers identify
            // which file was fetched.
            customMessage.setHeader("operate", "download");
            customMessage.setHeader("type", "notify");
            customMessage.setHeader("sn", String.valueOf(message.getSerialNumber()));
            customMessage.setHeader("fileName", fileMessage.getFileName());
            customMessage.setHeader("fileSize", String.valueOf(fileMessage.getFileSize()));
            customMessage.setHeader("fileMD5", fileMessage.getMd5());
            // Sent through the engine directly, without going through MessageManager's local
            // storage.
            CubeEngine.getInstance().getMessageService().sendMessage(customMessage);
        }

        // The listener callback runs in this Action1 only after updateMessageInLocal emits, so the
        // UI is told of completion only once the stored message reflects it.
        MessageManager.getInstance().updateMessageInLocal(message)
                .compose(RxSchedulers.io_main())
                .subscribe(new Action1<CubeMessage>() {
                    @Override
                    public void call(CubeMessage cubeMessage) {
                        // The map is read when the update emits, not when the download finished,
                        // so a listener removed in between is not called.
                        if (mFileMessageDownloadListenerMap == null || mFileMessageDownloadListenerMap.isEmpty()) {
                            return;
                        }
                        FileMessageDownloadListener fileMessageDownloadListener = mFileMessageDownloadListenerMap.get(message.getSerialNumber());
                        if (fileMessageDownloadListener != null) {
                            fileMessageDownloadListener.onDownloadCompleted((FileMessage) message);
                        }
                    }
                });
    }

    /**
     * Pause and resume are only logged; the stored message is not updated here.
     */
    @Override
    public void onPaused(MessageEntity message) {
        LogUtil.i("onPaused:" + message.toString());
    }

    @Override
    public void onResumed(MessageEntity message) {
        LogUtil.i("onResumed:" + message.toString());
    }

    /**
     * Adds each pending message to MessageManager one at a time. The second list is not read.
     */
    @Override
    public void onForwarded(List<MessageEntity> pendingMessages, List<MessageEntity> messages) {
        LogUtil.i("CoreService 转发的消息: " + pendingMessages);
        // A null or empty pending list means nothing to store.
        if (pendingMessages == null || pendingMessages.isEmpty())
            return;

        for (MessageEntity pendingMessage : pendingMessages) {
            MessageManager.getInstance().addMessage(pendingMessage);
        }
    }

    /**
     * Marks the message as recalled in storage, tells recall listeners with the message's own
     * isRecalled value and serial number, then pauses any transfer for that serial number.
     */
    @Override
    public void onRecalled(MessageEntity message) {
        LogUtil.i("CoreService ===> onRecalled:" + message.toJSON().toString());
        MessageManager.getInstance().reCallMessage(this, message);
        // Read after reCallMessage has run, and passed unchanged to each RecalledListener.
        boolean recalled = message.isRecalled();
        Log.d(TAG, "recalled:" + recalled);
        if (mRecalledListener != null && !mRecalledListener.isEmpty()) {
            for (RecalledListener recalledListener : mRecalledListener) {
                if (recalledListener != null) {
                    recalledListener.onRecall(recalled, message.getSerialNumber());
                }
            }
        }
        // Pausing comes last, so a file recalled mid-transfer stops moving only after listeners
        // have been told.
        CubeEngine.getInstance().getMessageService().pauseMessage(message.getSerialNumber());
    }

    /**
     * Read receipts for an ordinary message are passed with the sending device to ReceiptManager,
     * which decides the read state.
     */
    @Override
    public void onReceiptedAll(MessageEntity message, DeviceInfo from) {
        LogUtil.i(TAG, "CoreService ===> onReceipted普通消息");
        //普通消息已读未读判断
        ReceiptManager.getInstance().onReceiptedAll(message, from);
    }

    /**
     * Receipts that arrive as a list of messages use ReceiptManager's separate onReceipted path.
     */
    @Override
    public void onReceipted(List<MessageEntity> messages, DeviceInfo from) {
        LogUtil.i(TAG, "CoreService ===> onReceipted密聊消息");
        //密聊已读未读判断
        ReceiptManager.getInstance().onReceipted(messages, from);
    }

    /**
     * A NoReceiver error only shows a toast. Any other error marks a file message as failed, tells
     * its upload listener, stores the message, and reports it with its serial number, type and
     * timestamps.
     */
    @Override
    public void onMessageFailed(MessageEntity message, CubeError error) {
        LogUtil.i("CoreService ===> onMessageFailed: " + error.desc + "code: " + error.code);
        //提示没有接收者
        if (CubeErrorCode.NoReceiver == CubeErrorCode.convert(error.code)) {
            // This branch leaves the stored message untouched and reports nothing.
            ToastUtil.showToast(this, "消息发送失败 没有接收者！");
        } else {
            if (message != null) {
                if (message instanceof FileMessage) {
                    FileMessage fileMessage = (FileMessage) message;
                    // The status is set before the listener call and the local update, so both see
                    // the failed state.
                    fileMessage.setFileStatus(FileMessageStatus.Failed);
                    if (mFileMessageUploadListenerMap != null && !mFileMessageUploadListenerMap.isEmpty() && mFileMessageUploadListenerMap.containsKey(message.getSerialNumber())) {
                        FileMessageUploadListener fileMessageUploadListener = mFileMessageUploadListenerMap.get(message.getSerialNumber());
                        if (fileMessageUploadListener != null) {
                            fileMessageUploadListener.onUploadFailed(fileMessage, error);
                        }
                    }
                }
                MessageManager.getInstance().updateMessageInLocal(message).subscribe();
            }
            // Runs even when the message is null; reportError then writes null in place of the
            // message details.
            reportError(message, error);
        }
    }

    /**
     * 文件消息发送错误
     */
    public void fileMessageSendError(MessageEntity message) {
        // Public entry for other code to mark a file send as failed. It follows onMessageFailed's
        // failure path but passes a null error to onUploadFailed and reports nothing.
        if (message != null) {
            if (message instanceof FileMessage) {
                FileMessage fileMessage = (FileMessage) message;
                fileMessage.setFileStatus(FileMessageStatus.Failed);
                if (mFileMessageUploadListenerMap != null && !mFileMessageUploadListenerMap.isEmpty() && mFileMessageUploadListenerMap.containsKey(message.getSerialNumber())) {
                    FileMessageUploadListener fileMessageUploadListener = mFileMessageUploadListenerMap.get(message.getSerialNumber());
                    if (fileMessageUploadListener != null) {
                        fileMessageUploadListener.onUploadFailed(fileMessage, null);
                    }
                }
            }
            MessageManager.getInstance().updateMessageInLocal(message).subscribe();
        }
    }

    /**
     * Cancellation is only logged; nothing is removed from local storage.
     */
    @Override
    public void onMessageCanceled(MessageEntity message) {
        LogUtil.i("CoreService ===> onMessageCanceled");
    }

    @Override
    public void onMessageSyncBegin() {
        //同步消息开始
    }

    /**
     * Each synced batch, keyed by string, is handed to MessageManager as it arrives.
     */
    @Override
    public void onMessagesSyncing(HashMap<String, List<MessageEntity>> data) {
        //同步消息过程中
        MessageManager.getInstance().onSyncingMessage(this, data);
    }

    /**
     * When sync finishes, every listener in CubeUI's sync list is told, in order; nothing happens
     * when the list is null or empty.
     */
    @Override
    public void onMessageSyncEnd() {
        //同步消息结束
        ArrayList<IMessageSyncListener> messageSyncListeners = CubeUI.getInstance().getMessageSyncListeners();
        if (messageSyncListeners != null && messageSyncListeners.size() > 0) {
            for (IMessageSyncListener messageSyncListener : messageSyncListeners) {
                messageSyncListener.onMessageSyncEnd();
            }
        }
    }

    /**
     * Applies only when no call is in progress. It then marks a call as started and stores the
     * conference; while a call is active the event is dropped without notifying listeners.
     */
    @Override
    public void onConferenceApplied(Conference conference) {
        if (!CallManager.getInstance().isCalling()) {
            CallManager.getInstance().setCalling(true);
            //更新当前会议到列表
            CallManager.getInstance().upDateConference(conference);
            LogUtil.i("CoreService ===> onConferenceApplied");
            if (mConferenceStateListenerList == null || mConferenceStateListenerList.isEmpty()) {
                return;
            }
            for (ConferenceStateListener stateListener : mConferenceStateListenerList) {
                if (stateListener != null) {
                    stateListener.onConferenceApplied(conference);
                }
            }
        }
    }

    /**
     * Updates and notifications are skipped for a null conference and for one CallManager already
     * marks as closed, so a late update cannot bring a closed conference back into the list.
     */
    @Override
    public void onConferenceUpdated(Conference conference, List<MemberAction> memberActions) {
        LogUtil.i("CoreService ===> onConferenceUpdated");
        //条件：会议没有关闭才更新列表
        if (conference == null) {
            return;
        }
        if (CallManager.getInstance().isClosedConference(conference.getConferenceId())) {
            //已关闭的会议不能更新
            return;
        }
        //更新当前会议到列表
        CallManager.getInstance().upDateConference(conference);
        if (mConferenceStateListenerList == null || mConferenceStateListenerList.isEmpty()) {
            return;
        }
        for (ConferenceStateListener stateListener : mConferenceStateListenerList) {
            if (stateListener != null) {
                stateListener.onConferenceUpdated(conference, memberActions);
            }
        }
    }

    /**
     * If the closed conference is the current one, the current conference, calling flag and
     * invited flag are cleared and the ringtone stops. The conference is removed from the list in
     * every case, before listeners are notified.
     */
    @Override
    public void onConferenceClosed(Conference conference) {
        LogUtil.i("CoreService ===> onConferenceClosed");
        //当前会议被关闭
        if (CallManager.getInstance().isCurrentConference(conference)) {
            // Clearing the invited flag here lets onConferenceInvite accept the next invitation
            // instead of rejecting it.
            CallManager.getInstance().setCurrentConference(null);
            CallManager.getInstance().restCalling();
            CallManager.getInstance().setInvited(false);
            RingtoneUtil.release();
        }
        //将此会议从会议列表中删除
        CallManager.getInstance().removeConference(conference);
        if (mConferenceStateListenerList == null || mConferenceStateListenerList.isEmpty()) {
            return;
        }
        for (ConferenceStateListener stateListener : mConferenceStateListenerList) {
            if (stateListener != null) {
                stateListener.onConferenceClosed(conference);
            }
        }
    }

    /**
     * Failures always clear the calling and invited flags and stop the ringtone before listeners
     * hear about them, so a failed conference never blocks later calls or invitations.
     */
    @Override
    public void onConferenceFailed(String id, CubeError error) {
        CallManager.getInstance().restCalling();
        CallManager.getInstance().setInvited(false);
        RingtoneUtil.release();
        LogUtil.i("CoreService ===> onConferenceFailed: " + error.code + " desc: " + error.desc);
        if (mConferenceStateListenerList != null && !mConferenceStateListenerList.isEmpty()) {
            for (ConferenceStateListener stateListener : mConferenceStateListenerList) {
                if (stateListener != null) {
                    stateListener.onConferenceFailed(id, error);
                }
            }
        }
        // For error codes 404 and 801 the local conference list is reloaded from the server.
        if (error.code == 404 || error.code == 801) {
            //更新会议列表
            CallManager.getInstance().queryAllConference();
        }
        reportError(error);
    }

    /**
     * Quitting the current conference resets the same state as a close, but the conference stays
     * in the list and is updated, not removed.
     */
    @Override
    public void onConferenceQuited(Conference conference, String operatorCubeId) {
        //当前会议被退出
        if (CallManager.getInstance().isCurrentConference(conference)) {
            CallManager.getInstance().setCurrentConference(null);
            CallManager.getInstance().restCalling();
            CallManager.getInstance().setInvited(false);
            RingtoneUtil.release();
        }
        LogUtil.i("CoreService ===> onConferenceQuited");
        //将此会议更新到列表中
        CallManager.getInstance().upDateConference(conference);
        if (mConferenceStateListenerList == null || mConferenceStateListenerList.isEmpty()) {
            return;
        }
        for (ConferenceStateListener stateListener : mConferenceStateListenerList) {
            if (stateListener != null) {
                stateListener.onConferenceQuited(conference, operatorCubeId);
            }
        }
    }

    @Override
    public void onConferenceJoined(Conference conference, String operatorCubeId) {
        // Set unconditionally, unlike onConferenceApplied and onConferenceInvite, so joining
        // always marks a call as active.
        CallManager.getInstance().setCalling(true);
        LogUtil.i("CoreService ===> onConferenceJoined");
        //将此会议更新到列表中
        CallManager.getInstance().upDateConference(conference);
        if (mConferenceStateListenerList == null || mConferenceStateListenerList.isEmpty()) {
            return;
        }
        for (ConferenceStateListener stateListener : mConferenceStateListenerList) {
            if (stateListener != null) {
                stateListener.onConferenceJoined(conference, operatorCubeId);
            }
        }
    }

    /**
     * Stores the connected conference, stops the invitation or outgoing ringtone, then notifies
     * listeners.
     */
    @Override
    public void onConferenceCallConnected(Conference conference) {
        //将此会议更新到列表中
        CallManager.getInstance().upDateConference(conference);
        LogUtil.i("CoreService ===> onConferenceCallConnected");
        RingtoneUtil.release();
        if (mConferenceStateListenerList == null || mConferenceStateListenerList.isEmpty()) {
            return;
        }
        for (ConferenceStateListener stateListener : mConferenceStateListenerList) {
            if (stateListener != null) {
                stateListener.onConferenceCallConnected(conference);
            }
        }
    }

    /**
     * Only forwards the disconnect and its error to listeners; CallManager state and the ringtone
     * are left as they are.
     */
    @Override
    public void onConferenceCallDisConnected(Conference conference, CubeError error) {
        LogUtil.i("CoreService ===> onConferenceCallDisConnected");
        if (mConferenceStateListenerList == null || mConferenceStateListenerList.isEmpty()) {
            return;
        }
        for (ConferenceStateListener stateListener : mConferenceStateListenerList) {
            if (stateListener != null) {
                stateListener.onConferenceCallDisConnected(conference, error);
            }
        }
    }

    /**
     * Synchronized so that two invitations arriving together cannot both see the invited flag
     * clear. The first one wins, and the second is rejected.
     */
    @Override
    public synchronized void onConferenceInvite(Conference conference, String operatorCubeId) {
        // While an invitation is pending, any further invitation with a non-null conference is
        // rejected through the conference service, and listeners are not told.
        if (CallManager.getInstance().isInvited()) {
            if (conference != null) {
                //拒绝会议邀请
                CubeEngine.getInstance().getConferenceService().rejectConference(conference.getConferenceId());
            }
        } else {
            // Both flags are set before the screen opens. They are cleared by the close, quit,
            // failure and reject callbacks.
            CallManager.getInstance().setInvited(true);
            CallManager.getInstance().setCalling(true);
            //将此会议更新到列表中
            CallManager.getInstance().upDateConference(conference);
            LogUtil.i("CoreService ===> onConferenceInvite" + conference.getBindGroupId());
            // No incoming screen opens when the current user is the operator, but the ringtone
            // still plays and listeners are still notified below.
            if (!operatorCubeId.equals(SpUtil.getCubeUser().getCubeId())) {
                // Video and voice calls both open GroupCallActivity with GROUP_CALL_INCOMING, and
                // a voice desktop share opens ShareScreenActivity. Any other conference type opens
                // no screen.
                if (conference.getConferenceType() == ConferenceType.VideoCall) {
                    GroupCallActivity.start(this, conference.getBindGroupId(), conference, operatorCubeId, CallStatus.GROUP_CALL_INCOMING);
                } else if (conference.getConferenceType() == ConferenceType.VoiceCall) {
                    GroupCallActivity.start(this, conference.getBindGroupId(), conference, operatorCubeId, CallStatus.GROUP_CALL_INCOMING);
                } else if (conference.getConferenceType() == ConferenceType.VoiceDeskTop) {
                    ShareScreenActivity.start(this, conference.getBindGroupId(), conference, operatorCubeId, CallStatus.REMOTE_DESKTOP_INCOMING);
                }
            }
            RingtoneUtil.play(R.raw.ringing, this);
            if (mConferenceStateListenerList == null || mConferenceStateListenerList.isEmpty()) {
                return;
            }
            for (ConferenceStateListener stateListener : mConferenceStateListenerList) {
                if (stateListener != null) {
                    stateListener.onConferenceInvite(conference, operatorCubeId);
                }
            }
        }
    }

    @Override
    public void onConferenceInviteResponded(Conference conference, List<String> acceptMemberIds, List<String> rejectMemberIds) {
        //将此会议更新到列表中
        CallManager.getInstance().upDateConference(conference);
        LogUtil.i("CoreService ===> onConferenceInviteResponded");
        if (mConferenceStateListenerList == null || mConferenceStateListenerList.isEmpty()) {
            return;
        }
        for (ConferenceStateListener stateListener : mConferenceStateListenerList) {
            if (stateListener != null) {
                stateListener.onConferenceInviteResponded(conference, acceptMemberIds, rejectMemberIds);
            }
        }
    }

    @Override
    public void onConferenceReject(Conference conference, String id) {
        // A null conference is ignored entirely; otherwise the calling and invited flags are
        // cleared, the conference is stored, and listeners receive the rejecting id.
        if (conference != null) {
            CallManager.getInstance().restCalling();
            CallManager.getInstance().setInvited(false);
            //将此会议更新到列表中
            CallManager.getInstance().upDateConference(conference);

            if (mConferenceStateListenerList == null || mConferenceStateListenerList.isEmpty()) {
                return;
            }
            for (ConferenceStateListener stateListener : mConferenceStateListenerList) {
                if (stateListener != null) {
                    stateListener.onConferenceReject(conference, id);
                }
            }
        }
    }


    /**
     * 下面是远程桌面回调
     */
    @Override
    public void onRemoteDesktopShared(RemoteDesktop remoteDesktop) {
        // Each remote desktop callback is forwarded unchanged to every non-null listener in
        // mRemoteDesktopListeners, and does nothing when the list is empty.
        LogUtil.i("CoreService ===> onRemoteDesktopShare");
        if (mRemoteDesktopListeners == null || mRemoteDesktopListeners.isEmpty()) {
            return;
        }
        for (RemoteDesktopListener listener : mRemoteDesktopListeners) {
            if (listener != null) {
                listener.onRemoteDesktopShared(remoteDesktop);
            }
        }
    }

    @Override
    public void onRemoteDesktopRevoked(RemoteDesktop remoteDesktop) {
        LogUtil.i("CoreService ===> onRemoteDesktopRevoke");
        if (mRemoteDesktopListeners == null || mRemoteDesktopListeners.isEmpty()) {
            return;
        }
        for (RemoteDesktopListener listener : mRemoteDesktopListeners) {
            if (listener != null) {
                listener.onRemoteDesktopRevoked(remoteDesktop);
            }
        }
    }

    @Override
    public void onRemoteDesktopApplied(RemoteDesktop remoteDesktop) {
        LogUtil.i("CoreService ===> onRemoteDesktopApply");
        if (mRemoteDesktopListeners == null || mRemoteDesktopListeners.isEmpty()) {
            return;
        }
        for (RemoteDesktopListener listener : mRemoteDesktopListeners) {
            if (listener != null) {
                listener.onRemoteDesktopApplied(remoteDesktop);
            }
        }
    }

    @Override
    public void onRemoteDesktopLeaved(RemoteDesktop remoteDesktop) {
        LogUtil.i("CoreService ===> onRemoteDesktopLeave");
        if (mRemoteDesktopListeners == null || mRemoteDesktopListeners.isEmpty()) {
            return;
        }
        for (RemoteDesktopListener listener : mRemoteDesktopListeners) {
            if (listener != null) {
                listener.onRemoteDesktopLeaved(remoteDesktop);
            }
        }
    }

    @Override
    public void onRemoteDesktopFailed(CubeError cubeError) {
        LogUtil.i("CoreService ===> onRemoteDesktopFailed code:" + cubeError.code + " desc" + cubeError.desc);
        if (mRemoteDesktopListeners == null || mRemoteDesktopListeners.isEmpty()) {
            return;
        }
        for (RemoteDesktopListener listener : mRemoteDesktopListeners) {
            if (listener != null) {
                listener.onRemoteDesktopFailed(cubeError);
            }
        }
    }

    @Override
    public void onRemoteDesktopLoading() {
        LogUtil.i("CoreService ===> onRemoteDesktopLoading");
        if (mRemoteDesktopListeners == null || mRemoteDesktopListeners.isEmpty()) {
            return;
        }
        for (RemoteDesktopListener listener : mRemoteDesktopListeners) {
            if (listener != null) {
                listener.onRemoteDesktopLoading();
            }
        }
    }

    /**
     * Unlike the other remote desktop callbacks, this one writes no log entry.
     */
    @Override
    public void onRemoteDesktopPlay() {
        if (mRemoteDesktopListeners == null || mRemoteDesktopListeners.isEmpty()) {
            return;
        }
        for (RemoteDesktopListener listener : mRemoteDesktopListeners) {
            if (listener != null) {
                listener.onRemoteDesktopPlay();
            }
        }
    }


    /**
     * Plain list add and remove: adding twice stores two entries, and remove drops only the first
     * match.
     */
    public void addRecalledListener(RecalledListener listener) {
        mRecalledListener.add(listener);
    }

    public void removeRecalledListener(RecalledListener listener) {
        mRecalledListener.remove(listener);
    }

    /**
     * Call state listeners are kept in insertion order and called in that order by every call
     * callback.
     */
    public void addCallStateListener(CallStateListener listener) {
        mCallStateListenerList.add(listener);
    }

    public void removeCallStateListener(CallStateListener listener) {
        mCallStateListenerList.remove(listener);
    }

    public void addConferenceStateListener(ConferenceStateListener listener) {
        mConferenceStateListenerList.add(listener);
    }

    public void removeConferenceStateListener(ConferenceStateListener listener) {
        mConferenceStateListenerList.remove(listener);
    }

    /**
     * put replaces any listener already registered for the same serial number, so only the newest
     * one is notified.
     */
    public void addFileMessageUploadListener(long sn, FileMessageUploadListener listener) {
        mFileMessageUploadListenerMap.put(sn, listener);
    }

    public void removeFileMessageUploadListener(long sn) {
        mFileMessageUploadListenerMap.remove(sn);
    }

    /**
     * Fills the separate map that only onUploadCompleted reads; registering here gives no progress
     * or failure callbacks.
     */
    public void addFileUploadListener(long sn, FileMessageUploadListener listener) {
        mFileUploadListenerMap.put(sn, listener);
    }

    public void removeFileUploadListener(long sn) {
        mFileUploadListenerMap.remove(sn);
    }

    /**
     * As with uploads, a second registration for the same serial number replaces the first.
     */
    public void addFileMessageDownloadListener(long sn, FileMessageDownloadListener listener) {
        LogUtil.d(TAG, "addFileMessageDownloadListener sn" + sn + "listener=" + listener);
        mFileMessageDownloadListenerMap.put(sn, listener);
    }

    public void removeFileMessageDownloadListener(long sn) {
        mFileMessageDownloadListenerMap.remove(sn);
    }

    public void addRemoteDesktopListener(RemoteDesktopListener listener) {
        mRemoteDesktopListeners.add(listener);
    }

    public void removeRemoteDesktopListener(RemoteDesktopListener listener) {
        mRemoteDesktopListeners.remove(listener);
    }

    /**
     * Group creation, deletion, failure, master and name changes are accepted and ignored; only
     * member additions and removals act.
     */
    @Override
    public void onGroupFailed(CubeError error) {
    }

    @Override
    public void onGroupCreated(Group group) {
    }

    @Override
    public void onGroupDeleted(Group group) {
    }

    /**
     * When the current session's cube id is among the added members, conferences are queried again
     * so any conference in the joined group shows up.
     */
    @Override
    public void onMemberAdded(Group group, List<String> list) {
        if (list != null && !list.isEmpty()) {
            if (list.contains(CubeEngine.getInstance().getSession().getCubeId())) {
                CallManager.getInstance().queryAllConference();
            }
        }
    }

    /**
     * Acts only when the current user is among the removed members: it posts event_remove_by_group
     * with the group id and quits the conference bound to that group, if one exists.
     */
    @Override
    public void onMemberRemoved(Group group, List<String> list) {
        // 收到自己被移除群组的通知，更新界面
        LogUtil.i("CoreService==>", "onMemberRemoved=" + list.toString() + " group:" + group.getGroupId());
        if (list.contains(SpUtil.getCubeUser().getCubeId())) {
            RxBus.getInstance().post("event_remove_by_group", group.getGroupId());
            // Looked up by group id, because conferences are bound to groups.
            Conference conference = CallManager.getInstance().getConference(group.getGroupId());
            if (conference != null) {
                //退出会议
                CubeEngine.getInstance().getConferenceService().quit(conference.getConferenceId());
            }
        }
    }

    @Override
    public void onMasterAdded(Group group, String s) {
    }

    @Override
    public void onMasterRemoved(Group group, String s) {
    }

    @Override
    public void onGroupNameChanged(Group group) {
    }

    /**
     * Builds one report string with the engine SDK version description, a fixed WB number, the
     * cellcloud version numbers, and the error's code and description (or the word null), then
     * sends it with MobclickAgent.reportError.
     */
    private void reportError(CubeError error) {
        MobclickAgent.reportError(this, "onFailed:" + "\u00A0" + "Version:" + cube.service.Version.getDescription() + "WB:" + 12730 + "\u00A0" + "CC:" + Version.getNumbers() + "\n" + (error != null ? ("code:" + error.code + "desc:" + error.desc) : null));
    }

    /**
     * Same prefix as the single-argument form, followed by the message's serial number, type, send
     * timestamp and timestamp, or null when there is no message.
     */
    private void reportError(MessageEntity message, CubeError error) {
        MobclickAgent.reportError(this, "onFailed:" + "\u00A0" + "Version:" + cube.service.Version.getDescription() + "WB:" + 12730 + "\u00A0" + "CC:" + Version.getNumbers() + "\n" + (error != null ? ("code:" + error.code + "desc:" + error.desc) : null) + "\n" + (message != null ? ("sn:" + message.getSerialNumber() + " type:" + message.getType() + " sendtime:" + message.getSendTimestamp() + " time:" + message.getTimestamp()) : null));
    }

    /**
     * Helper service started from onStartCommand on API 18 to 23. It runs in the foreground for an
     * instant under the same FORE_SERVICE_ID and then stops itself.
     */
    public static class InnerService extends Service {
        public InnerService() {
        }

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Uses FORE_SERVICE_ID, the id CoreService used for its own foreground call on those
            // API levels.
            startForeground(FORE_SERVICE_ID, new Notification());
            // Passing true removes the notification along with leaving the foreground state.
            stopForeground(true);
            // Stops right away, so this service lasts only as long as this single start command.
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
    }
}
