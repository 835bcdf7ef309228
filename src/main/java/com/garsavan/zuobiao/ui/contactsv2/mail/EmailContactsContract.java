/*
 * Pairs the mail-contact screen with its presenter. The view receives full and searched contact
 * lists, tip messages, and calls to show or hide loading, and the presenter runs the full query
 * and the keyword search.
 */
package com.garsavan.zuobiao.ui.contactsv2.mail;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.ContactDetailViewModel;

import java.util.List;

public interface EmailContactsContract {

    interface View extends BaseView {

        /**
         * 查询联系人数据成功
         * @param dataList
         */
        void querySelectSuccess(List<ContactDetailViewModel> dataList);

        /**
         * 查询搜索后的联系人结果
         * @param dataList
         */
        void searchSelectSuccess(List<ContactDetailViewModel> dataList);


        /**
         * 提示语
         * @param tips
         */
        void showTips(String tips);

        void showLoading();

        void hideLoading();

    }

    /**
     * Both queries return void, so a subclass reports its results only through the View callbacks.
     */
    abstract class Persenter extends BasePresenter<View> {

        public Persenter(Context context, View view) {
            super(context, view);
        }

        /**
         * 查询联系人
         */
        public abstract void queryContacts(boolean reEmail);

        /**
         * 搜索联系人
         *
         * @param keyWord 关键字
         */
        public abstract void searchContacts(String keyWord);

    }

}
