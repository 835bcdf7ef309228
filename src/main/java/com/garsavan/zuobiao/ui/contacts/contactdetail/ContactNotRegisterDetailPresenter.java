/*
 * Presenter for the detail screen of a contact who is not registered, turning four
 * ContactRepository calls into View callbacks. Each method takes an Observable from the repository
 * singleton and applies RxSchedulers.io_main. It then subscribes an ApiSubscriber and passes the
 * subscription to addSubscribe from the base presenter. Results reach the screen only through
 * mView. getContactStatus picks one of three View outcomes from the invitation status.
 * inviteContact opens a chat once the response carries the invitee's cube value.
 */
package com.garsavan.zuobiao.ui.contacts.contactdetail;

import android.content.Context;
import android.text.TextUtils;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.InvitationData;
import com.garsavan.zuobiao.data.repository.ContactRepository;

/**
 * Description :通讯录联系人详情
 */
public class ContactNotRegisterDetailPresenter extends ContactNotRegisterDetailContract.Presenter{

    public ContactNotRegisterDetailPresenter(Context context, ContactNotRegisterDetailContract.View view) {
        super(context, view);
    }


    @Override
    public void delete(long contactId) {
        // Deletes the contact through the repository. The emitted Boolean is not read, so any
        // value that arrives, true or false, leads to deleteSuccess. Only an error reaches
        // showMessage.
        super.addSubscribe(ContactRepository.getInstance().deleteContact(contactId)
                .compose(RxSchedulers.<Boolean>io_main())
                .subscribe(new ApiSubscriber<Boolean>(mContext) {
                    @Override
                    protected void _onNext(Boolean isSuccess) {
                        mView.deleteSuccess();
                    }

                    @Override
                    protected void _onError(String msg) {
                        mView.showMessage(msg);
                        LogUtil.e("删除联系人失败-->"+msg);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }


    @Override
    public void rename(long id, final String newName) {
        // newName is final so the anonymous subscriber can capture it. remarkSuccess receives this
        // locally passed name, not anything returned by the repository.
        super.addSubscribe(ContactRepository.getInstance().remarkContact(id,newName)
                .compose(RxSchedulers.<Boolean>io_main())
                .subscribe(new ApiSubscriber<Boolean>(mContext) {
                    @Override
                    protected void _onNext(Boolean isSuccess) {
                        mView.remarkSuccess(newName);
                    }

                    @Override
                    protected void _onError(String msg) {
                        mView.showMessage(msg);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }


    @Override
    public void getContactStatus(long contactId) {
        // The loading indicator is shown before subscribing and hidden on every outcome: at the
        // end of _onNext, in _onError and in _onCompleted. A normal run therefore hides it twice.
        mView.showLoading();
        super.addSubscribe(ContactRepository.getInstance().getContactStatus(contactId)
                .compose(RxSchedulers.<InvitationData>io_main())
                .subscribe(new ApiSubscriber<InvitationData>(mContext) {
                    @Override
                    protected void _onNext(InvitationData invitationData) {
                        // A null response or a null invitation is treated as bad user data. The
                        // message is shown and the response is logged, and no View navigation
                        // method is called.
                        if (invitationData == null || invitationData.invitation == null) {
                            mView.showMessage("用户信息有误，请稍后再试");
                            LogUtil.e("获取用户状态失败 invitationData-->"+invitationData);
                        } else {
                            LogUtil.i("获取邀请状态-->status：" +invitationData.invitation.status);
                            // Branches on the raw status code. 210 always calls
                            // expiredIfSendMessage. 211 calls unexpiredIfSendMessage with the
                            // invitee's cube when present and falls back to expiredIfSendMessage
                            // otherwise. Any other code goes to unexpiredCantSendMessage with the
                            // whole invitee.
                            switch (invitationData.invitation.status){
                                case 210:
                                    mView.expiredIfSendMessage();
                                    break;
                                case 211:
                                    if (invitationData.invitee == null || invitationData.invitee.cube == null) {
                                        mView.expiredIfSendMessage();
                                    } else {
                                        mView.unexpiredIfSendMessage(invitationData.invitee.cube);
                                    }
                                    break;
                                default:
                                    LogUtil.i("其他状态不允许发送短信，直接打开聊天界面-->status：" +invitationData.invitation.status);
                                    //其他状态不允许发短信，直接打开聊天界面
                                    if (invitationData.invitee == null) {
                                        // With no invitee there is nothing to pass on, so the same
                                        // error message as the null-response case is shown.
                                        LogUtil.e("不允许发短信，且被邀请者信息为空-->"+invitationData);
                                        mView.showMessage("用户信息有误，请稍后再试");
                                    } else {
                                        mView.unexpiredCantSendMessage(invitationData.invitee);
                                    }
                            }
                        }
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onError(String msg) {
                        mView.showMessage(msg);
                        mView.hideLoading();
                        LogUtil.e("获取联系人状态失败-->"+msg);
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                }));
    }

    @Override
    public void inviteContact(long contactId) {
        // Does not call showLoading itself. It hides the indicator on the failure paths and when
        // the stream completes.
        super.addSubscribe(ContactRepository.getInstance().inviteContact(contactId)
                .compose(RxSchedulers.<InvitationData>io_main())
                .subscribe(new ApiSubscriber<InvitationData>(mContext) {
                    @Override
                    protected void _onNext(InvitationData invitationData) {
                        // TextUtils.isEmpty rejects both a null and a zero-length cube. Any
                        // missing piece counts as a failed invitation and keeps the user on this
                        // screen.
                        if (invitationData == null || invitationData.invitee == null
                                || invitationData.invitee.cube == null
                                || TextUtils.isEmpty(invitationData.invitee.cube)) {
                            LogUtil.e("发送邀请失败 invitationData-->"+invitationData);
                            mView.hideLoading();
                            mView.showMessage("发送邀请失败");
                        } else {
                            // On success the View starts a chat with the invitee's cube value.
                            // Loading is hidden afterwards by _onCompleted.
                            mView.startChat(invitationData.invitee.cube);
                        }
                    }

                    @Override
                    protected void _onError(String msg) {
                        LogUtil.e("发送邀请失败-->"+msg);
                        mView.hideLoading();
                        mView.showMessage(msg);
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                }));
    }
}
