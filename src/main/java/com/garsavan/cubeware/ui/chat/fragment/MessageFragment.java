/*
 * Shows one chat session. When the view is created, it reads the chat id, name, type,
 * customization and a target SN from its arguments, builds the message RecyclerView with a
 * ChatMessageAdapter, and creates an InputPanel whose send callback is this fragment. Messages are
 * read from the local repository by loadMessages, which replaces the whole list. After that, bus
 * events either reload the list (session refresh), patch one row (add or update) or drop one row
 * (delete). Sending builds a TextMessage, gives it to the Cube engine and the message manager, and
 * appends it locally. Resuming, or receiving a message while resumed, marks the session read.
 */
package com.garsavan.cubeware.ui.chat.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import rx.functions.Action1;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.common.base.CubeBaseFragment;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.CubeMessageViewModel;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.data.repository.CubeMessageRepository;
import com.garsavan.cubeware.manager.MessageManager;
import com.garsavan.cubeware.manager.RecentSessionManager;
import com.garsavan.cubeware.manager.UnReadMessageManager;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.ui.chat.ChatCustomization;
import com.garsavan.cubeware.ui.chat.activity.group.at.AtActivity;
import com.garsavan.cubeware.ui.chat.adaptre.ChatMessageAdapter;
import com.garsavan.cubeware.ui.chat.panel.input.InputPanel;
import com.garsavan.cubeware.utils.SpUtil;

import cube.service.CubeEngine;
import cube.service.message.MessageDirection;
import cube.service.message.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 消息界面：消息列表（本会话的本地消息，会话有变化时重新读出）和底部的输入面板
 */
public class MessageFragment extends CubeBaseFragment implements InputPanel.OnSendListener {

    protected View mRootView;
    protected String mChatId;
    protected String mChatName;
    protected CubeSessionType mChatType;
    protected ChatCustomization mChatCustomization;
    protected InputPanel mInputPanel;

    protected RecyclerView mMessageRv;
    protected ChatMessageAdapter mAdapter;

    private InputPanel.OnBottomNavigationListener mBottomNavigationListener;
    /**
     * 打开时要定位的消息 SN（0 为滚到最新）
     */
    private long mInitMessageSn;

    /**
     * 把会话类型写进调用方的 bundle（"chat_type"）并用它作参数，bundle 不能为空
     */
    public static MessageFragment newInstance(CubeSessionType type, Bundle bundle) {
        // onViewCreated also reads chat_id, chat_name, chat_customization and the long
        // chat_message from this bundle. Missing keys come back as null or 0.
        MessageFragment fragment = new MessageFragment();
        bundle.putSerializable("chat_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Works before or after the panel exists. The field is applied when the panel is created, and
     * an existing panel is updated directly.
     */
    public void setBottomNavigationListener(InputPanel.OnBottomNavigationListener listener) {
        mBottomNavigationListener = listener;
        if (mInputPanel != null) {
            mInputPanel.setBottomNavigationListener(listener);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_message, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must have been set, as newInstance does, or the reads below throw.
        Bundle arguments = getArguments();
        mChatId = arguments.getString("chat_id");
        mChatName = arguments.getString("chat_name");
        mChatType = (CubeSessionType) arguments.getSerializable("chat_type");
        mChatCustomization = (ChatCustomization) arguments.getSerializable("chat_customization");
        mInitMessageSn = arguments.getLong("chat_message", 0);

        mMessageRv = (RecyclerView) mRootView.findViewById(R.id.message_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Stacking from the end keeps a short list pinned to the bottom, next to the input panel.
        layoutManager.setStackFromEnd(true);
        mMessageRv.setLayoutManager(layoutManager);
        mAdapter = new ChatMessageAdapter(getActivity(), this, mChatId);
        mMessageRv.setAdapter(mAdapter);
        // Any touch on the list collapses the function and sticker bars. Returning false leaves
        // the touch to the RecyclerView, so scrolling still works.
        mMessageRv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, android.view.MotionEvent event) {
                // mInputPanel is assigned a few lines below, before any touch can be delivered.
                mInputPanel.collapse();
                return false;
            }
        });

        mInputPanel = new InputPanel(getActivity(), mRootView, mChatId, mChatCustomization);
        mInputPanel.setBottomNavigationListener(mBottomNavigationListener);
        mInputPanel.setOnSendListener(this);

        // Only this first load can target a specific SN. Later reloads pass 0 and jump to the
        // newest message.
        loadMessages(mInitMessageSn);

        // 本会话的消息入库后 MessageManager 刷新会话，这里重新读出消息
        mRxManager.on("event_refresh_recent_session_single", new Action1<Object>() {
            @Override
            public void call(Object sessionId) {
                // Refreshes for other sessions are ignored by comparing the posted id with
                // mChatId.
                if (mChatId != null && mChatId.equals(sessionId)) {
                    loadMessages(0);
                }
            }
        });
        mRxManager.on("event_refresh_recent_secret_session_single", new Action1<Object>() {
            @Override
            public void call(Object sessionId) {
                if (mChatId != null && mChatId.equals(sessionId)) {
                    loadMessages(0);
                }
            }
        });
        mRxManager.on("event_add_or_update_chat_message", new Action1<Object>() {
            @Override
            public void call(Object message) {
                // The payload must be a CubeMessage whose session id, as worked out by
                // MessageManager, equals this chat. Anything else is ignored.
                if (message instanceof CubeMessage && mChatId != null && mChatId.equals(MessageManager.getSessionId((CubeMessage) message))) {
                    mAdapter.addOrUpdate(new CubeMessageViewModel((CubeMessage) message, isGroup()));
                    // Messages that arrive while the fragment is not resumed stay unread until
                    // onResume calls markRead.
                    if (isResumed()) {
                        markRead();
                    }
                }
            }
        });
        mRxManager.on("event_delete_message", new Action1<Object>() {
            @Override
            public void call(Object sn) {
                // The payload must be a boxed Long SN. There is no session check here, so the
                // adapter's SN lookup alone decides whether a row is removed.
                if (sn instanceof Long) {
                    mAdapter.remove((Long) sn);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        markRead();
    }

    /**
     * 显示中的会话设为已读，并刷新它的最近会话（会话的未读数和消息页的角标随之减少）
     */
    protected void markRead() {
        // Secret chats refresh the shared SECRET_SESSION_ID and mark read as P2P with the secret
        // flag. Other chats use mChatId and their own type.
        final String sessionId = isSecret() ? RecentSessionManager.SECRET_SESSION_ID : mChatId;
        int type = isSecret() ? CubeSessionType.P2P.getType() : mChatType.getType();
        mRxManager.add(UnReadMessageManager.getInstance().setSessionReadStatus(mChatId, type, isSecret())
                .subscribe(new Action1<List<CubeMessage>>() {
                    @Override
                    public void call(List<CubeMessage> cubeMessages) {
                        // The recent session is refreshed only after the read status is saved. An
                        // error skips the refresh without any notice.
                        RecentSessionManager.getInstance().updateRecentSession(sessionId);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
    }

    protected boolean isGroup() {
        return mChatType == CubeSessionType.Group;
    }

    protected boolean isSecret() {
        return mChatType == CubeSessionType.Secret;
    }

    /**
     * 读出本会话的本地消息；sn 不为 0 时定位到这条，否则滚到最新
     */
    protected void loadMessages(final long sn) {
        // Uses the same type mapping as markRead: a secret chat is queried as P2P with the secret
        // flag.
        int type = isSecret() ? CubeSessionType.P2P.getType() : mChatType.getType();
        mRxManager.add(CubeMessageRepository.getInstance().queryMessage(mChatId, type, isSecret())
                .compose(RxSchedulers.<List<CubeMessage>>io_main())
                .subscribe(new Action1<List<CubeMessage>>() {
                    @Override
                    public void call(List<CubeMessage> cubeMessages) {
                        List<CubeMessageViewModel> list = new ArrayList<>();
                        if (cubeMessages != null) {
                            // 本地查出的是新的在前，列表按时间从旧到新显示
                            List<CubeMessage> sorted = new ArrayList<>(cubeMessages);
                            // Sorts ascending by timestamp. For example, timestamps 300, 100, 200
                            // display as 100, 200, 300. Collections.sort is stable, so messages
                            // with equal timestamps keep their query order.
                            Collections.sort(sorted, new Comparator<CubeMessage>() {
                                @Override
                                public int compare(CubeMessage a, CubeMessage b) {
                                    return Long.compare(a.getTimestamp(), b.getTimestamp());
                                }
                            });
                            for (CubeMessage message : sorted) {
                                list.add(new CubeMessageViewModel(message, isGroup()));
                            }
                        }
                        mAdapter.setData(list);
                        if (sn != 0) {
                            // If the target SN is not in the loaded list, scrollToSn does nothing
                            // and no scroll to the bottom follows.
                            scrollToSn(sn);
                        } else {
                            scrollToBottom();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
    }

    public void scrollToBottom() {
        if (mAdapter.getItemCount() > 0) {
            // Scrolls to the last index, so 12 messages scroll to position 11. An empty list does
            // not scroll.
            mMessageRv.scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    /**
     * 滚到 SN 为 sn 的消息（不在列表里时不动）
     */
    public void scrollToSn(long sn) {
        int position = mAdapter.indexOf(sn);
        if (position >= 0) {
            mMessageRv.scrollToPosition(position);
        }
    }

    /**
     * 输入面板点击发送：发出一条文本消息
     */
    @Override
    public boolean onSendText(String text) {
        // With no stored user this returns false and sends nothing. InputPanel then keeps the
        // typed text.
        if (SpUtil.getCubeUser() == null) {
            return false;
        }
        TextMessage message = new TextMessage(text);
        message.setReceiver(mChatId);
        // A group message carries the chat id as both receiver and group id. A secret chat marks
        // the message anonymous.
        if (isGroup()) {
            message.setGroupId(mChatId);
        }
        message.setAnonymous(isSecret());
        message.setSender(SpUtil.getCubeUser().getCubeId());
        message.setDirection(MessageDirection.Sent);

        // The converted copy is used for the allow check and for the local row. The raw
        // TextMessage is what goes to the engine and the message manager.
        CubeMessage cubeMessage = MessageManager.getInstance().convertTo(message, false);
        // A refusal happens before anything is sent or stored, and the false result leaves the
        // input text in place.
        if (!isAllowSendMessage(cubeMessage)) {
            return false;
        }
        CubeEngine.getInstance().getMessageService().sendMessage(message);
        // 发送中的消息先入库，入库后会话刷新时列表重新读出
        MessageManager.getInstance().addMessage(message);
        // Whatever onMessageSend returns becomes the panel's signal to clear the input box.
        return onMessageSend(cubeMessage);
    }

    /**
     * 发送前的检查；子类决定能否发
     */
    public boolean isAllowSendMessage(CubeMessage message) {
        return true;
    }

    /**
     * 消息已发出：先显示在列表底部
     */
    public boolean onMessageSend(CubeMessage message) {
        // If a row with the same SN already exists it is replaced; otherwise the message is
        // appended at the bottom.
        mAdapter.addOrUpdate(new CubeMessageViewModel(message, isGroup()));
        scrollToBottom();
        return true;
    }

    /**
     * 长按头像：把成员（群聊里为 @ 标记）插到输入框光标处
     */
    public void longClickAtMember(String member) {
        if (mInputPanel == null || member == null) {
            return;
        }
        // With no selection, getSelectionStart can be -1, and insertText then appends at the end.
        int index = mInputPanel.getEditText().getSelectionStart();
        // For example, "bob" becomes "@bob " and "@bob" becomes "@bob ". The trailing space
        // separates the tag from whatever is typed next.
        String text = member.startsWith("@") ? member + " " : "@" + member + " ";
        mInputPanel.insertText(index, text);
    }

    /**
     * 返回键先收起功能栏
     */
    public boolean onBackPressed() {
        // True means a bar was open and the back press was consumed. False means there is no panel
        // or nothing to collapse.
        return mInputPanel != null && mInputPanel.collapse();
    }

    /**
     * @ 界面（请求码 4）的结果：把选中的 @ 标记替换掉输入的那个 @
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the @ screen's request code 4 with RESULT_OK and data goes on. Other results stop
        // after super.
        if (requestCode != 4 || resultCode != Activity.RESULT_OK || data == null || mInputPanel == null) {
            return;
        }
        int index = data.getIntExtra(AtActivity.GROUP_INDEX, -1);
        StringBuilder builder = new StringBuilder();
        // For @ all, the single group string is used. Otherwise each selected member is added.
        // Every tag is followed by a space.
        if (data.getIntExtra(AtActivity.AT_TYPE, 0) == AtActivity.TYPE_AT_ALL) {
            builder.append(data.getStringExtra(AtActivity.AT_GROUP_DATA)).append(' ');
        } else {
            ArrayList<String> members = data.getStringArrayListExtra(AtActivity.AT_MEMBER_DATA);
            if (members != null) {
                for (String member : members) {
                    builder.append(member).append(' ');
                }
            }
        }
        // If nothing was selected, the input is left unchanged and the typed @ remains.
        if (builder.length() == 0) {
            return;
        }
        android.text.Editable editable = mInputPanel.getEditText().getText();
        // Removes the @ just before index so the tag does not double it. For example, "hi @" with
        // index 4 becomes "hi " and the tags go in at 3. An index of -1 skips the delete, and
        // insertText appends at the end.
        if (index > 0 && index <= editable.length() && editable.charAt(index - 1) == '@') {
            editable.delete(index - 1, index);
            index--;
        }
        mInputPanel.insertText(index, builder.toString());
    }
}
