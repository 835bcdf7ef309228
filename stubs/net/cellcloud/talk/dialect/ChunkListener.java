/*
 * Stand-in for the Cell Cloud chunk listener (net.cellcloud.talk.dialect.ChunkListener), which no
 * package registry serves. Told as each sent chunk leaves the connection.
 */
package net.cellcloud.talk.dialect;

public interface ChunkListener {

    /**
     * A chunk was written to the connection; tag is the server's tag.
     */
    void onProgress(String tag, ChunkDialect chunk);

    /**
     * The last chunk of its file was written.
     */
    void onCompleted(String tag, ChunkDialect chunk);

    /**
     * The chunk could not be sent (no call to the cellet, or the connection was lost).
     */
    void onFailed(String tag, ChunkDialect chunk);
}
