/*
 * Stand-in for the Cell Cloud byte helpers (net.cellcloud.util.ByteUtils), which no package
 * registry serves. Big-endian conversion between int and 4 bytes.
 */
package net.cellcloud.util;

public final class ByteUtils {

    private ByteUtils() {
    }

    public static byte[] toBytes(int value) {
        return new byte[]{
                (byte) (value >>> 24),
                (byte) (value >>> 16),
                (byte) (value >>> 8),
                (byte) value
        };
    }

    /**
     * Reads the first four bytes, big-endian; a shorter array is read as if padded on the left
     * with zeros.
     */
    public static int toInt(byte[] bytes) {
        int value = 0;
        int n = Math.min(4, bytes.length);
        for (int i = 0; i < n; ++i) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }
}
