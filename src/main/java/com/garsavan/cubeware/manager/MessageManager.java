package com.garsavan.cubeware.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.CubeRecentSession;
import com.garsavan.cubeware.data.model.HeaderMap;
import com.garsavan.cubeware.data.model.enmu.CubeCustomMessageType;
import com.garsavan.cubeware.data.model.enmu.CubeFileMessageStatus;
import com.garsavan.cubeware.data.model.enmu.CubeMessageType;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.data.repository.CubeMessageRepository;
import com.garsavan.cubeware.data.repository.CubeRecentSessionRepository;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.SpUtil;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import cube.service.CubeEngine;
import cube.service.CubeError;
import cube.service.Session;
import cube.service.call.CallAction;
import cube.service.call.CallDirection;
import cube.service.message.CardMessage;
import cube.service.message.CustomMessage;
import cube.service.message.FileMessage;
import cube.service.message.FileMessageStatus;
import cube.service.message.ImageMessage;
import cube.service.message.MessageDirection;
import cube.service.message.MessageEntity;
import cube.service.message.MessageType;
import cube.service.message.Receiver;
import cube.service.message.ReplyMessage;
import cube.service.message.RichContentMessage;
import cube.service.message.Sender;
import cube.service.message.TextMessage;
import cube.service.message.VideoClipMessage;
import cube.service.message.VoiceClipMessage;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 消息管理：把界面的发送转成引擎消息，并让本地的 CubeMessage 与最近会话、未读数和收发保持一致
 */
public class MessageManager {
    private static final String TAG = MessageManager.class.getSimpleName();

    /**
     * 自定义消息中只用于通知、不在会话中显示的类型
     */
    private static final String CUSTOM_TYPE_NOTIFY = "notify";
    /**
     * 不属于 CubeCustomMessageType 的自定义消息作为提示显示
     */
    private static final String CUSTOM_TIPS = "custom_tips";
    private static final String OPERATE_SHAKE = "shake";
    /**
     * 非原图发送时图片的最大边长
     */
    private static final int COMPRESS_MAX_SIDE = 1280;
    /**
     * 整条文本是一个贴图：[cube_emoji:key] 或 [cube_emoji:key:名称]
     */
    private static final Pattern STICKER = Pattern.compile("\\[cube_emoji:[^:\\]]+(?::[^\\]]*)?\\]");

    private static volatile MessageManager mInstance;

    public static MessageManager getInstance() {
        if (mInstance == null) {
            synchronized (MessageManager.class) {
                if (mInstance == null) {
                    mInstance = new MessageManager();
                }
            }
        }
        return mInstance;
    }

    private MessageManager() {
    }

    // ------------------------------------------------------------------ 发送

    /**
     * 发送文件（按扩展名分为图片、视频、普通文件），不匿名，发送原图
     */
    public MessageEntity sendFileMessage(Context context, CubeSessionType sessionType, String chatId, String path) {
        return sendFileMessage(context, sessionType, chatId, path, false, true);
    }

    public MessageEntity sendFileMessage(Context context, CubeSessionType sessionType, String chatId, String path, boolean isAnonymous) {
        return sendFileMessage(context, sessionType, chatId, path, isAnonymous, true);
    }

    /**
     * @param isOrigin 图片是否发送原图；否则先压缩到 COMPRESS_MAX_SIDE
     * @return 发出的消息；文件不存在时为 null
     */
    public MessageEntity sendFileMessage(Context context, CubeSessionType sessionType, String chatId, String path, boolean isAnonymous, boolean isOrigin) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(chatId)) {
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            LogUtil.e(TAG, "sendFileMessage: file not exists " + path);
            return null;
        }
        FileMessage message;
        if (isImage(path)) {
            if (!isOrigin && context != null) {
                file = compressImage(context, file);
            }
            ImageMessage imageMessage = new ImageMessage(file);
            imageMessage.computeWidthHeight();
            message = imageMessage;
        } else if (isVideo(path)) {
            message = new VideoClipMessage(file);
        } else {
            message = new FileMessage(file);
        }
        return sendMessage(sessionType, chatId, message, isAnonymous);
    }

    /**
     * 发送卡片消息（日程分享）
     */
    public MessageEntity sendCardMessage(String content, String info, String icon, String receiverCube, String senderCube, String url, String title, String desc) {
        CardMessage message = new CardMessage(0);
        message.setTitle(content);
        message.setContent(info);
        message.setIcon(icon);
        List<CardMessage.CardContent> contents = new ArrayList<>();
        contents.add(new CardMessage.CardContent(title, desc, icon, url));
        message.setCardContents(contents);
        message.setSender(senderCube);
        return sendMessage(CubeSessionType.P2P, receiverCube, message, false);
    }

    /**
     * 发送推荐卡片（联系人或群）：内容是带 name 和 face 的 JSON，聊天里以 MsgViewHolderRecommend 显示
     */
    public MessageEntity sendRecommendMessage(CubeSessionType sessionType, String chatId, String name, String face) {
        CardMessage message = new CardMessage(0);
        message.setTitle(name);
        try {
            message.setContent(new JSONObject().put("name", name == null ? "" : name).put("face", face == null ? "" : face).toString());
        } catch (JSONException e) {
            LogUtil.e(TAG, "sendRecommendMessage: " + e.getMessage());
            return null;
        }
        return sendMessage(sessionType, chatId, message, false);
    }

    /**
     * 构造并发送群任务卡片，params 作为消息头（type、operate、taskId、personStatus、groupStatus）
     */
    public MessageEntity buildGroupTaskCardMessage(String title, String content, String icon, String groupCube, String senderCube, String url, String name, Map<String, ?> params) {
        CardMessage message = new CardMessage(0);
        message.setTitle(title);
        message.setContent(content);
        message.setIcon(icon);
        List<CardMessage.CardContent> contents = new ArrayList<>();
        contents.add(new CardMessage.CardContent(name, "", icon, url));
        message.setCardContents(contents);
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                message.setHeader(entry.getKey(), entry.getValue());
            }
        }
        message.setSender(senderCube);
        return sendMessage(CubeSessionType.Group, groupCube, message, false);
    }

    /**
     * 构造一条自定义消息（不发送）
     *
     * @param content 消息体，作为提示文字
     */
    public CustomMessage buildCustomMessage(CubeSessionType sessionType, String senderCube, String receiverCube, String content) {
        CustomMessage message = new CustomMessage(content);
        message.setSender(new Sender(senderCube));
        message.setReceiver(new Receiver(receiverCube));
        if (sessionType == CubeSessionType.Group) {
            message.setGroupId(receiverCube);
        }
        if (SpUtil.getCubeUser() != null) {
            message.setDirection(TextUtils.equals(SpUtil.getCubeUser().getCubeId(), senderCube)
                    ? MessageDirection.Sent : MessageDirection.Received);
        }
        return message;
    }

    /**
     * 发送抖一抖（自定义消息，operate=shake）
     */
    public MessageEntity sendShakeMessage(CubeSessionType sessionType, String chatId) {
        if (SpUtil.getCubeUser() == null) {
            return null;
        }
        CustomMessage message = buildCustomMessage(sessionType, SpUtil.getCubeUser().getCubeId(), chatId, "[抖一抖]");
        message.setHeader("operate", OPERATE_SHAKE);
        return sendMessage(sessionType, chatId, message, false);
    }

    private MessageEntity sendMessage(CubeSessionType sessionType, String chatId, MessageEntity message, boolean isAnonymous) {
        message.setReceiver(chatId);
        if (sessionType == CubeSessionType.Group) {
            message.setGroupId(chatId);
        }
        message.setAnonymous(isAnonymous || sessionType == CubeSessionType.Secret);
        if (message.getSender() == null && SpUtil.getCubeUser() != null) {
            message.setSender(SpUtil.getCubeUser().getCubeId());
        }
        message.setDirection(MessageDirection.Sent);
        CubeEngine.getInstance().getMessageService().sendMessage(message);
        // 发送中的消息先入库，收到 onSent 后再更新状态
        addMessage(message);
        return message;
    }

    // ------------------------------------------------------------------ 本地存储

    /**
     * 把一条消息存入本地并更新它的最近会话
     */
    public void addMessage(MessageEntity message) {
        if (message == null) {
            return;
        }
        CubeMessageRepository.getInstance().addMessage(message)
                .subscribe(new Action1<CubeMessage>() {
                    @Override
                    public void call(CubeMessage cubeMessage) {
                        onMessagesStored(singleList(cubeMessage), false);
                    }
                }, logError("addMessage"));
    }

    /**
     * 把收到的（或其他设备发出的）一批消息存入本地，更新最近会话和未读数
     */
    public void addMessagesToLocal(LinkedList<MessageEntity> messages) {
        addMessagesToLocal(messages, false);
    }

    private void addMessagesToLocal(LinkedList<MessageEntity> messages, final boolean isSyncMessage) {
        CubeMessageRepository.getInstance().addMessage(messages, isSyncMessage)
                .subscribe(new Action1<List<CubeMessage>>() {
                    @Override
                    public void call(List<CubeMessage> cubeMessages) {
                        onMessagesStored(cubeMessages, !isSyncMessage);
                    }
                }, logError("addMessagesToLocal"));
    }

    /**
     * 同步到的消息（按会话分组）存入本地
     */
    public void onSyncingMessage(Context context, HashMap<String, List<MessageEntity>> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        LinkedList<MessageEntity> all = new LinkedList<>();
        for (List<MessageEntity> list : data.values()) {
            if (list == null) {
                continue;
            }
            for (MessageEntity entity : list) {
                if (isValidMessage(entity)) {
                    all.add(entity);
                }
            }
        }
        addMessagesToLocal(all, true);
    }

    /**
     * 按sn更新本地的消息（发送状态、上传下载进度等），并刷新它的最近会话；下载中的文件消息成功或失败时告诉 FileDownLoadManager
     */
    public Observable<CubeMessage> updateMessageInLocal(MessageEntity message) {
        if (message instanceof FileMessage && FileDownLoadManager.getInstance().isDownloading(message.getSerialNumber())) {
            FileMessageStatus status = ((FileMessage) message).getFileStatus();
            if (status == FileMessageStatus.Failed) {
                FileDownLoadManager.getInstance().onDownloadFailed(message.getSerialNumber());
            } else if (status == FileMessageStatus.Succeed) {
                FileDownLoadManager.getInstance().onDownloadCompleted(message.getSerialNumber());
            }
        }
        return CubeMessageRepository.getInstance().updateMessage(message)
                .doOnNext(new Action1<CubeMessage>() {
                    @Override
                    public void call(CubeMessage cubeMessage) {
                        if (cubeMessage != null) {
                            RecentSessionManager.getInstance().updateRecentSession(getSessionId(cubeMessage));
                            RxBus.getInstance().post("event_add_or_update_chat_message", cubeMessage);
                        }
                    }
                });
    }

    private void onMessagesStored(List<CubeMessage> cubeMessages, boolean showNotification) {
        if (cubeMessages == null || cubeMessages.isEmpty()) {
            return;
        }
        RecentSessionManager.getInstance().updateRecentSessions(cubeMessages);
        UnReadMessageManager.getInstance().refresh(showNotification);
        for (CubeMessage cubeMessage : cubeMessages) {
            RxBus.getInstance().post("event_add_or_update_chat_message", cubeMessage);
        }
    }

    /**
     * 撤回：本地消息改为撤回后的提示，并刷新会话
     */
    public void reCallMessage(Context context, MessageEntity message) {
        if (message == null) {
            return;
        }
        message.setRecalled(true);
        updateMessageInLocal(message).subscribe(new Action1<CubeMessage>() {
            @Override
            public void call(CubeMessage cubeMessage) {
                UnReadMessageManager.getInstance().refresh(false);
            }
        }, logError("reCallMessage"));
    }

    public Observable<CubeMessage> queryMessage(long sn) {
        return CubeMessageRepository.getInstance().queryMessageBySN(sn);
    }

    public Observable<List<CubeMessage>> queryMessageImageOrVideo(String sessionId, int sessionType) {
        return CubeMessageRepository.getInstance().queryMessageImageOrVideo(sessionId, sessionType);
    }

    public Observable<List<CubeMessage>> queryMessageListByType(String chatId, CubeMessageType messageType, int sessionType, boolean isSecret) {
        return CubeMessageRepository.getInstance().queryMessageListByType(chatId, messageType, sessionType, isSecret);
    }

    /**
     * 清空一个会话的消息，并刷新会话与未读数
     */
    public void deleteMessagesBySessionId(final String sessionId, CubeSessionType sessionType, final boolean isSecret) {
        CubeMessageRepository.getInstance().deleteMessage(sessionId, sessionType, isSecret)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // 会话刷新的事件：最近会话与打开着的聊天都重新读出；密聊还刷新私密汇总的会话
                        RxBus.getInstance().post("event_refresh_recent_session_single", sessionId);
                        if (isSecret) {
                            RxBus.getInstance().post("event_refresh_recent_session_single", RecentSessionManager.SECRET_SESSION_ID);
                        }
                        UnReadMessageManager.getInstance().refresh(false);
                    }
                }, logError("deleteMessagesBySessionId"));
    }

    /**
     * 清空所有消息，每个会话按清空后的本地消息重算（最后一条内容与未读数）
     */
    public void deleteAllMessages() {
        CubeMessageRepository.getInstance().deleteMessageAll()
                .flatMap(new Func1<Boolean, Observable<List<CubeRecentSession>>>() {
                    @Override
                    public Observable<List<CubeRecentSession>> call(Boolean aBoolean) {
                        return CubeRecentSessionRepository.getInstance().queryAll();
                    }
                })
                .subscribe(new Action1<List<CubeRecentSession>>() {
                    @Override
                    public void call(List<CubeRecentSession> sessions) {
                        for (CubeRecentSession session : sessions) {
                            RecentSessionManager.getInstance().updateRecentSession(session.getSessionId());
                        }
                        UnReadMessageManager.getInstance().refresh(false);
                    }
                }, logError("deleteAllMessages"));
    }

    /**
     * 删除已过期的消息（阅后即焚）
     */
    public void deleteInvalidMessage() {
        CubeMessageRepository.getInstance().deleteInvalidMessage()
                .subscribe(new Action1<List<CubeMessage>>() {
                    @Override
                    public void call(List<CubeMessage> cubeMessages) {
                        if (cubeMessages != null && !cubeMessages.isEmpty()) {
                            RecentSessionManager.getInstance().updateRecentSessions(cubeMessages);
                            UnReadMessageManager.getInstance().refresh(false);
                        }
                    }
                }, logError("deleteInvalidMessage"));
    }

    public void logout() {
        RecentSessionManager.getInstance().clear();
    }

    // ------------------------------------------------------------------ 通话记录

    /**
     * 另一台设备处理了通话
     */
    public void onAnotherCall(String operateDevice, String sessionId, boolean implement) {
        LogUtil.i(TAG, "onAnotherCall device=" + operateDevice + " session=" + sessionId + " implement=" + implement);
        RxBus.getInstance().post("event_refresh_recent_session_single", sessionId);
    }

    public void onCallEnd(Context context, Session session, CallAction action, long callTime) {
        onCallEnd(context, session, action, callTime, null);
    }

    /**
     * 通话结束：在会话中记一条通话消息（接通过记时长，否则记未接通）
     */
    public void onCallEnd(Context context, Session session, CallAction action, long callTime, CubeError error) {
        if (session == null || session.getCallPeer() == null) {
            return;
        }
        String content = callTime > 0 && error == null ? "通话时长 " + formatDuration(callTime) : "未接通";
        addCallMessage(session, content, error == null);
    }

    /**
     * 通话失败：记一条未接通的通话消息
     */
    public void onCallFailed(Context context, Session session, long callTime, CubeError error) {
        if (session == null || session.getCallPeer() == null) {
            return;
        }
        addCallMessage(session, "未接通", false);
    }

    /**
     * 通话记录：来电记在对方发来的一侧（计未读），去电记为自己发出
     */
    private void addCallMessage(Session session, String content, boolean received) {
        if (SpUtil.getCubeUser() == null) {
            return;
        }
        String me = SpUtil.getCubeUser().getCubeId();
        String peer = session.getCallPeer().getCubeId();
        boolean incoming = session.getCallDirection() == CallDirection.Incoming;
        CustomMessage customMessage = incoming
                ? buildCustomMessage(CubeSessionType.P2P, peer, me, content)
                : buildCustomMessage(CubeSessionType.P2P, me, peer, content);
        customMessage.setHeader("operate", session.getVideoEnabled() ? CubeCustomMessageType.VideoCall.type : CubeCustomMessageType.AudioCall.type);
        customMessage.setReceived(received);
        addMessage(customMessage);
    }

    private static String formatDuration(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    // ------------------------------------------------------------------ 判断与转换

    /**
     * 能在会话里显示并存储的消息
     */
    public boolean isValidMessage(MessageEntity message) {
        if (message == null || !message.isValid()) {
            return false;
        }
        MessageType type = message.getType();
        if (type == null || type == MessageType.UnKnown || type == MessageType.Whiteboard
                || type == MessageType.WhiteboardClip || type == MessageType.History) {
            return false;
        }
        if (type == MessageType.Custom && CUSTOM_TYPE_NOTIFY.equals(message.getHeader("type"))) {
            return false;
        }
        return true;
    }

    /**
     * 文本中有 @我（@{cube:我的cubeId,name:…}）
     */
    public boolean isAtMe(String content) {
        if (TextUtils.isEmpty(content) || SpUtil.getCubeUser() == null) {
            return false;
        }
        return content.contains("@{cube:" + SpUtil.getCubeUser().getCubeId() + ",");
    }

    /**
     * 文本中有 @全体成员（@{group:群id,name:…}）
     */
    public boolean isAtAll(String content) {
        return !TextUtils.isEmpty(content) && content.contains("@{group:");
    }

    /**
     * 消息在列表、回复引用中显示的文字
     */
    public String getMessageContent(MessageEntity entity) {
        if (entity == null) {
            return "";
        }
        if (entity.isRecalled()) {
            return "[撤回了一条消息]";
        }
        switch (entity.getType()) {
            case Text:
                return ((TextMessage) entity).getContent();
            case Image:
                return "[图片]";
            case VoiceClip:
                return "[语音]";
            case VideoClip:
                return "[视频]";
            case File:
                return "[文件]" + ((FileMessage) entity).getFileName();
            case Card:
                return "[卡片]" + ((CardMessage) entity).getTitle();
            case Location:
                return "[位置]";
            case Custom:
                String body = ((CustomMessage) entity).getBody();
                return body == null ? "" : body;
            case Reply:
                return getMessageContent(((ReplyMessage) entity).getReply());
            case RichContent:
                StringBuilder builder = new StringBuilder();
                for (MessageEntity child : ((RichContentMessage) entity).getMessages()) {
                    builder.append(getMessageContent(child));
                }
                return builder.toString();
            default:
                return "";
        }
    }

    public List<CubeMessage> convertTo(LinkedList<MessageEntity> messageEntities, boolean isSyncMessage) {
        List<CubeMessage> list = new ArrayList<>();
        if (messageEntities == null) {
            return list;
        }
        for (MessageEntity entity : messageEntities) {
            CubeMessage cubeMessage = convertTo(entity, isSyncMessage);
            if (cubeMessage != null) {
                list.add(cubeMessage);
            }
        }
        return list;
    }

    /**
     * 引擎消息转为本地存储的 CubeMessage；不能显示的消息返回 null
     *
     * @param isSyncMessage 同步来的消息：已回执的算已读
     */
    public CubeMessage convertTo(MessageEntity entity, boolean isSyncMessage) {
        if (!isValidMessage(entity) || entity.getSender() == null || entity.getReceiver() == null) {
            return null;
        }
        CubeMessage message = new CubeMessage();
        message.setMessageSN(entity.getSerialNumber());
        message.setSenderId(entity.getSender().getCubeId());
        message.setReceiverId(entity.getReceiver().getCubeId());
        if (entity.isGroupMessage()) {
            message.setGroupId(entity.getGroupId());
        }
        message.setTimestamp(entity.getTimestamp() > 0 ? entity.getTimestamp() : entity.getSendTimestamp());
        message.setSendTimestamp(entity.getSendTimestamp());
        message.setReceiveTimestamp(entity.getReceiveTimestamp());
        message.setMessageStatus(entity.getStatus() == null ? 0 : entity.getStatus().status);
        boolean isSent = isSentMessage(entity);
        message.setMessageDirection(isSent ? MessageDirection.Sent.ordinal() : MessageDirection.Received.ordinal());
        message.setAnonymous(entity.isAnonymous());
        message.setReceipt(entity.isReceipted());
        // 自己发的消息不计未读；同步来的已回执消息已在别处读过
        message.setRead(isSent || (isSyncMessage && entity.isReceipted()));
        message.setCustomHeaders(headersToJson(entity.getHeaders()));

        if (entity.isRecalled()) {
            message.setMessageType(CUSTOM_TIPS);
            message.setContent(getMessageContent(entity));
            return message;
        }

        switch (entity.getType()) {
            case Text:
                String text = ((TextMessage) entity).getContent();
                if (text != null && STICKER.matcher(text.trim()).matches()) {
                    // 贴图以文本 [cube_emoji:key] 发送，MsgViewHolderEmoji 按 emojiContent 显示
                    message.setMessageType(CubeMessageType.Emoji.getType());
                    message.setEmojiContent(text.trim());
                } else {
                    message.setMessageType(CubeMessageType.Text.getType());
                }
                message.setContent(text);
                break;
            case Image:
                ImageMessage image = (ImageMessage) entity;
                message.setMessageType(CubeMessageType.Image.getType());
                fillFile(message, image);
                message.setImgWidth(image.getWidth());
                message.setImgHeight(image.getHeight());
                message.setThumbUrl(image.getThumbUrl());
                if (image.getThumbFile() != null && image.getThumbFile().exists()) {
                    message.setThumbPath(image.getThumbFile().getAbsolutePath());
                }
                break;
            case VideoClip:
                VideoClipMessage video = (VideoClipMessage) entity;
                message.setMessageType(CubeMessageType.Video.getType());
                fillFile(message, video);
                message.setDuration(video.getDuration());
                message.setImgWidth(video.getWidth());
                message.setImgHeight(video.getHeight());
                message.setThumbUrl(video.getThumbUrl());
                if (video.getThumbFile() != null && video.getThumbFile().exists()) {
                    message.setThumbPath(video.getThumbFile().getAbsolutePath());
                }
                break;
            case VoiceClip:
                VoiceClipMessage voice = (VoiceClipMessage) entity;
                message.setMessageType(CubeMessageType.Voice.getType());
                fillFile(message, voice);
                message.setDuration(voice.getDuration());
                break;
            case File:
                message.setMessageType(CubeMessageType.File.getType());
                fillFile(message, (FileMessage) entity);
                break;
            case Card:
                CardMessage card = (CardMessage) entity;
                message.setMessageType(CubeMessageType.Card.getType());
                message.setCardTitle(card.getTitle());
                message.setContent(card.getContent());
                message.setCardIcon(card.getIcon());
                message.setCardContentJson(cardContentsToJson(card.getCardContent()));
                break;
            case Reply:
                ReplyMessage reply = (ReplyMessage) entity;
                message.setMessageType(CubeMessageType.Reply.getType());
                message.setContent(getMessageContent(reply.getReply()));
                message.setReplyContentJson(replyToJson(reply));
                break;
            case RichContent:
                message.setMessageType(CubeMessageType.RichText.getType());
                message.setContent(getMessageContent(entity));
                break;
            case Custom:
                message.setMessageType(customType(entity));
                message.setOperate(entity.getHeader("operate"));
                message.setContent(getMessageContent(entity));
                break;
            default:
                message.setMessageType(CubeMessageType.Unknown.getType());
                message.setContent(getMessageContent(entity));
                break;
        }
        return message;
    }

    private boolean isSentMessage(MessageEntity entity) {
        if (entity.getDirection() == MessageDirection.Sent) {
            return true;
        }
        if (entity.getDirection() == MessageDirection.Received) {
            return false;
        }
        return SpUtil.getCubeUser() != null && TextUtils.equals(SpUtil.getCubeUser().getCubeId(), entity.getSender().getCubeId());
    }

    private String customType(MessageEntity entity) {
        String operate = entity.getHeader("operate");
        if (CubeCustomMessageType.AudioCall.type.equals(operate)) {
            return CubeMessageType.CustomCallAudio.getType();
        } else if (CubeCustomMessageType.VideoCall.type.equals(operate)) {
            return CubeMessageType.CustomCallVideo.getType();
        } else if (OPERATE_SHAKE.equals(operate)) {
            return CubeMessageType.CustomShake.getType();
        } else if (CubeCustomMessageType.UserShareQr.type.equals(operate) || CubeCustomMessageType.GroupShareQr.type.equals(operate)) {
            return CubeMessageType.CustomShare.getType();
        }
        return CUSTOM_TIPS;
    }

    private void fillFile(CubeMessage message, FileMessage file) {
        message.setFileName(file.getFileName());
        message.setFileSize(file.getFileSize());
        message.setFileUrl(file.getUrl());
        message.setProcessedSize(file.getProcessed());
        message.setLastModified(file.getFileLastModified());
        if (file.getFile() != null && file.getFile().exists()) {
            message.setFilePath(file.getFile().getAbsolutePath());
        }
        message.setFileMessageStatus(toCubeFileStatus(file.getFileStatus()).getStatus());
    }

    private static CubeFileMessageStatus toCubeFileStatus(FileMessageStatus status) {
        if (status == null) {
            return CubeFileMessageStatus.None;
        }
        switch (status) {
            case Uploading:
                return CubeFileMessageStatus.Uploading;
            case Downloading:
                return CubeFileMessageStatus.Downloading;
            case Failed:
                return CubeFileMessageStatus.Failed;
            case Succeed:
                return CubeFileMessageStatus.Succeed;
            default:
                return CubeFileMessageStatus.None;
        }
    }

    private static String headersToJson(Map<String, Object> headers) {
        if (headers == null || headers.isEmpty()) {
            return null;
        }
        List<HeaderMap> list = new ArrayList<>();
        for (Map.Entry<String, Object> entry : headers.entrySet()) {
            list.add(new HeaderMap(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue())));
        }
        return new Gson().toJson(list);
    }

    private static String cardContentsToJson(List<CardMessage.CardContent> contents) {
        JSONArray array = new JSONArray();
        if (contents != null) {
            try {
                for (CardMessage.CardContent content : contents) {
                    JSONObject object = new JSONObject();
                    object.put("name", content.getName());
                    object.put("desc", content.getDesc());
                    object.put("icon", content.getIcon());
                    object.put("url", content.getUrl());
                    array.put(object);
                }
            } catch (JSONException e) {
                LogUtil.e(TAG, "cardContentsToJson: " + e.getMessage());
            }
        }
        return array.toString();
    }

    /**
     * {"source": 被回复消息的JSON文本, "reply": 回复消息的JSON文本}，MsgViewHolderReplyMessage 读 source
     */
    private static String replyToJson(ReplyMessage reply) {
        try {
            JSONObject object = new JSONObject();
            if (reply.getSource() != null) {
                object.put("source", reply.getSource().toJSON().toString());
            }
            if (reply.getReply() != null) {
                object.put("reply", reply.getReply().toJSON().toString());
            }
            return object.toString();
        } catch (JSONException e) {
            LogUtil.e(TAG, "replyToJson: " + e.getMessage());
            return null;
        }
    }

    /**
     * 本地消息所属会话的id：群消息为群id，单聊为对方的cubeId
     */
    public static String getSessionId(CubeMessage message) {
        if (!TextUtils.isEmpty(message.getGroupId())) {
            return message.getGroupId();
        }
        return message.getMessageDirection() == MessageDirection.Sent.ordinal() ? message.getReceiverId() : message.getSenderId();
    }

    private static boolean isImage(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".gif") || lower.endsWith(".bmp") || lower.endsWith(".webp");
    }

    private static boolean isVideo(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        return lower.endsWith(".mp4") || lower.endsWith(".3gp") || lower.endsWith(".mov")
                || lower.endsWith(".avi") || lower.endsWith(".mkv");
    }

    /**
     * 把图片缩到最长边 COMPRESS_MAX_SIDE 存到缓存目录；不需要缩或失败时用原图
     */
    private static File compressImage(Context context, File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int side = Math.max(options.outWidth, options.outHeight);
        if (side <= COMPRESS_MAX_SIDE || file.getName().toLowerCase(Locale.ROOT).endsWith(".gif")) {
            return file;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (side / (options.inSampleSize * 2) >= COMPRESS_MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return file;
        }
        File out = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
            return out;
        } catch (IOException e) {
            LogUtil.e(TAG, "compressImage: " + e.getMessage());
            return file;
        } finally {
            bitmap.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static <T> List<T> singleList(T item) {
        List<T> list = new ArrayList<>();
        if (item != null) {
            list.add(item);
        }
        return list;
    }

    private static Action1<Throwable> logError(final String where) {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.e(TAG, where + ": " + throwable.getMessage());
            }
        };
    }
}
