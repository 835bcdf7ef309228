/*
 * Lets the user pick members of one group for a group voice or video call, then either applies for
 * a new conference or invites the picked members into the group's current one. The start method
 * packs the group id, type, existing member ids and a create flag into a Bundle under "data", and
 * getArguments reads them back before the list is built. Members load asynchronously and fill the
 * adapter, the index bar and the header decoration together. The selection map, keyed by cubeId,
 * drives the avatar icons in the search view and the count and enabled state of the toolbar's
 * right button. Conference results arrive through the ConferenceStateListener callbacks, which are
 * registered in onCreate and removed in onDestroy: an applied conference is joined, a connected
 * call opens GroupCallActivity with the selected ids, and failures close the screen.
 */
package com.garsavan.cubeware.ui.call.group;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import rx.Subscription;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.common.base.CubeBaseActivity;
import com.garsavan.cubeware.data.model.CubeGroupMemberViewModel;
import com.garsavan.cubeware.data.model.enmu.CallStatus;
import com.garsavan.cubeware.manager.CallManager;
import com.garsavan.cubeware.manager.GroupManager;
import com.garsavan.cubeware.rx.CubeSubscriber;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.service.CoreService;
import com.garsavan.cubeware.service.listener.ConferenceStateListener;
import com.garsavan.cubeware.ui.call.group.adapter.SelectGroupMemberAdapter;
import com.garsavan.cubeware.ui.chat.panel.input.CubeTextWatcher;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.ScreenUtil;
import com.garsavan.cubeware.utils.SpUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.CubeLoadingDialog;
import com.garsavan.cubeware.widgets.indexbar.CubeIndexBar;
import com.garsavan.cubeware.widgets.indexbar.SuspensionDecoration;
import com.garsavan.cubeware.widgets.searchview.IconSearchView;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;

import cube.service.CubeEngine;
import cube.service.CubeError;
import cube.service.CubeErrorCode;
import cube.service.conference.Conference;
import cube.service.conference.ConferenceConfig;
import cube.service.conference.ConferenceType;
import cube.service.conference.MemberAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 群内选人
 */

public class AddGroupCallActivity extends CubeBaseActivity implements ConferenceStateListener {
    /**
     * Built in initLoadingView; shown once an applied conference is being joined, and hidden when
     * the call connects or fails.
     */
    private CubeLoadingDialog mLoadingDialog;

    //扩充
    private boolean mCreate;
    /**
     * mCreate true makes the right button apply for a new conference, false makes it invite the
     * selection into the group's existing conference; the list is replaced by the Bundle's list in
     * getArguments and handed to the adapter.
     */
    private List<String> mOldMemberIdList = new ArrayList<>();

    // data
    private static final String CREATE = "create";
    /**
     * Keys inside the Bundle stored under the "data" extra; start and getArguments must use the
     * same keys.
     */
    private static final String OLD_MEMBER_ID_LIST = "old_member_id_list";
    private static final String GROUP_ID = "group_id";
    private static final String TYP = "typ";
    /**
     * mTyp is compared against ConferenceType getType() strings to choose which kind of conference
     * to apply for.
     */
    private String mGroupId;
    private String mTyp;

    // view
    private IconSearchView mSearchView;

    private TextView mSideBarDialogTv;
    private CubeIndexBar mSidebar;

    private TextView mNoDataTv;
    private LinearLayout mNoDataLl;
    private RecyclerView mFriendRv;

    /**
     * The adapter, mDecoration and mSidebar are always given the same list object, so headers and
     * the index stay in step with the rows shown.
     */
    private SelectGroupMemberAdapter mAdapter;
    private SuspensionDecoration mDecoration;

    //保存群成员数据
    private List<CubeGroupMemberViewModel> mMemberViewModelList = new ArrayList<>();
    //保存选择的群成员数据
    private Map<String, CubeGroupMemberViewModel> mSelectedMemberList = new HashMap<>();

    /**
     * @param context
     * @param groupId 群组id
     */
    public static void start(Context context, String groupId, String typ, ArrayList<String> groupMember, boolean create) {
        // groupMember travels as a Serializable ArrayList, which is why getArguments casts it back
        // to ArrayList<String>.
        Intent intent = new Intent(context, AddGroupCallActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(GROUP_ID, groupId);
        bundle.putSerializable(OLD_MEMBER_ID_LIST, groupMember);
        bundle.putBoolean(CREATE, create);
        bundle.putString(TYP, typ);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    //=============生命周期方法================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without a CoreService instance no conference callbacks reach this screen, so the loading
        // dialog would only close with the activity.
        super.onCreate(savedInstanceState);
        if (CoreService.getInstance() != null) {
            CoreService.getInstance().addConferenceStateListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (CoreService.getInstance() != null) {
            CoreService.getInstance().removeConferenceStateListener(this);
        }
    }

    private void getArguments() {
        // Expects the Bundle that start stores under "data"; every field read here comes from it.
        Bundle bundle = getIntent().getBundleExtra("data");
        mGroupId = bundle.getString(GROUP_ID);
        mTyp = bundle.getString(TYP);
        mCreate = bundle.getBoolean(CREATE);
        mOldMemberIdList = (ArrayList<String>) (bundle.getSerializable(OLD_MEMBER_ID_LIST));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_add_group_call;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setBackText(getString(R.string.cancel));
        options.setBackTextColor(R.color.selector_back_text);
        options.setBackIcon(R.drawable.selector_title_back);
        options.setBackVisible(true);
        options.setTitle(getString(R.string.select_group_member));
        // The right button starts as a count of 0 and disabled; updateOperationBtn keeps text and
        // enabled state in step with the selection.
        options.setRightText(String.format(getString(R.string.select_group_complete), 0));
        options.setRightTextColor(R.color.selector_primary_text);
        options.setRightVisible(true);
        options.setRightEnabled(false);
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                if (view.getId() == R.id.back) {
                    finish();
                } else if (view.getId() == R.id.right) {
                    // Cisco types need a conference number typed by the user first; the call types
                    // apply at once with "0", which createConference only uses in its Cisco
                    // branches.
                    if (mCreate){
                        if (mTyp.equals(ConferenceType.VoiceCiscoConference.getType())
                                || mTyp.equals(ConferenceType.VideoCiscoConference.getType())){
                            //输入会议号
                            showInputDialog();
                        }else{
                            createConference(String.valueOf(0));
                        }
                    }else{
                        inviteConference();
                    }
                }
            }
        });
        super.setToolBar(options);
    }

    //申请会议
    private void createConference(String conferenceNo) {
        // Without a group id nothing is applied, so no callback follows and no loading is shown.
        if (TextUtils.isEmpty(mGroupId)) {
            return;
        }
        List<String> inviteList = new ArrayList<>();
        // The invite list holds only the current user's id; the selected members are passed on
        // later through getMember when the call connects.
        inviteList.add(SpUtil.getCubeUser().getCubeId());

        //申请会议
        if (mTyp.equals(ConferenceType.VoiceCall.getType())) {
            // The return value is not used; this activity reacts to the outcome only through
            // onConferenceApplied and onConferenceFailed.
            CubeEngine.getInstance().getConferenceService().applyConference(mGroupId,
                    inviteList, ConferenceType.VoiceCall, 9, true, 0, false);
        } else if (mTyp.equals(ConferenceType.VideoCall.getType())) {
            CubeEngine.getInstance().getConferenceService().applyConference(mGroupId,
                    inviteList, ConferenceType.VideoCall, 9, true, 0, false);

        } else if (mTyp.equals(ConferenceType.VoiceCiscoConference.getType())) {
            // Cisco types go through a ConferenceConfig so the entered number can be passed;
            // unlike the call branches, the argument after 9 is false here.
            ConferenceConfig config = new ConferenceConfig(mGroupId, inviteList, ConferenceType.VoiceCiscoConference, 9, false, 0, false, conferenceNo);
            CubeEngine.getInstance().getConferenceService().applyConference(config);

        } else if (mTyp.equals(ConferenceType.VideoCiscoConference.getType())) {
            ConferenceConfig config = new ConferenceConfig(mGroupId, inviteList, ConferenceType.VideoCiscoConference, 9, false, 0, false, conferenceNo);
            CubeEngine.getInstance().getConferenceService().applyConference(config);
        }
    }

    //邀请入会
    private void inviteConference() {
        // The conference id is looked up per group in CallManager; the screen closes only when
        // inviteConference returns true, otherwise the selection stays for another try.
        String conferenceId = CallManager.getInstance().getConferenceId(mGroupId);
        if (CubeEngine.getInstance().getConferenceService()
                .inviteConference(conferenceId, getMember())){
            finish();
        }
    }

    private void showInputDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请输入思科会议号");
        builder.setIcon(android.R.drawable.btn_star);
        final EditText editText = new EditText(this);
        // Numeric input only, matching a numeric conference number.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        builder.setView(editText);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With empty input nothing is applied, yet the dialog still closes, so the user
                // has to tap the right button again.
                String number = editText.getText().toString();
                if (TextUtils.isEmpty(number)){

                }else{
                    createConference(number);
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    @Override
    protected void initView() {
        // Must run first: the adapter below is built with mOldMemberIdList and initData queries by
        // mGroupId.
        getArguments();
        initLoadingView(this);

        mNoDataLl = (LinearLayout) findViewById(R.id.no_data_ll);
        mNoDataTv = (TextView) findViewById(R.id.no_data_tv);

        mSearchView = (IconSearchView) findViewById(R.id.search_view);

        mSideBarDialogTv = (TextView) findViewById(R.id.sidebar_dialog_tv);
        mSidebar = (CubeIndexBar) findViewById(R.id.sidebar);

        mFriendRv = (RecyclerView) findViewById(R.id.friend_rv);
        // The adapter starts with no data; showGroupMemberList fills it once the query returns.
        mAdapter = new SelectGroupMemberAdapter(null, mOldMemberIdList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayout.VERTICAL, false);
        mFriendRv.setLayoutManager(linearLayoutManager);
        // The decoration is kept in mDecoration so its data can be replaced each time the
        // adapter's list changes.
        mFriendRv.addItemDecoration(mDecoration = new SuspensionDecoration(this, null));
        mFriendRv.setAdapter(mAdapter);

        mSidebar.setPressedShowTextView(mSideBarDialogTv)
                .setNeedRealIndex(true)
                .setLayoutManager(linearLayoutManager);

        initData();
    }

    public void initLoadingView(Context context) {
        mLoadingDialog = new CubeLoadingDialog(context);
        // Touches outside the dialog do not dismiss it; hideLoading is what closes it.
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setLoadingText(context.getString(R.string.group_call_login));
    }

    private void initData() {
        queryGroupMemberList();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Because the map is keyed by cubeId, selecting the same member twice overwrites one
        // entry; for example selecting A and B gives size 2 and an enabled button, and unselecting
        // both returns to 0 and disabled.
        mAdapter.setOnItemSelectedListener(new SelectGroupMemberAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(CubeGroupMemberViewModel member) {
                //保存选择的member
                mSelectedMemberList.put(member.getCubeId(), member);
                //添加头像到输入框
                addIconView(member);
                //更新完成按钮，是否可以点击
                updateOperationBtn();
            }

            @Override
            public void onItemUnselected(String cubeId) {
                mSelectedMemberList.remove(cubeId);
                //删除输入框的头像
                removeIconView(cubeId);
                //更新完成按钮，是否可以点击
                updateOperationBtn();
            }
        });
        // Removing an avatar in the search view deselects that member in the adapter; icons are
        // tagged with the cubeId string in addIconView, so the instanceof String check matches
        // them.
        mSearchView.setOnIconRemoveListener(new IconSearchView.OnIconRemoveListener() {
            @Override
            public void onIconRemoved(View view, Object icon) {
                if (icon instanceof String) {
                    mAdapter.removeSelectedUser((String) icon);
                }
            }
        });
        mSearchView.addTextChangedListener(new CubeTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Whitespace is trimmed, so text of only spaces counts as empty and shows the full
                // list.
                filterData(s.toString().trim());
            }
        });
    }

    //隐藏软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handle;
        // On ACTION_DOWN the keyboard is closed when KeyBoardUtil decides the touch is outside the
        // focused view; other actions go to the window first and fall back to onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyBoardUtil.isShouldHideInput(v, ev)) {
                KeyBoardUtil.closeKeyboard(v);
            }
            handle = super.dispatchTouchEvent(ev);
        } else {
            handle = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
        return handle;
    }

    // 根据输入框中的值来过滤数据并更新RecyclerView
    private void filterData(String filterStr) {
        List<CubeGroupMemberViewModel> filterDataList = new ArrayList<>();

        String filterText = filterStr.toUpperCase();

        // An empty filter reuses the full member list object rather than a copy.
        if (TextUtils.isEmpty(filterText)) {
            filterDataList = mMemberViewModelList;
        } else {
            for (CubeGroupMemberViewModel member : mMemberViewModelList) {
                String userName;
                // The remark takes priority over the user name; for example remark "Bob", user
                // name "Robert" and filter "ob" compare "BOB" with "OB" and match.
                if (TextUtils.isEmpty(member.getRemark())) {
                    userName = member.getUserName();
                } else {
                    userName = member.getRemark();
                }

                // Matches when the remark, or the user name if there is no remark, contains the
                // filter, ignoring case.
                if (userName.toUpperCase().contains(filterText)) {
                    filterDataList.add(member);
                }
            }
        }

        // 根据输入值查询相关联系人
        mAdapter.setKey(filterText);
        // The list is sorted once here, then the index bar is told it is already sorted so the
        // adapter, index bar and decoration share one order.
        mSidebar.sortData(filterDataList);
        mAdapter.refreshDataList(filterDataList);

        mSidebar.setSourceDataAlreadySorted(true)
                .setSourceData(filterDataList);
        mDecoration.setmDatas(filterDataList);

        // An empty result shows the placeholder with the filter text underlined and coloured
        // inside the message.
        if (filterDataList.size() > 0) {
            mNoDataLl.setVisibility(View.GONE);
        } else {
            mNoDataLl.setVisibility(View.VISIBLE);
            mNoDataTv.setText(Html.fromHtml("没有与'<font color='#536dfe'><u>" + filterText + "</u></font>'相关的成员"));
        }
    }

    private void removeIconView(String cubeId) {
        // An empty id is ignored, leaving the search view unchanged.
        if (!TextUtils.isEmpty(cubeId)) {
            mSearchView.removeIconView(cubeId);
        }
    }

    private void addIconView(CubeGroupMemberViewModel member) {
        if (member != null) {
            ImageView imageView = new ImageView(this);
            // A 40dp square avatar with 4dp padding on left and right.
            imageView.setPadding(ScreenUtil.dip2px(4), 0, ScreenUtil.dip2px(4), 0);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ScreenUtil.dip2px(40), ScreenUtil.dip2px(40));
            imageView.setLayoutParams(layoutParams);

            //显示Icon
            GlideUtil.loadCircleImage(member.getUserFace(), this, imageView, R.drawable.default_head_user);
            // Tagging with cubeId lets removeIconView and onIconRemoved match this icon to its
            // member.
            mSearchView.addIconView(imageView, member.getCubeId());
        }
    }

    private void updateOperationBtn() {
        // A size of 0 disables the button, so an empty selection cannot be confirmed.
        if (mSelectedMemberList != null) {
            int size = mSelectedMemberList.size();
            getToolBar().setRightText(String.format(getString(R.string.select_group_complete), size));
            getToolBar().setRightEnabled(size > 0 ? true : false);
        }
    }

    /**
     * 获取群成员列表
     */
    private void queryGroupMemberList() {
        // The subscription is added to mRxManager with the activity's other subscriptions; on
        // error a toast shows the message and the list stays empty.
        Subscription subscription = GroupManager.getInstance()
                .queryGroupMemberList(mGroupId, true)
                .compose(RxSchedulers.<List<CubeGroupMemberViewModel>>io_main())
                .subscribe(new CubeSubscriber<List<CubeGroupMemberViewModel>>() {
                    @Override
                    protected void _onNext(List<CubeGroupMemberViewModel> memberList) {
                        showGroupMemberList(memberList);
                    }

                    @Override
                    protected void _onError(String message) {
                        ToastUtil.showToast(AddGroupCallActivity.this, Toast.LENGTH_SHORT, message);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
        mRxManager.add(subscription);
    }

    private void showGroupMemberList(List<CubeGroupMemberViewModel> model) {
        // A null or empty result leaves the list and adapter as they were.
        if (model == null || model.isEmpty()) {
            return;
        }

        CubeGroupMemberViewModel my = null;
        // Finds the current user so they cannot be selected; if several entries report isMy only
        // the last is removed, and if none does, remove(null) on this list leaves it unchanged.
        for (CubeGroupMemberViewModel member : model) {
            //过滤掉自己
            if (member.isMy()) {
                my = member;
            }
        }
        model.remove(my);
        // The query's own list becomes the source that filterData later filters.
        mMemberViewModelList = model;

        mSidebar.sortData(mMemberViewModelList);
        mAdapter.refreshDataList(mMemberViewModelList);
        mSidebar.setSourceDataAlreadySorted(true)
                .setSourceData(mMemberViewModelList);

        mDecoration.setmDatas(mMemberViewModelList);
    }

    //对Member进行排序
    private void sortMember(List<CubeGroupMemberViewModel> memberList) {
        // Orders by target, and by remark when targets are equal.
        Collections.sort(memberList, new Comparator<CubeGroupMemberViewModel>() {
            @Override
            public int compare(CubeGroupMemberViewModel memberN, CubeGroupMemberViewModel memberM) {
                int result = memberN.getTarget().compareTo(memberM.getTarget());
                if (result == 0) {
                    result = memberN.getRemark().compareTo(memberM.getRemark());
                }
                return result;
            }
        });
    }

    //===============显示 Loading================
    public void showLoading() {
        // Checking isShowing keeps repeated applied callbacks from showing the dialog twice.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    //=============会议事件回调================
    @Override
    public void onConferenceApplied(Conference conference) {
        //申请成功后开始入会
        boolean video = isVideo(conference);
        // Joins with video on for VideoCall and VideoCiscoConference, then keeps the loading
        // dialog up until the call connects or fails.
        CubeEngine.getInstance().getConferenceService().join(conference.getConferenceId(), video);
        showLoading();
    }

    @Override
    public void onConferenceUpdated(Conference conference, List<MemberAction> actions) {

    }

    @Override
    public void onConferenceClosed(Conference conference) {

    }

    @Override
    public void onConferenceFailed(String conferenceId, CubeError error) {
        // An apply failure or a missing conference closes the screen with a toast.
        if (error.code == CubeErrorCode.ApplyConferenceFailed.getCode()){
            hideLoading();
            ToastUtil.showToast(this, Toast.LENGTH_SHORT, "创建会话失败，请稍后再试！");
            finish();
            return;
        }else if (error.code == CubeErrorCode.ConferenceNotExist.getCode()) {
            hideLoading();
            ToastUtil.showToast(this, Toast.LENGTH_SHORT, "创建会话失败，请稍后再试！");
            finish();
        }

        // For Cisco types any failure closes the screen; for call types only a failure whose id
        // equals the group's conference id in CallManager does, for example an id for another
        // group leaves this screen open.
        boolean flag = false;
        if (mTyp.equals(ConferenceType.VideoCiscoConference.getType())){
            flag = true;
        }else  if (mTyp.equals(ConferenceType.VoiceCiscoConference.getType())){
            flag = true;
        }
        if ((conferenceId != null && conferenceId.equals(CallManager.getInstance().getConferenceId(mGroupId))) || flag) {
            hideLoading();
            finish();
        }
    }

    @Override
    public void onConferenceQuited(Conference conference, String userId) {

    }

    @Override
    public void onConferenceJoined(Conference conference, String userId) {

    }

    @Override
    public void onConferenceCallConnected(Conference conference) {
        // Cisco conferences are accepted whatever group they are bound to, while call types must
        // belong to this group.
        if (conference.getBindGroupId().equals(mGroupId)
                || conference.getConferenceType().equals(ConferenceType.VideoCiscoConference)
                || conference.getConferenceType().equals(ConferenceType.VoiceCiscoConference)) {
            hideLoading();
            if (isVideo(conference)) {
                // The selected ids from getMember go to GroupCallActivity, since they were never
                // in the apply invite list.
                GroupCallActivity.start(AddGroupCallActivity.this, conference.getBindGroupId(), conference, conference.getFounder(), CallStatus.GROUP_VIDEO_CALLING, getMember());
            } else {
                GroupCallActivity.start(AddGroupCallActivity.this, conference.getBindGroupId(), conference, conference.getFounder(), CallStatus.GROUP_AUDIO_CALLING, getMember());
            }
            finish();
        }
    }

    @Override
    public void onConferenceInvite(Conference conference, String userId) {

    }

    @Override
    public void onConferenceInviteResponded(Conference conference, List<String> members, List<String> rejectors) {

    }

    @Override
    public void onConferenceReject(Conference conference, String reason) {

    }

    @Override
    public void onConferenceCallDisConnected(Conference conference, CubeError error) {

    }

    private boolean isVideo(Conference conference) {
        // VideoCall and VideoCiscoConference count as video; VoiceCall and VoiceCiscoConference
        // count as audio.
        return conference.getConferenceType() == ConferenceType.VideoCall
                || conference.getConferenceType() == ConferenceType.VideoCiscoConference;
    }

    /**
     * 获取已选成员的cubeId列表
     *
     * @return ArrayList<String>
     */
    @NonNull
    private ArrayList<String> getMember() {
        ArrayList<String> member = new ArrayList<>();
        // A new list is returned on each call, empty when nothing is selected, so callers can pass
        // it on without a null check.
        if (mSelectedMemberList == null || mSelectedMemberList.isEmpty()) {
            return member;
        }

        Set<String> cubeIdList = mSelectedMemberList.keySet();
        member.addAll(cubeIdList);
        return member;
    }
    /**
     * Does nothing when the dialog is not showing, so the failure and connect paths can call it
     * unconditionally.
     */
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            // dismiss() keeps the dialog object, so showLoading can show it again.
            mLoadingDialog.dismiss();
        }
    }
}
