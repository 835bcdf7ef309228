/*
 * A daemon thread accepts a single connection on a free loopback port and reads frames until the
 * stream ends or the socket closes. It answers calls and heartbeats itself and queues dialect
 * frames. Tests push frames through send, which shares the output stream with that thread and is
 * synchronized so that frames don't interleave. next drains the queue on the test thread and parks
 * frames that don't match in an unsynchronized list, so it belongs to one thread. close shuts both
 * sockets, which ends the reading loop through its IOException.
 */
package cube.rtc;

import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.cellcloud.talk.Frame;
import net.cellcloud.talk.dialect.ActionDialect;

import org.robolectric.Shadows;

/**
 * A talk server on 127.0.0.1 for tests, speaking the stand-in talk client's wire format: it
 * accepts one connection, answers a call with "contacted" for every cellet, answers heartbeats,
 * and keeps the actions it receives.
 */
final class TestTalkServer implements Closeable {

    /**
     * Tag put on every frame this server sends; tests filter listener callbacks by it.
     */
    static final String TAG = "test-server";

    private final ServerSocket serverSocket;
    /**
     * Filled by the acceptor thread and drained by next on the test thread; the blocking queue
     * hands frames across the two.
     */
    private final LinkedBlockingQueue<Frame> received = new LinkedBlockingQueue<>();
    /**
     * Used only by next: frames it took off the queue that did not match the action it was waiting
     * for.
     */
    private final List<Frame> skipped = new ArrayList<>();
    /**
     * Set by the acceptor thread and read by test threads in send and close, hence volatile. Both
     * stay null until a connection is accepted, so sending before then has no stream.
     */
    private volatile Socket socket;
    private volatile OutputStream out;

    TestTalkServer() throws IOException {
        this.serverSocket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "TestTalkServer");
        // A daemon thread, so a server left open does not keep the JVM running.
        acceptor.setDaemon(true);
        acceptor.start();
    }

    InetSocketAddress address() {
        return new InetSocketAddress("127.0.0.1", this.serverSocket.getLocalPort());
    }

    private void serve() {
        try {
            this.socket = this.serverSocket.accept();
            this.out = new BufferedOutputStream(this.socket.getOutputStream());
            DataInputStream in = new DataInputStream(new BufferedInputStream(this.socket.getInputStream()));
            Frame frame;
            // Ends when Frame.read returns null; a closed socket ends it through the IOException
            // instead.
            while (null != (frame = Frame.read(in))) {
                if (Frame.CALL.equals(frame.getType())) {
                    // Answers with one contacted frame per cellet named in the call, in the call's
                    // order.
                    for (String cellet : frame.getCellets()) {
                        this.send(Frame.contacted(TAG, cellet));
                    }
                } else if (Frame.HEARTBEAT.equals(frame.getType())) {
                    this.send(new Frame(Frame.HEARTBEAT_ACK).setTag(TAG));
                } else if (Frame.DIALECT.equals(frame.getType())) {
                    // Only dialect frames are kept; frames of any other type are read and dropped.
                    this.received.add(frame);
                }
            }
        } catch (IOException e) {
            // Closed.
        }
    }

    /**
     * Synchronized because the acceptor thread replies through this method while tests push
     * through it too.
     */
    synchronized void send(Frame frame) throws IOException {
        Frame.write(this.out, frame);
    }

    void push(String cellet, ActionDialect action) throws IOException {
        this.send(Frame.dialect(TAG, cellet, action));
    }

    /**
     * Waits for the next action of that name on the cellet, running the main looper meanwhile;
     * other actions are kept for later calls.
     */
    ActionDialect next(String cellet, String action, long timeoutMillis) throws InterruptedException {
        // Each pass first scans the skipped frames, then idles the main looper and waits up to 20
        // ms for one new frame; it returns null once the deadline passes. For example, if A
        // (another action) and then B arrive, a call for B parks A and returns B, and a later call
        // for A finds it in skipped.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            for (int i = 0; i < this.skipped.size(); ++i) {
                if (matches(this.skipped.get(i), cellet, action)) {
                    // remove(i) takes the frame out of the list, so it is returned only once.
                    return (ActionDialect) this.skipped.remove(i).getDialect();
                }
            }
            // Idling lets the client's main-looper tasks run, and one of them may send the awaited
            // action.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Frame frame = this.received.poll(20, TimeUnit.MILLISECONDS);
            if (null != frame) {
                if (matches(frame, cellet, action)) {
                    return (ActionDialect) frame.getDialect();
                }
                this.skipped.add(frame);
            }
        }
        return null;
    }

    private static boolean matches(Frame frame, String cellet, String action) {
        // Cellet, dialect type and action name must all match; the instanceof check guards the
        // cast.
        return cellet.equals(frame.getCellet()) && frame.getDialect() instanceof ActionDialect
                && action.equals(((ActionDialect) frame.getDialect()).getAction());
    }

    @Override
    public void close() throws IOException {
        // Closing the listening socket ends accept if no client has connected yet; the accepted
        // socket, if there is one, is closed next.
        this.serverSocket.close();
        if (null != this.socket) {
            this.socket.close();
        }
    }
}
