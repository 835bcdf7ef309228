/*
 * Drives the sticker store under Robolectric from a one-to-one chat: setup creates two users and
 * befriends them, logs in as the first, goes from the contacts tab through the friends list and
 * Bob's detail to the chat, and opens its sticker panel. From there each test reaches the store, a
 * package's details, the collected stickers or the package settings, and checks rows, panel tabs
 * and files under the app's sticker folder for the user's cube id. Every screen is opened through
 * open, which records its controller so that teardown can destroy the screens newest first and
 * then close the AppCube. Rows are read by binding them through the list's adapter, so the checks
 * do not depend on how the list is laid out.
 */
package com.garsavan.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.garsavan.cubeware.ui.chat.activity.p2p.P2PChatActivity;
import com.garsavan.cubeware.utils.MD5Util;
import com.garsavan.expression.net.ApiManager;
import com.garsavan.expression.ui.center.CenterActivity;
import com.garsavan.expression.ui.collect.CollectActivity;
import com.garsavan.expression.ui.detail.DetailsActivity;
import com.garsavan.expression.ui.setting.SettingActivity;
import com.garsavan.zuobiao.ui.contactsv2.detail.register.ContactRegisterDetailActivity;
import com.garsavan.zuobiao.ui.contactsv2.friend.FriendContactsActivity;
import com.garsavan.zuobiao.ui.main.HomeActivity;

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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPickerActivity;
import standin.Screens;
import standin.StandInApp;
import standin.TestServers;
import standin.cube.AppCube;
import standin.rest.Store;

/**
 * The sticker store from the chat's sticker panel: the app started and logged in on the login
 * screen, its engine on the Cube stand-in (AppCube), the one-to-one chat with the friend Bob opened
 * from his detail in the contacts: N1 the packages, N2 a package's details, N3 a download that the
 * panel then offers and whose sticker reaches Bob's device, N4 a collected sticker added and
 * deleted, and deleting a package in the settings. (N5, a sticker the peer sends, is
 * MessageCardsTest's.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class StickerJobsTest {

    /**
     * Built after login from both users' cube ids; the download test reads the message Bob
     * received from it, and teardown closes it.
     */
    private AppCube cube;
    /**
     * The logged-in user; its cube id names the folder under filesDir where stickers are unpacked.
     */
    private Store.User me;
    /**
     * Every controller that open built, in the order they were opened.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * The chat whose sticker panel every test starts from.
     */
    private P2PChatActivity screen;

    @Before
    public void openTheChatsStickerPanel() throws Exception {
        // the phone's setting of the sticker server, as api_server is of the app's
        RuntimeEnvironment.getApplication().getSharedPreferences(ApiManager.PREFS, Context.MODE_PRIVATE).edit()
                .putString(ApiManager.PREF_BASE_URL, TestServers.rest().getBaseUrl()).commit();
        // Three packages are on the server before login: Frogs with two stickers, Bees and Ants
        // with one each; the details test counts the two of Frogs.
        TestServers.addStickerPackage(4001, "Frogs", "frog-1", "frog-2");
        TestServers.addStickerPackage(4002, "Bees", "bee-1");
        TestServers.addStickerPackage(4003, "Ants", "ant-1");
        Store store = TestServers.rest().getStore();
        // The stored password is the MD5 of secret1, the plain password typed at login below.
        me = store.newUser(Screens.newAccount(), null, MD5Util.getStringMD5("secret1"));
        me.nicknameModified = true;
        Store.User bob = store.newUser(Screens.newAccount(), null, MD5Util.getStringMD5("secret1"));
        bob.displayName = "Bob";
        bob.nicknameModified = true;
        TestServers.befriend(me, bob);
        HomeActivity home = Screens.logInHome(me.mobile, "secret1");
        cube = new AppCube(me.cube, bob.cube, null);

        // the contacts tab, the friends, Bob's detail, "send a message"
        ((ViewGroup) home.findViewById(R.id.main_tabbar)).getChildAt(4).performClick();
        // The tab's content is filled in later, so the test waits for it before clicking.
        TestServers.waitFor("the contacts tab", () -> home.findViewById(R.id.friend_contacts_tv) != null);
        home.findViewById(R.id.friend_contacts_tv).performClick();
        Activity friends = open(home, FriendContactsActivity.class).get();
        // tap lays out the friends list first, so that rows exist to be found.
        tap(friends.getWindow().getDecorView(), "Bob");
        Activity detail = open(friends, ContactRegisterDetailActivity.class).get();
        TestServers.waitFor("Bob's detail", () -> Screens.find(detail.getWindow().getDecorView(), "Bob") != null);
        detail.findViewById(R.id.send_message_tv).performClick();
        screen = open(detail, P2PChatActivity.class).get();
        screen.findViewById(R.id.sticker_iv).performClick();
        // Waiting for the 收藏 tab means the panel has loaded its tabs before any test taps them.
        TestServers.waitFor("the collected stickers' tab", () -> Screens.find(screen.findViewById(R.id.sticker_tabs_ll), "收藏") != null);
    }

    @After
    public void closeTheChat() throws Exception {
        // Goes backwards so each screen is destroyed before the screen that started it; screens
        // the tests already destroyed, such as the store in download, are skipped.
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).get().isDestroyed()) {
                opened.get(i).pause().stop().destroy();
            }
        }
        // Null when setup failed before the cube was built.
        if (cube != null) {
            cube.close();
        }
    }

    /** A tap on the text, or on the row that holds it and takes taps (its list laid out on the screen). */
    private static void tap(View root, String text) throws Exception {
        // Lays out the tree on every poll, since a list creates its rows only once measured.
        TestServers.waitFor(text, () -> Screens.find(layOut(root), text) != null);
        View view = Screens.find(root, text);
        // Climbs from the text view to the nearest ancestor that has a click listener, such as the
        // list row that holds the text.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Opens the screen the activity started, as the system would: with its own copy of the intent. */
    private <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) throws Exception {
        // Writing the started intent to a parcel and reading it back gives the new activity an
        // intent of its own; setDataPosition(0) is needed so the read starts at the beginning of
        // the data just written.
        Parcel parcel = Parcel.obtain();
        Screens.awaitStarted(from, screen).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // setup takes the activity through create, start and resume, as when the system shows it.
        ActivityController<T> opening = Robolectric.buildActivity(screen, Intent.CREATOR.createFromParcel(parcel)).setup();
        parcel.recycle();
        // Recorded so that teardown destroys it.
        opened.add(opening);
        return opening;
    }

    /** The store, from the panel's "+" button. */
    private ActivityController<CenterActivity> center() throws Exception {
        screen.findViewById(R.id.sticker_store_tv).performClick();
        ActivityController<CenterActivity> center = open(screen, CenterActivity.class);
        RecyclerView list = (RecyclerView) center.get().findViewById(R.id.cntre_recyclerview);
        // The list is filled from the server, so the test waits until both rows can be found.
        TestServers.waitFor("the packages", () -> row(list, "Frogs") != null && row(list, "Bees") != null);
        return center;
    }

    /** The list's row that shows the text, bound as the list binds it. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, String name) {
        // Binds each position into a fresh holder instead of reading laid-out children, so rows
        // that are off screen are found too; returns the first match, or null, which the tests use
        // to check that a package is gone.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (Screens.find(holder.itemView, name) != null) {
                return holder.itemView;
            }
        }
        return null;
    }

    /** Downloads the package from the store's list; the store then closes, and the panel offers the package. */
    private void download(String name) throws Exception {
        ActivityController<CenterActivity> center = center();
        RecyclerView list = (RecyclerView) center.get().findViewById(R.id.cntre_recyclerview);
        row(list, name).findViewById(R.id.cntre_expression_btn).performClick();
        // The row's button text changes to the added string once the download has finished.
        TestServers.waitFor(name + " added", () -> center.get().getString(R.string.added).contentEquals(
                ((TextView) row(list, name).findViewById(R.id.cntre_expression_btn)).getText()));
        // Closing the store returns to the chat, where the panel then shows a tab named after the
        // package.
        center.pause().stop().destroy();
        TestServers.waitFor("the panel's tab " + name, () -> Screens.find(screen.findViewById(R.id.sticker_tabs_ll), name) != null);
    }

    /** Taps the panel's sticker at that place in the package of that tab. */
    private void tapSticker(String tab, int position) throws Exception {
        Screens.find(screen.findViewById(R.id.sticker_tabs_ll), tab).performClick();
        GridView grid = (GridView) screen.findViewById(R.id.sticker_gv);
        // Builds the item view through the adapter and passes the position as both position and
        // id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void n1ThePanelsStoreListsThePackages() throws Exception {
        RecyclerView list = (RecyclerView) center().get().findViewById(R.id.cntre_recyclerview);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.download),
                ((TextView) row(list, "Frogs").findViewById(R.id.cntre_expression_btn)).getText().toString());
    }

    @Test
    public void n2APackageOfTheStoreShowsItsStickers() throws Exception {
        CenterActivity center = center().get();
        row((RecyclerView) center.findViewById(R.id.cntre_recyclerview), "Frogs").performClick();
        DetailsActivity details = open(center, DetailsActivity.class).get();
        RecyclerView stickers = (RecyclerView) details.findViewById(R.id.details_recyclerview);
        // Frogs has two stickers, so the list settles at a count of 2.
        TestServers.waitFor("the package's stickers", () -> stickers.getAdapter().getItemCount() == 2);
        assertEquals("Frogs", ((TextView) details.findViewById(R.id.details_title)).getText().toString());
    }

    @Test
    public void n3ADownloadedPackagesStickerReachesThePeer() throws Exception {
        download("Frogs");
        // Position 1 is the second Frogs sticker, frog-2, which the next lines look for in the
        // message and as 2.gif on disk.
        tapSticker("Frogs", 1);

        // The first message the peer received from this chat.
        JSONObject sent = cube.othersPull().getJSONObject(0);
        assertTrue(sent.toString(), sent.toString().contains("frog-2"));
        assertTrue("the sticker's file was unpacked", new File(RuntimeEnvironment.getApplication().getFilesDir(), "sticker/" + me.cube + "/Frogs/2.gif").isFile());
    }

    @Test
    public void n4AStickerCollectedFromAPictureIsOfferedInThePanelAndDeleted() throws Exception {
        // The first entry of the collected tab opens the collected-sticker screen.
        tapSticker("收藏", 0);
        ActivityController<CollectActivity> controller = open(screen, CollectActivity.class);
        CollectActivity collect = controller.get();
        RecyclerView grid = (RecyclerView) collect.findViewById(R.id.collect_rv);
        // Before anything is collected the only entry is the one that adds a picture.
        TestServers.waitFor("the add entry", () -> grid.getAdapter().getItemCount() == 1);
        row(grid, 0).performClick();
        // the picker asks the system's picker, which gives the picture
        PhotoPickerActivity picker = open(collect, PhotoPickerActivity.class).get();
        File picture = new File(collect.getCacheDir(), "wave.gif");
        // A small file whose bytes begin with the GIF89a header, used as the chosen picture.
        Files.write(picture.toPath(), "GIF89a-wave".getBytes(StandardCharsets.UTF_8));
        // The result of the system picker, the file's Uri, goes to the photo picker, whose own
        // result is then passed back to the collect screen.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        shadowOf(collect).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        File kept = new File(collect.getFilesDir(), "sticker/" + me.cube + "/collect/wave.gif");
        // Two entries: the add entry plus the new sticker, whose copy must also exist under the
        // collect folder.
        TestServers.waitFor("the sticker added", () -> grid.getAdapter().getItemCount() == 2 && kept.isFile());
        controller.pause().stop().destroy();
        // Choosing the tab again makes the panel show its collected stickers once the collect
        // screen is closed.
        Screens.find(screen.findViewById(R.id.sticker_tabs_ll), "收藏").performClick();
        GridView panel = (GridView) screen.findViewById(R.id.sticker_gv);
        TestServers.waitFor("the sticker in the panel", () -> place(panel, "collect/wave.gif") >= 0);

        // The settings icon in the collected tab opens the collect screen a second time.
        tapSticker("收藏", place(panel, "ic_emoji_collect_setting.png"));
        CollectActivity again = open(screen, CollectActivity.class).get();
        RecyclerView list = (RecyclerView) again.findViewById(R.id.collect_rv);
        TestServers.waitFor("the collected sticker", () -> list.getAdapter().getItemCount() == 2);
        // Switches to edit mode, selects the first entry, deletes it and confirms in the dialog;
        // the count goes back to 1 and the copied file is removed.
        again.findViewById(R.id.collect_setting).performClick();
        row(list, 0).findViewById(R.id.item_collect_iv).performClick();
        again.findViewById(R.id.collect_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_tv).performClick();
        TestServers.waitFor("the sticker deleted", () -> list.getAdapter().getItemCount() == 1 && !kept.exists());
    }

    /**
     * Measures each RecyclerView at exactly 480 by 1600 and lays it out so it creates rows, then
     * goes down through every child, reaching lists nested in other views; returns the view it was
     * given.
     */
    private static View layOut(View view) {
        if (view instanceof RecyclerView) {
            view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 480, 1600);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            layOut(((ViewGroup) view).getChildAt(i));
        }
        return view;
    }

    /** The place in the panel's grid of the sticker whose file's path ends so, or -1. */
    private static int place(GridView panel, String path) {
        for (int i = 0; i < panel.getAdapter().getCount(); i++) {
            // Compares against the string form of each grid item; the first match wins.
            if (String.valueOf(panel.getAdapter().getItem(i)).endsWith(path)) {
                return i;
            }
        }
        return -1;
    }

    /** The grid's entry at that place, bound as the grid binds it. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void n4APackageDeletedInTheSettingsLeavesTheStoreAndThePanel() throws Exception {
        // Two packages are downloaded so the test can show that deleting one leaves the other.
        download("Frogs");
        download("Ants");
        ActivityController<CenterActivity> center = center();
        center.get().findViewById(R.id.cntre_setting).performClick();
        ActivityController<SettingActivity> setting = open(center.get(), SettingActivity.class);
        RecyclerView packages = (RecyclerView) setting.get().findViewById(R.id.setting_recyclerview);
        row(packages, "Ants").findViewById(R.id.setting_del).performClick();
        TestServers.waitFor("Ants deleted", () -> row(packages, "Ants") == null);
        // Deleting in the settings also removes the package's unpacked folder.
        assertFalse("its files are deleted", new File(RuntimeEnvironment.getApplication().getFilesDir(), "sticker/" + me.cube + "/Ants").exists());
        setting.pause().stop().destroy();

        RecyclerView list = (RecyclerView) center.get().findViewById(R.id.cntre_recyclerview);
        // Back in the store, Ants can be downloaded again while Frogs stays marked as added.
        TestServers.waitFor("Ants to download again", () -> center.get().getString(R.string.download).contentEquals(
                ((TextView) row(list, "Ants").findViewById(R.id.cntre_expression_btn)).getText()));
        assertEquals(center.get().getString(R.string.added), ((TextView) row(list, "Frogs").findViewById(R.id.cntre_expression_btn)).getText().toString());
        center.pause().stop().destroy();
        // Once the store is closed, the panel drops the Ants tab and keeps the Frogs tab.
        TestServers.waitFor("Ants gone from the panel", () -> Screens.find(screen.findViewById(R.id.sticker_tabs_ll), "Ants") == null);
        assertTrue(Screens.find(screen.findViewById(R.id.sticker_tabs_ll), "Frogs") != null);
    }

    @Test
    public void theStickerPanelAndTheFunctionsShareThePlaceAndBackClosesThem() throws Exception {
        // The panel is open from setup; the functions area and the panel replace each other in the
        // same place.
        View stickers = screen.findViewById(R.id.sticker_ll);
        assertEquals(View.VISIBLE, stickers.getVisibility());
        screen.findViewById(R.id.more_iv).performClick();
        assertEquals(View.GONE, stickers.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.function_ll).getVisibility());
        screen.findViewById(R.id.sticker_iv).performClick();
        assertEquals(View.VISIBLE, stickers.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.function_ll).getVisibility());
        // Back first hides the open panel and does not finish the chat.
        screen.onBackPressed();
        assertEquals(View.GONE, stickers.getVisibility());
        assertFalse(screen.isFinishing());
    }
}
