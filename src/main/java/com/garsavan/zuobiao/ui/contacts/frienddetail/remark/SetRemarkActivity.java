/*
 * Lets the user edit either a contact's remark name or its description, chosen by the action code
 * that start also uses as the request code. The extras read in getArg set the toolbar title, the
 * length limit and the prefilled text. A TextWatcher keeps a remaining-characters counter in step
 * and re-enables the complete button. Pressing that button sends the text to the presenter, which
 * calls back remarkSuccess to close the screen or remarkFail to enable the button again.
 */
package com.garsavan.zuobiao.ui.contacts.frienddetail.remark;

import android.widget.Toast;
import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.ui.contactsv2.data.model.ContactUserDataModel;
import com.garsavan.zuobiao.utils.InputUtil;
import com.garsavan.zuobiao.widget.ClearEditText;

/**
 * 修改联系人备注名称和描述信息
 */
public class SetRemarkActivity extends BaseActivity<SetRemarkPresenter> implements ICubeToolbar.OnTitleItemClickListener, SetRemarkContact.View {

    private ClearEditText mInputRemarkEdt;
    private TextView mInputNumTv;

    private long mContactId;
    private int mAction;
    private String mRemarkText;
    private String mNickName;

    private View mRightView;
    /**
     * Limit for the current mode, 20 for remark name and 30 for description; the counter always
     * shows mLength minus the current text length.
     */
    private int mLength;

    public static final int SET_REMARK_NAME_REQUEST_CODE = 303;
    public static final int SET_REMARK_MESSAGE_REQUEST_CODE = 305;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_set_remark;
    }

    public static void start(Activity context, long contactId, int action, String remark, String nickName) {
        Intent intent = new Intent(context, SetRemarkActivity.class);
        intent.putExtra("contactId", contactId);
        intent.putExtra("action", action);
        intent.putExtra("remark", remark);
        intent.putExtra("nickName", nickName);
        // Because action doubles as the request code, the caller's onActivityResult sees 303 for a
        // name edit and 305 for a description edit.
        context.startActivityForResult(intent, action);//用于接收目标Activity关闭后传过来的数据
    }

    private void getArg(){
        mContactId = getIntent().getLongExtra("contactId", 0L);
        mAction = getIntent().getIntExtra("action", 0);//Remark里为了区分是修改备注名或是修改描述信息的action标识
        mRemarkText = getIntent().getStringExtra("remark");
        mNickName = getIntent().getStringExtra("nickName");
    }

    @Override
    protected void initToolBar() {

        // Fills the mode and text fields here, before the title is chosen from mAction; initData
        // reads the same fields.
        getArg();

        ToolBarOptions toolBarOptions = new ToolBarOptions();
        toolBarOptions.setBackText(getString(R.string.cancel));
        toolBarOptions.setBackTextColor(R.color.selector_back_text);
        toolBarOptions.setBackIcon(R.drawable.selector_title_back);
        toolBarOptions.setBackVisible(true);
        // Any action other than 303, including the default 0, gets the description title.
        if (mAction == SET_REMARK_NAME_REQUEST_CODE) {
            toolBarOptions.setTitle(getString(R.string.remark));
        } else {
            toolBarOptions.setTitle(getString(R.string.describe));
        }
        toolBarOptions.setRightText(getString(R.string.complete));
        toolBarOptions.setRightTextColor(R.color.selector_back_text);
        toolBarOptions.setRightVisible(true);
        toolBarOptions.setOnTitleClickListener(this);
        super.setToolBar(toolBarOptions);
    }

    @Override
    protected SetRemarkPresenter createPresenter() {
        return new SetRemarkPresenter(this, this);
    }

    @Override
    protected void initView() {
        super.initView();

        mInputRemarkEdt = (ClearEditText) findViewById(R.id.input_remark_edt);
        mInputNumTv = (TextView) findViewById(R.id.input_number_tv);

        //打开键盘
        KeyBoardUtil.openKeyboard(this, mInputRemarkEdt);
    }

    @Override
    protected void initData() {

        if (mAction == SET_REMARK_NAME_REQUEST_CODE) {
            mInputRemarkEdt.setHint(getString(R.string.please_input_remark));
            // The filter admits 21 characters, one more than mLength, so the text watcher is the
            // one that removes the extra character.
            mInputRemarkEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(21)});
            mLength = 20;
        } else {
            mInputRemarkEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(31)});
            mInputRemarkEdt.setHint(getString(R.string.please_input_describe_message));
            mLength = 30;
        }

        // Prefilled text longer than the limit is cut: a 25-character remark in name mode keeps
        // its first 20 characters, and the counter starts at 0.
        if (mRemarkText.length() > mLength) {
            mRemarkText = mRemarkText.substring(0, mLength);
        }
        mInputRemarkEdt.setText(mRemarkText);
        // Selects the whole prefilled text, so typing replaces it rather than appending to it.
        mInputRemarkEdt.setSelection(0, mRemarkText.length());
        mInputNumTv.setText(String.valueOf(mLength - mRemarkText.length()));
    }

    @Override
    protected void initListener() {
        super.initListener();

        mInputRemarkEdt.addTextChangedListener(new TextWatcher() {
            private CharSequence temp; //监听前的文本
            private int editStart; //输入框中字符的起始编辑位置
            private int editEnd; //输入框中字符的终止编辑位置

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, 17 characters in name mode shows 3.
                mInputNumTv.setText(mLength - s.length() + "");
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = mInputRemarkEdt.getSelectionStart();
                editEnd = mInputRemarkEdt.getSelectionEnd();
                // When the checked text exceeds mLength, the character just before the cursor is
                // deleted. The text is then set again, and the cursor is put back at its earlier
                // start offset.
                if (temp.length() > mLength) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    mInputRemarkEdt.setText(s);
                    mInputRemarkEdt.setSelection(tempSelection);
                }
                // mRightView is set only after the complete button has been pressed. Before that
                // this does nothing; after a press, any edit enables the button again.
                if (mRightView != null) {
                    mRightView.setEnabled(true);
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean value = false;
        // On a finger down, the keyboard is closed when KeyBoardUtil.isShouldHideInput returns
        // true for the focused view and this event, and the event then takes the normal dispatch
        // path. Other actions go straight to the window and fall back to onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyBoardUtil.isShouldHideInput(v, ev)) {
                KeyBoardUtil.closeKeyboard(v);
            }
            value = super.dispatchTouchEvent(ev);
        } else {
            value = getWindow().superDispatchTouchEvent(ev)
                    || onTouchEvent(ev);
        }
        return value;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String msg) {
        LogUtil.e("view showMessage-->");
        ToastUtil.showToast(mContext, msg);
    }

    @Override
    public void remarkSuccess(ContactUserDataModel contactModel) {
        finish();
    }

    @Override
    public void remarkFail() {
        // mRightView is assigned in onTitleItemClick before any presenter call, so it is set
        // whenever a request reports failure.
        mRightView.setEnabled(true);
    }

    @Override
    public void onTitleItemClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        } else if (view.getId() == R.id.right) {
            // Keeping the pressed view lets remarkFail and the text watcher enable it again later.
            mRightView = view;
            if (mAction == SET_REMARK_NAME_REQUEST_CODE) {
                String input_remark = mInputRemarkEdt.getText().toString();
                // Blank input is sent trimmed, as an empty string. It skips the legality check and
                // leaves the button enabled.
                if (TextUtils.isEmpty(input_remark.trim())) {
                    mPresenter.setRemark(mContactId, input_remark.trim());
                } else {
                    // Non-blank input is sent untrimmed, but only when InputUtil.isNickNameLegal
                    // accepts it. Otherwise a toast about special characters is shown and no
                    // request is made.
                    if (InputUtil.isNickNameLegal(input_remark)) {
                        view.setEnabled(false);
                        mPresenter.setRemark(mContactId, input_remark);
                    } else {
                        ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.remark_has_special_char));
                        view.setEnabled(false);
                    }
                }
            } else {
                // Description mode sends the raw text with no legality check.
                view.setEnabled(false);
                mPresenter.setRemarkMessage(mContactId, mInputRemarkEdt.getText().toString());
            }
        }
    }
}
