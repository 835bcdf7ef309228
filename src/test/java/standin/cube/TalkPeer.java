/*
 * Connects a plain socket to the talk server and calls the given cellets, then a daemon thread
 * reads frames into a shared list while test code writes actions and takes replies back out by
 * cellet and action name. That list is the only state the reader thread shares with callers, and
 * every access holds its monitor. Replies nobody has asked for yet stay queued, so next can still
 * find an ack that arrived before next was called.
 */
package standin.cube;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import net.cellcloud.talk.Frame;
import net.cellcloud.talk.dialect.ActionDialect;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The second client of a test: a device that speaks the talk wire format itself (the SDK's
 * services are one per process), logs in with its own login dialect and keeps the actions the
 * server sends it.
 */
final class TalkPeer implements AutoCloseable {

    private final Socket socket;
    private final OutputStream out;
    /**
     * Frames read but not yet taken by next. The reader thread adds to it and calls notifyAll
     * under its monitor, which wakes any waiting next.
     */
    private final List<Frame> received = new ArrayList<>();

    TalkPeer(InetSocketAddress address, String... cellets) throws IOException {
        this.socket = new Socket();
        this.socket.connect(address, 5000);
        this.out = this.socket.getOutputStream();
        final InputStream in = this.socket.getInputStream();
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Frame frame;
                    // Reading stops when Frame.read gives null or throws, for example after
                    // close() shuts the socket. The thread is a daemon, so a peer that is left
                    // open does not keep the JVM running.
                    while ((frame = Frame.read(in)) != null) {
                        synchronized (received) {
                            received.add(frame);
                            received.notifyAll();
                        }
                    }
                } catch (IOException e) {
                    // closed
                }
            }
        }, "TalkPeer");
        reader.setDaemon(true);
        reader.start();
        // The call frame is written before any send, so the server knows the cellets before the
        // first action arrives.
        this.write(Frame.call("peer", Arrays.asList(cellets)));
    }

    /**
     * Synchronized on the peer so frames written from two threads cannot interleave on the stream.
     */
    private synchronized void write(Frame frame) throws IOException {
        Frame.write(this.out, frame);
    }

    void send(String cellet, String action, JSONObject param) throws IOException {
        ActionDialect dialect = new ActionDialect(action);
        dialect.appendParam("param", param);
        this.write(Frame.dialect("peer", cellet, dialect));
    }

    /** Logs in as the account and waits for the login-ack. */
    JSONObject login(String name, String deviceId) throws Exception {
        JSONObject device = new JSONObject().put("deviceId", deviceId).put("name", "peer").put("platform", "Test");
        this.send(CubeServer.MASTER, "login", new JSONObject().put("name", name).put("password", "123456")
                .put("displayName", name).put("device", device));
        ActionDialect ack = this.next(CubeServer.MASTER, "login-ack", 5000);
        // Gives null when no login-ack came within 5000 ms; otherwise gives the ack's data
        // parameter.
        return null == ack ? null : ack.getParamAsJSON("data");
    }

    /** Takes the first received action of that name from the cellet, waiting up to timeout ms. */
    ActionDialect next(String cellet, String action, long timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        synchronized (this.received) {
            while (true) {
                // Scans oldest first and removes only the match, so with two matching acks the
                // earlier one is returned and the later one stays for the next call.
                Iterator<Frame> it = this.received.iterator();
                while (it.hasNext()) {
                    Frame frame = it.next();
                    if (Frame.DIALECT.equals(frame.getType()) && cellet.equals(frame.getCellet())
                            && action.equals(((ActionDialect) frame.getDialect()).getAction())) {
                        it.remove();
                        return (ActionDialect) frame.getDialect();
                    }
                }
                // The time left is recomputed on each wakeup because notifyAll fires for every
                // frame, matching or not. For example, with a 5000 ms timeout, an unrelated frame
                // at 1200 ms leads to another wait of about 3800 ms.
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                // wait releases the monitor, which lets the reader thread add frames meanwhile.
                this.received.wait(left);
            }
        }
    }

    static JSONObject data(ActionDialect dialect) throws JSONException {
        return dialect.getParamAsJSON("data");
    }

    static int code(ActionDialect dialect) throws JSONException {
        // Reads the numeric code inside the action's state parameter and throws JSONException if
        // either is missing.
        return dialect.getParamAsJSON("state").getInt("code");
    }

    @Override
    public void close() throws IOException {
        this.socket.close();
    }
}
