/*
 * Binds the chat input views found under the given root view and routes their clicks. Typing
 * switches between the send button and the more button. Sending passes the text to OnSendListener
 * and clears the box only when the listener returns true. The more and sticker buttons open one
 * bar at a time, and focusing the text field hides both. The camera, image and file items go to
 * OnBottomNavigationListener. Every text change is also forwarded, with its position data, to the
 * registered MessageEditWatchers.
 */
package com.garsavan.cubeware.ui.chat.panel.input;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.ui.chat.ChatCustomization;
import com.garsavan.cubeware.ui.chat.panel.input.emoticon.StickerPanel;
import com.garsavan.cubeware.ui.chat.panel.input.function.BaseFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面底部的输入面板：输入框、发送按钮、贴图栏和功能栏（拍摄、图片、文件，以及定制里的功能项）
 */
public class InputPanel implements View.OnClickListener {

    /**
     * 功能栏的拍摄、图片、文件
     */
    public interface OnBottomNavigationListener {
        void onCameraListener();

        void onSendFileListener();

        void onSendImageListener();
    }

    /**
     * 点击发送
     */
    public interface OnSendListener {
        /**
         * @return 已发出（清空输入框）
         */
        boolean onSendText(String text);
    }

    private final Activity mActivity;
    private final String mChatId;
    private final EditText mMessageEt;
    private final Button mSendBtn;
    private final View mMoreBtn;
    private final ViewGroup mFunctionLayout;
    private final StickerPanel mStickerPanel;

    private OnBottomNavigationListener mBottomNavigationListener;
    private OnSendListener mSendListener;
    /**
     * addWatcher rejects null and duplicates, so each watcher is called at most once per change.
     */
    private final List<MessageEditWatcher> mWatchers = new ArrayList<>();

    public InputPanel(Activity activity, View rootView, String chatId, ChatCustomization customization) {
        mActivity = activity;
        mChatId = chatId;
        mMessageEt = (EditText) rootView.findViewById(R.id.message_et);
        mSendBtn = (Button) rootView.findViewById(R.id.send_btn);
        mMoreBtn = rootView.findViewById(R.id.more_iv);
        mFunctionLayout = (ViewGroup) rootView.findViewById(R.id.function_ll);

        mSendBtn.setOnClickListener(this);
        mMoreBtn.setOnClickListener(this);
        rootView.findViewById(R.id.sticker_iv).setOnClickListener(this);
        mStickerPanel = new StickerPanel(activity, rootView, this);
        rootView.findViewById(R.id.function_camera_tv).setOnClickListener(this);
        rootView.findViewById(R.id.function_image_tv).setOnClickListener(this);
        rootView.findViewById(R.id.function_file_tv).setOnClickListener(this);
        addCustomFunctions(customization);

        mMessageEt.addTextChangedListener(new TextWatcher() {
            // The last onTextChanged arguments are cached so that afterTextChanged, which only
            // receives the Editable, can pass start, before and count to the watchers.
            private int start;
            private int before;
            private int count;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.start = start;
                this.before = before;
                this.count = count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshSendButton();
                // Iterates over a copy, so a watcher can add or remove watchers during the
                // callback without breaking the loop.
                for (MessageEditWatcher watcher : new ArrayList<>(mWatchers)) {
                    watcher.afterTextChanged(s, start, before, count);
                }
            }
        });
        mMessageEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus closes both bars, for example when the text field is tapped while
                // stickers are open.
                if (hasFocus) {
                    mFunctionLayout.setVisibility(View.GONE);
                    mStickerPanel.show(false);
                }
            }
        });
        // Runs once so the starting button state matches any text already in the field.
        refreshSendButton();
    }

    /**
     * 定制里的功能项加到功能栏
     */
    private void addCustomFunctions(ChatCustomization customization) {
        // Without a customization or its list, only the three built-in function items appear.
        if (customization == null || customization.functionViewList == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        for (final BaseFunction function : customization.functionViewList) {
            TextView item = (TextView) inflater.inflate(R.layout.item_input_function, mFunctionLayout, false);
            item.setText(function.titleResId);
            item.setCompoundDrawablesWithIntrinsicBounds(0, function.iconResId, 0, 0);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    function.onClick(mActivity, mChatId);
                }
            });
            // Zero width with weight 1 gives each custom item an equal share of the leftover
            // width.
            mFunctionLayout.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private void refreshSendButton() {
        // Text that is only whitespace counts as empty, so "  " shows the more button.
        boolean hasText = !TextUtils.isEmpty(mMessageEt.getText().toString().trim());
        mSendBtn.setVisibility(hasText ? View.VISIBLE : View.GONE);
        mMoreBtn.setVisibility(hasText ? View.GONE : View.VISIBLE);
    }

    public void setBottomNavigationListener(OnBottomNavigationListener listener) {
        mBottomNavigationListener = listener;
    }

    public void setOnSendListener(OnSendListener listener) {
        mSendListener = listener;
    }

    public void addWatcher(MessageEditWatcher watcher) {
        if (watcher != null && !mWatchers.contains(watcher)) {
            mWatchers.add(watcher);
        }
    }

    public void removeWatcher(MessageEditWatcher watcher) {
        mWatchers.remove(watcher);
    }

    public EditText getEditText() {
        return mMessageEt;
    }

    /**
     * 在 index 处插入文字（index 越界时加在末尾），光标移到插入文字之后
     */
    public void insertText(int index, String text) {
        Editable editable = mMessageEt.getText();
        // For example, with length 5, an index of -1 or 9 inserts at 5.
        if (index < 0 || index > editable.length()) {
            index = editable.length();
        }
        editable.insert(index, text);
        // The cursor lands just after the inserted text, and focus moves to the field, which also
        // closes both bars.
        mMessageEt.setSelection(Math.min(index + text.length(), editable.length()));
        mMessageEt.requestFocus();
    }

    /**
     * 收起功能栏和贴图栏；都已收起时返回 false
     */
    public boolean collapse() {
        if (mFunctionLayout.getVisibility() == View.VISIBLE || mStickerPanel.isShown()) {
            mFunctionLayout.setVisibility(View.GONE);
            mStickerPanel.show(false);
            return true;
        }
        return false;
    }

    /**
     * 贴图栏点了贴图：作为文本发出
     */
    public boolean sendText(String text) {
        // Returns false when no listener is set. Unlike the send button, this never clears the
        // text box.
        return mSendListener != null && mSendListener.onSendText(text);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.send_btn) {
            // The untrimmed text is sent; trimming is used only for the empty check.
            String text = mMessageEt.getText().toString();
            if (TextUtils.isEmpty(text.trim())) {
                return;
            }
            if (mSendListener != null && mSendListener.onSendText(text)) {
                // Clearing the text fires the watcher above, which switches back to the more
                // button.
                mMessageEt.setText("");
            }
        } else if (id == R.id.more_iv) {
            mStickerPanel.show(false);
            // Hides stickers first, then toggles the function bar, so only one bar is open.
            mFunctionLayout.setVisibility(mFunctionLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.sticker_iv) {
            mFunctionLayout.setVisibility(View.GONE);
            mStickerPanel.show(!mStickerPanel.isShown());
        } else if (mBottomNavigationListener != null) {
            if (id == R.id.function_camera_tv) {
                mBottomNavigationListener.onCameraListener();
            } else if (id == R.id.function_image_tv) {
                mBottomNavigationListener.onSendImageListener();
            } else if (id == R.id.function_file_tv) {
                mBottomNavigationListener.onSendFileListener();
            }
        }
    }
}
