/*
 * Finds the user's province, city and area and loads weather and a paged news list for the main
 * screen, reporting each result to the view. getLocation picks an enabled device provider and,
 * when a cached fix exists, turns it into an address with the geocoder in handleLocation; with no
 * provider, no permission or no fix it falls back to engineLocation, which reads a JSON location
 * from CubeUI. When no fix is cached it also requests updates, so locationListener later feeds
 * handleLocation. The LocationManager field is shared by these paths and released after a handled
 * fix or in unSubscribe. Each query subscription is passed to addSubscribe.
 */
package com.garsavan.zuobiao.aggregated.ui.main;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.aggregated.data.model.viewmodel.NewsListViewModel;
import com.garsavan.zuobiao.aggregated.data.model.viewmodel.WeatherViewModel;
import com.garsavan.zuobiao.aggregated.data.repository.AggregatedRepository;
import com.garsavan.zuobiao.aggregated.utils.LocationServiceUtil;
import com.garsavan.zuobiao.data.api.ApiSubscriber;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe: 定位+天气+新闻
 */

public class AggregatedPresenter extends AggregatedContract.Presenter {

    /**
     * Created lazily by getLocation and set back to null after a fix is handled or in unSubscribe,
     * so the next getLocation fetches the service again.
     */
    private LocationManager mLocationManager = null;

    public AggregatedPresenter(Context context, AggregatedContract.View view) {
        super(context, view);
    }

    @Override
    public void queryWeather(String province, String city, String area) {
        // Weather shows no loading indicator: only success and error reach the view, and the error
        // tip is prefixed with "Weather=".
        super.addSubscribe(AggregatedRepository.getInstance().queryWeather(province, city, area)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<WeatherViewModel>(mContext) {
                    @Override
                    protected void _onNext(WeatherViewModel weatherViewModel) {
                        mView.queryWeatherSucceed(weatherViewModel);
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.showErrorTip("Weather=" + message);
                    }

                    // Nothing to clear on completion, since this query shows no loading state.
                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    @Override
    public void queryNewsList(long nextNewsId, int size) {
        // Both indicators go up before subscribing and come down in _onError or _onCompleted, so a
        // failed or finished request clears them.
        mView.showAnimation();
        mView.showLoading();
        super.addSubscribe(AggregatedRepository.getInstance().queryNewsList(nextNewsId, size)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<NewsListViewModel>(mContext) {
                    @Override
                    protected void _onNext(NewsListViewModel newsListViewModel) {
                        // Success alone does not hide the indicators; the following completion
                        // does.
                        mView.queryNewsListSucceed(newsListViewModel);
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.hideLoading();
                        mView.hideAnimation();
                        mView.showErrorTip(message);
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideAnimation();
                        mView.hideLoading();
                    }
                }));
    }

    @Override
    public void getLocation() {
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        }
        // getProviders(true) lists only enabled providers; network is preferred over GPS when both
        // are present.
        List<String> providers = mLocationManager.getProviders(true);
        String locationProvider = null;
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果有网络定位，则使用网络定位信息
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //否则使用gps定位
            locationProvider = LocationManager.GPS_PROVIDER;
        } else {
            // With no enabled provider there is nothing to query, so the engine location is
            // reported instead.
            LogUtil.i("location --->:No locationProvider");
            engineLocation();
            return;
        }
        //检查权限
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Either fine or coarse permission is enough; only when both are missing does it fall
            // back, which keeps getLastKnownLocation and requestLocationUpdates from running
            // without permission.
            LogUtil.i("location --->:No Permission");
            engineLocation();
            return;
        }
        // The cached fix may be null, for example when the provider has not produced one yet.
        Location location = mLocationManager.getLastKnownLocation(locationProvider);
        LogUtil.i("location ---> " + location);
        if (location != null) {
            //不为空,解析地理位置
            handleLocation(location);
        } else {
            // With no cached fix the engine location is reported at once, then updates are
            // requested every 1000 ms with a 0 m minimum distance; the first update goes through
            // handleLocation, which reports the geocoded address and removes the listener.
            engineLocation();
            mLocationManager.requestLocationUpdates(locationProvider, 1000, 0, locationListener);
        }
    }

    /**
     * The screen is gone: the location updates asked for in getLocation stop with it.
     */
    @Override
    public void unSubscribe() {
        super.unSubscribe();
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(locationListener);
            // Clearing the field also makes handleLocation's null check skip a second
            // removeUpdates.
            mLocationManager = null;
        }
    }

    /**
     * 引擎定位
     */
    private void engineLocation() {
        try {
            // The CubeUI value must be a JSON object string; a parse failure lands in the catch
            // and nothing is reported.
            JSONObject object = new JSONObject(CubeUI.getInstance().getLocation());
            // Nothing reaches the view unless a "city" key is present.
            if (object != null && object.has("city")) {
                LogUtil.i("location --->:engineLocation");
                String country = "";
                if (object.has("country")) {
                    country = object.getString("country");
                }
                String province = "";
                if (object.has("province")) {
                    province = object.getString("province");
                }
                String city = null;
                if (object.has("city")) {
                    city = object.getString("city");
                }
                String region = null;
                if (object.has("region")) {
                    region = object.getString("region");
                }
                // Region is preferred as the area and city stands in when region is missing or
                // empty, e.g. {"province":"P","city":"C"} reports ("P", "C", "C").
                String area = region;
                if (TextUtils.isEmpty(region)) {
                    area = city;
                }
                mView.getLocationSucceed(province, city, area);
            }
        } catch (JSONException e) {
            LogUtil.i("" + e.getMessage());
        }
    }

    /**
     * 处理获取到的地理位置
     */
    private void handleLocation(Location location) {
        // A geocoder IOException skips the address report. The finally block reports the engine
        // location when no address was reported, then stops updates and drops the manager.
        boolean reported = false;
        try {
            Address address = getAddress(mContext, location.getLatitude(), location.getLongitude());
            if (address != null) {
                // On MIUI the fields fall back: city takes the sub-admin area, else the locality,
                // and area takes the sub-locality, else the locality; e.g. a null sub-admin area
                // with locality L gives city L.
                if (LocationServiceUtil.isMIUI()) {
                    String province = address.getAdminArea();
                    String city = address.getSubAdminArea() == null ? address.getLocality() : address.getSubAdminArea();
                    String area = address.getSubLocality() == null ? address.getLocality() : address.getSubLocality();
                    mView.getLocationSucceed(province, city, area);
                } else {
                    // Elsewhere locality and sub-locality are passed as they are, so city or area
                    // may be null.
                    String province = address.getAdminArea();
                    String city = address.getLocality();
                    String area = address.getSubLocality();
                    mView.getLocationSucceed(province, city, area);
                }
                // Set only once an address was reported, so the finally block uses the engine
                // location for a null address or a geocoder failure.
                reported = true;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (!reported) {
                engineLocation();
            }
            if (mLocationManager != null) {
                mLocationManager.removeUpdates(locationListener);
                mLocationManager = null;
            }
        }
    }

    /**
     * One shared instance, so the removeUpdates calls in handleLocation and unSubscribe find the
     * registration made in getLocation.
     */
    private LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            LogUtil.e("onStatusChanged");
        }

        @Override
        public void onProviderEnabled(String provider) {
            LogUtil.e("onProviderEnabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            LogUtil.e("onProviderDisabled");
        }

        @Override
        public void onLocationChanged(Location location) {
            // Each update is geocoded and reported; handleLocation then removes this listener, so
            // normally one update arrives.
            LogUtil.e("onLocationChanged");
            //如果位置发生变化,重新显示
            handleLocation(location);
        }
    };

    private Address getAddress(Context context, double lat, double lng) throws IOException {
        Address address = null;
        // The default locale decides the language of the returned place names.
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        // Asks for up to 5 results on MIUI and 1 elsewhere but uses only the first; a null or
        // empty list returns null, which handleLocation treats as no address.
        List<Address> addressList = geocoder.getFromLocation(lat, lng, LocationServiceUtil.isMIUI() ? 5 : 1);
        if (addressList != null && !addressList.isEmpty()) {
            address = addressList.get(0);
        }
        return address;
    }
}
