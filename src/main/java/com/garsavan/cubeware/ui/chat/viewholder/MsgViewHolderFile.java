/*
 * Shows a file message as icon, file name and formatted size inside the shared message row. A
 * click builds an intent from a class name through ReflectionUtil and, when one comes back, starts
 * it with the message itself plus a bundle of its file fields.
 */
package com.garsavan.cubeware.ui.chat.viewholder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.CubeMessageViewModel;
import com.garsavan.cubeware.ui.chat.adaptre.ChatMessageAdapter;
import com.garsavan.cubeware.utils.FileUtil;
import com.garsavan.cubeware.utils.ReflectionUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;

import java.util.Map;

/**
 * 文件消息：图标、文件名和大小；点击打开应用的文件详情页（下载、打开），与应用的文件列表相同
 */
public class MsgViewHolderFile extends BaseMsgViewHolder {

    public MsgViewHolderFile(ChatMessageAdapter adapter, BaseRecyclerViewHolder holder, CubeMessageViewModel data, int position, Map<String, CubeMessage> map) {
        super(adapter, holder, data, position, map);
    }

    @Override
    protected int getContentResId() {
        return R.layout.item_chat_message_file;
    }

    @Override
    protected void bindView() {
        CubeMessage message = mData.mMessage;
        ((TextView) findViewById(R.id.chat_message_file_name_tv)).setText(message.getFileName());
        ((TextView) findViewById(R.id.chat_message_file_size_tv)).setText(FileUtil.formatFileSize(mContext, message.getFileSize()));
        // The icon is chosen from the file name alone.
        FileUtil.setMessageFileIcon((ImageView) findViewById(R.id.chat_message_file_icon_iv), message.getFileName());
    }

    @Override
    protected void onItemClick(View view) {
        // The target screen is looked up by its class name string rather than referenced as a
        // class.
        Intent intent = ReflectionUtil.getIntent(mContext, "com.garsavan.zuobiao.ui.chat.queryfile.details.FileDetailsActivity");
        // When no intent comes back, the click does nothing.
        if (intent == null) {
            return;
        }
        CubeMessage message = mData.mMessage;
        // The bundle carries name, path, size and SN under fixed keys that the receiving screen
        // has to read by the same names.
        Bundle bundle = new Bundle();
        bundle.putString("fileName", message.getFileName());
        bundle.putString("filePath", message.getFilePath());
        bundle.putLong("fileSize", message.getFileSize());
        bundle.putLong("messageSn", message.getMessageSN());
        // The whole message also travels under "cubemessage", so CubeMessage must be a type
        // putExtra accepts.
        intent.putExtra("cubemessage", message);
        intent.putExtra("message_data", bundle);
        mContext.startActivity(intent);
    }
}
