/*
 * Registers the device with a statistics collection service, keeps the returned token and device
 * id, and uploads crash logs and error reports to that service. initApp is the entry point. It
 * compares registration data cached in SpUtil with a fresh InitAppModel, sends a gzip-compressed
 * registration when needed, and calls uploadCrashFile once a token is stored or already cached.
 * The singleton holds mToken and mDid in memory, and UploadErrorInfo reads them back through
 * getmToken and getmDid, so the reports depend on initApp having run. Exceptions inside initApp
 * and uploadCrashFile are caught and dropped, so statistics failures do not reach the app.
 */
package com.garsavan.zuobiao.statistics;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.zuobiao.data.api.ApiFactory;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.api.ResultData;
import com.garsavan.zuobiao.utils.AppUtil;
import com.garsavan.zuobiao.utils.SpUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

public class StatisticsManager {

    private static final String TAG = StatisticsManager.class.getSimpleName();

    /**
     * SpUtil keys for the cached registration: the token and did from the server, plus the
     * manufacturer, model, OS version and app version they were issued for.
     */
    private static final String TOKEN = "statistics_token";
    private static final String DID = "statistics_did";
    private static final String MANUFACTURER = "statistics_manufacturer";
    private static final String MANUFACTURER_MODEL = "statistics_manufacturermodel";
    private static final String OSVERSION = "statistics_osversion";
    private static final String APPVERSION = "statistics_app_version";
    /**
     * Set at the start of each initApp call; getAppStartTime returns 0 before that.
     */
    private long appStartTime;
    private String mToken;
    private String mDid;

    /**
     * Both templates take a protocol version and then the token; callers in this class pass "1.0"
     * as the version.
     */
    private static final String REPORT_ERROR_URL = "https://gather.example/errorReport" +
            "?version=%s&token=%s";
    private static final String UPLOAD_CRASH_FILE = "https://gather.example/crashReport" +
            "?version=%s&token=%s";

    private ApiFactory mApiFactory = new ApiFactory();

    private static class Holder {
        public static final StatisticsManager sInstance = new StatisticsManager();
    }

    public static StatisticsManager getInstance() {
        return Holder.sInstance;
    }

    private StatisticsManager() {

    }

    /**
     * Registration is needed when either the cached token or the cached did is empty, or when any
     * of the four cached device values differs from the current InitAppModel. Example: after an
     * app update, the cached appVersion no longer equals the new versionName, so registration is
     * sent again. Until the reply arrives, the old token stays in memory.
     */
    public void initApp() {
        try {
            LogUtil.i(TAG, "initApp==>");
            appStartTime = System.currentTimeMillis();
            final InitAppModel initAppModel = new InitAppModel();
            boolean isNeedInitApp = false;
            mToken = SpUtil.getString(TOKEN, "");
            mDid = SpUtil.getString(DID, "");
            LogUtil.i(TAG, "initApp==> mDid=" + mDid);
            if (TextUtils.isEmpty(mToken) || TextUtils.isEmpty(mDid)) {
                isNeedInitApp = true;
                // These values are written before the request is sent. If registration fails, the
                // next launch registers again anyway, because the token is still empty.
                SpUtil.setString(MANUFACTURER, initAppModel.manufacturer);
                SpUtil.setString(MANUFACTURER_MODEL, initAppModel.manufacturerModel);
                SpUtil.setString(OSVERSION, initAppModel.osVersion);
                SpUtil.setString(APPVERSION, initAppModel.appVersion);

            } else {
                String manufacturer = SpUtil.getString(MANUFACTURER, "");
                String manufacturerModel = SpUtil.getString(MANUFACTURER_MODEL, "");
                String osVersion = SpUtil.getString(OSVERSION, "");
                String appVersion = SpUtil.getString(APPVERSION, "");
                // A single mismatch forces re-registration. A missing key reads as the empty
                // string, which differs from any non-empty current value.
                if (!manufacturer.equals(initAppModel.manufacturer) || !manufacturerModel.equals(initAppModel.manufacturerModel)
                        || !osVersion.equals(initAppModel.osVersion) || !appVersion.equals(initAppModel.appVersion)) {
                    isNeedInitApp = true;
                }
            }
            if (isNeedInitApp) {
                LogUtil.i(TAG, "initApp==> isNeedInitApp=true  initAppModel=" + initAppModel);
                // The JSON payload is gzip-compressed as UTF-8 and sent as an
                // application/octet-stream body.
                byte[] bytes = compress(initAppModel.toJson(), "UTF-8");
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), bytes);
                mApiFactory.initApp(requestBody)
                        .subscribe(new ApiSubscriber<InitAppResultData>(CubeUI.getInstance().getApplicationContext()) {
                            @Override
                            protected void _onNext(InitAppResultData resultData) {
                                LogUtil.i(TAG, "_onNext status=" + resultData.status);
                                // The server's token and did replace the in-memory pair. They are
                                // cached together with the device values they belong to, so later
                                // launches skip registration while none of those values change.
                                mToken = resultData.result.token;
                                mDid = resultData.result.did;
                                SpUtil.setString(TOKEN, mToken);
                                SpUtil.setString(DID, mDid);
                                SpUtil.setString(MANUFACTURER, initAppModel.manufacturer);
                                SpUtil.setString(MANUFACTURER_MODEL, initAppModel.manufacturerModel);
                                SpUtil.setString(OSVERSION, initAppModel.osVersion);
                                SpUtil.setString(APPVERSION, initAppModel.appVersion);
                                // The crash upload runs only after the new token is stored, so its
                                // URL carries that token. The path is crash.log inside the
                                // zuobiao/log directory returned by AppUtil.createAppStorageDir.
                                StatisticsManager.getInstance().uploadCrashFile(AppUtil.createAppStorageDir("zuobiao" +
                                        "/log", CubeUI.getInstance().getApplicationContext()) + File.separator + "crash.log");
                            }

                            @Override
                            protected void _onError(String message) {
                                LogUtil.i(TAG, "_onError message=" + message);
                            }

                            @Override
                            protected void _onCompleted() {
                                LogUtil.i(TAG, "_onCompleted");
                            }
                        });
            } else {
                // Already registered: the pending crash log is uploaded straight away with the
                // cached token.
                StatisticsManager.getInstance().uploadCrashFile(AppUtil.createAppStorageDir("zuobiao/log", CubeUI.getInstance().getApplicationContext()) + File.separator + "crash.log");
            }
        } catch (Exception e) {
            //如果应用内部出异常，不影响程序本身时，捕获异常，不再往外抛出。
        }
    }

    /**
     * Does nothing in debug builds. Otherwise it sends the file at path together with the current
     * time, the process name, a fresh random UUID, the app version and the package name.
     */
    public void uploadCrashFile(final String path) {
        try {
            LogUtil.i(TAG, "uploadCrashFile==>");
            if (AppUtil.isDebug()) {
                LogUtil.i(TAG, "uploadCrashFile==> return for app is debug");
                return;
            }
            String url = "https://gather.example/crashReport";
            // With no token in memory, the bare URL is used. An empty but non-null token still
            // takes the formatted form, with an empty token value.
            if (mToken != null) {
                url = String.format(UPLOAD_CRASH_FILE, "1.0", mToken);
            }
            mApiFactory.uploadCrashInfo(url, path, System.currentTimeMillis(),
                    AppUtil.getAppProcessName(), UUID.randomUUID().toString(),
                    AppUtil.getVersionName(CubeUI.getInstance().getApplicationContext()),
                    "com.garsavan.zuobiao")
                    .subscribe(new ApiSubscriber<ResultData>(CubeUI.getInstance().getApplicationContext()) {
                        @Override
                        protected void _onNext(ResultData resultData) {

                        }

                        @Override
                        protected void _onError(String message) {

                        }

                        @Override
                        protected void _onCompleted() {
                            // The local log is removed only when the request completes; _onError
                            // leaves the file in place for a later call.
                            File file = new File(path);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    });
        } catch (Exception e) {
            //如果应用内部出异常，不影响程序本身时，捕获异常，不再往外抛出。
        }
    }

    /**
     * Sends a single ErrorReport, with only its network fields filled in, wrapped in an
     * UploadErrorInfo whose JSON shape depends on whether a token is held. Unlike initApp and
     * uploadCrashFile, this method has no try/catch, so its exceptions reach the caller.
     */
    public void reportError() {
        LogUtil.i(TAG, "reportError==>");
        String url = String.format(REPORT_ERROR_URL, "1.0", mToken);
        UploadErrorInfo uploadErrorInfo = new UploadErrorInfo();
        uploadErrorInfo.addErrorReport(new UploadErrorInfo.ErrorReport());
        byte[] bytes = compress(uploadErrorInfo.toJson(), "UTF-8");
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), bytes);
        mApiFactory.reportError(url, requestBody)
                .subscribe(new ApiSubscriber<ResultData>(CubeUI.getInstance().getApplicationContext()) {
                    @Override
                    protected void _onNext(ResultData resultData) {

                    }

                    @Override
                    protected void _onError(String message) {

                    }

                    @Override
                    protected void _onCompleted() {

                    }
                });
    }


    /**
     * Maps the active network's description to a code. It returns -9 when there is no active
     * network, when no name is available, or when the name matches nothing below; 2 for names
     * containing wifi; and 3 or 4 for the listed access point names.
     */
    public static byte getCurrentNetType(Context context) {
        byte netType = -9;
        NetworkInfo info = NetworkUtil.getActiveNetworkInfo(context);
        if (info == null) {
            return netType;
        }
        // The extra info is tried first, and the type name is the fallback when it is empty.
        String type = info.getExtraInfo();
        if (TextUtils.isEmpty(type)) {
            type = info.getTypeName();
        }
        if (TextUtils.isEmpty(type)) {
            return netType;
        }
        // Matching is a lowercase substring search in the order below, and the first hit wins. For
        // example, "CMNET" becomes "cmnet", fails the wifi, ctnet and ctwap checks, and yields 3;
        // "3GNET" passes every earlier check and yields 4.
        type = type.toLowerCase();
        if (type.contains("wifi")) {
            netType = 2;
        } else if (type.contains("ctnet")) {
            netType = 3;
        } else if (type.contains("ctwap")) {
            netType = 3;
        } else if (type.contains("cmnet")) {
            netType = 3;
        } else if (type.contains("cmwap")) {
            netType = 3;
        } else if (type.contains("uniwap")) {
            netType = 3;
        } else if (type.contains("3gwap")) {
            netType = 4;
        } else if (type.contains("uninet")) {
            netType = 3;
        } else if (type.contains("3gnet")) {
            netType = 4;
        }
        return netType;
    }

    /**
     * Returns null for null or empty input. Otherwise it returns the gzip bytes of data, encoded
     * with the given charset name.
     */
    public static byte[] compress(String data, String encoding) {
        if (data == null || data.length() == 0) {
            return null;
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Closing the stream writes the gzip trailer, so the buffer is read only after close. On
        // an IOException, including an unknown encoding name, the failure is logged and the
        // buffer's contents so far are returned.
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(b);
            gzip.write(data.getBytes(encoding));
            gzip.close();
        } catch (IOException e) {
            LogUtil.e(TAG, "compress failed");
        }
        return b.toByteArray();
    }

    public long getAppStartTime() {
        return appStartTime;
    }

    /**
     * Response of the registration call, filled in by the API layer. This class reads only status,
     * result.token and result.did.
     */
    public static class InitAppResultData {
        public String status;
        public Result result;

        @Override
        public String toString() {
            return "InitAppResultData{" +
                    "status='" + status + '\'' +
                    ", result=" + result +
                    '}';
        }

        public static class Result {
            public Cfg cfg;
            public String did;
            public int disabledTimeout;
            public int enabled;
            public String token;

            @Override
            public String toString() {
                return "Result{" +
                        "cfg=" + cfg +
                        ", did='" + did + '\'' +
                        ", disabledTimeout=" + disabledTimeout +
                        ", enabled=" + enabled +
                        ", token='" + token + '\'' +
                        '}';
            }

            public static class Cfg {
                public long actionAge;
                public long actions;
                public long interval;
                public long intervalOnIdle;

                @Override
                public String toString() {
                    return "Cfg{" +
                            "actionAge=" + actionAge +
                            ", actions=" + actions +
                            ", interval=" + interval +
                            ", intervalOnIdle=" + intervalOnIdle +
                            '}';
                }
            }

        }
    }

    /**
     * Read by UploadErrorInfo.toJson to choose between the full device description and the token
     * form. It is null before initApp runs, then holds the cached value, which may be empty.
     */
    public String getmToken() {
        return mToken;
    }

    public String getmDid() {
        return mDid;
    }
}
