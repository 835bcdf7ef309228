/*
 * Shows a group's tasks in a pager of three fragment tabs, and opens the publish screen from the
 * toolbar's right item. The group cube key comes from the launching intent, and initData hands it
 * to the presenter. The presenter answers through refreshListView, which stores the group, its id
 * and its manager ids, then builds the fragments. Each fragment gets the group id, the cube key
 * and two role flags, computed by comparing the logged-in user's id from SpUtil with the group's
 * master id and manager ids.
 */
package com.garsavan.zuobiao.ui.chat.group.task.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.data.model.Group;
import com.garsavan.zuobiao.data.model.RealmLong;
import com.garsavan.zuobiao.data.model.viewmodel.GroupViewModel;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.viewmodel.GroupTaskMainViewModel;
import com.garsavan.zuobiao.ui.chat.group.task.main.adapter.GroupTaskMainPagerAdapter;
import com.garsavan.zuobiao.ui.chat.group.task.main.fragment.GroupTaskAllFragment;
import com.garsavan.zuobiao.ui.chat.group.task.main.fragment.GroupTaskJoinbFragment;
import com.garsavan.zuobiao.ui.chat.group.task.main.fragment.GroupTaskPublishFragment;
import com.garsavan.zuobiao.ui.chat.group.task.publish.GroupTaskPublishActivity;
import com.garsavan.zuobiao.utils.SpUtil;
import com.garsavan.zuobiao.widget.CustomViewPager;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 群任务主界面
 */
public class GroupTaskMainActivity extends BaseActivity<GroupTaskMainPresenter> implements ICubeToolbar.OnTitleItemClickListener, GroupTaskMainContract.View {
    private CustomViewPager mPager;
    private TabLayout mTabs;

    /**
     * Replaced by a new list on each addFragments call; its order fixes the tab order.
     */
    private ArrayList<Fragment> fragments;

    /**
     * Cube key read from the launch extras; it is forwarded to the group query, to every fragment
     * and to the publish screen.
     */
    private String mGroupCube;

    private long groupId = 0;

    private Group group;

    private RealmList<RealmLong> members;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_group_task_main;
    }

    @Override
    protected GroupTaskMainPresenter createPresenter() {
        return new GroupTaskMainPresenter(this, this);
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setTitle(getResources().getString(R.string.task_title));
        options.setBackVisible(true);
        options.setBackIcon(R.drawable.selector_title_back);
        options.setRightText(getResources().getString(R.string.task_publish));
        options.setRightVisible(true);
        options.setRightTextColor(R.color.cube_primary_text);
        options.setOnTitleClickListener(this);
        super.setToolBar(options);
    }

    @Override
    public void onTitleItemClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            onBackPressed();
        }
        if (id == R.id.right) {
            Intent intent = new Intent(this, GroupTaskPublishActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("mGroupCube", mGroupCube);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // The intent must carry extras containing this key; getExtras returns null when there are
        // none, and the chained call then throws.
        mGroupCube = getIntent().getExtras().getString("mGroupCube");
        Log.d("群主-------》", mGroupCube);
        mTabs = (TabLayout) findViewById(R.id.group_task_tab_layout);
        mPager = (CustomViewPager) findViewById(R.id.fragment_view_pager);
    }

    /**
     * Rebuilds the whole pager from fresh fragments, then returns to the page shown before, so a
     * later group refresh keeps the user on the same tab. The role flags are snapshots taken now;
     * fragments only see a changed role after the next rebuild.
     */
    private void addFragments() {
        // Read before setAdapter replaces the adapter; on the first build it is 0.
        int index = mPager.getCurrentItem();
        boolean isManager = isManager();
        boolean isMaster = isMaster();

        fragments = new ArrayList<>();
        fragments.add(GroupTaskAllFragment.newInstance(groupId, isManager, isMaster, mGroupCube));
        fragments.add(GroupTaskPublishFragment.newInstance(groupId, isManager, isMaster, mGroupCube));
        fragments.add(GroupTaskJoinbFragment.newInstance(groupId, isManager, isMaster, mGroupCube));

        GroupTaskMainPagerAdapter adapter = new GroupTaskMainPagerAdapter(fragments, getSupportFragmentManager(), this);
        mPager.setAdapter(adapter);
        mTabs.setupWithViewPager(mPager);

        mPager.setCurrentItem(index);
        // With three pages, a limit of 2 keeps every fragment alive whichever page is shown.
        mPager.setOffscreenPageLimit(2);
    }


    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void initData() {
        super.initData();
        // The only call that leads to the pager being built, since the presenter replies through
        // refreshListView.
        mPresenter.queryGroupDetail(mGroupCube);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void querySuccess(List<GroupTaskMainViewModel> data) {

    }

    @Override
    public void queryTimestampSuccess(List<String> data) {

    }

    /**
     * A null model skips the field update but still builds the fragments. They then use the
     * previous values, or the defaults on the first call: group id 0 and both role flags false.
     */
    @Override
    public void refreshListView(GroupViewModel model) {
        if (model != null) {
            groupId = model.group.realmGet$groupId();
            group = model.group;
            members = model.group.realmGet$managers();
        }
        addFragments();
    }

    @Override
    public void starSuccess(int position) {

    }

    @Override
    public void showTips(String errMsg) {

    }

    /**
     * False until a group has been loaded. After that it is true only when the group's master id
     * equals the stored user's id.
     */
    private boolean isMaster() {
        if(group != null){
            if(group.realmGet$masterId() == SpUtil.getUser().realmGet$userId()){
                return true;
            }
        }
        return false;
    }

    /**
     * Linear scan of the manager ids; for example, managers [5, 9] and user id 9 give true at the
     * second entry.
     */
    private boolean isManager() {
        if(members != null){
            for(RealmLong managerId : members){
                if(managerId.realmGet$realmLong() == SpUtil.getUser().realmGet$userId()){
                    return true;
                }
            }
        }
        return false;
    }


}
