/*
 * Binds each candidate member row and keeps its own list of the members the user has ticked. A row
 * click flips the checkbox and adds or removes the member from that list. It then asks the hosting
 * GroupTaskMemberAddActivity to add or drop the matching icon and reports the new selection count
 * to the registered listener. removeSelectedUser is the reverse path, used when a selection is
 * cleared from outside a row. Members whose ids are in the not-enabled list are drawn disabled, so
 * they cannot be ticked.
 */
package com.garsavan.zuobiao.ui.chat.group.task.memberadd.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.viewmodel.GroupTaskMemberViewModel;
import com.garsavan.zuobiao.ui.chat.group.task.listener.onGroupTaskMemberSelectorLinstener;
import com.garsavan.zuobiao.ui.chat.group.task.memberadd.GroupTaskMemberAddActivity;

import java.util.ArrayList;
import java.util.List;

public class GroupTaskMemberAddAdapter extends BaseRecyclerViewAdapter<GroupTaskMemberViewModel, BaseRecyclerViewHolder> {

    /**
     * Members currently ticked, kept apart from the adapter's displayed data so the tick state can
     * be restored whenever a row is rebound.
     */
    private List<GroupTaskMemberViewModel> mList = new ArrayList<>();
    /**
     * User ids whose rows are shown disabled; setNotEnabledList replaces this list rather than
     * copying it.
     */
    private List<Long> mNotEnabledList = new ArrayList<>();
    private Context mContext;
    private String mKey;
    private onGroupTaskMemberSelectorLinstener onGroupTaskMemberSelectorLinstener;

    public GroupTaskMemberAddAdapter(int layoutResId, Context context) {
        super(layoutResId, null);
        this.mContext = context;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setNotEnabledList(List<Long> notEnabledList){
        mNotEnabledList = notEnabledList;
    }

    @Override
    protected void convert(BaseRecyclerViewHolder helper, final GroupTaskMemberViewModel item, int position) {
        final View containerView = helper.getConvertView();
        final CheckBox memberCb = helper.getView(R.id.member_cb);
        ImageView headIv = helper.getView(R.id.head_iv);
        TextView nickNameTv = helper.getView(R.id.nick_name_tv);
        ImageView labelIv = helper.getView(R.id.role_label_iv);
        labelIv.setVisibility(View.GONE);

        // A disabled container receives no clicks, so rows for these ids can never enter the
        // selection through the click handler.
        memberCb.setEnabled(!mNotEnabledList.contains(item.userId));
        containerView.setEnabled(!mNotEnabledList.contains(item.userId));
        containerView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        // Rows are recycled, so the checkbox is reset from the selection list on every bind rather
        // than keeping whatever state the reused view had.
        memberCb.setChecked(mList.contains(item));
        nickNameTv.setText(StringUtil.textSpanColor(mContext, item.userName, mKey, R.color.tips_text));

        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean b = memberCb.isChecked();
                memberCb.setChecked(!b);

                // The adapter's context must be a GroupTaskMemberAddActivity, or this cast throws
                // on the first click.
                GroupTaskMemberAddActivity activity = (GroupTaskMemberAddActivity) mContext;
                if (memberCb.isChecked()) {
                    if (!mList.contains(item)) {
                        mList.add(item);
                    }
                    activity.addIconView(item);
                } else {
                    if (mList.contains(item)) {
                        mList.remove(item);
                    }
                    activity.removeIconView(item);
                }
                // The listener must be set before any row is clicked. It receives the updated
                // count, for example 2 after a third member is unticked from three.
                GroupTaskMemberAddAdapter.this.onGroupTaskMemberSelectorLinstener.selector(mList.size(), item);
            }
        });
        GlideUtil.loadCircleImage(item.face, mContext, headIv, R.drawable.default_head_user);
    }

    public void removeSelectedUser(GroupTaskMemberViewModel user) {
        // On an empty selection nothing is removed and the listener is not called; otherwise every
        // row is rebound and the listener gets a null item.
        if (mList != null && !mList.isEmpty()) {
            mList.remove(user);
            notifyDataSetChanged();
            onGroupTaskMemberSelectorLinstener.selector(mList.size(), null);
        }
    }

    public void setOnGroupTaskMemberSelectorLinstener(onGroupTaskMemberSelectorLinstener selectorLinstener) {
        onGroupTaskMemberSelectorLinstener = selectorLinstener;
    }
}
