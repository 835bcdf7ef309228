/*
 * Static helpers for the floating window shown when a call is minimized. Start and stop requests
 * are passed on to CallFloatingViewService, whose static instance field also tells whether the
 * window is up. The single-call overloads pass a call id and the conference overloads pass a
 * Conference. One static reference holds the overlay-permission dialog, so a new request first
 * closes the old one. When a call cannot be minimized, mayBeTerminateCall ends it through the Cube
 * engine instead.
 */
package com.garsavan.cubeware.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.enmu.CallStatus;
import com.garsavan.cubeware.service.CallFloatingViewService;
import com.garsavan.cubeware.utils.LogUtil;

import cube.service.CubeEngine;
import cube.service.conference.Conference;

/**
 * 通话最小化的悬浮窗：启动、关闭 CallFloatingViewService，申请悬浮窗权限
 */
public class FloatViewManager {
    private static final String TAG = FloatViewManager.class.getSimpleName();

    /**
     * 悬浮窗权限设置页的请求码，BaseCallActivity.onActivityResult 处理
     */
    public static final int REQUEST_OVERLAY_PERMISSION = 100;

    /**
     * Holds at most one dialog, and dismissFloatingViewPermissionDialog sets it back to null.
     */
    private static AlertDialog sPermissionDialog;

    private FloatViewManager() {
    }

    /**
     * 悬浮窗是否正在显示
     */
    public static boolean isShowFloatingView() {
        // True while the service instance is set, whichever call the window belongs to.
        return CallFloatingViewService.instance != null;
    }

    /**
     * 单人通话最小化
     */
    public static void startFloatingViewService(Context context, String callId, CallStatus callState, long callTime) {
        CallFloatingViewService.start(context, callId, callState, callTime);
    }

    /**
     * 多人通话最小化
     */
    public static void startFloatingViewService(Context context, String callId, Conference conference, CallStatus callState, long callTime) {
        CallFloatingViewService.start(context, callId, conference, callState, callTime);
    }

    public static void stopFloatingViewService(Context context, String callId) {
        // With no running service instance, stopping does nothing.
        if (CallFloatingViewService.instance != null) {
            CallFloatingViewService.instance.stop(context, callId);
        }
    }

    /**
     * The conference overload follows the same null check and passes the Conference instead of a
     * call id.
     */
    public static void stopFloatingViewService(Context context, Conference conference) {
        if (CallFloatingViewService.instance != null) {
            CallFloatingViewService.instance.stop(context, conference);
        }
    }

    /**
     * 回到通话界面时关闭悬浮窗（不论是哪个通话的）
     */
    public static void dismissFloatingView() {
        CallFloatingViewService service = CallFloatingViewService.instance;
        if (service != null) {
            // Passing true also removes the service's foreground notification before the service
            // stops itself.
            service.stopForeground(true);
            service.stopSelf();
        }
    }

    /**
     * 请用户打开悬浮窗权限：确定后进入系统设置页，结果回到 activity 的 onActivityResult(100)
     */
    public static void showFloatingViewPermissionDialog(final Activity activity) {
        // Any earlier dialog is closed first, so two permission prompts never stack up.
        dismissFloatingViewPermissionDialog();
        sPermissionDialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.floating_view_permission_tip)
                .setPositiveButton(R.string.floating_view_permission_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The overlay-permission settings screen exists from Android M onward. On
                        // older versions the button only closes the dialog.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The package: URI opens this app's own settings page instead of the
                            // list of all apps.
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + activity.getPackageName()));
                            activity.startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);
                        }
                    }
                })
                .setNegativeButton(R.string.floating_view_permission_cancel, null)
                .create();
        sPermissionDialog.show();
    }

    public static void dismissFloatingViewPermissionDialog() {
        if (sPermissionDialog != null) {
            if (sPermissionDialog.isShowing()) {
                sPermissionDialog.dismiss();
            }
            sPermissionDialog = null;
        }
    }

    /**
     * 不能最小化时结束进行中的通话：单人通话挂断，多人通话退出当前会议
     */
    public static void mayBeTerminateCall(Activity activity) {
        try {
            // The two checks are independent. If both exist, the single call is hung up and the
            // current conference is quit in the same pass.
            if (CubeEngine.getInstance().getSession() != null && CubeEngine.getInstance().getSession().isCalling()) {
                CubeEngine.getInstance().getCallService().terminateCall();
            }
            Conference conference = CallManager.getInstance().getCurrentConference();
            if (conference != null) {
                CubeEngine.getInstance().getConferenceService().quit(conference.getConferenceId());
            }
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "mayBeTerminateCall: " + e.getMessage());
        }
    }
}
