/*
 * Renders each category as a row with its name and a delete icon. Tapping the icon on a default
 * category shows a toast. For any other category, the tap asks the owning ManageCategoryActivity
 * to show its delete confirmation.
 */
package com.garsavan.zuobiao.ui.contacts.managecategory;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.model.Category;

import java.util.List;

/**
 * 管理分组 adapter
 */

public class ManageCategoryAdapter extends BaseRecyclerViewAdapter<Category, BaseRecyclerViewHolder> {

    /**
     * Back-reference used only to open the delete confirmation.
     */
    private ManageCategoryActivity activity;

    public ManageCategoryAdapter(int layoutId, List<Category> data, Context context, ManageCategoryActivity activity) {
        super(layoutId, data);
        mContext = context;
        this.activity = activity;
    }

    private Context mContext;

    @Override
    protected void convert(BaseRecyclerViewHolder holder, final Category data, int position) {
        ImageView delateIv = (ImageView) holder.getView(R.id.delete_iv);
        // A new listener is set on every bind, so a recycled icon acts on the category now shown
        // in that row.
        delateIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("data-->"+data);
                // Default categories cannot be deleted, so the confirmation dialog is not opened
                // for them.
                if(data.realmGet$isDefaultCategory()){
                    ToastUtil.showToast(mContext,"默认分组不可删除");
                }else{
                    activity.showDeleteDialog(data);
                }
            }
        });
        TextView itemTv = (TextView) holder.getView(R.id.org_name_tv);
        itemTv.setText(data.realmGet$categoryName());

    }
}
