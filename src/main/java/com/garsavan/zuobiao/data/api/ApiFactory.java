/*
 * Turns app-level requests (login, contacts, groups, schedules, mail accounts, group files and
 * tasks, crash and version reports) into HTTP calls and returns each as an RxJava Observable.
 * Almost every method follows one path: build a fresh HashMap of string form fields, usually
 * starting with the session token from SpUtil, hand it to the matching ApiService method, unwrap
 * the reply through ApiResultFunc, and set the request to run on Schedulers.io(). The only state
 * shared between calls is the ApiService handle taken from the ApiManager singleton, plus whatever
 * token SpUtil holds when a method is called. A returned Observable sends nothing until it is
 * subscribed. Its parameters, including the token, are fixed when the method is called, not when
 * it is subscribed.
 */
package com.garsavan.zuobiao.data.api;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import android.os.Build;
import android.text.TextUtils;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.MD5Util;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.zuobiao.App;
import com.garsavan.zuobiao.aggregated.data.model.reponse.NewsData;
import com.garsavan.zuobiao.aggregated.data.model.reponse.NewsListData;
import com.garsavan.zuobiao.aggregated.data.model.reponse.WeatherData;
import com.garsavan.zuobiao.data.model.UserArea;
import com.garsavan.zuobiao.data.model.response.ApiHashCodeData;
import com.garsavan.zuobiao.data.model.response.AppUpdateData;
import com.garsavan.zuobiao.data.model.response.ApplicationListData;
import com.garsavan.zuobiao.data.model.response.ApplicationNotReadData;
import com.garsavan.zuobiao.data.model.response.BaseData;
import com.garsavan.zuobiao.data.model.response.BingUserData;
import com.garsavan.zuobiao.data.model.response.CategoryData;
import com.garsavan.zuobiao.data.model.response.CategoryListData;
import com.garsavan.zuobiao.data.model.response.CheckBindData;
import com.garsavan.zuobiao.data.model.response.CheckInputNicknameData;
import com.garsavan.zuobiao.data.model.response.ContactListData;
import com.garsavan.zuobiao.data.model.response.ContactListModelV2;
import com.garsavan.zuobiao.data.model.response.ContactUpdateTPData;
import com.garsavan.zuobiao.data.model.response.ContactUpdateTimeData;
import com.garsavan.zuobiao.data.model.response.EmailRegisterData;
import com.garsavan.zuobiao.data.model.response.FriendListData;
import com.garsavan.zuobiao.data.model.response.GroupData;
import com.garsavan.zuobiao.data.model.response.GroupListData;
import com.garsavan.zuobiao.data.model.response.GroupListData2;
import com.garsavan.zuobiao.data.model.response.GroupMemberData;
import com.garsavan.zuobiao.data.model.response.GroupMemberListData;
import com.garsavan.zuobiao.data.model.response.GroupNoticeData;
import com.garsavan.zuobiao.data.model.response.GroupUpdateTimeData;
import com.garsavan.zuobiao.data.model.response.InvitationData;
import com.garsavan.zuobiao.data.model.response.LoginData;
import com.garsavan.zuobiao.data.model.response.OnlineListData;
import com.garsavan.zuobiao.data.model.response.P2PNotificationData;
import com.garsavan.zuobiao.data.model.response.ShareScheduleURLData;
import com.garsavan.zuobiao.data.model.response.SignModel;
import com.garsavan.zuobiao.data.model.response.SingleWorkCondition;
import com.garsavan.zuobiao.data.model.response.SystemNotificationData;
import com.garsavan.zuobiao.data.model.response.TokenRefreshData;
import com.garsavan.zuobiao.data.model.response.UserData;
import com.garsavan.zuobiao.data.model.response.UserListData;
import com.garsavan.zuobiao.data.model.response.UserUpdateTimeData;
import com.garsavan.zuobiao.data.model.response.WorkConditions;
import com.garsavan.zuobiao.mail.data.model.reponse.MailAccountData;
import com.garsavan.zuobiao.mail.data.model.reponse.MailAccountListData;
import com.garsavan.zuobiao.mail.data.model.reponse.MailAccountUpdateTimestampData;
import com.garsavan.zuobiao.schedule.data.model.response.ScheduleCountListData;
import com.garsavan.zuobiao.schedule.data.model.response.ScheduleData;
import com.garsavan.zuobiao.schedule.data.model.response.ScheduleIdListData;
import com.garsavan.zuobiao.schedule.data.model.response.ScheduleListData;
import com.garsavan.zuobiao.schedule.data.model.response.ScheduleTimeListData;
import com.garsavan.zuobiao.statistics.StatisticsManager;
import com.garsavan.zuobiao.ui.chat.group.card.data.model.GroupCardData;
import com.garsavan.zuobiao.ui.chat.group.card.data.model.viewmodel.GroupCardViewModel;
import com.garsavan.zuobiao.ui.chat.group.file.data.model.reponse.GroupFileData;
import com.garsavan.zuobiao.ui.chat.group.file.data.model.reponse.GroupFileListData;
import com.garsavan.zuobiao.ui.chat.group.file.data.model.reponse.GroupFileTotalData;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.GroupTaskData;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.GroupTaskListData;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.GroupTaskTimestamp;
import com.garsavan.zuobiao.ui.contactsv2.data.ContactsListInfo;
import com.garsavan.zuobiao.ui.contactsv2.data.model.AddContactModel;
import com.garsavan.zuobiao.ui.contactsv2.data.model.ContactUserDataModel;
import com.garsavan.zuobiao.ui.contactsv2.data.model.DeleteModel;
import com.garsavan.zuobiao.ui.contactsv2.data.model.DeviceModel;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.ContactImportViewModel;
import com.garsavan.zuobiao.utils.AppUtil;
import com.garsavan.zuobiao.utils.GsonUtil;
import com.garsavan.zuobiao.utils.SpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Holds no per-request state. Each method builds its own map and returns a new Observable, so one
 * instance can serve many callers and many calls in a row. Because the token is copied into the
 * map as each method runs, an Observable built before a token refresh and subscribed after it
 * still carries the old token.
 */
public class ApiFactory {

    /**
     * Resolved once, when the factory is constructed, from the ApiManager singleton. Some methods
     * (the profile setters, the security-centre calls and the report calls) ignore this field and
     * ask ApiManager for the service again on each call.
     */
    private ApiService mApiService = ApiManager.getInstance().getApiService();

    /**
     * The field initializer above runs as part of this constructor, so ApiManager.getInstance()
     * must already be usable whenever an ApiFactory is created.
     */
    public ApiFactory() {

    }

    /**
     * Sends only the stored token. A caller that then needs the new token has to read it from the
     * TokenRefreshData payload; nothing here writes it back to SpUtil.
     */
    public Observable<TokenRefreshData> tokenRefresh() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        // The chain used throughout the class: map(new ApiResultFunc<T>()) converts the raw
        // service reply into the payload type T, and subscribeOn(Schedulers.io()) runs the network
        // call and that mapping on the IO pool. Results also arrive on that pool unless the caller
        // adds observeOn.
        return mApiService.tokenRefresh(paramsMap)
                .map(new ApiResultFunc<TokenRefreshData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Sends only the email address and no session token, so it can be called before login. The
     * reply is mapped to the UserData.User entry itself, not the wrapper.
     */
    public Observable<UserData.User> updateHeadByEmail(String email) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("email", email);
        return mApiService.updateHeadByEmail(paramsMap)
                .map(new ApiResultFunc<UserData.User>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Mirror of updateHeadByEmail that keys the lookup by mobile number. Again no token is
     * attached.
     */
    public Observable<UserData.User> updateHeadByMobile(String mobile) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("mobile", mobile);
        return mApiService.updateHeadByMobile(paramsMap)
                .map(new ApiResultFunc<UserData.User>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Builds the full device profile alongside the credentials. The same set of platform fields is
     * repeated in logout and, without network, in both register methods.
     */
    public Observable<LoginData> login(String userName, String pwd, String network) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userName", userName);
        // The password goes out exactly as the caller passed it. Unlike retrieveByMobile, checkPWD
        // and modifyPWD, no MD5Util hashing is applied in this method, so any hashing must happen
        // before the call.
        paramsMap.put("pwd", pwd);
        paramsMap.put("plat", "android");
        // platVersion is the OS release string and vendor is the device manufacturer, both read
        // from android.os.Build when the method runs.
        paramsMap.put("platVersion", android.os.Build.VERSION.RELEASE);
        paramsMap.put("vendor", android.os.Build.MANUFACTURER);
        // The network label comes straight from the caller and is not checked or normalised here.
        paramsMap.put("network", network);
        paramsMap.put("appVersion", AppUtil.getVersionName(App.getContext()));
        paramsMap.put("deviceModel", Build.MODEL);
        // The osName key carries Build.ID, the build identifier string, not a human-readable OS
        // name.
        paramsMap.put("osName", Build.ID);
        return mApiService.login(paramsMap)
                .map(new ApiResultFunc<LoginData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Token-based re-login. It sends only the stored token and the app version, none of the device
     * fields that login sends, and maps the reply to the same LoginData type.
     */
    public Observable<LoginData> autoLogin() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("appVersion", AppUtil.getVersionName(App.getContext()));
        return mApiService.autoLogin(paramsMap)
                .map(new ApiResultFunc<LoginData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Confirms a scanned QR key on behalf of the logged-in user, identified by the stored token.
     */
    public Observable<BaseData> confirmScanQrCode(String qrKey) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("qrKey", qrKey);
        return mApiService.confirmScanQrCode(paramsMap)
                .map(new ApiResultFunc<BaseData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Same two fields as confirmScanQrCode (token and qrKey) but sent to the qrCodeLogin endpoint.
     */
    public Observable<BaseData> QrCodeLogin(String qrKey) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("qrKey", qrKey);
        return mApiService.qrCodeLogin(paramsMap)
                .map(new ApiResultFunc<BaseData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Cancelling sends only the qrKey, with no session token.
     */
    public Observable<BaseData> QrCodeCancelLogin(String qrKey) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("qrKey", qrKey);
        return mApiService.qrCodeCancelLogin(paramsMap)
                .map(new ApiResultFunc<BaseData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Logs out the stored token and reports the same platform and device fields as login,
     * including the caller-supplied network label.
     */
    public Observable<BaseData> logout(String network) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("plat", "android");
        paramsMap.put("platVersion", android.os.Build.VERSION.RELEASE);
        paramsMap.put("vendor", android.os.Build.MANUFACTURER);
        paramsMap.put("network", network);
        paramsMap.put("appVersion", AppUtil.getVersionName(App.getContext()));
        paramsMap.put("deviceModel", Build.MODEL);
        paramsMap.put("osName", Build.ID);
        return mApiService.logout(paramsMap)
                .map(new ApiResultFunc<BaseData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Unlike logout, plat comes from the caller instead of being fixed to "android", so this can
     * target a session on another platform.
     */
    public Observable<BaseData> remotelyLogout(String plat) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("plat", plat);
        return mApiService.remotelyLogout(paramsMap)
                .map(new ApiResultFunc<BaseData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * The SMS code from the caller is sent as "code". The password is sent unhashed, as in login.
     * Device fields match registerByEmail.
     */
    public Observable<BaseData> registerByMobile(String mobile, String pwd, String code) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("mobile", mobile);
        paramsMap.put("pwd", pwd);
        paramsMap.put("code", code);
        paramsMap.put("plat", "android");
        paramsMap.put("appVersion", AppUtil.getVersionName(App.getContext()));
        paramsMap.put("platVersion", android.os.Build.VERSION.RELEASE);
        paramsMap.put("vendor", android.os.Build.MANUFACTURER);
        paramsMap.put("deviceModel", android.os.Build.MODEL);
        paramsMap.put("osName", Build.ID);
        return mApiService.registerByMobile(paramsMap)
                .map(new ApiResultFunc<BaseData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Email registration carries no verification code; the EmailRegisterData reply is what callers
     * get back from this call.
     */
    public Observable<EmailRegisterData> registerByEmail(String email, String pwd) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("email", email);
        paramsMap.put("pwd", pwd);
        paramsMap.put("plat", "android");
        paramsMap.put("appVersion", AppUtil.getVersionName(App.getContext()));
        paramsMap.put("platVersion", android.os.Build.VERSION.RELEASE);
        paramsMap.put("vendor", android.os.Build.MANUFACTURER);
        paramsMap.put("deviceModel", android.os.Build.MODEL);
        paramsMap.put("osName", Build.ID);
        return mApiService.registerByEmail(paramsMap)
                .map(new ApiResultFunc<EmailRegisterData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Takes only an activationId and no token, and reuses the EmailRegisterData reply type of
     * registerByEmail.
     */
    public Observable<EmailRegisterData> sendActivationLink(String activationId) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("activationId", activationId);
        return mApiService.sendActivationLink(paramsMap)
                .map(new ApiResultFunc<EmailRegisterData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * No token: only the mobile number is sent, so this works before an account exists.
     */
    public Observable<BaseData> sendVerificationCode(String mobile) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("mobile", mobile);
        return mApiService.sendVerificationCode(paramsMap)
                .map(new ApiResultFunc<BaseData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Sends only the token; the category list is tied to the stored session.
     */
    public Observable<CategoryListData> getCategoryList() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        return mApiService.getCategoryList(paramsMap)
                .map(new ApiResultFunc<CategoryListData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Cursor paging: nextId is sent under the key "nextUserId" together with the page size
     * "count". Both are sent as decimal text even when 0.
     */
    public Observable<CategoryData.Category> getUsersByCategoryId(long categoryId, long nextId, int count) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("categoryId", String.valueOf(categoryId));
        paramsMap.put("count", String.valueOf(count));
        paramsMap.put("nextUserId", String.valueOf(nextId));
        return mApiService.getUsersByCategoryId(paramsMap)
                .map(new ApiResultFunc<CategoryData.Category>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * The numeric user id is sent under the key "id".
     */
    public Observable<UserData.User> queryUserById(long userId) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("id", String.valueOf(userId));
        return mApiService.queryUserById(paramsMap)
                .map(new ApiResultFunc<UserData.User>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Looks a user up by cube string under the key "cube".
     */
    public Observable<UserData.User> queryUserByCube(String cube) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("cube", cube);
        return mApiService.queryUserByCube(paramsMap)
                .map(new ApiResultFunc<UserData.User>())
                .subscribeOn(Schedulers.io())
                .onErrorReturn(new Func1<Throwable, UserData.User>() {//忽略异常
                    @Override
                    public UserData.User call(Throwable throwable) {
                        return null;
                    }
                });
    }

    /**
     * The caller supplies the whole URL. No params map is built, so the token is added here only
     * if the URL already contains it.
     */
    public Observable<UserData> getUserByUrl(String url) {
        return mApiService.getUserByUrl(url)
                .map(new ApiResultFunc<UserData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Same as getUserByUrl but parses the reply as GroupData.
     */
    public Observable<GroupData> getGroupByUrl(String url) {
        return mApiService.getGroupByUrl(url)
                .map(new ApiResultFunc<GroupData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * The array is sent as its JSON text, for example ids 1 and 2 become the field ids="[1,2]". A
     * null array throws here, before any Observable is returned.
     */
    public Observable<UserListData> queryUserListByIdList(JSONArray array) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("ids", array.toString());
        return mApiService.queryUserListByIdList(paramsMap)
                .map(new ApiResultFunc<UserListData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Same shape as queryUserListByIdList, but the array holds cube strings and goes under the key
     * "cubes".
     */
    public Observable<UserListData> queryUserListByCubeList(JSONArray array) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("cubes", array.toString());
        return mApiService.queryUserListByCubeList(paramsMap)
                .map(new ApiResultFunc<UserListData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Deletes by the friend's user id and maps the reply to UserData, not BaseData.
     */
    public Observable<UserData> deleteFriend(long userId) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("userId", String.valueOf(userId));
        return mApiService.deleteFriend(paramsMap)
                .map(new ApiResultFunc<UserData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * count and nextUserId are always sent, even as "0"; the first page is whatever cursor value
     * the caller passes.
     */
    public Observable<FriendListData> queryFriendList(long count, long nextUserId) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("count", String.valueOf(count));
        paramsMap.put("nextUserId", String.valueOf(nextUserId));
        return mApiService.queryFriendList(paramsMap)
                .map(new ApiResultFunc<FriendListData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Sends the search key as typed, with no trimming or empty check.
     */
    public Observable<UserListData> searchUserListByKey(String key) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("key", key);
        paramsMap.put("token", SpUtil.getToken());
        return mApiService.searchUserListByKey(paramsMap)
                .map(new ApiResultFunc<UserListData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 发送好友申请
     */
    public Observable<BaseData> sendApplicationFriend(long userId, String remark, long groupId, long categoryId, String message) {
        // Optional fields are only added when set. For example userId 0, remark "", groupId 12 and
        // categoryId 0 send just token, groupId="12" and message. The same endpoint can therefore
        // be driven by a user id, a group id or both.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        if (userId > 0) {
            paramsMap.put("userId", String.valueOf(userId));
        }
        if (!StringUtil.isEmpty(remark)) {
            paramsMap.put("remark", remark);
        }
        if (groupId > 0) {
            paramsMap.put("groupId", String.valueOf(groupId));
        }
        if (categoryId > 0) {
            paramsMap.put("categoryId", String.valueOf(categoryId));
        }
        // message is always put, even when it is null or empty, unlike the optional fields above.
        paramsMap.put("message", message);
        return mApiService.sendFriendApplication(paramsMap)
                .map(new ApiResultFunc<BaseData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取申请列表
     */
    public Observable<ApplicationListData> getFriendApplications() {
        // Maps to the service's getApplicationHistory endpoint, so it returns past applications as
        // well as pending ones, as that endpoint defines.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        return mApiService.getApplicationHistory(paramsMap)
                .map(new ApiResultFunc<ApplicationListData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 清空申请列表
     */
    public Observable<BaseData> clearFriendApplications() {
        // Only the token is sent, so the whole list for the current session is cleared in one
        // call.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        return mApiService.clearApplications(paramsMap)
                .map(new ApiResultFunc<BaseData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 删除某一条申请
     */
    public Observable<BaseData> deleteFriendApplications(long applicationId) {
        // Targets a single application by its numeric id.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("applicationId", String.valueOf(applicationId));
        return mApiService.deleteApplications(paramsMap)
                .map(new ApiResultFunc<BaseData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 审核好友
     */
    public Observable<BaseData> dealApplications(long applicationId, int action) {
        // The action code is passed through as decimal text with no range check; its meaning is
        // defined by the server.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("applicationId", String.valueOf(applicationId));
        paramsMap.put("action", String.valueOf(action));
        paramsMap.put("token", SpUtil.getToken());
        return mApiService.dealFriendApplications(paramsMap)
                .map(new ApiResultFunc<BaseData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取未读的好友申请
     */
    public Observable<ApplicationNotReadData> getNotReadApplications() {
        // Token-only call whose reply type is distinct from getFriendApplications.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        return mApiService.getNotReadApplications(paramsMap)
                .map(new ApiResultFunc<ApplicationNotReadData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取在线状态列表
     */
    public Observable<OnlineListData> getOnlineList() {
        // Token-only call returning the online-status list for the current session.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        return mApiService.getOnlineList(paramsMap)
                .map(new ApiResultFunc<OnlineListData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 创建分类
     */
    public Observable<CategoryData> createCategory(String categoryName) {
        // The new category's name is sent as-is; duplicate or empty names are left for the server
        // to judge.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("categoryName", categoryName);
        paramsMap.put("token", SpUtil.getToken());
        return mApiService.createCategory(paramsMap)
                .map(new ApiResultFunc<CategoryData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 删除分类
     */
    public Observable<CategoryData> deleteCategory(long categoryId) {
        // create, delete and rename all map their replies to CategoryData, so callers get the
        // affected category back.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("categoryId", String.valueOf(categoryId));
        paramsMap.put("token", SpUtil.getToken());
        return mApiService.deleteCategory(paramsMap)
                .map(new ApiResultFunc<CategoryData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 重命名分类
     */
    public Observable<CategoryData> renameCategory(String categoryName, long categoryId) {
        // Both the new name and the target category id are required fields here.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("categoryName", categoryName);
        paramsMap.put("categoryId", String.valueOf(categoryId));
        paramsMap.put("token", SpUtil.getToken());
        return mApiService.renameCategory(paramsMap)
                .map(new ApiResultFunc<CategoryData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 修改分类
     */
    public Observable<BaseData> modifyCategory(long userId, long categoryId, long targetCategoryId) {
        // Moves one user from categoryId to targetCategoryId. All three ids are always sent, even
        // when 0.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("userId", String.valueOf(userId));
        paramsMap.put("categoryId", String.valueOf(categoryId));
        paramsMap.put("targetCategoryId", String.valueOf(targetCategoryId));
        return mApiService.modifyCategory(paramsMap)
                .map(new ApiResultFunc<BaseData>())
                .subscribeOn(Schedulers.io());
    }

    /*******************************************************
     *  群组接口
     ********************************************************/
    //创建群组
    public Observable<GroupData> createGroup(JSONArray array) {
        // The member list is sent as JSON text under "members". The caller decides whether the
        // array holds ids or cubes.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("members", array.toString());
        return mApiService.createGroup(paramsMap) //创建群
                .map(new ApiResultFunc<GroupData>())
                .subscribeOn(Schedulers.io());
    }

    //删除群
    public Observable<BaseData> deleteGroup(long groupId) {
        // Deletes the whole group, in contrast to quitGroup, which only removes the current
        // session's user.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(groupId));
        return mApiService.deleteGroup(paramsMap) //删除群
                .map(new ApiResultFunc<BaseData>())
                .subscribeOn(Schedulers.io());
    }

    //修改群（退出群聊）
    public Observable<BaseData> quitGroup(long groupId) {
        // Same fields as deleteGroup (token and groupId) but a different endpoint.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(groupId));
        return mApiService.quitGroup(paramsMap) //退出群
                .map(new ApiResultFunc<BaseData>())
                .subscribeOn(Schedulers.io());
    }

    //修改群（转让群）
    public Observable<GroupData> transferGroup(long groupId, long userId) {
        // userId is the member who receives ownership. The updated GroupData is returned.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(groupId));
        paramsMap.put("userId", String.valueOf(userId));
        return mApiService.transferGroup(paramsMap) //转让群
                .map(new ApiResultFunc<GroupData>())
                .subscribeOn(Schedulers.io());
    }

    //查询群信息
    public Observable<GroupData> queryGroupById(long groupId) {
        // Logs the requested id under the "cloudz" tag before building the request. It is the only
        // query here that logs.
        LogUtil.i("cloudz", "queryGroupById==>groupId=" + groupId);
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(groupId));
        return mApiService.queryGroup(paramsMap)
                .map(new ApiResultFunc<GroupData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Shares the queryGroup endpoint with queryGroupById but identifies the group by "cube"
     * instead of "groupId".
     */
    public Observable<GroupData> queryGroupByCube(String groupCube) {
        LogUtil.i("cloudz", "queryGroupByCube==>groupCube=" + groupCube);
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("cube", groupCube);
        return mApiService.queryGroup(paramsMap)
                .map(new ApiResultFunc<GroupData>())
                .subscribeOn(Schedulers.io());
    }

    //查询群信息列表
    public Observable<GroupListData> queryGroupList() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        // The timestamp is always 0, so this always asks for the full list rather than changes
        // since a point in time.
        paramsMap.put("timestamp", String.valueOf(0));
        return mApiService.queryGroupList(paramsMap)
                .map(new ApiResultFunc<GroupListData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Batch lookup by group ids, sent as JSON text under "groupIds". The reply is parsed as
     * GroupListData2, a different type from queryGroupList.
     */
    public Observable<GroupListData2> queryGroupListByIdList(JSONArray array) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupIds", array.toString());
        return mApiService.queryGroupListByIds(paramsMap)
                .map(new ApiResultFunc<GroupListData2>())
                .subscribeOn(Schedulers.io());
    }

    //查询群成员
    public Observable<GroupMemberData> queryGroupMember(long groupId, long memberId) {
        // Overloaded with the cube-based version below. The long pair selects the
        // queryGroupMemberById endpoint.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(groupId));
        paramsMap.put("memberId", String.valueOf(memberId));
        return mApiService.queryGroupMemberById(paramsMap) //查询群成员
                .map(new ApiResultFunc<GroupMemberData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * The String pair selects the queryGroupMemberByCube endpoint with keys "groupCube" and
     * "memberCube".
     */
    public Observable<GroupMemberData> queryGroupMember(String groupCube, String memberCube) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupCube", groupCube);
        paramsMap.put("memberCube", memberCube);
        return mApiService.queryGroupMemberByCube(paramsMap) //查询群成员
                .map(new ApiResultFunc<GroupMemberData>())
                .subscribeOn(Schedulers.io());
    }

    //查询群成员列表
    public Observable<GroupMemberListData> queryGroupMemberList(long groupId, long nextUserId) {
        // Pages by nextUserId only; no count is sent, so the page size is the server's choice.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(groupId));
        paramsMap.put("nextUserId", String.valueOf(nextUserId));
        return mApiService.queryGroupMemberList(paramsMap)
                .map(new ApiResultFunc<GroupMemberListData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Batch member lookup by id array within one group, sent under "memberIds".
     */
    public Observable<GroupMemberListData> queryGroupMemberListByIds(long groupId, JSONArray array) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(groupId));
        paramsMap.put("memberIds", array.toString());
        return mApiService.queryGroupMemberListByIds(paramsMap)
                .map(new ApiResultFunc<GroupMemberListData>())
                .subscribeOn(Schedulers.io());
    }

    //删除群成员
    public Observable<BaseData> deleteGroupMember(long groupId, long memberId) {
        // Removes one member by id. Use deleteGroupMemberList for several at once.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(groupId));
        paramsMap.put("memberId", String.valueOf(memberId));
        return mApiService.deleteGroupMember(paramsMap) //删除群成员
                .map(new ApiResultFunc<BaseData>())
                .subscribeOn(Schedulers.io());
    }

    //批量删除群成员
    public Observable<BaseData> deleteGroupMemberList(long groupId, JSONArray array) {
        // Batch form of deleteGroupMember, sharing the "memberIds" JSON key with
        // queryGroupMemberListByIds.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(groupId));
        paramsMap.put("memberIds", array.toString());
        return mApiService.deleteGroupMemberList(paramsMap) //删除群成员
                .map(new ApiResultFunc<BaseData>())
                .subscribeOn(Schedulers.io());
    }

    //批量添加群成员
    public Observable<ApplicationListData> addGroupMemberList(long groupId, JSONArray array) {
        // The reply is ApplicationListData rather than GroupData, so adding members can yield
        // application records instead of an updated group.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(groupId));
        paramsMap.put("memberIds", array.toString());
        return mApiService.addGroupMemberList(paramsMap) //添加群成员
                .map(new ApiResultFunc<ApplicationListData>())
                .subscribeOn(Schedulers.io());
    }

    //增加管理员
    public Observable<GroupData> addGroupManager(long groupId, JSONArray array) {
        // Manager ids go as JSON text under "managerIds". The updated GroupData is returned.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(groupId));
        paramsMap.put("managerIds", array.toString());
        return mApiService.addGroupManager(paramsMap) //增加管理员
                .map(new ApiResultFunc<GroupData>())
                .subscribeOn(Schedulers.io());
    }

    //删除管理员
    public Observable<GroupData> deleteGroupManager(long groupId, JSONArray array) {
        // Same field layout as addGroupManager against the delete endpoint.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(groupId));
        paramsMap.put("managerIds", array.toString());
        return mApiService.deleteGroupManager(paramsMap) //删除管理员
                .map(new ApiResultFunc<GroupData>())
                .subscribeOn(Schedulers.io());
    }

    //修改群名称
    public Observable<GroupData> updateGroupName(long groupId, String groupName) {
        // Shares updateGroupInfo with updateGroupValidate. Each sends only its own field, so one
        // call changes one setting.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(groupId));
        paramsMap.put("groupName", groupName);
        return mApiService.updateGroupInfo(paramsMap)
                .map(new ApiResultFunc<GroupData>())
                .subscribeOn(Schedulers.io());
    }

    //修改群认证类型
    public Observable<GroupData> updateGroupValidate(long groupId, int confirm) {
        // The confirm flag is sent as decimal text through the same updateGroupInfo endpoint used
        // for the name.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(groupId));
        paramsMap.put("confirm", String.valueOf(confirm));
        return mApiService.updateGroupInfo(paramsMap)
                .map(new ApiResultFunc<GroupData>())
                .subscribeOn(Schedulers.io());
    }

    //更改群成员别名
    public Observable<GroupData> updateGroupMemberAlias(long groupId, long userId, String alias) {
        // Sets a member's alias inside one group, identified by groupId and userId together.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(groupId));
        paramsMap.put("userId", String.valueOf(userId));
        paramsMap.put("alias", alias);
        return mApiService.updateGroupMemberAlias(paramsMap)
                .map(new ApiResultFunc<GroupData>())
                .subscribeOn(Schedulers.io());
    }

    //修改群头像
    public Observable<GroupData> updateGroupHead(long groupId, String filePath) {
        // Multipart upload: text fields go in the params map and the image goes as a separate part
        // named "faceImage".
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(groupId));
        // The path is not checked here. OkHttp reads a File body only when the request is written,
        // so a missing or unreadable file surfaces as an onError after subscription, not as an
        // exception from this method.
        File file = new File(filePath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("faceImage", file.getName(), requestBody);
        // Fetches the service from ApiManager again instead of using mApiService; both come from
        // the same singleton accessor.
        return ApiManager.getInstance().getApiService()
                .updateGroupHead(paramsMap, part)
                .map(new ApiResultFunc<GroupData>())
                .subscribeOn(Schedulers.io());
    }

    //群公告
    public Observable<GroupNoticeData> updateGroupNotice(long groupId, String content) {
        // Replaces the notice content. The reply is GroupNoticeData, the same type
        // queryGroupNotice returns.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(groupId));
        paramsMap.put("content", content);
        return mApiService.updateGroupNotice(paramsMap)
                .map(new ApiResultFunc<GroupNoticeData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Reads the current notice for one group.
     */
    public Observable<GroupNoticeData> queryGroupNotice(long groupId) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(groupId));
        return mApiService.queryGroupNotice(paramsMap)
                .map(new ApiResultFunc<GroupNoticeData>())
                .subscribeOn(Schedulers.io());
    }

    //分享群二维码
    public Observable<BaseData> shareGroupQrCode(long groupId, JSONArray groupIds, JSONArray userIds) {
        // The parameter names say ids but the keys say cubes: userIds goes to "toUserCubes" and
        // groupIds to "toGroupCubes". Both arrays must be non-null; an empty array sends "[]".
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(groupId));
        paramsMap.put("toUserCubes", userIds.toString());
        paramsMap.put("toGroupCubes", groupIds.toString());
        return mApiService.shareGroupQrCode(paramsMap)
                .map(new ApiResultFunc<BaseData>())
                .subscribeOn(Schedulers.io());
    }

    //分享用户二维码
    public Observable<BaseData> shareUserQrCode(long userId, JSONArray groupIds, JSONArray userIds) {
        // Same recipient layout as shareGroupQrCode, with the shared subject being a user instead
        // of a group.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("userId", String.valueOf(userId));
        paramsMap.put("toUserCubes", userIds.toString());
        paramsMap.put("toGroupCubes", groupIds.toString());
        return mApiService.shareUserQrCode(paramsMap)
                .map(new ApiResultFunc<BaseData>())
                .subscribeOn(Schedulers.io());
    }

    //上传用户（个人）头像
    public Observable<UserData> updateUserHead(String filePath) {
        // Same multipart layout as updateGroupHead, including the "faceImage" part name, but with
        // no groupId, so it updates the session's own user.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        File file = new File(filePath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("faceImage", file.getName(), requestBody);
        return ApiManager.getInstance().getApiService()
                .updateUserHead(paramsMap, part)
                .map(new ApiResultFunc<UserData>())
                .subscribeOn(Schedulers.io());
    }

    //上传用户（个人）昵称
    public Observable<UserData> updateUserNickName(String nickName) {
        // First of the updateUserInfo setters. Each sends the token plus exactly one profile
        // field, so fields not named in the call are not sent.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("nickname", nickName);
        return ApiManager.getInstance().getApiService()
                .updateUserInfo(paramsMap)
                .map(new ApiResultFunc<UserData>())
                .subscribeOn(Schedulers.io());
    }

    //上传用户（个人）行业
    public Observable<UserData> updateIndustry(String name, int code) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        // A JSON object is built by string concatenation. For example code 3 and name "IT" give
        // {"code":3,"name":"IT"}, sent as one form field.
        paramsMap.put("industry", "{\"code\":" + code + ",\"name\":\"" + name + "\"}");
        return ApiManager.getInstance().getApiService()
                .updateUserInfo(paramsMap)
                .map(new ApiResultFunc<UserData>())
                .subscribeOn(Schedulers.io());
    }

    //上传用户（个人）公司
    public Observable<UserData> updateCompany(String name) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        // Sends the company name under the key "company" through the same updateUserInfo endpoint.
        paramsMap.put("company", name);
        return ApiManager.getInstance().getApiService()
                .updateUserInfo(paramsMap)
                .map(new ApiResultFunc<UserData>())
                .subscribeOn(Schedulers.io());
    }

    //上传用户（个人）职位
    public Observable<UserData> updatePosition(String name) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        // The position is sent under the key "job", not "position".
        paramsMap.put("job", name);
        return ApiManager.getInstance().getApiService()
                .updateUserInfo(paramsMap)
                .map(new ApiResultFunc<UserData>())
                .subscribeOn(Schedulers.io());
    }

    //上传用户（个人）邮箱
    public Observable<UserData> updateUserEmail(String email) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        // This updates the profile's email field through updateUserInfo. Account binding goes
        // through bindEmail instead.
        paramsMap.put("email", email);
        return ApiManager.getInstance().getApiService()
                .updateUserInfo(paramsMap)
                .map(new ApiResultFunc<UserData>())
                .subscribeOn(Schedulers.io());
    }

    //上传用户（个人）手机号码
    public Observable<UserData> updateUserMobile(String mobile) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        // The mobile number is sent under the key "phone". Changing the bound mobile uses
        // bindMobile instead.
        paramsMap.put("phone", mobile);
        return ApiManager.getInstance().getApiService()
                .updateUserInfo(paramsMap)
                .map(new ApiResultFunc<UserData>())
                .subscribeOn(Schedulers.io());
    }

    //上传用户（个人）性别
    public Observable<UserData> updateUserGender(int gender) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        // The key is "sex" and the int is sent as decimal text; no range check is applied here.
        paramsMap.put("sex", gender + "");
        return ApiManager.getInstance().getApiService()
                .updateUserInfo(paramsMap)
                .map(new ApiResultFunc<UserData>())
                .subscribeOn(Schedulers.io());
    }

    //上传用户（个人）出生日期
    public Observable<UserData> updateUserBirthday(long birthday) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        // The long is sent as decimal text. Its unit is whatever the caller used.
        paramsMap.put("birthday", birthday + "");
        return ApiManager.getInstance().getApiService()
                .updateUserInfo(paramsMap)
                .map(new ApiResultFunc<UserData>())
                .subscribeOn(Schedulers.io());
    }

    //上传用户（个人）所在地区
    public Observable<UserData> updateArea(UserArea area) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        // Builds {"province":"…","city":"…"} by concatenation. area must be non-null, since its
        // getters are called directly, and a null province or city appears as the bare text null
        // inside the quotes.
        paramsMap.put("area", "{\"province\":\"" + area.getProvince() + "\",\"city\":\"" + area.getCity() + "\"}");
        return ApiManager.getInstance().getApiService()
                .updateUserInfo(paramsMap)
                .map(new ApiResultFunc<UserData>())
                .subscribeOn(Schedulers.io());
    }

    //上传用户（个人）加群验证
    public Observable<UserData> updateGroupVerify(int groupVerify) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        // The join-group verification setting is sent as decimal text under "groupVerify".
        paramsMap.put("groupVerify", String.valueOf(groupVerify));
        return ApiManager.getInstance().getApiService()
                .updateUserInfo(paramsMap)
                .map(new ApiResultFunc<UserData>())
                .subscribeOn(Schedulers.io());
    }

    //修改备注(修改备注名)
    public Observable<UserData> setRemark(long userId, String remark) {
        // Shares the setRemark endpoint with setRemarkMessage; this one sends the "remark" field.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("userId", String.valueOf(userId));
        paramsMap.put("remark", remark);
        return ApiManager.getInstance().getApiService()
                .setRemark(paramsMap)
                .map(new ApiResultFunc<UserData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Same endpoint as setRemark but fills "remarkMessage", so each call updates only one of the
     * two fields.
     */
    public Observable<UserData> setRemarkMessage(long userId, String remark) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("userId", String.valueOf(userId));
        paramsMap.put("remarkMessage", remark);
        return ApiManager.getInstance().getApiService()
                .setRemark(paramsMap)
                .map(new ApiResultFunc<UserData>())
                .subscribeOn(Schedulers.io());
    }

    //反馈
    public Observable<BaseData> feedBack(String content) {
        // Free-text feedback tied to the current token.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("content", content);
        return ApiManager.getInstance().getApiService()
                .feedBack(paramsMap)
                .map(new ApiResultFunc<BaseData>())
                .subscribeOn(Schedulers.io());
    }

    //忘记密码 通过手机获取验证码
    public Observable<BaseData> getCheckCode(String mobile) {
        // Password-recovery code request. It carries no token because the user is not logged in.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("mobile", mobile);
        return ApiManager.getInstance().getApiService()
                .getCheckCode(paramsMap)
                .map(new ApiResultFunc<BaseData>())
                .subscribeOn(Schedulers.io());
    }

    //忘记密码 通过手机重置密码
    public Observable<BaseData> retrieveByMobile(String mobile, String verifyCode, String pwd) {
        // Both password fields are the MD5 of the same input, so pwdConfirm always equals pwd and
        // any confirmation check must happen before this call.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("mobile", mobile);
        paramsMap.put("verifyCode", verifyCode);
        paramsMap.put("pwdConfirm", MD5Util.getStringMD5(pwd));
        paramsMap.put("pwd", MD5Util.getStringMD5(pwd));
        return ApiManager.getInstance().getApiService()
                .retrieveByMobile(paramsMap)
                .map(new ApiResultFunc<BaseData>())
                .subscribeOn(Schedulers.io());
    }

    //忘记密码 发邮件
    public Observable<BaseData> sendEmail(String email) {
        // Password recovery by email. Only the address is sent.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("email", email);
        return ApiManager.getInstance().getApiService()
                .sendEmail(paramsMap)
                .map(new ApiResultFunc<BaseData>())
                .subscribeOn(Schedulers.io());
    }

    //安全中心 检查是否绑定邮箱或手机
    public Observable<CheckBindData> checkBinding(String key, int type) {
        // No token. The type code is sent as decimal text and tells the server how to read key;
        // its values are defined by the callers.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("type", type + "");
        paramsMap.put("key", key);
        return ApiManager.getInstance().getApiService()
                .checkBinding(paramsMap)
                .map(new ApiResultFunc<CheckBindData>())
                .subscribeOn(Schedulers.io());
    }

    //安全中心 检查原密码是否正确
    public Observable<BaseData> checkPWD(String pwd) {
        // The candidate password is MD5-hashed before sending, matching how modifyPWD sends the
        // new one.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("pwd", MD5Util.getStringMD5(pwd));
        paramsMap.put("token", SpUtil.getToken());
        return ApiManager.getInstance().getApiService()
                .checkPWD(paramsMap)
                .map(new ApiResultFunc<BaseData>())
                .subscribeOn(Schedulers.io());
    }

    //安全中心 修改密码
    public Observable<BaseData> modifyPWD(String pwd) {
        // Like retrieveByMobile, it sends the same hash as both pwd and pwdConfirm. No old
        // password is included, so checkPWD is the call that verifies it.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("pwd", MD5Util.getStringMD5(pwd));
        paramsMap.put("pwdConfirm", MD5Util.getStringMD5(pwd));
        paramsMap.put("token", SpUtil.getToken());
        return ApiManager.getInstance().getApiService()
                .modifyPWD(paramsMap)
                .map(new ApiResultFunc<BaseData>())
                .subscribeOn(Schedulers.io());
    }

    //获取新绑定手机验证码
    public Observable<BaseData> getBindCheckCode(String mobile) {
        // Requests a code for a new mobile number while logged in, unlike getCheckCode, which
        // works without a token.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("mobile", mobile);
        return ApiManager.getInstance().getApiService()
                .getBindCheckCode(paramsMap)
                .map(new ApiResultFunc<BaseData>())
                .subscribeOn(Schedulers.io());
    }

    //比较旧绑定手机验证码是否正确
    public Observable<BaseData> compareCheckCode(String code) {
        // Checks a code for the currently bound number. Only the code and token are sent, with no
        // mobile number.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("code", code);
        return ApiManager.getInstance().getApiService()
                .compareCheckCode(paramsMap)
                .map(new ApiResultFunc<BaseData>())
                .subscribeOn(Schedulers.io());
    }

    //绑定新手机
    public Observable<BaseData> bindMobile(String mobile, String code) {
        // Binds mobile using a code, presumably obtained through getBindCheckCode.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("mobile", mobile);
        paramsMap.put("code", code);
        return ApiManager.getInstance().getApiService()
                .bindMobile(paramsMap)
                .map(new ApiResultFunc<BaseData>())
                .subscribeOn(Schedulers.io());
    }

    //解绑当前手机
    public Observable<BaseData> unbindNowMobile(String code) {
        // Unbinding needs only the code and token; the number is implied by the session.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("code", code);
        return ApiManager.getInstance().getApiService()
                .unbindNowMobile(paramsMap)
                .map(new ApiResultFunc<BaseData>())
                .subscribeOn(Schedulers.io());
    }

    //绑定邮箱
    public Observable<BaseData> bindEmail(String email) {
        // Starts binding an email address for the current session.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("email", email);
        return ApiManager.getInstance().getApiService()
                .bindEmail(paramsMap)
                .map(new ApiResultFunc<BaseData>())
                .subscribeOn(Schedulers.io());
    }

    //换绑邮箱
    public Observable<BaseData> changeBindEmail() {
        // Token-only call to the change-binding endpoint. No new address is sent here.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        return ApiManager.getInstance().getApiService()
                .changeBindEmail(paramsMap)
                .map(new ApiResultFunc<BaseData>())
                .subscribeOn(Schedulers.io());
    }

    //解绑当前邮箱
    public Observable<BingUserData> unbindNowEmail() {
        // Token-only call whose reply is parsed as BingUserData, unlike the BaseData replies of
        // the other binding calls.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        return ApiManager.getInstance().getApiService()
                .unbindNowEmail(paramsMap)
                .map(new ApiResultFunc<BingUserData>())
                .subscribeOn(Schedulers.io());
    }

    //举报用户
    public Observable<BaseData> reportUser(long userId, String complaintTypes, String content, List<String> filePaths) {
        // Builds a multipart report: text fields in the map, plus one "images" part per screenshot
        // path.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("userId", userId + "");
        paramsMap.put("complaintTypes", complaintTypes);
        paramsMap.put("content", content);
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (String filePath : filePaths) {
            File file = new File(filePath);
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("images", file.getName(), requestBody);
            parts.add(part);
        }
        return ApiManager.getInstance().getApiService()
                .reportUser(paramsMap, parts)
                .map(new ApiResultFunc<BaseData>())
                .subscribeOn(Schedulers.io());
    }

    //举报群组
    public Observable<BaseData> reportGroup(long groupId, String complaintTypes, String content, List<String> filePaths) {
        // Identical to reportUser except that groupId replaces userId and the reportGroup endpoint
        // is used.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", groupId + "");
        paramsMap.put("complaintTypes", complaintTypes);
        paramsMap.put("content", content);
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (String filePath : filePaths) {
            File file = new File(filePath);
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("images", file.getName(), requestBody);
            parts.add(part);
        }
        return ApiManager.getInstance().getApiService()
                .reportGroup(paramsMap, parts)
                .map(new ApiResultFunc<BaseData>())
                .subscribeOn(Schedulers.io());
    }

    /*******************************************************
     *  联系人
     ********************************************************/
    public Observable<ContactImportViewModel> importContacts(String contactJson) {
        // contactJson is forwarded unchanged under "contacts", so the caller is responsible for
        // its JSON shape.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("contacts", contactJson);
        return mApiService.importContacts(paramsMap)
                .map(new ApiResultFunc<ContactImportViewModel>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Older contact delete that returns the deleted ContactListData.Contact; deleteContactV2 hits
     * a different endpoint and returns DeleteModel.
     */
    public Observable<ContactListData.Contact> deleteContact(long contactId) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("contactId", String.valueOf(contactId));
        return mApiService.deleteContact(paramsMap)
                .map(new ApiResultFunc<ContactListData.Contact>())
                .subscribeOn(Schedulers.io());
    }

    public Observable<AddContactModel> addContact(String name, String email, String mobile, String message) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("name", name);
        if (!TextUtils.isEmpty(mobile)) {
            paramsMap.put("phone", mobile);
        }
        if (!TextUtils.isEmpty(email)) {
            paramsMap.put("email", email);
        }
        if (!TextUtils.isEmpty(message)) {
            paramsMap.put("remarkMessage", message);
        }
        return mApiService.addContact(paramsMap)
                .map(new ApiResultFunc<AddContactModel>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * The remark goes under "remark" next to the contact id.
     */
    public Observable<BaseData> remarkContact(long contactId, String remask) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("remark", remask);
        paramsMap.put("contactId", String.valueOf(contactId));
        // Returns the service Observable without ApiResultFunc, so subscribers get the raw
        // BaseData reply instead of a mapped payload.
        return mApiService.remarkContact(paramsMap)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Cursor paging: contactId is the cursor, sent as "nextContactId", and count is always sent.
     */
    public Observable<ContactListData> getImportedContacts(long contactId, int count) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("count", String.valueOf(count));
        paramsMap.put("nextContactId", String.valueOf(contactId));
        return mApiService.getImportedContacts(paramsMap)
                .map(new ApiResultFunc<ContactListData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Batch fetch by contact ids, sent as JSON text under "contactIds".
     */
    public Observable<ContactListData> getContactListByIdList(JSONArray result) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("contactIds", result.toString());
        return mApiService.getContactListByIdList(paramsMap)
                .map(new ApiResultFunc<ContactListData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * The argument is named userId but is sent as "contactId".
     */
    public Observable<InvitationData> getContactStatus(long userId) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("contactId", String.valueOf(userId));
        return mApiService.getContactStatus(paramsMap)
                .map(new ApiResultFunc<InvitationData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Same field layout as getContactStatus, against the invite endpoint, with an InvitationData
     * reply.
     */
    public Observable<InvitationData> inviteContact(long userId) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("contactId", String.valueOf(userId));
        return mApiService.inviteContact(paramsMap)
                .map(new ApiResultFunc<InvitationData>())
                .subscribeOn(Schedulers.io());
    }

    /*******************************************************
     *  同步
     ********************************************************/
    //获取好友更新时间戳列表
    public Observable<UserUpdateTimeData> getFriendUpdateTimestampList() {
        // Token-only call returning per-friend update timestamps for sync.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        return mApiService.getFriendUpdateTimestampList(paramsMap)
                .map(new ApiResultFunc<UserUpdateTimeData>())
                .subscribeOn(Schedulers.io());
    }

    //获取群信息（全量）同步
    public Observable<GroupUpdateTimeData> getGroupUpdateTimestampList() {
        // Token-only call returning per-group update timestamps for sync.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        return mApiService.getGroupUpdateTimestampList(paramsMap)
                .map(new ApiResultFunc<GroupUpdateTimeData>())
                .subscribeOn(Schedulers.io());
    }

    //获取群成员更新时间戳列表
    public Observable<UserUpdateTimeData> getGroupMemberUpdateTimestampList(long groupId) {
        // Member timestamps for one group, reusing the UserUpdateTimeData type of the friend list.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(groupId));
        return mApiService.getGroupMemberUpdateTimestampList(paramsMap)
                .map(new ApiResultFunc<UserUpdateTimeData>())
                .subscribeOn(Schedulers.io());
    }

    //联系人 更新时间戳全量列表
    public Observable<ContactUpdateTimeData> getContactUpdateTimestampList() {
        // updateTimestamp is fixed at 0, so the whole timestamp list is requested every time.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("updateTimestamp", String.valueOf(0));
        return mApiService.getContactUpdateTimestampList(paramsMap)
                .map(new ApiResultFunc<ContactUpdateTimeData>())
                .subscribeOn(Schedulers.io());
    }

    //hashcode 检测同步
    public Observable<ApiHashCodeData> getApiHashCode(int type) {
        // The type code tells the server which data set's hash to return. Callers compare it with
        // a local value to decide whether to resync.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("type", String.valueOf(type));
        return mApiService.getApiHashCode(paramsMap)
                .map(new ApiResultFunc<ApiHashCodeData>())
                .subscribeOn(Schedulers.io());
    }

    //群成员hashcode 检测同步
    public Observable<ApiHashCodeData> getApiHashCodeForGroupMember(long groupId) {
        // Per-group variant of getApiHashCode, keyed by groupId with no type code.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(groupId));
        return mApiService.getApiHashCodeForGroupMember(paramsMap)
                .map(new ApiResultFunc<ApiHashCodeData>())
                .subscribeOn(Schedulers.io());
    }


    //检查是否填写用户信息
    public Observable<CheckInputNicknameData> checkInputNickname() {
        // Token-only check whose CheckInputNicknameData reply reports the profile state for the
        // session.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        return mApiService.checkInputNickname(paramsMap)
                .map(new ApiResultFunc<CheckInputNicknameData>())
                .subscribeOn(Schedulers.io());
    }

    /*******************************************************
     *  邮箱
     ********************************************************/
    public Observable<MailAccountData> addMailAccount(String email, String pwd, String pop3, String imap, String smtp) {
        // The mailbox name and password are always sent; the password is not hashed. Each server
        // host (pop3, imap, smtp) is sent only when non-empty, for example only imap and smtp when
        // pop3 is "".
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("mailboxName", email);
        paramsMap.put("mailboxPwd", pwd);
        if (!TextUtils.isEmpty(pop3)) {
            paramsMap.put("pop3", pop3);
        }
        if (!TextUtils.isEmpty(imap)) {
            paramsMap.put("imap", imap);
        }
        if (!TextUtils.isEmpty(smtp)) {
            paramsMap.put("smtp", smtp);
        }
        return mApiService.addMailAccount(paramsMap)
                .map(new ApiResultFunc<MailAccountData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Token-only listing of the mail accounts linked to the session.
     */
    public Observable<MailAccountListData> queryMailAccountList() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        return mApiService.queryMailAccountList(paramsMap)
                .map(new ApiResultFunc<MailAccountListData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Removes one mailbox by id and returns the affected MailAccountData.
     */
    public Observable<MailAccountData> delAccount(long mailboxId) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("mailboxId", String.valueOf(mailboxId));
        return mApiService.delAccount(paramsMap)
                .map(new ApiResultFunc<MailAccountData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Partial update: only mailboxId and the token are required, and each setting is sent only
     * when non-empty, so an empty argument leaves that setting as it is.
     */
    public Observable<MailAccountData> updateMailServerSetting(long mailboxId, String pwd, String pop3, String imap, String smtp,String senderName,String signature) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("mailboxId", String.valueOf(mailboxId));
        if (!TextUtils.isEmpty(pwd)) {
            paramsMap.put("mailboxPwd", pwd);
        }
        if (!TextUtils.isEmpty(pop3)) {
            paramsMap.put("pop3", pop3);
        }
        if (!TextUtils.isEmpty(imap)) {
            paramsMap.put("imap", imap);
        }
        if (!TextUtils.isEmpty(smtp)) {
            paramsMap.put("smtp", smtp);
        }
        if (!TextUtils.isEmpty(senderName)) {
            paramsMap.put("senderName", senderName);
        }
        // signature is checked for null only, so "" is still sent. That lets a caller send an
        // empty signature, whereas empty values of the other fields are dropped.
        if (signature!=null) {
            paramsMap.put("signature", signature);
        }
        return mApiService.updateSettings(paramsMap)
                .map(new ApiResultFunc<MailAccountData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Marks the given mailbox as the default; only its id and the token are sent.
     */
    public Observable<MailAccountData> updateDefault(long mailboxId) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("mailboxId", String.valueOf(mailboxId));
        return mApiService.updateDefault(paramsMap)
                .map(new ApiResultFunc<MailAccountData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 新建日程
     *
     * @param content   日程内容
     * @param startTime 日程开始时间
     * @param endTime   日程结束时间，为0时不传
     * @param remindTpe 日程提醒时间，为空时不传
     */
    public Observable<ScheduleData> createSchedule(String content, long startTime, long endTime, String remindTpe) {
        // content and startTime are always sent. The optional fields follow the rules in the doc
        // comment.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("content", content);
        paramsMap.put("startTime", String.valueOf(startTime));

        if (endTime != 0) {
            paramsMap.put("endTime", String.valueOf(endTime));
        }

        if (!StringUtil.isEmpty(remindTpe)) {
            // The remind value is wrapped in brackets to form a JSON array. For example "1,3" is
            // sent as "[1,3]", so the caller passes comma-joined values without brackets.
            paramsMap.put("remindType", "[" + remindTpe + "]");
        }

        return mApiService.createSchedule(paramsMap)
                .map(new ApiResultFunc<ScheduleData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 更新日程
     *
     * @param scheId    日程ID
     * @param content   更新后的日程内容
     * @param startTime 更新后的日程开始时间
     * @param endTime   更新后的日程结束时间
     * @param remindType      更新后的日程提醒时间
     */
    public Observable<ScheduleData> updateSchedule(long scheId, String content, long startTime, long endTime, String remindType) {
        // Unlike createSchedule, every field is always sent. endTime 0 goes out as "0", and
        // remindType is always bracketed, so "" becomes "[]" and null becomes "[null]".
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("scheId", String.valueOf(scheId));
        paramsMap.put("content", content);
        paramsMap.put("startTime", String.valueOf(startTime));
        paramsMap.put("endTime", String.valueOf(endTime));
        paramsMap.put("remindType", "[" + remindType + "]");
        return mApiService.updateSchedule(paramsMap)
                .map(new ApiResultFunc<ScheduleData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 删除日程
     *
     * @param scheId 日程ID
     */
    public Observable<ScheduleData> deleteSchedule(long scheId) {
        // Deletes by numeric id and returns the affected ScheduleData.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("scheId", String.valueOf(scheId));
        return mApiService.deleteSchedule(paramsMap)
                .map(new ApiResultFunc<ScheduleData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取日程概要
     *
     * @param scheId 日程ID
     */
    public Observable<ScheduleData> scheduleDetails(long scheId, String scheIdEnc) {
        // scheId is always sent. The encoded id is added only when non-empty, so either identifier
        // can drive the lookup.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("scheId", String.valueOf(scheId));
        if (!TextUtils.isEmpty(scheIdEnc)) {
            paramsMap.put("scheIdEnc", scheIdEnc);
        }
        return mApiService.scheduleDetails(paramsMap)
                .map(new ApiResultFunc<ScheduleData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 标记日程
     *
     * @param scheId 日程ID
     * @param status 标记的状态，只有0或1时才传
     */
    public Observable<ScheduleData> scheduleMark(long scheId, int status) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("scheId", String.valueOf(scheId));
        // Any other status, for example 2 or -1, is dropped, and the request then carries only the
        // token and scheId.
        if (status == 0 || status == 1) {
            paramsMap.put("status", String.valueOf(status));
        }
        return mApiService.scheduleMark(paramsMap)
                .map(new ApiResultFunc<ScheduleData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取月日程ID列表
     *
     * @param startTime 月份的开始时间
     * @param endTime   月份的结束时间
     */
    public Observable<ScheduleIdListData> scheduleIdList(long startTime, long endTime) {
        // Both bounds are always sent as decimal text; their unit is the caller's.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("startTime", String.valueOf(startTime));
        paramsMap.put("endTime", String.valueOf(endTime));
        return mApiService.scheduleIdList(paramsMap)
                .map(new ApiResultFunc<ScheduleIdListData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取日程ID及间隔时间列表
     *
     * @param startTime 月份的开始时间
     * @param endTime   月份的结束时间
     */
    public Observable<ScheduleTimeListData> scheduleTimeList(long startTime, long endTime) {
        // Same bounds as scheduleIdList, but the reply also carries interval times.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("startTime", String.valueOf(startTime));
        paramsMap.put("endTime", String.valueOf(endTime));
        return mApiService.scheduleTimeList(paramsMap)
                .map(new ApiResultFunc<ScheduleTimeListData>())
                .subscribeOn(Schedulers.io());
    }


    /**
     * 搜索日程
     *
     * @param key          日程内容关键字
     * @param count        每页显示数量
     * @param nextScheId   游标，用于分页加载，第一页传0
     */
    public Observable<ScheduleListData> searchScheduleByKey(String key, int count, long nextScheId) {
        // key is always sent. For example count 20 and nextScheId 0 send token, key and count
        // only.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("key", key);

        // A count of 0 omits the field and leaves the page size to the server.
        if (count != 0) {
            paramsMap.put("count", String.valueOf(count));
        }

        if (nextScheId != 0) {
            paramsMap.put("nextScheId", String.valueOf(nextScheId));
        }

        return mApiService.searchScheduleByKey(paramsMap)
                .map(new ApiResultFunc<ScheduleListData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 搜索日程(通过时间)
     *
     * @param startTime        开始时间戳
     * @param endTime          结束时间戳
     * @param count            每页显示数量
     * @param nextScheId       游标，用于分页加载，第一页传0
     * @param updateTimestamp  从这个时间戳开始拉取
     */
    public Observable<ScheduleListData> searchScheduleByTime(long startTime, long endTime, int count, long nextScheId, long updateTimestamp) {
        // The range is always sent. count, nextScheId and updateTimestamp are each dropped when 0,
        // so (s, e, 0, 0, 0) sends only token, startTime and endTime.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("startTime", String.valueOf(startTime));
        paramsMap.put("endTime", String.valueOf(endTime));

        if (count != 0) {
            paramsMap.put("count", String.valueOf(count));
        }

        if (nextScheId != 0) {
            paramsMap.put("nextScheId", String.valueOf(nextScheId));
        }
        if (updateTimestamp != 0) {
            paramsMap.put("updateTimestamp", String.valueOf(updateTimestamp));
        }

        return mApiService.searchScheduleByTime(paramsMap)
                .map(new ApiResultFunc<ScheduleListData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * scheIds is forwarded as a ready-made string, so the caller must already have formatted it
     * the way the endpoint expects.
     */
    public Observable<ScheduleListData> searchScheduleByIds(String scheIds) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("scheIds", scheIds);
        return mApiService.searchScheduleByIds(paramsMap)
                .map(new ApiResultFunc<ScheduleListData>())
                .subscribeOn(Schedulers.io());
    }


    /**
     * 获取月日程总数列表
     *
     * @param startTime 月份的开始时间
     * @param endTime   月份的结束时间
     */
    public Observable<ScheduleCountListData> scheduleCountList(long startTime, long endTime) {
        // Same range fields as scheduleIdList; the reply is a count list.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("startTime", String.valueOf(startTime));
        paramsMap.put("endTime", String.valueOf(endTime));
        return mApiService.scheduleCountList(paramsMap)
                .map(new ApiResultFunc<ScheduleCountListData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 转发日程
     */
    public Observable<BaseData> scheduleForward(String scheIdEnc) {
        // Forwarding uses the encoded id only, not the numeric scheId.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("scheIdEnc", scheIdEnc);
        return mApiService.scheduleForward(paramsMap)
                .map(new ApiResultFunc<BaseData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * All three location parts are always sent as given, even when null or empty.
     */
    public Observable<WeatherData> queryWeather(String province, String city, String county) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("province", province);
        paramsMap.put("city", city);
        paramsMap.put("county", county);
        return mApiService.queryWeather(paramsMap)
                .map(new ApiResultFunc<WeatherData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * The cursor argument newId is sent under the key "nextId".
     */
    public Observable<NewsListData> queryNewsList(long newId, int count) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("nextId", String.valueOf(newId));
        paramsMap.put("count", String.valueOf(count));
        return mApiService.queryNewsList(paramsMap)
                .map(new ApiResultFunc<NewsListData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Here the same kind of id is sent under the key "newId".
     */
    public Observable<NewsData> queryNewsDetail(long newId) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("newId", String.valueOf(newId));
        return mApiService.queryNewsDetail(paramsMap)
                .map(new ApiResultFunc<NewsData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Token-only call returning mail account update timestamps.
     */
    public Observable<MailAccountUpdateTimestampData> queryMailAccountUpdateTimestamp() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        return mApiService.queryMailAccountUpdateTimestamp(paramsMap)
                .map(new ApiResultFunc<MailAccountUpdateTimestampData>())
                .subscribeOn(Schedulers.io());
    }

    //更新用户通知设置（消息通知、声音、震动、免打扰）
    public Observable<BaseData> updateSystemNotification(boolean settingState, String type, String dndSettingStartEnd) {
        // The caller's type string is the form key and the boolean is the value. For example type
        // "t" with true sends t="true", so only one setting changes per call.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put(type, String.valueOf(settingState));
        // The do-not-disturb interval is added only when non-empty, whatever setting type is being
        // changed.
        if (!TextUtils.isEmpty(dndSettingStartEnd))
            paramsMap.put("notDisturbInterval", dndSettingStartEnd);
        return mApiService.updateSystemNotification(paramsMap)
                .map(new ApiResultFunc<BaseData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Token-only read of the global notification settings.
     */
    public Observable<SystemNotificationData> getSystemNotification() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        return mApiService.getSystemNotification(paramsMap)
                .map(new ApiResultFunc<SystemNotificationData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Per-conversation notification settings, keyed by the other party's cubeId.
     */
    public Observable<P2PNotificationData> getP2PNotification(String cubeId) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("cubeId", cubeId);
        return mApiService.getP2PNotification(paramsMap)
                .map(new ApiResultFunc<P2PNotificationData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * The flag is sent as decimal text; its meaning is left to the server.
     */
    public Observable<P2PNotificationData> updateP2PNotification(String cubeId, int flag) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("cubeId", cubeId);
        paramsMap.put("flag", String.valueOf(flag));
        return mApiService.updateP2PNotification(paramsMap)
                .map(new ApiResultFunc<P2PNotificationData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * groupId is a String here, unlike most group calls, and flag is sent under
     * "muteNotifications". The updated GroupData is returned.
     */
    public Observable<GroupData> updateGroupNotification(String groupId, int flag) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", groupId);
        paramsMap.put("muteNotifications", String.valueOf(flag));
        return mApiService.updateGroupNotification(paramsMap)
                .map(new ApiResultFunc<GroupData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * The schedule id is passed as a String rather than a long.
     */
    public Observable<ShareScheduleURLData> getShareScheduleURL(String scheId) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("scheId", scheId);
        return mApiService.getShareScheduleURL(paramsMap)
                .map(new ApiResultFunc<ShareScheduleURLData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * User ids are sent as JSON text under "userIds". The reply holds one condition per requested
     * user.
     */
    public Observable<WorkConditions> getWorkConditions(JSONArray userIds) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("userIds", userIds.toString());
        return mApiService.getWorkConditions(paramsMap)
                .map(new ApiResultFunc<WorkConditions>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Sets the session user's own condition; state is sent as decimal text under "condition".
     */
    public Observable<SingleWorkCondition> updateWorkCondition(int state) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("condition", String.valueOf(state));
        return mApiService.updateWorkCondition(paramsMap)
                .map(new ApiResultFunc<SingleWorkCondition>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 通讯录
     */
    public Observable<ContactsListInfo> getContactsList(int count, long nextContactId) {
        // Cursor paging with both count and nextContactId always sent.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("count", String.valueOf(count));
        paramsMap.put("nextContactId", String.valueOf(nextContactId));
        return mApiService.getContactsList(paramsMap)
                .map(new ApiResultFunc<ContactsListInfo>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Sends a type code like getApiHashCode but returns a SignModel.
     */
    public Observable<SignModel> getHashSign(int type) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("type", String.valueOf(type));
        return mApiService.getHashSign(paramsMap)
                .map(new ApiResultFunc<SignModel>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Token-only call returning update timestamps for all contacts.
     */
    public Observable<ContactUpdateTPData> getAllContactUpdateTimeStamp() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        return mApiService.getAllContactUpdateTimeStamp(paramsMap)
                .map(new ApiResultFunc<ContactUpdateTPData>())
                .subscribeOn(Schedulers.io());
    }

    public Observable<ContactListModelV2> getContactsById(List<Long> contactIds) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        // Boxed ids are copied into a JSONArray, so [5, 9] becomes ids="[5,9]". contactIds must be
        // non-null; an empty list sends "[]".
        JSONArray jsonArray = new JSONArray();
        for (Long id : contactIds) {
            jsonArray.put(id);
        }
        paramsMap.put("ids", jsonArray.toString());
        return mApiService.getContactsById(paramsMap)
                .map(new ApiResultFunc<ContactListModelV2>())
                .subscribeOn(Schedulers.io());
    }

    public Observable<ContactUserDataModel> contactsUpdate(long contactId, String name, List<String> phone, List<String> email, String message) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("contactId", String.valueOf(contactId));
        // contactId and name are always sent. The phone and email lists are each optional as a
        // whole.
        paramsMap.put("name", name);
        // A null list omits "phones" entirely, while an empty list sends "[]". Callers can rely on
        // that difference to tell the server "unchanged" from "none".
        if (phone != null) {
            JSONArray jsonArray = new JSONArray();
            for (String p : phone) {
                jsonArray.put(p);
            }
            paramsMap.put("phones", jsonArray.toString());
        }
        if (email != null) {
            JSONArray jsonArray = new JSONArray();
            for (String p : email) {
                jsonArray.put(p);
            }
            paramsMap.put("emails", jsonArray.toString());
        }

        // remarkMessage is put even when message is null, unlike the optional lists above.
        paramsMap.put("remarkMessage", message);
        return mApiService.contactsUpdate(paramsMap)
                .map(new ApiResultFunc<ContactUserDataModel>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Newer delete endpoint with a DeleteModel reply; it sends the same fields as deleteContact.
     */
    public Observable<DeleteModel> deleteContactV2(long contactId) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("contactId", String.valueOf(contactId));
        return mApiService.deleteContactV2(paramsMap)
                .map(new ApiResultFunc<DeleteModel>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Only the token and email are placed in the request.
     */
    public Observable<BaseData> invitationContact(String email, String message) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("email", email);
        return mApiService.invitationContact(paramsMap)
                .map(new ApiResultFunc<BaseData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Batch device lookup with user ids sent as JSON text under "userIds".
     */
    public Observable<DeviceModel> getUserDeviceVo(JSONArray userIds) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("userIds", userIds.toString());
        return mApiService.getUserDeviceVo(paramsMap)
                .map(new ApiResultFunc<DeviceModel>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * The contact id is sent under the key "id" and the reply is a ContactUserDataModel.
     */
    public Observable<ContactUserDataModel> getUserById(long contactId) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("id", String.valueOf(contactId));
        return mApiService.getUserById(paramsMap)
                .map(new ApiResultFunc<ContactUserDataModel>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * The prebuilt body is sent as-is, and the reply is returned without ApiResultFunc, so
     * subscribers get the raw InitAppResultData.
     */
    public Observable<StatisticsManager.InitAppResultData> initApp(RequestBody body) {
        return mApiService.initApp(body)
                .subscribeOn(Schedulers.io());
    }

    /**
     * The service Observable is returned untouched: no result mapping and no subscribeOn are
     * applied here, so the thread the request runs on depends on how the subscriber schedules it.
     */
    public Observable<ResultData> reportError(String url, RequestBody body) {
        return mApiService.reportError(url, body);
    }

    public Observable<ResultData> uploadCrashInfo(String BASE_URL, String filePath, long crashTime, String process_type, String guid, String version, String prod) {
        File file = new File(filePath);
        // A missing file yields Observable.empty(), which completes at once without emitting a
        // ResultData, so subscribers see onCompleted and no onNext.
        if (!file.exists()) {
            return Observable.empty();
        }
        Map<String, String> mapParams = new HashMap<>();
        // The crash time goes in its own Long-valued map because the service method takes string
        // and long form fields separately.
        Map<String, Long> mapParams_long = new HashMap<>();

        mapParams.put("platform", "android");
        mapParams.put("process_type", process_type);
        mapParams.put("guid", guid);
        mapParams.put("_version", version);
        mapParams.put("prod", prod);

        mapParams_long.put("crashTime", crashTime);

        // The dump file is sent as text/plain under the part name "upload_file_minidump", to the
        // base URL the caller supplies rather than the usual one.
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("upload_file_minidump", file.getName(), requestBody);
        return mApiService.uploadCrashInfo(BASE_URL, mapParams, mapParams_long, part)
                .subscribeOn(Schedulers.io());
    }

    /**
     * userIds is converted to JSON text; it must be non-null, and an empty list sends "[]".
     */
    public Observable<GroupCardData> getGroupCardInfo(Long groupId, List<Long> userIds) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(groupId));
        JSONArray jsonArray = new JSONArray();
        for (Long id : userIds) {
            jsonArray.put(id);
        }
        paramsMap.put("userIds", jsonArray.toString());
        return mApiService.getGroupCardInfo(paramsMap)
                .map(new ApiResultFunc<GroupCardData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Single-member form of getGroupCardInfo, sending one userId instead of an array.
     */
    public Observable<GroupCardData> getGroupCardInfoSole(Long groupId, Long userId) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(groupId));
        paramsMap.put("userId", String.valueOf(userId));
        return mApiService.getGroupCardInfoSole(paramsMap)
                .map(new ApiResultFunc<GroupCardData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * groupId and userId are always sent. Each text field is sent only when non-empty, so a blank
     * field in the view model is left out of the request rather than cleared.
     */
    public Observable<GroupCardData> updateGroupCard(GroupCardViewModel viewModel) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(viewModel.groupId));
        paramsMap.put("userId", String.valueOf(viewModel.userId));
        if (!TextUtils.isEmpty(viewModel.name)) {
            paramsMap.put("name", viewModel.name);
        }
        if (!TextUtils.isEmpty(viewModel.mobile)) {
            paramsMap.put("mobile", viewModel.mobile);
        }
        if (!TextUtils.isEmpty(viewModel.email)) {
            paramsMap.put("email", viewModel.email);
        }
        if (!TextUtils.isEmpty(viewModel.company)) {
            paramsMap.put("company", viewModel.company);
        }
        if (!TextUtils.isEmpty(viewModel.job)) {
            paramsMap.put("job", viewModel.job);
        }
        if (!TextUtils.isEmpty(viewModel.address)) {
            paramsMap.put("address", viewModel.address);
        }
        return mApiService.updateGroupCard(paramsMap)
                .map(new ApiResultFunc<GroupCardData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * startTime and endTime are dropped when 0. The member list must be non-null and goes under
     * "memberIds"; desc is always put, even when null.
     */
    public Observable<GroupTaskData> publishGroupTask(String taskName, long startTime, long endTime, long groupId, List<Long> userId, String desc) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("taskName", taskName);
        if (startTime != 0) {
            paramsMap.put("startTime", String.valueOf(startTime));
        }
        if (endTime != 0) {
            paramsMap.put("endTime", String.valueOf(endTime));
        }
        JSONArray jsonArray = new JSONArray();
        for (Long id : userId) {
            jsonArray.put(id);
        }
        paramsMap.put("groupId", String.valueOf(groupId));
        paramsMap.put("memberIds", jsonArray.toString());
        paramsMap.put("desc", desc);
        return mApiService.publishGroupTask(paramsMap)
                .map(new ApiResultFunc<GroupTaskData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * The add and delete lists are sent as separate JSON arrays. Both must be non-null, and an
     * empty list sends "[]".
     */
    public Observable<GroupTaskData> changeGroupTask(String taskId,  String taskName, long endTime, long groupId, String desc, List<Long> userIdsAdd, List<Long> userIdsDel) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("taskId", taskId);
        paramsMap.put("taskName", taskName);
        if (endTime != 0) {
            paramsMap.put("endTime", String.valueOf(endTime));
        }
        paramsMap.put("groupId", String.valueOf(groupId));
        paramsMap.put("desc", desc);
        JSONArray jsonArray = new JSONArray();
        for (Long id : userIdsAdd) {
            jsonArray.put(id);
        }
        paramsMap.put("addMemberIds", jsonArray.toString());

        // A fresh array is needed here, since reusing the first one would send the added ids
        // inside delMemberIds as well.
        jsonArray = new JSONArray();
        for (Long id : userIdsDel) {
            jsonArray.put(id);
        }
        paramsMap.put("delMemberIds", jsonArray.toString());
        return mApiService.changeGroupTask(paramsMap)
                .map(new ApiResultFunc<GroupTaskData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * String.valueOf on the String taskId returns it unchanged, apart from null, which becomes the
     * text "null".
     */
    public Observable<GroupTaskData> addMemberGroupTask(String taskId, long groupId, List<Long> userId) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(groupId));
        paramsMap.put("taskId", String.valueOf(taskId));
        JSONArray jsonArray = new JSONArray();
        for (Long id : userId) {
            jsonArray.put(id);
        }
        paramsMap.put("memberIds", jsonArray.toString());
        return mApiService.addMemberGroupTask(paramsMap)
                .map(new ApiResultFunc<GroupTaskData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Same field layout as addMemberGroupTask, sent to the delete-member endpoint.
     */
    public Observable<GroupTaskData> delMemberGroupTask(String taskId, long groupId, List<Long> userId) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(groupId));
        paramsMap.put("taskId", String.valueOf(taskId));
        JSONArray jsonArray = new JSONArray();
        for (Long id : userId) {
            jsonArray.put(id);
        }
        paramsMap.put("memberIds", jsonArray.toString());
        return mApiService.delMemberGroupTask(paramsMap)
                .map(new ApiResultFunc<GroupTaskData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Marks the task done for the session's own user; no member id is sent.
     */
    public Observable<GroupTaskData> memberCompleteGroupTask(String taskId, long groupId) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(groupId));
        paramsMap.put("taskId", String.valueOf(taskId));
        return mApiService.memberCompleteGroupTask(paramsMap)
                .map(new ApiResultFunc<GroupTaskData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Starts a task; taskId is put directly rather than through String.valueOf.
     */
    public Observable<GroupTaskData> startGroupTask(String taskId, long groupId) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(groupId));
        paramsMap.put("taskId", taskId);
        return mApiService.startGroupTask(paramsMap)
                .map(new ApiResultFunc<GroupTaskData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Deletes the task within the given group and returns GroupTaskData.
     */
    public Observable<GroupTaskData> deleteGroupTask(String taskId, long groupId) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(groupId));
        paramsMap.put("taskId", String.valueOf(taskId));
        return mApiService.deleteGroupTask(paramsMap)
                .map(new ApiResultFunc<GroupTaskData>())
                .subscribeOn(Schedulers.io());
    }

    public Observable<GroupTaskListData> queryGroupTaskAll(long groupId, String nextTaskId) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(groupId));
        paramsMap.put("nextTaskId", nextTaskId);
        // The page size is fixed at 200 per request; callers page onward with nextTaskId.
        paramsMap.put("count", String.valueOf(200));
        return mApiService.queryGroupTaskAll(paramsMap)
                .map(new ApiResultFunc<GroupTaskListData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Task ids are string ids converted into a JSON array under "taskIds".
     */
    public Observable<GroupTaskListData> queryGroupTaskById(long groupId, List<String> ids) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(groupId));
        JSONArray jsonArray = new JSONArray();
        for (String id : ids) {
            jsonArray.put(id);
        }
        paramsMap.put("taskIds", jsonArray.toString());
        return mApiService.queryGroupTaskById(paramsMap)
                .map(new ApiResultFunc<GroupTaskListData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Returns task timestamps for one group, keyed only by groupId.
     */
    public Observable<GroupTaskTimestamp> queryTimestamp(long groupId) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(groupId));
        return mApiService.queryTimestamp(paramsMap)
                .map(new ApiResultFunc<GroupTaskTimestamp>())
                .subscribeOn(Schedulers.io());
    }


    /**
     * Fetches one task by its string id within the group.
     */
    public Observable<GroupTaskData> queryGroupTask(long groupId, String taskId) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(groupId));
        paramsMap.put("taskId", taskId);
        return mApiService.queryGroupTask(paramsMap)
                .map(new ApiResultFunc<GroupTaskData>())
                .subscribeOn(Schedulers.io());
    }

    public Observable<AppUpdateData> getNewVersionInfo() {
        Map<String, String> paramsMap = new HashMap<>();
        // Uses a fixed token literal instead of the stored session token, so this request does not
        // depend on the user being logged in. appPlatId and appId are fixed numbers sent as text.
        paramsMap.put("token", "YOUR_APP_UPDATE_TOKEN");
        paramsMap.put("appPlatId", String.valueOf(4));
        paramsMap.put("appId", String.valueOf(2));
        return mApiService.getAppNewInfo(paramsMap)
                .map(new ApiResultFunc<AppUpdateData>())
                .subscribeOn(Schedulers.io());
    }

    public Observable<Boolean> addVersionInfo(String version, String updateDate,
                                              String fullSize, String fastSize,
                                              String fullInstall, String fastInstall,
                                              String fastMinVersion, String mustMaxVersion,
                                              String ignoreVersions, String fileMD5,
                                              String changelog) {
        Map<String, String> paramsMap = new HashMap<>();
        // Like getNewVersionInfo, it uses a fixed token literal, and plat is a fixed number sent
        // as text. Every other field is passed through from the caller.
        paramsMap.put("token", "YOUR_VERSION_ADMIN_TOKEN");
        paramsMap.put("plat", String.valueOf(3));
        paramsMap.put("version", version);
        paramsMap.put("updateDate", updateDate);
        paramsMap.put("fullSize", fullSize);
        paramsMap.put("faseSize", fastSize);
        paramsMap.put("fullInstall", fullInstall);
        paramsMap.put("fastInstall", fastInstall);
        paramsMap.put("fastMinVersion", fastMinVersion);
        paramsMap.put("mustMaxVersion", mustMaxVersion);
        paramsMap.put("ignoreVersions", ignoreVersions);
        paramsMap.put("fileMD5", fileMD5);
        paramsMap.put("changelog", changelog);
        return mApiService.addAppNewInfo(paramsMap)
                .map(new Func1<ResultData, Boolean>() {
                    @Override
                    public Boolean call(ResultData resultData) {
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * 更新文件名
     *
     * @param groupId 群ID
     * @param fileId  文件ID
     * @param newName 新文件名
     */
    public Observable<GroupFileData> updateGroupFileName(long groupId, String fileId, String newName) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(groupId));
        paramsMap.put("fileId", fileId);
        // fileName is added only when newName is non-empty, so an empty name sends just the group
        // and file ids.
        if (!TextUtils.isEmpty(newName)) {
            paramsMap.put("fileName", newName);
        }
        return mApiService.updateGroupFileName(paramsMap)
                .map(new ApiResultFunc<GroupFileData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 删除文件
     *
     * @param groupId 群ID
     * @param ids     文件id列表
     */
    public Observable<GroupFileListData> deleteGroupFile(long groupId, List<String> ids) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(groupId));
        // The id list is serialised with GsonUtil rather than JSONArray, so ["a","b"] is sent as
        // fileIds="[\"a\",\"b\"]" in JSON form.
        paramsMap.put("fileIds", GsonUtil.toJson(ids));
        return mApiService.deleteGroupFile(paramsMap)
                .map(new ApiResultFunc<GroupFileListData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 创建群文件
     *
     * @param groupId  群ID
     * @param fileKey  文件key
     * @param fileName 文件名
     * @param fileSize 文件大小
     * @param parentId 父id
     * @param fileMd5  文件MD5
     * @param sn       sn参数
     */
    public Observable<GroupFileData> createGroupFile(long groupId, String fileKey, String fileName, long fileSize, String parentId, String fileMd5, long sn) {
        // key, fileName, fileSize and sn are always sent. parentId and fileMd5 are sent only when
        // non-empty, so leaving out parentId lets the server choose where the file goes.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(groupId));
        paramsMap.put("key", fileKey);
        paramsMap.put("fileName", fileName);
        paramsMap.put("fileSize", String.valueOf(fileSize));
        if (!TextUtils.isEmpty(parentId)) {
            paramsMap.put("parentId", parentId);
        }
        if (!TextUtils.isEmpty(fileMd5)) {
            paramsMap.put("fileMd5", fileMd5);
        }
        paramsMap.put("sn", String.valueOf(sn));
        return mApiService.createGroupFile(paramsMap)
                .map(new ApiResultFunc<GroupFileData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 移动文件
     *
     * @param groupId  群ID
     * @param parentId 父id
     * @param fileId   文件ID
     */
    public Observable<GroupFileData> moveGroupFile(long groupId, String parentId, String fileId) {
        // parentId is always sent here, even when null or empty, unlike createGroupFile.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(groupId));
        paramsMap.put("fileId", fileId);
        paramsMap.put("parentId", parentId);
        return mApiService.moveGroupFile(paramsMap)
                .map(new ApiResultFunc<GroupFileData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取群文件列表
     *
     * @param groupId 群ID
     * @param nextId  分页游标
     * @param count   个数
     */
    public Observable<GroupFileListData> queryGroupFileList(long groupId, String nextId, int count) {
        // Cursor paging with a String cursor under "nextId". count is always sent.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(groupId));
        paramsMap.put("nextId", nextId);
        paramsMap.put("count", String.valueOf(count));
        return mApiService.queryGroupFileList(paramsMap)
                .map(new ApiResultFunc<GroupFileListData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Batch fetch that shares the GsonUtil "fileIds" encoding with deleteGroupFile.
     */
    public Observable<GroupFileListData> queryGroupFileListByIds(long groupId, List<String> ids) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(groupId));
        paramsMap.put("fileIds", GsonUtil.toJson(ids));
        return mApiService.queryGroupFileListByIds(paramsMap)
                .map(new ApiResultFunc<GroupFileListData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取群文件详情
     *
     * @param groupId 群ID
     * @param id      文件id
     */
    public Observable<GroupFileData> queryGroupFileListById(long groupId, String id) {
        // Despite the name, it requests a single file by fileId and parses the reply as
        // GroupFileData, not a list.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("fileId", id);
        paramsMap.put("groupId", String.valueOf(groupId));
        return mApiService.queryGroupFileListById(paramsMap)
                .map(new ApiResultFunc<GroupFileData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取批量文件的下载链接
     *
     * @param groupId 群ID
     * @param ids     文件id
     */
    public Observable<GroupFileListData> queryGroupFileUrlList(long groupId, List<String> ids) {
        // Same "fileIds" encoding as the other batch file calls, against the download-link
        // endpoint.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(groupId));
        paramsMap.put("fileIds", GsonUtil.toJson(ids));
        return mApiService.queryGroupFileUrlList(paramsMap)
                .map(new ApiResultFunc<GroupFileListData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取文件列表时间戳列表
     *
     * @param groupId 群ID
     */
    public Observable<GroupFileListData> queryGroupFileTimeStampList(long groupId) {
        // Group-only request whose reply reuses the GroupFileListData type.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(groupId));
        return mApiService.queryGroupFileTimeStampList(paramsMap)
                .map(new ApiResultFunc<GroupFileListData>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取群文件总数
     *
     * @param groupId 群ID
     */
    public Observable<GroupFileTotalData> queryGroupFileTotal(long groupId) {
        // Returns the total file count for the group as GroupFileTotalData.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtil.getToken());
        paramsMap.put("groupId", String.valueOf(groupId));
        return mApiService.queryGroupFileTotal(paramsMap)
                .map(new ApiResultFunc<GroupFileTotalData>())
                .subscribeOn(Schedulers.io());
    }
}
