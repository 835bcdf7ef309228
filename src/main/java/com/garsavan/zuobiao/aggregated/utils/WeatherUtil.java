/*
 * Static helpers that style weather widgets. They colour rounded TextView badges for warning
 * levels and air-quality categories, map numeric weather codes to drawables, and scan a weather
 * description for the earliest known condition term. setWeatherIcon takes its term list from
 * initWaether and uses WeatherData to pair each matched term with its position before sorting by
 * that position. The class keeps no state between calls.
 */
package com.garsavan.zuobiao.aggregated.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.zuobiao.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WeatherUtil {

    /**
     * 设置预警信号的背景色
     * @param context
     * @param tx
     * @param text
     * @param type
     */
    public static void setWarningBack(Context context, TextView tx, String text,String type){
        // The text is set before the switch, so an unrecognised type keeps the new text over
        // whatever background the view already had. A null type throws NullPointerException,
        // because a switch on a String calls hashCode.
        tx.setText(text);
        GradientDrawable myGrad = new GradientDrawable();
        // GradientDrawable takes the radius in pixels, so the corner size does not scale with
        // screen density.
        myGrad.setCornerRadius(6);
        switch (type){
            case "red":
                myGrad.setColor(context.getResources().getColor(R.color.one_warning));
                tx.setBackground(myGrad);
                break;
            case "orange":
                myGrad.setColor(context.getResources().getColor(R.color.two_warning));
                tx.setBackground(myGrad);
                break;
            case "yellow":
                myGrad.setColor(context.getResources().getColor(R.color.three_warning));
                tx.setBackground(myGrad);
                break;
            case "blue":
                myGrad.setColor(context.getResources().getColor(R.color.four_warning));
                tx.setBackground(myGrad);
                break;
        }
    }

    /**
     * 设置空气质量的背景颜色
     * @param context
     * @param tx
     * @param category
     * @param aqi
     */
    public static void setQuality(Context context, TextView tx, String category, Integer aqi){
        // A null or empty category skips everything, leaving both text and background unchanged;
        // aqi is only displayed alongside a category.
        if (!TextUtils.isEmpty(category)) {
            // The raw category is displayed but the trimmed one is matched, so " 良 " with aqi 60
            // shows " 良  60" and still gets the good_quality colour; a null aqi prints as "null".
            tx.setText(category + " " + aqi);
            GradientDrawable myGrad = new GradientDrawable();
            myGrad.setCornerRadius(6);
            switch (category.trim()) {
                case "优":
                    myGrad.setColor(context.getResources().getColor(R.color.high_quality));
                    tx.setBackground(myGrad);
                    break;
                case "良":
                    myGrad.setColor(context.getResources().getColor(R.color.good_quality));
                    tx.setBackground(myGrad);
                    break;
                case "轻度污染":
                    myGrad.setColor(context.getResources().getColor(R.color.slight_contaminate_quality));
                    tx.setBackground(myGrad);
                    break;
                case "中度污染":
                    myGrad.setColor(context.getResources().getColor(R.color.medium_contaminate_quality));
                    tx.setBackground(myGrad);
                    break;
                case "重度污染":
                    myGrad.setColor(context.getResources().getColor(R.color.higher_contaminate_quality));
                    tx.setBackground(myGrad);
                    break;
                case "严重污染":
                    myGrad.setColor(context.getResources().getColor(R.color.severe_contaminate_quality));
                    tx.setBackground(myGrad);
                    break;
            }
        }
    }


    /**
     * Finds the condition term that starts earliest in weather; weatherName stays null when
     * weather is empty or no term matches.
     */
    public static void setWeatherIcon(ImageView img, String weather){
        String weatherName = null;
        ArrayList<String> list = new ArrayList<>();
        List<WeatherData> listweth = new ArrayList<>();
        if (!TextUtils.isEmpty(weather)) {
            // A fresh list is filled on every call, so the term table is rebuilt for each lookup.
            List<String> weathers = initWaether(list);
            for (int i = 0; i < weathers.size(); i++) {
                // indexOf matches substrings, so one description can hit several terms: "雷阵雨"
                // matches "雷阵雨" at 0 and "阵雨" at 1.
                int index = weather.indexOf(weathers.get(i));
                if(index != -1){
                    WeatherData data = new WeatherData();
                    data.setIndex(index);
                    data.setWeather(weathers.get(i));
                    listweth.add(data);
                }
            }
            //按天气在字符串中出现的位置由小到大排序
            Collections.sort(listweth, new Comparator<WeatherData>() {
                @Override
                public int compare(WeatherData lhs, WeatherData rhs) {
                    // Orders by index only. Collections.sort is stable, so entries at the same
                    // index keep term-list order: for "雷阵雨伴有冰雹", both "雷阵雨" and "雷阵雨伴有冰雹" sit at
                    // 0, and "雷阵雨" stays first because it is listed earlier.
                    if (lhs != null && rhs != null) {
                        if (lhs.getIndex() > rhs.getIndex())
                            return 1;
                        else if (lhs.getIndex() < rhs.getIndex())
                            return -1;
                        else
                            return 0;
                    }
                    return -2;
                }
            });

            // The head of the sorted list is the earliest match; for "小雨转中雨" that is "小雨" at 0,
            // ahead of "中雨" at 3.
            if (!listweth.isEmpty()) {
                weatherName = listweth.get(0).weather;
            }

        }
    }

    //设置天气对应的图片
    public static void isWeather(int code, ImageView img){
        // Codes 1001 through 1023 each select one drawable; any other code, including 0 or a
        // negative value, falls back to the same image as 1001.
        switch (code){
            case 1001:
                img.setImageResource(R.drawable.qing_ic);
                break;
            case 1002:
                img.setImageResource(R.drawable.duoyun_ic);
                break;
            case 1003:
                img.setImageResource(R.drawable.yin_ic);
                break;
            case 1004:
                img.setImageResource(R.drawable.zhongyu_ic);
                break;
            case 1005:
                img.setImageResource(R.drawable.leizhenyu_ic);
                break;
            case 1006:
                img.setImageResource(R.drawable.leizhenyubanyou_ic);
                break;
            case 1007:
                img.setImageResource(R.drawable.yujiaxue_ic);
                break;
            case 1008:
                img.setImageResource(R.drawable.xaioyu_ic);
                break;
            case 1009:
                img.setImageResource(R.drawable.dayu_ic);
                break;
            case 1010:
                img.setImageResource(R.drawable.rainstorm_ic);
                break;
            case 1011:
                img.setImageResource(R.drawable.big_rainstorm_ic);
                break;
            case 1012:
                img.setImageResource(R.drawable.tedabaoyu_ic);
                break;
            case 1013:
                img.setImageResource(R.drawable.zhongxue_ic);
                break;
            case 1014:
                img.setImageResource(R.drawable.xiaoxue_ic);
                break;
            case 1015:
                img.setImageResource(R.drawable.daxue_ic);
                break;
            case 1016:
                img.setImageResource(R.drawable.snowstorm_ic);
                break;
            case 1017:
                img.setImageResource(R.drawable.wu_ic);
                break;
            case 1018:
                img.setImageResource(R.drawable.dongyu_ic);
                break;
            case 1019:
                img.setImageResource(R.drawable.shachenbao_ic);
                break;
            case 1020:
                img.setImageResource(R.drawable.funchen_ic);
                break;
            case 1021:
                img.setImageResource(R.drawable.yangsha_ic);
                break;
            case 1022:
                img.setImageResource(R.drawable.qiangshachenbao_ic);
                break;
            case 1023:
                img.setImageResource(R.drawable.zhogndumai_ic);
                break;
            default:
                img.setImageResource(R.drawable.qing_ic);
        }
    }


    /**
     * Appends the terms to the caller's list and returns that same list, so any entries already in
     * a non-empty list stay in front. The order decides ties in setWeatherIcon, so moving a term
     * can change which one wins when two start at the same position.
     */
    public static List<String> initWaether(List<String> list){
        list.add("晴");
        list.add("阴");
        list.add("多云");
        list.add("小雨");
        list.add("中雨");
        list.add("大雨");
        list.add("暴雨");
        list.add("大暴雨");
        list.add("特大暴雨");
        list.add("阵雨");
        list.add("冻雨");
        list.add("雷阵雨");
        list.add("冰雹");
        list.add("雷阵雨伴有冰雹");
        list.add("霜冻");
        list.add("小雪");
        list.add("中雪");
        list.add("大雪");
        list.add("暴雪");
        list.add("阵雪");
        list.add("雨夹雪");
        list.add("浮尘");
        list.add("雾");
        list.add("轻雾");
        list.add("浓雾");
        list.add("强浓雾");
        list.add("扬沙");
        list.add("沙尘暴");
        list.add("强沙尘暴");
        list.add("特强沙尘暴");
        list.add("霾");
        list.add("轻微霾");
        list.add("轻度霾");
        list.add("中度霾");
        list.add("特强霾");
        list.add("重度霾");

        return list;
    }


    /**
     * Pairs a matched term with the offset where it first appears in the description;
     * setWeatherIcon reads weather directly, which the enclosing class may do with a private
     * field.
     */
    public static class WeatherData implements Serializable {
        /**
         * Holds the result of String.indexOf, so it is zero-based and never -1 here, because
         * misses are filtered out before a WeatherData is created.
         */
        private int index;
        private String weather;


        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getWeather() {
            return weather;
        }

        public void setWeather(String weather) {
            this.weather = weather;
        }


    }


}
