package cube.core;

/**
 * Connection state of a remote-desktop session.
 */
public enum ConnectState {
    NotStartedConnected
}
