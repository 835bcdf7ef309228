/*
 * Chat screen on MessageFragment for the non-registration session type: it stores the session type
 * in the arguments, allows every message to be sent, and passes activity results to the base class
 * only when they are RESULT_OK.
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
public class NonRegistrationFragment extends MessageFragment {

    /**
     * The caller's bundle gets "chat_type" added and becomes the fragment's arguments, so it must
     * not be null.
     */
    public static NonRegistrationFragment newInstance(CubeSessionType type, Bundle bundle) {
        NonRegistrationFragment fragment = new NonRegistrationFragment();
        bundle.putSerializable("chat_type" , type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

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
        // Any result other than RESULT_OK stops here and never reaches the base class.
        switch (resultCode) {
            case Activity.RESULT_OK:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
