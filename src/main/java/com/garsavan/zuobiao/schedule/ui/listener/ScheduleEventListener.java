/*
 * Callbacks through which a schedule item reports a status change, a deletion and its position.
 */
package com.garsavan.zuobiao.schedule.ui.listener;

public interface ScheduleEventListener {

    //更改完成状态
    void setStatus(long scheId, int status);

    //删除
    void delete(long scheId);

    //当前位置
    void setPostion(int pos);

}
