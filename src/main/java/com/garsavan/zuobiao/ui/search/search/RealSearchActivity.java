/*
 * Runs a single search screen whose kind (contacts, chat records, files or everything) comes from
 * the "search_content" extra. That extra is matched against string resources. Each edit of the
 * search box stores a trimmed inputKey and schedules a delayed DO_SEARCH message. When that
 * message fires, the handler calls the presenter method for the screen's kind. Result lists are
 * pushed into RealSearchAdapter through fillAdapter, the contract's View callback. The adapter's
 * rows call back into the public onClick and SeeMore methods, which open chats, detail screens,
 * file viewers or the see-more list. inputKey is the shared state: the text watcher and footer
 * write it, and the handler and SeeMore methods read it.
 */
package com.garsavan.zuobiao.ui.search.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.manager.SystemMessageManage;
import com.garsavan.cubeware.ui.recent.activity.RecentSecretSessionActivity;
import com.garsavan.cubeware.utils.FileUtil;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.widgets.emptyview.EmptyView;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.data.model.viewmodel.SearchItemViewModel;
import com.garsavan.zuobiao.ui.application.ApplicationActivity;
import com.garsavan.zuobiao.ui.chat.p2p.NotFriendChatCustomization;
import com.garsavan.zuobiao.ui.chat.p2p.P2PChatCustomization;
import com.garsavan.zuobiao.ui.contactsv2.detail.stranger.ContactStrangerDeatilActivity;
import com.garsavan.zuobiao.ui.search.file.ShowFileActivity;
import com.garsavan.zuobiao.ui.search.image.ShowImageActivity;
import com.garsavan.zuobiao.ui.search.seemore.SeeMoreActivity;
import com.garsavan.zuobiao.ui.search.seemore.ShowPerChatRecordActivity;
import com.garsavan.zuobiao.widget.ClearEditText;
import com.garsavan.zuobiao.widget.SimpleTextWatcher;
import com.garsavan.zuobiao.widget.handler.WeakReferenceHandler;

import java.util.ArrayList;
import java.util.List;

//真实搜索  搜索框  点击进入搜索界面
public class RealSearchActivity extends BaseActivity<RealSearchPresenter> implements RealSearchContract.View {
    private ClearEditText mSearchEdt;
    private RecyclerView mRv;
    //下面俩个数据是空时候显示的
    private RelativeLayout mEmpty_rl;
    private EmptyView mEmptyView;

    private View footerView;
    private RealSearchAdapter mAdapter;
    /**
     * The only message code the handler acts on. Because there is one code,
     * removeMessages(DO_SEARCH) cancels whichever search is still pending.
     */
    private final int DO_SEARCH = 1;
    private MyHandler mHandler = new MyHandler(this);
    private String mSearchContent;  //从另外一个界面传递过来的搜索内容
    private TextView mFooterViewKey;
    private TextView mFooterViewContent;
    /**
     * Starts empty and is handed to the adapter at construction. fillAdapter later rebinds this
     * field to each non-empty result list.
     */
    private List<SearchItemViewModel> mSearchItemViewModels = new ArrayList<>();   //所有的viewModels

    /**
     * Rewritten on every text change. The handler and the SeeMore methods read it at the moment
     * they run, not at the moment a search was scheduled.
     */
    private String inputKey;   //用户输入的搜索内容

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }


    @Override
    protected void onResume() {
        // When the box still holds text on resume, the search is reposted with no delay. Coming
        // back from a chat or viewer therefore reruns it for the same key.
        if (!TextUtils.isEmpty(mSearchEdt.getText().toString())) {
            mHandler.sendEmptyMessage(DO_SEARCH);
        }
        super.onResume();
    }

    @Override
    protected RealSearchPresenter createPresenter() {
        return new RealSearchPresenter(this, this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_real_search_layout;
    }

    /**
     * The extra key must match the one read in getArgument. Only values equal to the link_man,
     * chat_record or file strings pick those searches; any other value falls through to the
     * general search.
     */
    public static void start(Activity activity, String search_content) {
        Intent intent = new Intent(activity, RealSearchActivity.class);
        intent.putExtra("search_content", search_content);
        activity.startActivity(intent);
    }

    private class MyHandler extends WeakReferenceHandler<RealSearchActivity> {
        MyHandler(RealSearchActivity activity) {
            super(activity);
        }

        @Override
        protected void handleMessage(RealSearchActivity activity, Message msg) {
            if (msg.what == DO_SEARCH) {
                // Trimmed again at fire time. The onResume path posts without passing through the
                // text watcher, so this trim runs there too.
                inputKey = inputKey.trim();
                LogUtil.e("inputKey" + inputKey);
                //搜索
                if (mSearchContent.equals(getResources().getString(R.string.link_man))) {
                    mPresenter.searchFriendAndGroup(inputKey);
                } else if (mSearchContent.equals(getResources().getString(R.string.chat_record))) {
                    //搜索聊天记录
                    mPresenter.searchChatRecord(RealSearchActivity.this, inputKey);
                } else if (mSearchContent.equals(getString(R.string.file))) {
                    //搜索文件
                    mPresenter.searchFile(inputKey);
                } else {
                    mPresenter.search(RealSearchActivity.this, inputKey);
                }
            }
        }
    }

    private void getArgument() {
        mSearchContent = getIntent().getStringExtra("search_content");
    }

    @Override
    protected void initView() {
        super.initView();
        // getArgument must run before anything else here so that mSearchContent is set. initData
        // builds the hint from it and compares it.
        getArgument();
        //顶部显示视图
        mSearchEdt = (ClearEditText) findViewById(R.id.search_edt);

        //下面显示视图
        mEmpty_rl = (RelativeLayout) findViewById(R.id.empty_rl);
        //recyclerView
        mRv = (RecyclerView) findViewById(R.id.search_rv);
        mAdapter = new RealSearchAdapter(this, mSearchItemViewModels);
        mRv.setAdapter(mAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRv.setLayoutManager(linearLayoutManager);

        //底部的footer_view
        footerView = LayoutInflater.from(mContext).inflate(R.layout.item_search_footer, mRv, false);
        mFooterViewKey = (TextView) footerView.findViewById(R.id.search_key_tv);
        mFooterViewContent = (TextView) footerView.findViewById(R.id.search_tv);
    }

    @Override
    protected void initData() {
        super.initData();
        // The hint is the search string resource with mSearchContent appended.
        mSearchEdt.setHint(getResources().getString(R.string.search) + mSearchContent);
        // Every branch hides the footer, so it starts hidden for every kind. Only the contacts
        // path in the text watcher later shows it.
        if (mSearchContent.equals(getResources().getString(R.string.link_man))) {
            //初始化的时候 设置 footer 隐藏
            footerView.setVisibility(View.GONE);
        } else if (mSearchContent.equals(getResources().getString(R.string.chat_record))) {
            //初始化的时候 设置 footer 隐藏
            footerView.setVisibility(View.GONE);
        } else if (mSearchContent.equals(getString(R.string.file))) {
            //初始化的时候 设置 footer 隐藏
            footerView.setVisibility(View.GONE);
        } else {
            //初始化的时候 设置 footer 隐藏
            footerView.setVisibility(View.GONE);
        }
        KeyBoardUtil.openKeyboard(this, mSearchEdt);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mSearchEdt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputKey = s.toString().trim();
                //搜索
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    // Debounce: each change cancels the pending search and posts a new one 500 ms
                    // later. Example: typing a, b and c 100 ms apart gives one search, for "abc",
                    // 500 ms after the c.
                    if (mHandler.hasMessages(DO_SEARCH)) {
                        mHandler.removeMessages(DO_SEARCH);
                    }
                    mHandler.sendEmptyMessageDelayed(DO_SEARCH, 500);
                    // contacts: the footer offers the same key to the network search
                    if (mSearchContent.equals(getResources().getString(R.string.link_man))) {
                        // addFooter only sets the adapter's flag and does not notify. The footer
                        // row appears when the adapter next refreshes, for example on the next
                        // fillAdapter call.
                        mFooterViewKey.setText(inputKey);
                        footerView.setVisibility(View.VISIBLE);
                        mAdapter.addFooter(footerView);
                    }
                } else {
                    // Cancelling here stops an older key from filling results after the box is
                    // cleared.
                    if (mHandler.hasMessages(DO_SEARCH)) {
                        mHandler.removeMessages(DO_SEARCH);
                    }
                    mAdapter.removeFooter();
                    // fillAdapter(null) empties the list and shows the empty view, and the next
                    // line hides that view again. The net effect is that a cleared box shows
                    // neither results nor the empty view.
                    fillAdapter(null);
                    mEmpty_rl.setVisibility(View.GONE);
                }
            }
        });

        //监听软件盘的搜索
        mSearchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //点击搜索
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //关闭软件盘
                    KeyBoardUtil.closeKeyboard(RealSearchActivity.this);
                    // Returning false leaves the IME's default handling in place. The search
                    // itself is driven by the text watcher; this listener only closes the
                    // keyboard.
                    return false;
                }
                return false;
            }
        });

        // Clicking the footer removes it and upper-cases the stored key, which later searches and
        // "see more" calls then use; in the contacts search it searches the server's lists with it.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.removeFooter();
                inputKey = inputKey.toUpperCase().trim();
                if (mSearchContent.equals(getResources().getString(R.string.link_man))) {
                    mPresenter.searchLinkmanNet(inputKey);
                    mAdapter.notifyDataSetChanged();
                } else if (mSearchContent.equals(getResources().getString(R.string.chat_record))) {

                    mAdapter.notifyDataSetChanged();
                } else if (mSearchContent.equals(getString(R.string.file))) {

                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Has the public void (View) shape that an XML onClick attribute requires. It simply closes
     * the screen.
     */
    public void cancel(View view) {
        finish();
    }

    //展示下面的视图
    private boolean isFirstTime = false;

    @Override
    public void fillAdapter(List<SearchItemViewModel> viewModels) {
        // Null and empty results are handled the same way. refresh(null) gives the adapter a fresh
        // empty list, and the empty view is shown.
        if (viewModels == null || viewModels.isEmpty()) {
            mAdapter.refresh(null);
            mEmpty_rl.setVisibility(View.VISIBLE);
            return;
        } else {
            this.mSearchItemViewModels = viewModels;
            if (!isFirstTime) {
                isFirstTime = true;
            }
            // The highlight key is the box text as typed, not the trimmed inputKey.
            mAdapter.setKey(mSearchEdt.getText().toString());
            if (viewModels != null && !viewModels.isEmpty()) {
                mEmpty_rl.setVisibility(View.GONE);
            } else {
                mEmpty_rl.setVisibility(View.VISIBLE);
            }
            mAdapter.refresh(mSearchItemViewModels);
        }
    }

    //点击外部区域  关闭软件盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result;
        // On ACTION_DOWN the keyboard is closed when KeyBoardUtil judges the touch to be outside
        // the focused input, and the event is then dispatched normally. Other events go to the
        // window and then to onTouchEvent, the same path Activity.dispatchTouchEvent takes for
        // them.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyBoardUtil.isShouldHideInput(v, ev)) {
                KeyBoardUtil.closeKeyboard(v);
            }
            result = super.dispatchTouchEvent(ev);
        } else {
            result = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
        return result;
    }

    //点击好友   进入会话
    public void onClickFriend(String cube, String name) {
        // The customization lives on the shared CubeUI instance, and gotoChatPage may have left
        // NotFriendChatCustomization there. So it is reset before each P2P start. -1 is passed
        // where gotoChatPage passes the record's messageSn.
        CubeUI.getInstance().setP2PChatCustomization (new P2PChatCustomization ());
        CubeUI.getInstance().startP2PChat(mContext, cube, name, -1);
    }

    //点击群组   进入群
    public void onClickGroup(String cube, String title) {
        CubeUI.getInstance().startGroupChat(this, cube, title, -1);
    }


    public void onClickContact(long contactId, String name, String phone) {
        ContactStrangerDeatilActivity.start(mContext, contactId);
    }


    //点击秘密聊天   进入秘密聊天列表
    public void onClickSecretChat() {
        RecentSecretSessionActivity.start(mContext);
    }

    //点击展示聊天记录
    public void onClickChatRecord(SearchItemViewModel searchItemViewModel) {
        LogUtil.i("searchItemViewModel-->"+searchItemViewModel);
        // A record with matched messages opens the per-chat list of matches for its key. A record
        // without any goes straight into the chat.
        if (searchItemViewModel.messages != null && !searchItemViewModel.messages.isEmpty()) {
            ShowPerChatRecordActivity.start(mContext, searchItemViewModel.key, searchItemViewModel);
        } else {
            gotoChatPage(searchItemViewModel);
            LogUtil.i("gotoChatPage-->");
        }
    }

    //点击展示文件
    public void onClickFile(SearchItemViewModel searchItemViewModel) {
        // The viewer is chosen by FileUtil.isImage applied to the title.
        if (FileUtil.isImage(searchItemViewModel.title)) {
            ShowImageActivity.start(mContext, searchItemViewModel);
        } else {
            ShowFileActivity.start(mContext, searchItemViewModel);
        }
    }

    //跳转到聊天界面
    private void gotoChatPage(SearchItemViewModel searchItemViewModel) {

        // Branch order matters: the system session check comes first, so such an id opens
        // ApplicationActivity even if it is flagged as a group or friend. Then come group, friend
        // and registration. Example: a registered non-friend gets a P2P chat with
        // NotFriendChatCustomization.
        if (SystemMessageManage.getInstance().isSystemSessionId(searchItemViewModel.cube)) {
            ApplicationActivity.start(this);
        } else {
            if (searchItemViewModel.isGroup) {
                CubeUI.getInstance().startGroupChat(this, searchItemViewModel.cube, searchItemViewModel.name, searchItemViewModel.messageSn);

            } else {
                if (searchItemViewModel.isFriend) {
                    CubeUI.getInstance().setP2PChatCustomization (new P2PChatCustomization ());
                    CubeUI.getInstance().startP2PChat(mContext, searchItemViewModel.cube, searchItemViewModel.name, searchItemViewModel.messageSn );
                } else {
                    //不是好友

                    //是否注册
                    if (searchItemViewModel.isRegister == false) {
                        //没注册
                        CubeUI.getInstance().startNonRegistrationChat(mContext, searchItemViewModel.cube, searchItemViewModel.name, searchItemViewModel.messageSn);
                    } else {
                            CubeUI.getInstance().setP2PChatCustomization (new NotFriendChatCustomization ());
                            CubeUI.getInstance().startP2PChat(mContext, searchItemViewModel.cube, searchItemViewModel.name, searchItemViewModel.messageSn );
                    }

                }
            }
        }
    }

    //查看更多联系人
    public void SeeMoreLinkman() {
        // The codes 22, 32 and 42 equal the adapter view types of the see-more rows that call
        // these three methods.
        SeeMoreActivity.start(this, 22, inputKey);
    }

    //查看更多聊天记录
    public void SeeMoreChatRecord() {
        SeeMoreActivity.start(mContext, 32, inputKey);
    }

    //查看更多文件
    public void SeeMoreFiles() {
        SeeMoreActivity.start(mContext, 42, inputKey);

    }

    //跳转到应用管理
    public void startApplicationActivity() {
        ApplicationActivity.start(this);
    }
}
