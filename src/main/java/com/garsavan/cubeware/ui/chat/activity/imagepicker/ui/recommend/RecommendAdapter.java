/*
 * Binds each entry of the supplied forward-target list to a circular avatar loaded from its face
 * field. The fallback drawable depends on whether the entry is a group or a single user session.
 */
package com.garsavan.cubeware.ui.chat.activity.imagepicker.ui.recommend;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeForwardViewModel;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.utils.glide.GlideUtil;

import java.util.List;

/**
 * 推荐（分享名片）确认框里横排的接收者头像
 */
public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.Holder> {

    private final Context mContext;
    /**
     * The caller's list is kept as given, so changes to it appear after a notify call.
     */
    private final List<CubeForwardViewModel> mData;

    public RecommendAdapter(Context context, List<CubeForwardViewModel> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_recommend_head, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        CubeForwardViewModel model = mData.get(position);
        // Group sessions get the group default head and every other session type gets the user
        // default head, passed to GlideUtil alongside the face.
        GlideUtil.loadCircleImage(model.face, mContext, holder.head,
                model.sessionType == CubeSessionType.Group ? R.drawable.default_head_group : R.drawable.default_head_user);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder never reads from it.
        return mData == null ? 0 : mData.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView head;

        Holder(View itemView) {
            super(itemView);
            head = (ImageView) itemView.findViewById(R.id.recommend_head_iv);
        }
    }
}
