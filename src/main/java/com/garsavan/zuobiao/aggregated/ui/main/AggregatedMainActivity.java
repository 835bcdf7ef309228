/*
 * Screen that shows local weather and a paged news list. At startup it checks location permission
 * and service. When both are on, the presenter resolves the location, getLocationSucceed requests
 * weather, and queryWeatherSucceed caches the result through SpUtil before filling the views;
 * otherwise cached weather or a prompt to open location settings is shown. News pages are
 * requested with mNextNewsId and PAGE_SIZE, each response advances the cursor, and the refresh
 * button fetches the next page. Network state switches between the content scroll view and an
 * empty view.
 */
package com.garsavan.zuobiao.aggregated.ui.main;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.receiver.NetworkStateReceiver;
import com.garsavan.cubeware.rx.RxPermissionUtil;
import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.aggregated.data.model.viewmodel.NewsListViewModel;
import com.garsavan.zuobiao.aggregated.data.model.viewmodel.WeatherViewModel;
import com.garsavan.zuobiao.aggregated.utils.LocationServiceUtil;
import com.garsavan.zuobiao.aggregated.utils.WeatherUtil;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.utils.SpUtil;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;

import java.util.List;

/**
 * 聚合快捷
 */
public class AggregatedMainActivity extends BaseActivity<AggregatedPresenter> implements NetworkStateReceiver.NetworkStateChangedListener, AggregatedContract.View {

    /**
     * Sent as the page size and also caps how many returned entries the date filter in
     * queryNewsListSucceed checks.
     */
    private static final int PAGE_SIZE    = 3;    //分页数量
    /**
     * Matched in onActivityResult so permission is checked again after returning from the location
     * settings screen.
     */
    private static final int REQUEST_CODE_LOCATION_SOURCE_SETTINGS = 1000;    //打开系统设置页

    /**
     * Cursor for the news query, starting at 0 for the first page and replaced by each successful
     * response's nextNewsId.
     */
    private long mNextNewsId = 0;
    private ScrollView mRootLayout;  //根布局
    private LinearLayout mRefreshLl;  //刷新布局
    private TextView mCityTv;  //城市
    private TextView mTempNowTv; //实时温度
    private TextView mAirQualityTv; //空气质量
    private TextView mWarningTv; //预警信息
    private TextView mWeatherTv;  //风向风级
    private LinearLayout mWeatherLl;  //天气布局
    private TextView mNolocationTv; //请求打开定位

    private TextView mTipsNoLocationTv; //未打开定位的提示
    private TextView mWeatherTomorrowTv; //明天天气
    private TextView mTempTomorrowTv; //明天气温
    private TextView mTempScopeTodayTv; //当天气温
    private TextView mEmptyTv; //空
    private NewsListAdapter mAdapter;
    private RecyclerView    mNewRv;
    private Animation       mRefreshAnim;
    private ImageView       mRefreshIv;
    private ImageView mTempScopeTodayIv;
    private CustomLoadingDialog mLoadingDialog;
    /**
     * Stays null until getLocationSucceed runs; setWeatherInfo uses null to fall back to the
     * model's area name.
     */
    private String mCity;
    private String mCounty;


    /**
     * NEW_TASK allows launching from a non-activity context; CLEAR_TOP closes activities above an
     * existing instance of this screen in its task.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AggregatedMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected AggregatedPresenter createPresenter() {
        // The activity serves as both the presenter's context and its view.
        return new AggregatedPresenter(this, this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_aggregated_main;
    }


    @Override
    protected void initToolBar() {
        ToolBarOptions toolBarOptions = new ToolBarOptions();
        toolBarOptions.setBackVisible(true);
        toolBarOptions.setBackIcon(R.drawable.selector_title_back);
        toolBarOptions.setTitleVisible(true);
        toolBarOptions.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(android.view.View view) {
                // Only the back item is handled; taps on other toolbar items do nothing.
                switch (view.getId()) {
                    case R.id.back:
                        onBackPressed();
                        break;
                }
            }
        });
        super.setToolBar(toolBarOptions);
    }

    @Override
    protected void initView() {
        super.initView();
        mRefreshLl = (LinearLayout) findViewById(R.id.refresh_ll);
        mRootLayout = (ScrollView) findViewById(R.id.root_layout);
        mTempNowTv = (TextView) findViewById(R.id.temp_now_tv);
        mAirQualityTv = (TextView) findViewById(R.id.sky_quality_tv);
        mWarningTv = (TextView) findViewById(R.id.warning_tv);
        mWeatherTv = (TextView) findViewById(R.id.weather_tv);
        mCityTv = (TextView) findViewById(R.id.city_tv);
        mWeatherLl = (LinearLayout) findViewById(R.id.weather_ll);
        mNolocationTv = (TextView) findViewById(R.id.no_location_tv);

        mTipsNoLocationTv = (TextView) findViewById(R.id.tips_no_location_tv);
        mWeatherTomorrowTv = (TextView) findViewById(R.id.weather_tomorrow_tv);
        mTempTomorrowTv = (TextView) findViewById(R.id.temp_tomorrow_tv);
        mTempScopeTodayTv = (TextView) findViewById(R.id.temp_scope_today_tv);

        mEmptyTv = (TextView) findViewById(R.id.empty_tv);

        mTempScopeTodayIv = (ImageView) findViewById(R.id.temp_scope_today_iv);

        mRefreshIv = (ImageView) findViewById(R.id.refresh_iv);
        mNewRv = (RecyclerView) findViewById(R.id.news_rv);

        // The list's size does not depend on its adapter content, so RecyclerView can skip some
        // relayouts when items change.
        mNewRv.setHasFixedSize(true);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        mNewRv.setLayoutManager(layoutManager);
        mAdapter = new NewsListAdapter(R.layout.item_news,this);
        mNewRv.setAdapter(mAdapter);
        initAnim();
        initLoadingView();

        // Initial choice between content and empty view; initData and onNetworkStateChanged repeat
        // this, so the screen follows the current connection.
        if(NetworkUtil.isNetworkConnected(this) && NetworkUtil.isNetAvailable(this)){
            mRootLayout.setVisibility(android.view.View.VISIBLE);
            mEmptyTv.setVisibility(android.view.View.GONE);
        } else {
            mRootLayout.setVisibility(android.view.View.GONE);
            mEmptyTv.setVisibility(android.view.View.VISIBLE);
        }
    }

    /**
     * 加载动画
     */
    private void initAnim() {
        // A linear interpolator keeps the refresh icon spinning at a constant speed; showAnimation
        // starts the animation and hideAnimation stops it.
        mRefreshAnim = AnimationUtils.loadAnimation(mContext,
                R.anim.anim_rotate_refresh);
        LinearInterpolator lin = new LinearInterpolator();
        mRefreshAnim.setInterpolator(lin);
    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        // Touches outside the dialog do not dismiss it.
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // All three clicks go to onClick, which switches on the view id.
        mRefreshLl.setOnClickListener(this);
        mNolocationTv.setOnClickListener(this);
        mTipsNoLocationTv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // The permission result arrives asynchronously, so the news query below starts without
        // waiting for location or weather.
        checkLocationPermission();
        // Uses the stored cursor, so when initData runs again after reconnecting, it continues
        // from the last page instead of restarting at 0.
        queryNewsList();


        if(NetworkUtil.isNetworkConnected(this) && NetworkUtil.isNetAvailable(this)){
            mRootLayout.setVisibility(android.view.View.VISIBLE);
            mEmptyTv.setVisibility(android.view.View.GONE);
        } else {
            mRootLayout.setVisibility(android.view.View.GONE);
            mEmptyTv.setVisibility(android.view.View.VISIBLE);
        }
    }

    private void queryNewsList() {
        mPresenter.queryNewsList(mNextNewsId,PAGE_SIZE);
    }

    /**
     * 检查定位权限
     */
    private void checkLocationPermission() {
        RxPermissionUtil.requestLocationPermission(AggregatedMainActivity.this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        boolean isOpen = LocationServiceUtil.isOpenLocationService(AggregatedMainActivity.this);
                        LogUtil.i("定位服务是否已开启：" + isOpen + "，定位权限是否已授予：" + granted);
                        // Both are required; for example, permission granted with location service
                        // off takes the fallback branch.
                        if (isOpen && granted) {
                            mCityTv.setVisibility(android.view.View.VISIBLE);
                            mWeatherLl.setVisibility(android.view.View.VISIBLE);
                            mNolocationTv.setVisibility(android.view.View.GONE);
                            mTipsNoLocationTv.setVisibility(android.view.View.GONE);
                            mPresenter.getLocation();
                        } else {
                            // Last weather saved by queryWeatherSucceed; it is shown with a tip
                            // that location is off.
                            WeatherViewModel weatherViewModel = SpUtil.getWeather();
                            if (weatherViewModel != null) {
                                setWeatherInfo(weatherViewModel);
                                mTipsNoLocationTv.setVisibility(android.view.View.VISIBLE);
                            } else {
                                // No cached weather: hide the weather block and show the prompt to
                                // open location settings.
                                mCityTv.setVisibility(android.view.View.GONE);
                                mWeatherLl.setVisibility(android.view.View.GONE);
                                mNolocationTv.setVisibility(android.view.View.VISIBLE);
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(android.view.View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.refresh_ll:
                // Same cursor as the last response, so each tap loads the page after the one last
                // shown.
                mPresenter.queryNewsList(mNextNewsId,PAGE_SIZE);
                break;
            case R.id.no_location_tv:
                // Both prompts open settings with the same request code, so onActivityResult
                // handles them alike.
                LocationServiceUtil.openLocationServiceSettings(AggregatedMainActivity.this, REQUEST_CODE_LOCATION_SOURCE_SETTINGS);
                break;
            case R.id.tips_no_location_tv:
                LocationServiceUtil.openLocationServiceSettings(AggregatedMainActivity.this, REQUEST_CODE_LOCATION_SOURCE_SETTINGS);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOCATION_SOURCE_SETTINGS) {
            //从系统设置页返回来之后重新检查权限
            checkLocationPermission();
        }
    }

    @Override
    public void onNetworkStateChanged(boolean connected) {
        if(connected){
            // Reconnecting reruns the full startup: permission check, the next news page, and
            // content/empty visibility.
            initData();
        } else {
            mRootLayout.setVisibility(android.view.View.GONE);
            mEmptyTv.setVisibility(android.view.View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this listener from the shared receiver so callbacks stop once the activity is
        // destroyed.
        NetworkStateReceiver.getInstance().removeNetworkStateChangedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void queryWeatherSucceed(WeatherViewModel weatherViewModel) {
        // The repository can emit null when the response was null; such results are neither cached
        // nor shown.
        if (weatherViewModel != null) {
            // Saved before display so a later visit without location can show this snapshot.
            SpUtil.setWeather(weatherViewModel);
            setWeatherInfo(weatherViewModel);
        }
    }

    private void setWeatherInfo(WeatherViewModel weatherData) {
        mTempNowTv.setText(weatherData.rtTemp + "°");
        WeatherUtil.setQuality(this,mAirQualityTv,weatherData.airQuality,weatherData.airIndex);
        // Only the first alarm is shown; with none, the warning view is hidden.
        if(weatherData.alarms.size() != 0){
            WeatherUtil.setWarningBack(this,mWarningTv,weatherData.alarms.get(0).alarm,weatherData.alarms.get(0).color);
        } else {
            mWarningTv.setVisibility(android.view.View.GONE);
        }
        mWeatherTv.setText(weatherData.weather + " " + weatherData.windDirection + weatherData.windScale);
        mTempScopeTodayTv.setText(weatherData.maxTemp + "°/" + weatherData.minTemp + "°");
        mWeatherTomorrowTv.setText(getString(R.string.weather_tomorrow,weatherData.forecastsWeather));
        mTempTomorrowTv.setText(weatherData.forecastsMaxTemp + "°/" + weatherData.forecastsMinTemp + "°");
        // Before any location, mCity is null and the area name is used; afterwards the label is
        // city plus county, e.g. city "A" and county "" give "A".
        mCityTv.setText(mCity == null ? weatherData.area : mCity + mCounty);

        WeatherUtil.setWeatherIcon(mTempScopeTodayIv,weatherData.weather);
    }

    @Override
    public void queryNewsListSucceed(NewsListViewModel newsListViewModel) {
        if(newsListViewModel != null){
            // The cursor advances even when every returned entry is filtered out below, so the
            // next tap still moves to a later page.
            mNextNewsId = newsListViewModel.nextNewsId;
            List<NewsListViewModel.NewsSummary> newsSummaries = newsListViewModel.newsSummaryList;
            if(newsSummaries != null && !newsSummaries.isEmpty()){
                // 从后往前遍历，删除时不越界也不跳过元素
                for (int i = Math.min(newsSummaries.size(), PAGE_SIZE) - 1; i >= 0; i--) {
                    NewsListViewModel.NewsSummary newsSummary = newsSummaries.get(i);
                    if(DateUtil.isDay(newsSummary.date)){
                        // remove(Object) relies on equals, which NewsSummary does not override, so
                        // only this exact instance is removed.
                        newsSummaries.remove(newsSummary);
                    }
                }
                // If filtering emptied the page, the adapter keeps its previous list and only a
                // toast is shown.
                if(newsSummaries.size() != 0){
                    mAdapter.refreshDataList(newsSummaries);
                } else {
                    ToastUtil.showToast(this,"后面没有了哟");
                }

                // The refresh button stays visible while the server returns entries; an empty or
                // null list hides it, which ends paging.
                mRefreshLl.setVisibility(android.view.View.VISIBLE);
            } else {
                mRefreshLl.setVisibility(android.view.View.GONE);
            }
        }
    }

    @Override
    public void getLocationSucceed(String province, String city, String county) {
        // Null or empty values become "", so mCity is non-null after any location result, and the
        // label becomes city plus county even when both are empty.
        mCity = TextUtils.isEmpty(city) ? "" : city;
        mCounty = TextUtils.isEmpty(county) ? "" : county;

        // The raw values go to the weather query, not the normalized ones stored above.
        mPresenter.queryWeather(province,city,county);
    }

    @Override
    public void showErrorTip(String error) {
        // Errors are only logged; nothing is shown to the user.
        LogUtil.e(error);
    }

    @Override
    public void showLoading() {
        // The isShowing checks keep repeated show or hide calls from showing or dismissing the
        // dialog twice.
        if(mLoadingDialog != null && !mLoadingDialog.isShowing()){
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if(mLoadingDialog != null && mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void showAnimation() {
        mRefreshIv.startAnimation(mRefreshAnim);
    }

    @Override
    public void hideAnimation() {
        mRefreshIv.clearAnimation();
    }

}
