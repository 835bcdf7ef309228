/*
 * Lists conference and call kinds, each paired with the lowercase hyphenated string used in JSON.
 * parse and toString convert between the constant and that string.
 */
package cube.service.conference;

public enum ConferenceType {

    UnKnown("unknown"),
    VoiceCall("voice-call"),
    VideoCall("video-call"),
    VoiceConference("voice-conference"),
    VideoConference("video-conference"),

    //思科视频会议
    VoiceCiscoConference("voice-cisco-conference"),
    VideoCiscoConference("video-cisco-conference"),

    VoiceDeskTop("voice-desktop"),
    ShareScreen("share-screen");

    public String type;

    ConferenceType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

    /**
     * Scans values() in order. An unmatched or null string returns UnKnown, because equals with a
     * null argument is false.
     */
    public static ConferenceType parse(String type) {
        for (ConferenceType ct : values()) {
            if (ct.type.equals(type)) {
                return ct;
            }
        }
        return UnKnown;
    }

    /**
     * Returns the string rather than the constant name, so parse(x.toString()) gives back x for
     * every constant.
     */
    @Override
    public String toString() {
        return this.getType();
    }
}
