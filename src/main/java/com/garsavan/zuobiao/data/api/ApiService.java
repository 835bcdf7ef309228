/*
 * Declares the app's HTTP endpoints as a Retrofit interface, where each method ties one server
 * path to an rx Observable and Retrofit generates the implementation from the annotations at
 * runtime. Most calls send a string map as form-encoded fields and decode the reply into
 * ResultData wrapping a model class. The caller supplies every parameter name and value, and
 * nothing in this interface adds defaults. Multipart calls put their plain parameters in the query
 * string and their files in body parts. A few methods use an absolute or caller-supplied URL
 * instead of the base host. No state is shared between calls, and each subscription to a returned
 * Observable performs its own request.
 */
package com.garsavan.zuobiao.data.api;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

import rx.Observable;

import com.garsavan.zuobiao.aggregated.data.model.reponse.NewsData;
import com.garsavan.zuobiao.aggregated.data.model.reponse.NewsListData;
import com.garsavan.zuobiao.aggregated.data.model.reponse.WeatherData;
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

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Paths that begin with a slash resolve against the root of the Retrofit base URL, so any path
 * segment in that base URL is dropped for them. An absolute URL in an annotation replaces the base
 * URL entirely. Return types differ: most wrap a model in ResultData, but some use raw ResultData,
 * a bare BaseData or a statistics type. The converter decodes each body only into the declared
 * type, so changing a return type changes how that reply is parsed.
 */
public interface ApiService {

    //--------------------------------------用户相关---------------------------------------

    /**
     * 获取用户信息
     *
     * @param map 请求参数
     */
    @FormUrlEncoded
    @POST("/user/info/by_id")
    Observable<ResultData<UserData.User>> queryUserById(@FieldMap Map<String, String> map);

    /**
     * Returns the same single-user shape as queryUserById. Only the endpoint differs, so the map
     * must carry the key this endpoint reads rather than an id.
     */
    @FormUrlEncoded
    @POST("/user/info/by_cube")
    Observable<ResultData<UserData.User>> queryUserByCube(@FieldMap Map<String, String> map);

    /**
     * Batch counterpart of queryUserById that returns one UserListData instead of a single user.
     * Because map values are strings, a list of ids must be flattened into string values before
     * the call.
     */
    @FormUrlEncoded
    @POST("/user/info/batch_by_id")
    Observable<ResultData<UserListData>> queryUserListByIdList(@FieldMap Map<String, String> map);

    /**
     * Cube-keyed counterpart of the batch id lookup, returning the same UserListData shape.
     */
    @FormUrlEncoded
    @POST("/user/info/batch_by_cube")
    Observable<ResultData<UserListData>> queryUserListByCubeList(@FieldMap Map<String, String> map);

    /**
     * Unlike the lookup calls, this reply is the outer UserData type rather than UserData.User, so
     * callers reach the user through that outer type.
     */
    @FormUrlEncoded
    @POST("/user/info/update")
    Observable<ResultData<UserData>> updateUserInfo(@FieldMap Map<String, String> map);

    /**
     * Posts to the email summary endpoint and decodes a single UserData.User, the same reply type
     * as the id lookup.
     */
    @FormUrlEncoded
    @POST("/user/summary/by_email")
    Observable<ResultData<UserData.User>> updateHeadByEmail(@FieldMap Map<String, String> map);

    /**
     * Mobile-number counterpart of updateHeadByEmail, with the same single-user reply type.
     */
    @FormUrlEncoded
    @POST("/user/summary/by_mobile")
    Observable<ResultData<UserData.User>> updateHeadByMobile(@FieldMap Map<String, String> map);

    @Multipart
    @POST("/user/face/update")
    Observable<ResultData<UserData>> updateUserHead(@QueryMap() Map<String, String> map, @Part() MultipartBody.Part file);

    /**
     * The search term goes in the form map. The reply reuses the batch lookups' UserListData
     * shape.
     */
    @FormUrlEncoded
    @POST("/user/search/by_key")
    Observable<ResultData<UserListData>> searchUserListByKey(@FieldMap Map<String, String> map);

    /**
     * 检查输入的昵称
     */
    @FormUrlEncoded
    @POST("/user/dn/check")
    Observable<ResultData<CheckInputNicknameData>> checkInputNickname(@FieldMap Map<String, String> map);

    //---------------------------------------关系链相关-------------------------------------

    /**
     * 获取好友关系链
     */
    @FormUrlEncoded
    @POST("/friend/list")
    Observable<ResultData<FriendListData>> queryFriendList(@FieldMap Map<String, String> map);

    /**
     * Decodes UserUpdateTimeData, the same type as getGroupMemberUpdateTimestampList, so one
     * parser serves both timestamp replies.
     */
    @FormUrlEncoded
    @POST("/friend/timestamp/all")
    Observable<ResultData<UserUpdateTimeData>> getFriendUpdateTimestampList(@FieldMap Map<String, String> map);

    /**
     * GET to a caller-supplied URL. An absolute URL bypasses the base host, and a relative one
     * resolves against it. There are no form fields, so any parameters must already be part of the
     * URL string.
     */
    @GET
    Observable<ResultData<UserData>> getUserByUrl(@Url String url);

    //---------------------------------------设备管理相关-------------------------------------

    /**
     * 批量查询用户设备
     */
    @FormUrlEncoded
    @POST("/user/device/batch_by_id")
    Observable<ResultData<DeviceModel>> getUserDeviceVo(@FieldMap Map<String, String> map);

    //------------------------------------用户行为自定义相关-----------------------------------

    /**
     * 修改工作状态
     */
    @FormUrlEncoded
    @POST("/user/condition/update")
    Observable<ResultData<SingleWorkCondition>> updateWorkCondition(@FieldMap Map<String, String> manager);

    /**
     * 批量查询工作状态
     */
    @FormUrlEncoded
    @POST("/user/condition/batch_by_id")
    Observable<ResultData<WorkConditions>> getWorkConditions(@FieldMap Map<String, String> manager);

    /**
     * 获取用户数据签名
     */
    @FormUrlEncoded
    @POST("/user/sign")
    Observable<ResultData<ApiHashCodeData>> getApiHashCode(@FieldMap Map<String, String> params);

    //------------------------------------app启动相关-----------------------------------

    /**
     * 应用初始化
     */
    @FormUrlEncoded
    @POST("/update/init")
    Observable<ResultData> addAppNewInfo(@FieldMap Map<String, String> map);

    /**
     * 获取应用最新版本
     */
    @FormUrlEncoded
    @POST("https://release-api.example/api/getLatest")
    Observable<ResultData<AppUpdateData>> getAppNewInfo(@FieldMap Map<String, String> map);

    //-------------------------------------登录注册相关----------------------------------

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("/auth/login")
    Observable<ResultData<LoginData>> login(@FieldMap Map<String, String> map);

    /**
     * The reply decodes only to BaseData inside ResultData and carries no model payload. Whatever
     * identifies the session must be put in the map by the caller.
     */
    @FormUrlEncoded
    @POST("/auth/logout")
    Observable<ResultData<BaseData>> logout(@FieldMap Map<String, String> map);

    /**
     * Decodes TokenRefreshData. Any retry or header update after a refresh happens outside this
     * interface, which only declares the request.
     */
    @FormUrlEncoded
    @POST("/auth/token/refresh")
    Observable<ResultData<TokenRefreshData>> tokenRefresh(@FieldMap Map<String, String> map);

    /**
     * Returns the same LoginData as login, so both can feed the same post-login handling. This
     * call posts to the token login path.
     */
    @FormUrlEncoded
    @POST("/auth/login/token")
    Observable<ResultData<LoginData>> autoLogin(@FieldMap Map<String, String> map);

    /**
     * 重置密码发送验证码
     */
    @FormUrlEncoded
    @POST("/auth/reset/send_mobile")
    Observable<ResultData<BaseData>> getCheckCode(@FieldMap Map<String, String> map);

    /**
     * 重置密码
     */
    @FormUrlEncoded
    @POST("/auth/reset/mobile")
    Observable<ResultData<BaseData>> retrieveByMobile(@FieldMap Map<String, String> manager);

    /**
     * 重置密码发送邮件
     */
    @FormUrlEncoded
    @POST("/auth/reset/send_email")
    Observable<ResultData<BaseData>> sendEmail(@FieldMap Map<String, String> manager);

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("/auth/register/mobile")
    Observable<ResultData<BaseData>> registerByMobile(@FieldMap Map<String, String> params);

    /**
     * Unlike registerByMobile, which decodes only BaseData, this reply is EmailRegisterData.
     * sendActivationLink returns the same type.
     */
    @FormUrlEncoded
    @POST("/auth/register/email")
    Observable<ResultData<EmailRegisterData>> registerByEmail(@FieldMap Map<String, String> manager);

    /**
     * Shares EmailRegisterData with registerByEmail, so the same reply handling applies to both.
     */
    @FormUrlEncoded
    @POST("/auth/register/email/activation_link")
    Observable<ResultData<EmailRegisterData>> sendActivationLink(@FieldMap Map<String, String> manager);

    /**
     * Registration verification request. Like the binding request that follows, its reply is only
     * BaseData.
     */
    @FormUrlEncoded
    @POST("/auth/register/verification")
    Observable<ResultData<BaseData>> sendVerificationCode(@FieldMap Map<String, String> params);

    /**
     * Verification request for the binding flow, kept on its own path apart from the registration
     * one.
     */
    @FormUrlEncoded
    @POST("/auth/binding/verification")
    Observable<ResultData<BaseData>> getBindCheckCode(@FieldMap Map<String, String> params);

    /**
     * Success or failure is read only from the BaseData reply, with no updated user returned.
     */
    @FormUrlEncoded
    @POST("/auth/binding/mobile")
    Observable<ResultData<BaseData>> bindMobile(@FieldMap Map<String, String> params);

    /**
     * Posts to the mobile binding check path. The outcome is carried only by the BaseData reply.
     */
    @FormUrlEncoded
    @POST("/auth/binding/mobile/check")
    Observable<ResultData<BaseData>> compareCheckCode(@FieldMap Map<String, String> params);

    /**
     * Email counterpart of bindMobile, with the same BaseData reply.
     */
    @FormUrlEncoded
    @POST("/auth/binding/email")
    Observable<ResultData<BaseData>> bindEmail(@FieldMap Map<String, String> params);

    /**
     * The only call under the reset paths that decodes CheckBindData instead of BaseData.
     */
    @FormUrlEncoded
    @POST("/auth/reset/check_account")
    Observable<ResultData<CheckBindData>> checkBinding(@FieldMap Map<String, String> params);

    /**
     * Password check with a BaseData reply. modifyPWD is a separate call on its own path.
     */
    @FormUrlEncoded
    @POST("/auth/check_pwd")
    Observable<ResultData<BaseData>> checkPWD(@FieldMap Map<String, String> params);

    /**
     * Password update. The reply is BaseData, so no new token or user data comes back from this
     * declaration.
     */
    @FormUrlEncoded
    @POST("/auth/update_pwd")
    Observable<ResultData<BaseData>> modifyPWD(@FieldMap Map<String, String> params);

    /**
     * Mobile unbinding decodes BaseData, while the email unbinding call that follows decodes
     * BingUserData.
     */
    @FormUrlEncoded
    @POST("/auth/unbinding/mobile")
    Observable<ResultData<BaseData>> unbindNowMobile(@FieldMap Map<String, String> params);

    /**
     * Decodes BingUserData, unlike the mobile unbinding call and the other binding calls, which
     * return BaseData.
     */
    @FormUrlEncoded
    @POST("/auth/unbinding/email")
    Observable<ResultData<BingUserData>> unbindNowEmail(@FieldMap Map<String, String> params);

    /**
     * Posts to the fix_binding email path and returns BaseData like bindEmail.
     */
    @FormUrlEncoded
    @POST("/auth/fix_binding/email")
    Observable<ResultData<BaseData>> changeBindEmail(@FieldMap Map<String, String> params);

    /**
     * Remote logout request. The target is identified only by what the caller puts in the map.
     */
    @FormUrlEncoded
    @POST("/auth/remotely/logout")
    Observable<ResultData<BaseData>> remotelyLogout(@FieldMap Map<String, String> params);

    //-------------------------------------二维码相关----------------------------------

    /**
     * 二维码登录
     */
    @FormUrlEncoded
    @POST("/auth/login/qr")
    Observable<ResultData<BaseData>> qrCodeLogin(@FieldMap Map<String, String> manager);

    /**
     * Second step of the QR login group, on the scan path. All three QR login calls decode only
     * BaseData.
     */
    @FormUrlEncoded
    @POST("/auth/login/qr/scan")
    Observable<ResultData<BaseData>> confirmScanQrCode(@FieldMap Map<String, String> params);

    /**
     * QR login cancel request, again with only a BaseData reply.
     */
    @FormUrlEncoded
    @POST("/auth/login/qr/cancel")
    Observable<ResultData<BaseData>> qrCodeCancelLogin(@FieldMap Map<String, String> params);

    /**
     * User QR share request. The group variant that follows differs only in path.
     */
    @FormUrlEncoded
    @POST("/user/qr/share")
    Observable<ResultData<BaseData>> shareUserQrCode(@FieldMap Map<String, String> params);

    /**
     * Group counterpart of shareUserQrCode, with the same BaseData reply.
     */
    @FormUrlEncoded
    @POST("/group/qr/share")
    Observable<ResultData<BaseData>> shareGroupQrCode(@FieldMap Map<String, String> params);

    //-------------------------------------设置相关----------------------------------

    @FormUrlEncoded
    @POST("/feedback/new_feedback")
    Observable<ResultData<BaseData>> feedBack(@FieldMap Map<String, String> params);

    /**
     * Multipart call whose parameters go in the query string while the list supplies every body
     * part. Each element needs its own form-data name. An empty list leaves the body with no
     * parts, and OkHttp's multipart builder rejects that when the request is built.
     */
    @Multipart
    @POST("/system/complaints/user")
    Observable<ResultData<BaseData>> reportUser(@QueryMap() Map<String, String> paramsMap,
                                         @Part() List<MultipartBody.Part> parts);

    /**
     * Group counterpart of reportUser, with the same split between query parameters and a list of
     * body parts.
     */
    @Multipart
    @POST("/system/complaints/group")
    Observable<ResultData<BaseData>> reportGroup(@QueryMap() Map<String, String> paramsMap,
                                          @Part() List<MultipartBody.Part> parts);

    /**
     * The absolute URL in the annotation replaces the base URL, and the fixed headers are added to
     * every call. Content-Encoding only labels the body, and Retrofit does not compress it, so the
     * RequestBody passed in must already hold gzip bytes unless the client chain compresses it.
     * Connection: close keeps this connection out of OkHttp's pool. The reply decodes into
     * StatisticsManager.InitAppResultData, not ResultData.
     */
    @Headers({"Connection: close", "Content-Encoding: gzip", "Content-Type: application/octet-stream",
            "X-License-Key:YOUR_LICENSE_KEY", "X-App-Sign:invalid-zuobiao-sign-android"})
    @POST("http://gather.example/initApp?version=1.0")
    Observable<StatisticsManager.InitAppResultData> initApp(
            @Body RequestBody body);


    /**
     * POST with no path in the annotation, so the URL argument is required and decides the host.
     * Each entry of both part maps becomes its own form-data part named by its key, and a null
     * value in either map makes Retrofit throw. The file part is added after the map entries. No
     * fixed Content-Type is set, because the multipart body supplies its own, with a boundary.
     */
    @Multipart
    @Headers({"Connection: close", "X-License-Key:YOUR_LICENSE_KEY",
            "X-App-Sign:invalid-zuobiao-sign-android"})
    @POST
    Observable<ResultData> uploadCrashInfo(
            @Url String url,
            @PartMap Map<String, String> stringStringMap,
            @PartMap Map<String, Long> longLongMap,
            @Part MultipartBody.Part file
    );

    /**
     * Same fixed headers as initApp, but with a caller-supplied URL. The body must already match
     * the declared gzip octet-stream encoding. The raw ResultData reply is not bound to any model
     * class.
     */
    @Headers({"Connection: close", "Content-Encoding: gzip", "Content-Type: application/octet-stream",
            "X-License-Key:YOUR_LICENSE_KEY", "X-App-Sign:invalid-zuobiao-sign-android"})
    @POST
    Observable<ResultData> reportError(
            @Url String url,
            @Body RequestBody body);


    /**
     * 获取已导入联系人信息
     */
    @FormUrlEncoded
    @POST("/contacts/batch/info")
    Observable<ResultData<ContactListData>> getImportedContacts(@FieldMap Map<String, String> params);

    /**
     * Version-2 batch contact lookup returning ContactListModelV2. The older
     * getContactListByIdList returns ContactListData instead, so the two replies need separate
     * handling.
     */
    @FormUrlEncoded
    @POST("/v2/contacts/get/batch_by_id")
    Observable<ResultData<ContactListModelV2>> getContactsById(@FieldMap Map<String, String> params);

    /**
     * Posts to the v2 single-contact path and decodes ContactUserDataModel, the same type
     * contactsUpdate returns.
     */
    @FormUrlEncoded
    @POST("/v2/contacts/get/by_id")
    Observable<ResultData<ContactUserDataModel>> getUserById(@FieldMap Map<String, String> params);


    /**
     * 批量导入联系人
     */
    @FormUrlEncoded
    @POST("/v2/contacts/report")
    Observable<ResultData<ContactImportViewModel>> importContacts(@FieldMap Map<String, String> params);

    /**
     * 获取联系人列表
     */
    @FormUrlEncoded
    @POST("/v2/contacts/list")
    Observable<ResultData<ContactsListInfo>> getContactsList(@FieldMap Map<String, String> params);

    /**
     * 新增联系人
     */
    @FormUrlEncoded
    @POST("/v2/contacts/new")
    Observable<ResultData<AddContactModel>> addContact(@FieldMap Map<String, String> params);

    /**
     * 更新联系人
     */
    @FormUrlEncoded
    @POST("/v2/contacts/update")
    Observable<ResultData<ContactUserDataModel>> contactsUpdate(@FieldMap Map<String, String> params);

    /**
     * 删除联系人
     */
    @FormUrlEncoded
    @POST("/v2/contacts/delete")
    Observable<ResultData<DeleteModel>> deleteContactV2(@FieldMap Map<String, String> params);

    /**
     * 获取联系人数据更新时间戳
     */
    @FormUrlEncoded
    @POST("/contacts/timestamp/all")
    Observable<ResultData<ContactUpdateTimeData>> getContactUpdateTimestampList(@FieldMap Map<String, String> map);

    /**
     * 批量查询联系人
     */
    @FormUrlEncoded
    @POST("/contacts/batch_by_id")
    Observable<ResultData<ContactListData>> getContactListByIdList(@FieldMap Map<String, String> map);

    /**
     * 获取联系人数据更新时间戳
     */
    @FormUrlEncoded
    @POST("/v2/contacts/timestamp/all")
    Observable<ResultData<ContactUpdateTPData>> getAllContactUpdateTimeStamp(@FieldMap Map<String, String> params);

    /**
     * Older contact delete that returns a single ContactListData.Contact, whereas deleteContactV2
     * returns DeleteModel.
     */
    @FormUrlEncoded
    @POST("/contacts/delete")
    Observable<ResultData<ContactListData.Contact>> deleteContact(@FieldMap Map<String, String> map);

    /**
     * 设置联系人备注
     */
    @FormUrlEncoded
    @POST("/contacts/remark")
    Observable<BaseData> remarkContact(@FieldMap Map<String, String> map);

    //---------------------------------------新加好友-------------------------------------

    /**
     * 发送好友申请
     */
    @FormUrlEncoded
    @POST("/v2/application/new")
    Observable<ResultData<BaseData>> sendFriendApplication(@FieldMap Map<String, String> params);


    /**
     * 申请处理
     */
    @FormUrlEncoded
    @POST("/v2/application/deal")
    Observable<ResultData<BaseData>> dealFriendApplications(@FieldMap Map<String, String> params);

    /**
     * 删除申请
     */
    @FormUrlEncoded
    @POST("/v2/application/delete")
    Observable<ResultData<BaseData>> deleteApplications(@FieldMap Map<String, String> params);

    /**
     * 查询未读申请条数
     */
    @FormUrlEncoded
    @POST("/application/number/no_read")
    Observable<ResultData<ApplicationNotReadData>> getNotReadApplications(@FieldMap Map<String, String> params);


    /**
     * 清除申请
     */
    @FormUrlEncoded
    @POST("/application/clear")
    Observable<ResultData<BaseData>> clearApplications(@FieldMap Map<String, String> params);

    /**
     * 获取申请历史
     */
    @FormUrlEncoded
    @POST("/v2/application/history")
    Observable<ResultData<ApplicationListData>> getApplicationHistory(@FieldMap Map<String, String> params);


    /**
     * 设置好友备注
     */
    @FormUrlEncoded
    @POST("/friend/remark")
    Observable<ResultData<UserData>> setRemark(@FieldMap Map<String, String> params);

    /**
     * 删除好友
     */
    @FormUrlEncoded
    @POST("/friend/delete")
    Observable<ResultData<UserData>> deleteFriend(@FieldMap Map<String, String> params);

    /**
     * Returns the group as GroupData. queryGroup, updateGroupInfo, the manager and transfer calls
     * and several others also return GroupData, so the same group-refresh handling fits all of
     * them.
     */
    @FormUrlEncoded
    @POST("/group/create")
    Observable<ResultData<GroupData>> createGroup(@FieldMap Map<String, String> map);

    /**
     * Single group lookup with a GroupData reply, the same type as the URL-based getGroupByUrl.
     */
    @FormUrlEncoded
    @POST("/group/get")
    Observable<ResultData<GroupData>> queryGroup(@FieldMap Map<String, String> map);

    /**
     * GET to a caller-supplied URL. Any query must be built into the string, because there are no
     * form fields.
     */
    @GET
    Observable<ResultData<GroupData>> getGroupByUrl(@Url String url);

    /**
     * Returns GroupListData. queryGroupListByIds uses the separate GroupListData2 type, so the two
     * list replies are not interchangeable.
     */
    @FormUrlEncoded
    @POST("/group/list")
    Observable<ResultData<GroupListData>> queryGroupList(@FieldMap Map<String, String> map);

    /**
     * Decodes GroupListData2 rather than the GroupListData of queryGroupList.
     */
    @FormUrlEncoded
    @POST("/group/info/by_ids")
    Observable<ResultData<GroupListData2>> queryGroupListByIds(@FieldMap Map<String, String> map);

    /**
     * Decodes ApiHashCodeData like getApiHashCode, but from the group-member sign path.
     */
    @FormUrlEncoded
    @POST("/group/members/sign")
    Observable<ResultData<ApiHashCodeData>> getApiHashCodeForGroupMember(@FieldMap Map<String, String> map);

    /**
     * Full member list, decoded as GroupMemberListData.
     */
    @FormUrlEncoded
    @POST("/group/member/list")
    Observable<ResultData<GroupMemberListData>> queryGroupMemberList(@FieldMap Map<String, String> map);

    /**
     * Shares GroupMemberListData with queryGroupMemberList, so a batch reply can be merged through
     * the same handling.
     */
    @FormUrlEncoded
    @POST("/group/member/batch_by_id")
    Observable<ResultData<GroupMemberListData>> queryGroupMemberListByIds(@FieldMap Map<String, String> map);

    /**
     * Single member as GroupMemberData. queryGroupMemberByCube returns the same type.
     */
    @FormUrlEncoded
    @POST("/group/member/by_id")
    Observable<ResultData<GroupMemberData>> queryGroupMemberById(@FieldMap Map<String, String> map);

    /**
     * Returns the updated group as GroupData rather than only a status.
     */
    @FormUrlEncoded
    @POST("/group/info/update")
    Observable<ResultData<GroupData>> updateGroupInfo(@FieldMap Map<String, String> map);

    /**
     * Adding a manager returns the whole GroupData, so the caller gets the group's state after the
     * change.
     */
    @FormUrlEncoded
    @POST("/group/manager/new")
    Observable<ResultData<GroupData>> addGroupManager(@FieldMap Map<String, String> map);

    /**
     * Removal counterpart of addGroupManager, also returning GroupData.
     */
    @FormUrlEncoded
    @POST("/group/manager/delete")
    Observable<ResultData<GroupData>> deleteGroupManager(@FieldMap Map<String, String> map);

    /**
     * An alias change on the group path returns GroupData, not a member type.
     */
    @FormUrlEncoded
    @POST("/group/alias/update")
    Observable<ResultData<GroupData>> updateGroupMemberAlias(@FieldMap Map<String, String> map);

    /**
     * Decodes UserUpdateTimeData, the same type as the friend timestamp list.
     */
    @FormUrlEncoded
    @POST("/group/members/timestamp")
    Observable<ResultData<UserUpdateTimeData>> getGroupMemberUpdateTimestampList(@FieldMap Map<String, String> map);

    /**
     * Ownership transfer that returns GroupData after the change.
     */
    @FormUrlEncoded
    @POST("/group/transfer")
    Observable<ResultData<GroupData>> transferGroup(@FieldMap Map<String, String> map);

    /**
     * Deleting a group returns only BaseData, with no group payload.
     */
    @FormUrlEncoded
    @POST("/group/delete")
    Observable<ResultData<BaseData>> deleteGroup(@FieldMap Map<String, String> map);

    /**
     * Leaving a group returns BaseData, just as deleteGroup does.
     */
    @FormUrlEncoded
    @POST("/group/quit")
    Observable<ResultData<BaseData>> quitGroup(@FieldMap Map<String, String> map);

    /**
     * Posts under the application path and decodes ApplicationListData, the type
     * getApplicationHistory uses, rather than a group or member type.
     */
    @FormUrlEncoded
    @POST("/application/group_add_members")
    Observable<ResultData<ApplicationListData>> addGroupMemberList(@FieldMap Map<String, String> map);

    /**
     * Batch member removal with a BaseData reply. deleteGroupMember handles a single member.
     */
    @FormUrlEncoded
    @POST("/group/members/delete")
    Observable<ResultData<BaseData>> deleteGroupMemberList(@FieldMap Map<String, String> map);

    /**
     * Cube-keyed counterpart of queryGroupMemberById, with the same GroupMemberData reply.
     */
    @FormUrlEncoded
    @POST("/group/member/by_cube")
    Observable<ResultData<GroupMemberData>> queryGroupMemberByCube(@FieldMap Map<String, String> map);

    /**
     * Single-member removal, again with only BaseData.
     */
    @FormUrlEncoded
    @POST("/group/member/delete")
    Observable<ResultData<BaseData>> deleteGroupMember(@FieldMap Map<String, String> map);

    /**
     * The mute setting update returns the full GroupData.
     */
    @FormUrlEncoded
    @POST("/group/mute_notifications/update")
    Observable<ResultData<GroupData>> updateGroupNotification(@FieldMap Map<String, String> map);

    /**
     * Uses its own GroupUpdateTimeData type, not the UserUpdateTimeData of the member and friend
     * timestamp calls.
     */
    @FormUrlEncoded
    @POST("/group/timestamp/all")
    Observable<ResultData<GroupUpdateTimeData>> getGroupUpdateTimestampList(@FieldMap Map<String, String> map);

    //-----------------------------------------分类相关-----------------------------------------

    @FormUrlEncoded
    @POST("/category/create")
    Observable<ResultData<CategoryData>> createCategory(@FieldMap Map<String, String> map);

    /**
     * Unlike rename and delete, which return CategoryData, this move call decodes only BaseData.
     */
    @FormUrlEncoded
    @POST("/category/move")
    Observable<ResultData<BaseData>> modifyCategory(@FieldMap Map<String, String> map);

    /**
     * Returns CategoryData, the same type createCategory uses.
     */
    @FormUrlEncoded
    @POST("/category/rename")
    Observable<ResultData<CategoryData>> renameCategory(@FieldMap Map<String, String> map);

    /**
     * Also returns CategoryData rather than a bare status.
     */
    @FormUrlEncoded
    @POST("/category/delete")
    Observable<ResultData<CategoryData>> deleteCategory(@FieldMap Map<String, String> map);

    /**
     * Full category list as CategoryListData.
     */
    @FormUrlEncoded
    @POST("/category/list")
    Observable<ResultData<CategoryListData>> getCategoryList(@FieldMap Map<String, String> map);

    /**
     * Decodes a single CategoryData.Category, not a user list type.
     */
    @FormUrlEncoded
    @POST("/category/friends")
    Observable<ResultData<CategoryData.Category>> getUsersByCategoryId(@FieldMap Map<String, String> map);

    /**
     * Online-state query returning OnlineListData.
     */
    @FormUrlEncoded
    @POST("/user/online/list")
    Observable<ResultData<OnlineListData>> getOnlineList(@FieldMap Map<String, String> map);

    /**
     * Older invitation call that decodes InvitationData. The v2 variant that follows returns only
     * BaseData.
     */
    @FormUrlEncoded
    @POST("/contacts/invitation")
    Observable<ResultData<InvitationData>> inviteContact(@FieldMap Map<String, String> map);

    /**
     * The v2 invitation returns BaseData, so no InvitationData is available from it.
     */
    @FormUrlEncoded
    @POST("/v2/contacts/invitation")
    Observable<ResultData<BaseData>> invitationContact(@FieldMap Map<String, String> map);

    /**
     * Shares InvitationData with inviteContact.
     */
    @FormUrlEncoded
    @POST("/contacts/invitation/status")
    Observable<ResultData<InvitationData>> getContactStatus(@FieldMap Map<String, String> map);

    //-----------------------------------------群公告-----------------------------------------

    @FormUrlEncoded
    @POST("/group/notice")
    Observable<ResultData<GroupNoticeData>> queryGroupNotice(@FieldMap Map<String, String> map);

    /**
     * Posts to the notice update path and decodes GroupNoticeData.
     */
    @FormUrlEncoded
    @POST("/group/notice/update")
    Observable<ResultData<GroupNoticeData>> updateGroupNotice(@FieldMap Map<String, String> map);

    /**
     * Posts to the same path as updateGroupNotice but decodes the reply only as BaseData.
     */
    @FormUrlEncoded
    @POST("/group/notice/update")
    Observable<ResultData<BaseData>> releaseNotice(@FieldMap Map<String, String> map);

    //-----------------------------------------群任务-----------------------------------------

    @FormUrlEncoded
    @POST("/group/task/list")
    Observable<ResultData<GroupTaskListData>> queryGroupTaskAll(@FieldMap Map<String, String> map);

    /**
     * Every group task call from here through changeGroupTask returns the task as GroupTaskData.
     */
    @FormUrlEncoded
    @POST("/group/task/new")
    Observable<ResultData<GroupTaskData>> publishGroupTask(@FieldMap Map<String, String> map);

    /**
     * Single task by id, as GroupTaskData.
     */
    @FormUrlEncoded
    @POST("/group/task/by_id")
    Observable<ResultData<GroupTaskData>> queryGroupTask(@FieldMap Map<String, String> map);

    /**
     * Returns the task after the member change.
     */
    @FormUrlEncoded
    @POST("/group/task/add_member")
    Observable<ResultData<GroupTaskData>> addMemberGroupTask(@FieldMap Map<String, String> map);

    /**
     * Counterpart of addMemberGroupTask with the same reply type.
     */
    @FormUrlEncoded
    @POST("/group/task/del_member")
    Observable<ResultData<GroupTaskData>> delMemberGroupTask(@FieldMap Map<String, String> map);

    /**
     * Marks a member's completion and returns the updated task.
     */
    @FormUrlEncoded
    @POST("/group/task/member_complete")
    Observable<ResultData<GroupTaskData>> memberCompleteGroupTask(@FieldMap Map<String, String> map);

    /**
     * Deletion still decodes a GroupTaskData reply.
     */
    @FormUrlEncoded
    @POST("/group/task/delete")
    Observable<ResultData<GroupTaskData>> deleteGroupTask(@FieldMap Map<String, String> map);

    /**
     * Task change request with a GroupTaskData reply.
     */
    @FormUrlEncoded
    @POST("/group/task/change")
    Observable<ResultData<GroupTaskData>> changeGroupTask(@FieldMap Map<String, String> map);

    /**
     * Posts to the task star path and returns GroupTaskData.
     */
    @FormUrlEncoded
    @POST("/group/task/star")
    Observable<ResultData<GroupTaskData>> startGroupTask(@FieldMap Map<String, String> map);

    /**
     * Decodes GroupTaskTimestamp, which no other call in this interface uses.
     */
    @FormUrlEncoded
    @POST("/group/task/timestamp/list")
    Observable<ResultData<GroupTaskTimestamp>> queryTimestamp(@FieldMap Map<String, String> map);

    /**
     * Batch task lookup sharing GroupTaskListData with queryGroupTaskAll.
     */
    @FormUrlEncoded
    @POST("/group/task/batch_by_id")
    Observable<ResultData<GroupTaskListData>> queryGroupTaskById(@FieldMap Map<String, String> map);
    //-----------------------------------------群文件-----------------------------------------

    @FormUrlEncoded
    @POST("/group/file/new")
    Observable<ResultData<GroupFileData>> createGroupFile(@FieldMap Map<String, String> paramMaps);

    /**
     * Renaming returns the file as GroupFileData.
     */
    @FormUrlEncoded
    @POST("/group/file/change_name")
    Observable<ResultData<GroupFileData>> updateGroupFileName(@FieldMap Map<String, String> paramMaps);

    /**
     * Posts to the folder move path and returns GroupFileData.
     */
    @FormUrlEncoded
    @POST("/group/folder/move")
    Observable<ResultData<GroupFileData>> moveGroupFile(@FieldMap Map<String, String> paramMaps);

    /**
     * The timestamp list decodes GroupFileListData, the same type as the full file list.
     */
    @FormUrlEncoded
    @POST("/group/file/timestamp/list")
    Observable<ResultData<GroupFileListData>> queryGroupFileTimeStampList(@FieldMap Map<String, String> paramMaps);

    /**
     * Single file lookup returning GroupFileData, despite the plural in the name.
     */
    @FormUrlEncoded
    @POST("/group/file/by_id")
    Observable<ResultData<GroupFileData>> queryGroupFileListById(@FieldMap Map<String, String> paramMaps);

    /**
     * Batch file lookup with a GroupFileListData reply.
     */
    @FormUrlEncoded
    @POST("/group/file/batch_by_id")
    Observable<ResultData<GroupFileListData>> queryGroupFileListByIds(@FieldMap Map<String, String> paramMaps);

    /**
     * Deletion decodes GroupFileListData rather than a single file.
     */
    @FormUrlEncoded
    @POST("/group/file/delete")
    Observable<ResultData<GroupFileListData>> deleteGroupFile(@FieldMap Map<String, String> paramMaps);

    /**
     * Full file list as GroupFileListData.
     */
    @FormUrlEncoded
    @POST("/group/file/list")
    Observable<ResultData<GroupFileListData>> queryGroupFileList(@FieldMap Map<String, String> paramMaps);

    /**
     * Download URLs come back in the GroupFileListData type.
     */
    @FormUrlEncoded
    @POST("/group/file/down_url")
    Observable<ResultData<GroupFileListData>> queryGroupFileUrlList(@FieldMap Map<String, String> paramMaps);

    /**
     * Totals use their own GroupFileTotalData type.
     */
    @FormUrlEncoded
    @POST("/group/file/total")
    Observable<ResultData<GroupFileTotalData>> queryGroupFileTotal(@FieldMap Map<String, String> paramMaps);

    /**
     * Multipart group avatar upload. Parameters go in the query string, and the file part must
     * carry its own form-data name.
     */
    @Multipart
    @POST("/group/face/update")
    Observable<ResultData<GroupData>> updateGroupHead(@QueryMap() Map<String, String> map,
                                               @Part() MultipartBody.Part file);

    //-----------------------------------------群名片-----------------------------------------

    @FormUrlEncoded
    @POST("/group/card/update")
    Observable<ResultData<GroupCardData>> updateGroupCard(@FieldMap Map<String, String> params);

    /**
     * Batch card lookup. It returns the same GroupCardData type as the single lookup that follows.
     */
    @FormUrlEncoded
    @POST("/group/card/batch_by_id")
    Observable<ResultData<GroupCardData>> getGroupCardInfo(@FieldMap Map<String, String> params);

    /**
     * Single card lookup sharing GroupCardData with the batch call.
     */
    @FormUrlEncoded
    @POST("/group/card/by_id")
    Observable<ResultData<GroupCardData>> getGroupCardInfoSole(@FieldMap Map<String, String> params);

    //-----------------------------------------邮箱-----------------------------------------

    @FormUrlEncoded
    @POST("/mailbox/account/list")
    Observable<ResultData<MailAccountListData>> queryMailAccountList(@FieldMap Map<String, String> params);

    /**
     * Adding a mail account returns it as MailAccountData.
     */
    @FormUrlEncoded
    @POST("/mailbox/account/new")
    Observable<ResultData<MailAccountData>> addMailAccount(@FieldMap Map<String, String> params);

    /**
     * Decodes MailAccountUpdateTimestampData, separate from the account list type.
     */
    @FormUrlEncoded
    @POST("/mailbox/timestamp")
    Observable<ResultData<MailAccountUpdateTimestampData>> queryMailAccountUpdateTimestamp(@FieldMap Map<String, String> params);

    /**
     * Settings update that returns the account as MailAccountData.
     */
    @FormUrlEncoded
    @POST("/mailbox/account/update")
    Observable<ResultData<MailAccountData>> updateSettings(@FieldMap Map<String, String> params);

    /**
     * Default-account change, also returning MailAccountData.
     */
    @FormUrlEncoded
    @POST("/mailbox/account/default")
    Observable<ResultData<MailAccountData>> updateDefault(@FieldMap Map<String, String> params);

    /**
     * Deletion still decodes a MailAccountData reply.
     */
    @FormUrlEncoded
    @POST("/mailbox/account/del")
    Observable<ResultData<MailAccountData>> delAccount(@FieldMap Map<String, String> params);

    //-----------------------------------------新闻-----------------------------------------

    @FormUrlEncoded
    @POST("/weather/info/by_area")
    Observable<ResultData<WeatherData>> queryWeather(@FieldMap Map<String, String> params);

    /**
     * Single news item as NewsData.
     */
    @FormUrlEncoded
    @POST("/news/info/by_id")
    Observable<ResultData<NewsData>> queryNewsDetail(@FieldMap Map<String, String> params);

    /**
     * Summary list as NewsListData, a separate type from NewsData.
     */
    @FormUrlEncoded
    @POST("/news/summary/list")
    Observable<ResultData<NewsListData>> queryNewsList(@FieldMap Map<String, String> params);

    //-----------------------------------------日程-----------------------------------------

    @FormUrlEncoded
    @POST("/schedule/timestamp/list")
    Observable<ResultData<ScheduleIdListData>> scheduleIdList(@FieldMap Map<String, String> params);

    /**
     * Per-day timestamp query returning ScheduleTimeListData.
     */
    @FormUrlEncoded
    @POST("/schedule/timestamp/day")
    Observable<ResultData<ScheduleTimeListData>> scheduleTimeList(@FieldMap Map<String, String> params);

    /**
     * Per-day count query returning ScheduleCountListData.
     */
    @FormUrlEncoded
    @POST("/schedule/count/day")
    Observable<ResultData<ScheduleCountListData>> scheduleCountList(@FieldMap Map<String, String> params);

    /**
     * Time-range search sharing ScheduleListData with the id and key searches.
     */
    @FormUrlEncoded
    @POST("/schedule/info/list")
    Observable<ResultData<ScheduleListData>> searchScheduleByTime(@FieldMap Map<String, String> params);

    /**
     * Batch id lookup with the same ScheduleListData reply.
     */
    @FormUrlEncoded
    @POST("/schedule/info/batch_by_id")
    Observable<ResultData<ScheduleListData>> searchScheduleByIds(@FieldMap Map<String, String> params);

    /**
     * Creation returns the schedule as ScheduleData.
     */
    @FormUrlEncoded
    @POST("/schedule/new")
    Observable<ResultData<ScheduleData>> createSchedule(@FieldMap Map<String, String> params);

    /**
     * Single schedule details as ScheduleData.
     */
    @FormUrlEncoded
    @POST("/schedule/info/by_id")
    Observable<ResultData<ScheduleData>> scheduleDetails(@FieldMap Map<String, String> params);

    /**
     * Status mark request that returns the updated ScheduleData.
     */
    @FormUrlEncoded
    @POST("/schedule/status/mark")
    Observable<ResultData<ScheduleData>> scheduleMark(@FieldMap Map<String, String> params);

    /**
     * Update request returning ScheduleData.
     */
    @FormUrlEncoded
    @POST("/schedule/update")
    Observable<ResultData<ScheduleData>> updateSchedule(@FieldMap Map<String, String> params);

    /**
     * Deletion still decodes ScheduleData.
     */
    @FormUrlEncoded
    @POST("/schedule/delete")
    Observable<ResultData<ScheduleData>> deleteSchedule(@FieldMap Map<String, String> params);

    /**
     * Forwarding returns only BaseData.
     */
    @FormUrlEncoded
    @POST("/schedule/forward")
    Observable<ResultData<BaseData>> scheduleForward(@FieldMap Map<String, String> params);

    /**
     * Key search returning ScheduleListData.
     */
    @FormUrlEncoded
    @POST("/schedule/search")
    Observable<ResultData<ScheduleListData>> searchScheduleByKey(@FieldMap Map<String, String> params);

    /**
     * Share URL request decoded as ShareScheduleURLData.
     */
    @FormUrlEncoded
    @POST("/schedule/url/get")
    Observable<ResultData<ShareScheduleURLData>> getShareScheduleURL(@FieldMap Map<String, String> params);

    /**
     * The v2 sign path decodes SignModel, unlike the ApiHashCodeData of the older sign calls.
     */
    @FormUrlEncoded
    @POST("/v2/user/sign")
    Observable<ResultData<SignModel>> getHashSign(@FieldMap Map<String, String> params);

    //--------------------------------------客户端通知------------------------------
    @FormUrlEncoded
    @POST("/system/notification/get")
    Observable<ResultData<SystemNotificationData>> getSystemNotification(@FieldMap Map<String, String> params);

    /**
     * System notification update with only a BaseData reply.
     */
    @FormUrlEncoded
    @POST("/system/notification/update")
    Observable<ResultData<BaseData>> updateSystemNotification(@FieldMap Map<String, String> params);

    /**
     * Per-user notification query returning P2PNotificationData.
     */
    @FormUrlEncoded
    @POST("/user/notification/get")
    Observable<ResultData<P2PNotificationData>> getP2PNotification(@FieldMap Map<String, String> params);

    /**
     * Unlike the system notification update, this update returns P2PNotificationData.
     */
    @FormUrlEncoded
    @POST("/user/notification/update")
    Observable<ResultData<P2PNotificationData>> updateP2PNotification(@FieldMap Map<String, String> params);

}
