/*
 * Configures a chat with someone who is not a friend. The parent constructor builds the shake and
 * call functions while typ is still Normal. Rebuilding after typ is reset here yields an empty
 * list. The top button opens the friend-verification screen for the chat and then hides itself.
 */
package com.garsavan.zuobiao.ui.chat.p2p;

import android.app.Activity;
import android.view.View;

import com.garsavan.cubeware.ui.chat.ChatCustomization;
import com.garsavan.zuobiao.ui.addfriend.verify.SendVerifyActivity;

/**
 * 非好友的定制
 */
public class NotFriendChatCustomization extends P2PChatCustomization {
    public NotFriendChatCustomization() {
        super();
        this.typ = ChatStatusType.NotFriend;
        //没有功能栏
        buildFunctionViewList();
        //点击顶部按钮发送好友验证
        mTopBtnClickListener = new TopBtnClickListener() {

            @Override
            public void onTopBtnClick(Activity activity, View view, String chatId) {
                SendVerifyActivity.start(activity, chatId);
                view.setVisibility(View.GONE);
            }
        };
    }
}
