/*
 * Builds, once per process, the OkHttp client and Retrofit instance behind ApiService, plus a
 * helper that runs an Observable on the IO scheduler and delivers its results on the Android main
 * thread. The constructor builds the OkHttp client first and then Retrofit on top of it, so
 * initOkHttp must run before initRetrofit. The client adds a disk cache with an offline fallback,
 * fixed form-encoding headers, 15-second timeouts, the platform's default TLS trust store and a
 * per-request host override taken from the API_SERVER preference.
 */
package com.garsavan.zuobiao.data.api;

import okhttp3.Response;
import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.content.Context;
import android.preference.PreferenceManager;

import rx.Observable;
import rx.Subscriber;

import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.zuobiao.App;
import com.garsavan.zuobiao.utils.AppUtil;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiManager {
    /**
     * Setting (the default shared preferences): one address for all of the app's REST servers, such
     * as a stand-in on this machine; unset, the app keeps its own addresses.
     */
    public static final String API_SERVER = "api_server";

    private static final int CONNECT_TIME_OUT = 15;
    private static final int READ_TIME_OUT = 15;

    /**
     * 网络访问缓存大小
     */
    private static final long CACHE_SIZE = 20 * 1024 * 1024;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static ApiManager mInstance = null;
    private Context mContext;
    private Retrofit mRetrofit = null;//retrofit client
    private OkHttpClient mOkHttpClient = null;

    /**
     * 单例模式
     *
     * @return ApiManager
     */
    public static ApiManager getInstance() {
        if (mInstance == null) {
            synchronized (ApiManager.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building a client.
                if (mInstance == null) {
                    mInstance = new ApiManager();
                }
            }
        }
        return mInstance;
    }

    private ApiManager() {
        this.init();
    }

    private void init() {
        this.mContext = App.getContext();
        //1.get okhttp client
        this.initOkHttp();

        //2.get retrofit client
        this.initRetrofit();
    }

    private void initOkHttp() {
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();

        // Responses are stored in a "cache" folder under the app cache directory, up to 20 * 1024
        // * 1024 = 20971520 bytes.
        Cache cache = new Cache(new File(App.getContext().getCacheDir(), "cache"), CACHE_SIZE);
        // Registered as both an application and a network interceptor, so it runs twice per call:
        // on the network leg it rewrites the server's response headers before OkHttp's cache
        // stores them, and on the outer leg it rewrites the response handed to the caller.
        Interceptor cacheInterceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Response response = null;
                try {
                    Request request = chain.request();
                    // 有网络时 设置缓存超时时间0个小时
                    int maxAge = 0;
                    // 无网络时，设置超时为2天
                    int maxStale = 60 * 60 * 24 * 2;

                    // 无网络时只读缓存
                    if (!NetworkUtil.isNetAvailable(mContext)
                            || !NetworkUtil.isConnectedOrConnecting(mContext)) {
                        // If either connectivity check fails, FORCE_CACHE makes OkHttp answer only
                        // from the cache, with its 504 response when nothing usable is stored.
                        request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
                    }

                    response = chain.proceed(request);
                    if (NetworkUtil.isNetAvailable(mContext)
                            && NetworkUtil.isConnectedOrConnecting(mContext)) {
                        response = response.newBuilder()
                                .header("Cache-Control", "public, max-age=" + maxAge)
                                .removeHeader("Pragma")
                                .build();
                    } else {
                        response = response.newBuilder()
                                .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                                .removeHeader("Pragma")
                                .build();
                    }
                } catch (IOException e) {
                    // Logs and rethrows, so the failure still reaches the Retrofit call and the
                    // subscriber's onError.
                    LogUtil.e("====缓存拦截器=====" + e.getMessage());
                    throw e;
                }

                return response;
            }
        };

        // Sets the charset and the form-encoded Content-Type on every request, replacing any
        // existing values of those names; the method and body carry over unchanged.
        Interceptor headerInterceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Response response = null;
                try {
                    Request request = chain.request();

                    Request.Builder requestBuilder = request.newBuilder();
                    requestBuilder.header("Accept-Charset", "UTF-8");
                    requestBuilder.header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

                    requestBuilder.method(request.method(), request.body());

                    request = requestBuilder.build();
                    response = chain.proceed(request);
                } catch (IOException e) {
                    LogUtil.e("===头部拦截器===IOException===" + e.getMessage());
                    throw e;
                }

                return response;
            }
        };

        //cache setting
        okHttpBuilder.cache(cache);

        //网络拦截器
        okHttpBuilder.interceptors().add(cacheInterceptor);
        //缓存拦截器
        okHttpBuilder.networkInterceptors().add(cacheInterceptor);

        //头部拦截器
        okHttpBuilder.addInterceptor(headerInterceptor);

        //time setting
        okHttpBuilder.connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS);
        okHttpBuilder.readTimeout(READ_TIME_OUT, TimeUnit.SECONDS);
        // The write timeout reuses READ_TIME_OUT, so connect, read and write each allow 15
        // seconds.
        okHttpBuilder.writeTimeout(READ_TIME_OUT, TimeUnit.SECONDS);

        //失败重连
        okHttpBuilder.retryOnConnectionFailure(true);

        //ssl setting
        this.setSSL(okHttpBuilder);

        // The setting API_SERVER takes the absolute addresses too (update check, statistics); it is
        // read on each request, so it also holds when set after the client was built.
        okHttpBuilder.addInterceptor(chain -> {
            // This is the last application interceptor, so the cache and network interceptors see
            // the swapped host. HttpUrl.parse yields null when the setting is absent or is not an
            // http(s) URL, and the request then goes out as is. Otherwise only the scheme, host
            // and port change, and the setting's own path is ignored: a request over https to host
            // A keeps its path and query but goes to B on port 8080 over http when the setting
            // names http, B and 8080.
            HttpUrl server = HttpUrl.parse(PreferenceManager.getDefaultSharedPreferences(mContext).getString(API_SERVER, ""));
            return chain.proceed(server == null ? chain.request() : chain.request().newBuilder().url(chain.request().url()
                    .newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build()).build());
        });

        this.mOkHttpClient = okHttpBuilder.build();
    }

    /**
     * 初始化Retrofit
     */
    private void initRetrofit() {
        //创建Retrofit
        Retrofit.Builder builder = new Retrofit.Builder();
        // Read once, at construction: a later change to API_SERVER leaves this base URL as it is,
        // though the interceptor above still redirects each request.
        String server = PreferenceManager.getDefaultSharedPreferences(mContext).getString(API_SERVER, null);
        // The setting wins; without it, AppUtil.isDebug() chooses the test server over the
        // production one.
        if (server != null) {
            builder.baseUrl(server);
        } else if (AppUtil.isDebug()) {
            builder.baseUrl("http://api-test.example");
        } else {
            builder.baseUrl("https://api.example");
        }
        //http client
        builder.client(mOkHttpClient);
        //GsonConverterFactory转换器，可以将json直接转化成对应实体。
        builder.addConverterFactory(GsonConverterFactory.create());
        //RxJavaCallAdapterFactory:将Observable变成可用observale
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        mRetrofit = builder.build();
    }

    /**
     * @return 实例化接口
     */
    public ApiService getApiService() {
        // Asks Retrofit for an ApiService implementation on each call; it returns null only while
        // mRetrofit is unset.
        return mRetrofit == null ? null : mRetrofit.create(ApiService.class);
    }

    /**
     * 异步Rx运算
     *
     * @param observable 实现回调的Observable实例
     * @param subscriber 下一步意向
     */
    public <T> void toSubscribe(Observable<T> observable, Subscriber<T> subscriber) {
        // Subscribing and unsubscribing happen on the IO scheduler, which keeps network work off
        // the main thread; onNext, onError and onCompleted arrive on the Android main thread.
        observable.subscribeOn(rx.schedulers.Schedulers.io())
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 设置ssl证书验证（使用系统默认的信任证书）
     */
    private void setSSL(OkHttpClient.Builder builder) {
        try {
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager trustManager = null;
            for (TrustManager manager : trustManagerFactory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) manager;
                    break;
                }
            }
            // With no X509 trust manager, or on any caught exception below, the builder keeps
            // OkHttp's default TLS setup.
            if (trustManager == null) {
                return;
            }

            SSLContext sc = SSLContext.getInstance("TLS");
            // The TLS context uses the default key managers (null), the trust manager found above
            // and a fresh SecureRandom; OkHttp gets the same trust manager together with the
            // socket factory.
            sc.init(null, new TrustManager[]{trustManager}, new SecureRandom());

            builder.sslSocketFactory(sc.getSocketFactory(), trustManager);
        } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
            LogUtil.e("====设置ssl证书验证=====" + e.getMessage());
        }
    }
}
