package com.melnetro.android.database;

/**
 * 数据相关的配置类, 用于配置数据库相关的配置
 */
public class DbConfig {
    /**
     * 数据库版本号
     */
    public static final int DB_VERSION = 13;
}
