/*
 * Stores one recent secret-chat session as a Realm object keyed by session id, holding its type
 * code, message direction, pinned flag and timestamp. It has the same shape as CubeRecentSession
 * but without the unread count and content text. Every public getter and setter goes through the
 * realmGet$/realmSet$ accessors instead of touching the fields, so a Realm proxy subclass can
 * override those accessors and serve the values from the database, while a plain instance reads
 * and writes its own fields.
 */
package com.garsavan.cubeware.data.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.CubeRecentSecretSessionRealmProxyInterface;

import java.io.Serializable;

/**
 * Description：最近密聊会话
 */
public class CubeRecentSecretSession extends RealmObject implements CubeRecentSecretSessionRealmProxyInterface, Serializable {

    /**
     * Realm primary key: at most one stored row exists per sessionId, so the id must be set before
     * the object is saved.
     */
    @PrimaryKey
    private String sessionId;

    /**
     * Raw int code with no range check here; any int is accepted and stored unchanged.
     */
    private int sessionType;

    private int messageDirection;

    private boolean isTop;

    private long timestamp;

    /**
     * Only a RealmObjectProxy subclass gets its object context injected here; a plain new instance
     * skips the call and stays an unmanaged in-memory object.
     */
    public CubeRecentSecretSession() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Reads through realmGet$ rather than the field, so the same getter works for both managed and
     * unmanaged instances.
     */
    public String getSessionId() {
        return realmGet$sessionId();
    }

    public void setSessionId(String sessionId) {
        realmSet$sessionId(sessionId);
    }

    public int getSessionType() {
        return realmGet$sessionType();
    }

    public void setSessionType(int sessionType) {
        realmSet$sessionType(sessionType);
    }

    public int getMessageDirection() {
        return realmGet$messageDirection();
    }

    public void setMessageDirection(int messageDirection) {
        realmSet$messageDirection(messageDirection);
    }

    public boolean isTop() {
        return realmGet$isTop();
    }

    public void setTop(boolean top) {
        realmSet$isTop(top);
    }

    public long getTimestamp() {
        return realmGet$timestamp();
    }

    public void setTimestamp(long timestamp) {
        realmSet$timestamp(timestamp);
    }

    /**
     * A proxy subclass can override this to read the database; on a plain instance it returns the
     * field.
     */
    @Override
    public String realmGet$sessionId() {
        return sessionId;
    }

    @Override
    public void realmSet$sessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public int realmGet$sessionType() {
        return sessionType;
    }

    @Override
    public void realmSet$sessionType(int sessionType) {
        this.sessionType = sessionType;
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
    public boolean realmGet$isTop() {
        return isTop;
    }

    @Override
    public void realmSet$isTop(boolean isTop) {
        this.isTop = isTop;
    }

    @Override
    public long realmGet$timestamp() {
        return timestamp;
    }

    @Override
    public void realmSet$timestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
