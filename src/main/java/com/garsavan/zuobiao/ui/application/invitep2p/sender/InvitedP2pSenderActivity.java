/*
 * Displays a friend request that the current user sent. start packs an ApplicationViewModel into
 * the "application" extra, and initView reads it back through getArg and looks up the views.
 * initData then fills the avatar, name, time, note and a state label from the model. Two RxManager
 * events rewrite the state label while the screen is open, and tapping the user row opens a
 * contact detail screen whose target depends on who accepted the request.
 */
package com.garsavan.zuobiao.ui.application.invitep2p.sender;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import rx.functions.Action1;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.FriendlyDateUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.data.model.viewmodel.ApplicationViewModel;
import com.garsavan.zuobiao.ui.contactsv2.detail.register.ContactRegisterDetailActivity;
import com.garsavan.zuobiao.utils.SpUtil;

public class InvitedP2pSenderActivity extends BaseActivity implements ICubeToolbar.OnTitleItemClickListener {
    private ImageView avatarIv;
    private TextView nameTv, mDescTv, timeTv, stateTv;
    private ApplicationViewModel mApplication;
    private LinearLayout linearLayout;
    private TextView mTextView_name;
    private Boolean flag=false;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setTitle("好友申请");
        options.setRightVisible(true);
        options.setBackVisible(true);
        options.setBackIcon(R.drawable.selector_title_back);
        super.setToolBar(options);
        // The right item is made visible, but onTitleItemClick reacts only to the back id, which
        // closes the screen.
        getToolBar().setOnTitleItemClickListener(this);

    }

    @Override
    protected int getContentViewId() {
        return R.layout.invitedp2p_sender;
    }

    public static void start(Context context, ApplicationViewModel applicationViewModel) {
        Intent intent = new Intent(context, InvitedP2pSenderActivity.class);
        // The model travels as a Serializable extra, so this key must match the one getArg reads
        // with getSerializableExtra.
        intent.putExtra("application", applicationViewModel);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        // mApplication is loaded here, and initData dereferences it with no null check, so a
        // launch without the "application" extra fails there.
        getArg();

        avatarIv = (ImageView) findViewById(R.id.avatar_iv);
        nameTv = (TextView) findViewById(R.id.name_tv);
        mDescTv = (TextView) findViewById(R.id.addtion_tv);
        timeTv = (TextView) findViewById(R.id.time_tv);
        stateTv = (TextView) findViewById(R.id.state_tv);
        mTextView_name = (TextView) findViewById(R.id.user_tv);
        linearLayout = (LinearLayout) findViewById(R.id.user_layout);
    }

    @Override
    protected void OnEventMainThread() {
        super.OnEventMainThread();
        // Each event overwrites the state label whatever its payload: "event_refresh_application"
        // shows "已同意" (agreed) and "event_refresh_agreed" shows "已拒绝" (refused).
        mRxManager.on("event_refresh_application", new Action1<Object>() {
            @Override
            public void call(Object o) {
                stateTv.setText("已同意");
            }
        });
        mRxManager.on("event_refresh_agreed", new Action1<Object>() {
            @Override
            public void call(Object o) {
                stateTv.setText("已拒绝");
            }
        });

    }

    @Override
    protected void initData() {
        super.initData();

        timeTv.setText(FriendlyDateUtil.recentTime(mApplication.applicationTimestamp));
        nameTv.setText(mApplication.userName);
        GlideUtil.loadCircleImage(mApplication.face, mContext, avatarIv, R.drawable.default_head_group);
        mDescTv.setText(mApplication.addition);
        mTextView_name.setText("你请求添加 "+mApplication.userName+" 为好友");
        // State 1 maps to waiting for verification, 2 to agreed and 3 to refused; any other value
        // leaves the label as the layout defines it.
        switch (mApplication.applicationState){
            case 1:
                stateTv.setText("等待验证");
                break;
            case 2:
                stateTv.setText("已同意");
                break;
            case 3:
                stateTv.setText("已拒绝");
                break;
        }

    }

    @Override
    protected void initListener() {
        super.initListener();
        linearLayout.setOnClickListener(this);

    }

    private void getArg() {
        mApplication = (ApplicationViewModel) getIntent().getSerializableExtra("application");
        LogUtil.i("mApplication-->"+mApplication);
    }


    @Override
    public void onTitleItemClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.user_layout:
                // If the accepting user is someone other than the logged-in user, that person's
                // detail opens as a non-friend. Otherwise the current user is the recipient, so
                // the requester (userId) opens as a friend.
                if(mApplication.acceptUserId != SpUtil.getUser().realmGet$userId()){
                    ContactRegisterDetailActivity.start(mContext, mApplication.acceptUserId, ContactRegisterDetailActivity.NOT_FRIEND);
                }else{
                    ContactRegisterDetailActivity.start(mContext, mApplication.userId, ContactRegisterDetailActivity.FRIEND);
                }
                break;
        }
    }

}
