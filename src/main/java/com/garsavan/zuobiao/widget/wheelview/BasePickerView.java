/*
 * Builds a dialog anchored to the bottom of the screen whose content is a vertical column. The
 * column holds either a title bar with cancel and submit buttons or a caller's inflated layout,
 * plus a horizontal row that subclasses fill with wheels. With a custom layout, the row goes
 * inside its wheel_container view group if there is one, otherwise below the layout. Submit calls
 * the subclass's returnData and then dismisses; cancel only dismisses. The dialog is created in
 * the constructor, so show, dismiss and isShowing work as soon as construction finishes.
 */
package com.garsavan.zuobiao.widget.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.widget.wheelview.listener.lib.CustomListener;

/**
 * 从底部弹出的滚轮选择器：标题栏（或自定义布局）加一排滚轮。
 * 自定义布局中 id 为 wheel_container 的 ViewGroup 放滚轮，没有时滚轮放在布局下面
 */
public abstract class BasePickerView {
    protected final Context mContext;
    private final Dialog mDialog;
    private final LinearLayout mRootView;
    protected final LinearLayout mWheelsLayout;

    /**
     * layoutRes 0 selects the built-in title bar. Any other value is inflated, and in that case
     * the color and size arguments go unused.
     */
    protected BasePickerView(Context context, int layoutRes, CustomListener customListener, boolean outSideCancelable,
                             int submitColor, int cancelColor, int titleBgColor, int subCalSize) {
        mContext = context;
        mRootView = new LinearLayout(context);
        mRootView.setOrientation(LinearLayout.VERTICAL);
        mRootView.setBackgroundColor(Color.WHITE);
        mWheelsLayout = new LinearLayout(context);
        mWheelsLayout.setOrientation(LinearLayout.HORIZONTAL);
        mWheelsLayout.setGravity(Gravity.CENTER);

        ViewGroup container = null;
        if (layoutRes != 0) {
            // Inflated with mRootView as parent so its layout params are resolved, but it is
            // attached only by the addView that follows.
            View custom = LayoutInflater.from(context).inflate(layoutRes, mRootView, false);
            mRootView.addView(custom);
            View found = custom.findViewById(R.id.wheel_container);
            // Only a ViewGroup can host the wheels; a view of another kind with that id is
            // ignored.
            if (found instanceof ViewGroup) {
                container = (ViewGroup) found;
            }
            // The listener receives the custom view so it can wire its own buttons, because the
            // built-in submit and cancel exist only on the title bar.
            if (customListener != null) {
                customListener.customLayout(custom);
            }
        } else {
            mRootView.addView(createTitleBar(submitColor, cancelColor, titleBgColor, subCalSize));
        }
        if (container != null) {
            // The wheels fill the container's width when a container exists; otherwise they fill
            // the root's width below the header.
            container.addView(mWheelsLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            mRootView.addView(mWheelsLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        mDialog = new Dialog(context);
        // Dialog requires the title feature to be requested before setContentView.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mRootView);
        mDialog.setCanceledOnTouchOutside(outSideCancelable);
        Window window = mDialog.getWindow();
        if (window != null) {
            // Transparent background, bottom gravity and full width make the column sit flush at
            // the bottom of the screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private View createTitleBar(int submitColor, int cancelColor, int titleBgColor, int subCalSize) {
        RelativeLayout bar = new RelativeLayout(mContext);
        bar.setBackgroundColor(titleBgColor);
        // 16 dp in pixels, for example 32 at density 2. Buttons use it as horizontal padding and
        // half of it as vertical padding.
        int padding = (int) (16 * mContext.getResources().getDisplayMetrics().density);

        TextView cancel = new TextView(mContext);
        cancel.setId(R.id.app_picker_cancel);
        cancel.setText(R.string.cancel);
        cancel.setTextColor(cancelColor);
        // The size is taken in sp, which is the unit TextView.setTextSize(float) uses.
        cancel.setTextSize(subCalSize);
        cancel.setPadding(padding, padding / 2, padding, padding / 2);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bar.addView(cancel, cancelParams);

        TextView submit = new TextView(mContext);
        submit.setId(R.id.app_picker_submit);
        submit.setText(R.string.app_picker_submit);
        submit.setTextColor(submitColor);
        submit.setTextSize(subCalSize);
        submit.setPadding(padding, padding / 2, padding, padding / 2);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subclass delivers the selection before the dialog closes.
                returnData();
                dismiss();
            }
        });
        RelativeLayout.LayoutParams submitParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        submitParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bar.addView(submit, submitParams);
        return bar;
    }

    /**
     * 把选中的值交给监听
     */
    public abstract void returnData();

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    /**
     * The root column is passed to the selection listeners as their view argument.
     */
    protected View getRootView() {
        return mRootView;
    }
}
