/*
 * Adapts a list of categories to an ExpandableListView: each category is a group, and its
 * friendLaseMessageViewModels are the children. The caller's list is kept by reference in a public
 * field, so changes to it show up after the caller notifies the adapter. Group rows show an arrow
 * chosen by expanded state, the category name and friendCount in full-width parentheses. Child
 * rows load a circular avatar, set the display name and hide the message line. Row ids are plain
 * positions, so ids are not stable.
 */
package com.garsavan.zuobiao.ui.contacts.friend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.model.viewmodel.CategoryViewModel;
import com.garsavan.zuobiao.data.model.viewmodel.FriendLastMessageViewModel;

import java.util.List;

public class FriendListViewAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    public List<CategoryViewModel> mOrganizations;

    public FriendListViewAdapter(Context context, List<CategoryViewModel> organizations){
        mContext = context;
        mOrganizations = organizations;
    }

    @Override
    public int getGroupCount() {
        // A null category list is treated as having no groups.
        return mOrganizations == null ? 0 : mOrganizations.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Example: a category whose friend list is null reports 0 children, so getChildView is
        // never asked for a row in that group.
        return mOrganizations == null  || mOrganizations.size() == 0 ?
                0 : (mOrganizations.get(groupPosition).friendLaseMessageViewModels != null ? mOrganizations.get(groupPosition).friendLaseMessageViewModels.size() : 0);

    }

    @Override
    public Object getGroup(int groupPosition) {
        return mOrganizations.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null rather than throwing when the category has no friend list.
        return mOrganizations.get(groupPosition).friendLaseMessageViewModels != null ? mOrganizations.get(groupPosition).friendLaseMessageViewModels.get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions and change when items move, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the root layout params declared in the layout file
            // are not applied.
            convertView = inflater.inflate(R.layout.item_category_layout, null);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.arrow_iv);
        // Set on every bind because a recycled convertView may come from a row in the other state.
        if (isExpanded){
            imageView.setImageResource(R.drawable.ic_arrow_expand);
        }else{
            imageView.setImageResource(R.drawable.ic_arrow_collapse);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.organize_name_tv);
        tv.setText(mOrganizations.get(groupPosition).categoryName);
        TextView friendNumTv = (TextView) convertView.findViewById(R.id.friends_num_tv);
        // Shows friendCount, not the list size. Example: a count of 5 renders as "（5）".
        friendNumTv.setText("（"+mOrganizations.get(groupPosition).friendCount+"）");
        return convertView;


    }

    /**
     * 子节点View复用，getGroupView的复用参考listView例子
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_friend_layout, null);
        }

        // Returns the inflated or recycled row unchanged, so a recycled row keeps its old content.
        if(mOrganizations == null || mOrganizations.isEmpty()){
            return convertView;
        }
        // No null check on the friend list here; this relies on getChildrenCount returning 0 for
        // such groups.
        FriendLastMessageViewModel friendViewModel = mOrganizations.get(groupPosition).friendLaseMessageViewModels.get(childPosition);
        ImageView headIv = (ImageView) convertView.findViewById(R.id.friend_head_iv);
        GlideUtil.loadCircleImage(friendViewModel.face, mContext, headIv, R.drawable.default_head_user);

        TextView nameTv =(TextView) convertView.findViewById(R.id.friend_name_tv);
        nameTv.setText(friendViewModel.displayName);
        TextView messageTv =(TextView) convertView.findViewById(R.id.friend_message_tv);
        // The message line is hidden on every bind, so the last message is never shown in this
        // row.
        messageTv.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
    }
}
