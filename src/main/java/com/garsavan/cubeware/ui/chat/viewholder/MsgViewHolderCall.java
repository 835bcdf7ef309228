/*
 * Shows an audio or video call record as a text bubble with a call icon, and redials when the
 * bubble is tapped. The text comes from the inherited MsgViewHolderText binding, and this class
 * only adds the icon. Received messages get the icon at the left of the text and sent ones at the
 * right. The message type decides between the video and audio variants. A tap opens
 * P2PCallActivity for the message's chat id, with the outgoing status that matches the call kind.
 */
package com.garsavan.cubeware.ui.chat.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.CubeMessageViewModel;
import com.garsavan.cubeware.data.model.enmu.CallStatus;
import com.garsavan.cubeware.data.model.enmu.CubeCustomMessageType;
import com.garsavan.cubeware.data.model.enmu.CubeMessageType;
import com.garsavan.cubeware.ui.call.P2PCallActivity;
import com.garsavan.cubeware.ui.chat.adaptre.ChatMessageAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;

import java.util.Map;

/**
 * 音视频通话
 */
public class MsgViewHolderCall extends MsgViewHolderText {

    public MsgViewHolderCall(ChatMessageAdapter adapter, BaseRecyclerViewHolder baseRecyclerViewHolder, CubeMessageViewModel data, int position, Map<String, CubeMessage> sendingMsgMap) {
        super(adapter, baseRecyclerViewHolder, data, position, sendingMsgMap);
    }

    @Override
    protected int getContentResId() {
        return R.layout.item_chat_message_call;
    }

    @Override
    protected void bindView() {
        // The inherited binding sets the text first; the steps below only add the icon and its
        // padding.
        super.bindView();

        mContentTv.setCompoundDrawablePadding(20);
        if (isReceivedMessage()) {
            Drawable drawable;
            // Any message type other than CustomCallVideo, including an unknown one, gets the
            // audio icon.
            if (mData.mMessage.getMessageType().equals(CubeMessageType.CustomCallVideo.getType())) {
                drawable = mContext.getResources().getDrawable(R.drawable.ic_video_left_end);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.ic_audio_left_end);
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mContentTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            Drawable drawable;
            if (mData.mMessage.getMessageType().equals(CubeMessageType.CustomCallVideo.getType())) {
                drawable = mContext.getResources().getDrawable(R.drawable.ic_video_right_end);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.ic_audio_right_end);
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mContentTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
    }

    @Override
    protected void onItemClick(View view) {
        // Locks the message object while operate and chatId are read, so other code holding the
        // same lock cannot change them in between.
        synchronized (mData.mMessage) {
            String operate = mData.mMessage.getOperate();
            String chatId = mData.mMessage.getChatId();
            // Only the VideoCall and AudioCall operate values start a call, and a tap on any other
            // operate value does nothing. VideoCall maps to VIDEO_OUTGOING and AudioCall maps to
            // AUDIO_OUTGOING.
            if (CubeCustomMessageType.VideoCall.type.equals(operate) || CubeCustomMessageType.AudioCall.type.equals(operate)) {
                P2PCallActivity.start(
                        view.getContext(),
                        chatId,
                        CubeCustomMessageType.VideoCall.type.equals(operate) ? CallStatus.VIDEO_OUTGOING : CallStatus.AUDIO_OUTGOING
                );
            }
        }
    }

}
