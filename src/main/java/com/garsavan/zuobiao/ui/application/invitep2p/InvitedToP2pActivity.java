/*
 * Shows one incoming friend application and lets the user agree to it or refuse it. The screen is
 * launched through start with an ApplicationViewModel in the intent. BaseActivity builds the
 * presenter, toolbar, views, data and listeners through the overridden hooks. initData fills in
 * the avatar, name, note and time, and uses applicationState to choose which controls to show.
 * Button clicks go to the presenter, whose success callbacks post refresh events through
 * mRxManager and then close the screen. Tapping the user row opens the other party's contact
 * detail.
 */
package com.garsavan.zuobiao.ui.application.invitep2p;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.FriendlyDateUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.data.model.viewmodel.ApplicationViewModel;
import com.garsavan.zuobiao.ui.contactsv2.detail.register.ContactRegisterDetailActivity;
import com.garsavan.zuobiao.utils.SpUtil;

/**
 * Des：邀请单聊加入好友界面
 */
public class InvitedToP2pActivity extends BaseActivity<InvitedToP2pPersenter> implements ICubeToolbar.OnTitleItemClickListener, InvitedP2pContract.View{
    private ImageView avatarIv;
    private TextView nameTv;
    private TextView mDescTv;
    private TextView timeTv;
    private TextView agreeBtn;
    private TextView mRefuseBtn;
    private TextView stateTv;
    private ApplicationViewModel mApplication;
    private LinearLayout mUser_LinearLayout;
    private LinearLayout mDealApplicationLayout;

    /**
     * The extra key "application" must match the one getArg reads, and the model travels as a
     * Serializable.
     */
    public static void start(Context context, ApplicationViewModel app) {
        Intent starter = new Intent(context, InvitedToP2pActivity.class);
        starter.putExtra("application", app);
        context.startActivity(starter);
    }

    private void getArg() {
        // getSerializableExtra returns null when the extra is absent, and initData reads fields of
        // the result, so the screen relies on being opened through start.
        mApplication = (ApplicationViewModel) getIntent().getSerializableExtra("application");
        LogUtil.i("mApplication-->" + mApplication);
    }
    @Override
    protected InvitedToP2pPersenter createPresenter() {
        return new InvitedToP2pPersenter(mContext, this);
    }
    @Override
    protected int getContentViewId() {
        return R.layout.invitedp2p;
    }
    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setTitle("好友申请");
        options.setRightVisible(true);
        options.setBackVisible(true);
        options.setBackIcon(R.drawable.selector_title_back);
        super.setToolBar(options);

        // onTitleItemClick handles only the back item; the right item is shown, but clicking it
        // does nothing here.
        getToolBar().setOnTitleItemClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        avatarIv = (ImageView) findViewById(R.id.avatar_iv);
        nameTv = (TextView) findViewById(R.id.name_tv);
        mDescTv = (TextView) findViewById(R.id.addtion_tv);
        timeTv = (TextView) findViewById(R.id.time_tv);
        agreeBtn = (TextView) findViewById(R.id.agree_tv);
        mRefuseBtn = (TextView) findViewById(R.id.refuse_tv);
        stateTv = (TextView) findViewById(R.id.state_tv);
        mUser_LinearLayout = (LinearLayout) findViewById(R.id.user_layout);
        mDealApplicationLayout = (LinearLayout) findViewById(R.id.deal_friend_application_layout);

        // The status label starts hidden; initData shows it only for applications that have
        // already been handled.
        stateTv.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        super.initData();
        // Must run before the field reads below, since mApplication is set only in getArg.
        getArg();
        timeTv.setText(FriendlyDateUtil.recentTime(mApplication.applicationTimestamp));
        nameTv.setText(mApplication.userName);
        GlideUtil.loadCircleImage(mApplication.face, mContext, avatarIv, R.drawable.default_head_group);
        mDescTv.setText(mApplication.addition);
        // applicationState decides the layout; any value other than 1, 2 or 3 leaves it as
        // initView set it, with the buttons shown and the label hidden.
        switch (mApplication.applicationState) {
            case 1:
                stateTv.setVisibility(View.GONE);
                break;
            // State 2 is the value the presenter sends when agreeing; the buttons are hidden so a
            // handled application cannot be acted on from this screen again.
            case 2:
                mDealApplicationLayout.setVisibility(View.GONE);
                stateTv.setVisibility(View.VISIBLE);
                stateTv.setText("已同意");
                break;
            // State 3 matches the value sent when refusing, and shows the refused label instead of
            // the buttons.
            case 3:
                mDealApplicationLayout.setVisibility(View.GONE);
                stateTv.setVisibility(View.VISIBLE);
                stateTv.setText("已拒绝");
                break;
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        // this can serve as the listener because onClick is overridden below, and it forwards to
        // the base first.
        mUser_LinearLayout.setOnClickListener(this);
        agreeBtn.setOnClickListener(this);
        mRefuseBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(android.view.View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.agree_tv:
                // The cube value is sent only with the agree request; refusing sends the id alone.
                mPresenter.agreeFriendApplication(mApplication.applicationId,mApplication.cube);
                break;
            case R.id.refuse_tv:
                mPresenter.refuseFriendApplication(mApplication.applicationId);
                break;
            case R.id.user_layout:
                // Open the other party's details: the accepter unless that is the current user
                boolean isAccept = (mApplication.acceptUserId == SpUtil.getUser().userId) ? false : true;
                if (isAccept) {
                    // The accepter is opened with NOT_FRIEND, while the applicant in the else
                    // branch is opened with FRIEND.
                    ContactRegisterDetailActivity.start(mContext, mApplication.acceptUserId, ContactRegisterDetailActivity.NOT_FRIEND);
                } else {
                    ContactRegisterDetailActivity.start(mContext, mApplication.userId, ContactRegisterDetailActivity.FRIEND);
                }
                break;
        }
    }

    @Override
    public void onTitleItemClick(android.view.View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Left empty, so the presenter's loading calls have no visible effect on this screen.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void agreeAddFriendSuccess() {
        // Called from the presenter's success path; it asks the application list, the application
        // view and the friend category list to reload, then closes the screen.
        mRxManager.post("event_refresh_application_list", true);
        mRxManager.post("event_refresh_application", true);
        Log.i("发送通值，","REFRESH_APPLICATION");
        mRxManager.post("event_refresh_friend_category_list", true);
        finish();
    }

    @Override
    public void refuseAddFriendSuccess() {
        mRxManager.post("event_refresh_application_list", true);
        mRxManager.post("event_refresh_agreed", true);
        finish();
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.showToast(mContext,message);
    }
}
