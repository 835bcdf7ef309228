/*
 * Stand-in for the Cell Cloud chunk dialect factory (net.cellcloud.talk.dialect.ChunkDialectFactory),
 * which no package registry serves. Receiving: gathers the chunks of each file (one list per
 * sign, file name and size) within a memory cap, dropping the oldest lists when over it. Sending:
 * paces the chunks of each list to the per-list quota (chunks per second) and the chunk's speed.
 */
package net.cellcloud.talk.dialect;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChunkDialectFactory extends DialectFactory {

    /** Chunks per second per list when sending; 0 is unpaced. */
    private volatile int quotaPerList = 0;
    /** Memory for gathered received chunks, in bytes. */
    private volatile long maxCacheMemory = 64L * 1024 * 1024;

    /** Received lists, oldest first. */
    private final LinkedHashMap<String, ChunkList> lists = new LinkedHashMap<>();
    private long cachedBytes = 0;

    /** Earliest time the next chunk of a list may be sent. */
    private final HashMap<String, Long> nextSendTime = new HashMap<>();

    public ChunkDialectFactory() {
    }

    @Override
    public String getName() {
        return ChunkDialect.DIALECT_NAME;
    }

    public void setQuotaPerList(int quota) {
        this.quotaPerList = quota;
    }

    public int getQuotaPerList() {
        return this.quotaPerList;
    }

    public void setMaxCacheMemorySize(int megabytes) {
        this.maxCacheMemory = (long) megabytes * 1024 * 1024;
    }

    private static String keyOf(ChunkDialect chunk) {
        return chunk.getSign() + "\n" + chunk.getFileName() + "\n" + chunk.getTotalLength() + "\n" + chunk.getChunkNum();
    }

    /**
     * Rebuilds a received chunk and files it with the other chunks of its file.
     */
    @Override
    public Dialect create(JSONObject json) throws JSONException {
        ChunkDialect chunk = ChunkDialect.read(json);
        this.store(chunk);
        return chunk;
    }

    private synchronized void store(ChunkDialect chunk) {
        String key = keyOf(chunk);
        ChunkList list = this.lists.remove(key);
        if (null == list || (chunk.getChunkIndex() == 0 && list.isComplete())) {
            if (null != list) {
                this.cachedBytes -= list.bytes;
            }
            list = new ChunkList(key, Math.max(1, chunk.getChunkNum()));
        }
        // Re-inserted, so the list last written to is the newest.
        this.lists.put(key, list);
        this.cachedBytes += list.put(chunk.getChunkIndex(), chunk.getData());
        chunk.attach(list);

        Iterator<Map.Entry<String, ChunkList>> it = this.lists.entrySet().iterator();
        while (this.cachedBytes > this.maxCacheMemory && it.hasNext()) {
            ChunkList oldest = it.next().getValue();
            if (oldest == list) {
                break;
            }
            this.cachedBytes -= oldest.bytes;
            it.remove();
        }
    }

    private synchronized void release(ChunkList list) {
        if (this.lists.get(list.key) == list) {
            this.lists.remove(list.key);
            this.cachedBytes -= list.bytes;
        }
    }

    /**
     * How long a sender waits before writing this chunk, to keep its list within the quota and
     * the chunk within its speed. Reserves the chunk's slot.
     */
    public synchronized long reserveSendDelay(ChunkDialect chunk, long now) {
        String key = keyOf(chunk);
        Long next = this.nextSendTime.get(key);
        long wait = (null == next) ? 0 : Math.max(0, next - now);

        long interval = 0;
        int quota = this.quotaPerList;
        if (quota > 0) {
            interval = 1000L / quota;
        }
        if (chunk.getSpeed() > 0) {
            interval = Math.max(interval, chunk.getLength() * 1000L / (chunk.getSpeed() * 1024L));
        }

        if (chunk.isLast()) {
            this.nextSendTime.remove(key);
        } else {
            this.nextSendTime.put(key, now + wait + interval);
        }
        return wait;
    }

    /**
     * The received chunks of one file.
     */
    final class ChunkList {
        private final String key;
        private final byte[][] chunks;
        private int count = 0;
        private long bytes = 0;

        ChunkList(String key, int num) {
            this.key = key;
            this.chunks = new byte[num][];
        }

        /**
         * Returns the number of bytes newly held.
         */
        synchronized long put(int index, byte[] data) {
            if (index < 0 || index >= this.chunks.length) {
                return 0;
            }
            long added = data.length;
            if (null != this.chunks[index]) {
                added -= this.chunks[index].length;
            } else {
                this.count++;
            }
            this.chunks[index] = data;
            this.bytes += added;
            return added;
        }

        synchronized byte[] get(int index) {
            return (index >= 0 && index < this.chunks.length) ? this.chunks[index] : null;
        }

        synchronized boolean isComplete() {
            return this.count == this.chunks.length;
        }

        /**
         * The whole file was read from its last chunk: the memory is given back.
         */
        void readOut() {
            if (this.isComplete()) {
                ChunkDialectFactory.this.release(this);
            }
        }
    }
}
