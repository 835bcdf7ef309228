/*
 * Adapts a list of strings to rows of the platform simple_list_item_1 layout. The adapter keeps
 * the caller's list itself, not a copy, so later changes to it show after notifyDataSetChanged.
 */
package com.garsavan.zuobiao.widget.poputils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * PopuWindowView 列表的适配器：每行显示一条文字；列表由调用者持有并填充
 */
public class PopuWindowAdapter extends BaseAdapter {

    protected Context mContext;
    protected List<String> mList;

    public PopuWindowAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled row is offered. Otherwise the old row is reused and
            // only its text1 is rewritten.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position));
        return convertView;
    }
}
