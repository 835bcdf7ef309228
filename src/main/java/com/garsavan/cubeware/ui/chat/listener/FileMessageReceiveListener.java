package com.garsavan.cubeware.ui.chat.listener;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.service.CoreService;
import com.garsavan.cubeware.service.listener.FileMessageDownloadListener;
import com.garsavan.cubeware.utils.ImageUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;

import cube.service.message.FileMessage;
import cube.service.message.ImageMessage;
import cube.service.message.VideoClipMessage;

/**
 * 聊天列表里图片、视频缩略图的自动下载：下载完成后把缩略图显示到该行（行仍是这条消息时），并注销自己
 */
public class FileMessageReceiveListener implements FileMessageDownloadListener {

    private final Context mContext;
    private final CubeMessage mMessage;
    private final BaseRecyclerViewHolder mViewHolder;
    private final View mContentView;

    public FileMessageReceiveListener(Context context, CubeMessage message, BaseRecyclerViewHolder viewHolder, View contentView) {
        mContext = context;
        mMessage = message;
        mViewHolder = viewHolder;
        mContentView = contentView;
        // 行被复用时凭它认出是不是这条消息
        mContentView.setTag(R.id.chat_content_iv, message.getMessageSN());
    }

    @Override
    public void onDownloading(FileMessage message, long total, long current) {
    }

    @Override
    public void onDownloadCompleted(FileMessage message) {
        if (CoreService.getInstance() != null) {
            CoreService.getInstance().removeFileMessageDownloadListener(message.getSerialNumber());
        }
        String path = null;
        if (message instanceof ImageMessage && ((ImageMessage) message).getThumbFile() != null) {
            path = ((ImageMessage) message).getThumbFile().getAbsolutePath();
        } else if (message instanceof VideoClipMessage && ((VideoClipMessage) message).getThumbFile() != null) {
            path = ((VideoClipMessage) message).getThumbFile().getAbsolutePath();
        } else if (message.getFile() != null) {
            path = message.getFile().getAbsolutePath();
        }
        Object tag = mContentView.getTag(R.id.chat_content_iv);
        if (path == null || !(tag instanceof Long) || (Long) tag != mMessage.getMessageSN()) {
            return;
        }
        ImageView imageView = (ImageView) mContentView.findViewById(R.id.chat_content_iv);
        if (imageView != null) {
            ImageUtil.displayImage(mContext, R.drawable.default_image, imageView, path);
        }
    }
}
