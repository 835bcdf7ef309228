package cube.core;

import cube.service.message.MessageEntity;

import java.util.Vector;

/**
 * 消息队列。
 */
public class MessageQueue {

    /**
     * 队列。
     */
    private Vector<MessageEntity> messages;

    /**
     * 构造函数。
     */
    public MessageQueue() {
        messages = new Vector<MessageEntity>();
    }

    /**
     * 添加消息到队尾。
     *
     * @param entity 消息实体。
     */
    public void enqueue(MessageEntity entity) {
        // FIFO order: enqueue appends at the tail and dequeue removes index 0.
        synchronized (messages) {
            messages.add(entity);
        }
    }

    /**
     * 取出并移除队头的消息。
     *
     * @return 返回消息实体。
     */
    public MessageEntity dequeue() {
        synchronized (messages) {
            // An empty queue returns null immediately instead of blocking.
            if (messages.isEmpty()) {
                return null;
            } else {
                return messages.remove(0);
            }
        }
    }

    /**
     * 判断队列中是否包含给定的消息。
     *
     * @param entity 指定消息。
     * @return 如果队列中包含该消息则返回 {@code true} ，反之返回 {@code false} 。
     */
    public boolean contains(MessageEntity entity) {
        return (null != messages) ? messages.contains(entity) : false;
    }

    /**
     * 判断消息队列是否为空。
     *
     * @return 如果队列为空则返回 {@code true} ，反之返回 {@code false} 。
     */
    public boolean isEmpty() {
        synchronized (messages) {
            return messages.isEmpty();
        }
    }

    /**
     * 清空队列。
     */
    public void clear() {
        synchronized (messages) {
            messages.clear();
        }
    }
}
