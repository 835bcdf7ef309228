/*
 * EditText that shows a clear icon in its right compound drawable only while it has focus and
 * holds text, and empties itself when that icon is tapped. The constructor registers the view as
 * its own focus listener and text watcher. The public setOnFocusChangeListener is overridden to
 * store an outer listener, and onFocusChange forwards to it after updating the icon. The hasFocus
 * field, set on each focus change, gates the updates made on text changes.
 */
package com.garsavan.cubeware.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garsavan.cubeware.R;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除图标，点它清空
 */
public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

    /**
     * Drawable shown as the right compound drawable; its bounds are set once in the constructor.
     */
    private Drawable mClearDrawable;
    /**
     * Last focus state reported to onFocusChange. Text changes only toggle the icon while it is
     * true.
     */
    private boolean hasFocus;
    private OnFocusChangeListener mOuterFocusListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 is the right drawable. A right drawable given in XML is used as the clear icon;
        // otherwise the bundled one is used.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(context, R.drawable.ic_edit_clear);
        }
        // setCompoundDrawables needs explicit bounds, unlike its WithIntrinsicBounds variant.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        // The icon starts hidden and appears only once the view has focus and text.
        setClearIconVisible(false);
        // This calls super because the class's own override would only store the listener, not
        // register it.
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * 外部的焦点监听和清除图标的显示一起生效
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        mOuterFocusListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The tap zone is the strip between the start of the right drawable area and the right
            // padding edge. getTotalPaddingRight includes the drawable and its padding.
            int start = getWidth() - getTotalPaddingRight();
            int end = getWidth() - getPaddingRight();
            if (event.getX() > start && event.getX() < end) {
                // Returning true skips EditText's own touch handling for this tap. setText fires
                // onTextChanged, which hides the icon.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        setClearIconVisible(hasFocus && getText() != null && getText().length() > 0);
        // The outer listener is only called for this view's own focus events.
        if (mOuterFocusListener != null && v == this) {
            mOuterFocusListener.onFocusChange(v, hasFocus);
        }
    }

    public void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and swaps only the right one.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        if (hasFocus) {
            // Text set while the view is unfocused leaves the icon as it is.
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
