/*
 * Stand-in for the Cell Cloud talk listener (net.cellcloud.talk.TalkListener), which no package
 * registry serves. Events of the talk service, per cellet.
 */
package net.cellcloud.talk;

public interface TalkListener {

    /**
     * A dialect arrived from the cellet.
     */
    void dialogue(String identifier, Primitive primitive);

    /**
     * The server accepted the call to the cellet; tag is the server's tag.
     */
    void contacted(String identifier, String tag);

    /**
     * The cellet's call ended (hang-up, server quit or lost connection).
     */
    void quitted(String identifier, String tag);

    /**
     * A call could not be made or kept; tag is the server's tag, empty if it was never reached.
     */
    void failed(String tag, TalkServiceFailure failure);

    /**
     * A dialect was written to the cellet's connection.
     */
    void talked(String identifier, Primitive primitive);
}
