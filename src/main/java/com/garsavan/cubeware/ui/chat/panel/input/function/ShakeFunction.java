/*
 * Function bar entry that sends a shake message to the chat's peer through MessageManager when
 * clicked.
 */
package com.garsavan.cubeware.ui.chat.panel.input.function;

import android.app.Activity;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.manager.MessageManager;

/**
 * 单聊功能栏的“抖一抖”：给对方发一条抖动消息
 */
public class ShakeFunction extends BaseFunction {

    public ShakeFunction() {
        super(R.drawable.ic_function_shake, R.string.function_shake);
    }

    @Override
    public void onClick(Activity activity, String chatId) {
        // Always uses the P2P session type, so chatId is treated as a one-to-one chat.
        MessageManager.getInstance().sendShakeMessage(CubeSessionType.P2P, chatId);
    }
}
