/*
 * Callbacks for friend apply, agree, update, delete and refuse events.
 */
package com.garsavan.cubeware.common.listener;

public interface FriendOperationListener {
    void apply(String sessionId);
    void agree(String userId,String sessionId);
    void update(String userId);
    void delete(String userId, String sessionId);
    void refuse();
}
