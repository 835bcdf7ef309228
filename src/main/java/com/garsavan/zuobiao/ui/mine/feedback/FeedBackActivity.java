/*
 * Runs the feedback screen: a text field, a remaining-characters counter and a submit button wired
 * to FeedBackPresenter. Each edit updates the counter and enables or disables the button. A click
 * sends the trimmed text to the presenter, which calls back feedBackSuccess (toast, then close) or
 * showTips (toast with the message). Touch dispatch is overridden so a tap can dismiss the soft
 * keyboard. initListener uses the views that initView assigns, so initView has to run first.
 */
package com.garsavan.zuobiao.ui.mine.feedback;

import android.widget.Toast;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.widget.SimpleTextWatcher;

public class FeedBackActivity extends BaseActivity<FeedBackPresenter> implements FeedBackContract.View {
    /**
     * Used only to compute the counter text shown under the field.
     */
    private static final int CONTENT_MAX_LIMIT = 500;

    private EditText mFeedbackEt;
    private TextView mContentLimitTv;//限制字数
    private Button mCommitBtn;//提交按钮

    /**
     * No new-task flag is added, so callers pass an Activity context.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, FeedBackActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions toolBarOptions = new ToolBarOptions();
        toolBarOptions.setBackIcon(R.drawable.selector_title_back);
        toolBarOptions.setBackText(getString(R.string.back));
        toolBarOptions.setBackTextColor(R.color.selector_back_text);
        toolBarOptions.setBackVisible(true);
        toolBarOptions.setTitle(getString(R.string.feedback));
        // Only the back item is handled; it closes the screen.
        toolBarOptions.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View v) {
                if (v.getId() == R.id.back) {
                    finish();
                }
            }
        });
        super.setToolBar(toolBarOptions);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected FeedBackPresenter createPresenter() {
        // The activity serves as both the Context and the view callback target.
        return new FeedBackPresenter(this, this);
    }

    @Override
    protected void initView() {
        super.initView();
        mFeedbackEt = (EditText) findViewById(R.id.feedback_et);
        mContentLimitTv = (TextView) findViewById(R.id.friends_num_tv);
        mCommitBtn = (Button) findViewById(R.id.commit_btn);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The activity itself is the click listener, so clicks reach onClick below.
        mCommitBtn.setOnClickListener(this);
        mFeedbackEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Counts trimmed text, so surrounding spaces are free: typing "  hi " gives length
                // 2 and the counter shows 498, and whitespace-only text keeps the button disabled.
                String content = s.toString().trim();
                mContentLimitTv.setText(String.valueOf(CONTENT_MAX_LIMIT - content.length()));
                mCommitBtn.setEnabled(content.length() > 0);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first, then the commit button is matched by id.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.commit_btn:
                commit();
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The keyboard check runs only on the first touch of a gesture; that event is then
        // dispatched normally.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyBoardUtil.isShouldHideInput(v, event)) {
                KeyBoardUtil.closeKeyboard(v);
            }
            return super.dispatchTouchEvent(event);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    private void commit() {
        // Sends the same trimmed text the counter measured; the result arrives later through
        // feedBackSuccess or showTips.
        mPresenter.feedBack(mFeedbackEt.getText().toString().trim());
    }

    @Override
    public void feedBackSuccess() {
        // The screen closes right after the toast, so a successful submit leaves the form.
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.feedback_success));
        finish();
    }

    @Override
    public void showTips(String tips) {
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, tips);
    }
}
