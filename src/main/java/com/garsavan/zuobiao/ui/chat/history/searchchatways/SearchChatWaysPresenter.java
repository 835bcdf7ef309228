/*
 * Loads the data the search screen filters locally and pushes each result into the view through
 * the contract's setters. Each load is an Rx subscription registered with addSubscribe. Messages
 * come from CubeMessageRepository, the peer from UserRepository, and the group from
 * GroupRepository. The user and group queries are composed with RxSchedulers.io_main, while the
 * message query is subscribed exactly as the repository returns it. Failures are printed or
 * ignored, so the view keeps whatever it last received.
 */
package com.garsavan.zuobiao.ui.chat.history.searchchatways;

import android.content.Context;

import rx.functions.Action1;

import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.repository.CubeMessageRepository;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.Group;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.repository.GroupRepository;
import com.garsavan.zuobiao.data.repository.UserRepository;

import java.util.List;

public class SearchChatWaysPresenter extends SearchChatWaysContract.Presenter {
    private static final String TAG = SearchChatWaysPresenter.class.getSimpleName();

    public SearchChatWaysPresenter(Context context, SearchChatWaysContract.View view) {
        super(context, view);
    }

    @Override
    public void searchMessage(String mChatId, int mChatType) {
        LogUtil.i(TAG, "searchMessage==> mChatId=" + mChatId + "mChatType=" + mChatType);
        // The emitted list replaces the view's whole message list. On error only the stack trace
        // is printed, and the view's list stays as it was.
        super.addSubscribe(CubeMessageRepository.getInstance().queryMessage(mChatId, mChatType, false).subscribe(new Action1<List<CubeMessage>>() {
            @Override
            public void call(List<CubeMessage> cubeMessages) {
                LogUtil.i(TAG, "searchMessage==> call");
                mView.setMessage(cubeMessages);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));
    }

    @Override
    public void searchUser(String mChatId) {
        LogUtil.i(TAG, "searchUser==> mChatId=" + mChatId);
        //更新好友信息
        super.addSubscribe(UserRepository.getInstance().queryUserByCube(mChatId, false).compose(RxSchedulers.<User>io_main()).subscribe(
                new ApiSubscriber<User>(mContext) {
                    @Override
                    protected void _onNext(User user) {
                        LogUtil.i(TAG, "searchUser==> _onNext");
                        mView.setUser(user);
                    }

                    @Override
                    protected void _onError(String message) {

                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    @Override
    public void searchGroup(String mChatId) {
        LogUtil.i(TAG, "searchGroup==> mChatId=" + mChatId);
        if (NetworkUtil.isNetworkConnected(mContext) && NetworkUtil.isNetAvailable(mContext)) {

        }
        //更新群组信息
        super.addSubscribe(GroupRepository.getInstance().queryGroupByCube(mChatId, false)
                .compose(RxSchedulers.<Group>io_main()).subscribe(
                        new ApiSubscriber<Group>(mContext) {
                            @Override
                            protected void _onNext(Group response) {
                                LogUtil.i(TAG, "searchGroup==> _onNext");
                                mView.setGroup(response);
                            }

                            @Override
                            protected void _onError(String message) {

                            }

                            @Override
                            protected void _onCompleted() {

                            }
                        }));
    }
}
