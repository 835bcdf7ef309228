/*
 * Shows remote-desktop frames on a TextureView. onData wraps each incoming FrameBlock as a
 * TileOverlay render task, queues it in the shared RenderTaskPool and then draws at once.
 * drawFrame locks the canvas, gets a task for a cached bitmap, reports the task state to the
 * listener, runs the task and posts the canvas. Surface callbacks start and stop a main-thread
 * handler loop and free the bitmap. onMeasure sizes the view to keep the video's aspect ratio, and
 * takes a 90 or 270 degree rotation into account.
 */
package cube.impl.remotedesktop.remoteview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.TextureView;

import cube.core.FrameBlock;
import cube.core.TileOverlay;
import cube.core.PlaybackCallback;
import cube.core.ResultCallback;
import cube.core.RenderTask;
import cube.core.RenderTaskPool;

public class RemoteView extends TextureView implements TextureView.SurfaceTextureListener , PlaybackCallback{

    private static final int MSG_RENDER = 0;

    private RenderTaskPool renderer;
    /** 渲染消息句柄 */
    private Handler renderHandler;
    /** 回调监听器 */
    private ResultCallback listener;
    /** 渲染帧率 */
    private int frameRate = 24;
    /** 帧缓存 */
    private Bitmap frameBitmap;
    /** 接收的视频大小 */
    private Point videoSize;

    public RemoteView(Context context) {
        this(context, (AttributeSet)null);
    }

    public RemoteView(Context context, @Nullable  AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RemoteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 初始化
     */
    private void initView(Context context){
        setOpaque(false);
        setSurfaceTextureListener(this);
        renderer = RenderTaskPool.getInstance();

        // 默认视频大小：屏幕宽高互换
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        // Swaps the display sides, so a 1080x1920 portrait screen gives a default video size of
        // 1920x1080 until setVideoSize is called.
        videoSize = new Point(dm.heightPixels,dm.widthPixels);
    }

    /**
     * 绘制帧
     */
    private void drawFrame(){
        // Uses the same monitor as the surface-available and surface-destroyed callbacks, so a
        // frame draw and a bitmap recycle cannot overlap.
        synchronized (this){
            Canvas canvas = lockCanvas();
            if (canvas != null){
                if (frameBitmap == null){
                    // The bitmap is created once, at the size of the first canvas, and then
                    // reused. It is rebuilt only after stopRendering(true) has recycled it and set
                    // it to null. A later canvas of another size still draws into the old bitmap.
                    frameBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.RGB_565);
                }
                RenderTask task = renderer.acquire(canvas, frameBitmap);
                if (task != null){
                    // The listener learns the task state before the task runs. EXECUTE counts as
                    // success and any other state as failure.
                    if (task.getState().equals(RenderTask.TaskState.EXECUTE)){
                        if (listener != null){
                            listener.onSuccess();
                        }
                    } else {
                        if (listener != null){
                            listener.onFailure();
                        }
                    }
                    task.run();
                    unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    @Override
    public void onData(FrameBlock frame) {
        // A null frame queues nothing but still triggers a redraw.
        if (frame != null){
            TileOverlay overlay = new TileOverlay(frame.getImage(),frame.getOrigin(),frame.getEnd());
            RenderTask task = new RenderTask(overlay);
            renderer.enqueue(task);
        }
        drawFrame();
    }

    @Override
    public void onSize(int width, int height) {
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    /**
     * 开始渲染
     */
    public RemoteView startRendering() {
        // Clears any pending MSG_RENDER first, so calling this twice does not start two
        // interleaved loops.
        stopRendering(false);
        if (renderHandler == null){
            renderHandler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch(msg.what){
                        case MSG_RENDER:{
                            // Reposts itself every 1000 / frameRate ms with integer division: at
                            // 24 fps that is 41 ms. The loop runs until stopRendering removes the
                            // message.
                            renderHandler.sendEmptyMessageDelayed(MSG_RENDER, 1000 / frameRate);
                            break;
                        }
                    }
                }
            };
        }
        renderHandler.sendEmptyMessage(MSG_RENDER);
        return this;
    }

    /**
     * 停止渲染
     * @param recycle 是否释放资源，如果是频繁启停建议false
     */
    public void stopRendering(boolean recycle){
        if (renderHandler != null){
            renderHandler.removeMessages(MSG_RENDER);
        }

        // Recycling drops the handler and the bitmap. With false, both stay alive, so a quick
        // restart reuses them.
        if (recycle){
            renderHandler = null;
            if (frameBitmap != null && !frameBitmap.isRecycled()){
                frameBitmap.recycle();
                frameBitmap = null;
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        synchronized (this){
            startRendering();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        synchronized (this){
            stopRendering(true);
        }
        // Returning false tells TextureView not to release the SurfaceTexture itself when it is
        // destroyed.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * 设置监听器
     */
    public void setRemoteViewListener(ResultCallback listener){
        this.listener = listener;
    }

    /**
     * 设置视频大小，分辨率
     */
    public void setVideoSize(Point videoSize){
        // Ignores null and equal sizes, so only a real change causes a new layout pass.
        if (videoSize != null && !this.videoSize.equals(videoSize)){
            this.videoSize = videoSize;
            requestLayout();
        }
    }

    /**
     * TextureView旋转的时候 动态适配
     */
    @Override
    public void setRotation(float rotation) {
        if (rotation != getRotation()) {
            super.setRotation(rotation);
            // A layout pass is needed because onMeasure swaps the measure specs at 90 and 270
            // degrees.
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The rotation is truncated to an int and compared exactly, so only 90 and 270 swap the
        // specs; values such as -90 or 450 do not.
        int viewRotation = (int)getRotation();
        int videoWidth = videoSize.x;
        int videoHeight = videoSize.y;
        Log.i("RemoteView","videoWidth = " + videoWidth + ", videoHeight = " + videoHeight);
        Log.i("RemoteView","viewRotation = " + viewRotation);

        // If the view is rotated by 90 or 270 degrees, swap width and
        // height measure specs before doing anything else.
        if (viewRotation == 90 || viewRotation == 270) {
            int tempSpec = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = tempSpec;
        }

        // Start from the default sizes for the video size and the specs.
        int viewWidth = getDefaultSize(videoWidth, widthMeasureSpec);
        // getDefaultSize gives the spec size for AT_MOST and EXACTLY and the video size for
        // UNSPECIFIED. The branches below only narrow these values.
        int viewHeight = getDefaultSize(videoHeight, heightMeasureSpec);

        // Use the width and height directly if video is not initialized yet.
        if (videoWidth > 0 && videoHeight > 0) {
            // Get dimension specs.
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
            Log.i("RemoteView","widthMeasureSpec  [" + MeasureSpec.toString(widthMeasureSpec) + "]");
            Log.i("RemoteView","heightMeasureSpec [" + MeasureSpec.toString(heightMeasureSpec) + "]");

            // Example: video 1920x1080 in an exact 1080x1080 spec. 1920*1080 is larger than
            // 1080*1080, so the view is letterboxed: height = 1080*1080/1920 = 607, and width
            // stays 1080.
            if (widthSpecMode == MeasureSpec.EXACTLY
                    && heightSpecMode == MeasureSpec.EXACTLY) {
                // Keep the video's aspect ratio inside the fixed size.
                if (videoWidth * heightSpecSize < widthSpecSize * videoHeight) {
                    // Pillarbox.
                    viewWidth = heightSpecSize * videoWidth / videoHeight;
                } else if (videoWidth * heightSpecSize > widthSpecSize * videoHeight) {
                    // Letterbox.
                    viewHeight = widthSpecSize * videoHeight / videoWidth;
                }
                Log.i("RemoteView","width1 = " + viewWidth + ", height1 = " + viewHeight);
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                // Only the width is fixed.
                viewWidth = widthSpecSize;
                // Example: an exact width of 720 with video 1920x1080 gives height 720*1080/1920 =
                // 405. If an AT_MOST height below that is given, the view is refit to that height.
                viewHeight = widthSpecSize * videoHeight / videoWidth;
                if (heightSpecMode == MeasureSpec.AT_MOST
                        && viewHeight > heightSpecSize) {
                    viewWidth = heightSpecSize * videoWidth / videoHeight;
                    viewHeight = heightSpecSize;
                }
                Log.i("RemoteView","width2 = " + viewWidth + ", height2 = " + viewHeight);
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                // Only the height is fixed.
                viewHeight = heightSpecSize;
                viewWidth = heightSpecSize * videoWidth / videoHeight;
                if (widthSpecMode == MeasureSpec.AT_MOST
                        && viewWidth > widthSpecSize) {
                    viewWidth = widthSpecSize;
                    viewHeight = widthSpecSize * videoHeight / videoWidth;
                }
                Log.i("RemoteView","width3 = " + viewWidth + ", height3 = " + viewHeight);
            } else {
                // Width and height are flexible.
                // 动态
                if (heightSpecMode == MeasureSpec.AT_MOST
                        && videoHeight > heightSpecSize) {
                    viewWidth = heightSpecSize * videoWidth / videoHeight;
                    viewHeight = heightSpecSize;
                } else {
                    // With no limit in force, the view takes the raw video size, then the width
                    // clamp below may scale it down.
                    viewHeight = videoHeight;
                    viewWidth = videoWidth;
                }
                if (widthSpecMode == MeasureSpec.AT_MOST
                        && viewWidth > widthSpecSize) {
                    viewWidth = widthSpecSize;
                    // Example: video 1920x1080 with an AT_MOST width of 1000 gives width 1000 and
                    // height 1000*1080/1920 = 562.
                    viewHeight = widthSpecSize * videoHeight / videoWidth;
                }
                Log.i("RemoteView","width4 = " + viewWidth + ", height4 = " + viewHeight);
            }
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }
}
