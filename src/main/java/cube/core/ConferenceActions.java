/*
 * Holds the action names exchanged with the server for conference requests as string constants, so
 * senders and dialogue handlers match on the same literal. Most request names have a twin ending
 * in -ack that names the server's reply, for example apply-conference and apply-conference-ack.
 * heart-conference has no such twin here.
 */
package cube.core;

public class ConferenceActions extends BaseDialectHandler {
    public final static String APPLY_JOIN_CONFERENCE = "apply-join-conference";

    public final static String APPLY_JOIN_CONFERENCE_ACK = "apply-join-conference-ack";

    public final static String INVITE_CONFERENCE = "invite-conference";

    public final static String INVITE_CONFERENCE_ACK = "invite-conference-ack";

    public final static String REJECT_CONFERENCE_ACK = "reject-conference-ack";

    public final static String TRY_REINVITE_CONFERENCE = "try-reinvite-conference";

    public final static String TRY_REINVITE_CONFERENCE_ACK = "try-reinvite-conference-ack";

    public final static String HEART_CONFERENCE = "heart-conference";

    /**
     * From here down the same pairing holds: reject, join, apply, close, query, query-all, call
     * and conference each have an -ack counterpart.
     */
    public final static String REJECT_CONFERENCE = "reject-conference";
    public final static String JOIN_CONFERENCE_ACK = "join-conference-ack";
    public final static String APPLY_CONFERENCE = "apply-conference";
    public final static String APPLY_CONFERENCE_ACK = "apply-conference-ack";
    public final static String CLOSE_CONFERENCE = "close-conference";
    public final static String CLOSE_CONFERENCE_ACK = "close-conference-ack";
    public final static String QUERY_CONFERENCE = "query-conference";
    public final static String QUERY_CONFERENCE_ACK = "query-conference-ack";
    public final static String QUERY_ALL_CONFERENCE = "query-all-conference";
    public final static String QUERY_ALL_CONFERENCE_ACK = "query-all-conference-ack";
    public final static String CALL_CONFERENCE = "call-conference";
    public final static String CALL_CONFERENCE_ACK = "call-conference-ack";
    public final static String CONFERENCE = "conference";
    public final static String CONFERENCE_ACK = "conference-ack";
    public final static String JOIN_CONFERENCE = "join-conference";
}
