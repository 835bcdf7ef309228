/*
 * Screen for adding a contact from a search term. The term comes in the start intent and is put in
 * the phone or email field if it looks like one. Each phone or email edit asks
 * SendVerifyV2Presenter whether existing contacts already hold that value, and the View callbacks
 * show or hide a warning icon with a tooltip naming the matches. The toolbar's complete button is
 * disabled until the name is non-blank, then sends all four fields to addContact. On success the
 * new contact's stranger detail page opens and this screen finishes; back returns to the search
 * screen with the original term.
 */
package com.garsavan.zuobiao.ui.addfriend.verifyV2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.ui.addfriend.search.SearchUserActivity;
import com.garsavan.zuobiao.ui.contactsv2.data.model.AddContactModel;
import com.garsavan.zuobiao.ui.contactsv2.detail.stranger.ContactStrangerDeatilActivity;
import com.garsavan.zuobiao.utils.InputUtil;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;
import com.garsavan.zuobiao.widget.EasyDialog;

import java.util.List;

public class SendVerifyV2Activity extends BaseActivity<SendVerifyV2Presenter> implements SendVerifyV2Contract.View {

    private EditText mNameEt;
    private EditText mPhoneEt;
    private EditText mEmailEt;
    private EditText mMoreEt;
    /**
     * Warning icons next to the email and phone fields, toggled by isEmailExists and isPhoneExists
     * and used as anchors for the tooltip.
     */
    private ImageView mWarningEmailIv;
    private ImageView mWarningPhoneIv;

    /**
     * Packs the term into a Bundle under "name" and attaches it as the "data" extra; getArguments
     * reads back these same two keys, so both sides must change together.
     */
    public static void start(Context context,String name) {
        Intent intent = new Intent(context, SendVerifyV2Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("name",name);
        intent.putExtra("data",bundle);
        context.startActivity(intent);
    }

    /**
     * Raw term from the start intent, used once by initData to prefill a field and again by the
     * back button to restore the search screen.
     */
    private String mData;//用户输入的内容
    private CustomLoadingDialog mLoadingDialog;

    @Override
    protected SendVerifyV2Presenter createPresenter() {
        return new SendVerifyV2Presenter(this,this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_send_friend_verify_v2;
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        // The right-hand "complete" item starts disabled; only the name field's watcher enables
        // it, so a blank name can never be submitted from a fresh screen.
        ToolBarOptions options = new ToolBarOptions();
        options.setBackIcon(R.drawable.ic_back_normal);
        options.setBackVisible(true);
        options.setRightText(getString(R.string.complete));
        options.setRightEnabled(false);
        options.setRightTextColor(R.color.selector_back_text);
        options.setRightVisible(true);
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                if (view.getId() == R.id.right) {
                    // The blank check trims, but the untrimmed texts are sent, and email, phone
                    // and remarks may all be empty strings.
                    if (TextUtils.isEmpty(mNameEt.getText().toString().trim())) {
                        ToastUtil.showToast(SendVerifyV2Activity.this,"请输入姓名");
                    } else {
                        mPresenter.addContact(mNameEt.getText().toString(),mEmailEt.getText().toString(),mPhoneEt.getText().toString(),mMoreEt.getText().toString());
                    }

                } else if (view.getId() == R.id.back) {
                    // The original term is passed back so the search screen reopens with it, and
                    // finish() keeps this screen off the back stack.
                    SearchUserActivity.start(SendVerifyV2Activity.this, mData);
                    finish();
                }
            }
        });
        super.setToolBar(options);
    }

    @Override
    protected void initView() {
        super.initView();

        // Built before anything else here so showLoading has a dialog; outside touches don't
        // dismiss it, so it stays until hideLoading.
        initLoadingView();

        // mData must be filled here before initData reads it for the prefill.
        getArguments();

        mNameEt = (EditText) findViewById(R.id.name_et);
        mPhoneEt = (EditText) findViewById(R.id.phone_et);
        mEmailEt = (EditText) findViewById(R.id.email_et);
        mWarningEmailIv=(ImageView)findViewById(R.id.warning_email_iv);
        mWarningPhoneIv=(ImageView)findViewById(R.id.warning_phone_iv);
        mMoreEt = (EditText) findViewById(R.id.more_et);
    }

    private void getArguments() {
        Bundle bundle = getIntent().getBundleExtra("data");
        mData = bundle.getString("name");
    }


    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initData() {
        super.initData();

        // Phone format is tested first, so a term passing both checks is treated as a phone. A
        // term matching neither leaves both fields empty and runs no query. The warning icon of
        // the field not used is hidden.
        if (InputUtil.isMobileLegal(mData)) {
            mPhoneEt.setText(mData);
            mPresenter.queryPhoneAccount(mData);
            mWarningEmailIv.setVisibility(View.GONE);
        } else if (InputUtil.isEmailLegal(mData)) {
            mEmailEt.setText(mData);
            mPresenter.queryEmailAccount(mData);
            mWarningPhoneIv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        mNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables "complete" only when the name still has text after trimming and
                // StringUtil.removeBlanks, e.g. "  " keeps it disabled while " Li " enables it.
                if(TextUtils.isEmpty(StringUtil.removeBlanks(s.toString().trim()))){
                    getToolBar().setRightEnabled(false);
                }else{
                    getToolBar().setRightEnabled(true);
                }
            }
        });
        mPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs a lookup after every edit, so typing a number queries once per keystroke
                // with the trimmed partial text.
                mPresenter.queryPhoneAccount(s.toString().trim());


            }
        });
        mEmailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mPresenter.queryEmailAccount(s.toString().trim());
            }
        });

        // Caps the remarks field: temp holds the CharSequence seen before the change and is
        // checked after it.
        mMoreEt.addTextChangedListener(new TextWatcher() {
            public CharSequence temp;
            public int editStart;
            public int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                /** 记录改变前的文本 */
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = mMoreEt.getSelectionStart();
                editEnd = mMoreEt.getSelectionEnd();
                // 超过30个字时删掉刚输入的字符
                if (temp.length() > 30) {
                    s.delete(editStart - 1, editEnd);
                    mMoreEt.setText(s);
                    mMoreEt.setSelection(s.length());
                }
            }
        });
    }

    @Override
    public void showMessage(String msg) {
        // Presenter errors are only written to the log, so failed lookups or adds show nothing to
        // the user.
        LogUtil.e(msg);
    }

    @Override
    public void isEmailExists(boolean isExists,List<String> names) {
        // Presenter reports true only with a non-empty name list, so the tooltip always has at
        // least one name to show.
        if(isExists) {
            mWarningEmailIv.setVisibility(View.VISIBLE);
            showEasyDialog(mWarningEmailIv,names);
        }else{
            mWarningEmailIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void isPhoneExists(boolean isExists,List<String> names) {
        if(isExists) {
            mWarningPhoneIv.setVisibility(View.VISIBLE);
            showEasyDialog_Phone(mWarningPhoneIv,names);
        }else{
            mWarningPhoneIv.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the names with commas for the tip string: one name is used as is, and ["A","B"]
     * becomes "A,B," and then "A,B" after the trailing comma is cut.
     */
    private void showEasyDialog(ImageView imageView,List<String> names) {

        String nameStr="";
        if(names.size()==1){
            nameStr=names.get(0);
        }else{
            for(String name:names){
                nameStr=nameStr+name+",";
            }
            nameStr=nameStr.substring(0,nameStr.length()-1);
        }

        // Tooltip placed above the icon, fading in and out over 600 ms, closed by touching outside
        // and kept 24 from each side.
        new EasyDialog(this)
                .setLayoutResourceId(R.layout.tip_text,getString(R.string.add_contact_tips,nameStr))//布局
                .setBackgroundColor(getResources().getColor(R.color.dialog_tips))
                .setLocationByAttachedView(imageView)
                .setGravity(EasyDialog.GRAVITY_TOP)
                .setAnimationAlphaShow(600,0.0f, 1.0f)
                .setAnimationAlphaDismiss(600,1.0f,0.0f)
                .setTouchOutsideDismiss(true)
                .setMatchParent(false)
                .setMarginLeftAndRight(24, 24)
                .setOutsideColor(getResources().getColor(R.color.transparency))
                .show();
    }

    /**
     * Same join and tooltip as showEasyDialog; only the string resource for the phone tip differs.
     */
    private void showEasyDialog_Phone(ImageView imageView,List<String> names) {

        String nameStr="";
        if(names.size()==1){
            nameStr=names.get(0);
        }else{
            for(String name:names){
                nameStr=nameStr+name+",";
            }
            nameStr=nameStr.substring(0,nameStr.length()-1);
        }
        new EasyDialog(this)
                .setLayoutResourceId(R.layout.tip_text,getString(R.string.add_contact_tips_phone,nameStr))//布局
                .setBackgroundColor(getResources().getColor(R.color.dialog_tips))
                .setLocationByAttachedView(imageView)
                .setGravity(EasyDialog.GRAVITY_TOP)
                .setAnimationAlphaShow(600,0.0f, 1.0f)
                .setAnimationAlphaDismiss(600,1.0f,0.0f)
                .setTouchOutsideDismiss(true)
                .setMatchParent(false)
                .setMarginLeftAndRight(24, 24)
                .setOutsideColor(getResources().getColor(R.color.transparency))
                .show();
    }

    @Override
    public void showLoading() {
        // Guards against showing the same dialog twice when several requests start.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        // Dismisses only if showing, so the calls from both _onError and _onCompleted are
        // harmless.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void addSuccess(AddContactModel addContactModel) {
        // Logs the contact ID that the detail page is opened with.
        Log.d("SendVerifyV2Activity","addContactModel.contact.contactId:"+addContactModel.contact.contactId);
        ContactStrangerDeatilActivity.start(mContext,addContactModel.contact.contactId);
        // Closes this screen so back from the detail page does not return to the filled-in form.
        this.finish();
    }



}
