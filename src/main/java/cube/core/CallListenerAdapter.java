/*
 * Gives empty bodies for every callback of SignalingListener and RTCListener, so a subclass such
 * as ConferenceCallManager overrides only the signaling or media events it reacts to and inherits
 * no-ops for the rest. An event that is not overridden is silently dropped, failures included. The
 * class holds no state and is abstract, so it serves only as a base.
 */
package cube.core;

import cube.impl.rtc.RTCListener;
import cube.impl.signaling.SignalingWorker;
import cube.service.CubeError;
import cube.service.call.CallAction;
import cube.service.call.CallDirection;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class CallListenerAdapter implements SignalingListener, RTCListener {
    @Override
    public void onStarted(SignalingWorker focus) {
    }

    @Override
    public void onStopped(SignalingWorker focus) {
    }

    @Override
    public void onInvite(SignalingWorker focus, CallDirection direction, String cubeId, String sessionDescription) {
    }

    @Override
    public void onRinging(SignalingWorker focus, String cubeId) {
    }

    @Override
    public void onInCall(SignalingWorker focus, CallDirection direction, String cubeId, String sessionDescription) {
    }

    @Override
    public void onReverseCall(SignalingWorker focus, String cubeId, String sessionDescription) {
    }

    @Override
    public void onAnotherCall(SignalingWorker focus, String cubeId, String sessionDescription, boolean busy) {
    }

    @Override
    public void onEnd(SignalingWorker focus, String cubeId, CallAction callAction) {
    }

    @Override
    public void onProgress(SignalingWorker focus, String description) {
    }

    /**
     * Empty by default, so a subclass that must react to a failed SIP exchange has to override
     * this; nothing else here reports it.
     */
    @Override
    public void onSignalingFailed(SignalingWorker focus, String title, CubeError error) {

    }

    @Override
    public void onCandidate(SignalingWorker focus, String title, JSONObject object) {
    }

    @Override
    public void onMediaConsult(SignalingWorker focus, String des, MediaServiceImpl.MediaConsultType callback) {
    }

    /**
     * WebRtc回调不处理的
     */
    @Override
    public void onRtcOpened() {
    }

    @Override
    public void onRtcClosed() {
    }

    @Override
    public void onSdpOffer(String sdp) {
    }

    @Override
    public void onSdpAnswer(String sdp) {
    }

    @Override
    public void onCandidateCreated(JSONObject content) {
    }

    @Override
    public void onCandidatesRemoved(List<JSONObject> jsonCandidates) {
    }

    @Override
    public void onCandidateCompleted() {
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onRtcStatsReady(Map<String, String> stats) {
    }

    /**
     * Media errors end up here, and this body is empty, so a subclass that does not override it
     * gets no notice that the RTC layer failed.
     */
    @Override
    public void onRtcError(String message) {

    }
}
