/*
 * Contract between the aggregated screen and its presenter. The presenter receives the context and
 * view through BasePresenter and reports results back through the View methods. In the activity, a
 * successful getLocation leads to getLocationSucceed, which calls queryWeather. queryWeather then
 * ends in queryWeatherSucceed, and queryNewsList ends in queryNewsListSucceed.
 */
package com.garsavan.zuobiao.aggregated.ui.main;

import android.content.Context;

import com.garsavan.zuobiao.aggregated.data.model.viewmodel.NewsListViewModel;
import com.garsavan.zuobiao.aggregated.data.model.viewmodel.WeatherViewModel;
import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;

public interface AggregatedContract {
    interface View extends BaseView {
        void queryWeatherSucceed(WeatherViewModel weatherViewModel);

        void queryNewsListSucceed(NewsListViewModel newsListViewModel);

        /**
         * Any of the three names may be empty or null; the activity normalizes city and county to
         * "".
         */
        void getLocationSucceed(String province, String city, String county);

        void showErrorTip(String error);

        void showLoading();

        void hideLoading();

        void showAnimation();

        void hideAnimation();
    }

    /**
     * Abstract, so each screen supplies its own implementation of the three queries.
     */
    abstract class Presenter extends BasePresenter<AggregatedContract.View> {
        public Presenter(Context context, AggregatedContract.View view) {
            super(context, view);
        }

        public abstract void queryWeather(String province, String city, String county);

        public abstract void queryNewsList(long nextNewsId, int size);

        public abstract void getLocation();
    }
}
