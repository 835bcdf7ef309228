/*
 * Group operations addressed by group name. Each returns a boolean in place of the result itself.
 * createGroup has six overloads that combine an optional explicit group name, an optional mutable
 * list and an open flag; the variants without a name take only the display name.
 */
package cube.service.group;

import java.util.List;

/**
 * 群组服务。各操作返回请求是否已发出，结果经 {@link GroupListener} 通知。
 */
public interface GroupService {

    void addGroupListener(GroupListener listener);

    void removeGroupListener(GroupListener listener);

    boolean createGroup(String displayName, List<String> members);

    boolean createGroup(String displayName, List<String> members, boolean open);

    boolean createGroup(String displayName, List<String> members, List<String> mutable);

    boolean createGroup(String displayName, List<String> members, List<String> mutable, boolean open);

    boolean createGroup(String name, String displayName, List<String> members);

    boolean createGroup(String name, String displayName, List<String> members, List<String> mutable);

    boolean deleteGroup(String groupName);

    boolean addMembers(String groupName, List<String> members);

    boolean removeMembers(String groupName, List<String> members);

    boolean addMaster(String groupName, String master);

    boolean removeMaster(String groupName, String master);

    boolean changeGroupName(String groupName, String displayName);

    /**
     * The two queries deliver their results to the listener passed with the call, not to
     * GroupListener.
     */
    boolean queryGroups(GroupQueryListener listener);

    boolean queryGroupDetails(String groupName, GroupDetailsListener listener);
}
