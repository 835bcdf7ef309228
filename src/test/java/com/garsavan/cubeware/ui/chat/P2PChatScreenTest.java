package com.garsavan.cubeware.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.data.repository.CubeMessageRepository;
import com.garsavan.cubeware.ui.chat.activity.filemanager.FileActivity;
import com.garsavan.cubeware.ui.chat.activity.imagepicker.bean.ImageItem;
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
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cube.service.message.FileMessageStatus;
import cube.service.message.MessageStatus;
import standin.cube.ChatSession;

/**
 * D1, D3, D4: the one-to-one chat screen as CubeUI.startP2PChat opens it, logged in on the
 * stand-in Cube server: a typed text, gallery pictures and picked files go out through the SDK
 * and reach the peer's device, and the screen lists what it sent; a file's row opens the file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class P2PChatScreenTest {

    private ChatSession chat;
    private ActivityController<P2PChatActivity> controller;
    private P2PChatActivity screen;

    @Before
    public void setUp() throws Exception {
        this.chat = new ChatSession();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), P2PChatActivity.class);
        intent.putExtra("chat_id", "bob");
        intent.putExtra("chat_name", "Bob");
        intent.putExtra("chat_customization", CubeUI.getInstance().getP2PChatCustomization());
        intent.putExtra("chat_message", 0L);
        this.controller = Robolectric.buildActivity(P2PChatActivity.class, intent).setup();
        this.screen = this.controller.get();
    }

    @After
    public void tearDown() throws Exception {
        this.controller.pause().stop().destroy();
        this.chat.close();
    }

    private JSONObject pulledByBob() throws Exception {
        this.chat.bobReceives(ChatSession.MESSAGING, "notify");
        this.chat.bobSends(ChatSession.MESSAGING, "pull", new JSONObject());
        JSONArray messages = this.chat.bobReceives(ChatSession.MESSAGING, "pull-ack").getJSONArray("messages");
        assertEquals(1, messages.length());
        return messages.getJSONObject(0);
    }

    private List<CubeMessage> stored() {
        return CubeMessageRepository.getInstance().queryMessage("bob", CubeSessionType.P2P.getType(), false).toBlocking().single();
    }

    private void assertStoredAs(final MessageStatus status) throws Exception {
        boolean found = ChatSession.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<CubeMessage> messages = stored();
                return messages.size() == 1 && messages.get(0).getMessageStatus() == status.status;
            }
        });
        List<CubeMessage> messages = stored();
        assertTrue("stored: " + messages.size() + (messages.isEmpty() ? "" : " status " + messages.get(0).getMessageStatus()), found);
    }

    /** The sent file message is stored as uploaded (the SDK's progress check reached the server) and shown. */
    private void assertListed() throws Exception {
        final RecyclerView list = (RecyclerView) this.screen.findViewById(R.id.message_rv);
        boolean listed = ChatSession.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored().size() == 1 && stored().get(0).getFileMessageStatus() == FileMessageStatus.Succeed.status
                        && list.getAdapter().getItemCount() == 1;
            }
        });
        assertTrue("stored " + stored().size() + (stored().isEmpty() ? "" : " file status " + stored().get(0).getFileMessageStatus())
                + ", listed " + list.getAdapter().getItemCount(), listed);
    }

    @Test
    public void typedTextIsSentToThePeerAndListed() throws Exception {
        EditText input = (EditText) this.screen.findViewById(R.id.message_et);
        input.setText("hello bob");
        this.screen.findViewById(R.id.send_btn).performClick();
        assertEquals("", input.getText().toString());

        JSONObject message = pulledByBob();
        assertEquals("hello bob", message.getString("content"));
        assertEquals("alice", message.getJSONObject("from").getString("name"));
        assertStoredAs(MessageStatus.Succeed);
        RecyclerView list = (RecyclerView) this.screen.findViewById(R.id.message_rv);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void galleryPictureIsSentToThePeer() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "beach.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        this.screen.findViewById(R.id.more_iv).performClick();
        this.screen.findViewById(R.id.function_image_tv).performClick();
        ShadowActivity shadow = Shadows.shadowOf(this.screen);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), picker.intent.getComponent().getClassName());

        ImageItem item = new ImageItem();
        item.path = picture.getPath();
        item.name = picture.getName();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        shadow.receiveResult(picker.intent, 1004, new Intent().putParcelableArrayListExtra("extra_result_items", items).putExtra("isOrigin", true));

        JSONObject message = pulledByBob();
        assertEquals("image", message.getString("type"));
        assertEquals("beach.png", message.getJSONObject("file").getString("name"));
        assertListed();
    }

    @Test
    public void pickedFileIsSentToThePeer() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "report.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("quarterly numbers".getBytes("UTF-8"));
        out.close();

        this.screen.findViewById(R.id.more_iv).performClick();
        this.screen.findViewById(R.id.function_file_tv).performClick();
        ShadowActivity shadow = Shadows.shadowOf(this.screen);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(FileActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(3, picker.intent.getIntExtra("request_code", 0));

        ArrayList<String> files = new ArrayList<>();
        files.add(file.getPath());
        shadow.receiveResult(picker.intent, 1002, new Intent().putStringArrayListExtra("FILE_LIST", files));

        JSONObject message = pulledByBob();
        assertEquals("file", message.getString("type"));
        JSONObject fileJson = message.getJSONObject("file");
        assertEquals("report.txt", fileJson.getString("name"));
        assertNotNull(fileJson.getString("url"));
        assertListed();

        // The row shows the file; a tap opens the file details screen, which opens the file.
        RecyclerView list = (RecyclerView) this.screen.findViewById(R.id.message_rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.message_content_fl);
        assertEquals("report.txt", ((TextView) row.findViewById(R.id.chat_message_file_name_tv)).getText().toString());
        ((ViewGroup) row).getChildAt(0).performClick();
        ActivityController<FileDetailsActivity> details = Robolectric.buildActivity(FileDetailsActivity.class, shadow.getNextStartedActivity()).setup();
        details.get().findViewById(com.garsavan.zuobiao.R.id.file_download_tv).performClick();
        Intent view = Shadows.shadowOf(details.get()).getNextStartedActivity();
        details.pause().stop().destroy();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
    }
}
