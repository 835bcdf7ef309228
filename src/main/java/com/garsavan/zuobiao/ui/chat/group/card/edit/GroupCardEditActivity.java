/*
 * Screen for editing a group member's card. start() passes in a GroupCardViewModel and an avatar
 * string, which fill six length-capped fields and a shortened display name. The complete button
 * checks email and phone, builds a new model and hands it to GroupCardEditPresenter.updateCard.
 * The presenter answers through showLoading, hideLoading, updateSuccess (which closes the screen)
 * and showTips (which only logs). initListener and initData use the views found in initView, so
 * initView must run first.
 */
package com.garsavan.zuobiao.ui.chat.group.card.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.ui.chat.group.card.data.model.viewmodel.GroupCardViewModel;
import com.garsavan.zuobiao.utils.InputUtil;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;

public class GroupCardEditActivity extends BaseActivity<GroupCardEditPresenter> implements GroupCardEditContract.View {
    /**
     * Per-field character caps enforced by the text watchers in initListener; the mobile cap is
     * independent of the minimum phone length checked in onClick.
     */
    private static final int MAX_NAME = 20;
    private static final int MAX_MOBILE = 20;
    private static final int MAX_EMAIL = 50;
    private static final int MAX_JOB = 15;
    private static final int MAX_COMPANY = 30;
    private static final int MAX_ADDRESS = 40;

    private TextView mCancelTv;
    private TextView mCompleteTv;
    private TextView mDispalyNameTv;
    private EditText mNameEdt;
    private EditText mPhoneEdt;
    private EditText mEmailEdt;
    private EditText mJobEdt;
    private EditText mCompanyEdt;
    private EditText mAddressEdt;
    private ImageView mAvatarIv;

    private CustomLoadingDialog mLoadingDialog = null;

    /**
     * Group, user and card ids are copied from the incoming model in initData and sent back
     * unchanged in the update; if no model arrives they stay 0.
     */
    private long mGroupId;
    private long mUserId;
    private long mCardId;
    private String mAvatar;
    private GroupCardViewModel mDataModel;

    /**
     * The avatar and model travel inside one Bundle stored under "data", and getArgement reads the
     * same three keys back, so the keys must match on both sides.
     */
    public static void start(Context context, GroupCardViewModel model, String avatar) {
        Intent intent = new Intent(context, GroupCardEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("avatar", avatar);
        bundle.putSerializable("model", model);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    @Override
    protected GroupCardEditPresenter createPresenter() {
        return new GroupCardEditPresenter(this, this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_group_card_edit;
    }

    /**
     * Assumes the activity was opened through start(); without the "data" bundle, getBundleExtra
     * returns null and the next line fails.
     */
    private void getArgement() {
        Bundle bundle = getIntent().getBundleExtra("data");
        mAvatar = bundle.getString("avatar");
        mDataModel = (GroupCardViewModel) bundle.getSerializable("model");
    }

    @Override
    protected void initView() {
        super.initView();
        initLoadingView();
        mCancelTv = (TextView) findViewById(R.id.cancel_tv);
        mCompleteTv = (TextView) findViewById(R.id.complete_tv);
        mDispalyNameTv = (TextView) findViewById(R.id.dispaly_name_tv);
        mNameEdt = (EditText) findViewById(R.id.name_et);
        mPhoneEdt = (EditText) findViewById(R.id.phone_et);
        mEmailEdt = (EditText) findViewById(R.id.email_et);
        mJobEdt = (EditText) findViewById(R.id.job_et);
        mCompanyEdt = (EditText) findViewById(R.id.company_et);
        mAddressEdt = (EditText) findViewById(R.id.address_et);
        mAvatarIv = (ImageView) findViewById(R.id.avatar_iv);
    }

    /**
     * The dialog is created before the views are looked up, so showLoading and hideLoading always
     * find it; touches outside it do not dismiss it.
     */
    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Both buttons route to onClick below, which tells them apart by view id.
        mCancelTv.setOnClickListener(this);
        mCompleteTv.setOnClickListener(this);

        // Each field gets the same cap check with its own limit. temp keeps the sequence seen
        // before the edit and is measured after it. Once the field is over MAX_NAME, the character
        // just before the cursor is removed (with the cursor at 0, the text past the cap), the text
        // is set again and the cursor moves to the end.
        mNameEdt.addTextChangedListener(new TextWatcher() {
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
                editStart = mNameEdt.getSelectionStart();
                editEnd = mNameEdt.getSelectionEnd();
                // Example for the name field: typing a 21st character at the end makes the length
                // 21 > 20 with the cursor at 21, so delete(20, 21) drops that character and leaves
                // 20.
                if (temp.length() > MAX_NAME) {
                    if (editStart > 0) {
                        s.delete(editStart - 1, editEnd);
                    } else {
                        s.delete(MAX_NAME, s.length());
                    }
                    // Setting the text runs this watcher again; it deletes only while the length
                    // is over the cap.
                    mNameEdt.setText(s);
                    mNameEdt.setSelection(s.length());
                }
            }
        });

        mEmailEdt.addTextChangedListener(new TextWatcher() {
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
                editStart = mEmailEdt.getSelectionStart();
                editEnd = mEmailEdt.getSelectionEnd();
                if (temp.length() > MAX_EMAIL) {
                    if (editStart > 0) {
                        s.delete(editStart - 1, editEnd);
                    } else {
                        s.delete(MAX_EMAIL, s.length());
                    }
                    mEmailEdt.setText(s);
                    mEmailEdt.setSelection(s.length());
                }
            }
        });

        mCompanyEdt.addTextChangedListener(new TextWatcher() {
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
                editStart = mCompanyEdt.getSelectionStart();
                editEnd = mCompanyEdt.getSelectionEnd();
                if (temp.length() > MAX_COMPANY) {
                    if (editStart > 0) {
                        s.delete(editStart - 1, editEnd);
                    } else {
                        s.delete(MAX_COMPANY, s.length());
                    }
                    mCompanyEdt.setText(s);
                    mCompanyEdt.setSelection(s.length());
                }
            }
        });

        mJobEdt.addTextChangedListener(new TextWatcher() {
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
                editStart = mJobEdt.getSelectionStart();
                editEnd = mJobEdt.getSelectionEnd();
                if (temp.length() > MAX_JOB) {
                    if (editStart > 0) {
                        s.delete(editStart - 1, editEnd);
                    } else {
                        s.delete(MAX_JOB, s.length());
                    }
                    mJobEdt.setText(s);
                    mJobEdt.setSelection(s.length());
                }
            }
        });
        mPhoneEdt.addTextChangedListener(new TextWatcher() {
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
                editStart = mPhoneEdt.getSelectionStart();
                editEnd = mPhoneEdt.getSelectionEnd();
                if (temp.length() > MAX_MOBILE) {
                    if (editStart > 0) {
                        s.delete(editStart - 1, editEnd);
                    } else {
                        s.delete(MAX_MOBILE, s.length());
                    }
                    mPhoneEdt.setText(s);
                    mPhoneEdt.setSelection(s.length());
                }
            }
        });
        mAddressEdt.addTextChangedListener(new TextWatcher() {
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
                editStart = mAddressEdt.getSelectionStart();
                editEnd = mAddressEdt.getSelectionEnd();
                if (temp.length() > MAX_ADDRESS) {
                    if (editStart > 0) {
                        s.delete(editStart - 1, editEnd);
                    } else {
                        s.delete(MAX_ADDRESS, s.length());
                    }
                    mAddressEdt.setText(s);
                    mAddressEdt.setSelection(s.length());
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        getArgement();

        // With no model, all fields stay empty.
        if (mDataModel != null) {
            mGroupId = mDataModel.groupId;
            mUserId = mDataModel.userId;
            mCardId = mDataModel.cardId;
            // The header shows at most six characters: a nine-letter name such as "Alexander"
            // becomes "Alexan...", while a six-letter name is shown whole.
            mDispalyNameTv.setText(mDataModel.name.length() > 6 ? mDataModel.name.substring(0, 6) + "..." : mDataModel.name);
            mNameEdt.setText(mDataModel.name);
            // Mobile and email fall back to an empty string when they are null or empty; job,
            // company and address are set as they come.
            mPhoneEdt.setText(TextUtils.isEmpty(mDataModel.mobile) ? "" : mDataModel.mobile);
            mEmailEdt.setText(TextUtils.isEmpty(mDataModel.email) ? "" : mDataModel.email);
            mJobEdt.setText(mDataModel.job);
            mCompanyEdt.setText(mDataModel.company);
            mAddressEdt.setText(mDataModel.address);
            // Places the cursor at the end of the prefilled name so typing appends to it.
            mNameEdt.setSelection(mNameEdt.getText().length());

            // The avatar string comes from start(), not from the model.
            GlideUtil.loadCircleImage(mAvatar, this, mAvatarIv, R.drawable.default_head_user);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancel_tv: //取消按钮
                finish();
                break;
            case R.id.complete_tv://完成按钮
                // Email is optional; it is checked only when something was typed, and a failed
                // check breaks out of the switch so nothing is sent.
                if (!TextUtils.isEmpty(mEmailEdt.getText())) {
                    if (!InputUtil.isEmailLegal(mEmailEdt.getText().toString().trim())) {//判断邮箱合法性
                        ToastUtil.showToast(this, getString(R.string.email_not));
                        break;
                    }
                }
                if (!TextUtils.isEmpty(mPhoneEdt.getText())) {
                    // Phone is optional too. Under three characters is rejected; exactly three
                    // skips the numeric check, so "12a" passes while "12ab" is rejected. The
                    // length checks use the untrimmed text, and the numeric check uses the trimmed
                    // text.
                    if (mPhoneEdt.getText().length()<3){//如果输入号码小于三个字符
                        ToastUtil.showToast(this, "电话格式不正确");
                        break;
                    }
                    if (mPhoneEdt.getText().length()>3){
                        if (!InputUtil.isNumeric(mPhoneEdt.getText().toString().trim())){
                            ToastUtil.showToast(this, "电话格式不正确");
                            break;
                        }
                    }
                }
                // A new model is built from the trimmed field values rather than editing the
                // incoming one; only the ids are carried over.
                GroupCardViewModel data = new GroupCardViewModel();
                data.name = mNameEdt.getText().toString().trim();
                data.mobile = mPhoneEdt.getText().toString().trim();
                data.email = mEmailEdt.getText().toString().trim();
                data.job = mJobEdt.getText().toString().trim();
                data.company = mCompanyEdt.getText().toString().trim();
                data.address = mAddressEdt.getText().toString().trim();
                data.groupId = mGroupId;
                data.userId = mUserId;
                data.cardId = mCardId;
                // The screen stays open here; it closes only when the presenter calls
                // updateSuccess.
                mPresenter.updateCard(data);
                break;
        }
    }

    /**
     * Every touch-down first lets KeyBoardUtil decide whether to close the keyboard for the
     * focused view, then dispatches as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获得当前得到焦点的View
            View v = getCurrentFocus();
            if (KeyBoardUtil.isShouldHideInput(v, ev)) {
                KeyBoardUtil.closeKeyboard(v);
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public void showLoading() {
        // The isShowing checks make repeated show or hide calls harmless, since the presenter can
        // call hideLoading twice after one request.
        if (null != mLoadingDialog && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Closing the screen is the only response to a successful update.
     */
    @Override
    public void updateSuccess() {
        finish();
    }

    /**
     * Errors are written to the log only; no toast is shown.
     */
    @Override
    public void showTips(String msg) {
        LogUtil.e(msg);
    }
}
