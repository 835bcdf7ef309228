/*
 * Singleton gateway that turns network responses into view models. Each query calls the matching
 * ApiFactory method and maps the response Observable through NewsMapper or WeatherMapper. A null
 * response maps to null instead of reaching a mapper, so subscribers must accept null items. No
 * threading is chosen here, so callers decide which schedulers to subscribe and observe on.
 */
package com.garsavan.zuobiao.aggregated.data.repository;

import rx.functions.Func1;
import rx.Observable;

import com.garsavan.zuobiao.aggregated.data.model.mapper.NewsMapper;
import com.garsavan.zuobiao.aggregated.data.model.mapper.WeatherMapper;
import com.garsavan.zuobiao.aggregated.data.model.reponse.NewsData;
import com.garsavan.zuobiao.aggregated.data.model.reponse.NewsListData;
import com.garsavan.zuobiao.aggregated.data.model.reponse.WeatherData;
import com.garsavan.zuobiao.aggregated.data.model.viewmodel.NewsListViewModel;
import com.garsavan.zuobiao.aggregated.data.model.viewmodel.NewsViewModel;
import com.garsavan.zuobiao.aggregated.data.model.viewmodel.WeatherViewModel;
import com.garsavan.zuobiao.data.api.ApiFactory;

public class AggregatedRepository {

    /**
     * volatile makes the instance built in getInstance fully visible to other threads before they
     * see the reference.
     */
    private volatile static AggregatedRepository mInstance;

    private ApiFactory mApiFactory;

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads that both saw null from each creating
     * one.
     */
    public static AggregatedRepository getInstance() {
        if (mInstance == null) {
            synchronized (AggregatedRepository.class) {
                if (mInstance == null) {
                    mInstance = new AggregatedRepository();
                }
            }
        }
        return mInstance;
    }

    /**
     * Public, so code can also construct separate instances outside getInstance, each with its own
     * ApiFactory.
     */
    public AggregatedRepository() {
        mApiFactory = new ApiFactory();
    }

    /**
     * 天气查询
     *
     * @param province 省名
     * @param city     市名
     * @param county   区县名
     */
    public Observable<WeatherViewModel> queryWeather(String province, String city, String county) {
        return mApiFactory.queryWeather(province, city, county).map(new Func1<WeatherData, WeatherViewModel>() {
            @Override
            public WeatherViewModel call(WeatherData weatherData) {
                // In RxJava 1 a null returned from map is emitted as an item, so a null response
                // reaches the subscriber as a null view model.
                if (weatherData == null) return null;
                // A new mapper is created for each emitted response, so no mapper state carries
                // over between calls.
                return new WeatherMapper().convertToViewModel(weatherData);
            }
        });
    }

    /**
     * 新闻列表查询
     *
     * @param nextNewsId 下一页新闻Id
     * @param size       每页数据量
     */
    public Observable<NewsListViewModel> queryNewsList(long nextNewsId, int size) {
        return mApiFactory.queryNewsList(nextNewsId, size).map(new Func1<NewsListData, NewsListViewModel>() {
            @Override
            public NewsListViewModel call(NewsListData newsListData) {
                // Same null pass-through as queryWeather.
                if (newsListData == null) return null;
                return new NewsMapper().convertToViewModel(newsListData);
            }
        });
    }

    /**
     * 新闻详情查询
     *
     * @param newsId 新闻Id
     */
    public Observable<NewsViewModel> queryNewsDetail(long newsId) {
        return mApiFactory.queryNewsDetail(newsId).map(new Func1<NewsData, NewsViewModel>() {
            @Override
            public NewsViewModel call(NewsData newsData) {
                if (newsData == null) return null;
                // Uses convertTViewModel, the mapper's method for a single item, not
                // convertToViewModel.
                return new NewsMapper().convertTViewModel(newsData);
            }
        });
    }

}
