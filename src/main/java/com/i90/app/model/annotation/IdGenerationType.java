package com.i90.app.model.annotation;

/**
 * id值生成策略: APP_AUTO 应用自动生成, APP_MANUAL 应用手工指定, DB_AUTO 数据库自增
 */
public enum IdGenerationType {
	APP_AUTO, APP_MANUAL, DB_AUTO
}
