/*
 * Shows one member's group card and lets the group owner, a manager or the member themself open
 * the card editor. initData reads the launch extras and asks the presenter for the card twice,
 * once with the flag false and once with it true. Each card that arrives, whether from a query
 * result, the "event_refresh_group_card" bus event or a later query after the network comes back,
 * goes through loadData. loadData fills the text views and keeps the latest non-null card for the
 * edit button. The network listener is added in initData and removed in onDestroy.
 */
package com.garsavan.zuobiao.ui.chat.group.card.groupcardhome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import rx.functions.Action1;

import com.fsck.k9.mail.Message;
import com.garsavan.cubeware.receiver.NetworkStateReceiver;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.ui.chat.group.card.data.model.viewmodel.GroupCardViewModel;
import com.garsavan.zuobiao.ui.chat.group.card.edit.GroupCardEditActivity;
import com.garsavan.zuobiao.utils.SpUtil;

/**
 * 群名片详情
 * **/
public class GroupCardActivity extends BaseActivity<GroupCardPresenter> implements NetworkStateReceiver.NetworkStateChangedListener, GroupCardContract.View {

    public static final String TAG = GroupCardActivity.class.getName();

    private ImageView mToolBarBackIv;      //返回按键
    private ImageView mHeadIv;
    private TextView mNameTv;
    private TextView mJobTv;
    private TextView mPhoneTv;
    private TextView mEamilTv;
    private TextView mAddresTv;
    private TextView mCompanyTv;
    private TextView mCompleTv;
    private TextView mNickNameTv;
    private LinearLayout mBtnll;

    /**
     * Read from the launch bundle by getArguments; the role flags decide whether the edit row is
     * shown.
     */
    private long mGroupId;
    private long mUserId;      //群组Id,成员Id
    private boolean mManager;   //是否是管理员
    private boolean mMaster;    //是否是群主
    private String mFace;
    private String mNickName;   //群组用户昵称
    /**
     * Last non-null card passed to loadData; it stays null until a result arrives and is what the
     * edit button hands on.
     */
    private GroupCardViewModel groupCardViewModel;


    /**
     * Packs the arguments into a bundle stored under "data", using the same keys getArguments
     * reads back. The Long and Boolean parameters are unboxed, so passing null for any of them
     * throws NullPointerException.
     */
    public static void start(Context context, Long groupId, Long userId, Boolean manager, Boolean master, String face, String groupNickName) {
        Intent intent = new Intent(context, GroupCardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("groupId", groupId);
        bundle.putLong("userId", userId);
        bundle.putBoolean("manager", manager);
        bundle.putBoolean("master", master);
        bundle.putString("face", face);
        bundle.putString("nickname", groupNickName);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }


    /**
     * Must run before any query, since mGroupId and mUserId are 0 until it copies them from the
     * "data" bundle built by start.
     */
    private void getArguments() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("data");
        mGroupId = bundle.getLong("groupId");
        mUserId = bundle.getLong("userId");
        mManager = bundle.getBoolean("manager");
        mMaster = bundle.getBoolean("master");
        mFace = bundle.getString("face");
        mNickName = bundle.getString("nickname");
    }

    @Override
    protected GroupCardPresenter createPresenter() {
        return new GroupCardPresenter(this, this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_group_card;
    }

    @Override
    protected void initView() {
        super.initView();
        mToolBarBackIv = (ImageView) findViewById(R.id.toolbar_message);
        mHeadIv = (ImageView) findViewById(R.id.head_iv);
        mNameTv = (TextView) findViewById(R.id.name_tv);
        mJobTv = (TextView) findViewById(R.id.job_tv);
        mPhoneTv = (TextView) findViewById(R.id.phone_tv);
        mEamilTv = (TextView) findViewById(R.id.mail_tv);
        mCompanyTv = (TextView) findViewById(R.id.company_tv);
        mAddresTv = (TextView) findViewById(R.id.location_tv);
        mCompleTv = (TextView) findViewById(R.id.edit_bt);
        mNickNameTv = (TextView) findViewById(R.id.dispaly_name_tv);
        mBtnll = (LinearLayout) findViewById(R.id.btnll);

    }

    @Override
    protected void initData() {
        super.initData();
        // Arguments must be loaded first because both queries below use the ids.
        getArguments();
        // Two queries are sent, with the flag false and then true. Each result reaches loadData
        // through queryGroupCardSucceed, so whichever arrives last decides what is shown.
        mPresenter.queryGroupInfo(mGroupId, mUserId, false);
        mPresenter.queryGroupInfo(mGroupId, mUserId, true);
        // If no result has been stored yet, groupCardViewModel is null and loadData fills every
        // field with "--".
        loadData(groupCardViewModel);
        GlideUtil.loadCircleImage(mFace, this, mHeadIv, R.drawable.default_head_user);
        // Viewing your own card uses a fixed title; otherwise mNickName must be non-null or
        // length() throws.
        if (mUserId == SpUtil.getUser().realmGet$userId()) {
            mNickNameTv.setText(getString(R.string.groupcard_title_only));
        } else {
            // Long nicknames are cut to 12 characters. For example, a 15-character name shows its
            // first 12 characters, then "...", then the title suffix.
            if (mNickName.length() > 12) {
                String loadNiCkName = mNickName.substring(0, 12);
                mNickNameTv.setText(loadNiCkName + "..." + getString(R.string.groupcard_title));
            } else {
                mNickNameTv.setText(mNickName + getString(R.string.groupcard_title));
            }

        }
        // Owners, managers and the member themself keep the edit button; everyone else gets the
        // whole button row hidden.
        if (mMaster || mManager || mUserId == SpUtil.getUser().realmGet$userId()) {
            mCompleTv.setEnabled(true);
        } else {
            mBtnll.setVisibility(View.GONE);

        }
        NetworkStateReceiver.getInstance().addNetworkStateChangedListener(this);
    }


    @Override
    protected void OnEventMainThread() {
        super.OnEventMainThread();
        // The bus payload is cast to GroupCardViewModel, so posting any other type on this event
        // throws ClassCastException.
        mRxManager.on("event_refresh_group_card", new Action1<Object>() {
            @Override
            public void call(Object message) {
                GroupCardViewModel groupCardViewModel1 = (GroupCardViewModel) message;
                loadData(groupCardViewModel1);
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        mToolBarBackIv.setOnClickListener(this);
        mCompleTv.setOnClickListener(this);
    }

    @Override
    public void queryGroupCardSucceed(GroupCardViewModel groupCardViewModel2) {
        loadData(groupCardViewModel2);

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.toolbar_message:
                finish();
                break;
            case R.id.edit_bt:
                // Passes the stored card, which is still null if no query has succeeded, plus the
                // avatar URL from the launch arguments.
                GroupCardEditActivity.start(GroupCardActivity.this, groupCardViewModel, mFace);
                break;
        }
    }

    /**
     * A null argument only resets the text to "--". It leaves the stored card and the job view's
     * visibility as they were.
     */
    private void loadData(GroupCardViewModel groupCardViewModel1) {
        if (groupCardViewModel1 != null) {
            groupCardViewModel = new GroupCardViewModel();
            groupCardViewModel = groupCardViewModel1;
            // Null or empty values show "--". For example, a card with name "" displays "--".
            mNameTv.setText((groupCardViewModel1.name != null && !groupCardViewModel1.name.equals("")) ? groupCardViewModel1.name : "--");
            // Unlike the other fields, only a null job hides the view; an empty job string leaves
            // an empty visible row.
            if (groupCardViewModel1.job == null) {
                mJobTv.setVisibility(View.GONE);
            } else {
                mJobTv.setVisibility(View.VISIBLE);
                mJobTv.setText(groupCardViewModel1.job);
            }
            mCompanyTv.setText((groupCardViewModel1.company != null && !groupCardViewModel1.company.equals("")) ? groupCardViewModel1.company : "--");
            mAddresTv.setText((groupCardViewModel1.address != null && !groupCardViewModel1.address.equals("")) ? groupCardViewModel1.address : "--");
            mPhoneTv.setText((groupCardViewModel1.mobile != null && !groupCardViewModel1.mobile.equals("")) ? groupCardViewModel1.mobile : "--");
            mEamilTv.setText((groupCardViewModel1.email != null && !groupCardViewModel1.email.equals("")) ? groupCardViewModel1.email : "--");

        } else {
            mNameTv.setText("--");
            mJobTv.setText("--");
            mCompanyTv.setText("--");
            mAddresTv.setText("--");
            mPhoneTv.setText("--");
            mEamilTv.setText("--");
        }
    }

    @Override
    public void queryGroupCardErron(Message message) {
        Log.d(TAG, "message:" + message);
    }

    @Override
    public void onNetworkStateChanged(boolean isConnected) {
        // On reconnect only the flag-true query is repeated, not the flag-false one.
        if (isConnected) {
            mPresenter.queryGroupInfo(mGroupId, mUserId, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the receiver singleton so it stops calling back into this activity
        // after it is destroyed.
        NetworkStateReceiver.getInstance().removeNetworkStateChangedListener(this);
    }
}
