/*
 * Plain stand-in for WebRTC's media constraints (org.webrtc.MediaConstraints), which no package registry serves for
 * Android. Plain data: mandatory and optional key/value pairs.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaConstraints {

    public static class KeyValuePair {
        private final String key;
        private final String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return this.key;
        }

        public String getValue() {
            return this.value;
        }
    }

    public final List<KeyValuePair> mandatory = new ArrayList<>();
    public final List<KeyValuePair> optional = new ArrayList<>();

    /**
     * The value of a mandatory key, or null.
     */
    public String findMandatory(String key) {
        for (KeyValuePair pair : this.mandatory) {
            if (pair.getKey().equals(key)) {
                return pair.getValue();
            }
        }
        return null;
    }
}
