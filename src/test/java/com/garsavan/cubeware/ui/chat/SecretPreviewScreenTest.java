package com.garsavan.cubeware.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.repository.CubeMessageRepository;
import com.garsavan.cubeware.ui.chat.activity.anonymous.AnonymousChatActivity;
import com.garsavan.cubeware.ui.chat.activity.anonymous.SecretPreviewActivity;
import com.garsavan.cubeware.ui.chat.activity.p2p.P2PChatActivity;
import com.garsavan.zuobiao.ui.chat.p2p.P2PDetailActivity;
import com.garsavan.zuobiao.ui.chat.queryfile.query.QueryMessageFileActivity;
import com.garsavan.zuobiao.ui.main.HomeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import standin.ChatScreens;
import standin.Screens;
import standin.StandInApp;
import standin.TestServers;
import standin.cube.AppCube;
import standin.cube.ChatSession;
import standin.cube.CubeServer;
import standin.rest.Store;

/**
 * H2, H3: the burn-after-reading preview, the app's engine on the Cube stand-in: a secret picture
 * from bob, listed in the secret chat the app opens from the recent tab, opens in the preview on a
 * tap: the picture downloads, its countdown starts and bob's device hears that it was read; a video
 * bob sent, tapped among the chat's pictures and videos (the chat's details), downloads and plays
 * from its local file without any countdown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class SecretPreviewScreenTest {

    private Store.User bob;
    private HomeActivity home;
    private AppCube cube;

    @Before
    public void logIn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Store.User alice = ChatScreens.user("Alice");
        bob = ChatScreens.user("Bob");
        home = ChatScreens.logIn(alice, bob);
        cube = new AppCube(alice.cube, bob.cube, null);
    }

    @After
    public void logOut() throws Exception {
        cube.close();
    }

    private static CubeMessage stored(long sn) {
        return CubeMessageRepository.getInstance().queryMessageBySN(sn).toBlocking().singleOrDefault(null);
    }

    @Test
    public void secretPictureFromThePeerDownloadsStartsItsCountdownAndIsReceipted() throws Exception {
        byte[] bytes = new byte[600];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        long sn = cube.othersPush(new JSONObject().put("type", "image").put("anonymous", true)
                .put("file", new JSONObject().put("name", "secret.png").put("size", bytes.length)), bytes).getLong("sn");

        AnonymousChatActivity chat = ChatScreens.secretChat(home);
        View picture = ChatScreens.message(chat, 1, 0);
        assertTrue("not kept as secret", ChatSession.await(() -> null != stored(sn) && stored(sn).isAnonymous()));
        picture.performClick();
        SecretPreviewActivity preview = Screens.open(chat, SecretPreviewActivity.class);

        assertEquals(sn, cube.othersReceive(CubeServer.MESSAGING, "receipt").getJSONArray("sns").getLong(0));
        assertTrue("not downloaded, or no countdown stored", ChatSession.await(() -> stored(sn).getAnonymousTimestamp() > 0
                && null != stored(sn).getFilePath() && new File(stored(sn).getFilePath()).length() == bytes.length));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.secret_image_pv).getVisibility());
        assertTrue("still loading", ChatSession.await(() -> preview.findViewById(R.id.secret_progress_bar).getVisibility() == View.GONE));
    }

    @Test
    public void videoFromThePeerDownloadsAndPlaysFromItsLocalFileWithoutACountdown() throws Exception {
        byte[] clip = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        cube.othersPush(new JSONObject().put("type", "video").put("file", new JSONObject().put("name", "clip.mp4").put("size", clip.length)), clip);
        P2PChatActivity chat = ChatScreens.fromRecent(home, bob.cube, P2PChatActivity.class);
        ChatScreens.message(chat, 1, 0);

        chat.findViewById(R.id.right).performClick();
        P2PDetailActivity details = Screens.open(chat, P2PDetailActivity.class);
        details.findViewById(com.garsavan.zuobiao.R.id.find_chat_file_tv).performClick();
        QueryMessageFileActivity media = Screens.open(details, QueryMessageFileActivity.class);
        RecyclerView videos = media.findViewById(com.garsavan.zuobiao.R.id.fragment_view_pager).findViewById(com.garsavan.zuobiao.R.id.director_file_rv);
        TestServers.waitFor("the video", () -> video(videos) != null);
        video(videos).performClick();
        SecretPreviewActivity preview = Screens.open(media, SecretPreviewActivity.class);
        String path = preview.getIntent().getBundleExtra("message_data").getString("filepath");
        assertEquals(clip.length, new File(path).length());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.secret_video_pv).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.secret_image_pv).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.secret_tip_time).getVisibility());
    }

    /** The row of the pictures and videos list that shows one. */
    private static View video(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (null != list.getChildAt(i).findViewById(com.garsavan.zuobiao.R.id.picture_iv)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
