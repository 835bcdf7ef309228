/*
 * Drives the registration screen, where one shared account field and one shared password field
 * serve two ViewPager pages: mobile and email. Switching pages copies that page fragment's saved
 * values into the fields and changes input type, hint and length limit. Three listeners keep the
 * register button in step with a legal account, a password of at least PWD_MIN_SIZE and the
 * agreement checkbox. A click validates the input, hashes the password and asks RegisterPresenter
 * whether the account already exists. The presenter's View callbacks then either start the
 * SMS-code or email-activation screen, or re-enable the button and show the error.
 */
package com.garsavan.zuobiao.ui.register;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.MD5Util;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.statistics.ReportManager;
import com.garsavan.zuobiao.ui.AgreementActivity;
import com.garsavan.zuobiao.ui.common.FragmentAdapter;
import com.garsavan.zuobiao.ui.login.LoginActivity;
import com.garsavan.zuobiao.utils.InputUtil;
import com.garsavan.zuobiao.utils.SpUtil;
import com.garsavan.zuobiao.widget.ClearEditText;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;
import com.garsavan.zuobiao.widget.MyInputFilter;
import com.garsavan.zuobiao.widget.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

public class RegisterActivity extends BaseActivity<RegisterPresenter> implements RegisterContract.View {

    private TextView mLoginNowTv;

    /**
     * Created in initLoadingView. showLoading and hideLoading only act when the dialog is not
     * null, and only when its showing state calls for a change.
     */
    private CustomLoadingDialog mLoadingDialog = null;

    //视图
    private ViewPager mViewPager;
    public ClearEditText mAccountCet;
    public ClearEditText mPasswordCet;
    private ImageView mPasswordVisibleIv;//密码可视
    private CheckBox mAgreeCb;
    private Button mRegisterBtn;
    private TextView mServiceAgreementTv;//服务协议

    //ViewPager及适配器和对应的Fragment
    private PagerAdapter mPagerAdapter;
    /**
     * Both fragments are created in initData. setTabSelected reads their public fields, so they
     * must exist before the first tab selection.
     */
    private MobileRegisterFragment mobileRegisterFragment;
    private EmailRegisterFragment emailRegisterFragment;

    /**
     * These values are ViewPager page indexes, so they must match the order in which initData adds
     * the fragments: mobile first, email second.
     */
    public final int TAB_MOBILE = 0;
    public final int TAB_EMAIL = 1;

    /**
     * Used only to decide when the register button may be enabled. The final check in checkInfo
     * relies on InputUtil.isPasswordLegal instead.
     */
    public final int PWD_MIN_SIZE = 6;

    /**
     * While true, the password is masked, and the next click on the eye icon reveals it. The click
     * handler flips this flag on every click.
     */
    private boolean mIsShowPwd = true;
    private String mAccount;
    /**
     * Holds the trimmed password after checkInfo, then its MD5 digest on success. Later presenter
     * calls and the next screens receive that digest, not the typed text.
     */
    private String mPassword;
    /**
     * Decides the toolbar title, the account validation rule, the bind type sent to checkAccount,
     * and which follow-up request checkAccountSuccess makes.
     */
    private int mCurrentTabPosition = TAB_MOBILE;

    public static void start(Context context){
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setBackIcon(R.drawable.selector_title_back);
        options.setBackVisible(true);
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                if (view.getId() == R.id.back) {
                    finish();
                }
            }
        });
        // The title is read from mCurrentTabPosition. The page listener therefore calls this only
        // after setTabSelected has updated that field.
        switch (mCurrentTabPosition){
            case TAB_MOBILE:
                options.setTitle(getResources().getString(R.string.register_by_mobile));
                break;
            case TAB_EMAIL:
                options.setTitle(getResources().getString(R.string.register_by_email));
                break;
        }
        super.setToolBar(options);
    }

    @Override
    protected RegisterPresenter createPresenter() {
        return new RegisterPresenter(this,this);
    }

    @Override
    protected void initView() {
        super.initView();
        initLoadingView();
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mAccountCet = (ClearEditText) findViewById(R.id.account_cet);
        mPasswordCet = (ClearEditText) findViewById(R.id.password_cet);
        mPasswordVisibleIv = (ImageView) findViewById(R.id.password_visible_iv);
        mRegisterBtn =(Button) findViewById(R.id.btn_register);
        mAgreeCb = (CheckBox) findViewById(R.id.agree_cb);
        mServiceAgreementTv = (TextView) findViewById(R.id.service_agreement_tv);
        mLoginNowTv = (TextView) findViewById(R.id.login_now_tv);
        String strHtml = "已有账号请 <font color='#7a8fdf'>登录</font>";
        mLoginNowTv.setText(Html.fromHtml(strHtml));

        String fil = "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM0123456789@._-~！@#￥%……&*（）——+{}|：“《》？~!@#$%^&*()_+{}|:\"<>?【】、；‘，。、`[]\\;',./";
        // The filters run in array order. A character outside the allowed set is rejected first,
        // then any input beyond 12 characters is cut off, so a 13th character never appears.
        InputFilter[] filters = new InputFilter[]{new MyInputFilter(fil), new InputFilter.LengthFilter(12)};
        mPasswordCet.setFilters(filters);

    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        // Keeps a tap outside the dialog from dismissing it while a request is running. Only
        // hideLoading or onDestroy closes it.
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {
        super.initListener();

        mPasswordVisibleIv.setOnClickListener(this);
        mServiceAgreementTv.setOnClickListener(this);
        mLoginNowTv.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);

        mAccountCet.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluates the button only when the other two conditions already hold. For
                // example, with the box ticked and a 6-character password, the button follows the
                // account's legality; with the box unticked, the button is left as it was.
                if (mAgreeCb.isChecked() && mPasswordCet.getText().toString().length() >= PWD_MIN_SIZE) {
                    mRegisterBtn.setEnabled(InputUtil.isAccountLegal(s.toString()));
                }
            }
        });

        mAccountCet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Warns only when focus leaves a non-empty field, so an untouched empty field
                // produces no toast.
                if (!hasFocus){
                    String editText = ((EditText) v).getText().toString();
                    if (!TextUtils.isEmpty(editText)){
                        if (!InputUtil.isAccountLegal(editText)){
                            ToastUtil.showToast(RegisterActivity.this, Toast.LENGTH_SHORT,getString(R.string.wrong_register_account));
                        }
                    }
                }
            }
        });

        mPasswordCet.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Strips every space as it is typed. For example, "ab c" splits into "ab" and "c",
                // giving "abc", and the cursor goes back to where the edit started.
                if (s.toString().contains(" ")) {
                    String[] parts = s.toString().split(" ");
                    String withoutSpaces = "";
                    for (int i = 0; i < parts.length; i++) {
                        withoutSpaces += parts[i];
                    }
                    // setText fires this watcher again. The new text has no spaces, so the nested
                    // call skips this branch and the recursion stops after one level.
                    mPasswordCet.setText(withoutSpaces);
                    mPasswordCet.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String account = mAccountCet.getText().toString();
                // The mirror of the account watcher. With the box ticked and a legal account, five
                // characters disable the button and six enable it.
                if (mAgreeCb.isChecked() && InputUtil.isAccountLegal(account)) {
                    mRegisterBtn.setEnabled(s.length() >= PWD_MIN_SIZE);
                }
                // The eye icon is hidden whenever the field is empty, and reshown as soon as it
                // has text.
                mPasswordVisibleIv.setVisibility(s.length() <= 0 ? View.GONE : View.VISIBLE);
            }
        });

        mPasswordCet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The eye icon shows only while the password field has focus and is non-empty.
                // Losing focus always hides it.
                if (hasFocus) {
                    mPasswordVisibleIv.setVisibility(mPasswordCet.getText().length() > 0 ? View.VISIBLE : View.GONE);
                } else {
                    mPasswordVisibleIv.setVisibility(View.GONE);
                }
            }
        });

        mAgreeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking or unticking the box changes the button only when the account is legal
                // and the password is long enough. Otherwise the button keeps its state.
                if (InputUtil.isAccountLegal(mAccountCet.getText().toString())) {
                    if (mPasswordCet.getText().toString().length() >= PWD_MIN_SIZE) {
                        mRegisterBtn.setEnabled(isChecked);
                    }
                }
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                // setTabSelected must run first: it updates mCurrentTabPosition, which initToolBar
                // reads to choose the title.
                setTabSelected(position);
                initToolBar();
            }
        });

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each press, the keyboard closes when KeyBoardUtil decides the touch falls outside the
        // focused field, and the event is then dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyBoardUtil.isShouldHideInput(v, ev)) {
                KeyBoardUtil.closeKeyboard(v);
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go to the window first and fall back to the activity's onTouchEvent, the
        // same order the framework's own dispatch uses.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    protected void initData() {
        super.initData();
        //添加2个Fragment
        List<Fragment> fragments = new ArrayList<>();
        // The list order defines the page indexes TAB_MOBILE and TAB_EMAIL.
        mobileRegisterFragment = MobileRegisterFragment.newInstance();
        emailRegisterFragment = EmailRegisterFragment.newInstance();
        fragments.add(mobileRegisterFragment);
        fragments.add(emailRegisterFragment);

        mPagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mPagerAdapter);
        // Applies the starting tab's field setup. This needs the views found in initView and the
        // fragments created just above.
        setTabSelected(mCurrentTabPosition);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()){
            case R.id.btn_register:
                //注册
                if (checkInfo()){
                    register();
                    ReportManager.getInstance().reportEvent(mContext, "A_C_REGISTER");
                    mRegisterBtn.setEnabled(false);
                }
                break;
            case R.id.login_now_tv:
                //直接登录
                LoginActivity.start(this);
                break;
            case R.id.password_visible_iv:
                //密码可视
                if (mIsShowPwd) {
                    mPasswordCet.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mPasswordVisibleIv.setImageResource(R.drawable.login_open);
                    mIsShowPwd = false;
                } else {
                    mPasswordCet.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPasswordVisibleIv.setImageResource(R.drawable.login_close);
                    mIsShowPwd = true;
                }
                if (!TextUtils.isEmpty(mPasswordCet.getText())) {
                    mPasswordCet.setSelection(mPasswordCet.getText().length());
                }
                break;
            case R.id.service_agreement_tv:
                AgreementActivity.start(this, getString(R.string.service_agreement), "https://im.example/service/service.html");
                break;
        }
    }

    /**
     * Fills the shared fields from the chosen fragment's stored values, then switches input type,
     * hint and length filter for that tab. For example, the mobile tab allows 11 digits and the
     * email tab allows 50 characters of text. Any other position changes no fields and only
     * updates the index.
     */
    public void setTabSelected(int position) {
        switch (position){
            case TAB_MOBILE:
                mAccountCet.setText(mobileRegisterFragment.mMobile);
                mPasswordCet.setText(mobileRegisterFragment.mPWD);

                mAccountCet.setInputType(InputType.TYPE_CLASS_NUMBER);
                mAccountCet.setHint(getString(R.string.please_input_mobile_number));
                mAccountCet.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                mPasswordCet.setHint(R.string.input_password_hint3);

                ReportManager.getInstance().reportEvent(mContext, "A_C_REGISTER_PHONE");
                break;
            case TAB_EMAIL:

                mAccountCet.setText(emailRegisterFragment.mEmail);
                mPasswordCet.setText(emailRegisterFragment.mPWD);

                mAccountCet.setInputType(InputType.TYPE_CLASS_TEXT);
                mAccountCet.setHint(getString(R.string.input_password_hint4));
                mAccountCet.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                mPasswordCet.setHint(R.string.input_password_hint3);

                ReportManager.getInstance().reportEvent(mContext, "A_C_REGISTER_EMAIL");
                break;
        }

        mCurrentTabPosition = position;
        // When the page changes by swipe, onPageSelected calls back into this method. Setting the
        // page that is already current does not report another selection, which ends the loop.
        mViewPager.setCurrentItem(mCurrentTabPosition);
    }

    /**
     * Checks in a fixed order and shows a toast only for the first failure: the account, using the
     * current tab's rule, then the password. On success it returns true and leaves the trimmed
     * account and hashed password in the fields that register and the callbacks use.
     */
    private boolean checkInfo() {
        boolean result = false;
        mAccount = mAccountCet.getText().toString().trim();
        mPassword = mPasswordCet.getText().toString().trim();

        if (mCurrentTabPosition == TAB_MOBILE && !InputUtil.isMobileLegal(mAccount)) {
            //手机号非法
            ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.validation_mobile_hint));
        } else if (mCurrentTabPosition == TAB_EMAIL && !InputUtil.isEmailLegal(mAccount)) {
            //邮箱非法
            ToastUtil.showToast(this, Toast.LENGTH_SHORT,getString(R.string.validation_email_hint));
        } else if (!InputUtil.isPasswordLegal(mPassword)) {
            //密码非法
            ToastUtil.showToast(this, Toast.LENGTH_SHORT,getString(R.string.validation_password_hint));
        } else {
            // From here on, mPassword holds the digest, so every later request gets the hash.
            mPassword = MD5Util.getStringMD5(mPassword);
            result = true;
        }
        return result;
    }

    /**
     * 注册
     */
    private void register(){
        switch (mCurrentTabPosition){
            case TAB_MOBILE:
                // The bind type is 1 for mobile and 2 for email, which is what
                // RegisterPresenter.checkAccount expects.
                mPresenter.checkAccount(mAccount,1);//检查手机是否已经注册
                break;
            case TAB_EMAIL:
                mPresenter.checkAccount(mAccount,2);//检查邮箱是否已经注册
                break;
        }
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
    public void checkAccountSuccess(boolean isBinding) {
        // When the account is free, the loading dialog stays up while the next request runs, and
        // that request's callbacks hide it. When the account already exists, the chain stops here,
        // so loading is hidden and the button is re-enabled.
        if (!isBinding){
            switch (mCurrentTabPosition){
                case TAB_MOBILE:
                    mPresenter.sendVerificationCode(mAccount);//发送短信认证码
                    break;
                case TAB_EMAIL:
                    mPresenter.registerByEmail(mAccount,mPassword);//邮件方式注册
                    break;
            }
        }else{
            hideLoading();
            mRegisterBtn.setEnabled(true);
            switch (mCurrentTabPosition){
                case TAB_MOBILE:
                    ToastUtil.showToast(this, getString(R.string.register_account_exist_error));
                    break;
                case TAB_EMAIL:
                    ToastUtil.showToast(this, getString(R.string.register_eamil_exist_error));
                    break;
            }
        }
    }

    /**
     * By the time this runs, the presenter has already hidden the loading dialog.
     */
    @Override
    public void checkAccountError(String error) {
        mRegisterBtn.setEnabled(true);
        ToastUtil.showToast(this,Toast.LENGTH_SHORT,error);
    }

    @Override
    public void sendVerificationCodeSucceed() {
        mRegisterBtn.setEnabled(true);
        MobileRegisterActivity.start(this,mAccount, mPassword);
    }

    /**
     * The code-sent-too-often case still continues to the code entry screen, the same as a
     * successful send.
     */
    @Override
    public void sendVerificationCodeFrequently() {
        mRegisterBtn.setEnabled(true);
        MobileRegisterActivity.start(this,mAccount, mPassword);
    }

    @Override
    public void sendVerificationCodeError(String error) {
        mRegisterBtn.setEnabled(true);
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, error);
    }

    @Override
    public void mobileRegisterSucceed() {

    }

    @Override
    public void mobileRegisterError(String error) {

    }

    @Override
    public void emailRegisterSuccess(String activationIndex) {
        mRegisterBtn.setEnabled(true);
        // Stores the email under the "user_key" preference before the activation screen is opened.
        SpUtil.setString("user_key", mAccount);
        EmailRegisterActivity.start(this,mAccount,activationIndex);
    }

    @Override
    public void emailRegisterError(String error) {
        mRegisterBtn.setEnabled(true);
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, error);
    }

    @Override
    public void sendActivationLinkSucceed(String activationIndex) {

    }

    @Override
    public void sendActivationLinkError(String error) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        ToastUtil.Cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ToastUtil.Cancel();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the activity is torn down, so its window is not left
        // attached to a destroyed activity.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
        ToastUtil.Cancel();
    }
}
