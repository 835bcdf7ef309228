/*
 * Defines the weather screen's two sides: a presenter, built from a Context and its View, exposes
 * queryWeather, and the View receives either the converted forecast or an error text.
 */
package com.garsavan.zuobiao.ui.home.homeweather;

import android.content.Context;

import com.garsavan.zuobiao.aggregated.data.model.viewmodel.WeatherViewModel;
import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;

public interface HomeWeatherContract {

    interface View extends BaseView {

        void queryWeatherSucceed(WeatherViewModel viewModel);

        void showErrorTip(String tip);
    }

    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context, View view) {
            super(context, view);
        }

        public abstract void queryWeather(String province, String city, String county);
    }
}
