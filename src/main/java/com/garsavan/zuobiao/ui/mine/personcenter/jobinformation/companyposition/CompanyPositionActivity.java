/*
 * Edits a single company or job-title string and submits it through CompanyPositionPresenter. The
 * request code from start, read in initToolBar, selects the title, the hint and the limit: 30
 * characters for a company, 15 for a job title. A text watcher trims input that grows past the
 * limit, and the toolbar's complete button checks the trimmed text again before calling the
 * matching presenter method. The presenter reports back through updateSuccess, which returns the
 * new text as a result and closes the screen, or through updateError, which only shows the
 * message.
 */
package com.garsavan.zuobiao.ui.mine.personcenter.jobinformation.companyposition;

import android.widget.Toast;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.garsavan.zuobiao.ui.mine.personcenter.jobinformation.JobInformationActivity;
import com.garsavan.zuobiao.widget.ClearEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 编辑工作信息中公司或职位信息
 */
public class CompanyPositionActivity extends BaseActivity<CompanyPositionPresenter> implements CompanyPositionContract.View {
    //公司名称最多可以写30个字符
    private static final int MAX_LENGTH_LIMIT_COMPANY = 30;
    //职位名称最多可以写15个字符
    private static final int MAX_LENGTH_LIMIT_POSITION = 15;
    /**
     * Input field, bound in initView; the text watcher and the complete handler both read it.
     */
    private ClearEditText mInputInformation;
    /**
     * Value received from the caller, shortened to the limit in initData before it is shown.
     */
    private String mOldInformation;
    /**
     * Trimmed text sent on the last complete press; updateSuccess returns it under
     * "new_information".
     */
    private String mNewInformation;
    /**
     * The title, hint and text watcher compare this only with GET_RESULT_FOR_COMPANY, so any other
     * value takes the job-title path there.
     */
    private int mRequestCode;

    public static void start(Activity activity, String oldInformation, int requestCode) {
        Intent intent = new Intent(activity, CompanyPositionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("old_information", oldInformation);
        bundle.putInt("request_code", requestCode);
        intent.putExtra("data", bundle);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_company_position;
    }

    @Override
    protected CompanyPositionPresenter createPresenter() {
        return new CompanyPositionPresenter(this,this);
    }

    @Override
    protected void initToolBar() {
        // Arguments are read here rather than in initView, so mRequestCode is set before the title
        // is chosen; initData and the text watcher depend on this having run first.
        getArguments();
        ToolBarOptions options = new ToolBarOptions();
        options.setBackIcon(R.drawable.selector_title_back);
        options.setBackVisible(true);
        options.setTitle(mRequestCode == JobInformationActivity.GET_RESULT_FOR_COMPANY ? getString(R.string.company) : getString(R.string.position));
        options.setRightText(getString(R.string.complete));
        options.setRightTextColor(R.color.selector_back_text);
        options.setRightVisible(true);
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                if (view.getId() == R.id.back) {
                    finish();
                } else if (view.getId() == R.id.right) {
                    //点击完成按钮
                    mNewInformation = mInputInformation.getText().toString().trim();
                    // Empty input skips the length checks and is sent as is, clearing the stored
                    // company or job title.
                    if (TextUtils.isEmpty(mNewInformation)) {
                        //如果是空,就是公司或者职位确实是none
                        if (mRequestCode == JobInformationActivity.GET_RESULT_FOR_COMPANY) {
                            mPresenter.updateUserCompany(mNewInformation);
                        } else {
                            mPresenter.updateUserPosition(mNewInformation);
                        }
                        return;
                    }
                    // This is a second check after the text watcher.
                    if (mRequestCode == JobInformationActivity.GET_RESULT_FOR_COMPANY && mNewInformation.length() > MAX_LENGTH_LIMIT_COMPANY) {
                        //公司
                        //如果用户输入的公司的长度超过30个字符，弹吐司
                        ToastUtil.showToast(CompanyPositionActivity.this, Toast.LENGTH_SHORT, getString(R.string.input_in_30_words));
                    } else if (mRequestCode == JobInformationActivity.GET_RESULT_FOR_POSITION && mNewInformation.length() > MAX_LENGTH_LIMIT_POSITION) {
                        //职位
                        //如果用户输入的职位过长，弹吐司
                        ToastUtil.showToast(CompanyPositionActivity.this, Toast.LENGTH_SHORT, getString(R.string.input_in_15_words));
                    } else {
                        //更新公司或者职位，分别调用两个接口
                        if(mRequestCode == JobInformationActivity.GET_RESULT_FOR_COMPANY){
                            mPresenter.updateUserCompany(mNewInformation);
                        }else {
                            mPresenter.updateUserPosition(mNewInformation);
                        }
                    }
                }
            }
        });
        super.setToolBar(options);
    }

    @Override
    protected void initView() {
        super.initView();
        //输入框
        mInputInformation = (ClearEditText) findViewById(R.id.nickname_edt);
        mInputInformation.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // The sequence given here is kept, and its length is compared with the limit in
                // afterTextChanged.
                temp = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //超过长度限制时给用户吐司提示
                editStart = mInputInformation.getSelectionStart();
                editEnd = mInputInformation.getSelectionEnd();
                if (mRequestCode == JobInformationActivity.GET_RESULT_FOR_COMPANY) {
                    //如果用户输入的公司的长度超过30个字符，弹吐司
                    if (temp.length() > MAX_LENGTH_LIMIT_COMPANY) {
                        ToastUtil.showToast(CompanyPositionActivity.this, Toast.LENGTH_SHORT, getString(R.string.input_in_30_words));
                        // Example for a job title with the caret after a 16th character:
                        // delete(15, 16) removes that character and leaves 15; setText then
                        // reapplies the text and the caret is moved to the end.
                        editable.delete(editStart - 1, editEnd);
                        mInputInformation.setText(editable);
                        mInputInformation.setSelection(editable.length());
                    }
                } else {
                    //如果用户输入的职位的长度超过15个字符，弹吐司
                    if (temp.length() > MAX_LENGTH_LIMIT_POSITION) {
                        ToastUtil.showToast(CompanyPositionActivity.this, Toast.LENGTH_SHORT, getString(R.string.input_in_15_words));
                        editable.delete(editStart - 1, editEnd);
                        mInputInformation.setText(editable);
                        mInputInformation.setSelection(editable.length());
                    }
                }
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        //拦截回车键
        mInputInformation.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent event) {
                // Returns true, marking the action handled, only for Enter key events; a null
                // event, as sent for IME action buttons, returns false and leaves default handling
                // in place.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
    }

    private void getArguments() {
        // Requires the "data" bundle written by start.
        Bundle bundle = getIntent().getBundleExtra("data");
        mOldInformation = bundle.getString("old_information");
        mRequestCode = bundle.getInt("request_code");
    }

    @Override
    protected void initData() {
        //先设置输入框的提示文字
        if (mRequestCode == JobInformationActivity.GET_RESULT_FOR_COMPANY) {
            mInputInformation.setHint(R.string.please_input_company_name);
            // 如果公司的长度超过30个字符，就只显示前30个字符
            if (mOldInformation != null && mOldInformation.length() > MAX_LENGTH_LIMIT_COMPANY) {
                mOldInformation = mOldInformation.substring(0, MAX_LENGTH_LIMIT_COMPANY);
            }
        } else {
            mInputInformation.setHint(R.string.please_input_position_name);
            // 如果职位的长度超过15个字符，同理
            if (mOldInformation != null && mOldInformation.length() > MAX_LENGTH_LIMIT_POSITION) {
                mOldInformation = mOldInformation.substring(0, MAX_LENGTH_LIMIT_POSITION);
            }

        }
        //显示一些数据，如果是空的，就不要显示
        if (!StringUtil.isEmpty(mOldInformation) && !mOldInformation.equals(getString(R.string.none))) {
            mInputInformation.setText(mOldInformation);
            mInputInformation.setSelection(mOldInformation.length());
        }

    }

    /**
     * 判断是否包含表情
     */
    public boolean isEmoji(String str) {
        // The first two alternatives match surrogate pairs whose high surrogate is D83C or D83D,
        // and the third matches single chars from U+2600 to U+27FF; find returns true on the first
        // match anywhere in str.
        String regEx = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]";
        Pattern pattern = Pattern.compile(regEx, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press, the keyboard is closed when KeyBoardUtil decides the touch calls for it,
        // then normal dispatch runs.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyBoardUtil.isShouldHideInput(v, ev)) {
                KeyBoardUtil.closeKeyboard(v);
            }
            return super.dispatchTouchEvent( ev );
        }

        // Other actions go straight to the window and fall back to onTouchEvent when no view
        // handles them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public void updateSuccess() {
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.update_success));
        Intent intent = new Intent();
        intent.putExtra("new_information", mNewInformation);
        // The result is set before finish so it travels with the closing screen.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void updateError(String msg) {
        // Failure keeps the screen open with the entered text, so the user can try again.
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, msg);
    }
}
