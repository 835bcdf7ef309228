/*
 * Fetches weather for a place and works out where the device is, reporting both to the
 * recent-entry view. queryWeather runs the HomeRepository query through the io_main transformer
 * and passes the result, or error text, to the view while mView is non-null. getLocation picks an
 * enabled provider, network before GPS, and, with location permission, reverse-geocodes the last
 * known fix. When there is no provider or no permission, it instead parses a JSON location string
 * from CubeUI. With no cached fix, it also registers locationListener, whose first update is
 * geocoded. After that update, handleLocation removes the listener and clears mLocationManager,
 * and unSubscribe does the same.
 */
package com.garsavan.zuobiao.ui.recent;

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
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.aggregated.data.model.viewmodel.WeatherViewModel;
import com.garsavan.zuobiao.aggregated.utils.LocationServiceUtil;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.ui.home.City;
import com.garsavan.zuobiao.ui.home.homerepository.HomeRepository;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RecentEntryPresenter extends RecentEntryContract.Presenter {
    //使用LocationManager获取 位置信息
    private LocationManager mLocationManager = null;

    public RecentEntryPresenter(Context mContext, RecentEntryContract.View mView) {
        super(mContext, mView);

    }

    @Override
    public void queryWeather(String Province, String city, String reCity) {
        super.addSubscribe(HomeRepository.getInstance().queryWeather(Province, city, reCity)
                .compose(RxSchedulers.<WeatherViewModel>io_main())
                .subscribe(new ApiSubscriber<WeatherViewModel>(mContext) {
                    @Override
                    protected void _onNext(WeatherViewModel weatherViewModel) {
                        if (mView != null) {
                            mView.queryWeatherSucceed(weatherViewModel);
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        if (mView != null) {
                            // The "Weather=" prefix tells these errors apart from the "Location="
                            // ones sent by engineLocation.
                            mView.showErrorTip("Weather=" + message);
                        }
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    @Override
    public void getLocation() {
        // Fetched lazily because handleLocation and unSubscribe set the field back to null, so
        // each call may need the service again.
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        }
        mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        //获取所有可用的位置提供器
        List<String> providers = mLocationManager.getProviders(true);
        String locationProvider = null;
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是网络定位
            //获取网络定位信息
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS定位
            //获取GPS定位信息
            locationProvider = LocationManager.GPS_PROVIDER;
        } else {
            LogUtil.i("location --->:No locationProvider");
            engineLocation();
            return;
        }
        // Falls back only when both fine and coarse permission are denied; either one is enough to
        // go on.
        if ((ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
                (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            LogUtil.i("location --->:No Permission");
            engineLocation();
            return;
        }
        // May be null when the provider holds no cached fix.
        Location location = mLocationManager.getLastKnownLocation(locationProvider);
        LogUtil.i("location ---> " + location);
        // Without a cached fix, the engine result goes to the view at once and updates are
        // requested with zero interval and distance, so a later fix can call getLocationSucceed a
        // second time.
        if (location != null) {
            handleLocation(location);
        } else {
            //如果通过此方法拿不到位置信息，则使用引擎获取位置信息
            engineLocation();
            //Requests location updates from a specified provider.
            mLocationManager.requestLocationUpdates(locationProvider, 0, 0, locationListener);
        }
    }

    /**
     * The screen is gone: the location updates asked for in getLocation stop with it.
     */
    @Override
    public void unSubscribe() {
        super.unSubscribe();
        // The manager may already be null, either because handleLocation stopped the updates or
        // because getLocation never ran.
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(locationListener);
            mLocationManager = null;
        }
    }

    private void engineLocation() {
        try {
            // A string that is not valid JSON throws JSONException, which reaches the view as
            // "Location=" plus the message.
            JSONObject json = new JSONObject(CubeUI.getInstance().getLocation());
            // When there is no "city" key, nothing is sent to the view.
            if (json != null && json.has("city")) {
                LogUtil.i("location --->:engineLocation");
                //此处应该为国家
                String country;
                if (json.has("country")) {
                    country = json.getString("country");
                }
                //省份
                String province;
                if (json.has("province")) {
                    province = json.getString("province");
                } else {
                    province = "";
                }
                String city;
                if (json.has("city")) {
                    city = json.getString("city");
                } else {
                    city = null;
                }
                //区
                String district;
                if (json.has("region")) {
                    district = json.getString("region");
                } else {
                    district = null;
                }
                if (mView != null) {
                    // For example, {"province":"P","city":"C"} gives ("C","C","P"), and adding
                    // "region":"R" gives ("R","C","P"); a missing province becomes "".
                    mView.getLocationSucceed(TextUtils.isEmpty(district) ? city : district, city, province);
                }
            }
        } catch (JSONException e) {
            LogUtil.i("cuowu----------->" + e.getMessage());
            if (mView != null) {
                mView.showErrorTip("Location=" + e.getMessage());
            }
        }
    }

    private void engLoaction() {
        City city = new Gson().fromJson(CubeUI.getInstance().getLocation().toString(), City.class);
        String country = city.getCountry().toString();
        String cityName = city.getCity().toString();
        String region = city.getRegion().toString();
        if (mView != null) {
            mView.getLocationSucceed(TextUtils.isEmpty(region) ? cityName : region, cityName, country);
        }
    }


    private void handleLocation(final Location location) {
        // Declared outside the try so that finally can tell whether geocoding produced an address,
        // including when it threw.
        Address address = null;
        try {
            //定位成功回调信息，设置相关消息
            //获取地理位置信息
            address = getAddress(mContext, location.getLatitude(), location.getLongitude());
            if (address != null) {
                // On MIUI a missing sub-admin area or sub-locality is replaced by the locality, so
                // an address with locality "L" and neither of the other two gives (admin area,
                // "L", "L").
                if (LocationServiceUtil.isMIUI()) {
                    String AdminArea = address.getAdminArea();
                    String subAdminArea = address.getSubAdminArea() == null ? address.getLocality() : address.getSubAdminArea();
                    String subLocality = address.getSubLocality() == null ? address.getLocality() : address.getSubLocality();
                    if (mView != null) {
                        mView.getLocationSucceed(AdminArea, subAdminArea, subLocality);
                    }
                } else {
                    // Province, city and district are passed as the geocoder returned them, and
                    // any of them may be null.
                    String AdminArea = address.getAdminArea();//省份
                    String Locality = address.getLocality();//城市
                    String SubLocality = address.getSubLocality();//地区
                    if (mView != null) {
                        mView.getLocationSucceed(AdminArea, Locality, SubLocality);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            //再使用引擎获取位置信息
            if (address == null) {
                engineLocation();
            }
            // Removing the updates after the first handled fix makes the listener fire once;
            // clearing the field makes the next getLocation fetch the service again.
            if (mLocationManager != null) {
                mLocationManager.removeUpdates(locationListener);
                mLocationManager = null;
            }
        }
    }

    /**
     * Registered only when there is no cached fix; onLocationChanged is the only callback that
     * acts, and the others just log.
     */
    private LocationListener locationListener = new LocationListener() {
        /**
         * 位置信息变化时触发
         */
        @Override
        public void onLocationChanged(Location location) {
            LogUtil.e("onLocationChanged");
            handleLocation(location);
        }

        /**
         * GPS状态变化时触发
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            LogUtil.e("onStatusChanged");
        }

        /**
         * GPS开启时触发
         */
        @Override
        public void onProviderEnabled(String provider) {
            LogUtil.e("onProviderEnabled");
        }

        /**
         * GPS禁用时触发
         */
        @Override
        public void onProviderDisabled(String provider) {
            LogUtil.e("onProviderDisabled");
        }
    };

    private Address getAddress(Context context, double latitude, double longitude) throws IOException {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        // Asks for up to five results on MIUI and one otherwise, but only the first is used.
        List<Address> addressList = geocoder.getFromLocation(latitude, longitude, LocationServiceUtil.isMIUI() ? 5 : 1);

        // A null or empty list yields null, which sends handleLocation to the engine fallback.
        if (addressList != null && !addressList.isEmpty()) {
            return addressList.get(0);
        } else {
            return null;
        }
    }

}
