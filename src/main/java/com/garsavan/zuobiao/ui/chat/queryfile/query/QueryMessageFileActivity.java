/*
 * Shows three fragments for one chat in a tabbed pager and adds a toolbar toggle for multi-select
 * mode. The chat id and type come from the Intent bundle built by start. They are read in initView
 * before the fragments are created, because each fragment receives them. A page listener keeps
 * mPosition current, and the toggle and Success use it to push the selection state to the visible
 * page's fragment. While multi-select is on, tab clicks, swiping and the search row are disabled,
 * so selection stays on one page. The search row opens SearchFileActivity for the same chat.
 */
package com.garsavan.zuobiao.ui.chat.queryfile.query;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.ui.chat.queryfile.adapter.QueryMessageFilePagerAdapter;
import com.garsavan.zuobiao.ui.chat.queryfile.file.QueryFileFragment;
import com.garsavan.zuobiao.ui.chat.queryfile.other.QueryOtherFragment;
import com.garsavan.zuobiao.ui.chat.queryfile.pv.QueryPVFragment;
import com.garsavan.zuobiao.ui.chat.queryfile.search.SearchFileActivity;
import com.garsavan.zuobiao.widget.CustomViewPager;

import java.util.ArrayList;

public class QueryMessageFileActivity extends BaseActivity implements View.OnClickListener, ICubeToolbar.OnTitleItemClickListener {

    /**
     * Filled by getArguments from the launch bundle and passed unchanged to every fragment and to
     * the search screen.
     */
    private String mChatId;
    private int mChatType;
    /**
     * The order here is the pager and tab order, and setFragments casts by it: 0 is
     * QueryPVFragment, 1 is QueryFileFragment, 2 is QueryOtherFragment.
     */
    private ArrayList<Fragment> fragments;
    private TabLayout mTabs;
    private CustomViewPager mPager;
    /**
     * Index of the selected page, updated by the page listener. It starts at 0, which is the first
     * page the pager shows.
     */
    public int mPosition;
    private LinearLayout mSearch_ll;
    /**
     * Flipped by the right toolbar item and forced back to false by Success. setFragments reads it
     * to tell the fragment which mode to enter.
     */
    private boolean mIsMultiSelect = false;

    /**
     * The chat type is stored under "apiKey", the same key getArguments reads back, so the two
     * must change together.
     */
    public static void start(Context context, String chatId, int type) {
        Intent starter = new Intent(context, QueryMessageFileActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("chat_id", chatId);
        bundle.putInt("apiKey", type);
        starter.putExtra("data", bundle);
        context.startActivity(starter);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_message_file_query;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions toolBarOptions = new ToolBarOptions();
        toolBarOptions.setTitle(getResources().getString(R.string.file_chat));
        toolBarOptions.setBackVisible(true);
        toolBarOptions.setBackIcon(R.drawable.selector_title_back);
        toolBarOptions.setBackText(getResources().getString(R.string.back));
        toolBarOptions.setBackTextColor(R.color.selector_back_text);
        toolBarOptions.setRightText(getResources().getString(R.string.select));
        toolBarOptions.setRightVisible(true);
        toolBarOptions.setRightTextColor(R.color.selector_back_text);
        toolBarOptions.setOnTitleClickListener(this);
        super.setToolBar(toolBarOptions);
    }

    /**
     * The back item behaves like the system back. The right item toggles multi-select for the
     * current page and swaps its label between select and cancel.
     */
    @Override
    public void onTitleItemClick(View titleView) {
        if (titleView.getId() == R.id.back) {
            onBackPressed();
        }
        if (titleView.getId() == R.id.right) {
            // The flag must flip before setFragments, which passes the field to the fragment. Here
            // isAll is true both when entering and when leaving the mode.
            mIsMultiSelect = !mIsMultiSelect;
            setFragments(mPosition, true);
            getToolBar().setRightText(mIsMultiSelect ? getResources().getString(R.string.cancel) : getResources().getString(R.string.select));
            if (!mIsMultiSelect) {
                mSearch_ll.setEnabled(true);
                setTabLyoutClickable(mTabs, true);
                mPager.setPagingEnabled(true);
            } else {
                setTabLyoutClickable(mTabs, false);
                mPager.setPagingEnabled(false);
                mSearch_ll.setEnabled(false);
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Must run before addFragments, which hands mChatId and mChatType to each fragment.
        getArguments();

        mTabs = (TabLayout) findViewById(R.id.query_file_tab_layout);
        mPager = (CustomViewPager) findViewById(R.id.fragment_view_pager);
        mSearch_ll = (LinearLayout) findViewById(R.id.search_ll);
        // Only onPageSelected matters: it records which fragment setFragments should address.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        addFragments();
    }

    /**
     * Builds a fresh fragment list and adapter while keeping the pager's current item, so a
     * rebuild does not jump back to page 0.
     */
    private void addFragments() {
        int index = mPager.getCurrentItem();
        fragments = new ArrayList<>();

        // Only the first fragment takes the multi-select flag when it is created; the other two
        // get their mode later through setSelect.
        QueryPVFragment queryPVFragment = QueryPVFragment.newInstance(mChatId, mChatType, mIsMultiSelect);
        QueryFileFragment queryFileFragment = QueryFileFragment.newInstance(mChatId, mChatType);
        QueryOtherFragment queryOtherFragment = QueryOtherFragment.newInstance(mChatId, mChatType);

        fragments.add(queryPVFragment);
        fragments.add(queryFileFragment);
        fragments.add(queryOtherFragment);

        QueryMessageFilePagerAdapter fragmentPagerAdapter = new QueryMessageFilePagerAdapter(fragments, getSupportFragmentManager(), this);
        mPager.setAdapter(fragmentPagerAdapter);
        // The tabs are created from the adapter's pages, so there is one tab per entry in
        // fragments.
        mTabs.setupWithViewPager(mPager);

        mPager.setCurrentItem(index);
        // With a limit of 3 and three pages, no page is torn down when it scrolls off screen.
        mPager.setOffscreenPageLimit(3);
    }

    @Override
    protected BasePresenter createPresenter() {
        // This screen has no presenter; all of its work is view wiring.
        return null;
    }

    @Override
    protected void initListener() {
        super.initListener();
        mSearch_ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.search_ll) {
            SearchFileActivity.start(this, mChatId, mChatType);
        }
    }

    /**
     * Expects the "data" bundle that start puts on the Intent.
     */
    private void getArguments() {
        Bundle bundle = getIntent().getBundleExtra("data");
        mChatId = bundle.getString("chat_id");
        mChatType = bundle.getInt("apiKey");
    }

    /**
     * Assumes the TabLayout's first child is a LinearLayout strip holding one view per tab, and
     * sets each tab view's clickability. Null children are skipped.
     */
    private void setTabLyoutClickable(TabLayout tabLayout, boolean click) {
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            if (tabView != null) {
                tabView.setClickable(click);
            }
        }
    }

    /**
     * Leaves multi-select and restores normal browsing. Like the toolbar toggle, it re-enables the
     * search row, and it also makes it visible.
     */
    public void Success() {
        mIsMultiSelect = false;
        // Unlike the toolbar toggle, this call passes false as isAll, with the flag already
        // cleared.
        setFragments(mPosition, mIsMultiSelect);
        getToolBar().setRightText(getResources().getString(R.string.select));
        mSearch_ll.setVisibility(View.VISIBLE);
        mSearch_ll.setEnabled(true);
        setTabLyoutClickable(mTabs, true);
        mPager.setPagingEnabled(true);
    }

    /**
     * Picks the fragment for the given page and casts it to the type addFragments placed at that
     * index. A position outside 0 to 2 matches no branch.
     */
    public void setFragments(int position, boolean isAll) {
        if (position == 0) {
            QueryPVFragment queryPVFragment = (QueryPVFragment) fragments.get(position);
            queryPVFragment.setSelect(mIsMultiSelect, isAll);
        } else if (position == 1) {
            QueryFileFragment queryFileFragment = (QueryFileFragment) fragments.get(position);
            queryFileFragment.setSelect(mIsMultiSelect, isAll);
        } else if (position == 2) {
            QueryOtherFragment queryOtherFragment = (QueryOtherFragment) fragments.get(position);
            queryOtherFragment.setSelect(mIsMultiSelect, isAll);
        }
        Fragment fragment = fragments.get(position);
    }
}
