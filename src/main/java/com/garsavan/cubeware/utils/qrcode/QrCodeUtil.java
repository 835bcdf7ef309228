/*
 * Decodes a QR code from an image file or an in-memory bitmap with zxing. A file path is decoded
 * in two passes, first reading only the bounds and then decoding downsampled pixels. The resulting
 * bitmap goes to the Bitmap overload, which builds a luminance source from its pixels and runs
 * QRCodeReader with UTF-8 and try-harder hints.
 */
package com.garsavan.cubeware.utils.qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garsavan.cubeware.utils.LogUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * 识别图片里的二维码（zxing）
 */
public class QrCodeUtil {

    /**
     * 识别本地图片里的二维码；不是二维码或读不出图片时为 null
     */
    public static Result scanningImage(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only fills the dimensions into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The factor is measured against 800 px on the longer side; 4000x3000 gives 5. Anything
        // under 800 gives 0, which is raised to 1.
        int sampleSize = (int) (Math.max(options.outWidth, options.outHeight) / 800f);
        options.inSampleSize = sampleSize <= 0 ? 1 : sampleSize;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Null here covers a missing or undecodable file.
        if (bitmap == null) {
            return null;
        }
        return scanningImage(bitmap);
    }

    public static Result scanningImage(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Holds width*height ARGB ints, so the downsampling above keeps this array small.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (NotFoundException e) {
            return null;
        } catch (Exception e) {
            LogUtil.e("scanningImage:" + e.getMessage());
            return null;
        }
    }
}
