/*
 * Shows a rich-content message by fetching its full entity from the Cube message service by serial
 * number and passing its list of parts to RichMessageHelper, which draws them into the layout
 * found in initView. The query is asynchronous, so views are added only when its callback reports
 * success, and nothing is drawn on failure or for a non-rich entity.
 */
package com.garsavan.cubeware.ui.chat.viewholder;

import android.widget.LinearLayout;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.CubeMessageViewModel;
import com.garsavan.cubeware.ui.chat.adaptre.ChatMessageAdapter;
import com.garsavan.cubeware.utils.ImageUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;

import cube.service.CubeCallback;
import cube.service.CubeEngine;
import cube.service.CubeError;
import cube.service.message.MessageEntity;
import cube.service.message.RichContentMessage;

import java.util.List;
import java.util.Map;

public class MsgViewHolderRichText extends BaseMsgViewHolder {

    private static final String TAG = MsgViewHolderRichText.class.getSimpleName();

    protected ImageUtil.ImageSize mImageSize;
    private LinearLayout mRichTextLl;

    public MsgViewHolderRichText(ChatMessageAdapter adapter, BaseRecyclerViewHolder holder, CubeMessageViewModel data, int position, Map<String, CubeMessage> map) {
        super(adapter, holder, data, position, map);
    }

    @Override
    protected int getContentResId() {
        return R.layout.item_chat_message_richtext;
    }

    @Override
    protected void initView() {
        mRichTextLl = (LinearLayout) findViewById(R.id.rich_text_ll);
    }

    @Override
    protected void bindView() {
        // The view model carries only the serial number here; the full entity with its parts is
        // queried by it.
        CubeEngine.getInstance().getMessageService().queryMessage(mData.mMessage.getMessageSN(), new CubeCallback<MessageEntity>() {
            @Override
            public void onSucceed(MessageEntity messageEntity) {
                // Any entity that is not a RichContentMessage is ignored, leaving the layout
                // empty.
                if (messageEntity instanceof RichContentMessage) {
                    RichContentMessage richContentMessage = ((RichContentMessage) messageEntity);
                    List<MessageEntity> list = richContentMessage.getMessages();
                    RichMessageHelper helper = new RichMessageHelper();
                    helper.showRichMessage(mContext, mRichTextLl, list, isReceivedMessage());
                }
            }

            @Override
            public void onFailed(CubeError cubeError) {

            }
        });
    }

    @Override
    public void onDestroy() {

    }
}
