package com.garsavan.cubeware.ui.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.R;
import com.garsavan.cubeware.common.listener.IdentifyQRCodeListener;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.repository.CubeMessageRepository;
import com.garsavan.cubeware.data.model.CubeMessageViewModel;
import com.garsavan.cubeware.ui.chat.activity.p2p.P2PChatActivity;
import com.garsavan.cubeware.ui.chat.adaptre.ChatMessageAdapter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

import standin.Screens;
import standin.cube.ChatSession;

/**
 * M2: a QR code in a picture the peer sent, found from the picture preview the chat's picture
 * opens, logged in on the stand-in Cube server: both of two received pictures are listed and
 * fetched through the SDK; the menu offers to identify the code and hands its text to the app's
 * QR listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatImageQrTest {

    private ChatSession chat;
    private ActivityController<PreviewImageActivity> controller;
    private String identified;

    @Before
    public void setUp() throws Exception {
        this.chat = new ChatSession();
        CubeUI.getInstance().setIdentifyQRCodeListener(new IdentifyQRCodeListener() {
            @Override
            public void identifySucceed(Activity activity, String content) {
                identified = content;
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        CubeUI.getInstance().setIdentifyQRCodeListener(null);
        if (null != this.controller) {
            this.controller.pause().stop().destroy();
        }
        this.chat.close();
    }

    private static byte[] qrPicture(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(300, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Bob sends a picture; returns its serial number. */
    private long bobSendsPicture(String name, byte[] bytes) throws Exception {
        long sn = this.chat.bobPushes("image", new JSONObject().put("file", new JSONObject().put("name", name).put("size", bytes.length)));
        this.chat.bobReceives(ChatSession.MESSAGING, "push-ack");
        this.chat.bobUploads(name, bytes);
        return sn;
    }

    @Test
    public void qrCodeInAReceivedPictureIsIdentified() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), P2PChatActivity.class).putExtra("chat_id", "bob").putExtra("chat_name", "Bob")
                .putExtra("chat_customization", CubeUI.getInstance().getP2PChatCustomization()).putExtra("chat_message", 0L);
        ActivityController<P2PChatActivity> chatScreen = Robolectric.buildActivity(P2PChatActivity.class, open).setup();
        try {
            bobSendsPicture("beach.png", qrPicture("not this one"));
            bobSendsPicture("qr.png", qrPicture("https://127.0.0.1/qr/user/42"));
            // Both pictures are listed and downloaded through the SDK.
            final RecyclerView list = (RecyclerView) chatScreen.get().findViewById(R.id.message_rv);
            assertTrue("the pictures were not listed and fetched", ChatSession.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    if (list.getAdapter().getItemCount() != 2) {
                        return false;
                    }
                    for (CubeMessageViewModel shown : ((ChatMessageAdapter) list.getAdapter()).getData()) {
                        CubeMessage stored = CubeMessageRepository.getInstance().queryMessageBySN(shown.mMessage.getMessageSN()).toBlocking().singleOrDefault(null);
                        if (null == stored || null == stored.getFilePath() || !new File(stored.getFilePath()).exists()) {
                            return false;
                        }
                    }
                    return true;
                }
            }));
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
            ((ViewGroup) list.getLayoutManager().findViewByPosition(1).findViewById(R.id.message_content_fl)).getChildAt(0).performClick();
            this.controller = Robolectric.buildActivity(PreviewImageActivity.class, Shadows.shadowOf(chatScreen.get()).getNextStartedActivity()).setup();
        } finally {
            chatScreen.pause().stop().destroy();
        }
        // The page of the tapped picture, once its picture is loaded.
        final ViewPager pager = (ViewPager) this.controller.get().findViewById(R.id.preview_vp);
        final View[] page = new View[1];
        assertTrue("the picture was not loaded", ChatSession.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                page[0] = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
                return null != page[0] && page[0].findViewById(R.id.progress_bar).getVisibility() == View.GONE;
            }
        }));

        page[0].findViewById(R.id.dot_imageview).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        TextView identify = Screens.find(menu.getWindow().getDecorView(), this.controller.get().getString(R.string.identify_qr_code));
        assertNotNull("no identify item in the menu", identify);
        identify.performClick();
        assertEquals("https://127.0.0.1/qr/user/42", this.identified);
    }
}
