package cube.core;

/**
 * State of the message store's sync with the server.
 */
public enum RecordState {
    NORMAL,
    START,
    PULLING,
    READY,
    STOP
}
