package cube.service.group;

import java.util.List;
import java.util.Map;

/**
 * 查询本帐号所在群组的回调。
 */
public interface GroupQueryListener {

    /**
     * @param groups 群组及其成员列表；查询失败时为空。
     */
    void onQueryGroups(Map<Group, List<String>> groups);
}
