/*
 * Searches mail by text, either in the folder passed in at start or across all folders, and shows
 * matching messages in a list. Every edit of the search field calls the presenter, whose answer
 * arrives in queryConditionEmailSucceed; that callback keeps only messages whose sender address,
 * sender display name or subject contains the key, ignoring case. Two toggle labels switch the
 * scope flags and re-run the current query, and tapping a result marks it read in memory and opens
 * the detail screen using the folder list from MailManager. Touches that land outside the focused
 * input close the keyboard.
 */
package com.garsavan.zuobiao.mail.ui.search;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAddressViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailFolderViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailMessageViewModel;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.mail.ui.detail.MailDetailActivity;
import com.garsavan.zuobiao.mail.ui.search.adapter.SearchAdapter;
import com.garsavan.zuobiao.mail.utils.MailUtil;
import com.garsavan.zuobiao.statistics.ReportManager;
import com.garsavan.zuobiao.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索邮件
 */
public class SearchActivity extends BaseActivity<SearchPresenter> implements SearchContract.View {
    private static final String TAG = SearchActivity.class.getName();

    private ClearEditText mSearchEdt;
    private TextView mPresentTv;
    private TextView mAllTv;
    private LinearLayout mNoResultLl;
    private RecyclerView mRecyclerView;

    /**
     * Backing list handed to the adapter when it is created; later results reach the adapter
     * through setNewData and clearData rather than through this field.
     */
    private List<MailMessageViewModel> mArrayList = new ArrayList<>();
    //搜索结果列表
    private SearchAdapter mAdapter;
    //文件夹名称
    private String mFolderName;
    //邮件账号
    private String mMailAccount;
    //邮件文件夹列表
    private List<MailFolderViewModel> mMailFolderList = new ArrayList<>();
    /**
     * The two scope flags are kept as opposites: every click handler sets both together, and the
     * screen starts in current-folder mode. Only mIsPresent decides the scope of a query in
     * afterTextChanged.
     */
    private boolean mIsPresent = true;
    private boolean mIsAll = false;

    /**
     * The extra key "folder_name" must match the one read in getArguments; the folder name becomes
     * the scope of current-folder searches.
     */
    public static void start(Context context, String folderName) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("folder_name", folderName);
        context.startActivity(intent);
    }

    @Override
    protected SearchPresenter createPresenter() {
        return new SearchPresenter(mContext, this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_search_mail;
    }

    @Override
    protected void initView() {
        super.initView();
        //获取传参数据
        getArguments();
        //获取Edittext
        mSearchEdt = (ClearEditText) findViewById(R.id.search_edt);
        //显示当前文件夹
        mPresentTv = (TextView) findViewById(R.id.search_folder_present_tv);
        //显示所有文件夹
        mAllTv = (TextView) findViewById(R.id.search_folder_all_tv);
        //显示无搜索结果
        mNoResultLl = (LinearLayout) findViewById(R.id.search_no_mail_message);
        // The no-result panel stays hidden until a query comes back with nothing to show.
        mNoResultLl.setVisibility(View.GONE);
        //显示搜索结果列表
        mRecyclerView = (RecyclerView) findViewById(R.id.search_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new SearchAdapter(mContext, mArrayList);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 获取传参数据
     */
    private void getArguments() {
        // getStringExtra returns null when the extra is absent, and a null folder name makes a
        // current-folder search send the same arguments as an all-folders search.
        mFolderName = getIntent().getStringExtra("folder_name");
    }

    @Override
    protected void initData() {
        super.initData();
        ReportManager.getInstance().reportEvent(this, "A_C_EMAIL_SEARCH");
        // The account email and folder list are captured once here; mMailFolderList changes later
        // only through queryMailFolderListSucceed.
        mMailAccount = MailManager.getInstance().getAccount().getEmail();
        mMailFolderList = MailManager.getInstance().getFolders();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mPresentTv.setOnClickListener(this);
        mAllTv.setOnClickListener(this);
        mSearchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adapter is emptied on every edit before any new query is sent, so rows from
                // the previous text are not left in the list.
                mAdapter.clearData();
                // A blank or whitespace-only entry sends no query; otherwise the trimmed text is
                // sent, so "  abc " searches for "abc".
                if (TextUtils.isEmpty(s.toString().trim())) {//无输入时，隐藏无搜索结果和列表，同时清空列表数据
                    mNoResultLl.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                    mAdapter.clearData();
                } else {
                    // The null folder name in the else branch is what selects the all-folders
                    // search.
                    if (mIsPresent) {
                        //在当前文件夹搜索
                        mPresenter.queryConditionEmail(mMailAccount, mFolderName, s.toString().trim());
                    } else {
                        //在全部文件夹搜索
                        mPresenter.queryConditionEmail(mMailAccount, null, s.toString().trim());
                    }
                }
            }
        });
        mAdapter.setOnItemClickListener(new SearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position, MailMessageViewModel viewModel) {
                if (viewModel != null) {
                    // Only the in-memory model's isRead flag is flipped and its row redrawn;
                    // nothing here stores the read state.
                    if (!viewModel.isRead) {
                        viewModel.isRead = true;
                        mAdapter.notifyItemChanged(position);
                    }
                    // The message's folder is looked up by name in mMailFolderList, and the whole
                    // list is passed along to the detail screen with it.
                    MailDetailActivity.start(mContext, viewModel.mailId, MailUtil.getFolderByName(mMailFolderList, viewModel.folderName), mMailFolderList);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.search_folder_present_tv:
                //在当前文件夹搜索
                KeyBoardUtil.openKeyboard(mContext, mSearchEdt);
                // Clicking the scope that is already active only opens the keyboard and sends no
                // new query.
                if (!mIsPresent) {
                    mIsPresent = true;
                    mIsAll = false;
                    mPresentTv.setTextColor(getResources().getColor(R.color.white));
                    mAllTv.setTextColor(getResources().getColor(R.color.primary));
                    mPresentTv.setBackgroundResource(R.drawable.shape_folder_present_left_y);
                    mAllTv.setBackgroundResource(R.drawable.shape_folder_present_right_n);
                    // Appending a space and then setting the text to everything but that last
                    // character leaves the text unchanged but fires afterTextChanged twice, so the
                    // query runs again under the new scope. For "abc" the field becomes "abc "
                    // (trimmed to "abc") and then "abc"; an empty field becomes " " and then "",
                    // both blank, so no query is sent.
                    mSearchEdt.append(" ");
                    mSearchEdt.setText(
                            mSearchEdt.getText().toString().subSequence(0,
                                    mSearchEdt.getText().toString().length() - 1));
                    // setText leaves the cursor at the start, so it is moved back to the end of
                    // the restored text.
                    mSearchEdt.setSelection(mSearchEdt.getText().toString().length());
                }
                break;
            case R.id.search_folder_all_tv:
                //在所有文件夹搜索
                KeyBoardUtil.openKeyboard(mContext, mSearchEdt);
                if (!mIsAll) {
                    mIsPresent = false;
                    mIsAll = true;
                    mPresentTv.setTextColor(getResources().getColor(R.color.primary));
                    mAllTv.setTextColor(getResources().getColor(R.color.white));
                    mPresentTv.setBackgroundResource(R.drawable.shape_folder_present_left_n);
                    mAllTv.setBackgroundResource(R.drawable.shape_folder_present_right_y);
                    // Same re-query step as the current-folder branch, now with mIsPresent false,
                    // so the presenter is given a null folder.
                    mSearchEdt.append(" ");
                    mSearchEdt.setText(
                            mSearchEdt.getText().toString().subSequence(0,
                                    mSearchEdt.getText().toString().length() - 1));
                    mSearchEdt.setSelection(mSearchEdt.getText().toString().length());
                }
                break;
        }
    }

    @Override
    public void queryConditionEmailSucceed(List<MailMessageViewModel> mailMessageViewModels, String key) {
        // key is the text that produced these results, not the field's current contents, so the
        // filter and the adapter work with the same query.
        if (mailMessageViewModels != null && mailMessageViewModels.size() != 0) {
            mNoResultLl.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            List<MailMessageViewModel> models = new ArrayList<>();
            for (int i = 0; i < mailMessageViewModels.size(); i++) {
                String mailAccount = "";
                String displayName = "";
                MailAddressViewModel viewModel = MailUtil.getMailAddress(mailMessageViewModels.get(i).sender);
                mailAccount = viewModel.mailAccount;
                displayName = viewModel.displayName;
                if (!TextUtils.isEmpty(mailAccount) && mailAccount.toLowerCase().contains(key.toLowerCase())) {
                    models.add(mailMessageViewModels.get(i));
                } else if (!TextUtils.isEmpty(displayName) && displayName.toLowerCase().contains(key.toLowerCase())) {
                    models.add(mailMessageViewModels.get(i));
                } else if (mailMessageViewModels.get(i).subject.toLowerCase().contains(key.toLowerCase())) {
                    models.add(mailMessageViewModels.get(i));
                }
            }
            // When the repository returned messages but none passes the local filter, the
            // no-result panel is shown just as for an empty answer.
            if (models.size() > 0) {
                mAdapter.setNewData(models, key);
            } else {
                mNoResultLl.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                mAdapter.clearData();
            }
        } else {
            mNoResultLl.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mAdapter.clearData();
        }
    }

    @Override
    public void queryMailFolderListSucceed(List<MailFolderViewModel> folders) {
        // Replaces the list that item clicks use for folder lookups.
        mMailFolderList = folders;
    }

    @Override
    public void operationFailed(String description) {
        ToastUtil.showToast(SearchActivity.this, description);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result;
        // On ACTION_DOWN the keyboard is closed when KeyBoardUtil judges that the touch falls
        // outside the focused view, and then normal dispatch runs.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyBoardUtil.isShouldHideInput(v, ev)) {
                KeyBoardUtil.closeKeyboard(v);
            }
            result = super.dispatchTouchEvent(ev);
        } else {
            // Other actions go straight to the window dispatch with onTouchEvent as the fallback,
            // which is what Activity's own dispatch does for non-down events.
            result = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
        return result;
    }

    /**
     * 取消
     */
    public void cancel(View view) {
        // The View parameter gives this method the signature a layout onClick attribute requires.
        finish();
    }
}
