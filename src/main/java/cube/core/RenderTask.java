/*
 * A Runnable that paints one tile onto a canvas. run asks the TileOverlay to draw into the task's
 * bitmap, using the overlay's position as the grid column and row counts, then draws the result
 * onto the canvas. The canvas and bitmap are set after construction, for example by
 * RenderTaskPool.acquire. The state is stored here for the pool and its callers.
 */
package cube.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * 渲染任务
 */
public class RenderTask implements Runnable {

    /**
     * TaskState
     * 任务状态
     */
    public enum TaskState {
        FINISHED(-1),
        NEW(0),
        EXECUTE(1);

        public int value;

        TaskState(int value) {
            this.value = value;
        }

        /**
         * Maps a stored int back to a state; values other than -1, 0 and 1 fall back to NEW
         * instead of failing.
         */
        public static TaskState fromValue(int v) {
            for (TaskState state : TaskState.values()) {
                if (state.value == v) {
                    return state;
                }
            }
            return TaskState.NEW;
        }

        public int getValue() {
            return value;
        }
    }

    private Canvas canvas;
    private Bitmap bitmap;
    /**
     * This is -1 until a constructor assigns an id; RenderTaskPool uses ids to refuse repeated
     * tasks.
     */
    private long id = -1;
    private TaskState state;
    private TileOverlay tile;

    /**
     * 任务ID
     * 任务创建实例
     */
    public RenderTask() {
        id = FileMessageUtil.generateId();
        state = TaskState.NEW;
    }

    public RenderTask(TileOverlay tile, long taskId) {
        id = taskId;
        // A zero or negative id is replaced with a generated one, so RenderTask(tile) always gets
        // a generated id.
        if (id <= 0) {
            id = FileMessageUtil.generateId();
        }
        state = TaskState.NEW;
        this.tile = tile;
    }

    public RenderTask(TileOverlay tile) {
        this(tile, 0L);
    }

    /**
     * 获取渲染任务参数画布
     * @return 画布
     */
    public Canvas getCanvas() {
        return canvas;
    }

    /**
     * 设置渲染任务参数画布
     * @param canvas 画布
     */
    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    /**
     * 获取渲染任务参数图片
     * @return 图片
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * 设置渲染任务图片
     * @param bitmap 图片
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * 获取任务ID
     */
    public long getId() {
        return id;
    }

    /**
     * 设置渲染任务状态
     */
    public void setState(TaskState state) {
        this.state = state;
    }

    /**
     * 获取渲染任务状态
     */
    public TaskState getState() {
        return this.state;
    }

    @Override
    public void run() {
        // Nothing is drawn until tile, canvas and bitmap are all set, so a task from the
        // no-argument constructor never draws.
        if (tile != null && canvas != null && bitmap != null) {
            // 渲染瓦片
            Bitmap rendered = tile.draw(bitmap, tile.getPositionX(), tile.getPositionY());
            // 在画布上绘制位图
            canvas.drawBitmap(rendered, new Matrix(), new Paint());
        }
    }

    /**
     * 释放瓦片
     */
    public void releaseTile() {
        // tile is dereferenced directly, so call this only on tasks built with a tile; the check
        // keeps an already released tile from being released again.
        if (!tile.isRecycled()) {
            tile.release();
        }
    }
}
