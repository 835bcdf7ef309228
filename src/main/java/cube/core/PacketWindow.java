/*
 * Reorders received packets by their type byte and releases them in sequence. enqueue inserts each
 * packet in sorted position in sendQueue. A WindowTask runs every 200 ms and scans from
 * confirmedIndex: it moves consecutive packets, including a 127 followed by 0, and a tail packet
 * older than the timeout into readyQueue. Ready packets go to the loss listener if one is set;
 * otherwise awaitReady callers are woken to collect them. pendingSet makes each packet release
 * once per check period, and each timeout period clears released packets, reports stale ones and
 * resets the scan state.
 */
package cube.core;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.cellcloud.common.Logger;
import net.cellcloud.common.Session;

public class PacketWindow {

	private Long connectionId;
	/**
	 * One value serves as the awaitReady wait, the age for releasing a tail packet, the age for
	 * dropping stale packets and the check period.
	 */
	private long timeout;

	private ScheduledExecutorService scheduler;
	private WindowTask windowTask;
	private ScheduledFuture<?> windowFuture;

	private Session session;

	private LinkedList<QueuedPacket> sendQueue;
	private LinkedList<QueuedPacket> readyQueue;
	/**
	 * Packets released since the last periodic check, so a rescan does not release them again; it
	 * relies on QueuedPacket hashing.
	 */
	private HashSet<QueuedPacket> pendingSet;
	/**
	 * Set when the first packet enters an empty queue and after each periodic check; the next
	 * check runs once timeout has passed.
	 */
	private long lastCheckTime;

	private PacketTimeoutListener timeoutListener;
	private PacketLossListener lossListener;

	/**
	 * Largest type byte in sendQueue and its position; enqueue uses them to place packets whose
	 * sequence has wrapped.
	 */
	private byte highestSeq = 0;
	private int highestIndex = 0;
	/**
	 * The task does nothing until at least this many packets sit at or after confirmedIndex.
	 */
	private volatile int windowLimit = 1;
	/**
	 * Position where the next task run resumes scanning; reset to 0 by each periodic check.
	 */
	private int confirmedIndex = 0;

	private Object lock;

	private boolean closed = false;

	/**
	 * A sequence gap larger than this from highestSeq makes enqueue treat the packet as wrapped
	 * past 127.
	 */
	private final int maxQueued = 102;

	public PacketWindow(Long connectionId, long timeout, ScheduledExecutorService scheduler, Session session) {
		this.connectionId = connectionId;
		this.timeout = timeout;
		this.scheduler = scheduler;
		this.session = session;
		this.sendQueue = new LinkedList<>();
		this.readyQueue = new LinkedList<>();
		this.pendingSet = new HashSet<>();
		this.lock = new Object();
	}

	public Long getId() {
		return this.connectionId;
	}

	public Session getSession() {
		return this.session;
	}

	public Queue<QueuedPacket> snapshotQueue() {
		LinkedList<QueuedPacket> result = new LinkedList<>();
		synchronized (this.sendQueue) {
			result.addAll(this.sendQueue);
			return result;
		}
	}

	public void setWindowLimit(int limit) {
		this.windowLimit = limit;
	}

	public int getWindowLimit() {
		return this.windowLimit;
	}

	public void setTimeoutListener(PacketTimeoutListener listener) {
		this.timeoutListener = listener;
	}

	public void setLossListener(PacketLossListener listener) {
		this.lossListener = listener;

		// Only one task is scheduled per window, whichever of setLossListener or awaitReady runs
		// first: 500 ms initial delay, then 200 ms between runs.
		if (null == this.windowTask) {
			this.windowTask = new WindowTask();
			this.windowFuture = this.scheduler.scheduleWithFixedDelay(this.windowTask, 500, 200, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * Waits for a task notification or up to timeout, then returns and clears a copy of
	 * readyQueue, which may be empty; returns null if the window is closed before or during the
	 * wait.
	 */
	public Queue<QueuedPacket> awaitReady() throws InterruptedException {
		if (this.closed) {
			return null;
		}

		if (null == this.windowTask) {
			this.windowTask = new WindowTask();
			this.windowFuture = this.scheduler.scheduleWithFixedDelay(this.windowTask, 500, 200, TimeUnit.MILLISECONDS);
		}

		synchronized (this.lock) {
			this.lock.wait(this.timeout);
		}

		if (this.closed) {
			return null;
		}

		// 复制并清空就绪队列。WindowTask fills readyQueue while it holds sendQueue, so the same
		// monitor guards the copy and the clear here.
		Queue<QueuedPacket> result = new LinkedList<>();

		synchronized (this.sendQueue) {
			result.addAll(this.readyQueue);
			this.readyQueue.clear();
		}

		return result;
	}

	/**
	 * Orders packets by signed type byte; a packet whose type equals one met during the scan is
	 * not inserted, unless a tail fallback applies.
	 */
	public void enqueue(QueuedPacket packet) {
		final byte seq = packet.getType();

		// 将新的消息插入排序队列
		synchronized (this.sendQueue) {
			// The first packet resets the highest tracking and starts the check timer.
			if (this.sendQueue.isEmpty()) {
				this.lastCheckTime = System.currentTimeMillis();
				this.sendQueue.add(packet);
				this.highestSeq = seq;
				this.highestIndex = 0;
				return;
			}

			int startIndex = 0;
			int fallbackIndex = -1;

			// If highestSeq is 120 and seq is 3, the gap of 117 exceeds 102, so scanning starts
			// after the highest packet and wrapped small numbers land after it; when that packet
			// is last, the fallback appends at the tail.
			if (Math.abs(this.highestSeq - seq) > this.maxQueued) {
				// 因为当前序号可能已经翻转到另一个端点，因此需要从最近确认的排序号开始处理
				if (this.highestIndex == this.sendQueue.size() - 1) {
					// 可能会在队尾被置入不排序的序号
					// 该情况根据序号的大小决定是否可以在队尾直接追加
					fallbackIndex = this.highestIndex + 1;
				}

				startIndex = this.highestIndex + 1;
			}

			// 未找到位置或序号重复时使用默认位置（-1 表示不插入）
			int targetIndex = fallbackIndex;

			// The packet goes after a when seq falls between a and b or a is last, and before a
			// when seq is smaller; an equal seq ends the scan and leaves the fallback in place.
			for (int i = startIndex, size = this.sendQueue.size(); i < size; ++i) {
				QueuedPacket a = this.sendQueue.get(i);
				QueuedPacket b = null;
				if (i + 1 < size) {
					b = this.sendQueue.get(i + 1);
				}

				if (seq > a.getType()) {
					if (null != b) {
						if (seq < b.getType()) {
							targetIndex = i + 1;
							break;
						}
					}
					else {
						targetIndex = i + 1;
						break;
					}
				}
				else if (seq < a.getType()) {
					targetIndex = i;
					break;
				}
				else {
					break;
				}
			}

			// After an insert, the highest sequence and its first position are found again by a
			// full scan.
			if (targetIndex >= 0) {
				this.sendQueue.add(targetIndex, packet);

				this.highestSeq = 0;
				this.highestIndex = 0;
				int index = 0;
				for (QueuedPacket qp : this.sendQueue) {
					byte s = qp.getType();
					if (s > this.highestSeq) {
						this.highestSeq = s;
						this.highestIndex = index;
					}
					++index;
				}
			}
		}
	}

	/**
	 * The running task is cancelled without interrupting a run in progress, and waiters in
	 * awaitReady are woken and then return null.
	 */
	public void close() {
		this.closed = true;

		this.lossListener = null;

		if (null != this.windowTask) {
			this.windowFuture.cancel(false);
			this.windowTask = null;
			this.windowFuture = null;
		}

		synchronized (this.lock) {
			this.lock.notifyAll();
		}
	}

	/**
	 * 针对消息接收的窗口校验任务。
	 */
	public class WindowTask implements Runnable {

		/**
		 * A release pass under the sendQueue lock, then delivery of ready packets, then a periodic
		 * cleanup when timeout has passed since lastCheckTime.
		 */
		@Override
		public void run() {
			long now = ServerClock.now();

			synchronized (PacketWindow.this.sendQueue) {
				// The largest sequence value, so a pair 127 then 0 counts as consecutive.
				final byte CIRCLE_TURN_OVER_SEQ = 127;

				// With windowLimit 1, any packet at or after confirmedIndex is enough to start a
				// scan.
				if (PacketWindow.this.sendQueue.isEmpty()
					|| PacketWindow.this.sendQueue.size() - PacketWindow.this.confirmedIndex < PacketWindow.this.windowLimit) {
					return;
				}

				// 到达检查节点
				for (int index = PacketWindow.this.confirmedIndex, size = PacketWindow.this.sendQueue.size();
					index < size; ++index) {
					QueuedPacket p1 = PacketWindow.this.sendQueue.get(index);
					QueuedPacket p2 = null;

					if (index + 1 < size) {
						p2 = PacketWindow.this.sendQueue.get(index + 1);
					}

					if (null != p2) {
						// 检查序号是否可对接
						if (p1.getType() + 1 != p2.getType()) {
							// NOTE: 对序号进行翻转适应
							if (p1.getType() != CIRCLE_TURN_OVER_SEQ
								|| p2.getType() != 0x0) {
								break;
							}
						}

						// Both packets of a consecutive pair are released once, and confirmedIndex
						// moves to the second.
						if (!PacketWindow.this.pendingSet.contains(p1)) {
							PacketWindow.this.readyQueue.add(p1);
							PacketWindow.this.pendingSet.add(p1);
						}

						if (!PacketWindow.this.pendingSet.contains(p2)) {
							PacketWindow.this.readyQueue.add(p2);
							PacketWindow.this.pendingSet.add(p2);
						}

						// 确认到达
						PacketWindow.this.confirmedIndex = index + 1;
					}
					else {
						// 是否超时
						if (now - p1.getSendTime() >= PacketWindow.this.timeout) {
							// The last packet scanned is released only once its send time is at
							// least timeout old; confirmedIndex stays on it, so the next run
							// starts from there.
							if (!PacketWindow.this.pendingSet.contains(p1)) {
								PacketWindow.this.readyQueue.add(p1);
								PacketWindow.this.pendingSet.add(p1);
							}

							PacketWindow.this.confirmedIndex = index;
						}
					}
				}
			}

			// With a listener, it receives readyQueue and the queue is then cleared; without one,
			// awaitReady waiters are woken to copy it.
			if (!PacketWindow.this.readyQueue.isEmpty()) {
				if (null != PacketWindow.this.lossListener) {
					// 回调就绪的包
					PacketWindow.this.lossListener.onPacketsLost(PacketWindow.this, PacketWindow.this.readyQueue);
					// 清空
					PacketWindow.this.readyQueue.clear();
				}
				else {
					// 唤醒等待线程
					synchronized (PacketWindow.this.lock) {
						PacketWindow.this.lock.notifyAll();
					}
				}
			}

			// 定时检查包是否包含未被确认的，且确认已经超时的
			if (now - PacketWindow.this.lastCheckTime >= PacketWindow.this.timeout) {
				// Removes the packets released in this period, drops and reports any remaining
				// packet older than timeout, then resets the pending set, scan position, timer and
				// highest tracking.
				synchronized (PacketWindow.this.sendQueue) {
					// 去除已经被确认的包
					for (QueuedPacket p : PacketWindow.this.pendingSet) {
						PacketWindow.this.sendQueue.remove(p);
					}

					if (!PacketWindow.this.sendQueue.isEmpty()) {
						Iterator<QueuedPacket> iter = PacketWindow.this.sendQueue.iterator();
						while (iter.hasNext()) {
							QueuedPacket p = iter.next();
							if (now - p.getSendTime() > PacketWindow.this.timeout) {
								// 从队列中删除
								iter.remove();

								if (null != PacketWindow.this.timeoutListener) {
									// 触发超时反馈
									PacketWindow.this.timeoutListener.onPacketTimeout(PacketWindow.this, p);
								}

								Logger.d(this.getClass(), "Packet timeout: " + p.getType() + "/" + p.getSubType());
							}
						}
					}

					// 清空
					PacketWindow.this.pendingSet.clear();
					PacketWindow.this.confirmedIndex = 0;
					PacketWindow.this.lastCheckTime = now;

					// 重新检索最大序列号
					PacketWindow.this.highestSeq = 0;
					// Recomputes highestSeq from the packets that remain.
					int index = 0;
					for (QueuedPacket qp : PacketWindow.this.sendQueue) {
						byte s = qp.getType();
						if (s > PacketWindow.this.highestSeq) {
							PacketWindow.this.highestSeq = s;
							PacketWindow.this.highestIndex = index;
						}
						++index;
					}
				}
			}
		}
	}
}
