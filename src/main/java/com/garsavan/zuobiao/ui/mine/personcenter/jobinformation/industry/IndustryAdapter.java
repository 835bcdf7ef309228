/*
 * Binds IndustryViewModel entries to item_industry rows and forwards row taps by position to an
 * OnItemListener. Each row shows the industry label on a background tinted with the entry's color,
 * plus the entry name. The activity supplies the list through refresh and registers itself as the
 * listener.
 */
package com.garsavan.zuobiao.ui.mine.personcenter.jobinformation.industry;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.model.viewmodel.IndustryViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:行业Adapter适配器
 */

public class IndustryAdapter extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    /**
     * Starts empty, so getItemCount is 0 before refresh. refresh replaces it with the caller's
     * list rather than copying it.
     */
    private List<IndustryViewModel> mList;
    private Context mContext;
    private OnItemListener mOnItemListener;


    public IndustryAdapter(Context context) {
        mList = new ArrayList<>();
        this.mContext = context;
    }

    public interface OnItemListener{
        void onItemClick(int position);
    }

    /**
     * Redraws all rows, since the whole list may have changed.
     */
    public void refresh(List<IndustryViewModel> list){
        this.mList = list;
        notifyDataSetChanged();
    }


    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_industry, parent, false);
        return new BaseRecyclerViewHolder(convertView);
    }


    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, final int position) {
        TextView mIndustryTv = (TextView) holder.getView(R.id.tv_industry);
        TextView mNameTv = (TextView) holder.getView(R.id.tv_industry_name);

        mIndustryTv.setText(mList.get(position).getIndustry());

        mNameTv.setText(mList.get(position).getName());

        // The color is set on every bind, so a recycled row never keeps the previous entry's tint.
        GradientDrawable gradientDrawable = (GradientDrawable) mIndustryTv.getBackground();
        gradientDrawable.setColor(Color.parseColor(mList.get(position).getColor()));

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time. A listener must be set through
                // setOnItemListener before rows are tapped.
                mOnItemListener.onItemClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    public void setOnItemListener(OnItemListener listener) {
        this.mOnItemListener = listener;
    }
}
