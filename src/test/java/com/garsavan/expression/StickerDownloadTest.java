package com.garsavan.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garsavan.cubeware.data.db.CubeDatabaseFactory;
import com.garsavan.cubeware.data.db.CubeDatabaseHelper;
import com.garsavan.cubeware.data.model.CubeEmojiStructure;
import com.garsavan.cubeware.data.model.CubeUser;
import com.garsavan.cubeware.data.provider.CubeExpressionDataProvider;
import com.garsavan.cubeware.utils.SpUtil;
import com.garsavan.expression.data.model.ExpressionListData;
import com.garsavan.expression.data.model.SettingIntentData;
import com.garsavan.expression.net.ApiManager;
import com.garsavan.expression.ui.center.CenterActivity;
import com.garsavan.expression.ui.setting.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import standin.TestServers;

/**
 * Jobs N3 and N4: a package downloaded from the sticker center lands in the user's sticker store
 * (through the chat module's data provider, as CubeUI joins it), and the settings screen deletes
 * it again.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerDownloadTest {

    private static final long BIRDS = 2001;

    @Before
    public void userWithStickerStore() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(ApiManager.PREFS, Context.MODE_PRIVATE).edit()
                .putString(ApiManager.PREF_BASE_URL, TestServers.rest().getBaseUrl()).commit();
        Realm.init(context);
        SpUtil.init(context);
        SpUtil.setCubeUser(new CubeUser("me", null, "Me", null));
        CubeDatabaseHelper.getInstance().reset();
        ExpressionUI.getInstance().init(context, new CubeExpressionDataProvider());
        TestServers.addStickerPackage(BIRDS, "Birds", "bird-1", "bird-2");
    }

    private static CubeEmojiStructure stored(long packageId) {
        return CubeDatabaseFactory.getCubeEmojiDao().queryById(String.valueOf(packageId)).toBlocking().single();
    }

    @Test
    public void downloadFromTheCenterStoresThePackageWithItsStickers() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CenterActivity.class);
        android.os.Bundle data = new android.os.Bundle();
        data.putString("token", "token-1");
        data.putString("cubeId", "me");
        data.putStringArrayList("group", new ArrayList<String>());
        intent.putExtra("data", data);
        CenterActivity activity = Robolectric.buildActivity(CenterActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.cntre_recyclerview);
        TestServers.waitFor("the package list", () -> list.getAdapter().getItemCount() > 0);

        int position = positionOf(list, "Birds");
        RecyclerView.ViewHolder holder = bind(list, position);
        holder.itemView.findViewById(R.id.cntre_expression_btn).performClick();

        TestServers.waitFor("the package in the sticker store", () -> stored(BIRDS) != null);
        CubeEmojiStructure birds = stored(BIRDS);
        assertEquals("Birds", birds.realmGet$name());
        assertEquals(2, birds.realmGet$emojis().size());
        File sticker = new File(birds.realmGet$emojis().get(0).realmGet$path() + ".gif");
        assertTrue("the sticker's file was unpacked where the store points: " + sticker, sticker.isFile());
    }

    @Test
    public void settingsDeleteADownloadedPackage() throws Exception {
        File unpacked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sticker/me/Birds");
        TestServers.unpackStickerPackage(BIRDS, unpacked);
        assertTrue(ExpressionUI.getInstance().getCubeDataProvider().insertToLocal(unpacked.getPath())
                .toBlocking().single());
        assertNotNull(stored(BIRDS));

        ExpressionListData listData = new ExpressionListData();
        ExpressionListData.ExpressionData birds = listData.new ExpressionData();
        birds.packageId = BIRDS;
        birds.name = "Birds";
        birds.download = true;
        List<ExpressionListData.ExpressionData> packages = new ArrayList<>();
        packages.add(birds);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
                .putExtra("data", new SettingIntentData(packages, "token-1", "me"));
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.setting_recyclerview);

        bind(list, 0).itemView.findViewById(R.id.setting_del).performClick();

        TestServers.waitFor("the package gone from the list", () -> list.getAdapter().getItemCount() == 0);
        assertEquals(null, stored(BIRDS));
        assertFalse("the unpacked files are deleted", unpacked.exists());
    }

    private static int positionOf(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = bind(list, i).itemView;
            CharSequence text = ((android.widget.TextView) row.findViewById(R.id.cntre_expression_name)).getText();
            if (name.contentEquals(text)) {
                return i;
            }
        }
        throw new AssertionError("no package " + name);
    }

    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder bind(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }
}
