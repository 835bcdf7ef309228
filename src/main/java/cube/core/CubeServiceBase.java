package cube.core;

/**
 * Base of the call service: it is registered both as a signaling listener and as an RTC listener.
 */
public abstract class CubeServiceBase extends CallListenerAdapter {
}
