package cube.service.contact;

/**
 * 联系人变化监听器。
 */
public interface CubeContactListener {

    /**
     * 联系人置顶状态已更新。
     */
    void onContactTop(CubeContact contact);
}
