/*
 * Shared base type that groups cacheable response data under BaseDTO and adds no state.
 */
package com.i90.app.web.dto;

/**
 * 可缓存的接口数据（首页、职位详情、客户端配置等）的共同基类。它不加字段。
 */
public abstract class CacheableData extends BaseDTO {

	private static final long serialVersionUID = 1L;
}
