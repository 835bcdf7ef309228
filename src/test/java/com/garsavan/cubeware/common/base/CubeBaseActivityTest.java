/*
 * Builds a test activity on top of CubeBaseActivity under Robolectric and checks the base class's
 * behaviour through it. The subclass records each set-up hook as it is called and configures a
 * toolbar with title, back and right items. The test then checks the hook order, the texts and
 * clicks the toolbar shows, the right item's enabled state, and how ActivityManager tracks the
 * current activity from creation to destruction.
 */
package com.garsavan.cubeware.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.TextView;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.ActivityManager;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Every screen's base: the set-up order, the toolbar and its clicks, the activity stack. */
@RunWith(RobolectricTestRunner.class)
public class CubeBaseActivityTest {

    /**
     * Each overridden hook appends a tag to calls, so the test can read back the order in which
     * the base class invoked them.
     */
    public static class Screen extends CubeBaseActivity {
        final List<String> calls = new ArrayList<>();
        View clicked;

        @Override
        protected void initToolBar() {
            calls.add("toolbar");
            ToolBarOptions options = new ToolBarOptions();
            options.setTitle("Title");
            options.setBackVisible(true);
            options.setBackText("Back");
            options.setRightVisible(true);
            options.setRightText("Done");
            options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
                @Override
                public void onTitleItemClick(View view) {
                    // Records whichever view the toolbar hands to the title listener, so the test
                    // can check which item was clicked.
                    clicked = view;
                }
            });
            setToolBar(options);
        }

        @Override
        protected void initView() {
            calls.add("view");
        }

        @Override
        protected void initListener() {
            calls.add("listener");
        }

        @Override
        protected void OnEventMainThread() {
            calls.add("events");
        }
    }

    @Test
    public void screenSetsUpInOrderAndTitleClicksReachTheScreen() {
        // setup() drives the activity through creation, start and resume, which is when the base
        // class runs the hooks.
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        // The test expects the toolbar first, then views, listeners and event registration last.
        assertEquals("[toolbar, view, listener, events]", screen.calls.toString());
        // Once set up, the activity is the one ActivityManager reports as current.
        assertSame(screen, ActivityManager.getInstance().currentActivity());

        TextView title = (TextView) screen.findViewById(R.id.title);
        assertEquals("Title", title.getText().toString());
        assertEquals("Back", screen.getToolBar().getBackText());
        View back = screen.findViewById(R.id.back);
        assertNotNull(back);
        // Clicking back is delivered to the title listener set in initToolBar, with the back view
        // itself as its argument.
        back.performClick();
        assertSame(back, screen.clicked);

        // Disabling the right item through the toolbar object shows up on the view with the right
        // id.
        screen.getToolBar().setRightEnabled(false);
        assertEquals(false, screen.findViewById(R.id.right).isEnabled());

        // After pause, stop and destroy, ActivityManager no longer reports any current activity.
        controller.pause().stop().destroy();
        assertEquals(null, ActivityManager.getInstance().currentActivity());
    }
}
