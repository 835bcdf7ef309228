/*
 * Builds a row of equal-width TabView children from a list of TabItem and tracks which one is
 * selected, swapping label colours read from styled attributes. The constructors read the colours
 * and then force horizontal orientation. initData must run before setCurrentTab, setBadgeCount or
 * the red-point methods, because those check positions against mTabCount, which initData sets, and
 * cast children to TabView. Positions outside the range are silently ignored.
 */
package com.garsavan.cubeware.widgets.tabview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.garsavan.cubeware.R;

import java.util.List;

@Deprecated
public class TabLayout extends LinearLayout {

    //Tab文字正常显示颜色
    private int mTextColorNormal;
    //Tab文字选中显示颜色
    private int mTextColorSelected;
    //Tab个数
    private int mTabCount;

    //选中的TabView
    private TabView mSelectedTabView;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initCustomAttrs(context, attrs);
        initView();
    }

    /**
     * Receives the zero-based index of the clicked tab together with its view.
     */
    public interface OnTabClickListener {
        void onTabClick(int position, TabView tabView);
    }

    /**
     * Binds one tab's index and view, so the single shared listener can tell which tab fired.
     */
    private class OnTabViewClickListener implements OnClickListener {
        private int position;
        private TabView tabView;
        private OnTabClickListener tabClickListener;

        private OnTabViewClickListener(int position, TabView tabView, OnTabClickListener tabClickListener) {
            this.position = position;
            this.tabView = tabView;
            this.tabClickListener = tabClickListener;
        }

        @Override
        public void onClick(View v) {
            tabClickListener.onTabClick(position, tabView);
        }
    }

    private void initCustomAttrs(Context context, AttributeSet attrs) {
        // Both colours default to black when the attribute is absent, and the array is recycled
        // once read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabLayout);
        if (typedArray != null) {
            mTextColorNormal = typedArray.getColor(R.styleable.TabLayout_tab_text_color_normal, Color.BLACK);
            mTextColorSelected = typedArray.getColor(R.styleable.TabLayout_tab_text_color_selected, Color.BLACK);
            typedArray.recycle();
        }
    }

    private void initView() {
        super.setOrientation(HORIZONTAL);
    }

    public void initData(List<TabItem> tabs, OnTabClickListener tabClickListener) {
        // Zero width with weight 1 splits the row equally; for example, 4 tabs across 400px get
        // 100px each. The same params instance is reused for every tab.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;

        // Rejects a null or empty list before any view is added.
        if (tabs == null || tabs.isEmpty()) {
            throw new IllegalArgumentException("TabList can not be empty");
        }


        // Upper bound for the position checks in the public setters below.
        mTabCount = tabs.size();

        for (int i = 0; i < tabs.size(); ++i) {
            TabView tabView = new TabView(getContext());
            // Each view carries its TabItem as its tag.
            tabView.setTag(tabs.get(i));
            tabView.initData(tabs.get(i));
            // Every tab starts in the normal colour; none is selected until setCurrentTab is
            // called.
            tabView.setTabLabelColor(mTextColorNormal);
            tabView.setOnClickListener(new OnTabViewClickListener(i, tabView, tabClickListener));
            super.addView(tabView, layoutParams);
        }
    }

    public void setCurrentTab(int position) {
        if (position >= mTabCount || position < 0) {
            return;
        }
        TabView selectedTabView = (TabView) super.getChildAt(position);
        // Re-selecting the current tab changes nothing; on the first selection there is no
        // previous tab to reset.
        if (mSelectedTabView != selectedTabView) {
            selectedTabView.setSelected(true);
            selectedTabView.setTabLabelColor(mTextColorSelected);
            if (mSelectedTabView != null) {
                mSelectedTabView.setSelected(false);
                mSelectedTabView.setTabLabelColor(mTextColorNormal);
            }
            mSelectedTabView = selectedTabView;
        }
    }

    public void setBadgeCount(int position, int count) {
        if (position >= mTabCount || position < 0) {
            return;
        }
        // Guarded the same way as setCurrentTab, so a bad index is ignored rather than cast.
        TabView selectedTabView = (TabView) super.getChildAt(position);
        selectedTabView.setBadgeCount(count);
    }

    public void showRedPoint(int position) {
        if (position >= mTabCount || position < 0) {
            return;
        }
        TabView selectedTabView = (TabView) super.getChildAt(position);
        selectedTabView.showRedPoint();
    }

    public void hideRedPoint(int position) {
        if (position >= mTabCount || position < 0) {
            return;
        }
        TabView selectedTabView = (TabView) super.getChildAt(position);
        selectedTabView.hideRedPoint();
    }
}
