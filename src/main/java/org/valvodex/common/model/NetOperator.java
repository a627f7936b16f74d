package org.valvodex.common.model;

/**
 * 标准三大运营商
 */
public enum NetOperator {
	
	/**
	 * Declared first, so ordinal 0; reordering constants shifts every ordinal.
	 */
	unknow,
	
	/** 移动 */
	cmobile,
	
	/** 联通 */
	cunicom,
	
	/** 电信 */
	ct,
	
	/** 中移铁通 */
	cnc,
	
}
