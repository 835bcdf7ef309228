/*
 * Shows group members as checkable rows for a member picker and keeps the picked members in mList.
 * Rows whose userId is in mNotEnabledList are drawn disabled. A row click flips its checkbox,
 * updates mList, and tells the hosting TaskdetaileditoraddActivity to add or remove that member's
 * avatar icon. It then reports the new selection count to the listener. The context must be that
 * activity and the listener must be set before any row is clicked, because onClick casts the one
 * and calls the other directly.
 */
package com.garsavan.zuobiao.ui.chat.group.task.taskdetaileditoraddordel.adapter;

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
import com.garsavan.zuobiao.data.model.response.GroupMemberData;
import com.garsavan.zuobiao.ui.chat.group.task.taskdetaileditoraddordel.TaskdetaileditoraddActivity;
import com.garsavan.zuobiao.ui.chat.group.task.taskdetaileditoraddordel.onTaskMembersListener;
import com.garsavan.zuobiao.widget.textdrawable.ColorGenerator;
import com.garsavan.zuobiao.widget.textdrawable.TextDrawable;

import java.util.ArrayList;
import java.util.List;

public class TaskDetailtorAdapter extends BaseRecyclerViewAdapter<GroupMemberData.GroupMember, BaseRecyclerViewHolder> {
    private ColorGenerator mColorGenerator = ColorGenerator.NEW_COLOR;//颜色生成器
    private TextDrawable.IBuilder mDrawableBuilder;//文本绘制
    /**
     * Selected members, matched with contains/remove, so GroupMember equality decides what counts
     * as a duplicate; each bind derives the checkbox state from this list.
     */
    private List<GroupMemberData.GroupMember> mList = new ArrayList<>();
    /**
     * User ids whose rows are disabled; the list passed to setNotEnabledList is stored by
     * reference and read on every bind.
     */
    private List<Long> mNotEnabledList = new ArrayList<>();
    /**
     * Search text handed to StringUtil.textSpanColor together with the name and the tips_text
     * color.
     */
    private String mKey;
    private onTaskMembersListener onGroupTaskMemberSelectorLinstener;
    private Context mContext;

    /**
     * Passes null as the base adapter's data, so rows appear only once data is supplied through
     * the base class.
     */
    public TaskDetailtorAdapter(int layoutResId, Context context) {
        super(layoutResId, null);
        mContext = context;
        mDrawableBuilder = TextDrawable.builder().round();
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setNotEnabledList(List<Long> notEnabledList) {
        this.mNotEnabledList = notEnabledList;
    }

    @Override
    protected void convert(BaseRecyclerViewHolder holder, final GroupMemberData.GroupMember data, int position) {
        View convertView = holder.getConvertView();
        final CheckBox memberCb = holder.getView(R.id.member_cb);
        ImageView headIv = holder.getView(R.id.head_iv);
        TextView nickNameTv = holder.getView(R.id.nick_name_tv);
        ImageView role = holder.getView(R.id.role_label_iv);
        // The role label is hidden for every row in this list.
        role.setVisibility(View.GONE);

        // A member whose userId is listed gets both checkbox and row disabled; for example, with
        // the list [7], the member with userId 7 cannot be toggled because a disabled row does not
        // fire its click listener.
        memberCb.setEnabled(!mNotEnabledList.contains(data.userId));
        convertView.setEnabled(!mNotEnabledList.contains(data.userId));
        // Background and checked state are reset on every bind because holders are recycled
        // between members.
        convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        memberCb.setChecked(mList.contains(data));
        nickNameTv.setText(StringUtil.textSpanColor(mContext, data.memberRemark, mKey, R.color.tips_text));

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox is flipped first, and the new state then decides whether to add or
                // remove.
                memberCb.setChecked(!memberCb.isChecked());
                TaskdetaileditoraddActivity activity = (TaskdetaileditoraddActivity) mContext;
                if (memberCb.isChecked()) {
                    if (!mList.contains(data)) {
                        mList.add(data);
                    }
                    activity.addIconView(data);
                } else {
                    if (mList.contains(data)) {
                        mList.remove(data);
                    }

                    activity.removeIconView(data);
                }

                // Receives the size after the change; for example, with two members selected,
                // unchecking one calls selector(1, data).
                onGroupTaskMemberSelectorLinstener.selector(mList.size(), data);
            }
        });

        GlideUtil.loadCircleImage(data.face, mContext, headIv, R.drawable.default_head_user);
    }

    /**
     * 移除选中的人员
     */
    public void removeSelectedUser(GroupMemberData.GroupMember removeUser) {
        // Drops the member without calling the listener or the activity, then rebinds so that
        // row's checkbox clears.
        if (mList != null && !mList.isEmpty()) {
            mList.remove(removeUser);
            notifyDataSetChanged();
        }
    }

    /**
     * 初始化选择人员监听事件
     */
    public void setOnGroupTaskMemberSelectorLinstener(onTaskMembersListener onGroupTaskMemberSelectorLinstener) {
        this.onGroupTaskMemberSelectorLinstener = onGroupTaskMemberSelectorLinstener;
    }
}
