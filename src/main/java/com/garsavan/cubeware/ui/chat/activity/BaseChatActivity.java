/*
 * Base for chat screens. onCreate reads the chat id, name and customization from the Intent and
 * registers the activity with CubeUI as a chat event listener. It then places the MessageFragment
 * from buildFragment into its container and calls initData. The toolbar shows the chat name and,
 * when the customization has option buttons, the first button's icon on the right. Back presses
 * and activity results go to the message fragment first, and onDestroy unregisters the listener.
 */
package com.garsavan.cubeware.ui.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.R;
import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.common.base.CubeBaseActivity;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.ui.chat.ChatCustomization;
import com.garsavan.cubeware.ui.chat.ChatEventListener;
import com.garsavan.cubeware.ui.chat.fragment.MessageFragment;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;

/**
 * 聊天界面的基类：读出 start() 放进 Intent 的会话（chat_id、chat_name、chat_customization），
 * 标题栏显示会话名和定制的按钮，把 buildFragment() 的消息界面放进布局，
 * 并把 onActivityResult 转给消息界面和定制。
 */
public abstract class BaseChatActivity extends CubeBaseActivity implements ChatEventListener {

    protected String mChatId;
    protected String mChatName;
    protected ChatCustomization mChatCustomization;
    protected MessageFragment mMessageFragment;
    /**
     * 私密（匿名）会话：发送的消息都是匿名的
     */
    protected boolean isAnonymous;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the chat fields are already set for anything the base
        // class's onCreate runs.
        readIntent(getIntent());
        super.onCreate(savedInstanceState);
        CubeUI.getInstance().addChatEventListener(this);
        mMessageFragment = buildFragment();
        if (mMessageFragment != null) {
            Bundle arguments = mMessageFragment.getArguments();
            // Enum constants are singletons, so == works; missing arguments or any other chat_type
            // leave isAnonymous false.
            isAnonymous = arguments != null && arguments.getSerializable("chat_type") == CubeSessionType.Secret;
            // replace clears whatever is already in the fragment's container before adding this
            // fragment.
            getSupportFragmentManager().beginTransaction()
                    .replace(mMessageFragment.getContainerId(), mMessageFragment)
                    .commitAllowingStateLoss();
        }
        // A committed transaction runs later, so the fragment may not be attached yet when
        // initData runs.
        initData();
    }

    private void readIntent(Intent intent) {
        mChatId = intent.getStringExtra("chat_id");
        mChatName = intent.getStringExtra("chat_name");
        mChatCustomization = (ChatCustomization) intent.getSerializableExtra("chat_customization");
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setTitle(mChatName);
        options.setBackVisible(true);
        // Only the first option button is used; further entries in the list are ignored here.
        boolean hasOption = mChatCustomization != null && mChatCustomization.optionButtonList != null
                && !mChatCustomization.optionButtonList.isEmpty();
        options.setRightVisible(hasOption);
        if (hasOption) {
            options.setRightIcon(mChatCustomization.optionButtonList.get(0).iconId);
        }
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                if (view.getId() == R.id.back) {
                    onBackPressed();
                } else if (view.getId() == R.id.right && mChatCustomization != null
                        && mChatCustomization.optionButtonList != null && !mChatCustomization.optionButtonList.isEmpty()) {
                    // A click on the right button runs the first option button's onClick with the
                    // current chat id.
                    mChatCustomization.optionButtonList.get(0).onClick(mContext, view, mChatId);
                }
            }
        });
        setToolBar(options);
    }

    /**
     * 本界面的消息界面（设好 containerId）
     */
    protected abstract MessageFragment buildFragment();

    /**
     * 界面建好后读数据、订阅事件
     */
    protected abstract void initData();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mMessageFragment != null) {
            mMessageFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (mChatCustomization != null) {
            mChatCustomization.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the back press first; when it returns true, the activity stays open.
        if (mMessageFragment != null && mMessageFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
        // Applied after super so the screen closes with activity_close as its exit animation.
        overridePendingTransition(0, R.anim.activity_close);
    }

    @Override
    protected void onDestroy() {
        // Pairs with addChatEventListener in onCreate so the destroyed activity stops receiving
        // chat events.
        CubeUI.getInstance().removeChatEventListener(this);
        super.onDestroy();
    }
}
