/*
 * Base screen for an active call or conference. It wakes and unlocks the device so the call UI can
 * appear, listens for call, conference and media events for its lifetime, and moves the call into
 * a floating window when the user leaves. Every listener callback is an empty default, so
 * subclasses override only the events they use and must supply showFloatingView and
 * dismissFloatingView. The needFloatingView flag ties onBackPressed to onPause: a back press shows
 * the floating view itself and clears the flag, and the following onPause restores it instead of
 * showing the view again.
 */
package com.garsavan.cubeware.ui.call;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.Toast;

import com.garsavan.cubeware.common.base.CubeBaseActivity;
import com.garsavan.cubeware.manager.FloatViewManager;
import com.garsavan.cubeware.service.CoreService;
import com.garsavan.cubeware.service.listener.CallStateListener;
import com.garsavan.cubeware.service.listener.ConferenceStateListener;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ToastUtil;

import cube.service.CubeEngine;
import cube.service.CubeError;
import cube.service.CubeErrorCode;
import cube.service.Session;
import cube.service.call.CallAction;
import cube.service.conference.Conference;
import cube.service.conference.MemberAction;
import cube.service.media.MediaListener;
import cube.service.media.MediaQuality;
import cube.service.media.MediaService;

import java.util.List;

/**
 * 处理通话的基类Activity
 */

public abstract class BaseCallActivity extends CubeBaseActivity implements CallStateListener,
        ConferenceStateListener, MediaListener {

    /**
     * 指示 onPause 时是否显示悬浮窗
     */
    protected boolean needFloatingView = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the call screen show over the lock screen, dismiss the keyguard, turn the display
        // on and keep it on while this activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // Call and conference listeners are attached only when CoreService is running, while the
        // media listener is always added. onDestroy removes them under the same conditions.
        if (CoreService.getInstance() != null) {
            CoreService.getInstance().addCallStateListener(this);
            CoreService.getInstance().addConferenceStateListener(this);
        }
        CubeEngine.getInstance().getMediaService().addMediaListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Example: a back press sets the flag false and shows the view, so this onPause only
        // resets the flag to true. The next ordinary pause, such as pressing Home, then shows the
        // floating view if the session is still calling.
        if (needFloatingView) {
            if (CubeEngine.getInstance().getSession().isCalling()){
                //会话是通话状态的时候进行悬浮框显示
                showFloatingView();
            }
        } else {
            needFloatingView = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the screen hides the floating window, whichever path showed it.
        dismissFloatingView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the overlay-permission dialog FloatViewManager may have opened, so it does not
        // outlive this activity.
        FloatViewManager.dismissFloatingViewPermissionDialog();
        if (CoreService.getInstance() != null) {
            CoreService.getInstance().removeCallStateListener(this);
            CoreService.getInstance().removeConferenceStateListener(this);
        }
        CubeEngine.getInstance().getMediaService().removeMediaListener(this);
    }

    /**
     * No-op default. Like the other listener callbacks below, subclasses override it only when
     * they need the event.
     */
    @Override
    public void onInProgress(Session session) {

    }

    @Override
    public void onCallRinging(Session session) {

    }

    @Override
    public void onCallConnected(Session session) {

    }

    @Override
    public void onCallEnded(Session session, CallAction callAction) {

    }

    @Override
    public void onCallFailed(Session session, CubeErrorCode cubeErrorCode) {

    }

    @Override
    public void onSpeakerChange(boolean isSpeakerOn, boolean isChangeBluetooth) {

    }

    @Override
    public void onMediaQuality(MediaQuality mediaQuality) {

    }

    @Override
    public void onRemoteVideoFPS(MediaService mediaService, int i, int i1, int i2, int i3) {

    }

    @Override
    public void onFrameRateWarning(MediaService mediaService, int i, int i1, int i2) {

    }

    @Override
    public void onFrameRateRecovering(MediaService mediaService, int i, int i1, int i2) {

    }

    @Override
    public void onVideoClose() {

    }

    @Override
    public void onVideoOpen() {

    }

    @Override
    public void onConferenceApplied(Conference conference) {

    }

    @Override
    public void onConferenceUpdated(Conference conference, List<MemberAction> list) {

    }

    @Override
    public void onConferenceClosed(Conference conference) {

    }

    @Override
    public void onConferenceFailed(String s, CubeError cubeError) {

    }

    @Override
    public void onConferenceQuited(Conference conference, String s) {

    }

    @Override
    public void onConferenceJoined(Conference conference, String s) {

    }

    @Override
    public void onConferenceCallConnected(Conference conference) {

    }

    @Override
    public void onConferenceInvite(Conference conference, String s) {

    }

    @Override
    public void onConferenceInviteResponded(Conference conference, List<String> list, List<String> list1) {

    }

    @Override
    public void onConferenceReject(Conference conference, String s) {

    }

    @Override
    public void onConferenceCallDisConnected(Conference conference, CubeError cubeError) {

    }

    /**
     * Called on pause during a call, on back press, and after overlay permission is granted.
     */
    protected abstract void showFloatingView();

    protected abstract void dismissFloatingView();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("onActivityResult:" + requestCode);
        // Handles only the overlay-permission request; other request codes are ignored here.
        if (requestCode == FloatViewManager.REQUEST_OVERLAY_PERMISSION) {
            // The overlay permission check exists only above API 22. On older devices the code
            // goes straight to showing the floating view.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (!Settings.canDrawOverlays(this)) {
                    //权限获取失败，则不退后台
                    ToastUtil.showToast(getApplication(), Toast.LENGTH_SHORT, "您未开启悬浮窗权限，将无法回到通话界面");
                    // Without permission the call cannot continue in a floating window, so
                    // FloatViewManager decides whether to end it. super.onBackPressed is called
                    // directly to bypass this class's override, which would try to show the
                    // floating view.
                    FloatViewManager.mayBeTerminateCall(this);
                    super.onBackPressed();

                    return;
                }
            }
            // Permission granted, or no check needed: the call moves into the floating window and
            // this screen closes.
            showFloatingView();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Cleared so the onPause that follows does not show the floating view a second time. The
        // press does not reach super.onBackPressed, so this override alone does not finish the
        // activity.
        needFloatingView = false;
        showFloatingView();
    }
}
