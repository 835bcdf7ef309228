/*
 * Sends remark-name and description updates through UserRepository, switching work with
 * RxSchedulers.io_main, and relays the results to the view. On a non-null reply it restarts
 * contact sync, posts an RxBus event for the change, and then calls remarkSuccess. Errors show the
 * message and call remarkFail.
 */
package com.garsavan.zuobiao.ui.contacts.frienddetail.remark;

import android.content.Context;

import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.repository.UserRepository;
import com.garsavan.zuobiao.ui.contactsv2.data.model.ContactModel;
import com.garsavan.zuobiao.ui.contactsv2.data.model.ContactUserDataModel;
import com.garsavan.zuobiao.ui.contactsv2.sync.SyncContactDataTask;

public class SetRemarkPresenter extends SetRemarkContact.Presenter {


    public SetRemarkPresenter(Context context, SetRemarkContact.View view) {
        super(context, view);
    }

    @Override
    public void setRemark(final long contactId, final String remark) {
        UserRepository.getInstance().setRemark(contactId, remark)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<ContactUserDataModel>(mContext) {
                    @Override
                    protected void _onNext(ContactUserDataModel data) {
                        // A null reply does nothing at all: no sync, no event and no view
                        // callback, so the screen keeps its disabled button.
                        if (data != null) {
                            //备注信息改变后，重新同步好友列表
                            SyncContactDataTask.getInstance().start(true);
                            // The event under "remark_friend_name" carries the new name and the
                            // contact id. The int cast keeps only the low 32 bits, so ids outside
                            // the int range arrive with a different value.
                            ContactModel bean = new ContactModel();
                            bean.name=remark;
                            bean.contactId= (int) contactId;
                            RxBus.getInstance().post("remark_friend_name",bean);
                            // mView is checked before each callback; when it is null, the sync and
                            // the event still happen.
                            if (mView != null) {
                                mView.remarkSuccess(data);
                            }
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        if (mView != null) {
                            mView.showMessage(message);
                            mView.remarkFail();
                        }
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                });
    }

    @Override
    public void setRemarkMessage(long contactId, final String remarkMsg) {
        UserRepository.getInstance().setRemarkMessage(contactId, remarkMsg)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<ContactUserDataModel>(mContext) {
                    @Override
                    protected void _onNext(ContactUserDataModel data) {
                        if (data != null) {
                            //备注信息改变后，重新同步好友列表
                            SyncContactDataTask.getInstance().start(true);

                            // Unlike the name case, this payload is the bare description string,
                            // with no contact id.
                            RxBus.getInstance().post("remark_friend_message",remarkMsg);

                            if (mView != null) {
                                mView.remarkSuccess(data);
                            }
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        if (mView != null) {
                            mView.showMessage(message);
                            mView.remarkFail();
                            // The log call sits inside the null check, so a failure that arrives
                            // with no view is not logged.
                            LogUtil.e("修改备注信息失败-->" + message);
                        }
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                });

    }

}
