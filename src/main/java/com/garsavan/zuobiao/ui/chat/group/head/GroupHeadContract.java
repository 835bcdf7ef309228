/*
 * MVP contract for the group avatar screen: the View methods are the callbacks the presenter
 * drives during an upload, and the Presenter exposes the single upload action.
 */
package com.garsavan.zuobiao.ui.chat.group.head;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;

public interface GroupHeadContract {

    interface View extends BaseView {
        void showLoading();

        void hideLoading();

        void updateHeadSuccess(String icon);

        void updateHeadError(String msg);
    }

    abstract class Presenter extends BasePresenter<GroupHeadContract.View> {

        public Presenter(Context context, GroupHeadContract.View view) {
            super(context, view);
        }

        /**
         * Uploads the image at filePath as the avatar of the given group.
         */
        public abstract void updateGroupHead(long groupId, String filePath);
    }
}
