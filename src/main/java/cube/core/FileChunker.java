/*
 * Splits a file into FileChunk descriptors of chunkSize bytes, with a shorter final chunk for the
 * remainder; no bytes are read.
 */
package cube.core;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileChunker {
    /**
     * A null or missing file yields null and an empty file yields an empty list; a chunkSize of
     * zero throws ArithmeticException. For example, 10 bytes at size 4 give chunks [0,4), [4,8)
     * and [8,10), with a count of 3.
     */
    public static List<FileChunk> split(File originFile, long chunkSize) {
        if (originFile != null && originFile.exists()) {
            List<FileChunk> result = new ArrayList<>();

            String name = originFile.getName();
            long fileLength = originFile.length();

            long nochunkCount = fileLength / chunkSize;

            long remainBytes = fileLength - (nochunkCount * chunkSize);

            long chunkCount = remainBytes > 0 ? nochunkCount + 1 : nochunkCount;

            for (int i = 0; i < nochunkCount; ++i) {
                result.add(new FileChunk(i, name, originFile, i * chunkSize, (i + 1) * chunkSize, chunkSize, chunkCount));
            }

            if (chunkCount > nochunkCount) {
                result.add(new FileChunk(nochunkCount, name, originFile, nochunkCount * chunkSize, fileLength, remainBytes, chunkCount));
            }

            return result;
        } else {
            return null;
        }
    }
}
