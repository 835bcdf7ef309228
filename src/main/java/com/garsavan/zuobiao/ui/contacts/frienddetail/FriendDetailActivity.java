/*
 * Shows one user's profile and the actions the viewer may take on it: load the user, fill in the
 * fields, then show or hide action rows to fit the case. initData picks one lookup key from the
 * launch extras: a positive user id first, then the cube string, then the URL. The presenter
 * delivers the result to getUserSuccess, which stores it in mUser. That method sets visibility by
 * three tests: whether the user is the current account, whether the screen came from a friend
 * application, and whether the user is already a friend. Clicks either open other screens with
 * fields of mUser or call the presenter. Its callbacks (delete, agree, refuse) change the layout
 * in place or finish, and post refresh events on mRxManager so list screens reload.
 */
package com.garsavan.zuobiao.ui.contacts.frienddetail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.data.model.enmu.CallStatus;
import com.garsavan.cubeware.ui.call.P2PCallActivity;
import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ScreenUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.bottomPopupDialog.BottomPopupDialog;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.ui.addfriend.verify.SendVerifyActivity;
import com.garsavan.zuobiao.ui.addfriend.verify.selectcategory.SelectCategoryActivity;
import com.garsavan.zuobiao.ui.chat.p2p.NotFriendChatCustomization;
import com.garsavan.zuobiao.ui.chat.p2p.P2PChatCustomization;
import com.garsavan.zuobiao.ui.contacts.frienddetail.face.ShowFaceActivity;
import com.garsavan.zuobiao.ui.contacts.frienddetail.remark.SetRemarkActivity;
import com.garsavan.zuobiao.ui.mine.personcenter.UserQRCodeActivity;
import com.garsavan.zuobiao.ui.mine.personcenter.jobinformation.JobInformationActivity;
import com.garsavan.zuobiao.ui.report.ReportActivity;
import com.garsavan.zuobiao.utils.SpUtil;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the presenter's view and as the toolbar's click listener. initListener also registers
 * this activity as the click listener of every clickable row, so all row taps reach onClick.
 */
public class FriendDetailActivity extends BaseActivity<FriendDetailPresenter> implements ICubeToolbar.OnTitleItemClickListener, FriendDetailContract.View {

    private ImageView mAvatarIv;
    private LinearLayout mHeadLayout;

    private TextView mUsernameTv;
    private TextView mNickNameTv;
    private LinearLayout mSetRemakeNameLayout;
    private TextView mSexTv;
    private TextView mAgeTv;

    private LinearLayout mRemarkOrAdditionLayout;
    private TextView mRemarkOrAdditionTv;
    private TextView mRemarkOrAdditionContentTv;

    private TextView mMobileTv;
    private TextView mBirthTv;
    private TextView mEmailTv;
    private TextView mAreaTv;
    private LinearLayout mCategoryLayout;
    private TextView mCategoryTv;
    private LinearLayout mJobInformationLayout;

    private LinearLayout mBottemLayout;
    private LinearLayout mSendMessageLayout;
    private LinearLayout mCallLayout;
    private LinearLayout mAddFriendLayout;

    private LinearLayout mDealApplicationLayout; //处理好友申请
    private TextView mAgreeTv;
    private TextView mRefuseTv;

    /**
     * Null until getUserSuccess receives a non-null user. Most click handlers test it and show a
     * try-again toast instead of acting.
     */
    private User mUser;

    /**
     * Read with a default of 0, so 0 means no id was passed; initData only uses it when it is
     * greater than 0.
     */
    private Long mUserId;
    private String mUserCube;
    /**
     * Set only through startByUrl, and used for lookup only when there is neither a positive id
     * nor a cube string.
     */
    private String mUserUrl;

    /**
     * Created once in initView and reused by showLoading and hideLoading.
     */
    private CustomLoadingDialog mLoadingDialog = null;

    /**
     * True only for launches through startFromApplications. It makes the remark row show the
     * applicant's verification message instead of the remark text, and makes that row ignore taps.
     */
    private boolean mIsFromApplications = false;
    private String mAdditionMessage;
    /**
     * Defaults to 1 when the extra is absent, which getUserSuccess treats like a pending
     * application.
     */
    private int mApplicationStatus;
    private boolean mIsSender;
    /**
     * Passed to the presenter's agree and refuse calls; 0 when the screen was not opened from an
     * application.
     */
    private long mApplicationId;
    /**
     * Nonzero only after startFromContacts. When set, the more menu hides the report entry,
     * deletion calls deleteContact instead of asking to delete a friend, and the toolbar menu
     * stays reachable even for non-friends and for the own profile.
     */
    private long mContactId;

    /**
     * Passes both an id and a cube string. Because initData checks the id first, the cube is used
     * only when userId is 0 or negative.
     */
    public static void start(Context context, long userId, String userCube) {
        Intent intent = new Intent(context, FriendDetailActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_cube", userCube);
        context.startActivity(intent);
    }

    /**
     * Carries the application details that getUserSuccess uses to choose between the agree/refuse
     * row and the normal action rows.
     */
    public static void startFromApplications(Context context, String additionMessage, int applicationStatus,
                                             boolean isSender, long applicationId, long userId, String userCube) {
        Intent intent = new Intent(context, FriendDetailActivity.class);
        intent.putExtra("is_start_from_applications", true);
        intent.putExtra("addition", additionMessage);
        intent.putExtra("application_status", applicationStatus);
        intent.putExtra("is_sender", isSender);
        intent.putExtra("application_id", applicationId);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_cube", userCube);
        context.startActivity(intent);
    }

    /**
     * Sends no cube or URL, so the lookup depends on userId being positive; otherwise initData
     * makes no request and the screen stays empty.
     */
    public static void startFromContacts(Context context, long userId, long contactId) {
        Intent intent = new Intent(context, FriendDetailActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("contact_id", contactId);
        context.startActivity(intent);
    }

    /**
     * Only the URL extra is set, so initData falls through the id and cube checks to getUserByUrl.
     */
    public static void startByUrl(Context context, String userUrl) {
        Intent intent = new Intent(context, FriendDetailActivity.class);
        intent.putExtra("user_url", userUrl);
        context.startActivity(intent);
    }

    /**
     * Copies every launch extra into fields. Missing extras take the defaults given here, or null
     * for strings. It runs inside initData, right before the lookup that depends on these values.
     */
    private void getArg() {
        mUserId = getIntent().getLongExtra("user_id", 0);
        mUserCube = getIntent().getStringExtra("user_cube");
        mIsFromApplications = getIntent().getBooleanExtra("is_start_from_applications", false);
        mAdditionMessage = getIntent().getStringExtra("addition");
        mApplicationStatus = getIntent().getIntExtra("application_status", 1);
        mIsSender = getIntent().getBooleanExtra("is_sender", false);
        mApplicationId = getIntent().getLongExtra("application_id", 0);
        mContactId = getIntent().getLongExtra("contact_id", 0);
        mUserUrl = getIntent().getStringExtra("user_url");
        LogUtil.i("userId-->" + mUserId);
        LogUtil.i("userCube-->" + mUserCube);
    }

    @Override
    protected FriendDetailPresenter createPresenter() {
        // Passes mContext and this activity as the view, so presenter results come back through
        // the FriendDetailContract.View methods below.
        return new FriendDetailPresenter(mContext, this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_friend_detail;
    }

    /**
     * The right menu icon starts hidden; getUserSuccess turns it on only in the cases where
     * deleting or reporting applies.
     */
    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setTitle(getString(R.string.data_detail));
        options.setRightVisible(false);
        options.setRightIcon(R.drawable.selector_more_btn);
        options.setBackVisible(true);
        options.setBackIcon(R.drawable.selector_title_back);
        options.setBackText(getResources().getString(R.string.back_text));
        options.setBackTextColor(R.color.selector_back_text);
        super.setToolBar(options);
        // Back and right-icon taps are routed to onTitleItemClick.
        getToolBar().setOnTitleItemClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();

        // Built before the views are looked up, so showLoading can display it as soon as the
        // presenter starts a request.
        initLoadingView();
        mAvatarIv = (ImageView) findViewById(R.id.avatar_iv);
        mUsernameTv = (TextView) findViewById(R.id.username_tv);
        mNickNameTv = (TextView) findViewById(R.id.nickname_tv);
        mSetRemakeNameLayout = (LinearLayout) findViewById(R.id.remark_name_layout);
        mSexTv = (TextView) findViewById(R.id.sex_tv);
        mAgeTv = (TextView) findViewById(R.id.age_tv);
        mHeadLayout = (LinearLayout) findViewById(R.id.head_qrcode_ll);

        mRemarkOrAdditionLayout = (LinearLayout) findViewById(R.id.remark_or_addition_layout);
        mRemarkOrAdditionTv = (TextView) findViewById(R.id.remark_or_addition_tv);
        mRemarkOrAdditionContentTv = (TextView) findViewById(R.id.remark_or_addition_tv1);

        mMobileTv = (TextView) findViewById(R.id.mobile_tv);
        mBirthTv = (TextView) findViewById(R.id.birth_tv);
        mEmailTv = (TextView) findViewById(R.id.email_tv);
        mAreaTv = (TextView) findViewById(R.id.area_tv);
        mCategoryLayout = (LinearLayout) findViewById(R.id.organize_layout);
        mCategoryTv = (TextView) findViewById(R.id.organize_tv);
        mJobInformationLayout = (LinearLayout) findViewById(R.id.job_information_layout);

        mBottemLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        mSendMessageLayout = (LinearLayout) findViewById(R.id.send_message_layout);
        mCallLayout = (LinearLayout) findViewById(R.id.voic_rlayout);
        mAddFriendLayout = (LinearLayout) findViewById(R.id.add_friend_layout);

        mDealApplicationLayout = (LinearLayout) findViewById(R.id.deal_friend_application_layout);
        mAgreeTv = (TextView) findViewById(R.id.agree_tv);
        mRefuseTv = (TextView) findViewById(R.id.refuse_tv);
    }

    /**
     * Touching outside does not close the loading dialog; only hideLoading dismisses it.
     */
    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initData() {
        super.initData();

        // The extras must be read before the branch below, because the lookup key depends on them.
        getArg();

        // Exactly one lookup is started, chosen by priority. For example, start(context, 0, "abc")
        // fails the id test, finds a non-empty cube, and calls getUserByCube("abc"). With no
        // usable key, nothing is requested.
        if (mUserId > 0) {
            mPresenter.getUserById(mUserId);
        } else if (!TextUtils.isEmpty(mUserCube)) {
            mPresenter.getUserByCube(mUserCube);
        } else if (!TextUtils.isEmpty(mUserUrl)) {
            mPresenter.getUserByUrl(mUserUrl);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();

        // The agree and refuse views are registered too, even though their row is visible only in
        // some application cases.
        mAvatarIv.setOnClickListener(this);
        mHeadLayout.setOnClickListener(this);
        mCategoryLayout.setOnClickListener(this);
        mAddFriendLayout.setOnClickListener(this);
        mSendMessageLayout.setOnClickListener(this);

        mCallLayout.setOnClickListener(this);

        mAgreeTv.setOnClickListener(this);
        mRefuseTv.setOnClickListener(this);

        mRemarkOrAdditionLayout.setOnClickListener(this);
        mJobInformationLayout.setOnClickListener(this);
        mSetRemakeNameLayout.setOnClickListener(this);
    }

    /**
     * All registered rows end up here. Apart from the refuse button, each branch needs the loaded
     * mUser.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.remark_name_layout: //备注
                if (mUser != null) {
                    String displayName;
                    // The current remark is handed over as the starting text; when there is none,
                    // the display name is used instead, so the edit screen never opens empty for a
                    // named user.
                    if (mUser.realmGet$remark() == null || TextUtils.isEmpty(mUser.realmGet$remark())) {
                        displayName = mUser.realmGet$displayName();
                    } else {
                        displayName = mUser.realmGet$remark();
                    }
                    // The result returns to onActivityResult with SET_REMARK_NAME_REQUEST_CODE,
                    // where the heading and nickname line are redrawn.
                    SetRemarkActivity.start(this, mUser.realmGet$userId(), SetRemarkActivity.SET_REMARK_NAME_REQUEST_CODE, displayName, "");
                }
                break;

            case R.id.avatar_iv:
                if (mUser != null) {
                    // Shows the large face image, not the small face used for the avatar.
                    ShowFaceActivity.start(this, mUser.realmGet$largeFace());
                } else {
                    ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.try_again_later));
                }
                break;
            case R.id.head_qrcode_ll:
                if (mUser != null) {
                    // Only the QR header does nothing when no user is loaded; the other rows show
                    // a toast.
                    UserQRCodeActivity.start(mContext, mUser.realmGet$userId(), mUser.realmGet$face(), mUser.realmGet$qrUrl(), mUser.realmGet$displayName());
                }
                break;
            case R.id.add_friend_layout:
                if (mUser != null) {
                    SendVerifyActivity.start(this, mUser.realmGet$userId());
                } else {
                    // Unlike most branches, the failure toast here uses the add-friend-failed
                    // text.
                    ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.add_friend_fail));
                }
                break;
            case R.id.send_message_layout:
                if (mUser != null) {
                    // The chat customization is set on the CubeUI singleton before startP2PChat,
                    // so the chat opened next uses the friend or non-friend variant.
                    if (mUser.realmGet$isFriend()) {
                        CubeUI.getInstance().setP2PChatCustomization(new P2PChatCustomization());
                    } else {
                        CubeUI.getInstance().setP2PChatCustomization(new NotFriendChatCustomization());
                    }
                    CubeUI.getInstance().startP2PChat(mContext, mUser.realmGet$cube(),
                            TextUtils.isEmpty(mUser.realmGet$remark()) ? mUser.realmGet$displayName() : mUser.realmGet$remark(), -1);
                    finish();
                } else {
                    ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.try_again_later));
                }
                break;
            case R.id.voic_rlayout:// 以下是语音按钮
                if (mUser != null) {
                    // No second outgoing call is started while CubeUI reports a call in progress;
                    // the early return leaves onClick without breaking the switch.
                    if (CubeUI.getInstance().isCalling()) {
                        ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.calling_please_try_again_later));
                        return;
                    }
                    P2PCallActivity.start(this, mUser.realmGet$cube(), CallStatus.AUDIO_OUTGOING);
                } else {
                    ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.try_again_later));
                }
                break;
            case R.id.organize_layout: //分类
                if (mUser != null) {
                    // Passes the current category id so the picker can mark it. The choice returns
                    // with RESULT_CODE_SELECT_CATEGORY.
                    SelectCategoryActivity.start(this, mUser.realmGet$categoryId(), mUser.realmGet$userId());
                } else {
                    ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.try_again_later));
                }
                break;
            case R.id.agree_tv:
                if (mUser != null) {
                    // The screen is closed right after the request is made, without waiting for
                    // agreeAddFriendSuccess.
                    mPresenter.agreeFriendApplication(mApplicationId, mUser.realmGet$cube());
                    finish();
                } else {
                    ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.try_again_later));
                }
                break;
            case R.id.remark_or_addition_layout:
                // In application mode this row shows the verification message, so taps are
                // ignored. Otherwise it opens the remark-message editor.
                if (!mIsFromApplications) {
                    if (mUser != null) {
                        SetRemarkActivity.start(this, mUser.realmGet$userId(), SetRemarkActivity.SET_REMARK_MESSAGE_REQUEST_CODE, mUser.realmGet$remarkMessage(), "");
                    }
                }
                break;
            case R.id.refuse_tv:
                // Needs only mApplicationId, so unlike agree it does not check mUser before asking
                // the presenter.
                mPresenter.refuseFriendApplication(mApplicationId);
                finish();
                break;
            case R.id.job_information_layout: //工作信息
                if (mUser != null) {
                    // Request code 305 is the one onActivityResult handles by storing the returned
                    // "remark" extra into remarkMessage. A null industry is sent as an empty name.
                    JobInformationActivity.start(this, 305, mUser.realmGet$industry() == null ? "" : mUser.realmGet$industry().realmGet$name(),
                            mUser.realmGet$company(), mUser.realmGet$job());
                } else {
                    ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.try_again_later));
                }

                break;
        }
    }


    @Override
    public void onTitleItemClick(View view) {
        // The right item can only be tapped after getUserSuccess has made it visible.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right:
                showMorePopWindow();
                break;
        }
    }

    /**
     * Builds the more menu each time it is opened. It dims the activity while the menu is shown,
     * and the dismiss listener restores full opacity.
     */
    private void showMorePopWindow() {
        View view = LayoutInflater.from(FriendDetailActivity.this).inflate(R.layout.mine_more_popupwindow, null);
        TextView deleteTv = (TextView) view.findViewById(R.id.delete_tv);
        TextView reportTv = (TextView) view.findViewById(R.id.report_tv);
        // With a contact id the menu offers only delete; without one it also offers report.
        if (mContactId != 0) {
            reportTv.setVisibility(View.GONE);
        }else {
            reportTv.setVisibility(View.VISIBLE);
        }

        // The last argument makes the popup focusable. Together with the transparent background
        // and outside touch, a tap outside closes it.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.TitleMorePopAnimationStyle);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Dims the window to 0.9 alpha; the dismiss listener below sets it back to 1.0 however the
        // popup closes.
        ScreenUtil.setBackgroundAlpha(this, 0.9f);

        // The content has to be measured before showing, because the popup's width is needed to
        // place it at the right edge.
        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popWidth = popupWindow.getContentView().getMeasuredWidth();
        int windowWidth = ScreenUtil.getDisplayWidth();
        LogUtil.i("popWidth:" + popWidth + " windowWidth:" + windowWidth + "ScreenUtil.dip2px(16)" + ScreenUtil.dip2px(16) + "-->");

        // Places the popup's right edge 16dp in from the screen edge. For example, a 1080px
        // screen, a 300px popup and 48px for 16dp give 732, then 4 more pixels are subtracted to
        // give an x offset of 728 from the toolbar's left.
        int moveWidth = windowWidth - popWidth - ScreenUtil.dip2px(16);
        popupWindow.showAsDropDown((View) getToolBar(), moveWidth - 4, 0);
        deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no loaded user the tap does nothing and the popup stays open.
                if (mUser == null) {
                    return;
                } else {
                    popupWindow.dismiss();
                    // A contact id selects contact deletion, handled in deleteContactSuccess.
                    // Otherwise a confirmation sheet asks before deleting the friend.
                    if (mContactId != 0) {
                        mPresenter.deleteContact(mContactId);
                        popupWindow.dismiss();
                    }else {
                        showDeleteFriend();
                    }
                }
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ScreenUtil.setBackgroundAlpha(FriendDetailActivity.this, 1.0f);
            }
        });

        reportTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转举报
                ReportActivity.start(FriendDetailActivity.this, mUser != null ? mUser.realmGet$userId() : mUserId, 0, 5);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Shows a bottom sheet with a single red delete entry at position 0 plus a cancel button.
     * Choosing the entry asks the presenter to delete the friend.
     */
    private void showDeleteFriend() {
        List<String> popupModuleList = new ArrayList<>();
        popupModuleList.add(mContext.getString(R.string.delete_contact));
        final BottomPopupDialog bottomPopupDialog = new BottomPopupDialog(mContext, popupModuleList);
        bottomPopupDialog.setTitleText(getString(R.string.delete_title));
        bottomPopupDialog.showCancelBtn(true);
        bottomPopupDialog.setRedPosition(0);
        bottomPopupDialog.show();
        bottomPopupDialog.setCancelable(true);
        bottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == 0) {
                    // Reached only from the delete handler after its null check, so mUser is set
                    // here. The result arrives in deleteFriendSuccess.
                    mPresenter.delete(mUser.realmGet$userId());
                    bottomPopupDialog.dismiss();
                }
            }
        });
        bottomPopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismisses the sheet when its dismiss event fires; the cancel button and outside
                // taps rely on this listener.
                dialog.dismiss();
            }
        });
    }

    @Override
    public void showLoading() {
        // The checks keep the dialog from being shown twice. dismiss() keeps the dialog object so it
        // can be shown again.
        if (null != mLoadingDialog && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        // Mirrors showLoading: it only dismisses a dialog that is showing, so repeated calls do
        // nothing.
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Receives the looked-up user and renders it: fixed fields first, then the visibility of the
     * action rows. The own-profile case returns early, before the application and friend branches.
     */
    @Override
    public void getUserSuccess(User data) {
        mUser = data;

        // A null result leaves mUser null and the screen unfilled, so click handlers keep showing
        // their try-again toasts.
        if (mUser == null) {
            return;
        }

        // Asks for the category name separately; getCategoryNameSuccess writes it into
        // mCategoryTv. The cached categoryName written below also targets that view, so whichever
        // write comes last is what stays on screen.
        mPresenter.getCategoryNameByCategoryId(mUser.realmGet$categoryId());

        // A non-empty remark becomes the heading and the real display name moves to the nickname
        // line. Without a remark the display name is the heading and the nickname line is hidden.
        if (!TextUtils.isEmpty(mUser.realmGet$remark())) {
            mUsernameTv.setText(mUser.realmGet$remark());
            mNickNameTv.setText(getString(R.string.nickname_x, mUser.realmGet$displayName()));
            mNickNameTv.setVisibility(View.VISIBLE);
        } else {
            mUsernameTv.setText(mUser.realmGet$displayName());
            mNickNameTv.setVisibility(View.GONE);
        }

        GlideUtil.loadCircleImage(mUser.realmGet$face(), mContext, mAvatarIv, R.drawable.default_head_user);

        // Only a sex value of 1 shows male; any other value shows female.
        mSexTv.setText((mUser.realmGet$sex() == 1) ? getString(R.string.male) : getString(R.string.female));

        // Without a contact object, the mobile and email views keep the text they already had.
        // Null or empty values show the none string.
        if (mUser.realmGet$contact() != null) {
            mMobileTv.setText((mUser.realmGet$contact().realmGet$mobile() == null ||
                    mUser.realmGet$contact().realmGet$mobile().equals("")) ? getString(R.string.none) : mUser.realmGet$contact().realmGet$mobile());
            mEmailTv.setText((mUser.realmGet$contact().realmGet$email() == null ||
                    mUser.realmGet$contact().realmGet$email().equals("")) ? getString(R.string.none) : mUser.realmGet$contact().realmGet$email());
        }
        if (!TextUtils.isEmpty(mUser.realmGet$categoryName())) {
            mCategoryTv.setText(mUser.realmGet$categoryName());
        }
        // A birthday of 0 means none is set. Otherwise the age is the difference in years, minus
        // one if this year's birthday has not come yet. For example, a user born in month 8 of
        // year Y, viewed in month 3 of year Y+30, gets 30 - 1 = 29.
        if (mUser.realmGet$birthday() == 0) {
            mAgeTv.setText(getString(R.string.none));
        } else {
            int age = 0;
            int currentYear = DateUtil.getCurrentYear();
            int birthYear = DateUtil.getYear(new Date(mUser.realmGet$birthday()));
            age = currentYear - birthYear;
            if (DateUtil.getCurrentMonth() < DateUtil.getMonth(new Date(mUser.realmGet$birthday()))) {
                age--;
                mAgeTv.setText(age + getString(R.string.years));
            } else if (DateUtil.getCurrentMonth() == DateUtil.getMonth(new Date(mUser.realmGet$birthday()))) {
                if (DateUtil.getCurrentDay() < DateUtil.getDayOfMonth(new Date(mUser.realmGet$birthday()))) {
                    age--;
                    mAgeTv.setText(age + getString(R.string.years));
                } else {
                    mAgeTv.setText(age + getString(R.string.years));
                }
            } else {
                mAgeTv.setText(age + getString(R.string.years));
            }
        }
        // A missing area or a null or empty province shows none; otherwise it shows the province
        // followed by a space and the city, if there is one.
        if (mUser.realmGet$area() == null) {
            mAreaTv.setText(getString(R.string.none));
        } else {
            String city = mUser.realmGet$area().realmGet$city();
            String address = mUser.realmGet$area().realmGet$province() + (city == null ? "" : " " + city);
            if (address != null) {
                // Limits the text to 16 characters plus an ellipsis. For example, a 20-character
                // address keeps its first 16 characters and gets "…".
                if (address.length() > 16) {
                    address = address.substring(0, 16) + "…";
                }
            }


            mAreaTv.setText((mUser.realmGet$area().realmGet$province() == null ||
                    mUser.realmGet$area().realmGet$province().equals("")) ? getString(R.string.none) : address);
        }
        mBirthTv.setText((mUser.realmGet$birthday() == 0) ? getString(R.string.none) : DateUtil.dateToString(mUser.realmGet$birthday()));

        // Viewing one's own profile hides the remark, action, application, description and
        // category rows. The toolbar menu appears only when the screen was opened with a contact
        // id.
        if (mUser.realmGet$userId() == SpUtil.getUser().realmGet$userId()) {
            mSetRemakeNameLayout.setVisibility(View.GONE);
            mBottemLayout.setVisibility(View.GONE);
            mDealApplicationLayout.setVisibility(View.GONE);
            mRemarkOrAdditionLayout.setVisibility(View.GONE);
            mCategoryLayout.setVisibility(View.GONE);
            if (mContactId == 0) {
                getToolBar().setRightVisible(false);
            } else {
                getToolBar().setRightVisible(true);
            }
            return;
        }

        // In application mode the remark row is relabelled to show the verification message, using
        // the literal "无" when the message is empty. Its drawables are cleared to match the fact
        // that onClick ignores taps on it.
        if (mIsFromApplications) {
            mRemarkOrAdditionTv.setText(R.string.verify_info);
            mRemarkOrAdditionTv.setCompoundDrawables(null, null, null, null);
            mRemarkOrAdditionContentTv.setText(StringUtil.isEmpty(mAdditionMessage) ? "无" : mAdditionMessage);

            // Status 1, marked pending, depends on who sent the application. Statuses 2 to 4 are
            // handled alike. Any other value leaves the rows as the layout defined them.
            switch (mApplicationStatus) {
                case 1: //待处理
                    // The sender of a pending application that has not become a friendship sees no
                    // actions at all, not even the menu.
                    if (mIsSender) {
                        if (mUser != null && !mUser.realmGet$isFriend()) {
                            mSetRemakeNameLayout.setVisibility(View.GONE);
                            mBottemLayout.setVisibility(View.GONE);
                            mDealApplicationLayout.setVisibility(View.GONE);
                            mCategoryLayout.setVisibility(View.GONE);
                            getToolBar().setRightVisible(false);
                        } else {
                            mSetRemakeNameLayout.setVisibility(View.VISIBLE);
                            mBottemLayout.setVisibility(View.VISIBLE);
                            mCallLayout.setVisibility(View.VISIBLE);
                            mSendMessageLayout.setVisibility(View.VISIBLE);
                            mAddFriendLayout.setVisibility(View.GONE);
                            mDealApplicationLayout.setVisibility(View.GONE);
                            mCategoryLayout.setVisibility(View.VISIBLE);
                            getToolBar().setRightVisible(true);
                        }
                    } else {
                        // The receiver of a pending application sees the agree and refuse row
                        // while the user is still not a friend.
                        if (mUser != null && !mUser.realmGet$isFriend()) {
                            mSetRemakeNameLayout.setVisibility(View.GONE);
                            mBottemLayout.setVisibility(View.GONE);
                            mCategoryLayout.setVisibility(View.GONE);
                            mDealApplicationLayout.setVisibility(View.VISIBLE);
                            getToolBar().setRightVisible(false);
                        } else {
                            mSetRemakeNameLayout.setVisibility(View.VISIBLE);
                            mBottemLayout.setVisibility(View.VISIBLE);
                            mCallLayout.setVisibility(View.VISIBLE);
                            mSendMessageLayout.setVisibility(View.VISIBLE);
                            mCategoryLayout.setVisibility(View.VISIBLE);
                            mAddFriendLayout.setVisibility(View.GONE);
                            mDealApplicationLayout.setVisibility(View.GONE);
                            getToolBar().setRightVisible(true);
                        }
                    }
                    break;
                case 2:
                case 3:
                case 4:
                    // A non-friend here can be re-added or messaged, but not called or
                    // categorized, and the menu stays hidden.
                    if (mUser != null && !mUser.realmGet$isFriend()) {
                        mSetRemakeNameLayout.setVisibility(View.GONE);
                        mBottemLayout.setVisibility(View.VISIBLE);
                        mAddFriendLayout.setVisibility(View.VISIBLE);
                        mSendMessageLayout.setVisibility(View.VISIBLE);
                        mCallLayout.setVisibility(View.GONE);
                        mDealApplicationLayout.setVisibility(View.GONE);
                        mCategoryLayout.setVisibility(View.GONE);
                        getToolBar().setRightVisible(false);
                    } else {
                        mSetRemakeNameLayout.setVisibility(View.VISIBLE);
                        mAddFriendLayout.setVisibility(View.GONE);
                        mBottemLayout.setVisibility(View.VISIBLE);
                        mCallLayout.setVisibility(View.VISIBLE);
                        mSendMessageLayout.setVisibility(View.VISIBLE);
                        mDealApplicationLayout.setVisibility(View.GONE);
                        mCategoryLayout.setVisibility(View.VISIBLE);
                        getToolBar().setRightVisible(true);
                    }
                    break;
            }
        } else {
            // Outside application mode the row shows the user's remark message, or "无" when it is
            // empty.
            mRemarkOrAdditionTv.setText(getString(R.string.describe));
            mRemarkOrAdditionContentTv.setText(StringUtil.isEmpty(mUser.realmGet$remarkMessage()) ? "无" : mUser.realmGet$remarkMessage());

            // A non-friend gets add-friend and message but no call, remark, category or
            // description. The menu appears only for contact launches, where it offers contact
            // deletion.
            if (mUser != null && !mUser.realmGet$isFriend()) {
                mSetRemakeNameLayout.setVisibility(View.GONE);
                mBottemLayout.setVisibility(View.VISIBLE);
                mAddFriendLayout.setVisibility(View.VISIBLE);
                mCallLayout.setVisibility(View.GONE);
                mSendMessageLayout.setVisibility(View.VISIBLE);
                mDealApplicationLayout.setVisibility(View.GONE);
                mCategoryLayout.setVisibility(View.GONE);
                mRemarkOrAdditionLayout.setVisibility(View.GONE);
                if (mContactId == 0) {
                    getToolBar().setRightVisible(false);
                } else {
                    getToolBar().setRightVisible(true);
                }
            } else {
                // A friend gets the full set: remark, message, call, category, description and the
                // more menu.
                mSetRemakeNameLayout.setVisibility(View.VISIBLE);
                mBottemLayout.setVisibility(View.VISIBLE);
                mAddFriendLayout.setVisibility(View.GONE);
                mCallLayout.setVisibility(View.VISIBLE);
                mSendMessageLayout.setVisibility(View.VISIBLE);
                mDealApplicationLayout.setVisibility(View.GONE);
                mCategoryLayout.setVisibility(View.VISIBLE);
                mRemarkOrAdditionLayout.setVisibility(View.VISIBLE);
                getToolBar().setRightVisible(true);
            }
        }

    }

    /**
     * Marks the cached user as no longer a friend, asks the friend category list to refresh, then
     * closes the screen.
     */
    @Override
    public void deleteFriendSuccess() {
        mUser.realmSet$isFriend(false);
        mRxManager.post("event_refresh_friend_category_list", true);
        ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.delete_success));
        finish();
    }

    /**
     * Only the mobile contact list is asked to refresh, since this path removed a contact rather
     * than a friend.
     */
    @Override
    public void deleteContactSuccess() {
        mRxManager.post("event_refresh_mobile_contact_list", true);
        ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.delete_success));
        finish();
    }

    /**
     * Switches the layout to the friend state in place: the application row and add button are
     * hidden, message and call are shown, and the menu is enabled. Both the application list and
     * the friend category list are asked to refresh.
     */
    @Override
    public void agreeAddFriendSuccess() {
        mUser.realmSet$isFriend(true);
        mAddFriendLayout.setVisibility(View.GONE);
        mDealApplicationLayout.setVisibility(View.GONE);

        mBottemLayout.setVisibility(View.VISIBLE);
        mCallLayout.setVisibility(View.VISIBLE);
        mSendMessageLayout.setVisibility(View.VISIBLE);

        getToolBar().setRightVisible(true);


        mRxManager.post("event_refresh_application_list", true);
        mRxManager.post("event_refresh_friend_category_list", true);
    }

    /**
     * Keeps the application row visible but shows it as refused, with both buttons disabled so the
     * decision cannot be sent again. The other actions are hidden.
     */
    @Override
    public void refuseAddFriendSuccess() {
        mDealApplicationLayout.setVisibility(View.VISIBLE);
        mRefuseTv.setText(R.string.refused);
        mRefuseTv.setEnabled(false);
        mAgreeTv.setEnabled(false);
        mBottemLayout.setVisibility(View.GONE);
        mRxManager.post("event_refresh_application_list", true);
    }

    @Override
    public void showMessage(String msg) {
        // Shows text passed in by the presenter as a toast.
        ToastUtil.showToast(mContext, msg);
    }

    @Override
    public void getCategoryNameSuccess(String categoryName) {
        LogUtil.i("CategoryName-->" + categoryName);
        // Overwrites whatever category text getUserSuccess set from the cached user.
        mCategoryTv.setText(categoryName);
    }

    /**
     * RESULT_OK results carry the new text in the "remark" extra, and the request code decides
     * which field it updates. The category picker answers with its own result code, so it is
     * checked separately and not under RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            String remark = data.getStringExtra("remark");
            switch (requestCode) {
                // Code 305 is the request code used when opening JobInformationActivity. Its
                // returned text is stored as remarkMessage and shown in the remark row.
                case 305:
                    mUser.realmSet$remarkMessage(remark);
                    mRemarkOrAdditionContentTv.setText(remark);
                    break;
                // The heading logic matches getUserSuccess: a non-empty remark becomes the title
                // with the nickname line under it, and an empty one brings back the display name.
                case SetRemarkActivity.SET_REMARK_NAME_REQUEST_CODE:
                    mUser.realmSet$remark(remark);
                    if (!TextUtils.isEmpty(remark)) {
                        mUsernameTv.setText(remark);
                        mNickNameTv.setVisibility(View.VISIBLE);
                        mNickNameTv.setText(getString(R.string.nickname_x, mUser.realmGet$displayName()));
                    } else {
                        mUsernameTv.setText(mUser.realmGet$displayName());
                        mNickNameTv.setVisibility(View.GONE);
                    }
                    break;
            }
        }

        // The result is applied to the view and to the cached user. A missing category id is read
        // as -1.
        if (resultCode == SelectCategoryActivity.RESULT_CODE_SELECT_CATEGORY) {
            long categoryId = data.getLongExtra("category_id", -1L);
            String categoryName = data.getStringExtra("category_name");
            mCategoryTv.setText(categoryName);
            mUser.realmSet$categoryId(categoryId);
            mUser.realmSet$categoryName(categoryName);
        }
    }
}
