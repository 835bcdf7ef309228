/*
 * Lets the user pick group members to @-mention, or the whole group, and returns the choice to the
 * caller through setResult. start packs group id, index and a show-at-all flag into a "data"
 * bundle. initView reads the bundle, builds the list and the optional header, then loads members
 * asynchronously, drops the current user and sorts by pinyin. Adapter selection callbacks keep
 * mSelectedMemberList, the avatar icons in the search view and the toolbar's complete button in
 * step, and removing an icon from the search view flows back into the adapter. The result holds
 * either member tokens or one group token, plus the index passed in.
 */
package com.garsavan.cubeware.ui.chat.activity.group.at;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import rx.Subscription;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.common.base.CubeBaseActivity;
import com.garsavan.cubeware.data.model.CubeGroupMemberViewModel;
import com.garsavan.cubeware.manager.GroupManager;
import com.garsavan.cubeware.rx.CubeSubscriber;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.ui.chat.activity.group.GroupChatActivity;
import com.garsavan.cubeware.ui.chat.activity.group.adapter.SelectMemberAdapter;
import com.garsavan.cubeware.ui.chat.panel.input.CubeTextWatcher;
import com.garsavan.cubeware.utils.PinyinUtil;
import com.garsavan.cubeware.utils.ScreenUtil;
import com.garsavan.cubeware.utils.SpUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.recyclerview.DividerItemDecoration;
import com.garsavan.cubeware.widgets.searchview.IconSearchView;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AtActivity extends CubeBaseActivity implements ICubeToolbar.OnTitleItemClickListener{

    public static String AT_GROUP_DATA = "at_group_data";
    public static String AT_MEMBER_DATA = "at_member_data";
    public static String AT_TYPE = "at_type";
    public static String GROUP_INDEX = "group_index";
    /**
     * Given by the caller and copied unchanged into both kinds of result.
     */
    private int mIndex;

    public static String GROUP_ID = "group_id";
    private String mGroupId;

    private static final int AT_ALL_COUNT = 5;
    /**
     * Read from SpUtil in initData; this screen only reads it and never increments it.
     */
    private int mCurrentAtAllNum = 0;

    public static String IS_SHOW_AT_ALL = "is_show_at_all";

    public static final int TYPE_AT_MEMBER = 1;
    public static final int TYPE_AT_ALL = 2;
    private boolean isShowAtAll;

    private RecyclerView mMemberRv;
    private IconSearchView mSearchView;
    private TextView mAtAllTv;

    private SelectMemberAdapter mAdapter;
    /**
     * The full, unfiltered member list that filterData searches. At first it is the same object
     * given to the adapter; showGroupMemberList later replaces the reference.
     */
    private List<CubeGroupMemberViewModel> mMemberList = new ArrayList<>();
    /**
     * Mirrors the adapter's selection in the order members were picked; complete and
     * updateOperationBtn read it.
     */
    private List<CubeGroupMemberViewModel> mSelectedMemberList = new ArrayList<>();

    /**
     * The caller gets the result in onActivityResult with this requestCode.
     */
    public static void start(Activity context, String groupId, int requestCode, int index, boolean isShowAtAll) {
        Intent intent = new Intent(context, AtActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString(GROUP_ID, groupId);
        bundle.putInt(GROUP_INDEX, index);
        bundle.putBoolean(IS_SHOW_AT_ALL,isShowAtAll);

        intent.putExtra("data", bundle);
        context.startActivityForResult(intent, requestCode);
    }

    private void getArguments() {
        // Expects the "data" bundle written by start; without it the bundle is null and the first
        // get throws.
        Bundle bundle = getIntent().getBundleExtra("data");
        mGroupId = bundle.getString(GROUP_ID);
        mIndex = bundle.getInt(GROUP_INDEX);
        isShowAtAll = bundle.getBoolean(IS_SHOW_AT_ALL);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_at;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setBackVisible(true);
        options.setBackText(getString(R.string.cancel));
        options.setBackTextColor(R.color.selector_back_text);
        options.setBackIcon(R.drawable.selector_title_back);
        options.setRightVisible(true);
        options.setRightText(getString(R.string.complete));
        options.setRightTextColor(R.color.selector_primary_text);
        // Complete stays disabled until at least one member is selected; updateOperationBtn
        // switches it.
        options.setRightEnabled(false);
        options.setTitle("选择群组成员");
        options.setOnTitleClickListener(this);
        super.setToolBar(options);
    }

    @Override
    protected void initView() {
        // Must run first: addHeaderView needs isShowAtAll, and initData needs mGroupId.
        getArguments();
        mMemberRv = (RecyclerView) findViewById(R.id.conference_member_rv);
        mSearchView = (IconSearchView) findViewById(R.id.search_view);

        mAdapter = new SelectMemberAdapter(R.layout.item_group_member_cube, mMemberList);
        mMemberRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST,
                getResources().getDrawable(R.drawable.shape_divider_horizontal));
        mMemberRv.addItemDecoration(itemDecoration);
        mMemberRv.setAdapter(mAdapter);

        // mAtAllTv is set only when the header is shown, which is why initData checks it for null.
        addHeaderView(mMemberRv);

        initData();
    }

    private void addHeaderView(RecyclerView recyclerView) {
        if(isShowAtAll) {
            View headerView = getLayoutInflater().inflate(R.layout.cube_at_all_head, recyclerView, false);
            mAtAllTv = (TextView) headerView.findViewById(R.id.at_all_tv);
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the count loaded in initData; this click does not record the use
                    // itself.
                    if (mCurrentAtAllNum < AT_ALL_COUNT) {
                        Intent intent = new Intent(AtActivity.this, GroupChatActivity.class);
                        // This result holds one group token and TYPE_AT_ALL, with no member list.
                        intent.putExtra(AT_GROUP_DATA, buildAtAll(mGroupId));
                        intent.putExtra(AT_TYPE, TYPE_AT_ALL);
                        intent.putExtra(GROUP_INDEX,mIndex);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtil.showToast(AtActivity.this, "您今天@全体成员的次数已用完");
                    }
                }
            });
            mAdapter.addHeaderView(headerView);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();

        // The list is refiltered on every text change.
        mSearchView.addTextChangedListener(new CubeTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                filterData(s.toString());
            }
        });

        // Removing an icon unselects its member in the adapter, whose listener below then calls
        // removeIconView and updateOperationBtn.
        mSearchView.setOnIconRemoveListener(new IconSearchView.OnIconRemoveListener() {
            @Override
            public void onIconRemoved(View iconView, Object iconExt) {
                if(iconExt instanceof CubeGroupMemberViewModel){
                    mAdapter.removeSelectedMember((CubeGroupMemberViewModel)iconExt);
                }
            }
        });

        mAdapter.setOnItemSelectedListener(new SelectMemberAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(CubeGroupMemberViewModel member) {
                // The icon is tagged with the member object, so onIconRemoved gets it back as
                // iconExt.
                mSelectedMemberList.add(member);
                addIconView(member);
                updateOperationBtn();
            }

            @Override
            public void onItemUnselected(CubeGroupMemberViewModel member) {
                // List.remove uses equals, so this removes the first entry equal to the member.
                mSelectedMemberList.remove(member);
                removeIconView(member);
                updateOperationBtn();
            }
        });
    }

    private void initData() {
        // Loaded before the query so the header text is set before any member data arrives.
        mCurrentAtAllNum = SpUtil.getTodayAtAllCount(mGroupId);
        Log.i("fldy", "At:" + mCurrentAtAllNum);
        if(isShowAtAll && mAtAllTv != null){
            int num = AT_ALL_COUNT-mCurrentAtAllNum;
            mAtAllTv.setText("剩余" + num + "次");
        }
        queryGroupMemberList();
    }

    private void queryGroupMemberList() {
        // The subscription is registered with mRxManager. On error a message is shown and the list
        // stays as it was.
        Subscription subscription = GroupManager.getInstance().queryGroupMemberList(mGroupId, true).compose(RxSchedulers.io_main())
                .subscribe(new CubeSubscriber<List<CubeGroupMemberViewModel>>() {
                    @Override
                    protected void _onNext(List<CubeGroupMemberViewModel> cubeGroupMemberViewModels) {
                        showGroupMemberList(cubeGroupMemberViewModels);
                    }

                    @Override
                    protected void _onError(String errorMsg) {
                        ToastUtil.showToast(AtActivity.this, errorMsg);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
        mRxManager.add(subscription);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * 添加头像view
     */
    private void addIconView(CubeGroupMemberViewModel contacts) {
        if (contacts == null) {
            return;
        }

        // Builds a 40dp square avatar with 4dp padding on each side.
        ImageView imageView = new ImageView(this);
        int padding = ScreenUtil.dip2px(4);
        imageView.setPadding(padding, 0, padding, 0);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtil.dip2px(40), ScreenUtil.dip2px(40)));
        GlideUtil.loadCircleImage(contacts.getUserFace(), mContext, imageView, R.drawable.default_head_user);
        mSearchView.addIconView(imageView, contacts);
    }

    private void removeIconView(CubeGroupMemberViewModel contacts) {
        if (contacts == null) {
            return;
        }

        mSearchView.removeIconView(contacts);
    }

    @SuppressLint("StringFormatMatches")
    private void updateOperationBtn() {
        if (mSelectedMemberList == null) {
            return;
        }

        int count = mSelectedMemberList.size();
        if (count > 0) {
            // The label is R.string.at_complete formatted with the count, e.g. 3 when three
            // members are picked.
            getToolBar().setRightText(getString(R.string.at_complete, count));
            getToolBar().setRightEnabled(true);
        } else {
            getToolBar().setRightText(getString(R.string.complete));
            getToolBar().setRightEnabled(false);
        }
    }

    /**
     * An empty key shows the full list; any other key keeps members whose name matches. Ticks
     * survive filtering because the adapter stores selection by id.
     */
    private void filterData(String searchKey){
        List<CubeGroupMemberViewModel> results = new ArrayList<>();

        if(TextUtils.isEmpty(searchKey)){
            // Passes mMemberList itself to the adapter, not a copy.
            results = mMemberList;

        }else {
            CubeGroupMemberViewModel result;

            // Both checks are case-sensitive; null entries are skipped.
            for(int i=0,size=mMemberList.size(); i<size; i++){
                result = mMemberList.get(i);
                if(result==null){
                    continue;
                }

                String remark = result.getRemark();
                if (TextUtils.isEmpty(remark)) {
                    remark = result.getUserName();
                }
                // A member matches when the remark (or the user name when there is no remark)
                // contains the key, or when its pinyin starts with it.
                if(remark.contains(searchKey)
                        || (PinyinUtil.getPinyinForContacts(remark).startsWith(searchKey))){
                    results.add(result);
                }
            }
        }

        if(mAdapter!=null){
            mAdapter.refreshDataList(results);
        }
    }

    /**
     * 完成选择@成员
     */
    private void complete() {
        // Each selected member becomes a token using its remark, or its user name when the remark
        // is empty, passed through StringUtil.getFixStr. With nothing selected the result still
        // goes out, with an empty list.
        List<String> atMembers = new ArrayList<>();
        if (mSelectedMemberList != null && !mSelectedMemberList.isEmpty()) {
            for (CubeGroupMemberViewModel viewModel : mSelectedMemberList) {
                String remark = viewModel.getRemark();
                if (!TextUtils.isEmpty(viewModel.getRemark())) {
                    remark = viewModel.getRemark();
                } else {
                    remark = viewModel.getUserName();
                }
                remark = StringUtil.getFixStr(remark);
                atMembers.add(buildAtMember(viewModel.getCubeId(),remark));
            }
        }

        Intent intent = new Intent(this, GroupChatActivity.class);
        // The cast holds because atMembers was created as an ArrayList.
        intent.putExtra(AT_MEMBER_DATA, (ArrayList<String>)atMembers);
        intent.putExtra(AT_TYPE, TYPE_AT_MEMBER);
        intent.putExtra(GROUP_INDEX,mIndex);
        setResult(RESULT_OK, intent);
        finish();
    }

    //显示群成员（排除当前用户）
    public void showGroupMemberList(List<CubeGroupMemberViewModel> memberList) {
        // A null or empty result returns early and leaves the shown list as it was.
        if(memberList==null || memberList.isEmpty()){
            return;
        }

        CubeGroupMemberViewModel currentCubeUser = null;
        // Finds the current user by cube id. If several entries match, only the last one is
        // removed. If none match, remove(null) leaves the list unchanged.
        for(CubeGroupMemberViewModel viewModel : memberList){
            if(viewModel.getCubeId().equals(SpUtil.getCubeUser().getCubeId())){
                currentCubeUser = viewModel;
            }
        }
        memberList.remove(currentCubeUser);

        sortGroupMemberList(memberList);
        // The passed list has been changed in place (user removed, sorted) and now becomes the
        // list that filterData searches.
        this.mMemberList = memberList;
        mAdapter.refreshDataList(memberList);
    }

    private void sortGroupMemberList(List<CubeGroupMemberViewModel> memberList){
        if(memberList==null || memberList.isEmpty()){
            return;
        }

        // Sorts on getTarget's pinyin. Names starting with a letter come first, then names
        // starting with a digit, then all others; within each group, full pinyin strings compare
        // with compareTo. For example, "zhang", "8hao" and "@x" sort in that order.
        Collections.sort(memberList, new Comparator<CubeGroupMemberViewModel>() {
            @Override
            public int compare(CubeGroupMemberViewModel l, CubeGroupMemberViewModel r) {

                //默认按照pinyin进行排序
                String lPinYin = PinyinUtil.getPinyin(l.getTarget().trim());
                String rPinYin = PinyinUtil.getPinyin(r.getTarget().trim());

                // Only the first character sets the group: a character that is not a letter or
                // digit becomes "#", and lowercasing puts "A" and "a" in the same group.
                String lStr = lPinYin.substring(0, 1).replaceAll("[^a-zA-Z0-9]", "#").toLowerCase();
                String rStr = rPinYin.substring(0, 1).replaceAll("[^a-zA-Z0-9]", "#").toLowerCase();

                if (lStr.equals("#") && rStr.equals("#")) {
                    return lPinYin.compareTo(rPinYin);
                } else if (lStr.equals("#")) {
                    return 1;
                } else if (rStr.equals("#")) {
                    return -1;
                } else if (lStr.matches("[0-9]") && rStr.matches("[0-9]")) {
                    return lPinYin.compareTo(rPinYin);
                } else if (lStr.matches("[0-9]")) {
                    return 1;
                } else if (rStr.matches("[0-9]")) {
                    return -1;
                }

                return lPinYin.compareTo(rPinYin);
            }
        });
    }

    @Override
    public void onTitleItemClick(View view) {
        // Back closes without a result, using the close animation; the right button calls
        // complete.
        if (view.getId() == R.id.back) {
            finish();
            overridePendingTransition(0, R.anim.activity_close);
        } else if (view.getId() == R.id.right) {
            complete();
        }
    }

    /**
     * For cube id 123 and name Li this gives "@{cube:123,name:Li}".
     */
    private String buildAtMember(String cubeId, String name) {
        return "@{cube:" + cubeId + ",name:" + name + "}";
    }

    private String buildAtAll(String groupId) {
        // The name part is the R.string.all_member text, not a member name.
        return "@{group:" + groupId + ",name:" + getString(R.string.all_member) + "}";
    }
}
