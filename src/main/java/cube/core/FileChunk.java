/*
 * Describes one piece of a file cut by FileChunker: its zero-based index, the total chunkCount,
 * and the byte range [offset, endOffset) whose size is length. The fields are independent and the
 * setters do not keep them consistent, so changing offset does not update length or endOffset.
 */
package cube.core;

import java.io.File;

public class FileChunk {
    private long index;
    private String fileName;
    private File file;
    private long offset;
    private long endOffset;
    private long length;
    private long chunkCount;

    /**
     * As FileChunker fills it, length equals endOffset minus offset; for example, index 1 of
     * 4-byte chunks has offset 4, endOffset 8 and length 4.
     */
    public FileChunk(long index, String fileName, File file, long offset, long endOffset, long length, long chunkCount) {
        this.index = index;
        this.fileName = fileName;
        this.file = file;
        this.offset = offset;
        this.endOffset = endOffset;
        this.length = length;
        this.chunkCount = chunkCount;
    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getEndOffset() {
        return endOffset;
    }

    public void setEndOffset(long endOffset) {
        this.endOffset = endOffset;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getChunkCount() {
        return chunkCount;
    }

    public void setChunkCount(long chunkCount) {
        this.chunkCount = chunkCount;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
