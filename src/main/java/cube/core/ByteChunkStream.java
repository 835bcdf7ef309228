package cube.core;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.System.arraycopy;

/**
 * This class implements an output stream in which the data is
 * written into a byte array chunk by chunk. The buffer
 * automatically grows as data is written to it.
 * <ul>The difference from {@link java.io.ByteArrayOutputStream} is:
 * <li>Here is no System.arraycopy() in buffer's expansion.</li>
 * <li>Buffered data can be read back as an input stream without copying.</li>
 * </ul>
 */
public class ByteChunkStream extends OutputStream {

    /**
     * The buffers contain a chunk of data.
     */
    private final List<byte[]> buffers = new ArrayList<byte[]>();

    /**
     * The current buffer.
     */
    private byte currentBuffer[];

    /**
     * The total count of bytes written into buffers.
     */
    private int count;

    /**
     * The offset of current buffer.
     */
    private int currentBufferOffset;

    /**
     * The index of current buffer.
     */
    private int bufferIndex;

    /**
     * A special byte array of length 0.
     */
    private static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * Adds a new buffer with at least {@code minimumCapacity} bytes.
     */
    private void addBuffer(int minimumCapacity){
        // After reset(), chunks that were already allocated are reused in order and
        // minimumCapacity is ignored. A reused chunk may be smaller than needed, and write() then
        // loops to the next one.
        if (bufferIndex < buffers.size() - 1) {    //Recycling old buffer
            currentBufferOffset += currentBuffer.length;
            ++bufferIndex;
            currentBuffer = buffers.get(bufferIndex);
        }
        else {
            int newSize = minimumCapacity;
            if (null != currentBuffer) {
                // minimumCapacity is the total byte count required. For example, with a full first
                // chunk of 1024 bytes and a 5000-byte write, newCount is 6024 and the new chunk is
                // max(2048, 6024 - 0) = 6024 bytes.
                newSize = max(currentBuffer.length << 1, minimumCapacity - currentBufferOffset);
                currentBufferOffset += currentBuffer.length;
            }
            else {
                // The first chunk starts at stream offset 0.
                currentBufferOffset = 0;
            }

            ++bufferIndex;
            currentBuffer = new byte[newSize];
            buffers.add(currentBuffer);
        }
    }

    /**
     * Constructor with an initial buffer size.
     * @param initialSize
     */
    public ByteChunkStream(int initialSize) {
        if (initialSize < 0) {
            throw new IllegalArgumentException("Negative initial size: "
                    + initialSize);
        }

        synchronized (this) {
            addBuffer(initialSize);
        }
    }

    /**
     * Constructor and allocates a default buffer.
     */
    public ByteChunkStream() {
        this(1024);
    }

    @Override
    public void write(byte[] buffer, int offset, int len) {
        // The sum check catches int overflow of offset + len.
        if (offset < 0 || offset > buffer.length || len < 0 ||
                offset + len > buffer.length || offset + len < 0) {
            throw new IndexOutOfBoundsException();
        }

        if (len == 0) {
            return;
        }
        synchronized (this) {
            int newCount = count + len;
            int remaining = len;
            // Invariant: count - currentBufferOffset is the write position inside currentBuffer,
            // between 0 and its length.
            int inBufferPos = count - currentBufferOffset;
            while (remaining > 0) {
                int part = min(remaining, currentBuffer.length - inBufferPos);
                // offset + len - remaining is where the uncopied part of the source begins.
                arraycopy(buffer, offset + len - remaining, currentBuffer, inBufferPos, part);
                remaining -= part;
                if (remaining > 0) {
                    // Passes the total needed, so a newly allocated chunk holds the rest in one
                    // piece.
                    addBuffer(newCount);
                    inBufferPos = 0;
                }
            }
            // count advances only after all bytes are copied.
            count = newCount;
        }
    }

    @Override
    public synchronized void write(int oneByte) {
        int inBufferPos = count - currentBufferOffset;
        if (inBufferPos == currentBuffer.length) {
            addBuffer(count + 1);
            inBufferPos = 0;
        }
        currentBuffer[inBufferPos] = (byte) oneByte;
        count++;
    }

    /**
     * Read from the stream.
     *
     * @param inputStream input stream whose content will be read
     * @throws IOException
     */
    public synchronized int readFrom(InputStream inputStream)
            throws IOException {
        int inBufferPos = count - currentBufferOffset;
        // Reads until the stream reports end of data. The stream is not closed.
        int newBytesNumber = inputStream.read(currentBuffer, inBufferPos, currentBuffer.length - inBufferPos);
        int totalRead = 0;
        while (newBytesNumber != -1) {
            totalRead += newBytesNumber;
            inBufferPos += newBytesNumber;
            count += newBytesNumber;

            if (inBufferPos == currentBuffer.length) {
                // Asking for one byte more than is held makes each new chunk double in size, for
                // example 1024, then 2048, then 4096.
                addBuffer(count + 1);
                inBufferPos = 0;
            }

            newBytesNumber = inputStream.read(currentBuffer, inBufferPos, currentBuffer.length - inBufferPos);
        }
        return totalRead;
    }

    /**
     * Get the total length in bytes of the received data.
     *
     * @return length in bytes
     */
    public synchronized int size() {
        return count;
    }

    @Override
    public void close() throws IOException {
        //Do nothing
    }

    /**
     * Reset the aggregator.
     */
    public synchronized void reset() {
        // Chunks are kept for reuse. Old bytes stay in them but lie beyond count.
        count = 0;
        currentBufferOffset = 0;
        bufferIndex = 0;
        currentBuffer = buffers.get(bufferIndex);
    }

    /**
     * Writes this byte array stream to another output stream.
     *
     * @param out the output stream to write to
     * @throws IOException
     */
    public synchronized void writeTo(OutputStream out) throws IOException {
        int remaining = count;
        // Writes only the first count bytes, so the last chunk used may be partly written.
        for (byte[] buf : buffers) {
            int c = min(buf.length, remaining);
            out.write(buf, 0, c);
            remaining -= c;
            if (remaining == 0) {
                break;
            }
        }
    }

    /**
     * Sequence an InputStream.
     * The given InputStream is not closed.
     *
     * @param input the input stream.
     * @return the InputStream of buffered data.
     * @throws IOException
     */
    public static InputStream bufferStream(final InputStream input)
            throws IOException {
        ByteChunkStream allData = new ByteChunkStream();
        allData.readFrom(input);
        return allData.newInputStream();
    }

    /**
     * Creates a new InputStream over the buffered data.
     *
     * @return the input stream.
     */
    private InputStream newInputStream() {
        // The streams wrap the chunk arrays without copying. This is only called from
        // bufferStream() on an instance nothing else holds.
        final int theCount = count;
        if (theCount == 0) {
            return new EmptyInputStream();
        }
        List<ByteArrayInputStream> inputStreams =
                new ArrayList<ByteArrayInputStream>(buffers.size());
        int remaining = theCount;
        for (byte[] buf : buffers) {
            int c = min(buf.length, remaining);
            inputStreams.add(new ByteArrayInputStream(buf, 0, c));
            remaining -= c;
            if (remaining == 0) {
                break;
            }
        }
        return new SequenceInputStream(Collections.enumeration(inputStreams));
    }

    /**
     * Creates a newly allocated byte array.
     * The contents of current stream are assigned to the byte array.
     *
     * @return a newly allocated byte array
     */
    public synchronized byte[] toByteArray() {
        int remaining = count;
        if (remaining == 0) {
            return EMPTY_BYTES;
        }
        byte[] newbuf = new byte[remaining];
        int pos = 0;
        for (byte[] buf : buffers) {
            int c = min(buf.length, remaining);
            arraycopy(buf, 0, newbuf, pos, c);
            pos += c;
            remaining -= c;
            if (remaining == 0) {
                break;
            }
        }
        return newbuf;
    }

    @Override
    public String toString() {
        // Decodes with the platform default charset.
        return new String(toByteArray());
    }

    /**
     * Converts the buffer's contents into a string decoding bytes using the named character set.
     *
     * @param enc
     * @return String decoded from the buffer's contents
     */
    public String toStringWithCharset(String enc)
            throws UnsupportedEncodingException {
        return new String(toByteArray(), enc);
    }

}
