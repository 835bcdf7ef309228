/*
 * Binds a text message row. The content goes through AtHelper.replaceAtTag, a message with null
 * content shows the unknown-type string instead, and the text color depends on whether the message
 * was received.
 */
package com.garsavan.cubeware.ui.chat.viewholder;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.CubeMessageViewModel;
import com.garsavan.cubeware.ui.chat.activity.group.AtHelper;
import com.garsavan.cubeware.ui.chat.adaptre.ChatMessageAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;

import java.util.Map;

/**
 * 文本消息：@ 标记显示为 @名字
 */
public class MsgViewHolderText extends BaseMsgViewHolder {

    protected TextView mContentTv;

    public MsgViewHolderText(ChatMessageAdapter adapter, BaseRecyclerViewHolder holder, CubeMessageViewModel data, int position, Map<String, CubeMessage> map) {
        super(adapter, holder, data, position, map);
    }

    @Override
    protected int getContentResId() {
        return R.layout.item_chat_message_text;
    }

    @Override
    protected void initView() {
        mContentTv = (TextView) findViewById(R.id.chat_message_item_text_body);
    }

    @Override
    protected void bindView() {
        String content = mData.mMessage.getContent();
        // Only null falls back to the unknown-type text; an empty string still goes through
        // replaceAtTag unchanged.
        mContentTv.setText(content == null ? mContext.getString(R.string.unknown_message_type) : AtHelper.replaceAtTag(mContext, content));
        // Received messages use the primary text color and sent ones use white.
        mContentTv.setTextColor(ContextCompat.getColor(mContext, isReceivedMessage() ? R.color.cube_primary_text : R.color.white));
    }
}
