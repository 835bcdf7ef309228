/*
 * Contact picker specialized for forwarding or sharing. start passes a type in a nested Bundle,
 * getArguments reads it back into the inherited type field, and complete returns the keys of the
 * inherited selection map as string ids.
 */
package com.garsavan.cubeware.ui.chat.activity.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garsavan.cubeware.common.selectcontacts.SelectContactsActivity;

import java.util.ArrayList;

/**
 * 选择分享对象（最近会话、好友、群）：完成时把选中的 cubeId 以 "selectCubes" 返回给调用方，由调用方发送
 */
public class ForwardMessageActivity extends SelectContactsActivity {

    /**
     * @param requestCode 调用方的请求码
     * @param type        0 标题为转发，其他为分享
     */
    public static void start(Activity activity, int requestCode, int type) {
        // The type travels inside a Bundle under "data", which getArguments unpacks.
        Intent intent = new Intent(activity, ForwardMessageActivity.class);
        Bundle args = new Bundle();
        args.putInt("type", type);
        intent.putExtra("data", args);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void getArguments() {
        Bundle data = getIntent().getBundleExtra("data");
        // A missing Bundle or a missing key gives type 1.
        type = data == null ? 1 : data.getInt("type", 1);
    }

    @Override
    protected void complete() {
        // With nothing selected, the tap is ignored and the screen stays open.
        if (mSelectedCubeMap == null || mSelectedCubeMap.isEmpty()) {
            return;
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra("selectCubes", new ArrayList<>(mSelectedCubeMap.keySet()));
        setResult(RESULT_OK, intent);
        finish();
    }
}
