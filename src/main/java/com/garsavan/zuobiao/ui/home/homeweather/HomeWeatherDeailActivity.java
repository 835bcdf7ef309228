/*
 * Shows a weather detail screen. start packs province, city and county into a bundle, getArguments
 * reads them back into fields with null or empty values turned into "", and initData asks
 * HomeWeatherPresenter for the forecast. The presenter calls back queryWeatherSucceed, which saves
 * a non-null result through SpUtil and fills today's row plus four later-day rows; showErrorTip
 * only logs. Each later-day label joins a month computed on the device with the view model's own
 * date field for that day.
 */
package com.garsavan.zuobiao.ui.home.homeweather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.aggregated.data.model.viewmodel.WeatherViewModel;
import com.garsavan.zuobiao.aggregated.utils.WeatherUtil;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.utils.SpUtil;

import java.util.Calendar;

/**
 * 天气详情
 */
public class HomeWeatherDeailActivity extends BaseActivity<HomeWeatherPresenter> implements HomeWeatherContract.View {

    private ImageView today_iv, tomorrow_iv, tomorrow_iv_one, tomorrow_iv_two, tomorrow_iv_three;
    private TextView city_weather_tv, weather_tv, temp_tv, rtHumidity_tv;
    private TextView today_date_tv, tomorrow_date_tv, tomorrow_date_one_tv,
            tomorrow_date_two_tv, tomorrow_date_three_tv;

    /**
     * Each day slot has a max_rtmp_ and a mix_rtmp_ view, which receive the model's maxTemp and
     * minTemp (or their forecastsMaxTemp and forecastsMinTemp variants) with "°" appended.
     */
    private TextView max_rtmp_today, mix_rtmp_today, max_rtmp_tomorrow, mix_rtmp_tomorrow;
    private TextView max_rtmp_tomorrow_one, mix_rtmp_tomorrow_one, max_rtmp_tomorrow_two, mix_rtmp_tomorrow_two, max_rtmp_tomorrow_three, mix_rtmp_tomorrow_three;


    /**
     * Never null after getArguments runs; an empty mCity makes setInfo show the model's area
     * instead.
     */
    private String mProvince, mCity, mCounty;

    @Override
    protected void initToolBar() {
        super.initToolBar();
        ToolBarOptions toolBarOptions = new ToolBarOptions();
        toolBarOptions.setBackIcon(R.drawable.selector_title_back);
        toolBarOptions.setBackTextColor(R.color.selector_back_text);
        toolBarOptions.setBackVisible(true);
        // Only the title item with id back closes the screen; clicks on any other title item are
        // ignored.
        toolBarOptions.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(android.view.View view) {
                int id = view.getId();
                if (id == R.id.back) {
                    HomeWeatherDeailActivity.this.finish();
                }
            }
        });
        super.setToolBar(toolBarOptions);
    }

    /**
     * The three keys and the outer "data" extra must match what getArguments reads. A key that is
     * missing becomes "" there, but getArguments expects the "data" bundle itself to be present.
     */
    public static void start(Activity activity, String province, String city, String county) {
        Intent intent = new Intent(activity, HomeWeatherDeailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("now_province", province);
        bundle.putString("now_city", city);
        bundle.putString("now_county", county);
        intent.putExtra("data", bundle);
        activity.startActivity(intent);
    }

    @Override
    protected HomeWeatherPresenter createPresenter() {
        // The activity serves as both the Context and the View, so presenter callbacks arrive in
        // queryWeatherSucceed and showErrorTip below.
        return new HomeWeatherPresenter(this, this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.home_weatherdeail_activity;
    }

    @Override
    protected void initView() {
        super.initView();
        // Fills mProvince, mCity and mCounty, which initData passes to the presenter.
        getArguments();
        city_weather_tv = (TextView) findViewById(R.id.city_weather_tv);
        weather_tv = (TextView) findViewById(R.id.today_weather_tv);
        temp_tv = (TextView) findViewById(R.id.temp_tv);
        rtHumidity_tv = (TextView) findViewById(R.id.rtHumidity_tv);
        today_date_tv = (TextView) findViewById(R.id.today_date_tv);
        tomorrow_date_tv = (TextView) findViewById(R.id.tomorrow_date_tv);//明天
        tomorrow_date_one_tv = (TextView) findViewById(R.id.tomorrow_date_one_tv);//后天
        tomorrow_date_two_tv = (TextView) findViewById(R.id.tomorrow_date_two_tv);//第三天
        tomorrow_date_three_tv = (TextView) findViewById(R.id.tomorrow_date_three_tv);//第四天

        today_iv = (ImageView) findViewById(R.id.today_iv);//今天
        tomorrow_iv = (ImageView) findViewById(R.id.tomorrow_iv);//明天
        tomorrow_iv_one = (ImageView) findViewById(R.id.tomorrow_iv_one);//后天
        tomorrow_iv_two = (ImageView) findViewById(R.id.tomorrow_iv_two);//第三天
        tomorrow_iv_three = (ImageView) findViewById(R.id.tomorrow_iv_three);//第四天

        //今天
        max_rtmp_today = (TextView) findViewById(R.id.max_rtmp_today);//今天温度max
        mix_rtmp_today = (TextView) findViewById(R.id.mix_rtmp_today);//今天温度mix
        //明天
        max_rtmp_tomorrow = (TextView) findViewById(R.id.max_rtmp_tomorrow);//明天温度max
        mix_rtmp_tomorrow = (TextView) findViewById(R.id.mix_rtmp_tomorrow);//明天温度mix
        //后天
        max_rtmp_tomorrow_one = (TextView) findViewById(R.id.max_rtmp_tomorrow_one);//后天温度max
        mix_rtmp_tomorrow_one = (TextView) findViewById(R.id.mix_rtmp_tomorrow_one);//后天温度mix
        //第三天
        max_rtmp_tomorrow_two = (TextView) findViewById(R.id.max_rtmp_tomorrow_two);//第三天温度max
        mix_rtmp_tomorrow_two = (TextView) findViewById(R.id.mix_rtmp_tomorrow_two);//第三天温度mix
        //第四天
        max_rtmp_tomorrow_three = (TextView) findViewById(R.id.max_rtmp_tomorrow_three);//第四天温度max
        mix_rtmp_tomorrow_three = (TextView) findViewById(R.id.mix_rtmp_tomorrow_three);//第四天温度mix
    }

    private void getArguments() {
        Bundle bundle = getIntent().getBundleExtra("data");
        String province = bundle.getString("now_province");
        String city = bundle.getString("now_city");
        String county = bundle.getString("now_county");
        // TextUtils.isEmpty treats null and "" alike, so a missing key leaves each field non-null.
        mProvince = TextUtils.isEmpty(province) ? "" : province;
        mCity = TextUtils.isEmpty(city) ? "" : city;
        mCounty = TextUtils.isEmpty(county) ? "" : county;
    }

    @Override
    protected void initData() {
        super.initData();
        // Sends one request per initData call; the result comes back through queryWeatherSucceed
        // or showErrorTip.
        mPresenter.queryWeather(mProvince, mCity, mCounty);
    }

    //==============================================================================================
    //  接口回调     ===========================================================================================
    //==============================================================================================

    @Override
    public void queryWeatherSucceed(WeatherViewModel weatherViewModel) {
        // A null model, which the repository produces from a null response, is ignored: nothing is
        // stored and the views keep their layout defaults.
        if (weatherViewModel != null) {
            // The result is saved through SpUtil before it is shown.
            SpUtil.setWeather(weatherViewModel);
            setInfo(weatherViewModel);

        }
    }

    @Override
    public void showErrorTip(String tip) {
        // Errors are only logged, so the user sees nothing for them.
        Log.d("Lzx------>", tip);
    }

    private int monthAfter(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        // Calendar.MONTH is zero-based, hence the + 1. Adding days rolls over months and years, so
        // on the last day of the twelfth month monthAfter(1) moves MONTH from 11 to 0 and returns
        // 1, not 13.
        return day.get(Calendar.MONTH) + 1;
    }

    /**
     * Fills every label from one model. The four later-day date labels read month, then "/", then
     * the slot's field: the month is monthAfter(n) for day offsets 1 to 4, and the field is
     * tomorrow_date, date_one, date_two or date_three in turn.
     */
    private void setInfo(WeatherViewModel weatherViewModel) {
        // With an empty city the model's area is shown. Otherwise city and county are joined with
        // no separator, and an empty county leaves just the city.
        city_weather_tv.setText(TextUtils.isEmpty(mCity) ? weatherViewModel.area : mCity + mCounty);
        // Weather text, then a space, then wind direction and wind scale run together.
        weather_tv.setText(weatherViewModel.weather + " " + weatherViewModel.windDirection + weatherViewModel.windScale);
        temp_tv.setText(weatherViewModel.rtTemp + "°");
        rtHumidity_tv.setText(weatherViewModel.rtHumidity);
        //-----今天
        today_date_tv.setText("今天");//今天
        // Today's icon comes from the current weather field, while the four later slots use the
        // forecastsWeather variants.
        WeatherUtil.setWeatherIcon(today_iv, weatherViewModel.weather);
        max_rtmp_today.setText(weatherViewModel.maxTemp + "°");
        mix_rtmp_today.setText(weatherViewModel.minTemp + "°");
        Log.d("Lzx------->", "温度" + weatherViewModel.maxTemp + "°");
        Log.d("Lzx------->", "温度" + weatherViewModel.minTemp + "°");
        //-----明天
        tomorrow_date_tv.setText(monthAfter(1) + "/" + weatherViewModel.tomorrow_date);//明天
        WeatherUtil.setWeatherIcon(tomorrow_iv, weatherViewModel.forecastsWeather);
        max_rtmp_tomorrow.setText(weatherViewModel.forecastsMaxTemp + "°");
        mix_rtmp_tomorrow.setText(weatherViewModel.forecastsMinTemp + "°");

        Log.d("Lzx------->", "日期" + weatherViewModel.tomorrow_date);//日期
        Log.d("Lzx------->", "温度" + weatherViewModel.forecastsMaxTemp + "°");
        Log.d("Lzx------->", "温度" + weatherViewModel.forecastsMinTemp + "°");
        //-----后天
        tomorrow_date_one_tv.setText(monthAfter(2) + "/" + weatherViewModel.date_one);
        WeatherUtil.setWeatherIcon(tomorrow_iv_one, weatherViewModel.forecastsWeather_one);
        max_rtmp_tomorrow_one.setText(weatherViewModel.forecastsMaxTemp_one + "°");
        mix_rtmp_tomorrow_one.setText(weatherViewModel.forecastsMinTemp_one + "°");
        //-----第三天
        tomorrow_date_two_tv.setText(monthAfter(3) + "/" + weatherViewModel.date_two);
        WeatherUtil.setWeatherIcon(tomorrow_iv_two, weatherViewModel.forecastsWeather_two);
        max_rtmp_tomorrow_two.setText(weatherViewModel.forecastsMaxTemp_two + "°");
        mix_rtmp_tomorrow_two.setText(weatherViewModel.forecastsMinTemp_two + "°");
        //-----第四天
        tomorrow_date_three_tv.setText(monthAfter(4) + "/" + weatherViewModel.date_three);
        WeatherUtil.setWeatherIcon(tomorrow_iv_three, weatherViewModel.forecastsWeather_three);
        max_rtmp_tomorrow_three.setText(weatherViewModel.forecastsMaxTemp_three + "°");
        mix_rtmp_tomorrow_three.setText(weatherViewModel.forecastsMinTemp_three + "°");


    }


}
