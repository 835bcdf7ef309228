package com.garsavan.zuobiao.mail.ui.entry.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailFolderViewModel;
import com.garsavan.zuobiao.mail.utils.MailUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 侧滑邮箱文件夹列表适配器
 */

public class MailFolderAdapter extends BaseQuickAdapter<MailFolderViewModel, BaseViewHolder> {

    /**
     * Unread counts keyed by "folderId_position", for example "abc_2". Once a key is present, its
     * value wins over the item's own unreadMailCount.
     */
    private Map<String, Integer> mUnreadMap = new LinkedHashMap<>();
    //选中的文件夹位置
    private int mCurrentPosition;

    public MailFolderAdapter() {
        super(R.layout.item_sideslip_mail_folder);
    }

    @Override
    protected void convert(BaseViewHolder helper, MailFolderViewModel item) {
        // Keeps this holder out of the recycle pool, so the one-way visibility change below is
        // never carried over to another row's holder.
        helper.setIsRecyclable(false);

        int adapterPosition = helper.getAdapterPosition();

        ImageView otherFolderMailIcon = helper.getView(R.id.other_folder_mail_icon);
        TextView otherFolderTv = helper.getView(R.id.other_folder);
        TextView otherMailNumberTv = helper.getView(R.id.other_mail_number);

        otherFolderTv.setText(item.displayName);


        //设置邮件数量
        setUnreadNum(item, adapterPosition, otherMailNumberTv);
        //设置icon和文件夹名字
        setTextAndIcon(helper, item, otherFolderMailIcon);

        RelativeLayout rl = helper.getView(R.id.other_folder_mail_rl);
        RelativeLayout rl2 = helper.getView(R.id.other_folder_mail_rl2);
        // Only the row named "文件夹管理" switches to the second layout. Other rows keep the visibility
        // given in the layout file.
        if (item.displayName.equals("文件夹管理")) {
            rl.setVisibility(View.GONE);
            rl2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first bind seeds the map from the item. Later binds read the map, so counts pushed by
     * setUnreadNumber are not overwritten by the item's own count.
     */
    private void setUnreadNum(MailFolderViewModel item, int adapterPosition, TextView otherMailNumberTv) {
        String mapKey = getMapKey(item.folderId, adapterPosition);
        if (mUnreadMap.containsKey(mapKey)) {
            int unreadNumber = mUnreadMap.get(mapKey);
            if (unreadNumber > 0) {
                otherMailNumberTv.setText(String.valueOf(unreadNumber));
            } else {
                otherMailNumberTv.setText("");
            }
        } else {
            mUnreadMap.put(mapKey, item.unreadMailCount);
            if (item.unreadMailCount > 0) {
                otherMailNumberTv.setText(String.valueOf(item.unreadMailCount));
            } else {
                otherMailNumberTv.setText("");
            }
        }
    }

    /**
     * 为了解决回收机制下出现问题,特设置icon与文字
     *
     * @param helper
     * @param item
     * @param otherFolderMailIcon
     */
    private void setTextAndIcon(BaseViewHolder helper, MailFolderViewModel item, ImageView otherFolderMailIcon) {
        // Selection is by adapter position: the "_y" icon when it equals mCurrentPosition, the
        // "_n" icon otherwise.
        int adapterPosition = helper.getAdapterPosition();

        if (item.defaultFolder) {
            // Switching on a null String throws NullPointerException. A default folder whose name
            // matches no case keeps whatever icon the view already had.
            switch (item.displayName) {
                case "收件箱": {  //收件箱
                    if (mCurrentPosition == adapterPosition) {
                        otherFolderMailIcon.setImageResource(R.drawable.inbox_mail_y_icon);
                    } else {
                        otherFolderMailIcon.setImageResource(R.drawable.inbox_mail_n_icon);
                    }
                }
                break;

                case "星标邮件": { //星标邮件
                    if (mCurrentPosition == adapterPosition) {
                        otherFolderMailIcon.setImageResource(R.drawable.star_mail_y_icon);
                    } else {
                        otherFolderMailIcon.setImageResource(R.drawable.star_mail_n_icon);
                    }
                }
                break;

                case "草稿箱": {  //草稿箱
                    if (mCurrentPosition == adapterPosition) {
                        otherFolderMailIcon.setImageResource(R.drawable.draft_mail_y_icon);
                    } else {
                        otherFolderMailIcon.setImageResource(R.drawable.draft_mail_n_icon);
                    }
                }
                break;

                case "发件箱": {  //发件箱
                    if (mCurrentPosition == adapterPosition) {
                        otherFolderMailIcon.setImageResource(R.drawable.outbox_mail_y_icon);
                    } else {
                        otherFolderMailIcon.setImageResource(R.drawable.outbox_mail_n_icon);
                    }
                }
                break;

                case "已发送": {  //已发送
                    if (mCurrentPosition == adapterPosition) {
                        otherFolderMailIcon.setImageResource(R.drawable.has_bean_send_mail_y_icon);
                    } else {
                        otherFolderMailIcon.setImageResource(R.drawable.has_bean_send_mail_n_icon);
                    }
                }
                break;

                case "已删除": {  //已删除
                    if (mCurrentPosition == adapterPosition) {
                        otherFolderMailIcon.setImageResource(R.drawable.deleted_mail_y_icon);
                    } else {
                        otherFolderMailIcon.setImageResource(R.drawable.deleted_mail_n_icon);
                    }
                }
                break;

                case "垃圾邮件": {  //垃圾邮件
                    if (mCurrentPosition == adapterPosition) {
                        otherFolderMailIcon.setImageResource(R.drawable.spam_mail_y_icon);
                    } else {
                        otherFolderMailIcon.setImageResource(R.drawable.spam_mail_n_icon);
                    }
                }
                break;
            }

        } else {
            if (mCurrentPosition == adapterPosition) {
                otherFolderMailIcon.setImageResource(R.drawable.other_folder_mail_icon_checked);
            } else {
                otherFolderMailIcon.setImageResource(R.drawable.other_folder_mail_icon);
            }
        }
    }


    /**
     * 设置被点击的文件夹位置
     */
    public void setSelectPosition(int position) {
        this.mCurrentPosition = position;
        notifyDataSetChanged();
    }

    /**
     * 设置单个文件夹未读邮件数量
     *
     * @param folderName
     * @param unreadNumber
     */
    public void setUnreadNumber(String folderName, int unreadNumber) {
        // Only the first folder whose folderName matches is updated; with no match nothing
        // changes. The key must be built from the same folderId and position that convert uses.
        List<MailFolderViewModel> list = getData();
        for (MailFolderViewModel entry : list) {
            if (entry.folderName.equals(folderName)) {
                int position = getData().indexOf(entry);
                String mapKey = getMapKey(entry.folderId, position);
                mUnreadMap.put(mapKey, unreadNumber);

                notifyItemChanged(position);
                return;
            }
        }
    }

    @NonNull
    private String getMapKey(String folderId, int position) {
        return folderId + "_" + position;
    }

    public void setOutBoxVisible(String account, boolean visible) {

        // The outbox is expected at index 3. getItem returns null when the list is shorter, which
        // is treated as the outbox being absent.
        MailFolderViewModel item = getItem(3);
        if (item != null && item.displayName.equals("发件箱")) {
            if (!visible) {
                // Keeps the selection on the same folder after removal, so 5 becomes 4. If the
                // outbox itself was selected, the selection moves to the old size, past the end,
                // and no row is highlighted.
                if (mCurrentPosition > 3) { //选中的文件夹下标在发件箱后面
                    mCurrentPosition--;
                } else if (mCurrentPosition == 3) { //选中发件箱
                    mCurrentPosition = getData().size();
                }
                remove(3);
            }
        } else {
            // Hiding an absent outbox or showing a present one does nothing.
            if (visible) {
                MailFolderViewModel folder = new MailFolderViewModel();
                folder.folderId = MailUtil.getFolderId(account, "发件箱");
                folder.defaultFolder = true;
                folder.folderName = "发件箱";
                folder.displayName = "发件箱";

                // A selection at or after index 3 shifts up by one so it stays on the same folder;
                // 3 becomes 4.
                if (mCurrentPosition >= 3) {
                    mCurrentPosition++;
                }
                addData(3, folder);
            }
        }
    }
}
