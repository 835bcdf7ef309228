package com.garsavan.cubeware.ui.recent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeRecentSessionViewModel;
import com.garsavan.cubeware.ui.recent.fragment.RecentSessionFragment;
import com.garsavan.cubeware.ui.recent.listener.UnreadMessageCountListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import standin.cube.ChatSession;

/**
 * C1: the recent-session list (the cubeware fragment the app's recent tab extends) and the unread
 * count the tab's badge listens to, logged in on the stand-in Cube server: a message the peer
 * sends shows the peer's conversation under the name the data provider gives, with its last message, and counts as unread; tapping the row hands the
 * conversation to the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecentSessionScreenTest {

    /** The app's side of the list: no toolbar of its own, a tap is recorded. */
    public static class Recent extends RecentSessionFragment {
        CubeRecentSessionViewModel tapped;

        @Override protected View getCustomToolbar() { return null; }
        @Override protected boolean isAddCustomToolbar() { return false; }
        @Override public void gotoOtherPlatLoginPage() { }
        @Override public void _onItemClick(View view, int position, CubeRecentSessionViewModel model) { tapped = model; }
    }

    private ChatSession chat;
    private ActivityController<FragmentActivity> controller;
    private final int[] unread = {-1};
    private final UnreadMessageCountListener badge = new UnreadMessageCountListener() {
        @Override
        public void setUnreadMessageCount(int unreadCount, boolean showNotification) {
            unread[0] = unreadCount;
        }
    };

    @Before
    public void setUp() throws Exception {
        this.chat = new ChatSession();
        CubeUI.getInstance().addUnreadMessageCountListener(this.badge);
        this.controller = Robolectric.buildActivity(FragmentActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        CubeUI.getInstance().removeUnreadMessageCountListener(this.badge);
        this.controller.pause().stop().destroy();
        this.chat.close();
    }

    @Test
    public void messageFromThePeerShowsItsConversationAsUnread() throws Exception {
        final Recent recent = new Recent();
        this.controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, recent).commitNow();
        final RecyclerView list = (RecyclerView) recent.getView().findViewById(R.id.message_rv);

        this.chat.bobPushes("text", new JSONObject().put("content", "lunch at noon?"));
        assertTrue("no row for bob, unread " + unread[0], ChatSession.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                CubeRecentSessionViewModel row = recent.mAdapter.findItemData("bob");
                return row != null && "Bob".equals(row.getDisplayName()) && unread[0] == 1;
            }
        }));

        // The header comes first, bob's row next.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getLayoutManager().findViewByPosition(1);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.recent_name_tv)).getText().toString());
        assertEquals("lunch at noon?", ((TextView) row.findViewById(R.id.recent_content_tv)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.recent_time_tv)).getText().length() > 0);

        row.performClick();
        assertEquals("bob", recent.tapped.getSessionId());
    }
}
