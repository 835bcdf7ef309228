/*
 * A serializable error value holding a public, mutable numeric code and a text description.
 */
package cube.service;

import java.io.Serializable;

/**
 * 错误描述：错误码与说明。
 */
public class CubeError implements Serializable {

    private static final long serialVersionUID = -2418624632413473186L;

    /** 错误码，见 {@link CubeErrorCode}。 */
    public int code;

    /** 错误说明。 */
    public String desc;

    public CubeError(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    @Override
    public String toString() {
        // For code 404 and desc "gone" this yields CubeError{code=404, desc=gone}. A null desc
        // prints as null.
        return "CubeError{code=" + this.code + ", desc=" + this.desc + "}";
    }
}
