/*
 * Configures the group chat window, adding a title button that opens group details and two call
 * entries in the function bar. It also answers avatar clicks in the chat. The constructor
 * registers this instance with the chat UI singleton as an event listener, so avatar callbacks
 * reach it. A click loads the sender, then opens either the user's own personal center or the
 * sender's contact detail page, chosen by whether the sender is already a friend.
 */
package com.garsavan.zuobiao.ui.chat.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import rx.android.schedulers.AndroidSchedulers;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.rx.CubeSubscriber;
import com.garsavan.cubeware.ui.chat.ChatCustomization;
import com.garsavan.cubeware.ui.chat.ChatEventListener;
import com.garsavan.cubeware.ui.chat.panel.input.function.CallFunction;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.SpUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.repository.UserRepository;
import com.garsavan.zuobiao.ui.chat.group.detail.GroupContactDetailsActivity;
import com.garsavan.zuobiao.ui.contactsv2.detail.register.ContactRegisterDetailActivity;
import com.garsavan.zuobiao.ui.mine.personalcenter.Personal_CenterActivity;

import java.util.ArrayList;

public class GroupChatCustomization extends ChatCustomization implements ChatEventListener {

    private static final String TAG = GroupChatCustomization.class.getSimpleName();

    public GroupChatCustomization() {
        // Marks the chat type as group for the base customization.
        typ = ChatStatusType.Group;
        // The method assigns optionButtonList itself, so its return value is not needed here.
        buildOptionButtonList();
        //功能栏：群语音通话、群视频通话
        functionViewList = new ArrayList<>();
        // The two entries are built with the same first argument and differ only in the second
        // flag. Their order sets the order in the function bar.
        functionViewList.add(new CallFunction(true, false));
        functionViewList.add(new CallFunction(true, true));
        // Without this registration the avatar click callbacks below would not be delivered to
        // this class.
        CubeUI.getInstance().addChatEventListener(this);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Adds no behaviour of its own and only passes the result to the base class.
        super.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 聊天窗口顶部增加按钮
     */
    private ArrayList<OptionButton> buildOptionButtonList() {
        // Replaces any existing list, so calling it again leaves just the single detail button.
        optionButtonList = new ArrayList<>();
        optionButtonList.add(new TitleGroupDetailButton(R.drawable.selector_group_title_details));
        return optionButtonList;
    }

    /**
     * Title-bar button whose click treats the chat id as the group id when it opens the group
     * detail screen.
     */
    private class TitleGroupDetailButton extends OptionButton {

        TitleGroupDetailButton(int iconId) {
            super(iconId);
        }

        @Override
        public void onClick(Context context, View view, String chatId) {
            //跳转到群详情
            GroupContactDetailsActivity.start(context, chatId);
        }
    }

    @Override
    public void onAvatarClicked(Context context, CubeMessage message) {
        LogUtil.i(TAG, "onAvatarClicked");
        // The second argument is passed as false. Results are observed on the main thread because
        // the handlers start activities.
        UserRepository.getInstance().queryUserByCube(message.getSenderId(), false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CubeSubscriber<User>() {
                    @Override
                    protected void _onNext(User user) {
                        // If no user is found, the click does nothing beyond writing a log line.
                        if (user == null) {
                            LogUtil.i(TAG, "onAvatarClicked return for user is null");
                            return;
                        }

                        // Compares the stored current user's cube id with the sender's id, so
                        // tapping your own avatar opens the personal center instead of a contact
                        // page.
                        if (SpUtil.getCubeUser().getCubeId().equals(message.getSenderId())) {
                            //打开个人中心
                            Personal_CenterActivity.start(context);
                        } else {
                            //打开好友详情
                            if (user.realmGet$isFriend()) {
                                //已经是好友
                                ContactRegisterDetailActivity.start(context, user.realmGet$userId(), ContactRegisterDetailActivity.FRIEND);
                            } else {
                                //不是好友
                                ContactRegisterDetailActivity.start(context, user.realmGet$userId(), ContactRegisterDetailActivity.NOT_FRIEND);
                            }
                        }
                    }

                    // Lookup errors are swallowed, and the click then has no visible effect.
                    @Override
                    protected void _onError(String message) {

                    }
                });
    }

    /**
     * Long presses on avatars do nothing in group chats.
     */
    @Override
    public void onAvatarLongClicked(Context context, CubeMessage cubeMessage) {

    }
}
