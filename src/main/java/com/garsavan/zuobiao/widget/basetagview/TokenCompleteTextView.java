/*
 * Stores tokens inside the editable text. Each token is one comma character covered by a
 * TokenImageSpan that draws the object's view and holds the object, and anything after the last
 * span is text still being typed. mCollapsed chooses where the objects live. When expanded they
 * are read back from the spans; when collapsed they sit in mCollapsedObjects, and renderCollapsed
 * rebuilds the text from that list. Picking a suggestion calls convertSelectionToString, which
 * stores the item, and then replaceText, which turns it into a token.
 */
package com.garsavan.zuobiao.widget.basetagview;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 输入框中把对象显示成标签（如收件人）：从联想列表选择或输入后完成（handleDone）生成标签，
 * 点击标签按 TokenClickStyle 删除或选中。失去焦点时收起成“第一个标签 + 等N人”。
 * 子类提供标签的 View（getViewForObject）和由输入文字生成的对象（defaultObject）
 */
public abstract class TokenCompleteTextView<T> extends MultiAutoCompleteTextView {

    /**
     * 点击标签的效果
     */
    public enum TokenClickStyle {
        /** 没有效果 */
        None,
        /** 删除 */
        Delete,
        /** 选中 */
        Select,
        /** 选中，再点取消选中 */
        SelectDeselect,
        /** 选中，再点回调 TokenSelectedThenClickListener */
        SelectThenClick
    }

    /**
     * None keeps taps out of the token click logic entirely.
     */
    private TokenClickStyle mTokenClickStyle = TokenClickStyle.None;
    /**
     * Compared through getObjects().contains, so equals on T decides what counts as a duplicate.
     */
    private boolean mAllowDuplicates = true;
    private boolean mAllowCollapse = true;
    private boolean mCollapsed = false;
    /**
     * Holds objects only while collapsed. expand empties it again.
     */
    private List<T> mCollapsedObjects = new ArrayList<>();
    /**
     * Set by convertSelectionToString and read by replaceText, which run in that order when a
     * suggestion is picked.
     */
    private T mSelectedObject;
    private TokenSelectedListener<T> mTokenSelectedListener;
    private TokenSelectedThenClickListener<T> mSelectedThenClickListener;

    public TokenCompleteTextView(Context context) {
        super(context);
        init();
    }

    public TokenCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TokenCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // handleDone strips these same two characters from typed text before building an object.
        setTokenizer(new CharacterTokenizer(new char[]{',', ';'}));
    }

    /**
     * 标签的 View
     */
    protected abstract View getViewForObject(T object);

    /**
     * 由输入的文字生成对象，不能生成时返回 null
     */
    protected abstract T defaultObject(String completionText);

    public void setTokenClickStyle(TokenClickStyle style) {
        mTokenClickStyle = style;
    }

    public void allowDuplicates(boolean allow) {
        mAllowDuplicates = allow;
    }

    /**
     * 失去焦点时是否收起
     */
    public void allowCollapse(boolean allow) {
        mAllowCollapse = allow;
    }

    public boolean isCollapse() {
        return mCollapsed;
    }

    public void setSelectTokenViewListener(TokenSelectedListener<T> listener) {
        mTokenSelectedListener = listener;
    }

    public void setSelectedThenClickListener(TokenSelectedThenClickListener<T> listener) {
        mSelectedThenClickListener = listener;
    }

    /**
     * 所有标签的对象，按显示顺序
     */
    public List<T> getObjects() {
        // While collapsed the text holds only the first token, so a copy of mCollapsedObjects is
        // returned instead.
        if (mCollapsed) {
            return new ArrayList<>(mCollapsedObjects);
        }
        List<T> objects = new ArrayList<>();
        for (TokenImageSpan span : getTokenSpans()) {
            objects.add(span.token);
        }
        return objects;
    }

    /**
     * 加一个标签（不允许重复时已有的不再加）
     */
    public void addObject(T object) {
        if (object == null) {
            return;
        }
        // Checked before the collapsed branch, so both modes apply the same rule.
        if (!mAllowDuplicates && getObjects().contains(object)) {
            return;
        }
        if (mCollapsed) {
            mCollapsedObjects.add(object);
            renderCollapsed();
            return;
        }
        Editable text = getText();
        // Inserting at the end of the tokens keeps typed text after them. With tokens ",," and
        // typed "ab", the new token goes in at offset 2, giving ",,,ab".
        int insertAt = getTokensEnd();
        SpannableStringBuilder token = buildToken(object);
        text.insert(insertAt, token);
    }

    /**
     * 删除所有标签和输入的文字
     */
    public void clear() {
        // Cleared in both modes. When collapsed, the re-render then shows an empty field.
        mCollapsedObjects.clear();
        if (mCollapsed) {
            renderCollapsed();
        } else {
            setText("");
        }
    }

    /**
     * 把还没变成标签的输入变成标签
     */
    public void handleDone() {
        if (mCollapsed) {
            return;
        }
        Editable text = getText();
        int start = getTokensEnd();
        // Example: with two tokens followed by "bob; ", the typed part becomes "bob".
        String typed = text.subSequence(start, text.length()).toString().replace(",", "").replace(";", "").trim();
        if (typed.isEmpty()) {
            return;
        }
        T object = defaultObject(typed);
        // The typed text is deleted even when defaultObject returns null, so rejected input
        // disappears.
        text.delete(start, text.length());
        if (object != null) {
            addObject(object);
        }
    }

    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        // Returning an empty string keeps the suggestion's text out of the field. The item itself
        // is kept for replaceText.
        mSelectedObject = (T) selectedItem;
        return "";
    }

    @Override
    protected void replaceText(CharSequence ignored) {
        // Drops the IME composing span first, then removes the partial word after the tokens, and
        // finally adds the chosen object as a token.
        clearComposingText();
        Editable text = getText();
        text.delete(getTokensEnd(), text.length());
        addObject(mSelectedObject);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        // Only a finished tap is handled, and only when expanded with a layout present, since
        // getOffsetForPosition needs the layout.
        if (event.getAction() == MotionEvent.ACTION_UP && mTokenClickStyle != TokenClickStyle.None && !mCollapsed
                && getLayout() != null) {
            int offset = getOffsetForPosition(event.getX(), event.getY());
            TokenImageSpan span = findSpanAt(offset);
            if (span != null) {
                onTokenClick(span);
                handled = true;
            }
        }
        // A tap on a token is consumed. Taps elsewhere fall through to normal cursor handling.
        return handled || super.onTouchEvent(event);
    }

    private void onTokenClick(TokenImageSpan span) {
        List<TokenImageSpan> spans = getTokenSpans();
        // Index among tokens in text order, which is the position the listeners receive.
        int position = spans.indexOf(span);
        switch (mTokenClickStyle) {
            case Delete:
                removeSpan(span);
                break;
            case Select:
                select(span, spans);
                if (mTokenSelectedListener != null) {
                    mTokenSelectedListener.onTokenSelectedListener(position, span.token);
                }
                break;
            case SelectDeselect:
                // Toggles off in place without calling the listener, so the listener hears only
                // selections.
                if (span.view.isSelected()) {
                    span.view.setSelected(false);
                    invalidate();
                } else {
                    select(span, spans);
                    if (mTokenSelectedListener != null) {
                        mTokenSelectedListener.onTokenSelectedListener(position, span.token);
                    }
                }
                break;
            case SelectThenClick:
                // A second tap on an already selected token goes to the other listener and keeps
                // the selection.
                if (span.view.isSelected()) {
                    if (mSelectedThenClickListener != null) {
                        mSelectedThenClickListener.onSelectedThenClick(position, span.token);
                    }
                } else {
                    select(span, spans);
                    if (mTokenSelectedListener != null) {
                        mTokenSelectedListener.onTokenSelectedListener(position, span.token);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears every other token so at most one stays selected, then redraws so the change shows.
     */
    private void select(TokenImageSpan selected, List<TokenImageSpan> spans) {
        for (TokenImageSpan span : spans) {
            span.view.setSelected(span == selected);
        }
        invalidate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 有选中的标签时，删除键删掉它
        if (keyCode == KeyEvent.KEYCODE_DEL && !mCollapsed) {
            // The first selected token in text order is removed and the key consumed. With none
            // selected, the key deletes text as usual.
            for (TokenImageSpan span : getTokenSpans()) {
                if (span.view.isSelected()) {
                    removeSpan(span);
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            if (mCollapsed) {
                expand();
            }
        } else {
            // Selection is cleared on every blur, before any collapse.
            for (TokenImageSpan span : getTokenSpans()) {
                span.view.setSelected(false);
            }
            if (mAllowCollapse) {
                collapse();
            }
        }
    }

    private void collapse() {
        if (mCollapsed) {
            return;
        }
        // Snapshot taken while mCollapsed is still false, so getObjects reads the spans. Setting
        // the flag first would return the old list instead.
        mCollapsedObjects = getObjects();
        mCollapsed = true;
        // setText replaces the whole text, so typed text that is not yet a token is not kept.
        renderCollapsed();
    }

    private void expand() {
        mCollapsed = false;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (T object : mCollapsedObjects) {
            builder.append(buildToken(object));
        }
        // Reset so that the next collapse starts from a fresh snapshot.
        mCollapsedObjects = new ArrayList<>();
        setText(builder);
        // Puts the cursor at the end, after the rebuilt tokens.
        setSelection(getText().length());
    }

    private void renderCollapsed() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!mCollapsedObjects.isEmpty()) {
            builder.append(buildToken(mCollapsedObjects.get(0)));
        }
        // Example: three objects show the first token plus a count span for 2. One object shows
        // only its token, and an empty list shows nothing.
        int rest = mCollapsedObjects.size() - 1;
        if (rest > 0) {
            CountSpan countSpan = new CountSpan(rest, getContext(), getCurrentTextColor(), (int) getTextSize(), maxTokenWidth());
            int start = builder.length();
            builder.append(countSpan.text);
            builder.setSpan(countSpan, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(builder);
    }

    private SpannableStringBuilder buildToken(T object) {
        // A single comma carries the span. SPAN_EXCLUSIVE_EXCLUSIVE keeps characters typed at
        // either edge outside the token.
        SpannableStringBuilder token = new SpannableStringBuilder(",");
        token.setSpan(new TokenImageSpan(getViewForObject(object), object, maxTokenWidth()), 0, token.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return token;
    }

    private int maxTokenWidth() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Before layout the width is 0 or less, so the screen width is used as the cap instead.
        return width > 0 ? width : getResources().getDisplayMetrics().widthPixels;
    }

    private void removeSpan(TokenImageSpan span) {
        Editable text = getText();
        // Offsets are read before removeSpan, since a detached span reports -1. The guard skips
        // the delete when the span was not in the text.
        int start = text.getSpanStart(span);
        int end = text.getSpanEnd(span);
        text.removeSpan(span);
        if (start >= 0 && end >= start) {
            text.delete(start, end);
        }
    }

    private TokenImageSpan findSpanAt(int offset) {
        for (TokenImageSpan span : getTokenSpans()) {
            Editable text = getText();
            // Half-open range: a token at [2,3) is hit at offset 2, while offset 3 belongs to
            // whatever follows.
            if (offset >= text.getSpanStart(span) && offset < text.getSpanEnd(span)) {
                return span;
            }
        }
        return null;
    }

    /**
     * 标签结束的位置，之后是还在输入的文字
     */
    private int getTokensEnd() {
        // Stays 0 when there are no tokens, so all the text counts as typed.
        int end = 0;
        Editable text = getText();
        for (TokenImageSpan span : getTokenSpans()) {
            end = Math.max(end, text.getSpanEnd(span));
        }
        return end;
    }

    private List<TokenImageSpan> getTokenSpans() {
        final Editable text = getText();
        // getSpans gives no order, hence the sort by start offset.
        TokenImageSpan[] spans = text.getSpans(0, text.length(), TokenImageSpan.class);
        Arrays.sort(spans, new Comparator<TokenImageSpan>() {
            @Override
            public int compare(TokenImageSpan a, TokenImageSpan b) {
                return text.getSpanStart(a) - text.getSpanStart(b);
            }
        });
        List<TokenImageSpan> list = new ArrayList<>();
        for (TokenImageSpan span : spans) {
            // Spans that are no longer attached report a start of -1 and are left out.
            if (text.getSpanStart(span) >= 0) {
                list.add(span);
            }
        }
        return list;
    }

    /**
     * 一个标签：View 加上它代表的对象
     */
    private class TokenImageSpan extends ViewSpan {
        /**
         * The object this token stands for, returned by getObjects and passed to the listeners.
         */
        private final T token;

        TokenImageSpan(View view, T token, int maxWidth) {
            super(view, maxWidth);
            this.token = token;
        }
    }
}
