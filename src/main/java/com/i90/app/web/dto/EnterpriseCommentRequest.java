/*
 * Request body for posting a comment to an enterprise: the target enterprise id, the message text,
 * and where it was posted from as an address plus coordinates.
 */
package com.i90.app.web.dto;

/**
 * 发企业留言的请求。
 */
public class EnterpriseCommentRequest {

	private int epId;
	private String msg;
	private String addr;
	/**
	 * The coordinates are primitive doubles, so an unset value reads as 0.0, never null.
	 */
	private double lat;
	private double lng;

	public int getEpId() {
		return epId;
	}

	public void setEpId(int epId) {
		this.epId = epId;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

}
