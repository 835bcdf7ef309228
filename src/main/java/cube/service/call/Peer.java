/*
 * A serializable, cloneable peer identity. The no-arg constructor leaves the ID null.
 */
package cube.service.call;

import java.io.Serializable;

/**
 * 描述一个通信对端，以 Cube 号标识。
 */
public class Peer implements Serializable, Cloneable {

    private static final long serialVersionUID = 4262316380561386052L;

    /** 对端的 Cube 号。 */
    private String cubeId;

    public Peer() {
    }

    public Peer(String cubeId) {
        this.cubeId = cubeId;
    }

    public String getCubeId() {
        return this.cubeId;
    }

    public void setCubeId(String cubeId) {
        this.cubeId = cubeId;
    }

    /**
     * Makes a shallow copy through Object.clone. The method stays protected, so only the package
     * and subclasses can call it.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
