/*
 * Names the member control actions, each tied to a string that parse matches exactly, returning
 * UNKNOWN for anything else, including null.
 */
package cube.service.conference;

public enum ControlAction {

    /**
     * HEAR carries the string "deaf", so parse("deaf") yields HEAR.
     */
    HEAR("deaf"),

    VMUTE("vmute"),

    MUTE("mute"),

    JOIN("join"),

    QUIT("quit"),

    KICK("kick"),

    /**
     * SPEAKER is carried as "floor", the same term Conference.Member reads from "hasFloor" into
     * isSpeaker.
     */
    SPEAKER("floor"),

    PRESENTER("presenter"),

    REJECT("reject"),

    /**
     * 邀请人员
     */
    INVITE("invite"),

    CALL("call"),

    UPDATE("update"),

    UNKNOWN("unknown");

    private String action;

    ControlAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return this.action;
    }

    public static ControlAction parse(String action) {
        for (ControlAction ca : ControlAction.values()) {
            if (ca.action.equals(action)) {
                return ca;
            }
        }
        return UNKNOWN;
    }
}
