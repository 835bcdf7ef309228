package com.garsavan.cubeware.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.enmu.CubeMessageType;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.data.repository.CubeMessageRepository;
import com.garsavan.cubeware.ui.chat.activity.anonymous.SecretPreviewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import standin.cube.ChatSession;

/**
 * H2, H3: the burn-after-reading preview (SecretPreviewActivity as the secret chat's picture card
 * opens it), logged in on the stand-in Cube server: a secret picture from the peer is fetched,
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
        boolean found = ChatSession.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                CubeMessage message = stored(sn);
                return null != message && message.isAnonymous();
            }
        });
        assertTrue("the secret picture was not stored: " + (null == stored(sn) ? "none" : "anonymous " + stored(sn).isAnonymous()), found);

        Bundle data = new Bundle();
        data.putString("chat_id", "bob");
        data.putLong("chat_sn", sn);
        data.putInt("chat_type", CubeSessionType.P2P.getType());
        data.putSerializable("chat_message_type", CubeMessageType.Image);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecretPreviewActivity.class).putExtra("message_data", data);
        this.controller = Robolectric.buildActivity(SecretPreviewActivity.class, intent).setup();

        JSONObject receipt = this.chat.bobReceives(ChatSession.MESSAGING, "receipt");
        assertEquals(sn, receipt.getJSONArray("sns").getLong(0));
        assertTrue("no countdown stored", ChatSession.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored(sn).getAnonymousTimestamp() > 0;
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
