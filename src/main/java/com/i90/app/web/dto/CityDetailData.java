/*
 * Serializable holder for a city's district list, used as part of cached home-page data.
 */
package com.i90.app.web.dto;

import com.i90.app.model.dic.District;

import java.io.Serializable;
import java.util.List;

/**
 * 首页所在城市的明细：城市的区县列表。
 */
public class CityDetailData implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Stored as given, not copied; stays null until setDistricts is called.
	 */
	private List<District> districts;

	public List<District> getDistricts() {
		return districts;
	}

	public void setDistricts(List<District> districts) {
		this.districts = districts;
	}

}
