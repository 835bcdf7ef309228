/*
 * Shows the details page of a one-to-one chat: the peer's avatar and name, switches to pin and
 * mute the chat, and entries to search history, browse files, report, clear history or start a
 * group with the peer. start packs the chat id and the registered and friend flags into a bundle,
 * which getArguments unpacks during initView. initData asks the presenter for the user, the pinned
 * state and the notification setting. The callbacks fill the views, and mApplyingServerState keeps
 * those programmatic switch changes from sending updates back. Until the user detail arrives,
 * mUserId stays -1 and the actions that need it do nothing.
 */
package com.garsavan.zuobiao.ui.chat.p2p;

import android.widget.Toast;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.manager.MessageManager;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.SpUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.bottomPopupDialog.BottomPopupDialog;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.model.viewmodel.P2PNotificationViewModel;
import com.garsavan.zuobiao.ui.chat.group.create.CreateGroupActivity;
import com.garsavan.zuobiao.ui.chat.history.searchchatways.SearchChatWaysActivity;
import com.garsavan.zuobiao.ui.chat.queryfile.query.QueryMessageFileActivity;
import com.garsavan.zuobiao.ui.contactsv2.detail.register.ContactRegisterDetailActivity;
import com.garsavan.zuobiao.ui.report.ReportActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 单聊详情页
 */
public class P2PDetailActivity extends BaseActivity<P2PChatDetailPresenter> implements P2PChatDetailContract.View {

    private ImageView mUserHeadIv;
    private ImageView mAddUserIv;
    private TextView mUserNickNameTv;
    private SwitchButton mTopChatSb;
    private SwitchButton mNotDisturbSb;
    private TextView mFindChatHistoryTv;
    private TextView mFindChatFileTv;
    private TextView mComplaintTv;
    private TextView mClearChatHistoryTv;

    private String mChatId;
    /**
     * Holds -1 until queryUserDetailSucceed stores the real id; add-user, report and avatar taps
     * check for that value.
     */
    private long mUserId = -1;
    /**
     * Defaults to true and is replaced by the launch value in getArguments.
     */
    private boolean mIsFriend = true;
    private boolean mIsRegister = true;
    /**
     * True only while server values are written into the switches, so their listeners return
     * without sending requests.
     */
    private boolean mApplyingServerState;

    /**
     * All three values travel in one Bundle stored under the extra key data, which getArguments
     * reads back.
     */
    public static void start(Context context, String chatId, boolean isRegister, boolean isFriend) {
        Intent intent = new Intent(context, P2PDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("chat_id", chatId);
        bundle.putBoolean("is_register", isRegister);
        bundle.putBoolean("is_friend", isFriend);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setBackIcon(R.drawable.selector_title_back);
        options.setBackText(getString(R.string.back_text));
        options.setBackTextColor(R.color.selector_back_text);
        options.setBackVisible(true);
        options.setTitle(getString(R.string.chat_detail));
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                // Only the back item is handled; tapping it closes the page.
                switch (view.getId()) {
                    case R.id.back:
                        P2PDetailActivity.this.finish();
                        break;
                }
            }
        });
        super.setToolBar(options);
    }

    private void getArguments() {
        Bundle bundle = getIntent().getBundleExtra("data");
        // These keys must match the ones written in start.
        mChatId = bundle.getString("chat_id");
        mIsFriend = bundle.getBoolean("is_friend");
        mIsRegister = bundle.getBoolean("is_register");
        LogUtil.i("聊天chatId：" + mChatId);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_p2p_detail;
    }

    @Override
    protected P2PChatDetailPresenter createPresenter() {
        return new P2PChatDetailPresenter(this, this);
    }

    @Override
    protected void initView() {
        super.initView();
        // Loads mChatId, mIsFriend and mIsRegister, which initData and the click handlers read.
        getArguments();
        mUserHeadIv = (ImageView) findViewById(R.id.user_head_iv);
        mAddUserIv = (ImageView) findViewById(R.id.add_user_iv);
        mUserNickNameTv = (TextView) findViewById(R.id.user_nickname_tv);
        mTopChatSb = (SwitchButton) findViewById(R.id.top_chat_sb);
        mNotDisturbSb = (SwitchButton) findViewById(R.id.not_disturb_sb);
        mFindChatHistoryTv = (TextView) findViewById(R.id.find_chat_history_tv);
        mFindChatFileTv = (TextView) findViewById(R.id.find_chat_file_tv);
        mComplaintTv = (TextView) findViewById(R.id.complaint_tv);
        mClearChatHistoryTv = (TextView) findViewById(R.id.clear_chat_history_tv);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The activity itself is the shared click listener; onClick dispatches on the view id.
        mUserHeadIv.setOnClickListener(this);
        mAddUserIv.setOnClickListener(this);
        mComplaintTv.setOnClickListener(this);
        mClearChatHistoryTv.setOnClickListener(this);
        mFindChatHistoryTv.setOnClickListener(this);
        mFindChatFileTv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // An empty chat id skips the user and pinned-state lookups, but the notification lookup
        // below still runs.
        if (!StringUtil.isEmpty(mChatId)) {
            mPresenter.queryUserDetail(mChatId);
            mPresenter.queryIsTop(mChatId);
        }
        // Adding the peer to a new group is offered only in a friend chat.
        if (mIsFriend) {
            mAddUserIv.setVisibility(View.VISIBLE);
        } else {
            mAddUserIv.setVisibility(View.GONE);
        }
        // Shows the locally cached mute state at once, before the server answer replaces it.
        mNotDisturbSb.setChecked(SpUtil.isNoDisturbForChat(mChatId));
        // Listeners are attached after the cached state has been applied. Server state applied
        // later is flagged, so those setChecked calls send no update requests.
        mTopChatSb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mApplyingServerState) {
                    return;
                }
                // Sends the pinned state read from the switch; on success the presenter refreshes
                // the recent-session list.
                mPresenter.updateIsTop(mChatId, mTopChatSb.isChecked());
            }
        });
        mNotDisturbSb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mApplyingServerState) {
                    return;
                }
                // Checked maps to flag 1 and unchecked to 0; for example, turning the switch on
                // sends 1.
                mPresenter.updateP2PNotification(mChatId, (!mNotDisturbSb.isChecked() ? 0 : 1));
            }
        });

        // The answer arrives through getNotification, which updates both the switch and the local
        // cache.
        mPresenter.getP2PNotification(mChatId);
    }

    @Override
    public void queryUserDetailSucceed(User data) {
        // A null user leaves the placeholder views unchanged and mUserId at -1.
        if (data != null) {
            mUserId = data.realmGet$userId();
            GlideUtil.loadCircleImage(data.realmGet$face(), this, mUserHeadIv, R.drawable.default_head_user);
            // A non-empty remark takes priority. With an empty remark and display name Lee, for
            // example, Lee is shown.
            String displayName = StringUtil.isEmpty(data.realmGet$remark()) ? data.realmGet$displayName() : data.realmGet$remark();
            mUserNickNameTv.setText(displayName);
        }
    }

    @Override
    public void queryIsTopSucceed(boolean isTop) {
        // The flag is raised around setChecked, so the listener this call triggers returns without
        // sending the value back.
        mApplyingServerState = true;
        mTopChatSb.setChecked(isTop);
        mApplyingServerState = false;
    }

    @Override
    public void showTips(String data) {
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, data);
    }

    @Override
    public void getNotification(P2PNotificationViewModel data) {
        mApplyingServerState = true;
        // The switch is cleared, the cache is written under the returned cube id, and the switch
        // is set from that cache so both agree. For example, flag 1 stores true and turns the
        // switch on.
        mNotDisturbSb.setChecked(false);
        SpUtil.setNoDisturbForChat(String.valueOf(data.cubeId), (data.flag != 0));
        mNotDisturbSb.setChecked(SpUtil.isNoDisturbForChat(String.valueOf(data.cubeId)));
        // The server state is applied while flagged, so the setChecked calls above send no
        // update requests.
        mApplyingServerState = false;
    }

    @Override
    public void updateNofitication(P2PNotificationViewModel data) {
        // Makes the switch clickable again and caches the confirmed flag, nonzero meaning
        // do-not-disturb is on, under the returned cube id.
        mNotDisturbSb.setClickable(true);
        SpUtil.setNoDisturbForChat(String.valueOf(data.cubeId), (data.flag != 0));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add_user_iv:
                // Opens group creation with the peer preselected, closes this page and plays the
                // activity_open animation.
                if (mUserId != -1) {
                    ArrayList<Long> userIds = new ArrayList<>();
                    userIds.add(mUserId);
                    CreateGroupActivity.start(this, userIds);
                    finish();
                    overridePendingTransition(R.anim.activity_open, 0);
                }
                break;
            case R.id.complaint_tv:
                // Reporting needs the peer's id, so it waits until the user detail has loaded.
                if (mUserId != -1) {
                    ReportActivity.start(this, mUserId, 0, 5);
                }
                break;
            case R.id.clear_chat_history_tv:
                showClearChatRecord();
                break;
            case R.id.find_chat_history_tv:
                // Passes along the name currently shown on this page and the friend flag.
                SearchChatWaysActivity.start(this, mChatId, mUserNickNameTv.getText().toString(), mIsFriend, CubeSessionType.P2P.getType());
                break;
            case R.id.find_chat_file_tv:
                QueryMessageFileActivity.start(this, mChatId, CubeSessionType.P2P.getType());
                break;
            case R.id.user_head_iv:
                // The contact page opens only for a registered peer whose id has been loaded.
                if (mIsRegister && mUserId != -1) {
                    ContactRegisterDetailActivity.start(mContext, mUserId, ContactRegisterDetailActivity.FRIEND);
                }
                break;
        }
    }

    private void showClearChatRecord() {
        // The dialog offers a single item, shown in red at position 0, plus a cancel button.
        List<String> items = new ArrayList<>();
        items.add(mContext.getString(R.string.confirm_clear_all_chat_history));
        final BottomPopupDialog bottomPopupDialog = new BottomPopupDialog(mContext, items);
        bottomPopupDialog.showCancelBtn(true);
        bottomPopupDialog.setRedPosition(0);
        bottomPopupDialog.show();
        bottomPopupDialog.setCancelable(true);
        bottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (position) {
                    case 0:
                        // Deletes the stored messages of this P2P session; the toast follows as
                        // soon as the call returns.
                        MessageManager.getInstance().deleteMessagesBySessionId(mChatId, CubeSessionType.P2P, false);
                        ToastUtil.showToast(P2PDetailActivity.this, getString(R.string.cleared));
                        bottomPopupDialog.dismiss();
                        break;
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


}
