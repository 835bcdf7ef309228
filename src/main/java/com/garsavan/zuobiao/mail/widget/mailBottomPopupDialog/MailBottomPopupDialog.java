/*
 * Bottom sheet built in code from a vertical LinearLayout: an optional title, a ListView of folder
 * names filled by MailBottomPopupListAdapter, and an optional cancel row. The title and cancel row
 * start hidden; setTitleText shows the title only for non-empty text, and showCancelBtn toggles
 * the cancel row. Tapping an item reports the row view and position to the listener, then closes
 * the dialog; cancel only closes it. The window sits at the bottom of the screen at full width.
 */
package com.garsavan.zuobiao.mail.widget.mailBottomPopupDialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garsavan.cubeware.utils.ScreenUtil;
import com.garsavan.zuobiao.R;

import java.util.List;

/**
 * 从底部弹出的邮件文件夹列表（如“移动到”）：每项带文件夹图标，可带标题和“取消”
 */
public class MailBottomPopupDialog extends Dialog {

    /**
     * Receives the tapped row view and its position in the list.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final TextView mTitleTv;
    private final TextView mCancelTv;
    private OnItemClickListener mOnItemClickListener;

    public MailBottomPopupDialog(Context context, List<String> folderNames) {
        super(context, R.style.CubeBottomPopupDialog);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(R.color.popup_background);

        mTitleTv = new TextView(context);
        mTitleTv.setGravity(Gravity.CENTER);
        mTitleTv.setPadding(ScreenUtil.dip2px(16), ScreenUtil.dip2px(14), ScreenUtil.dip2px(16), ScreenUtil.dip2px(14));
        mTitleTv.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mTitleTv.setBackgroundResource(R.color.white);
        // Stays hidden until setTitleText gets non-empty text.
        mTitleTv.setVisibility(View.GONE);
        root.addView(mTitleTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView listView = new ListView(context);
        listView.setBackgroundResource(R.color.white);
        listView.setAdapter(new MailBottomPopupListAdapter(context, folderNames));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener may be unset; the dialog still closes.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, position);
                }
                // Runs after the listener, so the listener runs while the dialog is still showing.
                dismiss();
            }
        });
        // 文件夹多时列表最多占半屏，可滚动
        int maxHeight = context.getResources().getDisplayMetrics().heightPixels / 2;
        // Only an estimate used to choose the height mode; the adapter decides the real row
        // heights.
        int rowHeight = ScreenUtil.dip2px(56);
        int count = folderNames == null ? 0 : folderNames.size();
        // Example with maxHeight 960 and rowHeight 168: five names (840) wrap their content, and
        // six (1008) are capped at 960 and scroll. A null list counts as zero rows.
        int listHeight = count * rowHeight > maxHeight ? maxHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight));

        mCancelTv = new TextView(context);
        mCancelTv.setGravity(Gravity.CENTER);
        mCancelTv.setText(context.getString(R.string.cancel));
        mCancelTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mCancelTv.setTextColor(ContextCompat.getColor(context, R.color.primary_text));
        mCancelTv.setBackgroundResource(R.drawable.selector_bottom_popup_item);
        // Hidden until showCancelBtn(true).
        mCancelTv.setVisibility(View.GONE);
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(50));
        // Leaves a gap between the list and the cancel row.
        cancelParams.topMargin = ScreenUtil.dip2px(8);
        root.addView(mCancelTv, cancelParams);

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Full width is written back with setAttributes, so the sheet spans the screen instead
            // of taking the width its theme gives.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void showCancelBtn(boolean show) {
        mCancelTv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setTitleText(String title) {
        mTitleTv.setText(title);
        // setText still runs for null or empty text; only visibility depends on the check.
        mTitleTv.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * The size is in sp and applies even while the title is hidden.
     */
    public void setTitleSize(float sizeSp) {
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }
}
