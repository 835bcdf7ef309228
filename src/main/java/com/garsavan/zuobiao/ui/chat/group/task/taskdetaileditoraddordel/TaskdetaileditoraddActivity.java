/*
 * Screen for picking group members to add to a task. It loads the group's members through its
 * presenter, sorts them for an index bar and section headers, and filters them by remark or pinyin
 * as the user types. Members already on the task arrive in the launch bundle and are passed to the
 * adapter by user id as not enabled. Each toggle the adapter reports through selector updates the
 * list of newly picked members and the confirm button. Confirming posts that list on mRxManager
 * under "add_members_num" and closes the screen. addIconView and removeIconView put member avatars
 * into the search view and take them out.
 */
package com.garsavan.zuobiao.ui.chat.group.task.taskdetaileditoraddordel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.PinyinUtil;
import com.garsavan.cubeware.utils.ScreenUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.indexbar.CubeIndexBar;
import com.garsavan.cubeware.widgets.indexbar.SuspensionDecoration;
import com.garsavan.cubeware.widgets.pinyin.LanguageConvent;
import com.garsavan.cubeware.widgets.searchview.IconSearchView;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.data.model.response.GroupMemberData;
import com.garsavan.zuobiao.ui.chat.group.task.taskdetaileditoraddordel.adapter.TaskDetailtorAdapter;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;
import com.garsavan.zuobiao.widget.SimpleTextWatcher;
import com.garsavan.zuobiao.widget.textdrawable.ColorGenerator;
import com.garsavan.zuobiao.widget.textdrawable.TextDrawable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TaskdetaileditoraddActivity extends BaseActivity<TaskdetaileditoraddPersenter> implements TaskdetaileditoraddContract.View, onTaskMembersListener {

    private IconSearchView mSearchView;
    private EditText mEditText;
    private RecyclerView mContactsRv;
    private CubeIndexBar mSidebar;
    private TextView mSidebarDialogTv;
    private SuspensionDecoration mDecoration;
    private RelativeLayout mEmpty;
    private TextView mNoTaskTv;
    private ImageView mNoTaskIv;
    private TaskDetailtorAdapter mAdapter;
    private CustomLoadingDialog mLoadingDialog;

    private List<GroupMemberData.GroupMember> mDataList = new ArrayList<>();//所有群成员
    private List<GroupMemberData.GroupMember> mSelectedMemberList = new ArrayList<>();//已经选中的群成员
    private List<GroupMemberData.GroupMember> mTempSelectedMemberList = new ArrayList<>();//本次新选中的群成员
    private List<GroupMemberData.GroupMember> mViewModelList;

    private long mGroupId;

    private TextDrawable.IBuilder mDrawableBuilder;
    private ColorGenerator mColorGenerator = ColorGenerator.NEW_COLOR;

    @Override
    protected TaskdetaileditoraddPersenter createPresenter() {
        return new TaskdetaileditoraddPersenter(this, this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_task_add_person;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setBackIcon(R.drawable.selector_title_back);
        options.setBackText(getString(R.string.back_text));
        options.setBackTextColor(R.color.selector_back_text);
        options.setBackVisible(true);
        options.setTitle("选择群成员");
        options.setRightText(getString(R.string.confirm));
        // Confirm starts disabled; selector enables it once the selected count is above zero.
        options.setRightEnabled(false);
        options.setRightTextColor(R.color.selector_back_text);
        options.setRightVisible(true);
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View v) {
                if (v.getId() == R.id.back) {
                    finish();
                } else if (v.getId() == R.id.right) {
                    // Only members picked during this visit are posted, not the preselected ones
                    // from the bundle. The screen closes right after posting.
                    mRxManager.post("add_members_num", mTempSelectedMemberList);
                    finish();
                }

            }
        });
        super.setToolBar(options);
    }

    /**
     * 跳转启动方法
     *
     * @param context        上下文对象
     * @param groupId        要选择群成员的群Id
     * @param selectedMember 已经选中的群成员
     */
    public static void start(Context context, long groupId, List<GroupMemberData.GroupMember> selectedMember) {
        // The group id and current members go into a "data" bundle that getArgement reads back.
        // The list is cast to Serializable, so it must be a serializable List such as ArrayList,
        // or the cast throws ClassCastException.
        Intent intent = new Intent(context, TaskdetaileditoraddActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("groupId", groupId);
        bundle.putSerializable("datalist", (Serializable) selectedMember);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        getArgement();
        initLoadingView();

        mSearchView = (IconSearchView) findViewById(R.id.forward_search_view);
        mContactsRv = (RecyclerView) findViewById(R.id.contacts_rv);
        mSidebar = (CubeIndexBar) findViewById(R.id.sidebar);
        mSidebarDialogTv = (TextView) findViewById(R.id.sidebar_dialog_tv);
        mEmpty = (RelativeLayout) findViewById(R.id.empty_rl);
        mNoTaskTv = (TextView) findViewById(R.id.no_task_tv);
        mNoTaskIv = (ImageView) findViewById(R.id.no_task_iv);
        mNoTaskIv.setImageResource(R.drawable.ic_not_friend);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mContactsRv.setLayoutManager(layoutManager);
        mDecoration = new SuspensionDecoration(this, null).setMarginLeft(16);
        mContactsRv.addItemDecoration(mDecoration);
        mAdapter = new TaskDetailtorAdapter(R.layout.item_select_group_member, this);
        mContactsRv.setAdapter(mAdapter);
        mSidebar.setPressedShowTextView(mSidebarDialogTv)//设置HintTextView
                .setNeedRealIndex(true)//设置需要真实的索引
                .setLayoutManager(layoutManager);//设置RecyclerView的LayoutManager;
        mDrawableBuilder = TextDrawable.builder().round();

    }

    @Override
    protected void initListener() {
        super.initListener();
        mAdapter.setOnGroupTaskMemberSelectorLinstener(this);
        mSearchView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The keyword is lower-cased and trimmed here. filterData then upper-cases it when
                // it is not empty.
                String keyWord = s.toString().toLowerCase().trim();
                filterData(keyWord);
            }
        });
        mSearchView.setOnIconRemoveListener(new IconSearchView.OnIconRemoveListener() {
            @Override
            public void onIconRemoved(View v, Object model) {
                if(model instanceof GroupMemberData.GroupMember){
                    mAdapter.removeSelectedUser((GroupMemberData.GroupMember)model);
                }
            }
        });
    }

    /**
     * 根据关键字过滤联系人信息
     */
    private void filterData(String keyword){
        List<GroupMemberData.GroupMember> filterList = new ArrayList<>();

        // An empty keyword shows the full loaded list itself, not a copy.
        if (TextUtils.isEmpty(keyword)){
            filterList = mDataList;
        }else{
            for (GroupMemberData.GroupMember model : mDataList) {
                // Upper-casing inside the loop repeats but changes nothing after the first pass.
                // The upper-cased keyword is also what setKey receives. For example, "zh" becomes
                // "ZH", which matches any member whose upper-cased pinyin contains ZH.
                keyword = keyword.toUpperCase();// 大写
                // 不区分大小写判断,汉字和拼音
                String name = model.memberRemark;
                String pinyin = PinyinUtil.getPinyin(name).toUpperCase();
                if (name.contains(keyword) || pinyin.contains(keyword)) {
                    filterList.add(model);
                }
            }
        }

        // The filtered rows go through the same index-bar sort, index bar, decoration and adapter
        // refresh as querySuccess, so headers and index letters match what is shown.
        mAdapter.setKey(keyword);
        mSidebar.sortData(filterList);
        mSidebar.setSourceDataAlreadySorted(true)
                .setSourceData(filterList);
        mDecoration.setmDatas(filterList);
        mAdapter.refreshDataList(filterList);

    }


    @Override
    protected void initData() {
        super.initData();
        // The first load takes the presenter's query-and-sync path, because false does not force a
        // remote fetch.
        queryGroupMemberList(false);
    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    private void getArgement() {
        Bundle data = getIntent().getBundleExtra("data");
        // Requires the "data" bundle that start puts in. Without it, getBundleExtra returns null
        // and this line throws.
        mGroupId = data.getLong("groupId");
        mSelectedMemberList = (List<GroupMemberData.GroupMember>) data.getSerializable("datalist");
    }

    private void queryGroupMemberList(boolean fromRemote) {
        mPresenter.queryGroupMemberList(mGroupId, fromRemote);
    }

    /**
     * Adds a 40dp circular avatar with 4dp padding to the search view. The icon is keyed by the
     * member, so removeIconView and the icon remove listener can find it again. A null member is
     * ignored.
     */
    public  void addIconView(GroupMemberData.GroupMember model) {
        if (model != null) {

            ImageView imageView=new ImageView(this);
            imageView.setPadding(ScreenUtil.dip2px(4),ScreenUtil.dip2px(4),ScreenUtil.dip2px(4),ScreenUtil.dip2px(4));
            ViewGroup.LayoutParams param=new ViewGroup.LayoutParams(ScreenUtil.dip2px(40),ScreenUtil.dip2px(40));
            imageView.setLayoutParams(param);
            GlideUtil.loadCircleImage(model.face, mContext, imageView, R.drawable.default_head_user);
            mSearchView.addIconView(imageView,model);
        }
    }

    public  void removeIconView(GroupMemberData.GroupMember model) {
        if (model != null) {
            mSearchView.removeIconView(model);
        }
    }

    @Override
    public void showLoading() {
        // The isShowing checks here and in hideLoading make repeated show or hide calls no-ops.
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
    public void querySuccess(List<GroupMemberData.GroupMember> viewModelList) {
        mDataList = viewModelList;
        LogUtil.i("选择群成员查找成功=="+viewModelList.size());
        // The empty view is only hidden here, never shown again. A null or empty result leaves it
        // as it was.
        if (mDataList != null && !mDataList.isEmpty()) {
            mEmpty.setVisibility(View.GONE);
        }
        if (mSelectedMemberList != null && !mSelectedMemberList.isEmpty()) {
            List<Long> userIds=new ArrayList<>();
            for (GroupMemberData.GroupMember memberModel : mSelectedMemberList) {
                userIds.add(memberModel.userId);
            }
            // Preselected members are matched by userId, so they stay disabled even though the
            // loaded members are new objects.
            mAdapter.setNotEnabledList(userIds);
        }
        // sortData runs first, and Collections.sort is stable. Members that the comparator below
        // ranks as equal therefore keep the order sortData gave them.
        mSidebar.sortData(mDataList);
        // Entries whose index tag is "#" go after all others and keep their order among
        // themselves. All others are ordered by PinyinUtil.singleSort on the first letter of
        // their target.
        Collections.sort(mDataList, new Comparator<GroupMemberData.GroupMember>() {
            @Override
            public int compare(GroupMemberData.GroupMember o1, GroupMemberData.GroupMember o2) {
                boolean other1 = o1.getBaseIndexTag().equals("#");
                boolean other2 = o2.getBaseIndexTag().equals("#");
                if (other1 || other2) {
                    // For example, o1 tagged "#" against o2 tagged "B" returns 1, so o1 goes after
                    // o2. Two "#" members return 0 and keep their relative order.
                    return other1 == other2 ? 0 : (other1 ? 1 : -1);
                } else {
                    String firstSpell1 = LanguageConvent.getFirstChar(o1.getTarget());
                    String firstSpell2 = LanguageConvent.getFirstChar(o2.getTarget());
                    return PinyinUtil.singleSort(firstSpell1, firstSpell2);
                }
            }
        });
        mAdapter.refreshDataList(mDataList);
        mSidebar.setSourceDataAlreadySorted(true)
                .setSourceData(mDataList);

        mDecoration.setmDatas(mDataList);
    }

    @Override
    public void selectedSuccess() {
        finish();
    }

    @Override
    public void selector(int selectedNum, GroupMemberData.GroupMember member) {
        // A repeated toggle of the same member removes it, compared with equals. selectedNum comes
        // from the adapter and drives the button: 2 enables it with the confirm text formatted
        // with 2, while 0 restores the plain disabled confirm.
        if(!mTempSelectedMemberList.contains(member)){
            mTempSelectedMemberList.add(member);
        }else{
            mTempSelectedMemberList.remove(member);
        }
        if (selectedNum > 0) {
            getToolBar().setRightEnabled(true);
            getToolBar().setRightText(getString(R.string.groupcard_title_sure_textview, selectedNum));
            getToolBar().setRightTextColor(R.color.primary);
        } else {
            getToolBar().setRightEnabled(false);
            getToolBar().setRightText(getString(R.string.confirm));
            getToolBar().setRightTextColor(R.color.disabled);
        }
    }

    @Override
    public void showTips(String msg) {
        // Errors are only logged; nothing is shown to the user.
        LogUtil.e("GroupTaskMemberAddActivity==" + msg);
    }
}
