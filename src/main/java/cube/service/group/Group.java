/*
 * Group record keyed by its name, which doubles as the group ID. equals and hashCode look only at
 * that name, so two instances with different members but the same name are equal and collapse to
 * one key in a map or set. The roster lists and the open flag are fixed at construction. A bound
 * conference and attachments can be added afterwards.
 */
package cube.service.group;

import cube.service.conference.Conference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 群组。以群组名（群组 ID）标识，相等性只看群组 ID。
 */
public class Group implements Serializable {

    private static final long serialVersionUID = -3170592317284420581L;

    /** 群组名，即群组 ID。 */
    private String name;

    /** 显示名。 */
    private String displayName;

    /** 创建者。 */
    private String founder;

    /** 创建时间。 */
    private long created;

    /** 管理员。 */
    private ArrayList<String> masters;

    /** 成员。 */
    private ArrayList<String> members;

    /** 访客。 */
    private ArrayList<String> guests;

    /** 是否为开放群组。 */
    private boolean open;

    /** 群组绑定的会议。 */
    private Conference conference;

    /** 群组附件。 */
    private List<GroupAttachment> attachments = new ArrayList<GroupAttachment>();

    /**
     * The lists are kept by reference, so a caller that later changes them also changes this
     * group.
     */
    public Group(String name, String displayName, String founder, long created,
                 ArrayList<String> masters, ArrayList<String> members, ArrayList<String> guests,
                 boolean open) {
        this.name = name;
        this.displayName = displayName;
        this.founder = founder;
        this.created = created;
        this.masters = masters;
        this.members = members;
        this.guests = guests;
        this.open = open;
    }

    /**
     * 获取群组 ID。
     */
    public String getGroupId() {
        return this.name;
    }

    public Conference getConference() {
        return this.conference;
    }

    public void setConference(Conference conference) {
        this.conference = conference;
    }

    /**
     * Returns the live list, so changes made through it bypass the duplicate check in
     * addAttachment.
     */
    public List<GroupAttachment> getAttachments() {
        return this.attachments;
    }

    /**
     * Null is ignored, and an attachment already present by equals is not added a second time.
     */
    public void addAttachment(GroupAttachment attachment) {
        if (null != attachment && !this.attachments.contains(attachment)) {
            this.attachments.add(attachment);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof Group) {
            Group other = (Group) o;
            // Null-safe: two groups that both lack a name are equal, while a named group and an
            // unnamed one are not.
            return (null != this.name) ? this.name.equals(other.name) : (null == other.name);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Consistent with equals; a null name hashes to 0.
        return (null != this.name) ? this.name.hashCode() : 0;
    }
}
