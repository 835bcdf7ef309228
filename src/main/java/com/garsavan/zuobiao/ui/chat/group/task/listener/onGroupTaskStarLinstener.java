/*
 * Callback that reports a task id and whether that task is now marked.
 */
package com.garsavan.zuobiao.ui.chat.group.task.listener;

public interface onGroupTaskStarLinstener {
    void star(String taskId,boolean marked);
}
