/*
 * Renders a mixed message as a run of child views, one per entity in list order. Image entities
 * become ImageViews sized by ImageUtil's thumbnail display size, and every other entity becomes a
 * 16sp TextView. The helper has no fields, so each call rebuilds the container from scratch.
 */
package com.garsavan.cubeware.ui.chat.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.manager.MessageManager;
import com.garsavan.cubeware.ui.chat.activity.group.AtHelper;
import com.garsavan.cubeware.utils.ImageUtil;

import cube.service.message.ImageMessage;
import cube.service.message.MessageEntity;
import cube.service.message.TextMessage;

import java.util.List;

/**
 * 把图文混排消息的各段依次加到容器里：文字段为文本，图片段为缩略图，其他为它的摘要文字
 */
public class RichMessageHelper {

    public void showRichMessage(Context context, LinearLayout container, List<MessageEntity> messages, boolean isReceived) {
        // The container is cleared first so a reused container never keeps views from an earlier
        // message. A null list leaves it empty.
        container.removeAllViews();
        if (messages == null) {
            return;
        }
        int textColor = isReceived ? Color.BLACK : Color.WHITE;
        for (MessageEntity entity : messages) {
            if (entity instanceof ImageMessage) {
                ImageMessage image = (ImageMessage) entity;
                ImageView imageView = new ImageView(context);
                ImageUtil.ImageSize size = ImageUtil.getThumbnailDisplaySize(context, image.getWidth(), image.getHeight());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size.width, size.height);
                // These margins are raw pixels, not dp.
                params.topMargin = 4;
                params.bottomMargin = 4;
                // A thumbnail file already on disk is used first; otherwise the thumbnail URL goes
                // to displayImage, with default_image passed as the placeholder resource.
                String path = image.getThumbFile() != null && image.getThumbFile().exists()
                        ? image.getThumbFile().getAbsolutePath() : image.getThumbUrl();
                ImageUtil.displayImage(context, R.drawable.default_image, imageView, path);
                container.addView(imageView, params);
            } else {
                TextView textView = new TextView(context);
                textView.setTextColor(textColor);
                textView.setTextSize(16);
                // Text entities show their own content, and any other non-image entity shows the
                // summary text that MessageManager builds for it. Both then go through @-tag
                // replacement.
                String text = entity instanceof TextMessage ? ((TextMessage) entity).getContent()
                        : MessageManager.getInstance().getMessageContent(entity);
                textView.setText(AtHelper.replaceAtTag(context, text));
                container.addView(textView);
            }
        }
    }
}
