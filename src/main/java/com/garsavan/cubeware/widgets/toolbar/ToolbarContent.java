/*
 * Builds, in code, the views of a title bar's three parts and keeps them in package fields: a left
 * row with back and close, a centred row with logo, spinner and title, and a lone right button.
 * None of them is attached to a parent here, so the owning toolbar places left, center and right
 * itself. apply copies a ToolBarOptions onto the views and installs its click listener. Back,
 * close, title and right all report clicks through onClick to that one listener.
 */
package com.garsavan.cubeware.widgets.toolbar;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.ScreenUtil;

/**
 * CubeToolbar 和 CubeToolbar2 共用的标题栏内容：左（返回、关闭）、中（logo、标题、加载圈）、右（按钮）三段
 */
class ToolbarContent implements View.OnClickListener {

    final LinearLayout left;
    final LinearLayout center;
    final TextView back;
    final TextView close;
    final ImageView logo;
    final TextView title;
    final ProgressBar progress;
    final TextView right;

    /**
     * The one receiver of clicks from back, close, title and right. It is null until setListener
     * or apply sets it, and clicks are dropped while it is null.
     */
    private ICubeToolbar.OnTitleItemClickListener mListener;

    ToolbarContent(Context context) {
        int padding = ScreenUtil.dip2px(12);

        left = new LinearLayout(context);
        left.setOrientation(LinearLayout.HORIZONTAL);
        left.setGravity(Gravity.CENTER_VERTICAL);

        back = new TextView(context);
        back.setId(R.id.back);
        back.setGravity(Gravity.CENTER_VERTICAL);
        back.setPadding(padding, 0, padding, 0);
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        back.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_back_text));
        back.setCompoundDrawablePadding(ScreenUtil.dip2px(4));
        // Every optional item starts hidden; title is the only one visible until apply says
        // otherwise.
        back.setVisibility(View.GONE);
        back.setOnClickListener(this);
        left.addView(back, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

        close = new TextView(context);
        close.setId(R.id.close);
        close.setGravity(Gravity.CENTER_VERTICAL);
        // No left padding, so the gap between back and close is back's right padding alone.
        close.setPadding(0, 0, padding, 0);
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        close.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_back_text));
        close.setText(R.string.close);
        close.setVisibility(View.GONE);
        close.setOnClickListener(this);
        left.addView(close, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

        center = new LinearLayout(context);
        center.setOrientation(LinearLayout.HORIZONTAL);
        center.setGravity(Gravity.CENTER);

        logo = new ImageView(context);
        logo.setId(R.id.logo);
        logo.setImageResource(R.drawable.ic_toolbar_logo);
        logo.setVisibility(View.GONE);
        center.addView(logo, new LinearLayout.LayoutParams(ScreenUtil.dip2px(24), ScreenUtil.dip2px(24)));

        // progress sits between logo and title, with a right margin that separates it from the
        // title. apply never changes its visibility, so it stays hidden unless code holding this
        // field shows it.
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        progress.setVisibility(View.GONE);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(18), ScreenUtil.dip2px(18));
        progressParams.rightMargin = ScreenUtil.dip2px(6);
        center.addView(progress, progressParams);

        title = new TextView(context);
        title.setId(R.id.title);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        // Caps the title at half the display width, e.g. 540 px on a 1080 px wide screen. Text
        // beyond that is cut on its single line with an ellipsis at the end.
        title.setMaxWidth(ScreenUtil.getDisplayWidth() / 2);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTextColor(ContextCompat.getColor(context, R.color.primary_text));
        title.setOnClickListener(this);
        center.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        right = new TextView(context);
        right.setId(R.id.right);
        right.setGravity(Gravity.CENTER);
        right.setPadding(padding, 0, padding, 0);
        right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Colour state lists let the colour follow view state, such as the enabled flag that apply
        // sets on right.
        right.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_primary_text));
        right.setVisibility(View.GONE);
        right.setOnClickListener(this);
    }

    void setListener(ICubeToolbar.OnTitleItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onTitleItemClick(v);
        }
    }

    void apply(ToolBarOptions options) {
        Context context = title.getContext();
        title.setText(options.getTitle());
        title.setVisibility(options.isTitleVisible() ? View.VISIBLE : View.GONE);
        // A colour resource of 0, or a size of 0 or less, leaves the current value in place. So
        // after one apply sets a colour, a later apply with 0 keeps it rather than restoring the
        // default; the same holds for back and right.
        if (options.getTitleTextColor() != 0) {
            title.setTextColor(ContextCompat.getColorStateList(context, options.getTitleTextColor()));
        }
        if (options.getTitleTextSize() > 0) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.getTitleTextSize());
        }
        logo.setVisibility(options.isLogoVisible() ? View.VISIBLE : View.GONE);

        back.setVisibility(options.isBackVisible() ? View.VISIBLE : View.GONE);
        // A resource id of 0 removes the drawable, so options without a back icon clear any icon
        // set before.
        back.setCompoundDrawablesWithIntrinsicBounds(options.getBackIcon(), 0, 0, 0);
        back.setText(options.getBackText());
        if (options.getBackTextColor() != 0) {
            back.setTextColor(ContextCompat.getColorStateList(context, options.getBackTextColor()));
        }
        if (options.getBackTextSize() > 0) {
            back.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.getBackTextSize());
        }
        close.setVisibility(options.isCloseVisible() ? View.VISIBLE : View.GONE);

        right.setVisibility(options.isRightVisible() ? View.VISIBLE : View.GONE);
        right.setEnabled(options.isRightEnabled());
        right.setText(options.getRightText());
        right.setCompoundDrawablesWithIntrinsicBounds(options.getRightIcon(), 0, 0, 0);
        if (options.getRightTextColor() != 0) {
            right.setTextColor(ContextCompat.getColorStateList(context, options.getRightTextColor()));
        }
        if (options.getRightTextSize() > 0) {
            right.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.getRightTextSize());
        }
        // Replaces the listener on every apply; options that carry no listener turn click
        // forwarding off.
        setListener(options.getOnTitleClickListener());
    }

    /**
     * Overrides right's colour outside apply; the next apply with a non-zero right colour replaces
     * it again.
     */
    void setRightTextColor(int colorResId) {
        right.setTextColor(ContextCompat.getColorStateList(right.getContext(), colorResId));
    }
}
