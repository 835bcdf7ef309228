/*
 * A process-wide pool of render tasks that checks for duplicates by task id. enqueue appends a
 * task whose id has not been seen yet. acquire hands out a task bound to the given canvas and
 * bitmap, creating a new one when the queue is empty. Both methods are synchronized on the pool,
 * while the id set has its own lock.
 */
package cube.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * 任务池
 */
public class RenderTaskPool {

    /**
     * 实例
     */
    private static RenderTaskPool instance;
    /**
     * 任务
     */
    private LinkedList<RenderTask> tasks;
    /**
     * Ids recorded by isDuplicate are never removed, so each task id is accepted by enqueue only
     * once.
     */
    private Set<Long> ids;

    /**
     * 构造函数
     */
    private RenderTaskPool() {
        tasks = new LinkedList<>();
        ids = new HashSet<>();
    }

    /**
     * 实例化
     * @return 任务池实例
     */
    public static RenderTaskPool getInstance() {
        if (instance == null) {
            synchronized (RenderTaskPool.class) {
                if (instance == null) {
                    instance = new RenderTaskPool();
                }
            }
        }
        return instance;
    }

    /**
     * 将渲染任务加入到任务组 tasks
     * @param task 渲染任务
     */
    public synchronized void enqueue(RenderTask task) {
        if (!isDuplicate(task.getId())) {
            tasks.addLast(task);
        }
    }

    /**
     * 获取渲染任务
     * @param canvas 画布
     * @param bitmap 图片
     * @return 渲染任务
     */
    public synchronized RenderTask acquire(Canvas canvas, Bitmap bitmap) {
        // Example: queue [A, B] returns A, removed and marked FINISHED, leaving [B]. The next call
        // returns B as EXECUTE but leaves it queued, so every later call returns B again.
        RenderTask task = null;
        if (tasks.size() == 0) {
            // 任务组没有任务，创建新任务
            task = new RenderTask();
            task.setBitmap(bitmap);
            task.setCanvas(canvas);
            // 设置任务状态为执行状态
            task.setState(RenderTask.TaskState.EXECUTE);
        }
        else if (tasks.size() > 1) {
            // 任务组有多个任务，取出第一个任务并标记为结束状态
            task = tasks.removeFirst();
            task.setState(RenderTask.TaskState.FINISHED);
            task.setBitmap(bitmap);
            task.setCanvas(canvas);
        }
        else {
            // 任务组中只有一个任务，获取该任务
            task = tasks.getLast();
            task.setBitmap(bitmap);
            task.setCanvas(canvas);
            task.setState(RenderTask.TaskState.EXECUTE);
        }
        return task;
    }

    /**
     * 是否存在同一渲染任务，不存在时记录该任务ID
     */
    public boolean isDuplicate(long id) {
        // Checking also records the id, so a call made only to test an id turns a later enqueue of
        // that id into a no-op.
        synchronized (ids) {
            if (ids.contains(id)) {
                return true;
            }
            else {
                ids.add(id);
                return false;
            }
        }
    }
}
