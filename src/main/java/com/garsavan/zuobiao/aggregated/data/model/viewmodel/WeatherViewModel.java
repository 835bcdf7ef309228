/*
 * Serializable weather snapshot for the screen: live readings, today's range, air quality, alarms
 * and forecasts. The activity displays it and also saves it through SpUtil, so the same object is
 * read back to fill the views when location is unavailable.
 */
package com.garsavan.zuobiao.aggregated.data.model.viewmodel;

import com.garsavan.zuobiao.aggregated.data.model.Warning;
import com.garsavan.zuobiao.aggregated.data.model.reponse.WeatherData;

import java.io.Serializable;
import java.util.List;

/**
 * 本地UI模型
 */

public class WeatherViewModel implements Serializable {

    /**
     * Kept as text; the activity appends "°" directly, so the value should not already carry a
     * unit.
     */
    public String rtTemp;      //实时气温
    public int    maxTemp;     //最高温度
    public int    minTemp;     //最低温度
    public String weather;      //气象描述
    public String windDirection;   //风向描述
    public String windScale;       //风力等级
    /**
     * Passed together with airQuality to WeatherUtil.setQuality to style the air-quality label.
     */
    public int    airIndex;           //空气质量指数
    public String airQuality;       //空气质量
    public String publish;          //预报发布时间
    /**
     * The activity calls size() on this and shows only the first entry's alarm and color, so it
     * must be non-null whenever the model is displayed.
     */
    public List<Warning> alarms;           //灾害预警
    /**
     * The activity shows these three forecast fields in the "tomorrow" row.
     */
    public int    forecastsMaxTemp;        //预报最高气温
    public int    forecastsMinTemp;         //预报最低气温
    public String forecastsWeather;        //预报气象描述
    public String rtHumidity;      //空气湿度
    public int    icon;          //icon图案id
    /**
     * Shown as the city label only when no location has been resolved in the current activity
     * instance, as with cached data.
     */
    public String area;          //地区名称
    public String tomorrow_date;        //明天日期
    public List<WeatherData.Forecast> forecasts; //天气预报
    /**
     * The per-day fields below hold up to three days in flat form; toString leaves all of them
     * out, and so do rtHumidity's neighbours publish and windScale not... only the day fields are
     * omitted.
     */
    public String date_one;
    public String date_two;
    public String date_three;

    public int     forecastsMaxTemp_one;
    public int     forecastsMinTemp_one;
    public String  forecastsWeather_one;

    public int     forecastsMaxTemp_two;
    public int     forecastsMinTemp_two;
    public String  forecastsWeather_two;

    public int     forecastsMaxTemp_three;
    public int     forecastsMinTemp_three;
    public String  forecastsWeather_three;

    /**
     * Leaves out every date_* and forecasts*_one/_two/_three field, so logs of this object do not
     * show them.
     */
    @Override
    public String toString() {
        return "WeatherViewModel{" +
                "rtTemp='" + rtTemp + '\'' +
                ", maxTemp=" + maxTemp +
                ", minTemp=" + minTemp +
                ", weather='" + weather + '\'' +
                ", windDirection='" + windDirection + '\'' +
                ", windScale='" + windScale + '\'' +
                ", airIndex=" + airIndex +
                ", airQuality='" + airQuality + '\'' +
                ", publish='" + publish + '\'' +
                ", alarms=" + alarms +
                ", forecastsMaxTemp=" + forecastsMaxTemp +
                ", forecastsMinTemp=" + forecastsMinTemp +
                ", forecastsWeather='" + forecastsWeather + '\'' +
                ", area='" + area + '\'' +
                ", tomorrow_date='" + tomorrow_date + '\'' +
                ", forecasts=" + forecasts +
                ", rtHumidity='" + rtHumidity + '\'' +
                ", icon=" + icon +
                '}';
    }
}
