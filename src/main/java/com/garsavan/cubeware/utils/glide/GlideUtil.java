/*
 * Wraps Glide 3 request building for the app's image views. Every public loader first calls
 * canLoad, which skips requests for a finishing or destroyed Activity. It then builds the request
 * through placeholder, which sets the same resource as placeholder and error image when the id is
 * non-zero, and optionally through skipCache. Avatars and rounded images apply CenterCrop followed
 * by one of the two nested BitmapTransformation classes, while QR codes turn off both animation
 * and transformation. Both transformations draw through a BitmapShader into a bitmap taken from
 * Glide's pool when one is available.
 */
package com.garsavan.cubeware.utils.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.garsavan.cubeware.utils.ScreenUtil;

import java.io.File;

/**
 * Glide 3 图片加载：头像（圆形）、圆角图、普通图、二维码、视频帧
 */
public class GlideUtil {

    /**
     * 页面已销毁时 Glide 会抛异常，这时不加载
     */
    private static boolean canLoad(Context context) {
        // A null context leaves nothing to attach the request to. Non-Activity contexts, such as
        // the application context, always pass.
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return false;
            }
            // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                return false;
            }
        }
        return true;
    }

    private static <T> DrawableRequestBuilder<T> placeholder(DrawableRequestBuilder<T> builder, int placeholderId) {
        // Zero means "none": no placeholder and no error image are set.
        if (placeholderId != 0) {
            builder.placeholder(placeholderId).error(placeholderId);
        }
        return builder;
    }

    /**
     * 圆形头像
     */
    public static void loadCircleImage(String url, Context context, ImageView imageView, int placeholderId) {
        if (!canLoad(context)) {
            return;
        }
        // CenterCrop runs first so the bitmap fills the target size, then CircleTransform cuts the
        // largest centered circle. dontAnimate turns off Glide's default crossfade.
        placeholder(Glide.with(context).load(url), placeholderId)
                .bitmapTransform(new CenterCrop(context), new CircleTransform(context))
                .dontAnimate()
                .into(imageView);
    }

    /**
     * 圆形头像（图片资源）
     */
    public static void loadCircleImage(int resId, Context context, ImageView imageView, int placeholderId) {
        if (!canLoad(context)) {
            return;
        }
        placeholder(Glide.with(context).load(resId), placeholderId)
                .bitmapTransform(new CenterCrop(context), new CircleTransform(context))
                .dontAnimate()
                .into(imageView);
    }

    /**
     * 头像（同圆形头像）
     */
    public static void loadHandImage(String url, Context context, ImageView imageView, int placeholderId) {
        // Gives the same result as loadCircleImage with a URL.
        loadCircleImage(url, context, imageView, placeholderId);
    }

    /**
     * 圆角图，radius 为 dp
     */
    public static void loadRoundImage(String url, Context context, ImageView imageView, int radius, int placeholderId) {
        if (!canLoad(context)) {
            return;
        }
        // radius goes through ScreenUtil.dip2px before it reaches RoundTransform, which takes
        // pixels.
        placeholder(Glide.with(context).load(url), placeholderId)
                .bitmapTransform(new CenterCrop(context), new RoundTransform(context, ScreenUtil.dip2px(radius)))
                .into(imageView);
    }

    /**
     * skipMemoryCache 为 true 时不用内存和磁盘缓存（图片刚更新过）
     */
    public static void loadImage(String url, Context context, ImageView imageView, boolean skipMemoryCache) {
        // A placeholder id of 0 means no placeholder.
        loadImage(url, context, imageView, 0, skipMemoryCache);
    }

    public static void loadImage(String url, Context context, ImageView imageView, int placeholderId, boolean skipMemoryCache) {
        if (!canLoad(context)) {
            return;
        }
        // skipCache only adds options when the flag is true; otherwise Glide's default caching
        // applies.
        DrawableRequestBuilder<String> builder = placeholder(Glide.with(context).load(url), placeholderId);
        skipCache(builder, skipMemoryCache).into(imageView);
    }

    public static void loadImage(String url, Context context, ImageView imageView, DiskCacheStrategy strategy, int placeholderId) {
        if (!canLoad(context)) {
            return;
        }
        // The caller chooses the disk strategy directly, and the memory cache stays at Glide's
        // default.
        placeholder(Glide.with(context).load(url), placeholderId).diskCacheStrategy(strategy).into(imageView);
    }

    public static void loadImage(File file, Context context, ImageView imageView) {
        // Loads with no placeholder and normal caching.
        loadImage(file, context, imageView, 0, false);
    }

    public static void loadImage(File file, Context context, ImageView imageView, int placeholderId) {
        loadImage(file, context, imageView, placeholderId, false);
    }

    public static void loadImage(File file, Context context, ImageView imageView, int placeholderId, boolean skipMemoryCache) {
        if (!canLoad(context)) {
            return;
        }
        DrawableRequestBuilder<File> builder = placeholder(Glide.with(context).load(file), placeholderId);
        skipCache(builder, skipMemoryCache).into(imageView);
    }

    /**
     * 二维码：不做变换、不做动画，保证清晰
     */
    public static void loadQRImage(String url, Context context, ImageView imageView, int placeholderId, boolean skipMemoryCache) {
        if (!canLoad(context)) {
            return;
        }
        // dontTransform drops every transformation, including the one Glide would otherwise pick
        // from the ImageView's scale type, so the code's pixels are not cropped or resampled by
        // it.
        DrawableRequestBuilder<String> builder = placeholder(Glide.with(context).load(url), placeholderId).dontAnimate().dontTransform();
        skipCache(builder, skipMemoryCache).into(imageView);
    }

    /**
     * 本地视频的首帧
     */
    public static void loadVideo(Uri uri, Context context, ImageView imageView, int placeholderId) {
        if (!canLoad(context)) {
            return;
        }
        // Glide decodes a still frame from the local video Uri, and no transformation is added.
        placeholder(Glide.with(context).load(uri), placeholderId).into(imageView);
    }

    public static void clearMemory(Context context) {
        // Glide requires this call to run on the main thread.
        Glide.get(context).clearMemory();
    }

    private static <T> DrawableRequestBuilder<T> skipCache(DrawableRequestBuilder<T> builder, boolean skip) {
        if (skip) {
            // Both memory and disk caching are switched off, so an image that changed behind the
            // same URL is fetched again.
            builder.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        return builder;
    }

    /**
     * 裁成圆形
     */
    static class CircleTransform extends BitmapTransformation {

        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Cuts the largest centered square; a 300x200 bitmap gives size 200, x 50 and y 0.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            int x = (toTransform.getWidth() - size) / 2;
            int y = (toTransform.getHeight() - size) / 2;
            Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);
            // Reuses a pooled bitmap of exactly this size when Glide has one, and allocates a new
            // one otherwise.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // CLAMP only matters outside the bitmap. The circle lies inside the square, so every
            // drawn pixel maps to a real source pixel.
            paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // Draws a circle of radius size/2 at the center of the square; for size 200 that is
            // center (100,100) and radius 100.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide puts this id into cache keys, so it must differ between transformations that
            // produce different output.
            return "com.garsavan.cubeware.CircleTransform";
        }
    }

    /**
     * 圆角，radius 为像素
     */
    static class RoundTransform extends BitmapTransformation {

        /**
         * Corner radius in pixels, stored as a float for drawRoundRect.
         */
        private final float mRadius;

        RoundTransform(Context context, int radius) {
            super(context);
            mRadius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The output has the same size as the input, and rounding only clips the corners.
            Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            canvas.drawRoundRect(new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight()), mRadius, mRadius, paint);
            return result;
        }

        @Override
        public String getId() {
            // The radius is part of the id, so images rounded with 8 px and 16 px are cached
            // separately.
            return "com.garsavan.cubeware.RoundTransform" + mRadius;
        }
    }
}
