/*
 * Derives a fixed 24-byte key from a handler name by hashing it, so both sides reach the same key
 * from the name alone; the result is used with ThreeDES.
 */
package org.valvodex.common.security;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 安全相关工具
 */
public class SecurityUtils {

	/** 3DES 密钥长度 */
	public static final int SECURITY_KEY_LENGTH = 24;

	/**
	 * 取得处理器(handler 接口的简单类名, 如 "LoginHandler")的 3DES 密钥:
	 * 名称 UTF-8 字节的 SHA-256 摘要的前 24 字节。同一名称总是得到同一密钥,
	 * 客户端加密和服务端解密用它得到相同的密钥。
	 */
	public static byte[] getSecurityKey(String handlerName) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			// A null name throws NullPointerException here; UTF-8 is required by the Java
			// platform, so the checked encoding exception never fires in practice.
			byte[] digest = md.digest(handlerName.getBytes("UTF-8"));
			byte[] key = new byte[SECURITY_KEY_LENGTH];
			// A SHA-256 digest is 32 bytes, so this keeps bytes 0 to 23 and drops the last 8.
			System.arraycopy(digest, 0, key, 0, SECURITY_KEY_LENGTH);
			return key;
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
