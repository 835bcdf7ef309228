/*
 * Pairs the group detail screen's presenter operations with the view callbacks that deliver their
 * results. Presenter methods are keyed either by the chat id string or by the numeric group id.
 * Each outcome comes back through a matching View method, and most failures are routed to
 * showTips.
 */
package com.garsavan.zuobiao.ui.chat.group.detail;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.data.model.viewmodel.GroupNotificationViewModel;
import com.garsavan.zuobiao.data.model.viewmodel.GroupViewModel;

/**
 * 描述：群组详情
 */
public interface GroupDetailContract {
    /**
     * Subclasses receive the context and view through BasePresenter's constructor. Every group
     * action on the detail screen goes through these abstract methods.
     */
    abstract class Presenter extends BasePresenter<View> {
        public Presenter(Context mContext, View mView) {
            super(mContext, mView);
        }

        //查询群组详情,先从本地获取数据，然后从服务器拉取最新数据
        public abstract void queryGroupDetail(String chatId);

        //查询群组详情,只查数据库，不请求服务器
        public abstract void refreshGroupDetail(String chatId);

        //删除群组
        public abstract void deleteGroup(String chatId, long id);

        //退群
        public abstract void quitGroup(String chatId, long id);

        //更新邀请验证
        public abstract void updateGroupValidate(long groupId, int operation, boolean checked);

        //查询是否置顶
        public abstract void queryIsTop(String chatId);

        //变更置顶状态（排序）
        public abstract void updateIsTop(String chatId, boolean isTop);

        //更新群组消息提醒设置
        public abstract void updateGroupNotification(String chatId, int setting);

        //查询群网盘最新信息
        public abstract void queryGroupFileIsNewest(long groupId);

    }

    interface View extends BaseView {

        //更新群组信息到界面
        void refreshListView(GroupViewModel viewModel);

        //解散群组成功
        void deleteGroupSucceed(long groupId);

        //退群成功
        void quitGroupSucceed(long groupId);

        //邀请验证
        void updateGroupValidateFail(boolean isChecked);

        //邀请验证
        void updateGroupValidateSuccess(boolean isChecked);

        //是否置顶
        void queryIsTopSucceed(boolean isTop);

        //更新群组消息提醒成功
        void updateGroupNotificationSucceed(GroupNotificationViewModel viewModel);

        //Tips提示
        void showTips(String message);

        /**
         * Receives whether the group's file store is up to date, as reported by
         * queryGroupFileIsNewest.
         */
        void groupFileTips(boolean newest);

    }
}
