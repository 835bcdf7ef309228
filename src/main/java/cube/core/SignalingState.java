/*
 * Per-protocol call stage that SignalingAgent tracks for each signaling path.
 */
package cube.core;

/**
 * 信令状态。
 */
public enum SignalingState {

    None,

    Invite,

    Ringing,

    InCall,

    End,
}
