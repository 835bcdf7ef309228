/*
 * Receives a window's ready packets; the queue is cleared once the call returns.
 */
package cube.core;

import java.util.Queue;

public interface PacketLossListener {
	public void onPacketsLost(PacketWindow pipe, Queue<QueuedPacket> lossQueue);
}
