/*
 * Base Rx subscriber for API calls. It forwards results and completion to the subclass hooks and
 * turns any error into a user-facing message passed to _onError. Network loss is checked before
 * the error type, so while the device is offline every failure reports the network message. An
 * expired token takes a separate path: it either asks the app's LoginListener to show the login
 * dialog or, for the online-list tag, calls _onErrorValidToken, and _onError is not called in that
 * case.
 */
package com.garsavan.zuobiao.data.api;

import android.content.Context;

import rx.Subscriber;

import com.fsck.k9.mail.MessagingException;
import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.common.listener.LoginListener;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.zuobiao.data.model.response.BaseData;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.adapter.rxjava.HttpException;

public abstract class ApiSubscriber<T> extends Subscriber<T> {
    private Context mContext;
    private String mTag;
    public static final String TAG_GET_ONLINE_LIST = "get_online_list";


    public ApiSubscriber(Context content, String tag) {
        this.mContext = content;
        this.mTag = tag;
    }

    /**
     * This constructor leaves mTag null, so a token expiry always goes to the login dialog.
     */
    public ApiSubscriber(Context content) {
        this.mContext = content;
    }

    @Override
    public void onCompleted() {
        _onCompleted();
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.i("API", e.getMessage() + "");
        // mContext must be non-null here; while the device is offline, any error is reported as a
        // connection failure whatever its type.
        if (!NetworkUtil.isNetAvailable(mContext.getApplicationContext())) {
            _onError("网络连接失败，请检查您的网络设置");
        } else if (e instanceof SocketTimeoutException) {
            SocketTimeoutException tE = (SocketTimeoutException) e;
            _onError("请求超时，请检查您的网络连接状态");
        } else if (e instanceof ConnectException) {
            ConnectException tE = (ConnectException) e;
            _onError("服务器异常，请稍后再试");
        } else if (e instanceof HttpException) {
            HttpException exception = (HttpException) e;
            exception.code();
            _onError("服务器异常，请稍后再试");
        } else if (e instanceof MessagingException) {
            MessagingException tE = (MessagingException) e;
            _onError("邮件服务异常，请稍后再试");
        } else if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            BaseData data = apiException.getData();
            int code = apiException.getErrorCode();
            LogUtil.e("接口返回的错误信息：" + apiException.getErrorMessage() + "：" + code + " tag=" + mTag);
            // On token expiry, any tag other than TAG_GET_ONLINE_LIST, or no tag, shows the login
            // dialog if a LoginListener is registered; TAG_GET_ONLINE_LIST instead passes the
            // reply's data to _onErrorValidToken, which does nothing unless overridden.
            if (code == ResponseState.TokenInvalid.state) {
                // token过期，请重新登录
                if (mTag == null || !mTag.equals(TAG_GET_ONLINE_LIST)) {
                    // 获取在线用户列表时请求token过期不需要跳转到登录界面
                    LoginListener loginListener = CubeUI.getInstance().getLoginListener();
                    if (loginListener != null) {
                        loginListener.showLoginByOtherDeviceDialog();
                    }
                }
                if (mTag != null && mTag.equals(TAG_GET_ONLINE_LIST)) {
                    // 获取在线用户列表时请求token过期
                    _onErrorValidToken(data);
                }
            } else {
                // Any other server code reports the message that ApiException looked up from
                // ResponseState.
                _onError(apiException.getErrorMessage());
            }
        } else {
            //增加其他的类型，便于调试
            _onError(e.getMessage());
        }
    }

    @Override
    public void onNext(T t) {
        _onNext(t);
    }

    /**
     * 定义响应结束回调
     */
    protected abstract void _onCompleted();

    /**
     * 定义响应失败回调
     */
    protected abstract void _onError(String errorMsg);

    /**
     * 定义响应成功回调方法
     */
    protected abstract void _onNext(T t);

    /**
     * 定义token过期
     */
    protected void _onErrorValidToken(BaseData data) {

    }
}
