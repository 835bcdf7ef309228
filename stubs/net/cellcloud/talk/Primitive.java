/*
 * Stand-in for the Cell Cloud primitive (net.cellcloud.talk.Primitive), which no package registry
 * serves. The unit handed to talk listeners; in this replacement it always carries a dialect.
 */
package net.cellcloud.talk;

import net.cellcloud.talk.dialect.Dialect;

public class Primitive {

    private final String ownerTag;
    private final Dialect dialect;

    public Primitive(String ownerTag, Dialect dialect) {
        this.ownerTag = ownerTag;
        this.dialect = dialect;
    }

    /**
     * The tag of the side that sent it.
     */
    public String getOwnerTag() {
        return this.ownerTag;
    }

    public boolean isDialectal() {
        return null != this.dialect;
    }

    public Dialect getDialect() {
        return this.dialect;
    }

    @Override
    public String toString() {
        return "Primitive[" + this.ownerTag + " " + this.dialect + "]";
    }
}
