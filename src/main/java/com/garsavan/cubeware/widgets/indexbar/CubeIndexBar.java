package com.garsavan.cubeware.widgets.indexbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.widgets.indexbar.bean.BaseIndexPinyinBean;
import com.garsavan.cubeware.widgets.indexbar.helper.IndexBarDataHelperImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 右侧的字母索引条：按下某个字母时在提示框里显示它，并把列表滚到该组的第一项
 */
public class CubeIndexBar extends View {

    private static final String[] INDEX_STRING = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final List<String> mIndexDatas = new ArrayList<>();
    private final IndexBarDataHelperImpl mDataHelper = new IndexBarDataHelperImpl();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean isNeedRealIndex;
    private boolean isSourceDataAlreadySorted;
    private List<? extends BaseIndexPinyinBean> mSourceDatas;
    private TextView mPressedShowTextView;
    private LinearLayoutManager mLayoutManager;
    private int mHeaderViewCount;
    private int mType;
    private NestedScrollView mNestedScrollView;
    private int mPressedBackground;
    private int mGapHeight;

    public CubeIndexBar(Context context) {
        this(context, null);
    }

    public CubeIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mPaint.setColor(ContextCompat.getColor(context, R.color.secondary_text));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPressedBackground = Color.parseColor("#33000000");
        mIndexDatas.addAll(Arrays.asList(INDEX_STRING));
    }

    /**
     * 按下字母时显示它的提示框
     */
    public CubeIndexBar setPressedShowTextView(TextView textView) {
        mPressedShowTextView = textView;
        return this;
    }

    /**
     * true 时只显示列表里真有的分组字母
     */
    public CubeIndexBar setNeedRealIndex(boolean needRealIndex) {
        isNeedRealIndex = needRealIndex;
        initIndexDatas();
        return this;
    }

    /**
     * 0：按下字母时滚动 RecyclerView（setLayoutManager）；1：列表放在 NestedScrollView 里，滚动它（setNestedScrollView）
     */
    public CubeIndexBar setType(int type) {
        mType = type;
        return this;
    }

    public CubeIndexBar setNestedScrollView(NestedScrollView scrollView) {
        mNestedScrollView = scrollView;
        return this;
    }

    public CubeIndexBar setLayoutManager(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        return this;
    }

    /**
     * 列表前面的头部项数（滚动位置要加上）
     */
    public CubeIndexBar setHeaderViewCount(int headerViewCount) {
        mHeaderViewCount = headerViewCount;
        return this;
    }

    /**
     * true 时 setSourceData 不再排序（数据已经排好）
     */
    public CubeIndexBar setSourceDataAlreadySorted(boolean alreadySorted) {
        isSourceDataAlreadySorted = alreadySorted;
        return this;
    }

    public CubeIndexBar setSourceData(List<? extends BaseIndexPinyinBean> sourceDatas) {
        mSourceDatas = sourceDatas;
        if (!isSourceDataAlreadySorted) {
            mDataHelper.sortSourceData(mSourceDatas);
        } else {
            mDataHelper.convert(mSourceDatas);
            mDataHelper.fillIndexTag(mSourceDatas);
        }
        initIndexDatas();
        return this;
    }

    /**
     * 算拼音分组并排好 datas（原地排序）
     */
    public void sortData(List<? extends BaseIndexPinyinBean> datas) {
        mDataHelper.sortSourceData(datas);
    }

    private void initIndexDatas() {
        mIndexDatas.clear();
        if (isNeedRealIndex && mSourceDatas != null) {
            mDataHelper.getSortedIndexDatas(mSourceDatas, mIndexDatas);
        } else {
            mIndexDatas.addAll(Arrays.asList(INDEX_STRING));
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!mIndexDatas.isEmpty()) {
            mGapHeight = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / INDEX_STRING.length;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mGapHeight <= 0) {
            return;
        }
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float x = getWidth() / 2f;
        int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - mGapHeight * mIndexDatas.size()) / 2;
        for (int i = 0; i < mIndexDatas.size(); i++) {
            float baseline = top + mGapHeight * i + (mGapHeight - fm.bottom - fm.top) / 2f;
            canvas.drawText(mIndexDatas.get(i), x, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(mPressedBackground);
                int index = indexAt(event.getY());
                if (index >= 0) {
                    onIndexPressed(mIndexDatas.get(index));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            default:
                setBackgroundResource(android.R.color.transparent);
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(View.GONE);
                }
                return true;
        }
    }

    private int indexAt(float y) {
        if (mIndexDatas.isEmpty() || mGapHeight <= 0) {
            return -1;
        }
        int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - mGapHeight * mIndexDatas.size()) / 2;
        int index = (int) ((y - top) / mGapHeight);
        if (index < 0) {
            index = 0;
        } else if (index >= mIndexDatas.size()) {
            index = mIndexDatas.size() - 1;
        }
        return index;
    }

    private void onIndexPressed(String tag) {
        if (mPressedShowTextView != null) {
            mPressedShowTextView.setVisibility(View.VISIBLE);
            mPressedShowTextView.setText(tag);
        }
        int position = getPositionByTag(tag);
        if (position < 0) {
            return;
        }
        if (mType == 1 && mNestedScrollView != null) {
            scrollNestedScrollView(position + mHeaderViewCount);
        } else if (mLayoutManager != null) {
            mLayoutManager.scrollToPositionWithOffset(position + mHeaderViewCount, 0);
        }
    }

    /**
     * 把 NestedScrollView 滚到里面列表第 position 项的顶上
     */
    private void scrollNestedScrollView(int position) {
        RecyclerView recyclerView = findRecyclerView(mNestedScrollView);
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return;
        }
        View item = recyclerView.getLayoutManager().findViewByPosition(position);
        if (item == null) {
            return;
        }
        Rect rect = new Rect(0, 0, item.getWidth(), item.getHeight());
        mNestedScrollView.offsetDescendantRectToMyCoords(item, rect);
        mNestedScrollView.scrollTo(0, rect.top);
    }

    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * 分组 tag 的第一项在数据里的位置，没有时为 -1
     */
    public int getPositionByTag(String tag) {
        if (mSourceDatas == null || tag == null) {
            return -1;
        }
        for (int i = 0; i < mSourceDatas.size(); i++) {
            if (tag.equals(mSourceDatas.get(i).getBaseIndexTag())) {
                return i;
            }
        }
        return -1;
    }
}
