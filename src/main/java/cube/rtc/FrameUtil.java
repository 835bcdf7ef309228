/*
 * Converts WebRTC I420 frames into Android YuvImage objects in NV21 layout. When every plane
 * stride matches the frame width (luma) or half of it (chroma), planes are bulk-copied and chroma
 * is interleaved; otherwise convertLineByLine copies row by row, dropping stride padding.
 */
package cube.rtc;

import android.graphics.ImageFormat;
import android.graphics.YuvImage;

import java.nio.ByteBuffer;

import org.webrtc.VideoRenderer;

public class FrameUtil {

    /**
     * Copies all of src from position 0 into dst at dst's current position, then rewinds dst; dst
     * must have room for src's whole capacity, or put throws BufferOverflowException.
     */
    private static void copyPlane(ByteBuffer src, ByteBuffer dst) {
        src.position(0).limit(src.capacity());
        dst.put(src);
        dst.position(0).limit(dst.capacity());
    }


    public static YuvImage ConvertTo(VideoRenderer.I420Frame src, int imageFormat) {
        YuvImage dstImg;
        switch (imageFormat) {
            case (ImageFormat.YV12): {
                // Size is the luma stride times height plus each chroma stride times half the
                // height, e.g. 640x480 with strides 640, 320, 320 gives 307200 + 76800 + 76800 =
                // 460800 bytes.
                byte[] dataYV12 = new byte[src.yuvStrides[0] * src.height + src.yuvStrides[1]
                        * src.height / 2 + src.yuvStrides[2] * src.height / 2];

                // TODO: Is there a more elegant way to copy ByteBuffers?
                ByteBuffer bufferY = ByteBuffer.wrap(dataYV12, 0, src.yuvStrides[0] * src.height);
                copyPlane(src.yuvPlanes[0], bufferY);
                // V is placed directly after Y and U after V, which is YV12 plane order.
                ByteBuffer bufferV = ByteBuffer.wrap(dataYV12, src.yuvStrides[0] * src.height,
                        src.yuvStrides[2] * src.height / 2);
                copyPlane(src.yuvPlanes[2], bufferV);
                ByteBuffer bufferU = ByteBuffer.wrap(dataYV12, src.yuvStrides[0] * src.height +
                        src.yuvStrides[2] * src.height / 2, src.yuvStrides[1] * src.height / 2);
                copyPlane(src.yuvPlanes[1], bufferU);

                int[] strides = src.yuvStrides.clone();
                // YuvImage accepts only NV21 and YUY2, so the frame is returned as NV21.
                dstImg = ConvertTo(src, ImageFormat.NV21);
                break;
            }
            case (ImageFormat.NV21): {
                // Any stride that differs from the expected width sends the frame to the slower
                // row-by-row copy.
                if (src.yuvStrides[0] != src.width) {
                    dstImg = convertLineByLine(src);
                    break;
                }
                if (src.yuvStrides[1] != src.width / 2) {
                    dstImg = convertLineByLine(src);
                    break;
                }
                if (src.yuvStrides[2] != src.width / 2) {
                    dstImg = convertLineByLine(src);
                    break;
                }
                // The following code only supports YUV data with stride width equal to image width.
                byte[] dataNV21 = new byte[src.yuvStrides[0] * src.height + src.yuvStrides[1]
                        * src.height / 2 + src.yuvStrides[2] * src.height / 2];

                ByteBuffer bufferY = ByteBuffer.wrap(dataNV21, 0, src.width * src.height);
                copyPlane(src.yuvPlanes[0], bufferY);
                byte[] data = new byte[src.width / 2 * src.height / 2];
                // One scratch buffer of a quarter-size chroma plane is filled with V first, then
                // reused for U.
                ByteBuffer bufferChroma = ByteBuffer.wrap(data, 0, src.width / 2 * src.height / 2);
                copyPlane(src.yuvPlanes[2], bufferChroma);
                for (int i = 0; i < src.height / 2; i++) {
                    for (int j = 0; j < src.width / 2; j++) {
                        // Each chroma row of the output is width bytes wide, with V on even
                        // offsets; for width 4, height 2, i = 0, j = 1 writes index 8 + 0 + 2 = 10
                        // from scratch index 1.
                        dataNV21[src.width * src.height + src.width * i + j * 2] = data[src.width * i / 2 + j];
                    }
                }
                copyPlane(src.yuvPlanes[1], bufferChroma);
                for (int i = 0; i < src.height / 2; i++) {
                    for (int j = 0; j < src.width / 2; j++) {
                        // U fills the odd offsets next to each V, completing NV21's VU pairs.
                        dataNV21[src.width * src.height + src.width * i + j * 2 + 1] = data[src.width * i / 2 + j];
                    }
                }

                dstImg = new YuvImage(dataNV21, imageFormat, src.width, src.height, null);
                break;
            }
            // Formats other than YV12 and NV21 yield null.
            default:
                dstImg = null;
                break;
        }

        return dstImg;
    }

    /**
     * Uses array() on each plane, so the planes must be backed by accessible arrays; a buffer
     * without one makes array() throw.
     */
    public static YuvImage convertLineByLine(VideoRenderer.I420Frame frame) {
        // NV21 needs width times height luma bytes plus half as many chroma bytes, e.g. 640x480
        // gives 460800.
        byte[] retArray = new byte[frame.width * frame.height * 3 / 2];
        int pos = 0;
        // Copy the Y values
        for (int y = 0; y < frame.height; ++y) {
            for (int x = 0; x < frame.width; ++x) {
                // Indexing by stride times row plus column skips any padding past the visible
                // width.
                byte b = frame.yuvPlanes[0].array()[frame.yuvStrides[0] * y + x];
                retArray[pos++] = b;
            }
        }

        // Copy the UV values
        for (int y = 0; y < frame.height / 2; ++y) {
            for (int x = 0; x < frame.width / 2; ++x) {
                byte v = frame.yuvPlanes[2].array()[frame.yuvStrides[2] * y + x];
                byte u = frame.yuvPlanes[1].array()[frame.yuvStrides[1] * y + x];
                // V is written before U in each pair, as NV21 requires.
                retArray[pos++] = v;
                retArray[pos++] = u;
            }
        }
        return new YuvImage(retArray, ImageFormat.NV21, frame.width, frame.height, null);
    }
}
