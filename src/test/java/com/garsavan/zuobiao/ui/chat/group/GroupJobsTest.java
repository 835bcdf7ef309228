/*
 * Runs each group feature through the real screens while logged in as alice. The result is then
 * checked through server calls made with bob's or carol's token, as their own clients would read
 * it. logIn creates three fresh accounts, makes them friends, grants the storage and camera
 * permissions, logs alice in, and waits for her two contacts to be synced. Most tests then build a
 * group of all three with newGroupChat and open its settings with details. Tests that check chat
 * traffic run inside an AppCube, whose othersPull returns what the other members received. Helpers
 * that search lists first lay them out at 480 by 1600, because a RecyclerView that was never laid
 * out has no rows.
 */
package com.garsavan.zuobiao.ui.chat.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;
import static standin.TestServers.call;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.data.repository.CubeMessageRepository;
import com.garsavan.cubeware.manager.RecentSessionManager;
import com.garsavan.cubeware.ui.chat.activity.forward.ForwardActivity;
import com.garsavan.cubeware.ui.chat.activity.group.GroupChatActivity;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.db.DatabaseFactory;
import com.garsavan.zuobiao.data.repository.GroupRepository;
import com.garsavan.cubeware.ui.chat.activity.group.at.AtActivity;
import com.garsavan.cubeware.ui.chat.activity.imagepicker.bean.ImageItem;
import com.garsavan.zuobiao.ui.chat.group.card.edit.GroupCardEditActivity;
import com.garsavan.zuobiao.ui.chat.group.card.groupcardhome.GroupCardActivity;
import com.garsavan.zuobiao.ui.chat.group.create.CreateGroupActivity;
import com.garsavan.zuobiao.ui.chat.group.detail.GroupContactDetailsActivity;
import com.garsavan.zuobiao.ui.chat.group.file.details.GroupFileDetailsActivity;
import com.garsavan.zuobiao.ui.chat.group.file.entrance.GroupFileActivity;
import com.garsavan.zuobiao.ui.chat.group.head.GroupHeadActivity;
import com.garsavan.zuobiao.ui.chat.group.member.add.AddGroupMemberActivity;
import com.garsavan.zuobiao.ui.chat.group.member.delete.DeleteGroupMemberActivity;
import com.garsavan.zuobiao.ui.chat.group.member.detail.GroupMemberDetailActivity;
import com.garsavan.zuobiao.ui.chat.group.member.list.GroupMemberListActivity;
import com.garsavan.zuobiao.ui.chat.group.member.updatename.UpdateGroupMemberNameActivity;
import com.garsavan.zuobiao.ui.chat.group.notice.GroupNoticeActivity;
import com.garsavan.zuobiao.ui.chat.group.qrcode.GroupQrCodeActivity;
import com.garsavan.zuobiao.ui.chat.group.scan.ScannedGroupActivity;
import com.garsavan.zuobiao.ui.chat.group.scan.verify.GroupVerifyActivity;
import com.garsavan.zuobiao.ui.contactsv2.group.GroupContactsActivity;
import com.garsavan.zuobiao.ui.chat.group.task.main.GroupTaskMainActivity;
import com.garsavan.zuobiao.ui.chat.group.task.main.fragment.GroupTaskAllFragment;
import com.garsavan.zuobiao.ui.chat.group.task.main.fragment.GroupTaskJoinbFragment;
import com.garsavan.zuobiao.ui.chat.group.task.main.fragment.GroupTaskPublishFragment;
import com.garsavan.zuobiao.ui.chat.group.task.member.GroupTaskMemberAllActivity;
import com.garsavan.zuobiao.ui.chat.group.task.memberadd.GroupTaskMemberAddActivity;
import com.garsavan.zuobiao.ui.chat.group.task.memberadd.del.GroupTaskMemberDelActivity;
import com.garsavan.zuobiao.ui.chat.group.task.publish.GroupTaskPublishActivity;
import com.garsavan.zuobiao.ui.chat.group.task.taskdetail.GroupTaskDetailsActivity;
import com.garsavan.zuobiao.ui.chat.group.task.taskdetaileditor.GroupTaskDetailEditorActivity;
import com.garsavan.zuobiao.ui.chat.group.task.taskdetaileditoraddordel.TaskdetaileditoraddActivity;
import com.garsavan.zuobiao.ui.chat.group.task.taskdetaileditoraddordel.membersdel.TaskMembersDelActivity;
import com.garsavan.zuobiao.ui.chat.group.task.taskmembersall.TaskMembersAllActivity;
import com.garsavan.zuobiao.ui.chat.group.qrcode.ShareGroupQrCodeActivity;
import com.garsavan.zuobiao.ui.chat.group.transfer.TransferGroupActivity;
import com.garsavan.zuobiao.ui.chat.group.updatename.UpdateGroupNameActivity;
import com.garsavan.zuobiao.service.AppService;
import com.garsavan.zuobiao.ui.zxing.MipcaActivityCapture;
import com.garsavan.zuobiao.utils.AppUtil;
import com.garsavan.zuobiao.utils.SpUtil;
import com.garsavan.zuobiao.ui.main.HomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cube.service.CubeEngine;
import standin.Screens;
import standin.StandInApp;
import standin.TestServers;
import standin.cube.AppCube;
import standin.rest.Store;

/**
 * I1-I14: the group jobs from where they start in the running app (the main screen after login),
 * against the REST stand-in and the Cube stand-in, with bob and carol (alice's friends) as the
 * other members; their side is read back from the stand-ins as their own clients would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class GroupJobsTest {

    private Store.User alice;
    private Store.User bob;
    private Store.User carol;
    /**
     * Taken once per test in logIn; every check of what bob sees is a server call under this
     * token.
     */
    private String bobToken;
    private HomeActivity home;
    /**
     * Set by newGroupChat, by bobsOwnGroup, or by a test directly. bobsGroup, task, and the file
     * and task calls read it, so it must be set before them.
     */
    private long groupId;
    /**
     * Controllers created by startAppService, kept so that endCubeLogin can destroy them after the
     * test.
     */
    private final java.util.List<ServiceController<?>> services = new java.util.ArrayList<>();

    @Before
    public void logIn() throws Exception {
        alice = newUser();
        bob = newUser();
        carol = newUser();
        bobToken = TestServers.login(bob.mobile, bob.pwd);
        // Makes bob and carol alice's friends, which is why the wait below expects exactly two
        // contacts.
        TestServers.befriend(alice, bob, carol);
        // Granted before login, so the file, picture and camera steps of later tests never stop at
        // a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // "pwd" is the plain password whose MD5 newUser stored for every account.
        home = Screens.logInHome(alice.mobile, "pwd");
        // the contacts the app syncs after login
        TestServers.waitFor("friends", () -> {
            // Blocks for the first result of the contacts DAO on each check; newGroupChat picks
            // friends from this synced list, so it must hold both first.
            java.util.List<?> contacts = DatabaseFactory.getContactDao().queryContactList().toBlocking().first();
            return contacts != null && contacts.size() == 2;
        });
    }

    @After
    public void endCubeLogin() {
        for (ServiceController<?> service : services) {
            service.destroy();
        }
        // Logs out only when the engine was started, so a test that never reached the engine does
        // not touch its account service.
        if (CubeEngine.getInstance().isStarted()) {
            CubeEngine.getInstance().getAccountService().logout();
        }
    }

    private static Store.User newUser() throws Exception {
        String account = Screens.newAccount();
        // Stores the MD5 of "pwd" as the password, so the plain "pwd" typed at login matches; the
        // second argument is null.
        Store.User user = TestServers.rest().getStore().newUser(account, null, com.garsavan.cubeware.utils.MD5Util.getStringMD5("pwd"));
        user.nicknameModified = true;
        // The display name is "u" plus the account from its sixth character on. For example, an
        // account "13800001234" gives "u001234". Rows are later found by this text.
        user.displayName = "u" + account.substring(5);
        return user;
    }

    /** I1's path: the group of alice, bob and carol, created from contacts; its chat screen. */
    private GroupChatActivity newGroupChat() throws Exception {
        CreateGroupActivity.start(home, null);
        CreateGroupActivity create = Screens.open(home, CreateGroupActivity.class);
        RecyclerView friends = create.findViewById(R.id.friend_rv);
        // Checks for up to three seconds whether both friends are listed, calling ChatSession.idle
        // on each turn in between.
        for (long end = System.currentTimeMillis() + 3000; friends.getAdapter().getItemCount() < 2 && System.currentTimeMillis() < end; ) {
            standin.cube.ChatSession.idle();
        }
        if (friends.getAdapter().getItemCount() < 2) {
            // opened while the contacts sync was rewriting the list: closed and opened again
            create.finish();
            CreateGroupActivity.start(home, null);
            create = Screens.open(home, CreateGroupActivity.class);
        }
        // Taps the user_layout view inside each friend's row, not the row itself.
        tapRow(create, R.id.friend_rv, bob.displayName, R.id.user_layout);
        tapRow(create, R.id.friend_rv, carol.displayName, R.id.user_layout);
        // The toolbar's right button confirms the two picked friends and creates the group.
        create.findViewById(R.id.right).performClick();
        GroupChatActivity chat = Screens.open(create, GroupChatActivity.class);
        // Taking index 0 of bob's joined groups relies on bob, a fresh account, belonging only to
        // the group just created.
        groupId = call(bobToken, "group/list").getJSONArray("joinGroup").getJSONObject(0).getLong("groupId");
        return chat;
    }

    /** The group chat's toolbar button: the group's details. */
    private GroupContactDetailsActivity details(Activity chat) throws Exception {
        chat.findViewById(R.id.right).performClick();
        GroupContactDetailsActivity details = Screens.open(chat, GroupContactDetailsActivity.class);
        // Waits until the name field has text, so the details have loaded before a test taps any
        // switch or row on them.
        TestServers.waitFor("group shown", () -> ((TextView) details.findViewById(R.id.group_name_tv)).getText().length() > 0);
        return details;
    }

    /** The group as bob's client reads it. */
    private JSONObject bobsGroup() throws Exception {
        // A new server call each time, so a wait on it sees changes as soon as they reach the
        // server, whatever the app shows.
        return call(bobToken, "group/get", "groupId", groupId).getJSONObject("group");
    }

    /** The group invitation (type 1) in the history of the user with this token, or null. */
    private static JSONObject invitation(String token) throws Exception {
        // The history is fetched again on each call, so a waitFor can poll it until the invitation
        // appears.
        JSONArray applications = call(token, "v2/application/history").getJSONArray("applications");
        for (int i = 0; i < applications.length(); i++) {
            if (applications.getJSONObject(i).getInt("type") == 1) {
                return applications.getJSONObject(i);
            }
        }
        return null;
    }

    /** The screens the activity has started so far. */
    static java.util.List<String> opened(Activity activity) {
        java.util.List<String> screens = new java.util.ArrayList<>();
        // Each getNextStartedActivity call removes the intent it returns, so this drains the
        // queue. A later call sees only screens started after this one.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // An intent without a component, such as an implicit one, is recorded as the string
            // "null".
            screens.add(String.valueOf(next.getComponent() == null ? null : next.getComponent().getClassName()));
        }
        return screens;
    }

    /** Taps the entry of the open dialog that shows the text. */
    static void tapDialog(String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the given text, ignoring case.
        // The loop below therefore keeps only an exact match, so "删除" cannot hit a longer entry
        // that contains it.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (text.equals(((TextView) view).getText().toString())) {
                view.performClick();
                return;
            }
        }
        // Fails the test when no entry of the latest dialog shows exactly this text.
        throw new AssertionError("no " + text);
    }

    /** Types into a screen's field and taps its toolbar's right button. */
    static void typeAndSave(Activity screen, int id, String text) {
        Screens.type(screen, id, text);
        screen.findViewById(R.id.right).performClick();
    }

    /** Taps the row of a list that shows the text (its view of that id, or the row). */
    static void tapRow(Activity screen, int listId, String text, int viewId) throws Exception {
        RecyclerView list = screen.findViewById(listId);
        // Lists fill asynchronously, so this waits; row lays the list out again on each check, and
        // the next line reuses that layout.
        TestServers.waitFor("row " + text, () -> row(list, text) != null);
        View row = row(list, text);
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
    }

    private static void layOut(RecyclerView list) {
        // Rows beyond 1600 pixels are not laid out, so row, fileNames and taskNames cannot find
        // them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }

    /**
     * Returns the list's direct child whose subtree contains the text. Because the match is by
     * substring, "minu" also finds the row of "minutes.txt". The first such child in layout order
     * wins, and the result is null if none matches.
     */
    private static View row(RecyclerView list, String text) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** I1: "+" > create group: two friends picked, confirm; the group's chat opens, bob is a member. */
    @Test
    public void createGroupFromContactsOpensItsChat() throws Exception {
        GroupChatActivity chat = newGroupChat();
        // The chat id on the chat screen's intent must equal the cube id the server holds for the
        // group, as bob reads it.
        assertEquals(chat.getIntent().getStringExtra("chat_id"), bobsGroup().getString("cube"));
    }

    /** I2: in the group chat, a text with an @ of bob (picked on AtActivity), a file (also a group file then) and a picture reach bob's device. */
    @Test
    public void groupChatSendsTextWithAtAndFile() throws Exception {
        GroupChatActivity chat = newGroupChat();
        String cube = chat.getIntent().getStringExtra("chat_id");
        // The group's chat id and all three members are passed to the AppCube; try-with-resources
        // closes it even when an assertion fails.
        try (AppCube cubeServer = new AppCube(alice.cube, bob.cube, cube, alice.cube, bob.cube, carol.cube)) {
            EditText input = chat.findViewById(R.id.message_et);
            input.getText().append("hi ");
            // The "@" is appended on its own, and the next line expects it to have opened
            // AtActivity.
            input.getText().append("@");
            AtActivity at = Screens.open(chat, AtActivity.class);
            tapRow(at, R.id.conference_member_rv, bob.displayName, R.id.root_layout);
            at.findViewById(R.id.right).performClick();
            // Robolectric does not pass results between activities, so the picker's result intent
            // is handed back to the chat by hand.
            shadowOf(chat).receiveResult(at.getIntent(), Activity.RESULT_OK, shadowOf(at).getResultIntent());
            chat.findViewById(R.id.send_btn).performClick();
            JSONObject text = cubeServer.othersPull().getJSONObject(0);
            // The first message bob's side receives must contain bob's cube id, which the @
            // mention adds.
            assertTrue(text.toString(), text.toString().contains(bob.cube));

            File file = new File(chat.getFilesDir(), "plan.txt");
            Files.write(file.toPath(), "the plan".getBytes(StandardCharsets.UTF_8));
            chat.findViewById(R.id.more_iv).performClick();
            chat.findViewById(R.id.function_file_tv).performClick();
            // The file button starts a picker for a result. Its answer is supplied with 1002 as
            // the result code and the path in the FILE_LIST extra.
            ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
            java.util.ArrayList<String> files = new java.util.ArrayList<>();
            files.add(file.getPath());
            shadowOf(chat).receiveResult(picker.intent, 1002, new Intent().putStringArrayListExtra("FILE_LIST", files));
            assertEquals("plan.txt", cubeServer.othersPull().getJSONObject(0).getJSONObject("file").getString("name"));
            // Sending a file in the group also registers it as a group file, checked through bob's
            // file list.
            TestServers.waitFor("group file", () -> call(bobToken, "group/file/list", "groupId", groupId).toString().contains("plan.txt"));

            File picture = new File(chat.getFilesDir(), "board.png");
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
                // A blank 40 by 30 PNG written to the app's files directory serves as the picture
                // to send.
                android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            chat.findViewById(R.id.function_image_tv).performClick();
            ImageItem item = new ImageItem();
            item.path = picture.getPath();
            item.name = picture.getName();
            java.util.ArrayList<ImageItem> items = new java.util.ArrayList<>();
            items.add(item);
            // The image picker's answer: result code 1004, the one ImageItem in
            // extra_result_items, and isOrigin set to true.
            shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, 1004,
                    new Intent().putParcelableArrayListExtra("extra_result_items", items).putExtra("isOrigin", true));
            // Each othersPull here reads the newest message on bob's side, so index 0 is the
            // picture just sent.
            JSONObject image = cubeServer.othersPull().getJSONObject(0);
            assertEquals("image", image.getString("type"));
            assertEquals("board.png", image.getJSONObject("file").getString("name"));
        }
    }

    /**
     * I3: details: mute, join verification, pin (saved when the screen pauses; a pin belongs to the
     * group's conversation, which its first message starts), clear history (its message gone from the store), then
     * dissolve (owner): bob's group list is empty.
     */
    @Test
    public void detailsSettingsAndDissolve() throws Exception {
        GroupChatActivity chat = newGroupChat();
        String cube = chat.getIntent().getStringExtra("chat_id");
        try (AppCube cubeServer = new AppCube(alice.cube, bob.cube, cube, alice.cube, bob.cube, carol.cube)) {
            ((EditText) chat.findViewById(R.id.message_et)).getText().append("hello");
            chat.findViewById(R.id.send_btn).performClick();
            cubeServer.othersPull();
            GroupContactDetailsActivity details = details(chat);
            // The three switches are tapped in a row; each one's effect is checked by its own wait
            // below, in an order independent of the taps.
            details.findViewById(R.id.message_no_disturb_sb).performClick();
            details.findViewById(R.id.group_validate_sb).performClick();
            details.findViewById(R.id.chat_on_top_sb).performClick();
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(details); // the user leaves the screen
            TestServers.waitFor("pinned", () -> RecentSessionManager.getInstance().queryIsTop(cube).toBlocking().first());
            // Resumed again, so the details screen takes the remaining taps as a visible screen
            // would.
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(details);
            TestServers.waitFor("verification", () -> bobsGroup().getInt("confirmation") == 1);
            // Muting is stored per user, so it is read with alice's own token from
            // SpUtil.getToken, not bob's.
            TestServers.waitFor("muted", () -> call(SpUtil.getToken(), "group/get", "groupId", groupId).getJSONObject("group").toString().contains("\"muteNotifications\":1"));
            // Exactly one stored message before clearing, so the drop to 0 below can only come
            // from the clear.
            TestServers.waitFor("hello kept", () -> storedMessages(cube) == 1);
            details.findViewById(R.id.clear_chat_history_rl).performClick();
            // The confirm entry's text comes from the string resources, which tapDialog must match
            // exactly.
            tapDialog(details.getString(R.string.confirm_clear_all_chat_history));
            TestServers.waitFor("history cleared", () -> storedMessages(cube) == 0);
            details.findViewById(R.id.exit_group_btn).performClick();
            // For the owner the exit button offers dissolution; the confirm dialog's positive
            // button then carries it out.
            tapDialog(details.getString(R.string.dissolution));
            ShadowDialog.getLatestDialog().findViewById(R.id.positive_tv).performClick();
            // An empty joined-group list for bob means the group no longer exists for him.
            TestServers.waitFor("dissolved", () -> call(bobToken, "group/list").getJSONArray("joinGroup").length() == 0);
        }
    }

    /** The group's messages in the app's store. */
    private static int storedMessages(String cube) {
        return CubeMessageRepository.getInstance().queryMessageNum(cube, CubeSessionType.Group.getType(), false).toBlocking().first();
    }

    /** I4: rename, then the QR code shared with bob's chat. */
    @Test
    public void renameAndShareQrCode() throws Exception {
        GroupContactDetailsActivity details = details(newGroupChat());
        // For the owner, the group-name row opens the rename screen.
        details.findViewById(R.id.group_chat_rl).performClick();
        typeAndSave(Screens.open(details, UpdateGroupNameActivity.class), R.id.group_name_et, "Planners");
        TestServers.waitFor("renamed", () -> "Planners".equals(bobsGroup().getString("groupName")));

        // Tapping the name field opens the group's QR code screen.
        details.findViewById(R.id.group_name_tv).performClick();
        GroupQrCodeActivity qr = Screens.open(details, GroupQrCodeActivity.class);
        qr.findViewById(R.id.share_qr_code_btn).performClick();
        ShareGroupQrCodeActivity share = Screens.open(qr, ShareGroupQrCodeActivity.class);
        ((android.support.design.widget.TabLayout) share.findViewById(R.id.forward_tab_layout)).getTabAt(1).select(); // friends
        tapRow(share, R.id.contacts_rv, bob.displayName, R.id.friend_root_layout);
        share.findViewById(R.id.right).performClick();
        // The share screen finishes once sending is done; only then is the toast read.
        TestServers.waitFor("shared", share::isFinishing);
        // The latest toast's view must show exactly the share_success string.
        assertEquals(share.getString(R.string.share_success), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    /** I4: a new group picture from the gallery, cropped, is the group's face bob sees. */
    @Test
    public void groupAvatarFromGallery() throws Exception {
        GroupContactDetailsActivity details = details(newGroupChat());
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // a phone's storage
        details.findViewById(R.id.group_avatar_iv).performClick();
        GroupHeadActivity head = Screens.open(details, GroupHeadActivity.class);
        // A long press on the group picture opens the dialog of picture sources.
        head.findViewById(R.id.group_head_pv).performLongClick();
        tapDialog(head.getString(R.string.select_from_gallery));
        File picture = new File(head.getCacheDir(), "team.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(60, 60, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.IntentForResult gallery = shadowOf(head).getNextStartedActivityForResult();
        // The first request is the gallery, answered with the picture's file URI.
        shadowOf(head).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(head).getNextStartedActivityForResult();
        // The second request is the crop. Its EXTRA_OUTPUT URI names the file the app will read.
        android.net.Uri cropped = crop.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The picture is copied to that path, so a cropped file exists when the crop is answered.
        Files.copy(picture.toPath(), new File(cropped.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(head).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(android.provider.MediaStore.EXTRA_OUTPUT, cropped));
        // The uploaded face is an http address on the server; optString yields "" while no face is
        // set, so the check stays false until then.
        TestServers.waitFor("new face", () -> bobsGroup().optString("face", "").startsWith("http"));
    }

    /** I5: members: the list, bob's detail made an administrator, carol removed and invited back (a member once she agrees), the group handed to bob. */
    @Test
    public void membersAdministratorAndRemoval() throws Exception {
        GroupContactDetailsActivity details = details(newGroupChat());
        details.findViewById(R.id.group_num_rl).performClick();
        GroupMemberListActivity list = Screens.open(details, GroupMemberListActivity.class);
        // A viewId of 0 taps the whole row.
        tapRow(list, R.id.group_member_rv, bob.displayName, 0);
        GroupMemberDetailActivity member = Screens.open(list, GroupMemberDetailActivity.class);
        member.findViewById(R.id.set_manager_sb).performClick();
        // Bob must appear in the group's managers array, checked by his id as text.
        TestServers.waitFor("manager", () -> bobsGroup().getJSONArray("managers").toString().contains(String.valueOf(bob.userId)));

        // The member list's right button opens a dialog with both delete and invite entries.
        list.findViewById(R.id.right).performClick();
        tapDialog(list.getString(R.string.delete_members));
        DeleteGroupMemberActivity delete = Screens.open(list, DeleteGroupMemberActivity.class);
        tapRow(delete, R.id.member_rv, carol.displayName, R.id.root_layout);
        delete.findViewById(R.id.right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_tv).performClick();
        // Down from 3 members to 2 once carol is removed.
        TestServers.waitFor("removed", () -> bobsGroup().getInt("totalCount") == 2);

        list.findViewById(R.id.right).performClick();
        tapDialog(list.getString(R.string.invite_members));
        AddGroupMemberActivity add = Screens.open(list, AddGroupMemberActivity.class);
        tapRow(add, R.id.friend_rv, carol.displayName, R.id.user_layout);
        add.findViewById(R.id.right).performClick();
        String carolsToken = TestServers.login(carol.mobile, carol.pwd);
        // Inviting only creates a type 1 application for carol; she does not join until it is
        // accepted.
        TestServers.waitFor("invited", () -> invitation(carolsToken) != null);
        assertEquals(2, bobsGroup().getInt("totalCount")); // carol has not agreed yet
        call(carolsToken, "v2/application/deal", "applicationId", invitation(carolsToken).get("id"), "action", 2); // her 同意 on her device
        TestServers.waitFor("added", () -> bobsGroup().getInt("totalCount") == 3);

        // For the owner the exit button offers a transfer; picking bob then opens a confirm
        // dialog.
        details.findViewById(R.id.exit_group_btn).performClick();
        tapDialog(details.getString(R.string.transfer));
        TransferGroupActivity transfer = Screens.open(details, TransferGroupActivity.class);
        tapRow(transfer, R.id.group_member_rv, bob.displayName, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_tv).performClick();
        // masterId holds the owner's user id, so it must now equal bob's.
        TestServers.waitFor("transferred", () -> bobsGroup().getLong("masterId") == bob.userId);
    }

    /** I5: bob's member detail, its master switch, the transfer confirmed: bob owns the group and the screen closes. */
    @Test
    public void memberDetailHandsGroupToMember() throws Exception {
        GroupContactDetailsActivity details = details(newGroupChat());
        details.findViewById(R.id.group_num_rl).performClick();
        GroupMemberListActivity list = Screens.open(details, GroupMemberListActivity.class);
        tapRow(list, R.id.group_member_rv, bob.displayName, 0);
        GroupMemberDetailActivity member = Screens.open(list, GroupMemberDetailActivity.class);
        member.findViewById(R.id.set_master_sb).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_tv).performClick();
        // Both must hold at once: bob owns the group and the member detail screen has closed
        // itself.
        TestServers.waitFor("transferred", () -> bobsGroup().getLong("masterId") == bob.userId && member.isFinishing());
    }

    /** I6: my nickname in the group, as bob's client reads the member. */
    @Test
    public void myGroupNickname() throws Exception {
        GroupContactDetailsActivity details = details(newGroupChat());
        details.findViewById(R.id.group_card_rl).performClick();
        typeAndSave(Screens.open(details, UpdateGroupMemberNameActivity.class), R.id.member_name_et, "Al");
        // Reads alice's member entry by her id with bob's token; "Al" anywhere in the returned
        // JSON passes.
        TestServers.waitFor("alias", () -> call(bobToken, "group/member/by_id", "groupId", groupId, "memberId", alice.userId).toString().contains("Al"));
    }

    /** I7: the owner opens the group's empty notice (no error shown), writes it; bob reads it. */
    @Test
    public void groupNotice() throws Exception {
        GroupContactDetailsActivity details = details(newGroupChat());
        // The toast count taken before opening the notice, so a toast from the empty notice or
        // from saving would make the final count differ.
        int toasts = ShadowToast.shownToastCount();
        details.findViewById(R.id.group_notion_rl).performClick();
        GroupNoticeActivity notice = Screens.open(details, GroupNoticeActivity.class);
        notice.findViewById(R.id.right).performClick(); // edit
        typeAndSave(notice, R.id.content_et, "Meet at nine");
        TestServers.waitFor("notice", () -> call(bobToken, "group/notice", "groupId", groupId).toString().contains("Meet at nine"));
        // The notice screen finishes after publishing, so this waits for that before counting
        // toasts.
        TestServers.waitFor("published", notice::isFinishing);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /** I8: alice's business card in the group, edited; bob reads it. */
    @Test
    public void groupBusinessCard() throws Exception {
        GroupContactDetailsActivity details = details(newGroupChat());
        details.findViewById(R.id.my_group_visit).performClick();
        GroupCardActivity card = Screens.open(details, GroupCardActivity.class);
        // Waits until the card has loaded with alice's display name, so editing starts from the
        // stored card.
        TestServers.waitFor("card shown", () -> alice.displayName.contentEquals(((TextView) card.findViewById(R.id.name_tv)).getText()));
        card.findViewById(R.id.edit_bt).performClick();
        GroupCardEditActivity edit = Screens.open(card, GroupCardEditActivity.class);
        Screens.type(edit, R.id.job_et, "Engineer");
        Screens.type(edit, R.id.company_et, "Acme");
        edit.findViewById(R.id.complete_tv).performClick();
        // The card is read with bob's token and checked by its company.
        TestServers.waitFor("card", () -> call(bobToken, "group/card/by_id", "groupId", groupId, "userId", alice.userId).toString().contains("Acme"));
        TextView job = card.findViewById(R.id.job_tv);
        // The card screen behind the editor must refresh to show the job, both visible and with
        // the right text.
        TestServers.waitFor("job shown", () -> job.getVisibility() == View.VISIBLE && "Engineer".contentEquals(job.getText()));
    }

    /** I8 rule: a stored card name over the editor's 20 characters, its first word deleted: the rest is cut to 20. */
    @Test
    public void longCardNameWithItsFirstWordDeletedIsCutToTwenty() throws Exception {
        GroupContactDetailsActivity details = details(newGroupChat());
        String name = "Alexandra Catherine Montgomery-Smythe";
        // The 37-character name is set on the server before the card opens, so the editor receives
        // more than its 20 characters.
        call(SpUtil.getToken(), "group/card/update", "groupId", groupId, "name", name);
        details.findViewById(R.id.my_group_visit).performClick();
        GroupCardActivity card = Screens.open(details, GroupCardActivity.class);
        TestServers.waitFor("card shown", () -> name.contentEquals(((TextView) card.findViewById(R.id.name_tv)).getText()));
        card.findViewById(R.id.edit_bt).performClick();
        GroupCardEditActivity edit = Screens.open(card, GroupCardEditActivity.class);
        EditText field = edit.findViewById(R.id.name_et);
        // Selects and deletes the first 10 characters, "Alexandra ", which leaves 27. The editor
        // must cut them to the first 20, "Catherine Montgomery".
        field.setSelection(0, "Alexandra ".length());
        field.getText().delete(0, "Alexandra ".length());
        assertEquals("Catherine Montgomery", field.getText().toString());
    }

    /**
     * I9: group files: bob's file found by search, downloaded and forwarded to bob; the search
     * cancelled, the whole list again; the owner deletes it for everyone and uploads one; the list shows each file once.
     */
    @Test
    public void groupFilesSearchDetailsDelete() throws Exception {
        GroupChatActivity chat = newGroupChat();
        try (AppCube cubeServer = new AppCube(alice.cube, bob.cube, chat.getIntent().getStringExtra("chat_id"), alice.cube, bob.cube, carol.cube)) {
            for (String name : new String[]{"agenda.txt", "minutes.txt"}) {
                // Each file is pushed as a group message from bob's side with 11 bytes, the length
                // of "the minutes". It is then registered as a group file with the key and sn that
                // the chat server returned.
                JSONObject sent = cubeServer.othersPush(new JSONObject().put("type", "file").put("group", chat.getIntent().getStringExtra("chat_id"))
                        .put("file", new JSONObject().put("name", name).put("size", 11)), "the minutes".getBytes(StandardCharsets.UTF_8));
                call(bobToken, "group/file/new", "groupId", groupId, "key", sent.getJSONObject("file").getString("key"),
                        "fileName", name, "fileSize", 11, "sn", sent.getLong("sn"));
            }
            GroupContactDetailsActivity details = details(chat);
            details.findViewById(R.id.group_file_tv).performClick();
            GroupFileActivity files = Screens.open(details, GroupFileActivity.class);
            RecyclerView list = files.findViewById(R.id.group_file_rv);
            // minutes.txt, registered second, is expected above agenda.txt.
            TestServers.waitFor("listed", () -> fileNames(list).equals("minutes.txt,agenda.txt")); // synced with the server, its address fetched
            files.findViewById(R.id.search_edt).requestFocus(); // the user taps the search field
            // "minu" matches only minutes.txt, so the row tapped next is its search result.
            Screens.type(files, R.id.search_edt, "minu");
            tapRow(files, R.id.group_file_rv, "minutes.txt", 0);
            GroupFileDetailsActivity file = Screens.open(files, GroupFileDetailsActivity.class);
            assertEquals("minutes.txt", ((TextView) file.findViewById(R.id.details_file_name_tv)).getText().toString());
            file.findViewById(R.id.details_download_tv).performClick();
            // Accepts the data-use dialog when one shows; otherwise does nothing.
            goOnOffWifi();
            // The download is expected under the file's own name in
            // AppUtil.ABSOLUTE_PATH_APP_FILE, with the 11 bytes that were pushed.
            File saved = new File(AppUtil.ABSOLUTE_PATH_APP_FILE, "minutes.txt");
            TestServers.waitFor("downloaded", () -> saved.exists() && "the minutes".equals(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8)));
            file.findViewById(R.id.go_more).performClick();
            tapDialog("发给好友");
            ForwardActivity forward = Screens.open(file, ForwardActivity.class);
            ((android.support.design.widget.TabLayout) forward.findViewById(R.id.forward_tab_layout)).getTabAt(1).select(); // friends
            tapRow(forward, R.id.contacts_rv, bob.displayName, R.id.friend_root_layout);
            forward.findViewById(R.id.right).performClick();
            // The forward is confirmed in a dialog; bob's side must then receive a message naming
            // the file.
            ShadowDialog.getLatestDialog().findViewById(R.id.positive_tv).performClick();
            assertTrue(cubeServer.othersPull().toString().contains("minutes.txt"));
            files.findViewById(R.id.cancel_tv).performClick();
            // isShown keeps the check false until the full list is visible again after the search
            // is cancelled.
            TestServers.waitFor("the whole list again", () -> list.isShown() && fileNames(list).equals("minutes.txt,agenda.txt"));

            // A long press opens the popup; its delete entry leads to the dialog entry that
            // deletes the file from the group files.
            row(list, "minutes.txt").performLongClick();
            popupTap("删除");
            tapDialog("从群文件中删除");
            // Deleted for every member: bob's server list drops from two files to one.
            TestServers.waitFor("deleted", () -> call(bobToken, "group/file/list", "groupId", groupId).getJSONArray("files").length() == 1);
            TestServers.waitFor("the rest listed", () -> list.isShown() && fileNames(list).equals("agenda.txt"));

            File notes = new File(files.getFilesDir(), "notes.txt");
            Files.write(notes.toPath(), "notes".getBytes(StandardCharsets.UTF_8));
            files.findViewById(R.id.group_file_add).performClick();
            ShadowActivity.IntentForResult picker = shadowOf(files).getNextStartedActivityForResult();
            java.util.ArrayList<String> picked = new java.util.ArrayList<>();
            picked.add(notes.getPath());
            // The same picker answer as in the chat: result code 1002 and the path in FILE_LIST.
            shadowOf(files).receiveResult(picker.intent, 1002, new Intent().putStringArrayListExtra("FILE_LIST", picked));
            goOnOffWifi();
            TestServers.waitFor("uploaded", () -> call(bobToken, "group/file/list", "groupId", groupId).toString().contains("notes.txt"));
            // notes.txt must sit above agenda.txt and appear once, with no second row left over
            // from the upload.
            TestServers.waitFor("listed once each", () -> fileNames(list).equals("notes.txt,agenda.txt"));
        }
    }

    /** I9: the files' multi-select, its one file unselected again, then forward: nothing is sent, the list stays. */
    @Test
    public void groupFilesForwardNothingSelected() throws Exception {
        GroupChatActivity chat = newGroupChat();
        try (AppCube cubeServer = new AppCube(alice.cube, bob.cube, chat.getIntent().getStringExtra("chat_id"), alice.cube, bob.cube, carol.cube)) {
            // 11 bytes again, the length of "the agenda!".
            JSONObject sent = cubeServer.othersPush(new JSONObject().put("type", "file").put("group", chat.getIntent().getStringExtra("chat_id"))
                    .put("file", new JSONObject().put("name", "agenda.txt").put("size", 11)), "the agenda!".getBytes(StandardCharsets.UTF_8));
            call(bobToken, "group/file/new", "groupId", groupId, "key", sent.getJSONObject("file").getString("key"),
                    "fileName", "agenda.txt", "fileSize", 11, "sn", sent.getLong("sn"));
            GroupContactDetailsActivity details = details(chat);
            details.findViewById(R.id.group_file_tv).performClick();
            GroupFileActivity files = Screens.open(details, GroupFileActivity.class);
            RecyclerView list = files.findViewById(R.id.group_file_rv);
            TestServers.waitFor("listed", () -> fileNames(list).equals("agenda.txt"));
            // The long press opens a popup whose entry with this text starts multi-select; the
            // next tap on the same row clears its selection.
            row(list, "agenda.txt").performLongClick();
            popupTap("更多");
            tapRow(files, R.id.group_file_rv, "agenda.txt", 0); // unselected again
            files.findViewById(R.id.group_file_forward_tv).performClick();
            // Neither may happen: the screen finishing, or ForwardActivity among the started
            // screens that opened drains.
            assertFalse(files.isFinishing() || opened(files).contains(ForwardActivity.class.getName()));
            assertEquals("agenda.txt", fileNames(list));
        }
    }

    /** The names the file list shows, top to bottom (rows on their way out left aside). */
    private static String fileNames(RecyclerView list) {
        layOut(list);
        StringBuilder names = new StringBuilder();
        // Walks adapter positions and asks the layout manager for the view at each one. A position
        // with no laid-out view, or a view without file_name_tv, adds nothing.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            TextView name = row == null ? null : row.findViewById(R.id.file_name_tv);
            if (name != null) {
                names.append(names.length() == 0 ? "" : ",").append(name.getText());
            }
        }
        return names.toString();
    }

    /** Off Wi-Fi, the data-use dialog of the group files: go on. */
    private static void goOnOffWifi() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing dialog that holds the continue view is answered; any other latest dialog
        // is left alone.
        if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialog_flux_continue_tv) != null) {
            dialog.findViewById(R.id.dialog_flux_continue_tv).performClick();
        }
    }

    /** The group's tasks from its details, with a task `by` published for alice and bob. */
    private GroupTaskMainActivity tasks(GroupContactDetailsActivity details, String by, String name) throws Exception {
        // `by` is the token of the publishing user; the members are alice and bob, in the JSON
        // array form the server takes.
        call(by, "group/task/new", "groupId", groupId, "taskName", name, "memberIds", "[" + alice.userId + "," + bob.userId + "]");
        details.findViewById(R.id.group_task_tv).performClick();
        return Screens.open(details, GroupTaskMainActivity.class);
    }

    /** The titles a tab's task list shows, top to bottom. */
    private static String taskNames(GroupTaskMainActivity main, Class<?> tab) {
        StringBuilder names = new StringBuilder();
        // Null until the tab's fragment has a view, which gives "" so a waitFor keeps polling.
        View page = page(main, tab);
        if (page != null) {
            RecyclerView list = page.findViewById(R.id.task_recyclerView);
            layOut(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                // Reads the children in layout order after a layout pass, so the names come out as
                // shown on screen.
                names.append(names.length() == 0 ? "" : ",").append(((TextView) list.getChildAt(i).findViewById(R.id.title_tv)).getText());
            }
        }
        return names.toString();
    }

    /** The view of a tab's page, once it has one. */
    private static View page(GroupTaskMainActivity main, Class<?> tab) {
        for (android.support.v4.app.Fragment page : main.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment of the class that already has a view.
            if (tab.isInstance(page) && page.getView() != null) {
                return page.getView();
            }
        }
        return null;
    }

    private JSONObject task(String token) throws Exception {
        // Index 0 of the group's task list as the token's user sees it.
        return call(token, "group/task/list", "groupId", groupId).getJSONArray("tasks").getJSONObject(0);
    }

    /** I10: bob's task (alice in it) and alice's (for bob) in her lists of all, published and joined tasks; bob's starred. */
    @Test
    public void taskListAndStar() throws Exception {
        GroupContactDetailsActivity details = details(newGroupChat());
        // alice's task has bob as its only member; bob's task, made by tasks(), has alice in it.
        call(SpUtil.getToken(), "group/task/new", "groupId", groupId, "taskName", "Print badges", "memberIds", "[" + bob.userId + "]");
        GroupTaskMainActivity main = tasks(details, bobToken, "Book the room");
        // Expected lists, by tab: the all tab shows both tasks, the published tab only alice's,
        // and the joined tab only bob's, which includes her.
        String[] lists = {"Book the room,Print badges", "Print badges", "Book the room"};
        Class<?>[] tabs = {GroupTaskAllFragment.class, GroupTaskPublishFragment.class, GroupTaskJoinbFragment.class};
        for (int i = 0; i < lists.length; i++) {
            ((android.support.design.widget.TabLayout) main.findViewById(R.id.group_task_tab_layout)).getTabAt(i).select();
            // Copied into effectively final locals so the lambda can capture them.
            String shown = lists[i];
            Class<?> tab = tabs[i];
            TestServers.waitFor(tab.getSimpleName(), () -> shown.equals(taskNames(main, tab)));
        }
        ((android.support.design.widget.TabLayout) main.findViewById(R.id.group_task_tab_layout)).getTabAt(0).select();
        // Tapping the task_cb view of that row stars the task.
        tapRow(main, R.id.task_recyclerView, "Book the room", R.id.task_cb);
        // Stars are per user, so the check uses alice's token.
        TestServers.waitFor("starred", () -> task(SpUtil.getToken()).getInt("isStar") == 1);
    }

    /**
     * I11: alice publishes tasks for bob and carol; bob's list has each and his device gets its card in the chat, both of them in it.
     * The first drops carol again (全部成员 → 删除成员, a removal screen that lists both without empty text): it holds bob only.
     */
    @Test
    public void publishTaskWithMember() throws Exception {
        GroupChatActivity chat = newGroupChat();
        try (AppCube cubeServer = new AppCube(alice.cube, bob.cube, chat.getIntent().getStringExtra("chat_id"), alice.cube, bob.cube, carol.cube)) {
            GroupContactDetailsActivity details = details(chat);
            details.findViewById(R.id.group_task_tv).performClick();
            GroupTaskMainActivity main = Screens.open(details, GroupTaskMainActivity.class);
            // Three tasks are published the same way; only the first has carol removed again
            // before publishing.
            for (int n = 1; n <= 3; n++) {
                main.findViewById(R.id.right).performClick();
                GroupTaskPublishActivity publish = Screens.open(main, GroupTaskPublishActivity.class);
                Screens.type(publish, R.id.group_task_title_et, "Draft agenda " + n);
                publish.findViewById(R.id.task_person_add_iv).performClick();
                GroupTaskMemberAddActivity add = Screens.open(publish, GroupTaskMemberAddActivity.class);
                tapRow(add, R.id.contacts_rv, bob.displayName, 0);
                tapRow(add, R.id.contacts_rv, carol.displayName, 0);
                add.findViewById(R.id.right).performClick();
                // Waits until the editor's person count shows 2, bob and carol.
                TestServers.waitFor("members added", () -> "2人".contentEquals(((TextView) publish.findViewById(R.id.group_task_person_tv)).getText()));
                if (n == 1) {
                    publish.findViewById(R.id.all_member_ll).performClick();
                    GroupTaskMemberAllActivity all = Screens.open(publish, GroupTaskMemberAllActivity.class);
                    all.findViewById(R.id.right).performClick();
                    tapDialog(all.getString(R.string.delete_members));
                    GroupTaskMemberDelActivity remove = Screens.open(all, GroupTaskMemberDelActivity.class);
                    tapRow(remove, R.id.contacts_rv, carol.displayName, R.id.root_layout);
                    assertTrue("both listed, no empty text", row(remove.findViewById(R.id.contacts_rv), bob.displayName) != null
                            && !remove.findViewById(R.id.empty_rl).isShown());
                    remove.findViewById(R.id.right).performClick();
                    TestServers.waitFor("carol taken off", () -> "1人".contentEquals(((TextView) publish.findViewById(R.id.group_task_person_tv)).getText()));
                }
                publish.findViewById(R.id.right).performClick();
                // n is copied into an effectively final local for the lambda.
                int published = n;
                // bob's task count must equal the number of tasks published so far.
                TestServers.waitFor("published", () -> call(bobToken, "group/task/list", "groupId", groupId).getJSONArray("tasks").length() == published);
                JSONArray held = task(bobToken).getJSONArray("taskMemberIds");
                // The members at index 0 must number 1 for the first task and 2 afterwards, and
                // include bob. The "," after the id keeps a longer id that starts with the same
                // digits from matching.
                assertTrue(held.toString(), held.length() == (n == 1 ? 1 : 2) && held.toString().contains("\"userId\":" + bob.userId + ","));
                // Each publish sends one task card to the chat; its title and personStatus are
                // checked.
                JSONObject card = cubeServer.othersPull().getJSONObject(0);
                assertEquals("Draft agenda " + n, card.getString("title"));
                JSONObject status = card.getJSONObject("header").getJSONObject("personStatus");
                // personStatus maps each member's cube id to 1. Bob is always in it, and carol
                // from the second task on.
                assertTrue(status.toString(), status.length() == (n == 1 ? 1 : 2) && status.optInt(bob.cube) == 1 && (n == 1 || status.optInt(carol.cube) == 1));
            }
        }
    }

    /**
     * I12: a task's detail: completed, starred, renamed in the editor with carol added and bob removed (from a
     * removal screen that lists the members without empty text; its tabs
     * then count alice done, carol not), then deleted; bob reads each, and the published tab shows its empty text, no row.
     */
    @Test
    public void taskDetailCompleteStarEditDelete() throws Exception {
        // alice publishes the task with her own token, with alice and bob as its members.
        GroupTaskMainActivity main = tasks(details(newGroupChat()), SpUtil.getToken(), "Order lunch");
        tapRow(main, R.id.task_recyclerView, "Order lunch", 0);
        GroupTaskDetailsActivity detail = Screens.open(main, GroupTaskDetailsActivity.class);
        TestServers.waitFor("task shown", () -> "Order lunch".contentEquals(((TextView) detail.findViewById(R.id.group_task_tv)).getText()));
        detail.findViewById(R.id.group_task_done).performClick();
        detail.findViewById(R.id.task_star).performClick();
        // Completion appears in bob's view as alice's member entry with complete 1; the star is
        // read with alice's token, since it is per user.
        TestServers.waitFor("completed and starred", () -> task(SpUtil.getToken()).getInt("isStar") == 1
                && task(bobToken).toString().contains("{\"userId\":" + alice.userId + ",\"complete\":1}"));
        detail.findViewById(R.id.toobar_more).performClick();
        // The popup entry's text comes from the string resources.
        popupTap(detail.getString(R.string.zres_lbl_group_task_retior_tv));
        GroupTaskDetailEditorActivity editor = Screens.open(detail, GroupTaskDetailEditorActivity.class);
        editor.findViewById(R.id.task_person_add_iv).performClick();
        TaskdetaileditoraddActivity add = Screens.open(editor, TaskdetaileditoraddActivity.class);
        tapRow(add, R.id.contacts_rv, carol.displayName, 0);
        add.findViewById(R.id.right).performClick();
        TextView count = editor.findViewById(R.id.group_task_person_tv);
        // 3 once carol is picked: alice, bob and carol.
        TestServers.waitFor("carol picked", () -> "3人".contentEquals(count.getText()));
        editor.findViewById(R.id.all_member_ll).performClick();
        TaskMembersAllActivity all = Screens.open(editor, TaskMembersAllActivity.class);
        all.findViewById(R.id.right).performClick();
        tapDialog(all.getString(R.string.delete_members));
        TaskMembersDelActivity remove = Screens.open(all, TaskMembersDelActivity.class);
        tapRow(remove, R.id.contacts_rv, bob.displayName, R.id.root_layout);
        assertTrue("members, no empty text", remove.findViewById(R.id.contacts_rv).isShown() && !remove.findViewById(R.id.empty_rl).isShown());
        remove.findViewById(R.id.right).performClick();
        // 2 once bob is removed: alice and carol.
        TestServers.waitFor("bob taken off", () -> "2人".contentEquals(count.getText()));
        typeAndSave(editor, R.id.group_task_title_et, "Order dinner");
        // All three must hold in what bob reads: the new name, carol in, and bob out.
        TestServers.waitFor("renamed, carol in, bob out", () -> "Order dinner".equals(task(bobToken).getString("taskName"))
                && task(bobToken).toString().contains("\"userId\":" + carol.userId)
                && !task(bobToken).toString().contains("\"userId\":" + bob.userId));
        android.support.design.widget.TabLayout tabs = detail.findViewById(R.id.group_task_tablayout);
        // The detail's two tabs count done and not-done members: alice completed earlier, and
        // carol has not.
        TestServers.waitFor("alice done, carol not", () -> "已完成 1".contentEquals(tabs.getTabAt(0).getText())
                && "未完成 1".contentEquals(tabs.getTabAt(1).getText()));
        detail.findViewById(R.id.toobar_more).performClick();
        popupTap(detail.getString(R.string.zres_lbl_group_task_del_tv));
        tapDialog("删除");
        TestServers.waitFor("deleted", () -> call(bobToken, "group/task/list", "groupId", groupId).getJSONArray("tasks").length() == 0);
        ((android.support.design.widget.TabLayout) main.findViewById(R.id.group_task_tab_layout)).getTabAt(1).select();
        // The page view is looked up once; the wait then needs its empty view shown and its list
        // hidden.
        View published = page(main, GroupTaskPublishFragment.class);
        TestServers.waitFor("published tab empty", () -> published.findViewById(R.id.empty_rl).isShown()
                && !published.findViewById(R.id.task_recyclerView).isShown());
    }

    /** I12: in one edit carol is added, then bob and carol are removed and bob is added again: the task keeps alice and bob only. */
    @Test
    public void taskEditorSendsNoMemberBothAddedAndRemoved() throws Exception {
        GroupTaskMainActivity main = tasks(details(newGroupChat()), SpUtil.getToken(), "Order lunch");
        tapRow(main, R.id.task_recyclerView, "Order lunch", 0);
        GroupTaskDetailsActivity detail = Screens.open(main, GroupTaskDetailsActivity.class);
        TestServers.waitFor("task shown", () -> "Order lunch".contentEquals(((TextView) detail.findViewById(R.id.group_task_tv)).getText()));
        detail.findViewById(R.id.toobar_more).performClick();
        popupTap(detail.getString(R.string.zres_lbl_group_task_retior_tv));
        GroupTaskDetailEditorActivity editor = Screens.open(detail, GroupTaskDetailEditorActivity.class);
        TextView count = editor.findViewById(R.id.group_task_person_tv);
        // The null in the middle marks the removal step, so the order is: add carol, remove bob
        // and carol, then add bob back.
        for (Store.User member : new Store.User[]{carol, null, bob}) {
            if (member != null) {
                editor.findViewById(R.id.task_person_add_iv).performClick();
                TaskdetaileditoraddActivity add = Screens.open(editor, TaskdetaileditoraddActivity.class);
                tapRow(add, R.id.contacts_rv, member.displayName, 0);
                add.findViewById(R.id.right).performClick();
            } else {
                // 3 once carol is in: alice, bob and carol.
                TestServers.waitFor("carol picked", () -> "3人".contentEquals(count.getText()));
                editor.findViewById(R.id.all_member_ll).performClick();
                TaskMembersAllActivity all = Screens.open(editor, TaskMembersAllActivity.class);
                all.findViewById(R.id.right).performClick();
                tapDialog(all.getString(R.string.delete_members));
                TaskMembersDelActivity remove = Screens.open(all, TaskMembersDelActivity.class);
                tapRow(remove, R.id.contacts_rv, bob.displayName, R.id.root_layout);
                tapRow(remove, R.id.contacts_rv, carol.displayName, R.id.root_layout);
                remove.findViewById(R.id.right).performClick();
                // Only alice is left.
                TestServers.waitFor("bob and carol taken off", () -> "1人".contentEquals(count.getText()));
            }
        }
        // 2 again once bob is back.
        TestServers.waitFor("bob back", () -> "2人".contentEquals(count.getText()));
        typeAndSave(editor, R.id.group_task_title_et, "Order dinner");
        TestServers.waitFor("saved", () -> "Order dinner".equals(task(SpUtil.getToken()).getString("taskName")));
        String held = task(SpUtil.getToken()).getJSONArray("taskMemberIds").toString();
        // Each id is followed by "," in the check, so an id such as 12 does not match inside 123.
        assertTrue(held, held.contains("\"userId\":" + alice.userId + ",") && held.contains("\"userId\":" + bob.userId + ",")
                && !held.contains("\"userId\":" + carol.userId + ","));
    }

    /** I12: the cards of a task's edit and of its delete, which bob's device gets in the chat, list the members still to do it. */
    @Test
    public void taskCardsOfEditAndDeleteListTheOpenMembers() throws Exception {
        GroupChatActivity chat = newGroupChat();
        try (AppCube cubeServer = new AppCube(alice.cube, bob.cube, chat.getIntent().getStringExtra("chat_id"), alice.cube, bob.cube, carol.cube)) {
            GroupTaskMainActivity main = tasks(details(chat), SpUtil.getToken(), "Order lunch");
            tapRow(main, R.id.task_recyclerView, "Order lunch", 0);
            GroupTaskDetailsActivity detail = Screens.open(main, GroupTaskDetailsActivity.class);
            TestServers.waitFor("task shown", () -> "Order lunch".contentEquals(((TextView) detail.findViewById(R.id.group_task_tv)).getText()));
            detail.findViewById(R.id.toobar_more).performClick();
            popupTap(detail.getString(R.string.zres_lbl_group_task_retior_tv));
            GroupTaskDetailEditorActivity editor = Screens.open(detail, GroupTaskDetailEditorActivity.class);
            RecyclerView members = editor.findViewById(R.id.recyclerView_grouptask);
            // Waits until the editor lists its two members, so the save starts from a loaded
            // member list.
            TestServers.waitFor("members shown", () -> members.getAdapter().getItemCount() == 2);
            typeAndSave(editor, R.id.group_task_title_et, "Order dinner");
            JSONObject status = cubeServer.othersPull().getJSONObject(0).getJSONObject("header").getJSONObject("personStatus");
            // The edit card's personStatus holds exactly alice and bob, each with 1.
            assertTrue(status.toString(), status.length() == 2 && status.optInt(alice.cube) == 1 && status.optInt(bob.cube) == 1);
            detail.findViewById(R.id.toobar_more).performClick();
            popupTap(detail.getString(R.string.zres_lbl_group_task_del_tv));
            tapDialog("删除");
            status = cubeServer.othersPull().getJSONObject(0).getJSONObject("header").getJSONObject("personStatus");
            // The delete card lists the same two members; here only their presence is checked, not
            // their values.
            assertTrue(status.toString(), status.length() == 2 && status.has(alice.cube) && status.has(bob.cube));
        }
    }

    /** Taps the entry of the open popup window that shows the text. */
    static void popupTap(String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches by substring, and the first view found is clicked. With no
        // match, get(0) throws and fails the test.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** A group bob owns, of bob, alice and carol; its id. */
    private long bobsOwnGroup() throws Exception {
        // bob creates the group with alice and carol, so bob is the owner and alice a plain
        // member; groupId is set for the helpers.
        groupId = call(bobToken, "group/create", "members", "[" + alice.userId + "," + carol.userId + "]").getJSONObject("group").getLong("groupId");
        return groupId;
    }

    /** The contacts tab's groups: the group's row opens its chat. */
    private GroupChatActivity chatFromContactsGroups(String name) throws Exception {
        GroupContactsActivity.start(home);
        GroupContactsActivity groups = Screens.open(home, GroupContactsActivity.class);
        tapRow(groups, R.id.group_list_rv, name, 0);
        return Screens.open(groups, GroupChatActivity.class);
    }

    /** The AppService the app started, created as the system would. */
    private void startAppService() {
        for (Intent service : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            // Only intents for AppService are created, each from the same intent the app sent; the
            // controllers are kept for endCubeLogin.
            if (AppService.class.getName().equals(service.getComponent().getClassName())) {
                services.add(Robolectric.buildService(AppService.class, service).create().startCommand(0, 1));
            }
        }
    }

    /**
     * I13: "+" > scan, a picture of a group's code (joining needs the owner's consent): the group's screen
     * with its members, then the request with a message, which bob reads.
     */
    @Test
    public void joinGroupFromScannedQrCode() throws Exception {
        JSONObject group = call(bobToken, "group/create", "members", "[" + carol.userId + "]").getJSONObject("group");
        // confirm 1 makes joining the group need the owner's consent.
        call(bobToken, "group/info/update", "groupId", group.get("groupId"), "confirm", 1);
        startAppService();
        ((android.view.ViewGroup) home.findViewById(R.id.main_tabbar)).getChildAt(2).performClick(); // "+"
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((android.support.v4.view.ViewPager) menu.findViewById(R.id.viewpager_first)).setCurrentItem(1);
        // The menu's second page is built after setCurrentItem, so its entry is looked up only
        // once it exists.
        TestServers.waitFor("the menu's second page", () -> menu.findViewById(R.id.Onesweep_ll) != null);
        menu.findViewById(R.id.Onesweep_ll).performClick();
        MipcaActivityCapture scanner = Screens.open(home, MipcaActivityCapture.class);
        scanner.findViewById(R.id.app_scan_album_tv).performClick();
        File picture = new File(scanner.getCacheDir(), "code.png");
        // Downloads the group's code image from the server's qr/image/group path into the
        // scanner's cache directory.
        try (InputStream code = new URL(TestServers.rest().getBaseUrl() + "qr/image/group/" + group.get("groupId")).openStream()) {
            Files.copy(code, picture.toPath());
        }
        // Answers the album request with RESULT_OK and the picture's file URI.
        shadowOf(scanner).receiveResult(shadowOf(scanner).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(picture)));
        ScannedGroupActivity scanned = Screens.open(scanner, ScannedGroupActivity.class);
        TestServers.waitFor("group shown", () -> group.getString("groupName").contentEquals(((TextView) scanned.findViewById(R.id.group_name_tv)).getText()));
        RecyclerView members = scanned.findViewById(R.id.members_rv);
        // Both bob and carol must be listed on the scanned group's screen.
        TestServers.waitFor("members shown", () -> row(members, bob.displayName) != null && row(members, carol.displayName) != null);
        scanned.findViewById(R.id.join_group_btn).performClick();
        // The verify screen's message is typed and sent with its toolbar button.
        typeAndSave(Screens.open(scanned, GroupVerifyActivity.class), R.id.verify_msg_edt, "Alice here");
        // bob's application history must contain the typed message.
        TestServers.waitFor("application", () -> call(bobToken, "v2/application/history").toString().contains("Alice here"));
    }

    /** I13's other branch: a group that needs no consent is joined at once from its scanned code. */
    @Test
    public void joinOpenGroupFromScannedQrCodeAtOnce() throws Exception {
        groupId = call(bobToken, "group/create", "members", "[" + carol.userId + "]").getJSONObject("group").getLong("groupId");
        // Opens the scanned-group screen directly with the group's qr/group URL, skipping the
        // scanner.
        ScannedGroupActivity.start(home, TestServers.rest().getBaseUrl() + "qr/group/" + groupId);
        ScannedGroupActivity scanned = Screens.open(home, ScannedGroupActivity.class);
        TestServers.waitFor("group shown", () -> ((TextView) scanned.findViewById(R.id.group_name_tv)).getText().length() > 0);
        scanned.findViewById(R.id.join_group_btn).performClick();
        // No confirm flag is set, so joining adds alice at once, which shows in bob's member list.
        TestServers.waitFor("joined", () -> bobsGroup().getJSONArray("members").toString().contains(String.valueOf(alice.userId)));
    }

    /**
     * I14: a group bob makes after alice logged in is in her store once the chat server takes her
     * device online (group list sync) and in her contacts tab; his rename reaches her details (group detail sync);
     * when he removes her, her open chat of the group closes.
     */
    @Test
    public void groupDataKeptInStepWithTheServer() throws Exception {
        // bob makes the group before the service starts, so alice's app can learn of it only from
        // the sync.
        bobsOwnGroup();
        startAppService();
        // The AppCube here lists only alice and bob after the group's chat id.
        try (AppCube cubeServer = new AppCube(alice.cube, bob.cube, bobsGroup().getString("cube"), alice.cube, bob.cube)) {
            TestServers.waitFor("group list synced", () -> {
                // Reads alice's local group store, blocking until its first result.
                java.util.List<?> groups = GroupRepository.getInstance().queryGroupListFromLocal().toBlocking().first();
                return groups != null && groups.size() == 1;
            });
            GroupChatActivity chat = chatFromContactsGroups(bobsGroup().getString("groupName"));
            // The rename is made before the details open, so the details must show the synced
            // name.
            call(bobToken, "group/info/update", "groupId", groupId, "groupName", "Renamed by bob");
            GroupContactDetailsActivity details = details(chat);
            TestServers.waitFor("new name", () -> "Renamed by bob".contentEquals(((TextView) details.findViewById(R.id.group_name_tv)).getText()));
            // bob removes alice; her open chat of the group must then finish.
            call(bobToken, "group/member/delete", "groupId", groupId, "memberId", alice.userId);
            TestServers.waitFor("chat closed", chat::isFinishing);
        }
    }

    /** Rules: a member who is not an administrator can't rename (nothing opens), reads the notice without editing it, and leaves by quitting. */
    @Test
    public void plainMemberCannotRenameAndQuits() throws Exception {
        bobsOwnGroup();
        call(bobToken, "group/notice/update", "groupId", groupId, "content", "Bring badges");
        GroupContactDetailsActivity details = details(chatFromContactsGroups(bobsGroup().getString("groupName")));
        details.findViewById(R.id.group_chat_rl).performClick();
        // opened drains the started intents; UpdateGroupNameActivity must not be among them.
        assertFalse(opened(details).contains(UpdateGroupNameActivity.class.getName()));
        details.findViewById(R.id.group_notion_rl).performClick();
        GroupNoticeActivity notice = Screens.open(details, GroupNoticeActivity.class);
        TestServers.waitFor("notice shown", () -> "Bring badges".contentEquals(((TextView) notice.findViewById(R.id.content_et)).getText()));
        // Neither may be true: the edit button being shown, or the text field being enabled.
        assertFalse(notice.findViewById(R.id.right).isShown() || notice.findViewById(R.id.content_et).isEnabled());
        details.findViewById(R.id.exit_group_btn).performClick();
        tapDialog("退出群组");
        // alice's id must be gone from bob's view of the members.
        TestServers.waitFor("quit", () -> !bobsGroup().getJSONArray("members").toString().contains(String.valueOf(alice.userId)));
    }

    /** Rules: an empty name can't be saved; a dissolved group's QR code joins nothing. */
    @Test
    public void emptyNameAndDissolvedGroup() throws Exception {
        GroupContactDetailsActivity details = details(newGroupChat());
        details.findViewById(R.id.group_chat_rl).performClick();
        UpdateGroupNameActivity rename = Screens.open(details, UpdateGroupNameActivity.class);
        // Two spaces count as empty, so the save button must stay disabled.
        Screens.type(rename, R.id.group_name_et, "  ");
        assertFalse(rename.findViewById(R.id.right).isEnabled());

        // bobsOwnGroup sets groupId before bob deletes that group, so the URL below points at a
        // dissolved group.
        call(bobToken, "group/delete", "groupId", bobsOwnGroup());
        ScannedGroupActivity.start(home, TestServers.rest().getBaseUrl() + "qr/group/" + groupId);
        ScannedGroupActivity scanned = Screens.open(home, ScannedGroupActivity.class);
        scanned.findViewById(R.id.join_group_btn).performClick();
        // Joining a dissolved group must not open the verify screen.
        assertFalse(opened(scanned).contains(GroupVerifyActivity.class.getName()));
    }
}
