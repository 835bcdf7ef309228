/*
 * Renders custom mail folders as rows with a name and a manage icon. Both views are registered for
 * child clicks, so the activity can tell a rename tap from a delete tap by view id. create, delete
 * and update wrap the base adapter's add, remove and change notification.
 */
package com.garsavan.zuobiao.mail.ui.folder;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailFolderViewModel;

/**
 * 邮件文件夹列表适配器
 */

public class FolderAdapter extends BaseQuickAdapter<MailFolderViewModel, BaseViewHolder> {

    public FolderAdapter() {
        super(R.layout.item_mail_folder);
    }

    @Override
    protected void convert(BaseViewHolder helper, MailFolderViewModel item) {
        ImageView folderManagerIv = helper.getView(R.id.folder_manager_iv);
        TextView folderNameTv = helper.getView(R.id.folder_name_tv);

        folderNameTv.setText(item.displayName);

        folderNameTv.setText(item.displayName);

        // Registering these ids is what routes taps to the listener set with
        // setOnItemChildClickListener.
        helper.addOnClickListener(folderManagerIv.getId());
        helper.addOnClickListener(folderNameTv.getId());
    }

    public void create(MailFolderViewModel newFolder) {
        addData(newFolder);
    }

    public void delete(int position) {
        remove(position);
    }

    /**
     * Adds no data of its own; the caller must already have changed the item at this position in
     * place.
     */
    public void update(int position) {
        notifyItemChanged(position);
    }
}
