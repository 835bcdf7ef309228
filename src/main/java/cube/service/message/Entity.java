/*
 * Base for message payload objects: a name-to-value attribute map plus an optional, lazily created
 * list of child entities, with toJSON left to subclasses. Subclasses work through the protected
 * attribute and child helpers, and getAttributes hands out the live map rather than a copy.
 */
package cube.service.message;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;

import org.json.JSONObject;

public abstract class Entity extends Observable implements Serializable {

    private static final long serialVersionUID = -8777983730935485566L;

    /**
     * Attribute key under which subclasses store a message body.
     */
    protected static final String BODY = "_body_";

    /**
     * 属性。
     */
    protected HashMap<String, Object> attributes = new HashMap<String, Object>();

    /**
     * 子实体。
     */
    private LinkedList<Entity> children;

    /**
     * 添加孩子。
     */
    protected void addChild(Entity child) {
        if (null == this.children) {
            this.children = new LinkedList<>();
        }

        this.children.add(child);
    }

    /**
     * 去除孩子。
     */
    protected void removeChild(Entity child) {
        if (null != this.children) {
            this.children.remove(child);
        }
    }

    /**
     * 获取全部孩子。
     */
    protected List<Entity> getChildren() {
        // Returns null until the first addChild, and the live list after that.
        return this.children;
    }

    /**
     * 获取指定顺序的孩子。
     */
    protected Entity getChildByIndex(int index) {
        // Requires at least one earlier addChild. With no list this throws NullPointerException,
        // and an index out of range throws IndexOutOfBoundsException.
        return this.children.get(index);
    }

    /**
     * 添加属性。
     */
    protected void addAttribute(String name, Object value) {
        this.attributes.put(name, value);
    }

    /**
     * 去除指定名称的属性。
     */
    protected void removeAttribute(String name) {
        this.attributes.remove(name);
    }

    /**
     * 是否存在指定名称的属性。
     */
    protected boolean hasAttribute(String name) {
        return this.attributes.containsKey(name);
    }

    /**
     * 获取指定的名称属性并转换成字符串。
     */
    protected String getAttributeAsString(String name) {
        // Meant for String values only: other types fail the cast, and a missing name gives null.
        return (String) this.attributes.get(name);
    }

    protected HashMap<String, Object> getAttributes() {
        return this.attributes;
    }

    public abstract JSONObject toJSON();
}
