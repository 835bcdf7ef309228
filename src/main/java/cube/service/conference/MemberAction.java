/*
 * Pairs one member's cube id and device id with the ControlAction values applied and a Reason
 * holding a code and a description; ConferenceListener.onConferenceUpdated receives a list of
 * these.
 */
package cube.service.conference;

import java.util.List;

public class MemberAction {

    public String cubeId;

    public String deviceId;

    public List<ControlAction> actions;

    public Reason reason;

    public static class Reason {

        public int code;

        public String desc;
    }
}
