/*
 * Starts a voice or video call from the function bar. The constructor picks the icon and title
 * from the video flag; onClick refuses while a call is running, asks for record permission, then
 * opens either the group call member picker or a one-to-one outgoing call with chatId as the
 * target.
 */
package com.garsavan.cubeware.ui.chat.panel.input.function;

import android.app.Activity;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.enmu.CallStatus;
import com.garsavan.cubeware.rx.RxPermissionUtil;
import com.garsavan.cubeware.ui.call.P2PCallActivity;
import com.garsavan.cubeware.ui.call.group.AddGroupCallActivity;
import com.garsavan.cubeware.utils.SpUtil;
import com.garsavan.cubeware.utils.ToastUtil;

import java.util.ArrayList;

import cube.service.conference.ConferenceType;
import rx.functions.Action1;

/**
 * 功能栏的语音通话、视频通话：单聊直接呼叫对方，群聊先选成员再发起群通话（已在通话中的只有自己）
 */
public class CallFunction extends BaseFunction {

    private final boolean mGroup;
    private final boolean mVideo;

    public CallFunction(boolean group, boolean video) {
        // Video picks the video icon and title, otherwise the voice ones; the flag also chooses
        // the call type in onClick.
        super(video ? R.drawable.ic_function_video_call : R.drawable.ic_function_voice_call,
                video ? R.string.function_video_call : R.string.function_voice_call);
        this.mGroup = group;
        this.mVideo = video;
    }

    @Override
    public void onClick(final Activity activity, final String chatId) {
        // Checked before asking for permission, so nothing is requested while CubeUI reports a
        // call in progress.
        if (CubeUI.getInstance().isCalling()) {
            ToastUtil.showToast(activity, activity.getString(R.string.calling_please_try_again_later));
            return;
        }
        // The call flow runs only inside the permission result; a denial shows a toast and starts
        // nothing.
        RxPermissionUtil.requestRecordPermission(activity).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isOpen) {
                if (!isOpen) {
                    ToastUtil.showToast(activity, activity.getString(R.string.request_record_permission));
                } else if (mGroup) {
                    ArrayList<String> inCall = new ArrayList<>();
                    // The list of those already in the call holds only the logged-in user's cube
                    // id.
                    inCall.add(SpUtil.getCubeUser().getCubeId());
                    // The conference type follows mVideo, e.g. group voice passes
                    // ConferenceType.VoiceCall.getType().
                    AddGroupCallActivity.start(activity, chatId, (mVideo ? ConferenceType.VideoCall : ConferenceType.VoiceCall).getType(), inCall, true);
                } else {
                    // chatId is passed as the peer, with the outgoing status matching the video
                    // flag.
                    P2PCallActivity.start(activity, chatId, mVideo ? CallStatus.VIDEO_OUTGOING : CallStatus.AUDIO_OUTGOING);
                }
            }
        });
    }
}
