/*
 * Shows one mail address as a contact card and lets the user either write a mail to it or add it
 * to the address book. start packs classify, position, address and type into the intent, and
 * initView reads them back before it looks up the views. initData shows the name, avatar and
 * account, then asks the presenter whether the address is already a contact. The presenter's
 * answer and the detail or write mode together decide which buttons appear. After a successful
 * add, classify, position and the chosen name return to the caller under ACTIVITY_RESULT_CODE.
 */
package com.garsavan.zuobiao.mail.ui.settings.accountdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAddressViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.WriteMailModel;
import com.garsavan.zuobiao.mail.ui.writemail.WriteMailActivity;
import com.garsavan.zuobiao.mail.utils.MailUtil;
import com.garsavan.zuobiao.ui.contactsv2.data.model.AddContactModel;
import com.garsavan.zuobiao.utils.InputUtil;
import com.garsavan.zuobiao.widget.ClearEditText;
import com.garsavan.zuobiao.widget.SimpleTextWatcher;
import com.garsavan.zuobiao.widget.textdrawable.ColorGenerator;
import com.garsavan.zuobiao.widget.textdrawable.TextDrawable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MailAccountDetailActivity extends BaseActivity<MailAccountDetailPresenter> implements ICubeToolbar.OnTitleItemClickListener, MailAccountDetailContract.View {

    /**
     * start launches with this request code; ACTIVITY_RESULT_CODE is set only after a contact has
     * been added.
     */
    public static final int ACTIVITY_REQUEST_CODE = 753;   //请求码
    public static final int ACTIVITY_RESULT_CODE  = 357;     //返回码
    /**
     * Values for the type extra: DETAILMAIL selects the detail button layout, and WRITEMAIL leaves
     * it off.
     */
    public static final int WRITEMAIL = 1;
    public static final int DETAILMAIL = 2;

    private ImageView mIconHeadIv;
    private TextView mNameTv;
    private TextView mMailAccountTv;
    private LinearLayout mBottomLl;
    private TextView mIndividualTv;
    private TextView mAddAccountTv;
    private TextView mSendEmailBtn;

    private TextDrawable.IBuilder mDrawableBuilder;
    /**
     * classify and position are returned unchanged in the result, so the caller can find the entry
     * to rename.
     */
    private int classify;
    private MailAddressViewModel mAddress;
    /**
     * The name sent in the last add request; it is shown and returned once the presenter reports
     * success.
     */
    private String mNickName;
    /**
     * Set from the type extra; any type other than DETAILMAIL leaves it false.
     */
    private boolean isDetail;
    private int position;
    private ColorGenerator mColorGenerator = ColorGenerator.NEW_COLOR;

    /**
     * @param context
     * @param classify 区分最近联系人、收件人、发件人
     * @param type     发送邮件 or 邮件详情
     */
    public static void start(Context context, int classify, int position, MailAddressViewModel address, int type) {
        // The address goes in as a Serializable and getArguments reads it back the same way. The
        // context is cast to Activity for startActivityForResult, so it must be an Activity.
        Intent intent = new Intent(context, MailAccountDetailActivity.class);
        intent.putExtra("classify", classify);
        intent.putExtra("position", position);
        intent.putExtra("address", address);
        intent.putExtra("type", type);
        ((Activity) context).startActivityForResult(intent, ACTIVITY_REQUEST_CODE);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_mail_account_detail;
    }

    @Override
    protected MailAccountDetailPresenter createPresenter() {
        return new MailAccountDetailPresenter(this, this);
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions toolBarOptions = new ToolBarOptions();
        toolBarOptions.setBackVisible(true);
        toolBarOptions.setBackIcon(R.drawable.ic_back_normal);
        toolBarOptions.setBackText(getResources().getString(R.string.back));
        toolBarOptions.setOnTitleClickListener(this);
        super.setToolBar(toolBarOptions);
    }

    @Override
    public void onTitleItemClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            onBackPressed();
        }
    }

    @Override
    protected void initView() {
        super.initView();

        getArguments();

        mIconHeadIv = (ImageView) findViewById(R.id.icon_head_iv);
        mNameTv = (TextView) findViewById(R.id.name_tv);
        mMailAccountTv = (TextView) findViewById(R.id.mail_account_tv);
        mIndividualTv = (TextView) findViewById(R.id.individual_mail_btn);
        mBottomLl = (LinearLayout) findViewById(R.id.account_bottom_ll);
        mAddAccountTv = (TextView) findViewById(R.id.add_account_mail_btn);
        mSendEmailBtn = (TextView) findViewById(R.id.send_mail_btn);
    }

    private void getArguments() {
        Intent intent = getIntent();
        // When an extra is missing, classify defaults to -1 and position to 0.
        classify = intent.getIntExtra("classify", -1);
        position = intent.getIntExtra("position", 0);
        mAddress = (MailAddressViewModel) intent.getSerializableExtra("address");
        int type = intent.getIntExtra("type", 0);
        if (type == DETAILMAIL) {
            isDetail = true;
        } else if (type == WRITEMAIL) {
            isDetail = false;
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // Without an address nothing is shown and the presenter is never asked, so the buttons
        // keep their layout state.
        if(mAddress!= null) {
            //昵称
            String senderName = mAddress.displayName;
            //邮箱
            String senderEmail = mAddress.mailAccount;

            mMailAccountTv.setText(senderEmail);

            setMailIconAndName(senderName, senderEmail);

            // The answer arrives later through quetyConditionAccount(boolean, String), which sets
            // up the buttons.
            mPresenter.quetyConditionAccount(senderEmail);
        }
    }

    /**
     * Uses the same name rule as the search list: the display name before '@', else the account
     * before '@'. The avatar is then derived from that name.
     */
    private void setMailIconAndName(String senderName, String senderEmail) {
        //处理昵称、邮箱(截取掉@qq.com部分)
        String sender = senderName;
        if (!StringUtil.isEmpty(sender)) {
            int count = sender.indexOf("@");
            sender = sender.substring(0, count == -1 ? sender.length() : count);
        }
        String sendEmail = senderEmail;
        if (!StringUtil.isEmpty(sendEmail)) {
            int count = sendEmail.indexOf("@");
            sendEmail = sendEmail.substring(0, count == -1 ? sendEmail.length() : count);
        }
        //设置昵称、邮箱
        String name = "";
        if (!StringUtil.isEmpty(sender)) {
            name = sender;
        } else {
            name = sendEmail;
        }
        mNameTv.setText(name);

        // A new round builder is made on each call; the icon colour comes from mColorGenerator.
        mDrawableBuilder = TextDrawable.builder().round();
        //图标
        String c = null;
        // When InputUtil.isChineseChar accepts the name, every run in the U+4E00..U+9FA5 range is
        // joined and the last character becomes the icon text; for example, '张三abc' gives '张三' and
        // then '三'.
        if (InputUtil.isChineseChar(name)) {
            //正则表达式获取最后一个汉字
            String anotherName = "";
            Pattern pattern = Pattern.compile("([\u4e00-\u9fa5]+)");
            Matcher matcher = pattern.matcher(name);
            while (matcher.find()) {
                anotherName = anotherName + matcher.group(0);
            }
            c = anotherName.substring(anotherName.length() - 1);

            MailUtil.setMailIcon(mDrawableBuilder, mColorGenerator, mIconHeadIv, c, mContext);
        } else if (InputUtil.isLetter(name)) {
            String sendMail = "";
            Pattern pattern = Pattern.compile("([a-zA-Z]+)");
            Matcher matcher = pattern.matcher(name);
            while (matcher.find()) {
                sendMail = sendMail + matcher.group(0);
            }

            c = sendMail;
            MailUtil.setMailIcon(mDrawableBuilder, mColorGenerator, mIconHeadIv, c.toUpperCase(), mContext);
        } else {
            // In any other case the name is handed to GlideUtil, with the default mail avatar as
            // the placeholder resource.
            GlideUtil.loadCircleImage(name, mContext, mIconHeadIv, R.drawable.ic_default_mail_avatar);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        mIndividualTv.setOnClickListener(this);
        mAddAccountTv.setOnClickListener(this);
        mSendEmailBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.individual_mail_btn://发送邮件和添加到通讯录
                // The individual button does two jobs. Its label, written by quetyConditionAccount
                // or addToMailAddressList, decides whether it sends a mail or adds the contact.
                if (TextUtils.equals(mIndividualTv.getText().toString(), "发邮件")) {
                    sendEmail();
                } else {
                    addAccount();
                }
                break;
            case R.id.send_mail_btn://发送邮件
                sendEmail();
                break;
            case R.id.add_account_mail_btn://弹出窗口，把通讯录添加到通讯录
                addAccount();
                break;
        }
    }

    //把通讯录添加到通讯录
    private void addAccount() {
        showWindowEditor();
    }

    //发送邮件
    private void sendEmail() {
        // A fresh write-type model is prefilled with this address as its only receiver.
        List<MailAddressViewModel> mailAddressList = new ArrayList<>();
        mailAddressList.add(mAddress);

        WriteMailModel writeMailModel = new WriteMailModel();
        writeMailModel.WriteType = WriteMailModel.WRITE_TYPE_WRITE;
        writeMailModel.mOldReceivers = mailAddressList;
        WriteMailActivity.start(this, writeMailModel);
    }

    /**
     * Buttons by mode and lookup result: detail and known shows only the individual button, as
     * send-mail; detail and unknown shows the bottom bar and hides the individual button; other
     * modes and known hides both; other modes and unknown shows only the individual button, as
     * add-to-contacts.
     */
    @Override
    public void quetyConditionAccount(boolean isExist, String email) {
        if(isDetail) { //邮件详情分支
            if(isExist) {
                mBottomLl.setVisibility(View.GONE);
                mIndividualTv.setVisibility(View.VISIBLE);
                mIndividualTv.setText("发邮件");
            } else {
                mBottomLl.setVisibility(View.VISIBLE);
                mIndividualTv.setVisibility(View.GONE);
            }

        }else { //最近联系人和写邮件分支
            if(isExist) {
                mBottomLl.setVisibility(View.GONE);
                mIndividualTv.setVisibility(View.GONE);
            } else {
                mBottomLl.setVisibility(View.GONE);
                mIndividualTv.setVisibility(View.VISIBLE);
                mIndividualTv.setText("添加到通讯录");
            }
        }
    }

    @Override
    public void addToMailAddressList(AddContactModel data) {
        // Called after the presenter's add has succeeded; mNickName holds the name that was sent.
        mNameTv.setText(mNickName);
        mNameTv.setVisibility(View.VISIBLE);
        Intent intent = new Intent();
        intent.putExtra("classify", classify);
        intent.putExtra("position", position);
        intent.putExtra("name", mNickName);
        // The result returns the caller's classify and position together with the new name.
        setResult(ACTIVITY_RESULT_CODE, intent);

        // In detail mode the individual button becomes send-mail and is re-enabled, because
        // confirm disabled it; otherwise both the button and the bottom bar are hidden.
        if (isDetail) {
            mBottomLl.setVisibility(View.GONE);
            mIndividualTv.setVisibility(View.VISIBLE);
            mIndividualTv.setText("发邮件");
            mIndividualTv.setEnabled(true);
        } else {
            mIndividualTv.setVisibility(View.GONE);
            mBottomLl.setVisibility(View.GONE);
        }
    }

    private void showWindowEditor() {
        // The dialog shows the current name for editing and the account for reading only. Touching
        // outside the dialog does not close it.
        View view = getLayoutInflater().inflate(R.layout.dialog_mail_add_account, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(view);
        dialog.setCanceledOnTouchOutside(false);

        final ClearEditText nickNameEdt = (ClearEditText) view.findViewById(R.id.dialog_name_et);
        final View divider = view.findViewById(R.id.dialog_divider);
        TextView emailTv = (TextView) view.findViewById(R.id.dialog_email_tv);
        TextView cancelTv = (TextView) view.findViewById(R.id.dialog_cancel_tv);
        final TextView confirmTv = (TextView) view.findViewById(R.id.dialog_confirm_tv);
        nickNameEdt.setClearIconVisible(true);
        // Puts the cursor at the end of the prefilled name.
        nickNameEdt.setText(mNameTv.getText().toString());
        nickNameEdt.setSelection(mNameTv.getText().toString().length());
        emailTv.setText(mMailAccountTv.getText().toString());
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is taken from the displayed account text, not from mAddress.
                String nickName = nickNameEdt.getText().toString().trim();
                String email = mMailAccountTv.getText().toString();
                // A name that trims to empty, such as only spaces, falls back to the name
                // currently shown. A name over 20 characters shows an error and keeps the dialog
                // open; otherwise the trimmed name is sent. Both sending branches disable the add
                // and individual buttons first, so the request cannot be started again from them.
                if (TextUtils.isEmpty(nickName)) {
                    mAddAccountTv.setEnabled(false);
                    mIndividualTv.setEnabled(false);
                    dialog.dismiss();
                    mNickName = mNameTv.getText().toString();
                    mPresenter.addToMailAddressList(mNameTv.getText().toString(), email);
                } else if (nickName.length() > 20) {
                    nickNameEdt.setError("姓名不能超过20个字符");
                } else {
                    mAddAccountTv.setEnabled(false);
                    mIndividualTv.setEnabled(false);
                    dialog.dismiss();
                    mNickName = nickName;
                    mPresenter.addToMailAddressList(nickName, email);
                }
            }
        });
        //昵称输入框文本变化
        nickNameEdt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() <= 0 || s.toString().equals("")) {
                    divider.setSelected(false);
                    confirmTv.setEnabled(false);
                    confirmTv.setTextColor(getResources().getColor(R.color.assist_text));
                } else {
                    divider.setSelected(true);
                    confirmTv.setEnabled(true);
                    confirmTv.setTextColor(getResources().getColor(R.color.primary));
                }
            }
        });

        dialog.show();
    }
}
