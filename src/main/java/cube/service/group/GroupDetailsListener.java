/*
 * Callback that returns a group together with its member list, or an error when the lookup fails.
 */
package cube.service.group;

import cube.service.CubeError;

import java.util.List;

/**
 * 查询群组详情的回调。
 */
public interface GroupDetailsListener {

    void onGroupDetails(Group group, List<String> members);

    void onGroupDetailFailed(CubeError error);
}
