/*
 * Shows the six work-status choices in a list, highlights the one whose label arrives in the
 * "work" intent extra, and returns the user's pick to the caller. On a tap, the presenter is asked
 * to push the new status to the server. At the same moment, the activity puts the chosen label and
 * drawable id into its result intent and finishes, so the caller gets the choice without waiting
 * for the update. A failed update is reported through onUpdateWorkConditionError.
 */
package com.garsavan.zuobiao.ui.mine.workcondition;

import android.widget.Toast;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.manager.UserDataManager;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：工作状态
 */
public class WorkConditionActivity extends BaseActivity<WorkConditionPresenter> implements WorkConditionContract.View {
    /**
     * Labels and their WorkCondition entries are kept in two parallel lists indexed by list
     * position, and the adapter reads both with the same index.
     */
    private List<String> mItemData;
    private List<UserDataManager.WorkCondition> mItemData_img;
    private WorkConditionAdapter mAdapter;
    private String work_status;
    private String work;
    private String work_status_pos;
    private ListView work_listView;
    private int WORK_CONDITION_CODE  = 0x131;

    @Override
    protected void initToolBar() {
        super.initToolBar();
        ToolBarOptions toolBarOptions = new ToolBarOptions();
        toolBarOptions.setBackIcon(R.drawable.selector_title_back);
        toolBarOptions.setBackTextColor(R.color.selector_back_text);
        toolBarOptions.setBackVisible(true);
        toolBarOptions.setTitle(getString(R.string.work_state));
        toolBarOptions.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View itemView) {
                switch (itemView.getId()) {
                    case R.id.back:
                        WorkConditionActivity.this.finish();
                        break;
                }
            }
        });
        super.setToolBar(toolBarOptions);
    }

    @Override
    protected WorkConditionPresenter createPresenter() {
        return new WorkConditionPresenter(this, this);
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_work_condition;
    }

    @Override
    protected void initView() {
        super.initView();
        work_listView = (ListView) findViewById(R.id.work_condition_ListView);
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent =getIntent();
        // The caller must supply the "work" extra; the next line dereferences it, so a missing
        // extra throws before the list is built.
        work =intent.getStringExtra("work");
        Log.d("lzx-----上一级--->",work.toString());
        mItemData = new ArrayList<String>();
        mItemData_img=new ArrayList<UserDataManager.WorkCondition>();
        setInfo();
    }

    @Override
    protected void initListener() {
        super.initListener();
        work_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //更改选中某一项工作状态
                mPresenter.updateWorkCondition(position);
                // The tapped position is used as the WorkCondition index because setInfo filled
                // the lists in order 0 to 5, so row 3 maps to parse(3).
                String status_work = UserDataManager.WorkCondition.parseForString(position);
                int status_id = UserDataManager.WorkCondition.parse(position).drawableId;
                Intent intent = new Intent();
                intent.putExtra("status_work",status_work);
                intent.putExtra("status_id",status_id);
                // RESULT_OK with the status_work and status_id extras is sent before any server
                // reply, so the caller sees the new status even if the update later fails.
                setResult(RESULT_OK,intent);
                finish();

            }
        });
    }
    /**
     * 比较当前工作状态，标记选中项
     */
    private void setInfo(){
        // Fills positions 0 to 5 and matches the incoming label to a row: "不设置" selects 0 and
        // "生病中" selects 5. Any other text leaves the adapter's selection at -1, so no row is
        // highlighted.
        for (int i = 0; i < 6; i++) {
            mItemData.add(UserDataManager.WorkCondition.parseForString(i));
            mItemData_img.add(UserDataManager.WorkCondition.parse(i));
            mAdapter = new WorkConditionAdapter(mContext, mItemData, mItemData_img);
            work_listView.setAdapter(mAdapter);
            if (work.equals("不设置")){
                mAdapter.setSelectItem(0);
            }else if (work.equals("忙碌中")){
                mAdapter.setSelectItem(1);
            }else if (work.equals("会议中")){
                mAdapter.setSelectItem(2);
            }else if (work.equals("出差中")){
                mAdapter.setSelectItem(3);
            }else if (work.equals("休假中")){
                mAdapter.setSelectItem(4);
            }else if (work.equals("生病中")){
                mAdapter.setSelectItem(5);
            }
        }
    }

    @Override
    public void onUpdateWorkConditionError() {
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.update_failed));
    }
}
