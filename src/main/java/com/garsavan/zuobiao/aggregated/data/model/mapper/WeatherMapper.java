/*
 * Flattens a weather response into one view model with a single stateless method. The first four
 * forecast entries go into numbered fields, the today block goes into current-condition fields,
 * and area and publish are copied as they are. A null response throws. A null or empty forecast
 * list or a null today block only leaves those fields at their defaults.
 */
package com.garsavan.zuobiao.aggregated.data.model.mapper;

import com.garsavan.zuobiao.aggregated.data.model.reponse.WeatherData;
import com.garsavan.zuobiao.aggregated.data.model.viewmodel.WeatherViewModel;

import java.util.List;

/**
 * desc   : 数据转换控制类
 */

public class WeatherMapper {
    /**
     * 转换为值对象
     */
    public WeatherViewModel convertToViewModel(WeatherData weatherData) {
        if (weatherData == null) {
            throw new IllegalArgumentException("WeatherData can not be null");
        }
        WeatherViewModel weatherViewModel = new WeatherViewModel();
        List<WeatherData.Forecast> forecasts = weatherData.forecasts;
        // The size check only excludes an empty list. Entries 1 to 3 are read only when the list
        // holds them.
        if (forecasts != null && !forecasts.isEmpty()) {
            // Entry 0 fills the unsuffixed forecast fields and tomorrow_date, and entries 1 to 3
            // fill the _one, _two and _three fields; with two entries, for example, the _two and
            // _three fields keep their defaults.
            weatherViewModel.forecastsMaxTemp = forecasts.get(0).maxTemp;
            weatherViewModel.forecastsMinTemp = forecasts.get(0).minTemp;
            weatherViewModel.forecastsWeather = forecasts.get(0).weather;
            weatherViewModel.tomorrow_date = forecasts.get(0).date;

            if (forecasts.size() > 1) {
                weatherViewModel.forecastsMaxTemp_one = forecasts.get(1).maxTemp;
                weatherViewModel.forecastsMinTemp_one = forecasts.get(1).minTemp;
                weatherViewModel.forecastsWeather_one = forecasts.get(1).weather;
                weatherViewModel.date_one = forecasts.get(1).date;
            }

            if (forecasts.size() > 2) {
                weatherViewModel.forecastsMaxTemp_two = forecasts.get(2).maxTemp;
                weatherViewModel.forecastsMinTemp_two = forecasts.get(2).minTemp;
                weatherViewModel.forecastsWeather_two = forecasts.get(2).weather;
                weatherViewModel.date_two = forecasts.get(2).date;
            }

            if (forecasts.size() > 3) {
                weatherViewModel.forecastsMaxTemp_three = forecasts.get(3).maxTemp;
                weatherViewModel.forecastsMinTemp_three = forecasts.get(3).minTemp;
                weatherViewModel.forecastsWeather_three = forecasts.get(3).weather;
                weatherViewModel.date_three = forecasts.get(3).date;
            }
        }
        // The today block is handled independently of the forecasts, so either can be missing
        // without affecting the other.
        WeatherData.TDWeather todayWeather = weatherData.today;
        if (todayWeather != null) {
            weatherViewModel.rtTemp = todayWeather.rtTemp;
            weatherViewModel.maxTemp = todayWeather.maxTemp;
            weatherViewModel.minTemp = todayWeather.minTemp;
            weatherViewModel.weather = todayWeather.weather;
            weatherViewModel.windDirection = todayWeather.windDirection;
            weatherViewModel.windScale = todayWeather.windScale;
            weatherViewModel.airIndex = todayWeather.airIndex;
            weatherViewModel.airQuality = todayWeather.airQuality;
            // The alarms list is assigned by reference, so both objects share one list.
            weatherViewModel.alarms = todayWeather.alarms;
            weatherViewModel.rtHumidity = todayWeather.rtHumidity;
            weatherViewModel.icon = todayWeather.icon;
        }
        // area and publish are copied even when both nested parts are missing.
        weatherViewModel.publish = weatherData.publish;
        weatherViewModel.area = weatherData.area;
        return weatherViewModel;
    }
}
