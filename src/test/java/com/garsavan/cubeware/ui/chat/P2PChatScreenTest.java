package com.garsavan.cubeware.ui.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.data.repository.CubeMessageRepository;
import com.garsavan.cubeware.ui.chat.activity.filemanager.FileActivity;
import com.garsavan.cubeware.ui.chat.activity.imagepicker.ui.ImageGridActivity;
import com.garsavan.cubeware.ui.chat.activity.p2p.P2PChatActivity;
import com.garsavan.zuobiao.ui.chat.queryfile.details.FileDetailsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import cube.service.message.FileMessageStatus;
import cube.service.message.MessageStatus;
import standin.ChatScreens;
import standin.Screens;
import standin.StandInApp;
import standin.cube.AppCube;
import standin.cube.ChatSession;
import standin.rest.Store;

/**
 * D1, D3, D4: alice's one-to-one chat with her friend bob, opened from his detail in the contacts
 * tab, the app's engine on the Cube stand-in: a typed text, a picture picked in the gallery and a
 * file picked on the storage go out and reach bob's device, and the chat lists what it sent; a
 * file's row opens the file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class P2PChatScreenTest {

    private Store.User bob;
    private AppCube cube;
    private P2PChatActivity screen;

    @Before
    public void openTheChat() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Store.User alice = ChatScreens.user("Alice");
        bob = ChatScreens.user("Bob");
        com.garsavan.zuobiao.ui.main.HomeActivity home = ChatScreens.logIn(alice, bob);
        cube = new AppCube(alice.cube, bob.cube, null);
        screen = ChatScreens.chatWith(home, bob);
    }

    @After
    public void closeTheChat() throws Exception {
        cube.close();
    }

    /** The only message bob's device pulls. */
    private JSONObject pulledByBob() throws Exception {
        JSONArray messages = cube.othersPull();
        assertEquals(messages.toString(), 1, messages.length());
        return messages.getJSONObject(0);
    }

    /** The file of a message, as bob's device downloads it from its address. */
    private static byte[] bobDownloads(JSONObject message) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new URL(message.getJSONObject("file").getString("url")).openStream()) {
            for (int b; (b = in.read()) >= 0; ) {
                bytes.write(b);
            }
        }
        return bytes.toByteArray();
    }

    private List<CubeMessage> stored() {
        return CubeMessageRepository.getInstance().queryMessage(bob.cube, CubeSessionType.P2P.getType(), false).toBlocking().single();
    }

    /** The sent file message is stored as uploaded (the SDK's progress check reached the server) and listed. */
    private void assertUploadedAndListed() throws Exception {
        boolean uploaded = ChatSession.await(() -> stored().size() == 1 && stored().get(0).getFileMessageStatus() == FileMessageStatus.Succeed.status);
        assertTrue("stored " + stored().size() + (stored().isEmpty() ? "" : " file status " + stored().get(0).getFileMessageStatus()), uploaded);
        ChatScreens.message(screen, 1, 0);
    }

    @Test
    public void typedTextIsSentToThePeerAndListed() throws Exception {
        EditText input = (EditText) screen.findViewById(R.id.message_et);
        input.setText("hello bob");
        screen.findViewById(R.id.send_btn).performClick();
        assertEquals("", input.getText().toString());

        JSONObject message = pulledByBob();
        assertEquals("hello bob", message.getString("content"));
        assertTrue(ChatSession.await(() -> stored().size() == 1 && stored().get(0).getMessageStatus() == MessageStatus.Succeed.status));
        ChatScreens.message(screen, 1, 0);
    }

    /** The phone's gallery holds one picture, picked on the image grid the chat opens: the grid, closed with it. */
    private ImageGridActivity pickFromGallery(File picture) throws Exception {
        // the media store's answer: Robolectric's own media provider needs native SQLite
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        RoboCursor gallery = new RoboCursor();
        gallery.setResults(new Object[][]{{1L, picture.getName(), picture.getPath(), picture.length(), 40, 30, "image/png", 1L}});
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery);

        screen.findViewById(R.id.more_iv).performClick();
        screen.findViewById(R.id.function_image_tv).performClick();
        ImageGridActivity grid = Screens.open(screen, ImageGridActivity.class);
        RecyclerView pictures = grid.findViewById(R.id.recycler);
        pictures.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pictures.layout(0, 0, 480, 800);
        pictures.getChildAt(pictures.getChildCount() - 1).performClick();
        grid.findViewById(R.id.cb_origin).performClick();
        grid.findViewById(R.id.btn_ok).performClick();
        return grid;
    }

    @Test
    public void galleryPictureIsSentToThePeer() throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "beach.png");
        ImageGridActivity grid = pickFromGallery(picture);
        shadowOf(screen).receiveResult(grid.getIntent(), shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());

        JSONObject message = pulledByBob();
        assertEquals("image", message.getString("type"));
        assertEquals("beach.png", message.getJSONObject("file").getString("name"));
        assertUploadedAndListed();
        assertArrayEquals(Files.readAllBytes(picture.toPath()), bobDownloads(message));
    }

    /** The chat is recreated (turned) while the grid is open: the new chat gets the picked picture and sends it. */
    @Test
    public void galleryPictureIsSentByTheRecreatedChat() throws Exception {
        ImageGridActivity grid = pickFromGallery(new File(Environment.getExternalStorageDirectory(), "dunes.png"));
        int request = shadowOf(screen).getNextStartedActivityForResult().requestCode;
        P2PChatActivity recreated = Robolectric.buildActivity(P2PChatActivity.class, screen.getIntent()).setup().get();
        recreated.onActivityResult(request, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());

        JSONObject message = pulledByBob();
        assertEquals("image", message.getString("type"));
        assertEquals("dunes.png", message.getJSONObject("file").getString("name"));
    }

    @Test
    public void pickedFileIsSentToThePeerAndItsRowOpensIt() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "report.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("quarterly numbers".getBytes("UTF-8"));
        out.close();

        screen.findViewById(R.id.more_iv).performClick();
        screen.findViewById(R.id.function_file_tv).performClick();
        FileActivity files = Screens.open(screen, FileActivity.class);
        ChatScreens.row((RecyclerView) files.findViewById(R.id.file_rv), "report.txt").performClick();
        files.findViewById(R.id.file_send_btn).performClick();
        shadowOf(screen).receiveResult(files.getIntent(), shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());

        JSONObject message = pulledByBob();
        assertEquals("file", message.getString("type"));
        assertEquals("report.txt", message.getJSONObject("file").getString("name"));
        assertUploadedAndListed();
        assertEquals("quarterly numbers", new String(bobDownloads(message), "UTF-8"));

        // The row shows the file; a tap opens the file details screen, which opens the file.
        View row = ChatScreens.message(screen, 1, 0);
        assertEquals("report.txt", ((TextView) row.findViewById(R.id.chat_message_file_name_tv)).getText().toString());
        row.performClick();
        FileDetailsActivity details = Screens.open(screen, FileDetailsActivity.class);
        details.findViewById(com.garsavan.zuobiao.R.id.file_download_tv).performClick();
        Intent view = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
    }
}
