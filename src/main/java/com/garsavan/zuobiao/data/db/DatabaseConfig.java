package com.garsavan.zuobiao.data.db;

/**
 * 数据库配置
 */

public class DatabaseConfig {
    //数据库版本
    public static final long DB_VERSION = 18;
    //数据库名称后缀
    public static final String DB_NAME_SUFFIX = "_zuobiao.realm";
}
