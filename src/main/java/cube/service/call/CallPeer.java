/*
 * Describes one call participant: a Peer built from a domain, plus a video flag and a display name
 * kept through plain accessors, and a latency that is read live from ResponderService.
 */
package cube.service.call;

import cube.core.ResponderService;

public class CallPeer extends Peer {

    private static final long serialVersionUID = -6985272873339368851L;

    private boolean videoEnabled = false;

    private String displayName = null;

    private long latency = -1L;

    public CallPeer() {
        super();
    }

    public CallPeer(String domain, boolean videoEnabled) {
        super(domain);
        this.videoEnabled = videoEnabled;
    }

    public void setVideoEnabled(boolean flag) {
        this.videoEnabled = flag;
    }

    public boolean getVideoEnabled() {
        return this.videoEnabled;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(String name) {
        this.displayName = name;
    }

    /**
     * Looks the delay up in the ResponderService singleton by this peer's cube id on every call,
     * rather than returning the latency field.
     */
    public long getLatency() {
        return ResponderService.getInstance().getDelay(this.getCubeId());
    }
}
