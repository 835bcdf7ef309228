/*
 * Loads the local contact list and turns the friends in it into users for display, and creates a
 * group from chosen user ids through GroupRepository. Both calls hand their subscription to the
 * base presenter via addSubscribe and report back through CreateGroupContract.View: the friend
 * list via refreshListView, the new group via createGroupSuccess, and failures as tips.
 * createGroup opens a loading dialog that its error or completion callback closes.
 */
package com.garsavan.zuobiao.ui.chat.group.create;

import android.content.Context;
import android.text.TextUtils;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.Contact;
import com.garsavan.zuobiao.data.model.Group;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.repository.ContactRepository;
import com.garsavan.zuobiao.data.repository.GroupRepository;

import java.util.ArrayList;
import java.util.List;

public class CreateGroupPresenter extends CreateGroupContract.Presenter {

    public CreateGroupPresenter(Context context, CreateGroupContract.View view) {
        super(context, view);
    }

    /**
     * Only contacts flagged as friends become list entries and the rest are skipped, so an empty
     * contact list, or one with no friends, gives the view an empty list.
     */
    @Override
    public void queryFriendList(boolean isLoadSever) {
        //获取联系人列表
        super.addSubscribe(ContactRepository.getInstance().getContactListFromLocal()
                .compose(RxSchedulers.<List<Contact>>io_main())
                .subscribe(new ApiSubscriber<List<Contact>>(mContext) {
                    @Override
                    protected void _onNext(List<Contact> contacts) {
                        List<User> userList = new ArrayList<User>();
                        for (Contact contact : contacts) {
                            if (contact.realmGet$isFriend()){
                                // The contact's own name wins as the display remark. Otherwise the
                                // user's existing remark is kept, and a null or empty one becomes
                                // "". For example, name "Ann" with remark "A" gives "Ann", and an
                                // empty name with a null remark gives "". This writes onto the
                                // user object itself before it is added to the list.
                                contact.realmGet$user().realmSet$remark(TextUtils.isEmpty(contact.realmGet$name()) ?
                                        TextUtils.isEmpty(contact.realmGet$user().realmGet$remark()) ? "" : contact.realmGet$user().realmGet$remark() : contact.realmGet$name());
                                userList.add(contact.realmGet$user());
                            }
                        }
                        mView.refreshListView(userList);
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.hideLoading();
                        mView.showTips(message);
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                }));
    }

    @Override
    public void createGroup(List<Long> userIds) {
        // The dialog is shown before subscribing so it covers the whole request. _onError and
        // _onCompleted both close it, while _onNext only hands the group to the view.
        mView.showLoadingDialog();
        super.addSubscribe(GroupRepository.getInstance().createGroup(userIds)
                .compose(RxSchedulers.<Group>io_main())
                .subscribe(new ApiSubscriber<Group>(mContext) {
                    @Override
                    protected void _onNext(Group group) {
                        LogUtil.i("群组创建成功：" + group);
                        mView.createGroupSuccess(group);
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.hideLoading();
                        mView.hideLoadingDialog();
                        mView.showTips(message);
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                        mView.hideLoadingDialog();
                    }
                }));
    }

}
