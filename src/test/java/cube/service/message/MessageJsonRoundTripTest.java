/*
 * Each test builds a message, serializes it with toJSON and parses it back through the message
 * service's toMessageEntity. It then checks that the parsed object has the right subclass and the
 * same fields. Rich-content and history messages nest other messages, so their test also checks
 * that the nested parts come back in order with their own content, sender and serial number. An
 * empty JSON object checks what parsing gives when no type is present.
 */
package cube.service.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cube.core.CubeMessageService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The message classes write the JSON keys that the message service reads back: what one device
 * sends, another parses into the same message.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJsonRoundTripTest {

    /**
     * A new service is built from the Robolectric application before each test.
     */
    private CubeMessageService service;

    @Before
    public void setUp() {
        this.service = new CubeMessageService(RuntimeEnvironment.getApplication());
    }

    @Test
    public void videoClipKeepsItsFileDurationSizeAndThumbnail() {
        // The serial number is read back from the message itself rather than taken from the
        // constructor argument.
        VideoClipMessage clip = new VideoClipMessage(0);
        clip.setSender("10001");
        clip.setReceiver("10002");
        // presetInfo sets the name, the size 2048 and other file details; only the name and the
        // size are checked below.
        clip.presetInfo("clip.mp4", 2048, 1000L, "md5", "key");
        clip.setDuration(12);
        clip.setWidth(640);
        clip.setHeight(480);
        clip.setThumbUrl("http://127.0.0.1/thumb.jpg");

        // toJSON and toMessageEntity must agree on every key, or a field written under one key and
        // read under another comes back as a default and fails the checks.
        MessageEntity parsed = this.service.toMessageEntity(clip.toJSON());

        // The subclass is checked first so that the cast below cannot throw.
        assertTrue(parsed instanceof VideoClipMessage);
        VideoClipMessage back = (VideoClipMessage) parsed;
        assertEquals(clip.getSerialNumber(), back.getSerialNumber());
        assertEquals("clip.mp4", back.getFileName());
        assertEquals(2048, back.getFileSize());
        assertEquals(12, back.getDuration());
        assertEquals(640, back.getWidth());
        assertEquals(480, back.getHeight());
        assertEquals("http://127.0.0.1/thumb.jpg", back.getThumbUrl());
        // Sender and receiver come back as objects and are compared by their cube id.
        assertEquals("10001", back.getSender().getCubeId());
        assertEquals("10002", back.getReceiver().getCubeId());
    }

    @Test
    public void cardKeepsTitleAndEveryEntry() {
        CardMessage card = new CardMessage(0);
        card.setTitle("Task");
        card.setContent("due Friday");
        card.setIcon("icon.png");
        // The second entry has a null icon and a null url, so the round trip also covers entries
        // with missing fields; only its name is checked.
        card.setCardContents(new ArrayList<>(Arrays.asList(
                new CardMessage.CardContent("a", "first", "a.png", "http://127.0.0.1/a"),
                new CardMessage.CardContent("b", "second", null, null))));

        CardMessage back = (CardMessage) this.service.toMessageEntity(card.toJSON());

        assertEquals("Task", back.getTitle());
        assertEquals("due Friday", back.getContent());
        assertEquals("icon.png", back.getIcon());
        // Checks the count first, then entries by index, which also checks their order.
        assertEquals(2, back.getCardContent().size());
        assertEquals("first", back.getCardContent().get(0).getDesc());
        assertEquals("http://127.0.0.1/a", back.getCardContent().get(0).getUrl());
        assertEquals("b", back.getCardContent().get(1).getName());
    }

    @Test
    public void richContentAndHistoryKeepTheirPartsInOrder() {
        LocationMessage place = new LocationMessage(0);
        place.setLat(31.2);
        place.setLng(121.5);
        place.setAddress("Bund");
        List<MessageEntity> parts = new ArrayList<>();
        parts.add(new TextMessage("look here"));
        parts.add(place);
        // A text part first and a location second; their order is checked by index after parsing.
        RichContentMessage rich = new RichContentMessage(parts, 0);

        RichContentMessage richBack = (RichContentMessage) this.service.toMessageEntity(rich.toJSON());

        assertEquals(2, richBack.getMessages().size());
        assertEquals("look here", ((TextMessage) richBack.getMessages().get(0)).getContent());
        LocationMessage placeBack = (LocationMessage) richBack.getMessages().get(1);
        // An exact comparison with a delta of 0.0: the double must come through the JSON
        // unchanged.
        assertEquals(121.5, placeBack.getLng(), 0.0);
        assertEquals("Bund", placeBack.getAddress());

        TextMessage forwarded = new TextMessage("hello");
        forwarded.setSender("10003");
        // The history wraps a single forwarded text whose sender and serial number must survive
        // the nesting.
        HistoryMessage history = new HistoryMessage(Arrays.<MessageEntity>asList(forwarded), 0);

        HistoryMessage historyBack = (HistoryMessage) this.service.toMessageEntity(history.toJSON());

        TextMessage forwardedBack = (TextMessage) historyBack.getMessages().get(0);
        assertEquals("hello", forwardedBack.getContent());
        assertEquals("10003", forwardedBack.getSender().getCubeId());
        assertEquals(forwarded.getSerialNumber(), forwardedBack.getSerialNumber());
    }

    @Test
    public void jsonWithoutTypeGivesAnUnknownMessageWithoutSerialNumber() {
        // An empty object has no type key, and the service gives back an unknown message whose
        // serial number is 0.
        MessageEntity parsed = this.service.toMessageEntity(new JSONObject());

        assertTrue(parsed instanceof UnKnownMessage);
        assertEquals(0, parsed.getSerialNumber());
    }
}
