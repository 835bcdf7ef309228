/*
 * Private chat screen on MessageFragment: it adds the session type to the arguments, puts no limit
 * on sending, and forwards activity results to the base class only when they are RESULT_OK.
 */
package com.garsavan.cubeware.ui.chat.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;

/**
 * 消息界面
 */
public class PrivateFragment extends MessageFragment {

    /**
     * The given bundle is changed in place and reused as the arguments; a null bundle fails here.
     */
    public static PrivateFragment newInstance(CubeSessionType type, Bundle bundle) {
        PrivateFragment fragment = new PrivateFragment();

        bundle.putSerializable("chat_type" , type);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean isAllowSendMessage(CubeMessage message) {
        return true;
    }

    @Override
    public boolean onMessageSend(CubeMessage message) {
        return super.onMessageSend(message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or other non-OK result is ignored instead of being handled by the base
        // class.
        switch (resultCode) {
            case Activity.RESULT_OK:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
