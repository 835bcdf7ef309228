/*
 * Gives empty bodies for the seven call events: another call, new, ringing, in progress,
 * connected, failed and ended. A subclass overrides only the ones it reacts to, and the rest do
 * nothing.
 */
package cube.core;

import cube.service.CubeError;
import cube.service.Session;
import cube.service.call.CallAction;
import cube.service.call.CallDirection;
import cube.service.call.CallListener;

/**
 * Base of the engine's parts that follow calls; they override only the events they need.
 */
public abstract class BaseComponent implements CallListener {

    @Override
    public void onAnotherCall(String caller, String callee, boolean video) {
    }

    @Override
    public void onNewCall(CallDirection direction, Session session) {
    }

    @Override
    public void onCallRinging(Session session) {
    }

    @Override
    public void onInProgress(Session session) {
    }

    @Override
    public void onCallConnected(Session session) {
    }

    /**
     * Does nothing by default, so a failed call's error is dropped unless a subclass overrides
     * this.
     */
    @Override
    public void onCallFailed(Session session, CubeError error) {
    }

    @Override
    public void onCallEnded(Session session, CallAction action) {
    }
}
