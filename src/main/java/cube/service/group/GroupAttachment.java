/*
 * Serializable base for extra data attached to a group, tagged only by a free type string that is
 * set after construction; subclasses supply the content.
 */
package cube.service.group;

import java.io.Serializable;

/**
 * 群组附件的基类，例如绑定在群组上的会议。附件类型以名称区分。
 */
public abstract class GroupAttachment implements Serializable {

    private static final long serialVersionUID = 7160429584712265163L;

    /** 附件类型名。 */
    private String type;

    public GroupAttachment() {
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
