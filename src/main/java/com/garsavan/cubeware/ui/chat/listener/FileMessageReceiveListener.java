/*
 * Download callback for a file message shown in the chat list. Progress is only logged. On
 * completion it tells FileDownLoadManager that the serial number is done, reads the stored
 * CubeMessage for that number back from MessageManager, and posts it as an add-or-update chat
 * event. MessageFragment turns that event into an in-place row update when the session matches.
 * Both callbacks identify the message by the FileMessage argument's serial number.
 */
package com.garsavan.cubeware.ui.chat.listener;

import android.content.Context;
import android.view.View;

import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.manager.FileDownLoadManager;
import com.garsavan.cubeware.manager.MessageManager;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.service.listener.FileMessageDownloadListener;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;

import cube.service.message.FileMessage;
import rx.functions.Action1;

/**
 * 聊天列表中一条文件（图片）消息的下载监听：下载完成后更新本地消息并让聊天列表刷新这一行
 */
public class FileMessageReceiveListener implements FileMessageDownloadListener {
    private static final String TAG = FileMessageReceiveListener.class.getSimpleName();

    private final Context mContext;
    private final CubeMessage mMessage;
    private final BaseRecyclerViewHolder mViewHolder;
    private final View mContentView;

    public FileMessageReceiveListener(Context context, CubeMessage message, BaseRecyclerViewHolder viewHolder, View contentView) {
        mContext = context;
        mMessage = message;
        mViewHolder = viewHolder;
        mContentView = contentView;
    }

    @Override
    public void onDownloading(FileMessage message, long total, long current) {
        LogUtil.d(TAG, "onDownloading sn=" + message.getSerialNumber() + " " + current + "/" + total);
    }

    @Override
    public void onDownloadCompleted(FileMessage message) {
        FileDownLoadManager.getInstance().onDownloadCompleted(message.getSerialNumber());
        // The returned subscription is not kept here. A null result posts nothing, and an error is
        // logged with its message.
        MessageManager.getInstance().queryMessage(message.getSerialNumber())
                .subscribe(new Action1<CubeMessage>() {
                    @Override
                    public void call(CubeMessage cubeMessage) {
                        if (cubeMessage != null) {
                            // This is the same event MessageFragment handles for new messages, so
                            // the row is replaced by SN rather than the list being reloaded.
                            RxBus.getInstance().post("event_add_or_update_chat_message", cubeMessage);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, "onDownloadCompleted: " + throwable.getMessage());
                    }
                });
    }
}
