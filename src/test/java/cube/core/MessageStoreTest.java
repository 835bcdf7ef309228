/*
 * Exercises the message service's save and conversation-delete calls directly against the
 * database, with no talk connection. A saved login and an empty engine config come first. Two
 * messages from alice to different peers are saved, then one is saved again with a new status. The
 * rows are read back through a separately created Database, by serial number and by receiver.
 */
package cube.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cube.db.data.Message;
import cube.service.CubeConfig;
import cube.service.CubeEngine;
import cube.service.message.MessageStatus;
import cube.service.message.TextMessage;

/**
 * The message service's local store: saving a message again replaces its row, and deleting a
 * conversation removes only that peer's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageStoreTest {

    /**
     * Each test message comes from "alice", matching the saved login, and differs only in receiver
     * and text.
     */
    private static TextMessage message(String to, String text) {
        TextMessage m = new TextMessage(text);
        m.setSender("alice");
        m.setReceiver(to);
        return m;
    }

    @Test
    public void saveReplacesAndDeleteByPeerKeepsOthers() {
        Context context = RuntimeEnvironment.getApplication();
        CubePrefs.init(context);
        CubePrefs.saveLogin("alice", "123456", "Alice");
        CubeEngine.getInstance().setCubeConfig(new CubeConfig());
        CubeMessageService service = new CubeMessageService(context);

        TextMessage toDave = message("dave", "hi dave");
        toDave.setStatus(MessageStatus.Sending);
        TextMessage toErin = message("erin", "hi erin");
        toErin.setStatus(MessageStatus.Sending);
        // Both first saves use Sending. The later save of toDave with Succeed is expected to
        // update the same row, keyed by serial number.
        assertTrue(service.saveMessage(toDave));
        assertTrue(service.saveMessage(toErin));
        toDave.setStatus(MessageStatus.Succeed);
        assertTrue(service.saveMessage(toDave));

        Database.DatabaseConfig config = new Database.DatabaseConfig();
        config.setContext(context);
        Database db = DatabaseFactory.create(config);
        Message daveRow = db.findById(Message.class, toDave.getSerialNumber());
        assertNotNull(daveRow);
        assertEquals(MessageStatus.Succeed.status, daveRow.getStatus());
        // A count of 2 for dave or erin shows the second save replaced dave's row instead of
        // adding a third.
        assertEquals(2, db.count(new Where(Message.class).where("receiver", "=", "dave").or("receiver", "=", "erin")));

        // Deleting by peer "dave" must remove dave's row and leave erin's untouched, as the two
        // lookups below check.
        assertTrue(service.deleteLocalMessageByCubeId("dave"));

        assertNull(db.findById(Message.class, toDave.getSerialNumber()));
        assertNotNull(db.findById(Message.class, toErin.getSerialNumber()));
    }
}
