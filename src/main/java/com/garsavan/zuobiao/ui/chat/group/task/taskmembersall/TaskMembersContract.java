/*
 * Empty contract interface for the task members screen.
 */
package com.garsavan.zuobiao.ui.chat.group.task.taskmembersall;

public interface TaskMembersContract {
}
