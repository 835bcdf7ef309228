/*
 * Empty class with no members; the activity creates no presenter.
 */
package com.garsavan.zuobiao.ui.chat.group.task.taskmembersall;

public class TaskMembersPersenter {
}
