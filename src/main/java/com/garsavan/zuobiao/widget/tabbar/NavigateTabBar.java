/*
 * Builds each tab in code inside addTab and keeps its views in a ViewHolder, listed in mHolders in
 * the order added. Every per-tab call finds its holder by tabIndex through findHolder.
 * mSelectedIndex holds the tabIndex of the selected tab and is shared by addTab, select and the
 * save/restore pair. The restore must therefore run before tabs are added for the restored tab to
 * appear selected.
 */
package com.garsavan.zuobiao.widget.tabbar;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsavan.zuobiao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏：每个 tab 一个图标和标题，可显示红点或未读数。
 * tab 用 TabParam 的 tabIndex 标识（不是在栏中的位置），点击只回调监听，选中状态由 select 设置
 */
public class NavigateTabBar extends LinearLayout {
    /**
     * Bundle key for mSelectedIndex. The host passes its own state bundle through
     * onSaveInstanceState and onRestoreInstanceState.
     */
    private static final String KEY_SELECTED_INDEX = "navigate_tab_bar_selected_index";

    private final List<ViewHolder> mHolders = new ArrayList<>();
    private OnTabSelectedListener mTabSelectListener;
    /**
     * Holds a tabIndex, not a child position. It defaults to 0, so the tab with tabIndex 0, if
     * there is one, starts selected.
     */
    private int mSelectedIndex = 0;

    public NavigateTabBar(Context context) {
        this(context, null);
    }

    public NavigateTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabSelectListener(OnTabSelectedListener listener) {
        this.mTabSelectListener = listener;
    }

    /**
     * 恢复上次选中的 tab，在 addTab 之前调用
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Keeps the current value when the key is absent.
            mSelectedIndex = savedInstanceState.getInt(KEY_SELECTED_INDEX, mSelectedIndex);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_SELECTED_INDEX, mSelectedIndex);
    }

    public void addTab(TabParam param) {
        Context context = getContext();
        final ViewHolder holder = new ViewHolder();
        holder.tabIndex = param.tabIndex;
        holder.param = param;

        FrameLayout tabView = new FrameLayout(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        content.setGravity(Gravity.CENTER);
        holder.iconIv = new ImageView(context);
        content.addView(holder.iconIv, new LinearLayout.LayoutParams(dp(24), dp(24)));
        holder.titleTv = new TextView(context);
        holder.titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        holder.titleTv.setText(param.title);
        // A null or empty title hides the title view, leaving the icon alone in the column.
        holder.titleTv.setVisibility(TextUtils.isEmpty(param.title) ? GONE : VISIBLE);
        content.addView(holder.titleTv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tabView.addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        holder.redPointView = new View(context);
        holder.redPointView.setBackgroundResource(R.drawable.app_tab_red_point);
        holder.redPointView.setVisibility(GONE);
        FrameLayout.LayoutParams pointParams = new FrameLayout.LayoutParams(dp(8), dp(8), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Badges sit at the top centre, shifted right by leftMargin. The number badge starts
        // further right and higher than the dot.
        pointParams.leftMargin = dp(14);
        pointParams.topMargin = dp(4);
        tabView.addView(holder.redPointView, pointParams);

        holder.redNumTv = new TextView(context);
        holder.redNumTv.setBackgroundResource(R.drawable.app_tab_red_point);
        holder.redNumTv.setTextColor(ContextCompat.getColor(context, R.color.app_tab_red_num_text));
        holder.redNumTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        holder.redNumTv.setGravity(Gravity.CENTER);
        holder.redNumTv.setMinWidth(dp(16));
        holder.redNumTv.setVisibility(GONE);
        FrameLayout.LayoutParams numParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        numParams.leftMargin = dp(18);
        numParams.topMargin = dp(2);
        tabView.addView(holder.redNumTv, numParams);

        holder.tabView = tabView;
        // The listener receives the holder, but the bar changes no selection here. The listener
        // has to call select to move the highlight.
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTabSelectListener != null) {
                    mTabSelectListener.onTabSelected(holder);
                }
            }
        });
        mHolders.add(holder);
        // Zero width with weight 1 shares the bar's width equally among the tabs.
        addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        // Selection state is applied when the tab is added, against the current mSelectedIndex.
        updateState(holder, holder.tabIndex == mSelectedIndex);
    }

    /**
     * 选中 tabIndex 对应的 tab（不回调监听）
     */
    public void select(int tabIndex) {
        // Stored even when no tab has this tabIndex, in which case every tab shows as unselected.
        mSelectedIndex = tabIndex;
        for (ViewHolder holder : mHolders) {
            updateState(holder, holder.tabIndex == tabIndex);
        }
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setReaPoint(int tabIndex) {
        ViewHolder holder = findHolder(tabIndex);
        if (holder != null) {
            // The dot and the number are exclusive: showing the dot hides the number.
            holder.redNumTv.setVisibility(GONE);
            holder.redPointView.setVisibility(VISIBLE);
        }
    }

    public void cancelRedPoint(int tabIndex) {
        ViewHolder holder = findHolder(tabIndex);
        if (holder != null) {
            holder.redPointView.setVisibility(GONE);
        }
    }

    /**
     * 显示未读数，超过 99 显示 99+，不大于 0 时隐藏
     */
    public void setRedNum(int tabIndex, int num) {
        ViewHolder holder = findHolder(tabIndex);
        if (holder == null) {
            return;
        }
        // Zero or a negative count hides only the number, so a dot already shown stays.
        if (num <= 0) {
            holder.redNumTv.setVisibility(GONE);
            return;
        }
        holder.redPointView.setVisibility(GONE);
        // Example: 150 shows "99+" and 7 shows "7".
        holder.redNumTv.setText(num > 99 ? "99+" : String.valueOf(num));
        holder.redNumTv.setVisibility(VISIBLE);
    }

    public void cancelRedNumt(int tabIndex) {
        ViewHolder holder = findHolder(tabIndex);
        if (holder != null) {
            holder.redNumTv.setVisibility(GONE);
        }
    }

    private ViewHolder findHolder(int tabIndex) {
        for (ViewHolder holder : mHolders) {
            // With duplicate tabIndex values, badges reach only the first such tab, while select
            // updates all of them.
            if (holder.tabIndex == tabIndex) {
                return holder;
            }
        }
        return null;
    }

    private void updateState(ViewHolder holder, boolean selected) {
        // The icons are read from the TabParam on every call, so later changes to its fields show
        // at the next updateState.
        holder.iconIv.setImageResource(selected ? holder.param.iconSelectedResId : holder.param.iconResId);
        holder.titleTv.setTextColor(ContextCompat.getColor(getContext(),
                selected ? R.color.app_tab_text_selected : R.color.app_tab_text_normal));
        // The selected flag on tabView lets state-dependent backgrounds on the tab follow the
        // selection too.
        holder.tabView.setSelected(selected);
    }

    private int dp(int value) {
        // Rounds half up: 14 dp at density 1.75 gives 24.5 + 0.5, which is 25 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Called on every tap, including a tap on the tab that is already selected.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(ViewHolder holder);
    }

    /**
     * 一个 tab 的图标、选中图标、标题和标识
     */
    public static class TabParam {
        public int iconResId;
        public int iconSelectedResId;
        public String title;
        public int tabIndex;

        public TabParam(int iconResId, int iconSelectedResId, String title, int tabIndex) {
            this.iconResId = iconResId;
            this.iconSelectedResId = iconSelectedResId;
            this.title = title;
            this.tabIndex = tabIndex;
        }
    }

    /**
     * Passed to OnTabSelectedListener. Its tabIndex tells which tab was tapped.
     */
    public static class ViewHolder {
        public int tabIndex;
        public TabParam param;
        public View tabView;
        public ImageView iconIv;
        public TextView titleTv;
        public View redPointView;
        public TextView redNumTv;
    }
}
