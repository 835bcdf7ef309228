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
import android.widget.TextView;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.R;
import com.garsavan.cubeware.common.listener.IdentifyQRCodeListener;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.data.repository.CubeMessageRepository;
import com.garsavan.cubeware.manager.MessageManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

import cube.core.CubePrefs;
import cube.service.message.MessageEntity;
import standin.cube.ChatSession;

/**
 * M2: a QR code in a chat picture, found from the picture preview (PreviewImageActivity as the
 * chat's image cards open it), logged in on the stand-in Cube server: the menu offers to identify
 * it and hands its text to the app's QR listener.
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
        CubePrefs.setTransportProtocol(2);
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

    private static File qrPicture(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(300, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "qr.png");
        javax.imageio.ImageIO.write(image, "png", file);
        return file;
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (null != found) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void qrCodeInAChatPictureIsIdentified() throws Exception {
        File picture = qrPicture("https://127.0.0.1/qr/user/42");
        final MessageEntity sent = MessageManager.getInstance().sendFileMessage(RuntimeEnvironment.getApplication(),
                CubeSessionType.P2P, "bob", picture.getPath(), false, true);
        assertNotNull(sent);
        assertTrue(ChatSession.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                CubeMessage stored = CubeMessageRepository.getInstance().queryMessageBySN(sent.getSerialNumber()).toBlocking().singleOrDefault(null);
                return null != stored && null != stored.getFilePath();
            }
        }));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewImageActivity.class)
                .putExtra("chat_id", "bob").putExtra("chat_type", CubeSessionType.P2P.getType())
                .putExtra("message_sn", sent.getSerialNumber());
        this.controller = Robolectric.buildActivity(PreviewImageActivity.class, intent).setup();
        final PreviewImageActivity screen = this.controller.get();
        assertTrue("the picture was not loaded", ChatSession.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View progress = screen.findViewById(R.id.progress_bar);
                return null != progress && progress.getVisibility() == View.GONE;
            }
        }));

        screen.findViewById(R.id.dot_imageview).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        TextView identify = findText(menu.getWindow().getDecorView(), screen.getString(R.string.identify_qr_code));
        assertNotNull("no identify item in the menu", identify);
        identify.performClick();
        assertEquals("https://127.0.0.1/qr/user/42", this.identified);
    }
}
