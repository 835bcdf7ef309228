/*
 * Binds each account model to a row layout that holds one text view.
 */
package com.garsavan.zuobiao.mail.ui.settings.accountlist.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;

import java.util.List;

/**
 * 邮箱账号列表适配器(管理邮箱)
 */

public class MailAccountListAdapter extends BaseQuickAdapter<MailAccountViewModel, BaseViewHolder> {

    public MailAccountListAdapter(int layoutResId, List<MailAccountViewModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MailAccountViewModel item) {
        TextView mImapTv = (TextView) helper.getView(R.id.mail_account_tv);
        // An empty or null accountName falls back to the account value, so a name saved as an
        // empty string shows the account again.
        mImapTv.setText(TextUtils.isEmpty(item.accountName) ? item.account : item.accountName);
    }
}
