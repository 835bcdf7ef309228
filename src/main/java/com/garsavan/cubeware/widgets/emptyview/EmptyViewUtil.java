/*
 * Attaches an empty-state display to a RecyclerView in one of two ways, both driven by an
 * ItemDecoration. The display appears when the list has no adapter or fewer items than a
 * threshold. EmptyViewBuilder collects text, icon and threshold settings, and these are read only
 * when bindView runs. The one-argument bindView creates an EmptyView and paints it over the list
 * on every draw, first removing any earlier EmptyViewDecoration. The two-argument bindView instead
 * switches the visibility of a view the caller supplies.
 */
package com.garsavan.cubeware.widgets.emptyview;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 给 RecyclerView 配空视图：列表项少于 itemCountToShowEmptyView（默认 1）时，在列表区域中间画出 EmptyView
 */
public class EmptyViewUtil {

    /**
     * 把 EmptyView 画在 RecyclerView 上的装饰（不改动列表的父布局）
     */
    static class EmptyViewDecoration extends RecyclerView.ItemDecoration {

        /**
         * This view is never added to a parent; the decoration measures, lays out and draws it by
         * hand on each pass.
         */
        private final EmptyView mEmptyView;
        private final int mItemCountToShow;

        EmptyViewDecoration(EmptyView emptyView, int itemCountToShow) {
            mEmptyView = emptyView;
            mItemCountToShow = itemCountToShow;
        }

        boolean isEmpty(RecyclerView parent) {
            RecyclerView.Adapter adapter = parent.getAdapter();
            // With the default threshold of 1 the view shows only at 0 items; with a threshold of
            // 3 it shows at 0, 1 or 2 items.
            return adapter == null || adapter.getItemCount() < mItemCountToShow;
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Skipped before the list has a size, which would otherwise measure the view to zero.
            if (!isEmpty(parent) || parent.getWidth() == 0 || parent.getHeight() == 0) {
                return;
            }
            int width = parent.getWidth();
            int height = parent.getHeight();
            // EXACTLY specs make the view fill the list area, so its centered gravity centers the
            // icon and text in the list.
            mEmptyView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            mEmptyView.layout(0, 0, width, height);
            // Drawn in onDrawOver, so it paints above any items that are present.
            mEmptyView.draw(c);
        }
    }

    public static class EmptyViewBuilder {

        private final Context mContext;
        private int mItemCountToShowEmptyView = 1;
        private String mEmptyText;
        /**
         * 0 means unset; a non-null mEmptyText takes precedence over this resource.
         */
        private int mEmptyTextRes;
        private boolean mShowText = true;
        /**
         * 0 means unset, and the icon keeps no image.
         */
        private int mIconSrc;
        private boolean mShowIcon = true;

        private EmptyViewBuilder(Context context) {
            mContext = context;
        }

        public static EmptyViewBuilder getInstance(Context context) {
            return new EmptyViewBuilder(context);
        }

        public EmptyViewBuilder setItemCountToShowEmptyView(int count) {
            mItemCountToShowEmptyView = count;
            return this;
        }

        public EmptyViewBuilder setEmptyText(String text) {
            mEmptyText = text;
            return this;
        }

        public EmptyViewBuilder setEmptyText(int resId) {
            mEmptyTextRes = resId;
            return this;
        }

        public EmptyViewBuilder setShowText(boolean show) {
            mShowText = show;
            return this;
        }

        public EmptyViewBuilder setIconSrc(int resId) {
            mIconSrc = resId;
            return this;
        }

        public EmptyViewBuilder setShowIcon(boolean show) {
            mShowIcon = show;
            return this;
        }

        /**
         * 建 EmptyView 并装到 recyclerView 上（去掉之前装的空视图），列表变化时自动重画
         */
        public EmptyView bindView(final RecyclerView recyclerView) {
            // A new view is made for each bind. Changes to the returned view appear on the list's
            // next draw.
            EmptyView emptyView = new EmptyView(mContext);
            if (mEmptyText != null) {
                emptyView.setEmptyText(mEmptyText);
            } else if (mEmptyTextRes != 0) {
                emptyView.setEmptyText(mEmptyTextRes);
            }
            emptyView.setShowText(mShowText);
            if (mIconSrc != 0) {
                emptyView.setIcon(mIconSrc);
            }
            emptyView.setShowIcon(mShowIcon);
            // Walking backwards keeps a removal from shifting the indexes still to be checked.
            for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
                if (recyclerView.getItemDecorationAt(i) instanceof EmptyViewDecoration) {
                    recyclerView.removeItemDecorationAt(i);
                }
            }
            recyclerView.addItemDecoration(new EmptyViewDecoration(emptyView, mItemCountToShowEmptyView));
            // Forces a draw so the empty state shows without waiting for the next list change.
            recyclerView.invalidate();
            return emptyView;
        }

        /**
         * 用页面自己的空视图：列表项少于 itemCountToShowEmptyView 时显示 emptyView，否则隐藏
         */
        public void bindView(final RecyclerView recyclerView, final View emptyView) {
            // Copied into a final local so the decoration keeps the threshold it had at bind time.
            final int itemCountToShow = mItemCountToShowEmptyView;
            // Earlier decorations from this method are not removed, so each call adds one more.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                    RecyclerView.Adapter adapter = parent.getAdapter();
                    // Applies the same rule as EmptyViewDecoration.isEmpty.
                    final int visibility = adapter == null || adapter.getItemCount() < itemCountToShow ? View.VISIBLE : View.GONE;
                    if (emptyView.getVisibility() != visibility) {
                        // The change is posted so it happens outside the current draw pass. It is
                        // only posted when the visibility actually differs.
                        emptyView.post(new Runnable() {
                            @Override
                            public void run() {
                                emptyView.setVisibility(visibility);
                            }
                        });
                    }
                }
            });
            recyclerView.invalidate();
        }
    }
}
