package org.valvodex.common.security;

/**
 * 安全相关配置
 */
public class SecurityHeader {
	
	/** 安全类型 */
	public static final String HEADER_NAME_SECURITY_TYPE = "SECTP";
	
	/**
	 * 消息 3DES 加密
	 */
	public static final String HEADER_VALUE_SECURITY_TYPE_3DES = "3";
}
