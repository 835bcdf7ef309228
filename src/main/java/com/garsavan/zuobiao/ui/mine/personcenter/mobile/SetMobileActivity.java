/*
 * Edits the user's mobile number. The caller's current number arrives in the "data" bundle and
 * fills the input. The toolbar's right button validates the text and passes it to
 * UpdateMobilePresenter. updateMobileSuccess returns the new value as the "set_mobile" extra with
 * RESULT_OK. Touches outside the focused input close the soft keyboard.
 */
package com.garsavan.zuobiao.ui.mine.personcenter.mobile;

import android.widget.Toast;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.utils.InputUtil;
import com.garsavan.zuobiao.widget.ClearEditText;

/**
 * Describe:设置手机号码
 */
public class SetMobileActivity extends BaseActivity<UpdateMobilePresenter> implements UpdateMobileContract.View{

    private ClearEditText mInputMobileCet;
    private String mNowMobile;
    /**
     * Trimmed input captured when saving. updateMobileSuccess returns it to the caller.
     */
    private String mSetMobile;


    /**
     * Stores the number under "now_mobile" in a "data" bundle read by getArguments.
     */
    public static void start(Activity context, String mobile,int requestCode) {
        Intent intent = new Intent(context, SetMobileActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("now_mobile", mobile);
        intent.putExtra("data", bundle);
        context.startActivityForResult(intent,requestCode);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_set_mobile;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setBackText(getString(R.string.cancel));
        options.setBackTextColor(R.color.selector_back_text);
        options.setBackVisible(true);
        options.setTitle(getString(R.string.phone));
        options.setRightText(getString(R.string.accomplish));
        options.setRightTextColor(R.color.selector_back_text);
        options.setRightVisible(true);
        options.setBackIcon(R.drawable.selector_title_back);
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                if(view.getId() == R.id.back){
                    finish();
                }else if(view.getId() == R.id.right){
                    mSetMobile = mInputMobileCet.getText().toString().trim();
                    // Empty input skips both format checks and is sent as is.
                    if(TextUtils.isEmpty(mSetMobile)){
                        mPresenter.updateUserMobile(mSetMobile);
                    }else {
                        // A non-empty number must have exactly 11 characters. For example,
                        // "1380013800" (10 characters) is rejected here before InputUtil sees it.
                        if (mSetMobile.length() != 11) {
                            ToastUtil.showToast(SetMobileActivity.this, Toast.LENGTH_SHORT,getString(R.string.mobile_format_wrong));
                            return;
                        }

                        // Length alone is not enough; InputUtil.isMobileLegal decides whether the
                        // format is accepted.
                        if (!InputUtil.isMobileLegal(mSetMobile)) {
                            ToastUtil.showToast(SetMobileActivity.this, Toast.LENGTH_SHORT,getString(R.string.mobile_format_wrong));
                            return;
                        }
                        mPresenter.updateUserMobile(mSetMobile);
                    }
                }
            }
        });

        super.setToolBar(options);
    }

    @Override
    protected UpdateMobilePresenter createPresenter() {
        return new UpdateMobilePresenter(this,this);
    }

    @Override
    protected void initView() {
        super.initView();

        // Runs before initData, which needs mNowMobile.
        getArguments();

        mInputMobileCet = (ClearEditText) findViewById(R.id.input_mobile_cet);
    }

    private void getArguments() {
        Bundle bundle = getIntent().getBundleExtra("data");
        mNowMobile = bundle.getString("now_mobile");
    }


    @Override
    protected void initData() {
        if(!StringUtil.isEmpty(mNowMobile)){
            mInputMobileCet.setText(mNowMobile);
            // Puts the cursor after the pre-filled number so typing appends to it.
            mInputMobileCet.setSelection(mNowMobile.length());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // On a press, closes the keyboard when KeyBoardUtil decides the touch falls outside the
        // focused view, then lets normal dispatch continue.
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
        // Events the window does not consume fall back to the activity's own onTouchEvent.
        return onTouchEvent(event);
    }

    @Override
    public void updateMobileSuccess() {
        ToastUtil.showToast(this, Toast.LENGTH_SHORT,getString(R.string.update_mobile_success));
        Intent intent = new Intent();
        intent.putExtra("set_mobile",mSetMobile);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void updateMobileError(String error) {
        // The error text is shown as given, and the screen stays open for another try.
        ToastUtil.showToast(this, Toast.LENGTH_SHORT,error);
    }
}
