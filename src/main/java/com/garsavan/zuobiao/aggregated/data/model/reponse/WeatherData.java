/*
 * Weather response body: the area name and publish string at top level, a list of daily Forecast
 * entries and a TDWeather block for today with current readings and alarms. WeatherMapper reads
 * the first four forecasts and the whole today block into one flat view model. Both nested types
 * are inner, non-static classes, so each instance is tied to an enclosing WeatherData.
 */
package com.garsavan.zuobiao.aggregated.data.model.reponse;

import com.garsavan.zuobiao.aggregated.data.model.Warning;
import com.garsavan.zuobiao.data.model.response.BaseData;

import java.io.Serializable;
import java.util.List;

/**
 * desc   : 天气实体类
 */
public class WeatherData extends BaseData {
    public String area;         //城市或地区
    /**
     * WeatherMapper reads at most four entries, by position, and tolerates a null or empty list.
     */
    public List<Forecast> forecasts;//天气详情
    public String publish;      //气象台发布日期时间
    public TDWeather today;


    @Override
    public String toString() {
        return "WeatherData{" +
                "area='" + area + '\'' +
                ", forecasts=" + forecasts +
                ", publish='" + publish + '\'' +
                ", today=" + today +
                '}';
    }

    /**
     * WeatherMapper copies date, maxTemp, minTemp and weather from each entry it reads;
     * windDirection and windScale are not copied.
     */
    public class Forecast implements Serializable {
        public String date;         //预报日期
        public int maxTemp;         //最大温度
        public int minTemp;         //最小温度
        public String weather;      //天气情况
        public String windDirection;        //风向
        public String windScale;            //风级

        @Override
        public String toString() {
            return "Forecast{" +
                    "date='" + date + '\'' +
                    ", maxTemp=" + maxTemp +
                    ", minTemp=" + minTemp +
                    ", weather='" + weather + '\'' +
                    ", windDirection='" + windDirection + '\'' +
                    ", windScale='" + windScale + '\'' +
                    '}';
        }
    }

    /**
     * WeatherMapper copies every field here; rtTemp and rtHumidity are strings while maxTemp and
     * minTemp are ints.
     */
    public class TDWeather implements Serializable {
        public int airIndex;            //空气质量指数
        public String airQuality;       //空气质量
        public List<Warning> alarms;    //预警信息
        public int icon;
        public int maxTemp;             //今日最高气温
        public int minTemp;             //今日最低气温
        public String rtHumidity;       //当前实际湿度
        public String rtTemp;           //当前气温
        public String weather;          //天气情况
        public String windDirection;    //风向
        public String windScale;        //风力等级

        /**
         * The alarms list is printed last, through each Warning's default toString.
         */
        @Override
        public String toString() {
            return "TDWeather{" +
                    "airIndex=" + airIndex +
                    ", airQuality='" + airQuality + '\'' +
                    ", maxTemp=" + maxTemp +
                    ", minTemp=" + minTemp +
                    ", rtHumidity='" + rtHumidity + '\'' +
                    ", rtTemp='" + rtTemp + '\'' +
                    ", weather='" + weather + '\'' +
                    ", windDirection='" + windDirection + '\'' +
                    ", windScale='" + windScale + '\'' +
                    ", alarms=" + alarms +
                    ", icon=" + icon +
                    '}';
        }
    }
}
