package com.garsavan.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garsavan.expression.net.ApiManager;
import com.garsavan.expression.ui.center.CenterActivity;
import com.garsavan.expression.ui.detail.DetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.TestServers;

/** Jobs N1 and N2: the sticker store's package list and a package's details, from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StickerStoreTest {

    @Before
    public void pointAtStandIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(ApiManager.PREFS, Context.MODE_PRIVATE).edit()
                .putString(ApiManager.PREF_BASE_URL, TestServers.rest().getBaseUrl()).commit();
        ExpressionUI.getInstance().init(context, null);
        TestServers.addStickerPackage(1001, "Cats", "cat-1", "cat-2");
        TestServers.addStickerPackage(1002, "Dogs", "dog-1");
    }

    @Test
    public void centerListsThePackagesAndMarksTheDownloadedOnes() throws Exception {
        ArrayList<String> downloaded = new ArrayList<>();
        downloaded.add("Dogs");
        Context context = RuntimeEnvironment.getApplication();
        CenterActivity.start(context, "token-1", "cube-1", downloaded);
        Intent started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final CenterActivity activity = Robolectric.buildActivity(CenterActivity.class, started).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.cntre_recyclerview);

        TestServers.waitFor("the package list", () -> list.getAdapter().getItemCount() >= 2);
        TextView setting = (TextView) activity.findViewById(R.id.cntre_setting);
        assertTrue("a downloaded package enables the settings", setting.isEnabled());
        RecyclerView.ViewHolder dogs = null;
        for (int i = 0; i < list.getAdapter().getItemCount() && dogs == null; i++) {
            RecyclerView.ViewHolder row = bind(list, i);
            if ("Dogs".contentEquals(((TextView) row.itemView.findViewById(R.id.cntre_expression_name)).getText())) {
                dogs = row;
            }
        }
        assertEquals("Dogs", ((TextView) dogs.itemView.findViewById(R.id.cntre_expression_name)).getText().toString());
        assertEquals(activity.getString(R.string.added),
                ((TextView) dogs.itemView.findViewById(R.id.cntre_expression_btn)).getText().toString());
    }

    @Test
    public void detailsShowThePackageNameAndItsStickers() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("token", "token-1").putExtra("packageId", "1001").putExtra("cubeId", "cube-1");
        final DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.details_recyclerview);

        TestServers.waitFor("the package's stickers", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("Cats", ((TextView) activity.findViewById(R.id.details_title)).getText().toString());
        assertEquals(activity.getString(R.string.download),
                ((TextView) activity.findViewById(R.id.details_download)).getText().toString());
    }

    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder bind(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }
}
