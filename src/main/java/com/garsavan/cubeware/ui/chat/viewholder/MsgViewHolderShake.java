/*
 * Shows a shake message as a text bubble with an icon. It reuses the text holder's binding, then
 * overwrites the text with a fixed send or receive string and puts a direction-specific shake icon
 * to the left of the text.
 */
package com.garsavan.cubeware.ui.chat.viewholder;

import android.graphics.drawable.Drawable;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.CubeMessageViewModel;
import com.garsavan.cubeware.data.model.enmu.CubeMessageType;
import com.garsavan.cubeware.ui.chat.adaptre.ChatMessageAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;

import java.util.Map;

/**
 * 震动类型消息
 */

public class MsgViewHolderShake extends MsgViewHolderText {

    public MsgViewHolderShake(ChatMessageAdapter adapter, BaseRecyclerViewHolder holder, CubeMessageViewModel data, int position, Map<String, CubeMessage> map) {
        super(adapter, holder, data, position, map);
    }

    /**
     * Icon picked in bindView; it is assigned only when the message type equals the custom shake
     * type.
     */
    private Drawable drawable;

    @Override
    protected void bindView() {
        // The text holder binds first so the fixed string set below replaces whatever text it put
        // in.
        super.bindView();
        // 20 raw pixels between icon and text, not dp.
        mContentTv.setCompoundDrawablePadding(20);
        if (!isReceivedMessage()) {
            if (mData.mMessage.getMessageType().equals(CubeMessageType.CustomShake.getType())){
                drawable = mContext.getResources().getDrawable(R.drawable.send_shake);
            }
            drawable.setBounds(drawable.getMinimumWidth(), 0, 0, drawable.getMinimumHeight());
            // setCompoundDrawablesWithIntrinsicBounds sizes the icon from its intrinsic width and
            // height.
            mContentTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            mContentTv.setText(R.string.send_shake);
        } else {
            if (mData.mMessage.getMessageType().equals(CubeMessageType.CustomShake.getType())){
                drawable = mContext.getResources().getDrawable(R.drawable.receiver_shake);
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mContentTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            mContentTv.setText(R.string.receive_shake);
        }
    }
}
