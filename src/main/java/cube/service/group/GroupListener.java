/*
 * Events for group changes: creation, deletion, member and master additions and removals,
 * display-name changes, and errors. Member events carry a list of names, while master events carry
 * a single name.
 */
package cube.service.group;

import cube.service.CubeError;

import java.util.List;

/**
 * 群组变化监听器。
 */
public interface GroupListener {

    void onGroupCreated(Group group);

    void onGroupDeleted(Group group);

    void onMemberAdded(Group group, List<String> members);

    void onMemberRemoved(Group group, List<String> members);

    void onMasterAdded(Group group, String master);

    void onMasterRemoved(Group group, String master);

    void onGroupNameChanged(Group group);

    void onGroupFailed(CubeError error);
}
