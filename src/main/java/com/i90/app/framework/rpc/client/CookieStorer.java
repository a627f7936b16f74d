/*
 * Declares load, save and delete of CookieData lists, keyed by namespace; each implementation
 * chooses where they are kept.
 */
package com.i90.app.framework.rpc.client;

import java.util.List;

/**
 * Cookie 的持久化存储, 按命名空间(客户端名称)分开保存。
 */
public interface CookieStorer {

	/**
	 * 没有保存过时返回 null
	 */
	public List<CookieData> loadCookies(String namespace);

	public void saveCookies(String namespace, List<CookieData> cookieList);

	public void deleteCookies(String namespace);
}
