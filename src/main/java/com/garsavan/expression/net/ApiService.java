/*
 * Declares the four form-encoded POST endpoints of the emoji server for Retrofit; each sends a
 * fixed Referer header and takes every form field from the map it is given, returning the parsed
 * reply as an Observable.
 */
package com.garsavan.expression.net;

import rx.Observable;

import com.garsavan.expression.data.model.ByKeyUrlListData;
import com.garsavan.expression.data.model.EmojiDetailsData;
import com.garsavan.expression.data.model.ExpressionListData;
import com.garsavan.expression.data.model.ExpressionUrlData;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ApiService {

    //======================================表情===========================================

    @Headers("Referer: service.example")
    @FormUrlEncoded
    @POST("/emoji/package/list")
    Observable<ExpressionListData> getExpressionListData(@FieldMap Map<String, String> param);

    /**
     * Because each path starts with a slash, Retrofit resolves it against the host of the base
     * URL, dropping any path the base URL carries.
     */
    @Headers("Referer: service.example")
    @FormUrlEncoded
    @POST("/emoji/package/url")
    Observable<ExpressionUrlData> getExpressionUrlData(@FieldMap Map<String, String> param);

    @Headers("Referer: service.example")
    @FormUrlEncoded
    @POST("/emoji/url/batch_by_key")
    Observable<ByKeyUrlListData> getUrlByKey(@FieldMap Map<String, String> param);

    @Headers("Referer: service.example")
    @FormUrlEncoded
    @POST("/emoji/package/show")
    Observable<EmojiDetailsData> getEmojiDetails(@FieldMap Map<String, String> param);

}
