/*
 * Process-wide registry of download-status listeners: screens register themselves, and any caller
 * of sendBroadCast pushes the current byte count, total and completion flag to every registered
 * listener in registration order. The list is copy-on-write, so a listener may unregister during a
 * broadcast without disturbing the loop, which walks a snapshot.
 */
package com.garsavan.zuobiao.ui.chat.queryfile.listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载监听
 */
public class DownListenerManager {

    public static DownListenerManager listenerManager;

    public static DownListenerManager getInstance(){
        if (listenerManager == null){
            listenerManager  = new DownListenerManager();
        }
        return listenerManager;
    }

    private List<OnDownLoadListener> iListenerList = new CopyOnWriteArrayList<>();

    /**
     * 注册广播
     * @param iListener
     */
    public void registerListtener(OnDownLoadListener iListener){
        // Duplicates are not filtered, so a listener registered twice is notified twice per
        // broadcast.
        this.iListenerList.add(iListener);
    }

    /**
     * 解除注册广播
     * @param iListener
     */
    public void unRegisterListener(OnDownLoadListener iListener){
        if (iListenerList.contains(iListener)){
            iListenerList.remove(iListener);
        }
    }

    /**
     * 广播发送状态
     * @param current
     * @param total
     * @param complete
     */
    public void sendBroadCast(long current,long total,boolean complete) {

        for (OnDownLoadListener iListener : iListenerList) {
            iListener.DownLoadStatu(current,total,complete);
        }
    }





}
