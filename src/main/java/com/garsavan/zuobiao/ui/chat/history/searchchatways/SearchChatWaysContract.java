/*
 * Declares the view and presenter pair for the chat-history search screen. The presenter exposes
 * three loads keyed by chat id, and the view receives each result through its own setter: the
 * messages, the one-to-one peer, or the group.
 */
package com.garsavan.zuobiao.ui.chat.history.searchchatways;

import android.content.Context;

import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.data.model.Group;
import com.garsavan.zuobiao.data.model.User;

import java.util.List;

public interface SearchChatWaysContract {
    interface View extends BaseView {
        void setMessage(List<CubeMessage> cubeMessages);

        void setUser(User user);

        void setGroup(Group group);
    }

    abstract class Presenter extends BasePresenter<View> {
        public Presenter(Context context, View view) {
            super(context, view);
        }

        public abstract void searchMessage(String mChatId, int mChatType);

        public abstract void searchUser(String mChatId);

        public abstract void searchGroup(String mChatId);
    }
}
