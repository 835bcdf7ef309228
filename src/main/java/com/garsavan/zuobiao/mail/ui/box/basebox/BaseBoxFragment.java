/*
 * Shows the message list of one mail folder for one account, with pull-to-refresh, paging, three
 * client-side filters and a multi-select mode for batch marking, moving and deleting. Arguments
 * from newInstance are read in initView to classify the folder, and that classification decides
 * the toolbar layout, which actions appear and which presenter query is used. Queries go to
 * BaseBoxPresenter, which answers through the view callbacks. Those callbacks replace or extend
 * mAllMessages, move the uid bounds used for paging and rebuild the unread, star and attachment
 * lists in setUnreadNumber. Multi-select positions live in mSelectList, shared with the adapter,
 * and are grouped into mFolderMap by folder before each batch call.
 */
package com.garsavan.zuobiao.mail.ui.box.basebox;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rx.functions.Action1;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.cubeware.utils.ScreenUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.bottomPopupDialog.BottomPopupDialog;
import com.garsavan.cubeware.widgets.emptyview.EmptyViewUtil;
import com.garsavan.zuobiao.App;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseFragment;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailFolderViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailFolderViewModelList;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailMessageViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.WriteMailModel;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.mail.ui.box.BoxClickListener;
import com.garsavan.zuobiao.mail.ui.detail.MailDetailActivity;
import com.garsavan.zuobiao.mail.ui.search.SearchActivity;
import com.garsavan.zuobiao.mail.ui.settings.addaccount.AddMailAccountActivity;
import com.garsavan.zuobiao.mail.ui.writemail.WriteMailActivity;
import com.garsavan.zuobiao.mail.utils.MailUtil;
import com.garsavan.zuobiao.mail.widget.mailBottomPopupDialog.MailBottomPopupDialog;
import com.garsavan.zuobiao.ui.main.HomeActivity;
import com.garsavan.zuobiao.ui.recent.RecentActivity;
import com.garsavan.zuobiao.utils.EmptyUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function: 邮箱 - 首页列表
 */
public class BaseBoxFragment extends BaseFragment<BaseBoxPresenter> implements AppBarLayout.OnOffsetChangedListener, SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, BaseBoxContract.View {

    private static final String TAG = BaseBoxFragment.class.getName();

    /**
     * Bundle keys that newInstance writes and getArgument reads back.
     */
    private static String CURRENT_FOLDER_KEY = "current_folder";
    private static String ALL_FOLDERS_KEY = "all_folders";
    private static String MAIL_ACCOUNT_KEY = "mail_account";

    private AppBarLayout mAppbar;
    private SwipeRefreshLayout mRefreshLayout;
    private Toolbar mToolbar;
    private CollapsingToolbarLayout mCtl;
    private RecyclerView mRecyclerView;
    private RecyclerView mFilterRv;
    private ImageView mMailMoreIv;
    private ImageView mChatMessageIv;
    private ImageView mNewMessageIv;
    private ImageView mMailSearchIv;
    private ImageView mMailWriteIv;
    private ImageView mMailFilterIv;
    private RelativeLayout mMailFilterLl;
    private TextView mFilterTitleTv;
    private TextView mFilterTitleTvUnRead;
    private TextView mUnread;
    private TextView mCancelMultiTv;
    private TextView mCheckAllTv;
    private TextView mSelectedTv;
    private TextView mFilterUnreadTv;
    private TextView mFilterStarTv;
    private TextView mFilterAttachmentTv;
    private LinearLayout mMarkUnreadLl;
    private LinearLayout mMarkStarLl;
    private LinearLayout mMailDeleteLl;
    private LinearLayout mMailMoveLl;
    private TextView mMarkUnreadTv;
    private TextView mMarkStarTv;
    private HomeActivity mActivity;
    private RelativeLayout mDefaultHead;
    private RelativeLayout mSelectHead;
    private View mBottomLl;
    private TextView mAddAccountTv;

    private BaseBoxAdapter mAdapter;

    private String mMailAccount;
    private String mFolderName;
    private MailFolderViewModel mFolderModel;
    private List<MailFolderViewModel> mAllFolders = new ArrayList<>();
    private List<MailFolderViewModel> mMoveFolders = new ArrayList<>();

    private BoxClickListener mOnBoxClickListener;

    /**
     * Folder-type flags are set once in getArgument. At most one of isStarBox, isDrafts, isSent,
     * isInbox and isOutBox is true, and isDraftsOrOutBox is true exactly when isDrafts or isOutBox
     * is.
     */
    private boolean isDeleteOrJunk;//是否是已删除或垃圾箱
    private boolean isDraftsOrOutBox;//true 草稿/发件箱
    private boolean isStarBox;//星标邮件 true
    private boolean isDrafts;//是否是草稿箱 true
    private boolean isSent;//是否是已发送
    private boolean isOutBox;//是否是发件箱
    private boolean isInbox;

    /**
     * isFilter marks the filter panel as open. At most one of the three isSelect flags is true at
     * a time, and it names the derived list the adapter is showing.
     */
    private boolean isFilter;//是否是筛选
    private boolean isSelectUnread;//是否筛选未读
    private boolean isSelectStar;//是否筛选星标
    private boolean isSelectAttachment;//是否筛选附件
    private boolean isLongPress;//是否是多选
    private boolean isCheckAll;//是否全选
    private int mUnReadCount;//未读数量
    private boolean mIsHaveAccount;//true，存在邮箱账号

    /**
     * isImap is read from MailManager in initData. IMAP paging uses the numeric uid bounds below,
     * while other accounts page by mPopMinUid.
     */
    private boolean isImap;//是否是IMAP 协议
    private int mPageLimit = 10;//加载更多数量
    /**
     * A value of 0 means no bound is known yet, and changeMaxMinUid treats it as unset.
     */
    private long mLocalMinUid = 0;//当前已加载的最小uid
    private long mLocalMaxUid = 0;//当前已加载的最大uid

    private String mPopMinUid = "0";//POP3 当前已加载的最小uid
    /**
     * Positions are boxed as Long, so every lookup casts the int position to long first. An
     * Integer never equals a Long in contains.
     */
    private List<Long> mSelectList;//当前页面多选类型（选中的位置，从0开始）
    /**
     * Selected messages grouped by their folderName. setCheckedData rebuilds it before each batch
     * action, and it is then passed to the presenter.
     */
    private Map<String, List<MailMessageViewModel>> mFolderMap;
    /**
     * The source for the three derived lists below, which setUnreadNumber clears and refills from
     * it.
     */
    private List<MailMessageViewModel> mAllMessages = new ArrayList<>();//全部邮件
    private List<MailMessageViewModel> mUnreadMessages = new ArrayList<>();//未读邮件
    private List<MailMessageViewModel> mStarMessages = new ArrayList<>();//标记星标邮件
    private List<MailMessageViewModel> mAttachmentMessages = new ArrayList<>();//包含附件的邮件

    /**
     * Two-slot window: index 0 holds the previous offset and index 1 the latest. Only isIncreasing
     * updates it, so it only moves while multi-select is active.
     */
    private long[] mOffset = new long[2];//最近两次偏移量，用于判断AppBar滚动方向
    /**
     * Passed to MailDetailActivity when a message is opened. filterUnread sets it to true.
     */
    private boolean isCutRead = false;//false, 查询全部邮件

    /**
     * 创建Fragment的静态方法
     */
    public static BaseBoxFragment newInstance(MailFolderViewModel folder, MailFolderViewModelList allFolders, String account) {
        // The arguments are only read back in getArgument during initView, so none of the folder
        // fields are set before the view is created.
        BaseBoxFragment fragment = new BaseBoxFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(CURRENT_FOLDER_KEY, folder);
        bundle.putSerializable(ALL_FOLDERS_KEY, allFolders);
        bundle.putString(MAIL_ACCOUNT_KEY, account);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 获取外界传来的参数
     */
    private void getArgument() {
        // An absent or empty Bundle leaves every field at its default. A missing folder list sets
        // mAllFolders to null rather than to an empty list.
        Bundle bundle = getArguments();
        if (bundle != null && !bundle.isEmpty()) {
            mFolderModel = (MailFolderViewModel) bundle.getSerializable(CURRENT_FOLDER_KEY);
            MailFolderViewModelList list = (MailFolderViewModelList) bundle.getSerializable(ALL_FOLDERS_KEY);
            mAllFolders = (list != null ? list.mailFolderViewModelList : null);
            mMailAccount = bundle.getString(MAIL_ACCOUNT_KEY);
            if (mFolderModel != null) {
                mFolderName = mFolderModel.folderName;
                // Only default folders are classified, so a custom folder keeps every type flag
                // false and behaves as a plain folder. The chain stops at the first match: a name
                // MailUtil reports as both star and drafts counts as star only.
                if (mFolderModel.defaultFolder) {
                    if (MailUtil.isStar(mFolderName)) {
                        isStarBox = true;
                    } else if (MailUtil.isDrafts(mFolderName)) {
                        isDrafts = true;
                        isDraftsOrOutBox = true;
                    } else if (MailUtil.isSent(mFolderName)) {
                        isSent = true;
                    } else if (MailUtil.isInbox(mFolderName)) {
                        isInbox = true;
                    } else if (MailUtil.isOutbox(mFolderName)) {
                        isOutBox = true;
                        isDraftsOrOutBox = true;
                    } else {
                        // Reached only when no earlier test matched. Delete and junk share one
                        // flag, which switches the delete button label to complete deletion and
                        // makes isDeleteOrJunk the flag passed to deleteMail.
                        isDeleteOrJunk = MailUtil.isDelete(mFolderName) || MailUtil.isJunk(mFolderName);
                    }
                }
            }
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_mail_base;
    }

    @Override
    protected BaseBoxPresenter createPresenter() {
        // Uses mActivity, so the presenter can only be built after onAttach has set it.
        // onEventMainThread also rebuilds it this way when the old one is unsubscribed.
        return new BaseBoxPresenter(mActivity, this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be HomeActivity; any other Activity makes this cast throw
        // ClassCastException. The drawer, action bar, presenter and started activities all use
        // this reference.
        mActivity = (HomeActivity) context;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the support Fragment's private mChildFragmentManager field by reflection
            // after detaching. If the library has no such field or denies access, the checked
            // exception is rethrown as RuntimeException, so detaching then fails.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // getArgument must run first. initToolbar reads mFolderModel for the title and
        // isDraftsOrOutBox for the layout, and the setup below reads the folder flags.
        getArgument();

        initToolbar();

        mAddAccountTv = mRootView.findViewById(R.id.add_mail_account_tv);
        mMailMoreIv = mRootView.findViewById(R.id.mail_base_more);
        mChatMessageIv = mRootView.findViewById(R.id.mail_base_message);
        mNewMessageIv = mRootView.findViewById(R.id.mail_base_new_message);
        mMailSearchIv = mRootView.findViewById(R.id.mail_base_search);
        mMailWriteIv = mRootView.findViewById(R.id.mail_base_edit);
        mMailFilterIv = mRootView.findViewById(R.id.mail_base_filter);
        mUnread = mRootView.findViewById(R.id.mail_base_theme_unread);
        mDefaultHead = mRootView.findViewById(R.id.mail_default_head);
        mSelectHead = mRootView.findViewById(R.id.mail_select_head);
        mBottomLl = mRootView.findViewById(R.id.mail_bottom_ll);

        mRefreshLayout = mRootView.findViewById(R.id.mail_base_swiprefreshlayout);
        mRefreshLayout.setColorSchemeResources(R.color.primary);
        mRecyclerView = mRootView.findViewById(R.id.mail_base_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mFilterRv = mRootView.findViewById(R.id.mail_filtrate_rv);
        mFilterRv.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        LinearLayout noMail = mRootView.findViewById(R.id.no_mail_message);
        LinearLayout noFilterMail = mRootView.findViewById(R.id.no_filter_mail_ll);

        mCancelMultiTv = mRootView.findViewById(R.id.mail_select_cancel);
        mCheckAllTv = mRootView.findViewById(R.id.mail_select_all);
        mSelectedTv = mRootView.findViewById(R.id.mail_select_number);
        mFilterUnreadTv = mRootView.findViewById(R.id.mail_unread_tv);
        mFilterStarTv = mRootView.findViewById(R.id.mail_star_tv);
        mFilterAttachmentTv = mRootView.findViewById(R.id.mail_attachment_tv);
        mMarkUnreadLl = mRootView.findViewById(R.id.mail_mark_unread_ll);
        mMarkStarLl = mRootView.findViewById(R.id.mail_mark_star_ll);
        mMailDeleteLl = mRootView.findViewById(R.id.mail_delete_ll);
        mMailFilterLl = mRootView.findViewById(R.id.mail_filter_rl);
        mMarkUnreadTv = mRootView.findViewById(R.id.mail_mark_unread_tv);
        mMarkStarTv = mRootView.findViewById(R.id.mail_mark_star_tv);
        mFilterTitleTv = mRootView.findViewById(R.id.mail_base_folder);
        mFilterTitleTvUnRead = mRootView.findViewById(R.id.mail_base_folder_unread);
        TextView mMailDeleteTv = mRootView.findViewById(R.id.mail_delete_tv);
        mMailMoveLl = mRootView.findViewById(R.id.mail_move_ll);

        // Trash, junk and outbox show the complete-deletion label, which matches the permanent
        // flags onClick sends for them. Other folders show a plain delete.
        mMailDeleteTv.setText((!isDeleteOrJunk && !isOutBox) ? getString(R.string.delete) : getString(R.string.complete_deletion));
        mMailFilterIv.setVisibility(isDraftsOrOutBox ? View.GONE : View.VISIBLE);
        mFilterTitleTv.setVisibility(View.GONE);
        mFilterTitleTvUnRead.setVisibility(View.GONE);

        // The adapter's folder flags are set before it is attached, so the first bound rows
        // already use them.
        mAdapter = new BaseBoxAdapter();
        mAdapter.isOutBox = isOutBox;
        mAdapter.isDrafts = isDrafts;
        mAdapter.isSent = isSent;
        mAdapter.setLoadMoreView(new SimpleLoadMoreView());
        mRecyclerView.setAdapter(mAdapter);
        // Both lists share one adapter. The main list is shown normally and mFilterRv while the
        // filter panel is open, so setNewData updates whichever one is visible.
        mFilterRv.setAdapter(mAdapter);

        // Each list gets its own empty view: one for a folder with no mail, the other for a filter
        // with no match.
        EmptyViewUtil.EmptyViewBuilder.getInstance(mActivity).bindView(mRecyclerView, noMail);
        EmptyViewUtil.EmptyViewBuilder.getInstance(mActivity).bindView(mFilterRv, noFilterMail);
    }

    private void initToolbar() {
        mAppbar = mRootView.findViewById(R.id.mail_base_theme_appbar);
        mToolbar = mRootView.findViewById(R.id.mail_base_toolbar);
        mCtl = mRootView.findViewById(R.id.mail_base_theme_ctl);
        View mTopView = mRootView.findViewById(R.id.mail_base_theme_view);
        RelativeLayout mTopLl = mRootView.findViewById(R.id.mail_base_theme_rl);

        mToolbar.setTitle(getTitle());
        // The toolbar becomes the host activity's support action bar, with the home and up
        // affordances turned off.
        mActivity.setSupportActionBar(mToolbar);
        ActionBar actionBar = mActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }

        mCtl.setExpandedTitleColor(Color.BLACK);
        mCtl.setCollapsedTitleTextColor(Color.BLACK);
        mCtl.setCollapsedTitleGravity(Gravity.CENTER_HORIZONTAL);
        // Drafts and outbox show the plain top view with a bottom margin for the expanded title.
        // Other folders show the mTopLl row with a vertically centred title.
        if (isDraftsOrOutBox) {
            mTopView.setVisibility(View.VISIBLE);
            mTopLl.setVisibility(View.GONE);
            mCtl.setExpandedTitleMarginStart(ScreenUtil.dip2px(16));
            mCtl.setExpandedTitleMarginBottom(ScreenUtil.dip2px(22));
        } else {
            mTopView.setVisibility(View.GONE);
            mTopLl.setVisibility(View.VISIBLE);
            mCtl.setExpandedTitleGravity(Gravity.CENTER_VERTICAL);
            mCtl.setExpandedTitleMarginStart(ScreenUtil.dip2px(16));
        }
    }

    private String getTitle() {
        String mTitle = mFolderModel.displayName;
        // Length is measured in bytes of the platform default charset, not in characters. Under
        // UTF-8, a nine-character Chinese name takes 27 bytes and is cut to its first seven
        // characters plus an ellipsis. A 26-letter ASCII name is kept whole.
        if (mTitle.getBytes().length > 26) {
            return mTitle.substring(0, 7) + "...";
        }
        return mTitle;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // AppBarLayout reports offsets as zero or negative. The absolute value runs from 0 when
        // expanded to getTotalScrollRange when fully collapsed.
        verticalOffset = Math.abs(verticalOffset);
        // In multi-select mode the bar is driven to fully collapsed. Once a rising offset reaches
        // the full range, the app bar is hidden and the selection header and bottom action bar
        // take its place. Any falling movement collapses it again with animation.
        if (isLongPress && appBarLayout.isShown()) {
            if (isIncreasing(verticalOffset)) {
                if (verticalOffset == appBarLayout.getTotalScrollRange()) {
                    appBarLayout.setVisibility(View.GONE);
                    mDefaultHead.setVisibility(View.GONE);
                    mSelectHead.setVisibility(View.VISIBLE);
                    mBottomLl.setVisibility(View.VISIBLE);
                    mBottomLl.bringToFront();
                    LogUtil.e("====onOffsetChanged===isIncreasing====");
                }
            } else {
                appBarLayout.setExpanded(false, true);//向下滑动
                LogUtil.e("====onOffsetChanged===cut down====");
            }
        } else {
            // Outside multi-select, folders other than drafts and outbox append the unread count
            // to the collapsed title, for example Inbox(3) at full collapse. At any other offset
            // they restore the plain toolbar title.
            if (!isDraftsOrOutBox) {
                if (verticalOffset == appBarLayout.getTotalScrollRange()) {
                    mCtl.setTitle(mToolbar.getTitle().toString() + "(" + mUnReadCount + ")");
                } else if (!mToolbar.getTitle().equals(mCtl.getTitle())) {
                    mCtl.setTitle(mToolbar.getTitle().toString());
                }
            }
        }
    }

    private boolean isIncreasing(int verticalOffset) {
        // Shifts the window left and stores the new offset last. With {10, 20} and a new offset of
        // 35, the window becomes {20, 35} and the result is true. An equal offset also counts as
        // increasing.
        System.arraycopy(mOffset, 1, mOffset, 0, mOffset.length - 1);
        mOffset[mOffset.length - 1] = verticalOffset;
        return mOffset[1] >= mOffset[0];
    }

    public void setOnRefresh() {
        // Lets the host trigger the same path as a pull-down gesture.
        onRefresh();
    }

    private void onEventMainThread() {

        // The event name is built from the account and the folder, so each fragment reacts only to
        // refresh requests aimed at its own folder.
        final String eventName = MailUtil.getEventName("event_refresh_mail_base_box_list", mMailAccount, mFolderName);

        LogUtil.i(TAG + "====eventName=====" + eventName);

        // The registered check keeps repeated calls from adding a second subscriber for the same
        // name.
        if (!super.getRxManager().registered(eventName)) {
            LogUtil.i(TAG + "=========register");
            super.getRxManager().on(eventName, new Action1<Object>() {
                @Override
                public void call(Object obj) {
                    LogUtil.i(TAG + "====执行事件=====" + eventName);
                    // Only Boolean payloads act: true reloads from the first page and false
                    // requests newer mail, as in previousPageMailMessageList. A presenter that is
                    // already unsubscribed is replaced first, so the query goes through a live
                    // subscription.
                    if (obj != null && obj instanceof Boolean) {
                        if (mPresenter.isUnSubscribed()) {
                            LogUtil.e(TAG + "==onEventMainThread=重新订阅Presenter");
                            mPresenter = createPresenter();
                        }
                        boolean isFirstPage = (boolean) obj;
                        previousPageMailMessageList(isFirstPage);
                    }
                }
            });
        }

        //附件解析事件，暂不处理
        mRxManager.on("ASYNC_TASK_PARSE_ATTACHMENT", new Action1<Object>() {
            @Override
            public void call(Object obj) {

            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Without an account, the fragment shows the add-account prompt, hides search, compose and
        // filter, and disables pull-to-refresh.
        if (EmptyUtil.isEmpty(mMailAccount)) {
            mAddAccountTv.setVisibility(View.VISIBLE);
            mAddAccountTv.setText(Html.fromHtml("您还没有<font color='#8da5ff'>添加邮箱账号</font>"));
            mIsHaveAccount = false;
            mMailSearchIv.setVisibility(View.GONE);
            mMailWriteIv.setVisibility(View.GONE);
            mMailFilterIv.setVisibility(View.GONE);
            mRefreshLayout.setEnabled(false);
            mActivity.setDrawerLockMode(false);
        } else if (mFolderModel != null) {
            mIsHaveAccount = true;
            mActivity.setDrawerLockMode(true);
            isImap = MailManager.getInstance().isIMAP();
            //设置可移动的文件夹
            mMoveFolders = MailUtil.getMoveFolders(mAllFolders, mFolderModel);
            //加载邮件列表(从第一页开始)
            previousPageMailMessageList(true);
            // IMAP and inbox folders first load the local first page, then call onRefresh. For
            // these folders that asks for newer messages with isRefresh false.
            if (isImap || isInbox) {
                onRefresh();
            }
        }
    }

    public void updateFolders(List<MailFolderViewModel> folderlist) {
        // Replaces the folder list and recomputes the move targets for the current folder, so the
        // move sheet lists the new set.
        mAllFolders = folderlist;
        mMoveFolders = MailUtil.getMoveFolders(mAllFolders, mFolderModel);
    }

    @Override
    protected void initListener() {
        // Registers the refresh event before the view listeners. The fragment itself handles
        // clicks for every button below, dispatched in onClick.
        onEventMainThread();

        mAppbar.addOnOffsetChangedListener(this);
        mUnread.setOnClickListener(this);
        mMailMoreIv.setOnClickListener(this);
        mChatMessageIv.setOnClickListener(this);
        mMailSearchIv.setOnClickListener(this);
        mMailWriteIv.setOnClickListener(this);
        mMailFilterIv.setOnClickListener(this);
        mCancelMultiTv.setOnClickListener(this);
        mCheckAllTv.setOnClickListener(this);
        mMarkUnreadLl.setOnClickListener(this);
        mAddAccountTv.setOnClickListener(this);
        mFilterUnreadTv.setOnClickListener(this);
        mFilterStarTv.setOnClickListener(this);
        mFilterAttachmentTv.setOnClickListener(this);
        mMarkStarLl.setOnClickListener(this);
        mMailDeleteLl.setOnClickListener(this);
        mMailMoveLl.setOnClickListener(this);

        mRefreshLayout.setOnRefreshListener(this);
        // Load more is tied to mRecyclerView, and each filter turns it off when it swaps the data.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Outbox rows listed in notAvailableList ignore taps in both modes. The position
                // is cast to long to match the Long entries.
                if (isOutBox && mAdapter.notAvailableList.contains((long) position)) {
                    return;
                }
                if (isLongPress) {
                    multiSelect(position);
                } else {
                    skipToActivity(adapter, position);
                }
            }
        });
        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A long press starts multi-select only once; while it is active, long presses are
                // consumed and do nothing. Returning true keeps the same gesture from also firing
                // a click.
                if (!isLongPress) {
                    setOpenMulti(position);
                }
                return true;
            }
        });
    }

    private void multiSelect(int position) {
        // Toggles the tapped row, then reads the count from the shared mSelectList. The mark
        // labels are recomputed because the action that applies depends on the whole selection.
        mAdapter.setSelected(position, !mSelectList.contains((long) position));
        mSelectedTv.setText(getSelectedText(mSelectList.size()));
        mMarkUnreadTv.setText((mAdapter.markReadStatus()) ? getString(R.string.mark_read) : getString(R.string.mark_unread));
        mMarkStarTv.setText((!isStarBox && mAdapter.markStarStatus()) ? getString(R.string.mark_star) : getString(R.string.cancel_star));
    }

    private void skipToActivity(BaseQuickAdapter adapter, int position) {
        // A null item opens nothing.
        MailMessageViewModel message = (MailMessageViewModel) adapter.getItem(position);
        if (message != null) {
            // Drafts and outbox messages reopen in the composer, prefilled with the saved
            // recipients, copy, blind copy, subject, body and send time, and typed as draft or
            // outbox. Messages in any other folder open the detail screen with the current folder
            // and the folder list.
            if (isDrafts || isOutBox) {
                WriteMailModel model = new WriteMailModel();
                model.mMessageUid = message.uid;
                model.mOldReceivers = MailUtil.getMailAddressList(message.toList);
                model.date = new Date(message.sentTime);
                model.mOldContent = message.htmlContent;
                model.mOldCopyTos = MailUtil.getMailAddressList(message.ccList);
                model.mOldBlindTos = MailUtil.getMailAddressList(message.bccList);
                model.mOldSubject = message.subject;
                model.WriteType = (isDrafts ? WriteMailModel.WRITE_TYPE_DRAFT : WriteMailModel.WRITE_TYPE_OUTBOX);
                model.mMailId = message.mailId;
                model.mMessage = message;
                WriteMailActivity.start(mActivity, model);
            } else {
                MailDetailActivity.start(mActivity, isCutRead, message.mailId, mFolderModel, mAllFolders);
            }
        }
    }

    //开启多选操作
    public void setOpenMulti(int position) {
        // Each session starts with fresh selection state. The new mSelectList is handed to the
        // adapter together with the pressed row, and mFolderMap starts empty. The tab bar is
        // hidden through mOnBoxClickListener, so setOnBoxClickListener must have been called.
        isLongPress = true;
        mSelectList = new ArrayList<>();
        mFolderMap = new HashMap<>();
        mAdapter.setLongClick(position, true, mSelectList);
        mOnBoxClickListener.setTabBarVisibility(false);

        mCheckAllTv.setText(getString(R.string.select_all));
        // An unavailable outbox row opens the mode with nothing selected, so the count shows 0
        // instead of 1.
        if (isOutBox && mAdapter.notAvailableList.contains((long) position)) {
            mSelectedTv.setText(getSelectedText(0));
        } else {
            mSelectedTv.setText(getSelectedText(1));
        }

        // Drafts and outbox offer only delete, and the star box hides move but keeps marking. The
        // mark labels show the action that applies to the current selection.
        if (isDrafts || isOutBox) {
            mMarkUnreadLl.setVisibility(View.GONE);
            mMarkStarLl.setVisibility(View.GONE);
            mMailMoveLl.setVisibility(View.GONE);
        } else {
            if (isStarBox) {
                mMailMoveLl.setVisibility(View.GONE);
            }
            mMarkUnreadTv.setText((mAdapter.markReadStatus()) ? getString(R.string.mark_read) : getString(R.string.mark_unread));
            mMarkStarTv.setText((!isStarBox && mAdapter.markStarStatus()) ? getString(R.string.mark_star) : getString(R.string.cancel_star));
        }
        // Collapsing the app bar drives onOffsetChanged to swap in the selection header. In filter
        // mode the collapsing toolbar is hidden, so the headers are swapped here directly.
        mAppbar.setExpanded(false, true);//手动向下滑动
        if (isFilter) {
            mDefaultHead.setVisibility(View.GONE);
            mSelectHead.setVisibility(View.VISIBLE);
            mBottomLl.setVisibility(View.VISIBLE);
        }
    }

    public void setCancelMulti() {//关闭多选操作
        // setOpenMulti must have run first, since mFolderMap is created there. The adapter leaves
        // selection mode with the same list, and the app bar is shown and expanded again, undoing
        // the hide done in onOffsetChanged.
        isLongPress = false;
        isCheckAll = false;
        mFolderMap.clear();
        mAdapter.setLongClick(0, false, mSelectList);
        mOnBoxClickListener.setTabBarVisibility(true);
        mDefaultHead.setVisibility(View.VISIBLE);
        mSelectHead.setVisibility(View.GONE);
        mAppbar.setVisibility(View.VISIBLE);
        mAppbar.setExpanded(true, true);//自动向上滚动
        mBottomLl.setVisibility(View.GONE);
    }

    public boolean isLongPress() {
        return isLongPress;
    }

    public boolean isFilter() {
        return isFilter;
    }

    public String getFolderName() {
        return mFolderName;
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        // Being offline only shows a toast; the query below still runs.
        if (!NetworkUtil.isNetAvailable(App.getContext())) {
            ToastUtil.showToast(mActivity, getString(R.string.network_is_not_available));
        }
        // With the unread filter on, a pull only stops the spinner. Inbox and IMAP folders ask for
        // newer mail and do not hide the spinner here. Other folders reload the first page and
        // hide the spinner at once.
        if (isSelectUnread) {
            hideLoading();
        } else if (isInbox || isImap) {
            previousPageMailMessageList(false);
        } else {
            previousPageMailMessageList(true);
            hideLoading();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.add_mail_account_tv:
                AddMailAccountActivity.start(mActivity);
                break;
            case R.id.mail_base_more:
                // Without an account, the more button leads to adding one instead of opening the
                // drawer.
                if (mIsHaveAccount) {
                    mActivity.openDrawer();
                } else {
                    AddMailAccountActivity.start(mActivity);
                }
                break;
            case R.id.mail_base_edit:
                WriteMailActivity.start(mActivity, new WriteMailModel());
                getActivity().overridePendingTransition(R.anim.activity_open, 0);
                break;
            case R.id.mail_base_search:
                SearchActivity.start(mActivity, mFolderName);
                break;
            case R.id.mail_base_message:
                RecentActivity.start(mActivity);
                break;
            case R.id.mail_base_filter:
                setFilter();
                break;
            case R.id.mail_star_tv:
                // The three filter tabs are ignored during multi-select. The chosen tab is drawn
                // in white on a filled shape, and the others in the primary colour on outlined
                // shapes.
                if (!isLongPress) {
                    filterStar();
                    mFilterStarTv.setTextColor(getResources().getColor(R.color.white));
                    mFilterStarTv.setBackgroundResource(R.drawable.shape_folder_present_rect_y);
                    mFilterUnreadTv.setTextColor(getResources().getColor(R.color.primary));
                    mFilterUnreadTv.setBackgroundResource(R.drawable.shape_folder_present_left_n);
                    mFilterAttachmentTv.setTextColor(getResources().getColor(R.color.primary));
                    mFilterAttachmentTv.setBackgroundResource(R.drawable.shape_folder_present_right_n);
                }
                break;
            case R.id.mail_unread_tv:
                if (!isLongPress) {
                    filterUnread();
                    mFilterUnreadTv.setTextColor(getResources().getColor(R.color.white));
                    mFilterUnreadTv.setBackgroundResource(R.drawable.shape_folder_present_left_y);
                    mFilterStarTv.setTextColor(getResources().getColor(R.color.primary));
                    mFilterStarTv.setBackgroundResource(R.drawable.shape_folder_present_right_rect_n);
                    mFilterAttachmentTv.setTextColor(getResources().getColor(R.color.primary));
                    mFilterAttachmentTv.setBackgroundResource(R.drawable.shape_folder_present_right_n);
                }
                break;
            case R.id.mail_attachment_tv:
                if (!isLongPress) {
                    filterAttachment();
                    mFilterAttachmentTv.setTextColor(getResources().getColor(R.color.white));
                    mFilterAttachmentTv.setBackgroundResource(R.drawable.shape_folder_present_right_y);
                    mFilterUnreadTv.setTextColor(getResources().getColor(R.color.primary));
                    mFilterUnreadTv.setBackgroundResource(R.drawable.shape_folder_present_left_n);
                    mFilterStarTv.setTextColor(getResources().getColor(R.color.primary));
                    mFilterStarTv.setBackgroundResource(R.drawable.shape_folder_present_left_rect_n);
                }
                break;
            case R.id.mail_select_cancel:
                setCancelMulti();
                break;
            case R.id.mail_select_all:
                setCheckAll();
                break;
            case R.id.mail_mark_unread_ll:
                // Each batch action first groups the selection by folder. An empty map skips the
                // presenter call.
                setCheckedData();
                if (!mFolderMap.isEmpty()) {
                    mPresenter.markUnread(mFolderMap, mAdapter.markReadStatus());
                }
                break;
            case R.id.mail_mark_star_ll:
                setCheckedData();
                if (!mFolderMap.isEmpty()) {
                    // In the star box this action always removes stars. Elsewhere markStarStatus
                    // decides whether stars are added or removed.
                    mPresenter.markStar(mFolderMap, isStarBox ? false : mAdapter.markStarStatus());
                }
                break;
            case R.id.mail_move_ll:
                setCheckedData();
                if (!mFolderMap.isEmpty()) {
                    moveMail();
                }
                break;
            case R.id.mail_delete_ll:
                setCheckedData();
                if (!mFolderMap.isEmpty()) {
                    // Outbox deletions pass true for both flags. Other folders pass
                    // isDeleteOrJunk, matching the complete-deletion label, and false.
                    if (isOutBox) {
                        mPresenter.deleteMail(mFolderMap, true, true);
                    } else {
                        mPresenter.deleteMail(mFolderMap, isDeleteOrJunk, false);
                    }
                }
                break;
            default:
                break;
        }
    }

    //筛选邮件
    public void setFilter() {
        // Leaving filter mode restores the collapsing toolbar and the refresh list, clears every
        // filter flag and shows mAllMessages again. Entering it hides them, shows the folder name
        // with its unread count and the filter tabs, and starts on the unread filter.
        if (isFilter) {
            mCtl.setVisibility(View.VISIBLE);
            mFilterTitleTv.setVisibility(View.GONE);
            mFilterTitleTvUnRead.setVisibility(View.GONE);
            mMailFilterLl.setVisibility(View.GONE);
            mMailFilterIv.setImageResource(R.drawable.ic_mail_filter_normal);
            isFilter = false;
            isSelectUnread = false;
            isSelectStar = false;
            isSelectAttachment = false;
            mRefreshLayout.setVisibility(View.VISIBLE);
            mRefreshLayout.setEnabled(true);
            mAdapter.setNewData(mAllMessages);
        } else {
            mCtl.setVisibility(View.GONE);
            mFilterTitleTv.setVisibility(View.VISIBLE);
            mFilterTitleTvUnRead.setVisibility(View.VISIBLE);
            String title = mToolbar.getTitle().toString();
            mFilterTitleTv.setText(title);
            mFilterTitleTvUnRead.setText("(" + mUnReadCount + "未读）");
            mMailFilterLl.setVisibility(View.VISIBLE);
            mMailFilterIv.setImageResource(R.drawable.ic_mail_filter_select);
            mRefreshLayout.setVisibility(View.GONE);
            isFilter = true;
            mRefreshLayout.setEnabled(false);
            filterUnread();
            // The star box hides the star tab, so only the unread and attachment tabs are styled.
            if (isStarBox) {
                mFilterStarTv.setVisibility(View.GONE);
                mFilterUnreadTv.setTextColor(getResources().getColor(R.color.white));
                mFilterUnreadTv.setBackgroundResource(R.drawable.shape_folder_present_left_y);
                mFilterAttachmentTv.setTextColor(getResources().getColor(R.color.primary));
                mFilterAttachmentTv.setBackgroundResource(R.drawable.shape_folder_present_right_n);
            } else {
                mFilterUnreadTv.setTextColor(getResources().getColor(R.color.white));
                mFilterUnreadTv.setBackgroundResource(R.drawable.shape_folder_present_left_y);
                mFilterStarTv.setTextColor(getResources().getColor(R.color.primary));
                mFilterStarTv.setBackgroundResource(R.drawable.shape_folder_present_right_rect_n);
                mFilterAttachmentTv.setTextColor(getResources().getColor(R.color.primary));
                mFilterAttachmentTv.setBackgroundResource(R.drawable.shape_folder_present_right_n);
            }
        }
    }

    //筛选未读
    private void filterUnread() {
        // Choosing a filter that is already active changes nothing. An empty mAllMessages clears
        // the list instead and leaves the flags as they were. Load more is turned off in both
        // branches, since the derived lists only hold mail that is already loaded.
        if (EmptyUtil.isNotEmpty(mAllMessages)) {
            if (!isSelectUnread) {
                isCutRead = true;
                isSelectUnread = true;
                isSelectStar = false;
                isSelectAttachment = false;
                mAdapter.setNewData(mUnreadMessages);
                mAdapter.setEnableLoadMore(false);
            }
        } else {
            mAdapter.setNewData(null);
            mAdapter.setEnableLoadMore(false);
        }
    }

    //筛选星标
    private void filterStar() {
        // Same rules as filterUnread, but isCutRead is left unchanged.
        if (EmptyUtil.isNotEmpty(mAllMessages)) {
            if (!isSelectStar) {
                isSelectStar = true;
                isSelectUnread = false;
                isSelectAttachment = false;
                mAdapter.setNewData(mStarMessages);
                mAdapter.setEnableLoadMore(false);
            }
        } else {
            mAdapter.setNewData(null);
            mAdapter.setEnableLoadMore(false);
        }
    }

    //筛选附件
    private void filterAttachment() {
        // Same rules as filterUnread, for the attachment list.
        if (EmptyUtil.isNotEmpty(mAllMessages)) {
            if (!isSelectAttachment) {
                isSelectAttachment = true;
                isSelectUnread = false;
                isSelectStar = false;
                mAdapter.setNewData(mAttachmentMessages);
                mAdapter.setEnableLoadMore(false);
            }
        } else {
            mAdapter.setNewData(null);
            mAdapter.setEnableLoadMore(false);
        }
    }

    //按文件夹整理选中的邮件
    private void setCheckedData() {
        // Offline, this only shows a toast and does not touch mFolderMap. Online, it rebuilds the
        // map from the adapter's current data. For example, a selection at positions 0 and 2
        // holding one INBOX and one Sent message gives two keys with one message each, while two
        // INBOX messages share one list.
        if (!NetworkUtil.isNetAvailable(App.getContext())) {
            ToastUtil.showToast(mActivity, getString(R.string.network_is_not_available));
        } else {
            mFolderMap.clear();
            if (EmptyUtil.isNotEmpty(mSelectList)) {
                List<MailMessageViewModel> allList = mAdapter.getData();
                int size = mSelectList.size();
                for (int i = 0; i < size; i++) {
                    // Positions index the adapter's current data, so they must still match the
                    // list that was on screen when the rows were selected.
                    MailMessageViewModel message = allList.get(mSelectList.get(i).intValue());
                    String folderName = message.folderName;
                    if (mFolderMap.containsKey(folderName)) {
                        mFolderMap.get(folderName).add(message);
                    } else {
                        List<MailMessageViewModel> messageList = new ArrayList<>();
                        messageList.add(message);
                        mFolderMap.put(folderName, messageList);
                    }
                }
            }
        }
    }

    /**
     * -----------------邮件操作------------------------
     */
    @Deprecated
    private void deleteMail() {
        // Confirmation sheet with a single red item at position 0. Choosing it sends the same
        // delete call as the bottom bar and closes the sheet.
        List<String> stringList = new ArrayList<>();
        stringList.add(getString(R.string.delete));
        final BottomPopupDialog bottomPopupDialog = new BottomPopupDialog(mActivity, stringList);
        bottomPopupDialog.showCancelBtn(true);
        bottomPopupDialog.setTitleText(getString(R.string.are_you_sure_delete_select_mail));
        bottomPopupDialog.setTitleSize(16);
        bottomPopupDialog.setRedPosition(0);
        bottomPopupDialog.show();
        bottomPopupDialog.setCancelable(true);
        bottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == 0) {
                    if (isOutBox) {
                        mPresenter.deleteMail(mFolderMap, true, true);
                    } else {
                        mPresenter.deleteMail(mFolderMap, isDeleteOrJunk, false);
                    }
                    bottomPopupDialog.dismiss();
                }
            }
        });
        bottomPopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Lists move targets by display name. The tapped position indexes mMoveFolders directly, so
     * both lists must keep the same order.
     */
    private void moveMail() {
        if (EmptyUtil.isEmpty(mMoveFolders)) {
            ToastUtil.showToast(mActivity, getString(R.string.can_not_move_folder));
        } else {
            List<String> stringList = new ArrayList<>();
            for (MailFolderViewModel folder : mMoveFolders) {
                stringList.add(folder.displayName);
            }
            final MailBottomPopupDialog bottomPopupDialog = new MailBottomPopupDialog(mActivity, stringList);
            bottomPopupDialog.showCancelBtn(true);
            bottomPopupDialog.setTitleText(getString(R.string.move_to));
            bottomPopupDialog.setTitleSize(16);
            bottomPopupDialog.show();
            bottomPopupDialog.setCancelable(true);
            bottomPopupDialog.setOnItemClickListener(new MailBottomPopupDialog.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    mPresenter.moveMail(mFolderMap, mMoveFolders.get(position).folderName);
                }
            });
            bottomPopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
        }
    }

    private void setCheckAll() {
        // Toggles select-all. The count is read from mSelectList after the adapter has updated it,
        // and the mark labels follow the new selection.
        if (isCheckAll) {
            mAdapter.setCheckedAll(false);
            isCheckAll = false;
            mCheckAllTv.setText(getString(R.string.select_all));
            mSelectedTv.setText(getSelectedText(0));
        } else {
            mAdapter.setCheckedAll(true);
            isCheckAll = true;
            mCheckAllTv.setText(getString(R.string.deselect_all));
            mSelectedTv.setText(getSelectedText(mSelectList.size()));
        }
        mMarkUnreadTv.setText((mAdapter.markReadStatus()) ? getString(R.string.mark_read) : getString(R.string.mark_unread));
        mMarkStarTv.setText((!isStarBox && mAdapter.markStarStatus()) ? getString(R.string.mark_star) : getString(R.string.cancel_star));
    }

    //加载下一页
    @Override
    public void onLoadMoreRequested() {
        // Stops any pull spinner first. Being offline, the unread filter, the star box and the
        // outbox all end paging.
        hideLoading();
        if (!NetworkUtil.isNetAvailable(App.getContext())) {
            mAdapter.loadMoreEnd(true);
        } else {
            if (isSelectUnread || isStarBox || isOutBox) {
                mAdapter.loadMoreEnd(true);
            } else if (isImap) {
                if (mLocalMaxUid < mPageLimit) {
                    mAdapter.loadMoreEnd(true);
                } else if (mLocalMinUid != mLocalMaxUid && mLocalMaxUid > 0 && mLocalMinUid > 1) {
                    nextPageMailMessageList();
                } else {
                    mAdapter.loadMoreEnd(true);
                }
            } else if (isInbox) {
                nextPageMailMessageList();
            } else {
                mAdapter.loadMoreEnd(true);
            }
        }
    }

    /**
     * Star box and outbox use their own queries and ignore isRefresh. Inbox and IMAP folders pass
     * isRefresh through, and other folders always pass true.
     */
    private void previousPageMailMessageList(boolean isRefresh) {
        LogUtil.i(TAG, "previousPageMailMessageList: " + mLocalMaxUid);
        if (isStarBox) {
            mPresenter.queryStarMessages(mMailAccount);
        } else if (isOutBox) {
            mPresenter.queryOutBoxMessages(mMailAccount);
        } else {
            if (isInbox || isImap) {
                if (isRefresh) {
                    mPresenter.queryMessages(mMailAccount, mFolderName, mPageLimit, true);
                } else {
                    mPresenter.queryMessages(mMailAccount, mFolderName, mPageLimit, false);
                }
            } else {
                mPresenter.queryMessages(mMailAccount, mFolderName, mPageLimit, true);
            }
        }
    }

    private void nextPageMailMessageList() {
        LogUtil.i(TAG, "nextPageMailMessageList: " + mLocalMinUid);
        // The cursor is the oldest loaded message: a numeric uid for IMAP, and the POP uid string
        // otherwise.
        if (isImap) {
            mPresenter.nextPage(mMailAccount, mFolderName, String.valueOf(mLocalMinUid), mPageLimit);
        } else {
            mPresenter.nextPage(mMailAccount, mFolderName, mPopMinUid, mPageLimit);
        }
    }

    /**
     * -----------------邮件回调------------------------
     */
    @Override
    public void deleteMailSucceed() {
        // Each batch success shows a toast, leaves multi-select and reloads from the first page,
        // so the list shows the changed state.
        ToastUtil.showToast(mActivity, getString(R.string.delete_success));
        setCancelMulti();
        previousPageMailMessageList(true);
    }

    @Override
    public void markUnreadSucceed(boolean isMarkUnread) {
        ToastUtil.showToast(mActivity, getString(R.string.mark_succeed));
        setCancelMulti();
        previousPageMailMessageList(true);
    }

    @Override
    public void markStarSucceed(boolean isMarkStar) {
        // The toast follows the direction passed back: marking stars or removing them.
        ToastUtil.showToast(mActivity, (isMarkStar ? getString(R.string.mark_succeed) : getString(R.string.cancel_succeed)));
        setCancelMulti();
        previousPageMailMessageList(true);
    }

    @Override
    public void moveMailSucceed() {
        ToastUtil.showToast(mActivity, getString(R.string.move_mail_succeed));
        setCancelMulti();
        previousPageMailMessageList(true);
    }

    @Override
    public void queryMessagesSucceed(List<MailMessageViewModel> allMessages) {
        // A full reload resets the min bound, which is then taken from the new list; the max bound
        // only grows. While filtering, the adapter keeps its filtered list, and setUnreadNumber
        // then rebuilds that list from the new data.
        if (EmptyUtil.isNotEmpty(allMessages)) {
            mLocalMinUid = 0;
            changeMaxMinUid(allMessages);
        }
        if (isOutBox) {
            mAdapter.notAvailableList.clear();
        }
        if (!isFilter) {
            mAdapter.setNewData(allMessages);
        }
        mAllMessages = allMessages;
        setUnreadNumber();
        LogUtil.i("====queryMessagesSucceed=======");
    }

    @Override
    public void onPreviousPage(List<MailMessageViewModel> allPreviousMsg) {
        LogUtil.i(TAG, "previousPageMailMessageListSucceed:");
        // Under a filter, new messages are appended to mAllMessages and reach the screen
        // through setUnreadNumber, and uid bounds are not updated. Otherwise they go to the top of
        // the list.
        if (allPreviousMsg != null && !allPreviousMsg.isEmpty()) {
            if (isSelectUnread || isSelectStar || isSelectAttachment) {
                mAllMessages.addAll(allPreviousMsg);
            } else {
                mAdapter.addData(0, allPreviousMsg);
                changeMaxMinUid(allPreviousMsg);
            }
            // Scrolls to the top so the newly added mail is in view.
            mRecyclerView.scrollToPosition(0);
            LogUtil.i(TAG, "previousPageMailMessageListSucceed:" + mLocalMinUid + " " + mLocalMaxUid);
        }
        setUnreadNumber();
    }

    @Override
    public void onNextPage(List<MailMessageViewModel> allNextMsg) {
        LogUtil.i(TAG, "nextPageMailMessageListSucceed:");
        // Under the unread filter the page joins mAllMessages and appears through setUnreadNumber;
        // otherwise it is appended to the list. The uid cursor moves in both cases, and an empty
        // page ends paging.
        if (EmptyUtil.isNotEmpty(allNextMsg)) {
            if (isSelectUnread) {
                mAllMessages.addAll(allNextMsg);
            } else {
                mAdapter.addData(allNextMsg);
            }
            changeMaxMinUid(allNextMsg);
            mAdapter.loadMoreComplete();
            LogUtil.i(TAG, "nextPageMailMessageListSucceed:" + mLocalMinUid + " " + mLocalMaxUid);
        } else {
            mAdapter.loadMoreEnd(true);
        }
        setUnreadNumber();
    }

    @Override
    public void onMailMessageFailed(String type, String desc) {
        LogUtil.i("email info error -- > " + desc);
        // A next-page failure ends paging so the load-more footer is closed.
        switch (type) {
            case "下一页":
                mAdapter.loadMoreEnd(true);
                break;
            default:
                break;
        }
        // Login failures are recognised by text in desc. For these the default account is queried
        // again, and the result is broadcast through queryDefaultMailAccountSucceed.
        if (desc.contains("An account or password error.") || desc.contains("[NO, LOGIN failed. Invalid login/password.]")) {
            //发生账号密码错误时重新获取邮件账号
            mPresenter.queryDefaultMailAccount();
        }
        LogUtil.e(TAG + "====onMailMessageFailed====" + type + desc);
    }

    @Override
    public void queryDefaultMailAccountSucceed(MailAccountViewModel account) {
        // Other components receive the account on this RxBus event.
        RxBus.getInstance().post("event_account_verify_error", account);
    }

    @Override
    public void showLoading() {
        // Posting to the view's queue runs the change on the UI thread after pending layout, and
        // the isRefreshing check skips redundant updates.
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
        // Posted the same way as showLoading, so a hide issued right after a show runs after it.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    //更新已加载邮件的最大最小uid（POP3 只记录最小uid）
    private void changeMaxMinUid(List<MailMessageViewModel> allMessages) {
        // Lists are expected newest first, with index 0 holding the highest uid and the last index
        // the lowest. With nothing loaded, a page of uids 50 down to 41 gives min 41 and max 50. A
        // next page of 40 down to 31 lowers min to 31 and leaves max at 50. POP3 keeps only the
        // last message's popUid as its cursor.
        if (!EmptyUtil.isEmpty(allMessages)) {
            if (isImap) {
                long minUid = allMessages.get(allMessages.size() - 1).uid;
                mLocalMinUid = (mLocalMinUid != 0 && mLocalMinUid < minUid ? mLocalMinUid : minUid);
                long maxUid = allMessages.get(0).uid;
                mLocalMaxUid = (mLocalMaxUid > maxUid ? mLocalMaxUid : maxUid);
            } else {
                mPopMinUid = allMessages.get(allMessages.size() - 1).popUid;
            }
        }
    }

    //设置当前账户未读邮件数/各个类型未读数
    private void setUnreadNumber() {
        if (mAdapter != null) {
            // The three derived lists are cleared and refilled on every call, so they follow
            // mAllMessages exactly, and one message can be in several of them.
            mUnreadMessages.clear();
            mStarMessages.clear();
            mAttachmentMessages.clear();
            int unRead = 0;
            if (EmptyUtil.isNotEmpty(mAllMessages)) {
                for (MailMessageViewModel model : mAllMessages) {
                    if (!MailUtil.isRead(model)) {
                        mUnreadMessages.add(model);
                        unRead += 1;
                    }
                    if (MailUtil.isStar(model)) {
                        mStarMessages.add(model);
                    }
                    if (MailUtil.isAttachment(model)) {
                        mAttachmentMessages.add(model);
                    }
                }
                // When a filter is active, its rebuilt list replaces the adapter data, with load
                // more kept off.
                if (isSelectUnread) {
                    mAdapter.setNewData(mUnreadMessages);
                    mAdapter.setEnableLoadMore(false);
                }
                if (isSelectStar) {
                    mAdapter.setNewData(mStarMessages);
                    mAdapter.setEnableLoadMore(false);
                }
                if (isSelectAttachment) {
                    mAdapter.setNewData(mAttachmentMessages);
                    mAdapter.setEnableLoadMore(false);
                }
                mUnread.setText(getLightText(unRead));
                String title = mToolbar.getTitle().toString();
                mFilterTitleTv.setText(title);
                mFilterTitleTvUnRead.setText("(" + unRead + "未读)");
            } else {
                mUnread.setText(getString(R.string.current_no_mail));
                String title = mToolbar.getTitle().toString();
                mFilterTitleTv.setText(title);
                mFilterTitleTvUnRead.setText("(0未读)");
            }
            // Kept for the collapsed title and the filter header.
            mUnReadCount = unRead;
            // Folders other than drafts, outbox and the star box report their unread count to
            // mOnBoxClickListener. The outbox reports its total message count instead, or 0 when
            // it is empty.
            if (!isDraftsOrOutBox && !isStarBox && mOnBoxClickListener != null) {
                mOnBoxClickListener.setUnReadNumber(mFolderName, unRead);
            }
            if (isOutBox) {
                if (EmptyUtil.isEmpty(mAllMessages)) {
                    mOnBoxClickListener.setUnReadNumber(mFolderName, 0);
                } else {
                    mOnBoxClickListener.setUnReadNumber(mFolderName, mAllMessages.size());
                }
            }
        }
    }

    private Spanned getLightText(int number) {
        // Builds the unread banner, with the number shown in the accent colour.
        return Html.fromHtml("您有<font color='#8da5ff'>" + number + "</font>封未读邮件");
    }

    @NonNull
    private String getSelectedText(int number) {
        // Count label for multi-select, for example 已选择3封 for three messages.
        return "已选择" + number + "封";
    }

    public void setOnBoxClickListener(BoxClickListener listener) {
        // setOpenMulti and setCancelMulti call this listener directly, so it must be set before
        // multi-select starts.
        mOnBoxClickListener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
