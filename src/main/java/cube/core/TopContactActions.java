/*
 * Action names for setting a contact's top flag and for its acknowledgement.
 */
package cube.core;

public class TopContactActions extends BaseDialectHandler {
    public final static String UPDATE_TOP = "update-top";

    public final static String UPDATE_TOP_ACK = "update-top-ack";
}
