/*
 * Holds the ordered message models for one chat, plus a side map of the messages whose status is
 * Sending, keyed by serial number in string form. setData replaces the list and the map together.
 * addOrUpdate and remove patch one row at a time by serial number and send matching item
 * notifications. Every row inflates the same layout. The view type only decides which
 * MsgViewHolder class is constructed during binding, and that object is given this adapter, the
 * row holder, the model, its position and the shared sending map.
 */
package com.garsavan.cubeware.ui.chat.adaptre;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.CubeMessageViewModel;
import com.garsavan.cubeware.data.model.enmu.CubeMessageType;
import com.garsavan.cubeware.ui.chat.fragment.MessageFragment;
import com.garsavan.cubeware.ui.chat.viewholder.MsgViewHolderCall;
import com.garsavan.cubeware.ui.chat.viewholder.MsgViewHolderCard;
import com.garsavan.cubeware.ui.chat.viewholder.MsgViewHolderEmoji;
import com.garsavan.cubeware.ui.chat.viewholder.MsgViewHolderFile;
import com.garsavan.cubeware.ui.chat.viewholder.MsgViewHolderImg;
import com.garsavan.cubeware.ui.chat.viewholder.MsgViewHolderRecommend;
import com.garsavan.cubeware.ui.chat.viewholder.MsgViewHolderReplyMessage;
import com.garsavan.cubeware.ui.chat.viewholder.MsgViewHolderRichText;
import com.garsavan.cubeware.ui.chat.viewholder.MsgViewHolderShake;
import com.garsavan.cubeware.ui.chat.viewholder.MsgViewHolderShare;
import com.garsavan.cubeware.ui.chat.viewholder.MsgViewHolderText;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cube.service.message.MessageStatus;

/**
 * 聊天消息列表的适配器：每行用统一的 item_chat_message 布局，按消息类型交给对应的 MsgViewHolder 绑定
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    /**
     * 图片、表情显示的最小边长（像素）
     */
    public static final int MIN_IMG_SIZE = 200;

    /**
     * These view type codes are private to this adapter. onCreateViewHolder ignores them, so they
     * only separate RecyclerView's per-type recycle pools and drive the switch in
     * onBindViewHolder.
     */
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_EMOJI = 2;
    private static final int TYPE_CARD = 3;
    private static final int TYPE_RICH_TEXT = 4;
    private static final int TYPE_REPLY = 5;
    private static final int TYPE_CALL = 6;
    private static final int TYPE_SHAKE = 7;
    private static final int TYPE_SHARE = 8;
    private static final int TYPE_RECOMMEND = 9;
    private static final int TYPE_FILE = 10;

    public final String mChatId;
    public final MessageFragment mListPanel;

    private final Context mContext;
    private final List<CubeMessageViewModel> mData = new ArrayList<>();
    /**
     * 发送中的消息，键为 SN
     */
    private final Map<String, CubeMessage> mSendingMap = new HashMap<>();

    public ChatMessageAdapter(Context context, MessageFragment listPanel, String chatId) {
        mContext = context;
        mListPanel = listPanel;
        mChatId = chatId;
    }

    /**
     * The sending map is cleared and then rebuilt only from the new models, so after this call it
     * holds no entry for a message outside the list. A null argument gives an empty list.
     */
    public void setData(List<CubeMessageViewModel> data) {
        mData.clear();
        mSendingMap.clear();
        if (data != null) {
            for (CubeMessageViewModel model : data) {
                mData.add(model);
                // Each model needs a non-null mMessage, or trackSending fails on it.
                trackSending(model.mMessage);
            }
        }
        notifyDataSetChanged();
    }

    private void trackSending(CubeMessage message) {
        // Serial numbers are long, but the map uses their string form. For example, SN 1024
        // becomes the key "1024", and remove converts the same way.
        String key = String.valueOf(message.getMessageSN());
        // Once a message's status is no longer Sending, its entry is dropped, so re-adding the
        // updated model clears it from the map.
        if (message.getMessageStatus() == MessageStatus.Sending.status) {
            mSendingMap.put(key, message);
        } else {
            mSendingMap.remove(key);
        }
    }

    /**
     * 有同 SN 的消息就替换，否则加在末尾
     */
    public void addOrUpdate(CubeMessageViewModel model) {
        // The sending map is updated for both the replace case and the append case.
        trackSending(model.mMessage);
        // If the list somehow holds a duplicate SN, only the first match is replaced.
        int index = indexOf(model.mMessage.getMessageSN());
        if (index >= 0) {
            mData.set(index, model);
            notifyItemChanged(index);
        } else {
            mData.add(model);
            // New models are appended without sorting, so rows stay in arrival order until the
            // next setData.
            notifyItemInserted(mData.size() - 1);
        }
    }

    /**
     * An SN that is not in the list does nothing. The sending entry is removed only when the row
     * is found.
     */
    public void remove(long sn) {
        int index = indexOf(sn);
        if (index >= 0) {
            mData.remove(index);
            mSendingMap.remove(String.valueOf(sn));
            notifyItemRemoved(index);
        }
    }

    /**
     * Scans from the top and returns the first position whose message SN equals sn, or -1 if none
     * does.
     */
    public int indexOf(long sn) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).mMessage.getMessageSN() == sn) {
                return i;
            }
        }
        return -1;
    }

    public CubeMessageViewModel getItem(int position) {
        return mData.get(position);
    }

    /**
     * This is the live backing list. Changes made through it bypass every notify call.
     */
    public List<CubeMessageViewModel> getData() {
        return mData;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Image and Video share one binder, and Card splits into two types based on its content.
        // Any type string not matched below, including null, falls through to TYPE_TEXT.
        CubeMessage message = mData.get(position).mMessage;
        String type = message.getMessageType();
        if (CubeMessageType.Image.getType().equals(type) || CubeMessageType.Video.getType().equals(type)) {
            return TYPE_IMAGE;
        } else if (CubeMessageType.Emoji.getType().equals(type)) {
            return TYPE_EMOJI;
        } else if (CubeMessageType.Card.getType().equals(type)) {
            return isRecommend(message) ? TYPE_RECOMMEND : TYPE_CARD;
        } else if (CubeMessageType.RichText.getType().equals(type)) {
            return TYPE_RICH_TEXT;
        } else if (CubeMessageType.Reply.getType().equals(type)) {
            return TYPE_REPLY;
        } else if (CubeMessageType.CustomCallAudio.getType().equals(type) || CubeMessageType.CustomCallVideo.getType().equals(type)) {
            return TYPE_CALL;
        } else if (CubeMessageType.CustomShake.getType().equals(type)) {
            return TYPE_SHAKE;
        } else if (CubeMessageType.CustomShare.getType().equals(type)) {
            return TYPE_SHARE;
        } else if (CubeMessageType.File.getType().equals(type)) {
            return TYPE_FILE;
        }
        return TYPE_TEXT;
    }

    /**
     * 联系人分享、群分享的卡片：内容是带 name 和 face 的 JSON
     */
    private boolean isRecommend(CubeMessage message) {
        String content = message.getContent();
        // This is a string check, not a JSON parse. For example, content like
        // {"name":"a","face":"b"} with leading spaces passes, while a card whose JSON lacks either
        // key stays TYPE_CARD.
        return content != null && content.trim().startsWith("{") && content.contains("\"face\"") && content.contains("\"name\"");
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used here, so a recycled row can come back with views that a binder of
        // another type set up.
        return new BaseRecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message, parent, false));
    }

    /**
     * 每次绑定新建一个对应类型的 MsgViewHolder，由它把这条消息画到行上
     */
    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        CubeMessageViewModel data = mData.get(position);
        // The type is worked out again for this position rather than read from the holder.
        switch (getItemViewType(position)) {
            case TYPE_IMAGE:
                // The adapter does not keep the constructed binder. Whatever it does starts from
                // its constructor.
                new MsgViewHolderImg(this, holder, data, position, mSendingMap);
                break;
            case TYPE_EMOJI:
                new MsgViewHolderEmoji(this, holder, data, position, mSendingMap);
                break;
            case TYPE_CARD:
                new MsgViewHolderCard(this, holder, data, position, mSendingMap);
                break;
            case TYPE_RECOMMEND:
                new MsgViewHolderRecommend(this, holder, data, position, mSendingMap);
                break;
            case TYPE_RICH_TEXT:
                new MsgViewHolderRichText(this, holder, data, position, mSendingMap);
                break;
            case TYPE_REPLY:
                new MsgViewHolderReplyMessage(this, holder, data, position, mSendingMap);
                break;
            case TYPE_CALL:
                new MsgViewHolderCall(this, holder, data, position, mSendingMap);
                break;
            case TYPE_SHAKE:
                new MsgViewHolderShake(this, holder, data, position, mSendingMap);
                break;
            case TYPE_SHARE:
                new MsgViewHolderShare(this, holder, data, position, mSendingMap);
                break;
            case TYPE_FILE:
                new MsgViewHolderFile(this, holder, data, position, mSendingMap);
                break;
            default:
                new MsgViewHolderText(this, holder, data, position, mSendingMap);
                break;
        }
    }
}
