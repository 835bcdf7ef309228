/*
 * Defines the contract for the friend detail screen. The View receives loading toggles, results
 * and error messages, while the Presenter is bound to a Context and a View through BasePresenter
 * and exposes one operation per user action.
 */
package com.garsavan.zuobiao.ui.contacts.frienddetail;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.data.model.User;

public interface FriendDetailContract {
    /**
     * Callbacks driven by the presenter; each success callback pairs with one request, e.g. delete
     * leads to deleteFriendSuccess, and getUserById or getUserByCube leads to getUserSuccess.
     */
    interface View extends BaseView {
        void showLoading();

        void hideLoading();

        void getUserSuccess(User user);

        void deleteFriendSuccess();

        void showMessage(String message);

        void deleteContactSuccess();

        void getCategoryNameSuccess(String categoryName);

        void agreeAddFriendSuccess();

        void refuseAddFriendSuccess();
    }

    /**
     * Subclasses supply each operation; in FriendDetailPresenter, getUserByUrl resolves a user and
     * then loads it again through getUserById.
     */
    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context, View mView) {
            super(context, mView);
        }

        public abstract void getUserById(long userId);

        public abstract void getUserByCube(String cube);

        public abstract void getUserByUrl(String url);

        public abstract void delete(long userId);

        public abstract void deleteContact(long contactId);

        public abstract void getCategoryNameByCategoryId(long categoryId);

        public abstract void agreeFriendApplication(long friendId, String message);

        public abstract void refuseFriendApplication(long friendId);
    }
}
