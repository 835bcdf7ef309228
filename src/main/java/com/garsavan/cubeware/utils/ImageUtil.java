/*
 * Shows chat images through Glide, works out chat thumbnail sizes, copies or encodes images into
 * files and announces them to the media scanner, downloads remote pictures to a path, and reads
 * EXIF rotation and rotates or shrinks bitmaps. The save methods share galleryFile, notifyGallery
 * and the two copy helpers. copy(File, File) opens both streams and hands them to
 * copy(InputStream, OutputStream), which closes them. Failures are logged through LogUtil and come
 * back as false or are dropped; nothing is thrown to the caller except from the private copy
 * helpers. readImageDegree yields the angle that rotateImage expects.
 */
package com.garsavan.cubeware.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片工具：聊天图片显示、保存到相册、旋转、压缩
 */
public class ImageUtil {

    /**
     * 聊天缩略图的最大、最小边长（dp）
     */
    private static final int THUMB_MAX_DP = 150;
    private static final int THUMB_MIN_DP = 60;

    /**
     * Plain mutable pixel size that getThumbnailDisplaySize returns.
     */
    public static class ImageSize {
        public int width;
        public int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * 聊天缩略图的显示尺寸（像素）：保持宽高比，长边不超过 150dp；短边不足 60dp 时放大到 60dp
     * （长边仍封顶 150dp）；宽或高不大于 0 时为 150dp 见方
     */
    public static ImageSize getThumbnailDisplaySize(Context context, int width, int height) {
        float density = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels with rounding; at density 2, max is 300 px and min is 120 px.
        int max = (int) (THUMB_MAX_DP * density + 0.5f);
        int min = (int) (THUMB_MIN_DP * density + 0.5f);
        // An unknown or invalid size falls back to a square with the maximum side.
        if (width <= 0 || height <= 0) {
            return new ImageSize(max, max);
        }
        // Capping the scale at 1 means this step only shrinks large images; e.g. 1000x200 at
        // density 2 gives scale 0.3, so 300x60.
        float scale = Math.min(1f, (float) max / Math.max(width, height));
        float w = width * scale;
        float h = height * scale;
        float shortSide = Math.min(w, h);
        // Continuing the example, short side 60 < 120, so up = 2, w = min(300, 600) = 300 and h =
        // 120; because the long side is capped, the ratio is not kept here. A 100x50 image gives
        // up = 2.4 and 240x120, so small images are enlarged.
        if (shortSide < min) {
            float up = min / shortSide;
            w = Math.min(max, w * up);
            h = Math.min(max, h * up);
        }
        return new ImageSize(Math.round(w), Math.round(h));
    }

    public static void displayImage(Context context, int placeholderId, ImageView imageView, String path) {
        Glide.with(context).load(path).placeholder(placeholderId).error(placeholderId).into(imageView);
    }

    public static void displayImage(Context context, int placeholderId, ImageView imageView, int width, int height, String path) {
        // override decodes to the given pixel size and centerCrop fills that size, cutting off the
        // overflow.
        Glide.with(context).load(path).placeholder(placeholderId).error(placeholderId).override(width, height).centerCrop().into(imageView);
    }

    /**
     * 表情（可能是 gif）
     */
    public static void displayEmoji(Context context, int placeholderId, ImageView imageView, int width, int height, String path) {
        // SOURCE disk caching stores the data as fetched instead of the resized result; unlike the
        // sized displayImage, no crop is requested.
        Glide.with(context).load(path).placeholder(placeholderId).error(placeholderId).override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }

    /**
     * 相册目录下的目标文件
     */
    private static File galleryFile(String name) {
        // The directory is created on demand; if creation fails, opening the file later throws,
        // and saveImageToGallery then returns false.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    private static void notifyGallery(Context context, File file) {
        // Asks the media scanner to index the file so that it shows up in gallery apps.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * 把图片文件复制到相册并通知媒体库；成功时为 true
     */
    public static boolean saveImageToGallery(Context context, File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Keeps the source file's name, so an existing gallery file with that name is overwritten.
        File dest = galleryFile(file.getName());
        try {
            copy(file, dest);
            // Runs only after a complete copy; an IOException skips the notification and returns
            // false.
            notifyGallery(context, dest);
            return true;
        } catch (IOException e) {
            LogUtil.e("saveImageToGallery:" + e.getMessage());
            return false;
        }
    }

    /**
     * 把 View 的画面存成 JPEG（path），并通知媒体库；成功时为 true
     */
    public static boolean saveViewToGallery(Context context, View view, String path, int quality) {
        // A view that has not been laid out has zero size and cannot back a bitmap, so it is
        // rejected.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Renders the view's current drawing into the bitmap.
        view.draw(new Canvas(bitmap));
        boolean ok = saveImage(context, path, bitmap, quality);
        // The bitmap is created and owned here, so it is recycled only after saveImage has written
        // it.
        bitmap.recycle();
        return ok;
    }

    /**
     * 位图存成 JPEG（path）并通知媒体库；成功时为 true
     */
    public static boolean saveImage(Context context, String path, Bitmap bitmap, int quality) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        // Parent directories are created so the stream can open; a bare file name has no parent
        // and is used as is.
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // quality goes straight to Bitmap.compress, which takes 0 to 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            // Reached only if opening the file, compressing and flushing raised no IOException.
            notifyGallery(context, file);
            return true;
        } catch (IOException e) {
            LogUtil.e("saveImage:" + e.getMessage());
            return false;
        } finally {
            // The close runs on both success and failure; a close error is ignored because the
            // result is already decided.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 在后台线程下载 url 的图片存到 path
     */
    public static void savePicture(final Context context, final String url, final String path) {
        // The application context is captured so that the background thread does not hold on to an
        // Activity.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // get() blocks until Glide has fetched the full-size original into its own
                    // cache, which is why this runs off the main thread; that cache file is then
                    // copied out to path.
                    File cached = Glide.with(appContext).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    File dest = new File(path);
                    if (dest.getParentFile() != null && !dest.getParentFile().exists()) {
                        dest.getParentFile().mkdirs();
                    }
                    copy(cached, dest);
                } catch (Exception e) {
                    // Any failure, including network errors, is only logged; the caller gets no
                    // result or callback.
                    LogUtil.e("savePicture:" + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * 压成宽不超过 1080、质量 80 的 JPEG 写到 path
     */
    public static void compressBitmapToFile(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return;
        }
        Bitmap target = bitmap;
        int maxWidth = 1080;
        if (bitmap.getWidth() > maxWidth) {
            // Example: 2160x1440 becomes 1080 by 1440*1080/2160 = 720; bitmaps 1080 wide or
            // narrower keep their size.
            int height = bitmap.getHeight() * maxWidth / bitmap.getWidth();
            target = Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
        }
        OutputStream out = null;
        try {
            // The parent directory of path must already exist; otherwise opening fails and is only
            // logged.
            out = new FileOutputStream(path);
            target.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            LogUtil.e("compressBitmapToFile:" + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            // Only the scaled copy made here is recycled, so the caller's bitmap stays usable.
            if (target != bitmap) {
                target.recycle();
            }
        }
    }

    /**
     * 照片 EXIF 里的旋转角度：0、90、180 或 270
     */
    public static int readImageDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag reads as normal and so gives 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Flipped and transposed orientations also give 0; only the three pure rotations
                // are reported.
                default:
                    return 0;
            }
        } catch (IOException e) {
            LogUtil.e("readImageDegree:" + e.getMessage());
            // An unreadable file is treated as unrotated.
            return 0;
        }
    }

    public static Bitmap rotateImage(Bitmap bitmap, int degree) {
        // Returns the same instance for null or 0; otherwise a new bitmap is returned, and the
        // input is left for the caller to recycle.
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Rotating by 90 or 270 swaps width and height in the result; the filter flag smooths
        // angles that are not right angles.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Opens the source first; if the destination cannot be opened, the source is closed before
     * rethrowing, because the helper that closes both is never reached.
     */
    private static void copy(File src, File dest) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out;
        try {
            out = new FileOutputStream(dest);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        copy(in, out);
    }

    /**
     * Closes both streams whether or not the copy fails, so callers hand over ownership of both.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } finally {
            in.close();
            out.close();
        }
    }
}
