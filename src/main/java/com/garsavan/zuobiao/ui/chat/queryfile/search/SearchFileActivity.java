/*
 * Searches one chat's file messages by name as the user types and lists the matches. Each
 * non-blank edit passes the trimmed query to the adapter with setKey, remembers it, and asks
 * SearchFilePresenter to run it. Results return through SearchSuccess, which toggles the empty
 * view and refills the adapter. onResume reruns the last query, so the list is refreshed on
 * return. A touch outside the focused field can close the soft keyboard.
 */
package com.garsavan.zuobiao.ui.chat.queryfile.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.widgets.ClearEditText;
import com.garsavan.cubeware.widgets.recyclerview.DividerItemDecoration;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.data.model.viewmodel.QueryFileViewModel;
import com.garsavan.zuobiao.ui.chat.queryfile.adapter.SearchMessageFileAdapter;

import java.util.List;

public class SearchFileActivity extends BaseActivity<SearchFilePresenter> implements View.OnClickListener, SearchFileContract.View {
    private ClearEditText mSearchEdt;
    private TextView cancel;
    private RecyclerView mSearchChatHistoryRv;
    private RelativeLayout mEmpty;

    private SearchMessageFileAdapter mAdapter;
    /**
     * The last trimmed, non-blank query, or null once the field is cleared. onResume reruns it.
     */
    private String inputLast;
    private String mChatId;
    /**
     * Read from the bundle key "type", which only this class's start method writes.
     */
    private int mType;

    /**
     * The bundle keys here must match the ones getArgement reads.
     */
    public static void start(Context context, String sessionID, int type) {
        Intent intent = new Intent(context, SearchFileActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("chat_id", sessionID);
        bundle.putInt("type", type);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_search_chat_file;
    }

    @Override
    protected void initView() {
        super.initView();

        getArgement();

        mSearchEdt = (ClearEditText) findViewById(R.id.search_edt);
        mEmpty = (RelativeLayout) findViewById(R.id.empty_rl);

        mSearchChatHistoryRv = (RecyclerView) findViewById(R.id.search_rv);
        mSearchChatHistoryRv.setHasFixedSize(true);

        mSearchChatHistoryRv.setLayoutManager(new LinearLayoutManager(this));

        mSearchChatHistoryRv.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, getResources().getDrawable(R.drawable.shape_divider_horizontal)));
        cancel = (TextView) findViewById(R.id.cancel_btn);

        // Hidden until a search actually returns no rows.
        mEmpty.setVisibility(View.GONE);
    }

    private void getArgement() {
        Bundle bundle = getIntent().getBundleExtra("data");
        mChatId = bundle.getString("chat_id");
        mType = bundle.getInt("type");
    }

    @Override
    protected void initData() {
        super.initData();
        // afterTextChanged and SearchSuccess both call into this adapter, so it has to exist
        // before the first edit or result.
        mAdapter = new SearchMessageFileAdapter(this);
        mSearchChatHistoryRv.setAdapter(mAdapter);
    }

    @Override
    protected SearchFilePresenter createPresenter() {
        // The activity serves as both the Context and the view the presenter reports to.
        return new SearchFilePresenter(this, this);
    }

    @Override
    protected void initListener() {
        super.initListener();
        cancel.setOnClickListener(this);
        mSearchEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.e("执行afterTextChanged" + s.toString());
                // Empty text clears the list instead of running a query. Whitespace-only text counts
                // as empty too.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    mAdapter.refreshData(null);
                    mEmpty.setVisibility(View.GONE);
                    // Clearing it stops onResume from rerunning a query the user has deleted.
                    inputLast = null;
                } else {
                    String content = s.toString().trim();
                    // Typing "  report " sets the key, stores inputLast and sends "report", all
                    // trimmed the same way.
                    mAdapter.setKey(content);
                    inputLast = s.toString().trim();
                    mPresenter.searchMessageOhter(s.toString().trim(), mChatId, mType);
                }
            }
        });
    }

    /**
     * On ACTION_DOWN, the keyboard is closed when KeyBoardUtil judges the touch to call for it,
     * then normal dispatch runs. Other events go to the window first and fall back to
     * onTouchEvent, the same route the default dispatch takes.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean bool = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyBoardUtil.isShouldHideInput(v, ev)) {
                KeyBoardUtil.closeKeyboard(v);
            }
            bool = super.dispatchTouchEvent(ev);
        } else {
            if (getWindow().superDispatchTouchEvent(ev)) {
                bool = true;
            } else {
                bool = onTouchEvent(ev);
            }
        }
        return bool;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cancel_btn) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Nothing is rerun on the first resume or after the field is cleared, because inputLast is
        // null then.
        if (inputLast != null && !inputLast.equals("")) {
            mPresenter.searchMessageOhter(inputLast, mChatId, mType);
        }
    }

    @Override
    public void SearchSuccess(List<QueryFileViewModel> files) {
        if (files == null || files.isEmpty()) {
            mEmpty.setVisibility(View.VISIBLE);
        } else {
            mEmpty.setVisibility(View.GONE);
        }
        mAdapter.refreshData(files);
    }
}
