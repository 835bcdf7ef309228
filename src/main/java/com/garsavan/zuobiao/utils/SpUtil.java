/*
 * Wraps the application's default SharedPreferences in static getters and setters for primitives,
 * JSON-serialized model objects, maps and lists. The nested holder creates the preferences
 * instance lazily the first time any method calls getSP, and BaseApplication's context must be
 * available by then. Objects are converted through GsonUtil and stored as strings under fixed keys
 * such as "user_info" and "weather_info". Every write uses apply, so the in-memory value changes
 * at once while the disk write happens in the background.
 */
package com.garsavan.zuobiao.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garsavan.zuobiao.aggregated.data.model.viewmodel.WeatherViewModel;
import com.garsavan.zuobiao.base.BaseApplication;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailFolderViewModelList;

import java.util.List;
import java.util.Map;

/**
 * sp工具类
 */
public class SpUtil {

    /**
     * 单例持有类
     */
    private static class SpHolder{
        /**
         * The JVM runs this initializer once, when SpHolder is first touched, so the first getSP
         * call creates the instance without explicit locking.
         */
        private static final SharedPreferences INSTANCE =  PreferenceManager.getDefaultSharedPreferences(BaseApplication.getContext());
    }

    /**
     * Only init sets this. It stays false until init has run and found a non-null instance.
     */
    private static boolean isInit = false;

    private static SharedPreferences getSP(){
        return SpHolder.INSTANCE;
    }

    /**
     * Calling this forces the holder to create the preferences instance now, instead of on the
     * first read or write.
     */
    public static void init(){
        if(getSP()!=null) isInit = true;
    }

    public static boolean isInit(){
        return isInit;
    }

    //private构造函数,禁止外部实例化
    private SpUtil(){}

    /**
     * Returns an empty string until an id has been stored.
     */
    public static String getDeviceIdForStatistics(){return getString("DeviceIdForStatistics",""); }

    public static void setDeviceIdForStatistics(String id){
        setString("DeviceIdForStatistics",id);
    }

    public static String getString(String key,String defValue){
        return getSP().getString(key,defValue);
    }

    public static void setString(String key,String str){
        getSP().edit().putString(key, str).apply();
    }

    public static boolean getBoolean(String key,boolean defValue){
        return getSP().getBoolean(key,defValue);
    }

    public static void setBoolean(String key,boolean b){
        getSP().edit().putBoolean(key, b).apply();
    }

    public static int getInt(String key,int defValue) {
        return getSP().getInt(key, defValue);
    }

    public static void setInt(String key,int i){
        getSP().edit().putInt(key, i).apply();
    }

    public static long getLong(String key,long defValue){
        return getSP().getLong(key,defValue);
    }

    public static void setLong(String key,long l){
        getSP().edit().putLong(key,l).apply();
    }

    public static String getToken(){
        return getSP().getString("token","");
    }

    public static void setToken(String token)
    {
        getSP().edit().putString("token",token).apply();
    }

    public static User getUser(){
        // A missing key passes an empty string to GsonUtil.fromJson, and the result is whatever
        // that method returns for it. The mail and weather getters work the same way.
        String userStr = getSP().getString("user_info","");
        return GsonUtil.fromJson(userStr,User.class);
    }

    public static void setUser(User user)
    {
        String userStr =  GsonUtil.toJson(user);
        getSP().edit().putString("user_info",userStr).apply();
    }

    public static MailAccountViewModel getEmailAccountSetting() {
        String accountStr = getSP().getString("mail_account","");
        return GsonUtil.fromJson(accountStr,MailAccountViewModel.class);
    }

    public static void setEmailAccountSetting(MailAccountViewModel accountViewModel) {
        String accountStr = GsonUtil.toJson(accountViewModel);
        getSP().edit().putString("mail_account",accountStr).apply();
    }

    public static MailFolderViewModelList getEmailFolderSetting() {
        String accountStr = getSP().getString("mail_folder_list","");
        return GsonUtil.fromJson(accountStr,MailFolderViewModelList.class);
    }

    public static void setEmailFolderSetting(MailFolderViewModelList folderList) {
        String accountStr = GsonUtil.toJson(folderList);
        getSP().edit().putString("mail_folder_list",accountStr).apply();
    }

    public static void clear(String key){
        getSP().edit().remove(key).apply();
    }

    /**
     * Removes every key, including the token, user info, user id, and the cached mail and weather
     * settings.
     */
    public static void clearAll(){
        getSP().edit().clear().apply();
    }

    /**
     * 获取天气模块缓存
     */
    public static WeatherViewModel getWeather() {
        String accountStr = getSP().getString("weather_info", "");
        return GsonUtil.fromJson(accountStr,WeatherViewModel.class);
    }

    public static void setWeather(WeatherViewModel weather) {
        String weatherStr = GsonUtil.toJson(weather);
        getSP().edit().putString("weather_info", weatherStr).apply();
    }

    public static void setUserId(long userId) {
        setLong("user_id", userId);
    }

    public static long getUserId() {
        // Returns 0 when no user id has been stored.
        return getLong("user_id",0);
    }

    public static void setMap(String key, Map<String, ?> map) {
        String gsonString = GsonUtil.toJson(map);
        getSP().edit().putString(key,gsonString).apply();
    }

    public static <T> Map<String, T> getMap(String key) {
        // The "{}" default makes a missing key parse as an empty JSON object rather than as an
        // empty string.
        String gsonString = getSP().getString(key,"{}");
        return GsonUtil.toMap(gsonString);
    }

    public static void setList(String key, List<?> list) {
        String gsonString = GsonUtil.toJson(list);
        getSP().edit().putString(key,gsonString).apply();
    }

    public static <T> List<T> getList(String key) {
        // The "[]" default makes a missing key parse as an empty JSON array.
        String gsonString = getSP().getString(key,"[]");
        return GsonUtil.toList(gsonString);
    }
}
