/*
 * Shows a shared user or group card: a thumbnail image plus the name, avatar and a scan hint read
 * from the message's JSON content. Tapping the item opens PreviewQRCodeActivity with the same
 * thumbnail URL and the message's serial number. bindView stores the message in mCubeMessage and
 * onItemClick reads it from there, so the click relies on binding having run first.
 */
package com.garsavan.cubeware.ui.chat.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.CubeMessageViewModel;
import com.garsavan.cubeware.data.model.enmu.CubeCustomMessageType;
import com.garsavan.cubeware.ui.chat.adaptre.ChatMessageAdapter;
import com.garsavan.cubeware.ui.preview.PreviewQRCodeActivity;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 共享
 */

public class MsgViewHolderShare extends BaseMsgViewHolder {

    private ImageView mShareIv;
    private LinearLayout mShareRoot;
    private ImageView mShareHeadIv;
    private TextView mShareUserTv;
    private TextView mShareUserDec;
    /**
     * Message bound last; set in bindView and read in onItemClick.
     */
    private CubeMessage mCubeMessage;

    public MsgViewHolderShare(ChatMessageAdapter adapter, BaseRecyclerViewHolder holder, CubeMessageViewModel data, int position, Map<String, CubeMessage> map) {
        super(adapter, holder, data, position, map);
    }

    @Override
    protected int rightBackground() {
        return R.drawable.selector_chat_send_bg_white;
    }

    @Override
    protected int getContentResId() {
        return R.layout.item_chat_message_share;
    }

    @Override
    protected void initView() {
        mShareIv = (ImageView) findViewById(R.id.share_iv);
        mShareRoot = (LinearLayout) findViewById(R.id.share_root_ll);
        mShareHeadIv = (ImageView) findViewById(R.id.share_head_iv);
        mShareUserTv = (TextView) findViewById(R.id.share_user_tv);
        mShareUserDec = (TextView) findViewById(R.id.share_user_dec);
    }

    @Override
    protected void bindView() {
        mCubeMessage = mData.mMessage;
        // The thumbnail is loaded before the content is parsed, so it shows even when the content
        // is empty or not valid JSON, with default_image as placeholder.
        GlideUtil.loadImage(mCubeMessage.getThumbUrl(), mContext, mShareIv, R.drawable.default_image, false);
        String contend = mCubeMessage.getContent();
        JSONObject jsonObject = null;
        try {
            // Empty content skips all card text, leaving name, hint and avatar as the layout
            // defines them.
            if (!TextUtils.isEmpty(contend)) {
                jsonObject = new JSONObject(contend);
                // getString throws JSONException on a missing key; fields set before the failure
                // keep their values and later ones are left unset.
                final String name = jsonObject.getString("name");
                final String face = jsonObject.getString("face");
                String type = jsonObject.getString("typ");
                // A "typ" equal to the group QR type shows the group scan hint; any other value,
                // including unknown ones, shows the user hint.
                if (type.equals(CubeCustomMessageType.GroupShareQr.getType())) {
                    mShareUserDec.setText(mContext.getString(R.string.share_scan_group));
                } else {
                    mShareUserDec.setText(mContext.getString(R.string.share_scan_user));
                }
                mShareUserTv.setText(name);

                // The avatar is drawn as a circle, with the group head image as placeholder.
                GlideUtil.loadCircleImage(face, mContext, mShareHeadIv, R.drawable.default_head_group);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    protected void onItemClick(View view) {
        // Base click handling runs before the QR preview is opened.
        super.onItemClick(view);
        PreviewQRCodeActivity.start(mContext, mCubeMessage.getThumbUrl(), mCubeMessage.getMessageSN());
    }

}
