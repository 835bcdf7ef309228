/*
 * Realm-stored chat message keyed by messageSN, holding file, image, card, emoji, receipt,
 * anonymity and reply fields side by side in one flat record. Every accessor goes through a
 * realmGet$/realmSet$ pair so a managed proxy can work against the database. Several fields hold
 * encoded data that helper methods decode on each call: customHeaders and cardContentJson are JSON
 * text, messageDirection is an enum ordinal, and an empty groupId marks a one-to-one message.
 * getChatId builds on the last two. clone copies one message's content onto another object without
 * touching its key.
 */
package com.garsavan.cubeware.data.model;

import android.text.TextUtils;

import com.garsavan.cubeware.service.CoreService;
import com.garsavan.cubeware.service.listener.FileMessageDownloadListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import cube.service.message.MessageDirection;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.CubeMessageRealmProxyInterface;

import java.io.Serializable;

/**
 * Description：消息
 */
public class CubeMessage extends RealmObject implements CubeMessageRealmProxyInterface, Serializable {

    /**
     * Primary key. clone leaves it alone, and a stored message's key cannot be changed in place,
     * so a new key means storing the message again.
     */
    @PrimaryKey
    private long messageSN;

    private String messageType;

    private String senderId;

    private String receiverId;

    private String content;

    private long timestamp;

    private long sendTimestamp;

    private long receiveTimestamp;

    private int messageStatus;

    private boolean isShowTime;

    /**
     * Null or empty means a one-to-one message; isGroupMessage and getChatId rely on that.
     */
    private String groupId;

    /**
     * Stores the ordinal of MessageDirection, not its name. The meaning of stored rows therefore
     * depends on the enum's constant order, and reordering MessageDirection would change how
     * existing messages read.
     */
    private int messageDirection;

    private String operate;

    private String thumbUrl;

    private String fileUrl;

    private String filePath;

    private String thumbPath;

    private int duration;

    private boolean isPlay;

    private boolean isRead;

    private int imgWidth;

    private int imgHeight;

    private long processedSize;

    private int fileMessageStatus;

    private String cardIcon;

    private String cardTitle;

    /**
     * JSON array text read by cardContent; only its first element is ever looked at here.
     */
    private String cardContentJson;

    private long fileSize;

    private String fileName;

    private String emojiContent;

    private boolean isReceipt;

    private boolean isAnonymous;

    private long anonymousTimestamp;

    private long invalidTimestamp;

    /**
     * Raw JSON text. setCustomHeaders stores whatever string it is given, and getCustomHeaders
     * parses it again on each call.
     */
    private String customHeaders;

    /**
     * Kept as JSON text; this class never parses it.
     */
    private String replyContentJson;

    /**
     * No setter here updates it automatically, so whoever changes the message must set it.
     */
    private long lastModified;

    /**
     * Only a managed proxy passes this check; plain new instances skip the context injection.
     */
    public CubeMessage() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Use the public accessors instead of the fields, because a managed proxy does not fill the
     * fields.
     */
    public long getMessageSN() {
        return realmGet$messageSN();
    }

    public void setMessageSN(long messageSN) {
        realmSet$messageSN(messageSN);
    }

    public String getMessageType() {
        return realmGet$messageType();
    }

    public void setMessageType(String messageType) {
        realmSet$messageType(messageType);
    }

    public String getSenderId() {
        return realmGet$senderId();
    }

    public void setSenderId(String senderId) {
        realmSet$senderId(senderId);
    }

    public String getReceiverId() {
        return realmGet$receiverId();
    }

    public void setReceiverId(String receiverId) {
        realmSet$receiverId(receiverId);
    }

    public String getContent() {
        return realmGet$content();
    }

    public void setContent(String content) {
        realmSet$content(content);
    }

    public long getTimestamp() {
        return realmGet$timestamp();
    }

    public void setTimestamp(long timestamp) {
        realmSet$timestamp(timestamp);
    }

    public long getSendTimestamp() {
        return realmGet$sendTimestamp();
    }

    public void setSendTimestamp(long sendTimestamp) {
        realmSet$sendTimestamp(sendTimestamp);
    }

    public long getReceiveTimestamp() {
        return realmGet$receiveTimestamp();
    }

    public void setReceiveTimestamp(long receiveTimestamp) {
        realmSet$receiveTimestamp(receiveTimestamp);
    }

    public int getMessageStatus() {
        return realmGet$messageStatus();
    }

    public void setMessageStatus(int messageStatus) {
        realmSet$messageStatus(messageStatus);
    }

    public boolean isShowTime() {
        return realmGet$isShowTime();
    }

    /**
     * Boolean fields keep their is prefix in the Realm accessor names, so setShowTime writes
     * isShowTime. The same holds for isPlay, isRead, isReceipt and isAnonymous.
     */
    public void setShowTime(boolean showTime) {
        realmSet$isShowTime(showTime);
    }

    public String getGroupId() {
        return realmGet$groupId();
    }

    public void setGroupId(String groupId) {
        realmSet$groupId(groupId);
    }

    public int getMessageDirection() {
        return realmGet$messageDirection();
    }

    public void setMessageDirection(int messageDirection) {
        realmSet$messageDirection(messageDirection);
    }

    public String getOperate() {
        return realmGet$operate();
    }

    public void setOperate(String operate) {
        realmSet$operate(operate);
    }

    public String getThumbUrl() {
        return realmGet$thumbUrl();
    }

    public void setThumbUrl(String thumbUrl) {
        realmSet$thumbUrl(thumbUrl);
    }

    public String getFileUrl() {
        return realmGet$fileUrl();
    }

    public void setFileUrl(String fileUrl) {
        realmSet$fileUrl(fileUrl);
    }

    public String getFilePath() {
        return realmGet$filePath();
    }

    public void setFilePath(String filePath) {
        realmSet$filePath(filePath);
    }

    public String getThumbPath() {
        return realmGet$thumbPath();
    }

    public void setThumbPath(String thumbPath) {
        realmSet$thumbPath(thumbPath);
    }

    public int getDuration() {
        return realmGet$duration();
    }

    public void setDuration(int duration) {
        realmSet$duration(duration);
    }

    public boolean isPlay() {
        return realmGet$isPlay();
    }

    public void setPlay(boolean play) {
        realmSet$isPlay(play);
    }

    public boolean isRead() {
        return realmGet$isRead();
    }

    public void setRead(boolean read) {
        realmSet$isRead(read);
    }

    public int getImgWidth() {
        return realmGet$imgWidth();
    }

    public void setImgWidth(int imgWidth) {
        realmSet$imgWidth(imgWidth);
    }

    public int getImgHeight() {
        return realmGet$imgHeight();
    }

    public void setImgHeight(int imgHeight) {
        realmSet$imgHeight(imgHeight);
    }

    public long getProcessedSize() {
        return realmGet$processedSize();
    }

    public void setProcessedSize(long processedSize) {
        realmSet$processedSize(processedSize);
    }

    public int getFileMessageStatus() {
        return realmGet$fileMessageStatus();
    }

    public void setFileMessageStatus(int fileMessageStatus) {
        realmSet$fileMessageStatus(fileMessageStatus);
    }

    public String getCardIcon() {
        return realmGet$cardIcon();
    }

    public void setCardIcon(String cardIcon) {
        realmSet$cardIcon(cardIcon);
    }

    public String getCardTitle() {
        return realmGet$cardTitle();
    }

    public void setCardTitle(String cardTitle) {
        realmSet$cardTitle(cardTitle);
    }

    public String getCardContentJson() {
        return realmGet$cardContentJson();
    }

    public void setCardContentJson(String cardContentJson) {
        realmSet$cardContentJson(cardContentJson);
    }

    public long getFileSize() {
        return realmGet$fileSize();
    }

    public void setFileSize(long fileSize) {
        realmSet$fileSize(fileSize);
    }

    public String getFileName() {
        return realmGet$fileName();
    }

    public void setFileName(String fileName) {
        realmSet$fileName(fileName);
    }

    public String getEmojiContent() {
        return realmGet$emojiContent();
    }

    public void setEmojiContent(String emojiContent) {
        realmSet$emojiContent(emojiContent);
    }

    public boolean isReceipt() {
        return realmGet$isReceipt();
    }

    public void setReceipt(boolean receipt) {
        realmSet$isReceipt(receipt);
    }

    public boolean isAnonymous() {
        return realmGet$isAnonymous();
    }

    public void setAnonymous(boolean anonymous) {
        realmSet$isAnonymous(anonymous);
    }

    public long getAnonymousTimestamp() {
        return realmGet$anonymousTimestamp();
    }

    public void setAnonymousTimestamp(long anonymousTimestamp) {
        realmSet$anonymousTimestamp(anonymousTimestamp);
    }

    public long getInvalidTimestamp() {
        return realmGet$invalidTimestamp();
    }

    public void setInvalidTimestamp(long invalidTimestamp) {
        realmSet$invalidTimestamp(invalidTimestamp);
    }

    /**
     * The message's custom headers, kept as a JSON array of {key, value}; empty when there are none.
     */
    public List<HeaderMap> getCustomHeaders() {
        // A new Gson parses the stored text each time, so the returned list is fresh and edits to
        // it are not saved. Null or empty text makes Gson return null, and malformed JSON throws
        // JsonSyntaxException, which is not caught here. For example, the text
        // [{"key":"a","value":"b"}] yields one entry.
        List<HeaderMap> headers = new Gson().fromJson(realmGet$customHeaders(), new TypeToken<List<HeaderMap>>() { }.getType());
        // Callers can iterate the result without a null check.
        return headers == null ? new ArrayList<HeaderMap>() : headers;
    }

    /**
     * The setter takes JSON text, not a list, so callers serialize the headers themselves.
     */
    public void setCustomHeaders(String customHeaders) {
        realmSet$customHeaders(customHeaders);
    }

    public String getReplyContentJson() {
        return realmGet$replyContentJson();
    }

    public void setReplyContentJson(String replyContentJson) {
        realmSet$replyContentJson(replyContentJson);
    }

    public long getLastModified() {
        return realmGet$lastModified();
    }

    public void setLastModified(long lastModified) {
        realmSet$lastModified(lastModified);
    }

    /**
     * Only a message with a non-empty groupId is a group message.
     */
    /**
     * Whether this device received the message (the direction is MessageDirection's ordinal).
     */
    public boolean isReceivedMessage() {
        // A direction that was never set stays 0, which matches whichever constant comes first in
        // MessageDirection.
        return realmGet$messageDirection() == MessageDirection.Received.ordinal();
    }

    /**
     * The conversation the message belongs to: the group, else the peer.
     */
    public String getChatId() {
        // Example: groupId g1 gives g1 whatever the direction. With no group, a received message
        // from u1 to u2 gives u1, and a sent message from u2 to u1 also gives u1, so both sides of
        // a chat share one id.
        if (isGroupMessage()) {
            return realmGet$groupId();
        }
        return isReceivedMessage() ? realmGet$senderId() : realmGet$receiverId();
    }

    /**
     * The card's first content entry (the card contents are a JSON array of {name, desc, icon, url}).
     */
    public String getCardContentIcon() {
        // Each of these calls parses the whole JSON again, so reading icon, name and url for one
        // card costs three parses.
        return cardContent("icon");
    }

    public String getCardContentName() {
        return cardContent("name");
    }

    public String getCardContentUrl() {
        return cardContent("url");
    }

    private String cardContent(String field) {
        try {
            // Null text, JSON that is not an array, and a first element that is not an object all
            // end in the catch and give null. An empty array also gives null, and a missing field
            // gives null through optString's fallback. For example, [{"name":"A"}] yields A for
            // name and null for icon and url.
            JSONArray contents = new JSONArray(realmGet$cardContentJson());
            return contents.length() == 0 ? null : contents.getJSONObject(0).optString(field, null);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    /**
     * Follows this message's file download (keyed by its sn), as QueryFileViewModel does.
     */
    public void addFileMessageDownloadListener(long sn, FileMessageDownloadListener listener) {
        // The listener is keyed by the sn argument, which need not equal this message's messageSN.
        // When CoreService has no instance, the call does nothing and the listener is never
        // registered.
        if (CoreService.getInstance() != null) {
            CoreService.getInstance().addFileMessageDownloadListener(sn, listener);
        }
    }

    public void removeFileMessageDownloadListener(long sn) {
        // Removes by the same sn key used when adding; nothing happens when CoreService has no
        // instance.
        if (CoreService.getInstance() != null) {
            CoreService.getInstance().removeFileMessageDownloadListener(sn);
        }
    }

    public boolean isGroupMessage() {
        // TextUtils.isEmpty treats null and the empty string alike, so both mean a one-to-one
        // message.
        return !TextUtils.isEmpty(realmGet$groupId());
    }

    /**
     * Copies every field but the primary key messageSN from another message onto this one.
     */
    public void clone(CubeMessage message) {
        // Copies 36 fields, so a field added to the class must be added here too or clone leaves
        // it unchanged. On a managed target this must run inside a Realm write transaction. The
        // source is only read, so it may be managed or not.
        realmSet$messageType(message.realmGet$messageType());
        realmSet$senderId(message.realmGet$senderId());
        realmSet$receiverId(message.realmGet$receiverId());
        realmSet$content(message.realmGet$content());
        realmSet$timestamp(message.realmGet$timestamp());
        realmSet$sendTimestamp(message.realmGet$sendTimestamp());
        realmSet$receiveTimestamp(message.realmGet$receiveTimestamp());
        realmSet$messageStatus(message.realmGet$messageStatus());
        realmSet$isShowTime(message.realmGet$isShowTime());
        realmSet$groupId(message.realmGet$groupId());
        realmSet$messageDirection(message.realmGet$messageDirection());
        realmSet$operate(message.realmGet$operate());
        realmSet$thumbUrl(message.realmGet$thumbUrl());
        realmSet$fileUrl(message.realmGet$fileUrl());
        realmSet$filePath(message.realmGet$filePath());
        realmSet$thumbPath(message.realmGet$thumbPath());
        realmSet$duration(message.realmGet$duration());
        realmSet$isPlay(message.realmGet$isPlay());
        realmSet$isRead(message.realmGet$isRead());
        realmSet$imgWidth(message.realmGet$imgWidth());
        realmSet$imgHeight(message.realmGet$imgHeight());
        realmSet$processedSize(message.realmGet$processedSize());
        realmSet$fileMessageStatus(message.realmGet$fileMessageStatus());
        realmSet$cardIcon(message.realmGet$cardIcon());
        realmSet$cardTitle(message.realmGet$cardTitle());
        realmSet$cardContentJson(message.realmGet$cardContentJson());
        realmSet$fileSize(message.realmGet$fileSize());
        realmSet$fileName(message.realmGet$fileName());
        realmSet$emojiContent(message.realmGet$emojiContent());
        realmSet$isReceipt(message.realmGet$isReceipt());
        realmSet$isAnonymous(message.realmGet$isAnonymous());
        realmSet$anonymousTimestamp(message.realmGet$anonymousTimestamp());
        realmSet$invalidTimestamp(message.realmGet$invalidTimestamp());
        // Copied as raw text, so the target parses to the same headers as the source.
        realmSet$customHeaders(message.realmGet$customHeaders());
        realmSet$replyContentJson(message.realmGet$replyContentJson());
        realmSet$lastModified(message.realmGet$lastModified());
    }

    /**
     * The realmGet$/realmSet$ bodies below serve unmanaged objects; a managed proxy overrides each
     * of them.
     */
    @Override
    public long realmGet$messageSN() {
        return messageSN;
    }

    @Override
    public void realmSet$messageSN(long messageSN) {
        this.messageSN = messageSN;
    }

    @Override
    public String realmGet$messageType() {
        return messageType;
    }

    @Override
    public void realmSet$messageType(String messageType) {
        this.messageType = messageType;
    }

    @Override
    public String realmGet$senderId() {
        return senderId;
    }

    @Override
    public void realmSet$senderId(String senderId) {
        this.senderId = senderId;
    }

    @Override
    public String realmGet$receiverId() {
        return receiverId;
    }

    @Override
    public void realmSet$receiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    @Override
    public String realmGet$content() {
        return content;
    }

    @Override
    public void realmSet$content(String content) {
        this.content = content;
    }

    @Override
    public long realmGet$timestamp() {
        return timestamp;
    }

    @Override
    public void realmSet$timestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public long realmGet$sendTimestamp() {
        return sendTimestamp;
    }

    @Override
    public void realmSet$sendTimestamp(long sendTimestamp) {
        this.sendTimestamp = sendTimestamp;
    }

    @Override
    public long realmGet$receiveTimestamp() {
        return receiveTimestamp;
    }

    @Override
    public void realmSet$receiveTimestamp(long receiveTimestamp) {
        this.receiveTimestamp = receiveTimestamp;
    }

    @Override
    public int realmGet$messageStatus() {
        return messageStatus;
    }

    @Override
    public void realmSet$messageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    @Override
    public boolean realmGet$isShowTime() {
        return isShowTime;
    }

    @Override
    public void realmSet$isShowTime(boolean isShowTime) {
        this.isShowTime = isShowTime;
    }

    @Override
    public String realmGet$groupId() {
        return groupId;
    }

    @Override
    public void realmSet$groupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public int realmGet$messageDirection() {
        return messageDirection;
    }

    @Override
    public void realmSet$messageDirection(int messageDirection) {
        this.messageDirection = messageDirection;
    }

    @Override
    public String realmGet$operate() {
        return operate;
    }

    @Override
    public void realmSet$operate(String operate) {
        this.operate = operate;
    }

    @Override
    public String realmGet$thumbUrl() {
        return thumbUrl;
    }

    @Override
    public void realmSet$thumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    @Override
    public String realmGet$fileUrl() {
        return fileUrl;
    }

    @Override
    public void realmSet$fileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    @Override
    public String realmGet$filePath() {
        return filePath;
    }

    @Override
    public void realmSet$filePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String realmGet$thumbPath() {
        return thumbPath;
    }

    @Override
    public void realmSet$thumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    @Override
    public int realmGet$duration() {
        return duration;
    }

    @Override
    public void realmSet$duration(int duration) {
        this.duration = duration;
    }

    @Override
    public boolean realmGet$isPlay() {
        return isPlay;
    }

    @Override
    public void realmSet$isPlay(boolean isPlay) {
        this.isPlay = isPlay;
    }

    @Override
    public boolean realmGet$isRead() {
        return isRead;
    }

    @Override
    public void realmSet$isRead(boolean isRead) {
        this.isRead = isRead;
    }

    @Override
    public int realmGet$imgWidth() {
        return imgWidth;
    }

    @Override
    public void realmSet$imgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    @Override
    public int realmGet$imgHeight() {
        return imgHeight;
    }

    @Override
    public void realmSet$imgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    @Override
    public long realmGet$processedSize() {
        return processedSize;
    }

    @Override
    public void realmSet$processedSize(long processedSize) {
        this.processedSize = processedSize;
    }

    @Override
    public int realmGet$fileMessageStatus() {
        return fileMessageStatus;
    }

    @Override
    public void realmSet$fileMessageStatus(int fileMessageStatus) {
        this.fileMessageStatus = fileMessageStatus;
    }

    @Override
    public String realmGet$cardIcon() {
        return cardIcon;
    }

    @Override
    public void realmSet$cardIcon(String cardIcon) {
        this.cardIcon = cardIcon;
    }

    @Override
    public String realmGet$cardTitle() {
        return cardTitle;
    }

    @Override
    public void realmSet$cardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    @Override
    public String realmGet$cardContentJson() {
        return cardContentJson;
    }

    @Override
    public void realmSet$cardContentJson(String cardContentJson) {
        this.cardContentJson = cardContentJson;
    }

    @Override
    public long realmGet$fileSize() {
        return fileSize;
    }

    @Override
    public void realmSet$fileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public String realmGet$fileName() {
        return fileName;
    }

    @Override
    public void realmSet$fileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String realmGet$emojiContent() {
        return emojiContent;
    }

    @Override
    public void realmSet$emojiContent(String emojiContent) {
        this.emojiContent = emojiContent;
    }

    @Override
    public boolean realmGet$isReceipt() {
        return isReceipt;
    }

    @Override
    public void realmSet$isReceipt(boolean isReceipt) {
        this.isReceipt = isReceipt;
    }

    @Override
    public boolean realmGet$isAnonymous() {
        return isAnonymous;
    }

    @Override
    public void realmSet$isAnonymous(boolean isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    @Override
    public long realmGet$anonymousTimestamp() {
        return anonymousTimestamp;
    }

    @Override
    public void realmSet$anonymousTimestamp(long anonymousTimestamp) {
        this.anonymousTimestamp = anonymousTimestamp;
    }

    @Override
    public long realmGet$invalidTimestamp() {
        return invalidTimestamp;
    }

    @Override
    public void realmSet$invalidTimestamp(long invalidTimestamp) {
        this.invalidTimestamp = invalidTimestamp;
    }

    @Override
    public String realmGet$customHeaders() {
        return customHeaders;
    }

    @Override
    public void realmSet$customHeaders(String customHeaders) {
        this.customHeaders = customHeaders;
    }

    @Override
    public String realmGet$replyContentJson() {
        return replyContentJson;
    }

    @Override
    public void realmSet$replyContentJson(String replyContentJson) {
        this.replyContentJson = replyContentJson;
    }

    @Override
    public long realmGet$lastModified() {
        return lastModified;
    }

    @Override
    public void realmSet$lastModified(long lastModified) {
        this.lastModified = lastModified;
    }
}
