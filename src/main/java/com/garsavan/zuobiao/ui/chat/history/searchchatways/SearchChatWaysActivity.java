/*
 * Lets the user search one chat's history and offers entries to search by date or by member.
 * Arguments arrive in a nested "data" bundle and are read into fields first. initData then asks
 * the presenter for the chat's messages and for either the peer user or the group, which come back
 * through setMessage, setUser and setGroup. Each non-blank keyword typed filters the stored
 * messages locally in handleData, and the resulting SearchChatHistoryModel goes to the adapter.
 * Clearing the text hides the results and shows the entry panel again.
 */
package com.garsavan.zuobiao.ui.chat.history.searchchatways;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.ui.chat.activity.group.AtHelper;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.data.model.Group;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.model.viewmodel.SearchChatHistoryModel;
import com.garsavan.zuobiao.ui.chat.history.calendarsearch.CalendarSearchChatActivity;
import com.garsavan.zuobiao.ui.chat.history.membersearch.MemberSearchActivity;
import com.garsavan.zuobiao.widget.ClearEditText;
import com.garsavan.zuobiao.widget.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

public class SearchChatWaysActivity extends BaseActivity<SearchChatWaysPresenter> implements SearchChatWaysContract.View {
    //会话id
    private String mChatId;
    //会话名称
    private String mChatName;
    //会话类型
    private int mChatType;
    //是否好友
    private boolean mIsFriend;
    //cube消息
    private List<CubeMessage> mCubeMessages;
    //单聊对象
    private User mUser;
    //群聊信息
    private Group mGroup;
    private SearchChatAdapter mAdapter;
    private SearchChatHistoryModel mModel;
    /**
     * Stays 0 when the screen was opened through the start overload without a group id, because
     * getArguments reads it only when the key is present.
     */
    private long mGroupId;

    private LinearLayout mSearchByCalendarLl;
    private LinearLayout mSearchByMemberLl;
    private LinearLayout mSearchLl;
    private LinearLayout mSearchNoRecord;
    private ClearEditText mSearchEdt;
    private RecyclerView mSearchChatHistoryRv;

    /**
     * Packs everything into a Bundle stored under "data"; the chat type goes under the key
     * "apiKey", which getArguments reads back into mChatType.
     */
    public static void start(Context context, String chatID, String chatName, long groupId, boolean isFriend, int chatType) {
        Intent intent = new Intent(context, SearchChatWaysActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("chat_id", chatID);
        bundle.putString("chat_name", chatName);
        bundle.putLong("group_id", groupId);
        bundle.putInt("apiKey", chatType);
        bundle.putBoolean("is_friend", isFriend);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    /**
     * Same as the overload above but writes no "group_id" entry, so mGroupId keeps its default of
     * 0.
     */
    public static void start(Context context, String chatID, String chatName, boolean isFriend, int chatType) {
        Intent intent = new Intent(context, SearchChatWaysActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("chat_id", chatID);
        bundle.putString("chat_name", chatName);
        bundle.putInt("apiKey", chatType);
        bundle.putBoolean("is_friend", isFriend);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        // Pans the window rather than resizing it when the soft keyboard opens over the search
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return R.layout.activity_search_chat_ways;
    }

    @Override
    protected SearchChatWaysPresenter createPresenter() {
        return new SearchChatWaysPresenter(this, this);
    }

    public void cancel(View view) {
        finish();
    }

    /**
     * Expects the intent to carry the "data" bundle built by one of the start methods.
     */
    private void getArguments() {
        Bundle bundle = getIntent().getBundleExtra("data");
        mChatId = bundle.getString("chat_id");
        mChatName = bundle.getString("chat_name");
        mChatType = bundle.getInt("apiKey");
        mIsFriend = bundle.getBoolean("is_friend");
        if (bundle.containsKey("group_id")) {
            mGroupId = bundle.getLong("group_id");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Arguments are read before anything else here, so the chat fields are filled before the
        // listeners and later loads use them.
        getArguments();
        mSearchByCalendarLl = (LinearLayout) findViewById(R.id.search_by_calendar_ll);
        mSearchByMemberLl = (LinearLayout) findViewById(R.id.search_by_member_ll);
        mSearchLl = (LinearLayout) findViewById(R.id.search_ll);
        mSearchNoRecord = (LinearLayout) findViewById(R.id.search_no_recored);
        mSearchEdt = (ClearEditText) findViewById(R.id.search_edt);
        mSearchChatHistoryRv = (RecyclerView) findViewById(R.id.search_chat_history_rv);

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mSearchChatHistoryRv.setLayoutManager(manager);

        //初始化adapter
        mAdapter = new SearchChatAdapter(this);
        mSearchChatHistoryRv.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        // Messages are loaded for both chat types. In a one-to-one chat the member-search entry is
        // hidden and the peer user is loaded; otherwise the group is loaded. handleData needs
        // mUser or mGroup before it can add any rows.
        mPresenter.searchMessage(mChatId, mChatType);
        if (mChatType == CubeSessionType.P2P.getType()) {
            mSearchByMemberLl.setVisibility(View.GONE);
            mPresenter.searchUser(mChatId);
        } else {
            mPresenter.searchGroup(mChatId);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Member search is handed mGroupId, which is 0 when no group id was passed in.
        mSearchByMemberLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择成员搜索
                MemberSearchActivity.start(SearchChatWaysActivity.this, mChatId, mChatName, mGroupId);
            }
        });
        mSearchByCalendarLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //按日期查找
                CalendarSearchChatActivity.start(SearchChatWaysActivity.this, mChatId, mChatName, mIsFriend,mChatType);
            }
        });
        // Searches again on every edit, so results always match the current trimmed text.
        mSearchEdt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Emptiness is checked after trimming, so text of only spaces counts as cleared.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    mSearchLl.setVisibility(View.GONE);
                    String key = s.toString().trim();
                    search(key);
                } else {
                    mSearchLl.setVisibility(View.VISIBLE);
                    mSearchChatHistoryRv.setVisibility(View.GONE);
                    mSearchNoRecord.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * handleData sets the list's visibility as a side effect, so this check must follow it. A
     * shown list means there were hits; otherwise the no-record layout appears. Example: key "zz"
     * with no matching text message leaves the list GONE, and the empty state shows.
     */
    private void search(String key) {
        mModel = handleData(mCubeMessages, key);
        if (mSearchChatHistoryRv.isShown()) {
            mSearchNoRecord.setVisibility(View.GONE);
        } else {
            mSearchNoRecord.setVisibility(View.VISIBLE);
        }
        // The adapter gets the key along with the new model and the chat identity it needs for
        // each row.
        mAdapter.setKey(key);
        mAdapter.refresh(mModel,mChatId,mIsFriend,mChatName);
    }

    /**
     * Walks the messages in list order and keeps those whose content contains key as a
     * case-sensitive substring. Share messages are dropped. mChatType decides the row kind: a
     * group row uses the group's face and name, and a single row uses the user's face and display
     * name. No row is added while the matching mGroup or mUser is still unset. Example: "hello",
     * "hi there", "bye" with key "h" give two rows.
     */
    private SearchChatHistoryModel handleData(List<CubeMessage> cubeMessages, String key){
        SearchChatHistoryModel model = new SearchChatHistoryModel();
        model.groupChatModelList = new ArrayList<>();
        model.singleChatModelList = new ArrayList<>();
        model.keySearchText = key;
        for (CubeMessage cubeMessage : cubeMessages) {
            String content = cubeMessage.getContent();
            if (content.contains(key)) {
                // Visibility here follows content matches; after the loop it is set again from
                // the rows actually added.
                mSearchChatHistoryRv.setVisibility(View.VISIBLE);
                String text = cubeMessage.getContent();
                //分享类消息不参与搜索结果
                if (cubeMessage.getMessageType().equals("custom_share_group") || cubeMessage.getMessageType().equals("custom_share")) {
                    // An empty text makes the isEmpty check below skip this message, even though
                    // its content matched.
                    text = "";
                }
                if (!TextUtils.isEmpty(text)) {
                    if (mChatType == CubeSessionType.Group.getType()){
                        if (mGroup != null){
                            SearchChatHistoryModel.GroupChatModel groupChatModel = new SearchChatHistoryModel.GroupChatModel();
                            groupChatModel.model = new SearchChatHistoryModel.ChatDetailModel();
                            groupChatModel.groupHead = mGroup.realmGet$face();
                            groupChatModel.groupName = mGroup.realmGet$groupName();
                            // Only group rows pass the text through AtHelper.rebuildAtMessage;
                            // single rows keep the content as stored.
                            groupChatModel.model.content = AtHelper.rebuildAtMessage(text);
                            groupChatModel.model.sentTime = cubeMessage.getTimestamp();
                            groupChatModel.model.messageSn = cubeMessage.getMessageSN();
                            model.groupChatModelList.add(groupChatModel);
                        }
                    }else if(mChatType == CubeSessionType.P2P.getType()){
                        if (mUser != null){
                            SearchChatHistoryModel.SingleChatModel singleChatModel = new SearchChatHistoryModel.SingleChatModel();
                            singleChatModel.model = new SearchChatHistoryModel.ChatDetailModel();
                            singleChatModel.userHead = mUser.realmGet$face();
                            singleChatModel.userName = mUser.realmGet$displayName();
                            singleChatModel.model.content = text;
                            singleChatModel.model.sentTime = cubeMessage.getTimestamp();
                            singleChatModel.model.messageSn = cubeMessage.getMessageSN();
                            model.singleChatModelList.add(singleChatModel);
                        }
                    }
                }
            }else{
                if (model.groupChatModelList.size() <= 0 && model.singleChatModelList.size() <= 0){
                    mSearchChatHistoryRv.setVisibility(View.GONE);
                }
            }
        }
        // Visibility ends up GONE when both lists are empty, for example when every hit was a
        // share message or the header data had not arrived.
        mSearchChatHistoryRv.setVisibility(model.groupChatModelList.isEmpty() && model.singleChatModelList.isEmpty() ? View.GONE : View.VISIBLE);
        return model;
    }


    //点击空白区域隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN, the keyboard is closed when KeyBoardUtil.isShouldHideInput says the
        // touch calls for it, and then dispatch proceeds normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyBoardUtil.isShouldHideInput(v, ev)) {
                KeyBoardUtil.closeKeyboard(v);
            }
            return super.dispatchTouchEvent(ev);
        } else {
            // Other events go to the window first and fall back to onTouchEvent, the same route
            // Activity.dispatchTouchEvent takes for events that are not a down.
            return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
    }

    @Override
    public void setMessage(List<CubeMessage> cubeMessages) {
        // Replaces the held list; every later search scans the list stored last.
        this.mCubeMessages = cubeMessages;
    }

    @Override
    public void setUser(User user) {
        this.mUser = user;
    }

    @Override
    public void setGroup(Group group) {
        this.mGroup = group;
    }

}
