/*
 * Binds one chat message onto a reused list row and gives subclasses hooks for the content area.
 * The constructor calls bind(), which in order sets the time label, puts the row left or right by
 * direction, loads the avatar, inflates the subclass content layout into a cleared frame, calls
 * initView() then bindView(), refreshes the sending state and wires click and long-click. Avatar
 * lookup and delete run through RxSchedulers.io_main(); the avatar result is applied only while
 * the head view is still tagged with the same sender. A deleted message is announced on RxBus as
 * "event_delete_message" with its SN.
 */
package com.garsavan.cubeware.ui.chat.viewholder;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import rx.functions.Action1;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.CubeMessageViewModel;
import com.garsavan.cubeware.data.model.CubeUser;
import com.garsavan.cubeware.data.repository.CubeMessageRepository;
import com.garsavan.cubeware.data.repository.CubeUserRepository;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.ui.chat.ChatEventListener;
import com.garsavan.cubeware.ui.chat.activity.forward.ForwardActivity;
import com.garsavan.cubeware.ui.chat.adaptre.ChatMessageAdapter;
import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.cubeware.utils.SpUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;

import cube.service.message.MessageDirection;
import cube.service.message.MessageStatus;

import java.util.Map;

/**
 * 一条消息画到聊天列表的一行（item_chat_message）上：时间、头像、发送者名字、发送状态，
 * 内容区由子类的 getContentResId() 布局填入，再由 initView()/bindView() 绑定。
 * 构造时即完成绑定。
 */
public abstract class BaseMsgViewHolder {

    /**
     * 与上一条相隔超过这么久（毫秒）才显示时间
     */
    private static final long SHOW_TIME_INTERVAL = 5 * 60 * 1000;

    protected final Context mContext;
    protected final ChatMessageAdapter mAdapter;
    protected final BaseRecyclerViewHolder mViewHolder;
    protected final CubeMessageViewModel mData;
    /**
     * Adapter position at construction time; bindTime compares this item with the one before it.
     */
    protected final int mPosition;
    /**
     * Messages still being sent, keyed by SN as a string; refreshStatus shows progress for any
     * sent message found here.
     */
    protected final Map<String, CubeMessage> mSendingMap;
    /**
     * 内容区的布局
     */
    protected View mInflate;

    public BaseMsgViewHolder(ChatMessageAdapter adapter, BaseRecyclerViewHolder holder, CubeMessageViewModel data, int position, Map<String, CubeMessage> sendingMap) {
        mAdapter = adapter;
        mViewHolder = holder;
        mData = data;
        mPosition = position;
        mSendingMap = sendingMap;
        mContext = holder.itemView.getContext();
        // bind() runs from this constructor, so subclass overrides of getContentResId, initView
        // and bindView execute before the subclass constructor body and its field initializers;
        // subclass fields are not yet set there.
        bind();
    }

    private void bind() {
        boolean received = isReceivedMessage();
        bindTime();

        LinearLayout rowLl = mViewHolder.getView(R.id.message_row_ll);
        rowLl.setGravity(received ? Gravity.START : Gravity.END);
        ImageView leftHeadIv = mViewHolder.getView(R.id.message_left_head_iv);
        ImageView rightHeadIv = mViewHolder.getView(R.id.message_right_head_iv);
        leftHeadIv.setVisibility(received ? View.VISIBLE : View.GONE);
        rightHeadIv.setVisibility(received ? View.GONE : View.VISIBLE);
        bindHead(received ? leftHeadIv : rightHeadIv);

        TextView nameTv = mViewHolder.getView(R.id.message_sender_name_tv);
        // The sender's name shows only on received messages in group chats.
        nameTv.setVisibility(received && mData.isGroupMessage ? View.VISIBLE : View.GONE);
        LinearLayout bodyLl = mViewHolder.getView(R.id.message_body_ll);
        bodyLl.setGravity(received ? Gravity.START : Gravity.END);

        FrameLayout contentFl = mViewHolder.getView(R.id.message_content_fl);
        // The row is reused, so the previous message's content view is removed before the new one
        // is added.
        contentFl.removeAllViews();
        // Inflated without attaching so it gets the frame's layout params, then added explicitly.
        mInflate = LayoutInflater.from(mContext).inflate(getContentResId(), contentFl, false);
        contentFl.addView(mInflate);
        mInflate.setBackgroundResource(received ? leftBackground() : rightBackground());

        // initView runs before bindView, and refreshStatus after both, so subclasses find their
        // views set up before data is bound.
        initView();
        bindView();
        refreshStatus();

        mInflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v);
            }
        });
        mInflate.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return onItemLongClick();
            }
        });
    }

    /**
     * 第一条、或与上一条相隔超过 5 分钟的消息上方显示时间
     */
    private void bindTime() {
        TextView timeTv = mViewHolder.getView(R.id.message_time_tv);
        long time = mData.mMessage.getTimestamp();
        // The first row always shows the time; other rows need the gap check below.
        boolean show = mPosition == 0;
        // Guards the index into the adapter before reading the previous message.
        if (!show && mPosition - 1 < mAdapter.getItemCount()) {
            long last = mAdapter.getItem(mPosition - 1).mMessage.getTimestamp();
            // E.g. previous 10:00:00 and this one 10:06:00 gives 360000 ms > 300000, so the time
            // shows; at 10:04:00 it stays hidden.
            show = time - last > SHOW_TIME_INTERVAL;
        }
        // A timestamp of zero or less hides the label even when the gap test passed.
        timeTv.setVisibility(show && time > 0 ? View.VISIBLE : View.GONE);
        if (show && time > 0) {
            timeTv.setText(DateUtil.dateToString(time, "yyyy-MM-dd HH:mm"));
        }
    }

    /**
     * 头像：自己的取登录用户的，别人的按发送者查；点击、长按交给聊天事件监听
     */
    private void bindHead(final ImageView headIv) {
        // Resets avatar and sender name first, since the row may still show another message's
        // data.
        headIv.setImageResource(R.drawable.default_head_user);
        TextView senderNameTv = mViewHolder.getView(R.id.message_sender_name_tv);
        senderNameTv.setText("");
        final String senderId = mData.mMessage.getSenderId();
        // A sent message with no stored logged-in user falls through to the lookup by sender id.
        if (!isReceivedMessage() && SpUtil.getCubeUser() != null) {
            GlideUtil.loadCircleImage(SpUtil.getCubeUser().getUserFace(), mContext, headIv, R.drawable.default_head_user);
        } else if (!TextUtils.isEmpty(senderId)) {
            // Tags the view with the sender so a late result can be matched to the row's current
            // message.
            headIv.setTag(senderId);
            CubeUserRepository.getInstance().queryUser(senderId, false)
                    .compose(RxSchedulers.<CubeUser>io_main())
                    .subscribe(new Action1<CubeUser>() {
                        @Override
                        public void call(CubeUser user) {
                            // Drops the result when no user came back or the row has been rebound
                            // to another sender.
                            if (user == null || !senderId.equals(headIv.getTag())) {
                                return;
                            }
                            GlideUtil.loadCircleImage(user.getUserFace(), mContext, headIv, R.drawable.default_head_user);
                            TextView nameTv = mViewHolder.getView(R.id.message_sender_name_tv);
                            nameTv.setText(user.getUserRemarkName());
                        }
                    }, new Action1<Throwable>() {
                        // Lookup errors are ignored, leaving the default avatar.
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
        }
        headIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every registered chat event listener gets the click with the whole message.
                for (ChatEventListener listener : CubeUI.getInstance().getChatEventListeners()) {
                    listener.onAvatarClicked(mContext, mData.mMessage);
                }
            }
        });
        headIv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                for (ChatEventListener listener : CubeUI.getInstance().getChatEventListeners()) {
                    listener.onAvatarLongClicked(mContext, mData.mMessage);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    /**
     * 收到的消息（不是自己发出的）
     */
    protected boolean isReceivedMessage() {
        // The stored direction is an int, compared with the enum's ordinal.
        return mData.mMessage.getMessageDirection() == MessageDirection.Received.ordinal();
    }

    /**
     * 内容区在 mInflate 里的控件
     */
    protected View findViewById(int id) {
        // Works only after bind() has inflated mInflate, i.e. from initView, bindView and later.
        return mInflate.findViewById(id);
    }

    /**
     * 内容区的布局
     */
    protected abstract int getContentResId();

    protected void initView() {
    }

    protected void bindView() {
    }

    /**
     * 发出的消息：发送中显示进度，失败显示失败图标
     */
    protected void refreshStatus() {
        View progress = mViewHolder.getView(R.id.message_sending_pb);
        View failed = mViewHolder.getView(R.id.message_failed_iv);
        int status = mData.mMessage.getMessageStatus();
        boolean sent = !isReceivedMessage();
        // Progress shows for a sent message whose status is Sending or whose SN is in the map,
        // e.g. SN 1024 under key "1024"; received messages never show either indicator.
        progress.setVisibility(sent && (status == MessageStatus.Sending.status
                || mSendingMap.containsKey(String.valueOf(mData.mMessage.getMessageSN()))) ? View.VISIBLE : View.GONE);
        failed.setVisibility(sent && status == MessageStatus.Failed.status ? View.VISIBLE : View.GONE);
    }

    /**
     * 收到的消息的气泡
     */
    protected int leftBackground() {
        return R.drawable.bg_chat_bubble_left;
    }

    /**
     * 发出的消息的气泡
     */
    protected int rightBackground() {
        return R.drawable.bg_chat_bubble_right;
    }

    protected void onItemClick(View view) {
    }

    /**
     * 长按消息：转发或删除
     */
    protected boolean onItemLongClick() {
        // The SN is captured now, so the dialog acts on the message that was long-pressed.
        final long sn = mData.mMessage.getMessageSN();
        String[] items = {mContext.getString(R.string.forward), mContext.getString(R.string.delete)};
        new AlertDialog.Builder(mContext)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is forward and index 1 is delete, matching the items array
                        // order.
                        if (which == 0) {
                            ForwardActivity.start(mContext, sn);
                        } else {
                            CubeMessageRepository.getInstance().deleteMessageBySN(sn)
                                    .compose(RxSchedulers.<Boolean>io_main())
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean deleted) {
                                            // Only a confirmed TRUE posts the delete event; false,
                                            // null or an error changes nothing on screen.
                                            if (Boolean.TRUE.equals(deleted)) {
                                                RxBus.getInstance().post("event_delete_message", sn);
                                            }
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                        }
                                    });
                        }
                    }
                })
                .show();
        // Consumes the long press as soon as the dialog opens, before any item is chosen.
        return true;
    }

    public void onDestroy() {
    }
}
