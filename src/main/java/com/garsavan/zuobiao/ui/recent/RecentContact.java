/*
 * Declares the view callbacks and abstract presenter operations for the recent-conversation
 * screen. The presenter fetches the online contact list, resolves a cubeId to a numeric contact
 * id, queries a contact's status and invites a contact. The view receives outcomes such as the
 * online ids, the contact id, or whether a message may be sent.
 */
package com.garsavan.zuobiao.ui.recent;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.data.model.response.InvitationData;

import java.util.List;

public interface RecentContact {
    interface View extends BaseView {
        void showMessage(String msg);

        void startChat(String cubeId, String contactName);

        void unexpiredIfSendMessage(String cubeId, String contactName);

        //过期了拒绝发消息
        void expiredIfSendMessage();

        //还没过期，但是被拒绝了不能发消息
        void unexpiredCantSendMessage(InvitationData.Invitee invitee);

        //获取在线联系人列表成功
        void getOnlineListSuccess(List<String> data);

        //获取联系人id
        void getContactIdSuccess(long contactId);
    }

    /**
     * inviteContact and getContactStatus take a long id, while getContactIdByCubeId takes the
     * string cubeId and answers through getContactIdSuccess.
     */
    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context, View view) {
            super(context, view);
        }

        //获取在线联系人列表
        public abstract void getOnlineList();

        //根据cubeId获取联系人id
        public abstract void getContactIdByCubeId(String cubeId);

        //获取联系人状态信息
        public abstract void getContactStatus(long contactId);

        //邀请联系加好友
        public abstract void inviteContact(long cubeId);
    }
}
