/*
 * Stand-in for the Cell Cloud talk service (net.cellcloud.talk.TalkService), the client the SDK
 * reaches its server with; no package registry serves it. Written from the SDK's calls, with our
 * own wire format (see Frame): one TCP connection per call carries several cellets.
 *
 * - call() connects to the address and asks for the cellets; "contacted" fires per cellet the
 *   server accepts, "failed" for a cellet it refuses or when the server cannot be reached.
 * - talk() queues a dialect for a called cellet; the writer sends actions before file chunks and
 *   paces chunks (ChunkDialectFactory). "talked" fires once written.
 * - Received actions reach listeners in parallel, except the actions opened as ordered queues in
 *   ActionDialectFactory, and chunks, which reach them one by one in arrival order.
 * - The daemon sends heartbeats (rarer while sleeping) and treats a silent connection as lost.
 *   A lost connection fires "quitted" per called cellet, then is re-called up to the capacity's
 *   retry count; when retries run out, "failed" names its cellets.
 */
package net.cellcloud.talk;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.cellcloud.common.Logger;
import net.cellcloud.core.Nucleus;
import net.cellcloud.core.NucleusConfig;
import net.cellcloud.talk.dialect.ActionDialect;
import net.cellcloud.talk.dialect.ActionDialectFactory;
import net.cellcloud.talk.dialect.ChunkDialect;
import net.cellcloud.talk.dialect.ChunkDialectFactory;
import net.cellcloud.talk.dialect.ChunkListener;
import net.cellcloud.talk.dialect.Dialect;
import net.cellcloud.talk.dialect.DialectEnumerator;

public final class TalkService {

    private static final TalkService instance = new TalkService();

    private final CopyOnWriteArrayList<TalkListener> listeners = new CopyOnWriteArrayList<>();

    /** The connection each cellet is called on. Guarded by this. */
    private final HashMap<String, Speaker> speakers = new HashMap<>();

    private ScheduledExecutorService daemon;
    private ExecutorService pool;

    private volatile boolean sleeping = false;

    private TalkService() {
    }

    public static TalkService getInstance() {
        return instance;
    }

    // ---- listeners ----

    public void addListener(TalkListener listener) {
        if (null != listener) {
            this.listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(TalkListener listener) {
        this.listeners.remove(listener);
    }

    public boolean hasListener(TalkListener listener) {
        return this.listeners.contains(listener);
    }

    // ---- daemon ----

    /**
     * Starts the timer that sends heartbeats and re-calls lost connections.
     */
    public synchronized void startDaemon() {
        if (null != this.daemon) {
            return;
        }
        this.daemon = Executors.newSingleThreadScheduledExecutor(new Named("TalkService#Daemon"));
        this.daemon.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                tick();
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    public synchronized boolean isDaemonRunning() {
        return null != this.daemon;
    }

    /**
     * Closes every connection without events and stops the daemon. Listeners stay registered.
     */
    public void shutdown() {
        List<Speaker> all;
        synchronized (this) {
            all = new ArrayList<>(new HashSet<>(this.speakers.values()));
            this.speakers.clear();
            if (null != this.daemon) {
                this.daemon.shutdownNow();
                this.daemon = null;
            }
            this.notifyAll();
        }
        for (Speaker speaker : all) {
            speaker.close();
        }
        this.sleeping = false;
    }

    /**
     * Heartbeats become rarer until wakeup.
     */
    public void sleep() {
        this.sleeping = true;
    }

    /**
     * Heartbeats return to their normal rate, and one goes out on every connection at once, so a
     * dead connection is found soon.
     */
    public void wakeup() {
        this.sleeping = false;
        for (Speaker speaker : this.allSpeakers()) {
            speaker.heartbeat(System.currentTimeMillis());
        }
    }

    // ---- calls ----

    /**
     * Calls the cellets on the server at address. Cellets already called elsewhere are hung up
     * first. A blocking capacity waits until the connection is made; the server's answer per
     * cellet comes later through contacted or failed.
     *
     * @return false when a blocking call could not connect
     */
    public boolean call(String[] cellets, InetSocketAddress address, TalkCapacity capacity) {
        if (null == cellets || cellets.length == 0 || null == address) {
            return false;
        }
        final TalkCapacity cap = (null != capacity) ? capacity : new TalkCapacity(false);

        this.hangUp(cellets);

        final Speaker speaker = new Speaker(address, Arrays.asList(cellets), cap);
        synchronized (this) {
            for (String cellet : cellets) {
                this.speakers.put(cellet, speaker);
            }
        }

        if (cap.isBlocking()) {
            return speaker.open();
        }

        this.pool().execute(new Runnable() {
            @Override
            public void run() {
                speaker.open();
            }
        });
        return true;
    }

    /**
     * Ends the calls to the cellets; "quitted" fires for each that had been contacted. A
     * connection left with no cellet is closed.
     */
    public void hangUp(String[] cellets) {
        if (null == cellets) {
            return;
        }
        HashMap<Speaker, List<String>> bySpeaker = new HashMap<>();
        synchronized (this) {
            for (String cellet : cellets) {
                Speaker speaker = this.speakers.remove(cellet);
                if (null != speaker) {
                    List<String> list = bySpeaker.get(speaker);
                    if (null == list) {
                        list = new ArrayList<>();
                        bySpeaker.put(speaker, list);
                    }
                    list.add(cellet);
                }
            }
            this.notifyAll();
        }
        for (Speaker speaker : bySpeaker.keySet()) {
            speaker.hangUp(bySpeaker.get(speaker));
        }
    }

    public boolean isCalled(String cellet) {
        Speaker speaker;
        synchronized (this) {
            speaker = this.speakers.get(cellet);
        }
        return null != speaker && speaker.isCalled(cellet);
    }

    /**
     * Waits up to timeout milliseconds for the cellet to be contacted.
     */
    public boolean isCalled(String cellet, long timeout) {
        long end = System.currentTimeMillis() + Math.max(0, timeout);
        synchronized (this) {
            while (true) {
                Speaker speaker = this.speakers.get(cellet);
                if (null != speaker && speaker.isCalled(cellet)) {
                    return true;
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                try {
                    this.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
        }
    }

    /**
     * Queues a dialect for a contacted cellet.
     *
     * @return false when the cellet is not called (a chunk's listener is told it failed)
     */
    public boolean talk(String cellet, Dialect dialect) {
        if (null == dialect) {
            return false;
        }
        Speaker speaker;
        synchronized (this) {
            speaker = this.speakers.get(cellet);
        }
        if (null == speaker || !speaker.isCalled(cellet)) {
            if (dialect instanceof ChunkDialect && null != ((ChunkDialect) dialect).getListener()) {
                ((ChunkDialect) dialect).getListener().onFailed("", (ChunkDialect) dialect);
            }
            return false;
        }
        dialect.setTracker(localTag());
        return speaker.enqueue(Frame.dialect(localTag(), cellet, dialect));
    }

    // ---- internals ----

    private static String localTag() {
        Nucleus nucleus = Nucleus.getInstance();
        return (null != nucleus) ? nucleus.getTag() : "";
    }

    private synchronized ExecutorService pool() {
        if (null == this.pool) {
            this.pool = Executors.newCachedThreadPool(new Named("TalkService#Worker"));
        }
        return this.pool;
    }

    private synchronized List<Speaker> allSpeakers() {
        return new ArrayList<>(new HashSet<>(this.speakers.values()));
    }

    private synchronized boolean owns(Speaker speaker, String cellet) {
        return this.speakers.get(cellet) == speaker;
    }

    private synchronized void release(Speaker speaker, List<String> cellets) {
        for (String cellet : cellets) {
            if (this.speakers.get(cellet) == speaker) {
                this.speakers.remove(cellet);
            }
        }
        this.notifyAll();
    }

    private synchronized void calledChanged() {
        this.notifyAll();
    }

    private synchronized void schedule(Runnable task, long delay) {
        if (null != this.daemon) {
            this.daemon.schedule(task, delay, TimeUnit.MILLISECONDS);
        } else {
            // Without the daemon, retries still run, from a worker thread.
            final Runnable t = task;
            final long d = delay;
            this.pool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(d);
                    } catch (InterruptedException e) {
                        return;
                    }
                    t.run();
                }
            });
        }
    }

    private void tick() {
        long now = System.currentTimeMillis();
        Nucleus nucleus = Nucleus.getInstance();
        NucleusConfig config = (null != nucleus) ? nucleus.getConfig() : new NucleusConfig();
        long interval = 1000L * (this.sleeping ? config.sleepHeartbeatSeconds : config.heartbeatSeconds);
        for (Speaker speaker : this.allSpeakers()) {
            speaker.check(now, interval);
        }
    }

    private void fireContacted(String cellet, String tag) {
        for (TalkListener l : this.listeners) {
            try {
                l.contacted(cellet, tag);
            } catch (RuntimeException e) {
                // One listener's fault does not keep the event from the others.
                Logger.w(TalkService.class, "Listener failed: " + e);
            }
        }
    }

    private void fireQuitted(String cellet, String tag) {
        for (TalkListener l : this.listeners) {
            try {
                l.quitted(cellet, tag);
            } catch (RuntimeException e) {
                // One listener's fault does not keep the event from the others.
                Logger.w(TalkService.class, "Listener failed: " + e);
            }
        }
    }

    private void fireFailed(String tag, TalkServiceFailure failure) {
        for (TalkListener l : this.listeners) {
            try {
                l.failed(tag, failure);
            } catch (RuntimeException e) {
                // One listener's fault does not keep the event from the others.
                Logger.w(TalkService.class, "Listener failed: " + e);
            }
        }
    }

    private void fireDialogue(String cellet, Primitive primitive) {
        for (TalkListener l : this.listeners) {
            try {
                l.dialogue(cellet, primitive);
            } catch (RuntimeException e) {
                // One listener's fault does not keep the event from the others.
                Logger.w(TalkService.class, "Listener failed: " + e);
            }
        }
    }

    private void fireTalked(String cellet, Primitive primitive) {
        for (TalkListener l : this.listeners) {
            try {
                l.talked(cellet, primitive);
            } catch (RuntimeException e) {
                // One listener's fault does not keep the event from the others.
                Logger.w(TalkService.class, "Listener failed: " + e);
            }
        }
    }

    private static final class Named implements ThreadFactory {
        private final String name;
        private final AtomicInteger count = new AtomicInteger();

        Named(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, this.name + "-" + this.count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    }

    /**
     * One TCP connection to a server and the cellets called on it.
     */
    private final class Speaker {
        private final InetSocketAddress address;
        private final TalkCapacity capacity;
        /** The cellets this connection still calls. Guarded by this. */
        private final List<String> cellets;
        /** The cellets the server has accepted. Guarded by this. */
        private final Set<String> called = new HashSet<>();
        /** Events that must keep their order: contacts, quits, ordered actions and chunks. */
        private final ThreadPoolExecutor lane = new ThreadPoolExecutor(1, 1, 5, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new Named("TalkService#Lane"));

        private final LinkedList<Frame> actions = new LinkedList<>();
        private final LinkedList<Frame> chunks = new LinkedList<>();
        private long chunkNotBefore = -1;

        private Socket socket;
        private OutputStream out;
        private String serverTag = "";
        private boolean closed = false;
        private int retries = 0;
        private volatile long lastReceived;
        private volatile long lastSent;

        Speaker(InetSocketAddress address, List<String> cellets, TalkCapacity capacity) {
            this.address = address;
            this.capacity = capacity;
            this.cellets = new ArrayList<>(cellets);
            // The lane's thread ends when idle, so a closed connection leaves no thread behind.
            this.lane.allowCoreThreadTimeOut(true);
        }

        synchronized boolean isCalled(String cellet) {
            return !this.closed && this.called.contains(cellet);
        }

        private synchronized List<String> cellets() {
            return new ArrayList<>(this.cellets);
        }

        /**
         * Connects and sends the call. On failure the cellets are released and "failed" fires.
         */
        boolean open() {
            if (this.connect()) {
                return true;
            }
            synchronized (this) {
                if (this.closed) {
                    // Hung up while connecting.
                    return false;
                }
            }
            List<String> list = this.cellets();
            TalkService.this.release(this, list);
            this.close();
            this.emitFailed(TalkFailureCode.CALL_FAILED, null, list);
            return false;
        }

        private boolean connect() {
            Socket s = new Socket();
            try {
                s.setTcpNoDelay(true);
                s.connect(this.address, (int) Math.max(1, this.capacity.getConnectTimeout()));
                final InputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
                OutputStream o = new BufferedOutputStream(s.getOutputStream());
                synchronized (this) {
                    if (this.closed) {
                        s.close();
                        return false;
                    }
                    this.socket = s;
                    this.out = o;
                    this.actions.clear();
                    this.actions.add(Frame.call(localTag(), this.cellets));
                    this.lastReceived = System.currentTimeMillis();
                    this.lastSent = this.lastReceived;
                }
                final Socket current = s;
                Thread reader = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        read(current, in);
                    }
                }, "TalkService#Reader");
                reader.setDaemon(true);
                reader.start();
                Thread writer = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        write(current);
                    }
                }, "TalkService#Writer");
                writer.setDaemon(true);
                writer.start();
                return true;
            } catch (IOException | IllegalArgumentException e) {
                try {
                    s.close();
                } catch (IOException ignored) {
                    // Nothing
                }
                return false;
            }
        }

        boolean enqueue(Frame frame) {
            synchronized (this) {
                if (this.closed || null == this.socket) {
                    return false;
                }
                if (frame.getDialect() instanceof ChunkDialect) {
                    this.chunks.add(frame);
                } else {
                    this.actions.add(frame);
                }
                this.notifyAll();
            }
            return true;
        }

        void heartbeat(long now) {
            if (this.enqueue(new Frame(Frame.HEARTBEAT).setTag(localTag()))) {
                this.lastSent = now;
            }
        }

        /**
         * Sends a heartbeat when the interval has passed; a connection silent for three
         * intervals is dropped as lost.
         */
        void check(long now, long interval) {
            Socket s;
            synchronized (this) {
                s = this.socket;
            }
            if (null == s) {
                return;
            }
            if (now - this.lastReceived > 3 * interval) {
                try {
                    s.close();
                } catch (IOException ignored) {
                    // The reader sees the close and reports the loss.
                }
                return;
            }
            if (now - this.lastSent >= interval) {
                this.heartbeat(now);
            }
        }

        private void write(Socket s) {
            ChunkDialectFactory chunkFactory = (ChunkDialectFactory) DialectEnumerator.getInstance().getFactory(ChunkDialect.DIALECT_NAME);
            while (true) {
                Frame frame = null;
                OutputStream o;
                synchronized (this) {
                    while (true) {
                        if (this.socket != s) {
                            return;
                        }
                        if (!this.actions.isEmpty()) {
                            frame = this.actions.removeFirst();
                            break;
                        }
                        if (!this.chunks.isEmpty()) {
                            long now = System.currentTimeMillis();
                            if (this.chunkNotBefore < 0) {
                                this.chunkNotBefore = now + chunkFactory.reserveSendDelay((ChunkDialect) this.chunks.getFirst().getDialect(), now);
                            }
                            if (now >= this.chunkNotBefore) {
                                frame = this.chunks.removeFirst();
                                this.chunkNotBefore = -1;
                                break;
                            }
                            this.waitQuietly(this.chunkNotBefore - now);
                            continue;
                        }
                        this.waitQuietly(0);
                    }
                    o = this.out;
                }

                try {
                    Frame.write(o, frame);
                    this.lastSent = System.currentTimeMillis();
                } catch (IOException e) {
                    if (frame.getDialect() instanceof ChunkDialect) {
                        failChunk(frame);
                    }
                    try {
                        s.close();
                    } catch (IOException ignored) {
                        // The reader reports the loss.
                    }
                    return;
                }

                if (Frame.HANG_UP.equals(frame.getType()) && this.cellets().isEmpty()) {
                    this.close();
                    return;
                }

                if (Frame.DIALECT.equals(frame.getType())) {
                    Dialect dialect = frame.getDialect();
                    TalkService.this.fireTalked(frame.getCellet(), new Primitive(localTag(), dialect));
                    if (dialect instanceof ChunkDialect) {
                        ChunkDialect chunk = (ChunkDialect) dialect;
                        ChunkListener listener = chunk.getListener();
                        if (null != listener) {
                            listener.onProgress(this.serverTag, chunk);
                            if (chunk.isLast()) {
                                listener.onCompleted(this.serverTag, chunk);
                            }
                        }
                    }
                }
            }
        }

        private void waitQuietly(long millis) {
            try {
                this.wait(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        private void failChunk(Frame frame) {
            ChunkDialect chunk = (ChunkDialect) frame.getDialect();
            if (null != chunk.getListener()) {
                chunk.getListener().onFailed(this.serverTag, chunk);
            }
        }

        private void read(Socket s, InputStream in) {
            ActionDialectFactory actionFactory = (ActionDialectFactory) DialectEnumerator.getInstance().getFactory(ActionDialect.DIALECT_NAME);
            try {
                while (true) {
                    Frame frame = Frame.read(in);
                    if (null == frame) {
                        break;
                    }
                    this.lastReceived = System.currentTimeMillis();
                    this.handle(frame, actionFactory);
                }
            } catch (IOException e) {
                // Lost below.
            }
            this.lost(s);
        }

        private void handle(final Frame frame, ActionDialectFactory actionFactory) {
            final String cellet = frame.getCellet();
            switch (frame.getType()) {
                case Frame.CONTACTED: {
                    final String tag = (null != frame.getTag()) ? frame.getTag() : "";
                    synchronized (this) {
                        if (!this.cellets.contains(cellet)) {
                            return;
                        }
                        this.serverTag = tag;
                        this.called.add(cellet);
                        this.retries = 0;
                    }
                    TalkService.this.calledChanged();
                    this.lane.execute(new Runnable() {
                        @Override
                        public void run() {
                            fireContacted(cellet, tag);
                        }
                    });
                    break;
                }
                case Frame.FAILED: {
                    boolean empty;
                    synchronized (this) {
                        this.cellets.remove(cellet);
                        this.called.remove(cellet);
                        empty = this.cellets.isEmpty();
                    }
                    TalkService.this.release(this, Collections.singletonList(cellet));
                    final TalkServiceFailure failure = new TalkServiceFailure(TalkFailureCode.NOT_FOUND,
                            frame.getDescription(), this.address.toString(), Collections.singletonList(cellet));
                    final String tag = (null != frame.getTag()) ? frame.getTag() : "";
                    this.lane.execute(new Runnable() {
                        @Override
                        public void run() {
                            fireFailed(tag, failure);
                        }
                    });
                    if (empty) {
                        this.close();
                    }
                    break;
                }
                case Frame.QUIT: {
                    boolean wasCalled;
                    boolean empty;
                    synchronized (this) {
                        wasCalled = this.called.remove(cellet);
                        this.cellets.remove(cellet);
                        empty = this.cellets.isEmpty();
                    }
                    TalkService.this.release(this, Collections.singletonList(cellet));
                    if (wasCalled) {
                        final String tag = this.serverTag;
                        this.lane.execute(new Runnable() {
                            @Override
                            public void run() {
                                fireQuitted(cellet, tag);
                            }
                        });
                    }
                    if (empty) {
                        this.close();
                    }
                    break;
                }
                case Frame.DIALECT: {
                    if (null == frame.getDialect() || !this.isCalled(cellet)) {
                        return;
                    }
                    final Primitive primitive = new Primitive(frame.getTag(), frame.getDialect());
                    Runnable task = new Runnable() {
                        @Override
                        public void run() {
                            fireDialogue(cellet, primitive);
                        }
                    };
                    Dialect dialect = frame.getDialect();
                    boolean ordered = (dialect instanceof ChunkDialect)
                            || (dialect instanceof ActionDialect && actionFactory.isOrdered(((ActionDialect) dialect).getAction()));
                    if (ordered) {
                        this.lane.execute(task);
                    } else {
                        TalkService.this.pool().execute(task);
                    }
                    break;
                }
                default:
                    // heartbeat-ack: only refreshes lastReceived.
                    break;
            }
        }

        /**
         * Sends the hang-up for the cellets and fires "quitted" for those contacted.
         */
        void hangUp(List<String> list) {
            final List<String> quitted = new ArrayList<>();
            final String tag;
            synchronized (this) {
                for (String cellet : list) {
                    if (this.called.remove(cellet)) {
                        quitted.add(cellet);
                    }
                    this.cellets.remove(cellet);
                }
                tag = this.serverTag;
            }
            if (!this.enqueue(Frame.hangUp(localTag(), list)) && this.cellets().isEmpty()) {
                this.close();
            }
            if (!quitted.isEmpty()) {
                this.lane.execute(new Runnable() {
                    @Override
                    public void run() {
                        for (String cellet : quitted) {
                            fireQuitted(cellet, tag);
                        }
                    }
                });
            }
        }

        /**
         * Closes the socket for good. Queued chunks fail; no call event is told.
         */
        void close() {
            Socket s;
            List<Frame> pending;
            synchronized (this) {
                if (this.closed) {
                    return;
                }
                this.closed = true;
                s = this.socket;
                this.socket = null;
                pending = new ArrayList<>(this.chunks);
                this.chunks.clear();
                this.actions.clear();
                this.called.clear();
                this.notifyAll();
            }
            if (null != s) {
                try {
                    s.close();
                } catch (IOException ignored) {
                    // Nothing
                }
            }
            for (Frame frame : pending) {
                this.failChunk(frame);
            }
        }

        /**
         * The connection broke: "quitted" per contacted cellet, then a re-call if retries remain,
         * else "failed".
         */
        private void lost(Socket s) {
            final List<String> quitted;
            final String tag;
            List<Frame> pending;
            synchronized (this) {
                if (this.closed || this.socket != s) {
                    return;
                }
                this.socket = null;
                quitted = new ArrayList<>(this.called);
                this.called.clear();
                tag = this.serverTag;
                pending = new ArrayList<>(this.chunks);
                this.chunks.clear();
                this.actions.clear();
                this.notifyAll();
            }
            try {
                s.close();
            } catch (IOException ignored) {
                // Nothing
            }
            TalkService.this.calledChanged();
            for (Frame frame : pending) {
                this.failChunk(frame);
            }
            this.lane.execute(new Runnable() {
                @Override
                public void run() {
                    for (String cellet : quitted) {
                        fireQuitted(cellet, tag);
                    }
                }
            });
            this.retryOrFail(TalkFailureCode.TALK_LOST);
        }

        private void retryOrFail(TalkFailureCode code) {
            boolean retry;
            synchronized (this) {
                retry = !this.closed && this.retries < this.capacity.retryAttempts && !this.cellets.isEmpty();
                if (retry) {
                    this.retries++;
                }
            }
            if (retry) {
                TalkService.this.schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (!stillOwned()) {
                            close();
                            return;
                        }
                        if (!connect()) {
                            retryOrFail(TalkFailureCode.RETRY_END);
                        }
                    }
                }, this.capacity.retryDelay);
                return;
            }
            List<String> list = this.cellets();
            TalkService.this.release(this, list);
            boolean wasOpen;
            synchronized (this) {
                wasOpen = !this.closed;
            }
            this.close();
            if (wasOpen && !list.isEmpty()) {
                this.emitFailed(code, null, list);
            }
        }

        private boolean stillOwned() {
            for (String cellet : this.cellets()) {
                if (TalkService.this.owns(this, cellet)) {
                    return true;
                }
            }
            return false;
        }

        private void emitFailed(TalkFailureCode code, String description, List<String> list) {
            final String tag;
            synchronized (this) {
                tag = this.serverTag;
            }
            final TalkServiceFailure failure = new TalkServiceFailure(code, description, this.address.toString(), list);
            TalkService.this.pool().execute(new Runnable() {
                @Override
                public void run() {
                    fireFailed(tag, failure);
                }
            });
        }
    }
}
