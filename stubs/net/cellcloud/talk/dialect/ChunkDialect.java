/*
 * Stand-in for the Cell Cloud chunk dialect (net.cellcloud.talk.dialect.ChunkDialect), which no
 * package registry serves. One numbered piece of a file: a sender splits a file into chunks that
 * share a sign; the receiving side's ChunkDialectFactory gathers the chunks of one file, and read()
 * on a received chunk returns the file's bytes from its start up to and including this chunk.
 */
package net.cellcloud.talk.dialect;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class ChunkDialect extends Dialect {

    public static final String DIALECT_NAME = "ChunkDialect";

    /** JSON keys of the body. */
    public static final String KEY_SIGN = "sign";
    public static final String KEY_FILE_NAME = "file";
    public static final String KEY_TOTAL = "total";
    public static final String KEY_INDEX = "index";
    public static final String KEY_NUM = "num";
    public static final String KEY_DATA = "data";

    private final String sign;
    private final String fileName;
    private final long totalLength;
    private final int chunkIndex;
    private final int chunkNum;
    private final byte[] data;

    /** Send rate cap in KB per second; 0 is no cap. */
    private int speed = 0;
    private ChunkListener listener;

    /** Set on received chunks: the gathered chunks of the same file. */
    private ChunkDialectFactory.ChunkList list;
    private int readIndex = 0;
    private int readOffset = 0;

    /**
     * The first len bytes of data are copied, so the caller may reuse its buffer.
     */
    public ChunkDialect(String sign, String fileName, long totalLength, int chunkIndex, int chunkNum, byte[] data, int len) {
        super(DIALECT_NAME);
        this.sign = sign;
        this.fileName = fileName;
        this.totalLength = totalLength;
        this.chunkIndex = chunkIndex;
        this.chunkNum = chunkNum;
        this.data = new byte[Math.max(0, len)];
        System.arraycopy(data, 0, this.data, 0, this.data.length);
    }

    public String getSign() {
        return this.sign;
    }

    public String getFileName() {
        return this.fileName;
    }

    public long getTotalLength() {
        return this.totalLength;
    }

    public int getChunkIndex() {
        return this.chunkIndex;
    }

    public int getChunkNum() {
        return this.chunkNum;
    }

    public int getLength() {
        return this.data.length;
    }

    public boolean isLast() {
        return this.chunkIndex + 1 >= this.chunkNum;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setSpeed(int kbPerSecond) {
        this.speed = kbPerSecond;
    }

    public int getSpeed() {
        return this.speed;
    }

    public void setListener(ChunkListener listener) {
        this.listener = listener;
    }

    public ChunkListener getListener() {
        return this.listener;
    }

    void attach(ChunkDialectFactory.ChunkList list) {
        this.list = list;
    }

    /**
     * Copies the next bytes into buffer. A received chunk reads its file from the first chunk up
     * to itself (stopping before a chunk that has not arrived); a chunk made here reads its own
     * data.
     *
     * @return the number of bytes copied, or -1 at the end
     */
    public synchronized int read(byte[] buffer) {
        int copied = 0;
        while (copied < buffer.length) {
            byte[] part;
            if (null == this.list) {
                part = (this.readIndex == 0) ? this.data : null;
            } else {
                part = (this.readIndex <= this.chunkIndex) ? this.list.get(this.readIndex) : null;
            }
            if (null == part) {
                break;
            }
            int n = Math.min(buffer.length - copied, part.length - this.readOffset);
            System.arraycopy(part, this.readOffset, buffer, copied, n);
            copied += n;
            this.readOffset += n;
            if (this.readOffset >= part.length) {
                this.readIndex++;
                this.readOffset = 0;
            }
        }
        if (copied == 0) {
            if (null != this.list && this.isLast()) {
                this.list.readOut();
            }
            return -1;
        }
        return copied;
    }

    @Override
    protected void write(JSONObject json) throws JSONException {
        json.put(KEY_SIGN, this.sign);
        json.put(KEY_FILE_NAME, this.fileName);
        json.put(KEY_TOTAL, this.totalLength);
        json.put(KEY_INDEX, this.chunkIndex);
        json.put(KEY_NUM, this.chunkNum);
        json.put(KEY_DATA, Base64.encodeToString(this.data, Base64.NO_WRAP));
    }

    static ChunkDialect read(JSONObject json) throws JSONException {
        byte[] bytes;
        try {
            bytes = Base64.decode(json.getString(KEY_DATA), Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new JSONException("Bad chunk data");
        }
        return new ChunkDialect(json.getString(KEY_SIGN), json.optString(KEY_FILE_NAME, ""),
                json.getLong(KEY_TOTAL), json.getInt(KEY_INDEX), json.getInt(KEY_NUM), bytes, bytes.length);
    }

    @Override
    public String toString() {
        return "ChunkDialect[" + this.sign + " " + this.fileName + " " + (this.chunkIndex + 1) + "/" + this.chunkNum + "]";
    }
}
