/*
 * Search box with a horizontally scrolling strip of selected icons in front of a text field.
 * addIconView adds an icon keyed by its object. An icon leaves when it is tapped, or when delete
 * is pressed in an empty field, which removes the newest icon. Icons are held in a LinkedHashMap,
 * so iteration follows insertion order and each key has at most one icon. Removals by the user
 * notify OnIconRemoveListener, while removeIconView called from code removes silently.
 */
package com.garsavan.cubeware.widgets.searchview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.utils.ScreenUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 选人页的搜索框：左边一排已选的头像（点头像或在空输入框里按删除键去掉最后一个），右边是输入框
 */
public class IconSearchView extends MinWidthLinearLayout {

    public interface OnIconRemoveListener {
        void onIconRemoved(View iconView, Object iconExt);
    }

    private final HorizontalScrollView mIconScrollView;
    private final LinearLayout mIconContainer;
    private final EditText mSearchEdt;
    /**
     * Insertion-ordered, so the last key in iteration is the newest icon. Keys are matched by the
     * equals and hashCode of the caller's objects.
     */
    private final Map<Object, View> mIcons = new LinkedHashMap<>();
    private OnIconRemoveListener mOnIconRemoveListener;

    public IconSearchView(Context context) {
        this(context, null);
    }

    public IconSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mIconScrollView = new HorizontalScrollView(context);
        mIconScrollView.setHorizontalScrollBarEnabled(false);
        mIconContainer = new LinearLayout(context);
        mIconContainer.setOrientation(HORIZONTAL);
        mIconContainer.setGravity(Gravity.CENTER_VERTICAL);
        mIconScrollView.addView(mIconContainer);
        // Wrap-content width lets the strip grow with its icons.
        addView(mIconScrollView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mSearchEdt = new EditText(context);
        // A fixed id lets the field be found by id and lets its state be saved and restored.
        mSearchEdt.setId(R.id.icon_search_edt);
        mSearchEdt.setBackground(null);
        mSearchEdt.setSingleLine(true);
        mSearchEdt.setHint(R.string.search);
        mSearchEdt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mSearchEdt.setCompoundDrawablePadding(ScreenUtil.dip2px(6));
        mSearchEdt.setHintTextColor(ContextCompat.getColor(context, R.color.secondary_text));
        mSearchEdt.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of delete counts, so one press removes one icon. Only an empty
                // field triggers it, so normal deletion of text is untouched.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && mSearchEdt.getText().length() == 0 && !mIcons.isEmpty()) {
                    // LinkedHashMap offers no direct last key, so the loop walks every key and
                    // keeps the final one, the newest icon.
                    Object last = null;
                    for (Object key : mIcons.keySet()) {
                        last = key;
                    }
                    removeIconAndNotify(last);
                    // Returning true consumes the key, so the field does not also handle it.
                    return true;
                }
                return false;
            }
        });
        // Width 0 with weight 1 lets the field take whatever width the icon strip leaves.
        addView(mSearchEdt, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
    }

    /**
     * 加一个已选头像，iconExt 是它代表的对象（移除时用）
     */
    public void addIconView(View iconView, final Object iconExt) {
        // A key that is already present is ignored, so the same object never shows two icons.
        if (mIcons.containsKey(iconExt)) {
            return;
        }
        // The icon's own width and height are kept if it has layout params; otherwise both wrap
        // content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                iconView.getLayoutParams() != null ? iconView.getLayoutParams().width : ViewGroup.LayoutParams.WRAP_CONTENT,
                iconView.getLayoutParams() != null ? iconView.getLayoutParams().height : ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = ScreenUtil.dip2px(6);
        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeIconAndNotify(iconExt);
            }
        });
        mIconContainer.addView(iconView, params);
        mIcons.put(iconExt, iconView);
        // Posting the scroll makes it run after the new icon is laid out, so fullScroll to the
        // right brings that icon into view.
        mIconScrollView.post(new Runnable() {
            @Override
            public void run() {
                mIconScrollView.fullScroll(FOCUS_RIGHT);
            }
        });
    }

    /**
     * 去掉 iconExt 的头像（不回调）
     */
    public void removeIconView(Object iconExt) {
        // No listener call here, and an unknown key does nothing.
        View view = mIcons.remove(iconExt);
        if (view != null) {
            mIconContainer.removeView(view);
        }
    }

    private void removeIconAndNotify(Object iconExt) {
        // Looked up before removal so the listener still receives the removed view.
        View view = mIcons.get(iconExt);
        if (view == null) {
            return;
        }
        removeIconView(iconExt);
        if (mOnIconRemoveListener != null) {
            mOnIconRemoveListener.onIconRemoved(view, iconExt);
        }
    }

    public void setOnIconRemoveListener(OnIconRemoveListener listener) {
        mOnIconRemoveListener = listener;
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mSearchEdt.addTextChangedListener(watcher);
    }

    public void clearText() {
        mSearchEdt.setText("");
    }

    public EditText getSearchEditText() {
        return mSearchEdt;
    }

    public void setHint(String hint) {
        mSearchEdt.setHint(hint);
    }

    public void setSearchIcon(int resId) {
        mSearchEdt.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }
}
