/*
 * Shows the user's mail contacts in a vertical list with an alphabetic index bar and floating
 * section headers. initData asks the presenter for contacts with reEmail false, and the presenter
 * shows the loading dialog. querySelectSuccess later receives the list, toggles the empty view,
 * sorts the list in place, and hands that same list object to the adapter, the index bar and the
 * decoration. mDataList points at that sorted list, so a tapped row's position indexes it directly
 * and opens a friend or stranger detail screen by contactId.
 */
package com.garsavan.zuobiao.ui.contactsv2.mail;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.ContactDetailViewModel;
import com.garsavan.zuobiao.ui.contactsv2.detail.register.ContactRegisterDetailActivity;
import com.garsavan.zuobiao.ui.contactsv2.detail.stranger.ContactStrangerDeatilActivity;
import com.garsavan.zuobiao.ui.contactsv2.mail.adapter.EmailContactsAdapter;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * description：邮件联系人
 *
 */
public class EmailContactsActivity extends BaseActivity<EmailContactsPersenter> implements EmailContactsContract.View {



    private RecyclerView mContactsRv;
    private CubeIndexBar mSidebar;
    private TextView mSidebarDialogTv;

    private RelativeLayout mEmpty;
    private ImageView mNoTaskIv;
    private TextView mNoTaskTv;
    private SuspensionDecoration mDecoration;

    /**
     * Starts empty and is replaced by the list from querySelectSuccess. It must stay in the same
     * order as the adapter rows, because clicks index it by position.
     */
    private List<ContactDetailViewModel> mDataList = new ArrayList<>();
    private EmailContactsAdapter mAdapter;

    private CustomLoadingDialog mLoadingDialog;

    /**
     * The context must be a BaseActivity, because it is cast to that type to apply the slide
     * transition.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, EmailContactsActivity.class);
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
        options.setTitle(getResources().getString(R.string.mail_contacts));
        options.setBackVisible(true);
        options.setBackTextColor(R.color.selector_back_text);
        options.setBackIcon(R.drawable.selector_title_back);
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View v) {
                int id = v.getId();
                if (id == R.id.back) {
                    onBackPressed();
                }
            }
        });
        super.setToolBar(options);
    }


    @Override
    protected void initView() {
        super.initView();
        initLoadingView();
        mContactsRv = (RecyclerView) findViewById(R.id.contacts_rv);
        mSidebar = (CubeIndexBar) findViewById(R.id.sidebar);
        mSidebarDialogTv = (TextView) findViewById(R.id.sidebar_dialog_tv);

        mEmpty = (RelativeLayout) findViewById(R.id.empty_rl);
        mNoTaskTv = (TextView) findViewById(R.id.no_task_tv);
        mNoTaskTv.setText("暂无邮件联系人");
        mNoTaskIv = (ImageView) findViewById(R.id.no_task_iv);
        mNoTaskIv.setImageResource(R.drawable.ic_not_mail_contact);

        // The adapter starts with no data; its rows come only from refreshDataList in
        // querySelectSuccess.
        mAdapter = new EmailContactsAdapter(R.layout.item_contacts_layout, null);
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseRecyclerViewHolder vh, int position) {
                // When the decoration reports the event as intercepted, the row click is dropped.
                if (mDecoration.isInterceptEvent(mContactsRv, view, position)) {
                    return;
                }
                // Covers a click that arrives before the first load or after an empty result.
                if (mDataList == null || mDataList.isEmpty()) {
                    return;
                }

                ContactDetailViewModel viewModel = mDataList.get(position);

                // Friends open the registered-contact detail in FRIEND mode; every other contact
                // opens the stranger detail.
                if (viewModel.isFriend) {
                    ContactRegisterDetailActivity.start(mContext, viewModel.contactId, ContactRegisterDetailActivity.FRIEND);
                } else {
                    /*不是关联用户，就是陌生人*/
                    ContactStrangerDeatilActivity.start(mContext, viewModel.contactId);

                }
            }

            @Override
            public boolean onItemLongClick(View view, BaseRecyclerViewHolder vh, int position) {
                return false;
            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        mContactsRv.setLayoutManager(mLayoutManager);
        // The click listener above reads mDecoration only when a click happens, which is after
        // this assignment. Without this line, that listener would dereference null.
        mDecoration = new SuspensionDecoration(this, null).setMarginLeft(16);
        mContactsRv.addItemDecoration(mDecoration);

        mContactsRv.setAdapter(mAdapter);
        // The index bar scrolls through the same layout manager that is set on mContactsRv, so
        // both must be that one instance.
        mSidebar.setPressedShowTextView(mSidebarDialogTv)//设置HintTextView
                .setNeedRealIndex(true)//设置需要真实的索引
                .setLayoutManager(mLayoutManager);//设置RecyclerView的LayoutManager

    }

    /**
     * Touches outside the dialog do not close it while a load runs.
     */
    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void initData() {
        super.initData();
        // Passing false selects the plain path: the converted contacts go straight to
        // querySelectSuccess, with no address splitting and no merging of recent addresses.
        mPresenter.queryContacts(false);
    }

    @Override
    protected EmailContactsPersenter createPresenter() {
        return new EmailContactsPersenter(this, this);
    }


    @Override
    public void querySelectSuccess(List<ContactDetailViewModel> dataList) {
        // Keeps a reference to the caller's list. Because that list is sorted in place below,
        // mDataList ends up in the displayed order.
        this.mDataList = dataList;
        if (dataList == null || dataList.isEmpty()) {
            mEmpty.setVisibility(View.VISIBLE);
        } else {
            mEmpty.setVisibility(View.GONE);
        }
        // Whatever order sortData leaves, the in-place Collections.sort below sets the final
        // order. That is why the index bar is later told that its data is already sorted.
        mSidebar.sortData(dataList);

        // Items tagged "#" sort after all lettered items and keep their order among themselves.
        // Pairs of lettered items are ordered by the pinyin order of their first character.
        Collections.sort(dataList, new Comparator<ContactDetailViewModel>() {
            @Override
            public int compare(ContactDetailViewModel o1, ContactDetailViewModel o2) {
                // Example: o1 tagged "#" and o2 tagged "B" fail the first two tests and reach the
                // third, which returns 1, so o1 goes after o2.
                if (!o1.getBaseIndexTag().equals("#") && !o2.getBaseIndexTag().equals("#")) {
                    String left = LanguageConvent.getFirstChar(o1.getTarget());
                    String right = LanguageConvent.getFirstChar(o2.getTarget());
                    return PinyinUtil.singleSort(left, right);
                } else if (!o1.getBaseIndexTag().equals("#")) {
                    return -1;
                } else if (!o2.getBaseIndexTag().equals("#")) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        // The adapter, the index bar and the decoration all get the same sorted list, so row
        // positions, index jumps and section headers agree.
        mAdapter.refreshDataList(dataList);
        mSidebar.setSourceDataAlreadySorted(true)//数据源已经预先排好序
                .setSourceData(dataList);//设置数据源

        mDecoration.setmDatas(dataList);
    }

    @Override
    public void searchSelectSuccess(List<ContactDetailViewModel> dataList) {

    }

    @Override
    public void showTips(String tips) {
        // Errors are only written to the log and are not shown on screen.
        LogUtil.e(tips);
    }

    @Override
    public void showLoading() {
        // The isShowing check makes repeated calls harmless while the dialog is already visible.
        if (null != mLoadingDialog && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        // The dialog is dismissed; the same instance can be shown again on the next load.
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

}
