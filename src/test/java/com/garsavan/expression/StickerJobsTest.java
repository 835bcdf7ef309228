package com.garsavan.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.data.db.CubeDatabaseFactory;
import com.garsavan.cubeware.data.model.CubeEmojiStructure;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.CubeUser;
import com.garsavan.cubeware.data.model.enmu.CubeMessageType;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.data.repository.CubeMessageRepository;
import com.garsavan.cubeware.ui.chat.activity.p2p.P2PChatActivity;
import com.garsavan.cubeware.utils.SpUtil;
import com.garsavan.expression.net.ApiManager;
import com.garsavan.expression.ui.center.CenterActivity;
import com.garsavan.expression.ui.collect.CollectActivity;
import com.garsavan.expression.ui.detail.DetailsActivity;
import com.garsavan.expression.ui.setting.SettingActivity;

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
import java.util.ArrayList;
import java.util.List;

import standin.Screens;
import standin.TestServers;
import standin.cube.ChatSession;

/**
 * The sticker store from the chat's sticker panel (the one-to-one chat with bob, logged in on the
 * stand-in Cube server, the collected-stickers package made as at login): N1 the packages, N2 a
 * package's details, N3 a download that the panel then offers and whose sticker goes to the chat,
 * N4 the collected stickers and deleting a package in the settings. (N5, a sticker the peer sends,
 * is MessageCardsTest's.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerJobsTest {

    private ChatSession chat;
    private ActivityController<P2PChatActivity> controller;
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private P2PChatActivity screen;

    @Before
    public void openTheChatsStickerPanel() throws Exception {
        chat = new ChatSession();
        RuntimeEnvironment.getApplication().getSharedPreferences(ApiManager.PREFS, Context.MODE_PRIVATE).edit()
                .putString(ApiManager.PREF_BASE_URL, TestServers.rest().getBaseUrl()).commit();
        TestServers.addStickerPackage(4001, "Frogs", "frog-1", "frog-2");
        TestServers.addStickerPackage(4002, "Bees", "bee-1");
        TestServers.addStickerPackage(4003, "Ants", "ant-1");
        SpUtil.setToken("token-1");
        CubeDatabaseFactory.getCubeEmojiDao().deleteAll(CubeEmojiStructure.class).toBlocking().single();
        CubeUI.getInstance().loginCube(new CubeUser("alice", "", "Alice", ""), "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), P2PChatActivity.class)
                .putExtra("chat_id", "bob").putExtra("chat_name", "Bob")
                .putExtra("chat_customization", CubeUI.getInstance().getP2PChatCustomization());
        controller = Robolectric.buildActivity(P2PChatActivity.class, intent).setup();
        screen = controller.get();
        screen.findViewById(R.id.sticker_iv).performClick();
        TestServers.waitFor("the collected stickers' tab", () -> Screens.find(screen.findViewById(R.id.sticker_tabs_ll), "收藏") != null);
    }

    @After
    public void closeTheChat() throws Exception {
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).get().isDestroyed()) {
                opened.get(i).pause().stop().destroy();
            }
        }
        controller.pause().stop().destroy();
        chat.close();
    }

    /** Opens the screen the activity started, as the system would: with its own copy of the intent. */
    private <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) throws Exception {
        Parcel parcel = Parcel.obtain();
        Screens.awaitStarted(from, screen).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ActivityController<T> opening = Robolectric.buildActivity(screen, Intent.CREATOR.createFromParcel(parcel)).setup();
        parcel.recycle();
        opened.add(opening);
        return opening;
    }

    /** The store, from the panel's "+" button. */
    private ActivityController<CenterActivity> center() throws Exception {
        screen.findViewById(R.id.sticker_store_tv).performClick();
        ActivityController<CenterActivity> center = open(screen, CenterActivity.class);
        RecyclerView list = (RecyclerView) center.get().findViewById(R.id.cntre_recyclerview);
        TestServers.waitFor("the packages", () -> row(list, "Frogs") != null && row(list, "Bees") != null);
        return center;
    }

    /** The list's row that shows the text, bound as the list binds it. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, String name) {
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
        TestServers.waitFor(name + " added", () -> center.get().getString(R.string.added).contentEquals(
                ((TextView) row(list, name).findViewById(R.id.cntre_expression_btn)).getText()));
        center.pause().stop().destroy();
        TestServers.waitFor("the panel's tab " + name, () -> Screens.find(screen.findViewById(R.id.sticker_tabs_ll), name) != null);
    }

    /** Taps the panel's sticker at that place in the package of that tab. */
    private void tapSticker(String tab, int position) throws Exception {
        Screens.find(screen.findViewById(R.id.sticker_tabs_ll), tab).performClick();
        GridView grid = (GridView) screen.findViewById(R.id.sticker_gv);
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
        TestServers.waitFor("the package's stickers", () -> stickers.getAdapter().getItemCount() == 2);
        assertEquals("Frogs", ((TextView) details.findViewById(R.id.details_title)).getText().toString());
    }

    @Test
    public void n3ADownloadedPackagesStickerGoesToTheChat() throws Exception {
        download("Frogs");
        tapSticker("Frogs", 1);

        TestServers.waitFor("the sticker sent", () -> !stored().isEmpty());
        CubeMessage sent = stored().get(0);
        assertEquals(CubeMessageType.Emoji.getType(), sent.getMessageType());
        assertEquals("[cube_emoji:frog-2]", sent.getEmojiContent());
        chat.bobReceives(ChatSession.MESSAGING, "notify");
        assertTrue("the sticker's file was unpacked", new File(RuntimeEnvironment.getApplication().getFilesDir(), "sticker/alice/Frogs/2.gif").isFile());
    }

    @Test
    public void n4TheCollectedStickersSettingIconOpensTheirScreen() throws Exception {
        tapSticker("收藏", 0);
        assertEquals("alice", open(screen, CollectActivity.class).get().getIntent().getStringExtra("cubeId"));
    }

    @Test
    public void n4APackageDeletedInTheSettingsLeavesTheStoreAndThePanel() throws Exception {
        download("Frogs");
        download("Ants");
        ActivityController<CenterActivity> center = center();
        center.get().findViewById(R.id.cntre_setting).performClick();
        ActivityController<SettingActivity> setting = open(center.get(), SettingActivity.class);
        RecyclerView packages = (RecyclerView) setting.get().findViewById(R.id.setting_recyclerview);
        row(packages, "Ants").findViewById(R.id.setting_del).performClick();
        TestServers.waitFor("Ants deleted", () -> row(packages, "Ants") == null);
        assertFalse("its files are deleted", new File(RuntimeEnvironment.getApplication().getFilesDir(), "sticker/alice/Ants").exists());
        setting.pause().stop().destroy();

        RecyclerView list = (RecyclerView) center.get().findViewById(R.id.cntre_recyclerview);
        TestServers.waitFor("Ants to download again", () -> center.get().getString(R.string.download).contentEquals(
                ((TextView) row(list, "Ants").findViewById(R.id.cntre_expression_btn)).getText()));
        assertEquals(center.get().getString(R.string.added), ((TextView) row(list, "Frogs").findViewById(R.id.cntre_expression_btn)).getText().toString());
        center.pause().stop().destroy();
        TestServers.waitFor("Ants gone from the panel", () -> Screens.find(screen.findViewById(R.id.sticker_tabs_ll), "Ants") == null);
        assertTrue(Screens.find(screen.findViewById(R.id.sticker_tabs_ll), "Frogs") != null);
    }

    @Test
    public void theStickerPanelAndTheFunctionsShareThePlaceAndBackClosesThem() throws Exception {
        View stickers = screen.findViewById(R.id.sticker_ll);
        assertEquals(View.VISIBLE, stickers.getVisibility());
        screen.findViewById(R.id.more_iv).performClick();
        assertEquals(View.GONE, stickers.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.function_ll).getVisibility());
        screen.findViewById(R.id.sticker_iv).performClick();
        assertEquals(View.VISIBLE, stickers.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.function_ll).getVisibility());
        screen.onBackPressed();
        assertEquals(View.GONE, stickers.getVisibility());
        assertFalse(screen.isFinishing());
    }

    private List<CubeMessage> stored() {
        return CubeMessageRepository.getInstance().queryMessage("bob", CubeSessionType.P2P.getType(), false).toBlocking().single();
    }
}
