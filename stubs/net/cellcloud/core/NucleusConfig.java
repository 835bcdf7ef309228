/*
 * Stand-in for the Cell Cloud nucleus settings (net.cellcloud.core.NucleusConfig), which no
 * package registry serves. Holds the few settings this replacement client reads.
 */
package net.cellcloud.core;

public class NucleusConfig {

    /**
     * Seconds between heartbeats on an idle talk connection.
     */
    public int heartbeatSeconds = 30;

    /**
     * Seconds between heartbeats while the talk service sleeps.
     */
    public int sleepHeartbeatSeconds = 180;

    public NucleusConfig() {
    }
}
