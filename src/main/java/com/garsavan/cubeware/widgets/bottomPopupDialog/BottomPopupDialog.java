/*
 * Shows a list of text rows in a dialog pinned to the bottom of the screen and stretched to full
 * width, with an optional title above and an optional cancel row below. The content view is built
 * in code: a title hidden at first, a container holding one row per string in mItems, and a hidden
 * cancel row. buildItems empties the container and rebuilds it from mItems. It runs on
 * construction, on every show, and whenever the red row changes, so the rows always follow the
 * list and mRedPosition. A row click passes its index to the listener and does not close the
 * dialog, while the cancel row only dismisses.
 */
package com.garsavan.cubeware.widgets.bottomPopupDialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.utils.ScreenUtil;

import java.util.List;

/**
 * 从底部弹出的选项列表：可带标题，可带"取消"，某一项可标红（如删除）
 */
public class BottomPopupDialog extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * The caller's list is kept by reference, so strings added to it before show() still get rows.
     */
    private final List<String> mItems;
    private final LinearLayout mItemContainer;
    private final TextView mTitleTv;
    private final TextView mCancelTv;
    private OnItemClickListener mOnItemClickListener;
    /**
     * -1 means no red row; any index outside 0..size-1 also colors nothing.
     */
    private int mRedPosition = -1;

    public BottomPopupDialog(Context context, List<String> items) {
        super(context, R.style.CubeBottomPopupDialog);
        mItems = items;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(R.color.popup_background);

        mTitleTv = new TextView(context);
        mTitleTv.setId(R.id.bottom_popup_title_tv);
        mTitleTv.setGravity(Gravity.CENTER);
        mTitleTv.setPadding(ScreenUtil.dip2px(16), ScreenUtil.dip2px(14), ScreenUtil.dip2px(16), ScreenUtil.dip2px(14));
        mTitleTv.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mTitleTv.setBackgroundResource(R.color.white);
        // Stays GONE until setTitleText gets non-empty text.
        mTitleTv.setVisibility(View.GONE);
        root.addView(mTitleTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mItemContainer = new LinearLayout(context);
        mItemContainer.setOrientation(LinearLayout.VERTICAL);
        root.addView(mItemContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Built with the same createItem styling as the list rows, so it looks like one of them.
        mCancelTv = createItem(context, context.getString(R.string.cancel));
        mCancelTv.setId(R.id.bottom_popup_cancel_tv);
        mCancelTv.setVisibility(View.GONE);
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(50));
        // The 8dp gap shows the root's popup_background between the list and the cancel row.
        cancelParams.topMargin = ScreenUtil.dip2px(8);
        root.addView(mCancelTv, cancelParams);

        setContentView(root);
        Window window = getWindow();
        // getWindow() can return null, so the window is only adjusted when it exists.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            // With bottom gravity and MATCH_PARENT width, the dialog spans the screen at its lower
            // edge.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        // Rows exist as soon as the dialog is built; show() rebuilds them again anyway.
        buildItems();
    }

    private TextView createItem(Context context, String text) {
        TextView item = new TextView(context);
        item.setGravity(Gravity.CENTER);
        item.setText(text);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        item.setTextColor(ContextCompat.getColor(context, R.color.primary_text));
        item.setBackgroundResource(R.drawable.selector_bottom_popup_item);
        return item;
    }

    private void buildItems() {
        // Clearing first keeps repeated calls from stacking duplicate rows.
        mItemContainer.removeAllViews();
        // With a null list the container stays empty and only the title and cancel row can show.
        if (mItems == null) {
            return;
        }
        Context context = getContext();
        for (int i = 0; i < mItems.size(); i++) {
            // A final copy is needed so each anonymous listener captures its own index.
            final int position = i;
            TextView item = createItem(context, mItems.get(i));
            // The red color replaces the primary_text color that createItem set.
            if (i == mRedPosition) {
                item.setTextColor(ContextCompat.getColor(context, R.color.red_text));
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it may be set after the rows are
                    // built; a null listener makes clicks do nothing.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(50));
            // The 1-pixel raw gap between rows lets the root background show as a divider; the
            // first row gets none.
            params.topMargin = i == 0 ? 0 : 1;
            mItemContainer.addView(item, params);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** Callers may fill the list after building the dialog: its items are laid out as it shows. */
    @Override
    public void show() {
        buildItems();
        super.show();
    }

    public void showCancelBtn(boolean show) {
        mCancelTv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setTitleText(String title) {
        mTitleTv.setText(title);
        // A null or empty title hides the title row, so no blank padded strip is left.
        mTitleTv.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setTitleSize(float sizeSp) {
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    /**
     * 第 position 项用红字
     */
    public void setRedPosition(int position) {
        mRedPosition = position;
        // Rebuilding at once recolors the rows even while the dialog is showing.
        buildItems();
    }

    public void ClearRedPosition() {
        mRedPosition = -1;
        buildItems();
    }
}
