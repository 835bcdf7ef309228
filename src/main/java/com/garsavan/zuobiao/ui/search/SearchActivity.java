/*
 * Shows a search entry screen whose buttons either close it or open RealSearchActivity with a
 * category string: an empty string for the all-results button, or the localized contacts,
 * chat-record or file label. It has no presenter and only supplies its layout.
 */
package com.garsavan.zuobiao.ui.search;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.ui.search.search.RealSearchActivity;

public class SearchActivity extends BaseActivity {

    public static void start(Context context) {
        Intent starter = new Intent(context, SearchActivity.class);
        // NEW_TASK lets a non-Activity context launch this screen; CLEAR_TOP brings an existing
        // instance forward and drops the activities above it.
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_search_layout;
    }

    public void cancel(View view) {
        finish();
    }

    /**
     * The View parameter matches the signature Android requires for click handlers bound through a
     * layout's onClick attribute.
     */
    public void searchAll(View view) {
        RealSearchActivity.start(this, "");
    }

    public void searchContacts(View view) {
        RealSearchActivity.start(this, getResources().getString(R.string.contacts));
    }

    public void searchChatRecord(View view) {
        RealSearchActivity.start(this, getResources().getString(R.string.chat_record));
    }

    public void searchFile(View view) {
        RealSearchActivity.start(this, getResources().getString(R.string.file));
    }
}
