/*
 * Configures the chat screen for a peer who is not registered. It sets typ to NonRegistration and
 * gives the title bar a single details button. That button opens P2PDetailActivity with the
 * registered and friend flags both false, so the details page hides the add-user icon and does
 * nothing on avatar taps.
 */
package com.garsavan.zuobiao.ui.chat.p2p;

import android.content.Context;
import android.view.View;

import com.garsavan.cubeware.ui.chat.ChatCustomization;
import com.garsavan.zuobiao.R;

import java.util.ArrayList;

/**
 * 未注册用户的定制
 */
public class NonRegistrationChatCustomization extends ChatCustomization {

    public NonRegistrationChatCustomization() {
        super();
        this.typ = ChatStatusType.NonRegistration;
        //设置ui customization
        buildOptionButtonList();
    }

    private ArrayList<OptionButton> buildOptionButtonList() {
        optionButtonList = new ArrayList<ChatCustomization.OptionButton>();
        optionButtonList.add(new TitleP2PDetailButton(R.drawable.selector_title_details));
        return optionButtonList;
    }

    private class TitleP2PDetailButton extends OptionButton {
        TitleP2PDetailButton(int imgId) {
            super(imgId);
        }

        @Override
        public void onClick(Context context, View view, String sessionId) {
            P2PDetailActivity.start(context, sessionId, false, false);
        }
    }
}
