/*
 * Defines the two-way contract for the group card screen: the view receives a loaded card or an
 * error message, and the presenter exposes one query keyed by group id and user id.
 */
package com.garsavan.zuobiao.ui.chat.group.card.groupcardhome;

import android.content.Context;

import com.fsck.k9.mail.Message;
import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.ui.chat.group.card.data.model.viewmodel.GroupCardViewModel;

public interface GroupCardContract {

    interface View extends BaseView {
        /**
         * Called with each card the presenter receives.
         */
        void queryGroupCardSucceed(GroupCardViewModel groupCardViewModel);

        /**
         * Error callback taking a mail Message; the view only logs it.
         */
        void queryGroupCardErron(Message message);
    }

    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context, View view) {
            super(context, view);
        }

        /**
         * The boolean is passed unchanged to the repository's queryGroupCardInfo.
         */
        public abstract void queryGroupInfo(Long mGroupId, Long mUserId, boolean remote_local_same);
    }
}
