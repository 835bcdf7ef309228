/*
 * Lists chat history search hits in two sections in one RecyclerView: single-chat records first,
 * then group-chat records. Positions map onto the two lists by offset, with getTypeSize giving the
 * length of the single section, and each row highlights the search key from setKey in its text.
 * Tapping a row opens a one-to-one chat, a non-registration chat when the peer is not a friend, or
 * the group chat, positioned at the message's sequence number. refresh swaps the model together
 * with the chat id, friend flag and name that every click uses.
 */
package com.garsavan.zuobiao.ui.chat.history.searchchatways;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.model.viewmodel.SearchChatHistoryModel;
import com.garsavan.zuobiao.ui.chat.p2p.P2PChatCustomization;

import java.util.List;

public class SearchChatAdapter extends RecyclerView.Adapter<BaseRecyclerViewHolder> {
    private Context mContext;
    private final int TYPE_CHAT_RECORD_SINGLE = 1;
    private final int TYPE_CHAT_RECORD_GROUP = 2;
    private SearchChatHistoryModel mModel = new SearchChatHistoryModel();
    private String mKey;
    private String mChatId;
    private String mGroupName;
    /**
     * Section size threshold read by getTypeSize: a non-empty list shorter than this gets one
     * extra slot.
     */
    private int mShowMaxNum = 100;
    private boolean mIsFriend;

    public SearchChatAdapter(Context context) {
        mContext = context;
    }

    /**
     * The key is read at bind time, so rows bound before a later setKey keep the old highlight
     * until they are redrawn.
     */
    public void setKey(String key) {
        mKey = key;
    }

    public void refresh(SearchChatHistoryModel model, String chatId, boolean isFriend, String groupName) {
        mModel = model;
        mChatId = chatId;
        mIsFriend = isFriend;
        mGroupName = groupName;

        notifyDataSetChanged();
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseRecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_search, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, final int position) {
        // Offset of the group section: a group row's item is found at position minus this value.
        int numSize = getTypeSize(mModel.singleChatModelList);

        ImageView headIv = (ImageView) holder.getView(R.id.head_iv);
        TextView titleTv = (TextView) holder.getView(R.id.title_tv);
        TextView contentTv = (TextView) holder.getView(R.id.content_tv);
        LinearLayout searchSkipChat = (LinearLayout) holder.getView(R.id.search_skip_chat);

        switch (holder.getItemViewType()) {
            case TYPE_CHAT_RECORD_SINGLE:
                GlideUtil.loadCircleImage(mModel.singleChatModelList.get(position).userHead, mContext, headIv, R.drawable.default_head_user);
                titleTv.setText(mModel.singleChatModelList.get(position).userName);
                String textShow = mModel.singleChatModelList.get(position).model.content;
                contentTv.setText(StringUtil.textSpanColor(mContext, textShow, mKey, R.color.tips_text));

                searchSkipChat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mIsFriend) {
                            // A new P2P customization is installed on the shared CubeUI instance
                            // right before each friend chat starts.
                            CubeUI.getInstance().setP2PChatCustomization(new P2PChatCustomization());
                            // mChatId and mGroupName come from the last refresh and are the same
                            // for every row; only messageSn differs per row.
                            CubeUI.getInstance().startP2PChat(mContext, mChatId, mGroupName, mModel.singleChatModelList.get(position).model.messageSn);
                        } else {
                            CubeUI.getInstance().startNonRegistrationChat(mContext, mChatId, mGroupName, mModel.singleChatModelList.get(position).model.messageSn);
                        }
                    }
                });

                break;
            case TYPE_CHAT_RECORD_GROUP:
                // Example: with 3 single records numSize is 4, so position 4 reads group item 0.
                GlideUtil.loadCircleImage(mModel.groupChatModelList.get(position - numSize).groupHead, mContext, headIv, R.drawable.default_head_user);
                titleTv.setText(mModel.groupChatModelList.get(position - numSize).groupName);

                String text = mModel.groupChatModelList.get(position - numSize).model.content;
                contentTv.setText(StringUtil.textSpanColor(mContext, text, mKey, R.color.tips_text));

                searchSkipChat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CubeUI.getInstance().startGroupChat(mContext, mChatId, mGroupName, mModel.groupChatModelList.get(position - numSize).model.messageSn);
                    }
                });
                break;
        }
    }

    //设置view type
    @Override
    public int getItemViewType(int position) {
        // Positions below the single list size are single rows and [numSize, numSize + groupSize)
        // are group rows. Any other position gets 0, which no case in onBindViewHolder handles.
        int numSize = getTypeSize(mModel.singleChatModelList);
        int groupSize = getTypeSize(mModel.groupChatModelList);

        if (position < mModel.singleChatModelList.size()) {
            //聊天记录（单人）
            return TYPE_CHAT_RECORD_SINGLE;
        } else if (position >= numSize && position < numSize + groupSize) {
            //聊天记录（群）
            return TYPE_CHAT_RECORD_GROUP;
        }
        return 0;
    }

    /**
     * 获取数据大小,两种情况
     * 1.0或>=100，正常显示
     * 2.>0且<100，显示+ 1更多
     */
    private int getTypeSize(List list) {
        // A null list counts as 0. With mShowMaxNum 100, sizes 0, 5, 99, 100 and 150 give 0, 6,
        // 100, 100 and 150.
        int listSize = list == null ? 0 : list.size();
        return listSize > 0 && listSize < mShowMaxNum ? listSize + 1 : listSize;
    }

    @Override
    public int getItemCount() {
        // Counts the raw list sizes, without the extra slot that getTypeSize adds.
        return mModel.groupChatModelList.size() + mModel.singleChatModelList.size();
    }
}
