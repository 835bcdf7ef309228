/*
 * Renders each category row with its name and shows a checkmark on the row whose id equals
 * mSelectedCategoryId. The activity writes that field directly and then calls
 * notifyDataSetChanged, so the checkmark follows an id rather than a position.
 */
package com.garsavan.zuobiao.ui.addfriend.verify.selectcategory;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.model.Category;

import java.util.List;

public class SelectCategoryAdapter extends BaseRecyclerViewAdapter<Category, BaseRecyclerViewHolder> {
    /**
     * Written directly by the activity on each tap. With -1 passed in, no row is checked unless a
     * category has id -1.
     */
    public long mSelectedCategoryId ;

    public SelectCategoryAdapter(int layoutResId, List<Category> organizations, long selectedCategoryId) {
        super(layoutResId, organizations);
        mSelectedCategoryId = selectedCategoryId;
    }

    @Override
    protected void convert(BaseRecyclerViewHolder holder, Category organization, int pos) {
        TextView name = (TextView) holder.getView(R.id.org_name_tv);
        ImageView selectIv = (ImageView) holder.getView(R.id.select_iv);
        name.setText(organization.realmGet$categoryName());
        // Every row is set either visible or gone, so recycled views never keep a stale checkmark.
        if (mSelectedCategoryId == organization.realmGet$categoryId()){
            selectIv.setVisibility(View.VISIBLE);
        }else {
            selectIv.setVisibility(View.GONE);
        }
    }
}
