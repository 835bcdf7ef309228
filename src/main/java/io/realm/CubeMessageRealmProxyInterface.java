/*
 * Declares a realmGet$ and realmSet$ pair for each of thirty-seven fields, all flat values:
 * seventeen Strings, nine longs, six ints and five booleans, with no RealmList or linked object
 * among them. An implementer must supply all seventy-four methods, and the interface itself ties
 * no two fields together.
 */
package io.realm;

public interface CubeMessageRealmProxyInterface {
    public long realmGet$messageSN();
    public void realmSet$messageSN(long value);
    public String realmGet$messageType();
    public void realmSet$messageType(String value);
    public String realmGet$senderId();
    public void realmSet$senderId(String value);
    public String realmGet$receiverId();
    public void realmSet$receiverId(String value);
    public String realmGet$content();
    public void realmSet$content(String value);
    public long realmGet$timestamp();
    public void realmSet$timestamp(long value);
    /**
     * timestamp, sendTimestamp and receiveTimestamp are three independent long fields, and nothing
     * in this interface keeps them in step.
     */
    public long realmGet$sendTimestamp();
    public void realmSet$sendTimestamp(long value);
    public long realmGet$receiveTimestamp();
    public void realmSet$receiveTimestamp(long value);
    public int realmGet$messageStatus();
    public void realmSet$messageStatus(int value);
    /**
     * Boolean fields keep the is prefix inside the field name, so the accessors are
     * realmGet$isShowTime and realmSet$isShowTime, not realmSet$showTime, and the same holds for
     * isPlay, isRead, isReceipt and isAnonymous.
     */
    public boolean realmGet$isShowTime();
    public void realmSet$isShowTime(boolean value);
    public String realmGet$groupId();
    public void realmSet$groupId(String value);
    public int realmGet$messageDirection();
    public void realmSet$messageDirection(int value);
    public String realmGet$operate();
    public void realmSet$operate(String value);
    public String realmGet$thumbUrl();
    public void realmSet$thumbUrl(String value);
    public String realmGet$fileUrl();
    public void realmSet$fileUrl(String value);
    public String realmGet$filePath();
    public void realmSet$filePath(String value);
    public String realmGet$thumbPath();
    public void realmSet$thumbPath(String value);
    public int realmGet$duration();
    public void realmSet$duration(int value);
    public boolean realmGet$isPlay();
    public void realmSet$isPlay(boolean value);
    public boolean realmGet$isRead();
    public void realmSet$isRead(boolean value);
    /**
     * imgWidth and imgHeight are ints, while processedSize and fileSize below are longs, so only
     * the latter two can hold values past the int range.
     */
    public int realmGet$imgWidth();
    public void realmSet$imgWidth(int value);
    public int realmGet$imgHeight();
    public void realmSet$imgHeight(int value);
    public long realmGet$processedSize();
    public void realmSet$processedSize(long value);
    public int realmGet$fileMessageStatus();
    public void realmSet$fileMessageStatus(int value);
    public String realmGet$cardIcon();
    public void realmSet$cardIcon(String value);
    public String realmGet$cardTitle();
    public void realmSet$cardTitle(String value);
    /**
     * cardContentJson, customHeaders and replyContentJson are plain Strings, and the interface
     * puts no format on their contents.
     */
    public String realmGet$cardContentJson();
    public void realmSet$cardContentJson(String value);
    public long realmGet$fileSize();
    public void realmSet$fileSize(long value);
    public String realmGet$fileName();
    public void realmSet$fileName(String value);
    public String realmGet$emojiContent();
    public void realmSet$emojiContent(String value);
    public boolean realmGet$isReceipt();
    public void realmSet$isReceipt(boolean value);
    public boolean realmGet$isAnonymous();
    public void realmSet$isAnonymous(boolean value);
    public long realmGet$anonymousTimestamp();
    public void realmSet$anonymousTimestamp(long value);
    public long realmGet$invalidTimestamp();
    public void realmSet$invalidTimestamp(long value);
    public String realmGet$customHeaders();
    public void realmSet$customHeaders(String value);
    public String realmGet$replyContentJson();
    public void realmSet$replyContentJson(String value);
    public long realmGet$lastModified();
    public void realmSet$lastModified(long value);
}
