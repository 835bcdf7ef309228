/*
 * One row of the forward picker (a friend, group or recent session), filled directly through
 * public fields.
 */
package com.garsavan.cubeware.data.model;

import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.widgets.indexbar.bean.BaseIndexPinyinBean;

/**
 * 转发选人页的一项（好友、群或最近会话）
 */
public class CubeForwardViewModel extends BaseIndexPinyinBean {

    public String cubeId;
    public String name;
    public String face;
    public CubeSessionType sessionType;
    public long timestamp;
    public boolean top;

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isTop() {
        return top;
    }

    /**
     * Returns name as the target string for BaseIndexPinyinBean.
     */
    @Override
    public String getTarget() {
        return name;
    }
}
