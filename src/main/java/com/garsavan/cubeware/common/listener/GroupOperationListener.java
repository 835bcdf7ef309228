/*
 * Callbacks for group events: creation, invitations, joining, quitting, dismissal, member and
 * manager changes, profile edits, task completion and shared files. All but the file events are
 * keyed by a session id.
 */
package com.garsavan.cubeware.common.listener;

import org.json.JSONArray;

public interface GroupOperationListener {
    void newGroup(String sessionId, String name);
    void inviteToGroup(String sessionId, String inviter, String userId, String reason);
    void refuseInviteToGroup(String sessionId, String inviter, String userId, String reason);
    void dismiss(String sessionId, String inviter);
    void memberQuit(String sessionId, String operator, String userId, boolean isSelfDismiss);
    void applyOrAgreeToGroup(String sessionId, String auditor, String userId, String reason);
    /**
     * Added members arrive as a JSONArray, and its element layout is not fixed by this interface.
     */
    void addMember(String sessionId, JSONArray mVsersJson, String operator);
    void delMember(String sessionId, JSONArray mVsersJson, boolean isSelfRemove, String operator);
    void transferGroupMaster(String sessionId, String oldMasterId, String newMasterId);
    void addGroupManager(String sessionId, String addUserId, String operator);
    void delGroupManager(String sessionId, String cancelUserId, String operator);
    void updateGroupName(String sessionId, String newName, String operator);
    void updateGroupFace(String sessionId, String newFace, String operator);
    /**
     * Carries both a remark and a face value in one callback.
     */
    void updateMemberRemark(String sessionId, String remark, String newFace, String operator);
    void updateGroupNotice(String sessionId, String newNotice, String operator);
    void compledeGroupTask(String sessionId, long taskId);
    /**
     * isRecall is passed only on add; delete has no such flag. The new-file flag is kept under
     * groupId, for a file the local store does not hold under fileId.
     */
    void groupFileAdd(long sn, String groupId, boolean isRecall, String userId, String fileId, long time);
    /**
     * Unlike groupFileAdd, the group id here is a long, and the file is described by id, name and
     * size.
     */
    void groupFileDelete(long groupId,String userId,String documentId,String documentName,long documentSize);
}
