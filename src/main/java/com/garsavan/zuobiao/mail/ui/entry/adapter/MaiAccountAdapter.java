/*
 * Binds each mail account to a list row: an avatar set from the account address, a label, an
 * unread count and a check mark for the default account. The check mark and the unread count are
 * never shown together, so the default account's row shows only the check mark.
 */
package com.garsavan.zuobiao.mail.ui.entry.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;
import com.garsavan.zuobiao.mail.utils.MailUtil;

/**
 * 邮件账号列表适配器
 */

public class MaiAccountAdapter extends BaseQuickAdapter<MailAccountViewModel, BaseViewHolder> {

    public MaiAccountAdapter() {
        super(R.layout.item_mail_account);
    }

    /**
     * Rows are reused, so each branch sets text and visibility explicitly rather than relying on
     * the previous row's state.
     */
    @Override
    protected void convert(BaseViewHolder helper, MailAccountViewModel item) {
        ImageView mailAvatarIv = helper.getView(R.id.mail_avatar_iv);
        ImageView currentAccountIv = helper.getView(R.id.current_account_iv);
        TextView mailAccountTv = helper.getView(R.id.mail_account_tv);
        TextView unreadMailCountTv = helper.getView(R.id.unread_mail_count_tv);

        MailUtil.setAccountIcon(mailAvatarIv, item.account);

        // Falls back to the account address when no account name is set, including when it is an
        // empty string.
        mailAccountTv.setText(TextUtils.isEmpty(item.accountName) ? item.account : item.accountName);

        // A count of zero or less shows empty text instead of "0".
        if (item.unreadMailCount > 0) {
            unreadMailCountTv.setText(String.valueOf(item.unreadMailCount));
        } else {
            unreadMailCountTv.setText("");
        }

        //已选中侧滑邮箱账号，显示其右边的对号 ，并隐藏未读邮件数量
        if (item.isDefault) {
            currentAccountIv.setVisibility(View.VISIBLE);
            unreadMailCountTv.setVisibility(View.GONE);
        } else {
            currentAccountIv.setVisibility(View.GONE);
            unreadMailCountTv.setVisibility(View.VISIBLE);
        }
    }
}
