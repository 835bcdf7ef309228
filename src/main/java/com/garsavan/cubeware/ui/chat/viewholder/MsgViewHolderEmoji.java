/*
 * Shows an emoji chat message as an image and works out where its picture comes from.
 * loadThumbnailImage first draws the emoji at once through DisplayEmojiHelper, using the message's
 * own width and height. It then asks CubeEmojiRepository for a local file for the emoji's key on
 * an IO thread. A local hit is saved on the message as both file and thumbnail path and redrawn.
 * An empty result or an error falls through to requestNetWork, which asks the server for a URL by
 * the same key and redraws with it, using the same minimum-size clamping.
 */
package com.garsavan.cubeware.ui.chat.viewholder;

import android.text.TextUtils;
import android.view.View;

import rx.functions.Func1;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.CubeMessageViewModel;
import com.garsavan.cubeware.data.repository.CubeEmojiRepository;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.ui.chat.adaptre.ChatMessageAdapter;
import com.garsavan.cubeware.utils.ImageUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.SpUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.expression.data.model.ByKeyUrlListData;
import com.garsavan.expression.net.ApiFactory;
import com.garsavan.expression.net.ApiSubscriber;

import java.util.Map;

/**
 * 表情类型消息处理
 */
public class MsgViewHolderEmoji extends MsgViewHolderPVBase{

    public MsgViewHolderEmoji(ChatMessageAdapter adapter, BaseRecyclerViewHolder holder, CubeMessageViewModel data, int position, Map<String, CubeMessage> msgPositionMap) {
        super(adapter,holder,data, position, msgPositionMap);
    }

    @Override
    protected void loadThumbnailImage(String path) {
        //根据表情中的key值查询本地
        String key = StringUtil.getEmojiInfo(mData.mMessage.getEmojiContent());

        //显示或自定表情
        DisplayEmojiHelper emojiHelper = new DisplayEmojiHelper();
        // Draws right away so the bubble is not blank while the asynchronous lookups run; a later
        // successful lookup draws over this image in the same view.
        emojiHelper.displayEmoji(mData.mMessage.getEmojiContent(), mChatContentIv, mData.mMessage.getImgWidth(), mData.mMessage.getImgHeight());

        // io_main runs the repository query off the main thread and delivers the callbacks on the
        // main thread, where the view updates below must happen.
        CubeEmojiRepository.getInstance().getEmojiLocalPath(key)
                .compose(RxSchedulers.<String>io_main())
                .subscribe(new ApiSubscriber<String>(mContext) {
                    @Override
                    protected void _onNext(String emojiPath) {
                        // An empty or null path means there is no local copy, so it is handled the
                        // same way as a failed lookup.
                        if(TextUtils.isEmpty(emojiPath)){
                            requestNetWork(key);
                        }else{
                            // The stored local path has no extension, so ".gif" is appended before
                            // it is saved as both the file path and the thumbnail path.
                            String path = emojiPath + ".gif";
                            mData.mMessage.setFilePath(path);
                            mData.mMessage.setThumbPath(path);
                            // Each side is clamped on its own: a width below MIN_IMG_SIZE is
                            // raised to it while a larger height is kept, so neither side is drawn
                            // smaller than the minimum.
                            ImageUtil.displayEmoji(mContext,R.drawable.default_image,mChatContentIv,
                                    mImageSize.width < ChatMessageAdapter.MIN_IMG_SIZE ? ChatMessageAdapter.MIN_IMG_SIZE : mImageSize.width,
                                    mImageSize.height < ChatMessageAdapter.MIN_IMG_SIZE ? ChatMessageAdapter.MIN_IMG_SIZE : mImageSize.height,
                                    path);
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        LogUtil.i("emoji message key not found! [message]: " + message);
                        //如果本地不存在，通过key值去服务器中获取地址
                        requestNetWork(key);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                });

    }

    //如果本地不存在，通过key值去服务器中获取地址
    private void requestNetWork(String key){
        // Asks the server for the emoji's URL, using the saved token, the key and the current
        // user's cube id.
        ApiFactory apiFactory = new ApiFactory();
        String token = SpUtil.getToken();
        apiFactory.getUrlByKey(token,key,SpUtil.getCubeUser().getCubeId())
                .map(new Func1<ByKeyUrlListData, ByKeyUrlListData.Data>() {
                    @Override
                    public ByKeyUrlListData.Data call(ByKeyUrlListData byKeyUrlListData) {
                        // Unwraps the response so the subscriber gets only its data part.
                        return byKeyUrlListData.data;
                    }
                })
                .compose(com.garsavan.expression.net.RxSchedulers.<ByKeyUrlListData.Data>io_main())
                .subscribe(new ApiSubscriber<ByKeyUrlListData.Data>(mContext) {
                    @Override
                    protected void _onNext(ByKeyUrlListData.Data data) {
                        // Only the first URL in the returned list is used; it replaces the
                        // message's file and thumbnail path and is drawn with the same clamping as
                        // the local case.
                        String path = data.list.get(0).url;
                        mData.mMessage.setFilePath(path);
                        mData.mMessage.setThumbPath(path);
                        ImageUtil.displayEmoji(mContext,R.drawable.default_image,mChatContentIv,
                                mImageSize.width < ChatMessageAdapter.MIN_IMG_SIZE ? ChatMessageAdapter.MIN_IMG_SIZE : mImageSize.width,
                                mImageSize.height < ChatMessageAdapter.MIN_IMG_SIZE ? ChatMessageAdapter.MIN_IMG_SIZE : mImageSize.height,
                                path);
                    }

                    @Override
                    protected void _onError(String e) {
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                });

    }

    @Override
    protected int getContentResId() {
        return R.layout.item_chat_message_emoji;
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

    }
}
