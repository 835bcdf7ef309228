/*
 * Shows the user's friends as an alphabetically indexed list, with a side index bar and sticky
 * section headers. On start the presenter loads local friends and calls querySuccess. That fills
 * the list and asks the presenter for device and work-condition data, and refreshSuccess then
 * replaces the list with the enriched models. Both paths go through setData, which sorts the list
 * once and gives the same instance to the adapter, the index bar and the header decoration, so the
 * three stay in step. Bus events for remark changes and deletions edit or reload mDataList.
 */
package com.garsavan.zuobiao.ui.contactsv2.friend;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rx.functions.Action1;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.PinyinUtil;
import com.garsavan.cubeware.widgets.indexbar.CubeIndexBar;
import com.garsavan.cubeware.widgets.indexbar.SuspensionDecoration;
import com.garsavan.cubeware.widgets.pinyin.LanguageConvent;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.statistics.ReportManager;
import com.garsavan.zuobiao.ui.contactsv2.data.model.ContactModel;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.ContactUserViewModel;
import com.garsavan.zuobiao.ui.contactsv2.detail.register.ContactRegisterDetailActivity;
import com.garsavan.zuobiao.ui.contactsv2.friend.adapter.FriendContactsAdapter;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class FriendContactsActivity extends BaseActivity<FriendContactsPersenter> implements FriendContactsContract.View {

    /**
     * The sorted list shared by the adapter, index bar and decoration. It is null until the first
     * setData, and each setData replaces it with the list it receives.
     */
    private List<ContactUserViewModel> mDataList;

    private RecyclerView mContactsRv;
    private CubeIndexBar mSidebar;
    private TextView mSidebarDialogTv;

    private FriendContactsAdapter mAdapter;
    private SuspensionDecoration mDecoration;

    private RelativeLayout mEmpty;
    private TextView mNoTaskTv;
    private ImageView mNoTaskIv;

    private CustomLoadingDialog mLoadingDialog;

    /**
     * 打开页面
     * @param context
     */
    public static void start(Context context) {
        // The context must be a BaseActivity, because the transition call after startActivity
        // casts it; any other Context throws ClassCastException.
        Intent intent = new Intent(context, FriendContactsActivity.class);
        context.startActivity(intent);
        ((BaseActivity) context).overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_contacts;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setTitle(getResources().getString(R.string.friend_contacts));
        options.setBackVisible(true);
        options.setBackIcon(R.drawable.selector_title_back);
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                // Only the back item is handled; clicks on other title items do nothing.
                switch (view.getId()) {
                    case R.id.back:
                        onBackPressed();
                        break;
                }
            }
        });
        super.setToolBar(options);
    }

    @Override
    protected void OnEventMainThread() {
        super.OnEventMainThread();
        //更改备注名
        mRxManager.on("remark_friend_name", new Action1<Object>() {
            @Override
            public void call(Object model) {
                // Events on this key carry a ContactModel. Each entry whose contactId matches gets
                // its user remark set to the new name, and the whole list is pushed back to the
                // adapter. The list is not re-sorted here.
                ContactModel contactModel = (ContactModel) model;
                for (int i = 0; i < mDataList.size(); i++) {
                    ContactUserViewModel userViewModel = mDataList.get(i);
                    if (mDataList.get(i).contact.realmGet$contactId() == contactModel.contactId) {
                        userViewModel.contact.realmGet$user().realmSet$remark(contactModel.name);
                    }
                }
                mAdapter.refreshDataList(mDataList);
            }
        });
        //监听删除联系人事件
        mRxManager.on("delete_contact_v2", new Action1<Object>() {
            @Override
            public void call(Object data) {
                // Reloads friends from the local store, which runs the full query-then-refresh
                // path again.
                mPresenter.queryContacts();
            }
        });
        //监听删除联系人事件
        mRxManager.on("delete_contact_v2", new Action1<Object>() {
            @Override
            public void call(Object data) {
                // This handler on the same key removes the entry in place and uses only Long
                // payloads. The Iterator is needed because removing inside a for-each loop would
                // throw ConcurrentModificationException.
                if(data instanceof Long){
                    long contactId = (Long) data;
                    Iterator<ContactUserViewModel> iterator = mDataList.iterator();
                    while (iterator.hasNext()){
                        if(contactId == iterator.next().contact.realmGet$contactId()){
                            iterator.remove();
                        }
                    }

                    mAdapter.refreshDataList(mDataList);
                }
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        initLoadingView();

        mContactsRv = (RecyclerView) findViewById(R.id.contacts_rv);
        mSidebar = (CubeIndexBar) findViewById(R.id.sidebar);
        mSidebarDialogTv = (TextView) findViewById(R.id.sidebar_dialog_tv);

        //空数据
        mEmpty = (RelativeLayout) findViewById(R.id.empty_rl);
        mNoTaskTv = (TextView) findViewById(R.id.no_task_tv);
        mNoTaskTv.setText("暂无好友");
        mNoTaskIv = (ImageView) findViewById(R.id.no_task_iv);
        mNoTaskIv.setImageResource(R.drawable.ic_not_friend);

        // The adapter starts with no data; setData supplies the list later.
        mAdapter = new FriendContactsAdapter(R.layout.item_contacts_layout, null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mContactsRv.setLayoutManager(layoutManager);
        // Created without data; setData later passes it the same list the adapter shows, so
        // headers line up with rows.
        mDecoration = new SuspensionDecoration(this, null).setMarginLeft(16);
        mContactsRv.addItemDecoration(mDecoration);
        mContactsRv.setAdapter(mAdapter);

        // The index bar is wired to the list's own layout manager; its source data arrives in
        // setData.
        mSidebar.setPressedShowTextView(mSidebarDialogTv)
                .setNeedRealIndex(true)
                .setLayoutManager(layoutManager);
    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseRecyclerViewHolder baseRecyclerViewHolder, int position) {
                // Clicks that the decoration claims are dropped before the detail page is opened.
                if (mDecoration.isInterceptEvent(mContactsRv, view, position)) {
                    return;
                }
                //跳转到联系人详情页面
                ContactUserViewModel contactData = mAdapter.getDataList().get(position);

                // position indexes the adapter's list, which is the sorted mDataList, so the
                // detail page opens for the row as displayed.
                ContactRegisterDetailActivity.start(mContext, contactData.contact.realmGet$contactId(), ContactRegisterDetailActivity.FRIEND);
            }

            @Override
            public boolean onItemLongClick(View view, BaseRecyclerViewHolder baseRecyclerViewHolder, int position) {
                return false;
            }
        });
    }


    @Override
    protected void initData() {
        super.initData();
        //首次拉取数据库数据
        mPresenter.queryContacts();
    }

    @Override
    protected FriendContactsPersenter createPresenter() {
        // The activity passes itself as both the Context and the View.
        return new FriendContactsPersenter(this, this);
    }

    @Override
    public void querySuccess(List<ContactUserViewModel> dataList) {
        // Device and condition data are fetched only after the plain list is shown, so the page
        // fills first and is then updated.
        setData(dataList);
        //查询设备信息
        mPresenter.refreshDeviceAndCondition();
    }

    @Override
    public void refreshSuccess(List<ContactUserViewModel> dataList) {
        setData(dataList);
    }

    private void setData(List<ContactUserViewModel> dataList){
        // A null or empty result shows the empty placeholder; any other result hides it.
        if (dataList == null || dataList.isEmpty()) {
            mEmpty.setVisibility(View.VISIBLE);
        } else {
            mEmpty.setVisibility(View.GONE);
        }

        mDataList = dataList;
        mSidebar.sortData(mDataList);
        // Example: tags "L" and "#" give hash1 false and hash2 true, so the last line returns -1
        // and the L entry comes first. Two entries whose first character is "L" fall to the
        // isFriend check, where the friend returns -1. Other pairs are ordered by
        // PinyinUtil.singleSort on the first character of getTarget().
        Collections.sort(mDataList, new Comparator<ContactUserViewModel>() {
            @Override
            public int compare(ContactUserViewModel o1, ContactUserViewModel o2) {
                // Entries with a "#" tag are placed after all others. When both initials match,
                // a friend is placed before a non-friend.
                boolean hash1 = o1.getBaseIndexTag().equals("#");
                boolean hash2 = o2.getBaseIndexTag().equals("#");
                if (!hash1 && !hash2) {
                    String pinyin1 = LanguageConvent.getFirstChar(o1.getTarget());
                    String pinyin2 = LanguageConvent.getFirstChar(o2.getTarget());
                    if (pinyin1.equals(pinyin2)) {
                        boolean friend1 = o1.contact.realmGet$isFriend();
                        boolean friend2 = o2.contact.realmGet$isFriend();
                        return friend1 == friend2 ? 0 : (friend1 ? -1 : 1);
                    }
                    return PinyinUtil.singleSort(pinyin1, pinyin2);
                }
                return hash1 == hash2 ? 0 : (hash1 ? 1 : -1);
            }
        });
        // The adapter, index bar and decoration all receive this same sorted list instance.
        mAdapter.refreshDataList(mDataList);

        // Flagged as already sorted so the index bar keeps the order built above.
        mSidebar.setSourceDataAlreadySorted(true)
                .setSourceData(mDataList);
        mDecoration.setmDatas(mDataList);
    }

    @Override
    public void showTips(String tips) {
        // Presenter errors are only logged; nothing is shown on screen.
        LogUtil.e(tips);
    }

    @Override
    public void showLoading() {
        // Showing only when not already visible keeps repeated showLoading calls from stacking.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            // dismiss detaches the window but keeps the instance, so showLoading can show it again.
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported on every resume, not only when the page is first created.
        ReportManager.getInstance().reportEvent(this, "A_C_FRIENDS");
    }
}
