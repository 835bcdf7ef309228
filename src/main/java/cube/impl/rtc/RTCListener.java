/*
 * Callbacks an RTC engine raises for session open and close, SDP offer and answer, ICE candidates,
 * stats, errors and connection state; RTCService implements them.
 */
package cube.impl.rtc;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface RTCListener {

    void onRtcOpened();

    void onRtcClosed();

    void onSdpOffer(String offer);

    void onSdpAnswer(String answer);

    void onCandidateCreated(JSONObject candidate);

    void onCandidatesRemoved(List<JSONObject> candidates);

    void onRtcStatsReady(Map<String, String> stats);

    void onRtcError(String error);

    void onConnected();

    void onCandidateCompleted();

    void onDisconnected();
}
