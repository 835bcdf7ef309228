/*
 * Shows one stranger contact's details and lets the user invite them or write them an email. start
 * packs the contact id into the launching intent, initView reads it and binds the views, and
 * initData asks the presenter for the details, which come back through querySuccess to fill
 * mDataModel and the views. The invite and send-email clicks either act on a single address
 * directly or open a PopuWindowView whose entries are kept in mList, so a tapped position maps
 * back to an address. Bus events close or reload the screen, and app-bar offset changes resize the
 * avatar between two dimensions.
 */
package com.garsavan.zuobiao.ui.contactsv2.detail.stranger;

import android.widget.Toast;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rx.functions.Action1;

import com.garsavan.cubeware.rx.RxPermissionUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAddressViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.WriteMailModel;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.mail.ui.settings.addaccount.AddMailAccountActivity;
import com.garsavan.zuobiao.mail.ui.writemail.WriteMailActivity;
import com.garsavan.zuobiao.ui.contacts.frienddetail.face.ShowFaceActivity;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.ContactDetailViewModel;
import com.garsavan.zuobiao.ui.contactsv2.detail.stranger.information.StrangerInformationActivity;
import com.garsavan.zuobiao.utils.InputUtil;
import com.garsavan.zuobiao.utils.SpUtil;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;
import com.garsavan.zuobiao.widget.poputils.PopuWindowView;
import com.garsavan.zuobiao.widget.poputils.TdataListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 陌生人详情
 */

public class ContactStrangerDeatilActivity extends BaseActivity<ContactStrangerDetailPersenter> implements AppBarLayout.OnOffsetChangedListener, ContactStrangerDetailContract.View {

    //调节头像大小
    private float expandedImageSize;
    /**
     * Both sizes are in pixels, read with getDimension in initView; updateViews interpolates
     * between them as the app bar scrolls.
     */
    private float collapsedImageSize;

    /**
     * maxOffset equals expandedHeight, the app bar height minus the toolbar height, and both are
     * recomputed on every offset callback. An offset of -maxOffset means the bar is fully
     * collapsed.
     */
    private float maxOffset;
    private float expandedHeight;
    private boolean valuesCalculatedAlready = false;

    /**
     * A new popup is built on every showPopuWindow call, and only the latest one is referenced
     * here.
     */
    private PopuWindowView mPopuWindowView;
    /**
     * The send-email click sets this to true and the invite click sets it to false before any
     * popup opens. Popup item clicks read it to choose between composing mail and sending an
     * invitation.
     */
    private boolean isWrite = false; //是邀请还是写邮件

    private ImageView mFaceIv;//头像
    private TextView mEditTv;//表头编辑
    private TextView mDisplayNameTv;//表头名字

    private CustomLoadingDialog mLoadingDialog; //加载条
    private ImageView mBackIv;//返回控件

    private TextView mNickNameTv;//姓名
    private TextView mPhoneTv;//电话
    private TextView mEmailTv;
    private TextView mMoreTv;
    private TextView mSendEmailTv;//发邮件
    private TextView mInviteTv;//邀请

    private AppBarLayout mAppBarLayout;
    private Toolbar mToolbar;

    /**
     * Starts as a fresh model so click handlers have an object to read before querySuccess
     * replaces it with the queried contact.
     */
    private ContactDetailViewModel mDataModel = new ContactDetailViewModel();
    /**
     * Holds the entries of the popup now shown. initPupoData swaps in the popup's own list, so the
     * positions in onItemClick index the same entries the user sees.
     */
    private List<String> mList = new ArrayList() ;

    /**
     * Read from the launch intent in getArguments. It is used for the detail query and to match
     * delete events.
     */
    private long mContactId;//联系人ID


    /**
     * The id travels inside a nested Bundle stored under "data", which is the shape getArguments
     * expects.
     */
    public static void start(Context context, long contactId) {
        Intent intent = new Intent(context, ContactStrangerDeatilActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("contactId",contactId);
        intent.putExtra("data",bundle);
        context.startActivity(intent);
    }

    private void getArguments() {
        // Precondition: the activity is launched through start, so the "data" bundle holding
        // "contactId" is present.
        Bundle bundle = getIntent().getBundleExtra("data");
        mContactId = bundle.getLong("contactId");
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_contact_stranger_detail;
    }

    @Override
    protected ContactStrangerDetailPersenter createPresenter() {
        return new ContactStrangerDetailPersenter(this,this);
    }

    @Override
    protected void OnEventMainThread() {
        super.OnEventMainThread();

        // The payload is cast to Long, so publishers must send the contact id as a Long. The
        // screen closes only when the id matches this contact.
        mRxManager.on("delete_contact_v2", new Action1<Object>() {
            @Override
            public void call(Object o) {
                long contactId = (Long) o;
                if (mContactId == contactId){
                    finish();
                }
            }
        });

        // Any successful contact update reloads this contact's details, whichever contact changed,
        // and the result returns through querySuccess.
        mRxManager.on("on_contact_update_successed_v2", new Action1<Object>() {
            @Override
            public void call(Object o) {
                mPresenter.queryDetailContacts(mContactId);
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        // Arguments are read first so that mContactId is set before anything uses it.
        getArguments();
        initLoadingView();

        mAppBarLayout = (AppBarLayout) findViewById(R.id.contacts_theme_appbar);
        mToolbar = (Toolbar) findViewById(R.id.contacts_toolbar);
        mBackIv = (ImageView) findViewById(R.id.toolbar_back);
        mFaceIv = (ImageView) findViewById(R.id.face_iv);
        mEditTv = (TextView) findViewById(R.id.toolbar_edit);
        mDisplayNameTv = (TextView) findViewById(R.id.dispaly_name_tv);
        mNickNameTv = (TextView) findViewById(R.id.nick_name_tv);
        mPhoneTv = (TextView) findViewById(R.id.phone_tv);
        mEmailTv = (TextView) findViewById(R.id.email_tv);
        mMoreTv = (TextView) findViewById(R.id.more_tv);
        mSendEmailTv = (TextView) findViewById(R.id.send_email_tv);
        mInviteTv = (TextView) findViewById(R.id.invite_tv);


        // The pixel sizes are read once here and reused on every scroll callback in updateViews.
        Resources resource = getResources();
        collapsedImageSize = resource.getDimension(R.dimen.default_collapsed_image_size);
        //调节头像大小
        expandedImageSize = resource.getDimension(R.dimen.default_expanded_image_size);
    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }


    @Override
    protected void initListener() {
        super.initListener();
        // The activity itself handles all five clicks, in the onClick switch below.
        mFaceIv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mEditTv.setOnClickListener(this);
        mInviteTv.setOnClickListener(this);
        mSendEmailTv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // Only starts the load; the views fill in when the presenter calls querySuccess.
        mPresenter.queryDetailContacts(mContactId);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.toolbar_back:
                finish();
                break;

            case R.id.toolbar_edit:
                // The edit screen opens only once a nickname is present, and it receives the
                // current nickname and remark.
                if (mDataModel.nickName != null){
                    StrangerInformationActivity.start(this,mContactId,mDataModel.nickName,mDataModel.remarkMessage);
                }
                break;

            case R.id.face_iv:
                ShowFaceActivity.start(this,mDataModel.face);
                break;

            case R.id.invite_tv:
                isWrite = false;
                // && binds tighter than ||, so a popup appears when there are both phones and
                // emails, or more than one of either. For example, one phone plus one email gives
                // a two-entry popup, a lone email goes straight to invitationContact, and a lone
                // phone goes to SMS.
                if (isPhones() && isEmails() || isEmails() && mDataModel.emails.size() > 1 || isPhones() && mDataModel.phones.size() > 1) {
                    setInviteList();
                } else if (isEmails()) {
                    mPresenter.invitationContact(mDataModel.emails.get(0));
                } else if (isPhones()) {

                    //短信权限
                    RxPermissionUtil.requestSMSPermission(ContactStrangerDeatilActivity.this)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean granted) {
                                    if (granted) {
                                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mDataModel.phones.get(0)));
                                        intent.putExtra("sms_body", getString(R.string.unregister_chat_send_message_tip3, SpUtil.getUser().realmGet$displayName()));
                                        startActivity(intent);
                                    } else {
                                        ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.request_sms_permission));
                                    }
                                }
                            });
                }
                break;

            case R.id.send_email_tv:
                isWrite = true;
                if (mDataModel != null) {
                    // An email account with a non-empty address must be bound before composing;
                    // otherwise a dialog offers to add one.
                    if (MailManager.getInstance().getAccount() != null && !TextUtils.isEmpty(MailManager.getInstance().getAccount().getEmail())) {

                        setEmailList();
                    } else {
                        showWriteMailErrorWindow();

                    }
                }
                break;
        }
    }

    @Override
    public void queryMailAccountListSucceed(int mailAccountCount) {

    }

    @Override
    public void invitationSucceed() {
        ToastUtil.showToast(this,"邀请已发送");
    }

    private void setEmailList() {
        if (MailManager.getInstance().getAccount() != null) {
            // With more than one email the user picks one in a popup. Otherwise the single
            // recipient is mDataModel.email when it is non-empty, or else the first entry of
            // emails.
            if (mDataModel != null && isEmails() && mDataModel.emails.size() > 1) {
                mList.clear();
                // Width -1 is passed through to PopuWindowView, and the anchor's id picks the
                // popup title in showPopuWindow.
                showPopuWindow(this, -1, mSendEmailTv, new TdataListener() {
                    @Override
                    public void initPupoData(List<String> list) {
                        if (isEmails()) {
                            list.addAll(mDataModel.emails);
                        }
                        mList = list;
                    }

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position) {
                        // isWrite is true here whenever the send_email_tv click led to this popup,
                        // because that click sets it first.
                        if (isWrite) {
                            List<MailAddressViewModel> list = new ArrayList<>();
                            MailAddressViewModel model = new MailAddressViewModel();
                            model.displayName = mDataModel.nickName;
                            model.mailAccount = mList.get(position);
                            list.add(model);

                            WriteMailModel writeModel = new WriteMailModel();
                            writeModel.WriteType = WriteMailModel.WRITE_TYPE_WRITE;
                            writeModel.mOldReceivers = list;
                            WriteMailActivity.start(ContactStrangerDeatilActivity.this, writeModel);

                        } else {
                            mPresenter.invitationContact(mList.get(position));
                        }

                    }
                });
            } else {
                List<MailAddressViewModel> list = new ArrayList<>();
                MailAddressViewModel model = new MailAddressViewModel();
                model.displayName = mDataModel.nickName;


                // Prefers the scalar email field and falls back to the first entry of the emails
                // list.
                model.mailAccount = !TextUtils.isEmpty(mDataModel.email) ? mDataModel.email : mDataModel.emails.get(0);
                list.add(model);

                WriteMailModel writeModel = new WriteMailModel();
                writeModel.WriteType = WriteMailModel.WRITE_TYPE_WRITE;
                writeModel.mOldReceivers = list;

                WriteMailActivity.start(ContactStrangerDeatilActivity.this, writeModel);
            }


        } else {
            // Reached only when no mail account exists. The dialog's confirm button opens the
            // add-account screen.
            showExitLoginDialog();
        }
    }

    private void showWriteMailErrorWindow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled by back or by an outside tap, so the user must pick one
        // of the two buttons.
        builder.setCancelable(false);
        builder.setMessage("你还没有绑定邮箱帐号");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("添加", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AddMailAccountActivity.start(mContext);
            }
        });
        builder.show();

    }

    private void setInviteList() {
        mList.clear();
        showPopuWindow(this, -1, mInviteTv, new TdataListener() {
            @Override
            public void initPupoData(List<String> list) {
                // Phones are added before emails. With two phones and one email, positions 0–1 are
                // phones and position 2 is the email.
                if (isPhones()) {
                    list.addAll(mDataModel.phones);
                }
                if (isEmails()) {
                    list.addAll(mDataModel.emails);
                }
                mList = list;
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position) {

                // Entries are sorted by content, not position. A legal email is mailed or invited
                // depending on isWrite, a legal mobile number goes to SMS, and an entry that
                // passes neither check does nothing.
                String number = mList.get(position);
                if (InputUtil.isEmailLegal(number)) {
                    if (isWrite) {
                        List<MailAddressViewModel> list = new ArrayList<>();
                        MailAddressViewModel model = new MailAddressViewModel();
                        model.displayName = mDataModel.nickName;
                        model.mailAccount = number;
                        list.add(model);

                        WriteMailModel writeModel = new WriteMailModel();
                        writeModel.WriteType = WriteMailModel.WRITE_TYPE_WRITE;
                        writeModel.mOldReceivers = list;
                        WriteMailActivity.start(ContactStrangerDeatilActivity.this, writeModel);

                    } else {

                        mPresenter.invitationContact(number);
                    }

                } else if (InputUtil.isMobileLegal(number)) {
                    //短信权限
                    RxPermissionUtil.requestSMSPermission(ContactStrangerDeatilActivity.this)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean granted) {
                                    if (granted) {
                                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
                                        intent.putExtra("sms_body", getString(R.string.unregister_chat_send_message_tip3, SpUtil.getUser().realmGet$displayName()));
                                        startActivity(intent);
                                    } else {
                                        ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.request_sms_permission));
                                    }
                                }
                            });
                }
            }
        });
    }


    private void showExitLoginDialog() {
        // Uses the shared dialog_common layout. The confirm button opens AddMailAccountActivity,
        // and an outside tap dismisses the dialog.
        View exitDialogLayout = getLayoutInflater().inflate(R.layout.dialog_common, null);
        final AlertDialog exitDialog = new AlertDialog.Builder(this).create();
        exitDialog.setView(exitDialogLayout);
        exitDialog.setCanceledOnTouchOutside(true);
        TextView negativeTv = (TextView) exitDialogLayout.findViewById(R.id.negative_tv);
        TextView positiveTv = (TextView) exitDialogLayout.findViewById(R.id.positive_tv);
        TextView contentTv = (TextView) exitDialogLayout.findViewById(R.id.content_tv);
        contentTv.setText(getString(R.string.confirm_exit_login));

        negativeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });

        positiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                AddMailAccountActivity.start(ContactStrangerDeatilActivity.this);
            }
        });
        exitDialog.show();
    }


    /**
     * Builds a new popup, hands it the listener so it can fill its list, titles it by the anchor
     * view's id, and shows it anchored to v. Any other id keeps the popup's default title.
     */
    public void showPopuWindow(Context context, int width, View v, TdataListener lister) {

        mPopuWindowView = new PopuWindowView(context, width);
        mPopuWindowView.initPupoData(lister);

        if (v.getId() == R.id.send_email_tv) {
            mPopuWindowView.setTitleText("选择你要发送的邮箱");
        }

        if (v.getId() == R.id.invite_tv) {
            mPopuWindowView.setTitleText("选择邀请联系方式");
        }

        mPopuWindowView.Lister();
        mPopuWindowView.showing(v);

    }

    private boolean isPhones() {
        // True only when the list is non-null and non-empty and its first entry is not the literal
        // text "null"; later entries are not checked.
        return mDataModel.phones != null && !mDataModel.phones.isEmpty() && !mDataModel.phones.get(0).equals("null");
    }

    private boolean isEmails() {
        return mDataModel.emails != null && !mDataModel.emails.isEmpty() && !mDataModel.emails.get(0).equals("null");
    }

    @Override
    public void querySuccess(ContactDetailViewModel contactDetail) {
        // Replaces the model outright, so later clicks and the isPhones and isEmails checks read
        // the new data.
        mDataModel = contactDetail;

        GlideUtil.loadCircleImage(mDataModel.face,this,mFaceIv,R.drawable.default_head_user);
        mDisplayNameTv.setText(mDataModel.nickName);
        mNickNameTv.setText(mDataModel.nickName);

        // Only the first phone and the first email are displayed. The send button is enabled only
        // when an email exists.
        if (mDataModel.phones != null && !mDataModel.phones.isEmpty() && !mDataModel.phones.get(0).equals("null")){
            mPhoneTv.setVisibility(View.VISIBLE);
            mPhoneTv.setText(mDataModel.phones.get(0));
        }else {
            mPhoneTv.setVisibility(View.GONE);
        }
        if (mDataModel.emails != null && !mDataModel.emails.isEmpty() && !mDataModel.emails.get(0).equals("null")){
            mEmailTv.setVisibility(View.VISIBLE);
            mEmailTv.setText(mDataModel.emails.get(0));
            setEnabled(mSendEmailTv, R.drawable.ic_send_mail, true);
        }else {
            mEmailTv.setVisibility(View.GONE);
            setEnabled(mSendEmailTv, R.drawable.ic_disable_mail, false);
        }
        if (TextUtils.isEmpty(mDataModel.remarkMessage)){
            mMoreTv.setVisibility(View.GONE);
        }else {
            mMoreTv.setVisibility(View.VISIBLE);
        }
        // The text is set even when the view is hidden, so the view always mirrors remarkMessage.
        mMoreTv.setText(mDataModel.remarkMessage);

        // Invite stays enabled when either a phone or an email is available; with neither it shows
        // the disabled icon.
        if (isPhones() || isEmails()) {
            setEnabled(mInviteTv, R.drawable.feihaoyou_invite, true);
        } else {
            setEnabled(mInviteTv, R.drawable.feihaoyou_invite_disabled, false);
        }

    }

    /**
     * The two branches differ only in the enabled flag. The drawable gets bounds from its minimum
     * size because setCompoundDrawables draws with the bounds already set, and it is placed above
     * the text.
     */
    private void setEnabled(TextView textView, int id, boolean isEnable) {
        if (isEnable) {
            textView.setEnabled(true);
            Drawable drawable = getResources().getDrawable(id);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, drawable, null, null);

        } else {
            textView.setEnabled(false);
            Drawable drawable = getResources().getDrawable(id);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, drawable, null, null);
        }
    }

    @Override
    public void showMessage(String message) {
        // A message containing "14004" is replaced by a fixed notice; any other message is shown
        // as given.
        if (message.contains("14004")) {
            ToastUtil.showToast(this, "一天只能邀请三次");
        } else {

            ToastUtil.showToast(this, message);
        }
    }

    @Override
    public void showLoading() {
        // The guards keep show and hide from repeating. dismiss() keeps the dialog for later reuse.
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
    public void showTips(String tips) {
        // Tips go only to the error log, never to the screen.
        LogUtil.e(tips);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // The bar and toolbar heights are re-read on every callback rather than cached.
        calculateValues();
        if (!valuesCalculatedAlready) {
            valuesCalculatedAlready = true;
        }
        // 相对完全展开时的比例
        float offset = 1 - (-i / maxOffset);

        // offset runs from 1 when expanded to 0 when collapsed. With a 400 px bar and a 100 px
        // toolbar, maxOffset is 300, so i = -150 gives 0.5. At the two end positions the avatar is
        // not resized.
        if (i != 0 && i != -maxOffset) {
            updateViews(offset);
        }
        // The header name is hidden only when the bar is fully collapsed.
        if (i == -maxOffset) {
            mDisplayNameTv.setVisibility(View.GONE);
        } else {
            mDisplayNameTv.setVisibility(View.VISIBLE);
        }
    }

    private void updateViews(float offset) {
        // Linear interpolation: with expanded 120 px, collapsed 40 px and offset 0.5, the size is
        // 80 × 0.5 + 40 = 80 px. The int casts below drop any fraction.
        float imageSize = (expandedImageSize - collapsedImageSize) * offset + collapsedImageSize;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFaceIv.getLayoutParams();
        layoutParams.width = (int) imageSize;
        layoutParams.height = (int) imageSize;
        mFaceIv.setLayoutParams(layoutParams);
    }

    private void calculateValues() {
        expandedHeight = mAppBarLayout.getHeight() - mToolbar.getHeight();
        maxOffset = expandedHeight;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 设置展开折叠监听
        mAppBarLayout.addOnOffsetChangedListener(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The listener is attached only while the screen is resumed, so offset callbacks stop once
        // it is paused.
        mAppBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing loading dialog from staying attached after the activity
        // is destroyed.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        mAppBarLayout.removeOnOffsetChangedListener(this);
    }

}
