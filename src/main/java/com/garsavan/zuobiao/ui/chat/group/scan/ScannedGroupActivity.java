/*
 * Shows a group reached by scanning its QR link and lets the user join it or, if already a member,
 * open its details. initData hands the link to the presenter, which answers through
 * getGroupSuccess; that fills the header, enables the button, records membership and requests the
 * member list, which returns through refreshListView into a four-column grid. The join button
 * stays disabled until a group arrives. A click joins directly when the group's confirmation is 0,
 * opens the verification screen otherwise, and opens group details for a member. Tapping a member
 * opens a contact page or the user's own profile, and a bus event reloads the list.
 */
package com.garsavan.zuobiao.ui.chat.group.scan;

import android.widget.Toast;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import rx.functions.Action1;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.data.model.Group;
import com.garsavan.zuobiao.data.model.RealmLong;
import com.garsavan.zuobiao.data.model.viewmodel.GroupMemberViewModel;
import com.garsavan.zuobiao.ui.chat.group.detail.GroupContactDetailsActivity;
import com.garsavan.zuobiao.ui.chat.group.scan.verify.GroupVerifyActivity;
import com.garsavan.zuobiao.ui.contactsv2.detail.register.ContactRegisterDetailActivity;
import com.garsavan.zuobiao.ui.mine.personalcenter.Personal_CenterActivity;
import com.garsavan.zuobiao.utils.SpUtil;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;

import io.realm.RealmList;

import java.util.List;

/**
 * 扫二维码加入群
 */

public class ScannedGroupActivity extends BaseActivity<ScannedGroupPresenter> implements ICubeToolbar.OnTitleItemClickListener, ScannedGroupContract.View {
    private String mGroupUrl;    //群二维码的url

    private CustomLoadingDialog mLoadingDialog = null;

    //群信息
    private ImageView mGroupFaceIv;     //群头像
    private TextView mGroupNameTv;      //群名称
    private TextView mMemberNumTv;      //共多少人
    private RecyclerView mMembersRv;    //群成员
    private Button mJoinGroupBtn;       //加入群/打开群详情按钮
    private Group mGroup;       //群

    private List<GroupMemberViewModel> mMembers; //群成员集合
    private ScannedGroupAdapter mAdapter;
    private boolean mIamInGroup = false;    //我是否在群里

    public static void start(Context context, String groupUrl) {
        Intent intent = new Intent(context, ScannedGroupActivity.class);
        intent.putExtra("groupUrl", groupUrl);
        context.startActivity(intent);
    }

    @Override
    protected ScannedGroupPresenter createPresenter() {
        return new ScannedGroupPresenter(mContext, this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_scanned_group;
    }

    @Override
    protected void OnEventMainThread() {
        super.OnEventMainThread();
        // When an "event_refresh_group_member_list" message arrives, the members are requested
        // again with update time 0; this reads mGroup, so it relies on getGroupSuccess having
        // stored a group first.
        mRxManager.on("event_refresh_group_member_list", new Action1<Object>() {
            @Override
            public void call(Object message) {
                mPresenter.queryGroupMemberList(mGroup.realmGet$groupId(), 0);
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        initLoadingView();
        mGroupFaceIv = (ImageView) findViewById(R.id.group_face_iv);
        mGroupNameTv = (TextView) findViewById(R.id.group_name_tv);
        mMemberNumTv = (TextView) findViewById(R.id.member_num_tv);
        mMembersRv = (RecyclerView) findViewById(R.id.members_rv);
        mJoinGroupBtn = (Button) findViewById(R.id.join_group_btn);
        // The adapter is built with mMembers as it stands now; refreshListView later replaces its
        // data with the loaded list.
        mAdapter = new ScannedGroupAdapter(R.layout.item_scaned_group_member, mMembers);
    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initData() {
        super.initData();
        getArguments();

        if (!StringUtil.isEmpty(mGroupUrl)) {
            mPresenter.getGroupByUrl(mGroupUrl);
        }
        // Members are laid out four per row in a vertical staggered grid.
        mMembersRv.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        mMembersRv.setAdapter(mAdapter);
        // The button remains disabled until getGroupSuccess receives a non-null group and enables
        // it.
        mJoinGroupBtn.setEnabled(false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mJoinGroupBtn.setOnClickListener(this);
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseRecyclerViewHolder holder, int position) {
                // Positions beyond the current list are logged with the list size and answered
                // with an error toast instead of indexing.
                if(position < mMembers.size()) {
                    GroupMemberViewModel member = mMembers.get(position);
                    // Members open the tapped contact as FRIEND, or their own profile when the id
                    // matches theirs; a null entry or an id of 0 or less gives an error toast.
                    // Non-members always open the NOT_FRIEND view.
                    if(mIamInGroup) {
                        long myId = SpUtil.getUser().realmGet$userId();
                        if(member != null && member.memberId > 0) {
                            if(member.memberId != myId) {
                                //群成员详情
                                ContactRegisterDetailActivity.start(mContext, member.memberId, ContactRegisterDetailActivity.FRIEND);
                            } else {
                                //个人中心详情
                                Personal_CenterActivity.start(mContext);
                            }
                        } else {
                            ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, "数据有误,请稍后再试");
                        }
                    } else {
                        //非群成员详情
                        ContactRegisterDetailActivity.start(mContext, member.memberId, ContactRegisterDetailActivity.NOT_FRIEND);
                    }
                } else {
                    LogUtil.i("position-->" + position + "  mMembers.size()-->" + mMembers.size());
                    ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, "数据有误,请稍后再试");
                }
            }

            @Override
            public boolean onItemLongClick(View view, BaseRecyclerViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setBackText(getString(R.string.back));
        // A single space is set as the title, so the toolbar shows no visible title text.
        options.setTitle(" ");
        options.setBackIcon(R.drawable.selector_title_back);
        options.setBackVisible(true);
        options.setBackTextColor(R.color.selector_back_text);
        super.setToolBar(options);
        getToolBar().setOnTitleItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.join_group_btn:
                //加入群/群详情
                if(mGroup != null) {
                    if(mIamInGroup) {
                        // A member is sent to group details only when the group's cube value is
                        // non-empty; otherwise the click does nothing.
                        if(!mGroup.realmGet$cube().isEmpty()) {
                            //跳转群详情
                            GroupContactDetailsActivity.start(mContext, mGroup.realmGet$cube());
                        }
                    } else {
                        // A confirmation of 0 makes the presenter join directly; any other value
                        // opens the verification screen with the group id.
                        if(mGroup.realmGet$confirmation() == 0) {
                            mPresenter.joinGroup(mGroup.realmGet$groupId());
                        } else {
                            GroupVerifyActivity.start(mContext, mGroup.realmGet$groupId());
                        }
                    }
                } else {
                    // Without a loaded group the click only shows a try-later toast.
                    ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.try_it_later));
                }
                break;
        }
    }

    private void getArguments() {
        mGroupUrl = getIntent().getStringExtra("groupUrl");
    }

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

    @Override
    public void refreshListView(List<GroupMemberViewModel> memberViewModels) {
        // The passed list replaces mMembers, which the item click handler indexes, and the adapter
        // data, and the count text shows its size.
        mMembers = memberViewModels;
        mMemberNumTv.setText("共("+mMembers.size()+")人");
        mAdapter.refreshDataList(memberViewModels);
        mMemberNumTv.setText("共(" + memberViewModels.size() + ")人");
    }

    /**
     * 通过链接获取到的群信息
     *
     * @param group
     */
    @Override
    public void getGroupSuccess(Group group) {
        if (group != null) {
            // The member list is requested with update time 0 before the header is filled; its
            // result arrives later through refreshListView.
            mPresenter.queryGroupMemberList(group.realmGet$groupId(), 0L);
            mGroup = group;
            mJoinGroupBtn.setEnabled(true);
            // iAmInGroup also sets mIamInGroup, which the click handlers read; non-members keep
            // the button's default text.
            if(iAmInGroup(group)){
                mJoinGroupBtn.setText("打开群详情");
            }
            GlideUtil.loadCircleImage(group.realmGet$face(), mContext, mGroupFaceIv, R.drawable.default_head_group);
            mGroupNameTv.setText(group.realmGet$groupName());
            // This count comes from the group's member ids and is replaced once refreshListView
            // supplies the loaded list.
            mMemberNumTv.setText("共(" + group.realmGet$members().size() + ")人");
        }
    }

    @Override
    public void sendApplySuccess() {
        // Closes the screen and confirms the join with a toast.
        finish();
        ToastUtil.showToast(mContext, "已加入");
    }

    /**
     * 判断我是不是这个群里的成员
     * @param group
     * @return
     */
    public boolean iAmInGroup(Group group) {
        // Compares the stored user's id with each member id; the first match sets mIamInGroup to
        // true and returns true. With no match, or an empty member list, it returns false and
        // leaves mIamInGroup unchanged.
        long userId = SpUtil.getUser().realmGet$userId();
        RealmList<RealmLong> userList = group.realmGet$members();
        for(RealmLong l : userList) {
            long longValue = l.realmGet$realmLong();
            if(longValue == userId) {
                mIamInGroup = true;
                return true;
            }
        }
        return false;
    }

    /**
     * 展示提示
     *
     * @param tip
     */
    @Override
    public void showTips(String tip) {
        ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, tip);
    }

    @Override
    public void onTitleItemClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    /**
     * Binds each member's face as a circle, with the group default image, and shows the member
     * remark as the name; null items are left unbound.
     */
    public class ScannedGroupAdapter extends BaseRecyclerViewAdapter<GroupMemberViewModel, BaseRecyclerViewHolder> {

        public ScannedGroupAdapter(int layoutResId, List<GroupMemberViewModel> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseRecyclerViewHolder holder, GroupMemberViewModel item, int position) {
            ImageView memberFaceView = (ImageView) holder.getView(R.id.member_face_iv);
            TextView memberNameView = (TextView) holder.getView(R.id.member_name_tv);

            if(item != null) {
                GlideUtil.loadCircleImage(item.memberFace, mContext, memberFaceView, R.drawable.default_head_group);
                memberNameView.setText(item.memberRemark);
            }
        }
    }

}
