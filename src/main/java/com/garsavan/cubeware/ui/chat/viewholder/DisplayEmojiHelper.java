/*
 * Shows an emoji image for a chat message in an ImageView. It extracts a key from the message text
 * and first asks the local emoji repository for a stored file path. If that lookup reports an
 * error, it fetches URLs for the same key from the network API and shows the first one. Both
 * branches use R.drawable.default_image as the placeholder and the same size, raised to at least
 * ChatMessageAdapter.MIN_IMG_SIZE on each axis. Each request is composed with an io_main scheduler
 * transformer before it is subscribed.
 */
package com.garsavan.cubeware.ui.chat.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import rx.functions.Func1;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.repository.CubeEmojiRepository;
import com.garsavan.cubeware.ui.chat.adaptre.ChatMessageAdapter;
import com.garsavan.cubeware.utils.ImageUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.SpUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.expression.data.model.ByKeyUrlListData;
import com.garsavan.expression.net.ApiFactory;
import com.garsavan.expression.net.ApiSubscriber;
import com.garsavan.expression.net.RxSchedulers;

public class DisplayEmojiHelper {

    /**
     * The width and height are first turned into a display size by
     * ImageUtil.getThumbnailDisplaySize, and each axis is then raised to the minimum on its own.
     * For example, if the minimum were 100, a 60 by 200 thumbnail would be shown at 100 by 200.
     */
    public void displayEmoji(String messageText, ImageView imageView, int width, int height) {
        final Context context = CubeUI.getInstance().getApplicationContext();
        final String key = StringUtil.getEmojiInfo(messageText);
        final ImageUtil.ImageSize imageSize = ImageUtil.getThumbnailDisplaySize(
                context,
                width,
                height);
        // Held in a final local so the anonymous subscribers below can capture it; both the local
        // and the network branch draw into this view.
        final ImageView view = imageView;
        //如果本地仓库存在表情包 则从本地加载
        CubeEmojiRepository.getInstance().getEmojiLocalPath(key)
                .compose(com.garsavan.cubeware.rx.RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String path) {
                        // A null or empty path shows nothing and does not start the network
                        // fallback; only _onError does that.
                        if (!TextUtils.isEmpty(path)) {
                            //在路径之后加上图片类型
                            path = path + ".gif";
                            ImageUtil.displayEmoji(context,
                                    R.drawable.default_image,
                                    view,
                                    imageSize.width < ChatMessageAdapter.MIN_IMG_SIZE ? ChatMessageAdapter.MIN_IMG_SIZE : imageSize.width,
                                    imageSize.height < ChatMessageAdapter.MIN_IMG_SIZE ? ChatMessageAdapter.MIN_IMG_SIZE : imageSize.height,
                                    path);
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        // The local lookup failed, so the network request is built from the stored
                        // token and the current user's cube id.
                        LogUtil.i("emoji message key not found! [message]: " + message);
                        //如果找不到本地 去网络拿
                        new ApiFactory().getUrlByKey(SpUtil.getToken(), key, SpUtil.getCubeUser().getCubeId())
                                .map(new Func1<ByKeyUrlListData, ByKeyUrlListData.Data>() {
                                    @Override
                                    public ByKeyUrlListData.Data call(ByKeyUrlListData result) {
                                        // Unwraps the response so that the subscriber receives
                                        // only the data payload.
                                        return result.data;
                                    }
                                })
                                .compose(RxSchedulers.io_main())
                                .subscribe(new ApiSubscriber<ByKeyUrlListData.Data>(context) {
                                    @Override
                                    protected void _onNext(ByKeyUrlListData.Data expression) {
                                        //使用返回的第一个地址
                                        String uri = expression.list.get(0).url;
                                        ImageUtil.displayEmoji(context,
                                                R.drawable.default_image,
                                                view,
                                                imageSize.width < ChatMessageAdapter.MIN_IMG_SIZE ? ChatMessageAdapter.MIN_IMG_SIZE : imageSize.width,
                                                imageSize.height < ChatMessageAdapter.MIN_IMG_SIZE ? ChatMessageAdapter.MIN_IMG_SIZE : imageSize.height,
                                                uri);
                                    }

                                    // Network failures are ignored, so the view keeps whatever it
                                    // showed before.
                                    @Override
                                    protected void _onError(String message) {
                                    }

                                    @Override
                                    protected void _onCompleted() {
                                    }

                                });
                    }

                    @Override
                    protected void _onCompleted() {
                    }

                });
    }
}
