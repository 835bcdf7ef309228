/*
 * Declares the contract of a SIP engine: initialise it with a listener, line count, user agent and
 * logging settings, start the core, register a URI, then send invites, answers, terminations and
 * messages while querying state. Nested classes group the constant codes for call status, call
 * direction, registration state and transport.
 */
package cube.impl.signaling.sip;

public interface CubeSipCore {

    class CallStatus {
        public final static int CALLSTATE_INVITE = 0;
        public final static int CALLSTATE_RING = 1;
        public final static int CALLSTATE_INPROGRESS = 2;
        public final static int CALLSTATE_INCALL = 3;
        public final static int CALLSTATE_END = 4;
        public final static int CALLSTATE_FAILED = 5;
    }

    class CallDirection {
        public final static int NONE = 0;
        public final static int INCOMING = 1;
        public final static int OUTGOING = 2;

    }

    class RegistrationState {
        public final static int REGISTRATION_NONE = 0;
        public final static int REGISTRATION_PROGRESS = 1;
        public final static int REGISTRATION_OK = 2;
        public final static int REGISTRATION_CLEARED = 3;
        public final static int REGISTRATION_FAILED = 4;
    }

    /**
     * Transport names are lower-case strings, unlike the other constant groups, which are ints.
     */
    class TransportType {
        public final static String TRANSPORT_UDP = "udp";
        public final static String TRANSPORT_TCP = "tcp";
        public final static String TRANSPORT_TLS = "tls";
    }

    void init(CubeSipCoreListener callback, String appContext, int numberCallLines,
              String userAgent, int logLevel, String logPath);

    /**
     * Same as the shorter overload, with extra file paths for the local and remote SDP.
     */
    void init(CubeSipCoreListener callback, String appContext, int numberCallLines,
              String userAgent, int logLevel, String logPath, String localSdpPath,
              String remoteSdpPath);

    void destroy();

    int startCore();

    int stopCore();

    String getLocalSDP();

    String getRemoteSDP();

    int register(String uri, String password);

    int refreshRegister();

    int unregister();

    int getRegistrationState();

    String getCalleeNumber();

    /**
     * Most operations report an int result instead of throwing, so callers must check the returned
     * value.
     */
    int sendInvite(String sdp, String to);

    int sendAnswer(String sdp);

    int sendTerminate();

    int sendMessage(String context);

    int getStateCode();

    int getCallStatus();

    int getCallDirection();
}
