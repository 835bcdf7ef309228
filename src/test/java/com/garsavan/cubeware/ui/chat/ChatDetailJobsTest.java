/*
 * Drives the chat screens under Robolectric as the logged-in user would: it opens a one-to-one
 * chat with a peer user, then walks the chat's detail screen, the report flow, history search, the
 * file browser and camera capture. logIn creates both users and an AppCube handle on their Cube
 * ids, each test calls chat() before touching screen, and logOut closes that handle and finishes
 * every open activity. Messages reach this device through cube.othersPush, and what this device
 * sent is read back with cube.othersPull, the local CubeMessageRepository or requests recorded by
 * TestServers. Asynchronous work is waited on with ChatScreens.await polling a condition, and
 * RecyclerViews are measured and laid out by hand so findViewHolderForAdapterPosition can return
 * bound rows.
 */
package com.garsavan.cubeware.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.data.repository.CubeMessageRepository;
import com.garsavan.cubeware.ui.chat.activity.forward.ForwardActivity;
import com.garsavan.cubeware.ui.chat.activity.group.GroupChatActivity;
import com.garsavan.cubeware.ui.chat.activity.p2p.P2PChatActivity;
import com.garsavan.cubeware.ui.chat.activity.takephoto.RecordVideoActivity;
import com.garsavan.cubeware.utils.ActivityManager;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.ui.chat.group.create.CreateGroupActivity;
import com.garsavan.zuobiao.ui.chat.group.detail.GroupContactDetailsActivity;
import com.garsavan.zuobiao.ui.chat.history.calendarsearch.CalendarSearchChatActivity;
import com.garsavan.zuobiao.ui.chat.history.membersearch.MemberSearchActivity;
import com.garsavan.zuobiao.ui.chat.history.membersearchdetail.MemberSearchDetailActivity;
import com.garsavan.zuobiao.ui.chat.history.searchchatways.SearchChatWaysActivity;
import com.garsavan.zuobiao.ui.chat.p2p.P2PDetailActivity;
import com.garsavan.zuobiao.ui.chat.queryfile.details.FileDetailsActivity;
import com.garsavan.zuobiao.ui.chat.queryfile.imagepager.ImagePagerActivity;
import com.garsavan.zuobiao.ui.chat.queryfile.listener.DownListenerManager;
import com.garsavan.zuobiao.ui.chat.queryfile.other.QueryOtherFragment;
import com.garsavan.zuobiao.ui.chat.queryfile.query.QueryMessageFileActivity;
import com.garsavan.zuobiao.ui.chat.queryfile.search.SearchFileActivity;
import com.garsavan.zuobiao.ui.contactsv2.detail.register.ContactRegisterDetailActivity;
import com.garsavan.zuobiao.ui.main.HomeActivity;
import com.garsavan.zuobiao.ui.mine.personalcenter.Personal_CenterActivity;
import com.garsavan.zuobiao.ui.report.ReportActivity;
import com.garsavan.zuobiao.ui.report.ReportPickerActivity;
import com.garsavan.zuobiao.widget.calendarview.HistoryModel;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import standin.ChatScreens;
import standin.Screens;
import standin.StandInApp;
import standin.TestServers;
import standin.cube.AppCube;
import standin.cube.CubeServer;
import standin.rest.RestServer;
import standin.rest.Store;

/**
 * D2, D5-D8 and L15 from my one-to-one chat with my friend Bob as the app opens it (contacts tab >
 * friends > Bob > send message), on the stand-in Cube server and the REST stand-in: the toolbar's
 * details, the avatars, the panel's camera; and D7 by member from a group's chat the groups list
 * opens. Bob's side is his own device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class ChatDetailJobsTest {

    /**
     * The logged-in user and the peer, made in logIn; their cube ids key the Cube session and
     * userId is what the profile and report screens carry.
     */
    private Store.User me;
    private Store.User bob;
    private HomeActivity home;
    /**
     * Handle on the Cube server for both users: othersPush delivers messages to this device as the
     * peer, and othersPull returns what this device sent, newest last.
     */
    private AppCube cube;
    /**
     * Set only by chat(); every helper that reads the chat's views (bobSays, details) needs it
     * first.
     */
    private P2PChatActivity screen;

    @Before
    public void logIn() throws Exception {
        // Granted before the app opens so the camera, audio and file steps below do not stop at
        // runtime permission checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        me = ChatScreens.user("Alice");
        bob = ChatScreens.user("Bob");
        // Logs in with the peer already known as a contact, which chat() needs to reach the peer
        // through the contacts screens.
        home = ChatScreens.logIn(me, bob);
        cube = new AppCube(me.cube, bob.cube, null);
    }

    @After
    public void logOut() throws Exception {
        // Closed before the activities are finished, so no more messages arrive while screens are
        // torn down.
        cube.close();
        // the screens a test opened leave the app's activity stack with it
        ActivityManager.getInstance().finishAllActivity();
    }

    /** The chat with Bob, as his detail's "send message" opens it. */
    private void chat() throws Exception {
        // The d8 tests push their messages before calling this, so the chat and the screens it
        // leads to open with them already stored.
        screen = ChatScreens.chatWith(home, bob);
    }

    /**
     * The click must start the activity of class next; Screens.open is given that class and
     * returns the opened activity typed, so callers can chain taps.
     */
    private static <T extends Activity> T tap(Activity from, int id, Class<T> next) throws Exception {
        from.findViewById(id).performClick();
        return Screens.open(from, next);
    }

    private static void tapText(View view, String text) {
        View found = Screens.find(view, text);
        // Fails with the missing text in the message, which shows which dialog option or label was
        // absent.
        assertTrue("no " + text, found != null);
        found.performClick();
    }

    private List<CubeMessage> stored() {
        // Reads the local store for the P2P session keyed by the peer's cube id and blocks until
        // the query emits its single list; an empty list means the history holds nothing for this
        // chat.
        return CubeMessageRepository.getInstance().queryMessage(bob.cube, CubeSessionType.P2P.getType(), false).toBlocking().single();
    }

    /** A text Bob's device sends me, once the chat lists it; gives the message list. */
    private RecyclerView bobSays(String text) throws Exception {
        // A text message carries no file, so the content bytes are null.
        cube.othersPush(new JSONObject().put("type", "text").put("content", text), null);
        // The chat screen's ids come from the cubeware module's R; the detail and search screens
        // further down use the app's R.
        RecyclerView list = screen.findViewById(com.garsavan.cubeware.R.id.message_rv);
        ChatScreens.await("bob's message", () -> {
            // Laid out again on every poll because the row arrives after the push; a non-null
            // holder for the last position means the new row is bound.
            list.measure(0, 0);
            list.layout(0, 0, 480, 1600);
            return list.getAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1) != null;
        });
        return list;
    }

    private P2PDetailActivity details() throws Exception {
        // The toolbar's right button opens the peer's detail screen.
        return tap(screen, com.garsavan.cubeware.R.id.right, P2PDetailActivity.class);
    }

    @Test
    public void d5AnAvatarOpensThatProfile() throws Exception {
        chat();
        RecyclerView list = bobSays("hi alice");
        // The last row is the message just received, so its left avatar belongs to the peer.
        View row = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
        row.findViewById(com.garsavan.cubeware.R.id.message_left_head_iv).performClick();
        ContactRegisterDetailActivity profile = Screens.open(screen, ContactRegisterDetailActivity.class);
        // The profile gets the peer's userId as contactId inside the "data" bundle.
        assertEquals(bob.userId, profile.getIntent().getBundleExtra("data").getLong("contactId"));

        Screens.type(screen, com.garsavan.cubeware.R.id.message_et, "hi bob");
        screen.findViewById(com.garsavan.cubeware.R.id.send_btn).performClick();
        // Two rows exactly: the peer's message at position 0 and mine at 1, whose row carries the
        // right-side avatar.
        ChatScreens.await("my message", () -> rowWith(list, com.garsavan.cubeware.R.id.message_right_head_iv) != null
                && list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        View mine = list.findViewHolderForAdapterPosition(1).itemView;
        mine.findViewById(com.garsavan.cubeware.R.id.message_right_head_iv).performClick();
        // My own avatar opens my personal center rather than a contact profile; Screens.open
        // failing would mean the tap went elsewhere.
        Screens.open(screen, Personal_CenterActivity.class);
    }

    @Test
    public void d6PinMuteClearHistoryAndAGroupWithThePeer() throws Exception {
        chat();
        RecyclerView list = bobSays("pin me");
        // A text is received first so the clear-history step below has something to remove.
        P2PDetailActivity details = details();
        // the switches answer once the chat's notification setting has come from the server
        ChatScreens.await("bob's name and the setting", () -> "Bob".equals(((TextView) details.findViewById(R.id.user_nickname_tv)).getText().toString())
                && ReflectionHelpers.getField(details.findViewById(R.id.not_disturb_sb), "mOnCheckedChangeListener") != null);
        // Pin, mute and clear in that order; the switch clicks only count once the listener
        // checked above is set.
        details.findViewById(R.id.top_chat_sb).performClick();
        details.findViewById(R.id.not_disturb_sb).performClick();
        details.findViewById(R.id.clear_chat_history_tv).performClick();
        // Clearing asks for confirmation in a dialog; the option is found by its text.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), details.getString(R.string.confirm_clear_all_chat_history));
        ChatScreens.await("history cleared", () -> stored().isEmpty());
        // back in the open chat, the cleared message is no longer listed
        ChatScreens.await("the chat emptied", () -> list.getAdapter().getItemCount() == 0);
        // A fresh detail screen shows that pin and mute were kept, not just toggled on the first
        // screen's switches.
        P2PDetailActivity again = details();
        ChatScreens.await("pinned and muted", () -> ((android.widget.Checkable) again.findViewById(R.id.top_chat_sb)).isChecked()
                && ((android.widget.Checkable) again.findViewById(R.id.not_disturb_sb)).isChecked());
        tap(again, R.id.add_user_iv, CreateGroupActivity.class);
    }

    @Test
    public void l15ReportThePeerWithAPicture() throws Exception {
        // Recording starts before any tap so the complaint request cannot be missed.
        List<RestServer.Request> sent = TestServers.record("/system/complaints/user");
        chat();
        P2PDetailActivity details = details();
        ChatScreens.await("bob's profile", () -> "Bob".equals(((TextView) details.findViewById(R.id.user_nickname_tv)).getText().toString()));
        ReportActivity report = tap(details, R.id.complaint_tv, ReportActivity.class);
        // Submit is pressed once before a reason or picture is chosen; the count checked at the
        // end waits for one request.
        report.findViewById(R.id.right).performClick();
        report.findViewById(R.id.saorao_tv).performClick();
        RecyclerView pictures = report.findViewById(R.id.selcet_image_rv);
        // The add-picture cell must lead to the system image-capture action.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, takeReportPhoto(report, pictures).getAction());
        // Two items are the taken picture and the add cell; the picture takes position 0, which
        // the next click opens for preview. mCompressFinish turns true when the picture's
        // compression is done.
        ChatScreens.await("the picture", () -> {
            pictures.measure(0, 0);
            pictures.layout(0, 0, 480, 400);
            return pictures.getAdapter().getItemCount() == 2 && ReflectionHelpers.<Boolean>getField(report, "mCompressFinish");
        });
        pictures.findViewHolderForAdapterPosition(0).itemView.performClick();
        ReportPickerActivity picker = Screens.open(report, ReportPickerActivity.class);
        // Leaving the preview by its back button keeps the picture, so the report goes out with
        // one file.
        picker.findViewById(R.id.report_back).performClick();
        report.findViewById(R.id.right).performClick();
        ChatScreens.await("the complaint", () -> sent.size() == 1);
        // The complaint names the peer by userId as a string parameter and carries one uploaded
        // file.
        assertEquals(String.valueOf(bob.userId), sent.get(0).param("userId"));
        assertEquals(1, sent.get(0).files.size());
    }

    @Test
    public void l15APictureDeletedBeforeTheReportIsNotSent() throws Exception {
        List<RestServer.Request> sent = TestServers.record("/system/complaints/user");
        chat();
        // No submit before the picture here; the only submit comes after the picture is deleted.
        ReportActivity report = tap(details(), R.id.complaint_tv, ReportActivity.class);
        report.findViewById(R.id.saorao_tv).performClick();
        RecyclerView pictures = report.findViewById(R.id.selcet_image_rv);
        takeReportPhoto(report, pictures);
        // the grid shows the picture once the compression's UI post has run and given back the click listener
        ChatScreens.await("the picture", () -> pictures.getAdapter().getItemCount() == 2 && ReflectionHelpers.<Boolean>getField(report, "mCompressFinish"));
        pictures.measure(0, 0);
        pictures.layout(0, 0, 480, 400);
        pictures.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Only the start intent is awaited so the preview can be built by hand and its result
        // handed back to the report below.
        Intent preview = Screens.awaitStarted(report, ReportPickerActivity.class);
        ReportPickerActivity picker = Robolectric.buildActivity(ReportPickerActivity.class, preview).setup().get();
        picker.findViewById(R.id.report_delete_iv).performClick();
        // The preview's result code and intent are handed to the report by hand so it learns of
        // the deletion.
        shadowOf(report).receiveResult(preview, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        report.findViewById(R.id.right).performClick();
        // With no picture left, submitting shows the upload-pictures toast instead of posting.
        assertEquals(report.getString(R.string.upload_report_pictures), ((TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView()).getText().toString());
        assertEquals(0, sent.size());
    }

    /** Taps the report's add-picture cell, takes a photo with the camera and gives the camera's intent. */
    private static Intent takeReportPhoto(ReportActivity report, RecyclerView pictures) throws Exception {
        // Position 0 is the add-picture cell while the grid holds no picture.
        pictures.measure(0, 0);
        pictures.layout(0, 0, 480, 400);
        pictures.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The add cell opens a chooser dialog; its take-photo option starts the camera for a
        // result.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), report.getString(R.string.take_photo));
        ShadowActivity.IntentForResult camera = shadowOf(report).getNextStartedActivityForResult();
        // A 64x48 JPEG is written into the file the report handed to the camera, as a camera app
        // would before returning.
        FileOutputStream out = new FileOutputStream(ReflectionHelpers.<File>getField(report, "mCameraFile"));
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // RESULT_OK with null data, as a camera that saved into the given file answers; the report
        // then reads its own mCameraFile.
        shadowOf(report).receiveResult(camera.intent, Activity.RESULT_OK, null);
        return camera.intent;
    }

    /** Lays the list out and gives the first row that holds the view, or null. */
    private static View rowWith(RecyclerView list, int id) {
        list.measure(0, 0);
        // The tall layout height lets every row of these short lists be bound in one pass, so the
        // loop can inspect all positions.
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && holder.itemView.findViewById(id) != null) {
                return holder.itemView;
            }
        }
        return null;
    }

    @Test
    public void d7SearchTheHistoryByKeywordAndByDate() throws Exception {
        chat();
        // Exactly one message is stored in this test, so stored().get(0) below is the one searched
        // for.
        bobSays("lunch at noon");
        SearchChatWaysActivity ways = tap(details(), R.id.find_chat_history_tv, SearchChatWaysActivity.class);
        // Typing before the chat's messages are loaded would search an empty set, so the search
        // waits for mCubeMessages.
        ChatScreens.await("the chat's messages", () -> ReflectionHelpers.getField(ways, "mCubeMessages") != null);
        Screens.type(ways, R.id.search_edt, "noon");
        RecyclerView found = ways.findViewById(R.id.search_chat_history_rv);
        ChatScreens.await("the match", () -> {
            // Typed again on every poll so the filter runs after the results adapter has data; one
            // early typing could leave the list empty.
            Screens.type(ways, R.id.search_edt, "noon");
            return found.getAdapter().getItemCount() > 0 && rowWith(found, R.id.content_tv) != null;
        });
        // The row's jump control reopens the chat at that message.
        rowWith(found, R.id.content_tv).findViewById(R.id.search_skip_chat).performClick();
        // The chat is started with the message's serial number as chat_message; 0 would mean the
        // extra is absent.
        assertEquals(stored().get(0).getMessageSN(), Screens.open(ways, P2PChatActivity.class).getIntent().getLongExtra("chat_message", 0));

        CalendarSearchChatActivity calendar = tap(ways, R.id.search_by_calendar_ll, CalendarSearchChatActivity.class);
        RecyclerView days = calendar.findViewById(R.id.calendar_rv);
        ChatScreens.await("today's messages", () -> {
            // The calendar adapter's day models are read by reflection; the loop looks for a type
            // 4 model that has a record today.
            List<HistoryModel> models = ReflectionHelpers.getField(days.getAdapter(), "list");
            for (int i = 0; i < models.size(); i++) {
                if (models.get(i).getType() == 4 && models.get(i).isTodayHaveRecord()) {
                    // Scrolled to that day before layout so its holder is bound; otherwise
                    // findViewHolderForAdapterPosition returns null and the poll tries again.
                    days.scrollToPosition(i);
                    days.measure(0, 0);
                    days.layout(0, 0, 480, 800);
                    RecyclerView.ViewHolder today = days.findViewHolderForAdapterPosition(i);
                    if (today != null) {
                        today.itemView.findViewById(R.id.number_tv).performClick();
                        return true;
                    }
                }
            }
            return false;
        });
        // Picking the day reopens the chat identified by the peer's cube id as chat_id.
        assertEquals(bob.cube, Screens.open(calendar, P2PChatActivity.class).getIntent().getStringExtra("chat_id"));
    }

    @Test
    public void d8BrowseAndForwardTheChatsPicturesAndFiles() throws Exception {
        // 300 zero bytes serve as the picture's content; the name and size in the JSON describe
        // it.
        byte[] picture = new byte[300];
        cube.othersPush(new JSONObject().put("type", "image").put("file", new JSONObject().put("name", "beach.png").put("size", picture.length)), picture);
        byte[] minutes = "the notes".getBytes("UTF-8");
        cube.othersPush(new JSONObject().put("type", "file").put("file", new JSONObject().put("name", "minutes.txt").put("size", minutes.length)), minutes);
        // Both messages must be stored before the chat opens so the file browser finds them.
        ChatScreens.await("both stored", () -> stored().size() == 2);
        chat();

        QueryMessageFileActivity media = tap(details(), R.id.find_chat_file_tv, QueryMessageFileActivity.class);
        // The browser's first pager page lists pictures.
        RecyclerView pictures = media.findViewById(R.id.fragment_view_pager).findViewById(R.id.director_file_rv);
        ChatScreens.await("the picture", () -> rowWith(pictures, R.id.picture_iv) != null);
        rowWith(pictures, R.id.picture_iv).performClick();
        ImagePagerActivity pager = Screens.open(media, ImagePagerActivity.class);
        // The image pager's right button opens a menu whose send-to-friend option starts
        // forwarding.
        pager.findViewById(R.id.right).performClick();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), pager.getString(R.string.send_to_friend));
        Screens.open(pager, ForwardActivity.class);

        ((ViewPager) media.findViewById(R.id.fragment_view_pager)).setCurrentItem(1);
        // The second pager page lists the other files, minutes.txt here.
        RecyclerView files = (RecyclerView) ((ViewGroup) ((ViewPager) media.findViewById(R.id.fragment_view_pager)).getChildAt(1)).findViewById(R.id.director_file_rv);
        ChatScreens.await("the file", () -> rowWith(files, R.id.tv_file_name) != null);
        rowWith(files, R.id.tv_file_name).performClick();
        FileDetailsActivity file = Screens.open(media, FileDetailsActivity.class);
        assertEquals("minutes.txt", ((TextView) file.findViewById(R.id.file_name_tv)).getText().toString());
        file.findViewById(R.id.file_download_tv).performClick();
        // The download button's text changes to the open hint once the file has been fetched.
        ChatScreens.await("the download", () -> file.getString(R.string.other_open_hint).equals(((TextView) file.findViewById(R.id.file_download_tv)).getText().toString()));
        file.findViewById(R.id.right).performClick();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), file.getString(R.string.send_to_friend));
        Screens.open(file, ForwardActivity.class);

        // The search box on the file browser searches the chat's files by name.
        SearchFileActivity search = tap(media, R.id.search_ll, SearchFileActivity.class);
        Screens.type(search, R.id.search_edt, "minutes");
        RecyclerView results = search.findViewById(R.id.search_rv);
        ChatScreens.await("the search", () -> results.getAdapter() != null && results.getAdapter().getItemCount() > 0);
    }

    @Test
    public void d8SearchTheFilesByAChineseName() throws Exception {
        byte[] minutes = "the notes".getBytes("UTF-8");
        // A file and a video share the non-Latin name, so a name match alone would find both.
        cube.othersPush(new JSONObject().put("type", "file").put("file", new JSONObject().put("name", "会议.txt").put("size", minutes.length)), minutes);
        byte[] clip = new byte[300];
        cube.othersPush(new JSONObject().put("type", "video").put("file", new JSONObject().put("name", "会议.mp4").put("size", clip.length)), clip);
        ChatScreens.await("both stored", () -> stored().size() == 2);
        chat();

        QueryMessageFileActivity media = tap(details(), R.id.find_chat_file_tv, QueryMessageFileActivity.class);
        SearchFileActivity search = tap(media, R.id.search_ll, SearchFileActivity.class);
        Screens.type(search, R.id.search_edt, "会议");
        RecyclerView results = search.findViewById(R.id.search_rv);
        ChatScreens.await("the search", () -> results.getAdapter() != null && results.getAdapter().getItemCount() > 0);
        // the file alone: the video is no file, as a search by a latin name shows too
        assertEquals(1, results.getAdapter().getItemCount());
        // The single result is the .txt file.
        assertTrue(rowShowing(results, "会议.txt") != null);
    }

    @Test
    public void d8ShareOnlyTheFilesSelectedAfterCancellingASelection() throws Exception {
        byte[] minutes = "the notes".getBytes("UTF-8");
        cube.othersPush(new JSONObject().put("type", "file").put("file", new JSONObject().put("name", "minutes.txt").put("size", minutes.length)), minutes);
        byte[] agenda = "the plan".getBytes("UTF-8");
        cube.othersPush(new JSONObject().put("type", "file").put("file", new JSONObject().put("name", "agenda.txt").put("size", agenda.length)), agenda);
        ChatScreens.await("both stored", () -> stored().size() == 2);
        chat();

        QueryMessageFileActivity media = tap(details(), R.id.find_chat_file_tv, QueryMessageFileActivity.class);
        ViewPager pages = media.findViewById(R.id.fragment_view_pager);
        // The files page is the second pager page; its own share button acts on the selection.
        pages.setCurrentItem(1);
        ViewGroup page = (ViewGroup) pages.getChildAt(1);
        RecyclerView files = page.findViewById(R.id.director_file_rv);
        ChatScreens.await("both files", () -> rowShowing(files, "minutes.txt") != null && rowShowing(files, "agenda.txt") != null);
        // minutes.txt is picked, the selection cancelled, then agenda.txt alone picked and shared
        media.findViewById(R.id.right).performClick();
        rowShowing(files, "minutes.txt").performClick();
        media.findViewById(R.id.right).performClick();
        // Hidden check boxes show the selection mode has ended before the second pick.
        ChatScreens.await("the check boxes gone", () -> rowShowing(files, "minutes.txt").findViewById(R.id.file_cb).getVisibility() == View.GONE);
        media.findViewById(R.id.right).performClick();
        rowShowing(files, "agenda.txt").performClick();
        page.findViewById(R.id.share_iv).performClick();
        Intent forward = Screens.awaitStarted(media, ForwardActivity.class);
        // Found by name among the stored messages; left at 0 if absent, which fails the assertion
        // below.
        long agendaSn = 0;
        for (CubeMessage message : stored()) {
            if ("agenda.txt".equals(message.getFileName())) {
                agendaSn = message.getMessageSN();
            }
        }
        // The forward screen gets the selected serial numbers as message_sns: agenda.txt's alone,
        // not the cancelled minutes.txt.
        assertEquals(Collections.singletonList(agendaSn), forward.getBundleExtra("data").getSerializable("message_sns"));
    }

    /** D8: leaving the chat's files lets their "other files" page go from the download listeners. */
    @Test
    public void d8LeavingTheFilesScreenUnregistersItsOtherFilesPage() throws Exception {
        chat();
        P2PDetailActivity details = details();
        details.findViewById(R.id.find_chat_file_tv).performClick();
        // Built from the started intent so the test can step this activity's lifecycle itself.
        ActivityController<QueryMessageFileActivity> media = Robolectric.buildActivity(QueryMessageFileActivity.class,
                Screens.awaitStarted(details, QueryMessageFileActivity.class)).setup();
        Fragment other = null;
        // Keeps the last QueryOtherFragment the manager holds; it stays null if there is none.
        for (Fragment fragment : media.get().getSupportFragmentManager().getFragments()) {
            other = fragment instanceof QueryOtherFragment ? fragment : other;
        }
        // The manager's listener list is read once and checked before and after destruction, so it
        // must be the same list object both times.
        List<?> listeners = ReflectionHelpers.getField(DownListenerManager.getInstance(), "iListenerList");
        assertTrue(listeners.contains(other));
        // Pausing, stopping and destroying the browser must remove its other-files page from the
        // download listeners.
        media.pause().stop().destroy();
        assertFalse(listeners.contains(other));
    }

    /** Lays the list out and gives the row that shows the text, or null. */
    private static View rowShowing(RecyclerView list, String text) {
        // Same layout pass as rowWith, but rows are matched by shown text instead of a view id.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && Screens.find(holder.itemView, text) != null) {
                return holder.itemView;
            }
        }
        return null;
    }

    /** The camera app's shot: the file it writes where the capture step asked, and its result. */
    private static void cameraShoots(RecordVideoActivity record, int button, String action, byte[] shot) throws Exception {
        // A resolvable camera activity is registered for the action, so the capture intent has an
        // activity to resolve to.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(action), camera);
        record.findViewById(button).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(record).getNextStartedActivityForResult();
        assertEquals(action, capture.intent.getAction());
        // The capture screen chose mOutFile before starting the camera; writing there stands for
        // the camera's output.
        File out = ReflectionHelpers.getField(record, "mOutFile");
        FileOutputStream file = new FileOutputStream(out);
        file.write(shot);
        file.close();
        // RESULT_OK with null data, since the output went to the file chosen beforehand.
        shadowOf(record).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void d2APhotoAndAVideoShotNowFromThePanel() throws Exception {
        chat();
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // One 40x30 JPEG serves as the photo's bytes.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        // Each row gives the capture button's id name, the camera action it must start and the
        // message type that must reach the peer.
        String[][] shots = {{"take_photo_btn", MediaStore.ACTION_IMAGE_CAPTURE, "image"}, {"record_video_btn", MediaStore.ACTION_VIDEO_CAPTURE, "video"}};
        for (String[] shot : shots) {
            screen.findViewById(com.garsavan.cubeware.R.id.more_iv).performClick();
            screen.findViewById(com.garsavan.cubeware.R.id.function_camera_tv).performClick();
            ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
            RecordVideoActivity record = Robolectric.buildActivity(RecordVideoActivity.class, opened.intent).setup().get();
            // Button ids are looked up by name in the capture screen's package; the video's
            // content is a short byte array.
            cameraShoots(record, record.getResources().getIdentifier(shot[0], "id", record.getPackageName()), shot[1],
                    shot[2].equals("image") ? photo.toByteArray() : new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
            // The capture screen finishes once the camera returns, handing its result back to the
            // chat.
            assertTrue(record.isFinishing());
            // The chat gets the capture screen's result by hand and sends the shot.
            shadowOf(screen).receiveResult(opened.intent, shadowOf(record).getResultCode(), shadowOf(record).getResultIntent());
            org.json.JSONArray pulled = cube.othersPull();
            // The newest message the peer receives is the shot just taken, image first and then
            // video.
            assertEquals(shot[2], pulled.getJSONObject(pulled.length() - 1).getString("type"));
        }
    }

    /** D2: the capture screen is recreated (turned) while the camera app is in front: the photo shot still goes out. */
    @Test
    public void d2APhotoShotWhileTheCaptureScreenIsRecreated() throws Exception {
        chat();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        // The camera is registered by hand here because this test does not go through
        // cameraShoots.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        screen.findViewById(com.garsavan.cubeware.R.id.more_iv).performClick();
        screen.findViewById(com.garsavan.cubeware.R.id.function_camera_tv).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        ActivityController<RecordVideoActivity> record = Robolectric.buildActivity(RecordVideoActivity.class, opened.intent).setup();
        record.get().findViewById(record.get().getResources().getIdentifier("take_photo_btn", "id", record.get().getPackageName())).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(record.get()).getNextStartedActivityForResult();
        // The photo is written before recreation, as the camera app would while the capture screen
        // sits behind it.
        FileOutputStream file = new FileOutputStream(ReflectionHelpers.<File>getField(record.get(), "mOutFile"));
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        file.close();
        // Recreation builds a new capture screen; the result below goes to that new instance,
        // which must still know the output file.
        record.recreate();
        shadowOf(record.get()).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertTrue(record.get().isFinishing());
        shadowOf(screen).receiveResult(opened.intent, shadowOf(record.get()).getResultCode(), shadowOf(record.get()).getResultIntent());
        // No message was sent earlier in this test, so the first one pulled is the photo.
        assertEquals("image", cube.othersPull().getJSONObject(0).getString("type"));
    }

    @Test
    public void d7SearchAGroupsHistoryByMember() throws Exception {
        // the service the main screen starts, as the system creates it, hands the server's notice of the new group on
        Robolectric.buildService(com.garsavan.zuobiao.service.AppService.class).create().startCommand(0, 1);
        // The peer creates the group through the REST API with me as its only other member; the
        // reply gives the group's cube id and name.
        JSONObject group = TestServers.call(TestServers.login(bob.mobile, bob.pwd), "group/create", "members", "[" + me.userId + "]").getJSONObject("group");
        String groupCube = group.getString("cube");
        // The Cube server's master is told of the group under the same cube id, listing my cube id
        // as member, and its ack is awaited before posting to the group.
        cube.othersSend(CubeServer.MASTER, "create-group", new JSONObject().put("group", new JSONObject()
                .put("customId", groupCube).put("members", new org.json.JSONArray().put(me.cube))));
        cube.othersReceive(CubeServer.MASTER, "create-group-ack");
        // The group message is tagged with the group's cube id; its serial number lets the wait
        // below find it in the local store.
        long sn = cube.othersPush(new JSONObject().put("type", "text").put("content", "agenda for friday").put("group", groupCube), null).getLong("sn");
        ChatScreens.await("the group message", () -> CubeMessageRepository.getInstance().queryMessageBySN(sn).toBlocking().singleOrDefault(null) != null);
        // The group chat is opened from the groups list by the name the server gave.
        GroupChatActivity chat = ChatScreens.groupChat(home, group.getString("groupName"));
        chat.findViewById(R.id.right).performClick();
        GroupContactDetailsActivity details = Screens.open(chat, GroupContactDetailsActivity.class);
        // The group's name being shown means its details have loaded, which the history entry
        // relies on.
        ChatScreens.await("the group", () -> ((TextView) details.findViewById(R.id.group_name_tv)).getText().length() > 0);
        SearchChatWaysActivity ways = tap(details, R.id.find_chat_history_rl, SearchChatWaysActivity.class);
        MemberSearchActivity members = tap(ways, R.id.search_by_member_ll, MemberSearchActivity.class);
        RecyclerView list = members.findViewById(R.id.member_rv);
        // Taps the member row showing the peer's name; the list is laid out again on each poll
        // until the members arrive.
        ChatScreens.await("bob among the members", () -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 1600);
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
                if (row != null && Screens.find(row.itemView, "Bob") != null) {
                    row.itemView.performClick();
                    return true;
                }
            }
            return false;
        });
        MemberSearchDetailActivity said = Screens.open(members, MemberSearchDetailActivity.class);
        RecyclerView messages = said.findViewById(R.id.member_detail_rv);
        // The member's page must list the group message the peer sent.
        ChatScreens.await("bob's message", () -> {
            messages.measure(0, 0);
            messages.layout(0, 0, 480, 1600);
            return messages.getAdapter().getItemCount() > 0 && Screens.find(messages, "agenda for friday") != null;
        });
    }
}
