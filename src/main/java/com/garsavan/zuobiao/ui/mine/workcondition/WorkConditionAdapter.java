/*
 * Binds each work-status row to its label text and status icon, drawing the row chosen with
 * setSelectItem in the dialog_tips color and every other row in white. Rows reuse inflated views
 * through a ListHolder stored in the view tag.
 */
package com.garsavan.zuobiao.ui.mine.workcondition;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsavan.cubeware.manager.UserDataManager;
import com.garsavan.zuobiao.R;

import java.util.List;

/**
 * @Description: 工作状态的Adapter
 */
public class WorkConditionAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mItemData;
    private List<UserDataManager.WorkCondition> mItemData_;
    private ListHolder holder;
    /**
     * The label list and the condition list must be the same length and in the same order, since
     * getView reads both at one position while getCount counts only the labels.
     */
    public WorkConditionAdapter(Context context, List<String> itemDataList ,List<UserDataManager.WorkCondition> item_){
        mContext = context;
        mItemData = itemDataList;
        mItemData_=item_;
    }
    @Override
    public int getCount() {
        return mItemData == null ? 0 : mItemData.size();
    }

    @Override
    public Object getItem(int i) {
        return mItemData == null ? null : mItemData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return mItemData == null ? 0 : (long)i;
    }
    /**
     * -1 means no row is highlighted. setSelectItem does not refresh the list itself, so the new
     * value takes effect on the next getView pass.
     */
    private int selectItem = -1;
    public void setSelectItem(int position) {
        selectItem =position;
    }
    @Override
    public View getView(int position, View contentView, ViewGroup viewGroup) {
        holder = null;
        // Inflating only when no recycled view is given means findViewById runs once per row view;
        // later calls fetch the holder from the tag.
        if (contentView == null){
            contentView = LayoutInflater.from(mContext).inflate(R.layout.work_condition_listview_item, viewGroup, false);
            holder = new ListHolder();
            holder.textView = (TextView) contentView.findViewById(R.id.item_tv);
            holder.imageView = (ImageView) contentView.findViewById(R.id.work_status_iv) ;
            holder.linearLayout= (LinearLayout) contentView.findViewById(R.id.linearll);
            contentView.setTag(holder);
        } else {
            holder = (ListHolder)contentView.getTag();
        }
        Log.d("WorkConditionAdapter",mItemData.get(position));
        holder.textView.setText(mItemData.get(position));
        holder.imageView.setImageResource(mItemData_.get(position).drawableId);
        Log.d("WorkConditionAdapter","mItemData_.get(position).drawableId:"+mItemData_.get(position).drawableId);
        if(selectItem == position) {
            holder.linearLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.dialog_tips));
        }
        else {
            // The white branch is needed because a recycled view may still carry the highlight
            // color from the row it showed before.
            holder.linearLayout.setBackgroundColor(Color.WHITE);
        }
        return contentView;
    }
    class ListHolder {
        TextView textView;
        ImageView imageView;
        LinearLayout linearLayout;
    }
}
