/*
 * Flat record for one group member as shown in member lists. It holds ids and cubes for both the
 * member and the group, along with the remark, role, join and update times, and avatar.
 */
package com.garsavan.zuobiao.data.model.viewmodel;

public class GroupMemberViewModel extends BaseViewModel {

    public long memberId;
    public String memberCube;
    public long groupId;
    public String groupCube;
    public String memberRemark;
    public int memberRole;
    public long joinGroupTime;
    public long updateTimestamp;

    public String memberFace;

    /**
     * isMaster and isManager default to false and are set separately from memberRole. Nothing here
     * keeps the three consistent, so a caller that changes one must update the others.
     */
    public boolean isMaster = false;
    public boolean isManager = false;

    @Override
    public String toString() {
        return "GroupMemberViewModel{" +
                "memberId=" + memberId +
                ", memberCube='" + memberCube + '\'' +
                ", groupId=" + groupId +
                ", groupCube='" + groupCube + '\'' +
                ", memberRemark='" + memberRemark + '\'' +
                ", memberRole=" + memberRole +
                ", joinGroupTime=" + joinGroupTime +
                ", updateTimestamp=" + updateTimestamp +
                ", memberFace='" + memberFace + '\'' +
                ", isMaster=" + isMaster +
                ", isManager=" + isManager +
                '}';
    }
}
