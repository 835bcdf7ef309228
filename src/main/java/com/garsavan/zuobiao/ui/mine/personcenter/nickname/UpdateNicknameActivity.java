/*
 * Edits an existing nickname: the caller passes the current name through start and gets a result
 * back through startActivityForResult under the key set_nick_name. initView reads the argument,
 * and initData trims it to MAX_LENGTH_LIMIT and fills the field and the remaining-count label. The
 * length watcher in initListener keeps the field and label in step while the user types. The
 * toolbar's complete item checks the trimmed input and passes it to UpdateNicknamePresenter, whose
 * callbacks show or hide the loading dialog and then either return the new name or show the error.
 */
package com.garsavan.zuobiao.ui.mine.personcenter.nickname;

import android.widget.Toast;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.utils.InputUtil;
import com.garsavan.zuobiao.widget.ClearEditText;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;

/**
 * Description: 修改昵称
 */

public class UpdateNicknameActivity extends BaseActivity<UpdateNicknamePresenter> implements UpdateNicknameContract.View {
    /**
     * Maximum characters; the label shows MAX_LENGTH_LIMIT minus the current length.
     */
    private static final int MAX_LENGTH_LIMIT = 20;

    /**
     * The name is placed in a Bundle under now_nick_name inside the data extra; getArguments reads
     * the same two keys, so they must change together.
     */
    public static void start(Activity activity, String nickName, int requestCode) {
        Intent intent = new Intent(activity, UpdateNicknameActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("now_nick_name", nickName);
        intent.putExtra("data", bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    private ClearEditText mInputNickNameCet;
    private TextView mInputNumberTv;

    /**
     * mNowNickName is the incoming name, possibly cut by initData; mSetNickName is the name last
     * submitted, and a successful update returns it.
     */
    private String mNowNickName;
    private String mSetNickName;
    private CustomLoadingDialog mLoadingDialog = null;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_set_nick_name;
    }

    @Override
    protected UpdateNicknamePresenter createPresenter() {
        return new UpdateNicknamePresenter(this, this);
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setBackText(getString(R.string.cancel));
        options.setBackTextColor(R.color.selector_back_text);
        options.setBackVisible(true);
        options.setTitle(getString(R.string.nickname));
        options.setRightText(getString(R.string.complete));
        options.setRightTextColor(R.color.selector_back_text);
        options.setRightVisible(true);
        options.setBackIcon(R.drawable.selector_title_back);
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                int viewId = view.getId();
                // Cancel also reports RESULT_OK but carries the unchanged mNowNickName, so the
                // caller reads set_nick_name the same way on both paths.
                if (viewId == R.id.back) {
                    Intent intent = new Intent();
                    intent.putExtra("set_nick_name", mNowNickName);
                    setResult(RESULT_OK, intent);

                    finish();
                } else if (viewId == R.id.right) {
                    // Checks run in order: text that is empty after trimming shows
                    // nickname_set_error, text failing InputUtil.isNickNameLegal shows
                    // nickname_has_special_char, and only text passing both checks is sent; e.g. "
                    // " trims to "" and no request is made.
                    mSetNickName = mInputNickNameCet.getText().toString().trim();
                    if (mSetNickName.length() < 1) {
                        ToastUtil.showToast(UpdateNicknameActivity.this, Toast.LENGTH_SHORT, getString(R.string.nickname_set_error));
                    } else if (!InputUtil.isNickNameLegal(mSetNickName)) {
                        ToastUtil.showToast(UpdateNicknameActivity.this, Toast.LENGTH_SHORT, getString(R.string.nickname_has_special_char));
                    } else {
                        mPresenter.updateUserNickName(mSetNickName);
                    }
                }
            }
        });

        super.setToolBar(options);
    }

    @Override
    protected void initListener() {
        super.initListener();

        //监听edittext输入字数的限制
        mInputNickNameCet.addTextChangedListener(new TextWatcher() {
            // Same length cap as the entry screen, but it shows no toast and also updates the
            // remaining-count label.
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
                // Example: 18 characters show 2; a 21st character briefly gives -1 before the
                // extra character is removed.
                int surplusNum = MAX_LENGTH_LIMIT - s.length();
                mInputNumberTv.setText(String.valueOf(surplusNum));

                editStart = mInputNickNameCet.getSelectionStart();
                editEnd = mInputNickNameCet.getSelectionEnd();

                // Deletes from one before the cursor to the selection end, writes the text back
                // and moves the cursor to the end, so an overflow character typed at the end is
                // dropped.
                if (temp.length() > MAX_LENGTH_LIMIT) {
                    s.delete(editStart - 1, editEnd);
                    mInputNickNameCet.setText(s);
                    mInputNickNameCet.setSelection(s.length());
                }
            }
        });
    }

    @Override
    protected void initView() {
        // getArguments runs first so that mNowNickName is set before initData uses it; the intent
        // must carry the data bundle, which start supplies.
        getArguments();

        super.initView();

        initLoadingView();

        mInputNickNameCet = (ClearEditText) findViewById(R.id.input_nickname_cet);
        mInputNumberTv = (TextView) findViewById(R.id.input_number_tv);
    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    private void getArguments() {
        Intent intent = getIntent();
        mNowNickName = intent.getBundleExtra("data").getString("now_nick_name");
    }

    @Override
    protected void initData() {
        // An empty or missing name leaves the field and label as they are. A longer name keeps
        // only its first MAX_LENGTH_LIMIT characters: e.g. 25 characters become 20 and the label
        // shows 0, and cancel then returns that shortened value.
        if (!StringUtil.isEmpty(mNowNickName)) {
            if (mNowNickName.length() > MAX_LENGTH_LIMIT) {
                mNowNickName = mNowNickName.substring(0, MAX_LENGTH_LIMIT);
            }
            mInputNickNameCet.setText(mNowNickName);
            mInputNickNameCet.setSelection(mNowNickName.length());

            int surplusNum = MAX_LENGTH_LIMIT - mNowNickName.length();
            mInputNumberTv.setText(String.valueOf(surplusNum));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On ACTION_DOWN the keyboard is closed when KeyBoardUtil.isShouldHideInput returns true,
        // and then normal dispatch runs; other actions go to the window and then onTouchEvent.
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
        // After the toast, the submitted mSetNickName goes back to the caller with RESULT_OK; the
        // presenter has already passed the name to CubeUI.
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.nickname_modify_success));
        Intent intent = new Intent();
        intent.putExtra("set_nick_name", mSetNickName);
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    public void updateNickNameError(String error) {
        // The error is shown as is, and the screen stays open so the user can edit the name and
        // submit again.
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, error);
    }
}
