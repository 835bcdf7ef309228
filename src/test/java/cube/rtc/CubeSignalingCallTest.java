package cube.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import cube.core.ConnectionAssistant;
import cube.core.SignalingAgent;
import cube.core.SourceType;
import cube.impl.rtc.RTCListener;
import cube.impl.rtc.RTCService;
import cube.service.CubeConfig;
import cube.service.CubeEngine;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import net.cellcloud.talk.TalkService;
import net.cellcloud.talk.dialect.ActionDialect;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * A call's signaling goes through the signaling worker over "CubeSignaling" to a server on
 * 127.0.0.1: the offer and its candidates out and the answer in for an outgoing call, the offer
 * in and the answer and its candidates out for an incoming one. The RTC service runs on the
 * org.webrtc stand-in and reports ICE connected once the remote side's candidate arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class CubeSignalingCallTest {

    private static final String SIGNALING = "CubeSignaling";
    private static final long WAIT = 10000;

    private static final String REMOTE_SDP = "v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
            + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\nc=IN IP4 0.0.0.0\r\na=mid:audio\r\na=sendrecv\r\n"
            + "a=rtcp-mux\r\na=rtpmap:111 opus/48000/2\r\n";

    private TestTalkServer server;
    private IceProbe probe;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CubeConfig config = new CubeConfig();
        config.setAppId("test-app");
        config.setAppKey("test-key");
        config.setResourceDir(context.getFilesDir().getAbsolutePath());
        CubeEngine.getInstance().setCubeConfig(config);
        CubeEngine.getInstance().startup(context);

        this.server = new TestTalkServer();
        ConnectionAssistant.getInstance().callServer(new String[]{SIGNALING}, this.server.address());
        assertTrue(TalkService.getInstance().isCalled(SIGNALING, WAIT));

        this.probe = new IceProbe();
        RTCService.getInstance().addListener(this.probe);
    }

    @After
    public void tearDown() throws Exception {
        RTCService.getInstance().removeListener(this.probe);
        RTCService.getInstance().close();
        SignalingAgent.getInstance().getCubeWorker().reset();
        ConnectionAssistant.getInstance().hangUpServers(new String[]{SIGNALING});
        this.server.close();
    }

    @Test
    public void outgoingCallSendsOfferAndCandidatesAndConnectsOnTheAnswer() throws Exception {
        // What CallSessionManager.makeCall starts once the account is logged in.
        RTCService.getInstance().open("20002", SourceType.CAMERA.label, false, false, true,
                CubeEngine.getInstance().getCubeConfig());

        ActionDialect invite = this.server.next(SIGNALING, "invite", WAIT);
        assertNotNull(invite);
        JSONObject param = invite.getParamAsJSON("param");
        assertEquals("20002", param.getString("callee"));
        assertTrue(param.getString("sdp").contains("m=audio"));
        assertFalse(param.getString("sdp").contains("m=video"));

        ActionDialect candidate = this.server.next(SIGNALING, "candidate", WAIT);
        assertNotNull(candidate);
        assertEquals("20002", candidate.getParamAsJSON("param").getString("peer"));
        assertTrue(candidate.getParamAsJSON("param").getJSONObject("candidate").getString("sdp").startsWith("candidate:"));

        // The callee answers (the worker takes an answer while its invite is pending) and sends
        // its candidate.
        this.server.push(SIGNALING, action("answer", new JSONObject().put("callee", "20002").put("sdp", REMOTE_SDP)));
        this.server.push(SIGNALING, remoteCandidate());

        assertTrue(this.probe.awaitConnected());
    }

    @Test
    public void incomingCallSendsAnswerAndCandidatesAndConnects() throws Exception {
        this.server.push(SIGNALING, action("invite", new JSONObject().put("caller", "20003")
                .put("callerData", "{}").put("ICEServers", "[]").put("sdp", REMOTE_SDP)));
        long end = System.currentTimeMillis() + WAIT;
        while (!"20003".equals(CubeEngine.getInstance().getSession().getCallPeer().getCubeId())
                && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(CubeEngine.getInstance().getCallService().answerCall());

        ActionDialect answer = this.server.next(SIGNALING, "answer", WAIT);
        assertNotNull(answer);
        JSONObject param = answer.getParamAsJSON("param");
        assertEquals("20003", param.getString("caller"));
        assertTrue(param.getString("sdp").contains("m=audio"));

        ActionDialect candidate = this.server.next(SIGNALING, "candidate", WAIT);
        assertNotNull(candidate);
        assertEquals("20003", candidate.getParamAsJSON("param").getString("peer"));

        this.server.push(SIGNALING, action("answer-ack", new JSONObject().put("caller", "20003")));
        this.server.push(SIGNALING, remoteCandidate());

        assertTrue(this.probe.awaitConnected());
    }

    private static ActionDialect action(String name, JSONObject data) throws Exception {
        ActionDialect action = new ActionDialect();
        action.setAction(name);
        action.appendParam("state", new JSONObject().put("code", 200).put("desc", "Ok"));
        action.appendParam("data", data);
        return action;
    }

    private static ActionDialect remoteCandidate() throws Exception {
        JSONObject candidate = new JSONObject().put("sdpMid", "audio").put("sdpMLineIndex", 0)
                .put("sdp", "candidate:1 1 udp 2122260223 127.0.0.1 40000 typ host generation 0");
        return action("candidate", new JSONObject().put("candidate", candidate));
    }

    /**
     * Counts down when the RTC layer reports ICE connected.
     */
    private static final class IceProbe implements RTCListener {
        private final CountDownLatch connected = new CountDownLatch(1);

        boolean awaitConnected() throws InterruptedException {
            long end = System.currentTimeMillis() + WAIT;
            while (System.currentTimeMillis() < end) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                if (this.connected.await(20, java.util.concurrent.TimeUnit.MILLISECONDS)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onConnected() {
            this.connected.countDown();
        }

        @Override
        public void onRtcOpened() {
        }

        @Override
        public void onRtcClosed() {
        }

        @Override
        public void onSdpOffer(String offer) {
        }

        @Override
        public void onSdpAnswer(String answer) {
        }

        @Override
        public void onCandidateCreated(JSONObject candidate) {
        }

        @Override
        public void onCandidatesRemoved(List<JSONObject> candidates) {
        }

        @Override
        public void onRtcStatsReady(Map<String, String> stats) {
        }

        @Override
        public void onRtcError(String error) {
        }

        @Override
        public void onCandidateCompleted() {
        }

        @Override
        public void onDisconnected() {
        }
    }
}
