/*
 * Drives the compose-mail screen. It reads a WriteMailModel from the launch intent and asks the
 * presenter for the account list, the default account and, when needed, the stored message body.
 * Once the default account arrives through queryAccountSuccess, setLocalData fills the recipients,
 * subject, editor HTML and attachments according to the write type. Recipients are tokens in three
 * ContactsCompletionView fields. Text typed into them drives contact search, whose results come
 * back through onQueryConditionContacts, and it also drives the send button state. Attachments
 * live in mAttachmentList, which is shared with WriteMailAdapter. Sending checks the addresses,
 * turns local inline-image paths back into cid references and hands everything to the presenter,
 * and leaving asks about a draft when something changed.
 */
package com.garsavan.zuobiao.mail.ui.writemail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import rx.functions.Action1;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.rx.RxPermissionUtil;
import com.garsavan.cubeware.ui.chat.activity.filemanager.FileActivity;
import com.garsavan.cubeware.ui.chat.activity.imagepicker.ImagePicker;
import com.garsavan.cubeware.ui.chat.activity.imagepicker.bean.ImageItem;
import com.garsavan.cubeware.ui.chat.activity.imagepicker.loader.GlideImageLoader;
import com.garsavan.cubeware.ui.chat.activity.imagepicker.ui.ImageGridActivity;
import com.garsavan.cubeware.ui.chat.activity.takephoto.RecordVideoActivity;
import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.cubeware.utils.FileUtil;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAddressViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAttachmentViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailMessageViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.WriteMailModel;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.mail.service.MailListener;
import com.garsavan.zuobiao.mail.ui.settings.accountdetail.MailAccountDetailActivity;
import com.garsavan.zuobiao.mail.ui.writemail.adapter.MailContactAdapter;
import com.garsavan.zuobiao.mail.ui.writemail.adapter.WriteMailAdapter;
import com.garsavan.zuobiao.mail.utils.MailUtil;
import com.garsavan.zuobiao.mail.utils.WebViewUtil;
import com.garsavan.zuobiao.mail.widget.ContactsCompletionView;
import com.garsavan.zuobiao.mail.widget.MailWebView;
import com.garsavan.zuobiao.mail.widget.PickerScrollView;
import com.garsavan.zuobiao.mail.widget.writeMailAttachmentDialog.WriteMailAttachmentDialog;
import com.garsavan.zuobiao.statistics.ReportManager;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.ContactDetailViewModel;
import com.garsavan.zuobiao.ui.contactsv2.mail.SelectEmailContactsActivity;
import com.garsavan.zuobiao.ui.contactsv2.sync.SyncContactDataTask;
import com.garsavan.zuobiao.utils.EmptyUtil;
import com.garsavan.zuobiao.widget.CustomBottomDialog;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;
import com.garsavan.zuobiao.widget.SimpleTextWatcher;
import com.garsavan.zuobiao.widget.basetagview.TokenCompleteTextView;
import com.garsavan.zuobiao.widget.basetagview.TokenSelectedListener;
import com.garsavan.zuobiao.widget.basetagview.TokenSelectedThenClickListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.wasabeef.richeditor.RichEditor;

/**
 * 写邮件
 */
public class WriteMailActivity extends BaseActivity<WriteMailPresenter> implements View.OnFocusChangeListener,
        BaseQuickAdapter.OnItemClickListener, WriteMailContact.View, WriteMailAdapter.OnClickListener, TextWatcher, TokenSelectedListener<MailAddressViewModel> {

    /**
     * Prefix that points inline images in the editor HTML at local files; setLocalData swaps cid
     * references to it and sendMail swaps it back to CID_SCHEME.
     */
    private final String FILE_SCHEME = "file://";
    /**
     * Request codes for the gallery and camera pickers, matched in onActivityResult; the file
     * picker uses the literal code 5 instead.
     */
    public static final int REQUEST_FROM_GALLERY = 301;    // 选择图库
    public static final int REQUEST_FROM_CAMERA = 302;     // 选择拍摄
    /**
     * 20 * 1024 * 1024 = 20971520 bytes. The send click compares the adapter's attachment total
     * against it, and the gallery picker is given whatever is left of it.
     */
    private static final int FILE_MAX_SIZE = 20 * 1024 * 1024;  //附件大小限制

    private LinearLayout mReceptionLl;
    private LinearLayout mAddresserLl;
    private TextView mAddresserTv;
    private TextView mReceptionTv;
    private TextView mCancel;
    private TextView mSend;
    private ImageView mAddReciverIv;
    private ImageView mAddCopyToIv;
    private ImageView mAddBlindIv;

    /**
     * Token fields for To, Cc and Bcc; each token is a MailAddressViewModel, and getObjects()
     * returns them when sending, saving or renaming.
     */
    private ContactsCompletionView mReceiversEdt;
    private ContactsCompletionView mCopyToEdt;
    private ContactsCompletionView mBlindToEdt;
    private EditText mThemeEdt;

    private LinearLayout mReceiversLl;
    /**
     * Suggestion list under the To field; while it is visible, the rows below it (cc, bcc,
     * subject) are hidden, and onBackPressed and setContactVisible restore them.
     */
    private RecyclerView mReceiverRv;

    private LinearLayout mCopyLl;
    private RecyclerView mCopyRv;
    private LinearLayout mBlindLl;
    private RecyclerView mBlindRv;
    private LinearLayout mSubjectLl;
    private LinearLayout mNoReceiverLl;
    /**
     * WebView-based rich editor whose getHtml() becomes the mail body in sendMail and in the draft
     * save.
     */
    private MailWebView mContentRichEdt;
    private LinearLayout mChoiceAttachmentLl;
    private TextView mAttachmentNumberTv;

    /**
     * Filled only for new and draft mails in onQueryAccountList; the sender picker in
     * showAccountDialog reads it.
     */
    private List<MailAccountViewModel> mAccountViewModels;//邮箱账户列表
    private MailContactAdapter mReciverAdapter;//收件人邮箱列表适配器
    private MailContactAdapter mCopyToAdapter;//抄送人邮箱列表适配器
    private MailContactAdapter mBlindAdapter;//密送人邮箱列表适配器
    private WriteMailAdapter mAdapter;

    /**
     * Account the mail is sent from. queryAccountSuccess sets it first, and the picker's confirm
     * button replaces it; setLocalData, sendMail and the draft save all dereference it.
     */
    private MailAccountViewModel mCurrentAccount;//用户当前所选择邮箱账号
    /**
     * Pending choice in the sender picker; it is copied into mCurrentAccount only when confirm is
     * tapped.
     */
    private MailAccountViewModel mAtPresentAccountModel;//用户当前正在选择邮箱账号
    private WriteMailModel mWriteOption;//写邮件参数实体类
    private String body;
    private String mSubject;

    /**
     * Scheme that HTML mail uses to reference an inline part by its content id; it is swapped with
     * FILE_SCHEME in both directions.
     */
    private final String CID_SCHEME = "cid:";
    private CustomLoadingDialog mLoadingDialog = null;

    /**
     * mIndex is the committed position in mAccountViewModels used to preselect the picker;
     * mPosition is the scrolled position, copied into mIndex on confirm.
     */
    private int mIndex = 0;
    private int mPosition = 0;
    /**
     * Becomes true once the cc/bcc row has been expanded; after that, onTextChanged no longer
     * marks the mail as modified.
     */
    private boolean isChangeFromUnfold;//用户是否已展开抄送/密送
    /**
     * Read by showSaveDraftDialog to decide whether to prompt, and by the sender picker to decide
     * whether the body may still be replaced by the new signature.
     */
    private boolean mIsModified;//邮件内容是否更改（更改返回主页提醒保存草稿）

    /**
     * The same list instance is handed to WriteMailAdapter, so each change here is followed by
     * setNewData to refresh the grid.
     */
    private List<MailAttachmentViewModel> mAttachmentList = new ArrayList<>();
    private long mAttachmentSize = 0;

    /**
     * True while the user keeps cc/bcc expanded; packUp clears it and collapses only when both the
     * cc and bcc fields hold no tokens.
     */
    private boolean isClick = false;//用户是否点击主界面
    /**
     * Gate checked by the send click; setRightEnabled keeps it equal to the send button's enabled
     * state.
     */
    private boolean send = false;

    /**
     * Set when a token's detail page is opened from the matching field; onResume reopens the
     * keyboard on that field and then resets all three flags.
     */
    private boolean checkDetailRe = false;//判断联系人详情是否打开，若打开重新打开键盘
    private boolean checkDetailCo = false;
    private boolean checkDetailBl = false;

    /**
     * True only for WRITE and DRAFT types; it decides whether the sender row can be shown and
     * whether the account list is kept.
     */
    private boolean isNewMail = false;

    /**
     * Puts the model under "writeOption", which is the key getArgument reads back.
     */
    public static void start(Context context, WriteMailModel writeOption) {
        Intent intent = new Intent(context, WriteMailActivity.class);
        intent.putExtra("writeOption", writeOption);
        context.startActivity(intent);
    }

    /**
     * Same launch as above, with an extra boolean stored under "isEdit".
     */
    public static void start(Context context, WriteMailModel writeOption, boolean isEdit) {
        Intent intent = new Intent(context, WriteMailActivity.class);
        intent.putExtra("writeOption", writeOption);
        intent.putExtra("isEdit", isEdit);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_write_email;
    }

    @Override
    protected WriteMailPresenter createPresenter() {
        return new WriteMailPresenter(mContext, this);
    }

    private void getArgument() {
        // The cast result is used unchecked: initView and initData dereference mWriteOption
        // directly, so the extra has to be present.
        mWriteOption = (WriteMailModel) getIntent().getSerializableExtra("writeOption");
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void initView() {
        // getArgument runs before the WriteType check below because that check reads mWriteOption.
        super.initView();
        getArgument();
        initLoadingView();
        mReceptionLl = (LinearLayout) findViewById(R.id.reception_ll);
        mAddresserLl = (LinearLayout) findViewById(R.id.addresser_ll);
        mAddresserTv = (TextView) findViewById(R.id.addresser_tv);
        mReceptionTv = (TextView) findViewById(R.id.reception_tv);
        mCancel = (TextView) findViewById(R.id.mail_write_cancel);
        mSend = (TextView) findViewById(R.id.mail_write_send);
        mAddReciverIv = (ImageView) findViewById(R.id.add_mail_reciver_iv);
        mAddCopyToIv = (ImageView) findViewById(R.id.add_mail_copy_iv);
        mAddBlindIv = (ImageView) findViewById(R.id.add_mail_blind_iv);

        mReceiversLl = (LinearLayout) findViewById(R.id.receiver_ll);
        mReceiversEdt = (ContactsCompletionView) findViewById(R.id.receiver_edt);
        mReceiverRv = (RecyclerView) findViewById(R.id.receiver_rv);
        // Each token field gets its own suggestion list and adapter; onItemClick reads the
        // adapter's search key to strip the typed text.
        mReceiverRv.setLayoutManager(new LinearLayoutManager(this));
        mReciverAdapter = new MailContactAdapter(this);
        mReceiverRv.setAdapter(mReciverAdapter);

        mCopyLl = (LinearLayout) findViewById(R.id.copy_ll);
        mCopyToEdt = (ContactsCompletionView) findViewById(R.id.copy_to_edt);
        mCopyRv = (RecyclerView) findViewById(R.id.copy_rv);
        mCopyRv.setLayoutManager(new LinearLayoutManager(this));
        mCopyToAdapter = new MailContactAdapter(this);
        mCopyRv.setAdapter(mCopyToAdapter);

        mBlindLl = (LinearLayout) findViewById(R.id.blind_ll);
        mBlindToEdt = (ContactsCompletionView) findViewById(R.id.blind_to_edt);
        mBlindRv = (RecyclerView) findViewById(R.id.blind_rv);
        mBlindRv.setLayoutManager(new LinearLayoutManager(this));
        mBlindAdapter = new MailContactAdapter(this);
        mBlindRv.setAdapter(mBlindAdapter);

        mSubjectLl = (LinearLayout) findViewById(R.id.theme_ll);
        mNoReceiverLl = (LinearLayout) findViewById(R.id.no_receiver_ll);
        mThemeEdt = (EditText) findViewById(R.id.theme_edt);
        mContentRichEdt = (MailWebView) findViewById(R.id.content_edt);
        mChoiceAttachmentLl = (LinearLayout) findViewById(R.id.choice_attachment_ll);
        mAttachmentNumberTv = (TextView) findViewById(R.id.attachment_number_tv);
        initRecycler();

        // Only freshly written mails and drafts may pick a sender account; replies, forwards and
        // the other types keep the sender row hidden.
        if (mWriteOption.WriteType == WriteMailModel.WRITE_TYPE_WRITE || mWriteOption.WriteType == WriteMailModel.WRITE_TYPE_DRAFT) {
            isNewMail = true;
        }

        // Starts collapsed: only the combined "cc/bcc" row shows, and the cc, bcc and sender rows
        // stay hidden until expanded.
        mCopyLl.setVisibility(View.GONE);
        mBlindLl.setVisibility(View.GONE);
        mAddresserLl.setVisibility(View.GONE);
        mReceptionLl.setVisibility(View.VISIBLE);
    }

    /**
     * 显示所添加的附件
     */
    private void initRecycler() {
        // Two-column grid of attachments; nested scrolling is turned off so the grid moves with
        // the page instead of scrolling on its own.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.mail_attachment_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        mAdapter = new WriteMailAdapter(this, mAttachmentList);
        mAdapter.setOnClickListener(this);
        recyclerView.setAdapter(mAdapter);

        // Badge for the attachment count: a count of 3 shows "3", and a count of 0 hides the badge
        // entirely.
        mAdapter.setOnAttachmentChangeListener(new WriteMailAdapter.OnAttachmentChangeListener() {
            @Override
            public void onCountChanged(int count) {
                if (count > 0) {
                    mAttachmentNumberTv.setVisibility(View.VISIBLE);
                    mAttachmentNumberTv.setText(String.valueOf(count));
                } else {
                    mAttachmentNumberTv.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initLoadingView() {
        // Created once and reused by showLoading and hideLoading; taps outside the dialog do not
        // close it.
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initData() {
        super.initData();
        // queryDefaultMailAccount answers through queryAccountSuccess, which builds the whole
        // form. When no old content was passed but a mail id was, the stored body is fetched as
        // well, and queryMailMessageSucceed then overwrites the editor HTML.
        mPresenter.quetyAccountList();
        mPresenter.queryDefaultMailAccount();
        if (TextUtils.isEmpty(mWriteOption.mOldContent) && mWriteOption.mMailId != null) {
            mPresenter.queryMailMessageByMailId(mWriteOption.mMailId);
        }
    }


    @Override
    public void onQueryAccountList(List<MailAccountViewModel> dataList) {
        // For new mails the first account flagged isDefault sets mIndex, the pending picker choice
        // and both sender labels; any other type only shows the plain cc/bcc label.
        if (isNewMail) {
            mAccountViewModels = dataList;
            for (int i = 0; i < dataList.size(); i++) {
                MailAccountViewModel accountViewModel = dataList.get(i);
                if (accountViewModel.isDefault) {
                    mIndex = i;
                    mAtPresentAccountModel = accountViewModel;
                    mReceptionTv.setText("抄送/密送，发件人：" + accountViewModel.account);
                    String addresser = accountViewModel.account;
                    // Long sender addresses are cut: a 30-character address keeps its first 24
                    // characters plus "...", so 27 characters are shown.
                    if (addresser.length() > 25) {
                        addresser = addresser.substring(0, 24) + "...";
                    }
                    mAddresserTv.setText(addresser);
                    break;
                }
            }
        } else {
            mReceptionTv.setText("抄送/密送：");
        }

    }

    /**
     * 初始化并显示邮件内容
     */
    private void setLocalData() {
        // Runs from queryAccountSuccess, so mCurrentAccount is set by the time its signature is
        // read. It configures the token fields, builds the HTML fragments, maps inline images to
        // local files, fills the fields by write type, lists the non-inline attachments and
        // finally schedules the listeners.
        mReceiversEdt.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        mCopyToEdt.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        mBlindToEdt.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        // Duplicates are refused within each field separately; the same address can still sit in
        // both To and Cc.
        mReceiversEdt.allowDuplicates(false);
        mCopyToEdt.allowDuplicates(false);
        mBlindToEdt.allowDuplicates(false);

        String text = "";//判断用户是否设置签名
        // When the account has a signature, it is converted with replaceEnter, written back onto
        // the account object and wrapped by setSignature; otherwise the body starts with three
        // line feeds.
        if (EmptyUtil.isNotEmpty(mCurrentAccount.signature)) {
            mCurrentAccount.signature = WebViewUtil.replaceEnter(mCurrentAccount.signature);
            text = WebViewUtil.setSignature(mCurrentAccount.signature);
        } else {
            text = WebViewUtil.getLineFeedCode(3);
        }
        // Opening and closing fragments from WebViewUtil; the reply and forward cases below
        // concatenate them into the quoted header.
        String html = WebViewUtil.getHtmlStart();
        String htmlEndString = WebViewUtil.getHtmlEnd();
        String forwardString = WebViewUtil.setForwardOrReplay("转发的邮件");
        String replyString = WebViewUtil.setForwardOrReplay("回复的邮件");
        String colorString = WebViewUtil.getColorDivStart();
        String divString = WebViewUtil.getDiv();
        String spanName = WebViewUtil.getSpanKey();
        String spanText = WebViewUtil.getSpanValue();
        String buttonString = WebViewUtil.getButton();
        String buttonEndString = WebViewUtil.getButtonEnd();
        String divEndString = WebViewUtil.getDivEnd();
        String spanEndString = WebViewUtil.getSpanEnd();
        String oldSubject = "";//设置邮件主题
        // A null or empty subject becomes "", so the "回复：" and "转发：" prefixes below are never
        // followed by "null".
        if (!TextUtils.isEmpty(mWriteOption.mOldSubject)) {
            oldSubject = mWriteOption.mOldSubject;
        }
        String oldContent = "";//设置邮件内容
        if (mWriteOption.mOldContent != null) {
            oldContent = mWriteOption.mOldContent;
        }
        String sendDate = "";//设置邮件发送时间
        if (mWriteOption.date != null) {
            // The date is formatted as year-month-day hour:minute; when the old mail has no date,
            // the header carries an empty string.
            sendDate = DateUtil.dateToString(mWriteOption.date, "yyyy年MM月dd日 HH:mm");
        }
        // Fallback name for the quoted header when the original sender is missing.
        String oldSenderName = "发件人";//设置邮件发送人姓名
        if (mWriteOption.mMessage != null && EmptyUtil.isNotEmpty(mWriteOption.mMessage.attachmentViewModels)) {
            final String filePath = Environment.getExternalStorageDirectory().getPath() + "/zuobiao/attachment/";
            List<MailAttachmentViewModel> inlineAttachments = new ArrayList<>();
            for (MailAttachmentViewModel model : mWriteOption.mMessage.attachmentViewModels) {
                if (!model.inlineAttachment) {
                    continue;
                }

                String destFile = filePath + model.attachmentId + model.displayName;
                // Skips entries whose name resolves outside the attachment folder, for example a
                // displayName containing "../"; their cid reference is left untouched.
                if (!isInsideFolder(filePath, destFile)) {
                    continue;
                }
                File attachmentFile = new File(destFile);
                oldContent = oldContent.replace(CID_SCHEME + model.contentId, FILE_SCHEME + destFile);
                if (!attachmentFile.exists()) {
                    inlineAttachments.add(model);
                }
            }
            // Downloads only when the account is IMAP and some inline files are missing. The
            // callback repeats the same path check, replaces any cid references still present in
            // the editor's current HTML and reloads it.
            if (MailManager.getInstance().isIMAP() && EmptyUtil.isNotEmpty(inlineAttachments)) {
                showLoading();
                mPresenter.downloadAttachment(String.valueOf(mWriteOption.mMessage.uid), mWriteOption.mMessage.folderName, filePath, inlineAttachments, new MailListener<List<MailAttachmentViewModel>>() {
                    @Override
                    public void onSucceed(List<MailAttachmentViewModel> dataList) {
                        hideLoading();
                        if (EmptyUtil.isNotEmpty(dataList)) {
                            String html = mContentRichEdt.getHtml();
                            for (MailAttachmentViewModel model : dataList) {
                                String filePath = Environment.getExternalStorageDirectory().getPath() + "/zuobiao/attachment/";
                                String destFile = filePath + model.attachmentId + model.displayName;
                                if (!isInsideFolder(filePath, destFile)) {
                                    continue;
                                }
                                html = html.replace(CID_SCHEME + model.contentId, FILE_SCHEME + destFile);
                            }
                            try {
                                // Pauses the callback thread for 10 ms before the editor HTML is
                                // replaced.
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            mContentRichEdt.setHtml(html);
                        }
                    }

                    @Override
                    public void onFailed(Exception e) {
                        hideLoading();
                    }
                }, true);
            }
        }

        switch (mWriteOption.WriteType) {
            // New mail: sending stays off until a recipient exists, but setAddress turns it on if
            // receivers were passed in.
            case WriteMailModel.WRITE_TYPE_WRITE://新建邮件
                send = false;
                setAddress(mReceiversEdt, mWriteOption.mOldReceivers);
                mThemeEdt.setText("");
                mContentRichEdt.setHtml(text);
                break;
            case WriteMailModel.WRITE_TYPE_DRAFT://继续写邮件--草稿箱
                // Draft: sending is enabled when any of the three old address lists is non-empty.
                if (EmptyUtil.isNotEmpty(mWriteOption.mOldReceivers) || EmptyUtil.isNotEmpty(mWriteOption.mOldCopyTos) || EmptyUtil.isNotEmpty(mWriteOption.mOldBlindTos)) {
                    send = true;
                }
                setAddress(mReceiversEdt, mWriteOption.mOldReceivers);
                setAddress(mCopyToEdt, mWriteOption.mOldCopyTos);
                setAddress(mBlindToEdt, mWriteOption.mOldBlindTos);
                mThemeEdt.setText(oldSubject);
                // An empty old body leaves the editor as it was instead of inserting the
                // signature.
                if (!TextUtils.isEmpty(oldContent)) {
                    mContentRichEdt.setHtml(oldContent);
                }
                break;
            case WriteMailModel.WRITE_TYPE_REPLY://回复发件人--收件箱
                // Reply: sending is on at once. A mail from the Sent box is answered to its
                // original receivers; any other mail is answered to its original sender.
                send = true;
                setRightEnabled(true);
                if (mWriteOption.isSentBox) {
                    setAddress(mReceiversEdt, mWriteOption.mOldReceivers);
                } else {
                    if (mWriteOption.mOldSender != null) {
                        mReceiversEdt.addObject(mWriteOption.mOldSender);
                    }
                }
                // Header name: the sender's displayName when set, otherwise the sender's mail
                // account.
                if (mWriteOption.mOldSender != null)
                    oldSenderName = StringUtil.isEmpty(mWriteOption.mOldSender.displayName) ? mWriteOption.mOldSender.mailAccount : mWriteOption.mOldSender.displayName;
                mThemeEdt.setText("回复：" + oldSubject);
                // Quoted layout: signature, coloured block with the date, the sender name, the
                // "写道：" line, then the original HTML and the closing fragment.
                mContentRichEdt.setHtml(html + text + colorString + divString + sendDate + divEndString + divString + spanText + buttonString + oldSenderName + buttonEndString + spanEndString + divEndString + divString + "写道：" + divEndString + divEndString + "\n" + oldContent + htmlEndString);
                break;
            case WriteMailModel.WRITE_TYPE_REPLY_ALL://回复全部--收件箱
                // Reply all: setReplyAll spreads the addresses over To and Cc, and the header
                // carries an extra reply marker before the quoted block.
                send = true;
                setRightEnabled(true);
                setReplyAll();
                if (mWriteOption.mOldSender != null)
                    oldSenderName = StringUtil.isEmpty(mWriteOption.mOldSender.displayName) ? mWriteOption.mOldSender.mailAccount : mWriteOption.mOldSender.displayName;
                mThemeEdt.setText("回复：" + oldSubject);
                mContentRichEdt.setHtml(html + text + replyString + colorString + divString + sendDate + divEndString + divString + spanText + buttonString + oldSenderName + buttonEndString + spanEndString + divEndString + divString + "写道：" + divEndString + divEndString + "\n" + oldContent + htmlEndString);
                break;
            case WriteMailModel.WRITE_TYPE_FORWARD://转发--收件箱
                // Forward: no recipients are filled in and sending stays off. The header lists
                // sender, date, subject and every original receiver, each one wrapped in a button
                // fragment.
                send = false;
                String oldReceiverName = "";
                mThemeEdt.setText("转发：" + oldSubject);
                if (mWriteOption.mOldSender != null)
                    oldSenderName = StringUtil.isEmpty(mWriteOption.mOldSender.displayName) ? mWriteOption.mOldSender.mailAccount : mWriteOption.mOldSender.displayName;
                if (EmptyUtil.isNotEmpty(mWriteOption.mOldReceivers)) {
                    for (MailAddressViewModel addressViewModel : mWriteOption.mOldReceivers) {
                        // Receiver label: "Ann" with its displayName set stays "Ann", and one with
                        // an empty name shows its address; the fragments are concatenated in list
                        // order.
                        String receiverName = StringUtil.isEmpty(addressViewModel.displayName) ? addressViewModel.mailAccount : addressViewModel.displayName;
                        oldReceiverName = oldReceiverName + buttonString + receiverName + buttonEndString;
                    }
                }
                mContentRichEdt.setHtml(html + text + forwardString + colorString + divString + spanName + WebViewUtil.setTextStyle("发件人：", "#aaaaaa", 14) + spanEndString + spanText + buttonString + oldSenderName + buttonEndString + spanEndString + divEndString + divString + spanName + WebViewUtil.setTextStyle("发送日期：", "#aaaaaa", 14) + spanEndString + spanText + sendDate + spanEndString + divEndString + divString + spanName + WebViewUtil.setTextStyle("主题：", "#aaaaaa", 14) + spanEndString + spanText + oldSubject + spanEndString + divEndString + divString + spanName + WebViewUtil.setTextStyle("收件人：", "#aaaaaa", 14) + spanEndString + spanText + oldReceiverName + spanEndString + divEndString + divEndString + oldContent + htmlEndString);
                break;
            case WriteMailModel.WRITE_TYPE_REEDIT:
                // Re-edit: old Cc entries expand the cc/bcc rows. Sending is enabled when any list
                // is non-empty, then subject, To, Cc and the raw old body are restored.
                if (EmptyUtil.isNotEmpty(mWriteOption.mOldCopyTos)) {
                    mCopyLl.setVisibility(View.VISIBLE);
                    mBlindLl.setVisibility(View.VISIBLE);
                    mAddresserLl.setVisibility(isNewMail ? View.VISIBLE : View.GONE);
                    mReceptionLl.setVisibility(View.GONE);
                }
                if (EmptyUtil.isNotEmpty(mWriteOption.mOldReceivers) || EmptyUtil.isNotEmpty(mWriteOption.mOldCopyTos) || EmptyUtil.isNotEmpty(mWriteOption.mOldBlindTos)) {
                    send = true;
                }
                mThemeEdt.setText(oldSubject);
                setAddress(mReceiversEdt, mWriteOption.mOldReceivers);
                setAddress(mCopyToEdt, mWriteOption.mOldCopyTos);
                mContentRichEdt.setHtml(oldContent);
                break;
            case WriteMailModel.WRITE_TYPE_OUTBOX:
                // Outbox: sending is on from the start, To, Cc and subject are restored, and the
                // body only when it is non-empty.
                send = true;
                setAddress(mReceiversEdt, mWriteOption.mOldReceivers);
                setAddress(mCopyToEdt, mWriteOption.mOldCopyTos);
                mThemeEdt.setText(oldSubject);
                if (!TextUtils.isEmpty(oldContent)) {
                    mContentRichEdt.setHtml(oldContent);
                }
                break;
            default:
                // Any other type starts with an empty subject and just the signature block.
                mThemeEdt.setText("");
                mContentRichEdt.setHtml(text);
                break;
        }

        // Only non-inline attachments of the original message go into the attachment grid; inline
        // ones were handled above as images in the body.
        if (mWriteOption.mMessage != null && EmptyUtil.isNotEmpty(mWriteOption.mMessage.attachmentViewModels)) {
            for (MailAttachmentViewModel attachments : mWriteOption.mMessage.attachmentViewModels) {
                if (!attachments.inlineAttachment) {
                    mAttachmentList.add(attachments);
                }
            }
            mAdapter.setNewData(mAttachmentList);
        }

        // The listeners are attached a second later, so the programmatic setText and addObject
        // calls above run before any watcher exists and do not set mIsModified.
        setDelayListener();
    }

    private void setReplyAll() {
        // For a mail outside the Sent box, the sender goes to To and the other receivers go to Cc.
        // Example: a mail from s to [me, a], cc [b], read as me, gives To=s and Cc=a,b. For a
        // Sent-box mail, To gets the old receivers. Old Cc always goes to Cc, and the rows expand
        // if anything landed there.
        boolean shiftCopyTo = false;
        if (mWriteOption.isSentBox) {
            setAddress(mReceiversEdt, mWriteOption.mOldReceivers);
        } else {
            if (mWriteOption.mOldSender != null) {
                mReceiversEdt.addObject(mWriteOption.mOldSender);
            }
            if (EmptyUtil.isNotEmpty(mWriteOption.mOldReceivers)) {
                for (MailAddressViewModel addressViewModel : mWriteOption.mOldReceivers) {
                    // The own address is skipped by exact, case-sensitive string comparison, and
                    // only once mCurrentAccount is known.
                    if (mCurrentAccount != null && addressViewModel.mailAccount.equals(mCurrentAccount.account)) {
                        continue;
                    }
                    mCopyToEdt.addObject(addressViewModel);
                    shiftCopyTo = true;
                }
            }
        }
        if (EmptyUtil.isNotEmpty(mWriteOption.mOldCopyTos)) {
            for (MailAddressViewModel addressViewModel : mWriteOption.mOldCopyTos) {
                if (mCurrentAccount != null && addressViewModel.mailAccount.equals(mCurrentAccount.account)) {
                    continue;
                }
                mCopyToEdt.addObject(addressViewModel);
                shiftCopyTo = true;
            }
        }
        if (shiftCopyTo) {
            mCopyLl.setVisibility(View.VISIBLE);
            mBlindLl.setVisibility(View.VISIBLE);
            mAddresserLl.setVisibility(isNewMail ? View.VISIBLE : View.GONE);
            mReceptionLl.setVisibility(View.GONE);
        }
    }

    /**
     * 设置收件人、抄送人、密送人地址
     *
     * @param editText      控件
     * @param addressModels 地址列表
     */
    private void setAddress(ContactsCompletionView editText, List<MailAddressViewModel> addressModels) {
        // A null or empty list changes nothing, including the send state; any entry added turns
        // sending on.
        if (EmptyUtil.isNotEmpty(addressModels)) {
            for (MailAddressViewModel addressViewModel : addressModels) {
                editText.addObject(addressViewModel);
            }
            setRightEnabled(true);
        }
    }

    /**
     * 是否能发送
     *
     * @param isFlag 是否可发送
     */
    public void setRightEnabled(boolean isFlag) {
        // Keeps the send flag, the button's enabled state and its colour together, primary when it
        // can send and assist colour when it cannot.
        if (isFlag) {
            send = true;
            mSend.setEnabled(true);
            mSend.setTextColor(getResources().getColor(R.color.primary));
        } else {
            send = false;
            mSend.setEnabled(false);
            mSend.setTextColor(getResources().getColor(R.color.assist_text));
        }
    }

    private void setDelayListener() {
        // Posted on the activity handler with a 1000 ms delay; queryMailMessageSucceed also calls
        // this, and each call posts its own initListeners run.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initListeners();
            }
        }, 1000);
    }

    public void initListeners() {
        // Clicks route to onClick, focus to onFocusChange, tokens to onTokenSelectedListener,
        // suggestion taps to onItemClick, and recipient text to this activity's TextWatcher
        // methods.
        mReceiversEdt.setOnClickListener(this);
        mThemeEdt.setOnClickListener(this);
        mContentRichEdt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Touching the body collapses the cc/bcc rows through packUp; returning false
                    // lets the WebView still handle the touch.
                    packUp();
                }
                return false;
            }
        });

        mReceptionLl.setOnClickListener(this);
        mAddresserLl.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mSend.setOnClickListener(this);
        mAddReciverIv.setOnClickListener(this);
        mAddCopyToIv.setOnClickListener(this);
        mAddBlindIv.setOnClickListener(this);
        mChoiceAttachmentLl.setOnClickListener(this);

        mReceiversEdt.setOnFocusChangeListener(this);
        mCopyToEdt.setOnFocusChangeListener(this);
        mBlindToEdt.setOnFocusChangeListener(this);
        mThemeEdt.setOnFocusChangeListener(this);

        mReceiversEdt.setSelectTokenViewListener(this);
        mCopyToEdt.setSelectTokenViewListener(this);
        mBlindToEdt.setSelectTokenViewListener(this);

        mReciverAdapter.setOnItemClickListener(this);
        mCopyToAdapter.setOnItemClickListener(this);
        mBlindAdapter.setOnItemClickListener(this);

        mReceiversEdt.addTextChangedListener(this);
        mCopyToEdt.addTextChangedListener(this);
        mBlindToEdt.addTextChangedListener(this);

        // Tapping a token that is already selected opens its detail page with classify 0, 1 or 2
        // and the token position, which onActivityResult uses to apply a rename. Focus moves to
        // the row container, and a flag is set so onResume reopens the keyboard.
        mReceiversEdt.setSelectedThenClickListener(new TokenSelectedThenClickListener<MailAddressViewModel>() {
            @Override
            public void onSelectedThenClick(int position, MailAddressViewModel selectObject) {
                if (selectObject.mailAccount.matches("[\\w\\.\\-_]+@[\\w-]+[\\.][\\w-]+[\\w-_.]*$")) {
                    MailAccountDetailActivity.start(mContext, 0, position, selectObject, MailAccountDetailActivity.WRITEMAIL);
                    mReceiversLl.requestFocus();
                    checkDetailRe = true;
                }
            }
        });
        mCopyToEdt.setSelectedThenClickListener(new TokenSelectedThenClickListener<MailAddressViewModel>() {
            @Override
            public void onSelectedThenClick(int position, MailAddressViewModel selectObject) {
                if (selectObject.mailAccount.matches("[\\w\\.\\-_]+@[\\w-]+[\\.][\\w-]+[\\w-_.]*$")) {
                    MailAccountDetailActivity.start(mContext, 1, position, selectObject, MailAccountDetailActivity.WRITEMAIL);
                    mCopyLl.requestFocus();
                    checkDetailCo = true;
                }
            }
        });
        mBlindToEdt.setSelectedThenClickListener(new TokenSelectedThenClickListener<MailAddressViewModel>() {
            @Override
            public void onSelectedThenClick(int position, MailAddressViewModel selectObject) {
                if (selectObject.mailAccount.matches("[\\w\\.\\-_]+@[\\w-]+[\\.][\\w-]+[\\w-_.]*$")) {
                    MailAccountDetailActivity.start(mContext, 2, position, selectObject, MailAccountDetailActivity.WRITEMAIL);
                    mBlindLl.requestFocus();
                    checkDetailBl = true;
                }
            }
        });

        // Edits to the subject, the body or the To field mark the mail modified here, whatever the
        // expansion state.
        mThemeEdt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                mIsModified = true;
            }
        });
        mContentRichEdt.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                mIsModified = true;
            }
        });
        mReceiversEdt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                mIsModified = true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On a press, the keyboard closes when KeyBoardUtil judges the touch to be outside the
        // focused view, and the event is then dispatched as usual.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {//获得当前获得焦点的View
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
        return onTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter is left alone in the body editor. Everywhere else it is consumed, so a field never
        // receives a newline, and on key release focus moves along: To to Cc (or to the subject
        // when Cc is hidden), Cc to Bcc, Bcc to subject, subject to body.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            View v = getCurrentFocus();
            if (v != null && v.getId() == R.id.content_edt) {
                return super.dispatchKeyEvent(event);
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (v != null && imm.isActive() && event.getAction() == KeyEvent.ACTION_UP) {
                switch (v.getId()) {
                    case R.id.receiver_edt:
                        if (mCopyToEdt.isShown()) {
                            KeyBoardUtil.openKeyboard(this, mCopyToEdt);
                        } else {
                            KeyBoardUtil.openKeyboard(this, mThemeEdt);
                        }
                        break;
                    case R.id.copy_to_edt:
                        KeyBoardUtil.openKeyboard(this, mBlindToEdt);
                        break;
                    case R.id.blind_to_edt:
                        KeyBoardUtil.openKeyboard(this, mThemeEdt);
                        break;
                    case R.id.theme_edt:
                        // From API 19 the editable element with id "editor" inside the WebView is
                        // focused through JavaScript; older versions use focusEditor.
                        if (Build.VERSION.SDK_INT >= 19) {
                            mContentRichEdt.requestFocus();
                            mContentRichEdt.evaluateJavascript("document.getElementById('editor').focus();", null);
                        } else {
                            mContentRichEdt.focusEditor();
                        }
                        break;
                }
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
        return true;
    }


    /**
     * 点击事件
     *
     * @param v view控件
     */
    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the view id picks the action.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.reception_ll://抄送/密送
                // Expanding clears both fields before refilling them from the original mail, or
                // through setReplyAll for reply-all, so repeated expansion does not pile up
                // addresses.
                isClick = true;
                isChangeFromUnfold = true;
                mReceptionLl.setVisibility(View.GONE);
                mCopyLl.setVisibility(View.VISIBLE);
                mBlindLl.setVisibility(View.VISIBLE);
                mAddresserLl.setVisibility(isNewMail ? View.VISIBLE : View.GONE);
                mCopyToEdt.clear();
                mBlindToEdt.clear();
                if (mWriteOption.WriteType == WriteMailModel.WRITE_TYPE_REPLY_ALL) {
                    setReplyAll();
                } else {
                    setAddress(mCopyToEdt, mWriteOption.mOldCopyTos);
                    setAddress(mBlindToEdt, mWriteOption.mOldBlindTos);
                }
                break;
            case R.id.addresser_ll://发件人
                showAccountDialog();
                break;
            case R.id.theme_edt://邮件主题
                // Tapping the subject, or the To field while no suggestions are showing, collapses
                // the cc/bcc rows when they hold no tokens.
                isClick = true;
                packUp();
                break;
            case R.id.receiver_edt:
                if (mReceiverRv.getVisibility() != View.VISIBLE) {
                    isClick = true;
                    packUp();
                }
                break;
            case R.id.mail_write_cancel://取消
                // Pending typed text in Cc and To is turned into tokens through handleDone before
                // the draft prompt reads the fields.
                if (!mCopyToEdt.isCollapse()) {
                    mCopyToEdt.handleDone();
                }
                if (!mReceiversEdt.isCollapse()) {
                    mReceiversEdt.handleDone();
                }
                showSaveDraftDialog();
                break;
            case R.id.mail_write_send://发送
                // Checks run in order: finish token input, attachment size, network, send flag,
                // then mobile-data confirmation.
                ReportManager.getInstance().reportEvent(this, "A_C_MAIL_NEW");

                if (!mCopyToEdt.isCollapse()) {
                    mCopyToEdt.handleDone();
                }
                if (!mReceiversEdt.isCollapse()) {
                    mReceiversEdt.handleDone();
                }
                // Example: attachments totalling 21 MB exceed the 20 MB limit, so a toast is shown
                // and nothing is sent.
                if (mAdapter.getAttachmentSize() > FILE_MAX_SIZE) {
                    ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.select_max_size));
                    return;
                }
                if (NetworkUtil.isNetAvailable(mContext)) {
                    // without a recipient there is nothing to send, on mobile data as on wifi
                    if (!send) {
                        break;
                    }
                    if (!NetworkUtil.isWifi(mContext)) {
                        // On mobile data the dialog shows cancel and confirm, and confirm calls
                        // sendMail; on wifi the mail is sent directly.
                        showErrorDialog(true, true, true, "您当前正在使用手机流量，确定继续发送邮件吗");
                    } else {
                        sendMail();
                    }
                } else {
                    // Without a network the dialog shows only a confirm button, which just closes
                    // it.
                    showErrorDialog(false, true, false, "无网络连接可用");
                }
                break;
            case R.id.add_mail_reciver_iv://添加收件人
                // Tags 1, 2 and 3 come back in the result bundle under "type" and make
                // setAddressee fill To, Cc or Bcc.
                SelectEmailContactsActivity.start(this, 1);
                break;
            case R.id.add_mail_copy_iv://添加抄送人
                SelectEmailContactsActivity.start(this, 2);
                break;
            case R.id.add_mail_blind_iv://添加密送人
                SelectEmailContactsActivity.start(this, 3);
                break;
            case R.id.choice_attachment_ll://添加附件
                showBottomDialog();
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The focused field receives the tapped suggestion. The typed search text is removed
        // first: start is the trimmed text length minus the key length, clamped to 0. Example:
        // trimmed length 12 with key "li" deletes positions 10 to 12 before the token is added.
        SyncContactDataTask.MailContactModel selectListModel = (SyncContactDataTask.MailContactModel) adapter.getItem(position);
        if (selectListModel != null) {
            MailAddressViewModel contacts = new MailAddressViewModel(selectListModel.email, selectListModel.name);
            if (mReceiversEdt.isFocused()) {
                String receiverText = mReceiversEdt.getText().toString().trim();
                int start = receiverText.length() - mReciverAdapter.getKey().length();
                if (start < 0) {
                    start = 0;
                }
                mReceiversEdt.getText().delete(start, receiverText.length());
                mReceiversEdt.addObject(contacts);
                mReceiverRv.setVisibility(View.GONE);
                mCopyLl.setVisibility(View.VISIBLE);
                mBlindLl.setVisibility(View.VISIBLE);
                mSubjectLl.setVisibility(View.VISIBLE);
                mNoReceiverLl.setVisibility(View.VISIBLE);
            } else if (mCopyToEdt.isFocused()) {
                String copyText = mCopyToEdt.getText().toString().trim();
                int start = copyText.length() - mCopyToAdapter.getKey().length();
                if (start < 0) {
                    start = 0;
                }
                mCopyToEdt.getText().delete(start, copyText.length());
                mCopyToEdt.addObject(contacts);
                mCopyRv.setVisibility(View.GONE);
                mBlindLl.setVisibility(View.VISIBLE);
                mSubjectLl.setVisibility(View.VISIBLE);
                mNoReceiverLl.setVisibility(View.VISIBLE);
            } else if (mBlindToEdt.isFocused()) {
                String blindText = mBlindToEdt.getText().toString().trim();
                int start = blindText.length() - mBlindAdapter.getKey().length();
                if (start < 0) {
                    start = 0;
                }
                mBlindToEdt.getText().delete(start, blindText.length());
                mBlindToEdt.addObject(contacts);
                mBlindRv.setVisibility(View.GONE);
                mSubjectLl.setVisibility(View.VISIBLE);
                mNoReceiverLl.setVisibility(View.VISIBLE);
            }

            // Final visibility follows isClick and overrides the cc/bcc lines set in the branches
            // above.
            if (isClick) {
                mCopyLl.setVisibility(View.VISIBLE);
                mBlindLl.setVisibility(View.VISIBLE);
                mReceptionLl.setVisibility(View.GONE);
                mAddresserLl.setVisibility(isNewMail ? View.VISIBLE : View.GONE);
            } else {
                mCopyLl.setVisibility(View.GONE);
                mBlindLl.setVisibility(View.GONE);
                mReceptionLl.setVisibility(View.VISIBLE);
                mAddresserLl.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 焦点监听事件
     *
     * @param v        控件
     * @param hasFocus 是否有焦点
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each "add contact" icon is visible only while its own field has focus; focusing the
        // subject collapses the cc/bcc rows the same way a click does.
        switch (v.getId()) {
            case R.id.receiver_edt:
                mAddReciverIv.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                break;
            case R.id.copy_to_edt:
                mAddCopyToIv.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                break;
            case R.id.blind_to_edt:
                mAddBlindIv.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                break;
            case R.id.theme_edt://邮件主题
                if (hasFocus) {
                    isClick = true;
                    packUp();
                }
                break;
        }
    }

    /**
     * 显示界面变更为收起界面，仅显示收件人
     */
    private void packUp() {
        // Collapses only when the user had expanded the rows and neither cc nor bcc holds a token;
        // otherwise the layout stays as it is.
        List<MailAddressViewModel> copyToList = mCopyToEdt.getObjects();
        List<MailAddressViewModel> blindToList = mBlindToEdt.getObjects();
        if (isClick && EmptyUtil.isEmpty(copyToList) && EmptyUtil.isEmpty(blindToList)) {
            isClick = false;
            mReceptionLl.setVisibility(View.VISIBLE);
            mCopyLl.setVisibility(View.GONE);
            mBlindLl.setVisibility(View.GONE);
            mAddresserLl.setVisibility(View.GONE);
        }
    }

    /**
     * 保持键盘弹起
     *
     * @param position 选中位置
     * @param object   选中对象
     */
    @Override
    public void onTokenSelectedListener(int position, MailAddressViewModel object) {
        // When a token is selected, the keyboard is requested for all three fields and their
        // cursors are hidden, so the selection stays visible while typing remains possible.
        InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mReceiversEdt, 0);
        inputManager.showSoftInput(mCopyToEdt, 0);
        inputManager.showSoftInput(mBlindToEdt, 0);
        mReceiversEdt.setCursorVisible(false);
        mCopyToEdt.setCursorVisible(false);
        mBlindToEdt.setCursorVisible(false);
    }

    /**
     * 显示底部Dialog
     */
    private void showAccountDialog() {
        // The picker starts at mIndex, scrolling updates the pending index and model, and confirm
        // commits them. Cancel only closes the dialog, so scrolled values stay pending until the
        // next scroll or confirm.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = null;
        view = inflater.inflate(R.layout.dialog_mail_account_select, null);
        TextView cancle = (TextView) view.findViewById(R.id.dialog_cancle);
        TextView confirm = (TextView) view.findViewById(R.id.dialog_confirm);
        PickerScrollView dialogPickerView = (PickerScrollView) view.findViewById(R.id.dialog_picker_sv);
        final Dialog dialog = new Dialog(mContext, R.style.CustomSuperDialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);    //点击其它地方不关闭dialog

        //获取Dialog所在的窗口对象+窗口属性（布局）
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(R.color.transparent_black);
        window.setWindowAnimations(R.style.CustomSuperDialogAnimation);
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog spans the full display width and sits at the bottom of the window.
        params.width = window.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(params);

        cancle.setOnClickListener(new View.OnClickListener() {//取消事件
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {//确定事件
            @Override
            public void onClick(View view) {
                // If the user never scrolled, the pending model is still the default account
                // chosen in onQueryAccountList, so confirming keeps it.
                mCurrentAccount = mAtPresentAccountModel;
                mIndex = mPosition;
                mReceptionTv.setText("抄送/密送，发件人：" + mAtPresentAccountModel.account);
                String text = "";
                if (EmptyUtil.isNotEmpty(mAtPresentAccountModel.signature)) {
                    mAtPresentAccountModel.signature = WebViewUtil.replaceEnter(mAtPresentAccountModel.signature);
                    text = WebViewUtil.setSignature(mAtPresentAccountModel.signature);
                } else {
                    text = WebViewUtil.getLineFeedCode(3);
                }
                // The body is swapped for the new signature only in a fresh mail that has not been
                // edited; in any other case the text stays untouched.
                if (mWriteOption.WriteType == WriteMailModel.WRITE_TYPE_WRITE && !mIsModified) {
                    mContentRichEdt.setHtml(text);
                }
                String addresser = mAtPresentAccountModel.account;
                if (addresser.length() > 25) {
                    addresser = addresser.substring(0, 24) + "...";
                }
                mAddresserTv.setText(addresser);
                dialog.dismiss();
            }
        });

        dialogPickerView.setData(mAccountViewModels);
        dialogPickerView.setSelected(mIndex);
        dialogPickerView.setOnSelectListener(new PickerScrollView.onSelectListener() {
            @Override
            public void onSelect(int position, MailAccountViewModel model) {
                mPosition = position;
                mAtPresentAccountModel = model;
            }
        });
        dialog.show();
    }

    /**
     * 显示底部Dialog，选择添加附件
     */
    private void showBottomDialog() {
        // Picking photos, camera or file routes to the three pickers below, while a list delivered
        // by the dialog itself goes straight into the adapter and marks the mail modified.
        WriteMailAttachmentDialog dialog = new WriteMailAttachmentDialog();
        dialog.init(mContext).setDialogCallBack(new WriteMailAttachmentDialog.DialogCallBack() {
            @Override
            public void onPhotoClickListener() {
                selectImageFromLocal();
            }

            @Override
            public void onCameraClickListener() {
                selectImageFromCamera();
            }

            @Override
            public void onFileClickListener() {
                selectFileFromLocal();
            }

            @Override
            public void onPhotoAccomplishClickListener(List<MailAttachmentViewModel> list) {
                mAdapter.addDataAll(list);
                mIsModified = true;
            }
        });
        if (dialog.isShowing() == false) {
            dialog.showDialog();
        }
    }

    /**
     * 相机拍摄
     */
    public void selectImageFromCamera() {
        // The camera opens only after the permission stream emits true, and its result arrives in
        // onActivityResult under REQUEST_FROM_CAMERA.
        RxPermissionUtil.requestCameraPermission(this).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean grantedResults) {
                if (grantedResults) {
                    Intent intent = new Intent(WriteMailActivity.this, RecordVideoActivity.class);
                    startActivityForResult(intent, REQUEST_FROM_CAMERA);
                } else {
                    ToastUtil.showToast(WriteMailActivity.this, Toast.LENGTH_SHORT,
                            getString(R.string.request_camera_permission));
                }
            }
        });
    }

    /**
     * 图库
     */
    public void selectImageFromLocal() {
        // Configures the shared picker for multi-select of up to 9 images, with no camera tile and
        // no crop. The "size" extra is the remaining budget: with 5 MB used, 20971520 - 5242880 =
        // 15728640 bytes.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setMultiMode(true);
        imagePicker.setShowCamera(false);
        imagePicker.setSelectLimit(9);
        imagePicker.setCrop(false);

        RxPermissionUtil.requestStoragePermission(this).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean grantedResults) {
                if (grantedResults) {
                    Intent intent = new Intent(WriteMailActivity.this, ImageGridActivity.class);
                    intent.putExtra("size", FILE_MAX_SIZE - mAdapter.getAttachmentSize());
                    startActivityForResult(intent, REQUEST_FROM_GALLERY);
                } else {
                    ToastUtil.showToast(WriteMailActivity.this, Toast.LENGTH_SHORT,
                            getString(R.string.request_storage_permission));
                }
            }
        });
    }

    /**
     * 添加本地文件
     */
    private void selectFileFromLocal() {
        // Opens the file browser with request code 5; unlike the gallery, it is given the size
        // already used rather than the size left.
        RxPermissionUtil.requestStoragePermission(this).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean grantedResults) {
                if (grantedResults) {
                    Intent intent = new Intent(WriteMailActivity.this, FileActivity.class);
                    intent.putExtra("request_code", 5);
                    intent.putExtra("text", "确定");
                    intent.putExtra("flag", 1);
                    intent.putExtra("size", mAdapter.getAttachmentSize());
                    startActivityForResult(intent, 5);
                } else {
                    ToastUtil.showToast(WriteMailActivity.this, Toast.LENGTH_SHORT,
                            getString(R.string.request_storage_permission));
                }
            }
        });
    }

    /**
     * 添加邮件联系人员
     *
     * @param selectListModelList  联系人列表
     * @param addresseeClassifyTag 发件人类型（收件人、抄送人、密送人）
     */
    private void setAddressee(List<ContactDetailViewModel> selectListModelList, int addresseeClassifyTag) {
        // A non-empty email field is preferred, otherwise the first entry of emails is used. Tag 1
        // fills To, 2 fills Cc, 3 fills Bcc, and any other tag adds nothing.
        if (selectListModelList != null && selectListModelList.size() != 0) {
            MailAddressViewModel mailAddressViewModel = null;
            for (ContactDetailViewModel detailViewModel : selectListModelList) {
                if (detailViewModel.email != null && detailViewModel.email.length() > 0) {
                    mailAddressViewModel = new MailAddressViewModel(detailViewModel.email, detailViewModel.nickName);
                } else {
                    mailAddressViewModel = new MailAddressViewModel(detailViewModel.emails.get(0), detailViewModel.nickName);
                }
                if (addresseeClassifyTag == 1) {
                    mReceiversEdt.addObject(mailAddressViewModel);
                } else if (addresseeClassifyTag == 2) {
                    mCopyToEdt.addObject(mailAddressViewModel);
                } else if (addresseeClassifyTag == 3) {
                    mBlindToEdt.addObject(mailAddressViewModel);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch builds MailAttachmentViewModel entries with mime type, path, file name and
        // on-disk length, appends them to mAttachmentList and resets the adapter data.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_FROM_GALLERY://选择图库
                // Gallery: only the picker's items result code is accepted; the mail is marked
                // modified once data is present, even if the list was empty.
                if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
                    if (data != null) {
                        ArrayList<ImageItem> images = data.getParcelableArrayListExtra("extra_result_items");
                        if (images != null && !images.isEmpty()) {
                            for (ImageItem image : images) {
                                String file = image.path;
                                MailAttachmentViewModel model = new MailAttachmentViewModel();
                                model.mimeType = FileUtil.getMimeType(file);
                                model.path = file;
                                model.displayName = FileUtil.getFileNameFromPath(file);
                                model.attachmentSize = new File(file).length();
                                mAttachmentList.add(model);
                            }
                        }
                        mAdapter.setNewData(mAttachmentList);
                        mIsModified = true;
                    }
                }
                break;
            // Camera: a video or photo path is taken according to the result code, and a model is
            // added only if a path came back.
            case REQUEST_FROM_CAMERA: {//选择拍摄
                if (data != null) {
                    MailAttachmentViewModel model = new MailAttachmentViewModel();
                    if (resultCode == RecordVideoActivity.RESULT_VIDEO) {
                        String file = data.getStringExtra("TAKE_VIDEO_PATH");
                        if (!TextUtils.isEmpty(file)) {
                            model.mimeType = FileUtil.getMimeType(file);
                            model.path = file;
                        }
                    } else if (resultCode == RecordVideoActivity.RESULT_PHOTO) {
                        String file = data.getStringExtra("TAKE_PHOTO_PATH");
                        if (!TextUtils.isEmpty(file)) {
                            model.mimeType = FileUtil.getMimeType(file);
                            model.path = file;
                        }
                    }
                    if (model.path != null) {
                        model.displayName = FileUtil.getFileNameFromPath(model.path);
                        model.attachmentSize = new File(model.path).length();
                        mAttachmentList.add(model);
                    }
                    mAdapter.setNewData(mAttachmentList);
                    mIsModified = true;
                }
                break;
            }
            case 5://选取本地文件
                if (resultCode == FileActivity.RESULT_CODE_FILES) {
                    if (data != null) {
                        List<String> fileList = data.getStringArrayListExtra("FILE_LIST");
                        if (fileList != null && !fileList.isEmpty()) {
                            for (String file : fileList) {
                                MailAttachmentViewModel model = new MailAttachmentViewModel();
                                // A file whose mime type cannot be determined is sent as
                                // application/octet-stream.
                                model.mimeType = FileUtil.getMimeType(file) != null ? FileUtil.getMimeType(file) : "application/octet-stream";
                                model.path = file;
                                model.displayName = FileUtil.getFileNameFromPath(file);
                                model.attachmentSize = new File(file).length();
                                mAttachmentList.add(model);
                            }
                        }
                        mAdapter.setNewData(mAttachmentList);
                        mIsModified = true;
                    }
                }
                break;
            case SelectEmailContactsActivity.SELECT_EMAIL_CONTACT_REQUEST_CODE:
                // Contact picker: the bundle's "type" decides which field receives the selected
                // contacts.
                if (resultCode == SelectEmailContactsActivity.SELECT_EMAIL_CONTACT_RESULT_CODE && data != null) {//选择发送人员
                    Bundle bundle = data.getBundleExtra("result");
                    int selectListResultCode = bundle.getInt("type");//返回响应码
                    List<ContactDetailViewModel> selectModels = (List<ContactDetailViewModel>) bundle.getSerializable("SelectListModel");
                    setAddressee(selectModels, selectListResultCode);
                }
                break;
            case MailAccountDetailActivity.ACTIVITY_REQUEST_CODE:
                // Rename from the detail page: tokens are read, the field is cleared, the entry at
                // the returned position gets the new name, and the list is re-added. For To and Cc
                // the list is also stored in mWriteOption and passed to updateLocalData with the
                // mail id; Bcc is only re-added.
                if (resultCode == MailAccountDetailActivity.ACTIVITY_RESULT_CODE) {
                    if (data != null) {
                        int classify = data.getIntExtra("classify", -1);
                        int position = data.getIntExtra("position", 0);
                        String newName = data.getStringExtra("name");
                        if (classify == 0) {
                            List<MailAddressViewModel> receiverList = mReceiversEdt.getObjects();
                            mReceiversEdt.clear();
                            MailAddressViewModel models = receiverList.get(position);
                            models.displayName = newName;
                            receiverList.set(position, models);
                            mWriteOption.mOldReceivers = receiverList;
                            //保存到数据库
                            mPresenter.updateLocalData(mWriteOption.mOldReceivers, classify, mWriteOption.mMailId);
                            setAddress(mReceiversEdt, mWriteOption.mOldReceivers);
                        } else if (classify == 1) {
                            List<MailAddressViewModel> receiverList = mCopyToEdt.getObjects();
                            mCopyToEdt.clear();
                            MailAddressViewModel models = receiverList.get(position);
                            models.displayName = newName;
                            receiverList.set(position, models);
                            mWriteOption.mOldCopyTos = receiverList;
                            mPresenter.updateLocalData(mWriteOption.mOldCopyTos, classify, mWriteOption.mMailId);
                            setAddress(mCopyToEdt, mWriteOption.mOldCopyTos);
                        } else if (classify == 2) {
                            List<MailAddressViewModel> receiverList = mBlindToEdt.getObjects();
                            mBlindToEdt.clear();
                            MailAddressViewModel models = receiverList.get(position);
                            models.displayName = newName;
                            receiverList.set(position, models);
                            setAddress(mBlindToEdt, receiverList);
                        }
                    }
                }
                break;
        }

    }


    /**
     * 判断文件路径是否位于指定目录内
     */
    private static boolean isInsideFolder(String folder, String path) {
        // Both paths are made canonical, which resolves "..", and the target must start with the
        // base plus a separator. Example: base /s/attachment and target /s/attachment/../x resolve
        // to /s/x and fail. A path error counts as outside.
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 判断邮件格式
     */
    private boolean checkEmailFormat(List<MailAddressViewModel> mailAddressViewModelList) {
        String regex = "[\\w\\.\\-_]+@[\\w-]+[\\.][\\w-]+[\\w-_.]*$";
        if (mailAddressViewModelList != null && mailAddressViewModelList.size() > 0) {
            for (MailAddressViewModel model : mailAddressViewModelList) {
                if (TextUtils.isEmpty(model.mailAccount) || !model.mailAccount.matches(regex) || "ab@cb.ef".equals(model.mailAccount)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 发送邮件
     */
    private void sendMail() {
        // The body is the trimmed editor HTML, or "" when it is empty.
        mSubject = mThemeEdt.getText().toString().trim();
        body = !TextUtils.isEmpty(mContentRichEdt.getHtml()) ? mContentRichEdt.getHtml().trim() : "";
        final Set<MailAttachmentViewModel> newAttaInlines = new HashSet<>();
        if (mWriteOption.mMessage != null && EmptyUtil.isNotEmpty(mWriteOption.mMessage.attachmentViewModels)) {
            final String filePath = Environment.getExternalStorageDirectory().getPath() + "/zuobiao/attachment/";
            for (MailAttachmentViewModel model : mWriteOption.mMessage.attachmentViewModels) {
                if (!model.inlineAttachment) {
                    continue;
                }
                String destFile = filePath + model.attachmentId + model.displayName;
                if (!isInsideFolder(filePath, destFile)) {
                    continue;
                }
                if (body.contains(FILE_SCHEME + destFile)) {
                    body = body.replace(FILE_SCHEME + destFile, CID_SCHEME + model.contentId);
                    model.path = destFile;
                    newAttaInlines.add(model);
                }
            }
        }

        List<MailAddressViewModel> sendlist = mReceiversEdt.getObjects();// 收件人
        List<MailAddressViewModel> carbonCopylist = mCopyToEdt.getObjects();// 抄送
        List<MailAddressViewModel> privateCopylist = mBlindToEdt.getObjects();// 密送
        // Each list is checked separately and the same message is shown whichever one fails;
        // nothing is sent in that case.
        if (!checkEmailFormat(sendlist)) {
            showErrorDialog(false, true, false, "邮件格式错误，请输入正确的地址");
        } else if (!checkEmailFormat(carbonCopylist)) {
            showErrorDialog(false, true, false, "邮件格式错误，请输入正确的地址");
        } else if (!checkEmailFormat(privateCopylist)) {
            showErrorDialog(false, true, false, "邮件格式错误，请输入正确的地址");
        } else {
            // The message object is created only when there is something to attach.
            if (EmptyUtil.isNotEmpty(mAdapter.getData()) || EmptyUtil.isNotEmpty(newAttaInlines)) {
                if (mWriteOption.mMessage == null) {
                    mWriteOption.mMessage = new MailMessageViewModel();
                }
            }
            if (EmptyUtil.isNotEmpty(mAdapter.getData())) {
                // For new and outbox mails every grid item is treated as a local file; inline
                // images are appended and the mail is sent at once.
                if (mWriteOption.WriteType == WriteMailModel.WRITE_TYPE_WRITE || mWriteOption.WriteType == WriteMailModel.WRITE_TYPE_OUTBOX) {
                    mWriteOption.mMessage.attachmentViewModels = new ArrayList<>(mAdapter.getData());
                    mWriteOption.mMessage.attachmentViewModels.addAll(newAttaInlines);
                    mPresenter.sendMailMessage(mWriteOption, mCurrentAccount, mWriteOption.mMessage, mCurrentAccount.senderName, mReceiversEdt.getObjects(), mCopyToEdt.getObjects(), mBlindToEdt.getObjects(), mSubject, body);
                } else {
                    // Otherwise grid items equal to entries of the original message are downloaded
                    // into the email folder first. The send list then becomes downloaded + local +
                    // inline, and a failed download only hides the spinner.
                    showLoading();
                    final String filePath = Environment.getExternalStorageDirectory().getPath() + "/zuobiao/email/";
                    final List<MailAttachmentViewModel> localAttachments = new ArrayList<>();
                    List<MailAttachmentViewModel> remoteAttachments = new ArrayList<>();
                    for (MailAttachmentViewModel model : mAdapter.getData()) {
                        if (mWriteOption.mMessage.attachmentViewModels != null && mWriteOption.mMessage.attachmentViewModels.contains(model)) {
                            remoteAttachments.add(model);
                        } else {
                            localAttachments.add(model);
                        }
                    }
                    mPresenter.downloadAttachment(String.valueOf(mWriteOption.mMessage.uid), mWriteOption.mMessage.folderName, filePath, remoteAttachments, new MailListener<List<MailAttachmentViewModel>>() {
                        @Override
                        public void onSucceed(List<MailAttachmentViewModel> mailAttachmentViewModelList) {
                            mWriteOption.mMessage.attachmentViewModels = mailAttachmentViewModelList;
                            mWriteOption.mMessage.attachmentViewModels.addAll(localAttachments);
                            mWriteOption.mMessage.attachmentViewModels.addAll(newAttaInlines);
                            mPresenter.sendMailMessage(mWriteOption, mCurrentAccount, mWriteOption.mMessage, mCurrentAccount.senderName, mReceiversEdt.getObjects(), mCopyToEdt.getObjects(), mBlindToEdt.getObjects(), mSubject, body);
                        }

                        @Override
                        public void onFailed(Exception e) {
                            hideLoading();
                        }
                    }, false);
                }
            } else {
                // With no grid items only the inline set is attached; when there are no inline
                // images either, mMessage can still be null when it reaches the presenter.
                if (EmptyUtil.isNotEmpty(newAttaInlines)) {
                    mWriteOption.mMessage.attachmentViewModels = new ArrayList<>(newAttaInlines);
                }
                mPresenter.sendMailMessage(mWriteOption, mCurrentAccount, mWriteOption.mMessage, mCurrentAccount.senderName, mReceiversEdt.getObjects(), mCopyToEdt.getObjects(), mBlindToEdt.getObjects(), mSubject, body);
            }
        }
    }

    /**
     * 自定义对话框
     *
     * @param isCancel  是否显示取消按钮
     * @param isConfirm 是否显示确定按钮
     * @param isSend    点击确定是否是发送邮件
     * @param showError 提示内容
     */
    private void showErrorDialog(boolean isCancel, boolean isConfirm, final boolean isSend, String showError) {
        // Used for both errors and confirmations: the flags pick which buttons show, and confirm
        // calls sendMail before dismissing only when isSend is true.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_mail_format_error, null);
        TextView dialogText = (TextView) dialogView.findViewById(R.id.mail_format_error_tv);
        TextView cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
        TextView confirm = (TextView) dialogView.findViewById(R.id.tv_confirm);
        dialogText.setText(showError);
        if (isCancel) {
            cancel.setVisibility(View.VISIBLE);
        } else {
            cancel.setVisibility(View.GONE);
        }
        if (isConfirm) {
            confirm.setVisibility(View.VISIBLE);
        } else {
            confirm.setVisibility(View.GONE);
        }
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setView(dialogView);
        alertDialog.setCanceledOnTouchOutside(false);    //点击其它地方不关闭dialog
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSend) {
                    sendMail();
                }
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * 保存草稿提醒
     */
    private void showSaveDraftDialog() {
        // Any text left in a recipient field or the subject counts as a change. Left button 0
        // closes without saving; button 1 saves to the drafts folder, and the screen closes in
        // saveToDraftsBoxSucceed. With no changes the keyboard closes and the screen finishes with
        // the close animation.
        if (!(mReceiversEdt.getText().toString().equals("") && mCopyToEdt.getText().toString().equals("") && mBlindToEdt.getText().toString().equals("") && mThemeEdt.getText().toString().equals(""))) {
            mIsModified = true;
        }
        if (mIsModified) {
            String leftTittle = "删除草稿";
            String rightTittle = mWriteOption.WriteType == WriteMailModel.WRITE_TYPE_OUTBOX ? "保存到草稿箱" : "保存草稿";
            String editContent = "邮件未发送，是否保存到草稿箱";
            // Drafts and outbox mails get wording about discarding edits instead of deleting a
            // draft; the outbox also gets its own save label.
            if (mWriteOption.WriteType == WriteMailModel.WRITE_TYPE_DRAFT || mWriteOption.WriteType == WriteMailModel.WRITE_TYPE_OUTBOX) {
                leftTittle = "放弃修改";
                editContent = "草稿内容已变更，是否保存修改";
            }
            final CustomBottomDialog bottomDialog = new CustomBottomDialog(this);
            bottomDialog.ShowTheOpreationTip(true, editContent);
            bottomDialog.setButtonNumber(2, 2)
                    .setButtonTitles(leftTittle, rightTittle)
                    .setButtonView(R.layout.dialog_bottom_item_line, 1, 0)
                    .setCancelButton(true)
                    .setCanceledOnTouchOutside(true)
                    .setBottomShow(true)
                    .setOnClickListener(new CustomBottomDialog.IncidentMonitor() {
                        @Override
                        public void onClickListener(View v, int Code) {
                            if (Code == 0) {
                                bottomDialog.dismissDialog();
                                finish();
                            } else if (Code == 1) {
                                //保存草稿
                                String subject = mThemeEdt.getText().toString().trim();
                                body = !TextUtils.isEmpty(mContentRichEdt.getHtml()) ? mContentRichEdt.getHtml().trim() : "";
                                if (mWriteOption.mMessage == null) {
                                    mWriteOption.mMessage = new MailMessageViewModel();
                                }
                                mWriteOption.mMessage.folderName = MailManager.getInstance().getDraftsBox().folderName;
                                if (EmptyUtil.isNotEmpty(mAdapter.getData())) {
                                    // The adapter's list itself becomes the message's attachment
                                    // list, and only when it is non-empty.
                                    mWriteOption.mMessage.attachmentViewModels = mAdapter.getData();
                                }
                                mPresenter.saveToDraftsBox(mWriteOption.mMessage, mCurrentAccount.senderName, mReceiversEdt.getObjects(), mCopyToEdt.getObjects(), mBlindToEdt.getObjects(), subject, body, mWriteOption.mMessageUid, mWriteOption.WriteType, mWriteOption.mMailId);
                                bottomDialog.dismissDialog();
                            }
                        }
                    })
                    .setCancelOnClickListener(new CustomBottomDialog.CancelIncidentMonitor() {
                        @Override
                        public void cancelOnClickListener(View v) {
                            bottomDialog.dismissDialog();
                        }
                    }).showDialog();
        } else {
            KeyBoardUtil.closeKeyboard(this);
            finish();
            overridePendingTransition(0, R.anim.activity_close);
        }
    }

    @Override
    public void showLoading() {
        // Both methods check isShowing, so repeated calls are harmless; hideLoading only hides the
        // dialog, and onDestroy dismisses it.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.hide();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes any visible suggestion list and restores the rows beneath it;
        // expansion then follows isClick.
        if (mReceiverRv.getVisibility() == View.VISIBLE) {
            mReceiverRv.setVisibility(View.GONE);
            mCopyRv.setVisibility(View.GONE);
            mBlindRv.setVisibility(View.GONE);

            mCopyLl.setVisibility(View.VISIBLE);
            mBlindLl.setVisibility(View.VISIBLE);
            mAddresserLl.setVisibility(isNewMail ? View.VISIBLE : View.GONE);

            mSubjectLl.setVisibility(View.VISIBLE);
            mNoReceiverLl.setVisibility(View.VISIBLE);
        }
        if (mCopyRv.getVisibility() == View.VISIBLE) {
            mCopyRv.setVisibility(View.GONE);
            mBlindRv.setVisibility(View.GONE);

            mBlindLl.setVisibility(View.VISIBLE);
            mAddresserLl.setVisibility(isNewMail ? View.VISIBLE : View.GONE);

            mSubjectLl.setVisibility(View.VISIBLE);
            mNoReceiverLl.setVisibility(View.VISIBLE);
        }
        if (mBlindRv.getVisibility() == View.VISIBLE) {
            mBlindRv.setVisibility(View.GONE);
            mBlindLl.setVisibility(View.VISIBLE);
            mAddresserLl.setVisibility(isNewMail ? View.VISIBLE : View.GONE);

            mSubjectLl.setVisibility(View.VISIBLE);
            mNoReceiverLl.setVisibility(View.VISIBLE);
        }
        if (isClick) {
            mReceptionLl.setVisibility(View.GONE);
            mAddresserLl.setVisibility(isNewMail ? View.VISIBLE : View.GONE);
        } else {
            mReceptionLl.setVisibility(View.VISIBLE);
            mAddresserLl.setVisibility(View.GONE);
        }
        // A visible spinner takes the back press for itself; otherwise pending tokens are
        // completed and the draft prompt runs, just as with cancel.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.hide();
        } else {
            if (!mCopyToEdt.isCollapse()) {
                mCopyToEdt.handleDone();
            }
            if (!mReceiversEdt.isCollapse()) {
                mReceiversEdt.handleDone();
            }
            showSaveDraftDialog();
        }
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.showToast(mContext, msg);
    }

    @Override
    public void queryAccountSuccess(MailAccountViewModel account) {
        // Entry point for building the form: nothing in setLocalData runs until the default
        // account arrives, and a failed query leaves the form empty.
        mCurrentAccount = account;
        setLocalData();
    }

    @Override
    public void queryAccountFailed() {
    }

    @Override
    public void saveToDraftsBoxSucceed() {
        // Posts true on RxBus under an event name built from the account and the drafts folder, so
        // the drafts list can refresh, then closes the screen.
        String eventName = MailUtil.getEventName("event_refresh_mail_base_box_list", mCurrentAccount.account, MailManager.getInstance().getDraftsBox().folderName);
        RxBus.getInstance().post(eventName, true);
        ToastUtil.showToast(WriteMailActivity.this, "保存草稿成功");
        finish();
    }

    @Override
    public void queryMailMessageSucceed(MailMessageViewModel model) {
        // Replaces the editor HTML with the stored body and schedules the listeners once more.
        mContentRichEdt.setHtml(model.htmlContent);
        setDelayListener();
    }

    @Override
    public void saveOutBoxSucceed() {
        finish();
    }

    /**
     * 邮件联系人列表
     *
     * @param mailContactModelList 满足搜索条件的联系人
     * @param key                  搜索的字段
     * @param type                 搜索的输入框（1收件人、2抄送人、3密送人）
     */
    @Override
    public void onQueryConditionContacts(List<SyncContactDataTask.MailContactModel> mailContactModelList, String key, int type) {
        // Results are flattened to one row per address, so a contact with two emails gives two
        // rows with the same name, and contacts without emails are dropped. The type picks which
        // list shows and which rows below it hide; an empty result hides every list and restores
        // the rows the way setContactVisible does.
        if (mailContactModelList != null && mailContactModelList.size() != 0) {
            List<SyncContactDataTask.MailContactModel> models = new ArrayList<>();
            for (SyncContactDataTask.MailContactModel mailContactModel : mailContactModelList) {
                if (mailContactModel.emails != null && mailContactModel.emails.size() != 0) {
                    for (String emails : mailContactModel.emails) {
                        SyncContactDataTask.MailContactModel model = new SyncContactDataTask.MailContactModel();
                        model.name = mailContactModel.name;
                        model.email = emails;
                        models.add(model);
                    }
                }
            }

            if (type == 1) {
                mReciverAdapter.setKey(key);
                mReciverAdapter.setNewData(models);
                mReceiverRv.setVisibility(View.VISIBLE);
                mCopyLl.setVisibility(View.GONE);
                mBlindLl.setVisibility(View.GONE);
                mSubjectLl.setVisibility(View.GONE);
                mNoReceiverLl.setVisibility(View.GONE);
            } else if (type == 2) {
                mCopyToAdapter.setKey(key);
                mCopyToAdapter.setNewData(models);
                mCopyRv.setVisibility(View.VISIBLE);
                mBlindLl.setVisibility(View.GONE);
                mSubjectLl.setVisibility(View.GONE);
                mNoReceiverLl.setVisibility(View.GONE);
            } else if (type == 3) {
                mBlindAdapter.setKey(key);
                mBlindAdapter.setNewData(models);
                mBlindRv.setVisibility(View.VISIBLE);
                mSubjectLl.setVisibility(View.GONE);
                mNoReceiverLl.setVisibility(View.GONE);
            }
            mReceptionLl.setVisibility(View.GONE);
            mAddresserLl.setVisibility(View.GONE);
        } else {
            mReceiverRv.setVisibility(View.GONE);
            mCopyRv.setVisibility(View.GONE);
            mBlindRv.setVisibility(View.GONE);

            mSubjectLl.setVisibility(View.VISIBLE);
            mNoReceiverLl.setVisibility(View.VISIBLE);
            if (type == 1) {
                if (isClick) {
                    mCopyLl.setVisibility(View.VISIBLE);
                    mBlindLl.setVisibility(View.VISIBLE);
                    mReceptionLl.setVisibility(View.GONE);
                    mAddresserLl.setVisibility(isNewMail ? View.VISIBLE : View.GONE);
                } else {
                    mCopyLl.setVisibility(View.GONE);
                    mBlindLl.setVisibility(View.GONE);
                    mReceptionLl.setVisibility(View.VISIBLE);
                    mAddresserLl.setVisibility(View.GONE);
                }
            } else if (type == 2 || type == 3) {
                mCopyLl.setVisibility(View.VISIBLE);
                mBlindLl.setVisibility(View.VISIBLE);
                mReceptionLl.setVisibility(View.GONE);
                mAddresserLl.setVisibility(isNewMail ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 删除附件
     *
     * @param adapter    列表
     * @param view       控件
     * @param attachment 附件
     */
    @Override
    public void onItemClickListener(WriteMailAdapter adapter, View view, int position, MailAttachmentViewModel attachment) {
        // Removes the entry by position, refreshes the grid, marks the mail modified, then adds
        // each remaining size onto mAttachmentSize.
        switch (view.getId()) {
            case R.id.write_delete_attachment_iv:
                mIsModified = true;
                mAttachmentList.remove(position);
                adapter.setNewData(mAttachmentList);
                for (MailAttachmentViewModel model : mAttachmentList) {
                    mAttachmentSize += model.attachmentSize;
                }
                break;
        }
    }

    @Override
    public void onFooterClickListener(View view) {
        showBottomDialog();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(mReceiversEdt.getText().toString()) && TextUtils.isEmpty(mCopyToEdt.getText().toString()) && TextUtils.isEmpty(mBlindToEdt.getText().toString())) {
            setRightEnabled(false);
        } else {
            setRightEnabled(true);
        }
        if (!isChangeFromUnfold) {
            mIsModified = true;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The target field is taken from focus: To is 1, Cc is 2, and anything else counts as Bcc
        // (3).
        int type;
        if (mReceiversEdt.isFocused()) {
            type = 1;
        } else if (mCopyToEdt.isFocused()) {
            type = 2;
        } else {
            type = 3;
        }
        if (!TextUtils.isEmpty(s.toString().trim())) {
            // The text goes through removeBlanks and then removeDots with ','; if nothing is left,
            // suggestions are hidden, otherwise the presenter searches.
            String targetType = StringUtil.removeBlanks(s.toString().trim());
            targetType = StringUtil.removeDots(targetType, ',');
            if (TextUtils.isEmpty(targetType)) {
                setContactVisible(type);
            } else {
                mPresenter.quetyConditionContacts(targetType, type);
            }

        } else {
            setContactVisible(type);
        }
    }

    private void setContactVisible(int type) {
        // Hides all suggestion lists and shows the subject again. For To the cc/bcc rows follow
        // isClick; for Cc and Bcc they stay expanded.
        mReceiverRv.setVisibility(View.GONE);
        mCopyRv.setVisibility(View.GONE);
        mBlindRv.setVisibility(View.GONE);

        mSubjectLl.setVisibility(View.VISIBLE);
        mNoReceiverLl.setVisibility(View.VISIBLE);
        if (type == 1) {
            if (isClick) {
                mCopyLl.setVisibility(View.VISIBLE);
                mBlindLl.setVisibility(View.VISIBLE);
                mReceptionLl.setVisibility(View.GONE);
                mAddresserLl.setVisibility(isNewMail ? View.VISIBLE : View.GONE);
            } else {
                mCopyLl.setVisibility(View.GONE);
                mBlindLl.setVisibility(View.GONE);
                mReceptionLl.setVisibility(View.VISIBLE);
                mAddresserLl.setVisibility(View.GONE);
            }
        } else if (type == 2 || type == 3) {
            mCopyLl.setVisibility(View.VISIBLE);
            mBlindLl.setVisibility(View.VISIBLE);
            mReceptionLl.setVisibility(View.GONE);
            mAddresserLl.setVisibility(isNewMail ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // Reopens the keyboard 500 ms after returning, on the one field whose detail page was
        // opened, then resets all three flags and reports the page event.
        super.onResume();
        //若打开了联系人详情页面，返回重新打开键盘
        if (checkDetailRe) {
            mReceiversEdt.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyBoardUtil.openKeyboard(mContext, mReceiversEdt);
                }
            }, 500);
        } else if (checkDetailCo) {
            mCopyToEdt.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyBoardUtil.openKeyboard(mContext, mCopyToEdt);
                }
            }, 500);
        } else if (checkDetailBl) {
            mBlindToEdt.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyBoardUtil.openKeyboard(mContext, mBlindToEdt);
                }
            }, 500);
        }
        checkDetailRe = false;
        checkDetailCo = false;
        checkDetailBl = false;
        ReportManager.getInstance().reportEvent(mContext, "A_P_MAIL_NEW");
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed here because hideLoading only hides it.
        hideLoading();
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
