package com.garsavan.zuobiao.mail.ui.box.starbox;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.emptyview.EmptyViewUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseFragment;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailFolderViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailMessageViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.WriteMailModel;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.mail.ui.box.basebox.BaseBoxAdapter;
import com.garsavan.zuobiao.mail.ui.detail.MailDetailActivity;
import com.garsavan.zuobiao.mail.ui.writemail.WriteMailActivity;
import com.garsavan.zuobiao.mail.utils.MailUtil;
import com.garsavan.zuobiao.mock.HomeActivity;
import com.garsavan.zuobiao.ui.recent.RecentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 星标邮件列表：当前账号所有文件夹中加了星标的邮件。长按进入多选，可标为未读、删除、取消星标
 * （星标邮件来自不同文件夹，不能移动）。选中的邮件按所在文件夹分组后交给 presenter
 */
public class StarBoxFragment extends BaseFragment<StarBoxPresenter> implements SwipeRefreshLayout.OnRefreshListener, StarBoxContract.View {

    private HomeActivity mActivity;

    private AppBarLayout mAppbar;
    private Toolbar mToolbar;
    private CollapsingToolbarLayout mCtl;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout mNoMailLl;
    private ImageView mMailMoreIv;
    private ImageView mMailWriteIv;
    private ImageView mChatMessageIv;

    private RelativeLayout mDefaultHead;
    private RelativeLayout mSelectHead;
    private View mBottomLl;
    private TextView mCancelMultiTv;
    private TextView mCheckAllTv;
    private TextView mSelectedTv;
    private LinearLayout mMarkUnreadLl;
    private LinearLayout mMarkStarLl;
    private LinearLayout mMailDeleteLl;
    private LinearLayout mMailMoveLl;

    private BaseBoxAdapter mAdapter;

    private String mMailAccount;
    private MailFolderViewModel mStarFolder;
    private List<MailFolderViewModel> mAllFolders = new ArrayList<>();

    private List<Long> mSelectList = new ArrayList<>();
    private boolean isLongClick;//是否是多选
    private boolean isCheckAll;//是否全选

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_mail_outbox;
    }

    @Override
    protected StarBoxPresenter createPresenter() {
        return new StarBoxPresenter(getActivity(), this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (HomeActivity) context;
    }

    @Override
    protected void initView() {
        super.initView();
        mDefaultHead = (RelativeLayout) mRootView.findViewById(R.id.mail_default_head);
        mSelectHead = (RelativeLayout) mRootView.findViewById(R.id.mail_select_head);
        mBottomLl = mRootView.findViewById(R.id.mail_bottom_ll);

        mMailMoreIv = (ImageView) mRootView.findViewById(R.id.mail_out_more);
        mChatMessageIv = (ImageView) mRootView.findViewById(R.id.mail_out_message);
        mMailWriteIv = (ImageView) mRootView.findViewById(R.id.mail_out_edit);

        mRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.out_refresh_layout);
        mRefreshLayout.setColorSchemeResources(R.color.primary);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.out_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayout.VERTICAL, false));
        mNoMailLl = (LinearLayout) mRootView.findViewById(R.id.no_mail_message);

        mAppbar = (AppBarLayout) mRootView.findViewById(R.id.mail_out_theme_appbar);
        mToolbar = (Toolbar) mRootView.findViewById(R.id.mail_out_toolbar);
        mCtl = (CollapsingToolbarLayout) mRootView.findViewById(R.id.mail_out_theme_ctl);
        initToolbar();

        mCancelMultiTv = (TextView) mRootView.findViewById(R.id.mail_select_cancel);
        mCheckAllTv = (TextView) mRootView.findViewById(R.id.mail_select_all);
        mSelectedTv = (TextView) mRootView.findViewById(R.id.mail_select_number);
        mMarkUnreadLl = (LinearLayout) mRootView.findViewById(R.id.mail_mark_unread_ll);
        mMarkStarLl = (LinearLayout) mRootView.findViewById(R.id.mail_mark_star_ll);
        mMailDeleteLl = (LinearLayout) mRootView.findViewById(R.id.mail_delete_ll);
        mMailMoveLl = (LinearLayout) mRootView.findViewById(R.id.mail_move_ll);
        // 星标邮件来自不同文件夹，不能移动；星标按钮在这里只能取消星标
        mMailMoveLl.setVisibility(View.GONE);
        if (mMarkStarLl.getChildCount() > 0 && mMarkStarLl.getChildAt(0) instanceof TextView) {
            ((TextView) mMarkStarLl.getChildAt(0)).setText(R.string.cancel_star);
        }

        mAdapter = new BaseBoxAdapter();
        mRecyclerView.setAdapter(mAdapter);
        EmptyViewUtil.EmptyViewBuilder.getInstance(mActivity).bindView(mRecyclerView, mNoMailLl);
    }

    private void initToolbar() {
        mToolbar.setTitle(getString(R.string.mailapp_star_box));
        mActivity.setSupportActionBar(mToolbar);
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mActivity.getSupportActionBar().setDisplayShowHomeEnabled(false);

        mCtl.setExpandedTitleColor(Color.BLACK);
        mCtl.setCollapsedTitleTextColor(Color.BLACK);
        mCtl.setCollapsedTitleGravity(Gravity.CENTER_HORIZONTAL);
    }

    @Override
    protected void initData() {
        super.initData();
        mMailAccount = MailManager.getInstance().getAccount().getEmail();
        mPresenter.queryMailFolderList(mMailAccount, false);
        mPresenter.queryMessages(null);
    }

    @Override
    protected void initListener() {
        mCancelMultiTv.setOnClickListener(this);
        mCheckAllTv.setOnClickListener(this);
        mMarkUnreadLl.setOnClickListener(this);
        mMarkStarLl.setOnClickListener(this);
        mMailDeleteLl.setOnClickListener(this);
        mMailMoreIv.setOnClickListener(this);
        mChatMessageIv.setOnClickListener(this);
        mMailWriteIv.setOnClickListener(this);

        mRefreshLayout.setOnRefreshListener(this);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (isLongClick) {
                    mAdapter.setSelected(position, !mSelectList.contains((long) position));
                    mSelectedTv.setText(getSelectedText(mSelectList.size()));
                } else {
                    MailMessageViewModel message = (MailMessageViewModel) adapter.getItem(position);
                    if (message != null) {
                        MailDetailActivity.start(mActivity, message.mailId, mStarFolder, mAllFolders);
                    }
                }
            }
        });
        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (!isLongClick) {
                    setOpenMulti(position);
                }
                return false;
            }
        });
    }

    //开启多选操作
    private void setOpenMulti(int position) {
        isLongClick = true;
        isCheckAll = false;
        mSelectList = new ArrayList<>();
        mAdapter.setLongClick(position, true, mSelectList);
        mCheckAllTv.setText(getString(R.string.select_all));
        mSelectedTv.setText(getSelectedText(mSelectList.size()));
        mAppbar.setExpanded(false, true);
        mDefaultHead.setVisibility(View.GONE);
        mSelectHead.setVisibility(View.VISIBLE);
        mBottomLl.setVisibility(View.VISIBLE);
        mBottomLl.bringToFront();
    }

    //关闭多选操作
    public void setCancelMulti() {
        isLongClick = false;
        isCheckAll = false;
        mAdapter.setLongClick(0, false, mSelectList);
        mDefaultHead.setVisibility(View.VISIBLE);
        mSelectHead.setVisibility(View.GONE);
        mBottomLl.setVisibility(View.GONE);
        mAppbar.setExpanded(true, true);
    }

    public boolean isLongClick() {
        return isLongClick;
    }

    private void setCheckAll() {
        isCheckAll = !isCheckAll;
        mAdapter.setCheckedAll(isCheckAll);
        mCheckAllTv.setText(isCheckAll ? getString(R.string.deselect_all) : getString(R.string.select_all));
        mSelectedTv.setText(getSelectedText(mSelectList.size()));
    }

    /**
     * 选中的邮件按所在文件夹分组
     */
    private Map<String, List<MailMessageViewModel>> getCheckedData() {
        Map<String, List<MailMessageViewModel>> folderMap = new HashMap<>();
        List<MailMessageViewModel> allList = mAdapter.getData();
        for (Long position : mSelectList) {
            MailMessageViewModel message = allList.get(position.intValue());
            List<MailMessageViewModel> messages = folderMap.get(message.folderName);
            if (messages == null) {
                messages = new ArrayList<>();
                folderMap.put(message.folderName, messages);
            }
            messages.add(message);
        }
        return folderMap;
    }

    private String getSelectedText(int number) {
        return "已选择" + number + "封";
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Map<String, List<MailMessageViewModel>> folderMap;
        switch (view.getId()) {
            case R.id.mail_out_more:
                mActivity.setDrawState(true);
                break;
            case R.id.mail_out_message:
                RecentActivity.start(getActivity());
                break;
            case R.id.mail_out_edit:
                WriteMailActivity.start(getActivity(), new WriteMailModel());
                break;
            case R.id.mail_select_cancel:
                setCancelMulti();
                break;
            case R.id.mail_select_all:
                setCheckAll();
                break;
            case R.id.mail_mark_unread_ll:
                folderMap = getCheckedData();
                if (!folderMap.isEmpty()) {
                    mPresenter.markUnread(folderMap);
                }
                break;
            case R.id.mail_mark_star_ll:
                folderMap = getCheckedData();
                if (!folderMap.isEmpty()) {
                    mPresenter.cancelMarkStar(folderMap);
                }
                break;
            case R.id.mail_delete_ll:
                folderMap = getCheckedData();
                if (!folderMap.isEmpty()) {
                    mPresenter.deleteMail(folderMap);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        mPresenter.queryMessages(null);
    }

    @Override
    public void queryMessagesSucceed(List<MailMessageViewModel> messages) {
        mAdapter.setNewData(messages);
    }

    @Override
    public void queryMailFolderListSucceed(List<MailFolderViewModel> folders) {
        mAllFolders = folders;
        for (MailFolderViewModel folder : folders) {
            if (MailUtil.isStar(folder.folderName)) {
                mStarFolder = folder;
                break;
            }
        }
    }

    @Override
    public void onMailMessageFailed(String message) {
        ToastUtil.showToast(mActivity, message);
    }

    @Override
    public void markUnreadSucceed() {
        setCancelMulti();
        mPresenter.queryMessages(null);
    }

    @Override
    public void deleteMailSucceed() {
        setCancelMulti();
        mPresenter.queryMessages(null);
    }

    @Override
    public void cancelMarkStarSucceed() {
        setCancelMulti();
        mPresenter.queryMessages(null);
    }

    @Override
    public void showLoading() {
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (!mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(true);
                }
            }
        });
    }

    @Override
    public void hideLoading() {
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
        });
    }
}
