/*
 * Sizes and fills the content image of a media message row. bindView turns the message's image
 * width and height into a display size, widens the image view to that size with a floor on each
 * side, then passes the best local file to the subclass's loadThumbnailImage. bindView uses
 * mChatContentIv, so initView must have run before it.
 */
package com.garsavan.cubeware.ui.chat.viewholder;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.CubeMessageViewModel;
import com.garsavan.cubeware.ui.chat.adaptre.ChatMessageAdapter;
import com.garsavan.cubeware.utils.ImageUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;

import java.io.File;
import java.util.Map;

/**
 * 图片、视频、表情类消息：按图片宽高算出显示尺寸，交给子类加载缩略图
 */
public abstract class MsgViewHolderPVBase extends BaseMsgViewHolder {

    protected ImageView mChatContentIv;
    /**
     * Display size from the last bindView before the MIN_IMG_SIZE floor, so the view itself can be
     * larger than this.
     */
    protected ImageUtil.ImageSize mImageSize;

    public MsgViewHolderPVBase(ChatMessageAdapter adapter, BaseRecyclerViewHolder holder, CubeMessageViewModel data, int position, Map<String, CubeMessage> map) {
        super(adapter, holder, data, position, map);
    }

    @Override
    protected void initView() {
        mChatContentIv = (ImageView) findViewById(R.id.chat_content_iv);
    }

    @Override
    protected void bindView() {
        mImageSize = ImageUtil.getThumbnailDisplaySize(mContext, mData.mMessage.getImgWidth(), mData.mMessage.getImgHeight());
        ViewGroup.LayoutParams params = mChatContentIv.getLayoutParams();
        // Each side is floored on its own. A very narrow image therefore gets at least
        // MIN_IMG_SIZE on its short side, and its shown ratio changes.
        params.width = Math.max(mImageSize.width, ChatMessageAdapter.MIN_IMG_SIZE);
        params.height = Math.max(mImageSize.height, ChatMessageAdapter.MIN_IMG_SIZE);
        mChatContentIv.setLayoutParams(params);
        loadThumbnailImage(getLocalPath());
    }

    /**
     * 本地已有的原图或缩略图，都没有为 null
     */
    private String getLocalPath() {
        // The full file is preferred over the thumbnail. A path that is set but no longer on disk
        // is skipped.
        String filePath = mData.mMessage.getFilePath();
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            return filePath;
        }
        String thumbPath = mData.mMessage.getThumbPath();
        if (!TextUtils.isEmpty(thumbPath) && new File(thumbPath).exists()) {
            return thumbPath;
        }
        return null;
    }

    /**
     * @param path 本地图片路径；没有时为 null，由子类去下载
     */
    protected abstract void loadThumbnailImage(String path);
}
