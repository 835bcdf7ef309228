/*
 * Gives the app one shared entry point for recording named analytics events, with the event IDs
 * kept as string constants. Callers get the singleton through getInstance and pass a Context and
 * one of these IDs, optionally with a map of attributes. Each call is forwarded unchanged to
 * ReportManagerImplByUmeng, which hands it to Umeng's MobclickAgent. That adapter is built once,
 * in the private constructor, the first time getInstance runs.
 */
package com.garsavan.zuobiao.statistics;

import android.content.Context;

import java.util.HashMap;

/**
 * 埋点事件记录类
 */

public class ReportManager {
    private static final String TAG = ReportManager.class.getSimpleName();

    //快码链接
    public static final String A_C_WEATHER = "A_C_WEATHER"; //天气点击
    public static final String A_C_SCAN = "A_C_SCAN"; //扫码
    public static final String A_C_CONTACT_ADD = "A_C_CONTACT_ADD";  // 手动添加联系人
    public static final String A_C_MORE_CONTACTS = "A_C_MORE_CONTACTS"; //更多联系人
    public static final String A_C_MENU = "A_C_MENU";   //左边菜单
    public static final String A_C_CREATE_GROUP = "A_C_CREATE_GROUP";  //创一群

    //个人中心跳转统计点
    public static final String A_C_HOME_MENU = "A_C_HOME_MENU "; //工作台
    public static final String A_C_MESSAGE = "A_C_MESSAGE"; //信息
    public static final String A_C_NEWS = "A_C_NEWS"; //新闻
    public static final String A_C_CALENDAR_MENU = "A_C_CALENDAR_MENU"; //日历
    /**
     * The reported ID is the string value, not the constant name, so this constant sends
     * A_C_EMAIL_MENU. The same holds for the other constants whose names do not start with A_.
     */
    public static final String EMAIL_MODULE = "A_C_EMAIL_MENU"; //邮件
    public static final String A_C_GROUPS = "A_C_GROUPS"; //群组
    public static final String A_C_FRIENDS = "A_C_FRIENDS"; //好友
    public static final String A_C_PERSONAL_CENTE = "A_C_PERSONAL_CENTE"; //个人信息
    public static final String A_C_TODAY = "A_C_TODAY"; //今天
    public static final String A_C_LOGIN = "A_C_LOGIN"; //账号密码登录
    public static final String A_C_REGISTER = "A_C_REGISTER"; //注册
    public static final String A_C_REGISTER_PHONE = "A_C_REGISTER_PHONE"; //手机注册
    public static final String A_C_REGISTER_EMAIL = "A_C_REGISTER_EMAIL"; //邮箱注册
    public static final String A_C_PASSWORD_FORGOT = "A_C_PASSWORD_FORGOT"; //密码找回
    public static final String A_C_SIGN_OUT = "A_C_SIGN_OUT"; //退出
    public static final String A_C_CALENDARS_NEW = "A_C_CALENDARS_NEW"; //日历事件创建
    public static final String A_C_CALENDAR_SEARCH = "A_C_CALENDAR_SEARCH"; //日历事件搜索
    public static final String SEARCH_EMAIL = "A_C_EMAIL_SEARCH"; //邮件搜索
    public static final String A_C_CALENDAR_NEW = "A_C_CALENDAR_NEW"; //添加日历事件
    public static final String SEND_EMAIL = "A_C_MAIL_NEW"; //发邮件
    public static final String MORE_EMAIL = "A_C_MORE_EMAIL"; //更多按钮
    public static final String ADD_EMAIL_ACCOUNT = "A_C_EMAIL_ID_ADD"; //添加邮箱账号

    //APP 启动跳转统计点
    public static final String A_P_HOME = "A_P_HOME"; //信息
    public static final String A_P_CONTACT = "A_P_CONTACT"; //联系人
    public static final String A_P_CALENDAR = "A_P_CALENDAR"; //日历
    public static final String A_P_CALENDAR_NEW = "A_P_CALENDAR_NEW"; //新建日历
    public static final String A_P_MAIL_NEW = "A_P_MAIL_NEW"; //新建邮件
    public static final String A_P_EMAIL = "A_P_EMAIL"; //邮件
    public static final String A_P_VALIDATION_MESSAGES = "A_P_VALIDATION_MESSAGES"; //系统校验相关信息

    private final ReportManagerImplByUmeng mReportManagerImpl;

    /**
     * Holder is loaded only when getInstance first touches it, and JVM class initialization
     * creates INSTANCE exactly once, even with concurrent callers.
     */
    private static class Holder {
        private static final ReportManager INSTANCE = new ReportManager();
    }

    public static ReportManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Creating the Umeng adapter sets the analytics scenario type through CubeUI's application
     * context, so CubeUI must be initialized before the first getInstance call.
     */
    private ReportManager() {
        mReportManagerImpl = new ReportManagerImplByUmeng();
    }

    public void reportEvent(Context context, String eventID) {
        mReportManagerImpl.reportEvent(context, eventID);
    }

    /**
     * The map is passed through as is, as the event's attributes. It is a raw HashMap, so key and
     * value types are not checked here.
     */
    public void reportEvent(Context context, String event, HashMap flag) {
        mReportManagerImpl.reportEvent(context, event, flag);
    }
}
