/*
 * A serializable pair of two strings with get/set access; both start null and neither is checked.
 */
package com.i90.app.model;

/**
 * 名称/值对, 例如职位的优惠礼品: name 礼品名称, value 数量或价值说明。
 */
public class NameValuePair extends BaseModel {

	/**
	 * Kept fixed so that earlier serialized copies stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
