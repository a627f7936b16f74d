/*
 * Carries the data for switching cities: per-city job statistics in china, per-country job
 * statistics in foreign, and a City in location. It has only getters and setters. Nothing is set
 * by default, so fields that are never set stay null.
 */
package com.i90.app.web.dto;

import com.i90.app.model.dic.City;

import java.util.List;

/**
 * 切换城市的初始化数据，包括国内职位分布数据列表，外国职位分布数据列表。
 */
public class SwitchCityLoadData {
	private List<CityJobStatData> china;
	
	private List<CountryJobStatData> foreign;

	private City location;

	public City getLocation() {
		return location;
	}

	public void setLocation(City location) {
		this.location = location;
	}

	public List<CityJobStatData> getChina() {
		return china;
	}

	public void setChina(List<CityJobStatData> china) {
		this.china = china;
	}

	public List<CountryJobStatData> getForeign() {
		return foreign;
	}

	public void setForeign(List<CountryJobStatData> foreign) {
		this.foreign = foreign;
	}
}
