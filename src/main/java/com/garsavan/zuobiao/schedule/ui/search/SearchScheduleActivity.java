/*
 * Shows a search box over a list of schedules whose content contains the typed keyword, keeps that
 * list in step with edits made elsewhere, and opens the details screen for a tapped row. Each
 * non-empty text change is trimmed and sent to SearchSchedulePresenter. The results come back
 * through SearchSuccess, which sorts them and hands them, with the key, to SearchScheduleAdapter.
 * Ticking a row's checkbox goes from the adapter to setStatus and on to the presenter. The updated
 * schedule returns in markSuccess and is re-posted as the event that OnEventMainThread's handler
 * applies to the list.
 */
package com.garsavan.zuobiao.schedule.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rx.functions.Action1;

import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.widgets.ClearEditText;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.schedule.data.model.viewmodel.ScheduleViewModel;
import com.garsavan.zuobiao.schedule.ui.details.ScheduleDetailsActivity;
import com.garsavan.zuobiao.schedule.ui.listener.ScheduleEventListener;
import com.garsavan.zuobiao.schedule.ui.search.adapter.SearchScheduleAdapter;
import com.garsavan.zuobiao.statistics.ReportManager;

import java.util.Collections;
import java.util.List;

/**
 *  搜索日程
 */
public class SearchScheduleActivity extends BaseActivity<SearchSchedulePresenter> implements ScheduleEventListener ,SearchScheduleContract.View {

    private ClearEditText mSearchEdt;
    private RecyclerView mSearchScheduleHistoryRv;
    private TextView cancel;
    private SearchScheduleAdapter mAdapter;
    /**
     * Last non-empty trimmed search text. The refresh handler tests edited content against it, and
     * clearing the box does not reset it.
     */
    private String mKey;
    private RelativeLayout mEmpty;

    public static void start(Activity activity){
        Intent intent = new Intent(activity,SearchScheduleActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void OnEventMainThread() {
        super.OnEventMainThread();
        // Applies an updated schedule to the row with the same scheId. Only the first matching row
        // is changed, and a row whose new content no longer contains mKey is dropped from the
        // results.
        mRxManager.on("event_refresh_schedule_detail", new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o ==  null || !(o instanceof ScheduleViewModel)){
                    return;
                }
                ScheduleViewModel scheduleViewModel = (ScheduleViewModel) o;

                for (int i = 0; i < mAdapter.getDataList().size(); i++) {
                    if (mAdapter.getDataList().get(i).scheId  == scheduleViewModel.scheId){
                        mAdapter.getDataList().get(i).content = scheduleViewModel.content;
                        mAdapter.getDataList().get(i).status = scheduleViewModel.status;
                        mAdapter.getDataList().get(i).startTimestamp = scheduleViewModel.startTimestamp;
                        mAdapter.getDataList().get(i).endTimestamp = scheduleViewModel.endTimestamp;
                        mAdapter.getDataList().get(i).remindType = scheduleViewModel.remindType;
                        // Redraws the one row first. The list is then re-sorted and redrawn in
                        // full below, because the edited fields may move the row in the sorted
                        // order.
                        mAdapter.notifyItemChanged(i);
                        // 判断是否再次包含关键字
                        if (!mAdapter.getDataList().get(i).content.contains(mKey)){
                            mAdapter.removeData(i);
                        }
                        if (mAdapter.getDataList() == null || mAdapter.getDataList().isEmpty()) {
                            mEmpty.setVisibility(View.VISIBLE);
                        } else {
                            mEmpty.setVisibility(View.GONE);
                            Collections.sort(mAdapter.getDataList());
                            mAdapter.notifyDataSetChanged();
                        }
                        return;
                    }
                }
            }
        });

        // The payload is taken as an adapter position, not a scheId, and the row at that position
        // is removed directly.
        mRxManager.on("event_remove_schedule", new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof Integer){
                    mAdapter.removeData((Integer) o);
                    if (mAdapter.getDataList() == null || mAdapter.getDataList().isEmpty()) {
                        mEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mEmpty.setVisibility(View.GONE);
                    }
                }

            }
        });
    }

    @Override
    protected SearchSchedulePresenter createPresenter() {
        return new SearchSchedulePresenter(this,this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_search_schedule;
    }

    @Override
    protected void initView() {
        super.initView();
        mSearchEdt = (ClearEditText) findViewById(R.id.search_edt);
        mSearchScheduleHistoryRv = (RecyclerView) findViewById(R.id.search_rv);
        mEmpty = (RelativeLayout) findViewById(R.id.empty_rl);

        mSearchScheduleHistoryRv.setHasFixedSize(true);
        mSearchScheduleHistoryRv.setLayoutManager(new LinearLayoutManager(this));
        // A zero change duration makes notifyItemChanged update a row at once instead of animating
        // the change.
        mSearchScheduleHistoryRv.getItemAnimator().setChangeDuration(0);
        mAdapter = new SearchScheduleAdapter(R.layout.item_schedule_month,this);
        mSearchScheduleHistoryRv.setAdapter(mAdapter);

        cancel = (TextView) findViewById(R.id.cancel_btn);
        // Stays hidden until a search or update leaves no rows, so a screen with nothing searched
        // shows no empty message.
        mEmpty.setVisibility(View.GONE);

    }

    @Override
    protected void initListener() {
        super.initListener();
        cancel.setOnClickListener(this);
        mAdapter.setScheduleEventListener(this);
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseRecyclerViewHolder holder, int position) {
                // A position past the end is clamped to the last index: with size 3, position 3
                // opens index 2. The unclamped position is still passed to the details screen.
                ScheduleDetailsActivity.start(SearchScheduleActivity.this, mAdapter.getDataList().get(position >= mAdapter.getDataList().size() ? mAdapter.getDataList().size() - 1 : position).scheId, position);
            }

            @Override
            public boolean onItemLongClick(View view, BaseRecyclerViewHolder holder, int position) {
                return false;
            }
        });
        mSearchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box empties the list and hides the empty view instead of searching.
                // Any other text is trimmed first, so a whitespace-only entry is searched as an
                // empty key.
                if (TextUtils.isEmpty(s)){
                    mAdapter.refreshDataList(null);
                    mEmpty.setVisibility(View.GONE);
                }else {
                    mKey = s.toString().trim();
                    mPresenter.searchScheduleList(mKey);
                }
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel_btn:
                finish();
                break;
        }
    }

    @Override
    public void SearchSuccess(List<ScheduleViewModel> list, String key) {
        if (list == null || list.isEmpty()){
            mEmpty.setVisibility(View.VISIBLE);
        } else {
            mEmpty.setVisibility(View.GONE);
            // Sorting relies on ScheduleViewModel's natural order, and is skipped when there are
            // no results.
            Collections.sort(list);
        }
        // The key is set before the refresh so that the new rows bind with the matching highlight.
        mAdapter.setKey(key);
        mAdapter.refreshDataList(list);
    }

    @Override
    public void markSuccess(ScheduleViewModel scheduleViewModel) {
        // Reposted under the event name handled in OnEventMainThread, so a schedule marked here is
        // updated in the list by the same code as an edit made elsewhere.
        mRxManager.post("event_refresh_schedule_detail",scheduleViewModel);
    }

    @Override
    public void setStatus(long scheId, int status) {
        // Called by the adapter when a row's checkbox is tapped. Per the contract, status 1 marks
        // the schedule done and 0 undone.
        mPresenter.markScheduleRemindType(scheId, status);
    }

    @Override
    public void delete(long scheId) {

    }

    @Override
    public void setPostion(int position) {
    }

    @Override
    public void showTips(String message) {
        // Presenter errors are only logged, never shown to the user.
        LogUtil.e(message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls the base class initData, since this class's own override is empty, and reports the
        // search-page event on every resume.
        super.initData();
        ReportManager.getInstance().reportEvent(this, "A_C_CALENDAR_SEARCH");
    }
}
