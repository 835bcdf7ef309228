package com.garsavan.cubeware.ui.chat;

/**
 * 输入事件的监听（CubeUI.addWriteEventListener 注册）
 */
public interface WriteEventListener {
}
