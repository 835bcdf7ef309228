package com.garsavan.cubeware.ui.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.enmu.CallStatus;
import com.garsavan.cubeware.service.CallFloatingViewService;
import com.garsavan.cubeware.ui.call.group.AddGroupCallActivity;
import com.garsavan.cubeware.ui.call.group.GroupCallActivity;
import com.garsavan.cubeware.ui.chat.activity.group.GroupChatActivity;
import com.garsavan.cubeware.ui.screen.activity.ShareScreenActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cube.service.CubeEngine;
import cube.service.conference.ConferenceType;
import standin.cube.ChatSession;

/**
 * J1 to J6: the call screens, logged in on the stand-in Cube server (media on the
 * org.webrtc stand-in): a call placed from the screen rings the peer, connects when the peer
 * answers and hangs up from the screen, and leaving it mid-call shows the floating window, whose
 * tap returns to the call; a call from the peer opens the screen, which answers it;
 * a group call or a shared screen the peer starts opens the group call or share screen, which
 * joins it; a group call started from the member picker is applied for the group, invites the
 * picked members and opens the call screen; a running group call is joined from the group chat's
 * banner; the group call and share screens show the members once the server connects the call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallScreenTest {

    private static final String BOB_SDP = "v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
            + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\nc=IN IP4 0.0.0.0\r\na=mid:audio\r\na=sendrecv\r\n"
            + "a=rtcp-mux\r\na=rtpmap:111 opus/48000/2\r\n";

    private ChatSession chat;
    private ActivityController<P2PCallActivity> controller;

    @Before
    public void setUp() throws Exception {
        this.chat = new ChatSession();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() throws Exception {
        if (null != this.controller) {
            this.controller.pause().stop().destroy();
        }
        this.chat.close();
    }

    private static Intent callIntent(String callId, CallStatus status) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), P2PCallActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("call_id", callId);
        bundle.putSerializable("call_state", status);
        intent.putExtra("call_data", bundle);
        return intent;
    }

    private static JSONObject bobCandidate() throws Exception {
        return new JSONObject().put("peer", "alice").put("candidate", new JSONObject().put("sdpMid", "audio").put("sdpMLineIndex", 0)
                .put("sdp", "candidate:1 1 udp 2122260223 127.0.0.1 40000 typ host generation 0"));
    }

    /** An outgoing voice call placed from the screen, answered by bob: the screen in its call layout. */
    private P2PCallActivity connectedCall() throws Exception {
        this.controller = Robolectric.buildActivity(P2PCallActivity.class, callIntent("bob", CallStatus.AUDIO_OUTGOING)).setup();
        JSONObject invite = this.chat.bobReceives(ChatSession.SIGNALING, "invite");
        assertEquals("alice", invite.getString("caller"));
        assertTrue(invite.getString("sdp").contains("m=audio"));

        this.chat.bobSends(ChatSession.SIGNALING, "answer", new JSONObject().put("caller", "alice").put("sdp", BOB_SDP));
        this.chat.bobSends(ChatSession.SIGNALING, "candidate", bobCandidate());
        final P2PCallActivity screen = this.controller.get();
        assertTrue("the screen did not switch to the call", ChatSession.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View hangUp = screen.findViewById(R.id.call_hang_up_btn);
                return null != hangUp && hangUp.isShown();
            }
        }));
        return screen;
    }

    @Test
    public void voiceCallFromTheScreenConnectsAndHangsUp() throws Exception {
        P2PCallActivity screen = connectedCall();
        screen.findViewById(R.id.call_hang_up_btn).performClick();
        assertEquals("alice", this.chat.bobReceives(ChatSession.SIGNALING, "bye").getString("call"));
        assertTrue(screen.isFinishing());
    }

    private static Intent nextStarted(final Class<?> screen) throws Exception {
        final Intent[] started = new Intent[1];
        assertTrue("no " + screen.getSimpleName() + " opened", ChatSession.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (null != next && screen.getName().equals(next.getComponent().getClassName())) {
                    started[0] = next;
                }
                return null != started[0];
            }
        }));
        return started[0];
    }

    @Test
    public void leavingAConnectedCallShowsTheFloatingWindowWhichReturnsToTheCall() throws Exception {
        P2PCallActivity screen = connectedCall();
        ShadowSettings.setCanDrawOverlays(true);
        this.controller.pause();
        assertTrue(screen.isFinishing());
        this.controller.stop().destroy();
        this.controller = null;

        Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (null != service && !CallFloatingViewService.class.getName().equals(service.getComponent().getClassName())) {
            service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull("no floating window started", service);
        ServiceController<CallFloatingViewService> floating = Robolectric.buildService(CallFloatingViewService.class, service).create().startCommand(0, 1);
        try {
            WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
            List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
            View window = views.get(views.size() - 1);
            assertNotNull(window.findViewById(R.id.call_time_ch));
            window.performClick();

            Bundle data = nextStarted(P2PCallActivity.class).getBundleExtra("call_data");
            assertEquals("bob", data.getString("call_id"));
            assertEquals(CallStatus.AUDIO_CALLING, data.getSerializable("call_state"));
            assertTrue(data.getLong("call_time") > 0);
            assertTrue(CubeEngine.getInstance().getSession().isCalling());
        } finally {
            CubeEngine.getInstance().getCallService().terminateCall();
            floating.destroy();
        }
    }

    @Test
    public void groupCallInviteOpensTheGroupCallScreenWhichJoinsIt() throws Exception {
        this.chat.bobSends(ChatSession.SIGNALING, "apply-conference", new JSONObject()
                .put("conference", new JSONObject().put("type", ConferenceType.VoiceCall.getType()).put("maxMember", 0))
                .put("cubeIds", new JSONArray().put("bob").put("alice")).put("bindGroup", "g100"));
        String conferenceId = this.chat.bobReceives(ChatSession.SIGNALING, "apply-conference-ack").getJSONObject("conference").getString("conferenceId");

        Intent intent = nextStarted(GroupCallActivity.class);
        Bundle data = intent.getBundleExtra("call_group_data");
        assertEquals("g100", data.getString("call_group_id"));
        assertEquals(CallStatus.GROUP_CALL_INCOMING, data.getSerializable("call_group_state"));

        ActivityController<GroupCallActivity> group = Robolectric.buildActivity(GroupCallActivity.class, intent).setup();
        try {
            group.get().findViewById(R.id.call_group_answer_btn).performClick();
            JSONObject joined = this.chat.bobReceives(ChatSession.SIGNALING, "conference");
            assertEquals("alice", joined.getJSONArray("memberActions").getJSONObject(0).getString("name"));
            assertTrue(this.chat.server.getSignaling().getConferences().joined(conferenceId).contains("alice"));
            assertEquals(2, membersShown(group.get(), R.id.call_group_member_view));
        } finally {
            group.pause().stop().destroy();
        }
    }

    /** The members a call screen's list shows, once it shows them, while the screen stays open. */
    private static int membersShown(final android.app.Activity screen, final int listId) throws Exception {
        assertTrue("no members shown", ChatSession.await(() -> {
            RecyclerView list = (RecyclerView) screen.findViewById(listId);
            return null != list && list.isShown() && null != list.getAdapter() && list.getAdapter().getItemCount() > 0;
        }));
        assertTrue(!screen.isFinishing());
        return ((RecyclerView) screen.findViewById(listId)).getAdapter().getItemCount();
    }

    @Test
    public void groupCallStartedFromTheMemberPickerOpensTheCallWithItsMembers() throws Exception {
        Bundle data = new Bundle();
        data.putString("group_id", "g100");
        ArrayList<String> members = new ArrayList<>();
        members.add("alice");
        data.putSerializable("old_member_id_list", members);
        data.putBoolean("create", true);
        data.putString("typ", ConferenceType.VoiceCall.getType());
        ActivityController<AddGroupCallActivity> picker = Robolectric.buildActivity(AddGroupCallActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddGroupCallActivity.class).putExtra("data", data)).setup();
        ActivityController<GroupCallActivity> group = null;
        try {
            final RecyclerView list = (RecyclerView) picker.get().findViewById(R.id.friend_rv);
            assertTrue("no members listed", ChatSession.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                    list.layout(0, 0, 480, 800);
                    return null != list.getAdapter() && list.getAdapter().getItemCount() > 0 && null != list.getLayoutManager().findViewByPosition(0);
                }
            }));
            View bob = null;
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                View row = list.getLayoutManager().findViewByPosition(i);
                if (null != row && "Bob".contentEquals(((TextView) row.findViewById(R.id.member_name_tv)).getText())) {
                    bob = row;
                }
            }
            assertNotNull("bob is not listed", bob);
            bob.findViewById(R.id.member_layout).performClick();
            picker.get().findViewById(R.id.right).performClick();

            group = Robolectric.buildActivity(GroupCallActivity.class, nextStarted(GroupCallActivity.class)).setup();
            JSONObject invite = this.chat.bobReceives(ChatSession.SIGNALING, "invite-conference");
            assertEquals("g100", invite.getJSONObject("conference").getString("bindGroup"));
            assertTrue(this.chat.server.getSignaling().getConferences().joined(invite.getJSONObject("conference").getString("conferenceId")).contains("alice"));
            assertEquals(2, membersShown(group.get(), R.id.call_group_member_view));
        } finally {
            if (null != group) {
                group.pause().stop().destroy();
            }
            picker.pause().stop().destroy();
        }
    }

    @Test
    public void runningGroupCallIsJoinedFromTheGroupChatBanner() throws Exception {
        this.chat.bobSends(ChatSession.SIGNALING, "apply-conference", new JSONObject()
                .put("conference", new JSONObject().put("type", ConferenceType.VoiceCall.getType()).put("maxMember", 0))
                .put("cubeIds", new JSONArray().put("bob").put("alice")).put("bindGroup", "g100"));
        String conferenceId = this.chat.bobReceives(ChatSession.SIGNALING, "apply-conference-ack").getJSONObject("conference").getString("conferenceId");
        // The invite's screen is left alone: alice joins later, from the group chat.
        nextStarted(GroupCallActivity.class);

        Intent chatIntent = new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class)
                .putExtra("chat_id", "g100").putExtra("chat_name", "Team")
                .putExtra("chat_customization", CubeUI.getInstance().getGroupChatCustomization()).putExtra("chat_message", 0L);
        ActivityController<GroupChatActivity> groupChat = Robolectric.buildActivity(GroupChatActivity.class, chatIntent).setup();
        ActivityController<GroupCallActivity> group = null;
        try {
            final View banner = groupChat.get().findViewById(R.id.group_call_tip);
            assertTrue("no call banner", ChatSession.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return banner.getVisibility() == View.VISIBLE;
                }
            }));
            banner.performClick();
            Intent intent = nextStarted(GroupCallActivity.class);
            assertEquals(CallStatus.GROUP_CALL_JOIN, intent.getBundleExtra("call_group_data").getSerializable("call_group_state"));

            group = Robolectric.buildActivity(GroupCallActivity.class, intent).setup();
            group.get().findViewById(R.id.call_group_join_btn).performClick();
            JSONObject joined = this.chat.bobReceives(ChatSession.SIGNALING, "conference");
            assertEquals("alice", joined.getJSONArray("memberActions").getJSONObject(0).getString("name"));
            assertTrue(this.chat.server.getSignaling().getConferences().joined(conferenceId).contains("alice"));
            assertEquals(2, membersShown(group.get(), R.id.call_group_member_view));
        } finally {
            if (null != group) {
                group.pause().stop().destroy();
            }
            groupChat.pause().stop().destroy();
        }
    }

    @Test
    public void sharedScreenInviteOpensTheShareScreenWhichJoinsIt() throws Exception {
        this.chat.bobSends(ChatSession.SIGNALING, "apply-conference", new JSONObject()
                .put("conference", new JSONObject().put("type", ConferenceType.VoiceDeskTop.getType()).put("maxMember", 0))
                .put("cubeIds", new JSONArray().put("bob").put("alice")).put("bindGroup", "g100"));
        String conferenceId = this.chat.bobReceives(ChatSession.SIGNALING, "apply-conference-ack").getJSONObject("conference").getString("conferenceId");

        Intent intent = nextStarted(ShareScreenActivity.class);
        ActivityController<ShareScreenActivity> share = Robolectric.buildActivity(ShareScreenActivity.class, intent).setup();
        try {
            share.get().findViewById(R.id.call_group_answer_btn).performClick();
            JSONObject joined = this.chat.bobReceives(ChatSession.SIGNALING, "conference");
            assertEquals("alice", joined.getJSONArray("memberActions").getJSONObject(0).getString("name"));
            assertTrue(this.chat.server.getSignaling().getConferences().joined(conferenceId).contains("alice"));
            membersShown(share.get(), R.id.head_icon_rv);
        } finally {
            share.pause().stop().destroy();
        }
    }

    @Test
    public void callFromThePeerOpensTheScreenWhichAnswersIt() throws Exception {
        this.chat.bobSends(ChatSession.SIGNALING, "invite", new JSONObject().put("callee", "alice").put("sdp", BOB_SDP).put("ICEServers", "[]"));
        final Intent[] started = new Intent[1];
        assertTrue("no call screen opened", ChatSession.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (null != next && P2PCallActivity.class.getName().equals(next.getComponent().getClassName())) {
                    started[0] = next;
                }
                return null != started[0];
            }
        }));
        Bundle data = started[0].getBundleExtra("call_data");
        assertEquals("bob", data.getString("call_id"));
        assertEquals(CallStatus.AUDIO_INCOMING, data.getSerializable("call_state"));

        this.controller = Robolectric.buildActivity(P2PCallActivity.class, started[0]).setup();
        this.controller.get().findViewById(R.id.call_answer_btn).performClick();
        JSONObject answer = this.chat.bobReceives(ChatSession.SIGNALING, "answer");
        assertEquals("alice", answer.getString("callee"));
        assertNotNull(answer.getString("sdp"));
    }
}
