/*
 * Pairs a view that receives weather results, a resolved place and error text with an abstract
 * presenter, bound to a Context and that view, that queries weather and finds the device's place.
 */
package com.garsavan.zuobiao.ui.recent;

import android.content.Context;

import com.garsavan.zuobiao.aggregated.data.model.viewmodel.WeatherViewModel;
import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;

public interface RecentEntryContract {
    interface View extends BaseView {

        void queryWeatherSucceed(WeatherViewModel viewModel);

        void getLocationSucceed(String province, String city, String county);

        void showErrorTip(String msg);

    }

    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context, View view) {
            super(context, view);
        }

        /**
         * RecentEntryPresenter treats the first parameter as the province.
         */
        public abstract void queryWeather(String Location, String city, String reCity);

        public abstract void getLocation();

    }
}
