package cube.core;

import java.util.LinkedList;
import java.util.List;

/**
 * The packets written but not yet confirmed, oldest first, and a short history of the ones that
 * left the queue (a late confirmation can still find them).
 */
public class PacketQueue {

    private static final int CAPACITY = 64;
    private static final int HISTORY = 128;

    private final LinkedList<QueuedPacket> queue = new LinkedList<>();
    private final LinkedList<QueuedPacket> history = new LinkedList<>();

    public PacketQueue() {
    }

    /**
     * The live list; callers iterate it while holding its lock.
     */
    public List<QueuedPacket> getQueue() {
        return queue;
    }

    public void enqueue(QueuedPacket packet) {
        synchronized (queue) {
            queue.addLast(packet);
        }
    }

    public QueuedPacket peek() {
        synchronized (queue) {
            return queue.peekFirst();
        }
    }

    public QueuedPacket dequeue() {
        return dequeueTracked(true);
    }

    /**
     * Removes the oldest packet and keeps it in the history; mark tells whether it counts as
     * confirmed.
     */
    public QueuedPacket dequeueTracked(boolean mark) {
        QueuedPacket packet;
        synchronized (queue) {
            packet = queue.pollFirst();
        }
        if (null != packet) {
            if (mark) {
                packet.mark();
            }
            synchronized (history) {
                history.addLast(packet);
                while (history.size() > HISTORY) {
                    history.removeFirst();
                }
            }
        }
        return packet;
    }

    /**
     * The unconfirmed packet with this sequence number, now marked confirmed; null if none.
     */
    public QueuedPacket findByType(byte type) {
        synchronized (queue) {
            for (QueuedPacket p : queue) {
                if (p.getType() == type && !p.isMarked()) {
                    p.mark();
                    return p;
                }
            }
        }
        return null;
    }

    public QueuedPacket findInHistory(byte type) {
        synchronized (history) {
            for (int i = history.size() - 1; i >= 0; --i) {
                QueuedPacket p = history.get(i);
                if (p.getType() == type) {
                    p.mark();
                    return p;
                }
            }
        }
        return null;
    }

    public boolean isEmpty() {
        synchronized (queue) {
            return queue.isEmpty();
        }
    }

    public boolean isFull() {
        synchronized (queue) {
            return queue.size() >= CAPACITY;
        }
    }
}
