/*
 * Exercises MessageManager, RecentSessionManager and UnReadMessageManager against the local Realm
 * database, and for the call test also CoreService's call callbacks. setUp initialises Realm and
 * SpUtil, logs in ME, resets the database helper, and empties the message, recent session and
 * secret session tables and the unread counter. Every test therefore starts with no sessions and
 * an unread total of 0. Each test builds messages with text(), hands them to a manager, and uses
 * awaitSession to wait for the background writes to produce the expected session row and unread
 * total. It then reads the stored CubeMessage back through the repositories.
 */
package com.garsavan.cubeware.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garsavan.cubeware.data.db.CubeDatabaseFactory;
import com.garsavan.cubeware.data.db.CubeDatabaseHelper;
import com.garsavan.cubeware.data.model.CubeGroup;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.CubeRecentSecretSession;
import com.garsavan.cubeware.data.model.CubeRecentSession;
import com.garsavan.cubeware.data.model.CubeRecentSessionViewModel;
import com.garsavan.cubeware.data.model.CubeUser;
import com.garsavan.cubeware.data.model.enmu.CubeMessageType;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.data.repository.CubeGroupRepository;
import com.garsavan.cubeware.data.repository.CubeMessageRepository;
import com.garsavan.cubeware.data.repository.CubeRecentSessionRepository;
import com.garsavan.cubeware.service.CoreService;
import com.garsavan.cubeware.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedList;
import java.util.List;

import cube.service.CubeConfig;
import cube.service.CubeEngine;
import cube.service.Session;
import cube.service.call.CallAction;
import cube.service.call.CallDirection;
import cube.service.message.MessageDirection;
import cube.service.message.MessageEntity;
import cube.service.message.MessageStatus;
import cube.service.message.TextMessage;
import io.realm.Realm;

/**
 * The chat data flow through the managers, the cubeware DAOs and the in-memory Realm, without the
 * Cube server (a message received, counted unread and read in its chat is C1's job test, in
 * RecentSessionScreenTest): a sent message updates its recent session without unread, a sticker
 * text is stored as a sticker, group and secret messages go to their own sessions, a
 * recall turns the stored message into a tip, and a call
 * going from ringing to connected to ended through CoreService holds and releases the call state
 * and leaves a call record in the session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatDataFlowTest {

    private static final String ME = "me-cube";
    private static final String PEER = "peer-cube";
    private static final String GROUP = "group-cube";

    @Before
    public void setUp() {
        // Realm must be initialised before any DAO opens it, and the helper reset must come before
        // the deletes that use it.
        Realm.init(RuntimeEnvironment.getApplication());
        SpUtil.init(RuntimeEnvironment.getApplication());
        SpUtil.setCubeUser(new CubeUser(ME, "", "me", ""));
        CubeDatabaseHelper.getInstance().reset();
        // toBlocking().single() waits for each delete to finish, so no earlier row can be read
        // back once the test starts.
        CubeDatabaseFactory.getCubeMessageDao().deleteAll(CubeMessage.class).toBlocking().single();
        CubeDatabaseFactory.getCubeRecentSessionDao().deleteAll(CubeRecentSession.class).toBlocking().single();
        CubeDatabaseFactory.getCubeRecentSecretSessionDao().deleteAll(CubeRecentSecretSession.class).toBlocking().single();
        // The unread total lives in the manager apart from the rows, so it is cleared as well.
        UnReadMessageManager.getInstance().clear();
    }

    /**
     * Sender, receiver and direction decide which session a message is filed under. For example,
     * text(PEER, ME, "hi", Received) lands in PEER's session.
     */
    private static TextMessage text(String from, String to, String content, MessageDirection direction) {
        TextMessage message = new TextMessage(content);
        message.setSender(from);
        message.setReceiver(to);
        message.setDirection(direction);
        return message;
    }

    /**
     * Blocks until the repository answers. The tests compare the result with null when no session
     * exists for the id.
     */
    private static CubeRecentSession session(String sessionId) {
        return CubeRecentSessionRepository.getInstance().queryRecentSession(sessionId).toBlocking().single();
    }

    /**
     * Waits for the managers' background writes: until the session has the wanted unread number
     * and content, and the unread total the wanted value.
     */
    private static CubeRecentSession awaitSession(String sessionId, int unRead, String content, int total) throws InterruptedException {
        CubeRecentSession found = null;
        // Up to 1200 rounds with a 25 ms sleep each, about 30 s in all. Each round first drains
        // the main looper so that callbacks posted there run. All four conditions must hold
        // together, because the session row and the total can be written at different moments.
        for (int i = 0; i < 1200; i++) {
            ShadowLooper.idleMainLooper();
            found = session(sessionId);
            if (found != null && found.getUnRead() == unRead && content.equals(found.getContent())
                    && UnReadMessageManager.getInstance().getUnReadCount() == total) {
                return found;
            }
            Thread.sleep(25);
        }
        // On timeout the failure reports the last row seen, or "none", together with the current
        // total.
        throw new AssertionError("session " + sessionId + " not updated: "
                + (found == null ? "none" : found.getUnRead() + " " + found.getContent())
                + ", total " + UnReadMessageManager.getInstance().getUnReadCount());
    }

    /**
     * addMessagesToLocal takes a LinkedList, so the varargs are copied into one in order.
     */
    private static LinkedList<MessageEntity> list(MessageEntity... messages) {
        LinkedList<MessageEntity> list = new LinkedList<>();
        for (MessageEntity message : messages) {
            list.add(message);
        }
        return list;
    }

    @Test
    public void sentMessageUpdatesItsSessionWithoutUnread() throws Exception {
        // A received message first gives PEER's session an unread count of 1 and a total of 1.
        MessageManager.getInstance().addMessagesToLocal(list(text(PEER, ME, "hi", MessageDirection.Received)));
        awaitSession(PEER, 1, "hi", 1);

        // stored while sending, then updated when the engine reports it sent (CoreService.onSent)
        TextMessage sent = text(ME, PEER, "answer", MessageDirection.Sent);
        sent.setStatus(MessageStatus.Sending);
        MessageManager.getInstance().addMessage(sent);
        // The sent message replaces the session's content with "answer" while unread and total
        // both stay at 1, so sending adds no unread.
        CubeRecentSession session = awaitSession(PEER, 1, "answer", 1);
        // The session stores the message direction as the enum's ordinal.
        assertEquals(MessageDirection.Sent.ordinal(), session.getMessageDirection());

        sent.setStatus(MessageStatus.Succeed);
        // updateMessageInLocal returns the stored row. Its status is stored as the MessageStatus
        // status code, and a message of one's own counts as read.
        CubeMessage stored = MessageManager.getInstance().updateMessageInLocal(sent).toBlocking().single();
        assertEquals(MessageStatus.Succeed.status, stored.getMessageStatus());
        assertTrue(stored.isRead());
    }

    @Test
    public void stickerTextIsStoredAsASticker() throws Exception {
        // A received text in the cube_emoji bracket form.
        TextMessage sticker = text(PEER, ME, "[cube_emoji:abc123:smile]", MessageDirection.Received);
        MessageManager.getInstance().addMessagesToLocal(list(sticker));
        // The session shows a summary text instead of the raw emoji code.
        awaitSession(PEER, 1, "[表情]", 1);
        CubeMessage stored = CubeMessageRepository.getInstance().queryMessageBySN(sticker.getSerialNumber()).toBlocking().single();
        // The stored row becomes an Emoji message, and the original code is kept in emojiContent.
        assertEquals(CubeMessageType.Emoji.getType(), stored.getMessageType());
        assertEquals("[cube_emoji:abc123:smile]", stored.getEmojiContent());
    }

    @Test
    public void groupMessageGoesToTheGroupSession() throws Exception {
        TextMessage message = text(PEER, GROUP, "to all", MessageDirection.Received);
        // Setting the group id makes the managers file the message under GROUP instead of under
        // its sender.
        message.setGroupId(GROUP);
        MessageManager.getInstance().addMessagesToLocal(list(message));
        CubeRecentSession session = awaitSession(GROUP, 1, "to all", 1);
        assertEquals(CubeSessionType.Group.getType(), session.getSessionType());
        // No P2P session is created for the sender of a group message.
        assertEquals(null, session(PEER));

        // the list shows the group by the name synced into the local group table
        CubeGroupRepository.getInstance().addOrUpdateGroup(new CubeGroup(GROUP, "face", "Team", 0, true)).toBlocking().single();
        CubeRecentSessionViewModel model = RecentSessionManager.getInstance().queryAll().toBlocking().single().get(0);
        assertEquals(GROUP, model.getSessionId());
        assertEquals("Team", model.getDisplayName());
    }

    @Test
    public void secretMessagesAreCountedInTheSecretChatSessionOnly() throws Exception {
        TextMessage message = text(PEER, ME, "secret", MessageDirection.Received);
        // An anonymous message is a secret one.
        message.setAnonymous(true);
        MessageManager.getInstance().addMessagesToLocal(list(message));
        // Secret messages are counted under the single SECRET_SESSION_ID, whose content is a
        // summary text rather than the message text.
        CubeRecentSession session = awaitSession(RecentSessionManager.SECRET_SESSION_ID, 1, "[密聊消息]", 1);
        assertEquals(CubeSessionType.Secret.getType(), session.getSessionType());
        // The sender gets no ordinary session. A per-peer secret record is kept instead and is
        // read through querySecret.
        assertEquals(null, session(PEER));
        assertNotNull(CubeRecentSessionRepository.getInstance().querySecret(PEER).toBlocking().single());
    }

    @Test
    public void recalledMessageBecomesATipInStoreAndSession() throws Exception {
        TextMessage message = text(PEER, ME, "oops", MessageDirection.Received);
        MessageManager.getInstance().addMessagesToLocal(list(message));
        awaitSession(PEER, 1, "oops", 1);

        // The recall is applied to the stored copy found by serial number, and also to the message
        // object itself.
        MessageManager.getInstance().reCallMessage(RuntimeEnvironment.getApplication(), message);
        // The session's content changes to the recall tip while unread and the total stay at 1.
        awaitSession(PEER, 1, "[撤回了一条消息]", 1);
        CubeMessage stored = CubeMessageRepository.getInstance().queryMessageBySN(message.getSerialNumber()).toBlocking().single();
        // The stored row's type becomes custom_tips, so the original text is no longer shown as a
        // message.
        assertEquals("custom_tips", stored.getMessageType());
        assertTrue(message.isRecalled());
    }

    @Test
    public void callGoesFromRingingToConnectedToEndedAndLeavesARecord() throws Exception {
        // As CubeUI.startupCube does: the engine runs before its service starts.
        CubeEngine.getInstance().setCubeConfig(new CubeConfig());
        CubeEngine.getInstance().startup(RuntimeEnvironment.getApplication());
        ServiceController<CoreService> controller = Robolectric.buildService(CoreService.class).create();
        CoreService service = controller.get();
        try {
            // An incoming call session whose peer is PEER. Its cube id is the session id the call
            // record is filed under.
            Session session = new Session();
            session.getCallPeer().setCubeId(PEER);
            session.setCallDirection(CallDirection.Incoming);

            // A new call sets calling, and ringing and connecting keep it set.
            service.onNewCall(CallDirection.Incoming, session);
            assertTrue(CallManager.getInstance().isCalling());
            service.onCallRinging(session);
            service.onCallConnected(session);
            assertTrue(CallManager.getInstance().isCalling());

            // Ending with BYE releases the calling flag.
            service.onCallEnded(session, CallAction.BYE);
            assertFalse(CallManager.getInstance().isCalling());
            // The end of the call leaves one record message in PEER's session, counted as 1 unread
            // and shown with the voice-call summary.
            CubeRecentSession record = awaitSession(PEER, 1, "[语音通话]", 1);
            assertNotNull(record);
            // The P2P query for PEER returns exactly that record, stored as a CustomCallAudio
            // message.
            List<CubeMessage> messages = CubeMessageRepository.getInstance()
                    .queryMessage(PEER, CubeSessionType.P2P.getType(), false).toBlocking().single();
            assertEquals(1, messages.size());
            assertEquals(CubeMessageType.CustomCallAudio.getType(), messages.get(0).getMessageType());
        } finally {
            // The service is destroyed in finally, even when an assertion fails.
            controller.destroy();
        }
    }
}
