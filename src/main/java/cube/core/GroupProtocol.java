/*
 * String action names for master and group operations, each request paired with an acknowledgement
 * whose name adds an "-ack" suffix. These values are the text sent and matched between the two
 * ends, so changing one breaks agreement with the other side.
 */
package cube.core;

public final class GroupProtocol extends BaseDialectHandler {

	////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// master

	public final static String ADD_MASTER = "add-master";
	public final static String ADD_MASTER_ACK = "add-master-ack";
	public final static String REMOVE_MASTER = "remove-master";
	public final static String REMOVE_MASTER_ACK ="remove-master-ack";
	/**
	 * The wire value is shorter than the constant name, so incoming actions must be compared
	 * against this string and not against a spelling taken from the name.
	 */
	public final static String SET_GROUP_DN ="set-grp-dn";
	public final static String SET_GROUP_DN_ACK = "set-grp-dn-ack";

	////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// group

	public final static String CREATE_GROUP = "create-group";
	public final static String CREATE_GROUP_ACK = "create-group-ack";
	public final static String DELETE_GROUP = "delete-group";
	public final static String DELETE_GROUP_ACK = "delete-group-ack";
	public final static String ADD_MEMBER = "add-member";
	public final static String ADD_MEMBER_ACK = "add-member-ack";
	public final static String REMOVE_MEMBER = "remove-member";
	public final static String REMOVE_MEMBER_ACK = "remove-member-ack";
	public final static String QUERY_GROUPS = "query-groups";
	public final static String QUERY_GROUPS_ACK = "query-groups-ack";
	public final static String GET_GROUP = "get-group";
	public final static String GET_GROUP_ACK = "get-group-ack";
}
