/*
 * Stand-in for the Cube SDK's server, which can't be had: a small server on 127.0.0.1 that speaks
 * the stubs' talk wire format (net.cellcloud.talk.Frame: length-prefixed JSON frames over TCP),
 * serves the cellets the SDK calls (CubeMaster, CubeMessaging, CubeSignaling, CubeRDServer,
 * CubeWhiteboard, CubeInstruction) and the SDK's HTTP endpoints (HttpRoutes), including a licence
 * endpoint that always refuses. Its state lives in memory and every answer is computed from what
 * clients sent. Only "login" is served on a connection that has not logged in; every other action
 * there is answered "<action>-ack" with state 401. Tests start it in-process (start/stop, port 0
 * takes a free port); `java ... standin.cube.CubeServer [talk-port] [http-port]` starts it alone
 * (see README.md).
 */
package standin.cube;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import net.cellcloud.talk.Frame;
import net.cellcloud.talk.dialect.ActionDialect;
import net.cellcloud.talk.dialect.Dialect;

import org.json.JSONException;
import org.json.JSONObject;

public class CubeServer {

    public static final String MASTER = "CubeMaster";
    public static final String MESSAGING = "CubeMessaging";
    public static final String SIGNALING = "CubeSignaling";
    public static final String RD = "CubeRDServer";
    public static final String WHITEBOARD = "CubeWhiteboard";
    public static final String INSTRUCTION = "CubeInstruction";

    /** What a cellet does with one action from a client. */
    public interface Cellet {
        void action(Client client, String action, ActionDialect dialect) throws JSONException;
    }

    private final String tag = "standin-" + UUID.randomUUID();
    private final Map<String, Cellet> cellets = new LinkedHashMap<>();
    private final CopyOnWriteArrayList<Client> clients = new CopyOnWriteArrayList<>();
    private final AtomicLong serial = new AtomicLong(System.currentTimeMillis());

    final Master master;
    final Messaging messaging;
    final Signaling signaling;
    final Groups groups;
    final HttpRoutes http;

    private ServerSocket acceptor;
    private Thread acceptThread;

    public CubeServer() {
        this.groups = new Groups(this);
        this.master = new Master(this, this.groups);
        this.messaging = new Messaging(this, this.groups);
        this.signaling = new Signaling(this, this.groups);
        this.http = new HttpRoutes(this);
        this.cellets.put(MASTER, this.master);
        this.cellets.put(MESSAGING, this.messaging);
        this.cellets.put(SIGNALING, this.signaling);
        this.cellets.put(RD, new RemoteDesktops(this));
        this.cellets.put(WHITEBOARD, new Whiteboards(this));
        this.cellets.put(INSTRUCTION, new Instructions(this));
    }

    /**
     * Starts the talk acceptor and the HTTP server on 127.0.0.1; port 0 takes a free one.
     */
    public synchronized CubeServer start(int talkPort, int httpPort) throws IOException {
        this.acceptor = new ServerSocket();
        this.acceptor.setReuseAddress(true);
        this.acceptor.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), talkPort));
        this.http.start(httpPort);
        final ServerSocket socket = this.acceptor;
        this.acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                accept(socket);
            }
        }, "CubeServer#Acceptor");
        this.acceptThread.setDaemon(true);
        this.acceptThread.start();
        return this;
    }

    public synchronized void stop() {
        if (null != this.acceptor) {
            try {
                this.acceptor.close();
            } catch (IOException ignored) {
                // Closed anyway
            }
            this.acceptor = null;
        }
        for (Client client : this.clients) {
            client.close();
        }
        this.http.stop();
    }

    public int getTalkPort() {
        return this.acceptor.getLocalPort();
    }

    public int getHttpPort() {
        return this.http.getPort();
    }

    /** The talk address clients call, 127.0.0.1 and the talk port. */
    public InetSocketAddress getTalkAddress() {
        return new InetSocketAddress("127.0.0.1", this.getTalkPort());
    }

    /** http://127.0.0.1:port, without a trailing slash. */
    public String getHttpBase() {
        return "http://127.0.0.1:" + this.getHttpPort();
    }

    /** The message store, for tests that check what the server holds. */
    public Messaging getMessaging() {
        return this.messaging;
    }

    public Signaling getSignaling() {
        return this.signaling;
    }

    long nextSerial() {
        return this.serial.incrementAndGet();
    }

    private void accept(ServerSocket socket) {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                s.setTcpNoDelay(true);
                final Client client = new Client(s);
                this.clients.add(client);
                Thread reader = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        client.read();
                    }
                }, "CubeServer#Client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                // Closed
            }
        }
    }

    /** The connections of the logged-in account, newest last. */
    List<Client> connectionsOf(String name) {
        List<Client> list = new ArrayList<>();
        if (null == name) {
            return list;
        }
        for (Client client : this.clients) {
            if (name.equals(client.name)) {
                list.add(client);
            }
        }
        return list;
    }

    /** Every logged-in connection. */
    List<Client> loggedIn() {
        List<Client> list = new ArrayList<>();
        for (Client client : this.clients) {
            if (client.isLoggedIn()) {
                list.add(client);
            }
        }
        return list;
    }

    boolean isOnline(String name) {
        return !this.connectionsOf(name).isEmpty();
    }

    /** Sends an action to every connection of the account that has called the cellet. */
    void sendTo(String name, String cellet, ActionDialect dialect) {
        for (Client client : this.connectionsOf(name)) {
            client.send(cellet, dialect);
        }
    }

    /** An action with "state" {code, desc} and, when given, "data". */
    static ActionDialect answer(String action, int code, String desc, JSONObject data) throws JSONException {
        ActionDialect dialect = new ActionDialect(action);
        dialect.appendParam("state", state(code, desc));
        if (null != data) {
            dialect.appendParam("data", data);
        }
        return dialect;
    }

    static JSONObject state(int code, String desc) throws JSONException {
        JSONObject state = new JSONObject();
        state.put("code", code);
        state.put("desc", desc);
        return state;
    }

    /** The "param" object of a request, empty when it has none. */
    static JSONObject param(ActionDialect dialect) throws JSONException {
        JSONObject param = dialect.existParam("param") ? dialect.getParamAsJSON("param") : null;
        return (null != param) ? param : new JSONObject();
    }

    /**
     * One client connection: the cellets it called, and the account and device it logged in with.
     */
    public final class Client {
        private final Socket socket;
        private OutputStream out;
        private final Set<String> called = Collections.synchronizedSet(new HashSet<String>());
        private String clientTag;
        volatile String name;
        volatile String displayName;
        volatile JSONObject device = new JSONObject();
        volatile String token;

        Client(Socket socket) {
            this.socket = socket;
        }

        public String getName() {
            return this.name;
        }

        boolean isLoggedIn() {
            return null != this.name;
        }

        JSONObject device() {
            return this.device;
        }

        boolean hasCalled(String cellet) {
            return this.called.contains(cellet);
        }

        void read() {
            try {
                InputStream in = new DataInputStream(new BufferedInputStream(this.socket.getInputStream()));
                synchronized (this) {
                    this.out = new BufferedOutputStream(this.socket.getOutputStream());
                }
                while (true) {
                    Frame frame = Frame.read(in);
                    if (null == frame) {
                        break;
                    }
                    this.handle(frame);
                }
            } catch (IOException e) {
                // Lost
            }
            this.close();
        }

        private void handle(Frame frame) {
            switch (frame.getType()) {
                case Frame.CALL:
                    this.clientTag = frame.getTag();
                    for (String cellet : frame.getCellets()) {
                        if (cellets.containsKey(cellet)) {
                            this.called.add(cellet);
                            this.write(Frame.contacted(tag, cellet));
                        } else {
                            this.write(Frame.failed(tag, cellet, 404, "No cellet " + cellet));
                        }
                    }
                    break;
                case Frame.HANG_UP:
                    this.called.removeAll(frame.getCellets());
                    break;
                case Frame.HEARTBEAT:
                    this.write(new Frame(Frame.HEARTBEAT_ACK).setTag(tag));
                    break;
                case Frame.DIALECT:
                    this.dialect(frame.getCellet(), frame.getDialect());
                    break;
                default:
                    break;
            }
        }

        private void dialect(String cellet, Dialect dialect) {
            Cellet handler = cellets.get(cellet);
            if (null == handler || !this.called.contains(cellet) || !(dialect instanceof ActionDialect)) {
                return;
            }
            ActionDialect action = (ActionDialect) dialect;
            String name = action.getAction();
            if (null == name) {
                return;
            }
            try {
                if (!this.isLoggedIn() && !(MASTER.equals(cellet) && "login".equals(name))) {
                    this.send(cellet, answer(name + "-ack", 401, "Unauthorized", null));
                    return;
                }
                handler.action(this, name, action);
            } catch (JSONException e) {
                try {
                    this.send(cellet, answer(name + "-ack", 400, "Bad request: " + e.getMessage(), null));
                } catch (JSONException ignored) {
                    // Not reached: the answer is plain
                }
            }
        }

        /** Sends an action from the cellet, when this connection has called it. */
        public void send(String cellet, ActionDialect dialect) {
            if (this.called.contains(cellet)) {
                dialect.setTracker(tag);
                this.write(Frame.dialect(tag, cellet, dialect));
            }
        }

        private synchronized void write(Frame frame) {
            if (null == this.out) {
                return;
            }
            try {
                Frame.write(this.out, frame);
            } catch (IOException e) {
                try {
                    this.socket.close();
                } catch (IOException ignored) {
                    // The reader sees it
                }
            }
        }

        void close() {
            boolean removed = clients.remove(this);
            try {
                this.socket.close();
            } catch (IOException ignored) {
                // Closed anyway
            }
            if (removed && this.isLoggedIn()) {
                master.lost(this);
                signaling.lost(this);
            }
        }

        @Override
        public String toString() {
            return "Client[" + this.name + " " + this.clientTag + "]";
        }
    }

    public static void main(String[] args) throws IOException {
        int talkPort = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("cube.talk.port", 7000);
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("cube.http.port", 8001);
        CubeServer server = new CubeServer().start(talkPort, httpPort);
        System.out.println("Cube stand-in: talk on " + server.getTalkAddress() + ", HTTP on " + server.getHttpBase());
    }
}
