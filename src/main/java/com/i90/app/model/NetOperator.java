package com.i90.app.model;

/**
 * 网络运营商
 */
public enum NetOperator {
	/**
	 * Default oper value in DeviceInfo.
	 */
	unknow,//未知
    cmobile,///< 中国移动
    cunicom,///< 中国联通
    ct,     ///< 中国电信
    cnc,    ///< 中国网通
}
