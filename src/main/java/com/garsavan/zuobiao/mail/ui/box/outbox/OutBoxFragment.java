/*
 * Shows the current account's outbox as a pull-to-refresh list inside a HomeActivity, under a
 * collapsing toolbar. initData reads the account email and asks OutBoxPresenter for the outbox
 * messages. The presenter then calls back into this view through showLoading,
 * queryOutBoxMessagesSucceed or optionFailed, and hideLoading. The same query runs again on a
 * swipe and on the event_refresh_mail_folder_outbox bus event. Tapping a message opens
 * WriteMailActivity in re-edit mode with that message's fields, and the toolbar icons open the
 * drawer, the recent chats screen or a compose screen.
 */
package com.garsavan.zuobiao.mail.ui.box.outbox;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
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
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.widgets.emptyview.EmptyViewUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseFragment;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailMessageViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.WriteMailModel;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.mail.ui.writemail.WriteMailActivity;
import com.garsavan.zuobiao.mail.utils.MailUtil;
import com.garsavan.zuobiao.mock.HomeActivity;
import com.garsavan.zuobiao.ui.recent.RecentActivity;

import rx.functions.Action1;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class OutBoxFragment extends BaseFragment<OutBoxPresenter> implements SwipeRefreshLayout.OnRefreshListener, OutBoxContract.View {
    private final static String TAG = OutBoxFragment.class.getName();

    public static OutBoxFragment newInstance() {
        return new OutBoxFragment();
    }

    private LinearLayout mMarkStarLl;
    private LinearLayout mMarkUnreadLl;
    private LinearLayout mMailDeleteLl;
    private LinearLayout mMailMoveLl;
    private ImageView mMailMoreIv;
    private ImageView mMailWriteIv;
    private ImageView mChatMessageIv;

    private AppBarLayout mAppbar;
    private Toolbar mToolbar;
    private CollapsingToolbarLayout mCtl;
    private RecyclerView mRecyclerView;
    private LinearLayout mNoMailLl;
    private OutBoxAdapter mAdapter;

    private HomeActivity mActivity;
    private SwipeRefreshLayout mRefreshLayout;
    private String mMailAccount;

    private View mBottomLl;
    private RelativeLayout mDefaultHead;
    private RelativeLayout mSelectHead;
    private TextView mCancelMultiTv;
    private TextView mCheckAllTv;
    private TextView mSelectedTv;

    private List<Long> mSelectList = new LinkedList<>();
    private List<String> mMailIds;
    private List<String> mUidList;
    private Map<Integer, Boolean> mSelectMap = new HashMap<>();
    private boolean isLongClick;
    private boolean isCheckedAll;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_mail_outbox;
    }

    @Override
    protected OutBoxPresenter createPresenter() {
        return new OutBoxPresenter(getActivity(), this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a HomeActivity, since any other host fails this cast with
        // ClassCastException. The stored reference is used for the action bar, the drawer, toasts
        // and starting activities.
        mActivity = (HomeActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Uses reflection to set the support Fragment's private mChildFragmentManager field to
        // null after detaching. If the field is missing or cannot be written, the checked
        // exception is rethrown unchecked, so detaching then crashes instead of carrying on.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Registers the bus listener before any view is found. The listener reads mMailAccount
        // only when an event arrives, so it queries whichever account initData has stored by then.
        OnEventMainThread();

        mDefaultHead = (RelativeLayout) mRootView.findViewById(R.id.mail_default_head);

        mMailMoreIv = (ImageView) mRootView.findViewById(R.id.mail_out_more);
        mChatMessageIv = (ImageView) mRootView.findViewById(R.id.mail_out_message);
        mMailWriteIv = (ImageView) mRootView.findViewById(R.id.mail_out_edit);

        //下拉刷新
        mRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.out_refresh_layout);
        mRefreshLayout.setColorSchemeResources(R.color.primary);

        //信件列表
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.out_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayout.VERTICAL, false));

        mNoMailLl = (LinearLayout) mRootView.findViewById(R.id.no_mail_message);

        mAppbar = (AppBarLayout) mRootView.findViewById(R.id.mail_out_theme_appbar);
        mToolbar = (Toolbar) mRootView.findViewById(R.id.mail_out_toolbar);
        mCtl = (CollapsingToolbarLayout) mRootView.findViewById(R.id.mail_out_theme_ctl);
        initToolbar();

        mBottomLl = mRootView.findViewById(R.id.mail_bottom_ll);
        mMarkUnreadLl = (LinearLayout) mRootView.findViewById(R.id.mail_mark_unread_ll);
        mMarkStarLl = (LinearLayout) mRootView.findViewById(R.id.mail_mark_star_ll);
        mMailDeleteLl = (LinearLayout) mRootView.findViewById(R.id.mail_delete_ll);
        mMailMoveLl = (LinearLayout) mRootView.findViewById(R.id.mail_move_ll);

        mSelectHead = (RelativeLayout) mRootView.findViewById(R.id.mail_select_head);
        mCancelMultiTv = (TextView) mRootView.findViewById(R.id.mail_select_cancel);
        mCheckAllTv = (TextView) mRootView.findViewById(R.id.mail_select_all);
        mSelectedTv = (TextView) mRootView.findViewById(R.id.mail_select_number);

        mAdapter = new OutBoxAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // Links the list to the no-mail placeholder through EmptyViewUtil, using the host activity
        // as context.
        EmptyViewUtil.EmptyViewBuilder.getInstance(mActivity).bindView(mRecyclerView, mNoMailLl);
    }

    /**
     * Installs the toolbar as the activity's action bar with no home or up icon. The collapsing
     * title stays black in both states and is centered when collapsed.
     */
    private void initToolbar() {
        mToolbar.setTitle("发件箱");
        // getSupportActionBar is only called after this line, so it returns the bar for this
        // toolbar.
        mActivity.setSupportActionBar(mToolbar);
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mActivity.getSupportActionBar().setDisplayShowHomeEnabled(false);

        mCtl.setExpandedTitleColor(Color.BLACK);
        mCtl.setCollapsedTitleTextColor(Color.BLACK);
        mCtl.setCollapsedTitleGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Subscribes to the refresh event through the base fragment's RxManager. The event payload is
     * ignored, and the outbox for the stored account is queried again.
     */
    private void OnEventMainThread() {
        super.getRxManager().on("event_refresh_mail_folder_outbox", new Action1<Object>() {
            @Override
            public void call(Object o) {
                LogUtil.e("=====outboxfragment===REFRESH_MAIL_FOLDER_OUTBOX==");
                mPresenter.queryOutBoxMessages(mMailAccount);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Takes the email of the account MailManager holds now. Later swipe and bus-event queries
        // reuse this stored value instead of reading it again.
        mMailAccount = MailManager.getInstance().getAccount().getEmail();
        mPresenter.queryOutBoxMessages(mMailAccount);
    }

    @Override
    protected void initListener() {
        // All nine views share this fragment's onClick, where super.onClick runs first and the
        // switch acts only on the three toolbar icons.
        mCancelMultiTv.setOnClickListener(this);
        mCheckAllTv.setOnClickListener(this);
        mMarkUnreadLl.setOnClickListener(this);
        mMarkStarLl.setOnClickListener(this);
        mMailDeleteLl.setOnClickListener(this);
        mMailMoveLl.setOnClickListener(this);
        mMailMoreIv.setOnClickListener(this);
        mChatMessageIv.setOnClickListener(this);
        mMailWriteIv.setOnClickListener(this);

        mRefreshLayout.setOnRefreshListener(this);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast assumes the adapter holds MailMessageViewModel items.
                MailMessageViewModel mailMessageViewModel = (MailMessageViewModel) adapter.getItem(position);
                WriteMailModel model = new WriteMailModel();
                // The type is set before the null check, so a null item still opens
                // WriteMailActivity with a model that carries only WRITE_TYPE_REEDIT.
                model.WriteType = WriteMailModel.WRITE_TYPE_REEDIT;
                if (mailMessageViewModel != null) {
                    // sentTime goes to Date(long), which reads it as milliseconds since the epoch;
                    // for example, 0 gives the epoch itself.
                    model.date = new Date(mailMessageViewModel.sentTime);
                    model.mOldSubject = mailMessageViewModel.subject;
                    model.mOldContent = mailMessageViewModel.htmlContent;
                    // The sender and the To and Cc lists are converted through MailUtil, and
                    // mMessage keeps the whole view model next to the copied fields.
                    model.mOldSender = MailUtil.getMailAddress(mailMessageViewModel.sender);
                    model.mOldReceivers = MailUtil.getMailAddressList(mailMessageViewModel.toList);
                    model.mOldCopyTos = MailUtil.getMailAddressList(mailMessageViewModel.ccList);
                    model.mMessage = mailMessageViewModel;
                }
                WriteMailActivity.start(mActivity, model);
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.mail_out_more:
                // Opens the HomeActivity drawer.
                mActivity.setDrawState(true);
                break;
            case R.id.mail_out_message:
                RecentActivity.start(getActivity());
                break;
            case R.id.mail_out_edit:
                // Uses a newly constructed model, unlike the re-edit path, which fills a model
                // from the tapped message.
                WriteMailActivity.start(getActivity(), new WriteMailModel());
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Reruns the same query for the stored account; the presenter's showLoading then finds the
        // spinner already running and leaves it as it is.
        mPresenter.queryOutBoxMessages(mMailAccount);
    }

    @Override
    public void queryOutBoxMessagesSucceed(List<MailMessageViewModel> models) {
        // models is null when the outbox has no rows, because the presenter maps an empty or null
        // result to null; setNewData replaces the whole list in either case.
        mAdapter.setNewData(models);
    }


    @Override
    public void optionFailed(String errorMsg) {
        // Shows the presenter's error text briefly; the presenter calls hideLoading right after
        // this.
        Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading() {
        // Posting defers the change to the layout's message queue on the UI thread, behind work
        // already queued for the view. The check skips setting a state the layout already has.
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
        // The presenter calls this after both _onNext and _onCompleted, so this check turns the
        // second call into a no-op.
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
