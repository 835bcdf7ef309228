/*
 * Shows one contact's profile under a collapsing header, with actions to mail, chat, voice-call,
 * add as friend, set a remark, report or delete. A static start overload packs a contact id or a
 * user URL, plus a type code, into a "data" bundle. getArguments unpacks it during initView, and
 * initData uses the type to pick which presenter query to run. The presenter answers through
 * querySuccess, which replaces the shared mDataModel, resets mType from the model's friend flag,
 * and shows or hides the profile rows. Click handlers, popup menus and event-bus subscriptions
 * read or patch that same mDataModel, while an app-bar offset listener, attached only between
 * onResume and onPause, resizes the avatar.
 */
package com.garsavan.zuobiao.ui.contactsv2.detail.register;

import android.widget.Toast;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rx.functions.Action1;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.data.model.enmu.CallStatus;
import com.garsavan.cubeware.rx.RxPermissionUtil;
import com.garsavan.cubeware.ui.call.P2PCallActivity;
import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ScreenUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.bottomPopupDialog.BottomPopupDialog;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAddressViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.WriteMailModel;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.mail.ui.settings.addaccount.AddMailAccountActivity;
import com.garsavan.zuobiao.mail.ui.writemail.WriteMailActivity;
import com.garsavan.zuobiao.ui.addfriend.verify.SendVerifyActivity;
import com.garsavan.zuobiao.ui.chat.p2p.NotFriendChatCustomization;
import com.garsavan.zuobiao.ui.chat.p2p.P2PChatCustomization;
import com.garsavan.zuobiao.ui.contacts.frienddetail.FriendDetailActivity;
import com.garsavan.zuobiao.ui.contacts.frienddetail.face.ShowFaceActivity;
import com.garsavan.zuobiao.ui.contacts.frienddetail.remark.SetRemarkActivity;
import com.garsavan.zuobiao.ui.contactsv2.data.model.ContactModel;
import com.garsavan.zuobiao.ui.contactsv2.data.model.ContactUserDataModel;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.ContactDetailViewModel;
import com.garsavan.zuobiao.ui.contactsv2.detail.register.information.InformationActivity;
import com.garsavan.zuobiao.ui.contactsv2.detail.register.recommend.ContactGroupRecommendActivity;
import com.garsavan.zuobiao.ui.contactsv2.sync.SyncContactDataTask;
import com.garsavan.zuobiao.ui.mine.personalcenter.Personal_CenterActivity;
import com.garsavan.zuobiao.ui.mine.personcenter.UserQRCodeActivity;
import com.garsavan.zuobiao.ui.mine.personcenter.jobinformation.JobInformationActivity;
import com.garsavan.zuobiao.ui.report.ReportActivity;
import com.garsavan.zuobiao.utils.InputUtil;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;
import com.garsavan.zuobiao.widget.poputils.PopuWindowView;
import com.garsavan.zuobiao.widget.poputils.TdataListener;

import java.util.ArrayList;
import java.util.List;

/*
 ** 联系人详情
 */
public class ContactRegisterDetailActivity extends BaseActivity<ContactRegisterDetailPersenter> implements AppBarLayout.OnOffsetChangedListener, ContactRegisterDetailContract.View {
    /**
     * Type codes passed to start and held in mType. initData uses all four to choose a query, but
     * querySuccess later collapses mType to FRIEND or NOT_FRIEND from the loaded model.
     */
    public static final int FRIEND = 1;
    public static final int NOT_FRIEND = 2;
    public static final int QR_Contact = 3;
    public static final int DISCERN = 4;
    private Toolbar mToolbar;
    private ImageView mBackIv;
    private ImageView mMoreIv;
    private ImageView mAvatarIv;
    private TextView mDisplayNameTv;
    private TextView mSendMailTv;
    private TextView mSendMessageTv;
    private TextView mCallVoiceTv;
    private TextView mNickNameTv;
    private TextView mSexTv;
    private TextView mAgeTv;
    private TextView mBirthdayTv;
    private TextView mAddressTv;
    private TextView mPhoneTv;
    private TextView mRemarkTv;
    private RelativeLayout mSetRemarkRl;
    private LinearLayout mJobInfoLl;
    private TextView mMailTv;
    private LinearLayout mDescribeLl;
    private LinearLayout mMmessageInfoLl;
    private LinearLayout mFunctionRl;
    private RelativeLayout mToolBarLayout;
    /**
     * Avatar side length in pixels when the header is fully collapsed and fully expanded.
     * updateViews interpolates between these two bounds.
     */
    private float collapsedImageSize;
    private float expandedImageSize;
    /**
     * Set to true only by querySuccess for a non-friend. From then on the call button opens the
     * friend-verification screen instead of starting a voice call.
     */
    private boolean isAdd = false;
    /**
     * Filled only by the contactId start overload. The URL overload leaves it at the Bundle
     * default of 0.
     */
    private long mContactId;
    private int mType;
    /**
     * Filled only by the URL overload and used by initData for the QR_Contact and DISCERN lookups.
     * Otherwise it is null.
     */
    private String mUserUrl;
    private Long mUserId;
    private String mUserCube;
    private CustomLoadingDialog mLoadingDialog;
    private AppBarLayout mAppbar;
    private float expandedHeight;
    private boolean isMeasure = false;

    /**
     * Header scroll range in pixels. calculateValues recomputes it on every offset callback as
     * app-bar height minus toolbar height.
     */
    private float maxOffset;
    private boolean valuesCalculatedAlready = false;//计算扩大的值

    private PopuWindowView mPopuWindowView;
    /**
     * Holds the address list built by the email popup, so onItemClick can map a tapped position
     * back to an address.
     */
    private List<String> mList = new ArrayList<>();
    /**
     * Starts as an empty model, so handlers that fire before querySuccess read default fields.
     * Event subscriptions and onActivityResult patch single fields in place.
     */
    private ContactDetailViewModel mDataModel = new ContactDetailViewModel();
    /**
     * Set only from a GET_RESULT_FOR_HEAD result. When set, it takes priority over largeFace when
     * the avatar is tapped.
     */
    private String mMineHeadUrl;
    private User user = new User();
    /**
     * Request codes for screens started for a result. onActivityResult acts only on
     * GET_RESULT_FOR_HEAD, so the two remark codes get no result handling here.
     */
    private static final int GET_RESULT_FOR_HEAD = 301;
    private static final int GET_RESULT_FOR_REMARK = 303;
    private static final int GET_RESULT_FOR_REMARK_MESSAGE = 305;

    /**
     * Opens this screen for a stored contact. The type decides whether initData runs the friend or
     * the non-friend query for this id.
     */
    public static void start(Context context, long contactId, int type) {
        Intent intent = new Intent(context, ContactRegisterDetailActivity.class);
        Bundle data = new Bundle();
        data.putLong("contactId", contactId);
        data.putInt("type", type);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    /**
     * Opens this screen from a user URL. initData resolves it via getUserByUrl only for
     * QR_Contact, or for DISCERN with a non-empty URL; any other type falls through to
     * queryNotFriend with contact id 0.
     */
    public static void start(Context context, String userUrl, int type) {
        Intent intent = new Intent(context, ContactRegisterDetailActivity.class);
        Bundle data = new Bundle();
        data.putString("userUrl", userUrl);
        data.putInt("type", type);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    /**
     * 启动个人信息
     *
     * @param context
     * @param accountId
     * @param userCube
     */
    public static void start(Context context, long accountId, String userCube) {
        // Despite its name, this overload launches FriendDetailActivity, not this class, and
        // passes flat extras instead of the "data" bundle.
        Intent intent = new Intent(context, FriendDetailActivity.class);
        intent.putExtra("user_id", accountId);
        intent.putExtra("user_cube", userCube);
        context.startActivity(intent);
    }

    /**
     * Both overloads that launch this class put a "data" bundle, and the code dereferences it
     * without a null check. Keys the chosen overload did not set come back as 0 or null.
     */
    private void getArguments() {
        Bundle data = getIntent().getBundleExtra("data");
        mContactId = data.getLong("contactId");
        mType = data.getInt("type");
        mUserUrl = data.getString("userUrl");

        mUserId = getIntent().getLongExtra("user_id", 0L);
        mUserCube = getIntent().getStringExtra("user_cube");
    }

    @Override
    protected ContactRegisterDetailPersenter createPresenter() {
        return new ContactRegisterDetailPersenter(this, this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_contact_friend_detail;
    }

    /**
     * Registers bus listeners that keep mDataModel and the visible rows in step with edits made on
     * other screens.
     */
    @Override
    protected void OnEventMainThread() {
        super.OnEventMainThread();
        mRxManager.on("remark_friend_name", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // The payload must be a ContactModel, or the cast throws. An empty name clears the
                // remark: the remark row is hidden and the title falls back to the nickname.
                ContactModel model = (ContactModel) o;
                mDataModel.remark = model.name;
                //对备注名的处理
                if (TextUtils.isEmpty(model.name)) {
                    mRemarkTv.setVisibility(View.GONE);
                } else {
                    mRemarkTv.setVisibility(View.VISIBLE);
                }
                mRemarkTv.setText(model.name);
                mDisplayNameTv.setText(TextUtils.isEmpty(model.name) ? mDataModel.nickName : model.name);
            }
        });

        mRxManager.on("remark_friend_message", new Action1<Object>() {
            @Override
            public void call(Object o) {
                //备注的处理
                if (o instanceof String) {
                    // Only String payloads are stored. This value is what describe_ll later hands
                    // to SetRemarkActivity as the starting text.
                    String remarkMessage = (String) o;
                    mDataModel.remarkMessage = remarkMessage;
                }

            }
        });

        mRxManager.on("information_update", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Replaces both lists from the remark contacts. The mail button stays enabled while
                // either the single email field or the list holds an address.
                if (o instanceof ContactUserDataModel) {
                    // The payload must carry contact.remarkContacts, whose two lists replace the
                    // model's lists outright. The single email field is left as it was.
                    mDataModel.emails = ((ContactUserDataModel) o).contact.remarkContacts.emails;
                    mDataModel.phones = ((ContactUserDataModel) o).contact.remarkContacts.phones;
                    //防止为null
                    if (TextUtils.isEmpty(mDataModel.email) && (mDataModel.emails == null || mDataModel.emails.isEmpty())) {
                        Drawable drawable = getResources().getDrawable(R.drawable.ic_disable_mail);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mSendMailTv.setCompoundDrawables(null, drawable, null, null);
                        mSendMailTv.setEnabled(false);
                    } else {
                        Drawable drawable = getResources().getDrawable(R.drawable.ic_send_mail);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mSendMailTv.setCompoundDrawables(null, drawable, null, null);
                        mSendMailTv.setEnabled(true);
                    }
                }
            }
        });
        mRxManager.on("event_refresh_user_detail", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Reloads the user the screen shows; no start overload sets "user_id".
                mPresenter.getUserById(mDataModel.userId);
            }
        });
    }

    /**
     * Binds views and reads the header size bounds. initData branches on mType, so getArguments
     * here must run before it.
     */
    @Override
    protected void initView() {
        super.initView();
        getArguments();
        initLoadingView();
        mAppbar = (AppBarLayout) findViewById(R.id.contacts_theme_appbar);
        mToolbar = (Toolbar) findViewById(R.id.contacts_toolbar);
        mBackIv = (ImageView) findViewById(R.id.toolbar_back);
        mMoreIv = (ImageView) findViewById(R.id.toolbar_more);
        mAvatarIv = (ImageView) findViewById(R.id.avatar_iv);
        mDisplayNameTv = (TextView) findViewById(R.id.dispaly_name_tv);
        mSendMailTv = (TextView) findViewById(R.id.send_email_tv);
        mSendMessageTv = (TextView) findViewById(R.id.send_message_tv);
        mCallVoiceTv = (TextView) findViewById(R.id.call_voice_tv);

        mNickNameTv = (TextView) findViewById(R.id.nick_name_tv);
        mRemarkTv = (TextView) findViewById(R.id.remark_tv);
        mSexTv = (TextView) findViewById(R.id.sex_tv);
        mAgeTv = (TextView) findViewById(R.id.age_tv);
        mBirthdayTv = (TextView) findViewById(R.id.birthday_tv);
        mAddressTv = (TextView) findViewById(R.id.address_tv);
        mPhoneTv = (TextView) findViewById(R.id.phone_tv);
        mSetRemarkRl = (RelativeLayout) findViewById(R.id.set_remark_rl);
        mJobInfoLl = (LinearLayout) findViewById(R.id.job_information_ll);
        mMailTv = (TextView) findViewById(R.id.mail_tv);
        mDescribeLl = (LinearLayout) findViewById(R.id.describe_ll);
        mMmessageInfoLl = (LinearLayout) findViewById(R.id.message_information_ll);
        mFunctionRl = (LinearLayout) findViewById(R.id.function_rl);
        mToolBarLayout = (RelativeLayout) findViewById(R.id.tool_bar_layout);

        Resources resources = getResources();
        collapsedImageSize = resources.getDimension(R.dimen.default_collapsed_image_size);
        expandedImageSize = resources.getDimension(R.dimen.default_expanded_image_size);

    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mBackIv.setOnClickListener(this);
        mMoreIv.setOnClickListener(this);
        mAvatarIv.setOnClickListener(this);
        mDisplayNameTv.setOnClickListener(this);
        mSendMailTv.setOnClickListener(this);
        mSendMessageTv.setOnClickListener(this);
        mCallVoiceTv.setOnClickListener(this);
        mSetRemarkRl.setOnClickListener(this);
        mJobInfoLl.setOnClickListener(this);
        mDescribeLl.setOnClickListener(this);
        mMmessageInfoLl.setOnClickListener(this);
    }


    /**
     * Picks the lookup from the launch type. For example, DISCERN with an empty URL falls to the
     * last branch and queries by mContactId instead.
     */
    @Override
    protected void initData() {
        super.initData();
        if (mType == FRIEND) {
            mPresenter.queryDetailContacts(mContactId);
        } else if (mType == QR_Contact) {
            mPresenter.getUserByUrl(mUserUrl);
        } else if (mType == DISCERN && !TextUtils.isEmpty(mUserUrl)) {
            mPresenter.getUserByUrl(mUserUrl);
        } else {
            mPresenter.queryNotFriend(mContactId);
        }
    }

    /**
     * Most branches act on mDataModel. Before querySuccess has run, they work with the initial
     * empty model.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.toolbar_more:
                showMorePopWindow();
                break;
            case R.id.avatar_iv:
                // Shows the freshest avatar: the URL returned by the head-picker result if one
                // arrived, otherwise the model's large face.
                ShowFaceActivity.start(this, mMineHeadUrl == null ? mDataModel.largeFace : mMineHeadUrl);
                break;
            case R.id.dispaly_name_tv:
                if (mDataModel != null) {
                    UserQRCodeActivity.start(mContext, mDataModel.userId, mDataModel.face, mDataModel.qrUrl, mDataModel.nickName);
                } else {
                    ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.try_again_later));
                }
                break;
            case R.id.send_email_tv:

                // Mail is sent from the user's own bound mail account. With no account or an empty
                // address, a prompt to add one appears instead of the compose flow.
                if (MailManager.getInstance().getAccount() == null || TextUtils.isEmpty(MailManager.getInstance().getAccount().getEmail())) {
                    showWriteMailErrorWindow();
                } else {
                    setEmailList();
                }
                break;
            case R.id.send_message_tv:
                if (mDataModel != null) {
                    // The chat customization must be set before startP2PChat, because it is
                    // installed on the shared CubeUI instance. The chat title uses the remark when
                    // present, otherwise the nickname.
                    if (mDataModel.isFriend) {
                        CubeUI.getInstance().setP2PChatCustomization(new P2PChatCustomization());
                    } else {
                        CubeUI.getInstance().setP2PChatCustomization(new NotFriendChatCustomization());
                    }
                    CubeUI.getInstance().startP2PChat(mContext, String.valueOf(mDataModel.cubeId), TextUtils.isEmpty(mDataModel.remark) ? mDataModel.nickName : mDataModel.remark, -1L);
                }
                break;
            case R.id.call_voice_tv:
                // The same button means "call" for friends and "add friend" once querySuccess has
                // set isAdd for a non-friend.
                if (!isAdd && mDataModel != null) {
                    isCalling();
                } else if (isAdd) {
                    SendVerifyActivity.start(this, String.valueOf(mDataModel.cubeId));
                } else {
                    ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.try_again_later));
                }
                break;
            case R.id.set_remark_rl:
                if (mDataModel != null) {
                    // Pre-fills the editor with the current remark, or with the nickname when
                    // there is no remark.
                    String remarkName = (mDataModel.remark == null || TextUtils.isEmpty(mDataModel.remark)) ? mDataModel.nickName : mDataModel.remark;
                    SetRemarkActivity.start(this, mDataModel.contactId, GET_RESULT_FOR_REMARK, remarkName, mDataModel.nickName);
                } else {
                    ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.try_again_later));
                }

                break;
            case R.id.job_information_ll:
                if (mDataModel != null) {
                    // An absent industry is passed as an empty string, so the job screen always
                    // receives a non-null name.
                    JobInformationActivity.start(this, GET_RESULT_FOR_REMARK_MESSAGE, mDataModel.industry == null ? "" : mDataModel.industry.realmGet$name(),
                            mDataModel.company, mDataModel.job);
                } else {
                    ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.try_again_later));
                }
                break;
            case R.id.describe_ll:
                if (mDataModel != null) {
                    // Job info and description share GET_RESULT_FOR_REMARK_MESSAGE.
                    SetRemarkActivity.start(this, mDataModel.contactId, GET_RESULT_FOR_REMARK_MESSAGE, mDataModel.remarkMessage, "");
                } else {
                    ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.try_again_later));
                }
                break;
            case R.id.message_information_ll:
                if (mDataModel != null) {
                    // The information screen edits the contact by id. Its changes come back
                    // through the information_update subscription rather than a result.
                    InformationActivity.start(this, mDataModel.contactId);
                } else {
                    ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.try_again_later));
                }
                break;

        }
    }

    /**
     * Chooses between a picker and a direct compose. Example: email "x" with emails [a] shows a
     * popup listing [x, a]. Email "" with emails [a] composes straight to a. Email "x" with emails
     * null composes straight to x.
     */
    public void setEmailList() {
        // The popup opens only when the list is non-null and there is either more than one list
        // entry or a non-empty single email.
        if (mDataModel.emails != null && mDataModel.emails.size() > 1 || mDataModel.emails != null && !TextUtils.isEmpty(mDataModel.email)) {
            showPopuWindow(this, -1, mSendMailTv, new TdataListener() {
                @Override
                public void initPupoData(List<String> list) {
                    // The single email field is added first, so it heads the popup list ahead of
                    // the list entries.
                    if (!TextUtils.isEmpty(mDataModel.email)) {
                        //默认从email字段取值
                        list.add(mDataModel.email);
                    }
                    if (mDataModel.emails != null && !mDataModel.emails.isEmpty()) {
                        list.addAll(mDataModel.emails);
                    }
                    mList = list;
                }

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position) {
                    // Positions index mList, which initPupoData filled. Addresses failing
                    // InputUtil.isEmailLegal are ignored without feedback.
                    String email = mList.get(position);
                    if (InputUtil.isEmailLegal(email)) {
                        List<MailAddressViewModel> list = new ArrayList<>();
                        MailAddressViewModel mailAddressViewModel = new MailAddressViewModel();
                        mailAddressViewModel.displayName = mDataModel.nickName;
                        mailAddressViewModel.mailAccount = email;
                        list.add(mailAddressViewModel);
                        WriteMailModel model = new WriteMailModel();
                        model.WriteType = WriteMailModel.WRITE_TYPE_WRITE;
                        model.mOldReceivers = list;
                        WriteMailActivity.start(ContactRegisterDetailActivity.this, model);
                    }
                }
            });
        } else {
            if (!TextUtils.isEmpty(mDataModel.email) || (mDataModel.emails != null && !mDataModel.emails.isEmpty())) {
                List<MailAddressViewModel> list = new ArrayList<>();
                MailAddressViewModel mailAddressViewModel = new MailAddressViewModel();
                mailAddressViewModel.displayName = mDataModel.nickName;
                // The single email field wins. The first list entry is used only when that field
                // is empty, which the guard above guarantees leaves a non-empty list.
                mailAddressViewModel.mailAccount = !TextUtils.isEmpty(mDataModel.email) ? mDataModel.email : mDataModel.emails.get(0);
                list.add(mailAddressViewModel);
                WriteMailModel model = new WriteMailModel();
                model.WriteType = WriteMailModel.WRITE_TYPE_WRITE;
                model.mOldReceivers = list;
                WriteMailActivity.start(this, model);
            }
        }
    }

    /**
     * Refuses to start while a call is active, then asks for record permission. The outgoing audio
     * call starts only if the permission is granted.
     */
    private void isCalling() {
        //判断当前是否是p2p通话
        if (CubeUI.getInstance().isCalling()) {
            ToastUtil.showToast(this, getString(R.string.calling_please_try_again_later));
        } else {
            RxPermissionUtil.requestRecordPermission(this).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean isOpen) {
                    if (isOpen) {
                        P2PCallActivity.start(ContactRegisterDetailActivity.this, mDataModel.cubeId, CallStatus.AUDIO_OUTGOING);
                    } else {
                        ToastUtil.showToast(ContactRegisterDetailActivity.this, getString(R.string.request_record_permission));
                    }
                }
            });
        }
    }

    /**
     * Call order matters: initPupoData lets the listener fill the list before the title, the item
     * listener (Lister) and showing are applied to the anchor view.
     */
    public void showPopuWindow(Context context, int type, View view, TdataListener tdataListener) {
        mPopuWindowView = new PopuWindowView(context, type);
        mPopuWindowView.initPupoData(tdataListener);
        mPopuWindowView.setTitleText("选择你要发送的邮箱");
        mPopuWindowView.Lister();
        mPopuWindowView.showing(view);
    }


    /**
     * A null model leaves the screen untouched, including the hidden function row. A non-null
     * model replaces mDataModel wholesale.
     */
    @Override
    public void querySuccess(ContactDetailViewModel model) {
        if (model != null) {
            mDataModel = model;
            if (mDataModel.isFriend) {
                // Overrides the launch type, so a QR_Contact or DISCERN launch ends up as FRIEND
                // or NOT_FRIEND for the rest of the screen.
                mType = FRIEND;
            } else {
                mType = NOT_FRIEND;
            }
            // Avatar source falls back in order: face, then largeFace, then smallFace.
            String avatarUrl;
            if (!TextUtils.isEmpty(mDataModel.face)) {
                avatarUrl = mDataModel.face;
            } else if (!TextUtils.isEmpty(mDataModel.largeFace)) {
                avatarUrl = mDataModel.largeFace;
            } else {
                avatarUrl = mDataModel.smallFace;
            }
            if (TextUtils.isEmpty(mDataModel.nickName) && TextUtils.isEmpty(mDataModel.remark)) {
                mDisplayNameTv.setVisibility(View.GONE);
            } else {
                mDisplayNameTv.setText(TextUtils.isEmpty(mDataModel.remark) ? mDataModel.nickName : mDataModel.remark);
            }
            if (!TextUtils.isEmpty(mDataModel.remark)) {
                mRemarkTv.setText(mDataModel.remark);
            } else {
                mRemarkTv.setVisibility(View.GONE);
            }
            // Sex 0 hides the row, 1 shows 男, and any other value shows 女.
            if (mDataModel.sex == 0) {
                mSexTv.setVisibility(View.GONE);
            } else {
                mSexTv.setText(mDataModel.sex == 1 ? "男" : "女");
            }
            // A birthday of 0 means unknown and hides both age and birthday.
            if (mDataModel.birthday == 0) {
                mAgeTv.setVisibility(View.GONE);
                mBirthdayTv.setVisibility(View.GONE);
            } else {
                // Age is shown as returned when DateUtil gives 1, otherwise one less. For example,
                // 30 displays as 29岁 and 1 displays as 1岁.
                mAgeTv.setText(
                        DateUtil.getAgeFromBirthTime(mDataModel.birthday) == 1 ?
                                DateUtil.getAgeFromBirthTime(mDataModel.birthday) + "岁" : DateUtil.getAgeFromBirthTime(mDataModel.birthday) - 1 + "岁");

                mBirthdayTv.setText(DateUtil.dateToString(mDataModel.birthday));
            }
            if (TextUtils.isEmpty(mDataModel.province)) {
                mAddressTv.setVisibility(View.GONE);
            } else {
                // Shown only when a province is present. City and county are appended as they are,
                // separated by spaces.
                mAddressTv.setText(mDataModel.province + " " + mDataModel.city + " " + mDataModel.county);
            }
            if (TextUtils.isEmpty(mDataModel.phone)) {
                mPhoneTv.setVisibility(View.GONE);
            } else {
                // Non-friends see phone and email masked by InputUtil. Friends see the raw values.
                if (mType == NOT_FRIEND) {
                    mPhoneTv.setText(InputUtil.hideMobileText(mDataModel.phone));
                } else {
                    mPhoneTv.setText(mDataModel.phone);
                }
            }
            // With no address at all, the mail row is hidden and the send-mail button disabled
            // with the grey icon.
            if (TextUtils.isEmpty(mDataModel.email) && (mDataModel.emails == null || mDataModel.emails.isEmpty())) {
                mMailTv.setVisibility(View.GONE);
                Drawable drawable = getResources().getDrawable(R.drawable.ic_disable_mail);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mSendMailTv.setCompoundDrawables(null, drawable, null, null);
                mSendMailTv.setEnabled(false);
            } else {
                if (mType == NOT_FRIEND) {
                    mMailTv.setText(InputUtil.hideEmailText(mDataModel.email));
                } else {
                    mMailTv.setText(mDataModel.email);
                }
            }
            GlideUtil.loadCircleImage(avatarUrl, mContext, mAvatarIv, R.drawable.default_head_user);
            mNickNameTv.setText(mDataModel.nickName);
            // Strips the friend-only controls for non-friends and repurposes the call button as
            // add-friend. The icon bounds must be set because setCompoundDrawables does not size
            // drawables itself.
            if (mType == NOT_FRIEND) {
                mMoreIv.setVisibility(View.GONE);
                mDescribeLl.setVisibility(View.GONE);
                mSetRemarkRl.setVisibility(View.GONE);
                mMmessageInfoLl.setVisibility(View.GONE);
                Drawable drawable = getResources().getDrawable(R.drawable.ic_add_friends);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mCallVoiceTv.setCompoundDrawables(null, drawable, null, null);
                mCallVoiceTv.setText(getString(R.string.add_friend));
                mSendMailTv.setVisibility(View.GONE);
                isAdd = true;
            }
            // The action row becomes visible only after a non-null model has been applied.
            mFunctionRl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tells other screens through the bus which contact went away, forces a contact sync, then
     * closes this screen.
     */
    @Override
    public void deleteSuccess(long contactId) {
        mRxManager.post("delete_contact_v2", contactId);
        SyncContactDataTask.getInstance().start(true);
        ToastUtil.showToast(this, getString(R.string.delete_success));
        finish();
    }

    /**
     * Presenter hook that swaps this screen for the personal center and closes it.
     */
    @Override
    public void startCenter() {
        Personal_CenterActivity.start(mContext);
        finish();
    }

    /**
     * The isShowing checks keep repeated show or hide calls from the presenter from stacking or
     * double-dismissing the dialog.
     */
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

    /**
     * Tips are only logged, never shown to the user.
     */
    @Override
    public void showTips(String tips) {
        LogUtil.e(tips);
    }

    /**
     * Cannot be dismissed by back or an outside tap. The user must choose cancel or add, and add
     * opens the mail-account setup screen.
     */
    private void showWriteMailErrorWindow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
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

    /**
     * Only a successful GET_RESULT_FOR_HEAD is handled. It expects a non-null intent with
     * "mine_head_url".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GET_RESULT_FOR_HEAD:
                    mMineHeadUrl = data.getStringExtra("mine_head_url");
                    // Keeps the model's face in step with the new avatar, so later reads such as
                    // the QR screen use the updated URL.
                    mDataModel.face = mMineHeadUrl;
                    GlideUtil.loadCircleImage(mMineHeadUrl, this, mAvatarIv, R.drawable.default_head_user);
                    break;
            }
        }
    }

    /**
     * 更多popupwindow
     */
    private void showMorePopWindow() {
        // Builds the overflow menu. The set-remark entry is hidden, so of its three actions only
        // delete and report can be tapped.
        View view = LayoutInflater.from(this).inflate(R.layout.mine_more_popupwindow, null);
        TextView deleteTv = (TextView) view.findViewById(R.id.delete_tv);
        TextView reportTv = (TextView) view.findViewById(R.id.report_tv);
        TextView setRemarkNameTv = (TextView) view.findViewById(R.id.set_remake_name_tv);
        //设置备注名不可用
        setRemarkNameTv.setVisibility(View.GONE);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.TitleMorePopAnimationStyle);
        //设置PopupWindow的背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Dims the activity to 0.9 alpha while the menu is open. The dismiss listener below
        // restores it to 1.
        ScreenUtil.setBackgroundAlpha(this, 0.9f);
        // The content has not been laid out yet, so an explicit UNSPECIFIED measure is needed for
        // getMeasuredWidth to return a real width.
        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int measuredWidth = popupWindow.getContentView().getMeasuredWidth();
        // The offset is relative to the anchor's left edge. With the toolbar layout at x=0, the
        // menu's right edge lands 14dp from the screen edge; for example, 1080 minus 300 minus 42
        // gives 738 at 3x density.
        int xOffset = ScreenUtil.getDisplayWidth() - measuredWidth -
                ScreenUtil.dip2px(14);

        // A negative y offset lifts the menu 12dp so it overlaps the toolbar's bottom.
        int yOffset = - ScreenUtil.dip2px(12);
        //设置PopupWindow显示
        popupWindow.showAsDropDown(mToolBarLayout, xOffset, yOffset);
        //添加消失事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //设置PopupWindow消失时屏幕的背景透明度
                ScreenUtil.setBackgroundAlpha(ContactRegisterDetailActivity.this, 1);
            }
        });
        setRemarkNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactGroupRecommendActivity.start(mContext, mContactId);
                popupWindow.dismiss();
            }
        });
        deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is dismissed first, so the confirmation sheet opens over the restored,
                // undimmed screen.
                popupWindow.dismiss();
                if (mDataModel != null) {
                    showDeleteFriend();
                }
            }
        });

        reportTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports by mDataModel.userId, which is 0 or unset if querySuccess has not run.
                ReportActivity.start(ContactRegisterDetailActivity.this, mDataModel.userId, 0L, 5);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 删除好友
     */
    private void showDeleteFriend() {
        // One-item bottom sheet with that item shown in red. The actual deletion result arrives
        // later through deleteSuccess.
        List<String> list = new ArrayList<>();
        list.add(mContext.getString(R.string.delete_contact));
        final BottomPopupDialog bottomPopupDialog = new BottomPopupDialog(mContext, list);
        bottomPopupDialog.setTitleText(getString(R.string.delete_title));
        bottomPopupDialog.showCancelBtn(true);
        bottomPopupDialog.setRedPosition(0);
        bottomPopupDialog.show();
        bottomPopupDialog.setCancelable(true);
        bottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only position 0 exists. It asks the presenter to delete by the loaded model's
                // contactId, not by the launch id.
                if (position == 0) {
                    //删除好友
                    mPresenter.deleteContact(mDataModel.contactId);
                    bottomPopupDialog.dismiss();
                }
            }
        });
        bottomPopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Called with offset 0 when fully expanded and negative values as the header collapses. The
     * range is recomputed each call, so it tracks layout changes.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        calculateValues();
        if (!valuesCalculatedAlready) {
            valuesCalculatedAlready = true;
        }
        // Negated to a positive scroll distance. For example, an app bar of 600px with a 100px
        // toolbar gives maxOffset 500; offset -250 becomes 250, so the ratio is 0.5.
        offset = -offset;
        float ratio = 1 - offset / maxOffset;
        // Resizing is skipped at both ends of the range. The display name is hidden only at full
        // collapse, where the title area is smallest.
        if (offset != 0 && offset != maxOffset) {
            updateViews(ratio);
        }
        if (offset == maxOffset) {
            mDisplayNameTv.setVisibility(View.GONE);
        } else {
            mDisplayNameTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置头像大小和样式
     *
     * @param ratio
     */
    private void updateViews(float ratio) {
        // Linear interpolation between the size bounds. For example, collapsed 40 and expanded 80
        // at ratio 0.5 give 60; the value is truncated to int pixels.
        float imageSize = collapsedImageSize + (ratio * (expandedImageSize - collapsedImageSize));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mAvatarIv.getLayoutParams();
        lp.width = (int) imageSize;
        lp.height = (int) imageSize;
        mAvatarIv.setLayoutParams(lp);
    }

    /**
     * 计算一些常数的值
     */
    private void calculateValues() {
        // The scroll range is the app-bar height minus the toolbar height, since the pinned
        // toolbar never scrolls away.
        expandedHeight = mAppbar.getHeight() - mToolbar.getHeight();
        maxOffset = expandedHeight;
    }


    /**
     * The offset listener is attached only while the activity is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mAppbar.addOnOffsetChangedListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAppbar.removeOnOffsetChangedListener(this);
    }

    /**
     * Removes the listener again in case onPause did not already do so.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAppbar.removeOnOffsetChangedListener(this);
    }
}
