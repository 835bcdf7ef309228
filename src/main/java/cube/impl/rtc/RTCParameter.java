package cube.impl.rtc;

/**
 * Settings for an RTC call.
 */
public class RTCParameter {
    /**
     * Plain public fields with zero, false or null defaults, and no validation.
     */
    public boolean videoCallEnabled = false;
    public boolean loopback = false;
    public boolean tracing = false;
    public int cameraId = 0;
    public int videoWidth = 0;
    public int videoHeight = 0;
    public int videoFps = 0;
    public int videoMaxBitrate = 0;
    public String videoCodec = null;
    /**
     * videoCodecHwAcceleration and useOpenSLES have no initializer, so they default to false.
     * cameraId defaults to 0 here but to 1 in RTCService.
     */
    public boolean videoCodecHwAcceleration;
    public boolean videoFlexfecEnabled = false;
    public int audioStartBitrate = 0;
    public String audioCodec = null;
    public boolean noAudioProcessing = false;
    public boolean aecDump = false;
    public boolean saveInputAudioToFile = false;
    // Use OpenSL ES for audio playing.
    public boolean useOpenSLES;
    // Disable built-in AEC even if device supports it.
    public boolean disableBuiltInAEC = false;
    // Disable built-in AGC even if device supports it.
    public boolean disableBuiltInAGC = false;
    // Disable built-in NS even if device supports it.
    public boolean disableBuiltInNS = false;
    // Disable gain control built in the WebRTC audio code.
    public boolean disableWebRtcAGCAndHPF = false;
    // Enable RTC event log.
    public boolean enableRtcEventLog = false;
}
