package com.garsavan.cubeware.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.repository.CubeMessageRepository;
import com.garsavan.cubeware.common.custom.DefaultAnonymousChatCustomization;
import com.garsavan.cubeware.ui.chat.activity.anonymous.AnonymousChatActivity;
import com.garsavan.cubeware.ui.chat.activity.anonymous.SecretPreviewActivity;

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
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import standin.cube.ChatSession;

/**
 * H2, H3: the burn-after-reading preview, logged in on the stand-in Cube server: a secret picture
 * from the peer is listed in the secret chat, whose tap opens the preview: the picture is fetched,
 * its countdown starts and the peer's device hears that it was read; opened on a local file it
 * plays that file without any countdown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecretPreviewScreenTest {

    private ChatSession chat;
    private ActivityController<SecretPreviewActivity> controller;

    @Before
    public void setUp() throws Exception {
        this.chat = new ChatSession();
    }

    @After
    public void tearDown() throws Exception {
        if (null != this.controller) {
            this.controller.pause().stop().destroy();
        }
        this.chat.close();
    }

    private static CubeMessage stored(long sn) {
        return CubeMessageRepository.getInstance().queryMessageBySN(sn).toBlocking().singleOrDefault(null);
    }

    @Test
    public void secretPictureFromThePeerStartsItsCountdownAndIsReceipted() throws Exception {
        byte[] bytes = new byte[600];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        final long sn = this.chat.bobPushes("image", new JSONObject().put("anonymous", true)
                .put("file", new JSONObject().put("name", "secret.png").put("size", bytes.length)));
        this.chat.bobReceives(ChatSession.MESSAGING, "push-ack");
        this.chat.bobUploads("secret.png", bytes);
        // The secret chat lists the picture; a tap opens the burn-after-reading preview.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AnonymousChatActivity.class).putExtra("chat_id", "bob").putExtra("chat_name", "Bob")
                .putExtra("chat_customization", new DefaultAnonymousChatCustomization()).putExtra("chat_message", 0L);
        ActivityController<AnonymousChatActivity> chatScreen = Robolectric.buildActivity(AnonymousChatActivity.class, open).setup();
        try {
            final RecyclerView list = (RecyclerView) chatScreen.get().findViewById(R.id.message_rv);
            assertTrue("the secret picture was not listed", ChatSession.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return list.getAdapter().getItemCount() == 1 && null != stored(sn) && stored(sn).isAnonymous();
                }
            }));
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            ((ViewGroup) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.message_content_fl)).getChildAt(0).performClick();
            this.controller = Robolectric.buildActivity(SecretPreviewActivity.class, Shadows.shadowOf(chatScreen.get()).getNextStartedActivity()).setup();
        } finally {
            chatScreen.pause().stop().destroy();
        }

        JSONObject receipt = this.chat.bobReceives(ChatSession.MESSAGING, "receipt");
        assertEquals(sn, receipt.getJSONArray("sns").getLong(0));
        assertTrue("not fetched, or no countdown stored", ChatSession.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored(sn).getAnonymousTimestamp() > 0 && null != stored(sn).getFilePath() && new File(stored(sn).getFilePath()).exists();
            }
        }));
    }

    @Test
    public void localFileIsPlayedWithoutACountdown() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        FileOutputStream out = new FileOutputStream(clip);
        out.write(new byte[64]);
        out.close();
        Bundle data = new Bundle();
        data.putString("filepath", clip.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecretPreviewActivity.class).putExtra("message_data", data);
        this.controller = Robolectric.buildActivity(SecretPreviewActivity.class, intent).setup();
        SecretPreviewActivity screen = this.controller.get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.secret_video_pv).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.secret_image_pv).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.secret_tip_time).getVisibility());
    }
}
