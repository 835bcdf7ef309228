package cube.service.call;

import android.view.View;

/**
 * 一对一音视频通话服务。
 */
public interface CallService {

    /**
     * 呼叫指定的对端。
     *
     * @param callee      被叫 Cube 号。
     * @param enableVideo 是否开启视频。
     * @return 呼叫是否发起。
     */
    boolean makeCall(String callee, boolean enableVideo);

    boolean answerCall();

    boolean terminateCall();

    View getLocalView();

    View getRemoteView();

    void addCallListener(CallListener listener);

    void removeCallListener(CallListener listener);
}
