/*
 * Wraps a lazily created singleton Baidu LocationClient to deliver a single location fix, with
 * address details, to a caller. Each requestLocation registers a one-shot listener. On the first
 * result that listener unregisters itself, stops the client and hands the BDLocation to the
 * caller's callback. The client object is kept and reused by later requests.
 */
package com.garsavan.zuobiao.utils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.garsavan.zuobiao.base.BaseApplication;

/**
 * 百度定位：请求一次位置（含地址），结果交给监听后停止定位
 */
public class BdLocationUtil {
    private static BdLocationUtil sInstance;

    private LocationClient mLocationClient;

    private BdLocationUtil() {
    }

    public static synchronized BdLocationUtil getInstance() {
        if (sInstance == null) {
            sInstance = new BdLocationUtil();
        }
        return sInstance;
    }

    public synchronized void requestLocation(final MyLocationListener listener) {
        // The client and its address-enabled options are built on the first request only, using
        // the context from BaseApplication.getContext().
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(BaseApplication.getContext());
            LocationClientOption option = new LocationClientOption();
            option.setIsNeedAddress(true);
            mLocationClient.setLocOption(option);
        }
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Unregistering before notifying keeps this listener from firing on later fixes,
                // and stop() ends updates until the next start().
                mLocationClient.unRegisterLocationListener(this);
                mLocationClient.stop();
                if (listener != null) {
                    listener.myLocation(bdLocation);
                }
            }
        });
        mLocationClient.start();
    }

    public interface MyLocationListener {
        void myLocation(BDLocation bdLocation);
    }
}
