/*
 * Declares contact operations. Querying top contacts answers through a CubeCallback, while setTop
 * only reports whether the request was sent. Listeners are added and removed in pairs.
 */
package cube.service.contact;

import cube.service.CubeCallback;

import java.util.List;

/**
 * 联系人服务。
 */
public interface ContactService {

    /**
     * 查询置顶的联系人。
     */
    void queryTopContacts(CubeCallback<List<CubeContact>> callback);

    /**
     * 设置或取消联系人置顶。
     *
     * @return 请求是否已发出。
     */
    boolean setTop(String cubeId, boolean top);

    void addContactListener(CubeContactListener listener);

    void removeContactListener(CubeContactListener listener);
}
