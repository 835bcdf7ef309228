/*
 * Renders a shared contact or group card from a JSON message body. bindView reads "name" and
 * "face" from the content and labels the card as a group or contact recommendation, depending on
 * whether the message is a group message. It then loads the face as a circular image.
 */
package com.garsavan.cubeware.ui.chat.viewholder;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.CubeMessageViewModel;
import com.garsavan.cubeware.ui.chat.adaptre.ChatMessageAdapter;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人分享和群分享
 */

public class MsgViewHolderRecommend extends BaseMsgViewHolder{

    private TextView recommend_Text;
    private TextView recommend_TextName;
    private ImageView recommend_ImageView;
    public MsgViewHolderRecommend(ChatMessageAdapter adapter, BaseRecyclerViewHolder holder, CubeMessageViewModel data,
                                  int position, Map<String, CubeMessage> msgPositionMap) {
        super(adapter, holder, data, position, msgPositionMap);
    }

    @Override
    protected int getContentResId() {
        return R.layout.recommend_layout;
    }

    @Override
    protected void initView() {
        recommend_Text = (TextView) findViewById(R.id.recommend_text);
        recommend_TextName = (TextView) findViewById(R.id.recommend_textName);
        recommend_ImageView = (ImageView) findViewById(R.id.recommend_imageView);
    }

    @Override
    protected void bindView() {
        String content = mData.mMessage.getContent();
        try {
           // Empty content skips binding entirely. Both keys are read before any view is touched,
           // so a missing "name" or "face" throws JSONException and leaves all three views
           // unchanged.
           if (!TextUtils.isEmpty(content)) {
                JSONObject object = new JSONObject(content);
                String name = object.getString("name");
                String icon = object.getString("face");
                if (mData.isGroupMessage()) {
                    recommend_Text.setText("推荐群");
                }else {
                    recommend_Text.setText("推荐联系人");
                }
               GlideUtil.loadCircleImage(icon, mContext, recommend_ImageView, R.drawable.default_head_user);

               recommend_TextName.setText(name);

            }
        } catch (JSONException e) {
            // Malformed JSON is only logged, and the card keeps whatever its views held before.
            e.printStackTrace();
        }
    }

    @Override
    protected int rightBackground() {
        return R.drawable.selector_chat_send_bg_white;
    }

    @Override
    public void onDestroy() {

    }
}
