/*
 * Stand-in for the Cell Cloud talk failure codes (net.cellcloud.talk.TalkFailureCode), which no
 * package registry serves.
 */
package net.cellcloud.talk;

public enum TalkFailureCode {

    /** The server could not be reached. */
    CALL_FAILED(100, "Call failed"),
    /** The server does not serve the cellet. */
    NOT_FOUND(404, "Cellet not found"),
    /** An established connection was lost. */
    TALK_LOST(200, "Talk lost"),
    /** Reconnecting after a loss gave up. */
    RETRY_END(300, "Retry end"),
    /** A frame could not be read or written. */
    INCORRECT_DATA(400, "Incorrect data");

    private final int code;
    private final String description;

    TalkFailureCode(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return this.code;
    }

    public String getDescription() {
        return this.description;
    }
}
