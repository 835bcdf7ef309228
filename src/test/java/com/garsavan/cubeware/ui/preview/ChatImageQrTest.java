package com.garsavan.cubeware.ui.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.CubeMessageViewModel;
import com.garsavan.cubeware.data.repository.CubeMessageRepository;
import com.garsavan.cubeware.ui.chat.activity.p2p.P2PChatActivity;
import com.garsavan.cubeware.ui.chat.adaptre.ChatMessageAdapter;
import com.garsavan.zuobiao.service.AppService;
import com.garsavan.zuobiao.ui.contactsv2.detail.register.ContactRegisterDetailActivity;
import com.garsavan.zuobiao.ui.main.HomeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.ChatScreens;
import standin.Screens;
import standin.StandInApp;
import standin.TestServers;
import standin.cube.AppCube;
import standin.rest.Store;

/**
 * M2: a QR code in a picture a friend sent, found from the picture preview the chat's picture
 * opens: both received pictures are listed and downloaded; the preview's menu identifies the code
 * of a user's card, and the app's AppService opens that user's detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class ChatImageQrTest {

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

    @Test
    public void aUsersCodeInAReceivedPictureOpensTheirDetail() throws Exception {
        Store.User me = ChatScreens.user("Alice");
        Store.User bob = ChatScreens.user("Bob");
        Store.User carol = ChatScreens.user("Carol");
        HomeActivity home = ChatScreens.logIn(me, bob);
        // the app's service, which HomeActivity started, created as the system would
        for (Intent started : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (AppService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(AppService.class, started).create().startCommand(0, 1);
            }
        }
        P2PChatActivity chat = ChatScreens.chatWith(home, bob);
        try (AppCube cube = new AppCube(me.cube, bob.cube, null)) {
            String card = TestServers.rest().getBaseUrl() + "qr/user/" + carol.userId;
            String[][] pictures = {{"beach.png", "not this one"}, {"card.png", card}};
            for (String[] picture : pictures) {
                byte[] bytes = qrPicture(picture[1]);
                cube.othersPush(new JSONObject().put("type", "image")
                        .put("file", new JSONObject().put("name", picture[0]).put("size", bytes.length)), bytes);
            }
            // both pictures are listed and downloaded
            RecyclerView list = (RecyclerView) chat.findViewById(R.id.message_rv);
            ChatScreens.await("the pictures listed and downloaded", () -> {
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
            });
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
            // the picture of the card, wherever the two arrived in the same millisecond put it
            int position = "card.png".equals(((ChatMessageAdapter) list.getAdapter()).getData().get(1).mMessage.getFileName()) ? 1 : 0;
            assertEquals("card.png", ((ChatMessageAdapter) list.getAdapter()).getData().get(position).mMessage.getFileName());
            ((ViewGroup) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.message_content_fl)).getChildAt(0).performClick();
            PreviewImageActivity preview = Screens.open(chat, PreviewImageActivity.class);

            // the page of the tapped picture, once its picture is loaded
            ViewPager pager = (ViewPager) preview.findViewById(R.id.preview_vp);
            View[] page = new View[1];
            long tapped = ((ChatMessageAdapter) list.getAdapter()).getData().get(position).mMessage.getMessageSN();
            ChatScreens.await("the picture loaded", () -> {
                if (pager.getAdapter().getCount() == 0) {
                    return false;
                }
                Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
                page[0] = shown.getView();
                return tapped == shown.getArguments().getLong("message_sn")
                        && null != page[0] && page[0].findViewById(R.id.progress_bar).getVisibility() == View.GONE;
            });
            page[0].findViewById(R.id.dot_imageview).performClick();
            Dialog menu = ShadowDialog.getLatestDialog();
            TextView identify = Screens.find(menu.getWindow().getDecorView(), preview.getString(R.string.identify_qr_code));
            assertNotNull("no identify item in the menu", identify);
            identify.performClick();

            ContactRegisterDetailActivity detail = Screens.open(preview, ContactRegisterDetailActivity.class);
            assertEquals(card, detail.getIntent().getBundleExtra("data").getString("userUrl"));
            TestServers.waitFor("Carol's detail", () -> Screens.find(detail.getWindow().getDecorView(), "Carol") != null);
            assertTrue(preview.isFinishing());
        }
    }
}
