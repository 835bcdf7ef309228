/*
 * Stand-in for the Cell Cloud nucleus (net.cellcloud.core.Nucleus), which no package registry
 * serves. Written from the SDK's calls: one process-wide instance that carries the client tag
 * sent with every call, and owns the talk service's settings.
 */
package net.cellcloud.core;

import android.content.Context;

import java.util.UUID;

import net.cellcloud.talk.TalkService;

public final class Nucleus {

    private static Nucleus instance = null;

    private final NucleusConfig config;
    private volatile String tag;
    private Context context;
    private boolean started = false;

    private Nucleus(NucleusConfig config) {
        this.config = (null != config) ? config : new NucleusConfig();
        this.tag = UUID.randomUUID().toString();
    }

    public static synchronized Nucleus createInstance(NucleusConfig config) {
        if (null == instance) {
            instance = new Nucleus(config);
        }
        return instance;
    }

    public static synchronized Nucleus getInstance() {
        return instance;
    }

    public static synchronized void destroyInstance() {
        instance = null;
    }

    /**
     * Returns false when no context is given.
     */
    public boolean startup(Context context) {
        if (null == context) {
            return false;
        }
        this.context = context;
        this.started = true;
        return true;
    }

    /**
     * Ready when started and the talk daemon runs.
     */
    public boolean isReady() {
        return this.started && TalkService.getInstance().isDaemonRunning();
    }

    public void shutdown() {
        this.started = false;
        this.context = null;
    }

    /**
     * A new tag makes the server see this client as a new one on its next call.
     */
    public void resetTag() {
        this.tag = UUID.randomUUID().toString();
    }

    public String getTag() {
        return this.tag;
    }

    public NucleusConfig getConfig() {
        return this.config;
    }

    public Context getContext() {
        return this.context;
    }
}
