/*
 * Holds the Realm file name suffix and the schema version used for every user database.
 */
package com.garsavan.cubeware.data.db;

public class CubeDatabaseConfig {

    //数据库名后缀
    public static final String DB_NAME_SUFFIX = "_cubeware.realm";

    //数据库的版本号
    public static final long DB_VERSION = 18;

}
