/*
 * Whiteboard descriptor holding an id, a title, an optional view, a share list and a shared flag.
 * Only the id, the name and the shared flag have getters.
 */
package cube.service.whiteboard;

import cube.core.FileMessageUtil;
import cube.core.WhiteboardView;

import java.util.ArrayList;
import java.util.List;

/**
 * 白板。以白板 ID 标识，所有白板共用一个白板视图。
 */
public class Whiteboard {

    private String whiteboardId;

    private String name;

    /** 显示该白板的视图，可以为 null。 */
    private WhiteboardView view;

    /** 分享给的成员。 */
    private List<String> shares;

    /** 是否已分享。 */
    private boolean shared;

    /**
     * 新建本地白板，生成新的白板 ID，尚未分享。
     *
     * @param name 白板标题。
     */
    public Whiteboard(String name) {
        // A new local board gets its id from FileMessageUtil.generateId converted to a string. It
        // starts with no view, an empty ArrayList of shares and shared set to false.
        this(String.valueOf(FileMessageUtil.generateId()), name, null, new ArrayList<String>(), false);
    }

    public Whiteboard(String whiteboardId, String name, WhiteboardView view, List<String> shares, boolean shared) {
        this.whiteboardId = whiteboardId;
        this.name = name;
        this.view = view;
        // The share list is stored by reference, not copied.
        this.shares = shares;
        this.shared = shared;
    }

    public String getWhiteboardId() {
        return this.whiteboardId;
    }

    public String getName() {
        return this.name;
    }

    public boolean isShared() {
        return this.shared;
    }
}
