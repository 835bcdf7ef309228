package com.garsavan.cubeware.ui.preview;

/**
 * 消息被撤回的监听（CoreService.addRecalledListener 注册）
 */
public interface RecalledListener {

    /**
     * @param recalled 消息是否已撤回
     * @param sn       被撤回消息的sn
     */
    void onRecall(boolean recalled, long sn);
}
