/*
 * Mobile tab of RegisterActivity, the counterpart of the email tab and likewise without a
 * presenter. Its two icons switch tabs through setTabSelected, with 0 for mobile and 1 for email.
 * Before switching to the email tab it copies the account and password text from the activity's
 * shared input fields into mMobile and mPWD. A later return to this tab can then read what the
 * user entered.
 */
package com.garsavan.zuobiao.ui.register;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseFragment;
import com.garsavan.zuobiao.base.BasePresenter;

public class MobileRegisterFragment extends BaseFragment{
    public String mMobile = "";
    public String mPWD = "";

    private RegisterActivity mActivity;
    private ImageView mMobileRegisterIv;
    private ImageView mEmailRegisterIv;
    public static MobileRegisterFragment newInstance() {
        return new MobileRegisterFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means this fragment can only be attached to a RegisterActivity; any other host
        // throws ClassCastException here.
        mActivity = (RegisterActivity) context;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_mobile_register;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        super.initView();
        mMobileRegisterIv = (ImageView) mRootView.findViewById(R.id.mobile_register_iv);
        mEmailRegisterIv = (ImageView) mRootView.findViewById(R.id.email_register_iv);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mMobileRegisterIv.setOnClickListener(this);
        mEmailRegisterIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.mobile_register_iv://手机号注册
                mActivity.setTabSelected(0);
                break;
            case R.id.email_register_iv:
                // The values are read from the activity's account and password fields at click
                // time, before setTabSelected(1) switches to the email tab.
                mMobile = mActivity.mAccountCet.getText().toString();
                mPWD = mActivity.mPasswordCet.getText().toString();
                mActivity.setTabSelected(1);
                break;
            default:

                break;
        }
    }

}
