/*
 * Plain stand-in for WebRTC's stats report (org.webrtc.StatsReport), which no package registry serves for
 * Android. Plain data: an id, a type, a time and named values.
 */
package org.webrtc;

public class StatsReport {

    public static class Value {
        public final String name;
        public final String value;

        public Value(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String toString() {
            return this.name + ": " + this.value;
        }
    }

    public final String id;
    public final String type;
    public final double timestamp;
    public final Value[] values;

    public StatsReport(String id, String type, double timestamp, Value[] values) {
        this.id = id;
        this.type = type;
        this.timestamp = timestamp;
        this.values = values;
    }

    @Override
    public String toString() {
        return "[" + this.id + " " + this.type + " " + java.util.Arrays.toString(this.values) + "]";
    }
}
