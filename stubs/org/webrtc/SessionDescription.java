/*
 * Plain stand-in for WebRTC's session description (org.webrtc.SessionDescription), which no package registry serves for
 * Android. Plain data: offer or answer and its SDP text.
 */
package org.webrtc;

public class SessionDescription {

    public enum Type {
        OFFER, PRANSWER, ANSWER;

        public String canonicalForm() {
            return name().toLowerCase(java.util.Locale.US);
        }
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
