/*
 * Called for each packet a window drops after its timeout.
 */
package cube.core;

public interface PacketTimeoutListener {
	public void onPacketTimeout(PacketWindow pipe, QueuedPacket packet);
}
