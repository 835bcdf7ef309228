/*
 * Builds the form fields for each emoji endpoint and hands them to the ApiService obtained from
 * ApiManager, returning Observables whose subscription runs on the RxJava IO scheduler. Each
 * method maps its arguments onto the server's field names, so a parameter name often differs from
 * the field sent. Callers still choose the thread they observe results on.
 */
package com.garsavan.expression.net;

import rx.Observable;
import rx.schedulers.Schedulers;

import com.garsavan.expression.data.model.ByKeyUrlListData;
import com.garsavan.expression.data.model.EmojiDetailsData;
import com.garsavan.expression.data.model.ExpressionListData;
import com.garsavan.expression.data.model.ExpressionUrlData;

import java.util.HashMap;
import java.util.Map;

public class ApiFactory {

    private ApiService mApiService;

    public ApiFactory() {
        mApiService = ApiManager.getInstance().getApiService();
    }

    /**
     * Map keys are the server's form field names, not the parameter names: eCount is sent as count.
     * Retrofit rejects a field map that holds a null value, so no argument may
     * be null.
     */
    public Observable<ExpressionListData> getExpressionListData(String token, String nextEId, String eCount, String eType) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        param.put("nextEId", nextEId);
        param.put("count", eCount);
        param.put("eType", eType);

        return mApiService.getExpressionListData(param)
                .subscribeOn(Schedulers.io());
    }

    /**
     * uid is sent as the packageId field.
     */
    public Observable<ExpressionUrlData> getExpressionUrlData(String token, String uid) {
        Map<String, String> param = new HashMap<>();
        param.put("packageId", uid);
        param.put("token", token);

        return mApiService.getExpressionUrlData(param)
                .subscribeOn(Schedulers.io());
    }

    /**
     * keyList travels as one keys field, so several keys must already be joined into that single
     * string by the caller.
     */
    public Observable<ByKeyUrlListData> getUrlByKey(String token, String keyList, String cube) {
        Map<String, String> param = new HashMap<>();
        param.put("keys", keyList);
        param.put("token", token);
        param.put("cube", cube);

        return mApiService.getUrlByKey(param)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Unlike the other three requests, this one sends no token field.
     */
    public Observable<EmojiDetailsData> getEmojiDetails(String uid) {
        Map<String, String> param = new HashMap<>();
        param.put("packageId", uid);

        return mApiService.getEmojiDetails(param)
                .subscribeOn(Schedulers.io());
    }

}
