/*
 * Renders a reply message as a quote block followed by the reply itself, all inside one
 * LinearLayout found in initView. bindView reads a JSON string from the message holding a "source"
 * and a "reply" entry, each a serialized message that the Cube message service parses back into a
 * MessageEntity. The quoted part becomes a title line with the sender name and a time, the quoted
 * text, and a divider. The reply content is then handed to RichMessageHelper, which draws it into
 * the same layout after them.
 */
package com.garsavan.cubeware.ui.chat.viewholder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeGroupMember;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.CubeMessageViewModel;
import com.garsavan.cubeware.manager.MessageManager;
import com.garsavan.cubeware.ui.chat.adaptre.ChatMessageAdapter;
import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.cubeware.utils.DeviceUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ScreenUtil;
import com.garsavan.cubeware.widgets.CubeEmoticonTextView;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;

import cube.service.CubeEngine;
import cube.service.message.MessageEntity;
import cube.service.message.RichContentMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MsgViewHolderReplyMessage extends BaseMsgViewHolder {

    private static final String TAG = MsgViewHolderReplyMessage.class.getSimpleName();

    /**
     * Container that every view built in bindView is added to, in order; it is looked up in
     * initView, so bindView must run after it.
     */
    private LinearLayout mReplyLl;

    public MsgViewHolderReplyMessage(ChatMessageAdapter adapter, BaseRecyclerViewHolder holder, CubeMessageViewModel data, int position, Map<String, CubeMessage> map) {
        super(adapter, holder, data, position, map);
    }

    @Override
    protected int getContentResId() {
        return R.layout.item_chat_message_reply;
    }

    @Override
    protected void initView() {
        mReplyLl = (LinearLayout) findViewById(R.id.reply_ll);
    }

    @Override
    protected void bindView() {
        String replyContentJson = mData.mMessage.getReplyContentJson();
        // Null or empty JSON means there is nothing to quote, so a single placeholder line with
        // the unknown-type text is shown instead.
        if (TextUtils.isEmpty(replyContentJson)) {
            CubeEmoticonTextView tv = createTextView();
            // The third argument is true for messages this user sent and false for received ones.
            tv.setText(mContext.getString(R.string.unknown_message_type), TextView.BufferType.SPANNABLE, isReceivedMessage()?false:true);
            mReplyLl.addView(tv);
        } else {
            try {
                LogUtil.i(TAG, "replyContentJson" + replyContentJson);
                // Any parse or lookup failure below jumps to the catch; nothing is added until the
                // title and quoted text are built, so a failure in the source part leaves the
                // layout empty, while a failure in the reply part leaves the quote already on
                // screen.
                JSONObject jsonObject = new JSONObject(replyContentJson);

                CubeEmoticonTextView sourceTv = createTextView();

                // The title is built by hand rather than through createTextView so it can use a
                // smaller 14sp font and no bottom padding, keeping it close to the quoted text
                // under it.
                CubeEmoticonTextView sourceTitleTv = new CubeEmoticonTextView(mContext);
                LinearLayout.LayoutParams sourceTitleLp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                sourceTitleLp.gravity= Gravity.LEFT|Gravity.CENTER_VERTICAL;
                sourceTitleTv.setIncludeFontPadding(false);
                sourceTitleTv.setMaxWidth(DeviceUtil.dp2px(mContext,220));
                sourceTitleTv.setTextSize(14);
                sourceTitleTv.setTextColor(mContext.getResources().getColor(R.color.cube_secondary_text));
                sourceTitleTv.setLayoutParams(sourceTitleLp);
                if (isReceivedMessage()){
                    sourceTitleTv.setPadding(ScreenUtil.dip2px(20), ScreenUtil.dip2px(15), ScreenUtil.dip2px(20),0);
                }else {
                    sourceTitleTv.setPadding(ScreenUtil.dip2px(20), ScreenUtil.dip2px(15), ScreenUtil.dip2px(20),0);
                }
                // Black on received bubbles and white on sent ones, the same rule createTextView
                // uses.
                sourceTitleTv.setTextColor(isReceivedMessage() ? Color.BLACK : Color.WHITE);

                // "source" holds the quoted message in serialized form; a missing key throws
                // JSONException.
                MessageEntity entity = CubeEngine.getInstance().getMessageService().parseMessage(jsonObject.getString("source"));

                String senderId = entity.getSender().getCubeId();
                // Looked up synchronously by the quoted message's group and sender, so the title
                // shows the name as it is set in that group.
                CubeGroupMember groupMember = CubeUI.getInstance().getCubeDataProvider().getGroupMemberSync(entity.getGroupId(),senderId);
                StringBuilder sourceTitle = new StringBuilder();
                // Only a null remark falls back to the Cube ID; an empty remark is shown as an
                // empty name. Example: remark null and ID 1001 give a title starting with “1001
                // followed by a space and the time.
                String remark = groupMember.getRemark() == null ? groupMember.getCubeId() : groupMember.getRemark();
                // The time comes from this reply message's own timestamp, not from the quoted
                // entity.
                sourceTitle.append("“")
                        .append(remark)
                        .append(" ")
                        .append(DateUtil.getTimeShowString(mData.mMessage.getTimestamp()));
                sourceTitleTv.setText(sourceTitle);

                // Text of the quoted message as MessageManager formats it for that message's type.
                sourceTv.setText(MessageManager.getInstance().getMessageContent(entity), TextView.BufferType.SPANNABLE, isReceivedMessage()?false:true);

                // tapping the quoted message scrolls the list to it
                sourceTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Serial number of the quoted message, captured when binding; the list
                        // panel uses it to find that message and scroll to it.
                        long sn = entity.getSerialNumber();
                        LogUtil.i(TAG,"onClick serialNumber="+sn);
                        mAdapter.mListPanel.scrollToSn(sn);
                    }
                });

                // The order of these addView calls sets the on-screen order: title, quoted text,
                // divider, then the reply.
                mReplyLl.addView(sourceTitleTv);
                mReplyLl.addView(sourceTv);

                View v = createLineView();
                mReplyLl.addView(v);

                // "reply" holds this message's own content; a rich message is flattened into its
                // parts so the helper always gets a list, and any other type becomes a one-item
                // list.
                MessageEntity messageEntity  = CubeEngine.getInstance().getMessageService().parseMessage(jsonObject.getString("reply"));
                List<MessageEntity> messageEntities = new ArrayList<>();
                if(messageEntity instanceof RichContentMessage){
                    messageEntities.addAll(((RichContentMessage) messageEntity).getMessages());
                }else {
                    messageEntities.add(messageEntity);
                }
                RichMessageHelper helper = new RichMessageHelper();
                helper.showRichMessage(mContext,mReplyLl,messageEntities,isReceivedMessage());
            } catch (Exception e) {
                LogUtil.i(TAG, "exception=" + e);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Full-width divider; with WRAP_CONTENT height and no content, its height comes from the
     * background drawable's minimum height.
     */
    private View createLineView(){
        View view = new View(mContext);
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.shape_divider_horizontal);
        view.setBackground(drawable);
        LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lineLp);
        return view;
    }

    /**
     * Shared style for message text: 16sp, 220dp maximum width, 20dp side and 15dp top and bottom
     * padding, left and vertically centred, black for received and white for sent messages.
     */
    private CubeEmoticonTextView createTextView(){
        CubeEmoticonTextView textView = new CubeEmoticonTextView(mContext);
        LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tvLp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        textView.setIncludeFontPadding(false);
        textView.setMaxWidth(DeviceUtil.dp2px(mContext,220));
        textView.setTextSize(16);
        textView.setLayoutParams(tvLp);
        if (isReceivedMessage()){
            textView.setPadding(ScreenUtil.dip2px(20), ScreenUtil.dip2px(15), ScreenUtil.dip2px(20),ScreenUtil.dip2px(15));
        }else {
            textView.setPadding(ScreenUtil.dip2px(20), ScreenUtil.dip2px(15), ScreenUtil.dip2px(20),ScreenUtil.dip2px(15));
        }
        textView.setTextColor(isReceivedMessage() ? Color.BLACK : Color.WHITE);
        return textView;
    }
}
