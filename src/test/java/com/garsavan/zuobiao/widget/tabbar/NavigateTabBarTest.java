/*
 * Builds a NavigateTabBar with five tabs whose tabIndex values, in child order, are 0, 1, -1, 2
 * and 3. It checks that select, tap reports and unread badges follow tabIndex rather than child
 * position. setUp records each reported tabIndex, so tests can check the order of the reports.
 */
package com.garsavan.zuobiao.widget.tabbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.garsavan.zuobiao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The main host's tab bar: five tabs on screen, the middle one (index -1) opens the "+" menu, the
 * others carry the entry positions 0 to 3.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NavigateTabBarTest {
    private NavigateTabBar mTabBar;
    private final List<Integer> mTapped = new ArrayList<>();

    @Before
    public void setUp() {
        mTabBar = new NavigateTabBar(RuntimeEnvironment.getApplication());
        // Any two drawables will do, because the tests check selection state, not images.
        int icon = R.drawable.login_close;
        int selected = R.drawable.login_open;
        mTabBar.addTab(new NavigateTabBar.TabParam(icon, selected, "消息", 0));
        mTabBar.addTab(new NavigateTabBar.TabParam(icon, selected, "邮件", 1));
        mTabBar.addTab(new NavigateTabBar.TabParam(icon, selected, "", -1));
        mTabBar.addTab(new NavigateTabBar.TabParam(icon, selected, "日历", 2));
        mTabBar.addTab(new NavigateTabBar.TabParam(icon, selected, "联系人", 3));
        mTabBar.setTabSelectListener(new NavigateTabBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(NavigateTabBar.ViewHolder holder) {
                mTapped.add(holder.tabIndex);
            }
        });
    }

    @Test
    public void selectMarksTheTabWithThatEntryPositionNotTheChildAtIt() {
        // The first tab is selected once the tabs are added, before select is called.
        assertTrue(mTabBar.getChildAt(0).isSelected());

        // select takes a tabIndex: 3 lands on child 4, not on child 3, which carries tabIndex 2.
        mTabBar.select(3);
        assertTrue(mTabBar.getChildAt(4).isSelected());
        assertFalse(mTabBar.getChildAt(0).isSelected());
        assertFalse(mTabBar.getChildAt(3).isSelected());
    }

    @Test
    public void aTapReportsTheTabIndexAndLeavesTheSelectionToTheHost() {
        // Child 2 is the middle tab with tabIndex -1; child 3 carries tabIndex 2.
        mTabBar.getChildAt(2).performClick();
        mTabBar.getChildAt(3).performClick();
        assertEquals(-1, (int) mTapped.get(0));
        assertEquals(2, (int) mTapped.get(1));
        // Taps only report to the listener; the selection stays on child 0 until the host calls
        // select.
        assertTrue(mTabBar.getChildAt(0).isSelected());
    }

    @Test
    public void unreadCountsShowOnTheEntrysTabAndCapAt99() {
        // 120 is above the cap, so the badge reads 99+; tabIndex 1 sits at child 1, ahead of the
        // middle tab.
        mTabBar.setRedNum(1, 120);
        // The badge is the third child of the tab's layout.
        android.widget.TextView num = (android.widget.TextView) ((android.view.ViewGroup) mTabBar.getChildAt(1)).getChildAt(2);
        assertEquals(View.VISIBLE, num.getVisibility());
        assertEquals("99+", num.getText().toString());

        // Cancelling hides the badge with GONE, not INVISIBLE.
        mTabBar.cancelRedNumt(1);
        assertEquals(View.GONE, num.getVisibility());
    }
}
