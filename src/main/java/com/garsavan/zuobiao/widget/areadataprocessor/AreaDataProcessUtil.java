/*
 * Loads province and city lists from JSON files in the app's assets and hands them out as RxJava
 * Observables, so the work runs at subscription time on the subscribing thread unless the caller
 * adds schedulers. Each method reads its file through GetAssertStringDataUtil and parses it with
 * Gson into DistrictModel objects. It emits the result as one item, and a read or parse exception
 * is logged and passed to onError. The city method also splits the flat city list into groups by
 * parent_code, in file order, and appends placeholder groups.
 */
package com.garsavan.zuobiao.widget.areadataprocessor;

import android.content.Context;

import rx.Observable;
import rx.Subscriber;

import com.google.gson.reflect.TypeToken;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.utils.GetAssertStringDataUtil;
import com.garsavan.zuobiao.widget.areadataprocessor.model.DistrictModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 区域数据处理工具
 */

public class AreaDataProcessUtil {

    /**
     * 获取省数据
     */
    public static Observable<List<DistrictModel>> getProvincesData(final Context context) {
        // Nothing is read until subscription, and each new subscriber triggers a fresh read and
        // parse of the asset.
        return Observable.create(new Observable.OnSubscribe<List<DistrictModel>>() {
            @Override
            public void call(Subscriber<? super List<DistrictModel>> subscriber) {
                List<DistrictModel> list = null;
                com.google.gson.Gson sGson;
                try {
                    //获取assets目录下的json文件数据
                    String jsonStr = new GetAssertStringDataUtil().getStringData(context, "province.json");
                    // TypeToken keeps the generic element type at runtime, so Gson builds
                    // DistrictModel objects rather than raw maps.
                    Type listType = new TypeToken<List<DistrictModel>>() {
                    }.getType();
                    sGson = new com.google.gson.Gson();
                    list = sGson.fromJson(jsonStr, listType);

                    // Emits the whole parsed list as a single item, followed by the completion
                    // call in the finally block.
                    subscriber.onNext(list);
                } catch (Exception e) {
                    LogUtil.e("解析省数据异常");
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * 获取市数据，按所属省分组
     */
    public static Observable<List<ArrayList<DistrictModel>>> getCitiesData(final Context context) {
        return Observable.create(new Observable.OnSubscribe<List<ArrayList<DistrictModel>>>() {
            @Override
            public void call(Subscriber<? super List<ArrayList<DistrictModel>>> subscriber) {
                List<ArrayList<DistrictModel>> cities = null;
                com.google.gson.Gson sGson;
                try {
                    //获取assets目录下的json文件数据
                    String jsonStr = new GetAssertStringDataUtil().getStringData(context, "city.json");

                    Type listType = new TypeToken<List<DistrictModel>>() {
                    }.getType();
                    sGson = new com.google.gson.Gson();
                    // If Gson returns null here, as it does for empty JSON, list.size() below
                    // throws and the catch reports it through onError.
                    List<DistrictModel> list = sGson.fromJson(jsonStr, listType);
                    cities = new ArrayList<>();
                    ArrayList<DistrictModel> nGroup = new ArrayList<>();
                    // Grouping relies on cities with the same parent_code being adjacent in the
                    // file. With parent codes A, A, B, C, C the loop closes [A, A] on meeting B
                    // and [B] on meeting C, leaving [C, C] in nGroup. A later A would start a new
                    // group rather than join the first.
                    if (list.size() > 0) {
                        String parent_code = list.get(0).parent_code;
                        for (int i = 0; i < list.size(); i++) {
                            DistrictModel districtModel = list.get(i);
                            if (parent_code.equals(districtModel.parent_code)) {
                                nGroup.add(districtModel);
                            } else {
                                // A copy is stored because nGroup is cleared and reused for the
                                // next group right after.
                                ArrayList<DistrictModel> group = new ArrayList<>();
                                group.addAll(nGroup);
                                nGroup.clear();
                                cities.add(group);//添加市
                                nGroup.add(districtModel);
                                parent_code = districtModel.parent_code;
                            }
                        }
                    }

                    // Adds the group still open when the loop ends; for an empty list this is a
                    // single empty group.
                    cities.add(nGroup);//补上最后一组

                    // 追加三组只含空名称的占位数据
                    DistrictModel emptyModel = new DistrictModel();
                    emptyModel.name = "";
                    ArrayList<DistrictModel> emptyGroup = new ArrayList<>();
                    emptyGroup.add(emptyModel);
                    // All three entries are the same list instance, so a change made through one
                    // placeholder shows in all three.
                    cities.add(emptyGroup);
                    cities.add(emptyGroup);
                    cities.add(emptyGroup);

                    subscriber.onNext(cities);
                } catch (Exception e) {
                    LogUtil.e("解析市数据异常");
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        });
    }
}
