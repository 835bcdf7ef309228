/*
 * Pairs the member search detail screen with its presenter: the presenter's searchMessage loads a
 * group's messages and delivers them to the view's fillAdapter.
 */
package com.garsavan.zuobiao.ui.chat.history.membersearchdetail;

import android.content.Context;

import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;

import java.util.List;

public interface MemberSearchDetailContract {

    interface View extends BaseView {
        void fillAdapter(List<CubeMessage> messageList);
    }

    abstract class Presenter extends BasePresenter<View>{

        public Presenter(Context context, View view) {
            super(context, view);
        }

        /**
         * The result, or an empty list on failure, arrives through View.fillAdapter rather than as
         * a return value.
         */
        public abstract void searchMessage(String groupId);
    }
}
