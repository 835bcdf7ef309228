/*
 * Sets up the ordinary one-to-one chat screen. The constructor sets typ to Normal, builds the
 * title-bar details button and the input-panel functions, then registers the instance with CubeUI
 * for chat events. Subclasses reuse this setup and change typ afterwards, so code that reads typ
 * later sees the subclass value. The details button click is one such reader. An avatar tap opens
 * the personal centre for the user's own messages; otherwise it looks up the sender and opens
 * their contact page.
 */
package com.garsavan.zuobiao.ui.chat.p2p;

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
import com.garsavan.cubeware.ui.chat.panel.input.function.BaseFunction;
import com.garsavan.cubeware.ui.chat.panel.input.function.CallFunction;
import com.garsavan.cubeware.ui.chat.panel.input.function.ShakeFunction;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.SpUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.repository.UserRepository;
import com.garsavan.zuobiao.ui.contacts.frienddetail.FriendDetailPresenter;
import com.garsavan.zuobiao.ui.contactsv2.detail.register.ContactRegisterDetailActivity;
import com.garsavan.zuobiao.ui.mine.personalcenter.Personal_CenterActivity;

import java.util.ArrayList;

/**
 * 单聊的定制
 */
public class P2PChatCustomization extends ChatCustomization implements ChatEventListener {
    private static final String TAG = P2PChatCustomization.class.getSimpleName();

    private Context mContext;
    private FriendDetailPresenter mPresenter;
    private long userId;

    public P2PChatCustomization() {
        super();
        this.typ = ChatStatusType.Normal;
        //设置ui customization
        buildOptionButtonList();
        buildFunctionViewList();

        //添加监听事件
        CubeUI.getInstance().addChatEventListener(this);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Only Normal chats (with a friend) get the shake function and the voice and video calls; any
     * other typ yields an empty list.
     */
    protected ArrayList<BaseFunction> buildFunctionViewList() {
        // Replaces any list built earlier, so a subclass that calls this after changing typ
        // discards the Normal-chat functions.
        functionViewList = new ArrayList<BaseFunction>();
        if (typ == ChatStatusType.Normal) {
            ShakeFunction buzzFunction = new ShakeFunction();
            functionViewList.add(buzzFunction);
            // The two call entries differ only in their second flag, false and then true.
            functionViewList.add(new CallFunction(false, false));
            functionViewList.add(new CallFunction(false, true));
        }
        return functionViewList;
    }

    /**
     * Overridable so subclasses can supply other title buttons; here the list holds just the
     * details button.
     */
    protected ArrayList<OptionButton> buildOptionButtonList() {
        optionButtonList = new ArrayList<OptionButton>();
        optionButtonList.add(new TitleP2PDetailButton(R.drawable.selector_title_details));
        return optionButtonList;
    }

    private class TitleP2PDetailButton extends OptionButton {
        TitleP2PDetailButton(int imgId) {
            super(imgId);
        }

        @Override
        public void onClick(Context context, View view, String chatId) {
            // typ is read at click time, so a NotFriend chat opens the details page with isFriend
            // false while isRegister stays true.
            P2PDetailActivity.start(context, chatId, true, (typ == ChatStatusType.Normal));
        }
    }

    @Override
    public void onAvatarClicked(final Context context, CubeMessage cubeMessage) {
        LogUtil.i(TAG, "onAvatarClicked");
        // Messages sent by the signed-in user open the personal centre instead of a contact page.
        if (SpUtil.getCubeUser().getCubeId().equals(cubeMessage.getSenderId())) {
            //自己
            Personal_CenterActivity.start(context);
        } else {
            // Looks up the sender by Cube id and delivers the result on the Android main thread,
            // because it goes on to start an activity.
            UserRepository.getInstance().queryUserByCube(cubeMessage.getSenderId(), false)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CubeSubscriber<User>() {
                        @Override
                        protected void _onNext(User user) {
                            // A missing user ends the tap with only a log line.
                            if (user == null) {
                                LogUtil.i(TAG, "onAvatarClicked return for user is null");
                                return;
                            }
                            ContactRegisterDetailActivity.start(context, user.realmGet$userId(), ContactRegisterDetailActivity.FRIEND);
                        }

                        // Lookup failures are dropped, so the tap then has no visible effect.
                        @Override
                        protected void _onError(String message) {

                        }
                    });
        }
    }

    /**
     * Long presses on an avatar do nothing in a single chat.
     */
    @Override
    public void onAvatarLongClicked(Context context, CubeMessage message) {

    }
}
