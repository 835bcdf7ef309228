/*
 * Screen where the user types a nickname and submits it through UpdateNicknamePresenter. A
 * successful update opens HomeActivity. Leaving by the toolbar back item or the system back key
 * opens LoginActivity, and both paths finish this screen. Two watchers share the one input field:
 * the one added in initView caps the length at MAX_LENGTH_LIMIT, and the one added in initListener
 * toggles the error tip and the complete button using InputUtil.isNickNameLegal. The presenter
 * calls showLoading and hideLoading around the request and reports back through
 * updateNickNameSuccess or updateNickNameError.
 */
package com.garsavan.zuobiao.ui.mine.personcenter.nickname;

import android.widget.Toast;
import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.ui.login.LoginActivity;
import com.garsavan.zuobiao.ui.main.HomeActivity;
import com.garsavan.zuobiao.utils.InputUtil;
import com.garsavan.zuobiao.widget.ClearEditText;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;
import com.garsavan.zuobiao.widget.SimpleTextWatcher;

/**
 * Description:输入昵称的activity
 */

public class InputNicknameActivity extends BaseActivity<UpdateNicknamePresenter> implements UpdateNicknameContract.View {
    /**
     * Maximum nickname length in characters; when an edit pushes the text past it, the watcher in
     * initView removes the overflow and shows a toast.
     */
    private static final int MAX_LENGTH_LIMIT = 20;

    /**
     * No extras are put on the intent, so the field starts empty.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, InputNicknameActivity.class);
        context.startActivity(intent);
    }

    private ClearEditText mNicknameEdt;
    private Button mCompleteBtn;
    private TextView mErrorTipsTv;
    private CustomLoadingDialog mLoadingDialog = null;

    @Override
    protected UpdateNicknamePresenter createPresenter() {
        // The activity is passed both as the Context and as the View that the presenter calls
        // back.
        return new UpdateNicknamePresenter(this, this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_input_nickname;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setBackIcon(R.drawable.selector_title_back);
        options.setBackVisible(true);
        options.setTitleVisible(false);

        // Only the back item is handled; like onBackPressed, it sends the user to LoginActivity
        // instead of just closing the screen.
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                int viewId = view.getId();
                if (viewId == R.id.back) {
                    LoginActivity.start(InputNicknameActivity.this);
                    finish();
                }
            }
        });

        super.setToolBar(options);
    }

    @Override
    protected void initView() {
        super.initView();

        // The dialog is built here so it exists before the presenter can call showLoading;
        // showLoading and hideLoading still check for null.
        initLoadingView();

        mNicknameEdt = (ClearEditText) findViewById(R.id.nickname_edt);
        mCompleteBtn = (Button) findViewById(R.id.complete_btn);
        mErrorTipsTv = (TextView) findViewById(R.id.error_tips_tv);

        //监听edittext输入字数的限制
        mNicknameEdt.addTextChangedListener(new TextWatcher() {
            // temp holds the text passed to beforeTextChanged, and afterTextChanged compares its
            // length with the limit.
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = mNicknameEdt.getSelectionStart();
                editEnd = mNicknameEdt.getSelectionEnd();

                // Example: with the cursor at the end after typing a 21st character, editStart and
                // editEnd are both 21, so delete(20, 21) drops that character and leaves 20;
                // setText writes the shortened text back and the cursor moves to the end.
                if (temp.length() > MAX_LENGTH_LIMIT) {
                    ToastUtil.showToast(InputNicknameActivity.this, Toast.LENGTH_SHORT, getString(R.string.input_word_length_limit));
                    s.delete(editStart - 1, editEnd);
                    mNicknameEdt.setText(s);
                    mNicknameEdt.setSelection(s.length());
                }
            }
        });
    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {
        super.initListener();

        // This uses mNicknameEdt, so initView must have run before initListener.
        mNicknameEdt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                // Blank text after trimming hides the tip and disables complete, text failing
                // isNickNameLegal shows the tip and disables complete, and legal text hides the
                // tip and enables complete; e.g. "  " trims to empty, so the button stays disabled
                // with no tip.
                String nickname = s.toString().trim();
                if (!nickname.isEmpty()) {
                    if (InputUtil.isNickNameLegal(nickname)) {
                        mErrorTipsTv.setVisibility(View.INVISIBLE);
                        mCompleteBtn.setEnabled(true);
                    } else {
                        mErrorTipsTv.setVisibility(View.VISIBLE);
                        mCompleteBtn.setEnabled(false);
                    }
                } else {
                    mErrorTipsTv.setVisibility(View.INVISIBLE);
                    mCompleteBtn.setEnabled(false);
                }
            }
        });
        // Returns true only for a non-null Enter key event, consuming it so no line break is
        // added; editor actions that arrive with a null event return false and get default
        // handling.
        mNicknameEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //取消回车键换行
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });

        // The activity is the click listener; onClick sends the trimmed text without checking it
        // again, relying on the button being enabled only for legal text.
        mCompleteBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        String nickName = mNicknameEdt.getText().toString().trim();
        mPresenter.updateUserNickName(nickName);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LoginActivity.start(this);
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On each ACTION_DOWN the keyboard is closed when KeyBoardUtil.isShouldHideInput returns
        // true for the focused view and this touch, and then normal dispatch runs; all other
        // actions go straight to the window and then onTouchEvent.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View view = getCurrentFocus();
            if (KeyBoardUtil.isShouldHideInput(view, event)) {
                KeyBoardUtil.closeKeyboard(view);
            }
            return super.dispatchTouchEvent(event);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        return getWindow().superDispatchTouchEvent(event) || onTouchEvent(event);
    }

    @Override
    public void showLoading() {
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void updateNickNameSuccess() {
        // Loading is not hidden here; the presenter hides it in its completion callback.
        HomeActivity.start(this);
        finish();
    }

    @Override
    public void updateNickNameError(String error) {
        // The error text from the presenter is shown with a suffix asking the user to try again.
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, error + "，请重试");
    }
}
