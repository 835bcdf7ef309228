/*
 * Edits a group's name. The caller opens the screen through start with the group id and the
 * current name, and initData fills the box from those values. A text watcher keeps a
 * remaining-characters counter and the toolbar's right button in step with the input. Tapping that
 * button trims the text and hands it to the presenter, which shows the loading dialog and calls
 * back updateSucceed or showTips. On success the trimmed name goes back to the caller as the
 * activity result and the screen finishes.
 */
package com.garsavan.zuobiao.ui.chat.group.updatename;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import com.garsavan.zuobiao.widget.ClearEditText;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;
import com.garsavan.zuobiao.widget.SimpleTextWatcher;

public class UpdateGroupNameActivity extends BaseActivity<UpdateGroupNamePresenter> implements UpdateGroupNameContract.View {

    /**
     * Both the prefill truncation and the remaining-count display are measured against this.
     */
    private static final int MAX_LENGTH_LIMIT = 20;

    private TextView mInputNumberTv;
    private ClearEditText mGroupNameEt;

    private CustomLoadingDialog mLoadingDialog = null;

    /**
     * These keep their defaults until getArguments copies the launch values. mGroupName is later
     * replaced by the trimmed input when the user confirms.
     */
    private long mGroupId = -1;
    private String mGroupName = null;

    /**
     * Wraps both values in a nested Bundle under "data", the key getArguments reads. The
     * requestCode comes back with the result set by setResultData.
     */
    public static void start(Activity activity, long groupId, String groupName, int requestCode) {
        Intent intent = new Intent(activity, UpdateGroupNameActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("group_id", groupId);
        bundle.putString("group_name", groupName);
        intent.putExtra("data", bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Expects the intent built by start, since the values are read from the "data" bundle rather
     * than from top-level extras.
     */
    private void getArguments() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("data");
        mGroupId = bundle.getLong("group_id");
        mGroupName = bundle.getString("group_name");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_update_group_name;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setBackIcon(R.drawable.selector_title_back);
        options.setBackText(getString(R.string.back_text));
        options.setBackTextColor(R.color.selector_back_text);
        options.setBackVisible(true);

        options.setTitle(getString(R.string.group_name));

        options.setRightText(getString(R.string.complete));
        options.setRightTextColor(R.color.selector_back_text);
        options.setRightVisible(true);
        // Back closes the screen without setting a result, and the right button submits through
        // complete.
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                if (view.getId() == R.id.back) {
                    finish();
                } else if (view.getId() == R.id.right) {
                    complete();
                }
            }
        });
        super.setToolBar(options);
    }

    @Override
    protected UpdateGroupNamePresenter createPresenter() {
        return new UpdateGroupNamePresenter(this,this);
    }

    @Override
    protected void initView() {
        super.initView();

        getArguments();
        initLoadingView();

        mGroupNameEt = (ClearEditText) findViewById(R.id.group_name_et);
        mInputNumberTv = (TextView) findViewById(R.id.input_number_tv);
        //根据edittext设置完成按钮是否可点击
        getToolBar().setRightEnabled(!TextUtils.isEmpty(mGroupNameEt.getText().toString().trim()));
    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {
        super.initListener();

        mGroupNameEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Counts the untrimmed length, so "abc" leaves 17. The enable check below trims,
                // so "   " also shows 17 but keeps the button disabled.
                int length = MAX_LENGTH_LIMIT - s.length();
                mInputNumberTv.setText(String.valueOf(length));

                if (TextUtils.isEmpty(s.toString().trim())){
                    getToolBar().setRightEnabled(false);
                } else {
                    getToolBar().setRightEnabled(true);
                }
            }
        });

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only presses get the keyboard check. Moves and releases go straight to the window and
        // fall back to onTouchEvent when nothing there consumes them.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //得到当前界面，正在获得焦点的控件
            View v = getCurrentFocus();
            //判断控件是什么
            if (KeyBoardUtil.isShouldHideInput(v, event)) {
                //如果是EditText就进行处理（这个隐藏输入键盘的封装）
                KeyBoardUtil.closeKeyboard(v);
            }
            return super.dispatchTouchEvent(event);
        }
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    @Override
    protected void initData() {
        super.initData();

        // A missing or empty name leaves the box empty and the counter as the layout sets it.
        if (StringUtil.isEmpty(mGroupName))return;
        // Longer names are cut to the limit: 25 characters become the first 20, and the counter
        // shows 0.
        if (mGroupName.length() > MAX_LENGTH_LIMIT) {
            mGroupName = mGroupName.substring(0, MAX_LENGTH_LIMIT);
        }
        mGroupNameEt.setText(mGroupName);
        mGroupNameEt.setSelection(mGroupName.length());
        mInputNumberTv.setText(String.valueOf(MAX_LENGTH_LIMIT - mGroupName.length()));

    }

    @Override
    public void showLoading() {
        // These guards stop a second call from showing a dialog that is already visible or
        // dismissing one that is already hidden.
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
    public void updateSucceed() {
        // The result is set before finish so the caller receives it.
        setResultData();
        finish();
    }

    @Override
    public void showTips(String tip) {
        ToastUtil.showToast(this,tip);
    }

    private void complete() {
        // The trimmed text is stored so setResultData returns exactly what was sent. It stays
        // stored even if the request fails.
        mGroupName = mGroupNameEt.getText().toString().trim();

        mPresenter.updateGroupName(mGroupId,mGroupName);
    }

    private void setResultData() {
        Intent data = new Intent();
        data.putExtra("group_name", mGroupName);
        setResult(RESULT_OK, data);
    }
}
