/*
 * Provides reliable delivery over a datagram session. send numbers each packet with a 0–127
 * sequence and buffers it, and each tick call writes the packets and tracks them in an in-flight
 * queue. A packet stays there until it is acknowledged, retried or moved to the failed list. onAck
 * queues outgoing acknowledgements, and tick writes them before anything else. findPacket,
 * markAcked and markReceived let the caller match verifications to in-flight packets and skip
 * duplicates. tick is the only method here that writes to the session: it limits new writes by the
 * RateMeter delta and reports whether it resent, was rate-limited, or neither.
 */
package cube.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import net.cellcloud.common.Logger;
import net.cellcloud.common.Message;
import net.cellcloud.common.Session;

public class Connection {

	/**
	 * 写入结果。
	 */
	public enum SendResult {
			/**
			 * Default means nothing was resent and the rate delta was not negative; Estimate means
			 * the delta was negative; Resend means at least one in-flight packet was rewritten,
			 * and it takes precedence over Estimate.
			 */
			Default,
			Estimate,
			Resend,
	}

	/**
	 * Orders packets by ascending subtype, which send sets to the same sequence number as the
	 * type.
	 */
	public class SequenceComparator implements Comparator {

		protected SequenceComparator() {
			super();
		}

		@Override
		public int compare(Object o1, Object o2) {
			QueuedPacket p1 = (QueuedPacket)o1;
			QueuedPacket p2 = (QueuedPacket)o2;
			return compareSeq(p1, p2);
		}

		public int compareSeq(QueuedPacket p1, QueuedPacket p2) {
			// Both bytes are promoted to int, so the difference of at most 255 in magnitude cannot
			// overflow; subtypes 5 and 3 give 2.
			return p1.getSubType() - p2.getSubType();
		}
	}

	/**
	 * Kept within 0..127: send wraps it from 127 back to 0 and drainOutgoing steps it back from 0
	 * to 127.
	 */
	private byte sendSeq = 0;	// 当前发送消息的消息序号
	/**
	 * A packet written this many milliseconds ago or less is not retried yet.
	 */
	private final long minResendAge = 400; // 重传最小消息寿命
	/**
	 * Measured from the packet's create time; tick checks it on every third call.
	 */
	private long expireAge = 6 * 1000;	// 消息的超时过期寿命
	/**
	 * Retry ceiling checked against getRetryCount; once it is reached the packet waits for expiry
	 * and then goes to failedList.
	 */
	private int maxWriteCount = 2;
	/**
	 * send and resend throw once the outgoing buffer holds this many packets.
	 */
	private final int maxBuffered = 256;

	/**
	 * Schedules periodic work inside tick: resends every 2nd call, expiry every 3rd, set pruning
	 * every 25th, and a reset at 360000.
	 */
	private int tickCounter = 0;
	/**
	 * Bytes written during the current tick only; tick resets it first.
	 */
	private int bytesThisTick = 0;

	/**
	 * Rate delta copied from RateMeter on each tick; negative means the measured rate is above
	 * target, and ReliableConnector holds back send while it is.
	 */
	private int estimate = 0;

	private Session session;

	// 待写入缓存
	private LinkedList<QueuedPacket> outgoing;
	// 已写入未确认的包
	private PacketQueue inFlight;

	/**
	 * Acknowledgements waiting to be written by the next tick, at most maxAcks per call.
	 */
	private LinkedList<VerificationMessage> ackQueue;
	/**
	 * Packets already acknowledged; it deduplicates repeated verifications and is pruned in tick.
	 */
	private LinkedList<QueuedPacket> ackedSet;

	/**
	 * Received data packets, used to drop repeats; pruned in tick like ackedSet.
	 */
	private LinkedList<QueuedPacket> receivedSet;

	/**
	 * Packets given up on after expiry, collected until drainFailed or the 360000-tick reset.
	 */
	private ArrayList<QueuedPacket> failedList;

	private RateMeter rateMeter;

	public Connection(Session session) {
		this.session = session;
		this.outgoing = new LinkedList<>();
		this.inFlight = new PacketQueue();

		this.ackQueue = new LinkedList<>();
		this.ackedSet = new LinkedList<>();

		this.receivedSet = new LinkedList<>();
		this.failedList = new ArrayList<>();

		this.rateMeter = new RateMeter();
	}

	public void setTargetRate(int rate) {
		this.rateMeter.setTargetRate(rate);
	}

	public void setExpireAge(long millis) {
		this.expireAge = millis;
	}

	/**
	 * 返回 Session。
	 */
	public Session getSession() {
		return this.session;
	}

	public void send(QueuedPacket packet) throws IOException {
		synchronized (this.outgoing) {
			if (this.outgoing.size() >= this.maxBuffered) {
				throw new IOException("Sending buffer overflow");
			}

			// Type and subtype both carry the sequence number: the receiver acknowledges with the
			// subtype, and findPacket looks it up by type.
			packet.setType(this.sendSeq);
			packet.setSubType(this.sendSeq);

			++this.sendSeq;

			// Incrementing the byte from 127 overflows to -128, so this turns 127 into 0 rather
			// than a negative sequence.
			if (this.sendSeq < 0) {
				this.sendSeq = 0x0;
			}

			this.outgoing.addLast(packet);
		}
	}

	public void resend(QueuedPacket packet) throws IOException {
		synchronized (this.outgoing) {
			if (this.outgoing.size() >= this.maxBuffered) {
				throw new IOException("Sending buffer overflow");
			}

			// reset packet
			packet.markSentReset(System.currentTimeMillis(), 0);

			// The packet keeps its old number and goes to the head, ahead of new packets; it is
			// skipped if the head already holds the same subtype, so two resends never sit back to
			// back.
			if (this.outgoing.isEmpty() || this.outgoing.getFirst().getSubType() != packet.getSubType()) {
				this.outgoing.addFirst(packet);
			}
		}
	}

	/**
	 * 返回未写入的包数量。
	 */
	public int getBufferedCount() {
		synchronized (this.outgoing) {
			return this.outgoing.size();
		}
	}

	/**
	 * Returns null when nothing is buffered. Otherwise it removes every buffered packet and steps
	 * sendSeq back once per packet, so the next send reuses their numbers: with sendSeq 2 and
	 * three packets numbered 127, 0 and 1, it goes 1, 0, 127.
	 */
	public List<QueuedPacket> drainOutgoing() {
		synchronized (this.outgoing) {
			List<QueuedPacket> result = null;
			if (!this.outgoing.isEmpty()) {
				// 回退发送序号
				int backCount = this.outgoing.size();
				for (int i = 0; i < backCount; ++i) {
					if (this.sendSeq == 0) {
						this.sendSeq = 127;
					}
					else {
						--this.sendSeq;
					}
				}

				result = new ArrayList<>(this.outgoing);
				this.outgoing.clear();
			}

			return result;
		}
	}

	public void onAck(VerificationMessage verification) {
		synchronized (this.ackQueue) {
			this.ackQueue.add(verification);
		}
	}

	/**
	 * Searches the in-flight queue first and then the PacketQueue history; returns null if neither
	 * has the flag.
	 */
	public QueuedPacket findPacket(VerificationMessage verification) {
		QueuedPacket packet = this.inFlight.findByType(verification.getFlag());
		if (null == packet) {
			packet = this.inFlight.findInHistory(verification.getFlag());
		}

		return packet;
	}

	/**
	 * 返回 <code>true</code> 表示该包没有被标记过。
	 */
	public boolean markAcked(QueuedPacket packet) {
		// contains scans the list and depends on QueuedPacket equality; a false result lets the
		// caller fire the sent event only once.
		synchronized (this.ackedSet) {
			if (this.ackedSet.contains(packet)) {
				return false;
			}

			this.ackedSet.add(packet);
			return true;
		}
	}

	/**
	 * 返回 <code>true</code> 表示该包没有被标记过。
	 */
	public boolean markReceived(QueuedPacket packet) {
		synchronized (this.receivedSet) {
			// 查重
			if (this.receivedSet.contains(packet)) {
				return false;
			}

			this.receivedSet.add(packet);
			return true;
		}
	}

	/**
	 * 传出丢弃的包。
	 */
	public List<QueuedPacket> drainFailed() {
		// Returns null rather than an empty list when nothing failed.
		synchronized (this.failedList) {
			if (this.failedList.isEmpty()) {
				return null;
			}

			List<QueuedPacket> result = new ArrayList<>(this.failedList.size());
			result.addAll(this.failedList);
			this.failedList.clear();
			return result;
		}
	}

	public int getEstimate() {
		return this.estimate;
	}

	public int getBytesWritten() {
		return this.bytesThisTick;
	}

	public int getRate() {
		// Most recent KB/s sample rounded to an int, or 0 before the first sample.
		return Math.round(this.rateMeter.getLastRate());
	}

	/**
	 * 定时心跳函数。
	 */
	public SendResult tick(int maxAcks, int maxWrites, long now) {
		// The order is fixed: acknowledgements first, then resends every other tick, then the rate
		// update, then new packets up to maxWrites, then purging acknowledged heads, expiry and
		// periodic pruning.
		int ackCount = 0;
		this.bytesThisTick = 0;

		++this.tickCounter;

		// 发送确认消息
		while (ackCount < maxAcks) {
			// 写入验证序号
			VerificationMessage verification = null;

			// The lock only covers removing the item; the session write happens outside it, so
			// onAck callers are not held up by I/O.
			synchronized (this.ackQueue) {
				if (this.ackQueue.isEmpty()) {
					break;
				}

				verification = this.ackQueue.removeFirst();
			}

			if (null != verification) {
				++ackCount;
				Message msg = verification.toMessage();
				// 发送数据
				this.session.write(msg);

				// 记录统计
				this.rateMeter.addBytes(msg.length());
				this.bytesThisTick += msg.length();
			}
		}

		int writeCount = 0;
		boolean isResend = false;

		// 每 2 次 tick 进行一次重发计算
		if ((this.tickCounter % 2 == 0) && (!this.inFlight.isEmpty())) {
			// The resend pass holds the queue's own monitor while it iterates, so other users of
			// that list that lock it wait until the pass ends.
			List<QueuedPacket> queue = this.inFlight.getQueue();
			synchronized (queue) {
				for (QueuedPacket packet : queue) {
					// Skips packets already acknowledged and packets that have used up their
					// retries.
					if (packet.isMarked() || packet.getRetryCount() >= this.maxWriteCount) {
						continue;
					}

					// 发送时间距今不超过重发间隔时间的数据不发送
					if ((now - packet.getSendTime()) <= this.minResendAge) {
						continue;
					}

					// Resends count toward maxWrites, so a tick that resends leaves fewer slots
					// for new packets from outgoing.
					++writeCount;

					Message msg = packet.toMessage();
					// 发送数据
					this.session.write(msg);

					// 记录统计
					this.rateMeter.addBytes(msg.length());
					this.bytesThisTick += msg.length();

					packet.markSent(now);

					isResend = true;

					Logger.w(Connection.class, "resend packet: " + packet.getSubType());

					if (writeCount >= maxWrites) {
						break;
					}
				}
			}
		}

		// RateMeter.update ignores calls less than 1000 ms after its last sample, so calling it
		// every other tick only sets how often that is checked.
		if (this.tickCounter % 2 == 0) {
			this.rateMeter.update(now);
		}

		// A negative delta sets writeCount to MAX_VALUE, which stops the new-packet loop for this
		// tick; the log only fires when the previous estimate was not negative.
		int recvAdded = this.rateMeter.getRateDelta();
		if (recvAdded < 0) {
			if (this.estimate >= 0) {
				Logger.d(this.getClass(), "Estimate value is negative: " + recvAdded);
			}

			writeCount = Integer.MAX_VALUE;
		}

		this.estimate = recvAdded;

		// No new packet goes out when maxWrites is zero or negative, or when the in-flight queue
		// is full; with maxWrites 1 and one resend already done, none goes out either.
		while (!this.inFlight.isFull() && writeCount < maxWrites) {
			QueuedPacket packet = null;

			synchronized (this.outgoing) {
				if (this.outgoing.isEmpty()) {
					break;
				}

				packet = this.outgoing.removeFirst();
			}

			++writeCount;

			Message msg = packet.toMessage();
			// 发送数据
			this.session.write(msg);

			// 记录统计
			this.rateMeter.addBytes(msg.length());
			this.bytesThisTick += msg.length();

			// 标记发送
			packet.markSent(now);

			// 将数据插入待确认队列进行确认跟踪
			this.inFlight.enqueue(packet);
		}

		// Clean inFlight Packets
		while (!this.inFlight.isEmpty() && this.inFlight.peek().isMarked()) {
			// Only acknowledged packets at the head are removed; an acknowledged packet behind an
			// unacknowledged one stays until everything before it leaves.
			this.inFlight.dequeue();
		}

		// 每 3 次 tick 进行一次超时检测
		if (this.tickCounter % 3 == 0) {
			// Only the head is examined, and the scan stops at the first packet that is not
			// expired.
			while (!this.inFlight.isEmpty()) {
				// 移出过期未确认的包
				QueuedPacket packet = this.inFlight.peek();
				if (packet.isMarked()) {
					break;
				}

				// 判断是否过期
				if (now - packet.getCreateTime() > this.expireAge) {
					// An expired head with retries left gets a send time minResendAge in the past,
					// so the next resend pass sees it as due; the scan stops there.
					if (packet.getRetryCount() < this.maxWriteCount) {
						// 将发送时间修改为最小重传寿命前
						packet.markSent(now - this.minResendAge);

						Logger.w(Connection.class, "Data packet write counts : " + packet.getSubType() + ", " + packet.getRetryCount());
						break;
					}

					// Retries are used up: the head leaves the in-flight queue and goes to
					// failedList for drainFailed.
					QueuedPacket qp = this.inFlight.dequeueTracked(false);
					synchronized (this.failedList) {
						this.failedList.add(qp);
					}

					Logger.w(Connection.class, "remove timeout packet: " + qp.getSubType());
				}
				else {
					break;
				}
			}
		}

		// 每 25 次 tick 进行一次缓存清理
		if (this.tickCounter % 25 == 0) {
			// 清理接收集合
			synchronized (this.receivedSet) {
				// Pruning starts only above 102 entries and drops entries created more than 5 s
				// before now; the index does not advance after a removal because the next element
				// moves into that slot.
				if (this.receivedSet.size() > 102) {
					final long expireMax = 5 * 1000;
					int index = 0;
					while (!this.receivedSet.isEmpty()) {
						if (index >= this.receivedSet.size()) {
							break;
						}
						QueuedPacket packet = this.receivedSet.get(index);
						long sec = now - packet.getCreateTime();
						if (sec > expireMax) {
							this.receivedSet.remove(index);
							continue;
						}
						++index;
					}
				}
			}

			// 清理已确认集合
			synchronized (this.ackedSet) {
				// Same pruning as receivedSet: above 102 entries, drop those older than 5 s.
				if (this.ackedSet.size() > 102) {
					final long expireMax = 5 * 1000;
					int index = 0;
					while (!this.ackedSet.isEmpty()) {
						if (index >= this.ackedSet.size()) {
							break;
						}
						QueuedPacket packet = this.ackedSet.get(index);
						long sec = now - packet.getCreateTime();
						if (sec > expireMax) {
							this.ackedSet.remove(index);
							continue;
						}
						++index;
					}
				}
			}
		}

		// 每 360000 次 tick 进行一次清理
		if (this.tickCounter >= 360000) {
			// Resetting the counter also drops any failed packets that drainFailed has not taken.
			this.tickCounter = 0;

			// 清理丢弃列表
			synchronized (this.failedList) {
				this.failedList.clear();
			}
		}

		// Resend wins over Estimate when both happened in the same tick.
		return isResend ? SendResult.Resend
				: (recvAdded < 0) ? SendResult.Estimate : SendResult.Default;
	}
}
