/*
 * Shows an image chat message and opens a preview when it is tapped. loadThumbnailImage draws the
 * thumbnail if a path is known. Otherwise it starts a thumbnail download through
 * FileDownLoadManager, unless one for this message is already running or has failed, and registers
 * a FileMessageReceiveListener on the message to handle the result. onItemClick chooses a preview
 * screen from the message's anonymity and the paths it has.
 */
package com.garsavan.cubeware.ui.chat.viewholder;

import android.text.TextUtils;
import android.view.View;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.CubeMessageViewModel;
import com.garsavan.cubeware.data.model.enmu.CubeMessageType;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.manager.FileDownLoadManager;
import com.garsavan.cubeware.ui.chat.activity.anonymous.SecretPreviewActivity;
import com.garsavan.cubeware.ui.chat.adaptre.ChatMessageAdapter;
import com.garsavan.cubeware.ui.chat.listener.FileMessageReceiveListener;
import com.garsavan.cubeware.ui.preview.PreviewImageActivity;
import com.garsavan.cubeware.utils.ImageUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;

import cube.service.message.MessageOperate;

import java.util.Map;

/**
 * 图片类型消息处理
 */
public class MsgViewHolderImg extends MsgViewHolderPVBase{
    private static final String TAG = MsgViewHolderImg.class.getSimpleName();

    public MsgViewHolderImg(ChatMessageAdapter adapter, BaseRecyclerViewHolder holder, CubeMessageViewModel data, int position, Map<String, CubeMessage> msgPositionMap) {
        super(adapter,holder,data, position, msgPositionMap);
    }

    @Override
    protected void loadThumbnailImage(String path) {
        LogUtil.i(TAG,"loadThumbnailImage==>path="+path);
        // A non-empty path is drawn directly, with each side raised to at least MIN_IMG_SIZE. With
        // an empty path, a download already in progress or already failed leads to no action, so
        // rebinding does not request the thumbnail again.
        if(!TextUtils.isEmpty(path)){
            //显示图片
            ImageUtil.displayImage(mContext,R.drawable.default_image,mChatContentIv,
                    mImageSize.width < ChatMessageAdapter.MIN_IMG_SIZE ? ChatMessageAdapter.MIN_IMG_SIZE : mImageSize.width,
                    mImageSize.height < ChatMessageAdapter.MIN_IMG_SIZE ? ChatMessageAdapter.MIN_IMG_SIZE : mImageSize.height,
                    path);
        }else if(!FileDownLoadManager.getInstance().isDownloading(mData.mMessage.getMessageSN())
                    &&!FileDownLoadManager.getInstance().isDownloadFailed(mData.mMessage.getMessageSN())){

            //自动下载
            FileMessageReceiveListener listener = new FileMessageReceiveListener(mContext,
                    mData.mMessage,mViewHolder, mInflate);
            // The listener is registered under the message SN before the download request is made,
            // so it is in place for the thumbnail that the request produces.
            mData.mMessage.addFileMessageDownloadListener(mData.mMessage.getMessageSN(),listener);
            FileDownLoadManager.getInstance()
                    .acceptMessageThumb(mData.mMessage.getMessageSN(), MessageOperate.ImageThumbnail);
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.item_chat_message_picture;
    }

    @Override
    protected void refreshStatus() {
        super.refreshStatus();
    }

    @Override
    protected int leftBackground() {
        return R.color.transparent;
    }

    @Override
    protected int rightBackground() {
        return R.color.transparent;
    }

    @Override
    protected void onItemClick(View v) {
        int type;
        // Group messages use the Group session type; every other message is passed as Secret.
        if (mData.isGroupMessage()) {
            type = CubeSessionType.Group.getType();
        } else {
            type = CubeSessionType.Secret.getType();
        }

        // Anonymous messages always go to SecretPreviewActivity whatever paths they have.
        // Otherwise a full-size file path, or failing that a thumbnail path, opens
        // PreviewImageActivity with the same arguments. With neither path the tap does nothing.
        if (mData.mMessage.isAnonymous()) {
            SecretPreviewActivity.start(mContext, mAdapter.mChatId, type, CubeMessageType.Image, mData.mMessage.getMessageSN());
        } else if (!TextUtils.isEmpty(mData.mMessage.getFilePath())) {//有真实图片地址，显示大图
            PreviewImageActivity.start(mContext, mAdapter.mChatId, type, mData.mMessage.getMessageSN());
        } else if (!TextUtils.isEmpty(mData.mMessage.getThumbPath())) {//显示缩略小图
            PreviewImageActivity.start(mContext, mAdapter.mChatId, type, mData.mMessage.getMessageSN());
        }
    }
}
