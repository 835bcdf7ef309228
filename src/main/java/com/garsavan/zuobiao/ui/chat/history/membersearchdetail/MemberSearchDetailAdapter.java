/*
 * Renders member search results as rows showing avatar, name, message text and a friendly
 * timestamp, and opens the group chat at the tapped message. The activity replaces the whole model
 * through refresh, which also sets the group id and name that each row's click uses.
 */
package com.garsavan.zuobiao.ui.chat.history.membersearchdetail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.utils.FriendlyDateUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.model.viewmodel.SearchChatHistoryModel;

public class MemberSearchDetailAdapter extends RecyclerView.Adapter<BaseRecyclerViewHolder>{
    private Context mContext;
    private String groupId;
    private String mGroupName;
    /**
     * Placeholder until the first refresh replaces it; getItemCount reads its group list directly.
     */
    private SearchChatHistoryModel model = new SearchChatHistoryModel();

    public MemberSearchDetailAdapter(Context context){
        mContext = context;
    }

    public void refresh(SearchChatHistoryModel model, String groupId, String groupName){
        this.model = model;
        this.groupId = groupId;
        this.mGroupName = groupName;
        // Redraws every row, because the whole model is swapped rather than edited.
        notifyDataSetChanged();
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseRecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_search,parent,false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, final int position) {
        View rightArrowIv = holder.getView(R.id.right_arrow_iv);
        TextView rightTimeTv = (TextView) holder.getView(R.id.right_time_tv);
        // Both visibilities are set on every bind because the item_search layout is shared with
        // SearchChatAdapter and holders are recycled.
        rightArrowIv.setVisibility(View.GONE);
        rightTimeTv.setVisibility(View.VISIBLE);

        ImageView headIv = (ImageView) holder.getView(R.id.head_iv);
        TextView titleTv = (TextView) holder.getView(R.id.title_tv);
        TextView contentTv = (TextView) holder.getView(R.id.content_tv);

        GlideUtil.loadCircleImage(model.groupChatModelList.get(position).model.head,mContext,headIv, R.drawable.default_head_user);
        titleTv.setText(model.groupChatModelList.get(position).model.nickName);
        contentTv.setText(model.groupChatModelList.get(position).model.content);

        rightTimeTv.setText(FriendlyDateUtil.friendlyTime(model.groupChatModelList.get(position).model.sentTime));
        //跳转到群聊界面，intent把定位id传过去
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when the row was bound and the model current at click
                // time; messageSn tells the group chat which message to locate.
                CubeUI.getInstance().startGroupChat(mContext,groupId, mGroupName,model.groupChatModelList.get(position).model.messageSn);
            }
        });
    }

    @Override
    public int getItemCount() {
        return model.groupChatModelList.size();
    }
}
