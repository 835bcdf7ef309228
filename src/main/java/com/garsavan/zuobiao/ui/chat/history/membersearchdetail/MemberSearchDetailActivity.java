/*
 * Shows one group member's messages found in a group's chat history. start packs the group id,
 * member id, name, avatar, group name and role into a Bundle under "data". initView unpacks that
 * Bundle and builds the toolbar and list, and initData asks the presenter to load the group's
 * messages. The presenter calls back fillAdapter, which filters the messages through handleData
 * and hands the resulting model, with the group id and name, to MemberSearchDetailAdapter.
 */
package com.garsavan.zuobiao.ui.chat.history.membersearchdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.enmu.CubeMessageType;
import com.garsavan.cubeware.ui.chat.activity.group.AtHelper;
import com.garsavan.cubeware.widgets.emptyview.EmptyView;
import com.garsavan.cubeware.widgets.emptyview.EmptyViewUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.data.model.viewmodel.SearchChatHistoryModel;

import java.util.ArrayList;
import java.util.List;

public class MemberSearchDetailActivity extends BaseActivity<MemberSearchDetailPresenter> implements MemberSearchDetailContract.View{
    private RecyclerView mMemberDetailRv;
    private MemberSearchDetailAdapter mAdapter;
    /**
     * handleData compares each message's sender against this id; it comes from the "chat_id"
     * extra.
     */
    private String mMemberId;
    private SearchChatHistoryModel mModel;
    private String mGroupId;
    private EmptyView emptyView;

    private String mUserName;
    private String mUserFace;
    private String mGroupName;
    /**
     * Role value passed in by the launching screen; a value of 3 drops system messages from the
     * results in handleData.
     */
    private int mGroupRole;

    /**
     * The keys written here must match the ones read in getArguments, and the Bundle is nested
     * under the single "data" extra rather than stored as separate extras.
     */
    public static void start(Context context,String groupId, String userId,String userName, String userFace,String groupName,int groupRole){
        Intent intent = new Intent(context, MemberSearchDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("chat_id", userId);
        bundle.putString("group_id", groupId);
        bundle.putString("userName", userName);
        bundle.putString("userFace", userFace);
        bundle.putString("groupName",groupName);
        bundle.putInt("groupRole",groupRole);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        // Setting the soft input mode here makes it a side effect of the base class asking for the
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return R.layout.activity_member_search_detail;
    }

    @Override
    protected MemberSearchDetailPresenter createPresenter() {
        return new MemberSearchDetailPresenter(this,this);
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setBackText(getString(R.string.back_text));
        options.setBackTextColor(R.color.selector_back_text);
        options.setBackIcon(R.drawable.selector_title_back);
        options.setBackVisible(true);
        // Reads mUserName, so getArguments must run first, and initView keeps that order.
        options.setTitle(mUserName);
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View v) {
                if(v.getId()==R.id.back){
                    finish();
                }
            }
        });
        super.setToolBar(options);
    }

    /**
     * Throws if the activity was launched without the "data" bundle, for example not through
     * start; a missing groupRole reads as 0.
     */
    private void getArguments(){
        Bundle bundle = getIntent().getBundleExtra("data");
        mMemberId = bundle.getString("chat_id");
        mGroupId = bundle.getString("group_id");
        mUserName = bundle.getString("userName");
        mUserFace = bundle.getString("userFace");
        mGroupName = bundle.getString("groupName");
        mGroupRole = bundle.getInt("groupRole");
    }

    @Override
    protected void initView() {
        super.initView();
        getArguments();
        // Called after getArguments so that the title shows the member's name.
        initToolBar();
        mMemberDetailRv = (RecyclerView) findViewById(R.id.member_detail_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        mMemberDetailRv.setLayoutManager(linearLayoutManager);

        mAdapter = new MemberSearchDetailAdapter(this);
        mMemberDetailRv.setAdapter(mAdapter);

        // Bound to the list view; when fillAdapter skips the refresh, the adapter keeps whatever
        // rows it held before.
        emptyView = EmptyViewUtil.EmptyViewBuilder.getInstance(this)
                .setEmptyText(R.string.no_query_message)
                .setShowText(true)
                .setIconSrc(R.drawable.bg_mail_search_list)
                .setShowIcon(true)
                .bindView(mMemberDetailRv);
    }

    @Override
    protected void initData() {
        super.initData();
        // Loads every message of the group, not only this member's, and the member filter is
        // applied when the result comes back in fillAdapter.
        mPresenter.searchMessage(mGroupId);
    }

    /**
     * Builds one row per kept message, and every row takes the avatar and name passed in at launch
     * rather than values from the message. A kept system message therefore also shows this
     * member's face and name. Example: with mMemberId "u1", mGroupRole 2 and senders u1, u2 and
     * 10000, rows come from the u1 and 10000 messages; with mGroupRole 3 only the u1 message
     * remains.
     */
    private SearchChatHistoryModel handleData(List<CubeMessage> list) {
        SearchChatHistoryModel searchChatHistoryModel = new SearchChatHistoryModel();
        searchChatHistoryModel.groupChatModelList = new ArrayList<>();

        for (CubeMessage cubeMessage : list) {
            SearchChatHistoryModel.GroupChatModel groupChatModel = new SearchChatHistoryModel.GroupChatModel();
            groupChatModel.model = new SearchChatHistoryModel.ChatDetailModel();
            // Keep the member's own messages, plus system messages (sender "10000") unless the group role is 3
            if (!cubeMessage.getSenderId().equals(mMemberId)) {
                if (cubeMessage.getSenderId().equals("10000") && mGroupRole != 3) {

                } else {
                    continue;
                }
            }

            String content = cubeMessage.getContent();
            // Share cards show the fixed label instead of their raw content, and that label then
            // goes through rebuildAtMessage like any other text.
            if (cubeMessage.getMessageType().equals(CubeMessageType.CustomShare.getType())){
                content = "[分享]";
            }

            groupChatModel.model.head = mUserFace;
            groupChatModel.model.nickName = mUserName;
            groupChatModel.model.content = AtHelper.rebuildAtMessage(content);
            groupChatModel.model.sentTime = cubeMessage.getTimestamp();
            // The adapter passes this sequence number to the group chat so that it opens at this
            // message.
            groupChatModel.model.messageSn = cubeMessage.getMessageSN();
            searchChatHistoryModel.groupChatModelList.add(groupChatModel);
        }
        return searchChatHistoryModel;
    }

    @Override
    public void fillAdapter(List<CubeMessage> list) {
        // An empty list, which the presenter also sends on error, skips handleData entirely. If
        // messages arrive but none pass the filter, mModel is replaced, yet the adapter is not
        // refreshed and keeps its earlier rows.
        if (!list.isEmpty()) {
            mModel = handleData(list);
            if (mModel.groupChatModelList.size() != 0) {
                mAdapter.refresh(mModel, mGroupId, mGroupName);
            }
        }
    }
}
