/*
 * Stand-in for the Cell Cloud call options (net.cellcloud.talk.TalkCapacity), which no package
 * registry serves. How a call connects and how often a lost connection is retried.
 */
package net.cellcloud.talk;

public class TalkCapacity {

    /** Asked for an encrypted link; this replacement has none and only records it. */
    public final boolean secure;
    /** Reconnect attempts after a connection is lost. */
    public final int retryAttempts;
    /** Milliseconds between reconnect attempts. */
    public final long retryDelay;

    private boolean blocking = false;
    private long connectTimeout = 10000;

    public TalkCapacity(boolean secure) {
        this(secure, 3, 5000);
    }

    public TalkCapacity(boolean secure, int retryAttempts, long retryDelay) {
        this.secure = secure;
        this.retryAttempts = Math.max(0, retryAttempts);
        this.retryDelay = Math.max(0, retryDelay);
    }

    /**
     * A blocking call returns once the connection is made or has failed; otherwise call returns
     * at once and connects in the background.
     */
    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }

    public boolean isBlocking() {
        return this.blocking;
    }

    public void setConnectTimeout(long millis) {
        this.connectTimeout = millis;
    }

    public long getConnectTimeout() {
        return this.connectTimeout;
    }
}
