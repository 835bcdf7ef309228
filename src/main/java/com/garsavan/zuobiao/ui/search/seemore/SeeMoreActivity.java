/*
 * Shows the full result list for one search category and lets the user refine the key. The
 * category comes from the type code passed to start: 22 for contacts, 32 for chat records, 42 for
 * chat files. Text typed into the search box goes to doSearch, which calls the matching
 * SeeMorePresenter query. The presenter answers through fillAdapter, which stores the list in
 * mModel1s and gives the same list to SeeMoreAdapter. The click handler reads mModel1s by
 * position, so the stored list and the adapter's list must stay one object. The key field is
 * shared with the adapter, which highlights it in each row.
 */
package com.garsavan.zuobiao.ui.search.seemore;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.utils.ActivityManager;
import com.garsavan.cubeware.utils.FileUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.data.model.viewmodel.SearchItemViewModel;
import com.garsavan.zuobiao.ui.chat.p2p.NotFriendChatCustomization;
import com.garsavan.zuobiao.ui.chat.p2p.P2PChatCustomization;
import com.garsavan.zuobiao.ui.contacts.contactdetail.ContactNotRegisterDetailActivity;
import com.garsavan.zuobiao.ui.search.file.ShowFileActivity;
import com.garsavan.zuobiao.ui.search.image.ShowImageActivity;
import com.garsavan.zuobiao.ui.search.search.RealSearchActivity;
import com.garsavan.zuobiao.widget.ClearEditText;
import com.garsavan.zuobiao.widget.SimpleTextWatcher;

import java.util.List;

public class SeeMoreActivity extends BaseActivity<SeeMorePresenter> implements SeeMoreContract.View {
    /**
     * Category code from the intent. With -1 or any value other than 22, 32 or 42, no hint is set
     * and doSearch does nothing.
     */
    private int type = -1;
    private ImageView mBackBtn;
    private ClearEditText mSearchEdt;
    private TextView mCancel;
    private RecyclerView mRv;
    private SeeMoreAdapter mAdapter;
    private TextView mHintTv;
    /**
     * Last list received from the presenter. It stays null until the first result arrives.
     */
    private List<SearchItemViewModel> mModel1s;
    /**
     * Current search key. It is updated on every non-empty edit and read by SeeMoreAdapter when
     * rows are bound.
     */
    private String key;

    @Override
    protected SeeMorePresenter createPresenter() {
        return new SeeMorePresenter(mContext, this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_show_more;
    }

    /**
     * Both extras are read back in initData. The key must not be null, because initData uses its
     * length.
     */
    public static void start(Context context, int type, String key) {
        Intent intent = new Intent(context, SeeMoreActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("key", key);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        mHintTv = (TextView) findViewById(R.id.hint_tv);
        mBackBtn = (ImageView) findViewById(R.id.back_btn);
        mSearchEdt = (ClearEditText) findViewById(R.id.search_edt);
        mCancel = (TextView) findViewById(R.id.cancel_btn);
        mRv = (RecyclerView) findViewById(R.id.show_more_rv);
        // The adapter is built from mModel1s, which is null until fillAdapter runs.
        mAdapter = new SeeMoreAdapter(R.layout.item_search, mModel1s, mContext);
        mRv.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRv.setLayoutManager(layoutManager);
    }

    @Override
    protected void initData() {
        super.initData();
        type = getIntent().getIntExtra("type", -1);
        key = getIntent().getStringExtra("key");
        mSearchEdt.setText(key);
        // Puts the cursor after the prefilled key so that typing extends it.
        mSearchEdt.setSelection(key.length());
        // Only the hint differs per category here. doSearch picks the query again from the same
        // codes.
        switch (type) {
            case 22:
                mSearchEdt.setHint("搜索联系人");
                break;
            case 32:
                mSearchEdt.setHint("搜索聊天记录");
                break;
            case 42:
                mSearchEdt.setHint("搜索聊天文件");
                break;

        }

    }

    @Override
    protected void initListener() {
        super.initListener();
        mBackBtn.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mSearchEdt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.i("搜索-->s:" + s);
                // A non-empty edit stores the key for highlighting and starts a new query for the
                // current category.
                if (!StringUtil.isEmpty(s.toString())) {
                    key = s.toString();
                    doSearch(s.toString());
                } else {
                    // Clearing the box empties the shown list in place instead of replacing it, so
                    // mModel1s and the adapter still share one list. key keeps its last non-empty
                    // value.
                    mHintTv.setVisibility(View.GONE);
                    // no results may have arrived yet
                    if (mModel1s != null) {
                        mModel1s.clear();
                    }
                    mAdapter.refreshDataList(mModel1s);
                }
            }
        });
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseRecyclerViewHolder holder, int position) {
                // Positions index mModel1s directly. This matches the adapter only because
                // fillAdapter gives both the same list.
                SearchItemViewModel searchItemViewModel = mModel1s.get(position);
                LogUtil.i("searchItemViewModel-->" + searchItemViewModel);
                // The item type picks the destination. Types 1 to 5 each open a screen; any other
                // value falls through with no action.
                switch (searchItemViewModel.type) {
                    case 1: //跳转单人聊天
                        CubeUI.getInstance().setP2PChatCustomization(new P2PChatCustomization());
                        CubeUI.getInstance().startP2PChat(mContext, searchItemViewModel.cube, searchItemViewModel.name, -1);
                        break;
                    case 2: //跳转群聊天
                        CubeUI.getInstance().startGroupChat(SeeMoreActivity.this, searchItemViewModel.cube, searchItemViewModel.name, -1);
                        break;
                    case 3: //聊天记录
                        // A chat record entry with no matched messages opens the conversation
                        // itself. With messages, it opens a list of those messages for the key.
                        if (searchItemViewModel.messages == null || searchItemViewModel.messages.isEmpty()) {
                            gotoChatPage(searchItemViewModel);
                        } else {
                            ShowPerChatRecordActivity.start(mContext, searchItemViewModel.key, searchItemViewModel);
                        }
                        break;
                    case 4://聊天文件
                        // FileUtil judges from the title whether the file is an image, which
                        // chooses between the image viewer and the generic file screen.
                        if (FileUtil.isImage(searchItemViewModel.title)) {
                            ShowImageActivity.start(mContext, searchItemViewModel);
                        } else {
                            ShowFileActivity.start(mContext, searchItemViewModel);
                        }
                        break;
                    case 5:
                        // Type 5 opens a detail screen built from the name, phone and contactId
                        // fields.
                        ContactNotRegisterDetailActivity.start(mContext, searchItemViewModel.name, searchItemViewModel.phone, searchItemViewModel.contactId);
                        break;
                }
            }

            @Override
            public boolean onItemLongClick(View view, BaseRecyclerViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * Sets the result header text, then starts the query for the current type. Results come back
     * later through fillAdapter.
     */
    private void doSearch(String key) {
        switch (type) {
            case 22:
                mHintTv.setText(getString(R.string.link_man));
                mPresenter.searchLinkMan(key);
                break;
            case 32:
                mHintTv.setText(getString(R.string.chat_record));
                mPresenter.searchChatRecord(this, key);
                break;
            case 42:
                mHintTv.setText(getString(R.string.file));
                mPresenter.searchFile(key);
                break;

        }

    }


    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // back_btn finishes only this screen. cancel_btn also finishes RealSearchActivity through
        // ActivityManager, which leaves both search screens.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.cancel_btn:
                finish();
                ActivityManager.getInstance().finishActivity(RealSearchActivity.class);
                break;
        }
    }


    /**
     * Non-static inner class, so convert can read the activity's current key.
     */
    public class SeeMoreAdapter extends BaseRecyclerViewAdapter<SearchItemViewModel, BaseRecyclerViewHolder> {
        private Context mContext;

        public SeeMoreAdapter(int layoutResId, List<SearchItemViewModel> data, Context context) {
            super(layoutResId, data);
            mContext = context;
        }

        @Override
        protected void convert(BaseRecyclerViewHolder holder, SearchItemViewModel model, int position) {
            ImageView headIv = (ImageView) holder.getView(R.id.head_iv);
            TextView title = (TextView) holder.getView(R.id.title_tv);
            TextView content = (TextView) holder.getView(R.id.content_tv);
            ImageView mediaFlagIv = (ImageView) holder.getView(R.id.right_arrow_iv);
            // The face image is loaded first. For type 4, the head view is then set to a file-type
            // icon chosen from the title.
            GlideUtil.loadCircleImage(model.face, mContext, headIv, R.drawable.default_head_user);
            if (model.type == 4) {//聊天文件
                FileUtil.setFileIcon(headIv, model.title);
            }
            // Content and title are both highlighted in the tips_text color where they match key,
            // through two different StringUtil helpers.
            content.setText(StringUtil.searchContentSpanColorOne(mContext, model.content, key, R.color.tips_text));
            title.setText(StringUtil.searchContentSpanColor(mContext, model.title, key, R.color.tips_text));
            // The arrow shows only for items whose isShowRightArrow is set.
            mediaFlagIv.setVisibility(model.isShowRightArrow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void fillAdapter(List<SearchItemViewModel> mModel1s) {
        // The header is hidden for null or empty results and shown otherwise.
        if (mModel1s == null || mModel1s.isEmpty()) {
            mHintTv.setVisibility(View.GONE);
        } else {
            mHintTv.setVisibility(View.VISIBLE);
        }

        // The parameter shadows the field, so "this." is needed to store the list.
        this.mModel1s = mModel1s;
        mAdapter.refreshDataList(this.mModel1s);
    }

    /**
     * Picks the chat screen from the model's flags in this order: group, then friend, then
     * unregistered, then registered non-friend. Only the group chat gets the model's messageSn;
     * the one-to-one variants always pass -1.
     */
    private void gotoChatPage(SearchItemViewModel model) {
        if (model.isGroup) {
            CubeUI.getInstance().startGroupChat(SeeMoreActivity.this, model.cube, model.name, model.messageSn);
        } else {
            if (model.isFriend) {
                // A P2P customization is set on CubeUI before each one-to-one start, so friends
                // and non-friends each get their own.
                CubeUI.getInstance().setP2PChatCustomization(new P2PChatCustomization());
                CubeUI.getInstance().startP2PChat(mContext, model.cube, model.name, -1L);
            } else {
                if (!model.isRegister) {
                    CubeUI.getInstance().startNonRegistrationChat(mContext, model.cube, model.name, -1L);
                } else {
                    CubeUI.getInstance().setP2PChatCustomization(new NotFriendChatCustomization());
                    CubeUI.getInstance().startP2PChat(mContext, model.cube, model.name, -1L);
                }
            }

        }
    }
}
