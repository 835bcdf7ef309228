/*
 * Runs the weather query for its view. It takes HomeRepository's shared instance, applies
 * RxSchedulers.io_main, and subscribes an ApiSubscriber that hands the model to
 * queryWeatherSucceed or an error message to showErrorTip.
 */
package com.garsavan.zuobiao.ui.home.homeweather;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.aggregated.data.model.viewmodel.WeatherViewModel;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.ui.home.homerepository.HomeRepository;

public class HomeWeatherPresenter extends HomeWeatherContract.Presenter {
    public HomeWeatherPresenter(Context context, HomeWeatherContract.View view) {
        super(context, view);
    }

    @Override
    public void queryWeather(String province, String city, String county) {
        // The Subscription is handed to BasePresenter's addSubscribe rather than dropped.
        super.addSubscribe(HomeRepository.getInstance()
                .queryWeather(province, city, county)
                .compose(RxSchedulers.<WeatherViewModel> io_main())
                .subscribe(new ApiSubscriber<WeatherViewModel>(mContext) {
                    @Override
                    protected void _onNext(WeatherViewModel weatherViewModel) {
                        // The model can be null when the response was null; the view decides what
                        // to do with it.
                        mView.queryWeatherSucceed(weatherViewModel);
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.showErrorTip("Weather=" + message);
                    }

                    // Completion needs no action; only the value or the error reaches the view.
                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }
}
