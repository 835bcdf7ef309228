/*
 * Searches users by a key and flattens the result for the view, with a header row before the
 * friends and another before the non-friends. When nothing matches but the key is a legal email or
 * mobile number, one placeholder entry for that key is shown and the view is told to offer adding
 * it as a contact. importContacts then submits that entry as an email or a phone entry. The three
 * lists are fields reused by every search, and the key field is set before each request because
 * the grouping step reads it.
 */
package com.garsavan.zuobiao.ui.addfriend.search;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.model.response.BaseData;
import com.garsavan.zuobiao.data.model.viewmodel.PhoneContactViewModel;
import com.garsavan.zuobiao.data.model.viewmodel.SearchUserSectionViewModel;
import com.garsavan.zuobiao.data.repository.ContactRepository;
import com.garsavan.zuobiao.data.repository.UserRepository;
import com.garsavan.zuobiao.utils.InputUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchUserPresenter extends SearchUserContract.Presenter {

    /**
     * Rows handed to the view; each search passes this same list instance after getSortUsers
     * clears and refills it.
     */
    List<SearchUserSectionViewModel> mAllUsers = new ArrayList<>();
    List<SearchUserSectionViewModel> mFriends = new ArrayList<>();
    List<SearchUserSectionViewModel> mNotFriends = new ArrayList<>();
    String key;

    public SearchUserPresenter(Context context, SearchUserContract.View mView) {
        super(context, mView);
    }

    @Override
    public void search(final String key) {
        // Stored before subscribing so getSortUsers, which runs in the callback, sees this
        // search's key when it builds the placeholder.
        this.key = key;
        addSubscribe(UserRepository.getInstance().searchUserListByKey(key)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<List<User>>(mContext) {
                    @Override
                    protected void _onNext(List<User> users) {
                        getSortUsers(users);
                        mView.fillAdapter(mAllUsers, key);

                        // Same condition under which getSortUsers added the placeholder row, so
                        // the failure callback fires only once that row is already in the list.
                        if ((users == null || users.isEmpty()) && (InputUtil.isEmailLegal(key) || InputUtil.isMobileLegal(key))) {
                            mView.failureToContact();
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        LogUtil.e(message);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    @Override
    public void importContacts(String account, String name) {
        PhoneContactViewModel phoneContact = new PhoneContactViewModel();
        phoneContact.name = name;
        phoneContact.remarkMessage = "";

        //判断输入的是 邮箱地址还是手机号
        if (account.matches("[\\w\\.\\-_]+@[\\w-]+[\\.][\\w-]+[\\w-_.]*$")) {
            phoneContact.emails = new ArrayList<>();
            phoneContact.emails.add(account);
        } else {
            phoneContact.phones = new ArrayList<>();
            phoneContact.phones.add(account);
        }

        LogUtil.i("phoneContact-->" + phoneContact);

        // The single contact's string form is wrapped in square brackets before it is handed to
        // the repository.
        addSubscribe(ContactRepository.getInstance().importContacts("[" + phoneContact.toString() + "]")
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<BaseData>(mContext) {
                    @Override
                    protected void _onNext(BaseData baseData) {
                        mView.importSuccess();
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.showMessage("添加联系人失败");
                        LogUtil.e("导入联系人失败-->" + message);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    /**
     * 分组好友和非好友，存入数组中
     */
    private void getSortUsers(List<User> users) {
        // All three lists are cleared first so rows from an earlier search never mix with this
        // one.
        mAllUsers.clear();
        mFriends.clear();
        mNotFriends.clear();

        if (users == null || users.isEmpty()) {
            //查看是否为邮箱地址或者手机号
            if (InputUtil.isEmailLegal(key) || InputUtil.isMobileLegal(key)) {
                User user = new User();
                user.realmSet$displayName(key);
                mNotFriends.add(new SearchUserSectionViewModel(user));
                mAllUsers.addAll(mNotFriends);
            }
        } else {
            for (User user : users) {
                if (user.realmGet$isFriend()) {
                    mFriends.add(new SearchUserSectionViewModel(user));
                } else {
                    mNotFriends.add(new SearchUserSectionViewModel(user));
                }
            }

            // Example: users A (friend) and B (not a friend) yield [friend header, A, not_friend
            // header, B]; a group with no members gets no header.
            if (!mFriends.isEmpty()) {
                mAllUsers.add(new SearchUserSectionViewModel(true, mContext.getString(R.string.friend)));
                mAllUsers.addAll(mFriends);
            }

            if (!mNotFriends.isEmpty()) {
                mAllUsers.add(new SearchUserSectionViewModel(true, mContext.getString(R.string.not_friend)));
                mAllUsers.addAll(mNotFriends);
            }
        }
    }
}
