package com.garsavan.zuobiao.ui.recent;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import rx.functions.Action1;

import com.baidu.location.BDLocation;
import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.manager.UnReadMessageManager;
import com.garsavan.cubeware.receiver.NetworkStateReceiver;
import com.garsavan.cubeware.rx.RxPermissionUtil;
import com.garsavan.cubeware.ui.recent.listener.UnreadMessageCountListener;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.aggregated.data.model.viewmodel.WeatherViewModel;
import com.garsavan.zuobiao.aggregated.utils.LocationServiceUtil;
import com.garsavan.zuobiao.aggregated.utils.WeatherUtil;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.model.response.AppUpdateData;
import com.garsavan.zuobiao.statistics.ReportManager;
import com.garsavan.zuobiao.ui.main.BaseEntry;
import com.garsavan.zuobiao.ui.main.IEntryHost;
import com.garsavan.zuobiao.ui.main.MainActivity;
import com.garsavan.zuobiao.ui.mine.feedback.FeedBackActivity;
import com.garsavan.zuobiao.ui.mine.personalcenter.Personal_CenterActivity;
import com.garsavan.zuobiao.ui.mine.personcenter.UserQRCodeActivity;
import com.garsavan.zuobiao.ui.mine.setting.mysetting.MySettingActivity;
import com.garsavan.zuobiao.utils.AppUtil;
import com.garsavan.zuobiao.utils.BdLocationUtil;
import com.garsavan.zuobiao.utils.SpUtil;

import java.lang.ref.SoftReference;

/**
 * RecentFragment(主场景tab1，最近会话列表主界面) view 控制器
 */
public class RecentEntry extends BaseEntry implements NetworkStateReceiver.NetworkStateChangedListener,
        UnreadMessageCountListener, RecentEntryContract.View {

    private static final String TAG = RecentEntry.class.getSimpleName();
    private Context mContext;
    private IEntryHost iEntryHoster;
    //只有一个Fragment
    private SoftReference<RecentFragment> mRecentFragmentReference = new SoftReference<>(null);
    private View mainFragmentLeftView;
    private LinearLayout mFeedBookll;
    private LinearLayout mSettingll;
    private ImageView mHeadIv;
    private TextView mNameTv;
    private ImageView mQuickMarkIv;
    private ImageView mWeatherIv;
    private TextView mCityTv;
    private TextView mWeatherTv;
    private final TextView mAirQualityTv;
    private LinearLayout mStatusweatherll;
    private TextView mNoLocationTv;
    private LinearLayout mWeatherll;
    private ImageView mRedIv;
    private User mUser;
    private static final int REQUEST_CODE_LOCATION_SOURCE_SETTINGS = 1000;
    private RecentEntryPresenter mPresenter;
    private WeatherViewModel weatherViewModel;
    private String mCounty;
    private String mProvince;
    private String mCity;
    private String mDistrict;

    public RecentEntry(Context context, IEntryHost hoster) {
        mContext = context;
        iEntryHoster = hoster;
        //初始化
        setPresenter();
        checkLocationPermission();
        handleUnReadCount(UnReadMessageManager.getInstance().getUnReadCount());
        CubeUI.getInstance().addUnreadMessageCountListener(this);

        mainFragmentLeftView = View.inflate(mContext, R.layout.main_left_layout, null);
        mFeedBookll = (LinearLayout) mainFragmentLeftView.findViewById(R.id.feedback_ll);
        mSettingll = (LinearLayout) mainFragmentLeftView.findViewById(R.id.setting_ll);
        mHeadIv = (ImageView) mainFragmentLeftView.findViewById(R.id.head_iv);
        mNameTv = (TextView) mainFragmentLeftView.findViewById(R.id.name_tv);
        mQuickMarkIv = (ImageView) mainFragmentLeftView.findViewById(R.id.quick_Mark_iv);
        mWeatherIv = (ImageView) mainFragmentLeftView.findViewById(R.id.weather_image);
        mCityTv = (TextView) mainFragmentLeftView.findViewById(R.id.city_tv);
        mWeatherTv = (TextView) mainFragmentLeftView.findViewById(R.id.weather_tv);
        mAirQualityTv = (TextView) mainFragmentLeftView.findViewById(R.id.sky_quality_tv);
        mStatusweatherll = (LinearLayout) mainFragmentLeftView.findViewById(R.id.status_weather);
        mNoLocationTv = (TextView) mainFragmentLeftView.findViewById(R.id.no_location_tv);
        mWeatherll = (LinearLayout) mainFragmentLeftView.findViewById(R.id.weather_ll);
        mRedIv = (ImageView) mainFragmentLeftView.findViewById(R.id.red_iv);

        loadData();
        Listening();
        OnEventMainThread();
        NetworkStateReceiver.getInstance().addNetworkStateChangedListener(this);
    }

    private void setPresenter() {
        mPresenter = new RecentEntryPresenter(mContext, this);
    }

    private void OnEventMainThread() {
        getRxManager().on("event_refresh_user_detail", new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o != null) {
                    loadData();
                }
            }
        });
        getRxManager().on("update_home_name", new Action1<Object>() {
            @Override
            public void call(Object o) {
                loadData();
            }
        });
        getRxManager().on("update_home_header", new Action1<Object>() {
            @Override
            public void call(Object o) {
                loadData();
            }
        });
        /**
         * 更新新版本小红点
         */
        getRxManager().on("updateversion_app", new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o != null && o instanceof AppUpdateData.UpdateData.Update) {
                    AppUpdateData.UpdateData.Update update = (AppUpdateData.UpdateData.Update) o;
                    String newVersion = update.version;
                    String currentVersion = AppUtil.getVersionName(mContext);
                    String newVer = StringUtil.removeNonNumeric(newVersion);
                    String currentVer = StringUtil.removeNonNumeric(currentVersion);
                    try {
                        if (!TextUtils.isEmpty(newVer) && !TextUtils.isEmpty(currentVer) && AppUtil.compareVersion(newVersion, currentVersion) > 0) {
                            //查找到新版本
                            mRedIv.setVisibility(View.VISIBLE);
                            return;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //加载侧边栏数据
    private void loadData() {
        User user = SpUtil.getUser();
        if (user != null) {
            GlideUtil.loadCircleImage(user.realmGet$face(), mContext, mHeadIv, R.drawable.default_head_user);
            String name;
            if (!user.realmGet$displayName().equals("") && user.realmGet$displayName().length() > 12) {
                name = user.realmGet$displayName().substring(0, 12) + "…";
            } else {
                name = user.realmGet$displayName();
            }
            mNameTv.setText(name);
        }
    }

    private void Listening() {
        mFeedBookll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedBackActivity.start(mContext);
            }
        });
        mSettingll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySettingActivity.start(mContext);
            }
        });
        mHeadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Personal_CenterActivity.start(mContext);
                //统计事件
                ReportManager.getInstance().reportEvent(mContext, "A_C_PERSONAL_CENTE");
            }
        });
        mQuickMarkIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUser = SpUtil.getUser();
                if (mUser != null) {
                    UserQRCodeActivity.start(mContext, mUser.realmGet$userId(), mUser.realmGet$face(),
                            mUser.realmGet$qrUrl(), mNameTv.getText().toString());
                }
            }
        });

        mNoLocationTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocationServiceUtil.openLocationServiceSettings((Activity) mContext, REQUEST_CODE_LOCATION_SOURCE_SETTINGS);
            }
        });
    }

    private void handleUnReadCount(int unReadCount) {
        if (unReadCount <= 0) {
            iEntryHoster.cancelTabRedNum(0);
        } else {
            iEntryHoster.setTabRedNum(0, unReadCount);
        }
    }

    @Override
    public Fragment getFragment(int n) {
        LogUtil.i(TAG, "getFragment");
        RecentFragment recentFragment = mRecentFragmentReference.get();

        if (recentFragment == null) {
            recentFragment = new RecentFragment();
            mRecentFragmentReference = new SoftReference<>(recentFragment);
        }
        return recentFragment;
    }

    @Override
    public int getTabIcon() {
        return R.drawable.selector_tab_message;
    }

    @Override
    public void onFragmentShown(int n, Fragment f) {
    }

    @Override
    public int getFragmentCount() {
        return 1;
    }

    @Override
    public View getLeftDrawView() {
        return mainFragmentLeftView;
    }

    @Override
    public void onEntrySelected() {
    }

    @Override
    public void onEntryUnSelected() {

    }

    @Override
    public Fragment getCurrentFragment() {
        LogUtil.i(TAG, "getCurrentFragment");

        RecentFragment recentFragment = mRecentFragmentReference.get();

        if (recentFragment == null) {
            recentFragment = new RecentFragment();
            mRecentFragmentReference = new SoftReference<>(recentFragment);
        }
        return recentFragment;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetworkStateReceiver.getInstance().removeNetworkStateChangedListener(this);
        CubeUI.getInstance().removeUnreadMessageCountListener(this);
        mPresenter.unSubscribe();
    }

    @Override
    public void setUnreadMessageCount(int unreadCount, boolean showNotification) {
        handleUnReadCount(unreadCount);
    }

    //处理天气信息
    @Override
    public void queryWeatherSucceed(WeatherViewModel model) {
        if (model != null) {
            mStatusweatherll.setVisibility(View.GONE);
            mNoLocationTv.setVisibility(View.GONE);
            mWeatherIv.setVisibility(View.VISIBLE);
            mWeatherll.setVisibility(View.VISIBLE);
            this.weatherViewModel = model;
            weatherViewModel = new WeatherViewModel();
            weatherViewModel = model;
            SpUtil.setWeather(weatherViewModel);
            setWeatherInfo(model);
        } else {
            mStatusweatherll.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getLocationSucceed(String province, String city, String county) {
        mProvince = TextUtils.isEmpty(province) ? "" : province;
        mCity = TextUtils.isEmpty(city) ? "" : city;
        mCounty = TextUtils.isEmpty(county) ? "" : county;
        mPresenter.queryWeather(province, city, county);
    }

    @Override
    public void showErrorTip(String message) {
        Log.d(TAG, message);
    }


    public void checkLocationPermission() {
        MainActivity mainActivity = (MainActivity) mContext;
        RxPermissionUtil.requestLocationPermission(mainActivity).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(final Boolean granted) {
                        //系统定位是否开启
                        boolean isLocationOpen = LocationServiceUtil.isOpenLocationService(mainActivity);
                        LogUtil.i("定位服务是否已开启：" + isLocationOpen + "，定位权限是否已授予：" + granted);

                        if (isLocationOpen && granted) {
                            myLocation();
                            setWeatherInfo(weatherViewModel);
                        } else {
                            mNoLocationTv.setVisibility(View.VISIBLE);
                            mStatusweatherll.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 设置天气位置信息
     *
     * @param weatherViewModel
     */
    private void setWeatherInfo(WeatherViewModel weatherViewModel) {
        if (weatherViewModel != null) {
            String weather = weatherViewModel.weather;
            mWeatherTv.setText(weather + "  " + weatherViewModel.rtTemp + "℃");
            Log.d("dev--------->", weatherViewModel.rtTemp);
            mCityTv.setText(mCounty == null ? weatherViewModel.area : mCity + " " + mDistrict);
            WeatherUtil.isWeather(weatherViewModel.icon, mWeatherIv);
            WeatherUtil.setQuality(mContext, mAirQualityTv, weatherViewModel.airQuality, weatherViewModel.airIndex);
        }
    }

    /**
     * 网络状况
     *
     * @param connected
     */
    @Override
    public void onNetworkStateChanged(boolean connected) {
        if (connected) {
            myLocation();
            mPresenter.queryWeather(mProvince, mCity, mDistrict);
        }
    }

    private void myLocation() {
        BdLocationUtil.getInstance().requestLocation(new BdLocationUtil.MyLocationListener() {
            @Override
            public void myLocation(BDLocation mBDLocation) {
                //161：网络定位结果
                if (mBDLocation != null && mBDLocation.getLocType() == 161) {
                    mCounty = mBDLocation.getCountry();
                    mProvince = mBDLocation.getProvince();
                    mCity = mBDLocation.getCity();
                    mDistrict = mBDLocation.getDistrict();
                    Log.i(TAG, "myLocation: " + mCounty + "=" + mProvince + "=" + mCity + "=" + mDistrict);
                    mPresenter.queryWeather(mProvince, mCity, mDistrict);
                }
            }
        });
    }
}
