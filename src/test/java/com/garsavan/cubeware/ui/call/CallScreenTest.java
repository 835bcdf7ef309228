/*
 * Drives the app's call screens in Robolectric. In every test alice logs in through the login
 * screen and reaches HomeActivity. An AppCube connected to the test servers plays bob's device,
 * and in one test carol's as well, by sending and receiving signaling and messaging commands.
 * logIn creates four users, befriends alice and bob, has bob create the group with the other
 * three, and grants camera and audio. endCalls afterwards ends every call and conference and
 * resets the engine singletons. A chat is opened by pushing a text from bob, which makes its
 * recent row, and then tapping that row. Calls are started from the chat's panel or arrive from
 * bob's device. Each step is awaited with ChatSession.await before the screens or the server's
 * conference record are checked.
 */
package com.garsavan.cubeware.ui.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.TextView;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.enmu.CallStatus;
import com.garsavan.cubeware.data.repository.CubeUserRepository;
import com.garsavan.cubeware.manager.CallManager;
import com.garsavan.cubeware.service.CallFloatingViewService;
import com.garsavan.cubeware.ui.call.group.AddGroupCallActivity;
import com.garsavan.cubeware.ui.call.group.GroupCallActivity;
import com.garsavan.cubeware.ui.chat.activity.group.GroupChatActivity;
import com.garsavan.cubeware.ui.chat.activity.p2p.P2PChatActivity;
import com.garsavan.cubeware.ui.screen.activity.ShareScreenActivity;
import com.garsavan.cubeware.utils.MD5Util;
import com.garsavan.cubeware.widgets.searchview.IconSearchView;
import com.garsavan.zuobiao.ui.main.HomeActivity;
import com.garsavan.zuobiao.utils.AppUtil;
import com.garsavan.zuobiao.ui.recent.RecentFragment;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import cube.core.ConferenceSession;
import cube.core.SignalingAgent;
import cube.impl.rtc.RTCService;
import cube.service.CubeEngine;
import cube.service.conference.ConferenceType;
import standin.Screens;
import standin.StandInApp;
import standin.TestServers;
import standin.cube.AppCube;
import standin.cube.ChatSession;
import standin.cube.CubeServer;
import standin.rest.Store;

/**
 * J1 to J6: the call screens of the app logged in from the login screen, its engine on the Cube
 * stand-in (media on the org.webrtc stand-in) with the friend bob's device, in the group of bob,
 * alice, carol and dave; chats are opened from their rows in the recent list. A call from bob's device
 * opens the screen, which answers it; a voice or video call from the friend's chat's panel rings
 * bob's device, connects when bob answers and hangs up from the screen, and leaving it mid-call
 * shows the floating window, whose tap returns to the call and which, once closed, hears no more of
 * it; a group call or a shared screen bob starts opens the group call or share screen, which joins
 * it, and once the shared screen is left bob's next group call rings again (a group chat left while
 * its banner still looks up the sharer's name crashes nothing); a group call started from the
 * group chat's panel with two members picked invites just their devices and lists them; a running
 * group call is joined from the group chat's banner, and a refused one's banner shows there, which
 * goes once the call ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class CallScreenTest {

    /**
     * A minimal SDP with one audio m-line using opus on payload 111. bob's invite uses it as is,
     * and bob's answer uses it with a video m-line appended when alice's offer has video.
     */
    private static final String BOB_SDP = "v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
            + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\nc=IN IP4 0.0.0.0\r\na=mid:audio\r\na=sendrecv\r\n"
            + "a=rtcp-mux\r\na=rtpmap:111 opus/48000/2\r\n";

    private Store.User alice;
    private Store.User bob;
    private Store.User carol;
    private Store.User dave;
    /** The cube of the group of bob, alice, carol and dave. */
    private String group;
    private HomeActivity home;
    private RecentFragment recent;
    /**
     * The connection that sends and receives as the other devices. It is made from alice's cube,
     * bob's cube, the group and the group's four members.
     */
    private AppCube cube;
    /**
     * The P2P call screen a test opened. endCalls destroys it unless the test has already done so
     * and set the field to null.
     */
    private ActivityController<P2PCallActivity> call;

    /**
     * The stored password is the MD5 of "pwd", and Screens.logInHome signs in with the plain
     * "pwd". Marking the nickname as modified with displayName makes the lists show names such as
     * "Bob" and "Carol", which the tests search for.
     */
    private static Store.User user(String name) throws Exception {
        Store.User user = TestServers.rest().getStore().newUser(Screens.newAccount(), null, MD5Util.getStringMD5("pwd"));
        user.nicknameModified = true;
        user.displayName = name;
        return user;
    }

    @Before
    public void logIn() throws Exception {
        alice = user("Alice");
        bob = user("Bob");
        carol = user("Carol");
        dave = user("Dave");
        // Only alice and bob become friends. The group is created over REST, logged in as bob,
        // with alice, carol and dave as members, and its cube is read from the response.
        TestServers.befriend(alice, bob);
        group = TestServers.call(TestServers.login(bob.mobile, bob.pwd), "group/create", "members", alice.userId + "," + carol.userId + "," + dave.userId)
                .getJSONObject("group").getString("cube");
        // Camera and audio are granted before any screen opens.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        home = Screens.logInHome(alice.mobile, "pwd");
        // Keeps the RecentFragment among the home screen's fragments. recent stays null if there
        // is none.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            recent = fragment instanceof RecentFragment ? (RecentFragment) fragment : recent;
        }
        cube = new AppCube(alice.cube, bob.cube, group, alice.cube, bob.cube, carol.cube, dave.cube);
    }

    @After
    public void endCalls() throws Exception {
        // call is null when the test opened no P2P screen or has already destroyed it.
        if (null != call) {
            call.pause().stop().destroy();
        }
        // Calls and conferences a test left open (their media legs never start here) end with it.
        CubeEngine.getInstance().getSession().updateCalling(false);
        // Resetting in this order clears the engine's calling flag, the conference session and
        // CallManager's flags. Only then are the device connection, the RTC service and the
        // signaling worker closed or reset.
        ConferenceSession.getInstance().reset();
        CallManager.getInstance().setCalling(false);
        CallManager.getInstance().setInvited(false);
        cube.close();
        RTCService.getInstance().close();
        SignalingAgent.getInstance().getCubeWorker().reset();
    }

    private static void await(String what, Callable<Boolean> condition) throws Exception {
        // Fails with the description when the condition does not become true within ChatSession's
        // wait.
        assertTrue("timed out waiting for " + what, ChatSession.await(condition));
    }

    /**
     * The list must be measured and laid out at a fixed 480 by 2000 before its rows exist as views
     * that can be found or clicked.
     */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }

    /** Bob's chat (or, with the group, the group's), opened from its row, which a text from bob's device makes. */
    private <T extends Activity> T chat(String groupCube, Class<T> screen) throws Exception {
        // setup() takes the screen through create, start and resume with the intent that the row's
        // tap started.
        return Robolectric.buildActivity(screen, chatIntent(groupCube, screen)).setup().get();
    }

    /** The intent that the tap on the row of bob's chat (or the group's) starts. */
    private Intent chatIntent(String groupCube, Class<? extends Activity> screen) throws Exception {
        long now = System.currentTimeMillis();
        // Pushed as bob's device: a text to alice, or to the group when groupCube is given. A
        // nanoTime serial number keeps every push distinct.
        cube.othersSend(CubeServer.MESSAGING, "push", new JSONObject().put("type", "text").put("sn", System.nanoTime()).put("content", "call me")
                .put("to", new JSONObject().put("name", null == groupCube ? alice.cube : groupCube)).put("group", null == groupCube ? "" : groupCube)
                .put("time", new JSONObject().put("send", now).put("timestamp", now)));
        // The row is keyed by bob's cube for a P2P chat and by the group's cube for a group chat.
        String session = null == groupCube ? bob.cube : groupCube;
        await("the row of " + session, () -> null != recent.mAdapter.findItemData(session));
        layOut(recent.mMessageRecyclerView);
        // The adapter position counts the header views first, so the header count is added to the
        // row's index in the data list.
        recent.mMessageRecyclerView.getLayoutManager().findViewByPosition(recent.mAdapter.getHeaderViewCount()
                + recent.mAdapter.getDataList().indexOf(recent.mAdapter.findItemData(session))).performClick();
        // Returns the intent that the home screen started for the chat screen.
        return Screens.awaitStarted(home, screen);
    }

    /** Taps the entry of the chat's function bar that shows the label. */
    private static void tapFunction(Activity chat, int label) {
        // more_iv opens the function bar. Its entry is then found by the label's text.
        chat.findViewById(R.id.more_iv).performClick();
        Screens.find(chat.getWindow().getDecorView(), chat.getString(label)).performClick();
    }

    /** A call from bob's chat's panel entry, answered by bob's device: the invite it got. */
    private JSONObject answeredCall(int label) throws Exception {
        P2PChatActivity chat = chat(null, P2PChatActivity.class);
        tapFunction(chat, label);
        // The call screen is built from the intent the chat started and kept in call so endCalls
        // can destroy it.
        call = Robolectric.buildActivity(P2PCallActivity.class, Screens.awaitStarted(chat, P2PCallActivity.class)).setup();
        // The invite bob's device receives must name alice as the caller.
        JSONObject invite = cube.othersReceive(CubeServer.SIGNALING, "invite");
        assertEquals(alice.cube, invite.getString("caller"));

        String video = "m=video 9 UDP/TLS/RTP/SAVPF 96\r\nc=IN IP4 0.0.0.0\r\na=mid:video\r\na=sendrecv\r\na=rtcp-mux\r\na=rtpmap:96 VP8/90000\r\n";
        // The video m-line is appended only when alice's offer has one, so the answer carries the
        // same media as the offer.
        cube.othersSend(CubeServer.SIGNALING, "answer", new JSONObject().put("caller", alice.cube)
                .put("sdp", BOB_SDP + (invite.getString("sdp").contains("m=video") ? video : "")));
        // A single host candidate for the audio line, at index 0.
        cube.othersSend(CubeServer.SIGNALING, "candidate", new JSONObject().put("peer", alice.cube).put("candidate", new JSONObject()
                .put("sdpMid", "audio").put("sdpMLineIndex", 0).put("sdp", "candidate:1 1 udp 2122260223 127.0.0.1 40000 typ host generation 0")));
        // The call counts as connected once the hang-up button is shown.
        await("the call connected", () -> {
            View hangUp = call.get().findViewById(R.id.call_hang_up_btn);
            return null != hangUp && hangUp.isShown();
        });
        return invite;
    }

    @Test
    public void j2AVideoCallFromTheFriendsChatPanelReachesTheFriendAsAVideoCallAndHangsUp() throws Exception {
        // the phone's front camera (the org.webrtc stand-in's capturer delivers no frames)
        android.hardware.Camera.CameraInfo front = new android.hardware.Camera.CameraInfo();
        front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, front);
        // A video call's offer must include a video m-line.
        assertTrue(answeredCall(R.string.function_video_call).getString("sdp").contains("m=video"));
        // The screen's mode comes from the "call_data" bundle of its intent.
        assertEquals(CallStatus.VIDEO_OUTGOING, call.get().getIntent().getBundleExtra("call_data").getSerializable("call_state"));

        // Hanging up sends bob's device a bye naming alice's call, and the screen finishes.
        call.get().findViewById(R.id.call_hang_up_btn).performClick();
        assertEquals(alice.cube, cube.othersReceive(CubeServer.SIGNALING, "bye").getString("call"));
        assertTrue(call.get().isFinishing());
    }

    @Test
    public void j2AVoiceCallTheFriendTurnsToVideoKeepsCountingTheCallsTime() throws Exception {
        answeredCall(R.string.function_voice_call);
        P2PCallActivity screen = call.get();
        // The audio and video layouts each hold a call_chronometer, so it is reached through the
        // audio layout's parent. Its base marks when the call began.
        long base = ((Chronometer) ((View) screen.findViewById(R.id.call_audio_root_layout).getParent()).findViewById(R.id.call_chronometer)).getBase();
        // bob asks to open video on the running voice call.
        cube.othersSend(CubeServer.SIGNALING, "consult", new JSONObject().put("peer", alice.cube)
                .put("payload", new JSONObject().put("media", "video").put("operation", "open")));
        await("the video layout", () -> null != screen.findViewById(R.id.call_video_root_layout));
        View video = (View) screen.findViewById(R.id.call_video_root_layout).getParent();
        assertTrue(video.isShown());
        // The video layout's chronometer keeps the same base, so the call's time does not restart.
        assertEquals(base, ((Chronometer) video.findViewById(R.id.call_chronometer)).getBase());
    }

    @Test
    public void j2ABluetoothHeadsetDroppingLeavesTheSpeakerOnAndItsButtonUsable() throws Exception {
        answeredCall(R.string.function_voice_call);
        // The speaker button of the audio layout. Tapping it turns the speaker on.
        View speaker = ((View) call.get().findViewById(R.id.call_audio_root_layout).getParent()).findViewById(R.id.call_switch_speaker_btn);
        speaker.performClick();
        // A headset dropping is sent as a SCO disconnected broadcast, and the looper is drained so
        // the screen handles it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_DISCONNECTED));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The speaker stays enabled, and its button stays enabled and selected.
        assertTrue(CubeEngine.getInstance().getMediaService().isSpeakerEnabled());
        assertTrue(speaker.isEnabled() && speaker.isSelected());
    }

    @Test
    public void j6LeavingAVoiceCallFromThePanelShowsTheFloatingWindowWhichReturnsToTheCall() throws Exception {
        // A voice call's offer has no video m-line.
        assertFalse(answeredCall(R.string.function_voice_call).getString("sdp").contains("m=video"));
        P2PCallActivity screen = call.get();
        // With overlay permission, pausing the call screen finishes it, which is what should start
        // the floating window.
        ShadowSettings.setCanDrawOverlays(true);
        call.pause();
        assertTrue(screen.isFinishing());
        call.stop().destroy();
        // Set to null so endCalls does not destroy the screen a second time.
        call = null;

        ServiceController<CallFloatingViewService> floating = floatingWindow();
        try {
            WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
            // The floating window is the last view added to the window manager, and it shows the
            // call's time.
            List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
            View window = views.get(views.size() - 1);
            assertNotNull(window.findViewById(R.id.call_time_ch));
            // Tapping the window must reopen the call screen with bob's id, the AUDIO_CALLING
            // state and a call time above 0, while the engine's call is still running.
            window.performClick();

            Bundle data = Screens.awaitStarted(null, P2PCallActivity.class).getBundleExtra("call_data");
            assertEquals(bob.cube, data.getString("call_id"));
            assertEquals(CallStatus.AUDIO_CALLING, data.getSerializable("call_state"));
            assertTrue(data.getLong("call_time") > 0);
            assertTrue(CubeEngine.getInstance().getSession().isCalling());
        } finally {
            // The call is ended before the window service is destroyed, even when an assertion
            // fails.
            CubeEngine.getInstance().getCallService().terminateCall();
            floating.destroy();
        }
    }

    /** The floating window the call screen started, created as the system would. */
    private static ServiceController<CallFloatingViewService> floatingWindow() {
        // getNextStartedService hands out the started intents one at a time in order. The loop
        // skips every intent that is not the floating window's, and it stops at null when there
        // are no more.
        Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (null != service && !CallFloatingViewService.class.getName().equals(service.getComponent().getClassName())) {
            service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull("no floating window started", service);
        // The service is created and then given one start command with flags 0 and start id 1.
        return Robolectric.buildService(CallFloatingViewService.class, service).create().startCommand(0, 1);
    }

    @Test
    public void j6TheFloatingWindowsForegroundNotificationHasAChannelAndAnIcon() throws Exception {
        answeredCall(R.string.function_voice_call);
        ShadowSettings.setCanDrawOverlays(true);
        call.pause().stop().destroy();
        call = null;
        ServiceController<CallFloatingViewService> floating = floatingWindow();
        try {
            Notification notification = Shadows.shadowOf(floating.get()).getLastForegroundNotification();
            NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            // The foreground notification must name a channel, that channel must be registered
            // with the NotificationManager, and the notification must have a small icon.
            assertNotNull(notification.getChannelId());
            assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
            assertNotNull(notification.getSmallIcon());
        } finally {
            CubeEngine.getInstance().getCallService().terminateCall();
            floating.destroy();
        }
    }

    @Test
    public void j6AClosedFloatingWindowNoLongerHearsTheCall() throws Exception {
        answeredCall(R.string.function_voice_call);
        ShadowSettings.setCanDrawOverlays(true);
        call.pause().stop().destroy();
        call = null;
        // The window service is destroyed while the call is still running.
        CallFloatingViewService window = floatingWindow().destroy().get();

        // Ending the call sends bob's device a bye. After the looper is drained, the destroyed
        // service has not stopped itself, which shows it no longer reacts to the call.
        CubeEngine.getInstance().getCallService().terminateCall();
        assertEquals(alice.cube, cube.othersReceive(CubeServer.SIGNALING, "bye").getString("call"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Shadows.shadowOf(window).isStoppedBySelf());
    }

    @Test
    public void j1ACallFromTheFriendOpensTheScreenWhichAnswersIt() throws Exception {
        // bob's device invites alice with the audio-only SDP and an empty ICE server list, and the
        // call screen opens for it.
        cube.othersSend(CubeServer.SIGNALING, "invite", new JSONObject().put("callee", alice.cube).put("sdp", BOB_SDP).put("ICEServers", "[]"));
        call = Robolectric.buildActivity(P2PCallActivity.class, Screens.awaitStarted(null, P2PCallActivity.class)).setup();
        Bundle data = call.get().getIntent().getBundleExtra("call_data");
        assertEquals(bob.cube, data.getString("call_id"));
        // The screen opens in the AUDIO_INCOMING state for bob's call.
        assertEquals(CallStatus.AUDIO_INCOMING, data.getSerializable("call_state"));

        // Answering sends bob's device an answer whose callee is alice and whose SDP has an audio
        // line.
        call.get().findViewById(R.id.call_answer_btn).performClick();
        JSONObject answer = cube.othersReceive(CubeServer.SIGNALING, "answer");
        assertEquals(alice.cube, answer.getString("callee"));
        assertTrue(answer.getString("sdp").contains("m=audio"));
    }

    /** A conference of the type bob's device applies for the group, with alice and carol: its id. */
    private String bobsConference(ConferenceType type) throws Exception {
        // maxMember 0 is sent as is. The conference lists bob, alice and carol, and binding it to
        // the group is what makes the app open a group screen for it.
        cube.othersSend(CubeServer.SIGNALING, "apply-conference", new JSONObject()
                .put("conference", new JSONObject().put("type", type.getType()).put("maxMember", 0))
                .put("cubeIds", new JSONArray().put(bob.cube).put(alice.cube).put(carol.cube)).put("bindGroup", group));
        // The server's ack carries the id that the conference was given.
        return cube.othersReceive(CubeServer.SIGNALING, "apply-conference-ack").getJSONObject("conference").getString("conferenceId");
    }

    /** A group call bob's device starts and joins: its id. */
    private String bobsCall() throws Exception {
        String conferenceId = bobsConference(ConferenceType.VoiceCall);
        // bob joins without video. Waiting for the ack means bob is in the conference before the
        // id is returned.
        cube.othersSend(CubeServer.SIGNALING, "conference", new JSONObject().put("cmd", "join").put("conferenceId", conferenceId)
                .put("member", bob.cube).put("video", false));
        cube.othersReceive(CubeServer.SIGNALING, "conference-ack");
        return conferenceId;
    }

    /**
     * The members a call screen's list shows, once it shows at least {@code atLeast} (it may first
     * show fewer, until the conference update comes), while the screen stays open.
     */
    private static int membersShown(Activity screen, int listId, int atLeast) throws Exception {
        // Waits until the list is shown and its adapter has at least atLeast items. Once that
        // holds, the screen must still be open.
        await("the members", () -> {
            RecyclerView list = (RecyclerView) screen.findViewById(listId);
            return null != list && list.isShown() && null != list.getAdapter() && list.getAdapter().getItemCount() >= atLeast;
        });
        assertFalse(screen.isFinishing());
        return ((RecyclerView) screen.findViewById(listId)).getAdapter().getItemCount();
    }

    /** Alice in the conference, as bob's device is told and the server keeps. */
    private void aliceJoined(String conferenceId) throws Exception {
        // The next conference notice to bob's device must name alice in its first member action,
        // and the server must list her as joined.
        JSONObject joined = cube.othersReceive(CubeServer.SIGNALING, "conference");
        assertEquals(alice.cube, joined.getJSONArray("memberActions").getJSONObject(0).getString("name"));
        assertTrue(cube.server.getSignaling().getConferences().joined(conferenceId).contains(alice.cube));
    }

    @Test
    public void j1AGroupCallFromTheFriendOpensTheGroupCallScreenWhichJoinsIt() throws Exception {
        // A voice-call conference opens the group call screen in the incoming state.
        String conferenceId = bobsConference(ConferenceType.VoiceCall);
        ActivityController<GroupCallActivity> screen = Robolectric.buildActivity(GroupCallActivity.class,
                Screens.awaitStarted(null, GroupCallActivity.class)).setup();
        try {
            Bundle data = screen.get().getIntent().getBundleExtra("call_group_data");
            assertEquals(group, data.getString("call_group_id"));
            assertEquals(CallStatus.GROUP_CALL_INCOMING, data.getSerializable("call_group_state"));

            screen.get().findViewById(R.id.call_group_answer_btn).performClick();
            aliceJoined(conferenceId);
            // bob, alice and carol are the three members, and the list must show them all.
            assertEquals(3, membersShown(screen.get(), R.id.call_group_member_view, 3));
        } finally {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void j1j5ASharedScreenFromTheFriendOpensTheShareScreenWhichJoinsIt() throws Exception {
        // A desktop conference opens the share screen instead of the group call screen.
        String conferenceId = bobsConference(ConferenceType.VoiceDeskTop);
        ActivityController<ShareScreenActivity> share = Robolectric.buildActivity(ShareScreenActivity.class,
                Screens.awaitStarted(null, ShareScreenActivity.class)).setup();
        try {
            share.get().findViewById(R.id.call_group_answer_btn).performClick();
            aliceJoined(conferenceId);
            membersShown(share.get(), R.id.head_icon_rv, 1);
            // Hanging up the share screen closes the conference, and bob's device receives
            // close-conference.
            share.get().findViewById(R.id.call_group_hang_up_btn).performClick();
            cube.othersReceive(CubeServer.SIGNALING, "close-conference");
        } finally {
            share.pause().stop().destroy();
        }
        // bob's next group call rings and opens its screen
        bobsConference(ConferenceType.VoiceCall);
        ActivityController<GroupCallActivity> screen = Robolectric.buildActivity(GroupCallActivity.class,
                Screens.awaitStarted(null, GroupCallActivity.class)).setup();
        try {
            assertTrue(screen.get().findViewById(R.id.call_group_answer_btn).isShown());
        } finally {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void j5TheGroupChatLeftBeforeTheSharersNameComesDoesNotCrashTheApp() throws Exception {
        // The share screen is started but never built. The group chat is opened alongside it and
        // shows its call banner.
        bobsConference(ConferenceType.VoiceDeskTop);
        Screens.awaitStarted(null, ShareScreenActivity.class);
        ActivityController<GroupChatActivity> chat = Robolectric.buildActivity(GroupChatActivity.class,
                chatIntent(group, GroupChatActivity.class)).create().start().postCreate(null).resume();
        assertEquals(View.VISIBLE, chat.get().findViewById(R.id.group_call_tip).getVisibility());
        chat.pause().stop().destroy();

        // the sharer's name, looked up as the chat does, then its answer on the main thread
        CubeUserRepository.getInstance().queryUser(bob.cube, false).toBlocking().first();
        ChatSession.idle();
        assertFalse(new File(AppUtil.createAppStorageDir("zuobiao/log", RuntimeEnvironment.getApplication()), "crash.log").exists());
    }

    /** Taps the row of a list that shows the text (its view of that id). */
    private static void tapRow(RecyclerView list, String text, int viewId) throws Exception {
        // Lays the list out on each check until a view with the text exists.
        await("the row of " + text, () -> {
            layOut(list);
            return null != Screens.find(list, text);
        });
        View row = Screens.find(list, text);
        // Climbs from the text view to the list's direct child, which is the row, and clicks the
        // view of viewId inside that row.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.findViewById(viewId).performClick();
    }

    @Test
    public void j3AGroupCallFromTheGroupChatsPanelInvitesTheTwoMembersPickedAndListsThem() throws Exception {
        // carol's device is logged in so it can receive the conference invite.
        cube.logInDevice(carol.cube);
        GroupChatActivity chat = chat(group, GroupChatActivity.class);
        tapFunction(chat, R.string.function_voice_call);
        AddGroupCallActivity picker = Screens.open(chat, AddGroupCallActivity.class);
        RecyclerView members = (RecyclerView) picker.findViewById(R.id.friend_rv);
        tapRow(members, "Bob", R.id.member_layout);
        tapRow(members, "Carol", R.id.member_layout);
        // The right button confirms the two members that were picked.
        picker.findViewById(R.id.right).performClick();

        ActivityController<GroupCallActivity> screen = Robolectric.buildActivity(GroupCallActivity.class,
                Screens.awaitStarted(picker, GroupCallActivity.class)).setup();
        try {
            // bob's and carol's devices each receive an invite to the same conference, bound to
            // the group as a voice call.
            JSONObject toBob = cube.othersReceive(CubeServer.SIGNALING, "invite-conference").getJSONObject("conference");
            JSONObject toCarol = cube.deviceReceives(carol.cube, CubeServer.SIGNALING, "invite-conference").getJSONObject("conference");
            assertEquals(group, toBob.getString("bindGroup"));
            assertEquals(ConferenceType.VoiceCall.getType(), toBob.getString("type"));
            assertEquals(toBob.getString("conferenceId"), toCarol.getString("conferenceId"));
            // alice and the two picked, not dave
            assertEquals(3, toBob.getJSONObject("member").length());
            assertFalse(toBob.getJSONObject("member").has(dave.cube));
            assertTrue(cube.server.getSignaling().getConferences().joined(toBob.getString("conferenceId")).contains(alice.cube));
            assertEquals(3, membersShown(screen.get(), R.id.call_group_member_view, 3));
            // Any toast that was shown must not be the group-busy text.
            assertTrue(null == ShadowToast.getLatestToast()
                    || !chat.getString(R.string.group_call_are_busy).equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()));
        } finally {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void j3ThePickersSearchFindsAMemberByPartOfTheNameWhateverItsCase() throws Exception {
        GroupChatActivity chat = chat(group, GroupChatActivity.class);
        tapFunction(chat, R.string.function_voice_call);
        AddGroupCallActivity picker = Screens.open(chat, AddGroupCallActivity.class);
        RecyclerView members = (RecyclerView) picker.findViewById(R.id.friend_rv);
        await("the members", () -> {
            layOut(members);
            return null != Screens.find(members, "Carol");
        });
        ((IconSearchView) picker.findViewById(R.id.search_view)).getSearchEditText().setText("car");
        layOut(members);
        assertNotNull(Screens.find(members, "Carol"));
        assertNull(Screens.find(members, "Bob"));
        assertEquals(View.GONE, picker.findViewById(R.id.no_data_ll).getVisibility());
    }

    @Test
    public void j4ARunningGroupCallIsJoinedFromTheGroupChatsBannerWhichGoesWhenTheCallEnds() throws Exception {
        // bob's device starts the call and joins it.
        String conferenceId = bobsCall();
        // The invite's screen is left alone: alice joins later, from the group chat.
        Screens.awaitStarted(null, GroupCallActivity.class);

        GroupChatActivity chat = chat(group, GroupChatActivity.class);
        View banner = chat.findViewById(R.id.group_call_tip);
        // The banner shows the running call. Tapping it opens the group call screen in the
        // GROUP_CALL_JOIN state.
        await("the call banner", () -> banner.getVisibility() == View.VISIBLE);
        banner.performClick();
        Intent join = Screens.awaitStarted(chat, GroupCallActivity.class);
        assertEquals(CallStatus.GROUP_CALL_JOIN, join.getBundleExtra("call_group_data").getSerializable("call_group_state"));
        ActivityController<GroupCallActivity> screen = Robolectric.buildActivity(GroupCallActivity.class, join).setup();
        try {
            // Joining from this screen makes alice a member, and the call is running once the
            // hang-up button is shown.
            screen.get().findViewById(R.id.call_group_join_btn).performClick();
            aliceJoined(conferenceId);
            await("the call", () -> {
                View hangUp = screen.get().findViewById(R.id.call_group_hang_up_btn);
                return null != hangUp && hangUp.isShown();
            });

            // the call ends: alice hangs up, then bob
            screen.get().findViewById(R.id.call_group_hang_up_btn).performClick();
            JSONObject action;
            // Reads the conference notices to bob's device until one whose first action's command
            // is quit. That action must be alice's.
            do {
                action = cube.othersReceive(CubeServer.SIGNALING, "conference").getJSONArray("memberActions").getJSONObject(0);
            } while (!"quit".equals(action.getJSONArray("cmd").getString(0)));
            assertEquals(alice.cube, action.getString("name"));
            // With bob still in the call, the banner must show again after alice leaves.
            await("the banner back while bob is in the call", () -> banner.getVisibility() == View.VISIBLE);
            // When bob quits too, the conference ends and the banner must go.
            cube.othersSend(CubeServer.SIGNALING, "conference", new JSONObject().put("cmd", "quit").put("conferenceId", conferenceId)
                    .put("member", bob.cube));
            await("the banner gone", () -> banner.getVisibility() == View.GONE);
        } finally {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void j4ARefusedGroupCallsBannerInTheGroupChatGoesWhenTheCallEnds() throws Exception {
        String conferenceId = bobsCall();
        ActivityController<GroupCallActivity> screen = Robolectric.buildActivity(GroupCallActivity.class,
                Screens.awaitStarted(null, GroupCallActivity.class)).setup();
        // Refusing sends bob's device a reject-conference from alice.
        screen.get().findViewById(R.id.call_group_refuse_btn).performClick();
        assertEquals(alice.cube, cube.othersReceive(CubeServer.SIGNALING, "reject-conference").getString("from"));
        screen.pause().stop().destroy();

        GroupChatActivity chat = chat(group, GroupChatActivity.class);
        View banner = chat.findViewById(R.id.group_call_tip);
        // The refused call is still running, so the group chat shows its banner. The banner goes
        // once bob quits.
        await("the call banner", () -> banner.getVisibility() == View.VISIBLE);
        cube.othersSend(CubeServer.SIGNALING, "conference", new JSONObject().put("cmd", "quit").put("conferenceId", conferenceId)
                .put("member", bob.cube));
        await("the banner gone", () -> banner.getVisibility() == View.GONE);
    }
}
