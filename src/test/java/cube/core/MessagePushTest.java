/*
 * Sets up a minimal talk server on a loopback socket, connects the talk service to it and checks
 * the frame a sent text message produces. The acceptor thread serves one client. It answers each
 * CALL frame with a contacted frame per cellet so the call completes, and queues each DIALECT
 * frame for the test thread. The test reads the queued frame's push action and JSON parameters,
 * then looks up the stored row through the database factory. After each test the service is
 * stopped, the cellet hung up and both sockets closed.
 */
package cube.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.cellcloud.talk.Frame;
import net.cellcloud.talk.TalkCapacity;
import net.cellcloud.talk.TalkService;
import net.cellcloud.talk.dialect.ActionDialect;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cube.service.CubeConfig;
import cube.service.CubeEngine;
import cube.db.data.Message;
import cube.service.message.MessageStatus;
import cube.service.message.TextMessage;

/**
 * A text message given to the message service leaves on the talk connection as a "push" action
 * to the CubeMessaging cellet, carrying the message's JSON, and is kept in the local store.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagePushTest {

    private CubeMessageService service;

    private ServerSocket server;
    private Socket client;
    /**
     * Hands frames from the acceptor thread to the test thread. Polling with a timeout keeps a
     * missing frame from blocking the test forever.
     */
    private final BlockingQueue<Frame> received = new LinkedBlockingQueue<>();

    /**
     * A talk server on this machine: it accepts every call and keeps the dialects it receives.
     */
    @Before
    public void startTalkServer() throws IOException {
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only one connection is accepted; the loop below serves that client alone.
                    client = server.accept();
                    InputStream in = client.getInputStream();
                    OutputStream out = client.getOutputStream();
                    Frame frame;
                    // A null from Frame.read ends the loop. Frames that are neither CALL nor
                    // DIALECT are read and ignored.
                    while ((frame = Frame.read(in)) != null) {
                        if (Frame.CALL.equals(frame.getType())) {
                            for (String cellet : frame.getCellets()) {
                                Frame.write(out, Frame.contacted("test-server", cellet));
                            }
                        } else if (Frame.DIALECT.equals(frame.getType())) {
                            received.add(frame);
                        }
                    }
                } catch (IOException e) {
                    // the test ended the connection
                }
            }
        });
        // Runs as a daemon so a thread still blocked in accept or read does not keep the JVM
        // alive.
        acceptor.setDaemon(true);
        acceptor.start();
    }

    @After
    public void stop() throws IOException {
        if (null != service) {
            service.stop();
        }
        // Hangs up the cellet on the shared TalkService singleton so a later test does not inherit
        // this call.
        TalkService.getInstance().hangUp(new String[]{"CubeMessaging"});
        if (null != client) {
            client.close();
        }
        server.close();
    }

    @Test
    public void textMessageLeavesAsPushDialect() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CubePrefs.init(context);
        // The saved login supplies the sender name, which the test later expects as from.name,
        // "alice".
        CubePrefs.saveLogin("alice", "123456", "Alice");
        CubeEngine.getInstance().setCubeConfig(new CubeConfig());

        TalkService talk = TalkService.getInstance();
        talk.startDaemon();
        assertTrue(talk.call(new String[]{"CubeMessaging"},
                new InetSocketAddress("127.0.0.1", server.getLocalPort()), new TalkCapacity(false)));
        // call only starts the connection. isCalled waits up to 5000 ms for the contacted reply
        // from the acceptor.
        assertTrue(talk.isCalled("CubeMessaging", 5000));

        service = new CubeMessageService(context);
        service.start();
        TextMessage message = new TextMessage("hello");
        message.setReceiver("bob");
        // A true result does not mean the frame has arrived. The poll below waits up to 10 seconds
        // for it.
        assertTrue(service.sendMessage(message));

        Frame frame = received.poll(10, TimeUnit.SECONDS);
        assertNotNull("nothing reached the talk server", frame);
        assertEquals("CubeMessaging", frame.getCellet());
        ActionDialect dialect = (ActionDialect) frame.getDialect();
        assertEquals("push", dialect.getAction());
        JSONObject param = dialect.getParamAsJSON("param");
        // The JSON serial number must equal the message's, which is also the key the stored row is
        // found by below.
        assertEquals(message.getSerialNumber(), param.getLong("sn"));
        assertEquals("hello", param.getString("content"));
        assertEquals("bob", param.getJSONObject("to").getString("name"));
        assertEquals("alice", param.getJSONObject("from").getString("name"));

        // It was stored as Sending before it left (the server has not answered).
        Database.DatabaseConfig config = new Database.DatabaseConfig();
        // A fresh config built on the same context opens the store the service wrote to.
        config.setContext(context);
        Message row = DatabaseFactory.create(config).findById(Message.class, message.getSerialNumber());
        assertNotNull(row);
        assertEquals(MessageStatus.Sending.status, row.getStatus());
        assertEquals("Sent", row.getDirection());
    }
}
