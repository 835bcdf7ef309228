/*
 * Presenter for the recent-contacts screen. It runs four repository requests and turns each reply
 * into a call on the view. Every request is composed with io_main, subscribed through an
 * ApiSubscriber and registered with addSubscribe on the base presenter, which holds the
 * subscriptions. Each reply is checked for missing fields before the view is called. A request
 * failure arrives in _onError as a message string: the first three requests show it to the user,
 * while getOnlineList only logs it.
 */
package com.garsavan.zuobiao.ui.recent;

import android.content.Context;
import android.text.TextUtils;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.InvitationData;
import com.garsavan.zuobiao.data.model.response.OnlineListData;
import com.garsavan.zuobiao.data.repository.ContactRepository;
import com.garsavan.zuobiao.data.repository.UserRepository;

import java.util.ArrayList;
import java.util.List;

public class RecentPresenter extends RecentContact.Presenter{
    private static final String TAG = RecentPresenter.class.getSimpleName();

    public RecentPresenter(Context context, RecentContact.View view) {
        super(context, view);
    }

    @Override
    public void getContactIdByCubeId(String cubeId) {
        // Resolves a cube number that has no registered user to a contact id. The id goes to
        // getContactIdSuccess, and a failure is logged and shown through showMessage.
        super.addSubscribe(UserRepository.getInstance().queryNoRegisterUserContactId(cubeId)
                .compose(RxSchedulers.<Long>io_main())
                .subscribe(new ApiSubscriber<Long>(mContext) {
                    @Override
                    protected void _onNext(Long contactId) {
                        mView.getContactIdSuccess(contactId);
                    }

                    @Override
                    protected void _onError(String message) {
                        LogUtil.e("通过cube号查询用户信息失败" + message);
                        mView.showMessage(message);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                })
        );
    }

    @Override
    public void getContactStatus(long contactId) {
        // Fetches the invitation record for the contact and picks exactly one view action from its
        // status, or shows an error message when the reply lacks the data that action needs.
        super.addSubscribe(ContactRepository.getInstance().getContactStatus(contactId)
                .compose(RxSchedulers.<InvitationData>io_main())
                .subscribe(new ApiSubscriber<InvitationData>(mContext) {
                    @Override
                    protected void _onNext(InvitationData invitationData) {
                        // A null reply or a reply without an invitation counts as bad user data.
                        // The early return keeps the switch below from reading the status of a
                        // null invitation.
                        if(invitationData == null || invitationData.invitation == null){
                            mView.showMessage("用户信息有误，请稍后再试");
                            LogUtil.e("获取用户状态失败 invitationData-->" + invitationData);
                            return ;
                        }
                        switch (invitationData.invitation.status){
                            case 210://已经过期
                                mView.expiredIfSendMessage();
                                break;
                            case 211://未过期
                                // An unexpired invitation whose invitee or invitee cube is null
                                // falls back to the expired path, so unexpiredIfSendMessage never
                                // receives a null cube number.
                                if(invitationData.invitee != null && invitationData.invitee.cube != null){
                                    mView.unexpiredIfSendMessage(invitationData.invitee.cube, invitationData.invitee.displayName);
                                }else {
                                    mView.expiredIfSendMessage();
                                }
                                break;
                            // Any status other than 210 or 211 opens the chat with the whole
                            // invitee object instead of offering an SMS. If the invitee is null,
                            // only the generic error message is shown.
                            default:
                                LogUtil.i("其他状态不允许发送短信，直接打开聊天界面-->status：" + invitationData.invitation.status);
                                if(invitationData.invitee != null){
                                    mView.unexpiredCantSendMessage(invitationData.invitee);
                                }else {
                                    LogUtil.e("不允许发短信，且被邀请者信息为空-->" + invitationData);
                                    mView.showMessage("用户信息有误，请稍后再试");
                                }

                                break;
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.showMessage(message);
                        LogUtil.e("获取联系人状态失败-->" + message);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                })
        );
    }

    @Override
    public void inviteContact(long contactId) {
        // Sends an invitation and, when the reply names the invitee's cube number, starts a chat
        // with that invitee.
        super.addSubscribe(ContactRepository.getInstance().inviteContact(contactId)
                .compose(RxSchedulers.<InvitationData>io_main())
                .subscribe(new ApiSubscriber<InvitationData>(mContext) {
                    @Override
                    protected void _onNext(InvitationData invitationData) {
                        // TextUtils.isEmpty also rejects an empty cube number, so a reply whose
                        // invitee cube is "" is reported as a failed invitation rather than
                        // opening a chat with no peer.
                        if(invitationData != null && invitationData.invitee != null && invitationData.invitee.cube != null && !TextUtils.isEmpty(invitationData.invitee.cube)){
                            mView.startChat(invitationData.invitee.cube, invitationData.invitee.displayName);
                        }else {
                            LogUtil.e("发送邀请失败 invitationData-->" + invitationData);
                            mView.showMessage("发送邀请失败");
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        LogUtil.e("发送邀请失败-->" + message);
                        mView.showMessage(message);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                })
        );
    }

    @Override
    public void getOnlineList(){
        // Asks for the user's online platforms and reports only the other, non-Android ones that
        // are online.
        super.addSubscribe(UserRepository.getInstance().getOnlineList()
                .compose(RxSchedulers.<OnlineListData>io_main())
                .subscribe(new ApiSubscriber<OnlineListData>(mContext) {
                    @Override
                    protected void _onNext(OnlineListData data) {
                        // The view is called only when it is still attached and the list has more
                        // than one entry. A list with exactly one entry therefore produces no
                        // callback at all.
                        if(mView != null && data.list.size() > 1){
                            List<String> onlineList = new ArrayList<>();
                            for(OnlineListData.OnlineData onlineData : data.list){
                                // The platform comparison is lower-cased, so an entry whose plat
                                // is "ANDROID" or "Android" is skipped whatever its online flag.
                                // Offline entries are skipped too.
                                if(!onlineData.plat.toLowerCase().equals("android") && onlineData.online){
                                    onlineList.add(onlineData.plat);
                                }
                            }
                            LogUtil.i("mView.getOnlineListSuccess()-->" + onlineList);
                            mView.getOnlineListSuccess(onlineList);
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        // Errors are logged only; the view gets no message and keeps whatever list
                        // it showed before.
                        LogUtil.e("getOnlineList-->" + message);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                })
        );
    }
}
