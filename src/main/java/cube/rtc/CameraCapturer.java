/*
 * Turns frames into Bitmaps, either by reading pixels back from the current GL surface or by
 * compressing NV21 data to JPEG and decoding it, and some paths also write a PNG copy to external
 * storage.
 */
package cube.rtc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.opengl.GLES20;
import android.opengl.GLException;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;

public class CameraCapturer {



    /**
     * Upper bounds for the scaled GL snapshot; a side already at or below its bound keeps a scale
     * of 1, so the image is never enlarged.
     */
    private static int DEF_W = 160;
    private static int DEF_H = 120;


    /**
     * Reads a region of half the given width and height from the bottom-left corner; it must run
     * on a thread with a current GL context.
     */
    public static Bitmap createBitmapFromGLSurface(int width, int height, int reserved) {
        int bitmapBuffer[] = new int[(width / 2) * (height / 2)];
        int bitmapSource[] = new int[(width / 2) * (height / 2)];
        IntBuffer intBuffer = IntBuffer.wrap(bitmapBuffer);
        intBuffer.position(0);
        Bitmap bitmap = null;
        try {
            // glReadPixels starts at the bottom row, so rows arrive bottom to top and are flipped
            // below.
            GLES20.glReadPixels(0, 0, width / 2, height / 2, GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE, intBuffer);
            int offset1, offset2;
            // Swap red and blue channels and flip the image vertically
            for (int i = 0; i < (height / 2); i++) {
                offset1 = i * (width / 2);
                offset2 = ((height / 2) - i - 1) * (width / 2);
                for (int j = 0; j < (width / 2); j++) {
                    int texturePixel = bitmapBuffer[offset1 + j];
                    // The packed int holds red in the low byte and blue in bits 16-23; swapping
                    // them keeps alpha and green, e.g. 0xFF0000FF becomes 0xFFFF0000.
                    int blue = (texturePixel >> 16) & 0xff;
                    int red = (texturePixel << 16) & 0x00ff0000;
                    int pixel = (texturePixel & 0xff00ff00) | red | blue;
                    bitmapSource[offset2 + j] = pixel;
                }
            }
        } catch (GLException e) {
            // GL failures yield null, so callers must handle a missing snapshot.
            return null;
        }
        bitmap = Bitmap.createBitmap(bitmapSource, width / 2, height / 2, Bitmap.Config.RGB_565);
        // 计算缩放比例
        float scaleWidth = ((float) DEF_W) < (float) (width / 2)
                ? ((float) DEF_W) / (float) (width / 2) : 1;
        float scaleHeight = ((float) DEF_H) < (float) (height / 2)
                ? ((float) DEF_H) / ((float) (height / 2)) : 1;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // Filtering is enabled so the downscaled copy is smoothed rather than sampled.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width / 2, height / 2,
                matrix, true);
        return bitmap;
    }

    /**
     * Compresses the full NV21 frame to JPEG at quality 80, decodes it as RGB_565, saves a PNG
     * copy and returns the decoded bitmap.
     */
    public Bitmap getBitmapImageFromYUV(byte[] data, int width, int height) {

        YuvImage yuvimage = new YuvImage(
                data,
                ImageFormat.NV21,
                width,
                height,
                null);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        yuvimage.compressToJpeg(new Rect(0, 0, width, height), 80, baos);
        byte[] rawImage = baos.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length, options);

        Matrix matrix = new Matrix();
        // An identity matrix, so the copy made below is not rotated.
        matrix.reset();
        Bitmap rotateBitmap=Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        try {
            // A failed save is only printed; the bitmap is still returned.
            saveBitmap(rotateBitmap);
        } catch (IOException e) {
            e.printStackTrace();

        }
        return rotateBitmap;
    }


    /**
     * Like the instance method but at JPEG quality 50 with the default decode config; the crop
     * rectangle comes from the width and height passed in.
     */
    public static Bitmap ConverTo(YuvImage img, int width, int height) {
        ByteArrayOutputStream ostream = new ByteArrayOutputStream();
        img.compressToJpeg(new Rect(0, 0, width, height), 50, ostream);
        byte[] rawImage = ostream.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);
        try {
            saveBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();

        }
        return bitmap;
    }

    public static void saveBitmap(Bitmap bitmap) throws IOException {
        // The path is the external storage root, then folder "1", then the current time in
        // milliseconds with a .png suffix; two saves in the same millisecond target the same file.
        File f = new File(Environment.getExternalStorageDirectory() + File.separator + "1" + File.separator + System.currentTimeMillis() + ".png");

        // This throws IOException when folder "1" does not exist; the exception propagates to the
        // caller.
        f.createNewFile();

        FileOutputStream fo = null;

        try {
            fo = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();

        }
        // PNG is lossless, so the quality argument of 90 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, fo);
        try {
            fo.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {

            fo.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
