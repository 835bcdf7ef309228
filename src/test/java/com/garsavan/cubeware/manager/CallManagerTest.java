/*
 * Tests the group call state that CallManager keeps, driven through CoreService's conference
 * callbacks and through direct calls on the manager. setUp logs in the user "me-cube" and clears
 * calling, invited and the current conference, because CallManager is a process-wide singleton and
 * its state would otherwise carry over between tests. The first test passes one conference through
 * invite, join, close and a late update. The second records and removes conferences for the same
 * group directly on the manager.
 */
package com.garsavan.cubeware.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garsavan.cubeware.data.model.CubeUser;
import com.garsavan.cubeware.data.model.enmu.CallStatus;
import com.garsavan.cubeware.service.CoreService;
import com.garsavan.cubeware.utils.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import cube.service.CubeConfig;
import cube.service.CubeEngine;
import cube.service.conference.Conference;
import cube.service.conference.MemberAction;

/**
 * The group call state CoreService keeps in CallManager, which the call screens and the recent
 * list read: an invite marks the user invited and busy and records the group's conference, a join
 * turns the list's "join" into "in the call", and closing the conference frees the user, forgets
 * the conference and keeps a late update from bringing it back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CallManagerTest {

    private static final String ME = "me-cube";
    private static final String PEER = "peer-cube";
    private static final String GROUP = "group-cube";

    @Before
    public void setUp() {
        // SpUtil has to be initialised before setCubeUser can store the user. The stored cube id
        // ME is the same key that conference() uses for its only member entry.
        SpUtil.init(RuntimeEnvironment.getApplication());
        SpUtil.setCubeUser(new CubeUser(ME, "", "me", ""));
        // Each test starts from a manager that is not calling, not invited and has no current
        // conference, whatever the previous test left behind.
        CallManager.getInstance().restCalling();
        CallManager.getInstance().setInvited(false);
        CallManager.getInstance().setCurrentConference(null);
    }

    /**
     * Builds a conference bound to GROUP and founded by PEER, with ME as the only member; ME's
     * joined and call flags both equal meInCall, and the id serves as both conferenceId and
     * number. For example, conference("conf-1", false) is an invite ME has not yet joined, and
     * conference("conf-1", true) is the same conference after ME is in it.
     */
    private static Conference conference(String id, boolean meInCall) throws JSONException {
        JSONObject member = new JSONObject().put("joined", meInCall).put("call", meInCall);
        JSONObject json = new JSONObject()
                .put("bindGroup", GROUP)
                .put("conferenceId", id)
                .put("number", id)
                .put("host", "host")
                .put("founder", PEER)
                .put("type", "video-call")
                .put("member", new JSONObject().put(ME, member));
        return new Conference(json);
    }

    @Test
    public void groupCallFromInviteToJoinedToClosed() throws Exception {
        // As CubeUI.startupCube does: the engine runs before its service starts.
        CubeEngine.getInstance().setCubeConfig(new CubeConfig());
        // create() runs only the service's creation. The test then calls the callbacks directly on
        // the service rather than waiting for the engine to deliver them.
        CubeEngine.getInstance().startup(RuntimeEnvironment.getApplication());
        ServiceController<CoreService> controller = Robolectric.buildService(CoreService.class).create();
        CoreService service = controller.get();
        try {
            Conference invited = conference("conf-1", false);
            service.onConferenceInvite(invited, PEER);
            // An invite both marks the user invited and sets calling, so a second call is treated
            // as busy.
            assertTrue(CallManager.getInstance().isInvited());
            assertTrue(CallManager.getInstance().isCalling());
            // The invite records which conference the group has, keyed by the conference's
            // bindGroup.
            assertEquals("conf-1", CallManager.getInstance().getConferenceId(GROUP));
            // ME has not joined conf-1 yet, so the status the list shows for it is
            // GROUP_CALL_JOIN.
            assertEquals(CallStatus.GROUP_CALL_JOIN, CallManager.getInstance().getCallStatus(CallManager.getInstance().getConference(GROUP)));

            Conference joined = conference("conf-1", true);
            service.onConferenceJoined(joined, ME);
            CallManager.getInstance().setCurrentConference(joined);
            // Once ME's joined and call flags are true and the conference is current, the status
            // of this video-call conference becomes GROUP_VIDEO_CALLING.
            assertEquals(CallStatus.GROUP_VIDEO_CALLING, CallManager.getInstance().getCallStatus(CallManager.getInstance().getConference(GROUP)));

            // Closing must release every piece of state the invite set: calling, invited, the
            // current conference and the group-to-conference mapping.
            service.onConferenceClosed(joined);
            assertFalse(CallManager.getInstance().isCalling());
            assertFalse(CallManager.getInstance().isInvited());
            assertNull(CallManager.getInstance().getCurrentConference());
            assertNull(CallManager.getInstance().getConferenceId(GROUP));

            // An update that arrives after the close carries the same id. It must leave the id
            // closed and must not put the conference back under the group.
            service.onConferenceUpdated(conference("conf-1", true), new ArrayList<MemberAction>());
            assertTrue(CallManager.getInstance().isClosedConference("conf-1"));
            assertNull(CallManager.getInstance().getConferenceId(GROUP));
        } finally {
            // Destroying in finally tears the service down even when an assertion fails.
            controller.destroy();
        }
    }

    @Test
    public void aNewConferenceInTheGroupIsRecordedAfterAnOldOneClosed() throws Exception {
        // conf-old is recorded for GROUP and then removed, as a close would do.
        Conference old = conference("conf-old", false);
        CallManager.getInstance().upDateConference(old);
        CallManager.getInstance().removeConference(old);

        // A conference with a different id for the same group is still recorded after the old one
        // was removed. The old conference is not taken as current.
        CallManager.getInstance().upDateConference(conference("conf-new", false));
        assertEquals("conf-new", CallManager.getInstance().getConferenceId(GROUP));
        assertFalse(CallManager.getInstance().isCurrentConference(old));
    }
}
