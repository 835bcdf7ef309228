/*
 * Feeds a list of folder-name strings into a list view, with one row per string showing an icon
 * and the name itself. getView inflates a row layout only when no recycled view is offered. It
 * stores the found ImageView and TextView in a ViewHolder tag and reuses them on later calls, and
 * setImageView then picks the icon from the folder name. setData swaps the backing list and asks
 * the list view to redraw.
 */
package com.garsavan.zuobiao.mail.widget.mailBottomPopupDialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.mail.utils.MailUtil;

import java.util.List;

public class MailBottomPopupListAdapter extends BaseAdapter {
    /**
     * The list is held as given, not copied, so changes made to it elsewhere appear only after
     * setData or another notifyDataSetChanged call.
     */
    private List<String> mItemData;
    private Context mContext;

    public MailBottomPopupListAdapter(Context context, List<String> itemData) {
        mContext = context;
        mItemData = itemData;
    }

    public void setData(List<String> itemData) {
        mItemData = itemData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return mItemData == null ? 0 : mItemData.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemData == null ? null : mItemData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return mItemData == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // 通过LayoutInflater实例化布局
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mail_bottom_popup_dialog, parent, false);
            // 通过定义一个viewHolder对象，并调用findViewById获取到TextView 对象，然后保存到viewHolder中，最后调用setTag()方法
            viewHolder = new ViewHolder();
            viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.pop_folder_mail_iv);
            viewHolder.mTextView = (TextView) convertView.findViewById(R.id.pop_folder_mail_tv);
            // Tagging the row with its holder lets the else branch skip findViewById when the list
            // view hands this row back for reuse.
            convertView.setTag(viewHolder);
        } else {
            // 通过调用getTag()方法获取到viewHolder
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 设置图标和TextView要显示的内容，即集合中的字符串元素
        setImageView(viewHolder.mImageView, mItemData.get(position));
        viewHolder.mTextView.setText(mItemData.get(position));
        return convertView;
    }

    /**
     * 缓存类，记录需要保存的数据
     */
    class ViewHolder {
        ImageView mImageView;
        TextView mTextView;
    }

    /**
     * 设置不同的文件夹所对应的ICON图标
     *
     * @param imageView 显示图标的控件
     * @param folder    文件夹名称
     */
    private void setImageView(ImageView imageView, String folder) {
        // The checks run in this order, and the first MailUtil test that accepts the name decides
        // the icon; a name that no test accepts gets the generic folder icon.
        if (MailUtil.isInbox(folder)) {
            imageView.setImageResource(R.drawable.inbox_mail_n_icon);
        } else if (MailUtil.isStar(folder)) {
            imageView.setImageResource(R.drawable.star_mail_n_icon);
        } else if (MailUtil.isDrafts(folder)) {
            imageView.setImageResource(R.drawable.draft_mail_n_icon);
        } else if (MailUtil.isSent(folder)) {
            imageView.setImageResource(R.drawable.has_bean_send_mail_n_icon);
        } else if (MailUtil.isOutbox(folder)) {
            imageView.setImageResource(R.drawable.outbox_mail_n_icon);
        } else if (MailUtil.isDelete(folder)) {
            imageView.setImageResource(R.drawable.deleted_mail_n_icon);
        } else if (MailUtil.isJunk(folder)) {
            imageView.setImageResource(R.drawable.spam_mail_n_icon);
        } else {
            imageView.setImageResource(R.drawable.other_folder_mail_icon);
        }
    }

}
