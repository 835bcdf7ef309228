/*
 * Declares the view–presenter pair for a group notice: the presenter can load the notice and
 * publish new text for a group id. The view receives the loaded GroupNoticeViewModel, a
 * publish-success call, loading toggles and tip messages.
 */
package com.garsavan.zuobiao.ui.chat.group.notice;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.data.model.viewmodel.GroupNoticeViewModel;

/**
 * 描述：修改群公告
 */
public interface GroupNoticeContract {

    interface View extends BaseView {
        void showLoading();

        void hideLoading();

        void updateGroupNoticeSuccess();

        void queryGroupNoticeSuccess(GroupNoticeViewModel groupNotice);

        void showTips(String msg);
    }

    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context, View view) {
            super(context, view);
        }

        public abstract void updateGroupNotice(long groupId, String content);

        public abstract void queryGroupNotice(long groupId);
    }
}
